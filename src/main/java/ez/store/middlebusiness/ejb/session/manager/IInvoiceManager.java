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
 * BigInteger in many methods but Long or long in others, so callers must convert to the type each
 * signature asks for.
 */
public interface IInvoiceManager extends IBaseMiddleManager
{
	/**
	 * Returns the next code as a String. Company and branch are passed both as codes and as ids,
	 * and both must describe the same branch.
	 */
	String getNextTransactionCode(String companyCode, String branchCode, String transactionCode, Long companyId, Long branchId);
	
	/**
	 * Unlike getNextTransactionCode, this takes an int userId and no branch id, so the sequence is
	 * scoped by company, branch code, order code and user.
	 */
	String getNextSaleInvoiceCode(String companyCode, String branchCode, String orderCode, Long companyId, int userId);
	
	/**
	 * pageIndex and pageSize are plain ints, so a caller cannot pass null for them and must always
	 * send real paging values.
	 */
	List<Invoice> getListPauseInvoice(Long companyId, Long branchId, String keyword, int pageIndex, int pageSize);
	
	/**
	 * Returns one summary DTO, not a list, so there are no paging arguments. Boxed filters such as
	 * companyId, customerId and invoiceId can be null, but isActive and isDeleted are primitives
	 * and are always applied.
	 */
	InvoiceDTO searchInvoiceSummary(Long companyId, Long branchId, String invoiceCode, String invoiceNo, String status, String remark, 
			String customerCode, String customerName, String phone, String productCode, String productName, String createdBy, String updatedBy, 
			String channel, Long customerId, Long productId, BigInteger invoiceId, Long userId, Long shopId, Long staffId, Long groupId, 
			Date fromDate, Date toDate, boolean isActive, boolean isDeleted);
	
	/**
	 * Takes the same filters as searchInvoiceSummary except for channel. The two methods are
	 * separate, so a new filter must be added to each one.
	 */
	InvoiceDTO searchInvoiceSummaryByCode(Long companyId, Long branchId, String invoiceCode, String invoiceNo, String status, 
			String remark, String customerCode, String customerName, String phone, String productCode, String productName, String createdBy, 
			String updatedBy, Long customerId, Long productId, BigInteger invoiceId,
			Long userId, Long shopId, Long staffId, Long groupId, Date fromDate, Date toDate,
			boolean isActive, boolean isDeleted);
	
	/**
	 * companyId and branchId are primitive longs here, so they cannot be null. A caller that means
	 * "no branch" has to pass a plain number.
	 */
	List<InvoiceDetail> getInventoryDetail(long companyId, long branchId, BigInteger invoiceId, Long productId, Date fromDate, 
			Date toDate, String productCode, String productName, int pageIndex, int pageSize);
	/**
	 * Summary partner of getInventoryDetail with the same filters minus productName and paging.
	 * Keep the two in step so that totals match the rows.
	 */
	InvoiceDTO getSummaryInventoryDetail(long companyId, long branchId, BigInteger invoiceId, Long productId, Date fromDate, 
			Date toDate, String productCode);
	/**
	 * Unlike searchInvoice, this has no sellChannel filter but keeps createdFrom and createdTo
	 * beside fromDate and toDate.
	 */
	List<Invoice> searchInvoiceByCode(Long companyId, Long branchId, String keyword, String invoiceCode, 
			String status, String remark, String customerCode, String customerName, String phone, String productCode, String productName, String createdBy, String updatedBy,
			Long subId, Long userId, BigInteger invoiceId, Long shopId, Long staffId, Long groupId, Long categoryId,
			Date fromDate, Date toDate, Date createdFrom, Date createdTo,
			boolean isActive, boolean isDeleted, String orderBy, int pageIndex, int pageSize);
	/**
	 * Takes a single branch id. The overload below takes a list of branch ids and has no
	 * createdFrom or createdTo filter.
	 */
	List<Invoice> searchInvoice(Long companyId, Long branchId, String keyword, String invoiceCode, 
			String status, String remark, String customerCode, String customerName, String phone, String productCode, String productName, 
			String createdBy, String updatedBy, String sellChannel, Long subId, Long userId, BigInteger invoiceId, Long shopId, Long staffId, 
			Long groupId, Long categoryId,
			Date fromDate, Date toDate, Date createdFrom, Date createdTo,
			boolean isActive, boolean isDeleted, String orderBy, int pageIndex, int pageSize);
	/**
	 * Multi-branch overload. Because it takes List<Long>, a null argument passed as branches is
	 * ambiguous at compile time against the Long overload unless it is cast.
	 */
	List<Invoice> searchInvoice(Long companyId, List<Long> branchIds, String keyword, String invoiceCode, 
			String status, String remark, String customerCode, String customerName, String phone, String productCode, String productName, String createdBy, String updatedBy,
			String sellChannel, Long subId, Long userId, BigInteger invoiceId, Long shopId, Long staffId, Long groupId, Long categoryId,
			Date fromDate, Date toDate,
			boolean isActive, boolean isDeleted, String orderBy, int pageIndex, int pageSize);
	/**
	 * customerId is BigInteger here while most other searches use Long.
	 */
	List<Invoice> searchWithCustomer(Long companyId, Long branchId, String status, BigInteger customerId,
			Long userId, Long shopId, Long staffId, Long groupId, Date fromDate, Date toDate, String invoiceType, boolean isActive, boolean isDeleted, int pageIndex, int pageSize);
	
	
	/**
	 * Count partner of the searchInvoice overload with Long branchId. It has no createdFrom or
	 * createdTo, so with those filters set the count and the rows can differ.
	 */
	long countInvoice(Long companyId, Long branchId, String keyword, String invoiceCode, String status, String remark, 
			String customerCode, String customerName, String phone, String productCode, String productName, String createdBy, 
			String updatedBy, String sellChannel, Long subId, Long userId, BigInteger invoiceId, Long shopId, Long staffId, Long groupId, Long categoryId,
			Date fromDate, Date toDate, boolean isActive, boolean isDeleted);
	
