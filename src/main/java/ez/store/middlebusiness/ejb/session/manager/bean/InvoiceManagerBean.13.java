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
@Local(IInvoiceManager.class)
public class InvoiceManagerBean extends BaseMiddleManagerBean implements IInvoiceManager {


	@Override
	@SuppressWarnings("unchecked")
	public List<InvoiceDetail> getSumaryTurnoverDetailByPro(long accountId, long locationId, String keyword, String channelType, String userName, String invoiceUser, long customerCategoryId
			, BigInteger customerId, long productCategoryId, BigInteger productId, String productCode, String productName, long manufactureId, Date fromDate, Date toDate
			, boolean searchCustomerCategory , boolean searchProductCategory ,String groupByClause , String orderClause, int currentPage, int itemsPerPage) {
		
		String sql = "select i.product_id, i.product_code, i.product_name, i.unit_name, sum(i.quantity) as quantity, i.wholesale_price, i.price," + 
				"  sum(i.wholesale_amount) as wholesale_amount, sum(i.product_amount) as product_amount, sum(i.reduction_amount) as reduction_amount," + 
				"  sum(i.amount) as amount, sum(i.profit_amount) as profit_amount, sum(i.tax_amount) as tax_amount, sum(i.include_tax_amount) as include_tax_amount," + 
				"  i.invoice_code, i.location_id, i.product_unit_id, i.product_type, i.product_category_id, i.product_price, p.category_name from tbl_invoice_details as i";
		
		sql += " left join tbl_product_categories as p on (i.product_category_id = p.product_category_id)";
		
		if ( customerCategoryId > 0  && searchCustomerCategory ){
			sql += " left join tbl_customer_categories as c on (i.customer_category_id = c.customer_category_id)";
		}
		
		sql += " where i.account_id=:accountId and i.invoice_type=:invoiceType";
		
		if ( locationId > 0 ){
			sql +=  " and i.location_id =:locationId";
		}
			
		if ( !StringUtils.isNull(keyword) ){
			sql += " and (i.product_code like :keyword or i.product_name like :keyword or i.invoice_code like :keyword or i.invoice_user like :keyword or i.invoice_full_name like :keyword or i.customer_name like :keyword"
					+ " or i.supplier_name like :keyword or i.area_name like :keyword or i.table_name like :keyword or i.description like :keyword)";
		}
		
		if ( !StringUtils.isNull(channelType) ){
			sql += " and i.channel_type =:channelType";
		}
		
		if ( !StringUtils.isNull(userName) ){
			sql += " and (i.invoice_user =:userName or i.to_user =:userName or i.reg_user =:userName)";
		}
		
		if ( !StringUtils.isNull(invoiceUser) ){
			sql += " and i.invoice_user =:invoiceUser";
		}
		
		if ( customerCategoryId > 0 ){
			if (searchCustomerCategory){
				sql += " and (i.customer_category_id =:customerCategoryId or (concat(',',c.tree_path,',') LIKE :keywordCustomerTreePath))";
			}else{
				sql += " and (i.customer_category_id =:customerCategoryId)";
			}
			
		}
		
		if ( BigInteger.ZERO.compareTo(customerId) == -1 ){
			sql += " and i.customer_id =:customerId";
		}
		
		if ( productCategoryId >= 0 ){
			if (searchProductCategory){
				sql += " and (i.product_category_id =:productCategoryId or (concat(',',p.tree_path,',') LIKE :keywordProductTreePath))";
			}else{
				sql += " and (i.product_category_id =:productCategoryId)";
			}
			
		}
		
		if ( BigInteger.ZERO.compareTo(productId) == -1 ){
			sql += " and i.product_id =:productId";
		} else {
			if ( !StringUtils.isNull(productCode) && !StringUtils.isNull(productName) ){
				sql += " and (i.product_code like :productCode or i.product_name like :productName)";
			} else if ( !StringUtils.isNull(productCode) ){
				sql += " and i.product_code like :productCode";
			} else if ( !StringUtils.isNull(productName) ){
				sql += " and i.product_name like :productName";
			}
		}
		
		if ( manufactureId > 0 ) {
			sql += " and i.manufacture_id =:manufactureId";
		}
		
		if ( fromDate != null ){
			sql += " and i.invoice_date >=:fromDate";
		}
			
		if ( toDate != null ){
			sql += " and i.invoice_date <=:toDate";
		}
		
		sql += " and i.disp_status !=:billingStatus";
		
		if ( !StringUtils.isNull(groupByClause) ) {
			sql += groupByClause;
		}
		
		if ( !StringUtils.isNull(orderClause) ) {
			sql += orderClause;
		}
		
		Query query = entityManager.createNativeQuery(sql);
		
		query.setParameter("accountId", accountId);
		query.setParameter("invoiceType", "3");
		
		if ( locationId > 0 ){
			query.setParameter("locationId", locationId);
		}
		
		if ( !StringUtils.isNull(keyword) ){
			query.setParameter("keyword", new StringBuilder("%").append(keyword).append("%").toString());
		}
		
		if ( !StringUtils.isNull(channelType) ){
			query.setParameter("channelType", channelType);
		}
		
		if ( !StringUtils.isNull(userName) ){
			query.setParameter("userName", userName);
		}
		
		if ( !StringUtils.isNull(invoiceUser) ){
			query.setParameter("invoiceUser", invoiceUser);
		}
		
		if ( customerCategoryId > 0 ){
			query.setParameter("customerCategoryId", customerCategoryId);
			if (searchCustomerCategory){
				query.setParameter("keywordCustomerTreePath",new StringBuilder("%,").append(customerCategoryId).append(",%").toString());
			}
			
		}
		
		if ( BigInteger.ZERO.compareTo(customerId) == -1 ){
			query.setParameter("customerId", customerId);
		}
		
		if ( productCategoryId >= 0 ){
			query.setParameter("productCategoryId", productCategoryId);
			if (searchProductCategory){
				query.setParameter("keywordProductTreePath",new StringBuilder("%,").append(productCategoryId).append(",%").toString());
			}
		}
		
		if ( BigInteger.ZERO.compareTo(productId) == -1 ){
			query.setParameter("productId", productId);
		} else {
			if ( !StringUtils.isNull(productCode) ){
				query.setParameter("productCode", new StringBuilder("%").append(productCode).append("%").toString());
			}
			if ( !StringUtils.isNull(productName) ){
				query.setParameter("productName", new StringBuilder("%").append(productName).append("%").toString());
			}
		}
		
		if ( manufactureId > 0 ) {
			query.setParameter("manufactureId", manufactureId);
		}
		
		if ( fromDate != null ){
			query.setParameter("fromDate", fromDate);
		}
					
		if ( toDate != null ){
			query.setParameter("toDate", toDate);
		}
		
		query.setParameter("billingStatus", "4");
		
        if ( itemsPerPage > 0 ){
            query.setMaxResults(itemsPerPage);
            query.setFirstResult(currentPage * itemsPerPage);
        }
		
		List<Object[]> list = query.getResultList();
		
		List<InvoiceDetail> listInvoiceDetails = new ArrayList<InvoiceDetail>();
		
		if ( list != null && !list.isEmpty() ){
			Object[] arr;
			InvoiceDetail invoiceDetail;
			for (int i = 0, n=list.size(); i < n; i++) {
				arr = list.get(i);
				
				if ( arr[0] == null ){
					continue;
				}
				
				invoiceDetail = new InvoiceDetail();
				
				invoiceDetail.setProductId((BigInteger) arr[0]);
				invoiceDetail.setProductCode((String) arr[1]);
				invoiceDetail.setProductName( (String) arr[2]);
				invoiceDetail.setUnitName( (String) arr[3]);
				invoiceDetail.setQuantity((BigDecimal) arr[4]);
				invoiceDetail.setWholesalePrice((BigDecimal) arr[5]);
				invoiceDetail.setPrice( (BigDecimal) arr[6]);
				invoiceDetail.setWholesaleAmount((BigDecimal) arr[7]);
				invoiceDetail.setProductAmount( (BigDecimal) arr[8]);
				invoiceDetail.setReductionAmount( (BigDecimal) arr[9]);
				invoiceDetail.setAmount( (BigDecimal) arr[10]);
				invoiceDetail.setProfitAmount( (BigDecimal) arr[11]);
				invoiceDetail.setTaxAmount( (BigDecimal) arr[12]);
				invoiceDetail.setIncludeTaxAmount( (BigDecimal) arr[13]);
				invoiceDetail.setInvoiceCode( (String) arr[14]);
				invoiceDetail.setLocationId( ((BigInteger) arr[15]).longValue());
				invoiceDetail.setProductUnitId( ((BigInteger) arr[16]).longValue());
				invoiceDetail.setProductType( (String) arr[17]);
				invoiceDetail.setProductCategoryId( ((BigInteger) arr[18]).longValue());
				invoiceDetail.setProductPrice( (BigDecimal) arr[19]);
				invoiceDetail.setCategoryName((String) arr[20]);
				listInvoiceDetails.add(invoiceDetail);
			}
		}
		
		return listInvoiceDetails;
	}


