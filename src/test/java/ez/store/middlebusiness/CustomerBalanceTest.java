/*
 * Tests the customer balance service: opening balance rows per customer and location, following
 * them through sales and cash receipts booked by the invoice service, listing and summing them,
 * auditing them against the cash book, and importing customers with their opening debts. The first
 * test's master data (two locations, two customer categories, one product, one store) is made once
 * by masterData and kept in static fields. Each test works under an account number from
 * TestData.newAccount, so rows written by the other tests do not show in its counts. The invoice,
 * sale and receipt helpers read the static store, so masterData must run before any of them.
 */
package ez.store.middlebusiness;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import ez.store.maintenance.ejb.entity.vo.ViewCustomerBalance;
import ez.store.middlebusiness.dto.CustomerLoanSummaryDTO;
import ez.store.middlebusiness.ejb.entity.Customer;
import ez.store.middlebusiness.ejb.entity.CustomerBalance;
import ez.store.middlebusiness.ejb.entity.CustomerCategory;
import ez.store.middlebusiness.ejb.entity.Invoice;
import ez.store.middlebusiness.ejb.entity.InvoiceDetail;
import ez.store.middlebusiness.ejb.entity.InvoicePayment;
import ez.store.middlebusiness.ejb.entity.Product;
import ez.store.middlebusiness.ejb.entity.Store;
import ez.store.middlebusiness.ejb.session.service.ICustomerBalanceService;
import ez.store.middlebusiness.ejb.session.service.IInvoiceService;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import org.junit.Test;

/** Customer balances and the customer import. */
public class CustomerBalanceTest {

    /**
     * SHOP and BRANCH are derived from the account: account 7 gives locations 71 and 72, so each
     * account has its own pair.
     */
    private static final long ACCOUNT = TestData.newAccount();
    private static final String ACCOUNT_NO = String.valueOf(ACCOUNT);
    private static final long SHOP = ACCOUNT * 10 + 1;
    private static final long BRANCH = ACCOUNT * 10 + 2;
    /**
     * A second account for the import test, so its customers, categories and cash rows do not mix
     * with those of the balance tests.
     */
    private static final long IMPORT_ACCOUNT = TestData.newAccount();
    private static final String IMPORT_NO = String.valueOf(IMPORT_ACCOUNT);
    private static final long IMPORT_SHOP = IMPORT_ACCOUNT * 10 + 1;

    /**
     * Both services are looked up through MiddleContainer for each test instance; the invoice
     * service only books the movements whose effect on balances is checked here.
     */
    private final ICustomerBalanceService service = MiddleContainer.service(ICustomerBalanceService.class);
    private final IInvoiceService invoices = MiddleContainer.service(IInvoiceService.class);

    /**
     * Filled by masterData; store is the last one assigned and doubles as the flag that the master
     * data exists.
     */
    private static Store store;
    private static Product tea;
    private static CustomerCategory retail;
    private static CustomerCategory wholesale;

    /**
     * Synchronized and guarded by store != null, so the master data is created at most once per
     * class run. Because store is assigned last, the guard only trips once every earlier step has
     * finished.
     */
    private static synchronized void masterData() {
        if (store != null) {
            return;
        }
        TestData.location(ACCOUNT, SHOP, "Balance shop");
        TestData.location(ACCOUNT, BRANCH, "Balance branch");
        retail = TestData.customerCategory(ACCOUNT, "Retail");
        wholesale = TestData.customerCategory(ACCOUNT, "Wholesale");
        // The tea price of 100 is what sale multiplies by the box count.
        tea = TestData.product(ACCOUNT, SHOP, "TEA", "Tea", "100", "60", TestData.productCategory(ACCOUNT, "Drinks"),
                TestData.unit(ACCOUNT, "box"));
        store = TestData.store(ACCOUNT, SHOP, "Balance store", "1");
    }

    private static BigDecimal dec(String value) {
        return new BigDecimal(value);
    }

