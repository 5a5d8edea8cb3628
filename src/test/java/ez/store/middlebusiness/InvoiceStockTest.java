/*
 * Integration tests that drive the invoice service through the container and then check its
 * effects by querying the database directly. Each test builds a fresh location with `shop()`,
 * seeds balances through `TestData` or plain JDBC, and calls the service's add, update and confirm
 * methods. It then reads stock, transaction, supplier and session rows back through
 * `MiddleContainer`. Every document follows the same order: add it, put the returned id on the
 * same `Invoice`, send the stored lines back through `stored()`, then update or confirm. `ACCOUNT`
 * and the location counter are static, so they are shared by every test in the class.
 */
package ez.store.middlebusiness;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import ez.store.authenticate.ejb.session.manager.bean.Criteria;
import ez.store.middlebusiness.ejb.entity.Invoice;
import ez.store.middlebusiness.ejb.entity.InvoiceDetail;
import ez.store.middlebusiness.ejb.entity.InvoiceDetailExtend;
import ez.store.middlebusiness.ejb.entity.InvoicePayment;
import ez.store.middlebusiness.ejb.entity.PosBalance;
import ez.store.middlebusiness.ejb.entity.Product;
import ez.store.middlebusiness.ejb.entity.ProductBalance;
import ez.store.middlebusiness.ejb.entity.ProductCategory;
import ez.store.middlebusiness.ejb.entity.ProductUnit;
import ez.store.middlebusiness.ejb.entity.Store;
import ez.store.middlebusiness.ejb.entity.Supplier;
import ez.store.middlebusiness.ejb.entity.SupplierBalance;
import ez.store.middlebusiness.ejb.session.service.IInvoiceService;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;

import javax.ejb.EJBException;

import org.junit.Test;

/**
 * Stock jobs of the invoice service: purchases and supplier returns, transfers, stock-out, destroy
 * and inventory count, and opening stock. Every test opens a shop of its own (a location with
 * SP_INVENTORY_PRODUCT_BALANCE = 1, two stores, two products of type "1").
 */
public class InvoiceStockTest {

    /**
     * One account for the whole class; every location id, foreign product id and param id below is
     * computed from it.
     */
    private static final long ACCOUNT = TestData.newAccount();
    /**
     * Static, so it keeps counting across test methods even though JUnit builds a new instance for
     * each one; the first shop gets ACCOUNT * 10 + 1.
     */
    private static final AtomicLong NEXT_LOCATION = new AtomicLong(1);
    private static final String USER = "stockuser";

    /**
     * Looked up again for each test instance, since this is an instance field.
     */
    private final IInvoiceService service = MiddleContainer.service(IInvoiceService.class);

    /** A location of the test account with its stores, products and supplier. */
    private static final class Shop {
        long location;
        Store store;
        /**
         * The second store of the same location; internal transfers use it as the partner store.
         */
        Store otherStore;
        ProductUnit unit;
        Product pen;
        Product ink;
        Supplier supplier;
    }

    /**
     * Most tests want a shop whose stock is tracked.
     */
    private Shop shop() {
        return shop(true);
    }

    /**
     * Builds a location, optionally switches on product stock for it, and creates two stores, a
     * unit, two products and a supplier. Each call uses up one location number. The tests in this
     * class open nine shops between them, which is exactly the room the check below allows.
     */
    private Shop shop(boolean keepsStock) {
        Shop shop = new Shop();
        // For example, with ACCOUNT 42 the shops are 421, 422, … up to 429.
        shop.location = ACCOUNT * 10 + NEXT_LOCATION.getAndIncrement();
        // locations account * 10 + 1..9 are this class's own
        assertTrue(shop.location < ACCOUNT * 10 + 10);
        TestData.location(ACCOUNT, shop.location, "Shop " + shop.location);
        // Without this param row the location records documents but writes no balance or stock
        // transaction rows, as the second purchase test checks.
        if (keepsStock) {
            param(shop.location, "SP_INVENTORY_PRODUCT_BALANCE", "1");
        }
        shop.store = TestData.store(ACCOUNT, shop.location, "Front", "1");
        shop.otherStore = TestData.store(ACCOUNT, shop.location, "Back", "1");
        ProductCategory category = TestData.productCategory(ACCOUNT, "Paper");
        shop.unit = TestData.unit(ACCOUNT, "piece");
        // Product codes carry the location id, so each shop's pen and ink have codes of their own
        // under the shared account.
        shop.pen = TestData.product(ACCOUNT, shop.location, "PEN" + shop.location, "Pen", "8", "5", category, shop.unit);
        shop.ink = TestData.product(ACCOUNT, shop.location, "INK" + shop.location, "Ink", "30", "20", category, shop.unit);
        shop.supplier = TestData.supplier(ACCOUNT, shop.location, "Paper Co");
        return shop;
    }

    /**
     * Writes a system param straight into the table rather than through a service, so it takes
     * effect before any service call of the test.
     */
    private static void param(long location, String name, String value) {
        try (Connection connection = MiddleContainer.connect();
             PreparedStatement statement = connection.prepareStatement(
                     "insert into tbl_system_params (param_id, param_name, param_value, account_id, location_id) values (?, ?, ?, ?, ?)")) {
            // The key is location * 10 + name length mod 10. "SP_INVENTORY_PRODUCT_BALANCE" has 28
            // characters, giving location * 10 + 8. "SP_INVENTORY_MATERIAL_BALANCE" has 29, giving
            // location * 10 + 9. So the two params of one location get different keys.
            statement.setLong(1, location * 10 + name.length() % 10);
            statement.setString(2, name);
            statement.setString(3, value);
            statement.setLong(4, ACCOUNT);
            statement.setLong(5, location);
            statement.executeUpdate();
        } catch (java.sql.SQLException e) {
            // Rethrown unchecked so a database failure fails the test at once; try-with-resources
            // has already closed the statement and connection.
            throw new IllegalStateException(e);
        }
    }

