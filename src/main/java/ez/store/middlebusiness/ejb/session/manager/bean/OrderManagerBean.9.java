package ez.store.middlebusiness.ejb.session.manager.bean;

import ez.store.authenticate.ejb.session.manager.bean.Criteria;
import ez.store.middlebusiness.dto.OrderDTO;
import ez.store.middlebusiness.ejb.entity.CustomerBalance;
import ez.store.middlebusiness.ejb.entity.InvoicePayment;
import ez.store.middlebusiness.ejb.entity.Order;
import ez.store.middlebusiness.ejb.entity.OrderTemp;
import ez.store.middlebusiness.ejb.session.manager.IOrderManager;
import ez.utils.string.StringUtils;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.ejb.EJBException;
import javax.ejb.Local;
import javax.ejb.Stateless;
import javax.persistence.Query;

@Stateless
@Local(IOrderManager.class)
public class OrderManagerBean extends BaseMiddleManagerBean implements IOrderManager{

	
        @Override
	public long cancelMultipleOrder(List<Order> listOrder) {
		try {
			if (listOrder != null && listOrder.size() > 0) {
				OrderTemp orderTemp;
				Query query;
				String sql;
				for (Order order : listOrder) {
					order.setDispStatus("7");
					entityManager.merge(order);
					
					orderTemp = createOrderTemp(order);
					entityManager.merge(orderTemp);
					
					sql = "update OrderDetail set dispStatus =:dispStatus, updDttm =:cancelDate," +
							" cfrDttm =:cancelDate, updUser =:cancelUser," +
							" cfrUser =:cancelUser where orderId = :orderId";
					query = entityManager.createQuery(sql);
					query.setParameter("dispStatus", "7");
					query.setParameter("cancelDate", order.getCancelDate());
					query.setParameter("cancelUser", order.getCancelUser());
					query.setParameter("orderId", order.getOrderId());
					query.executeUpdate();
					
					sql = "update OrderDetailTemp set dispStatus =:dispStatus, updDttm =:cancelDate," +
					" cfrDttm =:cancelDate, updUser =:cancelUser," +
					" cfrUser =:cancelUser where orderId = :orderId";
					query = entityManager.createQuery(sql);
					query.setParameter("dispStatus", "7");
					query.setParameter("cancelDate", order.getCancelDate());
					query.setParameter("cancelUser", order.getCancelUser());
					query.setParameter("orderId", order.getOrderId());
					query.executeUpdate();
					
					if(order.getPayAmount().doubleValue() != 0){
						// customer balance
						Map<Criteria,Object> parameters = new HashMap<Criteria, Object>();
						parameters.put(new Criteria("customerId", "="),order.getCustomerId());
						parameters.put(new Criteria("accountId", "="),order.getAccountId());
						parameters.put(new Criteria("locationId", "="),order.getLocationId());
						parameters.put(new Criteria("balanceStatus","="),"1");
						
						List<CustomerBalance> listCustomerBalance = 
							getAllObject(CustomerBalance.class,parameters);
						CustomerBalance customerBalance = null;
						if(listCustomerBalance != null && !listCustomerBalance.isEmpty()){
							customerBalance = listCustomerBalance.get(0);
							double balanceAmount = customerBalance.getBalanceAmount().doubleValue();
							double loanAmount = customerBalance.getLoanAmount().doubleValue();
							double _loanAmount = order.getPayAmount().doubleValue();
							if(balanceAmount > 0){
								if(_loanAmount >= balanceAmount){
									loanAmount = loanAmount + (_loanAmount - balanceAmount);
									balanceAmount = 0;
								}else{
									balanceAmount = balanceAmount - _loanAmount;
								}
							}else{
								loanAmount = loanAmount + _loanAmount;
							}
							customerBalance.setBalanceAmount(new BigDecimal(balanceAmount));
							customerBalance.setLoanAmount(new BigDecimal(loanAmount));
							entityManager.merge(customerBalance);
						}
						
						// cash transaction
						sql = "delete from CashTransaction where refTransactionId = :orderId";
						query = entityManager.createQuery(sql);        
						query.setParameter("orderId", order.getOrderId());
						query.executeUpdate();
						
						// prepaid transaction
						sql = "from InvoicePayment where accountId = :accountId and locationId = :locationId and paymentType =:paymentType";
						sql += " and (invoiceCode = :invoiceCode)";
						query = entityManager.createQuery(sql);   
						query.setParameter("accountId", order.getAccountId());
						query.setParameter("locationId", order.getLocationId());
						query.setParameter("paymentType", "3");
						query.setParameter("invoiceCode", order.getOrderCode());
						List<InvoicePayment> lstInvoicePayment = query.getResultList();
						if(lstInvoicePayment != null && lstInvoicePayment.size() > 0){
							for(InvoicePayment p : lstInvoicePayment){
								sql = "delete from PrepaidTransaction where cardId =:cardId and locationId = :locationId and accountId = :accountId";
								sql += " and (refTransactionCode = :invoiceCode)";
								query = entityManager.createQuery(sql);  
								query.setParameter("cardId", p.getCardId());
								query.setParameter("accountId", p.getAccountId());
								query.setParameter("locationId", p.getLocationId());
								query.setParameter("invoiceCode", order.getOrderCode());
								query.executeUpdate();
								
								sql = "update CustomerPrepaidCard set prepaidBalanceAmount = prepaidBalanceAmount + :amount where prepaidCardId = :prepaidCardId and accountId = :accountId and dispStatus != :dispStatus";
								query = entityManager.createQuery(sql);  
								query.setParameter("amount", p.getAmount());
								query.setParameter("prepaidCardId", p.getCardId());
								query.setParameter("accountId", p.getAccountId());
								query.setParameter("dispStatus", "9");
								query.executeUpdate();
							}
						}
						// invoice payment
						sql = "delete from InvoicePayment where invoiceId = :orderId";
						query = entityManager.createQuery(sql);        
						query.setParameter("orderId", order.getOrderId());
						query.executeUpdate();
					}
				}
				entityManager.flush();
			}
		}catch (Exception e) {
			throw new EJBException(new StringBuilder("update transaction failed due to:").append(e.getMessage()).toString(),e);
		}
		return 0;
	}
        
