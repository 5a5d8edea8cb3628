package ez.store.middlebusiness.ejb.session.service;

import ez.store.middlebusiness.dto.CustomerLoanSummaryDTO;
import ez.store.middlebusiness.dto.SupplierLoanSummaryDTO;
import ez.store.middlebusiness.ejb.entity.CashTransaction;

import java.math.BigInteger;
import java.util.Date;
import java.util.List;

/**
 * Search methods take a zero-or-more filter list per field and return one page, chosen by
 * pageIndex and pageSize.
 */
public interface ICashTransactionService extends IBaseMiddleService {
	/**
	 * Summarises cash transactions matching the given filters, one page at a
	 * time.
	 * 
	 * @param branchId
	 * @param companyId
	 * @param types
	 * @param statuses
	 * @param currencies
	 * @param accounts
	 * @param customerCode
	 * @param customerName
	 * @param receiptNo
	 * @param amount
	 * @param amountFrom
	 * @param amountTo
	 * @param createdBy
	 * @param createdDateFrom
	 * @param createdDateTo
	 * @param hasCancel
	 * @param customerType
	 * @param paymentReceiptNumber
	 * @param pageIndex
	 * @param pageSize
	 * @return the matching cash transactions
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
	 * @param branchId
	 * @param companyId
	 * @param types
	 * @param statuses
	 * @param currencies
	 * @param accounts
	 * @param customerCode
	 * @param customerName
	 * @param receiptNo
	 * @param amount
	 * @param amountFrom
	 * @param amountTo
	 * @param createdBy
	 * @param createdDateFrom
	 * @param createdDateTo
	 * @param hasCancel
	 * @param customerType
	 * @param pageIdex
	 * @param pageSize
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
	 * @param branchId
	 * @param companyId
	 * @param types
	 * @param statuses
	 * @param currencies
	 * @param accounts
	 * @param customerCode
	 * @param customerName
	 * @param receiptNo
	 * @param amount
	 * @param amountFrom
	 * @param amountTo
	 * @param createdDateFrom
	 * @param createdDateTo
	 * @param hasCancel
	 * @param customerType
	 * @param pageIdex
	 * @param pageSize
	 * @return the matching cash transactions
	 */
	List<CashTransaction> searchCustomerCashTransaction(Long accountId,
			Long locationId, List<String> lstTransactionType, List<String> lstGroupCode,
			List<String> lstCashType, List<String> lstPaymentType, Long refTransactionId,
			String refTransactionCode, String keyword, BigInteger customerId, Long customerCategoryId,
			Long cardId, Date fromDate, Date toDate,
			boolean customerCategorySearch, String orderClause, int currentPage, int itemsPerPage);

	/**
	 * Filters one transaction type within a currency and date range; orderByColumn names the sort
	 * column as a string, and paging works as in the other searches.
	 */
	List<CashTransaction> searchByTransactionType(Long accountId, Long locationId,
			String transactionType, String cashType, String keyword,
			Date fromDate, Date toDate, String orderClause,
			int currentPage, int itemsPerPage);

	/**
	 * Gets the customer loan summary report.
	 * 
	 * @param branchId
	 * @param companyId
	 * @param currency
	 * @param customerId
	 * @param createdDateFrom
	 * @param createdDateTo
	 * @param payAmount
	 * @param receiveAmount
	 * @return the loan summary rows
	 */
	List<CustomerLoanSummaryDTO> getCustomerLoanSummary(Long accountId,
			Long locationId, BigInteger customerId, Long customerCategoryId,
			Date fromDate, Date toDate, String groupBy,
			String orderBy);

	/**
	 * Supplier summary takes the currency as a Long, while the customer summary takes a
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
	 * Looks up transactions by account id alone, with no branch, company or paging filter.
	 */
	List<CashTransaction> getTransactionByAccount(Long accountId);

}
