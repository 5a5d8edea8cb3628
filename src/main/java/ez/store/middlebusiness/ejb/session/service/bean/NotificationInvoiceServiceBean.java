/*
 * Remote entry point for invoice notifications that forwards add, delete, list, count and status
 * updates to the notification manager and returns its results unchanged. The manager is found by
 * JNDI on each call, while generic persistence still goes to the base manager.
 */
package ez.store.middlebusiness.ejb.session.service.bean;

import ez.store.middlebusiness.ejb.entity.NotificationInvoice;
import ez.store.middlebusiness.ejb.session.manager.INotificationInvoiceManager;
import ez.store.middlebusiness.ejb.session.manager.bean.NotificationInvoiceManagerBean;
import ez.store.middlebusiness.ejb.session.service.INotificationInvoiceService;

import java.util.Date;
import java.util.List;

import javax.ejb.Remote;
import javax.ejb.Stateless;

@Stateless
@Remote(value = INotificationInvoiceService.class)
public class NotificationInvoiceServiceBean extends BaseMiddleServiceBean implements INotificationInvoiceService {
	/**
	 * A no-argument overload of the inherited getManagerBean(Class): the call inside passes a
	 * Class, so it resolves to the inherited lookup rather than recursing.
	 */
	private INotificationInvoiceManager getManagerBean() {
		return (INotificationInvoiceManager) getManagerBean(NotificationInvoiceManagerBean.class);
	}

	@Override
	public void deleteNotification(Long notificationId) {
		getManagerBean().deleteNotification(notificationId);
	}

	@Override
	public NotificationInvoice addNotificationInvoice(NotificationInvoice bean) {
		return getManagerBean().addNotificationInvoice(bean);
	}

	@Override
	public List<NotificationInvoice> getListNotificationInvoices(Long accountId, Long locationId, String dispStatus,
			Date fromDate, Date toDate, String orderClause, int pageNumber, int pageSize) {
		// pageNumber and pageSize are forwarded as given, along with the status, date range and
		// order clause filters.
		return getManagerBean().getListNotificationInvoices(accountId, locationId, dispStatus, fromDate, toDate,
				orderClause, pageNumber, pageSize);
	}

	@Override
	public void updateNotificationInvoiceStatus(Long notificationId, String status) {
		getManagerBean().updateNotificationInvoiceStatus(notificationId, status);
	}

	@Override
	public Long countNotificationInvoiceMessage(Long accountId, Long locationId) {
		return getManagerBean().countNotificationInvoiceMessage(accountId, locationId);
	}

	@Override
	public Integer updateStatusListNotificationInvoice(Long accountId, Long locationId, String status) {
		// Applies one status to the notifications of an account and location in a single manager
		// call and returns its Integer result.
		return getManagerBean().updateStatusListNotificationInvoice(accountId, locationId, status);
	}

}
