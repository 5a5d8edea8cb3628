/*
 * Drives POS cash sessions through IPosBalanceService and checks their effects both through the
 * service and by reading tables directly. Each test takes a fresh account from TestData and
 * derives its location id as account times ten plus one, so account 42 works at location 421.
 * Sessions are keyed by account, location, user name and cash drawer. The tests start sessions,
 * check the validation codes, and finish sessions one at a time, by entity or all at once. They
 * then query the session logs and summaries. Helpers read single values, or write raw rows over
 * JDBC when the service offers no call to reach a state.
 */
package ez.store.middlebusiness;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import ez.store.middlebusiness.ejb.entity.PosBalance;
import ez.store.middlebusiness.ejb.entity.PosBalanceLog;
import ez.store.middlebusiness.ejb.session.service.IPosBalanceService;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.Date;
import java.util.List;

import org.junit.Test;

/** POS cash sessions through IPosBalanceService: start, validate, finish and the session reports. */
public class PosSessionTest {

    /**
     * JUnit creates a new instance for each test method, so the service proxy is looked up once
     * per test.
     */
    private final IPosBalanceService service = MiddleContainer.service(IPosBalanceService.class);

    /**
     * Casts the single value the query returns, so it fails with ClassCastException when the
     * column maps to another Java type.
     */
    private static BigDecimal decimal(String sql, Object... parameters) {
        return (BigDecimal) MiddleContainer.value(sql, parameters);
    }

    /**
     * Uses compareTo rather than equals so scale is ignored: the expected "100" matches a stored
     * 100.0000.
     */
    private static void assertAmount(String expected, BigDecimal actual) {
        assertEquals(0, new BigDecimal(expected).compareTo(actual));
    }

    /**
     * Writes rows the service has no call for over its own JDBC connection; try-with-resources
     * closes the statement and the connection even when the update fails.
     */
    private static void insert(String sql, Object... parameters) {
        try (java.sql.Connection connection = MiddleContainer.connect();
             java.sql.PreparedStatement statement = connection.prepareStatement(sql)) {
            // JDBC parameters are 1-based, so array slot 0 binds to the first placeholder.
            for (int i = 0; i < parameters.length; i++) {
                statement.setObject(i + 1, parameters[i]);
            }
            statement.executeUpdate();
        } catch (java.sql.SQLException e) {
            // The checked SQLException is rethrown unchecked, so a failing insert fails the test
            // without a throws clause.
            throw new IllegalStateException(e);
        }
    }

    @Test
    public void startValidateFinishAndReportSessions() {
        long account = TestData.newAccount();
        long location = account * 10 + 1;
        String accountNo = String.valueOf(account);

        // validateStartSession answers 0 to allow a start; a user with no open session on drawer 7
        // gets 0.
        assertEquals(0, service.validateStartSession(account, location, "anna", 7L));
        assertEquals(0, service.startSession(account, accountNo, location, "Shop one", "anna", "Anna A", 100.0, 7L));
        // Binh opens on cash drawer 0 with 50, so the account now has two open sessions worth 150
        // in total.
        assertEquals(0, service.startSession(account, accountNo, location, "Shop one", "binh", "Binh B", 50.0, 0L));
        // a second start for an open session is refused by the validation
        assertEquals(1, service.validateStartSession(account, location, "anna", 7L));

        PosBalance anna = service.getPosBalance(account, location, "anna", 7L);
        assertNotNull(anna.getPosBalanceId());
        assertAmount("100", anna.getPosBalance());
        assertEquals(2, service.getListPosBalance(account, location).size());
        // Anna's drawer 7 carries a drawer balance equal to her opening 100.
        assertAmount("100", decimal("select pos_balance from tbl_cash_drawer_balances where account_id = ? and cash_drawer_id = 7", account));
        // The opening amounts leave the account's cash: 100 + 50 = 150 puts cash_balance at -150
        // and both taking_over_amount and cash_out_amount at 150.
        assertAmount("-150", decimal("select cash_balance from tbl_cash_balances where account_id = ?", account));
        assertAmount("150", decimal("select taking_over_amount from tbl_cash_balances where account_id = ?", account));
        assertAmount("150", decimal("select cash_out_amount from tbl_cash_balances where account_id = ?", account));

        assertEquals(0, service.validateFinishSession(account, location, "anna", 7L));
        // Anna hands over 90; the final false is deleteBilling, so her bills are left alone.
        assertEquals(0, service.finishSession(account, accountNo, location, "Shop one", "anna", "Anna A", 90.0, 7L, false));
        // A finished session is gone from the open balances but leaves one log row tied to its
        // former pos_balance_id.
        assertNull(service.getPosBalance(account, location, "anna", 7L));
        assertEquals(1L, MiddleContainer.count("select count(*) from tbl_pos_balance_logs where account_id = ? and user_name = 'anna' and pos_balance_id = ?",
                account, anna.getPosBalanceId()));
        // The 90 handed over comes back into cash, -150 + 90 = -60, and taking over falls by the
        // same, 150 - 90 = 60.
        assertAmount("-60", decimal("select cash_balance from tbl_cash_balances where account_id = ?", account));
        assertAmount("60", decimal("select taking_over_amount from tbl_cash_balances where account_id = ?", account));

        PosBalance binh = service.getPosBalance(account, location, "binh", 0L);
        // The overload that takes the fetched entity is expected to return 1 here, unlike the 0 of
        // the long overload above; after it no session is open at the location.
        assertEquals(1, service.finishSession(account, location, binh));
        assertEquals(0, service.getListPosBalance(account, location).size());

        // "ann" is only part of Anna's user name and still finds her one log; the order clause is
        // passed as a query fragment with its own leading space.
        List<PosBalanceLog> logs = service.searchPosBalance(account, location, "ann", null, null, null, " order by fromDttm", 0, 10);
        assertEquals(1, logs.size());
        assertAmount("90", logs.get(0).getHandOverAmount());
        // Grouped by location, the logs fold into one row whose PosBalanceDn is Anna's opening 100
        // and whose hand-over is her 90.
        List<PosBalanceLog> summary = service.summaryPosBalance(account, location, null, null, null, null,
                " group by locationId, locationName", "", 0, 0);
        assertEquals(1, summary.size());
        assertAmount("100", summary.get(0).getPosBalanceDn());
        assertAmount("90", summary.get(0).getHandOverAmount());
        assertEquals(Long.valueOf(location), summary.get(0).getLocationId());
    }

