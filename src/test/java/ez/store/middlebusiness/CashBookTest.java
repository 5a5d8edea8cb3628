/*
 * Builds one fixed set of sales, purchases, receipts and supplier payments through the invoice
 * service, then checks the cash transactions and debt summaries that the cash transaction service
 * reports for them. movements() creates the data once and keeps the shared objects in static
 * fields; each test calls it first, so the tests can run alone or in any order. Results are turned
 * into strings of code with received and issued amounts by codes(), and sums are compared
 * numerically by assertAmount. Most assertions depend on the exact amounts set in movements(), so
 * changing one movement shifts many expected values.
 */
package ez.store.middlebusiness;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import ez.store.middlebusiness.dto.CustomerLoanSummaryDTO;
import ez.store.middlebusiness.dto.SupplierLoanSummaryDTO;
import ez.store.middlebusiness.ejb.entity.CashTransaction;
import ez.store.middlebusiness.ejb.entity.Customer;
import ez.store.middlebusiness.ejb.entity.CustomerCategory;
import ez.store.middlebusiness.ejb.entity.Invoice;
import ez.store.middlebusiness.ejb.entity.InvoiceDetail;
import ez.store.middlebusiness.ejb.entity.InvoicePayment;
import ez.store.middlebusiness.ejb.entity.Product;
import ez.store.middlebusiness.ejb.entity.ProductCategory;
import ez.store.middlebusiness.ejb.entity.ProductUnit;
import ez.store.middlebusiness.ejb.entity.Store;
import ez.store.middlebusiness.ejb.entity.Supplier;
import ez.store.middlebusiness.ejb.session.service.ICashTransactionService;
import ez.store.middlebusiness.ejb.session.service.IInvoiceService;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import org.junit.Test;

/**
 * The cash book and the debt summaries, on the cash transactions that
 * sales, receipts, purchases and supplier payments made through the invoice service leave.
 */
public class CashBookTest {

    /**
     * Every invoice, detail, payment and query in this class carries this account.
     */
    private static final long ACCOUNT = TestData.newAccount();
    /**
     * Both locations derive from the account, e.g. account 7 gives shop 71 and branch 72; the shop
     * id is always the smaller, which the tests ordered by location_id rely on to find the shop
     * first.
     */
    private static final long SHOP = ACCOUNT * 10 + 1;
    private static final long BRANCH = ACCOUNT * 10 + 2;

    /**
     * Each day is at 10:00 in the default time zone, so a range from MARCH_5 to MARCH_10 covers
     * both end days' movements.
     */
    private static final Date MARCH_1 = day(1);
    private static final Date MARCH_5 = day(5);
    private static final Date MARCH_10 = day(10);

    /**
     * Looked up per test instance, while the data it reads is created once in static state.
     */
    private final ICashTransactionService service = MiddleContainer.service(ICashTransactionService.class);

    private static IInvoiceService invoices;
    private static CustomerCategory retail;
    private static Customer anna;
    private static Customer binh;
    private static Customer chi;
    private static Supplier paper;
    /**
     * Id of Anna's credit sale BL.1, kept so tests can filter cash transactions by invoice.
     */
    private static BigInteger annaCreditSale;
    /**
     * Set only after every movement has been added, guarding against creating the data twice.
     */
    private static boolean moved;

    /**
     * clear() zeroes every field first, including milliseconds, so two calls for the same day give
     * equal Dates; month is zero-based, hence the Calendar.MARCH constant.
     */
    private static Date day(int dayOfMarch) {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(2024, Calendar.MARCH, dayOfMarch, 10, 0, 0);
        return calendar.getTime();
    }

    private static BigDecimal dec(String value) {
        return new BigDecimal(value);
    }

    /**
     * compareTo ignores scale, so "300" matches 300.00; a null actual throws instead of failing
     * the assertion.
     */
    private static void assertAmount(String expected, BigDecimal actual) {
        assertEquals(0, dec(expected).compareTo(actual));
    }

