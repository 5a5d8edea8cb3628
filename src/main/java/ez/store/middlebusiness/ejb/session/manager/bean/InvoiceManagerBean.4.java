package ez.store.middlebusiness.ejb.session.manager.bean;

import ez.store.middlebusiness.ejb.entity.Invoice;
import ez.store.middlebusiness.ejb.session.manager.IInvoiceManager;
import ez.utils.string.StringUtils;
import java.math.BigInteger;
import java.util.Date;
import java.util.List;
import java.util.regex.Pattern;
import javax.ejb.Local;
import javax.ejb.Stateless;
import javax.persistence.Query;

/**
 * Invoice search methods: each builds a JPQL query string from the given filters, binds the
 * matching parameters, and returns the matching invoices.
 */
@Stateless
@Local(value = { IInvoiceManager.class })
public class InvoiceManagerBean extends BaseMiddleManagerBean implements IInvoiceManager {

    // Case-insensitive and anchored at both ends, so "ORDER BY i.invoiceDate DESC, i.invoiceCode"
    // matches but trailing text after a valid list does not.
    private static final Pattern ORDER_CLAUSE_PATTERN = Pattern.compile(
            "^\\s*order\\s+by\\s+[A-Za-z_][\\w.]*(\\s+(asc|desc))?(\\s*,\\s*[A-Za-z_][\\w.]*(\\s+(asc|desc))?)*\\s*$",
            Pattern.CASE_INSENSITIVE);

    // Returns the clause unchanged when the whole string is an "order by" list of dotted field
    // names, each with an optional asc or desc. Anything else, such as a bracket, quote or
    // semicolon, throws IllegalArgumentException before any query is built.
    private static String checkOrderClause(final String orderClause) {
        if (!ORDER_CLAUSE_PATTERN.matcher(orderClause).matches()) {
            throw new IllegalArgumentException("Invalid order clause");
        }
        return orderClause;
    }