    /**
     * Compares with compareTo rather than equals, so scale does not matter: "200" matches 200.0000
     * read back from the database.
     */
    private static void assertAmount(String expected, BigDecimal actual) {
        assertEquals(0, dec(expected).compareTo(actual));
    }

    /**
     * Fills every invoice field the booking calls read, always at SHOP and the shared store. The
     * cash amount starts as the full amount; sale overrides it with the part actually paid.
     */
    private static Invoice invoice(String code, String type, Customer customer, String amount) {
        Invoice invoice = new Invoice();
        invoice.setInvoiceCode(code);
        invoice.setInvoiceType(type);
        invoice.setInvoiceName(code);
        invoice.setAccountId(ACCOUNT);
        invoice.setAccountNo(ACCOUNT_NO);
        invoice.setLocationId(SHOP);
        invoice.setLocationName("Balance shop");
        invoice.setStoreId(store.getStoreId());
        invoice.setCustomerId(customer.getCustomerId());
        invoice.setCustomerName(customer.getCustomerFullName());
        invoice.setCustomerCategoryId(customer.getCustomerCategoryId());
        invoice.setInvoiceDate(new Date());
        invoice.setInvoiceUser("cashier");
        invoice.setAmount(dec(amount));
        invoice.setCashAmount(dec(amount));
        invoice.setLoyaltyPoints(BigDecimal.ZERO);
        invoice.setDispStatus("1");
        invoice.setRegUser("cashier");
        invoice.setRegDttm(new Date());
        return invoice;
    }

    /** A sale of boxes of tea at 100 to the customer, of which paid is paid in cash. */
    private void sale(String code, Customer customer, String boxes, String paid) {
        // amount is price times boxes and the loan part is amount minus paid: sale("BL.B1", anna,
        // "3", "0") books 300, all 300 on loan.
        BigDecimal amount = tea.getPrice().multiply(dec(boxes));
        Invoice invoice = invoice(code, "3", customer, amount.toPlainString());
        invoice.setCashAmount(dec(paid));
        invoice.setLoanAmount(amount.subtract(dec(paid)));
        InvoiceDetail detail = new InvoiceDetail();
        detail.setProductId(tea.getProductId());
        detail.setProductCode(tea.getProductCode());
        detail.setProductType("1");
        detail.setProductUnitId(tea.getDefaultProductUnitId());
        detail.setQuantity(dec(boxes));
        detail.setBaseQuantity(dec(boxes));
        detail.setPrice(tea.getPrice());
        detail.setAmount(amount);
        detail.setLocationId(SHOP);
        detail.setStoreId(store.getStoreId());
        detail.setAccountId(ACCOUNT);
        detail.setDispStatus("1");
        // One cash payment carries the paid part, even when it is zero.
        InvoicePayment payment = new InvoicePayment();
        payment.setPaymentType("1");
        payment.setAmount(dec(paid));
        payment.setPaymentDate(new Date());
        payment.setCustomerId(customer.getCustomerId());
        payment.setLocationId(SHOP);
        payment.setAccountId(ACCOUNT);
        payment.setAccountNo(ACCOUNT_NO);
        // A positive return from addSellInvoice is taken as the sign that the sale was booked.
        assertTrue(invoices.addSellInvoice(invoice, Collections.singletonList(detail), Collections.singletonList(payment)).signum() > 0);
    }

    /** The customer pays amount in cash towards the debt. */
    private void receipt(String code, Customer customer, String amount) {
        // A receipt is an invoice of type "10" with deposit reason "2". In the first test it
        // lowers an open loan (Anna) or, when there is none, adds to the balance amount (Binh).
        Invoice invoice = invoice(code, "10", customer, amount);
        invoice.setDepositReason("2");
        assertTrue(invoices.addReceiptInvoice(invoice).signum() > 0);
    }

