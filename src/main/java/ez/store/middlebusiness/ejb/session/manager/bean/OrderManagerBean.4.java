package ez.store.middlebusiness.ejb.session.manager.bean;

import ez.store.authenticate.ejb.session.manager.bean.Criteria;
import ez.store.middlebusiness.ejb.entity.ActionLog;
import ez.store.middlebusiness.ejb.entity.Customer;
import ez.store.middlebusiness.ejb.entity.CustomerBalance;
import ez.store.middlebusiness.ejb.entity.InvoicePayment;
import ez.store.middlebusiness.ejb.entity.Order;
import ez.store.middlebusiness.ejb.entity.OrderDetail;
import ez.store.middlebusiness.ejb.entity.OrderDetailTemp;
import ez.store.middlebusiness.ejb.entity.OrderTemp;
import ez.store.middlebusiness.ejb.session.manager.IOrderManager;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.ejb.EJBException;
import javax.ejb.Local;
import javax.ejb.Stateless;
import javax.persistence.Query;

@Stateless
@Local(IOrderManager.class)
public class OrderManagerBean extends BaseMiddleManagerBean implements IOrderManager {
	
	@Override
	public BigInteger confirmCustomerOrder(Order order, List<OrderDetail> listDetail, List<ActionLog> listActionLog) {
		// Missing tax fields default to zero so that the amount arithmetic below never hits null.
		if(order.getTaxAmount() == null) {
			order.setTaxAmount(new BigDecimal(0));
		}
		// A null or zero pre-tax amount is derived from the gross amount. Example: amount 110, tax
		// 10 gives preTaxAmount 100.
		if(order.getPreTaxAmount() ==  null || order.getPreTaxAmount().doubleValue() == 0.0) {
			order.setPreTaxAmount(order.getAmount().subtract(order.getTaxAmount()));
		}
		if(listDetail != null && listDetail.size() > 0) {
			for(OrderDetail detail : listDetail) {
				if(detail.getInvoiceReductionPercent() == null) {
					detail.setInvoiceReductionPercent(order.getReductionPercent());
				}
				if(detail.getTaxAmount() == null) {
					detail.setTaxAmount(new BigDecimal(0));
				}
				// A null or zero tax-inclusive amount is derived from the net amount. Example:
				// amount 100, tax 8 gives 108.
				if(detail.getIncludeTaxAmount() ==  null || detail.getIncludeTaxAmount().doubleValue() == 0.0) {
					detail.setIncludeTaxAmount(detail.getAmount().add(detail.getTaxAmount()));
				}
				if(detail.getTaxPercent() == null) {
					detail.setTaxPercent(new BigDecimal(0));
				}
			}
		}
		
		BigInteger result = new BigInteger("0");
		BigInteger oldCustomerId = null;
		try {
			// Taken before anything is written, so the old customer and the old detail set come
			// from the stored state.
			List<OrderDetail> listCurrentDetail = getOrderDetails(order.getAccountId(), order.getLocationId(), order.getOrderId());
			if(listCurrentDetail != null && listCurrentDetail.size() > 0) {
				// Each detail is assumed to carry the order's customer, so the first one stands
				// for the old customer.
				oldCustomerId = listCurrentDetail.get(0).getCustomerId();
			}
			List<BigInteger> storeDetailIds = new ArrayList<BigInteger>();
			
			order.setDispStatus("2");
			entityManager.merge(order);
			OrderTemp orderTemp = createOrderTemp(order);
			entityManager.merge(orderTemp);
			
			// listDetail must not be null here, even though the defaulting loop above allows it.
			// Details without an id are inserted and get the order's header fields; the others are
			// merged and marked as kept.
			for(OrderDetail detail : listDetail) {
				if(detail.getOrderDetailId() == null) {
					detail.setOrderId(order.getOrderId());
					detail.setOrderCode(order.getOrderCode());
					detail.setOrderType(order.getOrderType());
					detail.setOrderName(order.getOrderName());
					detail.setEffectiveDate(order.getEffectiveDate());
					detail.setEffectiveTime(order.getEffectiveTime());
					detail.setDeliveryDate(order.getDeliveryDate());
					detail.setDeliveryUser(order.getDeliveryUser());
					detail.setDeliveryFullName(order.getDeliveryFullName());
					detail.setDispStatus("2");
					entityManager.persist(detail);
					
					OrderDetailTemp detailTemp = createOrderDetailTemp(detail);
					entityManager.persist(detailTemp);
				} else {
					for(OrderDetail currentDetail : listCurrentDetail) {
						if(detail.getOrderDetailId().compareTo(currentDetail.getOrderDetailId()) == 0) {
							storeDetailIds.add(detail.getOrderDetailId());
						}
					}
					detail.setDispStatus("2");
					entityManager.merge(detail);
					OrderDetailTemp detailTemp = createOrderDetailTemp(detail);
					entityManager.merge(detailTemp);
				}
			}
			
			// Stored details not present in the incoming list are deleted from both the main and
			// the Temp table, so the two stay in step.
			for(OrderDetail detail : listCurrentDetail) {
				if(!storeDetailIds.contains(detail.getOrderDetailId())) {
					String sql = "delete from OrderDetail where orderDetailId = :orderDetailId";
					Query query = entityManager.createQuery(sql);
					query.setParameter("orderDetailId", detail.getOrderDetailId());
					query.executeUpdate();
					
					sql = "delete from OrderDetailTemp where orderDetailId = :orderDetailId";
					query = entityManager.createQuery(sql);
					query.setParameter("orderDetailId", detail.getOrderDetailId());
					query.executeUpdate();
				}
			}
			
			String sql = "from InvoicePayment where accountId = :accountId and locationId = :locationId";
			sql += " and (invoiceCode = :orderCode)";
			Query query = entityManager.createQuery(sql);
			query.setParameter("accountId", order.getAccountId());
			query.setParameter("locationId", order.getLocationId());
			query.setParameter("orderCode", order.getOrderCode());
			List<InvoicePayment> lstInvoicePayment = query.getResultList();
			
			// payAmount must be non-null. Amounts are handled as double, so values can pick up
			// binary rounding when converted back to BigDecimal.
			double payAmount = order.getPayAmount().doubleValue();
			double oldPayAmount = 0.0;
			double newPayAmount = 0.0;
			
			if(lstInvoicePayment != null && lstInvoicePayment.size() > 0) {
				// Only the first payment row matching the order code is read and adjusted; further
				// matches are left untouched.
				InvoicePayment p =  lstInvoicePayment.get(0);
				oldPayAmount += p.getAmount().doubleValue();
				p.setCustomerId(order.getCustomerId());
				p.setCustomerCode(order.getCustomerCode());
				p.setCustomerName(order.getCustomerName());
				p.setCustomerCategoryId(order.getCustomerCategoryId());
				p.setCustomerCategoryName(order.getCustomerCategoryName());
				
				// The stored payment can only shrink: it is capped at the order's payAmount and
				// never raised. Example: stored 500, payAmount 300 gives newPayAmount 300; stored
				// 200, payAmount 300 keeps 200.
				if(oldPayAmount > payAmount) {
					newPayAmount = payAmount;
				} else {
					newPayAmount = oldPayAmount;
				}
				p.setAmount(new BigDecimal(newPayAmount));
				entityManager.merge(p);
				
				// For paymentType "3" the card is refunded the reduced part. Example: 500 stored,
				// capped to 300, adds 200 to prepaidBalanceAmount and rewrites the prepaid row to
				// 300.
				if("3".equals(p.getPaymentType())) {
					if(oldPayAmount != newPayAmount) {
						sql = "update PrepaidTransaction set customerId=:customerId, customerCode=:customerCode, customerName=:customerName ,customerCategoryId=:customerCategoryId, customerCategoryName=:customerCategoryName ,";
						sql += "amount=:amount, issueAmount=:amount ";
						sql += "where cardId =:cardId and locationId = :locationId and accountId = :accountId";
						sql += " and (refTransactionCode = :orderCode)";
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
						
						sql = "update CustomerPrepaidCard set prepaidBalanceAmount = prepaidBalanceAmount + :amount where prepaidCardId = :prepaidCardId and accountId = :accountId and dispStatus != :dispStatus";
						query = entityManager.createQuery(sql);
						query.setParameter("amount", new BigDecimal(oldPayAmount - newPayAmount));
						query.setParameter("prepaidCardId", p.getCardId());
						query.setParameter("accountId", p.getAccountId());
						query.setParameter("dispStatus", "9");
						query.executeUpdate();
					}
				}
			}
			
			// Nothing else changes only when the customer is kept (or there were no prior details)
			// and the payment was not reduced; any other case rewrites the cash rows and adjusts
			// balances.
			if((oldCustomerId == null || oldCustomerId.equals(order.getCustomerId())) && (oldPayAmount == newPayAmount)) {
				// Neu khong co gi su thay doi ve customer va payAmount thi ko can cap nhat cong no va chi tiet thu chi
			} else { //Update or revert customer balance
				//Transaction
				sql = "update CashTransaction set customerId=:customerId, customerCode=:customerCode, customerName=:customerName ,customerCategoryId=:customerCategoryId, customerCategoryName=:customerCategoryName ,";
				sql += "amount=:amount, receiveAmount=:amount ";
				sql += "where accountId = :accountId and locationId = :locationId and (refTransactionCode = :orderCode)";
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
				
				CustomerBalance customerBalance = null;
				// Reverses the old customer's credit for the previously stored payment: it is
				// taken from balanceAmount first and any excess becomes loan. Example: balance
				// 100, old payment 300 gives balance 0 and loan +200.
				if(oldCustomerId != null && BigInteger.ZERO.compareTo(oldCustomerId) == -1) {
					if(oldPayAmount > 0) { // Payment > 0
						Map<Criteria, Object> parameters = new HashMap<Criteria, Object>();
						parameters.put(new Criteria("customerId","="), oldCustomerId);
						parameters.put(new Criteria("accountId","="), order.getAccountId());
						parameters.put(new Criteria("dispStatus","!="), "9");
						List<Customer> listCustomers = getAllObject(Customer.class, parameters);
						Customer customer = null;
						// The single & evaluates both sides, so a null list would throw here
						// instead of skipping.
						if(listCustomers!=null&listCustomers.size()>0){
							customer = listCustomers.get(0);
						}
						
						// Balances are adjusted only for customers whose isDefault is "0" and who
						// have an open balance row (balanceStatus "1"); otherwise nothing changes.
						if(customer!= null && "0".equals(customer.getIsDefault())){
							parameters = new HashMap<Criteria, Object>();
							parameters.put(new Criteria("customerId","="), oldCustomerId);
							parameters.put(new Criteria("accountId","="), order.getAccountId());
							parameters.put(new Criteria("locationId", "="), order.getLocationId());
							parameters.put(new Criteria("balanceStatus","="), "1");
							List<CustomerBalance> listCustomerBalance = getAllObject(CustomerBalance.class, parameters);
							if(listCustomerBalance != null && !listCustomerBalance.isEmpty()) {
								customerBalance = listCustomerBalance.get(0);
								double oldLoanAmount = customerBalance.getLoanAmount().doubleValue();
								double oldBalanceAmount = customerBalance.getBalanceAmount().doubleValue();
								double oldAmount = oldPayAmount;
								if(oldAmount < 0) {
									//Neu tong thanh toan < 0 thi khong tang / giam gi
								} else {
									if(oldBalanceAmount >0) {
										if(oldBalanceAmount >= oldAmount) {
											oldBalanceAmount = oldBalanceAmount - oldAmount;
										} else {
											oldLoanAmount += oldAmount - oldBalanceAmount;
											oldBalanceAmount=0;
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
				}//End if old customerId not null
				
				// The new customer is credited with the capped payment: it pays off the loan first
				// and the rest goes to balance. Example: loan 100, payment 300 gives loan 0 and
				// balance +200.
				if(oldCustomerId != null && !oldCustomerId.equals(order.getCustomerId())) {
					//Begin update customer balance
					if(order.getCustomerId()!=null && BigInteger.ZERO.compareTo(order.getCustomerId()) == -1)  {
						if(newPayAmount> 0) {//Payment Amount > 0
							
							//Check again customer
							Customer customer = null;
							Map<Criteria, Object> parameters = new HashMap<Criteria, Object>();
							parameters.put(new Criteria("customerId","="), order.getCustomerId());
							parameters.put(new Criteria("accountId","="), order.getAccountId());
							parameters.put(new Criteria("dispStatus","!="), "9");
							List<Customer> listCustomers = getAllObject(Customer.class, parameters);
							// As above, the single & evaluates both sides, so a null list throws
							// here.
							if(listCustomers!=null & listCustomers.size()>0){
								customer = listCustomers.get(0);
							}
							
							if(customer!= null && "0".equals(customer.getIsDefault())){
								parameters = new HashMap<Criteria, Object>();
								parameters.put(new Criteria("customerId","="), order.getCustomerId());
								parameters.put(new Criteria("accountId","="), order.getAccountId());
								parameters.put(new Criteria("locationId", "="), order.getLocationId());
								parameters.put(new Criteria("balanceStatus","="), "1");
								List<CustomerBalance> listCustomerBalance = getAllObject(CustomerBalance.class, parameters);
								if(listCustomerBalance != null && !listCustomerBalance.isEmpty()) {
									CustomerBalance _customerBalance = listCustomerBalance.get(0);
									double loanAmount = _customerBalance.getLoanAmount().doubleValue();
									double balanceAmount = _customerBalance.getBalanceAmount().doubleValue();
									double amount = newPayAmount;
									if(loanAmount > 0) {
										if(amount >=loanAmount){
											balanceAmount+=(amount - loanAmount);
											loanAmount = 0;
										} else {
											loanAmount-=amount;
										}
									} else {
										balanceAmount+=amount;
									}
									_customerBalance.setLoanAmount(new BigDecimal(loanAmount));
									_customerBalance.setBalanceAmount(new BigDecimal(balanceAmount));
									entityManager.merge(_customerBalance);
								} else {
									//Neu khong ton tai customer Balance -> khong can lam gi
								}
							} else {
								//Neu customer bi thay doi va customer moi la Khach khong xac dinh -> khong can lam gi
							}
						}
					}
				} else if(customerBalance!=null) { //Neu customer khong thay doi thi chi giam hoac tang
					// This branch is reached only when the reversal above found a balance row, so
					// the debit and the credit apply to the same object.
					double loanAmount = customerBalance.getLoanAmount().doubleValue();
					double balanceAmount = customerBalance.getBalanceAmount().doubleValue();
					double amount = newPayAmount;
					if(loanAmount > 0) {
						if(amount >=loanAmount){
							balanceAmount+=(amount - loanAmount);
							loanAmount = 0;
						} else {
							loanAmount-=amount;
						}
					} else {
						balanceAmount+=amount;
					}
					customerBalance.setLoanAmount(new BigDecimal(loanAmount));
					customerBalance.setBalanceAmount(new BigDecimal(balanceAmount));
					entityManager.merge(customerBalance);
				}
			}
			
			// A failure while persisting action logs is swallowed, so it does not roll back the
			// order changes.
			try {
				if (listActionLog != null && listActionLog.size() > 0) {
					for (ActionLog actionLog : listActionLog) {
						entityManager.persist(actionLog);
					}
				}
			} catch (Exception ex) {

			}
			
			result =  order.getOrderId();
			entityManager.flush();
		} catch (Exception e) {
			result = new BigInteger("-1");
			// Rethrowing as an EJBException makes the container roll back the transaction, so the
			// -1 assigned above is never returned.
			throw new EJBException("update transaction failed due to:" +  e.getMessage(), e);
		}
		return result;
	}
	
	@Override
	public long updateCustomerOrderStatus(Order order, String dispStatus, List<ActionLog> listActionLog) {
		long result = 0;
		try {
			order.setDispStatus(dispStatus);
			entityManager.merge(order);
			OrderTemp orderTemp = createOrderTemp(order);
			entityManager.merge(orderTemp);

			String sql = "update OrderDetail set dispStatus =:dispStatus where orderId = :orderId";
			Query query = entityManager.createQuery(sql);
			query.setParameter("dispStatus", order.getDispStatus());
			query.setParameter("orderId", order.getOrderId());
			query.executeUpdate();

			sql = "update OrderDetailTemp set dispStatus =:dispStatus where orderId = :orderId";
			query = entityManager.createQuery(sql);
			query.setParameter("dispStatus", order.getDispStatus());
			query.setParameter("orderId", order.getOrderId());
			query.executeUpdate();
			
			// Reversal for status "7": the customer is debited the payment (balance first, then
			// loan), cash rows are deleted, prepaid cards are refunded, and payment rows are
			// removed.
			if ("7".equals(order.getDispStatus())) {
				if(order.getPayAmount().doubleValue() != 0) {
					//Begin update customer balance
					Map<Criteria, Object> parameters = new HashMap<Criteria, Object>();
					parameters.put(new Criteria("customerId","="), order.getCustomerId());
					parameters.put(new Criteria("accountId","="), order.getAccountId());
					parameters.put(new Criteria("locationId", "="), order.getLocationId());
					parameters.put(new Criteria("balanceStatus","="), "1");
					List<CustomerBalance> listCustomerBalance = getAllObject(CustomerBalance.class, parameters);
					
					CustomerBalance customerBalance = null;
					if (listCustomerBalance != null && !listCustomerBalance.isEmpty()) {
						customerBalance = listCustomerBalance.get(0);
						double balanceAmount = customerBalance.getBalanceAmount().doubleValue();
						double loanAmount = customerBalance.getLoanAmount().doubleValue();
						double _loanAmount = order.getPayAmount().doubleValue();
						
						// Example: balance 100, payAmount 300 gives balance 0 and loan +200.
						if (balanceAmount > 0) {
							if (_loanAmount >= balanceAmount) {
								loanAmount += (_loanAmount - balanceAmount);
								balanceAmount = 0;
							} else {
								balanceAmount -= _loanAmount;
							}
						} else {
							loanAmount += _loanAmount;
						}
						customerBalance.setBalanceAmount(new BigDecimal(balanceAmount));
						customerBalance.setLoanAmount(new BigDecimal(loanAmount));
						entityManager.merge(customerBalance);
					}
					
					// Cash rows are matched by order id here, but by order code in
					// confirmCustomerOrder.
					sql = "delete from CashTransaction where refTransactionId = :orderId";
					query = entityManager.createQuery(sql);
					query.setParameter("orderId", order.getOrderId());
					query.executeUpdate();
					
					sql = "from InvoicePayment where accountId = :accountId and locationId = :locationId and paymentType =:paymentType";
					sql += " and (invoiceCode = :invoiceCode)";
					query = entityManager.createQuery(sql);
					query.setParameter("accountId", order.getAccountId());
					query.setParameter("locationId", order.getLocationId());
					query.setParameter("paymentType", "3");
					query.setParameter("invoiceCode", order.getOrderCode());
					List<InvoicePayment> lstInvoicePayment = query.getResultList();
					
					// Every prepaid payment row is refunded in full to its card before all payment
					// rows for the order are deleted below.
					if(lstInvoicePayment!=null && lstInvoicePayment.size()>0) {
						for (InvoicePayment p : lstInvoicePayment) {
							//Delete prepaid balance
							sql = "delete from PrepaidTransaction where cardId =:cardId and locationId = :locationId and accountId = :accountId";
							sql += " and (refTransactionCode = :invoiceCode)";
							query = entityManager.createQuery(sql);
							query.setParameter("cardId", p.getCardId());
							query.setParameter("accountId", p.getAccountId());
							query.setParameter("locationId", p.getLocationId());
							query.setParameter("invoiceCode", order.getOrderCode());
							query.executeUpdate();

							sql = "update CustomerPrepaidCard set prepaidBalanceAmount = prepaidBalanceAmount + :amount where prepaidCardId = :prepaidCardId and accountId = :accountId and dispStatus != :dispStatus";
							query = entityManager.createQuery(sql);
							query.setParameter("amount", p.getAmount());
							query.setParameter("prepaidCardId", p.getCardId());
							query.setParameter("accountId", p.getAccountId());
							query.setParameter("dispStatus", "9");
							query.executeUpdate();
						}
					}
					sql = "delete from InvoicePayment where invoiceId = :orderId";
					query = entityManager.createQuery(sql);
					query.setParameter("orderId", order.getOrderId());
					query.executeUpdate();
				}
			}
			try {
				if (listActionLog != null && listActionLog.size() > 0) {
					for (ActionLog actionLog : listActionLog) {
						entityManager.persist(actionLog);
					}
				}
			} catch (Exception ex) {
				
			}
			entityManager.flush();
		} catch (Exception e) {
			result = -1;
			throw new EJBException("update transaction failed due to:" + e.getMessage(), e);
		}
		return result;
	}
	
	@Override
	public void updateOrderDate(BigInteger orderId, String orderCode, Long locationId, Date orderDate,  List<ActionLog> listActionLog){
		//Order update
		Query query = entityManager.createQuery("update Order set orderDate =:orderDate, effectiveDate =:orderDate, deliveryDate =:orderDate where orderId =:orderId");
		query.setParameter("orderId", orderId);
		query.setParameter("orderDate", orderDate);
		query.executeUpdate();
		
		//Order detail update
		query = entityManager.createQuery("update OrderDetail set orderDate =:orderDate, effectiveDate =:orderDate, deliveryDate =:orderDate where orderId =:orderId");
		query.setParameter("orderId", orderId);
		query.setParameter("orderDate", orderDate);
		query.executeUpdate(); 
	
		//Invoice date update
		query = entityManager.createQuery("update InvoicePayment set paymentDate =:invoiceDate where invoiceId =:invoiceId");
		query.setParameter("invoiceId", orderId);
		query.setParameter("invoiceDate", orderDate);
		query.executeUpdate();
		
		//Cash Date update
		query = entityManager.createQuery("update CashTransaction set transactionDate =:invoiceDate where refTransactionId =:invoiceId");
		query.setParameter("invoiceId", orderId);
		query.setParameter("invoiceDate", orderDate);
		query.executeUpdate();
		
		// Logging failures are ignored and do not stop the date change.
		try {
			if (listActionLog != null && listActionLog.size() > 0) {
				for (ActionLog actionLog : listActionLog) {
					entityManager.persist(actionLog);
				}
			}
		} catch (Exception ex) {
	
		}
		entityManager.flush();
	}

	
}
