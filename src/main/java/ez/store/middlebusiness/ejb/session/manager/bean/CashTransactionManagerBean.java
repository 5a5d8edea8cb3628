/*
 * Searches and sums an account's cash transactions, and reads customer and supplier loan summaries
 * from stored procedures. Each search method builds its query string in two passes: first it
 * appends one clause per filter that was supplied, then it binds each parameter under the same
 * test, so a clause and its binding always appear together. The JPQL searches return managed
 * CashTransaction entities with optional paging. The native summary query and the three
 * stored-procedure calls return rows of Object[] that are read by column position into new
 * CashTransaction or DTO objects. Every method uses the entityManager inherited from
 * BaseMiddleManagerBean.
 */
package ez.store.middlebusiness.ejb.session.manager.bean;

import ez.store.middlebusiness.dto.CustomerLoanSummaryDTO;
import ez.store.middlebusiness.dto.SupplierLoanSummaryDTO;
import ez.store.middlebusiness.ejb.entity.CashTransaction;
import ez.store.middlebusiness.ejb.session.manager.ICashTransactionManager;
import ez.utils.string.StringUtils;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.ejb.Local;
import javax.ejb.Stateless;
import javax.persistence.Query;
import javax.persistence.TypedQuery;

/**
 * Session Bean implementation class CashTransactionManagerBean
 */
@Stateless
@Local(ICashTransactionManager.class)
public class CashTransactionManagerBean extends BaseMiddleManagerBean implements ICashTransactionManager {

    // Binds each list value to a numbered parameter (prefix0, prefix1, ...)
    private static void setListParameters(Query query, String prefix, List<String> values) {
        // A null or empty list binds nothing, which matches the query builders: they add no OR
        // group for such a list. For example, prefix "cashType" with ["A","B"] binds cashType0="A"
        // and cashType1="B". These names must match the ":prefix" + index names the builders write
        // into the query.
        if (values != null && values.size() > 0) {
            for (int i = 0; i < values.size(); i++) {
                query.setParameter(prefix + i, values.get(i));
            }
        }
    }

    // Native BIGINT results come back as BigInteger; a null (e.g. no supplier) stays null
    private static Long toLong(Object value) {
        // The value is cast to BigInteger, so a non-null result of any other type throws
        // ClassCastException. For example, a BigInteger 42 becomes the Long 42.
        return value == null ? null : ((BigInteger) value).longValue();
    }

