package ez.store.middlebusiness.ejb.session.service;

import ez.store.maintenance.ejb.entity.vo.ViewCustomerBalance;
import ez.store.middlebusiness.dto.CustomerLoanSummaryDTO;
import ez.store.middlebusiness.ejb.entity.Customer;
import ez.store.middlebusiness.ejb.entity.CustomerBalance;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.List;

/**
 * Customer balances are keyed by customer and location; customer ids are BigInteger here, while
 * account and location ids are Long.
 */
public interface ICustomerBalanceService extends IBaseMiddleService {
	/**
	 * Returns the first active balance for this customer and location pair, or null.
	 */
	CustomerBalance getCustomerBalance(BigInteger customerId, Long locationId);

	public List<CustomerBalance> getListCustomerBalance(Long accountId,
			Long locationId, Long customerCategoryId);

	public List<CustomerBalance> getListCustomerBalance(BigInteger customerId);

	public void insertCustomerBalance(List<CustomerBalance> listCustomerBalances);

	/**
	 * Imports the listCustomers rows, giving new customers a balance at each listed location; the
	 * long result is always 0.
	 */
	public long importInitialCustomerData(String userName,
			List<ViewCustomerBalance> listCustomers, List<Long> listLocationId,
			List<String> listLocationName);

	/**
	 * Variant of the import with a wholesale flag; when isSellWholeSale is set, existing customers
	 * also get their close-partner flag updated.
	 */
	long importInitialCustomerDataIsSellWholeSale(String userName,
			List<ViewCustomerBalance> listCustomers, List<Long> listLocationId,
			List<String> listLocationName, boolean isSellWholeSale);

	public List<CustomerBalance> getSummaryCustomerBalance(long accountId,
			long locationId, long customerCategoryId, BigInteger customerId,
			String groupByClause, String orderClause, int currentPage, int itemsPerPage);

	public List<CustomerLoanSummaryDTO> getAuditCustomerBalance(Long locationId);

	/**
	 * listCustomerId and listLoanAmount are parallel lists, matched by position, for the given location.
	 */
	public void auditCustomerBalance(Long locationId,List<BigInteger> listCustomerId,List<BigDecimal> listLoanAmount);

	/**
	 * Lists customers that have no balance yet, one page at a time; countCustomerNotBalance takes
	 * the same filters without paging.
	 */
	public List<Customer> getListNotCustomerBalance(BigInteger customerId,
			String customerCode, String customerFullName, String balanceStatus,
			Long accountId, String accountNo, Long locationId, int currentPage, int itemsPerPage);

	public int countCustomerNotBalance(BigInteger customerId,
			String customerCode, String customerFullName, String balanceStatus,
			Long accountId, String accountNo, Long locationId);

	/**
	 * Uses only the first customer's accountNo: its customers with no balance at locationId get one.
	 */
	public void insertListNotCustomerBalance(List<Customer> listCustomer,
			Long locationId,String locationName);
	
	public void insertCustomerBalance(String accountNo,
			Long locationId,String locationName);
	
	public	void insertOneCustomerBalance(String accountNo,Long locationId, String locationName,
			BigInteger customerId);
}
