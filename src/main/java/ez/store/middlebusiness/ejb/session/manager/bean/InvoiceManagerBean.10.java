package ez.store.middlebusiness.ejb.session.manager.bean;

import ez.store.middlebusiness.dto.InvoiceDTO;
import ez.store.middlebusiness.dto.InvoiceDetailDTO;
import ez.store.middlebusiness.dto.InvoiceDetailRBA13ReportData;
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

/**
 * Turnover reporting queries: they build native or JPQL statements, bind their parameters and map
 * the rows to DTOs.
 */
@Stateless
@Local(IInvoiceManager.class)
public class InvoiceManagerBean extends BaseMiddleManagerBean implements IInvoiceManager {

	@SuppressWarnings("unchecked")
	@Override
	public List<InvoiceDTO> getSumaryTurnover(long accountId, long locationId, String keyword, String invoiceCodeLike, String channelType,
			String paymentType, String paymentStatus, String userName, String invoiceUser, long customerCategoryId, BigInteger customerId,
			Date fromDate, Date toDate, String groupByClause, String orderClause, int currentPage, int itemsPerPage) {
		String sql = "select date(i.invoiceDate), count(i.invoiceId), sum(i.quantity), sum(i.wholesaleAmount), sum(i.productAmount), sum(i.amount), sum(i.profitAmount), sum(i.payAmount), sum(i.loanAmount)," +
				" sum(i.preTaxAmount), sum(i.taxAmount) " +
				", i.customerId, i.customerName, i.customerCategoryName, i.invoiceCode, i.customerCode, i.customerCategoryId, i.locationId, i.locationName, i.invoiceUser, i.invoiceFullName " +
				" from Invoice as i where i.accountId=:accountId and i.invoiceType=:invoiceType";
		if (customerCategoryId > 0){
			sql = "select date(i.invoiceDate), count(i.invoiceId), sum(i.quantity), sum(i.wholesaleAmount), sum(i.productAmount), sum(i.amount), sum(i.profitAmount), sum(i.payAmount), sum(i.loanAmount)," +
					" sum(i.preTaxAmount), sum(i.taxAmount) " +
					", i.customerId, i.customerName, cc.categoryName, i.invoiceCode, c.customerCode, cc.customerCategoryId, i.locationId, i.locationName, i.invoiceUser, i.invoiceFullName " +
					" from Invoice as i, Customer as c, CustomerCategory as cc " +
					" where (i.customerId = c.customerId and i.customerCategoryId = cc.customerCategoryId) and i.accountId=:accountId and i.invoiceType=:invoiceType";
		}
		if (locationId > 0){
			sql += " and i.locationId =:locationId";
		}
		if (!StringUtils.isNull(invoiceCodeLike)){
			sql += " and (i.invoiceCode like :invoiceCodeLike)";
		}else{
			if (!StringUtils.isNull(keyword)){
				sql += " and (i.invoiceCode like :keyword or i.invoiceUser like :keyword or i.invoiceFullName like :keyword or i.customerName like :keyword)";
			}
		}
		if (!StringUtils.isNull(channelType)){
			sql += " and i.channelType =:channelType";
		}
		if (!StringUtils.isNull(paymentType)){
			sql += " and i.paymentType =:paymentType";
		}
		if (!StringUtils.isNull(paymentStatus)){
			sql += " and i.paymentStatus =:paymentStatus";
		}
		if (!StringUtils.isNull(userName)){
			sql += " and (i.regUser =:userName or i.invoiceUser =:userName or i.toUser =:userName or i.confirmUser =:userName)";
		}
		if (!StringUtils.isNull(invoiceUser)){
			sql += " and i.invoiceUser =:invoiceUser";
		}
		if(customerCategoryId > 0){
			sql += " and (i.customerCategoryId =:customerCategoryId or (concat(',',cc.treePath,',') LIKE :keywordTreePath))";
		}
		if(BigInteger.ZERO.compareTo(customerId) == -1){
			sql += " and i.customerId =:customerId";
		}
		if (fromDate != null){
			sql += " and i.invoiceDate >=:fromDate";
		}
		if (toDate != null){
			sql += " and i.invoiceDate <=:toDate";
		}
		sql += " and i.dispStatus !=:billingStatus";
		
		
		if (!StringUtils.isNull(groupByClause)){
			sql += groupByClause;
		}
		if (!StringUtils.isNull(orderClause)){
			sql += orderClause;
		}
		Query query = entityManager.createQuery(sql);
		query.setParameter("accountId", accountId);
		query.setParameter("invoiceType", "3");
		if (locationId > 0){
			query.setParameter("locationId", locationId);
		}
		if (!StringUtils.isNull(invoiceCodeLike)){
			query.setParameter("invoiceCodeLike", invoiceCodeLike + "%");
		}else{
			if (!StringUtils.isNull(keyword)){
				query.setParameter("keyword", "%" + keyword + "%");
			}
		}
		if (!StringUtils.isNull(channelType)){
			query.setParameter("channelType", channelType);
		}
		if (!StringUtils.isNull(paymentType)){
			query.setParameter("paymentType", paymentType);
		}
		if (!StringUtils.isNull(paymentStatus)){
			query.setParameter("paymentStatus", paymentStatus);
		}
		if (!StringUtils.isNull(userName)){
			query.setParameter("userName", userName);
		}
		if (!StringUtils.isNull(invoiceUser)){
			query.setParameter("invoiceUser", invoiceUser);
		}
		if (customerCategoryId > 0){
			query.setParameter("customerCategoryId", customerCategoryId);
			query.setParameter("keywordTreePath", "%," + customerCategoryId + ",%");
		}
		if(BigInteger.ZERO.compareTo(customerId) == -1){
			query.setParameter("customerId", customerId);
		}
		if (fromDate != null){
			query.setParameter("fromDate", fromDate);
		}
		if (toDate != null){
			query.setParameter("toDate", toDate);
		}
		query.setParameter("billingStatus", "4");
		
		if (itemsPerPage > 0){
			query.setMaxResults(itemsPerPage);
			query.setFirstResult(currentPage*itemsPerPage);
		}
		List<Object[]> list = query.getResultList();
		List<InvoiceDTO> listInvoices = new ArrayList<InvoiceDTO>();
		if (list != null && !list.isEmpty()){
			InvoiceDTO invoice;
			int n = list.size();
			Object[] arr;
			for (int i = 0; i<n; i++){
				arr = list.get(i);
				if (arr[0] == null){
					continue;
				}
				invoice = new InvoiceDTO();
				invoice.setInvoiceDate((Date)arr[0]);
				invoice.setNumOfInvoice((Long)arr[1]);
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
				invoice.setCustomerId((BigInteger)arr[11]);
				invoice.setCustomerName((String)arr[12]);
				invoice.setCustomerCategoryName((String)arr[13]);
				invoice.setInvoiceCode((String)arr[14]);
				invoice.setCustomerCode((String)arr[15]);
				invoice.setCustomerCategoryId((Long)arr[16]);
				invoice.setLocationId((Long)arr[17]);
				invoice.setLocationName((String)arr[18]);
				invoice.setInvoiceUser((String)arr[19]);
				invoice.setInvoiceFullName((String)arr[20]);
				invoice.setSurchargeAmount(invoice.getAmount().subtract(invoice.getPreTaxAmount()).subtract(invoice.getTaxAmount()));
				listInvoices.add(invoice);
			}
		}
		return listInvoices;
	}

