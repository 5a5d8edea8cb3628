/*
 * Saves, updates, cancels and queries sales orders as a stateless EJB, working through the
 * inherited entityManager. Each order header and line also has a mirror row, OrderTemp and
 * OrderDetailTemp, built by createOrderTemp and createOrderDetailTemp. Writes keep both copies in
 * step, and getOrder, getOrderByCode and getOrderDetails read the mirror first. The save, update
 * and confirm methods fill tax defaults, upsert the header and reconcile lines against the stored
 * ones. They then adjust invoice payments, cash and prepaid transactions and the customer balance,
 * and failures of the main steps become EJBException. Search and summary methods append one clause
 * per non-empty filter and bind the matching parameters under identical conditions.
 */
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
import ez.store.middlebusiness.ejb.entity.Customer;
import ez.store.middlebusiness.ejb.entity.ProductBalance;
import java.util.ArrayList;
import ez.store.middlebusiness.ejb.entity.OrderDetailTax;
import java.util.Date;
import ez.store.middlebusiness.dto.OrderDTO;
import ez.utils.string.StringUtils;
import ez.store.middlebusiness.ejb.entity.vo.ViewCustomer;
import ez.store.middlebusiness.dto.OrderDetailDTO;
import ez.store.middlebusiness.ejb.entity.OrderCode;
import ez.store.middlebusiness.ejb.entity.CustomerOrderAddress;
import ez.store.middlebusiness.ejb.entity.OrderAddress;
import ez.store.middlebusiness.ejb.entity.OrderDelivery;
import java.util.Iterator;
import javax.persistence.TypedQuery;

/**
 * Stateless with only a local view, so callers reach it through IOrderManager and any pooled
 * instance may serve a call. Apart from the static logger, the class declares no fields, so
 * nothing carries over from one call to the next.
 */
@Stateless
@Local(IOrderManager.class)
public class OrderManagerBean extends BaseMiddleManagerBean implements IOrderManager {
	/**
	 * The logger is written to only when a line description cannot be sanitised or truncated while
	 * saving through the four-argument addCustomerOrder.
	 */
	private static final Logger logger = LoggerFactory.getLogger(OrderManagerBean.class);

	/**
	 * Builds the next sale order code from the number that the stored procedure
	 * pro_common_get_max_sale_order_code returns for the given type, code, date text, location and
	 * token. The returned number is used as it comes back, with no increment done in Java.
	 */
	@Override
	public String getNextSaleOrderCode(final String transactionType, final String transactionCode,
			final String transactionDate, final Long locationId, final int tokenCode) {
		// A native call with named parameters. The result is expected to hold a single numeric
		// column, which is read below as BigInteger.
		Query query = entityManager.createNativeQuery("call pro_common_get_max_sale_order_code"
				+ "(:transactionType, :transactionCode, :transactionDate, :locationId, :tokenCode)");
		query.setParameter("transactionType", transactionType);
		query.setParameter("transactionCode", transactionCode);
		query.setParameter("transactionDate", transactionDate);
		query.setParameter("locationId", locationId);
		query.setParameter("tokenCode", tokenCode);

		// Only the first row is used. A null or empty result skips the formatting and returns an
		// empty string instead of a code.
		List<BigInteger> listMaxCode = query.getResultList();
		if (listMaxCode != null && !listMaxCode.isEmpty()) {
			Long maxCode = listMaxCode.get(0).longValue();
			// The prefix joins transactionCode, transactionDate and tokenCode with dots and ends
			// with a dot, so T, D and 3 give "T.D.3.".
			String transactionCodeValue = transactionCode + "." + transactionDate + "." + tokenCode + ".";
			// Left-pads the number with zeros to five digits: 7 gives "00007", 42 gives "00042"
			// and 9999 gives "09999". From 10000 on the number is appended unpadded, so 123456
			// stays six digits. Example: prefix "T.D.3." and 42 yield "T.D.3.00042".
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
			// Callers get "" rather than null when the procedure returns no row, so they must test
			// for the empty string.
			return "";
		}
	} // public String getNextSaleOrderCode(...)

