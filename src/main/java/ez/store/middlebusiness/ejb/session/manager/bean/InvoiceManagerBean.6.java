package ez.store.middlebusiness.ejb.session.manager.bean;
import ez.store.middlebusiness.ejb.entity.Invoice;
import ez.store.middlebusiness.ejb.entity.InvoiceDetail;
import ez.store.middlebusiness.ejb.session.manager.IInvoiceManager;
import ez.utils.string.StringUtils;
import java.math.BigInteger;
import java.util.Date;
import java.util.List;
import java.util.regex.Pattern;
import javax.ejb.Local;
import javax.ejb.Stateless;
import javax.persistence.Query;

@Stateless
@Local(IInvoiceManager.class)
public class InvoiceManagerBean extends BaseMiddleManagerBean implements IInvoiceManager {

	/**
	 * One ORDER BY term: a dotted path of identifiers, optionally followed by asc or desc.
	 * Anything else (parentheses, quotes, semicolons, functions) fails the match.
	 */
	private static final String ORDER_ITEM = "[A-Za-z_]\\w*(\\.[A-Za-z_]\\w*)*(\\s+(asc|desc))?";

	/**
	 * Accepts a whole "order by a.b desc, c" clause case-insensitively, with any whitespace around
	 * it. Only a string that matches this is ever concatenated into the query text.
	 */
	private static final Pattern ORDER_CLAUSE_PATTERN = Pattern.compile(
			"\\s*order\\s+by\\s+" + ORDER_ITEM + "(\\s*,\\s*" + ORDER_ITEM + ")*\\s*", Pattern.CASE_INSENSITIVE);

