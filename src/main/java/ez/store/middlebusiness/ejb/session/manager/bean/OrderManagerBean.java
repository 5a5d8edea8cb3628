package ez.store.middlebusiness.ejb.session.manager.bean;

import ez.store.authenticate.ejb.session.manager.bean.Criteria;
import ez.store.middlebusiness.ejb.entity.ActionLog;
import ez.store.middlebusiness.ejb.entity.CashTransaction;
import ez.store.middlebusiness.ejb.entity.CustomerBalance;
import ez.store.middlebusiness.ejb.entity.InvoicePayment;
import ez.store.middlebusiness.ejb.entity.Order;
import ez.store.middlebusiness.ejb.entity.OrderDetail;
import ez.store.middlebusiness.ejb.entity.OrderDetailTemp;
import ez.store.middlebusiness.ejb.entity.OrderTemp;
import ez.store.middlebusiness.ejb.entity.PosBalance;
import ez.store.middlebusiness.ejb.entity.TransactionType;
import ez.store.middlebusiness.ejb.session.manager.IOrderManager;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.ejb.EJBException;
import javax.ejb.Local;
import javax.ejb.Stateless;
import javax.persistence.Query;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Stateless local bean that saves orders with their details, payments, cash transactions, POS and
 * customer balances, and action logs. Every public save method wraps failures in EJBException,
 * which makes the container roll back the whole transaction.
 */
@Stateless
@Local(IOrderManager.class)
public class OrderManagerBean extends BaseMiddleManagerBean implements IOrderManager {
	private static final Logger logger = LoggerFactory.getLogger(OrderManagerBean.class);

	/**
	 * Builds the next sale order code as "transactionCode.transactionDate.tokenCode." followed by
	 * the number the stored procedure returns. The number is used as returned; nothing is added to
	 * it here.
	 */
	@Override
	public String getNextSaleOrderCode(final String transactionType, final String transactionCode,
			final String transactionDate, final Long locationId, final int tokenCode) {
		Query query = entityManager.createNativeQuery("call pro_common_get_max_sale_order_code"
				+ "(:transactionType, :transactionCode, :transactionDate, :locationId, :tokenCode)");
		query.setParameter("transactionType", transactionType);
		query.setParameter("transactionCode", transactionCode);
		query.setParameter("transactionDate", transactionDate);
		query.setParameter("locationId", locationId);
		query.setParameter("tokenCode", tokenCode);

		List<BigInteger> listMaxCode = query.getResultList();
		// When the procedure returns no rows, the result is an empty string rather than null.
		if (listMaxCode != null && !listMaxCode.isEmpty()) {
			Long maxCode = listMaxCode.get(0).longValue();
			String transactionCodeValue = transactionCode + "." + transactionDate + "." + tokenCode + ".";
			// Pads the number to at least five digits. For example, 7 becomes "00007" and 123
			// becomes "00123". Values of 10000 or more are appended unpadded, so 123456 stays six
			// digits long.
			if (maxCode < 10) {
				transactionCodeValue += "0000" + maxCode;
			} else {
				if (maxCode < 100) {
					transactionCodeValue += "000" + maxCode;
				} else {
					if (maxCode < 1000) {
						transactionCodeValue += "00" + maxCode;
					} else {
						if (maxCode < 10000) {
							transactionCodeValue += "0" + maxCode;
						} else {
							transactionCodeValue += maxCode;
						}
					}
				}
			} // if (maxCode < 10) else
			return transactionCodeValue;
		} // if ((listMaxCode != null) && (listMaxCode.isEmpty() == false))
		else {
			return "";
		}
	} // public String getNextSaleOrderCode(...)

