/*
 * Tests invoice code numbering, invoice edits, deletion and the invoice log through
 * IInvoiceService. Static master data is created once and then shared by every test in the class:
 * two locations, a store, a customer with a zeroed balance, two priced products and an inventory
 * parameter. The static helpers build invoices, details and payments from these rows. Test results
 * are read back with raw SQL through MiddleContainer. Codes follow the shape
 * prefix.date.token.number, and the next-code methods look only at the same prefix, date, location
 * and token.
 */
package ez.store.middlebusiness;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import ez.store.middlebusiness.dto.InvoiceLogDTO;
import ez.store.middlebusiness.ejb.entity.Customer;
import ez.store.middlebusiness.ejb.entity.CustomerBalance;
import ez.store.middlebusiness.ejb.entity.Invoice;
import ez.store.middlebusiness.ejb.entity.InvoiceDetail;
import ez.store.middlebusiness.ejb.entity.InvoiceLog;
import ez.store.middlebusiness.ejb.entity.InvoicePayment;
import ez.store.middlebusiness.ejb.entity.Order;
import ez.store.middlebusiness.ejb.entity.Product;
import ez.store.middlebusiness.ejb.entity.Store;
import ez.store.middlebusiness.ejb.entity.SystemParam;
import ez.store.middlebusiness.ejb.session.service.IInvoiceService;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.sql.Timestamp;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import javax.ejb.EJBException;

import org.junit.Test;

/** Codes, edits, deletion and logs of the invoice service. */
public class InvoiceCodeAndEditTest {

    /**
     * Each location id is derived from the account, so account 42 would give locations 421 and
     * 422.
     */
    private static final long ACCOUNT = TestData.newAccount();
    private static final long LOCATION = ACCOUNT * 10 + 1;
    private static final long OTHER_LOCATION = ACCOUNT * 10 + 2;

    private final IInvoiceService service = MiddleContainer.service(IInvoiceService.class);

    private static Store store;
    private static Customer customer;
    private static Product tea;
    private static Product cake;

    /**
     * Synchronized, and skipped once store is set, so the shared rows are created once no matter
     * which test runs first.
     */
    private static synchronized void masterData() {
        if (store != null) {
            return;
        }
        TestData.location(ACCOUNT, LOCATION, "Edit shop");
        TestData.location(ACCOUNT, OTHER_LOCATION, "Other shop");
        store = TestData.store(ACCOUNT, LOCATION, "Edit store", "1");
        customer = TestData.customer(ACCOUNT, LOCATION, "GINA", "Gina", null);
        // The balance starts at zero so that, after the sale is deleted, loan and turnover read
        // back exactly 0.
        CustomerBalance balance = new CustomerBalance();
        balance.setCustomerId(customer.getCustomerId());
        balance.setAccountId(ACCOUNT);
        balance.setLocationId(LOCATION);
        balance.setBalanceStatus("1");
        balance.setBalanceAmount(BigDecimal.ZERO);
        balance.setLoanAmount(BigDecimal.ZERO);
        balance.setTurnover(BigDecimal.ZERO);
        balance.setLoyaltyPoints(BigDecimal.ZERO);
        TestData.base().persist(balance);
        // Detail amounts use each product's price, so two teas and one cake come to 2 × 10 + 25 =
        // 45 in editsDeletionAndLogs.
        tea = TestData.product(ACCOUNT, LOCATION, "TEA", "Tea", "10", "6", TestData.productCategory(ACCOUNT, "Drinks"),
                TestData.unit(ACCOUNT, "cup"));
        cake = TestData.product(ACCOUNT, LOCATION, "CAKE", "Cake", "25", "15", TestData.productCategory(ACCOUNT, "Food"),
                TestData.unit(ACCOUNT, "piece"));
        SystemParam param = new SystemParam();
        // The id is derived from the account, for example 4201 for account 42, and it is scoped to
        // LOCATION.
        param.setParamId(ACCOUNT * 100 + 1);
        param.setParamName("SP_INVENTORY_PRODUCT_BALANCE");
        param.setParamValue("1");
        param.setAccountId(ACCOUNT);
        param.setLocationId(LOCATION);
        TestData.base().persist(param);
    }

    private static BigDecimal dec(String value) {
        return new BigDecimal(value);
    }

