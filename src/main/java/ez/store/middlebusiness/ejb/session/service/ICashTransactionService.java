package ez.store.middlebusiness.ejb.session.service;

import ez.store.middlebusiness.dto.CustomerLoanSummaryDTO;
import ez.store.middlebusiness.dto.SupplierLoanSummaryDTO;
import ez.store.middlebusiness.ejb.entity.CashTransaction;

import java.math.BigInteger;
import java.util.Date;
import java.util.List;

/**
 * Search methods take a zero-or-more filter list per type field and return one page, chosen by
 * currentPage (a zero-based page index) and itemsPerPage.
 */
public interface ICashTransactionService extends IBaseMiddleService {
	/**
	 * Summarises cash transactions matching the given filters, one page at a
	 * time.
	 * 
	 * @param accountId
	 * @param locationId
	 * @param lstTransactionType
	 * @param lstGroupCode
	 * @param lstCashType
	 * @param lstPaymentType
	 * @param refTransactionId
	 * @param refTransactionCode
	 * @param keyword
	 * @param customerId
	 * @param customerCategoryId
	 * @param supplierId
	 * @param cardId
	 * @param fromDate
	 * @param toDate
	 * @param customerCategorySearch
	 * @param groupClause
	 * @param orderClause
	 * @param currentPage
	 * @param itemsPerPage
	 * @return the summed rows as cash transactions
	 */

	public List<CashTransaction> summaryCashTransaction(Long accountId,
			Long locationId, List<String> lstTransactionType, List<String> lstGroupCode,
			List<String> lstCashType, List<String> lstPaymentType,
			Long refTransactionId, String refTransactionCode, String keyword,
			BigInteger customerId, Long customerCategoryId, Long supplierId,
			Long cardId, Date fromDate, Date toDate,
			boolean customerCategorySearch, String groupClause, String orderClause,
			int currentPage, int itemsPerPage);
	
	/**
	 * Searches cash transactions matching the given filters, one page at a
	 * time.
	 * 
	 * @param accountId
	 * @param locationId
	 * @param lstTransactionType
	 * @param lstGroupCode
	 * @param lstCashType
	 * @param lstPaymentType
	 * @param refTransactionId
	 * @param refTransactionCode
	 * @param keyword
	 * @param customerId
	 * @param customerCategoryId
	 * @param supplierId
	 * @param cardId
	 * @param fromDate
	 * @param toDate
	 * @param customerCategorySearch
	 * @param orderClause
	 * @param currentPage
	 * @param itemsPerPage
	 * @return the matching cash transactions
	 */
	public List<CashTransaction> searchCashTransaction(Long accountId,
			Long locationId, List<String> lstTransactionType, List<String> lstGroupCode,
			List<String> lstCashType, List<String> lstPaymentType, Long refTransactionId,
			String refTransactionCode, String keyword, BigInteger customerId,
			Long customerCategoryId, Long supplierId, Long cardId,
			Date fromDate, Date toDate, boolean customerCategorySearch,
			String orderClause, int currentPage, int itemsPerPage);

	/**
	 * Searches customer cash transactions matching the given filters, one
	 * page at a time.
	 * 
	 * @param accountId
	 * @param locationId
	 * @param lstTransactionType
	 * @param lstGroupCode
	 * @param lstCashType
	 * @param lstPaymentType
	 * @param refTransactionId
	 * @param refTransactionCode
	 * @param keyword
	 * @param customerId
	 * @param customerCategoryId
	 * @param cardId
	 * @param fromDate
	 * @param toDate
	 * @param customerCategorySearch
	 * @param orderClause
	 * @param currentPage
	 * @param itemsPerPage
	 * @return the matching cash transactions
	 */
	List<CashTransaction> searchCustomerCashTransaction(Long accountId,
			Long locationId, List<String> lstTransactionType, List<String> lstGroupCode,
			List<String> lstCashType, List<String> lstPaymentType, Long refTransactionId,
			String refTransactionCode, String keyword, BigInteger customerId, Long customerCategoryId,
			Long cardId, Date fromDate, Date toDate,
			boolean customerCategorySearch, String orderClause, int currentPage, int itemsPerPage);

	/**
	 * Filters one cash type, optionally one transaction type, keyword and date range; orderClause is
	 * appended to the query as is, and paging works as in the other searches.
	 */
	List<CashTransaction> searchByTransactionType(Long accountId, Long locationId,
			String transactionType, String cashType, String keyword,
			Date fromDate, Date toDate, String orderClause,
			int currentPage, int itemsPerPage);

	/**
	 * Gets the customer loan summary report.
	 * 
	 * @param accountId
	 * @param locationId
	 * @param customerId
	 * @param customerCategoryId
	 * @param fromDate
	 * @param toDate
	 * @param groupBy
	 * @param orderBy
	 * @return the loan summary rows
	 */
	List<CustomerLoanSummaryDTO> getCustomerLoanSummary(Long accountId,
			Long locationId, BigInteger customerId, Long customerCategoryId,
			Date fromDate, Date toDate, String groupBy,
			String orderBy);

	/**
	 * Supplier summary takes supplierId as a Long, while the customer summary takes customerId as a
	 * BigInteger, so callers must convert accordingly.
	 */
	List<SupplierLoanSummaryDTO> getSupplierLoanSummary(Long accountId,
			Long locationId, Long supplierId, Date fromDate,
			Date toDate,String groupBy, String orderBy);

	/**
	 * Same parameters and row type as getSupplierLoanSummary, kept as a separate entry point.
	 */
	List<SupplierLoanSummaryDTO> getSupplierLoanSummaryChain(Long accountId,
			Long locationId, Long supplierId, Date fromDate,
			Date toDate,String groupBy, String orderBy);

	/**
	 * Looks up transactions by account id alone, with no location filter; returns at most one row.
	 */
	List<CashTransaction> getTransactionByAccount(Long accountId);

}