	@SuppressWarnings("unchecked")
	@Override
	public InvoiceDetailDTO getSumaryTurnoverDetail(long accountId, long locationId, String keyword, String channelType, String userName,
			String invoiceUser, long customerCategoryId, BigInteger customerId, long productCategoryId, BigInteger productId, String productCode,
			String productName, long manufactureId, Date fromDate, Date toDate, boolean searchCustomerCategory,
			boolean searchProductCategory, String groupByClause) {
		String sql = "select count(i.invoice_detail_id), sum(i.quantity) as quantity,  sum(i.wholesale_amount) as wholesale_amount," +
				" sum(i.product_amount) as product_amount, sum(i.reduction_amount) as reduction_amount, " +
				" sum(i.amount) as amount, sum(i.profit_amount) as profit_amount, sum(i.tax_amount) as tax_amount," +
				" sum(i.include_tax_amount) as include_tax_amount " +
					" from tbl_invoice_details as i";
		if (!StringUtils.isNull(groupByClause)){
			sql = "select count(distinct " + groupByClause + "), sum(i.quantity) as quantity, " +
					" sum(i.wholesale_amount) as wholesale_amount, sum(i.product_amount) as product_amount, sum(i.reduction_amount) as reduction_amount, " +
					" sum(i.amount) as amount, sum(i.profit_amount) as profit_amount, sum(i.tax_amount) as tax_amount, sum(i.include_tax_amount) as include_tax_amount " +
					" from tbl_invoice_details as i";
		}
		if (customerCategoryId > 0 && searchCustomerCategory){
			sql += " left join tbl_customer_categories as c on (i.customer_category_id = c.customer_category_id)";
		}
		if (productCategoryId > 0 && searchProductCategory){
			sql += " left join tbl_product_categories as p on (i.product_category_id = p.product_category_id)";
		}
		sql += " where i.account_id=:accountId and i.invoice_type=:invoiceType";
		if (locationId > 0){
			sql += " and i.location_id =:locationId";
		}
		if (!StringUtils.isNull(keyword)){
			sql += " and (i.product_code like :keyword or i.product_name like :keyword or i.invoice_code like :keyword or i.invoice_user like :keyword or i.invoice_full_name like :keyword or i.customer_name like :keyword " +
					"or i.supplier_name like :keyword or i.area_name like :keyword or i.table_name like :keyword or i.description like :keyword)";
		}
		if (!StringUtils.isNull(channelType)){
			sql += " and i.channel_type =:channelType";
		}
		if (!StringUtils.isNull(userName)){
			sql += " and (i.invoice_user =:userName or i.to_user =:userName or i.reg_user =:userName)";
		}
		if (!StringUtils.isNull(invoiceUser)){
			sql += " and i.invoice_user =:invoiceUser";
		}
		if(customerCategoryId > 0){
			if (searchCustomerCategory){
				sql += " and (i.customer_category_id =:customerCategoryId or (concat(',',c.tree_path,',') LIKE :keywordCustomerTreePath))";
			}else{
				sql += " and (i.customer_category_id =:customerCategoryId)";
			}
		}
		if(BigInteger.ZERO.compareTo(customerId) == -1){
			sql += " and i.customer_id =:customerId";
		}
		if (productCategoryId > 0){
			if (searchProductCategory){
				sql += " and (i.product_category_id =:productCategoryId or (concat(',',p.tree_path,',') LIKE :keywordProductTreePath))";
			}else{
				sql += " and (i.product_category_id =:productCategoryId)";
			}
		}else if (productCategoryId != -1) {
			sql += " and (i.product_category_id = 0 or i.product_category_id is null)";
		}
		if(BigInteger.ZERO.compareTo(productId) == -1){
			sql += " and i.product_id =:productId";
		}else{
			if (!StringUtils.isNull(productCode) && !StringUtils.isNull(productName)){
				sql += " and (i.product_code like :productCode or i.product_name like :productName)";
			}else if (!StringUtils.isNull(productCode)){
				sql += " and i.product_code like :productCode";
			}else if (!StringUtils.isNull(productName)){
				sql += " and i.product_name like :productName";
			}
		}
		if (manufactureId > 0){
			sql += " and i.manufacture_id =:manufactureId";
		}
		if (fromDate != null){
			sql += " and i.invoice_date >=:fromDate";
		}
		if (toDate != null){
			sql += " and i.invoice_date <=:toDate";
		}
		sql += " and i.disp_status !=:billingStatus";

		Query query = entityManager.createNativeQuery(sql);
		query.setParameter("accountId", accountId);
		query.setParameter("invoiceType", "3");
		if (locationId > 0){
			query.setParameter("locationId", locationId);
		}
		if (!StringUtils.isNull(keyword)){
			query.setParameter("keyword", "%" + keyword + "%");
		}
		if (!StringUtils.isNull(channelType)){
			query.setParameter("channelType", channelType);
		}
		if (!StringUtils.isNull(userName)){
			query.setParameter("userName", userName);
		}
		if (!StringUtils.isNull(invoiceUser)){
			query.setParameter("invoiceUser", invoiceUser);
		}
		if (customerCategoryId > 0){
			query.setParameter("customerCategoryId", customerCategoryId);
			if (searchCustomerCategory){
				query.setParameter("keywordCustomerTreePath", "%," + customerCategoryId + ",%");
			}
		}
		if(BigInteger.ZERO.compareTo(customerId) == -1){
			query.setParameter("customerId", customerId);
		}
		if (productCategoryId > 0){
			query.setParameter("productCategoryId", productCategoryId);
			if (searchProductCategory){
				query.setParameter("keywordProductTreePath", "%," + productCategoryId + ",%");
			}
		}
		if(BigInteger.ZERO.compareTo(productId) == -1){
			query.setParameter("productId", productId);
		}else{
			if (!StringUtils.isNull(productCode)){
				query.setParameter("productCode", "%" + productCode + "%");
			}
			if (!StringUtils.isNull(productName)){
				query.setParameter("productName", "%" + productName + "%");
			}
		}
		if (manufactureId > 0){
			query.setParameter("manufactureId", manufactureId);
		}
		if (fromDate != null){
			query.setParameter("fromDate", fromDate);
		}
		if (toDate != null){
			query.setParameter("toDate", toDate);
		}
		query.setParameter("billingStatus", "4");
		List<Object[]> list = query.getResultList();
		InvoiceDetailDTO invoiceDetailDTO = new InvoiceDetailDTO();
		if (list != null && !list.isEmpty()){
			int n = list.size();
			Object[] arr;
			for (int i = 0; i<n; i++){
				arr = list.get(i);
				if (arr[0] == null){
					continue;
				}
				if (((BigInteger)arr[0]).longValue() > 0){
					invoiceDetailDTO = new InvoiceDetailDTO();
					invoiceDetailDTO.setNumOfInvoiceDetail(((BigInteger)arr[0]).longValue());
					invoiceDetailDTO.setQuantity((BigDecimal)arr[1]);
					invoiceDetailDTO.setWholesaleAmount((BigDecimal)arr[2]);
					invoiceDetailDTO.setProductAmount((BigDecimal)arr[3]);
					invoiceDetailDTO.setReductionAmount((BigDecimal)arr[4]);
					invoiceDetailDTO.setAmount((BigDecimal)arr[5]);
					invoiceDetailDTO.setProfitAmount((BigDecimal)arr[6]);
					invoiceDetailDTO.setTaxAmount((BigDecimal)arr[7]);
					invoiceDetailDTO.setIncludeTaxAmount((BigDecimal)arr[8]);
				}
			}
		}
		return invoiceDetailDTO;
	}

