package ez.store.middlebusiness.ejb.session.service;

import ez.store.middlebusiness.dto.ImportExportSummaryDTO;

import java.math.BigInteger;
import java.util.Date;
import java.util.List;

/**
 * Import and export totals over a date range.
 */
public interface IProductTransactionService extends IBaseMiddleService {
    
    /**
     * group sets how the totals are grouped. includeLinkedProduct is a String flag.
     */
    public List<ImportExportSummaryDTO> getImportExportSummary(Long accountId, Long locationId, String keywordSearch, 
			Long storeId,
			BigInteger productId, 
			Long productCategoryId, String productType, 
			Date fromDate, Date toDate, String orderClause);
    
}
