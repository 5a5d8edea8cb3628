package ez.store.middlebusiness.ejb.session.manager;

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

import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.Date;
import java.util.List;

/**
 * Contract for the invoice manager. Ids of invoices, details, customers and products are
 * BigInteger, while the other ids are Long or long, so callers must convert to the type each
 * signature asks for.
 */
public interface IInvoiceManager extends IBaseMiddleManager
{
	/**
	 * Returns the next code as a String, built from transactionCode, transactionDate and userId
	 * followed by a sequence number padded to five digits.
	 */
	String getNextTransactionCode(String transactionType, String transactionCode, String transactionDate, Long locationId, Long userId);
	
	/**
	 * Unlike getNextTransactionCode, this takes an int tokenCode in place of userId, so the code is
	 * built from transactionCode, transactionDate and tokenCode.
	 */
	String getNextSaleInvoiceCode(String transactionType, String transactionCode, String transactionDate, Long locationId, int tokenCode);
	
	/**
	 * activePage and numOfItems are plain ints, so a caller cannot pass null for them and must always
	 * send real paging values.
	 */
	List<Invoice> getListPauseInvoice(Long accountId, Long locationId, String username, int activePage, int numOfItems);
	
	/**
	 * Returns one summary DTO, not a list, so there are no paging arguments. Boxed filters such as
	 * locationId, customerId and storeId can be null, but includeBilling and customerCategorySearch
	 * are primitives and must always be passed.
	 */
	InvoiceDTO searchInvoiceSummary(Long accountId, Long locationId, String invoiceType, String keyword, String invoiceCodeLike, String channelType, 
			String dispStatus, String paymentType, String paymentStatus, String depositReason, String userName, String invoiceUser, String toUser, 
			String confirmUser, Long areaId, Long tableId, BigInteger customerId, Long customerCategoryId, Long supplierId, Long storeId, Long partnerStoreId, 
			Date fromDate, Date toDate, boolean includeBilling, boolean customerCategorySearch);
	
	/**
	 * Takes the same filters as searchInvoiceSummary except for invoiceCodeLike. The two methods are
	 * separate, so a new filter must be added to each one.
	 */
	InvoiceDTO searchInvoiceSummaryByCode(Long accountId, Long locationId, String invoiceType, String keyword, String channelType, 
			String dispStatus, String paymentType, String paymentStatus, String depositReason, String userName, String invoiceUser, String toUser, 
			String confirmUser, Long areaId, Long tableId, BigInteger customerId,
			Long customerCategoryId, Long supplierId, Long storeId, Long partnerStoreId, Date fromDate, Date toDate,
			boolean includeBilling, boolean customerCategorySearch);
	
	/**
	 * accountId and locationId are primitive longs here, so they cannot be null. locationId is
	 * always compared, so no value means "all locations".
	 */
	List<InvoiceDetail> getInventoryDetail(long accountId, long locationId, BigInteger productId, Long productUnitId, Date fromDate, 
			Date toDate, String transactionType, String orderClause, int currentPage, int itemsPerPage);
	/**
	 * Summary partner of getInventoryDetail with the same filters minus orderClause and paging.
	 * Keep the two in step so that totals match the rows.
	 */
	InvoiceDTO getSummaryInventoryDetail(long accountId, long locationId, BigInteger productId, Long productUnitId, Date fromDate, 
			Date toDate, String transactionType);
	/**
	 * Unlike searchInvoice, this has no invoiceCodeLike filter but keeps fromRegDttm and toRegDttm
	 * beside fromDate and toDate.
	 */
	List<Invoice> searchInvoiceByCode(Long accountId, Long locationId, String invoiceType, String keyword, 
			String channelType, String dispStatus, String paymentType, String paymentStatus, String depositReason, String userName, String invoiceUser, String toUser, String confirmUser,
			Long areaId, Long tableId, BigInteger customerId, Long customerCategoryId, Long supplierId, Long storeId, Long partnerStoreId,
			Date fromDate, Date toDate, Date fromRegDttm, Date toRegDttm,
			boolean includeBilling, boolean customerCategorySearch, String orderClause, int currentPage, int itemsPerPage);
	/**
	 * Takes a single location id. The overload below takes a list of location ids and has no
	 * fromRegDttm or toRegDttm filter.
	 */
	List<Invoice> searchInvoice(Long accountId, Long locationId, String invoiceType, String keyword, 
			String invoiceCodeLike, String channelType, String dispStatus, String paymentType, String paymentStatus, String depositReason, String userName, 
			String invoiceUser, String toUser, String confirmUser, Long areaId, Long tableId, BigInteger customerId, Long customerCategoryId, Long supplierId, 
			Long storeId, Long partnerStoreId,
			Date fromDate, Date toDate, Date fromRegDttm, Date toRegDttm,
			boolean includeBilling, boolean customerCategorySearch, String orderClause, int currentPage, int itemsPerPage);
	/**
	 * Multi-location overload. It takes List<Long> listLocationIds, and a null or empty list adds
	 * no location filter, so every location is searched.
	 */
	List<Invoice> searchInvoice(Long accountId, List<Long> listLocationIds, String invoiceType, String keyword, 
			String invoiceCodeLike, String channelType, String dispStatus, String paymentType, String paymentStatus, String depositReason, String userName, String invoiceUser, String toUser,
			String confirmUser, Long areaId, Long tableId, BigInteger customerId, Long customerCategoryId, Long supplierId, Long storeId, Long partnerStoreId,
			Date fromDate, Date toDate,
			boolean includeBilling, boolean customerCategorySearch, String orderClause, int currentPage, int itemsPerPage);
	/**
	 * Without a positive customerId, only invoices with no customer match unless searchAllCustomer is set.
	 */
	List<Invoice> searchWithCustomer(Long accountId, Long locationId, String invoiceType, BigInteger customerId,
			Long customerCategoryId, Long countryId, Long stateId, Long districtId, Date fromDate, Date toDate, String orderClause, boolean customerCategorySearch, boolean searchAllCustomer, int currentPage, int itemsPerPage);
	
	
	/**
	 * Count partner of the searchInvoice overload with Long locationId. It has no fromRegDttm or
	 * toRegDttm, so with those filters set the count and the rows can differ.
	 */
	long countInvoice(Long accountId, Long locationId, String invoiceType, String keyword, String invoiceCodeLike, String channelType, 
			String dispStatus, String paymentType, String paymentStatus, String depositReason, String userName, String invoiceUser, 
			String toUser, String confirmUser, Long areaId, Long tableId, BigInteger customerId, Long customerCategoryId, Long supplierId, Long storeId, Long partnerStoreId,
			Date fromDate, Date toDate, boolean includeBilling, boolean customerCategorySearch);
	
