/*
 * Builds and runs prepaid-transaction queries for one account through the inherited entityManager.
 * searchPrepaidTransaction assembles a JPQL string from whichever filters are set, binds a
 * matching set of named parameters and pages the typed result. A caller-supplied sort clause must
 * pass checkOrderClause before it is appended. getPrepaidBalanceSummary calls a stored procedure
 * through a native query and maps each positional result row to a PrepaidBalanceSummaryDTO.
 */
package ez.store.middlebusiness.ejb.session.manager.bean;

import ez.store.middlebusiness.dto.PrepaidBalanceSummaryDTO;
import ez.store.middlebusiness.ejb.entity.PrepaidTransaction;
import ez.store.middlebusiness.ejb.session.manager.IPrepaidTransactionManager;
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
import javax.persistence.TypedQuery;

@Stateless
@Local(IPrepaidTransactionManager.class)
public class PrepaidTransactionManagerBean extends BaseMiddleManagerBean implements IPrepaidTransactionManager {

	/**
	 * One sort key: a path that starts with a letter or underscore and goes on with word
	 * characters or dots, such as t.transactionDate, then an optional asc or desc and an optional
	 * nulls first or nulls last.
	 */
	private static final String ORDER_ITEM = "[A-Za-z_][\\w.]*(\\s+(asc|desc))?(\\s+nulls\\s+(first|last))?";

	/**
	 * The whole string must be order by followed by one or more comma-separated keys, with
	 * optional whitespace around them, matched case-insensitively; " ORDER BY t.transactionDate
	 * desc, t.customerName" matches, while any text with parentheses, quotes or a semicolon does
	 * not.
	 */
	private static final Pattern ORDER_CLAUSE_PATTERN = Pattern.compile("\\s*order\\s+by\\s+" + ORDER_ITEM + "(\\s*,\\s*" + ORDER_ITEM + ")*\\s*",
			Pattern.CASE_INSENSITIVE);

	/**
	 * Returns the clause unchanged when it matches the full pattern, so the caller can append it
	 * as is. Otherwise it throws IllegalArgumentException before any query is created.
	 */
	private static String checkOrderClause(String orderClause) {
		if (!ORDER_CLAUSE_PATTERN.matcher(orderClause).matches()) {
			throw new IllegalArgumentException("Invalid order clause");
		}
		return orderClause;
	}

