package ez.store.middlebusiness.ejb.session.manager;

import ez.store.middlebusiness.ejb.entity.NotificationInvoice;

import java.util.Date;
import java.util.List;

/**
 * Manager contract for invoice notifications, read and updated per account and location.
 */
public interface INotificationInvoiceManager extends IBaseMiddleManager {
    void updateNotificationInvoiceStatus(Long notificationId, String status);

    void deleteNotification(Long notificationId);

    NotificationInvoice addNotificationInvoice(NotificationInvoice bean);

    Long countNotificationInvoiceMessage(Long accountId, Long locationId);

    /**
     * Paged listing filtered by dispStatus and date range; pageNumber is the page index and pageSize
     * the page size.
     */
    List<NotificationInvoice> getListNotificationInvoices(Long accountId, Long locationId, String dispStatus, Date fromDate, Date toDate, String orderClause, int pageNumber, int pageSize);

    Integer updateStatusListNotificationInvoice(Long accountId, Long locationId, String status);
}