    /**
     * The movements, at the shop unless said otherwise:
     * March 1 Anna buys 300 on credit; March 5 Binh buys 100 and pays it in cash, Anna buys 100 at
     * the branch and pays it in cash, 300 of paper is bought, 100 paid; March 10 Anna pays 100 of
     * her debt, 50 more is paid to the paper supplier, 80 of paper is bought at the branch, Chi (of
     * Online, a category under Retail) buys 100 and pays it by bank.
     */
    private static synchronized void movements() {
        // synchronized plus this flag keeps the movements to one run even if tests run in
        // parallel. If an assertion below fails, moved stays false and the next test runs
        // movements() again, adding rows that already exist.
        if (moved) {
            return;
        }
        invoices = MiddleContainer.service(IInvoiceService.class);
        TestData.location(ACCOUNT, SHOP, "Cash shop");
        TestData.location(ACCOUNT, BRANCH, "Cash branch");
        Store shopStore = TestData.store(ACCOUNT, SHOP, "Shop store", "1");
        Store branchStore = TestData.store(ACCOUNT, BRANCH, "Branch store", "1");
        retail = TestData.customerCategory(ACCOUNT, "Retail");
        anna = TestData.customer(ACCOUNT, SHOP, "C1", "Anna", retail.getCustomerCategoryId());
        binh = TestData.customer(ACCOUNT, SHOP, "C2", "Binh", retail.getCustomerCategoryId());
        // Online is made a child of Retail by parent id, depth 1 and a tree path of the two ids,
        // e.g. Retail 5 and Online 6 give "5,6". The merge stores those changes; the
        // category-search assertions expect Chi's rows under Retail.
        CustomerCategory online = TestData.customerCategory(ACCOUNT, "Online");
        online.setParentId(retail.getCustomerCategoryId());
        online.setLevelDepth(1);
        online.setTreePath(retail.getCustomerCategoryId() + "," + online.getCustomerCategoryId());
        TestData.base().merge(online);
        chi = TestData.customer(ACCOUNT, SHOP, "C3", "Chi", online.getCustomerCategoryId());
        paper = TestData.supplier(ACCOUNT, SHOP, "Paper Co");
        ProductCategory category = TestData.productCategory(ACCOUNT, "Office");
        ProductUnit unit = TestData.unit(ACCOUNT, "ream");
        // The same code exists at both locations; sales take product.getPrice(), and BL.1's 3
        // units make 300, so the price is 100.
        Product shopPaper = TestData.product(ACCOUNT, SHOP, "PAPER", "Paper", "100", "60", category, unit);
        Product branchPaper = TestData.product(ACCOUNT, BRANCH, "PAPER", "Paper", "100", "60", category, unit);

        // BL.1: 3 x 100 = 300 with 0 paid, so all 300 goes on loan.
        annaCreditSale = sale("BL.1", shopStore, anna, MARCH_1, shopPaper, "3", "1", "0");
        // Binh pays the full 100 with payment type "1".
        sale("BL.2", shopStore, binh, MARCH_5, shopPaper, "1", "1", "100");
        // Anna's branch sale, paid in full, adds rows at the branch only.
        sale("BL.3", branchStore, anna, MARCH_5, branchPaper, "1", "1", "100");
        // MH.1: 5 units for 300, 100 paid at once, so 200 stays owed; the detail price comes out
        // as 300 / 5 = 60.
        purchase("MH.1", shopStore, MARCH_5, shopPaper, "5", "300", "100");
        // Receipt of type "10" has no store; it reduces Anna's debt by 100, stamped with the
        // Retail category.
        Invoice receipt = cashInvoice("PT.1", "10", SHOP, MARCH_10, "100");
        receipt.setDepositReason("2");
        receipt.setCustomerId(anna.getCustomerId());
        receipt.setCustomerName(anna.getCustomerFullName());
        receipt.setCustomerCategoryId(retail.getCustomerCategoryId());
        assertTrue(invoices.addReceiptInvoice(receipt).signum() > 0);
        // Payment of type "11" to the supplier: 50 issued, nothing received.
        Invoice payment = cashInvoice("PC.1", "11", SHOP, MARCH_10, "50");
        payment.setDepositReason("2");
        payment.setSupplierId(paper.getSupplierId());
        payment.setSupplierName(paper.getSupplierName());
        payment.setIssueAmount(dec("50"));
        payment.setReceiveAmount(BigDecimal.ZERO);
        assertTrue(invoices.addPaymentInvoice(payment).signum() > 0);
        // Branch purchase of 80 with nothing paid, so the branch owes the supplier 80.
        purchase("MH.2", branchStore, MARCH_10, branchPaper, "1", "80", "0");
        // Paid with type "2", the only movement of that payment type, which the cash-type filter
        // test expects alone.
        sale("BL.4", shopStore, chi, MARCH_10, shopPaper, "1", "2", "100");
        moved = true;
    }

