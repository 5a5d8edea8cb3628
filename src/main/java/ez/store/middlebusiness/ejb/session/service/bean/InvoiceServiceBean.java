/*
 * Serves invoice searches, turnover, purchase and inventory reports, and invoice add, update and
 * confirm calls as a remote stateless bean, forwarding each call to an IInvoiceManager that
 * getInvoiceManager fetches through the base class. Before a search or report that takes a
 * keyword, checkKeyIsInvoiceCode tests the keyword against eight three-character prefixes. When a
 * prefix matches, the keyword is passed again in an extra code argument; otherwise that argument
 * is null. Methods that add a new invoice follow one order: count existing codes for the invoice's
 * location, type and code, return a negative sentinel if any exist, otherwise store an InvoiceCode
 * built from the invoice and then call the manager's add method. The bean declares no fields, so
 * nothing carries over between calls.
 */
package ez.store.middlebusiness.ejb.session.service.bean;

import ez.store.middlebusiness.dto.InvoiceDTO;
import ez.store.middlebusiness.dto.InvoiceDetailDTO;
import ez.store.middlebusiness.dto.InvoiceDetailRA003DTO;
import ez.store.middlebusiness.dto.InvoiceDetailRB013DTO;
import ez.store.middlebusiness.dto.InvoiceDetailRBA13ReportData;
import ez.store.middlebusiness.dto.InvoiceLogDTO;
import ez.store.middlebusiness.dto.ProductTransactionDTO;
import ez.store.middlebusiness.dto.UserInvoiceDetailDTO;
import ez.store.middlebusiness.ejb.entity.CollectDebitInvoiceTransaction;
import ez.store.middlebusiness.ejb.entity.Invoice;
import ez.store.middlebusiness.ejb.entity.InvoiceCode;
import ez.store.middlebusiness.ejb.entity.InvoiceDetail;
import ez.store.middlebusiness.ejb.entity.InvoiceDetailExtend;
import ez.store.middlebusiness.ejb.entity.InvoiceDetailTax;
import ez.store.middlebusiness.ejb.entity.InvoiceLog;
import ez.store.middlebusiness.ejb.entity.InvoicePayment;
import ez.store.middlebusiness.ejb.entity.PrepaidTransaction;
import ez.store.middlebusiness.ejb.session.manager.IInvoiceManager;
import ez.store.middlebusiness.ejb.session.manager.bean.InvoiceManagerBean;
import ez.store.middlebusiness.ejb.session.service.IInvoiceService;
import ez.utils.string.StringUtils;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.Date;
import java.util.List;

import javax.ejb.Remote;
import javax.ejb.Stateless;

/**
 * The container registers this as a stateless session bean reached through the IInvoiceService
 * remote interface. Any pooled instance may serve a given call, and that is sound here only
 * because the class keeps no per-caller data in fields.
 */
@Stateless
@Remote(IInvoiceService.class)
public class InvoiceServiceBean extends BaseMiddleServiceBean implements IInvoiceService {
	
	/**
	 * Looks the manager up through getManagerBean using the concrete InvoiceManagerBean class and
	 * casts the result to IInvoiceManager. The result is not cached, so every call to this helper
	 * repeats the lookup. An add method that saves a new invoice calls it three times: for the
	 * count, for the InvoiceCode insert and for the save.
	 */
	private IInvoiceManager getInvoiceManager() {
		return (IInvoiceManager)this.getManagerBean(InvoiceManagerBean.class);
	}

	// A keyword starting with a known invoice code prefix is also searched as an invoice code
	private boolean checkKeyIsInvoiceCode(String key) {
		// A key rejected by StringUtils.isNull, or one shorter than three characters, cannot hold
		// a full prefix such as "BL.", so the method returns false before substring(0, 3) runs.
		// Without the length guard, a two-character key like "BL" would make substring throw
		// StringIndexOutOfBoundsException.
		if (StringUtils.isNull(key) || key.length() < 3)
			return false;
		
		// The eight entries are whole three-character strings that include the dot. "BL.123"
		// matches "BL.", while "BL-123" and "BLX9" match nothing, because their first three
		// characters are "BL-" and "BLX".
		String[] invoicePrefixKey = {"BL.", "MH.", "TH.", "KK.", "CK.", "NK.", "HH.", "XK."};
		
		// Only the first three characters are examined and the rest of the key is ignored. A key
		// of exactly "mh." already counts as an invoice code, and so does "mh.anything".
		String preKey = key.substring(0, 3);
		// The comparison uses equalsIgnoreCase, so "kk.77" and "KK.77" both match through the
		// "KK." entry. The loop returns on the first match, and no two entries are equal, so
		// reordering the array would not change any result.
		for(String pre : invoicePrefixKey)
			if(pre.equalsIgnoreCase(preKey))
				return true;
		// Reached when no prefix matched, for example "AB.1", whose prefix "AB." is not in the
		// array. In that case every caller passes null in the manager's code slot instead of
		// repeating the keyword.
		return false;
	}
	
	/**
	 * Forwards the account, location and user filters together with the paging pair activePage and
	 * numOfItems. This method does no keyword split and does not check that the paging values are
	 * positive.
	 */
	public List<Invoice> getListPauseInvoice(Long accountId, Long locationId, String username, int activePage, int numOfItems) {
		return getInvoiceManager().getListPauseInvoice(accountId, locationId, username, activePage, numOfItems);
	}

    /**
     * Returns one InvoiceDTO summary for the same filters searchInvoice accepts, without ordering
     * or paging. For keyword "TH.0005" the manager receives "TH.0005" in both the keyword slot and
     * the code slot. For keyword "milk" it receives "milk" and then null.
     */
    public InvoiceDTO searchInvoiceSummary(Long accountId, Long locationId, String invoiceType, String keyword,
			String channelType, String dispStatus, String paymentType, String paymentStatus, String depositReason, 
			String userName, String invoiceUser, String toUser, String confirmUser, Long areaId, Long tableId,
            BigInteger customerId, Long customerCategoryId, Long supplierId, 
            Long storeId, Long partnerStoreId, Date fromDate, Date toDate, boolean includeBilling, boolean customerCategorySearch) {
    	// The two calls differ only in the fifth argument. Any filter added to or removed from one
    	// call must be changed in the other, or prefixed and plain keywords will be summarised
    	// under different filters.
    	if(checkKeyIsInvoiceCode(keyword))
    		return getInvoiceManager().searchInvoiceSummary(accountId, locationId, invoiceType, keyword, keyword, channelType, dispStatus, paymentType, paymentStatus,
				depositReason, userName, invoiceUser, toUser, confirmUser, areaId, tableId, customerId, customerCategoryId, supplierId, storeId, partnerStoreId, fromDate, toDate, includeBilling, customerCategorySearch);
    	
    	return getInvoiceManager().searchInvoiceSummary(accountId, locationId, invoiceType, keyword, null, channelType, dispStatus, paymentType, paymentStatus,
				depositReason, userName, invoiceUser, toUser, confirmUser, areaId, tableId, customerId, customerCategoryId, supplierId, storeId, partnerStoreId, fromDate, toDate, includeBilling, customerCategorySearch);    	
    }
    
    /**
     * Unlike searchInvoiceSummary, this method skips checkKeyIsInvoiceCode and passes the keyword
     * once to the manager's searchInvoiceSummaryByCode. A keyword with a known prefix and one
     * without reach the manager in exactly the same form.
     */
    public InvoiceDTO searchInvoiceSummaryByCode(Long accountId, Long locationId, String invoiceType, String keyword, String channelType,
			String dispStatus, String paymentType, String paymentStatus, String depositReason, 
			String userName, String invoiceUser, String toUser, String confirmUser, Long areaId, Long tableId, BigInteger customerId,
			Long customerCategoryId, Long supplierId, Long storeId, Long partnerStoreId, Date fromDate, Date toDate, boolean includeBilling, boolean customerCategorySearch) {
    	return getInvoiceManager().searchInvoiceSummaryByCode(accountId, locationId, invoiceType, keyword, channelType, dispStatus, paymentType, paymentStatus,
				depositReason, userName, invoiceUser, toUser, confirmUser, areaId, tableId, customerId, customerCategoryId, supplierId, storeId, partnerStoreId, fromDate, toDate, includeBilling, customerCategorySearch);
    }
    
    /**
     * Returns a paged invoice list for the full filter set. The two nulls after toDate sit in the
     * slots that the overload with fromRegDttm and toRegDttm fills from its own arguments, so this
     * form sends no registration-date range.
     */
    public List<Invoice> searchInvoice(Long accountId, Long locationId, String invoiceType, String keyword,
			String channelType, String dispStatus, String paymentType, String paymentStatus, String depositReason, 
			String userName, String invoiceUser, String toUser, String confirmUser, Long areaId, Long tableId, BigInteger customerId,
			Long customerCategoryId, Long supplierId, Long storeId, Long partnerStoreId, 
			Date fromDate, Date toDate, boolean includeBilling, boolean customerCategorySearch, String orderClause, int currentPage, int itemsPerPage) {
    	// currentPage, itemsPerPage and orderClause go through unchanged in both branches. Page
    	// numbering and the meaning of orderClause are not interpreted here.
    	if(checkKeyIsInvoiceCode(keyword))
    		return getInvoiceManager().searchInvoice(accountId, locationId, invoiceType, keyword, keyword, channelType, dispStatus, paymentType, paymentStatus,
    				depositReason, userName, invoiceUser, toUser, confirmUser, areaId, tableId, customerId, customerCategoryId, supplierId, storeId, partnerStoreId, 
    				fromDate, toDate, null, null, includeBilling, customerCategorySearch, orderClause, currentPage, itemsPerPage);
    	else
    		return getInvoiceManager().searchInvoice(accountId, locationId, invoiceType, keyword, null, channelType, dispStatus, paymentType, paymentStatus,
    				depositReason, userName, invoiceUser, toUser, confirmUser, areaId, tableId, customerId, customerCategoryId, supplierId, storeId, partnerStoreId, 
    				fromDate, toDate, null, null, includeBilling, customerCategorySearch, orderClause, currentPage, itemsPerPage);
    }
    
    /**
     * Takes no keyword, so there is no prefix check. Customer, category and geographic filters
     * (country, state, district) are forwarded in the same order they arrive, and
     * customerCategorySearch and searchAllCustomer are passed as given.
     */
    public List<Invoice> searchWithCustomer(Long accountId, Long locationId, String invoiceType,
			BigInteger customerId, Long customerCategoryId, Long countryId, Long stateId, Long districtId,
			Date fromDate, Date toDate,
			String orderClause, boolean customerCategorySearch, boolean searchAllCustomer, int currentPage, int itemsPerPage) {
    	return getInvoiceManager().searchWithCustomer(accountId, locationId, invoiceType, customerId, customerCategoryId, countryId, stateId, districtId, fromDate, toDate, orderClause, customerCategorySearch, searchAllCustomer, currentPage, itemsPerPage);
    }
    
    /**
     * Passes the keyword once, with no prefix check, to the manager's searchInvoiceByCode. Like
     * the first searchInvoice overload, it fills the two slots after toDate with null.
     */
    public List<Invoice> searchInvoiceByCode(Long accountId, Long locationId, String invoiceType, String keyword, String channelType,
			String dispStatus, String paymentType, String paymentStatus, String depositReason, 
			String userName, String invoiceUser, String toUser, String confirmUser, Long areaId, Long tableId, BigInteger customerId,
			Long customerCategoryId, Long supplierId, Long storeId, Long partnerStoreId, 
			Date fromDate, Date toDate, boolean includeBilling, boolean customerCategorySearch, String orderClause, int currentPage, int itemsPerPage) {
    	return getInvoiceManager().searchInvoiceByCode(accountId, locationId, invoiceType, keyword, channelType, dispStatus, paymentType, paymentStatus,
				depositReason, userName, invoiceUser, toUser, confirmUser, areaId, tableId, customerId, customerCategoryId, supplierId, storeId, partnerStoreId, fromDate, toDate,
				null, null, includeBilling, customerCategorySearch,
				orderClause, currentPage, itemsPerPage);
    }

