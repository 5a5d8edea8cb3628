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

	/**
	 * tbl_customer_categories on/off
	 * return strLstOrder
	 */
	@Override
	public List<Order> searchOrderV2(Long accountId, Long locationId, String orderType, String keyword, String channelType, String dispStatus,
			String paymentType, String paymentStatus, String userName, String orderUser, Long areaId, Long tableId, BigInteger customerId, Long customerCategoryId,
			Long supplierId, Long storeId, Date fromDate, Date toDate, Date fromEffectiveDate, Date toEffectiveDate, 
			Date fromDeliveryDate, Date toDeliveryDate, boolean includeCancel, boolean customerCategorySearch, boolean viewOtherOrder, 
			String orderClause, int currentPage, int itemsPerPage) {

		List<Order> strLstOrder = null;		
		String sql ="select o.* from tbl_orders as o";
		
        if(customerCategorySearch){
        	sql = sql + " left join tbl_customer_categories as c on o.customer_category_id = c.customer_category_id";
        }
        if (fromDeliveryDate != null || toDeliveryDate != null) {
        	sql = sql + " left join tbl_order_addresses as oaddress on o.order_id = oaddress.order_id and oaddress.disp_status = 1"; 
        }
        sql = sql + " where o.account_id=:accountId and o.order_type=:orderType " ;

        if (locationId != null && locationId > 0l) {
            sql += " and o.location_id =:locationId";
        }

        if (!StringUtils.isNull(keyword)) {
            sql += " and (o.order_code like :keyword or o.description like :keyword or o.ref_transaction_code like :keyword or o.customer_code like :keyword "
                    + "or o.customer_name like :keyword or o.customer_phone like :keyword "
                    + "or o.order_user like :keyword or o.order_full_name like :keyword "
                    + "or o.confirm_user like :keyword or o.confirm_full_name like :keyword "
                    + "or o.cancel_user like :keyword or o.cancel_full_name like :keyword "
                    + "or o.invoice_user like :keyword or o.invoice_full_name like :keyword ) ";
        }

        if (!StringUtils.isNull(channelType)) {
            sql += " and o.channel_type =:channelType";
        }

        if (!StringUtils.isNull(dispStatus)) {
        	if (dispStatus.contains("_")){
        		String[] lstDispStatus = dispStatus.split("_");
        		if(lstDispStatus != null && lstDispStatus.length>0){
        			sql = sql + " and (";
        			for(int i = 0 ; i < lstDispStatus.length ; i++){
        				if(i<lstDispStatus.length-1){
        					sql = sql + "("+"o.disp_status = :dispStatus" + i +") or";
        				}else{
        					sql = sql + "("+"o.disp_status = :dispStatus" + i +"))";
        				}
        			}
        		}
        	}else{
        		sql += " and o.disp_status =:dispStatus";
        	}
        }

        if (!StringUtils.isNull(paymentType)) {
            sql += " and o.payment_type =:paymentType";
        }

        if (!StringUtils.isNull(paymentStatus)) {
            sql +=" and o.payment_status =:paymentStatus";
        }

        if (!StringUtils.isNull(userName)) {
        	if (viewOtherOrder) {
        		sql += " and (o.reg_user =:userName or o.order_user =:userName or o.confirm_user =:userName "
                    + "or o.cancel_user =:userName or o.package_user =:userName or o.delivery_user =:userName or o.invoice_user =:userName "
                    + "or (o.disp_status !=:deliveryStatus and o.disp_status !=:invoiceStatus))";
        	} else {
        		sql += " and (o.reg_user =:userName or o.order_user =:userName or o.confirm_user =:userName "
                        + "or o.cancel_user =:userName or o.package_user =:userName or o.delivery_user =:userName or o.invoice_user =:userName)";        		
        	}
        }

        if (!StringUtils.isNull(orderUser)) {
        	sql += " and o.order_user =:orderUser";
        }

        if (areaId != null && areaId > 0l) {
        	sql += " and o.area_id =:areaId";
        }

        if (tableId != null && tableId > 0l) {
        	sql += " and o.table_id =:tableId";
        }

        if (customerId != null && BigInteger.ZERO.compareTo(customerId)==-1){
        	sql += " and o.customer_id =:customerId";
        }
        
        if (customerCategoryId != null && customerCategoryId > 0l) {
            if(customerCategorySearch){
            	sql += " and (o.customer_category_id =:customerCategoryId "+ "or (concat(',',c.tree_path,',') LIKE :keywordTreePath))"; 
            }else {
            	sql += " and o.customer_category_id =:customerCategoryId" ; 
            }            	
        }

        if (supplierId != null && supplierId > 0l) {
            sql += " and o.supplier_id =:supplierId";
        }

        if (storeId != null && storeId > 0l) {
            sql += " and o.store_id =:storeId";
        }

        if (fromDate != null) {
        	sql += " and (o.order_date >=:fromDate)";
        }

        if (toDate != null) {
        	sql += " and (o.order_date <=:toDate)";
        }

        if (fromDeliveryDate != null) {
        	sql += " and oaddress.appointment_date >=:fromDeliveryDate";
        }

        if (toDeliveryDate != null) {
        	sql += " and oaddress.appointment_date <=:toDeliveryDate";
        }
        
        if (!includeCancel) {
            sql +=" and o.disp_status !=:cancelStatus";
        }

        sql += " and o.disp_status !=:deleteStatus";

        if (!StringUtils.isNull(orderClause)) {
            sql += orderClause;
        }
    	Query query = entityManager.createNativeQuery(sql, Order.class) ;
    	query.setParameter("accountId", accountId) ;
    	query.setParameter("orderType", orderType) ;
    	if (locationId != null && locationId > 0l) {
    		query.setParameter("locationId", locationId) ;
    	}
        if (!StringUtils.isNull(keyword)) {
        	query.setParameter("keyword", "%"+keyword+"%") ;
        }
        if (!StringUtils.isNull(channelType)){
        	query.setParameter("channelType", channelType) ;
        }
        if (!StringUtils.isNull(dispStatus)){
        	if (!dispStatus.contains("_")){
        		query.setParameter("dispStatus", dispStatus) ;
        	} else {
        		String[] lstDispStatus = dispStatus.split("_");
        		for(int i = 0 ; i < lstDispStatus.length ; i++){
        			query.setParameter("dispStatus" + i, lstDispStatus[i]) ;
        		}
        	}
        }
        if (!StringUtils.isNull(paymentType)){
        	query.setParameter("paymentType", paymentType) ;
        }
        if (!StringUtils.isNull(paymentStatus)){
        	query.setParameter("paymentStatus", paymentStatus) ;
        }
        if (!StringUtils.isNull(userName)) {
        	query.setParameter("userName", userName) ;
        	if (viewOtherOrder) {
        		query.setParameter("deliveryStatus", "5") ;
				query.setParameter("invoiceStatus", "6") ;
        	}
        }
        if (!StringUtils.isNull(orderUser)) {
        	query.setParameter("orderUser", orderUser) ;
        }
        if (areaId != null && areaId > 0l) {
        	query.setParameter("areaId", areaId) ;
        }
        if (tableId != null && tableId > 0l) {
        	query.setParameter("tableId", tableId) ;
        }
        if (customerId != null && BigInteger.ZERO.compareTo(customerId)==-1){
        	query.setParameter("customerId", customerId) ;
        }
        if (customerCategoryId != null && customerCategoryId > 0l){
        	query.setParameter("customerCategoryId", customerCategoryId) ;
        	if (customerCategorySearch) {
        		query.setParameter("keywordTreePath", "%,"+customerCategoryId+",%") ;
        	} 
        }
        if (supplierId != null && supplierId > 0l) {
            query.setParameter("supplierId", supplierId) ;
        }
        if (storeId != null && storeId > 0l) {
        	query.setParameter("storeId", storeId) ;
        }
        if (fromDate != null) {
        	query.setParameter("fromDate", fromDate) ;
        }
        if (toDate != null) {
        	query.setParameter("toDate", toDate) ;
        }
        if (fromDeliveryDate != null) {
        	query.setParameter("fromDeliveryDate", fromDeliveryDate) ;
        }
        if (toDeliveryDate != null) {
        	query.setParameter("toDeliveryDate", toDeliveryDate) ;
        }
        if (!includeCancel) {
        	query.setParameter("cancelStatus", "7") ;
        }
        query.setParameter("deleteStatus", "9") ;
        if (itemsPerPage > 0) {
        	query.setMaxResults(itemsPerPage);
            query.setFirstResult(currentPage * itemsPerPage);
        }
        strLstOrder = (List<Order>) query.getResultList();
		return strLstOrder;
	}

	@Override
	public OrderDTO searchOrderSummaryV2(Long accountId, Long locationId, String orderType, String keyword, String channelType, String dispStatus,
			String paymentType, String paymentStatus, String userName, String orderUser, Long areaId, Long tableId, BigInteger customerId, Long customerCategoryId,
			Long supplierId, Long storeId, Date fromDate, Date toDate, Date fromEffectiveDate, Date toEffectiveDate, 
			Date fromDeliveryDate, Date toDeliveryDate, boolean includeCancel, boolean customerCategorySearch, boolean viewOtherOrder) {
		
		OrderDTO order = null;

		String sql = "select count(o.order_id), sum(o.quantity), sum(o.wholesale_amount), sum(o.product_amount), sum(o.amount), sum(o.profit_amount), sum(o.pay_amount), sum(o.loan_amount), sum(o.pre_tax_amount), sum(o.tax_amount) from tbl_orders as o";

        if(customerCategorySearch){
        	sql = sql + " left join tbl_customer_categories as c on o.customer_category_id = c.customer_category_id";
        }
        if (fromDeliveryDate != null || toDeliveryDate != null) {
        	sql = sql + " left join tbl_order_addresses as oaddress on o.order_id = oaddress.order_id and oaddress.disp_status = 1"; 
        }
        sql = sql + " where o.account_id=:accountId and o.order_type=:orderType " ;

        if (locationId != null && locationId > 0l) {
            sql += " and o.location_id =:locationId";
        }

        if (!StringUtils.isNull(keyword)) {
            sql += " and (o.order_code like :keyword or o.description like :keyword or o.ref_transaction_code like :keyword or o.customer_code like :keyword "
                    + "or o.customer_name like :keyword or o.customer_phone like :keyword "
                    + "or o.order_user like :keyword or o.order_full_name like :keyword "
                    + "or o.confirm_user like :keyword or o.confirm_full_name like :keyword "
                    + "or o.cancel_user like :keyword or o.cancel_full_name like :keyword "
                    + "or o.invoice_user like :keyword or o.invoice_full_name like :keyword ) ";
        }

        if (!StringUtils.isNull(channelType)) {
            sql += " and o.channel_type =:channelType";
        }

        if (!StringUtils.isNull(dispStatus)) {
        	if (dispStatus.contains("_")){
        		String[] lstDispStatus = dispStatus.split("_");
        		if(lstDispStatus != null && lstDispStatus.length>0){
        			sql = sql + " and (";
        			for(int i = 0 ; i < lstDispStatus.length ; i++){
        				if(i<lstDispStatus.length-1){
        					sql = sql + "("+"o.disp_status = :dispStatus" + i +") or";
        				}else{
        					sql = sql + "("+"o.disp_status = :dispStatus" + i +"))";
        				}
        			}
        		}
        	}else{
        		sql += " and o.disp_status =:dispStatus";
        	}
        }

        if (!StringUtils.isNull(paymentType)) {
            sql += " and o.payment_type =:paymentType";
        }

        if (!StringUtils.isNull(paymentStatus)) {
            sql +=" and o.payment_status =:paymentStatus";
        }

        if (!StringUtils.isNull(userName)) {
        	if (viewOtherOrder) {
        		sql += " and (o.reg_user =:userName or o.order_user =:userName or o.confirm_user =:userName "
                    + "or o.cancel_user =:userName or o.package_user =:userName or o.delivery_user =:userName or o.invoice_user =:userName "
                    + "or (o.disp_status !=:deliveryStatus and o.disp_status !=:invoiceStatus))";
        	} else {
        		sql += " and (o.reg_user =:userName or o.order_user =:userName or o.confirm_user =:userName "
                        + "or o.cancel_user =:userName or o.package_user =:userName or o.delivery_user =:userName or o.invoice_user =:userName)";        		
        	}
        }

        if (!StringUtils.isNull(orderUser)) {
        	sql += " and o.order_user =:orderUser";
        }

        if (areaId != null && areaId > 0l) {
        	sql += " and o.area_id =:areaId";
        }

        if (tableId != null && tableId > 0l) {
        	sql += " and o.table_id =:tableId";
        }

        if (customerId != null && BigInteger.ZERO.compareTo(customerId)==-1){
        	sql += " and o.customer_id =:customerId";
        }
        
        if (customerCategoryId != null && customerCategoryId > 0l) {
            if(customerCategorySearch){
            	sql += " and (o.customer_category_id =:customerCategoryId "+ "or (concat(',',c.tree_path,',') LIKE :keywordTreePath))"; 
            }else {
            	sql += " and o.customer_category_id =:customerCategoryId" ; 
            }            	
        }

        if (supplierId != null && supplierId > 0l) {
            sql += " and o.supplier_id =:supplierId";
        }

        if (storeId != null && storeId > 0l) {
            sql += " and o.store_id =:storeId";
        }

        if (fromDate != null) {
        	sql += " and (o.order_date >=:fromDate)";
        }

        if (toDate != null) {
        	sql += " and (o.order_date <=:toDate)";
        }

        if (fromDeliveryDate != null) {
        	sql += " and oaddress.appointment_date >=:fromDeliveryDate";
        }

        if (toDeliveryDate != null) {
        	sql += " and oaddress.appointment_date <=:toDeliveryDate";
        }
        
        if (!includeCancel) {
            sql +=" and o.disp_status !=:cancelStatus";
        }

        sql += " and o.disp_status !=:deleteStatus";

    	Query query = entityManager.createNativeQuery(sql) ;
    	query.setParameter("accountId", accountId) ;
    	query.setParameter("orderType", orderType) ;
    	if (locationId != null && locationId > 0l) {
    		query.setParameter("locationId", locationId) ;
    	}
        if (!StringUtils.isNull(keyword)) {
        	query.setParameter("keyword", "%"+keyword+"%") ;
        }
        if (!StringUtils.isNull(channelType)){
        	query.setParameter("channelType", channelType) ;
        }
        if (!StringUtils.isNull(dispStatus)){
        	if (!dispStatus.contains("_")){
        		query.setParameter("dispStatus", dispStatus) ;
        	} else {
        		String[] lstDispStatus = dispStatus.split("_");
        		for(int i = 0 ; i < lstDispStatus.length ; i++){
        			query.setParameter("dispStatus" + i, lstDispStatus[i]) ;
        		}
        	}
        }
        if (!StringUtils.isNull(paymentType)){
        	query.setParameter("paymentType", paymentType) ;
        }
        if (!StringUtils.isNull(paymentStatus)){
        	query.setParameter("paymentStatus", paymentStatus) ;
        }
        if (!StringUtils.isNull(userName)) {
        	query.setParameter("userName", userName) ;
        	if (viewOtherOrder) {
        		query.setParameter("deliveryStatus", "5") ;
				query.setParameter("invoiceStatus", "6") ;
        	}
        }
        if (!StringUtils.isNull(orderUser)) {
        	query.setParameter("orderUser", orderUser) ;
        }
        if (areaId != null && areaId > 0l) {
        	query.setParameter("areaId", areaId) ;
        }
        if (tableId != null && tableId > 0l) {
        	query.setParameter("tableId", tableId) ;
        }
        if (customerId != null && BigInteger.ZERO.compareTo(customerId)==-1){
        	query.setParameter("customerId", customerId) ;
        }
        if (customerCategoryId != null && customerCategoryId > 0l){
        	query.setParameter("customerCategoryId", customerCategoryId) ;
        	if (customerCategorySearch) {
        		query.setParameter("keywordTreePath", "%,"+customerCategoryId+",%") ;
        	} 
        }
        if (supplierId != null && supplierId > 0l) {
            query.setParameter("supplierId", supplierId) ;
        }
        if (storeId != null && storeId > 0l) {
        	query.setParameter("storeId", storeId) ;
        }
        if (fromDate != null) {
        	query.setParameter("fromDate", fromDate) ;
        }
        if (toDate != null) {
        	query.setParameter("toDate", toDate) ;
        }
        if (fromDeliveryDate != null) {
        	query.setParameter("fromDeliveryDate", fromDeliveryDate) ;
        }
        if (toDeliveryDate != null) {
        	query.setParameter("toDeliveryDate", toDeliveryDate) ;
        }
        if (!includeCancel) {
        	query.setParameter("cancelStatus", "7") ;
        }
        query.setParameter("deleteStatus", "9") ;
        
        List list = (List)query.getResultList() ;
		if (list != null && !list.isEmpty()) {			
			// column indexes follow the order of the select list above
			Object[] arr = (Object[])list.get(0) ;
			if (arr[0] != null) {
				BigInteger num = (BigInteger)arr[0] ;
				if (num.compareTo(BigInteger.ZERO) == 1){
					order = new OrderDTO() ;
					order.setNumOfOrder(((BigInteger)arr[0]).longValueExact());
					order.setQuantity((BigDecimal)arr[1]) ;
					order.setWholesaleAmount((BigDecimal)arr[2]) ;
					order.setProductAmount((BigDecimal)arr[3]) ;
					order.setAmount((BigDecimal)arr[4]) ;
					order.setProfitAmount((BigDecimal)arr[5]) ;
					order.setPayAmount((BigDecimal)arr[6]) ;
					order.setLoanAmount((BigDecimal)arr[7]) ;
					order.setPreTaxAmount((BigDecimal)arr[8]) ;
					order.setTaxAmount((BigDecimal)arr[9]) ;
					order.setReductionAmount(order.getProductAmount().subtract(order.getPreTaxAmount())) ;
					order.setSurcharge(order.getAmount().subtract(order.getPreTaxAmount()).subtract(order.getTaxAmount())) ;
				}
			}
		}		
		return order ;
	}


}
