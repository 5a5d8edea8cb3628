/*
 * Checks prepaid cards and loyalty points through the invoice service and the prepaid transaction
 * service, all under one account created once for the class. Top-ups are written as prepaid
 * invoices and card payments as prepaid transactions. The tests then read card balances directly,
 * filter the transaction list by type, reference, keyword, category, card and start day, and
 * compare a per-card balance summary from a given day. A loyalty program of one point per 100 is
 * stored, two sales earn and spend points, and the customer's point balance and transaction rows
 * are checked. Another test expects the search to reject an order clause that holds more than
 * field names.
 */
package ez.store.middlebusiness;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import ez.store.middlebusiness.dto.PrepaidBalanceSummaryDTO;
import ez.store.middlebusiness.ejb.entity.Customer;
import ez.store.middlebusiness.ejb.entity.CustomerPrepaidCard;
import ez.store.middlebusiness.ejb.entity.Invoice;
import ez.store.middlebusiness.ejb.entity.InvoiceDetail;
import ez.store.middlebusiness.ejb.entity.LoyaltyProgram;
import ez.store.middlebusiness.ejb.entity.PrepaidTransaction;
import ez.store.middlebusiness.ejb.entity.Product;
import ez.store.middlebusiness.ejb.entity.Store;
import ez.store.middlebusiness.ejb.session.service.IInvoiceService;
import ez.store.middlebusiness.ejb.session.service.ILoyaltyBalanceService;
import ez.store.middlebusiness.ejb.session.service.IPrepaidTransactionService;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import javax.ejb.EJBException;

import org.junit.Test;

/** Prepaid cards and loyalty points. */
public class PrepaidLoyaltyTest {

    /**
     * ACCOUNT and SHOP are static, so every test in the class shares them; SHOP follows the
     * account*10+1 rule, for example 421 for account 42.
     */
    private static final long ACCOUNT = TestData.newAccount();
    private static final long SHOP = ACCOUNT * 10 + 1;

    private final IPrepaidTransactionService service = MiddleContainer.service(IPrepaidTransactionService.class);
    private final IInvoiceService invoices = MiddleContainer.service(IInvoiceService.class);

    /**
     * Guards location() so the shared location is created once for the class, whichever test runs
     * first; synchronized keeps two callers from both creating it.
     */
    private static boolean located;

    private static synchronized void location() {
        if (!located) {
            TestData.location(ACCOUNT, SHOP, "Prepaid shop");
            located = true;
        }
    }

    /**
     * clear() zeroes every field, milliseconds included, before set, so equal days give equal
     * Dates at 10:00 and day(5) falls between day(1) and day(10).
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

    private static void assertAmount(String expected, BigDecimal actual) {
        assertEquals(0, dec(expected).compareTo(actual));
    }

    /**
     * Builds an invoice for the customer in which the whole amount is paid in cash, nothing is
     * lent and no points are earned or spent; callers add the fields their type needs.
     */
    private static Invoice invoice(String code, String type, Customer customer, Date date, String amount) {
        Invoice invoice = new Invoice();
        invoice.setInvoiceCode(code);
        invoice.setInvoiceType(type);
        invoice.setInvoiceName(code);
        invoice.setAccountId(ACCOUNT);
        invoice.setAccountNo(String.valueOf(ACCOUNT));
        invoice.setLocationId(SHOP);
        invoice.setLocationName("Prepaid shop");
        invoice.setCustomerId(customer.getCustomerId());
        invoice.setCustomerName(customer.getCustomerFullName());
        invoice.setCustomerCategoryId(customer.getCustomerCategoryId());
        invoice.setInvoiceDate(date);
        invoice.setInvoiceUser("cashier");
        invoice.setAmount(dec(amount));
        invoice.setCashAmount(dec(amount));
        invoice.setLoanAmount(BigDecimal.ZERO);
        invoice.setLoyaltyPoints(BigDecimal.ZERO);
        invoice.setPaymentByPoint(BigDecimal.ZERO);
        invoice.setDispStatus("1");
        invoice.setRegUser("cashier");
        invoice.setRegDttm(date);
        return invoice;
    }