        @Override
	public OrderDTO getSumaryOrder(long accountId, long locationId,
			String keyword, String channelType, String dispStatus,
			String paymentType, String paymentStatus, String userName,
			String orderUser, long customerCategoryId,BigInteger customerId,
			Date fromDate, Date toDate, Date fromEffectiveDate, Date toEffectiveDate,Date fromDeliveryDate, Date toDeliveryDate, String groupByClause) {
		OrderDTO order = null;

		String sql = "select date(o.orderDate), count(o.orderId), sum(o.quantity), " +
				"sum(o.productAmount), sum(o.amount), " +
				"sum(o.profitAmount), sum(o.payAmount), sum(o.loanAmount), " +
				"sum(o.preTaxAmount), sum(o.taxAmount) from Order as o, Customer as c, CustomerCategory as cc " +
				" where (o.customerId = c.customerId and o.customerCategoryId = cc.customerCategoryId) and o.accountId=:accountId and o.orderType=:orderType";
		if(!StringUtils.isNull(groupByClause)){
			sql = new StringBuilder("select date(o.orderDate), count(distinct ").append(groupByClause).append("), sum(o.quantity), " +
					"sum(o.productAmount), sum(o.amount), " +
					"sum(o.profitAmount), sum(o.payAmount), sum(o.loanAmount), " +
					"sum(o.preTaxAmount), sum(o.taxAmount)")
					.append(" from Order as o, Customer as c, CustomerCategory as cc ")
					.append(" where (o.customerId = c.customerId and o.customerCategoryId = cc.customerCategoryId) and o.accountId=:accountId and o.orderType=:orderType")
					.toString();
		}
		if (locationId > 0) {
			sql += " and o.locationId =:locationId";
		}
		if (!StringUtils.isNull(keyword)) {
			sql += " and (o.orderCode like :keyword or o.orderUser like :keyword or o.orderFullName like :keyword or o.customerName like :keyword)";
		}
		if (!StringUtils.isNull(channelType)) {
			sql += " and o.channelType =:channelType";
		}
		if (!StringUtils.isNull(dispStatus)) {
			if(dispStatus.contains("_")){
				String[] lstDispStatus = dispStatus.split("_");
				if(lstDispStatus != null && lstDispStatus.length > 0){
					sql += " and (";
					for(int i = 0;i< lstDispStatus.length;i++){
						if(i < lstDispStatus.length - 1){
							sql += new StringBuilder("(o.dispStatus = :dispStatus").append(i).append(") or").toString();
						}else{
							sql += new StringBuilder("(o.dispStatus = :dispStatus").append(i).append("))").toString();
						}
					}
				}
			}else{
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
			sql += " and (o.orderUser =:userName or o.confirmUser =:userName or " +
					"o.cancelUser =:userName or o.packageUser =:userName" +
					" or o.deliveryUser =:userName or o.invoiceUser =:userName or" +
					" o.regUser =:userName)";
		}
		if (!StringUtils.isNull(orderUser)) {
			sql += " and o.orderUser =:orderUser";
		}
		if(customerCategoryId > 0){
			sql += " and (o.customerCategoryId =:customerCategoryId or (concat(',',cc.treePath,',') LIKE :keywordTreePath))";
		}
		if(BigInteger.ZERO.compareTo(customerId) == -1){
			sql += " and o.customerId =:customerId";
		}
		if (fromDate != null) {
			sql += " and o.orderDate >=:fromDate";
		}
		if (toDate != null) {
			sql += " and o.orderDate <=:toDate";
		}

		sql += " and o.dispStatus !=:cancelStatus and o.dispStatus !=:deleteStatus ";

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
		} else if (!StringUtils.isNull(dispStatus)) {
			// one bound value per status listed in dispStatus
			String[] lstDispStatus = dispStatus.split("_");
			for(int i = 0;i< lstDispStatus.length;i++){
				query.setParameter(new StringBuilder("dispStatus").append(i).toString(), lstDispStatus[i]);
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
		if(customerCategoryId > 0){
			query.setParameter("customerCategoryId", customerCategoryId);
			query.setParameter("keywordTreePath", new StringBuilder("%,").append(customerCategoryId).append(",%").toString());
		}
		if(BigInteger.ZERO.compareTo(customerId) == -1){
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

		List list = query.getResultList();
		if (list != null) {
			if (!list.isEmpty()) {
				int n = list.size();
				for (int i = 0; i < n; i++) {
					Object []arr = (Object [])list.get(i);
					if (arr[0] != null) {
						long count = (Long)arr[1];
						if (count > 0) {
							order = new OrderDTO();
							order.setOrderDate((Date)arr[0]);
							order.setNumOfOrder((Long)arr[1]);
							order.setQuantity((BigDecimal)arr[2]);
							order.setProductAmount((BigDecimal)arr[3]);
							order.setAmount((BigDecimal)arr[4]);
							order.setProfitAmount((BigDecimal)arr[5]);
							order.setPayAmount((BigDecimal)arr[6]);
							order.setLoanAmount((BigDecimal)arr[7]);
							order.setPreTaxAmount((BigDecimal)arr[8]);
							order.setTaxAmount((BigDecimal)arr[9]);
							if(order.getTaxAmount() != null && order.getTaxAmount().doubleValue() > 0){
								order.setReductionAmount(order.getProductAmount().subtract(order.getPreTaxAmount()));
							}else{
								order.setReductionAmount(order.getProductAmount().subtract(order.getAmount()));
							}
						}
					}
				}
			}
		}
		return order;
	}
	
	@Override
	public OrderDTO getNativeSumaryOrder(long accountId, long locationId,
			String keyword, String channelType, String dispStatus,
			String paymentType, String paymentStatus, String userName,
			String orderUser, long customerCategoryId,BigInteger customerId,
			Date fromDate, Date toDate, Date fromEffectiveDate, Date toEffectiveDate,Date fromDeliveryDate, Date toDeliveryDate, String groupByClause) {
		OrderDTO order = null;

		String sql = "select date(o.order_date), count(o.order_id), sum(o.quantity), " +
				"sum(o.product_amount), sum(o.amount), " +
				"sum(o.profit_amount), sum(o.pay_amount), sum(o.loan_amount), " +
				"sum(o.pre_tax_amount), sum(o.tax_amount) from tbl_orders as o left join tbl_customers as c on o.customer_id = c.customer_id " +
				"left join tbl_customer_categories as cc on o.customer_category_id = cc.customer_category_id where o.account_id=:accountId and o.order_type=:orderType";
		if(!StringUtils.isNull(groupByClause)){
			sql = new StringBuilder("select date(o.order_date), count(distinct ").append(groupByClause).append("), sum(o.quantity), " +
					"sum(o.product_amount), sum(o.amount), " +
					"sum(o.profit_amount), sum(o.pay_amount), sum(o.loan_amount), " +
					"sum(o.pre_tax_amount), sum(o.tax_amount)")
					.append(" from tbl_orders as o left join tbl_customers as c on o.customer_id = c.customer_id")
					.append(" left join tbl_customer_categories as cc on o.customer_category_id = cc.customer_category_id")
					.append(" where o.account_id=:accountId and o.order_type=:orderType")
					.toString();
		}
		if (locationId > 0) {
			sql += " and o.location_id =:locationId";
		}
		if (!StringUtils.isNull(keyword)) {
			sql += " and (o.order_code like :keyword or o.order_user like :keyword or o.order_full_name like :keyword or o.customer_name like :keyword)";
		}
		if (!StringUtils.isNull(channelType)) {
			sql += " and o.channel_type =:channelType";
		}
		if (!StringUtils.isNull(dispStatus)) {
			if(dispStatus.contains("_")){
				String[] lstDispStatus = dispStatus.split("_");
				if(lstDispStatus != null && lstDispStatus.length > 0){
					sql += " and (";
					for(int i = 0;i< lstDispStatus.length;i++){
						if(i < lstDispStatus.length - 1){
							sql += new StringBuilder("(o.disp_status = :dispStatus").append(i).append(") or").toString();
						}else{
							sql += new StringBuilder("(o.disp_status = :dispStatus").append(i).append("))").toString();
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
			sql += " and o.payment_status =:paymentStatus";
		}
		if (!StringUtils.isNull(userName)) {
			sql += " and (o.order_user =:userName or o.confirm_user =:userName or " +
					"o.cancel_user =:userName or o.package_user =:userName" +
					" or o.delivery_user =:userName or o.invoice_user =:userName or" +
					" o.reg_user =:userName)";
		}
		if (!StringUtils.isNull(orderUser)) {
			sql += " and o.order_user =:orderUser";
		}
		if(customerCategoryId > 0){
			sql += " and (o.customer_category_id =:customerCategoryId or (concat(',',cc.tree_path,',') LIKE :keywordTreePath))";
		}
		if(BigInteger.ZERO.compareTo(customerId) == -1){
			sql += " and o.customer_id =:customerId";
		}
		if (fromDate != null) {
			sql += " and o.order_date >=:fromDate";
		}
		if (toDate != null) {
			sql += " and o.order_date <=:toDate";
		}

		sql += " and o.disp_status !=:cancelStatus and o.disp_status !=:deleteStatus ";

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
		} else if (!StringUtils.isNull(dispStatus)) {
			// one bound value per status listed in dispStatus
			String[] lstDispStatus = dispStatus.split("_");
			for(int i = 0;i< lstDispStatus.length;i++){
				query.setParameter(new StringBuilder("dispStatus").append(i).toString(), lstDispStatus[i]);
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
		if(customerCategoryId > 0){
			query.setParameter("customerCategoryId", customerCategoryId);
			query.setParameter("keywordTreePath", new StringBuilder("%,").append(customerCategoryId).append(",%").toString());
		}
		if(BigInteger.ZERO.compareTo(customerId) == -1){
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

		List list = query.getResultList();
		if (list != null) {
			if (!list.isEmpty()) {
				int n = list.size();
				for (int i = 0; i < n; i++) {
					Object []arr = (Object [])list.get(i);
					if (arr[0] != null) {
						long count = ((BigInteger)arr[1]).longValue();
						if (count > 0) {
							order = new OrderDTO();
							order.setOrderDate((Date)arr[0]);
							order.setNumOfOrder(((BigInteger)arr[1]).longValue());
							order.setQuantity((BigDecimal)arr[2]);
							order.setProductAmount((BigDecimal)arr[3]);
							order.setAmount((BigDecimal)arr[4]);
							order.setProfitAmount((BigDecimal)arr[5]);
							order.setPayAmount((BigDecimal)arr[6]);
							order.setLoanAmount((BigDecimal)arr[7]);
							order.setPreTaxAmount((BigDecimal)arr[8]);
							order.setTaxAmount((BigDecimal)arr[9]);
							if(order.getTaxAmount() != null && order.getTaxAmount().doubleValue() > 0){
								order.setReductionAmount(order.getProductAmount().subtract(order.getPreTaxAmount()));
							}else{
								order.setReductionAmount(order.getProductAmount().subtract(order.getAmount()));
							}
						}
					}
				}
			}
		}
		return order;
	}
}
