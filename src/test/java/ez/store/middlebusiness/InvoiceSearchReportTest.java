/*
 * Exercises the invoice service's searches, lookups, summaries and reports against invoices that
 * each test writes through the service itself, then checks the exact figures those invoices imply.
 * Each test starts from a fresh account, so every count and sum filtered by account sees only that
 * test's rows. masterData must run first, because the line and header builders read the store,
 * unit and categories it sets. The sale, purchase and stockOut helpers then post invoices, and the
 * assertions read them back. A few raw SQL counts and sums cross-check the tables behind the
 * service.
 */
package ez.store.middlebusiness;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import ez.store.middlebusiness.dto.InvoiceDTO;
import ez.store.middlebusiness.dto.InvoiceDetailDTO;
import ez.store.middlebusiness.dto.InvoiceDetailRA003DTO;
import ez.store.middlebusiness.dto.InvoiceDetailRB013DTO;
import ez.store.middlebusiness.dto.InvoiceDetailRBA13ReportData;
import ez.store.middlebusiness.dto.ProductTransactionDTO;
import ez.store.middlebusiness.dto.UserInvoiceDetailDTO;
import ez.store.middlebusiness.ejb.entity.CollectDebitInvoiceTransaction;
import ez.store.middlebusiness.ejb.entity.Customer;
import ez.store.middlebusiness.ejb.entity.CustomerCategory;
import ez.store.middlebusiness.ejb.entity.Invoice;
import ez.store.middlebusiness.ejb.entity.InvoiceDetail;
import ez.store.middlebusiness.ejb.entity.InvoiceDetailTax;
import ez.store.middlebusiness.ejb.entity.InvoicePayment;
import ez.store.middlebusiness.ejb.entity.Product;
import ez.store.middlebusiness.ejb.entity.ProductCategory;
import ez.store.middlebusiness.ejb.entity.ProductUnit;
import ez.store.middlebusiness.ejb.entity.Store;
import ez.store.middlebusiness.ejb.entity.Supplier;
import ez.store.middlebusiness.ejb.entity.SystemParam;
import ez.store.middlebusiness.ejb.session.service.IInvoiceService;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import javax.ejb.EJBException;

import org.junit.Test;

/**
 * The invoice service's searches, lookups and reports, on sales, purchases, stock-outs and
 * a destroy invoice made through the writing jobs. Figures are those of the invoices made here.
 */
public class InvoiceSearchReportTest {

    /**
     * Passed wherever a report takes a BigInteger filter; with it, the tests still expect every
     * matching invoice back, so it narrows nothing in these calls.
     */
    private static final BigInteger NONE = BigInteger.ZERO;

    /**
     * The one service instance that every helper and assertion goes through, so writes and reads
     * share the same container.
     */
    private final IInvoiceService service = MiddleContainer.service(IInvoiceService.class);

    /**
     * JUnit 4 builds a new instance for each test method, so each test gets its own account and
     * its account-filtered counts never mix with another test's rows.
     */
    private final long account = TestData.newAccount();
    /**
     * Derived from the account so that different accounts never share a location; for account 42
     * this gives 421, and the empty second shop in the turnover test is 422.
     */
    private final long location = account * 10 + 1;
    /**
     * March 2017 is the reporting window for every query; the taxed sale of 2 April lies outside
     * it, so it cannot change the March figures.
     */
    private final Date from = date("2017-03-01 00:00");
    private final Date to = date("2017-03-31 23:59");
    private Store store;
    private CustomerCategory retail;
    private CustomerCategory vip;
    private Customer anna;
    private Customer binh;
    private Supplier supplier;
    private ProductCategory office;
    private ProductCategory supplies;
    private ProductUnit unit;
    private Product pen;
    private Product ink;
    private BigInteger sale1;
    private BigInteger sale2;
    private BigInteger purchase1;

    /**
     * A checked ParseException cannot escape a field initializer, so it is wrapped unchecked; the
     * text is read in the JVM's default time zone.
     */
    private static Date date(String text) {
        try {
            return new SimpleDateFormat("yyyy-MM-dd HH:mm").parse(text);
        } catch (ParseException e) {
            throw new IllegalArgumentException(e);
        }
    }

    /**
     * Compares by compareTo, which ignores scale, so "80" matches 80.00 where equals would not; a
     * null actual fails with the message instead of throwing.
     */
    private static void amount(String expected, BigDecimal actual) {
        assertTrue("expected " + expected + " but was " + actual, actual != null && new BigDecimal(expected).compareTo(actual) == 0);
    }

    /** Location and store; Anna in Retail, Binh in its child VIP; pen (Office, 10/6) and ink (Supplies, 25/15). */
    private void masterData() {
        // Every later builder reads the store, customers, products and unit set here, so this must
        // run before any invoice is made.
        TestData.location(account, location, "Shop " + account);
        store = TestData.store(account, location, "Main store", "1");
        retail = TestData.customerCategory(account, "Retail");
        vip = TestData.customerCategory(account, "VIP");
        // VIP's tree path is "retailId,vipId", which is what lets a Retail tree search reach
        // Binh's sale; the field is replaced by what merge returns.
        vip.setParentId(retail.getCustomerCategoryId());
        vip.setTreePath(retail.getCustomerCategoryId() + "," + vip.getCustomerCategoryId());
        vip = (CustomerCategory) TestData.base().merge(vip);
        // Customer and product codes carry the account number, so they stay distinct across tests;
        // product codes "P<account>INK" sort before "P<account>PEN", which fixes the row order of
        // reports ordered by code.
        anna = TestData.customer(account, location, "C" + account + "A", "Anna", retail.getCustomerCategoryId());
        binh = TestData.customer(account, location, "C" + account + "B", "Binh", vip.getCustomerCategoryId());
        supplier = TestData.supplier(account, location, "Paper Co");
        office = TestData.productCategory(account, "Office");
        supplies = TestData.productCategory(account, "Supplies");
        unit = TestData.unit(account, "piece");
        // The summaries later expect a wholesale of 54 for 4 pens and 2 inks, that is 4 × 6 + 2 ×
        // 15, so 6 and 15 are the wholesale prices that line() reads.
        pen = TestData.product(account, location, "P" + account + "PEN", "Pen", "10", "6", office, unit);
        ink = TestData.product(account, location, "P" + account + "INK", "Ink", "25", "15", supplies, unit);
    }

    /**
     * Builds one unsaved line at the given price with no reduction: amount = price × quantity and
     * profit = amount − wholesale × quantity. For example, 3 pens at 10 give amount 30, wholesale
     * 18 and profit 12. The category name is chosen by comparing the product to pen by reference,
     * so any other product gets the Supplies name.
     */
    private InvoiceDetail line(Product product, String quantity, String price) {
        BigDecimal qty = new BigDecimal(quantity);
        InvoiceDetail detail = new InvoiceDetail();
        detail.setProductId(product.getProductId());
        detail.setProductCode(product.getProductCode());
        detail.setProductName(product.getProductName());
        detail.setProductType(product.getProductType());
        detail.setProductCategoryId(product.getDefaultProductCategoryId());
        detail.setCategoryName(product == pen ? office.getCategoryName() : supplies.getCategoryName());
        detail.setProductUnitId(unit.getProductUnitId());
        detail.setUnitName(unit.getUnitName());
        // Base unit and base quantity equal the sold unit and quantity, so base-quantity reports
        // show the plain quantities (4 pens, 5 items for Anna).
        detail.setBaseUnitId(unit.getProductUnitId());
        detail.setBaseUnitName(unit.getUnitName());
        detail.setQuantity(qty);
        detail.setBaseQuantity(qty);
        detail.setPrice(new BigDecimal(price));
        detail.setProductPrice(new BigDecimal(price));
        detail.setWholesalePrice(product.getWholesalePrice());
        // Line-level reductions stay zero; the only discount in these tests is the header percent
        // that sale() sets for lan.
        detail.setReductionPrice(BigDecimal.ZERO);
        detail.setReductionPercent(BigDecimal.ZERO);
        detail.setWholesaleAmount(product.getWholesalePrice().multiply(qty));
        detail.setProductAmount(new BigDecimal(price).multiply(qty));
        detail.setReductionAmount(BigDecimal.ZERO);
        detail.setAmount(new BigDecimal(price).multiply(qty));
        detail.setProfitAmount(detail.getAmount().subtract(detail.getWholesaleAmount()));
        detail.setLocationId(location);
        detail.setStoreId(store.getStoreId());
        detail.setStoreName(store.getStoreName());
        detail.setAccountId(account);
        detail.setAccountNo(String.valueOf(account));
        // Default status for a normal line; sale() overwrites it with the invoice's own status so
        // header and lines agree.
        detail.setDispStatus("1");
        return detail;
    }