    /**
     * Builds a JPQL query over CashTransaction for one account, adding a condition for each
     * supplied filter and paging the result. Within each list the values are OR-ed; the filters
     * themselves are AND-ed together.
     */
    @SuppressWarnings("unchecked")
    @Override
    public List<CashTransaction> searchCashTransaction(Long accountId, Long locationId, List<String> lstTransactionType, List<String> lstGroupCode, List<String> lstCashType, List<String> lstPaymentType, Long refTransactionId, String refTransactionCode, String keyword, BigInteger customerId, Long customerCategoryId, Long supplierId, Long cardId, Date fromDate, Date toDate, boolean customerCategorySearch, String orderClause, int currentPage, int itemsPerPage) {
        String sql = "";
        // In category mode the query joins CustomerCategory through the WHERE clause. Transactions
        // with no matching category row therefore drop out. The join is what makes cc.treePath
        // available to the category clause further down.
        if (customerCategorySearch) {
            sql = "select t from CashTransaction as t, CustomerCategory as cc where (t.customerCategoryId = cc.customerCategoryId) and t.accountId=:accountId ";
        } else {
            sql = "select t from CashTransaction as t where t.accountId=:accountId ";
        }
        // A location id that is null, zero or negative means no location filter, and the same test
        // guards the binding below. The other id filters follow the same rule.
        if (locationId != null && locationId > 0) {
            sql += " and t.locationId =:locationId";
        }

        // For dynamic transaction type
        if (lstTransactionType != null && lstTransactionType.size() > 0) {
            sql += " and (";
            // The last element closes both parentheses. Two types give " and ((t.transactionType =
            // :transactionType0) or(t.transactionType = :transactionType1))"; one type gives " and
            // ((t.transactionType = :transactionType0))".
            for (int i = 0; i < lstTransactionType.size(); i++) {
                if (i < lstTransactionType.size() - 1) {
                    sql += "(t.transactionType = :transactionType" + i + ") or";
                } else {
                    sql += "(t.transactionType = :transactionType" + i + "))";
                }
            }
        }

        // For dynamic group code
        if (lstGroupCode != null && lstGroupCode.size() > 0) {
            sql += " and (";
            for (int i = 0; i < lstGroupCode.size(); i++) {
                if (i < lstGroupCode.size() - 1) {
                    sql += "(t.groupCode = :groupCode" + i + ") or";
                } else {
                    sql += "(t.groupCode = :groupCode" + i + "))";
                }
            }
        }

        // For dynamic cash type
        if (lstCashType != null && lstCashType.size() > 0) {
            sql += " and (";
            for (int i = 0; i < lstCashType.size(); i++) {
                if (i < lstCashType.size() - 1) {
                    sql += "(t.cashType = :cashType" + i + ") or";
                } else {
                    sql += "(t.cashType = :cashType" + i + "))";
                }
            }
        }

        // For dynamic payment type
        if (lstPaymentType != null && lstPaymentType.size() > 0) {
            sql += " and (";
            for (int i = 0; i < lstPaymentType.size(); i++) {
                if (i < lstPaymentType.size() - 1) {
                    sql += "(t.paymentType = :paymentType" + i + ") or";
                } else {
                    sql += "(t.paymentType = :paymentType" + i + "))";
                }
            }
        }

        if (refTransactionId != null && refTransactionId > 0) {
            sql += " and t.refTransactionId =:refTransactionId";
        }
        // StringUtils.isNull decides whether the code is treated as absent. The binding below uses
        // the same call, so the clause and its parameter stay paired.
        if (!StringUtils.isNull(refTransactionCode)) {
            sql += " and t.refTransactionCode =:refTransactionCode";
        }
        if (!StringUtils.isNull(keyword)) {
            // One bound pattern, :keyword, is matched against seven text fields, so a hit in any
            // one of them keeps the row.
            sql += " and (t.refTransactionCode like :keyword or t.transactionUser like :keyword or t.customerName like :keyword or t.customerCategoryName like :keyword or t.supplierName like :keyword or t.cardHolderName like :keyword or t.description like :keyword)";
        }
        // BigInteger.compareTo returns -1, 0 or 1, so this test means customerId is greater than
        // 0. Zero or a negative id applies no customer filter.
        if (customerId != null && BigInteger.ZERO.compareTo(customerId) == -1) {
            sql += " and t.customerId =:customerId";
        }
        if (customerCategoryId != null && customerCategoryId > 0) {
            if (customerCategorySearch) {
                // The row matches either the exact category or any category whose tree path
                // contains the id. Wrapping the path in commas lets id 5 with the pattern "%,5,%"
                // match the path "1,5,9" (",1,5,9,") but not "1,15" (",1,15,").
                sql += " and (t.customerCategoryId =:customerCategoryId or (concat(',',cc.treePath,',') LIKE :keywordTreePath))";
            } else {
                sql += " and t.customerCategoryId =:customerCategoryId";
            }
        }
        if (supplierId != null && supplierId > 0) {
            sql += " and t.supplierId =:supplierId";
        }
        if (cardId != null && cardId > 0) {
            sql += " and t.cardId =:cardId";
        }
        if (fromDate != null) {
            sql += " and t.transactionDate >=:fromDate";
        }
        if (toDate != null) {
            sql += " and t.transactionDate <=:toDate";
        }
        // The order clause is appended as given, so the caller must supply valid JPQL with a
        // leading space, such as " order by t.transactionDate desc". Without the space it would
        // run into the last parameter name.
        if (!StringUtils.isNull(orderClause)) {
            sql += orderClause;
        }
        TypedQuery<CashTransaction> query = entityManager.createQuery(sql, CashTransaction.class);
        // accountId is the only parameter bound every time, because the base clause always names
        // it.
        query.setParameter("accountId", accountId);
        setListParameters(query, "transactionType", lstTransactionType);
        setListParameters(query, "groupCode", lstGroupCode);
        setListParameters(query, "cashType", lstCashType);
        setListParameters(query, "paymentType", lstPaymentType);
        // Each binding uses exactly the test that added its clause. JPA rejects a name that is not
        // in the query, and execution fails if a named parameter is left unbound. Keep the two
        // passes in step when you edit either one.
        if (locationId != null && locationId > 0) {
            query.setParameter("locationId", locationId);
        }
        if (refTransactionId != null && refTransactionId > 0) {
            // In this JPQL search the reference id is converted to BigInteger before binding.
            query.setParameter("refTransactionId", BigInteger.valueOf(refTransactionId));
        }
        if (!StringUtils.isNull(refTransactionCode)) {
            query.setParameter("refTransactionCode", refTransactionCode);
        }
        if (!StringUtils.isNull(keyword)) {
            query.setParameter("keyword", "%" + keyword + "%");
        }
        if (customerId != null && BigInteger.ZERO.compareTo(customerId) == -1) {
            query.setParameter("customerId", customerId);
        }
        if (customerCategoryId != null && customerCategoryId > 0) {
            query.setParameter("customerCategoryId", customerCategoryId);
            if (customerCategorySearch) {
                // Here id 7 becomes "%,7,%". This pattern is bound only in category mode, because
                // only that query text contains :keywordTreePath.
                query.setParameter("keywordTreePath", "%," + customerCategoryId + ",%");
            }
        }
        if (supplierId != null && supplierId > 0) {
            query.setParameter("supplierId", supplierId);
        }
        if (cardId != null && cardId > 0) {
            query.setParameter("cardId", cardId);
        }
        if (fromDate != null) {
            query.setParameter("fromDate", fromDate);
        }
        if (toDate != null) {
            query.setParameter("toDate", toDate);
        }
        //set maximum result
        if (itemsPerPage > 0) {
            // currentPage is zero-based. Page 2 with 20 items per page skips 40 rows and returns
            // rows 41 to 60. When itemsPerPage is zero or less, all matching rows are returned and
            // currentPage is ignored.
            query.setMaxResults(itemsPerPage);
            query.setFirstResult(currentPage * itemsPerPage);
        }
        List<CashTransaction> list = query.getResultList();
        return list;
    }