    /**
     * The card starts with zero cash-in and zero balance, so its balance comes only from the calls
     * in the test; the object that persist returns is cast back and used from then on.
     */
    private static CustomerPrepaidCard card(long id) {
        CustomerPrepaidCard card = new CustomerPrepaidCard();
        card.setPrepaidCardId(id);
        card.setCashInAmount(BigDecimal.ZERO);
        card.setPrepaidBalanceAmount(BigDecimal.ZERO);
        card.setAccountId(ACCOUNT);
        card.setDispStatus("1");
        return (CustomerPrepaidCard) TestData.base().persist(card);
    }

    /** Tops the card up by amount, paid in cash by its holder. */
    private BigInteger topUp(String code, CustomerPrepaidCard card, Customer holder, Date date, String amount) {
        // Type "19" is the type these top-ups use; the card id and a code built from it tie the
        // invoice to the card.
        Invoice invoice = invoice(code, "19", holder, date, amount);
        invoice.setCardId(card.getPrepaidCardId());
        invoice.setCardCode("CARD" + card.getPrepaidCardId());
        invoice.setCardHolderName(holder.getCustomerFullName());
        // A positive id shows the top-up was stored; the caller keeps it to search for it later as
        // a reference transaction id.
        BigInteger id = invoices.addPrepaidInvoice(invoice);
        assertTrue(id.signum() > 0);
        return id;
    }

    /**
     * Reads the stored balance column directly rather than through the service.
     */
    private static BigDecimal cardBalance(CustomerPrepaidCard card) {
        return (BigDecimal) MiddleContainer.value("select prepaid_balance_amount from tbl_customer_prepaid_cards where prepaid_card_id = ?",
                card.getPrepaidCardId());
    }

    /**
     * Runs the search with most filters null and reduces each row to "code holder receive/issue",
     * so whole result lists compare as strings.
     */
    private List<String> search(List<String> types, Long refTransactionId, String keyword, Long categoryId, Long cardId, Date from,
            String orderClause) {
        List<String> rows = new ArrayList<>();
        for (PrepaidTransaction t : service.searchPrepaidTransaction(ACCOUNT, SHOP, types, refTransactionId, null, keyword, null,
                categoryId, null, cardId, from, null, categoryId != null, orderClause, 0, 0)) {
            // stripTrailingZeros then toPlainString turn 500.0000 into "500" and 0.0000 into "0"
            // without exponent notation, so a row reads like "NP Anna 500/0".
            rows.add(t.getTransactionCode() + " " + t.getCardHolderName() + " " + t.getReceiveAmount().stripTrailingZeros().toPlainString()
                    + "/" + t.getIssueAmount().stripTrailingZeros().toPlainString());
        }
        return rows;
    }

