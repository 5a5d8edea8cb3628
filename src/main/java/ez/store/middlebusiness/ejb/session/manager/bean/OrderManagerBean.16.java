package ez.store.middlebusiness.ejb.session.manager.bean;

import ez.store.authenticate.ejb.session.manager.bean.Criteria;
import ez.store.middlebusiness.ejb.entity.ActionLog;
import ez.store.middlebusiness.ejb.entity.Customer;
import ez.store.middlebusiness.ejb.entity.CustomerBalance;
import ez.store.middlebusiness.ejb.entity.InvoicePayment;
import ez.store.middlebusiness.ejb.entity.Order;
import ez.store.middlebusiness.ejb.entity.OrderAddress;
import ez.store.middlebusiness.ejb.entity.OrderDetail;
import ez.store.middlebusiness.ejb.entity.OrderDetailTemp;
import ez.store.middlebusiness.ejb.entity.OrderTemp;
import ez.store.middlebusiness.ejb.session.manager.IOrderManager;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.ejb.EJBException;
import javax.ejb.Local;
import javax.ejb.Stateless;
import javax.persistence.Query;
import javax.persistence.TypedQuery;

@Stateless
@Local(IOrderManager.class)
public class OrderManagerBean extends BaseMiddleManagerBean implements IOrderManager {

