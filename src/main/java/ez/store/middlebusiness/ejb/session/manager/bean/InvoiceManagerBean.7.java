package ez.store.middlebusiness.ejb.session.manager.bean;
import ez.store.middlebusiness.dto.InvoiceDTO;
import ez.store.middlebusiness.dto.InvoiceDetailRB013DTO;
import ez.store.middlebusiness.ejb.entity.InvoiceDetail;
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
    public List<InvoiceDetail> searchInvoiceDetailWithState(Long accountId, Long locationId,
                                                            String invoiceType, String keyword, String invoiceCodeLike, String channelType,
                                                            String dispStatus, String userName, String invoiceUser, String toUser, Long areaId,
                                                            Long tableId, BigInteger customerId, Long customerCategoryId, Long countryId, Long stateId, Long districtId,
                                                            Long supplierId, Long storeId, Long partnerStoreId, Long productCategoryId, BigInteger productId, String productCode,
                                                            String productName, Long productUnitId, Date fromDate, Date toDate, boolean includeBilling, boolean categorySearch, String orderClause,
                                                            int currentPage, int itemsPerPage) {
        String sql = "";
        if (categorySearch) {
            sql = "select i from InvoiceDetail as i, Customer as cus, CustomerCategory as c where " +
                "(i.customerId = cus.customerId and i.customerCategoryId = c.customerCategoryId) and i.accountId=:accountId ";
        } else {
            sql = "select i from InvoiceDetail as i, Customer as cus where " +
                "(i.customerId = cus.customerId) and i.accountId=:accountId ";
        }
        if (locationId != null && locationId > 0L) {
            sql += " and i.locationId =:locationId";
        }
        if (!StringUtils.isNull(invoiceType)) {
            sql += " and i.invoiceType =:invoiceType";
        }
        if (!StringUtils.isNull(invoiceCodeLike)) {
            sql += " and (i.invoiceCode like :invoiceCodeLike)";
        } else if (!StringUtils.isNull(keyword)) {
            sql += " and (i.invoiceCode like :keyword or i.invoiceUser like :keyword or i.invoiceFullName like :keyword" +
                " or i.customerName like :keyword or i.supplierName like :keyword" +
                " or i.areaName like :keyword or i.tableName like :keyword)";
        }
        if (!StringUtils.isNull(channelType)) {
            sql += " and i.channelType =:channelType";
        }
        if (!StringUtils.isNull(dispStatus)) {
            sql += " and i.dispStatus =:dispStatus";
        }
        if (!StringUtils.isNull(userName)) {
            sql += " and (i.invoiceUser =:userName or i.toUser =:userName or i.regUser =:userName)";
        }
        if (!StringUtils.isNull(invoiceUser)) {
            sql += " and i.invoiceUser =:invoiceUser";
        }
        if (!StringUtils.isNull(toUser)) {
            sql += " and i.toUser =:toUser";
        }
        if (areaId != null && areaId > 0L) {
            sql += " and i.areaId =:areaId";
        }
        if (tableId != null && tableId > 0L) {
            sql += " and i.tableId =:tableId";
        }
        if (customerId != null && BigInteger.ZERO.compareTo(customerId) == -1) {
            sql += " and i.customerId =:customerId";
        }
        if (customerCategoryId != null && customerCategoryId > 0L) {
            if (categorySearch) {
                sql += " and (i.customerCategoryId =:customerCategoryId or " +
                    "(concat(',',c.treePath,',') LIKE :keywordTreePath))";
            } else {
                sql += " and i.customerCategoryId =:customerCategoryId";
            }
        }
        if (countryId != null && countryId > 0L) {
            sql += " and cus.countryId =:countryId";
        }
        if (stateId != null && stateId > 0L) {
            sql += " and cus.stateId =:stateId";
        }
        if (districtId != null && districtId > 0L) {
            sql += " and cus.districtId =:districtId";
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
        if (productCategoryId != null && productCategoryId > 0L) {
            sql += " and i.productCategoryId =:productCategoryId";
        }
        if (productId != null && BigInteger.ZERO.compareTo(productId) == -1) {
            sql += " and i.productId =:productId";
        }
        if (!StringUtils.isNull(productCode) && !StringUtils.isNull(productName)) {
            sql += " and (i.productCode like :productCode or i.productName like :productName)";
        } else {
            if (!StringUtils.isNull(productCode)) {
                sql += " and i.productCode like :productCode";
            } else if (!StringUtils.isNull(productName)) {
                sql += " and i.productName like :productName";
            }
        }
        if (productUnitId != null && productUnitId > 0L) {
            sql += " and i.productUnitId =:productUnitId";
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
            sql += orderClause;
        }

        Query query = entityManager.createQuery(sql);
        query.setParameter("accountId", accountId);

        if (locationId != null && locationId > 0L) {
            query.setParameter("locationId", locationId);
        }
        if (!StringUtils.isNull(invoiceType)) {
            query.setParameter("invoiceType", invoiceType);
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
        if (!StringUtils.isNull(userName)) {
            query.setParameter("userName", userName);
        }
        if (!StringUtils.isNull(invoiceUser)) {
            query.setParameter("invoiceUser", invoiceUser);
        }
        if (!StringUtils.isNull(toUser)) {
            query.setParameter("toUser", toUser);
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
            if (categorySearch) {
                // set tree path
                query.setParameter("keywordTreePath", "%," + customerCategoryId + ",%");
            }
        }
        if (countryId != null && countryId > 0L) {
            query.setParameter("countryId", countryId);
        }
        if (stateId != null && stateId > 0L) {
            query.setParameter("stateId", stateId);
        }
        if (districtId != null && districtId > 0L) {
            query.setParameter("districtId", districtId);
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
        if (productCategoryId != null && productCategoryId > 0L) {
            query.setParameter("productCategoryId", productCategoryId);
        }
        if (productId != null && BigInteger.ZERO.compareTo(productId) == -1) {
            query.setParameter("productId", productId);
        }
        if (!StringUtils.isNull(productCode)) {
            query.setParameter("productCode", "%" + productCode + "%");
        }
        if (!StringUtils.isNull(productName)) {
            query.setParameter("productName", "%" + productName + "%");
        }
        if (productUnitId != null && productUnitId > 0L) {
            query.setParameter("productUnitId", productUnitId);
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
        // check paging
        if (itemsPerPage > 0) {
            query.setMaxResults(itemsPerPage);
            query.setFirstResult(currentPage * itemsPerPage);
        }

        List<InvoiceDetail> list = query.getResultList();
        return list;
    }

    @Override
    public List<InvoiceDTO> getSimpleSumaryTurnover(long accountId, long locationId, String keyword,
                                                    String invoiceCodeLike, String channelType, String paymentType, String paymentStatus,
                                                    String userName, String invoiceUser, long customerCategoryId, BigInteger customerId, Date fromDate, Date toDate,
                                                    String groupByClause, String orderClause, int currentPage, int itemsPerPage) {
        String sql = "select date(i.invoiceDate), count(i.invoiceId), sum(i.quantity), sum(i.wholesaleAmount)," +
            " sum(i.productAmount), sum(i.amount), sum(i.profitAmount), sum(i.payAmount), sum(i.loanAmount)," +
            " sum(i.preTaxAmount), sum(i.taxAmount) , i.customerId, i.customerName, i.customerCategoryName," +
            " i.invoiceCode, i.customerCode, i.customerCategoryId, i.locationId, i.locationName, i.invoiceUser, i.invoiceFullName " +
            " from Invoice as i where i.accountId=:accountId and i.invoiceType=:invoiceType";
        if (locationId > 0L) {
            sql += " and i.locationId =:locationId";
        }
        if (!StringUtils.isNull(invoiceCodeLike)) {
            sql += " and (i.invoiceCode like :invoiceCodeLike)";
        } else if (!StringUtils.isNull(keyword)) {
            sql += " and (i.invoiceCode like :keyword or i.invoiceUser like :keyword or i.invoiceFullName like :keyword" +
                " or i.customerName like :keyword)";
        }
        if (!StringUtils.isNull(channelType)) {
            sql += " and i.channelType =:channelType";
        }
        if (!StringUtils.isNull(paymentType)) {
            sql += " and i.paymentType =:paymentType";
        }
        if (!StringUtils.isNull(paymentStatus)) {
            sql += " and i.paymentStatus =:paymentStatus";
        }
        if (!StringUtils.isNull(userName)) {
            sql += " and (i.regUser =:userName or i.invoiceUser =:userName or i.toUser =:userName" +
                " or i.confirmUser =:userName)";
        }
        if (!StringUtils.isNull(invoiceUser)) {
            sql += " and i.invoiceUser =:invoiceUser";
        }
        if (customerCategoryId > 0L) {
            sql += " and i.customerCategoryId =:customerCategoryId";
        }

        if (BigInteger.ZERO.compareTo(customerId) == -1) {
            sql += " and i.customerId =:customerId";
        }
        if (fromDate != null) {
            sql += " and i.invoiceDate >=:fromDate";
        }
        if (toDate != null) {
            sql += " and i.invoiceDate <=:toDate";
        }
        // exclude billing
        sql += " and i.dispStatus !=:billingStatus";

        if (!StringUtils.isNull(groupByClause)) {
            sql += groupByClause;
        }

        if (!StringUtils.isNull(orderClause)) {
            sql += orderClause;
        }

        Query query = entityManager.createQuery(sql);
        query.setParameter("accountId", accountId);
        query.setParameter("invoiceType", "3");

        if (locationId > 0L) {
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
        if (!StringUtils.isNull(paymentType)) {
            query.setParameter("paymentType", paymentType);
        }
        if (!StringUtils.isNull(paymentStatus)) {
            query.setParameter("paymentStatus", paymentStatus);
        }
        if (!StringUtils.isNull(userName)) {
            query.setParameter("userName", userName);
        }

        if (!StringUtils.isNull(invoiceUser)) {
            query.setParameter("invoiceUser", invoiceUser);
        }
        if (customerCategoryId > 0L) {
            query.setParameter("customerCategoryId", customerCategoryId);
        }
        if (BigInteger.ZERO.compareTo(customerId) == -1) {
            query.setParameter("customerId", customerId);
        }
        if (fromDate != null) {
            query.setParameter("fromDate", fromDate);
        }
        if (toDate != null) {
            query.setParameter("toDate", toDate);
        }
        // exclude billing
        query.setParameter("billingStatus", "4");

        // check paging
        if (itemsPerPage > 0) {
            query.setMaxResults(itemsPerPage);
            query.setFirstResult(currentPage * itemsPerPage);
        }

        List list = query.getResultList();
        List<InvoiceDTO> listInvoices = new ArrayList<InvoiceDTO>();
        if (list != null && !list.isEmpty()) {
            int n = list.size();
            for (int i = 0; i < n; i++) {
                Object[] arr = (Object[]) list.get(i);
                if (arr[0] != null) {
                    InvoiceDTO invoice = new InvoiceDTO();
                    invoice.setInvoiceDate((Date) arr[0]);
                    invoice.setNumOfInvoice((Long) arr[1]);
                    invoice.setQuantity((BigDecimal) arr[2]);
                    invoice.setWholesaleAmount((BigDecimal) arr[3]);
                    invoice.setProductAmount((BigDecimal) arr[4]);
                    invoice.setAmount((BigDecimal) arr[5]);
                    invoice.setProfitAmount((BigDecimal) arr[6]);
                    invoice.setPayAmount((BigDecimal) arr[7]);
                    invoice.setLoanAmount((BigDecimal) arr[8]);
                    invoice.setPreTaxAmount((BigDecimal) arr[9]);
                    invoice.setTaxAmount((BigDecimal) arr[10]);
                    // set reduction
                    invoice.setReductionAmount(invoice.getProductAmount().subtract(invoice.getPreTaxAmount()));
                    invoice.setCustomerId((BigInteger) arr[11]);
                    invoice.setCustomerName((String) arr[12]);
                    invoice.setCustomerCategoryName((String) arr[13]);
                    invoice.setInvoiceCode((String) arr[14]);
                    invoice.setCustomerCode((String) arr[15]);
                    invoice.setCustomerCategoryId((Long) arr[16]);
                    invoice.setLocationId((Long) arr[17]);
                    invoice.setLocationName((String) arr[18]);
                    invoice.setInvoiceUser((String) arr[19]);
                    invoice.setInvoiceFullName((String) arr[20]);

                    listInvoices.add(invoice);
                }
            }
            return listInvoices;
        }
        return listInvoices;
    }

    @Override
    public InvoiceDetailRB013DTO getSumaryTurnoverGroupByCustomerRB013(long accountId, long locationId,
                                                                       BigInteger customerId, BigInteger productId,
                                                                       Date fromDate, Date toDate) {
        String sql = "select count(DISTINCT customer_id), sum( case when i.quantity > 0 then i.quantity else 0 end) quantity_sell, sum(case when i.quantity < 0 then i.quantity else 0 end) quantity_return, sum(i.amount) from tbl_invoice_details i" +
            " where i.account_id=:accountId and i.location_id=:locationId and i.invoice_type=:invoiceType and i.disp_status =:status";

        if (fromDate != null) {
            sql += " and i.invoice_date >=:fromDate";
        }
        if (toDate != null) {
            sql += " and i.invoice_date <=:toDate";
        }
        if (BigInteger.ZERO.compareTo(customerId) == -1) {
            sql += " and i.customer_id =:customerId";
        }
        if (BigInteger.ZERO.compareTo(productId) == -1) {
            sql += " and i.product_id =:productId";
        }
        Query query = entityManager.createNativeQuery(sql);
        query.setParameter("accountId", accountId);
        query.setParameter("locationId", locationId);
        query.setParameter("invoiceType", "3");
        query.setParameter("status", "1");
        if (fromDate != null) {
            query.setParameter("fromDate", fromDate);
        }
        if (toDate != null) {
            query.setParameter("toDate", toDate);
        }
        if (BigInteger.ZERO.compareTo(customerId) == -1) {
            query.setParameter("customerId", customerId);
        }
        if (BigInteger.ZERO.compareTo(productId) == -1) {
            query.setParameter("productId", productId);
        }

        Object result = query.getSingleResult();
        InvoiceDetailRB013DTO detailRB013DTO = null;
        if (result != null) {
            Object[] arr = (Object[]) result;
            if (arr[0] != null) {
                detailRB013DTO = new InvoiceDetailRB013DTO();
                detailRB013DTO.setSize(((BigInteger) arr[0]).intValue());
                detailRB013DTO.setQuantitySell(arr[1] != null ? ((BigDecimal) arr[1]).doubleValue() : 0);
                detailRB013DTO.setQuantityReturn(arr[2] != null ? ((BigDecimal) arr[2]).doubleValue() : 0);
                detailRB013DTO.setAmount(arr[3] != null ? ((BigDecimal) arr[3]).doubleValue() : 0);
            }
        }
        return detailRB013DTO;
    }

}
