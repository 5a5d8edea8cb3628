/*
 * Tests resetting one location through the validate-and-delete service. fill builds a full set of
 * rows at a location through the generic persist service: two products and a type-5 item, three
 * customers and two suppliers with one default each, an order, a paid sale, a debit, loyalty
 * points, balances and stock moves. The FILLED counts and the side-table counts follow directly
 * from fill. The tests fill two locations of a fresh account and check that resets empty one while
 * the other keeps its counts; others check that product and material moves are cleared separately,
 * the row limits behind the validate calls, and the summary of an empty location.
 */
package ez.store.middlebusiness;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import ez.store.middlebusiness.dto.LocationSummaryDTO;
import ez.store.middlebusiness.ejb.entity.CashTransaction;
import ez.store.middlebusiness.ejb.entity.CollectDebitInvoiceTransaction;
import ez.store.middlebusiness.ejb.entity.Customer;
import ez.store.middlebusiness.ejb.entity.CustomerBalance;
import ez.store.middlebusiness.ejb.entity.ErrorMessage;
import ez.store.middlebusiness.ejb.entity.Invoice;
import ez.store.middlebusiness.ejb.entity.InvoiceCode;
import ez.store.middlebusiness.ejb.entity.InvoiceDetail;
import ez.store.middlebusiness.ejb.entity.InvoiceLog;
import ez.store.middlebusiness.ejb.entity.InvoicePayment;
import ez.store.middlebusiness.ejb.entity.LoyaltyTransaction;
import ez.store.middlebusiness.ejb.entity.Order;
import ez.store.middlebusiness.ejb.entity.OrderCode;
import ez.store.middlebusiness.ejb.entity.OrderDetail;
import ez.store.middlebusiness.ejb.entity.OrderDetailTemp;
import ez.store.middlebusiness.ejb.entity.OrderTemp;
import ez.store.middlebusiness.ejb.entity.Product;
import ez.store.middlebusiness.ejb.entity.ProductBalance;
import ez.store.middlebusiness.ejb.entity.ProductCategory;
import ez.store.middlebusiness.ejb.entity.ProductTransaction;
import ez.store.middlebusiness.ejb.entity.ProductUnit;
import ez.store.middlebusiness.ejb.entity.Store;
import ez.store.middlebusiness.ejb.entity.Supplier;
import ez.store.middlebusiness.ejb.entity.SupplierBalance;
import ez.store.middlebusiness.ejb.session.service.IBaseMiddleService;
import ez.store.middlebusiness.ejb.session.service.IValidateDeleteObjectService;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import org.junit.Test;

/**
 * Data reset of one location through IValidateDeleteObjectService: the limit checks, the location
 * summary (a stored procedure) and the deleteAll calls, which must leave every other location's
 * rows as they were.
 */
public class DataResetTest {

    private final IValidateDeleteObjectService service = MiddleContainer.service(IValidateDeleteObjectService.class);
    private final IBaseMiddleService base = TestData.base();