	@Override
	public BigInteger updateCustomerOrderWithLog20(Order o,
			List<OrderDetail> listDetail, List<InvoicePayment> listPayments, List<ActionLog> listLog, OrderAddress orderAddress) {
		updateOrderAddressIfChange(o.getOrderId(), orderAddress);
		BigInteger result = BigInteger.ZERO;
		if (o.getTaxAmount() == null) {
			o.setTaxAmount(new BigDecimal(0));
		}
		// A zero or missing pre-tax amount is derived as amount minus tax. For example, an amount
		// of 110 with tax of 10 gives 100. The tax must be defaulted first so the subtraction has
		// no null.
		if (o.getPreTaxAmount() == null || o.getPreTaxAmount().doubleValue() == 0) {
			o.setPreTaxAmount(o.getAmount().subtract(o.getTaxAmount()));
		}
		if (listDetail != null && listDetail.size() > 0) {
			for (Iterator<OrderDetail> iterator = listDetail.iterator(); iterator
					.hasNext();) {
				OrderDetail orderDetail = iterator.next();
				if (orderDetail.getInvoiceReductionPercent() == null) {
					orderDetail.setInvoiceReductionPercent(o
							.getReductionPercent());
				}
				if (orderDetail.getTaxAmount() == null) {
					orderDetail.setTaxAmount(new BigDecimal(0));
				}
				// A zero or missing tax-inclusive amount on a detail is rebuilt as amount plus
				// tax, so 100 plus 8 gives 108.
				if (orderDetail.getIncludeTaxAmount() == null
						|| orderDetail.getIncludeTaxAmount().doubleValue() == 0) {
					orderDetail.setIncludeTaxAmount(orderDetail.getAmount()
							.add(orderDetail.getTaxAmount()));
				}
				if (orderDetail.getTaxPercent() == null) {
					orderDetail.setTaxPercent(new BigDecimal(0));
				}

			}
		}
		// The first stored detail supplies the order's customer before the update. If the order
		// has no details, no customer change is detected and the old customer's balance is never
		// debited.
		BigInteger oldCustomerId = null;
		try {
			List<OrderDetail> listCurrentDetail = getOrderDetails(o
					.getAccountId(), o.getLocationId(), o.getOrderId());
			if (listCurrentDetail != null && listCurrentDetail.size() > 0) {
				oldCustomerId = listCurrentDetail.get(0).getCustomerId();
			}
			List<BigInteger> storeDetailIds = new ArrayList<BigInteger>();
			if (o.getDescription() != null) {
				o.setDescription(toValid3ByteUTF8String(o.getDescription()));
			}

			Map<Criteria, Object> param = new HashMap<Criteria, Object>();
			param.put(new Criteria("orderId", "="), o.getOrderId());
			// The stored order must exist. Its amounts are read here because the payment-type
			// branches below compare the new total against the old one.
			Order oldOrder = (Order) this.getAllObject(Order.class, param).get(0);
			// When the total drops and change is given, the amount in the column for this payment
			// type becomes the old stored value minus the change. Payment types other than "1" to
			// "4" leave every payment column as the caller sent it.
			if ("1".equals(o.getPaymentType())) {
				if (o.getAmount().doubleValue() < oldOrder.getAmount().doubleValue()
						&& o.getChangeAmount().doubleValue() != 0) {
					o.setPaymentByCash(oldOrder.getPaymentByCash().subtract(
							o.getChangeAmount()));
				}
			} else if ("2".equals(o.getPaymentType())) {
				if (o.getAmount().doubleValue() < oldOrder.getAmount().doubleValue()
						&& o.getChangeAmount().doubleValue() != 0) {
					o.setPaymentByBank(oldOrder.getPaymentByBank().subtract(
							o.getChangeAmount()));
				}
			} else if ("3".equals(o.getPaymentType())) {
				if (o.getAmount().doubleValue() < oldOrder.getAmount().doubleValue()
						&& o.getChangeAmount().doubleValue() != 0) {
					o.setPaymentByPrepaid(oldOrder.getPaymentByPrepaid().subtract(
							o.getChangeAmount()));
				}
			} else if ("4".equals(o.getPaymentType())) {
				if (o.getAmount().doubleValue() < oldOrder.getAmount().doubleValue()
						&& o.getChangeAmount().doubleValue() != 0) {
					o.setPaymentByVoucher(oldOrder.getPaymentByVoucher().subtract(
							o.getChangeAmount()));
				}
			}

			entityManager.merge(o);
			OrderTemp orderTemp = createOrderTemp(o);
			entityManager.merge(orderTemp);

			// listDetail must not be null here, even though the defaulting loop above tolerates
			// null. Details with a nonzero id are merged and their ids are kept in storeDetailIds;
			// all other details are inserted as new rows under this order.
			for (Iterator<OrderDetail> iterator = listDetail.iterator(); iterator
					.hasNext();) {
				OrderDetail orderDetail = (OrderDetail) iterator.next();
				if (orderDetail.getOrderDetailId() != null
						&& !BigInteger.ZERO.equals(orderDetail.getOrderDetailId())) {
					for (Iterator<OrderDetail> iterator2 = listCurrentDetail
							.iterator(); iterator2.hasNext();) {
						OrderDetail currentOrderDetail = (OrderDetail) iterator2.next();
						if (orderDetail.getOrderDetailId().longValue() == currentOrderDetail
								.getOrderDetailId().longValue()) {
							storeDetailIds.add(orderDetail.getOrderDetailId());
						}
					}
					if (orderDetail.getDescription() != null) {
						orderDetail.setDescription(toValid3ByteUTF8String(orderDetail
								.getDescription()));
					}
					entityManager.merge(orderDetail);
					OrderDetailTemp orderDetailTemp = createOrderDetailTemp(orderDetail);
					entityManager.merge(orderDetailTemp);
				} else {
					// A zero id is cleared to null so persist assigns a new key. The order's
					// header fields are then copied onto the new line.
					orderDetail.setOrderDetailId(null);
					if (orderDetail.getDescription() != null) {
						orderDetail.setDescription(toValid3ByteUTF8String(orderDetail
								.getDescription()));
					}
					orderDetail.setOrderId(o.getOrderId());
					orderDetail.setOrderCode(o.getOrderCode());
					orderDetail.setOrderType(o.getOrderType());
					orderDetail.setOrderName(o.getOrderName());
					orderDetail.setEffectiveDate(o.getEffectiveDate());
					orderDetail.setEffectiveTime(o.getEffectiveTime());
					orderDetail.setDeliveryDate(o.getDeliveryDate());
					orderDetail.setDeliveryUser(o.getDeliveryUser());
					orderDetail.setDeliveryFullName(o.getDeliveryFullName());
					entityManager.persist(orderDetail);
					OrderDetailTemp orderDetailTemp = createOrderDetailTemp(orderDetail);
					entityManager.persist(orderDetailTemp);
				}

			}

			// Any stored detail whose id the caller did not send back is deleted, along with its
			// temp copy. An empty listDetail therefore removes every existing line.
			for (Iterator<OrderDetail> iterator = listCurrentDetail.iterator(); iterator
					.hasNext();) {
				OrderDetail currentOrderDetail = iterator.next();
				if (!storeDetailIds.contains(currentOrderDetail.getOrderDetailId())) {
					String sql = "delete from OrderDetail where orderDetailId = :orderDetailId";
					Query query = entityManager.createQuery(sql);
					query.setParameter("orderDetailId", currentOrderDetail
							.getOrderDetailId());
					query.executeUpdate();
					sql = "delete from OrderDetailTemp where orderDetailId = :orderDetailId";
					query = entityManager.createQuery(sql);
					query.setParameter("orderDetailId", currentOrderDetail
							.getOrderDetailId());
					query.executeUpdate();
				}
			}

			/**
			 * Update the customer and amount of the invoice payment of this order
			 */
			String sql = "from InvoicePayment where accountId = :accountId and locationId = :locationId";
			sql += " and (invoiceCode = :orderCode)";
			Query query = entityManager.createQuery(sql);
			query.setParameter("accountId", o.getAccountId());
			query.setParameter("locationId", o.getLocationId());
			query.setParameter("orderCode", o.getOrderCode());
			List<InvoicePayment> lstInvoicePayment = query.getResultList();
			double payAmount = o.getPayAmount().doubleValue(); // total pay amount
			double oldPayAmount = 0.0; // previous paid amount
			double newPayAmount = 0.0;
			if (lstInvoicePayment != null && lstInvoicePayment.size() > 0) {
				// Only the first payment row with this invoice code is adjusted; any others are
				// left unchanged.
				InvoicePayment p = lstInvoicePayment.get(0);
				oldPayAmount += p.getAmount().doubleValue();
				p.setCustomerId(o.getCustomerId());
				p.setCustomerCode(o.getCustomerCode());
				p.setCustomerName(o.getCustomerName());
				p.setCustomerCategoryId(o.getCustomerCategoryId());
				p.setCustomerCategoryName(o.getCustomerCategoryName());

				// The payment row's amount can only shrink: the new amount is the smaller of the
				// stored amount and the order's pay amount. For example, a stored 100 against a
				// pay amount of 80 becomes 80, while a stored 50 against 80 stays 50.
				if (oldPayAmount > payAmount) {
					newPayAmount = payAmount;
				} else {
					newPayAmount = oldPayAmount;
				}

				p.setAmount(new BigDecimal(newPayAmount));
				// The received amount is kept equal to the adjusted amount.
				p.setReceiveAmount(p.getAmount());

				if (p.getInvoicePaymentId() != null
						&& !BigInteger.ZERO.equals(p.getInvoicePaymentId())) {
					entityManager.merge(p);
				} else {
					p.setInvoicePaymentId(null);
					entityManager.persist(p);
				}

				/*
				 * Paid by prepaid card: update the prepaid transaction and give the
				 * difference back to the card balance
				 */
				if ("3".equals(p.getPaymentType())
						&& oldPayAmount != newPayAmount) {
					sql = "update PrepaidTransaction "
							+ "set customerId=:customerId, customerCode=:customerCode, "
							+ "customerName=:customerName ,customerCategoryId=:customerCategoryId, "
							+ "customerCategoryName=:customerCategoryName ,amount=:amount, issueAmount=:amount "
							+ "where cardId =:cardId and locationId = :locationId and accountId = :accountId "
							+ "and (refTransactionCode = :orderCode)";
					query = entityManager.createQuery(sql);
					query.setParameter("customerId", o.getCustomerId());
					query.setParameter("customerCode", o.getCustomerCode());
					query.setParameter("customerName", o.getCustomerName());
					query.setParameter("customerCategoryId", o
							.getCustomerCategoryId());
					query.setParameter("customerCategoryName", o
							.getCustomerCategoryName());
					query.setParameter("amount", p.getAmount());
					query.setParameter("cardId", p.getCardId());
					query
							.setParameter("accountId", p
									.getAccountId());
					query
							.setParameter("locationId", p
									.getLocationId());
					query.setParameter("orderCode", o.getOrderCode());
					query.executeUpdate();

					sql = "update CustomerPrepaidCard "
							+ "set prepaidBalanceAmount = prepaidBalanceAmount + :amount "
							+ "where prepaidCardId = :prepaidCardId and accountId = :accountId and dispStatus != :dispStatus";
					query = entityManager.createQuery(sql);
					// The card gets back exactly what the payment lost. With the 100 to 80
					// example, 20 is added to the card balance; the amount is never negative
					// because the new amount is never above the old one.
					query.setParameter("amount", new BigDecimal(oldPayAmount
							- newPayAmount));
					query.setParameter("prepaidCardId", p.getCardId());
					query
							.setParameter("accountId", p
									.getAccountId());
					query.setParameter("dispStatus", "9");
					query.executeUpdate();

				}
			}

			/*
			 * Update the cash transaction of the order if its customer or paid
			 * amount changed
			 */
			if ((oldCustomerId != null && !oldCustomerId.equals(o
					.getCustomerId()))
					|| oldPayAmount != newPayAmount) {
				sql = "update CashTransaction "
						+ "set customerId=:customerId, customerCode=:customerCode, "
						+ "customerName=:customerName ,customerCategoryId=:customerCategoryId, "
						+ "customerCategoryName=:customerCategoryName ,amount=:amount, receiveAmount=:amount "
						+ "where accountId = :accountId and locationId = :locationId "
						+ "and (refTransactionCode = :orderCode)";
				query = entityManager.createQuery(sql);
				query.setParameter("customerId", o.getCustomerId());
				query.setParameter("customerCode", o.getCustomerCode());
				query.setParameter("customerName", o.getCustomerName());
				query.setParameter("customerCategoryId", o
						.getCustomerCategoryId());
				query.setParameter("customerCategoryName", o
						.getCustomerCategoryName());
				query.setParameter("amount", new BigDecimal(newPayAmount));
				query.setParameter("accountId", o.getAccountId());
				query.setParameter("locationId", o.getLocationId());
				query.setParameter("orderCode", o.getOrderCode());
				query.executeUpdate();

				CustomerBalance customerBalance = null;
				// Before crediting anyone, the old paid amount is backed out of the previous
				// customer's open balance. Only rows with a customerId above zero and a positive
				// old amount take part.
				if (oldCustomerId != null && BigInteger.ZERO.compareTo(oldCustomerId) == -1
						&& oldPayAmount > 0) {
					Customer customer = null;
					Map<Criteria, Object> parameters = new HashMap<Criteria, Object>();
					parameters.put(new Criteria("customerId", "="), oldCustomerId);
					parameters.put(new Criteria("accountId", "="), o
							.getAccountId());
					parameters.put(new Criteria("dispStatus", "!="), "9");
					List<Customer> listCustomers = this.getAllObject(
							Customer.class, parameters);
					if (listCustomers != null & listCustomers.size() > 0) {
						customer = listCustomers.get(0);
						if ("0".equals(customer.getIsDefault())) {
							parameters = new HashMap<Criteria, Object>();
							parameters.put(new Criteria("customerId", "="),
									oldCustomerId);
							parameters.put(new Criteria("accountId", "="), o
									.getAccountId());
							parameters.put(new Criteria("locationId", "="), o
									.getLocationId());
							parameters.put(new Criteria("balanceStatus", "="),
									"1");
							List<CustomerBalance> listCustomerBalance = this
									.getAllObject(CustomerBalance.class,
											parameters);
							if (listCustomerBalance != null
									&& !listCustomerBalance.isEmpty()) {
								customerBalance = listCustomerBalance.get(0);
								double oldLoanAmount = customerBalance.getLoanAmount().doubleValue();
								double oldBalanceAmount = customerBalance.getBalanceAmount().doubleValue();
								double oldAmount = oldPayAmount;
								// Removing a payment eats the credit balance first and spills the
								// rest into the loan. For example, a balance of 30 and an old
								// amount of 50 gives balance 0 and adds 20 to the loan.
								if (oldAmount >= 0) {
									if (oldBalanceAmount > 0) {
										if (oldBalanceAmount >= oldAmount) {
											oldBalanceAmount -= oldAmount;
										} else {
											oldLoanAmount += oldAmount
													- oldBalanceAmount;
											oldBalanceAmount = 0;
										}
									} else {
										oldLoanAmount += oldAmount;
									}
								}
								customerBalance.setLoanAmount(new BigDecimal(
										oldLoanAmount));
								customerBalance
										.setBalanceAmount(new BigDecimal(
												oldBalanceAmount));
								entityManager.merge(customerBalance);
							}
						}
					}

				}
				/*
				 * Update customer balance
				 */
				if (oldCustomerId != null
						&& !oldCustomerId.equals(o.getCustomerId())) {
					if (o.getCustomerId() != null && BigInteger.ZERO.compareTo(o.getCustomerId()) == -1
							&& newPayAmount > 0) {
						// Customer balance
						Customer customer = null;
						Map<Criteria, Object> parameters = new HashMap<Criteria, Object>();
						parameters.put(new Criteria("customerId", "="), o
								.getCustomerId());
						parameters.put(new Criteria("accountId", "="), o
								.getAccountId());
						parameters.put(new Criteria("dispStatus", "!="), "9");
						List<Customer> listCustomers = this.getAllObject(
								Customer.class, parameters);
						if (listCustomers != null & listCustomers.size() > 0) {
							customer = listCustomers.get(0);
						}
						if (customer != null && "0".equals(customer.getIsDefault())) {
							parameters = new HashMap<Criteria, Object>();
							parameters.put(new Criteria("customerId", "="), o
									.getCustomerId());
							parameters.put(new Criteria("accountId", "="), o
									.getAccountId());
							parameters.put(new Criteria("locationId", "="), o
									.getLocationId());
							parameters.put(new Criteria("balanceStatus", "="),
									"1");
							List<CustomerBalance> listCustomerBalance = this
									.getAllObject(CustomerBalance.class,
											parameters);
							if (listCustomerBalance != null
									&& !listCustomerBalance.isEmpty()) {
								customerBalance = listCustomerBalance.get(0);
								double loanAmount = customerBalance.getLoanAmount().doubleValue();
								double balanceAmount = customerBalance.getBalanceAmount().doubleValue();
								double amount = newPayAmount;
								// Adding a payment pays off the loan first, and anything left
								// raises the balance. For example, a loan of 30 and an amount of
								// 50 gives loan 0 and adds 20 to the balance.
								if (loanAmount > 0) {
									if (amount >= loanAmount) {
										balanceAmount += amount - loanAmount;
										loanAmount = 0;
									} else {
										loanAmount -= amount;
									}
								} else {
									balanceAmount += amount;
								}
								customerBalance.setLoanAmount(new BigDecimal(
										loanAmount));
								customerBalance
										.setBalanceAmount(new BigDecimal(
												balanceAmount));
								entityManager.merge(customerBalance);
							}
						}
					}
				} else {
					// This stays null unless the debit branch above found a balance row. In that
					// case nothing is credited, so a customer without an open balance row is left
					// untouched.
					if (customerBalance != null) {
						double loanAmount = customerBalance.getLoanAmount().doubleValue();
						double balanceAmount = customerBalance.getBalanceAmount().doubleValue();
						double amount = newPayAmount;
						// This uses the same loan-first rule as the new-customer branch. For
						// example, a loan of 10, a balance of 0 and an amount of 40 gives loan 0
						// and balance 30.
						if (loanAmount > 0) {
							if (amount >= loanAmount) {
								balanceAmount += amount - loanAmount;
								loanAmount = 0;
							} else {
								loanAmount -= amount;
							}
						} else {
							balanceAmount += amount;
						}
						customerBalance
								.setLoanAmount(new BigDecimal(loanAmount));
						customerBalance.setBalanceAmount(new BigDecimal(
								balanceAmount));
						entityManager.merge(customerBalance);
					}
				}
			}
			/*
			 * log
			 */
			try {
				// Log write failures are swallowed, so a bad log entry never rolls back the order
				// update.
				if (listLog != null && listLog.size() > 0) {
					ActionLog actionLog = null;
					for (Iterator<ActionLog> iterator = listLog.iterator(); iterator
							.hasNext();) {
						actionLog = iterator.next();
						if (actionLog.getActionLogId() != null
								&& !BigInteger.ZERO.equals(actionLog.getActionLogId())) {
							entityManager.merge(actionLog);
						} else {
							actionLog.setActionLogId(null);
							entityManager.persist(actionLog);
						}
					}
				}
			} catch (Exception e) {
			}

			result = o.getOrderId();
			// Flushing here makes constraint errors surface inside this try block, where they are
			// wrapped in an EJBException.
			entityManager.flush();
			return result;
		} catch (Exception e) {
			result = new BigInteger("-1");
			throw new EJBException(
					"update transaction failed due to:" + e.getMessage(), e);
		}
	}