    /**
     * Builds an unsaved invoice header for the shop's front store and supplier, with no invoice
     * id. The add methods assign the id, and tests set it afterwards before an update or confirm.
     * Amounts are parsed from strings, so "-15" works for returns.
     */
    private Invoice invoice(Shop shop, String type, String code, String amount, String cash, String loan) {
        Date now = new Date();
        Invoice invoice = new Invoice();
        invoice.setInvoiceType(type);
        invoice.setInvoiceCode(code);
        invoice.setInvoiceName("Invoice " + code);
        invoice.setAccountId(ACCOUNT);
        invoice.setAccountNo(String.valueOf(ACCOUNT));
        invoice.setLocationId(shop.location);
        invoice.setLocationName("Shop " + shop.location);
        invoice.setStoreId(shop.store.getStoreId());
        invoice.setStoreName(shop.store.getStoreName());
        invoice.setSupplierId(shop.supplier.getSupplierId());
        invoice.setSupplierName(shop.supplier.getSupplierName());
        invoice.setAmount(new BigDecimal(amount));
        // The cash figure is used both as the paid amount and as the cash amount.
        invoice.setPayAmount(new BigDecimal(cash));
        invoice.setCashAmount(new BigDecimal(cash));
        invoice.setLoanAmount(new BigDecimal(loan));
        invoice.setInvoiceDate(now);
        invoice.setInvoiceUser(USER);
        invoice.setDispStatus("1");
        invoice.setRegUser(USER);
        invoice.setRegDttm(now);
        invoice.setUpdUser(USER);
        invoice.setUpdDttm(now);
        return invoice;
    }

    /** One line of a product in its base unit: quantity = base quantity. */
    private InvoiceDetail line(Shop shop, Product product, String quantity, String wholesalePrice) {
        // The unit and base unit are the same piece unit, so quantity and base quantity are always
        // equal here.
        BigDecimal qty = new BigDecimal(quantity);
        InvoiceDetail detail = new InvoiceDetail();
        detail.setAccountId(ACCOUNT);
        detail.setAccountNo(String.valueOf(ACCOUNT));
        detail.setLocationId(shop.location);
        detail.setStoreId(shop.store.getStoreId());
        detail.setProductId(product.getProductId());
        detail.setProductCode(product.getProductCode());
        detail.setProductName(product.getProductName());
        detail.setProductType("1");
        detail.setProductUnitId(shop.unit.getProductUnitId());
        detail.setUnitName("piece");
        detail.setBaseUnitId(shop.unit.getProductUnitId());
        detail.setBaseUnitName("piece");
        detail.setQuantity(qty);
        detail.setBaseQuantity(qty);
        // The sign picks the direction. "10" gives receive 10 and issue 0; "-3" gives receive 0
        // and issue 3.
        detail.setReceiveQuantity(qty.signum() > 0 ? qty : BigDecimal.ZERO);
        detail.setIssueQuantity(qty.signum() < 0 ? qty.negate() : BigDecimal.ZERO);
        detail.setWholesalePrice(new BigDecimal(wholesalePrice));
        detail.setPrice(new BigDecimal(wholesalePrice));
        // The amount keeps the sign of the quantity: -3 at 5 gives -15, matching the return
        // invoice's amount.
        detail.setAmount(qty.multiply(new BigDecimal(wholesalePrice)));
        detail.setInvoiceDate(new Date());
        detail.setInvoiceUser(USER);
        detail.setDispStatus("1");
        detail.setRegUser(USER);
        detail.setRegDttm(new Date());
        return detail;
    }

    /**
     * A single payment row of type "1" against the shop's supplier; only the first purchase sends
     * one.
     */
    private InvoicePayment payment(Shop shop, String amount) {
        InvoicePayment payment = new InvoicePayment();
        payment.setAccountId(ACCOUNT);
        payment.setAccountNo(String.valueOf(ACCOUNT));
        payment.setLocationId(shop.location);
        payment.setSupplierId(shop.supplier.getSupplierId());
        payment.setPaymentType("1");
        payment.setAmount(new BigDecimal(amount));
        payment.setPaymentDate(new Date());
        payment.setPaymentUser(USER);
        payment.setRegUser(USER);
        payment.setRegDttm(new Date());
        return payment;
    }

    /**
     * Seeds the supplier's balance row. The prepaid amount goes to the balance amount and the
     * existing debt to the loan amount.
     */
    private void supplierBalance(Shop shop, String prepaid, String loan) {
        SupplierBalance balance = new SupplierBalance();
        balance.setSupplierId(shop.supplier.getSupplierId());
        balance.setAccountId(ACCOUNT);
        balance.setLocationId(shop.location);
        balance.setBalanceStatus("1");
        balance.setBalanceAmount(new BigDecimal(prepaid));
        balance.setLoanAmount(new BigDecimal(loan));
        TestData.base().persist(balance);
    }

    /** The details as stored, ready to be sent back on an update or a confirm. */
    @SuppressWarnings("unchecked")
    private List<InvoiceDetail> stored(BigInteger invoiceId) {
        // `LinkedHashMap` keeps criteria in insertion order; here there is only the one filter on
        // invoice id.
        Map<Criteria, Object> criteria = new LinkedHashMap<>();
        criteria.put(new Criteria("invoiceId", "="), invoiceId);
        // The entities come back with their detail ids, so an update or confirm can recognise them
        // as existing lines.
        return TestData.base().getAllObject(InvoiceDetail.class, criteria);
    }