	/**
	 * Extends the shorter searchInvoice overload by passing fromRegDttm and toRegDttm right after
	 * fromDate and toDate. Both date pairs therefore reach the same manager method that the
	 * shorter form calls with nulls in those positions.
	 */
	public List<Invoice> searchInvoice(Long accountId, Long locationId, String invoiceType, String keyword, String channelType,
			String dispStatus, String paymentType, String paymentStatus, String depositReason, String userName, String invoiceUser, 
			String toUser, String confirmUser, Long areaId, Long tableId, BigInteger customerId, Long customerCategoryId, 
			Long supplierId, Long storeId, Long partnerStoreId, Date fromDate, Date toDate, Date fromRegDttm, Date toRegDttm,
			boolean includeBilling, boolean customerCategorySearch, String orderClause, int currentPage, int itemsPerPage) {
		// The keyword decision is the same as in the other searchInvoice overloads. This keeps a
		// prefixed code such as "XK.10" searched the same way whether or not a registration-date
		// range is supplied.
		if(checkKeyIsInvoiceCode(keyword))
    		return getInvoiceManager().searchInvoice(accountId, locationId, invoiceType, keyword, keyword, channelType, dispStatus, paymentType, paymentStatus,
    				depositReason, userName, invoiceUser, toUser, confirmUser, areaId, tableId, customerId, customerCategoryId, supplierId, storeId, partnerStoreId,
    				fromDate, toDate, fromRegDttm, toRegDttm, includeBilling, customerCategorySearch, orderClause, currentPage, itemsPerPage);
    	else
    		return getInvoiceManager().searchInvoice(accountId, locationId, invoiceType, keyword, null, channelType, dispStatus, paymentType, paymentStatus,
    				depositReason, userName, invoiceUser, toUser, confirmUser, areaId, tableId, customerId, customerCategoryId, supplierId, storeId, partnerStoreId,
    				fromDate, toDate, fromRegDttm, toRegDttm, includeBilling, customerCategorySearch, orderClause, currentPage, itemsPerPage);
	}

	/**
	 * Takes a list of location ids instead of a single id and hands the list unchanged to the
	 * manager's list-based searchInvoice. This overload has no registration-date slots. A null or
	 * empty list is not checked here.
	 */
	public List<Invoice> searchInvoice(Long accountId, List<Long> listLocationIds, String invoiceType, String keyword, String channelType,
			String dispStatus, String paymentType, String paymentStatus, String depositReason, String userName, String invoiceUser, 
			String toUser, String confirmUser, Long areaId, Long tableId, BigInteger customerId, Long customerCategoryId, 
			Long supplierId, Long storeId, Long partnerStoreId, Date fromDate, Date toDate, 
			boolean includeBilling, boolean customerCategorySearch, String orderClause, int currentPage, int itemsPerPage) {
		if(checkKeyIsInvoiceCode(keyword))
			return getInvoiceManager().searchInvoice(accountId, listLocationIds, invoiceType, keyword, keyword, channelType, dispStatus, paymentType, paymentStatus,
					depositReason, userName, invoiceUser, toUser, confirmUser, areaId, tableId, customerId, customerCategoryId, supplierId, storeId, partnerStoreId,
					fromDate, toDate, includeBilling, customerCategorySearch, orderClause, currentPage, itemsPerPage);
    	else
    		return getInvoiceManager().searchInvoice(accountId, listLocationIds, invoiceType, keyword, null, channelType, dispStatus, paymentType, paymentStatus,
    				depositReason, userName, invoiceUser, toUser, confirmUser, areaId, tableId, customerId, customerCategoryId, supplierId, storeId, partnerStoreId,
    				fromDate, toDate, includeBilling, customerCategorySearch, orderClause, currentPage, itemsPerPage);
	}

	/**
	 * Counts the rows matching the same filter set as searchInvoice, without ordering or paging. A
	 * caller can use it to size the pages of a list. For example, a count of 45 with itemsPerPage
	 * 20 gives three pages: 20, 20 and 5 rows.
	 */
	public long countInvoice(Long accountId, Long locationId, String invoiceType, String keyword, String channelType,
			String dispStatus, String paymentType, String paymentStatus, String depositReason, String userName, String invoiceUser, 
			String toUser, String confirmUser, Long areaId, Long tableId, BigInteger customerId, Long customerCategoryId, 
			Long supplierId, Long storeId, Long partnerStoreId, Date fromDate, Date toDate, boolean includeBilling, boolean customerCategorySearch) {
		// The keyword split must stay the same as in searchInvoice. If one method sent the code
		// slot and the other sent null for the same keyword, the count would describe a different
		// set of rows from the page it is meant to size.
		if(checkKeyIsInvoiceCode(keyword))
    		return getInvoiceManager().countInvoice(accountId, locationId, invoiceType, keyword, keyword, channelType, dispStatus, paymentType, paymentStatus,
    				depositReason, userName, invoiceUser, toUser, confirmUser, areaId, tableId, customerId, customerCategoryId, supplierId, storeId, partnerStoreId, 
    				fromDate, toDate, includeBilling, customerCategorySearch);
    	else
    		return getInvoiceManager().countInvoice(accountId, locationId, invoiceType, keyword, null, channelType, dispStatus, paymentType, paymentStatus,
    				depositReason, userName, invoiceUser, toUser, confirmUser, areaId, tableId, customerId, customerCategoryId, supplierId, storeId, partnerStoreId,
    				fromDate, toDate, includeBilling, customerCategorySearch);
	}

	/**
	 * Summarises invoice lines rather than invoices. Besides the invoice filters it takes product
	 * category, id, code, name and unit plus the categorySearch flag, and it returns one
	 * InvoiceDetailDTO. The keyword is copied into the code slot only when it is prefixed.
	 */
	public InvoiceDetailDTO searchInvoiceDetailSummary(Long accountId, Long locationId, String invoiceType,
			String keyword, String channelType, String dispStatus, String userName, String invoiceUser, String toUser, Long areaId,
            Long tableId, BigInteger customerId, Long customerCategoryId, Long supplierId, 
            Long storeId, Long partnerStoreId, Long productCategoryId, BigInteger productId, 
            String productCode, String productName, Long productUnitId, Date fromDate, Date toDate, boolean includeBilling, boolean categorySearch) {
		if(checkKeyIsInvoiceCode(keyword))
			return getInvoiceManager().searchInvoiceDetailSummary(accountId, locationId, invoiceType, keyword, keyword, channelType, dispStatus, userName, invoiceUser, toUser, 
					areaId, tableId, customerId, customerCategoryId, supplierId, 
					storeId, partnerStoreId, productCategoryId, productId, productCode, productName, productUnitId, fromDate, toDate, includeBilling, categorySearch);
		
		return getInvoiceManager().searchInvoiceDetailSummary(accountId, locationId, invoiceType, keyword, null, channelType, dispStatus, userName, invoiceUser, toUser, 
				areaId, tableId, customerId, customerCategoryId, supplierId, 
				storeId, partnerStoreId, productCategoryId, productId, productCode, productName, productUnitId, fromDate, toDate, includeBilling, categorySearch);
	}

	/**
	 * Returns a paged invoice-line search with no unit filter. The null after productName fills
	 * the slot that the next overload fills with productUnitId. isSearchById is forwarded as
	 * given, just before productCode.
	 */
	public List<InvoiceDetail> searchInvoiceDetail(Long accountId, Long locationId, String invoiceType,
			String keyword, String channelType, String dispStatus, String userName, String invoiceUser, String toUser, Long areaId,
            Long tableId, BigInteger customerId, Long customerCategoryId, Long supplierId, 
            Long storeId, Long partnerStoreId, Long productCategoryId, BigInteger productId, 
            boolean isSearchById, String productCode, String productName, Date fromDate, Date toDate, boolean includeBilling, 
            boolean categorySearch, String orderClause, int currentPage, int itemsPerPage) {
		if(checkKeyIsInvoiceCode(keyword))
			return getInvoiceManager().searchInvoiceDetail(accountId, locationId, invoiceType, keyword, keyword, channelType, dispStatus, userName, invoiceUser, toUser, areaId, tableId, customerId, 
					customerCategoryId, supplierId, 
					storeId, partnerStoreId, productCategoryId, productId, isSearchById, productCode, productName, null, fromDate, toDate, includeBilling, categorySearch, 
					orderClause, currentPage, itemsPerPage);
		
		return getInvoiceManager().searchInvoiceDetail(accountId, locationId, invoiceType, keyword, null, channelType, dispStatus, userName, invoiceUser, toUser, areaId, tableId, customerId, 
				customerCategoryId, supplierId, 
				storeId, partnerStoreId, productCategoryId, productId, isSearchById, productCode, productName, null, fromDate, toDate, includeBilling, categorySearch, 
				orderClause, currentPage, itemsPerPage);
	}
	
	/**
	 * Matches the overload above argument for argument, except that productUnitId comes from the
	 * caller instead of being null. Callers that need a unit filter use this form.
	 */
	public List<InvoiceDetail> searchInvoiceDetail(Long accountId, Long locationId, String invoiceType, String keyword, String channelType, String dispStatus,
			String userName, String invoiceUser, String toUser, Long areaId, Long tableId, BigInteger customerId, Long customerCategoryId, Long supplierId, Long storeId, 
			Long partnerStoreId, Long productCategoryId, BigInteger productId, boolean isSearchById, String productCode, String productName, Long productUnitId, Date fromDate, Date toDate, boolean includeBilling, 
			boolean categorySearch, String orderClause, int currentPage, int itemsPerPage) {
		if(checkKeyIsInvoiceCode(keyword))
			return getInvoiceManager().searchInvoiceDetail(accountId, locationId, invoiceType, keyword, keyword, channelType, dispStatus, userName, invoiceUser, toUser, areaId, tableId, customerId, 
					customerCategoryId, supplierId, 
					storeId, partnerStoreId, productCategoryId, productId, isSearchById, productCode, productName, productUnitId, fromDate, toDate, includeBilling, 
					categorySearch, orderClause, currentPage, itemsPerPage);
		
		return getInvoiceManager().searchInvoiceDetail(accountId, locationId, invoiceType, keyword, null, channelType, dispStatus, userName, invoiceUser, toUser, areaId, tableId, customerId, 
				customerCategoryId, supplierId, 
				storeId, partnerStoreId, productCategoryId, productId, isSearchById, productCode, productName, productUnitId, fromDate, toDate, includeBilling, categorySearch, 
				orderClause, currentPage, itemsPerPage);
	}
	
	/**
	 * A searchInvoice variant that inserts countryId, stateId and districtId between
	 * customerCategoryId and supplierId, in that order, both in its signature and in the manager
	 * call. It has no registration-date slots.
	 */
	public List<Invoice> searchInvoiceWithState(Long accountId, Long locationId, String invoiceType, String keyword,
			String channelType, String dispStatus, String paymentType, String paymentStatus, String depositReason, 
			String userName, String invoiceUser, String toUser, String confirmUser, Long areaId, Long tableId, BigInteger customerId,
			Long customerCategoryId, Long countryId, Long stateId, Long districtId, Long supplierId, Long storeId, Long partnerStoreId, 
			Date fromDate, Date toDate, boolean includeBilling, boolean customerCategorySearch, String orderClause, 
			int currentPage, int itemsPerPage) {
		if(checkKeyIsInvoiceCode(keyword))
    		return getInvoiceManager().searchInvoiceWithState(accountId, locationId, invoiceType, keyword, keyword, channelType, dispStatus, paymentType, paymentStatus,
    				depositReason, userName, invoiceUser, toUser, confirmUser, areaId, tableId, customerId, customerCategoryId, countryId, stateId, districtId, supplierId, storeId, 
    				partnerStoreId, fromDate, toDate, includeBilling, customerCategorySearch, orderClause, currentPage, itemsPerPage);
    	else
    		return getInvoiceManager().searchInvoiceWithState(accountId, locationId, invoiceType, keyword, null, channelType, dispStatus, paymentType, paymentStatus,
    				depositReason, userName, invoiceUser, toUser, confirmUser, areaId, tableId, customerId, customerCategoryId, countryId, stateId, districtId, supplierId, storeId, 
    				partnerStoreId, fromDate, toDate, includeBilling, customerCategorySearch, orderClause, currentPage, itemsPerPage);
	}