	/**
	 * Takes the same three lists as addSellInvoice plus the name of the request file, and returns
	 * nothing.
	 */
	void addRequestLog(Invoice invoice, List<InvoiceDetail> invoiceDetails, List<InvoicePayment> invoicePayments, String requestFileName);
	
	List<CollectDebitInvoiceTransaction> getCollectDebit(Long companyId, Long branchId, String customerCode);
	
	/**
	 * Returns one detail summary DTO. It takes productCode and productName but not keyword, unlike
	 * searchInvoiceDetail.
	 */
	InvoiceDetailDTO searchInvoiceDetailSummary(Long companyId, Long branchId, String invoiceCode, String invoiceNo, String status,
			String remark, String customerCode, String customerName, String phone, String createdBy,
			Long customerId, Long productId, BigInteger invoiceId, Long userId, Long shopId, Long staffId, Long groupId, Long categoryId,
			BigInteger detailId, String productCode, String productName, Long subId, Date fromDate, Date toDate, boolean isActive, boolean isDeleted);
	
	/**
	 * This overload has a boolean hasStock. The one further down has a String channel instead, so
	 * the two differ by parameter type as well as name.
	 */
	List<InvoiceDetail> searchInvoiceDetail(Long companyId, Long branchId, String keyword, String invoiceCode, String status,
			String remark, String customerCode, String customerName, String phone, String createdBy, Long customerId,
			Long productId, BigInteger invoiceId, Long userId, Long shopId, Long staffId, Long groupId, Long categoryId,
			BigInteger detailId, boolean hasStock, String productCode, String productName, Long subId, Date fromDate, Date toDate, boolean isActive, boolean isDeleted, String orderBy, int pageIndex, int pageSize);
	
	
	/**
	 * provinceId, districtId, wardId and stateId are boxed, so each can be null.
	 */
	List<Invoice> searchInvoiceWithState(Long companyId, Long branchId, String keyword, String invoiceCode,
			String status, String remark, String customerCode, String customerName, String phone, String productCode, String productName, String createdBy, String updatedBy,
			String channel, Long subId, Long userId, BigInteger invoiceId, Long shopId, Long staffId, Long groupId, Long provinceId, Long districtId, Long wardId,
			Long stateId,
			Date fromDate, Date toDate,
			boolean isActive, boolean isDeleted, String orderBy, int pageIndex, int pageSize);
	/**
	 * Detail-level partner of searchInvoiceWithState. It also takes categoryId, which the
	 * invoice-level method lacks.
	 */
	List<InvoiceDetail> searchInvoiceDetailWithState(Long companyId, Long branchId, String keyword, String invoiceCode,
			String status, String remark, String customerCode, String customerName, String phone, String createdBy,
			Long customerId, Long productId, BigInteger invoiceId, Long userId, Long shopId, Long staffId, Long groupId,
			Long categoryId, Long provinceId, Long districtId, Long wardId,
			BigInteger detailId, String productCode, String productName, Long stateId, Date fromDate, Date toDate, boolean isActive, boolean isDeleted, String orderBy, int pageIndex, int pageSize);
	
	/**
	 * paymentDateFrom and paymentDateTo are Strings while fromDate and toDate are Dates, so the
	 * payment range is passed in textual form.
	 */
	List<InvoiceDTO> getSimpleSumaryTurnover(long companyId, long branchId, String invoiceCode, String invoiceNo, String customerCode, String customerName, String phone, String category,
			String invoiceType, long customerId, BigInteger productId, Date fromDate, Date toDate, String paymentDateFrom, String paymentDateTo, int pageIndex, int pageSize);
	
