package ez.store.middlebusiness.ejb.session.manager.bean;

import com.fasterxml.jackson.databind.ObjectMapper;
import ez.store.middlebusiness.ejb.entity.ActionEvents;
import ez.store.middlebusiness.ejb.entity.ActionLog;
import ez.store.middlebusiness.ejb.entity.Invoice;
import ez.store.middlebusiness.ejb.entity.InvoiceDetail;
import ez.store.middlebusiness.ejb.entity.InvoiceDetailTax;
import ez.store.middlebusiness.ejb.entity.NotificationInvoice;
import ez.store.middlebusiness.ejb.session.manager.IInvoiceManager;
import ez.utils.string.StringUtils;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.regex.Pattern;
import javax.ejb.Local;
import javax.ejb.Stateless;
import javax.persistence.Query;
import javax.persistence.QueryTimeoutException;

import org.hibernate.Session;

@Stateless
@Local({ IInvoiceManager.class })
public class InvoiceManagerBean extends BaseMiddleManagerBean implements IInvoiceManager {

	// Accepts only "order by" followed by one or more comma-separated dotted identifiers, each
	// with an optional asc/desc. Whitespace is allowed around it. Because the whole string must
	// match, nothing except column names and directions can be concatenated into the query.
	private static final Pattern ORDER_CLAUSE_PATTERN = Pattern.compile(
			"(?i)\\s*order\\s+by\\s+[\\w.]+(\\s+(asc|desc))?(\\s*,\\s*[\\w.]+(\\s+(asc|desc))?)*\\s*");

	// Returns the clause unchanged when it matches and throws IllegalArgumentException otherwise,
	// so a bad clause fails before any query is built.
	private static String checkOrderClause(String orderClause) {
		if (!ORDER_CLAUSE_PATTERN.matcher(orderClause).matches()) {
			throw new IllegalArgumentException("Invalid order clause");
		}
		return orderClause;
	}

	@Override
    @SuppressWarnings("unchecked")
	public Long countInvoice(Long accountId, Long locationId, String keyword, String invoiceCodeLike, String userName, String invoiceUser, Date fromDate, Date toDate) {
		// Every optional clause below must be paired with the matching setParameter call further
		// down. Binding a name that was never appended, or skipping one that was, makes JPA throw.
		String sql = "select count(i.invoiceId) from Invoice as i where i.accountId=:accountId and i.invoiceType=:invoiceType ";
		if (locationId != null && locationId > 0) {
			sql += " and i.locationId =:locationId";
		}
		if (!StringUtils.isNull(userName)) {
			sql += " and (i.regUser =:userName or i.invoiceUser =:userName )";
		}
		if (!StringUtils.isNull(invoiceUser)) {
			sql += " and i.invoiceUser =:invoiceUser";
		}
		if (fromDate != null) {
			sql += " and i.invoiceDate >=:fromDate";
		}
		if (toDate != null) {
			sql += " and i.invoiceDate <=:toDate";
		}
		// invoiceCodeLike takes precedence over keyword, and when it is set the keyword is
		// ignored. It is a prefix match ("AB" becomes "AB%"), while keyword is a contains match
		// ("AB" becomes "%AB%").
		if (!StringUtils.isNull(invoiceCodeLike)) {
			sql += " and (i.invoiceCode like :invoiceCodeLike)";
		} else if (!StringUtils.isNull(keyword)) {
			sql += " and (i.invoiceCode like :keyword";
			// When invoiceUser is given it is already matched exactly above, so the keyword does
			// not also search the user fields.
			if (StringUtils.isNull(invoiceUser)) {
				sql +=" or i.invoiceUser like :keyword ";
			}
			if (StringUtils.isNull(invoiceUser)) {
				sql +="or i.invoiceFullName like :keyword";
			}
			sql += " or i.customerCode like :keyword or i.customerName like :keyword or i.description like :keyword)";
		}
		// The timeout hint is in milliseconds: 180000 is 3 minutes.
		Query query = entityManager.createQuery(sql).setHint("javax.persistence.query.timeout", "180000");
		query.setParameter("accountId", accountId);
		// Only invoices of type "3" are counted. searchInvoice and getTotalTurnover use the same
		// value, so the three stay consistent.
		query.setParameter("invoiceType", "3");
		if (locationId != null && locationId > 0) {
			query.setParameter("locationId", locationId);
		}
		if (!StringUtils.isNull(invoiceCodeLike)) {
			query.setParameter("invoiceCodeLike", invoiceCodeLike + "%");
		} else if (!StringUtils.isNull(keyword)) {
			query.setParameter("keyword", "%" + keyword + "%");
		}
		if (!StringUtils.isNull(invoiceUser)) {
			query.setParameter("invoiceUser", invoiceUser);
		}
		if (!StringUtils.isNull(userName)) {
			query.setParameter("userName", userName);
		}
		if (fromDate != null) {
			query.setParameter("fromDate", fromDate);
		}
		if (toDate != null) {
			query.setParameter("toDate", toDate);
		}
		return (Long) query.getSingleResult();
	}