	/**
	 * Takes the same three arguments as addSellInvoice plus a status stored on each log row, and
	 * returns nothing.
	 */
	void addRequestLog(Invoice invoice, List<InvoiceDetail> listDetail, List<InvoicePayment> listPayment, String status);
	
	List<CollectDebitInvoiceTransaction> getCollectDebit(Long accountId, Long locationId, String invoiceCode);
	
	/**
	 * Returns one detail summary DTO. It takes productCode and productName but not isSearchById,
	 * unlike searchInvoiceDetail.
	 */
	InvoiceDetailDTO searchInvoiceDetailSummary(Long accountId, Long locationId, String invoiceType, String keyword, String invoiceCodeLike,
			String channelType, String dispStatus, String userName, String invoiceUser, String toUser,
			Long areaId, Long tableId, BigInteger customerId, Long customerCategoryId, Long supplierId, Long storeId, Long partnerStoreId, Long productCategoryId,
			BigInteger productId, String productCode, String productName, Long productUnitId, Date fromDate, Date toDate, boolean includeBilling, boolean categorySearch);
	
	/**
	 * This overload has a boolean isSearchById. The one further down has a String depositReason
	 * instead, so the two differ by parameter type as well as name.
	 */
	List<InvoiceDetail> searchInvoiceDetail(Long accountId, Long locationId, String invoiceType, String keyword, String invoiceCodeLike,
			String channelType, String dispStatus, String userName, String invoiceUser, String toUser, Long areaId,
			Long tableId, BigInteger customerId, Long customerCategoryId, Long supplierId, Long storeId, Long partnerStoreId, Long productCategoryId,
			BigInteger productId, boolean isSearchById, String productCode, String productName, Long productUnitId, Date fromDate, Date toDate, boolean includeBilling, boolean categorySearch, String orderClause, int currentPage, int itemsPerPage);
	
	
	/**
	 * countryId, stateId and districtId are boxed, so each can be null.
	 */
	List<Invoice> searchInvoiceWithState(Long accountId, Long locationId, String invoiceType, String keyword,
			String invoiceCodeLike, String channelType, String dispStatus, String paymentType, String paymentStatus, String depositReason, String userName, String invoiceUser, String toUser,
			String confirmUser, Long areaId, Long tableId, BigInteger customerId, Long customerCategoryId, Long countryId, Long stateId, Long districtId, Long supplierId, Long storeId,
			Long partnerStoreId,
			Date fromDate, Date toDate,
			boolean includeBilling, boolean customerCategorySearch, String orderClause, int currentPage, int itemsPerPage);
	/**
	 * Detail-level partner of searchInvoiceWithState. It also takes productCategoryId, which the
	 * invoice-level method lacks.
	 */
	List<InvoiceDetail> searchInvoiceDetailWithState(Long accountId, Long locationId, String invoiceType, String keyword,
			String invoiceCodeLike, String channelType, String dispStatus, String userName, String invoiceUser, String toUser,
			Long areaId, Long tableId, BigInteger customerId, Long customerCategoryId, Long countryId, Long stateId, Long districtId,
			Long supplierId, Long storeId, Long partnerStoreId, Long productCategoryId,
			BigInteger productId, String productCode, String productName, Long productUnitId, Date fromDate, Date toDate, boolean includeBilling, boolean categorySearch, String orderClause, int currentPage, int itemsPerPage);
	
