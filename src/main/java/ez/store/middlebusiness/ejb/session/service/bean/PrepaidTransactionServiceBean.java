/*
 * Remote entry point for prepaid transactions that forwards searches and balance summaries to the
 * prepaid manager and returns its results unchanged. The manager is looked up by JNDI on each
 * call. The generic persistence operations inherited from the base class go to the base manager
 * instead.
 */
package ez.store.middlebusiness.ejb.session.service.bean;

import ez.store.middlebusiness.dto.PrepaidBalanceSummaryDTO;
import ez.store.middlebusiness.ejb.entity.PrepaidTransaction;
import ez.store.middlebusiness.ejb.session.manager.IPrepaidTransactionManager;
import ez.store.middlebusiness.ejb.session.manager.bean.PrepaidTransactionManagerBean;
import ez.store.middlebusiness.ejb.session.service.IPrepaidTransactionService;

import java.math.BigInteger;
import java.util.Date;
import java.util.List;

import javax.ejb.Remote;
import javax.ejb.Stateless;

@Stateless
@Remote(value = IPrepaidTransactionService.class)
public class PrepaidTransactionServiceBean extends BaseMiddleServiceBean implements IPrepaidTransactionService {

	private IPrepaidTransactionManager getManager() {
		return (IPrepaidTransactionManager) getManagerBean(PrepaidTransactionManagerBean.class);
	}
	@Override
	public List<PrepaidTransaction> searchPrepaidTransaction(Long accountId, Long locationId,
			List<String> lstTransactionType, Long refTransactionId, String refTransactionCode, String keyword,
			BigInteger customerId, Long customerCategoryId, Long supplierId, Long cardId, Date fromDate, Date toDate,
			boolean customerCategorySearch, String orderClause, int currentPage, int itemsPerPage) {
		// Sixteen arguments pass positionally in declared order. Neighbouring Long ids and the two
		// Dates share types, so a swap would still compile but filter on the wrong field.
		return getManager().searchPrepaidTransaction(accountId, locationId, lstTransactionType, refTransactionId, refTransactionCode, keyword, customerId,
				customerCategoryId, supplierId, cardId, fromDate, toDate, customerCategorySearch, orderClause, currentPage, itemsPerPage);
	}
	@Override
	public List<PrepaidBalanceSummaryDTO> getPrepaidBalanceSummary(Long accountId, Long locationId, Long cardId,
			Date fromDate, Date toDate) {
		// No paging or ordering arguments are passed, only account, location, card and the date
		// range.
		return getManager().getPrepaidBalanceSummary(accountId, locationId, cardId, fromDate, toDate);
	}
	 
}
