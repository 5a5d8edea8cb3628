/*
 * Integration tests that build a shop's stock through the invoice service (purchases, sales and
 * one confirmed transfer) and then check what the product balance and product transaction services
 * report about it. Each test takes a fresh account from TestData, builds one or two Shop records
 * with shop(), and seeds the same three products with stock(). It then reads results through the
 * services, through direct SQL via MiddleContainer.value, or both. The helpers share state only
 * through Shop, whose codes counter keeps invoice codes distinct, and through NEXT_PARAM, which
 * numbers system-param rows. A Shop must exist before any invoice helper runs, because those
 * helpers read its store, category, unit and supplier.
 */
package ez.store.middlebusiness;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import ez.store.middlebusiness.dto.ImportExportSummaryDTO;
import ez.store.middlebusiness.dto.ProductBalanceDTO;
import ez.store.middlebusiness.ejb.entity.Invoice;
import ez.store.middlebusiness.ejb.entity.InvoiceDetail;
import ez.store.middlebusiness.ejb.entity.InvoicePayment;
import ez.store.middlebusiness.ejb.entity.Product;
import ez.store.middlebusiness.ejb.entity.ProductBalance;
import ez.store.middlebusiness.ejb.entity.ProductCategory;
import ez.store.middlebusiness.ejb.entity.ProductUnit;
import ez.store.middlebusiness.ejb.entity.Store;
import ez.store.middlebusiness.ejb.entity.Supplier;
import ez.store.middlebusiness.ejb.entity.vo.ViewProductBalance;
import ez.store.middlebusiness.ejb.session.service.IInvoiceService;
import ez.store.middlebusiness.ejb.session.service.IProductBalanceService;
import ez.store.middlebusiness.ejb.session.service.IProductTransactionService;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.concurrent.atomic.AtomicLong;

import org.junit.Test;

/** Stock on hand, stock audit and the import/export summary, from goods bought and sold through IInvoiceService. */
public class StockOnHandTest {

    /**
     * Shared by every param() call in the JVM and combined with account * 1000 there, so param ids
     * differ across calls; account 7's first row gets id 7001.
     */
    private static final AtomicLong NEXT_PARAM = new AtomicLong(1);

    /**
     * Looked up once per test instance; each test method gets its own instance and so its own
     * lookup.
     */
    private final IProductBalanceService service = MiddleContainer.service(IProductBalanceService.class);

    /** A location that keeps product stock, with one store, a category, a unit and a supplier. */
    static final class Shop {
        long account;
        /**
         * Derived as account * 10 + n in shop(); also used as the key for system params and
         * balance rows.
         */
        long location;
        String locationName;
        Store store;
        ProductCategory category;
        ProductUnit unit;
        Supplier supplier;
        /**
         * Number of invoices made for this shop so far; invoice() pre-increments it, so the first
         * code ends in "-1".
         */
        int codes;
    }

    /**
     * Creates the location, writes SP_INVENTORY_PRODUCT_BALANCE = "1" for it, then creates the
     * store, a category named after the location, a unit and a supplier. The location id is
     * account * 10 + n, so account 42 with n = 2 gives 422, and shops 1 and 2 of one account get
     * neighbouring ids.
     */
    static Shop shop(long account, int n) {
        Shop shop = new Shop();
        shop.account = account;
        shop.location = account * 10 + n;
        shop.locationName = "Shop " + shop.location;
        TestData.location(account, shop.location, shop.locationName);
        param(account, shop.location, "SP_INVENTORY_PRODUCT_BALANCE", "1");
        shop.store = TestData.store(account, shop.location, "Store " + shop.location, "11");
        shop.category = TestData.productCategory(account, "Drinks " + shop.location);
        shop.unit = TestData.unit(account, "Bottle");
        shop.supplier = TestData.supplier(account, shop.location, "Supplier " + shop.location);
        return shop;
    }

