package ez.store.middlebusiness.ejb.session.manager.bean;
import ez.store.maintenance.consts.MaintenanceConsts;
import ez.store.middlebusiness.dto.ProductTransactionDTO;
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
	public List<UserInvoiceDetailDTO> getSumaryUserTurnoverDetailAfterDiscount(long accountId, long locationId, Long stateId,
			String invoiceUser, Date fromDate, Date toDate, String groupByClause, String orderClause, int currentPage, int itemsPerPage) {

		// Turnover after discount: amount - amount * invoice reduction percent / 100

		String queryStr = "select i.productType, sum(i.amount), i.invoiceUser, i.invoiceFullName, i.locationId, i.locationName, c.stateId, i.invoiceReductionPercent from InvoiceDetail as i, Customer as c where (i.customerId = c.customerId) and i.accountId=:accountId and i.invoiceType=:invoiceType";

		if (locationId > 0) {
			queryStr += " and i.locationId =:locationId";
		}

		if (stateId != null && stateId >= 0) {
			if (stateId == 0 || stateId.equals(0L)) {
				queryStr += " and (c.stateId is null or (c.stateId !=:hnStateId and c.stateId !=:sgStateId))";
			} else {
				queryStr += " and c.stateId =:stateId";
			}
		}

		if (!StringUtils.isNull(invoiceUser)) {
			queryStr += " and i.invoiceUser =:invoiceUser";
		}

		if (fromDate != null) {
			queryStr += " and i.invoiceDate >=:fromDate";
		}

		if (toDate != null) {
			queryStr += " and i.invoiceDate <=:toDate";
		}

		queryStr += " and i.dispStatus !=:billingStatus";

		if (!StringUtils.isNull(groupByClause)) {
			queryStr += groupByClause;
		}

		if (!StringUtils.isNull(orderClause)) {
			queryStr += orderClause;
		}

		Query query = entityManager.createQuery(queryStr);
		query.setParameter("accountId", accountId);
		query.setParameter("invoiceType", "3");

		if (locationId > 0) {
			query.setParameter("locationId", locationId);
		}

		if (stateId != null && stateId >= 0) {
			if (stateId == 0 || stateId.equals(0L)) {
				query.setParameter("hnStateId", MaintenanceConsts.STATE_ID_HN);
				query.setParameter("sgStateId", MaintenanceConsts.STATE_ID_SG);
			} else {
				query.setParameter("stateId", stateId);
			}
		}

		if (!StringUtils.isNull(invoiceUser)) {
			query.setParameter("invoiceUser", invoiceUser);
		}

		if (fromDate != null) {
			query.setParameter("fromDate", fromDate);
		}

		if (toDate != null) {
			query.setParameter("toDate", toDate);
		}

		query.setParameter("billingStatus", "4");

		// paging
		if (itemsPerPage > 0) {
			query.setMaxResults(itemsPerPage);
			query.setFirstResult(currentPage * itemsPerPage);
		}

		List results = query.getResultList();

		List<UserInvoiceDetailDTO> listInvoiceDetails = new ArrayList<UserInvoiceDetailDTO>();

		UserInvoiceDetailDTO userInvoiceDetail = null;

		if ((results != null) && !results.isEmpty()) {
			int lstSize = results.size();

			for (int i = 0; i < lstSize; i++) {
				Object[] objs = (Object[]) results.get(i);

				if (objs[0] != null) {
					userInvoiceDetail = new UserInvoiceDetailDTO();

					BigDecimal reductAmount = ((BigDecimal) objs[1]).multiply((BigDecimal) objs[7]).divide(
							new BigDecimal(100));

					userInvoiceDetail.setProductType((String) objs[0]);
					userInvoiceDetail.setAmount(((BigDecimal) objs[1]).subtract(reductAmount));
					userInvoiceDetail.setUserName((String) objs[2]);
					userInvoiceDetail.setUserFullName((String) objs[3]);
					userInvoiceDetail.setLocationId((Long) objs[4]);
					userInvoiceDetail.setLocationName((String) objs[5]);
					userInvoiceDetail.setStateId((Long) objs[6]);
					userInvoiceDetail.setInvoiceReductionPercent((BigDecimal) objs[7]);

					listInvoiceDetails.add(userInvoiceDetail);
				}
			}

			return listInvoiceDetails;
		}

		return listInvoiceDetails;
	}

	@Override
	public List<InvoiceDetail> getSumaryTurnoverDetailByProductId(long accountId, BigInteger customerId,
			BigInteger productId, Long productUnitId, String orderClause, int currentPage, int itemsPerPage) {

		StringBuilder queryStr = new StringBuilder(
				"select i.product_id, i.product_code, i.product_name, i.unit_name, i.quantity, i.wholesale_price,"
						+ " i.price,  i.wholesale_amount, i.product_amount, i.reduction_amount, "
						+ " i.amount, i.profit_amount, i.tax_amount, i.include_tax_amount, "
						+ " i.invoice_code, i.location_id, i.product_unit_id, i.product_type, i.product_category_id,"
						+ " i.product_price,  i.base_quantity, i.invoice_reduction_percent, i.invoice_user,"
						+ " i.customer_id, i.customer_code, i.customer_name,  i.invoice_detail_id, "
						+ "i.invoice_id, i.invoice_type, i.invoice_date, i.location_name, i.invoice_full_name, "
						+ "i.product_industry_id, i.category_name"
						+ " from tbl_invoice_details as i");

		queryStr.append(" where i.account_id=:accountId and i.invoice_type=:invoiceType");

		if (BigInteger.ZERO.compareTo(customerId) == -1) {
			queryStr.append(" and i.customer_id =:customerId");
		}
		
		if (BigInteger.ZERO.compareTo(productId) == -1) {
			queryStr.append(" and i.product_id =:productId");
		}

		if (productUnitId != null) {
			queryStr.append(" and product_unit_id =:productUnitId");
		}

		queryStr.append(" and i.disp_status !=:billingStatus");

		if (!StringUtils.isNull(orderClause)) {
			queryStr.append(orderClause);
		}

		Query query = entityManager.createNativeQuery(queryStr.toString());
		query.setParameter("accountId", accountId);
		query.setParameter("invoiceType", "3");

		if (BigInteger.ZERO.compareTo(customerId) == -1) {
			query.setParameter("customerId", customerId);
		}

		if (BigInteger.ZERO.compareTo(productId) == -1) {
			query.setParameter("productId", productId);
		}

		if (productUnitId != null) {
			query.setParameter("productUnitId", productUnitId);
		}

		query.setParameter("billingStatus", "4");

		// paging
		if (itemsPerPage > 0) {
			query.setMaxResults(itemsPerPage);
			query.setFirstResult(currentPage * itemsPerPage);
		}

		List results = query.getResultList();

		List<InvoiceDetail> listInvoiceDetails = new ArrayList<InvoiceDetail>();

		if ((results != null) && !results.isEmpty()) {
			int lstSize = results.size();

			for (int i = 0; i < lstSize; i++) {
				Object[] objs = (Object[]) results.get(i);

				if (objs[0] != null) {
					InvoiceDetail invoiceDetail = new InvoiceDetail();
					invoiceDetail.setProductId((BigInteger) objs[0]);
					invoiceDetail.setProductCode((String) objs[1]);
					invoiceDetail.setProductName((String) objs[2]);
					invoiceDetail.setUnitName((String) objs[3]);
					invoiceDetail.setQuantity((BigDecimal) objs[4]);
					invoiceDetail.setWholesalePrice((BigDecimal) objs[5]);
					invoiceDetail.setPrice((BigDecimal) objs[6]);
					invoiceDetail.setWholesaleAmount((BigDecimal) objs[7]);
					invoiceDetail.setProductAmount((BigDecimal) objs[8]);
					invoiceDetail.setReductionAmount((BigDecimal) objs[9]);
					invoiceDetail.setAmount((BigDecimal) objs[10]);
					invoiceDetail.setProfitAmount((BigDecimal) objs[11]);
					invoiceDetail.setTaxAmount((BigDecimal) objs[12]);
					invoiceDetail.setIncludeTaxAmount((BigDecimal) objs[13]);
					invoiceDetail.setInvoiceCode((String) objs[14]);
					invoiceDetail.setLocationId(((BigInteger) objs[15]).longValue());
					invoiceDetail.setProductUnitId(((BigInteger) objs[16]).longValue());
					invoiceDetail.setProductType((String) objs[17]);
					if (objs[18] != null) {
						invoiceDetail.setProductCategoryId(((BigInteger) objs[18]).longValue());
					}
					invoiceDetail.setProductPrice((BigDecimal) objs[19]);
					invoiceDetail.setBaseQuantity((BigDecimal) objs[20]);
					invoiceDetail.setInvoiceReductionPercent((BigDecimal) objs[21]);
					invoiceDetail.setInvoiceUser((String) objs[22]);
					invoiceDetail.setCustomerId((BigInteger) objs[23]);
					invoiceDetail.setCustomerCode((String) objs[24]);
					invoiceDetail.setCustomerName((String) objs[25]);
					invoiceDetail.setInvoiceDetailId((BigInteger) objs[26]);
					invoiceDetail.setInvoiceId((BigInteger) objs[27]);
					invoiceDetail.setInvoiceType((String) objs[28]);
					invoiceDetail.setInvoiceDate((Date) objs[29]);
					invoiceDetail.setLocationName((String) objs[30]);
					invoiceDetail.setInvoiceFullName((String) objs[31]);
					if (objs[32] != null) {
						invoiceDetail.setProductIndustryId(((BigInteger) objs[32]).longValue());
					}
					invoiceDetail.setCategoryName(String.valueOf(objs[33]));

					listInvoiceDetails.add(invoiceDetail);
				}
			}

			return listInvoiceDetails;
		}

		return listInvoiceDetails;
	}

	@Override
	public ProductTransactionDTO getProductTransaction(long accountId, Long locationId, String keyword,
			String transactionUser, long storeId, long partnerStoreId, long productCategoryId, BigInteger productId,
			String productCode, String productName, Date fromDate, Date toDate, String groupByClause) {
		
		String queryStr = "select count(distinct " + groupByClause + "), i.category_name, i.product_code, i.product_name, i.unit_name, sum(i.quantity)"
				+ " from tbl_product_transactions as i left join tbl_product_categories as p on (i.product_category_id = p.product_category_id)"
				+ " where i.account_id =:accountId and i.location_id =:locationId and i.transaction_type =:transactionType";
		
		if (!StringUtils.isNull(keyword)) {
			queryStr += " and (i.category_name like :keyword or i.product_code like :keyword or i.product_name like :keyword"
					+ " or i.unit_name like :keyword or p.category_name like :keyword)";
		}
		
		if (!StringUtils.isNull(transactionUser)) {
			queryStr += " and i.transaction_user =:transactionUser";
		}

		if (productCategoryId > 0) {
			queryStr += " and (i.product_category_id =:productCategoryId or (concat(',',p.tree_path,',') LIKE :keywordTreePath))";
		}

		if (storeId > 0) {
			queryStr += " and i.store_id =:storeId";
		} 

		if (BigInteger.ZERO.compareTo(productId) == -1) {
			queryStr += " and i.product_id =:productId";
		}else if (!StringUtils.isNull(productCode) && !StringUtils.isNull(productName)) {
			queryStr += " and (i.product_code like :productCode or i.product_name like :productName)";
		} else if (!StringUtils.isNull(productCode)) {
			queryStr += " and i.product_code like :productCode";
		} else if (!StringUtils.isNull(productName)) {
			queryStr += " and i.product_name like :productName";
		}
		
		if (fromDate != null) {
			queryStr += " and i.transaction_date >=:fromDate";
		}

		if (toDate != null) {
			queryStr += " and i.transaction_date <=:toDate";
		}
		
		queryStr += " and i.disp_status !=:dispStatus and i.product_id > 0";

		Query query = entityManager.createNativeQuery(queryStr);
		query.setParameter("accountId", accountId);
		query.setParameter("locationId", locationId);
		query.setParameter("transactionType", "17");

		if (!StringUtils.isNull(keyword)) {
			query.setParameter("keyword", new StringBuilder("%").append(keyword).append("%").toString());
		}
		
		if (!StringUtils.isNull(transactionUser)) {
			query.setParameter("transactionUser", transactionUser);
		}
		
		if (productCategoryId > 0) {
			query.setParameter("productCategoryId", productCategoryId);
			query.setParameter("keywordTreePath", new StringBuilder("%,").append(productCategoryId).append(",%")
					.toString());
		}

		if (storeId > 0) {
			query.setParameter("storeId", storeId);
		}

		if (BigInteger.ZERO.compareTo(productId) == -1) {
			query.setParameter("productId", productId);
		} else if (!StringUtils.isNull(productCode) && !StringUtils.isNull(productName)) {
			query.setParameter("productCode", new StringBuilder("%").append(productCode).append("%").toString());
			query.setParameter("productName", new StringBuilder("%").append(productName).append("%").toString());
		} else if (!StringUtils.isNull(productCode)) {
			query.setParameter("productCode", new StringBuilder("%").append(productCode).append("%").toString());
		} else if (!StringUtils.isNull(productName)) {
			query.setParameter("productName", new StringBuilder("%").append(productName).append("%").toString());
		}
		
		if (fromDate != null) {
			query.setParameter("fromDate", fromDate);
		}

		if (toDate != null) {
			query.setParameter("toDate", toDate);
		}
		
		query.setParameter("dispStatus", "9");

		List results = query.getResultList();

		ProductTransactionDTO productTransaction = null;

		if ((results != null) && !results.isEmpty()) {
			int lstSize = results.size();
			
			for (int i = 0; i < lstSize; i++) {
				Object[] objs = (Object[]) results.get(i);

				if (objs[0] != null) {
					long numOfTransaction = ((BigInteger) objs[0]).longValue();
					if(numOfTransaction > 0){
						productTransaction = new ProductTransactionDTO();
						
						productTransaction.setNumOfProductTransaction(numOfTransaction);
						productTransaction.setCategoryName((String) objs[1]);
						productTransaction.setProductCode((String) objs[2]);
						productTransaction.setProductName((String) objs[3]);
						productTransaction.setUnitName((String) objs[4]);
						productTransaction.setQuantity((BigDecimal) objs[5]);
					}
				}
			}

			return productTransaction;
		}

		return productTransaction;
	}

	@Override
	public List<ProductTransactionDTO> getProductTransaction(long accountId, long locationId, String keyword,
			String invoiceCodeLike, String transactionUser, long storeId, long partnerStoreId, long productCategoryId,
			BigInteger productId, String productCode, String productName, Date fromDate, Date toDate,
			String groupByClause, String orderClause, int currentPage, int itemsPerPage) {

		String queryStr = "select i.categoryName, i.productCode, i.productName, i.unitName,"
						+ " sum(i.quantity), i.refTransactionCode, i.productId, i.productUnitId from ProductTransaction as i, ProductCategory as p"
						+ " where (i.productCategoryId = p.productCategoryId) and i.accountId=:accountId and i.locationId =:locationId and i.transactionType=:transactionType";

		if (!StringUtils.isNull(invoiceCodeLike)) {
			queryStr += " and (i.invoiceCode like :invoiceCodeLike)";
		} else if (!StringUtils.isNull(keyword)) {
			queryStr += " and (i.categoryName like :keyword or i.productCode like :keyword or i. productName like :keyword" +
							" or i.unitName like :keyword or p.categoryName like :keyword)";
		}

		if (!StringUtils.isNull(transactionUser)) {
			queryStr += " and i.transactionUser =:transactionUser";
		}

		if (productCategoryId > 0) {
			queryStr += " and (i.productCategoryId =:productCategoryId or (concat(',',p.treePath,',') LIKE :keywordTreePath))";
		}

		if (storeId > 0) {
			queryStr += " and i.storeId =:storeId";
		}

		if (BigInteger.ZERO.compareTo(productId) == -1) {
			queryStr += " and i.productId =:productId";
		}else if (!StringUtils.isNull(productCode) && !StringUtils.isNull(productName)) {
			queryStr += " and (i.productCode like :productCode or i. productName like :productName)";
		} else if (!StringUtils.isNull(productCode)) {
			queryStr += " and i.productCode like :productCode";
		} else if (!StringUtils.isNull(productName)) {
			queryStr += " and i. productName like :productName";
		}

		if (fromDate != null) {
			queryStr += " and i.transactionDate >=:fromDate";
		}

		if (toDate != null) {
			queryStr += " and i.transactionDate <=:toDate";
		}
		
		queryStr += " and i.dispStatus !=:dispStatus and i.productId > 0";

		if (!StringUtils.isNull(groupByClause)) {
			queryStr += groupByClause;
		}

		if (!StringUtils.isNull(orderClause)) {
			queryStr += orderClause;
		}

		Query query = entityManager.createQuery(queryStr);
		query.setParameter("accountId", accountId);
		query.setParameter("locationId", locationId);
		query.setParameter("transactionType", "17");

		if (!StringUtils.isNull(invoiceCodeLike)) {
			query.setParameter("invoiceCodeLike", new StringBuilder(String.valueOf(invoiceCodeLike)).append("%").toString());
		} else if (!StringUtils.isNull(keyword)) {
			query.setParameter("keyword", new StringBuilder("%").append(keyword).append("%").toString());
		}

		if (!StringUtils.isNull(transactionUser)) {
			query.setParameter("transactionUser", transactionUser);
		}

		if (productCategoryId > 0) {
			query.setParameter("productCategoryId", productCategoryId);
			query.setParameter("keywordTreePath", new StringBuilder("%,").append(productCategoryId).append(",%")
					.toString());
		}

		if (storeId > 0) {
			query.setParameter("storeId", storeId);
		}

		if (BigInteger.ZERO.compareTo(productId) == -1) {
			query.setParameter("productId", productId);
		} else if (!StringUtils.isNull(productCode) && !StringUtils.isNull(productName)) {
			query.setParameter("productCode", new StringBuilder("%").append(productCode).append("%").toString());
			query.setParameter("productName", new StringBuilder("%").append(productName).append("%").toString());
		} else if (!StringUtils.isNull(productCode)) {
			query.setParameter("productCode", new StringBuilder("%").append(productCode).append("%").toString());
		} else if (!StringUtils.isNull(productName)) {
			query.setParameter("productName", new StringBuilder("%").append(productName).append("%").toString());
		}
		
		if (fromDate != null) {
			query.setParameter("fromDate", fromDate);
		}

		if (toDate != null) {
			query.setParameter("toDate", toDate);
		}
		
		query.setParameter("dispStatus", "9");

		// paging
		if (itemsPerPage > 0) {
			query.setMaxResults(itemsPerPage);
			query.setFirstResult(currentPage * itemsPerPage);
		}

		List results = query.getResultList();

		List<ProductTransactionDTO> lstProduct = new ArrayList<ProductTransactionDTO>();

		ProductTransactionDTO productTransaction = null;

		if ((results != null) && !results.isEmpty()) {
			int lstSize = results.size();

			for (int i = 0; i < lstSize; i++) {
				Object[] objs = (Object[]) results.get(i);

				if (objs[0] != null) {
					productTransaction = new ProductTransactionDTO();

					productTransaction.setCategoryName((String) objs[0]);
					productTransaction.setProductCode((String) objs[1]);
					productTransaction.setProductName((String) objs[2]);
					productTransaction.setUnitName((String) objs[3]);
					productTransaction.setQuantity((BigDecimal) objs[4]);
					productTransaction.setRefTransactionCode((String) objs[5]);
					productTransaction.setProductId((BigInteger) objs[6]);
					productTransaction.setProductUnitId((Long) objs[7]);

					lstProduct.add(productTransaction);
				}
			}

			return lstProduct;
		}

		return lstProduct;
	}

}