	/**
	 * True only if the entire string is a well-formed order clause; a partial match is rejected
	 * because matches() anchors both ends.
	 */
	private static boolean isOrderClause(String orderClause) {
		return ORDER_CLAUSE_PATTERN.matcher(orderClause).matches();
	}

	
	/**
	 * Builds a JPQL query over InvoiceDetail from whichever filters are set. A null or
	 * non-positive id, or a string StringUtils.isNull treats as empty, adds no condition.
	 * accountId is always bound, even when null.
	 */
	@Override
	public List<InvoiceDetail> searchInvoiceDetail(Long accountId, Long locationId, String invoiceType, String keyword,
			String invoiceCodeLike, String channelType, String dispStatus, String userName, String invoiceUser, String toUser,
			Long areaId, Long tableId, BigInteger customerId, Long customerCategoryId, Long supplierId, Long storeId, Long partnerStoreId, 
			Long productCategoryId, BigInteger productId, boolean isSearchById, String productCode, String productName, Long productUnitId, 
			Date fromDate, Date toDate, boolean includeBilling, boolean categorySearch, String orderClause, int currentPage, int itemsPerPage) {
		
		String sql = "";
		// With categorySearch the query joins CustomerCategory through an implicit inner join, so
		// details without a matching category row are dropped even when no category filter is
		// given.
		if(categorySearch) {
			sql = "select i from InvoiceDetail as i, CustomerCategory as c where (i.customerCategoryId = c.customerCategoryId) and i.accountId=:accountId ";
		} else {
			sql = "select i from InvoiceDetail as i where i.accountId=:accountId ";
		}
			
		if (locationId != null && locationId > 0) {
			sql += " and i.locationId =:locationId";
		}

		if (!StringUtils.isNull(invoiceType)) {
			sql += " and i.invoiceType =:invoiceType";
		}

		// invoiceCodeLike takes precedence: when it is set, keyword is ignored entirely, both here
		// and when binding.
		if (!StringUtils.isNull(invoiceCodeLike)) {
			sql += " and (i.invoiceCode like :invoiceCodeLike)";
		} else if (!StringUtils.isNull(keyword)) {
			sql += " and (i.productCode like :keyword or i.productName like :keyword or i.invoiceCode like :keyword or i.invoiceUser like :keyword or i.invoiceFullName like :keyword "
					+ "or i.customerName like :keyword or i.supplierName like :keyword or i.areaName like :keyword or i.tableName like :keyword or i.description like :keyword)";
		}

		if (!StringUtils.isNull(channelType)) {
			sql += " and i.channelType =:channelType";
		}

		if (!StringUtils.isNull(dispStatus)) {
			sql += " and i.dispStatus =:dispStatus";
		}

		if (!StringUtils.isNull(userName)) {
			sql += " and (i.invoiceUser =:userName or i.toUser =:userName or i.regUser =:userName)";
		}

		if (!StringUtils.isNull(invoiceUser)) {
			sql += " and i.invoiceUser =:invoiceUser";
		}

		if (!StringUtils.isNull(toUser)) {
			sql += " and i.toUser =:toUser";
		}

		if (areaId != null && areaId > 0) {
			sql += " and i.areaId =:areaId";
		}

		if (tableId != null && tableId > 0) {
			sql += " and i.tableId =:tableId";
		}

		if (customerId != null && BigInteger.ZERO.compareTo(customerId) == -1) {
			sql += " and i.customerId =:customerId";
		}

		if (customerCategoryId != null && customerCategoryId > 0) {
			// treePath is wrapped in commas so that "%,7,%" matches id 7 only as a whole path
			// segment. For example, ",3,7,12," matches but ",3,17," does not. The c alias exists
			// only in the categorySearch form of the query.
			if (categorySearch)
				sql += " and (i.customerCategoryId =:customerCategoryId or (concat(',',c.treePath,',') LIKE :keywordTreePath))";
			else
				sql += " and i.customerCategoryId =:customerCategoryId";
		}

		if (supplierId != null && supplierId > 0) {
			sql += " and i.supplierId =:supplierId";
		}

		if (storeId != null && storeId > 0) {
			sql += " and i.storeId =:storeId";
		}

		if (partnerStoreId != null && partnerStoreId > 0) {
			sql += " and i.partnerStoreId =:partnerStoreId";
		}
		if (productCategoryId != null && productCategoryId > 0) {
			sql += " and i.productCategoryId =:productCategoryId";
		}
		// In id mode a positive productId overrides code and name. Otherwise, when both code and
		// name are given, either one may match.
		if (isSearchById) {
			if (productId != null && BigInteger.ZERO.compareTo(productId) == -1) {
				sql += " and i.productId =:productId";
			}
			else if (!StringUtils.isNull(productCode) && !StringUtils.isNull(productName)) {
				sql += " and (i.productCode like :productCode or i.productName like :productName)";
			}
			else if (!StringUtils.isNull(productCode)) {
				sql += " and i.productCode like :productCode";
			}

			else if (!StringUtils.isNull(productName)) {
				sql += " and i.productName like :productName";
			}
		} else {
			// Outside id mode productId and the code/name filter combine with AND, so all of them
			// must hold.
			if (productId != null && BigInteger.ZERO.compareTo(productId) == -1) {
				sql += " and i.productId =:productId";
			}
			if (!StringUtils.isNull(productCode) && !StringUtils.isNull(productName)) {
				sql += " and (i.productCode like :productCode or i.productName like :productName)";
			}
			else if (!StringUtils.isNull(productCode)) {
				sql += " and i.productCode like :productCode";
			}

			else if (!StringUtils.isNull(productName)) {
				sql += " and i.productName like :productName";
			}
		}
		
		

		if (productUnitId != null && productUnitId > 0) {
			sql += " and i.productUnitId =:productUnitId";
		}

		if (fromDate != null) {
			sql += " and i.invoiceDate >=:fromDate";
		}

		if (toDate != null) {
			sql += " and i.invoiceDate <=:toDate";
		}

		// Excludes rows whose dispStatus equals the value bound to billingStatus below. This
		// parameter is separate from the dispStatus filter, and both may apply at once.
		if (!includeBilling) {
			sql += " and i.dispStatus !=:billingStatus";
		}

		// A non-empty clause that fails the pattern is silently replaced by the default
		// newest-first order, not rejected.
		if (!StringUtils.isNull(orderClause) && isOrderClause(orderClause)) {
			sql += " " + orderClause;
		} else {
			sql += " order by i.invoiceDate desc";
		}

		Query query = entityManager.createQuery(sql);

		query.setParameter("accountId", accountId);
		if (locationId != null && locationId > 0) {
			query.setParameter("locationId", locationId);
		}

		if (!StringUtils.isNull(invoiceType)) {
			query.setParameter("invoiceType", invoiceType);
		}

		if (!StringUtils.isNull(invoiceCodeLike)) {
			// A prefix match: "INV" becomes "INV%". The keyword search instead matches anywhere,
			// as "%word%".
			query.setParameter("invoiceCodeLike", invoiceCodeLike + "%");
		} else if (!StringUtils.isNull(keyword)) {
			query.setParameter("keyword", "%" + keyword + "%");
		}

		if (!StringUtils.isNull(channelType)) {
			query.setParameter("channelType", channelType);
		}

		if (!StringUtils.isNull(dispStatus)) {
			query.setParameter("dispStatus", dispStatus);
		}

		if (!StringUtils.isNull(userName)) {
			query.setParameter("userName", userName);
		}

		if (!StringUtils.isNull(invoiceUser)) {
			query.setParameter("invoiceUser", invoiceUser);
		}

		if (!StringUtils.isNull(toUser)) {
			query.setParameter("toUser", toUser);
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
			if (categorySearch)
				query.setParameter("keywordTreePath", "%," + customerCategoryId + ",%");
		}

		if (supplierId != null && supplierId > 0) {
			query.setParameter("supplierId", supplierId);
		}

		if (storeId != null && storeId > 0) {
			query.setParameter("storeId", storeId);
		}

		if (partnerStoreId != null && partnerStoreId > 0) {
			query.setParameter("partnerStoreId", partnerStoreId);
		}
		if (productCategoryId != null && productCategoryId > 0) {
			query.setParameter("productCategoryId", productCategoryId);
		}
		// Code and name are bound whenever they are non-empty, matching the clauses above, which
		// use :productCode and :productName only in these same cases.
		if (isSearchById) {
			if (productId != null && BigInteger.ZERO.compareTo(productId) == -1) {
				query.setParameter("productId", productId);
			} else {
				if (!StringUtils.isNull(productCode))
					query.setParameter("productCode", "%" + productCode + "%");
				if (!StringUtils.isNull(productName))
					query.setParameter("productName", "%" + productName + "%");
			}
		} else {
			if (productId != null && BigInteger.ZERO.compareTo(productId) == -1) {
				query.setParameter("productId", productId);
			}


			if (!StringUtils.isNull(productCode)) {
				query.setParameter("productCode", "%" + productCode + "%");
			}


			if (!StringUtils.isNull(productName)) {
				query.setParameter("productName", "%" + productName + "%");
			}

		}

		if (productUnitId != null && productUnitId > 0)
			query.setParameter("productUnitId", productUnitId);
		if (fromDate != null) {
			query.setParameter("fromDate", fromDate);
		}

		if (toDate != null) {
			query.setParameter("toDate", toDate);
		}

		if (!includeBilling) {
			query.setParameter("billingStatus", "4");
		}

		// Paging is zero-based: with currentPage 2 and itemsPerPage 20 the first row is 40.
		// itemsPerPage <= 0 returns every row, and currentPage is then ignored. The product is int
		// arithmetic.
		if (itemsPerPage > 0) {
			query.setMaxResults(itemsPerPage);
			query.setFirstResult(currentPage * itemsPerPage);
		}

		@SuppressWarnings("unchecked")
		List<InvoiceDetail> list = query.getResultList();

		return list;
	}