    /**
     * Returns the first stored line of the product. Fails the test with an `AssertionError` when
     * the invoice has none.
     */
    private InvoiceDetail stored(BigInteger invoiceId, Product product) {
        for (InvoiceDetail detail : stored(invoiceId)) {
            if (detail.getProductId().equals(product.getProductId())) {
                return detail;
            }
        }
        throw new AssertionError("no line of " + product.getProductName());
    }

    /**
     * Changes only quantity and base quantity. Receive and issue quantities and the amount keep
     * their old values, so the inventory test sets the receive quantity by hand after calling
     * this.
     */
    private static InvoiceDetail quantity(InvoiceDetail detail, String quantity) {
        detail.setQuantity(new BigDecimal(quantity));
        detail.setBaseQuantity(new BigDecimal(quantity));
        return detail;
    }

    /** An open balance of a product in a store, as earlier documents would have left it. */
    private void stockUp(Shop shop, Store store, Product product, String quantity) {
        // The whole quantity is booked as balance and as purchased quantity, with every other
        // counter at zero, so later checks on a single counter start from zero.
        ProductBalance balance = new ProductBalance();
        balance.setAccountId(ACCOUNT);
        balance.setLocationId(shop.location);
        balance.setStoreId(store.getStoreId());
        balance.setProductId(product.getProductId());
        balance.setBalanceStatus("1");
        balance.setProductBalance(new BigDecimal(quantity));
        balance.setPurchaseQuantity(new BigDecimal(quantity));
        balance.setSaleQuantity(BigDecimal.ZERO);
        balance.setProductInQuantity(BigDecimal.ZERO);
        balance.setProductOutQuantity(BigDecimal.ZERO);
        balance.setDestroyQuantity(BigDecimal.ZERO);
        balance.setReturnToSupplierQuantity(BigDecimal.ZERO);
        TestData.base().persist(balance);
    }

    /**
     * Only the detail id, account and price are set. The invoice id is left empty unless the
     * caller sets it, as the update in the stock-out test does.
     */
    private InvoiceDetailExtend bigSalePrice(BigInteger invoiceDetailId, String price) {
        InvoiceDetailExtend extend = new InvoiceDetailExtend();
        extend.setInvoiceDetailId(invoiceDetailId);
        extend.setAccountId(ACCOUNT);
        extend.setPriceBigSale(new BigDecimal(price));
        return extend;
    }

    /**
     * Parses through `toString`, so any numeric type from a query converts; null stays null.
     */
    private static BigInteger id(Object value) {
        return value == null ? null : new BigInteger(value.toString());
    }

    /**
     * Uses `compareTo` rather than `equals`, so scale is ignored and "10" matches 10.00. A null
     * actual always fails, with both values in the message.
     */
    private static void assertAmount(String expected, Object actual) {
        assertTrue("expected " + expected + " but was " + actual,
                actual != null && new BigDecimal(expected).compareTo(new BigDecimal(actual.toString())) == 0);
    }

    /**
     * The column name is put into the SQL text; callers pass only fixed column names. The ink
     * check in the second test expects null when the product has no balance row in that store.
     */
    private static Object stock(Shop shop, Store store, Product product, String column) {
        return MiddleContainer.value("select " + column + " from tbl_product_balances where location_id = ? and store_id = ? and product_id = ?",
                shop.location, store.getStoreId(), product.getProductId());
    }

    /**
     * Filters by location only, not by user; each shop gets at most one session row in these
     * tests.
     */
    private static Object session(Shop shop, String column) {
        return MiddleContainer.value("select " + column + " from tbl_pos_balances where location_id = ?", shop.location);
    }

    /**
     * The supplier's current debt at the shop.
     */
    private static Object supplierLoan(Shop shop) {
        return MiddleContainer.value("select loan_amount from tbl_supplier_balances where location_id = ? and supplier_id = ?",
                shop.location, shop.supplier.getSupplierId());
    }

    // ---------------------------------------------------------------- purchases and supplier returns