    /**
     * Adds the store to the common invoice fields; only sales and purchases have a store, while
     * the receipt and payment use cashInvoice directly.
     */
    private static Invoice invoice(String code, String type, Store store, Date date, String amount) {
        Invoice invoice = cashInvoice(code, type, store.getLocationId(), date, amount);
        invoice.setStoreId(store.getStoreId());
        invoice.setStoreName(store.getStoreName());
        return invoice;
    }

    /**
     * Sets both amount and cash amount to the full value; sale and purchase then overwrite cash
     * amount with the part paid. Any location other than SHOP gets the branch name.
     */
    private static Invoice cashInvoice(String code, String type, long locationId, Date date, String amount) {
        Invoice invoice = new Invoice();
        invoice.setInvoiceCode(code);
        invoice.setInvoiceType(type);
        invoice.setInvoiceName(code);
        invoice.setAccountId(ACCOUNT);
        invoice.setAccountNo(String.valueOf(ACCOUNT));
        invoice.setLocationId(locationId);
        invoice.setLocationName(locationId == SHOP ? "Cash shop" : "Cash branch");
        invoice.setInvoiceDate(date);
        invoice.setInvoiceUser("cashier");
        invoice.setAmount(dec(amount));
        invoice.setCashAmount(dec(amount));
        invoice.setLoyaltyPoints(BigDecimal.ZERO);
        invoice.setDispStatus("1");
        invoice.setRegUser("cashier");
        invoice.setRegDttm(date);
        return invoice;
    }

    /**
     * Quantity and base quantity are equal because the unit and base unit are both the product's
     * default unit; amount is price x quantity, e.g. 60 x 5 = 300 for MH.1. Unlike the invoice,
     * the registration time is the current time.
     */
    private static InvoiceDetail detail(Store store, Product product, String quantity, BigDecimal price) {
        InvoiceDetail detail = new InvoiceDetail();
        detail.setProductId(product.getProductId());
        detail.setProductCode(product.getProductCode());
        detail.setProductName(product.getProductName());
        detail.setProductType("1");
        detail.setProductUnitId(product.getDefaultProductUnitId());
        detail.setBaseUnitId(product.getDefaultProductUnitId());
        detail.setQuantity(dec(quantity));
        detail.setBaseQuantity(dec(quantity));
        detail.setPrice(price);
        detail.setProductPrice(price);
        detail.setWholesalePrice(price);
        detail.setReductionPrice(BigDecimal.ZERO);
        detail.setReductionPercent(BigDecimal.ZERO);
        detail.setAmount(price.multiply(dec(quantity)));
        detail.setLocationId(store.getLocationId());
        detail.setStoreId(store.getStoreId());
        detail.setAccountId(ACCOUNT);
        detail.setAccountNo(String.valueOf(ACCOUNT));
        detail.setDispStatus("1");
        detail.setRegUser("cashier");
        detail.setRegDttm(new Date());
        return detail;
    }

    /**
     * Copies customer or supplier fields from the invoice, so it must be called after those are
     * set on the invoice; sale and purchase both set them first.
     */
    private static InvoicePayment payment(Invoice invoice, String type, String amount) {
        InvoicePayment payment = new InvoicePayment();
        payment.setPaymentType(type);
        payment.setAmount(dec(amount));
        payment.setPaymentDate(invoice.getInvoiceDate());
        payment.setPaymentUser("cashier");
        payment.setCustomerId(invoice.getCustomerId());
        payment.setCustomerName(invoice.getCustomerName());
        payment.setCustomerCategoryId(invoice.getCustomerCategoryId());
        payment.setSupplierId(invoice.getSupplierId());
        payment.setSupplierName(invoice.getSupplierName());
        payment.setLocationId(invoice.getLocationId());
        payment.setLocationName(invoice.getLocationName());
        payment.setAccountId(ACCOUNT);
        payment.setAccountNo(String.valueOf(ACCOUNT));
        payment.setRegUser("cashier");
        payment.setRegDttm(invoice.getInvoiceDate());
        return payment;
    }