	/**
	 * This getSumaryTurnover overload returns a single DTO. The two below return lists, so the
	 * overload chosen decides between a total and rows.
	 */
	InvoiceDTO getSumaryTurnover(long companyId, long branchId, String invoiceCode, String invoiceNo, String customerCode, String customerName,
			String phone, String category, String invoiceType,
			long customerId, BigInteger productId, long userId, long shopId, long staffId, Date fromDate, Date toDate, String orderBy);
	
	/**
	 * deptIds is a single BigInteger despite its plural name. No paging is taken, so it returns
	 * one aggregate.
	 */
	InvoiceDetailRB013DTO getSumaryTurnoverGroupByCustomerRB013(long companyId, long branchId, 
			BigInteger deptIds, BigInteger productId, 
			Date fromDate, Date toDate);
	
	/**
	 * Paged rows for RB013 filtered by customer and product, with the same argument shape as
	 * getInvoiceDetailRB013.
	 */
	List<InvoiceDetailRB013DTO> getTurnoverDetailRB013(long companyId, long branchId,
			BigInteger customerId, BigInteger productId, 
			Date fromDate, Date toDate, int pageIndex, int pageSize);
	
	List<InvoiceDetailRB013DTO> getInvoiceDetailRB013(long companyId, long branchId,
			BigInteger customerId, BigInteger productId, 
			Date fromDate, Date toDate, int pageIndex, int pageSize);
	
	/**
	 * List overload that adds groupBy and paging to the filters of the summary overload.
	 */
	List<InvoiceDTO> getSumaryTurnover(long companyId, long branchId, String invoiceCode, String invoiceNo, String customerCode, String customerName,
			String phone, String category, String invoiceType, long customerId, BigInteger productId, long userId, long shopId, long staffId, Date fromDate, Date toDate, String orderBy,
			String groupBy, int pageIndex, int pageSize);
	/**
	 * Takes exactly the arguments of the list getSumaryTurnover overload but is named separately,
	 * so callers pick the grouping by method.
	 */
	List<InvoiceDTO> getTurnoverGroupByCustomer(long companyId, long branchId, String invoiceCode, String invoiceNo, String customerCode, String customerName,
			String phone, String category, String invoiceType, long customerId, BigInteger productId, long userId, long shopId, long staffId, Date fromDate, Date toDate, String orderBy,
			String groupBy, int pageIndex, int pageSize);
	
	/**
	 * Differs from the overload above by taking payment date strings instead of user, shop, staff,
	 * orderBy and groupBy.
	 */
	List<InvoiceDTO> getSumaryTurnover(long companyId, long branchId, String invoiceCode, String invoiceNo, String customerCode, String customerName,
			String phone, String category, String invoiceType, long customerId, BigInteger productId, Date fromDate, Date toDate, String paymentDateFrom, String paymentDateTo, int pageIndex, int pageSize);
	
	/**
	 * Single-DTO overload. The list overload below also takes phone, createdBy, updatedBy and
	 * paging.
	 */
	InvoiceDetailDTO getSumaryTurnoverDetail(long companyId, long branchId, String invoiceCode, String invoiceNo, String customerCode, String customerName,
			long customerId, BigInteger productId, long userId, BigInteger detailId, String productCode, 
			String productName, long shopId, Date fromDate, Date toDate, boolean isActive, boolean isDeleted, String orderBy);
	
	/**
	 * productId is a primitive long here while the neighbouring turnover methods use BigInteger.
	 */
	List<InvoiceDetailDTO> getSumaryCustomerTurnoverDetail(long companyId, long branchId, String invoiceCode, String invoiceNo, String customerCode, 
			Date fromDate, Date toDate, 
			long customerId, long productId, long userId, long shopId, long staffId, long groupId, String orderBy, 
			int pageIndex, int pageSize);
	
	List<InvoiceDetail> getSumaryTurnoverDetail(long companyId, long branchId, String invoiceCode, String invoiceNo, String customerCode, String customerName,
			String phone, long customerId, BigInteger productId, long userId, BigInteger detailId, String productCode, 
			String productName, long shopId, Date fromDate, Date toDate, boolean isActive, boolean isDeleted, String createdBy, String updatedBy, int pageIndex, int pageSize);
	
	/**
	 * The only turnover query without branchId or dates. userId is boxed and may be null.
	 */
	List<InvoiceDetail> getSumaryTurnoverDetailByProductId(long companyId, BigInteger customerId, BigInteger productId, Long userId, String productCode, int pageIndex, int pageSize);
	
