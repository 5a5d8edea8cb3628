package ez.store.middlebusiness.ejb.session.service;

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

public interface IInvoiceService extends IBaseMiddleService {
	/**
	 * The method returns the code as a String. The prefix, branch and POS codes are separate
	 * arguments, so callers must not pre-join them.
	 */
	String getNextTransactionCode(String branchCode, String posCode, String invoiceCodePrefix, Long companyId, Long storeId);

	/**
	 * The int startNumber parameter distinguishes this from getNextTransactionCode, which takes a
	 * storeId instead.
	 */
	String getNextSaleInvoiceCode(String branchCode, String posCode, String invoiceCodePrefix, Long companyId, int startNumber);


	List<Invoice> getListPauseInvoice(Long posId, Long storeId, String invoiceType, int pageIndex, int pageSize);


	/**
	 * This returns a single InvoiceDTO rather than a list, and it has no orderBy or paging index
	 * arguments. It takes the same filter set as searchInvoice, so the two can be called with
	 * matching filters.
	 */
	InvoiceDTO searchInvoiceSummary(

			Long companyId, Long storeId,String invoiceCode,
			String customerCode, String customerName, String productCode,
			String productName, String barCode, String saleType,
			String taxType, String invoiceType, String status, String paymentType,
			Long customerId, Long supplierId, BigInteger productId,
			Long invoiceStatus, Long warehouseId, Long invoicePaymentType,
			Long invoiceType1, Date fromDate, Date toDate,
			boolean isPaging, boolean isLocked
			);


	InvoiceDTO searchInvoiceSummaryByCode(

			Long companyId, Long storeId, String invoiceCode,
			String customerCode, String customerName, String productCode,
			String productName, String barCode, String saleType,
			String taxType, String invoiceType, String status, String paymentType,
			Long customerId, Long supplierId, BigInteger productId,
			Long invoiceStatus, Long warehouseId, Long invoicePaymentType,
			Long invoiceType1, Date fromDate, Date toDate,
			boolean isPaging, boolean isLocked
			);


	List<Invoice> searchInvoiceByCode(

			Long companyId, Long storeId, String invoiceCode,
			String customerCode, String customerName, String productCode,
			String productName, String barCode, String saleType,
			String taxType, String invoiceType, String status, String paymentType,
			Long customerId, Long supplierId, BigInteger productId,
			Long invoiceStatus, Long warehouseId, Long invoicePaymentType,
			Long invoiceType1, Date fromDate, Date toDate,
			boolean isPaging, boolean isLocked, String orderBy, int pageIndex, int pageSize
			);

    /**
     * companyId and storeId are primitive long here, so callers cannot pass null for them.
     * warehouseId stays boxed.
     */
    List<InvoiceDetail> getInventoryDetail(long companyId, long storeId, BigInteger productId,
			Long warehouseId, Date fromDate, Date toDate, String foreignKey,
			String orderBy, int pageIndex, int pageSize);

	InvoiceDTO getSummaryInventoryDetail(long companyId, long storeId, BigInteger productId,
			Long warehouseId, Date fromDate, Date toDate, String foreignKey
			);

	List<CollectDebitInvoiceTransaction> getCollectDebit(Long companyId, Long storeId, String code);

    List<Invoice> searchInvoice(

			Long companyId, Long storeId, String invoiceCode,
			String customerCode, String customerName, String productCode,
			String productName, String barCode, String saleType,
			String taxType, String invoiceType, String status, String paymentType,
			Long customerId, Long supplierId, BigInteger productId,
			Long invoiceStatus, Long warehouseId, Long invoicePaymentType,
			Long invoiceType1, Date fromDate, Date toDate,
			boolean isPaging, boolean isLocked, String orderBy, int pageIndex, int pageSize
			);

    List<Invoice> searchInvoiceSimple(Long companyId, Long storeId, String invoiceCode, String invoiceType, String status, Date fromDate, Date toDate, String orderBy, int pageIndex, int pageSize);

    /**
     * This count pairs with searchInvoiceSimple and takes the same filters without ordering or
     * paging. It returns a boxed Long, unlike countInvoice.
     */
    Long countInvoiceSimple(Long companyId, Long storeId, String invoiceCode, String invoiceType, String status, Date fromDate, Date toDate);