	/**
	 * Saves an order, its details and its action logs in one transaction and returns the order id.
	 */
	@Override
	public BigInteger addCustomerOrder(Order order, List<OrderDetail> listDetail, List<ActionLog> listActionLog) {
		// Fills missing amounts before saving. Order.getAmount() and each detail's getAmount()
		// must be non-null, or the subtraction and addition below throw.
		if (order.getTaxAmount() == null) {
			order.setTaxAmount(new BigDecimal(0));
		}
		// tu dong dien gia truoc thue bang gia - thue
		if ((order.getPreTaxAmount() == null) || (order.getPreTaxAmount().doubleValue() == 0)) {
			order.setPreTaxAmount(order.getAmount().subtract(order.getTaxAmount()));
		}

		if ((listDetail != null) && (listDetail.size() > 0)) {
			for (OrderDetail detail : listDetail) {
				if (detail.getInvoiceReductionPercent() == null) {
					detail.setInvoiceReductionPercent(order.getReductionPercent());
				} // if (detail.getInvoiceReductionPercent() == null)

				// kiem tra va tu dong dien cac gia tri null
				if (detail.getTaxAmount() == null) {
					detail.setTaxAmount(new BigDecimal(0));
				}
				// tu dong dien gia sau thue bang gia truoc thue + thue
				if ((detail.getIncludeTaxAmount() == null) || (detail.getIncludeTaxAmount().doubleValue() == 0)) {
					detail.setIncludeTaxAmount(detail.getAmount().add(detail.getTaxAmount()));
				}
				if (detail.getTaxPercent() == null) {
					detail.setTaxPercent(new BigDecimal(0));
				}
			} // for (OrderDetail detail : listDetail)
		} // if ((listDetail != null) && (listDetail.size() > 0))

		BigInteger result = new BigInteger("0");
		try {
			// A null or zero id means a new row. The id is reset to null so persist lets the
			// generator assign it.
			if ((order.getOrderId() != null) && (BigInteger.ZERO.compareTo(order.getOrderId()) != 0)) // Update
			{
				entityManager.merge(order);
			} else // Insert
			{
				order.setOrderId(null);
				entityManager.persist(order);
			} // if ((order.getOrderId() != null) &&
				// (BigInteger.ZERO.compareTo(order.getOrderId()) != 0)) // Update

			result = order.getOrderId();
			// The temp copy is made after persist or merge, so it carries the order id. Order
			// fields are copied onto each detail before it is saved.
			OrderTemp orderTemp = createOrderTemp(order);
			entityManager.persist(orderTemp);

			if ((listDetail != null) && (listDetail.size() > 0)) {
				for (OrderDetail detail : listDetail) {
					detail.setOrderId(order.getOrderId());
					detail.setOrderCode(order.getOrderCode());
					detail.setOrderType(order.getOrderType());
					detail.setOrderName(order.getOrderName());
					detail.setEffectiveDate(order.getEffectiveDate());
					detail.setEffectiveTime(order.getEffectiveTime());
					detail.setDeliveryDate(order.getDeliveryDate());
					detail.setDeliveryUser(order.getDeliveryUser());
					detail.setDeliveryFullName(order.getDeliveryFullName());
					if ((detail.getOrderDetailId() != null)
							&& (BigInteger.ZERO.compareTo(detail.getOrderDetailId()) != 0)) // Update
					{
						entityManager.merge(detail);
						OrderDetailTemp detailTemp = createOrderDetailTemp(detail);
						entityManager.merge(detailTemp);
					} else // Insert
					{
						detail.setOrderDetailId(null);
						entityManager.persist(detail);
						OrderDetailTemp detailTemp = createOrderDetailTemp(detail);
						entityManager.persist(detailTemp);
					} // if ((detail.getOrderDetailId() != null) &&
						// (BigInteger.ZERO.compareTo(detail.getOrderDetailId()) != 0)) // Update
				} // for (OrderDetail detail : listDetail)
			} // if ((listDetail != null) && (listDetail.size() > 0))

			// them action log
			try {
				// Errors while saving action logs are caught and ignored, so they do not stop the
				// order save in this method.
				if ((listActionLog != null) && (listActionLog.size() > 0)) {
					for (ActionLog actionLog : listActionLog) {
						if ((actionLog.getActionLogId() != null)
								&& (!BigInteger.ZERO.equals(actionLog.getActionLogId()))) // Update
						{
							entityManager.merge(actionLog);
						} else // Insert
						{
							actionLog.setActionLogId(null);
							entityManager.persist(actionLog);
						} // if ((actionLog.getActionLogId() != null) &&
							// (!BigInteger.ZERO.equals(actionLog.getActionLogId())))// Update
					} // for (ActionLog actionLog : listActionLog)
				} // if ((listActionLog != null) && (listActionLog.size() > 0))
			} catch (Exception ex) {
			} // try ... catch

			entityManager.flush();

			return result;
		} catch (Exception e) {
			result = new BigInteger("-1");
			throw (new EJBException("OrdermanagerBean::AddCustomerOrder(3): Insert transaction failed due to:"
					+ e.getMessage(), e));
		}
	} // public BigInteger addCustomerOrder(Order order, List<OrderDetail>
		// listDetail, List<ActionLog>listActionLog)

