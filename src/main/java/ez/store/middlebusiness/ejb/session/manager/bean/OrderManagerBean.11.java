package ez.store.middlebusiness.ejb.session.manager.bean;
import ez.store.middlebusiness.dto.OrderDetailDTO;
import ez.store.middlebusiness.ejb.entity.OrderDetail;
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
	public OrderDetailDTO getSumaryOrderDetail(long accountId, long locationId, String keyword, String channelType,
			String dispStatus, String userName, String orderUser, long customerCategoryId, BigInteger customerId,
			long productCategoryId, BigInteger productId, String productCode, String productName, Date fromDate, Date toDate,
			Date fromEffectiveDate, Date toEffectiveDate, Date fromDeliveryDate, Date toDeliveryDate, String groupByClause) {
		String sql = "select count(o.order_detail_id), sum(o.quantity), sum(o.wholesale_amount), sum(o.product_amount), sum(o.reduction_amount), sum(o.amount), sum(o.profit_amount), sum(o.tax_amount), sum(o.include_tax_amount)"
				+ " from tbl_order_details as o left join tbl_customer_categories as c on (o.customer_category_id = c.customer_category_id)"
				+ " left join tbl_product_categories as p on (o.product_category_id = p.product_category_id)";
		if (fromDeliveryDate != null || toDeliveryDate != null) {
			sql += " join tbl_orders as ord on (o.order_id = ord.order_id) ";
		}
		sql += " where o.account_id=:accountId and o.order_type=:orderType";

		if (!StringUtils.isNull(groupByClause)) {
			sql = "select count(distinct " + groupByClause
					+ "), sum(o.quantity), sum(o.wholesale_amount), sum(o.product_amount), sum(o.reduction_amount), sum(o.amount), sum(o.profit_amount), sum(o.tax_amount), sum(o.include_tax_amount)"
					+ " from tbl_order_details as o left join tbl_customer_categories as c on (o.customer_category_id = c.customer_category_id)"
					+ " left join tbl_product_categories as p on (o.product_category_id = p.product_category_id)";
			if (fromDeliveryDate != null || toDeliveryDate != null) {
				sql += " join tbl_orders as ord on (o.order_id = ord.order_id) ";
			}
			sql += " where o.account_id=:accountId and o.order_type=:orderType";
		}
		if (locationId > 0) {
			sql += " and o.location_id =:locationId";
		}
		if (!StringUtils.isNull(keyword)) {
			sql += " and (o.order_code like :keyword or o.order_user like :keyword or o.order_full_name like :keyword or "
					+ "o.customer_name like :keyword or o.product_code like :keyword or o.product_name like :keyword or "
					+ "o.manufacture_name like :keyword or o.unit_name like :keyword or o.category_name like :keyword)";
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
						if (i < lstDispStatus.length - 1) {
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
		if (!StringUtils.isNull(userName)) {
			sql += " and (o.order_user =:userName or o.reg_user =:userName)";
		}
		if (!StringUtils.isNull(orderUser)) {
			sql += " and o.order_user =:orderUser";
		}
		if (customerCategoryId > 0) {
			sql += " and (o.customer_category_id =:customerCategoryId or (concat(',',c.tree_path,',') LIKE :keywordCustomerTreePath))";
		}
		if (BigInteger.ZERO.compareTo(customerId) == -1) {
			sql += " and o.customer_id =:customerId";
		}
		if (productCategoryId > 0) {
			sql += " and (o.product_category_id =:productCategoryId or (concat(',',p.tree_path,',') LIKE :keywordProductTreePath))";
		}
		if (BigInteger.ZERO.compareTo(productId) == -1) {
			sql += " and o.product_id =:productId";
		} else if (!StringUtils.isNull(productCode) && !StringUtils.isNull(productName)) {
			sql += " and (o.product_code like :productCode or o.product_name like :productName)";
		} else if (!StringUtils.isNull(productCode)) {
			sql += " and o.product_code like :productCode";
		} else if (!StringUtils.isNull(productName)) {
			sql += " and o.product_name like :productName";
		}
		if (fromDate != null) {
			sql += " and o.order_date >=:fromDate";
		}
		if (toDate != null) {
			sql += " and o.order_date <=:toDate";
		}

		if (fromDeliveryDate != null) {
			sql += " and (ord.delivery_date >=:fromDeliveryDate)";
		}
		if (toDeliveryDate != null) {
			sql += " and (ord.delivery_date <=:toDeliveryDate)";
		}

		sql += " and o.disp_status !=:cancelStatus and o.disp_status !=:deleteStatus";

		Query query = entityManager.createNativeQuery(sql);
		query.setParameter("accountId", accountId);
		query.setParameter("orderType", "1");

		if (locationId > 0) {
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
		} else if (!StringUtils.isNull(dispStatus)) {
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
			query.setParameter("keywordCustomerTreePath", "%," + customerCategoryId + ",%");
		}
		if (BigInteger.ZERO.compareTo(customerId) == -1) {
			query.setParameter("customerId", customerId);
		}
		if (productCategoryId > 0) {
			query.setParameter("productCategoryId", productCategoryId);
			query.setParameter("keywordProductTreePath", "%," + productCategoryId + ",%");
		}
		if (BigInteger.ZERO.compareTo(productId) == -1) {
			query.setParameter("productId", productId);
		} else if (!StringUtils.isNull(productCode) && !StringUtils.isNull(productName)) {
			query.setParameter("productCode", "%" + productCode + "%");
			query.setParameter("productName", "%" + productName + "%");
		} else if (!StringUtils.isNull(productCode)) {
			query.setParameter("productCode", "%" + productCode + "%");
		} else if (!StringUtils.isNull(productName)) {
			query.setParameter("productName", "%" + productName + "%");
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

		@SuppressWarnings("unchecked")
		List<Object[]> list = (List<Object[]>) query.getResultList();
		OrderDetailDTO detail = null;
		if (list != null && !list.isEmpty()) {
			int n = list.size();
			for (int i = 0; i < n; i++) {
				Object[] arr = list.get(i);
				if (arr[0] != null) {
					long count = ((BigInteger) arr[0]).longValue();
					if (count > 0) {
						detail = new OrderDetailDTO();
						detail.setNumOfOrderDetail(((BigInteger) arr[0]).longValue());
						detail.setQuantity(((BigDecimal) arr[1]));
						detail.setWholesaleAmount(((BigDecimal) arr[2]));
						detail.setProductAmount(((BigDecimal) arr[3]));
						detail.setReductionAmount(((BigDecimal) arr[4]));
						detail.setAmount(((BigDecimal) arr[5]));
						detail.setProfitAmount(((BigDecimal) arr[6]));
						detail.setTaxAmount(((BigDecimal) arr[7]));
						detail.setIncludeTaxAmount(((BigDecimal) arr[8]));

					}
				}
			}
			return detail;

		}
		return detail;
	}

	@Override
	public List<OrderDetail> getSumaryOrderDetail(long accountId, long locationId, String keyword, String channelType,
			String dispStatus, String userName, String orderUser, long customerCategoryId, BigInteger customerId,
			long productCategoryId, BigInteger productId, String productCode, String productName, Date fromDate, Date toDate,
			Date fromEffectiveDate, Date toEffectiveDate, Date fromDeliveryDate, Date toDeliveryDate, String groupByClause,
			String orderClause, int currentPage, int itemsPerPage) {

		String sql = "select o.product_code, o.product_name, o.unit_name, sum(o.quantity), o.price, sum(o.wholesale_amount), sum(o.product_amount), sum(o.reduction_amount), sum(o.amount), sum(o.profit_amount), sum(o.tax_amount), sum(o.include_tax_amount), o.order_code, o.location_id, o.location_name, o.product_unit_id, o.product_id"
				+ " from tbl_order_details as o left join tbl_customer_categories as c on (o.customer_category_id = c.customer_category_id)"
				+ " left join tbl_product_categories as p on (o.product_category_id = p.product_category_id)";

		sql += " where o.account_id=:accountId and o.order_type=:orderType";

		if (locationId > 0) {
			sql += " and o.location_id =:locationId";
		}
		if (!StringUtils.isNull(keyword)) {
			sql += " and (o.order_code like :keyword or o.order_user like :keyword or o.order_full_name like :keyword or "
					+ "o.customer_name like :keyword or o.product_code like :keyword or o.product_name like :keyword or "
					+ "o.manufacture_name like :keyword or o.unit_name like :keyword or o.category_name like :keyword)";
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
						if (i < lstDispStatus.length - 1) {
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
		if (!StringUtils.isNull(userName)) {
			sql += " and (o.order_user =:userName or o.reg_user =:userName)";
		}
		if (!StringUtils.isNull(orderUser)) {
			sql += " and o.order_user =:orderUser";
		}
		if (customerCategoryId > 0) {
			sql += " and (o.customer_category_id =:customerCategoryId or (concat(',',c.tree_path,',') LIKE :keywordCustomerTreePath))";
		}
		if (BigInteger.ZERO.compareTo(customerId) == -1) {
			sql += " and o.customer_id =:customerId";
		}
		if (productCategoryId > 0) {
			sql += " and (o.product_category_id =:productCategoryId or (concat(',',p.tree_path,',') LIKE :keywordProductTreePath))";
		}
		if (BigInteger.ZERO.compareTo(productId) == -1) {
			sql += " and o.product_id =:productId";
		} else if (!StringUtils.isNull(productCode) && !StringUtils.isNull(productName)) {
			sql += " and (o.product_code like :productCode or o.product_name like :productName)";
		} else if (!StringUtils.isNull(productCode)) {
			sql += " and o.product_code like :productCode";
		} else if (!StringUtils.isNull(productName)) {
			sql += " and o.product_name like :productName";
		}
		if (fromDate != null) {
			sql += " and o.order_date >=:fromDate";
		}
		if (toDate != null) {
			sql += " and o.order_date <=:toDate";
		}

		sql += " and o.disp_status !=:cancelStatus and o.disp_status !=:deleteStatus";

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
			query.setParameter("keyword", "%" + keyword + "%");
		}
		if (!StringUtils.isNull(channelType)) {
			query.setParameter("channelType", channelType);
		}
		if (!StringUtils.isNull(dispStatus) && !dispStatus.contains("_")) {
			query.setParameter("dispStatus", dispStatus);
		} else if (!StringUtils.isNull(dispStatus)) {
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
			query.setParameter("keywordCustomerTreePath", "%," + customerCategoryId + ",%");
		}
		if (BigInteger.ZERO.compareTo(customerId) == -1) {
			query.setParameter("customerId", customerId);
		}
		if (productCategoryId > 0) {
			query.setParameter("productCategoryId", productCategoryId);
			query.setParameter("keywordProductTreePath", "%," + productCategoryId + ",%");
		}
		if (BigInteger.ZERO.compareTo(productId) == -1) {
			query.setParameter("productId", productId);
		} else if (!StringUtils.isNull(productCode) && !StringUtils.isNull(productName)) {
			query.setParameter("productCode", "%" + productCode + "%");
			query.setParameter("productName", "%" + productName + "%");
		} else if (!StringUtils.isNull(productCode)) {
			query.setParameter("productCode", "%" + productCode + "%");
		} else if (!StringUtils.isNull(productName)) {
			query.setParameter("productName", "%" + productName + "%");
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

		@SuppressWarnings("unchecked")
		List<Object[]> list = (List<Object[]>) query.getResultList();
		List<OrderDetail> listDetails = new ArrayList<OrderDetail>();
		if (list != null && !list.isEmpty()) {
			int n = list.size();
			for (int i = 0; i < n; i++) {
				Object[] arr = list.get(i);
				if (arr[0] != null) {
					OrderDetail detail = new OrderDetail();
					detail.setProductCode((String) arr[0]);
					detail.setProductName((String) arr[1]);
					detail.setUnitName((String) arr[2]);
					detail.setQuantity(((BigDecimal) arr[3]));
					detail.setPrice(((BigDecimal) arr[4]));
					detail.setWholesaleAmount(((BigDecimal) arr[5]));
					detail.setProductAmount(((BigDecimal) arr[6]));
					detail.setReductionAmount(((BigDecimal) arr[7]));
					detail.setAmount(((BigDecimal) arr[8]));
					detail.setProfitAmount(((BigDecimal) arr[9]));
					detail.setTaxAmount(((BigDecimal) arr[10]));
					detail.setIncludeTaxAmount(((BigDecimal) arr[11]));
					detail.setOrderCode((String) arr[12]);
					detail.setLocationId(((BigInteger) arr[13]).longValue());
					detail.setLocationName((String) arr[14]);
					detail.setProductUnitId(((BigInteger) arr[15]).longValue());
					detail.setProductId(((BigInteger) arr[16]));
					listDetails.add(detail);
				}
			}
			return listDetails;

		}
		return listDetails;
	}

}
