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

	public List<CashTransaction> summaryCashTransaction(Long branchId,
			Long companyId, List<String> types, List<String> statuses,
			List<String> currencies, List<String> accounts,
			Long customerCode, String customerName, String receiptNo,
			BigInteger amount, Long amountFrom, Long amountTo,
			Long createdBy, Date createdDateFrom, Date createdDateTo,
			boolean hasCancel, String customerType, String paymentReceiptNumber,
			int pageIndex, int pageSize);
	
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
	public List<CashTransaction> searchCashTransaction(Long branchId,
			Long companyId, List<String> types, List<String> statuses,
			List<String> currencies, List<String> accounts, Long customerCode,
			String customerName, String receiptNo, BigInteger amount,
			Long amountFrom, Long amountTo, Long createdBy,
			Date createdDateFrom, Date createdDateTo, boolean hasCancel,
			String customerType, int pageIdex, int pageSize);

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
	List<CashTransaction> searchCustomerCashTransaction(Long branchId,
			Long companyId, List<String> types, List<String> statuses,
			List<String> currencies, List<String> accounts, Long customerCode,
			String customerName, String receiptNo, BigInteger amount, Long amountFrom,
			Long amountTo, Date createdDateFrom, Date createdDateTo,
			boolean hasCancel, String customerType, int pageIdex, int pageSize);

	/**
	 * Filters one transaction type within a currency and date range; orderByColumn names the sort
	 * column as a string, and paging works as in the other searches.
	 */
	List<CashTransaction> searchByTransactionType(Long branchId, Long companyId,
			String transactionType, String currency, String CashTransactionType,
			Date fromDate, Date toDate, String orderByColumn,
			int pageIdex, int pageSize);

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
	List<CustomerLoanSummaryDTO> getCustomerLoanSummary(Long branchId,
			Long companyId, BigInteger currency, Long customerId,
			Date createdDateFrom, Date createdDateTo, String payAmount,
			String receiveAmount);

	/**
	 * Supplier summary takes the currency as a Long, while the customer summary takes a
	 * BigInteger, so callers must convert accordingly.
	 */
	List<SupplierLoanSummaryDTO> getSupplierLoanSummary(Long branchId,
			Long companyId, Long currency, Date createdDateFrom,
			Date createdDateTo,String payAmount, String receiveAmount);

	/**
	 * Same parameters and row type as getSupplierLoanSummary, kept as a separate entry point.
	 */
	List<SupplierLoanSummaryDTO> getSupplierLoanSummaryChain(Long branchId,
			Long companyId, Long currency, Date createdDateFrom,
			Date createdDateTo,String payAmount, String receiveAmount);

	/**
	 * Looks up transactions by account id alone, with no branch, company or paging filter.
	 */
	List<CashTransaction> getTransactionByAccount(Long accountId);

}