	/**
	 * The line-level counterpart of searchInvoiceWithState. The geographic ids follow
	 * customerCategoryId, and the product filters, including productUnitId, follow partnerStoreId,
	 * before the date range and the paging arguments.
	 */
	public List<InvoiceDetail> searchInvoiceDetailWithState(Long accountId, Long locationId, String invoiceType,
			String keyword, String channelType, String dispStatus, String userName, String invoiceUser, String toUser, Long areaId,
            Long tableId, BigInteger customerId, Long customerCategoryId, Long countryId, Long stateId, Long districtId, Long supplierId, 
            Long storeId, Long partnerStoreId, Long productCategoryId, BigInteger productId, String productCode, String productName, 
            Long productUnitId, Date fromDate, Date toDate, boolean includeBilling, boolean categorySearch	, String orderClause, int currentPage, int itemsPerPage) {
		if(checkKeyIsInvoiceCode(keyword))
			return getInvoiceManager().searchInvoiceDetailWithState(accountId, locationId, invoiceType, keyword, keyword, channelType, dispStatus, userName, invoiceUser, toUser, areaId, tableId, customerId, 
					customerCategoryId, countryId, stateId, districtId, supplierId, 
					storeId, partnerStoreId, productCategoryId, productId, productCode, productName, productUnitId, fromDate, toDate, includeBilling, categorySearch, orderClause, currentPage, itemsPerPage);
		
		return getInvoiceManager().searchInvoiceDetailWithState(accountId, locationId, invoiceType, keyword, null, channelType, dispStatus, userName, invoiceUser, toUser, areaId, tableId, customerId, 
				customerCategoryId, countryId, stateId, districtId, supplierId, 
				storeId, partnerStoreId, productCategoryId, productId, productCode, productName, productUnitId, fromDate, toDate, includeBilling, categorySearch, orderClause, currentPage, itemsPerPage);
	}

	/**
	 * Returns paged turnover rows shaped by the caller's groupByClause and orderClause. accountId,
	 * locationId and customerCategoryId are primitive long, so a caller cannot pass null for them.
	 * A boxed null would fail at unboxing before this method runs.
	 */
	public List<InvoiceDTO> getSimpleSumaryTurnover(long accountId, long locationId, String keyword, String channelType, String paymentType, String paymentStatus, String userName, String invoiceUser, 
			long customerCategoryId, BigInteger customerId, Date fromDate, Date toDate, 
			String groupByClause, String orderClause, int currentPage, int itemsPerPage) {
		if(checkKeyIsInvoiceCode(keyword))
			return getInvoiceManager().getSimpleSumaryTurnover(accountId, locationId, keyword, keyword, channelType, paymentType, paymentStatus, userName, invoiceUser, 
					customerCategoryId, customerId, fromDate, toDate, groupByClause, orderClause, currentPage, itemsPerPage);
		
		return getInvoiceManager().getSimpleSumaryTurnover(accountId, locationId, keyword, null, channelType, paymentType, paymentStatus, userName, invoiceUser, 
				customerCategoryId, customerId, fromDate, toDate, groupByClause, orderClause, currentPage, itemsPerPage);
	}
	
	/**
	 * Returns one summary with the same filters as getSumaryTurnoverWithState, including country,
	 * state and district, but without ordering or paging. The two methods call the same manager
	 * method name, and the paged form adds orderClause, currentPage and itemsPerPage at the end.
	 */
	public InvoiceDTO getSumaryTurnover(long accountId, long locationId, String keyword, String channelType, String paymentType, String paymentStatus, String userName, String invoiceUser, 
			long customerCategoryId, BigInteger customerId, long countryId, long stateId, long districtId, Date fromDate, Date toDate, String groupByClause) {
		if(checkKeyIsInvoiceCode(keyword)) {
			return getInvoiceManager().getSumaryTurnover(accountId, locationId, keyword, keyword, channelType, paymentType, paymentStatus, userName, invoiceUser, 
					customerCategoryId, customerId, countryId, stateId, districtId, fromDate, toDate, groupByClause);
		}
		return getInvoiceManager().getSumaryTurnover(accountId, locationId, keyword, null, channelType, paymentType, paymentStatus, userName, invoiceUser, 
				customerCategoryId, customerId, countryId, stateId, districtId, fromDate, toDate, groupByClause);
	}
	/**
	 * Takes no keyword, so there is no prefix check. The customer and product ids are BigInteger
	 * and go through as given, including null, together with the date range.
	 */
	public InvoiceDetailRB013DTO getSumaryTurnoverGroupByCustomerRB013(long accountId, long locationId, BigInteger customerId, BigInteger productId, Date fromDate, Date toDate){
		return getInvoiceManager().getSumaryTurnoverGroupByCustomerRB013(accountId, locationId, customerId, productId, fromDate, toDate);
	}
	/**
	 * Returns the paged rows for the same customer, product and date filters as the summary above.
	 * Because the filter lists match, the summary and the rows describe the same invoices.
	 */
	public List<InvoiceDetailRB013DTO> getTurnoverDetailRB013(long accountId, long locationId, BigInteger customerId, BigInteger productId, Date fromDate, Date toDate, int currentPage, int itemsPerPage){
		return getInvoiceManager().getTurnoverDetailRB013(accountId, locationId, customerId, productId, fromDate, toDate, currentPage, itemsPerPage);
	}
	/**
	 * Has the same parameters in the same order as getTurnoverDetailRB013. The two differ only in
	 * which manager method receives them.
	 */
	public List<InvoiceDetailRB013DTO> getInvoiceDetailRB013(long accountId, long locationId, BigInteger customerId, BigInteger productId, Date fromDate, Date toDate, int currentPage, int itemsPerPage){
		return getInvoiceManager().getInvoiceDetailRB013(accountId, locationId, customerId, productId, fromDate, toDate, currentPage, itemsPerPage);
	}
	/**
	 * Returns paged turnover with no payment filters. The two nulls after channelType sit where
	 * getSimpleSumaryTurnover passes paymentType and paymentStatus, in the same argument layout.
	 */
	public List<InvoiceDTO> getSumaryTurnover(long accountId, long locationId, String keyword, String channelType, String userName, String invoiceUser, 
			long customerCategoryId, BigInteger customerId, Date fromDate, Date toDate, 
			String groupByClause, String orderClause, int currentPage, int itemsPerPage) {
		if(checkKeyIsInvoiceCode(keyword))
			return getInvoiceManager().getSumaryTurnover(accountId, locationId, keyword, keyword, channelType, null, null, userName, invoiceUser, 
					customerCategoryId, customerId, fromDate, toDate, groupByClause, orderClause, currentPage, itemsPerPage);
		
		return getInvoiceManager().getSumaryTurnover(accountId, locationId, keyword, null, channelType, null, null, userName, invoiceUser, 
				customerCategoryId, customerId, fromDate, toDate, groupByClause, orderClause, currentPage, itemsPerPage);
	}

	/**
	 * Filters by a customer keyword and a product keyword and by from/to ranges on invoice count,
	 * product count and amount, all as primitive long. Neither keyword goes through
	 * checkKeyIsInvoiceCode, so both are forwarded exactly once.
	 */
	public List<InvoiceDetailDTO> getSumaryCustomerTurnoverDetail(long accountId, long locationId, String channelType, 
			String customerKeyword, String productKeyword, Date fromDate, Date toDate, 
			long numOfInvoiceFrom, long numOfInvoiceTo, long numOfProductFrom, long numOfProductTo, long amountFrom, long amountTo,
			String orderClause, int currentPage, int itemsPerPage) {
		return getInvoiceManager().getSumaryCustomerTurnoverDetail(accountId, locationId, channelType, customerKeyword, productKeyword, fromDate, toDate, 
				numOfInvoiceFrom, numOfInvoiceTo, numOfProductFrom, numOfProductTo, amountFrom, amountTo,
				orderClause, currentPage, itemsPerPage);
	}
	
	/**
	 * Returns paged line turnover with explicit searchCustomerCategory and searchProductCategory
	 * flags. manufactureId is primitive, so there is no null value for it. The keyword is copied
	 * into the code slot only when it is prefixed.
	 */
	public List<InvoiceDetail> getSumaryTurnoverDetail(long accountId, long locationId, String keyword, String channelType, String userName, String invoiceUser,
			long customerCategoryId, BigInteger customerId, long productCategoryId, 
            BigInteger productId, String productCode, String productName, long manufactureId, Date fromDate, Date toDate, boolean searchCustomerCategory, boolean searchProductCategory,
            String groupByClause, String orderClause, int currentPage, int itemsPerPage) {
		if(checkKeyIsInvoiceCode(keyword))
			return getInvoiceManager().getSumaryTurnoverDetail(accountId, locationId, keyword, keyword, channelType, userName, invoiceUser, 
					customerCategoryId, customerId, productCategoryId, productId, productCode, productName, manufactureId, fromDate, toDate, searchCustomerCategory, searchProductCategory,
					groupByClause, orderClause, currentPage, itemsPerPage);
		
		return getInvoiceManager().getSumaryTurnoverDetail(accountId, locationId, keyword, null, channelType, userName, invoiceUser, 
				customerCategoryId, customerId, productCategoryId, productId, productCode, productName, manufactureId, fromDate, toDate, searchCustomerCategory, searchProductCategory,
				groupByClause, orderClause, currentPage, itemsPerPage);
	}
	
	/**
	 * Returns one page of report rows. The keyword is forwarded once with no prefix check.
	 * getTurnoverDetailTotalSize below takes the same filters without ordering or paging.
	 */
	public List<InvoiceDetailRBA13ReportData> getTurnoverDetails(long accountId, long locationId, String keyword, String invoiceUser,
			long customerCategoryId, long productCategoryId, 
            String productCode, Date fromDate, Date toDate,
            String orderClause, int currentPage, int itemsPerPage) {
		return getInvoiceManager().getTurnoverDetails(accountId, locationId, keyword, invoiceUser, customerCategoryId, productCategoryId, productCode, fromDate, toDate, orderClause, currentPage, itemsPerPage);
	}
	
	/**
	 * Returns an int total for the filters of getTurnoverDetails. The total matches the listed
	 * rows only as long as both methods forward the same filter arguments in the same order.
	 */
	public int getTurnoverDetailTotalSize(long accountId, long locationId, String keyword, String invoiceUser,
			long customerCategoryId, long productCategoryId, 
            String productCode, Date fromDate, Date toDate) {
		return getInvoiceManager().getTurnoverDetailTotalSize(accountId, locationId, keyword, invoiceUser, customerCategoryId, productCategoryId, productCode, fromDate, toDate);
	}
	
	/**
	 * Forwards the keyword once with no code slot, unlike the paged getSumaryTurnoverDetail. The
	 * two category flags come from the caller rather than being fixed.
	 */
	@Override
	public List<InvoiceDetail> getSumaryTurnoverDetailByPro(long accountId, long locationId, String keyword, String channelType, String userName, String invoiceUser,
			long customerCategoryId, BigInteger customerId, long productCategoryId, 
            BigInteger productId, String productCode, String productName, long manufactureId, Date fromDate, Date toDate, boolean searchCustomerCategory, boolean searchProductCategory,
            String groupByClause, String orderClause, int currentPage, int itemsPerPage) {
		return getInvoiceManager().getSumaryTurnoverDetailByPro(accountId, locationId, keyword, channelType, userName, invoiceUser, 
				customerCategoryId, customerId, productCategoryId, productId, productCode, productName, manufactureId, fromDate, toDate, searchCustomerCategory, searchProductCategory,
				groupByClause, orderClause, currentPage, itemsPerPage);
	}
	
	/**
	 * Returns one InvoiceDetailDTO summary for the filters of the paged getSumaryTurnoverDetail,
	 * without ordering or paging. Like getSumaryTurnoverDetailByPro, it passes the keyword once
	 * and skips the prefix check.
	 */
	public InvoiceDetailDTO getSumaryTurnoverDetail(long accountId,	long locationId, String keyword, String channelType, String userName, String invoiceUser, 
			long customerCategoryId, BigInteger customerId, long productCategoryId, 
			BigInteger productId, String productCode, String productName, long manufactureId, Date fromDate, Date toDate,boolean searchCustomerCategory, boolean searchProductCategory,
			String groupByClause){
		return getInvoiceManager().getSumaryTurnoverDetail(accountId, locationId , keyword, channelType, userName, invoiceUser, 
				customerCategoryId, customerId, productCategoryId, productId, productCode, productName, manufactureId, fromDate, toDate,searchCustomerCategory,searchProductCategory,
				groupByClause);
	}
	