	List<InvoiceDetail> getTurnoverGroupByLocation(long companyId, long branchId, String invoiceCode, String invoiceNo, String customerCode, 
			String customerName, String phone, long customerId, BigInteger productId, long userId, BigInteger detailId, 
			String productCode, String productName, long shopId, Date fromDate, Date toDate, boolean isActive, boolean isDeleted, String orderBy, int pageIndex, int pageSize);
	
	/**
	 * Paged rows carried as InvoiceDetailRBA13ReportData, with an extra certificateOrigin filter.
	 */
	List<InvoiceDetailRBA13ReportData> getTurnoverDetails(long companyId, long branchId, String invoiceCode, String invoiceNo, long customerId,
			long productId, String productCode, Date fromDate, Date toDate, String certificateOrigin, int pageIndex, int pageSize);
	
	
	/**
	 * Total for getTurnoverDetails, but without certificateOrigin. With that filter set, this
	 * total can exceed the rows returned.
	 */
	int getTurnoverDetailTotalSize(long companyId, long branchId, String invoiceCode, String invoiceNo, long customerId,
			long productId, String productCode, Date fromDate, Date toDate);
	
	
	
	
	/**
	 * Adds categoryCode to the getSumaryTurnoverDetail filters.
	 */
	List<InvoiceDetail> getSumaryTurnoverDetailByPro(long companyId, long branchId, String invoiceCode, String invoiceNo, String customerCode, String customerName,
			long customerId, BigInteger productId, long userId, BigInteger detailId, String productCode, 
			String productName, long shopId, Date fromDate, Date toDate, boolean isActive, boolean isDeleted, String categoryCode, String orderBy, int pageIndex, int pageSize);
	
	/**
	 * Filters by category name rather than categoryCode and takes no isActive or isDeleted flags.
	 */
	List<InvoiceDetail> getSumaryTurnoverDetailByProCate(long companyId, long branchId, String invoiceCode, String invoiceNo, String customerCode, String customerName,
			String category, long customerId, BigInteger productId, long userId, BigInteger detailId, String productCode, 
			String productName, long shopId, Date fromDate, Date toDate, String orderBy, int pageIndex, int pageSize);
	
	/**
	 * Summary overload. The list overload below takes the same filters plus groupBy and paging.
	 */
	InvoiceDetailDTO getSumaryInvoiceMaterial(long companyId, long branchId, String invoiceCode, String invoiceNo, String customerCode, String customerName,
			String category, long customerId, BigInteger productId, long userId, String productCode, String status, Date fromDate, Date toDate, String orderBy);
	
	List<InvoiceDetail> getSumaryInvoiceMaterial(long companyId, long branchId, String invoiceCode, String invoiceNo, String customerCode, String customerName,
			String category, long customerId, BigInteger productId, long userId, String productCode, String status, Date fromDate, Date toDate, String orderBy,
			String groupBy, int pageIndex, int pageSize);

	/**
	 * userId is boxed and may be null, while companyId and branchId are primitive.
	 */
	List<UserInvoiceDetailDTO> getSumaryUserTurnoverDetail(long companyId, long branchId, Long userId, String invoiceCode, Date fromDate, Date toDate, String category, String invoiceType, int pageIndex, int pageSize);
	
	/**
	 * provinceId and districtId are boxed while shopId is a primitive long.
	 */
	List<InvoiceDetail> getSumaryStateTurnoverDetail(long companyId, long branchId, String invoiceCode, String invoiceNo, String customerCode, String customerName,
			String phone, long customerId, BigInteger productId, Long userId, Long provinceId, Long districtId, long shopId, BigInteger detailId, String productCode, 
			String productName, Date fromDate, Date toDate, String createdBy, String updatedBy, int pageIndex, int pageSize);
	
	/**
	 * Same signature as getSumaryUserTurnoverDetail. Only the method name selects the
	 * after-discount figures.
	 */
	List<UserInvoiceDetailDTO> getSumaryUserTurnoverDetailAfterDiscount(long companyId, long branchId, Long userId, String invoiceCode, Date fromDate, Date toDate, String category, String invoiceType, int pageIndex, int pageSize);
	
	/**
	 * subId is a primitive long here, so it cannot be omitted with null.
	 */
	List<InvoiceDTO> getSumaryPurchase(long companyId, long branchId,
			long subId, String invoiceCode, String invoiceNo, String customerCode, long customerId, 
			Date fromDate, Date toDate, String category, String invoiceType, int pageIndex, int pageSize);
	
	List<InvoiceDetail> getSumaryPurchaseDetail(long companyId, long branchId, long subId, String invoiceCode, String invoiceNo, String customerCode, 
			long customerId, long productId, BigInteger detailId, String productCode, String productName, long shopId, Date fromDate, Date toDate, String orderBy, String groupBy, int pageIndex, int pageSize);
	
