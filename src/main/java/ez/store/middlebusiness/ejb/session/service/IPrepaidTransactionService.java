package ez.store.middlebusiness.ejb.session.service;

import ez.store.middlebusiness.dto.PrepaidBalanceSummaryDTO;
import ez.store.middlebusiness.ejb.entity.PrepaidTransaction;

import java.math.BigInteger;
import java.util.Date;
import java.util.List;

/**
 * Search is limited to the listed transaction types and can include cancelled rows. Paged by
 * startPosition and maxResult.
 */
public interface IPrepaidTransactionService extends IBaseMiddleService {
    public List<PrepaidTransaction> searchPrepaidTransaction(final Long storeId, final Long locationId,
    		final List<String> transactionTypes,final Long customerId,final String customerCode,final String customerName,
    		final BigInteger productId,
    		final Long userId, 
    		final Long categoryId, final Long brandId,
    		final Date fromDate, final Date toDate, 
    		final boolean includeCancelled, final String sortOrder, int startPosition, int maxResult);
    
    /**
     * Balance summary per customer over the date range.
     */
    public List<PrepaidBalanceSummaryDTO> getPrepaidBalanceSummary(final Long storeId, final Long locationId, final Long customerId,Date fromDate,Date toDate);
}