    /** The rows of one location that a reset removes, made through the generic service; returns its pen. */
    private Product fill(long a, long location) {
        Store store = TestData.store(a, location, "Counter " + location, "1");
        ProductCategory category = TestData.productCategory(a, "Stationery");
        ProductUnit unit = TestData.unit(a, "piece");
        Product pen = TestData.product(a, location, "PEN" + location, "Pen", "5", "3", category, unit);
        Product pad = TestData.product(a, location, "PAD" + location, "Pad", "4", "2", category, unit);
        Product ink = TestData.product(a, location, "INK" + location, "Ink", "1", "1", category, unit);
        // The ink becomes type "5", which the summary counts under materials: FILLED has
        // products=2 and materials=1.
        ink.setProductType("5");
        ink = (Product) base.merge(ink);
        Customer anna = TestData.customer(a, location, "CA" + location, "Anna", null);
        TestData.customer(a, location, "CB" + location, "Ben", null);
        Customer walkIn = TestData.customer(a, location, "CW" + location, "Walk-in", null);
        // The walk-in customer and the house supplier are the defaults, the only rows the customer
        // and supplier resets leave.
        walkIn.setIsDefault("1");
        base.merge(walkIn);
        Supplier paperCo = TestData.supplier(a, location, "Paper Co");
        Supplier house = TestData.supplier(a, location, "House supplier");
        house.setIsDefault("1");
        base.merge(house);

        Order order = new Order();
        order.setOrderCode("DH" + location);
        order.setOrderType("1");
        order.setAccountId(a);
        order.setLocationId(location);
        order.setStoreId(store.getStoreId());
        order.setCustomerId(anna.getCustomerId());
        order.setOrderDate(new Date());
        order.setDispStatus("1");
        // The persisted order is used from here on, since its generated id links the temp row and
        // the details.
        order = (Order) base.persist(order);
        OrderTemp orderTemp = new OrderTemp();
        orderTemp.setOrderId(order.getOrderId());
        orderTemp.setOrderCode(order.getOrderCode());
        orderTemp.setAccountId(a);
        orderTemp.setLocationId(location);
        base.persist(orderTemp);
        OrderCode orderCode = new OrderCode();
        orderCode.setOrderCode(order.getOrderCode());
        orderCode.setOrderType("1");
        orderCode.setLocationId(location);
        base.persist(orderCode);
        Invoice sale = new Invoice();
        sale.setInvoiceCode("BL" + location);
        sale.setInvoiceType("3");
        sale.setAccountId(a);
        sale.setLocationId(location);
        sale.setStoreId(store.getStoreId());
        sale.setCustomerId(anna.getCustomerId());
        sale.setInvoiceDate(new Date());
        sale.setAmount(new BigDecimal("18"));
        sale.setDispStatus("1");
        sale = (Invoice) base.persist(sale);
        InvoiceCode invoiceCode = new InvoiceCode();
        invoiceCode.setInvoiceCode(sale.getInvoiceCode());
        invoiceCode.setInvoiceType("3");
        invoiceCode.setAccountId(a);
        invoiceCode.setLocationId(location);
        base.persist(invoiceCode);
        base.persist(new InvoiceLog("I", sale, null));

        // Pen and pad each get an order detail, a detail temp and an invoice detail, giving
        // orderDetails=2, invoiceDetails=2 and two order_detail_temps rows.
        for (Product product : Arrays.asList(pen, pad)) {
            OrderDetail orderDetail = new OrderDetail();
            orderDetail.setOrderId(order.getOrderId());
            orderDetail.setOrderType("1");
            orderDetail.setAccountId(a);
            orderDetail.setLocationId(location);
            orderDetail.setProductId(product.getProductId());
            orderDetail.setQuantity(new BigDecimal("3"));
            orderDetail.setDispStatus("1");
            orderDetail = (OrderDetail) base.persist(orderDetail);
            OrderDetailTemp detailTemp = new OrderDetailTemp();
            detailTemp.setOrderDetailId(orderDetail.getOrderDetailId());
            detailTemp.setOrderId(order.getOrderId());
            detailTemp.setAccountId(a);
            detailTemp.setLocationId(location);
            base.persist(detailTemp);
            InvoiceDetail saleDetail = new InvoiceDetail();
            saleDetail.setInvoiceId(sale.getInvoiceId());
            saleDetail.setInvoiceType("3");
            saleDetail.setAccountId(a);
            saleDetail.setLocationId(location);
            saleDetail.setProductId(product.getProductId());
            saleDetail.setQuantity(new BigDecimal("2"));
            base.persist(saleDetail);
        }
        InvoicePayment payment = new InvoicePayment();
        payment.setInvoiceId(sale.getInvoiceId());
        payment.setInvoiceType("3");
        payment.setPaymentType("1");
        payment.setAmount(new BigDecimal("18"));
        payment.setAccountId(a);
        payment.setLocationId(location);
        base.persist(payment);
        CashTransaction cash = new CashTransaction();
        cash.setTransactionType("3");
        cash.setRefTransactionId(sale.getInvoiceId());
        cash.setAccountId(a);
        cash.setLocationId(location);
        cash.setAmount(new BigDecimal("18"));
        cash.setDispStatus("1");
        base.persist(cash);
        CollectDebitInvoiceTransaction debit = new CollectDebitInvoiceTransaction();
        debit.setAccountId(a);
        debit.setLocationId(location);
        debit.setCustomerId(anna.getCustomerId());
        debit.setDebitAmount(new BigDecimal("5"));
        base.persist(debit);
        LoyaltyTransaction points = new LoyaltyTransaction();
        points.setTransactionType("30");
        points.setAccountId(a);
        points.setLocationId(location);
        points.setCustomerId(anna.getCustomerId());
        points.setLoyaltyPoint(new BigDecimal("1"));
        base.persist(points);
        CustomerBalance annaBalance = new CustomerBalance();
        annaBalance.setAccountId(a);
        annaBalance.setLocationId(location);
        annaBalance.setCustomerId(anna.getCustomerId());
        annaBalance.setLoanAmount(new BigDecimal("5"));
        base.persist(annaBalance);
        SupplierBalance paperBalance = new SupplierBalance();
        paperBalance.setAccountId(a);
        paperBalance.setLocationId(location);
        paperBalance.setSupplierId(paperCo.getSupplierId());
        paperBalance.setLoanAmount(new BigDecimal("7"));
        base.persist(paperBalance);

        // Each of the three products gets one move and one balance (10 on hand, 3 ordered):
        // productMoves=2, materialMoves=1 and three product balance rows.
        for (Product product : Arrays.asList(pen, pad, ink)) {
            stockMove(a, location, store, product, "10");
            balance(a, location, store, product, "10", "3");
        }
        return pen;
    }

