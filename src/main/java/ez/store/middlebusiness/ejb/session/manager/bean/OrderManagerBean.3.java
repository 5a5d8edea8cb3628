package ez.store.middlebusiness.ejb.session.manager.bean;

import ez.store.authenticate.ejb.session.manager.bean.Criteria;
import ez.store.middlebusiness.ejb.entity.ActionLog;
import ez.store.middlebusiness.ejb.entity.Customer;
import ez.store.middlebusiness.ejb.entity.CustomerBalance;
import ez.store.middlebusiness.ejb.entity.InvoicePayment;
import ez.store.middlebusiness.ejb.entity.Order;
import ez.store.middlebusiness.ejb.entity.OrderDetail;
import ez.store.middlebusiness.ejb.entity.OrderDetailTax;
import ez.store.middlebusiness.ejb.entity.OrderDetailTemp;
import ez.store.middlebusiness.ejb.entity.OrderTemp;
import ez.store.middlebusiness.ejb.session.manager.IOrderManager;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.ejb.EJBException;
import javax.ejb.Local;
import javax.ejb.Stateless;
import javax.persistence.Query;

/**
 * Stateless session bean exposed through the local IOrderManager view; all writes go through the
 * inherited entityManager and one container transaction per call.
 */
@Stateless
@Local(IOrderManager.class)
public class OrderManagerBean extends BaseMiddleManagerBean implements IOrderManager {