	/**
	 * supplierCodes is a list and supplierId is a single Long, so a caller can filter by either.
	 */
	List<Invoice> searchInvoiceBySupplier(Long companyId, Long branchId, List<String> supplierCodes, String invoiceCode, String invoiceNo, 
			String status, String remark, String customerCode, 
			String customerName, String phone, String productCode, String productName, String createdBy, Long supplierId, Long userId, Long shopId, 
			Date fromDate, Date toDate, String orderBy, int pageIndex, int pageSize); 
	
	/**
	 * Has isActive but no isDeleted, unlike the other invoice searches.
	 */
	List<Invoice> searchInvoiceByCustomer(Long companyId, Long branchId, String keyword, String invoiceCode, String status, String remark, 
			String customerCode, String customerName, String phone, String productCode, String productName, String createdBy, String updatedBy, 
			String sellChannel, Long subId, Long customerId, BigInteger invoiceId, Long userId, Long shopId, Long staffId, Long groupId,
			Date fromDate, Date toDate, boolean isActive, String orderBy, int pageIndex, int pageSize);
	
	/**
	 * Returns one InvoiceDetailDTO summary. The overload below returns paged InvoiceDetailRA003DTO
	 * rows.
	 */
	InvoiceDetailDTO getSumaryInventoryDetail(long companyId, long branchId, String invoiceCode, String invoiceNo, String customerCode, 
			String customerName, String category, long subId, long customerId, long userId, BigInteger productId, String productName, String status, 
			Date fromDate, Date toDate, String orderBy);
	
	List<InvoiceDetailRA003DTO> getSumaryInventoryDetail(long companyId, long branchId, String invoiceCode, String invoiceNo, String customerCode, 
			String customerName, String category, long subId, long customerId, long userId, BigInteger productId, String productName, String status, 
			Date fromDate, Date toDate, String orderBy, String groupBy, int pageIndex, int pageSize);
	
	/**
	 * Creating a sale returns the new invoice id as a BigInteger. Details and payments are passed
	 * with the invoice so that all three are handed over together.
	 */
	BigInteger addSellInvoice(Invoice invoice, List<InvoiceDetail> invoiceDetails, List<InvoicePayment> invoicePayments);
	/**
	 * Tax variant of addSellInvoice with an extra list of InvoiceDetailTax rows.
	 */
	BigInteger addSellInvoiceTax(Invoice invoice, List<InvoiceDetail> invoiceDetails, List<InvoicePayment> invoicePayments, List<InvoiceDetailTax> invoiceDetailTaxes);	
	/**
	 * Update takes no payments list, so payments go through addSellInvoicePayment and
	 * updateSellInvoicePayment.
	 */
	BigInteger updateSellInvoice(Invoice invoice, List<InvoiceDetail> invoiceDetails);
	BigInteger updateSellInvoiceTax(Invoice invoice, List<InvoiceDetail> invoiceDetails, List<InvoiceDetailTax> invoiceDetailTaxes);
	
	/**
	 * A paused invoice is created without payments. paymentPauseSellInvoice later supplies them.
	 */
	BigInteger addPauseSellInvoice(Invoice invoice, List<InvoiceDetail> invoiceDetails);
	BigInteger addPauseSellInvoiceTax(Invoice invoice, List<InvoiceDetail> invoiceDetails, List<InvoiceDetailTax> invoiceDetailTaxes);
	BigInteger updatePauseSellInvoice(Invoice invoice, List<InvoiceDetail> invoiceDetails);
	BigInteger updatePauseSellInvoiceTax(Invoice invoice, List<InvoiceDetail> invoiceDetails, List<InvoiceDetailTax> invoiceDetailTaxes);
	/**
	 * Settles a paused invoice by passing the invoice, its details and its payments.
	 */
	BigInteger paymentPauseSellInvoice(Invoice invoice, List<InvoiceDetail> invoiceDetails, List<InvoicePayment> invoicePayments);
	BigInteger paymentPauseSellInvoiceTax(Invoice invoice, List<InvoiceDetail> invoiceDetails, List<InvoicePayment> invoicePayments,
			List<InvoiceDetailTax> invoiceDetailTaxes);
	
	/**
	 * confirm is a primitive boolean, so every caller must state whether the purchase is
	 * confirmed.
	 */
	BigInteger addPurchaseInvoice(Invoice invoice, List<InvoiceDetail> invoiceDetails, List<InvoicePayment> invoicePayments, boolean confirm);
	BigInteger updatePurchaseInvoice(Invoice invoice, List<InvoiceDetail> invoiceDetails, boolean confirm);
	
