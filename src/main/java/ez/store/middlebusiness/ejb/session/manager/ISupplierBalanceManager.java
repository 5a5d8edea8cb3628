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
    SupplierBalance getSupplierBalance(Long storeId, Long supplierId);

    List<SupplierBalance> getListSupplierBalance(Long storeId, Long locationId);

    /**
     * Imports the initial supplier data for the store code and returns a count as a long.
     */
    long importInitialSupplierData(String storeCode, List<ViewSupplier> importSuppliers);

    List<SupplierBalance> getSummarySupplierBalance(long id, long locationId, long customerId, String code, String name, int start, int limit);
    
    List<SupplierLoanSummaryDTO> getAuditSupplierBalance(Long storeId);

    /**
     * customerBalanceIds and balances are parallel lists, matched by index, so they must have the
     * same length.
     */
    void auditSupplierBalance(Long storeId, List<Long> customerBalanceIds, List<BigDecimal> balances);
}
