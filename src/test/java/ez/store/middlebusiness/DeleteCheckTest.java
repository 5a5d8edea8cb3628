/*
 * Tests the delete checks by building a fresh account with a small shop, then asserting the exact
 * set of "code:message" pairs each check returns. shop() persists master data, orders and invoices
 * through TestData and raw JDBC. Each test then changes display statuses, balances, parents or
 * amounts with merge or sql() and re-runs checks to show which condition wins. In these tests a
 * code 1 message always comes alone and blocks, while code 2 messages list each order or invoice
 * type still in use. Every test makes its own account, so rows from other tests never reach its
 * checks or counts.
 */
package ez.store.middlebusiness;

import static org.junit.Assert.assertEquals;

import ez.store.middlebusiness.ejb.entity.Customer;
import ez.store.middlebusiness.ejb.entity.CustomerBalance;
import ez.store.middlebusiness.ejb.entity.CustomerCategory;
import ez.store.middlebusiness.ejb.entity.ErrorMessage;
import ez.store.middlebusiness.ejb.entity.Invoice;
import ez.store.middlebusiness.ejb.entity.InvoiceDetail;
import ez.store.middlebusiness.ejb.entity.Manufacture;
import ez.store.middlebusiness.ejb.entity.Order;
import ez.store.middlebusiness.ejb.entity.OrderDetail;
import ez.store.middlebusiness.ejb.entity.Product;
import ez.store.middlebusiness.ejb.entity.ProductBalance;
import ez.store.middlebusiness.ejb.entity.ProductCategory;
import ez.store.middlebusiness.ejb.entity.ProductUnit;
import ez.store.middlebusiness.ejb.entity.Store;
import ez.store.middlebusiness.ejb.entity.Supplier;
import ez.store.middlebusiness.ejb.entity.SupplierBalance;
import ez.store.middlebusiness.ejb.session.service.IValidateDeleteObjectService;

import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import org.junit.Test;

/**
 * Delete checks of IValidateDeleteObjectService: what orders, invoices, stock, debts and child
 * records still use a record. Orders and invoices are made through the generic service; users,
 * locations and location categories, which no service makes, by JDBC.
 */
public class DeleteCheckTest {

    /**
     * JUnit 4 builds a new test instance per test method, so this lookup runs once per test.
     */
    private final IValidateDeleteObjectService service = MiddleContainer.service(IValidateDeleteObjectService.class);

    /** One account's shop: master data, a customer order, a supplier order, a sale and a purchase. */
    private static final class Shop {
        /**
         * A new account per fixture; every helper writes under it, and the checks and counts are
         * scoped to it.
         */
        long account;
        long location;
        Store store;
        /**
         * Each pair below holds one record that orders, invoices or products use and one twin that
         * serves as the unused case.
         */
        Store spareStore;
        CustomerCategory retail;
        CustomerCategory wholesale;
        Customer anna;
        Customer ben;
        Supplier paperCo;
        Supplier inkCo;
        ProductCategory stationery;
        ProductCategory office;
        ProductUnit box;
        ProductUnit piece;
        Manufacture acme;
        Manufacture other;
        Product pen;
        /**
         * The pencil is on no order or invoice detail, so its unit, category and product checks
         * only see it as a product record.
         */
        Product pencil;
    }

