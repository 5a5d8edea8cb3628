/*
 * Exposes product balance lookups, counts, summaries, paged listings and balance audits as a
 * stateless remote EJB. Every public method forwards its arguments, unchanged and in the same
 * order, to the method of the same name on the manager that getManager returns, and hands back the
 * result unchanged. The bean keeps no fields, so no state carries from one call to the next.
 * Nothing is caught here, so any exception the manager throws reaches the remote caller as is.
 */
package ez.store.middlebusiness.ejb.session.service.bean;

import ez.store.middlebusiness.dto.ProductBalanceDTO;
import ez.store.middlebusiness.ejb.entity.Product;
import ez.store.middlebusiness.ejb.entity.ProductBalance;
import ez.store.middlebusiness.ejb.entity.vo.ViewProductBalance;
import ez.store.middlebusiness.ejb.session.manager.IProductBalanceManager;
import ez.store.middlebusiness.ejb.session.manager.bean.ProductBalanceManagerBean;
import ez.store.middlebusiness.ejb.session.service.IProductBalanceService;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.Date;
import java.util.List;

import javax.ejb.Remote;
import javax.ejb.Stateless;

/**
 * Stateless means the container may serve any call with any pooled instance, which is workable
 * only because this class holds no per-client fields; the Remote annotation publishes
 * IProductBalanceService as the contract seen by remote clients.
 */
