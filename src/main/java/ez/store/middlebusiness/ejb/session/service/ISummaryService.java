package ez.store.middlebusiness.ejb.session.service;

import ez.store.middlebusiness.dto.AccountSummaryDTO;

import java.util.Date;
import java.util.List;

/**
 * Account summaries over a start and end date range.
 */
public interface ISummaryService extends IBaseMiddleService {
	
	/**
	 * onlyLocationOfUser limits the summary to the user's locations; includeReceipt adds receipts.
	 */
	AccountSummaryDTO getSummaryAccount(long storeId, Date startDate,Date endDate,boolean includeReceipt,boolean onlyLocationOfUser);	
	AccountSummaryDTO getSummaryAccount(long storeId, List<Long> locationIds, Date startDate,Date endDate,boolean includeReceipt,boolean onlyLocationOfUser);	
	
	/**
	 * The two list overloads differ in argument order; in the second, the list after
	 * includeReceipt holds user ids, not location ids.
	 */
	List<AccountSummaryDTO> getSummaryLocations(long storeId, Date startDate,Date endDate,boolean includeReceipt,List<Long> locationIds, List<String> types);
	List<AccountSummaryDTO> getSummaryLocations(long storeId,List<Long> locationIds, Date startDate,Date endDate,boolean includeReceipt,List<Long> userIds, List<String> types);
	
	AccountSummaryDTO getSummaryLocation(long storeId, long locationId, Date startDate,Date endDate,boolean includeReceipt,boolean onlyLocationOfUser);	
	/**
	 * Shorter overload with no receipt or user-location flags.
	 */
	AccountSummaryDTO getSummaryLocation(long storeId, long locationId, Date startDate,Date endDate);
}
