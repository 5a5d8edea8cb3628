/*
 * Reads and maintains per-location customer balance rows, and bulk-imports initial customer data.
 * The single and list lookups build JPQL with optional location or category filters and keep only
 * balance status "1" rows. The two import methods first load the account's categories, customers
 * and balances into lowercase-keyed maps, then walk the import rows once, creating or updating
 * categories, customers, balance rows, opening-loan cash transactions and loyalty records through
 * the shared entityManager. The audit and backfill methods run bulk JPQL updates or native SQL on
 * tbl_customer_balances and flush, so their changes reach the database within the call.
 */
package ez.store.middlebusiness.ejb.session.manager.bean;

import ez.store.authenticate.ejb.session.manager.bean.Criteria;
import ez.store.maintenance.ejb.entity.vo.ViewCustomerBalance;
import ez.store.middlebusiness.dto.CustomerLoanSummaryDTO;
import ez.store.middlebusiness.ejb.entity.CashTransaction;
import ez.store.middlebusiness.ejb.entity.Customer;
import ez.store.middlebusiness.ejb.entity.CustomerBalance;
import ez.store.middlebusiness.ejb.entity.CustomerCategory;
import ez.store.middlebusiness.ejb.entity.LoyaltyBalance;
import ez.store.middlebusiness.ejb.entity.LoyaltyTransaction;
import ez.store.middlebusiness.ejb.entity.TransactionType;
import ez.store.middlebusiness.ejb.session.manager.ICustomerBalanceManager;
import ez.utils.string.StringUtils;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.ejb.Local;
import javax.ejb.Stateless;
import javax.persistence.Query;

/**
 * Stateless local bean; entityManager, persist, getAllObject, generateUID and the transaction-type
 * and loyalty-balance lookups used below come from BaseMiddleManagerBean, not from this class.
 */
@Stateless
@Local(ICustomerBalanceManager.class)
public class CustomerBalanceManagerBean extends BaseMiddleManagerBean implements ICustomerBalanceManager {

	public CustomerBalanceManagerBean() {
		super();
	}

	/**
	 * Returns the first active (status "1") balance row of the customer, or null when none
	 * matches. A null, zero or negative locationId drops the location filter, so the result may
	 * then be the row of any location.
	 */
	@Override
	public CustomerBalance getCustomerBalance(BigInteger customerId, Long locationId) {
		Map<Criteria, Object> parameters = new HashMap<Criteria, Object>();
		parameters.put(new Criteria("customerId", "="), customerId);
		if (locationId != null && locationId > 0) {
			parameters.put(new Criteria("locationId", "="), locationId);
		}
		parameters.put(new Criteria("balanceStatus", "="), "1");
		List<CustomerBalance> list = getAllObject(CustomerBalance.class, parameters);
		CustomerBalance customerBalance = null;
		if (list != null && !list.isEmpty()) {
			customerBalance = list.get(0);
		}
		return customerBalance;
	}

	/**
	 * The category filter needs the Customer join, because the category id lives on Customer and
	 * not on the balance row; without a category the shorter "from" form queries balances alone.
	 */
	@Override
	public List<CustomerBalance> getListCustomerBalance(Long accountId, Long locationId, Long customerCategoryId) {
		String sql = "";
		if (customerCategoryId != null && customerCategoryId > 0) {
			sql = "select b from CustomerBalance as b, Customer as c where (b.customerId = c.customerId) and b.accountId =:accountId and b.balanceStatus =:balanceStatus and c.customerCategoryId =:customerCategoryId";
		} else {
			sql = "from CustomerBalance as b where b.accountId =:accountId and b.balanceStatus =:balanceStatus";
		}
		// Each optional clause is appended under the same test that later binds its parameter; JPA
		// rejects binding a parameter the query text lacks, so the clause test and the bind test
		// must be changed together.
		if (locationId != null && locationId > 0) {
			sql += " and b.locationId =:locationId";
		}
		// Ordering is by the customer name copied onto the balance row, which the import methods
		// keep in step with the customer's name.
		sql += " order by b.customerFullName";
		Query query = entityManager.createQuery(sql);
		query.setParameter("accountId", accountId);
		query.setParameter("balanceStatus", "1");
		if (customerCategoryId != null && customerCategoryId > 0) {
			query.setParameter("customerCategoryId", customerCategoryId);
		}
		if (locationId != null && locationId > 0) {
			query.setParameter("locationId", locationId);
		}
		List<CustomerBalance> list = query.getResultList();
		return list;
	}

	/**
	 * Returns every active balance row of one customer across all locations, one row per location
	 * the customer has a balance at, in no set order.
	 */
	@Override
	public List<CustomerBalance> getListCustomerBalance(BigInteger customerId) {
		String sql = "from CustomerBalance as b where b.customerId =:customerId and b.balanceStatus =:balanceStatus";
		Query query = entityManager.createQuery(sql);
		query.setParameter("customerId", customerId);
		query.setParameter("balanceStatus", "1");
		List<CustomerBalance> list = query.getResultList();
		return list;
	}

	/**
	 * Persists each row, then flushes once at the end so constraint failures surface in this call
	 * rather than at commit; an empty list only flushes, and a null list throws
	 * NullPointerException.
	 */
	@Override
	public void insertCustomerBalance(List<CustomerBalance> listCustomerBalances) {
		for (CustomerBalance cb : listCustomerBalances) {
			persist(cb);
		}
		entityManager.flush();
	}