	/**
	 * Compared with the overload above, this one adds fromUpdDttm and toUpdDttm just before the
	 * boolean flags. Because both ranges are Date pairs, swapping them compiles without error and
	 * silently filters on the wrong column.
	 */
	List<Invoice> searchInvoice(

			Long companyId, Long storeId, String invoiceCode,
			String customerCode, String customerName, String productCode,
			String productName, String barCode, String saleType,
			String taxType, String invoiceType, String status, String paymentType,
			Long customerId, Long supplierId, BigInteger productId,
			Long invoiceStatus, Long warehouseId, Long invoicePaymentType,
			Long invoiceType1, Date fromDate, Date toDate,
			Date fromUpdDttm, Date toUpdDttm,
			boolean isPaging, boolean isLocked, String orderBy, int pageIndex, int pageSize
			);


	/**
	 * This overload takes a list of store ids where the others take a single storeId, so one call
	 * can span several stores of the same company; the remaining filters and paging parameters
	 * keep the same order as the single-store form.
	 */
	List<Invoice> searchInvoice(Long companyId, List<Long> storeIds, String invoiceCode,String customerCode, String customerName, String productCode, String productName, String barCode, String saleType,String taxType, String invoiceType, String status, String paymentType,Long customerId, Long supplierId, BigInteger productId,Long invoiceStatus, Long warehouseId, Long invoicePaymentType,Long invoiceType1, Date fromDate, Date toDate,boolean isPaging, boolean isLocked, String orderBy, int pageIndex, int pageSize);

	List<Invoice> searchWithCustomer(Long companyId, Long storeId, String foreignKey,BigInteger customerId, Long groupId,Long prevStatusId, Long currState, Long nextStatus,Date fromDate, Date toDate,String orderBy,boolean isLocked, boolean isConfirmed,int pageIndex,int pageSize);

	/**
	 * This takes the same filter parameters as searchInvoiceSummary without orderBy, pageIndex or
	 * pageSize. The return type is a primitive long, so it cannot signal an absent count with
	 * null.
	 */
	long countInvoice(
			Long companyId, Long storeId,String invoiceCode,
			String customerCode, String customerName, String productCode,
			String productName, String barCode, String saleType,
			String taxType, String invoiceType, String status, String paymentType,
			Long customerId, Long supplierId, BigInteger productId,
			Long invoiceStatus, Long warehouseId, Long invoicePaymentType,
			Long invoiceType1, Date fromDate, Date toDate,
			boolean isPaging, boolean isLocked
			);

	InvoiceDetailDTO searchInvoiceDetailSummary(

			Long companyId, Long storeId, String invoiceCode,
			String customerCode, String customerName, String productCode,
			String productName, String barCode, String saleType,
			Long customerId, Long supplierId, BigInteger productId,
			Long invoiceStatus, Long warehouseId, Long invoicePaymentType,
			Long invoiceType1, Long invProductId,BigInteger invoiceDetailId,
			String status, String isReturn, Long paymentStatus,
			Date fromDate, Date toDate,
			boolean isPaging, boolean isLocked
			);

	List<InvoiceDetail> searchInvoiceDetail(

			Long companyId, Long storeId, String invoiceCode,
			String customerCode, String customerName, String productCode,
			String productName, String barCode, String saleType,
			Long customerId, Long supplierId, BigInteger productId,
			Long invoiceStatus, Long warehouseId, Long invoicePaymentType,
			Long invoiceType1, Long invProductId,BigInteger invoiceDetailId,
			boolean isLocked,String status, String productType, Date fromDate, Date toDate,boolean isReceipt, boolean isPrepaid,String orderBy,int pageIndex, int pageSize
			);

	/**
	 * This differs from the overload above only by the Long paymentStatus inserted after
	 * productType. Every later argument shifts by one position.
	 */
	List<InvoiceDetail> searchInvoiceDetail(

			Long companyId, Long storeId, String invoiceCode,
			String customerCode, String customerName, String productCode,
			String productName, String barCode, String saleType,
			Long customerId, Long supplierId, BigInteger productId,
			Long invoiceStatus, Long warehouseId, Long invoicePaymentType,
			Long invoiceType1, Long invProductId,
			BigInteger invoiceDetailId,boolean isLocked,String status, String productType, Long paymentStatus, Date fromDate, Date toDate,boolean isReceipt, boolean isPrepaid,String orderBy,int pageIndex, int pageSize
			);

	/**
	 * Unlike its two siblings, this overload has no isLocked flag and adds sortDirection after
	 * orderBy. Positional argument lists here are long enough that such shifts are easy to miss
	 * when switching overloads.
	 */
	List<InvoiceDetail> searchInvoiceDetail(

			Long companyId, Long storeId, String invoiceCode,
			String customerCode, String customerName, String productCode,
			String productName, String barCode, String saleType,
			Long customerId, Long supplierId, BigInteger productId,
			Long invoiceStatus, Long warehouseId, Long invoicePaymentType,
			Long invoiceType1, Long invProductId,
			BigInteger invoiceDetailId,String status, String productType, Long paymentStatus, Date fromDate, Date toDate,boolean isReceipt, boolean isPrepaid,String orderBy,String sortDirection,int pageIndex, int pageSize
			);


