/*
 * Tests cash documents of IInvoiceService: debt receipts, supplier refunds, supplier payments,
 * prepaid top-ups and prepaid card spending. Each test first calls shop, which gives it a new
 * location with an open POS session for the cashier, a customer owing 100, a supplier owed 50 and
 * an empty prepaid card. The instance fields set by shop are read by every helper, so shop must
 * run before anything else in a test. The cash helper builds the document, amount edits it in
 * place for the update calls, and results are read back with SQL. Expected balances are cumulative
 * within a test, so the steps must keep their order.
 */
package ez.store.middlebusiness;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import ez.store.middlebusiness.ejb.entity.Customer;
import ez.store.middlebusiness.ejb.entity.CustomerBalance;
import ez.store.middlebusiness.ejb.entity.CustomerPrepaidCard;
import ez.store.middlebusiness.ejb.entity.Invoice;
import ez.store.middlebusiness.ejb.entity.PosBalance;
import ez.store.middlebusiness.ejb.entity.PrepaidTransaction;
import ez.store.middlebusiness.ejb.entity.Supplier;
import ez.store.middlebusiness.ejb.entity.SupplierBalance;
import ez.store.middlebusiness.ejb.session.service.IInvoiceService;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.util.Date;
import java.util.concurrent.atomic.AtomicLong;

import org.junit.Test;

/**
 * Cash documents of the invoice service: receipts, payments, prepaid top-ups and prepaid card
 * spending, with their cash transactions, POS session, customer and supplier balances and card.
 */
public class InvoiceReceiptTest {

    private static final long ACCOUNT = TestData.newAccount();
    /**
     * Static, so each call to shop takes the next location, ACCOUNT * 10 + 1, + 2 and so on,
     * across all test instances.
     */
    private static final AtomicLong NEXT_LOCATION = new AtomicLong(1);
    private static final String USER = "cashier";

    private final IInvoiceService service = MiddleContainer.service(IInvoiceService.class);

    private long location;
    private Customer customer;
    private Supplier supplier;
    private Long card;

    /** The shop: a session open for the cashier, a customer owing 100, a supplier owed 50, an empty card. */
    private void shop() {
        location = ACCOUNT * 10 + NEXT_LOCATION.getAndIncrement();
        TestData.location(ACCOUNT, location, "Cash shop");
        // The session parameter is written with plain JDBC, using the location as its id;
        // SQLException is rethrown unchecked so the test fails at once.
        try (Connection connection = MiddleContainer.connect();
             PreparedStatement statement = connection.prepareStatement(
                     "insert into tbl_system_params (param_id, param_name, param_value, account_id, location_id) values (?, 'SP_START_SESSION', '1', ?, ?)")) {
            statement.setLong(1, location);
            statement.setLong(2, ACCOUNT);
            statement.setLong(3, location);
            statement.executeUpdate();
        } catch (java.sql.SQLException e) {
            throw new IllegalStateException(e);
        }
        // The session starts at zero so the final cash-in and balance totals are just the sums of
        // this test's documents.
        PosBalance session = new PosBalance();
        session.setAccountId(ACCOUNT);
        session.setLocationId(location);
        session.setUserName(USER);
        session.setPosSessionStatus("1");
        session.setCashInAmount(BigDecimal.ZERO);
        session.setCashOutAmount(BigDecimal.ZERO);
        session.setPosBalance(BigDecimal.ZERO);
        TestData.base().persist(session);

        customer = TestData.customer(ACCOUNT, location, "C" + location, "Lan", null);
        CustomerBalance owes = new CustomerBalance();
        owes.setCustomerId(customer.getCustomerId());
        owes.setAccountId(ACCOUNT);
        owes.setLocationId(location);
        owes.setBalanceStatus("1");
        owes.setBalanceAmount(BigDecimal.ZERO);
        owes.setLoanAmount(new BigDecimal("100"));
        TestData.base().persist(owes);

        supplier = TestData.supplier(ACCOUNT, location, "Ink Co");
        SupplierBalance owed = new SupplierBalance();
        owed.setSupplierId(supplier.getSupplierId());
        owed.setAccountId(ACCOUNT);
        owed.setLocationId(location);
        owed.setBalanceStatus("1");
        owed.setBalanceAmount(BigDecimal.ZERO);
        owed.setLoanAmount(new BigDecimal("50"));
        TestData.base().persist(owed);

        CustomerPrepaidCard prepaid = new CustomerPrepaidCard();
        // The card id is the location, which makes it unique per test; the id is read back from
        // the persisted card.
        prepaid.setPrepaidCardId(location);
        prepaid.setAccountId(ACCOUNT);
        prepaid.setCashInAmount(BigDecimal.ZERO);
        prepaid.setPrepaidBalanceAmount(BigDecimal.ZERO);
        prepaid.setDispStatus("1");
        card = ((CustomerPrepaidCard) TestData.base().persist(prepaid)).getPrepaidCardId();
    }

