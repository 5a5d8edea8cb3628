package ez.store.middlebusiness.ejb.session.manager.bean;

import ez.store.middlebusiness.ejb.entity.Order;
import ez.store.middlebusiness.ejb.entity.OrderCode;
import ez.store.middlebusiness.ejb.entity.OrderDetail;
import ez.store.middlebusiness.ejb.entity.OrderDetailTemp;
import ez.store.middlebusiness.ejb.entity.OrderTemp;
import ez.store.middlebusiness.ejb.session.manager.IOrderManager;
import java.math.BigInteger;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import javax.ejb.Local;
import javax.ejb.Stateless;
import javax.persistence.Query;

@Stateless
@Local(IOrderManager.class)
public class OrderManagerBean extends BaseMiddleManagerBean implements
		IOrderManager {

	/**
	 * Lay orders
	 * 
	 * @param accountId
	 * @param locationId
	 * @param orderId
	 */
	@SuppressWarnings("unchecked")
	@Override
	public Order getOrder(Long accountId, Long locationId, BigInteger orderId) {
		// Lay orderTemp
		String sql = "from OrderTemp where accountId=:accountId and orderId=:orderId";
		// A locationId of zero or less widens the lookup to every location of the account. The
		// same test guards both the clause and its parameter, so the query and its bindings always
		// stay in step.
		if (locationId > 0) {
			sql += " and locationId =:locationId";
		}
		Query query = entityManager.createQuery(sql);
		query.setParameter("accountId", accountId);
		// This must test the same condition as the clause above. A parameter bound with no
		// matching placeholder, or a placeholder left unbound, makes the query fail.
		if (locationId > 0) {
			query.setParameter("locationId", locationId);
		}
		query.setParameter("orderId", orderId);
		List<OrderTemp> listTemp = query.getResultList();

		if (listTemp.size() > 0) {
			// A row in the temp table takes precedence over the permanent one. It is returned as a
			// new Order copied field by field, not as a managed entity, so changes to it are not
			// written back to either table.
			return this.createOrder(listTemp.get(0));
		} else {
			// Lay order
			sql = "from Order where accountId=:accountId and orderId=:orderId";
			if (locationId > 0) {
				sql += " and locationId =:locationId";
			}
			query = entityManager.createQuery(sql);
			query.setParameter("accountId", accountId);
			if (locationId > 0) {
				query.setParameter("locationId", locationId);
			}
			query.setParameter("orderId", orderId);
			// The permanent table is read only when the temp table had no match for this account
			// and order id. When several rows match, the first one in result order is returned.
			List<Order> list = query.getResultList();
			if (list.size() > 0) {
				return list.get(0);
			}
		}
		// Returns null when neither table holds the order.
		return null;
	}

	/**
	 * Lay orders khong phai order temp
	 * 
	 * @param accountId
	 * @param locationId
	 * @param orderId
	 */
	@SuppressWarnings("unchecked")
	@Override
	public Order getOrderWithoutTemp(Long accountId, Long locationId,
			BigInteger orderId) {
		// Lay order
		String sql = "from Order where accountId=:accountId and orderId=:orderId";
		if (locationId > 0) {
			sql += " and locationId =:locationId";
		}
		// Only the permanent table is consulted here, so an order that exists only in the temp
		// table yields null.
		Query query = entityManager.createQuery(sql);
		query.setParameter("accountId", accountId);
		if (locationId > 0) {
			query.setParameter("locationId", locationId);
		}
		query.setParameter("orderId", orderId);
		List<Order> list = query.getResultList();
		if (list.size() > 0) {
			return list.get(0);
		}

		return null;
	}

	/**
	 * Get Order by Code
	 */
	@SuppressWarnings("unchecked")
	@Override
	public Order getOrderByCode(Long accountId, Long locationId,
			String orderCode) {
		// Lay orderTemp
		String sql = "from OrderTemp where accountId=:accountId and orderCode=:orderCode";
		if (locationId > 0) {
			sql += " and locationId =:locationId";
		}
		Query query = entityManager.createQuery(sql);
		query.setParameter("accountId", accountId);
		if (locationId > 0) {
			query.setParameter("locationId", locationId);
		}
		query.setParameter("orderCode", orderCode);
		List<OrderTemp> listTemp = query.getResultList();

		// The code lookup follows the same order as getOrder: temp first, then permanent. An order
		// code stored in both tables resolves to the temp copy.
		if (listTemp.size() > 0) {
			return this.createOrder(listTemp.get(0));
		} else {
			// Lay order
			sql = "from Order where accountId=:accountId and orderCode=:orderCode";
			if (locationId > 0) {
				sql += " and locationId =:locationId";
			}
			query = entityManager.createQuery(sql);
			query.setParameter("accountId", accountId);
			if (locationId > 0) {
				query.setParameter("locationId", locationId);
			}
			query.setParameter("orderCode", orderCode);
			List<Order> list = query.getResultList();
			if (list.size() > 0) {
				return list.get(0);
			}
		}

		return null;
	}

	/**
	 * Get order khi cap nhat
	 * 
	 * @param accountId
	 * @param locationId
	 * @param date
	 */
	@SuppressWarnings("unchecked")
	@Override
	public List<Order> getOrderByUpdDttm(long accountId, long locationId,
			Date date) {
		// Lay tu bang temp
		String sql = "from OrderTemp where accountId=:accountId and (regDttm>=:updDate or updDttm>=:updDate )";
		if (locationId > 0) {
			sql += " and locationId =:locationId";
		}
		Query query = entityManager.createQuery(sql);
		query.setParameter("accountId", accountId);
		if (locationId > 0) {
			query.setParameter("locationId", locationId);
		}
		query.setParameter("updDate", date);
		// Only temp rows are read, so orders held only in the permanent table never appear here.
		// An empty list is returned when nothing matched; the result is never null.
		List<OrderTemp> listTemp = query.getResultList();
		List<Order> list = new ArrayList<Order>();
		for (OrderTemp order : listTemp) {
			list.add(this.createOrder(order));
		}
		return list;
	}

	/**
	 * Cap nhat yeu cau khi phuc vu
	 * 
	 * @param orderId
	 * @param description
	 */
	@Override
	public void updateDescription(BigInteger orderId, String description) {
		Date date = new Date();
		Query query = entityManager
				.createQuery("update Order set description =:description, updDttm=:updDttm where orderId =:orderId");
		query.setParameter("orderId", orderId);
		query.setParameter("description", description);
		query.setParameter("updDttm", date);
		try {
			query.executeUpdate();
		} catch (Exception e) {
		}

		// The temp row gets the same description, but its updDttm is left unchanged. The statement
		// runs whether or not the permanent update succeeded, so both copies are written
		// independently.
		query = entityManager
				.createQuery("update OrderTemp set description =:description where orderId =:orderId");
		query.setParameter("orderId", orderId);
		query.setParameter("description", description);
		try {
			query.executeUpdate();
		} catch (Exception e) {
		}

		// The flush pushes pending changes to the database before the method returns.
		entityManager.flush();
	}

	/**
	 * Lay chi tiet hoa don
	 */
	@SuppressWarnings("unchecked")
	@Override
	public List<OrderDetail> getOrderDetails(Long accountId, Long locationId,
			BigInteger orderId) {
		// Lay orderTemp
		String sql = "from OrderDetailTemp where accountId=:accountId and orderId=:orderId";
		if (locationId > 0) {
			sql += " and locationId =:locationId";
		}
		Query query = entityManager.createQuery(sql);
		query.setParameter("accountId", accountId);
		if (locationId > 0) {
			query.setParameter("locationId", locationId);
		}
		query.setParameter("orderId", orderId);
		List<OrderDetailTemp> listTemp = query.getResultList();

		// If any detail lines exist in the temp table, only those are returned, converted to
		// OrderDetail. The permanent detail table is then not read at all, so the two sources are
		// never merged.
		if ((listTemp != null) && (listTemp.size() > 0)) {
			List<OrderDetail> list = new ArrayList<OrderDetail>();
			for (OrderDetailTemp detail : listTemp) {
				list.add(this.createOrderDetail(detail));
			}
			return list;
		} else {
			// Lay order
			sql = "from OrderDetail where accountId=:accountId and orderId=:orderId";
			if (locationId > 0) {
				sql += " and locationId =:locationId";
			}
			query = entityManager.createQuery(sql);
			query.setParameter("accountId", accountId);
			if (locationId > 0) {
				query.setParameter("locationId", locationId);
			}
			query.setParameter("orderId", orderId);
			List<OrderDetail> list = query.getResultList();

			// The permanent query's list is returned as the query produced it; when nothing
			// matched, that is an empty list.
			return list;
		}
	}

	/**
	 * Cap nhat thong tin nguoi dat cho hoa don
	 * 
	 * @param order
	 */
	@Override
	public void updateReceiveInfo(Order order) {
		// One timestamp is shared by both updates, so the permanent and temp rows carry the same
		// updDttm.
		Date date = new Date();
		// Update Order
		StringBuilder strUpdate = new StringBuilder();
		strUpdate.append("update Order set ");
		strUpdate.append("receiveIssueName=:receiveIssueName,");
		strUpdate.append("receiveIssuePhone=:receiveIssuePhone,");
		strUpdate.append("receiveIssueAddress=:receiveIssueAddress,");
		strUpdate.append("deliveryDate=:deliveryDate,");
		strUpdate.append("effectiveDate=:effectiveDate, updDttm=:updDttm where orderId=:orderId");
		Query query = entityManager.createQuery(strUpdate.toString());
		// The row is matched only by the orderId of the given order. Name, phone, address,
		// delivery date and effective date are overwritten with its values, including nulls.
		query.setParameter("orderId", order.getOrderId());
		query.setParameter("receiveIssueName", order.getReceiveIssueName());
		query.setParameter("receiveIssuePhone", order.getReceiveIssuePhone());
		query.setParameter("receiveIssueAddress",
				order.getReceiveIssueAddress());
		query.setParameter("deliveryDate", order.getDeliveryDate());
		query.setParameter("effectiveDate", order.getEffectiveDate());
		query.setParameter("updDttm", date);
		try {
			query.executeUpdate();
		} catch (Exception e) {
		}

		// The temp table receives the same five fields and timestamp, and this runs regardless of
		// whether the first update took effect.
		strUpdate = new StringBuilder();
		strUpdate.append("update OrderTemp set ");
		strUpdate.append("receiveIssueName=:receiveIssueName,");
		strUpdate.append("receiveIssuePhone=:receiveIssuePhone,");
		strUpdate.append("receiveIssueAddress=:receiveIssueAddress,");
		strUpdate.append("deliveryDate=:deliveryDate,");
		strUpdate.append("effectiveDate=:effectiveDate, updDttm=:updDttm where orderId=:orderId");
		query = entityManager.createQuery(strUpdate.toString());
		query.setParameter("orderId", order.getOrderId());
		query.setParameter("receiveIssueName", order.getReceiveIssueName());
		query.setParameter("receiveIssuePhone", order.getReceiveIssuePhone());
		query.setParameter("receiveIssueAddress",
				order.getReceiveIssueAddress());
		query.setParameter("deliveryDate", order.getDeliveryDate());
		query.setParameter("effectiveDate", order.getEffectiveDate());
		query.setParameter("updDttm", date);
		try {
			query.executeUpdate();
		} catch (Exception e) {
		}

	}

	/**
	 * Kiem tra ma da ton tai hay khong
	 * 
	 * @param orderCode
	 * @return so ma trung, 0 neu chua ton tai
	 */
	@SuppressWarnings("unchecked")
	@Override
	public long countOrderCode(Long locationId, String orderType,
			String orderCode) {
		long count = 0;
		// Codes are unique per location and order type. The account is not part of the key, so the
		// same code under another type or location does not count.
		String sql = "select count(orderCodeId) from OrderCode where locationId =:locationId and orderType =:orderType and orderCode =:orderCode";
		Query query = entityManager.createQuery(sql);
		query.setParameter("locationId", locationId);
		query.setParameter("orderType", orderType);
		query.setParameter("orderCode", orderCode);
		try {
			// JPQL count() yields a Long, which is why the single result is cast to Long.
			count = (Long) query.getSingleResult();
		} catch (NumberFormatException e) {
			count = 0;
		}
		entityManager.flush();
		return count;
	}

	/**
	 * Them moi ma co ban
	 * 
	 * @param orderCode
	 */
	@Override
	public long addOrderCode(OrderCode orderCode) {
		// Flushing right after persist forces the insert, so a generated orderCodeId is available
		// before returning.
		entityManager.persist(orderCode);
		entityManager.flush();
		return orderCode.getOrderCodeId();
	}

	/**
	 * This builds a new, unmanaged OrderTemp holding a field-by-field copy of the given Order. Any
	 * column added to both entities has to be added here and in createOrder, or it will be lost
	 * when an order moves between the tables.
	 */
	public OrderTemp createOrderTemp(Order o) {
		OrderTemp order = new OrderTemp();
		order.setOrderId(o.getOrderId());
		order.setOrderCode(o.getOrderCode());
		order.setOrderType(o.getOrderType());
		order.setOrderName(o.getOrderName());
		order.setOriginId(o.getOriginId());
		order.setOriginOrderCode(o.getOriginOrderCode());
		order.setRefTransactionCode(o.getRefTransactionCode());
		order.setChannelType(o.getChannelType());
		order.setAccessType(o.getAccessType());
		order.setDeviceType(o.getDeviceType());
		order.setReceiveIssue(o.getReceiveIssue());
		order.setLocationId(o.getLocationId());
		order.setLocationName(o.getLocationName());
		order.setQuantity(o.getQuantity());
		order.setReceiveQuantity(o.getReceiveQuantity());
		order.setIssueQuantity(o.getIssueQuantity());
		order.setWholesaleAmount(o.getWholesaleAmount());
		order.setProductAmount(o.getProductAmount());
		order.setProductReductionAmount(o.getProductReductionAmount());
		order.setTotalAmount(o.getTotalAmount());
		order.setReductionAmount(o.getReductionAmount());
		order.setReductionPercent(o.getReductionPercent());
		order.setPreTaxAmount(o.getPreTaxAmount());
		order.setTaxAmount(o.getTaxAmount());
		order.setAmount(o.getAmount());
		order.setProfitAmount(o.getProfitAmount());
		order.setReceiveAmount(o.getReceiveAmount());
		order.setIssueAmount(o.getIssueAmount());
		order.setPayAmount(o.getPayAmount());
		order.setCashAmount(o.getCashAmount());
		order.setPaymentByCash(o.getPaymentByCash());
		order.setPaymentByBank(o.getPaymentByBank());
		order.setPaymentByPrepaid(o.getPaymentByPrepaid());
		order.setPaymentByVoucher(o.getPaymentByVoucher());
		order.setChangeAmount(o.getChangeAmount());
		order.setLoanAmount(o.getLoanAmount());
		order.setCommissionAmount(o.getCommissionAmount());
		order.setLoyaltyPoints(o.getLoyaltyPoints());
		order.setOrderDate(o.getOrderDate());
		order.setOrderUser(o.getOrderUser());
		order.setOrderFullName(o.getOrderFullName());
		order.setConfirmDate(o.getConfirmDate());
		order.setConfirmUser(o.getConfirmUser());
		order.setConfirmFullName(o.getConfirmFullName());
		order.setCancelDate(o.getCancelDate());
		order.setCancelUser(o.getCancelUser());
		order.setCancelFullName(o.getCancelFullName());
		order.setEffectiveDate(o.getEffectiveDate());
		order.setEffectiveTime(o.getEffectiveTime());
		order.setPackageDate(o.getPackageDate());
		order.setPackageUser(o.getPackageUser());
		order.setPackageFullName(o.getPackageFullName());
		order.setDeliveryDate(o.getDeliveryDate());
		order.setDeliveryUser(o.getDeliveryUser());
		order.setDeliveryFullName(o.getDeliveryFullName());
		order.setInvoiceDate(o.getInvoiceDate());
		order.setInvoiceUser(o.getInvoiceUser());
		order.setInvoiceFullName(o.getInvoiceFullName());
		order.setCheckinDate(o.getCheckinDate());
		order.setCheckoutDate(o.getCheckoutDate());
		order.setCustomerId(o.getCustomerId());
		order.setCustomerCode(o.getCustomerCode());
		order.setCustomerName(o.getCustomerName());
		order.setCustomerPhone(o.getCustomerPhone());
		order.setCustomerAddress(o.getCustomerAddress());
		order.setCustomerCategoryId(o.getCustomerCategoryId());
		order.setCustomerCategoryName(o.getCustomerCategoryName());
		order.setSupplierId(o.getSupplierId());
		order.setSupplierName(o.getSupplierName());
		order.setReceiveIssueName(o.getReceiveIssueName());
		order.setReceiveIssuePhone(o.getReceiveIssuePhone());
		order.setReceiveIssueAddress(o.getReceiveIssueAddress());
		order.setDescription(o.getDescription());
		order.setDispStatus(o.getDispStatus());
		order.setPaymentType(o.getPaymentType());
		order.setPaymentStatus(o.getPaymentStatus());
		order.setAccountId(o.getAccountId());
		order.setAccountNo(o.getAccountNo());
		order.setRegDttm(o.getRegDttm());
		order.setRegUser(o.getRegUser());
		order.setUpdDttm(o.getUpdDttm());
		order.setUpdUser(o.getUpdUser());
		order.setCfrDttm(o.getCfrDttm());
		order.setCfrUser(o.getCfrUser());
		order.setStoreId(o.getStoreId());
		order.setStoreName(o.getStoreName());
		order.setSessionId(o.getSessionId());
		order.setAreaId(o.getAreaId());
		order.setAreaName(o.getAreaName());
		order.setTableId(o.getTableId());
		order.setTableName(o.getTableName());
		order.setNumOfGuest(o.getNumOfGuest());
		order.setTaxDescription(o.getTaxDescription());
		order.setSurchargeAmount(o.getSurchargeAmount());
		order.setSurchargePercent(o.getSurchargePercent());
		return order;
	}

	public Order createOrder(OrderTemp o) {
		// This mirror of createOrderTemp copies the same fields in the same order. It is how temp
		// rows are presented to callers as Order objects in getOrder, getOrderByCode and
		// getOrderByUpdDttm.
		Order order = new Order();
		order.setOrderId(o.getOrderId());
		order.setOrderCode(o.getOrderCode());
		order.setOrderType(o.getOrderType());
		order.setOrderName(o.getOrderName());
		order.setOriginId(o.getOriginId());
		order.setOriginOrderCode(o.getOriginOrderCode());
		order.setRefTransactionCode(o.getRefTransactionCode());
		order.setChannelType(o.getChannelType());
		order.setAccessType(o.getAccessType());
		order.setDeviceType(o.getDeviceType());
		order.setReceiveIssue(o.getReceiveIssue());
		order.setLocationId(o.getLocationId());
		order.setLocationName(o.getLocationName());
		order.setQuantity(o.getQuantity());
		order.setReceiveQuantity(o.getReceiveQuantity());
		order.setIssueQuantity(o.getIssueQuantity());
		order.setWholesaleAmount(o.getWholesaleAmount());
		order.setProductAmount(o.getProductAmount());
		order.setProductReductionAmount(o.getProductReductionAmount());
		order.setTotalAmount(o.getTotalAmount());
		order.setReductionAmount(o.getReductionAmount());
		order.setReductionPercent(o.getReductionPercent());
		order.setPreTaxAmount(o.getPreTaxAmount());
		order.setTaxAmount(o.getTaxAmount());
		order.setAmount(o.getAmount());
		order.setProfitAmount(o.getProfitAmount());
		order.setReceiveAmount(o.getReceiveAmount());
		order.setIssueAmount(o.getIssueAmount());
		order.setPayAmount(o.getPayAmount());
		order.setCashAmount(o.getCashAmount());
		order.setPaymentByCash(o.getPaymentByCash());
		order.setPaymentByBank(o.getPaymentByBank());
		order.setPaymentByPrepaid(o.getPaymentByPrepaid());
		order.setPaymentByVoucher(o.getPaymentByVoucher());
		order.setChangeAmount(o.getChangeAmount());
		order.setLoanAmount(o.getLoanAmount());
		order.setCommissionAmount(o.getCommissionAmount());
		order.setLoyaltyPoints(o.getLoyaltyPoints());
		order.setOrderDate(o.getOrderDate());
		order.setOrderUser(o.getOrderUser());
		order.setOrderFullName(o.getOrderFullName());
		order.setConfirmDate(o.getConfirmDate());
		order.setConfirmUser(o.getConfirmUser());
		order.setConfirmFullName(o.getConfirmFullName());
		order.setCancelDate(o.getCancelDate());
		order.setCancelUser(o.getCancelUser());
		order.setCancelFullName(o.getCancelFullName());
		order.setEffectiveDate(o.getEffectiveDate());
		order.setEffectiveTime(o.getEffectiveTime());
		order.setPackageDate(o.getPackageDate());
		order.setPackageUser(o.getPackageUser());
		order.setPackageFullName(o.getPackageFullName());
		order.setDeliveryDate(o.getDeliveryDate());
		order.setDeliveryUser(o.getDeliveryUser());
		order.setDeliveryFullName(o.getDeliveryFullName());
		order.setInvoiceDate(o.getInvoiceDate());
		order.setInvoiceUser(o.getInvoiceUser());
		order.setInvoiceFullName(o.getInvoiceFullName());
		order.setCheckinDate(o.getCheckinDate());
		order.setCheckoutDate(o.getCheckoutDate());
		order.setCustomerId(o.getCustomerId());
		order.setCustomerCode(o.getCustomerCode());
		order.setCustomerName(o.getCustomerName());
		order.setCustomerPhone(o.getCustomerPhone());
		order.setCustomerAddress(o.getCustomerAddress());
		order.setCustomerCategoryId(o.getCustomerCategoryId());
		order.setCustomerCategoryName(o.getCustomerCategoryName());
		order.setSupplierId(o.getSupplierId());
		order.setSupplierName(o.getSupplierName());
		order.setReceiveIssueName(o.getReceiveIssueName());
		order.setReceiveIssuePhone(o.getReceiveIssuePhone());
		order.setReceiveIssueAddress(o.getReceiveIssueAddress());
		order.setDescription(o.getDescription());
		order.setDispStatus(o.getDispStatus());
		order.setPaymentType(o.getPaymentType());
		order.setPaymentStatus(o.getPaymentStatus());
		order.setAccountId(o.getAccountId());
		order.setAccountNo(o.getAccountNo());
		order.setRegDttm(o.getRegDttm());
		order.setRegUser(o.getRegUser());
		order.setUpdDttm(o.getUpdDttm());
		order.setUpdUser(o.getUpdUser());
		order.setCfrDttm(o.getCfrDttm());
		order.setCfrUser(o.getCfrUser());
		order.setStoreId(o.getStoreId());
		order.setStoreName(o.getStoreName());
		order.setSessionId(o.getSessionId());
		order.setAreaId(o.getAreaId());
		order.setAreaName(o.getAreaName());
		order.setTableId(o.getTableId());
		order.setTableName(o.getTableName());
		order.setNumOfGuest(o.getNumOfGuest());
		order.setTaxDescription(o.getTaxDescription());
		order.setSurchargeAmount(o.getSurchargeAmount());
		order.setSurchargePercent(o.getSurchargePercent());
		return order;
	}
}
