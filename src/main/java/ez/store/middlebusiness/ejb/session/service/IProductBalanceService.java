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

	/**
	 * The parameter named StoreId is the store id.
	 */
	public List<ViewProductBalance> getAllViewProductBalance(long locationId, long storeId);

	/**
	 * Balances flagged for notification. includeLinkedProduct is passed as a String flag, not a
	 * boolean.
	 */
	public List<ViewProductBalance> getNotifyProductBalance(final long accountId,
			String keyword, final long locationId, final long storeId,
			final String storeType, final String productType,
			final long productCategoryId, final long manufactureId,
			final long productUnitId, String dispStatus,String groupByClause,
			final String orderClause,
			final int currentPage,final int itemsPerPage);
	
	/**
	 * Unpaged current balance. orderBy sets the sort order.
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
	 * Count counterpart of getCurrentProductBalance; it takes no locationId, includeLinkedProduct
	 * or channel.
	 */
	public long countCurrentProductBalance(final long accountId,String keyword, 
			final long locationId, final long storeId, 
			final String storeType, 
			final String productType, final long productCategoryId, final long manufactureId, final long productUnitId, final String dispStatus);
	
	/**
	 * firstResult is the row offset and maxResults the page size.
	 */
	public List<ViewProductBalance> getCurrentProductBalancePaging(final long accountId,String keyword, 
			final long locationId, final long storeId, 
			final String storeType, 
			final String productType, final long productCategoryId, final long taxCategoryId, final long manufactureId, final long productUnitId,
			final String dispStatus,final String groupByClause,final String orderClause,
			final int currentPage,final int itemsPerPage);
	
	/**
	 * Adds userId and an includeZeroBalance String flag to the filters.
	 */
	public List<ViewProductBalance> getCurrentProductBalancePagingByLocations(final long accountId,String keyword,
			List<Long> locationId, 
			final long storeId, final String storeType, 
			final String productType, final long productCategoryId, 
			final long taxCategoryId, final long manufactureId, final long productUnitId, final String dispStatus,
			final String groupByClause,final String orderClause,
			final int currentPage,final int itemsPerPage,final long ignoreLocationId,final String categoryName);
	
	/**
	 * Overload that differs by the List of location ids in place of locationCategoryId and
	 * locationId.
	 */
	public List<ViewProductBalance> getCurrentProductBalancePaging(final long accountId,String keyword,List<Long> listLocationIds, 
			final long storeId, final String storeType, 
			final String productType, final long productCategoryId, final long manufactureId,
			final long productUnitId,final String dispStatus,final String groupByClause,final String orderClause,
			final int currentPage,final int itemsPerPage);
	
	/**
	 * productCategoryId is a String here, while other methods take a long.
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
	 * Balance view as of fromDate, grouped by group and paged.
	 */
	public List<ViewProductBalance> getViewProductBalance(final long accountId,final Date balanceDate, final String productType,
			final String keyword, final String productCode, final String productName,
			final long locationId, final long storeId, final String storeType, final long productCategoryId, final String groupByClause,
			final String orderClause,final int currentPage, final int itemsPerPage);

	public long countProductBalanceByStore(final long accountId,final long storeId);
	
	public long countProductBalanceByProductCategory(final long accountId,final long locationId, final long productCategoryId);
	
	public long countProductBalanceByProduct(final long accountId,final long locationId,final BigInteger productId);
	
	/**
	 * Batch lookup for the listed product ids within one category.
	 */
	public List<ProductBalance> getProductBalance(final long accountId,final long locationId,final long storeId,final List<BigInteger> lstProductId);

	/**
	 * unitId is a BigInteger here, unlike the long unitId in the other methods.
	 */
	public List<ViewProductBalance> getSummaryProductBalance(final long accountId, final long locationId, final long storeId, final String storeType,
			final String productType, final long productCategoryId, final BigInteger productId, final String groupByClause,final String orderClause,
			final int currentPage,final int itemsPerPage);
	
	public List<ProductBalanceDTO> getAuditProductBalance(final Long locationId);
	
	/**
	 * The three lists are parallel: the entry at each index gives one location, product and
	 * quantity, so they must be the same length and in the same order.
	 */
	public void auditProductBalance(final Long locationId, final List<Long> listStoreId, final List<BigInteger> listProductId, final List<BigDecimal> listProductBalance);
	
	public List<ProductBalanceDTO> getAuditProductBalanceInOrder(final Long locationId);
	
	/**
	 * Takes the DTOs returned by getAuditProductBalanceInOrder.
	 */
	public void auditProductBalanceInOrder(final List<ProductBalanceDTO> listProductBalanceDTO);
	
	/**
	 * Overload that takes a BigInteger storeId plus a locationId.
	 */
	public List<ViewProductBalance> getViewProductBalance(final BigInteger productId, final long accountId, final Date balanceDate, final String productType,
			final String keyword, final String productCode, final String productName,
			final long locationId, final long storeId, final String storeType, final long productCategoryId, final String groupByClause,
			final String orderClause,final int currentPage, final int itemsPerPage);
	
	public List<Product> getAllProductByLocation(long accountId, long locationId,String productType, String dispStatus);
	
	/**
	 * Available balance for one product within a category.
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
