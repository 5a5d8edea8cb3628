/*
 * Manages supplier balance rows: looking up active balances, importing a starting supplier list
 * with opening debts, summing balances per location and applying audit adjustments. Each method
 * uses the inherited entityManager, and the lookups also use the inherited getAllObject with a map
 * of Criteria to values. Status "1" marks an active balance throughout. The import creates or
 * updates suppliers first and then fills in each supplier id on the incoming ViewSupplier row. It
 * then records a cash transaction and adjusts that supplier's active balance using the id.
 */
package ez.store.middlebusiness.ejb.session.manager.bean;

import ez.store.authenticate.ejb.session.manager.bean.Criteria;
import ez.store.maintenance.ejb.entity.vo.ViewSupplier;
import ez.store.middlebusiness.dto.SupplierLoanSummaryDTO;
import ez.store.middlebusiness.ejb.entity.CashTransaction;
import ez.store.middlebusiness.ejb.entity.Supplier;
import ez.store.middlebusiness.ejb.entity.SupplierBalance;
import ez.store.middlebusiness.ejb.entity.TransactionType;
import ez.store.middlebusiness.ejb.session.manager.ISupplierBalanceManager;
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
 * Session Bean implementation class SupplierBalanceManagerBean
 */
@Stateless
@Local(ISupplierBalanceManager.class)
public class SupplierBalanceManagerBean extends BaseMiddleManagerBean implements ISupplierBalanceManager {
    /**
     * Default constructor.
     */
    public SupplierBalanceManagerBean() {
    }

    /**
     * Gets one active balance for a supplier by matching supplierId and balanceStatus "1", plus
     * locationId when a location is given. Returns null when nothing matches.
     */
    @Override
    public SupplierBalance getSupplierBalance(Long supplierId, Long locationId) {
        Map<Criteria, Object> parameters = new HashMap<>();
        parameters.put(new Criteria("supplierId", "="), supplierId);
        // A null, zero or negative locationId leaves the location out of the filter, so balances
        // at every location can match.
        if (locationId != null && locationId > 0) {
            parameters.put(new Criteria("locationId", "="), locationId);
        }
        parameters.put(new Criteria("balanceStatus", "="), "1");
        List<SupplierBalance> list = this.getAllObject(SupplierBalance.class, parameters);

        SupplierBalance supplierBalance = null;
        if (list != null && !list.isEmpty()) {
            // With several matches, for example no location filter and balances at two locations,
            // only the first row in the order getAllObject returns is used.
            supplierBalance = list.get(0);
        }
        return supplierBalance;
    }

    /**
     * Same filter as getSupplierBalance but keyed by accountId, returning every match rather than
     * the first.
     */
    @Override
    public List<SupplierBalance> getListSupplierBalance(Long accountId, Long locationId) {
        Map<Criteria, Object> parameters = new HashMap<>();
        parameters.put(new Criteria("accountId", "="), accountId);
        if (locationId != null && locationId > 0) {
            parameters.put(new Criteria("locationId", "="), locationId);
        }
        parameters.put(new Criteria("balanceStatus", "="), "1");
        return this.getAllObject(SupplierBalance.class, parameters);
    }

