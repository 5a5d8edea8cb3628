/*
 * Declares supplier balance operations: lookups for one supplier or for a whole location, an
 * initial bulk import from ViewSupplier entries, a grouped and paged summary, and an audit pair.
 * In that pair, getAuditSupplierBalance returns SupplierLoanSummaryDTO rows for a location, and
 * auditSupplierBalance takes supplier ids and loan amounts for the same location.
 */
package ez.store.middlebusiness.ejb.session.service;

import ez.store.maintenance.ejb.entity.vo.ViewSupplier;
import ez.store.middlebusiness.dto.SupplierLoanSummaryDTO;
import ez.store.middlebusiness.ejb.entity.SupplierBalance;

import java.math.BigDecimal;
import java.util.List;

/**
 * Supplier balances per location.
 */
public interface ISupplierBalanceService extends IBaseMiddleService{
	
	/**
	 * Looks up a balance by supplier and location only, with no account id.
	 */
	public SupplierBalance getSupplierBalance(Long supplierId,Long locationId);
	/**
	 * Returns all supplier balances for one account and location.
	 */
	public List<SupplierBalance> getListSupplierBalance(Long accountId,Long locationId);
	
	/**
	 * Bulk-loads the initial suppliers and balances; the returned long is always 0.
	 */
	public long importInitialSupplierData(String userName, List<ViewSupplier> listSuppliers);
	
	/**
	 * <p><b>getSummarySupplierBalance</b> : Summary supplier balance.</p>
	 */
	public List<SupplierBalance> getSummarySupplierBalance(final long accountId,final long locationId,final long supplierId,final String groupByClause,final String orderClause,final int currentPage,final int itemsPerPage);
	
	public List<SupplierLoanSummaryDTO> getAuditSupplierBalance(Long locationId);
	
	/**
	 * Supplier ids and loan amounts come as two separate lists, so each amount must line up by
	 * index with its supplier.
	 */
	public void auditSupplierBalance(Long locationId, List<Long> listSupplierId, List<BigDecimal> listLoanAmount);
	
	
}