    @Test
    public void prepaidCardsListTheirTopUpsAndPaymentsAndSumTheirBalances() {
        location();
        // Anna is in the Members category and Binh in none, which the category filter below relies
        // on.
        long members = TestData.customerCategory(ACCOUNT, "Members").getCustomerCategoryId();
        Customer anna = TestData.customer(ACCOUNT, SHOP, "P1", "Anna", members);
        Customer binh = TestData.customer(ACCOUNT, SHOP, "P2", "Binh", null);
        // Card ids come from the account as account*100+1 and account*100+2.
        CustomerPrepaidCard annas = card(ACCOUNT * 100 + 1);
        CustomerPrepaidCard binhs = card(ACCOUNT * 100 + 2);

        // March 1 Anna tops up 500 and Binh 200; March 10 Anna pays 120 with her card
        BigInteger annaTopUp = topUp("NP.1", annas, anna, day(1), "500");
        topUp("NP.2", binhs, binh, day(1), "200");
        // A card payment is a prepaid transaction, not an invoice; it carries a sale code as
        // reference and Anna's category, so the category search finds it too.
        PrepaidTransaction payment = new PrepaidTransaction();
        payment.setCardId(annas.getPrepaidCardId());
        payment.setCardCode("CARD" + annas.getPrepaidCardId());
        payment.setCardHolderName("Anna");
        payment.setCustomerId(anna.getCustomerId());
        payment.setCustomerCategoryId(members);
        payment.setAmount(dec("120"));
        payment.setRefTransactionCode("BL.P1");
        payment.setTransactionDate(day(10));
        payment.setAccountId(ACCOUNT);
        payment.setLocationId(SHOP);
        assertTrue(invoices.addPrepaidTransaction(payment).signum() > 0);
        // Anna's card keeps 500 - 120 = 380; Binh's 200 is untouched.
        assertAmount("380", cardBalance(annas));
        assertAmount("200", cardBalance(binhs));

        // The order clause names a field of the t alias; ordered by id, rows come back in the
        // order they were written.
        String order = " order by t.prepaidTransactionId";
        // With no filter all three rows come back, the card filter keeps Anna's two, and type "19"
        // keeps the two top-ups.
        assertEquals(Arrays.asList("NP Anna 500/0", "NP Binh 200/0", "KP Anna 0/120"), search(null, null, null, null, null, null, order));
        assertEquals(Arrays.asList("NP Anna 500/0", "KP Anna 0/120"),
                search(null, null, null, null, annas.getPrepaidCardId(), null, order));
        assertEquals(Arrays.asList("NP Anna 500/0", "NP Binh 200/0"), search(Arrays.asList("19"), null, null, null, null, null, order));
        // Using the top-up's invoice id as reference id finds only that top-up; one row needs no
        // order clause.
        assertEquals(Arrays.asList("NP Anna 500/0"), search(null, annaTopUp.longValue(), null, null, null, null, null));
        // The keyword "Binh" matches only Binh's top-up.
        assertEquals(Arrays.asList("NP Binh 200/0"), search(null, null, "Binh", null, null, null, null));
        // The Members category matches Anna's top-up and her payment, not Binh's top-up.
        assertEquals(Arrays.asList("NP Anna 500/0", "KP Anna 0/120"), search(null, null, null, members, null, null, order));
        // Starting on day 5 drops both top-ups of day 1 and keeps the payment of day 10.
        assertEquals(Arrays.asList("KP Anna 0/120"), search(null, null, null, null, null, day(5), order));

        // from March 5: Anna had 500, paid 120 since and keeps 380; Binh keeps his 200
        List<PrepaidBalanceSummaryDTO> summary = service.getPrepaidBalanceSummary(ACCOUNT, SHOP, null, day(5), null);
        assertEquals(2, summary.size());
        PrepaidBalanceSummaryDTO a = summary.get(0);
        assertEquals(annas.getPrepaidCardId(), a.getCardId());
        assertEquals("Anna", a.getCardHolderName());
        assertAmount("500", a.getPrepaidBalanceAmountDn());
        assertAmount("0", a.getReceiveAmount());
        assertAmount("120", a.getIssueAmount());
        assertAmount("380", a.getPrepaidBalanceAmount());
        assertAmount("200", summary.get(1).getPrepaidBalanceAmount());
        // Filtering by Binh's card with no start day returns only his row.
        assertEquals(1, service.getPrepaidBalanceSummary(ACCOUNT, SHOP, binhs.getPrepaidCardId(), null, null).size());
    }

    @Test
    public void aSearchOrderedByAnythingButFieldNamesIsRefused() {
        // The order clause has a second statement after the field name. The service must throw,
        // and the EJB container hands the cause, whose message names "Invalid order clause", back
        // wrapped in an EJBException.
        try {
            service.searchPrepaidTransaction(ACCOUNT, SHOP, null, null, null, null, null, null, null, null, null, null, false,
                    " order by t.amount; delete from PrepaidTransaction", 0, 0);
            fail("an order clause with more than field names ran");
        } catch (EJBException e) {
            // String.valueOf(e.getCause()) is the assertion message, shown if the cause text
            // differs.
            assertTrue(String.valueOf(e.getCause()), e.getCause().getMessage().contains("Invalid order clause"));
        }
    }

