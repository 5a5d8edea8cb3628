package ez.store.middlebusiness.ejb.session.manager;

import ez.store.middlebusiness.ejb.entity.PosBalance;
import ez.store.middlebusiness.ejb.entity.PosBalanceLog;

import java.util.Date;
import java.util.List;

/**
 * Manager contract for POS cash sessions and their balance logs.
 */
public interface IPosBalanceManager extends IBaseMiddleManager {
    /**
     * The returned int is a status code for whether a session may be started;
     * validateFinishSession reports the same for finishing.
     */
    int validateStartSession(Long storeId, Long locationId, String posCode, Long userId);

    int validateFinishSession(Long storeId, Long locationId, String posCode, Long userId);

    int startSession(Long storeId, String posCode, Long locationId, String negoPath, String sessionCode, String note, Double amount, Long userId);

    /**
     * isAuto marks a finish that was not requested by the user.
     */
    int finishSession(Long storeId, String posCode, Long locationId, String negoPath, String sessionId, String note, Double amount, Long userId, boolean isAuto);

    PosBalance getPosBalance(Long storeId, Long locationId, String posCode, Long userId);

    List<PosBalance> getListPosBalance(Long storeId, Long locationId);

    List<PosBalanceLog> searchPosBalance(Long storeId, Long locationId, String posCode, String negoPath, Date startDate, Date endDate, String sessionCode, int start, int limit);

    List<PosBalanceLog> summaryPosBalance(Long storeId, Long locationId, String posCode, String negoPath, Date startDate, Date endDate, String sessionCode, String keyword, int start, int limit);

    /**
     * Finishes all sessions of the store and location.
     */
    void finishAllSession(Long storeId, Long locationId);

    int finishSession(Long storeId, Long locationId, PosBalance posBalance);
}