    /**
     * Inserts the row over plain JDBC, outside the services, with the connection and statement
     * closed by try-with-resources. A SQLException is rethrown unchecked so callers and tests need
     * no throws clause.
     */
    static void param(long account, long location, String name, String value) {
        try (Connection connection = MiddleContainer.connect();
             PreparedStatement statement = connection.prepareStatement(
                     "insert into tbl_system_params (param_id, param_name, param_value, account_id, location_id) values (?, ?, ?, ?, ?)")) {
            statement.setLong(1, account * 1000 + NEXT_PARAM.getAndIncrement());
            statement.setString(2, name);
            statement.setString(3, value);
            statement.setLong(4, account);
            statement.setLong(5, location);
            statement.executeUpdate();
        } catch (java.sql.SQLException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Prices arrive as decimal strings and are passed through unchanged; category and unit come
     * from the shop.
     */
    static Product product(Shop shop, String code, String name, String price, String wholesalePrice) {
        return TestData.product(shop.account, shop.location, code, name, price, wholesalePrice, shop.category, shop.unit);
    }

    /**
     * Builds an unsaved invoice header where every money field is either the whole amount or zero,
     * so the invoice counts as fully paid in cash with no discount, tax, loan or commission. The
     * code is type, location and running count, so the first purchase at location 421 is
     * "1-421-1".
     */
    private static Invoice invoice(Shop shop, String type, String amount, Date date) {
        Invoice invoice = new Invoice();
        // Pre-increment runs before the code is built, so two invoices of one shop never share a
        // code.
        invoice.setInvoiceCode(type + "-" + shop.location + "-" + (++shop.codes));
        invoice.setInvoiceType(type);
        invoice.setAccountId(shop.account);
        invoice.setAccountNo(String.valueOf(shop.account));
        invoice.setLocationId(shop.location);
        invoice.setLocationName(shop.locationName);
        invoice.setStoreId(shop.store.getStoreId());
        invoice.setStoreName(shop.store.getStoreName());
        invoice.setInvoiceDate(date);
        invoice.setInvoiceUser("anna");
        invoice.setRegUser("anna");
        invoice.setRegDttm(date);
        // Parsed from a string so the scale stays exact; move() passes "0" because a transfer
        // carries no payment.
        BigDecimal value = new BigDecimal(amount);
        invoice.setAmount(value);
        invoice.setProductAmount(value);
        invoice.setTotalAmount(value);
        invoice.setPayAmount(value);
        invoice.setCashAmount(value);
        invoice.setPaymentByCash(value);
        invoice.setPaymentByBank(BigDecimal.ZERO);
        invoice.setPaymentByPrepaid(BigDecimal.ZERO);
        invoice.setPaymentByVoucher(BigDecimal.ZERO);
        invoice.setLoanAmount(BigDecimal.ZERO);
        invoice.setCommissionAmount(BigDecimal.ZERO);
        invoice.setReductionAmount(BigDecimal.ZERO);
        invoice.setReductionPercent(BigDecimal.ZERO);
        invoice.setTaxAmount(BigDecimal.ZERO);
        invoice.setPreTaxAmount(value);
        invoice.setDispStatus("1");
        return invoice;
    }

    /**
     * Builds one invoice line whose base unit is the sale unit, so base quantity equals quantity.
     * With receive true the count goes to the receive column, otherwise to issue. Amount is price
     * times count and profit is (price − wholesale) times count; selling 3 tea at 15 with
     * wholesale 10 gives amount 45, wholesale amount 30 and profit 15. A purchase line is priced
     * at wholesale, so its profit is 0.
     */
    private static InvoiceDetail detail(Shop shop, Invoice invoice, Product product, long quantity, BigDecimal price, boolean receive) {
        InvoiceDetail detail = new InvoiceDetail();
        detail.setAccountId(shop.account);
        detail.setAccountNo(String.valueOf(shop.account));
        detail.setLocationId(shop.location);
        detail.setLocationName(shop.locationName);
        detail.setStoreId(shop.store.getStoreId());
        detail.setStoreName(shop.store.getStoreName());
        detail.setProductId(product.getProductId());
        detail.setProductCode(product.getProductCode());
        detail.setProductName(product.getProductName());
        detail.setProductType(product.getProductType());
        detail.setProductBalanceOption("1");
        detail.setProductMaterialOption("0");
        detail.setProductCategoryId(shop.category.getProductCategoryId());
        detail.setCategoryName(shop.category.getCategoryName());
        detail.setProductUnitId(shop.unit.getProductUnitId());
        detail.setUnitName(shop.unit.getUnitName());
        detail.setBaseUnitId(shop.unit.getProductUnitId());
        detail.setBaseUnitName(shop.unit.getUnitName());
        // One BigDecimal serves quantity, base quantity and every multiplication below.
        BigDecimal count = BigDecimal.valueOf(quantity);
        detail.setQuantity(count);
        detail.setBaseQuantity(count);
        detail.setReceiveQuantity(receive ? count : BigDecimal.ZERO);
        detail.setIssueQuantity(receive ? BigDecimal.ZERO : count);
        detail.setWholesalePrice(product.getWholesalePrice());
        detail.setProductPrice(price);
        detail.setPrice(price);
        detail.setReductionPrice(BigDecimal.ZERO);
        detail.setReductionPercent(BigDecimal.ZERO);
        detail.setAmount(price.multiply(count));
        detail.setProductAmount(price.multiply(count));
        detail.setWholesaleAmount(product.getWholesalePrice().multiply(count));
        detail.setProfitAmount(price.subtract(product.getWholesalePrice()).multiply(count));
        detail.setTaxAmount(BigDecimal.ZERO);
        detail.setInvoiceDate(invoice.getInvoiceDate());
        detail.setInvoiceUser(invoice.getInvoiceUser());
        detail.setDispStatus("1");
        detail.setRegUser("anna");
        detail.setRegDttm(invoice.getInvoiceDate());
        return detail;
    }

    /**
     * Copies supplier and customer ids from the invoice, so for a purchase it must run after
     * setSupplierId; buy() sets the supplier before building the payment.
     */
    private static InvoicePayment payment(Shop shop, Invoice invoice, String amount) {
        InvoicePayment payment = new InvoicePayment();
        payment.setPaymentType("1");
        payment.setAmount(new BigDecimal(amount));
        payment.setReceiveAmount(new BigDecimal(amount));
        payment.setPaymentDate(invoice.getInvoiceDate());
        payment.setPaymentUser("anna");
        payment.setLocationId(shop.location);
        payment.setLocationName(shop.locationName);
        payment.setSupplierId(invoice.getSupplierId());
        payment.setCustomerId(invoice.getCustomerId());
        payment.setAccountId(shop.account);
        payment.setAccountNo(String.valueOf(shop.account));
        payment.setRegUser("anna");
        payment.setRegDttm(invoice.getInvoiceDate());
        return payment;
    }

    /** Buys the quantity of the product at its wholesale price (invoice type "1"), paid in cash. */
    static BigInteger buy(Shop shop, Product product, long quantity, Date date) {
        // Ten tea at wholesale 10 gives "100", used both as the header amount and as the single
        // cash payment.
        String amount = product.getWholesalePrice().multiply(BigDecimal.valueOf(quantity)).toPlainString();
        Invoice invoice = invoice(shop, "1", amount, date);
        invoice.setSupplierId(shop.supplier.getSupplierId());
        invoice.setSupplierName(shop.supplier.getSupplierName());
        List<InvoiceDetail> details = new ArrayList<>();
        details.add(detail(shop, invoice, product, quantity, product.getWholesalePrice(), true));
        // The returned id must be positive for the purchase to count as stored; the assertion
        // below fails the test otherwise.
        BigInteger id = MiddleContainer.service(IInvoiceService.class).addPurchaseInvoice(invoice, details,
                Collections.singletonList(payment(shop, invoice, amount)), false);
        assertTrue("purchase stored: " + id, id.signum() > 0);
        return id;
    }

    /** Sells the quantity of the product at its retail price (invoice type "3"), paid in cash. */
    static BigInteger sell(Shop shop, Product product, long quantity, Date date) {
        // Retail price times quantity; three tea at 15 gives "45".
        String amount = product.getPrice().multiply(BigDecimal.valueOf(quantity)).toPlainString();
        Invoice invoice = invoice(shop, "3", amount, date);
        // The header also carries the cost and the margin: for three tea, 30 and 15.
        invoice.setWholesaleAmount(product.getWholesalePrice().multiply(BigDecimal.valueOf(quantity)));
        invoice.setProfitAmount(product.getPrice().subtract(product.getWholesalePrice()).multiply(BigDecimal.valueOf(quantity)));
        List<InvoiceDetail> details = new ArrayList<>();
        details.add(detail(shop, invoice, product, quantity, product.getPrice(), false));
        BigInteger id = MiddleContainer.service(IInvoiceService.class).addSellInvoice(invoice, details,
                Collections.singletonList(payment(shop, invoice, amount)));
        assertTrue("sale stored: " + id, id.signum() > 0);
        return id;
    }

    /** Moves the quantity of the product to the store of another location (transfer, confirmed). */
    static void move(Shop from, Shop to, Product product, long quantity, Date date) {
        // Two calls: the transfer is first added, then confirmed with the same invoice and line.
        // The test that uses it shows the quantity leaving the first shop and arriving at the
        // second.
        IInvoiceService invoices = MiddleContainer.service(IInvoiceService.class);
        // Invoice code and location come from the sending shop; the partner fields below name the
        // receiving one.
        Invoice invoice = invoice(from, "7", "0", date);
        invoice.setPartnerLocationId(to.location);
        invoice.setPartnerLocationName(to.locationName);
        invoice.setPartnerStoreId(to.store.getStoreId());
        invoice.setPartnerStoreName(to.store.getStoreName());
        // An issue line (receive false) at wholesale price, from the sender's store.
        InvoiceDetail detail = detail(from, invoice, product, quantity, product.getWholesalePrice(), false);
        BigInteger id = invoices.addInternalTransferInvoice(invoice, Collections.singletonList(detail));
        assertTrue("transfer stored: " + id, id.signum() > 0);
        // Confirmation needs the stored id, so it is copied back into the invoice object before
        // the status change and the confirm call.
        invoice.setInvoiceId(id);
        invoice.setDispStatus("7");
        invoices.confirmInternalTransferInvoice(invoice, Collections.singletonList(detail));
    }

    /**
     * Reads the balance column directly for the shop's location, store and product, bypassing the
     * service.
     */
    static BigDecimal onHand(Shop shop, Product product) {
        return (BigDecimal) MiddleContainer.value("select product_balance from tbl_product_balances where location_id = ? and store_id = ? and product_id = ?",
                shop.location, shop.store.getStoreId(), product.getProductId());
    }

    /**
     * Uses compareTo rather than equals so scale is ignored: "7" matches a stored 7.00.
     */
    static void assertAmount(String expected, BigDecimal actual) {
        assertEquals("expected " + expected + " but was " + actual, 0, new BigDecimal(expected).compareTo(actual));
    }

    /**
     * clear() zeroes every field, milliseconds included, so two calls with the same day give equal
     * Dates and day(n) sorts by n. Year, month and hour are fixed.
     */
    static Date day(int day) {
        java.util.Calendar calendar = java.util.Calendar.getInstance();
        calendar.clear();
        calendar.set(2024, java.util.Calendar.MARCH, day, 10, 0, 0);
        return calendar.getTime();
    }

    /**
     * Returns the first row with the code; if none matches it throws AssertionError, so a missing
     * row fails the test.
     */
    private static ViewProductBalance byCode(List<ViewProductBalance> rows, String code) {
        for (ViewProductBalance row : rows) {
            if (code.equals(row.getProductCode())) {
                return row;
            }
        }
        throw new AssertionError("no row for " + code);
    }

    /** Tea: 10 bought, 3 sold; coffee: 4 bought, its minimum 5; juice: never bought, its minimum 2. */
    private static Product[] stock(Shop shop) {
        // Tea ends with 7 on hand (10 − 3) and coffee with 4; juice gets no balance row at all.
        Product tea = product(shop, "TEA", "Green tea", "15", "10");
        Product coffee = product(shop, "COF", "Coffee", "30", "20");
        Product juice = product(shop, "JUI", "Juice", "8", "5");
        // The minimum is set after creation, so the merge is what persists it.
        coffee.setMinStockQty(5L);
        TestData.base().merge(coffee);
        juice.setMinStockQty(2L);
        TestData.base().merge(juice);
        // Purchases fall on day 1 and the sale on day 3; the import/export test picks its ranges
        // around these days.
        buy(shop, tea, 10, day(1));
        buy(shop, coffee, 4, day(1));
        sell(shop, tea, 3, day(3));
        return new Product[] {tea, coffee, juice};
    }

    @Test
    public void stockOnHandFromPurchasesAndSales() {
        Shop shop = shop(TestData.newAccount(), 1);
        Product[] products = stock(shop);
        Product tea = products[0];
        long account = shop.account;
        long location = shop.location;
        long store = shop.store.getStoreId();
        long category = shop.category.getProductCategoryId();
        // The second id belongs to no shop in this test, so it adds no rows.
        List<Long> locations = java.util.Arrays.asList(location, location + 1);

        // the balance row and the view
        assertAmount("7", onHand(shop, tea));
        assertAmount("7", (BigDecimal) MiddleContainer.value("select product_balance from view_product_balances where product_id = ? and store_id = ?",
                tea.getProductId(), store));
        // The balance row also keeps running totals: 10 purchased and 3 sold give the 7 on hand.
        ProductBalance balance = service.getProductBalance(account, store, tea.getProductId());
        assertAmount("7", balance.getProductBalance());
        assertAmount("10", balance.getPurchaseQuantity());
        assertAmount("3", balance.getSaleQuantity());
        assertAmount("7", service.getProductBalanceAvailable(account, location, store, tea.getProductId()).getProductBalance());
        assertEquals(1, service.getProductBalance(account, location, store, java.util.Arrays.asList(tea.getProductId())).size());

        // lists over the view: coffee 4, juice (no balance), tea 7
        List<ViewProductBalance> current = service.getCurrentProductBalance(account, null, location, store, "11", "1", category, -1L, 0L, 0L, "1",
                " group by productId", " order by productName");
        assertEquals(3, current.size());
        assertEquals("COF", current.get(0).getProductCode());
        assertAmount("4", current.get(0).getProductBalance());
        assertAmount("7", byCode(current, "TEA").getProductBalance());
        assertEquals(3L, service.countCurrentProductBalance(account, null, location, store, "11", "1", category, 0L, 0L, "1"));
        // Over both location ids the count is 2, not the 3 of the single-location count above.
        assertEquals(2L, service.countCurrentProductBalanceByLocations(account, "c", locations, store, "11", "1", category, 0L, 0L, "1", 0L, "", null));
        // a group clause counts the groups; a category name filters as the paged list does
        assertEquals(2L, service.countCurrentProductBalanceByLocations(account, "c", locations, store, "11", "1", category, 0L, 0L, "1", 0L, " group by product_id", null));
        // The category is named "Drinks <location>", so a "Snacks" filter matches nothing.
        assertEquals(0L, service.countCurrentProductBalanceByLocations(account, "c", locations, store, "11", "1", category, 0L, 0L, "1", 0L, "", "Snacks"));

        // Sorted by name the rows are Coffee, Green tea, Juice, and the one row on this page is
        // tea's, the second of them.
        List<ViewProductBalance> page = service.getCurrentProductBalancePaging(account, null, location, store, "11", "1", category, -1L, 0L, 0L, "1",
                " group by productId", " order by productName", 1, 1);
        assertEquals(1, page.size());
        assertAmount("7", page.get(0).getProductBalance());
        page = service.getCurrentProductBalancePaging(account, "tea", locations, store, "11", "1", category, 0L, 0L, "1", " group by productId", "", 0, 10);
        assertAmount("7", page.get(0).getProductBalance());
        // The native variant takes column names (product_id, product_name) where the methods above
        // take property names (productId, productName).
        page = service.getCurrentProductBalancePagingNative(account, "Coffee", location, store, "11", "1", 0L, -1L, 0L, 0L, "1",
                " group by product_id", " order by product_name", 0, 10);
        assertEquals(1, page.size());
        assertAmount("4", page.get(0).getProductBalance());
        assertEquals(Long.valueOf(store), page.get(0).getStoreId());
        // Filtering by the shop's own category name keeps all three products.
        page = service.getCurrentProductBalancePagingByLocations(account, null, locations, store, "11", "1", 0L, -1L, 0L, 0L, "1",
                "", " order by product_name", 0, 10, 0L, shop.category.getCategoryName());
        assertEquals(3, page.size());
        assertAmount("7", byCode(page, "TEA").getProductBalance());

        // The count of 3 includes juice; the quantity 11 is 7 + 4 + 0.
        ProductBalanceDTO summary = service.getCurrentProductBalanceSummary(account, null, location, store, "11", "1", category, -1L, 0L, 0L, "1", "");
        assertEquals(Long.valueOf(3), summary.getNumOfProductBalance());
        assertAmount("11", summary.getProductBalance());
        assertAmount("150", summary.getPortfolioAmount());   // 7 x 10 + 4 x 20
        assertAmount("225", summary.getTotalAmount());       // 7 x 15 + 4 x 30
        // with a group clause the summary adds up the groups' rows
        summary = service.getCurrentProductBalanceSummary(account, null, location, store, "11", "1", category, -1L, 0L, 0L, "1", " group by productId");
        assertEquals(Long.valueOf(3), summary.getNumOfProductBalance());
        assertAmount("11", summary.getProductBalance());
        assertAmount("150", summary.getPortfolioAmount());
        assertAmount("225", summary.getTotalAmount());

        // counts of the balance rows
        assertEquals(1L, service.countProductBalanceByProduct(account, location, tea.getProductId()));
        // Tea and coffee have balance rows in the category; juice has none.
        assertEquals(2L, service.countProductBalanceByProductCategory(account, location, category));
        assertEquals(2L, service.countProductBalanceByStore(account, store));

        // All three products of the location are returned, whatever their stock.
        assertEquals(3, service.getAllProductByLocation(account, location, "5", "1").size());
        List<ViewProductBalance> all = service.getAllViewProductBalance(location, store);
        assertEquals(3, all.size());
        assertAmount("7", byCode(all, "TEA").getProductBalance());

        // As of day 4, after every movement; tea's portfolio is 7 × 10 = 70.
        List<ViewProductBalance> view = service.getViewProductBalance(account, day(4), null, null, null, null, location, store, "11", 0L,
                " group by productId", " order by productName", 0, 0);
        assertEquals(3, view.size());
        assertAmount("70", byCode(view, "TEA").getPortfolioAmount());
        // The product id, code and keyword filters together leave only tea.
        view = service.getViewProductBalance(tea.getProductId(), account, day(4), null, null, "TE", "tea", location, store, "11", category,
                " group by productId", "", 0, 0);
        assertEquals(1, view.size());
        assertAmount("7", view.get(0).getProductBalance());
        // Available stock is 7 + 4 = 11 and the portfolio 150, the same totals as the current
        // summary.
        ProductBalanceDTO viewSummary = service.getViewProductBalanceSummary(account, day(4), null, null, null, null, location, store, "11", 0L, null);
        assertEquals(Long.valueOf(3), viewSummary.getNumOfProductBalance());
        assertAmount("11", viewSummary.getProductBalanceAvailable());
        assertAmount("150", viewSummary.getPortfolioAmount());

        // All three products share one type, so grouping by type gives a single row whose price
        // columns hold the sums 150 and 225, not unit prices.
        List<ViewProductBalance> byType = service.getSummaryProductBalance(account, location, store, "11", null, 0L, BigInteger.ZERO,
                " group by p.productType", "", 0, 0);
        assertEquals(1, byType.size());
        assertAmount("11", byType.get(0).getProductBalance());
        assertAmount("150", byType.get(0).getWholesalePrice());
        assertAmount("225", byType.get(0).getPrice());

        // under their minimum: coffee (4 < 5) and juice (none, minimum 2); not tea
        List<ViewProductBalance> notify = service.getNotifyProductBalance(account, null, location, store, "11", null, 0L, 0L, 0L, "1",
                null, " order by productCode", 0, 0);
        assertEquals(2, notify.size());
        assertEquals("COF", notify.get(0).getProductCode());
        assertAmount("4", notify.get(0).getProductBalance());
        assertEquals("JUI", notify.get(1).getProductCode());
    }

    @Test
    public void auditFindsAndMendsBalancesThatDisagree() {
        Shop shop = shop(TestData.newAccount(), 1);
        // Only tea is used; coffee and juice stay as stock() left them.
        Product tea = stock(shop)[0];
        Long location = shop.location;
        Long store = shop.store.getStoreId();

        // the balances agree with the product transactions and with the (absent) customer orders
        assertEquals(0, service.getAuditProductBalance(location).size());
        assertEquals(0, service.getAuditProductBalanceInOrder(location).size());

        // 2 more tea on the shelf than the transactions say
        service.auditProductBalance(location, java.util.Arrays.asList(store), java.util.Arrays.asList(tea.getProductId()),
                java.util.Arrays.asList(new BigDecimal("2")));
        assertAmount("9", onHand(shop, tea));
        List<ProductBalanceDTO> audit = service.getAuditProductBalance(location);
        assertEquals(1, audit.size());
        assertEquals(tea.getProductId(), audit.get(0).getProductId());
        assertEquals(store, audit.get(0).getStoreId());
        assertAmount("7", audit.get(0).getPortfolioAmount());   // from the transactions: 10 in, 3 out
        assertAmount("9", audit.get(0).getProductBalance());
        // Adjusting by −2 brings the row back to 7, so the report is empty again.
        service.auditProductBalance(location, java.util.Arrays.asList(store), java.util.Arrays.asList(tea.getProductId()),
                java.util.Arrays.asList(new BigDecimal("-2")));
        assertEquals(0, service.getAuditProductBalance(location).size());

        // an ordered quantity of 2 that no customer order holds
        ProductBalanceDTO ordered = new ProductBalanceDTO();
        // The balance id comes from the audit row read earlier, while the row still disagreed.
        ordered.setProductBalanceId(audit.get(0).getProductBalanceId());
        ordered.setSumProductInOrder(new BigDecimal("2"));
        // Writes an ordered quantity of 2 into the balance row although no customer order exists.
        service.auditProductBalanceInOrder(java.util.Arrays.asList(ordered));
        List<ProductBalanceDTO> inOrder = service.getAuditProductBalanceInOrder(location);
        assertEquals(1, inOrder.size());
        assertEquals("TEA", inOrder.get(0).getProductCode());
        assertAmount("2", inOrder.get(0).getProductBalanceInOrder());
        assertAmount("0", inOrder.get(0).getSumProductInOrder());
        // Passing the report rows back, whose order sum is 0, writes that 0 into the balance row;
        // the direct read below confirms it.
        service.auditProductBalanceInOrder(inOrder);
        assertAmount("0", (BigDecimal) MiddleContainer.value("select customer_order_quantity from tbl_product_balances where product_balance_id = ?",
                ordered.getProductBalanceId()));
        assertEquals(0, service.getAuditProductBalanceInOrder(location).size());
    }

    @Test
    public void availableStockLeavesOutOrderedGoodsWhenTheLocationSaysSo() {
        Shop shop = shop(TestData.newAccount(), 1);
        Product tea = stock(shop)[0];
        ProductBalanceDTO ordered = new ProductBalanceDTO();
        // The product is new to this account, so one balance row matches its id.
        ordered.setProductBalanceId(((Number) MiddleContainer.value("select product_balance_id from tbl_product_balances where product_id = ?",
                tea.getProductId())).longValue());
        ordered.setSumProductInOrder(new BigDecimal("2"));
        service.auditProductBalanceInOrder(java.util.Arrays.asList(ordered));

        long store = shop.store.getStoreId();
        // Without the parameter, ordered goods still count as available.
        assertAmount("7", service.getProductBalanceAvailable(shop.account, shop.location, store, tea.getProductId()).getProductBalance());
        // Adding the parameter row takes effect at once: 7 on hand minus 2 ordered gives 5 below.
        param(shop.account, shop.location, "SP_INVENTORY_PRODUCT_BALANCE_SUBTRACT_ORDER", "1");
        assertAmount("5", service.getProductBalanceAvailable(shop.account, shop.location, store, tea.getProductId()).getProductBalance());
        ProductBalanceDTO summary = service.getViewProductBalanceSummary(shop.account, day(4), "1", null, null, null, shop.location, store, "11", 0L, null);
        assertAmount("2", summary.getProductBalanceInOrder());
        assertAmount("9", summary.getProductBalanceAvailable());   // 7 + 4 coffee - 2
    }

    @Test
    public void importExportSummaryOpensWithStockBeforeTheRange() {
        Shop shop = shop(TestData.newAccount(), 1);
        Product[] products = stock(shop);
        Product tea = products[0];
        IProductTransactionService transactions = MiddleContainer.service(IProductTransactionService.class);

        // Day 2 to day 5 leaves out the day-1 purchases, which become the opening stock, and keeps
        // the day-3 sale. Codes sorted descending put TEA before COF; juice never moved and has no
        // row.
        List<ImportExportSummaryDTO> rows = transactions.getImportExportSummary(shop.account, shop.location, null, shop.store.getStoreId(),
                null, null, null, day(2), day(5), "order by product_code desc");
        assertEquals(2, rows.size());
        ImportExportSummaryDTO row = rows.get(0);
        assertEquals(tea.getProductId(), row.getProductId());
        assertEquals(Long.valueOf(shop.location), row.getLocationId());
        assertEquals(shop.store.getStoreId(), row.getStoreId());
        assertEquals("3", row.getTransactionType());   // the last movement: the sale
        assertAmount("10", row.getProductBalanceDn());
        assertAmount("0", row.getReceiveQuantity());
        assertAmount("3", row.getIssueQuantity());
        assertAmount("7", row.getProductBalance());
        assertAmount("10", row.getWholesalePrice());
        // Coffee had no movement in the range but is still listed, with its closing 4.
        assertEquals("COF", rows.get(1).getProductCode());
        assertAmount("4", rows.get(1).getProductBalance());

        // the whole time, one product by keyword
        rows = transactions.getImportExportSummary(shop.account, shop.location, "tea", 0L, BigInteger.ZERO, 0L, "1", null, null, null);
        assertEquals(1, rows.size());
        assertAmount("0", rows.get(0).getProductBalanceDn());
        assertAmount("10", rows.get(0).getReceiveQuantity());
        assertAmount("3", rows.get(0).getIssueQuantity());
        // after the last movement only the opening stock is left
        rows = transactions.getImportExportSummary(shop.account, shop.location, null, 0L, null, null, null, day(6), day(7), "");
        assertEquals(2, rows.size());
        assertAmount("7", rows.get(1).getProductBalanceDn());
        assertAmount("0", rows.get(1).getIssueQuantity());
        assertAmount("7", rows.get(1).getProductBalance());
    }

    @Test
    public void stockMovedToAnotherLocationIsCountedThere() {
        long account = TestData.newAccount();
        // Same account, so the locations are account * 10 + 1 and account * 10 + 2.
        Shop first = shop(account, 1);
        Shop second = shop(account, 2);
        Product tea = stock(first)[0];
        // Two tea leave the first shop on day 4: 7 − 2 = 5 there, 2 at the second.
        move(first, second, tea, 2, day(4));
        assertAmount("5", onHand(first, tea));
        assertAmount("2", onHand(second, tea));
        List<Long> both = java.util.Arrays.asList(first.location, second.location);

        // Sorted by location id, the first shop's row comes before the second's.
        List<ViewProductBalance> rows = service.getCurrentProductBalancePagingByLocations(account, "tea", both, 0L, null, "1", 0L, -1L, 0L, 0L, "1",
                "", " order by location_id", 0, 0, 0L, null);
        assertEquals(2, rows.size());
        assertAmount("5", rows.get(0).getProductBalance());
        assertEquals(Long.valueOf(second.location), rows.get(1).getLocationId());
        assertAmount("2", rows.get(1).getProductBalance());
        // With the first location's id in that argument, where 476 passes 0, only one row remains.
        rows = service.getCurrentProductBalancePagingByLocations(account, "tea", both, 0L, null, "1", 0L, -1L, 0L, 0L, "1",
                "", "", 0, 0, first.location, null);
        assertEquals(1, rows.size());
        // The count is 1 although the list above has two rows, one per location.
        assertEquals(1L, service.countCurrentProductBalanceByLocations(account, "tea", both, 0L, null, "1", 0L, 0L, 0L, "1", 0L, "", null));
        // Grouping by product over both locations adds the rows: 5 + 2 = 7.
        rows = service.getCurrentProductBalancePaging(account, "tea", both, 0L, null, "1", 0L, 0L, 0L, "1", " group by productId", "", 0, 10);
        assertEquals(1, rows.size());
        assertAmount("7", rows.get(0).getProductBalance());

        // The receiving location's only movement is the transfer, with type "8" rather than the
        // "7" the sender's invoice used.
        List<ImportExportSummaryDTO> moved = MiddleContainer.service(IProductTransactionService.class).getImportExportSummary(account,
                second.location, null, null, null, null, null, null, null, null);
        assertEquals(1, moved.size());
        assertEquals("8", moved.get(0).getTransactionType());
        assertAmount("2", moved.get(0).getReceiveQuantity());
        // Neither location shows a disagreement, so the transfer updated balances and transactions
        // alike on both sides.
        assertEquals(0, service.getAuditProductBalance(second.location).size());
        assertEquals(0, service.getAuditProductBalance(first.location).size());
    }
}