	List<Invoice> searchInvoiceWithState(

			Long companyId, Long storeId, String invoiceCode,
			String customerCode, String customerName, String productCode,
			String productName, String barCode, String saleType,
			String taxType, String invoiceType, String status, String paymentType,
			Long customerId, Long supplierId, BigInteger productId,
			Long invoiceStatus, Long warehouseId, Long invoicePaymentType,
			Long invoiceType1, Long prevStatusId, Long currStatusId, Long nextStatusId,
			Date fromDate, Date toDate,
			boolean isPaging, boolean isLocked, String orderBy, int pageIndex, int pageSize
			);

	/**
	 * Here barCode comes before productName, the reverse of the other search methods. Both are
	 * Strings, so passing them in the usual order compiles but filters on the wrong values.
	 */
	List<InvoiceDetail> searchInvoiceDetailWithState(

			Long companyId, Long storeId, String invoiceCode,
			String customerCode, String customerName, String productCode,String barCode,
			String productName, String saleType,
			Long customerId, Long supplierId, BigInteger productId,
			Long invoiceStatus, Long warehouseId, Long invoicePaymentType,
			Long invoiceType1, Long invProductId,
			Long prevStatusId, Long currStatusId, Long nextStatusId,
			BigInteger invoiceDetailId,
			String status, String productType, Long paymentStatus, Date fromDate, Date toDate,
			boolean isReceipt, boolean isPrepaid,String orderBy,int pageIndex, int pageSize
			);

	/**
	 * customerId is a primitive long while itemId is a BigInteger, so only itemId can be passed as
	 * null.
	 */
	List<InvoiceDTO> getSimpleSumaryTurnover(
			long companyId,
			long storeId,
			String productCode,
			String productName,
			String barCode,
			String categoryCode,
			String brandCode,
			String departmentCode,
			long customerId,
			BigInteger itemId,
			Date fromDate,
			Date toDate,
			String orderBy,
			String saleType,
			int pageIndex,
			int pageSize);

	/**
	 * customerId and productId are BigInteger here, unlike the long customerId in most turnover
	 * methods.
	 */
	List<InvoiceDetailRB013DTO> getInvoiceDetailRB013(long companyId, long storeId, BigInteger customerId,
			BigInteger productId, Date fromDate, Date toDate, int pageIndex, int pageSize);

	InvoiceDetailRB013DTO getSumaryTurnoverGroupByCustomerRB013(long companyId, long storeId, BigInteger customerId,
			BigInteger productId, Date fromDate, Date toDate);

	List<InvoiceDetailRB013DTO> getTurnoverDetailRB013(long companyId, long storeId, BigInteger customerId,
			BigInteger productId, Date fromDate, Date toDate, int pageIndex, int pageSize);

	/**
	 * The single-result overload takes tagCode, sellerId, payment and invoiceStatus. The list
	 * overload below has none of these but adds barCode and paging.
	 */
	InvoiceDTO getSumaryTurnover(long companyId,
													   long storeId,
													   String saleType,
													   String productCode,
													   String productName,
													   String tagCode,
													   String categoryCode,
													   String brandCode,
													   long customerId,
													   BigInteger itemId,
													   long sellerId,
													   long payment,
													   long invoiceStatus,
													   Date fromDate,
													   Date toDate,
													   String orderBy
	);

	List<InvoiceDTO> getSumaryTurnover(
			long companyId,
			long storeId,
			String productCode,
			String productName,
			String barCode,
			String categoryCode,
			long customerId,
			BigInteger itemId,
			Date fromDate,
			Date toDate,
			String orderBy,
			String saleType,
			int pageIndex,
			int pageSize);

	List<InvoiceDetailDTO> getSumaryCustomerTurnoverDetail(
			long companyId,
			long storeId,
			String customerCode,
			String customerName,
			String saleType,
			Date fromDate,
			Date toDate,
			long customerId,
			long customerGroupId,
			long seller,
			long payment,
			long statusId,
			long invoiceType,
			String orderBy,
			int pageIndex,
			int pageSize
	);




	List<InvoiceDTO> getSumaryTurnoverWithState(
			long companyId,
			long storeId,
			String productCode,
			String productName,
			String barCode,
			String categoryCode,
			String brandCode,
			String departmentCode,
			long customerId,
			BigInteger itemId,
			long seller,
			long prevStatusId,
			long currStatusId,
			Date fromDate,
			Date toDate,
			String orderBy,
			String saleType,
			int pageIndex,
			int pageSize);