    /**
     * Builds a balance row directly instead of through a movement, with a loan limit of 1000. The
     * first test stores Dung's opening debt this way so that it has no cash book entry.
     */
    private static CustomerBalance balance(Customer customer, long locationId, String loanAmount) {
        CustomerBalance balance = new CustomerBalance();
        balance.setCustomerId(customer.getCustomerId());
        balance.setCustomerCode(customer.getCustomerCode());
        balance.setCustomerFullName(customer.getCustomerFullName());
        balance.setBalanceDate(new Date());
        balance.setBalanceStatus("1");
        balance.setBalanceAmount(BigDecimal.ZERO);
        balance.setLoanAmount(dec(loanAmount));
        balance.setLoanLimit(dec("1000"));
        balance.setTurnover(BigDecimal.ZERO);
        balance.setLoyaltyPoints(BigDecimal.ZERO);
        balance.setAccountId(ACCOUNT);
        balance.setAccountNo(ACCOUNT_NO);
        balance.setLocationId(locationId);
        // Any location other than SHOP gets the branch name.
        balance.setLocationName(locationId == SHOP ? "Balance shop" : "Balance branch");
        return balance;
    }

    private static List<String> codes(List<Customer> customers) {
        List<String> codes = new ArrayList<>();
        for (Customer customer : customers) {
            codes.add(customer.getCustomerCode());
        }
        return codes;
    }

    /**
     * Counts rows with raw SQL, so the check does not depend on the service under test.
     */
    private static long balanceRows(long locationId) {
        return MiddleContainer.count("select count(*) from tbl_customer_balances where account_id = ? and location_id = ?", ACCOUNT,
                locationId);
    }