    @Test
    public void finishClosesTheSessionOfItsCashDrawer() {
        long account = TestData.newAccount();
        long location = account * 10 + 1;
        String accountNo = String.valueOf(account);
        // Anna has two sessions at once, on drawers 7 and 8 with 30 and 40; since the drawer is
        // part of the key, getPosBalance tells them apart.
        service.startSession(account, accountNo, location, "Shop", "anna", "Anna A", 30.0, 7L);
        service.startSession(account, accountNo, location, "Shop", "anna", "Anna A", 40.0, 8L);

        // The finish must touch only drawer 8: drawer 7 still shows its opening 30 afterwards.
        assertEquals(0, service.finishSession(account, accountNo, location, "Shop", "anna", "Anna A", 40.0, 8L, false));
        assertNull(service.getPosBalance(account, location, "anna", 8L));
        assertAmount("30", service.getPosBalance(account, location, "anna", 7L).getPosBalance());
    }

    @Test
    public void finishValidationRefusesSharedTokensAndReportsPausedBills() {
        long account = TestData.newAccount();
        long location = account * 10 + 1;
        String accountNo = String.valueOf(account);

        // no open session: nothing to finish
        assertEquals(1, service.validateFinishSession(account, location, "chi", 0L));
        // Chi's open session is the starting point for the finish codes that follow.
        service.startSession(account, accountNo, location, "Shop", "chi", "Chi C", 20.0, 0L);

        // An invoice and a detail row for Chi with disp_status '4' are written directly, with
        // invoice id account*1000+1, for example 42001 for account 42. Validation then answers 2.
        insert("insert into tbl_invoices (invoice_id, account_id, location_id, invoice_user, invoice_type, disp_status) values (?, ?, ?, 'chi', '3', '4')",
                BigInteger.valueOf(account * 1000 + 1), account, location);
        insert("insert into tbl_invoice_details (invoice_id, account_id, location_id, invoice_user, disp_status) values (?, ?, ?, 'chi', '4')",
                BigInteger.valueOf(account * 1000 + 1), account, location);
        assertEquals(2, service.validateFinishSession(account, location, "chi", 0L));

        // Two token rows for the same user and location make validation answer 3, even though the
        // invoice rows that gave 2 are still present.
        insert("insert into tbl_pos_tokens (account_id, location_id, user_name) values (?, ?, 'chi')", account, location);
        insert("insert into tbl_pos_tokens (account_id, location_id, user_name) values (?, ?, 'chi')", account, location);
        assertEquals(3, service.validateFinishSession(account, location, "chi", 0L));

        // finishing with deleteBilling drops the paused bills of the user
        assertEquals(0, service.finishSession(account, accountNo, location, "Shop", "chi", "Chi C", 20.0, 0L, true));
        // After the finish with deleteBilling true, no row with disp_status '4' remains in either
        // invoice table, and exactly one log row records the session.
        assertEquals(0L, MiddleContainer.count("select count(*) from tbl_invoices where account_id = ? and disp_status = '4'", account));
        assertEquals(0L, MiddleContainer.count("select count(*) from tbl_invoice_details where account_id = ? and disp_status = '4'", account));
        assertEquals(1L, MiddleContainer.count("select count(*) from tbl_pos_balance_logs where account_id = ?", account));
    }

    @Test
    public void sessionKeepsAGivenIdAndFinishAllClosesEverySession() {
        long account = TestData.newAccount();
        long location = account * 10 + 1;
        String accountNo = String.valueOf(account);

        PosBalance given = new PosBalance();
        // The id account*1000+7 is chosen by the test so it can be looked for after the merge.
        given.setPosBalanceId(BigInteger.valueOf(account * 1000 + 7));
        given.setAccountId(account);
        given.setLocationId(location);
        given.setUserName("dung");
        given.setPosSessionStatus("1");
        given.setPosBalance(new BigDecimal("5"));
        // an id already set is kept (EntityIdGenerator); without one the database makes it
        service.merge(given);
        // Em's session gets its id from the normal start path, which the asserts below only
        // require to be non-null.
        service.startSession(account, accountNo, location, "Shop", "em", "Em E", 10.0, 0L);

        assertEquals(BigInteger.valueOf(account * 1000 + 7), service.getPosBalance(account, location, "dung", 0L).getPosBalanceId());
        assertNotNull(service.getPosBalance(account, location, "em", 0L).getPosBalanceId());
        assertEquals(2, service.getListPosBalance(account, location).size());

        // finishAllSession removes every open row of the account at this location, so the count in
        // tbl_pos_balances falls to 0.
        service.finishAllSession(account, location);
        assertEquals(0L, MiddleContainer.count("select count(*) from tbl_pos_balances where account_id = ?", account));
        // A search from the epoch to now finds no log rows, so the test expects closing all
        // sessions at once to write no logs.
        assertEquals(0, service.searchPosBalance(account, location, null, null, new Date(0), new Date(), "", 0, 0).size());
    }
}