    /**
     * Builds master data before the rows that point to it: the location before stores and people,
     * and categories and units before the products that take them. Only the customer order and the
     * sale get detail rows (pen, Acme, box, stationery). So product, unit and manufacturer checks
     * see order type 1 and trade type 3 and nothing else.
     */
    private Shop shop() {
        Shop s = new Shop();
        s.account = TestData.newAccount();
        // Derived so each account gets its own location ids; for example, account 42 gives 421,
        // and the idle location in the first test gets 422.
        s.location = s.account * 10 + 1;
        TestData.location(s.account, s.location, "Shop");
        s.store = TestData.store(s.account, s.location, "Counter", "1");
        s.spareStore = TestData.store(s.account, s.location, "Back room", "1");
        s.retail = TestData.customerCategory(s.account, "Retail");
        s.wholesale = TestData.customerCategory(s.account, "Wholesale");
        // Codes embed the account, for example "C42A", so they differ across the accounts tests
        // create.
        s.anna = TestData.customer(s.account, s.location, "C" + s.account + "A", "Anna", s.retail.getCustomerCategoryId());
        s.ben = TestData.customer(s.account, s.location, "C" + s.account + "B", "Ben", s.wholesale.getCustomerCategoryId());
        s.paperCo = TestData.supplier(s.account, s.location, "Paper Co");
        s.inkCo = TestData.supplier(s.account, s.location, "Ink Co");
        s.stationery = TestData.productCategory(s.account, "Stationery");
        s.office = TestData.productCategory(s.account, "Office");
        s.box = TestData.unit(s.account, "box");
        s.piece = TestData.unit(s.account, "piece");
        s.acme = manufacture(s.account, "Acme");
        s.other = manufacture(s.account, "Other");
        s.pen = TestData.product(s.account, s.location, "P" + s.account + "PEN", "Pen", "5", "3", s.stationery, s.box);
        s.pencil = TestData.product(s.account, s.location, "P" + s.account + "PCL", "Pencil", "2", "1", s.office, s.piece);
        // Users go in by JDBC with status 1; the clerk is the user on every order and invoice
        // here, and the trainee has none.
        user(s.account, s.location, "clerk");
        user(s.account, s.location, "trainee");

        // Customer order, type 1 with status 1, carrying the only order detail.
        Order customerOrder = order(s, "1", "1", "clerk", s.anna, null);
        orderDetail(s, customerOrder, s.pen, s.acme);
        // Supplier order, type 2, with no detail rows.
        order(s, "2", "1", "clerk", null, s.paperCo);
        // Sale invoice, type 3, carrying the only invoice detail.
        Invoice sale = invoice(s, "3", "clerk", s.anna, null);
        invoiceDetail(s, sale, s.pen, s.acme);
        // Purchase invoice, type 1, tied to the supplier and to no customer.
        invoice(s, "1", "clerk", null, s.paperCo);
        return s;
    }

