package ez.store.middlebusiness.ejb.session.manager.bean;
import ez.store.middlebusiness.dto.OrderDTO;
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
 * Order manager bean. Among others it builds summary-report queries for orders,
 * both JPQL and native SQL, applies the filter parameters, and maps the result
 * rows onto order DTOs.
 */
@Stateless
@Local(IOrderManager.class)
public class OrderManagerBean extends BaseMiddleManagerBean implements
		IOrderManager {
	
	@Override
	public List<OrderDTO> getSumaryOrder(long accountId, long locationId, String keyword,
			String channelType, String dispStatus, String paymentType,
			String paymentStatus, String userName, String orderUser,
			long customerCategoryId, BigInteger customerId, Date fromDate,
			Date toDate,Date fromEffectiveDate, Date toEffectiveDate, 
			Date fromDeliveryDate, Date toDeliveryDate,
			String groupByClause, String orderClause, int currentPage,
			int itemsPerPage) {

		String sql = "select date(o.orderDate), count(o.orderId), sum(o.quantity), sum(o.productAmount), sum(o.amount), sum(o.profitAmount), sum(o.payAmount), sum(o.loanAmount), sum(o.preTaxAmount), sum(o.taxAmount) " +
				", o.customerId, o.customerName, cc.categoryName, o.orderCode, c.customerCode, cc.customerCategoryId, o.locationId, o.locationName " +
				" from Order as o, Customer as c, CustomerCategory as cc " +
				" where (o.customerId = c.customerId and o.customerCategoryId = cc.customerCategoryId) and o.accountId=:accountId and o.orderType=:orderType";
		
		if (locationId > 0) {
			sql += " and o.locationId =:locationId";
		}
		
		if (!StringUtils.isNull(keyword)) {
			sql += " and (o.orderCode like :keyword or o.orderUser like :keyword " +
			"or o.orderFullName like :keyword or o.customerName like :keyword)";
		}

		if (!StringUtils.isNull(channelType)) {
			sql += " and o.channelType =:channelType";
		}

		if (!StringUtils.isNull(dispStatus)) {
			if (dispStatus.contains("_")) {
				// Several statuses separated by "_": match any of them
				String[] lstDispStatus = dispStatus.split("_");
				if(lstDispStatus!= null && lstDispStatus.length>0){
					sql += " and (";
					for (int i=0; i<lstDispStatus.length; i++) {
						if (i < (lstDispStatus.length-1)) {
							sql += "(o.dispStatus = :dispStatus" + i + ") or";
						} else {
							sql += "(o.dispStatus = :dispStatus" + i + "))";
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
			sql += " and (o.orderUser =:userName or o.confirmUser =:userName " +
			"or o.cancelUser =:userName or o.packageUser =:userName "+
			"or o.deliveryUser =:userName or o.invoiceUser =:userName "+
			"or o.regUser =:userName)";
		}

		if (!StringUtils.isNull(orderUser)) {
			sql += " and o.orderUser =:orderUser";
		}

		if (customerCategoryId > 0) {
			sql += " and (o.customerCategoryId =:customerCategoryId or (concat(',',cc.treePath,',') LIKE :keywordTreePath))";
		}

		if (BigInteger.ZERO.compareTo(customerId) == -1) {
			sql += " and o.customerId =:customerId";
		}

		if (fromDate != null) {
			sql += " and o.orderDate >=:fromDate";
		}
		if (toDate != null) {
			sql += " and o.orderDate <=:toDate";
		}
		
		sql += " and o.dispStatus !=:cancelStatus and o.dispStatus !=:deleteStatus ";

		if (!StringUtils.isNull(groupByClause)) {
			sql += groupByClause;
		}

		if (!StringUtils.isNull(orderClause)) {
			sql += orderClause;
		}
		
		Query query = entityManager.createQuery(sql);
		query.setParameter("accountId", accountId);
		query.setParameter("orderType", "1");
		
		if (locationId > 0) {
			query.setParameter("locationId", locationId);
		}
		
		if (!StringUtils.isNull(keyword)) {
			query.setParameter("keyword", new StringBuilder("%").append(keyword).append("%").toString());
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
		}
		if (!StringUtils.isNull(orderUser)) {
			query.setParameter("orderUser", orderUser);
		}
		if (customerCategoryId > 0) {
			query.setParameter("customerCategoryId", customerCategoryId);
			query.setParameter("keywordTreePath", new StringBuilder("%,").append(customerCategoryId).append(",%").toString());
		}
		if (BigInteger.ZERO.compareTo(customerId) == -1) {
			query.setParameter("customerId", customerId);
		}
		if (fromDate != null) {
			query.setParameter("fromDate", fromDate);
		}
		if (toDate != null) {
			query.setParameter("toDate", toDate);
		}
		
		query.setParameter("cancelStatus", "7");
		query.setParameter("deleteStatus", "9");

		if (itemsPerPage > 0) {
			query.setMaxResults(itemsPerPage);
			query.setFirstResult(currentPage * itemsPerPage);
		}

		List list = query.getResultList();
		List<OrderDTO> listOrders = new ArrayList<OrderDTO>();

		if (list != null && !list.isEmpty()) {
			OrderDTO order;
			int n = list.size();
			Object[] arr;
			for (int i = 0; i < n; i++) {
				arr = (Object[]) list.get(i);
				if (arr[0] != null) {
					order = new OrderDTO();
					order.setOrderDate((Date) arr[0]);
					order.setNumOfOrder((Long) arr[1]);
					order.setQuantity((BigDecimal) arr[2]);
					order.setProductAmount((BigDecimal) arr[3]);
					order.setAmount((BigDecimal) arr[4]);
					order.setProfitAmount((BigDecimal) arr[5]);
					order.setPayAmount((BigDecimal) arr[6]);
					order.setLoanAmount((BigDecimal) arr[7]);
					order.setPreTaxAmount((BigDecimal) arr[8]);
					order.setTaxAmount((BigDecimal) arr[9]);
					if(order.getTaxAmount()!=null && order.getTaxAmount().doubleValue()>0){
						order.setReductionAmount(order.getProductAmount().subtract(order.getPreTaxAmount()));
					}else{
						order.setReductionAmount(order.getProductAmount().subtract(order.getAmount()));
					}

					order.setCustomerId((BigInteger) arr[10]);
					order.setCustomerName((String) arr[11]);
					order.setCustomerCategoryName((String) arr[12]);
					order.setOrderCode((String) arr[13]);
					order.setCustomerCode((String) arr[14]);
					order.setCustomerCategoryId((Long) arr[15]);
					order.setLocationId((Long) arr[16]);
					order.setLocationName((String) arr[17]);

					listOrders.add(order);
				}
			}
		}
		

		return listOrders;
	}
	
	@Override
	public List<OrderDTO> getNativeSumaryOrder(long accountId, long locationId, String keyword,
			String channelType, String dispStatus, String paymentType,
			String paymentStatus, String userName, String orderUser,
			long customerCategoryId, BigInteger customerId, Date fromDate,
			Date toDate,Date fromEffectiveDate, Date toEffectiveDate, 
			Date fromDeliveryDate, Date toDeliveryDate,
			String groupByClause, String orderClause, int currentPage,
			int itemsPerPage) {

		String sql = "select date(o.order_date), count(o.order_id), sum(o.quantity), sum(o.product_amount), sum(o.amount), sum(o.profit_amount), sum(o.pay_amount), sum(o.loan_amount), sum(o.pre_tax_amount), sum(o.tax_amount) " +
				", o.customer_id, o.customer_name, cc.category_name, o.order_code, c.customer_code, cc.customer_category_id, o.location_id, o.location_name " +
				" from tbl_orders as o left join tbl_customers as c on o.customer_id = c.customer_id left join tbl_customer_categories as cc on o.customer_category_id = cc.customer_category_id " +
				"where o.account_id=:accountId and o.order_type=:orderType";
		
		if (locationId > 0) {
			sql += " and o.location_id =:locationId";
		}
		
		if (!StringUtils.isNull(keyword)) {
			sql += " and (o.order_code like :keyword or o.order_user like :keyword " +
			"or o.order_full_name like :keyword or o.customer_name like :keyword)";
		}

		if (!StringUtils.isNull(channelType)) {
			sql += " and o.channel_type =:channelType";
		}

		if (!StringUtils.isNull(dispStatus)) {
			if (dispStatus.contains("_")) {
				// Several statuses separated by "_": match any of them
				String[] lstDispStatus = dispStatus.split("_");
				if(lstDispStatus!= null && lstDispStatus.length>0){
					sql += " and (";
					for (int i=0; i<lstDispStatus.length; i++) {
						if (i < (lstDispStatus.length-1)) {
							sql += "(o.disp_status = :dispStatus" + i + ") or";
						} else {
							sql += "(o.disp_status = :dispStatus" + i + "))";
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
			sql += " and (o.order_user =:userName or o.confirm_user =:userName " +
			"or o.cancel_user =:userName or o.package_user =:userName "+
			"or o.delivery_user =:userName or o.invoice_user =:userName "+
			"or o.reg_user =:userName)";
		}

		if (!StringUtils.isNull(orderUser)) {
			sql += " and o.order_user =:orderUser";
		}

		if (customerCategoryId > 0) {
			sql += " and (o.customer_category_id =:customerCategoryId or (concat(',',cc.tree_path,',') LIKE :keywordTreePath))";
		}

		if (BigInteger.ZERO.compareTo(customerId) == -1) {
			sql += " and o.customer_id =:customerId";
		}

		if (fromDate != null) {
			sql += " and o.order_date >=:fromDate";
		}
		if (toDate != null) {
			sql += " and o.order_date <=:toDate";
		}
		
		sql += " and o.disp_status !=:cancelStatus and o.disp_status !=:deleteStatus ";

		if (!StringUtils.isNull(groupByClause)) {
			sql += groupByClause;
		}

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
			query.setParameter("keyword", new StringBuilder("%").append(keyword).append("%").toString());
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
		}
		if (!StringUtils.isNull(orderUser)) {
			query.setParameter("orderUser", orderUser);
		}
		if (customerCategoryId > 0) {
			query.setParameter("customerCategoryId", customerCategoryId);
			query.setParameter("keywordTreePath", new StringBuilder("%,").append(customerCategoryId).append(",%").toString());
		}
		if (BigInteger.ZERO.compareTo(customerId) == -1) {
			query.setParameter("customerId", customerId);
		}
		if (fromDate != null) {
			query.setParameter("fromDate", fromDate);
		}
		if (toDate != null) {
			query.setParameter("toDate", toDate);
		}
		
		query.setParameter("cancelStatus", "7");
		query.setParameter("deleteStatus", "9");

		if (itemsPerPage > 0) {
			query.setMaxResults(itemsPerPage);
			query.setFirstResult(currentPage * itemsPerPage);
		}

		List list = query.getResultList();
		List<OrderDTO> listOrders = new ArrayList<OrderDTO>();

		if (list != null && !list.isEmpty()) {
			OrderDTO order;
			int n = list.size();
			Object[] arr;
			for (int i = 0; i < n; i++) {
				arr = (Object[]) list.get(i);
				if (arr[0] != null) {
					order = new OrderDTO();
					order.setOrderDate((Date) arr[0]);
					order.setNumOfOrder(((BigInteger) arr[1]).longValue());
					order.setQuantity((BigDecimal) arr[2]);
					order.setProductAmount((BigDecimal) arr[3]);
					order.setAmount((BigDecimal) arr[4]);
					order.setProfitAmount((BigDecimal) arr[5]);
					order.setPayAmount((BigDecimal) arr[6]);
					order.setLoanAmount((BigDecimal) arr[7]);
					order.setPreTaxAmount((BigDecimal) arr[8]);
					order.setTaxAmount((BigDecimal) arr[9]);
					if(order.getTaxAmount()!=null && order.getTaxAmount().doubleValue()>0){
						order.setReductionAmount(order.getProductAmount().subtract(order.getPreTaxAmount()));
					}else{
						order.setReductionAmount(order.getProductAmount().subtract(order.getAmount()));
					}

					order.setCustomerId((BigInteger) arr[10]);
					order.setCustomerName((String) arr[11]);
					order.setCustomerCategoryName((String) arr[12]);
					order.setOrderCode((String) arr[13]);
					order.setCustomerCode((String) arr[14]);
					if(arr[15]!=null){
						order.setCustomerCategoryId(((BigInteger) arr[15]).longValue());
					}
					order.setLocationId(((BigInteger) arr[16]).longValue());
					order.setLocationName((String) arr[17]);

					listOrders.add(order);
				}
			}
		}
		

		return listOrders;
	}
}
