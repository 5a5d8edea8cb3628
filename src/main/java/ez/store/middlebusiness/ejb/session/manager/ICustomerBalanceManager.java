package ez.store.middlebusiness.ejb.session.manager;

import ez.store.maintenance.ejb.entity.vo.ViewCustomerBalance;
import ez.store.middlebusiness.dto.CustomerLoanSummaryDTO;
import ez.store.middlebusiness.ejb.entity.Customer;
import ez.store.middlebusiness.ejb.entity.CustomerBalance;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.List;

/**
 * Balances are kept per customer and location, so one customer may own several rows.
 */
public interface ICustomerBalanceManager extends IBaseMiddleManager {

    /**
     * Looks up the first active balance for a customer and location pair, or null if none.
     */
    CustomerBalance getCustomerBalance(BigInteger customerId, Long locationId);

    List<CustomerBalance> getListCustomerBalance(Long accountId, Long locationId, Long customerCategoryId);

    List<CustomerBalance> getListCustomerBalance(BigInteger customerId);

    public void insertCustomerBalance(List<CustomerBalance> listCustomerBalances);

    /**
     * Always returns 0; each new customer gets a balance at every location in listLocationId,
     * named by the listLocationName entry at the same index.
     */
    public long importInitialCustomerData(String userName,
            List<ViewCustomerBalance> listCustomers,
            List<Long> listLocationId, List<String> listLocationName);

    /**
     * Paged like the other searches: currentPage is the page index, itemsPerPage the page size.
     */
    public List<CustomerBalance> getSummaryCustomerBalance(long accountId, long locationId, long customerCategoryId, BigInteger customerId, String groupByClause, String orderClause, int currentPage, int itemsPerPage);

    public List<CustomerLoanSummaryDTO> getAuditCustomerBalance(Long locationId);

    /**
     * listCustomerId and listLoanAmount are read pairwise, so both must hold the same number of
     * entries in the same order.
     */
    public void auditCustomerBalance(Long locationId, List<BigInteger> listCustomerId, List<BigDecimal> listLoanAmount);

    /**
     * countCustomerNotBalance takes the same filters, so use it for the total of this paged list.
     */
    public List<Customer> getListNotCustomerBalance(BigInteger customerId, String customerCode, String customerFullName, String balanceStatus, Long accountId, String accountNo, Long locationId, int currentPage, int itemsPerPage);

    public int countCustomerNotBalance(BigInteger customerId, String customerCode, String customerFullName, String balanceStatus, Long accountId, String accountNo, Long locationId);

    public void insertListNotCustomerBalance(List<Customer> listCustomer, Long locationId, String locationName);

    public void insertCustomerBalance(String accountNo, Long locationId, String locationName);

    public void insertOneCustomerBalance(String accountNo, Long locationId, String locationName, BigInteger customerId);

    public long importInitialCustomerDataIsSellWholeSale(String userName,
            List<ViewCustomerBalance> listCustomers,
            List<Long> listLocationId, List<String> listLocationName, boolean isSellWholeSale);

}