    /**
     * The loop bodies below create or update one supplier per incoming row, then record its
     * opening loan, if any, against its balance.
     */
    @Override
    public long importInitialSupplierData(String userName, List<ViewSupplier> listSuppliers) {
        // neu null -> exit
        if (listSuppliers == null || listSuppliers.size() <= 0) {
            // The result is 0 here and also at the end, so callers cannot use it as a count of
            // imported rows.
            return 0;
        }
        
        // xac dinh dia diem
        Long accountId = listSuppliers.get(0).getAccountId();
        String accountNo = listSuppliers.get(0).getAccountNo();
        Long locationId  = listSuppliers.get(0).getLocationId();
        String locationName = listSuppliers.get(0).getLocationName();
        // One timestamp is shared by all cash transactions written in this call.
        Date transactionDate = new Date();
        
        
        // get danh sach supplier hien tai
        Map<String, Supplier> mapSuppliers = new HashMap<String, Supplier>();
        // Existing suppliers are loaded for the location alone, excluding dispStatus "9". The
        // account is not part of this filter.
        Query query = entityManager.createQuery("from Supplier where locationId = :locationId and dispStatus != :dispStatus");
        query.setParameter("locationId", locationId);
        query.setParameter("dispStatus", "9");
        List<Supplier> listSupplier = query.getResultList();
        if (listSupplier != null && !listSupplier.isEmpty()) {
        	for (int i = 0; i < listSupplier.size(); i++) {
        		Supplier supplier = listSupplier.get(i);
                // Keys are lower-cased names, so matching is case-insensitive: "ACME" and "acme"
                // are the same supplier. If two stored suppliers share a name, the later one in
                // the result replaces the earlier.
                mapSuppliers.put(supplier.getSupplierName().toLowerCase(), supplier);
            }
        }

        
        // đưa danh sách Supplier vào
        for (ViewSupplier s: listSuppliers) {
            // This lookup also finds suppliers created earlier in this same loop, because new ones
            // are added to the map below. A name repeated in the input therefore takes the update
            // path the second time.
            Supplier supplier = mapSuppliers.get(s.getSupplierName().toLowerCase());
            
            // Supplier da ton tai -> update Supplier
            if (supplier != null) {
                // The bulk JPQL update writes straight to the database without changing the
                // Supplier object held in the map. Only the name and contact fields change;
                // stateId is set only when a supplier is created.
                String sql = "update Supplier set supplierName = :supplierName";
                sql += " , phone = :phone, email = :email, fax = :fax, address = :address";
                sql += " , updDttm = :updDttm, updUser = :updUser";
                sql += " where supplierId = :supplierId";

                query = entityManager.createQuery(sql);
                query.setParameter("supplierName", s.getSupplierName());
                query.setParameter("phone", s.getPhone());
                query.setParameter("email", s.getEmail());
                query.setParameter("fax", s.getFax());
                query.setParameter("address", s.getAddress());
                query.setParameter("updDttm", new Date());
                query.setParameter("updUser", userName);
                query.setParameter("supplierId", supplier.getSupplierId());
                query.executeUpdate();
                
                // The id is copied onto the input row so the cash transaction and balance lookup
                // below can use it.
                s.setSupplierId(supplier.getSupplierId());
            }
            
            // Supplier chua ton tai -> tao moi Supplier
            else {
            	// New suppliers start with dispStatus "1" and the first row's account and
            	// location.
            	supplier = new Supplier();
                supplier.setSupplierName(s.getSupplierName());
                supplier.setPhone(s.getPhone());
                supplier.setFax(s.getFax());
                supplier.setEmail(s.getEmail());
                supplier.setAddress(s.getAddress());
                supplier.setStateId(s.getStateId());
                supplier.setDispStatus("1");
                supplier.setAccountId(accountId);
                supplier.setAccountNo(accountNo);
                supplier.setLocationId(locationId);
                supplier.setRegUser(userName);
                supplier.setRegDttm(new Date());
                supplier.setUpdDttm(new Date());
                supplier.setUpdUser(userName);
                this.entityManager.persist(supplier);
                
                // tạo Supplier Balance
                SupplierBalance supplierBalance = new SupplierBalance();
                supplierBalance.setSupplierId(supplier.getSupplierId());
                supplierBalance.setSupplierName(s.getSupplierName());
                supplierBalance.setBalanceDate(new Date());
                supplierBalance.setBalanceStatus("1");
                supplierBalance.setBalanceAmount(new BigDecimal(0));
                supplierBalance.setLoanLimit(new BigDecimal(0));
                supplierBalance.setLoanAmount(new BigDecimal(0));
                supplierBalance.setTurnover(new BigDecimal(0));
                supplierBalance.setLoyaltyPoints(new BigDecimal(0));
                supplierBalance.setOrderAmount(new BigDecimal(0));
                supplierBalance.setDepositAmount(new BigDecimal(0));
                supplierBalance.setReductionAmount(new BigDecimal(0));
                supplierBalance.setPaymentByCash(new BigDecimal(0));
                supplierBalance.setPaymentByBank(new BigDecimal(0));
                supplierBalance.setPaymentByVoucher(new BigDecimal(0));
                supplierBalance.setPaymentByPrepaid(new BigDecimal(0));
                supplierBalance.setAccountId(accountId);
                supplierBalance.setAccountNo(accountNo);
                supplierBalance.setLocationId(locationId);
                supplierBalance.setLocationName(locationName);
                supplierBalance.setRegDttm(new Date());
                supplierBalance.setRegUser(userName);
                this.entityManager.persist(supplierBalance);
                
                // add obj vao map
                mapSuppliers.put(s.getSupplierName().toLowerCase(), supplier);
                s.setSupplierId(supplier.getSupplierId());
            }
            
            
            // neu khong co cong no -> next
            if (s.getLoanAmount() == null || s.getLoanAmount().doubleValue() == 0) {
                continue;
            }
            
            // transaction type
            TransactionType transactionType = getTransactionTypeByTransactionType("34");
            
            // tao cash transaction
            CashTransaction cashTransaction = new CashTransaction();
            cashTransaction.setTransactionCode(transactionType.getTransactionCode());
            // The opening debt refers to no other transaction, hence reference id 0 and an empty
            // reference code.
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
            cashTransaction.setSupplierId(s.getSupplierId());
            cashTransaction.setSupplierName(s.getSupplierName());
            // The whole loan amount is recorded as received, with the issued amount set to zero.
            cashTransaction.setAmount(s.getLoanAmount());
            cashTransaction.setReceiveAmount(s.getLoanAmount());
            cashTransaction.setIssueAmount(new BigDecimal(0));
            cashTransaction.setTransactionDate(transactionDate);
            cashTransaction.setTransactionUser(userName);
            cashTransaction.setDispStatus("1");
            cashTransaction.setDescription("");
            cashTransaction.setAccountId(accountId);
            cashTransaction.setAccountNo(accountNo);
            cashTransaction.setRegUser(userName);
            cashTransaction.setRegDttm(transactionDate);
            this.entityManager.persist(cashTransaction);
            
            // tinh toan lai cong no
            Map<Criteria, Object> parameters = new HashMap<>();
            parameters.put(new Criteria("supplierId", "="), s.getSupplierId());
            parameters.put(new Criteria("accountId", "="), s.getAccountId());
            parameters.put(new Criteria("locationId", "="), s.getLocationId());
            parameters.put(new Criteria("balanceStatus", "="), "1");
            List<SupplierBalance> listSupplierBalance = this.getAllObject(SupplierBalance.class, parameters);
            SupplierBalance balance = null;
            if (listSupplierBalance != null && !listSupplierBalance.isEmpty()) {
            	// xac dinh cac gia tri
            	balance = listSupplierBalance.get(0);
            	double balanceAmount = balance.getBalanceAmount().doubleValue();
            	double loanAmount 	 = balance.getLoanAmount().doubleValue();
            	double _loanAmount 	 = s.getLoanAmount().doubleValue();
            	// Example: balance 100 with import 30 gives balance 70 and an unchanged loan.
            	// Balance 100 with import 150 adds 50 to the loan and sets the balance to 0. A
            	// balance of 0 or less adds the whole 150 to the loan.
            	if (balanceAmount > 0) {
            		if (_loanAmount >= balanceAmount) {
            			loanAmount   += (_loanAmount - balanceAmount);
            			balanceAmount = 0;
            		} else {
            			balanceAmount -= _loanAmount;
            		}
            	} else {
            		loanAmount += _loanAmount;
            	}
            	
            	// cap nhat
            	balance.setSupplierName(s.getSupplierName());
            	balance.setBalanceAmount(new BigDecimal(balanceAmount));
            	balance.setLoanAmount(new BigDecimal(loanAmount));
                this.entityManager.merge(balance);
            } else {
            	// When no active balance is found, a new one starts with the imported amount as
            	// its loan and zero for everything else.
            	balance = new SupplierBalance();
            	balance.setSupplierId(s.getSupplierId());
            	balance.setSupplierName(s.getSupplierName());
            	balance.setBalanceDate(new Date());
            	balance.setBalanceStatus("1");
            	balance.setBalanceAmount(new BigDecimal(0));
            	balance.setLoanLimit(new BigDecimal(0));
            	balance.setLoanAmount(s.getLoanAmount());
            	balance.setTurnover(new BigDecimal(0));
            	balance.setLoyaltyPoints(new BigDecimal(0));
            	balance.setOrderAmount(new BigDecimal(0));
            	balance.setDepositAmount(new BigDecimal(0));
            	balance.setReductionAmount(new BigDecimal(0));
            	balance.setPaymentByCash(new BigDecimal(0));
            	balance.setPaymentByBank(new BigDecimal(0));
            	balance.setPaymentByVoucher(new BigDecimal(0));
            	balance.setPaymentByPrepaid(new BigDecimal(0));
            	balance.setAccountId(accountId);
            	balance.setAccountNo(accountNo);
            	balance.setLocationId(locationId);
            	balance.setLocationName(locationName);
            	balance.setRegDttm(new Date());
            	balance.setRegUser(userName);
                this.entityManager.persist(balance);
            }
        }
        
        return 0;
    }