    @Test
    public void balancesOpenForEachCustomerAndFollowSalesAndReceipts() {
        masterData();
        Customer anna = TestData.customer(ACCOUNT, SHOP, "C1", "Anna", retail.getCustomerCategoryId());
        Customer binh = TestData.customer(ACCOUNT, SHOP, "C2", "Binh", retail.getCustomerCategoryId());
        Customer chi = TestData.customer(ACCOUNT, SHOP, "C3", "Chi", wholesale.getCustomerCategoryId());

        // open the balances: Anna's alone, then the customers that still have none, then the branch's at once
        assertEquals(3, service.countCustomerNotBalance(null, null, null, null, ACCOUNT, ACCOUNT_NO, SHOP));
        // After Anna's row at SHOP, only C2 and C3 lack a balance, and the list returns them in
        // that order.
        service.insertOneCustomerBalance(ACCOUNT_NO, SHOP, "Balance shop", anna.getCustomerId());
        // Passing 0 and 0 as the last two arguments returns every remaining customer.
        List<Customer> without = service.getListNotCustomerBalance(null, null, null, null, ACCOUNT, ACCOUNT_NO, SHOP, 0, 0);
        assertEquals(Arrays.asList("C2", "C3"), codes(without));
        assertEquals(Long.valueOf(ACCOUNT), without.get(0).getAccountId());
        service.insertListNotCustomerBalance(without, SHOP, "Balance shop");
        assertEquals(0, service.countCustomerNotBalance(null, null, null, null, ACCOUNT, ACCOUNT_NO, SHOP));
        // Opens branch rows for all three customers at once, by account number. Each customer then
        // has two rows, which is why Anna's list further on has two entries.
        service.insertCustomerBalance(ACCOUNT_NO, BRANCH, "Balance branch");
        assertEquals(3L, balanceRows(SHOP));
        assertEquals(3L, balanceRows(BRANCH));

        // Anna buys 300 on credit and pays 100 back; Binh pays 50 in advance; Chi buys 100 and pays it
        sale("BL.B1", anna, "3", "0");
        receipt("PT.B1", anna, "100");
        receipt("PT.B2", binh, "50");
        sale("BL.B2", chi, "1", "100");

        CustomerBalance annas = service.getCustomerBalance(anna.getCustomerId(), SHOP);
        assertAmount("200", annas.getLoanAmount());
        assertAmount("0", annas.getBalanceAmount());
        assertAmount("300", annas.getTurnover());
        assertAmount("50", service.getCustomerBalance(binh.getCustomerId(), SHOP).getBalanceAmount());
        assertAmount("0", service.getCustomerBalance(chi.getCustomerId(), SHOP).getLoanAmount());
        assertEquals(2, service.getListCustomerBalance(anna.getCustomerId()).size());

        List<CustomerBalance> shop = service.getListCustomerBalance(ACCOUNT, SHOP, null);
        assertEquals(3, shop.size());
        assertEquals("Anna", shop.get(0).getCustomerFullName());
        // With a category given, the list narrows to that category's customers: Chi alone is
        // wholesale.
        List<CustomerBalance> wholesalers = service.getListCustomerBalance(ACCOUNT, SHOP, wholesale.getCustomerCategoryId());
        assertEquals(1, wholesalers.size());
        assertEquals(chi.getCustomerId(), wholesalers.get(0).getCustomerId());

        // The group-by and order-by clauses are query fragments using alias b. With location,
        // category and customer passed as 0, both locations come back, one row each. SHOP sums
        // Binh's 50 of balance and Anna's 200 of loan; the branch rows are all zero.
        List<CustomerBalance> summary = service.getSummaryCustomerBalance(ACCOUNT, 0, 0, BigInteger.ZERO,
                " group by b.locationId, b.locationName", " order by b.locationId", 0, 0);
        assertEquals(2, summary.size());
        assertEquals(Long.valueOf(SHOP), summary.get(0).getLocationId());
        assertAmount("50", summary.get(0).getBalanceAmount());
        assertAmount("200", summary.get(0).getLoanAmount());
        assertAmount("0", summary.get(1).getLoanAmount());
        // Narrowing to SHOP, the retail category and Anna leaves only Anna's 200.
        List<CustomerBalance> retailOnly = service.getSummaryCustomerBalance(ACCOUNT, SHOP, retail.getCustomerCategoryId(),
                anna.getCustomerId(), " group by b.locationId", null, 0, 0);
        assertAmount("200", retailOnly.get(0).getLoanAmount());

        // the balances agree with the cash book until Dung's opening debt of 70 is stored without a movement
        assertTrue(service.getAuditCustomerBalance(SHOP).isEmpty());
        Customer dung = TestData.customer(ACCOUNT, SHOP, "C4", "Dung", retail.getCustomerCategoryId());
        // Dung's 70 at SHOP has no movement behind it. The audit therefore reports her with 70 as
        // the stored figure (getLoanAmountDn) and 0 from the movements (getLoanAmount).
        service.insertCustomerBalance(Arrays.asList(balance(dung, SHOP, "70"), balance(dung, BRANCH, "0")));
        List<CustomerLoanSummaryDTO> audit = service.getAuditCustomerBalance(SHOP);
        assertEquals(1, audit.size());
        assertEquals(dung.getCustomerId(), audit.get(0).getCustomerId());
        assertAmount("70", audit.get(0).getLoanAmountDn());
        assertAmount("0", audit.get(0).getLoanAmount());
        // Applying -70 takes the stored 70 to 0, after which the audit is empty again. The raw
        // column compares with equals at scale 4, matching the four decimals read back from the
        // database.
        service.auditCustomerBalance(SHOP, Collections.singletonList(dung.getCustomerId()), Collections.singletonList(dec("-70")));
        assertTrue(service.getAuditCustomerBalance(SHOP).isEmpty());
        assertEquals(BigDecimal.ZERO.setScale(4), MiddleContainer.value(
                "select loan_amount from tbl_customer_balances where customer_id = ? and location_id = ?", dung.getCustomerId(), SHOP));
    }