    /** A header whose totals are the sums of its lines. */
    private Invoice header(String type, String code, String when, String user, List<InvoiceDetail> lines) {
        // Besides building the header, the loop below stamps each line with the header's date and
        // user, so the lists passed in are changed in place.
        Invoice invoice = new Invoice();
        invoice.setInvoiceType(type);
        invoice.setInvoiceCode(code);
        invoice.setInvoiceName("Invoice " + type);
        invoice.setChannelType("1");
        invoice.setLocationId(location);
        invoice.setLocationName("Shop " + account);
        invoice.setStoreId(store.getStoreId());
        invoice.setStoreName(store.getStoreName());
        BigDecimal quantity = BigDecimal.ZERO;
        BigDecimal amount = BigDecimal.ZERO;
        BigDecimal wholesale = BigDecimal.ZERO;
        // For BL.0001 the loop gives quantity 3 + 2 = 5, amount 30 + 50 = 80 and wholesale 18 + 30
        // = 48, so the header's profit is 32.
        for (InvoiceDetail detail : lines) {
            quantity = quantity.add(detail.getQuantity());
            amount = amount.add(detail.getAmount());
            wholesale = wholesale.add(detail.getWholesaleAmount());
            // Line-level reports group and filter by date and user, so each line must carry the
            // same date and user as its header.
            detail.setInvoiceDate(date(when));
            detail.setInvoiceUser(user);
            detail.setRegUser(user);
            detail.setRegDttm(date(when));
        }
        invoice.setQuantity(quantity);
        invoice.setWholesaleAmount(wholesale);
        invoice.setProductAmount(amount);
        // No tax and no reduction: product, total, pre-tax and final amount are all the same sum.
        invoice.setTotalAmount(amount);
        invoice.setReductionAmount(BigDecimal.ZERO);
        invoice.setPreTaxAmount(amount);
        invoice.setTaxAmount(BigDecimal.ZERO);
        invoice.setAmount(amount);
        // Profit for the two March sales is 32 + 4 = 36, the figure the sale summaries expect.
        invoice.setProfitAmount(amount.subtract(wholesale));
        invoice.setInvoiceDate(date(when));
        invoice.setInvoiceUser(user);
        invoice.setInvoiceFullName(user + " full");
        invoice.setRegUser(user);
        invoice.setRegDttm(date(when));
        invoice.setDispStatus("1");
        invoice.setAccountId(account);
        invoice.setAccountNo(String.valueOf(account));
        return invoice;
    }

    /** addSellInvoice with one cash payment of {@code paid}; the rest is the customer's loan. */
    private BigInteger sale(String code, Customer customer, String when, String user, String paid, String status,
            InvoiceDetail... lines) {
        List<InvoiceDetail> details = new ArrayList<>();
        Collections.addAll(details, lines);
        // Type "3" is the sale type that every sale search and report here queries by.
        Invoice invoice = header("3", code, when, user, details);
        invoice.setCustomerId(customer.getCustomerId());
        invoice.setCustomerCode(customer.getCustomerCode());
        invoice.setCustomerName(customer.getCustomerFullName());
        invoice.setCustomerCategoryId(customer.getCustomerCategoryId());
        // The paid amount is the pay, cash and cash-payment figure at once; points stay zero.
        BigDecimal pay = new BigDecimal(paid);
        invoice.setPayAmount(pay);
        invoice.setCashAmount(pay);
        invoice.setPaymentByCash(pay);
        invoice.setPaymentByPoint(BigDecimal.ZERO);
        // BL.0001 leaves a loan of 80 − 50 = 30 and BL.0002 a loan of 10 − 10 = 0, which is why
        // only Anna shows up in the loan reports.
        invoice.setLoanAmount(invoice.getAmount().subtract(pay));
        invoice.setLoyaltyPoints(BigDecimal.ZERO);
        // Only lan's sale gets a 10 percent header reduction, while its amounts stay undiscounted;
        // the detail search reads it back as 10, and the after-discount user report turns lan's 10
        // into 9.
        invoice.setReductionPercent("lan".equals(user) ? BigDecimal.TEN : BigDecimal.ZERO);
        invoice.setPaymentType("1");
        // Payment status "1" when nothing is owed, otherwise "2"; so BL.0001 gets "2" and BL.0002
        // gets "1".
        invoice.setPaymentStatus(invoice.getLoanAmount().signum() == 0 ? "1" : "2");
        // Only BL.0002 gets a description, and it mentions BL.0001, so the keyword test can tell a
        // free-text match from a code match.
        invoice.setDescription(code.equals("BL.0002") ? "after BL.0001" : null);
        // Status "1" is a normal sale; the billing test passes "4", which searches include only
        // when billing is asked for.
        invoice.setDispStatus(status);
        // Lines take the customer and status too, so line-level filters by customer, category or
        // status match the header.
        for (InvoiceDetail detail : details) {
            detail.setCustomerId(customer.getCustomerId());
            detail.setCustomerName(customer.getCustomerFullName());
            detail.setCustomerCategoryId(customer.getCustomerCategoryId());
            detail.setDispStatus(status);
        }
        // A single cash payment equal to the paid amount. It is passed in an ArrayList so the
        // service gets a modifiable list rather than the fixed-size singleton.
        InvoicePayment payment = new InvoicePayment();
        payment.setPaymentType("1");
        payment.setAmount(pay);
        payment.setPaymentDate(date(when));
        payment.setPaymentUser(user);
        payment.setCustomerId(customer.getCustomerId());
        payment.setLocationId(location);
        payment.setAccountId(account);
        payment.setAccountNo(String.valueOf(account));
        return service.addSellInvoice(invoice, details, new ArrayList<>(Collections.singletonList(payment)));
    }

    private BigInteger purchase(String code, String when, InvoiceDetail... lines) {
        List<InvoiceDetail> details = new ArrayList<>();
        Collections.addAll(details, lines);
        // Purchases are type "1", entered by tuan and paid in full, with no loan and an empty
        // payment list.
        Invoice invoice = header("1", code, when, "tuan", details);
        invoice.setSupplierId(supplier.getSupplierId());
        invoice.setSupplierName(supplier.getSupplierName());
        invoice.setPayAmount(invoice.getAmount());
        invoice.setLoanAmount(BigDecimal.ZERO);
        for (InvoiceDetail detail : details) {
            detail.setSupplierId(supplier.getSupplierId());
            detail.setSupplierName(supplier.getSupplierName());
        }
        // The service returns the new invoice id; purchase1 keeps it for the by-code lookup.
        return service.addPurchaseInvoice(invoice, details, new ArrayList<InvoicePayment>(), false);
    }

    /** Adds a stock-out ("17") or destroy ("6") invoice, then confirms it with status 7. */
    private void stockOut(String type, String code, String when, InvoiceDetail... lines) {
        List<InvoiceDetail> details = new ArrayList<>();
        Collections.addAll(details, lines);
        Invoice invoice = header(type, code, when, "kho", details);
        // Only destroy invoices get the reason "broken", which is the reason the destroyed-goods
        // summary filters on.
        invoice.setDepositReason("6".equals(type) ? "broken" : null);
        for (InvoiceDetail detail : details) {
            // Each line is marked as an issue ("2") with its whole quantity issued.
            detail.setReceiveIssue("2");
            detail.setIssueQuantity(detail.getQuantity());
        }
        // Destroy and stock-out invoices are added through different service calls; both return
        // the new id, which the read-back below needs.
        BigInteger id = "6".equals(type) ? service.addDestroyInvoice(invoice, details) : service.addStockOutInvoice(invoice, details);
        // The confirm step works on the stored header and lines read back by id, not on the
        // unsaved objects built above; both are set to status 7 before confirming.
        Invoice stored = service.getInvoice(account, location, id);
        stored.setDispStatus("7");
        List<InvoiceDetail> storedLines = service.getInvoiceDetails(account, location, id);
        for (InvoiceDetail detail : storedLines) {
            detail.setDispStatus("7");
        }
        // Confirmation takes the same path as the add, by type; the later stock balance and
        // transaction figures depend on it.
        if ("6".equals(type)) {
            service.confirmDestroyInvoice(stored, storedLines);
        } else {
            service.confirmStockOutInvoice(stored, storedLines);
        }
    }

