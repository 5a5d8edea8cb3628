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
import ez.store.middlebusiness.ejb.entity.ProductBalance;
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

@Stateless
@Local(IOrderManager.class)
public class OrderManagerBean extends BaseMiddleManagerBean implements IOrderManager{
	/**
	 * Saves an order and reconciles its detail lines with what is stored. Incoming details without
	 * an id are inserted, and stored details missing from listDetail are deleted. Each detail
	 * write is mirrored into the matching *Temp entity. Returns the order id. Any failure is
	 * rethrown as EJBException.
	 */
	@SuppressWarnings("unchecked")
	@Override
	public BigInteger paymentCustomerOrder(Order order, List<OrderDetail> listDetail, BigInteger invoiceId, List<ActionLog> listActionLog) {
		if(order.getTaxAmount() == null)
			order.setTaxAmount(new BigDecimal(0));
		
		// A zero pre-tax amount counts as unset and is derived from the total. For example, amount
		// 110 with tax 10 gives 100.
		if(order.getPreTaxAmount() == null || order.getPreTaxAmount().doubleValue() == 0)
			order.setPreTaxAmount(order.getAmount().subtract(order.getTaxAmount()));
		
		if(listDetail != null && listDetail.size() > 0) {
			for(OrderDetail detail : listDetail) {
				if(detail.getInvoiceReductionPercent() == null) {
					detail.setInvoiceReductionPercent(order.getReductionPercent());
				}
				
				if(detail.getTaxAmount() == null) {
					detail.setTaxAmount(new BigDecimal(0));
				}
				
				// A zero tax-inclusive amount counts as unset and is recomputed. For example,
				// amount 100 plus tax 10 gives 110.
				if(detail.getIncludeTaxAmount() == null || detail.getIncludeTaxAmount().doubleValue() == 0) {
					detail.setIncludeTaxAmount(detail.getAmount().add(detail.getTaxAmount()));
				}
				
				if(detail.getTaxPercent() == null) {
					detail.setTaxPercent(new BigDecimal(0));
				}
			}
		}
		
		BigInteger result = new BigInteger("0");
		
		try {
			// This reads the stored details before anything is written, so the delete pass below
			// compares against the state before this call.
			List<OrderDetail> listCurrentDetail = this.getOrderDetails(order.getAccountId(), order.getLocationId(), order.getOrderId());
			List<BigInteger> storeDetailIds = new ArrayList<BigInteger>();
			
			entityManager.merge(order);
			
			OrderTemp orderTemp = createOrderTemp(order);
			entityManager.merge(orderTemp);
			
			for(OrderDetail detail: listDetail) {
				// A null id marks a new line. It inherits the order's header fields before it is
				// persisted.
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
					
					entityManager.persist(detail);
					
					OrderDetailTemp detailTemp = createOrderDetailTemp(detail);
					entityManager.persist(detailTemp);
				} else {
					// Only ids that already exist in storage are recorded. Every stored id left
					// out of storeDetailIds is deleted further down.
					for(OrderDetail currentDetail: listCurrentDetail) {
						if(detail.getOrderDetailId().compareTo(currentDetail.getOrderDetailId()) == 0) {
							storeDetailIds.add(detail.getOrderDetailId());
						}
					}

					entityManager.merge(detail);
					
					OrderDetailTemp detailTemp = createOrderDetailTemp(detail);
					entityManager.merge(detailTemp);
				}
			}
			
			// Stored lines the caller no longer sends are removed from both OrderDetail and
			// OrderDetailTemp, keeping the two tables in step.
			for(OrderDetail detail: listCurrentDetail) {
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
			
            // A failure while writing action logs is caught here and does not abort the order
            // update.
            try {
                if (listActionLog != null && listActionLog.size() > 0) {
                    for (ActionLog actionLog : listActionLog) {
                        entityManager.persist(actionLog);
                    }
                }
            } catch (Exception e) {
                result = new BigInteger("-1");
            }
			
			result = order.getOrderId();
			
			// Flushing inside the try makes database errors surface here, so they are wrapped in
			// EJBException. An EJBException marks the container transaction for rollback.
			entityManager.flush();
		} catch(Exception e) {
			result = new BigInteger("-1");

			throw new EJBException("update transaction failed due to:" + e.getMessage(), e);
		}
		
		return result;
	}
	