    /** A sale of quantity x product price to the customer, of which paid is paid by paymentType. */
    private static BigInteger sale(String code, Store store, Customer customer, Date date, Product product, String quantity,
            String paymentType, String paid) {
        // Loan is amount minus paid, e.g. 100 - 100 = 0 for BL.2; one payment is sent even when
        // paid is 0.
        BigDecimal amount = product.getPrice().multiply(dec(quantity));
        Invoice invoice = invoice(code, "3", store, date, amount.toPlainString());
        invoice.setCustomerId(customer.getCustomerId());
        invoice.setCustomerName(customer.getCustomerFullName());
        invoice.setCustomerCategoryId(customer.getCustomerCategoryId());
        invoice.setCashAmount(dec(paid));
        invoice.setLoanAmount(amount.subtract(dec(paid)));
        List<InvoicePayment> payments = new ArrayList<>();
        payments.add(payment(invoice, paymentType, paid));
        // The service returns the new invoice id; a non-positive id fails the test at once.
        BigInteger id = invoices.addSellInvoice(invoice, Collections.singletonList(detail(store, product, quantity, product.getPrice())), payments);
        assertTrue(id.signum() > 0);
        return id;
    }

    /** A purchase of paper for amount, of which paid is paid at once. */
    private static BigInteger purchase(String code, Store store, Date date, Product product, String quantity, String amount,
            String paid) {
        // Invoice type "1" with one payment of type "1" for the part paid.
        Invoice invoice = invoice(code, "1", store, date, amount);
        invoice.setSupplierId(paper.getSupplierId());
        invoice.setSupplierName(paper.getSupplierName());
        invoice.setCashAmount(dec(paid));
        invoice.setLoanAmount(dec(amount).subtract(dec(paid)));
        // divide without a MathContext throws ArithmeticException when the quotient does not
        // terminate, e.g. 100 / 3; 300 / 5 and 80 / 1 divide exactly.
        BigDecimal price = dec(amount).divide(dec(quantity));
        BigInteger id = invoices.addPurchaseInvoice(invoice, Collections.singletonList(detail(store, product, quantity, price)),
                Collections.singletonList(payment(invoice, "1", paid)), false);
        assertTrue(id.signum() > 0);
        return id;
    }

    /**
     * Fills only location, transaction types, groups, cash types, customer, category and the
     * category-search flag, leaving the other filters null; the expected lists below follow the
     * cashTransactionId order.
     */
    private List<CashTransaction> search(Long locationId, List<String> types, List<String> groups, List<String> cashTypes,
            BigInteger customerId, Long categoryId, boolean categorySearch) {
        return service.searchCashTransaction(ACCOUNT, locationId, types, groups, cashTypes, null, null, null, null, customerId,
                categoryId, null, null, null, null, categorySearch, " order by t.cashTransactionId", 0, 0);
    }

    /**
     * Each entry is "code received/issued" with trailing zeros removed, e.g. 300.00 becomes 3E+2
     * and prints as "300", giving "BL 0/300"; a null amount throws.
     */
    private static List<String> codes(List<CashTransaction> transactions) {
        List<String> codes = new ArrayList<>();
        for (CashTransaction t : transactions) {
            codes.add(t.getTransactionCode() + " " + t.getReceiveAmount().stripTrailingZeros().toPlainString() + "/"
                    + t.getIssueAmount().stripTrailingZeros().toPlainString());
        }
        return codes;
    }