    @Test
    public void recordsThatOrdersOrInvoicesUseGetTheirMessagesAndUnusedOnesNone() {
        // For each record kind, the used record reports the types shop() gave it and its twin
        // returns an empty list.
        Shop s = shop();
        long a = s.account;
        long l = s.location;
        // A second location with no users, stores or stock, used as the unused location.
        long idle = a * 10 + 2;
        TestData.location(a, idle, "Closed shop");
        // Parent 0 makes these top-level categories, as region is later in this class.
        long locationCategory = locationCategory(a, 0L, "Retail shops");
        long emptyLocationCategory = locationCategory(a, 0L, "Kiosks");
        // Links the first category to the shop's location so its check finds a referencing row;
        // the "Kiosks" category gets no link.
        sql("update tbl_locations set default_location_category_id = ? where location_id = ?", locationCategory, l);

        // The clerk appears on both orders (types 1, 2) and both invoices (types 1, 3), so four
        // code 2 messages.
        assertMessages(service.validateDeleteUser(a, "clerk"), "2:msg_baUser_error_order_type01",
                "2:msg_baUser_error_order_type02", "2:msg_baUser_error_trade_type01", "2:msg_baUser_error_trade_type03");
        assertMessages(service.validateDeleteUser(a, "trainee"));
        // Only the user message appears although stores and orders also exist, because the user
        // blocker stops the check first.
        assertMessages(service.validateDeleteLocation(a, l), "1:msg_bdLocation_error_user");
        assertMessages(service.validateDeleteLocation(a, idle));
        assertMessages(service.validateDeleteStore(a, s.store.getStoreId()), "2:msg_bfStore_error_order_type01",
                "2:msg_bfStore_error_order_type02", "2:msg_bfStore_error_trade_type01", "2:msg_bfStore_error_trade_type03");
        assertMessages(service.validateDeleteStore(a, s.spareStore.getStoreId()));
        assertMessages(service.validateDeleteProductCategory(a, l, s.stationery.getProductCategoryId()),
                "1:msg_caProductCategory_error_product_depend");
        // A new category is needed as the unused case, since the office category still holds the
        // pencil.
        assertMessages(service.validateDeleteProductCategory(a, l, TestData.productCategory(a, "Empty").getProductCategoryId()));
        assertMessages(service.validateDeleteLocationCategory(a, l, locationCategory),
                "1:msg_glLocationCategory_error_product_depend");
        assertMessages(service.validateDeleteLocationCategory(a, l, emptyLocationCategory));
        assertMessages(service.validateDeleteCustomerCategory(a, l, s.retail.getCustomerCategoryId()),
                "1:msg_daCustomerCategory_error_customer_depend");
        // A new customer category is made here because wholesale still holds Ben.
        assertMessages(service.validateDeleteCustomerCategory(a, l, TestData.customerCategory(a, "Empty").getCustomerCategoryId()));
        // Acme appears only on the two detail rows, so order type 1 and trade type 3.
        assertMessages(service.validateDeleteManufacture(a, l, s.acme.getManufactureId()),
                "2:msg_ccManufacture_error_order_type01", "2:msg_ccManufacture_error_trade_type03");
        assertMessages(service.validateDeleteManufacture(a, l, s.other.getManufactureId()));
        assertMessages(service.validateDeleteProductUnit(a, l, s.box.getProductUnitId()),
                "2:msg_cdProductUnit_error_order_type01", "2:msg_cdProductUnit_error_trade_type03");
        assertMessages(service.validateDeleteProductUnit(a, l, s.piece.getProductUnitId()));
        assertMessages(service.validateDeleteProduct(a, l, s.pen.getProductId()),
                "2:msg_cdProduct_error_order_type01", "2:msg_cdProduct_error_trade_type03");
        assertMessages(service.validateDeleteProduct(a, l, s.pencil.getProductId()));
        assertMessages(service.validateDeleteCustomer(a, l, s.anna.getCustomerId()),
                "2:msg_dbCustomer_error_order_type01", "2:msg_dbCustomer_error_trade_type03");
        assertMessages(service.validateDeleteCustomer(a, l, s.ben.getCustomerId()));
        assertMessages(service.validateDeleteSupplier(a, l, s.paperCo.getSupplierId()),
                "2:msg_faSupplier_error_order_type02", "2:msg_faSupplier_error_trade_type01");
        assertMessages(service.validateDeleteSupplier(a, l, s.inkCo.getSupplierId()));

        // The checks delete nothing.
        assertEquals(2L, MiddleContainer.count("select count(*) from tbl_orders where account_id = ?", a));
        assertEquals(2L, MiddleContainer.count("select count(*) from tbl_invoices where account_id = ?", a));
        assertEquals(2L, MiddleContainer.count("select count(*) from tbl_products where account_id = ?", a));
    }

    @Test
    public void locationCheckStopsAtUsersThenStoresThenStockThenListsOrdersAndInvoices() {
        // Removes one blocker at a time to show the order of checks: users, stores, stock, then
        // the order and invoice lists.
        Shop s = shop();
        long a = s.account;
        // Stock of 4 pens in the counter store, so the stock blocker has something to find once
        // users and stores are gone.
        balance(s, s.pen, "4");
        assertMessages(service.validateDeleteLocation(a, s.location), "1:msg_bdLocation_error_user");
        // Status 9 makes these rows stop counting, so the next blocker surfaces.
        sql("update tbl_users set disp_status = '9' where location_id = ?", s.location);
        assertMessages(service.validateDeleteLocation(a, s.location), "1:msg_bdLocation_error_store");
        sql("update tbl_stores set disp_status = '9' where location_id = ?", s.location);
        assertMessages(service.validateDeleteLocation(a, s.location), "1:msg_bdLocation_error_product_balance");
        // A zero balance no longer blocks, so the check falls through to the type lists.
        sql("update tbl_product_balances set product_balance = 0 where location_id = ?", s.location);
        assertMessages(service.validateDeleteLocation(a, s.location), "2:msg_bdLocation_error_order_type01",
                "2:msg_bdLocation_error_order_type02", "2:msg_bdLocation_error_trade_type01",
                "2:msg_bdLocation_error_trade_type03");
        // Orders in status 7 no longer count; invoices always do.
        sql("update tbl_orders set disp_status = '7' where account_id = ?", a);
        assertMessages(service.validateDeleteLocation(a, s.location), "2:msg_bdLocation_error_trade_type01",
                "2:msg_bdLocation_error_trade_type03");
    }