    /**
     * The pay amount is the amount minus the loan, so amount 45 with loan 5 gives 40, which
     * matches the single cash payment of 40.
     */
    private static Invoice invoice(long locationId, String code, String amount, String loan) {
        masterData();
        Invoice invoice = new Invoice();
        invoice.setInvoiceCode(code);
        invoice.setInvoiceType("3");
        invoice.setAccountId(ACCOUNT);
        invoice.setAccountNo(String.valueOf(ACCOUNT));
        invoice.setLocationId(locationId);
        invoice.setStoreId(store.getStoreId());
        invoice.setCustomerId(customer.getCustomerId());
        invoice.setInvoiceDate(new Date());
        invoice.setInvoiceUser("cashier");
        invoice.setAmount(dec(amount));
        invoice.setQuantity(BigDecimal.ONE);
        invoice.setPayAmount(dec(amount).subtract(dec(loan)));
        invoice.setLoanAmount(dec(loan));
        invoice.setPaymentByPoint(BigDecimal.ZERO);
        invoice.setLoyaltyPoints(BigDecimal.ZERO);
        invoice.setDispStatus("1");
        invoice.setRegUser("cashier");
        invoice.setRegDttm(new Date());
        return invoice;
    }

    private static InvoiceDetail detail(Product product, String quantity) {
        InvoiceDetail detail = new InvoiceDetail();
        detail.setProductId(product.getProductId());
        detail.setProductCode(product.getProductCode());
        detail.setProductType("1");
        detail.setQuantity(dec(quantity));
        detail.setBaseQuantity(dec(quantity));
        detail.setPrice(product.getPrice());
        detail.setReductionPrice(BigDecimal.ZERO);
        detail.setReductionPercent(BigDecimal.ZERO);
        // Amount is price times quantity, with no reduction applied.
        detail.setAmount(product.getPrice().multiply(dec(quantity)));
        detail.setLocationId(LOCATION);
        detail.setAccountId(ACCOUNT);
        detail.setDispStatus("1");
        return detail;
    }

    private static InvoicePayment payment(String type, String amount) {
        InvoicePayment payment = new InvoicePayment();
        payment.setPaymentType(type);
        payment.setAmount(dec(amount));
        payment.setPaymentDate(new Date());
        payment.setCustomerId(customer.getCustomerId());
        payment.setLocationId(LOCATION);
        payment.setAccountId(ACCOUNT);
        return payment;
    }

    /** A sale at the location under the given code, with no details or payments. */
    private BigInteger sale(long locationId, String code) {
        return service.addSellInvoice(invoice(locationId, code, "0", "0"), Collections.<InvoiceDetail>emptyList(),
                Collections.<InvoicePayment>emptyList());
    }

    /**
     * Strips trailing zeros because BigDecimal.equals compares scale, so 0.0000 would not equal 0;
     * a null result stays null.
     */
    private static BigDecimal number(String sql, Object... parameters) {
        Object value = MiddleContainer.value(sql, parameters);
        return value == null ? null : ((BigDecimal) value).stripTrailingZeros();
    }

    private static void assertNumber(String expected, String sql, Object... parameters) {
        // The SQL text is the failure message, and the expected value is also stripped so that
        // both sides have the same scale.
        assertEquals(sql, dec(expected).stripTrailingZeros(), number(sql, parameters));
    }

    private static long count(String table, String where, Object... parameters) {
        return MiddleContainer.count("select count(*) from " + table + " where " + where, parameters);
    }

    /**
     * Only keyword and action filter here; every other filter is passed as null.
     */
    private InvoiceLogDTO logSummary(String keyword, String action) {
        return service.searchInvoiceLogSummary(ACCOUNT, LOCATION, keyword, null, null, null, null, null, null, null, null,
                action, null, null, null);
    }

    /**
     * With a first row of 0 and a page size of 0, every match comes back, as the three logs
     * expected in the later test show, ordered by log id.
     */
    private List<InvoiceLog> logs(String keyword, String action) {
        return service.searchInvoiceLog(ACCOUNT, LOCATION, keyword, null, null, null, null, null, null, null, null,
                action, null, null, null, " order by i.invoiceLogId", 0, 0);
    }

