package ez.store.middlebusiness.ejb.session.manager;

import ez.store.middlebusiness.dto.PrepaidBalanceSummaryDTO;
import ez.store.middlebusiness.ejb.entity.PrepaidTransaction;

import java.math.BigInteger;
import java.util.Date;
import java.util.List;

/**
 * Manager contract for prepaid transactions and prepaid balance summaries.
 */
public interface IPrepaidTransactionManager extends IBaseMiddleManager {
    /**
     * type is a list, so several transaction types can be matched in one paged search.
     */
    List<PrepaidTransaction> searchPrepaidTransaction(Long storeId, Long locationId, List<String> type, Long customerId, String status, String code, BigInteger cashTransactionId, Long paymentId, Long cashbookId, Long productCategoryId, Date fromDate, Date toDate, boolean isDeleted, String keyword, int start, int limit);

    /**
     * Summarises prepaid balances for a customer between beginDate and endDate.
     */
    List<PrepaidBalanceSummaryDTO> getPrepaidBalanceSummary(Long storeId, Long locationId, Long customerId, Date beginDate, Date endDate);
}