	// Uses the same filters as countInvoice and must stay in step with it, or page counts will
	// disagree with the rows returned.
	@Override
    @SuppressWarnings("unchecked")
	public List<Invoice> searchInvoice(Long accountId, Long locationId, String keyword, String invoiceCodeLike, String userName, String invoiceUser, Date fromDate, Date toDate, String orderClause,
			int currentPage, int itemsPerPage) {
		String sql = "";
		// The column order here fixes the array indexes read below. Adding, removing or reordering
		// a column means updating the matching arr[n] cast.
		sql = "select i.accountId, i.locationId, i.invoiceId, i.invoiceCode, i.invoiceUser, i.locationName, i.invoiceDate, i.customerName, i.amount, i.payAmount, i.productAmount, i.taxAmount, i.invoiceFullName, i.paymentStatus, i.dispStatus, i.cashAmount, i.paymentByCash, i.paymentByBank, i.paymentType, i.description, i.productReductionAmount,  i.reductionAmount, i.reductionPercent, i.paymentByPoint, i.surchargeAmount, i.surchargePercent, i.preTaxAmount, i.areaName, i.tableName from Invoice as i where i.accountId=:accountId and i.invoiceType=:invoiceType ";
		if (locationId != null && locationId > 0) {
			sql += " and i.locationId =:locationId";
		}
		if (!StringUtils.isNull(userName)) {
			sql += " and (i.regUser =:userName or i.invoiceUser =:userName )";
		}
		if (!StringUtils.isNull(invoiceUser)) {
			sql += " and i.invoiceUser =:invoiceUser";
		}
		if (fromDate != null) {
			sql += " and i.invoiceDate >=:fromDate";
		}
		if (toDate != null) {
			sql += " and i.invoiceDate <=:toDate";
		}
		if (!StringUtils.isNull(invoiceCodeLike)) {
			sql += " and (i.invoiceCode like :invoiceCodeLike)";
		} else if (!StringUtils.isNull(keyword)) {
			sql += " and (i.invoiceCode like :keyword";
			if (StringUtils.isNull(invoiceUser)) {
				sql +=" or i.invoiceUser like :keyword ";
			}
			if (StringUtils.isNull(invoiceUser)) {
				sql +="or i.invoiceFullName like :keyword";
			}
			sql += " or i.customerCode like :keyword or i.customerName like :keyword or i.description like :keyword)";
		}
		// The validated clause is appended straight to the query text, so it must start with
		// whitespace or the preceding token runs into "order".
		if (!StringUtils.isNull(orderClause)) {
			sql += checkOrderClause(orderClause);
		}
		Query query = entityManager.createQuery(sql).setHint("javax.persistence.query.timeout", "180000");
		query.setParameter("accountId", accountId);
		query.setParameter("invoiceType", "3");
		if (locationId != null && locationId > 0) {
			query.setParameter("locationId", locationId);
		}
		if (!StringUtils.isNull(invoiceCodeLike)) {
			query.setParameter("invoiceCodeLike", invoiceCodeLike + "%");
		} else if (!StringUtils.isNull(keyword)) {
			query.setParameter("keyword", "%" + keyword + "%");
		}
		if (!StringUtils.isNull(invoiceUser)) {
			query.setParameter("invoiceUser", invoiceUser);
		}
		if (!StringUtils.isNull(userName)) {
			query.setParameter("userName", userName);
		}
		if (fromDate != null) {
			query.setParameter("fromDate", fromDate);
		}
		if (toDate != null) {
			query.setParameter("toDate", toDate);
		}
		// currentPage is zero-based: page 2 with 20 per page starts at row 40 and returns rows 40
		// to 59. An itemsPerPage of 0 or less returns every matching row.
		if (itemsPerPage > 0) {
			query.setMaxResults(itemsPerPage);
			query.setFirstResult(currentPage * itemsPerPage);
		}
		try {
			List list = query.getResultList();
			List<Invoice> listInvoices = new ArrayList<Invoice>();
			if (list != null && !list.isEmpty()) {
				int n = list.size();
				for (int i = 0; i < n; i++) {
					Object[] arr = (Object[]) list.get(i);
					// Rows with a null accountId are skipped rather than mapped.
					if (arr[0] != null) {
						Invoice invoice = new Invoice();
						invoice.setAccountId((Long) arr[0]); // 0
						invoice.setLocationId((Long) arr[1]); // 1
						invoice.setInvoiceId((BigInteger) arr[2]); // 2
						invoice.setInvoiceCode((String) arr[3]); // 3
						invoice.setInvoiceUser((String) arr[4]); // 4
						invoice.setLocationName((String) arr[5]); // 5
						invoice.setInvoiceDate((Date) arr[6]); // 6
						invoice.setCustomerName((String) arr[7]); // 7
						invoice.setAmount((BigDecimal) arr[8]); // 8
						invoice.setPayAmount((BigDecimal) arr[9]); //9
						invoice.setProductAmount((BigDecimal) arr[10]); //10
						invoice.setTaxAmount((BigDecimal) arr[11]); //11
						invoice.setInvoiceFullName((String) arr[12]); //12
						invoice.setPaymentStatus((String) arr[13]); // 13
						invoice.setDispStatus((String)arr[14]); // 14
						invoice.setCashAmount((BigDecimal) arr[15]); // 15
						invoice.setPaymentByCash((BigDecimal) arr[16]); // 16
						invoice.setPaymentByBank((BigDecimal) arr[17]); // 17
						invoice.setPaymentType((String)arr[18]); // 18
						invoice.setDescription((String)arr[19]); // 19
						invoice.setProductReductionAmount((BigDecimal)arr[20]); // 20
						invoice.setReductionAmount((BigDecimal)arr[21]); // 21
						invoice.setReductionPercent((BigDecimal)arr[22]); //22
						invoice.setPaymentByPoint((BigDecimal)arr[23]); //23
						invoice.setSurchargeAmount((BigDecimal)arr[24]); //24
						invoice.setSurchargePercent((BigDecimal)arr[25]); //25
						invoice.setPreTaxAmount((BigDecimal)arr[26]); //26
						invoice.setAreaName((String)arr[27]); // 27
						invoice.setTableName((String)arr[28]); //28
						listInvoices.add(invoice);
						}
					}
				}
			return listInvoices;
		} catch (QueryTimeoutException e) {
			Session session = (Session) entityManager.unwrap(Session.class);
			session.cancelQuery();
			return null;
		}
	}