    @Test
    public void codes() {
        // sales of POS token 7 on 5 January: numbers 2 and 4, one of 9 on another day, and 12 at another location
        sale(LOCATION, "BL.20240105.7.00002");
        sale(LOCATION, "BL.20240105.7.00004");
        sale(LOCATION, "BL.20240106.7.00009");
        sale(OTHER_LOCATION, "BL.20240105.7.00012");
        // a paused sale only holds its code, and still counts for the next number
        Invoice held = invoice(LOCATION, "BL.20240105.8.00003", "0", "0");
        held.setDispStatus("4");
        service.addPauseSellInvoice(held, Collections.<InvoiceDetail>emptyList());

        // For token 7 the numbers on that date and location are 2 and 4, so the next is 5. The 9
        // from another day, the 12 from the other location and the 3 under token 8 do not count.
        assertEquals("BL.20240105.7.00005", service.getNextTransactionCode("3", "BL", "20240105", LOCATION, 7L));
        assertEquals("BL.20240105.7.00005", service.getNextSaleInvoiceCode("3", "BL", "20240105", LOCATION, 7));
        // The only token 8 code is the paused sale's 3, so a paused sale counts: the next is 4.
        assertEquals("BL.20240105.8.00004", service.getNextSaleInvoiceCode("3", "BL", "20240105", LOCATION, 8));
        // The maximum comes back as the whole code, not as a number.
        assertEquals("BL.20240105.7.00004", service.getMaxSaleInvoiceCode("3", "BL", "20240105", LOCATION, 7));
        // a prefix with no code yet starts at 1, and has no maximum
        assertEquals("BL.20240107.7.00001", service.getNextTransactionCode("3", "BL", "20240107", LOCATION, 7L));
        assertEquals("", service.getMaxSaleInvoiceCode("3", "BL", "20240107", LOCATION, 7));

        order(LOCATION, "DH.20240105.7.00003");
        order(LOCATION, "DH.20240105.7.00011");
        order(OTHER_LOCATION, "DH.20240105.7.00020");
        // Order codes follow the same rule: 20 at the other location is ignored, and token 9 has
        // no orders, so it gives the empty string.
        assertEquals("DH.20240105.7.00011", service.getMaxSaleOrderCode("3", "DH", "20240105", LOCATION, 7));
        assertEquals("", service.getMaxSaleOrderCode("3", "DH", "20240105", LOCATION, 9));
    }

    private static void order(long locationId, String code) {
        Order order = new Order();
        order.setOrderCode(code);
        order.setAccountId(ACCOUNT);
        order.setLocationId(locationId);
        order.setDispStatus("1");
        TestData.base().persist(order);
    }