	/**
	 * This flagless paged overload hard-codes true for both searchCustomerCategory and
	 * searchProductCategory. It therefore reaches the manager exactly as the flagged overload
	 * would if called with both flags set to true.
	 */
	public List<InvoiceDetail> getSumaryTurnoverDetail(long accountId, long locationId, String keyword, String channelType,
			String userName, String invoiceUser, long customerCategoryId, BigInteger customerId, long productCategoryId,
			BigInteger productId, String productCode, String productName, long manufactureId, Date fromDate, Date toDate,
			String groupByClause, String orderClause, int currentPage, int itemsPerPage) {
		if(checkKeyIsInvoiceCode(keyword))
			return getInvoiceManager().getSumaryTurnoverDetail(accountId, locationId, keyword, keyword, channelType, userName, invoiceUser, 
					customerCategoryId, customerId, productCategoryId, productId, productCode, productName, manufactureId, fromDate, toDate,true,true,
					groupByClause, orderClause, currentPage, itemsPerPage);
		
		return getInvoiceManager().getSumaryTurnoverDetail(accountId, locationId, keyword, null, channelType, userName, invoiceUser, 
				customerCategoryId, customerId, productCategoryId, productId, productCode, productName, manufactureId, fromDate, toDate,true,true,
				groupByClause, orderClause, currentPage, itemsPerPage);
	}
	/**
	 * Fixes both category flags to true, as the flagless getSumaryTurnoverDetail does. It takes no
	 * groupByClause, so the grouping is whatever the manager's getTurnoverGroupByLocation applies.
	 */
	public List<InvoiceDetail> getTurnoverGroupByLocation(long accountId, long locationId, String keyword, String channelType, String userName, String invoiceUser, long customerCategoryId, 
			BigInteger customerId, long productCategoryId, BigInteger productId, String productCode, String productName, long manufactureId, Date fromDate, Date toDate, 
                          String orderClause, int currentPage, int itemsPerPage){
		if(checkKeyIsInvoiceCode(keyword))
			return getInvoiceManager().getTurnoverGroupByLocation(accountId, locationId, keyword, keyword, channelType, userName, invoiceUser, customerCategoryId, customerId, 
					productCategoryId, productId, productCode, productName, manufactureId, fromDate, toDate, true , true , orderClause, currentPage, itemsPerPage);
		
		return getInvoiceManager().getTurnoverGroupByLocation(accountId, locationId, keyword, null, channelType, userName, invoiceUser, customerCategoryId, customerId, 
				productCategoryId, productId, productCode, productName, manufactureId, fromDate, toDate, true , true , orderClause, currentPage, itemsPerPage);
	}

	/**
	 * Takes no category flags and no groupByClause, and forwards the customer and product filters
	 * with manufactureId. Prefixed keywords are also sent in the code slot.
	 */
	public List<InvoiceDetail> getSumaryTurnoverDetailByProCate(long accountId, long locationId, String keyword, String channelType, String userName, String invoiceUser, 
			long customerCategoryId, BigInteger customerId, long productCategoryId, BigInteger productId, String productCode, String productName, 
			long manufactureId, Date fromDate, Date toDate, String orderClause, int currentPage, int itemsPerPage) {
		if(checkKeyIsInvoiceCode(keyword))
			return getInvoiceManager().getSumaryTurnoverDetailByProCate(accountId, locationId, keyword, keyword, channelType, userName, invoiceUser, 
					customerCategoryId, customerId, productCategoryId, productId, productCode, productName, manufactureId, fromDate, toDate, 
					orderClause, currentPage, itemsPerPage);
		
		return getInvoiceManager().getSumaryTurnoverDetailByProCate(accountId, locationId, keyword, null, channelType, userName, invoiceUser, 
				customerCategoryId, customerId, productCategoryId, productId, productCode, productName, manufactureId, fromDate, toDate, 
				orderClause, currentPage, itemsPerPage);
	}

	/**
	 * stateId is a boxed Long here, so null can be passed through, while accountId and locationId
	 * are primitives. There is no keyword, and invoiceUser is forwarded without checks.
	 */
	public List<UserInvoiceDetailDTO> getSumaryUserTurnoverDetail(long accountId, long locationId, Long stateId, String invoiceUser,
			Date fromDate, Date toDate, String groupByClause, String orderClause, int currentPage, int itemsPerPage) {
		return getInvoiceManager().getSumaryUserTurnoverDetail(accountId, locationId, stateId, invoiceUser, fromDate, toDate, groupByClause, orderClause, currentPage, itemsPerPage);
	}
	
	/**
	 * Unlike most report methods here, countryId, stateId and districtId are boxed Long values, so
	 * null reaches the manager unchanged. They come after customerId and before productCategoryId.
	 */
	public List<InvoiceDetail> getSumaryStateTurnoverDetail(long accountId, long locationId, String keyword, String channelType, String userName, String invoiceUser,
			long customerCategoryId, BigInteger customerId, Long countryId, Long stateId, Long districtId, long productCategoryId, 
            BigInteger productId, String productCode, String productName, Date fromDate, Date toDate,
            String groupByClause, String orderClause, int currentPage, int itemsPerPage) {
		if(checkKeyIsInvoiceCode(keyword))
			return getInvoiceManager().getSumaryStateTurnoverDetail(accountId, locationId, keyword, keyword, channelType, userName, invoiceUser, 
					customerCategoryId, customerId, countryId, stateId, districtId, productCategoryId, productId, productCode, productName, fromDate, toDate,
					groupByClause, orderClause, currentPage, itemsPerPage);
		
		return getInvoiceManager().getSumaryStateTurnoverDetail(accountId, locationId, keyword, null, channelType, userName, invoiceUser, 
				customerCategoryId, customerId, countryId, stateId, districtId, productCategoryId, productId, productCode, productName, fromDate, toDate,
				groupByClause, orderClause, currentPage, itemsPerPage);
	}
	
	/**
	 * storeId comes before the keyword in both this signature and the manager call, and the code
	 * slot directly follows the keyword. Moving storeId would shift every later argument.
	 */
	public List<InvoiceDTO> getSumaryPurchase(long accountId, long locationId, long storeId, String keyword, String invoiceUser,
			long supplierId, Date fromDate, Date toDate, String groupByClause, String orderClause, int currentPage, int itemsPerPage) {
		if(checkKeyIsInvoiceCode(keyword))
			return getInvoiceManager().getSumaryPurchase(accountId, locationId, storeId, keyword, keyword, invoiceUser, supplierId, 
					fromDate, toDate, groupByClause, orderClause, currentPage, itemsPerPage);
		
		return getInvoiceManager().getSumaryPurchase(accountId, locationId, storeId, keyword, null, invoiceUser, supplierId, 
				fromDate, toDate, groupByClause, orderClause, currentPage, itemsPerPage);
	}
	
	/**
	 * Returns one material summary for customer and product filters grouped by groupByClause. The
	 * paged overload below takes the same leading arguments plus ordering and paging.
	 */
	public InvoiceDetailDTO getSumaryInvoiceMaterial(long accountId, long locationId, String keyword, String channelType, String userName, String invoiceUser, 
			long customerCategoryId, BigInteger customerId, long productCategoryId, 
            String productCode, String productName, Date fromDate, Date toDate, String groupByClause) {
		if(checkKeyIsInvoiceCode(keyword))
			return getInvoiceManager().getSumaryInvoiceMaterial(accountId, locationId, keyword, keyword, channelType, userName, invoiceUser, 
					customerCategoryId, customerId, productCategoryId, productCode, productName, fromDate, toDate, groupByClause);
		
		return getInvoiceManager().getSumaryInvoiceMaterial(accountId, locationId, keyword, null, channelType, userName, invoiceUser, 
				customerCategoryId, customerId, productCategoryId, productCode, productName, fromDate, toDate, groupByClause);
	}
	
	/**
	 * Returns the paged rows for the material summary above. The two overloads forward their
	 * shared filters in identical positions, so their results cover the same lines.
	 */
	public List<InvoiceDetail> getSumaryInvoiceMaterial(long accountId, long locationId, String keyword, String channelType, String userName, String invoiceUser, 
			long customerCategoryId, BigInteger customerId, long productCategoryId, 
            String productCode, String productName, Date fromDate, Date toDate, String groupByClause, String orderClause, int currentPage, int itemsPerPage) {
		if(checkKeyIsInvoiceCode(keyword))
			return getInvoiceManager().getSumaryInvoiceMaterial(accountId, locationId, keyword, keyword, channelType, userName, invoiceUser, 
					customerCategoryId, customerId, productCategoryId, productCode, productName, fromDate, toDate, groupByClause, orderClause, currentPage, itemsPerPage);
		
		return getInvoiceManager().getSumaryInvoiceMaterial(accountId, locationId, keyword, null, channelType, userName, invoiceUser, 
				customerCategoryId, customerId, productCategoryId, productCode, productName, fromDate, toDate, groupByClause, orderClause, currentPage, itemsPerPage);
	}
	
	/**
	 * productUnitId is primitive here, unlike the boxed unit ids of the search methods, so there
	 * is no null value for it. supplierId and storeId are primitives as well.
	 */
	public List<InvoiceDetail> getSumaryPurchaseDetail(long accountId, long locationId, long storeId, String keyword, String invoiceUser,
			long supplierId, long productCategoryId, BigInteger productId, String productCode, String productName, long productUnitId,
			Date fromDate, Date toDate, String groupByClause, String orderClause, int currentPage, int itemsPerPage) {
		if(checkKeyIsInvoiceCode(keyword))
			return getInvoiceManager().getSumaryPurchaseDetail(accountId, locationId, storeId, keyword, keyword, invoiceUser, supplierId, 
					productCategoryId, productId, productCode, productName, productUnitId, fromDate, toDate, groupByClause, orderClause, currentPage, itemsPerPage);
		
		return getInvoiceManager().getSumaryPurchaseDetail(accountId, locationId, storeId, keyword, null, invoiceUser, supplierId, 
				productCategoryId, productId, productCode, productName, productUnitId, fromDate, toDate, groupByClause, orderClause, currentPage, itemsPerPage);
	}
	
	/**
	 * Returns one inventory summary filtered by invoiceType, destroyReason, the store and
	 * partner-store pair and product fields. The keyword goes into the code slot only when it
	 * carries a known prefix.
	 */
	public InvoiceDetailDTO getSumaryInventoryDetail(long accountId, long locationId, String invoiceType,
			String keyword, String invoiceUser, String destroyReason, long storeId, long partnerStoreId, long productCategoryId, 
            BigInteger productId, String productCode, String productName, Date fromDate, Date toDate,
            String groupByClause) {
		if(checkKeyIsInvoiceCode(keyword))
			return getInvoiceManager().getSumaryInventoryDetail(accountId, locationId, invoiceType, keyword, keyword, invoiceUser, destroyReason, storeId, partnerStoreId, productCategoryId, productId, productCode, productName, 
					fromDate, toDate, groupByClause);
		
		return getInvoiceManager().getSumaryInventoryDetail(accountId, locationId, invoiceType, keyword, null, invoiceUser, destroyReason, storeId, partnerStoreId, productCategoryId, productId, productCode, productName, 
				fromDate, toDate, groupByClause);
	}
	
	/**
	 * Returns paged inventory rows for the filters of the summary above, plus orderClause and
	 * paging. Both overloads send the keyword and code slot in the same positions.
	 */
	public List<InvoiceDetailRA003DTO> getSumaryInventoryDetail(long accountId, long locationId, String invoiceType,
			String keyword, String invoiceUser, String destroyReason, long storeId, long partnerStoreId, long productCategoryId, 
            BigInteger productId, String productCode, String productName,
            Date fromDate, Date toDate, String groupByClause,
            String orderClause, int currentPage, int itemsPerPage) {
		if(checkKeyIsInvoiceCode(keyword))
			return getInvoiceManager().getSumaryInventoryDetail(accountId, locationId, invoiceType, keyword, keyword, invoiceUser, destroyReason, storeId, partnerStoreId, 
					productCategoryId, productId, productCode, productName, fromDate, toDate, groupByClause, orderClause, currentPage, itemsPerPage);
		
		return getInvoiceManager().getSumaryInventoryDetail(accountId, locationId, invoiceType, keyword, null, invoiceUser, destroyReason, storeId, partnerStoreId, 
				productCategoryId, productId, productCode, productName, fromDate, toDate, groupByClause, orderClause, currentPage, itemsPerPage);
	}
	
	/**
	 * Has no keyword and no prefix check. It filters by product, an optional boxed productUnitId,
	 * the date range and transactionType, and returns one page of lines.
	 */
	public List<InvoiceDetail> getInventoryDetail(long accountId, long locationId, BigInteger productId, Long productUnitId, Date fromDate, 
			Date toDate, String transactionType, String orderClause, int currentPage, int itemsPerPage) {
		return getInvoiceManager().getInventoryDetail(accountId, locationId, productId, productUnitId, fromDate, toDate, transactionType, orderClause, currentPage, itemsPerPage);
	}
	
	/**
	 * Returns one summary for the filters of getInventoryDetail, without ordering or paging.
	 */
	public InvoiceDTO getSummaryInventoryDetail(long accountId, long locationId, BigInteger productId, Long productUnitId, Date fromDate, 
			Date toDate, String transactionType) {
		return getInvoiceManager().getSummaryInventoryDetail(accountId, locationId, productId, productUnitId, fromDate, toDate, transactionType);		
	}
	