    private void stockMove(long a, long location, Store store, Product product, String quantity) {
        ProductTransaction move = new ProductTransaction();
        // The move copies the product type, which is how the resets tell product moves from
        // material moves.
        move.setTransactionType("9");
        move.setAccountId(a);
        move.setLocationId(location);
        move.setStoreId(store.getStoreId());
        move.setProductId(product.getProductId());
        move.setProductType(product.getProductType());
        move.setQuantity(new BigDecimal(quantity));
        move.setDispStatus("1");
        base.persist(move);
    }

    private ProductBalance balance(long a, long location, Store store, Product product, String onHand, String ordered) {
        // The balance also copies the product type, so the type-based resets and checks can select
        // it.
        ProductBalance balance = new ProductBalance();
        balance.setAccountId(a);
        balance.setLocationId(location);
        balance.setStoreId(store.getStoreId());
        balance.setProductId(product.getProductId());
        balance.setProductType(product.getProductType());
        balance.setBalanceStatus("1");
        balance.setProductBalance(new BigDecimal(onHand));
        balance.setCustomerOrderQuantity(new BigDecimal(ordered));
        return (ProductBalance) base.persist(balance);
    }

    /** The location summary as "name=count" pairs, in the procedure's column order. */
    private String summary(long a, long location) {
        LocationSummaryDTO s = service.getLocationSummary(a, location);
        // One string per location lets a single assertEquals show every count that differs.
        return "products=" + s.getNumOfProduct() + " customers=" + s.getNumOfCustomer() + " suppliers=" + s.getNumOfSupplier()
                + " orders=" + s.getNumOfOrder() + " orderDetails=" + s.getNumOfOrderDetail() + " invoices=" + s.getNumOfInvoice()
                + " payments=" + s.getNumOfInvoicePayment() + " invoiceDetails=" + s.getNumOfInvoiceDetail()
                + " cash=" + s.getNumOfCashTransaction() + " productMoves=" + s.getNumOfProductTransaction()
                + " materialMoves=" + s.getNumOfProductTransactionMaterials() + " materials=" + s.getNumOfMaterials();
    }

    /**
     * Follows from fill: the ink is the single material and its one move is the material move.
     */
    private static final String FILLED = "products=2 customers=3 suppliers=2 orders=1 orderDetails=2 invoices=1 payments=1"
            + " invoiceDetails=2 cash=1 productMoves=2 materialMoves=1 materials=1";

    /**
     * Tables the summary does not count, checked by raw row count.
     */
    private static final String[] OTHER_TABLES = {"tbl_order_codes", "tbl_order_temps", "tbl_order_detail_temps",
        "tbl_invoice_codes", "tbl_invoice_logs", "tbl_collect_debit_invoice_transactions", "tbl_loyalty_transactions",
        "tbl_product_balances", "tbl_customer_balances", "tbl_supplier_balances"};

    private static long rows(String table, long location) {
        // The table name is joined into the SQL and only comes from OTHER_TABLES or a fixed
        // literal.
        return MiddleContainer.count("select count(*) from " + table + " where location_id = ?", location);
    }

