package ez.store.middlebusiness.ejb.session.manager.bean;

import ez.store.middlebusiness.dto.InvoiceDTO;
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
public class InvoiceManagerBean extends BaseMiddleManagerBean
		implements IInvoiceManager {
    @Override
    public List<InvoiceDTO> getSumaryTurnover(long accountId, long locationId,
                                              String keyword, String invoiceCodeLike,
                                              String channelType, String paymentType,
                                              String paymentStatus, String userName, String invoiceUser,
                                              long customerCategoryId, BigInteger customerId, final long countryId, final long stateId,
                                              final long districtId, Date fromDate, Date toDate,
                                              String groupByClause, String orderClause, int currentPage, int itemsPerPage) {
        String sql = "select date(i.invoiceDate), count(i.invoiceId), sum(i.quantity), sum(i.wholesaleAmount)," +
                " sum(i.productAmount), sum(i.amount), sum(i.profitAmount), sum(i.payAmount), sum(i.loanAmount)," +
                " sum(i.preTaxAmount), sum(i.taxAmount) , i.customerId, i.customerName, cc.categoryName," +
                " i.invoiceCode, c.customerCode, cc.customerCategoryId, i.locationId, i.locationName, i.invoiceUser, i.invoiceFullName "
                + " from Invoice as i, Customer as c, CustomerCategory as cc  where (i.customerId = c.customerId and i.customerCategoryId = cc.customerCategoryId)";

        sql += " and i.accountId=:accountId";
        sql += " and i.invoiceType=:invoiceType";

        if (locationId > 0) {
            sql += " and i.locationId =:locationId";
        }
        if (!StringUtils.isNull(invoiceCodeLike)) {
            sql += " and (i.invoiceCode like :invoiceCodeLike)";
        } else if (!StringUtils.isNull(keyword)) {
            sql += " and (i.invoiceCode like :keyword or i.invoiceUser like :keyword or i.invoiceFullName like :keyword or i.customerName like :keyword)";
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
            sql += " and (i.regUser =:userName or i.invoiceUser =:userName or i.toUser =:userName or i.confirmUser =:userName)";
        }
        if (!StringUtils.isNull(invoiceUser)) {
            sql += " and i.invoiceUser =:invoiceUser";
        }
        if (customerCategoryId > 0) {
            sql += " and (i.customerCategoryId =:customerCategoryId or (concat(',',cc.treePath,',') LIKE :keywordTreePath))";
        }
        if (BigInteger.ZERO.compareTo(customerId) == -1) {
            sql += " and i.customerId =:customerId";
        }
        if (countryId > 0) {
            sql += " and c.countryId =:countryId";
        }
        if (stateId > 0) {
            sql += " and c.stateId =:stateId";
        }
        if (districtId > 0) {
            sql += " and c.districtId =:districtId";
        }
        if (fromDate != null) {
            sql += " and i.invoiceDate >=:fromDate";
        }
        if (toDate != null) {
            sql += " and i.invoiceDate <=:toDate";
        }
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
        if (customerCategoryId > 0) {
            query.setParameter("customerCategoryId", customerCategoryId);
            query.setParameter("keywordTreePath", "%," + customerCategoryId + ",%");
        }
        if (BigInteger.ZERO.compareTo(customerId) == -1) {
            query.setParameter("customerId", customerId);
        }
        if (countryId > 0) {
            query.setParameter("countryId", countryId);
        }
        if (stateId > 0) {
            query.setParameter("stateId", stateId);
        }
        if (districtId > 0) {
            query.setParameter("districtId", districtId);
        }
        if (fromDate != null) {
            query.setParameter("fromDate", fromDate);
        }
        if (toDate != null) {
            query.setParameter("toDate", toDate);
        }
        query.setParameter("billingStatus", "4");

        if (itemsPerPage > 0) {
            query.setMaxResults(itemsPerPage);
            query.setFirstResult(currentPage * itemsPerPage);
        }

        List list = query.getResultList();
        List<InvoiceDTO> listInvoices = new ArrayList<InvoiceDTO>();
        if (list != null && !list.isEmpty()) {
            int n = list.size();
            Object arr[] = null;
            InvoiceDTO invoice = null;
            for (int i = 0; i < n; i++) {
                arr = (Object[]) list.get(i);
                if (arr[0] != null) {
                    invoice = new InvoiceDTO();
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
        } else {
            return listInvoices;
        }

    }

    @Override
    public List<InvoiceDTO> getTurnoverGroupByCustomer(long accountId, long locationId,
                                                       String keyword, String invoiceCodeLike, String channelType,
                                                       String paymentType, String paymentStatus, String userName,
                                                       String invoiceUser, long customerCategoryId,
                                                       BigInteger customerId, final long countryId, final long stateId, final long districtId,
                                                       Date fromDate, Date toDate, String groupByClause,
                                                       String orderClause, int currentPage, int itemsPerPage) {
        String sql = "select date(i.invoice_date), count(i.invoice_id), sum(i.quantity), sum(i.wholesale_amount)," +
                " sum(i.product_amount), sum(i.amount), sum(i.profit_amount), sum(i.pay_amount), sum(i.loan_amount)," +
                " sum(i.pre_tax_amount), sum(i.tax_amount), i.customer_id, i.customer_name, cc.category_name," +
                " i.invoice_code, c.customer_code, cc.customer_category_id, i.location_id, i.location_name, i.invoice_user, i.invoice_full_name, c.contact_phone, c.address, c.email "
                + " from tbl_invoices as i left join tbl_customers as c on i.customer_id = c.customer_id " +
                " left join tbl_customer_categories as cc " +
                " on i.customer_category_id = cc.customer_category_id where i.account_id=:accountId";
        sql += " and i.invoice_type=:invoiceType";

        if (locationId > 0) {
            sql += " and i.location_id =:locationId";
        }
        if (!StringUtils.isNull(invoiceCodeLike)) {
            sql += " and (i.invoice_code like :invoiceCodeLike)";
        } else if (!StringUtils.isNull(keyword)) {
            sql += " and (i.invoice_code like :keyword or i.invoice_user like :keyword or i.invoice_full_name like :keyword or i.customer_name like :keyword)";
        }
        if (!StringUtils.isNull(channelType)) {
            sql += " and i.channel_type =:channelType";
        }

        if (!StringUtils.isNull(paymentType)) {
            if ("5".equals(paymentType)) {
                sql += " and i.payment_by_point !=:paymentByPoint";
            } else {
                sql += " and i.payment_type =:paymentType";
            }
        }

        if (!StringUtils.isNull(paymentStatus)) {
            sql += " and i.payment_status =:paymentStatus";
        }
        if (!StringUtils.isNull(userName)) {
            sql += " and (i.reg_user =:userName or i.invoice_user =:userName or i.to_user =:userName or i.confirm_user =:userName)";
        }
        if (!StringUtils.isNull(invoiceUser)) {
            sql += " and i.invoice_user =:invoiceUser";
        }
        if (customerCategoryId > 0) {
            sql += " and (i.customer_category_id =:customerCategoryId or (concat(',',cc.tree_path,',') LIKE :keywordTreePath))";
        }
        if (BigInteger.ZERO.compareTo(customerId) == -1) {
            sql += " and i.customer_id =:customerId";
        }
        if (countryId > 0) {
            sql += " and c.country_id =:countryId";
        }
        if (stateId > 0) {
            sql += " and c.state_id =:stateId";
        }
        if (districtId > 0) {
            sql += " and c.district_id =:districtId";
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
        if (!StringUtils.isNull(userName)) {
            query.setParameter("userName", userName);
        }
        if (!StringUtils.isNull(invoiceUser)) {
            query.setParameter("invoiceUser", invoiceUser);
        }
        if (customerCategoryId > 0) {
            query.setParameter("customerCategoryId", customerCategoryId);
            query.setParameter("keywordTreePath", "%," + customerCategoryId + ",%");
        }
        if (BigInteger.ZERO.compareTo(customerId) == -1) {
            query.setParameter("customerId", customerId);
        }
        if (countryId > 0) {
            query.setParameter("countryId", countryId);
        }
        if (stateId > 0) {
            query.setParameter("stateId", stateId);
        }
        if (districtId > 0) {
            query.setParameter("districtId", districtId);
        }
        if (fromDate != null) {
            query.setParameter("fromDate", fromDate);
        }
        if (toDate != null) {
            query.setParameter("toDate", toDate);
        }
        query.setParameter("billingStatus", "4");

        if (itemsPerPage > 0) {
            query.setMaxResults(itemsPerPage);
            query.setFirstResult(currentPage * itemsPerPage);
        }

        List list = query.getResultList();
        List<InvoiceDTO> listInvoices = new ArrayList<InvoiceDTO>();
        if (list != null && !list.isEmpty()) {
            int n = list.size();
            Object arr[] = null;
            InvoiceDTO invoice = null;
            for (int i = 0; i < n; i++) {
                arr = (Object[]) list.get(i);
                if (arr[0] != null) {
                    invoice = new InvoiceDTO();
                    invoice.setInvoiceDate((Date) arr[0]);
                    invoice.setNumOfInvoice(((BigInteger) arr[1]).longValue());
                    invoice.setQuantity((BigDecimal) arr[2]);
                    invoice.setWholesaleAmount((BigDecimal) arr[3]);
                    invoice.setProductAmount((BigDecimal) arr[4]);
                    invoice.setAmount((BigDecimal) arr[5]);
                    invoice.setProfitAmount((BigDecimal) arr[6]);
                    invoice.setPayAmount((BigDecimal) arr[7]);
                    invoice.setLoanAmount((BigDecimal) arr[8]);
                    invoice.setPreTaxAmount((BigDecimal) arr[9]);
                    invoice.setTaxAmount((BigDecimal) arr[10]);
                    invoice.setReductionAmount(invoice.getProductAmount().subtract(invoice.getPreTaxAmount()));
                    if (arr[11] != null) {
                        invoice.setCustomerId((BigInteger) arr[11]);
                    }
                    invoice.setCustomerName((String) arr[12]);
                    invoice.setCustomerCategoryName((String) arr[13]);
                    invoice.setInvoiceCode((String) arr[14]);
                    invoice.setCustomerCode((String) arr[15]);
                    if (arr[16] != null) {
                        invoice.setCustomerCategoryId(((BigInteger) arr[16]).longValue());
                    }
                    invoice.setLocationId(((BigInteger) arr[17]).longValue());
                    invoice.setLocationName((String) arr[18]);
                    invoice.setInvoiceUser((String) arr[19]);
                    invoice.setInvoiceFullName((String) arr[20]);
                    invoice.setContactPhone((String) arr[21]);
                    invoice.setAddress((String) arr[22]);
                    invoice.setEmail((String) arr[23]);
                    invoice.setSurchargeAmount(invoice.getAmount().subtract(invoice.getPreTaxAmount()).subtract(invoice.getTaxAmount()));
                    listInvoices.add(invoice);
                }
            }
            return listInvoices;
        } else {
            return listInvoices;
        }
    }
}