    @Test
    public void editsDeletionAndLogs() {
        // 2 teas and a cake (45): 40 in cash, 5 on loan
        Invoice invoice = invoice(LOCATION, "BL.EDIT1", "45", "5");
        BigInteger id = service.addSellInvoice(invoice, Arrays.asList(detail(tea, "2"), detail(cake, "1")),
                Collections.singletonList(payment("1", "40")));

        service.updateDescription(id, "Table 4");
        assertEquals("Table 4", MiddleContainer.value("select description from tbl_invoices where invoice_id = ?", id));

        // the sale is moved to 2 January: header, details, payments, cash and stock movements
        Timestamp january = Timestamp.valueOf("2024-01-02 09:30:00");
        // The same object, now carrying the saved id, is how updateInvoiceDate finds the row;
        // updUser becomes the log user.
        invoice.setInvoiceId(id);
        invoice.setUpdUser("manager");
        invoice.setUpdDttm(new Date());
        service.updateInvoiceDate(invoice, january);
        assertEquals(january, MiddleContainer.value("select invoice_date from tbl_invoices where invoice_id = ?", id));
        assertEquals(january, MiddleContainer.value("select effective_date from tbl_invoices where invoice_id = ?", id));
        // Each of the two details gives one detail row and one stock movement, and all of them
        // take the new date, as do the payment and two cash rows.
        assertEquals(2L, count("tbl_invoice_details", "invoice_id = ? and invoice_date = ?", id, january));
        assertEquals(1L, count("tbl_invoice_payments", "invoice_id = ? and payment_date = ?", id, january));
        assertEquals(2L, count("tbl_cash_transactions", "ref_transaction_id = ? and transaction_date = ?", id, january));
        assertEquals(2L, count("tbl_product_transactions", "ref_transaction_id = ? and transaction_date = ?", id, january));
        assertEquals("manager", MiddleContainer.value("select log_user from tbl_invoice_logs where invoice_id = ? and log_action = 'U'", id));

        // the request as received is kept: the invoice, its details and its payments
        service.addRequestLog(invoice, Arrays.asList(detail(tea, "2"), detail(cake, "1")),
                Collections.singletonList(payment("1", "40")), "RECEIVED");
        assertEquals(3L, count("tbl_request_logs", "object_id = ? and status = 'RECEIVED'", id));
        assertEquals(1L, count("tbl_request_logs", "object_id = ? and object_type = 'INVOICE_DETAIL' and object_code = 'BL.EDIT1'", id));

        // the sale is deleted: its rows go, its stock and customer debt are given back
        assertEquals(BigInteger.ZERO, service.deleteInvoice(id, "manager"));
        assertEquals(0L, count("tbl_invoices", "invoice_id = ?", id));
        assertEquals(0L, count("tbl_invoice_details", "invoice_id = ?", id));
        assertEquals(0L, count("tbl_invoice_payments", "invoice_code = 'BL.EDIT1'"));
        assertEquals(0L, count("tbl_cash_transactions", "ref_transaction_code = 'BL.EDIT1'"));
        assertEquals(0L, count("tbl_product_transactions", "ref_transaction_id = ?", id));
        assertEquals(0L, count("tbl_invoice_codes", "invoice_code = 'BL.EDIT1'"));
        assertNumber("0", "select product_balance from tbl_product_balances where product_id = ?", tea.getProductId());
        assertNumber("0", "select sale_quantity from tbl_product_balances where product_id = ?", cake.getProductId());
        assertNumber("0", "select loan_amount from tbl_customer_balances where customer_id = ?", customer.getCustomerId());
        assertNumber("0", "select turnover from tbl_customer_balances where customer_id = ?", customer.getCustomerId());

        // the log keeps the insert, the date change and the deletion
        List<InvoiceLog> logs = logs("BL.EDIT1", null);
        assertEquals(Arrays.asList("I", "U", "D"), Arrays.asList(logs.get(0).getLogAction(), logs.get(1).getLogAction(),
                logs.get(2).getLogAction()));
        assertEquals("manager", logs.get(2).getLogUser());
        InvoiceLogDTO summary = logSummary("BL.EDIT1", null);
        assertEquals(Long.valueOf(3), summary.getNumOfInvoice());
        // Each of the three logs carries the invoice's 45 and 40, so the sums are 3 × 45 = 135 and
        // 3 × 40 = 120.
        assertEquals(0, dec("135").compareTo(summary.getAmount()));
        assertEquals(0, dec("120").compareTo(summary.getPayAmount()));
    }

    @Test
    public void logSearchTakesACodePrefixOrAKeywordAndAnAction() {
        // Two inserts and one deletion leave three logs that start with "BL.LOG".
        sale(LOCATION, "BL.LOG1");
        BigInteger second = sale(LOCATION, "BL.LOG2");
        service.deleteInvoice(second, "auditor");
        // a code prefix matches the start of the code
        assertEquals(3, logs("BL.LOG", null).size());
        // pages are counted from 0: the second page of two holds the third log
        List<InvoiceLog> page = service.searchInvoiceLog(ACCOUNT, LOCATION, "BL.LOG", null, null, null, null, null, null, null,
                null, null, null, null, null, " order by i.invoiceLogId", 1, 2);
        assertEquals(1, page.size());
        assertEquals("D", page.get(0).getLogAction());
        // The action filter "I" keeps only the two insert logs.
        assertEquals(Long.valueOf(2), logSummary("BL.LOG", "I").getNumOfInvoice());
        // any other keyword is looked for inside code, users and description
        assertEquals(1, logs("auditor", null).size());
        assertEquals("BL.LOG2", logs("LOG2", "D").get(0).getInvoiceCode());
        // nothing found: an empty page and no summary
        assertTrue(logs("BL.NONE", null).isEmpty());
        // An empty search gives an empty list, but the summary comes back as null rather than zero
        // totals.
        assertNull(logSummary("BL.NONE", null));
    }

    @Test
    public void deletingAnUnknownInvoiceFails() {
        masterData();
        try {
            // The id is derived from the account and no invoice is created under it; the container
            // surfaces the failure as EJBException.
            service.deleteInvoice(BigInteger.valueOf(ACCOUNT * 1000 + 999), "manager");
            fail("unknown invoice");
        } catch (EJBException expected) {
            // get(0) on no rows
        }
    }
}
