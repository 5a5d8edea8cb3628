package ez.store.middlebusiness.ejb.session.service;

import ez.store.middlebusiness.ejb.entity.NotificationInvoice;

import java.util.Date;
import java.util.List;

public interface INotificationInvoiceService extends IBaseMiddleService {

	void deleteNotification(Long locationId);

	void updateNotificationInvoiceStatus(Long notificationId, String status);

	NotificationInvoice addNotificationInvoice(NotificationInvoice notificationInvoice);

	/**
	 * Paged listing: startPosition is the first row offset and maxResult caps the page size;
	 * status and date range narrow the result.
	 */
	List<NotificationInvoice> getListNotificationInvoices(Long storeId,Long locationId,String status, Date fromDate,Date toDate,String sortOrder, int startPosition,int maxResult);
	
	/**
	 * Returns the count as a Long for the given store and location.
	 */
	Long countNotificationInvoiceMessage(Long storeId,Long locationId);
	
	Integer updateStatusListNotificationInvoice(Long storeId, Long locationId, String status);
}