    @Test
    public void categoriesAreHeldByTheirRecordsThenByChildCategoriesThenByOrdersAndInvoices() {
        // Shows category blockers in order: records in the category, then child categories, then
        // orders and invoices.
        Shop s = shop();
        long a = s.account;
        long l = s.location;
        // Anna moves to the wholesale category and the pen to the office category after their sales.
        s.anna.setCustomerCategoryId(s.wholesale.getCustomerCategoryId());
        // The orders and invoices keep the category ids copied when they were made, so retail and
        // stationery are still used by them after this move.
        TestData.base().merge(s.anna);
        s.pen.setDefaultProductCategoryId(s.office.getProductCategoryId());
        TestData.base().merge(s.pen);
        ProductCategory child = TestData.productCategory(a, "Notebooks");
        child.setParentId(s.stationery.getProductCategoryId());
        TestData.base().merge(child);
        CustomerCategory childGroup = TestData.customerCategory(a, "Retail students");
        childGroup.setParentId(s.retail.getCustomerCategoryId());
        TestData.base().merge(childGroup);

        // Office now holds both the pen and the pencil.
        assertMessages(service.validateDeleteProductCategory(a, l, s.office.getProductCategoryId()),
                "1:msg_caProductCategory_error_product_depend");
        // Stationery holds no product now, but the Notebooks child still points to it.
        assertMessages(service.validateDeleteProductCategory(a, l, s.stationery.getProductCategoryId()),
                "1:msg_caProductCategory_error_category_depend");
        // Wholesale now holds both Anna and Ben.
        assertMessages(service.validateDeleteCustomerCategory(a, l, s.wholesale.getCustomerCategoryId()),
                "1:msg_daCustomerCategory_error_customer_depend");
        assertMessages(service.validateDeleteCustomerCategory(a, l, s.retail.getCustomerCategoryId()),
                "1:msg_daCustomerCategory_error_category_depend");

        // A hidden (7) child still holds a product category; a deleted (9) one does not.
        child.setDispStatus("7");
        TestData.base().merge(child);
        assertMessages(service.validateDeleteProductCategory(a, l, s.stationery.getProductCategoryId()),
                "1:msg_caProductCategory_error_category_depend");
        child.setDispStatus("9");
        TestData.base().merge(child);
        childGroup.setDispStatus("9");
        TestData.base().merge(childGroup);
        // With the child deleted, stationery falls through to the detail rows, which still carry
        // its id from creation, giving order type 1 and trade type 3.
        assertMessages(service.validateDeleteProductCategory(a, l, s.stationery.getProductCategoryId()),
                "2:msg_caProductCategory_error_order_type01", "2:msg_caProductCategory_error_trade_type03");
        // Retail is copied onto Anna's customer order and sale; the purchase has no customer, so
        // it is absent.
        assertMessages(service.validateDeleteCustomerCategory(a, l, s.retail.getCustomerCategoryId()),
                "2:msg_daCustomerCategory_error_order_type01", "2:msg_daCustomerCategory_error_trade_type03");

        long region = locationCategory(a, 0L, "Region");
        // City is a child of region, so region is held until city reaches status 9.
        long city = locationCategory(a, region, "City");
        assertMessages(service.validateDeleteLocationCategory(a, l, region), "1:msg_glLocationCategory_error_category_depend");
        // Status 3 still holds the parent; only the later status 9 frees it.
        sql("update tbl_location_categories set disp_status = '3' where location_category_id = ?", city);
        assertMessages(service.validateDeleteLocationCategory(a, l, region), "1:msg_glLocationCategory_error_category_depend");
        sql("update tbl_location_categories set disp_status = '9' where location_category_id = ?", city);
        assertMessages(service.validateDeleteLocationCategory(a, l, region));
    }

