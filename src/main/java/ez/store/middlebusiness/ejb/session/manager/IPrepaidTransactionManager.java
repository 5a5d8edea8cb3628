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
     * lstTransactionType is a list, so several transaction types can be matched in one paged search.
     */
    List<PrepaidTransaction> searchPrepaidTransaction(Long accountId, Long locationId, List<String> lstTransactionType, Long refTransactionId, String refTransactionCode, String keyword, BigInteger customerId, Long customerCategoryId, Long supplierId, Long cardId, Date fromDate, Date toDate, boolean customerCategorySearch, String orderClause, int currentPage, int itemsPerPage);

    /**
     * Summarises prepaid balances per card between fromDate and toDate.
     */
    List<PrepaidBalanceSummaryDTO> getPrepaidBalanceSummary(Long accountId, Long locationId, Long cardId, Date fromDate, Date toDate);
}
