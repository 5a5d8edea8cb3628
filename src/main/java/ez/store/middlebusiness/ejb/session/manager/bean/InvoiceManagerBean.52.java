package ez.store.middlebusiness.ejb.session.manager.bean;

import ez.store.authenticate.ejb.session.manager.bean.Criteria;
import ez.store.middlebusiness.ejb.entity.CashTransaction;
import ez.store.middlebusiness.ejb.entity.CollectDebitInvoiceTransaction;
import ez.store.middlebusiness.ejb.entity.Invoice;
import ez.store.middlebusiness.ejb.entity.InvoiceDetail;
import ez.store.middlebusiness.ejb.entity.InvoiceLog;
import ez.store.middlebusiness.ejb.entity.InvoicePayment;
import ez.store.middlebusiness.ejb.entity.PrepaidTransaction;
import ez.store.middlebusiness.ejb.entity.TransactionType;
import ez.store.middlebusiness.ejb.session.manager.IInvoiceManager;
import ez.utils.string.StringUtils;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import javax.ejb.EJBException;
import javax.ejb.Local;
import javax.ejb.Stateless;
import javax.persistence.Query;

@Stateless
@Local(IInvoiceManager.class)
public class InvoiceManagerBean extends BaseMiddleManagerBean implements IInvoiceManager {