    @Test
    public void stockAndOpenDebtsBlockAtOnceBeforeOrdersAndInvoices() {
        // Shows stock and open debts each give one code 1 message before any order or invoice type
        // is listed.
        Shop s = shop();
        long a = s.account;
        long l = s.location;
        // A negative quantity blocks as well as a positive one.
        ProductBalance stock = balance(s, s.pen, "-2");
        CustomerBalance annaDebt = new CustomerBalance();
        annaDebt.setAccountId(a);
        annaDebt.setLocationId(l);
        annaDebt.setCustomerId(s.anna.getCustomerId());
        // Loan 30 against balance 10 leaves Anna's debt open.
        annaDebt.setLoanAmount(new BigDecimal("30"));
        annaDebt.setBalanceAmount(new BigDecimal("10"));
        annaDebt = (CustomerBalance) TestData.base().persist(annaDebt);
        SupplierBalance paperDebt = new SupplierBalance();
        paperDebt.setAccountId(a);
        paperDebt.setLocationId(l);
        paperDebt.setSupplierId(s.paperCo.getSupplierId());
        // Loan 50 against balance 0 leaves the supplier debt open.
        paperDebt.setLoanAmount(new BigDecimal("50"));
        paperDebt.setBalanceAmount(new BigDecimal("0"));
        paperDebt = (SupplierBalance) TestData.base().persist(paperDebt);

        assertMessages(service.validateDeleteProduct(a, l, s.pen.getProductId()), "1:msg_cdProduct_error_product_balance");
        assertMessages(service.validateDeleteStore(a, s.store.getStoreId()), "1:msg_bfStore_error_product_balance");
        assertMessages(service.validateDeleteCustomer(a, l, s.anna.getCustomerId()), "1:msg_dbCustomer_error_customer_loan");
        assertMessages(service.validateDeleteSupplier(a, l, s.paperCo.getSupplierId()), "1:msg_faSupplier_error_supplier_loan");

        // Settled: a zero balance and loan equal to balance no longer block.
        stock.setProductBalance(BigDecimal.ZERO);
        TestData.base().merge(stock);
        // Loan now equals balance at 10, so the debt counts as settled.
        annaDebt.setLoanAmount(new BigDecimal("10"));
        TestData.base().merge(annaDebt);
        // Balance raised to the loan of 50 settles the supplier side.
        paperDebt.setBalanceAmount(new BigDecimal("50"));
        TestData.base().merge(paperDebt);
        // With blockers gone, each check lists the same types as in the first test.
        assertMessages(service.validateDeleteProduct(a, l, s.pen.getProductId()),
                "2:msg_cdProduct_error_order_type01", "2:msg_cdProduct_error_trade_type03");
        assertMessages(service.validateDeleteStore(a, s.store.getStoreId()), "2:msg_bfStore_error_order_type01",
                "2:msg_bfStore_error_order_type02", "2:msg_bfStore_error_trade_type01", "2:msg_bfStore_error_trade_type03");
        assertMessages(service.validateDeleteCustomer(a, l, s.anna.getCustomerId()),
                "2:msg_dbCustomer_error_order_type01", "2:msg_dbCustomer_error_trade_type03");
        assertMessages(service.validateDeleteSupplier(a, l, s.paperCo.getSupplierId()),
                "2:msg_faSupplier_error_order_type02", "2:msg_faSupplier_error_trade_type01");
    }

    @Test
    public void eachTypeIsReportedOnceAndOnlyTheTypesACheckWatches() {
        // Adds rows so that a type used several times and types a check does not watch can both be
        // observed.
        Shop s = shop();
        long a = s.account;
        long l = s.location;
        // A second sale: Anna's check still lists trade type 3 once.
        invoice(s, "3", "clerk", s.anna, null);
        invoice(s, "4", "clerk", s.anna, null);
        invoice(s, "2", "clerk", null, s.paperCo);
        // Type 5 carries both a customer and a supplier, yet only the user check lists it.
        invoice(s, "5", "clerk", s.anna, s.paperCo);
        // A type 2 order naming Anna is ignored by her check, which watches only order type 1.
        order(s, "2", "1", "clerk", s.anna, s.paperCo);
        // The trainee's only order has status 7, and his check stays empty, so status 7 orders do
        // not count.
        order(s, "1", "7", "trainee", s.anna, null);

        // Every order type (1, 2) and invoice type (1 to 5) the clerk used is listed exactly once.
        assertMessages(service.validateDeleteUser(a, "clerk"), "2:msg_baUser_error_order_type01",
                "2:msg_baUser_error_order_type02", "2:msg_baUser_error_trade_type01", "2:msg_baUser_error_trade_type02",
                "2:msg_baUser_error_trade_type03", "2:msg_baUser_error_trade_type04", "2:msg_baUser_error_trade_type05");
        assertMessages(service.validateDeleteUser(a, "trainee"));
        // Customers: customer orders (1), sales (3) and returns (4); suppliers: supplier orders (2),
        // purchases (1) and returns (2).
        assertMessages(service.validateDeleteCustomer(a, l, s.anna.getCustomerId()),
                "2:msg_dbCustomer_error_order_type01", "2:msg_dbCustomer_error_trade_type03",
                "2:msg_dbCustomer_error_trade_type04");
        assertMessages(service.validateDeleteSupplier(a, l, s.paperCo.getSupplierId()),
                "2:msg_faSupplier_error_order_type02", "2:msg_faSupplier_error_trade_type01",
                "2:msg_faSupplier_error_trade_type02");
        // Another account's records are not looked at.
        assertMessages(service.validateDeleteUser(TestData.newAccount(), "clerk"));
    }