	@SuppressWarnings("unchecked")
	@Override
	public List<InvoiceDetailRBA13ReportData> getTurnoverDetails(long accountId, long locationId, String keyword,
			String invoiceUser, long customerCategoryId, long productCategoryId, String productCode, Date fromDate,
			Date toDate, String orderClause, int currentPage, int itemsPerPage) {
		String sql = "select id.location_id, id.location_name, id.invoice_full_name, i.invoice_date, id.invoice_code, proCa.category_name, id.product_code, id.product_name, id.product_price, id.quantity, id.product_amount, id.reduction_amount, i.pay_amount, c.customer_full_name, c.birthday, c.contact_phone, c.address, c.email, id.amount, i.payment_type";
		Query query = createQueryTurnoverDetails(sql, accountId, locationId, keyword, invoiceUser, customerCategoryId,
				productCategoryId, productCode, fromDate, toDate, orderClause);
		if (itemsPerPage > 0){
			query.setMaxResults(itemsPerPage);
			query.setFirstResult(currentPage*itemsPerPage);
		}
		List<Object> list = query.getResultList();
		List<InvoiceDetailRBA13ReportData> result = null;
		if (list != null && !list.isEmpty()){
			result = new ArrayList<InvoiceDetailRBA13ReportData>();
			for (Object row : list){
				Object[] entity = (Object[]) row;
				InvoiceDetailRBA13ReportData detail = new InvoiceDetailRBA13ReportData();
				detail.setLocationId(((BigInteger)entity[0]).longValue());
				detail.setLocationName((String)entity[1]);
				detail.setInvoiceFullName((String)entity[2]);
				detail.setInvoiceDate(entity[3] != null ? (Date)entity[3] : null);
				detail.setInvoiceCode((String)entity[4]);
				detail.setProductCategoryName((String)entity[5]);
				detail.setProductCode((String)entity[6]);
				detail.setProductName((String)entity[7]);
				detail.setProductPrice(entity[8] != null ? (BigDecimal)entity[8] : BigDecimal.ZERO);
				detail.setQuantity(entity[9] != null ? (BigDecimal)entity[9] : BigDecimal.ZERO);
				detail.setProductAmount(entity[10] != null ? (BigDecimal)entity[10] : BigDecimal.ZERO);
				detail.setCustomerName((String)entity[13]);
				detail.setBirthday(entity[14] != null ? (Date)entity[14] : null);
				detail.setCusContactPhone((String)entity[15]);
				detail.setCusAddress((String)entity[16]);
				detail.setCusEmail((String)entity[17]);
				detail.setInvoiceDetailAmount(entity[18] != null ? (BigDecimal)entity[18] : BigDecimal.ZERO);
				// reduction is the product amount minus the amount actually charged on the line
				double productAmount = detail.getProductAmount() != null ? detail.getProductAmount().doubleValue() : 0.0;
				double invoiceDetailAmount = detail.getInvoiceDetailAmount() != null ? detail.getInvoiceDetailAmount().doubleValue() : 0.0;
				detail.setReductionAmount(new BigDecimal(productAmount - invoiceDetailAmount));
				String paymentType = entity[19] != null ? (String)entity[19] : "0";
				detail.setInvoicePayType(paymentType);
				result.add(detail);
			}
		}
		return result;
	}

	@Override
	public int getTurnoverDetailTotalSize(long accountId, long locationId, String keyword, String invoiceUser,
			long customerCategoryId, long productCategoryId, String productCode, Date fromDate, Date toDate) {
		String sql = "Select count(*)";
		Query query = createQueryTurnoverDetails(sql, accountId, locationId, keyword, invoiceUser, customerCategoryId,
				productCategoryId, productCode, fromDate, toDate, null);
		Object result = query.getSingleResult();
		if (result != null){
			return ((BigInteger)result).intValue();
		}
		return 0;
	}
	
}