    @Test
    public void resetRemovesTheRowsOfItsLocationAndNoOthers() {
        long a = TestData.newAccount();
        long shop = a * 10 + 1;
        long other = a * 10 + 2;
        // Both locations are filled under one account, so any delete that ignores the location
        // would show up in the other's counts.
        fill(a, shop);
        fill(a, other);

        // At the small counts fill makes, none of the three checks reports an error.
        assertTrue(service.validateResetDataLocation(a, shop).isEmpty());
        assertTrue(service.validateResetDataLocation(a, shop, "ALL_DATA").isEmpty());
        assertTrue(service.validateResetProductBalance(a, shop, "1").isEmpty());
        assertEquals(FILLED, summary(a, shop));
        assertEquals(FILLED, summary(a, other));

        // The resets run dependents first: cash, payments, invoice details, invoices, order
        // details and orders, then moves, products and materials, and last customers and
        // suppliers.
        service.deleteAllCashTransaction(shop);
        service.deleteAllInvoicePayment(shop);
        service.deleteAllInvoiceDetail(shop);
        service.deleteAllInvoice(shop);
        service.deleteAllOrderDetail(shop);
        service.deleteAllOrder(shop);
        service.deleteAllProductTransaction(shop, true);
        service.deleteAllMaterialTransaction(shop);
        service.deleteAllProduct(shop);
        service.deleteAllMaterials(shop);
        service.deleteAllCustomer(a, shop);
        service.deleteAllSupplier(shop);

        // Only the default customer and the default supplier stay.
        assertEquals("products=0 customers=1 suppliers=1 orders=0 orderDetails=0 invoices=0 payments=0"
                + " invoiceDetails=0 cash=0 productMoves=0 materialMoves=0 materials=0", summary(a, shop));
        // The customer left is the default walk-in.
        assertEquals("1", MiddleContainer.value("select is_default from tbl_customers where location_id = ?", shop));
        // No reset names these tables, yet each must be empty for the shop, so their rows go with
        // the calls above.
        for (String table : OTHER_TABLES) {
            assertEquals(table, 0L, rows(table, shop));
        }
        assertEquals(0L, MiddleContainer.count("select count(*) from tbl_product_unit_product where location_id = ?", shop));

        assertEquals(FILLED, summary(a, other));
        for (String table : OTHER_TABLES) {
            // The other location keeps its three product balances, two detail temps and one row in
            // each remaining table; its three product-unit links are one per product.
            assertEquals(table, table.equals("tbl_product_balances") ? 3L
                    : table.equals("tbl_order_detail_temps") ? 2L : 1L, rows(table, other));
        }
        assertEquals(3L, MiddleContainer.count("select count(*) from tbl_product_unit_product where location_id = ?", other));
    }

    @Test
    public void productAndMaterialMovesAreClearedApart() {
        long a = TestData.newAccount();
        long shop = a * 10 + 1;
        Product pen = fill(a, shop);
        // Each balance reads as type:on hand/ordered, sorted by type: "1:0/3" is a product with
        // nothing on hand and 3 ordered.
        String balances = "select group_concat(concat(product_type, ':', round(product_balance), '/', round(customer_order_quantity))"
                + " order by product_type) from tbl_product_balances where location_id = ?";
        String moves = "select group_concat(product_type order by product_type) from tbl_product_transactions where location_id = ?";

        // true: every type but materials (5); balances of products go to 0, their ordered quantity stays.
        service.deleteAllProductTransaction(shop, true);
        assertEquals("5", MiddleContainer.value(moves, shop));
        assertEquals("1:0/3,1:0/3,5:10/3", MiddleContainer.value(balances, shop));
        // false: materials only.
        stockMove(a, shop, TestData.store(a, shop, "Shelf", "1"), pen, "4");
        service.deleteAllProductTransaction(shop, false);
        assertEquals("1", MiddleContainer.value(moves, shop));
        assertEquals("1:0/3,1:0/3,5:0/3", MiddleContainer.value(balances, shop));
        // The material reset also clears the ordered quantity of materials.
        service.deleteAllMaterialTransaction(shop);
        assertEquals("1:0/3,1:0/3,5:0/0", MiddleContainer.value(balances, shop));
        // Cancelling the orders clears the ordered quantities.
        service.deleteAllOrder(shop);
        assertEquals("1:0/0,1:0/0,5:0/0", MiddleContainer.value(balances, shop));

        // Clearing products keeps the material and the reverse.
        service.deleteAllProduct(shop);
        assertEquals("5", MiddleContainer.value("select group_concat(product_type) from tbl_products where location_id = ?", shop));
        assertEquals("5:0/0", MiddleContainer.value(balances, shop));
        service.deleteAllMaterials(shop);
        assertEquals(0L, rows("tbl_products", shop));
        assertEquals(0L, rows("tbl_product_balances", shop));
    }

