package ez.store.middlebusiness.ejb.session.service;

import ez.store.middlebusiness.ejb.entity.PosBalance;
import ez.store.middlebusiness.ejb.entity.PosBalanceLog;

import java.util.Date;
import java.util.List;

/**
 * POS cash sessions, keyed by account, location, user name and cash drawer.
 */
public interface IPosBalanceService extends IBaseMiddleService{

	/**
	 * The validate methods return an int status code that the start and finish calls are checked
	 * against.
	 */
	public int validateStartSession(Long accountId,Long locationId,String username, Long cashDrawerId);
	public int validateFinishSession(Long accountId,Long locationId,String username,Long cashDrawerId);
	
	/**
	 * Note the argument order: accountNo comes before locationId here, unlike the validate methods.
	 */
	public int startSession(Long accountId,String accountNo,Long locationId, String locationName,String username,String userFullname,Double amount,Long cashDrawerId);
	/**
	 * deleteBilling also deletes the user's invoices in status 4 at the location.
	 */
	public int finishSession(Long accountId,String accountNo,Long locationId, String locationName,String username,String userFullname,Double amount,Long cashDrawerId,boolean deleteBilling);
	
	public PosBalance getPosBalance(Long accountId,Long locationId,String username,Long cashDrawerId);
	public List<PosBalance> getListPosBalance(Long accountId,Long locationId);
	
	/**
	 * currentPage is a zero-based page index, not a row offset, and itemsPerPage is the page
	 * size.
	 */
	public List<PosBalanceLog> searchPosBalance(Long accountId,Long locationId,String keyword, String userName, Date fromDate,Date toDate,String orderClause,int currentPage,int itemsPerPage);
	public List<PosBalanceLog> summaryPosBalance(Long accountId,Long locationId,String keyword, String userName, Date fromDate,Date toDate,String groupByClause, String orderClause,int currentPage,int itemsPerPage);
	
	/**
	 * Deletes every session of the account at the location, without writing balance logs.
	 */
	public void finishAllSession(Long accountId, Long locationId);
	public int finishSession(Long accountId,Long locationId, PosBalance posBalance);

}
