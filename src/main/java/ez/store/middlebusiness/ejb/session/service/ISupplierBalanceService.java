package ez.store.middlebusiness.ejb.session.service;

import ez.store.maintenance.ejb.entity.vo.ViewSupplier;
import ez.store.middlebusiness.dto.SupplierLoanSummaryDTO;
import ez.store.middlebusiness.ejb.entity.SupplierBalance;

import java.math.BigDecimal;
import java.util.List;

/**
 * Supplier balances per store.
 */
public interface ISupplierBalanceService extends IBaseMiddleService{
	
	public SupplierBalance getSupplierBalance(Long storeId,Long supplierId);
	public List<SupplierBalance> getListSupplierBalance(Long storeId,Long locationId);
	
	/**
	 * Bulk-loads the initial supplier balances and returns a long count.
	 */
	public long importInitialSupplierData(String username, List<ViewSupplier> suppliers);
	
	/**
	 * <p><b>getSummarySupplierBalance</b> : Summary supplier balance.</p>
	 */
	public List<SupplierBalance> getSummarySupplierBalance(final long storeId,final long userId,final long regionId,final String group,final String keyword,final int startPosition,final int maxResult);
	
	/**
	 * Returns per-supplier figures used for auditing.
	 */
	public List<SupplierLoanSummaryDTO> getAuditSupplierBalance(Long storeId);
	
	/**
	 * Parallel lists: each index pairs a supplier id with its amount, so both lists must be the
	 * same length and in the same order.
	 */
	public void auditSupplierBalance(Long storeId, List<Long> supplierIds, List<BigDecimal> amounts);
	
	
}