	List<InvoiceDTO> getTurnoverGroupByCustomer(
			long companyId,
			long storeId,
			String productCode,
			String productName,
			String barCode,
			String categoryCode,
			String brandCode,
			String departmentCode,
			long customerId,
			BigInteger itemId,
			long seller,
			long prevStatusId,
			long currStatusId,
			Date fromDate,
			Date toDate,
			String orderBy,
			String saleType,
			int pageIndex,
			int pageSize);

	/**
	 * The single-DTO overload ends at orderBy. The list overloads below add sortDirection and
	 * paging, and one of them also drops isLocked and isConfirmed.
	 */
	InvoiceDetailDTO getSumaryTurnoverDetail(long companyId,
			long storeId,
			String productCode,
			String productName,
			String barCode,
			String categoryCode,
			long customerId,
			BigInteger itemId,
			long seller,
			BigInteger invoiceId,
			String saleType,
			String locationCode,
			long invoiceStatus,
			Date fromDate,
			Date toDate,
			boolean isLocked, boolean isConfirmed,
			String orderBy);

	List<InvoiceDetail> getSumaryTurnoverDetail(long companyId,
			long storeId,
			String productCode,
			String productName,
			String barCode,
			String categoryCode,
			long customerId,
			BigInteger itemId,
			long seller,
			BigInteger invoiceId,
			String saleType,
			String locationCode,
			long invoiceStatus,
			Date fromDate,
			Date toDate,
			boolean isLocked, boolean isConfirmed,
			String orderBy,
			String sortDirection,
			int pageIndex,
			int pageSize);

	/**
	 * This has the same name and return type as the previous overload, but without the isLocked
	 * and isConfirmed flags.
	 */
	List<InvoiceDetail> getSumaryTurnoverDetail(long companyId,
			long storeId,
			String productCode,
			String productName,
			String barCode,
			String categoryCode,
			long customerId,
			BigInteger itemId,
			long seller,
			BigInteger invoiceId,
			String saleType,
			String locationCode,
			long invoiceStatus,
			Date fromDate,
			Date toDate,
			String orderBy,
			String sortDirection,
			int pageIndex,
			int pageSize);

	List<InvoiceDetail> getSumaryTurnoverDetailByProductId(long companyId, BigInteger productId, BigInteger invoiceId,
			Long storeId, String orderBy, int pageIndex, int pageSize);

	List<Invoice> getProductTransactionDetail(long companyId, long storeId, BigInteger productId,
			Long warehouseId, Date fromDate, Date toDate, String foreignKey,
			String orderBy, int pageIndex, int pageSize);

	/**
	 * This overload uses boxed Long ids and returns one DTO. The list form above uses primitive
	 * long companyId and storeId plus paging, so null ids are only possible here.
	 */
	InvoiceDTO getProductTransactionDetail(Long companyId, Long storeId, BigInteger productId,
			Long warehouseId, Date fromDate, Date toDate, String foreignKey);

	List<InvoiceDetail> getTurnoverGroupByLocation(long companyId,
			long storeId,
			String productCode,
			String productName,
			String barCode,
			String categoryCode,
			long customerId,
			BigInteger itemId,
			long seller,
			BigInteger invoiceId,
			String saleType,
			String locationCode,
			long invoiceStatus,
			Date fromDate,
			Date toDate,
			String orderBy,
			int pageIndex,
			int pageSize);

	List<InvoiceDetail> getSumaryTurnoverDetailByPro(long companyId,
			long storeId,
			String productCode,
			String productName,
			String barCode,
			String categoryCode,
			long customerId,
			BigInteger itemId,
			long seller,
			BigInteger invoiceId,
			String saleType,
			String locationCode,
			long invoiceStatus,
			Date fromDate,
			Date toDate,
			boolean isLocked, boolean isConfirmed,
			String orderBy,
			String sortDirection,
			int pageIndex,
			int pageSize);

	List<InvoiceDetail> getSumaryTurnoverDetailByProCate(long companyId,
			long storeId,
			String productCode,
			String productName,
			String barCode,
			String categoryCode,
			long customerId,
			BigInteger itemId,
			long seller,
			BigInteger invoiceId,
			String saleType,
			String locationCode,
			long invoiceStatus,
			Date fromDate,
			Date toDate,
			String orderBy,
			int pageIndex,
			int pageSize);

