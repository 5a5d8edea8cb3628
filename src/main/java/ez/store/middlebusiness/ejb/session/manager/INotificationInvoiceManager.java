package ez.store.middlebusiness.ejb.session.manager;

import ez.store.middlebusiness.ejb.entity.NotificationInvoice;

import java.util.Date;
import java.util.List;

/**
 * Manager contract for invoice notifications, read and updated per store and location.
 */
public interface INotificationInvoiceManager extends IBaseMiddleManager {
    void updateNotificationInvoiceStatus(Long notificationId, String status);

    void deleteNotification(Long notificationId);

    NotificationInvoice addNotificationInvoice(NotificationInvoice notificationInvoice);

    Long countNotificationInvoiceMessage(Long storeId, Long locationId);

    /**
     * Paged listing filtered by type, date range and keyword; start is the first row and limit the
     * page size.
     */
    List<NotificationInvoice> getListNotificationInvoices(Long storeId, Long locationId, String type, Date fromDate, Date toDate, String keyword, int start, int limit);

    Integer updateStatusListNotificationInvoice(Long storeId, Long locationId, String status);
}