@Stateless
@Remote(IProductBalanceService.class)
public class ProductBalanceServiceBean extends BaseMiddleServiceBean implements
        IProductBalanceService {
    
    /**
     * Fetches the manager again on every call instead of caching it in a field, through the
     * inherited getManagerBean keyed by the concrete ProductBalanceManagerBean class, and casts
     * the result to its interface; a class that does not implement IProductBalanceManager would
     * fail here with a ClassCastException.
     */
    private IProductBalanceManager getManager() {
        return (IProductBalanceManager) getManagerBean(ProductBalanceManagerBean.class);
    }
    
    /**
     * Single-product lookup keyed by account, store and product. Unlike the list overload further
     * down, it takes no location id.
     */
    @Override
    public ProductBalance getProductBalance(long accountId, long storeId,
            BigInteger productId) {
        return getManager().getProductBalance(accountId, storeId, productId);
    }

    /**
     * Takes only a location and a store, with no account id and no paging arguments; both are
     * primitives, so a remote caller must always supply a value.
     */
    @Override
    public List<ViewProductBalance> getAllViewProductBalance(
            long locationId, long storeId) {
        return this.getManager().getAllViewProductBalance(locationId, storeId);
    }

    /**
     * Paged variant that takes no taxCategoryId. Forwarding is by position, and productCategoryId,
     * manufactureId and productUnitId are adjacent longs, so swapping two of them still compiles
     * but queries by the wrong filter.
     */
    @Override
    public List<ViewProductBalance> getNotifyProductBalance(long accountId,
                                                            String keyword,
                                                            long locationId,
                                                            long storeId,
                                                            String storeType,
                                                            String productType,
                                                            long productCategoryId,
                                                            long manufactureId,
                                                            long productUnitId,
                                                            String dispStatus,
                                                            String groupByClause,
                                                            String orderClause,
                                                            int currentPage,
                                                            int itemsPerPage) {
        return getManager().getNotifyProductBalance(accountId, keyword, locationId, storeId,
                                             storeType, productType, productCategoryId, manufactureId,
                                             productUnitId, dispStatus, groupByClause, orderClause, currentPage, itemsPerPage);
    }


    /**
     * Unpaged listing that adds taxCategoryId between productCategoryId and manufactureId. Four
     * longs sit in a row there, so the manager call must keep exactly this order.
     */
    @Override
    public List<ViewProductBalance> getCurrentProductBalance(long accountId, String keyword, long locationId, long storeId,
                                                             String storeType, String productType, long productCategoryId,
                                                             long taxCategoryId,
                                                             long manufactureId, long productUnitId, String dispStatus,
                                                             String groupByClause, String orderClause) {
        return getManager().getCurrentProductBalance(accountId, keyword, locationId, storeId,
                                              storeType, productType, productCategoryId,
                                              taxCategoryId,
                                              manufactureId, productUnitId, dispStatus, groupByClause, orderClause);
    }

    /**
     * Count for the current-balance listings. It takes the same filters minus taxCategoryId,
     * groupByClause, orderClause and paging, so a caller pairing it with a paged listing has to
     * pass matching filter values itself.
     */
    @Override
    public long countCurrentProductBalance(long accountId,
                                           String keyword,
                                           long locationId,
                                           long storeId,
                                           String storeType,
                                           String productType,
                                           long productCategoryId,
                                           long manufactureId,
                                           long productUnitId,
                                           String dispStatus) {
        return getManager().countCurrentProductBalance(accountId, keyword, locationId, storeId,
                                                storeType, productType, productCategoryId, manufactureId,
                                                productUnitId, dispStatus);
    }

    /**
     * Count over several locations at once. It takes a List of location ids plus ignoreLocationId,
     * groupByClause and categoryName, all passed on untouched; the list is neither checked nor
     * filtered here, so null or empty lists reach the manager as given.
     */
    @Override
    public long countCurrentProductBalanceByLocations(long accountId,
                                           String keyword,
                                           List<Long> locationId,
                                           long storeId,
                                           String storeType,
                                           String productType,
                                           long productCategoryId,
                                           long manufactureId,
                                           long productUnitId,
                                           String dispStatus, long ignoreLocationId, String groupByClause, String categoryName) {
        return getManager().countCurrentProductBalanceByLocations(accountId, keyword, locationId, storeId,
                                                storeType, productType, productCategoryId, manufactureId,
                                                productUnitId, dispStatus, ignoreLocationId, groupByClause, categoryName);
    }

    /**
     * Paged listing for one location, with taxCategoryId. currentPage and itemsPerPage go through
     * as given, with no range check in this bean.
     */
    @Override
    public List<ViewProductBalance> getCurrentProductBalancePaging(long accountId,
                                                                   String keyword,
                                                                   long locationId,
                                                                   long storeId,
                                                                   String storeType,
                                                                   String productType,
                                                                   long productCategoryId,
                                                                   long taxCategoryId,
                                                                   long manufactureId,
                                                                   long productUnitId,
                                                                   String dispStatus,
                                                                   String groupByClause,
                                                                   String orderClause,
                                                                   int currentPage,
                                                                   int itemsPerPage) {
        return getManager().getCurrentProductBalancePaging(accountId, keyword, locationId, storeId, storeType, productType,
                                                    productCategoryId, taxCategoryId, manufactureId, productUnitId,
                                                    dispStatus, groupByClause, orderClause, currentPage, itemsPerPage);
    }

    /**
     * Same parameter list as the method above, but it calls the manager's Native method, so the
     * two names select different manager queries for identical inputs.
     */
    @Override
    public List<ViewProductBalance> getCurrentProductBalancePagingNative(long accountId,
                                                                         String keyword,
                                                                         long locationId,
                                                                         long storeId,
                                                                         String storeType,
                                                                         String productType,
                                                                         long productCategoryId,
                                                                         long taxCategoryId,
                                                                         long manufactureId,
                                                                         long productUnitId,
                                                                         String dispStatus,
                                                                         String groupByClause,
                                                                         String orderClause,
                                                                         int currentPage,
                                                                         int itemsPerPage) {
        return getManager().getCurrentProductBalancePagingNative(accountId, keyword, locationId, storeId, storeType, productType,
                                                          productCategoryId, taxCategoryId, manufactureId, productUnitId,
                                                          dispStatus, groupByClause, orderClause, currentPage, itemsPerPage);
    }

    /**
     * Multi-location form of the paged listing. It takes the trailing ignoreLocationId and
     * categoryName like countCurrentProductBalanceByLocations, so the pair can be used for a page
     * and its total.
     */
    @Override
    public List<ViewProductBalance> getCurrentProductBalancePagingByLocations(long accountId,
                                                                              String keyword,
                                                                              List<Long> locationId,
                                                                              long storeId,
                                                                              String storeType,
                                                                              String productType,
                                                                              long productCategoryId,
                                                                              long taxCategoryId,
                                                                              long manufactureId,
                                                                              long productUnitId,
                                                                              String dispStatus,
                                                                              String groupByClause,
                                                                              String orderClause,
                                                                              int currentPage,
                                                                              int itemsPerPage, long ignoreLocationId, String categoryName) {
        return getManager().getCurrentProductBalancePagingByLocations(accountId, keyword, locationId, storeId, storeType, productType,
                                                    productCategoryId, taxCategoryId, manufactureId, productUnitId,
                                                    dispStatus, groupByClause, orderClause, currentPage, itemsPerPage, ignoreLocationId, categoryName);
    }

    /**
     * Overload chosen when a List of location ids is passed instead of a single long. This form
     * has no taxCategoryId, so its manager call has one fewer long than the single-location
     * version.
     */
    @Override
    public List<ViewProductBalance> getCurrentProductBalancePaging(long accountId,
                                                                   String keyword,
                                                                   List<Long> listLocationIds,
                                                                   long storeId,
                                                                   String storeType,
                                                                   String productType,
                                                                   long productCategoryId,
                                                                   long manufactureId,
                                                                   long productUnitId,
                                                                   String dispStatus,
                                                                   String groupByClause,
                                                                   String orderClause,
                                                                   int currentPage,
                                                                   int itemsPerPage) {
        return getManager().getCurrentProductBalancePaging(accountId, keyword, listLocationIds, storeId, storeType, productType,
                                             productCategoryId, manufactureId, productUnitId,
                                             dispStatus, groupByClause, orderClause, currentPage, itemsPerPage);
    }


    /**
     * Returns one ProductBalanceDTO rather than a list, built from a balance date, code and name
     * filters; the Date reference and the nullable Strings are not checked.
     */
    @Override
    public ProductBalanceDTO getViewProductBalanceSummary(long accountId, Date balanceDate, String productType, String keyword,
                                                          String productCode, String productName,
                                                          long locationId, long storeId, String storeType, long productCategoryId, String groupByClause) {
        return getManager().getViewProductBalanceSummary(accountId, balanceDate, productType, keyword, productCode, productName,
                locationId, storeId, storeType, productCategoryId, groupByClause);
    }

    /**
     * Summary counterpart of the current-balance listings. It takes their filters and
     * groupByClause but no orderClause or paging, since it yields one DTO.
     */
    @Override
    public ProductBalanceDTO getCurrentProductBalanceSummary(long accountId,
                                                             String keyword,
                                                             long locationId,
                                                             long storeId,
                                                             String storeType,
                                                             String productType,
                                                             long productCategoryId,
                                                             long taxCategoryId,
                                                             long manufactureId,
                                                             long productUnitId,
                                                             String dispStatus,
                                                             String groupByClause) {
        return getManager().getCurrentProductBalanceSummary(accountId, keyword, locationId, storeId, storeType, productType,
                                                     productCategoryId, taxCategoryId, manufactureId, productUnitId,
                                                     dispStatus, groupByClause);
    }

    /**
     * Paged, date-based view of balances. Its parameter order (balanceDate, productType, keyword,
     * productCode, productName) differs from the current-balance methods, so each call site must
     * follow this signature.
     */
    @Override
    public List<ViewProductBalance> getViewProductBalance(long accountId, Date balanceDate, String productType, String keyword,
                                                          String productCode, String productName,
                                                          long locationId, long storeId, String storeType, long productCategoryId,
                                                          String groupByClause, String orderClause,
                                                          int currentPage, int itemsPerPage) {
        return getManager().getViewProductBalance(accountId, balanceDate, productType, keyword, productCode,
                                           productName, locationId, storeId, storeType,
                                           productCategoryId, groupByClause, orderClause, currentPage, itemsPerPage);
    }

    /**
     * Count limited to an account and a store, with no location filter.
     */
    @Override
    public long countProductBalanceByStore(long accountId, long storeId) {
        return getManager().countProductBalanceByStore(accountId, storeId);
    }

    /**
     * Count for one product category within a location.
     */
    @Override
    public long countProductBalanceByProductCategory(long accountId,
                                                     long locationId,
                                                     long productCategoryId) {
        return getManager().countProductBalanceByProductCategory(accountId, locationId, productCategoryId);
    }

    /**
     * Count for one product within a location. productId is a BigInteger object, so a null reaches
     * the manager unchecked.
     */
    @Override
    public long countProductBalanceByProduct(long accountId,
                                             long locationId,
                                             BigInteger productId) {
        return getManager().countProductBalanceByProduct(accountId, locationId, productId);
    }

    /**
     * List overload of getProductBalance. It adds a location id and takes a list of product ids,
     * which is forwarded as is whether it is empty, null or has repeated ids.
     */
    @Override
    public List<ProductBalance> getProductBalance(long accountId, long locationId, long storeId, List<BigInteger> lstProductId) {
        return getManager().getProductBalance(accountId, locationId, storeId, lstProductId);
    }

    /**
     * Paged summary that filters on a single productId as well as the category, with groupByClause
     * and orderClause passed through as given.
     */
    @Override
    public List<ViewProductBalance> getSummaryProductBalance(long accountId,
                                                             long locationId,
                                                             long storeId,
                                                             String storeType,
                                                             String productType,
                                                             long productCategoryId,
                                                             BigInteger productId,
                                                             String groupByClause,
                                                             String orderClause,
                                                             int currentPage,
                                                             int itemsPerPage) {
        return getManager().getSummaryProductBalance(accountId, locationId, storeId, storeType, productType, productCategoryId, productId,
                                             groupByClause, orderClause, currentPage, itemsPerPage);
    }

    /**
     * locationId is a boxed Long here, unlike the primitives above, so null is accepted by the
     * signature and forwarded.
     */
    @Override
    public List<ProductBalanceDTO> getAuditProductBalance(Long locationId) {
        return getManager().getAuditProductBalance(locationId);
    }

    /**
     * Takes three parallel lists, for store ids, product ids and balances. This bean checks
     * neither their lengths nor their contents, and returns nothing, so any result of the audit is
     * visible only through later reads or a thrown exception.
     */
    @Override
    public void auditProductBalance(Long locationId, List<Long> listStoreId, List<BigInteger> listProductId, List<BigDecimal> listProductBalance) {
        getManager().auditProductBalance(locationId, listStoreId, listProductId, listProductBalance);
    }

    /**
     * Reads audit rows as DTOs for one location, using the InOrder manager method rather than
     * getAuditProductBalance.
     */
    @Override
    public List<ProductBalanceDTO> getAuditProductBalanceInOrder(Long locationId) {
        return getManager().getAuditProductBalanceInOrder(locationId);
    }

    /**
     * Takes the DTO list, such as the one getAuditProductBalanceInOrder returns, and forwards it
     * whole. The pairing of values sits inside each DTO, not in parallel lists.
     */
    @Override
    public void auditProductBalanceInOrder(List<ProductBalanceDTO> listProductBalanceDTO) {
        getManager().auditProductBalanceInOrder(listProductBalanceDTO);
    }

    /**
     * Overload of the date-based view, with productId placed first. The rest matches the earlier
     * getViewProductBalance, so which manager query runs depends only on whether a leading
     * BigInteger is passed.
     */
    @Override
    public List<ViewProductBalance> getViewProductBalance(BigInteger productId,
                                                          long accountId,
                                                          Date balanceDate,
                                                          String productType,
                                                          String keyword,
                                                          String productCode,
                                                          String productName,
                                                          long locationId,
                                                          long storeId,
                                                          String storeType,
                                                          long productCategoryId,
                                                          String groupByClause,
                                                          String orderClause,
                                                          int currentPage,
                                                          int itemsPerPage) {
        return getManager().getViewProductBalance(productId, accountId, balanceDate, productType, keyword, 
                    productCode, productName, locationId, storeId, storeType, productCategoryId, 
                    groupByClause, orderClause, currentPage, itemsPerPage);
    }

    /**
     * Returns Product entities, not balance rows, filtered by location, product type and display
     * status.
     */
    @Override
    public List<Product> getAllProductByLocation(long accountId, long locationId, String productType, String dispStatus) {
        return getManager().getAllProductByLocation(accountId, locationId, productType, dispStatus);
    }

    /**
     * Keyed like the list overload of getProductBalance but for one product, returning a single
     * ProductBalance from the manager's Available method.
     */
    @Override
    public ProductBalance getProductBalanceAvailable(long accountId, long locationId, long storeId, BigInteger productId) {
        return getManager().getProductBalanceAvailable(accountId, locationId, storeId, productId);
    }
}
