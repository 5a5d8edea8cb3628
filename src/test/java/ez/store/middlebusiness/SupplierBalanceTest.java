/*
 * Checks supplier debts kept by ISupplierBalanceService. It covers importing suppliers with
 * opening debts, purchases and cash payments through IInvoiceService that move those debts, the
 * listing and summaries, and the audit of stored debts against their movements. Each test uses a
 * fresh account and the shop account*10+1. Two stored amounts are read back: loanAmount, what is
 * still owed to the supplier, and balanceAmount, what was paid ahead. The import matches an
 * existing supplier by name regardless of case and updates it, otherwise it adds a new one; an
 * opening debt first uses up any advance.
 */
package ez.store.middlebusiness;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import ez.store.maintenance.ejb.entity.vo.ViewSupplier;
import ez.store.middlebusiness.dto.SupplierLoanSummaryDTO;
import ez.store.middlebusiness.ejb.entity.Invoice;
import ez.store.middlebusiness.ejb.entity.InvoiceDetail;
import ez.store.middlebusiness.ejb.entity.InvoicePayment;
import ez.store.middlebusiness.ejb.entity.Product;
import ez.store.middlebusiness.ejb.entity.Store;
import ez.store.middlebusiness.ejb.entity.Supplier;
import ez.store.middlebusiness.ejb.entity.SupplierBalance;
import ez.store.middlebusiness.ejb.session.service.IInvoiceService;
import ez.store.middlebusiness.ejb.session.service.ISupplierBalanceService;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import org.junit.Test;

/** Supplier balances and the supplier import. */
public class SupplierBalanceTest {

    private final ISupplierBalanceService service = MiddleContainer.service(ISupplierBalanceService.class);
    private final IInvoiceService invoices = MiddleContainer.service(IInvoiceService.class);

    private static BigDecimal dec(String value) {
        return new BigDecimal(value);
    }

    private static void assertAmount(String expected, BigDecimal actual) {
        assertEquals(0, dec(expected).compareTo(actual));
    }

    /**
     * Builds one import row; a null loanAmount leaves the row's debt null, as for Ink Ltd, which
     * is imported with no opening debt.
     */
    private static ViewSupplier row(long account, String name, String loanAmount) {
        ViewSupplier row = new ViewSupplier();
        row.setSupplierName(name);
        row.setLoanAmount(loanAmount == null ? null : dec(loanAmount));
        row.setAccountId(account);
        row.setAccountNo(String.valueOf(account));
        row.setLocationId(account * 10 + 1);
        row.setLocationName("Supplier shop");
        return row;
    }

    /**
     * loanAmount is the unpaid part: amount 300 with 100 paid gives 200.
     */
    private static Invoice invoice(long account, String code, String type, Supplier supplier, String amount, String paid) {
        Invoice invoice = new Invoice();
        invoice.setInvoiceCode(code);
        invoice.setInvoiceType(type);
        invoice.setInvoiceName(code);
        invoice.setAccountId(account);
        invoice.setAccountNo(String.valueOf(account));
        invoice.setLocationId(account * 10 + 1);
        invoice.setLocationName("Supplier shop");
        invoice.setSupplierId(supplier.getSupplierId());
        invoice.setSupplierName(supplier.getSupplierName());
        invoice.setInvoiceDate(new Date());
        invoice.setInvoiceUser("buyer");
        invoice.setAmount(dec(amount));
        invoice.setCashAmount(dec(paid));
        invoice.setLoanAmount(dec(amount).subtract(dec(paid)));
        invoice.setDispStatus("1");
        invoice.setRegUser("buyer");
        invoice.setRegDttm(new Date());
        return invoice;
    }

