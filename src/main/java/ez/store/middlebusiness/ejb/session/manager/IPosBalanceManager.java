/*
 * Declares cash-drawer session operations for point-of-sale users: checking, starting and
 * finishing a session keyed by account, location, username and cash drawer, reading current
 * balances, and searching or summarising balance logs with paging.
 */
package ez.store.middlebusiness.ejb.session.manager;

import ez.store.middlebusiness.ejb.entity.PosBalance;
import ez.store.middlebusiness.ejb.entity.PosBalanceLog;

import java.util.Date;
import java.util.List;

public interface IPosBalanceManager extends IBaseMiddleManager {
    /**
     * Takes the same four keys that startSession and finishSession use, so a check can be run for
     * exactly the session the matching call would act on.
     */
    int validateStartSession(Long accountId, Long locationId, String username, Long cashDrawerId);

    int validateFinishSession(Long accountId, Long locationId, String username, Long cashDrawerId);

    int startSession(Long accountId, String accountNo, Long locationId, String locationName, String username, String userFullname, Double amount, Long cashDrawerId);

    /**
     * deleteBilling first deletes the user's invoices in status 4 at the location.
     */
    int finishSession(Long accountId, String accountNo, Long locationId, String locationName, String username, String userFullname, Double amount, Long cashDrawerId, boolean deleteBilling);

    PosBalance getPosBalance(Long accountId, Long locationId, String username, Long cashDrawerId);

    List<PosBalance> getListPosBalance(Long accountId, Long locationId);

    List<PosBalanceLog> searchPosBalance(Long accountId, Long locationId, String keyword, String userName, Date fromDate, Date toDate, String orderClause, int currentPage, int itemsPerPage);

    List<PosBalanceLog> summaryPosBalance(Long accountId, Long locationId, String keyword, String userName, Date fromDate, Date toDate, String groupByClause, String orderClause, int currentPage, int itemsPerPage);

    /**
     * Deletes all sessions of the account and location, without writing balance logs.
     */
    void finishAllSession(Long accountId, Long locationId);

    /**
     * This overload takes a PosBalance instead of the user, amount and drawer values.
     */
    int finishSession(Long accountId, Long locationId, PosBalance posBalance);
}