    /**
     * Runs a simpler JPQL search in which cashType is always part of the condition and always
     * bound. Transaction type, location, keyword and dates are optional, and paging works as in
     * searchCashTransaction.
     */
    @SuppressWarnings("unchecked")
    @Override
    public List<CashTransaction> searchByTransactionType(Long accountId, Long locationId, String transactionType, String cashType, String keyword, Date fromDate, Date toDate, String orderClause, int currentPage, int itemsPerPage) {
        String sql = "select t from CashTransaction as t where t.accountId=:accountId and t.cashType =:cashType";
        if (locationId != null && locationId > 0) {
            sql += " and t.locationId =:locationId";
        }
        // Transaction type here is a single optional value rather than an OR-ed list.
        if (!StringUtils.isNull(transactionType)) {
            sql += " and t.transactionType =:transactionType";
        }
        if (!StringUtils.isNull(keyword)) {
            sql += " and (t.refTransactionCode like :keyword or t.transactionUser like :keyword or t.customerName like :keyword or t.customerCategoryName like :keyword or t.supplierName like :keyword or t.cardHolderName like :keyword or t.description like :keyword)";
        }
        if (fromDate != null) {
            sql += " and t.transactionDate >=:fromDate";
        }
        if (toDate != null) {
            sql += " and t.transactionDate <=:toDate";
        }
        if (!StringUtils.isNull(orderClause)) {
            sql += orderClause;
        }
        TypedQuery<CashTransaction> query = entityManager.createQuery(sql, CashTransaction.class);
        query.setParameter("accountId", accountId);
        query.setParameter("cashType", cashType);
        if (locationId != null && locationId > 0) {
            query.setParameter("locationId", locationId);
        }
        if (!StringUtils.isNull(transactionType)) {
            query.setParameter("transactionType", transactionType);
        }
        if (!StringUtils.isNull(keyword)) {
            query.setParameter("keyword", "%" + keyword + "%");
        }
        if (fromDate != null) {
            query.setParameter("fromDate", fromDate);
        }
        if (toDate != null) {
            query.setParameter("toDate", toDate);
        }
        //set maximum result
        if (itemsPerPage > 0) {
            query.setMaxResults(itemsPerPage);
            query.setFirstResult(currentPage * itemsPerPage);
        }
        List<CashTransaction> list = query.getResultList();
        return list;
    }

