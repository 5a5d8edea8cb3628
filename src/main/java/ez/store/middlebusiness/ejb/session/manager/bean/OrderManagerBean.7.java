package ez.store.middlebusiness.ejb.session.manager.bean;
import ez.store.middlebusiness.ejb.entity.Order;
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

@Stateless
@Local(IOrderManager.class)
public class OrderManagerBean extends BaseMiddleManagerBean implements IOrderManager {

	@Override
	public List<Order> searchOrderWithLeanInfo(Long accountId, Long locationId, String orderType, String keyword, String channelType, String dispStatus,
			String paymentType, String paymentStatus, String userName, String orderUser, Long areaId, Long tableId, BigInteger customerId,
			Long customerCategoryId, Long supplierId, Long storeId, Date fromDate, Date toDate, Date fromEffectiveDate, Date toEffectiveDate,
			Date fromDeliveryDate, Date toDeliveryDate, boolean includeCancel, boolean customerCategorySearch, boolean viewOtherOrder,
			String orderClause, int currentPage, int itemsPerPage) {
		String sql = "";
		sql = "select o.account_id, o.location_id, o.order_id, o.order_code, o.total_amount, o.order_date, " + 
				"o.order_user, o.disp_status, o.customer_code, o.customer_name, o.customer_phone from tbl_orders as o";
		
		if(customerCategorySearch){
			sql += " left join tbl_customer_categories as c on o.customer_category_id = c.customer_category_id";
		}
		
		sql += " where o.account_id=:accountId and o.order_type=:orderType";
		
		if(locationId != null && locationId > 0L){
			sql += " and o.location_id =:locationId";
		}

		if(!StringUtils.isNull(keyword)){
			sql += " and (o.order_code like :keyword or o.order_user like :keyword or o.customer_code like :keyword or o.customer_name like :keyword)";
		}

		if(!StringUtils.isNull(channelType)){
			sql += " and o.channel_type =:channelType";
		}

		if(!StringUtils.isNull(dispStatus)){
			if(dispStatus.contains("_")){
				String[] lstDispStatus = dispStatus.split("_");

				if(lstDispStatus != null && lstDispStatus.length > 0){
					sql += " and (";

					for (int i = 0; i < lstDispStatus.length; i++) {
						if(i < (lstDispStatus.length - 1)){
							sql += "(o.disp_status = :dispStatus" + i + ") or";
						}
						else{
							sql += "(o.disp_status = :dispStatus" + i + "))";
						}
					}
				}
			}
			else{
				sql += " and o.disp_status =:dispStatus";
			}
		}
		
		if(!StringUtils.isNull(paymentType)){
			sql += " and o.payment_type =:paymentType";
		}
		
		if(!StringUtils.isNull(paymentStatus)){
			sql += " and o.payment_status =:paymentStatus";
		}
		
		if(!StringUtils.isNull(userName)){
			if(viewOtherOrder){
				sql += " and (o.reg_user =:userName or (o.disp_status !=:deliveryStatus and o.disp_status !=:invoiceStatus))";
			}
			else{
				sql += " and (o.reg_user =:userName)";
			}
		}
		
		if(!StringUtils.isNull(orderUser)){
			sql += " and o.order_user =:orderUser";
		}
		
		if(areaId != null && areaId > 0L){
			sql += " and o.area_id =:areaId";
		}
		
		if(tableId != null && tableId > 0L){
			sql += " and o.table_id =:tableId";
		}

		if(customerId != null && (BigInteger.ZERO.compareTo(customerId) == -1)){
			sql += " and o.customer_id =:customerId";
		}
		
		if(customerCategoryId != null && customerCategoryId > 0L){
			if(customerCategorySearch){
				sql += " and (o.customer_category_id =:customerCategoryId or (concat(',',c.tree_path,',') LIKE :keywordTreePath))";
			}
			else{
				sql += " and o.customer_category_id =:customerCategoryId";
			}
		}
		
		if(supplierId != null && supplierId > 0L){
			sql += " and o.supplier_id =:supplierId";
		}
		
		if(storeId != null && storeId > 0L){
			sql += " and o.store_id =:storeId";
		}
		
		if(fromDate != null){
			sql += " and (o.order_date >=:fromDate)";
		}

		if(toDate != null){
			sql += " and (o.order_date <=:toDate)";
		}

		if(!includeCancel){
			sql += " and o.disp_status !=:cancelStatus";
		}
		
		sql += " and o.disp_status !=:deleteStatus";
		
		if(!StringUtils.isNull(orderClause)){
			sql += orderClause;
		}
		
		Query query = entityManager.createNativeQuery(sql);
		query.setParameter("accountId", accountId);
		query.setParameter("orderType", orderType);
		
		if(locationId != null && locationId > 0L){
			query.setParameter("locationId", locationId);
		}
		
		if(!StringUtils.isNull(keyword)){
			query.setParameter("keyword", "%" + keyword + "%");
		}

		if(!StringUtils.isNull(channelType)){
			query.setParameter("channelType", channelType);
		}

		if(!StringUtils.isNull(dispStatus)){
			if(!dispStatus.contains("_")){
				query.setParameter("dispStatus", dispStatus);
			}
			else{
				String[] lstDispStatus = dispStatus.split("_");
				for (int i = 0; i < lstDispStatus.length; i++) {
					query.setParameter("dispStatus" + i, lstDispStatus[i]);
				}
			}
		}
		
		if(!StringUtils.isNull(paymentType)){
			query.setParameter("paymentType", paymentType);
		}
		
		if(!StringUtils.isNull(paymentStatus)){
			query.setParameter("paymentStatus", paymentStatus);
		}
		
		if(!StringUtils.isNull(userName)){
			query.setParameter("userName", userName);
			
			if(viewOtherOrder){
				query.setParameter("deliveryStatus", "5");
				query.setParameter("invoiceStatus", "6");
			}
		}
		
		if(!StringUtils.isNull(orderUser)){
			query.setParameter("orderUser", orderUser);
		}
		
		if(areaId != null && areaId > 0L){
			query.setParameter("areaId", areaId);
		}
		
		if(tableId != null && tableId > 0L){
			query.setParameter("tableId", tableId);
		}
		
		if(customerId != null  && (BigInteger.ZERO.compareTo(customerId) == -1)){
			query.setParameter("customerId", customerId);
		}

		if(customerCategoryId != null && customerCategoryId > 0L){
			query.setParameter("customerCategoryId", customerCategoryId);
			
			if(customerCategorySearch){
				query.setParameter("keywordTreePath", "%," + customerCategoryId + ",%");
			}
		}
		
		if(supplierId != null && supplierId > 0L){
			query.setParameter("supplierId", supplierId);
		}
		
		if(storeId != null && storeId > 0L){
			query.setParameter("storeId", storeId);
		}
		
		if(fromDate != null){
			query.setParameter("fromDate", fromDate);
		}

		if(toDate != null){
			query.setParameter("toDate", toDate);
		}

		if(!includeCancel){
			query.setParameter("cancelStatus", "7");
		}

		query.setParameter("deleteStatus", "9");
		
		if(itemsPerPage > 0){
			query.setMaxResults(itemsPerPage);
			query.setFirstResult(currentPage * itemsPerPage);
		}
		
		List<Object[]> list = query.getResultList();
		List<Order> result = new ArrayList<Order>();
		
		Order order = null;
		for (Object[] object : list) {
			order = new Order();
			order.setAccountId(((BigInteger)object[0]).longValue());
			order.setLocationId(((BigInteger)object[1]).longValue());
			order.setOrderId(((BigInteger)object[2]));
			order.setOrderCode((String)object[3]);
			order.setTotalAmount((BigDecimal)object[4]);
			order.setOrderDate((Date)object[5]);
			order.setOrderUser((String)object[6]);
			order.setDispStatus((String)object[7]);
			order.setCustomerCode((String)object[8]);
			order.setCustomerName((String)object[9]);
			order.setCustomerPhone((String)object[10]);
			result.add(order);
		}
		
		return result;
	}

