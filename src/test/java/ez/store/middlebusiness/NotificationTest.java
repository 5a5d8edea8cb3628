/*
 * Exercises the invoice notification service inside the shared embedded container. Each test
 * stores its rows under a fresh account through the service, then checks them through the
 * service's list, count and update calls and through direct JDBC reads of
 * tbl_notification_invoices. The first test is one chain whose later asserts depend on the
 * statuses that earlier steps leave, so its steps cannot be reordered or split.
 */
package ez.store.middlebusiness;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import ez.store.middlebusiness.ejb.entity.NotificationInvoice;
import ez.store.middlebusiness.ejb.session.service.INotificationInvoiceService;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.Date;
import java.util.List;

import org.junit.Test;

/** Invoice notifications through INotificationInvoiceService. */
public class NotificationTest {

    /**
     * Looked up once per test instance; the first lookup in the run also loads the schema and
     * starts the container.
     */
    private final INotificationInvoiceService service = MiddleContainer.service(INotificationInvoiceService.class);

    private NotificationInvoice add(long account, long location, String code, long actionTime, String status) {
        NotificationInvoice notification = new NotificationInvoice();
        notification.setAccountId(account);
        notification.setAccountNo(String.valueOf(account));
        notification.setLocationId(location);
        // The invoice id is derived from the account and the code, so it varies with the code
        // within one account.
        notification.setInvoiceId(BigInteger.valueOf(account * 1000 + code.hashCode() % 100));
        notification.setInvoiceCode(code);
        notification.setInvoiceType("3");
        notification.setInvoiceAmount(new BigDecimal("120"));
        notification.setActionType("INSERT");
        notification.setActionDate(new Date(actionTime));
        notification.setActionUser("anna");
        notification.setDispStatus(status);
        // Returns whatever the service hands back; the second test shows this is null when the
        // same stored notification is added again.
        return service.addNotificationInvoice(notification);
    }

    /**
     * Reads the status straight from the table, so the checks see what the update calls committed
     * rather than the service's own view.
     */
    private static String status(Long id) {
        return (String) MiddleContainer.value("select disp_status from tbl_notification_invoices where notification_id = ?", id);
    }

    @Test
    public void addListCountUpdateAndDeleteNotifications() {
        long account = TestData.newAccount();
        // Location ids are account × 10 + n, so account 42 gives locations 421 and 422.
        long first = account * 10 + 1;
        long second = account * 10 + 2;
        // One day in milliseconds (86,400,000); the three action dates are base, base + 1 day and
        // base + 2 days.
        long day = 24L * 3600 * 1000;
        long base = 1_600_000_000_000L;
        NotificationInvoice oldest = add(account, first, "HD01", base, "0");
        NotificationInvoice middle = add(account, first, "HD02", base + day, "1");
        NotificationInvoice newest = add(account, second, "HD03", base + 2 * day, "7");
        assertNotNull(oldest.getNotificationId());
        assertEquals(3L, MiddleContainer.count("select count(*) from tbl_notification_invoices where account_id = ?", account));

        // default order: newest action first
        List<NotificationInvoice> all = service.getListNotificationInvoices(account, 0L, null, null, null, null, 0, 0);
        assertEquals(3, all.size());
        assertEquals("HD03", all.get(0).getInvoiceCode());
        assertEquals("HD01", all.get(2).getInvoiceCode());
        // location, status, date range, caller's order and paging
        assertEquals(2, service.getListNotificationInvoices(account, first, null, null, null, null, 0, 0).size());
        assertEquals("HD02", service.getListNotificationInvoices(account, 0L, "1", null, null, null, 0, 0).get(0).getInvoiceCode());
        // The range starts half a day after base, so it drops HD01 and keeps HD02 and HD03;
        // ascending order with page 0 of size 1 leaves HD02.
        List<NotificationInvoice> range = service.getListNotificationInvoices(account, 0L, null,
                new Date(base + day / 2), new Date(base + 3 * day), " ORDER BY actionDate ASC", 0, 1);
        assertEquals(1, range.size());
        assertEquals("HD02", range.get(0).getInvoiceCode());
        // With the codes sorted HD01, HD02, HD03, page 1 of size 2 starts at the third row, HD03.
        assertEquals("HD03", service.getListNotificationInvoices(account, 0L, null, null, null, " ORDER BY invoiceCode", 1, 2).get(0).getInvoiceCode());

        // Location 0 counts across both locations: all three rows, whose statuses are 0, 1 and 7.
        assertEquals(Long.valueOf(3), service.countNotificationInvoiceMessage(account, 0L));
        assertEquals(Long.valueOf(1), service.countNotificationInvoiceMessage(account, second));

        // Moving the oldest row to status 2 takes it out of the count, which falls from 3 to 2.
        service.updateNotificationInvoiceStatus(oldest.getNotificationId(), "2");
        assertEquals("2", status(oldest.getNotificationId()));
        assertEquals(Long.valueOf(2), service.countNotificationInvoiceMessage(account, 0L));

        // Restricted to the first location, two rows change to status 3, and the newest row at the
        // second location keeps status 7.
        assertEquals(Integer.valueOf(2), service.updateStatusListNotificationInvoice(account, first, "3"));
        assertEquals("3", status(middle.getNotificationId()));
        assertEquals("7", status(newest.getNotificationId()));
        // Both 0 and null mean every location; the second call still reports 3 even though each
        // row already has status 2.
        assertEquals(Integer.valueOf(3), service.updateStatusListNotificationInvoice(account, 0L, "2"));
        assertEquals(Integer.valueOf(3), service.updateStatusListNotificationInvoice(account, null, "2"));
        assertEquals(Long.valueOf(0), service.countNotificationInvoiceMessage(account, 0L));

        service.deleteNotification(middle.getNotificationId());
        assertEquals(2L, MiddleContainer.count("select count(*) from tbl_notification_invoices where account_id = ?", account));
        assertEquals(2, service.getListNotificationInvoices(account, 0L, "2", null, null, null, 0, 0).size());
    }

    @Test
    public void addingAStoredNotificationAgainGivesNullAndNoRow() {
        long account = TestData.newAccount();
        NotificationInvoice stored = add(account, account * 10 + 1, "HD09", 1_600_000_000_000L, "0");
        // Adding the object returned by the earlier add gives null, and the JDBC count shows that
        // no second row was written.
        assertNull(service.addNotificationInvoice(stored));
        assertEquals(1L, MiddleContainer.count("select count(*) from tbl_notification_invoices where account_id = ?", account));
    }
}
