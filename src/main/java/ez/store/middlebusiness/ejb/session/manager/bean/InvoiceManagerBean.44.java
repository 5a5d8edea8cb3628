package ez.store.middlebusiness.ejb.session.manager.bean;

import ez.store.middlebusiness.dto.InvoiceDTO;
import ez.store.middlebusiness.dto.InvoiceLogDTO;
import ez.store.middlebusiness.ejb.entity.CollectDebitInvoiceTransaction;
import ez.store.middlebusiness.ejb.entity.InvoiceLog;
import ez.store.middlebusiness.ejb.session.manager.IInvoiceManager;
import ez.utils.string.StringUtils;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import javax.ejb.Local;
import javax.ejb.Stateless;
import javax.persistence.Query;

@Stateless
@Local(IInvoiceManager.class)
public class InvoiceManagerBean extends BaseMiddleManagerBean implements IInvoiceManager {

	@Override
	public InvoiceLogDTO searchInvoiceLogSummary(Long accountId, Long locationId, String keyword, String invoiceCodeLike, String invoiceType, Date fromInvoiceDate, Date toInvoiceDate, Long storeId, Long partnerStoreId, String invoiceUser, BigInteger customerId,
			Long supplierId, String logAction, Date fromLogDate, Date toLogDate, String logUser) {
		// Returns one aggregate row for the filters, or null when nothing matches. A null result
		// means no matching log rows, not zero totals.
		String sql = "select count(i.invoiceLogId), sum(i.quantity), sum(i.amount), sum(i.payAmount)" + " from InvoiceLog as i where i.accountId=:accountId ";

		if (locationId != null && locationId > 0) {
			sql += " and i.locationId =:locationId";
		}
		// A non-empty invoiceCodeLike takes precedence, and keyword is then ignored. Keyword is
		// only used when invoiceCodeLike is empty.
		if (!StringUtils.isNull(invoiceCodeLike)) {
			sql += " and (i.invoiceCode like :invoiceCodeLike)";
		} else if (!StringUtils.isNull(keyword)) {
			sql += " and (i.invoiceCode like :keyword or i.invoiceUser like :keyword or i.logUser like :keyword or i.description like :keyword)";
		}

		if (!StringUtils.isNull(invoiceType)) {
			sql += " and i.invoiceType =:invoiceType";
		}

		if (fromInvoiceDate != null) {
			sql += " and i.invoiceDate >=:fromInvoiceDate";
		}
		if (toInvoiceDate != null) {
			sql += " and i.invoiceDate <=:toInvoiceDate";
		}
		if (storeId != null && storeId > 0) {
			sql += " and i.storeId =:storeId";
		}
		if (partnerStoreId != null && partnerStoreId > 0) {
			sql += " and i.partnerStoreId =:partnerStoreId";
		}
		if (!StringUtils.isNull(invoiceUser)) {
			sql += " and i.invoiceUser =:invoiceUser";
		}

		// customerId filters only when it is greater than zero. A null or zero value leaves all
		// customers in.
		if (customerId != null && BigInteger.ZERO.compareTo(customerId) == -1) {
			sql += " and i.customerId =:customerId";
		}

		if (supplierId != null && supplierId > 0) {
			sql += " and i.supplierId =:supplierId";
		}

		if (!StringUtils.isNull(logAction)) {
			sql += " and i.logAction =:logAction";
		}

		if (fromLogDate != null) {
			sql += " and i.logDate >=:fromLogDate";
		}
		if (toLogDate != null) {
			sql += " and i.logDate <=:toLogDate";
		}

		if (!StringUtils.isNull(logUser)) {
			sql += " and i.logUser =:logUser";
		}

		// Each setParameter below must use the same condition as the clause that added it. Binding
		// a name that is not in the query, or leaving one unbound, makes the query fail.
		Query query = entityManager.createQuery(sql);
		query.setParameter("accountId", accountId);
		if (locationId != null && locationId > 0) {
			query.setParameter("locationId", locationId);
		}
		if (!StringUtils.isNull(invoiceCodeLike)) {
			// invoiceCodeLike is a prefix match, so "INV" becomes "INV%". Keyword is a contains
			// match, so "ab" becomes "%ab%".
			query.setParameter("invoiceCodeLike", invoiceCodeLike + "%");
		} else if (!StringUtils.isNull(keyword)) {
			query.setParameter("keyword", "%" + keyword + "%");
		}
		if (!StringUtils.isNull(invoiceType)) {
			query.setParameter("invoiceType", invoiceType);
		}

		if (fromInvoiceDate != null) {
			query.setParameter("fromInvoiceDate", fromInvoiceDate);
		}
		if (toInvoiceDate != null) {
			query.setParameter("toInvoiceDate", toInvoiceDate);
		}
		if (storeId != null && storeId > 0) {
			query.setParameter("storeId", storeId);
		}
		if (partnerStoreId != null && partnerStoreId > 0) {
			query.setParameter("partnerStoreId", partnerStoreId);
		}
		if (!StringUtils.isNull(invoiceUser)) {
			query.setParameter("invoiceUser", invoiceUser);
		}

		if (customerId != null && BigInteger.ZERO.compareTo(customerId) == -1) {
			query.setParameter("customerId", customerId);
		}

		if (supplierId != null && supplierId > 0) {
			query.setParameter("supplierId", supplierId);
		}

		if (!StringUtils.isNull(logAction)) {
			query.setParameter("logAction", logAction);
		}

		if (fromLogDate != null) {
			query.setParameter("fromLogDate", fromLogDate);
		}
		if (toLogDate != null) {
			query.setParameter("toLogDate", toLogDate);
		}
		if (!StringUtils.isNull(logUser)) {
			query.setParameter("logUser", logUser);
		}

		List list = query.getResultList();
		InvoiceLogDTO invoice = null;
		if (list != null && !list.isEmpty()) {
			// A count/sum query always yields exactly one row. With a count of 0 the sums come
			// back null, so no DTO is built.
			Object arr[] = (Object[]) list.get(0);
			if (arr[0] != null && (Long) arr[0] > 0) {
				invoice = new InvoiceLogDTO();
				invoice.setNumOfInvoice((Long) arr[0]);
				invoice.setQuantity((BigDecimal) arr[1]);
				invoice.setAmount((BigDecimal) arr[2]);
				invoice.setPayAmount((BigDecimal) arr[3]);
			}
		}
		return invoice;
	}

