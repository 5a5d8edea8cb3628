package ez.store.middlebusiness.ejb.session.manager.bean;

import ez.store.authenticate.ejb.session.manager.bean.Criteria;
import ez.store.middlebusiness.dto.OrderDetailDTO;
import ez.store.middlebusiness.ejb.entity.ActionLog;
import ez.store.middlebusiness.ejb.entity.CustomerBalance;
import ez.store.middlebusiness.ejb.entity.InvoicePayment;
import ez.store.middlebusiness.ejb.entity.Order;
import ez.store.middlebusiness.ejb.entity.OrderDetail;
import ez.store.middlebusiness.ejb.session.manager.IOrderManager;
import ez.utils.string.StringUtils;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import javax.ejb.Local;
import javax.ejb.Stateless;
import javax.persistence.Query;

@Stateless
@Local({ IOrderManager.class })
public class OrderManagerBean extends BaseMiddleManagerBean implements IOrderManager {
	
	@Override
	public OrderDetailDTO getSumaryOrderMaterial(long accountId, long locationId,
			String keyword, String channelType, String dispStatus, String userName,
			String orderUser, long customerCategoryId, BigInteger customerId,
			long productCategoryId, String productCode, String productName,
			Date fromDate, Date toDate, Date fromEffectiveDate,
			Date toEffectiveDate, Date fromDeliveryDate, Date toDeliveryDate,
			String groupByClause) {
		OrderDetailDTO detail = null;
		String sql = "select count(o.order_detail_id), "
				+ "sum(o.base_quantity * o.material_quantity), "
				+ "sum(o.base_quantity * o.material_quantity * o.material_wholesale_price)"
				+ " from view_order_materials as o where o.account_id=:accountId and o.order_type=:orderType";

		if (!StringUtils.isNull(groupByClause)) {
			sql = "select count(distinct ".concat(groupByClause).concat("), "
					+ "sum(o.base_quantity * o.material_quantity), "
					+ "sum(o.base_quantity * o.material_quantity * o.material_wholesale_price)"
					+ " from view_order_materials as o where o.account_id=:accountId and o.order_type=:orderType");
		}
		if (locationId > 0) {
			sql += " and o.location_id =:locationId";
		}
		if (!StringUtils.isNull(keyword)) {
			sql += " and (o.order_code like :keyword or o.order_user like :keyword or o.order_full_name like :keyword"
					+ " or o.customer_name like :keyword or o.material_code like :keyword or o.material_name like :keyword"
					+ " or o.material_unit_name like :keyword or o.material_category_name like :keyword)";
		}
		if (!StringUtils.isNull(channelType)) {
			sql += " and o.channel_type =:channelType";
		}

		if (!StringUtils.isNull(dispStatus)) {
			if (dispStatus.contains("_")) {
				String[] lstDispStatus = dispStatus.split("_");
				if (lstDispStatus != null && lstDispStatus.length > 0) {
					sql += " and (";
					for (int i = 0; i < lstDispStatus.length; i++) {
						if(i < lstDispStatus.length - 1)
							sql += "(o.disp_status = :dispStatus" + i + ") or";
						else 
							sql += "(o.disp_status = :dispStatus" + i + "))";
					}
				}
			} else {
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
			sql += " and (o.customer_category_id =:customerCategoryId or (concat(',',o.customer_tree_path,',') LIKE :keywordCustomerTreePath))";
		}

		if (BigInteger.ZERO.compareTo(customerId) == -1) {
			sql += " and o.customer_id =:customerId";
		}

		if (productCategoryId > 0) {
			sql += " and (o.material_category_id =:productCategoryId or (concat(',',o.material_tree_path,',') LIKE :keywordProductTreePath))";
		}

		if (!StringUtils.isNull(productCode) && !StringUtils.isNull(productName)) {
			sql += " and (o.material_code like :productCode or o.material_name like :productName)";
		} else if (!StringUtils.isNull(productCode)) {
			sql += " and o.material_code like :productCode";
		} else if (!StringUtils.isNull(productName)) {
			sql += " and o.material_name like :productName";
		}

		if (fromDate != null) {
			sql += " and o.order_date >=:fromDate";
		}

		if (toDate != null) {
			sql += " and o.order_date <=:toDate";
		}

		sql += " and o.disp_status !=:cancelStatus and o.disp_status !=:deleteStatus";

		Query query = entityManager.createNativeQuery(sql);
		query.setParameter("accountId", accountId);
		query.setParameter("orderType", "1");

		if (locationId > 0) {
			query.setParameter("locationId", locationId);
		}
		if (!StringUtils.isNull(keyword)) {
			query.setParameter("keyword", "%".concat(keyword).concat("%"));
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

		if (!StringUtils.isNull(userName)) {
			query.setParameter("userName", userName);
		}
		if (!StringUtils.isNull(orderUser)) {
			query.setParameter("orderUser", orderUser);
		}

		if (customerCategoryId > 0) {
			query.setParameter("customerCategoryId", customerCategoryId);
			query.setParameter("keywordCustomerTreePath",
					"%,".concat(String.valueOf(customerCategoryId)).concat(",%"));
		}

		if (BigInteger.ZERO.compareTo(customerId) == -1) {
			query.setParameter("customerId", customerId);
		}

		if (productCategoryId > 0) {
			query.setParameter("productCategoryId", productCategoryId);
			query.setParameter("keywordProductTreePath",
					"%,".concat(String.valueOf(productCategoryId)).concat(",%"));
		}

		if (!StringUtils.isNull(productCode)) {
			query.setParameter("productCode", "%".concat(productCode).concat("%"));
		}
		if (!StringUtils.isNull(productName)) {
			query.setParameter("productName", "%".concat(productName).concat("%"));
		}

		if (fromDate != null) {
			query.setParameter("fromDate", fromDate);
		}
		if (toDate != null) {
			query.setParameter("toDate", toDate);
		}

		query.setParameter("cancelStatus", "7");
		query.setParameter("deleteStatus", "9");

		List list = query.getResultList();

		if (list != null && !list.isEmpty()) {
			int n = list.size();
			for (int i = 0; i < n; i++) {
				Object[] arr = (Object[]) list.get(i);
				if (arr[0] != null) {
					long count = ((BigInteger) arr[0]).longValue();
					if (count > 0) {
						detail = new OrderDetailDTO();
						detail.setNumOfOrderDetail(count);
						detail.setQuantity((BigDecimal) arr[1]);
						detail.setWholesaleAmount((BigDecimal) arr[2]);
						detail.setProductAmount(detail.getWholesaleAmount());
						detail.setAmount(detail.getWholesaleAmount());
					}
				}
			}
		}

		return detail;
	}

	@Override
	public List<OrderDetail> getSumaryOrderMaterial(long accountId, long locationId,
			String keyword, String channelType, String dispStatus,
			String userName, String orderUser, long customerCategoryId,
			BigInteger customerId, long productCategoryId, String productCode,
			String productName, Date fromDate, Date toDate,
			Date fromEffectiveDate, Date toEffectiveDate, Date fromDeliveryDate,
			Date toDeliveryDate, String groupByClause, String orderClause, int currentPage,
			int itemsPerPage) {
		String sql = "select o.materialCode, o.materialName, o.materialUnitName,"
				+ " sum(o.baseQuantity * o.materialQuantity), o.materialWholesalePrice,"
				+ " sum(o.baseQuantity * o.materialQuantity * o.materialWholesalePrice),"
				+ " o.orderCode, o.locationId, o.locationName from ViewOrderMaterial as o where o.accountId=:accountId and o.orderType=:orderType";
		if (locationId > 0) {
			sql += " and o.locationId =:locationId";
		}
		if (!StringUtils.isNull(keyword)) {
			sql += " and (o.orderCode like :keyword or o.orderUser like :keyword or o.orderFullName like :keyword"
					+ " or o.customerName like :keyword or o.materialCode like :keyword or o.materialName like :keyword"
					+ " or o.materialUnitName like :keyword or o.materialCategoryName like :keyword)";
		}
		if (!StringUtils.isNull(channelType)) {
			sql += " and o.channelType =:channelType";
		}

		if (!StringUtils.isNull(dispStatus)) {
			if (dispStatus.contains("_")) {
				String[] lstDispStatus = dispStatus.split("_");
				if (lstDispStatus != null && lstDispStatus.length > 0) {
					sql += " and (";
					for (int i = 0; i < lstDispStatus.length; i++) {
						if(i < lstDispStatus.length - 1)
							sql += "(o.dispStatus = :dispStatus" + i + ") or";
						else 
							sql += "(o.dispStatus = :dispStatus" + i + "))";
					}
				}
			} else {
				sql += " and o.dispStatus =:dispStatus";
			}
		}

		if (!StringUtils.isNull(userName)) {
			sql += " and (o.orderUser =:userName or o.regUser =:userName)";
		}
		if (!StringUtils.isNull(orderUser)) {
			sql += " and o.orderUser =:orderUser";
		}

		if (customerCategoryId > 0) {
			sql += " and (o.customerCategoryId =:customerCategoryId or (concat(',',o.customerTreePath,',') LIKE :keywordCustomerTreePath))";
		}

		if (BigInteger.ZERO.compareTo(customerId) == -1) {
			sql += " and o.customerId =:customerId";
		}

		if (productCategoryId > 0) {
			sql += " and (o.materialCategoryId =:productCategoryId or (concat(',',o.materialTreePath,',') LIKE :keywordProductTreePath))";
		}

		if (!StringUtils.isNull(productCode) && !StringUtils.isNull(productName)) {
			sql += " and (o.materialCode like :productCode or o.materialName like :productName)";
		} else if (!StringUtils.isNull(productCode)) {
			sql += " and o.materialCode like :productCode";
		} else if (!StringUtils.isNull(productName)) {
			sql += " and o.materialName like :productName";
		}

		if (fromDate != null) {
			sql += " and o.orderDate >=:fromDate";
		}

		if (toDate != null) {
			sql += " and o.orderDate <=:toDate";
		}

		sql += " and o.dispStatus !=:cancelStatus and o.dispStatus !=:deleteStatus";
		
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
			query.setParameter("keyword", "%".concat(keyword).concat("%"));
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

		if (!StringUtils.isNull(userName)) {
			query.setParameter("userName", userName);
		}
		if (!StringUtils.isNull(orderUser)) {
			query.setParameter("orderUser", orderUser);
		}

		if (customerCategoryId > 0) {
			query.setParameter("customerCategoryId", customerCategoryId);
			query.setParameter("keywordCustomerTreePath",
					"%,".concat(String.valueOf(customerCategoryId)).concat(",%"));
		}

		if (BigInteger.ZERO.compareTo(customerId) == -1) {
			query.setParameter("customerId", customerId);
		}

		if (productCategoryId > 0) {
			query.setParameter("productCategoryId", productCategoryId);
			query.setParameter("keywordProductTreePath",
					"%,".concat(String.valueOf(productCategoryId)).concat(",%"));
		}

		if (!StringUtils.isNull(productCode)) {
			query.setParameter("productCode", "%".concat(productCode).concat("%"));
		}
		if (!StringUtils.isNull(productName)) {
			query.setParameter("productName", "%".concat(productName).concat("%"));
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

		List<OrderDetail> listDetails = new ArrayList<OrderDetail>();

		if (list != null && !list.isEmpty()) {
			int n = list.size();
			for (int i = 0; i < n; i++) {
				Object[] arr = (Object[]) list.get(i);
				if (arr[0] != null) {
					OrderDetail detail = new OrderDetail();
					detail.setProductCode((String) arr[0]);
					detail.setProductName((String) arr[1]);
					detail.setUnitName((String) arr[2]);
					detail.setQuantity((BigDecimal) arr[3]);
					detail.setWholesalePrice((BigDecimal) arr[4]);
					detail.setWholesaleAmount((BigDecimal) arr[5]);
					detail.setProductAmount(detail.getWholesaleAmount());
					detail.setAmount(detail.getWholesaleAmount());
					detail.setOrderCode((String) arr[6]);
					detail.setLocationId((Long) arr[7]);
					detail.setLocationName((String) arr[8]);
					listDetails.add(detail);
				}
			}
		}

		return listDetails;
	}
	
	@Override
	public long deleteOrder(BigInteger orderId,
			List<ActionLog> listActionLog) {
		try {
			String sql = "update OrderTemp set dispStatus =:dispStatus, updDttm =:updDttm where orderId = :orderId";
			Query query = entityManager.createQuery(sql);
			query.setParameter("dispStatus", "9");
			query.setParameter("updDttm", new Date());
			query.setParameter("orderId", orderId);
			query.executeUpdate();
			
			sql = "update OrderDetail set dispStatus =:dispStatus, updDttm =:updDttm where orderId = :orderId";
			query = entityManager.createQuery(sql);
			query.setParameter("dispStatus", "9");
			query.setParameter("updDttm", new Date());
			query.setParameter("orderId", orderId);
			query.executeUpdate();
			
			sql = "update OrderDetailTemp set dispStatus =:dispStatus, updDttm =:updDttm where orderId = :orderId";
			query = entityManager.createQuery(sql);
			query.setParameter("dispStatus", "9");
			query.setParameter("updDttm", new Date());
			query.setParameter("orderId", orderId);
			query.executeUpdate();
			
			sql = "from Order where orderId=:orderId";
			query = entityManager.createQuery(sql);
			query.setParameter("orderId", orderId);
			List<Order> list = query.getResultList();
			if(list.size() > 0) {
				Order order = list.get(0);
				if(!"7".equals(order.getDispStatus()) && order.getPayAmount().doubleValue() != 0) {
					// cập nhật dư nợ trong trường hợp khách hàng cân hủy
					Map<Criteria, Object> parameters = new HashMap<Criteria, Object>();
					parameters.put(new Criteria("customerId", "="), order.getCustomerId());
					parameters.put(new Criteria("accountId", "="), order.getAccountId());
					parameters.put(new Criteria("locationId", "="), order.getLocationId());
					parameters.put(new Criteria("balanceStatus", "="), "1");
					List<CustomerBalance> listCustomerBalance = getAllObject(CustomerBalance.class, parameters);
					CustomerBalance customerBalance = null;
					if(listCustomerBalance != null && !listCustomerBalance.isEmpty()) {
						customerBalance = listCustomerBalance.get(0);
						double balanceAmount = customerBalance.getBalanceAmount().doubleValue();
						double loanAmount = customerBalance.getLoanAmount().doubleValue();
						double _loanAmount = order.getPayAmount().doubleValue();
						if(balanceAmount > 0) {
							if(_loanAmount >= balanceAmount) {								
								loanAmount += _loanAmount - balanceAmount;
								balanceAmount = 0;
							} else {
								balanceAmount -= _loanAmount;
							}
						} else {
							loanAmount = loanAmount + _loanAmount;
						}
						customerBalance.setBalanceAmount(new BigDecimal(balanceAmount));
						customerBalance.setLoanAmount(new BigDecimal(loanAmount));
						entityManager.merge(customerBalance);
					}
					
					// Delete the cash transactions of the order
					sql="delete from CashTransaction where refTransactionId = :orderId";
					query = entityManager.createQuery(sql);
					query.setParameter("orderId", orderId);
					query.executeUpdate();
					
					// manage prepaid payment
					sql = "from InvoicePayment where accountId = :accountId and locationId = :locationId and paymentType =:paymentType";
					sql += " and (invoiceCode = :invoiceCode)";
					query = entityManager.createQuery(sql);
					query.setParameter("accountId", order.getAccountId());
					query.setParameter("locationId", order.getLocationId());
					query.setParameter("paymentType", "3");
					query.setParameter("invoiceCode", order.getOrderCode());
					List<InvoicePayment> lstInvoicePayment = query.getResultList();
					
					if(lstInvoicePayment != null && lstInvoicePayment.size() > 0) {
						for(InvoicePayment p : lstInvoicePayment) {
							// delete prepaidTransaction lines
							sql = "delete from PrepaidTransaction where cardId =:cardId and locationId = :locationId and accountId = :accountId";
							sql += " and (refTransactionCode = :invoiceCode)";
							query = entityManager.createQuery(sql);
							query.setParameter("cardId", p.getCardId());
							query.setParameter("accountId", p.getAccountId());
							query.setParameter("locationId", p.getLocationId());
							query.setParameter("invoiceCode", order.getOrderCode());
							query.executeUpdate();
							
							// Give the paid amount back to the customer prepaid card
							sql = "update CustomerPrepaidCard set prepaidBalanceAmount = prepaidBalanceAmount + :amount where prepaidCardId = :prepaidCardId and accountId = :accountId and dispStatus != :dispStatus";
							query = entityManager.createQuery(sql);
							query.setParameter("amount", p.getAmount());
							query.setParameter("prepaidCardId", p.getCardId());
							query.setParameter("accountId", p.getAccountId());
							query.setParameter("dispStatus", "9");
							query.executeUpdate();
						}
					}
					
					// Delete the invoice payments of the order
					sql = "delete from InvoicePayment where locationId = :locationId and accountId = :accountId";
					sql += " and (invoiceCode = :invoiceCode)";
					query = entityManager.createQuery(sql);
					query.setParameter("accountId", order.getAccountId());
					query.setParameter("locationId", order.getLocationId());
					query.setParameter("invoiceCode", order.getOrderCode());
					query.executeUpdate();
				}
				
				order.setDispStatus("9");
				order.setUpdDttm(new Date());
				entityManager.merge(order);
			}
			
			try {
				if (listActionLog != null && listActionLog.size() > 0) {
					for (ActionLog actionLog : listActionLog) {
						if (actionLog.getActionLogId() == null || BigInteger.ZERO.equals(actionLog.getActionLogId())) {
							actionLog.setActionLogId(null);
							entityManager.persist(actionLog);
						} else {
							entityManager.merge(actionLog);
						}
					}
				}
			} catch (Exception e) {
			}
			
			entityManager.flush();
			
			return 0;
		} catch (Exception e) {
			return -1;
		}
	}
}