    @Test
    public void purchaseAndSupplierReturnMoveStockCashAndSupplierDebt() {
        // Walks one purchase and one supplier return through add and update. After each step it
        // checks stock, cash rows, supplier debt and the open session.
        Shop shop = shop();
        // Debt starts at zero with nothing prepaid, so every unpaid amount ends up as debt.
        supplierBalance(shop, "0", "0");
        // An open session (status "1") for the buying user; the cash paid for purchases is checked
        // against it below.
        PosBalance session = new PosBalance();
        session.setAccountId(ACCOUNT);
        session.setLocationId(shop.location);
        session.setUserName(USER);
        session.setPosSessionStatus("1");
        session.setPurchaseAmount(BigDecimal.ZERO);
        session.setReturnToSupplierAmount(BigDecimal.ZERO);
        session.setDebtAmount(BigDecimal.ZERO);
        session.setPosBalance(BigDecimal.ZERO);
        TestData.base().persist(session);

        // buy 10 pens at 6 and 4 inks at 20 = 140, 110 paid, 30 owed
        Invoice purchase = invoice(shop, "1", "MH." + shop.location + ".1", "140", "110", "30");
        // Price check: 10 × 6 + 4 × 20 = 140.
        BigInteger purchaseId = service.addPurchaseInvoice(purchase,
                Arrays.asList(line(shop, shop.pen, "10", "6"), line(shop, shop.ink, "4", "20")),
                Collections.singletonList(payment(shop, "110")), true);
        // A positive id means the invoice was saved; the duplicate code below gets -1 instead.
        assertTrue(purchaseId.signum() > 0);
        assertEquals(2L, MiddleContainer.count("select count(*) from tbl_invoice_details where invoice_id = ?", purchaseId));
        assertAmount("10", stock(shop, shop.store, shop.pen, "product_balance"));
        assertAmount("4", stock(shop, shop.store, shop.ink, "purchase_quantity"));
        // One type "1" stock transaction per line.
        assertEquals(2L, MiddleContainer.count("select count(*) from tbl_product_transactions where ref_transaction_id = ? and transaction_type = '1'", purchaseId));
        assertAmount("140", MiddleContainer.value("select amount from tbl_cash_transactions where ref_transaction_id = ? and transaction_type = '1'", purchaseId));
        // The 110 paid shows up as a separate type "25" cash row, on the issue side.
        assertAmount("110", MiddleContainer.value("select issue_amount from tbl_cash_transactions where ref_transaction_id = ? and transaction_type = '25'", purchaseId));
        assertAmount("30", supplierLoan(shop));
        // The session starts at 0 and pays out 110.
        assertAmount("-110", session(shop, "pos_balance"));
        // the purchase price becomes the product's wholesale price, in the product and its unit row
        assertAmount("6", MiddleContainer.value("select wholesale_price from tbl_products where product_id = ?", shop.pen.getProductId()));
        assertAmount("6", MiddleContainer.value("select wholesale_price from tbl_product_unit_product where product_id = ?", shop.pen.getProductId()));
        assertEquals(1L, MiddleContainer.count("select count(*) from tbl_invoice_logs where invoice_id = ? and log_action = 'I'", purchaseId));
        // The invoice code is registered once per location, which is what lets the repeated code
        // below be refused.
        assertEquals(1L, MiddleContainer.count("select count(*) from tbl_invoice_codes where location_id = ? and invoice_code = ?", shop.location, purchase.getInvoiceCode()));

        // the same code again is refused
        assertEquals(BigInteger.valueOf(-1), service.addPurchaseInvoice(invoice(shop, "1", purchase.getInvoiceCode(), "5", "5", "0"),
                Collections.singletonList(line(shop, shop.pen, "1", "5")), null, false));

        // 12 pens instead of 10, no ink: 72, 10 paid, 62 owed
        purchase.setInvoiceId(purchaseId);
        // The update reuses the saved header with its id. 12 × 6 = 72, of which 10 is paid and 62
        // owed.
        purchase.setAmount(new BigDecimal("72"));
        purchase.setLoanAmount(new BigDecimal("62"));
        purchase.setCashAmount(new BigDecimal("10"));
        purchase.setPayAmount(new BigDecimal("10"));
        // Only the pen line is sent back, so the ink line is removed and its 4 inks leave the
        // stock, as the next checks show.
        InvoiceDetail pens = quantity(stored(purchaseId, shop.pen), "12");
        assertEquals(purchaseId, service.updatePurchaseInvoice(purchase, Collections.singletonList(pens), true));
        assertAmount("12", stock(shop, shop.store, shop.pen, "product_balance"));
        assertAmount("0", stock(shop, shop.store, shop.ink, "product_balance"));
        assertEquals(1L, MiddleContainer.count("select count(*) from tbl_invoice_details where invoice_id = ?", purchaseId));
        assertEquals(1L, MiddleContainer.count("select count(*) from tbl_product_transactions where ref_transaction_id = ? and transaction_type = '1'", purchaseId));
        assertAmount("72", MiddleContainer.value("select amount from tbl_cash_transactions where ref_transaction_id = ? and transaction_type = '1'", purchaseId));
        // The debt is recomputed from the document rather than added to: 62, not 30 + 62.
        assertAmount("62", supplierLoan(shop));
        // The session now reflects only the 10 paid on the updated purchase.
        assertAmount("-10", session(shop, "pos_balance"));

        // 3 pens back = 15: 5 refunded in cash, 10 off the debt
        Invoice giveBack = invoice(shop, "2", "TH." + shop.location + ".1", "-15", "-5", "-10");
        // Returning 3 pens at 5 gives -15 and issue 3. Stock goes from 12 to 9, and debt from 62 -
        // 10 to 52.
        BigInteger returnId = service.addSupplierReturnInvoice(giveBack,
                Collections.singletonList(line(shop, shop.pen, "-3", "5")), null, true);
        assertTrue(returnId.signum() > 0);
        assertAmount("9", stock(shop, shop.store, shop.pen, "product_balance"));
        assertAmount("3", stock(shop, shop.store, shop.pen, "return_to_supplier_quantity"));
        assertAmount("52", supplierLoan(shop));

        // 5 pens back = 25: 5 in cash, 20 off the debt
        giveBack.setInvoiceId(returnId);
        // The cash part stays -5 from the first version. 5 pens back means stock 12 - 5 = 7 and
        // debt 62 - 20 = 42.
        giveBack.setAmount(new BigDecimal("-25"));
        giveBack.setLoanAmount(new BigDecimal("-20"));
        InvoiceDetail returned = quantity(stored(returnId, shop.pen), "-5");
        assertEquals(returnId, service.updateSupplierReturnInvoice(giveBack, Collections.singletonList(returned), true));
        assertAmount("7", stock(shop, shop.store, shop.pen, "product_balance"));
        assertAmount("5", stock(shop, shop.store, shop.pen, "return_to_supplier_quantity"));
        assertAmount("42", supplierLoan(shop));

        // the buyer's session: 10 paid for goods, 5 refunded, 42 owed
        assertAmount("10", session(shop, "purchase_amount"));
        // 5 was refunded into the session, so its balance moves from -10 to -5.
        assertAmount("5", session(shop, "return_to_supplier_amount"));
        assertAmount("42", session(shop, "debt_amount"));
        assertAmount("-5", session(shop, "pos_balance"));
    }

