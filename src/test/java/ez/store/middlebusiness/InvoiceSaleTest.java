/*
 * Exercises the invoice service's sales against a container: regular sales, held (paused) sales,
 * their edits, payments, taxes, loan collection and deletion of held invoices. Each test first
 * calls shop, which builds the shared products and stock parameter once through masterData and
 * then a fresh store and customer. The invoice, detail, payment, tax and collect builders then
 * produce unsaved entities for the service calls. The tests check the outcome by reading tables
 * directly through MiddleContainer and comparing numbers with trailing zeros stripped.
 */
package ez.store.middlebusiness;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import ez.store.authenticate.ejb.session.manager.bean.Criteria;
import ez.store.middlebusiness.ejb.entity.CollectDebitInvoiceTransaction;
import ez.store.middlebusiness.ejb.entity.Customer;
import ez.store.middlebusiness.ejb.entity.CustomerBalance;
import ez.store.middlebusiness.ejb.entity.Invoice;
import ez.store.middlebusiness.ejb.entity.InvoiceDetail;
import ez.store.middlebusiness.ejb.entity.InvoiceDetailTax;
import ez.store.middlebusiness.ejb.entity.InvoicePayment;
import ez.store.middlebusiness.ejb.entity.Product;
import ez.store.middlebusiness.ejb.entity.ProductCategory;
import ez.store.middlebusiness.ejb.entity.ProductUnit;
import ez.store.middlebusiness.ejb.entity.Store;
import ez.store.middlebusiness.ejb.entity.SystemParam;
import ez.store.middlebusiness.ejb.session.service.IInvoiceService;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.ejb.EJBException;

import org.junit.Test;

/** POS sales and paused sales of the invoice service. */
public class InvoiceSaleTest {

    /**
     * Created once per class load; every id in the tests below is derived from it.
     */
    private static final long ACCOUNT = TestData.newAccount();
    /**
     * A location id derived from the account, e.g. account 7 gives location 71; the plain shop
     * later uses 72.
     */
    private static final long LOCATION = ACCOUNT * 10 + 1;

    /**
     * JUnit builds a new instance for each test method, so each test gets its own lookup of the
     * service.
     */
    private final IInvoiceService service = MiddleContainer.service(IInvoiceService.class);

    /**
     * Shared by all tests; masterData fills both, so they are null until the first shop or
     * masterData call.
     */
    private static Product tea;
    private static Product cake;

    /** Each test sells from a store of its own to a customer of its own. */
    private Store store;
    /**
     * Stays null, like store, until shop runs (or a test sets both itself); invoice, detail,
     * payment and collect read these fields, so they must be called after it.
     */
    private Customer customer;

    /**
     * Synchronized together with the null check so the shared master data is built only once, even
     * if test methods run on several threads.
     */
    private static synchronized void masterData() {
        // tea serves as the marker that the master data already exists.
        if (tea != null) {
            return;
        }
        TestData.location(ACCOUNT, LOCATION, "Sale shop");
        ProductCategory category = TestData.productCategory(ACCOUNT, "Drinks");
        ProductUnit unit = TestData.unit(ACCOUNT, "cup");
        // Both products go into the shared account and location; the tests' own comments price tea
        // at 10 and cake at 25.
        tea = TestData.product(ACCOUNT, LOCATION, "TEA", "Tea", "10", "6", category, unit);
        cake = TestData.product(ACCOUNT, LOCATION, "CAKE", "Cake", "25", "15", category, unit);
        // the location keeps product balances
        SystemParam param = new SystemParam();
        // Param id derived from the account, e.g. 7 * 100 + 1 = 701. Only LOCATION gets this
        // parameter, and the test for the plain shop relies on it being absent there.
        param.setParamId(ACCOUNT * 100 + 1);
        param.setParamName("SP_INVENTORY_PRODUCT_BALANCE");
        param.setParamValue("1");
        param.setAccountId(ACCOUNT);
        param.setLocationId(LOCATION);
        TestData.base().persist(param);
    }

    /** The test's store, and its customer with an open balance row holding the given credit. */
    private void shop(String code, String credit) {
        // Must come before the store and customer, which need the location to exist.
        masterData();
        // A new store for each test, so product balance rows keyed by store start empty and stock
        // assertions see only that test's sales.
        store = TestData.store(ACCOUNT, LOCATION, "Store " + code, "1");
        customer = TestData.customer(ACCOUNT, LOCATION, code, "Customer " + code, null);
        // Exactly one balance row per customer, since assertCustomer reads it by customer id
        // alone.
        CustomerBalance balance = new CustomerBalance();
        balance.setCustomerId(customer.getCustomerId());
        balance.setAccountId(ACCOUNT);
        balance.setLocationId(LOCATION);
        balance.setBalanceStatus("1");
        balance.setBalanceAmount(dec(credit));
        // Loan and turnover start at zero, so the expected values in assertCustomer are sums of
        // this test's sales only.
        balance.setLoanAmount(BigDecimal.ZERO);
        balance.setTurnover(BigDecimal.ZERO);
        balance.setLoyaltyPoints(BigDecimal.ZERO);
        TestData.base().persist(balance);
    }