	/**
	 * Accepts a list of invoice types rather than a single type. It has no channelType or area and
	 * table filters. The keyword and code slot follow the type list.
	 */
	public List<Invoice> searchInvoiceBySupplier(Long accountId,	Long locationId, List<String> lstInvoiceType, String keyword, String dispStatus, 
			String paymentType, String paymentStatus, String depositReason, 
			String userName, String invoiceUser, String toUser, String confirmUser, Long supplierId, Long storeId, Long partnerStoreId, 
			Date fromDate, Date toDate, String orderClause, int currentPage, int itemsPerPage) {
		if(checkKeyIsInvoiceCode(keyword))
			return getInvoiceManager().searchInvoiceBySupplier(accountId, locationId, lstInvoiceType, keyword, keyword, dispStatus, paymentType, paymentStatus, depositReason, userName, 
					invoiceUser , toUser, confirmUser, supplierId, storeId, partnerStoreId, fromDate, toDate, orderClause, currentPage, itemsPerPage);
		
		return getInvoiceManager().searchInvoiceBySupplier(accountId, locationId, lstInvoiceType, keyword, null, dispStatus, paymentType, paymentStatus, depositReason, userName, 
				invoiceUser , toUser, confirmUser, supplierId, storeId, partnerStoreId, fromDate, toDate, orderClause, currentPage, itemsPerPage);
	}
	
	/**
	 * A single-type customer search with stateId between customerCategoryId and storeId.
	 * includeBilling is forwarded, but no customerCategorySearch flag exists in this form.
	 */
	public List<Invoice> searchInvoiceByCustomer(Long accountId, Long locationId, String invoiceType, String keyword, String channelType,
			String dispStatus, String paymentType, String paymentStatus, String depositReason, 
			String userName, String invoiceUser, String toUser, String confirmUser, Long areaId, Long tableId, 
			BigInteger customerId, Long customerCategoryId, Long stateId, Long storeId, Long partnerStoreId, 
			Date fromDate, Date toDate, boolean includeBilling, String orderClause, int currentPage, int itemsPerPage){
		if(checkKeyIsInvoiceCode(keyword))
			return getInvoiceManager().searchInvoiceByCustomer(accountId, locationId, invoiceType, keyword, keyword, channelType, dispStatus, paymentType, paymentStatus,
					depositReason, userName, invoiceUser, toUser, confirmUser, areaId, tableId, customerId, customerCategoryId, stateId, storeId, partnerStoreId, fromDate, toDate, 
					includeBilling, orderClause, currentPage, itemsPerPage);
		
		return getInvoiceManager().searchInvoiceByCustomer(accountId, locationId, invoiceType, keyword, null, channelType, dispStatus, paymentType, paymentStatus,
				depositReason, userName, invoiceUser, toUser, confirmUser, areaId, tableId, customerId, customerCategoryId, stateId, storeId, partnerStoreId, fromDate, toDate, 
				includeBilling, orderClause, currentPage, itemsPerPage);
	}
	
	/**
	 * Returns whatever code the manager builds from the type, the prefix code, the date string,
	 * the location and the user. Nothing is reserved here. A code is checked for duplicates only
	 * when an add method later counts it.
	 */
	public String getNextTransactionCode(String transactionType, String transactionCode, String transactionDate, Long locationId, Long userId){
		return getInvoiceManager().getNextTransactionCode(transactionType, transactionCode, transactionDate, locationId, userId);
	}
	/**
	 * Like getNextTransactionCode, but an int tokenCode takes the place of the user id. The
	 * returned code is not recorded by this bean.
	 */
	public String getNextSaleInvoiceCode(String transactionType, String transactionCode, String transactionDate, Long locationId, int tokenCode){
		return getInvoiceManager().getNextSaleInvoiceCode(transactionType, transactionCode, transactionDate, locationId, tokenCode);
	}

	/**
	 * Logs the invoice, its lines, its payments and a status string through the manager. It runs
	 * no duplicate-code check, stores no InvoiceCode and returns nothing.
	 */
	public void addRequestLog(Invoice invoice, List<InvoiceDetail> listDetail, List<InvoicePayment> listPayment, String status){
		getInvoiceManager().addRequestLog(invoice, listDetail, listPayment, status);
	}
	
	/**
	 * Saving a new sell invoice runs in a fixed order. First, a code that already exists for the
	 * invoice's location and type is rejected. Then the code is registered as an InvoiceCode, and
	 * finally the invoice, lines and payments are saved. Because the check comes first, the
	 * duplicate path writes nothing.
	 */
	public BigInteger addSellInvoice(Invoice invoice, List<InvoiceDetail> listDetail, List<InvoicePayment> listPayment) {
		// The count is keyed on location, invoice type and code together. The same code under
		// another type or another location is not counted as a duplicate.
		long count = getInvoiceManager().countInvoiceCode(invoice.getLocationId(), invoice.getInvoiceType(), invoice.getInvoiceCode());
		// A duplicate returns -3 here, while addPauseSellInvoice and the other add methods return
		// -1 for the same case. Callers must compare against the sentinel of the method they
		// actually called.
		if(count > 0l)
			return new BigInteger("-3");
		
		// The InvoiceCode is built from the same invoice whose location, type and code were just
		// counted. This keeps the stored code and the duplicate check consistent.
		InvoiceCode invoiceCode = new InvoiceCode(invoice);
		getInvoiceManager().addInvoiceCode(invoiceCode);
		
		// The manager's result is returned as is. No sentinel is produced after the save, so any
		// other value comes from the manager.
		BigInteger result = getInvoiceManager().addSellInvoice(invoice, listDetail, listPayment);
		
		return result;
	}
	
	/**
	 * Follows the same order as addSellInvoice and returns the same -3 on a duplicate. It
	 * additionally hands listDetailTaxes to the manager's addSellInvoiceTax.
	 */
	public BigInteger addSellInvoiceTax(Invoice invoice, List<InvoiceDetail> listDetail, List<InvoicePayment> listPayment, List<InvoiceDetailTax> listDetailTaxes) {
		long count = getInvoiceManager().countInvoiceCode(invoice.getLocationId(), invoice.getInvoiceType(), invoice.getInvoiceCode());
		if(count > 0l)
			return new BigInteger("-3");
		
		InvoiceCode invoiceCode = new InvoiceCode(invoice);
		getInvoiceManager().addInvoiceCode(invoiceCode);
		return getInvoiceManager().addSellInvoiceTax(invoice, listDetail, listPayment, listDetailTaxes);
	}
	
	/**
	 * Passes the invoice id and the acting userName, and returns the manager's BigInteger result
	 * unchanged.
	 */
	public BigInteger deleteInvoice(BigInteger invoiceId, String userName) {
		return getInvoiceManager().deleteInvoice(invoiceId, userName);
	}
	
	/**
	 * Updates run no duplicate-code check and register no InvoiceCode. Only the invoice and its
	 * lines are sent, without a payment list.
	 */
	public BigInteger updateSellInvoice(Invoice invoice, List<InvoiceDetail> listDetail) {
		return getInvoiceManager().updateSellInvoice(invoice, listDetail);
	}
	
	/**
	 * Follows updateSellInvoice and adds the tax lines. It has no code check either.
	 */
	public BigInteger updateSellInvoiceTax(Invoice invoice, List<InvoiceDetail> listDetail, List<InvoiceDetailTax> listDetailTaxes) {
		return getInvoiceManager().updateSellInvoiceTax(invoice, listDetail, listDetailTaxes);
	}
	
	/**
	 * The paused variant returns -1 on a duplicate code, not the -3 of addSellInvoice. It saves
	 * the lines without any payment list.
	 */
	public BigInteger addPauseSellInvoice(Invoice invoice, List<InvoiceDetail> listDetail) {
		long count = getInvoiceManager().countInvoiceCode(invoice.getLocationId(), invoice.getInvoiceType(), invoice.getInvoiceCode());
		if(count > 0l)
			return new BigInteger("-1");
		
		InvoiceCode invoiceCode = new InvoiceCode(invoice);
		getInvoiceManager().addInvoiceCode(invoiceCode);
		
		return getInvoiceManager().addPauseSellInvoice(invoice, listDetail);
	}
	
	/**
	 * Follows the order of addPauseSellInvoice and passes the tax lines to the save. It also
	 * returns -1 on a duplicate.
	 */
	public BigInteger addPauseSellInvoiceTax(Invoice invoice, List<InvoiceDetail> listDetail, List<InvoiceDetailTax> listDetailTaxes) {
		long count = getInvoiceManager().countInvoiceCode(invoice.getLocationId(), invoice.getInvoiceType(), invoice.getInvoiceCode());
		if(count > 0l)
			return new BigInteger("-1");
		
		InvoiceCode invoiceCode = new InvoiceCode(invoice);
		getInvoiceManager().addInvoiceCode(invoiceCode);
		
		return getInvoiceManager().addPauseSellInvoiceTax(invoice, listDetail, listDetailTaxes);
	}

	/**
	 * Updates a paused invoice's header and lines with no code check.
	 */
	public BigInteger updatePauseSellInvoice(Invoice invoice, List<InvoiceDetail> listDetail) {
		return getInvoiceManager().updatePauseSellInvoice(invoice, listDetail);
	}
	
	/**
	 * Also passes tax lines, and runs no code check.
	 */
	public BigInteger updatePauseSellInvoiceTax(Invoice invoice, List<InvoiceDetail> listDetail, List<InvoiceDetailTax> listDetailTaxes) {
		return getInvoiceManager().updatePauseSellInvoiceTax(invoice, listDetail, listDetailTaxes);
	}
	
	/**
	 * Sends the invoice, lines and payments to the manager's payment step for a paused invoice. No
	 * duplicate check or InvoiceCode registration runs here.
	 */
	public BigInteger paymentPauseSellInvoice(Invoice invoice, List<InvoiceDetail> listDetail, List<InvoicePayment> listPayment) {
		return getInvoiceManager().paymentPauseSellInvoice(invoice, listDetail, listPayment);
	}
	
	/**
	 * Adds the tax lines to the payment step of paymentPauseSellInvoice.
	 */
	public BigInteger paymentPauseSellInvoiceTax(Invoice invoice, List<InvoiceDetail> listDetail, List<InvoicePayment> listPayment, List<InvoiceDetailTax> listDetailTaxes) {
		return getInvoiceManager().paymentPauseSellInvoiceTax(invoice, listDetail, listPayment, listDetailTaxes);
	}

	/**
	 * updatePosBalance goes only to the final manager call. It has no effect on the duplicate
	 * check, which still returns -1 for an existing code.
	 */
	public BigInteger addPurchaseInvoice(Invoice invoice,
			List<InvoiceDetail> listDetail, List<InvoicePayment> listPayment, boolean updatePosBalance) {
		long count = getInvoiceManager().countInvoiceCode(invoice.getLocationId(), invoice.getInvoiceType(), invoice.getInvoiceCode());
		if(count > 0l)
			return new BigInteger("-1");
		
		InvoiceCode invoiceCode = new InvoiceCode(invoice);
		getInvoiceManager().addInvoiceCode(invoiceCode);
		
		return getInvoiceManager().addPurchaseInvoice(invoice, listDetail, listPayment, updatePosBalance);
	}
	
	/**
	 * Has no payment list. The code check and InvoiceCode registration run before the manager's
	 * addTransferInvoice.
	 */
	public BigInteger addTransferInvoice(Invoice invoice, List<InvoiceDetail> listDetail) {
		long count = getInvoiceManager().countInvoiceCode(invoice.getLocationId(), invoice.getInvoiceType(), invoice.getInvoiceCode());
		if(count > 0l)
			return new BigInteger("-1");
		
		InvoiceCode invoiceCode = new InvoiceCode(invoice);
		getInvoiceManager().addInvoiceCode(invoiceCode);
		
		return getInvoiceManager().addTransferInvoice(invoice, listDetail);
	}
	
	/**
	 * Same order as addTransferInvoice, with the InvoiceDetailExtend list passed only to the final
	 * save.
	 */
	public BigInteger addTransferInvoiceHasPriceBigSale(Invoice invoice, List<InvoiceDetail> listDetail, List<InvoiceDetailExtend> listInvoiceDetailExtend) {
	  long count = getInvoiceManager().countInvoiceCode(invoice.getLocationId(), invoice.getInvoiceType(), invoice.getInvoiceCode());
		
		if(count > 0l)
			return new BigInteger("-1");
		
		InvoiceCode invoiceCode = new InvoiceCode(invoice);
		getInvoiceManager().addInvoiceCode(invoiceCode);
		
		return getInvoiceManager().addTransferInvoiceHasPriceBigSale(invoice, listDetail, listInvoiceDetailExtend);
	}