	/**
	 * groupByClause and orderClause are Strings appended to the query text as given, so the
	 * caller passes complete clauses.
	 */
	List<InvoiceDTO> getSimpleSumaryTurnover(long accountId, long locationId, String keyword, String invoiceCodeLike, String channelType, String paymentType, String paymentStatus, String userName,
			String invoiceUser, long customerCategoryId, BigInteger customerId, Date fromDate, Date toDate, String groupByClause, String orderClause, int currentPage, int itemsPerPage);
	
	/**
	 * This getSumaryTurnover overload returns a single DTO. The two below return lists, so the
	 * overload chosen decides between a total and rows.
	 */
	InvoiceDTO getSumaryTurnover(long accountId, long locationId, String keyword, String invoiceCodeLike, String channelType, String paymentType,
			String paymentStatus, String userName, String invoiceUser,
			long customerCategoryId, BigInteger customerId, long countryId, long stateId, long districtId, Date fromDate, Date toDate, String groupByClause);
	
	/**
	 * customerId and productId filter only when positive. No paging is taken, so it returns
	 * one aggregate.
	 */
	InvoiceDetailRB013DTO getSumaryTurnoverGroupByCustomerRB013(long accountId, long locationId, 
			BigInteger customerId, BigInteger productId, 
			Date fromDate, Date toDate);
	
	/**
	 * Paged rows for RB013 filtered by customer and product, with the same argument shape as
	 * getInvoiceDetailRB013.
	 */
	List<InvoiceDetailRB013DTO> getTurnoverDetailRB013(long accountId, long locationId,
			BigInteger customerId, BigInteger productId, 
			Date fromDate, Date toDate, int currentPage, int itemsPerPage);
	
	List<InvoiceDetailRB013DTO> getInvoiceDetailRB013(long accountId, long locationId,
			BigInteger customerId, BigInteger productId, 
			Date fromDate, Date toDate, int currentPage, int itemsPerPage);
	
	/**
	 * List overload that adds orderClause and paging to the filters of the summary overload.
	 */
	List<InvoiceDTO> getSumaryTurnover(long accountId, long locationId, String keyword, String invoiceCodeLike, String channelType, String paymentType,
			String paymentStatus, String userName, String invoiceUser, long customerCategoryId, BigInteger customerId, long countryId, long stateId, long districtId, Date fromDate, Date toDate, String groupByClause,
			String orderClause, int currentPage, int itemsPerPage);
	/**
	 * Takes exactly the arguments of the list getSumaryTurnover overload, but its rows also carry
	 * the customer's phone, address and email.
	 */
	List<InvoiceDTO> getTurnoverGroupByCustomer(long accountId, long locationId, String keyword, String invoiceCodeLike, String channelType, String paymentType,
			String paymentStatus, String userName, String invoiceUser, long customerCategoryId, BigInteger customerId, long countryId, long stateId, long districtId, Date fromDate, Date toDate, String groupByClause,
			String orderClause, int currentPage, int itemsPerPage);
	
	/**
	 * Differs from the list overload above by taking no countryId, stateId or districtId
	 * filter.
	 */
	List<InvoiceDTO> getSumaryTurnover(long accountId, long locationId, String keyword, String invoiceCodeLike, String channelType, String paymentType,
			String paymentStatus, String userName, String invoiceUser, long customerCategoryId, BigInteger customerId, Date fromDate, Date toDate, String groupByClause, String orderClause, int currentPage, int itemsPerPage);
	
	/**
	 * Single-DTO overload. The list overload below also takes invoiceCodeLike, orderClause and
	 * paging.
	 */
	InvoiceDetailDTO getSumaryTurnoverDetail(long accountId, long locationId, String keyword, String channelType, String userName, String invoiceUser,
			long customerCategoryId, BigInteger customerId, long productCategoryId, BigInteger productId, String productCode, 
			String productName, long manufactureId, Date fromDate, Date toDate, boolean searchCustomerCategory, boolean searchProductCategory, String groupByClause);
	
	/**
	 * The invoice count, quantity and amount bounds are primitive longs; zero or less is ignored.
	 */
	List<InvoiceDetailDTO> getSumaryCustomerTurnoverDetail(long accountId, long locationId, String channelType, String customerKeyword, String productKeyword, 
			Date fromDate, Date toDate, 
			long numOfInvoiceFrom, long numOfInvoiceTo, long numOfProductFrom, long numOfProductTo, long amountFrom, long amountTo, String orderClause, 
			int currentPage, int itemsPerPage);
	
	List<InvoiceDetail> getSumaryTurnoverDetail(long accountId, long locationId, String keyword, String invoiceCodeLike, String channelType, String userName,
			String invoiceUser, long customerCategoryId, BigInteger customerId, long productCategoryId, BigInteger productId, String productCode, 
			String productName, long manufactureId, Date fromDate, Date toDate, boolean searchCustomerCategory, boolean searchProductCategory, String groupByClause, String orderClause, int currentPage, int itemsPerPage);
	
