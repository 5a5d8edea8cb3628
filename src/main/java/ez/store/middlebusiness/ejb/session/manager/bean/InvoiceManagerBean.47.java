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
public class InvoiceManagerBean extends BaseMiddleManagerBean implements IInvoiceManager {

	
	@Override
	public List<InvoiceDTO> getSumaryTurnoverLocation(long accountId, long locationId, String keyword, String invoiceCodeLike, String channelType, String paymentType,
			String paymentStatus, String userName, String invoiceUser, long customerCategoryId, BigInteger customerId, Date fromDate, Date toDate,
			String groupByClause, String orderClause, int currentPage, int itemsPerPage, BigDecimal doanhsoFrom, BigDecimal doanhsoTo, Long slHoaDonFrom,
			Long slHoaDonTo, Long locationCategoryId, Long searchType) {
		if(searchType == 0l) {
			String sql = "select ifnull(si.invoice_date,now()), ifnull(si.invoice_id,0) as totalInvoice, ifnull(si.quantity,0), ifnull(si.wholesale_amount,0),"
					+ "ifnull(si.product_amount,0),ifnull(si.amount,0) as totalAmount,ifnull(si.profit_amount,0),ifnull(si.pay_amount,0),ifnull(si.loan_amount,0),"
					+ "ifnull(si.pre_tax_amount,0),ifnull(si.tax_amount,0),ifnull(si.customer_id,0),ifnull(si.customer_name,0),ifnull(si.customer_category_name,0),"
					+ "ifnull(si.invoice_code,0),ifnull(si.customer_code,0),ifnull(si.customer_category_id,0),l.location_id,l.location_name,ifnull(si.invoice_user,0),ifnull(si.invoice_full_name,0) from";

			sql += " tbl_locations l left join (select date(i.invoice_date) as invoice_date, count(i.invoice_id) as invoice_id, sum(i.quantity) as quantity, "
					+ "sum(i.wholesale_amount) as wholesale_amount, sum(i.product_amount) as product_amount, sum(i.amount) as amount, "
					+ "sum(i.profit_amount) as profit_amount, sum(i.pay_amount) as pay_amount, sum(i.loan_amount) as loan_amount,"
					+ "sum(i.pre_tax_amount) as pre_tax_amount, sum(i.tax_amount) as tax_amount, i.customer_id as customer_id, i.customer_name as customer_name, "
					+ "i.customer_category_name as customer_category_name, i.invoice_code as invoice_code, i.customer_code as customer_code, "
					+ "i.customer_category_id as customer_category_id, i.location_id as location_id, i.invoice_user as invoice_user, i.invoice_full_name as invoice_full_name "
					+ "from tbl_invoices i where i.account_id=:accountId and i.invoice_type=:invoiceType ";

			if (!StringUtils.isNull(invoiceCodeLike)) {
				sql += " and (i.invoice_code like :invoiceCodeLike)";
			}
			else if (!StringUtils.isNull(keyword)) {
				sql += " and (i.invoice_code like :keyword or i.invoice_user like :keyword or i.invoice_full_name like :keyword or i.customer_name like :keyword)";
			}
			if (!StringUtils.isNull(channelType)) {
				sql += " and i.channel_type =:channelType";
			}
			if (!StringUtils.isNull(paymentType)) {
				sql += " and i.payment_type =:paymentType";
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
				sql += " and (i.customer_category_id =:customerCategoryId or (concat(',',cc.treePath,',') LIKE :keywordTreePath))";
			}
			if (BigInteger.ZERO.compareTo(customerId) == -1) {
				sql += " and i.customer_id =:customerId";
			}
			if (fromDate != null && toDate != null) {
				sql += " and (i.invoice_date >=:fromDate and i.invoice_date <=:toDate) ";
			}
			sql += " and i.disp_status !=:billingStatus ";

			if (!StringUtils.isNull(groupByClause)) {
				sql += groupByClause;
			}
			sql += ") si on l.location_id = si.location_id ";
			sql += " where l.account_id=:accountId and l.disp_status = 1";
			if (locationCategoryId != null && locationCategoryId > 0) {
				sql += " and l.default_location_category_id =:locationCategoryId";
			} else if (locationCategoryId == null) {
				sql += " and l.default_location_category_id is null";
			}
			if (locationId > 0) {
				sql += " and l.location_id =:locationId ";
			}
			if (slHoaDonFrom != null && slHoaDonFrom >= 0) {
				sql += " having totalInvoice >=:slHoaDonFrom";
			} else {
				sql += " having totalInvoice >=0";
			}
			if (slHoaDonTo != null && slHoaDonTo >= 0) {
				sql += " and totalInvoice <=:slHoaDonTo";
			}
			if (doanhsoFrom != null) {
				sql += " and totalAmount >=:doanhsoFrom";
			}
			if (doanhsoTo != null) {
				sql += " and totalAmount <=:doanhsoTo ";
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
			}
			else if (!StringUtils.isNull(keyword)) {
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
			
			if (locationCategoryId != null && locationCategoryId > 0) {
				query.setParameter("locationCategoryId", locationCategoryId);
			}

			// the date range is only part of the SQL when both bounds are given
			if (fromDate != null && toDate != null) {
				query.setParameter("fromDate", fromDate);
			}
			if (fromDate != null && toDate != null) {
				query.setParameter("toDate", toDate);
			}
			if (doanhsoFrom != null) {
				query.setParameter("doanhsoFrom", doanhsoFrom);
			}
			if (doanhsoTo != null) {
				query.setParameter("doanhsoTo", doanhsoTo);
			}
			if (slHoaDonFrom != null && slHoaDonFrom >= 0) {
				query.setParameter("slHoaDonFrom", slHoaDonFrom);
			}
			if (slHoaDonTo != null && slHoaDonTo >= 0) {
				query.setParameter("slHoaDonTo", slHoaDonTo);
			}
			query.setParameter("billingStatus", "4");

			if (itemsPerPage > 0) {
				query.setMaxResults(itemsPerPage);
				query.setFirstResult(currentPage * itemsPerPage);
			}
			
			List<Object[]> list = query.getResultList();
			List<InvoiceDTO> listInvoices = new ArrayList<InvoiceDTO>();
			if (list != null && !list.isEmpty()) {
				InvoiceDTO invoice;
				Object[] arr;
				int n = list.size();
				for (int i = 0; i < n; i++) {
					arr = list.get(i);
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
						invoice.setLocationId(((BigInteger) arr[17]).longValue());
						invoice.setLocationName((String) arr[18]);

						listInvoices.add(invoice);
					}
				}

				return listInvoices;
			}
			else {
				return listInvoices;
			}
		}else {
			String sql = "select ifnull(si.invoice_date,now()), sum(ifnull(si.invoice_id,0)) as totalInvoice, sum(ifnull(si.quantity,0)), sum(ifnull(si.wholesale_amount,0)),"
					+ "sum(ifnull(si.product_amount,0)),sum(ifnull(si.amount,0)) as totalAmount,sum(ifnull(si.profit_amount,0)),sum(ifnull(si.pay_amount,0)),sum(ifnull(si.loan_amount,0)),"
					+ "sum(ifnull(si.pre_tax_amount,0)),sum(ifnull(si.tax_amount,0)),ifnull(si.customer_id,0),ifnull(si.customer_name,0),ifnull(si.customer_category_name,0),"
					+ "ifnull(si.invoice_code,0),ifnull(si.customer_code,0),ifnull(si.customer_category_id,0),l.location_id,l.location_name,ifnull(si.invoice_user,0),"
					+ "ifnull(si.invoice_full_name,0),ifnull(lg.category_name, null), l.default_location_category_id from";

			sql += " tbl_locations l left join (select date(i.invoice_date) as invoice_date, count(i.invoice_id) as invoice_id, sum(i.quantity) as quantity, "
					+ "sum(i.wholesale_amount) as wholesale_amount, sum(i.product_amount) as product_amount, sum(i.amount) as amount, "
					+ "sum(i.profit_amount) as profit_amount, sum(i.pay_amount) as pay_amount, sum(i.loan_amount) as loan_amount,"
					+ "sum(i.pre_tax_amount) as pre_tax_amount, sum(i.tax_amount) as tax_amount, i.customer_id as customer_id, i.customer_name as customer_name, "
					+ "i.customer_category_name as customer_category_name, i.invoice_code as invoice_code, i.customer_code as customer_code, "
					+ "i.customer_category_id as customer_category_id, i.location_id as location_id, i.invoice_user as invoice_user, i.invoice_full_name as invoice_full_name "
					+ "from tbl_invoices i where i.account_id=:accountId and i.invoice_type=:invoiceType ";

			if (!StringUtils.isNull(keyword)) {
				sql += " and (i.invoice_code like :keyword or i.invoice_user like :keyword or i.invoice_full_name like :keyword or i.customer_name like :keyword)";
			}
			if (!StringUtils.isNull(channelType)) {
				sql += " and i.channel_type =:channelType";
			}
			if (!StringUtils.isNull(paymentType)) {
				sql += " and i.payment_type =:paymentType";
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
				sql += " and (i.customer_category_id =:customerCategoryId or (concat(',',cc.treePath,',') LIKE :keywordTreePath))";
			}
			if (BigInteger.ZERO.compareTo(customerId) == -1) {
				sql += " and i.customer_id =:customerId";
			}
			if (fromDate != null && toDate != null) {
				sql += " and (i.invoice_date >=:fromDate and i.invoice_date <=:toDate) ";
			}
			sql += " and i.disp_status !=:billingStatus ";

			if (!StringUtils.isNull(groupByClause)) {
				sql += groupByClause;
			}
			sql += ") si on l.location_id = si.location_id ";
			sql+="left join tbl_location_categories lg on l.default_location_category_id = lg.location_category_id ";
			sql += " where l.account_id=:accountId and l.disp_status = 1";
			if (locationCategoryId != null && locationCategoryId > 0) {
				sql += " and l.default_location_category_id in:locationCategoryId";
			} else if (locationCategoryId == null) {
				sql += " and l.default_location_category_id is null";
			}
			if (locationId > 0) {
				sql += " and l.location_id =:locationId ";
			}
			sql+= " group by l.default_location_category_id";
			if (slHoaDonFrom != null && slHoaDonFrom >= 0) {
				sql += " having totalInvoice >=:slHoaDonFrom";
			} else {
				sql += " having totalInvoice >=0";
			}
			if (slHoaDonTo != null && slHoaDonTo >= 0) {
				sql += " and totalInvoice <=:slHoaDonTo";
			}
			if (doanhsoFrom != null) {
				sql += " and totalAmount >=:doanhsoFrom";
			}
			if (doanhsoTo != null) {
				sql += " and totalAmount <=:doanhsoTo ";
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
			if (!StringUtils.isNull(keyword)) {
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
			if (locationCategoryId != null && locationCategoryId > 0) {
				// the category itself plus its direct child categories
				String sqlLongLocationCategoryId = "select location_category_id from tbl_location_categories where parent_id = " + locationCategoryId;
				Query sql2 = entityManager.createNativeQuery(sqlLongLocationCategoryId);
				List<BigInteger> lst = sql2.getResultList();
				lst.add(BigInteger.valueOf(locationCategoryId));
				query.setParameter("locationCategoryId", lst);
			}
			// the date range is only part of the SQL when both bounds are given
			if (fromDate != null && toDate != null) {
				query.setParameter("fromDate", fromDate);
			}
			if (fromDate != null && toDate != null) {
				query.setParameter("toDate", toDate);
			}
			if (doanhsoFrom != null) {
				query.setParameter("doanhsoFrom", doanhsoFrom);
			}
			if (doanhsoTo != null) {
				query.setParameter("doanhsoTo", doanhsoTo);
			}
			if (slHoaDonFrom != null && slHoaDonFrom >= 0) {
				query.setParameter("slHoaDonFrom", slHoaDonFrom);
			}
			if (slHoaDonTo != null && slHoaDonTo >= 0) {
				query.setParameter("slHoaDonTo", slHoaDonTo);
			}
			query.setParameter("billingStatus", "4");

			if (itemsPerPage > 0) {
				query.setMaxResults(itemsPerPage);
				query.setFirstResult(currentPage * itemsPerPage);
			}
			
			List<Object[]> list = query.getResultList();
			List<InvoiceDTO> listInvoices = new ArrayList<InvoiceDTO>();
			if (list != null && !list.isEmpty()) {
				InvoiceDTO invoice;
				Object[] arr;
				int n = list.size();
				for (int i = 0; i < n; i++) {
					arr = list.get(i);
					if (arr[0] != null) {
						invoice = new InvoiceDTO();
						invoice.setInvoiceDate((Date) arr[0]);

						invoice.setNumOfInvoice(((BigDecimal) arr[1]).longValue());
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
						invoice.setLocationId(((BigInteger) arr[17]).longValue());
						invoice.setLocationName((String) arr[21]);
						if((BigInteger) arr[22] != null )
							invoice.setLocationCategoryId(((BigInteger) arr[22]).longValue());

						listInvoices.add(invoice);
					}
				}

				return listInvoices;
			}
			else {
				return listInvoices;
			}
		}
	}	
}
