package ez.store.middlebusiness.ejb.session.manager.bean;

import ez.store.middlebusiness.dto.InvoiceDTO;
import ez.store.middlebusiness.dto.InvoiceDetailRB013DTO;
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
public class InvoiceManagerBean extends BaseMiddleManagerBean implements
		IInvoiceManager {

	@Override
	public List<InvoiceDetailRB013DTO> getTurnoverDetailRB013(final long accountId, final long locationId, final BigInteger customerId, final BigInteger productId,
			final Date fromDate, final Date toDate, int currentPage, int itemsPerPage) {
		String sql = "select count(i.invoice_detail_id), i.customer_id, i.customer_name, " +
				"sum( case when i.quantity > 0 then i.quantity else 0 end), " +
				"sum(case when i.quantity < 0 then i.quantity else 0 end), " +
				"sum(i.amount) " +
				"from tbl_invoice_details i " +
				" where i.account_id =:accountId " +
				"and i.location_id=:locationId " +
				"and i.invoice_type=:invoiceType and i.disp_status =:status";
		if(fromDate!=null) sql += " and i.invoice_date >=:fromDate";
		if(toDate!=null) sql += " and i.invoice_date <=:toDate";
		if(BigInteger.ZERO.compareTo(customerId)==-1) sql += " and i.customer_id =:customerId";
		if(BigInteger.ZERO.compareTo(productId)==-1) sql += " and i.product_id =:productId";
		sql += " group by i.customer_id order by i.customer_name";
		Query query = entityManager.createNativeQuery(sql);
		query.setParameter("accountId", accountId);
		query.setParameter("locationId", locationId);
		query.setParameter("invoiceType", "3");
		query.setParameter("status", "1");
		if(fromDate!=null) query.setParameter("fromDate", fromDate);
		if(toDate!=null) query.setParameter("toDate", toDate);
		if(BigInteger.ZERO.compareTo(customerId)==-1) query.setParameter("customerId", customerId);
		if(BigInteger.ZERO.compareTo(productId)==-1) query.setParameter("productId", productId);
		if(itemsPerPage>0){
			query.setMaxResults(itemsPerPage);
			query.setFirstResult(currentPage * itemsPerPage);
		}
		List result = query.getResultList();
		List<InvoiceDetailRB013DTO> listInvoiceDetails = new ArrayList<>();
		if(result==null || result.isEmpty()) return listInvoiceDetails;
		for(Object object: result){
			Object[] arr = (Object[])object;
			if(arr[0]==null) continue;
			InvoiceDetailRB013DTO detailRB013DTO = new InvoiceDetailRB013DTO();
			detailRB013DTO.setSize(((BigInteger)arr[0]).intValue());
			detailRB013DTO.setCustomerId((BigInteger)arr[1]);
			detailRB013DTO.setCustomerName((String)arr[2]);
			detailRB013DTO.setQuantitySell(((BigDecimal)arr[3]).doubleValue());
			detailRB013DTO.setQuantityReturn(((BigDecimal)arr[4]).doubleValue());
			detailRB013DTO.setAmount(((BigDecimal)arr[5]).doubleValue());
			listInvoiceDetails.add(detailRB013DTO);
		}
		return listInvoiceDetails;
	}

	@Override
	public List<InvoiceDetailRB013DTO> getInvoiceDetailRB013(final long accountId, final long locationId, final BigInteger customerId, final BigInteger productId,
			final Date fromDate, final Date toDate, int currentPage, int itemsPerPage) {
		String sql = "select i.product_code, i.product_name, " +
				"sum(case when i.quantity > 0 then i.quantity else 0 end), " +
				"sum( case when i.quantity < 0 then i.quantity else 0 end), " +
				"i.product_price, sum(i.amount), " +
				"i.unit_name " +
				"from tbl_invoice_details i " +
				"where i.account_id =:accountId " +
				"and i.location_id=:locationId " +
				"and i.invoice_type=:invoiceType and i.disp_status =:status";
		if(fromDate!=null) sql += " and i.invoice_date >=:fromDate";
		if(toDate!=null) sql += " and i.invoice_date <=:toDate";
		if(BigInteger.ZERO.compareTo(customerId)==-1) sql += " and i.customer_id =:customerId";
		if(BigInteger.ZERO.compareTo(productId)==-1) sql += " and i.product_id =:productId";
		sql += " group by i.product_id, i.product_unit_id, i.product_price " +
				"order by i.product_name";
		Query query = entityManager.createNativeQuery(sql);
		query.setParameter("accountId", accountId);
		query.setParameter("locationId", locationId);
		query.setParameter("invoiceType", "3");
		query.setParameter("status", "1");
		if(fromDate!=null) query.setParameter("fromDate", fromDate);
		if(toDate!=null) query.setParameter("toDate", toDate);
		if(BigInteger.ZERO.compareTo(customerId)==-1) query.setParameter("customerId", customerId);
		if(BigInteger.ZERO.compareTo(productId)==-1) query.setParameter("productId", productId);
		if(itemsPerPage>0){
			query.setMaxResults(itemsPerPage);
			query.setFirstResult(currentPage * itemsPerPage);
		}
		List result = query.getResultList();
		List<InvoiceDetailRB013DTO> listInvoiceDetails = new ArrayList<>();
		if(result==null || result.isEmpty()) return listInvoiceDetails;
		for(Object object: result){
			Object[] arr = (Object[])object;
			if(arr[0]==null) continue;
			InvoiceDetailRB013DTO detailRB013DTO = new InvoiceDetailRB013DTO();
			detailRB013DTO.setProductCode((String)arr[0]);
			detailRB013DTO.setProductName((String)arr[1]);
			detailRB013DTO.setQuantitySell(((BigDecimal)arr[2]).doubleValue());
			detailRB013DTO.setQuantityReturn(((BigDecimal)arr[3]).doubleValue());
			detailRB013DTO.setProductPrice(((BigDecimal)arr[4]).doubleValue());
			detailRB013DTO.setAmount(((BigDecimal)arr[5]).doubleValue());
			detailRB013DTO.setUnitName((String)arr[6]);
			listInvoiceDetails.add(detailRB013DTO);
		}
		return listInvoiceDetails;
	}

	@Override
	public InvoiceDTO getSumaryTurnover(long accountId, long locationId, String keyword, String invoiceCodeLike,
			String channelType, String paymentType, String paymentStatus, String userName,
			String invoiceUser, long customerCategoryId, BigInteger customerId, long countryId, long stateId, long districtId, Date fromDate, Date toDate, String groupByClause) {
		String sql = "select date(i.invoice_date), count(i.invoice_id), sum(i.quantity), sum(i.wholesale_amount), sum(i.product_amount), sum(i.amount), " +
				"sum(i.profit_amount), sum(i.pay_amount), sum(i.loan_amount), sum(i.pre_tax_amount), sum(i.tax_amount) " +
				"from tbl_invoices as i left join tbl_customers as c on (i.customer_id = c.customer_id) " +
				"left join tbl_customer_categories as cc on (i.customer_category_id = cc.customer_category_id) " +
				"where i.account_id=:accountId and i.invoice_type=:invoiceType";
		if(!StringUtils.isNull(groupByClause)) {
			sql = "select date(i.invoice_date), count(distinct "+ groupByClause + "), sum(i.quantity), sum(i.wholesale_amount), sum(i.product_amount), sum(i.amount), " +
					"sum(i.profit_amount), sum(i.pay_amount), sum(i.loan_amount), sum(i.pre_tax_amount), sum(i.tax_amount) " +
					"from tbl_invoices as i left join tbl_customers as c on (i.customer_id = c.customer_id) " +
					"left join tbl_customer_categories as cc on (i.customer_category_id = cc.customer_category_id) " +
					"where i.account_id=:accountId and i.invoice_type=:invoiceType";
		}
		if(locationId>0) sql += " and i.location_id =:locationId";
		if(!StringUtils.isNull(invoiceCodeLike)) sql += " and (i.invoice_code like :invoiceCodeLike)";
		else if(!StringUtils.isNull(keyword)) sql +=" and (i.invoice_code like :keyword or i.invoice_user like :keyword or i.invoice_full_name like :keyword or i.customer_name like :keyword)";
		if(!StringUtils.isNull(channelType)) sql += " and i.channel_type =:channelType";
		if(!StringUtils.isNull(paymentType)) sql += " and i.payment_type =:paymentType";
		if(!StringUtils.isNull(paymentStatus)) sql += " and i.payment_status =:paymentStatus";
		if(!StringUtils.isNull(userName)) sql +=" and (i.reg_user =:userName or i.invoice_user =:userName or i.to_user =:userName or i.confirm_user =:userName)";
		if(!StringUtils.isNull(invoiceUser)) sql += " and i.invoice_user =:invoiceUser";
		if(customerCategoryId>0) sql += " and (i.customer_category_id =:customerCategoryId or (concat(',',cc.tree_path,',') LIKE :keywordTreePath))";
		if(BigInteger.ZERO.compareTo(customerId)==-1) sql += " and i.customer_id =:customerId";
		if(countryId>0) sql += " and c.country_id =:countryId";
		if(stateId>0) sql += " and c.state_id =:stateId";
		if(districtId>0) sql += " and c.district_id =:districtId";
		if(fromDate!=null) sql += " and i.invoice_date >=:fromDate";
		if(toDate!=null) sql += " and i.invoice_date <=:toDate";
		sql += " and i.disp_status !=:billingStatus";
		Query query = entityManager.createNativeQuery(sql);
		query.setParameter("accountId", accountId);
		query.setParameter("invoiceType", "3");
		if(locationId>0) query.setParameter("locationId", locationId);
		if(!StringUtils.isNull(invoiceCodeLike)) query.setParameter("invoiceCodeLike", invoiceCodeLike+"%");
		else if(!StringUtils.isNull(keyword)) query.setParameter("keyword","%"+keyword+"%");
		if(!StringUtils.isNull(channelType)) query.setParameter("channelType",channelType);
		if(!StringUtils.isNull(paymentType)) query.setParameter("paymentType",paymentType);
		if(!StringUtils.isNull(paymentStatus)) query.setParameter("paymentStatus",paymentStatus);
		if(!StringUtils.isNull(userName)) query.setParameter("userName",userName);
		if(!StringUtils.isNull(invoiceUser)) query.setParameter("invoiceUser", invoiceUser);
		if(customerCategoryId>0){
			query.setParameter("customerCategoryId",customerCategoryId);
			query.setParameter("keywordTreePath","%,"+customerCategoryId+",%");
		}
		if(BigInteger.ZERO.compareTo(customerId)==-1) query.setParameter("customerId", customerId);
		if(countryId>0) query.setParameter("countryId", countryId);
		if(stateId>0) query.setParameter("stateId", stateId);
		if(districtId>0) query.setParameter("districtId", districtId);
		if(fromDate!=null) query.setParameter("fromDate", fromDate);
		if(toDate!=null) query.setParameter("toDate", toDate);
		query.setParameter("billingStatus", "4");
		List list = query.getResultList();
		InvoiceDTO invoice = new InvoiceDTO();
		if(list==null || list.isEmpty()) return invoice;
		// the last row that has invoices is the one returned
		for (int i=0, n=list.size(); i<n; i++) {
			Object[] arr = (Object[])list.get(i);
			if(arr[0]==null) continue;
			long count = ((BigInteger)arr[1]).longValue();
			if(count>0) {
				invoice = new InvoiceDTO();
				invoice.setInvoiceDate((Date)arr[0]);
				invoice.setNumOfInvoice(count);
				invoice.setQuantity((BigDecimal)arr[2]);
				invoice.setWholesaleAmount((BigDecimal)arr[3]);
				invoice.setProductAmount((BigDecimal)arr[4]);
				invoice.setAmount((BigDecimal)arr[5]);
				invoice.setProfitAmount((BigDecimal)arr[6]);
				invoice.setPayAmount((BigDecimal)arr[7]);
				invoice.setLoanAmount((BigDecimal)arr[8]);
				invoice.setPreTaxAmount((BigDecimal)arr[9]);
				invoice.setTaxAmount((BigDecimal)arr[10]);
				invoice.setReductionAmount(invoice.getProductAmount().subtract(invoice.getPreTaxAmount()));
				invoice.setSurchargeAmount(invoice.getAmount().subtract(invoice.getPreTaxAmount()).subtract(invoice.getTaxAmount()));
			}
		}
		return invoice;
	}

}
