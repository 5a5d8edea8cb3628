package ez.store.middlebusiness.ejb.session.service;

import ez.store.middlebusiness.dto.AccountSummaryDTO;

import java.util.Date;
import java.util.List;

/**
 * Account summaries over a start and end date range.
 */
public interface ISummaryService extends IBaseMiddleService {
	
	/**
	 * productBalance adds the product balance totals; customerLoan adds the customer loan total.
	 */
	AccountSummaryDTO getSummaryAccount(long accountId, Date fromDate,Date toDate,boolean productBalance,boolean customerLoan);	
	AccountSummaryDTO getSummaryAccount(long accountId, List<Long> listLocationIds, Date fromDate,Date toDate,boolean productBalance,boolean customerLoan);	
	
	/**
	 * The two list overloads differ in listLocationIds; the second summarizes only the ids in
	 * _listLocationId that are also in listLocationIds.
	 */
	List<AccountSummaryDTO> getSummaryLocations(long accountId, Date fromDate,Date toDate,boolean productBalance,List<Long> listLocationId, List<String> listLocationName);
	List<AccountSummaryDTO> getSummaryLocations(long accountId,List<Long> listLocationIds, Date fromDate,Date toDate,boolean productBalance,List<Long> _listLocationId, List<String> _listLocationName);
	
	AccountSummaryDTO getSummaryLocation(long accountId, long locationId, Date fromDate,Date toDate,boolean productBalance,boolean customerLoan);	
	/**
	 * Shorter overload with no productBalance or customerLoan flags.
	 */
	AccountSummaryDTO getSummaryLocation(long accountId, long locationId, Date fromDate,Date toDate);
}