    /**
     * Checks the switches that can keep a line out of stock, and checks that a prepaid supplier
     * balance is used before debt is booked.
     */
    @Test
    public void stockMovesOnlyWhereTheSwitchesAllowItAndPrepaidCoversDebtFirst() {
        Shop shop = shop();
        // 30 is prepaid to the supplier, with no debt.
        supplierBalance(shop, "30", "0");
        InvoiceDetail untracked = line(shop, shop.ink, "4", "20");
        // Option "0" on a line keeps that line out of stock bookkeeping.
        untracked.setProductBalanceOption("0");
        // 10 × 5 + 4 × 20 = 130, with 80 paid and 50 unpaid.
        BigInteger id = service.addPurchaseInvoice(invoice(shop, "1", "MH." + shop.location + ".1", "130", "80", "50"),
                Arrays.asList(line(shop, shop.pen, "10", "5"), untracked), null, false);
        assertAmount("10", stock(shop, shop.store, shop.pen, "product_balance"));
        // No balance row at all was created for the excluded ink.
        assertEquals(null, stock(shop, shop.store, shop.ink, "product_balance"));
        // Only the pen line produced a stock transaction.
        assertEquals(1L, MiddleContainer.count("select count(*) from tbl_product_transactions where ref_transaction_id = ?", id));
        // 30 prepaid to the supplier takes the first 30 of the 50 unpaid
        assertAmount("0", MiddleContainer.value("select balance_amount from tbl_supplier_balances where location_id = ?", shop.location));
        // 50 unpaid - 30 prepaid = 20 debt, and the prepaid balance drops to 0.
        assertAmount("20", supplierLoan(shop));

        // a shop that keeps no stock records the purchase without stock rows
        Shop counter = shop(false);
        // The shop without the stock param still saves its lines but gets no balance or
        // transaction rows.
        BigInteger counterId = service.addPurchaseInvoice(invoice(counter, "1", "MH." + counter.location + ".1", "50", "50", "0"),
                Collections.singletonList(line(counter, counter.pen, "10", "5")), null, false);
        assertEquals(1L, MiddleContainer.count("select count(*) from tbl_invoice_details where invoice_id = ?", counterId));
        assertEquals(0L, MiddleContainer.count("select count(*) from tbl_product_balances where location_id = ?", counter.location));
        assertEquals(0L, MiddleContainer.count("select count(*) from tbl_product_transactions where ref_transaction_id = ?", counterId));
    }

    @Test
    public void aFailedPurchaseLeavesNoInvoiceAndFreesItsCode() {
        // A purchase that fails inside the service must leave nothing behind, and its code must
        // stay free.
        Shop shop = shop();
        String code = "MH." + shop.location + ".9";
        // a product that is not among this shop's products
        InvoiceDetail unknown = line(shop, shop.pen, "10", "5");
        // This id is outside the range of the shop's own products.
        unknown.setProductId(BigInteger.valueOf(ACCOUNT * 1000 + 999));
        try {
            service.addPurchaseInvoice(invoice(shop, "1", code, "50", "50", "0"), Collections.singletonList(unknown), null, false);
            // Thrown inside the try but not caught below, because the catch only takes
            // `EJBException`.
            throw new AssertionError("the purchase went through");
        } catch (EJBException expected) {
            // the container rolls back the invoice, its code and the lines
        }
        // Neither the invoice nor its code row survived the failure.
        assertEquals(0L, MiddleContainer.count("select count(*) from tbl_invoices where location_id = ?", shop.location));
        assertEquals(0L, MiddleContainer.count("select count(*) from tbl_invoice_codes where location_id = ?", shop.location));
        // The same code is accepted once the failed attempt is gone.
        assertTrue(service.addPurchaseInvoice(invoice(shop, "1", code, "50", "50", "0"),
                Collections.singletonList(line(shop, shop.pen, "10", "5")), null, false).signum() > 0);
    }

    @Test
    public void confirmingLinesAlreadyConfirmedMovesNothing() {
        // Adds and confirms one document of each stock type whose only line already has display
        // status "7". The checks after the loop expect none of them to move stock.
        Shop shop = shop();
        // 20 pens held, so any stock movement would change this balance.
        stockUp(shop, shop.store, shop.pen, "20");
        // Pairs of invoice type and code prefix, in the order the dispatch methods below know
        // them.
        String[][] documents = {{"17", "XK"}, {"6", "HH"}, {"5", "KK"}, {"7", "CK"}, {"36", "CL"}};
        for (String[] document : documents) {
            Invoice invoice = invoice(shop, document[0], document[1] + "." + shop.location + ".1", "0", "0", "0");
            invoice.setPartnerLocationId(shop.location);
            invoice.setPartnerStoreId(shop.otherStore.getStoreId());
            InvoiceDetail confirmed = line(shop, shop.pen, "4", "5");
            // The line is saved with status "7" from the start.
            confirmed.setDispStatus("7");
            BigInteger id = add(document[0], invoice, confirmed);
            invoice.setInvoiceId(id);
            // These confirms return zero rather than the invoice id that a normal confirm returns.
            assertEquals(document[1], BigInteger.ZERO, confirm(document[0], invoice, stored(id)));
        }
        assertAmount("20", stock(shop, shop.store, shop.pen, "product_balance"));
        // Still only the seeded row; no balance was opened in the back store either.
        assertEquals(1L, MiddleContainer.count("select count(*) from tbl_product_balances where product_id = ?", shop.pen.getProductId()));
        assertEquals(0L, MiddleContainer.count("select count(*) from tbl_product_transactions where location_id = ?", shop.location));
    }

