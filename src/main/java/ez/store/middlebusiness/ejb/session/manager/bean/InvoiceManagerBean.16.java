package ez.store.middlebusiness.ejb.session.manager.bean;

import ez.store.middlebusiness.dto.InvoiceDTO;
import ez.store.middlebusiness.dto.InvoiceDetailDTO;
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
	@SuppressWarnings("unchecked")
	public List<InvoiceDTO> getSumaryPurchase(long accountId, long locationId, long storeId, String keyword, String invoiceCodeLike, String invoiceUser, long supplierId, Date fromDate, Date toDate, String groupByClause, String orderClause, int currentPage, int itemsPerPage) {
		String select = "select date(invoiceDate), count(invoiceId), sum(productAmount), sum(amount), sum(profitAmount), sum(receiveAmount), sum(issueAmount), sum(payAmount), sum(loanAmount), sum(quantity) "
		+ ", supplierId, supplierName, locationId, locationName, storeId, storeName from " + "Invoice" + " where " +
				"accountId=:accountId " +
				" and (invoiceType=:purchaseInvoiceType or invoiceType=:returnInvoiceType) ";
		if (locationId > 0) select += " and locationId =:locationId";
		if (storeId > 0) select += " and storeId =:storeId";
		if (!StringUtils.isNull(invoiceCodeLike)) select += " and (invoiceCode like :invoiceCodeLike)";
		else if (!StringUtils.isNull(keyword)) select += " and (invoiceCode like :keyword or invoiceUser like :keyword or invoiceFullName like :keyword or supplierName like :keyword)";
		if (!StringUtils.isNull(invoiceUser)) select += " and invoiceUser =:invoiceUser";
		if (supplierId > 0) select += " and supplierId =:supplierId";
		if ( fromDate != null ) select +=" and invoiceDate >=:fromDate";
		if ( toDate != null ) select += " and invoiceDate <=:toDate";
		select += " and dispStatus =:dispStatus";
		if (!StringUtils.isNull(groupByClause)) select += groupByClause;
		if (!StringUtils.isNull(orderClause)) select += orderClause;
		
		Query query = entityManager.createQuery(select);
		query.setParameter("accountId",accountId);
		query.setParameter("purchaseInvoiceType","1"); // 1, Mua hang
		query.setParameter("returnInvoiceType","2"); // 2, Tra hang mua
		
		if (locationId > 0) query.setParameter("locationId",locationId);
		if (storeId > 0) query.setParameter("storeId",storeId);
		if (!StringUtils.isNull(invoiceCodeLike)) query.setParameter("invoiceCodeLike",invoiceCodeLike + "%");
		else if (!StringUtils.isNull(keyword)) query.setParameter("keyword","%"+keyword+"%");
		if (!StringUtils.isNull(invoiceUser)) query.setParameter("invoiceUser",invoiceUser);
		if (supplierId > 0) query.setParameter("supplierId",supplierId);
		if ( fromDate != null ) query.setParameter("fromDate",fromDate);
		if ( toDate != null ) query.setParameter("toDate",toDate);
		query.setParameter("dispStatus","1");
		
		if (itemsPerPage > 0) { query.setMaxResults(itemsPerPage); query.setFirstResult(currentPage * itemsPerPage); }
		
		List<Object> list = query.getResultList();
		List<InvoiceDTO> listInvoices = new ArrayList<InvoiceDTO>();
		if ( list != null && !list.isEmpty() ) {
			int n = list.size();
			for ( int i=0; i< n; i++ ) {
				Object[] arr = (Object[]) list.get(i);
				if ( arr[0] != null ) {
					InvoiceDTO bean = new InvoiceDTO();
					bean.setInvoiceDate((Date)arr[0]);
					bean.setNumOfInvoice((Long)arr[1]);
					bean.setProductAmount((BigDecimal)arr[2]);
					bean.setAmount((BigDecimal)arr[3]);
					bean.setReductionAmount(bean.getProductAmount().subtract(bean.getAmount()));
					bean.setProfitAmount((BigDecimal)arr[4]);
					bean.setReceiveAmount((BigDecimal)arr[5]);
					bean.setIssueAmount((BigDecimal)arr[6]);
					bean.setPayAmount((BigDecimal)arr[7]);
					bean.setLoanAmount((BigDecimal)arr[8]);
					bean.setQuantity((BigDecimal)arr[9]);
					bean.setSupplierId((Long)arr[10]);
					bean.setSupplierName((String)arr[11]);
					bean.setLocationId((Long) arr[12]);
					bean.setLocationName((String) arr[13]);
					bean.setStoreId((Long) arr[14]);
					bean.setStoreName((String) arr[15]);
					listInvoices.add(bean);
				}
			}
		}
		return listInvoices;
	}
	
	@Override
	@SuppressWarnings("unchecked")
	public List<InvoiceDetail> getSumaryPurchaseDetail(long accountId, long locationId, long storeId, String keyword, String invoiceCodeLike, String invoiceUser, long supplierId, long productCategoryId, BigInteger productId, String productCode, String productName, long productUnitId, Date fromDate, Date toDate, String groupByClause, String orderClause, int currentPage, int itemsPerPage) {
		String select = "select i.productId, i.productCode, i.productName, i.unitName, sum(i.quantity), i.price, sum(i.wholesaleAmount), sum(i.productAmount), sum(i.reductionAmount), sum(i.amount), sum(i.profitAmount) "
				+ ", sum(i.receiveAmount), sum(i.issueAmount), i.locationId, i.locationName, i.invoiceCode, i.invoiceDate, i.supplierName, i.manufactureName, i.description"
				+ ", i.productUnitId, i.storeId, i.storeName" 
				+ " " +
				" from InvoiceDetail as i, ProductCategory as p where (i.productCategoryId = p.productCategoryId)" +
				" and i.accountId=:accountId" + " and (i.invoiceType=:purchaseInvoiceType or i.invoiceType=:returnInvoiceType)";
		if (locationId > 0) select += " and i.locationId =:locationId";
		if (storeId > 0) select += " and i.storeId =:storeId";
		if (!StringUtils.isNull(invoiceCodeLike)) select += " and (i.invoiceCode like :invoiceCodeLike)";
		else if (!StringUtils.isNull(keyword)) select += " and (i.invoiceCode like :keyword or i.invoiceUser like :keyword or i.invoiceFullName like :keyword or i.supplierName like :keyword or i.productCode like :keyword or i.productName like :keyword or i.manufactureName like :keyword or i.unitName like :keyword or i.categoryName like :keyword)";
		if (!StringUtils.isNull(invoiceUser)) select += " and i.invoiceUser =:invoiceUser";
		if (supplierId > 0) select += " and i.supplierId =:supplierId";
		if (productCategoryId > 0) select += " and (i.productCategoryId =:productCategoryId or (concat(',',p.treePath,',') LIKE :keywordTreePath))";
				
		if (productUnitId > 0) select += " and i.productUnitId =:productUnitId";
		if (BigInteger.ZERO.compareTo(productId) == -1) select += " and i.productId =:productId";
		else if (!StringUtils.isNull(productCode) && !StringUtils.isNull(productName)) select += " and (i.productCode like :productCode or i.productName like :productName)";
		else if (!StringUtils.isNull(productCode)) select += " and i.productCode like :productCode";
		else if (!StringUtils.isNull(productName)) select += " and i.productName like :productName";
		if ( fromDate != null ) select +=" and i.invoiceDate >=:fromDate";
		if ( toDate != null ) select += " and i.invoiceDate <=:toDate";
		select += " and i.dispStatus =:dispStatus"; 
		if (!StringUtils.isNull(groupByClause)) select += groupByClause;
		if (!StringUtils.isNull(orderClause)) select += orderClause;
		
		Query query = entityManager.createQuery(select);
		query.setParameter("accountId",accountId);
		query.setParameter("purchaseInvoiceType","1"); // 1, Mua hang
		query.setParameter("returnInvoiceType","2"); // 2, Tra hang mua
		
		if (locationId > 0) query.setParameter("locationId",locationId);
		if (storeId > 0) query.setParameter("storeId",storeId);
		if (!StringUtils.isNull(invoiceCodeLike)) query.setParameter("invoiceCodeLike",invoiceCodeLike + "%");
		else if (!StringUtils.isNull(keyword)) query.setParameter("keyword","%"+keyword+"%");
		if (!StringUtils.isNull(invoiceUser)) query.setParameter("invoiceUser",invoiceUser);
		if (supplierId > 0) query.setParameter("supplierId",supplierId);
		if (productCategoryId > 0) {
			query.setParameter("productCategoryId",productCategoryId);
			query.setParameter("keywordTreePath","%,"+productCategoryId+",%");
		}
		if (productUnitId > 0) query.setParameter("productUnitId",productUnitId);
		if (BigInteger.ZERO.compareTo(productId) == -1) query.setParameter("productId",productId);
		else if (!StringUtils.isNull(productCode) && !StringUtils.isNull(productName)) {
			query.setParameter("productCode","%"+productCode+"%");
			query.setParameter("productName","%"+productName+"%");
		} else if (!StringUtils.isNull(productCode)) query.setParameter("productCode","%"+productCode+"%");
		else if (!StringUtils.isNull(productName)) query.setParameter("productName","%"+productName+"%");
		
		if ( fromDate != null ) query.setParameter("fromDate",fromDate);
		if ( toDate != null ) query.setParameter("toDate",toDate);
		query.setParameter("dispStatus","1");
		
		if (itemsPerPage > 0) { query.setMaxResults(itemsPerPage); query.setFirstResult(currentPage * itemsPerPage); }
		
		List<Object> list = query.getResultList();
		List<InvoiceDetail> listInvoiceDetails = new ArrayList<InvoiceDetail>();
		if ( list != null && !list.isEmpty() ) {
			int n = list.size();
			for ( int i=0; i< n; i++ ) {
				Object[] arr = (Object[]) list.get(i);
				if ( arr[0] != null ) {
					InvoiceDetail bean = new InvoiceDetail();
					bean.setProductId((BigInteger)arr[0]);
					bean.setProductCode((String)arr[1]);
					bean.setProductName((String)arr[2]);
					bean.setUnitName((String)arr[3]);
					bean.setQuantity((BigDecimal)arr[4]);
					bean.setPrice((BigDecimal)arr[5]);
					bean.setWholesaleAmount((BigDecimal)arr[6]);
					bean.setProductAmount((BigDecimal)arr[7]);
					bean.setReductionAmount((BigDecimal)arr[8]);
					bean.setAmount((BigDecimal)arr[9]);
					bean.setProfitAmount((BigDecimal)arr[10]);
					bean.setReceiveAmount((BigDecimal)arr[11]);
					bean.setIssueAmount((BigDecimal)arr[12]);
					bean.setLocationId((Long) arr[13]);
					bean.setLocationName((String) arr[14]);
					bean.setInvoiceCode((String) arr[15]);
					bean.setInvoiceDate((Date) arr[16]);
					bean.setSupplierName((String)arr[17]);
					bean.setManufactureName((String)arr[18]);
					bean.setDescription((String)arr[19]);
					
					bean.setProductUnitId((Long) arr[20]);
					bean.setStoreId((Long) arr[21]);
					bean.setStoreName((String) arr[22]);
					
					listInvoiceDetails.add(bean);
				}
			}
		}
		return listInvoiceDetails;
	}
		
	@Override
	@SuppressWarnings("unchecked")
	public InvoiceDetailDTO getSumaryInventoryDetail(long accountId, long locationId, String invoiceType, String keyword, String invoiceCodeLike, String invoiceUser, String destroyReason, long storeId, long partnerStoreId, long productCategoryId, BigInteger productId, String productCode, String productName, Date fromDate, Date toDate, String groupByClause) {
		String select = "select count(i.invoice_detail_id), sum(i.quantity), sum(i.wholesale_amount), sum(i.product_amount), sum(i.reduction_amount), sum(i.amount), sum(i.profit_amount) " 
				+ ", sum(i.receive_amount), sum(i.issue_amount) from tbl_invoice_details as i left join tbl_product_categories as p on (i.product_category_id = p.product_category_id)" ;
		if (!StringUtils.isNull(destroyReason)) select += " left join tbl_invoices as inv on (i.invoice_id = inv.invoice_id)";
		select += " where i.account_id=:accountId and i.invoice_type=:invoiceType";
		
		if (!StringUtils.isNull(groupByClause)) { // count distinct groups instead of detail rows
			select = "select count(distinct " + groupByClause + "), sum(i.quantity), sum(i.wholesale_amount), sum(i.product_amount), sum(i.reduction_amount), sum(i.amount), sum(i.profit_amount) " 
					+ ", sum(i.receive_amount), sum(i.issue_amount) from tbl_invoice_details as i left join tbl_product_categories as p on (i.product_category_id = p.product_category_id)" ;
			if (!StringUtils.isNull(destroyReason)) select += " left join tbl_invoices as inv on (i.invoice_id = inv.invoice_id)";
			select += " where i.account_id=:accountId and i.invoice_type=:invoiceType";
		}
		
		if (locationId > 0) select += " and i.location_id =:locationId";
		if (!StringUtils.isNull(invoiceCodeLike)) select += " and (i.invoice_code like :invoiceCodeLike)";
		else if (!StringUtils.isNull(keyword)) select += " and (i.invoice_code like :keyword or i.invoice_user like :keyword or i.invoice_full_name like :keyword or i.store_name like :keyword or i.partner_store_name like :keyword or i.product_code like :keyword or i.product_name like :keyword or i.manufacture_name like :keyword or i.unit_name like :keyword or p.category_name like :keyword)";
		if (!StringUtils.isNull(invoiceUser)) select += " and i.invoice_user =:invoiceUser";
		
		if (!StringUtils.isNull(destroyReason)) select += " and inv.deposit_reason =:destroyReason";
		
		if (storeId > 0) select += " and i.store_id =:storeId";
		if (partnerStoreId > 0) select += " and i.partner_store_id =:partnerStoreId";
		
		if (productCategoryId > 0) select += " and (i.product_category_id =:productCategoryId or (concat(',',p.tree_path,',') LIKE :keywordTreePath))";
		if (BigInteger.ZERO.compareTo(productId) == -1) select += " and i.product_id =:productId";
		else if (!StringUtils.isNull(productCode) && !StringUtils.isNull(productName)) select += " and (i.product_code like :productCode or i.product_name like :productName)";
		else if (!StringUtils.isNull(productCode)) select += " and i.product_code like :productCode";
		else if (!StringUtils.isNull(productName)) select += " and i.product_name like :productName";
		if ( fromDate != null ) select +=" and i.invoice_date >=:fromDate";
		if ( toDate != null ) select += " and i.invoice_date <=:toDate";
		select += " and i.disp_status =:dispStatus";
		select += " and i.product_id > 0";
		
		Query query = entityManager.createNativeQuery(select);
		query.setParameter("accountId",accountId);
		query.setParameter("invoiceType",invoiceType);
		
		if (locationId > 0) query.setParameter("locationId",locationId);
		if (!StringUtils.isNull(invoiceCodeLike)) query.setParameter("invoiceCodeLike",invoiceCodeLike + "%");
		else if (!StringUtils.isNull(keyword)) query.setParameter("keyword","%"+keyword+"%");
		if (!StringUtils.isNull(invoiceUser)) query.setParameter("invoiceUser",invoiceUser);
		
		if (!StringUtils.isNull(destroyReason)) query.setParameter("destroyReason",destroyReason);
		
		if (storeId > 0) query.setParameter("storeId",storeId);
		if (partnerStoreId > 0) query.setParameter("partnerStoreId",partnerStoreId);
		if (productCategoryId > 0) {
			query.setParameter("productCategoryId",productCategoryId);
			query.setParameter("keywordTreePath","%,"+productCategoryId+",%");
		}
		if (BigInteger.ZERO.compareTo(productId) == -1) query.setParameter("productId",productId);
		else if (!StringUtils.isNull(productCode) && !StringUtils.isNull(productName)) {
			query.setParameter("productCode","%"+productCode+"%");
			query.setParameter("productName","%"+productName+"%");
		} else if (!StringUtils.isNull(productCode)) query.setParameter("productCode","%"+productCode+"%");
		else if (!StringUtils.isNull(productName)) query.setParameter("productName","%"+productName+"%");
		
		if ( fromDate != null ) query.setParameter("fromDate",fromDate);
		if ( toDate != null ) query.setParameter("toDate",toDate);
		query.setParameter("dispStatus","7");
		
		List<Object> list = query.getResultList();
		InvoiceDetailDTO bean = null;
		if ( list != null && !list.isEmpty() ) {
			int n = list.size();
			for ( int i=0; i< n; i++ ) {
				Object[] arr = (Object[]) list.get(i);
				if ( arr[0] != null ) {
					long num = ((BigInteger)arr[0]).longValue();
					if ( num > 0 ) {
						bean = new InvoiceDetailDTO();
						bean.setNumOfInvoiceDetail(num);
						bean.setQuantity((BigDecimal)arr[1]);
						bean.setWholesaleAmount((BigDecimal)arr[2]);
						bean.setProductAmount((BigDecimal)arr[3]);
						bean.setReductionAmount((BigDecimal)arr[4]);
						bean.setAmount((BigDecimal)arr[5]);
						bean.setProfitAmount((BigDecimal)arr[6]);
						bean.setReceiveAmount((BigDecimal)arr[7]);
						bean.setIssueAmount((BigDecimal)arr[8]);
					}
				}
			}
		}
		return bean;
	}
	
}