    /**
     * Runs the same filters as searchCashTransaction as native SQL on tbl_cash_transactions, but
     * returns summed amounts. Each row is copied into a new CashTransaction that is not persisted
     * and only carries the totals. The caller's groupClause decides what each row covers; for
     * example " group by t.location_id" gives one row per location.
     */
    @SuppressWarnings("unchecked")
    @Override
    public List<CashTransaction> summaryCashTransaction(Long accountId, Long locationId, List<String> lstTransactionType, String queryRefTransactionCode, List<String> lstGroupCode, List<String> lstCashType, List<String> lstPaymentType, Long refTransactionId, String refTransactionCode, String keyword, BigInteger customerId, Long customerCategoryId, Long supplierId, Long cardId, Date fromDate, Date toDate, boolean customerCategorySearch, String groupClause, String orderClause, int currentPage, int itemsPerPage) {
        String sql = "";

        // Category mode selects 15 columns, with sums at positions 11 to 13. The row mapping below
        // reads them by these positions, so any change to this select list must be matched there.
        if (customerCategorySearch) {
            sql = "select t.customer_id, t.customer_code, t.customer_name, t.customer_category_id, cc.category_name"
                    + ", t.supplier_id, t.supplier_name"
                    + ", t.location_id, t.location_name, t.account_id, t.account_no"
                    + ", sum(t.amount), sum(t.receive_amount), sum(t.issue_amount), t.transaction_type"
                    + " from tbl_cash_transactions as t, tbl_customer_categories as cc"
                    + " where (t.customer_category_id = cc.customer_category_id)"
                    + " and t.account_id=:accountId ";
        } else {
            // The plain mode selects only the location id and three sums. FORCE INDEX makes the
            // database use the named account and transaction-date index for this scan.
            sql = "select t.location_id"
                    + ", sum(t.amount), sum(t.receive_amount), sum(t.issue_amount)"
                    + " from tbl_cash_transactions as t"
                    + " FORCE INDEX (tbl_cash_transactions_account_transdate)"
                    + " where t.account_id=:accountId ";
        }
        if (locationId != null && locationId > 0) {
            sql += " and t.location_id =:locationId";
        }

        // For dynamic transaction type
        if (lstTransactionType != null && lstTransactionType.size() > 0) {
            sql += " and (";
            for (int i = 0; i < lstTransactionType.size(); i++) {
                if (i < lstTransactionType.size() - 1) {
                    sql += "(t.transaction_type = :transactionType" + i + ") or";
                } else {
                    sql += "(t.transaction_type = :transactionType" + i + "))";
                }
            }
        }

        // This fragment is appended as given, between the transaction-type group and the
        // group-code group. No parameters are bound for it, so it must not contain named
        // parameters and must begin with its own " and".
        if (!StringUtils.isNull(queryRefTransactionCode)) {
            sql += queryRefTransactionCode;
        }

        // For dynamic group code
        if (lstGroupCode != null && lstGroupCode.size() > 0) {
            sql += " and (";
            for (int i = 0; i < lstGroupCode.size(); i++) {
                if (i < lstGroupCode.size() - 1) {
                    sql += "(t.group_code = :groupCode" + i + ") or";
                } else {
                    sql += "(t.group_code = :groupCode" + i + "))";
                }
            }
        }

        // For dynamic cash type
        if (lstCashType != null && lstCashType.size() > 0) {
            sql += " and (";
            for (int i = 0; i < lstCashType.size(); i++) {
                if (i < lstCashType.size() - 1) {
                    sql += "(t.cash_type = :cashType" + i + ") or";
                } else {
                    sql += "(t.cash_type = :cashType" + i + "))";
                }
            }
        }

        // For dynamic payment type
        if (lstPaymentType != null && lstPaymentType.size() > 0) {
            sql += " and (";
            for (int i = 0; i < lstPaymentType.size(); i++) {
                if (i < lstPaymentType.size() - 1) {
                    sql += "(t.payment_type = :paymentType" + i + ") or";
                } else {
                    sql += "(t.payment_type = :paymentType" + i + "))";
                }
            }
        }

        if (refTransactionId != null && refTransactionId > 0) {
            sql += " and t.ref_transaction_id =:refTransactionId";
        }
        if (!StringUtils.isNull(refTransactionCode)) {
            sql += " and t.ref_transaction_code =:refTransactionCode";
        }
        if (!StringUtils.isNull(keyword)) {
            sql += " and (t.ref_transaction_code like :keyword or t.transaction_user like :keyword or t.customer_name like :keyword or t.customer_category_name like :keyword or t.supplier_name like :keyword or t.card_holder_name like :keyword or t.description like :keyword)";
        }
        if (customerId != null && BigInteger.ZERO.compareTo(customerId) == -1) {
            sql += " and t.customer_id =:customerId";
        }
        if (customerCategoryId != null && customerCategoryId > 0) {
            if (customerCategorySearch) {
                // This is the same comma-wrapped tree-path test as the JPQL search, written with
                // table column names. It needs the cc alias, which only the category-mode FROM
                // clause provides.
                sql += " and (t.customer_category_id =:customerCategoryId or (concat(',',cc.tree_path,',') LIKE :keywordTreePath))";
            } else {
                sql += " and t.customer_category_id =:customerCategoryId";
            }
        }
        if (supplierId != null && supplierId > 0) {
            sql += " and t.supplier_id =:supplierId";
        }
        if (cardId != null && cardId > 0) {
            sql += " and t.card_id =:cardId";
        }
        if (fromDate != null) {
            sql += " and t.transaction_date >=:fromDate";
        }
        if (toDate != null) {
            sql += " and t.transaction_date <=:toDate";
        }
        // GROUP BY must come before ORDER BY in SQL, so groupClause is appended before
        // orderClause. Both need a leading space.
        if (!StringUtils.isNull(groupClause)) {
            sql += groupClause;
        }
        if (!StringUtils.isNull(orderClause)) {
            sql += orderClause;
        }

        // A native query returns untyped rows. Each row below is an Object[] whose positions
        // follow the select list chosen above.
        Query query = entityManager.createNativeQuery(sql);
        query.setParameter("accountId", accountId);
        setListParameters(query, "transactionType", lstTransactionType);
        setListParameters(query, "groupCode", lstGroupCode);
        setListParameters(query, "cashType", lstCashType);
        setListParameters(query, "paymentType", lstPaymentType);
        if (locationId != null && locationId > 0) {
            query.setParameter("locationId", locationId);
        }
        if (refTransactionId != null && refTransactionId > 0) {
            // In this native query the reference id is bound as a Long, not converted to
            // BigInteger.
            query.setParameter("refTransactionId", refTransactionId);
        }
        if (!StringUtils.isNull(refTransactionCode)) {
            query.setParameter("refTransactionCode", refTransactionCode);
        }
        if (!StringUtils.isNull(keyword)) {
            query.setParameter("keyword", "%" + keyword + "%");
        }
        if (customerId != null && BigInteger.ZERO.compareTo(customerId) == -1) {
            query.setParameter("customerId", customerId);
        }
        if (customerCategoryId != null && customerCategoryId > 0) {
            query.setParameter("customerCategoryId", customerCategoryId);
            if (customerCategorySearch) {
                query.setParameter("keywordTreePath", "%," + customerCategoryId + ",%");
            }
        }
        if (supplierId != null && supplierId > 0) {
            query.setParameter("supplierId", supplierId);
        }
        if (cardId != null && cardId > 0) {
            query.setParameter("cardId", cardId);
        }
        if (fromDate != null) {
            query.setParameter("fromDate", fromDate);
        }
        if (toDate != null) {
            query.setParameter("toDate", toDate);
        }
        //set maximum result
        if (itemsPerPage > 0) {
            query.setMaxResults(itemsPerPage);
            query.setFirstResult(currentPage * itemsPerPage);
        }
        // Paging has already been applied, so the page limit counts grouped rows rather than
        // individual transactions.
        List<Object> list = query.getResultList();
        List<CashTransaction> listTransactions = new ArrayList<>();
        if (list != null && !list.isEmpty()) {
            int n = list.size();
            if (customerCategorySearch) {
                for (int i = 0; i < n; i++) {
                    Object[] arr = (Object[]) list.get(i);
                    // A row is dropped only when its customer, supplier and location ids are all
                    // null. A row with any one of them set is kept.
                    if (arr[0] != null || arr[5] != null || arr[7] != null) {
                        CashTransaction t = new CashTransaction();
                        // The customer id stays a BigInteger. The other id columns go through
                        // toLong, which keeps nulls, and the sum columns are cast to BigDecimal.
                        t.setCustomerId((BigInteger) arr[0]);
                        t.setCustomerCode((String) arr[1]);
                        t.setCustomerName((String) arr[2]);
                        t.setCustomerCategoryId(toLong(arr[3]));
                        t.setCustomerCategoryName((String) arr[4]);
                        t.setSupplierId(toLong(arr[5]));
                        t.setSupplierName((String) arr[6]);
                        t.setLocationId(toLong(arr[7]));
                        t.setLocationName((String) arr[8]);
                        t.setAccountId(toLong(arr[9]));
                        t.setAccountNo((String) arr[10]);
                        t.setAmount((BigDecimal) arr[11]);
                        t.setReceiveAmount((BigDecimal) arr[12]);
                        t.setIssueAmount((BigDecimal) arr[13]);
                        t.setTransactionType((String) arr[14]);
                        listTransactions.add(t);
                    }
                }
                return listTransactions;
            } else {
                for (int i = 0; i < n; i++) {
                    Object[] arr = (Object[]) list.get(i);
                    // Rows without a location are skipped, so the cast to BigInteger on the next
                    // line never meets a null.
                    if (arr[0] != null) {
                        CashTransaction t = new CashTransaction();
                        t.setLocationId(((BigInteger) arr[0]).longValue());
                        t.setAmount((BigDecimal) arr[1]);
                        t.setReceiveAmount((BigDecimal) arr[2]);
                        t.setIssueAmount((BigDecimal) arr[3]);
                        listTransactions.add(t);
                    }
                }
                return listTransactions;
            }
        }
        // The method returns an empty list, never null, when the query gives no rows.
        return listTransactions;
    }