	/**
	 * Returns 0 in every case, including an empty or null list. All rows are assumed to share one
	 * account; the account, location and location name of the first row are used for every
	 * category, new customer, cash transaction and fallback balance row created.
	 */
	@Override
	public long importInitialCustomerData(String userName, List<ViewCustomerBalance> listCustomers, List<Long> listLocationId, List<String> listLocationName) {
		if (listCustomers != null && listCustomers.size() > 0) {
			Long accountId = listCustomers.get(0).getAccountId();
			String accountNo = listCustomers.get(0).getAccountNo();
			Long locationId = listCustomers.get(0).getLocationId();
			String locationName = listCustomers.get(0).getLocationName();

			// One timestamp taken before the loop is shared by every cash transaction this import
			// writes, so they carry the same date and registration time.
			Date transactionDate = new Date();
			// Existing categories of the account, except those with dispStatus "9", indexed by
			// lowercase name so an import row's category name matches regardless of case, e.g.
			// "VIP" and "vip" hit the same entry.
			Map<String, CustomerCategory> mapCategories = new HashMap<String, CustomerCategory>();
			Query query = entityManager.createQuery("from CustomerCategory where accountId = :accountId and dispStatus != :dispStatus");
			query.setParameter("accountId", accountId);
			query.setParameter("dispStatus", "9");
			List<CustomerCategory> listCategory = query.getResultList();
			if (listCategory != null && !listCategory.isEmpty()) {
				for (int i = 0; i < listCategory.size(); i++) {
					CustomerCategory customerCategory = listCategory.get(i);
					mapCategories.put(customerCategory.getCategoryName().toLowerCase(), customerCategory);
				}
			}
			// Collects every row's code, nulls included, to fetch all matching customers and
			// balances in one query each instead of one per row.
			List<String> listCustomerCode = new ArrayList<String>();
			for (ViewCustomerBalance viewCustomerBalance : listCustomers) {
				listCustomerCode.add(viewCustomerBalance.getCustomerCode());
			}
			// Customers indexed by lowercase code; if two stored customers differ only in case,
			// the later one in the result list wins the key.
			Map<String, Customer> mapCustomers = new HashMap<String, Customer>();
			query = entityManager.createQuery("from Customer where accountId = :accountId and dispStatus != :dispStatus and customerCode in (:listCustomerCode)");
			query.setParameter("accountId", accountId);
			query.setParameter("dispStatus", "9");
			query.setParameter("listCustomerCode", listCustomerCode);
			List<Customer> listCustomer = query.getResultList();
			if (listCustomer != null && !listCustomer.isEmpty()) {
				for (int i = 0; i < listCustomer.size(); i++) {
					Customer customer = listCustomer.get(i);
					mapCustomers.put(customer.getCustomerCode().toLowerCase(), customer);
				}
			}
			Map<Criteria, Object> parameters = new HashMap<Criteria, Object>();
			parameters.put(new Criteria("accountId", "="), accountId);
			parameters.put(new Criteria("balanceStatus", "="), "1");
			// Loads the active balance rows of just the imported codes; the parameters map above
			// is not used by this query.
			query = entityManager.createQuery("from CustomerBalance where accountId = :accountId and balanceStatus = :balanceStatus and customerCode in (:listCustomerCode)");
			query.setParameter("accountId", accountId);
			query.setParameter("balanceStatus", "1");
			query.setParameter("listCustomerCode", listCustomerCode);
			List<CustomerBalance> listCustomerBalances = query.getResultList();
			Map<String, CustomerBalance> mapCustomerBalance = new HashMap<String, CustomerBalance>();
			Map<String, List<CustomerBalance>> mapCustomerBalanceByCustomer = new HashMap<String, List<CustomerBalance>>();
			// Two indexes over the same rows: mapCustomerBalance keeps only the first row per
			// "location-customerId" key, e.g. "5-1001", for the loan step;
			// mapCustomerBalanceByCustomer keeps all rows per customer so a name change reaches
			// every location.
			for (CustomerBalance customerBalance : listCustomerBalances) {
				String key = customerBalance.getLocationId() + "-" + customerBalance.getCustomerId();
				if (!mapCustomerBalance.containsKey(key)) {
					mapCustomerBalance.put(key, customerBalance);
				}
				if (!mapCustomerBalanceByCustomer.containsKey(customerBalance.getCustomerId().toString())) {
					mapCustomerBalanceByCustomer.put(customerBalance.getCustomerId().toString(), new ArrayList<CustomerBalance>());
				}
				mapCustomerBalanceByCustomer.get(customerBalance.getCustomerId().toString()).add(customerBalance);
			}

			// Transaction type "14" is fetched once and reused for every opening-loan cash
			// transaction; its codes, group, cash type and receive/issue flag are copied onto each
			// one.
			TransactionType transactionType = getTransactionTypeByTransactionType("14");
			
			for (ViewCustomerBalance c : listCustomers) {
				// Only rows without a category id are resolved by name; a row that already carries
				// an id keeps it untouched. A missing name creates a root category (parent 0,
				// depth 0, empty tree path) and caches it, so later rows naming the same category
				// reuse it instead of creating a duplicate.
				if (c.getCustomerCategoryId() == null) {
					CustomerCategory category = mapCategories.get(c.getCategoryName().toLowerCase());
					if (category == null) {
						CustomerCategory bean = new CustomerCategory();
						bean.setParentId(0L);
						bean.setLevelDepth(0);
						bean.setTreePath("");
						bean.setCategoryName(c.getCategoryName());
						bean.setDispStatus("1");

						bean.setAccountId(accountId);
						bean.setAccountNo(accountNo);
						bean.setLocationId(locationId);

						bean.setRegDttm(new Date());
						bean.setRegUser(userName);
						bean.setUpdDttm(new Date());
						bean.setUpdUser(userName);
						entityManager.persist(bean);

						mapCategories.put(c.getCategoryName().toLowerCase(), bean);

						// The new category's id is written back onto the import row so the
						// customer, cash and loyalty records below all use it.
						c.setCustomerCategoryId(bean.getCustomerCategoryId());
					} else {
						c.setCustomerCategoryId(category.getCustomerCategoryId());
					}
				}

				// A blank or null code never matches, so such rows always create a new customer;
				// otherwise the match is by code, case-insensitive, within the account.
				Customer customer = StringUtils.isNull(c.getCustomerCode()) ? null : mapCustomers.get(c.getCustomerCode().toLowerCase());
				if (StringUtils.isNull(c.getCustomerCode()) || customer == null) {
					// New customer branch: the id comes from the import row, or from
					// generateUID(accountNo) parsed as a BigInteger when the row has none, so the
					// id is set before persist or merge.
					Customer cus = new Customer();
					cus.setCustomerId(c.getCustomerId());
					if (cus.getCustomerId() == null) {
						String uid = generateUID(accountNo);
						cus.setCustomerId(new BigInteger(uid));
					}
					cus.setCustomerCode(c.getCustomerCode());
					cus.setCustomerType("1");
					cus.setCustomerFullName(c.getCustomerFullName());
					cus.setCustomerCategoryId(c.getCustomerCategoryId());
					cus.setBirthday(c.getBirthday());
					cus.setContactPhone(c.getContactPhone());
					cus.setMobile(c.getContactPhone());
					cus.setEmail(c.getEmail());
					cus.setAddress(c.getAddress());
					// A missing close-partner flag defaults to "0" for new customers.
					if (c.getIsClosePartner() != null) {
						cus.setIsClosePartner(c.getIsClosePartner());
					} else {
						cus.setIsClosePartner("0");
					}
					cus.setStateId(c.getStateId());
					cus.setDistrictId(c.getDistrictId());

					cus.setDispStatus("1");
					cus.setAccountId(accountId);
					cus.setAccountNo(accountNo);
					cus.setLocationId(locationId);
					cus.setRegUser(userName);
					cus.setRegDttm(new Date());
					cus.setUpdDttm(new Date());
					cus.setUpdUser(userName);
					if (cus.getCustomerId() == null) {
						entityManager.persist(cus);
					} else {
						entityManager.merge(cus);
					}
					// A new customer gets one zeroed balance row per listed location;
					// listLocationName is read by the same index, so it must be at least as long
					// as listLocationId.
					if (listLocationId != null && listLocationId.size() > 0) {
						for (int i = 0; i < listLocationId.size(); i++) {
							Long _locationId = listLocationId.get(i);
							String _locationName = listLocationName.get(i);
							CustomerBalance customerBalance = new CustomerBalance();
							customerBalance.setCustomerId(cus.getCustomerId());
							customerBalance.setCustomerCode(cus.getCustomerCode());
							customerBalance.setCustomerFullName(cus.getCustomerFullName());
							customerBalance.setBalanceDate(new Date());
							customerBalance.setBalanceStatus("1");

							customerBalance.setBalanceAmount(new BigDecimal(0));
							customerBalance.setLoanLimit(c.getLoanLimit());
							customerBalance.setLoanAmount(new BigDecimal(0));
							customerBalance.setTurnover(new BigDecimal(0));
							customerBalance.setLoyaltyPoints(new BigDecimal(0));
							customerBalance.setOrderAmount(new BigDecimal(0));
							customerBalance.setDepositAmount(new BigDecimal(0));
							customerBalance.setReductionAmount(new BigDecimal(0));
							customerBalance.setPaymentByCash(new BigDecimal(0));
							customerBalance.setPaymentByBank(new BigDecimal(0));
							customerBalance.setPaymentByVoucher(new BigDecimal(0));
							customerBalance.setPaymentByPrepaid(new BigDecimal(0));
							customerBalance.setAccountId(accountId);
							customerBalance.setAccountNo(accountNo);
							customerBalance.setLocationId(_locationId);
							customerBalance.setLocationName(_locationName);
							customerBalance.setRegDttm(new Date());
							customerBalance.setRegUser(cus.getRegUser());
							persist(customerBalance);
							
							// Registering each new row under "location-customerId" lets the loan
							// step below update it instead of inserting a second row for the same
							// location.
							mapCustomerBalance.put(_locationId + "-" + cus.getCustomerId(), customerBalance);
						}
					}
					// Caching the new customer under its code makes a repeated code later in the
					// same import update this customer instead of creating another one.
					if (!StringUtils.isNull(c.getCustomerCode())) {
						mapCustomers.put(c.getCustomerCode().toLowerCase(), cus);
					}
					// The resolved customer id is written back onto the import row; the loan,
					// balance and loyalty steps all read it from there.
					c.setCustomerId(cus.getCustomerId());
				} else {
					// Existing customer branch: profile fields are overwritten from the import
					// row, including with nulls when the row leaves them empty; the close-partner
					// flag is left as stored.
					customer.setCustomerFullName(c.getCustomerFullName());
					customer.setCustomerCategoryId(c.getCustomerCategoryId());
					customer.setContactPhone(c.getContactPhone());
					customer.setMobile(c.getMobile());
					customer.setEmail(c.getEmail());
					customer.setBirthday(c.getBirthday());
					customer.setAddress(c.getAddress());

					customer.setStateId(c.getStateId());
					customer.setDistrictId(c.getDistrictId());

					customer.setUpdDttm(new Date());
					customer.setUpdUser(userName);
					entityManager.merge(customer);
					// The new name is copied to every active balance row of the customer loaded
					// earlier, so the name-ordered balance lists show the updated name.
					if (mapCustomerBalanceByCustomer.containsKey(customer.getCustomerId().toString())) {
						for (CustomerBalance cb : mapCustomerBalanceByCustomer.get(customer.getCustomerId().toString())) {
							cb.setCustomerFullName(c.getCustomerFullName());
							entityManager.merge(cb);
						}
					}
					c.setCustomerId(customer.getCustomerId());
				}

				// A non-zero opening loan is recorded as a cash transaction at the first row's
				// location, with the whole amount as issue amount and zero receive amount;
				// negative amounts pass through as they are.
				if (c.getLoanAmount() != null && c.getLoanAmount().doubleValue() != 0) {
					CashTransaction cashTransaction = new CashTransaction();
					cashTransaction.setTransactionCode(transactionType.getTransactionCode());
					cashTransaction.setRefTransactionId(new BigInteger("0"));
					cashTransaction.setRefTransactionCode("");
					cashTransaction.setTransactionType(transactionType.getTransactionType());
					cashTransaction.setTransactionName(transactionType.getTransactionName());
					cashTransaction.setTransactionDescription(transactionType.getTransactionName());
					cashTransaction.setGroupCode(transactionType.getGroupCode());
					cashTransaction.setCashType(transactionType.getCashType());
					cashTransaction.setPaymentType(transactionType.getPaymentType());
					cashTransaction.setReceiveIssue(transactionType.getCashReceiveIssue());

					cashTransaction.setLocationId(locationId);
					cashTransaction.setLocationName(locationName);
					cashTransaction.setCustomerId(c.getCustomerId());
					cashTransaction.setCustomerCode(c.getCustomerCode());
					cashTransaction.setCustomerName(c.getCustomerFullName());
					cashTransaction.setCustomerCategoryId(c.getCustomerCategoryId());
					cashTransaction.setCustomerCategoryName(c.getCategoryName());

					cashTransaction.setAmount(c.getLoanAmount());
					cashTransaction.setReceiveAmount(new BigDecimal(0));
					cashTransaction.setIssueAmount(c.getLoanAmount());
					cashTransaction.setTransactionDate(transactionDate);
					cashTransaction.setTransactionUser(userName);
					cashTransaction.setDispStatus("1");
					cashTransaction.setDescription("");
					cashTransaction.setAccountId(accountId);
					cashTransaction.setAccountNo(accountNo);
					cashTransaction.setRegUser(userName);
					cashTransaction.setRegDttm(transactionDate);
					entityManager.persist(cashTransaction);
				}
				// The balance step runs when there is a non-zero loan or any loan limit, so a row
				// with only a limit still creates or updates a balance row.
				if ((c.getLoanAmount() != null && c.getLoanAmount().doubleValue() != 0) || c.getLoanLimit() != null) {
					// The lookup key uses the import row's own location, while a row created in
					// the else branch is put at the first row's location.
					String key = c.getLocationId() + "-" + c.getCustomerId().toString();
					CustomerBalance customerBalance = null;
					if (mapCustomerBalance.containsKey(key)) {
						customerBalance = mapCustomerBalance.get(key);
						double balanceAmount = customerBalance.getBalanceAmount().doubleValue();
						double loanAmount = customerBalance.getLoanAmount().doubleValue();
						if (c.getLoanAmount() != null && c.getLoanAmount().doubleValue() != 0) {
							double _loanAmount = c.getLoanAmount().doubleValue();
							// A positive stored balance absorbs the loan first. Example: balance
							// 300, loan 50, imported loan 500 gives loan 50 + (500 - 300) = 250
							// and balance 0; imported loan 100 instead gives balance 200 and loan
							// 50. A balance of 0 or less leaves it as is and adds the whole
							// imported loan.
							if (balanceAmount > 0) {
								if (_loanAmount >= balanceAmount) {
									loanAmount += (_loanAmount - balanceAmount);
									balanceAmount = 0;
								} else {
									balanceAmount -= _loanAmount;
								}
							} else {
								loanAmount += _loanAmount;
							}
							// Arithmetic is done in double and converted back with new
							// BigDecimal(double), so the stored value carries the exact binary
							// expansion of the double result.
							customerBalance.setBalanceAmount(new BigDecimal(balanceAmount));
							customerBalance.setLoanAmount(new BigDecimal(loanAmount));
						}
						// A limit on the import row replaces the stored limit; a null limit keeps
						// the stored one.
						if (c.getLoanLimit() != null) {
							customerBalance.setLoanLimit(c.getLoanLimit());
						}
						entityManager.merge(customerBalance);
					} else {
						// No row exists for this key: a new active row starts with a zero balance,
						// the imported loan (or 0) and zeroed totals, with the account taken from
						// the import row.
						customerBalance = new CustomerBalance();
						customerBalance.setCustomerId(c.getCustomerId());
						customerBalance.setCustomerCode(c.getCustomerCode());
						customerBalance.setCustomerFullName(c.getCustomerFullName());
						customerBalance.setBalanceDate(new Date());
						customerBalance.setBalanceStatus("1");

						customerBalance.setBalanceAmount(new BigDecimal(0));
						customerBalance.setLoanLimit(c.getLoanLimit());
						customerBalance.setLoanAmount(c.getLoanAmount() != null ? c.getLoanAmount() : new BigDecimal(0));

						customerBalance.setTurnover(new BigDecimal(0));
						customerBalance.setLoyaltyPoints(new BigDecimal(0));
						customerBalance.setOrderAmount(new BigDecimal(0));
						customerBalance.setDepositAmount(new BigDecimal(0));
						customerBalance.setReductionAmount(new BigDecimal(0));
						customerBalance.setPaymentByCash(new BigDecimal(0));
						customerBalance.setPaymentByBank(new BigDecimal(0));
						customerBalance.setPaymentByVoucher(new BigDecimal(0));
						customerBalance.setPaymentByPrepaid(new BigDecimal(0));
						customerBalance.setAccountId(c.getAccountId());
						customerBalance.setAccountNo(c.getAccountNo());
						customerBalance.setLocationId(locationId);
						customerBalance.setLocationName(locationName);
						customerBalance.setRegDttm(new Date());
						customerBalance.setRegUser(userName);
						entityManager.persist(customerBalance);
					}
				}
				// Loyalty points are imported only when non-zero; transaction type "41" is looked
				// up again for every such row.
				if (c.getLoyaltyPoints() != null && c.getLoyaltyPoints().doubleValue() != 0d) {
					TransactionType transactionTypeLoyalty = getTransactionTypeByTransactionType("41");
					String key = c.getLocationId() + "-" + c.getCustomerId();
					LoyaltyTransaction loyaltyTransaction = new LoyaltyTransaction();
					loyaltyTransaction.setTransactionCode(transactionTypeLoyalty.getTransactionCode());
					loyaltyTransaction.setTransactionType(transactionTypeLoyalty.getTransactionType());
					loyaltyTransaction.setTransactionName(transactionTypeLoyalty.getTransactionName());
					loyaltyTransaction.setTransactionDate(new Date());
					loyaltyTransaction.setTransactionUser(userName);
					loyaltyTransaction.setAmount(new BigDecimal(0));
					loyaltyTransaction.setPaymentByPoint(new BigDecimal(0));
					loyaltyTransaction.setAccountId(c.getAccountId());
					loyaltyTransaction.setAccountNo(accountNo);
					loyaltyTransaction.setCustomerCode(c.getCustomerCode());
					loyaltyTransaction.setCustomerId(c.getCustomerId());
					loyaltyTransaction.setCustomerName(c.getCustomerFullName());
					loyaltyTransaction.setCustomerCategoryId(c.getCustomerCategoryId());
					loyaltyTransaction.setCustomerCategoryName(c.getCategoryName());
					loyaltyTransaction.setDispStatus("1");
					loyaltyTransaction.setLocationId(locationId);
					loyaltyTransaction.setLocationName(locationName);
					loyaltyTransaction.setPaymentByPoint(new BigDecimal(0));
					// The transaction records the points truncated by longValue, e.g. 12.7 becomes
					// 12.
					loyaltyTransaction.setLoyaltyPoint(new BigDecimal(c.getLoyaltyPoints().longValue()));
					loyaltyTransaction.setRegDttm(new Date());
					loyaltyTransaction.setRegUser(userName);
					entityManager.persist(loyaltyTransaction);
					// A null result or one without an id counts as no stored balance, and a new
					// one is created at the first row's location with the truncated points.
					LoyaltyBalance loyaltyBalance = getLoyaltyBalanceByCustomerId(c.getCustomerId());
					if (loyaltyBalance == null || loyaltyBalance.getLoyaltyBalanceId() == null) {
						loyaltyBalance = new LoyaltyBalance();
						loyaltyBalance.setAccountId(c.getAccountId());
						loyaltyBalance.setAccountNo(c.getAccountNo());
						loyaltyBalance.setCustomerId(c.getCustomerId());
						loyaltyBalance.setDispStatus("1");
						loyaltyBalance.setLoyaltyPoint(new BigDecimal(c.getLoyaltyPoints().longValue()));
						loyaltyBalance.setLocationId(locationId);
						loyaltyBalance.setRegDttm(new Date());
						loyaltyBalance.setRegUser(userName);
						entityManager.persist(loyaltyBalance);
					} else {
						// A null or zero stored balance is replaced by the truncated points;
						// otherwise the untruncated points are added in double, e.g. 100 stored
						// plus 12.7 imported gives 112.7, while the transaction above records 12.
						if (loyaltyBalance.getLoyaltyPoint() == null || loyaltyBalance.getLoyaltyPoint().doubleValue() == 0d) {
							loyaltyBalance.setLoyaltyPoint(new BigDecimal(c.getLoyaltyPoints().longValue()));
						} else {
							double _loyaltyPoint = loyaltyBalance.getLoyaltyPoint().doubleValue();
							double loyaltyPoint = _loyaltyPoint + c.getLoyaltyPoints().doubleValue();
							loyaltyBalance.setLoyaltyPoint(new BigDecimal(loyaltyPoint));
						}
						entityManager.merge(loyaltyBalance);
					}
				}
			}
		}
		return 0;
	}
	