	BigInteger addSupplierReturnInvoice(Invoice invoice, List<InvoiceDetail> invoiceDetails, List<InvoicePayment> invoicePayments, boolean confirm);
	BigInteger updateSupplierReturnInvoice(Invoice invoice, List<InvoiceDetail> invoiceDetails, boolean confirm);
	
	/**
	 * Takes paymentStatus along with the id and returns a BigInteger.
	 */
	BigInteger deleteInvoice(BigInteger invoiceId, String paymentStatus);
	/**
	 * Addresses the invoice by company, branch and code instead of by id, and returns nothing.
	 */
	void deleteBillingInvoice(Long companyId, Long branchId, String invoiceCode);
	
	//Tao phieu kiem kho
	BigInteger addInventoryInvoice(Invoice invoice, List<InvoiceDetail> invoiceDetails);
	//Cap nhat phieu kiem kho
	BigInteger updateInventoryInvoice(Invoice invoice, List<InvoiceDetail> invoiceDetails);
	//Xác nhận phiếu kiểm kho
	BigInteger confirmInventoryInvoice(Invoice invoice, List<InvoiceDetail> invoiceDetails);
	
	//Tao phieu chuyển nội kho
	BigInteger addInternalTransferInvoice(Invoice invoice, List<InvoiceDetail> invoiceDetails);
	//Cap nhat phieu chuyển nội kho
	BigInteger updateInternalTransferInvoice(Invoice invoice, List<InvoiceDetail> invoiceDetails);
	//Xác nhận phiếu chuyển nội kho
	BigInteger confirmInternalTransferInvoice(Invoice invoice, List<InvoiceDetail> invoiceDetails);
	
	//Tao phieu nhap du lieu ton dau
	long importInitialProductData(String shopName, List<ez.store.maintenance.ejb.entity.InvoiceDetail> productInvoiceDetails, String userName);

	
	
	//Tao phieu hủy kho
	BigInteger addDestroyInvoice(Invoice invoice, List<InvoiceDetail> invoiceDetails);
	//Cap nhat phieu hủy kho
	BigInteger updateDestroyInvoice(Invoice invoice, List<InvoiceDetail> invoiceDetails);
	//Xác nhận phiếu hủy kho
	BigInteger confirmDestroyInvoice(Invoice invoice, List<InvoiceDetail> invoiceDetails);
	
	//Tao phieu xuat kho
	BigInteger addStockOutInvoice(Invoice invoice, List<InvoiceDetail> invoiceDetails);
	//Tao san pham cho phieu
	BigInteger addInvoiceProduct(Invoice invoice, List<InvoiceDetailExtend> invoiceDetailExtends, BigInteger invoiceDetailId, String productTransfer);
	//Cap nhat phieu xuat kho
	BigInteger updateStockOutInvoice(Invoice invoice, List<InvoiceDetail> invoiceDetails);
	//Cap nhat san pham cho phieu
	BigInteger updateInvoiceProduct(Invoice invoice, List<InvoiceDetailExtend> invoiceDetailExtends);
	//Xác nhận phiếu xuất kho
	BigInteger confirmStockOutInvoice(Invoice invoice, List<InvoiceDetail> invoiceDetails);
	
	/*
	 * Lấy Invoice
	 */
	Invoice getInvoice(long companyId, long branchId, BigInteger invoiceId);
	
	/**
	 * Changes only the description, addressed by invoice id.
	 */
	void updateDescription(BigInteger invoiceId, String description);
	
	//Tao phieu thu tien
	BigInteger addReceiptInvoice(Invoice invoice);
	
	/**
	 * Overload that adds an indicator string to addReceiptInvoice(Invoice).
	 */
	BigInteger addReceiptInvoice(Invoice invoice, String indicator);
	
	//Cap nhat phieu thu tien
	BigInteger updateReceiptInvoice(Invoice invoice);
	
	/**
	 * Overload that adds an indicator string to updateReceiptInvoice(Invoice).
	 */
	BigInteger updateReceiptInvoice(Invoice invoice, String indicator);
	
	//Tao phieu chi tien
	BigInteger addPaymentInvoice(Invoice invoice);
	
	//Cap nhat phieu chi tien
	BigInteger updatePaymentInvoice(Invoice invoice);
	
	//Tao phieu thu truoc
	BigInteger addPrepaidInvoice(Invoice invoice);
	
	//Cap nhat phieu thu truoc
	BigInteger updatePrepaidInvoice(Invoice invoice);
	
	
	
	BigInteger addSellInvoicePayment(InvoicePayment sellPayment);
	
	BigInteger updateSellInvoicePayment(InvoicePayment invoicePayment);
	
	BigInteger addPrepaidTransaction(PrepaidTransaction prepaidTransaction);
	
	/**
	 * The occur date is passed separately from the invoice.
	 */
	void updateInvoiceDate(Invoice invoice, Date occurDate);
	