    /** Anna buys 3 pens and 2 inks for 80 and pays 50; Binh buys 1 pen for 10; 10 pens and 4 inks bought for 120. */
    private void salesAndPurchase() {
        // The purchase is dated 1 March, before both sales, and all three fall inside the March
        // window.
        masterData();
        sale1 = sale("BL.0001", anna, "2017-03-05 10:00", "mai", "50", "1", line(pen, "3", "10"), line(ink, "2", "25"));
        sale2 = sale("BL.0002", binh, "2017-03-06 11:00", "lan", "10", "1", line(pen, "1", "10"));
        purchase1 = purchase("MH.0001", "2017-03-01 09:00", line(pen, "10", "6"), line(ink, "4", "15"));
    }

    /**
     * Sale search where only the keyword, customer category, tree-search flag, billing flag and
     * order clause vary; it always asks for page 0 with up to 10 rows.
     */
    private List<Invoice> sales(String keyword, Long customerCategoryId, boolean categorySearch, boolean includeBilling,
            String orderClause) {
        return service.searchInvoice(account, location, "3", keyword, null, null, null, null, null, null, null, null, null,
                null, null, null, customerCategoryId, null, null, null, from, to, includeBilling, categorySearch, orderClause, 0, 10);
    }

    /**
     * Joins the codes in the order returned, so comparing the result also checks the ordering; an
     * empty list gives "".
     */
    private static String codes(List<Invoice> invoices) {
        List<String> codes = new ArrayList<>();
        for (Invoice invoice : invoices) {
            codes.add(invoice.getInvoiceCode());
        }
        return String.join(",", codes);
    }

    /**
     * Every collection uses the code TN.0001, so two calls with it are found together by
     * getCollectDebit("TN.0001").
     */
    private CollectDebitInvoiceTransaction collect(BigInteger invoiceId, String invoiceCode, String amount) {
        CollectDebitInvoiceTransaction debit = new CollectDebitInvoiceTransaction();
        debit.setAccountId(account);
        debit.setAccountNo(String.valueOf(account));
        debit.setLocationId(location);
        debit.setTransactionCode("TN.0001");
        debit.setRefTransactionId(invoiceId);
        debit.setRefTransactionCode(invoiceCode);
        debit.setDebitAmount(new BigDecimal(amount));
        return debit;
    }

    /**
     * One tax row; the taxed sale passes two VAT rows under category 1 and one Green row under
     * category 2.
     */
    private InvoiceDetailTax tax(long categoryId, String name, String percent, String amount) {
        InvoiceDetailTax tax = new InvoiceDetailTax();
        tax.setTaxCategoryId(categoryId);
        tax.setTaxCategoryName(name);
        tax.setTaxPercent(new BigDecimal(percent));
        tax.setTaxAmount(new BigDecimal(amount));
        tax.setAccountId(account);
        tax.setLocationId(location);
        return tax;
    }