    /**
     * Sums balance and loan amounts over balances joined to suppliers with dispStatus "1". Rows
     * are grouped and sorted by whatever clauses the caller passes, and can be paged.
     */
    @Override
    public List<SupplierBalance> getSummarySupplierBalance(long accountId, long locationId, long supplierId, String groupByClause, String orderClause, int currentPage, int itemsPerPage) {
        String sql = "select sum(b.balanceAmount), sum(b.loanAmount), b.locationId, b.locationName from SupplierBalance as b, Supplier as s where (b.supplierId = s.supplierId) and b.accountId=:accountId";
        // filter conditions
        if (locationId > 0) {
            sql += " and b.locationId =:locationId";
        }
        if (supplierId > 0) {
            sql += " and b.supplierId =:supplierId";
        }
        sql += " and s.dispStatus =:dispStatus ";
        // The group-by and order text is appended as given. The caller must supply the keywords
        // and a leading space, for example " group by b.locationId, b.locationName".
        if (!StringUtils.isNull(groupByClause)) {
            sql += groupByClause;
        }
        if (!StringUtils.isNull(orderClause)) {
            sql += orderClause;
        }

        Query query = this.entityManager.createQuery(sql);
        query.setParameter("accountId", accountId);
        if (locationId > 0) {
            query.setParameter("locationId", locationId);
        }
        if (supplierId > 0) {
            query.setParameter("supplierId", supplierId);
        }
        query.setParameter("dispStatus", "1");

        /**
         * PHÂN TRANG.
         */
        if (itemsPerPage > 0) {
            query.setMaxResults(itemsPerPage);
            query.setFirstResult(currentPage * itemsPerPage);
        }

        List list = query.getResultList();
        List<SupplierBalance> listBalances = new ArrayList<>();
        if (list != null && !list.isEmpty()) {
            for (int i = 0, n = list.size(); i < n; i++) {
                Object[] arr = (Object[]) list.get(i);
                // Rows whose balance sum is null are skipped. Each result is a new SupplierBalance
                // holding only the two sums, the location id and the location name.
                if (arr[0] != null) {
                    SupplierBalance balance = new SupplierBalance();
                    balance.setBalanceAmount((BigDecimal) arr[0]);
                    balance.setLoanAmount((BigDecimal) arr[1]);
                    balance.setLocationId((Long) arr[2]);
                    balance.setLocationName((String) arr[3]);
                    listBalances.add(balance);
                }
            }
            // Both branches return the same list, so callers get an empty list rather than null
            // when there are no rows.
            return listBalances;
        } else {
            return listBalances;
        }
    }