	Invoice getInvoiceByCode(Long companyId, Long branchId, String invoiceCode);
	
	/**
	 * Takes bankCode and an int pageSize, while getNextSaleInvoiceCode takes branchCode.
	 */
	String getMaxSaleInvoiceCode(String companyCode, String bankCode, String prefix, Long companyId, int pageSize);
	
	String getMaxSaleOrderCode(String companyCode, String bankCode, String prefix, Long companyId, int pageSize);
	
	List<InvoiceDetail> getInvoiceDetails(Long companyId, Long branchId, BigInteger invoiceId);
	
	List<InvoiceDetail> transferProductData(String userName, List<InvoiceDetail> productData);
	
	//Tao phieu xuat kho noi bo
	BigInteger addChainTransferInvoice(Invoice invoice, List<InvoiceDetail> invoiceDetails);
	//Cap nhat phieu xuat kho noi bo
	BigInteger updateChainTransferInvoice(Invoice invoice, List<InvoiceDetail> invoiceDetails);
	//Xác nhận phiếu xuat kho noi bo
	BigInteger confirmChainTransferInvoice(Invoice invoice, List<InvoiceDetail> invoiceDetails);
	
	/**
	 * The parameter InvoiceType is capitalised and is a String.
	 */
	long countInvoiceCode(Long companyId, String invoiceCode, String InvoiceType);
	
	BigInteger addInvoiceCode(InvoiceCode invoiceCode);
	
	InvoiceLogDTO searchInvoiceLogSummary(Long companyId, Long branchId, String invoiceCode, String invoiceNo, String activity,
			Date fromDate, Date toDate, 
			Long userId, Long shopId, String createdBy, BigInteger invoiceId, Long staffId, String remark, Date createdFrom, Date createdTo, String logType); 
	
	List<InvoiceLog> searchInvoiceLog(Long companyId, Long branchId, String invoiceCode, String invoiceNo, String activity,
			Date fromDate, Date toDate, Long userId, Long shopId, String createdBy, BigInteger invoiceId, Long staffId, String remark, Date createdFrom, Date createdTo,
			String activityType, String orderBy, int pageIndex, int pageSize);
	
	List<InvoiceDTO> getSumaryInvoice(long companyId, long branchId, List<String> invoiceCodes, String invoiceNo, String customerCode, String customerName,
			String phone, String category, long customerId, BigInteger productId, long userId, Date fromDate, Date toDate, String status, String orderBy, int pageIndex, int pageSize);
	
	/**
	 * Reduced searchInvoice overload with status after the dates. It differs from the others by
	 * parameter count.
	 */
	List<Invoice> searchInvoice(Long companyId, Long branchId, String keyword, String invoiceCode, String phone, String customerName, Date fromDate, Date toDate, String status,
			int pageIndex, int pageSize);
	
	/**
	 * Returns a boxed Long, unlike the primitive countInvoice above, so callers that unbox it must
	 * handle null.
	 */
	Long countInvoice(Long companyId, Long branchId, String keyword, String invoiceCode, String phone, String customerName, Date fromDate, Date toDate);
	
	/**
	 * Returns a BigDecimal total for one invoice type over the date range.
	 */
	BigDecimal getTotalTurnover(Long companyId, Long branchId, String invoiceType, Date fromDate, Date toDate);
	
	//Tao phieu luan chuyen
	BigInteger addTransferInvoice(Invoice invoice, List<InvoiceDetail> invoiceDetails);
	
	//Tao phieu luan chuyen: 1 phiếu xuất chuyển kho có giá và phiếu bán hàng đặt cọc
	BigInteger addTransferInvoiceHasPriceBigSale(Invoice invoice, List<InvoiceDetail> invoiceDetails, List<InvoiceDetailExtend> invoiceDetailExtends);
	
	/**
	 * getInvoiceDetailTax and getSummaryDetailTax share one signature. Only the name decides
	 * between per-line and summarised tax rows.
	 */
	List<InvoiceDetailTax> getInvoiceDetailTax (Long companyId, Long branchId, BigInteger invoiceId, BigInteger detailId);
	List<InvoiceDetailTax> getSummaryDetailTax (Long companyId, Long branchId, BigInteger invoiceId, BigInteger detailId);
	
	/**
	 * Takes no company or branch, so results span every company with the given transaction type
	 * and timestamps.
	 */
	List<InvoiceDetail> getInvoiceDetailByUpdDttm(String transactionType, Date updDttm, Date persistDttm);
	
	/**
	 * Takes no company or branch scope, only customerId.
	 */
	List<InvoiceDetail> getInvoiceDetailByCustomerId(BigInteger customerId);
	
