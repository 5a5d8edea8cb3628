/*
 * Provides an import/export summary to remote clients as a stateless EJB by passing the caller's
 * filters straight to the transaction manager's method of the same name. It returns that manager's
 * list without change.
 */
package ez.store.middlebusiness.ejb.session.service.bean;

import ez.store.middlebusiness.dto.ImportExportSummaryDTO;
import ez.store.middlebusiness.ejb.session.manager.IProductTransactionManager;
import ez.store.middlebusiness.ejb.session.manager.bean.ProductTransactionManagerBean;
import ez.store.middlebusiness.ejb.session.service.IProductTransactionService;

import java.math.BigInteger;
import java.util.Date;
import java.util.List;

import javax.ejb.Remote;
import javax.ejb.Stateless;

/**
 * Keeps no fields, so any pooled instance can answer any call.
 */
@Stateless
@Remote(IProductTransactionService.class)
public class ProductTransactionServiceBean extends BaseMiddleServiceBean implements
        IProductTransactionService {
    
    /**
     * Looks up the manager afresh on each call through the inherited getManagerBean and casts it
     * to its interface.
     */
    private IProductTransactionManager getManager() {
        return (IProductTransactionManager) getManagerBean(ProductTransactionManagerBean.class);
    }

    /**
     * Every id here is a boxed Long or BigInteger and the dates are object references, so nulls
     * pass through to the manager unchecked, as does a fromDate later than toDate.
     */
    @Override
    public List<ImportExportSummaryDTO> getImportExportSummary(Long accountId,
                                                               Long locationId,
                                                               String keywordSearch,
                                                               Long storeId,
                                                               BigInteger productId,
                                                               Long productCategoryId,
                                                               String productType,
                                                               Date fromDate,
                                                               Date toDate,
                                                               String orderClause) {
        return getManager().getImportExportSummary(accountId, locationId, keywordSearch, storeId, productId, productCategoryId, productType,
                                            fromDate, toDate, orderClause);
    }
}