	/**
	 * The only turnover query without locationId or dates. productUnitId is boxed and may be null.
	 */
	List<InvoiceDetail> getSumaryTurnoverDetailByProductId(long accountId, BigInteger customerId, BigInteger productId, Long productUnitId, String orderClause, int currentPage, int itemsPerPage);
	
	List<InvoiceDetail> getTurnoverGroupByLocation(long accountId, long locationId, String keyword, String invoiceCodeLike, String channelType, 
			String userName, String invoiceUser, long customerCategoryId, BigInteger customerId, long productCategoryId, BigInteger productId, 
			String productCode, String productName, long manufactureId, Date fromDate, Date toDate, boolean searchCustomerCategory, boolean searchProductCategory, String orderClause, int currentPage, int itemsPerPage);
	
	/**
	 * Paged rows carried as InvoiceDetailRBA13ReportData, filtered only by locationId and dates.
	 */
	List<InvoiceDetailRBA13ReportData> getTurnoverDetails(long accountId, long locationId, String keyword, String invoiceUser, long customerCategoryId,
			long productCategoryId, String productCode, Date fromDate, Date toDate, String orderClause, int currentPage, int itemsPerPage);
	
	
	/**
	 * Total for getTurnoverDetails. Both build the same query, so this total matches the rows
	 * returned before paging.
	 */
	int getTurnoverDetailTotalSize(long accountId, long locationId, String keyword, String invoiceUser, long customerCategoryId,
			long productCategoryId, String productCode, Date fromDate, Date toDate);
	
	
	
	
	/**
	 * Takes the getSumaryTurnoverDetail filters except invoiceCodeLike.
	 */
	List<InvoiceDetail> getSumaryTurnoverDetailByPro(long accountId, long locationId, String keyword, String channelType, String userName, String invoiceUser,
			long customerCategoryId, BigInteger customerId, long productCategoryId, BigInteger productId, String productCode, 
			String productName, long manufactureId, Date fromDate, Date toDate, boolean searchCustomerCategory, boolean searchProductCategory, String groupByClause, String orderClause, int currentPage, int itemsPerPage);
	
	/**
	 * Always groups by product category and takes no groupByClause or category search flags.
	 */
	List<InvoiceDetail> getSumaryTurnoverDetailByProCate(long accountId, long locationId, String keyword, String invoiceCodeLike, String channelType, String userName,
			String invoiceUser, long customerCategoryId, BigInteger customerId, long productCategoryId, BigInteger productId, String productCode, 
			String productName, long manufactureId, Date fromDate, Date toDate, String orderClause, int currentPage, int itemsPerPage);
	
	/**
	 * Summary overload. The list overload below takes the same filters plus orderClause and paging.
	 */
	InvoiceDetailDTO getSumaryInvoiceMaterial(long accountId, long locationId, String keyword, String invoiceCodeLike, String channelType, String userName,
			String invoiceUser, long customerCategoryId, BigInteger customerId, long productCategoryId, String productCode, String productName, Date fromDate, Date toDate, String groupByClause);
	
	List<InvoiceDetail> getSumaryInvoiceMaterial(long accountId, long locationId, String keyword, String invoiceCodeLike, String channelType, String userName,
			String invoiceUser, long customerCategoryId, BigInteger customerId, long productCategoryId, String productCode, String productName, Date fromDate, Date toDate, String groupByClause,
			String orderClause, int currentPage, int itemsPerPage);

	/**
	 * stateId is boxed and may be null, while accountId and locationId are primitive.
	 */
	List<UserInvoiceDetailDTO> getSumaryUserTurnoverDetail(long accountId, long locationId, Long stateId, String invoiceUser, Date fromDate, Date toDate, String groupByClause, String orderClause, int currentPage, int itemsPerPage);
	
	/**
	 * countryId, stateId and districtId are boxed while productCategoryId is a primitive long.
	 */
	List<InvoiceDetail> getSumaryStateTurnoverDetail(long accountId, long locationId, String keyword, String invoiceCodeLike, String channelType, String userName,
			String invoiceUser, long customerCategoryId, BigInteger customerId, Long countryId, Long stateId, Long districtId, long productCategoryId, BigInteger productId, String productCode, 
			String productName, Date fromDate, Date toDate, String groupByClause, String orderClause, int currentPage, int itemsPerPage);
	
	/**
	 * Same signature as getSumaryUserTurnoverDetail. Only the method name selects the
	 * after-discount figures.
	 */
	List<UserInvoiceDetailDTO> getSumaryUserTurnoverDetailAfterDiscount(long accountId, long locationId, Long stateId, String invoiceUser, Date fromDate, Date toDate, String groupByClause, String orderClause, int currentPage, int itemsPerPage);
	
	/**
	 * storeId is a primitive long here, so it cannot be omitted with null.
	 */
	List<InvoiceDTO> getSumaryPurchase(long accountId, long locationId,
			long storeId, String keyword, String invoiceCodeLike, String invoiceUser, long supplierId, 
			Date fromDate, Date toDate, String groupByClause, String orderClause, int currentPage, int itemsPerPage);
	
