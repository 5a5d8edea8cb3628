package ez.store.middlebusiness.ejb.session.manager;

import ez.store.maintenance.ejb.entity.vo.ViewCustomerBalance;
import ez.store.middlebusiness.dto.CustomerLoanSummaryDTO;
import ez.store.middlebusiness.ejb.entity.Customer;
import ez.store.middlebusiness.ejb.entity.CustomerBalance;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.List;

/**
 * Balances are kept per customer and currency, so one customer may own several rows.
 */
public interface ICustomerBalanceManager extends IBaseMiddleManager {

    /**
     * Looks up the single balance for a customer and currency pair.
     */
    CustomerBalance getCustomerBalance(BigInteger customerId, Long currencyId);

    List<CustomerBalance> getListCustomerBalance(Long companyId, Long branchId, Long currencyId);

    List<CustomerBalance> getListCustomerBalance(BigInteger customerId);

    public void insertCustomerBalance(List<CustomerBalance> data);

    /**
     * Returns a count from the import; currencyIds and companyIds restrict which balances are
     * created.
     */
    public long importInitialCustomerData(String uploadedBy,
            List<ViewCustomerBalance> listViewCustomerBalances,
            List<Long> currencyIds, List<String> companyIds);

    /**
     * Paged like the other searches: firsrResult is the row offset, maxResult the page size.
     */
    public List<CustomerBalance> getSummaryCustomerBalance(long companyId, long branchId, long currencyId, BigInteger customerId, String filterBy, String filterValue, int firsrResult, int maxResult);

    public List<CustomerLoanSummaryDTO> getAuditCustomerBalance(Long companyId);

    /**
     * listCustomerId and listBalance are read pairwise, so both must hold the same number of
     * entries in the same order.
     */
    public void auditCustomerBalance(Long companyId, List<BigInteger> listCustomerId, List<BigDecimal> listBalance);

    /**
     * countCustomerNotBalance takes the same filters, so use it for the total of this paged list.
     */
    public List<Customer> getListNotCustomerBalance(BigInteger sourceId, String sourceType, String customerName, String customerCode, Long currencyId, String username, Long branchId, int foudRows, int maxResults);

    public int countCustomerNotBalance(BigInteger sourceId, String sourceType, String customerName, String customerCode, Long currencyId, String username, Long branchId);

    public void insertListNotCustomerBalance(List<Customer> listCustomerIds, Long userId, String userName);

    public void insertCustomerBalance(String billToId, Long userId, String userName);

    public void insertOneCustomerBalance(String billToId, Long userId, String userName, BigInteger sourceId);

    public long importInitialCustomerDataIsSellWholeSale(String uploadedBy,
            List<ViewCustomerBalance> listViewCustomerBalances,
            List<Long> currencyIds, List<String> companyIds, boolean isWholeSale);

}