	// locationId must not be null, because it is unboxed for the comparison. A value of 0 or less
	// means all locations.
	@Override
	public BigDecimal getTotalTurnover(Long accountId, Long locationId, String invoiceUser, Date fromDate, Date toDate) {
		String sql = "select sum(amount) from Invoice where accountId=:accountId "
				+ " and invoiceType=:invoiceType ";
		if (locationId > 0) {
			sql += " and locationId =:locationId";
		}
		if (!StringUtils.isNull(invoiceUser)) {
			sql += " and invoiceUser =:invoiceUser";
		}
		if (fromDate != null) {
			sql += " and invoiceDate >=:fromDate";
		}
		if (toDate != null) {
			sql += " and invoiceDate <=:toDate";
		}
		// Invoices whose dispStatus is "4" are excluded from the turnover.
		sql += " and dispStatus !=:billingStatus";
		Query query = entityManager.createQuery(sql);
		query.setParameter("accountId", accountId);
		query.setParameter("invoiceType", "3");
		if (locationId > 0) {
			query.setParameter("locationId", locationId);
		}
		if (!StringUtils.isNull(invoiceUser)) {
			query.setParameter("invoiceUser", invoiceUser);
		}
		if (fromDate != null) {
			query.setParameter("fromDate", fromDate);
		}
		if (toDate != null) {
			query.setParameter("toDate", toDate);
		}
		query.setParameter("billingStatus", "4");
		BigDecimal amount = new BigDecimal(0);
		try {
			// sum() yields null when no rows match, so the result can be null despite the zero
			// default.
			amount = (BigDecimal)query.getSingleResult();
		} catch (NumberFormatException nfe) {
			// do nothing
		}
		return amount;
	}

