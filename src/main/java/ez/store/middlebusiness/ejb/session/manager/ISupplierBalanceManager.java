package ez.store.middlebusiness.ejb.session.manager;

import ez.store.maintenance.ejb.entity.vo.ViewSupplier;
import ez.store.middlebusiness.dto.SupplierLoanSummaryDTO;
import ez.store.middlebusiness.ejb.entity.SupplierBalance;

import java.math.BigDecimal;
import java.util.List;

/**
 * Manager contract for supplier balances, initial imports and audits.
 */
public interface ISupplierBalanceManager extends IBaseMiddleManager {
    SupplierBalance getSupplierBalance(Long supplierId, Long locationId);

    List<SupplierBalance> getListSupplierBalance(Long accountId, Long locationId);

    /**
     * Imports the initial supplier data as userName; the returned long is always 0.
     */
    long importInitialSupplierData(String userName, List<ViewSupplier> listSuppliers);

    List<SupplierBalance> getSummarySupplierBalance(long accountId, long locationId, long supplierId, String groupByClause, String orderClause, int currentPage, int itemsPerPage);
    
    List<SupplierLoanSummaryDTO> getAuditSupplierBalance(Long locationId);

    /**
     * listSupplierId and listLoanAmount are parallel lists, matched by index, so they must have the
     * same length.
     */
    void auditSupplierBalance(Long locationId, List<Long> listSupplierId, List<BigDecimal> listLoanAmount);
}