	/**
	 * minAmount, maxAmount and the location ids are boxed and come after the paging arguments.
	 */
	List<InvoiceDTO> getSumaryTurnoverLocation(long companyId, long branchId, String invoiceCode, String invoiceNo, String customerCode, String customerName,
			String phone, String category, String invoiceType, long customerId, BigInteger productId, Date fromDate, Date toDate, String paymentDateFrom, String paymentDateTo, int pageIndex, int pageSize, BigDecimal minAmount, BigDecimal maxAmount, Long provinceId, Long districtId, Long wardId, Long locationId);
	
	BigInteger updateConfirmStockOutInvoice(Invoice invoice, List<InvoiceDetail> invoiceDetails);
	
	/**
	 * Overload with a String channel. The earlier searchInvoiceDetail has a boolean hasStock in
	 * that place instead.
	 */
	List<InvoiceDetail> searchInvoiceDetail(Long companyId, Long branchId, String keyword, String invoiceCode, String status,
			String remark, String customerCode, String customerName, String phone, String createdBy, Long customerId,
			Long productId, BigInteger invoiceId, Long userId, Long shopId, Long staffId, Long groupId, Long categoryId,
			BigInteger detailId, String productCode, String productName, Long subId, Date fromDate, Date toDate, boolean isActive, boolean isDeleted, String channel, String orderBy, int pageIndex, int pageSize);
	
	/**
	 * branchId is a boxed Long here but a primitive long in the list overload below.
	 */
	ProductTransactionDTO getProductTransaction(long companyId, Long branchId, String invoiceCodes, String invoiceNo,
			long customerId, long productId, long userId, BigInteger detailId, String productCode, String productName, Date fromDate, Date toDate, String status);
	
	List<ProductTransactionDTO> getProductTransaction(long companyId, long branchId, String invoiceCode, String invoiceNo, String customerCode, long customerId,
			long productId, long userId, BigInteger detailId, String productCode, String productName, Date fromDate, Date toDate, String status, String groupBy, int pageIndex, int pageSize);
	
	/**
	 * This overload returns paged Invoice rows. The one below has no productName or paging and
	 * returns one InvoiceDTO.
	 */
	List<Invoice> getProductTransactionDetail(long companyId, long branchId, BigInteger invoiceId, Long productId, Date fromDate, 
			Date toDate, String productCode, String productName, int pageIndex, int pageSize);
	
	InvoiceDTO getProductTransactionDetail(long companyId, long branchId, BigInteger invoiceId, Long productId, Date fromDate, 
			Date toDate, String productCode);
	
	/**
	 * hasPaidLoan is a boxed Boolean, so null is a third value alongside true and false.
	 */
	InvoiceDTO getSumaryTurnoverLoanInvoice(long companyId, long branchId, String invoiceCode, String invoiceNo, String customerCode, String customerName,
			String phone, String category, String invoiceType, long customerId, BigInteger productId, long userId, long shopId, long staffId, Date fromDate, Date toDate, String status, Date dueDate, Boolean hasPaidLoan);

	List<InvoiceDTO> getTurnoverGroupByCustomerLoanInvoice(long companyId, long branchId, String invoiceCode, String invoiceNo, String customerCode, String customerName,
			String phone, String category, String invoiceType, long customerId, BigInteger productId, long userId, long shopId, long staffId, Date fromDate, Date toDate, String status,
			String orderBy, int pageIndex, int pageSize, Date dueDate, Boolean hasPaidLoan);
	
	List<Invoice> searchWithCustomerLoanInvoice(Long companyId, Long branchId, String status, BigInteger customerId,
			Long userId, Long shopId, Long staffId, Long groupId, Date fromDate, Date toDate,
			String invoiceType, boolean isActive, boolean isDeleted, int pageIndex, int pageSize, Date dueDate,
			Boolean hasPaidLoan);
	
	/**
	 * Takes one CollectDebitInvoiceTransaction along with the invoice and its details.
	 */
	BigInteger updateSellInvoiceLoan(Invoice invoice, List<InvoiceDetail> invoiceDetails, CollectDebitInvoiceTransaction invoiceTransaction);
	
	BigInteger updateInvoicePaymentLoan(Invoice invoice, List<InvoiceDetail> invoiceDetails, CollectDebitInvoiceTransaction invoiceTransaction);
	
	String getDispStatus(Long companyId, Long branchId, BigInteger invoiceId);
	
	/**
	 * Filters only by occur date, with no company or branch scope.
	 */
	List<Invoice> getListInvoice(Date occurDateFrom, Date occurDateTo);
	
	List<InvoiceDetail> getListInvoiceDetailByInvoiceId(BigInteger invoiceId);
	
	InvoiceDetailExtend getInvoiceProductByInvoiceDetailId(BigInteger invoiceDetailId);
	
}
