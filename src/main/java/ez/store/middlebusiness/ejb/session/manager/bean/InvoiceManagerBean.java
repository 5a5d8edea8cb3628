package ez.store.middlebusiness.ejb.session.manager.bean;

import ez.store.middlebusiness.dto.InvoiceDTO;
import ez.store.middlebusiness.ejb.entity.Invoice;
import ez.store.middlebusiness.ejb.session.manager.IInvoiceManager;
import ez.utils.string.StringUtils;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import javax.ejb.Local;
import javax.ejb.Stateless;
import javax.persistence.Query;

@Stateless
@Local(IInvoiceManager.class)
public class InvoiceManagerBean extends BaseMiddleManagerBean implements IInvoiceManager {
    @Override
    public List<Invoice> getListPauseInvoice(Long accountId, Long locationId, String username, int activePage,
            int numOfItems) {
        // FORCE INDEX is MySQL syntax, so this native query only runs on MySQL. Only the id and
        // code are read, and rows are returned as partial Invoice objects.
        String sql = "select invoice_id, invoice_code from tbl_invoices FORCE INDEX (tbl_invoices_location_id) where account_id=:accountId and invoice_type=:invoiceType and disp_status=:dispStatus";
        // A locationId of zero or less means no location filter. A null locationId would throw
        // here when it is unboxed.
        if (locationId > 0) {
            sql += " and location_id =:locationId";
        }
        if (!StringUtils.isNull(username)) {
            sql += " and reg_user =:regUser";
        }
        sql += " order by invoice_id";
        Query query = entityManager.createNativeQuery(sql);

        query.setParameter("accountId", accountId);
        query.setParameter("invoiceType", "3");
        query.setParameter("dispStatus", "4");

        if (locationId > 0)
            query.setParameter("locationId", locationId);
        if (!StringUtils.isNull(username))
            query.setParameter("regUser", username);

        // activePage is passed straight through as the first-result offset, and only when
        // positive. numOfItems always caps the row count.
        if (activePage > 0) {
            query.setFirstResult(activePage);
        }
        query.setMaxResults(numOfItems);
        List list = query.getResultList();
        List<Invoice> listResult = new ArrayList<Invoice>();
        if (list == null || list.isEmpty()) {
            return listResult;
        }
        for (Object arr : list) {
            // A native query yields one Object[] per row, in select order: id, then code.
            Object[] obj = (Object[]) arr;
            if (obj[0] != null) {
                Invoice invoice = new Invoice();
                // The id column is read as BigInteger. Rows with a null id are skipped.
                invoice.setInvoiceId((BigInteger) obj[0]);
                invoice.setInvoiceCode((String) obj[1]);
                listResult.add(invoice);
            }

        }
        return listResult;
    }