    @Test
    public void cashBookListsAndSumsTheMovements() {
        movements();
        // the shop: sale 300 on credit, sale 100 paid in cash, purchase 300 paid 100, receipt 100, payment 50,
        // sale 100 paid by bank
        assertEquals(Arrays.asList("BL 0/300", "BL 0/100", "KT 100/0", "MH 300/0", "TM 0/100", "TN 100/0", "TR 0/50", "BL 0/100",
                "KN 100/0"), codes(search(SHOP, null, null, null, null, null, false)));
        // A raw count on the table confirms that the search above dropped none of the shop's rows.
        assertEquals(9L, MiddleContainer.count("select count(*) from tbl_cash_transactions where location_id = ?", SHOP));

        // Filtering by types "3" and "1" leaves only the shop's three sale rows.
        List<CashTransaction> sales = service.searchByTransactionType(ACCOUNT, SHOP, "3", "1", null, null, null,
                " order by t.cashTransactionId", 0, 0);
        assertEquals(Arrays.asList("BL 0/300", "BL 0/100", "BL 0/100"), codes(sales));

        // Location 0 here yields rows from both locations: BL 0/100 and KT 100/0 are Anna's branch
        // sale.
        List<CashTransaction> annas = service.searchCustomerCashTransaction(ACCOUNT, 0L, null, null, null, null, null, null,
                null, anna.getCustomerId(), null, null, null, null, false, " order by t.cashTransactionId", 0, 0);
        assertEquals(Arrays.asList("BL 0/300", "BL 0/100", "KT 100/0", "TN 100/0"), codes(annas));

        // Grouped per location and ordered by location_id, so the shop comes first.
        List<CashTransaction> perLocation = service.summaryCashTransaction(ACCOUNT, 0L, null, null, null, null, null, null,
                null, null, null, null, null, null, null, false, " group by t.location_id", " order by t.location_id", 0, 0);
        assertEquals(2, perLocation.size());
        assertEquals(Long.valueOf(SHOP), perLocation.get(0).getLocationId());
        // The shop's 1250 is its 600 received (100 + 300 + 100 + 100) plus 650 issued (300 + 100 +
        // 100 + 50 + 100).
        assertAmount("1250", perLocation.get(0).getAmount());
        assertAmount("600", perLocation.get(0).getReceiveAmount());
        assertAmount("650", perLocation.get(0).getIssueAmount());
        assertEquals(Long.valueOf(BRANCH), perLocation.get(1).getLocationId());
        // Branch: 180 received is 100 from Anna's cash sale plus the 80 purchase; 100 issued is
        // that sale.
        assertAmount("180", perLocation.get(1).getReceiveAmount());
        assertAmount("100", perLocation.get(1).getIssueAmount());

        List<CashTransaction> first = service.getTransactionByAccount(ACCOUNT);
        // One transaction is expected back for the account.
        assertEquals(1, first.size());
        assertEquals(Long.valueOf(ACCOUNT), first.get(0).getAccountId());
    }

    @Test
    public void cashBookFiltersByTypeCustomerCategoryInvoiceAndDate() {
        movements();
        long retailId = retail.getCustomerCategoryId();
        // Anna at the shop only: the credit sale and her receipt; her branch sale is left out.
        assertEquals(Arrays.asList("BL 0/300", "TN 100/0"), codes(search(SHOP, null, null, null, anna.getCustomerId(), null, false)));
        assertEquals(Arrays.asList("BL 0/300", "BL 0/100", "KT 100/0", "BL 0/100", "KN 100/0"),
                codes(search(SHOP, null, Arrays.asList("1"), null, null, null, false)));
        // Types "18" and "20" select the receipt and the supplier payment.
        assertEquals(Arrays.asList("TN 100/0", "TR 0/50"), codes(search(SHOP, Arrays.asList("18", "20"), null, null, null, null, false)));
        assertEquals(Arrays.asList("KN 100/0"), codes(search(SHOP, null, null, Arrays.asList("2"), null, null, false)));
        // a category search also takes the categories under it (Chi's Online under Retail); a plain one does not
        assertEquals(Arrays.asList("BL 0/300", "BL 0/100", "KT 100/0", "BL 0/100", "KT 100/0", "TN 100/0", "BL 0/100", "KN 100/0"),
                codes(search(0L, null, null, null, null, retailId, true)));
        // Without category search at the shop, only Anna's and Binh's rows match Retail; Chi,
        // under Online, is excluded.
        assertEquals(Arrays.asList("BL 0/300", "BL 0/100", "KT 100/0", "TN 100/0"), codes(search(SHOP, null, null, null, null, retailId, false)));
        // Searching Online with category search on gives only Chi's sale and bank payment.
        List<CashTransaction> onlineCustomers = service.searchCustomerCashTransaction(ACCOUNT, SHOP, null, null, null, null, null, null,
                null, null, chi.getCustomerCategoryId(), null, null, null, true, " order by t.cashTransactionId", 0, 0);
        assertEquals(Arrays.asList("BL 0/100", "KN 100/0"), codes(onlineCustomers));

        // Filtering by BL.1's invoice id returns its single row, both in the general and the
        // customer search.
        List<CashTransaction> byInvoice = service.searchCashTransaction(ACCOUNT, SHOP, null, null, null, null,
                annaCreditSale.longValue(), null, null, null, null, null, null, null, null, false, null, 0, 0);
        assertEquals(Arrays.asList("BL 0/300"), codes(byInvoice));
        assertEquals(Arrays.asList("BL 0/300"), codes(service.searchCustomerCashTransaction(ACCOUNT, SHOP, null, null, null, null,
                annaCreditSale.longValue(), null, null, null, null, null, null, null, false, null, 0, 0)));
        // Filtering by the name "Binh" keeps only Binh's sale.
        assertEquals(Arrays.asList("BL 0/100"), codes(service.searchByTransactionType(ACCOUNT, SHOP, "3", "1", "Binh", null,
                null, null, 0, 0)));
        // from March 5 to 10 the shop has 8 movements: the second page of 5 holds 3
        assertEquals(3, service.searchCashTransaction(ACCOUNT, SHOP, null, null, null, null, null, null, null, null, null, null,
                null, MARCH_5, MARCH_10, false, null, 1, 5).size());

        // Grouped per customer and ordered by name: Anna, Binh, Chi.
        List<CashTransaction> perCustomer = service.summaryCashTransaction(ACCOUNT, SHOP, null, null, null, null, null,
                null, null, null, retailId, null, null, null, null, true, " group by t.customer_id", " order by t.customer_name", 0, 0);
        assertEquals(3, perCustomer.size());
        CashTransaction annaSum = perCustomer.get(0);
        assertEquals(anna.getCustomerId(), annaSum.getCustomerId());
        assertEquals(Long.valueOf(retailId), annaSum.getCustomerCategoryId());
        assertEquals(Long.valueOf(SHOP), annaSum.getLocationId());
        assertEquals(Long.valueOf(ACCOUNT), annaSum.getAccountId());
        // Anna at the shop: 100 received from her receipt and 300 issued from her credit sale.
        assertAmount("100", annaSum.getReceiveAmount());
        assertAmount("300", annaSum.getIssueAmount());
        assertEquals(chi.getCustomerId(), perCustomer.get(2).getCustomerId());
        // Chi's summary row carries the Online category name.
        assertEquals("Online", perCustomer.get(2).getCustomerCategoryName());
    }