    /**
     * Calls the stored procedure for a location and maps its rows by position: supplier id,
     * supplier name, location id, loanAmountDn, then loanAmount.
     */
    @Override
    public List<SupplierLoanSummaryDTO> getAuditSupplierBalance(Long locationId) {
        Query query = this.entityManager.createNativeQuery("call pro_audit_002_supplier_balance(:locationId)");
        query.setParameter("locationId", locationId);
        List list = query.getResultList();

        List<SupplierLoanSummaryDTO> listResults = new ArrayList<>();
        if (list != null && !list.isEmpty()) {
            for (int i = 0, n = list.size(); i < n; i++) {
                Object[] arr = (Object[]) list.get(i);
                // Rows are kept only when the supplier id and name are present. The location id in
                // column 2 is cast without a null check.
                if (arr[0] != null && arr[1] != null) {
                    SupplierLoanSummaryDTO dto = new SupplierLoanSummaryDTO();
                    // The id columns are cast to BigInteger, so the native result must supply them
                    // in that type.
                    dto.setSupplierId(((BigInteger) arr[0]).longValue());
                    dto.setSupplierName((String) arr[1]);
                    dto.setLocationId(((BigInteger) arr[2]).longValue());
                    dto.setLoanAmountDn((BigDecimal) arr[3]);
                    dto.setLoanAmount((BigDecimal) arr[4]);
                    listResults.add(dto);
                }
            }
        }
        return listResults;
    }

    /**
     * Applies audit adjustments from two parallel lists matched by index. listLoanAmount needs at
     * least as many entries as listSupplierId.
     */
    @Override
    public void auditSupplierBalance(Long locationId, List<Long> listSupplierId, List<BigDecimal> listLoanAmount) {
        if (listSupplierId == null || listSupplierId.size() <= 0) {
            return;
        }
        for (int i = 0; i < listSupplierId.size(); i++) {
            Long supplierId = listSupplierId.get(i);
            BigDecimal amount = listLoanAmount.get(i);
            // Subtracts the amount from balanceAmount on every balance row for that supplier at
            // the location, whatever its status. Example: balance 500 minus 120 leaves 380.
            String sql = "update SupplierBalance set balanceAmount = balanceAmount - :amount where locationId = :locationId and supplierId = :supplierId";
            Query query = entityManager.createQuery(sql);
            query.setParameter("amount", amount);
            query.setParameter("locationId", locationId);
            query.setParameter("supplierId", supplierId);
            query.executeUpdate();
        }
        // Flushes once after all the bulk updates.
        this.entityManager.flush();
    }
}