    @Test
    public void searchesAndLookupsFindTheInvoicesMade() {
        // Two sales and one purchase, on which every figure below depends.
        salesAndPurchase();

        // Ordered by code descending, so BL.0002 comes before BL.0001.
        assertEquals("BL.0002,BL.0001", codes(sales(null, null, false, false, " order by i.invoice_code desc")));
        // Keyword "Anna" matches only the sale to Anna.
        assertEquals("BL.0001", codes(sales("Anna", null, false, false, null)));
        // The overload with an extra date of 6 March 00:00 leaves out BL.0001 of 5 March and keeps
        // BL.0002 of 6 March 11:00.
        assertEquals("BL.0002", codes(service.searchInvoice(account, location, "3", null, null, null, null, null, null, null, null,
                null, null, null, null, null, null, null, null, null, from, to, date("2017-03-06 00:00"), null, false, false, null, 0, 10)));
        // The overload taking a list of locations, with "mai" as a filter, finds only mai's sale.
        assertEquals("BL.0001", codes(service.searchInvoice(account, Arrays.asList(location), "3", null, null, null, null, null, null,
                "mai", null, null, null, null, null, null, null, null, null, null, from, to, false, false, null, 0, 10)));
        assertEquals(2L, service.countInvoice(account, location, "3", null, null, null, null, null, null, null, null, null, null,
                null, null, null, null, null, null, null, from, to, false, false));
        // Raw table count as a cross-check that exactly two sales were stored for this account.
        assertEquals(2L, MiddleContainer.count("select count(*) from tbl_invoices where account_id = ? and invoice_type = '3'", account));

        // Both March sales: quantity 5 + 1 = 6, amount 80 + 10 = 90, wholesale 48 + 6 = 54, profit
        // 36, paid 50 + 10 = 60, loan 30 + 0 = 30.
        InvoiceDTO summary = service.searchInvoiceSummary(account, location, "3", null, null, null, null, null, null, null, null,
                null, null, null, null, null, null, null, null, null, from, to, false, false);
        assertEquals(Long.valueOf(2), summary.getNumOfInvoice());
        amount("6", summary.getQuantity());
        amount("90", summary.getAmount());
        amount("54", summary.getWholesaleAmount());
        amount("36", summary.getProfitAmount());
        amount("60", summary.getPayAmount());
        amount("30", summary.getLoanAmount());
        amount("0", summary.getReductionAmount());
        // Only BL.0001: 3 pens and 2 inks make 5, with amount 80.
        summary = service.searchInvoiceSummaryByCode(account, location, "3", "BL.0001", null, null, null, null, null, null, null,
                null, null, null, null, null, null, null, null, null, from, to, false, false);
        assertEquals(Long.valueOf(1), summary.getNumOfInvoice());
        amount("5", summary.getQuantity());
        amount("80", summary.getAmount());

        // The by-code search takes a property-style order clause ("i.invoiceCode"), while the
        // plain sale search takes column names ("i.invoice_code").
        assertEquals("BL.0002", codes(service.searchInvoiceByCode(account, location, "3", "BL.0002", null, null, null, null, null,
                null, null, null, null, null, null, null, null, null, null, null, from, to, false, false, " order by i.invoiceCode", 0, 10)));
        assertEquals("BL.0001", codes(service.searchInvoiceByCustomer(account, location, "3", null, null, null, null, null, null,
                null, null, null, null, null, null, anna.getCustomerId(), null, null, null, null, from, to, false, null, 0, 10)));
        // The supplier search takes a list of types, "1" and "2", and finds the purchase through
        // its supplier.
        assertEquals("MH.0001", codes(service.searchInvoiceBySupplier(account, location, Arrays.asList("1", "2"), null, null, null,
                null, null, null, null, null, null, supplier.getSupplierId(), null, null, from, to, null, 0, 10)));
        // Anna's one sale comes back with its amount 80 and the loan of 30 left by paying 50.
        List<Invoice> withCustomer = service.searchWithCustomer(account, location, "3", anna.getCustomerId(), null, null, null,
                null, from, to, null, false, false, 0, 10);
        assertEquals("BL.0001", codes(withCustomer));
        amount("80", withCustomer.get(0).getAmount());
        amount("30", withCustomer.get(0).getLoanAmount());
        // The loan-invoice search returns only BL.0001, the one sale with a loan.
        assertEquals("BL.0001", codes(service.searchWithCustomerLoanInvoice(account, location, "3", null, null, null, null, null,
                from, to, null, false, true, 0, 10, null, false)));
        assertEquals("BL.0001,BL.0002", codes(service.searchInvoiceWithState(account, location, "3", null, null, null, null, null,
                null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, from, to, false, false,
                " order by i.invoiceCode", 0, 10)));
        // Code prefix "BL." matches both sales, returned in descending code order.
        assertEquals("BL.0002,BL.0001", codes(service.searchInvoiceSimple(account, location, "BL.", null, null, from, to,
                " order by i.invoiceCode desc", 0, 10)));
        // Only BL.0002 was entered by lan.
        assertEquals(Long.valueOf(1), service.countInvoiceSimple(account, location, null, "lan", null, from, to));

        Invoice invoice = service.getInvoice(account, location, sale1);
        assertEquals("BL.0001", invoice.getInvoiceCode());
        assertEquals("Anna", invoice.getCustomerName());
        amount("80", invoice.getAmount());
        // Lookup by code returns the purchase under the id that addPurchaseInvoice returned.
        assertEquals(purchase1, service.getInvoiceByCode(account, location, "MH.0001").getInvoiceId());
        assertEquals(2, service.getInvoiceDetails(account, location, sale1).size());
        List<InvoiceDetail> binhLines = service.getListInvoiceDetailByInvoiceId(sale2);
        assertEquals(1, binhLines.size());
        amount("1", binhLines.get(0).getQuantity());
        List<String> listed = new ArrayList<>();
        // getListInvoice takes no account, so the result is narrowed to this account and sorted
        // before it is compared.
        for (Invoice any : service.getListInvoice(from, to)) {
            if (any.getAccountId() == account) {
                listed.add(any.getInvoiceCode());
            }
        }
        Collections.sort(listed);
        assertEquals(Arrays.asList("BL.0001", "BL.0002", "MH.0001"), listed);
        assertEquals("1", service.getDispStatus(account, location, sale1));
        // Expects three rows, as many as the two sales have lines; the purchase's two lines are
        // not among them.
        assertEquals(3, service.getInvoiceDetailByUpdDttm(String.valueOf(account), from, to).size());
        assertEquals(2, service.getInvoiceDetailByCustomerId(anna.getCustomerId()).size());

        // A pen filter finds the pen line in each sale; the unit filter below finds all three sale
        // lines.
        assertEquals(2, service.searchInvoiceDetail(account, location, "3", null, null, null, null, null, null, null, null, null,
                null, null, null, null, null, pen.getProductId(), true, null, null, from, to, false, false, null, 0, 10).size());
        assertEquals(3, service.searchInvoiceDetail(account, location, "3", null, null, null, null, null, null, null, null, null,
                null, null, null, null, null, null, false, null, null, unit.getProductUnitId(), from, to, false, false, null, 0, 10).size());
        // Ordered by date descending, Binh's sale of 6 March comes first with 1 pen and lan's 10
        // percent; Anna's 3 pens come second with 0.
        List<InvoiceDetail> pens = service.searchInvoiceDetail(account, location, "3", "Pen", null, null, null, null, null, null,
                null, null, null, null, null, null, null, null, null, null, null, from, to, false, false, null, " order by i.invoiceDate desc", 0, 10);
        assertEquals(2, pens.size());
        assertEquals(sale2, pens.get(0).getInvoiceId());
        amount("1", pens.get(0).getBaseQuantity());
        amount("3", pens.get(1).getBaseQuantity());
        amount("10", pens.get(0).getInvoiceReductionPercent());
        amount("0", pens.get(1).getInvoiceReductionPercent());
        // Pen lines only: 3 + 1 = 4 pieces and 30 + 10 = 40.
        InvoiceDetailDTO penSummary = service.searchInvoiceDetailSummary(account, location, "3", null, null, null, null, null,
                null, null, null, null, null, null, null, null, null, pen.getProductId(), null, null, null, from, to, false, false);
        assertEquals(Long.valueOf(2), penSummary.getNumOfInvoiceDetail());
        amount("4", penSummary.getQuantity());
        amount("40", penSummary.getAmount());
        assertEquals(3, service.searchInvoiceDetailWithState(account, location, "3", null, null, null, null, null, null, null,
                null, null, null, null, null, null, null, null, null, null, null, null, null, null, from, to, false, false, null, 0, 10).size());

        // A debt collection TN.0001 of 30 on Anna's sale and 5 on Binh's, recorded with the loan payments.
        service.updateInvoicePaymentLoan(service.getInvoice(account, location, sale1), service.getInvoiceDetails(account, location, sale1),
                collect(sale1, "BL.0001", "30"));
        service.updateInvoicePaymentLoan(service.getInvoice(account, location, sale2), service.getInvoiceDetails(account, location, sale2),
                collect(sale2, "BL.0002", "5"));
        List<CollectDebitInvoiceTransaction> collected = service.getCollectDebit(account, location, "TN.0001");
        assertEquals(2, collected.size());
        // The two rows are compared by their sum, 30 + 5 = 35, so the test does not depend on
        // their order.
        amount("35", collected.get(0).getDebitAmount().add(collected.get(1).getDebitAmount()));
        assertEquals(2L, MiddleContainer.count("select count(*) from tbl_collect_debit_invoice_transactions where account_id = ?", account));

        // A taxed sale: VAT 2 and 2.5, green tax 1.
        List<InvoiceDetail> taxed = new ArrayList<>(Arrays.asList(line(pen, "2", "10"), line(ink, "1", "25")));
        // Three tax rows on one sale; the per-row list returns all three, while the summary merges
        // them by category.
        BigInteger sale3 = service.addSellInvoiceTax(header("3", "BL.0003", "2017-04-02 10:00", "mai", taxed), taxed,
                new ArrayList<InvoicePayment>(), new ArrayList<>(Arrays.asList(tax(1L, "VAT", "10", "2"), tax(1L, "VAT", "10", "2.5"),
                        tax(2L, "Green", "4", "1"))));
        assertEquals(3, service.getInvoiceDetailTax(account, location, sale3, null).size());
        List<InvoiceDetailTax> taxes = service.getSummaryDetailTax(account, location, sale3, null);
        // VAT rows sum to 2 + 2.5 = 4.5 and Green stays at 1, giving two summary rows with VAT
        // first.
        assertEquals(2, taxes.size());
        assertEquals("VAT", taxes.get(0).getTaxCategoryName());
        amount("4.5", taxes.get(0).getTaxAmount());
        amount("1", taxes.get(1).getTaxAmount());
        assertEquals(3L, MiddleContainer.count("select count(*) from tbl_invoice_detail_taxes where invoice_id = ?", sale3));
    }