    /**
     * Chooses the add method by invoice type. Any type not listed, including "36", goes to the
     * chain transfer.
     */
    private BigInteger add(String type, Invoice invoice, InvoiceDetail line) {
        List<InvoiceDetail> lines = Collections.singletonList(line);
        switch (type) {
            case "17": return service.addStockOutInvoice(invoice, lines);
            case "6": return service.addDestroyInvoice(invoice, lines);
            case "5": return service.addInventoryInvoice(invoice, lines);
            case "7": return service.addInternalTransferInvoice(invoice, lines);
            default: return service.addChainTransferInvoice(invoice, lines);
        }
    }

    /**
     * Same dispatch for confirm; it must stay in step with `add`.
     */
    private BigInteger confirm(String type, Invoice invoice, List<InvoiceDetail> lines) {
        switch (type) {
            case "17": return service.confirmStockOutInvoice(invoice, lines);
            case "6": return service.confirmDestroyInvoice(invoice, lines);
            case "5": return service.confirmInventoryInvoice(invoice, lines);
            case "7": return service.confirmInternalTransferInvoice(invoice, lines);
            default: return service.confirmChainTransferInvoice(invoice, lines);
        }
    }

    // ---------------------------------------------------------------- transfers

    @Test
    public void transfersMoveStockBetweenStoresAndShops() {
        // Two shops: the second is the receiving side of the chain transfer.
        Shop shop = shop();
        Shop partner = shop();
        stockUp(shop, shop.store, shop.pen, "20");
        stockUp(shop, shop.store, shop.ink, "10");

        // a transfer to another account keeps the lines without links to this shop's products
        BigInteger plain = service.addTransferInvoice(invoice(shop, "7", "CK." + shop.location + ".1", "40", "0", "0"),
                Arrays.asList(line(shop, shop.pen, "2", "5"), line(shop, shop.ink, "1", "20")));
        // The plain transfer stores its lines with no product id.
        assertTrue(plain.signum() > 0);
        assertEquals(2L, MiddleContainer.count("select count(*) from tbl_invoice_details where invoice_id = ? and product_id is null", plain));
        // The used code sent again with an empty line list gets -1.
        assertEquals(BigInteger.valueOf(-1), service.addTransferInvoice(invoice(shop, "7", "CK." + shop.location + ".1", "0", "0", "0"),
                Collections.<InvoiceDetail>emptyList()));

        // the same with big-sale prices per line
        BigInteger priced = service.addTransferInvoiceHasPriceBigSale(invoice(shop, "7", "CK." + shop.location + ".2", "5", "0", "0"),
                Collections.singletonList(line(shop, shop.pen, "1", "5")),
                Arrays.asList(bigSalePrice(BigInteger.valueOf(ACCOUNT * 1000 + 1), "4.5"), bigSalePrice(BigInteger.valueOf(ACCOUNT * 1000 + 2), "18")));
        // Both extend rows are stored under the new invoice whatever detail ids they carry, so
        // their prices add up to 4.5 + 18 = 22.5.
        assertEquals(1L, MiddleContainer.count("select count(*) from tbl_invoice_details where invoice_id = ?", priced));
        assertAmount("22.5", MiddleContainer.value("select sum(price_big_sale) from tbl_invoice_detail_extends where invoice_id = ?", priced));

        // front to back store: 6 pens, changed to 5 pens and 2 inks, then confirmed
        Invoice internal = invoice(shop, "7", "CK." + shop.location + ".3", "0", "0", "0");
        // The partner is the same location, so this is a move between the shop's two stores.
        internal.setPartnerLocationId(shop.location);
        internal.setPartnerStoreId(shop.otherStore.getStoreId());
        // Adding the transfer does not move stock.
        BigInteger internalId = service.addInternalTransferInvoice(internal, Collections.singletonList(line(shop, shop.pen, "6", "5")));
        internal.setInvoiceId(internalId);
        // The stored pen line goes to 5 and a new ink line of 2 is added in the same update.
        assertEquals(internalId, service.updateInternalTransferInvoice(internal,
                Arrays.asList(quantity(stored(internalId, shop.pen), "5"), line(shop, shop.ink, "2", "20"))));
        // Still 20 after the update; stock moves only on confirm.
        assertAmount("20", stock(shop, shop.store, shop.pen, "product_balance"));
        assertEquals(internalId, service.confirmInternalTransferInvoice(internal, stored(internalId)));
        // 20 - 5 = 15 left in front and 5 arrive at the back.
        assertAmount("15", stock(shop, shop.store, shop.pen, "product_balance"));
        assertAmount("5", stock(shop, shop.otherStore, shop.pen, "product_balance"));
        // 10 - 2 = 8 inks left in front; the 2 received at the back are counted as stock in.
        assertAmount("8", stock(shop, shop.store, shop.ink, "product_balance"));
        assertAmount("2", stock(shop, shop.otherStore, shop.ink, "product_in_quantity"));
        // Two products, each with a row out of the front store and a row into the back store.
        assertEquals(4L, MiddleContainer.count("select count(*) from tbl_product_transactions where ref_transaction_id = ?", internalId));

        // to the partner shop: 3 inks, changed to 4, then confirmed
        Invoice chain = invoice(shop, "36", "CL." + shop.location + ".1", "0", "0", "0");
        // The partner is the second shop, so the stock leaves this location.
        chain.setPartnerLocationId(partner.location);
        chain.setPartnerStoreId(partner.store.getStoreId());
        BigInteger chainId = service.addChainTransferInvoice(chain, Collections.singletonList(line(shop, shop.ink, "3", "20")));
        chain.setInvoiceId(chainId);
        // The update raises the ink line from 3 to 4 before the confirm.
        assertEquals(chainId, service.updateChainTransferInvoice(chain, Collections.singletonList(quantity(stored(chainId, shop.ink), "4"))));
        assertEquals(chainId, service.confirmChainTransferInvoice(chain, stored(chainId)));
        // 10 - 2 (internal transfer) - 4 (chain transfer) = 4 inks left in front.
        assertAmount("4", stock(shop, shop.store, shop.ink, "product_balance"));
        // The partner shop's balance is kept under the same product id.
        assertAmount("4", stock(partner, partner.store, shop.ink, "product_balance"));
        // The receiving shop gets its own type "37" transaction, found by the document's code.
        assertEquals(1L, MiddleContainer.count("select count(*) from tbl_product_transactions where ref_transaction_code = ? and transaction_type = '37' and location_id = ?",
                chain.getInvoiceCode(), partner.location));
    }

