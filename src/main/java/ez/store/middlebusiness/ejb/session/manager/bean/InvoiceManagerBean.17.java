package ez.store.middlebusiness.ejb.session.manager.bean;

import ez.store.middlebusiness.dto.InvoiceDetailRA003DTO;
import ez.store.middlebusiness.ejb.entity.Invoice;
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
	public List<InvoiceDetailRA003DTO> getSumaryInventoryDetail(long accountId, long locationId, String invoiceType, String keyword, String invoiceCodeLike, String invoiceUser, String destroyReason, long storeId, long partnerStoreId,
			long productCategoryId, BigInteger productId, String productCode, String productName, Date fromDate, Date toDate, String groupByClause, String orderClause, int currentPage, int itemsPerPage) {
		String sql = "select i.productCode, i.productName, i.unitName, sum(i.quantity), i.price," +
				" sum(i.wholesaleAmount), sum(i.productAmount), sum(i.reductionAmount), sum(i.amount)," +
				" sum(i.profitAmount), sum(i.receiveAmount), sum(i.issueAmount)," +
				" i.locationId, i.locationName, i.storeId, i.storeName, i.partnerStoreId, i.partnerStoreName," +
				" i.productCategoryId, p.categoryName, i.productId, i.productUnitId, i.invoiceCode," +
				" i.wholesalePrice, inv.depositReason" +
				" from InvoiceDetail as i, ProductCategory as p, Invoice as inv" +
				" where (i.productCategoryId = p.productCategoryId) and (i.invoiceId = inv.invoiceId)" +
				" and i.accountId=:accountId and i.invoiceType=:invoiceType";
		if (locationId > 0) {
			sql = sql + " and i.locationId =:locationId";
		}
		if (!StringUtils.isNull(invoiceCodeLike)) {
			sql = sql + " and (i.invoiceCode like :invoiceCodeLike)";
		} else if (!StringUtils.isNull(keyword)) {
			sql = sql + " and (i.invoiceCode like :keyword or i.invoiceUser like :keyword or i.invoiceFullName like :keyword or i.storeName like :keyword or i.partnerStoreName like :keyword or i.productCode like :keyword or i.productName like :keyword or i.manufactureName like :keyword or i.unitName like :keyword or p.categoryName like :keyword)";
		}
		if (!StringUtils.isNull(invoiceUser)) {
			sql = sql + " and i.invoiceUser =:invoiceUser";
		}
		if (!StringUtils.isNull(destroyReason)) {
			sql = sql + " and inv.depositReason =:destroyReason";
		}
		if (storeId > 0) {
			sql = sql + " and i.storeId =:storeId";
		}
		if (partnerStoreId > 0) {
			sql = sql + " and i.partnerStoreId =:partnerStoreId";
		}
		if (productCategoryId > 0) {
			sql = sql + " and (i.productCategoryId =:productCategoryId or (concat(',',p.treePath,',') LIKE :keywordTreePath))";
		}
		if (BigInteger.ZERO.compareTo(productId) == -1) {
			sql = sql + " and i.productId =:productId";
		} else if (!StringUtils.isNull(productCode) && !StringUtils.isNull(productName)) {
    		sql = sql + " and (i.productCode like :productCode or i.productName like :productName)";
    	} else if (!StringUtils.isNull(productCode)) {
    		sql = sql + " and i.productCode like :productCode";
    	} else if (!StringUtils.isNull(productName)) {
    		sql = sql + " and i.productName like :productName";
    	}
		if (fromDate != null) {
			sql = sql + " and i.invoiceDate >=:fromDate";
		}
		if (toDate != null) {
			sql = sql + " and i.invoiceDate <=:toDate";
		}
		sql = sql + " and i.dispStatus =:dispStatus";
		if (!StringUtils.isNull(groupByClause)) {
			sql = sql + groupByClause;
		}
		if (!StringUtils.isNull(orderClause)) {
			sql = sql + orderClause;
		}
		Query query = entityManager.createQuery(sql);
		query.setParameter("accountId", accountId);
		query.setParameter("invoiceType", invoiceType);
		if (locationId > 0) {
			query.setParameter("locationId", locationId);
		}
		if (!StringUtils.isNull(invoiceCodeLike)) {
			query.setParameter("invoiceCodeLike", invoiceCodeLike + "%");
		} else if (!StringUtils.isNull(keyword)) {
			query.setParameter("keyword", "%" + keyword + "%");
		}
		if (!StringUtils.isNull(invoiceUser)) {
			query.setParameter("invoiceUser", invoiceUser);
		}
		if (!StringUtils.isNull(destroyReason)) {
			query.setParameter("destroyReason", destroyReason);
		}
		if (storeId > 0) {
			query.setParameter("storeId", storeId);
		}
		if (partnerStoreId > 0) {
			query.setParameter("partnerStoreId", partnerStoreId);
		}
		if (productCategoryId > 0) {
			query.setParameter("productCategoryId", productCategoryId);
			query.setParameter("keywordTreePath", "%," + productCategoryId + ",%");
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
		query.setParameter("dispStatus", "7");
		if (itemsPerPage > 0) {
			query.setMaxResults(itemsPerPage);
			query.setFirstResult(currentPage * itemsPerPage);
		}
		@SuppressWarnings("unchecked")
		List<Object[]> list = (List<Object[]>) query.getResultList();
		List<InvoiceDetailRA003DTO> listInvoiceDetails = new ArrayList<InvoiceDetailRA003DTO>();
		if (list != null && !list.isEmpty()) {
			int n = list.size();
			for (int i = 0; i < n; i++) {
				Object[] arr = (Object[]) list.get(i);
				if (arr[0] != null) {
					InvoiceDetailRA003DTO invoiceDetail = new InvoiceDetailRA003DTO();
					invoiceDetail.setProductCode((String) arr[0]);
					invoiceDetail.setProductName((String) arr[1]);
					invoiceDetail.setUnitName((String) arr[2]);
					invoiceDetail.setQuantity((BigDecimal)arr[3]);
					invoiceDetail.setPrice((BigDecimal)arr[4]);
					invoiceDetail.setWholesaleAmount((BigDecimal)arr[5]);
					invoiceDetail.setProductAmount((BigDecimal)arr[6]);
					invoiceDetail.setReductionAmount((BigDecimal)arr[7]);
					invoiceDetail.setAmount((BigDecimal)arr[8]);
					invoiceDetail.setProfitAmount((BigDecimal)arr[9]);
					invoiceDetail.setReceiveAmount((BigDecimal)arr[10]);
					invoiceDetail.setIssueAmount((BigDecimal)arr[11]);
					invoiceDetail.setLocationId((Long) arr[12]);
					invoiceDetail.setLocationName((String) arr[13]);
					invoiceDetail.setStoreId((Long) arr[14]);
					invoiceDetail.setStoreName((String) arr[15]);
					invoiceDetail.setPartnerStoreId((Long) arr[16]);
					invoiceDetail.setPartnerStoreName((String) arr[17]);
					invoiceDetail.setProductCategoryId((Long) arr[18]);
					invoiceDetail.setCategoryName((String) arr[19]);
					invoiceDetail.setProductId((BigInteger) arr[20]);
					invoiceDetail.setProductUnitId((Long) arr[21]);
					invoiceDetail.setInvoiceCode((String) arr[22]);
					invoiceDetail.setWholesalePrice((BigDecimal)arr[23]);
					invoiceDetail.setDepositReasonName((String)arr[24]);
					listInvoiceDetails.add(invoiceDetail);
				}
			}
		}
		
		return listInvoiceDetails;
	}

	@Override
	public List<Invoice> searchInvoiceBySupplier(Long accountId, Long locationId, List<String> lstInvoiceType,
			String keyword, String invoiceCodeLike, String dispStatus, String paymentType, String paymentStatus, String depositReason, 
			String userName, String invoiceUser, String toUser, String confirmUser, 
			Long supplierId, Long storeId, Long partnerStoreId, Date fromDate, Date toDate, String orderClause, int currentPage, int itemsPerPage) {
		String sql = "select i from Invoice as i where i.accountId=:accountId ";
		if (locationId != null && locationId > 0) {
			sql = sql + " and i.locationId =:locationId";
		}
		if (lstInvoiceType != null && lstInvoiceType.size() > 0) {
			sql = sql + " and (";
			// one bound parameter per invoice type: invoiceType0, invoiceType1, ...
			for (int i = 0; i < lstInvoiceType.size(); i++) {
				if (i< (lstInvoiceType.size()-1) ) {
					sql = sql + "(i.invoiceType = :invoiceType" + i + ") or";
				} else {
					sql = sql + "(i.invoiceType = :invoiceType" + i + "))";
				}
			}
		}
		if (!StringUtils.isNull(invoiceCodeLike)) {
			sql = sql + " and (i.invoiceCode like :invoiceCodeLike)";
		} else if (!StringUtils.isNull(keyword)) {
			sql = sql + " and (i.invoiceCode like :keyword or i.invoiceUser like :keyword or i.invoiceFullName like :keyword or i.supplierName like :keyword or i.description like :keyword)";
		}
		if (!StringUtils.isNull(dispStatus)) {
			sql = sql + " and i.dispStatus =:dispStatus";
		}
		if (!StringUtils.isNull(paymentType)) {
			sql = sql + " and i.paymentType =:paymentType";
		}
		if (!StringUtils.isNull(paymentStatus)) {
			sql = sql + " and i.paymentStatus =:paymentStatus";
		}
		if (!StringUtils.isNull(depositReason)) {
			sql = sql + " and i.depositReason =:depositReason";
		}
		if (!StringUtils.isNull(userName)) {
			sql = sql + " and (i.regUser =:userName or i.invoiceUser =:userName or i.toUser =:userName or i.confirmUser =:userName)";
		}
		if (!StringUtils.isNull(invoiceUser)) {
			sql = sql + " and i.invoiceUser =:invoiceUser";
		}
		if (!StringUtils.isNull(toUser)) {
			sql = sql + " and i.toUser =:toUser";
		}
		if (!StringUtils.isNull(confirmUser)) {
			sql = sql + " and i.confirmUser =:confirmUser";
		}
		if (supplierId != null && supplierId > 0) {
			sql = sql + " and i.supplierId =:supplierId";
		}
		if (storeId != null && storeId > 0) {
			sql = sql + " and i.storeId =:storeId";
		}
		if (partnerStoreId != null && partnerStoreId > 0) {
			sql = sql + " and i.partnerStoreId =:partnerStoreId";
		}
		if (fromDate != null) {
			sql = sql + " and i.invoiceDate >=:fromDate";
		}
		if (toDate != null) {
			sql = sql + " and i.invoiceDate <=:toDate";
		}
		if (!StringUtils.isNull(orderClause)) {
			sql = sql + orderClause;
		}
		Query query = entityManager.createQuery(sql);
		query.setParameter("accountId", accountId);
		if (locationId != null && locationId > 0) {
			query.setParameter("locationId", locationId);
		}
		if (lstInvoiceType != null && lstInvoiceType.size() > 0) {
			for (int i = 0; i < lstInvoiceType.size(); i++) {
				query.setParameter("invoiceType" + i, lstInvoiceType.get(i));
			}
		}
		if (!StringUtils.isNull(invoiceCodeLike)) {
			query.setParameter("invoiceCodeLike", invoiceCodeLike + "%");
		} else if (!StringUtils.isNull(keyword)) {
			query.setParameter("keyword", "%" + keyword + "%");
		}
		if (!StringUtils.isNull(dispStatus)) {
			query.setParameter("dispStatus", dispStatus);
		}
		if (!StringUtils.isNull(paymentType)) {
			query.setParameter("paymentType", paymentType);
		}
		if (!StringUtils.isNull(paymentStatus)) {
			query.setParameter("paymentStatus", paymentStatus);
		}
		if (!StringUtils.isNull(depositReason)) {
			query.setParameter("depositReason", depositReason);
		}
		if (!StringUtils.isNull(userName)) {
			query.setParameter("userName", userName);
		}
		if (!StringUtils.isNull(invoiceUser)) {
			query.setParameter("invoiceUser", invoiceUser);
		}
		if (!StringUtils.isNull(toUser)) {
			query.setParameter("toUser", toUser);
		}
		if (!StringUtils.isNull(confirmUser)) {
			query.setParameter("confirmUser", confirmUser);
		}
		if (supplierId != null && supplierId > 0) {
			query.setParameter("supplierId", supplierId);
		}
		if (storeId != null && storeId > 0) {
			query.setParameter("storeId", storeId);
		}
		if (partnerStoreId != null && partnerStoreId > 0) {
			query.setParameter("partnerStoreId", partnerStoreId);
		}
		if (fromDate != null) {
			query.setParameter("fromDate", fromDate);
		}
		if (toDate != null) {
			query.setParameter("toDate", toDate);
		}
		if (itemsPerPage > 0) {
			query.setMaxResults(itemsPerPage);
			query.setFirstResult(currentPage * itemsPerPage);
		}
		List<Invoice> list = query.getResultList();

		return list;
	}

}
