package ez.store.middlebusiness.ejb.session.manager.bean;
import ez.store.middlebusiness.ejb.entity.OrderDetail;
import ez.store.middlebusiness.ejb.entity.OrderDetailTax;
import ez.store.middlebusiness.ejb.entity.OrderDetailTemp;
import ez.store.middlebusiness.ejb.session.manager.IOrderManager;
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
 * A OrderManagerBean is entity manager class Order tables
 * 
 *
 */
@Stateless
@Local(IOrderManager.class)
public class OrderManagerBean extends BaseMiddleManagerBean implements IOrderManager
{
	public OrderDetail createOrderDetail(OrderDetailTemp d)
	{
		OrderDetail orderDetail = new OrderDetail();
		orderDetail.setOrderDetailId(d.getOrderDetailId());
		orderDetail.setAccountId(d.getAccountId());
		orderDetail.setAccountNo(d.getAccountNo());
		orderDetail.setInvoiceReductionPercent(d.getInvoiceReductionPercent());
		orderDetail.setTaxAmount(d.getTaxAmount());
		orderDetail.setAmount(d.getAmount());
		orderDetail.setIncludeTaxAmount(d.getIncludeTaxAmount());
		orderDetail.setAveragePrice(d.getAveragePrice());
		orderDetail.setBaseQuantity(d.getBaseQuantity());
		orderDetail.setCategoryName(d.getCategoryName());
		orderDetail.setCfrDttm(d.getCfrDttm());
		orderDetail.setCfrUser(d.getCfrUser());
		orderDetail.setChannelType(d.getChannelType());
		orderDetail.setAccessType(d.getAccessType());
		orderDetail.setDeviceType(d.getDeviceType());
		
	    orderDetail.setCurrentAveragePrice(d.getCurrentAveragePrice());
	    orderDetail.setCustomerId(d.getCustomerId());
	    orderDetail.setCustomerCode(d.getCustomerCode());
	    orderDetail.setCustomerName(d.getCustomerName());
	    orderDetail.setCustomerCategoryId(d.getCustomerCategoryId());
	    orderDetail.setCustomerCategoryName(d.getCustomerCategoryName());
	    orderDetail.setDispStatus(d.getDispStatus());
	    orderDetail.setIndustryName(d.getIndustryName());
	    orderDetail.setIssueAmount(d.getIssueAmount());
	    orderDetail.setIssueQuantity(d.getIssueQuantity());
	    orderDetail.setLocationId(d.getLocationId());
	    orderDetail.setLocationName(d.getLocationName());
	    orderDetail.setManufactureId(d.getManufactureId());
	    orderDetail.setManufactureName(d.getManufactureName());
	    orderDetail.setOrderCode(d.getOrderCode());
	    orderDetail.setOrderUser(d.getOrderUser());
	    orderDetail.setOrderDate(d.getOrderDate());
	    orderDetail.setOrderFullName(d.getOrderFullName());
	    orderDetail.setEffectiveDate(d.getEffectiveDate());
	    orderDetail.setEffectiveTime(d.getEffectiveTime());
	    
	    orderDetail.setDeliveryDate(d.getDeliveryDate());
	    orderDetail.setDeliveryUser(d.getDeliveryUser());
	    orderDetail.setDeliveryFullName(d.getDeliveryFullName());
	    
	    orderDetail.setDescription(d.getDescription());
	    orderDetail.setOrderId(d.getOrderId());
	    orderDetail.setOrderName(d.getOrderName());
	    orderDetail.setOrderType(d.getOrderType());
	    orderDetail.setPrice(d.getPrice());
	    orderDetail.setProductCategoryId(d.getProductCategoryId());
	    orderDetail.setProductCode(d.getProductCode());
	    orderDetail.setProductId(d.getProductId());
	    orderDetail.setProductIndustryId(d.getProductIndustryId());
	    orderDetail.setProductName(d.getProductName());
	    orderDetail.setProductPrice(d.getProductPrice());
	    orderDetail.setProductType(d.getProductType());
	    orderDetail.setProductUnitId(d.getProductUnitId());
	    orderDetail.setBaseUnitId(d.getBaseUnitId());
	    orderDetail.setBaseUnitName(d.getBaseUnitName());
	    orderDetail.setProfitAmount(d.getProfitAmount());
	    orderDetail.setQuantity(d.getQuantity());
	    orderDetail.setReceiveAmount(d.getReceiveAmount());
	    orderDetail.setReceiveIssue(d.getReceiveIssue());
	    orderDetail.setReceiveIssueName(d.getReceiveIssueName());
	    orderDetail.setReceiveQuantity(d.getReceiveQuantity());
	    orderDetail.setReductionPercent(d.getReductionPercent());
	    orderDetail.setReductionPrice(d.getReductionPrice());
	    orderDetail.setRegDttm(d.getRegDttm());
	    orderDetail.setRegUser(d.getRegUser());
	    orderDetail.setSupplierId(d.getSupplierId());
	    orderDetail.setSupplierName(d.getSupplierName());
	    orderDetail.setUnitName(d.getUnitName());
	    orderDetail.setUpdDttm(d.getUpdDttm());
	    orderDetail.setUpdUser(d.getUpdUser());
	    orderDetail.setWholesaleAmount(d.getWholesaleAmount());
	    orderDetail.setWholesalePrice(d.getWholesalePrice());
	    orderDetail.setProductAmount(d.getProductAmount());
	    orderDetail.setReductionAmount(d.getReductionAmount());
	    orderDetail.setStoreId(d.getStoreId());
	    orderDetail.setStoreName(d.getStoreName());
	    orderDetail.setSessionId(d.getSessionId());
	    orderDetail.setAreaId(d.getAreaId());
	    orderDetail.setAreaName(d.getAreaName());
	    orderDetail.setTableId(d.getTableId());
	    orderDetail.setTableName(d.getTableName());
	    orderDetail.setNumOfGuest(d.getNumOfGuest());
	    
	    orderDetail.setProductBalanceOption(d.getProductBalanceOption());
	    orderDetail.setProductMaterialOption(d.getProductMaterialOption());
	    orderDetail.setTaxPercent(d.getTaxPercent());
	    orderDetail.setTaxCategoryId(d.getTaxCategoryId());
	    orderDetail.setTaxCategoryName(d.getTaxCategoryName());
	    orderDetail.setInvoiceSurchargePercent(d.getInvoiceSurchargePercent());
		return orderDetail;
	}
	public OrderDetailTemp createOrderDetailTemp(OrderDetail d){
		OrderDetailTemp orderDetail = new OrderDetailTemp();
		orderDetail.setOrderDetailId(d.getOrderDetailId());
		orderDetail.setAccountId(d.getAccountId());
		orderDetail.setAccountNo(d.getAccountNo());
		orderDetail.setInvoiceReductionPercent(d.getInvoiceReductionPercent());
		orderDetail.setTaxAmount(d.getTaxAmount());
		orderDetail.setAmount(d.getAmount());
		orderDetail.setIncludeTaxAmount(d.getIncludeTaxAmount());
		orderDetail.setAveragePrice(d.getAveragePrice());
		orderDetail.setBaseQuantity(d.getBaseQuantity());
		orderDetail.setCategoryName(d.getCategoryName());
		orderDetail.setCfrDttm(d.getCfrDttm());
		orderDetail.setCfrUser(d.getCfrUser());
		orderDetail.setChannelType(d.getChannelType());
		orderDetail.setAccessType(d.getAccessType());
		orderDetail.setDeviceType(d.getDeviceType());
		orderDetail.setCurrentAveragePrice(d.getCurrentAveragePrice());
	    orderDetail.setCustomerId(d.getCustomerId());
	    orderDetail.setCustomerCode(d.getCustomerCode());
	    orderDetail.setCustomerName(d.getCustomerName());
	    orderDetail.setCustomerCategoryId(d.getCustomerCategoryId());
	    orderDetail.setCustomerCategoryName(d.getCustomerCategoryName());
	    orderDetail.setDispStatus(d.getDispStatus());
	    orderDetail.setIndustryName(d.getIndustryName());
	    orderDetail.setIssueAmount(d.getIssueAmount());
	    orderDetail.setIssueQuantity(d.getIssueQuantity());
	    orderDetail.setLocationId(d.getLocationId());
	    orderDetail.setLocationName(d.getLocationName());
	    orderDetail.setManufactureId(d.getManufactureId());
	    orderDetail.setManufactureName(d.getManufactureName());
	    orderDetail.setOrderCode(d.getOrderCode());
	    orderDetail.setOrderUser(d.getOrderUser());
	    orderDetail.setOrderDate(d.getOrderDate());
	    orderDetail.setOrderFullName(d.getOrderFullName());
	    orderDetail.setEffectiveDate(d.getEffectiveDate());
	    orderDetail.setEffectiveTime(d.getEffectiveTime());
	    
	    orderDetail.setDeliveryDate(d.getDeliveryDate());
	    orderDetail.setDeliveryUser(d.getDeliveryUser());
	    orderDetail.setDeliveryFullName(d.getDeliveryFullName());
	    
	    orderDetail.setDescription(d.getDescription());
	    orderDetail.setOrderId(d.getOrderId());
	    orderDetail.setOrderName(d.getOrderName());
	    orderDetail.setOrderType(d.getOrderType());
	    orderDetail.setPrice(d.getPrice());
	    orderDetail.setProductCategoryId(d.getProductCategoryId());
	    orderDetail.setProductCode(d.getProductCode());
	    orderDetail.setProductId(d.getProductId());
	    orderDetail.setProductIndustryId(d.getProductIndustryId());
	    orderDetail.setProductName(d.getProductName());
	    orderDetail.setProductPrice(d.getProductPrice());
	    orderDetail.setProductType(d.getProductType());
	    orderDetail.setProductUnitId(d.getProductUnitId());
	    orderDetail.setBaseUnitId(d.getBaseUnitId());
	    orderDetail.setBaseUnitName(d.getBaseUnitName());
	    orderDetail.setProfitAmount(d.getProfitAmount());
	    orderDetail.setQuantity(d.getQuantity());
	    orderDetail.setReceiveAmount(d.getReceiveAmount());
	    orderDetail.setReceiveIssue(d.getReceiveIssue());
	    orderDetail.setReceiveIssueName(d.getReceiveIssueName());
	    orderDetail.setReceiveQuantity(d.getReceiveQuantity());
	    orderDetail.setReductionPercent(d.getReductionPercent());
	    orderDetail.setReductionPrice(d.getReductionPrice());
	    orderDetail.setRegDttm(d.getRegDttm());
	    orderDetail.setRegUser(d.getRegUser());
	    orderDetail.setSupplierId(d.getSupplierId());
	    orderDetail.setSupplierName(d.getSupplierName());
	    orderDetail.setUnitName(d.getUnitName());
	    orderDetail.setUpdDttm(d.getUpdDttm());
	    orderDetail.setUpdUser(d.getUpdUser());
	    orderDetail.setWholesaleAmount(d.getWholesaleAmount());
	    orderDetail.setWholesalePrice(d.getWholesalePrice());
	    orderDetail.setProductAmount(d.getProductAmount());
	    orderDetail.setReductionAmount(d.getReductionAmount());
	    orderDetail.setStoreId(d.getStoreId());
	    orderDetail.setStoreName(d.getStoreName());
	    orderDetail.setSessionId(d.getSessionId());
	    orderDetail.setAreaId(d.getAreaId());
	    orderDetail.setAreaName(d.getAreaName());
	    orderDetail.setTableId(d.getTableId());
	    orderDetail.setTableName(d.getTableName());
	    orderDetail.setNumOfGuest(d.getNumOfGuest());
	    
	    orderDetail.setProductBalanceOption(d.getProductBalanceOption());
	    orderDetail.setProductMaterialOption(d.getProductMaterialOption());
	    orderDetail.setTaxPercent(d.getTaxPercent());
	    orderDetail.setTaxCategoryId(d.getTaxCategoryId());
	    orderDetail.setTaxCategoryName(d.getTaxCategoryName());
	    orderDetail.setInvoiceSurchargePercent(d.getInvoiceSurchargePercent());
	    
		return orderDetail;
	}
	@Override
	public List<OrderDetailTax> getOrderDetailTaxes(Long accountId, Long locationId, BigInteger orderId, String orderClause)
    {
        String sql = "from OrderDetailTax where accountId=:accountId and orderId=:orderId";
        if (locationId > 0)
        {
            sql += " and locationId =:locationId";
        }
        // order
        if (!StringUtils.isNull(orderClause))
        {
            sql += orderClause;
        }
        Query query = entityManager.createQuery(sql);
        query.setParameter("accountId", accountId);
        if (locationId > 0)
        {
            query.setParameter("locationId", locationId);
        }
        query.setParameter("orderId", orderId);
        
        List<OrderDetailTax> list = query.getResultList();
        return list;
    }
	@Override
	public List<OrderDetail> getSumaryOrderDetail(BigInteger productId,
			long accountId, long locationId, String keyword,
			String channelType, String dispStatus, String userName,
			String orderUser, long customerCategoryId,
			BigInteger customerId, long productCategoryId,
			String productCode, String productName,
			Date fromDate, Date toDate,
			Date fromEffectiveDate, Date toEffectiveDate,
			Date fromDeliveryDate, Date toDeliveryDate,
			String groupByClause, String orderClause,
			int currentPage, int itemsPerPage) {
		
		String sql = "select o.product_code, o.product_name, o.unit_name, sum(o.quantity), o.price, sum(o.wholesale_amount), sum(o.product_amount), sum(o.reduction_amount), sum(o.amount), sum(o.profit_amount), sum(o.tax_amount), sum(o.include_tax_amount), o.order_code, o.location_id, o.location_name, o.product_unit_id, o.product_id"
				+ " from tbl_order_details as o"
				+ " left join tbl_customer_categories as c on (o.customer_category_id = c.customer_category_id)"
				+ " left join tbl_product_categories as p on (o.product_category_id = p.product_category_id)";
		
		if(fromDeliveryDate != null || toDeliveryDate != null){
			sql += " join tbl_orders as ord on (o.order_id = ord.order_id) ";
		}
		
		sql += " where o.account_id=:accountId and o.order_type=:orderType";
		
		if (locationId > 0) {
			sql += " and o.location_id =:locationId";
		}
		if (!StringUtils.isNull(keyword)) {
			sql += " and (o.order_code like :keyword or o.order_user like :keyword or o.order_full_name like :keyword or o.customer_name like :keyword or o.product_code like :keyword or o.product_name like :keyword or o.manufacture_name like :keyword or o.unit_name like :keyword or o.category_name like :keyword)";
		}
		if (!StringUtils.isNull(channelType)) {
			sql += " and o.channel_type =:channelType";
		}
		if (!StringUtils.isNull(dispStatus)) {
			if(dispStatus.contains("_")){
				String[] lstDispStatus = dispStatus.split("_");
				if(lstDispStatus != null && lstDispStatus.length > 0){
					sql += " and (";
					for(int i = 0; i < lstDispStatus.length; i++){
						if(i < (lstDispStatus.length -1)){
							sql += "(o.disp_status = :dispStatus"+i+") or";
						}else{
							sql += "(o.disp_status = :dispStatus"+i+"))";
						}
					}
				}
			}else{
				sql += " and o.disp_status =:dispStatus";
			}
		}
		if (!StringUtils.isNull(userName)) {
			sql += " and (o.order_user =:userName or o.reg_user =:userName)";
		}
		if (!StringUtils.isNull(orderUser)) {
			sql += " and o.order_user =:orderUser";
		}
		if (customerCategoryId > 0) {
			sql += " and (o.customer_category_id =:customerCategoryId or (concat(',',c.tree_path,',') LIKE :keywordCustomerTreePath))";
		}
		if (BigInteger.ZERO.compareTo(customerId)==-1) {
			sql += " and o.customer_id =:customerId";
		}
		if (productCategoryId > 0) {
			sql += " and (o.product_category_id =:productCategoryId or (concat(',',p.tree_path,',') LIKE :keywordProductTreePath))";
		}
		if (BigInteger.ZERO.compareTo(productId)==-1) {
			sql += " and o.product_id =:productId";
		}else if (!StringUtils.isNull(productCode) && !StringUtils.isNull(productName)) {
			sql += " and (o.product_code like :productCode or o.product_name like :productName)";
		}else if (!StringUtils.isNull(productCode)) {
			sql += " and o.product_code like :productCode";
		}else if (!StringUtils.isNull(productName)) {
			sql += " and o.product_name like :productName";
		}
		
		if (fromDate != null) {
			sql +=" and o.order_date >=:fromDate";
        }
        if (toDate != null) {
        	sql +=" and o.order_date <=:toDate";
        }
        
        if (fromDeliveryDate != null) {
			sql +=" and (ord.delivery_date >=:fromDeliveryDate)";
        }
        if (toDeliveryDate != null) {
        	sql +=" and (ord.delivery_date <=:toDeliveryDate)";
        }
		
        sql += " and o.disp_status !=:cancelStatus and o.disp_status !=:deleteStatus";
        
        // group
        if (!StringUtils.isNull(groupByClause)){
        	sql += groupByClause;
        }
        
		// order
        if (!StringUtils.isNull(orderClause)) {
            sql += orderClause;
        }
        
		Query query = entityManager.createNativeQuery(sql);
		query.setParameter("accountId", accountId);
		query.setParameter("orderType", "1");
		
		if (locationId > 0) {
			query.setParameter("locationId", locationId);
		}
		if (!StringUtils.isNull(keyword)) {
			query.setParameter("keyword", "%"+keyword+"%");
		}
		if (!StringUtils.isNull(channelType)) {
			query.setParameter("channelType", channelType);
		}
		if (!StringUtils.isNull(dispStatus) && !dispStatus.contains("_")) {
			query.setParameter("dispStatus", dispStatus);
		} else if (!StringUtils.isNull(dispStatus)) {
			String[] lstDispStatus = dispStatus.split("_");
			for(int i = 0; i < lstDispStatus.length; i++){
				query.setParameter("dispStatus"+i, lstDispStatus[i]);
			}
		}
		if (!StringUtils.isNull(userName)) {
			query.setParameter("userName", userName);
		}
		if (!StringUtils.isNull(orderUser)) {
			query.setParameter("orderUser", orderUser);
		}
		if (customerCategoryId > 0) {
			query.setParameter("customerCategoryId", customerCategoryId);
			query.setParameter("keywordCustomerTreePath", "%,"+customerCategoryId+",%");
		}
		if (BigInteger.ZERO.compareTo(customerId)==-1) {
			query.setParameter("customerId", customerId);
		}
		if (productCategoryId > 0) {
			query.setParameter("productCategoryId", productCategoryId);
			query.setParameter("keywordProductTreePath", "%,"+productCategoryId+",%");
		}
		if (BigInteger.ZERO.compareTo(productId)==-1) {
			query.setParameter("productId", productId);
		}else if (!StringUtils.isNull(productCode) && !StringUtils.isNull(productName)) {
			query.setParameter("productCode", "%"+productCode+"%");
			query.setParameter("productName", "%"+productName+"%");
		}else if (!StringUtils.isNull(productCode)) {
			query.setParameter("productCode", "%"+productCode+"%");
		}else if (!StringUtils.isNull(productName)) {
			query.setParameter("productName", "%"+productName+"%");
		}
		
		if (fromDate != null) {
			query.setParameter("fromDate", fromDate);
        }
        if (toDate != null) {
        	query.setParameter("toDate", toDate);
        }
        
        if (fromDeliveryDate != null) {
			query.setParameter("fromDeliveryDate", fromDeliveryDate);
        }
        if (toDeliveryDate != null) {
        	query.setParameter("toDeliveryDate", toDeliveryDate);
        }
        
        query.setParameter("cancelStatus", "7");
        query.setParameter("deleteStatus", "9");
		
        if (itemsPerPage > 0) {
			query.setMaxResults(itemsPerPage);
			query.setFirstResult((currentPage * itemsPerPage));
		}
		
		List list = query.getResultList();
		List<OrderDetail> listDetails = new ArrayList<OrderDetail>();
		if(list == null || list.isEmpty()){
			return listDetails;
		}
		for(int i = 0, n = list.size(); i < n; i++){
			Object[] arr = (Object[]) list.get(i);
			if (arr[0] == null)
                continue;
			OrderDetail detail = new OrderDetail();
			detail.setProductCode((String)arr[0]);
			detail.setProductName((String)arr[1]);
			detail.setUnitName((String)arr[2]);
			detail.setQuantity((BigDecimal)arr[3]);
			detail.setPrice((BigDecimal)arr[4]);
			detail.setWholesaleAmount((BigDecimal)arr[5]);
			detail.setProductAmount((BigDecimal)arr[6]);
			detail.setReductionAmount((BigDecimal)arr[7]);
			detail.setAmount((BigDecimal)arr[8]);
			detail.setProfitAmount((BigDecimal)arr[9]);
			detail.setTaxAmount((BigDecimal)arr[10]);
			detail.setIncludeTaxAmount((BigDecimal)arr[11]);
			detail.setOrderCode((String)arr[12]);
			detail.setLocationId(((BigInteger)arr[13]).longValue());
			detail.setLocationName((String)arr[14]);
			detail.setProductUnitId(((BigInteger)arr[15]).longValue());
			detail.setProductId((BigInteger)arr[16]);
			listDetails.add(detail);
		}
		return listDetails;
	}
}