    private static BigDecimal dec(String value) {
        return new BigDecimal(value);
    }

    /**
     * Pay and cash amounts are amount minus loan, e.g. ("45", "5") gives pay and cash 40 and loan
     * 5; the product amount equals the total.
     */
    private Invoice invoice(String code, String amount, String loan) {
        Invoice invoice = new Invoice();
        invoice.setInvoiceCode(code);
        invoice.setInvoiceType("3");
        invoice.setInvoiceName("Sale");
        invoice.setAccountId(ACCOUNT);
        invoice.setAccountNo(String.valueOf(ACCOUNT));
        invoice.setLocationId(LOCATION);
        invoice.setLocationName("Sale shop");
        // Reads the store and customer set by shop.
        invoice.setStoreId(store.getStoreId());
        invoice.setStoreName(store.getStoreName());
        invoice.setCustomerId(customer.getCustomerId());
        invoice.setCustomerName(customer.getCustomerFullName());
        invoice.setInvoiceDate(new Date());
        invoice.setInvoiceUser("cashier");
        invoice.setAmount(dec(amount));
        invoice.setProductAmount(dec(amount));
        invoice.setPayAmount(dec(amount).subtract(dec(loan)));
        invoice.setCashAmount(dec(amount).subtract(dec(loan)));
        invoice.setLoanAmount(dec(loan));
        invoice.setPaymentByPoint(BigDecimal.ZERO);
        invoice.setLoyaltyPoints(BigDecimal.ZERO);
        invoice.setDispStatus("1");
        invoice.setRegUser("cashier");
        invoice.setRegDttm(new Date());
        return invoice;
    }

    /**
     * Builds an unsaved line that issues the whole quantity and receives none.
     */
    private InvoiceDetail detail(Product product, String quantity) {
        InvoiceDetail detail = new InvoiceDetail();
        detail.setProductId(product.getProductId());
        detail.setProductCode(product.getProductCode());
        detail.setProductName(product.getProductName());
        detail.setProductType("1");
        // Unit and base unit are the same default unit, which is why base quantity can equal
        // quantity.
        detail.setProductUnitId(product.getDefaultProductUnitId());
        detail.setBaseUnitId(product.getDefaultProductUnitId());
        detail.setQuantity(dec(quantity));
        detail.setBaseQuantity(dec(quantity));
        detail.setIssueQuantity(dec(quantity));
        detail.setReceiveQuantity(BigDecimal.ZERO);
        detail.setPrice(product.getPrice());
        detail.setReductionPrice(BigDecimal.ZERO);
        detail.setReductionPercent(BigDecimal.ZERO);
        // Line amount is price times quantity, e.g. 2 teas at 10 give 20.
        detail.setAmount(product.getPrice().multiply(dec(quantity)));
        detail.setLocationId(LOCATION);
        detail.setStoreId(store.getStoreId());
        detail.setAccountId(ACCOUNT);
        detail.setAccountNo(String.valueOf(ACCOUNT));
        detail.setDispStatus("1");
        detail.setInvoiceUser("cashier");
        detail.setRegUser("cashier");
        detail.setRegDttm(new Date());
        return detail;
    }

    /** The stored detail of a product, read back through the service, with a new quantity. */
    private static InvoiceDetail stored(BigInteger invoiceId, Product product, String quantity) {
        // Looks the detail up by invoice and product, so the update calls below receive the
        // persisted rows rather than new ones.
        Map<Criteria, Object> criteria = new LinkedHashMap<>();
        criteria.put(new Criteria("invoiceId", "="), invoiceId);
        criteria.put(new Criteria("productId", "="), product.getProductId());
        // Takes the first match; with no detail for that product on that invoice, get(0) throws.
        InvoiceDetail detail = (InvoiceDetail) TestData.base().getAllObject(InvoiceDetail.class, criteria).get(0);
        detail.setQuantity(dec(quantity));
        detail.setBaseQuantity(dec(quantity));
        detail.setIssueQuantity(dec(quantity));
        // Recomputed from the stored price, e.g. 3 teas at 10 give 30.
        detail.setAmount(detail.getPrice().multiply(dec(quantity)));
        return detail;
    }