    // ---------------------------------------------------------------- stock-out, destroy and inventory count

    @Test
    public void stockOutDestroyAndInventoryCountSetTheBalance() {
        // Stock-out, destroy and count documents, each changed before it is confirmed.
        Shop shop = shop();
        stockUp(shop, shop.store, shop.pen, "20");
        stockUp(shop, shop.store, shop.ink, "10");

        // stock out 3 pens, changed to 4 pens and 1 ink, then confirmed
        Invoice out = invoice(shop, "17", "XK." + shop.location + ".1", "0", "0", "0");
        // 3 pens at first; nothing moves until the confirm.
        BigInteger outId = service.addStockOutInvoice(out, Collections.singletonList(line(shop, shop.pen, "3", "5")));
        out.setInvoiceId(outId);
        // The pen line becomes 4 and a 1-ink line is added.
        assertEquals(outId, service.updateStockOutInvoice(out,
                Arrays.asList(quantity(stored(outId, shop.pen), "4"), line(shop, shop.ink, "1", "20"))));
        assertEquals(outId, service.confirmStockOutInvoice(out, stored(outId)));
        // 20 - 4 = 16 pens, with the 4 recorded as stock out.
        assertAmount("16", stock(shop, shop.store, shop.pen, "product_balance"));
        assertAmount("4", stock(shop, shop.store, shop.pen, "product_out_quantity"));
        // 10 - 1 = 9 inks.
        assertAmount("9", stock(shop, shop.store, shop.ink, "product_balance"));
        // a confirmed stock-out edited afterwards: the ink line is dropped, stock stays
        out.setDescription("ink kept");
        // The edit of the confirmed document sends only the pen line. The ink line is deleted, but
        // its stock stays out at 9.
        assertEquals(outId, service.updateConfirmStockOutInvoice(out, Collections.singletonList(stored(outId, shop.pen))));
        assertEquals(1L, MiddleContainer.count("select count(*) from tbl_invoice_details where invoice_id = ?", outId));
        assertAmount("9", stock(shop, shop.store, shop.ink, "product_balance"));

        // big-sale price of the pen line, added then changed
        BigInteger penLine = stored(outId, shop.pen).getInvoiceDetailId();
        // Adding the big-sale price returns zero, not an id.
        assertEquals(BigInteger.ZERO, service.addInvoiceProduct(out, Collections.singletonList(bigSalePrice(penLine, "4.5")), outId, out.getInvoiceCode()));
        // Carries the invoice id, which the update is given through the extend row.
        InvoiceDetailExtend changed = bigSalePrice(penLine, "4");
        changed.setInvoiceId(outId);
        assertEquals(outId, service.updateInvoiceProduct(out, Collections.singletonList(changed)));
        // The row read back has the invoice id and the changed price of 4.
        InvoiceDetailExtend extend = service.getInvoiceProductByInvoiceDetailId(penLine);
        assertEquals(outId, extend.getInvoiceId());
        assertAmount("4", extend.getPriceBigSale());

        // destroy 2 pens, changed to 3, then confirmed
        Invoice destroy = invoice(shop, "6", "HH." + shop.location + ".1", "0", "0", "0");
        // 2 pens to destroy at first.
        BigInteger destroyId = service.addDestroyInvoice(destroy, Collections.singletonList(line(shop, shop.pen, "2", "5")));
        destroy.setInvoiceId(destroyId);
        assertEquals(destroyId, service.updateDestroyInvoice(destroy, Collections.singletonList(quantity(stored(destroyId, shop.pen), "3"))));
        assertEquals(destroyId, service.confirmDestroyInvoice(destroy, stored(destroyId)));
        // 16 - 3 = 13 pens, with the 3 counted as destroyed.
        assertAmount("13", stock(shop, shop.store, shop.pen, "product_balance"));
        assertAmount("3", stock(shop, shop.store, shop.pen, "destroy_quantity"));

        // count: 10 pens (3 short) and 12 inks (3 over); the ink line first counted as 11
        Invoice count = invoice(shop, "5", "KK." + shop.location + ".1", "0", "0", "0");
        // 10 pens counted against 13 held. `line()` would set receive 10, so the difference is set
        // by hand as an issue of 3.
        InvoiceDetail pens = line(shop, shop.pen, "10", "5");
        pens.setReceiveQuantity(BigDecimal.ZERO);
        pens.setIssueQuantity(new BigDecimal("3"));
        // The ink is first counted as 11 against 9 held.
        BigInteger countId = service.addInventoryInvoice(count, Arrays.asList(pens, line(shop, shop.ink, "11", "20")));
        count.setInvoiceId(countId);
        // A count of 12 against 9 held is 3 over; `quantity()` leaves receive untouched, so it is
        // set here.
        InvoiceDetail inks = quantity(stored(countId, shop.ink), "12");
        inks.setReceiveQuantity(new BigDecimal("3"));
        // The pen line is sent back unchanged.
        assertEquals(countId, service.updateInventoryInvoice(count, Arrays.asList(stored(countId, shop.pen), inks)));
        assertEquals(countId, service.confirmInventoryInvoice(count, stored(countId)));
        assertAmount("10", stock(shop, shop.store, shop.pen, "product_balance"));
        // Stock out now adds the 4 earlier stock-out pens and the 3 short: 4 + 3 = 7.
        assertAmount("7", stock(shop, shop.store, shop.pen, "product_out_quantity"));
        assertAmount("12", stock(shop, shop.store, shop.ink, "product_balance"));
        assertAmount("3", stock(shop, shop.store, shop.ink, "product_in_quantity"));
        // One count transaction per line.
        assertEquals(2L, MiddleContainer.count("select count(*) from tbl_product_transactions where ref_transaction_id = ? and transaction_type = '5'", countId));
    }

