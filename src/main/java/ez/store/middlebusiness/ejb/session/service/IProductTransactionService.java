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
     * orderClause is passed to the report procedure as is. productType is a String code.
     */
    public List<ImportExportSummaryDTO> getImportExportSummary(Long accountId, Long locationId, String keywordSearch, 
			Long storeId,
			BigInteger productId, 
			Long productCategoryId, String productType, 
			Date fromDate, Date toDate, String orderClause);
    
}
