package ez.store.middlebusiness.ejb.session.manager.bean;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import ez.store.maintenance.consts.MaintenanceConsts;
import ez.store.middlebusiness.ejb.entity.Invoice;
import ez.store.middlebusiness.ejb.entity.InvoiceDetail;
import ez.store.middlebusiness.ejb.entity.InvoicePayment;
import ez.store.middlebusiness.ejb.entity.RequestLog;
import ez.store.middlebusiness.ejb.session.manager.IInvoiceManager;
import ez.utils.string.StringUtils;
import java.math.BigInteger;
import java.util.Date;
import java.util.List;
import javax.ejb.Local;
import javax.ejb.Stateless;
import javax.persistence.Query;

@Stateless
@Local(IInvoiceManager.class)
public class InvoiceManagerBean extends BaseMiddleManagerBean implements IInvoiceManager {
	
	@SuppressWarnings("unchecked")
	@Override
	public List<Invoice> searchInvoiceByCustomer(Long accountId, Long locationId, String invoiceType,
			String keyword, String invoiceCodeLike, String channelType, String dispStatus, String paymentType, String paymentStatus, String depositReason,
			String userName, String invoiceUser, String toUser, String confirmUser, Long areaId, Long tableId, BigInteger customerId, Long customerCategoryId,
			Long stateId, Long storeId, Long partnerStoreId, Date fromDate, Date toDate, boolean includeBilling, String orderClause, int currentPage, int itemsPerPage) {
		String sql = "";
		sql = "select i from Invoice as i, Customer as c where (i.customerId = c.customerId) and i.accountId=:accountId and i.invoiceType=:invoiceType ";
		if (locationId != null && locationId > 0) {
			sql += " and i.locationId =:locationId";
		}
		if (!StringUtils.isNull(invoiceCodeLike)) {
			sql += " and (i.invoiceCode like :invoiceCodeLike)";
		} else if (!StringUtils.isNull(keyword)) {
			sql += " and (i.invoiceCode like :keyword or i.invoiceUser like :keyword or i.invoiceFullName like :keyword or i.customerCode like :keyword or i.customerName like :keyword"
					+ " or i.supplierName like :keyword or i.areaName like :keyword or i.tableName like :keyword or i.description like :keyword)";
		}
		if (!StringUtils.isNull(channelType)) {
			sql += " and i.channelType =:channelType";
		}
		if (!StringUtils.isNull(dispStatus)) {
			sql += " and i.dispStatus =:dispStatus";
		}
		if (!StringUtils.isNull(paymentType)) {
			sql += " and i.paymentType =:paymentType";
		}
		if (!StringUtils.isNull(paymentStatus)) {
			sql += " and i.paymentStatus =:paymentStatus";
		}
		if (!StringUtils.isNull(depositReason)) {
			sql += " and i.depositReason =:depositReason";
		}
		if (!StringUtils.isNull(userName)) {
			sql += " and (i.regUser =:userName or i.invoiceUser =:userName or i.toUser =:userName or i.confirmUser =:userName)";
		}
		if (!StringUtils.isNull(invoiceUser)) {
			sql += " and i.invoiceUser =:invoiceUser";
		}
		if (!StringUtils.isNull(toUser)) {
			sql += " and i.toUser =:toUser";
		}
		if (!StringUtils.isNull(confirmUser)) {
			sql += " and i.confirmUser =:confirmUser";
		}
		if (areaId != null && areaId > 0) {
			sql += " and i.areaId =:areaId";
		}
		if (tableId != null && tableId > 0) {
			sql += " and i.tableId =:tableId";
		}
		if (customerId != null && (BigInteger.ZERO.compareTo(customerId) == -1)) {
			sql += " and i.customerId =:customerId";
		}
		if (customerCategoryId != null && customerCategoryId > 0) {
			sql += " and i.customerCategoryId =:customerCategoryId";
		}
		if (stateId != null && stateId >= 0) {
			// state 0 means customers outside the two main states
			if (stateId == 0 || stateId.equals(0L)) {
				sql += " and (c.stateId is null or (c.stateId !=:hnStateId and c.stateId !=:sgStateId))";
			} else {
				sql += " and c.stateId =:stateId";
			}
			
		}
		
		if (storeId != null && storeId > 0) {
			sql += " and i.storeId =:storeId";
		}
		if (partnerStoreId != null && partnerStoreId > 0) {
			sql += " and i.partnerStoreId =:partnerStoreId";
		}
		if (fromDate != null) {
			sql += " and i.invoiceDate >=:fromDate";
		}
		if (toDate != null) {
			sql += " and i.invoiceDate <=:toDate";
		}
		if (!includeBilling) {
			sql += " and i.dispStatus !=:billingStatus";
		}
		if (!StringUtils.isNull(orderClause)) {
			sql += orderClause;
		}
		
		Query query = entityManager.createQuery(sql);
		query.setParameter("accountId", accountId);
		query.setParameter("invoiceType", invoiceType);
		if (locationId != null && locationId > 0) {
			query.setParameter("locationId", locationId);
		}
		if (!StringUtils.isNull(invoiceCodeLike)) {
			query.setParameter("invoiceCodeLike", invoiceCodeLike + "%");
		} else if (!StringUtils.isNull(keyword)) {
			query.setParameter("keyword", "%" + keyword + "%");
		}
		if (!StringUtils.isNull(channelType)) {
			query.setParameter("channelType", channelType);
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
		if (areaId != null && areaId > 0) {
			query.setParameter("areaId", areaId);
		}
		if (tableId != null && tableId > 0) {
			query.setParameter("tableId", tableId);
		}
		if (customerId != null && (BigInteger.ZERO.compareTo(customerId) == -1)) {
			query.setParameter("customerId", customerId);
		}
		if (customerCategoryId != null && customerCategoryId > 0) {
			query.setParameter("customerCategoryId", customerCategoryId);
		}
		if (stateId != null && stateId >= 0) {
			if (stateId == 0 || stateId.equals(0L)) {
				query.setParameter("hnStateId", MaintenanceConsts.STATE_ID_HN);
				query.setParameter("sgStateId", MaintenanceConsts.STATE_ID_SG);
			} else {
				query.setParameter("stateId", stateId);
			}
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
		if (!includeBilling) {
			query.setParameter("billingStatus", "4");
		}
		if (itemsPerPage > 0) {
			query.setMaxResults(itemsPerPage);
			query.setFirstResult(currentPage * itemsPerPage);
		}
		
		List<Invoice> list = query.getResultList();
		
		return list;
	}
	
	@SuppressWarnings("unchecked")
	@Override
	public synchronized String getNextTransactionCode(String transactionType, String transactionCode, String transactionDate, Long locationId,
			Long userId) {
		Query query = entityManager.createNativeQuery("call pro_common_get_max_transaction_code(:transactionType, :transactionCode, :transactionDate, :locationId, :userId)");
		query.setParameter("transactionType", transactionType);
		query.setParameter("transactionCode", transactionCode);
		query.setParameter("transactionDate", transactionDate);
		query.setParameter("locationId", locationId);
		query.setParameter("userId", userId);
		
		List listMaxCode = query.getResultList();
		if (listMaxCode == null || listMaxCode.isEmpty()) {
			return "";
		}
		
		Long maxCode = ((BigInteger)listMaxCode.get(0)).longValue();
		
		// sequence number is zero-padded to five digits
		String transactionCodeValue = transactionCode + "." + transactionDate + "." + userId + ".";
		if (maxCode < 10) {
			transactionCodeValue += "0000" + maxCode;
		} else if (maxCode < 100) {
			transactionCodeValue += "000" + maxCode;
		} else if (maxCode < 1000) {
			transactionCodeValue += "00" + maxCode;
		} else if (maxCode < 10000) {
			transactionCodeValue += "0" + maxCode;
		} else {
			transactionCodeValue += maxCode;
		}
		
		return transactionCodeValue;
	}

	@Override
	public String getNextSaleInvoiceCode(String transactionType, String transactionCode, String transactionDate, Long locationId,
			int tokenCode) {
		Query query = entityManager.createNativeQuery("call pro_common_get_max_sale_invoice_code(:transactionType, :transactionCode, :transactionDate, :locationId, :tokenCode)");
		query.setParameter("transactionType", transactionType);
		query.setParameter("transactionCode", transactionCode);
		query.setParameter("transactionDate", transactionDate);
		query.setParameter("locationId", locationId);
		query.setParameter("tokenCode", tokenCode);
		
		List listMaxCode = query.getResultList();
		if (listMaxCode == null || listMaxCode.isEmpty()) {
			return "";
		}
		
		Long maxCode = ((BigInteger)listMaxCode.get(0)).longValue();
		
		// sequence number is zero-padded to five digits
		String transactionCodeValue = transactionCode + "." + transactionDate + "." + tokenCode + ".";
		if (maxCode < 10) {
			transactionCodeValue += "0000" + maxCode;
		} else if (maxCode < 100) {
			transactionCodeValue += "000" + maxCode;
		} else if (maxCode < 1000) {
			transactionCodeValue += "00" + maxCode;
		} else if (maxCode < 10000) {
			transactionCodeValue += "0" + maxCode;
		} else {
			transactionCodeValue += maxCode;
		}
		
		return transactionCodeValue;
	}

	@Override
	public String getMaxSaleInvoiceCode(String transactionType, String transactionCode, String transactionDate, Long locationId,
			int tokenCode) {
		String prefix = transactionCode + "." + transactionDate + "." + tokenCode + ".";
		String prefixPattern = prefix + "%";
		
		Query query = entityManager.createNativeQuery("SELECT max(invoice_code) FROM tbl_invoices where location_id =:location_id and invoice_code like :pattern");
		query.setParameter("location_id", locationId);
		query.setParameter("pattern", prefixPattern);
		
		List listMaxCode = query.getResultList();
		if (listMaxCode == null || listMaxCode.isEmpty() || listMaxCode.get(0) == null) {
			return "";
		}
		
		String maxCode = listMaxCode.get(0).toString(); 
		
		return maxCode;
	}

	/* (non-Javadoc)
	 * @see ez.store.middlebusiness.ejb.session.manager.IInvoiceManager#addRequestLog(ez.store.middlebusiness.ejb.entity.Invoice, java.util.List, java.util.List, java.lang.String)
	 */
	@Override
	public void addRequestLog(Invoice invoice, List<InvoiceDetail> listDetail, List<InvoicePayment> listPayment, String status) {
		String body = "";
		
		ObjectMapper json = new ObjectMapper();
		
		try {
			body = json.writeValueAsString(invoice);
		} catch (JsonProcessingException e) {
			e.printStackTrace();
		}
		
		RequestLog request = new RequestLog();
		request.setAccountId(invoice.getAccountId());
		request.setAccountNo(invoice.getAccountNo());
		request.setActionDate(new Date());
		request.setStatus(status);
		request.setBody(body);
		request.setLocationId(invoice.getLocationId());
		request.setLocationName(invoice.getLocationName());
		request.setObjectCode(invoice.getInvoiceCode());
		request.setObjectId(invoice.getInvoiceId());
		request.setRegDttm(new Date());
		request.setUserFullName(invoice.getInvoiceFullName());
		request.setUserName(invoice.getInvoiceName());
		request.setObjectType("INVOICE");
		
		entityManager.persist(request);
		
		if (listDetail != null && listDetail.size() > 0) {
			try {
				body = json.writeValueAsString(listDetail);
			} catch (JsonProcessingException e) {
				e.printStackTrace();
			}
			
			RequestLog logDetail = new RequestLog();
			logDetail.setAccountId(invoice.getAccountId());
			logDetail.setAccountNo(invoice.getAccountNo());
			logDetail.setActionDate(new Date());
			logDetail.setStatus(status);
			logDetail.setBody(body);
			logDetail.setLocationId(invoice.getLocationId());
			logDetail.setLocationName(invoice.getLocationName());
			logDetail.setObjectCode(invoice.getInvoiceCode());
			logDetail.setObjectId(invoice.getInvoiceId());
			logDetail.setRegDttm(new Date());
			logDetail.setUserFullName(invoice.getInvoiceFullName());
			logDetail.setUserName(invoice.getInvoiceName());
			logDetail.setObjectType("INVOICE_DETAIL");
			
			entityManager.persist(logDetail);
		}
		
		if (listPayment != null && listPayment.size() > 0) {
			try {
				body = json.writeValueAsString(listPayment);
			} catch (JsonProcessingException e) {
				e.printStackTrace();
			}
			
			RequestLog logPayment = new RequestLog();
			logPayment.setAccountId(invoice.getAccountId());
			logPayment.setAccountNo(invoice.getAccountNo());
			logPayment.setActionDate(new Date());
			logPayment.setStatus(status);
			logPayment.setBody(body);
			logPayment.setLocationId(invoice.getLocationId());
			logPayment.setLocationName(invoice.getLocationName());
			logPayment.setObjectCode(invoice.getInvoiceCode());
			logPayment.setObjectId(invoice.getInvoiceId());
			logPayment.setRegDttm(new Date());
			logPayment.setUserFullName(invoice.getInvoiceFullName());
			logPayment.setUserName(invoice.getInvoiceName());
			logPayment.setObjectType("INVOICE_PAYMENT");
			
			entityManager.persist(logPayment);
		}
		
		entityManager.flush();
	}
}