	List<InvoiceDetail> getSumaryPurchaseDetail(long accountId, long locationId, long storeId, String keyword, String invoiceCodeLike, String invoiceUser, 
			long supplierId, long productCategoryId, BigInteger productId, String productCode, String productName, long productUnitId, Date fromDate, Date toDate, String groupByClause, String orderClause, int currentPage, int itemsPerPage);
	
	/**
	 * lstInvoiceType is a list and supplierId is a single Long, so one call can cover several types.
	 */
	List<Invoice> searchInvoiceBySupplier(Long accountId, Long locationId, List<String> lstInvoiceType, String keyword, String invoiceCodeLike, 
			String dispStatus, String paymentType, String paymentStatus, 
			String depositReason, String userName, String invoiceUser, String toUser, String confirmUser, Long supplierId, Long storeId, Long partnerStoreId, 
			Date fromDate, Date toDate, String orderClause, int currentPage, int itemsPerPage); 
	
	/**
	 * Has includeBilling but no customerCategorySearch, unlike the other invoice searches.
	 */
	List<Invoice> searchInvoiceByCustomer(Long accountId, Long locationId, String invoiceType, String keyword, String invoiceCodeLike, String channelType, 
			String dispStatus, String paymentType, String paymentStatus, String depositReason, String userName, String invoiceUser, String toUser, 
			String confirmUser, Long areaId, Long tableId, BigInteger customerId, Long customerCategoryId, Long stateId, Long storeId, Long partnerStoreId,
			Date fromDate, Date toDate, boolean includeBilling, String orderClause, int currentPage, int itemsPerPage);
	
	/**
	 * Returns one InvoiceDetailDTO summary. The overload below returns paged InvoiceDetailRA003DTO
	 * rows.
	 */
	InvoiceDetailDTO getSumaryInventoryDetail(long accountId, long locationId, String invoiceType, String keyword, String invoiceCodeLike, 
			String invoiceUser, String destroyReason, long storeId, long partnerStoreId, long productCategoryId, BigInteger productId, String productCode, String productName, 
			Date fromDate, Date toDate, String groupByClause);
	
	List<InvoiceDetailRA003DTO> getSumaryInventoryDetail(long accountId, long locationId, String invoiceType, String keyword, String invoiceCodeLike, 
			String invoiceUser, String destroyReason, long storeId, long partnerStoreId, long productCategoryId, BigInteger productId, String productCode, String productName, 
			Date fromDate, Date toDate, String groupByClause, String orderClause, int currentPage, int itemsPerPage);
	
	/**
	 * Creating a sale returns the new invoice id as a BigInteger. Details and payments are passed
	 * with the invoice so that all three are handed over together.
	 */
	BigInteger addSellInvoice(Invoice invoice, List<InvoiceDetail> listDetail, List<InvoicePayment> listPayment);
	/**
	 * Tax variant of addSellInvoice with an extra list of InvoiceDetailTax rows.
	 */
	BigInteger addSellInvoiceTax(Invoice invoice, List<InvoiceDetail> listDetail, List<InvoicePayment> listPayment, List<InvoiceDetailTax> listDetailTaxes);	
	/**
	 * Update takes no payments list, so payments go through addSellInvoicePayment and
	 * updateSellInvoicePayment.
	 */
	BigInteger updateSellInvoice(Invoice invoice, List<InvoiceDetail> listDetail);
	BigInteger updateSellInvoiceTax(Invoice invoice, List<InvoiceDetail> listDetail, List<InvoiceDetailTax> listDetailTaxes);
	
	/**
	 * A paused invoice is created without payments. paymentPauseSellInvoice later supplies them.
	 */
	BigInteger addPauseSellInvoice(Invoice invoice, List<InvoiceDetail> listDetail);
	BigInteger addPauseSellInvoiceTax(Invoice invoice, List<InvoiceDetail> listDetail, List<InvoiceDetailTax> listDetailTaxes);
	BigInteger updatePauseSellInvoice(Invoice invoice, List<InvoiceDetail> listDetail);
	BigInteger updatePauseSellInvoiceTax(Invoice invoice, List<InvoiceDetail> listDetail, List<InvoiceDetailTax> listDetailTaxes);
	/**
	 * Settles a paused invoice by passing the invoice, its details and its payments.
	 */
	BigInteger paymentPauseSellInvoice(Invoice invoice, List<InvoiceDetail> listDetail, List<InvoicePayment> listPayment);
	BigInteger paymentPauseSellInvoiceTax(Invoice invoice, List<InvoiceDetail> listDetail, List<InvoicePayment> listPayment,
			List<InvoiceDetailTax> listDetailTaxes);
	
	/**
	 * updatePosBalance is a primitive boolean, so every caller must state whether the open POS
	 * session balance is updated.
	 */
	BigInteger addPurchaseInvoice(Invoice invoice, List<InvoiceDetail> listDetail, List<InvoicePayment> listPayment, boolean updatePosBalance);
	BigInteger updatePurchaseInvoice(Invoice invoice, List<InvoiceDetail> listDetail, boolean updatePosBalance);
	
