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
 * Manager contract for product stock balances, with current, historical and audit views.
 */
public interface IProductBalanceManager extends IBaseMiddleManager {
    ProductBalance getProductBalance(long storeId, long locationId, BigInteger productId);

    List<ViewProductBalance> getAllViewProductBalance(long id, long locationId);

    /**
     * Paged list of balances to notify about, filtered and ordered by sortBy.
     */
    List<ViewProductBalance> getNotifyProductBalance(long id, String type, long productCategoryId, long unitId, String code, String name, long supplierId, long manufactureId, long locationCategoryId, String barcode, String updUser, String sortBy, int start, int limit);

    /**
     * Unpaged form of getCurrentProductBalancePaging with the same filters.
     */
    List<ViewProductBalance> getCurrentProductBalance(long id, String type, long productCategoryId, long unitId, String code, String name, long supplierId, long manufactureId, long locationCategoryId, long customerId, String barcode, String updUser, String sortBy);

    List<ViewProductBalance> getCurrentProductBalancePaging(long id, String type, long productCategoryId, long unitId, String code, String name, long supplierId, long manufactureId, long locationCategoryId, long customerId, String barcode, String updUser, String sortBy, int start, int limit);

    /**
     * Totals for the current balance filters, with a keyword search in place of barcode.
     */
    ProductBalanceDTO getCurrentProductBalanceSummary(long id, String type, long productCategoryId, long unitId, String code, String name, long supplierId, long manufactureId, long locationCategoryId, long customerId, String keyword, String updUser);

    /**
     * Summary of balances as of endDate; getViewProductBalance returns the matching paged rows.
     */
    ProductBalanceDTO getViewProductBalanceSummary(long id, Date endDate, String productType, String productCode, String productName, String productPackage, long counterId, long productUnitId, String productPrice, long supplierId, String manufacturerName);

    List<ViewProductBalance> getViewProductBalance(long id, Date endDate, String productType, String productCode, String productName, String productPackage, long counterId, long productUnitId, String productPrice, long supplierId, String manufacturerName, String keyword, int start, int limit);

    long countProductBalanceByStore(long id, long locationId);

    long countProductBalanceByProductCategory(long id, long locationId, long productCategoryId);

    long countProductBalanceByProduct(long id, long locationId, BigInteger productId);

    /**
     * Balances of the listed products within a product category at one location.
     */
    List<ProductBalance> getProductBalance(long id, long locationId, long productCategoryId, List<BigInteger> productIds);

    List<ViewProductBalance> getSummaryProductBalance(long id, long locationId, long productCategoryId, String productCode, String productName, long productUnitId, BigInteger supplierId, String productType, String productPackage, int start, int limit);

    List<ProductBalanceDTO> getAuditProductBalance(Long storeId);

    /**
     * The three lists are parallel: entry i of productBalanceIds, productIds and balances
     * describes one row, so all three must have the same length.
     */
    void auditProductBalance(Long storeId, List<Long> productBalanceIds, List<BigInteger> productIds, List<BigDecimal> balances);

    /**
     * Audit data for balances held in orders; auditProductBalanceInOrder applies the returned
     * DTOs.
     */
    List<ProductBalanceDTO> getAuditProductBalanceInOrder(Long storeId);

    void auditProductBalanceInOrder(List<ProductBalanceDTO> productBalanceDTOS);

    /**
     * Same as getViewProductBalance, narrowed to a single order.
     */
    List<ViewProductBalance> getViewProductBalance(BigInteger orderId, long storeId, Date endDate, String productType, String productCode, String productName, String productPackage, long counterId, long productUnitId, String productPrice, long supplierId, String manufacturerName, String keyword, int start, int limit);

    List<Product> getAllProductByLocation(long storeId, long locationId, String keyword, String origin);

    /**
     * The balance that is available for one product in a category at the location.
     */
    ProductBalance getProductBalanceAvailable(long id, long locationId, long productCategoryId, BigInteger productId);

    /**
     * Native form of getCurrentProductBalancePaging with an identical parameter list.
     */
    List<ViewProductBalance> getCurrentProductBalancePagingNative(long id, String type, long productCategoryId, long unitId, String code, String name, long supplierId, long manufactureId, long locationCategoryId, long customerId, String barcode, String updUser, String sortBy, int start, int limit);

    /**
     * Count for the current balance filters, without customer, updUser or sortBy.
     */
    long countCurrentProductBalance(long id, String type, long productCategoryId, long unitId, String code, String name, long supplierId, long manufactureId, long locationCategoryId, String barcode);

    List<ViewProductBalance> getCurrentProductBalancePaging(long id, String type, List<Long> locationIds, long productCategoryId, String code, String name, long supplierId, long manufactureId, long locationCategoryId, String barcode, String updUser, String sortBy, int start, int limit);

    /**
     * Multi-location paged search that also filters by unit and price; its count is
     * countCurrentProductBalanceByLocations.
     */
    List<ViewProductBalance> getCurrentProductBalancePagingByLocations(long id, String type, List<Long> locationIds, long productCategoryId, String code, String name, long supplierId, long manufactureId, long locationCategoryId, long customerId, String barcode, String updUser, String sortBy, int start, int limit, long productUnitId, String productPrice);

    long countCurrentProductBalanceByLocations(long id, String type, List<Long> locationIds, long productCategoryId, String code, String name, long supplierId, long manufactureId, long locationCategoryId, String barcode, long customerId, String updUser, String sortBy);
}