    // Searches a single location with an exact invoice-code keyword. It can also bound
    // registration time, with fromRegDttm and toRegDttm, in addition to invoice date. Id filters
    // apply only when positive, and string filters apply only when StringUtils.isNull reports them
    // as set.
    @Override
    public List<Invoice> searchInvoiceByCode(final Long accountId, final Long locationId, final String invoiceType,
            final String keyword, final String channelType, final String dispStatus, final String paymentType,
            final String paymentStatus, final String depositReason, final String userName, final String invoiceUser,
            final String toUser, final String confirmUser, final Long areaId, final Long tableId,
            final BigInteger customerId, final Long customerCategoryId, final Long supplierId, final Long storeId,
            final Long partnerStoreId, final Date fromDate, final Date toDate, final Date fromRegDttm,
            final Date toRegDttm, final boolean includeBilling, boolean customerCategorySearch,
            final String orderClause, final int currentPage, final int itemsPerPage) {
        String sql = "";
        // With customerCategorySearch, invoices are joined to their category. Invoices with no
        // matching category row are then left out even when no category id is given.
        if (customerCategorySearch) {
            sql = "select i from Invoice as i, CustomerCategory as c where (i.customerCategoryId = c.customerCategoryId) and i.accountId=:accountId and i.invoiceType=:invoiceType ";
        } else {
            sql = "select i from Invoice as i where i.accountId=:accountId and i.invoiceType=:invoiceType ";
        }
        // type "4" is looked up as type "3" invoices whose reference code starts with BL
        if ("4".equals(invoiceType)) {
            sql += " and (i.refTransactionCode != i.invoiceCode and i.refTransactionCode like 'BL%')";
        }

        if (locationId != null && locationId > 0) {
            sql += " and i.locationId =:locationId";
        }

        // Unlike searchInvoice, the keyword here is an exact match on the invoice code only.
        if (!StringUtils.isNull(keyword)) {
            sql += " and (i.invoiceCode = :keyword)";
        }

        if (!StringUtils.isNull(channelType)) {
            sql += " and i.channelType =:channelType";
        }

        if (!StringUtils.isNull(dispStatus)) {
            sql += " and i.dispStatus =:dispStatus";
        }

        if (!StringUtils.isNull(paymentType)) {
            sql += " and i.paymentType =:paymentType";
        }

        if (!StringUtils.isNull(paymentStatus)) {
            sql += " and i.paymentStatus =:paymentStatus";
        }

        if (!StringUtils.isNull(depositReason)) {
            sql += " and i.depositReason =:depositReason";
        }

        // Which user columns userName is checked against depends on the invoice type. Types 7, 36,
        // 8 and 37 also check toUser and confirmUser. Types 5, 17 and 6 also check confirmUser.
        if (!StringUtils.isNull(userName)) {
            if ("7".equals(invoiceType) || "36".equals(invoiceType) || "8".equals(invoiceType)
                    || "37".equals(invoiceType)) {
                sql += " and (i.regUser =:userName or i.invoiceUser =:userName or i.toUser =:userName or i.confirmUser =:userName)";
            } else if ("5".equals(invoiceType) || "17".equals(invoiceType) || "6".equals(invoiceType)) {
                sql += " and (i.regUser =:userName or i.invoiceUser =:userName or i.confirmUser =:userName)";
            } else {
                sql += " and (i.regUser =:userName or i.invoiceUser =:userName)";
            }
        }

        if (!StringUtils.isNull(invoiceUser)) {
            sql += " and i.invoiceUser =:invoiceUser";
        }

        if (!StringUtils.isNull(toUser)) {
            sql += " and i.toUser =:toUser";
        }

        if (!StringUtils.isNull(confirmUser)) {
            sql += " and i.confirmUser =:confirmUser";
        }

        if (areaId != null && areaId > 0) {
            sql += " and i.areaId =:areaId";
        }

        if (tableId != null && tableId > 0) {
            sql += " and i.tableId =:tableId";
        }

        // Only strictly positive customer ids filter. Zero, negative or null adds no condition.
        if (customerId != null && BigInteger.ZERO.compareTo(customerId) == -1) {
            sql += " and i.customerId =:customerId";
        }

        if (customerCategoryId != null && customerCategoryId > 0) {
            if (customerCategorySearch) {
                // Matches the category itself or any category whose tree path contains it. This
                // needs the CustomerCategory join, which only exists when customerCategorySearch
                // is set.
                sql += " and (i.customerCategoryId =:customerCategoryId or (concat(',',c.treePath,',') LIKE :keywordTreePath))";
            } else {
                sql += " and i.customerCategoryId =:customerCategoryId";
            }
        }

        if (supplierId != null && supplierId > 0) {
            sql += " and i.supplierId =:supplierId";
        }

        if (storeId != null && storeId > 0) {
            sql += " and i.storeId =:storeId";
        }

        if (partnerStoreId != null && partnerStoreId > 0) {
            sql += " and i.partnerStoreId =:partnerStoreId";
        }

        if (fromDate != null) {
            sql += " and i.invoiceDate >=:fromDate";
        }

        if (toDate != null) {
            sql += " and i.invoiceDate <=:toDate";
        }

        if (fromRegDttm != null) {
            sql += " and i.regDttm >=:fromRegDttm";
        }

        if (toRegDttm != null) {
            sql += " and i.regDttm <=:toRegDttm";
        }

        // Unless billing rows are wanted, rows whose display status is "4" are left out; the value
        // is bound below.
        if (!includeBilling) {
            sql += " and i.dispStatus !=:billingStatus";
        }

        if (!StringUtils.isNull(orderClause)) {
            sql += checkOrderClause(orderClause);
        }

        // Each parameter below is bound under exactly the same condition that added its
        // placeholder. If a filter's test differs between the two halves, the query either misses
        // a value or has an unknown name, and fails at run time.
        final Query query = entityManager.createQuery(sql);
        query.setParameter("accountId", accountId);
        if ("4".equals(invoiceType)) {
            // Type "4" is stored as type "3"; the BL reference-code filter added above is what
            // separates the two.
            query.setParameter("invoiceType", "3");
        } else {
            query.setParameter("invoiceType", invoiceType);
        }

        if (locationId != null && locationId > 0) {
            query.setParameter("locationId", locationId);
        }

        if (!StringUtils.isNull(keyword)) {
            query.setParameter("keyword", keyword);
        }

        if (!StringUtils.isNull(channelType)) {
            query.setParameter("channelType", channelType);
        }

        if (!StringUtils.isNull(dispStatus)) {
            query.setParameter("dispStatus", dispStatus);
        }

        if (!StringUtils.isNull(paymentType)) {
            query.setParameter("paymentType", paymentType);
        }

        if (!StringUtils.isNull(paymentStatus)) {
            query.setParameter("paymentStatus", paymentStatus);
        }

        if (!StringUtils.isNull(depositReason)) {
            query.setParameter("depositReason", depositReason);
        }

        if (!StringUtils.isNull(userName)) {
            query.setParameter("userName", userName);
        }

        if (!StringUtils.isNull(invoiceUser)) {
            query.setParameter("invoiceUser", invoiceUser);
        }

        if (!StringUtils.isNull(toUser)) {
            query.setParameter("toUser", toUser);
        }

        if (!StringUtils.isNull(confirmUser)) {
            query.setParameter("confirmUser", confirmUser);
        }

        if (areaId != null && areaId > 0) {
            query.setParameter("areaId", areaId);
        }

        if (tableId != null && tableId > 0) {
            query.setParameter("tableId", tableId);
        }

        if (customerId != null && BigInteger.ZERO.compareTo(customerId) == -1) {
            query.setParameter("customerId", customerId);
        }

        if (customerCategoryId != null && customerCategoryId > 0) {
            query.setParameter("customerCategoryId", customerCategoryId);
            if (customerCategorySearch) {
                // The tree path is wrapped in commas on both sides in the query, so category 12
                // becomes "%,12,%". This matches 12 as a whole path element but not 112 or 120.
                query.setParameter("keywordTreePath", "%," + customerCategoryId + ",%");
            }
        }

        if (supplierId != null && supplierId > 0) {
            query.setParameter("supplierId", supplierId);
        }

        if (storeId != null && storeId > 0) {
            query.setParameter("storeId", storeId);
        }

        if (partnerStoreId != null && partnerStoreId > 0) {
            query.setParameter("partnerStoreId", partnerStoreId);
        }

        if (fromDate != null) {
            query.setParameter("fromDate", fromDate);
        }

        if (toDate != null) {
            query.setParameter("toDate", toDate);
        }

        if (fromRegDttm != null) {
            query.setParameter("fromRegDttm", fromRegDttm);
        }

        if (toRegDttm != null) {
            query.setParameter("toRegDttm", toRegDttm);
        }

        if (!includeBilling) {
            query.setParameter("billingStatus", "4");
        }

        if (itemsPerPage > 0){
            query.setMaxResults(itemsPerPage);
            // Pages are counted from zero. Page 2 with 20 items per page skips 40 rows. If
            // itemsPerPage is zero or negative, no paging is applied and every match is returned.
            query.setFirstResult(currentPage * itemsPerPage);
        }

        final List<Invoice> list = query.getResultList();
        return list;
    }