	BigInteger addSupplierReturnInvoice(Invoice invoice, List<InvoiceDetail> listDetail, List<InvoicePayment> listPayment, boolean updatePosBalance);
	BigInteger updateSupplierReturnInvoice(Invoice invoice, List<InvoiceDetail> listDetail, boolean updatePosBalance);
	
	/**
	 * Takes the deleting userName along with the id and returns a BigInteger.
	 */
	BigInteger deleteInvoice(BigInteger invoiceId, String userName);
	/**
	 * Deletes the billing invoices of username by account and location, not by id, and returns nothing.
	 */
	void deleteBillingInvoice(Long accountId, Long locationId, String username);
	
	//Tao phieu kiem kho
	BigInteger addInventoryInvoice(Invoice invoice, List<InvoiceDetail> listDetail);
	//Cap nhat phieu kiem kho
	BigInteger updateInventoryInvoice(Invoice invoice, List<InvoiceDetail> listDetail);
	//Xác nhận phiếu kiểm kho
	BigInteger confirmInventoryInvoice(Invoice invoice, List<InvoiceDetail> listDetail);
	
	//Tao phieu chuyển nội kho
	BigInteger addInternalTransferInvoice(Invoice invoice, List<InvoiceDetail> listDetail);
	//Cap nhat phieu chuyển nội kho
	BigInteger updateInternalTransferInvoice(Invoice invoice, List<InvoiceDetail> listDetail);
	//Xác nhận phiếu chuyển nội kho
	BigInteger confirmInternalTransferInvoice(Invoice invoice, List<InvoiceDetail> listDetail);
	
	//Tao phieu nhap du lieu ton dau
	long importInitialProductData(String userName, List<ez.store.maintenance.ejb.entity.InvoiceDetail> listInvoiceDetail, String invoiceType);

	
	
	//Tao phieu hủy kho
	BigInteger addDestroyInvoice(Invoice invoice, List<InvoiceDetail> listDetail);
	//Cap nhat phieu hủy kho
	BigInteger updateDestroyInvoice(Invoice invoice, List<InvoiceDetail> listDetail);
	//Xác nhận phiếu hủy kho
	BigInteger confirmDestroyInvoice(Invoice invoice, List<InvoiceDetail> listDetail);
	
	//Tao phieu xuat kho
	BigInteger addStockOutInvoice(Invoice invoice, List<InvoiceDetail> listDetail);
	//Tao san pham cho phieu
	BigInteger addInvoiceProduct(Invoice invoice, List<InvoiceDetailExtend> listInvoiceDetailExtend, BigInteger invoiceId, String invoiceCode);
	//Cap nhat phieu xuat kho
	BigInteger updateStockOutInvoice(Invoice invoice, List<InvoiceDetail> listDetail);
	//Cap nhat san pham cho phieu
	BigInteger updateInvoiceProduct(Invoice invoice, List<InvoiceDetailExtend> listInvoiceDetailExtend);
	//Xác nhận phiếu xuất kho
	BigInteger confirmStockOutInvoice(Invoice invoice, List<InvoiceDetail> listDetail);
	
	/*
	 * Lấy Invoice
	 */
	Invoice getInvoice(long accountId, long locationId, BigInteger invoiceId);
	
	/**
	 * Changes only the description, addressed by invoice id.
	 */
	void updateDescription(BigInteger invoiceId, String description);
	
	//Tao phieu thu tien
	BigInteger addReceiptInvoice(Invoice invoice);
	
	/**
	 * Overload that adds a transactionName string to addReceiptInvoice(Invoice).
	 */
	BigInteger addReceiptInvoice(Invoice invoice, String transactionName);
	
	//Cap nhat phieu thu tien
	BigInteger updateReceiptInvoice(Invoice invoice);
	
	/**
	 * Overload that adds a transactionName string to updateReceiptInvoice(Invoice).
	 */
	BigInteger updateReceiptInvoice(Invoice invoice, String transactionName);
	
	//Tao phieu chi tien
	BigInteger addPaymentInvoice(Invoice invoice);
	
	//Cap nhat phieu chi tien
	BigInteger updatePaymentInvoice(Invoice invoice);
	
	//Tao phieu thu truoc
	BigInteger addPrepaidInvoice(Invoice invoice);
	
	//Cap nhat phieu thu truoc
	BigInteger updatePrepaidInvoice(Invoice invoice);
	
	
	
	BigInteger addSellInvoicePayment(InvoicePayment invoicePayment);
	
	BigInteger updateSellInvoicePayment(InvoicePayment invoicePayment);
	
	BigInteger addPrepaidTransaction(PrepaidTransaction prepaidTransaction);
	
	/**
	 * The new invoiceDate is passed separately from the invoice.
	 */
	void updateInvoiceDate(Invoice invoice, Date invoiceDate);
	
	Invoice getInvoiceByCode(Long accountId, Long locationId, String invoiceCode);
	