	/*
	 * Saves an order with its details, taxes and action logs, and adjusts the
	 * related payments and customer balances.
	 */
	@Override
	public BigInteger updateOrderTax(Order order, List<OrderDetail> listDetail, List<ActionLog> listActionLog,
			List<OrderDetailTax> listTax) {
		// fill default values
		if (order.getTaxAmount() == null)
			order.setTaxAmount(new BigDecimal(0));
		if (order.getPreTaxAmount() == null || order.getPreTaxAmount().doubleValue() == 0)
			order.setPreTaxAmount(order.getAmount().subtract(order.getTaxAmount()));
		if (listDetail != null && listDetail.size() > 0) {
			for (OrderDetail detail : listDetail) {
				if (detail.getInvoiceReductionPercent() == null)
					detail.setInvoiceReductionPercent(order.getReductionPercent());
				if (detail.getTaxAmount() == null)
					detail.setTaxAmount(new BigDecimal(0));
				if (detail.getIncludeTaxAmount() == null || detail.getIncludeTaxAmount().doubleValue() == 0)
					detail.setIncludeTaxAmount(detail.getAmount().add(detail.getTaxAmount()));
				if (detail.getTaxPercent() == null)
					detail.setTaxPercent(new BigDecimal(0));
			}
		}
		// Returns the order id on success; on any failure an EJBException is thrown, so the -1
		// assigned in the catch block never reaches the caller.
		BigInteger result = new BigInteger("0");
		BigInteger oldCustomerId = null;
		try {
			List<OrderDetail> listCurrentDetail = getOrderDetails(order.getAccountId(), order.getLocationId(),
					order.getOrderId());
			if (listCurrentDetail != null && listCurrentDetail.size() > 0) {
				// The previous customer is read from the first stored detail, not from the order,
				// so it is only known when the order already had details.
				oldCustomerId = listCurrentDetail.get(0).getCustomerId();				
			}                        
			List<BigInteger> storeDetailIds = new ArrayList<BigInteger>();
            if (order.getDescription()!=null){
                order.setDescription(toValid3ByteUTF8String(order.getDescription()));
            }
            entityManager.merge(order);
			// update transaction temp
			OrderTemp orderTemp = this.createOrderTemp(order);
			entityManager.merge(orderTemp);
			// add or update detail
			for (OrderDetail detail : listDetail) {
				// A detail with a non-null, non-zero id is an update; it is kept only if that id
				// matches a stored detail, and every stored detail not collected here is deleted
				// below.
				if (detail.getOrderDetailId() != null && BigInteger.ZERO.compareTo(detail.getOrderDetailId()) != 0) {
					for (OrderDetail currentDetail : listCurrentDetail) {
						if (detail.getOrderDetailId().compareTo(currentDetail.getOrderDetailId()) == 0) {
							storeDetailIds.add(detail.getOrderDetailId());
						}
					}
                    if (detail.getDescription()!=null){
                        detail.setDescription(toValid3ByteUTF8String(detail.getDescription()));
                    }
					entityManager.merge(detail);
					OrderDetailTemp detailTemp = this.createOrderDetailTemp(detail);
					entityManager.merge(detailTemp);
				} else {
					// A zero id is cleared so persist generates a new one; header fields are
					// copied from the order so the new line agrees with it.
					detail.setOrderDetailId(null);
                    if (detail.getDescription()!=null){
                        detail.setDescription(toValid3ByteUTF8String(detail.getDescription()));
                    }
					detail.setOrderId(order.getOrderId());
					detail.setOrderCode(order.getOrderCode());
					detail.setOrderType(order.getOrderType());
					detail.setOrderName(order.getOrderName());
					detail.setEffectiveDate(order.getEffectiveDate());
					detail.setEffectiveTime(order.getEffectiveTime());
					detail.setDeliveryDate(order.getDeliveryDate());
					detail.setDeliveryUser(order.getDeliveryUser());
					detail.setDeliveryFullName(order.getDeliveryFullName());
					entityManager.persist(detail);
					OrderDetailTemp detailTemp = this.createOrderDetailTemp(detail);
					entityManager.persist(detailTemp);
				}
			}
			if (listTax != null && listTax.size() > 0) {
				for (OrderDetailTax detailTax : listTax) {
					// Zero ids here are compared as Long, unlike the BigInteger checks used for
					// details, payments and logs.
					if (detailTax.getOrderDetailTaxId() != null && !detailTax.getOrderDetailTaxId().equals(0L)) {
						entityManager.merge(detailTax);
					} else {
						detailTax.setOrderDetailTaxId(null);
						entityManager.persist(detailTax);
					}
				}
			}
			// delete detail
			for (OrderDetail detail : listCurrentDetail) {
				if (!storeDetailIds.contains(detail.getOrderDetailId())) {
					String sql = "delete from OrderDetail where orderDetailId = :orderDetailId";
					Query query = entityManager.createQuery(sql);
					query.setParameter("orderDetailId", detail.getOrderDetailId());
					query.executeUpdate();
					// delete detail temp
					sql = "delete from OrderDetailTemp where orderDetailId = :orderDetailId";
					query = entityManager.createQuery(sql);
					query.setParameter("orderDetailId", detail.getOrderDetailId());
					query.executeUpdate();
				}
			}                        
			// update invoice payment
			String sql = "from InvoicePayment where accountId = :accountId and locationId = :locationId";
			sql += " and (invoiceCode = :orderCode)";
			Query query = entityManager.createQuery(sql);
			query.setParameter("accountId", order.getAccountId());
			query.setParameter("locationId", order.getLocationId());
			query.setParameter("orderCode", order.getOrderCode());
			List<InvoicePayment> lstInvoicePayment = query.getResultList();
			// Amounts below are handled as double and turned back into BigDecimal, so stored
			// values can carry binary rounding.
			double payAmount = order.getPayAmount().doubleValue();
			double oldPayAmount = 0, newPayAmount = 0;
			if (lstInvoicePayment != null && lstInvoicePayment.size() > 0) {
				// Only the first matching payment is adjusted, even if several share the order
				// code.
				InvoicePayment p = lstInvoicePayment.get(0);
                oldPayAmount += p.getAmount().doubleValue();
				p.setCustomerId(order.getCustomerId());
				p.setCustomerCode(order.getCustomerCode());
				p.setCustomerName(order.getCustomerName());
				p.setCustomerCategoryId(order.getCustomerCategoryId());
				p.setCustomerCategoryName(order.getCustomerCategoryName());
				// The payment can only shrink to the new pay amount, never grow: old 100 and pay
				// 80 gives 80; old 50 and pay 80 keeps 50.
				if (oldPayAmount > payAmount)
					newPayAmount = payAmount;
				else
					newPayAmount = oldPayAmount;
				p.setAmount(new BigDecimal(newPayAmount));
				p.setReceiveAmount(p.getAmount());
				if (p.getInvoicePaymentId() != null && !BigInteger.ZERO.equals(p.getInvoicePaymentId())) {
					entityManager.merge(p);
				} else {
					p.setInvoicePaymentId(null);
					entityManager.persist(p);
				} 
				// update prepaid trans
				if ("3".equals(p.getPaymentType()) && oldPayAmount != newPayAmount) {
					sql = "update PrepaidTransaction set customerId=:customerId, customerCode=:customerCode, customerName=:customerName ";
					sql += ",customerCategoryId=:customerCategoryId, customerCategoryName=:customerCategoryName ";
					sql += ",amount=:amount, issueAmount=:amount where cardId =:cardId and locationId = :locationId and accountId = :accountId and (refTransactionCode = :orderCode)";
					query = entityManager.createQuery(sql);
					query.setParameter("customerId", order.getCustomerId());
					query.setParameter("customerCode", order.getCustomerCode());
					query.setParameter("customerName", order.getCustomerName());
					query.setParameter("customerCategoryId", order.getCustomerCategoryId());
					query.setParameter("customerCategoryName", order.getCustomerCategoryName());
					query.setParameter("amount", p.getAmount());
					query.setParameter("cardId", p.getCardId());
					query.setParameter("accountId", p.getAccountId());
					query.setParameter("locationId", p.getLocationId());
					query.setParameter("orderCode", order.getOrderCode());
					query.executeUpdate();
					// update card balance
					sql = "update CustomerPrepaidCard set prepaidBalanceAmount = prepaidBalanceAmount + :amount where prepaidCardId = :prepaidCardId and accountId = :accountId and dispStatus != :dispStatus";
					query = entityManager.createQuery(sql);
					query.setParameter("amount", new BigDecimal((oldPayAmount - newPayAmount)));
					query.setParameter("prepaidCardId", p.getCardId());
					query.setParameter("accountId", p.getAccountId());
					query.setParameter("dispStatus", "9");
					query.executeUpdate();
				}
			}	
			// update cash transaction
			if (oldCustomerId != null && !oldCustomerId.equals(order.getCustomerId())
					|| oldPayAmount != newPayAmount) {
				sql = "update CashTransaction set customerId=:customerId, customerCode=:customerCode, customerName=:customerName ";
				sql += ",customerCategoryId=:customerCategoryId, customerCategoryName=:customerCategoryName ";
				sql += ",amount=:amount, receiveAmount=:amount where accountId = :accountId and locationId = :locationId and (refTransactionCode = :orderCode)";
				query = entityManager.createQuery(sql);
				query.setParameter("customerId", order.getCustomerId());
				query.setParameter("customerCode", order.getCustomerCode());
				query.setParameter("customerName", order.getCustomerName());
				query.setParameter("customerCategoryId", order.getCustomerCategoryId());
				query.setParameter("customerCategoryName", order.getCustomerCategoryName());
				query.setParameter("amount", new BigDecimal(newPayAmount));
				query.setParameter("accountId", order.getAccountId());
				query.setParameter("locationId", order.getLocationId());
				query.setParameter("orderCode", order.getOrderCode());
				query.executeUpdate();
				// update customer balance
				CustomerBalance customerBalance = null;
				// Subtract old total amount payment
				if (oldCustomerId != null && BigInteger.ZERO.compareTo(oldCustomerId) == -1 && oldPayAmount > 0) {
					Map<Criteria, Object> parameters = new HashMap<Criteria, Object>();
					parameters.put(new Criteria("customerId", "="), oldCustomerId);
					parameters.put(new Criteria("accountId", "="), order.getAccountId());
					parameters.put(new Criteria("dispStatus", "!="), "9");
					List<Customer> listCustomers = this.getAllObject(Customer.class, parameters);
					// The single & still evaluates size() when the list is null, so a null list
					// here would throw rather than skip.
					if (listCustomers != null & listCustomers.size() > 0) {
						Customer customer = listCustomers.get(0);
						if ("0".equals(customer.getIsDefault())) {
							parameters = new HashMap<Criteria, Object>();
							parameters.put(new Criteria("customerId", "="), oldCustomerId);
							parameters.put(new Criteria("accountId", "="), order.getAccountId());
							parameters.put(new Criteria("locationId", "="), order.getLocationId());
							parameters.put(new Criteria("balanceStatus", "="), "1");
							List<CustomerBalance> listCustomerBalance = this
									.getAllObject(CustomerBalance.class, parameters);
							if (listCustomerBalance != null && !listCustomerBalance.isEmpty()) {
								customerBalance = listCustomerBalance.get(0);
								double oldLoanAmount = customerBalance.getLoanAmount().doubleValue();
								double oldBalanceAmount = customerBalance.getBalanceAmount().doubleValue();
								double oldAmount = oldPayAmount;
								if (oldAmount >= 0) {
									if (oldBalanceAmount > 0) {
										// Reversal uses up the credit balance first and moves the
										// rest into the loan: balance 30 and old amount 50 gives
										// balance 0 and loan plus 20.
										if (oldBalanceAmount >= oldAmount) {
											oldBalanceAmount -= oldAmount;
										} else {
											oldLoanAmount += (oldAmount - oldBalanceAmount);
											oldBalanceAmount = 0;
										}
									} else {
										oldLoanAmount += oldAmount;
									}
								}
								customerBalance.setLoanAmount(new BigDecimal(oldLoanAmount));
								customerBalance.setBalanceAmount(new BigDecimal(oldBalanceAmount));
								entityManager.merge(customerBalance);
							}
						}
					}
				} 
				// add new total amount payment
				if (oldCustomerId != null && !oldCustomerId.equals(order.getCustomerId())){
					if (order.getCustomerId() != null && BigInteger.ZERO.compareTo(order.getCustomerId()) == -1 && newPayAmount > 0) {
						Customer customer = null;
						Map<Criteria, Object> parameters = new HashMap<Criteria, Object>();
						parameters.put(new Criteria("customerId", "="), order.getCustomerId());
						parameters.put(new Criteria("accountId", "="), order.getAccountId());
						parameters.put(new Criteria("dispStatus", "!="), "9");
						List<Customer> listCustomers = this.getAllObject(Customer.class, parameters);
						if (listCustomers != null & listCustomers.size() > 0) {
							customer = listCustomers.get(0);
						}
						if (customer != null && "0".equals(customer.getIsDefault())) {
							// Get Customer Balance
							parameters = new HashMap<Criteria, Object>();
							parameters.put(new Criteria("customerId", "="), order.getCustomerId());
							parameters.put(new Criteria("accountId", "="), order.getAccountId());
							parameters.put(new Criteria("locationId", "="), order.getLocationId());
							parameters.put(new Criteria("balanceStatus", "="), "1");
							List<CustomerBalance> listCustomerBalance = this
									.getAllObject(CustomerBalance.class, parameters);
							if (listCustomerBalance != null && !listCustomerBalance.isEmpty()) {
								CustomerBalance _customerBalance = listCustomerBalance.get(0);
								double loanAmount = _customerBalance.getLoanAmount().doubleValue();
								double balanceAmount = _customerBalance.getBalanceAmount().doubleValue();
								double amount = newPayAmount;
								// Applying a payment pays down the loan first and adds any
								// remainder to the balance: loan 30 and amount 50 gives loan 0 and
								// balance plus 20.
								if (loanAmount > 0) {
									if (amount >= loanAmount) {
										balanceAmount += (amount - loanAmount);
										loanAmount = 0;
									} else {
										loanAmount -= amount;
									}
								} else {
									balanceAmount += amount;
								}
								_customerBalance.setLoanAmount(new BigDecimal(loanAmount));
								_customerBalance.setBalanceAmount(new BigDecimal(balanceAmount));
								entityManager.merge(_customerBalance);
							}
						}
					}
				}
				else if (customerBalance!=null){
					double loanAmount = customerBalance.getLoanAmount().doubleValue();
					double balanceAmount = customerBalance.getBalanceAmount().doubleValue();
					double amount = newPayAmount;
					if (loanAmount > 0) {
						if (amount >= loanAmount) {
							balanceAmount += (amount - loanAmount);
							loanAmount = 0;
						} else {
							loanAmount -= amount;
						}
					} else {
						balanceAmount += amount;
					}
					customerBalance.setLoanAmount(new BigDecimal(loanAmount));
					customerBalance.setBalanceAmount(new BigDecimal(balanceAmount));
					entityManager.merge(customerBalance);
				}                                
			}   
			// save action logs; failures here are ignored
			try {
				if (listActionLog != null && listActionLog.size() > 0) {
					for (ActionLog actionLog : listActionLog) {
						if (actionLog.getActionLogId() != null && !BigInteger.ZERO.equals(actionLog.getActionLogId())) {
							entityManager.merge(actionLog);
						} else {
							actionLog.setActionLogId(null);
							entityManager.persist(actionLog);
						}
					}
				}
			} catch (Exception ex) {
			}
			result = order.getOrderId();
			// Flush forces pending SQL to run here, so constraint errors are caught and wrapped in
			// the EJBException instead of surfacing at commit.
			entityManager.flush();
		} catch (Exception e) {
			result = new BigInteger("-1");
			throw new EJBException("update transaction failed due to:" + e.getMessage(), e);
		}
		return result;
	}	
      
}
