package ez.store.middlebusiness.ejb.session.manager.bean;
import ez.store.middlebusiness.dto.OrderDTO;
import ez.store.middlebusiness.ejb.entity.Order;
import ez.store.middlebusiness.ejb.session.manager.IOrderManager;
import ez.utils.string.StringUtils;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.Date;
import java.util.List;
import javax.ejb.Local;
import javax.ejb.Stateless;
import javax.persistence.Query;

@Stateless
@Local(IOrderManager.class)
public class OrderManagerBean extends BaseMiddleManagerBean implements IOrderManager {
	@Override
	public OrderDTO searchOrderSummary(Long accountId, Long locationId, String orderType, String keyword, String channelType,
			String dispStatus, String paymentType, String paymentStatus, String userName, String orderUser, Long areaId, Long tableId, BigInteger customerId, Long customerCategoryId, Long supplierId, Long storeId, Date fromDate,
			Date toDate, Date fromEffectiveDate, Date toEffectiveDate, Date fromDeliveryDate, Date toDeliveryDate, boolean includeCancel, boolean customerCategorySearch, boolean viewOtherOrder) {
        String sql = "";
        if (customerCategorySearch && customerCategoryId != null && customerCategoryId > 0) {
	        sql = "select count(o.orderId), sum(o.quantity), sum(o.wholesaleAmount), sum(o.productAmount), sum(o.amount), sum(o.profitAmount), sum(o.payAmount), sum(o.loanAmount), sum(o.preTaxAmount), sum(o.taxAmount)  from Order as o, CustomerCategory as c where (o.customerCategoryId = c.customerCategoryId) and o.accountId=:accountId and o.orderType=:orderType ";
        } else {
	        sql = "select count(o.orderId), sum(o.quantity), sum(o.wholesaleAmount), sum(o.productAmount), sum(o.amount), sum(o.profitAmount), sum(o.payAmount), sum(o.loanAmount), sum(o.preTaxAmount), sum(o.taxAmount)  from Order as o where o.accountId=:accountId and o.orderType=:orderType ";
        }
        if (locationId != null && locationId > 0) {
	        sql += " and o.locationId =:locationId";
        }
        if (!StringUtils.isNull(keyword)) {
        	sql += " and (o.orderCode like :keyword or o.orderUser like :keyword or o.orderFullName like :keyword or o.confirmUser like :keyword or o.confirmFullName like :keyword or o.cancelUser like :keyword or o.cancelFullName like :keyword or o.packageUser like :keyword or o.packageFullName like :keyword or o.deliveryUser like :keyword or o.deliveryFullName like :keyword or o.invoiceUser like :keyword or o.invoiceFullName like :keyword or o.customerCode like :keyword or o.customerName like :keyword or o.supplierName like :keyword or o.areaName like :keyword or o.tableName like :keyword or o.description like :keyword)";
        }
        if (!StringUtils.isNull(channelType)) {
	        sql += " and o.channelType =:channelType";
        }
        if (!StringUtils.isNull(dispStatus)) {
        	// several statuses may be given joined by '_'
        	if (dispStatus.contains("_")) {
        		String[] lstDispStatus = dispStatus.split("_");
        		if (lstDispStatus != null && lstDispStatus.length > 0) {
        			sql += " and (";
            		for (int i = 0; i < lstDispStatus.length; i++) {
            			if (i < lstDispStatus.length - 1) {
            				sql += "(o.dispStatus =:dispStatus" + i + ") or";
            			} else {
            				sql += "(o.dispStatus =:dispStatus" + i + "))";
            			}
            		}
        		}
        	} else {
	        	sql += " and o.dispStatus =:dispStatus";
        	}
        }
        if (!StringUtils.isNull(paymentType)) {
	        sql += " and o.paymentType =:paymentType";
        }
        if (!StringUtils.isNull(paymentStatus)) {
	        sql += " and o.paymentStatus =:paymentStatus";
        }
        if (!StringUtils.isNull(userName)) {
	        if (viewOtherOrder) {
	        	sql += " and (o.regUser =:userName or o.orderUser =:userName or o.confirmUser =:userName or o.cancelUser =:userName or o.packageUser =:userName or o.deliveryUser =:userName or o.invoiceUser =:userName or (o.dispStatus !=:deliveryStatus and o.dispStatus !=:invoiceStatus))";
	        } else {
	        	sql += " and (o.regUser =:userName or o.orderUser =:userName or o.confirmUser =:userName or o.cancelUser =:userName or o.packageUser =:userName or o.deliveryUser =:userName or o.invoiceUser =:userName)";
	        }
        }
        if (!StringUtils.isNull(orderUser)) {
	        sql += " and o.orderUser =:orderUser";
        }
        if (areaId != null && areaId > 0) {
	        sql += " and o.areaId =:areaId";
        }
        if (tableId != null && tableId > 0) {
	        sql += " and o.tableId =:tableId";
        }
        if (customerId != null && BigInteger.ZERO.compareTo(customerId) == -1) {
	        sql += " and o.customerId =:customerId";
        }
        if (customerCategoryId != null && customerCategoryId > 0) {
	        if (customerCategorySearch) {
	        	sql += " and (o.customerCategoryId =:customerCategoryId or (concat(',',c.treePath,',') LIKE :keywordTreePath))";
	        } else {
	        	sql += " and o.customerCategoryId =:customerCategoryId";
	        }
        }
        if (supplierId != null && supplierId > 0) {
	        sql += " and o.supplierId =:supplierId";
        }
        if (storeId != null && storeId > 0) {
	        sql += " and o.storeId =:storeId";
        }
        if (fromDate != null) {
        	sql += " and (o.orderDate >=:fromDate)";
        }
    	if (toDate != null) {
    		sql += " and (o.orderDate <=:toDate)";
        }
        if (!includeCancel) {
	        sql += " and o.dispStatus !=:cancelStatus";
        }
        sql += " and o.dispStatus !=:deleteStatus";
    	if (fromDeliveryDate != null) {
    		sql += " and (o.deliveryDate >=:fromDeliveryDate)";
        }
    	if (toDeliveryDate != null) {
    		sql += " and (o.deliveryDate <=:toDeliveryDate)";
        }
        
        Query query = entityManager.createQuery(sql);
        query.setParameter("accountId", accountId);
        query.setParameter("orderType", orderType);
		if (locationId != null && locationId > 0) {
	        query.setParameter("locationId", locationId);
        }
        if (!StringUtils.isNull(keyword)) {
	        query.setParameter("keyword", "%" + keyword + "%");
        }
        if (!StringUtils.isNull(channelType)) {
	        query.setParameter("channelType", channelType);
        }
        if (!StringUtils.isNull(dispStatus) && !dispStatus.contains("_")) {
	        query.setParameter("dispStatus", dispStatus);
        }
        if (!StringUtils.isNull(dispStatus) && dispStatus.contains("_")) {
        	String[] lstDispStatus = dispStatus.split("_");
        	for (int i = 0; i < lstDispStatus.length; i++) {
        		query.setParameter("dispStatus" + i, lstDispStatus[i]);
        	}
        }
        if (!StringUtils.isNull(paymentType)) {
	        query.setParameter("paymentType", paymentType);
        }
        if (!StringUtils.isNull(paymentStatus)) {
	        query.setParameter("paymentStatus", paymentStatus);
        }
        if (!StringUtils.isNull(userName)) {
	        query.setParameter("userName", userName);
	        if (viewOtherOrder) {
	        	query.setParameter("deliveryStatus", "5");
	            query.setParameter("invoiceStatus", "6");
	        }
        }
        if (!StringUtils.isNull(orderUser)) {
	        query.setParameter("orderUser", orderUser);
        }
        if (areaId != null && areaId > 0) {
	        query.setParameter("areaId", areaId);
        }
        if (tableId != null && tableId > 0) {
	        query.setParameter("tableId", tableId);
        }
        if (customerId != null && BigInteger.ZERO.compareTo(customerId) == -1) {
	        query.setParameter("customerId", customerId);
        }
        if (customerCategoryId != null && customerCategoryId > 0) {
	        query.setParameter("customerCategoryId", customerCategoryId);
	        if (customerCategorySearch) {
	        	query.setParameter("keywordTreePath", "%," + customerCategoryId + ",%");
	        }
        }
        if (supplierId != null && supplierId > 0) {
	        query.setParameter("supplierId", supplierId);
        }
        if (storeId != null && storeId > 0) {
	        query.setParameter("storeId", storeId);
        }
        if (fromDate != null) {
        	query.setParameter("fromDate", fromDate);
        }
    	if (toDate != null) {
    		query.setParameter("toDate", toDate);
        }
        if (!includeCancel) {
	        query.setParameter("cancelStatus", "7");
        }
        query.setParameter("deleteStatus", "9");
        if (fromDeliveryDate != null) {
        	query.setParameter("fromDeliveryDate", fromDeliveryDate);
        }
        if (toDeliveryDate != null) {
        	query.setParameter("toDeliveryDate", toDeliveryDate);
        }
        
        List list = query.getResultList();
        
        OrderDTO order = null;
		if (list != null && !list.isEmpty()) {
			Object[] arr = (Object[])list.get(0);
			if (arr[0] != null) {
				long num = (Long)arr[0];
				if (num > 0) {
					order = new OrderDTO();
					order.setNumOfOrder((Long)arr[0]);
					order.setQuantity((BigDecimal)arr[1]);
					order.setWholesaleAmount((BigDecimal)arr[2]);
					order.setProductAmount((BigDecimal)arr[3]);
					order.setAmount((BigDecimal)arr[4]);
					order.setProfitAmount((BigDecimal)arr[5]);
					order.setPayAmount((BigDecimal)arr[6]);
					order.setLoanAmount((BigDecimal)arr[7]);
					order.setPreTaxAmount((BigDecimal)arr[8]);
					order.setTaxAmount((BigDecimal)arr[9]);
					order.setReductionAmount(order.getProductAmount().subtract(order.getPreTaxAmount()));
					order.setSurcharge(order.getAmount().subtract(order.getPreTaxAmount()).subtract(order.getTaxAmount()));
				}
			}
		}
		
		return order;
	}
	