	/**
	 * Same import as importInitialCustomerData, with one difference: when isSellWholeSale is true,
	 * an existing customer's close-partner flag is also overwritten from the row, defaulting to
	 * "0" when the row has none. Returns 0 in every case.
	 */
	@Override
	public long importInitialCustomerDataIsSellWholeSale(String userName, List<ViewCustomerBalance> listCustomers, List<Long> listLocationId, List<String> listLocationName, boolean isSellWholeSale) {
		if (listCustomers != null && listCustomers.size() > 0) {
			Long accountId = listCustomers.get(0).getAccountId();
			String accountNo = listCustomers.get(0).getAccountNo();
			Long locationId = listCustomers.get(0).getLocationId();
			String locationName = listCustomers.get(0).getLocationName();

			Date transactionDate = new Date();
			// Active categories of the account (dispStatus other than "9"), indexed by lowercase
			// name for case-insensitive matching.
			Map<String, CustomerCategory> mapCategories = new HashMap<String, CustomerCategory>();
			Query query = entityManager.createQuery("from CustomerCategory where accountId = :accountId and dispStatus != :dispStatus");
			query.setParameter("accountId", accountId);
			query.setParameter("dispStatus", "9");
			List<CustomerCategory> listCategory = query.getResultList();
			if (listCategory != null && !listCategory.isEmpty()) {
				for (int i = 0; i < listCategory.size(); i++) {
					CustomerCategory customerCategory = listCategory.get(i);
					mapCategories.put(customerCategory.getCategoryName().toLowerCase(), customerCategory);
				}
			}
			// Codes of all rows, nulls included, used to fetch the matching customers and balances
			// in one query each.
			List<String> listCustomerCode = new ArrayList<String>();
			for (ViewCustomerBalance viewCustomerBalance : listCustomers) {
				listCustomerCode.add(viewCustomerBalance.getCustomerCode());
			}
			Map<String, Customer> mapCustomers = new HashMap<String, Customer>();
			query = entityManager.createQuery("from Customer where accountId = :accountId and dispStatus != :dispStatus and customerCode in (:listCustomerCode)");
			query.setParameter("accountId", accountId);
			query.setParameter("dispStatus", "9");
			query.setParameter("listCustomerCode", listCustomerCode);
			List<Customer> listCustomer = query.getResultList();
			if (listCustomer != null && !listCustomer.isEmpty()) {
				for (int i = 0; i < listCustomer.size(); i++) {
					Customer customer = listCustomer.get(i);
					mapCustomers.put(customer.getCustomerCode().toLowerCase(), customer);
				}
			}
			Map<Criteria, Object> parameters = new HashMap<Criteria, Object>();
			parameters.put(new Criteria("accountId", "="), accountId);
			parameters.put(new Criteria("balanceStatus", "="), "1");
			// Only the active balance rows of the imported codes are loaded; the parameters map
			// above is not passed to this query.
			query = entityManager.createQuery("from CustomerBalance where accountId = :accountId and balanceStatus = :balanceStatus and customerCode in (:listCustomerCode)");
			query.setParameter("accountId", accountId);
			query.setParameter("balanceStatus", "1");
			query.setParameter("listCustomerCode", listCustomerCode);
			List<CustomerBalance> listCustomerBalances = query.getResultList();
			Map<String, CustomerBalance> mapCustomerBalance = new HashMap<String, CustomerBalance>();
			Map<String, List<CustomerBalance>> mapCustomerBalanceByCustomer = new HashMap<String, List<CustomerBalance>>();
			// First row per "location-customerId" key goes to mapCustomerBalance for the loan
			// step; all rows per customer go to mapCustomerBalanceByCustomer for the name update.
			for (CustomerBalance customerBalance : listCustomerBalances) {
				String key = customerBalance.getLocationId() + "-" + customerBalance.getCustomerId().toString();
				if (!mapCustomerBalance.containsKey(key)) {
					mapCustomerBalance.put(key, customerBalance);
				}
				if (!mapCustomerBalanceByCustomer.containsKey(customerBalance.getCustomerId().toString())) {
					mapCustomerBalanceByCustomer.put(customerBalance.getCustomerId().toString(), new ArrayList<CustomerBalance>());
				}
				mapCustomerBalanceByCustomer.get(customerBalance.getCustomerId().toString()).add(customerBalance);
			}

			TransactionType transactionType = getTransactionTypeByTransactionType("14");
			
			for (ViewCustomerBalance c : listCustomers) {
				// Rows without a category id get one by name lookup, creating and caching a root
				// category when the name is new to the account.
				if (c.getCustomerCategoryId() == null) {
					CustomerCategory category = mapCategories.get(c.getCategoryName().toLowerCase());
					if (category == null) {
						CustomerCategory bean = new CustomerCategory();
						bean.setParentId(0L);
						bean.setLevelDepth(0);
						bean.setTreePath("");
						bean.setCategoryName(c.getCategoryName());
						bean.setDispStatus("1");

						bean.setAccountId(accountId);
						bean.setAccountNo(accountNo);
						bean.setLocationId(locationId);

						bean.setRegDttm(new Date());
						bean.setRegUser(userName);
						bean.setUpdDttm(new Date());
						bean.setUpdUser(userName);
						entityManager.persist(bean);

						mapCategories.put(c.getCategoryName().toLowerCase(), bean);

						c.setCustomerCategoryId(bean.getCustomerCategoryId());
					} else {
						c.setCustomerCategoryId(category.getCustomerCategoryId());
					}
				}

				// Blank or null codes always create a new customer; other codes match existing
				// customers case-insensitively.
				Customer customer = StringUtils.isNull(c.getCustomerCode()) ? null : mapCustomers.get(c.getCustomerCode().toLowerCase());
				if (StringUtils.isNull(c.getCustomerCode()) || customer == null) {
					// The id from the row is kept, else generateUID(accountNo) supplies one, so
					// persist and merge both receive an id that is already set.
					Customer cus = new Customer();
					cus.setCustomerId(c.getCustomerId());
					if (cus.getCustomerId() == null) {
						String uid = generateUID(accountNo);
						cus.setCustomerId(new BigInteger(uid));
					}
					cus.setCustomerCode(c.getCustomerCode());
					cus.setCustomerType("1");
					cus.setCustomerFullName(c.getCustomerFullName());
					cus.setCustomerCategoryId(c.getCustomerCategoryId());
					cus.setBirthday(c.getBirthday());
					cus.setContactPhone(c.getContactPhone());
					cus.setMobile(c.getContactPhone());
					cus.setEmail(c.getEmail());
					cus.setAddress(c.getAddress());
					if (c.getIsClosePartner() != null) {
						cus.setIsClosePartner(c.getIsClosePartner());
					} else {
						cus.setIsClosePartner("0");
					}
					cus.setStateId(c.getStateId());
					cus.setDistrictId(c.getDistrictId());

					cus.setDispStatus("1");
					cus.setAccountId(accountId);
					cus.setAccountNo(accountNo);
					cus.setLocationId(locationId);
					cus.setRegUser(userName);
					cus.setRegDttm(new Date());
					cus.setUpdDttm(new Date());
					cus.setUpdUser(userName);
					if (cus.getCustomerId() == null) {
						entityManager.persist(cus);
					} else {
						entityManager.merge(cus);
					}
					// One zeroed balance row per listed location, each cached by
					// "location-customerId" so the loan step updates it rather than inserting
					// another.
					if (listLocationId != null && listLocationId.size() > 0) {
						for (int i = 0; i < listLocationId.size(); i++) {
							Long _locationId = listLocationId.get(i);
							String _locationName = listLocationName.get(i);
							CustomerBalance customerBalance = new CustomerBalance();
							customerBalance.setCustomerId(cus.getCustomerId());
							customerBalance.setCustomerCode(cus.getCustomerCode());
							customerBalance.setCustomerFullName(cus.getCustomerFullName());
							customerBalance.setBalanceDate(new Date());
							customerBalance.setBalanceStatus("1");

							customerBalance.setBalanceAmount(new BigDecimal(0));
							customerBalance.setLoanLimit(c.getLoanLimit());
							customerBalance.setLoanAmount(new BigDecimal(0));
							customerBalance.setTurnover(new BigDecimal(0));
							customerBalance.setLoyaltyPoints(new BigDecimal(0));
							customerBalance.setOrderAmount(new BigDecimal(0));
							customerBalance.setDepositAmount(new BigDecimal(0));
							customerBalance.setReductionAmount(new BigDecimal(0));
							customerBalance.setPaymentByCash(new BigDecimal(0));
							customerBalance.setPaymentByBank(new BigDecimal(0));
							customerBalance.setPaymentByVoucher(new BigDecimal(0));
							customerBalance.setPaymentByPrepaid(new BigDecimal(0));
							customerBalance.setAccountId(accountId);
							customerBalance.setAccountNo(accountNo);
							customerBalance.setLocationId(_locationId);
							customerBalance.setLocationName(_locationName);
							customerBalance.setRegDttm(new Date());
							customerBalance.setRegUser(cus.getRegUser());
							persist(customerBalance);
							
							mapCustomerBalance.put(_locationId + "-" + cus.getCustomerId(), customerBalance);
						}
					}
					if (!StringUtils.isNull(c.getCustomerCode())) {
						mapCustomers.put(c.getCustomerCode().toLowerCase(), cus);
					}
					// The customer id is written back to the import row for the loan, balance and
					// loyalty steps below.
					c.setCustomerId(cus.getCustomerId());
				} else {
					customer.setCustomerFullName(c.getCustomerFullName());
					customer.setCustomerCategoryId(c.getCustomerCategoryId());
					customer.setContactPhone(c.getContactPhone());
					customer.setMobile(c.getMobile());
					customer.setEmail(c.getEmail());
					customer.setBirthday(c.getBirthday());
					customer.setAddress(c.getAddress());

					customer.setStateId(c.getStateId());
					customer.setDistrictId(c.getDistrictId());

					customer.setUpdDttm(new Date());
					customer.setUpdUser(userName);
					// Only in wholesale mode is the stored close-partner flag replaced; otherwise
					// it keeps its stored value, as in importInitialCustomerData.
					if (isSellWholeSale) {
						if (c.getIsClosePartner() != null) {
							customer.setIsClosePartner(c.getIsClosePartner());
						} else {
							customer.setIsClosePartner("0");
						}
					}
					entityManager.merge(customer);
					// Propagates the new name to all of this customer's active balance rows.
					if (mapCustomerBalanceByCustomer.containsKey(customer.getCustomerId().toString())) {
						for (CustomerBalance cb : mapCustomerBalanceByCustomer.get(customer.getCustomerId().toString())) {
							cb.setCustomerFullName(c.getCustomerFullName());
							entityManager.merge(cb);
						}
					}
					c.setCustomerId(customer.getCustomerId());
				}

				// A non-zero opening loan becomes an issue-side cash transaction using the "14"
				// type fetched before the loop.
				if (c.getLoanAmount() != null && c.getLoanAmount().doubleValue() != 0) {
					CashTransaction cashTransaction = new CashTransaction();
					cashTransaction.setTransactionCode(transactionType.getTransactionCode());
					cashTransaction.setRefTransactionId(new BigInteger("0"));
					cashTransaction.setRefTransactionCode("");
					cashTransaction.setTransactionType(transactionType.getTransactionType());
					cashTransaction.setTransactionName(transactionType.getTransactionName());
					cashTransaction.setTransactionDescription(transactionType.getTransactionName());
					cashTransaction.setGroupCode(transactionType.getGroupCode());
					cashTransaction.setCashType(transactionType.getCashType());
					cashTransaction.setPaymentType(transactionType.getPaymentType());
					cashTransaction.setReceiveIssue(transactionType.getCashReceiveIssue());

					cashTransaction.setLocationId(locationId);
					cashTransaction.setLocationName(locationName);
					cashTransaction.setCustomerId(c.getCustomerId());
					cashTransaction.setCustomerCode(c.getCustomerCode());
					cashTransaction.setCustomerName(c.getCustomerFullName());
					cashTransaction.setCustomerCategoryId(c.getCustomerCategoryId());
					cashTransaction.setCustomerCategoryName(c.getCategoryName());

					cashTransaction.setAmount(c.getLoanAmount());
					cashTransaction.setReceiveAmount(new BigDecimal(0));
					cashTransaction.setIssueAmount(c.getLoanAmount());
					cashTransaction.setTransactionDate(transactionDate);
					cashTransaction.setTransactionUser(userName);
					cashTransaction.setDispStatus("1");
					cashTransaction.setDescription("");
					cashTransaction.setAccountId(accountId);
					cashTransaction.setAccountNo(accountNo);
					cashTransaction.setRegUser(userName);
					cashTransaction.setRegDttm(transactionDate);
					entityManager.persist(cashTransaction);
				}
				// Runs for a non-zero loan or a given limit; the key uses the row's own location.
				if ((c.getLoanAmount() != null && c.getLoanAmount().doubleValue() != 0) || c.getLoanLimit() != null) {
					String key = c.getLocationId() + "-" + c.getCustomerId().toString();
					CustomerBalance customerBalance = null;
					if (mapCustomerBalance.containsKey(key)) {
						customerBalance = mapCustomerBalance.get(key);
						double balanceAmount = customerBalance.getBalanceAmount().doubleValue();
						double loanAmount = customerBalance.getLoanAmount().doubleValue();
						if (c.getLoanAmount() != null && c.getLoanAmount().doubleValue() != 0) {
							double _loanAmount = c.getLoanAmount().doubleValue();
							// A positive balance is consumed first, e.g. balance 300 and imported
							// loan 100 leave balance 200 with the loan unchanged; only the excess
							// over the balance is added to the loan.
							if (balanceAmount > 0) {
								if (_loanAmount >= balanceAmount) {
									loanAmount += (_loanAmount - balanceAmount);
									balanceAmount = 0;
								} else {
									balanceAmount -= _loanAmount;
								}
							} else {
								loanAmount += _loanAmount;
							}
							customerBalance.setBalanceAmount(new BigDecimal(balanceAmount));
							customerBalance.setLoanAmount(new BigDecimal(loanAmount));
						}
						if (c.getLoanLimit() != null) {
							customerBalance.setLoanLimit(c.getLoanLimit());
						}
						entityManager.merge(customerBalance);
					} else {
						// No cached row for the key, so a new active row is created at the first
						// row's location with the imported loan and limit.
						customerBalance = new CustomerBalance();
						customerBalance.setCustomerId(c.getCustomerId());
						customerBalance.setCustomerCode(c.getCustomerCode());
						customerBalance.setCustomerFullName(c.getCustomerFullName());
						customerBalance.setBalanceDate(new Date());
						customerBalance.setBalanceStatus("1");

						customerBalance.setBalanceAmount(new BigDecimal(0));
						customerBalance.setLoanLimit(c.getLoanLimit());
						customerBalance.setLoanAmount(c.getLoanAmount() != null ? c.getLoanAmount() : new BigDecimal(0));

						customerBalance.setTurnover(new BigDecimal(0));
						customerBalance.setLoyaltyPoints(new BigDecimal(0));
						customerBalance.setOrderAmount(new BigDecimal(0));
						customerBalance.setDepositAmount(new BigDecimal(0));
						customerBalance.setReductionAmount(new BigDecimal(0));
						customerBalance.setPaymentByCash(new BigDecimal(0));
						customerBalance.setPaymentByBank(new BigDecimal(0));
						customerBalance.setPaymentByVoucher(new BigDecimal(0));
						customerBalance.setPaymentByPrepaid(new BigDecimal(0));
						customerBalance.setAccountId(c.getAccountId());
						customerBalance.setAccountNo(c.getAccountNo());
						customerBalance.setLocationId(locationId);
						customerBalance.setLocationName(locationName);
						customerBalance.setRegDttm(new Date());
						customerBalance.setRegUser(userName);
						entityManager.persist(customerBalance);
					}
				}
				// Non-zero points produce a loyalty transaction with truncated points and a
				// create-or-add on the customer's loyalty balance.
				if (c.getLoyaltyPoints() != null && c.getLoyaltyPoints().doubleValue() != 0d) {
					TransactionType transactionTypeLoyalty = getTransactionTypeByTransactionType("41");
					String key = c.getLocationId() + "-" + c.getCustomerId();
					LoyaltyTransaction loyaltyTransaction = new LoyaltyTransaction();
					loyaltyTransaction.setTransactionCode(transactionTypeLoyalty.getTransactionCode());
					loyaltyTransaction.setTransactionType(transactionTypeLoyalty.getTransactionType());
					loyaltyTransaction.setTransactionName(transactionTypeLoyalty.getTransactionName());
					loyaltyTransaction.setTransactionDate(new Date());
					loyaltyTransaction.setTransactionUser(userName);
					loyaltyTransaction.setAmount(new BigDecimal(0));
					loyaltyTransaction.setPaymentByPoint(new BigDecimal(0));
					loyaltyTransaction.setAccountId(c.getAccountId());
					loyaltyTransaction.setAccountNo(accountNo);
					loyaltyTransaction.setCustomerCode(c.getCustomerCode());
					loyaltyTransaction.setCustomerId(c.getCustomerId());
					loyaltyTransaction.setCustomerName(c.getCustomerFullName());
					loyaltyTransaction.setCustomerCategoryId(c.getCustomerCategoryId());
					loyaltyTransaction.setCustomerCategoryName(c.getCategoryName());
					loyaltyTransaction.setDispStatus("1");
					loyaltyTransaction.setLocationId(locationId);
					loyaltyTransaction.setLocationName(locationName);
					loyaltyTransaction.setPaymentByPoint(new BigDecimal(0));
					loyaltyTransaction.setLoyaltyPoint(new BigDecimal(c.getLoyaltyPoints().longValue()));
					loyaltyTransaction.setRegDttm(new Date());
					loyaltyTransaction.setRegUser(userName);
					entityManager.persist(loyaltyTransaction);
					LoyaltyBalance loyaltyBalance = getLoyaltyBalanceByCustomerId(c.getCustomerId());
					if (loyaltyBalance == null || loyaltyBalance.getLoyaltyBalanceId() == null) {
						loyaltyBalance = new LoyaltyBalance();
						loyaltyBalance.setAccountId(c.getAccountId());
						loyaltyBalance.setAccountNo(c.getAccountNo());
						loyaltyBalance.setCustomerId(c.getCustomerId());
						loyaltyBalance.setDispStatus("1");
						loyaltyBalance.setLoyaltyPoint(new BigDecimal(c.getLoyaltyPoints().longValue()));
						loyaltyBalance.setLocationId(locationId);
						loyaltyBalance.setRegDttm(new Date());
						loyaltyBalance.setRegUser(userName);
						entityManager.persist(loyaltyBalance);
					} else {
						// A stored value of null or zero is replaced by the truncated points;
						// otherwise the untruncated points are added in double.
						if (loyaltyBalance.getLoyaltyPoint() == null || loyaltyBalance.getLoyaltyPoint().doubleValue() == 0d) {
							loyaltyBalance.setLoyaltyPoint(new BigDecimal(c.getLoyaltyPoints().longValue()));
						} else {
							double _loyaltyPoint = loyaltyBalance.getLoyaltyPoint().doubleValue();
							double loyaltyPoint = _loyaltyPoint + c.getLoyaltyPoints().doubleValue();
							loyaltyBalance.setLoyaltyPoint(new BigDecimal(loyaltyPoint));
						}
						entityManager.merge(loyaltyBalance);
					}
				}
			}
		}
		return 0;
	}