    @Test
    public void salesEarnLoyaltyPointsAndPayingWithPointsSpendsThem() {
        location();
        // A sale needs a store and a product, which TestData creates under the shared account.
        Store store = TestData.store(ACCOUNT, SHOP, "Prepaid store", "1");
        Product cake = TestData.product(ACCOUNT, SHOP, "CAKE", "Cake", "100", "60", TestData.productCategory(ACCOUNT, "Bakery"),
                TestData.unit(ACCOUNT, "piece"));
        Customer chi = TestData.customer(ACCOUNT, SHOP, "P3", "Chi", null);
        // convertCash 100 with convertPoint 1 gives one point per 100 sold; exchangeCash and
        // exchangePoint are both 1.
        LoyaltyProgram program = new LoyaltyProgram();
        program.setAccountId(ACCOUNT);
        program.setConvertCash(dec("100"));
        program.setConvertPoint(BigDecimal.ONE);
        program.setExchangeCash(BigDecimal.ONE);
        program.setExchangePoint(BigDecimal.ONE);
        program.setObjectType("1");
        program.setDispStatus("1");
        TestData.base().persist(program);

        // a point per 100: 300 earns 3; 200 earns 2, of which 1 point pays part of it
        sellCakes(store, cake, chi, "CK.1", "3", "0");
        // CK.2 sells 200 and pays 1 of it with points.
        sellCakes(store, cake, chi, "CK.2", "2", "1");
        ILoyaltyBalanceService loyalty = MiddleContainer.service(ILoyaltyBalanceService.class);
        // The balance is 3 + 2 - 1 = 4, and each sale writes one loyalty transaction row, two in
        // all.
        assertAmount("4", loyalty.retrieveLoyaltyBalanceByCustomerId(ACCOUNT, chi.getCustomerId()).getLoyaltyPoint());
        assertEquals(2L, MiddleContainer.count("select count(*) from tbl_loyalty_transactions where customer_id = ?", chi.getCustomerId()));
        // A lookup under another account, or for customer id 1, returns null rather than a zero
        // balance.
        assertNull(loyalty.retrieveLoyaltyBalanceByCustomerId(ACCOUNT + 1000, chi.getCustomerId()));
        assertNull(loyalty.retrieveLoyaltyBalanceByCustomerId(ACCOUNT, BigInteger.ONE));
    }

    /**
     * Sells the given number of cakes as one invoice with one detail line. The amount is price
     * times pieces, 100 × 3 = 300 for CK.1, and points sets how much of it is paid by points.
     */
    private void sellCakes(Store store, Product cake, Customer customer, String code, String pieces, String points) {
        BigDecimal amount = cake.getPrice().multiply(dec(pieces));
        // The sale uses invoice type "3" and is dated now rather than on a fixed day.
        Invoice invoice = invoice(code, "3", customer, new Date(), amount.toPlainString());
        invoice.setStoreId(store.getStoreId());
        invoice.setPaymentByPoint(dec(points));
        InvoiceDetail detail = new InvoiceDetail();
        detail.setProductId(cake.getProductId());
        detail.setProductType("1");
        detail.setQuantity(dec(pieces));
        detail.setBaseQuantity(dec(pieces));
        detail.setPrice(cake.getPrice());
        detail.setAmount(amount);
        detail.setLocationId(SHOP);
        detail.setStoreId(store.getStoreId());
        detail.setAccountId(ACCOUNT);
        // addSellInvoice takes the header, its detail lines and null as third argument; a positive
        // id is required.
        assertTrue(invoices.addSellInvoice(invoice, Collections.singletonList(detail), null).signum() > 0);
    }
}