    /**
     * No invoice id is set here; addSellInvoice is handed these inside its list, while
     * addSellInvoicePayment calls set it explicitly.
     */
    private InvoicePayment payment(String type, String amount) {
        InvoicePayment payment = new InvoicePayment();
        payment.setPaymentType(type);
        payment.setAmount(dec(amount));
        payment.setReceiveAmount(dec(amount));
        payment.setPaymentDate(new Date());
        payment.setPaymentUser("cashier");
        payment.setCustomerId(customer.getCustomerId());
        payment.setLocationId(LOCATION);
        payment.setAccountId(ACCOUNT);
        payment.setAccountNo(String.valueOf(ACCOUNT));
        payment.setRegUser("cashier");
        payment.setRegDttm(new Date());
        return payment;
    }

    /**
     * Carries only percent, amount and owner ids, with no invoice or detail link.
     */
    private static InvoiceDetailTax tax(String percent, String amount) {
        InvoiceDetailTax tax = new InvoiceDetailTax();
        tax.setTaxPercent(dec(percent));
        tax.setTaxAmount(dec(amount));
        tax.setAccountId(ACCOUNT);
        tax.setLocationId(LOCATION);
        return tax;
    }

    /**
     * Returns null when the query yields null, e.g. a column with no value; a non-null value must
     * be a BigDecimal or the cast throws.
     */
    private static BigDecimal number(String sql, Object... parameters) {
        Object value = MiddleContainer.value(sql, parameters);
        // Stripping makes 45.00 from the database equal to 45, since BigDecimal equality also
        // compares scale.
        return value == null ? null : ((BigDecimal) value).stripTrailingZeros();
    }

    private static void assertNumber(String expected, String sql, Object... parameters) {
        // The query text is the failure message, so a failing check shows which column was read.
        assertEquals(sql, dec(expected).stripTrailingZeros(), number(sql, parameters));
    }

    /**
     * Checks the store's balance and sold quantity for one product. No stock is ever received
     * here, so each sale drives the balance below zero, e.g. 2 teas sold gives -2 and 2.
     */
    private void assertStock(Product product, String balance, String sold) {
        assertNumber(balance, "select product_balance from tbl_product_balances where store_id = ? and product_id = ?",
                store.getStoreId(), product.getProductId());
        assertNumber(sold, "select sale_quantity from tbl_product_balances where store_id = ? and product_id = ?",
                store.getStoreId(), product.getProductId());
    }

    /**
     * Reads credit (balance_amount), loan and turnover from the customer's single balance row.
     */
    private void assertCustomer(String credit, String loan, String turnover) {
        String sql = "select %s from tbl_customer_balances where customer_id = ?";
        assertNumber(credit, String.format(sql, "balance_amount"), customer.getCustomerId());
        assertNumber(loan, String.format(sql, "loan_amount"), customer.getCustomerId());
        assertNumber(turnover, String.format(sql, "turnover"), customer.getCustomerId());
    }

    /**
     * Table and condition are concatenated into the SQL; only the values are bound as parameters.
     */
    private static long count(String table, String where, Object... parameters) {
        return MiddleContainer.count("select count(*) from " + table + " where " + where, parameters);
    }