	/**
	 * Edits an existing order. It adjusts payment channels, reconciles detail lines, and caps the
	 * linked invoice payment at the new pay amount. When the customer or the paid amount changes,
	 * it also moves the paid sum between customer balances and prepaid cards.
	 */
	@Override
	public BigInteger updateCustomerOrder(Order order, List<OrderDetail> listDetail, List<ActionLog> listActionLog, List<ProductBalance> lstProductBalance) {
		// Product balances are merged first, regardless of what happens to the order afterwards.
		if(lstProductBalance != null && lstProductBalance.size() > 0) {
			for(ProductBalance pb : lstProductBalance) {
				entityManager.merge(pb);
			}
		}

		if(order.getTaxAmount() == null)
			order.setTaxAmount(BigDecimal.ZERO);
		
		if(order.getPreTaxAmount() == null || order.getPreTaxAmount().doubleValue() == 0)
			order.setPreTaxAmount(order.getAmount().subtract(order.getTaxAmount()));
		
		if(listDetail != null && listDetail.size() > 0) {
			for(OrderDetail detail : listDetail) {
				if(detail.getInvoiceReductionPercent() == null) {
					detail.setInvoiceReductionPercent(order.getReductionPercent());
				}
				
				if(detail.getTaxAmount() == null) {
					detail.setTaxAmount(BigDecimal.ZERO);
				}
				
				if(detail.getIncludeTaxAmount() == null || detail.getIncludeTaxAmount().doubleValue() == 0) {
					detail.setIncludeTaxAmount(detail.getAmount().add(detail.getTaxAmount()));
				}
				
				if(detail.getTaxPercent() == null) {
					detail.setTaxPercent(BigDecimal.ZERO);
				}
			}
		}
		
		BigInteger result = BigInteger.ZERO;
		BigInteger oldCustomerId = null;
		
		try {
			List<OrderDetail> listCurrentDetail = this.getOrderDetails(order.getAccountId(), order.getLocationId(), order.getOrderId());
			// The previous customer is read from the first stored detail line, not from the order
			// row. With no stored details it stays null, and no customer reassignment is detected.
			if(listCurrentDetail != null && listCurrentDetail.size() > 0)
				oldCustomerId = listCurrentDetail.get(0).getCustomerId();

			List<BigInteger> storeDetailIds = new ArrayList<BigInteger>();
			
			if(order.getDescription() != null) {
				order.setDescription(toValid3ByteUTF8String(order.getDescription()));
			}
			
			Map<Criteria, Object> param = new HashMap<Criteria, Object>();
			param.put(new Criteria("orderId", "="), order.getOrderId());
			// The stored order must exist. Otherwise get(0) throws inside the try, and the call
			// fails with EJBException.
			Order oldOrder = (ez.store.middlebusiness.ejb.entity.Order) this.getAllObject(Order.class, param).get(0);
			
			// Payment types "1" to "4" select the cash, bank, prepaid or voucher column. When the
			// total drops and change is given, that column is reduced from its stored value. For
			// example, old cash 100 with change 20 gives 80.
			if("1".equals(order.getPaymentType())) {
				if(order.getAmount().doubleValue() < oldOrder.getAmount().doubleValue() && order.getChangeAmount().doubleValue() != 0) {
					order.setPaymentByCash(oldOrder.getPaymentByCash().subtract(order.getChangeAmount()));
				}
			} else if("2".equals(order.getPaymentType())) {
				if(order.getAmount().doubleValue() < oldOrder.getAmount().doubleValue() && order.getChangeAmount().doubleValue() != 0) {
					order.setPaymentByBank(oldOrder.getPaymentByBank().subtract(order.getChangeAmount()));
				}
			} else if("3".equals(order.getPaymentType())) {
				if(order.getAmount().doubleValue() < oldOrder.getAmount().doubleValue() && order.getChangeAmount().doubleValue() != 0) {
					order.setPaymentByPrepaid(oldOrder.getPaymentByPrepaid().subtract(order.getChangeAmount()));
				}
			} else if("4".equals(order.getPaymentType())) {
				if(order.getAmount().doubleValue() < oldOrder.getAmount().doubleValue() && order.getChangeAmount().doubleValue() != 0) {
					order.setPaymentByVoucher(oldOrder.getPaymentByVoucher().subtract(order.getChangeAmount()));
				}
			}
			
			entityManager.merge(order);
			
			OrderTemp orderTemp = createOrderTemp(order);
			entityManager.merge(orderTemp);
			
			for(OrderDetail detail : listDetail) {
				// An id of 0 is treated like null, meaning a new line. It is cleared at 229 so
				// that persist assigns a fresh id.
				if(detail.getOrderDetailId() != null && BigInteger.ZERO.compareTo(detail.getOrderDetailId()) != 0) {
					for(OrderDetail currentDetail: listCurrentDetail) {
						if(detail.getOrderDetailId().compareTo(currentDetail.getOrderDetailId()) == 0) {
							storeDetailIds.add(detail.getOrderDetailId());
						}
					}
					
					if(detail.getDescription() != null) {
						detail.setDescription(toValid3ByteUTF8String(detail.getDescription()));
					}

					entityManager.merge(detail);
					
					OrderDetailTemp detailTemp = createOrderDetailTemp(detail);
					entityManager.merge(detailTemp);
				} else {
					detail.setOrderDetailId(null);
					
					if(detail.getDescription() != null) {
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
					
					OrderDetailTemp detailTemp = createOrderDetailTemp(detail);
					entityManager.persist(detailTemp);
				}
			}
			
			for(OrderDetail detail: listCurrentDetail) {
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
			
			//update invoice amount
			String sql = "from InvoicePayment where accountId = :accountId and locationId = :locationId";
			sql += " and (";
			sql += "invoiceCode = :orderCode";
			sql += ")";
			Query query = entityManager.createQuery(sql);
			query.setParameter("accountId", order.getAccountId());
			query.setParameter("locationId", order.getLocationId());
			query.setParameter("orderCode", order.getOrderCode());
			List<InvoicePayment> lstInvoicePayment = query.getResultList();
			
			double payAmount = order.getPayAmount().doubleValue();
			double oldPayAmount = 0, newPayAmount = 0;
			
			if(lstInvoicePayment != null && lstInvoicePayment.size() > 0) {
				InvoicePayment p = lstInvoicePayment.get(0);
				oldPayAmount += p.getAmount().doubleValue();
				p.setCustomerId(order.getCustomerId());
				p.setCustomerCode(order.getCustomerCode());
				p.setCustomerName(order.getCustomerName());
				p.setCustomerCategoryId(order.getCustomerCategoryId());
				p.setCustomerCategoryName(order.getCustomerCategoryName());
				
				// The new paid amount is the smaller of the stored payment and the order's pay
				// amount. For example, stored 100 and pay 80 give 80, while stored 60 and pay 80
				// keep 60.
				if(oldPayAmount > payAmount) {
					newPayAmount = payAmount;
				} else {
					newPayAmount = oldPayAmount;
				}
				
				p.setAmount(new BigDecimal(newPayAmount));
				p.setReceiveAmount(p.getAmount());
				
				// A payment with a null or zero id is inserted as a new row instead of merged.
				if(p.getInvoicePaymentId() != null && !BigInteger.ZERO.equals(p.getInvoicePaymentId()))
					entityManager.merge(p);
				else {
					p.setInvoicePaymentId(null);
					entityManager.persist(p);
				}
				
				// For prepaid payments whose amount shrank, the card transaction is rewritten, and
				// the difference goes back onto the card. For example, 100 reduced to 80 adds 20
				// to prepaidBalanceAmount.
				if("3".equals(p.getPaymentType()) && oldPayAmount != newPayAmount) {
					sql = "update PrepaidTransaction set ";
					sql += "customerId=:customerId, ";
					sql += "customerCode=:customerCode, ";
					sql += "customerName=:customerName ,";
					sql += "customerCategoryId=:customerCategoryId, ";
					sql += "customerCategoryName=:customerCategoryName ,";
					sql += "amount=:amount, ";
					sql += "issueAmount=:amount ";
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
					
					sql = "update CustomerPrepaidCard set prepaidBalanceAmount = prepaidBalanceAmount + :amount"
							+ " where prepaidCardId = :prepaidCardId and accountId = :accountId and dispStatus != :dispStatus";
					query = entityManager.createQuery(sql);
					query.setParameter("amount", new BigDecimal(oldPayAmount - newPayAmount));
					query.setParameter("prepaidCardId", p.getCardId());
					query.setParameter("accountId", p.getAccountId());
					// Cards whose dispStatus is "9" are left untouched.
					query.setParameter("dispStatus", "9");
					query.executeUpdate();
				}
			}
			
			// && binds tighter than ||. The block runs when the customer changed (with a known old
			// customer), or whenever the paid amount changed.
			if(oldCustomerId != null && !oldCustomerId.equals(order.getCustomerId()) || oldPayAmount != newPayAmount) {
				sql = "update CashTransaction set ";
				sql += "customerId=:customerId, ";
				sql += "customerCode=:customerCode, ";
				sql += "customerName=:customerName ,";
				sql += "customerCategoryId=:customerCategoryId, ";
				sql += "customerCategoryName=:customerCategoryName ,";
				sql += "amount=:amount, ";
				sql += "receiveAmount=:amount ";
				sql += "where accountId = :accountId and locationId = :locationId";
				sql += " and (refTransactionCode = :orderCode)";
				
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
				// The old customer's balance is reversed by the old paid amount. This applies only
				// to a positive old customer id, a non-default customer ("0") and a balance row
				// with balanceStatus "1".
				if(oldCustomerId != null && BigInteger.ZERO.compareTo(oldCustomerId) == -1 && oldPayAmount > 0) {
					Map<Criteria, Object> parameters = new HashMap<Criteria, Object>();
					parameters.put(new Criteria("customerId", "="), oldCustomerId);
					parameters.put(new Criteria("accountId", "="), order.getAccountId());
					parameters.put(new Criteria("dispStatus", "!="), "9");
					List<Customer> listCustomers = (List<Customer>) this.getAllObject(Customer.class, parameters);
					Customer customer = null;
					
					if(listCustomers != null & listCustomers.size() > 0) {
						customer = listCustomers.get(0);
						
						if("0".equals(customer.getIsDefault())) {
							parameters = new HashMap<Criteria, Object>();
							parameters.put(new Criteria("customerId", "="), oldCustomerId);
							parameters.put(new Criteria("accountId", "="), order.getAccountId());
							parameters.put(new Criteria("locationId", "="), order.getLocationId());
							parameters.put(new Criteria("balanceStatus", "="), "1");
							List<CustomerBalance> listCustomerBalance = (List<CustomerBalance>) this.getAllObject(CustomerBalance.class, parameters);
							
							if(listCustomerBalance != null && !listCustomerBalance.isEmpty()) {
								customerBalance = listCustomerBalance.get(0);
								
								double oldLoanAmount = customerBalance.getLoanAmount().doubleValue();
								double oldBalanceAmount = customerBalance.getBalanceAmount().doubleValue();
								
								double oldAmount = oldPayAmount;
								
								// The reversal draws on the positive balance first and pushes any
								// remainder into the loan. For example, balance 30 and old amount
								// 50 give balance 0 and loan +20.
								if(oldAmount >= 0) {
									if(oldBalanceAmount > 0) {
										if(oldBalanceAmount >= oldAmount)
											oldBalanceAmount -= oldAmount;
										else {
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
				
				// When the customer changed, the new paid amount is credited to the new customer's
				// balance. Otherwise it is credited back onto the same balance row that was just
				// reversed.
				if(oldCustomerId != null && !oldCustomerId.equals(order.getCustomerId())) {
					if(order.getCustomerId() != null && BigInteger.ZERO.compareTo(order.getCustomerId()) == -1 && newPayAmount > 0) {
						Customer customer = null;
						Map<Criteria, Object> parameters = new HashMap<Criteria, Object>();
						parameters.put(new Criteria("customerId", "="), order.getCustomerId());
						parameters.put(new Criteria("accountId", "="), order.getAccountId());
						parameters.put(new Criteria("dispStatus", "!="), "9");
						List<Customer> listCustomers = (List<Customer>) this.getAllObject(Customer.class, parameters);
						
						if(listCustomers != null & listCustomers.size() > 0) {
							customer = listCustomers.get(0);
						}
						
						if(customer != null && "0".equals(customer.getIsDefault())) {
							parameters = new HashMap<Criteria, Object>();
							parameters.put(new Criteria("customerId", "="), order.getCustomerId());
							parameters.put(new Criteria("accountId", "="), order.getAccountId());
							parameters.put(new Criteria("locationId", "="), order.getLocationId());
							parameters.put(new Criteria("balanceStatus", "="), "1");
							List<CustomerBalance> listCustomerBalance = (List<CustomerBalance>) this.getAllObject(CustomerBalance.class, parameters);
							
							if(listCustomerBalance != null && !listCustomerBalance.isEmpty()) {
								CustomerBalance _customerBalance = listCustomerBalance.get(0);
								
								double loanAmount = _customerBalance.getLoanAmount().doubleValue();
								double balanceAmount = _customerBalance.getBalanceAmount().doubleValue();
								
								double amount = newPayAmount;
								
								// The credit pays off the loan first, and any surplus goes to the
								// balance. For example, loan 20 and amount 50 give loan 0 and
								// balance +30.
								if(loanAmount > 0) {
									if(amount >= loanAmount) {
										balanceAmount += amount - loanAmount;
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
				} else {
					// customerBalance is non-null only if the reversal above ran. The net effect
					// for an unchanged customer is the new amount minus the old one.
					if(customerBalance != null) {
						double loanAmount = customerBalance.getLoanAmount().doubleValue();
						double balanceAmount = customerBalance.getBalanceAmount().doubleValue();
						
						double amount = newPayAmount;
						
						if(loanAmount > 0) {
							if(amount >= loanAmount) {
								balanceAmount += amount - loanAmount;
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
				
			}
	
            try {
                if (listActionLog != null && listActionLog.size() > 0) {
                    for (ActionLog actionLog : listActionLog) {
                        // Logs with a nonzero id are merged, and the rest are inserted with a
                        // generated id. Errors here are swallowed.
                        if(actionLog.getActionLogId() != null && !BigInteger.ZERO.equals(actionLog.getActionLogId())) {
	                        entityManager.merge(actionLog);
                        } else {
                        	actionLog.setActionLogId(null);
                        	entityManager.persist(actionLog);
                        }
                    }
                }
            } catch (Exception e) {
            }

			result = order.getOrderId();
			
			// Flushing before leaving the try turns pending write failures into EJBException,
			// which rolls the transaction back.
			entityManager.flush();
		} catch(Exception e) {
			result = new BigInteger("-1");

			throw new EJBException("update transaction failed due to:" + e.getMessage(), e);
		}
		
		return result;
	}
	
}
