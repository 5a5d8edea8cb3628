package ez.store.middlebusiness.ejb.session.manager.bean;

import ez.store.maintenance.consts.MaintenanceConsts;
import ez.store.middlebusiness.dto.UserInvoiceDetailDTO;
import ez.store.middlebusiness.ejb.entity.InvoiceDetail;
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
	public List<InvoiceDetail> getSumaryInvoiceMaterial(long accountId,
			long locationId, String keyword, String invoiceCodeLike, String channelType, String userName,
			String invoiceUser, long customerCategoryId, BigInteger customerId,
			long productCategoryId, String productCode, String productName, Date fromDate,
			Date toDate, String groupByClause, String orderClause, int currentPage, int itemsPerPage) {
		String sql = "select i.materialCode, i.materialName, i.materialUnitName, sum(i.baseQuantity * i.materialQuantity), i.materialWholesalePrice, sum(i.baseQuantity * i.materialQuantity * i.materialWholesalePrice), i.invoiceCode, i.locationId, i.locationName from ViewInvoiceMaterial as i where i.accountId=:accountId and i.invoiceType=:invoiceType";
		
		if(locationId > 0)
			sql += " and i.locationId =:locationId";
		
		if(!StringUtils.isNull(invoiceCodeLike))
			sql += " and (i.invoiceCode like :invoiceCodeLike)";
		else if(!StringUtils.isNull(keyword)) {
			sql += " and (i.invoiceCode like :keyword or i.invoiceUser like :keyword or i.invoiceFullName like :keyword or i.customerName like :keyword" +
				" or i.materialCode like :keyword or i.materialName like :keyword or i.materialUnitName like :keyword or i.materialCategoryName like :keyword)";
		}
		if(!StringUtils.isNull(channelType))
			sql += " and i.channelType =:channelType";
		if(!StringUtils.isNull(userName))
			sql += " and (i.invoiceUser =:userName or i.regUser =:userName)";
		if(!StringUtils.isNull(invoiceUser))
			sql += " and i.invoiceUser =:invoiceUser";
		
		if(customerCategoryId > 0)
			sql += " and (i.customerCategoryId =:customerCategoryId or (concat(',',i.customerTreePath,',') LIKE :keywordCustomerTreePath))";
		if(customerId.compareTo(BigInteger.ZERO) == 1)
			sql += " and i.customerId =:customerId";
		
		if(productCategoryId > 0)
			sql += " and (i.materialCategoryId =:productCategoryId or (concat(',',i.materialTreePath,',') LIKE :keywordProductTreePath))";
		
		if(!StringUtils.isNull(productCode) && !StringUtils.isNull(productName))
			sql += " and (i.materialCode like :productCode or i.materialName like :productName)";
		else if(!StringUtils.isNull(productCode))
			sql += " and i.materialCode like :productCode";
		else if(!StringUtils.isNull(productName))
			sql += " and i.materialName like :productName";
		
		if(fromDate != null)
			sql += " and i.invoiceDate >=:fromDate";
		if(toDate != null)
			sql += " and i.invoiceDate <=:toDate";
		
		sql += " and i.dispStatus !=:billingStatus";
		
		if(!StringUtils.isNull(groupByClause))
			sql += groupByClause;
		if(!StringUtils.isNull(orderClause))
			sql += orderClause;
		
		Query query = entityManager.createQuery(sql);
		query.setParameter("accountId", accountId);
		query.setParameter("invoiceType", "3");
		
		if(locationId > 0)
			query.setParameter("locationId", locationId);
		
		// the keyword filter is only in the query when no invoice code prefix was given
		if(!StringUtils.isNull(invoiceCodeLike))
			query.setParameter("invoiceCodeLike", invoiceCodeLike + "%");
		else if(!StringUtils.isNull(keyword))
			query.setParameter("keyword", "%" + keyword + "%");
		if(!StringUtils.isNull(channelType))
			query.setParameter("channelType", channelType);
		if(!StringUtils.isNull(userName))
			query.setParameter("userName", userName);
		if(!StringUtils.isNull(invoiceUser))
			query.setParameter("invoiceUser", invoiceUser);
		
		if(customerCategoryId > 0) {
			query.setParameter("customerCategoryId", customerCategoryId);
			query.setParameter("keywordCustomerTreePath", "%," + customerCategoryId + ",%");
		}
		if(customerId.compareTo(BigInteger.ZERO) == 1)
			query.setParameter("customerId", customerId);
		
		if(productCategoryId > 0) {
			query.setParameter("productCategoryId", productCategoryId);
			query.setParameter("keywordProductTreePath", "%," + productCategoryId + ",%");
		}
		if(!StringUtils.isNull(productCode))
			query.setParameter("productCode", "%" + productCode + "%");
		if(!StringUtils.isNull(productName))
			query.setParameter("productName", "%" + productName + "%");
		
		if(fromDate != null)
			query.setParameter("fromDate", fromDate);
		if(toDate != null)
			query.setParameter("toDate", toDate);
		
		query.setParameter("billingStatus", "4");
		
		if (itemsPerPage > 0) {
			query.setMaxResults(itemsPerPage);
			query.setFirstResult(currentPage * itemsPerPage);
		}
		
		List list = query.getResultList();
		List<InvoiceDetail> listDetails = new ArrayList<InvoiceDetail>();
		if(list == null || list.isEmpty())
			return listDetails;
		else {
			InvoiceDetail detail;
			Object[] arr;
			int n = list.size();
			for(int i=0; i<n; i++) {
				arr = (Object[]) list.get(i);
				if(arr[0] == null)
					continue;
				
				detail = new InvoiceDetail();
				detail.setProductCode((String) arr[0]);
				detail.setProductName((String) arr[1]);
				detail.setUnitName((String) arr[2]);
				detail.setQuantity((BigDecimal) arr[3]);
				detail.setWholesalePrice((BigDecimal) arr[4]);
				detail.setWholesaleAmount((BigDecimal) arr[5]);
				detail.setProductAmount(detail.getWholesaleAmount());
				detail.setAmount(detail.getWholesaleAmount());
				detail.setInvoiceCode((String) arr[6]);
				detail.setLocationId((Long) arr[7]);
				detail.setLocationName((String) arr[8]);
				listDetails.add(detail);
			}
		}
		
		return listDetails;
	}
	
	public List<InvoiceDetail> getSumaryTurnoverDetailNativeQuery(long accountId,
			long locationId, String keyword, String channelType, String userName, String invoiceUser,
			long customerCategoryId, BigInteger customerId, long productCategoryId, BigInteger productId,
			String productCode, String productName, Date fromDate, Date toDate, String groupByClause, String orderClause,
			int currentPage, int itemsPerPage) {
		String sql = "select i.productId, i.productCode, i.productName, i.unitName, sum(i.quantity) as quantity, i.wholesalePrice, i.price, sum(i.wholesaleAmount) as wholesaleAmount, sum(i.productAmount) as productAmount, sum(i.reductionAmount) as reductionAmount, sum(i.amount) as amount, sum(i.profitAmount) as profitAmount, sum(i.taxAmount) as taxAmount, sum(i.includeTaxAmount) as includeTaxAmount, i.invoiceCode, i.locationId, i.locationName, i.productUnitId from InvoiceDetail as i, CustomerCategory as c, ProductCategory as p where (i.customerCategoryId = c.customerCategoryId and i.productCategoryId = p.productCategoryId) and i.accountId=:accountId and i.invoiceType=:invoiceType";
		
		if(locationId > 0)
			sql += " and i.locationId =:locationId";
		
		if(!StringUtils.isNull(keyword)) {
			sql += " and (i.invoiceCode like :keyword or i.invoiceUser like :keyword or i.invoiceFullName like :keyword or i.customerName like :keyword" +
				" or i.productCode like :keyword or i.productName like :keyword or i.manufactureName like :keyword or i.unitName like :keyword or i.categoryName like :keyword)";
		}
		if(!StringUtils.isNull(channelType))
			sql += " and i.channelType =:channelType";
		if(!StringUtils.isNull(userName))
			sql += " and (i.invoiceUser =:userName or i.toUser =:userName or i.regUser =:userName)";
		if(!StringUtils.isNull(invoiceUser))
			sql += " and i.invoiceUser =:invoiceUser";
		
		if(customerCategoryId > 0)
			sql += " and (i.customerCategoryId =:customerCategoryId or (concat(',',c.treePath,',') LIKE :keywordCustomerTreePath))";
		if(customerId.compareTo(BigInteger.ZERO) == 1)
			sql += " and i.customerId =:customerId";
		
		if(productCategoryId > 0)
			sql += " and (i.productCategoryId =:productCategoryId or (concat(',',p.treePath,',') LIKE :keywordProductTreePath))";
		if(productId.compareTo(BigInteger.ZERO) == 1)
			sql += " and i.productId =:productId";
		
		if(!StringUtils.isNull(productCode) && !StringUtils.isNull(productName))
			sql += " and (i.productCode like :productCode or i.productName like :productName)";
		else if(!StringUtils.isNull(productCode))
			sql += " and i.productCode like :productCode";
		else if(!StringUtils.isNull(productName))
			sql += " and i.productName like :productName";
		
		if(fromDate != null)
			sql += " and i.invoiceDate >=:fromDate";
		if(toDate != null)
			sql += " and i.invoiceDate <=:toDate";
		
		sql += " and i.dispStatus !=:billingStatus";
		
		if(!StringUtils.isNull(groupByClause))
			sql += groupByClause;
		if(!StringUtils.isNull(orderClause))
			sql += orderClause;
		
		Query query = entityManager.createQuery(sql);
		query.setParameter("accountId", accountId);
		query.setParameter("invoiceType", "3");
		
		if(locationId > 0)
			query.setParameter("locationId", locationId);
		
		if(!StringUtils.isNull(keyword))
			query.setParameter("keyword", "%" + keyword + "%");
		if(!StringUtils.isNull(channelType))
			query.setParameter("channelType", channelType);
		if(!StringUtils.isNull(userName))
			query.setParameter("userName", userName);
		if(!StringUtils.isNull(invoiceUser))
			query.setParameter("invoiceUser", invoiceUser);
		
		if(customerCategoryId > 0) {
			query.setParameter("customerCategoryId", customerCategoryId);
			query.setParameter("keywordCustomerTreePath", "%," + customerCategoryId + ",%");
		}
		if(customerId.compareTo(BigInteger.ZERO) == 1)
			query.setParameter("customerId", customerId);
		
		if(productCategoryId > 0) {
			query.setParameter("productCategoryId", productCategoryId);
			query.setParameter("keywordProductTreePath", "%," + productCategoryId + ",%");
		}
		if(productId.compareTo(BigInteger.ZERO) == 1)
			query.setParameter("productId", productId);
		
		if(!StringUtils.isNull(productCode))
			query.setParameter("productCode", "%" + productCode + "%");
		if(!StringUtils.isNull(productName))
			query.setParameter("productName", "%" + productName + "%");
		
		if(fromDate != null)
			query.setParameter("fromDate", fromDate);
		if(toDate != null)
			query.setParameter("toDate", toDate);
		
		query.setParameter("billingStatus", "4");
		
		if (itemsPerPage > 0) {
			query.setMaxResults(itemsPerPage);
			query.setFirstResult(currentPage * itemsPerPage);
		}
		
		List list = query.getResultList();
		List<InvoiceDetail> listInvoiceDetails = new ArrayList<InvoiceDetail>();
		if (list == null || list.isEmpty()) {
			return listInvoiceDetails;
		} else {
			InvoiceDetail invoiceDetail;
			Object[] arr;
			int n = list.size();
			for (int i = 0; i < n; i++) {
				arr = (Object[]) list.get(i);
				if(arr[0] == null)
					continue;
				
				invoiceDetail = new InvoiceDetail();
				invoiceDetail.setProductId((BigInteger) arr[0]);
				invoiceDetail.setProductCode((String) arr[1]);
				invoiceDetail.setProductName((String) arr[2]);
				invoiceDetail.setUnitName((String) arr[3]);
				invoiceDetail.setQuantity((BigDecimal) arr[4]);
				invoiceDetail.setWholesalePrice((BigDecimal) arr[5]);
				invoiceDetail.setPrice((BigDecimal) arr[6]);
				invoiceDetail.setWholesaleAmount((BigDecimal) arr[7]);
				invoiceDetail.setProductAmount((BigDecimal) arr[8]);
				invoiceDetail.setReductionAmount((BigDecimal) arr[9]);
				invoiceDetail.setAmount((BigDecimal) arr[10]);
				invoiceDetail.setProfitAmount((BigDecimal) arr[11]);
				invoiceDetail.setTaxAmount((BigDecimal) arr[12]);
				invoiceDetail.setIncludeTaxAmount((BigDecimal) arr[13]);
				invoiceDetail.setInvoiceCode((String) arr[14]);
				invoiceDetail.setLocationId((Long) arr[15]);
				invoiceDetail.setLocationName((String) arr[16]);
				invoiceDetail.setProductUnitId((Long) arr[17]);
				listInvoiceDetails.add(invoiceDetail);
			}
		}
		
		return listInvoiceDetails;
	}

