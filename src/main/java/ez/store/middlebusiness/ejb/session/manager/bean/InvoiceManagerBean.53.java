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
import java.util.ArrayList;
import java.util.Date;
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

	/*
	 * Updates the invoice and adjusts the related cash transactions, prepaid
	 * transactions and invoice payments, then writes the invoice, its log entry
	 * and its event and action records.
	 */
	@Override
	public BigInteger updateInvoicePaymentLoan(Invoice invoice,
			List<InvoiceDetail> listDetail,
			CollectDebitInvoiceTransaction collectDebitInvoiceTransaction) {
		if (invoice.getTaxAmount() == null)
			invoice.setTaxAmount(new BigDecimal(0));
		// A missing or zero pre-tax amount is derived from the total, e.g. amount 110 and tax 10
		// give 100. The tax is defaulted first so the subtraction never sees null.
		if (invoice.getPreTaxAmount() == null || invoice.getPreTaxAmount().doubleValue() == 0)
			invoice.setPreTaxAmount(invoice.getAmount().subtract(invoice.getTaxAmount()));

		if (listDetail != null && listDetail.size() > 0) {

			for (InvoiceDetail detail : listDetail) {
				if (detail.getInvoiceReductionPercent() == null) detail.setInvoiceReductionPercent(invoice.getReductionPercent());
				if (detail.getTaxAmount() == null) detail.setTaxAmount(new BigDecimal(0));
				// A missing or zero tax-inclusive amount is rebuilt as amount plus tax, e.g. 100 +
				// 10 = 110.
				if (detail.getIncludeTaxAmount() == null || detail.getIncludeTaxAmount().doubleValue() == 0)
					detail.setIncludeTaxAmount(detail.getAmount().add(detail.getTaxAmount()));
				if (detail.getTaxPercent() == null) detail.setTaxPercent(new BigDecimal(0));
			}

		}

		BigInteger result = new BigInteger("0");
		try {
			Map<Criteria, Object> param = new HashMap<Criteria, Object>();
			param.put(new Criteria("invoiceId", "="), invoice.getInvoiceId());
			// The stored invoice is loaded before the edited one is merged; get(0) throws if the
			// id has no row, which ends up as an EJBException.
			Invoice oldInvoice = (Invoice) getAllObject(Invoice.class, param).get(0);

			TransactionType transactionType = getTransactionTypeByTransactionType(invoice.getInvoiceType());
			param = new HashMap<Criteria, Object>();
			param.put(new Criteria("transactionType", "="), transactionType.getTransactionType());
			param.put(new Criteria("refTransactionCode", "="), invoice.getInvoiceCode());
			param.put(new Criteria("locationId", "="), invoice.getLocationId());
			param.put(new Criteria("accountId", "="), invoice.getAccountId());
			List<CashTransaction> listCashTransaction = getAllObject(CashTransaction.class, param);
			if (listCashTransaction!=null && !listCashTransaction.isEmpty()) {
				CashTransaction cashTransaction = listCashTransaction.get(0);
				if (cashTransaction != null) {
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

			// Only invoices whose transaction type resolves to "3" get their order-side cash
			// transactions, prepaid card balance and invoice payment re-synced; other types only
			// get the first cash transaction above rewritten.
			if ("3".equals(transactionType.getTransactionType())) {
				param = new HashMap<Criteria, Object>();
				param.put(new Criteria("refTransactionCode", "="), invoice.getInvoiceCode());
				param.put(new Criteria("locationId", "="), invoice.getLocationId());
				param.put(new Criteria("accountId", "="), invoice.getAccountId());
				param.put(new Criteria("transactionType", "!="), transactionType.getTransactionType());
				List<CashTransaction> listCashOrder = getAllObject(CashTransaction.class, param, " order by cashTransactionId desc");
				if (listCashOrder!=null && !listCashOrder.isEmpty()) {
					BigDecimal totalCashAmount = new BigDecimal(0);
					for (CashTransaction cashTransaction : listCashOrder) {
						totalCashAmount = totalCashAmount.add(cashTransaction.getAmount());
					}
					// The total compared against the invoice includes what the old invoice paid by
					// points, so a points-paid share counts as already collected.
					totalCashAmount = totalCashAmount.add(oldInvoice.getPaymentByPoint());
					CashTransaction cashTransaction = null;
					// Order transactions of type "40" are passed over when any other type exists;
					// the newest non-"40" row is chosen, falling back to the newest row only when
					// all rows are "40". The list is sorted by cashTransactionId descending, so
					// get(0) is the newest.
					if(listCashOrder.stream().filter(c -> !c.getTransactionType().equals("40")).collect(Collectors.toList()).size()>0)
						cashTransaction = listCashOrder.stream().filter(c -> !c.getTransactionType().equals("40")).collect(Collectors.toList()).get(0);
					else cashTransaction = listCashOrder.get(0);
					if (cashTransaction != null) {
						// oldAmount is taken before any change so both branches below compare
						// against the stored invoice, not the edited one.
						BigDecimal oldAmount = oldInvoice.getAmount();
						// Change amount is zeroed before use, so on the shrinking path
						// changeAmount below is always zero and the prepaid card balance is left
						// as is.
						invoice.setChangeAmount(BigDecimal.ZERO);
						// Worked example: new amount 80, old amount 100, old loan 30 gives 80 -
						// 100 + 30 = 10. This already nets out the old loan, so it differs from
						// the plain new-minus-old difference used in the "else" branches.
						BigDecimal invoiceChangeAmount = invoice.getAmount().subtract(oldInvoice.getAmount()).add(oldInvoice.getLoanAmount());
						// sync the total amount between order and invoice
						if (invoice.getAmount().abs().doubleValue() < totalCashAmount.abs().doubleValue()
								|| oldAmount.doubleValue() + invoice.getPaymentByPoint().doubleValue() == totalCashAmount.doubleValue()
								|| invoice.getAmount().doubleValue() > 0) {
							cashTransaction.setLocationId(invoice.getLocationId());
							cashTransaction.setLocationName(invoice.getLocationName());
							cashTransaction.setLocationId(invoice.getLocationId());
							cashTransaction.setLocationName(invoice.getLocationName());
							cashTransaction.setCustomerId(invoice.getCustomerId());
							cashTransaction.setCustomerName(invoice.getCustomerName());
							cashTransaction
									.setCustomerCategoryId(invoice.getCustomerCategoryId());
							cashTransaction
									.setCustomerCategoryName(invoice.getCustomerCategoryName());
							if ("3".equals(cashTransaction.getCashType())) {
								param = new HashMap<Criteria, Object>();
								param.put(new Criteria("locationId", "="), invoice.getLocationId());
								param.put(new Criteria("accountId", "="), invoice.getAccountId());
								param.put(new Criteria("cardId", "="), cashTransaction.getCardId());
								// The prepaid row is matched by the invoice's own reference code
								// when one is set, otherwise by the invoice code.
								if(!StringUtils.isNull(invoice.getRefTransactionCode())){
									param.put(new Criteria("refTransactionCode", "="), invoice.getRefTransactionCode());
								}else{
									param.put(new Criteria("refTransactionCode", "="), invoice.getInvoiceCode());
								}
								List<PrepaidTransaction> listPrepaidTransaction = getAllObject(PrepaidTransaction.class, param, "");
								if (listPrepaidTransaction!=null && !listPrepaidTransaction.isEmpty()) {
									PrepaidTransaction prepaidTransaction = listPrepaidTransaction.get(0);
									BigDecimal changeAmount = new BigDecimal(0);
									if (invoice.getAmount().abs().doubleValue() < oldInvoice.getAmount().abs().doubleValue()) {
										prepaidTransaction.setAmount(prepaidTransaction.getAmount().subtract(invoiceChangeAmount));
										// Because changeAmount is zero here, only the prepaid
										// transaction row is reduced by invoiceChangeAmount; on
										// the growing path the card balance is reduced by the same
										// increase that is added to the transaction.
										changeAmount = invoice.getChangeAmount().multiply(new BigDecimal(-1));
									}else {
										prepaidTransaction.setAmount(prepaidTransaction.getAmount().add(invoice.getAmount().subtract(oldAmount)));
										changeAmount = invoice.getAmount().subtract(oldAmount);
									}
									prepaidTransaction.setIssueAmount(prepaidTransaction.getAmount());
									entityManager.merge(prepaidTransaction);

									// This JPQL update bypasses the persistence context, so any
									// CustomerPrepaidCard already loaded in this transaction keeps
									// its stale balance. Cards with dispStatus "9" are never
									// touched.
									String sql = "update CustomerPrepaidCard set prepaidBalanceAmount = prepaidBalanceAmount - :amount where prepaidCardId = :prepaidCardId and accountId = :accountId and dispStatus != :dispStatus";
									Query query = entityManager.createQuery(sql);
									query.setParameter("amount", changeAmount);
									query.setParameter("prepaidCardId", prepaidTransaction.getCardId());
									query.setParameter("accountId", prepaidTransaction.getAccountId());
									query.setParameter("dispStatus", "9");
									query.executeUpdate();
								}
							}
							// Amount adjustment of the order cash transaction only applies to
							// transaction types 21 to 24; other types keep their amount and only
							// get the common fields below.
							if ("22".equals(cashTransaction.getTransactionType()) || "21".equals(cashTransaction.getTransactionType())
									|| "23".equals(cashTransaction.getTransactionType()) || "24".equals(cashTransaction.getTransactionType())) {
								if (invoice.getAmount().abs().doubleValue() < oldInvoice.getAmount().abs().doubleValue()
										&& invoiceChangeAmount.doubleValue() != 0) {
									if(invoice.getRefTransactionCode() != null &&
											invoice.getRefTransactionCode().contains("BL") && invoice.getAmount().doubleValue() < 0){
										if(invoice.getPayAmount().abs().doubleValue() <= invoice.getAmount().abs().doubleValue()) {
											cashTransaction.setAmount(cashTransaction.getAmount().subtract(invoiceChangeAmount));
										}
									}else if("2".equals(invoice.getPaymentStatus())){
										//khong tru truong hop paymentStatus = 2 ve luon
										cashTransaction.setAmount(cashTransaction.getAmount());
									}else {
										cashTransaction.setAmount(cashTransaction.getAmount().subtract(invoiceChangeAmount));
									}
								}
								else if (invoice.getRefTransactionCode() != null &&
										invoice.getRefTransactionCode().contains("BL") && invoice.getAmount().doubleValue() == 0) {
									cashTransaction.setAmount(new BigDecimal(0));
								}else if(invoice.getRefTransactionCode() != null &&
										invoice.getRefTransactionCode().contains("BL") && "1".equals(invoice.getPaymentStatus())){
									cashTransaction.setAmount(cashTransaction.getAmount().add(invoiceChangeAmount));
								}else if(invoice.getRefTransactionCode() != null &&
										invoice.getRefTransactionCode().contains("BL") && invoice.getAmount().doubleValue() >= 0){
									// amount stays unchanged
								}else if (invoice.getPaymentByPoint() != null  && "2".equals(invoice.getPaymentStatus()) && invoice.getPaymentByPoint().doubleValue() < 0){
									cashTransaction.setAmount(cashTransaction.getAmount());
								} else {
									//khong cong truong hop paymentStatus = 0;
									if (!"0".equals(invoice.getPaymentStatus())) {
										cashTransaction.setAmount(cashTransaction.getAmount().add(invoice.getAmount().subtract(oldAmount)));
									}
								}
							}
						} else {
							// Reached when the invoice neither shrank below the collected total,
							// nor matched old amount plus points, nor is positive. If the new
							// amount is smaller in magnitude than this cash row, the row is cut to
							// the invoice amount unless a negative points payment was used, in
							// which case only the change is subtracted.
							if (invoice.getAmount().abs().doubleValue() < cashTransaction.getAmount().abs().doubleValue()) {
								if (invoice.getPaymentByPoint() != null && invoice.getPaymentByPoint().doubleValue() < 0) {
									cashTransaction.setAmount(cashTransaction.getAmount().subtract(invoiceChangeAmount));
								}else {
									cashTransaction.setAmount(invoice.getAmount());
								}
							}else if (invoice.getAmount().abs().doubleValue() < oldInvoice.getAmount().abs().doubleValue()
									&& invoiceChangeAmount.doubleValue() != 0) {
								if (invoice.getPaymentByPoint() != null && invoice.getPaymentByPoint().doubleValue() < 0
										&& "2".equals(invoice.getPaymentStatus())) {
									cashTransaction.setAmount(cashTransaction.getAmount());
								}else {
									cashTransaction.setAmount(cashTransaction.getAmount().subtract(invoiceChangeAmount));
								}
							}else {
								cashTransaction.setAmount(cashTransaction.getAmount().add(invoice.getAmount().subtract(oldAmount)));
							}
						}
						// After adjustment the order row is treated as money received, so receive
						// equals amount and issue is zero, the opposite of the invoice-type row
						// written above.
						cashTransaction.setReceiveAmount(cashTransaction.getAmount());
						cashTransaction.setIssueAmount(new BigDecimal(0));
						cashTransaction
								.setTransactionDate(invoice.getInvoiceDate());
						cashTransaction
								.setTransactionUser(invoice.getInvoiceUser());
						cashTransaction.setDescription(invoice.getDescription());
						cashTransaction.setAccountId(invoice.getAccountId());
						cashTransaction.setAccountNo(invoice.getAccountNo());
						cashTransaction.setUpdUser(invoice.getUpdUser());
						cashTransaction.setUpdDttm(invoice.getUpdDttm());
						entityManager.merge(cashTransaction);
						param = new HashMap<Criteria, Object>();
						param.put(new Criteria("invoiceId", "="), invoice.getInvoiceId());
						param.put(new Criteria("locationId", "="), invoice.getLocationId());
						param.put(new Criteria("accountId", "="), invoice.getAccountId());
						List<InvoicePayment> listInvoicePayment = getAllObject(InvoicePayment.class, param, " order by invoicePaymentId desc");
						if (listInvoicePayment!=null && !listInvoicePayment.isEmpty()) {
							InvoicePayment invoicePayment = listInvoicePayment.get(0);
							if (invoicePayment != null) {
								// The invoice payment mirrors the cash transaction rules so both
								// stay equal; keep the two condition chains in step when changing
								// either.
								if (invoice.getAmount().abs().doubleValue() < oldInvoice.getAmount().abs().doubleValue()
										&& invoiceChangeAmount.doubleValue() != 0) {
									if(invoice.getRefTransactionCode() != null &&
											invoice.getRefTransactionCode().contains("BL") && invoice.getAmount().doubleValue() < 0){
										if(invoice.getPayAmount().abs().doubleValue() <= invoice.getAmount().abs().doubleValue()) {
											if (invoice.getPaymentByPoint()!= null && invoice.getPaymentByPoint().doubleValue() < 0
													&& "2".equals(invoice.getPaymentStatus())){
												invoicePayment.setAmount(invoicePayment.getAmount());
											}else
												invoicePayment.setAmount(invoicePayment.getAmount().subtract(invoiceChangeAmount));
										}
									}else
										invoicePayment.setAmount(invoicePayment.getAmount().subtract(invoiceChangeAmount));
								}else if (invoice.getRefTransactionCode() != null &&
										invoice.getRefTransactionCode().contains("BL") && invoice.getAmount().doubleValue() == 0) {
									invoicePayment.setAmount(new BigDecimal(0));
								}else if(invoice.getRefTransactionCode() != null &&
										invoice.getRefTransactionCode().contains("BL") && "1".equals(invoice.getPaymentStatus())){
									invoicePayment.setAmount(invoicePayment.getAmount().add(invoiceChangeAmount));
								}else if(invoice.getPaymentByPoint() != null && invoice.getPaymentByPoint().doubleValue() < 0
										&& "2".equals(invoice.getPaymentStatus())){
									invoicePayment.setAmount(invoicePayment.getAmount());
								}else if(!"0".equals(invoice.getPaymentStatus())){
									invoicePayment.setAmount(invoicePayment.getAmount().add(invoice.getAmount().subtract(oldAmount)));
								}
							}
							// The newest payment is merged even when no branch changed its amount,
							// so receiveAmount is always realigned to amount.
							invoicePayment.setReceiveAmount(invoicePayment.getAmount());
							entityManager.merge(invoicePayment);
						}
					}
				}
			}
			entityManager.merge(invoice);

			// The event compares old and new invoice, so it must run with oldInvoice as loaded
			// before these changes.
			invoiceToEvent(oldInvoice, invoice, invoice.getUpdUser(), null, invoice.getUpdDttm(), "UPDATE");
			InvoiceLog invoiceLog = new InvoiceLog(InvoiceLog.LOG_ACTION_UPDATE, invoice, listDetail);

			entityManager.persist(invoiceLog);
			invoiceToActionLog("UPDATE", invoice);
			result = invoice.getInvoiceId();

			if (collectDebitInvoiceTransaction != null)
				entityManager.persist(collectDebitInvoiceTransaction);
			// Flushing here makes constraint errors surface inside the try and become the
			// EJBException rather than failing later at commit.
			entityManager.flush();
			return result;
		} catch (Exception e) {
			// This value is never returned, since the exception is rethrown; callers see the
			// exception, not -1.
			result = new BigInteger("-1");
			throw new EJBException("Update transaction failed", e);
		}

	}

	@Override
	public String getDispStatus(Long accountId, Long locationId, BigInteger invoiceId) {
		String sql = "select dispStatus from Invoice where accountId=:accountId and locationId=:locationId and invoiceId=:invoiceId";
		Query query = entityManager.createQuery(sql);
		query.setParameter("locationId", locationId);
		query.setParameter("accountId", accountId);
		query.setParameter("invoiceId", invoiceId);
		List list = query.getResultList();
		if (list!=null && !list.isEmpty() && list.get(0)!=null) {
			String dispStatus = list.get(0).toString();
			return dispStatus;
		}
		// An empty string means no matching invoice or a null status.
		return "";
	}

	@Override
	public List<Invoice> getListInvoice(Date fromDate, Date toDate) {
		String sql = "from Invoice ";
		// Both dates are required; if either is null an empty list is returned rather than all
		// invoices.
		if (fromDate != null && toDate != null) {
			if (fromDate != null) {
				sql += "where invoiceDate >=:fromDate ";
			}
			if (toDate != null) {
				sql += " and invoiceDate <=:toDate";
			}
			Query query = entityManager.createQuery(sql);
			if (fromDate != null) query.setParameter("fromDate", fromDate);
			if (toDate != null) query.setParameter("toDate", toDate);
			return query.getResultList();
		} else {
			return new ArrayList<>();
		}
	}

	@Override
	public List<InvoiceDetail> getListInvoiceDetailByInvoiceId(BigInteger invoiceId) {
		String sql = "from InvoiceDetail where invoiceId = :invoiceId ";
		Query query = entityManager.createQuery(sql);
		query.setParameter("invoiceId", invoiceId);
		return query.getResultList();
	}
}