	/**
	 * Takes the same arguments as getNextSaleInvoiceCode but returns the highest existing code.
	 */
	String getMaxSaleInvoiceCode(String transactionType, String transactionCode, String transactionDate, Long locationId, int tokenCode);
	
	String getMaxSaleOrderCode(String transactionType, String transactionCode, String transactionDate, Long locationId, int tokenCode);
	
	List<InvoiceDetail> getInvoiceDetails(Long accountId, Long locationId, BigInteger invoiceId);
	
	List<InvoiceDetail> transferProductData(String userName, List<InvoiceDetail> listInvoiceDetail);
	
	//Tao phieu xuat kho noi bo
	BigInteger addChainTransferInvoice(Invoice invoice, List<InvoiceDetail> listDetail);
	//Cap nhat phieu xuat kho noi bo
	BigInteger updateChainTransferInvoice(Invoice invoice, List<InvoiceDetail> listDetail);
	//Xác nhận phiếu xuat kho noi bo
	BigInteger confirmChainTransferInvoice(Invoice invoice, List<InvoiceDetail> listDetail);
	
	/**
	 * The parameter invoiceType is a String and comes before invoiceCode.
	 */
	long countInvoiceCode(Long locationId, String invoiceType, String invoiceCode);
	
	BigInteger addInvoiceCode(InvoiceCode invoiceCode);
	
	InvoiceLogDTO searchInvoiceLogSummary(Long accountId, Long locationId, String keyword, String invoiceCodeLike, String invoiceType,
			Date fromInvoiceDate, Date toInvoiceDate, 
			Long storeId, Long partnerStoreId, String invoiceUser, BigInteger customerId, Long supplierId, String logAction, Date fromLogDate, Date toLogDate, String logUser); 
	
	List<InvoiceLog> searchInvoiceLog(Long accountId, Long locationId, String keyword, String invoiceCodeLike, String invoiceType,
			Date fromInvoiceDate, Date toInvoiceDate, Long storeId, Long partnerStoreId, String invoiceUser, BigInteger customerId, Long supplierId, String logAction, Date fromLogDate, Date toLogDate,
			String logUser, String orderClause, int currentPage, int itemsPerPage);
	
	List<InvoiceDTO> getSumaryInvoice(long accountId, long locationId, List<String> lstInvoiceType, String channelType, String paymentType, String paymentStatus,
			String userName, String invoiceUser, long customerCategoryId, BigInteger customerId, long supplierId, Date fromDate, Date toDate, String groupByClause, String orderClause, int currentPage, int itemsPerPage);
	
	/**
	 * Reduced searchInvoice overload with orderClause after the dates. It differs from the others by
	 * parameter count.
	 */
	List<Invoice> searchInvoice(Long accountId, Long locationId, String keyword, String invoiceCodeLike, String userName, String invoiceUser, Date fromDate, Date toDate, String orderClause,
			int currentPage, int itemsPerPage);
	
	/**
	 * Returns a boxed Long, unlike the primitive countInvoice above, so callers that unbox it must
	 * handle null.
	 */
	Long countInvoice(Long accountId, Long locationId, String keyword, String invoiceCodeLike, String userName, String invoiceUser, Date fromDate, Date toDate);
	
	/**
	 * Returns a BigDecimal total of type "3" invoices over the date range, optionally for one invoiceUser.
	 */
	BigDecimal getTotalTurnover(Long accountId, Long locationId, String invoiceUser, Date fromDate, Date toDate);
	
	//Tao phieu luan chuyen
	BigInteger addTransferInvoice(Invoice invoice, List<InvoiceDetail> listDetail);
	
	//Tao phieu luan chuyen: 1 phiếu xuất chuyển kho có giá và phiếu bán hàng đặt cọc
	BigInteger addTransferInvoiceHasPriceBigSale(Invoice invoice, List<InvoiceDetail> listDetail, List<InvoiceDetailExtend> listInvoiceDetailExtend);
	
	/**
	 * getInvoiceDetailTax and getSummaryDetailTax share one signature. Only the name decides
	 * between per-line and summarised tax rows.
	 */
	List<InvoiceDetailTax> getInvoiceDetailTax (Long accountId, Long locationId, BigInteger invoiceId, BigInteger invoiceDetailId);
	List<InvoiceDetailTax> getSummaryDetailTax (Long accountId, Long locationId, BigInteger invoiceId, BigInteger invoiceDetailId);
	
	/**
	 * Takes accountNo but no locationId, so results span every location of that account with a
	 * creation or update time in the window.
	 */
	List<InvoiceDetail> getInvoiceDetailByUpdDttm(String accountNo, Date fromDate, Date toDate);
	
	/**
	 * Takes no account or location scope, only customerId.
	 */
	List<InvoiceDetail> getInvoiceDetailByCustomerId(BigInteger customerId);
	