	// Records an audit event holding the new invoice serialized as JSON. Any failure while
	// building or persisting it is swallowed, so auditing never breaks the caller's operation.
	public void invoiceToEvent(Invoice oldInvoice, Invoice invoice,
			String actionUser, String actionUserFullName, Date actionDate,
			String actionType) {
		// The full name is looked up only when none is given. Users with disp_status "9" are
		// ignored. If no row matches, the name stays as passed. If the lookup throws, the login
		// name is used instead.
		if (StringUtils.isNull(actionUserFullName)) {
			String sql = "SELECT u.user_full_name FROM tbl_users u WHERE u.user_name =:userName AND account_id =:accountId AND disp_status !=:dispStatus";
			try {
				Query query = entityManager.createNativeQuery(sql);
				query.setParameter("userName", actionUser);
				query.setParameter("accountId", invoice.getAccountId());
				query.setParameter("dispStatus", "9");
				List r = query.getResultList();
				if (!r.isEmpty()) {
					actionUserFullName = r.get(0).toString();
				}
			} catch(Exception e) {
				actionUserFullName = actionUser;
			}
		}
		try {
			ObjectMapper mapper = new ObjectMapper();
			String objectValue = mapper.writeValueAsString(invoice);
			if (oldInvoice != null) {
				mapper.writeValueAsString(oldInvoice);
			}
			ActionEvents event = new ActionEvents();
			event.setAccountId(invoice.getAccountId());
			event.setAccountNo(invoice.getAccountNo());
			event.setActionDate(actionDate);
			event.setActionType(actionType);
			event.setActionUser(actionUser);
			event.setActionUserFullName(actionUserFullName);
			event.setLocationId(invoice.getLocationId());
			event.setLocationName(invoice.getLocationName());
			// invoiceId must be set. A null id throws here, and that exception is swallowed, so no
			// event is stored.
			event.setObjectId(invoice.getInvoiceId().toString());
			event.setObjectName("invoice");
			event.setObjectType("Invoice");
			event.setObjectValue(objectValue);
			event.setRegDttm(new Date());
			event.setStoreId(invoice.getStoreId());
			entityManager.persist(event);
		} catch (Exception e) {
		}
	}

