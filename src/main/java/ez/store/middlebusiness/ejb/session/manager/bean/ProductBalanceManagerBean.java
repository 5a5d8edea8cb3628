/*
 * Reads and adjusts product stock balances, mostly through queries against the ViewProductBalance
 * view (the view_product_balances table in native SQL) and the ProductBalance entity
 * (tbl_product_balances). Most list, count and summary methods share one pattern. Each optional
 * filter is appended to the where clause when its argument is positive or set, and the same test
 * then decides which named parameter gets bound. Caller-supplied group and order text is appended
 * as is. Each result row is an Object array copied by position into a ViewProductBalance or
 * ProductBalanceDTO. Two audit lookups list balance data for a location, and two update methods
 * rewrite balances or order quantities and then flush. The bean holds no fields of its own and
 * works only through the inherited entityManager and getAllObject.
 */
package ez.store.middlebusiness.ejb.session.manager.bean;

import ez.store.authenticate.ejb.session.manager.bean.Criteria;
import ez.store.middlebusiness.dto.ProductBalanceDTO;
import ez.store.middlebusiness.ejb.entity.Product;
import ez.store.middlebusiness.ejb.entity.ProductBalance;
import ez.store.middlebusiness.ejb.entity.Store;
import ez.store.middlebusiness.ejb.entity.SystemParam;
import ez.store.middlebusiness.ejb.entity.vo.ViewProductBalance;
import ez.store.middlebusiness.ejb.session.manager.IProductBalanceManager;
import ez.utils.string.StringUtils;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.ejb.Local;
import javax.ejb.Stateless;
import javax.persistence.Query;

/**
 * The Class ProductBalanceManagerBean.
 */