	@Override
	@SuppressWarnings("unchecked")
	public List<InvoiceDetail> getSumaryTurnoverDetailByProCate(long accountId, long locationId, String keyword , String invoiceCodeLike, String channelType, String userName, String invoiceUser, long customerCategoryId
			, BigInteger customerId, long productCategoryId, BigInteger productId, String productCode, String productName, long manufactureId, Date fromDate, Date toDate, String orderClause, int currentPage, int itemsPerPage) {
		
		String sql = "select sum(i.quantity) as quantity, sum(i.wholesale_amount) as wholesale_amount, sum(i.product_amount) as product_amount," + 
						"  sum(i.reduction_amount) as reduction_amount, sum(i.amount) as amount, sum(i.profit_amount) as profit_amount, sum(i.tax_amount) as tax_amount," + 
						"  sum(i.include_tax_amount) as include_tax_amount, i.product_category_id from tbl_invoice_details as i";
		
		if ( customerCategoryId > 0 ){
			sql += " left join tbl_customer_categories as c on (i.customer_category_id = c.customer_category_id)";
		}
		
		if ( productCategoryId > 0 ){
			sql += " left join tbl_product_categories as p on (i.product_category_id = p.product_category_id)";
		}
		
		sql += " where i.account_id=:accountId and i.invoice_type=:invoiceType";
		
		if ( locationId > 0 ){
			sql +=  " and i.location_id =:locationId";
		}
			
		if ( !StringUtils.isNull(invoiceCodeLike) ){
			sql += " and (i.invoice_code like :invoiceCodeLike)";
		} else if ( !StringUtils.isNull(keyword) ){
			sql += " and (i.invoice_code like :keyword or i.invoice_user like :keyword or i.invoice_full_name like :keyword or i.customer_name like :keyword"
					+ " or i.product_code like :keyword or i.product_name like :keyword or i.manufacture_name like :keyword or i.unit_name like :keyword or i.category_name like :keyword)";
		}
		
		if ( !StringUtils.isNull(channelType) ){
			sql += " and i.channel_type =:channelType";
		}
		
		if ( !StringUtils.isNull(userName) ){
			sql += " and (i.invoice_user =:userName or i.to_user =:userName or i.reg_user =:userName)";
		}
		
		if ( !StringUtils.isNull(invoiceUser) ){
			sql += " and i.invoice_user =:invoiceUser";
		}
		
		if ( BigInteger.ZERO.compareTo(customerId) == -1 ){
			sql += " and i.customer_id =:customerId";
		}
		
		if ( customerCategoryId > 0 ){
			sql += " and (i.customer_category_id =:customerCategoryId or (concat(',',c.tree_path,',') LIKE :keywordCustomerTreePath))";
		}
		
		if ( BigInteger.ZERO.compareTo(productId) == -1 ){
			sql += " and i.product_id =:productId";
		} else {
			if ( !StringUtils.isNull(productCode) && !StringUtils.isNull(productName) ){
				sql += " and (i.product_code like :productCode or i.product_name like :productName)";
			} else if ( !StringUtils.isNull(productCode) ){
				sql += " and i.product_code like :productCode";
			} else if ( !StringUtils.isNull(productName) ){
				sql += " and i.product_name like :productName";
			}
		}
		
		if ( productCategoryId > 0 ){
			sql += " and (i.product_category_id =:productCategoryId or (concat(',',p.tree_path,',') LIKE :keywordProductTreePath))";
		}
		
		if ( manufactureId > 0 ) {
			sql += " and i.manufacture_id =:manufactureId";
		}
		
		if ( fromDate != null ){
			sql += " and i.invoice_date >=:fromDate";
		}
			
		if ( toDate != null ){
			sql += " and i.invoice_date <=:toDate";
		}
		
		sql += " and i.disp_status !=:billingStatus";
		
		
		sql += " group by i.product_category_id";
		
		if ( !StringUtils.isNull(orderClause) ) {
			sql += orderClause;
		}
		
		Query query = entityManager.createNativeQuery(sql);
		
		query.setParameter("accountId", accountId);
		query.setParameter("invoiceType", "3");
		
		if ( locationId > 0 ){
			query.setParameter("locationId", locationId);
		}
		
		if ( !StringUtils.isNull(invoiceCodeLike) ){
			query.setParameter("invoiceCodeLike", new StringBuilder(invoiceCodeLike).append("%").toString());
		} else if ( !StringUtils.isNull(keyword) ){
			query.setParameter("keyword", new StringBuilder("%").append(keyword).append("%").toString());
		}
		
		if ( !StringUtils.isNull(channelType) ){
			query.setParameter("channelType", channelType);
		}
		
		if ( !StringUtils.isNull(userName) ){
			query.setParameter("userName", userName);
		}
		
		if ( !StringUtils.isNull(invoiceUser) ){
			query.setParameter("invoiceUser", invoiceUser);
		}
		
		if ( BigInteger.ZERO.compareTo(customerId) == -1 ){
			query.setParameter("customerId", customerId);
		}
		
		if ( customerCategoryId > 0 ){
			query.setParameter("customerCategoryId", customerCategoryId);
			query.setParameter("keywordCustomerTreePath",new StringBuilder("%,").append(customerCategoryId).append(",%").toString());
		}
		
		if ( BigInteger.ZERO.compareTo(productId) == -1 ){
			query.setParameter("productId", productId);
		} else {
			if ( !StringUtils.isNull(productCode) ){
				query.setParameter("productCode", new StringBuilder("%").append(productCode).append("%").toString());
			}
			if ( !StringUtils.isNull(productName) ){
				query.setParameter("productName", new StringBuilder("%").append(productName).append("%").toString());
			}
		}
		
		if ( productCategoryId > 0 ){
			query.setParameter("productCategoryId", productCategoryId);
			query.setParameter("keywordProductTreePath",new StringBuilder("%,").append(productCategoryId).append(",%").toString());
		}
		
		if ( manufactureId > 0 ) {
			query.setParameter("manufactureId", manufactureId);
		}
		
		if ( fromDate != null ){
			query.setParameter("fromDate", fromDate);
		}
					
		if ( toDate != null ){
			query.setParameter("toDate", toDate);
		}
		
		query.setParameter("billingStatus", "4");

        if ( itemsPerPage > 0 ){
            query.setMaxResults(itemsPerPage);
            query.setFirstResult(currentPage * itemsPerPage);
        }
		
		List<Object[]> list = query.getResultList();
		
		List<InvoiceDetail> listInvoiceDetails = new ArrayList<InvoiceDetail>();
		
		if ( list != null && !list.isEmpty() ){
			Object[] arr;
			InvoiceDetail invoiceDetail;
			for (int i = 0, n=list.size(); i < n; i++) {
				arr = list.get(i);
				
				if ( arr[0] == null ){
					continue;
				}
				
				invoiceDetail = new InvoiceDetail();
				 
				invoiceDetail.setQuantity((BigDecimal) arr[0]);
				invoiceDetail.setWholesalePrice((BigDecimal) arr[1]);
				invoiceDetail.setProductAmount( (BigDecimal) arr[2]);
				invoiceDetail.setReductionAmount( (BigDecimal) arr[3]);
				invoiceDetail.setAmount( (BigDecimal) arr[4]);
				invoiceDetail.setProfitAmount( (BigDecimal) arr[5]);
				invoiceDetail.setTaxAmount( (BigDecimal) arr[6]);
				invoiceDetail.setIncludeTaxAmount( (BigDecimal) arr[7]);
				if ( arr[8] != null ) {
					invoiceDetail.setProductCategoryId( ((BigInteger) arr[8]).longValue());
				}
				
				listInvoiceDetails.add(invoiceDetail);
			}
		}
		
		return listInvoiceDetails;
		
	}


}