    @Test
    public void openingSkipsCustomersWithABalanceAndTheAuditTurnsADebtBelowZeroIntoCredit() {
        long account = TestData.newAccount();
        String accountNo = String.valueOf(account);
        long shop = account * 10 + 1;
        Customer hoa = TestData.customer(account, shop, "R1", "Hoa", null);
        Customer khanh = TestData.customer(account, shop, "R2", "Khanh", null);
        TestData.customer(account, shop, "R3", "Lan", null);
        // With 1 and 1 as the last two arguments only R2 comes back, the second of the three
        // codes.
        assertEquals(Arrays.asList("R2"), codes(service.getListNotCustomerBalance(null, null, null, null, account, accountNo, shop, 1, 1)));
        service.insertOneCustomerBalance(accountNo, shop, "Rule shop", hoa.getCustomerId());
        // The second insertCustomerBalance and the one after Hoa's row still leave three rows, so
        // customers who already have a balance are skipped and repeating the call adds nothing.
        service.insertCustomerBalance(accountNo, shop, "Rule shop");
        service.insertCustomerBalance(accountNo, shop, "Rule shop");
        assertEquals(3L, MiddleContainer.count("select count(*) from tbl_customer_balances where location_id = ?", shop));
        // No balance row exists for customer id 1 at this shop, and the call returns null.
        assertNull(service.getCustomerBalance(BigInteger.ONE, shop));

        // Hoa owes 30 less than stored, Khanh 20 more: Hoa's debt would go below zero and becomes credit
        service.auditCustomerBalance(shop, Arrays.asList(hoa.getCustomerId(), khanh.getCustomerId()), Arrays.asList(dec("-30"), dec("20")));
        CustomerBalance hoas = service.getCustomerBalance(hoa.getCustomerId(), shop);
        assertAmount("0", hoas.getLoanAmount());
        assertAmount("30", hoas.getBalanceAmount());
        assertAmount("20", service.getCustomerBalance(khanh.getCustomerId(), shop).getLoanAmount());
        // Null group and order clauses are accepted, and filtering on customer id 1 at this shop
        // yields no rows.
        assertTrue(service.getSummaryCustomerBalance(account, shop, 0, BigInteger.ONE, null, null, 0, 0).isEmpty());
    }

    /**
     * A null loanAmount leaves the loan unset, so a re-import keeps a known customer's debt: Giang
     * still owes 30 after the close-partner rows.
     */
    private static ViewCustomerBalance row(String code, String name, String loanAmount) {
        ViewCustomerBalance row = new ViewCustomerBalance();
        row.setCustomerCode(code);
        row.setCustomerFullName(name);
        row.setLoanAmount(loanAmount == null ? null : dec(loanAmount));
        row.setAccountId(IMPORT_ACCOUNT);
        row.setAccountNo(IMPORT_NO);
        row.setLocationId(IMPORT_SHOP);
        row.setLocationName("Import shop");
        return row;
    }

    /**
     * The column name is joined into the SQL and is only ever a fixed name from this test.
     */
    private static Object customerColumn(String column, String code) {
        return MiddleContainer.value("select " + column + " from tbl_customers where account_id = ? and customer_code = ?", IMPORT_ACCOUNT, code);
    }