	/**
	 * Forwards updatePosBalance with the lines. No code check runs on update.
	 */
	public BigInteger updatePurchaseInvoice(Invoice invoice, List<InvoiceDetail> listDetail, boolean updatePosBalance) {
		return getInvoiceManager().updatePurchaseInvoice(invoice, listDetail, updatePosBalance);
	}

	/**
	 * Same order as addPurchaseInvoice, with payments and updatePosBalance passed to the manager's
	 * addSupplierReturnInvoice. Returns -1 on a duplicate code.
	 */
	public BigInteger addSupplierReturnInvoice(Invoice invoice, List<InvoiceDetail> listDetail, 
			List<InvoicePayment> listPayment, boolean updatePosBalance) {
		long count = getInvoiceManager().countInvoiceCode(invoice.getLocationId(), invoice.getInvoiceType(), invoice.getInvoiceCode());
		if(count > 0l)
			return new BigInteger("-1");
		
		InvoiceCode invoiceCode = new InvoiceCode(invoice);
		getInvoiceManager().addInvoiceCode(invoiceCode);
		
		return getInvoiceManager().addSupplierReturnInvoice(invoice, listDetail, listPayment, updatePosBalance);
	}
	
	/**
	 * Forwards the flag and lines with no code check.
	 */
	public BigInteger updateSupplierReturnInvoice(Invoice invoice, List<InvoiceDetail> listDetail, boolean updatePosBalance) {
		return getInvoiceManager().updateSupplierReturnInvoice(invoice, listDetail, updatePosBalance);
	}
	
	/**
	 * Deletes by account, location and username, and returns nothing. The caller gets no count or
	 * status back.
	 */
	public void deleteBillingInvoice(Long accountId, Long locationId, String username) {
		getInvoiceManager().deleteBillingInvoice(accountId, locationId, username);
	}
	
	/**
	 * Runs the duplicate check and InvoiceCode registration, then saves the lines through
	 * addInventoryInvoice.
	 */
	public BigInteger addInventoryInvoice(Invoice invoice, List<InvoiceDetail> listDetail) {
		long count = getInvoiceManager().countInvoiceCode(invoice.getLocationId(), invoice.getInvoiceType(), invoice.getInvoiceCode());
		if(count > 0l)
			return new BigInteger("-1");
		
		InvoiceCode invoiceCode = new InvoiceCode(invoice);
		getInvoiceManager().addInvoiceCode(invoiceCode);
		
		return getInvoiceManager().addInventoryInvoice(invoice, listDetail);
	}
	
	/**
	 * Update with no code check.
	 */
	public BigInteger updateInventoryInvoice(Invoice invoice, List<InvoiceDetail> listDetail) {
		return getInvoiceManager().updateInventoryInvoice(invoice, listDetail);
	}
	
	/**
	 * Confirmation is a separate manager call from the update. No code check runs here.
	 */
	public BigInteger confirmInventoryInvoice(Invoice invoice, List<InvoiceDetail> listDetail) {
		return getInvoiceManager().confirmInventoryInvoice(invoice, listDetail);
	}
	
	/**
	 * Same order as the other add methods, returning -1 on a duplicate code.
	 */
	public BigInteger addInternalTransferInvoice(Invoice invoice, List<InvoiceDetail> listDetail) {
		long count = getInvoiceManager().countInvoiceCode(invoice.getLocationId(), invoice.getInvoiceType(), invoice.getInvoiceCode());
		if(count > 0l)
			return new BigInteger("-1");
		
		InvoiceCode invoiceCode = new InvoiceCode(invoice);
		getInvoiceManager().addInvoiceCode(invoiceCode);
		
		return getInvoiceManager().addInternalTransferInvoice(invoice, listDetail);
	}
	
	/**
	 * Update with no code check.
	 */
	public BigInteger updateInternalTransferInvoice(Invoice invoice, List<InvoiceDetail> listDetail) {
		return getInvoiceManager().updateInternalTransferInvoice(invoice, listDetail);
	}
	
	/**
	 * Forwards the invoice and lines to the manager's confirmation.
	 */
	public BigInteger confirmInternalTransferInvoice(Invoice invoice, List<InvoiceDetail> listDetail) {
		return getInvoiceManager().confirmInternalTransferInvoice(invoice, listDetail);
	}

	/**
	 * This parameter's InvoiceDetail is the maintenance package entity, written fully qualified
	 * because the simple name InvoiceDetail already refers to the imported middlebusiness entity.
	 * The long result comes from the manager.
	 */
	public long importInitialProductData(String userName, List<ez.store.maintenance.ejb.entity.InvoiceDetail> listInvoiceDetail, String invoiceType) {
		return getInvoiceManager().importInitialProductData(userName, listInvoiceDetail, invoiceType);
	}
	
	/**
	 * Same order as the other add methods, returning -1 on a duplicate code.
	 */
	public BigInteger addDestroyInvoice(Invoice invoice, List<InvoiceDetail> listDetail) {
		long count = getInvoiceManager().countInvoiceCode(invoice.getLocationId(), invoice.getInvoiceType(), invoice.getInvoiceCode());
		if(count > 0l)
			return new BigInteger("-1");
		
		InvoiceCode invoiceCode = new InvoiceCode(invoice);
		getInvoiceManager().addInvoiceCode(invoiceCode);
		
		return getInvoiceManager().addDestroyInvoice(invoice, listDetail);
	}
	
	/**
	 * Update with no code check.
	 */
	public BigInteger updateDestroyInvoice(Invoice invoice, List<InvoiceDetail> listDetail) {
		return getInvoiceManager().updateDestroyInvoice(invoice, listDetail);
	}
	
	/**
	 * Forwards to the manager's confirmation.
	 */
	public BigInteger confirmDestroyInvoice(Invoice invoice, List<InvoiceDetail> listDetail) {
		return getInvoiceManager().confirmDestroyInvoice(invoice, listDetail);
	}
	
	/**
	 * Same order as the other add methods, returning -1 on a duplicate code.
	 */
	public BigInteger addStockOutInvoice(Invoice invoice, List<InvoiceDetail> listDetail) {
		long count = getInvoiceManager().countInvoiceCode(invoice.getLocationId(), invoice.getInvoiceType(), invoice.getInvoiceCode());
		if(count > 0l)
			return new BigInteger("-1");
		
		InvoiceCode invoiceCode = new InvoiceCode(invoice);
		getInvoiceManager().addInvoiceCode(invoiceCode);
		
		return getInvoiceManager().addStockOutInvoice(invoice, listDetail);
	}
	
	/**
	 * Takes the target's invoiceId and invoiceCode explicitly. It runs no duplicate check and
	 * stores no InvoiceCode.
	 */
	public BigInteger addInvoiceProduct(Invoice invoice, List<InvoiceDetailExtend> listInvoiceDetailExtend, BigInteger invoiceId, String invoiceCode) {
		return getInvoiceManager().addInvoiceProduct(invoice, listInvoiceDetailExtend, invoiceId, invoiceCode);
	}
	
	/**
	 * Update with no code check.
	 */
	public BigInteger updateStockOutInvoice(Invoice invoice, List<InvoiceDetail> listDetail) {
		return getInvoiceManager().updateStockOutInvoice(invoice, listDetail);
	}
	
	/**
	 * Sends the extended lines, not InvoiceDetail lines.
	 */
	public BigInteger updateInvoiceProduct(Invoice invoice, List<InvoiceDetailExtend> listInvoiceDetailExtend) {
		return getInvoiceManager().updateInvoiceProduct(invoice, listInvoiceDetailExtend);
	}
	
	/**
	 * Forwards to the manager's confirmation.
	 */
	public BigInteger confirmStockOutInvoice(Invoice invoice, List<InvoiceDetail> listDetail) {
		return getInvoiceManager().confirmStockOutInvoice(invoice, listDetail);
	}

	/**
	 * accountId and locationId are primitives, so they must be supplied. invoiceId is a
	 * BigInteger.
	 */
	@Override
	public Invoice getInvoice(long accountId, long locationId, BigInteger invoiceId) {
		return getInvoiceManager().getInvoice(accountId, locationId, invoiceId);
	}
	
	/**
	 * Looks up by the line's id alone, without account or location.
	 */
	public InvoiceDetailExtend getInvoiceProductByInvoiceDetailId(BigInteger invoiceDetailId){
		return getInvoiceManager().getInvoiceProductByInvoiceDetailId(invoiceDetailId);
	}
	
	/**
	 * Changes only the description and returns nothing.
	 */
	public void updateDescription(BigInteger invoiceId, String description) {
		getInvoiceManager().updateDescription(invoiceId, description);
	}
	
	/**
	 * Looks up by the exact code given. No prefix check is applied, unlike the keyword searches.
	 */
	@Override
	public Invoice getInvoiceByCode(Long accountId, Long locationId, String invoiceCode) {
		return getInvoiceManager().getInvoiceByCode(accountId, locationId, invoiceCode);
	}
	
	/**
	 * Has no lines and no payments. The invoice header alone goes through the duplicate check,
	 * InvoiceCode registration and save.
	 */
	public BigInteger addReceiptInvoice(Invoice invoice) {
		long count = getInvoiceManager().countInvoiceCode(invoice.getLocationId(), invoice.getInvoiceType(), invoice.getInvoiceCode());
		if(count > 0l)
			return new BigInteger("-1");
		
		InvoiceCode invoiceCode = new InvoiceCode(invoice);
		getInvoiceManager().addInvoiceCode(invoiceCode);
		
		return getInvoiceManager().addReceiptInvoice(invoice);
	}

	/**
	 * Same as addReceiptInvoice, with transactionName passed only to the final save.
	 */
	public BigInteger addReceiptInvoice(Invoice invoice, String transactionName) {
		long count = getInvoiceManager().countInvoiceCode(invoice.getLocationId(), invoice.getInvoiceType(), invoice.getInvoiceCode());
		if(count > 0l)
			return new BigInteger("-1");
		
		InvoiceCode invoiceCode = new InvoiceCode(invoice);
		getInvoiceManager().addInvoiceCode(invoiceCode);
		
		return getInvoiceManager().addReceiptInvoice(invoice, transactionName);
	}
	
	/**
	 * Update with no code check.
	 */
	public BigInteger updateReceiptInvoice(Invoice invoice) {
		return getInvoiceManager().updateReceiptInvoice(invoice);
	}
	
	/**
	 * Passes transactionName through, with no code check.
	 */
	public BigInteger updateReceiptInvoice(Invoice invoice, String transactionName) {
		return getInvoiceManager().updateReceiptInvoice(invoice, transactionName);
	}
	
	/**
	 * Header-only add with the same duplicate handling, returning -1.
	 */
	public BigInteger addPaymentInvoice(Invoice invoice) {
		long count = getInvoiceManager().countInvoiceCode(invoice.getLocationId(), invoice.getInvoiceType(), invoice.getInvoiceCode());
		if(count > 0l)
			return new BigInteger("-1");
		
		InvoiceCode invoiceCode = new InvoiceCode(invoice);
		getInvoiceManager().addInvoiceCode(invoiceCode);
		
		return getInvoiceManager().addPaymentInvoice(invoice);
	}
	
	/**
	 * Update with no code check.
	 */
	public BigInteger updatePaymentInvoice(Invoice invoice) {
		return getInvoiceManager().updatePaymentInvoice(invoice);
	}
	
	/**
	 * Header-only add with the same duplicate handling, returning -1.
	 */
	public BigInteger addPrepaidInvoice(Invoice invoice) {
		long count = getInvoiceManager().countInvoiceCode(invoice.getLocationId(), invoice.getInvoiceType(), invoice.getInvoiceCode());
		if(count > 0l)
			return new BigInteger("-1");
		
		InvoiceCode invoiceCode = new InvoiceCode(invoice);
		getInvoiceManager().addInvoiceCode(invoiceCode);
		
		return getInvoiceManager().addPrepaidInvoice(invoice);
	}
	
	/**
	 * Update with no code check.
	 */
	public BigInteger updatePrepaidInvoice(Invoice invoice) {
		return getInvoiceManager().updatePrepaidInvoice(invoice);
	}

	/**
	 * Adds a payment record on its own, with no invoice-code check.
	 */
	public BigInteger addSellInvoicePayment(InvoicePayment invoicePayment) {
		return getInvoiceManager().addSellInvoicePayment(invoicePayment);
	}
	