	InvoiceDetailDTO getSumaryInvoiceMaterial(long companyId,
			long storeId,
			String productCode,
			String productName,
			String barCode,
			String categoryCode,
			long supplierId,
			BigInteger itemId,
			long invoiceStatus,
			String saleType,
			String invoiceType,
			Date fromDate,
			Date toDate,
			String orderBy);

	List<InvoiceDetail> getSumaryInvoiceMaterial(long companyId,
			long storeId,
			String productCode,
			String productName,
			String barCode,
			String categoryCode,
			long supplierId,
			BigInteger itemId,
			long invoiceStatus,
			String saleType,
			String invoiceType,
			Date fromDate,
			Date toDate,
			String orderBy,
			String sortDirection,
			int pageIndex,
			int pageSize);

	List<UserInvoiceDetailDTO> getSumaryUserTurnoverDetail(long companyId, long storeId, Long userId, String userName,
			Date fromDate, Date toDate, String saleType, String orderBy, int pageIndex, int pageSize);

	List<InvoiceDetail> getSumaryStateTurnoverDetail(long companyId,
			long storeId,
			String productCode,
			String productName,
			String barCode,
			String categoryCode,
			long customerId,
			BigInteger itemId,
			Long prevStatusId,
			Long currStatusId,
			Long nextStatusId,
			long seller,
			BigInteger invoiceId,
			String saleType,
			String locationCode,
			Date fromDate,
			Date toDate,
			String orderBy,
			String sortDirection,
			int pageIndex,
			int pageSize);

	List<UserInvoiceDetailDTO> getSumaryUserTurnoverDetailAfterDiscount(long companyId, long storeId, Long userId, String userName,
			Date fromDate, Date toDate, String saleType, String orderBy, int pageIndex, int pageSize);

	List<InvoiceDTO> getSumaryPurchase(long companyId, long storeId, long supplierId, String productCode, String productName,
			long invoiceStatus, Date fromDate, Date toDate, String orderBy, String sortDirection, int pageIndex, int pageSize);

	List<InvoiceDetail> getSumaryPurchaseDetail(long companyId,
			long storeId,
			long supplierId,
			String productCode,
			String productName,
			long invoiceStatus,
			long warehouseId,
			BigInteger itemId,
			String barCode,
			String categoryCode,
			long seller,
			Date fromDate,
			Date toDate,
			String orderBy,
			String sortDirection,
			int pageIndex,
			int pageSize);

	/**
	 * invoiceTypes is a List, unlike the single invoiceType String in searchInvoiceByCustomer.
	 */
	List<Invoice> searchInvoiceBySupplier(Long companyId, Long storeId, List<String> invoiceTypes, String invoiceCode,
			String supplierCode, String supplierName, String productCode, String productName, String barCode,
			String saleType, String taxType, String status, Long supplierId, Long invoiceStatus, Long warehouseId,
			Date fromDate, Date toDate, String orderBy, int pageIndex, int pageSize);

	List<Invoice> searchInvoiceByCustomer(

			Long companyId, Long storeId, String invoiceCode,
			String customerCode, String customerName, String productCode,
			String productName, String barCode, String saleType,
			String taxType, String invoiceType, String status, String paymentType,
			Long customerId, Long supplierId, BigInteger productId,
			Long invoiceStatus, Long warehouseId, Long invoicePaymentType,
			Long invoiceType1, Date fromDate, Date toDate,
			boolean isLocked, String orderBy, int pageIndex, int pageSize
			);

	/**
	 * The single-DTO and list overloads share their leading filters. Only the list form, which
	 * returns InvoiceDetailRA003DTO, adds sortDirection and paging.
	 */
	InvoiceDetailDTO getSumaryInventoryDetail(long companyId,
			long storeId,
			String productCode,
			String productName,
			String barCode,
			String categoryCode,
			long warehouseId,
			long supplierId,
			long invoiceStatus,
			BigInteger itemId,
			String saleType,
			String invoiceType,
			Date fromDate,
			Date toDate,
			String orderBy);

	List<InvoiceDetailRA003DTO> getSumaryInventoryDetail(long companyId,
			long storeId,
			String productCode,
			String productName,
			String barCode,
			String categoryCode,
			long warehouseId,
			long supplierId,
			long invoiceStatus,
			BigInteger itemId,
			String saleType,
			String invoiceType,
			Date fromDate,
			Date toDate,
			String orderBy,
			String sortDirection,
			int pageIndex,
			int pageSize);

	/**
	 * The single-DTO and list forms share all filters. The list form adds sortDirection, pageIndex
	 * and pageSize.
	 */
	ProductTransactionDTO getProductTransaction(long companyId,
			long storeId,
			String productCode,
			String productName,
			long warehouseId,
			long customerId,
			long supplierId,
			BigInteger itemId,
			String saleType,
			String invoiceType,
			Date fromDate,
			Date toDate,
			String orderBy);