@Stateless
@Local(IProductBalanceManager.class)
public class ProductBalanceManagerBean extends BaseMiddleManagerBean implements
		IProductBalanceManager {

	/**
	 * Gets the product balance.
	 * 
	 * @param accountId
	 *            the account id
	 * @param storeId
	 *            the store id
	 * @param productId
	 *            the product id
	 * @return the product balance
	 */
	@Override
	public ProductBalance getProductBalance(long accountId, long storeId,
			BigInteger productId) {
		// Looks up one active balance row for an account, store and product by handing equality
		// criteria to the inherited getAllObject, and returns the first row it gets back or null;
		// no ordering is requested, so if several rows match, the one returned is not chosen here.
		Map<Criteria, Object> parameters = new HashMap<Criteria, Object>();
		parameters.put(new Criteria("accountId", "="), accountId);
		parameters.put(new Criteria("storeId", "="), storeId);
		parameters.put(new Criteria("productId", "="), productId);
		// Only rows whose balanceStatus is "1" are considered; the view queries further down
		// accept that status and a null status.
		parameters.put(new Criteria("balanceStatus", "="), "1");
		List<ProductBalance> list = getAllObject(ProductBalance.class,
				parameters);
		// Stays null for a null or empty result, so callers must test for null rather than for an
		// empty balance.
		ProductBalance productBalance = null;
		if (list != null && !list.isEmpty())
			productBalance = list.get(0);
		return productBalance;
	}

	/**
	 * Gets the all view product balance.
	 * 
	 * @param locationId
	 *            the location id
	 * @return the all view product balance
	 */
	@Override
	@SuppressWarnings("unchecked")
	public List<ViewProductBalance> getAllViewProductBalance(long locationId,
			long storeId) {
		// Store type used when no store is given or when the store id finds no Store row; with
		// this value, storeless rows are filtered by productType != materialType.
		String storeType = "11";
		// The store's type is read first because it decides which of the two store clauses below
		// is appended; both the lookup and that clause are skipped for a storeId of 0 or less.
		if (storeId > 0) {
			String sql = "from " + Store.class.getSimpleName()
					+ " where storeId = :storeId";
			Query query = entityManager.createQuery(sql);
			query.setParameter("storeId", storeId);
			List<Store> list = query.getResultList();
			if (list != null && list.size() > 0) {
				storeType = list.get(0).getStoreType();
			}
		}
		String sql = "from " + ViewProductBalance.class.getSimpleName()
				+ " where locationId=:locationId and (balanceStatus=:balanceStatus or balanceStatus is null)";
		// For a positive storeId the result holds that store's rows plus storeless rows: with
		// store type "11" those whose productType is not "5", with any other type those whose
		// productType is "5". Example: for type "11" a storeless row of productType "1" is kept
		// and one of type "5" is dropped.
		if (storeId > 0) {
			if ("11".equals(storeType)) {
				sql += " and (storeId =:storeId or ((storeId is null) and productType != :materialType))";
			} else {
				sql += " and (storeId =:storeId or ((storeId is null) and productType = :materialType))";
			}
		}
		// Rows come back sorted by product name with no paging, so the whole location is read at
		// once.
		sql += " order by productName";
		Query query = entityManager.createQuery(sql);
		query.setParameter("locationId", locationId);
		query.setParameter("balanceStatus", "1");
		// storeId and materialType are bound only under the same test that added them to the query
		// text; a bound name the query lacks, or a query name left unbound, makes the query fail,
		// so the two tests must stay in step.
		if (storeId > 0) {
			query.setParameter("storeId", storeId);
			query.setParameter("materialType", "5");
		}
		List<ViewProductBalance> list = query.getResultList();
		return list;
	}

	/**
	 * Gets the product balances outside their min/max stock quantity.
	 * 
	 * @param locationId
	 *            the location id
	 * @return the product balances to notify about
	 */
	@Override
	public List<ViewProductBalance> getNotifyProductBalance(long accountId,
			String keyword, long locationId, long storeId, String storeType,
			String productType, long productCategoryId, long manufactureId,
			long productUnitId, String dispStatus, String groupByClause,
			String orderClause, int currentPage, int itemsPerPage) {
		// get list product balance
		String sql = "select productId, productCode, productName, unitName"
				+ ", sum(productBalance), wholesalePrice, price, categoryName, manufactureName"
				+ ", dispStatus, description, defaultProductCategoryId, manufactureId, defaultProductUnitId, accountId"
				+ ", locationId, locationName, storeId, storeName, productBalanceOption, productMaterialOption, taxPercent, shortDescription, minStockQty, maxStockQty "
				+ " from "
				+ ViewProductBalance.class.getSimpleName()
				+ " where accountId=:accountId " + "and productBalanceOption ="
				+ ":productBalanceOption ";
		// Builds a 25-column grouped query over the view, keeps only groups that fail the min/max
		// test in the having clause, and copies each surviving row into a new ViewProductBalance.
		// Its where clause uses the same optional filters as getCurrentProductBalance, minus the
		// tax category, plus a fixed productBalanceOption of "1". A keyword is matched as a
		// substring of code or name: "ab" is bound as "%ab%".
		if (!StringUtils.isNull(keyword)) {
			sql += " and ((productCode like :productCode) or (productName like :productName))";
		}
		// Each numeric filter applies only when its id is positive, so 0 or a negative value means
		// no filter; string filters apply only when StringUtils.isNull returns false for them.
		if (locationId > 0) {
			sql += " and locationId =:locationId";
		}
		if (storeId > 0) {
			if ("11".equals(storeType)) {
				sql += " and (storeId =:storeId or ((storeId is null) and productType != :materialType))";
			} else {
				sql += " and (storeId =:storeId or ((storeId is null) and productType = :materialType))";
			}
		}
		if (!StringUtils.isNull(productType)) {
			sql += " and productType =:productType";
		}
		if (productCategoryId > 0) {
			// Matches the product's own category or any category on its tree path: the path is
			// wrapped in commas and searched for ",id,". Example: treePath "3,17,42" becomes
			// ",3,17,42,"; category 17 is bound as "%,17,%" and matches, while 7 gives "%,7,%" and
			// does not, so an id that is a digit substring of another never matches by accident.
			sql += " and ((defaultProductCategoryId =:productCategoryId) or (concat(',',treePath,',') LIKE :keywordTreePath))";
		}
		if (manufactureId > 0) {
			sql += " and manufactureId =:manufactureId";
		}
		if (productUnitId > 0) {
			sql += " and defaultProductUnitId =:defaultProductUnitId";
		}
		if (!StringUtils.isNull(dispStatus)) {
			sql += " and dispStatus =:dispStatus";
		}
		// The status is written into the text as a literal, so no parameter has to be bound for
		// it; rows with a null status pass too.
		sql += " and ((balanceStatus = 1) or (balanceStatus is null)) ";

		// A caller's groupByClause replaces the default grouping by productId and is appended
		// verbatim, so it must start with a space and the group by keywords, and it must end
		// before the having clause that follows.
		if (!StringUtils.isNull(groupByClause)) {
			sql += groupByClause; // end query with group by
		} else {
			sql += " group by productId";
		}

		// Keeps a group when min is set and there is no balance at all, when the sum is below min,
		// or when max is set and the sum exceeds it. Example with min 10 and max 50: sums 7 and 60
		// are kept, 30 is dropped, and a null sum is kept because min is above 0. With min 0 a
		// null sum is dropped, since comparisons with null are never true, while a sum of -2 is
		// kept by the second test.
		sql += " having ((minStockQty > 0 and sum(productBalance) is null) or sum(productBalance) < minStockQty or (maxStockQty > 0 and sum(productBalance) > maxStockQty)) ";

		// The order clause comes after the having clause and, like the group clause, is appended
		// verbatim with its own leading space.
		if (!StringUtils.isNull(orderClause)) {
			sql += orderClause;
		}

		Query query = entityManager.createQuery(sql);
		query.setParameter("accountId", accountId);
		// Bound to "1" to satisfy the productBalanceOption condition fixed in the where clause.
		query.setParameter("productBalanceOption", "1");
		if (!StringUtils.isNull(keyword)) {
			// The same pattern is bound twice because the query names code and name as separate
			// parameters.
			query.setParameter("productCode", "%" + keyword + "%");
			query.setParameter("productName", "%" + keyword + "%");
		}
		if (locationId > 0) {
			query.setParameter("locationId", locationId);
		}
		if (storeId > 0) {
			query.setParameter("storeId", storeId);
			query.setParameter("materialType", "5");
		}
		if (!StringUtils.isNull(productType)) {
			query.setParameter("productType", productType);
		}
		if (productCategoryId > 0) {
			query.setParameter("productCategoryId", productCategoryId);
			query.setParameter("keywordTreePath", "%," + productCategoryId
					+ ",%");
		}
		if (manufactureId > 0) {
			query.setParameter("manufactureId", manufactureId);
		}
		if (productUnitId > 0) {
			query.setParameter("defaultProductUnitId", productUnitId);
		}
		if (!StringUtils.isNull(dispStatus)) {
			query.setParameter("dispStatus", dispStatus);
		}

		// currentPage counts from 0: page 2 with 20 items per page skips 40 rows and returns rows
		// 41 to 60. An itemsPerPage of 0 or less returns every row.
		if (itemsPerPage > 0) {
			query.setMaxResults(itemsPerPage);
			query.setFirstResult(currentPage * itemsPerPage);
		}

		// Each row is an Object array whose indexes follow the select list, so adding, removing or
		// reordering a selected column means renumbering every arr[...] below.
		List<Object[]> list = query.getResultList();
		List<ViewProductBalance> listBalances = new ArrayList<ViewProductBalance>();

		if ((list != null) && (!list.isEmpty())) {
			int n = list.size();
			for (int i = 0; i < n; i++) {
				Object[] arr = (Object[]) list.get(i);
				// Rows without a product id are skipped rather than copied.
				if (arr[0] != null) {
					ViewProductBalance balance = new ViewProductBalance();

					balance.setProductId((BigInteger) arr[0]);
					balance.setProductCode((String) arr[1]);
					balance.setProductName((String) arr[2]);
					balance.setUnitName((String) arr[3]);
					// Index 4 is the group's summed balance, not a single row's balance.
					balance.setProductBalance((BigDecimal) arr[4]);
					balance.setWholesalePrice((BigDecimal) arr[5]);
					balance.setPrice((BigDecimal) arr[6]);
					balance.setCategoryName((String) arr[7]);
					balance.setManufactureName((String) arr[8]);
					balance.setDispStatus((String) arr[9]);
					balance.setDescription((String) arr[10]);
					// The JPQL query returns the view entity's attribute values, and this code
					// casts the id columns straight to Long; the native-query methods further down
					// convert BigInteger values instead.
					balance.setDefaultProductCategoryId((Long) arr[11]);
					balance.setManufactureId((Long) arr[12]);
					balance.setDefaultProductUnitId((Long) arr[13]);
					balance.setAccountId((Long) arr[14]);
					balance.setLocationId((Long) arr[15]);
					balance.setLocationName((String) arr[16]);
					balance.setStoreId((Long) arr[17]);
					balance.setStoreName((String) arr[18]);
					balance.setProductBalanceOption((String) arr[19]);
					balance.setProductMaterialOption((String) arr[20]);
					balance.setTaxPercent((BigDecimal) arr[21]);
					balance.setShortDescription((String) arr[22]);
					balance.setMinStockQty((Long) arr[23]);
					balance.setMaxStockQty((Long) arr[24]);

					listBalances.add(balance);
				}
			}
		}
		// Never null: an empty list comes back when nothing matches.
		return listBalances;
	}

	/**
	 * Gets the current product balances.
	 * 
	 * @param locationId
	 *            the location id
	 * @return the current product balances
	 */
	@SuppressWarnings("unchecked")
	@Override
	public List<ViewProductBalance> getCurrentProductBalance(long accountId,
			String keyword, long locationId, long storeId, String storeType,
			String productType, long productCategoryId, long taxCategoryId,
			long manufactureId, long productUnitId, String dispStatus,
			String groupByClause, String orderClause) {
		// get list product balance
		String sql = "select productId, productCode, productName, unitName, sum(productBalance), wholesalePrice, price, categoryName, "
				+ "manufactureName, dispStatus, description, defaultProductCategoryId, manufactureId, defaultProductUnitId, accountId, "
				+ "locationId, locationName, storeId, storeName, productBalanceOption, productMaterialOption, taxPercent, "
				+ "shortDescription, minStockQty, maxStockQty, defaultTaxCategoryId, includeTaxPrice, includeTaxOption, retailPrice, color, priceBigSale "
				+ " from "
				+ ViewProductBalance.class.getSimpleName()
				+ " where accountId=:accountId";
		// Returns every matching view row, mapped into ViewProductBalance with 31 columns. Beyond
		// the notify query's columns it adds tax category, tax-inclusive price, tax option, retail
		// price, color and priceBigSale. It uses the same filters as countCurrentProductBalance
		// plus a tax category filter, with no paging and no having clause. The summed balance is
		// grouped only by whatever the caller's groupByClause supplies.
		if (!StringUtils.isNull(keyword)) {
			sql += " and ((productCode like :productCode) or (productName like :productName))";
		}
		if (locationId > 0) {
			sql += " and locationId =:locationId";
		}
		// Same store rule as getAllViewProductBalance, except that storeType comes from the caller
		// instead of a Store lookup.
		if (storeId > 0) {
			if ("11".equals(storeType)) {
				sql += " and (storeId =:storeId or ((storeId is null) and productType != :materialType))";
			} else {
				sql += " and (storeId =:storeId or ((storeId is null) and productType = :materialType))";
			}
		}
		if (!StringUtils.isNull(productType)) {
			sql += " and productType =:productType";
		}
		if (productCategoryId > 0) {
			sql += " and ((defaultProductCategoryId =:productCategoryId) or (concat(',',treePath,',') LIKE :keywordTreePath))";
		}
		// taxCategoryId > 0 filters by tax category, 0 selects products
		// without one, a negative value applies no tax filter
		if (taxCategoryId > 0) {
			sql += " and defaultTaxCategoryId =:taxCategoryId";
		} else if (taxCategoryId == 0) {
			sql += " and (defaultTaxCategoryId is null or defaultTaxCategoryId = 0)";
		}
		if (manufactureId > 0) {
			sql += " and manufactureId =:manufactureId";
		}
		if (productUnitId > 0) {
			sql += " and defaultProductUnitId =:defaultProductUnitId";
		}
		if (!StringUtils.isNull(dispStatus)) {
			sql += " and dispStatus =:dispStatus";
		}
		sql += " and ((balanceStatus = 1) or (balanceStatus is null)) ";

		// Unlike getNotifyProductBalance there is no default grouping to fall back on when
		// groupByClause is empty.
		if (!StringUtils.isNull(groupByClause)) {
			sql += groupByClause; // end query with group by
		}
		if (!StringUtils.isNull(orderClause)) {
			sql += orderClause;
		}

		Query query = entityManager.createQuery(sql);
		query.setParameter("accountId", accountId);
		if (!StringUtils.isNull(keyword)) {
			query.setParameter("productCode", "%" + keyword + "%");
			query.setParameter("productName", "%" + keyword + "%");
		}
		if (locationId > 0) {
			query.setParameter("locationId", locationId);
		}
		if (storeId > 0) {
			query.setParameter("storeId", storeId);
			query.setParameter("materialType", "5");
		}
		if (!StringUtils.isNull(productType)) {
			query.setParameter("productType", productType);
		}
		if (productCategoryId > 0) {
			query.setParameter("productCategoryId", productCategoryId);
			query.setParameter("keywordTreePath", "%," + productCategoryId
					+ ",%");
		}
		// Only a positive taxCategoryId needs a bound value; the 0 case is written into the query
		// text with no parameter.
		if (taxCategoryId > 0) {
			query.setParameter("taxCategoryId", taxCategoryId);
		}
		if (manufactureId > 0) {
			query.setParameter("manufactureId", manufactureId);
		}
		if (productUnitId > 0) {
			query.setParameter("defaultProductUnitId", productUnitId);
		}
		if (!StringUtils.isNull(dispStatus)) {
			query.setParameter("dispStatus", dispStatus);
		}

		List<Object[]> list = query.getResultList();
		List<ViewProductBalance> listBalances = new ArrayList<ViewProductBalance>();

		if ((list != null) && (!list.isEmpty())) {
			int n = list.size();
			for (int i = 0; i < n; i++) {
				Object[] arr = (Object[]) list.get(i);
				if (arr[0] != null) {
					ViewProductBalance balance = new ViewProductBalance();

					balance.setProductId((BigInteger) arr[0]);
					balance.setProductCode((String) arr[1]);
					balance.setProductName((String) arr[2]);
					balance.setUnitName((String) arr[3]);
					balance.setProductBalance((BigDecimal) arr[4]);
					balance.setWholesalePrice((BigDecimal) arr[5]);
					balance.setPrice((BigDecimal) arr[6]);
					balance.setCategoryName((String) arr[7]);
					balance.setManufactureName((String) arr[8]);
					balance.setDispStatus((String) arr[9]);
					balance.setDescription((String) arr[10]);
					balance.setDefaultProductCategoryId((Long) arr[11]);
					balance.setManufactureId((Long) arr[12]);
					balance.setDefaultProductUnitId((Long) arr[13]);
					balance.setAccountId((Long) arr[14]);
					balance.setLocationId((Long) arr[15]);
					balance.setLocationName((String) arr[16]);
					balance.setStoreId((Long) arr[17]);
					balance.setStoreName((String) arr[18]);
					balance.setProductBalanceOption((String) arr[19]);
					balance.setProductMaterialOption((String) arr[20]);
					balance.setTaxPercent((BigDecimal) arr[21]);
					balance.setShortDescription((String) arr[22]);
					balance.setMinStockQty((Long) arr[23]);
					balance.setMaxStockQty((Long) arr[24]);
					// Indexes 25 to 30 follow this method's own select list; the paging variants
					// put includeTaxPrice and includeTaxOption at 23 and 24 instead, so the two
					// mappings cannot be shared.
					balance.setDefaultTaxCategoryId((Long) arr[25]);
					balance.setIncludeTaxPrice((BigDecimal) arr[26]);
					balance.setIncludeTaxOption((String) arr[27]);
					balance.setRetailPrice((BigDecimal) arr[28]);
					balance.setColor((String) arr[29]);
					balance.setPriceBigSale((BigDecimal) arr[30]);

					listBalances.add(balance);
				}
			}
		}
		return listBalances;
	}

	/**
	 * Counts distinct product ids under the filters of getCurrentProductBalance except the tax
	 * category, which gives a total for its lists. There is no group clause, so the result is one
	 * value. If a filter changes in a list method, the matching condition here has to change too,
	 * or page totals stop agreeing with the rows listed.
	 */
	@Override
	public long countCurrentProductBalance(long accountId, String keyword,
			long locationId, long storeId, String storeType,
			String productType, long productCategoryId, long manufactureId,
			long productUnitId, String dispStatus) {

		String sql = "select count(distinct productId) from "
				+ ViewProductBalance.class.getSimpleName()
				+ " where accountId=:accountId";
		if (!StringUtils.isNull(keyword)) {
			sql += " and ((productCode like :productCode) or (productName like :productName))";
		}
		if (locationId > 0) {
			sql += " and locationId =:locationId";
		}
		if (storeId > 0) {
			if ("11".equals(storeType)) {
				sql += " and (storeId =:storeId or ((storeId is null) and productType != :materialType))";
			} else {
				sql += " and (storeId =:storeId or ((storeId is null) and productType = :materialType))";
			}
		}
		if (!StringUtils.isNull(productType)) {
			sql += " and productType =:productType";
		}
		if (productCategoryId > 0) {
			sql += " and (defaultProductCategoryId =:productCategoryId or (concat(',',treePath,',') LIKE :keywordTreePath))";
		}
		if (manufactureId > 0) {
			sql += " and manufactureId =:manufactureId";
		}
		if (productUnitId > 0) {
			sql += " and defaultProductUnitId =:defaultProductUnitId";
		}
		if (!StringUtils.isNull(dispStatus)) {
			sql += " and dispStatus =:dispStatus";
		}
		sql += " and ((balanceStatus = 1) or (balanceStatus is null)) ";

		Query query = entityManager.createQuery(sql);
		query.setParameter("accountId", accountId);
		if (!StringUtils.isNull(keyword)) {
			query.setParameter("productCode", "%" + keyword + "%");
			query.setParameter("productName", "%" + keyword + "%");
		}
		if (locationId > 0) {
			query.setParameter("locationId", locationId);
		}
		if (storeId > 0) {
			query.setParameter("storeId", storeId);
			query.setParameter("materialType", "5");
		}
		if (!StringUtils.isNull(productType)) {
			query.setParameter("productType", productType);
		}
		if (productCategoryId > 0) {
			query.setParameter("productCategoryId", productCategoryId);
			query.setParameter("keywordTreePath", "%," + productCategoryId
					+ ",%");
		}
		if (manufactureId > 0) {
			query.setParameter("manufactureId", manufactureId);
		}
		if (productUnitId > 0) {
			query.setParameter("defaultProductUnitId", productUnitId);
		}
		if (!StringUtils.isNull(dispStatus)) {
			query.setParameter("dispStatus", dispStatus);
		}
		// A JPQL count yields a Long, and with no matching rows it yields 0 rather than null, so
		// the cast and unboxing hold.
		return (Long) query.getSingleResult();
	}

	/**
	 * Counts the distinct product names in view_product_balances for the
	 * given locations.
	 */
	@Override
	public long countCurrentProductBalanceByLocations(long accountId,
			String keyword, List<Long> locationId, long storeId,
			String storeType, String productType, long productCategoryId,
			long manufactureId, long productUnitId, String dispStatus,
			long ignoreLocationId, String groupByClause, String categoryName) {
		// Native SQL over the view's column names rather than JPQL attribute names, so every
		// condition uses snake_case columns. Products that share a name count once, because the
		// distinct count is on product_name.
		String sql = "select count(distinct product_name ) from view_product_balances where account_id=:accountId";
		if (!StringUtils.isNull(keyword)) {
			sql += " and ((product_code like :productCode) or (product_name like :productName))";
		}
		// One id is matched with =, several with IN over the bound list, and a null or empty list
		// adds no location condition. The binding further down uses a non-empty test, which covers
		// both the = form and the IN form.
		if (locationId != null && locationId.size() == 1) {
			sql += " and location_id =:locationId";
		} else if (locationId != null && locationId.size() > 1) {
			sql += " and location_id in (:locationId)";
		}
		// A positive ignoreLocationId removes one location from the result even when it is in the
		// list. Example: ids [4, 9] with ignore 9 count only location 4.
		if (ignoreLocationId > 0) {
			sql += " and location_id !=:ignoreLocationId";
		}
		if (storeId > 0) {
			if ("11".equals(storeType)) {
				sql += " and (store_id =:storeId or ((store_id is null) and product_type != :materialType))";
			} else {
				sql += " and (store_id =:storeId or ((store_id is null) and product_type = :materialType))";
			}
		}
		if (!StringUtils.isNull(productType)) {
			sql += " and product_type =:productType";
		}
		// categoryName is compared exactly, unlike the keyword, which is matched as a substring.
		if (!StringUtils.isNull(categoryName)) {
			sql += " and category_name =:categoryName";
		}
		if (productCategoryId > 0) {
			sql += " and (default_product_category_id =:productCategoryId or (concat(',',tree_path,',') LIKE :keywordTreePath))";
		}
		if (manufactureId > 0) {
			sql += " and manufacture_id =:manufactureId";
		}
		if (productUnitId > 0) {
			sql += " and default_product_unit_id =:defaultProductUnitId";
		}
		if (!StringUtils.isNull(dispStatus)) {
			sql += " and disp_status =:dispStatus";
		}
		sql += " and ((balance_status = 1) or (balance_status is null)) ";
		if (!StringUtils.isNull(groupByClause)) {
			sql += groupByClause;
		}
		Query query = entityManager.createNativeQuery(sql);
		query.setParameter("accountId", accountId);
		if (!StringUtils.isNull(keyword)) {
			query.setParameter("productCode", "%" + keyword + "%");
			query.setParameter("productName", "%" + keyword + "%");
		}
		if (locationId != null && !locationId.isEmpty())
			query.setParameter("locationId", locationId);
		if (ignoreLocationId > 0) {
			query.setParameter("ignoreLocationId", ignoreLocationId);
		}
		if (storeId > 0) {
			query.setParameter("storeId", storeId);
			query.setParameter("materialType", "5");
		}
		if (!StringUtils.isNull(productType)) {
			query.setParameter("productType", productType);
		}
		if (productCategoryId > 0) {
			query.setParameter("productCategoryId", productCategoryId);
			query.setParameter("keywordTreePath", "%," + productCategoryId
					+ ",%");
		}
		if (manufactureId > 0) {
			query.setParameter("manufactureId", manufactureId);
		}
		if (productUnitId > 0) {
			query.setParameter("defaultProductUnitId", productUnitId);
		}
		if (!StringUtils.isNull(dispStatus)) {
			query.setParameter("dispStatus", dispStatus);
		}
		if (!StringUtils.isNull(categoryName)) {
			query.setParameter("categoryName", categoryName);
		}
		// With a group clause the query yields one row per group, so the number of rows is
		// returned, that is the number of groups, not the product-name count inside them. Example:
		// grouping by location over two locations returns 2.
		if (!StringUtils.isNull(groupByClause)) {
			return query.getResultList().size();
		}
		// Without grouping, the code reads the native count as a single BigInteger and narrows it
		// to long.
		return ((BigInteger) query.getSingleResult()).longValue();
	}

	/**
	 * Gets the all current product balance paging.
	 * 
	 * @param locationId
	 *            the location id
	 * @return the all view product balance
	 */
	@SuppressWarnings("unchecked")
	@Override
	public List<ViewProductBalance> getCurrentProductBalancePaging(
			long accountId, String keyword, long locationId, long storeId,
			String storeType, String productType, long productCategoryId,
			long taxCategoryId, long manufactureId, long productUnitId,
			String dispStatus, String groupByClause, String orderClause,
			int currentPage, int itemsPerPage) {
		// get list product balance
		String sql = "select productId, productCode, productName, unitName, sum(productBalance) as productBalance, "
				+ "wholesalePrice, price, categoryName, manufactureName, dispStatus, description, defaultProductCategoryId, "
				+ "manufactureId, defaultProductUnitId, accountId, locationId, locationName, storeId, storeName, "
				+ "productBalanceOption, productMaterialOption, taxPercent, shortDescription, includeTaxPrice, includeTaxOption, minStockQty, maxStockQty, defaultTaxCategoryId, priceBigSale "
				+

				" from " + ViewProductBalance.class.getSimpleName()
				+ " where accountId=:accountId";
		// Paged form of getCurrentProductBalance with the same filters. Its 29-column select runs,
		// after shortDescription, in this order: includeTaxPrice, includeTaxOption, minStockQty,
		// maxStockQty, defaultTaxCategoryId and priceBigSale. The sum is aliased productBalance.
		// countCurrentProductBalance applies the same filters except the tax category.
		if (!StringUtils.isNull(keyword)) {
			sql += " and ((productCode like :productCode) or (productName like :productName))";
		}
		if (locationId > 0) {
			sql += " and locationId =:locationId";
		}
		if (storeId > 0) {
			if ("11".equals(storeType)) {
				sql += " and (storeId =:storeId or ((storeId is null) and productType != :materialType))";
			} else {
				sql += " and (storeId =:storeId or ((storeId is null) and productType = :materialType))";
			}
		}
		if (!StringUtils.isNull(productType)) {
			sql += " and productType =:productType";
		}
		if (productCategoryId > 0) {
			sql += " and ((defaultProductCategoryId =:productCategoryId) or (concat(',',treePath,',') LIKE :keywordTreePath))";
		}
		// taxCategoryId > 0 filters by tax category, 0 selects products
		// without one, a negative value applies no tax filter
		if (taxCategoryId > 0) {
			sql += " and defaultTaxCategoryId =:taxCategoryId";
		} else if (taxCategoryId == 0) {
			sql += " and (defaultTaxCategoryId is null or defaultTaxCategoryId = 0)";
		}
		if (manufactureId > 0) {
			sql += " and manufactureId =:manufactureId";
		}
		if (productUnitId > 0) {
			sql += " and defaultProductUnitId =:defaultProductUnitId";
		}
		if (!StringUtils.isNull(dispStatus)) {
			sql += " and dispStatus =:dispStatus";
		}
		sql += " and ((balanceStatus = 1) or (balanceStatus is null)) ";

		if (!StringUtils.isNull(groupByClause)) {
			sql += groupByClause; // end query with group by
		}
		if (!StringUtils.isNull(orderClause)) {
			sql += orderClause;
		}

		Query query = entityManager.createQuery(sql);
		query.setParameter("accountId", accountId);
		if (!StringUtils.isNull(keyword)) {
			query.setParameter("productCode", "%" + keyword + "%");
			query.setParameter("productName", "%" + keyword + "%");
		}
		if (locationId > 0) {
			query.setParameter("locationId", locationId);
		}
		if (storeId > 0) {
			query.setParameter("storeId", storeId);
			query.setParameter("materialType", "5");
		}
		if (!StringUtils.isNull(productType)) {
			query.setParameter("productType", productType);
		}
		if (productCategoryId > 0) {
			query.setParameter("productCategoryId", productCategoryId);
			query.setParameter("keywordTreePath", "%," + productCategoryId
					+ ",%");
		}
		if (taxCategoryId > 0) {
			query.setParameter("taxCategoryId", taxCategoryId);
		}
		if (manufactureId > 0) {
			query.setParameter("manufactureId", manufactureId);
		}
		if (productUnitId > 0) {
			query.setParameter("defaultProductUnitId", productUnitId);
		}
		if (!StringUtils.isNull(dispStatus)) {
			query.setParameter("dispStatus", dispStatus);
		}
		if (!StringUtils.isNull(productType)) {
			query.setParameter("productType", productType);
		}

		// Same zero-based paging as getNotifyProductBalance; without a positive itemsPerPage the
		// whole result is returned.
		if (itemsPerPage > 0) {
			query.setMaxResults(itemsPerPage);
			query.setFirstResult(currentPage * itemsPerPage);
		}

		List<Object[]> list = query.getResultList();
		List<ViewProductBalance> listBalances = new ArrayList<ViewProductBalance>();

		if ((list != null) && (!list.isEmpty())) {
			int n = list.size();
			for (int i = 0; i < n; i++) {
				Object[] arr = (Object[]) list.get(i);
				if (arr[0] != null) {
					ViewProductBalance balance = new ViewProductBalance();

					balance.setProductId((BigInteger) arr[0]);
					balance.setProductCode((String) arr[1]);
					balance.setProductName((String) arr[2]);
					balance.setUnitName((String) arr[3]);
					balance.setProductBalance((BigDecimal) arr[4]);
					balance.setWholesalePrice((BigDecimal) arr[5]);
					balance.setPrice((BigDecimal) arr[6]);
					balance.setCategoryName((String) arr[7]);
					balance.setManufactureName((String) arr[8]);
					balance.setDispStatus((String) arr[9]);
					balance.setDescription((String) arr[10]);
					balance.setDefaultProductCategoryId((Long) arr[11]);
					balance.setManufactureId((Long) arr[12]);
					balance.setDefaultProductUnitId((Long) arr[13]);
					balance.setAccountId((Long) arr[14]);
					balance.setLocationId((Long) arr[15]);
					balance.setLocationName((String) arr[16]);
					balance.setStoreId((Long) arr[17]);
					balance.setStoreName((String) arr[18]);
					balance.setProductBalanceOption((String) arr[19]);
					balance.setProductMaterialOption((String) arr[20]);
					balance.setTaxPercent((BigDecimal) arr[21]);
					balance.setShortDescription((String) arr[22]);

					// From index 23 on, the order differs from getCurrentProductBalance; these
					// indexes must follow this method's own select list.
					balance.setIncludeTaxPrice((BigDecimal) arr[23]);
					balance.setIncludeTaxOption((String) arr[24]);
					balance.setMinStockQty((Long) arr[25]);
					balance.setMaxStockQty((Long) arr[26]);
					balance.setDefaultTaxCategoryId((Long) arr[27]);
					balance.setPriceBigSale((BigDecimal) arr[28]);
					listBalances.add(balance);

				}
			}
		}
		return listBalances;
	}

	/**
	 * Gets the all current product balance paging.
	 * 
	 * @param locationId
	 *            the location id
	 * @return the all view product balance
	 */
	@SuppressWarnings("unchecked")
	@Override
	public List<ViewProductBalance> getCurrentProductBalancePagingNative(
			long accountId, String keyword, long locationId, long storeId,
			String storeType, String productType, long productCategoryId,
			long taxCategoryId, long manufactureId, long productUnitId,
			String dispStatus, String groupByClause, String orderClause,
			int currentPage, int itemsPerPage) {
		// get list product balance
		String sql = "select product_id, product_code, product_name, unit_name, sum(product_balance) as productBalance, "
				+ "wholesale_price, price, category_name, manufacture_name, disp_status, description, default_product_category_id, "
				+ "manufacture_id, default_product_unit_id, account_id, location_id, location_name, store_id, store_name, "
				+ "product_balance_option, product_material_option, tax_percent, short_description, include_tax_price, include_tax_option, min_stock_qty, max_stock_qty, default_tax_category_id, price_big_sale "
				+

				" from view_product_balances where account_id=:accountId";
		// Native SQL counterpart of getCurrentProductBalancePaging against view_product_balances,
		// with the same filters and the same 29-column order, so the indexes below match that
		// method's. Column names in the select, the filters and any caller-supplied group or order
		// text must be the table's snake_case names, not entity attribute names.
		if (!StringUtils.isNull(keyword)) {
			sql += " and ((product_code like :productCode) or (product_name like :productName))";
		}
		if (locationId > 0) {
			sql += " and location_id =:locationId";
		}
		if (storeId > 0) {
			if ("11".equals(storeType)) {
				sql += " and (store_id =:storeId or ((store_id is null) and product_type != :materialType))";
			} else {
				sql += " and (store_id =:storeId or ((store_id is null) and product_type = :materialType))";
			}
		}
		if (!StringUtils.isNull(productType)) {
			sql += " and product_type =:productType";
		}
		if (productCategoryId > 0) {
			sql += " and ((default_product_category_id =:productCategoryId) or (concat(',',tree_path,',') LIKE :keywordTreePath))";
		}
		// taxCategoryId > 0 filters by tax category, 0 selects products
		// without one, a negative value applies no tax filter
		if (taxCategoryId > 0) {
			sql += " and default_tax_category_id =:taxCategoryId";
		} else if (taxCategoryId == 0) {
			sql += " and (default_tax_category_id is null or default_tax_category_id = 0)";
		}
		if (manufactureId > 0) {
			sql += " and manufacture_id =:manufactureId";
		}
		if (productUnitId > 0) {
			sql += " and default_product_unit_id =:defaultProductUnitId";
		}
		if (!StringUtils.isNull(dispStatus)) {
			sql += " and disp_status =:dispStatus";
		}
		sql += " and ((balance_status = 1) or (balance_status is null)) ";

		if (!StringUtils.isNull(groupByClause)) {
			sql += groupByClause; // end query with group by
		}
		if (!StringUtils.isNull(orderClause)) {
			sql += orderClause;
		}

		Query query = entityManager.createNativeQuery(sql);
		query.setParameter("accountId", accountId);
		if (!StringUtils.isNull(keyword)) {
			query.setParameter("productCode", "%" + keyword + "%");
			query.setParameter("productName", "%" + keyword + "%");
		}
		if (locationId > 0) {
			query.setParameter("locationId", locationId);
		}
		if (storeId > 0) {
			query.setParameter("storeId", storeId);
			query.setParameter("materialType", "5");
		}
		if (!StringUtils.isNull(productType)) {
			query.setParameter("productType", productType);
		}
		if (productCategoryId > 0) {
			query.setParameter("productCategoryId", productCategoryId);
			query.setParameter("keywordTreePath", "%," + productCategoryId
					+ ",%");
		}
		if (taxCategoryId > 0) {
			query.setParameter("taxCategoryId", taxCategoryId);
		}
		if (manufactureId > 0) {
			query.setParameter("manufactureId", manufactureId);
		}
		if (productUnitId > 0) {
			query.setParameter("defaultProductUnitId", productUnitId);
		}
		if (!StringUtils.isNull(dispStatus)) {
			query.setParameter("dispStatus", dispStatus);
		}
		if (!StringUtils.isNull(productType)) {
			query.setParameter("productType", productType);
		}

		if (itemsPerPage > 0) {
			query.setMaxResults(itemsPerPage);
			query.setFirstResult(currentPage * itemsPerPage);
		}

		List<Object[]> list = query.getResultList();
		List<ViewProductBalance> listBalances = new ArrayList<ViewProductBalance>();

		if ((list != null) && (!list.isEmpty())) {
			int n = list.size();
			for (int i = 0; i < n; i++) {
				Object[] arr = (Object[]) list.get(i);
				if (arr[0] != null) {
					ViewProductBalance balance = new ViewProductBalance();

					// product_id is read as a BigInteger, the type the product id setter takes, so
					// it needs no conversion.
					balance.setProductId((BigInteger) arr[0]);
					balance.setProductCode((String) arr[1]);
					balance.setProductName((String) arr[2]);
					balance.setUnitName((String) arr[3]);
					balance.setProductBalance((BigDecimal) arr[4]);
					balance.setWholesalePrice((BigDecimal) arr[5]);
					balance.setPrice((BigDecimal) arr[6]);
					balance.setCategoryName((String) arr[7]);
					balance.setManufactureName((String) arr[8]);
					balance.setDispStatus((String) arr[9]);
					balance.setDescription((String) arr[10]);
					// Each id column of the native row is read as a BigInteger and turned into a
					// Long, and a null column stays null; the null test avoids the
					// NullPointerException that calling longValue on null would throw.
					balance.setDefaultProductCategoryId(((arr[11]!=null)?(Long.valueOf(((BigInteger)arr[11]).longValue())):null));
					balance.setManufactureId(((arr[12]!=null)?(Long.valueOf(((BigInteger)arr[12]).longValue())):null));
					balance.setDefaultProductUnitId(((arr[13]!=null)?(Long.valueOf(((BigInteger)arr[13]).longValue())):null));
					balance.setAccountId(((arr[14]!=null)?(Long.valueOf(((BigInteger)arr[14]).longValue())):null));
					balance.setLocationId(((arr[15]!=null)?(Long.valueOf(((BigInteger)arr[15]).longValue())):null));
					balance.setLocationName((String) arr[16]);
					balance.setStoreId(((arr[17]!=null)?(Long.valueOf(((BigInteger)arr[17]).longValue())):null));
					balance.setStoreName((String) arr[18]);
					balance.setProductBalanceOption((String) arr[19]);
					balance.setProductMaterialOption((String) arr[20]);
					balance.setTaxPercent((BigDecimal) arr[21]);
					balance.setShortDescription((String) arr[22]);

					balance.setIncludeTaxPrice((BigDecimal) arr[23]);
					balance.setIncludeTaxOption((String) arr[24]);
					// Same conversion for min and max stock quantities. A null stays null; any
					// other value is narrowed with longValue, which keeps only the low 64 bits of
					// a larger number.
					balance.setMinStockQty(((arr[25]!=null)?(Long.valueOf(((BigInteger)arr[25]).longValue())):null));
					balance.setMaxStockQty(((arr[26]!=null)?(Long.valueOf(((BigInteger)arr[26]).longValue())):null));
					balance.setDefaultTaxCategoryId(((arr[27]!=null)?(Long.valueOf(((BigInteger)arr[27]).longValue())):null));
					balance.setPriceBigSale((BigDecimal) arr[28]);
					listBalances.add(balance);

				}
			}
		}
		return listBalances;
	}

	@SuppressWarnings("unchecked")
	@Override
	public List<ViewProductBalance> getCurrentProductBalancePagingByLocations(
			long accountId, String keyword, List<Long> locationId,
			long storeId, String storeType, String productType,
			long productCategoryId, long taxCategoryId, long manufactureId,
			long productUnitId, String dispStatus, String groupByClause,
			String orderClause, int currentPage, int itemsPerPage,
			long ignoreLocationId, String categoryName) {

		// Lists view rows as stored rather than summed: product_balance is selected plainly, so
		// unless the caller groups, each view row of a product comes back on its own. The
		// location, ignored-location and exact category-name conditions match
		// countCurrentProductBalanceByLocations; the tax category filter here has no counterpart
		// there.
		String sql = "select product_id, product_code, product_name, unit_name, product_balance,"
				+ " wholesale_price, price, category_name, manufacture_name, disp_status, "
				+ "description, default_product_category_id, manufacture_id, default_product_unit_id,"
				+ " account_id, location_id, location_name, store_id, store_name, "
				+ "product_balance_option, product_material_option, tax_percent, "
				+ "short_description, include_tax_price, include_tax_option, "
				+ "min_stock_qty, max_stock_qty, default_tax_category_id, price_big_sale from view_product_balances where account_id=:accountId";
		if (!StringUtils.isNull(keyword)) {
			sql += " and ((product_code like :productCode) or (product_name like :productName))";
		}
		if (locationId != null && locationId.size() == 1) {
			sql += " and location_id =:locationId";
		} else if (locationId != null && locationId.size() > 1) {
			sql += " and location_id in (:locationId)";
		}
		if (ignoreLocationId > 0) {
			sql += " and location_id !=:ignoreLocationId";
		}

		if (storeId > 0) {
			if ("11".equals(storeType)) {
				sql += " and (store_id =:storeId or ((store_id is null) and product_type != :materialType))";
			} else {
				sql += " and (store_id =:storeId or ((store_id is null) and product_type = :materialType))";
			}
		}
		if (!StringUtils.isNull(productType)) {
			sql += " and product_type =:productType";
		}
		if (!StringUtils.isNull(categoryName)) {
			sql += " and category_name =\t:categoryName";
		}
		if (productCategoryId > 0) {
			sql += " and ((default_product_category_id =:productCategoryId) or (concat(',',tree_path,',') LIKE :keywordTreePath))";
		}
		// taxCategoryId > 0 filters by tax category, 0 selects products
		// without one, a negative value applies no tax filter
		if (taxCategoryId > 0) {
			sql += " and default_tax_category_id =:taxCategoryId";
		} else if (taxCategoryId == 0) {
			sql += " and (default_tax_category_id is null or default_tax_category_id = 0)";
		}
		if (manufactureId > 0) {
			sql += " and manufacture_id =:manufactureId";
		}
		if (productUnitId > 0) {
			sql += " and default_product_unit_id =:defaultProductUnitId";
		}
		if (!StringUtils.isNull(dispStatus)) {
			sql += " and disp_status =:dispStatus";
		}
		sql += " and ((balance_status = 1) or (balance_status is null)) ";

		if (!StringUtils.isNull(groupByClause)) {
			sql += groupByClause; // end query with group by
		}
		if (!StringUtils.isNull(orderClause)) {
			sql += orderClause;
		}

		Query query = entityManager.createNativeQuery(sql);
		query.setParameter("accountId", accountId);
		if (!StringUtils.isNull(keyword)) {
			query.setParameter("productCode", "%" + keyword + "%");
			query.setParameter("productName", "%" + keyword + "%");
		}
		// The same list object is bound whether the query text took the = form or the IN form
		// above.
		if (locationId != null && !locationId.isEmpty()) {
			query.setParameter("locationId", locationId);
		}
		if (ignoreLocationId > 0) {
			query.setParameter("ignoreLocationId", ignoreLocationId);
		}

		if (storeId > 0) {
			query.setParameter("storeId", storeId);
			query.setParameter("materialType", "5");
		}
		if (!StringUtils.isNull(productType)) {
			query.setParameter("productType", productType);
		}
		if (productCategoryId > 0) {
			query.setParameter("productCategoryId", productCategoryId);
			query.setParameter("keywordTreePath", "%," + productCategoryId
					+ ",%");
		}
		if (taxCategoryId > 0) {
			query.setParameter("taxCategoryId", taxCategoryId);
		}
		if (manufactureId > 0) {
			query.setParameter("manufactureId", manufactureId);
		}
		if (productUnitId > 0) {
			query.setParameter("defaultProductUnitId", productUnitId);
		}
		if (!StringUtils.isNull(dispStatus)) {
			query.setParameter("dispStatus", dispStatus);
		}
		if (!StringUtils.isNull(productType)) {
			query.setParameter("productType", productType);
		}
		if (!StringUtils.isNull(categoryName)) {
			query.setParameter("categoryName", categoryName);
		}

		if (itemsPerPage > 0) {
			query.setMaxResults(itemsPerPage);
			query.setFirstResult(currentPage * itemsPerPage);
		}

		List<Object[]> list = query.getResultList();
		List<ViewProductBalance> result = new ArrayList<ViewProductBalance>();

		if ((list != null) && (!list.isEmpty())) {
			int n = list.size();
			for (int i = 0; i < n; i++) {
				Object[] arr = (Object[]) list.get(i);
				if (arr[0] != null) {
					ViewProductBalance balance = new ViewProductBalance();

					balance.setProductId((BigInteger) arr[0]);
					balance.setProductCode((String) arr[1]);
					balance.setProductName((String) arr[2]);
					balance.setUnitName((String) arr[3]);
					balance.setProductBalance((BigDecimal) arr[4]);
					balance.setWholesalePrice((BigDecimal) arr[5]);
					balance.setPrice((BigDecimal) arr[6]);
					balance.setCategoryName((String) arr[7]);
					balance.setManufactureName((String) arr[8]);
					balance.setDispStatus((String) arr[9]);
					balance.setDescription((String) arr[10]);
					// Same BigInteger-to-Long conversion and the same indexes as
					// getCurrentProductBalancePagingNative.
					balance.setDefaultProductCategoryId(((arr[11]!=null)?(Long.valueOf(((BigInteger)arr[11]).longValue())):null));
					balance.setManufactureId(((arr[12]!=null)?(Long.valueOf(((BigInteger)arr[12]).longValue())):null));
					balance.setDefaultProductUnitId(((arr[13]!=null)?(Long.valueOf(((BigInteger)arr[13]).longValue())):null));
					balance.setAccountId(((arr[14]!=null)?(Long.valueOf(((BigInteger)arr[14]).longValue())):null));
					balance.setLocationId(((arr[15]!=null)?(Long.valueOf(((BigInteger)arr[15]).longValue())):null));
					balance.setLocationName((String) arr[16]);
					balance.setStoreId(((arr[17]!=null)?(Long.valueOf(((BigInteger)arr[17]).longValue())):null));
					balance.setStoreName((String) arr[18]);
					balance.setProductBalanceOption((String) arr[19]);
					balance.setProductMaterialOption((String) arr[20]);
					balance.setTaxPercent((BigDecimal) arr[21]);
					balance.setShortDescription((String) arr[22]);
					balance.setIncludeTaxPrice((BigDecimal) arr[23]);
					balance.setIncludeTaxOption((String) arr[24]);
					balance.setMinStockQty(((arr[25]!=null)?(Long.valueOf(((BigInteger)arr[25]).longValue())):null));
					balance.setMaxStockQty(((arr[26]!=null)?(Long.valueOf(((BigInteger)arr[26]).longValue())):null));
					balance.setDefaultTaxCategoryId(((arr[27]!=null)?(Long.valueOf(((BigInteger)arr[27]).longValue())):null));
					balance.setPriceBigSale((BigDecimal) arr[28]);
					result.add(balance);
				}
			}
		}
		return result;
	}

	/**
	 * Gets the all current product balance paging.
	 * 
	 * @param listLocationIds
	 *            the location ids
	 * @return the all view product balance
	 */
	@SuppressWarnings("unchecked")
	@Override
	public List<ViewProductBalance> getCurrentProductBalancePaging(
			long accountId, String keyword, List<Long> listLocationIds,
			long storeId, String storeType, String productType,
			long productCategoryId, long manufactureId, long productUnitId,
			String dispStatus, String groupByClause, String orderClause,
			int currentPage, int itemsPerPage) {
		// get list product balance
		String sql = "select productId, productCode, productName, unitName, sum(productBalance), wholesalePrice, price, categoryName, "
				+ "manufactureName, dispStatus, description, defaultProductCategoryId, manufactureId, defaultProductUnitId, accountId, "
				+ "locationId, locationName, storeId, storeName, productBalanceOption, productMaterialOption, taxPercent, "
				+ "shortDescription, includeTaxPrice, includeTaxOption, minStockQty, maxStockQty, defaultTaxCategoryId"
				+

				" from " + ViewProductBalance.class.getSimpleName()
				+ " where accountId=:accountId";
		// Overload of getCurrentProductBalancePaging that filters by a list of locations instead
		// of one and has no tax category filter. It selects 28 columns without priceBigSale and
		// maps them at the same indexes as the 29-column variant.
		if (!StringUtils.isNull(keyword)) {
			sql += " and ((productCode like :productCode) or (productName like :productName))";
		}
		// The location ids are written into the query text as literals joined by or: [4, 9] yields
		// " and ((locationId = 4) or(locationId = 9))" and [4] yields " and ((locationId = 4))". A
		// null or empty list adds no location condition, so every location of the account passes,
		// and no location parameter is bound below.
		if (listLocationIds != null && listLocationIds.size() > 0) {
			sql += " and (";
			for (int i = 0; i < listLocationIds.size(); i++) {
				if (i < listLocationIds.size() - 1) {
					sql += "(locationId = " + listLocationIds.get(i) + ") or";
				} else {
					sql += "(locationId = " + listLocationIds.get(i) + "))";
				}
			}

		}
		if (storeId > 0) {
			if ("11".equals(storeType)) {
				sql += " and (storeId =:storeId or ((storeId is null) and productType != :materialType))";
			} else {
				sql += " and (storeId =:storeId or ((storeId is null) and productType = :materialType))";
			}
		}
		if (!StringUtils.isNull(productType)) {
			sql += " and productType =:productType";
		}
		if (productCategoryId > 0) {
			sql += " and ((defaultProductCategoryId =:productCategoryId) or (concat(',',treePath,',') LIKE :keywordTreePath))";
		}
		if (manufactureId > 0) {
			sql += " and manufactureId =:manufactureId";
		}
		if (productUnitId > 0) {
			sql += " and defaultProductUnitId =:defaultProductUnitId";
		}
		if (!StringUtils.isNull(dispStatus)) {
			sql += " and dispStatus =:dispStatus";
		}
		sql += " and ((balanceStatus = 1) or (balanceStatus is null)) ";

		if (!StringUtils.isNull(groupByClause)) {
			sql += groupByClause; // end query with group by
		}
		if (!StringUtils.isNull(orderClause)) {
			sql += orderClause;
		}

		Query query = entityManager.createQuery(sql);
		query.setParameter("accountId", accountId);
		if (!StringUtils.isNull(keyword)) {
			query.setParameter("productCode", "%" + keyword + "%");
			query.setParameter("productName", "%" + keyword + "%");
		}
		if (storeId > 0) {
			query.setParameter("storeId", storeId);
			query.setParameter("materialType", "5");
		}
		if (!StringUtils.isNull(productType)) {
			query.setParameter("productType", productType);
		}
		if (productCategoryId > 0) {
			query.setParameter("productCategoryId", productCategoryId);
			query.setParameter("keywordTreePath", "%," + productCategoryId
					+ ",%");
		}
		if (manufactureId > 0) {
			query.setParameter("manufactureId", manufactureId);
		}
		if (productUnitId > 0) {
			query.setParameter("defaultProductUnitId", productUnitId);
		}
		if (!StringUtils.isNull(dispStatus)) {
			query.setParameter("dispStatus", dispStatus);
		}
		if (!StringUtils.isNull(productType)) {
			query.setParameter("productType", productType);
		}

		// Paging is set whatever itemsPerPage is, unlike the sibling methods that skip it when the
		// value is not positive, so the caller's page size always limits the rows here.
		query.setMaxResults(itemsPerPage);
		query.setFirstResult(currentPage * itemsPerPage);

		List<Object[]> list = query.getResultList();
		List<ViewProductBalance> listBalances = new ArrayList<ViewProductBalance>();

		if ((list != null) && (!list.isEmpty())) {
			int n = list.size();
			for (int i = 0; i < n; i++) {
				Object[] arr = (Object[]) list.get(i);
				if (arr[0] != null) {
					ViewProductBalance balance = new ViewProductBalance();

					balance.setProductId((BigInteger) arr[0]);
					balance.setProductCode((String) arr[1]);
					balance.setProductName((String) arr[2]);
					balance.setUnitName((String) arr[3]);
					balance.setProductBalance((BigDecimal) arr[4]);
					balance.setWholesalePrice((BigDecimal) arr[5]);
					balance.setPrice((BigDecimal) arr[6]);
					balance.setCategoryName((String) arr[7]);
					balance.setManufactureName((String) arr[8]);
					balance.setDispStatus((String) arr[9]);
					balance.setDescription((String) arr[10]);
					balance.setDefaultProductCategoryId((Long) arr[11]);
					balance.setManufactureId((Long) arr[12]);
					balance.setDefaultProductUnitId((Long) arr[13]);
					balance.setAccountId((Long) arr[14]);
					balance.setLocationId((Long) arr[15]);
					balance.setLocationName((String) arr[16]);
					balance.setStoreId((Long) arr[17]);
					balance.setStoreName((String) arr[18]);
					balance.setProductBalanceOption((String) arr[19]);
					balance.setProductMaterialOption((String) arr[20]);
					balance.setTaxPercent((BigDecimal) arr[21]);
					balance.setShortDescription((String) arr[22]);

					balance.setIncludeTaxPrice((BigDecimal) arr[23]);
					balance.setIncludeTaxOption((String) arr[24]);
					balance.setMinStockQty((Long) arr[25]);
					balance.setMaxStockQty((Long) arr[26]);
					balance.setDefaultTaxCategoryId((Long) arr[27]);
					listBalances.add(balance);

				}
			}
		}
		return listBalances;
	}

	/**
	 * Gets the current product balance summary.
	 * 
	 * @param locationId
	 *            the location id
	 * @return the current product balance summary
	 */
	@SuppressWarnings("unchecked")
	@Override
	public ProductBalanceDTO getCurrentProductBalanceSummary(long accountId,
			String keyword, long locationId, long storeId, String storeType,
			String productType, long productCategoryId, long taxCategoryId,
			long manufactureId, long productUnitId, String dispStatus,
			String groupByClause) {
		// Computes aggregates for the filters of getCurrentProductBalance: the distinct product
		// count, the total balance, and that balance valued at wholesalePrice and at price. The
		// products are taken per row before summing. Example: rows of 3 units at 10 and 2 units at
		// 12 give a wholesale amount of 54.
		String sql = "select count(distinct productId), sum(productBalance), sum(productBalance*wholesalePrice), sum(productBalance*price)"
				+ " from "
				+ ViewProductBalance.class.getSimpleName()
				+ " where accountId=:accountId";
		if (!StringUtils.isNull(keyword)) {
			sql += " and ((productCode like :productCode) or (productName like :productName))";
		}
		if (locationId > 0) {
			sql += " and locationId =:locationId";
		}
		if (storeId > 0) {
			if ("11".equals(storeType)) {
				sql += " and (storeId =:storeId or ((storeId is null) and productType != :materialType))";
			} else {
				sql += " and (storeId =:storeId or ((storeId is null) and productType = :materialType))";
			}
		}
		if (!StringUtils.isNull(productType)) {
			sql += " and productType =:productType";
		}
		if (productCategoryId > 0) {
			sql += " and ((defaultProductCategoryId =:productCategoryId) or (concat(',',treePath,',') LIKE :keywordTreePath))";
		}
		// taxCategoryId > 0 filters by tax category, 0 selects products
		// without one, a negative value applies no tax filter
		if (taxCategoryId > 0) {
			sql += " and defaultTaxCategoryId =:taxCategoryId";
		} else if (taxCategoryId == 0) {
			sql += " and (defaultTaxCategoryId is null or defaultTaxCategoryId = 0)";
		}
		if (manufactureId > 0) {
			sql += " and manufactureId =:manufactureId";
		}
		if (productUnitId > 0) {
			sql += " and defaultProductUnitId =:defaultProductUnitId";
		}
		if (!StringUtils.isNull(dispStatus)) {
			sql += " and dispStatus =:dispStatus";
		}

		sql += " and ((balanceStatus = 1) or (balanceStatus is null)) ";
		// A group clause splits the aggregate into one row per group, which the loop below adds
		// back together.
		if (!StringUtils.isNull(groupByClause)) {
			sql += groupByClause; // end query with group by
		}

		Query query = entityManager.createQuery(sql);
		query.setParameter("accountId", accountId);
		if (!StringUtils.isNull(keyword)) {
			query.setParameter("productCode", "%" + keyword + "%");
			query.setParameter("productName", "%" + keyword + "%");
		}
		if (locationId > 0) {
			query.setParameter("locationId", locationId);
		}
		if (storeId > 0) {
			query.setParameter("storeId", storeId);
			query.setParameter("materialType", "5");
		}
		if (!StringUtils.isNull(productType)) {
			query.setParameter("productType", productType);
		}
		if (productCategoryId > 0) {
			query.setParameter("productCategoryId", productCategoryId);
			query.setParameter("keywordTreePath", "%," + productCategoryId
					+ ",%");
		}
		if (taxCategoryId > 0) {
			query.setParameter("taxCategoryId", taxCategoryId);
		}
		if (manufactureId > 0) {
			query.setParameter("manufactureId", manufactureId);
		}
		if (productUnitId > 0) {
			query.setParameter("defaultProductUnitId", productUnitId);
		}
		if (!StringUtils.isNull(dispStatus)) {
			query.setParameter("dispStatus", dispStatus);
		}
		if (!StringUtils.isNull(productType)) {
			query.setParameter("productType", productType);
		}

		List<Object[]> list = query.getResultList();
		ProductBalanceDTO balance = null;

		if ((list != null) && (!list.isEmpty())) {
			int n = list.size();
			for (int i = 0; i < n; i++) {
				Object[] arr = (Object[]) list.get(i);
				// A null count is skipped, and so is a count of 0, which is what an aggregate over
				// no matching rows returns.
				if (arr[0] != null) {
					long num = (Long) arr[0];
					if (num > 0) {
						// with a group clause each row is one group: add them up
						if (balance == null) {
							// Created only on the first row with a positive count, so the method
							// returns null when nothing matched. The count starts at 0 so that the
							// first addition does not unbox a null.
							balance = new ProductBalanceDTO();
							balance.setNumOfProductBalance(0L);
						}
						balance.setNumOfProductBalance(balance.getNumOfProductBalance() + num);
						// Sums go through addAmount so that a null sum in one group neither throws
						// nor wipes out the others. Example: groups with balances 10, null and 5
						// give 15.
						balance.setProductBalance(addAmount(balance.getProductBalance(), (BigDecimal) arr[1]));
						balance.setPortfolioAmount(addAmount(balance.getPortfolioAmount(), (BigDecimal) arr[2]));
						balance.setTotalAmount(addAmount(balance.getTotalAmount(), (BigDecimal) arr[3]));
					}
				}
			}
		}
		return balance;
	}

	/**
	 * Gets the view product balance summary.
	 * 
	 * @param locationId
	 *            the location id
	 * @return the view product balance summary
	 */
	@SuppressWarnings("unchecked")
	@Override
	public ProductBalanceDTO getViewProductBalanceSummary(long accountId,
			Date balanceDate, String productType, String keyword,
			String productCode, String productName, long locationId,
			long storeId, String storeType, long productCategoryId,
			String groupByClause) {
		// Aggregates over the same filters as getViewProductBalance: a row count, the balance, the
		// customer order quantity, balance minus order quantity, and the wholesale value. Every
		// variant keeps only dispStatus "1", an active or null balance status, and a
		// productMaterialOption of 0 or null.
		String sql = "select count(productId), sum(productBalance), sum(customerOrderQuantity), sum(productBalance - customerOrderQuantity), sum(productBalance*wholesalePrice)"
				+ " from "
				+ ViewProductBalance.class.getSimpleName()
				+ " where accountId=:accountId";
		// Here groupByClause is not grouping text: it is placed inside count(distinct ...), so it
		// must be a column expression such as productId, and the count then covers distinct values
		// of that expression instead of rows.
		if (!StringUtils.isNull(groupByClause)) {
			sql = "select count(distinct " + groupByClause
					+ "), sum(productBalance), sum(customerOrderQuantity), "
					+ "sum(productBalance - customerOrderQuantity), sum(productBalance*wholesalePrice)"
					+ " from " + ViewProductBalance.class.getSimpleName()
					+ " where accountId=:accountId";
		}
		// One keyword parameter is matched as a substring against five text columns at once.
		if (!StringUtils.isNull(keyword)) {
			sql += " and (productCode like :keyword or productName like :keyword or manufactureName like :keyword "
					+ "or unitName like :keyword or categoryName like :keyword)";
		}
		// When both code and name are given, a row passes if either matches; when only one is
		// given, only that one is checked.
		if (!StringUtils.isNull(productCode)
				&& !StringUtils.isNull(productName)) {
			sql += " and (productCode like :productCode or productName like :productName)";
		} else if (!StringUtils.isNull(productCode)) {
			sql += " and productCode like :productCode";
		} else if (!StringUtils.isNull(productName)) {
			sql += " and productName like :productName";
		}

		// Without a product type the query keeps productType "1" or the value bound as
		// materialType, "5"; a given type is matched exactly. Both branches bind productType
		// further down, so the name is always bound.
		if (!StringUtils.isNull(productType)) {
			sql += " and productType =:productType";
		} else {
			sql += " and (productType =:productType or productType =:materialType)";
		}

		if (locationId > 0) {
			sql += " and locationId =:locationId";
		}
		if (storeId > 0) {
			if ("11".equals(storeType)) {
				sql += " and (storeId =:storeId or ((storeId is null) and productType != :materialType))";
			} else {
				sql += " and (storeId =:storeId or ((storeId is null) and productType = :materialType))";
			}
		}
		if (productCategoryId > 0) {
			sql += " and (defaultProductCategoryId =:productCategoryId or (concat(',',treePath,',') LIKE :keywordTreePath))";
		}
		// These conditions are added to every variant of the query; dispStatus is bound to "1"
		// below.
		sql += " and dispStatus =:dispStatus "
				+ " and ((balanceStatus = 1) or (balanceStatus is null)) "
				+ " and ((productMaterialOption = 0) or (productMaterialOption is null)) ";

		Query query = entityManager.createQuery(sql);
		query.setParameter("accountId", accountId);
		if (!StringUtils.isNull(keyword)) {
			query.setParameter("keyword", "%" + keyword + "%");
		}
		if (!StringUtils.isNull(productCode)) {
			query.setParameter("productCode", "%" + productCode + "%");
		}
		if (!StringUtils.isNull(productName)) {
			query.setParameter("productName", "%" + productName + "%");
		}
		if (locationId > 0) {
			query.setParameter("locationId", locationId);
		}
		if (storeId > 0) {
			query.setParameter("storeId", storeId);
			query.setParameter("materialType", "5");
		}
		if (productCategoryId > 0) {
			query.setParameter("productCategoryId", productCategoryId);
			query.setParameter("keywordTreePath", "%," + productCategoryId
					+ ",%");
		}
		if (!StringUtils.isNull(productType)) {
			query.setParameter("productType", productType);
		} else {
			// materialType may also have been bound in the store branch above; both places bind
			// "5", so binding it twice changes nothing.
			query.setParameter("productType", "1");
			query.setParameter("materialType", "5");
		}
		query.setParameter("dispStatus", "1");

		List<Object[]> list = query.getResultList();
		ProductBalanceDTO balance = null;

		// The query has no group by, so it returns one aggregate row; a count of 0 leaves the
		// method returning null rather than a zero-filled summary.
		if ((list != null) && (!list.isEmpty())) {
			int n = list.size();
			for (int i = 0; i < n; i++) {
				Object[] arr = (Object[]) list.get(i);
				if (arr[0] != null) {
					long num = (Long) arr[0];
					if (num > 0) {
						balance = new ProductBalanceDTO();
						balance.setNumOfProductBalance((Long) arr[0]);
						balance.setProductBalance((BigDecimal) arr[1]);
						balance.setProductBalanceInOrder((BigDecimal) arr[2]);
						// The available quantity is subtracted row by row inside the query, and a
						// row with a null order quantity gives a null difference that sum skips.
						// Example: rows (10, 2) and (5, null) give balance 15 but available 8.
						balance.setProductBalanceAvailable((BigDecimal) arr[3]);
						balance.setPortfolioAmount((BigDecimal) arr[4]);
					}
				}
			}
		}
		return balance;
	}

	/**
	 * Gets the view product balances.
	 * 
	 * @param locationId
	 *            the location id
	 * @return the view product balances
	 */
	@SuppressWarnings("unchecked")
	@Override
	public List<ViewProductBalance> getViewProductBalance(long accountId,
			Date balanceDate, String productType, String keyword,
			String productCode, String productName, long locationId,
			long storeId, String storeType, long productCategoryId,
			String groupByClause, String orderClause, int currentPage,
			int itemsPerPage) {
		// get list product balance
		String sql = "select productId, productCode, productName, unitName, sum(productBalance), wholesalePrice, "
				+ "categoryName, price, sum(productBalance*wholesalePrice), locationId, locationName, taxPercent, categoryName, includeTaxPrice, includeTaxOption"
				+

				" from " + ViewProductBalance.class.getSimpleName()
				+ " where accountId=:accountId";
		// Lists view rows with the filters of getViewProductBalanceSummary, selecting 15 columns
		// that include the summed balance and its wholesale value. Unlike in the summary,
		// groupByClause here is appended as real grouping text, followed by an optional order
		// clause and paging.
		if (!StringUtils.isNull(keyword)) {
			sql += " and (productCode like :keyword or productName like :keyword or manufactureName like :keyword "
					+ "or unitName like :keyword or categoryName like :keyword)";
		}
		if (!StringUtils.isNull(productCode)
				&& !StringUtils.isNull(productName)) {
			sql += " and (productCode like :productCode or productName like :productName)";
		} else if (!StringUtils.isNull(productCode)) {
			sql += " and productCode like :productCode";
		} else if (!StringUtils.isNull(productName)) {
			sql += " and productName like :productName";
		}

		if (!StringUtils.isNull(productType)) {
			sql += " and productType =:productType";
		} else {
			sql += " and (productType =:productType or productType =:materialType)";
		}

		if (locationId > 0) {
			sql += " and locationId =:locationId";
		}
		if (storeId > 0) {
			if ("11".equals(storeType)) {
				sql += " and (storeId =:storeId or ((storeId is null) and productType != :materialType))";
			} else {
				sql += " and (storeId =:storeId or ((storeId is null) and productType = :materialType))";
			}
		}
		if (productCategoryId > 0) {
			sql += " and (defaultProductCategoryId =:productCategoryId or (concat(',',treePath,',') LIKE :keywordTreePath))";
		}
		sql += " and dispStatus =:dispStatus "
				+ " and ((balanceStatus = 1) or (balanceStatus is null)) "
				+ " and ((productMaterialOption = 0) or (productMaterialOption is null)) ";

		// Appended after the fixed conditions, so caller text must begin with a space.
		if (!StringUtils.isNull(groupByClause)) {
			sql += groupByClause; // end query with group by
		}
		if (!StringUtils.isNull(orderClause)) {
			sql += orderClause;
		}

		Query query = entityManager.createQuery(sql);
		query.setParameter("accountId", accountId);
		if (!StringUtils.isNull(keyword)) {
			query.setParameter("keyword", "%" + keyword + "%");
		}
		if (!StringUtils.isNull(productCode)) {
			query.setParameter("productCode", "%" + productCode + "%");
		}
		if (!StringUtils.isNull(productName)) {
			query.setParameter("productName", "%" + productName + "%");
		}
		if (locationId > 0) {
			query.setParameter("locationId", locationId);
		}
		if (storeId > 0) {
			query.setParameter("storeId", storeId);
			query.setParameter("materialType", "5");
		}
		if (productCategoryId > 0) {
			query.setParameter("productCategoryId", productCategoryId);
			query.setParameter("keywordTreePath", "%," + productCategoryId
					+ ",%");
		}
		if (!StringUtils.isNull(productType)) {
			query.setParameter("productType", productType);
		} else {
			query.setParameter("productType", "1");
			query.setParameter("materialType", "5");
		}
		query.setParameter("dispStatus", "1");

		// Zero-based paging as in the other list methods; a non-positive itemsPerPage returns all
		// rows.
		if (itemsPerPage > 0) {
			query.setMaxResults(itemsPerPage);
			query.setFirstResult(currentPage * itemsPerPage);
		}

		List<Object[]> list = query.getResultList();
		List<ViewProductBalance> listBalances = new ArrayList<ViewProductBalance>();

		if ((list != null) && (!list.isEmpty())) {
			int n = list.size();
			for (int i = 0; i < n; i++) {
				Object[] arr = (Object[]) list.get(i);
				if (arr[0] != null) {
					ViewProductBalance balance = new ViewProductBalance();

					balance.setProductId((BigInteger) arr[0]);
					balance.setProductCode((String) arr[1]);
					balance.setProductName((String) arr[2]);
					balance.setUnitName((String) arr[3]);
					balance.setProductBalance((BigDecimal) arr[4]);
					balance.setWholesalePrice((BigDecimal) arr[5]);
					balance.setCategoryName((String) arr[6]);
					balance.setPrice((BigDecimal) arr[7]);
					// Index 8 is the group's balance multiplied by wholesale price, stored as the
					// portfolio amount.
					balance.setPortfolioAmount((BigDecimal) arr[8]);
					balance.setLocationId((Long) arr[9]);
					balance.setLocationName((String) arr[10]);
					balance.setTaxPercent((BigDecimal) arr[11]);
					balance.setCategoryName((String) arr[12]);
					balance.setIncludeTaxPrice((BigDecimal) arr[13]);
					balance.setIncludeTaxOption((String) arr[14]);
					listBalances.add(balance);
				}
			}
		}
		return listBalances;
	}

	/**
	 * Counts active balance rows of one store that hold a nonzero quantity, using a native query
	 * on tbl_product_balances. The long ids are concatenated into the SQL text, so no parameters
	 * are bound.
	 */
	@Override
	public long countProductBalanceByStore(long accountId, long storeId) {
		String sql = "select count(product_balance_id) from tbl_product_balances where account_id ="
				+ accountId
				+ " and store_id ="
				+ storeId
				+ " and product_balance != 0 and balance_status = '"
				+ "1" + "'";
		Query query = entityManager.createNativeQuery(sql);
		// The code reads the native count as a BigInteger; a null result gives 0.
		Object count = query.getSingleResult();
		if (count != null) {
			BigInteger c = (BigInteger) count;
			return c.longValue();
		}
		return 0;
	}

	/**
	 * Same count as countProductBalanceByStore, restricted by product_category_id on the balance
	 * rows instead of by store.
	 */
	@Override
	public long countProductBalanceByProductCategory(long accountId,
			long locationId, long productCategoryId) {
		String sql = "select count(product_balance_id) from tbl_product_balances where account_id ="
				+ accountId
				+ " and product_category_id ="
				+ productCategoryId
				+ " and product_balance != 0 and balance_status = '"
				+ "1" + "'";
		Query query = entityManager.createNativeQuery(sql);
		Object count = query.getSingleResult();
		if (count != null) {
			BigInteger c = (BigInteger) count;
			return c.longValue();
		}
		return 0;
	}

	/**
	 * Same count for one product; the BigInteger id is concatenated through its decimal string
	 * form.
	 */
	@Override
	public long countProductBalanceByProduct(long accountId, long locationId,
			BigInteger productId) {
		String sql = "select count(product_balance_id) from tbl_product_balances where account_id ="
				+ accountId
				+ " and product_id ="
				+ productId
				+ " and product_balance != 0 and balance_status = '"
				+ "1" + "'";
		Query query = entityManager.createNativeQuery(sql);
		Object count = query.getSingleResult();
		if (count != null) {
			BigInteger c = (BigInteger) count;
			return c.longValue();
		}
		return 0;
	}

	/**
	 * get product balance
	 * 
	 * @param accountId
	 * @param locationId
	 * @param storeId
	 * @param lstProductId
	 * @return
	 */
	@SuppressWarnings("unchecked")
	@Override
	public List<ProductBalance> getProductBalance(long accountId,
			long locationId, long storeId, List<BigInteger> lstProductId) {
		// Loads whole ProductBalance entities through native SQL mapped onto the entity class.
		// Unlike the single-row getProductBalance, it applies no balance status filter, so rows of
		// every status come back.
		String sql = "select * from tbl_product_balances where account_id=:accountId ";
		if (locationId > 0) {
			sql += " and location_id =:locationId";
		}
		if (storeId > 0) {
			sql += " and store_id =:storeId";
		}
		// Product ids are inlined as an or-chain of literals, as in the location-list paging
		// method: [5, 8] gives " and ((product_id = 5) or(product_id = 8))". A null or empty list
		// leaves the product unrestricted.
		if (lstProductId != null && lstProductId.size() > 0) {
			sql += " and (";
			for (int i = 0; i < lstProductId.size(); i++) {
				if (i < lstProductId.size() - 1) {
					sql += "(product_id = " + lstProductId.get(i) + ") or";
				} else {
					sql += "(product_id = " + lstProductId.get(i) + "))";
				}
			}
		}
		Query query = entityManager.createNativeQuery(sql, ProductBalance.class);
		query.setParameter("accountId", accountId);
		if (locationId > 0) {
			query.setParameter("locationId", locationId);
		}
		if (storeId > 0) {
			query.setParameter("storeId", storeId);
		}
		List<ProductBalance> list = query.getResultList();
		return list;
	}

	/**
	 * Gets the summary current product balance.
	 * 
	 * @param accountId
	 *            the account id
	 * @param locationId
	 *            the location id
	 * @param storeId
	 *            the store id
	 * @param storeType
	 *            the store type
	 * @param productType
	 *            the product type
	 * @param productCategoryId
	 *            the product category id
	 * @param productId
	 *            the product id
	 * @param groupByClause
	 *            the group by clause
	 * @param orderClause
	 *            the order clause
	 * @param currentPage
	 *            the current page
	 * @param itemsPerPage
	 *            the items per page
	 * @return the summary current product balance
	 */
	@SuppressWarnings("unchecked")
	@Override
	public List<ViewProductBalance> getSummaryProductBalance(long accountId,
			long locationId, long storeId, String storeType,
			String productType, long productCategoryId, BigInteger productId,
			String groupByClause, String orderClause, int currentPage,
			int itemsPerPage) {
		// Joins the balance entity with Product through a where-clause join on productId, so only
		// balances with a matching product are counted. It sums quantities and their
		// wholesalePrice and price values, and the caller's groupByClause decides how rows are
		// grouped.
		String sql = "select p.productType, sum(b.productBalance), sum(b.productBalance*p.wholesalePrice), "
				+ "sum(b.productBalance*p.price), b.locationId, b.locationName"
				+ " from "
				+ ProductBalance.class.getSimpleName()
				+ " as b, "
				+ Product.class.getSimpleName()
				+ " as p"
				+ " where (b.productId = p.productId)"
				+ " and b.accountId=:accountId";
		if (locationId > 0) {
			sql += " and b.locationId =:locationId";
		}
		if (storeId > 0) {
			// Same store rule as the view queries, with productType taken from the joined product
			// p.
			if ("11".equals(storeType)) {
				sql += " and (b.storeId =:storeId or ((b.storeId is null) and p.productType != :materialType))";
			} else {
				sql += " and (b.storeId =:storeId or ((b.storeId is null) and p.productType = :materialType))";
			}
		}
		// productId must not be null, because compareTo is called on it. BigInteger.compareTo
		// returns -1, 0 or 1, so == 1 means the id is positive, and passing 0 adds no product
		// condition.
		if (productId.compareTo(new BigInteger("0")) == 1) {
			sql += " and b.productId =:productId";

		}
		// Only the product's direct category is matched; descendants reached through a tree path
		// are not, unlike in the view queries.
		if (productCategoryId > 0) {
			sql += " and p.defaultProductCategoryId =:productCategoryId";
		}
		// Only products with dispStatus "1" are summed; this query has no balanceStatus condition.
		sql += " and p.dispStatus =:dispStatus ";

		if (!StringUtils.isNull(groupByClause)) {
			sql += groupByClause; // end query with group by
		}
		if (!StringUtils.isNull(orderClause)) {
			sql += orderClause;
		}

		Query query = entityManager.createQuery(sql);
		query.setParameter("accountId", accountId);
		if (locationId > 0) {
			query.setParameter("locationId", locationId);
		}
		if (storeId > 0) {
			query.setParameter("storeId", storeId);
			query.setParameter("materialType", "5");
		}
		if (productId.compareTo(new BigInteger("0")) == 1) {
			query.setParameter("productId", productId);
		}
		if (productCategoryId > 0) {
			query.setParameter("productCategoryId", productCategoryId);
		}
		query.setParameter("dispStatus", "1");

		if (itemsPerPage > 0) {
			query.setMaxResults(itemsPerPage);
			query.setFirstResult(currentPage * itemsPerPage);
		}

		List<Object[]> list = query.getResultList();
		List<ViewProductBalance> listBalances = new ArrayList<ViewProductBalance>();

		if ((list != null) && (!list.isEmpty())) {
			int n = list.size();
			for (int i = 0; i < n; i++) {
				Object[] arr = (Object[]) list.get(i);
				if (arr[0] != null) {
					ViewProductBalance balance = new ViewProductBalance();

					balance.setProductType((String) arr[0]);
					balance.setProductBalance((BigDecimal) arr[1]);
					// The wholesale and price fields receive summed stock values, quantity times
					// unit price, not unit prices. Example: 4 units at a wholesale price of 25 put
					// 100 into wholesalePrice.
					balance.setWholesalePrice((BigDecimal) arr[2]);
					balance.setPrice((BigDecimal) arr[3]);
					balance.setLocationId((Long) arr[4]);
					balance.setLocationName((String) arr[5]);
					listBalances.add(balance);
				}
			}
		}
		return listBalances;
	}

	@SuppressWarnings("unchecked")
	@Override
	public List<ProductBalanceDTO> getAuditProductBalance(Long locationId) {

		// Runs the stored procedure pro_audit_003_product_balance for one location and copies its
		// rows into ProductBalanceDTO objects by position.
		Query query = entityManager
				.createNativeQuery("call pro_audit_003_product_balance(:locationId)");
		query.setParameter("locationId", locationId);

		List<Object[]> list = query.getResultList();
		List<ProductBalanceDTO> listResults = new ArrayList<ProductBalanceDTO>();
		if (list != null && !list.isEmpty()) {
			int n = list.size();
			for (int i = 0; i < n; i++) {
				Object[] arr = (Object[]) list.get(i);
				// Rows lacking a product id or a product code are dropped.
				if (arr[0] != null && arr[1] != null) {
					ProductBalanceDTO dto = new ProductBalanceDTO();

					dto.setProductId((BigInteger) arr[0]);
					dto.setProductCode((String) arr[1]);
					dto.setProductName((String) arr[2]);
					// The store id may be null and is then left unset. The location id (index 5)
					// and the balance id (index 9) are converted without a null test, so the
					// procedure must return them for every kept row.
					if (arr[3] != null) {
						dto.setStoreId(((BigInteger) arr[3]).longValue());
					}
					dto.setStoreName((String) arr[4]);
					dto.setLocationId(((BigInteger) arr[5]).longValue());
					dto.setLocationName((String) arr[6]);
					dto.setPortfolioAmount((BigDecimal) arr[7]);
					dto.setProductBalance((BigDecimal) arr[8]);
					dto.setProductBalanceId(((BigInteger) arr[9]).longValue());
					listResults.add(dto);
				}
			}
		}
		return listResults;
	}

	@Override
	public void auditProductBalance(Long locationId, List<Long> listStoreId,
			List<BigInteger> listProductId, List<BigDecimal> listProductBalance) {

		// Index i of the three lists describes one change, so listStoreId and listProductBalance
		// must be at least as long as listProductId. Each step is a bulk JPQL update that adds the
		// amount to the stored balance; for example, a balance of 12 with amount -3 becomes 9. A
		// null or empty product list does nothing.
		if (listProductId != null && listProductId.size() > 0) {
			for (int i = 0; i < listProductId.size(); i++) {
				Long storeId = listStoreId.get(i);
				BigInteger productId = listProductId.get(i);
				BigDecimal amount = listProductBalance.get(i);
				// Bulk updates go straight to the database and do not refresh ProductBalance
				// entities already loaded in the persistence context, which keep their old
				// balance. A null store id matches no row, since = with null is never true.
				String sql = "update " + ProductBalance.class.getSimpleName()
						+ " set productBalance = productBalance + :amount "
						+ "where locationId = :locationId and storeId = :storeId and productId =:productId";
				Query query = entityManager.createQuery(sql);
				query.setParameter("amount", amount);
				query.setParameter("locationId", locationId);
				query.setParameter("storeId", storeId);
				query.setParameter("productId", productId);
				query.executeUpdate();
			}

			// Flushed once after all updates, and only when there was something to update.
			entityManager.flush();
		}

	}

	@SuppressWarnings("unchecked")
	@Override
	public List<ViewProductBalance> getViewProductBalance(
			BigInteger productId, long accountId, Date balanceDate,
			String productType, String keyword, String productCode,
			String productName, long locationId, long storeId,
			String storeType, long productCategoryId, String groupByClause,
			String orderClause, int currentPage, int itemsPerPage) {
		// get list product balance
		String sql = "select productId, productCode, productName, unitName, sum(productBalance), wholesalePrice, "
				+ "categoryName, price, sum(productBalance*wholesalePrice), locationId, locationName, taxPercent, categoryName, includeTaxPrice, "
				+ "includeTaxOption, sum(customerOrderQuantity)"
				+ " from "
				+ ViewProductBalance.class.getSimpleName()
				+ " where accountId=:accountId";
		// Same query as the other getViewProductBalance, with an extra product id filter and a
		// sixteenth column, the summed customer order quantity.
		if (!StringUtils.isNull(keyword)) {
			sql += " and (productCode like :keyword or productName like :keyword or manufactureName like :keyword "
					+ "or unitName like :keyword or categoryName like :keyword)";
		}
		if (!StringUtils.isNull(productCode)
				&& !StringUtils.isNull(productName)) {
			sql += " and (productCode like :productCode or productName like :productName)";
		} else if (!StringUtils.isNull(productCode)) {
			sql += " and productCode like :productCode";
		} else if (!StringUtils.isNull(productName)) {
			sql += " and productName like :productName";
		}

		if (!StringUtils.isNull(productType)) {
			sql += " and productType =:productType";
		} else {
			sql += " and (productType =:productType or productType =:materialType)";
		}

		if (locationId > 0) {
			sql += " and locationId =:locationId";
		}
		if (storeId > 0) {
			if ("11".equals(storeType)) {
				sql += " and (storeId =:storeId or ((storeId is null) and productType != :materialType))";
			} else {
				sql += " and (storeId =:storeId or ((storeId is null) and productType = :materialType))";
			}
		}
		if (productCategoryId > 0) {
			sql += " and (defaultProductCategoryId =:productCategoryId or (concat(',',treePath,',') LIKE :keywordTreePath))";
		}
		// As in getSummaryProductBalance, productId must not be null, and 0 adds no product
		// condition.
		if (productId.compareTo(new BigInteger("0")) == 1) {
			sql += " and productId =:productId";
		}
		sql += " and dispStatus =:dispStatus "
				+ " and ((balanceStatus = 1) or (balanceStatus is null)) "
				+ " and ((productMaterialOption = 0) or (productMaterialOption is null)) ";

		if (!StringUtils.isNull(groupByClause)) {
			sql += groupByClause; // end query with group by
		}
		if (!StringUtils.isNull(orderClause)) {
			sql += orderClause;
		}

		Query query = entityManager.createQuery(sql);
		query.setParameter("accountId", accountId);
		if (!StringUtils.isNull(keyword)) {
			query.setParameter("keyword", "%" + keyword + "%");
		}
		if (productId.compareTo(new BigInteger("0")) == 1) {
			query.setParameter("productId", productId);
		}
		if (!StringUtils.isNull(productCode)) {
			query.setParameter("productCode", "%" + productCode + "%");
		}
		if (!StringUtils.isNull(productName)) {
			query.setParameter("productName", "%" + productName + "%");
		}
		if (locationId > 0) {
			query.setParameter("locationId", locationId);
		}
		if (storeId > 0) {
			query.setParameter("storeId", storeId);
			query.setParameter("materialType", "5");
		}
		if (productCategoryId > 0) {
			query.setParameter("productCategoryId", productCategoryId);
			query.setParameter("keywordTreePath", "%," + productCategoryId
					+ ",%");
		}
		if (!StringUtils.isNull(productType)) {
			query.setParameter("productType", productType);
		} else {
			query.setParameter("productType", "1");
			query.setParameter("materialType", "5");
		}
		query.setParameter("dispStatus", "1");

		if (itemsPerPage > 0) {
			query.setMaxResults(itemsPerPage);
			query.setFirstResult(currentPage * itemsPerPage);
		}

		List<Object[]> list = query.getResultList();
		List<ViewProductBalance> listBalances = new ArrayList<ViewProductBalance>();

		if ((list != null) && (!list.isEmpty())) {
			int n = list.size();
			for (int i = 0; i < n; i++) {
				Object[] arr = (Object[]) list.get(i);
				if (arr[0] != null) {
					ViewProductBalance balance = new ViewProductBalance();

					balance.setProductId((BigInteger) arr[0]);
					balance.setProductCode((String) arr[1]);
					balance.setProductName((String) arr[2]);
					balance.setUnitName((String) arr[3]);
					balance.setProductBalance((BigDecimal) arr[4]);
					balance.setWholesalePrice((BigDecimal) arr[5]);
					balance.setCategoryName((String) arr[6]);
					balance.setPrice((BigDecimal) arr[7]);
					balance.setPortfolioAmount((BigDecimal) arr[8]);
					balance.setLocationId((Long) arr[9]);
					balance.setLocationName((String) arr[10]);
					balance.setTaxPercent((BigDecimal) arr[11]);
					balance.setCategoryName((String) arr[12]);
					balance.setIncludeTaxPrice((BigDecimal) arr[13]);
					balance.setIncludeTaxOption((String) arr[14]);
					// Index 15 is the group's summed customer order quantity.
					balance.setCustomerOrderQuantity((BigDecimal) arr[15]);
					listBalances.add(balance);
				}
			}
		}
		return listBalances;
	}

	@SuppressWarnings("unchecked")
	@Override
	public List<Product> getAllProductByLocation(long accountId,
			long locationId, String productType, String dispStatus) {
		// Returns the account's products at one location whose productType differs from the given
		// type and whose dispStatus equals the given one. Both strings are always bound, so a null
		// argument makes that comparison never true and no product is returned.
		String sql = "from " + Product.class.getSimpleName()
				+ " where accountId=:accountId and locationId=:locationId "
				+ "and productType !=:productType and dispStatus =:dispStatus";
		Query query = entityManager.createQuery(sql, Product.class);
		query.setParameter("accountId", accountId);
		query.setParameter("locationId", locationId);
		query.setParameter("productType", productType);
		query.setParameter("dispStatus", dispStatus);
		return query.getResultList();
	}

	@SuppressWarnings("unchecked")
	@Override
	public ProductBalance getProductBalanceAvailable(long accountId,
			long locationId, long storeId, BigInteger productId) {
		// Works out the quantity available: the balance, less open customer orders when the
		// account's SP_INVENTORY_PRODUCT_BALANCE_SUBTRACT_ORDER parameter is "1". The parameter
		// rows are ordered by paramId descending, so the row with the highest paramId decides. A
		// positive locationId narrows only this parameter lookup.
		boolean isOrderQuantityMonitoring = false;
		String sql = "from " + SystemParam.class.getSimpleName()
				+ " where accountId =:accountId and paramName =:paramName";
		if (locationId > 0) {
			sql += " and locationId =:locationId";
		}
		sql += " order by paramId desc";
		Query query = entityManager.createQuery(sql);
		query.setParameter("accountId", accountId);
		if (locationId > 0) {
			query.setParameter("locationId", locationId);
		}

		query.setParameter("paramName",
				"SP_INVENTORY_PRODUCT_BALANCE_SUBTRACT_ORDER");
		List<SystemParam> listParam = query.getResultList();
		if (listParam != null && listParam.size() > 0) {
			String paramVal = listParam.get(0).getParamValue();
			if ("1".equals(paramVal)) {
				isOrderQuantityMonitoring = true;
			}
		}

		// The balance itself is found by account, store, product and active status, the same
		// lookup as the first getProductBalance.
		Map<Criteria, Object> parameters = new HashMap<Criteria, Object>();
		parameters.put(new Criteria("accountId", "="), accountId);
		parameters.put(new Criteria("storeId", "="), storeId);
		parameters.put(new Criteria("productId", "="), productId);
		parameters.put(new Criteria("balanceStatus", "="), "1");
		List<ProductBalance> list = getAllObject(ProductBalance.class,
				parameters);
		ProductBalance productBalance = null;
		if (list != null && !list.isEmpty()) {
			ProductBalance temp = list.get(0);
			// A new ProductBalance holding only the computed balance is returned, and the loaded
			// row is left unchanged. Example with subtraction on: balance 20 and order quantity 5
			// give 15. An order quantity of 0 or null, or subtraction off, gives 20.
			productBalance = new ProductBalance();
			if (isOrderQuantityMonitoring // cau hinh kho tru so luong dat hang
					&& temp.getProductBalance() != null // ton kho khong null
					&& temp.getCustomerOrderQuantity() != null // so luong dat
																// hang khong
																// null
					&& BigDecimal.ZERO.compareTo(temp
							.getCustomerOrderQuantity()) == -1) { // dat hang >
																	// 0
				productBalance.setProductBalance(temp.getProductBalance()
						.subtract(temp.getCustomerOrderQuantity()));
			} else {
				productBalance.setProductBalance(temp.getProductBalance());
			}
		}
		// Null when no active balance row exists.
		return productBalance;
	}

	@SuppressWarnings("unchecked")
	@Override
	public List<ProductBalanceDTO> getAuditProductBalanceInOrder(Long locationId) {
		// Pairs every balance row of a location with the lines of orders whose disp_status is 2,
		// keeping only lines with disp_status 0 to 5 that match on product and store. The left
		// joins keep balances with no such lines, whose sum is then null. Grouping by product and
		// store puts the stored customer_order_quantity beside the summed base_quantity.
		String sql = "SELECT b.store_id, b.store_name, b.location_id, b.location_name, b.product_id, b.product_code, "
				+ "b.product_name, b.customer_order_quantity, sum(od.base_quantity) AS sum_order, b.product_balance_id "
				+ "FROM tbl_product_balances b LEFT JOIN  (tbl_orders o LEFT JOIN tbl_order_details od "
				+ "on (o.order_id = od.order_id and o.disp_status = 2 AND od.disp_status IN (0, 1, 2, 3, 4, 5))) ON "
				+ "(od.product_id = b.product_id AND od.store_id = b.store_id) "
				+ "WHERE b.location_id =:locationId "
				+ "GROUP BY b.product_id, b.store_id";

		Query query = entityManager.createNativeQuery(sql);
		query.setParameter("locationId", locationId);

		List<Object[]> list = query.getResultList();
		List<ProductBalanceDTO> listResults = new ArrayList<ProductBalanceDTO>();
		if (list != null && !list.isEmpty()) {
			int n = list.size();
			for (Object b : list) {
				Object[] arr = (Object[]) b;
				// compare the stored order quantity with the sum of the
				// order lines
				double balanceInOrder = arr[7] != null ? ((BigDecimal) arr[7])
						.doubleValue() : 0d;
				double sumProductInOrder = arr[8] != null ? ((BigDecimal) arr[8])
						.doubleValue() : 0d;
				// Comparing as doubles treats 1.0 and 1.00 as equal, which BigDecimal.equals would
				// not. Nulls count as 0, so a null stored quantity with no order lines is not
				// reported. Example: a stored 8 against lines of 5 and 2 (sum 7) is reported.
				if (balanceInOrder != sumProductInOrder) {
					ProductBalanceDTO dto = new ProductBalanceDTO();
					dto.setStoreId(((BigInteger) arr[0]).longValue());
					dto.setStoreName((String) arr[1]);
					dto.setLocationId(((BigInteger) arr[2]).longValue());
					dto.setLocationName((String) arr[3]);
					dto.setProductId((BigInteger) arr[4]);
					dto.setProductCode((String) arr[5]);
					dto.setProductName((String) arr[6]);

					// Nulls become ZERO in the DTO, so auditProductBalanceInOrder always has a
					// number to write.
					dto.setProductBalanceInOrder(arr[7] != null ? (BigDecimal) arr[7]
							: BigDecimal.ZERO);
					dto.setSumProductInOrder(arr[8] != null ? (BigDecimal) arr[8]
							: BigDecimal.ZERO);
					dto.setProductBalanceId(((BigInteger) arr[9]).longValue());
					listResults.add(dto);

				}
			}
		}
		return listResults;
	}

	@Override
	public void auditProductBalanceInOrder(
			List<ProductBalanceDTO> listProductBalanceDTO) {

		// Writes each DTO's sumProductInOrder into customer_order_quantity of the balance row
		// named by its productBalanceId, one native update per DTO. The list must not be null,
		// since isEmpty is called on it. Values are concatenated into the SQL; for example, a DTO
		// with sum 7 and balance id 31 produces "SET customer_order_quantity = 7 WHERE
		// product_balance_id = 31".
		if (!listProductBalanceDTO.isEmpty()) {
			for (ProductBalanceDTO p : listProductBalanceDTO) {
				String sql = "";
				sql = " UPDATE tbl_product_balances "
						+ "SET customer_order_quantity = "
						+ p.getSumProductInOrder() + " "
						+ "WHERE product_balance_id = "
						+ p.getProductBalanceId() + " ;";
				Query query = entityManager.createNativeQuery(sql);
				query.executeUpdate();
			}
		}
		// Flushed even when the list was empty.
		entityManager.flush();

	}

	/** Adds an amount to a sum; a null stands for no amount. */
	private static BigDecimal addAmount(BigDecimal sum, BigDecimal amount) {
		// Examples: (null, 4) gives 4, (6, null) gives 6, (null, null) gives null and (6, 4) gives
		// 10, so a running total stays null until the first real amount arrives.
		if (sum == null) {
			return amount;
		}
		return (amount == null) ? sum : sum.add(amount);
	}
}