    @Override
    public InvoiceDTO searchInvoiceSummary(Long accountId, Long locationId, String invoiceType, String keyword,
            String invoiceCodeLike, String channelType, String dispStatus, String paymentType, String paymentStatus,
            String depositReason, String userName, String invoiceUser, String toUser, String confirmUser, Long areaId,
            Long tableId, BigInteger customerId, Long customerCategoryId, Long supplierId, Long storeId,
            Long partnerStoreId, Date fromDate, Date toDate, boolean includeBilling, boolean customerCategorySearch) {
        String sql = "";
        if (customerCategorySearch && customerCategoryId != null && customerCategoryId > 0) {
            sql = "select count(i.invoiceId), sum(i.quantity), sum(i.wholesaleAmount), sum(i.productAmount), sum(i.amount), sum(i.profitAmount), sum(i.payAmount), sum(i.loanAmount), sum(i.preTaxAmount), sum(i.taxAmount) from Invoice as i, CustomerCategory as c where (i.customerCategoryId = c.customerCategoryId) and i.accountId=:accountId and i.invoiceType=:invoiceType ";
        } else {
            sql = "select count(i.invoiceId), sum(i.quantity), sum(i.wholesaleAmount), sum(i.productAmount), sum(i.amount), sum(i.profitAmount), sum(i.payAmount), sum(i.loanAmount), sum(i.preTaxAmount), sum(i.taxAmount) from Invoice as i where i.accountId=:accountId and i.invoiceType=:invoiceType ";
        }
        // Applied together with the type "3" binding chosen when parameters are set.
        if ("4".equals(invoiceType)) {
            sql += " and (i.refTransactionCode != i.invoiceCode and i.refTransactionCode like 'BL%')";
        }
        if (locationId != null && locationId > 0) {
            sql += " and i.locationId =:locationId";
        }

        // invoiceCodeLike takes precedence over keyword. It is bound as a prefix match, while
        // keyword is bound as a contains match over many text columns.
        if (!StringUtils.isNull(invoiceCodeLike)) {
            sql += " and (i.invoiceCode like :invoiceCodeLike)";
        } else if (!StringUtils.isNull(keyword)) {
            sql += " and (i.invoiceCode like :keyword or i.invoiceUser like :keyword or i.invoiceFullName like :keyword or i.customerCode like :keyword or i.customerName like :keyword or i.supplierName like :keyword or i.areaName like :keyword or i.tableName like :keyword or i.description like :keyword or i.refTransactionCode like :keyword)";
        }
        if (!StringUtils.isNull(channelType)) {
            sql += " and i.channelType =:channelType";
        }
        if (!StringUtils.isNull(dispStatus)) {
            sql += " and i.dispStatus =:dispStatus";
        }

        if (!StringUtils.isNull(paymentType)) {
            // For paymentType "5" the filter is on a non-zero paymentByPoint, and the paymentType
            // column is not compared. The value 0 is bound as a BigDecimal.
            if ("5".equals(paymentType)) {
                sql += " and i.paymentByPoint !=:paymentByPoint";
            } else {
                sql += " and i.paymentType =:paymentType";
            }
        }
        if (!StringUtils.isNull(paymentStatus)) {
            sql += " and i.paymentStatus =:paymentStatus";
        }
        if (!StringUtils.isNull(depositReason)) {
            sql += " and i.depositReason =:depositReason";
        }

        // Which user columns may match userName depends on the invoice type. Some types also match
        // toUser and confirmUser.
        if (!StringUtils.isNull(userName)) {
            if ("7".equals(invoiceType) || "36".equals(invoiceType)
                    || "8".equals(invoiceType)
                    || "37".equals(invoiceType)) {
                sql += " and (i.regUser =:userName or i.invoiceUser =:userName or i.toUser =:userName or i.confirmUser =:userName)";
            } else if ("5".equals(invoiceType) || "17".equals(invoiceType)
                    || "6".equals(invoiceType)) {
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
        // compareTo returning -1 means zero is less than customerId, so only positive ids filter.
        if (customerId != null && (BigInteger.ZERO.compareTo(customerId) == -1)) {
            sql += " and i.customerId =:customerId";
        }
        if (customerCategoryId != null && customerCategoryId > 0) {
            if (customerCategorySearch) {
                // The alias c exists only when the join at the top was chosen, and both places use
                // the same condition (customerCategorySearch with a positive customerCategoryId),
                // so keep them in step. Wrapping treePath in commas lets the pattern match whole
                // ids only: for id 12 the pattern "%,12,%" matches ",3,12,40," but not ",3,112,".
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
        // Unless includeBilling is set, rows with dispStatus "4" are excluded. This is the same
        // value bound as billingStatus below.
        if (!includeBilling) {
            sql += " and i.dispStatus !=:billingStatus";
        }
        // Every parameter bound below must follow exactly the same condition that added it to the
        // query text. A named parameter left unbound, or bound but absent from the query, makes
        // the query fail.
        Query query = entityManager.createQuery(sql);
        query.setParameter("accountId", accountId);
        // An invoiceType of "4" is never stored as such. It selects type "3" rows whose
        // refTransactionCode starts with BL and differs from the row's own code, as added to the
        // query above.
        if ("4".equals(invoiceType)) {
            query.setParameter("invoiceType", "3");
        } else {
            query.setParameter("invoiceType", invoiceType);
        }

        if (locationId != null && locationId > 0) {
            query.setParameter("locationId", locationId);
        }

        if (!StringUtils.isNull(invoiceCodeLike)) {
            query.setParameter("invoiceCodeLike", invoiceCodeLike + "%");
        } else if (!StringUtils.isNull(keyword)) {
            query.setParameter("keyword", "%" + keyword + "%");
        }
        if (!StringUtils.isNull(channelType)) {
            query.setParameter("channelType", channelType);
        }
        if (!StringUtils.isNull(dispStatus)) {
            query.setParameter("dispStatus", dispStatus);
        }
        if (!StringUtils.isNull(paymentType)) {
            if ("5".equals(paymentType)) {
                query.setParameter("paymentByPoint", BigDecimal.valueOf(0.0));
            } else {
                query.setParameter("paymentType", paymentType);
            }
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
        if (customerId != null && (BigInteger.ZERO.compareTo(customerId) == -1)) {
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
        List list = query.getResultList();
        InvoiceDTO invoice = null;

        if (list == null || list.isEmpty()) {
            // Returns null, not an empty DTO, when there are no rows. The same happens when the
            // count is zero, so callers must check for null.
            return invoice;
        }
        Object[] obj = (Object[]) list.get(0);
        if (obj[0] != null) {
            // The JPQL count(...) comes back as a Long. The sums follow in select order at indexes
            // 1 to 9.
            long num = (Long) obj[0];
            if (num > 0) {
                invoice = new InvoiceDTO();

                invoice.setNumOfInvoice((Long) obj[0]);
                invoice.setQuantity((BigDecimal) obj[1]);
                invoice.setWholesaleAmount((BigDecimal) obj[2]);
                invoice.setProductAmount((BigDecimal) obj[3]);
                invoice.setAmount((BigDecimal) obj[4]);
                invoice.setProfitAmount((BigDecimal) obj[5]);
                invoice.setPayAmount((BigDecimal) obj[6]);
                invoice.setLoanAmount((BigDecimal) obj[7]);
                invoice.setPreTaxAmount((BigDecimal) obj[8]);
                invoice.setTaxAmount((BigDecimal) obj[9]);
                // Derived totals: productAmount 100 with preTaxAmount 90 gives reductionAmount 10.
                // The next line with amount 99, preTaxAmount 90 and taxAmount 9 gives
                // surchargeAmount 0.
                invoice.setReductionAmount(invoice.getProductAmount().subtract(invoice.getPreTaxAmount()));
                invoice.setSurchargeAmount(invoice.getAmount().subtract(invoice.getPreTaxAmount()).subtract(invoice.getTaxAmount()));
            }
        }

        return invoice;
    }
}