	List<ProductTransactionDTO> getProductTransaction(long companyId,
			long storeId,
			String productCode,
			String productName,
			long warehouseId,
			long customerId,
			long supplierId,
			BigInteger itemId,
			String saleType,
			String invoiceType,
			Date fromDate,
			Date toDate,
			String orderBy,
			String sortDirection,
			int pageIndex,
			int pageSize);

	/**
	 * paymentInfo is a separate String alongside the invoice, details and payments.
	 */
	void addRequestLog(Invoice invoice,List<InvoiceDetail> details,List<InvoicePayment> payments,String paymentInfo);

	/**
	 * The add and update methods return a BigInteger, which matches the BigInteger invoiceId taken
	 * by getInvoice and deleteInvoice.
	 */
	BigInteger addSellInvoice(Invoice invoice, List<InvoiceDetail> details, List<InvoicePayment> payments);

	/**
	 * This is the Tax variant of addSellInvoice; it also takes the per-detail tax rows.
	 */
	BigInteger addSellInvoiceTax(Invoice invoice, List<InvoiceDetail> details, List<InvoicePayment> payments, List<InvoiceDetailTax> detailTaxes);

	/**
	 * Update has no payments parameter, unlike the add form.
	 */
	BigInteger updateSellInvoice(Invoice invoice, List<InvoiceDetail> details);

	BigInteger updateSellInvoiceTax(Invoice invoice, List<InvoiceDetail> details, List<InvoiceDetailTax> detailTaxes);

	BigInteger addPauseSellInvoice(Invoice invoice, List<InvoiceDetail> details);

	BigInteger addPauseSellInvoiceTax(Invoice invoice, List<InvoiceDetail> details, List<InvoiceDetailTax> detailTaxes);

	BigInteger updatePauseSellInvoice(Invoice invoice, List<InvoiceDetail> details);

	BigInteger updatePauseSellInvoiceTax(Invoice invoice, List<InvoiceDetail> details, List<InvoiceDetailTax> detailTaxes);

	/**
	 * This takes payments, unlike updatePauseSellInvoice.
	 */
	BigInteger paymentPauseSellInvoice(Invoice invoice, List<InvoiceDetail> details, List<InvoicePayment> payments);

	BigInteger paymentPauseSellInvoiceTax(Invoice invoice, List<InvoiceDetail> details, List<InvoicePayment> payments,
			List<InvoiceDetailTax> detailTaxes);

	/**
	 * The isConfirmed flag is passed in by the caller rather than implied by the method name.
	 */
	BigInteger addPurchaseInvoice(Invoice invoice, List<InvoiceDetail> details, List<InvoicePayment> payments, boolean isConfirmed);

	BigInteger updatePurchaseInvoice(Invoice invoice, List<InvoiceDetail> details, boolean isConfirmed);

	BigInteger addSupplierReturnInvoice(Invoice invoice, List<InvoiceDetail> details, List<InvoicePayment> payments, boolean isConfirmed);

	BigInteger updateSupplierReturnInvoice(Invoice invoice, List<InvoiceDetail> details, boolean isConfirmed);

	/**
	 * The updatedBy user name is passed explicitly. The return type is BigInteger, matching the
	 * invoice id type.
	 */
	BigInteger deleteInvoice(BigInteger invoiceId, String updatedBy);

	/**
	 * Deletion here is keyed by companyId, storeId and invoiceCode rather than by id, and returns
	 * nothing.
	 */
	void deleteBillingInvoice(Long companyId, Long storeId, String invoiceCode);

	BigInteger addInventoryInvoice(Invoice invoice, List<InvoiceDetail> details);

	BigInteger updateInventoryInvoice(Invoice invoice, List<InvoiceDetail> details);

	BigInteger confirmInventoryInvoice(Invoice invoice, List<InvoiceDetail> details);

	BigInteger addInternalTransferInvoice(Invoice invoice, List<InvoiceDetail> details);

	BigInteger updateInternalTransferInvoice(Invoice invoice, List<InvoiceDetail> details);

	BigInteger confirmInternalTransferInvoice(Invoice invoice, List<InvoiceDetail> details);

	/**
	 * The detail type here is the maintenance-package InvoiceDetail, not the middlebusiness one
	 * imported above. Lists from the other methods cannot be passed in directly.
	 */
	long importInitialProductData(String branchCode, List<ez.store.maintenance.ejb.entity.InvoiceDetail> details, String createdBy);

