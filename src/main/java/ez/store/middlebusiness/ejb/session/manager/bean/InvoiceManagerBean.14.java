package ez.store.middlebusiness.ejb.session.manager.bean;

import ez.store.maintenance.consts.MaintenanceConsts;
import ez.store.middlebusiness.dto.InvoiceDetailDTO;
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
	public List<InvoiceDetail> getSumaryStateTurnoverDetail(long accountId, long locationId, String keyword,
			String invoiceCodeLike, String channelType, String userName, String invoiceUser, long customerCategoryId,
			BigInteger customerId, Long countryId, Long stateId, Long districtId, long productCategoryId, BigInteger productId,
			String productCode, String productName, Date fromDate, Date toDate, String groupByClause, String orderClause,
			int currentPage, int itemsPerPage) {
		String sql = "select i.product_id, i.product_code, i.product_name, i.unit_name, sum(i.quantity) as quantity, i.wholesale_price, i.price, "
				+ " sum(i.wholesale_amount) as wholesale_amount, sum(i.product_amount) as product_amount, sum(i.reduction_amount) as reduction_amount, "
				+ " sum(i.amount) as amount, sum(i.profit_amount) as profit_amount, sum(i.tax_amount) as tax_amount, sum(i.include_tax_amount) as include_tax_amount, "
				+ " i.invoice_code, i.location_id, i.location_name, i.product_unit_id, i.product_type, i.invoice_user, c.state_id, i.product_price from tbl_invoice_details as i ";

		sql = sql + " left join tbl_customer_categories as cc on (i.customer_category_id = cc.customer_category_id) left join tbl_customers as c on (i.customer_id = c.customer_id) where i.account_id=:accountId and i.invoice_type=:invoiceType" ;
		if(locationId > 0) {
			sql = sql + " and i.location_id =:locationId";
		}

		if (!StringUtils.isNull(invoiceCodeLike)) {
			sql = sql + " and (i.invoice_code like :invoiceCodeLike)";
		} else if (!StringUtils.isNull(keyword)) {
			sql = sql + " and (i.invoice_code like :keyword or i.invoice_user like :keyword"
					+ " or i.invoice_full_name like :keyword or i.customer_name like :keyword"
					+ " or i.product_code like :keyword or i.product_name like :keyword"
					+ " or i.manufacture_name like :keyword or i.unit_name like :keyword"
					+ " or i.category_name like :keyword)";
		}

		if (!StringUtils.isNull(channelType)) {
			sql = sql + " and i.channel_type =:channelType";
		}

		if (!StringUtils.isNull(userName)) {
			sql = sql + " and (i.invoice_user =:userName or i.to_user =:userName or i.reg_user =:userName)";
		}
		
		if (!StringUtils.isNull(invoiceUser)) {
			sql = sql + " and i.invoice_user =:invoiceUser";
		}

		if (customerCategoryId > 0) {
			sql = sql + " and (i.customer_category_id =:customerCategoryId or (concat(',',cc.tree_path,',') LIKE :keywordCustomerTreePath))"; 
		}
		
		if(BigInteger.ZERO.compareTo(customerId) == -1){
			sql = sql + " and i.customer_id =:customerId";
		}

		if (productCategoryId >= 0) {
			sql = sql + " and (i.product_category_id =:productCategoryId)";
		}

		if(stateId != null && stateId >= 0){
			if (stateId.longValue() != 0 && !stateId.equals(0L)) {
				sql = sql + " and c.state_id =:stateId";
			} else {
				sql = sql + " and (c.state_id is null or (c.state_id !=:hnStateId and c.state_id !=:sgStateId))";
			}
		}

		if(BigInteger.ZERO.compareTo(productId) == -1){
			sql = sql + " and i.product_id =:productId";
		}

		if (!StringUtils.isNull(productCode) && !StringUtils.isNull(productName)) {
			sql = sql + " and (i.product_code like :productCode or i.product_name like :productName)";
		} else if (!StringUtils.isNull(productCode)) {
			sql = sql + " and i.product_code like :productCode";
		} else if (!StringUtils.isNull(productName)) {
			sql = sql + " and i.product_name like :productName";
		}
		if(fromDate != null){
			sql = sql + " and i.invoice_date >=:fromDate";
		}
		if(toDate != null){
			sql = sql + " and i.invoice_date <=:toDate";
		}

		sql = sql + " and i.disp_status !=:billingStatus";

		if(!StringUtils.isNull(groupByClause)){
			sql = sql + groupByClause;
		}
		if (!StringUtils.isNull(orderClause)) {
			sql = sql + orderClause;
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
			query.setParameter("keywordCustomerTreePath", "%," + customerCategoryId + ",%");
		}
		if(BigInteger.ZERO.compareTo(customerId) == -1){
			query.setParameter("customerId", customerId);
		}
		if(stateId != null && stateId >= 0){
			if (stateId.longValue() != 0 && !stateId.equals(0L)) {
				query.setParameter("stateId", stateId);
			} else {
				query.setParameter("hnStateId", MaintenanceConsts.STATE_ID_HN);
				query.setParameter("sgStateId", MaintenanceConsts.STATE_ID_SG);
			}
		}
		if (productCategoryId >= 0) {
			query.setParameter("productCategoryId", productCategoryId);
		}
		if(BigInteger.ZERO.compareTo(productId) == -1){
			query.setParameter("productId", productId);
		}
		if (!StringUtils.isNull(productCode)) {
			query.setParameter("productCode", "%" + productCode + "%");
		}
		if (!StringUtils.isNull(productName)) {
			query.setParameter("productName", "%" + productName + "%");
		}
		if(fromDate != null){
			query.setParameter("fromDate", fromDate);
		}
		if(toDate != null){
			query.setParameter("toDate", toDate);
		}

		query.setParameter("billingStatus", "4");
		
		if (itemsPerPage > 0) {
			query.setMaxResults(itemsPerPage);
			query.setFirstResult(currentPage * itemsPerPage);
		}

		List list = query.getResultList();

		List<InvoiceDetail> listInvoiceDetails = new ArrayList<InvoiceDetail>();
		if (list != null && !list.isEmpty()) {
			InvoiceDetail invoiceDetail;
			Object[] arr;
			for (int i = 0, n = list.size(); i < n; i++) {
				arr = (Object[]) list.get(i);
				if (arr[0] != null) {
					invoiceDetail = new InvoiceDetail();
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
					invoiceDetail.setInvoiceCode((String) arr[14]);
					invoiceDetail.setLocationId(((BigInteger) arr[15]).longValue());
					invoiceDetail.setLocationName((String) arr[16]);
					invoiceDetail.setProductUnitId(((BigInteger) arr[17]).longValue());
					invoiceDetail.setProductType((String) arr[18]);
					invoiceDetail.setInvoiceUser((String) arr[19]);
					if (arr[20] != null) {
						invoiceDetail.setAreaId(((BigInteger) arr[20]).longValue());
					}
					invoiceDetail.setProductPrice((BigDecimal) arr[21]);
					listInvoiceDetails.add(invoiceDetail);
				}
			}
		}
		return listInvoiceDetails;
	}

	@Override
	public InvoiceDetailDTO getSumaryInvoiceMaterial(long accountId, long locationId, 
			String keyword, String invoiceCodeLike, String channelType, String userName, String invoiceUser, 
			long customerCategoryId, BigInteger customerId, long productCategoryId, String productCode, String productName, 
			Date fromDate, Date toDate, String groupByClause) {
		String sql = "select count(i.invoice_detail_id), sum(i.base_quantity * i.material_quantity), sum(i.base_quantity * i.material_quantity * i.material_wholesale_price) from view_invoice_materials as i" ;
		sql = sql + " where i.account_id=:accountId and i.invoice_type=:invoiceType";

		if(!StringUtils.isNull(groupByClause)){
			sql = "select count(distinct " + groupByClause + "), sum(i.base_quantity * i.material_quantity), sum(i.base_quantity * i.material_quantity * i.material_wholesale_price)" 
					+ " from view_invoice_materials as i" 
					+ " where i.account_id=:accountId and i.invoice_type=:invoiceType";
		}
		
		if(locationId > 0) {
			sql = sql + " and i.location_id =:locationId";
		}

		if (!StringUtils.isNull(invoiceCodeLike)) {
			sql = sql + " and (i.invoice_code like :invoiceCodeLike)";
		} else if (!StringUtils.isNull(keyword)) {
			sql = sql + " and (i.invoice_code like :keyword or i.invoice_user like :keyword"
					+ " or i.invoice_full_name like :keyword or i.customer_name like :keyword"
					+ " or i.material_code like :keyword or i.material_name like :keyword"
					+ " or i.material_unit_name like :keyword or i.material_category_name like :keyword)";
		}

		if (!StringUtils.isNull(channelType)) {
			sql = sql + " and i.channel_type =:channelType";
		}

		if (!StringUtils.isNull(userName)) {
			sql = sql + " and (i.invoice_user =:userName or i.reg_user =:userName)";
		}
		
		if (!StringUtils.isNull(invoiceUser)) {
			sql = sql + " and i.invoice_user =:invoiceUser";
		}

		if (customerCategoryId > 0) {
			sql = sql + " and (i.customer_category_id =:customerCategoryId or (concat(',',i.customer_tree_path,',') LIKE :keywordCustomerTreePath))"; 
		}
		
		if(BigInteger.ZERO.compareTo(customerId) == -1){
			sql = sql + " and i.customer_id =:customerId";
		}

		if (productCategoryId > 0) {
			sql = sql + " and (i.material_category_id =:productCategoryId or (concat(',',i.material_tree_path,',') LIKE :keywordProductTreePath))";
		}

		if (!StringUtils.isNull(productCode) && !StringUtils.isNull(productName)) {
			sql = sql + " and (i.material_code like :productCode or i.material_name like :productName)";
		} else if (!StringUtils.isNull(productCode)) {
			sql = sql + " and i.material_code like :productCode";
		} else if (!StringUtils.isNull(productName)) {
			sql = sql + " and i.material_name like :productName";
		}
		if(fromDate != null){
			sql = sql + " and i.invoice_date >=:fromDate";
		}
		if(toDate != null){
			sql = sql + " and i.invoice_date <=:toDate";
		}

		sql = sql + " and i.disp_status !=:billingStatus";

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
			query.setParameter("keywordCustomerTreePath", "%," + customerCategoryId + ",%");
		}
		if(BigInteger.ZERO.compareTo(customerId) == -1){
			query.setParameter("customerId", customerId);
		}
		if (productCategoryId > 0) {
			query.setParameter("productCategoryId", productCategoryId);
			query.setParameter("keywordProductTreePath", "%," + productCategoryId + ",%");
		}
		if (!StringUtils.isNull(productCode)) {
			query.setParameter("productCode", "%" + productCode + "%");
		}
		if (!StringUtils.isNull(productName)) {
			query.setParameter("productName", "%" + productName + "%");
		}
		if(fromDate != null){
			query.setParameter("fromDate", fromDate);
		}
		if(toDate != null){
			query.setParameter("toDate", toDate);
		}

		query.setParameter("billingStatus", "4");
		
		List list = query.getResultList();
		
		InvoiceDetailDTO invoiceDetailDTO = null;
		if (list != null && !list.isEmpty()) {
			Object[] arr;
			for (int i = 0, n = list.size(); i < n; i++) {
				arr = (Object[]) list.get(i);
				if (arr[0] != null) {
					long num = ((BigInteger) arr[0]).longValue();
					if(num > 0L){
						invoiceDetailDTO = new InvoiceDetailDTO();
						invoiceDetailDTO.setNumOfInvoiceDetail(num);
						invoiceDetailDTO.setQuantity((BigDecimal) arr[1]);
						invoiceDetailDTO.setWholesaleAmount((BigDecimal) arr[2]);
						invoiceDetailDTO.setProductAmount(invoiceDetailDTO.getWholesaleAmount());
						invoiceDetailDTO.setAmount(invoiceDetailDTO.getWholesaleAmount());
					}
				}
			}
		}
		
		return invoiceDetailDTO;
	}
}