    @Test
    public void turnoverAndSalesReportsAddUpTheSales() {
        // Same two sales and purchase as the search test, so the totals below repeat 90, 36, 60
        // and 30.
        salesAndPurchase();
        // A second location with no invoices, which the per-location report must still list with
        // zero invoices.
        TestData.location(account, location + 1, "Empty shop " + account);

        // Without a group-by expression: 2 invoices, quantity 6, amount 90, profit 36, paid 60,
        // loan 30.
        InvoiceDTO turnover = service.getSumaryTurnover(account, location, null, null, null, null, null, null, 0, NONE, 0, 0, 0,
                from, to, null);
        assertEquals(Long.valueOf(2), turnover.getNumOfInvoice());
        amount("6", turnover.getQuantity());
        amount("90", turnover.getAmount());
        amount("36", turnover.getProfitAmount());
        amount("60", turnover.getPayAmount());
        amount("30", turnover.getLoanAmount());
        // With a group-by expression the count is of its distinct values: mai sold to one customer.
        assertEquals(Long.valueOf(1), service.getSumaryTurnover(account, location, null, null, null, null, null, "mai", 0, NONE,
                0, 0, 0, from, to, "i.customer_id").getNumOfInvoice());

        // Grouped by day and ordered by it: 5 March holds Anna's 80 and 6 March Binh's 10.
        List<InvoiceDTO> byDay = service.getSumaryTurnover(account, location, null, null, null, null, 0, NONE, from, to,
                " group by date(i.invoiceDate)", " order by date(i.invoiceDate)", 0, 10);
        assertEquals(2, byDay.size());
        assertEquals("Anna", byDay.get(0).getCustomerName());
        amount("80", byDay.get(0).getAmount());
        amount("10", byDay.get(1).getAmount());
        // Grouped by customer and ordered by name: Anna first with a loan of 30, then Binh with
        // 10.
        List<InvoiceDTO> simple = service.getSimpleSumaryTurnover(account, location, null, null, null, null, null, null, 0, NONE,
                from, to, " group by i.customerId", " order by i.customerName", 0, 10);
        assertEquals("Binh", simple.get(1).getCustomerName());
        amount("30", simple.get(0).getLoanAmount());
        amount("10", simple.get(1).getAmount());
        // The state report also names each customer's category, so Binh's row reads VIP.
        List<InvoiceDTO> withState = service.getSumaryTurnoverWithState(account, location, null, null, null, null, null, null, 0,
                NONE, 0, 0, 0, from, to, " group by i.customerId", " order by i.customerName", 0, 10);
        assertEquals("VIP", withState.get(1).getCustomerCategoryName());
        amount("10", withState.get(1).getAmount());
        // This method takes column names (customer_id, customer_name) in its clauses, while the
        // previous ones take properties (customerId).
        List<InvoiceDTO> byCustomer = service.getTurnoverGroupByCustomer(account, location, null, null, null, null, null, null, 0,
                NONE, 0, 0, 0, from, to, " group by i.customer_id", " order by i.customer_name", 0, 10);
        assertEquals(2, byCustomer.size());
        assertEquals("C" + account + "A", byCustomer.get(0).getCustomerCode());
        amount("80", byCustomer.get(0).getAmount());
        amount("50", byCustomer.get(0).getPayAmount());
        // Only Anna still owes money, so one row with a loan of 30.
        List<InvoiceDTO> loans = service.getTurnoverGroupByCustomerLoanInvoice(account, location, null, null, null, null, null,
                null, 0, NONE, 0, 0, 0, from, to, " group by i.customer_id", null, 0, 10, null, false);
        assertEquals(1, loans.size());
        assertEquals("Anna", loans.get(0).getCustomerName());
        amount("30", loans.get(0).getLoanAmount());
        // With the last flag false, only the invoice with a loan counts (Anna's 80); with it true,
        // both sales count.
        InvoiceDTO loanTotal = service.getSumaryTurnoverLoanInvoice(account, location, null, null, null, null, null, null, 0,
                NONE, 0, 0, 0, from, to, null, null, false);
        assertEquals(Long.valueOf(1), loanTotal.getNumOfInvoice());
        amount("80", loanTotal.getAmount());
        assertEquals(Long.valueOf(2), service.getSumaryTurnoverLoanInvoice(account, location, null, null, null, null, null, null,
                0, NONE, 0, 0, 0, from, to, null, null, true).getNumOfInvoice());

        // Location filter 0 and search type 0 with rows ordered by location id; this shop comes
        // first with 2 invoices and 90, and the empty shop second with 0.
        List<InvoiceDTO> byLocation = service.getSumaryTurnoverLocation(account, 0, null, null, null, null, 0, NONE, from, to,
                " group by i.location_id", " order by l.location_id", 0, 10, null, null, null, null, null, 0L);
        assertEquals(2, byLocation.size());
        assertEquals(Long.valueOf(location), byLocation.get(0).getLocationId());
        assertEquals(Long.valueOf(2), byLocation.get(0).getNumOfInvoice());
        amount("90", byLocation.get(0).getAmount());
        assertEquals("Empty shop " + account, byLocation.get(1).getLocationName());
        assertEquals(Long.valueOf(0), byLocation.get(1).getNumOfInvoice());

        // Ordered by type, the purchase "1" comes first: 10 + 4 = 14 items for 10 × 6 + 4 × 15 =
        // 120. The sales row has 2 invoices and 60 in cash.
        List<InvoiceDTO> byType = service.getSumaryInvoice(account, location, Arrays.asList("3", "1"), null, null, null, null, null,
                0, NONE, 0, from, to, " group by i.invoiceType", " order by i.invoiceType", 0, 10);
        assertEquals("1", byType.get(0).getInvoiceType());
        amount("14", byType.get(0).getQuantity());
        amount("120", byType.get(0).getAmount());
        assertEquals(Long.valueOf(2), byType.get(1).getNumOfInvoice());
        amount("60", byType.get(1).getCashAmount());
        // Total turnover of both sales is 90, and only 80 for mai.
        amount("90", service.getTotalTurnover(account, location, null, from, to));
        amount("80", service.getTotalTurnover(account, location, "mai", from, to));

        // Detail reports; product category -1 means any category.
        InvoiceDetailDTO lines = service.getSumaryTurnoverDetail(account, location, null, null, null, null, 0, NONE, -1, NONE,
                null, null, 0, from, to, false, false, null);
        assertEquals(Long.valueOf(3), lines.getNumOfInvoiceDetail());
        amount("6", lines.getQuantity());
        amount("54", lines.getWholesaleAmount());
        amount("90", lines.getAmount());
        amount("36", lines.getProfitAmount());
        // Ordered by product code, ink comes first: 2 for 50. The pen row has 4 for 40, with
        // profit 40 − 4 × 6 = 16.
        List<InvoiceDetail> byProduct = service.getSumaryTurnoverDetail(account, location, null, null, null, null, 0, NONE, -1,
                NONE, null, null, 0, from, to, false, false, " group by i.product_id", " order by i.product_code", 0, 10);
        assertEquals(ink.getProductId(), byProduct.get(0).getProductId());
        amount("2", byProduct.get(0).getQuantity());
        amount("50", byProduct.get(0).getAmount());
        amount("4", byProduct.get(1).getQuantity());
        amount("40", byProduct.get(1).getAmount());
        amount("16", byProduct.get(1).getProfitAmount());
        // Keyword Pen within the Office category leaves one row with base quantity 3 + 1 = 4.
        byProduct = service.getSumaryTurnoverDetail(account, location, "Pen", null, null, null, 0, NONE, office.getProductCategoryId(),
                NONE, null, null, 0, from, to, " group by i.product_id", null, 0, 10);
        assertEquals(1, byProduct.size());
        amount("4", byProduct.get(0).getBaseQuantity());
        // The by-product report also carries each category name, so the ink row reads Supplies.
        byProduct = service.getSumaryTurnoverDetailByPro(account, location, null, null, null, null, 0, NONE, -1, NONE, null, null,
                0, from, to, false, false, " group by i.product_id", " order by i.product_code", 0, 10);
        assertEquals("Supplies", byProduct.get(0).getCategoryName());
        amount("50", byProduct.get(0).getAmount());
        amount("40", byProduct.get(1).getAmount());
        // Ordered by category id, Office (pens) is expected first with 4 pieces and wholesale 4 ×
        // 6 = 24; Supplies has 50 with wholesale 2 × 15 = 30.
        List<InvoiceDetail> byCategory = service.getSumaryTurnoverDetailByProCate(account, location, null, null, null, null, 0,
                NONE, 0, NONE, null, null, 0, from, to, " order by i.product_category_id", 0, 10);
        assertEquals(2, byCategory.size());
        assertEquals(office.getProductCategoryId(), byCategory.get(0).getProductCategoryId());
        amount("4", byCategory.get(0).getQuantity());
        amount("24", byCategory.get(0).getWholesaleAmount());
        amount("50", byCategory.get(1).getAmount());
        amount("30", byCategory.get(1).getWholesaleAmount());
        // Anna's pen lines in the pen's unit: only BL.0001, with 3 pieces.
        List<InvoiceDetail> annaPens = service.getSumaryTurnoverDetailByProductId(account, anna.getCustomerId(), pen.getProductId(),
                unit.getProductUnitId(), null, 0, 10);
        assertEquals(1, annaPens.size());
        assertEquals("BL.0001", annaPens.get(0).getInvoiceCode());
        amount("3", annaPens.get(0).getQuantity());
        // One row for this location, covering all six pieces sold and 90.
        List<InvoiceDetail> atLocation = service.getTurnoverGroupByLocation(account, location, null, null, null, null, 0, NONE, -1,
                NONE, null, null, 0, from, to, null, 0, 10);
        assertEquals(Long.valueOf(location), atLocation.get(0).getLocationId());
        amount("6", atLocation.get(0).getBaseQuantity());
        amount("90", atLocation.get(0).getAmount());
        // Ordered by product code: ink sold 2 and pens brought in 40.
        List<InvoiceDetail> byState = service.getSumaryStateTurnoverDetail(account, location, null, null, null, null, 0, NONE,
                null, null, null, -1, NONE, null, null, from, to, " group by i.product_id", " order by i.product_code", 0, 10);
        amount("2", byState.get(0).getQuantity());
        amount("40", byState.get(1).getAmount());

        // Three sale lines; the first row is BL.0001's pen line, 3 × 10 = 30 in Office, and the
        // last is BL.0002.
        assertEquals(3, service.getTurnoverDetailTotalSize(account, location, null, null, 0, 0, null, from, to));
        List<InvoiceDetailRBA13ReportData> rows = service.getTurnoverDetails(account, location, null, null, 0, 0, null, from, to,
                null, 0, 10);
        assertEquals(3, rows.size());
        assertEquals("BL.0001", rows.get(0).getInvoiceCode());
        assertEquals("Anna", rows.get(0).getCustomerName());
        assertEquals("Office", rows.get(0).getProductCategoryName());
        amount("30", rows.get(0).getInvoiceDetailAmount());
        assertEquals("BL.0002", rows.get(2).getInvoiceCode());
        // Ordered by amount descending, Anna comes first with base quantity 5 and 80; her count
        // field is expected to be 1, for one invoice with two lines.
        List<InvoiceDetailDTO> customers = service.getSumaryCustomerTurnoverDetail(account, location, null, null, null, from, to,
                0, 0, 0, 0, 0, 0, " order by amount desc", 0, 10);
        assertEquals(2, customers.size());
        assertEquals("Anna", customers.get(0).getCustomerName());
        assertEquals(Long.valueOf(1), customers.get(0).getNumOfInvoiceDetail());
        amount("5", customers.get(0).getBaseQuantity());
        amount("80", customers.get(0).getAmount());
        // With keyword Pen and 20 as a further argument, the first row expected is Binh.
        assertEquals("Binh", service.getSumaryCustomerTurnoverDetail(account, location, null, null, "Pen", from, to, 0, 0, 0, 0,
                0, 20, null, 0, 10).get(0).getCustomerName());

        // Grouped and ordered by user, "lan" sorts before "mai": lan sold 10 and mai 80.
        List<UserInvoiceDetailDTO> users = service.getSumaryUserTurnoverDetail(account, location, null, null, from, to,
                " group by i.invoiceUser", " order by i.invoiceUser", 0, 10);
        assertEquals("lan", users.get(0).getUserName());
        amount("10", users.get(0).getAmount());
        amount("80", users.get(1).getAmount());
        // After the header discount, lan's 10 at 10 percent becomes 9, and mai's 80 at 0 percent
        // stays 80.
        users = service.getSumaryUserTurnoverDetailAfterDiscount(account, location, null, null, from, to,
                " group by i.invoiceUser", " order by i.invoiceUser", 0, 10);
        amount("9", users.get(0).getAmount());
        amount("80", users.get(1).getAmount());

        // The RB013 reports return doubles, so they are compared within 0.001: 2 rows, 6 pieces,
        // 90.
        InvoiceDetailRB013DTO rb013 = service.getSumaryTurnoverGroupByCustomerRB013(account, location, NONE, NONE, from, to);
        assertEquals(2, rb013.getSize());
        assertEquals(6.0, rb013.getQuantitySell(), 0.001);
        assertEquals(90.0, rb013.getAmount(), 0.001);
        // Per customer: Anna's two lines hold 5 pieces, and Binh's one line holds 10.
        List<InvoiceDetailRB013DTO> rbCustomers = service.getTurnoverDetailRB013(account, location, NONE, NONE, from, to, 0, 10);
        assertEquals("Anna", rbCustomers.get(0).getCustomerName());
        assertEquals(2, rbCustomers.get(0).getSize());
        assertEquals(5.0, rbCustomers.get(0).getQuantitySell(), 0.001);
        assertEquals(10.0, rbCustomers.get(1).getAmount(), 0.001);
        // Per product: ink first at price 25, then pens with 4 pieces for 40.
        List<InvoiceDetailRB013DTO> rbProducts = service.getInvoiceDetailRB013(account, location, NONE, NONE, from, to, 0, 10);
        assertEquals("Ink", rbProducts.get(0).getProductName());
        assertEquals(25.0, rbProducts.get(0).getProductPrice(), 0.001);
        assertEquals(4.0, rbProducts.get(1).getQuantitySell(), 0.001);
        assertEquals(40.0, rbProducts.get(1).getAmount(), 0.001);
        // Raw sum over sale lines only, because invoice_type '3' leaves out the purchase lines.
        assertEquals(90.0, ((BigDecimal) MiddleContainer.value("select sum(amount) from tbl_invoice_details where account_id = ? and invoice_type = '3'", account)).doubleValue(), 0.001);
    }