	/**
	 * The given address becomes the only active one for the order. A new address, with no id, is
	 * inserted and every stored active address is set to "7". An existing address stays "1" and
	 * all others are set to "7".
	 */
	private void updateOrderAddressIfChange(BigInteger orderId, OrderAddress orderAddress) {
		String sql = "from OrderAddress where orderId = :orderId and dispStatus = :dispStatus";
		TypedQuery<OrderAddress> query = entityManager.createQuery(sql, OrderAddress.class);
		query.setParameter("orderId", orderId);
		query.setParameter("dispStatus", "1");
		List<OrderAddress> listOrderAddressFromDB = query.getResultList();
		Date upd = new Date();
		// orderAddress must not be null, because its id is read right away.
		if (orderAddress.getOrderAddressId() == null) {
			entityManager.persist(orderAddress);

			for (OrderAddress address : listOrderAddressFromDB) {
				address.setUpdDttm(upd);
				address.setUpdUser(orderAddress.getUpdUser());
				address.setDispStatus("7");
				entityManager.merge(address);
			}
			return;
		}

		// If the given address is not among the stored active rows, it is never merged here,
		// although the others are still set to "7".
		for (OrderAddress address : listOrderAddressFromDB) {
			if (orderAddress.getOrderAddressId().longValue() != address
					.getOrderAddressId().longValue()) {
				address.setUpdDttm(upd);
				address.setUpdUser(orderAddress.getUpdUser());
				address.setDispStatus("7");
				entityManager.merge(address);
			} else {
				orderAddress.setUpdDttm(upd);
				orderAddress.setDispStatus("1");
				entityManager.merge(orderAddress);
				entityManager.flush();
			}
		}
	}
}
