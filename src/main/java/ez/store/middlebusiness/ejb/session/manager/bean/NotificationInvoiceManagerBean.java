/*
 * Stores, lists, counts and updates invoice notifications for an account, optionally narrowed to
 * one location, on top of the inherited data access. Listing builds JPQL from whichever filters
 * are present and then binds parameters under the same conditions, so the two sets of checks must
 * stay in step or binding fails. Counting uses native SQL with table and column names, while the
 * other methods use entity and field names. Status changes and deletion are bulk statements, so
 * entities already managed in the persistence context do not reflect them.
 */
package ez.store.middlebusiness.ejb.session.manager.bean;

import ez.store.middlebusiness.ejb.entity.NotificationInvoice;
import ez.store.middlebusiness.ejb.session.manager.INotificationInvoiceManager;
import ez.utils.string.StringUtils;

import java.util.Date;
import java.util.List;

import javax.ejb.Local;
import javax.ejb.Stateless;
import javax.persistence.Query;
import javax.persistence.TypedQuery;

@Stateless
@Local(INotificationInvoiceManager.class)
public class NotificationInvoiceManagerBean extends BaseMiddleManagerBean implements INotificationInvoiceManager {

    public NotificationInvoiceManagerBean() {
    }

    /**
     * Deletes by id in one statement; if no row matches, nothing is deleted and no error is
     * raised.
     */
    public void deleteNotification(final Long notificationId) {
        String sql = "delete from NotificationInvoice where notificationId = :notificationId";
        Query query = entityManager.createQuery(sql);
        query.setParameter("notificationId", notificationId);
        query.executeUpdate();
    }

    /**
     * Returns the now-managed argument, or null if persist throws at once; errors that surface
     * later at flush or commit still reach the caller.
     */
    public NotificationInvoice addNotificationInvoice(final NotificationInvoice bean) {
        try {
            persist(bean);
            return bean;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * A null or non-positive locationId means all locations. dispStatus filters only when
     * StringUtils.isNull reports it as set. Either date can be null for an open range, and both
     * bounds are inclusive.
     */
    public List<NotificationInvoice> getListNotificationInvoices(final Long accountId, final Long locationId, final String dispStatus,
            final Date fromDate, final Date toDate, final String orderClause, final int pageNumber, final int pageSize) {
        String sql = "FROM NotificationInvoice WHERE accountId=:accountId";
        if (locationId != null && locationId > 0) {
            sql += "  AND locationId =:locationId";
        }
        if (!StringUtils.isNull(dispStatus)) {
            sql += " AND dispStatus=:dispStatus";
        }
        if (fromDate != null) {
            sql += " AND actionDate >=:fromDate";
        }
        if (toDate != null) {
            sql += " AND actionDate <=:toDate";
        }
        // A custom orderClause is appended with no separator, so it must start with a space, e.g.
        // " ORDER BY actionDate ASC"; without one, results come newest first.
        if (!StringUtils.isNull(orderClause)) {
            sql += orderClause;
        } else {
            sql += " ORDER BY actionDate DESC";
        }
        TypedQuery<NotificationInvoice> query = entityManager.createQuery(sql, NotificationInvoice.class);
        query.setParameter("accountId", accountId);
        // These checks repeat the ones used to build the text, because setParameter rejects a name
        // that the query does not contain.
        if (locationId != null && locationId > 0) {
            query.setParameter("locationId", locationId);
        }
        if (!StringUtils.isNull(dispStatus)) {
            query.setParameter("dispStatus", dispStatus);
        }
        if (fromDate != null) {
            query.setParameter("fromDate", fromDate);
        }
        if (toDate != null) {
            query.setParameter("toDate", toDate);
        }
        // pageNumber counts from zero, so page 2 with pageSize 20 skips 40 rows and returns up to
        // 20; a pageSize of zero or less returns every match.
        if (pageSize > 0) {
            query.setMaxResults(pageSize);
            query.setFirstResult(pageNumber * pageSize);
        }
        List<NotificationInvoice> list = query.getResultList();
        return list;
    }
    
    /**
     * Sets the display status of one notification; an unknown id updates nothing, and no error is
     * raised.
     */
    public void updateNotificationInvoiceStatus(Long notificationId, String status) {
        Query query = entityManager.createQuery("UPDATE NotificationInvoice SET dispStatus =:status where notificationId =:notificationId");
        query.setParameter("notificationId", notificationId);
        query.setParameter("status", status);
        query.executeUpdate();
    }

       /**
        * Native SQL, so it names the table and columns directly; only rows whose disp_status is
        * one of the three listed codes are counted, optionally for one location.
        */
       public Long countNotificationInvoiceMessage(final Long accountId, final Long locationId) {
        String sql = "SELECT COUNT(notification_id) FROM tbl_notification_invoices WHERE account_id =:accountId AND disp_status IN ('0', '1', '7')";
        if (locationId != null && locationId > 0) {
            sql += " AND location_id =:locationId";
        }
        Query query = entityManager.createNativeQuery(sql);
        if (locationId != null && locationId > 0) {
            query.setParameter("locationId", locationId);
        }
        query.setParameter("accountId", accountId);

        // The Java type of a native count depends on the driver, so it is read through its text
        // form instead of being cast.
        return Long.parseLong(query.getSingleResult().toString());
    }
           
           /**
            * Applies one status to all of an account's notifications, or to one location's when
            * locationId is positive, and returns how many rows changed.
            */
           public Integer updateStatusListNotificationInvoice(final Long accountId, final Long locationId, final String status) {
               String sql = "UPDATE NotificationInvoice SET dispStatus =:status where accountId =:accountId";
               if (locationId != null && locationId > 0) {
                   sql += " and locationId =:locationId";
               }
               Query query = entityManager.createQuery(sql);
               query.setParameter("accountId", accountId);
               if (locationId != null && locationId > 0) {
                   query.setParameter("locationId", locationId);
               }
               query.setParameter("status", status);
               return query.executeUpdate();
           }
    
}
