/*
 * Declares a single report query returning product import and export summary rows, filtered by
 * account, location, store, product, category, type, keyword and date range, and ordered by
 * orderClause.
 */
package ez.store.middlebusiness.ejb.session.manager;

import ez.store.middlebusiness.dto.ImportExportSummaryDTO;

import java.math.BigInteger;
import java.util.Date;
import java.util.List;

public interface IProductTransactionManager extends IBaseMiddleManager {
    // region import/export
    List<ImportExportSummaryDTO> getImportExportSummary(Long accountId, Long locationId, String keywordSearch, Long storeId, BigInteger productId, Long productCategoryId, String productType, Date fromDate, Date toDate, String orderClause);
}