    @Test
    public void posSale() {
        // Zero credit, so nothing nets against the loan in this test.
        shop("ANNA", "0");
        // 2 teas at 10 and a cake at 25 make 45: 30 in cash, 10 by bank, 5 on loan
        InvoiceDetail teas = detail(tea, "2");
        InvoiceDetail cakes = detail(cake, "1");
        // 2 * 10 + 1 * 25 = 45, and the payments 30 + 10 = 40 match the invoice's pay amount of 45
        // - 5.
        BigInteger id = service.addSellInvoice(invoice("BL.POS1", "45", "5"), Arrays.asList(teas, cakes),
                Arrays.asList(payment("1", "30"), payment("2", "10")));

        // Expects the generated id to begin with the account's digits.
        assertTrue(id.toString().startsWith(String.valueOf(ACCOUNT)));
        assertNumber("45", "select amount from tbl_invoices where invoice_id = ?", id);
        assertEquals(2L, count("tbl_invoice_details", "invoice_id = ?", id));
        assertEquals(2L, count("tbl_invoice_payments", "invoice_id = ?", id));
        // The code is also registered in its own table per location, which is what later refuses
        // duplicates.
        assertEquals(1L, count("tbl_invoice_codes", "location_id = ? and invoice_code = 'BL.POS1'", LOCATION));
        // the sale is issued as a whole and each payment received under its own type
        assertNumber("45", "select issue_amount from tbl_cash_transactions where ref_transaction_id = ? and transaction_type = '3'", id);
        assertNumber("30", "select receive_amount from tbl_cash_transactions where ref_transaction_id = ? and transaction_type = '21'", id);
        assertNumber("10", "select receive_amount from tbl_cash_transactions where ref_transaction_id = ? and transaction_type = '22'", id);
        assertEquals(2L, count("tbl_product_transactions", "ref_transaction_id = ?", id));
        assertStock(tea, "-2", "2");
        assertStock(cake, "-1", "1");
        // Zero credit, loan 5 and turnover 45, all from this single sale.
        assertCustomer("0", "5", "45");
        assertEquals(1L, count("tbl_invoice_logs", "invoice_id = ? and log_action = 'I'", id));

        // one tea less: 35, the 5 paid too much comes off the newest payment (bank 10 -> 5)
        Invoice edited = invoice("BL.POS1", "35", "0");
        edited.setInvoiceId(id);
        edited.setUpdUser("manager");
        edited.setUpdDttm(new Date());
        // The update gets the stored detail rows with new quantities and returns the same invoice
        // id.
        assertEquals(id, service.updateSellInvoice(edited, Arrays.asList(stored(id, tea, "1"), stored(id, cake, "1"))));
        assertNumber("35", "select amount from tbl_invoices where invoice_id = ?", id);
        assertNumber("5", "select change_amount from tbl_invoices where invoice_id = ?", id);
        assertNumber("35", "select issue_amount from tbl_cash_transactions where ref_transaction_id = ? and transaction_type = '3'", id);
        assertNumber("5", "select amount from tbl_cash_transactions where ref_transaction_id = ? and transaction_type = '22'", id);
        assertNumber("5", "select amount from tbl_invoice_payments where invoice_id = ? and payment_type = '2'", id);
        assertNumber("1", "select quantity from tbl_invoice_details where invoice_id = ? and product_id = ?", id, tea.getProductId());
        assertStock(tea, "-1", "1");
        assertStock(cake, "-1", "1");
        // Still two product movements, so the edit adjusts the existing ones rather than adding
        // new ones.
        assertEquals(2L, count("tbl_product_transactions", "ref_transaction_id = ?", id));
        // Loan falls from 5 to 0 and turnover from 45 to 35.
        assertCustomer("0", "0", "35");
        assertEquals(1L, count("tbl_invoice_logs", "invoice_id = ? and log_action = 'U'", id));

        // a taxed sale of 2 cakes (50, of which tax 5) on loan, with its tax row
        InvoiceDetail taxedCakes = detail(cake, "2");
        Invoice taxed = invoice("BL.POS2", "50", "50");
        taxed.setTaxAmount(dec("5"));
        // Pre-tax amount is 50 - 5 = 45. With no payments the whole 50 goes on loan.
        BigInteger taxedId = service.addSellInvoiceTax(taxed, Collections.singletonList(taxedCakes),
                Collections.<InvoicePayment>emptyList(), Collections.singletonList(tax("10", "5")));
        assertNumber("45", "select pre_tax_amount from tbl_invoices where invoice_id = ?", taxedId);
        assertNumber("5", "select tax_amount from tbl_invoice_detail_taxes where invoice_id = ?", taxedId);
        assertStock(cake, "-3", "3");
        // Loan 0 + 50 = 50, turnover 35 + 50 = 85, cake balance -1 - 2 = -3.
        assertCustomer("0", "50", "85");

        // the taxed sale drops to one cake (25, tax 2.5), still on loan; the tax row is replaced
        Invoice taxedEdit = invoice("BL.POS2", "25", "25");
        taxedEdit.setInvoiceId(taxedId);
        taxedEdit.setTaxAmount(dec("2.5"));
        assertEquals(taxedId, service.updateSellInvoiceTax(taxedEdit, Collections.singletonList(stored(taxedId, cake, "1")),
                Collections.singletonList(tax("10", "2.5"))));
        assertNumber("2.5", "select tax_amount from tbl_invoice_detail_taxes where invoice_id = ?", taxedId);
        assertEquals(1L, count("tbl_invoice_detail_taxes", "invoice_id = ?", taxedId));
        assertStock(cake, "-2", "2");
        // The loan drops by 25 (50 to 25), turnover 85 - 25 = 60 and the cake balance moves back
        // to -2.
        assertCustomer("0", "25", "60");

        // the loan of the taxed sale is collected: the invoice and its collection record are saved
        Invoice collected = invoice("BL.POS2", "25", "0");
        collected.setInvoiceId(taxedId);
        collected.setPaymentStatus("2");
        // No details are passed; the collection record carries the 25 that was owed.
        assertEquals(taxedId, service.updateSellInvoiceLoan(collected, Collections.<InvoiceDetail>emptyList(), collect(taxedId, "BL.POS2", "25")));
        assertNumber("0", "select loan_amount from tbl_invoices where invoice_id = ?", taxedId);
        assertNumber("25", "select debit_amount from tbl_collect_debit_invoice_transactions where ref_transaction_id = ?", taxedId);

        Invoice paid = invoice("BL.POS1", "35", "0");
        paid.setInvoiceId(id);
        paid.setPaymentStatus("2");
        // A collection of 0 is still recorded.
        assertEquals(id, service.updateInvoicePaymentLoan(paid, Collections.<InvoiceDetail>emptyList(), collect(id, "BL.POS1", "0")));
        assertEquals("2", MiddleContainer.value("select payment_status from tbl_invoices where invoice_id = ?", id));
        // Two collection rows for the customer, debits 25 and 0.
        assertEquals(2L, count("tbl_collect_debit_invoice_transactions", "customer_id = ?", customer.getCustomerId()));

        // billing (paused, status 4) invoices of the cashier are deleted, the others stay
        Invoice billing = invoice("BL.POS3", "10", "0");
        billing.setDispStatus("4");
        InvoiceDetail billed = detail(tea, "1");
        billed.setDispStatus("4");
        BigInteger billingId = service.addPauseSellInvoice(billing, Collections.singletonList(billed));
        // Deletes by account, location and registering user; the builder registers every invoice
        // as cashier.
        service.deleteBillingInvoice(ACCOUNT, LOCATION, "cashier");
        assertEquals(0L, count("tbl_invoices", "invoice_id = ?", billingId));
        assertEquals(0L, count("tbl_invoice_details", "invoice_id = ?", billingId));
        // Both regular sales of this test survive the deletion.
        assertEquals(2L, count("tbl_invoices", "invoice_id in (?, ?)", id, taxedId));
    }

