package ez.store.middlebusiness.ejb.session.manager;

import ez.store.middlebusiness.dto.CustomerLoanSummaryDTO;
import ez.store.middlebusiness.dto.SupplierLoanSummaryDTO;
import ez.store.middlebusiness.ejb.entity.CashTransaction;

import java.math.BigInteger;
import java.util.Date;
import java.util.List;

/**
 * Cash transaction queries; foundRows and maxResults page the result as first row offset and page
 * size.
 */
public interface ICashTransactionManager extends IBaseMiddleManager {

    /**
     * Null filter arguments and empty lists are meant to leave that condition out; transByEmployee
     * selects matching on the employee ids instead of customer or supplier.
     */
    List<CashTransaction> searchCashTransaction(Long companyId, Long branchId,
            List<String> statusList, List<String> transactionTypeList,
            List<String> accountList, List<String> currencyList, Long sourceAccount,
            String transactionRef, String remark, BigInteger customerId, Long supplierId,
            Long customerEmployeeId, Long supplierEmployeeId, Date transFrom,
            Date transTo, boolean transByEmployee, String orderBy, int foundRows,
            int maxResults);

    List<CashTransaction> searchByTransactionType(Long companyId, Long branchId, String tranType, String action, String currencyCode, Date transFrom,
            Date transTo, String orderBy, int foundRows, int maxResults);

    /**
     * Same filters as searchCashTransaction but grouped by groupBy; autoClear, debtOrderBy and
     * numOfDaysOrder shape the debt ordering of the summary rows.
     */
    List<CashTransaction> summaryCashTransaction(Long companyId, Long branchId, List<String> statuses, String groupBy,
            List<String> transactionTypes, List<String> accounts, List<String> currencies, Long sourceAccount,
            String transactionRef, String remark, BigInteger customerId, Long supplierId, Long customerEmployeeId, Long supplierEmployeeId,
            Date dateFrom, Date dateTo, boolean autoClear, String debtOrderBy, String numOfDaysOrder, int foundRows, int maxResults);

    List<CustomerLoanSummaryDTO> getCustomerLoanSummary(Long companyId, Long branchId, BigInteger customerId, Long supplierId, Date transDateFrom,
            Date transDateTo, String currencyCode, String debtStatus);

    /**
     * The chain variant takes the same arguments and returns the same DTO, so callers can switch
     * between them without other changes.
     */
    List<SupplierLoanSummaryDTO> getSupplierLoanSummary(Long companyId, Long branchId, Long supplierId, Date transDateFrom,
            Date transDateTo, String currencyCode, String debtStatus);

    List<SupplierLoanSummaryDTO> getSupplierLoanSummaryChain(Long companyId, Long branchId, Long supplierId, Date transDateFrom,
            Date transDateTo, String currencyCode, String debtStatus);

    List<CashTransaction> getTransactionByAccount(Long accountId);

    /**
     * Customer-facing search; mobileUser changes how userId and empId restrict the rows.
     */
    List<CashTransaction> searchCustomerCashTransaction(
            Long companyId,
            Long branchId,
            List<String> statuses,
            List<String> types,
            List<String> groups,
            List<String> currencies,
            Long sourceTable,
            String referenceNo,
            String remarks,
            BigInteger customerId,
            Long userId,
            Long empId,
            Date fromDate,
            Date toDate,
            boolean mobileUser,
            String orderBy, int foundRows, int maxResults);

}
