/*
 * Test helpers that create master data for a given account, one row per call. Each helper fills a
 * new entity with fixed defaults (display status "1", root category values) and persists it
 * through the base service fetched from MiddleContainer; locations instead go straight to
 * tbl_locations over a JDBC connection. Helpers hand back the instance returned by persist or
 * merge, and later helpers read ids from it, so categories and units must be created before the
 * products that use them.
 */
package ez.store.middlebusiness;

import ez.store.middlebusiness.ejb.entity.Customer;
import ez.store.middlebusiness.ejb.entity.CustomerCategory;
import ez.store.middlebusiness.ejb.entity.Product;
import ez.store.middlebusiness.ejb.entity.ProductCategory;
import ez.store.middlebusiness.ejb.entity.ProductUnit;
import ez.store.middlebusiness.ejb.entity.ProductUnitProduct;
import ez.store.middlebusiness.ejb.entity.ProductUnitProductPK;
import ez.store.middlebusiness.ejb.entity.Store;
import ez.store.middlebusiness.ejb.entity.Supplier;
import ez.store.middlebusiness.ejb.session.service.IBaseMiddleService;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.util.concurrent.atomic.AtomicLong;

/**
 * The master data that the jobs need (locations, stores, customers, suppliers, products), made
 * through the generic service where the module can make it and by JDBC where only native SQL reads
 * it. Every test class takes an account of its own, so its rows stay apart from the others'.
 */
public final class TestData {

    /**
     * Each newAccount call returns the current value and then increments it: the first caller gets
     * 100, the next 101. Because the counter is atomic and static, test classes running in
     * parallel in one JVM still get different accounts.
     */
    private static final AtomicLong NEXT_ACCOUNT = new AtomicLong(100);
    /**
     * Supplies explicit ids for stores and customers, starting at 1000. Both draw from this one
     * counter, so within a run no store and customer share a number. The other helpers set no id
     * themselves.
     */
    private static final AtomicLong NEXT_ID = new AtomicLong(1000);

    private TestData() {
    }

    public static long newAccount() {
        return NEXT_ACCOUNT.getAndIncrement();
    }

    /**
     * Each call asks MiddleContainer for the service again; nothing is cached here.
     */
    public static IBaseMiddleService base() {
        return MiddleContainer.service(IBaseMiddleService.class);
    }

    /**
     * Try-with-resources closes both the statement and the connection. Any SQLException is
     * rethrown unchecked, so callers need no throws clause.
     */
    public static void location(long accountId, long locationId, String name) {
        try (Connection connection = MiddleContainer.connect();
             PreparedStatement statement = connection.prepareStatement(
                     "insert into tbl_locations (location_id, account_id, location_name, disp_status) values (?, ?, ?, '1')")) {
            statement.setLong(1, locationId);
            statement.setLong(2, accountId);
            statement.setString(3, name);
            statement.executeUpdate();
        } catch (java.sql.SQLException e) {
            throw new IllegalStateException(e);
        }
    }

    public static Store store(long accountId, long locationId, String name, String storeType) {
        Store store = new Store();
        // The store id comes from the shared counter rather than from persist.
        store.setStoreId(NEXT_ID.getAndIncrement());
        store.setStoreName(name);
        store.setStoreType(storeType);
        store.setAccountId(accountId);
        store.setLocationId(locationId);
        store.setDispStatus("1");
        return (Store) base().persist(store);
    }

    public static CustomerCategory customerCategory(long accountId, String name) {
        CustomerCategory category = new CustomerCategory();
        category.setAccountId(accountId);
        category.setCategoryName(name);
        category.setParentId(0L);
        category.setLevelDepth(0);
        category.setDispStatus("1");
        // The tree path holds the category's own id, which is known only after persist. So the row
        // is persisted first, then updated and merged. For example, an assigned id of 7 gives the
        // path "7" for this root category with parent 0 and depth 0.
        category = (CustomerCategory) base().persist(category);
        category.setTreePath(String.valueOf(category.getCustomerCategoryId()));
        return (CustomerCategory) base().merge(category);
    }