    /** Buys amount of the product from the supplier and pays paid of it at once. */
    private void purchase(Store store, Product product, String code, Supplier supplier, String amount, String paid) {
        long account = store.getAccountId();
        // Type "1" is the purchase type used here; the single detail line buys one unit with the
        // whole amount as its wholesale price.
        Invoice invoice = invoice(account, code, "1", supplier, amount, paid);
        invoice.setStoreId(store.getStoreId());
        InvoiceDetail detail = new InvoiceDetail();
        detail.setProductId(product.getProductId());
        detail.setProductType("1");
        detail.setQuantity(BigDecimal.ONE);
        detail.setBaseQuantity(BigDecimal.ONE);
        detail.setWholesalePrice(dec(amount));
        detail.setAmount(dec(amount));
        detail.setLocationId(store.getLocationId());
        detail.setStoreId(store.getStoreId());
        detail.setAccountId(account);
        // One cash payment of the paid part goes with the purchase, so it agrees with the
        // invoice's cash amount.
        InvoicePayment payment = new InvoicePayment();
        payment.setPaymentType("1");
        payment.setAmount(dec(paid));
        payment.setPaymentDate(new Date());
        payment.setSupplierId(supplier.getSupplierId());
        payment.setLocationId(store.getLocationId());
        payment.setAccountId(account);
        // A positive id shows the purchase was stored.
        assertTrue(invoices.addPurchaseInvoice(invoice, Collections.singletonList(detail), Collections.singletonList(payment), false)
                .signum() > 0);
    }

    /** Pays amount in cash to the supplier. */
    private void pay(long account, String code, Supplier supplier, String amount) {
        // A payment invoice of type "11" is fully paid in cash, so its loanAmount is 0, and the
        // amount goes out as issueAmount with nothing received.
        Invoice invoice = invoice(account, code, "11", supplier, amount, amount);
        invoice.setDepositReason("2");
        invoice.setReceiveAmount(BigDecimal.ZERO);
        invoice.setIssueAmount(dec(amount));
        assertTrue(invoices.addPaymentInvoice(invoice).signum() > 0);
    }

    /** A balance row of the supplier at the account's shop, stored as it is given. */
    private static void openBalance(long account, Supplier supplier, String loanAmount) {
        // Persisted straight through TestData, so no cash movement stands behind the row, which is
        // what the audit later finds.
        SupplierBalance balance = new SupplierBalance();
        balance.setSupplierId(supplier.getSupplierId());
        balance.setSupplierName(supplier.getSupplierName());
        balance.setBalanceStatus("1");
        balance.setBalanceAmount(BigDecimal.ZERO);
        balance.setLoanAmount(dec(loanAmount));
        balance.setAccountId(account);
        balance.setLocationId(account * 10 + 1);
        TestData.base().persist(balance);
    }

    private static List<String> names(List<SupplierBalance> balances) {
        List<String> names = new ArrayList<>();
        for (SupplierBalance balance : balances) {
            names.add(balance.getSupplierName());
        }
        return names;
    }

