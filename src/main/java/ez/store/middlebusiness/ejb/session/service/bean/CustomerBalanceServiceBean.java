/*
 * Remote entry point for customer balances. Each method looks up the customer-balance manager
 * through the inherited JNDI helper and forwards its arguments unchanged. Reads return entities or
 * DTOs straight from the manager, while the insert, import and audit methods return nothing or a
 * count from it. The generic persistence operations inherited from the base class still go to the
 * base manager. No transaction or validation logic lives here, so the manager decides how empty
 * lists, null ids and duplicates are handled.
 */
package ez.store.middlebusiness.ejb.session.service.bean;

import ez.store.maintenance.ejb.entity.vo.ViewCustomerBalance;
import ez.store.middlebusiness.dto.CustomerLoanSummaryDTO;
import ez.store.middlebusiness.ejb.entity.Customer;
import ez.store.middlebusiness.ejb.entity.CustomerBalance;
import ez.store.middlebusiness.ejb.session.manager.ICustomerBalanceManager;
import ez.store.middlebusiness.ejb.session.manager.bean.CustomerBalanceManagerBean;
import ez.store.middlebusiness.ejb.session.service.ICustomerBalanceService;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.List;

import javax.ejb.Remote;
import javax.ejb.Stateless;

@Stateless
@Remote(value = ICustomerBalanceService.class)
public class CustomerBalanceServiceBean extends BaseMiddleServiceBean implements ICustomerBalanceService {

	private ICustomerBalanceManager getManager() {
		return (ICustomerBalanceManager) getManagerBean(CustomerBalanceManagerBean.class);
	}
	@Override
	public CustomerBalance getCustomerBalance(BigInteger customerId, Long locationId) {
		// Keyed by customer and location together; what comes back for a pair with no balance is
		// decided by the manager.
		return getManager().getCustomerBalance(customerId, locationId);
	}
	/**
	 * Two overloads of getListCustomerBalance: this one filters by account, location and category,
	 * and the next by customer alone.
	 */
	@Override
	public List<CustomerBalance> getListCustomerBalance(Long accountId, Long locationId,
			Long customerCategoryId) {
		return getManager().getListCustomerBalance(accountId, locationId, customerCategoryId);
	}
	@Override
	public List<CustomerBalance> getListCustomerBalance(BigInteger customerId) {
		return getManager().getListCustomerBalance(customerId);
	}
	@Override
	public void insertCustomerBalance(List<CustomerBalance> listCustomerBalances) {
		getManager().insertCustomerBalance(listCustomerBalances);
	}
	@Override
	public long importInitialCustomerData(String userName, List<ViewCustomerBalance> listCustomers,
			List<Long> listLocationId, List<String> listLocationName) {
		// Forwards the import and returns the manager's long count; the location id and name lists
		// are passed side by side as the caller built them.
		return getManager().importInitialCustomerData(userName, listCustomers, listLocationId, listLocationName);
	}
	@Override
	public long importInitialCustomerDataIsSellWholeSale(String userName, List<ViewCustomerBalance> listCustomers,
			List<Long> listLocationId, List<String> listLocationName, boolean isSellWholeSale) {
		// Same as importInitialCustomerData plus the isSellWholeSale flag, which goes to a
		// distinct manager method.
		return getManager().importInitialCustomerDataIsSellWholeSale(userName, listCustomers, listLocationId, listLocationName, isSellWholeSale);
	}
	@Override
	public List<CustomerBalance> getSummaryCustomerBalance(long accountId, long locationId,
			long customerCategoryId, BigInteger customerId, String groupByClause, String orderClause,
			int currentPage, int itemsPerPage) {
		// Takes primitive longs, so unlike the Long-based lookups a null id cannot reach the
		// manager; a caller holding a null Long fails on unboxing before this call.
		return getManager().getSummaryCustomerBalance(accountId, locationId, customerCategoryId, customerId, groupByClause, orderClause, currentPage, itemsPerPage);
	}
	@Override
	public List<CustomerLoanSummaryDTO> getAuditCustomerBalance(Long locationId) {
		return getManager().getAuditCustomerBalance(locationId);
	}
	@Override
	public void auditCustomerBalance(Long locationId, List<BigInteger> listCustomerId, List<BigDecimal> listLoanAmount) {
		getManager().auditCustomerBalance(locationId, listCustomerId, listLoanAmount);
	}
	@Override
	public List<Customer> getListNotCustomerBalance(BigInteger customerId, String customerCode, String customerFullName, String balanceStatus, Long accountId,
			String accountNo, Long locationId, int currentPage, int itemsPerPage) {
		return getManager().getListNotCustomerBalance(customerId, customerCode, customerFullName, balanceStatus, accountId, accountNo, locationId, currentPage, itemsPerPage);
	}
	/**
	 * Takes the same filters as getListNotCustomerBalance minus the paging pair, so it can give
	 * the total for the pages that method returns.
	 */
	@Override
	public int countCustomerNotBalance(BigInteger customerId, String customerCode, String customerFullName, String balanceStatus, Long accountId,
			String accountNo, Long locationId) {
		return getManager().countCustomerNotBalance(customerId, customerCode, customerFullName, balanceStatus, accountId, accountNo, locationId);
	}
	@Override
	public void insertListNotCustomerBalance(List<Customer> listCustomer, Long locationId, String locationName) {
		getManager().insertListNotCustomerBalance(listCustomer, locationId, locationName);
	}
	/**
	 * The insert methods differ in input: an entity list, an account number with a location, and
	 * that plus a single customer id.
	 */
	@Override
	public void insertCustomerBalance(String accountNo, Long locationId, String locationName) {
		getManager().insertCustomerBalance(accountNo, locationId, locationName);
	}
	@Override
	public void insertOneCustomerBalance(String accountNo, Long locationId, String locationName, BigInteger customerId) {
		getManager().insertOneCustomerBalance(accountNo, locationId, locationName, customerId);
	}
}
