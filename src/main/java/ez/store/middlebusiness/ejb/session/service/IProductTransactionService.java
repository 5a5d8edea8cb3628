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
    public List<ImportExportSummaryDTO> getImportExportSummary(Long storeId, Long locationId, String productCode, 
			Long categoryId,
			BigInteger productId, 
			Long brandId, String includeLinkedProduct, 
			Date fromDate, Date toDate, String group);
    
}