	@Override
	public BigInteger updateSellInvoiceLoan(Invoice invoice, List<InvoiceDetail> listDetail, CollectDebitInvoiceTransaction collectDebitInvoiceTransaction) {
		if(invoice.getTaxAmount()==null) {
			invoice.setTaxAmount(new BigDecimal(0));
		}
		// A zero pre-tax amount is treated like a missing one and recomputed. Example: amount 110
		// and tax 10 give 100. This throws if the amount is null.
		if(invoice.getPreTaxAmount()==null||invoice.getPreTaxAmount().doubleValue()==0) {
			invoice.setPreTaxAmount(invoice.getAmount().subtract(invoice.getTaxAmount()));
		}
		if(listDetail!=null&&listDetail.size()>0) {
			for(InvoiceDetail detail:listDetail) {
				if(detail.getInvoiceReductionPercent()==null) {
					// A detail without its own reduction percent inherits the invoice-level one,
					// which may itself be null.
					detail.setInvoiceReductionPercent(invoice.getReductionPercent());
				}
				if(detail.getTaxAmount()==null) {
					detail.setTaxAmount(new BigDecimal(0));
				}
				// A zero amount including tax is treated as missing and rebuilt as amount plus
				// tax. Example: 100 + 10 = 110.
				if(detail.getIncludeTaxAmount()==null||detail.getIncludeTaxAmount().doubleValue()==0) {
					detail.setIncludeTaxAmount(detail.getAmount().add(detail.getTaxAmount()));
				}
				if(detail.getTaxPercent()==null) {
					detail.setTaxPercent(new BigDecimal(0));
				}
			}
		}
		
		BigInteger result = new BigInteger("0");
		try {
			Map<Criteria, Object> parameters = new HashMap<Criteria, Object>();
			parameters.put(new Criteria("invoiceId", "="), invoice.getInvoiceId());
			// This throws, and so fails the whole update, if no stored invoice has this id. The
			// old values feed the difference calculations and the UPDATE event.
			Invoice oldInvoice = getAllObject(Invoice.class, parameters).get(0);
			TransactionType transactionType = getTransactionTypeByTransactionType(invoice.getInvoiceType());
			
			parameters = new HashMap<Criteria, Object>();
			parameters.put(new Criteria("transactionType", "="), transactionType.getTransactionType());
			parameters.put(new Criteria("refTransactionCode", "="), invoice.getInvoiceCode());
			parameters.put(new Criteria("locationId", "="), invoice.getLocationId());
			parameters.put(new Criteria("accountId", "="), invoice.getAccountId());
			List<CashTransaction> listCashTransaction = getAllObject(CashTransaction.class, parameters);
			//Update sell invoice means update cash transaction
			if(listCashTransaction!=null&&!listCashTransaction.isEmpty()) {
				// Only the first matching cash row of the invoice's own type is mirrored from the
				// invoice, with the full amount recorded as issued.
				CashTransaction cashTransaction = listCashTransaction.get(0);
				if(cashTransaction!=null) {
					cashTransaction.setLocationId(invoice.getLocationId());
					cashTransaction.setLocationName(invoice.getLocationName());
					cashTransaction.setLocationId(invoice.getLocationId());
					cashTransaction.setLocationName(invoice.getLocationName());
					cashTransaction.setCustomerId(invoice.getCustomerId());
					cashTransaction.setCustomerName(invoice.getCustomerName());
					cashTransaction.setCustomerCategoryId(invoice.getCustomerCategoryId());
					cashTransaction.setCustomerCategoryName(invoice.getCustomerCategoryName());
					cashTransaction.setAmount(invoice.getAmount());
					cashTransaction.setReceiveAmount(new BigDecimal(0));
					cashTransaction.setIssueAmount(invoice.getAmount());
					cashTransaction.setTransactionDate(invoice.getInvoiceDate());
					cashTransaction.setTransactionUser(invoice.getInvoiceUser());
					cashTransaction.setDescription(invoice.getDescription());
					cashTransaction.setAccountId(invoice.getAccountId());
					cashTransaction.setAccountNo(invoice.getAccountNo());
					cashTransaction.setUpdUser(invoice.getUpdUser());
					cashTransaction.setUpdDttm(invoice.getUpdDttm());
					entityManager.merge(cashTransaction);
				}
			}
			// Only transaction type "3" adjusts the linked payment rows. These are the other cash
			// rows sharing the invoice code, plus the prepaid card and the latest invoice payment.
			if("3".equals(transactionType.getTransactionType())) {
				//Update prepaid amount
				parameters = new HashMap<Criteria, Object>();
				parameters.put(new Criteria("refTransactionCode", "="), invoice.getInvoiceCode());
				parameters.put(new Criteria("locationId", "="), invoice.getLocationId());
				parameters.put(new Criteria("accountId", "="), invoice.getAccountId());
				// The rows of the invoice's own transaction type are excluded here, because the
				// first query above has already rewritten them.
				parameters.put(new Criteria("transactionType", "!="), transactionType.getTransactionType());
				List<CashTransaction> listCashOrder = getAllObject(CashTransaction.class, parameters, " order by cashTransactionId desc");
				if(listCashOrder!=null&&!listCashOrder.isEmpty()) {
					BigDecimal totalCashAmount = new BigDecimal(0);
					for(CashTransaction cashTransaction :listCashOrder) {
						totalCashAmount = totalCashAmount.add(cashTransaction.getAmount());
					}
					// Points paid on the old invoice count as collected cash. This throws if the
					// old invoice has no point payment.
					totalCashAmount = totalCashAmount.add(oldInvoice.getPaymentByPoint());
					CashTransaction cashTransaction = null;
					// The first row that is not transaction type "40" is preferred, because the
					// list is ordered by id descending. The newest row is used only when every row
					// is type "40".
					if(listCashOrder.stream().filter(c -> !c.getTransactionType().equals("40")).collect(Collectors.toList()).size() > 0) {
						cashTransaction = listCashOrder.stream().filter(c -> !c.getTransactionType().equals("40")).collect(Collectors.toList()).get(0);
					} else {
						cashTransaction = listCashOrder.get(0);
					}
					if(cashTransaction!=null) {
						BigDecimal amount = oldInvoice.getAmount();
						// This is the amount change plus the old loan. Example: old amount 100,
						// new amount 70, old loan 10 gives -20, so the change amount becomes 20. A
						// non-negative result leaves the change amount as it was on the incoming
						// invoice.
						BigDecimal invoiceChangeAmount = invoice.getAmount().subtract(oldInvoice.getAmount())
								
								.add(oldInvoice.getLoanAmount());
						if(invoiceChangeAmount.doubleValue()<0) {
							invoice.setChangeAmount(invoiceChangeAmount.abs());
						}
						// The cash row is rewritten only when the new amount is below what was
						// collected, or the old amount plus the new point payment equals the
						// collected total, or the new amount is zero or negative. Otherwise the
						// cash rows, prepaid rows and invoice payments are left as they are.
						if(invoice.getAmount().doubleValue()<totalCashAmount.doubleValue()||
								amount.doubleValue() + invoice.getPaymentByPoint().doubleValue() == totalCashAmount.doubleValue()||
								invoice.getAmount().doubleValue() <= 0) {
							cashTransaction.setLocationId(invoice.getLocationId());
							cashTransaction.setLocationName(invoice.getLocationName());
							cashTransaction.setLocationId(invoice.getLocationId());
							cashTransaction.setLocationName(invoice.getLocationName());
							cashTransaction.setCustomerId(invoice.getCustomerId());
							cashTransaction.setCustomerName(invoice.getCustomerName());
							cashTransaction.setCustomerCategoryId(invoice.getCustomerCategoryId());
							cashTransaction.setCustomerCategoryName(invoice.getCustomerCategoryName());
							if("3".equals(cashTransaction.getCashType())) {
								parameters = new HashMap<Criteria, Object>();
								parameters.put(new Criteria("locationId", "="), invoice.getLocationId());
								parameters.put(new Criteria("accountId", "="), invoice.getAccountId());
								parameters.put(new Criteria("cardId", "="), cashTransaction.getCardId());
								if(!StringUtils.isNull(invoice.getRefTransactionCode())) {
									parameters.put(new Criteria("refTransactionCode", "="), invoice.getRefTransactionCode());
								} else {
									parameters.put(new Criteria("refTransactionCode", "="), invoice.getInvoiceCode());
								}

								List<PrepaidTransaction> listPrepaidTransaction = getAllObject(PrepaidTransaction.class, parameters, "");
								if(listPrepaidTransaction!=null&&!listPrepaidTransaction.isEmpty()) {
									PrepaidTransaction prepaidTransaction = listPrepaidTransaction.get(0);
									BigDecimal changeAmount = new BigDecimal(0);
									if(invoice.getAmount().doubleValue()<oldInvoice.getAmount().doubleValue()) {
										// This relies on the change amount being set above. It is
										// only set when the amount change plus the old loan is
										// negative, otherwise the incoming value is used.
										prepaidTransaction.setAmount(prepaidTransaction.getAmount().subtract(invoice.getChangeAmount()));
										// Because the change amount is made negative here,
										// subtracting it in the card update raises the balance.
										// Example: change 20 gives amount -20, so the balance goes
										// up by 20.
										changeAmount = invoice.getChangeAmount().multiply(new BigDecimal(-1));
									} else {
										prepaidTransaction.setAmount(prepaidTransaction.getAmount().add(invoice.getAmount().subtract(amount)));
										changeAmount = invoice.getAmount().subtract(amount);
									}
									prepaidTransaction.setIssueAmount(prepaidTransaction.getAmount());
									entityManager.merge(prepaidTransaction);
									//Update prepaid card table amount
									String sql = "update CustomerPrepaidCard set prepaidBalanceAmount = prepaidBalanceAmount - :amount where prepaidCardId = :prepaidCardId and accountId = :accountId and dispStatus != :dispStatus";
									Query query = entityManager.createQuery(sql);
									query.setParameter("amount", changeAmount);
									query.setParameter("prepaidCardId", prepaidTransaction.getCardId());
									query.setParameter("accountId", prepaidTransaction.getAccountId());
									query.setParameter("dispStatus", "9");
									query.executeUpdate();
								}
							}
							// Types "21" to "24" take the branch below, which is driven by the
							// "BL" reference and the payment status. All other types are adjusted
							// by comparing against this row's own amount.
							if(!"22".equals(cashTransaction.getTransactionType()) &&
									!"21".equals(cashTransaction.getTransactionType())&&
							!"23".equals(cashTransaction.getTransactionType())&&
							!"24".equals(cashTransaction.getTransactionType())) {
								//Credit amount is loan amount, so no need to update amount
								if(invoice.getAmount().doubleValue()<cashTransaction.getAmount().doubleValue()) {
									//BL => KB is 0 so no need
									//Update point payment 
									if(invoice.getPaymentByPoint() != null && invoice.getPaymentByPoint().doubleValue() > 0){
										cashTransaction.setAmount(cashTransaction.getAmount().subtract(invoice.getChangeAmount()));
									} else {
										cashTransaction.setAmount(invoice.getAmount());
									}
									
								} else if(invoice.getAmount().doubleValue()<oldInvoice.getAmount().doubleValue()&&
										invoice.getChangeAmount().doubleValue() != 0) {
									if(invoice.getPaymentByPoint() != null && invoice.getPaymentByPoint().doubleValue() > 0 && "2".equals(invoice.getPaymentStatus())) {
										cashTransaction.setAmount(cashTransaction.getAmount());
									} else {
										cashTransaction.setAmount(cashTransaction.getAmount().subtract(invoice.getChangeAmount()));
									}
								} else {
									cashTransaction.setAmount(cashTransaction.getAmount().add(invoice.getAmount().subtract(amount)));
								}
							} else if(invoice.getAmount().doubleValue()<oldInvoice.getAmount().doubleValue()&&
									invoice.getChangeAmount().doubleValue() != 0){
								// Have to still KB in case LK or KB because don't know what payment status is before
								if(invoice.getRefTransactionCode() != null && invoice.getRefTransactionCode().contains("BL") 
										&& invoice.getAmount().doubleValue()<0) {
									//BL => KB is 0 so no need
									if(!(invoice.getPayAmount().doubleValue() > invoice.getAmount().doubleValue())) {
										cashTransaction.setAmount(cashTransaction.getAmount().subtract(invoice.getChangeAmount()));
									}
								} else {
									if("2".equals(invoice.getPaymentStatus())) {
										cashTransaction.setAmount(cashTransaction.getAmount());
									} else {
										//KB or BL => 0
										cashTransaction.setAmount(cashTransaction.getAmount().subtract(invoice.getChangeAmount()));
									}
								}
							} else if(invoice.getRefTransactionCode() != null && invoice.getRefTransactionCode().contains("BL") 
									&& invoice.getAmount().doubleValue() == 0){
								//KB => BL
								cashTransaction.setAmount(new BigDecimal(0));
							} else if(invoice.getRefTransactionCode() != null && invoice.getRefTransactionCode().contains("BL") 
									&& "1".equals(invoice.getPaymentStatus())) {
								//BL => BL
								cashTransaction.setAmount(cashTransaction.getAmount().add(invoiceChangeAmount));
							} else if(invoice.getRefTransactionCode() != null && invoice.getRefTransactionCode().contains("BL")
									&& invoice.getAmount().doubleValue() < 0) {
								//In case update for BL in case customer want to use coupon point
								//BL => BL (after use coupon can't generate to SB) update CB and BL
							} else if(invoice.getPaymentByPoint() != null && "2".equals(invoice.getPaymentStatus()) && invoice.getPaymentByPoint().doubleValue() > 0){
								//BL => BL (after use coupon can't generate to SB) update coupon
								cashTransaction.setAmount(cashTransaction.getAmount());
							}else { //Not 0 case
								// Payment status "0" leaves the amount unchanged.
								if(!"0".equals(invoice.getPaymentStatus())) {
									cashTransaction.setAmount(cashTransaction.getAmount().add(invoice.getAmount().subtract(amount)));
								} 
							}
							
							// Once this runs, the received amount always mirrors the adjusted
							// amount, and the issue amount is zeroed.
							cashTransaction.setReceiveAmount(cashTransaction.getAmount());
							cashTransaction.setIssueAmount(new BigDecimal(0));
							cashTransaction.setTransactionDate(invoice.getInvoiceDate());
							cashTransaction.setTransactionUser(invoice.getInvoiceUser());
							cashTransaction.setDescription(invoice.getDescription());
							cashTransaction.setAccountId(invoice.getAccountId());
							cashTransaction.setAccountNo(invoice.getAccountNo());
							cashTransaction.setUpdUser(invoice.getUpdUser());
							cashTransaction.setUpdDttm(invoice.getUpdDttm());
							entityManager.merge(cashTransaction);
							
							parameters = new HashMap<Criteria, Object>();
							parameters.put(new Criteria("invoiceId", "="), invoice.getInvoiceId());
							parameters.put(new Criteria("locationId", "="), invoice.getLocationId());
							parameters.put(new Criteria("accountId", "="), invoice.getAccountId());
							List<InvoicePayment> listInvoicePayment = getAllObject(InvoicePayment.class, parameters, " order by invoicePaymentId desc");
							if(listInvoicePayment!=null&&!listInvoicePayment.isEmpty()) {
								InvoicePayment invoicePayment = listInvoicePayment.get(0);
								if(invoicePayment!=null) {
									// This mirrors the cash-row branches so that the latest
									// invoice payment moves by the same difference as the cash
									// row.
									if (invoice.getAmount().doubleValue()<oldInvoice.getAmount().doubleValue()&&
											invoice.getChangeAmount().doubleValue() != 0) {
										// Have to still KB in case LK or KB because don't know what payment status is before
										if(invoice.getRefTransactionCode() != null && invoice.getRefTransactionCode().contains("BL")
												&& invoice.getAmount().doubleValue()<0) {
											//BL => KB is 0 so no need
											if(!(invoice.getPayAmount().doubleValue() > invoice.getAmount().doubleValue())) {
												if(invoice.getPaymentByPoint() != null && invoice.getPaymentByPoint().doubleValue() > 0 
														&& "2".equals(invoice.getPaymentStatus())) {
													invoicePayment.setAmount(invoicePayment.getAmount());
												} else {
													invoicePayment.setAmount(invoicePayment.getAmount().subtract(invoice.getChangeAmount()));
												}
											}
										} else {
											invoicePayment.setAmount(invoicePayment.getAmount().subtract(invoice.getChangeAmount()));
										}
									} else if(invoice.getRefTransactionCode() != null && invoice.getRefTransactionCode().contains("BL")
											&& invoice.getAmount().doubleValue() == 0){
										//KB => BL
										invoicePayment.setAmount(new BigDecimal(0));
									} else if(invoice.getRefTransactionCode() != null && invoice.getRefTransactionCode().contains("BL")
											&& "1".equals(invoice.getPaymentStatus())) {
										//BL => BL
										invoicePayment.setAmount(invoicePayment.getAmount().add(invoiceChangeAmount));
									} else if(invoice.getPaymentByPoint() != null && invoice.getPaymentByPoint().doubleValue() > 0 && "2".equals(invoice.getPaymentStatus())){
										//BL => BL (after use coupon can't generate to SB) update coupon
										invoicePayment.setAmount(invoicePayment.getAmount());
									} else {
										if(!"0".equals(invoice.getPaymentStatus())) {
											invoicePayment.setAmount(invoicePayment.getAmount().add(invoice.getAmount().subtract(amount)));
										}
									}
									
									// The received amount always mirrors the adjusted amount.
									invoicePayment.setReceiveAmount(invoicePayment.getAmount());
									entityManager.merge(invoicePayment);
								}
							}
						} 
					}
				}
			}

			
			// The invoice is merged after the payment rows, so the change amount set above is
			// saved with it.
			entityManager.merge(invoice);
			
			invoiceToEvent(oldInvoice, invoice, invoice.getUpdUser(), null, invoice.getUpdDttm(), "UPDATE");
	
			InvoiceLog invoiceLog = new InvoiceLog(InvoiceLog.LOG_ACTION_UPDATE, invoice, listDetail);
			entityManager.persist(invoiceLog);
			invoiceToActionLog("UPDATE", invoice);
			result = invoice.getInvoiceId();
			// The collection record is optional and is only persisted when one is given.
			if(collectDebitInvoiceTransaction != null) {
				entityManager.persist(collectDebitInvoiceTransaction);
			}
			// Flush inside the try, so that constraint errors surface here and are wrapped, rather
			// than at commit.
			entityManager.flush();
		}catch (Exception e) {
			result = new BigInteger("-1");
			throw new EJBException("Update transaction failed", e);
		}
		return result;
	}
}