	/**
	 * Same filters as searchInvoiceLogSummary, but returns the entities themselves, optionally
	 * ordered and paged.
	 */
	@Override
	public List<InvoiceLog> searchInvoiceLog(Long accountId, Long locationId, String keyword, String invoiceCodeLike, String invoiceType, Date fromInvoiceDate, Date toInvoiceDate, Long storeId, Long partnerStoreId, String invoiceUser, BigInteger customerId,
			Long supplierId, String logAction, Date fromLogDate, Date toLogDate, String logUser, String orderClause, int currentPage, int itemsPerPage) {
		String sql = "select i from InvoiceLog as i where i.accountId=:accountId ";
		if (locationId != null && locationId > 0) {
			sql += " and i.locationId =:locationId";
		}
		if (!StringUtils.isNull(invoiceCodeLike)) {
			sql += " and (i.invoiceCode like :invoiceCodeLike)";
		} else if (!StringUtils.isNull(keyword)) {
			sql += " and (i.invoiceCode like :keyword or i.invoiceUser like :keyword or i.logUser like :keyword or i.description like :keyword)";
		}

		if (!StringUtils.isNull(invoiceType)) {
			sql += " and i.invoiceType =:invoiceType";
		}

		if (fromInvoiceDate != null) {
			sql += " and i.invoiceDate >=:fromInvoiceDate";
		}
		if (toInvoiceDate != null) {
			sql += " and i.invoiceDate <=:toInvoiceDate";
		}
		if (storeId != null && storeId > 0) {
			sql += " and i.storeId =:storeId";
		}
		if (partnerStoreId != null && partnerStoreId > 0) {
			sql += " and i.partnerStoreId =:partnerStoreId";
		}

		if (!StringUtils.isNull(invoiceUser)) {
			sql += " and i.invoiceUser =:invoiceUser";
		}

		if (customerId != null && BigInteger.ZERO.compareTo(customerId) == -1) {
			sql += " and i.customerId =:customerId";
		}

		if (supplierId != null && supplierId > 0) {
			sql += " and i.supplierId =:supplierId";
		}

		if (!StringUtils.isNull(logAction)) {
			sql += " and i.logAction =:logAction";
		}

		if (fromLogDate != null) {
			sql += " and i.logDate >=:fromLogDate";
		}
		if (toLogDate != null) {
			sql += " and i.logDate <=:toLogDate";
		}

		if (!StringUtils.isNull(logUser)) {
			sql += " and i.logUser =:logUser";
		}

		// orderClause is appended verbatim, so it must start with a space and use the alias i,
		// e.g. " order by i.logDate desc".
		if (!StringUtils.isNull(orderClause)) {
			sql += orderClause;
		}
		Query query = entityManager.createQuery(sql);
		query.setParameter("accountId", accountId);
		if (locationId != null && locationId > 0) {
			query.setParameter("locationId", locationId);
		}
		if (!StringUtils.isNull(invoiceCodeLike)) {
			query.setParameter("invoiceCodeLike", invoiceCodeLike + "%");
		} else if (!StringUtils.isNull(keyword)) {
			query.setParameter("keyword", "%" + keyword + "%");
		}
		if (!StringUtils.isNull(invoiceType)) {
			query.setParameter("invoiceType", invoiceType);
		}

		if (fromInvoiceDate != null) {
			query.setParameter("fromInvoiceDate", fromInvoiceDate);
		}
		if (toInvoiceDate != null) {
			query.setParameter("toInvoiceDate", toInvoiceDate);
		}
		if (storeId != null && storeId > 0) {
			query.setParameter("storeId", storeId);
		}
		if (partnerStoreId != null && partnerStoreId > 0) {
			query.setParameter("partnerStoreId", partnerStoreId);
		}

		if (!StringUtils.isNull(invoiceUser)) {
			query.setParameter("invoiceUser", invoiceUser);
		}

		if (customerId != null && BigInteger.ZERO.compareTo(customerId) == -1) {
			query.setParameter("customerId", customerId);
		}

		if (supplierId != null && supplierId > 0) {
			query.setParameter("supplierId", supplierId);
		}

		if (!StringUtils.isNull(logAction)) {
			query.setParameter("logAction", logAction);
		}

		if (fromLogDate != null) {
			query.setParameter("fromLogDate", fromLogDate);
		}
		if (toLogDate != null) {
			query.setParameter("toLogDate", toLogDate);
		}
		if (!StringUtils.isNull(logUser)) {
			query.setParameter("logUser", logUser);
		}

		// currentPage is zero-based. Page 2 with 20 per page skips 40 rows and returns rows 41 to
		// 60. An itemsPerPage of 0 or less returns every match.
		if (itemsPerPage > 0) {
			query.setMaxResults(itemsPerPage);
			query.setFirstResult(currentPage * itemsPerPage);
		}
		List<InvoiceLog> list = query.getResultList();
		return list;
	}

