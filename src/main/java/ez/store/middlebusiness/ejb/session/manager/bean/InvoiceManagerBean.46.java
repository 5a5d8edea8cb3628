package ez.store.middlebusiness.ejb.session.manager.bean;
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
@Local( {IInvoiceManager.class} )
@SuppressWarnings("unchecked")
public class InvoiceManagerBean extends BaseMiddleManagerBean implements IInvoiceManager {

	@Override
	public List<InvoiceDetail> searchInvoiceDetail(Long accountId,Long locationId,String invoiceType, String keyword, String invoiceCodeLike, String channelType
			, String dispStatus, String userName
			, String invoiceUser, String toUser,Long areaId, Long tableId, BigInteger customerId
			, Long customerCategoryId, Long supplierId, Long storeId, Long partnerStoreId
			, Long productCategoryId, BigInteger productId, String productCode, String productName, Long productUnitId
			, Date fromDate, Date toDate, boolean includeBilling, boolean categorySearch
			, String depositReason
			, String orderClause, int currentPage, int itemsPerPage){
		String sql = "";
		if(categorySearch){
			sql = "select i from InvoiceDetail as i, CustomerCategory as c where (i.customerCategoryId = c.customerCategoryId)"
					+ " and i.accountId=:accountId ";
			
		}else
			sql = "select i.customerId, i.invoiceUser, i.productCode, i.baseQuantity, i.productType"
					+", i.invoiceReductionPercent, i.amount,  i.invoiceId"
					+", i.invoiceDate, i.productIndustryId"
					+ " from InvoiceDetail as i, Invoice as invoice where (i.invoiceCode = invoice.invoiceCode)"
					+ " and i.accountId=:accountId ";
		
		//neu locationId la 0 la chon tat ca, ko can tao dk tim kiem by location
		if(locationId != null && locationId > 0L)
			sql += " and i.locationId =:locationId";
		if(!StringUtils.isNull(invoiceType)) sql += " and i.invoiceType =:invoiceType";
		if(!StringUtils.isNull(depositReason)) sql += " and invoice.depositReason =:depositReason";

		if(!StringUtils.isNull(invoiceCodeLike)) sql += " and (i.invoiceCode like :invoiceCodeLike)";
		else if(!StringUtils.isNull(keyword)) sql += " and "
				+ "(i.productCode like :keyword or i.productName like :keyword or i.invoiceCode like :keyword"
				+ " or i.invoiceUser like :keyword or i.invoiceFullName like :keyword or i.customerName like :keyword"
				+ " or i.supplierName like :keyword or i.areaName like :keyword or i.tableName like :keyword"
				+ " or i.description like :keyword)";
		if(!StringUtils.isNull(channelType)) sql += " and i.channelType =:channelType";
		if(!StringUtils.isNull(dispStatus)) sql += " and i.dispStatus =:dispStatus";
		if(!StringUtils.isNull(userName)) sql += " and (i.invoiceUser =:userName or i.toUser =:userName or i.regUser =:userName)";
		if(!StringUtils.isNull(invoiceUser)) sql += " and i.invoiceUser =:invoiceUser";		//nguoi lap phieu
		if(!StringUtils.isNull(toUser)) sql += " and i.toUser =:toUser";		//nguoi giao dich voi minh
		if(areaId != null && areaId > 0L) sql += " and i.areaId =:areaId";
		if(tableId != null && tableId > 0L) sql += " and i.tableId =:tableId";
		if(customerId != null && BigInteger.ZERO.compareTo(customerId) == -1) sql += " and i.customerId =:customerId";
		if(customerCategoryId != null && customerCategoryId > 0L){
			if(categorySearch){
				sql += " and (i.customerCategoryId =:customerCategoryId or (concat(',',c.treePath,',') LIKE :keywordTreePath))";
			}else
				sql += " and i.customerCategoryId =:customerCategoryId";
		}
		if(supplierId != null && supplierId > 0L) sql += " and i.supplierId =:supplierId";
		if(storeId != null && storeId > 0L) sql += " and i.storeId =:storeId";
		if(partnerStoreId != null && partnerStoreId > 0L) sql += " and i.partnerStoreId =:partnerStoreId";
		if(productCategoryId != null && productCategoryId > 0L) sql += " and i.productCategoryId =:productCategoryId";		
	
		if(productId != null && BigInteger.ZERO.compareTo(productId) == -1) sql += " and i.productId =:productId";
		
		if(!StringUtils.isNull(productCode) && !StringUtils.isNull(productName)){
			sql += " and (i.productCode like :productCode or i.productName like :productName)";
		}else if(!StringUtils.isNull(productCode)){
			sql += " and i.productCode like :productCode";
		}else if(!StringUtils.isNull(productName)){
			sql += " and i.productName like :productName";
		}
		if(productUnitId != null && productUnitId > 0L){
			sql += " and i.productUnitId =:productUnitId";
		}		
		if(fromDate != null) sql += " and i.invoiceDate >=:fromDate";
		if(toDate != null) sql += " and i.invoiceDate <=:toDate";
		if(!includeBilling) sql += " and i.dispStatus !=:billingStatus";
		
		if(!StringUtils.isNull(orderClause)) sql += orderClause;
		sql += " group by i.invoiceDetailId";
		
		Query query = entityManager.createQuery(sql);
		query.setParameter("accountId", accountId);
		if(locationId != null && locationId > 0L) query.setParameter("locationId", locationId);
		if(!StringUtils.isNull(invoiceType)) query.setParameter("invoiceType", invoiceType);
		if(!StringUtils.isNull(depositReason)) query.setParameter("depositReason", depositReason);

		if(!StringUtils.isNull(invoiceCodeLike)) query.setParameter("invoiceCodeLike", invoiceCodeLike+"%");
		else if(!StringUtils.isNull(keyword)) query.setParameter("keyword", "%"+keyword+"%");
		if(!StringUtils.isNull(channelType)) query.setParameter("channelType", channelType);
		if(!StringUtils.isNull(dispStatus)) query.setParameter("dispStatus", dispStatus);
		if(!StringUtils.isNull(userName)) query.setParameter("userName", userName);
		if(!StringUtils.isNull(invoiceUser)) query.setParameter("invoiceUser", invoiceUser);
		if(!StringUtils.isNull(toUser)) query.setParameter("toUser", toUser);
		if(areaId != null && areaId > 0L) query.setParameter("areaId", areaId);
		if(tableId != null && tableId > 0L) query.setParameter("tableId", tableId);
		if(customerId != null && BigInteger.ZERO.compareTo(customerId) == -1) query.setParameter("customerId", customerId);
		if(customerCategoryId != null && customerCategoryId > 0L){
			query.setParameter("customerCategoryId", customerCategoryId);
			if(categorySearch) query.setParameter("keywordTreePath", "%,"+customerCategoryId+",%");
		}
		if(supplierId != null && supplierId > 0L) query.setParameter("supplierId", supplierId);
		if(storeId != null && storeId > 0L) query.setParameter("storeId", storeId);
		if(partnerStoreId != null && partnerStoreId > 0L) query.setParameter("partnerStoreId", partnerStoreId);
		if(productCategoryId != null && productCategoryId > 0L) query.setParameter("productCategoryId", productCategoryId);

		if(productId != null && BigInteger.ZERO.compareTo(productId) == -1){
			query.setParameter("productId", productId);
		}
		if(!StringUtils.isNull(productCode)) query.setParameter("productCode", "%"+productCode+"%");
		if(!StringUtils.isNull(productName)) query.setParameter("productName", "%"+productName+"%");
		if(productUnitId != null && productUnitId > 0L){
			query.setParameter("productUnitId", productUnitId);
		}
		
		if(fromDate != null) query.setParameter("fromDate", fromDate);
		if(toDate != null) query.setParameter("toDate", toDate);
		if(!includeBilling) query.setParameter("billingStatus", "4");
		
		if(itemsPerPage > 0){
			query.setMaxResults(itemsPerPage);
			query.setFirstResult(currentPage * itemsPerPage);
		}
		List <Object[]> list = query.getResultList();
		List<InvoiceDetail> listInvoiceDetail = new ArrayList<>();
		if(list != null && !list.isEmpty()){
			Object[] arr;
			InvoiceDetail invoiceDetail;
			for(int i = 0, n = list.size(); i<n; i++){
				arr = list.get(i);
				if(arr[0] == null) continue;
				invoiceDetail = new InvoiceDetail();
				invoiceDetail.setCustomerId((BigInteger)arr[0]);
				invoiceDetail.setInvoiceUser((String)arr[1]);
				invoiceDetail.setProductCode((String)arr[2]);
				invoiceDetail.setBaseQuantity((BigDecimal)arr[3]);
				invoiceDetail.setProductType((String)arr[4]);
				invoiceDetail.setInvoiceReductionPercent((BigDecimal)arr[5]);
				invoiceDetail.setAmount((BigDecimal)arr[6]);
				invoiceDetail.setInvoiceId((BigInteger)arr[7]);
				invoiceDetail.setInvoiceDate((Date)arr[8]);
				invoiceDetail.setProductIndustryId(arr[9]==null?0L:((Long)arr[9]).longValue());
				listInvoiceDetail.add(invoiceDetail);
			}
			return listInvoiceDetail;
		}
		return listInvoiceDetail;
		
	}
}