    @Test
    public void pausedSales() {
        shop("BEN", "0");
        // a held table: a tea and a cake (35), registered by the waiter, status 4
        Invoice held = invoice("BL.PAUSE1", "35", "0");
        held.setDispStatus("4");
        held.setRegUser("waiter");
        // The held invoice keeps its status 4 and both lines.
        BigInteger first = service.addPauseSellInvoice(held, Arrays.asList(detail(tea, "1"), detail(cake, "1")));
        assertEquals("4", MiddleContainer.value("select disp_status from tbl_invoices where invoice_id = ?", first));
        assertEquals(2L, count("tbl_invoice_details", "invoice_id = ?", first));
        // Neither cash rows nor any product balance row exist for a held sale.
        assertEquals(0L, count("tbl_cash_transactions", "ref_transaction_id = ?", first));
        assertEquals(0L, count("tbl_product_balances", "store_id = ?", store.getStoreId()));
        // the same code again is refused with -1, with or without tax rows
        assertEquals(BigInteger.valueOf(-1), service.addPauseSellInvoice(held, Collections.singletonList(detail(tea, "1"))));
        assertEquals(BigInteger.valueOf(-1), service.addPauseSellInvoiceTax(held, Collections.singletonList(detail(tea, "1")),
                Collections.singletonList(tax("10", "1"))));
        assertEquals(1L, count("tbl_invoices", "location_id = ? and invoice_code = 'BL.PAUSE1'", LOCATION));

        // three teas instead, the cake is dropped
        Invoice heldEdit = invoice("BL.PAUSE1", "30", "0");
        heldEdit.setInvoiceId(first);
        heldEdit.setDispStatus("4");
        heldEdit.setRegUser("waiter");
        assertEquals(first, service.updatePauseSellInvoice(heldEdit, Collections.singletonList(stored(first, tea, "3"))));
        assertEquals(1L, count("tbl_invoice_details", "invoice_id = ?", first));
        assertNumber("3", "select quantity from tbl_invoice_details where invoice_id = ?", first);

        // a second held table with tax: two cakes (50, tax 5), then one cake (25, tax 2.5)
        Invoice taxed = invoice("BL.PAUSE2", "50", "0");
        taxed.setDispStatus("4");
        taxed.setRegUser("waiter");
        taxed.setTaxAmount(dec("5"));
        BigInteger second = service.addPauseSellInvoiceTax(taxed, Collections.singletonList(detail(cake, "2")),
                Collections.singletonList(tax("10", "5")));
        assertNumber("5", "select tax_amount from tbl_invoice_detail_taxes where invoice_id = ?", second);
        // Lists the waiter's held invoices, page 0 of size 10, expected in creation order.
        List<Invoice> paused = service.getListPauseInvoice(ACCOUNT, LOCATION, "waiter", 0, 10);
        assertEquals(Arrays.asList("BL.PAUSE1", "BL.PAUSE2"), Arrays.asList(paused.get(0).getInvoiceCode(), paused.get(1).getInvoiceCode()));
        assertEquals(first, paused.get(0).getInvoiceId());

        Invoice taxedEdit = invoice("BL.PAUSE2", "25", "0");
        taxedEdit.setInvoiceId(second);
        taxedEdit.setDispStatus("4");
        taxedEdit.setRegUser("waiter");
        taxedEdit.setTaxAmount(dec("2.5"));
        // The stored tax row is edited and passed back, so the update works on the existing row.
        InvoiceDetailTax storedTax = (InvoiceDetailTax) TestData.base().getAllObject(InvoiceDetailTax.class, byInvoice(second)).get(0);
        storedTax.setTaxAmount(dec("2.5"));
        assertEquals(second, service.updatePauseSellInvoiceTax(taxedEdit, Collections.singletonList(stored(second, cake, "1")),
                Collections.singletonList(storedTax)));
        assertEquals(1L, count("tbl_invoice_detail_taxes", "invoice_id = ?", second));
        assertNumber("2.5", "select tax_amount from tbl_invoice_detail_taxes where invoice_id = ?", second);
        // Editing held sales still moves no stock.
        assertEquals(0L, count("tbl_product_balances", "store_id = ?", store.getStoreId()));

        // the first table pays 30 in cash: now a sale, with its cash and stock movements
        Invoice pay = invoice("BL.PAUSE1", "30", "0");
        pay.setInvoiceId(first);
        pay.setRegUser("waiter");
        pay.setUpdUser("cashier");
        assertEquals(first, service.paymentPauseSellInvoice(pay, Collections.singletonList(stored(first, tea, "3")),
                Collections.singletonList(payment("1", "30"))));
        assertEquals("1", MiddleContainer.value("select disp_status from tbl_invoices where invoice_id = ?", first));
        assertNumber("30", "select issue_amount from tbl_cash_transactions where ref_transaction_id = ? and transaction_type = '3'", first);
        assertNumber("30", "select receive_amount from tbl_cash_transactions where ref_transaction_id = ? and transaction_type = '21'", first);
        assertEquals(1L, count("tbl_invoice_payments", "invoice_id = ?", first));
        assertStock(tea, "-3", "3");
        assertEquals(1L, count("tbl_invoice_logs", "invoice_id = ? and log_action = 'P'", first));

        // the second goes on the customer's loan, keeping its tax row
        Invoice payTaxed = invoice("BL.PAUSE2", "25", "25");
        payTaxed.setInvoiceId(second);
        payTaxed.setRegUser("waiter");
        payTaxed.setTaxAmount(dec("2.5"));
        assertEquals(second, service.paymentPauseSellInvoiceTax(payTaxed, Collections.singletonList(stored(second, cake, "1")),
                Collections.<InvoicePayment>emptyList(), Collections.<InvoiceDetailTax>emptyList()));
        assertEquals(1L, count("tbl_invoice_detail_taxes", "invoice_id = ?", second));
        assertStock(cake, "-1", "1");
        // Loan 25, turnover 30 + 25 = 55; cake balance -1 from this one sale.
        assertCustomer("0", "25", "55");
        // Once paid, neither invoice counts as held any more.
        assertTrue(service.getListPauseInvoice(ACCOUNT, LOCATION, "waiter", 0, 10).isEmpty());
    }