	BigInteger addDestroyInvoice(Invoice invoice, List<InvoiceDetail> details);

	BigInteger updateDestroyInvoice(Invoice invoice, List<InvoiceDetail> details);

	BigInteger confirmDestroyInvoice(Invoice invoice, List<InvoiceDetail> details);

	BigInteger addStockOutInvoice(Invoice invoice, List<InvoiceDetail> details);

	/**
	 * paymentInvoiceId ties these products to a separate invoice.
	 */
	BigInteger addInvoiceProduct(Invoice invoice, List<InvoiceDetailExtend> invoiceProducts, BigInteger paymentInvoiceId, String deviceNo);

	BigInteger updateStockOutInvoice(Invoice invoice, List<InvoiceDetail> details);

	BigInteger updateInvoiceProduct(Invoice invoice, List<InvoiceDetailExtend> invoiceProducts);

	BigInteger confirmStockOutInvoice(Invoice invoice, List<InvoiceDetail> details);

	Invoice getInvoice(long companyId, long storeId, BigInteger invoiceId);

	void updateDescription(BigInteger invoiceId, String description);

	/**
	 * This overload has no deviceNo; the one below takes it.
	 */
	BigInteger addReceiptInvoice(Invoice invoice);

	BigInteger addReceiptInvoice(Invoice invoice, String deviceNo);

	BigInteger updateReceiptInvoice(Invoice invoice);

	BigInteger updateReceiptInvoice(Invoice invoice, String deviceNo);

	BigInteger addPaymentInvoice(Invoice invoice);

	BigInteger updatePaymentInvoice(Invoice invoice);

	BigInteger addPrepaidInvoice(Invoice invoice);

	BigInteger updatePrepaidInvoice(Invoice invoice);

	BigInteger addSellInvoicePayment(InvoicePayment payment);

	BigInteger updateSellInvoicePayment(InvoicePayment payment);

	BigInteger addPrepaidTransaction(PrepaidTransaction pt);

	/**
	 * The new date is passed separately from the invoice, so the invoice object is not expected to
	 * carry it.
	 */
	void updateInvoiceDate(Invoice invoice, Date newDate);

    Invoice getInvoiceByCode(Long companyId, Long storeId, String invoiceCode);

	/**
	 * This has the same parameters as getNextSaleInvoiceCode but a different name. Keep the
	 * argument order identical when moving calls between them.
	 */
	String getMaxSaleInvoiceCode(String branchCode, String posCode, String invoiceCodePrefix, Long companyId, int startNumber);

	String getMaxSaleOrderCode(String branchCode, String posCode, String invoiceCodePrefix, Long companyId, int startNumber);

	List<InvoiceDetail> getInvoiceDetails(Long companyId, Long storeId, BigInteger invoiceId);


    List<InvoiceDetail> transferProductData(String saleType, List<InvoiceDetail> details);

	BigInteger addChainTransferInvoice(Invoice invoice, List<InvoiceDetail> details);

	BigInteger updateChainTransferInvoice(Invoice invoice, List<InvoiceDetail> details);

	BigInteger confirmChainTransferInvoice(Invoice invoice, List<InvoiceDetail> details);


	/**
	 * This uses fkBranchId and fkStoreId where other methods use companyId and storeId.
	 */
	InvoiceLogDTO searchInvoiceLogSummary(Long fkBranchId, Long fkStoreId, String invCode, String userName, Date fromDate, Date toDate, Long customerId, Long supplierId, String paymentType, BigInteger invoiceId, Long userId, String action, Date fromUpdDttm, Date toUpdDttm, String foreignKey);
	/**
	 * This list form repeats the summary filters, then adds orderBy and paging.
	 */
	List<InvoiceLog> searchInvoiceLog(Long fkBranchId, Long fkStoreId, String invCode, String userName, Date fromDate, Date toDate, Long customerId, Long supplierId, String paymentType, BigInteger invoiceId, Long userId, String action, Date fromUpdDttm, Date toUpdDttm, String foreignKey, String orderBy, int pageIndex, int pageSize);

	List<InvoiceDTO> getSumaryInvoice(long companyId,
										long storeId,
										List<String> invoiceTypes,
										String productCode,
										String productName,
										String barCode,
										String categoryCode,
										String brandCode,
										long customerId,
										BigInteger itemId,
										long seller,
										Date fromDate,
										Date toDate,
										String orderBy,
										String saleType,
										int pageIndex,
										int pageSize);

    BigDecimal getTotalTurnover(Long companyId, Long storeId, String invoiceType, Date fromDate, Date toDate);