    /**
     * Calls a stored procedure with eight arguments in a fixed order and binds each one as given,
     * nulls included. It maps each result row by position into a CustomerLoanSummaryDTO: ids in
     * columns 0, 1, 3 and 6, names in 2, 4, 5 and 7, amounts in 8 to 11.
     */
    @SuppressWarnings("unchecked")
    @Override
    public List<CustomerLoanSummaryDTO> getCustomerLoanSummary(Long accountId, Long locationId, BigInteger customerId, Long customerCategoryId, Date fromDate, Date toDate, String groupBy, String orderBy) {
        Query query = entityManager.createNativeQuery("call pro_rh001_summary_customer_loan(:accountId, :locationId, :customerCategoryId, :customerId, :fromDate, :toDate, :groupBy, :orderBy)");
        query.setParameter("accountId", accountId);
        query.setParameter("locationId", locationId);
        query.setParameter("customerCategoryId", customerCategoryId);
        query.setParameter("customerId", customerId);
        query.setParameter("fromDate", fromDate);
        query.setParameter("toDate", toDate);
        query.setParameter("groupBy", groupBy);
        query.setParameter("orderBy", orderBy);

        // Each element is a row of Object[]. Column order is set by the procedure, so any change
        // to its output needs the index mapping below changed too.
        List<Object[]> list = query.getResultList();
        List<CustomerLoanSummaryDTO> listSummary = new ArrayList<>();
        if (list != null && !list.isEmpty()) {
            int n = list.size();
            for (int i = 0; i < n; i++) {
                Object[] arr = list.get(i);
                // Rows missing either of the first two ids are skipped, since both are unboxed
                // with longValue.
                if (arr[0] != null && arr[1] != null) {
                    CustomerLoanSummaryDTO dto = new CustomerLoanSummaryDTO();
                    dto.setTransactionId(((BigInteger) arr[0]).longValue());
                    dto.setLocationId(((BigInteger) arr[1]).longValue());
                    dto.setLocationName((String) arr[2]);
                    dto.setCustomerId((BigInteger) arr[3]);
                    dto.setCustomerCode((String) arr[4]);
                    dto.setCustomerFullName((String) arr[5]);
                    dto.setCustomerCategoryId(((BigInteger) arr[6]).longValue());
                    dto.setCategoryName((String) arr[7]);
                    dto.setLoanAmountDn((BigDecimal) arr[8]);
                    dto.setIssueAmount((BigDecimal) arr[9]);
                    dto.setReceiveAmount((BigDecimal) arr[10]);
                    // Column 8 goes to loanAmountDn and column 11 to loanAmount. Issue (9) comes
                    // before receive (10) here, the reverse of the supplier mapping.
                    dto.setLoanAmount((BigDecimal) arr[11]);

                    listSummary.add(dto);
                }
            }
            return listSummary;
        }
        return listSummary;
    }