	/**
	 * Returns one CustomerBalance per result row holding only the summed balance, the summed loan,
	 * the location id and the location name; every other field stays unset, and nothing is
	 * persisted.
	 */
	@Override
	public List<CustomerBalance> getSummaryCustomerBalance(long accountId, long locationId, long customerCategoryId, BigInteger customerId, String groupByClause, String orderClause,
			int currentPage, int itemsPerPage) {
		String sql = "select sum(b.balanceAmount), sum(b.loanAmount), b.locationId, b.locationName from CustomerBalance as b, Customer as c where (b.customerId = c.customerId) and b.accountId=:accountId";
		if (locationId > 0) {
			sql += " and b.locationId =:locationId";
		}
		// Adds the customer filter only when customerId is greater than zero; customerId must not
		// be null, because BigInteger.compareTo(null) throws NullPointerException.
		if (BigInteger.ZERO.compareTo(customerId) == -1) {
			sql += " and b.customerId =:customerId";
		}
		if (customerCategoryId > 0) {
			sql += " and c.customerCategoryId =:customerCategoryId";
		}
		// Customers with dispStatus "9" are excluded; the trailing space lets a group-by clause be
		// appended directly.
		sql += " and c.dispStatus !=:dispStatus ";
		// groupByClause and orderClause are appended verbatim, so they must be complete clauses,
		// e.g. "group by b.locationId, b.locationName" and " order by b.locationName"; the order
		// clause needs its own leading space.
		if (!StringUtils.isNull(groupByClause)) {
			sql += groupByClause;
		}
		if (!StringUtils.isNull(orderClause)) {
			sql += orderClause;
		}
		Query query = entityManager.createQuery(sql);
		query.setParameter("accountId", accountId);
		if (locationId > 0) {
			query.setParameter("locationId", locationId);
		}
		if (BigInteger.ZERO.compareTo(customerId) == -1) {
			query.setParameter("customerId", customerId);
		}
		if (customerCategoryId > 0) {
			query.setParameter("customerCategoryId", customerCategoryId);
		}
		query.setParameter("dispStatus", "9");
		// currentPage is zero-based: page 2 with 20 items per page skips 40 rows; itemsPerPage of
		// 0 or less returns every row.
		if (itemsPerPage > 0) {
			query.setMaxResults(itemsPerPage);
			query.setFirstResult(currentPage * itemsPerPage);
		}
		List list = query.getResultList();
		List<CustomerBalance> listBalances = new ArrayList<CustomerBalance>();
		if (list != null && !list.isEmpty()) {
			int n = list.size();
			for (int i = 0; i < n; i++) {
				Object[] arr = (Object[]) list.get(i);
				// A null first sum is skipped, since a sum over no rows comes back null.
				if (arr[0] != null) {
					CustomerBalance balance = new CustomerBalance();
					balance.setBalanceAmount((BigDecimal) arr[0]);
					balance.setLoanAmount((BigDecimal) arr[1]);
					balance.setLocationId((Long) arr[2]);
					balance.setLocationName((String) arr[3]);
					listBalances.add(balance);
				}
			}
			return listBalances;
		} else {
			return listBalances;
		}
	}