    /**
     * The parameter row reuses the location number as its id and is persisted directly.
     */
    private void systemParam(String name, String value) {
        SystemParam param = new SystemParam();
        param.setParamId(location);
        param.setParamName(name);
        param.setParamValue(value);
        param.setAccountId(account);
        param.setLocationId(location);
        TestData.base().persist(param);
    }

    /** tbl_product_materials has no entity: each pen uses {@code quantity} of the material. */
    private void material(Product product, Product material, String quantity) {
        // Raw JDBC insert; try-with-resources closes the statement and connection, and a
        // SQLException is rethrown unchecked so the test fails at once.
        try (Connection connection = MiddleContainer.connect();
             PreparedStatement statement = connection.prepareStatement(
                     "insert into tbl_product_materials (product_id, material_id, material_unit_id, quantity) values (?, ?, ?, ?)")) {
            statement.setObject(1, product.getProductId());
            statement.setObject(2, material.getProductId());
            statement.setLong(3, unit.getProductUnitId());
            statement.setBigDecimal(4, new BigDecimal(quantity));
            statement.executeUpdate();
        } catch (java.sql.SQLException e) {
            throw new IllegalStateException(e);
        }
    }

    @Test
    public void purchaseStockAndMaterialReportsAddUpTheMovements() {
        // Starts from the master data only; this test writes its own purchases, sales and
        // stock-outs.
        masterData();
        // Turns the inventory balance on before any movement is posted, so each movement below is
        // counted in the balances checked after them.
        systemParam("SP_INVENTORY_PRODUCT_BALANCE", "1");
        // The box exists only as a material of the pen; its wholesale price is 1, as the material
        // summary expects.
        Product box = TestData.product(account, location, "P" + account + "BOX", "Box", "2", "1", office, unit);
        // Each pen uses two boxes, so 4 pens sold use 8 boxes.
        material(pen, box, "2");
        // Movements in date order: two purchases, two sales, two stock-outs and one destroy, each
        // stock-out and destroy confirmed by the helper.
        purchase("MH.0001", "2017-03-01 09:00", line(pen, "10", "6"), line(ink, "4", "15"));
        purchase("MH.0002", "2017-03-02 09:00", line(pen, "5", "6"));
        sale("BL.0001", anna, "2017-03-05 10:00", "mai", "50", "1", line(pen, "3", "10"), line(ink, "2", "25"));
        sale("BL.0002", binh, "2017-03-06 11:00", "lan", "10", "1", line(pen, "1", "10"));
        stockOut("17", "XK.0001", "2017-03-08 08:00", line(pen, "2", "6"), line(ink, "1", "15"));
        stockOut("17", "XK.0002", "2017-03-09 08:00", line(pen, "1", "6"));
        stockOut("6", "HH.0001", "2017-03-10 08:00", line(pen, "1", "6"));
        // 15 pens bought, 4 sold, 3 taken out, 1 destroyed; 4 inks bought, 2 sold, 1 taken out.
        assertEquals(7L, MiddleContainer.count("select product_balance from tbl_product_balances where product_id = ?", pen.getProductId()));
        assertEquals(1L, MiddleContainer.count("select product_balance from tbl_product_balances where product_id = ?", ink.getProductId()));

        // One supplier: 2 invoices, 10 + 4 + 5 = 19 items, and 120 + 30 = 150.
        List<InvoiceDTO> purchases = service.getSumaryPurchase(account, location, 0, null, null, 0, from, to, " group by supplierId",
                null, 0, 10);
        assertEquals(1, purchases.size());
        assertEquals("Paper Co", purchases.get(0).getSupplierName());
        assertEquals(Long.valueOf(2), purchases.get(0).getNumOfInvoice());
        amount("19", purchases.get(0).getQuantity());
        amount("150", purchases.get(0).getAmount());
        // Narrowed to the store, code MH.0002 and the supplier: 5 pens for 30.
        purchases = service.getSumaryPurchase(account, location, store.getStoreId(), "MH.0002", null, supplier.getSupplierId(), from,
                to, " group by date(invoiceDate)", null, 0, 10);
        assertEquals(1, purchases.size());
        amount("5", purchases.get(0).getQuantity());
        amount("30", purchases.get(0).getAmount());
        // Ordered by code, ink comes first (4 for 60), then pens (15 for 90).
        List<InvoiceDetail> bought = service.getSumaryPurchaseDetail(account, location, 0, null, null, 0, 0, NONE, null, null, 0,
                from, to, " group by i.productId", " order by i.productCode", 0, 10);
        assertEquals(2, bought.size());
        assertEquals("Ink", bought.get(0).getProductName());
        amount("4", bought.get(0).getQuantity());
        amount("60", bought.get(0).getAmount());
        amount("15", bought.get(1).getQuantity());
        amount("90", bought.get(1).getAmount());

        // 4 pens sold, 2 boxes each, at a wholesale price of 1.
        InvoiceDetailDTO materials = service.getSumaryInvoiceMaterial(account, location, null, null, null, null, 0, NONE, 0, null,
                null, from, to, null);
        assertEquals(Long.valueOf(2), materials.getNumOfInvoiceDetail());
        amount("8", materials.getQuantity());
        amount("8", materials.getWholesaleAmount());
        // Keyword Box grouped by material code gives one row, 8 boxes at wholesale 1.
        List<InvoiceDetail> boxes = service.getSumaryInvoiceMaterial(account, location, null, null, null, null, 0, NONE, 0, null,
                "Box", from, to, " group by i.materialCode", null, 0, 10);
        assertEquals(1, boxes.size());
        assertEquals(box.getProductCode(), boxes.get(0).getProductCode());
        amount("8", boxes.get(0).getQuantity());
        amount("1", boxes.get(0).getWholesalePrice());

        // Stock-out lines: two in XK.0001 and one in XK.0002, with quantity 2 + 1 + 1 = 4 and
        // wholesale 2 × 6 + 15 + 6 = 33.
        InvoiceDetailDTO takenOut = service.getSumaryInventoryDetail(account, location, "17", null, null, null, 0, 0, 0, NONE, null,
                null, from, to, null);
        assertEquals(Long.valueOf(3), takenOut.getNumOfInvoiceDetail());
        amount("4", takenOut.getQuantity());
        amount("33", takenOut.getWholesaleAmount());
        // Destroy type "6" filtered by the reason "broken": the one pen line, at 6.
        InvoiceDetailDTO destroyed = service.getSumaryInventoryDetail(account, location, "6", null, null, "broken", 0, 0, 0, NONE,
                null, null, from, to, null);
        assertEquals(Long.valueOf(1), destroyed.getNumOfInvoiceDetail());
        amount("6", destroyed.getAmount());
        // Ordered by code, ink first in Supplies with 1; pens 2 + 1 = 3 with wholesale 18.
        List<InvoiceDetailRA003DTO> outByProduct = service.getSumaryInventoryDetail(account, location, "17", null, null, null, 0, 0,
                0, NONE, null, null, from, to, " group by i.productId", " order by i.productCode", 0, 10);
        assertEquals("Supplies", outByProduct.get(0).getCategoryName());
        amount("1", outByProduct.get(0).getQuantity());
        amount("3", outByProduct.get(1).getQuantity());
        amount("18", outByProduct.get(1).getWholesaleAmount());
        // Pen stock-out lines by code: XK.0001 with 2, then XK.0002 with 1 at wholesale 6.
        List<InvoiceDetail> penOut = service.getInventoryDetail(account, location, pen.getProductId(), unit.getProductUnitId(), from,
                to, "17", " order by i.invoiceCode", 0, 10);
        assertEquals(2, penOut.size());
        assertEquals("XK.0001", penOut.get(0).getInvoiceCode());
        amount("2", penOut.get(0).getQuantity());
        amount("6", penOut.get(1).getWholesaleAmount());
        assertEquals(Long.valueOf(2), service.getSummaryInventoryDetail(account, location, pen.getProductId(),
                unit.getProductUnitId(), from, to, "17").getNumOfInvoice());

        // With "i.product_id" as the grouping expression, the count is of distinct products (pen
        // and ink), over 4 pieces taken out.
        ProductTransactionDTO stockOutTotal = service.getProductTransaction(account, location, null, null, 0, 0, 0, NONE, null,
                null, from, to, "i.product_id");
        assertEquals(Long.valueOf(2), stockOutTotal.getNumOfProductTransaction());
        amount("4", stockOutTotal.getQuantity());
        // Grouped and ordered by product: ink 1, then pen 3.
        List<ProductTransactionDTO> stockOutByProduct = service.getProductTransaction(account, location, null, null, 0, 0, 0, NONE,
                null, null, from, to, " group by i.productId", " order by i.productCode", 0, 10);
        assertEquals(2, stockOutByProduct.size());
        amount("1", stockOutByProduct.get(0).getQuantity());
        assertEquals(pen.getProductId(), stockOutByProduct.get(1).getProductId());
        amount("3", stockOutByProduct.get(1).getQuantity());
        // Filter XK.0002 leaves its one pen row, whose transaction refers back to that code.
        List<ProductTransactionDTO> second = service.getProductTransaction(account, location, "XK.0002", null, 0, 0, 0, NONE, null,
                null, from, to, " group by i.productId", null, 0, 10);
        assertEquals(1, second.size());
        assertEquals("XK.0002", second.get(0).getRefTransactionCode());
        amount("1", second.get(0).getQuantity());
        // Pen moves of type "17" ordered by code, XK.0001 (2 pieces) then XK.0002.
        List<Invoice> penMoves = service.getProductTransactionDetail(account, location, pen.getProductId(), unit.getProductUnitId(),
                from, to, "17", " order by p.invoiceCode", 0, 10);
        assertEquals("XK.0001,XK.0002", codes(penMoves));
        amount("2", penMoves.get(0).getQuantity());
        // The boxed-id overload returns a summary with two invoices.
        assertEquals(Long.valueOf(2), service.getProductTransactionDetail(Long.valueOf(account), Long.valueOf(location),
                pen.getProductId(), unit.getProductUnitId(), from, to, "17").getNumOfInvoice());
        // One product transaction per stock-out line: three rows of type '17'.
        assertEquals(3L, MiddleContainer.count("select count(*) from tbl_product_transactions where account_id = ? and transaction_type = '17'", account));
    }