    @Test
    public void salePaymentsAreAddedAndUpdated() {
        shop("DORA", "0");
        // One cake sold for 45, 15 on loan and 30 in cash.
        BigInteger id = service.addSellInvoice(invoice("BL.PAY1", "45", "15"), Collections.singletonList(detail(cake, "1")),
                Collections.singletonList(payment("1", "30")));
        // 10 more by bank: a payment row and a type-22 cash row
        InvoicePayment bank = payment("2", "10");
        bank.setInvoiceId(id);
        bank.setInvoiceCode("BL.PAY1");
        // Returns the new payment's id, used below to update it.
        BigInteger paymentId = service.addSellInvoicePayment(bank);
        assertNumber("10", "select amount from tbl_invoice_payments where invoice_payment_id = ?", paymentId);
        assertNumber("10", "select receive_amount from tbl_cash_transactions where ref_transaction_id = ? and transaction_type = '22'", id);
        // a zero payment is skipped
        assertEquals(BigInteger.ZERO, service.addSellInvoicePayment(payment("1", "0")));
        assertEquals(2L, count("tbl_invoice_payments", "invoice_id = ?", id));

        // the bank payment becomes 15: the payment and its cash row, not the cash payment's
        bank.setInvoicePaymentId(paymentId);
        bank.setAmount(dec("15"));
        bank.setReceiveAmount(dec("15"));
        assertEquals(paymentId, service.updateSellInvoicePayment(bank));
        assertNumber("15", "select amount from tbl_invoice_payments where invoice_payment_id = ?", paymentId);
        assertNumber("15", "select amount from tbl_cash_transactions where ref_transaction_id = ? and transaction_type = '22'", id);
        // The cash payment's row stays at 30.
        assertNumber("30", "select amount from tbl_cash_transactions where ref_transaction_id = ? and transaction_type = '21'", id);
    }

