package ez.store.middlebusiness.ejb.session.service;

import ez.store.middlebusiness.dto.PrepaidBalanceSummaryDTO;
import ez.store.middlebusiness.ejb.entity.PrepaidTransaction;

import java.math.BigInteger;
import java.util.Date;
import java.util.List;

/**
 * Search is limited to the listed transaction types; customerCategorySearch also matches
 * sub-categories. Paged by currentPage (a zero-based page index) and itemsPerPage.
 */
public interface IPrepaidTransactionService extends IBaseMiddleService {
    public List<PrepaidTransaction> searchPrepaidTransaction(final Long accountId, final Long locationId,
    		final List<String> lstTransactionType,final Long refTransactionId,final String refTransactionCode,final String keyword,
    		final BigInteger customerId,
    		final Long customerCategoryId, 
    		final Long supplierId, final Long cardId,
    		final Date fromDate, final Date toDate, 
    		final boolean customerCategorySearch, final String orderClause, int currentPage, int itemsPerPage);
    
    /**
     * Balance summary per card over the date range.
     */
    public List<PrepaidBalanceSummaryDTO> getPrepaidBalanceSummary(final Long accountId, final Long locationId, final Long cardId,Date fromDate,Date toDate);
}