	@SuppressWarnings("unchecked")
	@Override
	public List<Order> searchOrder(Long accountId, Long locationId,  String orderType, String keyword, String channelType,
			String dispStatus, String paymentType, String paymentStatus, String userName, String orderUser, Long areaId, Long tableId, BigInteger customerId, Long customerCategoryId, Long supplierId, Long storeId, Date fromDate,
			Date toDate, Date fromEffectiveDate, Date toEffectiveDate, Date fromDeliveryDate, Date toDeliveryDate, boolean includeCancel, boolean customerCategorySearch, boolean viewOtherOrder,
			String orderClause, int currentPage, int itemsPerPage) {
        String sql = "";
        if (customerCategorySearch) {
	        sql = "select o.* from tbl_orders as o left join tbl_customer_categories as c on o.customer_category_id = c.customer_category_id where o.account_id=:accountId and o.order_type=:orderType ";
        } else {
	        sql = "select o.* from tbl_orders as o where o.account_id=:accountId and o.order_type=:orderType ";
        }
        if (locationId != null && locationId > 0) {
	        sql += " and o.location_id =:locationId";
        }
        if (!StringUtils.isNull(keyword)) {
        	sql += " and (o.order_code like :keyword or o.order_user like :keyword or o.order_full_name like :keyword or o.confirm_user like :keyword or o.confirm_full_name like :keyword or o.cancel_user like :keyword or o.cancel_full_name like :keyword or o.package_user like :keyword or o.package_full_name like :keyword or o.delivery_user like :keyword or o.delivery_full_name like :keyword or o.invoice_user like :keyword or o.invoice_full_name like :keyword or o.customer_code like :keyword or o.customer_name like :keyword or o.supplier_name like :keyword or o.area_name like :keyword or o.table_name like :keyword or o.description like :keyword)";
        }
        if (!StringUtils.isNull(channelType)) {
	        sql += " and o.channel_type =:channelType";
        }
        if (!StringUtils.isNull(dispStatus)) {
        	// several statuses may be given joined by '_'
        	if (dispStatus.contains("_")) {
        		String[] lstDispStatus = dispStatus.split("_");
        		if (lstDispStatus != null && lstDispStatus.length > 0) {
        			sql += " and (";
            		for (int i = 0; i < lstDispStatus.length; i++) {
            			if (i < lstDispStatus.length - 1) {
            				sql += "(o.disp_status =:dispStatus" + i + ") or";
            			} else {
            				sql += "(o.disp_status =:dispStatus" + i + "))";
            			}
            		}
        		}
        	} else {
	        	sql += " and o.disp_status =:dispStatus";
        	}
        }
        if (!StringUtils.isNull(paymentType)) {
	        sql += " and o.payment_type =:paymentType";
        }
        if (!StringUtils.isNull(paymentStatus)) {
	        sql += " and o.payment_status =:paymentStatus";
        }
        if (!StringUtils.isNull(userName)) {
	        if (viewOtherOrder) {
	        	sql += " and (o.reg_user =:userName or o.order_user =:userName or o.confirm_user =:userName or o.cancel_user =:userName or o.package_user =:userName or o.delivery_user =:userName or o.invoice_user =:userName or (o.disp_status !=:deliveryStatus and o.disp_status !=:invoiceStatus))";
	        } else {
	        	sql += " and (o.reg_user =:userName or o.order_user =:userName or o.confirm_user =:userName or o.cancel_user =:userName or o.package_user =:userName or o.delivery_user =:userName or o.invoice_user =:userName)";
	        }
        }
        if (!StringUtils.isNull(orderUser)) {
	        sql += " and o.order_user =:orderUser";
        }
        if (areaId != null && areaId > 0) {
	        sql += " and o.area_id =:areaId";
        }
        if (tableId != null && tableId > 0) {
	        sql += " and o.table_id =:tableId";
        }
        if (customerId != null && BigInteger.ZERO.compareTo(customerId) == -1) {
	        sql += " and o.customer_id =:customerId";
        }
        if (customerCategoryId != null && customerCategoryId > 0) {
	        if (customerCategorySearch) {
	        	sql += " and (o.customer_category_id =:customerCategoryId or (concat(',',c.tree_path,',') LIKE :keywordTreePath))";
	        } else {
	        	sql += " and o.customer_category_id =:customerCategoryId";
	        }
        }
        if (supplierId != null && supplierId > 0) {
	        sql += " and o.supplier_id =:supplierId";
        }
        if (storeId != null && storeId > 0) {
	        sql += " and o.store_id =:storeId";
        }
        if (fromDate != null) {
        	sql += " and (o.order_date >=:fromDate)";
        }
    	if (toDate != null) {
    		sql += " and (o.order_date <=:toDate)";
        }
    	if (fromDeliveryDate != null) {
    		sql += " and (o.delivery_date >=:fromDeliveryDate)";
        }
    	if (toDeliveryDate != null) {
    		sql += " and (o.delivery_date <=:toDeliveryDate)";
        }
        if (!includeCancel) {
	        sql += " and o.disp_status !=:cancelStatus";
        }
        sql += " and o.disp_status !=:deleteStatus";
        if (!StringUtils.isNull(orderClause)) {
	        sql += orderClause;
        }
        
        Query query = entityManager.createNativeQuery(sql, Order.class);
        query.setParameter("accountId", accountId);
        query.setParameter("orderType", orderType);
		if (locationId != null && locationId > 0) {
	        query.setParameter("locationId", locationId);
        }
        if (!StringUtils.isNull(keyword)) {
	        query.setParameter("keyword", "%" + keyword + "%");
        }
        if (!StringUtils.isNull(channelType)) {
	        query.setParameter("channelType", channelType);
        }
        if (!StringUtils.isNull(dispStatus) && !dispStatus.contains("_")) {
	        query.setParameter("dispStatus", dispStatus);
        }
        if (!StringUtils.isNull(dispStatus) && dispStatus.contains("_")) {
        	String[] lstDispStatus = dispStatus.split("_");
        	for (int i = 0; i < lstDispStatus.length; i++) {
        		query.setParameter("dispStatus" + i, lstDispStatus[i]);
        	}
        }
        if (!StringUtils.isNull(paymentType)) {
	        query.setParameter("paymentType", paymentType);
        }
        if (!StringUtils.isNull(paymentStatus)) {
	        query.setParameter("paymentStatus", paymentStatus);
        }
        if (!StringUtils.isNull(userName)) {
	        query.setParameter("userName", userName);
	        if (viewOtherOrder) {
	        	query.setParameter("deliveryStatus", "5");
	            query.setParameter("invoiceStatus", "6");
	        }
        }
        if (!StringUtils.isNull(orderUser)) {
	        query.setParameter("orderUser", orderUser);
        }
        if (areaId != null && areaId > 0) {
	        query.setParameter("areaId", areaId);
        }
        if (tableId != null && tableId > 0) {
	        query.setParameter("tableId", tableId);
        }
        if (customerId != null && BigInteger.ZERO.compareTo(customerId) == -1) {
	        query.setParameter("customerId", customerId);
        }
        if (customerCategoryId != null && customerCategoryId > 0) {
	        query.setParameter("customerCategoryId", customerCategoryId);
	        if (customerCategorySearch) {
	        	query.setParameter("keywordTreePath", "%," + customerCategoryId + ",%");
	        }
        }
        if (supplierId != null && supplierId > 0) {
	        query.setParameter("supplierId", supplierId);
        }
        if (storeId != null && storeId > 0) {
	        query.setParameter("storeId", storeId);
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
        if (!includeCancel) {
	        query.setParameter("cancelStatus", "7");
        }
        query.setParameter("deleteStatus", "9");
        if (itemsPerPage > 0) {
        	query.setMaxResults(itemsPerPage); 
        	query.setFirstResult(currentPage * itemsPerPage); 
        }

		List<Order> list = query.getResultList();
		
		return list;
	}

}