    @Test
    public void importAddsNewCustomersUpdatesKnownOnesAndBooksTheirOpeningDebts() {
        TestData.location(IMPORT_ACCOUNT, IMPORT_SHOP, "Import shop");
        long regular = TestData.customerCategory(IMPORT_ACCOUNT, "Regular").getCustomerCategoryId();
        long wholesale = TestData.customerCategory(IMPORT_ACCOUNT, "Wholesale").getCustomerCategoryId();
        Customer giang = TestData.customer(IMPORT_ACCOUNT, IMPORT_SHOP, "C7", "Giang", regular);
        // Giang gets a balance before the import, so the import meets a known customer that
        // already has a row.
        service.insertOneCustomerBalance(IMPORT_NO, IMPORT_SHOP, "Import shop", giang.getCustomerId());

        // Em is new, in a new category, owes 120 and has 15 points; Giang is known and owes 30
        ViewCustomerBalance em = row("C9", "Em", "120");
        em.setCategoryName("VIP");
        em.setContactPhone("0909");
        em.setLoanLimit(dec("500"));
        em.setLoyaltyPoints(dec("15"));
        ViewCustomerBalance giangRow = row("C7", "Giang Le", "30");
        giangRow.setCustomerCategoryId(wholesale);
        // Both import calls return 0 in every case the test checks.
        assertEquals(0L, service.importInitialCustomerData("admin", Arrays.asList(em, giangRow),
                Collections.singletonList(IMPORT_SHOP), Collections.singletonList("Import shop")));

        // The import returns no ids, so Em's generated id is read back by code.
        BigInteger emId = (BigInteger) customerColumn("customer_id", "C9");
        assertEquals("Em", customerColumn("customer_full_name", "C9"));
        assertEquals("0909", customerColumn("mobile", "C9"));
        // The VIP category did not exist before; the check expects the import to create it and
        // link Em to it.
        assertEquals(MiddleContainer.value("select customer_category_id from tbl_customer_categories where account_id = ? and category_name = 'VIP'",
                IMPORT_ACCOUNT), customerColumn("customer_category_id", "C9"));
        CustomerBalance emBalance = service.getCustomerBalance(emId, IMPORT_SHOP);
        assertAmount("120", emBalance.getLoanAmount());
        assertAmount("500", emBalance.getLoanLimit());
        // C7 is updated, not added again: one row remains, moved to the wholesale category, and
        // the new full name also reaches its balance row.
        assertEquals(1L, MiddleContainer.count("select count(*) from tbl_customers where account_id = ? and customer_code = 'C7'", IMPORT_ACCOUNT));
        assertEquals(Long.valueOf(wholesale), customerColumn("customer_category_id", "C7"));
        CustomerBalance giangBalance = service.getCustomerBalance(giang.getCustomerId(), IMPORT_SHOP);
        assertEquals("Giang Le", giangBalance.getCustomerFullName());
        assertAmount("30", giangBalance.getLoanAmount());
        // each opening debt is an issue of the cash book, which the debt audit then agrees with
        assertEquals(dec("150.0000"), MiddleContainer.value(
                "select sum(issue_amount) from tbl_cash_transactions where location_id = ? and transaction_type = '14'", IMPORT_SHOP));
        assertTrue(service.getAuditCustomerBalance(IMPORT_SHOP).isEmpty());
        // Em's 15 points are written to the loyalty balance table.
        assertEquals(dec("15.0000"), MiddleContainer.value("select loyalty_point from tbl_loyalty_balances where customer_id = ?", emId));

        // the wholesale variant also takes the close-partner mark of a known customer, the other one does not
        ViewCustomerBalance partner = row("C7", "Giang Le", null);
        partner.setCustomerCategoryId(wholesale);
        partner.setIsClosePartner("1");
        service.importInitialCustomerData("admin", Collections.singletonList(partner), null, null);
        assertNull(customerColumn("is_close_partner", "C7"));
        assertEquals(0L, service.importInitialCustomerDataIsSellWholeSale("admin", Collections.singletonList(partner), null, null, true));
        assertEquals("1", customerColumn("is_close_partner", "C7"));
        assertAmount("30", service.getCustomerBalance(giang.getCustomerId(), IMPORT_SHOP).getLoanAmount());

        // rows without a code are new customers; a loan limit alone opens a balance that owes nothing
        for (String name : Arrays.asList("Hoa", "Ivy")) {
            ViewCustomerBalance walkIn = row(null, name, null);
            walkIn.setCustomerCategoryId(regular);
            walkIn.setLoanLimit(dec("200"));
            List<ViewCustomerBalance> rows = Collections.singletonList(walkIn);
            assertEquals(0L, "Hoa".equals(name) ? service.importInitialCustomerData("admin", rows, null, null)
                    : service.importInitialCustomerDataIsSellWholeSale("admin", rows, null, null, true));
            CustomerBalance balance = service.getCustomerBalance((BigInteger) MiddleContainer.value(
                    "select customer_id from tbl_customers where account_id = ? and customer_full_name = ?", IMPORT_ACCOUNT, name), IMPORT_SHOP);
            assertAmount("0", balance.getLoanAmount());
            assertAmount("200", balance.getLoanLimit());
        }
    }
}