	/**
	 * Updates a single payment record.
	 */
	public BigInteger updateSellInvoicePayment(InvoicePayment invoicePayment) {
		return getInvoiceManager().updateSellInvoicePayment(invoicePayment);
	}
	
	/**
	 * Stores a prepaid transaction and returns the manager's result.
	 */
	public BigInteger addPrepaidTransaction(PrepaidTransaction prepaidTransaction) {
		return getInvoiceManager().addPrepaidTransaction(prepaidTransaction);
	}
	
	/**
	 * Passes the new date separately from the invoice and returns nothing.
	 */
	public void updateInvoiceDate(Invoice invoice, Date invoiceDate) {
		getInvoiceManager().updateInvoiceDate(invoice, invoiceDate);
	}
	
	/**
	 * Like getNextSaleInvoiceCode, this reserves nothing. The int token is passed through
	 * unchanged.
	 */
	public String getMaxSaleInvoiceCode(String transactionType, String transactionCode, String transactionDate, Long locationId, int token) {
		return getInvoiceManager().getMaxSaleInvoiceCode(transactionType, transactionCode, transactionDate, locationId, token);
	}
	
	/**
	 * Same argument layout as getMaxSaleInvoiceCode, but sent to the manager's order-code lookup.
	 */
	public String getMaxSaleOrderCode(String transactionType, String transactionCode, String transactionDate, Long locationId, int token) {
		return getInvoiceManager().getMaxSaleOrderCode(transactionType, transactionCode, transactionDate, locationId, token);
	}

	/**
	 * Reads the lines of one invoice, scoped by account and location.
	 */
	@Override
	public List<InvoiceDetail> getInvoiceDetails(Long accountId, Long locationId, BigInteger invoiceId) {
		return getInvoiceManager().getInvoiceDetails(accountId, locationId, invoiceId);
	}

	/**
	 * Calls the manager's getSumaryTurnover overload that takes country, state and district plus
	 * ordering and paging. The filters match the single-summary getSumaryTurnover.
	 */
	public List<InvoiceDTO> getSumaryTurnoverWithState(long accountId, long locationId, String keyword, String channelType, String paymentType,
			String paymentStatus, String userName, String invoiceUser, 
			long customerCategoryId, BigInteger customerId, long countryId, long stateId, long districtId, 
			Date fromDate, Date toDate, String groupByClause, String orderClause, int currentPage, int itemsPerPage) {
		if(checkKeyIsInvoiceCode(keyword))
			return getInvoiceManager().getSumaryTurnover(accountId, locationId, keyword, keyword,
										channelType, paymentType, paymentStatus,
										userName, invoiceUser, 
										customerCategoryId, customerId, countryId, stateId, districtId, fromDate, toDate, 
										groupByClause, orderClause, currentPage, itemsPerPage);
		
		return getInvoiceManager().getSumaryTurnover(accountId, locationId, keyword, null,
				channelType, paymentType, paymentStatus,
				userName, invoiceUser, 
				customerCategoryId, customerId, countryId, stateId, districtId, fromDate, toDate, 
				groupByClause, orderClause, currentPage, itemsPerPage);
	}
	
	/**
	 * Same arguments and keyword split as getSumaryTurnoverWithState, sent to
	 * getTurnoverGroupByCustomer instead.
	 */
	public List<InvoiceDTO> getTurnoverGroupByCustomer(long accountId, long locationId, String keyword, String channelType, String paymentType,
			String paymentStatus, String userName, String invoiceUser, 
			long customerCategoryId, BigInteger customerId, long countryId, long stateId, long districtId, 
			Date fromDate, Date toDate, String groupByClause, String orderClause, int currentPage, int itemsPerPage) {
		if(checkKeyIsInvoiceCode(keyword))
			return getInvoiceManager().getTurnoverGroupByCustomer(accountId, locationId, keyword, keyword,
										channelType, paymentType, paymentStatus,
										userName, invoiceUser, 
										customerCategoryId, customerId, countryId, stateId, districtId, fromDate, toDate, 
										groupByClause, orderClause, currentPage, itemsPerPage);
		
		return getInvoiceManager().getTurnoverGroupByCustomer(accountId, locationId, keyword, null,
				channelType, paymentType, paymentStatus,
				userName, invoiceUser, 
				customerCategoryId, customerId, countryId, stateId, districtId, fromDate, toDate, 
				groupByClause, orderClause, currentPage, itemsPerPage);
	}

	/**
	 * Returns the list of lines that the manager produces from the supplied lines.
	 */
	@Override
	public List<InvoiceDetail> transferProductData(String userName, List<InvoiceDetail> listInvoiceDetail) {
		return getInvoiceManager().transferProductData(userName, listInvoiceDetail);
	}
	
	/**
	 * Same order as the other add methods, returning -1 on a duplicate code.
	 */
	public BigInteger addChainTransferInvoice(Invoice invoice, List<InvoiceDetail> listDetail) {
		long count = getInvoiceManager().countInvoiceCode(invoice.getLocationId(), invoice.getInvoiceType(), invoice.getInvoiceCode());
		if(count > 0l)
			return new BigInteger("-1");
		
		InvoiceCode invoiceCode = new InvoiceCode(invoice);
		getInvoiceManager().addInvoiceCode(invoiceCode);
		
		return getInvoiceManager().addChainTransferInvoice(invoice, listDetail);
	}
	
	/**
	 * Update with no code check.
	 */
	public BigInteger updateChainTransferInvoice(Invoice invoice, List<InvoiceDetail> listDetail) {
		return getInvoiceManager().updateChainTransferInvoice(invoice, listDetail);
	}
	
	/**
	 * Forwards to the manager's confirmation.
	 */
	public BigInteger confirmChainTransferInvoice(Invoice invoice, List<InvoiceDetail> listDetail) {
		return getInvoiceManager().confirmChainTransferInvoice(invoice, listDetail);
	}

	/**
	 * The keyword and its code slot come before invoiceType here, matching this signature. Log
	 * filters (logAction, log date range, logUser) follow the invoice filters.
	 */
	@Override
	public InvoiceLogDTO searchInvoiceLogSummary(Long accountId, Long locationId, String keyword, String invoiceType,
			Date fromInvoiceDate, Date toInvoiceDate, Long storeId, Long partnerStoreId, String invoiceUser,
			BigInteger customerId, Long supplierId, String logAction, Date fromLogDate, Date toLogDate,
			String logUser) {
		if(checkKeyIsInvoiceCode(keyword))
    		return getInvoiceManager().searchInvoiceLogSummary(accountId, locationId, keyword, keyword, invoiceType, fromInvoiceDate, toInvoiceDate, storeId, partnerStoreId, invoiceUser, 
    				customerId, supplierId, logAction, fromLogDate, toLogDate, logUser);
    	else
    		return getInvoiceManager().searchInvoiceLogSummary(accountId, locationId, keyword, null, invoiceType, fromInvoiceDate, toInvoiceDate, storeId, partnerStoreId, invoiceUser, 
    				customerId, supplierId, logAction, fromLogDate, toLogDate, logUser);
	}

	/**
	 * Paged counterpart of searchInvoiceLogSummary with the same leading arguments.
	 */
	@Override
	public List<InvoiceLog> searchInvoiceLog(Long accountId, Long locationId, String keyword, String invoiceType,
			Date fromInvoiceDate, Date toInvoiceDate, Long storeId, Long partnerStoreId, String invoiceUser, BigInteger customerId,
			Long supplierId, String logAction, Date fromLogDate, Date toLogDate, String logUser, 
			String orderClause, int currentPage, int itemsPerPage) {
		if(checkKeyIsInvoiceCode(keyword))
    		return getInvoiceManager().searchInvoiceLog(accountId, locationId, keyword, keyword, invoiceType, fromInvoiceDate, toInvoiceDate, storeId, partnerStoreId, invoiceUser, 
				customerId, supplierId, logAction, fromLogDate, toLogDate, logUser, 
				orderClause, currentPage, itemsPerPage);
    	else
    		return getInvoiceManager().searchInvoiceLog(accountId, locationId, keyword, null, invoiceType, fromInvoiceDate, toInvoiceDate, storeId, partnerStoreId, invoiceUser, 
    				customerId, supplierId, logAction, fromLogDate, toLogDate, logUser, 
    				orderClause, currentPage, itemsPerPage);
	}
	
	

	/**
	 * Takes a list of invoice types and no keyword, so nothing goes through the prefix check.
	 * supplierId is primitive.
	 */
	@Override
	public List<InvoiceDTO> getSumaryInvoice(long accountId,
			long locationId,  List<String> lstInvoiceType,
			String channelType, String paymentType, String paymentStatus,
			String userName, String invoiceUser, long customerCategoryId,
			BigInteger customerId, long supplierId, Date fromDate, Date toDate,
			String groupByClause, String orderClause, int currentPage,
			int itemsPerPage) {
		return getInvoiceManager().getSumaryInvoice(accountId, locationId,  lstInvoiceType,
					channelType, paymentType, paymentStatus,
					userName, invoiceUser, customerCategoryId,
					customerId, supplierId, fromDate, toDate,
					groupByClause, orderClause, currentPage,
					itemsPerPage);
	}

	/**
	 * Calls the manager's short searchInvoice overload: keyword, code slot, the two users, the
	 * date range and paging only.
	 */
	@Override
	public List<Invoice> searchInvoiceSimple(Long accountId, Long locationId, String keyword, String userName, String invoiceUser, Date fromDate, Date toDate, String orderClause, int currentPage, int itemsPerPage){
		if(checkKeyIsInvoiceCode(keyword))
			return getInvoiceManager().searchInvoice(accountId, locationId, keyword, keyword, userName, invoiceUser, fromDate, toDate, orderClause, currentPage, itemsPerPage);
		else
			return getInvoiceManager().searchInvoice(accountId, locationId, keyword, null, userName, invoiceUser, fromDate, toDate, orderClause, currentPage, itemsPerPage);
	}
	
	/**
	 * Returns a boxed Long. It uses the same keyword split as searchInvoiceSimple, so the count
	 * matches its list.
	 */
	@Override
	public Long countInvoiceSimple(Long accountId, Long locationId, String keyword, String userName, String invoiceUser, Date fromDate, Date toDate) {
		if(checkKeyIsInvoiceCode(keyword))
    		return getInvoiceManager().countInvoice(accountId, locationId, keyword, keyword, userName, invoiceUser, fromDate, toDate);
    	else
    		return getInvoiceManager().countInvoice(accountId, locationId, keyword, null, userName, invoiceUser, fromDate, toDate);
	}
	
	/**
	 * Looks up by the exact invoiceCode, without a prefix check.
	 */
	@Override
	public List<CollectDebitInvoiceTransaction> getCollectDebit(Long accountId,	Long locationId, String invoiceCode) {
		return getInvoiceManager().getCollectDebit(accountId, locationId, invoiceCode);
	}

	/**
	 * Returns the turnover total as a BigDecimal for one user and date range.
	 */
	@Override
	public BigDecimal getTotalTurnover(Long accountId, Long locationId, String invoiceUser, Date fromDate, Date toDate) {
		return getInvoiceManager().getTotalTurnover(accountId, locationId, invoiceUser, fromDate, toDate);
	}
	
	/**
	 * Scopes the tax lines by invoice and line id.
	 */
	@Override
	public List<InvoiceDetailTax> getInvoiceDetailTax(Long accountId, Long locationId, BigInteger invoiceId, BigInteger invoiceDetailId) {
		return getInvoiceManager().getInvoiceDetailTax(accountId, locationId, invoiceId, invoiceDetailId);
	}

	/**
	 * Same arguments as getInvoiceDetailTax, sent to the manager's summary method.
	 */
	@Override
	public List<InvoiceDetailTax> getSummaryDetailTax(Long accountId, Long locationId, BigInteger invoiceId, BigInteger invoiceDetailId) {
		return getInvoiceManager().getSummaryDetailTax(accountId, locationId, invoiceId, invoiceDetailId);
	}

	/**
	 * Selects by an account number string, not accountId, and an update-time range.
	 */
	@Override
	public List<InvoiceDetail> getInvoiceDetailByUpdDttm(String accountNo, Date fromDate, Date toDate) {
		return getInvoiceManager().getInvoiceDetailByUpdDttm(accountNo, fromDate, toDate);
	}
	
	/**
	 * Selects by customer id only.
	 */
	@Override
	public List<InvoiceDetail> getInvoiceDetailByCustomerId(BigInteger customerId) {
		return getInvoiceManager().getInvoiceDetailByCustomerId(customerId);
	}
	