	BigInteger addTransferInvoice(Invoice invoice, List<InvoiceDetail> details);

	BigInteger addTransferInvoiceHasPriceBigSale(Invoice invoice, List<InvoiceDetail> details, List<InvoiceDetailExtend> detailExtends);

    List<InvoiceDetailTax> getInvoiceDetailTax(Long companyId, Long storeId, BigInteger invoiceId, BigInteger invoiceDetailId);

	List<InvoiceDetailTax> getSummaryDetailTax(Long companyId, Long storeId, BigInteger invoiceId, BigInteger invoiceDetailId);

	/**
	 * Filtering is by storeCode String and a Date window, not by company or store ids.
	 */
	List<InvoiceDetail> getInvoiceDetailByUpdDttm(String storeCode, Date yesterday, Date today);

	List<InvoiceDetail> getInvoiceDetailByCustomerId(BigInteger customerId);

    /**
     * The extra range and location filters are placed after pageSize, not grouped with the other
     * filters.
     */
    List<InvoiceDTO> getSumaryTurnoverLocation(long companyId,
											   long storeId,
											   String productCode,
											   String productName,
											   String barCode,
											   String categoryCode,
											   long customerId,
											   BigInteger itemId,
											   Date fromDate,
											   Date toDate,
											   String orderBy,
											   String saleType,
											   int pageIndex,
											   int pageSize,
											   BigDecimal fromTotal,
											   BigDecimal toTotal,
											   Long locationId,
											   Long areaId,
											   Long regionId,
											   Long zoneId);

	BigInteger updateConfirmStockOutInvoice(Invoice invoice, List<InvoiceDetail> details);

	/**
	 * dueDate and isPaid are appended last. isPaid is a boxed Boolean, so null is a distinct third
	 * value from true and false.
	 */
	InvoiceDTO getSumaryTurnoverLoanInvoice(long companyId,
			long storeId,
			String productCode,
			String productName,
			String barCode,
			String categoryCode,
			String brandCode,
			String departmentCode,
			long customerId,
			BigInteger itemId,
			long seller,
			long prevStatusId,
			long currStatusId,
			Date fromDate,
			Date toDate,
			String orderBy,
			Date dueDate, Boolean isPaid);

	List<InvoiceDTO> getTurnoverGroupByCustomerLoanInvoice(
			long companyId,
			long storeId,
			String productCode,
			String productName,
			String barCode,
			String categoryCode,
			String brandCode,
			String departmentCode,
			long customerId,
			BigInteger itemId,
			long seller,
			long prevStatusId,
			long currStatusId,
			Date fromDate,
			Date toDate,
			String orderBy,
			String saleType,
			int pageIndex,
			int pageSize,
			Date dueDate, Boolean isPaid);

	/**
	 * This matches searchWithCustomer with dueDate and isPaid appended after pageSize.
	 */
	List<Invoice> searchWithCustomerLoanInvoice(Long companyId, Long storeId, String foreignKey,BigInteger customerId, Long groupId,Long prevStatusId, Long currState, Long nextStatus,Date fromDate, Date toDate,String orderBy,boolean isLocked, boolean isConfirmed,int pageIndex,int pageSize,Date dueDate, Boolean isPaid);

	BigInteger updateSellInvoiceLoan(Invoice invoice, List<InvoiceDetail> details, CollectDebitInvoiceTransaction cdit);

	BigInteger updateInvoicePaymentLoan(Invoice invoice, List<InvoiceDetail> details, CollectDebitInvoiceTransaction cdit);

    /**
     * storeId comes before companyId here, the reverse of most methods in this interface. Both are
     * Long, so swapped arguments compile.
     */
    String getDispStatus(Long storeId, Long companyId, BigInteger stateId);

    List<Invoice> getListInvoice(Date generateFromDate, Date generateNextDate);

	InvoiceDetailExtend getInvoiceProductByInvoiceDetailId(BigInteger invoiceDetailId);

	List<InvoiceDetail> getListInvoiceDetailByInvoiceId(BigInteger invoiceId);

    List<InvoiceDetailRBA13ReportData> getTurnoverDetails(long companyId, long storeId, String productCode, String productName, long customerId, long supplierId, String foreignKey, Date fromDate, Date toDate, String orderBy, int pageIndex, int pageSize);

    /**
     * This total pairs with getTurnoverDetails and takes the same filters minus orderBy and
     * paging. It returns an int, so counts beyond Integer.MAX_VALUE cannot be represented.
     */
    int getTurnoverDetailTotalSize(long companyId, long storeId, String productCode, String productName, long customerId, long supplierId, String foreignKey, Date fromDate, Date toDate);
}
