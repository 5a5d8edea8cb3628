package ez.store.middlebusiness.ejb.session.manager;

import ez.store.middlebusiness.dto.CustomerLoanSummaryDTO;
import ez.store.middlebusiness.dto.SupplierLoanSummaryDTO;
import ez.store.middlebusiness.ejb.entity.CashTransaction;

import java.math.BigInteger;
import java.util.Date;
import java.util.List;

/**
 * Cash transaction queries; currentPage and itemsPerPage page the result as zero-based page index
 * and page size.
 */
public interface ICashTransactionManager extends IBaseMiddleManager {

    /**
     * Null or blank filter arguments, ids of 0 or less and empty lists leave that condition out;
     * customerCategorySearch also matches the sub-categories of customerCategoryId.
     */
    List<CashTransaction> searchCashTransaction(Long accountId, Long locationId,
            List<String> lstTransactionType, List<String> lstGroupCode,
            List<String> lstCashType, List<String> lstPaymentType, Long refTransactionId,
            String refTransactionCode, String keyword, BigInteger customerId, Long customerCategoryId,
            Long supplierId, Long cardId, Date fromDate,
            Date toDate, boolean customerCategorySearch, String orderClause, int currentPage,
            int itemsPerPage);

    List<CashTransaction> searchByTransactionType(Long accountId, Long locationId, String transactionType, String cashType, String keyword, Date fromDate,
            Date toDate, String orderClause, int currentPage, int itemsPerPage);

    /**
     * Same filters as searchCashTransaction but summed and grouped by groupClause; a non-blank
     * queryRefTransactionCode is appended to the native SQL as is.
     */
    List<CashTransaction> summaryCashTransaction(Long accountId, Long locationId, List<String> lstTransactionType, String queryRefTransactionCode,
            List<String> lstGroupCode, List<String> lstCashType, List<String> lstPaymentType, Long refTransactionId,
            String refTransactionCode, String keyword, BigInteger customerId, Long customerCategoryId, Long supplierId, Long cardId,
            Date fromDate, Date toDate, boolean customerCategorySearch, String groupClause, String orderClause, int currentPage, int itemsPerPage);

    List<CustomerLoanSummaryDTO> getCustomerLoanSummary(Long accountId, Long locationId, BigInteger customerId, Long customerCategoryId, Date fromDate,
            Date toDate, String groupBy, String orderBy);

    /**
     * The chain variant takes the same arguments and returns the same DTO, so callers can switch
     * between them without other changes.
     */
    List<SupplierLoanSummaryDTO> getSupplierLoanSummary(Long accountId, Long locationId, Long supplierId, Date fromDate,
            Date toDate, String groupBy, String orderBy);

    List<SupplierLoanSummaryDTO> getSupplierLoanSummaryChain(Long accountId, Long locationId, Long supplierId, Date fromDate,
            Date toDate, String groupBy, String orderBy);

    List<CashTransaction> getTransactionByAccount(Long accountId);

    /**
     * Customer search; customerCategorySearch matches customerCategoryId on the customer record.
     */
    List<CashTransaction> searchCustomerCashTransaction(
            Long accountId,
            Long locationId,
            List<String> lstTransactionType,
            List<String> lstGroupCode,
            List<String> lstCashType,
            List<String> lstPaymentType,
            Long refTransactionId,
            String refTransactionCode,
            String keyword,
            BigInteger customerId,
            Long customerCategoryId,
            Long cardId,
            Date fromDate,
            Date toDate,
            boolean customerCategorySearch,
            String orderClause, int currentPage, int itemsPerPage);

}
