package ez.store.middlebusiness.ejb.session.service;

import ez.store.middlebusiness.ejb.entity.PosBalance;
import ez.store.middlebusiness.ejb.entity.PosBalanceLog;

import java.util.Date;
import java.util.List;

/**
 * POS cash sessions, keyed by store, location, POS code and user.
 */
public interface IPosBalanceService extends IBaseMiddleService{

	/**
	 * The validate methods return an int status code that the start and finish calls are checked
	 * against.
	 */
	public int validateStartSession(Long storeId,Long locationId,String posCode, Long userId);
	public int validateFinishSession(Long storeId,Long locationId,String posCode,Long userId);
	
	/**
	 * Note the argument order: posCode comes before locationId here, unlike the validate methods.
	 */
	public int startSession(Long storeId,String posCode,Long locationId, String note,String locationName,String userName,Double initialBalance,Long userId);
	/**
	 * The version20 flag selects between finish-session behaviours.
	 */
	public int finishSession(Long storeId,String posCode,Long locationId, String note,String locationName,String userName,Double finalBalance,Long userId,boolean version20);
	
	public PosBalance getPosBalance(Long storeId,Long locationId,String posCode,Long userId);
	public List<PosBalance> getListPosBalance(Long storeId,Long locationId);
	
	/**
	 * The offset parameter is spelled startPostion; it is the first row, and maxResult is the page
	 * size.
	 */
	public List<PosBalanceLog> searchPosBalance(Long storeId,Long categoryId,String group, String userName, Date fromDate,Date toDate,String posCode,int startPostion,int maxResult);
	public List<PosBalanceLog> summaryPosBalance(Long storeId,Long categoryId,String group, String userName, Date fromDate,Date toDate,String posCode, String groupBy,int startPostion,int maxResult);
	
	/**
	 * Closes every open session at the location.
	 */
	public void finishAllSession(Long storeId, Long locationId);
	public int finishSession(Long storeId,Long locationId, PosBalance pos);

}
