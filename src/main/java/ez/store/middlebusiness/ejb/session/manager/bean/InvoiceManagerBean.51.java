package ez.store.middlebusiness.ejb.session.manager.bean;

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
@Local({IInvoiceManager.class})
public class InvoiceManagerBean extends BaseMiddleManagerBean
  implements IInvoiceManager
{
  /*
   * Customer loan invoice search: builds a native SQL query from the given filters,
   * binds its parameters, runs it with optional paging, and maps each result row to an Invoice.
   */
  @Override
  public List<Invoice> searchWithCustomerLoanInvoice(Long accountId, Long locationId, String invoiceType, BigInteger customerId, Long customerCategoryId, Long countryId, Long stateId, Long districtId, Date fromDate, Date toDate, String orderClause, boolean customerCategorySearch, boolean searchAllCustomer, int currentPage, int itemsPerPage, Date activeDate, Boolean allInvoice)
  {
    String sql = "select i.invoice_id, i.invoice_code, i.invoice_date, i.product_amount, i.amount, i.tax_amount, i.reduction_amount, i.pre_tax_amount, i.pay_amount, i.loan_amount, i.quantity, i.customer_id, i.location_id, i.wholesale_amount, i.profit_amount from tbl_invoices as i left join tbl_customers c on i.customer_id = c.customer_id";
    if (customerCategorySearch) {
      sql = new StringBuilder(String.valueOf(sql)).append(" left join tbl_customer_categories cc on i.customer_category_id = cc.customer_category_id").toString();
    }
    sql = new StringBuilder(String.valueOf(sql)).append(" where i.account_id =:accountId and i.invoice_type =:invoiceType").toString();
    if (!(allInvoice.booleanValue())) {
      sql = new StringBuilder(String.valueOf(sql)).append(" and i.loan_amount != 0 ").toString();
    }
    if (activeDate != null) {
      sql = new StringBuilder(String.valueOf(sql)).append(" and i.reg_dttm >:activeDate ").toString();
    }
    if ((locationId != null) && (locationId.longValue() > 0L)) {
      sql = new StringBuilder(String.valueOf(sql)).append(" and i.location_id =:locationId").toString();
    }
    if ((customerId != null) && (BigInteger.ZERO.compareTo(customerId) == -1)) {
      sql = new StringBuilder(String.valueOf(sql)).append(" and i.customer_id =:customerId").toString();
    } else if (!(searchAllCustomer)) {
      sql = new StringBuilder(String.valueOf(sql)).append(" and (i.customer_id is null or i.customer_id = 0)").toString();
    }
    if ((customerCategoryId != null) && (customerCategoryId.longValue() > 0L)) {
      sql = new StringBuilder(String.valueOf(sql)).append(" and (i.customer_category_id =:customerCategoryId or (concat(',',cc.tree_path,',') LIKE :keywordTreePath))").toString();
    }
    if ((countryId != null) && (countryId.longValue() > 0L)) {
      sql = new StringBuilder(String.valueOf(sql)).append(" and c.country_id =:countryId").toString();
    }
    if ((stateId != null) && (stateId.longValue() > 0L)) {
      sql = new StringBuilder(String.valueOf(sql)).append(" and c.state_id =:stateId").toString();
    }
    if ((districtId != null) && (districtId.longValue() > 0L)) {
      sql = new StringBuilder(String.valueOf(sql)).append(" and c.district_id =:districtId").toString();
    }
    if (fromDate != null) {
      sql = new StringBuilder(String.valueOf(sql)).append(" and i.invoice_date >=:fromDate").toString();
    }
    if (toDate != null) {
      sql = new StringBuilder(String.valueOf(sql)).append(" and i.invoice_date <=:toDate").toString();
    }
    sql = new StringBuilder(String.valueOf(sql)).append(" and i.disp_status !=:billingStatus").toString();
    if (!(StringUtils.isNull(orderClause))) {
      sql = new StringBuilder(String.valueOf(sql)).append(orderClause).toString();
    }
    Query query = this.entityManager.createNativeQuery(sql);
    query.setParameter("accountId", accountId);
    // invoice type "4" is searched as type "3"
    if ("4".equals(invoiceType)) {
      query.setParameter("invoiceType", "3");
    } else {
      query.setParameter("invoiceType", invoiceType);
    }
    if (activeDate != null) {
      query.setParameter("activeDate", activeDate);
    }
    if ((locationId != null) && (locationId.longValue() > 0L)) {
      query.setParameter("locationId", locationId);
    }
    if ((customerId != null) && (BigInteger.ZERO.compareTo(customerId) == -1)) {
      query.setParameter("customerId", customerId);
    }
    if ((customerCategoryId != null) && (customerCategoryId.longValue() > 0L)) {
      query.setParameter("customerCategoryId", customerCategoryId);
      query.setParameter("keywordTreePath", new StringBuilder("%,").append(customerCategoryId).append(",%").toString());
    }
    if ((countryId != null) && (countryId.longValue() > 0L)) {
      query.setParameter("countryId", countryId);
    }
    if ((stateId != null) && (stateId.longValue() > 0L)) {
      query.setParameter("stateId", stateId);
    }
    if ((districtId != null) && (districtId.longValue() > 0L)) {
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
    List<Object[]> list = query.getResultList();
    List<Invoice> listInvoice = new ArrayList<Invoice>();
    Invoice invoice = null;
    if ((list != null) && (!(list.isEmpty()))) {
      int n = list.size();
      for (int i = 0; i < n; i++) {
        Object[] arr = list.get(i);
        if (arr[0] != null) {
          invoice = new Invoice();
          invoice.setInvoiceId((BigInteger)arr[0]);
          invoice.setInvoiceCode((String)arr[1]);
          invoice.setInvoiceDate((Date)arr[2]);
          invoice.setProductAmount((BigDecimal)arr[3]);
          invoice.setAmount((BigDecimal)arr[4]);
          if (arr[5] != null) {
            invoice.setTaxAmount((BigDecimal)arr[5]);
          }
          invoice.setReductionAmount((BigDecimal)arr[6]);
          if (arr[7] != null) {
            invoice.setPreTaxAmount((BigDecimal)arr[7]);
          }
          invoice.setPayAmount((BigDecimal)arr[8]);
          invoice.setLoanAmount((BigDecimal)arr[9]);
          invoice.setQuantity((BigDecimal)arr[10]);
          if (arr[11] != null) {
            invoice.setCustomerId((BigInteger)arr[11]);
          }
          if (arr[12] != null) {
            invoice.setLocationId(((BigInteger)arr[12]).longValue());
          }
          invoice.setWholesaleAmount((BigDecimal)arr[13]);
          invoice.setProfitAmount((BigDecimal)arr[14]);
          listInvoice.add(invoice);
        }
      }

    }

    return listInvoice;
  }
}