	public String truncateWhenUTF8(String s, int maxBytes) {
		int b = 0;
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);

			// number of UTF-8 bytes needed for this char
			int skip = 0;
			int more;
			if (c <= 0x007f) {
				more = 1;
			} else if (c <= 0x07FF) {
				more = 2;
			} else if (c <= 0xd7ff) {
				more = 3;
			} else if (c <= 0xDFFF) {
				// surrogate area, consume next char as well
				more = 4;
				// A surrogate pair is counted once as 4 bytes, and the following low surrogate is
				// skipped. The cut is checked before advancing, so it never splits a pair.
				skip = 1;
			} else {
				more = 3;
			}

			// With maxBytes 0 or less, the result is an empty string.
			if (b + more > maxBytes) {
				return s.substring(0, i);
			}
			b += more;
			i += skip;
		}

		return s;
	}

	/**
	 * Like the three-argument save, but it also records payments, cash transactions, the POS
	 * session balance and the customer balance.
	 */
	@Override
	public BigInteger addCustomerOrder(Order order, List<OrderDetail> listDetail, List<InvoicePayment> listPayment,
			List<ActionLog> listActionLog) {
		if (order.getTaxAmount() == null) {
			order.setTaxAmount(new BigDecimal(0));
		}
		// tu dong dien gia truoc thue bang gia - thue
		if ((order.getPreTaxAmount() == null) || (order.getPreTaxAmount().doubleValue() == 0)) {
			order.setPreTaxAmount(order.getAmount().subtract(order.getTaxAmount()));
		}

		if ((listDetail != null) && (listDetail.size() > 0)) {
			for (OrderDetail detail : listDetail) {
				if (detail.getInvoiceReductionPercent() == null) {
					detail.setInvoiceReductionPercent(order.getReductionPercent());
				} // if (detail.getInvoiceReductionPercent() == null)

				// kiem tra va tu dong dien cac gia tri null
				if (detail.getTaxAmount() == null) {
					detail.setTaxAmount(new BigDecimal(0));
				}
				// tu dong dien gia sau thue bang gia truoc thue + thue
				if ((detail.getIncludeTaxAmount() == null) || (detail.getIncludeTaxAmount().doubleValue() == 0)) {
					detail.setIncludeTaxAmount(detail.getAmount().add(detail.getTaxAmount()));
				}
				if (detail.getTaxPercent() == null) {
					detail.setTaxPercent(new BigDecimal(0));
				}
			} // for (OrderDetail detail : listDetail)
		} // if ((listDetail != null) && (listDetail.size() > 0))

		BigInteger result = new BigInteger("0");
		try {
			// Here only a null id means insert. A zero order id goes to merge, unlike the
			// three-argument method.
			if (order.getDescription() != null) {
				order.setDescription(this.toValid3ByteUTF8String(order.getDescription()));
			}
			if (order.getOrderId() == null) {
				entityManager.persist(order);
			} else {
				entityManager.merge(order);
			}
			result = order.getOrderId();
			OrderTemp orderTemp = createOrderTemp(order);
			entityManager.persist(orderTemp);
			// Flushes so the order and its id are written before the details that refer to it.
			entityManager.flush();

			if ((listDetail != null) && (listDetail.size() > 0)) {
				for (OrderDetail detail : listDetail) {
					detail.setOrderId(order.getOrderId());
					detail.setOrderCode(order.getOrderCode());
					detail.setOrderType(order.getOrderType());
					detail.setOrderName(order.getOrderName());
					detail.setEffectiveDate(order.getEffectiveDate());
					detail.setEffectiveTime(order.getEffectiveTime());
					detail.setDeliveryDate(order.getDeliveryDate());
					detail.setDeliveryUser(order.getDeliveryUser());
					detail.setDeliveryFullName(order.getDeliveryFullName());
					// The detail description is reduced to 3-byte UTF-8 characters and capped at
					// 500 bytes. If that processing throws, the description becomes empty so the
					// detail is still saved.
					try {
						String sDescription = detail.getDescription();
						if (sDescription != null) {
							sDescription = this.toValid3ByteUTF8String(sDescription);
							sDescription = this.truncateWhenUTF8(sDescription, 500);
							detail.setDescription(sDescription);
						}
					} catch (Exception ex) {
						logger.error("ERROR process order detail description - " + detail.getDescription());
						detail.setDescription("");
					}
					if ((detail.getOrderDetailId() != null)
							&& (BigInteger.ZERO.compareTo(detail.getOrderDetailId()) != 0)) // Update
					{
						entityManager.merge(detail);
						OrderDetailTemp detailTemp = createOrderDetailTemp(detail);
						entityManager.merge(detailTemp);
					} else // Insert
					{
						detail.setOrderDetailId(null);
						entityManager.persist(detail);
						OrderDetailTemp detailTemp = createOrderDetailTemp(detail);
						entityManager.persist(detailTemp);
					} // if ((detail.getOrderDetailId() != null) &&
						// (BigInteger.ZERO.compareTo(detail.getOrderDetailId()) != 0)) // Update

					entityManager.flush();
				} // for (OrderDetail detail : listDetail)
			} // if ((listDetail != null) && (listDetail.size() > 0))

			if ((listPayment != null) && (listPayment.size() > 0)) {
				for (InvoicePayment invoicePayment : listPayment) {
					// Only payments with an amount above zero are saved and booked as cash.
					// getAmount() must be non-null.
					if (invoicePayment.getAmount().doubleValue() > 0) {
						invoicePayment.setInvoiceId(order.getOrderId());
						// Tu them vao khi ghi hoa don
						try {
							// Gives the payment an id built from the order's account number before
							// saving. When that succeeds, the branch below takes the merge path.
							// If UID creation throws, the id stays null or zero and the payment is
							// persisted.
							if ((invoicePayment.getInvoicePaymentId() == null)
									|| (BigInteger.ZERO.equals(invoicePayment.getInvoicePaymentId()))) {
								String uid = this.generateUID(order.getAccountNo());
								invoicePayment.setInvoicePaymentId(new BigInteger(uid));
							}
						} catch (Exception ex) {
						} // try ... catch
						// Ghi nhan
						if ((invoicePayment.getInvoicePaymentId() != null)
								&& (!BigInteger.ZERO.equals(invoicePayment.getInvoicePaymentId()))) // Update
						{
							entityManager.merge(invoicePayment);
							entityManager.flush();
						} else // Insert
						{
							invoicePayment.setInvoicePaymentId(null);
							entityManager.persist(invoicePayment);
							entityManager.flush();
						} // if ((invoicePayment.getInvoicePaymentId() != null) &&
							// (!BigInteger.ZERO.equals(invoicePayment.getInvoicePaymentId())))// Update

						// Tinh toan phan ghi so giao dich
						String type = "26";
						if ("1".equals(invoicePayment.getPaymentType())) {
							type = "26";
						} else if ("2".equals(invoicePayment.getPaymentType())) {
							type = "27";
						} else if ("3".equals(invoicePayment.getPaymentType())) {
							type = "28";
						} else if ("4".equals(invoicePayment.getPaymentType())) {
							type = "29";
						} else if ("5".equals(invoicePayment.getPaymentType())) {
							type = "30";
						}
						TransactionType transType = this.getTransactionTypeByTransactionType(type);
						// Each payment produces one cash receipt. The receive amount equals the
						// payment amount and the issue amount is zero.
						CashTransaction cashTrans = new CashTransaction();
						cashTrans.setTransactionCode(transType.getTransactionCode());
						cashTrans.setRefTransactionId(order.getOrderId());
						cashTrans.setRefTransactionCode(order.getOrderCode());
						cashTrans.setTransactionType(transType.getTransactionType());
						cashTrans.setTransactionName(transType.getTransactionName());
						cashTrans.setTransactionDescription(transType.getTransactionName());
						cashTrans.setGroupCode(transType.getGroupCode());
						cashTrans.setCashType(transType.getCashType());
						cashTrans.setPaymentType(transType.getPaymentType());
						cashTrans.setReceiveIssue(transType.getCashReceiveIssue());
						cashTrans.setLocationId(invoicePayment.getLocationId());
						cashTrans.setLocationName(invoicePayment.getLocationName());
						cashTrans.setLocationId(invoicePayment.getLocationId());
						cashTrans.setLocationName(invoicePayment.getLocationName());
						cashTrans.setCustomerId(invoicePayment.getCustomerId());
						cashTrans.setCustomerName(invoicePayment.getCustomerName());
						cashTrans.setCustomerCategoryId(invoicePayment.getCustomerCategoryId());
						cashTrans.setCustomerCategoryName(invoicePayment.getCustomerCategoryName());
						cashTrans.setCardId(invoicePayment.getCardId());
						cashTrans.setCardCode(invoicePayment.getCardCode());
						cashTrans.setCardHolderName(invoicePayment.getCardHolderName());
						cashTrans.setAmount(invoicePayment.getAmount());
						cashTrans.setReceiveAmount(invoicePayment.getAmount());
						cashTrans.setIssueAmount(new BigDecimal(0));
						cashTrans.setTransactionDate(invoicePayment.getPaymentDate());
						cashTrans.setTransactionUser(invoicePayment.getPaymentUser());
						cashTrans.setDispStatus("1");
						cashTrans.setDescription(invoicePayment.getDescription());
						cashTrans.setAccountId(invoicePayment.getAccountId());
						cashTrans.setAccountNo(invoicePayment.getAccountNo());
						cashTrans.setRegUser(invoicePayment.getRegUser());
						cashTrans.setRegDttm(invoicePayment.getRegDttm());
						entityManager.persist(cashTrans);
						entityManager.flush();
					} // if (invoicePayment.getAmount().doubleValue() > 0)
				} // for (InvoicePayment invoicePayment : listPayment)
			} // if ((listPayment != null) && (listPayment.size() > 0))
				// cap nhat thong tin ban hang cua pos
				// truy van kiem tra xem co kiem tra session hay ko
			boolean startSession = false;// mac dinh la ko
			// tim cac thong tin cau hinh cua location hien hanh
			Long Id = order.getLocationId();
			// locationId must be non-null, or toString throws. A failure in this query aborts the
			// whole save.
			String sql = "select param_name, param_value from tbl_system_params where location_id = " + Id.toString();
			Query _query = entityManager.createNativeQuery(sql);
			List _list = null;
			try {
				_list = _query.getResultList();
			} catch (Exception e) {
				result = new BigInteger("-1");
				throw (new EJBException("ERROR:" + sql + "\n" + e.getMessage() + "\n", e));
			}// end catch
			if ((_list != null) && (!_list.isEmpty())) {
				for (Object res : _list) {
					Object[] arr = (Object[]) res;
					String parameName = (String) arr[0];
					String paramValue = (String) arr[1];
					// --> neu co kiem tra phien thi moi tien hanh ghi thong tin ban hang cua nhan
					// vien
					if ("SP_START_SESSION".equals(parameName) && ("1".equals(paramValue))) {
						startSession = true;
					} // end if
				}// end for
			} // end if
			Map<Criteria, Object> parameters = new HashMap<Criteria, Object>();
			if (startSession) {
				// lay thong tin bang ghi PosBalance
				parameters.put(new Criteria("accountId", "="), order.getAccountId());
				parameters.put(new Criteria("userName", "="), order.getOrderUser());
				parameters.put(new Criteria("locationId", "="), order.getLocationId());
				parameters.put(new Criteria("posSessionStatus", "="), "1");
				// Only the first open session row found for this account, user and location is
				// updated. Its payment totals and the order's totals must be non-null.
				List<PosBalance> listPosBalance = getAllObject(PosBalance.class, parameters);
				PosBalance posBalance = null;
				if ((listPosBalance != null) && (!listPosBalance.isEmpty())) {
					posBalance = listPosBalance.get(0);
					// cap nhat so tien
					posBalance.setPaymentByCash(posBalance.getPaymentByCash().add(order.getCashAmount()));
					posBalance.setPaymentByBank(posBalance.getPaymentByBank().add(order.getPaymentByBank()));
					posBalance.setPaymentByPrepaid(posBalance.getPaymentByPrepaid().add(order.getPaymentByPrepaid()));
					posBalance.setPaymentByVoucher(posBalance.getPaymentByVoucher().add(order.getPaymentByVoucher()));
					// xu ly them so tien khach hang nop
					posBalance.setCustomerDepositAmount(posBalance.getCustomerDepositAmount().add(order.getCashAmount()));
					// cap nhat
					entityManager.merge(posBalance);
				}// end if
			} // end if(startSession)
			// luu thong tin so du tai khoan khach hang
			parameters = new HashMap<Criteria, Object>();
			parameters.put(new Criteria("customerId", "="), order.getCustomerId());
			parameters.put(new Criteria("accountId", "="), order.getAccountId());
			parameters.put(new Criteria("locationId", "="), order.getLocationId());
			parameters.put(new Criteria("balanceStatus", "="), "1");
			// Only the first active balance row for this customer, account and location is used.
			// If none exists, no balance is changed.
			List<CustomerBalance> listCustomerBalance = getAllObject(CustomerBalance.class, parameters);
			CustomerBalance customerBalance = null;
			if ((listCustomerBalance != null) && (!listCustomerBalance.isEmpty())) {
				customerBalance = listCustomerBalance.get(0);
				double balanceAmount = customerBalance.getBalanceAmount().doubleValue();
				double loanAmount = customerBalance.getLoanAmount().doubleValue();
				// The pay amount first reduces any loan, and the remainder is added to the
				// balance. For example, with loan 50 and pay 80, the loan becomes 0 and the
				// balance grows by 30. With loan 50 and pay 20, the loan becomes 30 and the
				// balance is unchanged.
				double _loanAmount = order.getPayAmount().doubleValue(); // tinh bang gia tri truyen vao
				// Neu loanAmount > 0 thi tru no; nguoc lai cong vao so du
				if (loanAmount > 0) {
					if (_loanAmount >= loanAmount) {
						balanceAmount += (_loanAmount - loanAmount);
						loanAmount = 0;
					} else {
						loanAmount -= _loanAmount;
					}
				} else {
					balanceAmount += _loanAmount; // tinh lai balance
				}
				// The values pass through double before becoming BigDecimal again.
				customerBalance.setBalanceAmount(new BigDecimal(balanceAmount));
				customerBalance.setLoanAmount(new BigDecimal(loanAmount));
				// Cap nhat
				entityManager.merge(customerBalance);
			}
			// them action log
			try {
				// Action log errors are printed and ignored here, so they do not abort the sale.
				if ((listActionLog != null) && (listActionLog.size() > 0)) {
					for (ActionLog actionLog : listActionLog) {
						if ((actionLog.getActionLogId() != null) && (!BigInteger.ZERO.equals(actionLog.getActionLogId()))) // Update
						{
							entityManager.merge(actionLog);
						} else // Insert
						{
							actionLog.setActionLogId(null);
							entityManager.persist(actionLog);
						} // if ((actionLog.getActionLogId() != null) &&
							// (!BigInteger.ZERO.equals(actionLog.getActionLogId())))// Update
					} // for (ActionLog actionLog : listActionLog)
				} // if ((listActionLog != null) && (listActionLog.size() > 0))
			} catch (Exception ex) {
				ex.printStackTrace();
			} // try ... catch
			entityManager.flush();

			return result;
		} catch (Exception e) {
			result = new BigInteger("-1");
			throw (new EJBException("OrdermanagerBean::AddCustomerOrder(4): Insert transaction failed due to:"
					+ e.getMessage(), e));
		}
	} // public BigInteger addCustomerOrder(Order order, List<OrderDetail>
		// listDetail, List<InvoicePayment> listPayment, List<ActionLog> listActionLog)

	@Override
	public long addActionLog(List<ActionLog> listActionLog) {
		long result = 0;
		try {

			if ((listActionLog != null) && (listActionLog.size() > 0)) {
				for (ActionLog actionLog : listActionLog) {
					if ((actionLog.getActionLogId() != null) && (!BigInteger.ZERO.equals(actionLog.getActionLogId()))) // Update
					{
						entityManager.merge(actionLog);
					} else // Insert
					{
						actionLog.setActionLogId(null);
						entityManager.persist(actionLog);
					} // if ((actionLog.getActionLogId() != null) &&
						// (!BigInteger.ZERO.equals(actionLog.getActionLogId())))// Update
				} // for (ActionLog actionLog : listActionLog)
			} // if ((listActionLog != null) && (listActionLog.size() > 0))
			entityManager.flush();
			return result;
		} catch (Exception e) {
			result = -1;
			throw (new EJBException("OrdermanagerBean::AddActionLog(): Insert transaction failed due to:"
					+ e.getMessage(), e));
		}
	} // public long addActionLog(List<ActionLog> listActionLog)
}