    @SuppressWarnings("unchecked")
    @Override
    public List<SupplierLoanSummaryDTO> getSupplierLoanSummary(Long accountId, Long locationId, Long supplierId, Date fromDate, Date toDate, String groupBy, String orderBy) {
        // Calls the supplier loan procedure with seven arguments. It maps nine columns per row:
        // ids in 0, 1 and 3, names in 2 and 4, amounts in 5 to 8. Note that receive comes before
        // issue here.
        Query query = entityManager.createNativeQuery("call pro_rj001_summary_supplier_loan(:accountId, :locationId, :supplierId, :fromDate, :toDate, :groupBy, :orderBy)");
        query.setParameter("accountId", accountId);
        query.setParameter("locationId", locationId);
        query.setParameter("supplierId", supplierId);
        query.setParameter("fromDate", fromDate);
        query.setParameter("toDate", toDate);
        query.setParameter("groupBy", groupBy);
        query.setParameter("orderBy", orderBy);

        List<Object[]> list = query.getResultList();
        List<SupplierLoanSummaryDTO> listSummary = new ArrayList<>();
        if (list != null && !list.isEmpty()) {
            int n = list.size();
            for (int i = 0; i < n; i++) {
                Object[] arr = list.get(i);
                // Only the first two ids are checked for null. Column 3 is also unboxed with
                // longValue.
                if (arr[0] != null && arr[1] != null) {
                    SupplierLoanSummaryDTO dto = new SupplierLoanSummaryDTO();
                    dto.setTransactionId(((BigInteger) arr[0]).longValue());
                    dto.setLocationId(((BigInteger) arr[1]).longValue());
                    dto.setLocationName((String) arr[2]);
                    dto.setSupplierId(((BigInteger) arr[3]).longValue());
                    dto.setSupplierName((String) arr[4]);
                    dto.setLoanAmountDn((BigDecimal) arr[5]);
                    dto.setReceiveAmount((BigDecimal) arr[6]);
                    dto.setIssueAmount((BigDecimal) arr[7]);
                    dto.setLoanAmount((BigDecimal) arr[8]);

                    listSummary.add(dto);
                }
            }
            return listSummary;
        }
        return listSummary;
    }