	/**
	 * Calls a stored procedure and maps each result row by column position: 0 customer id, 1 code,
	 * 2 name, 3 location id (read as BigInteger), 4 and 5 the two loan amounts; rows with a null
	 * id or code are skipped.
	 */
	@Override
	public List<CustomerLoanSummaryDTO> getAuditCustomerBalance(Long locationId) {
		Query query = entityManager.createNativeQuery("call pro_audit_001_customer_balance(:locationId)");
		query.setParameter("locationId", locationId);
		List list = query.getResultList();
		List<CustomerLoanSummaryDTO> listResults = new ArrayList<CustomerLoanSummaryDTO>();
		if (list != null && !list.isEmpty()) {
			int n = list.size();
			for (int i = 0; i < n; i++) {
				Object[] arr = (Object[]) list.get(i);
				if (arr[0] != null && arr[1] != null) {
					CustomerLoanSummaryDTO dto = new CustomerLoanSummaryDTO();
					dto.setCustomerId((BigInteger) arr[0]);
					dto.setCustomerCode((String) arr[1]);
					dto.setCustomerFullName((String) arr[2]);
					dto.setLocationId(((BigInteger) arr[3]).longValue());
					dto.setLoanAmountDn((BigDecimal) arr[4]);
					dto.setLoanAmount((BigDecimal) arr[5]);
					listResults.add(dto);
				}
			}
			return listResults;
		} else {
			return listResults;
		}
	}