    @Test
    public void pausedSalesArePagedByPageSize() {
        shop("EVA", "0");
        for (String code : Arrays.asList("BL.PAGE1", "BL.PAGE2", "BL.PAGE3")) {
            Invoice held = invoice(code, "10", "0");
            held.setDispStatus("4");
            held.setRegUser("host");
            service.addPauseSellInvoice(held, Collections.singletonList(detail(tea, "1")));
        }
        // The fourth argument is a page index, not an offset: page 1 of size 2 skips 2 rows and
        // leaves BL.PAGE3.
        List<Invoice> first = service.getListPauseInvoice(ACCOUNT, LOCATION, "host", 0, 2);
        assertEquals(Arrays.asList("BL.PAGE1", "BL.PAGE2"), Arrays.asList(first.get(0).getInvoiceCode(), first.get(1).getInvoiceCode()));
        List<Invoice> second = service.getListPauseInvoice(ACCOUNT, LOCATION, "host", 1, 2);
        assertEquals(1, second.size());
        assertEquals("BL.PAGE3", second.get(0).getInvoiceCode());
    }

    /**
     * A single-criterion filter on invoiceId, used to read back stored tax rows.
     */
    private static Map<Criteria, Object> byInvoice(BigInteger invoiceId) {
        Map<Criteria, Object> criteria = new LinkedHashMap<>();
        criteria.put(new Criteria("invoiceId", "="), invoiceId);
        return criteria;
    }

    @Test
    public void aSaleCodeIsTakenOncePerLocation() {
        shop("CARL", "0");
        // A positive id marks the first use of the code as stored.
        assertTrue(service.addSellInvoice(invoice("BL.DUP", "10", "10"), Collections.singletonList(detail(tea, "1")),
                Collections.<InvoicePayment>emptyList()).signum() > 0);
        // A reused code returns -3 from both the plain and the taxed add, and stores nothing.
        assertEquals(BigInteger.valueOf(-3), service.addSellInvoice(invoice("BL.DUP", "20", "20"),
                Collections.singletonList(detail(tea, "2")), Collections.<InvoicePayment>emptyList()));
        assertEquals(BigInteger.valueOf(-3), service.addSellInvoiceTax(invoice("BL.DUP", "20", "20"),
                Collections.singletonList(detail(tea, "2")), Collections.<InvoicePayment>emptyList(),
                Collections.<InvoiceDetailTax>emptyList()));
        assertEquals(1L, count("tbl_invoices", "location_id = ? and invoice_code = 'BL.DUP'", LOCATION));
        assertEquals(1L, count("tbl_invoice_codes", "location_id = ? and invoice_code = 'BL.DUP'", LOCATION));
        // Only the first sale moved stock and customer figures: one tea, loan and turnover 10.
        assertStock(tea, "-1", "1");
        assertCustomer("0", "10", "10");
    }

    @Test
    public void zeroPaymentsAreSkippedPointsBookedAndTheLoanNetsAgainstCredit() {
        // the customer holds 30 of credit; a sale of 60: 20 cash, 10 in points, a 0 bank line, 30 on loan
        shop("DORA", "30");
        // 20 cash + 10 points + 0 bank + 30 loan = 60.
        BigInteger id = service.addSellInvoice(invoice("BL.NET", "60", "30"), Collections.singletonList(detail(tea, "6")),
                Arrays.asList(payment("1", "20"), payment("5", "10"), payment("2", "0")));
        // Only the cash payment becomes an invoice payment row; the zero bank line and the points
        // line do not.
        assertEquals(1L, count("tbl_invoice_payments", "invoice_id = ?", id));
        assertNumber("10", "select receive_amount from tbl_cash_transactions where ref_transaction_id = ? and transaction_type = '40'", id);
        assertEquals(0L, count("tbl_cash_transactions", "ref_transaction_id = ? and transaction_type = '22'", id));
        // The loan of 30 nets against the 30 of credit, leaving both at zero, with turnover 60.
        assertCustomer("0", "0", "60");
    }