    @SuppressWarnings("unchecked")
    @Override
    public List<SupplierLoanSummaryDTO> getSupplierLoanSummaryChain(Long accountId, Long locationId, Long supplierId, Date fromDate, Date toDate, String groupBy, String orderBy) {
        // This method matches getSupplierLoanSummary except for the procedure it calls. Rows are
        // read with the same nine-column mapping, so both procedures must return their columns in
        // the same order.
        Query query = entityManager.createNativeQuery("call pro_rj001_summary_supplier_loan_chain(:accountId, :locationId, :supplierId, :fromDate, :toDate, :groupBy, :orderBy)");
        query.setParameter("accountId", accountId);
        query.setParameter("locationId", locationId);
        query.setParameter("supplierId", supplierId);
        query.setParameter("fromDate", fromDate);
        query.setParameter("toDate", toDate);
        query.setParameter("groupBy", groupBy);
        query.setParameter("orderBy", orderBy);

        List<Object> list = query.getResultList();
        List<SupplierLoanSummaryDTO> listSummary = new ArrayList<>();
        if (list != null && !list.isEmpty()) {
            int n = list.size();
            for (int i = 0; i < n; i++) {
                Object[] arr = (Object[]) list.get(i);
                if (arr[0] != null && arr[1] != null) {
                    SupplierLoanSummaryDTO dto = new SupplierLoanSummaryDTO();
                    dto.setTransactionId(((BigInteger) arr[0]).longValue());
                    dto.setLocationId(((BigInteger) arr[1]).longValue());
                    dto.setLocationName((String) arr[2]);
                    dto.setSupplierId(((BigInteger) arr[3]).longValue());
                    dto.setSupplierName((String) arr[4]);
                    dto.setLoanAmountDn((BigDecimal) arr[5]);
                    dto.setReceiveAmount((BigDecimal) arr[6]);
                    dto.setIssueAmount((BigDecimal) arr[7]);
                    dto.setLoanAmount((BigDecimal) arr[8]);

                    listSummary.add(dto);
                }
            }
            return listSummary;
        }
        return listSummary;
    }

    /**
     * With at most one result and no ordering, the list holds zero or one transaction of the
     * account, and which row comes back is not specified.
     */
    @SuppressWarnings("unchecked")
    @Override
    public List<CashTransaction> getTransactionByAccount(Long accountId) {
        String sql = "select t from CashTransaction  as t where t.accountId=:accountId ";
        TypedQuery<CashTransaction> query = entityManager.createQuery(sql, CashTransaction.class);
        query.setParameter("accountId", accountId);
        query.setMaxResults(1);
        List<CashTransaction> list = query.getResultList();
        return list;
    }