	/**
	 * listLoanAmount is read by the same index as listCustomerId, so it must be at least as long.
	 * Each amount is added to the customer's stored loan at the location, and may be negative to
	 * lower it.
	 */
	@Override
	public void auditCustomerBalance(Long locationId, List<BigInteger> listCustomerId, List<BigDecimal> listLoanAmount) {
		if (listCustomerId != null && listCustomerId.size() > 0) {
			for (int i = 0; i < listCustomerId.size(); i++) {
				BigInteger customerId = listCustomerId.get(i);
				BigDecimal amount = listLoanAmount.get(i);
				// Bulk JPQL updates write straight to the database and do not refresh
				// CustomerBalance entities already loaded in this persistence context.
				String sql = "update CustomerBalance set loanAmount = loanAmount + :amount where locationId = :locationId and customerId = :customerId";
				Query query = entityManager.createQuery(sql);
				query.setParameter("amount", amount);
				query.setParameter("locationId", locationId);
				query.setParameter("customerId", customerId);
				query.executeUpdate();
			}
			entityManager.flush();
			// Runs after all per-customer adjustments, so a loan pushed below zero moves into the
			// balance: balance 100 and loan 20 adjusted by -50 give loan -30, then balance 130 and
			// loan 0. It covers every row at the location, not only the listed customers.
			String sql = "update CustomerBalance set balanceAmount = balanceAmount - loanAmount, loanAmount = 0 where locationId = :locationId and loanAmount < 0";
			Query query = entityManager.createQuery(sql);
			query.setParameter("locationId", locationId);
			query.executeUpdate();
			entityManager.flush();
		}
	}