	// Same name lookup and fallback as invoiceToEvent. The outer catch also swallows persistence
	// errors, so a failed notification is silently dropped.
	public void invoiceToNotification(Invoice invoice, String actionUser, String actionUserFullName, Date actionDate, String actionType) {
		try {
			if (StringUtils.isNull(actionUserFullName)) {
				String sql = "SELECT u.user_full_name FROM tbl_users u WHERE u.user_name =:userName AND account_id =:accountId AND disp_status !=:dispStatus";
				try {
					Query query = entityManager.createNativeQuery(sql);
					query.setParameter("userName", actionUser);
					query.setParameter("accountId", invoice.getAccountId());
					query.setParameter("dispStatus", "9");
					List r = query.getResultList();
					if (!r.isEmpty()) {
						actionUserFullName = r.get(0).toString();
					}
				} catch(Exception e) {
					actionUserFullName = actionUser;
				}
			}
			NotificationInvoice notification = new NotificationInvoice();
			notification.setInvoiceId(invoice.getInvoiceId());
			notification.setLocationName(invoice.getLocationName());
			notification.setInvoiceCode(invoice.getInvoiceCode());
			notification.setInvoiceType(invoice.getInvoiceType());
			notification.setAccessType(invoice.getAccessType());
			notification.setDeviceType(invoice.getDeviceType());
			notification.setLocationId(invoice.getLocationId());
			notification.setStoreId(invoice.getStoreId());
			notification.setAccountId(invoice.getAccountId());
			notification.setAccountNo(invoice.getAccountNo());
			notification.setActionUser(actionUser);
			notification.setActionUserFullName(actionUserFullName);
			notification.setInvoiceAmount(invoice.getAmount());
			notification.setPayAmount(invoice.getPayAmount());
			notification.setQuantity(invoice.getQuantity());
			notification.setInvoiceDate(invoice.getInvoiceDate());
			notification.setActionDate(actionDate);
			notification.setActionType(actionType);
			notification.setRegDttm(new Date());
			entityManager.persist(notification);
		} catch (Exception e) {
		}
	}

	// Unlike the event and notification writers, this method does not catch exceptions, so a
	// failed persist reaches the caller. invoiceType must not be null.
	public void invoiceToActionLog(String logAction, Invoice invoice) {
		ActionLog newlog = new ActionLog();
		// Set cac gia tri can thiet
		newlog.setActionType(logAction);
		newlog.setActionDate(new Date());
		newlog.setFieldId(null);
		newlog.setFieldType(null);
		newlog.setLocationId(invoice.getLocationId());
		newlog.setLocationName(invoice.getLocationName());
		newlog.setAccountId(invoice.getAccountId());
		newlog.setAccountNo(invoice.getAccountNo());
		newlog.setRegDttm(new Date());
		newlog.setNewValue(String.valueOf(invoice.getAmount()));
		// An INSERT is attributed to the creating user. Every other action is attributed to the
		// last updating user.
		if ("INSERT".equals(logAction))
			newlog.setUserName(invoice.getRegUser());
		else
			newlog.setUserName(invoice.getUpdUser());
		// Type "3" is logged as "Invoice". Any other type is logged under its raw code.
		if (invoice.getInvoiceType().equalsIgnoreCase("3")) {
			newlog.setObjectType("Invoice");
		} else {
			newlog.setObjectType(invoice.getInvoiceType());
		}
		newlog.setObjectCode(invoice.getInvoiceCode());
		newlog.setObjectId(invoice.getInvoiceId());
		newlog.setUserFullName(invoice.getInvoiceFullName());
		entityManager.persist(newlog);
	}

	// Each id filter applies only when its value is positive; null or 0 leaves that filter off.
	// Passing only accountId returns every tax row for the account.
	@Override
    @SuppressWarnings("unchecked")
	public List<InvoiceDetailTax> getInvoiceDetailTax(Long accountId, Long locationId, BigInteger invoiceId,
			BigInteger invoiceDetailId) {
		String sql = "from InvoiceDetailTax as i where i.accountId=:accountId ";
		if (locationId != null && locationId > 0) {
			sql += " and i.locationId =:locationId";
		}
		// compareTo(...) == -1 means invoiceId is greater than zero.
		if (invoiceId != null && BigInteger.ZERO.compareTo(invoiceId) == -1) {
			sql += " and i.invoiceId =:invoiceId";
		}
		if (invoiceDetailId != null && BigInteger.ZERO.compareTo(invoiceDetailId) == -1) {
			sql += " and i.invoiceDetailId =:invoiceDetailId";
		}
		Query query = entityManager.createQuery(sql);
		query.setParameter("accountId", accountId);
		if (locationId != null && locationId > 0) {
			query.setParameter("locationId", locationId);
		}
		if (invoiceId != null && BigInteger.ZERO.compareTo(invoiceId) == -1) {
			query.setParameter("invoiceId", invoiceId);
		}
		if (invoiceDetailId != null && BigInteger.ZERO.compareTo(invoiceDetailId) == -1) {
			query.setParameter("invoiceDetailId", invoiceDetailId);
		}
		List<InvoiceDetailTax> list = query.getResultList();
		return list;
	}