	/**
	 * Returns one DTO per result row. Without a groupByClause that is a single totals row.
	 */
	@Override
	public List<InvoiceDTO> getSumaryInvoice(long accountId, long locationId, List<String> lstInvoiceType, String channelType, String paymentType, String paymentStatus, String userName, String invoiceUser, long customerCategoryId, BigInteger customerId,
			long supplierId, Date fromDate, Date toDate, String groupByClause, String orderClause, int currentPage, int itemsPerPage) {
		// The select order fixes the arr indexes read below. Index 0 is the count, 1 to 10 are the
		// sums, and 11 to 13 are invoiceType, locationId and locationName.
		String sql = "select count(i.invoiceId), sum(i.quantity), sum(i.wholesaleAmount), sum(i.productAmount), sum(i.amount), " + "sum(i.profitAmount), sum(i.payAmount), sum(i.cashAmount), sum(i.loanAmount), sum(i.preTaxAmount), sum(i.taxAmount) , i.invoiceType, i.locationId, i.locationName"
				+ " from Invoice as i where i.accountId=:accountId";
		if (locationId > 0) {
			sql += " and i.locationId =:locationId";
		}
		if (lstInvoiceType != null && lstInvoiceType.size() > 0) {
			// The opening parenthesis is closed only by the last element, so all type conditions
			// form one OR group. For example, ["1","5"] gives " and ((i.invoiceType =
			// :invoiceType0) or(i.invoiceType = :invoiceType1 and i.dispStatus = '7'))".
			sql += " and (";

			for (int i = 0; i < lstInvoiceType.size(); i++) {
				// invoice types "5", "6", "7" and "17" only count once their status is "7"
				if ("5".equals(lstInvoiceType.get(i)) || "6".equals(lstInvoiceType.get(i)) || "7".equals(lstInvoiceType.get(i))
						|| "17".equals(lstInvoiceType.get(i))) {
					// Every element but the last ends with "or", so the list order does not
					// matter, but no element may be skipped.
					if (i < lstInvoiceType.size() - 1) {
						sql += "(i.invoiceType = :invoiceType" + i + " and i.dispStatus = '" + "7" + "') or";
					} else {
						sql += "(i.invoiceType = :invoiceType" + i + " and i.dispStatus = '" + "7" + "'))";
					}
				} else {
					if (i < lstInvoiceType.size() - 1) {
						sql += "(i.invoiceType = :invoiceType" + i + ") or";
					} else {
						sql += "(i.invoiceType = :invoiceType" + i + "))";
					}
				}
			}
		}

		if (!StringUtils.isNull(channelType)) {
			sql += " and i.channelType =:channelType";
		}
		if (!StringUtils.isNull(paymentType)) {
			sql += " and i.paymentType =:paymentType";
		}
		if (!StringUtils.isNull(paymentStatus)) {
			sql += " and i.paymentStatus =:paymentStatus";
		}

		if (!StringUtils.isNull(userName)) {
			sql += " and (i.regUser =:userName or i.invoiceUser =:userName or i.toUser =:userName or i.confirmUser =:userName)";
		}
		if (!StringUtils.isNull(invoiceUser)) {
			sql += " and i.invoiceUser =:invoiceUser";
		}
		if (customerCategoryId > 0) {
			sql += " and i.customerCategoryId =:customerCategoryId";
		}
		// Unlike the search methods, customerId is not null-checked here, so callers must pass a
		// value. Zero disables the filter.
		if (BigInteger.ZERO.compareTo(customerId) == -1) {
			sql += " and i.customerId =:customerId";
		}
		if (supplierId > 0) {
			sql += " and i.supplierId =:supplierId";
		}
		if (fromDate != null) {
			sql += " and i.invoiceDate >=:fromDate";
		}
		if (toDate != null) {
			sql += " and i.invoiceDate <=:toDate";
		}
		// This exclusion applies in every call. Its value is bound as billingStatus further down.
		sql += " and i.dispStatus !=:billingStatus";

		// groupByClause is appended before orderClause, and both are raw text that must start with
		// a space. invoiceType, locationId and locationName are selected without aggregation, so
		// the grouping has to cover them.
		if (!StringUtils.isNull(groupByClause)) {
			sql += groupByClause;
		}
		if (!StringUtils.isNull(orderClause)) {
			sql += orderClause;
		}

		Query query = entityManager.createQuery(sql);
		query.setParameter("accountId", accountId);
		if (locationId > 0) {
			query.setParameter("locationId", locationId);
		}
		if (lstInvoiceType != null && lstInvoiceType.size() > 0) {
			for (int i = 0; i < lstInvoiceType.size(); i++) {
				// The parameter names are indexed like the clauses built above, invoiceType0,
				// invoiceType1 and so on. Both loops must walk the list in the same order.
				query.setParameter("invoiceType" + i, lstInvoiceType.get(i));
			}
		}
		if (!StringUtils.isNull(channelType)) {
			query.setParameter("channelType", channelType);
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
		if (!StringUtils.isNull(invoiceUser)) {
			query.setParameter("invoiceUser", invoiceUser);
		}
		if (customerCategoryId > 0) {
			query.setParameter("customerCategoryId", customerCategoryId);
		}
		if (BigInteger.ZERO.compareTo(customerId) == -1) {
			query.setParameter("customerId", customerId);
		}
		if (supplierId > 0) {
			query.setParameter("supplierId", supplierId);
		}
		if (fromDate != null) {
			query.setParameter("fromDate", fromDate);
		}
		if (toDate != null) {
			query.setParameter("toDate", toDate);
		}
		query.setParameter("billingStatus", "4");

		if (itemsPerPage > 0) {
			query.setMaxResults(itemsPerPage);
			query.setFirstResult(currentPage * itemsPerPage);
		}

		List list = query.getResultList();
		List<InvoiceDTO> listInvoices = new ArrayList<InvoiceDTO>();
		if (list != null && !list.isEmpty()) {
			int n = list.size();
			for (int i = 0; i < n; i++) {
				Object arr[] = (Object[]) list.get(i);
				// Rows with a null count are skipped.
				if (arr[0] != null) {
					InvoiceDTO invoice = new InvoiceDTO();
					invoice.setNumOfInvoice((Long) arr[0]);
					invoice.setQuantity((BigDecimal) arr[1]);
					invoice.setWholesaleAmount((BigDecimal) arr[2]);
					invoice.setProductAmount((BigDecimal) arr[3]);
					invoice.setAmount((BigDecimal) arr[4]);
					invoice.setProfitAmount((BigDecimal) arr[5]);
					invoice.setPayAmount((BigDecimal) arr[6]);
					invoice.setCashAmount((BigDecimal) arr[7]);
					invoice.setLoanAmount((BigDecimal) arr[8]);
					invoice.setPreTaxAmount((BigDecimal) arr[9]);
					invoice.setTaxAmount((BigDecimal) arr[10]);
					// reductionAmount is derived as productAmount minus preTaxAmount, e.g. 120 -
					// 100 = 20. Both sums must be non-null for this to work.
					invoice.setReductionAmount(invoice.getProductAmount().subtract(invoice.getPreTaxAmount()));
					
					invoice.setInvoiceType((String) arr[11]);
					invoice.setLocationId((Long) arr[12]);
					invoice.setLocationName((String) arr[13]);
					listInvoices.add(invoice);
				}
			}
			// Both paths return the same list, which is empty when there are no rows.
			return listInvoices;
		}

		return listInvoices;
	}

	@Override
	public List<CollectDebitInvoiceTransaction> getCollectDebit(Long accountId, Long locationId, String invoiceCode) {
		// invoiceCode is bound as a single string, so the IN list holds one value and acts as
		// equality on transactionCode. Both accountId and locationId are always required.
		String sql = "from CollectDebitInvoiceTransaction where (accountId =:accountId) and (locationId =:locationId) and transactionCode in (:invoiceCode)";
		Query query = entityManager.createQuery(sql);
		query.setParameter("accountId", accountId);
		query.setParameter("locationId", locationId);
		query.setParameter("invoiceCode", invoiceCode);
		return query.getResultList();
	}
}