    /**
     * Turns each error into "code:message" and sorts both lists, so the return order does not
     * matter but repeats do. With no expected values it asserts an empty result.
     */
    private static void assertMessages(List<ErrorMessage> errors, String... expected) {
        List<String> actual = new ArrayList<>();
        for (ErrorMessage error : errors) {
            actual.add(error.getCode() + ":" + error.getMessage());
        }
        Collections.sort(actual);
        List<String> wanted = new ArrayList<>(Arrays.asList(expected));
        Collections.sort(wanted);
        assertEquals(wanted, actual);
    }

    /**
     * Persists a manufacturer with status 1 and returns the object persist gives back, whose id
     * the details then use.
     */
    private static Manufacture manufacture(long accountId, String name) {
        Manufacture manufacture = new Manufacture();
        manufacture.setAccountId(accountId);
        manufacture.setManufactureName(name);
        manufacture.setDispStatus("1");
        return (Manufacture) TestData.base().persist(manufacture);
    }

    /**
     * Copies the customer's current category onto the order, which is why later category moves
     * leave orders tied to the old one. Amount is fixed at 10, and status comes from the caller so
     * tests can make status 7 orders.
     */
    private static Order order(Shop s, String type, String status, String user, Customer customer, Supplier supplier) {
        Order order = new Order();
        // The code is taken from System.nanoTime, with no counter behind it.
        order.setOrderCode("O" + System.nanoTime());
        order.setOrderType(type);
        order.setOrderDate(new Date());
        order.setOrderUser(user);
        order.setAccountId(s.account);
        order.setLocationId(s.location);
        order.setStoreId(s.store.getStoreId());
        if (customer != null) {
            order.setCustomerId(customer.getCustomerId());
            order.setCustomerCategoryId(customer.getCustomerCategoryId());
        }
        if (supplier != null) {
            order.setSupplierId(supplier.getSupplierId());
        }
        order.setAmount(new BigDecimal("10"));
        order.setDispStatus(status);
        return (Order) TestData.base().persist(order);
    }

    /**
     * Copies ids, type and status from the order and the product's default category and unit at
     * call time, so later changes to the product do not reach this row.
     */
    private static void orderDetail(Shop s, Order order, Product product, Manufacture manufacture) {
        OrderDetail detail = new OrderDetail();
        detail.setOrderId(order.getOrderId());
        detail.setOrderCode(order.getOrderCode());
        detail.setOrderType(order.getOrderType());
        detail.setAccountId(s.account);
        detail.setLocationId(s.location);
        detail.setStoreId(s.store.getStoreId());
        detail.setProductId(product.getProductId());
        detail.setProductCategoryId(product.getDefaultProductCategoryId());
        detail.setProductUnitId(product.getDefaultProductUnitId());
        detail.setManufactureId(manufacture.getManufactureId());
        detail.setQuantity(new BigDecimal("2"));
        detail.setCustomerId(order.getCustomerId());
        detail.setDispStatus(order.getDispStatus());
        TestData.base().persist(detail);
    }