    // ---------------------------------------------------------------- opening stock

    @Test
    public void openingStockImportAndProductTransfer() {
        // Builds product lines from another catalogue by name, then imports opening stock.
        Shop shop = shop();

        // product lines from another shop's catalogue: the pen exists here by name, the glue does not
        InvoiceDetail pen = new InvoiceDetail();
        // This line's name "pen" and unit "PIECE" differ in case from the shop's "Pen" and
        // "piece". The check below still expects it to map to the shop's pen.
        pen.setAccountId(ACCOUNT);
        pen.setAccountNo(String.valueOf(ACCOUNT));
        pen.setPartnerLocationId(shop.location);
        pen.setProductName("pen");
        pen.setProductType("1");
        pen.setCategoryName("paper");
        pen.setUnitName("PIECE");
        pen.setManufactureName("Acme");
        // The imported price 9 replaces the pen's stored price.
        pen.setPrice(new BigDecimal("9"));
        // There is no product named Glue at the shop, so a new product is expected for it.
        InvoiceDetail glue = new InvoiceDetail();
        glue.setAccountId(ACCOUNT);
        glue.setAccountNo(String.valueOf(ACCOUNT));
        glue.setPartnerLocationId(shop.location);
        glue.setProductName("Glue");
        glue.setProductType("1");
        glue.setCategoryName("Office");
        glue.setUnitName("tube");
        glue.setManufactureName("Acme");
        glue.setPrice(new BigDecimal("12"));
        // The returned lines are read by position, in the order they were sent.
        List<InvoiceDetail> lines = service.transferProductData(USER, Arrays.asList(pen, glue));
        assertEquals(shop.pen.getProductId(), lines.get(0).getProductId());
        assertAmount("9", MiddleContainer.value("select price from tbl_products where product_id = ?", shop.pen.getProductId()));
        BigInteger glueId = lines.get(1).getProductId();
        assertEquals("Glue", MiddleContainer.value("select product_name from tbl_products where product_id = ? and location_id = ?", glueId, shop.location));
        // Both lines name Acme, yet there is only one manufacturer row at the location.
        assertEquals(1L, MiddleContainer.count("select count(*) from tbl_manufactures where location_id = ? and manufacture_name = 'Acme'", shop.location));
        // The new glue product is linked to the unit the returned line reports.
        assertEquals(1L, MiddleContainer.count("select count(*) from tbl_product_unit_product where product_id = ? and product_unit_id = ?",
                glueId, lines.get(1).getProductUnitId()));

        // opening stock: 7 pens, 5 inks and 3 more pens into the front store
        List<ez.store.maintenance.ejb.entity.InvoiceDetail> opening = Arrays.asList(
                opening(shop, shop.pen, "7"), opening(shop, shop.ink, "5"), opening(shop, shop.pen, "3"));
        // Each of the three lines counts, and the two pen lines add up in one balance: 7 + 3 = 10.
        assertEquals(3L, service.importInitialProductData(USER, opening, "9"));
        assertAmount("10", stock(shop, shop.store, shop.pen, "product_balance"));
        assertAmount("5", stock(shop, shop.store, shop.ink, "product_balance"));
        // One type "9" transaction per imported line.
        assertEquals(3L, MiddleContainer.count("select count(*) from tbl_product_transactions where location_id = ? and transaction_type = '9'", shop.location));
        // An empty list imports nothing and returns 0.
        assertEquals(0L, service.importInitialProductData(USER, Collections.<ez.store.maintenance.ejb.entity.InvoiceDetail>emptyList(), "9"));

        // a material (type "5") line books no stock while material stock is off
        param(shop.location, "SP_INVENTORY_MATERIAL_BALANCE", "0");
        // With material stock switched off (param key location * 10 + 9), a type "5" line is
        // counted as imported but books nothing.
        ez.store.maintenance.ejb.entity.InvoiceDetail material = opening(shop, shop.ink, "4");
        material.setProductType("5");
        assertEquals(1L, service.importInitialProductData(USER, Collections.singletonList(material), "9"));
        // Still the 5 inks from the earlier import.
        assertAmount("5", stock(shop, shop.store, shop.ink, "product_balance"));
    }

    /**
     * Builds the maintenance package's `InvoiceDetail`, a separate type from the one imported at
     * the top. Hence the full name. Quantity and base quantity are equal, as in `line()`.
     */
    private ez.store.maintenance.ejb.entity.InvoiceDetail opening(Shop shop, Product product, String quantity) {
        ez.store.maintenance.ejb.entity.InvoiceDetail detail = new ez.store.maintenance.ejb.entity.InvoiceDetail();
        detail.setAccountId(ACCOUNT);
        detail.setAccountNo(String.valueOf(ACCOUNT));
        detail.setLocationId(shop.location);
        detail.setStoreId(shop.store.getStoreId());
        detail.setStoreName(shop.store.getStoreName());
        detail.setProductId(product.getProductId());
        detail.setProductName(product.getProductName());
        detail.setProductType("1");
        detail.setProductUnitId(shop.unit.getProductUnitId());
        detail.setQuantity(new BigDecimal(quantity));
        detail.setBaseQuantity(new BigDecimal(quantity));
        return detail;
    }
}