	@Override
	public List<PrepaidTransaction> searchPrepaidTransaction(Long accountId, Long locationId, List<String> lstTransactionType, Long refTransactionId,
			String refTransactionCode, String keyword, BigInteger customerId, Long customerCategoryId, Long supplierId, Long cardId, Date fromDate, Date toDate,
			boolean customerCategorySearch, String orderClause, int currentPage, int itemsPerPage) {
		// Predicates are appended in a fixed sequence, and each condition here is repeated in the
		// binding block below. The two must stay in step, because JPA rejects a query with an
		// unbound named parameter or a bind to a name the string lacks.
		String sql = "";
		if (customerCategorySearch) {
			// The category search cross-joins CustomerCategory on the transaction's own category,
			// so that cc.treePath can be tested further down.
			sql = "select t from PrepaidTransaction as t, CustomerCategory as cc where (t.customerCategoryId = cc.customerCategoryId) and t.accountId=:accountId ";
		} else {
			sql = "select t from PrepaidTransaction as t where t.accountId=:accountId ";
		}

		if (locationId != null && locationId > 0) {
			sql += " and t.locationId =:locationId";
		}

		// A null or empty type list adds no filter. Three types produce and ((t.transactionType =
		// :transactionType0) or(t.transactionType = :transactionType1) or(t.transactionType =
		// :transactionType2)), with the last term closing the outer parenthesis.
		if (lstTransactionType != null && lstTransactionType.size() > 0) {
			sql += " and (";
			for (int i = 0; i < lstTransactionType.size(); i++) {
				if (i < lstTransactionType.size() - 1) {
					sql += "(t.transactionType = :transactionType" + i + ") or";
				} else {
					sql += "(t.transactionType = :transactionType" + i + "))";
				}
			}
		}

		if (refTransactionId != null && refTransactionId > 0) {
			sql += " and t.refTransactionId =:refTransactionId";
		}

		if (!StringUtils.isNull(refTransactionCode)) {
			sql += " and t.refTransactionCode =:refTransactionCode";
		}

		if (!StringUtils.isNull(keyword)) {
			// One :keyword parameter is shared by all seven columns, so a row matches when any one
			// of them contains the keyword.
			sql += " and (t.refTransactionCode like :keyword or t.transactionUser like :keyword or t.customerName like :keyword or t.customerCategoryName like :keyword or t.supplierName like :keyword or t.cardHolderName like :keyword or t.description like :keyword)";
		}

		// compareTo returning -1 means the id is greater than zero; a zero or negative id adds no
		// filter.
		if (customerId != null && BigInteger.ZERO.compareTo(customerId) == -1) {
			sql += " and t.customerId =:customerId";
		}

		if (customerCategoryId != null && customerCategoryId > 0) {
			if (customerCategorySearch) {
				// Wrapping treePath in commas lets the bound pattern match the id only as a whole
				// element: for id 7, ",1,7,12," matches "%,7,%" but ",1,17," does not.
				sql += " and (t.customerCategoryId =:customerCategoryId or (concat(',',cc.treePath,',') LIKE :keywordTreePath))";
			} else {
				sql += " and t.customerCategoryId =:customerCategoryId";
			}
		}

		if (supplierId != null && supplierId > 0) {
			sql += " and t.supplierId =:supplierId";
		}

		if (cardId != null && cardId > 0) {
			sql += " and t.cardId =:cardId";
		}

		if (fromDate != null) {
			sql += " and t.transactionDate >=:fromDate";
		}

		if (toDate != null) {
			sql += " and t.transactionDate <=:toDate";
		}

		// The checked clause is concatenated as text rather than bound, since JPQL takes no ORDER
		// BY parameter.
		if (!StringUtils.isNull(orderClause)) {
			sql += checkOrderClause(orderClause);
		}

		TypedQuery<PrepaidTransaction> query = entityManager.createQuery(sql, PrepaidTransaction.class);
		query.setParameter("accountId", accountId);

		if (locationId != null && locationId > 0) {
			query.setParameter("locationId", locationId);
		}

		if (lstTransactionType != null && lstTransactionType.size() > 0) {
			for (int i = 0; i < lstTransactionType.size(); i++) {
				query.setParameter("transactionType" + i, lstTransactionType.get(i));
			}
		}

		if (refTransactionId != null && refTransactionId > 0) {
			// refTransactionId is bound as a BigInteger, unlike the other Long filters, which are
			// bound as given.
			query.setParameter("refTransactionId", BigInteger.valueOf(refTransactionId));
		}

		if (!StringUtils.isNull(refTransactionCode)) {
			query.setParameter("refTransactionCode", refTransactionCode);
		}

		if (!StringUtils.isNull(keyword)) {
			// Wrapping the keyword in % makes like do a substring match.
			query.setParameter("keyword", "%" + keyword + "%");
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

		if (cardId != null && cardId > 0) {
			query.setParameter("cardId", cardId);
		}

		if (fromDate != null) {
			query.setParameter("fromDate", fromDate);
		}

		if (toDate != null) {
			query.setParameter("toDate", toDate);
		}

		// currentPage is zero-based: page 2 with 20 items per page skips 40 rows and returns at
		// most 20. An itemsPerPage of zero or less returns every match.
		if (itemsPerPage > 0) {
			query.setMaxResults(itemsPerPage);
			query.setFirstResult(currentPage * itemsPerPage);
		}

		List<PrepaidTransaction> list = query.getResultList();
		return list;
	}

	@Override
	public List<PrepaidBalanceSummaryDTO> getPrepaidBalanceSummary(Long accountId, Long locationId, Long cardId, Date fromDate, Date toDate) {
		// All five arguments are bound even when null, and the procedure receives them as given.
		Query query = entityManager.createNativeQuery("call pro_ri001_summary_prepaid_balance(:accountId, :locationId, :cardId, :fromDate, :toDate)");
		query.setParameter("accountId", accountId);
		query.setParameter("locationId", locationId);
		query.setParameter("cardId", cardId);
		query.setParameter("fromDate", fromDate);
		query.setParameter("toDate", toDate);

		List list = query.getResultList();
		List<PrepaidBalanceSummaryDTO> listSummary = new ArrayList<PrepaidBalanceSummaryDTO>();

		if (list == null || list.isEmpty()) {
			return listSummary;
		}

		PrepaidBalanceSummaryDTO dto = null;
		int n = list.size();
		Object[] arr = null;
		for (int i = 0; i < n; i++) {
			// Each row is an Object[] whose positions must follow the procedure's column order.
			// The id columns are read as BigInteger and narrowed to long.
			arr = (Object[]) list.get(i);

			// Rows without a transaction id or a location id are dropped, not mapped.
			if (arr[0] == null || arr[1] == null) {
				continue;
			}

			dto = new PrepaidBalanceSummaryDTO();
			dto.setTransactionId(((BigInteger) arr[0]).longValue());
			dto.setLocationId(((BigInteger) arr[1]).longValue());
			dto.setLocationName((String) arr[2]);
			dto.setCardId(((BigInteger) arr[3]).longValue());
			dto.setCardCode((String) arr[4]);
			dto.setCardHolderName((String) arr[5]);
			dto.setPrepaidBalanceAmountDn((BigDecimal) arr[6]);
			dto.setReceiveAmount((BigDecimal) arr[7]);
			dto.setIssueAmount((BigDecimal) arr[8]);
			dto.setPrepaidBalanceAmount((BigDecimal) arr[9]);

			listSummary.add(dto);
		}

		return listSummary;
	}

}