	/**
	 * Lists customers of the account that have no balance row at the location; the customer id,
	 * code, name and status arguments are not used by the query.
	 */
	@Override
	public List<Customer> getListNotCustomerBalance(BigInteger customerId, String customerCode, String customerFullName, String balanceStatus, Long accountId, String accountNo,
			Long locationId, int currentPage, int itemsPerPage) {
		String sql = "SELECT customer_id,customer_code,customer_full_name,1 as balance_status,account_id,account_no, reg_user, NOW() as reg_dttm FROM tbl_customers where account_no=:accountNo and customer_id not in (select customer_id from tbl_customer_balances where account_no =:accountNo and location_id =:locationId)";
		Query query = entityManager.createNativeQuery(sql);
		if (!StringUtils.isNull(accountNo)) {
			query.setParameter("accountNo", accountNo);
		}
		if (locationId != null) {
			query.setParameter("locationId", locationId);
		}
		// currentPage is zero-based; with itemsPerPage of 0 or less all matching customers are
		// returned.
		if (itemsPerPage > 0) {
			query.setMaxResults(itemsPerPage);
			query.setFirstResult(currentPage * itemsPerPage);
		}
		List list = query.getResultList();
		List<Customer> listResults = new ArrayList<Customer>();
		if (list != null && !list.isEmpty()) {
			int n = list.size();
			for (int i = 0; i < n; i++) {
				// Columns are read by position (0 id, 1 code, 2 name, 4 account id as BigInteger,
				// 5 account number, 6 registering user); the constant status and NOW() columns are
				// not copied, and rows with a null id or code are skipped.
				Object[] arr = (Object[]) list.get(i);
				if (arr[0] != null && arr[1] != null) {
					Customer dto = new Customer();
					dto.setCustomerId((BigInteger) arr[0]);
					dto.setCustomerCode((String) arr[1]);
					dto.setCustomerFullName((String) arr[2]);
					dto.setAccountId(((BigInteger) arr[4]).longValue());
					dto.setAccountNo((String) arr[5]);
					dto.setRegUser((String) arr[6]);

					listResults.add(dto);
				}
			}
			return listResults;
		} else {
			return listResults;
		}
	}