	/**
	 * Builds a JPQL query over Invoice, joined to Customer. Unlike the detail search, invoiceType
	 * is always a condition and is bound even when null, so a null type yields no rows under
	 * standard JPQL equality.
	 */
	@Override
	public List<Invoice> searchInvoiceWithState(Long accountId, Long locationId, String invoiceType, String keyword,
			String invoiceCodeLike, String channelType, String dispStatus,String paymentType, String paymentStatus, String depositReason, 
			String userName, String invoiceUser, String toUser, String confirmUser, Long areaId, Long tableId, BigInteger customerId, Long customerCategoryId, 
			Long countryId, Long stateId, Long districtId, Long supplierId, Long storeId, Long partnerStoreId, Date fromDate, Date toDate,
			boolean includeBilling, boolean customerCategorySearch, String orderClause, int currentPage, int itemsPerPage) {

		String sql = "";
		// The inner join to Customer means invoices with no matching customer row are never
		// returned, whatever filters are set. This join is what allows country, state and district
		// to filter on cus.
		if(customerCategorySearch) {
			sql = "select i from Invoice as i, Customer as cus, CustomerCategory as c where (i.customerId = cus.customerId and i.customerCategoryId = c.customerCategoryId)"
				+ " and i.accountId=:accountId and i.invoiceType=:invoiceType ";
		} else {
			sql = "select i from Invoice as i, Customer as cus where (i.customerId = cus.customerId)"
					+ " and i.accountId=:accountId and i.invoiceType=:invoiceType ";
		}
			
		if (locationId != null && locationId > 0) {
			sql += " and i.locationId =:locationId";
		}
		
		if (!StringUtils.isNull(invoiceCodeLike)) {
			sql += " and (i.invoiceCode like :invoiceCodeLike)";
		} else if (!StringUtils.isNull(keyword)) {
			sql += " and (i.invoiceCode like :keyword or i.invoiceUser like :keyword or i.invoiceFullName like :keyword or i.customerCode like :keyword or i.customerName like :keyword "
					+ "or i.supplierName like :keyword or i.areaName like :keyword or i.tableName like :keyword or i.description like :keyword)";
		}

		if (!StringUtils.isNull(channelType)) {
			sql += " and i.channelType =:channelType";
		}
		if (!StringUtils.isNull(dispStatus)) {
			sql += " and i.dispStatus =:dispStatus";
		}
		if (!StringUtils.isNull(paymentType)) {
			sql += " and i.paymentType =:paymentType";
		}
		if (!StringUtils.isNull(paymentStatus)) {
			sql += " and i.paymentStatus =:paymentStatus";
		}
		if (!StringUtils.isNull(depositReason)) {
			sql += " and i.depositReason =:depositReason";
		}
		if (!StringUtils.isNull(userName)) {
			sql += " and (i.regUser =:userName or i.invoiceUser =:userName or i.toUser =:userName or i.confirmUser =:userName)";
		}
		if (!StringUtils.isNull(invoiceUser)) {
			sql += " and i.invoiceUser =:invoiceUser";
		}
		if (!StringUtils.isNull(toUser)) {
			sql += " and i.toUser =:toUser";
		}
		if (!StringUtils.isNull(confirmUser)) {
			sql += " and i.confirmUser =:confirmUser";
		}
		if (areaId != null && areaId > 0) {
			sql += " and i.areaId =:areaId";
		}

		if (tableId != null && tableId > 0) {
			sql += " and i.tableId =:tableId";
		}
	
		if (customerId != null && BigInteger.ZERO.compareTo(customerId) == -1) {
			sql += " and i.customerId =:customerId";
		}

		// The c alias and :keywordTreePath exist only when customerCategorySearch is true. The
		// binding below is guarded by the same flag.
		if (customerCategoryId != null && customerCategoryId > 0) {
			if(customerCategorySearch)
				sql += " and (i.customerCategoryId =:customerCategoryId or (concat(',',c.treePath,',') LIKE :keywordTreePath))";
			else
				sql += " and i.customerCategoryId =:customerCategoryId";
		}

		if (countryId != null && countryId > 0) {
			sql += " and cus.countryId =:countryId";
		}

		if (stateId != null && stateId > 0) {
			sql += " and cus.stateId =:stateId";
		}

		if (districtId != null && districtId > 0) {
			sql += " and cus.districtId =:districtId";
		}
		
		if (supplierId != null && supplierId > 0) {
			sql += " and i.supplierId =:supplierId";
		}

		if (storeId != null && storeId > 0) {
			sql += " and i.storeId =:storeId";
		}

		if (partnerStoreId != null && partnerStoreId > 0) {
			sql += " and i.partnerStoreId =:partnerStoreId";
		}

		if (fromDate != null) {
			sql += " and i.invoiceDate >=:fromDate";
		}

		if (toDate != null) {
			sql += " and i.invoiceDate <=:toDate";
		}
		
		if (!includeBilling) {
			sql += " and i.dispStatus !=:billingStatus";
		}
		
		// Unlike the detail search, there is no default order here. An absent or rejected clause
		// leaves the row order, and so the page contents, to the database.
		if (!StringUtils.isNull(orderClause) && isOrderClause(orderClause)) {
			sql += " " + orderClause;
		}
		Query query = entityManager.createQuery(sql);
		query.setParameter("accountId", accountId);
		query.setParameter("invoiceType", invoiceType);
		if (locationId != null && locationId > 0) {
			query.setParameter("locationId", locationId);
		}
		if (!StringUtils.isNull(invoiceCodeLike)) {
			query.setParameter("invoiceCodeLike", invoiceCodeLike + "%");
		} else if (!StringUtils.isNull(keyword)) {
			query.setParameter("keyword", "%" + keyword + "%");
		}

		if (!StringUtils.isNull(channelType)) {
			query.setParameter("channelType", channelType);
		}
		if (!StringUtils.isNull(dispStatus)) {
			query.setParameter("dispStatus", dispStatus);
		}
		if (!StringUtils.isNull(paymentType)) {
			query.setParameter("paymentType", paymentType);
		}
		if (!StringUtils.isNull(paymentStatus)) {
			query.setParameter("paymentStatus", paymentStatus);
		}
		if (!StringUtils.isNull(depositReason)) {
			query.setParameter("depositReason", depositReason);
		}
		if (!StringUtils.isNull(userName)) {
			query.setParameter("userName", userName);
		}
		if (!StringUtils.isNull(invoiceUser)) {
			query.setParameter("invoiceUser", invoiceUser);
		}
		if (!StringUtils.isNull(toUser)) {
			query.setParameter("toUser", toUser);
		}
		if (!StringUtils.isNull(confirmUser)) {
			query.setParameter("confirmUser", confirmUser);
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

		// The category id is wrapped as "%,id,%" to match one whole segment of the comma-joined
		// tree path. For example, id 5 gives "%,5,%".
		if (customerCategoryId != null && customerCategoryId > 0) {
			query.setParameter("customerCategoryId", customerCategoryId);
			if(customerCategorySearch)
				query.setParameter("keywordTreePath", "%," + customerCategoryId+",%");
		}

		if (countryId != null && countryId > 0) {
			query.setParameter("countryId", countryId);
		}

		if (stateId != null && stateId > 0) {
			query.setParameter("stateId", stateId);
		}

		if (districtId != null && districtId > 0) {
			query.setParameter("districtId", districtId);
		}
		
		if (supplierId != null && supplierId > 0) {
			query.setParameter("supplierId", supplierId);
		}

		if (storeId != null && storeId > 0) {
			query.setParameter("storeId", storeId);
		}

		if (partnerStoreId != null && partnerStoreId > 0) {
			query.setParameter("partnerStoreId", partnerStoreId);
		}

		if (fromDate != null) {
			query.setParameter("fromDate", fromDate);
		}

		if (toDate != null) {
			query.setParameter("toDate", toDate);
		}
		if (!includeBilling) {
			query.setParameter("billingStatus", "4");
		}
		
		
		// Same zero-based paging as the detail search: the offset is currentPage * itemsPerPage,
		// and a non-positive itemsPerPage returns all rows.
		if (itemsPerPage > 0) {
			query.setMaxResults(itemsPerPage);
			query.setFirstResult(currentPage * itemsPerPage);
		}

		@SuppressWarnings("unchecked")
		List<Invoice> list = query.getResultList();

		return list;
	}

}