    /**
     * Payments, type "11", put the value on the issue side and every other type on the receive
     * side; cash, pay and total amounts are all the same value.
     */
    private Invoice cash(String type, String code, String depositReason, String amount) {
        Date now = new Date();
        BigDecimal value = new BigDecimal(amount);
        Invoice invoice = new Invoice();
        invoice.setInvoiceType(type);
        invoice.setInvoiceCode(code);
        invoice.setDepositReason(depositReason);
        invoice.setAccountId(ACCOUNT);
        invoice.setAccountNo(String.valueOf(ACCOUNT));
        invoice.setLocationId(location);
        invoice.setAmount(value);
        invoice.setCashAmount(value);
        invoice.setPayAmount(value);
        invoice.setReceiveAmount("11".equals(type) ? BigDecimal.ZERO : value);
        invoice.setIssueAmount("11".equals(type) ? value : BigDecimal.ZERO);
        invoice.setInvoiceDate(now);
        invoice.setInvoiceUser(USER);
        invoice.setDispStatus("1");
        invoice.setRegUser(USER);
        invoice.setRegDttm(now);
        invoice.setUpdUser(USER);
        invoice.setUpdDttm(now);
        return invoice;
    }

    /**
     * Sets the id so the update finds the row, and keeps the same side: a payment built by cash
     * has receive 0, so its issue amount changes.
     */
    private static Invoice amount(Invoice invoice, BigInteger id, String amount) {
        invoice.setInvoiceId(id);
        BigDecimal value = new BigDecimal(amount);
        invoice.setAmount(value);
        invoice.setCashAmount(value);
        invoice.setPayAmount(value);
        if (invoice.getReceiveAmount().signum() != 0) {
            invoice.setReceiveAmount(value);
        } else {
            invoice.setIssueAmount(value);
        }
        return invoice;
    }

    /**
     * Compares by numeric value through toString, so a stored 60.0000 matches "60"; a null value
     * fails.
     */
    private static void assertAmount(String expected, Object actual) {
        assertTrue("expected " + expected + " but was " + actual,
                actual != null && new BigDecimal(expected).compareTo(new BigDecimal(actual.toString())) == 0);
    }

    private static Object cashOf(BigInteger invoiceId) {
        // Requires exactly one cash row for the document, then returns it as type and amount, for
        // example "18:40.0000".
        assertEquals(1L, MiddleContainer.count("select count(*) from tbl_cash_transactions where ref_transaction_id = ?", invoiceId));
        return MiddleContainer.value("select concat(transaction_type, ':', amount) from tbl_cash_transactions where ref_transaction_id = ?", invoiceId);
    }

    private Object customerLoan() {
        return MiddleContainer.value("select loan_amount from tbl_customer_balances where customer_id = ?", customer.getCustomerId());
    }

    private Object supplierLoan() {
        return MiddleContainer.value("select loan_amount from tbl_supplier_balances where supplier_id = ?", supplier.getSupplierId());
    }

    private Object cardBalance() {
        return MiddleContainer.value("select prepaid_balance_amount from tbl_customer_prepaid_cards where prepaid_card_id = ?", card);
    }

    // ---------------------------------------------------------------- receipts and payments