//	Nhan vien ban hang - Doanh thu
	@Override
	public List<UserInvoiceDetailDTO> getSumaryUserTurnoverDetail(long accountId,
			long locationId, Long stateId, String invoiceUser, Date fromDate, Date toDate,
			String groupByClause, String orderClause, int currentPage, int itemsPerPage) {
		String sql = "select i.productType, sum(i.amount), i.invoiceUser, i.invoiceFullName, i.locationId, i.locationName, c.stateId from InvoiceDetail as i, Customer as c where (i.customerId = c.customerId) and i.accountId=:accountId and i.invoiceType=:invoiceType";
		
		if(locationId > 0)
			sql += " and i.locationId =:locationId";
		
		// state 0 selects customers without a state or outside the HN and SG states
		if(stateId != null && stateId >= 0) {
			if(stateId == 0 || stateId.equals(0L))
				sql += " and (c.stateId is null or (c.stateId !=:hnStateId and c.stateId !=:sgStateId))";
			else
				sql += " and c.stateId =:stateId";
		}
		
		if(!StringUtils.isNull(invoiceUser))
			sql += " and i.invoiceUser =:invoiceUser";
		
		if(fromDate != null)
			sql += " and i.invoiceDate >=:fromDate";
		if(toDate != null)
			sql += " and i.invoiceDate <=:toDate";
		
		sql += " and i.dispStatus !=:billingStatus";
		
		if(!StringUtils.isNull(groupByClause))
			sql += groupByClause;
		if(!StringUtils.isNull(orderClause))
			sql += orderClause;
		
		Query query = entityManager.createQuery(sql);
		query.setParameter("accountId", accountId);
		query.setParameter("invoiceType", "3");
		
		if(locationId > 0)
			query.setParameter("locationId", locationId);
		
		if(stateId != null && stateId >= 0) {
			if(stateId == 0 || stateId.equals(0L)) {
				query.setParameter("hnStateId", MaintenanceConsts.STATE_ID_HN);
				query.setParameter("sgStateId", MaintenanceConsts.STATE_ID_SG);
			} else
				query.setParameter("stateId", stateId);
		}
		
		if(!StringUtils.isNull(invoiceUser))
			query.setParameter("invoiceUser", invoiceUser);
		
		if(fromDate != null)
			query.setParameter("fromDate", fromDate);
		if(toDate != null)
			query.setParameter("toDate", toDate);
		
		query.setParameter("billingStatus", "4");
		
		if (itemsPerPage > 0) {
			query.setMaxResults(itemsPerPage);
			query.setFirstResult(currentPage * itemsPerPage);
		}
		
		List list = query.getResultList();
		List<UserInvoiceDetailDTO> listInvoiceDetails = new ArrayList<UserInvoiceDetailDTO>();
		if(list == null || list.isEmpty())
			return listInvoiceDetails;
		else {
			UserInvoiceDetailDTO detailDTO;
			Object[] arr;
			int n = list.size();
			for(int i=0; i<n; i++) {
				arr = (Object[]) list.get(i);
				if(arr[0] == null)
					continue;
				
				detailDTO = new UserInvoiceDetailDTO();
				detailDTO.setProductType((String) arr[0]);
				detailDTO.setAmount((BigDecimal) arr[1]);
				detailDTO.setUserName((String) arr[2]);
				detailDTO.setUserFullName((String) arr[3]);
				detailDTO.setLocationId((Long) arr[4]);
				detailDTO.setLocationName((String) arr[5]);
				detailDTO.setStateId((Long) arr[6]);
				listInvoiceDetails.add(detailDTO);
			}
		}
		
		return listInvoiceDetails;
	}
}
