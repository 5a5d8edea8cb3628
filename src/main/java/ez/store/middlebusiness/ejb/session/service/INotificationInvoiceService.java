package ez.store.middlebusiness.ejb.session.service;

import ez.store.middlebusiness.ejb.entity.NotificationInvoice;

import java.util.Date;
import java.util.List;

public interface INotificationInvoiceService extends IBaseMiddleService {

	void deleteNotification(Long notificationId);

	void updateNotificationInvoiceStatus(Long notificationId, String status);

	NotificationInvoice addNotificationInvoice(NotificationInvoice bean);

	/**
	 * Paged listing: pageNumber is the zero-based page index and pageSize caps the page size;
	 * dispStatus and date range narrow the result.
	 */
	List<NotificationInvoice> getListNotificationInvoices(Long accountId,Long locationId,String dispStatus, Date fromDate,Date toDate,String orderClause, int pageNumber,int pageSize);
	
	/**
	 * Returns the count as a Long for the given account and location.
	 */
	Long countNotificationInvoiceMessage(Long accountId,Long locationId);
	
	Integer updateStatusListNotificationInvoice(Long accountId, Long locationId, String status);
}
