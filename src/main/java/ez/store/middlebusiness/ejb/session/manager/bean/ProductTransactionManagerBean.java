/*
 * Runs the import/export summary stored procedure for one account through the inherited
 * entityManager and turns each returned row into an ImportExportSummaryDTO. All filters, the sort
 * clause among them, go to the procedure as bound parameters. The Java side does no filtering of
 * its own beyond dropping incomplete rows, and it maps columns by position.
 */
package ez.store.middlebusiness.ejb.session.manager.bean;

import ez.store.middlebusiness.dto.ImportExportSummaryDTO;
import ez.store.middlebusiness.ejb.session.manager.IProductTransactionManager;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.ejb.Local;
import javax.ejb.Stateless;
import javax.persistence.Query;

@Stateless
@Local(IProductTransactionManager.class)
public class ProductTransactionManagerBean extends BaseMiddleManagerBean implements IProductTransactionManager {

	@Override
	public List<ImportExportSummaryDTO> getImportExportSummary(Long accountId, Long locationId, String keywordSearch, Long storeId, BigInteger productId, Long productCategoryId,
			String productType, Date fromDate, Date toDate, String orderClause) {
		// orderClause is passed as an ordinary bound value, not appended to the SQL text, and null
		// filters are bound as null.
		Query query = entityManager.createNativeQuery("call pro_ra002_import_export_summary(:accountId, :locationId, :keywordSearch, :storeId, :productId, :productCategoryId, :productType, :fromDate, :toDate, :orderClause)");
		query.setParameter("accountId", accountId);
		query.setParameter("locationId", locationId);
		query.setParameter("keywordSearch", keywordSearch);
		query.setParameter("storeId", storeId);
		query.setParameter("productId", productId);
		query.setParameter("productCategoryId", productCategoryId);
		query.setParameter("productType", productType);
		query.setParameter("fromDate", fromDate);
		query.setParameter("toDate", toDate);
		query.setParameter("orderClause", orderClause);

		// A null or empty result gives an empty list, never null.
		List list = query.getResultList();
		List<ImportExportSummaryDTO> listImportExport = new ArrayList<ImportExportSummaryDTO>();

		if (list == null || list.isEmpty()) {
			return listImportExport;
		}

		int n = list.size();
		Object[] arr = null;
		ImportExportSummaryDTO importExportDTO = null;
		for (int i = 0; i < n; i++) {
			arr = (Object[]) list.get(i);

			// Rows without a transaction id or a transaction type are skipped.
			if (arr[0] == null || arr[1] == null) {
				continue;
			}

			importExportDTO = new ImportExportSummaryDTO();
			// Positions 0 to 17 must follow the procedure's result order. Ids arrive as BigInteger
			// and are narrowed to long, except productId, which stays a BigInteger. Quantities,
			// balances and the price are read as BigDecimal.
			importExportDTO.setTransactionId(((BigInteger) arr[0]).longValue());
			importExportDTO.setTransactionType((String) arr[1]);
			importExportDTO.setTransactionName((String) arr[2]);
			importExportDTO.setLocationId(((BigInteger) arr[3]).longValue());
			importExportDTO.setLocationName((String) arr[4]);
			importExportDTO.setStoreId(((BigInteger) arr[5]).longValue());
			importExportDTO.setStoreName((String) arr[6]);
			importExportDTO.setProductId((BigInteger) arr[7]);
			importExportDTO.setProductCode((String) arr[8]);
			importExportDTO.setProductType((String) arr[9]);
			importExportDTO.setProductName((String) arr[10]);
			importExportDTO.setProductCategoryId(((BigInteger) arr[11]).longValue());
			importExportDTO.setCategoryName((String) arr[12]);
			importExportDTO.setProductBalanceDn((BigDecimal) arr[13]);
			importExportDTO.setReceiveQuantity((BigDecimal) arr[14]);
			importExportDTO.setIssueQuantity((BigDecimal) arr[15]);
			importExportDTO.setProductBalance((BigDecimal) arr[16]);
			importExportDTO.setWholesalePrice((BigDecimal) arr[17]);

			listImportExport.add(importExportDTO);
		}

		return listImportExport;
	}

}