    @Test
    public void receiptsPaymentsAndPrepaidMoveCashAndBalances() {
        shop();

        // the customer pays 40 of the 100 owed, changed to 70
        Invoice debt = cash("10", "PT." + location + ".1", "2", "40");
        debt.setCustomerId(customer.getCustomerId());
        BigInteger debtId = service.addReceiptInvoice(debt);
        assertTrue(debtId.signum() > 0);
        assertEquals("18:40.0000", cashOf(debtId));
        assertAmount("60", customerLoan());
        // Reusing an existing code is refused with -1.
        assertEquals(BigInteger.valueOf(-1), service.addReceiptInvoice(cash("10", debt.getInvoiceCode(), "2", "1")));
        assertEquals(debtId, service.updateReceiptInvoice(amount(debt, debtId, "70")));
        assertEquals("18:70.0000", cashOf(debtId));
        assertAmount("30", customerLoan());

        // the supplier refunds 20 for returned goods, changed to 25; its row takes the given name
        Invoice refund = cash("10", "PT." + location + ".2", "5", "20");
        refund.setSupplierId(supplier.getSupplierId());
        BigInteger refundId = service.addReceiptInvoice(refund, "Refund for TH.7");
        assertEquals("38:20.0000", cashOf(refundId));
        assertEquals("Refund for TH.7", MiddleContainer.value("select transaction_name from tbl_cash_transactions where ref_transaction_id = ?", refundId));
        assertAmount("70", supplierLoan());
        assertEquals(refundId, service.updateReceiptInvoice(amount(refund, refundId, "25"), "Refund for TH.7"));
        assertEquals("38:25.0000", cashOf(refundId));
        assertAmount("75", supplierLoan());

        // 30 paid to the supplier, changed to 35
        Invoice pay = cash("11", "PC." + location + ".1", "2", "30");
        pay.setSupplierId(supplier.getSupplierId());
        BigInteger payId = service.addPaymentInvoice(pay);
        assertEquals("20:30.0000", cashOf(payId));
        assertAmount("45", supplierLoan());
        assertEquals(payId, service.updatePaymentInvoice(amount(pay, payId, "35")));
        assertAmount("35", MiddleContainer.value("select issue_amount from tbl_cash_transactions where ref_transaction_id = ?", payId));
        assertAmount("40", supplierLoan());

        // the card is topped up with 200, changed to 150, and 60 of it is spent
        Invoice topUp = cash("19", "NP." + location + ".1", null, "200");
        topUp.setCustomerId(customer.getCustomerId());
        topUp.setCardId(card);
        BigInteger topUpId = service.addPrepaidInvoice(topUp);
        assertAmount("200", cardBalance());
        assertEquals(topUpId, service.updatePrepaidInvoice(amount(topUp, topUpId, "150")));
        assertAmount("150", cardBalance());
        assertAmount("150", MiddleContainer.value("select cash_in_amount from tbl_customer_prepaid_cards where prepaid_card_id = ?", card));
        assertEquals(1L, MiddleContainer.count("select count(*) from tbl_prepaid_transactions where ref_transaction_id = ?", topUpId));
        PrepaidTransaction spend = new PrepaidTransaction();
        spend.setCardId(card);
        spend.setAccountId(ACCOUNT);
        spend.setLocationId(location);
        spend.setAmount(new BigDecimal("60"));
        spend.setTransactionDate(new Date());
        // Spending 60 is stored as an issue amount and leaves 150 - 60 = 90 on the card.
        BigInteger spendId = service.addPrepaidTransaction(spend);
        assertTrue(spendId.signum() > 0);
        assertAmount("60", MiddleContainer.value("select issue_amount from tbl_prepaid_transactions where prepaid_transaction_id = ?", spendId));
        assertAmount("90", cardBalance());

        // the cashier's session took in 70 + 25 + 150 and paid out 35
        assertAmount("245", MiddleContainer.value("select cash_in_amount from tbl_pos_balances where location_id = ?", location));
        assertAmount("210", MiddleContainer.value("select pos_balance from tbl_pos_balances where location_id = ?", location));
    }

    @Test
    public void walkInCustomersAndDocumentsWithoutACardLeaveBalancesAlone() {
        shop();
        // the shop's customer becomes the walk-in customer, whose debt receipts do not touch
        customer.setIsDefault("1");
        TestData.base().merge(customer);
        Invoice receipt = cash("10", "PT." + location + ".1", "1", "40");
        receipt.setCustomerId(customer.getCustomerId());
        BigInteger receiptId = service.addReceiptInvoice(receipt);
        assertEquals("10:40.0000", cashOf(receiptId));
        assertAmount("100", customerLoan());

        // a top-up without a card is cash only; spending without a card stores nothing
        BigInteger topUpId = service.addPrepaidInvoice(cash("19", "NP." + location + ".1", null, "50"));
        assertEquals("19:50.0000", cashOf(topUpId));
        assertEquals(0L, MiddleContainer.count("select count(*) from tbl_prepaid_transactions where ref_transaction_id = ?", topUpId));
        PrepaidTransaction spend = new PrepaidTransaction();
        spend.setAccountId(ACCOUNT);
        spend.setAmount(new BigDecimal("60"));
        // Spending without a card returns null, and the card balance stays 0.
        assertEquals(null, service.addPrepaidTransaction(spend));
        assertEquals(0L, MiddleContainer.count("select count(*) from tbl_prepaid_transactions where account_id = ? and card_id is null", ACCOUNT));
        assertAmount("0", cardBalance());
    }
}