    @Test
    public void taxedUpdateRefusesAForeignDetailAndReversesADroppedOne() {
        shop("EVE", "0");
        // A separate sale whose detail is later passed by mistake to another invoice.
        BigInteger other = service.addSellInvoice(invoice("BL.OTHER", "10", "10"), Collections.singletonList(detail(tea, "1")),
                Collections.<InvoicePayment>emptyList());
        BigInteger id = service.addSellInvoiceTax(invoice("BL.DROP", "35", "35"), Arrays.asList(detail(tea, "1"), detail(cake, "1")),
                Collections.<InvoicePayment>emptyList(), Collections.<InvoiceDetailTax>emptyList());
        // Tea -2 counts one from each invoice.
        assertStock(tea, "-2", "2");
        assertStock(cake, "-1", "1");

        Invoice edit = invoice("BL.DROP", "10", "10");
        edit.setInvoiceId(id);
        try {
            // A detail from another invoice makes the update throw, and the checks below show
            // nothing was changed.
            service.updateSellInvoiceTax(edit, Collections.singletonList(stored(other, tea, "1")), Collections.<InvoiceDetailTax>emptyList());
            fail("a detail of another invoice");
        } catch (EJBException expected) {
            // rolled back
        }
        assertNumber("35", "select amount from tbl_invoices where invoice_id = ?", id);
        assertEquals(2L, count("tbl_invoice_details", "invoice_id = ?", id));

        // Only the tea line is kept, so the cake line is removed and its stock movement reversed.
        assertEquals(id, service.updateSellInvoiceTax(edit, Collections.singletonList(stored(id, tea, "1")),
                Collections.<InvoiceDetailTax>emptyList()));
        assertEquals(1L, count("tbl_invoice_details", "invoice_id = ?", id));
        assertStock(tea, "-2", "2");
        // The cake is back to zero balance and zero sold.
        assertStock(cake, "0", "0");
        // Loan 10 from the other sale + 10 from this one = 20, with the same turnover.
        assertCustomer("0", "20", "20");
    }

    @Test
    public void withoutTheStockParameterASaleMovesNoStock() {
        // Only the products are needed; the store and customer are set directly instead of through
        // shop.
        masterData();
        // Location account * 10 + 2, e.g. 72, which has no stock parameter.
        long plain = ACCOUNT * 10 + 2;
        TestData.location(ACCOUNT, plain, "Plain shop");
        store = TestData.store(ACCOUNT, plain, "Plain store", "1");
        customer = TestData.customer(ACCOUNT, plain, "FRED", "Fred", null);
        Invoice invoice = invoice("BL.PLAIN", "20", "0");
        invoice.setLocationId(plain);
        BigInteger id = service.addSellInvoice(invoice, Collections.singletonList(detail(tea, "2")),
                Collections.singletonList(payment("1", "20")));
        assertEquals(1L, count("tbl_invoice_details", "invoice_id = ?", id));
        // The issue row and the cash receipt, with no product movement or balance.
        assertEquals(2L, count("tbl_cash_transactions", "ref_transaction_id = ?", id));
        assertEquals(0L, count("tbl_product_transactions", "ref_transaction_id = ?", id));
        assertEquals(0L, count("tbl_product_balances", "store_id = ?", store.getStoreId()));
    }

    /**
     * Builds an unsaved loan collection record pointing at the invoice by id and code.
     */
    private CollectDebitInvoiceTransaction collect(BigInteger invoiceId, String code, String amount) {
        CollectDebitInvoiceTransaction collect = new CollectDebitInvoiceTransaction();
        collect.setAccountId(ACCOUNT);
        collect.setAccountNo(String.valueOf(ACCOUNT));
        collect.setLocationId(LOCATION);
        collect.setCustomerId(customer.getCustomerId());
        collect.setRefTransactionId(invoiceId);
        collect.setRefTransactionCode(code);
        collect.setDebitAmount(dec(amount));
        collect.setRegUser("cashier");
        collect.setRegDttm(new Date());
        return collect;
    }
}
