/*
 * Serves supplier balance reads, a bulk import of initial supplier data, a paged summary and a
 * loan-balance audit over a stateless remote EJB. Each method forwards its arguments in order to
 * the matching method on the supplier balance manager and returns that result unchanged.
 */
package ez.store.middlebusiness.ejb.session.service.bean;

import ez.store.maintenance.ejb.entity.vo.ViewSupplier;
import ez.store.middlebusiness.dto.SupplierLoanSummaryDTO;
import ez.store.middlebusiness.ejb.entity.SupplierBalance;
import ez.store.middlebusiness.ejb.session.manager.ISupplierBalanceManager;
import ez.store.middlebusiness.ejb.session.manager.bean.SupplierBalanceManagerBean;
import ez.store.middlebusiness.ejb.session.service.ISupplierBalanceService;

import java.math.BigDecimal;
import java.util.List;

import javax.ejb.Remote;
import javax.ejb.Stateless;

@Stateless
@Remote(ISupplierBalanceService.class)
public class SupplierBalanceServiceBean extends BaseMiddleServiceBean implements
        ISupplierBalanceService {
    
    /**
     * Fetches the manager anew per call through the inherited getManagerBean; no reference is kept
     * between calls.
     */
    private ISupplierBalanceManager getManager() {
        return (ISupplierBalanceManager) getManagerBean(SupplierBalanceManagerBean.class);
    }

    @Override
    public SupplierBalance getSupplierBalance(Long supplierId, Long locationId) {
        return getManager().getSupplierBalance(supplierId, locationId);
    }

    @Override
    public List<SupplierBalance> getListSupplierBalance(Long accountId, Long locationId) {
        return getManager().getListSupplierBalance(accountId, locationId);
    }

    /**
     * Passes the user name and the supplier list through as given and returns the manager's long
     * unchanged.
     */
    @Override
    public long importInitialSupplierData(String userName, List<ViewSupplier> listSuppliers) {
        return getManager().importInitialSupplierData(userName, listSuppliers);
    }

    /**
     * Unlike the other methods, its ids are primitives, so none can be null.
     */
    @Override
    public List<SupplierBalance> getSummarySupplierBalance(long accountId, long locationId, long supplierId,
            String groupByClause, String orderClause, int currentPage, int itemsPerPage) {
        return getManager().getSummarySupplierBalance(accountId, locationId, supplierId, groupByClause, orderClause, currentPage, itemsPerPage);
    }

    @Override
    public List<SupplierLoanSummaryDTO> getAuditSupplierBalance(Long locationId) {
        return getManager().getAuditSupplierBalance(locationId);
    }

    /**
     * The supplier ids and loan amounts arrive as two parallel lists; this bean checks neither
     * their lengths nor null entries.
     */
    @Override
    public void auditSupplierBalance(Long locationId, List<Long> listSupplierId, List<BigDecimal> listLoanAmount) {
        getManager().auditSupplierBalance(locationId, listSupplierId, listLoanAmount);
    }

}