    @Test
    public void resetIsRefusedFrom500ProductsOr500CustomersOfTheAccountAnd1000Balances() {
        long a = TestData.newAccount();
        long shop = a * 10 + 1;
        long other = a * 10 + 2;
        Store store = TestData.store(a, shop, "Counter", "1");
        ProductCategory category = TestData.productCategory(a, "Bulk");
        ProductUnit unit = TestData.unit(a, "piece");
        List<Product> products = new ArrayList<>();
        // 500 products at the shop, the first with status "9". The typed PRODUCT check does not
        // count that row and passes with 499; once it is set back to "1", PRODUCT_BALANCE reports
        // the limit.
        for (int i = 0; i < 500; i++) {
            Product product = new Product();
            product.setAccountId(a);
            product.setLocationId(shop);
            product.setProductCode("B" + i);
            product.setProductType("1");
            product.setDefaultProductCategoryId(category.getProductCategoryId());
            product.setDefaultProductUnitId(unit.getProductUnitId());
            product.setDispStatus(i == 0 ? "9" : "1");
            products.add((Product) base.persist(product));
        }
        // 500 rows in all, one of them deleted (9): only the untyped check counts it.
        assertMessages(service.validateResetDataLocation(a, shop), "msg_bdLocations_error_reset_data_too_many_product");
        assertMessages(service.validateResetDataLocation(a, shop, "ALL_DATA"), "msg_bdLocations_error_reset_data_too_many_product");
        assertMessages(service.validateResetDataLocation(a, shop, "PRODUCT"));
        // All 500 products are at the shop, so the other location passes.
        assertMessages(service.validateResetDataLocation(a, other));
        products.get(0).setDispStatus("1");
        base.merge(products.get(0));
        assertMessages(service.validateResetDataLocation(a, shop, "PRODUCT_BALANCE"), "msg_bdLocations_error_reset_data_too_many_product");
        assertMessages(service.validateResetDataLocation(a, shop, "MATERIAL"));
        assertMessages(service.validateResetDataLocation(a, shop, "ORDER"));
        assertMessages(service.validateResetDataLocation(a, shop, "UNKNOWN"));

        // Customers count over the whole account, whichever location they were made at.
        for (int i = 0; i < 500; i++) {
            Customer customer = new Customer();
            customer.setCustomerId(java.math.BigInteger.valueOf(a * 1000 + i));
            customer.setAccountId(a);
            customer.setLocationId(other);
            customer.setDispStatus("1");
            base.persist(customer);
        }
        assertMessages(service.validateResetDataLocation(a, shop, "CUSTOMER"), "msg_bdLocations_error_reset_data_too_many_customer");
        assertMessages(service.validateResetDataLocation(a, other), "msg_bdLocations_error_reset_data_too_many_customer");

        // Non-zero balances of the product type: 999 pass, 1000 are refused.
        for (int i = 0; i < 1000; i++) {
            balance(a, shop, store, products.get(i % 500), i == 0 ? "0" : "1", "0");
        }
        assertMessages(service.validateResetProductBalance(a, shop, "1"));
        assertMessages(service.validateResetProductBalance(a, shop, "5"));
        // A balance of -1 also counts as non-zero, making 1000, and the type-1 check then refuses.
        balance(a, shop, store, products.get(1), "-1", "0");
        assertMessages(service.validateResetProductBalance(a, shop, "1"), "err_be001_reset_data_too_many_product");
    }

    @Test
    public void summaryOfAnEmptyLocationCountsNothing() {
        long a = TestData.newAccount();
        assertEquals("products=0 customers=0 suppliers=0 orders=0 orderDetails=0 invoices=0 payments=0"
                + " invoiceDetails=0 cash=0 productMoves=0 materialMoves=0 materials=0", summary(a, a * 10 + 1));
    }

    /**
     * Every error must carry code 1, and the messages must match in order; with no expected
     * messages the list must be empty.
     */
    private static void assertMessages(List<ErrorMessage> errors, String... expected) {
        List<String> actual = new ArrayList<>();
        for (ErrorMessage error : errors) {
            assertEquals(1, error.getCode());
            actual.add(error.getMessage());
        }
        assertEquals(Arrays.asList(expected), actual);
    }
}
