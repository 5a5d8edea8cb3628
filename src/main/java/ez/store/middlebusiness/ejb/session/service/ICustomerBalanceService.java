package ez.store.middlebusiness.ejb.session.service;

import ez.store.maintenance.ejb.entity.vo.ViewCustomerBalance;
import ez.store.middlebusiness.dto.CustomerLoanSummaryDTO;
import ez.store.middlebusiness.ejb.entity.Customer;
import ez.store.middlebusiness.ejb.entity.CustomerBalance;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.List;

/**
 * Customer balances are keyed by customer and currency; customer ids are BigInteger here, while
 * branch and currency ids are Long.
 */
public interface ICustomerBalanceService extends IBaseMiddleService {
	/**
	 * Returns the one balance for this customer and currency pair.
	 */
	CustomerBalance getCustomerBalance(BigInteger customerId, Long currencyId);

	public List<CustomerBalance> getListCustomerBalance(Long branchId,
			Long currencyId, Long customerGroupId);

	public List<CustomerBalance> getListCustomerBalance(BigInteger customerId);

	public void insertCustomerBalance(List<CustomerBalance> balances);

	/**
	 * Imports balances from the file at filePath together with the given rows; the long result is
	 * a count from the import.
	 */
	public long importInitialCustomerData(String filePath,
			List<ViewCustomerBalance> listItem, List<Long> startRows,
			List<String> startCols);

	/**
	 * Variant of the import with a wholesale flag; its rows and columns parameters match startRows
	 * and startCols above.
	 */
	long importInitialCustomerDataIsSellWholeSale(String filePath,
			List<ViewCustomerBalance> listItem, List<Long> rows,
			List<String> cols, boolean isSellWholeSale);

	public List<CustomerBalance> getSummaryCustomerBalance(long branchId,
			long currencyId, long CustomGroupId, BigInteger customerId,
			String customerName, String customerCode, int pageIdex, int pageSize);

	public List<CustomerLoanSummaryDTO> getAuditCustomerBalance(Long ygId);

	/**
	 * customerIdList and fubaList are parallel lists, matched by position, for the given currency.
	 */
	public void auditCustomerBalance(Long currencyId,List<BigInteger> customerIdList,List<BigDecimal> fubaList);

	/**
	 * Lists customers that have no balance yet, one page at a time; countCustomerNotBalance takes
	 * the same filters without paging.
	 */
	public List<Customer> getListNotCustomerBalance(BigInteger customerId,
			String currencyCode, String customerCode, String branchFormNumber,
			Long CustomGroupId, String customerName, Long currencyId, int pageIdex, int pageSize);

	public int countCustomerNotBalance(BigInteger customerId,
			String currencyCode, String customerCode, String branchFormNumber,
			Long CustomGroupId, String customerName, Long currencyId);

	/**
	 * branchId is a String here but a Long in the insertCustomerBalance overloads below.
	 */
	public void insertListNotCustomerBalance(List<Customer> customers,
			Long currencyId,String branchId);
	
	public void insertCustomerBalance(String customerCode,
			Long branchId,String customerGroupId);
	
	public	void insertOneCustomerBalance(String customerCode,Long branchId, String customerGroupId,
			BigInteger currencyId);
}