    /**
     * Unlike order(), always uses status 1, so invoices are never hidden here.
     */
    private static Invoice invoice(Shop s, String type, String user, Customer customer, Supplier supplier) {
        Invoice invoice = new Invoice();
        invoice.setInvoiceCode("I" + System.nanoTime());
        invoice.setInvoiceType(type);
        invoice.setInvoiceDate(new Date());
        invoice.setInvoiceUser(user);
        invoice.setAccountId(s.account);
        invoice.setLocationId(s.location);
        invoice.setStoreId(s.store.getStoreId());
        if (customer != null) {
            invoice.setCustomerId(customer.getCustomerId());
            invoice.setCustomerCategoryId(customer.getCustomerCategoryId());
        }
        if (supplier != null) {
            invoice.setSupplierId(supplier.getSupplierId());
        }
        invoice.setAmount(new BigDecimal("10"));
        invoice.setDispStatus("1");
        return (Invoice) TestData.base().persist(invoice);
    }

    /**
     * Like orderDetail(), copies the product's category and unit as they stand when called.
     */
    private static void invoiceDetail(Shop s, Invoice invoice, Product product, Manufacture manufacture) {
        InvoiceDetail detail = new InvoiceDetail();
        detail.setInvoiceId(invoice.getInvoiceId());
        detail.setInvoiceCode(invoice.getInvoiceCode());
        detail.setInvoiceType(invoice.getInvoiceType());
        detail.setAccountId(s.account);
        detail.setLocationId(s.location);
        detail.setStoreId(s.store.getStoreId());
        detail.setProductId(product.getProductId());
        detail.setProductCategoryId(product.getDefaultProductCategoryId());
        detail.setProductUnitId(product.getDefaultProductUnitId());
        detail.setManufactureId(manufacture.getManufactureId());
        detail.setQuantity(new BigDecimal("2"));
        detail.setCustomerId(invoice.getCustomerId());
        detail.setDispStatus("1");
        TestData.base().persist(detail);
    }

    /**
     * Always uses the counter store with status 1; the quantity is parsed from text, for example
     * "-2" for negative stock.
     */
    private static ProductBalance balance(Shop s, Product product, String quantity) {
        ProductBalance balance = new ProductBalance();
        balance.setAccountId(s.account);
        balance.setLocationId(s.location);
        balance.setStoreId(s.store.getStoreId());
        balance.setProductId(product.getProductId());
        balance.setProductType(product.getProductType());
        balance.setBalanceStatus("1");
        balance.setProductBalance(new BigDecimal(quantity));
        return (ProductBalance) TestData.base().persist(balance);
    }

    /**
     * Users have no service here, so rows are inserted by JDBC with status 1.
     */
    private static void user(long accountId, long locationId, String name) {
        sql("insert into tbl_users (account_id, location_id, user_name, disp_status) values (?, ?, ?, '1')",
                accountId, locationId, name);
    }

    /**
     * Inserts a category with status 1 and returns its generated key; callers pass 0 for a
     * top-level category. SQL errors become IllegalStateException.
     */
    private static long locationCategory(long accountId, long parentId, String name) {
        try (Connection connection = MiddleContainer.connect();
             PreparedStatement statement = connection.prepareStatement("insert into tbl_location_categories"
                     + " (account_id, parent_id, category_name, disp_status) values (?, ?, ?, '1')",
                     Statement.RETURN_GENERATED_KEYS)) {
            statement.setLong(1, accountId);
            statement.setLong(2, parentId);
            statement.setString(3, name);
            statement.executeUpdate();
            try (java.sql.ResultSet keys = statement.getGeneratedKeys()) {
                // One insert yields one generated key, so a single next() reaches it.
                keys.next();
                return keys.getLong(1);
            }
        } catch (java.sql.SQLException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Opens a new connection per call and binds the parameters in order to 1-based indexes; for
     * example, (category, location) fill the first and second "?". SQL errors become
     * IllegalStateException, so the test fails with the cause.
     */
    private static void sql(String sql, Object... parameters) {
        try (Connection connection = MiddleContainer.connect(); PreparedStatement statement = connection.prepareStatement(sql)) {
            for (int i = 0; i < parameters.length; i++) {
                statement.setObject(i + 1, parameters[i]);
            }
            statement.executeUpdate();
        } catch (java.sql.SQLException e) {
            throw new IllegalStateException(e);
        }
    }
}