	/**
	 * doanhsoFrom, doanhsoTo and the other trailing filters are boxed and come after the paging arguments.
	 */
	List<InvoiceDTO> getSumaryTurnoverLocation(long accountId, long locationId, String keyword, String invoiceCodeLike, String channelType, String paymentType,
			String paymentStatus, String userName, String invoiceUser, long customerCategoryId, BigInteger customerId, Date fromDate, Date toDate, String groupByClause, String orderClause, int currentPage, int itemsPerPage, BigDecimal doanhsoFrom, BigDecimal doanhsoTo, Long slHoaDonFrom, Long slHoaDonTo, Long locationCategoryId, Long searchType);
	
	BigInteger updateConfirmStockOutInvoice(Invoice invoice, List<InvoiceDetail> listDetail);
	
	/**
	 * Overload with a String depositReason. The earlier searchInvoiceDetail has a boolean
	 * isSearchById instead.
	 */
	List<InvoiceDetail> searchInvoiceDetail(Long accountId, Long locationId, String invoiceType, String keyword, String invoiceCodeLike,
			String channelType, String dispStatus, String userName, String invoiceUser, String toUser, Long areaId,
			Long tableId, BigInteger customerId, Long customerCategoryId, Long supplierId, Long storeId, Long partnerStoreId, Long productCategoryId,
			BigInteger productId, String productCode, String productName, Long productUnitId, Date fromDate, Date toDate, boolean includeBilling, boolean categorySearch, String depositReason, String orderClause, int currentPage, int itemsPerPage);
	
	/**
	 * locationId is a boxed Long here but a primitive long in the list overload below.
	 */
	ProductTransactionDTO getProductTransaction(long accountId, Long locationId, String keyword, String transactionUser,
			long storeId, long partnerStoreId, long productCategoryId, BigInteger productId, String productCode, String productName, Date fromDate, Date toDate, String groupByClause);
	
	List<ProductTransactionDTO> getProductTransaction(long accountId, long locationId, String keyword, String invoiceCodeLike, String transactionUser, long storeId,
			long partnerStoreId, long productCategoryId, BigInteger productId, String productCode, String productName, Date fromDate, Date toDate, String groupByClause, String orderClause, int currentPage, int itemsPerPage);
	
	/**
	 * This overload returns paged Invoice rows. The one below has no orderClause or paging and
	 * returns one InvoiceDTO.
	 */
	List<Invoice> getProductTransactionDetail(long accountId, long locationId, BigInteger productId, Long productUnitId, Date fromDate, 
			Date toDate, String transactionType, String orderClause, int currentPage, int itemsPerPage);
	
	InvoiceDTO getProductTransactionDetail(long accountId, long locationId, BigInteger productId, Long productUnitId, Date fromDate, 
			Date toDate, String transactionType);
	
	/**
	 * allInvoice is a boxed Boolean but is unboxed, so it must not be null. When it is false,
	 * only invoices with a non-zero loan amount are summed.
	 */
	InvoiceDTO getSumaryTurnoverLoanInvoice(long accountId, long locationId, String keyword, String invoiceCodeLike, String channelType, String paymentType,
			String paymentStatus, String userName, String invoiceUser, long customerCategoryId, BigInteger customerId, long countryId, long stateId, long districtId, Date fromDate, Date toDate, String groupByClause, Date activeDate, Boolean allInvoice);

	List<InvoiceDTO> getTurnoverGroupByCustomerLoanInvoice(long accountId, long locationId, String keyword, String invoiceCodeLike, String channelType, String paymentType,
			String paymentStatus, String userName, String invoiceUser, long customerCategoryId, BigInteger customerId, long countryId, long stateId, long districtId, Date fromDate, Date toDate, String groupByClause,
			String orderClause, int currentPage, int itemsPerPage, Date activeDate, Boolean allInvoice);
	
	List<Invoice> searchWithCustomerLoanInvoice(Long accountId, Long locationId, String invoiceType, BigInteger customerId,
			Long customerCategoryId, Long countryId, Long stateId, Long districtId, Date fromDate, Date toDate,
			String orderClause, boolean customerCategorySearch, boolean searchAllCustomer, int currentPage, int itemsPerPage, Date activeDate,
			Boolean allInvoice);
	
	/**
	 * Takes one CollectDebitInvoiceTransaction along with the invoice and its details.
	 */
	BigInteger updateSellInvoiceLoan(Invoice invoice, List<InvoiceDetail> listDetail, CollectDebitInvoiceTransaction collectDebitInvoiceTransaction);
	
	BigInteger updateInvoicePaymentLoan(Invoice invoice, List<InvoiceDetail> listDetail, CollectDebitInvoiceTransaction collectDebitInvoiceTransaction);
	
	String getDispStatus(Long accountId, Long locationId, BigInteger invoiceId);
	
	/**
	 * Filters only by invoice date, with no account or location scope.
	 */
	List<Invoice> getListInvoice(Date fromDate, Date toDate);
	
	List<InvoiceDetail> getListInvoiceDetailByInvoiceId(BigInteger invoiceId);
	
	InvoiceDetailExtend getInvoiceProductByInvoiceDetailId(BigInteger invoiceDetailId);
	
}