    @Test
    public void categoryFiltersJoinTheirCategoryTables() {
        // Both sales and the purchase again; the category checks use Retail and its child VIP.
        salesAndPurchase();
        // Retail takes in VIP by its tree path: both sales, in both kinds of location report.
        for (long searchType : new long[] {0L, 1L}) {
            // Run with search types 0 and 1, and expected to give the same 2 invoices and 90 each
            // time.
            List<InvoiceDTO> byLocation = service.getSumaryTurnoverLocation(account, location, null, null, null, null,
                    retail.getCustomerCategoryId(), NONE, from, to, " group by i.location_id", null, 0, 10, null, null, null, null, null,
                    searchType);
            assertEquals(Long.valueOf(2), byLocation.get(0).getNumOfInvoice());
            amount("90", byLocation.get(0).getAmount());
        }
        // product category 0 is a filter of its own, not "any": no line has it
        assertTrue(service.getTurnoverGroupByLocation(account, location, null, null, null, null, 0, NONE, 0, NONE, null, null, 0,
                from, to, null, 0, 10).isEmpty());
        // the detail search by customer category tree, with and without a deposit reason
        assertEquals(3, service.searchInvoiceDetail(account, location, "3", null, null, null, null, null, null, null, null, null,
                retail.getCustomerCategoryId(), null, null, null, null, null, null, null, null, from, to, false, true, null, null, 0, 10).size());
        // The same tree search with "2" in the argument after the flags finds no line.
        assertTrue(service.searchInvoiceDetail(account, location, "3", null, null, null, null, null, null, null, null, null,
                retail.getCustomerCategoryId(), null, null, null, null, null, null, null, null, from, to, false, true, "2", null, 0, 10).isEmpty());
    }

