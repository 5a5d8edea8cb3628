package ez.store.middlebusiness.ejb.session.manager.bean;
import ez.store.middlebusiness.dto.InvoiceDetailDTO;
import ez.store.middlebusiness.ejb.session.manager.IInvoiceManager;
import ez.utils.string.StringUtils;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.Date;
import java.util.List;
import javax.ejb.Local;
import javax.ejb.Stateless;
import javax.persistence.Query;

@Stateless
@Local(IInvoiceManager.class)
public class InvoiceManagerBean extends BaseMiddleManagerBean implements IInvoiceManager {

    @Override
    public long countInvoice(Long accountId, Long locationId, String invoiceType, String keyword, String invoiceCodeLike, String channelType, String dispStatus, String paymentType, String paymentStatus, String depositReason, String userName, String invoiceUser, String toUser, String confirmUser, Long areaId, Long tableId, BigInteger customerId, Long customerCategoryId, Long supplierId, Long storeId, Long partnerStoreId, Date fromDate, Date toDate, boolean includeBilling, boolean customerCategorySearch) {
        String sql = "";
        if (customerCategorySearch) {
            // Joining CustomerCategory means only invoices whose customerCategoryId matches an
            // existing category are counted, even when no category filter is given.
            sql = "select count(i.invoiceId) from Invoice as i, CustomerCategory as c where (i.customerCategoryId = c.customerCategoryId) and i.accountId=:accountId and i.invoiceType=:invoiceType ";
        } else {
            sql = "select count(i.invoiceId) from Invoice as i where i.accountId=:accountId and i.invoiceType=:invoiceType ";
        }
        // Every optional filter below is appended only when its value is present. The matching
        // setParameter further down must use the same condition, or the query fails with a missing
        // or unknown parameter.
        if (locationId != null && locationId > 0L) {
            sql += " and i.locationId =:locationId";
        }
        // A code prefix takes priority over the free-text keyword. When invoiceCodeLike is given,
        // keyword is ignored entirely.
        if (!StringUtils.isNull(invoiceCodeLike)) {
            sql += " and (i.invoiceCode like :invoiceCodeLike)";
        } else if (!StringUtils.isNull(keyword)) {
            // The keyword is matched as a substring against all of these columns. Its bound value
            // is wrapped in '%' on both sides.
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
        if (!StringUtils.isNull(userName)) {
            // This matches the user in any of the four user roles. It can be combined with the
            // narrower per-role filters that follow.
            sql += " and (i.regUser =:userName or i.invoiceUser =:userName or i.toUser =:userName or i.confirmUser =:userName)";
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
        if (areaId != null && areaId > 0L) {
            sql += " and i.areaId =:areaId";
        }
        if (tableId != null && tableId > 0L) {
            sql += " and i.tableId =:tableId";
        }
        // compareTo returning -1 means customerId is greater than zero. Zero or negative ids add
        // no filter.
        if (customerId != null && BigInteger.ZERO.compareTo(customerId) == -1) {
            sql += " and i.customerId =:customerId";
        }
        if (customerCategoryId != null && customerCategoryId > 0L) {
            if (customerCategorySearch) {
                // This matches the category itself or any category whose treePath contains it. The
                // path is wrapped in commas so that whole ids are compared; see keywordTreePath
                // below.
                sql += " and (i.customerCategoryId =:customerCategoryId or (concat(',',c.treePath,',') LIKE :keywordTreePath))";
            } else {
                sql += " and i.customerCategoryId =:customerCategoryId";
            }
        }
        if (supplierId != null && supplierId > 0L) {
            sql += " and i.supplierId =:supplierId";
        }
        if (storeId != null && storeId > 0L) {
            sql += " and i.storeId =:storeId";
        }
        if (partnerStoreId != null && partnerStoreId > 0L) {
            sql += " and i.partnerStoreId =:partnerStoreId";
        }
        // Both date bounds are inclusive, and either one may be given on its own.
        if (fromDate != null) {
            sql += " and i.invoiceDate >=:fromDate";
        }
        if (toDate != null) {
            sql += " and i.invoiceDate <=:toDate";
        }
        // Billing invoices are left out unless asked for. This can combine with an explicit
        // dispStatus filter.
        if (!includeBilling) {
            sql += " and i.dispStatus !=:billingStatus";
        }
        // Parameters must now be bound under exactly the same conditions used to build the query
        // above.
        Query query = entityManager.createQuery(sql);
        query.setParameter("accountId", accountId);
        query.setParameter("invoiceType", invoiceType);
        if (locationId != null && locationId > 0L) {
            query.setParameter("locationId", locationId);
        }
        if (!StringUtils.isNull(invoiceCodeLike)) {
            // Prefix match: "INV" becomes "INV%".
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
        if (areaId != null && areaId > 0L) {
            query.setParameter("areaId", areaId);
        }
        if (tableId != null && tableId > 0L) {
            query.setParameter("tableId", tableId);
        }
        if (customerId != null && BigInteger.ZERO.compareTo(customerId) == -1) {
            query.setParameter("customerId", customerId);
        }
        if (customerCategoryId != null && customerCategoryId > 0L) {
            query.setParameter("customerCategoryId", customerCategoryId);
            if (customerCategorySearch) {
                // For id 5 this binds "%,5,%". A treePath of "1,5,9" becomes ",1,5,9," and
                // matches, while "1,15" becomes ",1,15," and does not.
                query.setParameter("keywordTreePath", "%," + customerCategoryId + ",%");
            }
        }
        if (supplierId != null && supplierId > 0L) {
            query.setParameter("supplierId", supplierId);
        }
        if (storeId != null && storeId > 0L) {
            query.setParameter("storeId", storeId);
        }
        if (partnerStoreId != null && partnerStoreId > 0L) {
            query.setParameter("partnerStoreId", partnerStoreId);
        }
        if (fromDate != null) {
            query.setParameter("fromDate", fromDate);
        }
        if (toDate != null) {
            query.setParameter("toDate", toDate);
        }
        if (!includeBilling) {
            // The billing status value checked against dispStatus is the string "4".
            query.setParameter("billingStatus", "4");
        }
        // A JPQL count query returns a Long, so there is always a single row, which is 0 when
        // nothing matches.
        return (Long) query.getSingleResult();
    }

    /**
     * This sums the matching invoice detail rows into a single DTO. It returns null rather than a
     * zero-filled DTO when no rows match.
     */
    @Override
    public InvoiceDetailDTO searchInvoiceDetailSummary(Long accountId, Long locationId, String invoiceType, String keyword, String invoiceCodeLike, String channelType, String dispStatus, String userName, String invoiceUser, String toUser, Long areaId, Long tableId, BigInteger customerId, Long customerCategoryId, Long supplierId, Long storeId, Long partnerStoreId, Long productCategoryId, BigInteger productId, String productCode, String productName, Long productUnitId, Date fromDate, Date toDate, boolean includeBilling, boolean categorySearch) {
        //Thống kê theo doanh số
        String sql = "";
        // With categorySearch, detail rows without a matching CustomerCategory are excluded, the
        // same way as in countInvoice.
        if(categorySearch) {
            sql = "select count(i.invoiceDetailId), sum(i.quantity), sum(i.baseQuantity), sum(i.wholesaleAmount), sum(i.productAmount), sum(i.amount), sum(i.profitAmount), sum(i.includeTaxAmount), sum(i.taxAmount)  from InvoiceDetail as i, CustomerCategory as c where (i.customerCategoryId = c.customerCategoryId) and i.accountId=:accountId ";
        } else {
            sql = "select count(i.invoiceDetailId), sum(i.quantity), sum(i.baseQuantity), sum(i.wholesaleAmount), sum(i.productAmount), sum(i.amount), sum(i.profitAmount), sum(i.includeTaxAmount), sum(i.taxAmount)  from InvoiceDetail as i where i.accountId=:accountId ";
        }
        if(locationId != null && locationId>0) {
            sql += " and i.locationId =:locationId";
        }
        // Unlike countInvoice, invoiceType is optional here. When it is empty, all types are
        // summed.
        if(!StringUtils.isNull(invoiceType)) {
            sql += " and i.invoiceType =:invoiceType";
        }
        // A code prefix takes priority over the keyword, which here also searches product code and
        // name.
        if(!StringUtils.isNull(invoiceCodeLike)) {
            sql += " and (i.invoiceCode like :invoiceCodeLike)";
        } else if(!StringUtils.isNull(keyword)) {
            sql += " and (i.productCode like :keyword or i.productName like :keyword or i.invoiceCode like :keyword or i.invoiceUser like :keyword or i.invoiceFullName like :keyword or i.customerName like :keyword or i.supplierName like :keyword or i.areaName like :keyword or i.tableName like :keyword or i.description like :keyword)";
        }
        if(!StringUtils.isNull(channelType)) {
            sql += " and i.channelType =:channelType";
        }
        if(!StringUtils.isNull(dispStatus)) {
            sql += " and i.dispStatus =:dispStatus";
        }
        // Unlike countInvoice, confirmUser is not one of the matched roles here.
        if(!StringUtils.isNull(userName)) {
            sql += " and (i.invoiceUser =:userName or i.toUser =:userName or i.regUser =:userName)";
        }
        if(!StringUtils.isNull(invoiceUser)) {
            sql += " and i.invoiceUser =:invoiceUser";
        }
        if(!StringUtils.isNull(toUser)) {
            sql += " and i.toUser =:toUser";
        }
        if(areaId != null && areaId>0L) {
            sql += " and i.areaId =:areaId";
        }
        if(tableId != null && tableId>0L) {
            sql += " and i.tableId =:tableId";
        }
        if(customerId != null && BigInteger.ZERO.compareTo(customerId)==-1) {
            sql += " and i.customerId =:customerId";
        }
        if(customerCategoryId != null && customerCategoryId>0L) {
            if(categorySearch) {
                sql += " and (i.customerCategoryId =:customerCategoryId or (concat(',',c.treePath,',') LIKE :keywordTreePath))";
            } else {
                sql += " and i.customerCategoryId =:customerCategoryId";
            }
        }
        if(supplierId != null && supplierId>0L) {
            sql += " and i.supplierId =:supplierId";
        }
        if(storeId != null && storeId>0L) {
            sql += " and i.storeId =:storeId";
        }
        if(partnerStoreId != null && partnerStoreId>0L) {
            sql += " and i.partnerStoreId =:partnerStoreId";
        }
        if(productCategoryId != null && productCategoryId>0L) {
            sql += " and i.productCategoryId =:productCategoryId";
        }
        // A positive productId overrides productCode and productName, and they are then neither
        // filtered on nor bound.
        if(productId != null && BigInteger.ZERO.compareTo(productId)==-1) {
            sql += " and i.productId =:productId";
        } else {
            // When both code and name are given they are OR-ed, so a row matching either one is
            // included.
            if(!StringUtils.isNull(productCode) && !StringUtils.isNull(productName)) {
                sql += " and (i.productCode like :productCode or i.productName like :productName)";
            } else if(!StringUtils.isNull(productCode)) {
                sql += " and i.productCode like :productCode";
            } else if(!StringUtils.isNull(productName)) {
                sql += " and i.productName like :productName";
            }
        }
        if(productUnitId != null && productUnitId>0L) {
            sql += " and i.productUnitId =:productUnitId";
        }
        if(fromDate != null) {
            sql += " and i.invoiceDate >=:fromDate";
        }
        if(toDate != null) {
            sql += " and i.invoiceDate <=:toDate";
        }
        if(!includeBilling) {
            sql += " and i.dispStatus !=:billingStatus";
        }
        // Bindings below must mirror the conditions above exactly, including the
        // productId/productCode/productName branching.
        Query query = entityManager.createQuery(sql);
        query.setParameter("accountId", accountId);
        if(locationId != null && locationId>0) {
            query.setParameter("locationId", locationId);
        }
        if(!StringUtils.isNull(invoiceType)) {
            query.setParameter("invoiceType", invoiceType);
        }
        if(!StringUtils.isNull(invoiceCodeLike)) {
            query.setParameter("invoiceCodeLike", invoiceCodeLike + "%");
        } else if(!StringUtils.isNull(keyword)) {
            query.setParameter("keyword", "%" + keyword + "%");
        }
        if(!StringUtils.isNull(channelType)) {
            query.setParameter("channelType", channelType);
        }
        if(!StringUtils.isNull(dispStatus)) {
            query.setParameter("dispStatus", dispStatus);
        }
        if(!StringUtils.isNull(userName)) {
            query.setParameter("userName", userName);
        }
        if(!StringUtils.isNull(invoiceUser)) {
            query.setParameter("invoiceUser", invoiceUser);
        }
        if(!StringUtils.isNull(toUser)) {
            query.setParameter("toUser", toUser);
        }
        if(areaId != null && areaId>0L) {
            query.setParameter("areaId", areaId);
        }
        if(tableId != null && tableId>0L) {
            query.setParameter("tableId", tableId);
        }
        if(customerId != null && BigInteger.ZERO.compareTo(customerId)==-1) {
            query.setParameter("customerId", customerId);
        }
        if(customerCategoryId != null && customerCategoryId>0L) {
            query.setParameter("customerCategoryId", customerCategoryId);
            if(categorySearch) {
                // Comma-wrapped pattern; for id 5 this gives "%,5,%", matching ",1,5,9," but not
                // ",1,15,".
                query.setParameter("keywordTreePath", "%,"+customerCategoryId+",%");
            }
        }
        if(supplierId != null && supplierId>0L) {
            query.setParameter("supplierId", supplierId);
        }
        if(storeId != null && storeId>0L) {
            query.setParameter("storeId", storeId);
        }
        if(partnerStoreId != null && partnerStoreId>0L) {
            query.setParameter("partnerStoreId", partnerStoreId);
        }
        if(productCategoryId != null && productCategoryId>0L) {
            query.setParameter("productCategoryId", productCategoryId);
        }
        if(productId != null && BigInteger.ZERO.compareTo(productId)==-1) {
            query.setParameter("productId", productId);
        } else {
            // Both are substring matches. Binding them separately here is consistent with the
            // either/both/OR branches above, since each name is bound only when its clause was
            // added.
            if(!StringUtils.isNull(productCode)) {
                query.setParameter("productCode", "%" + productCode + "%");
            }
            if(!StringUtils.isNull(productName)) {
                query.setParameter("productName", "%" + productName + "%");
            }
        }
        if(productUnitId != null && productUnitId>0L) {
            query.setParameter("productUnitId", productUnitId);
        }
        if(fromDate != null) {
            query.setParameter("fromDate", fromDate);
        }
        if(toDate != null) {
            query.setParameter("toDate", toDate);
        }
        if(!includeBilling) {
            query.setParameter("billingStatus", "4");
        }
        // An aggregate query without grouping yields one row of nine columns, ordered as in the
        // select list.
        List list = query.getResultList();
        if(list != null && !list.isEmpty()) {
            Object[] arr = (Object[]) list.get(0);
            // A count of 0 means no detail rows matched. In that case null is returned rather than
            // a DTO of null sums.
            if(arr[0] != null) {
                long num = (Long) arr[0];
                if(num >0) {
                    InvoiceDetailDTO invoice = new InvoiceDetailDTO();
                    invoice.setNumOfInvoiceDetail((Long) arr[0]);
                    invoice.setQuantity((BigDecimal) arr[1]);
                    invoice.setBaseQuantity((BigDecimal) arr[2]);
                    invoice.setWholesaleAmount((BigDecimal) arr[3]);
                    invoice.setProductAmount((BigDecimal) arr[4]);
                    invoice.setAmount((BigDecimal) arr[5]);
                    invoice.setProfitAmount((BigDecimal) arr[6]);
                    invoice.setIncludeTaxAmount((BigDecimal) arr[7]);
                    invoice.setTaxAmount((BigDecimal) arr[8]);
                    // The reduction is the product amount minus the final amount, for example 120
                    // - 100 = 20.
                    invoice.setReductionAmount(invoice.getProductAmount().subtract(invoice.getAmount()));
                    return invoice;
                }
            }
        }
        return null;
    }
}