    // Searches several locations at once. It offers a prefix code match or a broad substring
    // keyword over many text fields. Unlike searchInvoiceByCode, it has no registration-time
    // bounds.
    @Override
    public List<Invoice> searchInvoice(final Long accountId, final List<Long> listLocationIds,
            final String invoiceType, final String keyword, final String invoiceCodeLike, final String channelType,
            final String dispStatus, final String paymentType, final String paymentStatus, final String depositReason,
            final String userName, final String invoiceUser, final String toUser, final String confirmUser,
            final Long areaId, final Long tableId, final BigInteger customerId, final Long customerCategoryId,
            final Long supplierId, final Long storeId, final Long partnerStoreId, final Date fromDate,
            final Date toDate, final boolean includeBilling, boolean customerCategorySearch, final String orderClause,
            final int currentPage, final int itemsPerPage) {
        String sql = "";
        if (customerCategorySearch) {
            sql = "select i from Invoice as i, CustomerCategory as c where (i.customerCategoryId = c.customerCategoryId) and i.accountId=:accountId and i.invoiceType=:invoiceType ";
        } else {
            sql = "select i from Invoice as i where i.accountId=:accountId and i.invoiceType=:invoiceType ";
        }
        // type "4" is looked up as type "3" invoices whose reference code starts with BL
        if ("4".equals(invoiceType)) {
            sql += " and (i.refTransactionCode != i.invoiceCode and i.refTransactionCode like 'BL%')";
        }

        // The ids are joined with "or" inside one bracket, so three ids give "((i.locationId = 1)
        // or(i.locationId = 2) or(i.locationId = 3))". They are Long values written straight into
        // the text rather than bound. A null or empty list adds no location filter.
        if (listLocationIds != null && listLocationIds.size() > 0) {
            sql += " and (";
            for (int i = 0; i < listLocationIds.size(); i++) {
                if (i < listLocationIds.size() - 1) {
                    sql += "(i.locationId = " + listLocationIds.get(i) + ") or";
                } else {
                    sql += "(i.locationId = " + listLocationIds.get(i) + ")" + ")";
                }
            }
        }

        // invoiceCodeLike takes priority. When it is given, keyword is ignored entirely.
        if (!StringUtils.isNull(invoiceCodeLike)) {
            sql += " and (i.invoiceCode like :invoiceCodeLike)";
        } else if (!StringUtils.isNull(keyword)) {
            sql += " and (i.invoiceCode like :keyword or i.invoiceUser like :keyword or i.invoiceFullName like :keyword or i.customerCode like :keyword or i.customerName like :keyword or i.supplierName like :keyword or i.areaName like :keyword or i.tableName like :keyword or i.description like :keyword)";
        }

        if (!StringUtils.isNull(channelType)) {
            sql += " and i.channelType =:channelType";
        }

        if (!StringUtils.isNull(dispStatus)) {
            sql += " and i.dispStatus =:dispStatus";
        }

        if (!StringUtils.isNull(paymentType)) {
            sql += " and i.paymentType =:paymentType";
        }

        if (!StringUtils.isNull(paymentStatus)) {
            sql += " and i.paymentStatus =:paymentStatus";
        }

        if (!StringUtils.isNull(depositReason)) {
            sql += " and i.depositReason =:depositReason";
        }

        // The set of user columns searched depends on the invoice type, as in searchInvoiceByCode.
        if (!StringUtils.isNull(userName)) {
            if ("7".equals(invoiceType) || "36".equals(invoiceType) || "8".equals(invoiceType)
                    || "37".equals(invoiceType)) {
                sql += " and (i.regUser =:userName or i.invoiceUser =:userName or i.toUser =:userName or i.confirmUser =:userName)";
            } else if ("5".equals(invoiceType) || "17".equals(invoiceType) || "6".equals(invoiceType)) {
                sql += " and (i.regUser =:userName or i.invoiceUser =:userName or i.confirmUser =:userName)";
            } else {
                sql += " and (i.regUser =:userName or i.invoiceUser =:userName)";
            }
        }

        if (!StringUtils.isNull(invoiceUser)) {
            sql += " and i.invoiceUser =:invoiceUser";
        }

        if (!StringUtils.isNull(toUser)) {
            sql += " and i.toUser =:toUser";
        }

        if (!StringUtils.isNull(confirmUser)) {
            sql += " and i.confirmUser =:confirmUser";
        }

        if (areaId != null && areaId > 0) {
            sql += " and i.areaId =:areaId";
        }

        if (tableId != null && tableId > 0) {
            sql += " and i.tableId =:tableId";
        }

        if (customerId != null && BigInteger.ZERO.compareTo(customerId) == -1) {
            sql += " and i.customerId =:customerId";
        }

        if (customerCategoryId != null && customerCategoryId > 0) {
            if (customerCategorySearch) {
                // This branch refers to c, so it is only valid with the CustomerCategory join
                // chosen at the start of the method.
                sql += " and (i.customerCategoryId =:customerCategoryId or (concat(',',c.treePath,',') LIKE :keywordTreePath))";
            } else {
                sql += " and i.customerCategoryId =:customerCategoryId";
            }
        }

        if (supplierId != null && supplierId > 0) {
            sql += " and i.supplierId =:supplierId";
        }

        if (storeId != null && storeId > 0) {
            sql += " and i.storeId =:storeId";
        }

        if (partnerStoreId != null && partnerStoreId > 0) {
            sql += " and i.partnerStoreId =:partnerStoreId";
        }

        if (fromDate != null) {
            sql += " and i.invoiceDate >=:fromDate";
        }

        if (toDate != null) {
            sql += " and i.invoiceDate <=:toDate";
        }

        if (!includeBilling) {
            sql += " and i.dispStatus !=:billingStatus";
        }

        if (!StringUtils.isNull(orderClause)) {
            sql += checkOrderClause(orderClause);
        }

        // Parameters are bound under the same conditions that added their placeholders, so a
        // filter's test has to change in both places together.
        final Query query = entityManager.createQuery(sql);
        query.setParameter("accountId", accountId);
        if ("4".equals(invoiceType)) {
            // Must match the type "4" handling above. The query asks for type "3" rows, narrowed
            // by the BL reference-code condition.
            query.setParameter("invoiceType", "3");
        } else {
            query.setParameter("invoiceType", invoiceType);
        }

        if (!StringUtils.isNull(invoiceCodeLike)) {
            // This is a prefix match: "INV" becomes "INV%".
            query.setParameter("invoiceCodeLike", invoiceCodeLike + "%");
        } else if (!StringUtils.isNull(keyword)) {
            // Substring match across all the listed text fields: "abc" becomes "%abc%".
            query.setParameter("keyword", "%" + keyword + "%");
        }

        if (!StringUtils.isNull(channelType)) {
            query.setParameter("channelType", channelType);
        }

        if (!StringUtils.isNull(dispStatus)) {
            query.setParameter("dispStatus", dispStatus);
        }

        if (!StringUtils.isNull(paymentType)) {
            query.setParameter("paymentType", paymentType);
        }

        if (!StringUtils.isNull(paymentStatus)) {
            query.setParameter("paymentStatus", paymentStatus);
        }

        if (!StringUtils.isNull(depositReason)) {
            query.setParameter("depositReason", depositReason);
        }

        if (!StringUtils.isNull(userName)) {
            query.setParameter("userName", userName);
        }

        if (!StringUtils.isNull(invoiceUser)) {
            query.setParameter("invoiceUser", invoiceUser);
        }

        if (!StringUtils.isNull(toUser)) {
            query.setParameter("toUser", toUser);
        }

        if (!StringUtils.isNull(confirmUser)) {
            query.setParameter("confirmUser", confirmUser);
        }

        if (areaId != null && areaId > 0) {
            query.setParameter("areaId", areaId);
        }

        if (tableId != null && tableId > 0) {
            query.setParameter("tableId", tableId);
        }

        if (customerId != null && BigInteger.ZERO.compareTo(customerId) == -1) {
            query.setParameter("customerId", customerId);
        }

        if (customerCategoryId != null && customerCategoryId > 0) {
            query.setParameter("customerCategoryId", customerCategoryId);
            if (customerCategorySearch) {
                // Same comma-wrapped pattern as in searchInvoiceByCode, for example "%,12,%" for
                // category 12, so only whole path elements match.
                query.setParameter("keywordTreePath", "%," + customerCategoryId + ",%");
            }
        }

        if (supplierId != null && supplierId > 0) {
            query.setParameter("supplierId", supplierId);
        }

        if (storeId != null && storeId > 0) {
            query.setParameter("storeId", storeId);
        }

        if (partnerStoreId != null && partnerStoreId > 0) {
            query.setParameter("partnerStoreId", partnerStoreId);
        }

        if (fromDate != null) {
            query.setParameter("fromDate", fromDate);
        }

        if (toDate != null) {
            query.setParameter("toDate", toDate);
        }

        if (!includeBilling) {
            query.setParameter("billingStatus", "4");
        }
        
        if (itemsPerPage > 0){
            query.setMaxResults(itemsPerPage);
            // Pages are counted from zero, so page 3 with 10 per page starts at row 30. A
            // non-positive itemsPerPage returns all matches.
            query.setFirstResult(currentPage * itemsPerPage);
        }

        final List<Invoice> list = query.getResultList();
        return list;
    }

}