    @Test
    public void debtSummariesGiveWhatEachCustomerAndSupplierOwes() {
        // Ordered by customer code C1, C2, C3.
        movements();
        // from March 5: Anna owed 300 before, paid 100 since, owes 200; Binh bought 100 and paid it
        List<CustomerLoanSummaryDTO> customers = service.getCustomerLoanSummary(ACCOUNT, SHOP, null, null, MARCH_5, null,
                null, "customer_code");
        assertEquals(3, customers.size());
        CustomerLoanSummaryDTO a = customers.get(0);
        assertEquals(anna.getCustomerId(), a.getCustomerId());
        assertEquals("Retail", a.getCategoryName());
        assertAmount("300", a.getLoanAmountDn());
        assertAmount("0", a.getIssueAmount());
        assertAmount("100", a.getReceiveAmount());
        // Anna's balance: 300 owed before March 5, plus 0 issued, minus 100 received, leaves 200.
        assertAmount("200", a.getLoanAmount());
        assertAmount("0", customers.get(1).getLoanAmount());
        assertAmount("100", customers.get(1).getIssueAmount());

        // paper: 300 bought, 100 paid at once and 50 later at the shop; 80 bought at the branch
        List<SupplierLoanSummaryDTO> suppliers = service.getSupplierLoanSummary(ACCOUNT, 0L, paper.getSupplierId(), null,
                null, null, null);
        assertEquals(2, suppliers.size());
        assertEquals(Long.valueOf(SHOP), suppliers.get(0).getLocationId());
        assertAmount("300", suppliers.get(0).getReceiveAmount());
        assertAmount("150", suppliers.get(0).getIssueAmount());
        // The shop owes 300 - (100 + 50) = 150.
        assertAmount("150", suppliers.get(0).getLoanAmount());
        assertAmount("80", suppliers.get(1).getLoanAmount());

        // Passing SHOP still yields one row for the supplier, with 230 = the shop's 150 plus the
        // branch's 80.
        List<SupplierLoanSummaryDTO> chain = service.getSupplierLoanSummaryChain(ACCOUNT, SHOP, null, null, null, null, null);
        assertEquals(1, chain.size());
        assertEquals(paper.getSupplierId(), chain.get(0).getSupplierId());
        assertAmount("230", chain.get(0).getLoanAmount());
    }
}