    public static Customer customer(long accountId, long locationId, String code, String name, Long categoryId) {
        Customer customer = new Customer();
        // Customer ids are BigInteger, but they come from the same long counter as store ids.
        customer.setCustomerId(BigInteger.valueOf(NEXT_ID.getAndIncrement()));
        customer.setCustomerCode(code);
        customer.setCustomerFullName(name);
        customer.setCustomerCategoryId(categoryId);
        customer.setAccountId(accountId);
        // The account number is the account id as text, so account 101 gives "101".
        customer.setAccountNo(String.valueOf(accountId));
        customer.setLocationId(locationId);
        customer.setIsDefault("0");
        customer.setDispStatus("1");
        return (Customer) base().persist(customer);
    }

    public static Supplier supplier(long accountId, long locationId, String name) {
        Supplier supplier = new Supplier();
        supplier.setSupplierName(name);
        supplier.setAccountId(accountId);
        supplier.setAccountNo(String.valueOf(accountId));
        supplier.setLocationId(locationId);
        supplier.setIsDefault("0");
        supplier.setDispStatus("1");
        return (Supplier) base().persist(supplier);
    }

    public static ProductCategory productCategory(long accountId, String name) {
        ProductCategory category = new ProductCategory();
        category.setAccountId(accountId);
        category.setCategoryName(name);
        category.setParentId(0L);
        category.setLevelDepth(0);
        category.setDispStatus("1");
        category = (ProductCategory) base().persist(category);
        // This follows the same two-step persist-then-merge order as customerCategory, for the
        // same reason.
        category.setTreePath(String.valueOf(category.getProductCategoryId()));
        return (ProductCategory) base().merge(category);
    }

    public static ProductUnit unit(long accountId, String name) {
        ProductUnit unit = new ProductUnit();
        unit.setAccountId(accountId);
        unit.setUnitName(name);
        unit.setDispStatus("1");
        return (ProductUnit) base().persist(unit);
    }

    /** A product of type "1" sold in its default unit, with that unit's conversion row. */
    public static Product product(long accountId, long locationId, String code, String name, String price,
            String wholesalePrice, ProductCategory category, ProductUnit unit) {
        Product product = new Product();
        product.setAccountId(accountId);
        product.setAccountNo(String.valueOf(accountId));
        product.setLocationId(locationId);
        product.setProductCode(code);
        product.setProductName(name);
        product.setProductType("1");
        // The prices arrive as strings and are parsed exactly, so "12.50" keeps scale 2. A
        // malformed string throws NumberFormatException before anything is persisted.
        product.setPrice(new BigDecimal(price));
        product.setWholesalePrice(new BigDecimal(wholesalePrice));
        // The average price starts equal to the wholesale price.
        product.setAveragePrice(new BigDecimal(wholesalePrice));
        // Both category and unit must already be persisted, because their ids are read here.
        product.setDefaultProductCategoryId(category.getProductCategoryId());
        product.setDefaultProductUnitId(unit.getProductUnitId());
        product.setTaxPercent(BigDecimal.ZERO);
        product.setMinStockQty(0L);
        product.setMaxStockQty(1000L);
        product.setProductBalanceOption("1");
        product.setProductMaterialOption("0");
        product.setSellNegativeOption("1");
        product.setDispStatus("1");
        // The result of persist is kept because its product id is needed for the conversion key
        // below.
        product = (Product) base().persist(product);

        // The conversion row is keyed by the product and unit pair. Its quantity of 1 makes the
        // default unit equal one base unit, and it copies the product's prices.
        ProductUnitProductPK key = new ProductUnitProductPK();
        key.setProductId(product.getProductId());
        key.setProductUnitId(unit.getProductUnitId());
        ProductUnitProduct conversion = new ProductUnitProduct();
        conversion.setId(key);
        conversion.setDefaultUnit("1");
        conversion.setQuantity(BigDecimal.ONE);
        conversion.setPrice(product.getPrice());
        conversion.setWholesalePrice(product.getWholesalePrice());
        conversion.setAccountId(accountId);
        conversion.setLocationId(locationId);
        conversion.setDispStatus("1");
        // Only the product is returned. The conversion row can be reached only through its key.
        base().persist(conversion);
        return product;
    }
}