    /**
     * Works like searchCashTransaction, but category mode joins Customer instead of
     * CustomerCategory and excludes customers whose dispStatus is 9. There is no supplier filter
     * here. Paging, OR groups and the keyword filter work the same way.
     */
    @SuppressWarnings("unchecked")
    @Override
    public List<CashTransaction> searchCustomerCashTransaction(Long accountId, Long locationId, List<String> lstTransactionType, List<String> lstGroupCode, List<String> lstCashType, List<String> lstPaymentType, Long refTransactionId, String refTransactionCode, String keyword, BigInteger customerId, Long customerCategoryId, Long cardId, Date fromDate, Date toDate, boolean customerCategorySearch, String orderClause, int currentPage, int itemsPerPage) {
        String sql = "";
        if (customerCategorySearch) {
            // Transactions whose customerId has no matching Customer row drop out in category
            // mode.
            sql = "select t from CashTransaction as t, Customer as c where (t.customerId = c.customerId) and t.accountId=:accountId and c.dispStatus != 9 ";
        } else {
            sql = "select t from CashTransaction as t where t.accountId=:accountId ";
        }
        if (locationId != null && locationId > 0) {
            sql += " and t.locationId =:locationId";
        }

        // For dynamic transaction type
        if (lstTransactionType != null && lstTransactionType.size() > 0) {
            sql += " and (";
            for (int i = 0; i < lstTransactionType.size(); i++) {
                if (i < lstTransactionType.size() - 1) {
                    sql += "(t.transactionType = :transactionType" + i + ") or";
                } else {
                    sql += "(t.transactionType = :transactionType" + i + "))";
                }
            }
        }

        // For dynamic group code
        if (lstGroupCode != null && lstGroupCode.size() > 0) {
            sql += " and (";
            for (int i = 0; i < lstGroupCode.size(); i++) {
                if (i < lstGroupCode.size() - 1) {
                    sql += "(t.groupCode = :groupCode" + i + ") or";
                } else {
                    sql += "(t.groupCode = :groupCode" + i + "))";
                }
            }
        }

        // For dynamic cash type
        if (lstCashType != null && lstCashType.size() > 0) {
            sql += " and (";
            for (int i = 0; i < lstCashType.size(); i++) {
                if (i < lstCashType.size() - 1) {
                    sql += "(t.cashType = :cashType" + i + ") or";
                } else {
                    sql += "(t.cashType = :cashType" + i + "))";
                }
            }
        }

        // For dynamic payment type
        if (lstPaymentType != null && lstPaymentType.size() > 0) {
            sql += " and (";
            for (int i = 0; i < lstPaymentType.size(); i++) {
                if (i < lstPaymentType.size() - 1) {
                    sql += "(t.paymentType = :paymentType" + i + ") or";
                } else {
                    sql += "(t.paymentType = :paymentType" + i + "))";
                }
            }
        }

        if (refTransactionId != null && refTransactionId > 0) {
            sql += " and t.refTransactionId =:refTransactionId";
        }
        if (!StringUtils.isNull(refTransactionCode)) {
            sql += " and t.refTransactionCode =:refTransactionCode";
        }
        if (!StringUtils.isNull(keyword)) {
            sql += " and (t.refTransactionCode like :keyword or t.transactionUser like :keyword or t.customerName like :keyword or t.customerCategoryName like :keyword or t.supplierName like :keyword or t.cardHolderName like :keyword or t.description like :keyword)";
        }
        if (customerId != null && BigInteger.ZERO.compareTo(customerId) == -1) {
            sql += " and t.customerId =:customerId";
        }
        if (customerCategoryId != null && customerCategoryId > 0) {
            if (customerCategorySearch) {
                // In category mode the filter uses the customer's own category, not the category
                // stored on the transaction, and it has no tree-path match, so subcategories are
                // not included.
                sql += " and (c.customerCategoryId =:customerCategoryId)";
            } else {
                sql += " and t.customerCategoryId =:customerCategoryId";
            }
        }
        if (cardId != null && cardId > 0) {
            sql += " and t.cardId =:cardId";
        }
        if (fromDate != null) {
            sql += " and t.transactionDate >=:fromDate";
        }
        if (toDate != null) {
            sql += " and t.transactionDate <=:toDate";
        }
        if (!StringUtils.isNull(orderClause)) {
            sql += orderClause;
        }
        TypedQuery<CashTransaction> query = entityManager.createQuery(sql, CashTransaction.class);
        query.setParameter("accountId", accountId);
        setListParameters(query, "transactionType", lstTransactionType);
        setListParameters(query, "groupCode", lstGroupCode);
        setListParameters(query, "cashType", lstCashType);
        setListParameters(query, "paymentType", lstPaymentType);
        if (locationId != null && locationId > 0) {
            query.setParameter("locationId", locationId);
        }
        if (refTransactionId != null && refTransactionId > 0) {
            query.setParameter("refTransactionId", BigInteger.valueOf(refTransactionId));
        }
        if (!StringUtils.isNull(refTransactionCode)) {
            query.setParameter("refTransactionCode", refTransactionCode);
        }
        if (!StringUtils.isNull(keyword)) {
            query.setParameter("keyword", "%" + keyword + "%");
        }
        if (customerId != null && BigInteger.ZERO.compareTo(customerId) == -1) {
            query.setParameter("customerId", customerId);
        }
        if (customerCategoryId != null && customerCategoryId > 0) {
            // Only customerCategoryId is bound. Neither query text built here contains
            // :keywordTreePath.
            query.setParameter("customerCategoryId", customerCategoryId);
        }
        if (cardId != null && cardId > 0) {
            query.setParameter("cardId", cardId);
        }
        if (fromDate != null) {
            query.setParameter("fromDate", fromDate);
        }
        if (toDate != null) {
            query.setParameter("toDate", toDate);
        }
        //set maximum result
        if (itemsPerPage > 0) {
            query.setMaxResults(itemsPerPage);
            // This is the same zero-based paging as the other searches: the offset is currentPage
            // times itemsPerPage, applied only when itemsPerPage is positive.
            query.setFirstResult(currentPage * itemsPerPage);
        }
        List<CashTransaction> list = query.getResultList();
        return list;
    }

}