    @Test
    public void keywordWithAnInvoiceCodePrefixIsSearchedAsACode() {
        // BL.0002's description contains "BL.0001", which is what lets the checks below tell a
        // code match from a text match.
        salesAndPurchase();
        // Binh's sale mentions BL.0001 in its description: free text finds it, the code search does not.
        assertEquals("BL.0001", codes(sales("BL.0001", null, false, false, null)));
        // The code prefix is recognized in lower case too.
        assertEquals("BL.0002", codes(sales("bl.0002", null, false, false, null)));
        // A keyword without the prefix is free text and finds BL.0002 by its description.
        assertEquals("BL.0002", codes(sales("after", null, false, false, null)));
        // The count follows the same rule as the search: one invoice.
        assertEquals(1L, service.countInvoice(account, location, "3", "BL.0001", null, null, null, null, null, null, null, null,
                null, null, null, null, null, null, null, null, from, to, false, false));
        // Code BL.0001 has two lines, so the detail summary counts 2.
        assertEquals(Long.valueOf(2), service.searchInvoiceDetailSummary(account, location, "3", "BL.0001", null, null, null, null,
                null, null, null, null, null, null, null, null, null, null, null, null, null, from, to, false, false).getNumOfInvoiceDetail());
        // The prefix "BL.00" matches both sale codes in the summary.
        assertEquals(Long.valueOf(2), service.searchInvoiceSummary(account, location, "3", "BL.00", null, null, null, null, null,
                null, null, null, null, null, null, null, null, null, null, null, from, to, false, false).getNumOfInvoice());
        // The by-code summary takes the whole code only.
        assertNull(service.searchInvoiceSummaryByCode(account, location, "3", "BL.00", null, null, null, null, null, null, null,
                null, null, null, null, null, null, null, null, null, from, to, false, false));
        // The turnover keyword follows the code rule as well: one invoice.
        assertEquals(Long.valueOf(1), service.getSumaryTurnover(account, location, "BL.0002", null, null, null, null, null, 0, NONE,
                0, 0, 0, from, to, null).getNumOfInvoice());
    }

    /**
     * fail throws an AssertionError, which is not an EJBException, so an accepted clause fails the
     * test. Otherwise the cause chain is walked to the first IllegalArgumentException; if there is
     * none, cause ends null and getMessage throws, which also fails the test.
     */
    private static void assertRefused(Runnable call) {
        try {
            call.run();
            fail("order clause accepted");
        } catch (EJBException e) {
            Throwable cause = e;
            while (cause != null && !(cause instanceof IllegalArgumentException)) {
                cause = cause.getCause();
            }
            assertEquals("Invalid order clause", cause.getMessage());
        }
    }

    @Test
    public void orderClauseThatIsNotAPlainOrderByListIsRefused() {
        // The sales and purchase exist, so a clause that was run instead of refused would show up
        // in the counts below.
        salesAndPurchase();
        // A statement separator with a second statement after it is refused.
        assertRefused(() -> service.searchInvoiceByCode(account, location, "3", null, null, null, null, null, null, null, null,
                null, null, null, null, null, null, null, null, null, from, to, false, false, " order by i.invoiceCode; delete from Invoice", 0, 10));
        // A subquery inside the order clause is refused.
        assertRefused(() -> service.searchInvoiceSimple(account, location, null, null, null, from, to,
                " order by (select max(i.amount) from Invoice i)", 0, 10));
        // The invoice search leaves such a clause out: the limit never reaches the query.
        assertEquals(2, sales(null, null, false, false, " order by i.invoice_code desc limit 1").size());
        // A clause that closes a bracket and adds "or (1 = 1" also leaves the result at the same
        // two rows.
        assertEquals(2, service.searchInvoiceWithState(account, location, "3", null, null, null, null, null, null, null, null,
                null, null, null, null, null, null, null, null, null, null, null, null, from, to, false, false,
                " order by i.invoiceCode desc) or (1 = 1", 0, 10).size());
        // Still two sales after the refused delete clause, so nothing was removed.
        assertEquals(2, service.countInvoice(account, location, "3", null, null, null, null, null, null, null, null, null, null,
                null, null, null, null, null, null, null, from, to, false, false));
    }

    @Test
    public void billingInvoicesCategoryTreeAndUnknownIds() {
        // This test adds a third sale on top of the shared two.
        salesAndPurchase();
        // A billing (status 4) sale counts only when billing is included.
        sale("BL.0003", anna, "2017-03-07 12:00", "mai", "0", "4", line(ink, "1", "25"));
        // Searches leave out status 4 unless billing is included: 2 sales without it and 3 with
        // it.
        assertEquals(2, sales(null, null, false, false, null).size());
        assertEquals(3, sales(null, null, false, true, null).size());
        // Turnover reports ignore the billing sale: the total stays 90 and the count stays 2.
        amount("90", service.getTotalTurnover(account, location, null, from, to));
        assertEquals(Long.valueOf(2), service.getSumaryTurnover(account, location, null, null, null, null, null, null, 0, NONE, 0,
                0, 0, from, to, null).getNumOfInvoice());

        // Binh's VIP is a child of Retail: the tree search finds both customers' sales.
        long retailId = retail.getCustomerCategoryId();
        // Without the tree flag, Retail matches only Anna's own category, and the billing BL.0003
        // is left out because billing is not included.
        assertEquals("BL.0001", codes(sales(null, retailId, false, false, " order by i.invoice_code")));
        assertEquals("BL.0001,BL.0002", codes(sales(null, retailId, true, false, " order by i.invoice_code")));
        // The tree search by Retail gives one group per customer, so 2 rows.
        assertEquals(2, service.getSumaryTurnover(account, location, null, null, null, null, retailId, NONE, from, to,
                " group by i.customerId", null, 0, 10).size());
        // Product category 0 means "without a category": none here.
        assertNull(service.getSumaryTurnoverDetail(account, location, null, null, null, null, 0, NONE, 0, NONE, null, null, 0,
                from, to, false, false, null).getNumOfInvoiceDetail());

        // Lookups that find nothing return null, except getDispStatus, which is expected to return
        // an empty string.
        assertNull(service.getInvoice(account, location, BigInteger.ONE));
        assertNull(service.getInvoiceByCode(account, location, "BL.9999"));
        assertEquals("", service.getDispStatus(account, location, BigInteger.ONE));
        // A summary with no matching invoice is null, not a summary of zeros.
        assertNull(service.searchInvoiceSummary(account, location, "3", "nobody", null, null, null, null, null, null, null, null,
                null, null, null, null, null, null, null, null, from, to, false, false));
        // A null start date gives an empty list rather than every invoice.
        assertTrue(service.getListInvoice(null, to).isEmpty());
        // Turnover for a user with no sales is null, not zero.
        assertNull(service.getTotalTurnover(account, location, "nobody", from, to));
        assertTrue(service.getCollectDebit(account, location, "TN.9999").isEmpty());
        // The billing sale is stored like any other, so the raw table holds three sales even
        // though the reports count two.
        assertEquals(3L, MiddleContainer.count("select count(*) from tbl_invoices where account_id = ? and invoice_type = '3'", account));
    }
}
