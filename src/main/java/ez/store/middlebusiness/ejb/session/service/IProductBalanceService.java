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

	public ProductBalance getProductBalance(long storeId, long locationId, BigInteger productId);

	/**
	 * The parameter named StoreId is the store id.
	 */
	public List<ViewProductBalance> getAllViewProductBalance(long StoreId, long locationId);

	/**
	 * Balances flagged for notification. includeLinkedProduct is passed as a String flag, not a
	 * boolean.
	 */
	public List<ViewProductBalance> getNotifyProductBalance(final long StoreId,
			String userName, final long productCategoryId, final long brandId,
			final String productCode, final String productName,
			final long supplierId, final long unitId,
			final long locationCategoryId, String sortOrder,String includeLinkedProduct,
			final String channel,
			final int startPosition,final int maxResult);
	
	/**
	 * Unpaged current balance. orderBy sets the sort order.
	 */
	public List<ViewProductBalance> getCurrentProductBalance(final long StoreId,String userName, 
			final long productCategoryId, final long locationCategoryId, 
			final String productCode, 
			final String productName, final long brandId, final long supplierId, final long unitId, final long locationId,
			final String orderBy,final String includeLinkedProduct,final String channel);

	/**
	 * Count across several locations, for the paged ByLocations list.
	 */
	public long countCurrentProductBalanceByLocations(final long StoreId,String userName,
			List<Long> locationIds,
			final long productCategoryId, final String productCode,
			final String productName, final long supplierId, final long unitId,
			final long routeId, final String orderBy, final long brandId,
			final String includeLinkedProduct,final String channel);
	
	/**
	 * Count counterpart of getCurrentProductBalance; it takes no locationId, includeLinkedProduct
	 * or channel.
	 */
	public long countCurrentProductBalance(final long storeId,String userName, 
			final long productCategoryId, final long locationCategoryId, 
			final String productCode, 
			final String productName, final long brandId, final long supplierId, final long unitId, final String sortOrder);
	
	/**
	 * firstResult is the row offset and maxResults the page size.
	 */
	public List<ViewProductBalance> getCurrentProductBalancePaging(final long StoreId,String userName, 
			final long productCategoryId, final long locationCategoryId, 
			final String productCode, 
			final String productName, final long brandId, final long supplierId, final long unitId, final long locationId,
			final String orderBy,final String includeLinkedProduct,final String channel,
			final int firstResult,final int maxResults);
	
	/**
	 * Adds userId and an includeZeroBalance String flag to the filters.
	 */
	public List<ViewProductBalance> getCurrentProductBalancePagingByLocations(final long StoreId,String userName,
			List<Long> locationIds, 
			final long productCategoryId, final String productCode, 
			final String productName, final long locationCategoryId, 
			final long brandId, final long supplierId, final long unitId, final String orderBy,
			final String includeLinkedProduct,final String channel,
			final int firstResult,final int maxResults,final long userId,final String includeZeroBalance);
	
	/**
	 * Overload that differs by the List of location ids in place of locationCategoryId and
	 * locationId.
	 */
	public List<ViewProductBalance> getCurrentProductBalancePaging(final long storeId,String userName,List<Long> locationIds, 
			final long productCategoryId, final String productCode, 
			final String productName, final long brandId, final long supplierId,
			final long unitId,final String orderBy,final String includeLinkedProduct,final String channel,
			final int startPosition,final int maxResult);
	
	/**
	 * productCategoryId is a String here, while other methods take a long.
	 */
	public ProductBalanceDTO getViewProductBalanceSummary(final long storeId,final Date fromDate, String userName,
			final String productCode, final String productName, final String group,
			final long supplierId, final long productUnitId, final String productCategoryId, final long brandId,final String channel);
	
	public ProductBalanceDTO getCurrentProductBalanceSummary(final long storeId,String userName, 
			final long productCategoryId, final long locationCategoryId, 
			final String productCode, 
			final String productName, final long brandId, final long supplierId, final long unitId, final long locationId,
			final String orderBy,final String includeLinkedProduct);
	
	/**
	 * Balance view as of fromDate, grouped by group and paged.
	 */
	public List<ViewProductBalance> getViewProductBalance(final long storeId,final Date fromDate, final String userName,
			final String productCode, final String productName, final String group,
			final long supplierId, final long productUnitId, final String productCategoryId, final long brandId, final String channel,
			final String includeLinkedProduct,final int firstResult, final int maxResult);

	public long countProductBalanceByStore(final long storeId,final long locationId);
	
	public long countProductBalanceByProductCategory(final long storeId,final long locationId, final long productCategoryId);
	
	public long countProductBalanceByProduct(final long storeId,final long locationId,final BigInteger productId);
	
	/**
	 * Batch lookup for the listed product ids within one category.
	 */
	public List<ProductBalance> getProductBalance(final long storeId,final long locationId,final long productCategoryId,final List<BigInteger> productIds);

	/**
	 * unitId is a BigInteger here, unlike the long unitId in the other methods.
	 */
	public List<ViewProductBalance> getSummaryProductBalance(final long storeId, final long locationId, final long categoryId, final String productCode,
			final String productName, final long supplierId, final BigInteger unitId, final String orderBy,final String group,
			final int startPosition,final int maxResult);
	
	public List<ProductBalanceDTO> getAuditProductBalance(final Long storeId);
	
	/**
	 * The three lists are parallel: the entry at each index gives one location, product and
	 * quantity, so they must be the same length and in the same order.
	 */
	public void auditProductBalance(final Long storeId, final List<Long> locationIds, final List<BigInteger> productIds, final List<BigDecimal> quantities);
	
	public List<ProductBalanceDTO> getAuditProductBalanceInOrder(final Long storeId);
	
	/**
	 * Takes the DTOs returned by getAuditProductBalanceInOrder.
	 */
	public void auditProductBalanceInOrder(final List<ProductBalanceDTO> productBalances);
	
	/**
	 * Overload that takes a BigInteger storeId plus a locationId.
	 */
	public List<ViewProductBalance> getViewProductBalance(final BigInteger storeId, final long locationId, final Date fromDate, final String userName,
			final String productCode, final String productName, final String group,
			final long supplierId, final long productUnitId, final String productCategoryId, final long brandId, final String channel,
			final String includeLinkedProduct,final int startPosition, final int maxResult);
	
	public List<Product> getAllProductByLocation(long storeId, long locationId,String productCode, String productName);
	
	/**
	 * Available balance for one product within a category.
	 */
	public ProductBalance getProductBalanceAvailable(long storeId, long locationId,long productCategoryId, BigInteger productId);

	/**
	 * Same signature as the non-native paged method; the Native name marks a separate
	 * implementation.
	 */
	public List<ViewProductBalance> getCurrentProductBalancePagingNative(final long StoreId,String userName, 
			final long productCategoryId, final long locationCategoryId, 
			final String productCode, 
			final String productName, final long brandId, final long supplierId, final long unitId, final long locationId,
			final String orderBy,final String includeLinkedProduct,final String channel,
			final int firstResult,final int maxResults);
}