	/**
	 * Counts the same customers getListNotCustomerBalance lists, so the two can back a paged view;
	 * the native count is read as a BigInteger and narrowed to int.
	 */
	@Override
	public int countCustomerNotBalance(BigInteger customerId, String customerCode, String customerFullName, String balanceStatus, Long accountId, String accountNo, Long locationId) {
		String sql = "SELECT count(customer_id) FROM tbl_customers where account_no=:accountNo and customer_id not in (select customer_id from tbl_customer_balances where account_no =:accountNo and location_id =:locationId)";
		Query query = entityManager.createNativeQuery(sql);
		if (!StringUtils.isNull(accountNo)) {
			query.setParameter("accountNo", accountNo);
		}
		if (locationId != null) {
			query.setParameter("locationId", locationId);
		}

		return ((BigInteger) query.getSingleResult()).intValue();
	}

	/**
	 * The list only gates the call and supplies the account number of its first customer; the
	 * statement then inserts a row for every customer of that account lacking a balance at the
	 * location, not only the listed ones.
	 */
	@Override
	public void insertListNotCustomerBalance(List<Customer> listCustomer, Long locationId, String locationName) {
		if (listCustomer != null && listCustomer.size() > 0) {
			String accountNo = listCustomer.get(0).getAccountNo();
			// The NOT IN subquery skips customers that already have a row at the location, so
			// running this twice in a row inserts nothing the second time; amount columns not
			// named in the insert take the table's defaults.
			String sql = "INSERT INTO tbl_customer_balances (customer_id, customer_code, customer_full_name, balance_date, balance_status, account_id, account_no, location_id, location_name, reg_user, reg_dttm)( SELECT  customer_id, customer_code, customer_full_name, NOW(), 1 as balance_status, account_id, account_no,:locationId as location_id,:locationName as location_name,reg_user, NOW() as reg_dttm FROM tbl_customers where account_no=:accountNo and customer_id not in (select customer_id from tbl_customer_balances where account_no=:accountNo and location_id=:locationId))";
			Query query = entityManager.createNativeQuery(sql);
			query.setParameter("accountNo", accountNo);
			query.setParameter("locationId", locationId);
			query.setParameter("locationName", locationName);
			query.executeUpdate();
			entityManager.flush();
		}
	}

	/**
	 * Same backfill as insertListNotCustomerBalance, driven directly by the account number, with
	 * no list needed.
	 */
	@Override
	public void insertCustomerBalance(String accountNo, Long locationId, String locationName) {
		String sql = "INSERT INTO tbl_customer_balances (customer_id, customer_code, customer_full_name, balance_date, balance_status, account_id, account_no, location_id, location_name, reg_user, reg_dttm)( SELECT  customer_id, customer_code, customer_full_name, NOW(), 1 as balance_status, account_id, account_no,:locationId as location_id,:locationName as location_name,reg_user, NOW() as reg_dttm FROM tbl_customers where account_no=:accountNo and customer_id not in (select customer_id from tbl_customer_balances where account_no=:accountNo and location_id=:locationId))";
		Query query = entityManager.createNativeQuery(sql);
		query.setParameter("accountNo", accountNo);
		query.setParameter("locationId", locationId);
		query.setParameter("locationName", locationName);
		query.executeUpdate();
		entityManager.flush();
	}

	/**
	 * Inserts one active balance row for a single customer at the location, with no check for an
	 * existing row there, so the caller decides whether a row is needed; nothing is inserted when
	 * the account and id match no customer.
	 */
	@Override
	public void insertOneCustomerBalance(String accountNo, Long locationId, String locationName, BigInteger customerId) {
		String sql = "INSERT INTO tbl_customer_balances (customer_id, customer_code, customer_full_name, balance_date, balance_status, account_id, account_no, location_id, location_name, reg_user, reg_dttm)( SELECT  customer_id, customer_code, customer_full_name, NOW(), 1 as balance_status, account_id, account_no,:locationId as location_id,:locationName as location_name,reg_user, NOW() as reg_dttm FROM  tbl_customers where account_no = :accountNo AND customer_id = :customerId)";
		Query query = entityManager.createNativeQuery(sql);
		query.setParameter("accountNo", accountNo);
		query.setParameter("locationId", locationId);
		query.setParameter("locationName", locationName);
		query.setParameter("customerId", customerId);
		query.executeUpdate();
		entityManager.flush();
	}

}