	/**
	 * Saves an order with its lines and action logs, without touching payments, cash transactions
	 * or balances. Returns the order id, or throws EJBException when a persistence step fails. The
	 * header and every line are each written twice: once as themselves and once as their mirror
	 * copies.
	 */
	@Override
	public BigInteger addCustomerOrder(Order order, List<OrderDetail> listDetail, List<ActionLog> listActionLog) {
		// These defaults run before the try block, so a null amount on the order or on a line
		// fails here with a plain NullPointerException rather than the EJBException built below.
		if (order.getTaxAmount() == null) {
			order.setTaxAmount(new BigDecimal(0));
		}
		// tu dong dien gia truoc thue bang gia - thue
		if ((order.getPreTaxAmount() == null) || (order.getPreTaxAmount().doubleValue() == 0)) {
			// Pre-tax amount is derived only when it is missing or zero: amount 110 with tax 10
			// gives 100. A non-zero value supplied by the caller is kept as it is.
			order.setPreTaxAmount(order.getAmount().subtract(order.getTaxAmount()));
		}

		// Per-line defaults are filled in this loop. A line without its own invoice reduction
		// percent takes the header's reduction percent, a missing tax becomes zero, and the
		// include-tax amount becomes amount + tax when it is missing or zero, so amount 50 with
		// tax 5 gives 55.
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
				// Tax percent defaults to zero so the mirror copy and the reports never read a
				// null percent.
				if (detail.getTaxPercent() == null) {
					detail.setTaxPercent(new BigDecimal(0));
				}
			} // for (OrderDetail detail : listDetail)
		} // if ((listDetail != null) && (listDetail.size() > 0))

		BigInteger result = new BigInteger("0");
		try {
			// A null or zero id means a new order. Zero is cleared to null before persist so the
			// id generator supplies the key; any other id is merged as an update of the stored
			// row.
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
			// result has just taken the order id as it stands after persist or merge. The mirror
			// copy is persisted on both paths, the update path included, and it carries the same
			// orderId as the header.
			OrderTemp orderTemp = createOrderTemp(order);
			entityManager.persist(orderTemp);

			// A null or empty listDetail simply saves a header with no lines.
			if ((listDetail != null) && (listDetail.size() > 0)) {
				for (OrderDetail detail : listDetail) {
					// Header fields are copied onto each line before the line and its mirror are
					// written. This lets line rows be filtered on order code, type, dates and
					// delivery user without joining the header.
					detail.setOrderId(order.getOrderId());
					detail.setOrderCode(order.getOrderCode());
					detail.setOrderType(order.getOrderType());
					detail.setOrderName(order.getOrderName());
					detail.setEffectiveDate(order.getEffectiveDate());
					detail.setEffectiveTime(order.getEffectiveTime());
					detail.setDeliveryDate(order.getDeliveryDate());
					detail.setDeliveryUser(order.getDeliveryUser());
					detail.setDeliveryFullName(order.getDeliveryFullName());
					// Lines follow the same null-or-zero rule as the header: a real id merges the
					// line and its mirror. Otherwise the id is cleared and both rows are
					// persisted. The mirror is built after persist, so it copies whatever id the
					// persist has assigned.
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
				// Action logs use the same null-or-zero test on actionLogId. An exception inside
				// this inner try is caught and not rethrown, so a log error does not reach the
				// outer catch.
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

			// One flush pushes the header, the lines, the mirrors and the logs to the database.
			// Constraint errors therefore surface here and are wrapped by the catch below.
			entityManager.flush();

			return result;
		} catch (Exception e) {
			// The EJBException carries the original cause. Being a system exception, it makes the
			// container roll back the transaction, so nothing written above is committed.
			result = new BigInteger("-1");
			throw (new EJBException("OrdermanagerBean::AddCustomerOrder(3): Insert transaction failed due to:"
					+ e.getMessage(), e));
		}
	} // public BigInteger addCustomerOrder(Order order, List<OrderDetail>
		// listDetail, List<ActionLog>listActionLog)

	public String truncateWhenUTF8(String s, int maxBytes) {
		// Returns the longest prefix of s whose UTF-8 form fits in maxBytes, counting bytes per
		// char without encoding anything. b is the running byte count, and the first char that
		// would push it past maxBytes ends the scan. Example: "aé€" with maxBytes 5 counts 1, then
		// 2 for a total of 3. The € needs 3 more, which makes 6 > 5, so "aé" is returned.
		int b = 0;
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);

			// number of UTF-8 bytes needed for this char
			int skip = 0;
			int more;
			// Byte widths follow UTF-8: chars up to U+007F take 1 byte, chars up to U+07FF take 2
			// bytes, and the rest of the Basic Multilingual Plane takes 3 bytes.
			if (c <= 0x007f) {
				more = 1;
			} else if (c <= 0x07FF) {
				more = 2;
			} else if (c <= 0xd7ff) {
				more = 3;
			} else if (c <= 0xDFFF) {
				// surrogate area, consume next char as well
				more = 4;
				// A surrogate char starts a pair that encodes as 4 bytes. skip makes the loop step
				// over the second half, and the size check runs before the step, so a cut never
				// falls between the two halves of a pair.
				skip = 1;
			} else {
				more = 3;
			}

			// With maxBytes 0 the result is "". A string that fits entirely is returned as the
			// same object, unchanged.
			if (b + more > maxBytes) {
				return s.substring(0, i);
			}
			b += more;
			i += skip;
		}

		return s;
	}

	/**
	 * Saves an order with lines, payments and logs, and records one cash transaction per positive
	 * payment. It also adds the order's amounts to the open POS session when the location enables
	 * sessions, and applies payAmount to the customer's balance. Returns the order id; failures of
	 * the main steps become EJBException.
	 */
	@Override
	public BigInteger addCustomerOrder(Order order, List<OrderDetail> listDetail, List<InvoicePayment> listPayment,
			List<ActionLog> listActionLog) {
		// Same tax defaults as the three-argument overload, applied before the try. Pre-tax
		// becomes amount - tax when missing or zero, and each line gets inherited reduction
		// percent, zero tax, amount + tax and zero tax percent where they are missing.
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
			// The description first passes through toValid3ByteUTF8String, which replaces any code
			// point above U+FFFF, such as a four-byte emoji, with U+FFFD.
			if (order.getDescription() != null) {
				order.setDescription(this.toValid3ByteUTF8String(order.getDescription()));
			}
			// Unlike the three-argument overload, only a null id means insert here; a zero id goes
			// to merge.
			if (order.getOrderId() == null) {
				entityManager.persist(order);
			} else {
				entityManager.merge(order);
			}
			// result is read right after the write and is returned unchanged unless a later step
			// throws.
			result = order.getOrderId();
			OrderTemp orderTemp = createOrderTemp(order);
			entityManager.persist(orderTemp);
			// Flushing right after the header and its mirror runs their inserts before any line is
			// handled, so a header error stops the method before lines are touched.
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
					// Each line description is sanitised and then cut to 500 UTF-8 bytes.
					// Sanitising leaves no surrogate pairs, so the truncation counts at most 3
					// bytes for almost every char. If either step throws, the error is logged and
					// the description is blanked, so the line is still saved.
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

			// Only payments with a positive amount are stored, and each one is linked to the order
			// through invoiceId. Zero or negative rows are skipped entirely and get no cash
			// transaction. getAmount() must not be null.
			if ((listPayment != null) && (listPayment.size() > 0)) {
				for (InvoicePayment invoicePayment : listPayment) {
					if (invoicePayment.getAmount().doubleValue() > 0) {
						invoicePayment.setInvoiceId(order.getOrderId());
						// Tu them vao khi ghi hoa don
						try {
							// A missing or zero payment id is replaced by generateUID(accountNo)
							// parsed as a BigInteger. If that call or the parse throws, the
							// exception is dropped and the id stays as it was. The row then falls
							// to the insert branch below with a cleared id.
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
							// With a generated id in place, the row normally takes this merge
							// branch. Merging an entity whose id is not yet stored inserts it.
							// Each payment is flushed on its own.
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
						// The payment type picks the transaction type code: "1" gives "26", "2"
						// gives "27", "3" gives "28", "4" gives "29" and "5" gives "30". Any other
						// value keeps the default "26".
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
						// The TransactionType row supplies the code, name, group, cash type,
						// payment type and receive/issue flag of the cash entry. If the lookup
						// returns null, the next line throws and the outer catch turns that into
						// EJBException.
						TransactionType transType = this.getTransactionTypeByTransactionType(type);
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
						// The cash entry records the payment as money received: amount and
						// receiveAmount both equal the payment amount and issueAmount is zero. It
						// is linked back to the order through refTransactionId and
						// refTransactionCode. The update, cancel and delete methods use those two
						// fields to find it.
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
			// Reads the location's system parameters to decide whether POS sessions are in use.
			// The location id is concatenated into the SQL text, so order.getLocationId() must not
			// be null.
			String sql = "select param_name, param_value from tbl_system_params where location_id = " + Id.toString();
			Query _query = entityManager.createNativeQuery(sql);
			List _list = null;
			try {
				// A failure here is wrapped with the SQL text in its message. The outer catch then
				// wraps that EJBException a second time.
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
						// Sessions count as enabled when any row named SP_START_SESSION has the
						// value "1"; all other parameter rows are ignored.
						startSession = true;
					} // end if
				}// end for
			} // end if
			Map<Criteria, Object> parameters = new HashMap<Criteria, Object>();
			// With sessions enabled, the first PosBalance for this account, order user and
			// location with posSessionStatus "1" receives the order's amounts. cashAmount is added
			// to both paymentByCash and customerDepositAmount, and the bank, prepaid and voucher
			// totals get their matching order amounts. When no open session matches, nothing
			// changes.
			if (startSession) {
				// lay thong tin bang ghi PosBalance
				parameters.put(new Criteria("accountId", "="), order.getAccountId());
				parameters.put(new Criteria("userName", "="), order.getOrderUser());
				parameters.put(new Criteria("locationId", "="), order.getLocationId());
				parameters.put(new Criteria("posSessionStatus", "="), "1");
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
			// The customer's balance row is the first CustomerBalance for this customer, account
			// and location with balanceStatus "1". When none exists, the whole balance step is
			// skipped.
			parameters.put(new Criteria("customerId", "="), order.getCustomerId());
			parameters.put(new Criteria("accountId", "="), order.getAccountId());
			parameters.put(new Criteria("locationId", "="), order.getLocationId());
			parameters.put(new Criteria("balanceStatus", "="), "1");
			List<CustomerBalance> listCustomerBalance = getAllObject(CustomerBalance.class, parameters);
			CustomerBalance customerBalance = null;
			if ((listCustomerBalance != null) && (!listCustomerBalance.isEmpty())) {
				customerBalance = listCustomerBalance.get(0);
				double balanceAmount = customerBalance.getBalanceAmount().doubleValue();
				double loanAmount = customerBalance.getLoanAmount().doubleValue();
				// payAmount first pays down an outstanding loan, and any excess goes to the
				// balance. Loan 100 and pay 150 give loan 0 and balance +50. Loan 100 and pay 30
				// give loan 70 with the balance unchanged. With no loan, the whole 30 is added to
				// the balance.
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
				// The adjusted values are written back as BigDecimal built from the double
				// results, and the managed row is merged.
				customerBalance.setBalanceAmount(new BigDecimal(balanceAmount));
				customerBalance.setLoanAmount(new BigDecimal(loanAmount));
				// Cap nhat
				entityManager.merge(customerBalance);
			}
			// them action log
			try {
				// Logs are saved last: null or zero ids are inserted, other ids are merged. An
				// exception inside this try is printed to standard error and not rethrown.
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
			// The final flush writes the balance and session merges and the logs; errors here
			// still reach the outer catch.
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
		// Saves action logs on their own: null or zero ids are inserted with the id cleared, other
		// ids are merged, and everything is flushed. On success it returns 0; a failure becomes
		// EJBException.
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

	/**
	 * Re-saves an existing order and its lines, keeping the stored line set in step with
	 * listDetail; payments and balances are not touched. listDetail is iterated below without a
	 * null check, so it must not be null.
	 */
	@SuppressWarnings("unchecked")
	@Override
	public BigInteger paymentCustomerOrder(Order order, List<OrderDetail> listDetail, BigInteger invoiceId, List<ActionLog> listActionLog) {
		// Same tax defaults as the save methods. Null tax becomes zero, pre-tax becomes amount -
		// tax when null or zero, and each line gets the header reduction percent, zero tax, amount
		// + tax and zero tax percent where those are missing.
		if(order.getTaxAmount() == null)
			order.setTaxAmount(new BigDecimal(0));
		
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
			// Reads the stored lines before anything is merged. getOrderDetails returns the mirror
			// rows when any exist, else the real ones, so the ids compared below reflect the state
			// saved before this call.
			List<OrderDetail> listCurrentDetail = this.getOrderDetails(order.getAccountId(), order.getLocationId(), order.getOrderId());
			List<BigInteger> storeDetailIds = new ArrayList<BigInteger>();
			
			// The order is merged on the assumption that its id exists. Its mirror is merged as
			// well, and merging a mirror whose id has no row yet inserts it.
			entityManager.merge(order);
			
			OrderTemp orderTemp = createOrderTemp(order);
			entityManager.merge(orderTemp);
			
			for(OrderDetail detail: listDetail) {
				// Only a null line id means a new line here. Such a line gets the header fields
				// and is persisted together with a new mirror.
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
					// An existing line's id is recorded only when it matches a stored line, and
					// the line is merged either way. The recorded ids decide which stored lines
					// survive the cleanup below.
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
			
			// Stored lines whose id is absent from the recorded set are removed from both tables
			// with bulk JPQL deletes. Example: stored ids 1, 2 and 3 with incoming ids 1 and 3
			// plus a new line keep 1 and 3, delete 2 and add the new line.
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
			
            // Logs are persisted as new rows here, with no merge branch. An exception inside this
            // try is caught and the method carries on.
            try {
                if (listActionLog != null && listActionLog.size() > 0) {
                    for (ActionLog actionLog : listActionLog) {
                        entityManager.persist(actionLog);
                    }
                }
            } catch (Exception e) {
                result = new BigInteger("-1");
            }
			
			// result is set to the order id before the flush, so a flush failure still ends in the
			// catch and an EJBException.
			result = order.getOrderId();
			
			entityManager.flush();
		} catch(Exception e) {
			result = new BigInteger("-1");

			throw new EJBException("update transaction failed due to:" + e.getMessage(), e);
		}
		
		return result;
	}
	
	/**
	 * Updates an edited order. It saves product balances, recomputes the paid total for the
	 * payment type when the order total fell, and reconciles the lines. It then corrects the
	 * invoice payment, prepaid card, cash transactions and customer balances when the customer or
	 * the paid amount changed. Returns the order id.
	 */
	@Override
	public BigInteger updateCustomerOrder(Order order, List<OrderDetail> listDetail, List<ActionLog> listActionLog, List<ProductBalance> lstProductBalance) {
		// Product balances are merged first and outside the try, so their failures do not carry
		// this method's EJBException message.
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
			// The stored lines are read first. The customer id on the first stored line stands for
			// the order's customer before this edit and drives the balance correction at the end.
			List<OrderDetail> listCurrentDetail = this.getOrderDetails(order.getAccountId(), order.getLocationId(), order.getOrderId());
			if(listCurrentDetail != null && listCurrentDetail.size() > 0)
				oldCustomerId = listCurrentDetail.get(0).getCustomerId();

			List<BigInteger> storeDetailIds = new ArrayList<BigInteger>();
			
			if(order.getDescription() != null) {
				order.setDescription(toValid3ByteUTF8String(order.getDescription()));
			}
			
			// The stored order is fetched by id so its amounts can be compared. If no order
			// matches, get(0) throws and the catch turns that into EJBException.
			Map<Criteria, Object> param = new HashMap<Criteria, Object>();
			param.put(new Criteria("orderId", "="), order.getOrderId());
			Order oldOrder = (ez.store.middlebusiness.ejb.entity.Order) this.getAllObject(Order.class, param).get(0);
			
			// When the new amount is below the stored one and changeAmount is non-zero, the paid
			// total of the order's payment type becomes the stored total minus changeAmount.
			// Example: stored amount 200 paid as cash 200, new amount 150 with change 50, gives
			// paymentByCash 150. Payment types other than "1" to "4" are left alone.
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
			
			// merge copies the edited order onto the stored row. The mirror is then rebuilt from
			// the order and merged as well.
			entityManager.merge(order);
			
			OrderTemp orderTemp = createOrderTemp(order);
			entityManager.merge(orderTemp);
			
			for(OrderDetail detail : listDetail) {
				// A line whose id is non-null and non-zero is existing: its id is recorded when it
				// matches a stored line, its description is sanitised, and it is merged together
				// with its mirror.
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
					// Other lines are new. Each gets a cleared id, a sanitised description and the
					// header fields before it and its mirror are persisted.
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
			
			// Stored lines that no incoming line kept are removed from both the line table and the
			// mirror table.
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
			// Payments are found by invoiceCode equal to the order code within the same account
			// and location. Only the first match is adjusted below.
			sql += " and (";
			sql += "invoiceCode = :orderCode";
			sql += ")";
			Query query = entityManager.createQuery(sql);
			query.setParameter("accountId", order.getAccountId());
			query.setParameter("locationId", order.getLocationId());
			query.setParameter("orderCode", order.getOrderCode());
			List<InvoicePayment> lstInvoicePayment = query.getResultList();
			
			// payAmount is the order's new paid total. It is read in every case, so it must not be
			// null even when the order has no payment row.
			double payAmount = order.getPayAmount().doubleValue();
			double oldPayAmount = 0, newPayAmount = 0;
			
			if(lstInvoicePayment != null && lstInvoicePayment.size() > 0) {
				// The new payment amount is the smaller of the stored payment and payAmount, so an
				// edit can lower a payment but never raise it. Stored 120 with payAmount 80 gives
				// 80; stored 120 with payAmount 150 keeps 120. With no payment row, both old and
				// new stay 0.
				InvoicePayment p = lstInvoicePayment.get(0);
				oldPayAmount += p.getAmount().doubleValue();
				p.setCustomerId(order.getCustomerId());
				p.setCustomerCode(order.getCustomerCode());
				p.setCustomerName(order.getCustomerName());
				p.setCustomerCategoryId(order.getCustomerCategoryId());
				p.setCustomerCategoryName(order.getCustomerCategoryName());
				
				if(oldPayAmount > payAmount) {
					newPayAmount = payAmount;
				} else {
					newPayAmount = oldPayAmount;
				}
				
				// Amount and receiveAmount are set to the same capped value, and the payment's
				// customer fields follow the order.
				p.setAmount(new BigDecimal(newPayAmount));
				p.setReceiveAmount(p.getAmount());
				
				// A payment row whose id is null or zero is inserted with a cleared id; otherwise
				// it is merged.
				if(p.getInvoicePaymentId() != null && !BigInteger.ZERO.equals(p.getInvoicePaymentId()))
					entityManager.merge(p);
				else {
					p.setInvoicePaymentId(null);
					entityManager.persist(p);
				}
				
				// For a prepaid-card payment (type "3") whose amount dropped, the matching
				// PrepaidTransaction rows take the new amount and the order's customer. The
				// difference then goes back onto the card.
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
					// The refund is the old payment minus the new one, never negative here because
					// the new amount is capped at the old. For example, 120 cut to 80 adds 40 to
					// the card's prepaidBalanceAmount, unless the card's dispStatus is "9".
					query.setParameter("amount", new BigDecimal(oldPayAmount - newPayAmount));
					query.setParameter("prepaidCardId", p.getCardId());
					query.setParameter("accountId", p.getAccountId());
					query.setParameter("dispStatus", "9");
					query.executeUpdate();
				}
			}
			
			// && binds tighter than ||, so the block runs when the stored customer is known and
			// differs from the order's customer, or when the payment amount changed. When nothing
			// changed, cash transactions and balances are left alone.
			if(oldCustomerId != null && !oldCustomerId.equals(order.getCustomerId()) || oldPayAmount != newPayAmount) {
				// Every cash transaction referencing this order code within the account and
				// location takes the new customer and newPayAmount as both amount and
				// receiveAmount.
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
				// The old customer's balance is first reversed by the old payment. This needs a
				// positive customer id, a positive old payment, a customer row not at dispStatus
				// "9" whose isDefault is "0", and a balance row with balanceStatus "1" at this
				// location.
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
								
								// The reversal takes the payment out of the balance first and
								// turns any remainder into loan. Balance 30 with old payment 50
								// gives balance 0 and loan +20. Balance 80 with payment 50 gives
								// balance 30. With no positive balance, the whole 50 is added to
								// loan.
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
				
				// For a changed customer, the new payment is credited to the new customer's
				// balance. The same id, isDefault "0" and open-balance conditions apply as for the
				// reversal, and newPayAmount must be positive.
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
								
								// Crediting pays down loan first and adds the rest to the balance:
								// loan 20 with payment 80 gives loan 0 and balance +60. Loan 20
								// with payment 5 gives loan 15.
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
					// For the same customer, the balance reversed above is credited back with the
					// new amount, so the net change is new minus old payment. Example: balance
					// 100, old payment 50 and new payment 30 give 50 after the reversal and 80
					// after the credit. Without a reversal, customerBalance is null and nothing is
					// credited.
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
	
            // Logs: null or zero ids are inserted, others are merged. Exceptions inside this try
            // are caught and ignored.
            try {
                if (listActionLog != null && listActionLog.size() > 0) {
                    for (ActionLog actionLog : listActionLog) {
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

			// result is the order id. The final flush then writes every pending change, and a
			// failure there still lands in the catch.
			result = order.getOrderId();
			
			entityManager.flush();
		} catch(Exception e) {
			result = new BigInteger("-1");

			throw new EJBException("update transaction failed due to:" + e.getMessage(), e);
		}
		
		return result;
	}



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
		// Same derivations as the other save paths: pre-tax is amount minus tax when missing or
		// zero. Lines get a default reduction percent, tax, include-tax amount and tax percent.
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
		BigInteger result = new BigInteger("0");
		BigInteger oldCustomerId = null;
		try {
			// Stored lines are read before any write. The first stored line's customer stands for
			// the order's customer before this edit.
			List<OrderDetail> listCurrentDetail = getOrderDetails(order.getAccountId(), order.getLocationId(),
					order.getOrderId());
			if (listCurrentDetail != null && listCurrentDetail.size() > 0) {
				oldCustomerId = listCurrentDetail.get(0).getCustomerId();				
			}                        
			List<BigInteger> storeDetailIds = new ArrayList<BigInteger>();
            // Only the description is adjusted before the merge; paid totals per payment type are
            // not recomputed in this method.
            if (order.getDescription()!=null){
                order.setDescription(toValid3ByteUTF8String(order.getDescription()));
            }
            entityManager.merge(order);
			// update transaction temp
			OrderTemp orderTemp = this.createOrderTemp(order);
			entityManager.merge(orderTemp);
			// add or update detail
			for (OrderDetail detail : listDetail) {
				// A line with a non-null, non-zero id is recorded for the cleanup when it matches
				// a stored line, then sanitised and merged together with its mirror. All other
				// lines are inserted with the header fields copied onto them.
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
			// Tax rows are saved after the lines. A row with a non-null id that does not equal the
			// Long 0L is merged; any other row is inserted with its id cleared. This method
			// deletes no tax rows.
			if (listTax != null && listTax.size() > 0) {
				for (OrderDetailTax detailTax : listTax) {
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
				// Stored lines not kept by listDetail are bulk-deleted from both the line table
				// and the mirror table.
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
			// payAmount is the order's new paid total. The first matching payment is capped at it,
			// so the new payment is min(stored payment, payAmount). Without a payment row both old
			// and new stay 0.
			double payAmount = order.getPayAmount().doubleValue();
			double oldPayAmount = 0, newPayAmount = 0;
			if (lstInvoicePayment != null && lstInvoicePayment.size() > 0) {
				InvoicePayment p = lstInvoicePayment.get(0);
                oldPayAmount += p.getAmount().doubleValue();
				p.setCustomerId(order.getCustomerId());
				p.setCustomerCode(order.getCustomerCode());
				p.setCustomerName(order.getCustomerName());
				p.setCustomerCategoryId(order.getCustomerCategoryId());
				p.setCustomerCategoryName(order.getCustomerCategoryName());
				if (oldPayAmount > payAmount)
					newPayAmount = payAmount;
				else
					newPayAmount = oldPayAmount;
				p.setAmount(new BigDecimal(newPayAmount));
				p.setReceiveAmount(p.getAmount());
				// A null or zero payment id inserts the row with the id cleared; any other id
				// merges it.
				if (p.getInvoicePaymentId() != null && !BigInteger.ZERO.equals(p.getInvoicePaymentId())) {
					entityManager.merge(p);
				} else {
					p.setInvoicePaymentId(null);
					entityManager.persist(p);
				} 
				// update prepaid trans
				if ("3".equals(p.getPaymentType()) && oldPayAmount != newPayAmount) {
					// Prepaid payments (type "3") whose amount dropped update their
					// PrepaidTransaction rows with the order's customer and the new amount. Then
					// oldPayAmount - newPayAmount is refunded to the card, e.g. 90 cut to 70
					// refunds 20.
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
				// This block runs for a changed customer or a changed payment amount. Cash
				// transactions linked by order code take the new customer and the new amount.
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
					// A new customer with a positive id, isDefault "0" and an open balance at this
					// location is credited with newPayAmount, paying loan first. This happens only
					// when newPayAmount is positive.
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
					// Same customer: the new amount is credited back onto the balance reversed
					// above. Example: loan 0 and balance 40 after the reversal, with a new payment
					// of 25, give balance 65.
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
				// Logs are inserted or merged by id; exceptions inside this try are caught and
				// ignored.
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
			// The order id is returned only after the flush succeeds; a failure above becomes
			// EJBException.
			result = order.getOrderId();
			entityManager.flush();
		} catch (Exception e) {
			result = new BigInteger("-1");
			throw new EJBException("update transaction failed due to:" + e.getMessage(), e);
		}
		return result;
	}

	
	/**
	 * Confirms an order: sets dispStatus "2" on the header and every incoming line, and reconciles
	 * lines against the stored ones. It also caps the payment at payAmount and, if the customer or
	 * paid amount changed, moves cash transactions and balances in the same way as
	 * updateCustomerOrder.
	 */
	@Override
	public BigInteger confirmCustomerOrder(Order order, List<OrderDetail> listDetail, List<ActionLog> listActionLog) {
		// Same tax defaults as the save paths, applied before the try.
		if(order.getTaxAmount() == null) {
			order.setTaxAmount(new BigDecimal(0));
		}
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
			// Stored lines are read before the status change. The first one's customer id is the
			// customer before this call.
			List<OrderDetail> listCurrentDetail = getOrderDetails(order.getAccountId(), order.getLocationId(), order.getOrderId());
			if(listCurrentDetail != null && listCurrentDetail.size() > 0) {
				oldCustomerId = listCurrentDetail.get(0).getCustomerId();
			}
			List<BigInteger> storeDetailIds = new ArrayList<BigInteger>();
			
			// The status is set before the mirror is built, so both rows carry "2".
			order.setDispStatus("2");
			entityManager.merge(order);
			OrderTemp orderTemp = createOrderTemp(order);
			entityManager.merge(orderTemp);
			
			for(OrderDetail detail : listDetail) {
				// Only a null line id counts as new here. New lines get the header fields and
				// status "2", and are persisted with their mirror.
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
					// Existing lines are confirmed as well and merged together with a fresh
					// mirror.
					detail.setDispStatus("2");
					entityManager.merge(detail);
					OrderDetailTemp detailTemp = createOrderDetailTemp(detail);
					entityManager.merge(detailTemp);
				}
			}
			
			// Stored lines missing from listDetail are bulk-deleted from both tables, so the
			// confirmed order keeps only the lines passed in.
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
			
			// payAmount is read in every case and must not be null.
			double payAmount = order.getPayAmount().doubleValue();
			double oldPayAmount = 0.0;
			double newPayAmount = 0.0;
			
			// The first payment matching the order code is switched to the order's customer and
			// capped at payAmount, e.g. stored 60 with payAmount 45 gives 45. It is then merged
			// whatever its id.
			if(lstInvoicePayment != null && lstInvoicePayment.size() > 0) {
				InvoicePayment p =  lstInvoicePayment.get(0);
				oldPayAmount += p.getAmount().doubleValue();
				p.setCustomerId(order.getCustomerId());
				p.setCustomerCode(order.getCustomerCode());
				p.setCustomerName(order.getCustomerName());
				p.setCustomerCategoryId(order.getCustomerCategoryId());
				p.setCustomerCategoryName(order.getCustomerCategoryName());
				
				if(oldPayAmount > payAmount) {
					newPayAmount = payAmount;
				} else {
					newPayAmount = oldPayAmount;
				}
				p.setAmount(new BigDecimal(newPayAmount));
				entityManager.merge(p);
				
				// A prepaid payment (type "3") whose amount dropped updates its prepaid
				// transactions and refunds the difference to the card, so 60 cut to 45 adds 15.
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
			
			// The empty branch is the no-change case: the customer is unknown or unchanged and the
			// payment amount is the same. Cash transactions and balances then stay as they are.
			if((oldCustomerId == null || oldCustomerId.equals(order.getCustomerId())) && (oldPayAmount == newPayAmount)) {
				// Neu khong co gi su thay doi ve customer va payAmount thi ko can cap nhat cong no va chi tiet thu chi
			} else { //Update or revert customer balance
				//Transaction
				sql = "update CashTransaction set customerId=:customerId, customerCode=:customerCode, customerName=:customerName ,customerCategoryId=:customerCategoryId, customerCategoryName=:customerCategoryName ,";
				// Otherwise every cash transaction linked by order code takes the order's customer
				// and the new amount.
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
				// Reverses the old payment on the old customer's balance, only for a positive old
				// customer id and a positive old payment. A customer whose isDefault is not "0",
				// or one with no open balance, is skipped.
				if(oldCustomerId != null && BigInteger.ZERO.compareTo(oldCustomerId) == -1) {
					if(oldPayAmount > 0) { // Payment > 0
						Map<Criteria, Object> parameters = new HashMap<Criteria, Object>();
						parameters.put(new Criteria("customerId","="), oldCustomerId);
						parameters.put(new Criteria("accountId","="), order.getAccountId());
						parameters.put(new Criteria("dispStatus","!="), "9");
						List<Customer> listCustomers = getAllObject(Customer.class, parameters);
						Customer customer = null;
						if(listCustomers!=null&listCustomers.size()>0){
							customer = listCustomers.get(0);
						}
						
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
									// The balance absorbs the old payment first and any shortfall
									// is added to loan. Balance 20 with payment 35 gives balance 0
									// and loan +15.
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
				
				if(oldCustomerId != null && !oldCustomerId.equals(order.getCustomerId())) {
					//Begin update customer balance
					if(order.getCustomerId()!=null && BigInteger.ZERO.compareTo(order.getCustomerId()) == -1)  {
						// The new customer is credited only when newPayAmount is positive, the
						// customer row has isDefault "0", and an open balance exists at this
						// location.
						if(newPayAmount> 0) {//Payment Amount > 0
							
							//Check again customer
							Customer customer = null;
							Map<Criteria, Object> parameters = new HashMap<Criteria, Object>();
							parameters.put(new Criteria("customerId","="), order.getCustomerId());
							parameters.put(new Criteria("accountId","="), order.getAccountId());
							parameters.put(new Criteria("dispStatus","!="), "9");
							List<Customer> listCustomers = getAllObject(Customer.class, parameters);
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
									// The credit pays down loan first: loan 50 with payment 70
									// gives loan 0 and balance +20, and loan 50 with payment 30
									// gives loan 20.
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
					// Same customer: the balance reversed above receives the new amount, so the
					// net effect is new minus old payment. customerBalance stays null when no
					// reversal took place, and then nothing happens.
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
			
			// Logs are inserted, never merged; exceptions inside this try are caught and ignored.
			try {
				if (listActionLog != null && listActionLog.size() > 0) {
					for (ActionLog actionLog : listActionLog) {
						entityManager.persist(actionLog);
					}
				}
			} catch (Exception ex) {

			}
			
			// The order id becomes the result once the flush has succeeded.
			result =  order.getOrderId();
			entityManager.flush();
		} catch (Exception e) {
			result = new BigInteger("-1");
			throw new EJBException("update transaction failed due to:" +  e.getMessage(), e);
		}
		return result;
	}
	
	/**
	 * Sets a status on the order, its mirror, all its lines and all their mirrors. For status "7"
	 * with a non-zero payAmount it also undoes the payment. The customer balance is charged back,
	 * the order's cash transactions and invoice payments are deleted, and prepaid-card payments
	 * are refunded. Returns 0; failures become EJBException.
	 */
	@Override
	public long updateCustomerOrderStatus(Order order, String dispStatus, List<ActionLog> listActionLog) {
		long result = 0;
		try {
			// The header and its mirror are changed through merge. The lines are changed with bulk
			// JPQL updates by orderId, which bypass any line entities already loaded in this
			// persistence context.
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
			
			// Only status "7" triggers the reversal, and only when payAmount is non-zero. Any
			// other status just rewrites the status fields.
			if ("7".equals(order.getDispStatus())) {
				if(order.getPayAmount().doubleValue() != 0) {
					//Begin update customer balance
					Map<Criteria, Object> parameters = new HashMap<Criteria, Object>();
					parameters.put(new Criteria("customerId","="), order.getCustomerId());
					parameters.put(new Criteria("accountId","="), order.getAccountId());
					parameters.put(new Criteria("locationId", "="), order.getLocationId());
					parameters.put(new Criteria("balanceStatus","="), "1");
					// The open balance of the order's customer at this location is reduced by
					// payAmount, balance first and loan for the rest. Balance 50 with pay 80 gives
					// balance 0 and loan +30; balance 100 with pay 80 gives balance 20. Without a
					// balance row this step is skipped.
					List<CustomerBalance> listCustomerBalance = getAllObject(CustomerBalance.class, parameters);
					
					CustomerBalance customerBalance = null;
					if (listCustomerBalance != null && !listCustomerBalance.isEmpty()) {
						customerBalance = listCustomerBalance.get(0);
						double balanceAmount = customerBalance.getBalanceAmount().doubleValue();
						double loanAmount = customerBalance.getLoanAmount().doubleValue();
						double _loanAmount = order.getPayAmount().doubleValue();
						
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
					
					// Cash transactions are removed by refTransactionId, which is the order id the
					// save methods store on them.
					sql = "delete from CashTransaction where refTransactionId = :orderId";
					query = entityManager.createQuery(sql);
					query.setParameter("orderId", order.getOrderId());
					query.executeUpdate();
					
					// Prepaid payments (type "3") of the order are read before the invoice
					// payments are deleted, so their card and amount are still available for the
					// refund.
					sql = "from InvoicePayment where accountId = :accountId and locationId = :locationId and paymentType =:paymentType";
					sql += " and (invoiceCode = :invoiceCode)";
					query = entityManager.createQuery(sql);
					query.setParameter("accountId", order.getAccountId());
					query.setParameter("locationId", order.getLocationId());
					query.setParameter("paymentType", "3");
					query.setParameter("invoiceCode", order.getOrderCode());
					List<InvoicePayment> lstInvoicePayment = query.getResultList();
					
					if(lstInvoicePayment!=null && lstInvoicePayment.size()>0) {
						for (InvoicePayment p : lstInvoicePayment) {
							//Delete prepaid balance
							sql = "delete from PrepaidTransaction where cardId =:cardId and locationId = :locationId and accountId = :accountId";
							// For each prepaid payment, its prepaid transactions for that card and
							// order code are deleted. The full payment amount is then added back
							// to the card, unless the card's dispStatus is "9".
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
					// All invoice payments of the order are removed last, matched by invoiceId.
					sql = "delete from InvoicePayment where invoiceId = :orderId";
					query = entityManager.createQuery(sql);
					query.setParameter("orderId", order.getOrderId());
					query.executeUpdate();
				}
			}
			// Logs are inserted only; exceptions inside this try are caught and ignored.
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
	
	/**
	 * Moves an order to a new date with bulk updates. orderDate, effectiveDate and deliveryDate
	 * change on Order and OrderDetail, paymentDate on its invoice payments, and transactionDate on
	 * its cash transactions. Then the logs are saved and everything is flushed. Only the log step
	 * is inside a try.
	 */
	@Override
	public void updateOrderDate(BigInteger orderId, String orderCode, Long locationId, Date orderDate,  List<ActionLog> listActionLog){
		//Order update
		Query query = entityManager.createQuery("update Order set orderDate =:orderDate, effectiveDate =:orderDate, deliveryDate =:orderDate where orderId =:orderId");
		// The same date is bound to all three date columns of the header.
		query.setParameter("orderId", orderId);
		query.setParameter("orderDate", orderDate);
		query.executeUpdate();
		
		//Order detail update
		query = entityManager.createQuery("update OrderDetail set orderDate =:orderDate, effectiveDate =:orderDate, deliveryDate =:orderDate where orderId =:orderId");
		// Lines take the same three dates, matched by orderId.
		query.setParameter("orderId", orderId);
		query.setParameter("orderDate", orderDate);
		query.executeUpdate(); 
	
		//Invoice date update
		query = entityManager.createQuery("update InvoicePayment set paymentDate =:invoiceDate where invoiceId =:invoiceId");
		// Payments are matched by invoiceId, which the save methods set to the order id.
		query.setParameter("invoiceId", orderId);
		query.setParameter("invoiceDate", orderDate);
		query.executeUpdate();
		
		//Cash Date update
		query = entityManager.createQuery("update CashTransaction set transactionDate =:invoiceDate where refTransactionId =:invoiceId");
		// Cash transactions are matched by refTransactionId, which also holds the order id.
		query.setParameter("invoiceId", orderId);
		query.setParameter("invoiceDate", orderDate);
		query.executeUpdate();
		
		// Logs are inserted only; exceptions inside this try are caught and ignored.
		try {
			if (listActionLog != null && listActionLog.size() > 0) {
				for (ActionLog actionLog : listActionLog) {
					entityManager.persist(actionLog);
				}
			}
		} catch (Exception ex) {
	
		}
		// The flush sends the log inserts; the bulk updates above have already run on the
		// database.
		entityManager.flush();
	}

	/**
	 * Returns totals over the orders matching the filters as one OrderDTO: count, quantity,
	 * amounts, pay, loan, pre-tax and tax, plus a derived reduction and surcharge. Returns null
	 * when no order matches. Every clause added to the JPQL must get its parameter bound under the
	 * same condition in the second pass.
	 */
	@Override
	public OrderDTO searchOrderSummary(Long accountId, Long locationId, String orderType, String keyword, String channelType,
			String dispStatus, String paymentType, String paymentStatus, String userName, String orderUser, Long areaId, Long tableId, BigInteger customerId, Long customerCategoryId, Long supplierId, Long storeId, Date fromDate,
			Date toDate, Date fromEffectiveDate, Date toEffectiveDate, Date fromDeliveryDate, Date toDeliveryDate, boolean includeCancel, boolean customerCategorySearch, boolean viewOtherOrder) {
        String sql = "";
        // The CustomerCategory theta join is added only when category search is on and a positive
        // category id is given. That is the same condition under which the treePath clause below
        // refers to c.
        if (customerCategorySearch && customerCategoryId != null && customerCategoryId > 0) {
	        sql = "select count(o.orderId), sum(o.quantity), sum(o.wholesaleAmount), sum(o.productAmount), sum(o.amount), sum(o.profitAmount), sum(o.payAmount), sum(o.loanAmount), sum(o.preTaxAmount), sum(o.taxAmount)  from Order as o, CustomerCategory as c where (o.customerCategoryId = c.customerCategoryId) and o.accountId=:accountId and o.orderType=:orderType ";
        } else {
	        sql = "select count(o.orderId), sum(o.quantity), sum(o.wholesaleAmount), sum(o.productAmount), sum(o.amount), sum(o.profitAmount), sum(o.payAmount), sum(o.loanAmount), sum(o.preTaxAmount), sum(o.taxAmount)  from Order as o where o.accountId=:accountId and o.orderType=:orderType ";
        }
        // A null or non-positive location id searches all locations of the account.
        if (locationId != null && locationId > 0) {
	        sql += " and o.locationId =:locationId";
        }
        // The keyword is matched as a substring, bound as %keyword%. It is tested against codes,
        // user names and full names of every stage, plus customer, supplier, area, table and
        // description.
        if (!StringUtils.isNull(keyword)) {
        	sql += " and (o.orderCode like :keyword or o.orderUser like :keyword or o.orderFullName like :keyword or o.confirmUser like :keyword or o.confirmFullName like :keyword or o.cancelUser like :keyword or o.cancelFullName like :keyword or o.packageUser like :keyword or o.packageFullName like :keyword or o.deliveryUser like :keyword or o.deliveryFullName like :keyword or o.invoiceUser like :keyword or o.invoiceFullName like :keyword or o.customerCode like :keyword or o.customerName like :keyword or o.supplierName like :keyword or o.areaName like :keyword or o.tableName like :keyword or o.description like :keyword)";
        }
        if (!StringUtils.isNull(channelType)) {
	        sql += " and o.channelType =:channelType";
        }
        // A status list such as "2_5" becomes " and ((o.dispStatus =:dispStatus0) or(o.dispStatus
        // =:dispStatus1))". The parameter names carry the index so each part can be bound below; a
        // single status without "_" uses one parameter.
        if (!StringUtils.isNull(dispStatus)) {
        	// several statuses may be given joined by '_'
        	if (dispStatus.contains("_")) {
        		String[] lstDispStatus = dispStatus.split("_");
        		if (lstDispStatus != null && lstDispStatus.length > 0) {
        			sql += " and (";
            		for (int i = 0; i < lstDispStatus.length; i++) {
            			if (i < lstDispStatus.length - 1) {
            				sql += "(o.dispStatus =:dispStatus" + i + ") or";
            			} else {
            				sql += "(o.dispStatus =:dispStatus" + i + "))";
            			}
            		}
        		}
        	} else {
	        	sql += " and o.dispStatus =:dispStatus";
        	}
        }
        // Payment type and payment status are exact matches when given.
        if (!StringUtils.isNull(paymentType)) {
	        sql += " and o.paymentType =:paymentType";
        }
        if (!StringUtils.isNull(paymentStatus)) {
	        sql += " and o.paymentStatus =:paymentStatus";
        }
        // userName restricts the result to orders this user registered or handled at any stage.
        // With viewOtherOrder it also admits every order whose status is neither deliveryStatus
        // nor invoiceStatus, which are bound to "5" and "6" below.
        if (!StringUtils.isNull(userName)) {
	        if (viewOtherOrder) {
	        	sql += " and (o.regUser =:userName or o.orderUser =:userName or o.confirmUser =:userName or o.cancelUser =:userName or o.packageUser =:userName or o.deliveryUser =:userName or o.invoiceUser =:userName or (o.dispStatus !=:deliveryStatus and o.dispStatus !=:invoiceStatus))";
	        } else {
	        	sql += " and (o.regUser =:userName or o.orderUser =:userName or o.confirmUser =:userName or o.cancelUser =:userName or o.packageUser =:userName or o.deliveryUser =:userName or o.invoiceUser =:userName)";
	        }
        }
        // orderUser narrows the result to one ordering user, in addition to the userName test
        // above.
        if (!StringUtils.isNull(orderUser)) {
	        sql += " and o.orderUser =:orderUser";
        }
        if (areaId != null && areaId > 0) {
	        sql += " and o.areaId =:areaId";
        }
        if (tableId != null && tableId > 0) {
	        sql += " and o.tableId =:tableId";
        }
        // Only a customer id greater than zero filters; null or zero searches all customers.
        if (customerId != null && BigInteger.ZERO.compareTo(customerId) == -1) {
	        sql += " and o.customerId =:customerId";
        }
        // With category search on, the filter keeps orders in the category or in any category
        // whose comma-wrapped treePath contains ",id,". For example, id 12 matches treePath
        // "3,12,40" because ",3,12,40," contains ",12,". Without category search only the exact
        // category matches.
        if (customerCategoryId != null && customerCategoryId > 0) {
	        if (customerCategorySearch) {
	        	sql += " and (o.customerCategoryId =:customerCategoryId or (concat(',',c.treePath,',') LIKE :keywordTreePath))";
	        } else {
	        	sql += " and o.customerCategoryId =:customerCategoryId";
	        }
        }
        if (supplierId != null && supplierId > 0) {
	        sql += " and o.supplierId =:supplierId";
        }
        if (storeId != null && storeId > 0) {
	        sql += " and o.storeId =:storeId";
        }
        // fromDate and toDate bound orderDate inclusively at both ends.
        if (fromDate != null) {
        	sql += " and (o.orderDate >=:fromDate)";
        }
    	if (toDate != null) {
    		sql += " and (o.orderDate <=:toDate)";
        }
        // Status "7", bound as cancelStatus, is excluded unless includeCancel is set. Status "9",
        // bound as deleteStatus, is excluded in every case.
        if (!includeCancel) {
	        sql += " and o.dispStatus !=:cancelStatus";
        }
        sql += " and o.dispStatus !=:deleteStatus";
    	// The delivery range filters the header's deliveryDate.
    	if (fromDeliveryDate != null) {
    		sql += " and (o.deliveryDate >=:fromDeliveryDate)";
        }
    	if (toDeliveryDate != null) {
    		sql += " and (o.deliveryDate <=:toDeliveryDate)";
        }
        
        // Second pass: parameters are bound under exactly the conditions used to build the text
        // above. A missing or extra binding makes the query fail.
        Query query = entityManager.createQuery(sql);
        query.setParameter("accountId", accountId);
        query.setParameter("orderType", orderType);
		if (locationId != null && locationId > 0) {
	        query.setParameter("locationId", locationId);
        }
        if (!StringUtils.isNull(keyword)) {
	        query.setParameter("keyword", "%" + keyword + "%");
        }
        if (!StringUtils.isNull(channelType)) {
	        query.setParameter("channelType", channelType);
        }
        // The list is split again with the same separator, so dispStatus0, dispStatus1 and so on
        // get the parts in their original order.
        if (!StringUtils.isNull(dispStatus) && !dispStatus.contains("_")) {
	        query.setParameter("dispStatus", dispStatus);
        }
        if (!StringUtils.isNull(dispStatus) && dispStatus.contains("_")) {
        	String[] lstDispStatus = dispStatus.split("_");
        	for (int i = 0; i < lstDispStatus.length; i++) {
        		query.setParameter("dispStatus" + i, lstDispStatus[i]);
        	}
        }
        if (!StringUtils.isNull(paymentType)) {
	        query.setParameter("paymentType", paymentType);
        }
        if (!StringUtils.isNull(paymentStatus)) {
	        query.setParameter("paymentStatus", paymentStatus);
        }
        // deliveryStatus and invoiceStatus exist in the text only when userName and viewOtherOrder
        // are both set, so they are bound only then.
        if (!StringUtils.isNull(userName)) {
	        query.setParameter("userName", userName);
	        if (viewOtherOrder) {
	        	query.setParameter("deliveryStatus", "5");
	            query.setParameter("invoiceStatus", "6");
	        }
        }
        if (!StringUtils.isNull(orderUser)) {
	        query.setParameter("orderUser", orderUser);
        }
        if (areaId != null && areaId > 0) {
	        query.setParameter("areaId", areaId);
        }
        if (tableId != null && tableId > 0) {
	        query.setParameter("tableId", tableId);
        }
        if (customerId != null && BigInteger.ZERO.compareTo(customerId) == -1) {
	        query.setParameter("customerId", customerId);
        }
        if (customerCategoryId != null && customerCategoryId > 0) {
	        query.setParameter("customerCategoryId", customerCategoryId);
	        if (customerCategorySearch) {
	        	// The tree-path pattern wraps the id in commas and percent signs, so 12 becomes
	        	// "%,12,%" and cannot match 112 or 120.
	        	query.setParameter("keywordTreePath", "%," + customerCategoryId + ",%");
	        }
        }
        if (supplierId != null && supplierId > 0) {
	        query.setParameter("supplierId", supplierId);
        }
        if (storeId != null && storeId > 0) {
	        query.setParameter("storeId", storeId);
        }
        if (fromDate != null) {
        	query.setParameter("fromDate", fromDate);
        }
    	if (toDate != null) {
    		query.setParameter("toDate", toDate);
        }
        if (!includeCancel) {
	        query.setParameter("cancelStatus", "7");
        }
        query.setParameter("deleteStatus", "9");
        if (fromDeliveryDate != null) {
        	query.setParameter("fromDeliveryDate", fromDeliveryDate);
        }
        if (toDeliveryDate != null) {
        	query.setParameter("toDeliveryDate", toDeliveryDate);
        }
        
        // The aggregate query yields one row: the count at index 0 and the sums after it in select
        // order.
        List list = query.getResultList();
        
        OrderDTO order = null;
		if (list != null && !list.isEmpty()) {
			Object[] arr = (Object[])list.get(0);
			if (arr[0] != null) {
				long num = (Long)arr[0];
				// With a count of 0 the sums are null, so no DTO is built and null is returned.
				if (num > 0) {
					order = new OrderDTO();
					order.setNumOfOrder((Long)arr[0]);
					order.setQuantity((BigDecimal)arr[1]);
					order.setWholesaleAmount((BigDecimal)arr[2]);
					order.setProductAmount((BigDecimal)arr[3]);
					order.setAmount((BigDecimal)arr[4]);
					order.setProfitAmount((BigDecimal)arr[5]);
					order.setPayAmount((BigDecimal)arr[6]);
					order.setLoanAmount((BigDecimal)arr[7]);
					order.setPreTaxAmount((BigDecimal)arr[8]);
					order.setTaxAmount((BigDecimal)arr[9]);
					// reductionAmount = productAmount - preTaxAmount and surcharge = amount -
					// preTaxAmount - taxAmount. For example, product 1000, pre-tax 900, tax 90 and
					// amount 1000 give reduction 100 and surcharge 10.
					order.setReductionAmount(order.getProductAmount().subtract(order.getPreTaxAmount()));
					order.setSurcharge(order.getAmount().subtract(order.getPreTaxAmount()).subtract(order.getTaxAmount()));
				}
			}
		}
		
		return order;
	}
	
	/**
	 * Returns one page of Order entities matching the filters, using native SQL on tbl_orders
	 * mapped to Order. The filters match searchOrderSummary but use column names, and orderClause
	 * is appended verbatim.
	 */
	@SuppressWarnings("unchecked")
	@Override
	public List<Order> searchOrder(Long accountId, Long locationId,  String orderType, String keyword, String channelType,
			String dispStatus, String paymentType, String paymentStatus, String userName, String orderUser, Long areaId, Long tableId, BigInteger customerId, Long customerCategoryId, Long supplierId, Long storeId, Date fromDate,
			Date toDate, Date fromEffectiveDate, Date toEffectiveDate, Date fromDeliveryDate, Date toDeliveryDate, boolean includeCancel, boolean customerCategorySearch, boolean viewOtherOrder,
			String orderClause, int currentPage, int itemsPerPage) {
        String sql = "";
        // The left join to tbl_customer_categories exists only with category search on. The
        // treePath clause below is added only in that case, so c is defined whenever it is used.
        if (customerCategorySearch) {
	        sql = "select o.* from tbl_orders as o left join tbl_customer_categories as c on o.customer_category_id = c.customer_category_id where o.account_id=:accountId and o.order_type=:orderType ";
        } else {
	        sql = "select o.* from tbl_orders as o where o.account_id=:accountId and o.order_type=:orderType ";
        }
        if (locationId != null && locationId > 0) {
	        sql += " and o.location_id =:locationId";
        }
        if (!StringUtils.isNull(keyword)) {
        	sql += " and (o.order_code like :keyword or o.order_user like :keyword or o.order_full_name like :keyword or o.confirm_user like :keyword or o.confirm_full_name like :keyword or o.cancel_user like :keyword or o.cancel_full_name like :keyword or o.package_user like :keyword or o.package_full_name like :keyword or o.delivery_user like :keyword or o.delivery_full_name like :keyword or o.invoice_user like :keyword or o.invoice_full_name like :keyword or o.customer_code like :keyword or o.customer_name like :keyword or o.supplier_name like :keyword or o.area_name like :keyword or o.table_name like :keyword or o.description like :keyword)";
        }
        if (!StringUtils.isNull(channelType)) {
	        sql += " and o.channel_type =:channelType";
        }
        // Underscore-separated statuses become an OR group with indexed parameters, as in the
        // summary search.
        if (!StringUtils.isNull(dispStatus)) {
        	// several statuses may be given joined by '_'
        	if (dispStatus.contains("_")) {
        		String[] lstDispStatus = dispStatus.split("_");
        		if (lstDispStatus != null && lstDispStatus.length > 0) {
        			sql += " and (";
            		for (int i = 0; i < lstDispStatus.length; i++) {
            			if (i < lstDispStatus.length - 1) {
            				sql += "(o.disp_status =:dispStatus" + i + ") or";
            			} else {
            				sql += "(o.disp_status =:dispStatus" + i + "))";
            			}
            		}
        		}
        	} else {
	        	sql += " and o.disp_status =:dispStatus";
        	}
        }
        if (!StringUtils.isNull(paymentType)) {
	        sql += " and o.payment_type =:paymentType";
        }
        if (!StringUtils.isNull(paymentStatus)) {
	        sql += " and o.payment_status =:paymentStatus";
        }
        // The same user and viewOtherOrder rules as searchOrderSummary apply, here on column
        // names.
        if (!StringUtils.isNull(userName)) {
	        if (viewOtherOrder) {
	        	sql += " and (o.reg_user =:userName or o.order_user =:userName or o.confirm_user =:userName or o.cancel_user =:userName or o.package_user =:userName or o.delivery_user =:userName or o.invoice_user =:userName or (o.disp_status !=:deliveryStatus and o.disp_status !=:invoiceStatus))";
	        } else {
	        	sql += " and (o.reg_user =:userName or o.order_user =:userName or o.confirm_user =:userName or o.cancel_user =:userName or o.package_user =:userName or o.delivery_user =:userName or o.invoice_user =:userName)";
	        }
        }
        if (!StringUtils.isNull(orderUser)) {
	        sql += " and o.order_user =:orderUser";
        }
        if (areaId != null && areaId > 0) {
	        sql += " and o.area_id =:areaId";
        }
        if (tableId != null && tableId > 0) {
	        sql += " and o.table_id =:tableId";
        }
        if (customerId != null && BigInteger.ZERO.compareTo(customerId) == -1) {
	        sql += " and o.customer_id =:customerId";
        }
        if (customerCategoryId != null && customerCategoryId > 0) {
	        if (customerCategorySearch) {
	        	sql += " and (o.customer_category_id =:customerCategoryId or (concat(',',c.tree_path,',') LIKE :keywordTreePath))";
	        } else {
	        	sql += " and o.customer_category_id =:customerCategoryId";
	        }
        }
        if (supplierId != null && supplierId > 0) {
	        sql += " and o.supplier_id =:supplierId";
        }
        if (storeId != null && storeId > 0) {
	        sql += " and o.store_id =:storeId";
        }
        // Order date and delivery date ranges are both inclusive and apply to the header columns.
        if (fromDate != null) {
        	sql += " and (o.order_date >=:fromDate)";
        }
    	if (toDate != null) {
    		sql += " and (o.order_date <=:toDate)";
        }
    	if (fromDeliveryDate != null) {
    		sql += " and (o.delivery_date >=:fromDeliveryDate)";
        }
    	if (toDeliveryDate != null) {
    		sql += " and (o.delivery_date <=:toDeliveryDate)";
        }
        if (!includeCancel) {
	        sql += " and o.disp_status !=:cancelStatus";
        }
        sql += " and o.disp_status !=:deleteStatus";
        // orderClause is appended raw after the filters, so it must start with a space, e.g. "
        // order by o.order_date desc".
        if (!StringUtils.isNull(orderClause)) {
	        sql += orderClause;
        }
        
        // Passing Order.class maps each o.* row onto a managed Order entity.
        Query query = entityManager.createNativeQuery(sql, Order.class);
        query.setParameter("accountId", accountId);
        query.setParameter("orderType", orderType);
		if (locationId != null && locationId > 0) {
	        query.setParameter("locationId", locationId);
        }
        if (!StringUtils.isNull(keyword)) {
	        query.setParameter("keyword", "%" + keyword + "%");
        }
        if (!StringUtils.isNull(channelType)) {
	        query.setParameter("channelType", channelType);
        }
        if (!StringUtils.isNull(dispStatus) && !dispStatus.contains("_")) {
	        query.setParameter("dispStatus", dispStatus);
        }
        if (!StringUtils.isNull(dispStatus) && dispStatus.contains("_")) {
        	String[] lstDispStatus = dispStatus.split("_");
        	for (int i = 0; i < lstDispStatus.length; i++) {
        		query.setParameter("dispStatus" + i, lstDispStatus[i]);
        	}
        }
        if (!StringUtils.isNull(paymentType)) {
	        query.setParameter("paymentType", paymentType);
        }
        if (!StringUtils.isNull(paymentStatus)) {
	        query.setParameter("paymentStatus", paymentStatus);
        }
        if (!StringUtils.isNull(userName)) {
	        query.setParameter("userName", userName);
	        if (viewOtherOrder) {
	        	query.setParameter("deliveryStatus", "5");
	            query.setParameter("invoiceStatus", "6");
	        }
        }
        if (!StringUtils.isNull(orderUser)) {
	        query.setParameter("orderUser", orderUser);
        }
        if (areaId != null && areaId > 0) {
	        query.setParameter("areaId", areaId);
        }
        if (tableId != null && tableId > 0) {
	        query.setParameter("tableId", tableId);
        }
        if (customerId != null && BigInteger.ZERO.compareTo(customerId) == -1) {
	        query.setParameter("customerId", customerId);
        }
        if (customerCategoryId != null && customerCategoryId > 0) {
	        query.setParameter("customerCategoryId", customerCategoryId);
	        if (customerCategorySearch) {
	        	query.setParameter("keywordTreePath", "%," + customerCategoryId + ",%");
	        }
        }
        if (supplierId != null && supplierId > 0) {
	        query.setParameter("supplierId", supplierId);
        }
        if (storeId != null && storeId > 0) {
	        query.setParameter("storeId", storeId);
        }
        if (fromDate != null) {
        	query.setParameter("fromDate", fromDate);
        }
    	if (toDate != null) {
    		query.setParameter("toDate", toDate);
        }
    	if (fromDeliveryDate != null) {
    		query.setParameter("fromDeliveryDate", fromDeliveryDate);
        }
    	if (toDeliveryDate != null) {
    		query.setParameter("toDeliveryDate", toDeliveryDate);
        }
        if (!includeCancel) {
	        query.setParameter("cancelStatus", "7");
        }
        query.setParameter("deleteStatus", "9");
        // Paging uses a zero-based currentPage: page 2 with 20 items skips 40 rows. An
        // itemsPerPage of 0 or less returns every match.
        if (itemsPerPage > 0) {
        	query.setMaxResults(itemsPerPage); 
        	query.setFirstResult(currentPage * itemsPerPage); 
        }

		List<Order> list = query.getResultList();
		
		return list;
	}


	/**
	 * tbl_customer_categories on/off
	 * return strLstOrder
	 */
	@Override
	public List<Order> searchOrderV2(Long accountId, Long locationId, String orderType, String keyword, String channelType, String dispStatus,
			String paymentType, String paymentStatus, String userName, String orderUser, Long areaId, Long tableId, BigInteger customerId, Long customerCategoryId,
			Long supplierId, Long storeId, Date fromDate, Date toDate, Date fromEffectiveDate, Date toEffectiveDate, 
			Date fromDeliveryDate, Date toDeliveryDate, boolean includeCancel, boolean customerCategorySearch, boolean viewOtherOrder, 
			String orderClause, int currentPage, int itemsPerPage) {

		// The same order search as searchOrder, but with its own keyword column list that adds
		// ref_transaction_code and customer_phone. The delivery range is applied to the order
		// address appointment date instead of the header's delivery date.
		List<Order> strLstOrder = null;		
		String sql ="select o.* from tbl_orders as o";
		
        // The category join is needed only for the treePath clause, which is added only when
        // category search is on.
        if(customerCategorySearch){
        	sql = sql + " left join tbl_customer_categories as c on o.customer_category_id = c.customer_category_id";
        }
        // The address join is added only when a delivery bound is given, and it matches only
        // addresses with disp_status 1. The appointment_date clauses below depend on this alias.
        if (fromDeliveryDate != null || toDeliveryDate != null) {
        	sql = sql + " left join tbl_order_addresses as oaddress on o.order_id = oaddress.order_id and oaddress.disp_status = 1"; 
        }
        sql = sql + " where o.account_id=:accountId and o.order_type=:orderType " ;

        if (locationId != null && locationId > 0l) {
            sql += " and o.location_id =:locationId";
        }

        // The keyword searches codes, description, customer code, name and phone, and the order,
        // confirm, cancel and invoice users and names.
        if (!StringUtils.isNull(keyword)) {
            sql += " and (o.order_code like :keyword or o.description like :keyword or o.ref_transaction_code like :keyword or o.customer_code like :keyword "
                    + "or o.customer_name like :keyword or o.customer_phone like :keyword "
                    + "or o.order_user like :keyword or o.order_full_name like :keyword "
                    + "or o.confirm_user like :keyword or o.confirm_full_name like :keyword "
                    + "or o.cancel_user like :keyword or o.cancel_full_name like :keyword "
                    + "or o.invoice_user like :keyword or o.invoice_full_name like :keyword ) ";
        }

        if (!StringUtils.isNull(channelType)) {
            sql += " and o.channel_type =:channelType";
        }

        // A "_" list such as "1_2_5" yields three OR-ed equality tests on disp_status, named
        // dispStatus0 to dispStatus2.
        if (!StringUtils.isNull(dispStatus)) {
        	if (dispStatus.contains("_")){
        		String[] lstDispStatus = dispStatus.split("_");
        		if(lstDispStatus != null && lstDispStatus.length>0){
        			sql = sql + " and (";
        			for(int i = 0 ; i < lstDispStatus.length ; i++){
        				if(i<lstDispStatus.length-1){
        					sql = sql + "("+"o.disp_status = :dispStatus" + i +") or";
        				}else{
        					sql = sql + "("+"o.disp_status = :dispStatus" + i +"))";
        				}
        			}
        		}
        	}else{
        		sql += " and o.disp_status =:dispStatus";
        	}
        }

        if (!StringUtils.isNull(paymentType)) {
            sql += " and o.payment_type =:paymentType";
        }

        if (!StringUtils.isNull(paymentStatus)) {
            sql +=" and o.payment_status =:paymentStatus";
        }

        if (!StringUtils.isNull(userName)) {
        	if (viewOtherOrder) {
        		sql += " and (o.reg_user =:userName or o.order_user =:userName or o.confirm_user =:userName "
                    + "or o.cancel_user =:userName or o.package_user =:userName or o.delivery_user =:userName or o.invoice_user =:userName "
                    + "or (o.disp_status !=:deliveryStatus and o.disp_status !=:invoiceStatus))";
        	} else {
        		sql += " and (o.reg_user =:userName or o.order_user =:userName or o.confirm_user =:userName "
                        + "or o.cancel_user =:userName or o.package_user =:userName or o.delivery_user =:userName or o.invoice_user =:userName)";        		
        	}
        }

        if (!StringUtils.isNull(orderUser)) {
        	sql += " and o.order_user =:orderUser";
        }

        if (areaId != null && areaId > 0l) {
        	sql += " and o.area_id =:areaId";
        }

        if (tableId != null && tableId > 0l) {
        	sql += " and o.table_id =:tableId";
        }

        if (customerId != null && BigInteger.ZERO.compareTo(customerId)==-1){
        	sql += " and o.customer_id =:customerId";
        }
        
        if (customerCategoryId != null && customerCategoryId > 0l) {
            if(customerCategorySearch){
            	sql += " and (o.customer_category_id =:customerCategoryId "+ "or (concat(',',c.tree_path,',') LIKE :keywordTreePath))"; 
            }else {
            	sql += " and o.customer_category_id =:customerCategoryId" ; 
            }            	
        }

        if (supplierId != null && supplierId > 0l) {
            sql += " and o.supplier_id =:supplierId";
        }

        if (storeId != null && storeId > 0l) {
            sql += " and o.store_id =:storeId";
        }

        if (fromDate != null) {
        	sql += " and (o.order_date >=:fromDate)";
        }

        if (toDate != null) {
        	sql += " and (o.order_date <=:toDate)";
        }

        // Delivery bounds compare oaddress.appointment_date. Because the join is a left join, a
        // bound in WHERE leaves out orders with no active address.
        if (fromDeliveryDate != null) {
        	sql += " and oaddress.appointment_date >=:fromDeliveryDate";
        }

        if (toDeliveryDate != null) {
        	sql += " and oaddress.appointment_date <=:toDeliveryDate";
        }
        
        if (!includeCancel) {
            sql +=" and o.disp_status !=:cancelStatus";
        }

        sql += " and o.disp_status !=:deleteStatus";

        // orderClause is appended unchanged and must begin with a space.
        if (!StringUtils.isNull(orderClause)) {
            sql += orderClause;
        }
    	// The native query is mapped to Order, so o.* columns fill managed entities.
    	Query query = entityManager.createNativeQuery(sql, Order.class) ;
    	query.setParameter("accountId", accountId) ;
    	query.setParameter("orderType", orderType) ;
    	if (locationId != null && locationId > 0l) {
    		query.setParameter("locationId", locationId) ;
    	}
        if (!StringUtils.isNull(keyword)) {
        	query.setParameter("keyword", "%"+keyword+"%") ;
        }
        if (!StringUtils.isNull(channelType)){
        	query.setParameter("channelType", channelType) ;
        }
        if (!StringUtils.isNull(dispStatus)){
        	if (!dispStatus.contains("_")){
        		query.setParameter("dispStatus", dispStatus) ;
        	} else {
        		String[] lstDispStatus = dispStatus.split("_");
        		for(int i = 0 ; i < lstDispStatus.length ; i++){
        			query.setParameter("dispStatus" + i, lstDispStatus[i]) ;
        		}
        	}
        }
        if (!StringUtils.isNull(paymentType)){
        	query.setParameter("paymentType", paymentType) ;
        }
        if (!StringUtils.isNull(paymentStatus)){
        	query.setParameter("paymentStatus", paymentStatus) ;
        }
        if (!StringUtils.isNull(userName)) {
        	query.setParameter("userName", userName) ;
        	if (viewOtherOrder) {
        		query.setParameter("deliveryStatus", "5") ;
				query.setParameter("invoiceStatus", "6") ;
        	}
        }
        if (!StringUtils.isNull(orderUser)) {
        	query.setParameter("orderUser", orderUser) ;
        }
        if (areaId != null && areaId > 0l) {
        	query.setParameter("areaId", areaId) ;
        }
        if (tableId != null && tableId > 0l) {
        	query.setParameter("tableId", tableId) ;
        }
        if (customerId != null && BigInteger.ZERO.compareTo(customerId)==-1){
        	query.setParameter("customerId", customerId) ;
        }
        if (customerCategoryId != null && customerCategoryId > 0l){
        	query.setParameter("customerCategoryId", customerCategoryId) ;
        	if (customerCategorySearch) {
        		query.setParameter("keywordTreePath", "%,"+customerCategoryId+",%") ;
        	} 
        }
        if (supplierId != null && supplierId > 0l) {
            query.setParameter("supplierId", supplierId) ;
        }
        if (storeId != null && storeId > 0l) {
        	query.setParameter("storeId", storeId) ;
        }
        if (fromDate != null) {
        	query.setParameter("fromDate", fromDate) ;
        }
        if (toDate != null) {
        	query.setParameter("toDate", toDate) ;
        }
        if (fromDeliveryDate != null) {
        	query.setParameter("fromDeliveryDate", fromDeliveryDate) ;
        }
        if (toDeliveryDate != null) {
        	query.setParameter("toDeliveryDate", toDeliveryDate) ;
        }
        if (!includeCancel) {
        	query.setParameter("cancelStatus", "7") ;
        }
        query.setParameter("deleteStatus", "9") ;
        // Zero-based paging, as in searchOrder.
        if (itemsPerPage > 0) {
        	query.setMaxResults(itemsPerPage);
            query.setFirstResult(currentPage * itemsPerPage);
        }
        // The cast is only for the compiler; the rows are already Order entities because the
        // native query is mapped.
        strLstOrder = (List<Order>) query.getResultList();
		return strLstOrder;
	}

	/**
	 * Native-SQL totals over the same filters as searchOrderV2, including the address join for
	 * delivery bounds. Returns null when nothing matches.
	 */
	@Override
	public OrderDTO searchOrderSummaryV2(Long accountId, Long locationId, String orderType, String keyword, String channelType, String dispStatus,
			String paymentType, String paymentStatus, String userName, String orderUser, Long areaId, Long tableId, BigInteger customerId, Long customerCategoryId,
			Long supplierId, Long storeId, Date fromDate, Date toDate, Date fromEffectiveDate, Date toEffectiveDate, 
			Date fromDeliveryDate, Date toDeliveryDate, boolean includeCancel, boolean customerCategorySearch, boolean viewOtherOrder) {
		
		OrderDTO order = null;

		// The select list fixes the positions read below: count first, then quantity, wholesale,
		// product, amount, profit, pay, loan, pre-tax and tax sums.
		String sql = "select count(o.order_id), sum(o.quantity), sum(o.wholesale_amount), sum(o.product_amount), sum(o.amount), sum(o.profit_amount), sum(o.pay_amount), sum(o.loan_amount), sum(o.pre_tax_amount), sum(o.tax_amount) from tbl_orders as o";

        if(customerCategorySearch){
        	sql = sql + " left join tbl_customer_categories as c on o.customer_category_id = c.customer_category_id";
        }
        if (fromDeliveryDate != null || toDeliveryDate != null) {
        	sql = sql + " left join tbl_order_addresses as oaddress on o.order_id = oaddress.order_id and oaddress.disp_status = 1"; 
        }
        sql = sql + " where o.account_id=:accountId and o.order_type=:orderType " ;

        if (locationId != null && locationId > 0l) {
            sql += " and o.location_id =:locationId";
        }

        if (!StringUtils.isNull(keyword)) {
            sql += " and (o.order_code like :keyword or o.description like :keyword or o.ref_transaction_code like :keyword or o.customer_code like :keyword "
                    + "or o.customer_name like :keyword or o.customer_phone like :keyword "
                    + "or o.order_user like :keyword or o.order_full_name like :keyword "
                    + "or o.confirm_user like :keyword or o.confirm_full_name like :keyword "
                    + "or o.cancel_user like :keyword or o.cancel_full_name like :keyword "
                    + "or o.invoice_user like :keyword or o.invoice_full_name like :keyword ) ";
        }

        if (!StringUtils.isNull(channelType)) {
            sql += " and o.channel_type =:channelType";
        }

        if (!StringUtils.isNull(dispStatus)) {
        	if (dispStatus.contains("_")){
        		String[] lstDispStatus = dispStatus.split("_");
        		if(lstDispStatus != null && lstDispStatus.length>0){
        			sql = sql + " and (";
        			for(int i = 0 ; i < lstDispStatus.length ; i++){
        				if(i<lstDispStatus.length-1){
        					sql = sql + "("+"o.disp_status = :dispStatus" + i +") or";
        				}else{
        					sql = sql + "("+"o.disp_status = :dispStatus" + i +"))";
        				}
        			}
        		}
        	}else{
        		sql += " and o.disp_status =:dispStatus";
        	}
        }

        if (!StringUtils.isNull(paymentType)) {
            sql += " and o.payment_type =:paymentType";
        }

        if (!StringUtils.isNull(paymentStatus)) {
            sql +=" and o.payment_status =:paymentStatus";
        }

        if (!StringUtils.isNull(userName)) {
        	if (viewOtherOrder) {
        		sql += " and (o.reg_user =:userName or o.order_user =:userName or o.confirm_user =:userName "
                    + "or o.cancel_user =:userName or o.package_user =:userName or o.delivery_user =:userName or o.invoice_user =:userName "
                    + "or (o.disp_status !=:deliveryStatus and o.disp_status !=:invoiceStatus))";
        	} else {
        		sql += " and (o.reg_user =:userName or o.order_user =:userName or o.confirm_user =:userName "
                        + "or o.cancel_user =:userName or o.package_user =:userName or o.delivery_user =:userName or o.invoice_user =:userName)";        		
        	}
        }

        if (!StringUtils.isNull(orderUser)) {
        	sql += " and o.order_user =:orderUser";
        }

        if (areaId != null && areaId > 0l) {
        	sql += " and o.area_id =:areaId";
        }

        if (tableId != null && tableId > 0l) {
        	sql += " and o.table_id =:tableId";
        }

        if (customerId != null && BigInteger.ZERO.compareTo(customerId)==-1){
        	sql += " and o.customer_id =:customerId";
        }
        
        if (customerCategoryId != null && customerCategoryId > 0l) {
            if(customerCategorySearch){
            	sql += " and (o.customer_category_id =:customerCategoryId "+ "or (concat(',',c.tree_path,',') LIKE :keywordTreePath))"; 
            }else {
            	sql += " and o.customer_category_id =:customerCategoryId" ; 
            }            	
        }

        if (supplierId != null && supplierId > 0l) {
            sql += " and o.supplier_id =:supplierId";
        }

        if (storeId != null && storeId > 0l) {
            sql += " and o.store_id =:storeId";
        }

        if (fromDate != null) {
        	sql += " and (o.order_date >=:fromDate)";
        }

        if (toDate != null) {
        	sql += " and (o.order_date <=:toDate)";
        }

        if (fromDeliveryDate != null) {
        	sql += " and oaddress.appointment_date >=:fromDeliveryDate";
        }

        if (toDeliveryDate != null) {
        	sql += " and oaddress.appointment_date <=:toDeliveryDate";
        }
        
        if (!includeCancel) {
            sql +=" and o.disp_status !=:cancelStatus";
        }

        sql += " and o.disp_status !=:deleteStatus";

    	// No result mapping is given, so each row comes back as an Object[] of raw column values.
    	Query query = entityManager.createNativeQuery(sql) ;
    	query.setParameter("accountId", accountId) ;
    	query.setParameter("orderType", orderType) ;
    	if (locationId != null && locationId > 0l) {
    		query.setParameter("locationId", locationId) ;
    	}
        if (!StringUtils.isNull(keyword)) {
        	query.setParameter("keyword", "%"+keyword+"%") ;
        }
        if (!StringUtils.isNull(channelType)){
        	query.setParameter("channelType", channelType) ;
        }
        if (!StringUtils.isNull(dispStatus)){
        	if (!dispStatus.contains("_")){
        		query.setParameter("dispStatus", dispStatus) ;
        	} else {
        		String[] lstDispStatus = dispStatus.split("_");
        		for(int i = 0 ; i < lstDispStatus.length ; i++){
        			query.setParameter("dispStatus" + i, lstDispStatus[i]) ;
        		}
        	}
        }
        if (!StringUtils.isNull(paymentType)){
        	query.setParameter("paymentType", paymentType) ;
        }
        if (!StringUtils.isNull(paymentStatus)){
        	query.setParameter("paymentStatus", paymentStatus) ;
        }
        if (!StringUtils.isNull(userName)) {
        	query.setParameter("userName", userName) ;
        	if (viewOtherOrder) {
        		query.setParameter("deliveryStatus", "5") ;
				query.setParameter("invoiceStatus", "6") ;
        	}
        }
        if (!StringUtils.isNull(orderUser)) {
        	query.setParameter("orderUser", orderUser) ;
        }
        if (areaId != null && areaId > 0l) {
        	query.setParameter("areaId", areaId) ;
        }
        if (tableId != null && tableId > 0l) {
        	query.setParameter("tableId", tableId) ;
        }
        if (customerId != null && BigInteger.ZERO.compareTo(customerId)==-1){
        	query.setParameter("customerId", customerId) ;
        }
        if (customerCategoryId != null && customerCategoryId > 0l){
        	query.setParameter("customerCategoryId", customerCategoryId) ;
        	if (customerCategorySearch) {
        		query.setParameter("keywordTreePath", "%,"+customerCategoryId+",%") ;
        	} 
        }
        if (supplierId != null && supplierId > 0l) {
            query.setParameter("supplierId", supplierId) ;
        }
        if (storeId != null && storeId > 0l) {
        	query.setParameter("storeId", storeId) ;
        }
        if (fromDate != null) {
        	query.setParameter("fromDate", fromDate) ;
        }
        if (toDate != null) {
        	query.setParameter("toDate", toDate) ;
        }
        if (fromDeliveryDate != null) {
        	query.setParameter("fromDeliveryDate", fromDeliveryDate) ;
        }
        if (toDeliveryDate != null) {
        	query.setParameter("toDeliveryDate", toDeliveryDate) ;
        }
        if (!includeCancel) {
        	query.setParameter("cancelStatus", "7") ;
        }
        query.setParameter("deleteStatus", "9") ;
        
        List list = (List)query.getResultList() ;
		if (list != null && !list.isEmpty()) {			
			// column indexes follow the order of the select list above
			Object[] arr = (Object[])list.get(0) ;
			// The native count comes back as BigInteger here, hence the casts. longValueExact
			// throws if the count ever exceeded the long range.
			if (arr[0] != null) {
				BigInteger num = (BigInteger)arr[0] ;
				if (num.compareTo(BigInteger.ZERO) == 1){
					order = new OrderDTO() ;
					order.setNumOfOrder(((BigInteger)arr[0]).longValueExact());
					order.setQuantity((BigDecimal)arr[1]) ;
					order.setWholesaleAmount((BigDecimal)arr[2]) ;
					order.setProductAmount((BigDecimal)arr[3]) ;
					order.setAmount((BigDecimal)arr[4]) ;
					order.setProfitAmount((BigDecimal)arr[5]) ;
					order.setPayAmount((BigDecimal)arr[6]) ;
					order.setLoanAmount((BigDecimal)arr[7]) ;
					order.setPreTaxAmount((BigDecimal)arr[8]) ;
					order.setTaxAmount((BigDecimal)arr[9]) ;
					// Derived values follow searchOrderSummary: reduction is product minus
					// pre-tax, and surcharge is amount minus pre-tax minus tax.
					order.setReductionAmount(order.getProductAmount().subtract(order.getPreTaxAmount())) ;
					order.setSurcharge(order.getAmount().subtract(order.getPreTaxAmount()).subtract(order.getTaxAmount())) ;
				}
			}
		}		
		return order ;
	}


	/**
	 * Returns a page of lightweight Order objects built from eleven selected columns: ids, code,
	 * total, date, user, status and customer code, name and phone. They are new unmanaged
	 * instances, so changes to them are not saved.
	 */
	@Override
	public List<Order> searchOrderWithLeanInfo(Long accountId, Long locationId, String orderType, String keyword, String channelType, String dispStatus,
			String paymentType, String paymentStatus, String userName, String orderUser, Long areaId, Long tableId, BigInteger customerId,
			Long customerCategoryId, Long supplierId, Long storeId, Date fromDate, Date toDate, Date fromEffectiveDate, Date toEffectiveDate,
			Date fromDeliveryDate, Date toDeliveryDate, boolean includeCancel, boolean customerCategorySearch, boolean viewOtherOrder,
			String orderClause, int currentPage, int itemsPerPage) {
		String sql = "";
		sql = "select o.account_id, o.location_id, o.order_id, o.order_code, o.total_amount, o.order_date, " + 
				"o.order_user, o.disp_status, o.customer_code, o.customer_name, o.customer_phone from tbl_orders as o";
		
		// The category join is added only for category search, which is also the only case where
		// the treePath clause uses c.
		if(customerCategorySearch){
			sql += " left join tbl_customer_categories as c on o.customer_category_id = c.customer_category_id";
		}
		
		sql += " where o.account_id=:accountId and o.order_type=:orderType";
		
		if(locationId != null && locationId > 0L){
			sql += " and o.location_id =:locationId";
		}

		// The keyword covers only order code, order user, customer code and customer name.
		if(!StringUtils.isNull(keyword)){
			sql += " and (o.order_code like :keyword or o.order_user like :keyword or o.customer_code like :keyword or o.customer_name like :keyword)";
		}

		if(!StringUtils.isNull(channelType)){
			sql += " and o.channel_type =:channelType";
		}

		if(!StringUtils.isNull(dispStatus)){
			if(dispStatus.contains("_")){
				String[] lstDispStatus = dispStatus.split("_");

				if(lstDispStatus != null && lstDispStatus.length > 0){
					sql += " and (";

					for (int i = 0; i < lstDispStatus.length; i++) {
						if(i < (lstDispStatus.length - 1)){
							sql += "(o.disp_status = :dispStatus" + i + ") or";
						}
						else{
							sql += "(o.disp_status = :dispStatus" + i + "))";
						}
					}
				}
			}
			else{
				sql += " and o.disp_status =:dispStatus";
			}
		}
		
		if(!StringUtils.isNull(paymentType)){
			sql += " and o.payment_type =:paymentType";
		}
		
		if(!StringUtils.isNull(paymentStatus)){
			sql += " and o.payment_status =:paymentStatus";
		}
		
		// userName here matches reg_user alone. With viewOtherOrder, orders not at status "5" or
		// "6" are also included.
		if(!StringUtils.isNull(userName)){
			if(viewOtherOrder){
				sql += " and (o.reg_user =:userName or (o.disp_status !=:deliveryStatus and o.disp_status !=:invoiceStatus))";
			}
			else{
				sql += " and (o.reg_user =:userName)";
			}
		}
		
		if(!StringUtils.isNull(orderUser)){
			sql += " and o.order_user =:orderUser";
		}
		
		if(areaId != null && areaId > 0L){
			sql += " and o.area_id =:areaId";
		}
		
		if(tableId != null && tableId > 0L){
			sql += " and o.table_id =:tableId";
		}

		if(customerId != null && (BigInteger.ZERO.compareTo(customerId) == -1)){
			sql += " and o.customer_id =:customerId";
		}
		
		if(customerCategoryId != null && customerCategoryId > 0L){
			if(customerCategorySearch){
				sql += " and (o.customer_category_id =:customerCategoryId or (concat(',',c.tree_path,',') LIKE :keywordTreePath))";
			}
			else{
				sql += " and o.customer_category_id =:customerCategoryId";
			}
		}
		
		if(supplierId != null && supplierId > 0L){
			sql += " and o.supplier_id =:supplierId";
		}
		
		if(storeId != null && storeId > 0L){
			sql += " and o.store_id =:storeId";
		}
		
		if(fromDate != null){
			sql += " and (o.order_date >=:fromDate)";
		}

		if(toDate != null){
			sql += " and (o.order_date <=:toDate)";
		}

		// Status "7" is excluded unless includeCancel is set; status "9" is excluded in every
		// case.
		if(!includeCancel){
			sql += " and o.disp_status !=:cancelStatus";
		}
		
		sql += " and o.disp_status !=:deleteStatus";
		
		// orderClause goes in unchanged, so it must start with a space.
		if(!StringUtils.isNull(orderClause)){
			sql += orderClause;
		}
		
		Query query = entityManager.createNativeQuery(sql);
		query.setParameter("accountId", accountId);
		query.setParameter("orderType", orderType);
		
		if(locationId != null && locationId > 0L){
			query.setParameter("locationId", locationId);
		}
		
		if(!StringUtils.isNull(keyword)){
			query.setParameter("keyword", "%" + keyword + "%");
		}

		if(!StringUtils.isNull(channelType)){
			query.setParameter("channelType", channelType);
		}

		if(!StringUtils.isNull(dispStatus)){
			if(!dispStatus.contains("_")){
				query.setParameter("dispStatus", dispStatus);
			}
			else{
				String[] lstDispStatus = dispStatus.split("_");
				for (int i = 0; i < lstDispStatus.length; i++) {
					query.setParameter("dispStatus" + i, lstDispStatus[i]);
				}
			}
		}
		
		if(!StringUtils.isNull(paymentType)){
			query.setParameter("paymentType", paymentType);
		}
		
		if(!StringUtils.isNull(paymentStatus)){
			query.setParameter("paymentStatus", paymentStatus);
		}
		
		if(!StringUtils.isNull(userName)){
			query.setParameter("userName", userName);
			
			if(viewOtherOrder){
				query.setParameter("deliveryStatus", "5");
				query.setParameter("invoiceStatus", "6");
			}
		}
		
		if(!StringUtils.isNull(orderUser)){
			query.setParameter("orderUser", orderUser);
		}
		
		if(areaId != null && areaId > 0L){
			query.setParameter("areaId", areaId);
		}
		
		if(tableId != null && tableId > 0L){
			query.setParameter("tableId", tableId);
		}
		
		if(customerId != null  && (BigInteger.ZERO.compareTo(customerId) == -1)){
			query.setParameter("customerId", customerId);
		}

		if(customerCategoryId != null && customerCategoryId > 0L){
			query.setParameter("customerCategoryId", customerCategoryId);
			
			if(customerCategorySearch){
				query.setParameter("keywordTreePath", "%," + customerCategoryId + ",%");
			}
		}
		
		if(supplierId != null && supplierId > 0L){
			query.setParameter("supplierId", supplierId);
		}
		
		if(storeId != null && storeId > 0L){
			query.setParameter("storeId", storeId);
		}
		
		if(fromDate != null){
			query.setParameter("fromDate", fromDate);
		}

		if(toDate != null){
			query.setParameter("toDate", toDate);
		}

		if(!includeCancel){
			query.setParameter("cancelStatus", "7");
		}

		query.setParameter("deleteStatus", "9");
		
		// Zero-based paging: currentPage 0 returns the first itemsPerPage rows.
		if(itemsPerPage > 0){
			query.setMaxResults(itemsPerPage);
			query.setFirstResult(currentPage * itemsPerPage);
		}
		
		List<Object[]> list = query.getResultList();
		List<Order> result = new ArrayList<Order>();
		
		Order order = null;
		// Columns are read by position in select order. Numeric ids come back from the native
		// query as BigInteger and are narrowed to long for the account and location.
		for (Object[] object : list) {
			order = new Order();
			order.setAccountId(((BigInteger)object[0]).longValue());
			order.setLocationId(((BigInteger)object[1]).longValue());
			order.setOrderId(((BigInteger)object[2]));
			order.setOrderCode((String)object[3]);
			order.setTotalAmount((BigDecimal)object[4]);
			order.setOrderDate((Date)object[5]);
			order.setOrderUser((String)object[6]);
			order.setDispStatus((String)object[7]);
			order.setCustomerCode((String)object[8]);
			order.setCustomerName((String)object[9]);
			order.setCustomerPhone((String)object[10]);
			result.add(order);
		}
		
		return result;
	}

	/**
	 * Returns a page of Order entities like searchOrder. With customerIsNull, the customer clause
	 * is added in every case and customerId is bound as given, even when it is null or zero.
	 */
	@SuppressWarnings("unchecked")
	@Override
	public List<Order> searchOrderByCustomer(Long accountId, Long locationId, String orderType, String keyword, String channelType, String dispStatus,
			String paymentType, String paymentStatus, String userName, String orderUser, Long areaId, Long tableId, BigInteger customerId,
			Long customerCategoryId, Long supplierId, Long storeId, Date fromDate, Date toDate, Date fromEffectiveDate, Date toEffectiveDate,
			Date fromDeliveryDate, Date toDeliveryDate, boolean includeCancel, boolean customerCategorySearch, boolean viewOtherOrder,
			boolean customerIsNull, String orderClause, int currentPage, int itemsPerPage) {
		String sql = "";
		// The category join is present only with category search on, matching the condition on the
		// treePath clause.
		if(customerCategorySearch){
			sql = "select o.* from tbl_orders as o left join tbl_customer_categories as c on o.customer_category_id = c.customer_category_id where "
					+ "o.account_id=:accountId and o.order_type=:orderType ";
		}
		else{
			sql = "select o.* from tbl_orders as o where o.account_id=:accountId and o.order_type=:orderType ";
		}

		if(locationId != null && locationId > 0L){
			sql += " and o.location_id =:locationId";
		}

		if(!StringUtils.isNull(keyword)){
			sql += " and (o.order_code like :keyword or o.order_user like :keyword or o.order_full_name like :keyword or "
					+ "o.confirm_user like :keyword or o.confirm_full_name like :keyword or o.cancel_user like :keyword or "
					+ "o.cancel_full_name like :keyword or o.package_user like :keyword or o.package_full_name like :keyword or "
					+ "o.delivery_user like :keyword or o.delivery_full_name like :keyword or o.invoice_user like :keyword or "
					+ "o.invoice_full_name like :keyword or o.customer_code like :keyword or o.customer_name like :keyword or o.supplier_name like :keyword "
					+ "or o.area_name like :keyword or o.table_name like :keyword or o.description like :keyword)";
		}

		if(!StringUtils.isNull(channelType)){
			sql += " and o.channel_type =:channelType";
		}

		if(!StringUtils.isNull(dispStatus)){
			if(dispStatus.contains("_")){
				String[] lstDispStatus = dispStatus.split("_");

				if(lstDispStatus != null && lstDispStatus.length > 0){
					sql += " and (";

					for (int i = 0; i < lstDispStatus.length; i++) {
						if(i < (lstDispStatus.length - 1)){
							sql += "(o.disp_status = :dispStatus" + i + ") or";
						}
						else{
							sql += "(o.disp_status = :dispStatus" + i + "))";
						}
					}
				}
			}
			else{
				sql += " and o.disp_status =:dispStatus";
			}
		}
		
		if(!StringUtils.isNull(paymentType)){
			sql += " and o.payment_type =:paymentType";
		}
		
		if(!StringUtils.isNull(paymentStatus)){
			sql += " and o.payment_status =:paymentStatus";
		}
		
		if(!StringUtils.isNull(userName)){
			if(viewOtherOrder){
				sql += " and (o.reg_user =:userName or o.order_user =:userName or o.confirm_user =:userName or o.cancel_user =:userName or "
						+ "o.package_user =:userName or o.delivery_user =:userName or o.invoice_user =:userName or (o.disp_status !=:deliveryStatus and o.disp_status !=:invoiceStatus))";
			}
			else{
				sql += " and (o.reg_user =:userName or o.order_user =:userName or o.confirm_user =:userName or o.cancel_user =:userName or "
						+ "o.package_user =:userName or o.delivery_user =:userName or o.invoice_user =:userName)";
			}
		}
		
		if(!StringUtils.isNull(orderUser)){
			sql += " and o.order_user =:orderUser";
		}
		
		if(areaId != null && areaId > 0L){
			sql += " and o.area_id =:areaId";
		}
		
		if(tableId != null && tableId > 0L){
			sql += " and o.table_id =:tableId";
		}

		// Without customerIsNull, only a customer id greater than zero adds the filter.
		if(customerIsNull){
			sql += " and o.customer_id =:customerId";
		}
		else{
			if(customerId != null && (BigInteger.ZERO.compareTo(customerId) == -1)){
				sql += " and o.customer_id =:customerId";
			}
		}
		
		if(customerCategoryId != null && customerCategoryId > 0L){
			if(customerCategorySearch){
				sql += " and (o.customer_category_id =:customerCategoryId or (concat(',',c.tree_path,',') LIKE :keywordTreePath))";
			}
			else{
				sql += " and o.customer_category_id =:customerCategoryId";
			}
		}
		
		if(supplierId != null && supplierId > 0L){
			sql += " and o.supplier_id =:supplierId";
		}
		
		if(storeId != null && storeId > 0L){
			sql += " and o.store_id =:storeId";
		}
		
		if(fromDate != null){
			sql += " and (o.order_date >=:fromDate)";
		}

		if(toDate != null){
			sql += " and (o.order_date <=:toDate)";
		}

		if(!includeCancel){
			sql += " and o.disp_status !=:cancelStatus";
		}
		
		sql += " and o.disp_status !=:deleteStatus";
		
		if(!StringUtils.isNull(orderClause)){
			sql += orderClause;
		}
		
		Query query = entityManager.createNativeQuery(sql, Order.class);
		query.setParameter("accountId", accountId);
		query.setParameter("orderType", orderType);
		
		if(locationId != null && locationId > 0L){
			query.setParameter("locationId", locationId);
		}
		
		if(!StringUtils.isNull(keyword)){
			query.setParameter("keyword", "%" + keyword + "%");
		}

		if(!StringUtils.isNull(channelType)){
			query.setParameter("channelType", channelType);
		}

		if(!StringUtils.isNull(dispStatus)){
			if(!dispStatus.contains("_")){
				query.setParameter("dispStatus", dispStatus);
			}
			else{
				String[] lstDispStatus = dispStatus.split("_");
				for (int i = 0; i < lstDispStatus.length; i++) {
					query.setParameter("dispStatus" + i, lstDispStatus[i]);
				}
			}
		}
		
		if(!StringUtils.isNull(paymentType)){
			query.setParameter("paymentType", paymentType);
		}
		
		if(!StringUtils.isNull(paymentStatus)){
			query.setParameter("paymentStatus", paymentStatus);
		}
		
		if(!StringUtils.isNull(userName)){
			query.setParameter("userName", userName);
			
			if(viewOtherOrder){
				query.setParameter("deliveryStatus", "5");
				query.setParameter("invoiceStatus", "6");
			}
		}
		
		if(!StringUtils.isNull(orderUser)){
			query.setParameter("orderUser", orderUser);
		}
		
		if(areaId != null && areaId > 0L){
			query.setParameter("areaId", areaId);
		}
		
		if(tableId != null && tableId > 0L){
			query.setParameter("tableId", tableId);
		}
		
		// This binding mirrors the clause choice above, so the parameter exists exactly when the
		// text names it.
		if(customerIsNull){
			query.setParameter("customerId", customerId);
		}
		else{
			if(customerId != null && (BigInteger.ZERO.compareTo(customerId) == -1)){
				query.setParameter("customerId", customerId);
			}
		}
		
		if(customerCategoryId != null && customerCategoryId > 0L){
			query.setParameter("customerCategoryId", customerCategoryId);
			
			if(customerCategorySearch){
				query.setParameter("keywordTreePath", "%," + customerCategoryId + ",%");
			}
		}
		
		if(supplierId != null && supplierId > 0L){
			query.setParameter("supplierId", supplierId);
		}
		
		if(storeId != null && storeId > 0L){
			query.setParameter("storeId", storeId);
		}
		
		if(fromDate != null){
			query.setParameter("fromDate", fromDate);
		}

		if(toDate != null){
			query.setParameter("toDate", toDate);
		}

		if(!includeCancel){
			query.setParameter("cancelStatus", "7");
		}

		query.setParameter("deleteStatus", "9");
		
		// Zero-based paging; an itemsPerPage of 0 or less returns all matches.
		if(itemsPerPage > 0){
			query.setMaxResults(itemsPerPage);
			query.setFirstResult(currentPage * itemsPerPage);
		}
		
		return query.getResultList();
	}

    
    /**
     * Counts orders matching the filters with JPQL and no paging, so list pages can report a
     * total.
     */
    @Override
    public long countOrder(Long accountId, Long locationId, String orderType, String keyword, String channelType, String dispStatus, String paymentType, String paymentStatus, String userName, String orderUser, 
            Long areaId, Long tableId, BigInteger customerId, Long customerCategoryId, Long supplierId, Long storeId, Date fromDate, Date toDate, Date fromEffectiveDate, Date toEffectiveDate, Date fromDeliveryDate, Date toDeliveryDate, boolean includeCancel, boolean customerCategorySearch) {
        String sql = "";
        // With category search on, the CustomerCategory theta join is added and only orders with a
        // category row are counted.
        if (customerCategorySearch) sql = "select count(o.orderId) from Order as o, CustomerCategory as c where (o.customerCategoryId = c.customerCategoryId) and o.accountId=:accountId and o.orderType=:orderType ";
        else sql = "select count(o.orderId) from Order as o where o.accountId=:accountId and o.orderType=:orderType ";
        if (locationId != null && locationId > 0) sql += " and o.locationId =:locationId";
        if (!StringUtils.isNull(keyword)) sql += " and (o.orderCode like :keyword or o.orderUser like :keyword or o.orderFullName like :keyword or o.confirmUser like :keyword or o.confirmFullName like :keyword or o.cancelUser like :keyword or o.cancelFullName like :keyword or o.packageUser like :keyword or o.packageFullName like :keyword or o.deliveryUser like :keyword or o.deliveryFullName like :keyword or o.invoiceUser like :keyword or o.invoiceFullName like :keyword or o.customerCode like :keyword or o.customerName like :keyword or o.supplierName like :keyword or o.areaName like :keyword or o.tableName like :keyword or o.description like :keyword)";
        if (!StringUtils.isNull(channelType)) sql += " and o.channelType =:channelType";
        if (!StringUtils.isNull(dispStatus)) {
            // several statuses may be given separated by '_'
            if(dispStatus.contains("_")){
                String[] lstDispStatus = dispStatus.split("_");
                if(lstDispStatus != null && lstDispStatus.length > 0) {
                    sql += " and (";
                    for (int i =0; i < lstDispStatus.length; i++) {
                        if(i < lstDispStatus.length - 1) sql += "(o.dispStatus = :dispStatus" + i + ") or";
                        else sql += "(o.dispStatus = :dispStatus" + i + "))";
                     }
                }
            } else sql += " and o.dispStatus =:dispStatus";
        }
        if (!StringUtils.isNull(paymentType)) sql += " and o.paymentType =:paymentType";
        if (!StringUtils.isNull(paymentStatus)) sql += " and o.paymentStatus =:paymentStatus";
        // userName has no viewOtherOrder widening here: only orders the user registered or handled
        // are counted.
        if (!StringUtils.isNull(userName)) sql += " and (o.regUser =:userName or o.orderUser =:userName or o.confirmUser =:userName or o.cancelUser =:userName or o.packageUser =:userName or o.deliveryUser =:userName or o.invoiceUser =:userName)";
        if (!StringUtils.isNull(orderUser)) sql += " and o.orderUser =:orderUser";
        if (areaId != null && areaId > 0) sql += " and o.areaId =:areaId";
        if (tableId != null && tableId > 0) sql += " and o.tableId =:tableId";
        if (customerId != null && BigInteger.ZERO.compareTo(customerId) == -1) sql += " and o.customerId =:customerId";
        if (customerCategoryId != null && customerCategoryId > 0) {
            if(customerCategorySearch){
                sql += " and (o.customerCategoryId =:customerCategoryId or (concat(',',c.treePath,',') LIKE :keywordTreePath))";
            } else sql += " and o.customerCategoryId =:customerCategoryId";
        }
        if (supplierId != null && supplierId > 0) sql += " and o.supplierId =:supplierId";
        if (storeId != null && storeId > 0) sql += " and o.storeId =:storeId";
        // A date bound matches when either orderDate or effectiveDate satisfies it. For example,
        // fromDate keeps orders whose orderDate or effectiveDate is at or after it.
        if (fromDate != null) sql += " and (o.orderDate >=:fromDate or o.effectiveDate >=:fromDate)";
        if (toDate != null) sql += " and (o.orderDate <=:toDate or o.effectiveDate <=:toDate)";
        if (!includeCancel) sql += " and o.dispStatus !=:cancelStatus";
        sql += " and o.dispStatus !=:deleteStatus";        
        Query query = entityManager.createQuery(sql);
        query.setParameter("accountId", accountId);
        query.setParameter("orderType", orderType);
        if (locationId != null && locationId > 0) query.setParameter("locationId", locationId); 
        if (!StringUtils.isNull(keyword)) {
            // The keyword is wrapped in % here, in the local variable, before binding.
            keyword = "%" + keyword + "%";
            query.setParameter("keyword", keyword);
        } 
        if (!StringUtils.isNull(channelType)) query.setParameter("channelType", channelType);
        if (!StringUtils.isNull(dispStatus) && !dispStatus.contains("_")) query.setParameter("dispStatus", dispStatus);
        if (!StringUtils.isNull(dispStatus) && dispStatus.contains("_")) {
            String[] lstDispStatus = dispStatus.split("_");
            for (int i = 0; i < lstDispStatus.length; i++) query.setParameter("dispStatus" + i, lstDispStatus[i]);
        }
        if (!StringUtils.isNull(paymentType)) query.setParameter("paymentType", paymentType);
        if (!StringUtils.isNull(paymentStatus)) query.setParameter("paymentStatus", paymentStatus);
        if (!StringUtils.isNull(userName)) query.setParameter("userName", userName);
        if (!StringUtils.isNull(orderUser)) query.setParameter("orderUser", orderUser);
        if (areaId != null && areaId > 0) query.setParameter("areaId", areaId); 
        if (tableId != null && tableId > 0) query.setParameter("tableId", tableId); 
        if (customerId != null && BigInteger.ZERO.compareTo(customerId) == -1) query.setParameter("customerId", customerId);
        if (customerCategoryId != null && customerCategoryId > 0) {
            query.setParameter("customerCategoryId", customerCategoryId);
            if(customerCategorySearch) {
                String keywordTreePath = "%," + customerCategoryId + ",%";
                query.setParameter("keywordTreePath", keywordTreePath);
            }
        }
        if (supplierId != null && supplierId > 0) query.setParameter("supplierId", supplierId);
        if (storeId != null && storeId > 0) query.setParameter("storeId", storeId);
        if (fromDate != null) query.setParameter("fromDate", fromDate);
        if (toDate != null) query.setParameter("toDate", toDate);
        if (!includeCancel) query.setParameter("cancelStatus", "7");
        query.setParameter("deleteStatus", "9");
        // A JPQL count returns Long, so the single result is cast directly.
        return (Long)query.getSingleResult();
    }
    
    /**
     * Returns a page of OrderDetail rows matching the filters with JPQL. The filters test fields
     * stored on the line itself, such as order code, type, users and order date, so no header join
     * is needed.
     */
    @Override
    @SuppressWarnings("unchecked")
    public List<OrderDetail> searchOrderDetail(Long accountId, Long locationId, String orderType, String keyword, String channelType, String dispStatus, String userName, String orderUser, 
            Long areaId, Long tableId, BigInteger customerId, Long customerCategoryId, Long supplierId, Long storeId, Long productCategoryId, BigInteger productId, String productCode, String productName, Date fromDate, Date toDate, Date fromEffectiveDate, Date toEffectiveDate, Date fromDeliveryDate, Date toDeliveryDate, boolean includeCancel, boolean customerCategorySearch,
            String orderClause, int currentPage, int itemsPerPage) {
        String sql = "";
        if (customerCategorySearch) sql = "select o from OrderDetail as o, CustomerCategory as c where (o.customerCategoryId = c.customerCategoryId) and o.accountId=:accountId and o.orderType=:orderType ";
        else sql = "select o from OrderDetail as o where o.accountId=:accountId and o.orderType=:orderType ";
        if (locationId != null && locationId > 0) sql += " and o.locationId =:locationId";
        // The line keyword covers order code, order user and name, customer, supplier, area and
        // table names.
        if (!StringUtils.isNull(keyword)) sql += " and (o.orderCode like :keyword or o.orderUser like :keyword or o.orderFullName like :keyword or o.customerName like :keyword or o.supplierName like :keyword or o.areaName like :keyword or o.tableName like :keyword)";
        if (!StringUtils.isNull(channelType)) sql += " and o.channelType =:channelType";
        if (!StringUtils.isNull(dispStatus)) {
            // several statuses may be given separated by '_'
            if(dispStatus.contains("_")){
                String[] lstDispStatus = dispStatus.split("_");
                if(lstDispStatus != null && lstDispStatus.length > 0) {
                    sql += " and (";
                    for (int i =0; i < lstDispStatus.length; i++) {
                        if(i < lstDispStatus.length - 1) sql += "(o.dispStatus = :dispStatus" + i + ") or";
                        else sql += "(o.dispStatus = :dispStatus" + i + "))";
                    }
                }
            } else sql += " and o.dispStatus =:dispStatus";
        }
        // userName matches either the order user or the registering user of the line.
        if (!StringUtils.isNull(userName)) sql += " and (o.orderUser =:userName or o.regUser =:userName)";
        if (!StringUtils.isNull(orderUser)) sql += " and o.orderUser =:orderUser";
        if (areaId != null && areaId > 0) sql += " and o.areaId =:areaId";
        if (tableId != null && tableId > 0) sql += " and o.tableId =:tableId";
        if (customerId != null && BigInteger.ZERO.compareTo(customerId) == -1) sql += " and o.customerId =:customerId";
        if (customerCategoryId != null && customerCategoryId > 0) {
            if(customerCategorySearch){
                sql += " and (o.customerCategoryId =:customerCategoryId or (concat(',',c.treePath,',') LIKE :keywordTreePath))";
            } else sql += " and o.customerCategoryId =:customerCategoryId";
        }
        if (supplierId != null && supplierId > 0) sql += " and o.supplierId =:supplierId";
        if (storeId != null && storeId > 0) sql += " and o.storeId =:storeId";
        // For the product filter, a positive productId wins. Otherwise a code and a name give an
        // OR of two substring matches, and a single one matches on its own.
        if (productCategoryId != null && productCategoryId > 0) sql += " and o.productCategoryId =:productCategoryId";
        // search by product
        if (productId != null && BigInteger.ZERO.compareTo(productId) == -1) sql += " and o.productId =:productId";
        else if (!StringUtils.isNull(productCode) && !StringUtils.isNull(productName)) sql += " and (o.productCode like :productCode or o.productName like :productName)";
        else if (!StringUtils.isNull(productCode)) sql += " and o.productCode like :productCode";
        else if (!StringUtils.isNull(productName)) sql += " and o.productName like :productName";
        // The date range applies to the line's orderDate only.
        if (fromDate != null) sql += " and o.orderDate >=:fromDate";
        if (toDate != null) sql += " and o.orderDate <=:toDate";
        if (!includeCancel) sql += " and o.dispStatus !=:cancelStatus";
        sql += " and o.dispStatus !=:deleteStatus";   
        // orderClause is appended raw and must start with a space.
        if(!StringUtils.isNull(orderClause)) sql += orderClause;
        Query query = entityManager.createQuery(sql);
        query.setParameter("accountId", accountId);
        query.setParameter("orderType", orderType);
        if (locationId != null && locationId > 0) query.setParameter("locationId", locationId); 
        if (!StringUtils.isNull(keyword)) {
            keyword = "%" + keyword + "%";
            query.setParameter("keyword", keyword);
        } 
        if (!StringUtils.isNull(channelType)) query.setParameter("channelType", channelType);
        if (!StringUtils.isNull(dispStatus) && !dispStatus.contains("_")) query.setParameter("dispStatus", dispStatus);
        if (!StringUtils.isNull(dispStatus) && dispStatus.contains("_")) {
            String[] lstDispStatus = dispStatus.split("_");
            for (int i = 0; i < lstDispStatus.length; i++) query.setParameter("dispStatus" + i, lstDispStatus[i]);
        }
        if (!StringUtils.isNull(userName)) query.setParameter("userName", userName);
        if (!StringUtils.isNull(orderUser)) query.setParameter("orderUser", orderUser);
        if (areaId != null && areaId > 0) query.setParameter("areaId", areaId); 
        if (tableId != null && tableId > 0) query.setParameter("tableId", tableId); 
        if (customerId != null && BigInteger.ZERO.compareTo(customerId) == -1) query.setParameter("customerId", customerId);
        if (customerCategoryId != null && customerCategoryId > 0) {
            query.setParameter("customerCategoryId", customerCategoryId);
            if(customerCategorySearch) {
                String keywordTreePath = "%," + customerCategoryId + ",%";
                query.setParameter("keywordTreePath", keywordTreePath);
            }
        }
        if (supplierId != null && supplierId > 0) query.setParameter("supplierId", supplierId);
        if (storeId != null && storeId > 0) query.setParameter("storeId", storeId);
        if (productCategoryId != null && productCategoryId > 0) query.setParameter("productCategoryId", productCategoryId);
        // search by product
        if (productId != null && BigInteger.ZERO.compareTo(productId) == -1) query.setParameter("productId", productId);
        else if (!StringUtils.isNull(productCode) && !StringUtils.isNull(productName)) {
            // Binding follows the same product precedence and wraps code and name in % for
            // substring matching.
            query.setParameter("productCode", "%" + productCode + "%");
            query.setParameter("productName", "%" + productName + "%");
        } else if (!StringUtils.isNull(productCode)) query.setParameter("productCode", "%" + productCode + "%");
        else if (!StringUtils.isNull(productName)) query.setParameter("productName", "%" + productName + "%");
        if (fromDate != null) query.setParameter("fromDate", fromDate);
        if (toDate != null) query.setParameter("toDate", toDate);
        if (!includeCancel) query.setParameter("cancelStatus", "7");
        query.setParameter("deleteStatus", "9");
        // Zero-based paging over the line rows.
        if(itemsPerPage > 0){ 
            query.setMaxResults(itemsPerPage);
            query.setFirstResult(currentPage*itemsPerPage);
        }
        List<OrderDetail> list = query.getResultList();
        return list;
    }
    
    /**
     * Returns active customers (ViewCustomer with dispStatus "1") of the account that have no
     * order in the period, ignoring orders at the status bound as cancelStatus. The result can be
     * narrowed by keyword, category subtree and customer states.
     */
    @Override
    @SuppressWarnings("unchecked")
    public List<ViewCustomer> searchCustomerNotOrder(Long accountId, Long locationId, String keyword,
            Long customerCategoryId, List<Long> lstCustomerStateId, Date fromDate, Date toDate,
            String orderClause, int currentPage, int itemsPerPage) {
        String sql = "from ViewCustomer as c where c.accountId = :accountId and c.dispStatus =:dispStatus";
        if (!StringUtils.isNull(keyword)) sql += " and (c.customerCode like :keyword or c.customerFullName like :keyword)";
        // The category filter always uses the tree path here, so the customer's own category or
        // any category below it matches.
        if (customerCategoryId != null && customerCategoryId > 0) {
            sql += " and (c.customerCategoryId =:customerCategoryId or (concat(',',c.treePath,',') LIKE :keywordTreePath))";
        }
        // State ids are written into the query as literals joined by or. For example, [4, 9] gives
        // " and ((c.customerStateId = 4) or(c.customerStateId = 9))".
        if (lstCustomerStateId != null && lstCustomerStateId.size() > 0) {
            sql += " and (";
            for (int i =0; i < lstCustomerStateId.size(); i++) {
                if(i < lstCustomerStateId.size() - 1) sql += "(c.customerStateId = " + lstCustomerStateId.get(i) + ") or";
                else sql += "(c.customerStateId = " + lstCustomerStateId.get(i) + "))";
            }
        }
        // The subquery lists customers with an order in the range at the location. effectiveDate,
        // not orderDate, bounds the period, and orders at status "7" do not count.
        sql += " and c.customerId not in (select o.customerId from Order as o where o.accountId = :accountId";
        if (locationId != null && locationId > 0) sql += " and o.locationId = :locationId";
        if (fromDate != null) sql += " and o.effectiveDate >=:fromDate"; 
        if (toDate != null) sql += " and o.effectiveDate <=:toDate";
        sql += " and o.dispStatus !=:cancelStatus)";
        // orderClause is appended after the closing parenthesis of the subquery, so it orders the
        // customers.
        if(!StringUtils.isNull(orderClause)) sql += orderClause;
        
        Query query = entityManager.createQuery(sql);
        query.setParameter("accountId", accountId);
        query.setParameter("dispStatus", "1");
        if (locationId != null && locationId > 0) query.setParameter("locationId", locationId);
        if (!StringUtils.isNull(keyword)) {
            keyword = "%" + keyword + "%";
            query.setParameter("keyword", keyword);
        }
        if (customerCategoryId != null && customerCategoryId > 0) {
            query.setParameter("customerCategoryId", customerCategoryId);
            String keywordTreePath = "%," + customerCategoryId + ",%";
            query.setParameter("keywordTreePath", keywordTreePath);
        }
        if (fromDate != null) query.setParameter("fromDate", fromDate);
        if (toDate != null) query.setParameter("toDate", toDate);
        query.setParameter("cancelStatus", "7");
        // Zero-based paging over the customers.
        if(itemsPerPage > 0){ 
            query.setMaxResults(itemsPerPage);
            query.setFirstResult(currentPage*itemsPerPage);
        }
        List<ViewCustomer> list = query.getResultList();
        return list;
    }
    
    /**
     * Confirms several orders at once. Each gets status "2" on its header and mirror, and its
     * lines and line mirrors get status "2" with the order's confirm date and user as update and
     * confirm stamps. Payments and balances are not touched. Returns 0, also for a null or empty
     * list.
     */
    @Override
    public long confirmMultipleOrder(List<Order> listOrder) {
        try{
            if (listOrder != null && listOrder.size() > 0) {
                for (Order o : listOrder) {
                    o.setDispStatus("2");
                    entityManager.merge(o);
                    OrderTemp orderTemp = createOrderTemp(o);
                    entityManager.merge(orderTemp);
                    // The bulk update stamps lines with the order's getConfirmDate and
                    // getConfirmUser, so the caller must set both before calling.
                    String sql = "update OrderDetail set dispStatus =:dispStatus, updDttm =:confirmDate, cfrDttm =:confirmDate, updUser =:confirmUser, cfrUser =:confirmUser where orderId = :orderId";
                    Query query = entityManager.createQuery(sql);
                    query.setParameter("dispStatus", "2");
                    query.setParameter("confirmDate", o.getConfirmDate());
                    query.setParameter("confirmUser", o.getConfirmUser());
                    query.setParameter("orderId", o.getOrderId());
                    query.executeUpdate();
                    sql = "update OrderDetailTemp set dispStatus =:dispStatus, updDttm =:confirmDate, cfrDttm =:confirmDate, updUser =:confirmUser, cfrUser =:confirmUser where orderId = :orderId";
                    query = entityManager.createQuery(sql);
                    query.setParameter("dispStatus", "2");
                    query.setParameter("confirmDate", o.getConfirmDate());
                    query.setParameter("confirmUser", o.getConfirmUser());
                    query.setParameter("orderId", o.getOrderId());
                    query.executeUpdate();
                }
                // One flush follows the whole batch; any failure becomes EJBException and the
                // batch is not committed.
                entityManager.flush();
                return 0L;
            } else return 0L;
        }
        catch (Exception e) {
            throw new EJBException(new StringBuilder("update transaction failed due to:").append(e.getMessage()).toString(), e);
        }
    }


	
        /**
         * Cancels several orders. Each gets status "7" on header, mirror, lines and line mirrors,
         * with the cancel date and user as stamps. For every order with a non-zero payAmount it
         * also performs the same payment reversal as updateCustomerOrderStatus. Returns 0.
         */
        @Override
	public long cancelMultipleOrder(List<Order> listOrder) {
		try {
			if (listOrder != null && listOrder.size() > 0) {
				OrderTemp orderTemp;
				Query query;
				String sql;
				for (Order order : listOrder) {
					order.setDispStatus("7");
					entityManager.merge(order);
					
					orderTemp = createOrderTemp(order);
					entityManager.merge(orderTemp);
					
					// The order's getCancelDate and getCancelUser stamp the lines, so they must be
					// set by the caller.
					sql = "update OrderDetail set dispStatus =:dispStatus, updDttm =:cancelDate," +
							" cfrDttm =:cancelDate, updUser =:cancelUser," +
							" cfrUser =:cancelUser where orderId = :orderId";
					query = entityManager.createQuery(sql);
					query.setParameter("dispStatus", "7");
					query.setParameter("cancelDate", order.getCancelDate());
					query.setParameter("cancelUser", order.getCancelUser());
					query.setParameter("orderId", order.getOrderId());
					query.executeUpdate();
					
					sql = "update OrderDetailTemp set dispStatus =:dispStatus, updDttm =:cancelDate," +
					" cfrDttm =:cancelDate, updUser =:cancelUser," +
					" cfrUser =:cancelUser where orderId = :orderId";
					query = entityManager.createQuery(sql);
					query.setParameter("dispStatus", "7");
					query.setParameter("cancelDate", order.getCancelDate());
					query.setParameter("cancelUser", order.getCancelUser());
					query.setParameter("orderId", order.getOrderId());
					query.executeUpdate();
					
					// The reversal runs per order only when payAmount is non-zero; an order with
					// nothing paid only changes status.
					if(order.getPayAmount().doubleValue() != 0){
						// customer balance
						Map<Criteria,Object> parameters = new HashMap<Criteria, Object>();
						parameters.put(new Criteria("customerId", "="),order.getCustomerId());
						parameters.put(new Criteria("accountId", "="),order.getAccountId());
						parameters.put(new Criteria("locationId", "="),order.getLocationId());
						parameters.put(new Criteria("balanceStatus","="),"1");
						
						List<CustomerBalance> listCustomerBalance = 
							getAllObject(CustomerBalance.class,parameters);
						CustomerBalance customerBalance = null;
						if(listCustomerBalance != null && !listCustomerBalance.isEmpty()){
							customerBalance = listCustomerBalance.get(0);
							double balanceAmount = customerBalance.getBalanceAmount().doubleValue();
							double loanAmount = customerBalance.getLoanAmount().doubleValue();
							double _loanAmount = order.getPayAmount().doubleValue();
							// The balance absorbs the payment first and loan takes the remainder:
							// balance 30 with pay 45 gives balance 0 and loan +15.
							if(balanceAmount > 0){
								if(_loanAmount >= balanceAmount){
									loanAmount = loanAmount + (_loanAmount - balanceAmount);
									balanceAmount = 0;
								}else{
									balanceAmount = balanceAmount - _loanAmount;
								}
							}else{
								loanAmount = loanAmount + _loanAmount;
							}
							customerBalance.setBalanceAmount(new BigDecimal(balanceAmount));
							customerBalance.setLoanAmount(new BigDecimal(loanAmount));
							entityManager.merge(customerBalance);
						}
						
						// cash transaction
						sql = "delete from CashTransaction where refTransactionId = :orderId";
						// Cash transactions of the order are found by refTransactionId.
						query = entityManager.createQuery(sql);        
						query.setParameter("orderId", order.getOrderId());
						query.executeUpdate();
						
						// prepaid transaction
						sql = "from InvoicePayment where accountId = :accountId and locationId = :locationId and paymentType =:paymentType";
						// Prepaid payments (type "3") are fetched before the invoice payments are
						// deleted, so each card can be refunded by its payment amount.
						sql += " and (invoiceCode = :invoiceCode)";
						query = entityManager.createQuery(sql);   
						query.setParameter("accountId", order.getAccountId());
						query.setParameter("locationId", order.getLocationId());
						query.setParameter("paymentType", "3");
						query.setParameter("invoiceCode", order.getOrderCode());
						List<InvoicePayment> lstInvoicePayment = query.getResultList();
						if(lstInvoicePayment != null && lstInvoicePayment.size() > 0){
							for(InvoicePayment p : lstInvoicePayment){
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
						// invoice payment
						sql = "delete from InvoicePayment where invoiceId = :orderId";
						// Finally all invoice payments linked to the order id are deleted.
						query = entityManager.createQuery(sql);        
						query.setParameter("orderId", order.getOrderId());
						query.executeUpdate();
					}
				}
				entityManager.flush();
			}
		}catch (Exception e) {
			throw new EJBException(new StringBuilder("update transaction failed due to:").append(e.getMessage()).toString(),e);
		}
		return 0;
	}
        
        /**
         * Returns one OrderDTO with the order date and totals for sale orders (orderType "1")
         * matching the filters. Customer and CustomerCategory are inner theta joins, so orders
         * without both rows are not counted. customerId must not be null because it is compared
         * with BigInteger.ZERO.
         */
        @Override
	public OrderDTO getSumaryOrder(long accountId, long locationId,
			String keyword, String channelType, String dispStatus,
			String paymentType, String paymentStatus, String userName,
			String orderUser, long customerCategoryId,BigInteger customerId,
			Date fromDate, Date toDate, Date fromEffectiveDate, Date toEffectiveDate,Date fromDeliveryDate, Date toDeliveryDate, String groupByClause) {
		OrderDTO order = null;

		String sql = "select date(o.orderDate), count(o.orderId), sum(o.quantity), " +
				"sum(o.productAmount), sum(o.amount), " +
				"sum(o.profitAmount), sum(o.payAmount), sum(o.loanAmount), " +
				"sum(o.preTaxAmount), sum(o.taxAmount) from Order as o, Customer as c, CustomerCategory as cc " +
				" where (o.customerId = c.customerId and o.customerCategoryId = cc.customerCategoryId) and o.accountId=:accountId and o.orderType=:orderType";
		// A groupByClause replaces the count with count(distinct <groupByClause>), so
		// "o.customerId" counts distinct customers. It is not appended as a GROUP BY in this
		// method.
		if(!StringUtils.isNull(groupByClause)){
			sql = new StringBuilder("select date(o.orderDate), count(distinct ").append(groupByClause).append("), sum(o.quantity), " +
					"sum(o.productAmount), sum(o.amount), " +
					"sum(o.profitAmount), sum(o.payAmount), sum(o.loanAmount), " +
					"sum(o.preTaxAmount), sum(o.taxAmount)")
					.append(" from Order as o, Customer as c, CustomerCategory as cc ")
					.append(" where (o.customerId = c.customerId and o.customerCategoryId = cc.customerCategoryId) and o.accountId=:accountId and o.orderType=:orderType")
					.toString();
		}
		// The ids are primitive here: 0 or less means no location filter, and the same holds for
		// the category below.
		if (locationId > 0) {
			sql += " and o.locationId =:locationId";
		}
		if (!StringUtils.isNull(keyword)) {
			sql += " and (o.orderCode like :keyword or o.orderUser like :keyword or o.orderFullName like :keyword or o.customerName like :keyword)";
		}
		if (!StringUtils.isNull(channelType)) {
			sql += " and o.channelType =:channelType";
		}
		if (!StringUtils.isNull(dispStatus)) {
			if(dispStatus.contains("_")){
				String[] lstDispStatus = dispStatus.split("_");
				if(lstDispStatus != null && lstDispStatus.length > 0){
					sql += " and (";
					for(int i = 0;i< lstDispStatus.length;i++){
						if(i < lstDispStatus.length - 1){
							sql += new StringBuilder("(o.dispStatus = :dispStatus").append(i).append(") or").toString();
						}else{
							sql += new StringBuilder("(o.dispStatus = :dispStatus").append(i).append("))").toString();
						}
					}
				}
			}else{
				sql += " and o.dispStatus =:dispStatus";
			}
		}
		if (!StringUtils.isNull(paymentType)) {
			sql += " and o.paymentType =:paymentType";
		}
		if (!StringUtils.isNull(paymentStatus)) {
			sql += " and o.paymentStatus =:paymentStatus";
		}
		if (!StringUtils.isNull(userName)) {
			sql += " and (o.orderUser =:userName or o.confirmUser =:userName or " +
					"o.cancelUser =:userName or o.packageUser =:userName" +
					" or o.deliveryUser =:userName or o.invoiceUser =:userName or" +
					" o.regUser =:userName)";
		}
		if (!StringUtils.isNull(orderUser)) {
			sql += " and o.orderUser =:orderUser";
		}
		// The category filter always walks the tree path through the joined cc alias.
		if(customerCategoryId > 0){
			sql += " and (o.customerCategoryId =:customerCategoryId or (concat(',',cc.treePath,',') LIKE :keywordTreePath))";
		}
		if(BigInteger.ZERO.compareTo(customerId) == -1){
			sql += " and o.customerId =:customerId";
		}
		if (fromDate != null) {
			sql += " and o.orderDate >=:fromDate";
		}
		if (toDate != null) {
			sql += " and o.orderDate <=:toDate";
		}

		// Statuses "7" and "9" are both excluded in every case; this report has no includeCancel
		// switch.
		sql += " and o.dispStatus !=:cancelStatus and o.dispStatus !=:deleteStatus ";

		Query query = entityManager.createQuery(sql);
		query.setParameter("accountId", accountId);
		// orderType is bound to "1" in every case, as the method takes no order type argument.
		query.setParameter("orderType", "1");
		if (locationId > 0) {
			query.setParameter("locationId", locationId);
		}
		if (!StringUtils.isNull(keyword)) {
			query.setParameter("keyword", new StringBuilder("%").append(keyword).append("%").toString());
		}
		if (!StringUtils.isNull(channelType)) {
			query.setParameter("channelType", channelType);
		}
		if (!StringUtils.isNull(dispStatus) && !dispStatus.contains("_")) {
			query.setParameter("dispStatus", dispStatus);
		} else if (!StringUtils.isNull(dispStatus)) {
			// one bound value per status listed in dispStatus
			String[] lstDispStatus = dispStatus.split("_");
			for(int i = 0;i< lstDispStatus.length;i++){
				query.setParameter(new StringBuilder("dispStatus").append(i).toString(), lstDispStatus[i]);
			}
		}
		if (!StringUtils.isNull(paymentType)) {
			query.setParameter("paymentType", paymentType);
		}
		if (!StringUtils.isNull(paymentStatus)) {
			query.setParameter("paymentStatus", paymentStatus);
		}
		if (!StringUtils.isNull(userName)) {
			query.setParameter("userName", userName);
		}
		if (!StringUtils.isNull(orderUser)) {
			query.setParameter("orderUser", orderUser);
		}
		if(customerCategoryId > 0){
			query.setParameter("customerCategoryId", customerCategoryId);
			query.setParameter("keywordTreePath", new StringBuilder("%,").append(customerCategoryId).append(",%").toString());
		}
		if(BigInteger.ZERO.compareTo(customerId) == -1){
			query.setParameter("customerId", customerId);
		}
		if (fromDate != null) {
			query.setParameter("fromDate", fromDate);
		}
		if (toDate != null) {
			query.setParameter("toDate", toDate);
		}
		query.setParameter("cancelStatus", "7");
		query.setParameter("deleteStatus", "9");

		List list = query.getResultList();
		if (list != null) {
			if (!list.isEmpty()) {
				int n = list.size();
				// The loop keeps the last row with a date and a positive count. Without GROUP BY
				// the aggregate yields one row, so the result is that row's DTO or null.
				for (int i = 0; i < n; i++) {
					Object []arr = (Object [])list.get(i);
					if (arr[0] != null) {
						long count = (Long)arr[1];
						if (count > 0) {
							order = new OrderDTO();
							order.setOrderDate((Date)arr[0]);
							order.setNumOfOrder((Long)arr[1]);
							order.setQuantity((BigDecimal)arr[2]);
							order.setProductAmount((BigDecimal)arr[3]);
							order.setAmount((BigDecimal)arr[4]);
							order.setProfitAmount((BigDecimal)arr[5]);
							order.setPayAmount((BigDecimal)arr[6]);
							order.setLoanAmount((BigDecimal)arr[7]);
							order.setPreTaxAmount((BigDecimal)arr[8]);
							order.setTaxAmount((BigDecimal)arr[9]);
							// The reduction depends on tax. With tax above zero it is product
							// minus pre-tax; otherwise it is product minus amount, so product 500,
							// amount 450 and no tax give 50.
							if(order.getTaxAmount() != null && order.getTaxAmount().doubleValue() > 0){
								order.setReductionAmount(order.getProductAmount().subtract(order.getPreTaxAmount()));
							}else{
								order.setReductionAmount(order.getProductAmount().subtract(order.getAmount()));
							}
						}
					}
				}
			}
		}
		return order;
	}
	
	/**
	 * Native-SQL version of getSumaryOrder. Customer and category are left joins, so orders
	 * without them still count, and the count arrives as BigInteger.
	 */
	@Override
	public OrderDTO getNativeSumaryOrder(long accountId, long locationId,
			String keyword, String channelType, String dispStatus,
			String paymentType, String paymentStatus, String userName,
			String orderUser, long customerCategoryId,BigInteger customerId,
			Date fromDate, Date toDate, Date fromEffectiveDate, Date toEffectiveDate,Date fromDeliveryDate, Date toDeliveryDate, String groupByClause) {
		OrderDTO order = null;

		String sql = "select date(o.order_date), count(o.order_id), sum(o.quantity), " +
				"sum(o.product_amount), sum(o.amount), " +
				"sum(o.profit_amount), sum(o.pay_amount), sum(o.loan_amount), " +
				"sum(o.pre_tax_amount), sum(o.tax_amount) from tbl_orders as o left join tbl_customers as c on o.customer_id = c.customer_id " +
				"left join tbl_customer_categories as cc on o.customer_category_id = cc.customer_category_id where o.account_id=:accountId and o.order_type=:orderType";
		// groupByClause again replaces only the count expression, e.g. "o.customer_id" counts
		// distinct customer ids.
		if(!StringUtils.isNull(groupByClause)){
			sql = new StringBuilder("select date(o.order_date), count(distinct ").append(groupByClause).append("), sum(o.quantity), " +
					"sum(o.product_amount), sum(o.amount), " +
					"sum(o.profit_amount), sum(o.pay_amount), sum(o.loan_amount), " +
					"sum(o.pre_tax_amount), sum(o.tax_amount)")
					.append(" from tbl_orders as o left join tbl_customers as c on o.customer_id = c.customer_id")
					.append(" left join tbl_customer_categories as cc on o.customer_category_id = cc.customer_category_id")
					.append(" where o.account_id=:accountId and o.order_type=:orderType")
					.toString();
		}
		if (locationId > 0) {
			sql += " and o.location_id =:locationId";
		}
		if (!StringUtils.isNull(keyword)) {
			sql += " and (o.order_code like :keyword or o.order_user like :keyword or o.order_full_name like :keyword or o.customer_name like :keyword)";
		}
		if (!StringUtils.isNull(channelType)) {
			sql += " and o.channel_type =:channelType";
		}
		if (!StringUtils.isNull(dispStatus)) {
			if(dispStatus.contains("_")){
				String[] lstDispStatus = dispStatus.split("_");
				if(lstDispStatus != null && lstDispStatus.length > 0){
					sql += " and (";
					for(int i = 0;i< lstDispStatus.length;i++){
						if(i < lstDispStatus.length - 1){
							sql += new StringBuilder("(o.disp_status = :dispStatus").append(i).append(") or").toString();
						}else{
							sql += new StringBuilder("(o.disp_status = :dispStatus").append(i).append("))").toString();
						}
					}
				}
			}else{
				sql += " and o.disp_status =:dispStatus";
			}
		}
		if (!StringUtils.isNull(paymentType)) {
			sql += " and o.payment_type =:paymentType";
		}
		if (!StringUtils.isNull(paymentStatus)) {
			sql += " and o.payment_status =:paymentStatus";
		}
		if (!StringUtils.isNull(userName)) {
			sql += " and (o.order_user =:userName or o.confirm_user =:userName or " +
					"o.cancel_user =:userName or o.package_user =:userName" +
					" or o.delivery_user =:userName or o.invoice_user =:userName or" +
					" o.reg_user =:userName)";
		}
		if (!StringUtils.isNull(orderUser)) {
			sql += " and o.order_user =:orderUser";
		}
		if(customerCategoryId > 0){
			sql += " and (o.customer_category_id =:customerCategoryId or (concat(',',cc.tree_path,',') LIKE :keywordTreePath))";
		}
		if(BigInteger.ZERO.compareTo(customerId) == -1){
			sql += " and o.customer_id =:customerId";
		}
		if (fromDate != null) {
			sql += " and o.order_date >=:fromDate";
		}
		if (toDate != null) {
			sql += " and o.order_date <=:toDate";
		}

		// Statuses "7" and "9" are both excluded in every case.
		sql += " and o.disp_status !=:cancelStatus and o.disp_status !=:deleteStatus ";

		Query query = entityManager.createNativeQuery(sql);
		query.setParameter("accountId", accountId);
		query.setParameter("orderType", "1");
		if (locationId > 0) {
			query.setParameter("locationId", locationId);
		}
		if (!StringUtils.isNull(keyword)) {
			query.setParameter("keyword", new StringBuilder("%").append(keyword).append("%").toString());
		}
		if (!StringUtils.isNull(channelType)) {
			query.setParameter("channelType", channelType);
		}
		if (!StringUtils.isNull(dispStatus) && !dispStatus.contains("_")) {
			query.setParameter("dispStatus", dispStatus);
		} else if (!StringUtils.isNull(dispStatus)) {
			// one bound value per status listed in dispStatus
			String[] lstDispStatus = dispStatus.split("_");
			for(int i = 0;i< lstDispStatus.length;i++){
				query.setParameter(new StringBuilder("dispStatus").append(i).toString(), lstDispStatus[i]);
			}
		}
		if (!StringUtils.isNull(paymentType)) {
			query.setParameter("paymentType", paymentType);
		}
		if (!StringUtils.isNull(paymentStatus)) {
			query.setParameter("paymentStatus", paymentStatus);
		}
		if (!StringUtils.isNull(userName)) {
			query.setParameter("userName", userName);
		}
		if (!StringUtils.isNull(orderUser)) {
			query.setParameter("orderUser", orderUser);
		}
		if(customerCategoryId > 0){
			query.setParameter("customerCategoryId", customerCategoryId);
			query.setParameter("keywordTreePath", new StringBuilder("%,").append(customerCategoryId).append(",%").toString());
		}
		if(BigInteger.ZERO.compareTo(customerId) == -1){
			query.setParameter("customerId", customerId);
		}
		if (fromDate != null) {
			query.setParameter("fromDate", fromDate);
		}
		if (toDate != null) {
			query.setParameter("toDate", toDate);
		}
		query.setParameter("cancelStatus", "7");
		query.setParameter("deleteStatus", "9");

		List list = query.getResultList();
		if (list != null) {
			if (!list.isEmpty()) {
				int n = list.size();
				for (int i = 0; i < n; i++) {
					Object []arr = (Object [])list.get(i);
					if (arr[0] != null) {
						// The native count is narrowed from BigInteger before the positive check.
						long count = ((BigInteger)arr[1]).longValue();
						if (count > 0) {
							order = new OrderDTO();
							order.setOrderDate((Date)arr[0]);
							order.setNumOfOrder(((BigInteger)arr[1]).longValue());
							order.setQuantity((BigDecimal)arr[2]);
							order.setProductAmount((BigDecimal)arr[3]);
							order.setAmount((BigDecimal)arr[4]);
							order.setProfitAmount((BigDecimal)arr[5]);
							order.setPayAmount((BigDecimal)arr[6]);
							order.setLoanAmount((BigDecimal)arr[7]);
							order.setPreTaxAmount((BigDecimal)arr[8]);
							order.setTaxAmount((BigDecimal)arr[9]);
							// Same reduction rule as the JPQL summary: product minus pre-tax when
							// tax is positive, else product minus amount.
							if(order.getTaxAmount() != null && order.getTaxAmount().doubleValue() > 0){
								order.setReductionAmount(order.getProductAmount().subtract(order.getPreTaxAmount()));
							}else{
								order.setReductionAmount(order.getProductAmount().subtract(order.getAmount()));
							}
						}
					}
				}
			}
		}
		return order;
	}

	/**
	 * Order manager bean. Among others it builds summary-report queries for orders,
	 * both JPQL and native SQL, applies the filter parameters, and maps the result
	 * rows onto order DTOs.
	 */

	
	@Override
	public List<OrderDTO> getSumaryOrder(long accountId, long locationId, String keyword,
			String channelType, String dispStatus, String paymentType,
			String paymentStatus, String userName, String orderUser,
			long customerCategoryId, BigInteger customerId, Date fromDate,
			Date toDate,Date fromEffectiveDate, Date toEffectiveDate, 
			Date fromDeliveryDate, Date toDeliveryDate,
			String groupByClause, String orderClause, int currentPage,
			int itemsPerPage) {

		// Returns report rows with date, totals and the customer, category, order code and
		// location columns. groupByClause and orderClause are appended raw in that order, so each
		// must begin with a space, e.g. " group by o.customerId, ...".
		String sql = "select date(o.orderDate), count(o.orderId), sum(o.quantity), sum(o.productAmount), sum(o.amount), sum(o.profitAmount), sum(o.payAmount), sum(o.loanAmount), sum(o.preTaxAmount), sum(o.taxAmount) " +
				", o.customerId, o.customerName, cc.categoryName, o.orderCode, c.customerCode, cc.customerCategoryId, o.locationId, o.locationName " +
				" from Order as o, Customer as c, CustomerCategory as cc " +
				" where (o.customerId = c.customerId and o.customerCategoryId = cc.customerCategoryId) and o.accountId=:accountId and o.orderType=:orderType";
		
		// 0 or a negative location id means all locations.
		if (locationId > 0) {
			sql += " and o.locationId =:locationId";
		}
		
		if (!StringUtils.isNull(keyword)) {
			sql += " and (o.orderCode like :keyword or o.orderUser like :keyword " +
			"or o.orderFullName like :keyword or o.customerName like :keyword)";
		}

		if (!StringUtils.isNull(channelType)) {
			sql += " and o.channelType =:channelType";
		}

		if (!StringUtils.isNull(dispStatus)) {
			if (dispStatus.contains("_")) {
				// Several statuses separated by "_": match any of them
				String[] lstDispStatus = dispStatus.split("_");
				if(lstDispStatus!= null && lstDispStatus.length>0){
					sql += " and (";
					for (int i=0; i<lstDispStatus.length; i++) {
						if (i < (lstDispStatus.length-1)) {
							sql += "(o.dispStatus = :dispStatus" + i + ") or";
						} else {
							sql += "(o.dispStatus = :dispStatus" + i + "))";
						}
					}
				}
			} else {
				sql += " and o.dispStatus =:dispStatus";
			}
		}

		if (!StringUtils.isNull(paymentType)) {
			sql += " and o.paymentType =:paymentType";
		}

		if (!StringUtils.isNull(paymentStatus)) {
			sql += " and o.paymentStatus =:paymentStatus";
		}

		if (!StringUtils.isNull(userName)) {
			sql += " and (o.orderUser =:userName or o.confirmUser =:userName " +
			"or o.cancelUser =:userName or o.packageUser =:userName "+
			"or o.deliveryUser =:userName or o.invoiceUser =:userName "+
			"or o.regUser =:userName)";
		}

		if (!StringUtils.isNull(orderUser)) {
			sql += " and o.orderUser =:orderUser";
		}

		if (customerCategoryId > 0) {
			sql += " and (o.customerCategoryId =:customerCategoryId or (concat(',',cc.treePath,',') LIKE :keywordTreePath))";
		}

		// customerId must not be null; only a value above zero filters.
		if (BigInteger.ZERO.compareTo(customerId) == -1) {
			sql += " and o.customerId =:customerId";
		}

		if (fromDate != null) {
			sql += " and o.orderDate >=:fromDate";
		}
		if (toDate != null) {
			sql += " and o.orderDate <=:toDate";
		}
		
		sql += " and o.dispStatus !=:cancelStatus and o.dispStatus !=:deleteStatus ";

		// The group clause comes after all filters and before orderClause.
		if (!StringUtils.isNull(groupByClause)) {
			sql += groupByClause;
		}

		if (!StringUtils.isNull(orderClause)) {
			sql += orderClause;
		}
		
		Query query = entityManager.createQuery(sql);
		query.setParameter("accountId", accountId);
		// orderType is always "1" in this report.
		query.setParameter("orderType", "1");
		
		if (locationId > 0) {
			query.setParameter("locationId", locationId);
		}
		
		if (!StringUtils.isNull(keyword)) {
			query.setParameter("keyword", new StringBuilder("%").append(keyword).append("%").toString());
		}
		
		if (!StringUtils.isNull(channelType)) {
			query.setParameter("channelType", channelType);
		}
		if (!StringUtils.isNull(dispStatus) && !dispStatus.contains("_")) {
			query.setParameter("dispStatus", dispStatus);
		}
		if (!StringUtils.isNull(dispStatus) && dispStatus.contains("_")) {
			String[] lstDispStatus = dispStatus.split("_");
			for (int i = 0; i < lstDispStatus.length; i++) {
				query.setParameter("dispStatus" + i, lstDispStatus[i]);
			}
		}
		if (!StringUtils.isNull(paymentType)) {
			query.setParameter("paymentType", paymentType);
		}
		if (!StringUtils.isNull(paymentStatus)) {
			query.setParameter("paymentStatus", paymentStatus);
		}
		if (!StringUtils.isNull(userName)) {
			query.setParameter("userName", userName);
		}
		if (!StringUtils.isNull(orderUser)) {
			query.setParameter("orderUser", orderUser);
		}
		if (customerCategoryId > 0) {
			query.setParameter("customerCategoryId", customerCategoryId);
			query.setParameter("keywordTreePath", new StringBuilder("%,").append(customerCategoryId).append(",%").toString());
		}
		if (BigInteger.ZERO.compareTo(customerId) == -1) {
			query.setParameter("customerId", customerId);
		}
		if (fromDate != null) {
			query.setParameter("fromDate", fromDate);
		}
		if (toDate != null) {
			query.setParameter("toDate", toDate);
		}
		
		query.setParameter("cancelStatus", "7");
		query.setParameter("deleteStatus", "9");

		// Zero-based paging over the grouped rows.
		if (itemsPerPage > 0) {
			query.setMaxResults(itemsPerPage);
			query.setFirstResult(currentPage * itemsPerPage);
		}

		List list = query.getResultList();
		List<OrderDTO> listOrders = new ArrayList<OrderDTO>();

		if (list != null && !list.isEmpty()) {
			OrderDTO order;
			int n = list.size();
			Object[] arr;
			for (int i = 0; i < n; i++) {
				arr = (Object[]) list.get(i);
				// Rows with a null date are skipped. The rest become DTOs with the same reduction
				// rule as the single summary.
				if (arr[0] != null) {
					order = new OrderDTO();
					order.setOrderDate((Date) arr[0]);
					order.setNumOfOrder((Long) arr[1]);
					order.setQuantity((BigDecimal) arr[2]);
					order.setProductAmount((BigDecimal) arr[3]);
					order.setAmount((BigDecimal) arr[4]);
					order.setProfitAmount((BigDecimal) arr[5]);
					order.setPayAmount((BigDecimal) arr[6]);
					order.setLoanAmount((BigDecimal) arr[7]);
					order.setPreTaxAmount((BigDecimal) arr[8]);
					order.setTaxAmount((BigDecimal) arr[9]);
					if(order.getTaxAmount()!=null && order.getTaxAmount().doubleValue()>0){
						order.setReductionAmount(order.getProductAmount().subtract(order.getPreTaxAmount()));
					}else{
						order.setReductionAmount(order.getProductAmount().subtract(order.getAmount()));
					}

					// Columns 10 to 17 identify the row: customer, category, order code and
					// location. customerCategoryId and locationId are read as Long from JPQL.
					order.setCustomerId((BigInteger) arr[10]);
					order.setCustomerName((String) arr[11]);
					order.setCustomerCategoryName((String) arr[12]);
					order.setOrderCode((String) arr[13]);
					order.setCustomerCode((String) arr[14]);
					order.setCustomerCategoryId((Long) arr[15]);
					order.setLocationId((Long) arr[16]);
					order.setLocationName((String) arr[17]);

					listOrders.add(order);
				}
			}
		}
		

		return listOrders;
	}
	
	/**
	 * Native-SQL version of the grouped report, with left joins to customers and categories.
	 * groupByClause and orderClause are appended raw.
	 */
	@Override
	public List<OrderDTO> getNativeSumaryOrder(long accountId, long locationId, String keyword,
			String channelType, String dispStatus, String paymentType,
			String paymentStatus, String userName, String orderUser,
			long customerCategoryId, BigInteger customerId, Date fromDate,
			Date toDate,Date fromEffectiveDate, Date toEffectiveDate, 
			Date fromDeliveryDate, Date toDeliveryDate,
			String groupByClause, String orderClause, int currentPage,
			int itemsPerPage) {

		// The select order fixes the indexes read below; columns 10 to 17 follow the ten
		// aggregates.
		String sql = "select date(o.order_date), count(o.order_id), sum(o.quantity), sum(o.product_amount), sum(o.amount), sum(o.profit_amount), sum(o.pay_amount), sum(o.loan_amount), sum(o.pre_tax_amount), sum(o.tax_amount) " +
				", o.customer_id, o.customer_name, cc.category_name, o.order_code, c.customer_code, cc.customer_category_id, o.location_id, o.location_name " +
				" from tbl_orders as o left join tbl_customers as c on o.customer_id = c.customer_id left join tbl_customer_categories as cc on o.customer_category_id = cc.customer_category_id " +
				"where o.account_id=:accountId and o.order_type=:orderType";
		
		if (locationId > 0) {
			sql += " and o.location_id =:locationId";
		}
		
		if (!StringUtils.isNull(keyword)) {
			sql += " and (o.order_code like :keyword or o.order_user like :keyword " +
			"or o.order_full_name like :keyword or o.customer_name like :keyword)";
		}

		if (!StringUtils.isNull(channelType)) {
			sql += " and o.channel_type =:channelType";
		}

		if (!StringUtils.isNull(dispStatus)) {
			if (dispStatus.contains("_")) {
				// Several statuses separated by "_": match any of them
				String[] lstDispStatus = dispStatus.split("_");
				if(lstDispStatus!= null && lstDispStatus.length>0){
					sql += " and (";
					for (int i=0; i<lstDispStatus.length; i++) {
						if (i < (lstDispStatus.length-1)) {
							sql += "(o.disp_status = :dispStatus" + i + ") or";
						} else {
							sql += "(o.disp_status = :dispStatus" + i + "))";
						}
					}
				}
			} else {
				sql += " and o.disp_status =:dispStatus";
			}
		}

		if (!StringUtils.isNull(paymentType)) {
			sql += " and o.payment_type =:paymentType";
		}

		if (!StringUtils.isNull(paymentStatus)) {
			sql += " and o.payment_status =:paymentStatus";
		}

		if (!StringUtils.isNull(userName)) {
			sql += " and (o.order_user =:userName or o.confirm_user =:userName " +
			"or o.cancel_user =:userName or o.package_user =:userName "+
			"or o.delivery_user =:userName or o.invoice_user =:userName "+
			"or o.reg_user =:userName)";
		}

		if (!StringUtils.isNull(orderUser)) {
			sql += " and o.order_user =:orderUser";
		}

		if (customerCategoryId > 0) {
			sql += " and (o.customer_category_id =:customerCategoryId or (concat(',',cc.tree_path,',') LIKE :keywordTreePath))";
		}

		if (BigInteger.ZERO.compareTo(customerId) == -1) {
			sql += " and o.customer_id =:customerId";
		}

		if (fromDate != null) {
			sql += " and o.order_date >=:fromDate";
		}
		if (toDate != null) {
			sql += " and o.order_date <=:toDate";
		}
		
		sql += " and o.disp_status !=:cancelStatus and o.disp_status !=:deleteStatus ";

		if (!StringUtils.isNull(groupByClause)) {
			sql += groupByClause;
		}

		if (!StringUtils.isNull(orderClause)) {
			sql += orderClause;
		}
		
		// No result mapping, so rows arrive as Object[] of raw values.
		Query query = entityManager.createNativeQuery(sql);
		query.setParameter("accountId", accountId);
		query.setParameter("orderType", "1");
		
		if (locationId > 0) {
			query.setParameter("locationId", locationId);
		}
		
		if (!StringUtils.isNull(keyword)) {
			query.setParameter("keyword", new StringBuilder("%").append(keyword).append("%").toString());
		}
		
		if (!StringUtils.isNull(channelType)) {
			query.setParameter("channelType", channelType);
		}
		if (!StringUtils.isNull(dispStatus) && !dispStatus.contains("_")) {
			query.setParameter("dispStatus", dispStatus);
		}
		if (!StringUtils.isNull(dispStatus) && dispStatus.contains("_")) {
			String[] lstDispStatus = dispStatus.split("_");
			for (int i = 0; i < lstDispStatus.length; i++) {
				query.setParameter("dispStatus" + i, lstDispStatus[i]);
			}
		}
		if (!StringUtils.isNull(paymentType)) {
			query.setParameter("paymentType", paymentType);
		}
		if (!StringUtils.isNull(paymentStatus)) {
			query.setParameter("paymentStatus", paymentStatus);
		}
		if (!StringUtils.isNull(userName)) {
			query.setParameter("userName", userName);
		}
		if (!StringUtils.isNull(orderUser)) {
			query.setParameter("orderUser", orderUser);
		}
		if (customerCategoryId > 0) {
			query.setParameter("customerCategoryId", customerCategoryId);
			query.setParameter("keywordTreePath", new StringBuilder("%,").append(customerCategoryId).append(",%").toString());
		}
		if (BigInteger.ZERO.compareTo(customerId) == -1) {
			query.setParameter("customerId", customerId);
		}
		if (fromDate != null) {
			query.setParameter("fromDate", fromDate);
		}
		if (toDate != null) {
			query.setParameter("toDate", toDate);
		}
		
		query.setParameter("cancelStatus", "7");
		query.setParameter("deleteStatus", "9");

		if (itemsPerPage > 0) {
			query.setMaxResults(itemsPerPage);
			query.setFirstResult(currentPage * itemsPerPage);
		}

		List list = query.getResultList();
		List<OrderDTO> listOrders = new ArrayList<OrderDTO>();

		if (list != null && !list.isEmpty()) {
			OrderDTO order;
			int n = list.size();
			Object[] arr;
			for (int i = 0; i < n; i++) {
				arr = (Object[]) list.get(i);
				if (arr[0] != null) {
					order = new OrderDTO();
					order.setOrderDate((Date) arr[0]);
					// Native numeric columns arrive as BigInteger and are narrowed with longValue.
					order.setNumOfOrder(((BigInteger) arr[1]).longValue());
					order.setQuantity((BigDecimal) arr[2]);
					order.setProductAmount((BigDecimal) arr[3]);
					order.setAmount((BigDecimal) arr[4]);
					order.setProfitAmount((BigDecimal) arr[5]);
					order.setPayAmount((BigDecimal) arr[6]);
					order.setLoanAmount((BigDecimal) arr[7]);
					order.setPreTaxAmount((BigDecimal) arr[8]);
					order.setTaxAmount((BigDecimal) arr[9]);
					if(order.getTaxAmount()!=null && order.getTaxAmount().doubleValue()>0){
						order.setReductionAmount(order.getProductAmount().subtract(order.getPreTaxAmount()));
					}else{
						order.setReductionAmount(order.getProductAmount().subtract(order.getAmount()));
					}

					order.setCustomerId((BigInteger) arr[10]);
					order.setCustomerName((String) arr[11]);
					order.setCustomerCategoryName((String) arr[12]);
					order.setOrderCode((String) arr[13]);
					order.setCustomerCode((String) arr[14]);
					// The category id may be null because of the left join, so it is set only when
					// present; the location id is read without a null check.
					if(arr[15]!=null){
						order.setCustomerCategoryId(((BigInteger) arr[15]).longValue());
					}
					order.setLocationId(((BigInteger) arr[16]).longValue());
					order.setLocationName((String) arr[17]);

					listOrders.add(order);
				}
			}
		}
		

		return listOrders;
	}


	/**
	 * Returns totals over sale order lines (orderType "1") as one OrderDetailDTO, or null when no
	 * line matches. The category filters walk both the customer and the product category trees.
	 */
	@Override
	public OrderDetailDTO getSumaryOrderDetail(long accountId, long locationId, String keyword, String channelType,
			String dispStatus, String userName, String orderUser, long customerCategoryId, BigInteger customerId,
			long productCategoryId, BigInteger productId, String productCode, String productName, Date fromDate, Date toDate,
			Date fromEffectiveDate, Date toEffectiveDate, Date fromDeliveryDate, Date toDeliveryDate, String groupByClause) {
		String sql = "select count(o.order_detail_id), sum(o.quantity), sum(o.wholesale_amount), sum(o.product_amount), sum(o.reduction_amount), sum(o.amount), sum(o.profit_amount), sum(o.tax_amount), sum(o.include_tax_amount)"
				+ " from tbl_order_details as o left join tbl_customer_categories as c on (o.customer_category_id = c.customer_category_id)"
				+ " left join tbl_product_categories as p on (o.product_category_id = p.product_category_id)";
		// The inner join to tbl_orders is added only for a delivery range, because delivery_date
		// is filtered on the header. Lines without a header row then drop out.
		if (fromDeliveryDate != null || toDeliveryDate != null) {
			sql += " join tbl_orders as ord on (o.order_id = ord.order_id) ";
		}
		sql += " where o.account_id=:accountId and o.order_type=:orderType";

		// A groupByClause replaces count with count(distinct ...) and rebuilds the whole base
		// text, so the join logic is repeated there.
		if (!StringUtils.isNull(groupByClause)) {
			sql = "select count(distinct " + groupByClause
					+ "), sum(o.quantity), sum(o.wholesale_amount), sum(o.product_amount), sum(o.reduction_amount), sum(o.amount), sum(o.profit_amount), sum(o.tax_amount), sum(o.include_tax_amount)"
					+ " from tbl_order_details as o left join tbl_customer_categories as c on (o.customer_category_id = c.customer_category_id)"
					+ " left join tbl_product_categories as p on (o.product_category_id = p.product_category_id)";
			if (fromDeliveryDate != null || toDeliveryDate != null) {
				sql += " join tbl_orders as ord on (o.order_id = ord.order_id) ";
			}
			sql += " where o.account_id=:accountId and o.order_type=:orderType";
		}
		if (locationId > 0) {
			sql += " and o.location_id =:locationId";
		}
		if (!StringUtils.isNull(keyword)) {
			sql += " and (o.order_code like :keyword or o.order_user like :keyword or o.order_full_name like :keyword or "
					+ "o.customer_name like :keyword or o.product_code like :keyword or o.product_name like :keyword or "
					+ "o.manufacture_name like :keyword or o.unit_name like :keyword or o.category_name like :keyword)";
		}
		if (!StringUtils.isNull(channelType)) {
			sql += " and o.channel_type =:channelType";
		}
		if (!StringUtils.isNull(dispStatus)) {
			if (dispStatus.contains("_")) {
				String[] lstDispStatus = dispStatus.split("_");
				if (lstDispStatus != null && lstDispStatus.length > 0) {
					sql += " and (";
					for (int i = 0; i < lstDispStatus.length; i++) {
						if (i < lstDispStatus.length - 1) {
							sql += "(o.disp_status = :dispStatus" + i + ") or";
						} else {
							sql += "(o.disp_status = :dispStatus" + i + "))";
						}
					}
				}

			} else {
				sql += " and o.disp_status =:dispStatus";
			}
		}
		if (!StringUtils.isNull(userName)) {
			sql += " and (o.order_user =:userName or o.reg_user =:userName)";
		}
		if (!StringUtils.isNull(orderUser)) {
			sql += " and o.order_user =:orderUser";
		}
		// The customer category tree path uses its own parameter name, so it does not clash with
		// the product one.
		if (customerCategoryId > 0) {
			sql += " and (o.customer_category_id =:customerCategoryId or (concat(',',c.tree_path,',') LIKE :keywordCustomerTreePath))";
		}
		if (BigInteger.ZERO.compareTo(customerId) == -1) {
			sql += " and o.customer_id =:customerId";
		}
		// The product category filter uses keywordProductTreePath, so both trees can be filtered
		// together.
		if (productCategoryId > 0) {
			sql += " and (o.product_category_id =:productCategoryId or (concat(',',p.tree_path,',') LIKE :keywordProductTreePath))";
		}
		// productId must not be null. A positive value overrides code and name; otherwise code and
		// name are combined with OR, or used alone.
		if (BigInteger.ZERO.compareTo(productId) == -1) {
			sql += " and o.product_id =:productId";
		} else if (!StringUtils.isNull(productCode) && !StringUtils.isNull(productName)) {
			sql += " and (o.product_code like :productCode or o.product_name like :productName)";
		} else if (!StringUtils.isNull(productCode)) {
			sql += " and o.product_code like :productCode";
		} else if (!StringUtils.isNull(productName)) {
			sql += " and o.product_name like :productName";
		}
		if (fromDate != null) {
			sql += " and o.order_date >=:fromDate";
		}
		if (toDate != null) {
			sql += " and o.order_date <=:toDate";
		}

		if (fromDeliveryDate != null) {
			sql += " and (ord.delivery_date >=:fromDeliveryDate)";
		}
		if (toDeliveryDate != null) {
			sql += " and (ord.delivery_date <=:toDeliveryDate)";
		}

		// Statuses "7" and "9" are excluded in every case.
		sql += " and o.disp_status !=:cancelStatus and o.disp_status !=:deleteStatus";

		Query query = entityManager.createNativeQuery(sql);
		query.setParameter("accountId", accountId);
		// orderType is bound to "1" in every case.
		query.setParameter("orderType", "1");

		if (locationId > 0) {
			query.setParameter("locationId", locationId);
		}
		if (!StringUtils.isNull(keyword)) {
			query.setParameter("keyword", "%" + keyword + "%");
		}
		if (!StringUtils.isNull(channelType)) {
			query.setParameter("channelType", channelType);
		}
		if (!StringUtils.isNull(dispStatus) && !dispStatus.contains("_")) {
			query.setParameter("dispStatus", dispStatus);
		} else if (!StringUtils.isNull(dispStatus)) {
			String[] lstDispStatus = dispStatus.split("_");
			for (int i = 0; i < lstDispStatus.length; i++) {
				query.setParameter("dispStatus" + i, lstDispStatus[i]);
			}
		}
		if (!StringUtils.isNull(userName)) {
			query.setParameter("userName", userName);
		}
		if (!StringUtils.isNull(orderUser)) {
			query.setParameter("orderUser", orderUser);
		}
		if (customerCategoryId > 0) {
			query.setParameter("customerCategoryId", customerCategoryId);
			query.setParameter("keywordCustomerTreePath", "%," + customerCategoryId + ",%");
		}
		if (BigInteger.ZERO.compareTo(customerId) == -1) {
			query.setParameter("customerId", customerId);
		}
		if (productCategoryId > 0) {
			query.setParameter("productCategoryId", productCategoryId);
			query.setParameter("keywordProductTreePath", "%," + productCategoryId + ",%");
		}
		if (BigInteger.ZERO.compareTo(productId) == -1) {
			query.setParameter("productId", productId);
		} else if (!StringUtils.isNull(productCode) && !StringUtils.isNull(productName)) {
			query.setParameter("productCode", "%" + productCode + "%");
			query.setParameter("productName", "%" + productName + "%");
		} else if (!StringUtils.isNull(productCode)) {
			query.setParameter("productCode", "%" + productCode + "%");
		} else if (!StringUtils.isNull(productName)) {
			query.setParameter("productName", "%" + productName + "%");
		}
		if (fromDate != null) {
			query.setParameter("fromDate", fromDate);
		}
		if (toDate != null) {
			query.setParameter("toDate", toDate);
		}

		if (fromDeliveryDate != null) {
			query.setParameter("fromDeliveryDate", fromDeliveryDate);
		}
		if (toDeliveryDate != null) {
			query.setParameter("toDeliveryDate", toDeliveryDate);
		}

		query.setParameter("cancelStatus", "7");
		query.setParameter("deleteStatus", "9");

		@SuppressWarnings("unchecked")
		List<Object[]> list = (List<Object[]>) query.getResultList();
		OrderDetailDTO detail = null;
		if (list != null && !list.isEmpty()) {
			int n = list.size();
			for (int i = 0; i < n; i++) {
				Object[] arr = list.get(i);
				if (arr[0] != null) {
					// The native count is a BigInteger; only a positive count creates the DTO.
					long count = ((BigInteger) arr[0]).longValue();
					if (count > 0) {
						detail = new OrderDetailDTO();
						detail.setNumOfOrderDetail(((BigInteger) arr[0]).longValue());
						detail.setQuantity(((BigDecimal) arr[1]));
						detail.setWholesaleAmount(((BigDecimal) arr[2]));
						detail.setProductAmount(((BigDecimal) arr[3]));
						detail.setReductionAmount(((BigDecimal) arr[4]));
						detail.setAmount(((BigDecimal) arr[5]));
						detail.setProfitAmount(((BigDecimal) arr[6]));
						detail.setTaxAmount(((BigDecimal) arr[7]));
						detail.setIncludeTaxAmount(((BigDecimal) arr[8]));

					}
				}
			}
			// Both returns give the same value: the DTO of the last row with a positive count, or
			// null.
			return detail;

		}
		return detail;
	}

	/**
	 * Returns grouped line rows with code, name, unit, price, sums, order code, location, unit id
	 * and product id, mapped onto transient OrderDetail objects. groupByClause and orderClause
	 * shape the grouping and sorting.
	 */
	@Override
	public List<OrderDetail> getSumaryOrderDetail(long accountId, long locationId, String keyword, String channelType,
			String dispStatus, String userName, String orderUser, long customerCategoryId, BigInteger customerId,
			long productCategoryId, BigInteger productId, String productCode, String productName, Date fromDate, Date toDate,
			Date fromEffectiveDate, Date toEffectiveDate, Date fromDeliveryDate, Date toDeliveryDate, String groupByClause,
			String orderClause, int currentPage, int itemsPerPage) {

		String sql = "select o.product_code, o.product_name, o.unit_name, sum(o.quantity), o.price, sum(o.wholesale_amount), sum(o.product_amount), sum(o.reduction_amount), sum(o.amount), sum(o.profit_amount), sum(o.tax_amount), sum(o.include_tax_amount), o.order_code, o.location_id, o.location_name, o.product_unit_id, o.product_id"
				+ " from tbl_order_details as o left join tbl_customer_categories as c on (o.customer_category_id = c.customer_category_id)"
				+ " left join tbl_product_categories as p on (o.product_category_id = p.product_category_id)";

		// Only lines of sale orders are read, since orderType is bound to "1".
		sql += " where o.account_id=:accountId and o.order_type=:orderType";

		if (locationId > 0) {
			sql += " and o.location_id =:locationId";
		}
		if (!StringUtils.isNull(keyword)) {
			sql += " and (o.order_code like :keyword or o.order_user like :keyword or o.order_full_name like :keyword or "
					+ "o.customer_name like :keyword or o.product_code like :keyword or o.product_name like :keyword or "
					+ "o.manufacture_name like :keyword or o.unit_name like :keyword or o.category_name like :keyword)";
		}
		if (!StringUtils.isNull(channelType)) {
			sql += " and o.channel_type =:channelType";
		}
		if (!StringUtils.isNull(dispStatus)) {
			if (dispStatus.contains("_")) {
				String[] lstDispStatus = dispStatus.split("_");
				if (lstDispStatus != null && lstDispStatus.length > 0) {
					sql += " and (";
					for (int i = 0; i < lstDispStatus.length; i++) {
						if (i < lstDispStatus.length - 1) {
							sql += "(o.disp_status = :dispStatus" + i + ") or";
						} else {
							sql += "(o.disp_status = :dispStatus" + i + "))";
						}
					}
				}

			} else {
				sql += " and o.disp_status =:dispStatus";
			}
		}
		if (!StringUtils.isNull(userName)) {
			sql += " and (o.order_user =:userName or o.reg_user =:userName)";
		}
		if (!StringUtils.isNull(orderUser)) {
			sql += " and o.order_user =:orderUser";
		}
		if (customerCategoryId > 0) {
			sql += " and (o.customer_category_id =:customerCategoryId or (concat(',',c.tree_path,',') LIKE :keywordCustomerTreePath))";
		}
		if (BigInteger.ZERO.compareTo(customerId) == -1) {
			sql += " and o.customer_id =:customerId";
		}
		if (productCategoryId > 0) {
			sql += " and (o.product_category_id =:productCategoryId or (concat(',',p.tree_path,',') LIKE :keywordProductTreePath))";
		}
		if (BigInteger.ZERO.compareTo(productId) == -1) {
			sql += " and o.product_id =:productId";
		} else if (!StringUtils.isNull(productCode) && !StringUtils.isNull(productName)) {
			sql += " and (o.product_code like :productCode or o.product_name like :productName)";
		} else if (!StringUtils.isNull(productCode)) {
			sql += " and o.product_code like :productCode";
		} else if (!StringUtils.isNull(productName)) {
			sql += " and o.product_name like :productName";
		}
		if (fromDate != null) {
			sql += " and o.order_date >=:fromDate";
		}
		if (toDate != null) {
			sql += " and o.order_date <=:toDate";
		}

		sql += " and o.disp_status !=:cancelStatus and o.disp_status !=:deleteStatus";

		// groupByClause and orderClause are appended raw, in that order, after the filters; each
		// must start with a space.
		if (!StringUtils.isNull(groupByClause)) {
			sql += groupByClause;
		}
		if (!StringUtils.isNull(orderClause)) {
			sql += orderClause;
		}

		Query query = entityManager.createNativeQuery(sql);
		query.setParameter("accountId", accountId);
		query.setParameter("orderType", "1");

		if (locationId > 0) {
			query.setParameter("locationId", locationId);
		}
		if (!StringUtils.isNull(keyword)) {
			query.setParameter("keyword", "%" + keyword + "%");
		}
		if (!StringUtils.isNull(channelType)) {
			query.setParameter("channelType", channelType);
		}
		if (!StringUtils.isNull(dispStatus) && !dispStatus.contains("_")) {
			query.setParameter("dispStatus", dispStatus);
		} else if (!StringUtils.isNull(dispStatus)) {
			String[] lstDispStatus = dispStatus.split("_");
			for (int i = 0; i < lstDispStatus.length; i++) {
				query.setParameter("dispStatus" + i, lstDispStatus[i]);
			}
		}
		if (!StringUtils.isNull(userName)) {
			query.setParameter("userName", userName);
		}
		if (!StringUtils.isNull(orderUser)) {
			query.setParameter("orderUser", orderUser);
		}
		if (customerCategoryId > 0) {
			query.setParameter("customerCategoryId", customerCategoryId);
			query.setParameter("keywordCustomerTreePath", "%," + customerCategoryId + ",%");
		}
		if (BigInteger.ZERO.compareTo(customerId) == -1) {
			query.setParameter("customerId", customerId);
		}
		if (productCategoryId > 0) {
			query.setParameter("productCategoryId", productCategoryId);
			query.setParameter("keywordProductTreePath", "%," + productCategoryId + ",%");
		}
		if (BigInteger.ZERO.compareTo(productId) == -1) {
			query.setParameter("productId", productId);
		} else if (!StringUtils.isNull(productCode) && !StringUtils.isNull(productName)) {
			query.setParameter("productCode", "%" + productCode + "%");
			query.setParameter("productName", "%" + productName + "%");
		} else if (!StringUtils.isNull(productCode)) {
			query.setParameter("productCode", "%" + productCode + "%");
		} else if (!StringUtils.isNull(productName)) {
			query.setParameter("productName", "%" + productName + "%");
		}
		if (fromDate != null) {
			query.setParameter("fromDate", fromDate);
		}
		if (toDate != null) {
			query.setParameter("toDate", toDate);
		}

		query.setParameter("cancelStatus", "7");
		query.setParameter("deleteStatus", "9");

		// Zero-based paging over the grouped rows.
		if (itemsPerPage > 0) {
			query.setMaxResults(itemsPerPage);
			query.setFirstResult(currentPage * itemsPerPage);
		}

		@SuppressWarnings("unchecked")
		List<Object[]> list = (List<Object[]>) query.getResultList();
		List<OrderDetail> listDetails = new ArrayList<OrderDetail>();
		if (list != null && !list.isEmpty()) {
			int n = list.size();
			for (int i = 0; i < n; i++) {
				Object[] arr = list.get(i);
				// Rows are mapped by position. Rows with a null product code are skipped, and the
				// numeric id columns come back as BigInteger and are narrowed.
				if (arr[0] != null) {
					OrderDetail detail = new OrderDetail();
					detail.setProductCode((String) arr[0]);
					detail.setProductName((String) arr[1]);
					detail.setUnitName((String) arr[2]);
					detail.setQuantity(((BigDecimal) arr[3]));
					detail.setPrice(((BigDecimal) arr[4]));
					detail.setWholesaleAmount(((BigDecimal) arr[5]));
					detail.setProductAmount(((BigDecimal) arr[6]));
					detail.setReductionAmount(((BigDecimal) arr[7]));
					detail.setAmount(((BigDecimal) arr[8]));
					detail.setProfitAmount(((BigDecimal) arr[9]));
					detail.setTaxAmount(((BigDecimal) arr[10]));
					detail.setIncludeTaxAmount(((BigDecimal) arr[11]));
					detail.setOrderCode((String) arr[12]);
					detail.setLocationId(((BigInteger) arr[13]).longValue());
					detail.setLocationName((String) arr[14]);
					detail.setProductUnitId(((BigInteger) arr[15]).longValue());
					detail.setProductId(((BigInteger) arr[16]));
					listDetails.add(detail);
				}
			}
			return listDetails;

		}
		return listDetails;
	}

	
	/**
	 * Totals of materials used by sale order lines, read from view_order_materials. Quantity is
	 * the sum of base_quantity times material_quantity, and cost also multiplies by the material
	 * wholesale price. Example: base 2, material 3 and price 5 give quantity 6 and wholesale 30.
	 * Returns null when nothing matches.
	 */
	@Override
	public OrderDetailDTO getSumaryOrderMaterial(long accountId, long locationId,
			String keyword, String channelType, String dispStatus, String userName,
			String orderUser, long customerCategoryId, BigInteger customerId,
			long productCategoryId, String productCode, String productName,
			Date fromDate, Date toDate, Date fromEffectiveDate,
			Date toEffectiveDate, Date fromDeliveryDate, Date toDeliveryDate,
			String groupByClause) {
		OrderDetailDTO detail = null;
		String sql = "select count(o.order_detail_id), "
				+ "sum(o.base_quantity * o.material_quantity), "
				+ "sum(o.base_quantity * o.material_quantity * o.material_wholesale_price)"
				+ " from view_order_materials as o where o.account_id=:accountId and o.order_type=:orderType";

		// groupByClause replaces count with count(distinct ...), e.g. counting distinct materials.
		if (!StringUtils.isNull(groupByClause)) {
			sql = "select count(distinct ".concat(groupByClause).concat("), "
					+ "sum(o.base_quantity * o.material_quantity), "
					+ "sum(o.base_quantity * o.material_quantity * o.material_wholesale_price)"
					+ " from view_order_materials as o where o.account_id=:accountId and o.order_type=:orderType");
		}
		if (locationId > 0) {
			sql += " and o.location_id =:locationId";
		}
		if (!StringUtils.isNull(keyword)) {
			sql += " and (o.order_code like :keyword or o.order_user like :keyword or o.order_full_name like :keyword"
					+ " or o.customer_name like :keyword or o.material_code like :keyword or o.material_name like :keyword"
					+ " or o.material_unit_name like :keyword or o.material_category_name like :keyword)";
		}
		if (!StringUtils.isNull(channelType)) {
			sql += " and o.channel_type =:channelType";
		}

		if (!StringUtils.isNull(dispStatus)) {
			if (dispStatus.contains("_")) {
				String[] lstDispStatus = dispStatus.split("_");
				if (lstDispStatus != null && lstDispStatus.length > 0) {
					sql += " and (";
					for (int i = 0; i < lstDispStatus.length; i++) {
						if(i < lstDispStatus.length - 1)
							sql += "(o.disp_status = :dispStatus" + i + ") or";
						else 
							sql += "(o.disp_status = :dispStatus" + i + "))";
					}
				}
			} else {
				sql += " and o.disp_status =:dispStatus";
			}
		}

		if (!StringUtils.isNull(userName)) {
			sql += " and (o.order_user =:userName or o.reg_user =:userName)";
		}
		if (!StringUtils.isNull(orderUser)) {
			sql += " and o.order_user =:orderUser";
		}

		if (customerCategoryId > 0) {
			// Both tree paths come from columns of the view itself, so no join is needed.
			sql += " and (o.customer_category_id =:customerCategoryId or (concat(',',o.customer_tree_path,',') LIKE :keywordCustomerTreePath))";
		}

		if (BigInteger.ZERO.compareTo(customerId) == -1) {
			sql += " and o.customer_id =:customerId";
		}

		if (productCategoryId > 0) {
			sql += " and (o.material_category_id =:productCategoryId or (concat(',',o.material_tree_path,',') LIKE :keywordProductTreePath))";
		}

		// The product filters apply to material code and name; this method has no product id
		// filter.
		if (!StringUtils.isNull(productCode) && !StringUtils.isNull(productName)) {
			sql += " and (o.material_code like :productCode or o.material_name like :productName)";
		} else if (!StringUtils.isNull(productCode)) {
			sql += " and o.material_code like :productCode";
		} else if (!StringUtils.isNull(productName)) {
			sql += " and o.material_name like :productName";
		}

		if (fromDate != null) {
			sql += " and o.order_date >=:fromDate";
		}

		if (toDate != null) {
			sql += " and o.order_date <=:toDate";
		}

		sql += " and o.disp_status !=:cancelStatus and o.disp_status !=:deleteStatus";

		Query query = entityManager.createNativeQuery(sql);
		query.setParameter("accountId", accountId);
		query.setParameter("orderType", "1");

		if (locationId > 0) {
			query.setParameter("locationId", locationId);
		}
		if (!StringUtils.isNull(keyword)) {
			query.setParameter("keyword", "%".concat(keyword).concat("%"));
		}
		if (!StringUtils.isNull(channelType)) {
			query.setParameter("channelType", channelType);
		}

		if (!StringUtils.isNull(dispStatus) && !dispStatus.contains("_")) {
			query.setParameter("dispStatus", dispStatus);
		}
		if (!StringUtils.isNull(dispStatus) && dispStatus.contains("_")) {
			String[] lstDispStatus = dispStatus.split("_");
			for (int i = 0; i < lstDispStatus.length; i++) {
				query.setParameter("dispStatus" + i, lstDispStatus[i]);
			}
		}

		if (!StringUtils.isNull(userName)) {
			query.setParameter("userName", userName);
		}
		if (!StringUtils.isNull(orderUser)) {
			query.setParameter("orderUser", orderUser);
		}

		if (customerCategoryId > 0) {
			query.setParameter("customerCategoryId", customerCategoryId);
			query.setParameter("keywordCustomerTreePath",
					"%,".concat(String.valueOf(customerCategoryId)).concat(",%"));
		}

		if (BigInteger.ZERO.compareTo(customerId) == -1) {
			query.setParameter("customerId", customerId);
		}

		if (productCategoryId > 0) {
			query.setParameter("productCategoryId", productCategoryId);
			query.setParameter("keywordProductTreePath",
					"%,".concat(String.valueOf(productCategoryId)).concat(",%"));
		}

		// Code and name are bound whenever they are present, which matches the three clause cases
		// above.
		if (!StringUtils.isNull(productCode)) {
			query.setParameter("productCode", "%".concat(productCode).concat("%"));
		}
		if (!StringUtils.isNull(productName)) {
			query.setParameter("productName", "%".concat(productName).concat("%"));
		}

		if (fromDate != null) {
			query.setParameter("fromDate", fromDate);
		}
		if (toDate != null) {
			query.setParameter("toDate", toDate);
		}

		query.setParameter("cancelStatus", "7");
		query.setParameter("deleteStatus", "9");

		List list = query.getResultList();

		if (list != null && !list.isEmpty()) {
			int n = list.size();
			for (int i = 0; i < n; i++) {
				Object[] arr = (Object[]) list.get(i);
				if (arr[0] != null) {
					// The native count arrives as BigInteger.
					long count = ((BigInteger) arr[0]).longValue();
					if (count > 0) {
						detail = new OrderDetailDTO();
						detail.setNumOfOrderDetail(count);
						detail.setQuantity((BigDecimal) arr[1]);
						detail.setWholesaleAmount((BigDecimal) arr[2]);
						// Product amount and amount are both set to the wholesale cost, since this
						// report has no sale price column.
						detail.setProductAmount(detail.getWholesaleAmount());
						detail.setAmount(detail.getWholesaleAmount());
					}
				}
			}
		}

		return detail;
	}

	/**
	 * Returns grouped material rows via JPQL over ViewOrderMaterial, mapped into transient
	 * OrderDetail objects whose product fields hold the material code, name and unit.
	 */
	@Override
	public List<OrderDetail> getSumaryOrderMaterial(long accountId, long locationId,
			String keyword, String channelType, String dispStatus,
			String userName, String orderUser, long customerCategoryId,
			BigInteger customerId, long productCategoryId, String productCode,
			String productName, Date fromDate, Date toDate,
			Date fromEffectiveDate, Date toEffectiveDate, Date fromDeliveryDate,
			Date toDeliveryDate, String groupByClause, String orderClause, int currentPage,
			int itemsPerPage) {
		// The select order fixes the indexes read below; the quantity and cost sums use the same
		// products as the native summary.
		String sql = "select o.materialCode, o.materialName, o.materialUnitName,"
				+ " sum(o.baseQuantity * o.materialQuantity), o.materialWholesalePrice,"
				+ " sum(o.baseQuantity * o.materialQuantity * o.materialWholesalePrice),"
				+ " o.orderCode, o.locationId, o.locationName from ViewOrderMaterial as o where o.accountId=:accountId and o.orderType=:orderType";
		if (locationId > 0) {
			sql += " and o.locationId =:locationId";
		}
		if (!StringUtils.isNull(keyword)) {
			sql += " and (o.orderCode like :keyword or o.orderUser like :keyword or o.orderFullName like :keyword"
					+ " or o.customerName like :keyword or o.materialCode like :keyword or o.materialName like :keyword"
					+ " or o.materialUnitName like :keyword or o.materialCategoryName like :keyword)";
		}
		if (!StringUtils.isNull(channelType)) {
			sql += " and o.channelType =:channelType";
		}

		if (!StringUtils.isNull(dispStatus)) {
			if (dispStatus.contains("_")) {
				String[] lstDispStatus = dispStatus.split("_");
				if (lstDispStatus != null && lstDispStatus.length > 0) {
					sql += " and (";
					for (int i = 0; i < lstDispStatus.length; i++) {
						if(i < lstDispStatus.length - 1)
							sql += "(o.dispStatus = :dispStatus" + i + ") or";
						else 
							sql += "(o.dispStatus = :dispStatus" + i + "))";
					}
				}
			} else {
				sql += " and o.dispStatus =:dispStatus";
			}
		}

		if (!StringUtils.isNull(userName)) {
			sql += " and (o.orderUser =:userName or o.regUser =:userName)";
		}
		if (!StringUtils.isNull(orderUser)) {
			sql += " and o.orderUser =:orderUser";
		}

		if (customerCategoryId > 0) {
			sql += " and (o.customerCategoryId =:customerCategoryId or (concat(',',o.customerTreePath,',') LIKE :keywordCustomerTreePath))";
		}

		if (BigInteger.ZERO.compareTo(customerId) == -1) {
			sql += " and o.customerId =:customerId";
		}

		if (productCategoryId > 0) {
			sql += " and (o.materialCategoryId =:productCategoryId or (concat(',',o.materialTreePath,',') LIKE :keywordProductTreePath))";
		}

		if (!StringUtils.isNull(productCode) && !StringUtils.isNull(productName)) {
			sql += " and (o.materialCode like :productCode or o.materialName like :productName)";
		} else if (!StringUtils.isNull(productCode)) {
			sql += " and o.materialCode like :productCode";
		} else if (!StringUtils.isNull(productName)) {
			sql += " and o.materialName like :productName";
		}

		if (fromDate != null) {
			sql += " and o.orderDate >=:fromDate";
		}

		if (toDate != null) {
			sql += " and o.orderDate <=:toDate";
		}

		sql += " and o.dispStatus !=:cancelStatus and o.dispStatus !=:deleteStatus";
		
		// groupByClause and orderClause are appended raw and must begin with a space.
		if (!StringUtils.isNull(groupByClause)) {
			sql += groupByClause;
		}
		
		if (!StringUtils.isNull(orderClause)) {
			sql += orderClause;
		}

		Query query = entityManager.createQuery(sql);
		query.setParameter("accountId", accountId);
		query.setParameter("orderType", "1");
		if (locationId > 0) {
			query.setParameter("locationId", locationId);
		}
		if (!StringUtils.isNull(keyword)) {
			query.setParameter("keyword", "%".concat(keyword).concat("%"));
		}
		if (!StringUtils.isNull(channelType)) {
			query.setParameter("channelType", channelType);
		}
		if (!StringUtils.isNull(dispStatus) && !dispStatus.contains("_")) {
			query.setParameter("dispStatus", dispStatus);
		}
		if (!StringUtils.isNull(dispStatus) && dispStatus.contains("_")) {
			String[] lstDispStatus = dispStatus.split("_");
			for (int i = 0; i < lstDispStatus.length; i++) {
				query.setParameter("dispStatus" + i, lstDispStatus[i]);
			}
		}

		if (!StringUtils.isNull(userName)) {
			query.setParameter("userName", userName);
		}
		if (!StringUtils.isNull(orderUser)) {
			query.setParameter("orderUser", orderUser);
		}

		if (customerCategoryId > 0) {
			query.setParameter("customerCategoryId", customerCategoryId);
			query.setParameter("keywordCustomerTreePath",
					"%,".concat(String.valueOf(customerCategoryId)).concat(",%"));
		}

		if (BigInteger.ZERO.compareTo(customerId) == -1) {
			query.setParameter("customerId", customerId);
		}

		if (productCategoryId > 0) {
			query.setParameter("productCategoryId", productCategoryId);
			query.setParameter("keywordProductTreePath",
					"%,".concat(String.valueOf(productCategoryId)).concat(",%"));
		}

		if (!StringUtils.isNull(productCode)) {
			query.setParameter("productCode", "%".concat(productCode).concat("%"));
		}
		if (!StringUtils.isNull(productName)) {
			query.setParameter("productName", "%".concat(productName).concat("%"));
		}
		if (fromDate != null) {
			query.setParameter("fromDate", fromDate);
		}
		if (toDate != null) {
			query.setParameter("toDate", toDate);
		}
		query.setParameter("cancelStatus", "7");
		query.setParameter("deleteStatus", "9");

		// Zero-based paging over the material rows.
		if (itemsPerPage > 0) {
			query.setMaxResults(itemsPerPage);
			query.setFirstResult(currentPage * itemsPerPage);
		}

		List list = query.getResultList();

		List<OrderDetail> listDetails = new ArrayList<OrderDetail>();

		if (list != null && !list.isEmpty()) {
			int n = list.size();
			for (int i = 0; i < n; i++) {
				Object[] arr = (Object[]) list.get(i);
				if (arr[0] != null) {
					OrderDetail detail = new OrderDetail();
					detail.setProductCode((String) arr[0]);
					detail.setProductName((String) arr[1]);
					detail.setUnitName((String) arr[2]);
					detail.setQuantity((BigDecimal) arr[3]);
					// The wholesale price column goes to wholesalePrice, and the summed cost fills
					// wholesale, product and amount.
					detail.setWholesalePrice((BigDecimal) arr[4]);
					detail.setWholesaleAmount((BigDecimal) arr[5]);
					detail.setProductAmount(detail.getWholesaleAmount());
					detail.setAmount(detail.getWholesaleAmount());
					detail.setOrderCode((String) arr[6]);
					// JPQL returns locationId as Long, so no BigInteger narrowing is needed here.
					detail.setLocationId((Long) arr[7]);
					detail.setLocationName((String) arr[8]);
					listDetails.add(detail);
				}
			}
		}

		return listDetails;
	}
	
	/**
	 * Soft-deletes an order. The mirror, lines and line mirrors get status "9" through bulk
	 * updates, the payment effects are undone unless the order is at status "7", and the header
	 * gets "9" last. Returns 0; failures become EJBException.
	 */
	@Override
	public long deleteOrder(BigInteger orderId,
			List<ActionLog> listActionLog) {
		try {
			// The mirror header is updated in bulk, but the real header is loaded and merged
			// below, so its status change happens after the reversal has read its data.
			String sql = "update OrderTemp set dispStatus =:dispStatus, updDttm =:updDttm where orderId = :orderId";
			Query query = entityManager.createQuery(sql);
			query.setParameter("dispStatus", "9");
			query.setParameter("updDttm", new Date());
			query.setParameter("orderId", orderId);
			query.executeUpdate();
			
			sql = "update OrderDetail set dispStatus =:dispStatus, updDttm =:updDttm where orderId = :orderId";
			query = entityManager.createQuery(sql);
			query.setParameter("dispStatus", "9");
			query.setParameter("updDttm", new Date());
			query.setParameter("orderId", orderId);
			query.executeUpdate();
			
			sql = "update OrderDetailTemp set dispStatus =:dispStatus, updDttm =:updDttm where orderId = :orderId";
			query = entityManager.createQuery(sql);
			query.setParameter("dispStatus", "9");
			query.setParameter("updDttm", new Date());
			query.setParameter("orderId", orderId);
			query.executeUpdate();
			
			// The header is read here to get its payment, customer and code; a missing order skips
			// both the reversal and the header update.
			sql = "from Order where orderId=:orderId";
			query = entityManager.createQuery(sql);
			query.setParameter("orderId", orderId);
			List<Order> list = query.getResultList();
			if(list.size() > 0) {
				Order order = list.get(0);
				// Orders at "7" are skipped, because the methods that set "7"
				// (updateCustomerOrderStatus and cancelMultipleOrder) already reverse the payment.
				// A zero payAmount leaves nothing to undo.
				if(!"7".equals(order.getDispStatus()) && order.getPayAmount().doubleValue() != 0) {
					// cập nhật dư nợ trong trường hợp khách hàng cân hủy
					Map<Criteria, Object> parameters = new HashMap<Criteria, Object>();
					parameters.put(new Criteria("customerId", "="), order.getCustomerId());
					parameters.put(new Criteria("accountId", "="), order.getAccountId());
					parameters.put(new Criteria("locationId", "="), order.getLocationId());
					parameters.put(new Criteria("balanceStatus", "="), "1");
					List<CustomerBalance> listCustomerBalance = getAllObject(CustomerBalance.class, parameters);
					CustomerBalance customerBalance = null;
					if(listCustomerBalance != null && !listCustomerBalance.isEmpty()) {
						customerBalance = listCustomerBalance.get(0);
						double balanceAmount = customerBalance.getBalanceAmount().doubleValue();
						double loanAmount = customerBalance.getLoanAmount().doubleValue();
						double _loanAmount = order.getPayAmount().doubleValue();
						// The payment is charged back: balance 60 with pay 100 gives balance 0 and
						// loan +40.
						if(balanceAmount > 0) {
							if(_loanAmount >= balanceAmount) {								
								loanAmount += _loanAmount - balanceAmount;
								balanceAmount = 0;
							} else {
								balanceAmount -= _loanAmount;
							}
						} else {
							loanAmount = loanAmount + _loanAmount;
						}
						customerBalance.setBalanceAmount(new BigDecimal(balanceAmount));
						customerBalance.setLoanAmount(new BigDecimal(loanAmount));
						entityManager.merge(customerBalance);
					}
					
					// Delete the cash transactions of the order
					sql="delete from CashTransaction where refTransactionId = :orderId";
					// Cash transactions are found by refTransactionId, the order id.
					query = entityManager.createQuery(sql);
					query.setParameter("orderId", orderId);
					query.executeUpdate();
					
					// manage prepaid payment
					sql = "from InvoicePayment where accountId = :accountId and locationId = :locationId and paymentType =:paymentType";
					sql += " and (invoiceCode = :invoiceCode)";
					query = entityManager.createQuery(sql);
					query.setParameter("accountId", order.getAccountId());
					query.setParameter("locationId", order.getLocationId());
					query.setParameter("paymentType", "3");
					query.setParameter("invoiceCode", order.getOrderCode());
					// Prepaid payments (type "3") are read before the invoice payments are
					// deleted, so each card can still be refunded.
					List<InvoicePayment> lstInvoicePayment = query.getResultList();
					
					if(lstInvoicePayment != null && lstInvoicePayment.size() > 0) {
						for(InvoicePayment p : lstInvoicePayment) {
							// delete prepaidTransaction lines
							sql = "delete from PrepaidTransaction where cardId =:cardId and locationId = :locationId and accountId = :accountId";
							sql += " and (refTransactionCode = :invoiceCode)";
							query = entityManager.createQuery(sql);
							query.setParameter("cardId", p.getCardId());
							query.setParameter("accountId", p.getAccountId());
							query.setParameter("locationId", p.getLocationId());
							query.setParameter("invoiceCode", order.getOrderCode());
							query.executeUpdate();
							
							// Give the paid amount back to the customer prepaid card
							sql = "update CustomerPrepaidCard set prepaidBalanceAmount = prepaidBalanceAmount + :amount where prepaidCardId = :prepaidCardId and accountId = :accountId and dispStatus != :dispStatus";
							query = entityManager.createQuery(sql);
							query.setParameter("amount", p.getAmount());
							query.setParameter("prepaidCardId", p.getCardId());
							query.setParameter("accountId", p.getAccountId());
							query.setParameter("dispStatus", "9");
							query.executeUpdate();
						}
					}
					
					// Delete the invoice payments of the order
					sql = "delete from InvoicePayment where locationId = :locationId and accountId = :accountId";
					// Invoice payments are deleted by invoice code within the account and
					// location, not by invoiceId as in the cancel paths.
					sql += " and (invoiceCode = :invoiceCode)";
					query = entityManager.createQuery(sql);
					query.setParameter("accountId", order.getAccountId());
					query.setParameter("locationId", order.getLocationId());
					query.setParameter("invoiceCode", order.getOrderCode());
					query.executeUpdate();
				}
				
				// The status is set on the loaded, managed entity, and the merge keeps that
				// instance.
				order.setDispStatus("9");
				order.setUpdDttm(new Date());
				entityManager.merge(order);
			}
			
			try {
				if (listActionLog != null && listActionLog.size() > 0) {
					for (ActionLog actionLog : listActionLog) {
						// Logs with a null or zero id are inserted with the id cleared, others are
						// merged; exceptions here are caught and ignored.
						if (actionLog.getActionLogId() == null || BigInteger.ZERO.equals(actionLog.getActionLogId())) {
							actionLog.setActionLogId(null);
							entityManager.persist(actionLog);
						} else {
							entityManager.merge(actionLog);
						}
					}
				}
			} catch (Exception e) {
			}
			
			entityManager.flush();
			
			return 0;
		} catch (Exception e) {
			throw new EJBException("update transaction failed due to:" + e.getMessage(), e);
		}
	}


	/**
	 * Lay orders
	 * 
	 * @param accountId
	 * @param locationId
	 * @param orderId
	 */
	@SuppressWarnings("unchecked")
	@Override
	public Order getOrder(Long accountId, Long locationId, BigInteger orderId) {
		// Lay orderTemp
		String sql = "from OrderTemp where accountId=:accountId and orderId=:orderId";
		// locationId must not be null, because `locationId > 0` unboxes it; 0 or less searches
		// every location of the account. The mirror table is read first and converted with
		// createOrder, and the real Order is read only when no mirror exists. Returns null when
		// neither has the id.
		if (locationId > 0) {
			sql += " and locationId =:locationId";
		}
		Query query = entityManager.createQuery(sql);
		query.setParameter("accountId", accountId);
		if (locationId > 0) {
			query.setParameter("locationId", locationId);
		}
		query.setParameter("orderId", orderId);
		List<OrderTemp> listTemp = query.getResultList();

		if (listTemp.size() > 0) {
			// The converted order is a new, unmanaged object, so callers must save it back
			// explicitly.
			return this.createOrder(listTemp.get(0));
		} else {
			// Lay order
			sql = "from Order where accountId=:accountId and orderId=:orderId";
			if (locationId > 0) {
				sql += " and locationId =:locationId";
			}
			query = entityManager.createQuery(sql);
			query.setParameter("accountId", accountId);
			if (locationId > 0) {
				query.setParameter("locationId", locationId);
			}
			query.setParameter("orderId", orderId);
			List<Order> list = query.getResultList();
			if (list.size() > 0) {
				return list.get(0);
			}
		}
		return null;
	}

	/**
	 * Lay orders khong phai order temp
	 * 
	 * @param accountId
	 * @param locationId
	 * @param orderId
	 */
	@SuppressWarnings("unchecked")
	@Override
	public Order getOrderWithoutTemp(Long accountId, Long locationId,
			BigInteger orderId) {
		// Lay order
		String sql = "from Order where accountId=:accountId and orderId=:orderId";
		// Reads the real Order row only, skipping the mirror, with the same location rule.
		if (locationId > 0) {
			sql += " and locationId =:locationId";
		}
		Query query = entityManager.createQuery(sql);
		query.setParameter("accountId", accountId);
		if (locationId > 0) {
			query.setParameter("locationId", locationId);
		}
		query.setParameter("orderId", orderId);
		List<Order> list = query.getResultList();
		if (list.size() > 0) {
			return list.get(0);
		}

		return null;
	}

	/**
	 * Get Order by Code
	 */
	@SuppressWarnings("unchecked")
	@Override
	public Order getOrderByCode(Long accountId, Long locationId,
			String orderCode) {
		// Lay orderTemp
		String sql = "from OrderTemp where accountId=:accountId and orderCode=:orderCode";
		// Same lookup order as getOrder, but matched by code. With several matches, the first row
		// returned is used.
		if (locationId > 0) {
			sql += " and locationId =:locationId";
		}
		Query query = entityManager.createQuery(sql);
		query.setParameter("accountId", accountId);
		if (locationId > 0) {
			query.setParameter("locationId", locationId);
		}
		query.setParameter("orderCode", orderCode);
		List<OrderTemp> listTemp = query.getResultList();

		if (listTemp.size() > 0) {
			return this.createOrder(listTemp.get(0));
		} else {
			// Lay order
			sql = "from Order where accountId=:accountId and orderCode=:orderCode";
			if (locationId > 0) {
				sql += " and locationId =:locationId";
			}
			query = entityManager.createQuery(sql);
			query.setParameter("accountId", accountId);
			if (locationId > 0) {
				query.setParameter("locationId", locationId);
			}
			query.setParameter("orderCode", orderCode);
			List<Order> list = query.getResultList();
			if (list.size() > 0) {
				return list.get(0);
			}
		}

		return null;
	}

	/**
	 * Get order khi cap nhat
	 * 
	 * @param accountId
	 * @param locationId
	 * @param date
	 */
	@SuppressWarnings("unchecked")
	@Override
	public List<Order> getOrderByUpdDttm(long accountId, long locationId,
			Date date) {
		// Lay tu bang temp
		String sql = "from OrderTemp where accountId=:accountId and (regDttm>=:updDate or updDttm>=:updDate )";
		// Returns orders whose mirror row was registered or updated at or after date, converted to
		// Order. Only the mirror table is read.
		if (locationId > 0) {
			sql += " and locationId =:locationId";
		}
		Query query = entityManager.createQuery(sql);
		query.setParameter("accountId", accountId);
		if (locationId > 0) {
			query.setParameter("locationId", locationId);
		}
		query.setParameter("updDate", date);
		List<OrderTemp> listTemp = query.getResultList();
		List<Order> list = new ArrayList<Order>();
		for (OrderTemp order : listTemp) {
			list.add(this.createOrder(order));
		}
		return list;
	}

	/**
	 * Cap nhat yeu cau khi phuc vu
	 * 
	 * @param orderId
	 * @param description
	 */
	@Override
	public void updateDescription(BigInteger orderId, String description) {
		// Sets the description on the header, with an update stamp, and on the mirror. Each
		// update's exception is caught and ignored, so one can succeed while the other fails.
		// Lines are not touched.
		Date date = new Date();
		Query query = entityManager
				.createQuery("update Order set description =:description, updDttm=:updDttm where orderId =:orderId");
		query.setParameter("orderId", orderId);
		query.setParameter("description", description);
		query.setParameter("updDttm", date);
		try {
			query.executeUpdate();
		} catch (Exception e) {
		}

		query = entityManager
				.createQuery("update OrderTemp set description =:description where orderId =:orderId");
		query.setParameter("orderId", orderId);
		query.setParameter("description", description);
		try {
			query.executeUpdate();
		} catch (Exception e) {
		}

		entityManager.flush();
	}

	/**
	 * Lay chi tiet hoa don
	 */
	@SuppressWarnings("unchecked")
	@Override
	public List<OrderDetail> getOrderDetails(Long accountId, Long locationId,
			BigInteger orderId) {
		// Lay orderTemp
		String sql = "from OrderDetailTemp where accountId=:accountId and orderId=:orderId";
		// Returns lines from the mirror table when any exist, converted with createOrderDetail;
		// otherwise it returns the real lines. The update methods rely on this to learn which
		// lines are currently stored.
		if (locationId > 0) {
			sql += " and locationId =:locationId";
		}
		Query query = entityManager.createQuery(sql);
		query.setParameter("accountId", accountId);
		if (locationId > 0) {
			query.setParameter("locationId", locationId);
		}
		query.setParameter("orderId", orderId);
		List<OrderDetailTemp> listTemp = query.getResultList();

		if ((listTemp != null) && (listTemp.size() > 0)) {
			List<OrderDetail> list = new ArrayList<OrderDetail>();
			for (OrderDetailTemp detail : listTemp) {
				list.add(this.createOrderDetail(detail));
			}
			return list;
		} else {
			// Lay order
			sql = "from OrderDetail where accountId=:accountId and orderId=:orderId";
			if (locationId > 0) {
				sql += " and locationId =:locationId";
			}
			query = entityManager.createQuery(sql);
			query.setParameter("accountId", accountId);
			if (locationId > 0) {
				query.setParameter("locationId", locationId);
			}
			query.setParameter("orderId", orderId);
			List<OrderDetail> list = query.getResultList();

			return list;
		}
	}

	/**
	 * Cap nhat thong tin nguoi dat cho hoa don
	 * 
	 * @param order
	 */
	@Override
	public void updateReceiveInfo(Order order) {
		// Updates the receiver name, phone and address plus the delivery and effective dates on
		// the header and the mirror, using one timestamp. Each update's failure is caught and
		// ignored, and nothing is flushed here.
		Date date = new Date();
		// Update Order
		StringBuilder strUpdate = new StringBuilder();
		strUpdate.append("update Order set ");
		strUpdate.append("receiveIssueName=:receiveIssueName,");
		strUpdate.append("receiveIssuePhone=:receiveIssuePhone,");
		strUpdate.append("receiveIssueAddress=:receiveIssueAddress,");
		strUpdate.append("deliveryDate=:deliveryDate,");
		strUpdate.append("effectiveDate=:effectiveDate, updDttm=:updDttm where orderId=:orderId");
		Query query = entityManager.createQuery(strUpdate.toString());
		query.setParameter("orderId", order.getOrderId());
		query.setParameter("receiveIssueName", order.getReceiveIssueName());
		query.setParameter("receiveIssuePhone", order.getReceiveIssuePhone());
		query.setParameter("receiveIssueAddress",
				order.getReceiveIssueAddress());
		query.setParameter("deliveryDate", order.getDeliveryDate());
		query.setParameter("effectiveDate", order.getEffectiveDate());
		query.setParameter("updDttm", date);
		try {
			query.executeUpdate();
		} catch (Exception e) {
		}

		strUpdate = new StringBuilder();
		strUpdate.append("update OrderTemp set ");
		strUpdate.append("receiveIssueName=:receiveIssueName,");
		strUpdate.append("receiveIssuePhone=:receiveIssuePhone,");
		strUpdate.append("receiveIssueAddress=:receiveIssueAddress,");
		strUpdate.append("deliveryDate=:deliveryDate,");
		strUpdate.append("effectiveDate=:effectiveDate, updDttm=:updDttm where orderId=:orderId");
		query = entityManager.createQuery(strUpdate.toString());
		query.setParameter("orderId", order.getOrderId());
		query.setParameter("receiveIssueName", order.getReceiveIssueName());
		query.setParameter("receiveIssuePhone", order.getReceiveIssuePhone());
		query.setParameter("receiveIssueAddress",
				order.getReceiveIssueAddress());
		query.setParameter("deliveryDate", order.getDeliveryDate());
		query.setParameter("effectiveDate", order.getEffectiveDate());
		query.setParameter("updDttm", date);
		try {
			query.executeUpdate();
		} catch (Exception e) {
		}

	}

	/**
	 * Kiem tra ma da ton tai hay khong
	 * 
	 * @param orderCode
	 * @return so ma trung, 0 neu chua ton tai
	 */
	@SuppressWarnings("unchecked")
	@Override
	public long countOrderCode(Long locationId, String orderType,
			String orderCode) {
		long count = 0;
		// Counts OrderCode rows with this location, type and code, so 0 means the code is not
		// taken yet.
		String sql = "select count(orderCodeId) from OrderCode where locationId =:locationId and orderType =:orderType and orderCode =:orderCode";
		Query query = entityManager.createQuery(sql);
		query.setParameter("locationId", locationId);
		query.setParameter("orderType", orderType);
		query.setParameter("orderCode", orderCode);
		try {
			count = (Long) query.getSingleResult();
		} catch (NumberFormatException e) {
			count = 0;
		}
		// The flush sends any pending inserts, such as earlier addOrderCode calls, to the
		// database.
		entityManager.flush();
		return count;
	}

	/**
	 * Them moi ma co ban
	 * 
	 * @param orderCode
	 */
	@Override
	public long addOrderCode(OrderCode orderCode) {
		// Persist followed by flush forces the insert, so a generated orderCodeId is available to
		// return.
		entityManager.persist(orderCode);
		entityManager.flush();
		return orderCode.getOrderCodeId();
	}

	/**
	 * Copies every header field onto a new OrderTemp, including orderId, so the mirror shares the
	 * header's key. A field added to both entities must be copied here and in createOrder, or it
	 * is lost on the round trip.
	 */
	public OrderTemp createOrderTemp(Order o) {
		OrderTemp order = new OrderTemp();
		order.setOrderId(o.getOrderId());
		order.setOrderCode(o.getOrderCode());
		order.setOrderType(o.getOrderType());
		order.setOrderName(o.getOrderName());
		order.setOriginId(o.getOriginId());
		order.setOriginOrderCode(o.getOriginOrderCode());
		order.setRefTransactionCode(o.getRefTransactionCode());
		order.setChannelType(o.getChannelType());
		order.setAccessType(o.getAccessType());
		order.setDeviceType(o.getDeviceType());
		order.setReceiveIssue(o.getReceiveIssue());
		order.setLocationId(o.getLocationId());
		order.setLocationName(o.getLocationName());
		order.setQuantity(o.getQuantity());
		order.setReceiveQuantity(o.getReceiveQuantity());
		order.setIssueQuantity(o.getIssueQuantity());
		order.setWholesaleAmount(o.getWholesaleAmount());
		order.setProductAmount(o.getProductAmount());
		order.setProductReductionAmount(o.getProductReductionAmount());
		order.setTotalAmount(o.getTotalAmount());
		order.setReductionAmount(o.getReductionAmount());
		order.setReductionPercent(o.getReductionPercent());
		order.setPreTaxAmount(o.getPreTaxAmount());
		order.setTaxAmount(o.getTaxAmount());
		order.setAmount(o.getAmount());
		order.setProfitAmount(o.getProfitAmount());
		order.setReceiveAmount(o.getReceiveAmount());
		order.setIssueAmount(o.getIssueAmount());
		order.setPayAmount(o.getPayAmount());
		order.setCashAmount(o.getCashAmount());
		order.setPaymentByCash(o.getPaymentByCash());
		order.setPaymentByBank(o.getPaymentByBank());
		order.setPaymentByPrepaid(o.getPaymentByPrepaid());
		order.setPaymentByVoucher(o.getPaymentByVoucher());
		order.setChangeAmount(o.getChangeAmount());
		order.setLoanAmount(o.getLoanAmount());
		order.setCommissionAmount(o.getCommissionAmount());
		order.setLoyaltyPoints(o.getLoyaltyPoints());
		order.setOrderDate(o.getOrderDate());
		order.setOrderUser(o.getOrderUser());
		order.setOrderFullName(o.getOrderFullName());
		order.setConfirmDate(o.getConfirmDate());
		order.setConfirmUser(o.getConfirmUser());
		order.setConfirmFullName(o.getConfirmFullName());
		order.setCancelDate(o.getCancelDate());
		order.setCancelUser(o.getCancelUser());
		order.setCancelFullName(o.getCancelFullName());
		order.setEffectiveDate(o.getEffectiveDate());
		order.setEffectiveTime(o.getEffectiveTime());
		order.setPackageDate(o.getPackageDate());
		order.setPackageUser(o.getPackageUser());
		order.setPackageFullName(o.getPackageFullName());
		order.setDeliveryDate(o.getDeliveryDate());
		order.setDeliveryUser(o.getDeliveryUser());
		order.setDeliveryFullName(o.getDeliveryFullName());
		order.setInvoiceDate(o.getInvoiceDate());
		order.setInvoiceUser(o.getInvoiceUser());
		order.setInvoiceFullName(o.getInvoiceFullName());
		order.setCheckinDate(o.getCheckinDate());
		order.setCheckoutDate(o.getCheckoutDate());
		order.setCustomerId(o.getCustomerId());
		order.setCustomerCode(o.getCustomerCode());
		order.setCustomerName(o.getCustomerName());
		order.setCustomerPhone(o.getCustomerPhone());
		order.setCustomerAddress(o.getCustomerAddress());
		order.setCustomerCategoryId(o.getCustomerCategoryId());
		order.setCustomerCategoryName(o.getCustomerCategoryName());
		order.setSupplierId(o.getSupplierId());
		order.setSupplierName(o.getSupplierName());
		order.setReceiveIssueName(o.getReceiveIssueName());
		order.setReceiveIssuePhone(o.getReceiveIssuePhone());
		order.setReceiveIssueAddress(o.getReceiveIssueAddress());
		order.setDescription(o.getDescription());
		order.setDispStatus(o.getDispStatus());
		order.setPaymentType(o.getPaymentType());
		order.setPaymentStatus(o.getPaymentStatus());
		order.setAccountId(o.getAccountId());
		order.setAccountNo(o.getAccountNo());
		order.setRegDttm(o.getRegDttm());
		order.setRegUser(o.getRegUser());
		order.setUpdDttm(o.getUpdDttm());
		order.setUpdUser(o.getUpdUser());
		order.setCfrDttm(o.getCfrDttm());
		order.setCfrUser(o.getCfrUser());
		order.setStoreId(o.getStoreId());
		order.setStoreName(o.getStoreName());
		order.setSessionId(o.getSessionId());
		order.setAreaId(o.getAreaId());
		order.setAreaName(o.getAreaName());
		order.setTableId(o.getTableId());
		order.setTableName(o.getTableName());
		order.setNumOfGuest(o.getNumOfGuest());
		order.setTaxDescription(o.getTaxDescription());
		order.setSurchargeAmount(o.getSurchargeAmount());
		order.setSurchargePercent(o.getSurchargePercent());
		return order;
	}

	/**
	 * Reverse of createOrderTemp, used when reading from the mirror table; the result is a new,
	 * unmanaged Order.
	 */
	public Order createOrder(OrderTemp o) {
		Order order = new Order();
		order.setOrderId(o.getOrderId());
		order.setOrderCode(o.getOrderCode());
		order.setOrderType(o.getOrderType());
		order.setOrderName(o.getOrderName());
		order.setOriginId(o.getOriginId());
		order.setOriginOrderCode(o.getOriginOrderCode());
		order.setRefTransactionCode(o.getRefTransactionCode());
		order.setChannelType(o.getChannelType());
		order.setAccessType(o.getAccessType());
		order.setDeviceType(o.getDeviceType());
		order.setReceiveIssue(o.getReceiveIssue());
		order.setLocationId(o.getLocationId());
		order.setLocationName(o.getLocationName());
		order.setQuantity(o.getQuantity());
		order.setReceiveQuantity(o.getReceiveQuantity());
		order.setIssueQuantity(o.getIssueQuantity());
		order.setWholesaleAmount(o.getWholesaleAmount());
		order.setProductAmount(o.getProductAmount());
		order.setProductReductionAmount(o.getProductReductionAmount());
		order.setTotalAmount(o.getTotalAmount());
		order.setReductionAmount(o.getReductionAmount());
		order.setReductionPercent(o.getReductionPercent());
		order.setPreTaxAmount(o.getPreTaxAmount());
		order.setTaxAmount(o.getTaxAmount());
		order.setAmount(o.getAmount());
		order.setProfitAmount(o.getProfitAmount());
		order.setReceiveAmount(o.getReceiveAmount());
		order.setIssueAmount(o.getIssueAmount());
		order.setPayAmount(o.getPayAmount());
		order.setCashAmount(o.getCashAmount());
		order.setPaymentByCash(o.getPaymentByCash());
		order.setPaymentByBank(o.getPaymentByBank());
		order.setPaymentByPrepaid(o.getPaymentByPrepaid());
		order.setPaymentByVoucher(o.getPaymentByVoucher());
		order.setChangeAmount(o.getChangeAmount());
		order.setLoanAmount(o.getLoanAmount());
		order.setCommissionAmount(o.getCommissionAmount());
		order.setLoyaltyPoints(o.getLoyaltyPoints());
		order.setOrderDate(o.getOrderDate());
		order.setOrderUser(o.getOrderUser());
		order.setOrderFullName(o.getOrderFullName());
		order.setConfirmDate(o.getConfirmDate());
		order.setConfirmUser(o.getConfirmUser());
		order.setConfirmFullName(o.getConfirmFullName());
		order.setCancelDate(o.getCancelDate());
		order.setCancelUser(o.getCancelUser());
		order.setCancelFullName(o.getCancelFullName());
		order.setEffectiveDate(o.getEffectiveDate());
		order.setEffectiveTime(o.getEffectiveTime());
		order.setPackageDate(o.getPackageDate());
		order.setPackageUser(o.getPackageUser());
		order.setPackageFullName(o.getPackageFullName());
		order.setDeliveryDate(o.getDeliveryDate());
		order.setDeliveryUser(o.getDeliveryUser());
		order.setDeliveryFullName(o.getDeliveryFullName());
		order.setInvoiceDate(o.getInvoiceDate());
		order.setInvoiceUser(o.getInvoiceUser());
		order.setInvoiceFullName(o.getInvoiceFullName());
		order.setCheckinDate(o.getCheckinDate());
		order.setCheckoutDate(o.getCheckoutDate());
		order.setCustomerId(o.getCustomerId());
		order.setCustomerCode(o.getCustomerCode());
		order.setCustomerName(o.getCustomerName());
		order.setCustomerPhone(o.getCustomerPhone());
		order.setCustomerAddress(o.getCustomerAddress());
		order.setCustomerCategoryId(o.getCustomerCategoryId());
		order.setCustomerCategoryName(o.getCustomerCategoryName());
		order.setSupplierId(o.getSupplierId());
		order.setSupplierName(o.getSupplierName());
		order.setReceiveIssueName(o.getReceiveIssueName());
		order.setReceiveIssuePhone(o.getReceiveIssuePhone());
		order.setReceiveIssueAddress(o.getReceiveIssueAddress());
		order.setDescription(o.getDescription());
		order.setDispStatus(o.getDispStatus());
		order.setPaymentType(o.getPaymentType());
		order.setPaymentStatus(o.getPaymentStatus());
		order.setAccountId(o.getAccountId());
		order.setAccountNo(o.getAccountNo());
		order.setRegDttm(o.getRegDttm());
		order.setRegUser(o.getRegUser());
		order.setUpdDttm(o.getUpdDttm());
		order.setUpdUser(o.getUpdUser());
		order.setCfrDttm(o.getCfrDttm());
		order.setCfrUser(o.getCfrUser());
		order.setStoreId(o.getStoreId());
		order.setStoreName(o.getStoreName());
		order.setSessionId(o.getSessionId());
		order.setAreaId(o.getAreaId());
		order.setAreaName(o.getAreaName());
		order.setTableId(o.getTableId());
		order.setTableName(o.getTableName());
		order.setNumOfGuest(o.getNumOfGuest());
		order.setTaxDescription(o.getTaxDescription());
		order.setSurchargeAmount(o.getSurchargeAmount());
		order.setSurchargePercent(o.getSurchargePercent());
		return order;
	}

	/**
	 * A OrderManagerBean is entity manager class Order tables
	 * 
	 *
	 */

	public OrderDetail createOrderDetail(OrderDetailTemp d)
	{
		// Copies a mirror line into a new OrderDetail. The id is kept, so merging the result
		// updates the stored line.
		OrderDetail orderDetail = new OrderDetail();
		orderDetail.setOrderDetailId(d.getOrderDetailId());
		orderDetail.setAccountId(d.getAccountId());
		orderDetail.setAccountNo(d.getAccountNo());
		orderDetail.setInvoiceReductionPercent(d.getInvoiceReductionPercent());
		orderDetail.setTaxAmount(d.getTaxAmount());
		orderDetail.setAmount(d.getAmount());
		orderDetail.setIncludeTaxAmount(d.getIncludeTaxAmount());
		orderDetail.setAveragePrice(d.getAveragePrice());
		orderDetail.setBaseQuantity(d.getBaseQuantity());
		orderDetail.setCategoryName(d.getCategoryName());
		orderDetail.setCfrDttm(d.getCfrDttm());
		orderDetail.setCfrUser(d.getCfrUser());
		orderDetail.setChannelType(d.getChannelType());
		orderDetail.setAccessType(d.getAccessType());
		orderDetail.setDeviceType(d.getDeviceType());
		
	    orderDetail.setCurrentAveragePrice(d.getCurrentAveragePrice());
	    orderDetail.setCustomerId(d.getCustomerId());
	    orderDetail.setCustomerCode(d.getCustomerCode());
	    orderDetail.setCustomerName(d.getCustomerName());
	    orderDetail.setCustomerCategoryId(d.getCustomerCategoryId());
	    orderDetail.setCustomerCategoryName(d.getCustomerCategoryName());
	    orderDetail.setDispStatus(d.getDispStatus());
	    orderDetail.setIndustryName(d.getIndustryName());
	    orderDetail.setIssueAmount(d.getIssueAmount());
	    orderDetail.setIssueQuantity(d.getIssueQuantity());
	    orderDetail.setLocationId(d.getLocationId());
	    orderDetail.setLocationName(d.getLocationName());
	    orderDetail.setManufactureId(d.getManufactureId());
	    orderDetail.setManufactureName(d.getManufactureName());
	    orderDetail.setOrderCode(d.getOrderCode());
	    orderDetail.setOrderUser(d.getOrderUser());
	    orderDetail.setOrderDate(d.getOrderDate());
	    orderDetail.setOrderFullName(d.getOrderFullName());
	    orderDetail.setEffectiveDate(d.getEffectiveDate());
	    orderDetail.setEffectiveTime(d.getEffectiveTime());
	    
	    orderDetail.setDeliveryDate(d.getDeliveryDate());
	    orderDetail.setDeliveryUser(d.getDeliveryUser());
	    orderDetail.setDeliveryFullName(d.getDeliveryFullName());
	    
	    orderDetail.setDescription(d.getDescription());
	    orderDetail.setOrderId(d.getOrderId());
	    orderDetail.setOrderName(d.getOrderName());
	    orderDetail.setOrderType(d.getOrderType());
	    orderDetail.setPrice(d.getPrice());
	    orderDetail.setProductCategoryId(d.getProductCategoryId());
	    orderDetail.setProductCode(d.getProductCode());
	    orderDetail.setProductId(d.getProductId());
	    orderDetail.setProductIndustryId(d.getProductIndustryId());
	    orderDetail.setProductName(d.getProductName());
	    orderDetail.setProductPrice(d.getProductPrice());
	    orderDetail.setProductType(d.getProductType());
	    orderDetail.setProductUnitId(d.getProductUnitId());
	    orderDetail.setBaseUnitId(d.getBaseUnitId());
	    orderDetail.setBaseUnitName(d.getBaseUnitName());
	    orderDetail.setProfitAmount(d.getProfitAmount());
	    orderDetail.setQuantity(d.getQuantity());
	    orderDetail.setReceiveAmount(d.getReceiveAmount());
	    orderDetail.setReceiveIssue(d.getReceiveIssue());
	    orderDetail.setReceiveIssueName(d.getReceiveIssueName());
	    orderDetail.setReceiveQuantity(d.getReceiveQuantity());
	    orderDetail.setReductionPercent(d.getReductionPercent());
	    orderDetail.setReductionPrice(d.getReductionPrice());
	    orderDetail.setRegDttm(d.getRegDttm());
	    orderDetail.setRegUser(d.getRegUser());
	    orderDetail.setSupplierId(d.getSupplierId());
	    orderDetail.setSupplierName(d.getSupplierName());
	    orderDetail.setUnitName(d.getUnitName());
	    orderDetail.setUpdDttm(d.getUpdDttm());
	    orderDetail.setUpdUser(d.getUpdUser());
	    orderDetail.setWholesaleAmount(d.getWholesaleAmount());
	    orderDetail.setWholesalePrice(d.getWholesalePrice());
	    orderDetail.setProductAmount(d.getProductAmount());
	    orderDetail.setReductionAmount(d.getReductionAmount());
	    orderDetail.setStoreId(d.getStoreId());
	    orderDetail.setStoreName(d.getStoreName());
	    orderDetail.setSessionId(d.getSessionId());
	    orderDetail.setAreaId(d.getAreaId());
	    orderDetail.setAreaName(d.getAreaName());
	    orderDetail.setTableId(d.getTableId());
	    orderDetail.setTableName(d.getTableName());
	    orderDetail.setNumOfGuest(d.getNumOfGuest());
	    
	    orderDetail.setProductBalanceOption(d.getProductBalanceOption());
	    orderDetail.setProductMaterialOption(d.getProductMaterialOption());
	    orderDetail.setTaxPercent(d.getTaxPercent());
	    orderDetail.setTaxCategoryId(d.getTaxCategoryId());
	    orderDetail.setTaxCategoryName(d.getTaxCategoryName());
	    orderDetail.setInvoiceSurchargePercent(d.getInvoiceSurchargePercent());
		return orderDetail;
	}
	/**
	 * Copies a line into a new OrderDetailTemp with the same id. The save methods call it after
	 * the line has its header fields and id, so both rows agree.
	 */
	public OrderDetailTemp createOrderDetailTemp(OrderDetail d){
		OrderDetailTemp orderDetail = new OrderDetailTemp();
		orderDetail.setOrderDetailId(d.getOrderDetailId());
		orderDetail.setAccountId(d.getAccountId());
		orderDetail.setAccountNo(d.getAccountNo());
		orderDetail.setInvoiceReductionPercent(d.getInvoiceReductionPercent());
		orderDetail.setTaxAmount(d.getTaxAmount());
		orderDetail.setAmount(d.getAmount());
		orderDetail.setIncludeTaxAmount(d.getIncludeTaxAmount());
		orderDetail.setAveragePrice(d.getAveragePrice());
		orderDetail.setBaseQuantity(d.getBaseQuantity());
		orderDetail.setCategoryName(d.getCategoryName());
		orderDetail.setCfrDttm(d.getCfrDttm());
		orderDetail.setCfrUser(d.getCfrUser());
		orderDetail.setChannelType(d.getChannelType());
		orderDetail.setAccessType(d.getAccessType());
		orderDetail.setDeviceType(d.getDeviceType());
		orderDetail.setCurrentAveragePrice(d.getCurrentAveragePrice());
	    orderDetail.setCustomerId(d.getCustomerId());
	    orderDetail.setCustomerCode(d.getCustomerCode());
	    orderDetail.setCustomerName(d.getCustomerName());
	    orderDetail.setCustomerCategoryId(d.getCustomerCategoryId());
	    orderDetail.setCustomerCategoryName(d.getCustomerCategoryName());
	    orderDetail.setDispStatus(d.getDispStatus());
	    orderDetail.setIndustryName(d.getIndustryName());
	    orderDetail.setIssueAmount(d.getIssueAmount());
	    orderDetail.setIssueQuantity(d.getIssueQuantity());
	    orderDetail.setLocationId(d.getLocationId());
	    orderDetail.setLocationName(d.getLocationName());
	    orderDetail.setManufactureId(d.getManufactureId());
	    orderDetail.setManufactureName(d.getManufactureName());
	    orderDetail.setOrderCode(d.getOrderCode());
	    orderDetail.setOrderUser(d.getOrderUser());
	    orderDetail.setOrderDate(d.getOrderDate());
	    orderDetail.setOrderFullName(d.getOrderFullName());
	    orderDetail.setEffectiveDate(d.getEffectiveDate());
	    orderDetail.setEffectiveTime(d.getEffectiveTime());
	    
	    orderDetail.setDeliveryDate(d.getDeliveryDate());
	    orderDetail.setDeliveryUser(d.getDeliveryUser());
	    orderDetail.setDeliveryFullName(d.getDeliveryFullName());
	    
	    orderDetail.setDescription(d.getDescription());
	    orderDetail.setOrderId(d.getOrderId());
	    orderDetail.setOrderName(d.getOrderName());
	    orderDetail.setOrderType(d.getOrderType());
	    orderDetail.setPrice(d.getPrice());
	    orderDetail.setProductCategoryId(d.getProductCategoryId());
	    orderDetail.setProductCode(d.getProductCode());
	    orderDetail.setProductId(d.getProductId());
	    orderDetail.setProductIndustryId(d.getProductIndustryId());
	    orderDetail.setProductName(d.getProductName());
	    orderDetail.setProductPrice(d.getProductPrice());
	    orderDetail.setProductType(d.getProductType());
	    orderDetail.setProductUnitId(d.getProductUnitId());
	    orderDetail.setBaseUnitId(d.getBaseUnitId());
	    orderDetail.setBaseUnitName(d.getBaseUnitName());
	    orderDetail.setProfitAmount(d.getProfitAmount());
	    orderDetail.setQuantity(d.getQuantity());
	    orderDetail.setReceiveAmount(d.getReceiveAmount());
	    orderDetail.setReceiveIssue(d.getReceiveIssue());
	    orderDetail.setReceiveIssueName(d.getReceiveIssueName());
	    orderDetail.setReceiveQuantity(d.getReceiveQuantity());
	    orderDetail.setReductionPercent(d.getReductionPercent());
	    orderDetail.setReductionPrice(d.getReductionPrice());
	    orderDetail.setRegDttm(d.getRegDttm());
	    orderDetail.setRegUser(d.getRegUser());
	    orderDetail.setSupplierId(d.getSupplierId());
	    orderDetail.setSupplierName(d.getSupplierName());
	    orderDetail.setUnitName(d.getUnitName());
	    orderDetail.setUpdDttm(d.getUpdDttm());
	    orderDetail.setUpdUser(d.getUpdUser());
	    orderDetail.setWholesaleAmount(d.getWholesaleAmount());
	    orderDetail.setWholesalePrice(d.getWholesalePrice());
	    orderDetail.setProductAmount(d.getProductAmount());
	    orderDetail.setReductionAmount(d.getReductionAmount());
	    orderDetail.setStoreId(d.getStoreId());
	    orderDetail.setStoreName(d.getStoreName());
	    orderDetail.setSessionId(d.getSessionId());
	    orderDetail.setAreaId(d.getAreaId());
	    orderDetail.setAreaName(d.getAreaName());
	    orderDetail.setTableId(d.getTableId());
	    orderDetail.setTableName(d.getTableName());
	    orderDetail.setNumOfGuest(d.getNumOfGuest());
	    
	    orderDetail.setProductBalanceOption(d.getProductBalanceOption());
	    orderDetail.setProductMaterialOption(d.getProductMaterialOption());
	    orderDetail.setTaxPercent(d.getTaxPercent());
	    orderDetail.setTaxCategoryId(d.getTaxCategoryId());
	    orderDetail.setTaxCategoryName(d.getTaxCategoryName());
	    orderDetail.setInvoiceSurchargePercent(d.getInvoiceSurchargePercent());
	    
		return orderDetail;
	}
	@Override
	public List<OrderDetailTax> getOrderDetailTaxes(Long accountId, Long locationId, BigInteger orderId, String orderClause)
    {
        // Returns the tax rows of one order. The location filter applies only for a positive id,
        // and orderClause is appended raw.
        String sql = "from OrderDetailTax where accountId=:accountId and orderId=:orderId";
        if (locationId > 0)
        {
            sql += " and locationId =:locationId";
        }
        // order
        if (!StringUtils.isNull(orderClause))
        {
            sql += orderClause;
        }
        Query query = entityManager.createQuery(sql);
        query.setParameter("accountId", accountId);
        if (locationId > 0)
        {
            query.setParameter("locationId", locationId);
        }
        query.setParameter("orderId", orderId);
        
        List<OrderDetailTax> list = query.getResultList();
        return list;
    }
	/**
	 * Same grouped line report as the other list overload, but with productId first and the
	 * delivery range applied through an inner join on tbl_orders.
	 */
	@Override
	public List<OrderDetail> getSumaryOrderDetail(BigInteger productId,
			long accountId, long locationId, String keyword,
			String channelType, String dispStatus, String userName,
			String orderUser, long customerCategoryId,
			BigInteger customerId, long productCategoryId,
			String productCode, String productName,
			Date fromDate, Date toDate,
			Date fromEffectiveDate, Date toEffectiveDate,
			Date fromDeliveryDate, Date toDeliveryDate,
			String groupByClause, String orderClause,
			int currentPage, int itemsPerPage) {
		
		String sql = "select o.product_code, o.product_name, o.unit_name, sum(o.quantity), o.price, sum(o.wholesale_amount), sum(o.product_amount), sum(o.reduction_amount), sum(o.amount), sum(o.profit_amount), sum(o.tax_amount), sum(o.include_tax_amount), o.order_code, o.location_id, o.location_name, o.product_unit_id, o.product_id"
				+ " from tbl_order_details as o"
				+ " left join tbl_customer_categories as c on (o.customer_category_id = c.customer_category_id)"
				+ " left join tbl_product_categories as p on (o.product_category_id = p.product_category_id)";
		
		// The header join exists only when a delivery bound is given, because ord.delivery_date is
		// referenced only then.
		if(fromDeliveryDate != null || toDeliveryDate != null){
			sql += " join tbl_orders as ord on (o.order_id = ord.order_id) ";
		}
		
		sql += " where o.account_id=:accountId and o.order_type=:orderType";
		
		if (locationId > 0) {
			sql += " and o.location_id =:locationId";
		}
		if (!StringUtils.isNull(keyword)) {
			sql += " and (o.order_code like :keyword or o.order_user like :keyword or o.order_full_name like :keyword or o.customer_name like :keyword or o.product_code like :keyword or o.product_name like :keyword or o.manufacture_name like :keyword or o.unit_name like :keyword or o.category_name like :keyword)";
		}
		if (!StringUtils.isNull(channelType)) {
			sql += " and o.channel_type =:channelType";
		}
		if (!StringUtils.isNull(dispStatus)) {
			if(dispStatus.contains("_")){
				String[] lstDispStatus = dispStatus.split("_");
				if(lstDispStatus != null && lstDispStatus.length > 0){
					sql += " and (";
					for(int i = 0; i < lstDispStatus.length; i++){
						if(i < (lstDispStatus.length -1)){
							sql += "(o.disp_status = :dispStatus"+i+") or";
						}else{
							sql += "(o.disp_status = :dispStatus"+i+"))";
						}
					}
				}
			}else{
				sql += " and o.disp_status =:dispStatus";
			}
		}
		if (!StringUtils.isNull(userName)) {
			sql += " and (o.order_user =:userName or o.reg_user =:userName)";
		}
		if (!StringUtils.isNull(orderUser)) {
			sql += " and o.order_user =:orderUser";
		}
		if (customerCategoryId > 0) {
			sql += " and (o.customer_category_id =:customerCategoryId or (concat(',',c.tree_path,',') LIKE :keywordCustomerTreePath))";
		}
		if (BigInteger.ZERO.compareTo(customerId)==-1) {
			sql += " and o.customer_id =:customerId";
		}
		if (productCategoryId > 0) {
			sql += " and (o.product_category_id =:productCategoryId or (concat(',',p.tree_path,',') LIKE :keywordProductTreePath))";
		}
		// productId must not be null. A positive id overrides code and name, which otherwise match
		// as substrings.
		if (BigInteger.ZERO.compareTo(productId)==-1) {
			sql += " and o.product_id =:productId";
		}else if (!StringUtils.isNull(productCode) && !StringUtils.isNull(productName)) {
			sql += " and (o.product_code like :productCode or o.product_name like :productName)";
		}else if (!StringUtils.isNull(productCode)) {
			sql += " and o.product_code like :productCode";
		}else if (!StringUtils.isNull(productName)) {
			sql += " and o.product_name like :productName";
		}
		
		if (fromDate != null) {
			sql +=" and o.order_date >=:fromDate";
        }
        if (toDate != null) {
        	sql +=" and o.order_date <=:toDate";
        }
        
        if (fromDeliveryDate != null) {
			sql +=" and (ord.delivery_date >=:fromDeliveryDate)";
        }
        if (toDeliveryDate != null) {
        	sql +=" and (ord.delivery_date <=:toDeliveryDate)";
        }
		
        // Statuses "7" and "9" are excluded in every case.
        sql += " and o.disp_status !=:cancelStatus and o.disp_status !=:deleteStatus";
        
        // group
        if (!StringUtils.isNull(groupByClause)){
        	sql += groupByClause;
        }
        
		// order
        if (!StringUtils.isNull(orderClause)) {
            sql += orderClause;
        }
        
		Query query = entityManager.createNativeQuery(sql);
		query.setParameter("accountId", accountId);
		query.setParameter("orderType", "1");
		
		if (locationId > 0) {
			query.setParameter("locationId", locationId);
		}
		if (!StringUtils.isNull(keyword)) {
			query.setParameter("keyword", "%"+keyword+"%");
		}
		if (!StringUtils.isNull(channelType)) {
			query.setParameter("channelType", channelType);
		}
		if (!StringUtils.isNull(dispStatus) && !dispStatus.contains("_")) {
			query.setParameter("dispStatus", dispStatus);
		} else if (!StringUtils.isNull(dispStatus)) {
			String[] lstDispStatus = dispStatus.split("_");
			for(int i = 0; i < lstDispStatus.length; i++){
				query.setParameter("dispStatus"+i, lstDispStatus[i]);
			}
		}
		if (!StringUtils.isNull(userName)) {
			query.setParameter("userName", userName);
		}
		if (!StringUtils.isNull(orderUser)) {
			query.setParameter("orderUser", orderUser);
		}
		if (customerCategoryId > 0) {
			query.setParameter("customerCategoryId", customerCategoryId);
			query.setParameter("keywordCustomerTreePath", "%,"+customerCategoryId+",%");
		}
		if (BigInteger.ZERO.compareTo(customerId)==-1) {
			query.setParameter("customerId", customerId);
		}
		if (productCategoryId > 0) {
			query.setParameter("productCategoryId", productCategoryId);
			query.setParameter("keywordProductTreePath", "%,"+productCategoryId+",%");
		}
		if (BigInteger.ZERO.compareTo(productId)==-1) {
			query.setParameter("productId", productId);
		}else if (!StringUtils.isNull(productCode) && !StringUtils.isNull(productName)) {
			query.setParameter("productCode", "%"+productCode+"%");
			query.setParameter("productName", "%"+productName+"%");
		}else if (!StringUtils.isNull(productCode)) {
			query.setParameter("productCode", "%"+productCode+"%");
		}else if (!StringUtils.isNull(productName)) {
			query.setParameter("productName", "%"+productName+"%");
		}
		
		if (fromDate != null) {
			query.setParameter("fromDate", fromDate);
        }
        if (toDate != null) {
        	query.setParameter("toDate", toDate);
        }
        
        if (fromDeliveryDate != null) {
			query.setParameter("fromDeliveryDate", fromDeliveryDate);
        }
        if (toDeliveryDate != null) {
        	query.setParameter("toDeliveryDate", toDeliveryDate);
        }
        
        query.setParameter("cancelStatus", "7");
        query.setParameter("deleteStatus", "9");
		
        if (itemsPerPage > 0) {
			query.setMaxResults(itemsPerPage);
			query.setFirstResult((currentPage * itemsPerPage));
		}
		
		List list = query.getResultList();
		List<OrderDetail> listDetails = new ArrayList<OrderDetail>();
		// An empty result returns an empty list, never null.
		if(list == null || list.isEmpty()){
			return listDetails;
		}
		for(int i = 0, n = list.size(); i < n; i++){
			Object[] arr = (Object[]) list.get(i);
			// Rows with a null product code are skipped; the others are mapped by position, with
			// the id columns narrowed from BigInteger.
			if (arr[0] == null)
                continue;
			OrderDetail detail = new OrderDetail();
			detail.setProductCode((String)arr[0]);
			detail.setProductName((String)arr[1]);
			detail.setUnitName((String)arr[2]);
			detail.setQuantity((BigDecimal)arr[3]);
			detail.setPrice((BigDecimal)arr[4]);
			detail.setWholesaleAmount((BigDecimal)arr[5]);
			detail.setProductAmount((BigDecimal)arr[6]);
			detail.setReductionAmount((BigDecimal)arr[7]);
			detail.setAmount((BigDecimal)arr[8]);
			detail.setProfitAmount((BigDecimal)arr[9]);
			detail.setTaxAmount((BigDecimal)arr[10]);
			detail.setIncludeTaxAmount((BigDecimal)arr[11]);
			detail.setOrderCode((String)arr[12]);
			detail.setLocationId(((BigInteger)arr[13]).longValue());
			detail.setLocationName((String)arr[14]);
			detail.setProductUnitId(((BigInteger)arr[15]).longValue());
			detail.setProductId((BigInteger)arr[16]);
			listDetails.add(detail);
		}
		return listDetails;
	}

/**
 * Returns a copy in which every code point needing four UTF-8 bytes is replaced by U+FFFD, so each
 * remaining char encodes in at most three bytes. Example: "a" followed by an emoji surrogate pair
 * becomes "a" plus a single U+FFFD for the whole pair.
 */
public String toValid3ByteUTF8String(String input) {
	   int strLen = input.length();
	   String LAST_3_BYTE_UTF_CHAR = "\uffff";
	   String REPLACEMENT_CHAR = "\ufffd";
	    StringBuilder b = new StringBuilder(strLen);
	    int cp;
	    // The offset advances by Character.charCount(cp), which is 2 for a supplementary code
	    // point, so a surrogate pair is read and replaced as one unit.
	    for (int offset = 0; offset < strLen; offset += Character.charCount(cp)) {
	        cp = input.codePointAt(offset);
	        // The limit is U+FFFF, the last code point of the Basic Multilingual Plane; anything
	        // above it is replaced.
	        if (cp > LAST_3_BYTE_UTF_CHAR.codePointAt(0)){
	            b.append(REPLACEMENT_CHAR);
	        } else if (Character.isValidCodePoint(cp)){
	            // Code points up to U+FFFF, lone surrogates included, are copied unchanged.
	            b.appendCodePoint(cp);
	        } else{
	            b.append(REPLACEMENT_CHAR);
	        }
	    }
	    return b.toString();    
	}
	/**
	 * Moves an order to another customer's details on the header, its lines and its cash
	 * transactions, stamping accountFullName as the update user. Phone and address are written
	 * only to the header.
	 */
	@Override
	public void updateReceiveInfo(BigInteger orderId, Order order, String accountFullName) {
		 
		Query query = entityManager.createQuery("update Order set customerName=:customerName, customerCode=:customerCode, customerPhone=:customerPhone,"+
						"customerAddress=:customerAddress, customerCategoryId=:customerCategoryId, customerCategoryName=:customerCategoryName, updUser=:updUser, "+
						"updDttm=:updDttm where orderId =:orderId");
		query.setParameter("orderId", orderId);
   	    query.setParameter("customerName", order.getCustomerName());
   	    query.setParameter("customerCode", order.getCustomerCode());
   	    query.setParameter("customerPhone", order.getCustomerPhone());
   	    query.setParameter("customerAddress", order.getCustomerAddress());
   	    query.setParameter("customerCategoryId", order.getCustomerCategoryId());
   	    query.setParameter("customerCategoryName", order.getCustomerCategoryName());
   	    query.setParameter("updUser", accountFullName);
   	    query.setParameter("updDttm", new Date());
   	    query.executeUpdate();
   	    
   	    // The lines take the customer code, name and category, matched by orderId.
   	    query = entityManager.createQuery("update OrderDetail set customerCode=:customerCode, customerName=:customerName, customerCategoryId=:customerCategoryId, customerCategoryName=:customerCategoryName, "
				+ "updUser=:updUser, updDttm=:updDttm where orderId =:orderId");
		query.setParameter("orderId", orderId);
		query.setParameter("customerName", order.getCustomerName());
		query.setParameter("customerCode", order.getCustomerCode()); 
		query.setParameter("customerCategoryId", order.getCustomerCategoryId());
		query.setParameter("customerCategoryName", order.getCustomerCategoryName());
		query.setParameter("updUser", accountFullName);
		query.setParameter("updDttm", new Date());
		query.executeUpdate();
		
   	    
   	    // Cash transactions are matched by refTransactionId, the order id.
   	    query = entityManager.createQuery("update CashTransaction set customerCode=:customerCode, customerName=:customerName, customerCategoryId=:customerCategoryId, customerCategoryName=:customerCategoryName, "
					+ "updUser=:updUser, updDttm=:updDttm where refTransactionId =:refTransactionId");
		    query.setParameter("refTransactionId", orderId);
		    query.setParameter("customerName", order.getCustomerName());
		    query.setParameter("customerCode", order.getCustomerCode());
		    query.setParameter("customerCategoryId", order.getCustomerCategoryId());
		    query.setParameter("customerCategoryName", order.getCustomerCategoryName());
		    query.setParameter("updUser", accountFullName);
		    query.setParameter("updDttm", new Date());
	    	query.executeUpdate();
		
		// The flush follows three bulk updates, which have already run on the database.
		entityManager.flush();
	}
	/**
	 * Returns delivery addresses for a customer, or null when the customer is not active in the
	 * account. For a customer with isDefault "1", only addresses linked to the given order are
	 * returned, and none without a positive orderId. For other customers all active addresses are
	 * returned. An empty list gets a default address built from the customer record, persisted and
	 * returned.
	 */
	@Override
	public List<CustomerOrderAddress> getListOrderAddress(Long accountId, BigInteger customerId, String regUser, BigInteger orderId) {
		String sql = " from Customer where accountId=:accountId and customerId=:customerId and dispStatus=1"; 
		Query query = entityManager.createQuery(sql, Customer.class);
		query.setParameter("accountId", accountId);
		query.setParameter("customerId", customerId);
		List list = query.getResultList();
		if(list != null && list.size() != 0){
			Customer customer = (Customer) list.get(0);
			if("1".equals(customer.getIsDefault())){
				if(orderId != null && BigInteger.ZERO.compareTo(orderId) == -1){
					// The join through OrderAddress yields pairs; only the CustomerOrderAddress
					// half is kept.
					sql = " from CustomerOrderAddress addr, OrderAddress oad where oad.orderId=:orderId and oad.cusOrderAddrId = addr.cusOrderAddrId and oad.dispStatus = 1 and addr.accountId=:accountId and addr.customerId=:customerId and addr.dispStatus = 1";
					query = entityManager.createQuery(sql);
					query.setParameter("accountId", accountId);
					query.setParameter("customerId", customerId);
					query.setParameter("orderId", orderId);
					List<Object[]> result = query.getResultList();
					List<CustomerOrderAddress> listTemp = new ArrayList<CustomerOrderAddress>();
					for (Object[] object : result) {
						listTemp.add((CustomerOrderAddress) object[0]);
					}
					// No linked address yet: one is created from the customer record and
					// persisted, so repeated calls do not create duplicates once it is saved.
					if(listTemp == null || listTemp.size() == 0){
						CustomerOrderAddress customerOrderAddress = createCustomerOrderAddress(accountId, customer, regUser);
						listTemp.add(customerOrderAddress);
					}
					return listTemp; 
				}else{
					// A customer with isDefault "1" has no addresses without a positive order id.
					return new ArrayList<CustomerOrderAddress>();
				}
			}else{
				// For other customers, every active address of the customer is returned.
				sql = " from CustomerOrderAddress addr where addr.accountId=:accountId and addr.customerId=:customerId and addr.dispStatus = 1";
				query = entityManager.createQuery(sql);
				query.setParameter("accountId", accountId);
				query.setParameter("customerId", customerId);
				List<CustomerOrderAddress> listTemp = query.getResultList();
				if(listTemp == null || listTemp.size() == 0){
					CustomerOrderAddress customerOrderAddress = createCustomerOrderAddress(accountId, customer, regUser);
					listTemp.add(customerOrderAddress);
				}
				return listTemp; 
			}
		}else{
			return null;
		}
	}

	/**
	 * Builds and persists an address with dispStatus and isDefault both "1", taking the customer's
	 * full name, address and contact phone. It is not flushed here.
	 */
	private CustomerOrderAddress createCustomerOrderAddress(Long accountId, Customer customer, String regUser) {
		CustomerOrderAddress customerOrderAddress = new CustomerOrderAddress();
		customerOrderAddress.setAccountId(accountId);
		customerOrderAddress.setAccountNo(customer.getAccountNo());
		customerOrderAddress.setCustomerCode(customer.getCustomerCode());
		customerOrderAddress.setCustomerId(customer.getCustomerId());
		customerOrderAddress.setCustomerName(customer.getCustomerFullName());
		customerOrderAddress.setDispStatus("1");
		customerOrderAddress.setIsDefault("1");
		customerOrderAddress.setReceiverAddress(customer.getAddress());
		customerOrderAddress.setReceiverName(customer.getCustomerFullName());
		customerOrderAddress.setReceiverPhone(customer.getContactPhone());
		customerOrderAddress.setRegDttm(new Date());
		customerOrderAddress.setRegUser(regUser);
		entityManager.persist(customerOrderAddress); 
		return customerOrderAddress;
	}

	@Override
	public OrderAddress getOrderAddressByOrderId(Long accountId, Long locationId, BigInteger orderId) {
		// Returns the first active OrderAddress of the order at this location, or null.
		String sql = "from OrderAddress where accountId=:accountId and locationId=:locationId and orderId=:orderId and dispStatus=1";
		Query query = entityManager.createQuery(sql);
		query.setParameter("accountId", accountId);
		query.setParameter("locationId", locationId); 
		query.setParameter("orderId", orderId);
		List<OrderAddress> listTemp = query.getResultList();
		if(listTemp != null && listTemp.size() > 0){
			return listTemp.get(0);
		}
		return null;
	}

	@Override
	public Object updateOrderAddress(OrderAddress orderAddress) {
		// Returns the argument, not the managed copy that merge creates, so later changes to the
		// returned object are not tracked.
		entityManager.merge(orderAddress);
		entityManager.flush();
		return orderAddress;
	}

	@Override
	public List<OrderDelivery> getListOrderDelivery(Long accountId, Long locationId, BigInteger orderId) {
		// Returns the deliveries of the order, with no status filter.
		String sql = "from OrderDelivery where accountId = :accountId and locationId = :locationId and orderId = :orderId ";
		Query query = entityManager.createQuery(sql);
		query.setParameter("accountId", accountId);
		query.setParameter("locationId", locationId);
		query.setParameter("orderId", orderId);
		return query.getResultList();
	}

	/**
	 * Saves a new or edited order like the four-argument addCustomerOrder and also stores an
	 * OrderAddress for it. Line descriptions are not sanitised or truncated here, and there are no
	 * intermediate flushes. Returns the order id.
	 */
	@Override
	public BigInteger addCustomerOrderWithLog20(Order order, List<OrderDetail> listDetail, List<InvoicePayment> listPayment, List<ActionLog> listActionLog, OrderAddress orderAddress) {

		// The same tax defaults as the other save paths, applied before the try.
		if(order.getTaxAmount()==null){
			order.setTaxAmount(new BigDecimal(0));
		}
		if(order.getPreTaxAmount()==null || order.getPreTaxAmount().doubleValue() == 0.0 ){
			order.setPreTaxAmount(order.getAmount().subtract(order.getTaxAmount()));
		}
		
		if(listDetail!=null && listDetail.size()>0){
			for (OrderDetail detail : listDetail) {
				if(detail.getInvoiceReductionPercent() == null){
					detail.setInvoiceReductionPercent(order.getReductionPercent());
				}
				if(detail.getTaxAmount()==null){
					detail.setTaxAmount(new BigDecimal(0));
				}
				
				if(detail.getIncludeTaxAmount()==null || detail.getIncludeTaxAmount().doubleValue() == 0.0){
					detail.setIncludeTaxAmount(detail.getAmount().add(detail.getTaxAmount()));
				}
				if (detail.getTaxPercent() == null) {
					detail.setTaxPercent(new BigDecimal(0));
				}
			}
		}
		
		BigInteger result = BigInteger.ZERO;
		try{
			
			// Only the header description is passed through toValid3ByteUTF8String.
			if(order.getDescription() != null){
				order.setDescription(toValid3ByteUTF8String(order.getDescription()));
			}
			// Only a null id inserts the header; the mirror is persisted in both cases.
			if(order.getOrderId() == null){
				entityManager.persist(order);
			}else{
				entityManager.merge(order);
			}
			result = order.getOrderId();
			// Create OrderTemp ..
			OrderTemp orderTemp = createOrderTemp(order);
            entityManager.persist(orderTemp);
			
	    	if (listDetail != null && listDetail.size() > 0) {	    		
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
	    			// Lines with a non-zero id are merged with their mirror; others are inserted
	    			// with a cleared id after the header fields are copied onto them.
	    			if(detail.getOrderDetailId() != null && BigInteger.ZERO.compareTo(detail.getOrderDetailId()) != 0){
	    				entityManager.merge(detail);
                        //Create OrderDetailTemp
                        OrderDetailTemp detailTemp =createOrderDetailTemp(detail);
                        entityManager.merge(detailTemp);
	    			}else{	    				
	    				detail.setOrderDetailId(null);
	    				entityManager.persist(detail);
	    				// Create OrderDetailTemp..
                        OrderDetailTemp detailTemp =createOrderDetailTemp(detail);
                        entityManager.persist(detailTemp);
	    			}	    			
	    		}
	    	 }
	    	
	    	
	    	 if (listPayment != null && listPayment.size() > 0) {
                 for (InvoicePayment invoicePayment : listPayment) {
                     // Only positive payments are stored and linked to the order through
                     // invoiceId.
                     if (invoicePayment.getAmount().doubleValue() > 0) {
                         invoicePayment.setInvoiceId(order.getOrderId());

                         try {
                             // generateUID supplies a missing or zero id. Any error is dropped,
                             // and the row is then inserted with its id cleared.
                             if (invoicePayment.getInvoicePaymentId() == null || BigInteger.ZERO.compareTo(invoicePayment.getInvoicePaymentId()) == 0) {
                                 String uid = generateUID(order.getAccountNo());
                                 invoicePayment.setInvoicePaymentId(new BigInteger(uid));
                             }
                         } catch (Exception e) {
                         }
                         if (invoicePayment.getInvoicePaymentId() != null && BigInteger.ZERO.compareTo(invoicePayment.getInvoicePaymentId()) != 0) {
                             entityManager.merge(invoicePayment);
                         } else {
                             invoicePayment.setInvoicePaymentId(null);
                             entityManager.persist(invoicePayment);
                         }

                         // The payment type maps to the transaction type code as in the
                         // four-argument save, defaulting to "26".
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

                         TransactionType transType = getTransactionTypeByTransactionType(type);

                         // The cash entry records the payment as received, with amount equal to
                         // receiveAmount and issueAmount zero, and it is linked to the order by id
                         // and code.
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
                     }
                 }

             }
  
                // An address is written in every case. A null argument becomes an empty
                // OrderAddress, and any given id is cleared so persist inserts a new row. A null
                // dispStatus defaults to "1".
                if(orderAddress == null){
                	orderAddress = new OrderAddress();                	
                }
                // Order, account, location and customer fields are copied from the header onto the
                // address.
                orderAddress.setOrderAddressId(null);
                orderAddress.setOrderId(order.getOrderId());
                orderAddress.setOrderCode(order.getOrderCode());
                orderAddress.setAccountId(order.getAccountId());
                orderAddress.setAccountNo(order.getAccountNo());
                orderAddress.setLocationId(order.getLocationId());
                orderAddress.setLocationName(order.getLocationName());
                orderAddress.setCustomerId(order.getCustomerId());
                orderAddress.setCustomerCode(order.getCustomerCode());
                orderAddress.setCustomerName(order.getCustomerName());
                
                if(orderAddress.getDispStatus() == null){
                	orderAddress.setDispStatus("1");
                }
                orderAddress.setRegDttm(new Date());
                orderAddress.setRegUser(order.getRegUser());
                entityManager.persist(orderAddress);

                
				boolean startSession = false;
				// Same system-parameter check as the four-argument save, with the location id
				// appended to the SQL text.
				Query nativeQuery = entityManager.createNativeQuery(new StringBuilder("select param_name, param_value from tbl_system_params where location_id = ").append(order.getLocationId()).toString());
				List paramList = nativeQuery.getResultList();
				if(paramList != null && !paramList.isEmpty()){
					for(Object res : paramList){
						Object[] arr = (Object[])res;
						String parameName = (String)arr[0];
						String paramValue = (String)arr[1];
						// Sessions count as enabled when any SP_START_SESSION row has the value
						// "1".
						if( "SP_START_SESSION".equals(parameName) && "1".equals(paramValue)){
							startSession = true;
						}
					}
				}
				
				Map<Criteria, Object> parameters = new HashMap<Criteria, Object>();
             
                // With sessions enabled, the open PosBalance of this user and location receives
                // the order's amounts. cashAmount is added to both paymentByCash and the customer
                // deposit.
                if(startSession){
                		parameters.put(new Criteria("accountId", "="), order.getAccountId());
                		parameters.put(new Criteria("userName", "="), order.getOrderUser());
                		parameters.put(new Criteria("locationId", "="), order.getLocationId());
                		parameters.put(new Criteria("posSessionStatus", "="), "1");
                	
					List<PosBalance> listPosBalance= getAllObject(PosBalance.class, parameters);
					PosBalance posBalance = null ;
					if(listPosBalance != null && !listPosBalance.isEmpty()){
						posBalance = listPosBalance.get(0);
						posBalance.setPaymentByCash(posBalance.getPaymentByCash().add(order.getCashAmount()));
						posBalance.setPaymentByBank(posBalance.getPaymentByBank().add(order.getPaymentByBank()));
						posBalance.setPaymentByPrepaid(posBalance.getPaymentByPrepaid().add(order.getPaymentByPrepaid()));
						posBalance.setPaymentByVoucher(posBalance.getPaymentByVoucher().add(order.getPaymentByVoucher()));
						posBalance.setCustomerDepositAmount(posBalance.getCustomerDepositAmount().add(order.getCashAmount()));
						entityManager.merge(posBalance);
					}
             }
                // The customer's balance row with balanceStatus "1" at this location receives
                // payAmount.
                parameters = new HashMap<Criteria, Object>();
    			parameters.put(new Criteria("customerId", "="), order.getCustomerId());
    			parameters.put(new Criteria("accountId", "="), order.getAccountId());
    			parameters.put(new Criteria("locationId", "="), order.getLocationId());
    			parameters.put(new Criteria("balanceStatus", "="), "1");
    			List<CustomerBalance> listCustomerBalance = getAllObject(CustomerBalance.class, parameters);
                CustomerBalance customerBalance = null ;
                if(listCustomerBalance != null && !listCustomerBalance.isEmpty()){
                	customerBalance = listCustomerBalance.get(0);
                	double balanceAmount = customerBalance.getBalanceAmount().doubleValue();
                	double loanAmount = customerBalance.getLoanAmount().doubleValue();
                	double payAmount = order.getPayAmount().doubleValue();
                	// payAmount pays the loan down first and the rest goes to the balance: loan 40
                	// with pay 25 gives loan 15, and loan 40 with pay 60 gives loan 0 and balance
                	// +20.
                	if(loanAmount > 0){
                		if(payAmount >= loanAmount){
                			balanceAmount += payAmount - loanAmount;
                			loanAmount = 0;
                		}else{
                			loanAmount -= payAmount;
                		}
                	}else{
                		balanceAmount += payAmount;
                	}
                	customerBalance.setBalanceAmount(new BigDecimal(balanceAmount));
                	customerBalance.setLoanAmount(new BigDecimal(loanAmount));
                	entityManager.merge(customerBalance);
  
                }
                
            try {
                if (listActionLog != null && listActionLog.size() > 0) {
                    for (ActionLog actionLog : listActionLog) {
                        // Logs with a null or zero id are inserted, others are merged; exceptions
                        // here are caught and ignored.
                        if (actionLog.getActionLogId() == null || BigInteger.ZERO.equals(actionLog.getActionLogId())) {
                            actionLog.setActionLogId(null);
                            entityManager.persist(actionLog);
                        } else {
                            entityManager.merge(actionLog);
                        }
                    }
                }
            } catch (Exception e) {
            }
            // A single flush writes everything, so any constraint error surfaces here and becomes
            // EJBException.
            entityManager.flush();

		} catch (Exception e) {
			result = new BigInteger("-1");
			throw new EJBException("OrdermanagerBean::AddCustomerOrderWithLog20(): Insert transaction failed due to:"+e.getMessage(), e);
		}
		return result; 
	}


	/**
	 * Edits an order like updateCustomerOrder, without the product balances, after first
	 * reconciling its delivery address. Returns the order id; failures in the try become
	 * EJBException.
	 */
	@Override
	public BigInteger updateCustomerOrderWithLog20(Order o,
			List<OrderDetail> listDetail, List<InvoicePayment> listPayments, List<ActionLog> listLog, OrderAddress orderAddress) {
		// The address step runs before the tax defaults and outside the try. orderAddress must not
		// be null, and address failures do not carry this method's EJBException message.
		updateOrderAddressIfChange(o.getOrderId(), orderAddress);
		BigInteger result = BigInteger.ZERO;
		// Tax defaults follow the other save paths.
		if (o.getTaxAmount() == null) {
			o.setTaxAmount(new BigDecimal(0));
		}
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
		BigInteger oldCustomerId = null;
		try {
			// Stored lines are read before any write. The first stored line's customer is the
			// customer before this edit.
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
			// The stored order is fetched by id. If none exists, get(0) throws and the catch wraps
			// it.
			Order oldOrder = (Order) this.getAllObject(Order.class, param).get(0);
			// When the total fell and changeAmount is non-zero, the paid total of payment type "1"
			// to "4" becomes the stored total minus changeAmount. For example, stored bank 300
			// with change 40 gives 260.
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

			// The order and its rebuilt mirror are merged before the lines are handled.
			entityManager.merge(o);
			OrderTemp orderTemp = createOrderTemp(o);
			entityManager.merge(orderTemp);

			// listDetail is iterated without a null check, so it must not be null.
			for (Iterator<OrderDetail> iterator = listDetail.iterator(); iterator
					.hasNext();) {
				OrderDetail orderDetail = (OrderDetail) iterator.next();
				if (orderDetail.getOrderDetailId() != null
						&& !BigInteger.ZERO.equals(orderDetail.getOrderDetailId())) {
					for (Iterator<OrderDetail> iterator2 = listCurrentDetail
							.iterator(); iterator2.hasNext();) {
						OrderDetail currentOrderDetail = (OrderDetail) iterator2.next();
						// Stored and incoming line ids are matched by their long values.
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
					// New lines get a cleared id, a sanitised description and the header fields
					// before they and their mirrors are persisted.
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

			// Stored lines whose ids were not kept are bulk-deleted from both tables.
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
			// Only the first payment with this order code is adjusted.
			if (lstInvoicePayment != null && lstInvoicePayment.size() > 0) {
				InvoicePayment p = lstInvoicePayment.get(0);
				oldPayAmount += p.getAmount().doubleValue();
				p.setCustomerId(o.getCustomerId());
				p.setCustomerCode(o.getCustomerCode());
				p.setCustomerName(o.getCustomerName());
				p.setCustomerCategoryId(o.getCustomerCategoryId());
				p.setCustomerCategoryName(o.getCustomerCategoryName());

				// The new payment is the smaller of the stored payment and payAmount: stored 70
				// with payAmount 50 gives 50.
				if (oldPayAmount > payAmount) {
					newPayAmount = payAmount;
				} else {
					newPayAmount = oldPayAmount;
				}

				p.setAmount(new BigDecimal(newPayAmount));
				p.setReceiveAmount(p.getAmount());

				// A null or zero payment id inserts the row with the id cleared; other ids are
				// merged.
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
					// Prepaid transactions matching the card, location, account and order code
					// take the order's customer and the new amount.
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
					// The card gets oldPayAmount - newPayAmount back, e.g. 70 cut to 50 refunds
					// 20, unless its dispStatus is "9".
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
				// Cash transactions linked by order code take the new customer and the new amount
				// as both amount and receiveAmount.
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
				// The old payment is reversed on the old customer's balance only for a positive
				// id, a positive old payment, isDefault "0" and an open balance.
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
								// Reversal uses the balance first and adds any shortfall to loan:
								// balance 25 with payment 40 gives balance 0 and loan +15.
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
					// A changed customer is credited with newPayAmount only when that amount is
					// positive and the new customer has isDefault "0" and an open balance.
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
								// The credit pays down loan first and adds the rest to the
								// balance.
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
					// Same customer: the reversed balance is credited with the new amount, so the
					// net change is new minus old payment.
					if (customerBalance != null) {
						double loanAmount = customerBalance.getLoanAmount().doubleValue();
						double balanceAmount = customerBalance.getBalanceAmount().doubleValue();
						double amount = newPayAmount;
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
				// Logs are inserted or merged by id; exceptions here are caught and ignored.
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

			// The order id is returned after the flush succeeds.
			result = o.getOrderId();
			entityManager.flush();
			return result;
		} catch (Exception e) {
			result = new BigInteger("-1");
			throw new EJBException(
					"update transaction failed due to:" + e.getMessage(), e);
		}
	}

	/**
	 * Makes orderAddress the only active address of the order. Active rows are those with
	 * dispStatus "1", and replaced rows get "7" with the update time and user taken from
	 * orderAddress.
	 */
	private void updateOrderAddressIfChange(BigInteger orderId, OrderAddress orderAddress) {
		String sql = "from OrderAddress where orderId = :orderId and dispStatus = :dispStatus";
		TypedQuery<OrderAddress> query = entityManager.createQuery(sql, OrderAddress.class);
		query.setParameter("orderId", orderId);
		query.setParameter("dispStatus", "1");
		List<OrderAddress> listOrderAddressFromDB = query.getResultList();
		Date upd = new Date();
		// A new address (null id) is persisted, and every previously active row is set to "7".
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

		// With an id, each active row with a different id is set to "7", and the row with the same
		// id is replaced by orderAddress, forced to "1", merged and flushed. If the given id is
		// not among the active rows, nothing is merged for it. Example: with A1 and A2 active and
		// A2 incoming, A1 becomes "7" and A2 is saved.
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
