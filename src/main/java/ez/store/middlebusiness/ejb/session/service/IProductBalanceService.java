package ez.store.middlebusiness.ejb.session.service;

import ez.store.middlebusiness.dto.ProductBalanceDTO;
import ez.store.middlebusiness.ejb.entity.Product;
import ez.store.middlebusiness.ejb.entity.ProductBalance;
import ez.store.middlebusiness.ejb.entity.vo.ViewProductBalance;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.Date;
import java.util.List;

/**
 * Stock balances per store, location and product. Ids are primitive longs, so a filter that is not
 * set must be given as a value, not null.
 */
public interface IProductBalanceService extends IBaseMiddleService {

	public ProductBalance getProductBalance(long accountId, long storeId, BigInteger productId);

	public List<ViewProductBalance> getAllViewProductBalance(long locationId, long storeId);

	/**
	 * Balances flagged for notification, outside their min or max stock. dispStatus is passed as a
	 * String.
	 */
	public List<ViewProductBalance> getNotifyProductBalance(final long accountId,
			String keyword, final long locationId, final long storeId,
			final String storeType, final String productType,
			final long productCategoryId, final long manufactureId,
			final long productUnitId, String dispStatus,String groupByClause,
			final String orderClause,
			final int currentPage,final int itemsPerPage);
	
	/**
	 * Unpaged current balance. orderClause sets the sort order.
	 */
	public List<ViewProductBalance> getCurrentProductBalance(final long accountId,String keyword, 
			final long locationId, final long storeId, 
			final String storeType, 
			final String productType, final long productCategoryId, final long taxCategoryId, final long manufactureId, final long productUnitId,
			final String dispStatus,final String groupByClause,final String orderClause);

	/**
	 * Count across several locations, for the paged ByLocations list.
	 */
	public long countCurrentProductBalanceByLocations(final long accountId,String keyword,
			List<Long> locationId,
			final long storeId, final String storeType,
			final String productType, final long productCategoryId, final long manufactureId,
			final long productUnitId, final String dispStatus, final long ignoreLocationId,
			final String groupByClause,final String categoryName);
	
	/**
	 * Count counterpart of getCurrentProductBalance; it takes no taxCategoryId, groupByClause
	 * or orderClause.
	 */
	public long countCurrentProductBalance(final long accountId,String keyword, 
			final long locationId, final long storeId, 
			final String storeType, 
			final String productType, final long productCategoryId, final long manufactureId, final long productUnitId, final String dispStatus);
	
	/**
	 * currentPage is the page index (times itemsPerPage) and itemsPerPage the page size.
	 */
	public List<ViewProductBalance> getCurrentProductBalancePaging(final long accountId,String keyword, 
			final long locationId, final long storeId, 
			final String storeType, 
			final String productType, final long productCategoryId, final long taxCategoryId, final long manufactureId, final long productUnitId,
			final String dispStatus,final String groupByClause,final String orderClause,
			final int currentPage,final int itemsPerPage);
	
	/**
	 * Adds ignoreLocationId and a categoryName String to the filters.
	 */
	public List<ViewProductBalance> getCurrentProductBalancePagingByLocations(final long accountId,String keyword,
			List<Long> locationId, 
			final long storeId, final String storeType, 
			final String productType, final long productCategoryId, 
			final long taxCategoryId, final long manufactureId, final long productUnitId, final String dispStatus,
			final String groupByClause,final String orderClause,
			final int currentPage,final int itemsPerPage,final long ignoreLocationId,final String categoryName);
	
	/**
	 * Overload that differs by the List of location ids in place of locationId, and has no
	 * taxCategoryId.
	 */
	public List<ViewProductBalance> getCurrentProductBalancePaging(final long accountId,String keyword,List<Long> listLocationIds, 
			final long storeId, final String storeType, 
			final String productType, final long productCategoryId, final long manufactureId,
			final long productUnitId,final String dispStatus,final String groupByClause,final String orderClause,
			final int currentPage,final int itemsPerPage);
	