    @Test
    public void importOpensSupplierDebtsThatPurchasesAndPaymentsMove() {
        long account = TestData.newAccount();
        long shop = account * 10 + 1;
        // Purchases need a location, a store and a product, so this test creates them; the second
        // test needs only a supplier.
        TestData.location(account, shop, "Supplier shop");
        Store store = TestData.store(account, shop, "Supplier store", "1");
        Product paperReam = TestData.product(account, shop, "REAM", "Ream", "100", "60", TestData.productCategory(account, "Office"),
                TestData.unit(account, "ream"));
        Supplier paper = TestData.supplier(account, shop, "Paper Co");

        // Paper Co is known (by name, in any case) and owes us nothing yet: its opening debt is 50; Ink Ltd is new
        ViewSupplier known = row(account, "PAPER CO", "50");
        // The phone shows the match updated Paper Co's existing row rather than adding a new
        // supplier.
        known.setPhone("0123");
        // The import returns 0, and two suppliers exist afterwards: "PAPER CO" merged into Paper
        // Co and Ink Ltd was added.
        assertEquals(0L, service.importInitialSupplierData("admin", Arrays.asList(known, row(account, "Ink Ltd", null))));
        assertEquals(2L, MiddleContainer.count("select count(*) from tbl_suppliers where account_id = ?", account));
        assertEquals("0123", MiddleContainer.value("select phone from tbl_suppliers where supplier_id = ?", paper.getSupplierId()));
        // assertEquals on BigDecimal is scale-sensitive, unlike assertAmount, so the opening
        // movement of type '34' must come back with exactly four decimals.
        assertEquals(dec("50.0000"), MiddleContainer.value(
                "select receive_amount from tbl_cash_transactions where supplier_id = ? and transaction_type = '34'", paper.getSupplierId()));

        // 300 of paper bought, 100 paid at once, 50 paid later: 50 + 200 - 50 = 200 owed
        purchase(store, paperReam, "MH.S1", paper, "300", "100");
        // The later 50 is a separate payment invoice against Paper Co.
        pay(account, "PC.S1", paper, "50");
        SupplierBalance balance = service.getSupplierBalance(paper.getSupplierId(), shop);
        assertAmount("200", balance.getLoanAmount());
        assertAmount("0", balance.getBalanceAmount());
        // The balance list shows Paper Co under its imported spelling "PAPER CO", ordered before
        // Ink Ltd.
        assertEquals(Arrays.asList("PAPER CO", "Ink Ltd"), names(service.getListSupplierBalance(account, shop)));

        // Group and order clauses are query fragments on the b alias. With 0 for shop and
        // supplier, the account's one shop still sums to a single row of 200, since Ink Ltd adds
        // nothing.
        List<SupplierBalance> summary = service.getSummarySupplierBalance(account, 0, 0, " group by b.locationId, b.locationName",
                " order by b.locationId", 0, 0);
        assertEquals(1, summary.size());
        assertEquals(Long.valueOf(shop), summary.get(0).getLocationId());
        assertEquals("Supplier shop", summary.get(0).getLocationName());
        assertAmount("200", summary.get(0).getLoanAmount());
        // Narrowed to the shop and Paper Co, with no order clause, the sum is the same 200.
        assertAmount("200", service.getSummarySupplierBalance(account, shop, paper.getSupplierId(), " group by b.locationId", null, 0, 0)
                .get(0).getLoanAmount());

        // the stored debts agree with the cash book until Glue Inc gets an opening debt of 40 without a movement
        assertTrue(service.getAuditSupplierBalance(shop).isEmpty());
        Supplier glue = TestData.supplier(account, shop, "Glue Inc");
        openBalance(account, glue, "40");
        List<SupplierLoanSummaryDTO> audit = service.getAuditSupplierBalance(shop);
        assertEquals(1, audit.size());
        assertEquals(glue.getSupplierId(), audit.get(0).getSupplierId());
        // loanAmountDn is the stored 40 and loanAmount the 0 that the movements give.
        assertAmount("40", audit.get(0).getLoanAmountDn());
        assertAmount("0", audit.get(0).getLoanAmount());
        // the audit books the difference (computed - stored) against the prepaid balance
        service.auditSupplierBalance(shop, Collections.singletonList(glue.getSupplierId()), Collections.singletonList(dec("-40")));
        // Afterwards the audit is empty again and Glue Inc shows 40 as balanceAmount.
        assertTrue(service.getAuditSupplierBalance(shop).isEmpty());
        assertAmount("40", service.getSupplierBalance(glue.getSupplierId(), shop).getBalanceAmount());
    }

    @Test
    public void anOpeningDebtFirstUsesUpWhatWasPaidInAdvance() {
        long account = TestData.newAccount();
        long shop = account * 10 + 1;
        // Ink Ltd starts with a stored row of zero debt, which the later moves update.
        Supplier ink = TestData.supplier(account, shop, "Ink Ltd");
        openBalance(account, ink, "0");
        // 20 paid ahead, then an opening debt of 30: 20 of it is covered, 10 is owed
        pay(account, "PC.I1", ink, "20");
        // With no debt to set it against, the 20 paid lands in balanceAmount as an advance.
        assertAmount("20", service.getSupplierBalance(ink.getSupplierId(), shop).getBalanceAmount());
        // The opening 30 first takes the 20 advance, leaving balanceAmount 0 and loanAmount 30 -
        // 20 = 10.
        service.importInitialSupplierData("admin", Collections.singletonList(row(account, "Ink Ltd", "30")));
        SupplierBalance balance = service.getSupplierBalance(ink.getSupplierId(), shop);
        assertAmount("0", balance.getBalanceAmount());
        assertAmount("10", balance.getLoanAmount());
        // Still one balance row: the import updated the existing row instead of adding one.
        assertEquals(1L, MiddleContainer.count("select count(*) from tbl_supplier_balances where supplier_id = ?", ink.getSupplierId()));
        // nothing to import
        assertEquals(0L, service.importInitialSupplierData("admin", new ArrayList<ViewSupplier>()));
        // A null list returns 0 just like an empty one; the count of 1 shows neither call, nor the
        // matched Ink Ltd import, added a supplier.
        assertEquals(0L, service.importInitialSupplierData("admin", null));
        assertEquals(1L, MiddleContainer.count("select count(*) from tbl_suppliers where account_id = ?", account));
    }
}
