/*
 * Remote entry point for point-of-sale cash sessions. It forwards validation, start, finish,
 * lookup and log queries to the POS balance manager, which is resolved by JNDI on each call. The
 * validate and session methods return the manager's int result without interpreting it. Most
 * session calls are keyed by account, location, username and cash drawer, while finishAllSession
 * takes only account and location.
 */
package ez.store.middlebusiness.ejb.session.service.bean;

import ez.store.middlebusiness.ejb.entity.PosBalance;
import ez.store.middlebusiness.ejb.entity.PosBalanceLog;
import ez.store.middlebusiness.ejb.session.manager.IPosBalanceManager;
import ez.store.middlebusiness.ejb.session.manager.bean.PosBalanceManagerBean;
import ez.store.middlebusiness.ejb.session.service.IPosBalanceService;

import java.util.Date;
import java.util.List;

import javax.ejb.Remote;
import javax.ejb.Stateless;

@Stateless
@Remote(value = IPosBalanceService.class)
public class PosBalanceServiceBean extends BaseMiddleServiceBean implements IPosBalanceService {
	
	private IPosBalanceManager getManager() {
		return (IPosBalanceManager) getManagerBean(PosBalanceManagerBean.class);
	}
	@Override
	public int validateFinishSession(Long accountId, Long locationId, String username, Long cashDrawerId) {
		return getManager().validateFinishSession(accountId, locationId, username, cashDrawerId);
	}
	@Override
	public int validateStartSession(Long accountId, Long locationId, String username, Long cashDrawerId) {
		return getManager().validateStartSession(accountId, locationId, username, cashDrawerId);
	}
	/**
	 * Two finishSession overloads: this one hands the manager a ready PosBalance entity, and the
	 * next passes separate fields plus a deleteBilling flag.
	 */
	@Override
	public int finishSession(Long accountId, Long locationId, PosBalance posBalance) {
		return getManager().finishSession(accountId, locationId, posBalance);
	}
	@Override
	public int finishSession(Long accountId, String accountNo, Long locationId, String locationName, String username,
			String userFullname, Double amount, Long cashDrawerId, boolean deleteBilling) {
		return getManager().finishSession(accountId, accountNo, locationId, locationName, username, userFullname, amount, cashDrawerId, deleteBilling);
	}
	@Override
	public int startSession(Long accountId, String accountNo, Long locationId, String locationName, String username,
			String userFullname, Double amount, Long cashDrawerId) {
		// amount is a boxed Double, so a null value reaches the manager unchanged; the int result
		// is passed back as returned.
		return getManager().startSession(accountId, accountNo, locationId, locationName, username, userFullname, amount, cashDrawerId);
	}
	
	@Override
	public PosBalance getPosBalance(Long accountId, Long locationId, String username, Long cashDrawerId) {
		// Uses the same four keys as the validate methods.
		return getManager().getPosBalance(accountId, locationId, username, cashDrawerId);
	}
	@Override
	public List<PosBalance> getListPosBalance(Long accountId, Long locationId) {
		return getManager().getListPosBalance(accountId, locationId);
	}
	@Override
	public List<PosBalanceLog> searchPosBalance(Long accountId, Long locationId, String keyword, String userName,
			Date fromDate, Date toDate, String orderClause, int currentPage, int itemsPerPage) {
		return getManager().searchPosBalance(accountId, locationId, keyword, userName, fromDate, toDate, orderClause, currentPage, itemsPerPage);
	}
	@Override
	public List<PosBalanceLog> summaryPosBalance(Long accountId, Long locationId, String keyword, String userName,
			Date fromDate, Date toDate, String groupByClause, String orderClause, int currentPage, int itemsPerPage) {
		// Like searchPosBalance with an added groupByClause placed before orderClause; both return
		// PosBalanceLog rows rather than PosBalance.
		return getManager().summaryPosBalance(accountId, locationId, keyword, userName, fromDate, toDate, groupByClause, orderClause, currentPage, itemsPerPage);
	}
	@Override
	public void finishAllSession(Long accountId, Long locationId) {
		getManager().finishAllSession(accountId, locationId);
	}
}