	/**
	 * balanceDate is taken but not applied; the summary is of current balances.
	 */
	public ProductBalanceDTO getViewProductBalanceSummary(final long accountId,final Date balanceDate, String productType,
			final String keyword, final String productCode, final String productName,
			final long locationId, final long storeId, final String storeType, final long productCategoryId,final String groupByClause);
	
	public ProductBalanceDTO getCurrentProductBalanceSummary(final long accountId,String keyword, 
			final long locationId, final long storeId, 
			final String storeType, 
			final String productType, final long productCategoryId, final long taxCategoryId, final long manufactureId, final long productUnitId,
			final String dispStatus,final String groupByClause);
	
	/**
	 * Balance view grouped by groupByClause and paged; balanceDate is not applied.
	 */
	public List<ViewProductBalance> getViewProductBalance(final long accountId,final Date balanceDate, final String productType,
			final String keyword, final String productCode, final String productName,
			final long locationId, final long storeId, final String storeType, final long productCategoryId, final String groupByClause,
			final String orderClause,final int currentPage, final int itemsPerPage);

	public long countProductBalanceByStore(final long accountId,final long storeId);
	
	public long countProductBalanceByProductCategory(final long accountId,final long locationId, final long productCategoryId);
	
	public long countProductBalanceByProduct(final long accountId,final long locationId,final BigInteger productId);
	
	/**
	 * Batch lookup for the listed product ids within one location and store.
	 */
	public List<ProductBalance> getProductBalance(final long accountId,final long locationId,final long storeId,final List<BigInteger> lstProductId);

	/**
	 * productId is a BigInteger and must not be null; only a value above 0 filters.
	 */
	public List<ViewProductBalance> getSummaryProductBalance(final long accountId, final long locationId, final long storeId, final String storeType,
			final String productType, final long productCategoryId, final BigInteger productId, final String groupByClause,final String orderClause,
			final int currentPage,final int itemsPerPage);
	
	public List<ProductBalanceDTO> getAuditProductBalance(final Long locationId);
	
	/**
	 * The three lists are parallel: the entry at each index gives one store, product and
	 * quantity, so they must be the same length and in the same order.
	 */
	public void auditProductBalance(final Long locationId, final List<Long> listStoreId, final List<BigInteger> listProductId, final List<BigDecimal> listProductBalance);
	
	public List<ProductBalanceDTO> getAuditProductBalanceInOrder(final Long locationId);
	
	/**
	 * Takes the DTOs returned by getAuditProductBalanceInOrder.
	 */
	public void auditProductBalanceInOrder(final List<ProductBalanceDTO> listProductBalanceDTO);
	
	/**
	 * Overload that takes a BigInteger productId first, to narrow to one product.
	 */
	public List<ViewProductBalance> getViewProductBalance(final BigInteger productId, final long accountId, final Date balanceDate, final String productType,
			final String keyword, final String productCode, final String productName,
			final long locationId, final long storeId, final String storeType, final long productCategoryId, final String groupByClause,
			final String orderClause,final int currentPage, final int itemsPerPage);
	
	public List<Product> getAllProductByLocation(long accountId, long locationId,String productType, String dispStatus);
	
	/**
	 * Available balance for one product within a store.
	 */
	public ProductBalance getProductBalanceAvailable(long accountId, long locationId,long storeId, BigInteger productId);

	/**
	 * Same signature as the non-native paged method; the Native name marks a separate
	 * implementation.
	 */
	public List<ViewProductBalance> getCurrentProductBalancePagingNative(final long accountId,String keyword, 
			final long locationId, final long storeId, 
			final String storeType, 
			final String productType, final long productCategoryId, final long taxCategoryId, final long manufactureId, final long productUnitId,
			final String dispStatus,final String groupByClause,final String orderClause,
			final int currentPage,final int itemsPerPage);
}