	@SuppressWarnings("unchecked")
	@Override
	public List<Order> searchOrderByCustomer(Long accountId, Long locationId, String orderType, String keyword, String channelType, String dispStatus,
			String paymentType, String paymentStatus, String userName, String orderUser, Long areaId, Long tableId, BigInteger customerId,
			Long customerCategoryId, Long supplierId, Long storeId, Date fromDate, Date toDate, Date fromEffectiveDate, Date toEffectiveDate,
			Date fromDeliveryDate, Date toDeliveryDate, boolean includeCancel, boolean customerCategorySearch, boolean viewOtherOrder,
			boolean customerIsNull, String orderClause, int currentPage, int itemsPerPage) {
		String sql = "";
		if(customerCategorySearch){
			sql = "select o.* from tbl_orders as o left join tbl_customer_categories as c on o.customer_category_id = c.customer_category_id where "
					+ "o.account_id=:accountId and o.order_type=:orderType ";
		}
		else{
			sql = "select o.* from tbl_orders as o where o.account_id=:accountId and o.order_type=:orderType ";
		}

		if(locationId != null && locationId > 0L){
			sql += " and o.location_id =:locationId";
		}

		if(!StringUtils.isNull(keyword)){
			sql += " and (o.order_code like :keyword or o.order_user like :keyword or o.order_full_name like :keyword or "
					+ "o.confirm_user like :keyword or o.confirm_full_name like :keyword or o.cancel_user like :keyword or "
					+ "o.cancel_full_name like :keyword or o.package_user like :keyword or o.package_full_name like :keyword or "
					+ "o.delivery_user like :keyword or o.delivery_full_name like :keyword or o.invoice_user like :keyword or "
					+ "o.invoice_full_name like :keyword or o.customer_code like :keyword or o.customer_name like :keyword or o.supplier_name like :keyword "
					+ "or o.area_name like :keyword or o.table_name like :keyword or o.description like :keyword)";
		}

		if(!StringUtils.isNull(channelType)){
			sql += " and o.channel_type =:channelType";
		}

		if(!StringUtils.isNull(dispStatus)){
			if(dispStatus.contains("_")){
				String[] lstDispStatus = dispStatus.split("_");

				if(lstDispStatus != null && lstDispStatus.length > 0){
					sql += " and (";

					for (int i = 0; i < lstDispStatus.length; i++) {
						if(i < (lstDispStatus.length - 1)){
							sql += "(o.disp_status = :dispStatus" + i + ") or";
						}
						else{
							sql += "(o.disp_status = :dispStatus" + i + "))";
						}
					}
				}
			}
			else{
				sql += " and o.disp_status =:dispStatus";
			}
		}
		
		if(!StringUtils.isNull(paymentType)){
			sql += " and o.payment_type =:paymentType";
		}
		
		if(!StringUtils.isNull(paymentStatus)){
			sql += " and o.payment_status =:paymentStatus";
		}
		
		if(!StringUtils.isNull(userName)){
			if(viewOtherOrder){
				sql += " and (o.reg_user =:userName or o.order_user =:userName or o.confirm_user =:userName or o.cancel_user =:userName or "
						+ "o.package_user =:userName or o.delivery_user =:userName or o.invoice_user =:userName or (o.disp_status !=:deliveryStatus and o.disp_status !=:invoiceStatus))";
			}
			else{
				sql += " and (o.reg_user =:userName or o.order_user =:userName or o.confirm_user =:userName or o.cancel_user =:userName or "
						+ "o.package_user =:userName or o.delivery_user =:userName or o.invoice_user =:userName)";
			}
		}
		
		if(!StringUtils.isNull(orderUser)){
			sql += " and o.order_user =:orderUser";
		}
		
		if(areaId != null && areaId > 0L){
			sql += " and o.area_id =:areaId";
		}
		
		if(tableId != null && tableId > 0L){
			sql += " and o.table_id =:tableId";
		}

		if(customerIsNull){
			sql += " and o.customer_id =:customerId";
		}
		else{
			if(customerId != null && (BigInteger.ZERO.compareTo(customerId) == -1)){
				sql += " and o.customer_id =:customerId";
			}
		}
		
		if(customerCategoryId != null && customerCategoryId > 0L){
			if(customerCategorySearch){
				sql += " and (o.customer_category_id =:customerCategoryId or (concat(',',c.tree_path,',') LIKE :keywordTreePath))";
			}
			else{
				sql += " and o.customer_category_id =:customerCategoryId";
			}
		}
		
		if(supplierId != null && supplierId > 0L){
			sql += " and o.supplier_id =:supplierId";
		}
		
		if(storeId != null && storeId > 0L){
			sql += " and o.store_id =:storeId";
		}
		
		if(fromDate != null){
			sql += " and (o.order_date >=:fromDate)";
		}

		if(toDate != null){
			sql += " and (o.order_date <=:toDate)";
		}

		if(!includeCancel){
			sql += " and o.disp_status !=:cancelStatus";
		}
		
		sql += " and o.disp_status !=:deleteStatus";
		
		if(!StringUtils.isNull(orderClause)){
			sql += orderClause;
		}
		
		Query query = entityManager.createNativeQuery(sql, Order.class);
		query.setParameter("accountId", accountId);
		query.setParameter("orderType", orderType);
		
		if(locationId != null && locationId > 0L){
			query.setParameter("locationId", locationId);
		}
		
		if(!StringUtils.isNull(keyword)){
			query.setParameter("keyword", "%" + keyword + "%");
		}

		if(!StringUtils.isNull(channelType)){
			query.setParameter("channelType", channelType);
		}

		if(!StringUtils.isNull(dispStatus)){
			if(!dispStatus.contains("_")){
				query.setParameter("dispStatus", dispStatus);
			}
			else{
				String[] lstDispStatus = dispStatus.split("_");
				for (int i = 0; i < lstDispStatus.length; i++) {
					query.setParameter("dispStatus" + i, lstDispStatus[i]);
				}
			}
		}
		
		if(!StringUtils.isNull(paymentType)){
			query.setParameter("paymentType", paymentType);
		}
		
		if(!StringUtils.isNull(paymentStatus)){
			query.setParameter("paymentStatus", paymentStatus);
		}
		
		if(!StringUtils.isNull(userName)){
			query.setParameter("userName", userName);
			
			if(viewOtherOrder){
				query.setParameter("deliveryStatus", "5");
				query.setParameter("invoiceStatus", "6");
			}
		}
		
		if(!StringUtils.isNull(orderUser)){
			query.setParameter("orderUser", orderUser);
		}
		
		if(areaId != null && areaId > 0L){
			query.setParameter("areaId", areaId);
		}
		
		if(tableId != null && tableId > 0L){
			query.setParameter("tableId", tableId);
		}
		
		if(customerIsNull){
			query.setParameter("customerId", customerId);
		}
		else{
			if(customerId != null && (BigInteger.ZERO.compareTo(customerId) == -1)){
				query.setParameter("customerId", customerId);
			}
		}
		
		if(customerCategoryId != null && customerCategoryId > 0L){
			query.setParameter("customerCategoryId", customerCategoryId);
			
			if(customerCategorySearch){
				query.setParameter("keywordTreePath", "%," + customerCategoryId + ",%");
			}
		}
		
		if(supplierId != null && supplierId > 0L){
			query.setParameter("supplierId", supplierId);
		}
		
		if(storeId != null && storeId > 0L){
			query.setParameter("storeId", storeId);
		}
		
		if(fromDate != null){
			query.setParameter("fromDate", fromDate);
		}

		if(toDate != null){
			query.setParameter("toDate", toDate);
		}

		if(!includeCancel){
			query.setParameter("cancelStatus", "7");
		}

		query.setParameter("deleteStatus", "9");
		
		if(itemsPerPage > 0){
			query.setMaxResults(itemsPerPage);
			query.setFirstResult(currentPage * itemsPerPage);
		}
		
		return query.getResultList();
	}

}