	// Returns one unsaved InvoiceDetailTax per tax category, with taxAmount summed across the
	// matched rows, rather than managed entities.
	@Override
    @SuppressWarnings("unchecked")
	public List<InvoiceDetailTax> getSummaryDetailTax(Long accountId, Long locationId, BigInteger invoiceId,
			BigInteger invoiceDetailId) {
		String sql = "select taxCategoryId, taxCategoryName, taxPercent, sum(taxAmount) as taxAmount from InvoiceDetailTax as i where i.accountId=:accountId ";
		if (locationId != null && locationId > 0) {
			sql += " and i.locationId =:locationId";
		}
		if (invoiceId != null && BigInteger.ZERO.compareTo(invoiceId) == -1) {
			sql += " and i.invoiceId =:invoiceId";
		}
		if (invoiceDetailId != null && BigInteger.ZERO.compareTo(invoiceDetailId) == -1) {
			sql += " and i.invoiceDetailId =:invoiceDetailId";
		}
		// Grouping is by taxCategoryId only, so the name and percent shown come from the rows in
		// each group.
		sql +=" group by taxCategoryId";
		Query query = entityManager.createQuery(sql);
		query.setParameter("accountId", accountId);
		if (locationId != null && locationId > 0) {
			query.setParameter("locationId", locationId);
		}
		if (invoiceId != null && BigInteger.ZERO.compareTo(invoiceId) == -1) {
			query.setParameter("invoiceId", invoiceId);
		}
		if (invoiceDetailId != null && BigInteger.ZERO.compareTo(invoiceDetailId) == -1) {
			query.setParameter("invoiceDetailId", invoiceDetailId);
		}
		List list = query.getResultList();
		List<InvoiceDetailTax> listTaxes = new ArrayList<InvoiceDetailTax>();
		if (list != null && !list.isEmpty()) {
			int n = list.size();
			for (int i = 0; i < n; i++) {
				Object[] arr = (Object[]) list.get(i);
				// Rows whose category id is null are dropped from the summary.
				if (arr[0] != null) {
					InvoiceDetailTax invoiceDetailTax = new InvoiceDetailTax();
					invoiceDetailTax.setTaxCategoryId((Long) arr[0]); // 0
					invoiceDetailTax.setTaxCategoryName((String) arr[1]); // 1
					invoiceDetailTax.setTaxPercent((BigDecimal) arr[2]); // 2
					invoiceDetailTax.setTaxAmount((BigDecimal) arr[3]); // 3
					listTaxes.add(invoiceDetailTax);
				}
			}
			return listTaxes;
		}
		return listTaxes;
	}

	@Override
    @SuppressWarnings("unchecked")
	public List<InvoiceDetail> getInvoiceDetailByUpdDttm(String accountNo, Date fromDate, Date toDate) {
		// The window is half-open, [fromDate, toDate). A detail is included if it was created or
		// updated inside it, so consecutive windows neither overlap nor leave gaps.
		String sql = "from InvoiceDetail where accountNo=:accountNo and invoiceType=:invoiceType"
				+ " and ((regDttm >=:fromDate and regDttm <:toDate)"
				+ " or (updDttm >=:fromDate and updDttm <:toDate))";
		Query query = entityManager.createQuery(sql);
		query.setParameter("invoiceType", "3");
		query.setParameter("accountNo", accountNo);
		query.setParameter("fromDate", fromDate);
		query.setParameter("toDate", toDate);
		return query.getResultList();
	}
	
	@Override
	@SuppressWarnings("unchecked")
	public List<InvoiceDetail> getInvoiceDetailByCustomerId(BigInteger customerId) {
		// Newest invoices come first.
		String sql = "from InvoiceDetail where customerId=:customerId and invoiceType=:invoiceType order by invoiceDate desc";
		Query query = entityManager.createQuery(sql);
		query.setParameter("invoiceType", "3");
		query.setParameter("customerId", customerId);
		return query.getResultList();
	}
	
}