	/**
	 * This overload adds depositReason just before orderClause and has no isSearchById. Prefixed
	 * keywords also fill the code slot.
	 */
	@Override
	public List<InvoiceDetail> searchInvoiceDetail(Long accountId, Long locationId, String invoiceType,
			String keyword, String channelType, String dispStatus, String userName, String invoiceUser, String toUser, Long areaId,
            Long tableId, BigInteger customerId, Long customerCategoryId, Long supplierId, 
            Long storeId, Long partnerStoreId, Long productCategoryId, BigInteger productId, 
            String productCode, String productName, Long productUnitId, Date fromDate, Date toDate, boolean includeBilling, 
            boolean categorySearch, String depositReason, String orderClause, int currentPage, int itemsPerPage) {
		if(checkKeyIsInvoiceCode(keyword))
			return getInvoiceManager().searchInvoiceDetail(accountId, locationId, invoiceType, keyword, keyword, channelType, dispStatus, userName, invoiceUser, toUser, areaId, tableId, customerId, 
					customerCategoryId, supplierId, 
					storeId, partnerStoreId, productCategoryId, productId, productCode, productName, productUnitId, fromDate, toDate, includeBilling, categorySearch, 
					depositReason, orderClause, currentPage, itemsPerPage);
		
		return getInvoiceManager().searchInvoiceDetail(accountId, locationId, invoiceType, keyword, null, channelType, dispStatus, userName, invoiceUser, toUser, areaId, tableId, customerId, 
				customerCategoryId, supplierId, 
				storeId, partnerStoreId, productCategoryId, productId, productCode, productName, productUnitId, fromDate, toDate, includeBilling, categorySearch, 
				depositReason, orderClause, currentPage, itemsPerPage);
	}
	/**
	 * Passes null in the two payment slots, as getSumaryTurnover does. The ranges,
	 * locationCategoryId and searchType after itemsPerPage go through unchanged.
	 */
	public List<InvoiceDTO> getSumaryTurnoverLocation(long accountId, long locationId, String keyword, String channelType, String userName, String invoiceUser, 
			long customerCategoryId, BigInteger customerId, Date fromDate, Date toDate, 
			String groupByClause, String orderClause, int currentPage, int itemsPerPage, BigDecimal doanhsoFrom, BigDecimal doanhsoTo, Long slHoaDonFrom, Long slHoaDonTo, Long locationCategoryId, Long searchType){
		if(checkKeyIsInvoiceCode(keyword))
			return getInvoiceManager().getSumaryTurnoverLocation(accountId, locationId, keyword, keyword, channelType, null, null, userName, invoiceUser, 
					customerCategoryId, customerId, fromDate, toDate, groupByClause, orderClause, currentPage, itemsPerPage, doanhsoFrom, doanhsoTo, slHoaDonFrom, slHoaDonTo, locationCategoryId, searchType);
		
		return getInvoiceManager().getSumaryTurnoverLocation(accountId, locationId, keyword, null, channelType, null, null, userName, invoiceUser, 
				customerCategoryId, customerId, fromDate, toDate, groupByClause, orderClause, currentPage, itemsPerPage, doanhsoFrom, doanhsoTo, slHoaDonFrom, slHoaDonTo,locationCategoryId, searchType);
	}
	
	/**
	 * Takes the invoice and lines, and registers no code.
	 */
	@Override
	public BigInteger updateConfirmStockOutInvoice(Invoice invoice,	List<InvoiceDetail> listDetail) {
		return getInvoiceManager().updateConfirmStockOutInvoice(invoice, listDetail);
	}

	/**
	 * Same arguments as getSumaryUserTurnoverDetail, sent to the after-discount manager method.
	 */
	@Override
	public List<UserInvoiceDetailDTO> getSumaryUserTurnoverDetailAfterDiscount(long accountId, long locationId, Long stateId, 
			String invoiceUser, Date fromDate, Date toDate, 
			String groupByClause, String orderClause, int currentPage, int itemsPerPage) {
		return getInvoiceManager().getSumaryUserTurnoverDetailAfterDiscount(accountId, locationId, stateId, invoiceUser, fromDate, toDate, groupByClause, orderClause, currentPage, itemsPerPage);
	}

	/**
	 * Takes no location. It is scoped by account, customer, product and an optional unit.
	 */
	@Override
	public List<InvoiceDetail> getSumaryTurnoverDetailByProductId(long accountId,
			BigInteger customerId, BigInteger productId,Long productUnitId, String orderClause, int currentPage,
			int itemsPerPage) {
		return getInvoiceManager().getSumaryTurnoverDetailByProductId(accountId,
				customerId, productId, productUnitId, orderClause, currentPage,
				itemsPerPage);
	}

	/**
	 * Forwards the keyword once with no code slot. locationId is boxed with Long.valueOf, while
	 * the paged overload below passes it as a primitive and adds the code slot.
	 */
	public ProductTransactionDTO getProductTransaction(long accountId,
			long locationId, String keyword, String transactionUser, long storeId,
			long partnerStoreId, long productCategoryId, BigInteger productId,
			String productCode, String productName, Date fromDate, Date toDate,
			String groupByClause) {
		return getInvoiceManager().getProductTransaction(accountId, Long.valueOf(locationId), keyword, transactionUser, storeId, partnerStoreId, productCategoryId, productId,
				productCode, productName, fromDate, toDate, groupByClause);
	}
	
	/**
	 * Paged product transactions with the usual keyword split.
	 */
	public List<ProductTransactionDTO> getProductTransaction(long accountId,
			long locationId, String keyword, String transactionUser, long storeId,
			long partnerStoreId, long productCategoryId, BigInteger productId,
			String productCode, String productName, Date fromDate, Date toDate,
			String groupByClause, String orderClause, int currentPage, int itemsPerPage) {
		if(checkKeyIsInvoiceCode(keyword))
			return getInvoiceManager().getProductTransaction(accountId, locationId, keyword, keyword, transactionUser, storeId, partnerStoreId, productCategoryId, productId,
					productCode, productName, fromDate, toDate, groupByClause, orderClause, currentPage, itemsPerPage);
		
		return getInvoiceManager().getProductTransaction(accountId, locationId, keyword, null, transactionUser, storeId, partnerStoreId, productCategoryId, productId,
				productCode, productName, fromDate, toDate, groupByClause, orderClause, currentPage, itemsPerPage);
	}
	
	/**
	 * Has no keyword. It returns invoices rather than lines for the product, unit and
	 * transactionType filters.
	 */
	public List<Invoice> getProductTransactionDetail(long accountId, long locationId, BigInteger productId, Long productUnitId, Date fromDate, 
			Date toDate, String transactionType, String orderClause, int currentPage, int itemsPerPage) {
		return getInvoiceManager().getProductTransactionDetail(accountId, locationId, productId, productUnitId, fromDate, toDate, transactionType, orderClause, currentPage, itemsPerPage);
	}

	/**
	 * accountId and locationId are unboxed with longValue, so a null for either throws
	 * NullPointerException before the manager is called.
	 */
	@Override
	public InvoiceDTO getProductTransactionDetail(Long accountId,
			Long locationId, BigInteger productId, Long productUnitId,
			Date fromDate, Date toDate, String transactionType) {
		return getInvoiceManager().getProductTransactionDetail(accountId.longValue(), locationId.longValue(), productId, productUnitId, fromDate, toDate, transactionType);
	}
	
	/**
	 * Adds activeDate and the boxed allInvoice flag at the end of getSumaryTurnover's filters.
	 * Both are forwarded even when null.
	 */
	public InvoiceDTO getSumaryTurnoverLoanInvoice(long accountId, long locationId, String keyword, String channelType, String paymentType,
			String paymentStatus, String userName, String invoiceUser, 
			long customerCategoryId, BigInteger customerId, long countryId, long stateId, long districtId, 
			Date fromDate, Date toDate, String groupByClause, Date activeDate, Boolean allInvoice) {
		if(checkKeyIsInvoiceCode(keyword))
			return getInvoiceManager().getSumaryTurnoverLoanInvoice(accountId, locationId, keyword, keyword,
										channelType, paymentType, paymentStatus,
										userName, invoiceUser, 
										customerCategoryId, customerId, countryId, stateId, districtId, fromDate, toDate, 
										groupByClause, activeDate, allInvoice);
		
		return getInvoiceManager().getSumaryTurnoverLoanInvoice(accountId, locationId, keyword, null,
				channelType, paymentType, paymentStatus,
				userName, invoiceUser, 
				customerCategoryId, customerId, countryId, stateId, districtId, fromDate, toDate, 
				groupByClause, activeDate, allInvoice);
	}
	
	/**
	 * Paged counterpart of getSumaryTurnoverLoanInvoice, with activeDate and allInvoice after the
	 * paging arguments.
	 */
	@Override
	public List<InvoiceDTO> getTurnoverGroupByCustomerLoanInvoice(long accountId, long locationId, String keyword, String channelType, String paymentType,
			String paymentStatus, String userName, String invoiceUser, 
			long customerCategoryId, BigInteger customerId, long countryId, long stateId, long districtId, 
			Date fromDate, Date toDate, String groupByClause, String orderClause, int currentPage, int itemsPerPage, Date activeDate, Boolean allInvoice) {
		if(checkKeyIsInvoiceCode(keyword))
			return getInvoiceManager().getTurnoverGroupByCustomerLoanInvoice(accountId, locationId, keyword, keyword,
										channelType, paymentType, paymentStatus,
										userName, invoiceUser, 
										customerCategoryId, customerId, countryId, stateId, districtId, fromDate, toDate, 
										groupByClause, orderClause, currentPage, itemsPerPage, activeDate, allInvoice);
		
		return getInvoiceManager().getTurnoverGroupByCustomerLoanInvoice(accountId, locationId, keyword, null,
				channelType, paymentType, paymentStatus,
				userName, invoiceUser, 
				customerCategoryId, customerId, countryId, stateId, districtId, fromDate, toDate, 
				groupByClause, orderClause, currentPage, itemsPerPage, activeDate, allInvoice);
	}
	
	/**
	 * Looks up by invoice id only, without account or location.
	 */
	public List<InvoiceDetail> getListInvoiceDetailByInvoiceId(BigInteger invoiceId) {
		return getInvoiceManager().getListInvoiceDetailByInvoiceId(invoiceId);
	}
	
	/**
	 * searchWithCustomer's arguments, with activeDate and allInvoice appended.
	 */
	@Override
	public List<Invoice> searchWithCustomerLoanInvoice(Long accountId, Long locationId, String invoiceType,
			BigInteger customerId, Long customerCategoryId, Long countryId, Long stateId, Long districtId,
			Date fromDate, Date toDate, String orderClause,
			boolean customerCategorySearch, boolean searchAllCustomer,
			int currentPage, int itemsPerPage, Date activeDate, Boolean allInvoice) {
		return getInvoiceManager().searchWithCustomerLoanInvoice(accountId, locationId, invoiceType, customerId, customerCategoryId, countryId, stateId, districtId, fromDate, toDate, orderClause, 
				customerCategorySearch, searchAllCustomer, currentPage, itemsPerPage, activeDate, allInvoice);
	}
	
	/**
	 * Updates the invoice and lines together with a CollectDebitInvoiceTransaction in one manager
	 * call.
	 */
	public BigInteger updateSellInvoiceLoan(Invoice invoice, List<InvoiceDetail> listDetail, CollectDebitInvoiceTransaction collectDebitInvoiceTransaction) {
		return getInvoiceManager().updateSellInvoiceLoan(invoice, listDetail, collectDebitInvoiceTransaction);		
	}
	
	/**
	 * Same arguments as updateSellInvoiceLoan, sent to the payment-side method.
	 */
	public BigInteger updateInvoicePaymentLoan(Invoice invoice, List<InvoiceDetail> listDetail, CollectDebitInvoiceTransaction collectDebitInvoiceTransaction) {		
		return getInvoiceManager().updateInvoicePaymentLoan(invoice, listDetail, collectDebitInvoiceTransaction);
	}

	/**
	 * Returns the status string for one invoice, scoped by account and location.
	 */
	public String getDispStatus(Long accountId, Long locationId, BigInteger invoiceId) {
		return getInvoiceManager().getDispStatus(accountId, locationId, invoiceId);		
	}

	/**
	 * Has no account or location filter. Only the date range is forwarded.
	 */
	@Override
	public List<Invoice> getListInvoice(Date fromDate, Date toDate) {
		return getInvoiceManager().getListInvoice(fromDate, toDate);
	}
}
