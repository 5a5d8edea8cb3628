package ez.store.middlebusiness.ejb.session.manager.bean;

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
@Local
({
    IInvoiceManager.class
})
public class InvoiceManagerBean extends BaseMiddleManagerBean implements IInvoiceManager {

    @SuppressWarnings("unchecked")
    @Override
    public List<InvoiceDetail> getSumaryTurnoverDetail(long accountId, long locationId, String keyword, String invoiceCodeLike, String channelType,
            String userName, String invoiceUser, long customerCategoryId, BigInteger customerId, long productCategoryId,
            BigInteger productId, String productCode, String productName, long manufactureId, Date fromDate, Date toDate,
            boolean searchCustomerCategory, boolean searchProductCategory, String groupByClause, String orderClause, int currentPage, int itemsPerPage) {
        String sql = "select i.product_id, i.product_code, i.product_name, i.unit_name, " +
                " sum(i.quantity) as quantity, i.wholesale_price, i.price, " +
                " sum(i.wholesale_amount) as wholesale_amount, sum(i.product_amount) as product_amount, sum(i.reduction_amount) as reduction_amount, " +
                " sum(i.amount) as amount, sum(i.profit_amount) as profit_amount, sum(i.tax_amount) as tax_amount, sum(i.include_tax_amount) as include_tax_amount, " +
                " i.invoice_code, i.location_id, i.product_unit_id, i.product_type, i.product_category_id, i.product_price, " +
                " sum(i.base_quantity) as base_quantity, i.invoice_reduction_percent, i.invoice_user, i.customer_id, i.customer_code, i.customer_name, " +
                " i.invoice_detail_id, i.invoice_id, i.invoice_type, i.invoice_date, i.location_name, i.invoice_full_name, i.product_industry_id, i.category_name, sum(i.issue_quantity) as issue_quantity, i.reduction_percent, i.reduction_price " +
                " from tbl_invoice_details as i";

        if (customerCategoryId > 0 && searchCustomerCategory) {
            sql += " left join tbl_customer_categories as c on (i.customer_category_id = c.customer_category_id)";
        }
        if (productCategoryId > 0 && searchProductCategory) {
            sql += " left join tbl_product_categories as p on (i.product_category_id = p.product_category_id)";
        }
        sql += " where i.account_id=:accountId and i.invoice_type=:invoiceType";

        if (locationId > 0) {
            sql += " and i.location_id =:locationId";
        }
        if (!StringUtils.isNull(invoiceCodeLike)) {
            sql += " and (i.invoice_code like :invoiceCodeLike)";
        } else if (!StringUtils.isNull(keyword)) {
            sql += " and (i.invoice_code like :keyword or i.invoice_user like :keyword or i.invoice_full_name like :keyword or i.customer_name like :keyword or i.product_code like :keyword or i.product_name like :keyword or i.manufacture_name like :keyword or i.unit_name like :keyword or i.category_name like :keyword)";
        }
        if (!StringUtils.isNull(channelType)) {
            sql += " and i.channel_type =:channelType";
        }
        if (!StringUtils.isNull(userName)) {
            sql += " and (i.invoice_user =:userName or i.to_user =:userName or i.reg_user =:userName)";
        }
        if (!StringUtils.isNull(invoiceUser)) {
            sql += " and i.invoice_user =:invoiceUser";
        }
        if (customerCategoryId > 0) {
            if (searchCustomerCategory) {
                sql += " and (i.customer_category_id =:customerCategoryId or (concat(',',c.tree_path,',') LIKE :keywordCustomerTreePath))";
            } else {
                sql += " and (i.customer_category_id =:customerCategoryId)";
            }
        }
        if (BigInteger.ZERO.compareTo(customerId) == -1) {
            sql += " and i.customer_id =:customerId";
        }
        if (productCategoryId > 0) {
            if (searchProductCategory) {
                sql += " and (i.product_category_id =:productCategoryId or (concat(',',p.tree_path,',') LIKE :keywordProductTreePath))";
            } else {
                sql += " and (i.product_category_id =:productCategoryId)";
            }
        } else if (productCategoryId == 0) {
            sql += " and (i.product_category_id = 0 or i.product_category_id is null)";
        }
        if (BigInteger.ZERO.compareTo(productId) == -1) {
            sql += " and i.product_id =:productId";
        } else if (!StringUtils.isNull(productCode) && !StringUtils.isNull(productName)) {
            sql += " and (i.product_code like :productCode or i.product_name like :productName)";
        } else if (!StringUtils.isNull(productCode)) {
            sql += " and i.product_code like :productCode";
        } else if (!StringUtils.isNull(productName)) {
            sql += " and i.product_name like :productName";
        }

        if (manufactureId > 0) {
            sql += " and i.manufacture_id =:manufactureId";
        }
        if (fromDate != null) {
            sql += " and i.invoice_date >=:fromDate";
        }
        if (toDate != null) {
            sql += " and i.invoice_date <=:toDate";
        }

        sql += " and i.disp_status !=:billingStatus";

        if (!StringUtils.isNull(groupByClause)) {
            sql += groupByClause;
        }

        if (!StringUtils.isNull(orderClause)) {
            sql += orderClause;
        }

        Query query = entityManager.createNativeQuery(sql);
        query.setParameter("accountId", accountId);
        query.setParameter("invoiceType", "3");
        if (locationId > 0) {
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
        if (!StringUtils.isNull(userName)) {
            query.setParameter("userName", userName);
        }
        if (!StringUtils.isNull(invoiceUser)) {
            query.setParameter("invoiceUser", invoiceUser);
        }
        if (customerCategoryId > 0) {
            query.setParameter("customerCategoryId", customerCategoryId);
            if (searchCustomerCategory) {
                query.setParameter("keywordCustomerTreePath", "%," + customerCategoryId + ",%");
            }
        }
        if (BigInteger.ZERO.compareTo(customerId) == -1) {
            query.setParameter("customerId", customerId);
        }
        if (productCategoryId > 0) {
            query.setParameter("productCategoryId", productCategoryId);
            if (searchProductCategory) {
                query.setParameter("keywordProductTreePath", "%," + productCategoryId + ",%");
            }
        }
        if (BigInteger.ZERO.compareTo(productId) == -1) {
            query.setParameter("productId", productId);
        } else {
            if (!StringUtils.isNull(productCode)) {
                query.setParameter("productCode", "%" + productCode + "%");
            }
            if (!StringUtils.isNull(productName)) {
                query.setParameter("productName", "%" + productName + "%");
            }
        }
        if (manufactureId > 0) {
            query.setParameter("manufactureId", manufactureId);
        }
        if (fromDate != null) {
            query.setParameter("fromDate", fromDate);
        }
        if (toDate != null) {
            query.setParameter("toDate", toDate);
        }
        query.setParameter("billingStatus", "4");

        //Paging
        if (itemsPerPage > 0) {
            query.setMaxResults(itemsPerPage);
            query.setFirstResult(currentPage * itemsPerPage);
        }

        List list = query.getResultList();
        List<InvoiceDetail> listInvoiceDetails = new ArrayList<InvoiceDetail>();
        if (list != null && !list.isEmpty()) {
            int n = list.size();
            for (int i = 0; i < n; i++) {
                Object[] arr = (Object[]) list.get(i);
                if (arr[0] != null) {
                    InvoiceDetail invoiceDetail = new InvoiceDetail();
                    invoiceDetail.setProductId((BigInteger) arr[0]);
                    invoiceDetail.setProductCode((String) arr[1]);
                    invoiceDetail.setProductName((String) arr[2]);
                    invoiceDetail.setUnitName((String) arr[3]);
                    invoiceDetail.setQuantity((BigDecimal) arr[4]);
                    invoiceDetail.setWholesalePrice((BigDecimal) arr[5]);
                    invoiceDetail.setPrice((BigDecimal) arr[6]);
                    invoiceDetail.setWholesaleAmount((BigDecimal) arr[7]);
                    invoiceDetail.setProductAmount((BigDecimal) arr[8]);
                    invoiceDetail.setReductionAmount((BigDecimal) arr[9]);
                    invoiceDetail.setAmount((BigDecimal) arr[10]);
                    invoiceDetail.setProfitAmount((BigDecimal) arr[11]);
                    invoiceDetail.setTaxAmount((BigDecimal) arr[12]);
                    invoiceDetail.setIncludeTaxAmount((BigDecimal) arr[13]);
                    invoiceDetail.setInvoiceCode(((String) arr[14]));
                    invoiceDetail.setLocationId(((BigInteger) arr[15]).longValue());
                    invoiceDetail.setProductUnitId(arr[16] != null ? ((BigInteger) arr[16]).longValue() : 0L);
                    invoiceDetail.setProductType((String) arr[17]);
                    if (arr[18] != null) {
                        invoiceDetail.setProductCategoryId(((BigInteger) arr[18]).longValue());
                    }
                    invoiceDetail.setProductPrice((BigDecimal) arr[19]);
                    invoiceDetail.setBaseQuantity((BigDecimal) arr[20]);
                    invoiceDetail.setInvoiceReductionPercent((BigDecimal) arr[21]);
                    invoiceDetail.setInvoiceUser((String) arr[22]);
                    invoiceDetail.setCustomerId((BigInteger) arr[23]);
                    invoiceDetail.setCustomerCode((String) arr[24]);
                    invoiceDetail.setCustomerName((String) arr[25]);
                    invoiceDetail.setInvoiceDetailId(((BigInteger) arr[26]));
                    invoiceDetail.setInvoiceId((BigInteger) arr[27]);
                    invoiceDetail.setInvoiceType((String) arr[28]);
                    invoiceDetail.setInvoiceDate((Date) arr[29]);
                    invoiceDetail.setLocationName((String) arr[30]);
                    invoiceDetail.setInvoiceFullName((String) arr[31]);
                    if (arr[32] != null) {
                        invoiceDetail.setProductIndustryId(((BigInteger) arr[32]).longValue());
                    }
                    invoiceDetail.setCategoryName(String.valueOf(arr[33]));
                    invoiceDetail.setIssueQuantity((BigDecimal) arr[34]);
                    invoiceDetail.setReductionPercent((BigDecimal) arr[35]);
                    invoiceDetail.setReductionPrice((BigDecimal) arr[36]);
                    listInvoiceDetails.add(invoiceDetail);
                }
            }

        }
        return listInvoiceDetails;
    }

    @SuppressWarnings("unchecked")
    @Override
    public List<InvoiceDetail> getTurnoverGroupByLocation(long accountId, long locationId, String keyword, String invoiceCodeLike, String channelType,
            String userName, String invoiceUser, long customerCategoryId, BigInteger customerId, long productCategoryId, BigInteger productId,
            String productCode, String productName, long manufactureId, Date fromDate, Date toDate,
            boolean searchCustomerCategory, boolean searchProductCategory, String orderClause, int currentPage, int itemsPerPage) {
        String groupByClause = " group by i.location_id ";
        String sql = "select i.location_id, sum(i.quantity) as quantity, i.wholesale_price, i.price, sum(i.base_quantity) as base_quantity,"
                + " sum(i.wholesale_amount) as wholesale_amount, sum(i.product_amount) as product_amount, sum(i.reduction_amount) as reduction_amount, "
                + " sum(i.amount) as amount, sum(i.profit_amount) as profit_amount, sum(i.tax_amount) as tax_amount, sum(i.include_tax_amount) as include_tax_amount"
                + " from tbl_invoice_details as i";
        if (customerCategoryId > 0 && searchCustomerCategory) {
            sql += " left join tbl_customer_categories as c on (i.customer_category_id = c.customer_category_id)";
        }
        if (productCategoryId > 0 && searchProductCategory) {
            sql += " left join tbl_product_categories as p on (i.product_category_id = p.product_category_id)";
        }
        sql += " where i.account_id=:accountId and i.invoice_type=:invoiceType";

        if (locationId > 0) {
            sql += " and i.location_id =:locationId";
        }
        if (!StringUtils.isNull(invoiceCodeLike)) {
            sql += " and (i.invoice_code like :invoiceCodeLike)";
        } else if (!StringUtils.isNull(keyword)) {
            sql += " and (i.invoice_code like :keyword or i.invoice_user like :keyword or i.invoice_full_name like :keyword or i.customer_name like :keyword or i.product_code like :keyword or i.product_name like :keyword or i.manufacture_name like :keyword or i.unit_name like :keyword or i.category_name like :keyword)";
        }
        if (!StringUtils.isNull(channelType)) {
            sql += " and i.channel_type =:channelType";
        }
        if (!StringUtils.isNull(userName)) {
            sql += " and (i.invoice_user =:userName or i.to_user =:userName or i.reg_user =:userName)";
        }
        if (!StringUtils.isNull(invoiceUser)) {
            sql += " and i.invoice_user =:invoiceUser";
        }
        if (customerCategoryId > 0) {
            if (searchCustomerCategory) {
                sql += " and (i.customer_category_id =:customerCategoryId or (concat(',',c.tree_path,',') LIKE :keywordCustomerTreePath))";
            } else {
                sql += " and (i.customer_category_id =:customerCategoryId)";
            }
        }
        if (BigInteger.ZERO.compareTo(customerId) == -1) {
            sql += " and i.customer_id =:customerId";
        }
        if (productCategoryId >= 0) {
            if (searchProductCategory) {
                sql += " and (i.product_category_id =:productCategoryId or (concat(',',p.tree_path,',') LIKE :keywordProductTreePath))";
            } else {
                sql += " and (i.product_category_id =:productCategoryId)";
            }
        }
        if (BigInteger.ZERO.compareTo(productId) == -1) {
            sql += " and i.product_id =:productId";
        } else if (!StringUtils.isNull(productCode) && !StringUtils.isNull(productName)) {
            sql += " and (i.product_code like :productCode or i.product_name like :productName)";
        } else if (!StringUtils.isNull(productCode)) {
            sql += " and i.product_code like :productCode";
        } else if (!StringUtils.isNull(productName)) {
            sql += " and i.product_name like :productName";
        }

        if (manufactureId > 0) {
            sql += " and i.manufacture_id =:manufactureId";
        }
        //from date
        if (fromDate != null) {
            sql += " and i.invoice_date >=:fromDate";
        }
        //to date
        if (toDate != null) {
            sql += " and i.invoice_date <=:toDate";
        }
        sql += " and i.disp_status !=:billingStatus";

        if (!StringUtils.isNull(groupByClause)) {
            sql += groupByClause;
        }
        if (!StringUtils.isNull(orderClause)) {
            sql += orderClause;
        }
        Query query = entityManager.createNativeQuery(sql);
        query.setParameter("accountId", accountId);
        query.setParameter("invoiceType", "3");
        if (locationId > 0) {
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
        if (!StringUtils.isNull(userName)) {
            query.setParameter("userName", userName);
        }
        if (!StringUtils.isNull(invoiceUser)) {
            query.setParameter("invoiceUser", invoiceUser);
        }
        if (customerCategoryId > 0) {
            query.setParameter("customerCategoryId", customerCategoryId);
            if (searchCustomerCategory) {
                query.setParameter("keywordCustomerTreePath", "%," + customerCategoryId + ",%");
            }
        }
        if (BigInteger.ZERO.compareTo(customerId) == -1) {
            query.setParameter("customerId", customerId);
        }
        if (productCategoryId >= 0) {
            query.setParameter("productCategoryId", productCategoryId);
            if (searchProductCategory) {
                query.setParameter("keywordProductTreePath", "%," + productCategoryId + ",%");
            }
        }
        if (BigInteger.ZERO.compareTo(productId) == -1) {
            query.setParameter("productId", productId);
        } else if (!StringUtils.isNull(productCode) && !StringUtils.isNull(productName)) {
            query.setParameter("productCode", "%" + productCode + "%");
            query.setParameter("productName", "%" + productName + "%");
        } else if (!StringUtils.isNull(productCode)) {
            query.setParameter("productCode", "%" + productCode + "%");
        } else if (!StringUtils.isNull(productName)) {
            query.setParameter("productName", "%" + productName + "%");
        }
        if (manufactureId > 0) {
            query.setParameter("manufactureId", manufactureId);
        }
        if (fromDate != null) {
            query.setParameter("fromDate", fromDate);
        }
        if (toDate != null) {
            query.setParameter("toDate", toDate);
        }
        query.setParameter("billingStatus", "4");

        //Paging
        if (itemsPerPage > 0) {
            query.setMaxResults(itemsPerPage);
            query.setFirstResult(currentPage * itemsPerPage);
        }


        List list = query.getResultList();
        List<InvoiceDetail> listInvoiceDetails = new ArrayList<InvoiceDetail>();
        if (list != null && !list.isEmpty()) {
            int n = list.size();
            for (int i = 0; i < n; i++) {
                Object[] arr = (Object[]) list.get(i);
                if (arr[0] != null) {
                    InvoiceDetail invoiceDetail = new InvoiceDetail();
                    invoiceDetail.setLocationId(((BigInteger) arr[0]).longValue());
                    invoiceDetail.setQuantity((BigDecimal) arr[1]);
                    invoiceDetail.setWholesalePrice((BigDecimal) arr[2]);
                    invoiceDetail.setPrice((BigDecimal) arr[3]);
                    invoiceDetail.setBaseQuantity((BigDecimal) arr[4]);
                    invoiceDetail.setWholesaleAmount((BigDecimal) arr[5]);
                    invoiceDetail.setProductAmount((BigDecimal) arr[6]);
                    invoiceDetail.setReductionAmount((BigDecimal) arr[7]);
                    invoiceDetail.setAmount((BigDecimal) arr[8]);
                    invoiceDetail.setProfitAmount((BigDecimal) arr[9]);
                    invoiceDetail.setTaxAmount((BigDecimal) arr[10]);
                    invoiceDetail.setIncludeTaxAmount((BigDecimal) arr[11]);
                    listInvoiceDetails.add(invoiceDetail);
                }
            }

        }
        return listInvoiceDetails;
    }
}
