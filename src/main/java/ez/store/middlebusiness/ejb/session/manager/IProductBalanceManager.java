package ez.store.middlebusiness.ejb.session.manager;

import ez.store.middlebusiness.dto.ProductBalanceDTO;
import ez.store.middlebusiness.ejb.entity.Product;
import ez.store.middlebusiness.ejb.entity.ProductBalance;
import ez.store.middlebusiness.ejb.entity.vo.ViewProductBalance;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.Date;
import java.util.List;

/**
 * Manager contract for product stock balances, with current, summary and audit views.
 */
public interface IProductBalanceManager extends IBaseMiddleManager {
    ProductBalance getProductBalance(long accountId, long storeId, BigInteger productId);

    List<ViewProductBalance> getAllViewProductBalance(long locationId, long storeId);

    /**
     * Paged list of balances to notify about, filtered and ordered by orderClause.
     */
    List<ViewProductBalance> getNotifyProductBalance(long accountId, String keyword, long locationId, long storeId, String storeType, String productType, long productCategoryId, long manufactureId, long productUnitId, String dispStatus, String groupByClause, String orderClause, int currentPage, int itemsPerPage);

    /**
     * Unpaged form of getCurrentProductBalancePaging with the same filters.
     */
    List<ViewProductBalance> getCurrentProductBalance(long accountId, String keyword, long locationId, long storeId, String storeType, String productType, long productCategoryId, long taxCategoryId, long manufactureId, long productUnitId, String dispStatus, String groupByClause, String orderClause);

    List<ViewProductBalance> getCurrentProductBalancePaging(long accountId, String keyword, long locationId, long storeId, String storeType, String productType, long productCategoryId, long taxCategoryId, long manufactureId, long productUnitId, String dispStatus, String groupByClause, String orderClause, int currentPage, int itemsPerPage);

    /**
     * Totals for the current balance filters, without orderClause or paging.
     */
    ProductBalanceDTO getCurrentProductBalanceSummary(long accountId, String keyword, long locationId, long storeId, String storeType, String productType, long productCategoryId, long taxCategoryId, long manufactureId, long productUnitId, String dispStatus, String groupByClause);

    /**
     * Summary of current balances (balanceDate is not applied); getViewProductBalance returns the
     * matching paged rows.
     */
    ProductBalanceDTO getViewProductBalanceSummary(long accountId, Date balanceDate, String productType, String keyword, String productCode, String productName, long locationId, long storeId, String storeType, long productCategoryId, String groupByClause);

    List<ViewProductBalance> getViewProductBalance(long accountId, Date balanceDate, String productType, String keyword, String productCode, String productName, long locationId, long storeId, String storeType, long productCategoryId, String groupByClause, String orderClause, int currentPage, int itemsPerPage);

    long countProductBalanceByStore(long accountId, long storeId);

    long countProductBalanceByProductCategory(long accountId, long locationId, long productCategoryId);

    long countProductBalanceByProduct(long accountId, long locationId, BigInteger productId);

    /**
     * Balances of the listed products within a store at one location.
     */
    List<ProductBalance> getProductBalance(long accountId, long locationId, long storeId, List<BigInteger> lstProductId);

    List<ViewProductBalance> getSummaryProductBalance(long accountId, long locationId, long storeId, String storeType, String productType, long productCategoryId, BigInteger productId, String groupByClause, String orderClause, int currentPage, int itemsPerPage);

    List<ProductBalanceDTO> getAuditProductBalance(Long locationId);

    /**
     * The three lists are parallel: entry i of listStoreId, listProductId and listProductBalance
     * describes one row, so all three must have the same length.
     */
    void auditProductBalance(Long locationId, List<Long> listStoreId, List<BigInteger> listProductId, List<BigDecimal> listProductBalance);

    /**
     * Audit data for balances held in orders; auditProductBalanceInOrder applies the returned
     * DTOs.
     */
    List<ProductBalanceDTO> getAuditProductBalanceInOrder(Long locationId);

    void auditProductBalanceInOrder(List<ProductBalanceDTO> listProductBalanceDTO);

    /**
     * Same as getViewProductBalance, narrowed to a single product.
     */
    List<ViewProductBalance> getViewProductBalance(BigInteger productId, long accountId, Date balanceDate, String productType, String keyword, String productCode, String productName, long locationId, long storeId, String storeType, long productCategoryId, String groupByClause, String orderClause, int currentPage, int itemsPerPage);

    List<Product> getAllProductByLocation(long accountId, long locationId, String productType, String dispStatus);

    /**
     * The balance that is available for one product in a store, less the ordered quantity when the
     * location's setting says so.
     */
    ProductBalance getProductBalanceAvailable(long accountId, long locationId, long storeId, BigInteger productId);

    /**
     * Native form of getCurrentProductBalancePaging with an identical parameter list.
     */
    List<ViewProductBalance> getCurrentProductBalancePagingNative(long accountId, String keyword, long locationId, long storeId, String storeType, String productType, long productCategoryId, long taxCategoryId, long manufactureId, long productUnitId, String dispStatus, String groupByClause, String orderClause, int currentPage, int itemsPerPage);

    /**
     * Count for the current balance filters, without taxCategoryId, groupByClause or orderClause.
     */
    long countCurrentProductBalance(long accountId, String keyword, long locationId, long storeId, String storeType, String productType, long productCategoryId, long manufactureId, long productUnitId, String dispStatus);

    List<ViewProductBalance> getCurrentProductBalancePaging(long accountId, String keyword, List<Long> listLocationIds, long storeId, String storeType, String productType, long productCategoryId, long manufactureId, long productUnitId, String dispStatus, String groupByClause, String orderClause, int currentPage, int itemsPerPage);

    /**
     * Multi-location paged search that can also skip ignoreLocationId and filter by categoryName;
     * its count is countCurrentProductBalanceByLocations.
     */
    List<ViewProductBalance> getCurrentProductBalancePagingByLocations(long accountId, String keyword, List<Long> locationId, long storeId, String storeType, String productType, long productCategoryId, long taxCategoryId, long manufactureId, long productUnitId, String dispStatus, String groupByClause, String orderClause, int currentPage, int itemsPerPage, long ignoreLocationId, String categoryName);

    long countCurrentProductBalanceByLocations(long accountId, String keyword, List<Long> locationId, long storeId, String storeType, String productType, long productCategoryId, long manufactureId, long productUnitId, String dispStatus, long ignoreLocationId, String groupByClause, String categoryName);
}
