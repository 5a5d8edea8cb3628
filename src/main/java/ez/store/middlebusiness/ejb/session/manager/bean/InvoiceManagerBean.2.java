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
	@SuppressWarnings("unchecked")
	public InvoiceDTO searchInvoiceSummaryByCode(Long accountId, Long locationId, String invoiceType, String keyword, 
			String channelType, String dispStatus, String paymentType, String paymentStatus, 
			String depositReason, String userName, String invoiceUser, String toUser, String confirmUser, 
			Long areaId, Long tableId,
			BigInteger customerId, Long customerCategoryId, Long supplierId, Long storeId, Long partnerStoreId,
			Date fromDate, Date toDate, boolean includeBilling, boolean customerCategorySearch) {
		
		String sql = "";
		if(customerCategorySearch && customerCategoryId != null && customerCategoryId > 0L){
			sql = "select count(i.invoiceId), sum(i.quantity), sum(i.wholesaleAmount), sum(i.productAmount), sum(i.amount), sum(i.profitAmount), sum(i.payAmount), sum(i.loanAmount), sum(i.preTaxAmount), sum(i.taxAmount)"
					+ " from Invoice as i, CustomerCategory as c"
					+ " where (i.customerCategoryId = c.customerCategoryId) and i.accountId=:accountId and i.invoiceType=:invoiceType ";
		}else{
			sql = "select count(i.invoiceId), sum(i.quantity), sum(i.wholesaleAmount), sum(i.productAmount), sum(i.amount), sum(i.profitAmount), sum(i.payAmount), sum(i.loanAmount), sum(i.preTaxAmount), sum(i.taxAmount)"
					+ " from Invoice as i"
					+ " where i.accountId=:accountId and i.invoiceType=:invoiceType ";
		}
		
		if("4".equals(invoiceType))
		{
			sql += " and (i.refTransactionCode != i.invoiceCode and i.refTransactionCode like 'BL%')";
		}
		
		if (locationId != null && locationId > 0L) {
			sql += " and i.locationId =:locationId";
		}
		if(!StringUtils.isNull(keyword)) {
			sql += " and (i.invoiceCode = :keyword)";
				
		}
		if(!StringUtils.isNull(channelType)) {
			sql += " and i.channelType =:channelType";
		}
		if(!StringUtils.isNull(dispStatus)) {
			sql += " and i.dispStatus =:dispStatus";
		}
		if(!StringUtils.isNull(paymentType)) {
			sql += " and i.paymentType =:paymentType";
		}
		if(!StringUtils.isNull(paymentStatus)) {
			sql += " and i.paymentStatus =:paymentStatus";
		}
		if(!StringUtils.isNull(depositReason)) {
			sql += " and i.depositReason =:depositReason";
		}
		if(!StringUtils.isNull(userName)) {
			if("7".equals(invoiceType) || "36".equals(invoiceType) || "8".equals(invoiceType) || "37".equals(invoiceType)) {
				sql += " and (i.regUser =:userName or i.invoiceUser =:userName or i.toUser =:userName or i.confirmUser =:userName)";	
			}else if("5".equals(invoiceType) || "17".equals(invoiceType) || "6".equals(invoiceType)) {
				sql += " and (i.regUser =:userName or i.invoiceUser =:userName or i.confirmUser =:userName)";	
			}else {
				sql += " and (i.regUser =:userName or i.invoiceUser =:userName)";
			}
		}
		if(!StringUtils.isNull(invoiceUser)) {
			sql += " and i.invoiceUser =:invoiceUser";
		}
		if(!StringUtils.isNull(toUser)) {
			sql += " and i.toUser =:toUser";
		}
		if(!StringUtils.isNull(confirmUser)) {
			sql += " and i.confirmUser =:confirmUser";
		}
		if(areaId != null && areaId > 0L) {
			sql += " and i.areaId =:areaId";
		}
		if(tableId != null && tableId > 0L) {
			sql += " and i.tableId =:tableId";
		}
		if(customerId != null && BigInteger.ZERO.compareTo(customerId) == -1) {
			sql += " and i.customerId =:customerId";
		}
		if(customerCategoryId != null && customerCategoryId > 0L) {
			if(customerCategorySearch){
				sql += " and (i.customerCategoryId =:customerCategoryId or (concat(',',c.treePath,',') LIKE :keywordTreePath))";
			}else{
				sql += " and i.customerCategoryId =:customerCategoryId";
			}
		}
		if(supplierId != null && supplierId > 0L) {
			sql += " and i.supplierId =:supplierId";
		}
		if (storeId != null && storeId > 0L) {
			sql += " and i.storeId =:storeId";
		}
		if(partnerStoreId != null && partnerStoreId > 0L) {
			sql += " and i.partnerStoreId =:partnerStoreId";
		}
		if (fromDate != null) {
			sql += " and i.invoiceDate >=:fromDate";
		}
		if (toDate != null) {
			sql += " and i.invoiceDate <=:toDate";
		}
		if(!includeBilling) {
			sql += " and i.dispStatus !=:billingStatus";
		}
		
		Query query = entityManager.createQuery(sql);
		query.setParameter("accountId", accountId);
		if("4".equals(invoiceType))
		{
			invoiceType = "3";
			query.setParameter("invoiceType", invoiceType);
		}
		else
		{
			query.setParameter("invoiceType", invoiceType);
		}
		if (locationId != null && locationId > 0L) {
			query.setParameter("locationId", locationId);
		}
		if(!StringUtils.isNull(keyword)) {
			query.setParameter("keyword", keyword);
		}
		if(!StringUtils.isNull(channelType)) {
			query.setParameter("channelType", channelType);
		}
		if(!StringUtils.isNull(dispStatus)) {
			query.setParameter("dispStatus", dispStatus);
		}
		if(!StringUtils.isNull(paymentType)) {
			query.setParameter("paymentType", paymentType);
		}
		if(!StringUtils.isNull(paymentStatus)) {
			query.setParameter("paymentStatus", paymentStatus);
		}
		if(!StringUtils.isNull(depositReason)) {
			query.setParameter("depositReason", depositReason);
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
		if(!StringUtils.isNull(confirmUser)) {
			query.setParameter("confirmUser", confirmUser);
		}
		if(areaId != null && areaId > 0L) {
			query.setParameter("areaId", areaId);
		}
		if(tableId != null && tableId > 0L) {
			query.setParameter("tableId", tableId);
		}
		if(customerId != null && BigInteger.ZERO.compareTo(customerId) == -1) {
			query.setParameter("customerId", customerId);
		}
		if(customerCategoryId != null && customerCategoryId > 0L) {
			query.setParameter("customerCategoryId", customerCategoryId);
			if(customerCategorySearch){
				query.setParameter("keywordTreePath", "%,"+ customerCategoryId +",%");
			}
		}
		if(supplierId != null && supplierId > 0L) {
			query.setParameter("supplierId", supplierId);
		}
		if (storeId != null && storeId > 0L) {
			query.setParameter("storeId", storeId);
		}
		if(partnerStoreId != null && partnerStoreId > 0L) {
			query.setParameter("partnerStoreId", partnerStoreId);
		}
		if (fromDate != null) {
			query.setParameter("fromDate", fromDate);
		}
		if (toDate != null) {
			query.setParameter("toDate", toDate);
		}
		if(!includeBilling) {
			query.setParameter("billingStatus", "4");
		}
		
		List<Object[]> list = query.getResultList();
		InvoiceDTO invoice = null;
		
		if (list != null && !list.isEmpty()) {
			Object[] arr = list.get(0);
			if(arr[0] != null && (Long) arr[0] > 0L){
				invoice = new InvoiceDTO();
				invoice.setNumOfInvoice((Long) arr[0]);
				invoice.setQuantity((BigDecimal) arr[1]);
				invoice.setWholesaleAmount((BigDecimal) arr[2]);
				invoice.setProductAmount((BigDecimal) arr[3]);
				invoice.setAmount((BigDecimal) arr[4]);
				invoice.setProfitAmount((BigDecimal) arr[5]);
				invoice.setPayAmount((BigDecimal) arr[6]);
				invoice.setLoanAmount((BigDecimal) arr[7]);
				invoice.setPreTaxAmount((BigDecimal) arr[8]);
				invoice.setTaxAmount((BigDecimal) arr[9]);
				invoice.setReductionAmount(invoice.getProductAmount().subtract(invoice.getPreTaxAmount()));
			}
		}
		
		return invoice;
	}
	
	
	/**
	 * Tim kiem hoa don
	 * @param accountId
	 * @param locationId
	 * @param invoiceType
	 * @param customerId
	 * @param customerCategoryId
	 * @param countryId
	 * @param stateId
	 * @param districtId
	 * @param fromDate
	 * @param toDate
	 * @param orderClause
	 * @param customerCategorySearch
	 * @param searchAllCustomer
	 * @param currentPage
	 * @param itemsPerPage
	 * @return
	 */
	@Override
	@SuppressWarnings("unchecked")
	public List<Invoice> searchWithCustomer(Long accountId, Long locationId, String invoiceType, 
			BigInteger customerId, Long customerCategoryId, Long countryId, 
			Long stateId, Long districtId, Date fromDate, Date toDate, String orderClause, 
			boolean customerCategorySearch, boolean searchAllCustomer, int currentPage, int itemsPerPage){
		
		String sql = "select i.invoice_id, i.invoice_code, i.invoice_date, i.product_amount, i.amount," +
				" i.tax_amount, i.reduction_amount, i.pre_tax_amount, i.pay_amount, i.loan_amount, i.quantity," +
				" i.customer_id, i.location_id, i.wholesale_amount, i.profit_amount" +
				" from tbl_invoices as i left join tbl_customers c on i.customer_id = c.customer_id";
		
		if(customerCategorySearch){
			sql += " left join tbl_customer_categories cc on i.customer_category_id = cc.customer_category_id";
		}
				
		sql += " where i.account_id =:accountId and i.invoice_type =:invoiceType ";
		
		if (locationId != null && locationId > 0L) {
			sql += " and i.location_id =:locationId";
		}
		if(customerId != null && BigInteger.ZERO.compareTo(customerId) == -1) {
			sql += " and i.customer_id =:customerId";
		}else if(!searchAllCustomer){
			sql += " and (i.customer_id is null or i.customer_id = 0)";
		}
		if(customerCategoryId != null && customerCategoryId > 0L) {
			sql += " and (i.customer_category_id =:customerCategoryId or (concat(',',cc.tree_path,',') LIKE :keywordTreePath))";
		}
		if(countryId != null && countryId > 0L) {
			sql += " and c.country_id =:countryId";
		}
		if(stateId != null && stateId > 0L) {
			sql += " and c.state_id =:stateId";
		}
		if(districtId != null && districtId > 0L) {
			sql += " and c.district_id =:districtId";
		}
		if (fromDate != null) {
			sql += " and i.invoice_date >=:fromDate";
		}
		if (toDate != null) {
			sql += " and i.invoice_date <=:toDate";
		}
		sql += " and i.disp_status !=:billingStatus";
		
		
		if(!StringUtils.isNull(orderClause)){
			sql += orderClause;
		}
		
		Query query = entityManager.createNativeQuery(sql);
		query.setParameter("accountId", accountId);
		
		if("4".equals(invoiceType))
		{
			invoiceType = "3";
			query.setParameter("invoiceType", invoiceType);
		}
		else
		{
			query.setParameter("invoiceType", invoiceType);
		}
		
		if (locationId != null && locationId > 0L) {
			query.setParameter("locationId", locationId);
		}
		if(customerId != null && BigInteger.ZERO.compareTo(customerId) == -1) {
			query.setParameter("customerId", customerId);
		}
		if(customerCategoryId != null && customerCategoryId > 0L) {
			query.setParameter("customerCategoryId", customerCategoryId);
			query.setParameter("keywordTreePath", "%,"+ customerCategoryId +",%");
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
		if (fromDate != null) {
			query.setParameter("fromDate", fromDate);
		}
		if (toDate != null) {
			query.setParameter("toDate", toDate);
		}
			
		query.setParameter("billingStatus", "4");
		
		if(itemsPerPage > 0){
			query.setMaxResults(itemsPerPage);
			query.setFirstResult(currentPage * itemsPerPage);
		}
		
		List<Object[]> list = query.getResultList();
		List<Invoice> listInvoice = new ArrayList<Invoice>();
		Invoice invoice = null;
		if (list != null && !list.isEmpty()) {
			int n = list.size();
			for (int i = 0; i < n; i ++) {
				Object[] arr = list.get(i);
				if(arr[0] != null){
					invoice = new Invoice();
					
					invoice.setInvoiceId((BigInteger) arr[0]);
					invoice.setInvoiceCode((String) arr[1]);
					invoice.setInvoiceDate((Date) arr[2]);
					
					invoice.setProductAmount((BigDecimal) arr[3]);
					invoice.setAmount((BigDecimal) arr[4]);
					
					if(arr[5] != null){
						invoice.setTaxAmount((BigDecimal) arr[5]);
					}
					invoice.setReductionAmount((BigDecimal) arr[6]);
					if(arr[7] != null){
						invoice.setPreTaxAmount((BigDecimal) arr[7]);
					}
					invoice.setPayAmount((BigDecimal) arr[8]);
					invoice.setLoanAmount((BigDecimal) arr[9]);
					invoice.setQuantity((BigDecimal) arr[10]);
					
					if(arr[11] != null)
						invoice.setCustomerId((BigInteger) arr[11]);
					if(arr[12] != null)
						invoice.setLocationId(((BigInteger) arr[12]).longValue());
					
					invoice.setWholesaleAmount((BigDecimal) arr[13]);
					invoice.setProfitAmount((BigDecimal) arr[14]);
					
					listInvoice.add(invoice);
				}
			}
			
			return listInvoice;
		}
		
		return listInvoice;
	}
}
