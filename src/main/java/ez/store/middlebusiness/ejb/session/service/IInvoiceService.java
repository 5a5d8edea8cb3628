/*
 * Declares the invoice service contract: generating sale and transaction codes, searching and
 * counting invoices, details and logs, building turnover, purchase, inventory and
 * product-transaction reports, and writing invoices. Most queries take a long positional filter
 * list, and list forms end with orderClause, currentPage and itemsPerPage. Many queries come in
 * pairs with the same leading filters, where one returns a single DTO and the other a paged list.
 * Most write methods take an Invoice header with optional lists of InvoiceDetail, InvoicePayment,
 * InvoiceDetailTax or InvoiceDetailExtend and return a BigInteger. That BigInteger is the same
 * type as the invoiceId that getInvoice, deleteInvoice and updateDescription accept.
 */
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

/**
 * The interface declares no constants or default methods, so each member below is an abstract
 * signature an implementation must supply; any shared members come from IBaseMiddleService.
 */
public interface IInvoiceService extends IBaseMiddleService {
	/**
	 * The method returns the code as a String. The transaction code, date and user id are separate
	 * arguments, so callers must not pre-join them.
	 */
	String getNextTransactionCode(String transactionType, String transactionCode, String transactionDate, Long locationId, Long userId);

	/**
	 * The int tokenCode parameter distinguishes this from getNextTransactionCode, which takes a
	 * Long userId instead.
	 */
	String getNextSaleInvoiceCode(String transactionType, String transactionCode, String transactionDate, Long locationId, int tokenCode);


	/**
	 * Paging arguments here are named activePage and numOfItems rather than the currentPage and
	 * itemsPerPage used by the other list queries. The only user filter is a single username
	 * String, and there is no date range or order clause.
	 */
	List<Invoice> getListPauseInvoice(Long accountId, Long locationId, String username, int activePage, int numOfItems);


	/**
	 * This returns a single InvoiceDTO rather than a list, and it has no orderClause or paging index
	 * arguments. It takes the same filter set as searchInvoice, so the two can be called with
	 * matching filters.
	 */
	InvoiceDTO searchInvoiceSummary(

			Long accountId, Long locationId,String invoiceType,
			String keyword, String channelType, String dispStatus,
			String paymentType, String paymentStatus, String depositReason,
			String userName, String invoiceUser, String toUser, String confirmUser,
			Long areaId, Long tableId, BigInteger customerId,
			Long customerCategoryId, Long supplierId, Long storeId,
			Long partnerStoreId, Date fromDate, Date toDate,
			boolean includeBilling, boolean customerCategorySearch
			);


	/**
	 * The parameter list is type-for-type identical to searchInvoiceSummary, so overload
	 * resolution cannot tell them apart; the caller picks this variant by name alone. Its paged
	 * list counterpart is searchInvoiceByCode.
	 */
	InvoiceDTO searchInvoiceSummaryByCode(

			Long accountId, Long locationId, String invoiceType,
			String keyword, String channelType, String dispStatus,
			String paymentType, String paymentStatus, String depositReason,
			String userName, String invoiceUser, String toUser, String confirmUser,
			Long areaId, Long tableId, BigInteger customerId,
			Long customerCategoryId, Long supplierId, Long storeId,
			Long partnerStoreId, Date fromDate, Date toDate,
			boolean includeBilling, boolean customerCategorySearch
			);


	/**
	 * The signature is identical to the first searchInvoice overload, with 24 filters followed by
	 * orderClause, currentPage and itemsPerPage. A caller can switch between the two by changing
	 * only the method name.
	 */
	List<Invoice> searchInvoiceByCode(

			Long accountId, Long locationId, String invoiceType,
			String keyword, String channelType, String dispStatus,
			String paymentType, String paymentStatus, String depositReason,
			String userName, String invoiceUser, String toUser, String confirmUser,
			Long areaId, Long tableId, BigInteger customerId,
			Long customerCategoryId, Long supplierId, Long storeId,
			Long partnerStoreId, Date fromDate, Date toDate,
			boolean includeBilling, boolean customerCategorySearch, String orderClause, int currentPage, int itemsPerPage
			);

    /**
     * accountId and locationId are primitive long here, so callers cannot pass null for them.
     * productUnitId stays boxed.
     */
    List<InvoiceDetail> getInventoryDetail(long accountId, long locationId, BigInteger productId,
			Long productUnitId, Date fromDate, Date toDate, String transactionType,
			String orderClause, int currentPage, int itemsPerPage);

	/**
	 * This takes the same arguments as getInventoryDetail minus orderClause and paging and returns
	 * one InvoiceDTO. getSumaryInventoryDetail, spelled with a single m, is a separate pair
	 * further down with a different filter set and must not be confused with this one.
	 */
	InvoiceDTO getSummaryInventoryDetail(long accountId, long locationId, BigInteger productId,
			Long productUnitId, Date fromDate, Date toDate, String transactionType
			);

	/**
	 * Lookup is by the invoiceCode String within an account and location. The result type,
	 * CollectDebitInvoiceTransaction, is the same entity that updateSellInvoiceLoan and
	 * updateInvoicePaymentLoan take as their third argument.
	 */
	List<CollectDebitInvoiceTransaction> getCollectDebit(Long accountId, Long locationId, String invoiceCode);

    /**
     * Counting the positions: accountId through invoiceType are 1 to 3, the user names are 10 to
     * 13, customerCategoryId, supplierId and storeId are 17 to 19, the dates are 21 and 22, the
     * two flags are 23 and 24, and orderClause and the two paging ints are 25 to 27. The first 24
     * match searchInvoiceSummary and countInvoice, so a page, its totals and its count can share
     * one argument set.
     */
    List<Invoice> searchInvoice(

			Long accountId, Long locationId, String invoiceType,
			String keyword, String channelType, String dispStatus,
			String paymentType, String paymentStatus, String depositReason,
			String userName, String invoiceUser, String toUser, String confirmUser,
			Long areaId, Long tableId, BigInteger customerId,
			Long customerCategoryId, Long supplierId, Long storeId,
			Long partnerStoreId, Date fromDate, Date toDate,
			boolean includeBilling, boolean customerCategorySearch, String orderClause, int currentPage, int itemsPerPage
			);

    /**
     * This is a reduced search with only keyword, userName, invoiceUser and a date range besides
     * the account and location. countInvoiceSimple takes the same seven leading arguments, so the
     * two can be driven from one set of filters.
     */
    List<Invoice> searchInvoiceSimple(Long accountId, Long locationId, String keyword, String userName, String invoiceUser, Date fromDate, Date toDate, String orderClause, int currentPage, int itemsPerPage);

    /**
     * The boxed Long return type, unlike the primitive long of countInvoice, admits null, so a
     * caller that unboxes the result cannot rely on the type to rule that out.
     */
    Long countInvoiceSimple(Long accountId, Long locationId, String keyword, String userName, String invoiceUser, Date fromDate, Date toDate);

	/**
	 * Compared with the overload above, this one adds fromRegDttm and toRegDttm just before the
	 * boolean flags. Because both ranges are Date pairs, swapping them compiles without error and
	 * silently filters on the wrong column.
	 */
	List<Invoice> searchInvoice(

			Long accountId, Long locationId, String invoiceType,
			String keyword, String channelType, String dispStatus,
			String paymentType, String paymentStatus, String depositReason,
			String userName, String invoiceUser, String toUser, String confirmUser,
			Long areaId, Long tableId, BigInteger customerId,
			Long customerCategoryId, Long supplierId, Long storeId,
			Long partnerStoreId, Date fromDate, Date toDate,
			Date fromRegDttm, Date toRegDttm,
			boolean includeBilling, boolean customerCategorySearch, String orderClause, int currentPage, int itemsPerPage
			);


	/**
	 * This overload takes a list of location ids where the others take a single locationId, so one
	 * call can span several locations of the same account; the remaining filters and paging
	 * parameters keep the same order as the single-location form.
	 */
	List<Invoice> searchInvoice(Long accountId, List<Long> listLocationIds, String invoiceType,String keyword, String channelType, String dispStatus, String paymentType, String paymentStatus, String depositReason,String userName, String invoiceUser, String toUser, String confirmUser,Long areaId, Long tableId, BigInteger customerId,Long customerCategoryId, Long supplierId, Long storeId,Long partnerStoreId, Date fromDate, Date toDate,boolean includeBilling, boolean customerCategorySearch, String orderClause, int currentPage, int itemsPerPage);

	/**
	 * Here orderClause comes before the customerCategorySearch and searchAllCustomer flags,
	 * whereas searchInvoice places its flags before orderClause. Geography is filtered by
	 * countryId, stateId and districtId. searchWithCustomerLoanInvoice repeats this list and
	 * appends activeDate and allInvoice.
	 */
	List<Invoice> searchWithCustomer(Long accountId, Long locationId, String invoiceType,BigInteger customerId, Long customerCategoryId,Long countryId, Long stateId, Long districtId,Date fromDate, Date toDate,String orderClause,boolean customerCategorySearch, boolean searchAllCustomer,int currentPage,int itemsPerPage);

	/**
	 * This takes the same filter parameters as searchInvoiceSummary without orderClause, currentPage
	 * or itemsPerPage. The return type is a primitive long, so it cannot signal an absent count with
	 * null.
	 */
	long countInvoice(
			Long accountId, Long locationId,String invoiceType,
			String keyword, String channelType, String dispStatus,
			String paymentType, String paymentStatus, String depositReason,
			String userName, String invoiceUser, String toUser, String confirmUser,
			Long areaId, Long tableId, BigInteger customerId,
			Long customerCategoryId, Long supplierId, Long storeId,
			Long partnerStoreId, Date fromDate, Date toDate,
			boolean includeBilling, boolean customerCategorySearch
			);

	/**
	 * Compared with the invoice-level summary, this drops paymentType, paymentStatus,
	 * depositReason and confirmUser and adds product filters. Its arguments equal the second
	 * searchInvoiceDetail overload without isSearchById, orderClause and paging, so that overload
	 * pairs with it for a page plus its summary.
	 */
	InvoiceDetailDTO searchInvoiceDetailSummary(

			Long accountId, Long locationId, String invoiceType,
			String keyword, String channelType, String dispStatus,
			String userName, String invoiceUser, String toUser,
			Long areaId, Long tableId, BigInteger customerId,
			Long customerCategoryId, Long supplierId, Long storeId,
			Long partnerStoreId, Long productCategoryId,BigInteger productId,
			String productCode, String productName, Long productUnitId,
			Date fromDate, Date toDate,
			boolean includeBilling, boolean categorySearch
			);

	/**
	 * This overload places isSearchById between productId and productCode and has no
	 * productUnitId. Three searchInvoiceDetail overloads exist, and since many adjacent parameters
	 * share types, a misplaced argument usually still compiles.
	 */
	List<InvoiceDetail> searchInvoiceDetail(

			Long accountId, Long locationId, String invoiceType,
			String keyword, String channelType, String dispStatus,
			String userName, String invoiceUser, String toUser,
			Long areaId, Long tableId, BigInteger customerId,
			Long customerCategoryId, Long supplierId, Long storeId,
			Long partnerStoreId, Long productCategoryId,BigInteger productId,
			boolean isSearchById,String productCode, String productName, Date fromDate, Date toDate,boolean includeBilling, boolean categorySearch,String orderClause,int currentPage, int itemsPerPage
			);

	/**
	 * This differs from the overload above only by the Long productUnitId inserted after
	 * productName. Every later argument shifts by one position.
	 */
	List<InvoiceDetail> searchInvoiceDetail(

			Long accountId, Long locationId, String invoiceType,
			String keyword, String channelType, String dispStatus,
			String userName, String invoiceUser, String toUser,
			Long areaId, Long tableId, BigInteger customerId,
			Long customerCategoryId, Long supplierId, Long storeId,
			Long partnerStoreId, Long productCategoryId,
			BigInteger productId,boolean isSearchById,String productCode, String productName, Long productUnitId, Date fromDate, Date toDate,boolean includeBilling, boolean categorySearch,String orderClause,int currentPage, int itemsPerPage
			);

	/**
	 * Unlike its two siblings, this overload has no isSearchById flag and adds depositReason before
	 * orderClause. Positional argument lists here are long enough that such shifts are easy to miss
	 * when switching overloads.
	 */
	List<InvoiceDetail> searchInvoiceDetail(

			Long accountId, Long locationId, String invoiceType,
			String keyword, String channelType, String dispStatus,
			String userName, String invoiceUser, String toUser,
			Long areaId, Long tableId, BigInteger customerId,
			Long customerCategoryId, Long supplierId, Long storeId,
			Long partnerStoreId, Long productCategoryId,
			BigInteger productId,String productCode, String productName, Long productUnitId, Date fromDate, Date toDate,boolean includeBilling, boolean categorySearch,String depositReason,String orderClause,int currentPage, int itemsPerPage
			);


	/**
	 * Relative to searchInvoice, countryId, stateId and districtId are inserted between
	 * customerCategoryId and supplierId, so supplierId, storeId and partnerStoreId each move three
	 * positions right. All six are Long, so an argument list adapted without care still compiles.
	 */
	List<Invoice> searchInvoiceWithState(

			Long accountId, Long locationId, String invoiceType,
			String keyword, String channelType, String dispStatus,
			String paymentType, String paymentStatus, String depositReason,
			String userName, String invoiceUser, String toUser, String confirmUser,
			Long areaId, Long tableId, BigInteger customerId,
			Long customerCategoryId, Long countryId, Long stateId,
			Long districtId, Long supplierId, Long storeId, Long partnerStoreId,
			Date fromDate, Date toDate,
			boolean includeBilling, boolean customerCategorySearch, String orderClause, int currentPage, int itemsPerPage
			);

	/**
	 * The same three geography ids are inserted after customerCategoryId for detail search. This
	 * form has productUnitId but no isSearchById flag, and it has no payment or confirmUser
	 * filters.
	 */
	List<InvoiceDetail> searchInvoiceDetailWithState(

			Long accountId, Long locationId, String invoiceType,
			String keyword, String channelType, String dispStatus,String userName,
			String invoiceUser, String toUser,
			Long areaId, Long tableId, BigInteger customerId,
			Long customerCategoryId, Long countryId, Long stateId,
			Long districtId, Long supplierId,
			Long storeId, Long partnerStoreId, Long productCategoryId,
			BigInteger productId,
			String productCode, String productName, Long productUnitId, Date fromDate, Date toDate,
			boolean includeBilling, boolean categorySearch,String orderClause,int currentPage, int itemsPerPage
			);

	/**
	 * customerCategoryId is a primitive long while customerId is a BigInteger. customerId must
	 * still not be null; zero skips that filter.
	 */
	List<InvoiceDTO> getSimpleSumaryTurnover(
			long accountId,
			long locationId,
			String keyword,
			String channelType,
			String paymentType,
			String paymentStatus,
			String userName,
			String invoiceUser,
			long customerCategoryId,
			BigInteger customerId,
			Date fromDate,
			Date toDate,
			String groupByClause,
			String orderClause,
			int currentPage,
			int itemsPerPage);

	/**
	 * customerId and productId are BigInteger here, but neither may be null; zero skips that
	 * filter.
	 */
	List<InvoiceDetailRB013DTO> getInvoiceDetailRB013(long accountId, long locationId, BigInteger customerId,
			BigInteger productId, Date fromDate, Date toDate, int currentPage, int itemsPerPage);

	/**
	 * This takes the getInvoiceDetailRB013 filters without paging and returns a single
	 * InvoiceDetailRB013DTO, the same type as the elements of that list.
	 */
	InvoiceDetailRB013DTO getSumaryTurnoverGroupByCustomerRB013(long accountId, long locationId, BigInteger customerId,
			BigInteger productId, Date fromDate, Date toDate);

	/**
	 * The signature is identical to getInvoiceDetailRB013, including paging and element type, so
	 * callers distinguish the two only by name.
	 */
	List<InvoiceDetailRB013DTO> getTurnoverDetailRB013(long accountId, long locationId, BigInteger customerId,
			BigInteger productId, Date fromDate, Date toDate, int currentPage, int itemsPerPage);

	/**
	 * The single-result overload takes paymentType, paymentStatus, countryId, stateId and
	 * districtId. The list overload below has none of these but adds orderClause and paging.
	 */
	InvoiceDTO getSumaryTurnover(long accountId,
													   long locationId,
													   String keyword,
													   String channelType,
													   String paymentType,
													   String paymentStatus,
													   String userName,
													   String invoiceUser,
													   long customerCategoryId,
													   BigInteger customerId,
													   long countryId,
													   long stateId,
													   long districtId,
													   Date fromDate,
													   Date toDate,
													   String groupByClause
	);

	/**
	 * This list form has neither payment filters nor the three geography ids.
	 * getSimpleSumaryTurnover has the same order of arguments but keeps paymentType and
	 * paymentStatus after channelType.
	 */
	List<InvoiceDTO> getSumaryTurnover(
			long accountId,
			long locationId,
			String keyword,
			String channelType,
			String userName,
			String invoiceUser,
			long customerCategoryId,
			BigInteger customerId,
			Date fromDate,
			Date toDate,
			String groupByClause,
			String orderClause,
			int currentPage,
			int itemsPerPage);

	/**
	 * Customers and products are matched by separate keyword Strings. Three inclusive-looking
	 * ranges follow as primitive long pairs: invoice count, product count and amount. Amount here
	 * is a long, unlike the BigDecimal range taken by getSumaryTurnoverLocation.
	 */
	List<InvoiceDetailDTO> getSumaryCustomerTurnoverDetail(
			long accountId,
			long locationId,
			String channelType,
			String customerKeyword,
			String productKeyword,
			Date fromDate,
			Date toDate,
			long numOfInvoiceFrom,
			long numOfInvoiceTo,
			long numOfProductFrom,
			long numOfProductTo,
			long amountFrom,
			long amountTo,
			String orderClause,
			int currentPage,
			int itemsPerPage
	);




	/**
	 * The parameters equal those of the single-DTO getSumaryTurnover, with orderClause,
	 * currentPage and itemsPerPage appended, and the result is a list of InvoiceDTO.
	 */
	List<InvoiceDTO> getSumaryTurnoverWithState(
			long accountId,
			long locationId,
			String keyword,
			String channelType,
			String paymentType,
			String paymentStatus,
			String userName,
			String invoiceUser,
			long customerCategoryId,
			BigInteger customerId,
			long countryId,
			long stateId,
			long districtId,
			Date fromDate,
			Date toDate,
			String groupByClause,
			String orderClause,
			int currentPage,
			int itemsPerPage);

	/**
	 * The signature is identical to getSumaryTurnoverWithState, so both compile with one argument
	 * list. getTurnoverGroupByCustomerLoanInvoice repeats it and appends activeDate and
	 * allInvoice.
	 */
	List<InvoiceDTO> getTurnoverGroupByCustomer(
			long accountId,
			long locationId,
			String keyword,
			String channelType,
			String paymentType,
			String paymentStatus,
			String userName,
			String invoiceUser,
			long customerCategoryId,
			BigInteger customerId,
			long countryId,
			long stateId,
			long districtId,
			Date fromDate,
			Date toDate,
			String groupByClause,
			String orderClause,
			int currentPage,
			int itemsPerPage);

	/**
	 * The single-DTO overload ends at groupByClause. The list overloads below add orderClause and
	 * paging, and one of them also drops searchCustomerCategory and searchProductCategory.
	 */
	InvoiceDetailDTO getSumaryTurnoverDetail(long accountId,
			long locationId,
			String keyword,
			String channelType,
			String userName,
			String invoiceUser,
			long customerCategoryId,
			BigInteger customerId,
			long productCategoryId,
			BigInteger productId,
			String productCode,
			String productName,
			long manufactureId,
			Date fromDate,
			Date toDate,
			boolean searchCustomerCategory, boolean searchProductCategory,
			String groupByClause);

	/**
	 * This adds orderClause and paging to the single-DTO form with the same leading filters, and
	 * its elements are InvoiceDetail entities rather than InvoiceDetailDTO.
	 */
	List<InvoiceDetail> getSumaryTurnoverDetail(long accountId,
			long locationId,
			String keyword,
			String channelType,
			String userName,
			String invoiceUser,
			long customerCategoryId,
			BigInteger customerId,
			long productCategoryId,
			BigInteger productId,
			String productCode,
			String productName,
			long manufactureId,
			Date fromDate,
			Date toDate,
			boolean searchCustomerCategory, boolean searchProductCategory,
			String groupByClause,
			String orderClause,
			int currentPage,
			int itemsPerPage);

	/**
	 * This has the same name and return type as the previous overload, but without the
	 * searchCustomerCategory and searchProductCategory flags.
	 */
	List<InvoiceDetail> getSumaryTurnoverDetail(long accountId,
			long locationId,
			String keyword,
			String channelType,
			String userName,
			String invoiceUser,
			long customerCategoryId,
			BigInteger customerId,
			long productCategoryId,
			BigInteger productId,
			String productCode,
			String productName,
			long manufactureId,
			Date fromDate,
			Date toDate,
			String groupByClause,
			String orderClause,
			int currentPage,
			int itemsPerPage);

	/**
	 * No locationId and no date range are taken, so the filter spans the whole account for a
	 * customer, product and optional boxed productUnitId, with ordering and paging.
	 */
	List<InvoiceDetail> getSumaryTurnoverDetailByProductId(long accountId, BigInteger customerId, BigInteger productId,
			Long productUnitId, String orderClause, int currentPage, int itemsPerPage);

	/**
	 * The parameters are identical to getInventoryDetail, but the elements returned are Invoice
	 * entities rather than InvoiceDetail.
	 */
	List<Invoice> getProductTransactionDetail(long accountId, long locationId, BigInteger productId,
			Long productUnitId, Date fromDate, Date toDate, String transactionType,
			String orderClause, int currentPage, int itemsPerPage);

	/**
	 * This overload uses boxed Long ids and returns one DTO. The list form above uses primitive
	 * long accountId and locationId plus paging; null ids compile here but throw when unboxed.
	 */
	InvoiceDTO getProductTransactionDetail(Long accountId, Long locationId, BigInteger productId,
			Long productUnitId, Date fromDate, Date toDate, String transactionType);

	/**
	 * The filter list, with no flags and no groupByClause, is identical to
	 * getSumaryTurnoverDetailByProCate, so the two differ only in name.
	 */
	List<InvoiceDetail> getTurnoverGroupByLocation(long accountId,
			long locationId,
			String keyword,
			String channelType,
			String userName,
			String invoiceUser,
			long customerCategoryId,
			BigInteger customerId,
			long productCategoryId,
			BigInteger productId,
			String productCode,
			String productName,
			long manufactureId,
			Date fromDate,
			Date toDate,
			String orderClause,
			int currentPage,
			int itemsPerPage);

	/**
	 * The signature matches the flagged list overload of getSumaryTurnoverDetail exactly,
	 * including groupByClause and paging.
	 */
	List<InvoiceDetail> getSumaryTurnoverDetailByPro(long accountId,
			long locationId,
			String keyword,
			String channelType,
			String userName,
			String invoiceUser,
			long customerCategoryId,
			BigInteger customerId,
			long productCategoryId,
			BigInteger productId,
			String productCode,
			String productName,
			long manufactureId,
			Date fromDate,
			Date toDate,
			boolean searchCustomerCategory, boolean searchProductCategory,
			String groupByClause,
			String orderClause,
			int currentPage,
			int itemsPerPage);

	/**
	 * Like getTurnoverGroupByLocation, this omits the two category flags and groupByClause that
	 * getSumaryTurnoverDetailByPro takes.
	 */
	List<InvoiceDetail> getSumaryTurnoverDetailByProCate(long accountId,
			long locationId,
			String keyword,
			String channelType,
			String userName,
			String invoiceUser,
			long customerCategoryId,
			BigInteger customerId,
			long productCategoryId,
			BigInteger productId,
			String productCode,
			String productName,
			long manufactureId,
			Date fromDate,
			Date toDate,
			String orderClause,
			int currentPage,
			int itemsPerPage);

	/**
	 * Product filters here are productCategoryId, productCode and productName only; there is no
	 * productId or manufactureId. The list overload below shares these leading arguments.
	 */
	InvoiceDetailDTO getSumaryInvoiceMaterial(long accountId,
			long locationId,
			String keyword,
			String channelType,
			String userName,
			String invoiceUser,
			long customerCategoryId,
			BigInteger customerId,
			long productCategoryId,
			String productCode,
			String productName,
			Date fromDate,
			Date toDate,
			String groupByClause);

	/**
	 * This adds orderClause and paging to the single-DTO form and returns InvoiceDetail entities.
	 */
	List<InvoiceDetail> getSumaryInvoiceMaterial(long accountId,
			long locationId,
			String keyword,
			String channelType,
			String userName,
			String invoiceUser,
			long customerCategoryId,
			BigInteger customerId,
			long productCategoryId,
			String productCode,
			String productName,
			Date fromDate,
			Date toDate,
			String groupByClause,
			String orderClause,
			int currentPage,
			int itemsPerPage);

	/**
	 * accountId and locationId are primitive while stateId is a boxed Long. The signature is
	 * identical to getSumaryUserTurnoverDetailAfterDiscount, so only the name selects between
	 * them.
	 */
	List<UserInvoiceDetailDTO> getSumaryUserTurnoverDetail(long accountId, long locationId, Long stateId, String invoiceUser,
			Date fromDate, Date toDate, String groupByClause, String orderClause, int currentPage, int itemsPerPage);

	/**
	 * countryId, stateId and districtId are boxed Long here, whereas getSumaryTurnoverWithState
	 * takes them as primitive long. There is no manufactureId and no category flag.
	 */
	List<InvoiceDetail> getSumaryStateTurnoverDetail(long accountId,
			long locationId,
			String keyword,
			String channelType,
			String userName,
			String invoiceUser,
			long customerCategoryId,
			BigInteger customerId,
			Long countryId,
			Long stateId,
			Long districtId,
			long productCategoryId,
			BigInteger productId,
			String productCode,
			String productName,
			Date fromDate,
			Date toDate,
			String groupByClause,
			String orderClause,
			int currentPage,
			int itemsPerPage);

	/**
	 * The signature is the same as getSumaryUserTurnoverDetail.
	 */
	List<UserInvoiceDetailDTO> getSumaryUserTurnoverDetailAfterDiscount(long accountId, long locationId, Long stateId, String invoiceUser,
			Date fromDate, Date toDate, String groupByClause, String orderClause, int currentPage, int itemsPerPage);

	/**
	 * storeId and supplierId are primitive long, and there are no customer or channel filters in
	 * this purchase query.
	 */
	List<InvoiceDTO> getSumaryPurchase(long accountId, long locationId, long storeId, String keyword, String invoiceUser,
			long supplierId, Date fromDate, Date toDate, String groupByClause, String orderClause, int currentPage, int itemsPerPage);

	/**
	 * productUnitId is a primitive long here, while most other queries in this interface take it
	 * as a boxed Long.
	 */
	List<InvoiceDetail> getSumaryPurchaseDetail(long accountId,
			long locationId,
			long storeId,
			String keyword,
			String invoiceUser,
			long supplierId,
			long productCategoryId,
			BigInteger productId,
			String productCode,
			String productName,
			long productUnitId,
			Date fromDate,
			Date toDate,
			String groupByClause,
			String orderClause,
			int currentPage,
			int itemsPerPage);

	/**
	 * lstInvoiceType is a List, unlike the single invoiceType String in searchInvoiceByCustomer.
	 */
	List<Invoice> searchInvoiceBySupplier(Long accountId, Long locationId, List<String> lstInvoiceType, String keyword,
			String dispStatus, String paymentType, String paymentStatus, String depositReason, String userName,
			String invoiceUser, String toUser, String confirmUser, Long supplierId, Long storeId, Long partnerStoreId,
			Date fromDate, Date toDate, String orderClause, int currentPage, int itemsPerPage);

	/**
	 * stateId sits where searchInvoice has supplierId, and only includeBilling remains of the two
	 * flags. Both slots are Long, so a value meant as a supplier id would compile here and be read
	 * as a state id.
	 */
	List<Invoice> searchInvoiceByCustomer(

			Long accountId, Long locationId, String invoiceType,
			String keyword, String channelType, String dispStatus,
			String paymentType, String paymentStatus, String depositReason,
			String userName, String invoiceUser, String toUser, String confirmUser,
			Long areaId, Long tableId, BigInteger customerId,
			Long customerCategoryId, Long stateId, Long storeId,
			Long partnerStoreId, Date fromDate, Date toDate,
			boolean includeBilling, String orderClause, int currentPage, int itemsPerPage
			);

	/**
	 * The single-DTO and list overloads share their leading filters. Only the list form, which
	 * returns InvoiceDetailRA003DTO, adds orderClause and paging.
	 */
	InvoiceDetailDTO getSumaryInventoryDetail(long accountId,
			long locationId,
			String invoiceType,
			String keyword,
			String invoiceUser,
			String destroyReason,
			long storeId,
			long partnerStoreId,
			long productCategoryId,
			BigInteger productId,
			String productCode,
			String productName,
			Date fromDate,
			Date toDate,
			String groupByClause);

	/**
	 * This list form returns InvoiceDetailRA003DTO rather than InvoiceDetailDTO, so the element
	 * type differs from the single-DTO overload above.
	 */
	List<InvoiceDetailRA003DTO> getSumaryInventoryDetail(long accountId,
			long locationId,
			String invoiceType,
			String keyword,
			String invoiceUser,
			String destroyReason,
			long storeId,
			long partnerStoreId,
			long productCategoryId,
			BigInteger productId,
			String productCode,
			String productName,
			Date fromDate,
			Date toDate,
			String groupByClause,
			String orderClause,
			int currentPage,
			int itemsPerPage);

	/**
	 * The single-DTO and list forms share all filters. The list form adds orderClause, currentPage
	 * and itemsPerPage.
	 */
	ProductTransactionDTO getProductTransaction(long accountId,
			long locationId,
			String keyword,
			String transactionUser,
			long storeId,
			long partnerStoreId,
			long productCategoryId,
			BigInteger productId,
			String productCode,
			String productName,
			Date fromDate,
			Date toDate,
			String groupByClause);

	/**
	 * Products here are filtered by store pair, category, id, code and name, and the user filter
	 * is transactionUser rather than invoiceUser.
	 */
	List<ProductTransactionDTO> getProductTransaction(long accountId,
			long locationId,
			String keyword,
			String transactionUser,
			long storeId,
			long partnerStoreId,
			long productCategoryId,
			BigInteger productId,
			String productCode,
			String productName,
			Date fromDate,
			Date toDate,
			String groupByClause,
			String orderClause,
			int currentPage,
			int itemsPerPage);

	/**
	 * status is a separate String alongside the invoice, details and payments.
	 */
	void addRequestLog(Invoice invoice,List<InvoiceDetail> listDetail,List<InvoicePayment> listPayment,String status);

	/**
	 * The header, its detail lines and its payments are passed as separate arguments. The
	 * BigInteger result has the same type as the invoiceId other methods accept.
	 */
	BigInteger addSellInvoice(Invoice invoice, List<InvoiceDetail> listDetail, List<InvoicePayment> listPayment);

	/**
	 * The tax list is appended as a fourth argument. Five sell-invoice writes come in plain and
	 * Tax twins whose leading arguments are the same.
	 */
	BigInteger addSellInvoiceTax(Invoice invoice, List<InvoiceDetail> listDetail, List<InvoicePayment> listPayment, List<InvoiceDetailTax> listDetailTaxes);

	/**
	 * Unlike addSellInvoice, the update takes no payment list.
	 */
	BigInteger updateSellInvoice(Invoice invoice, List<InvoiceDetail> listDetail);

	/**
	 * This is the Tax twin of updateSellInvoice, with the tax list appended.
	 */
	BigInteger updateSellInvoiceTax(Invoice invoice, List<InvoiceDetail> listDetail, List<InvoiceDetailTax> listDetailTaxes);

	/**
	 * No payment list is taken; among the pause-invoice writes only paymentPauseSellInvoice and
	 * its Tax twin accept payments.
	 */
	BigInteger addPauseSellInvoice(Invoice invoice, List<InvoiceDetail> listDetail);

	/**
	 * The tax list is appended after the details.
	 */
	BigInteger addPauseSellInvoiceTax(Invoice invoice, List<InvoiceDetail> listDetail, List<InvoiceDetailTax> listDetailTaxes);

	/**
	 * Header and details only, matching addPauseSellInvoice.
	 */
	BigInteger updatePauseSellInvoice(Invoice invoice, List<InvoiceDetail> listDetail);

	/**
	 * The tax list is appended after the details.
	 */
	BigInteger updatePauseSellInvoiceTax(Invoice invoice, List<InvoiceDetail> listDetail, List<InvoiceDetailTax> listDetailTaxes);

	/**
	 * This is the one pause-invoice write that takes a payment list, in the same position as in
	 * addSellInvoice.
	 */
	BigInteger paymentPauseSellInvoice(Invoice invoice, List<InvoiceDetail> listDetail, List<InvoicePayment> listPayment);

	/**
	 * The tax list comes after the payment list, matching the order in addSellInvoiceTax.
	 */
	BigInteger paymentPauseSellInvoiceTax(Invoice invoice, List<InvoiceDetail> listDetail, List<InvoicePayment> listPayment,
			List<InvoiceDetailTax> listDetailTaxes);

	/**
	 * The updatePosBalance flag is passed in by the caller rather than implied by the method name.
	 */
	BigInteger addPurchaseInvoice(Invoice invoice, List<InvoiceDetail> listDetail, List<InvoicePayment> listPayment, boolean updatePosBalance);

	/**
	 * The update drops the payment list but keeps the updatePosBalance flag.
	 */
	BigInteger updatePurchaseInvoice(Invoice invoice, List<InvoiceDetail> listDetail, boolean updatePosBalance);

	/**
	 * The argument shape is identical to addPurchaseInvoice, including the trailing
	 * updatePosBalance flag.
	 */
	BigInteger addSupplierReturnInvoice(Invoice invoice, List<InvoiceDetail> listDetail, List<InvoicePayment> listPayment, boolean updatePosBalance);

	/**
	 * The argument shape is identical to updatePurchaseInvoice.
	 */
	BigInteger updateSupplierReturnInvoice(Invoice invoice, List<InvoiceDetail> listDetail, boolean updatePosBalance);

	/**
	 * The userName logged for the delete is passed explicitly. The return type is BigInteger,
	 * matching the invoice id type.
	 */
	BigInteger deleteInvoice(BigInteger invoiceId, String userName);

	/**
	 * Deletion here is keyed by accountId, locationId and username rather than by id, and returns
	 * nothing.
	 */
	void deleteBillingInvoice(Long accountId, Long locationId, String username);

	/**
	 * Inventory, internal transfer, destroy, stock-out and chain transfer invoices each have add,
	 * update and confirm methods taking the same Invoice and detail list.
	 */
	BigInteger addInventoryInvoice(Invoice invoice, List<InvoiceDetail> listDetail);

	/**
	 * This takes the same arguments as addInventoryInvoice.
	 */
	BigInteger updateInventoryInvoice(Invoice invoice, List<InvoiceDetail> listDetail);

	/**
	 * This takes the same arguments as addInventoryInvoice and updateInventoryInvoice.
	 */
	BigInteger confirmInventoryInvoice(Invoice invoice, List<InvoiceDetail> listDetail);

	/**
	 * This follows the add, update and confirm pattern with header and detail list.
	 */
	BigInteger addInternalTransferInvoice(Invoice invoice, List<InvoiceDetail> listDetail);

	/**
	 * This takes the same arguments as addInternalTransferInvoice.
	 */
	BigInteger updateInternalTransferInvoice(Invoice invoice, List<InvoiceDetail> listDetail);

	/**
	 * This takes the same arguments as the other two internal transfer writes.
	 */
	BigInteger confirmInternalTransferInvoice(Invoice invoice, List<InvoiceDetail> listDetail);

	/**
	 * The detail type is written fully qualified because InvoiceDetail already refers to the
	 * imported middlebusiness entity. The result is a primitive long rather than the BigInteger of
	 * the other writes.
	 */
	long importInitialProductData(String userName, List<ez.store.maintenance.ejb.entity.InvoiceDetail> listInvoiceDetail, String invoiceType);

	/**
	 * This follows the add, update and confirm pattern with header and detail list.
	 */
	BigInteger addDestroyInvoice(Invoice invoice, List<InvoiceDetail> listDetail);

	/**
	 * This takes the same arguments as addDestroyInvoice.
	 */
	BigInteger updateDestroyInvoice(Invoice invoice, List<InvoiceDetail> listDetail);

	/**
	 * This takes the same arguments as the other two destroy writes.
	 */
	BigInteger confirmDestroyInvoice(Invoice invoice, List<InvoiceDetail> listDetail);

	/**
	 * Stock-out has a fourth write, updateConfirmStockOutInvoice, with the same arguments as this
	 * one.
	 */
	BigInteger addStockOutInvoice(Invoice invoice, List<InvoiceDetail> listDetail);

	/**
	 * invoiceId and invoiceCode, not the invoice argument, tie these products to an invoice.
	 */
	BigInteger addInvoiceProduct(Invoice invoice, List<InvoiceDetailExtend> listInvoiceDetailExtend, BigInteger invoiceId, String invoiceCode);

	/**
	 * This takes the same arguments as addStockOutInvoice.
	 */
	BigInteger updateStockOutInvoice(Invoice invoice, List<InvoiceDetail> listDetail);

	/**
	 * Unlike addInvoiceProduct, no invoiceId or invoiceCode is passed, only the Invoice and the
	 * InvoiceDetailExtend list.
	 */
	BigInteger updateInvoiceProduct(Invoice invoice, List<InvoiceDetailExtend> listInvoiceDetailExtend);

	/**
	 * This takes the same arguments as the other stock-out writes.
	 */
	BigInteger confirmStockOutInvoice(Invoice invoice, List<InvoiceDetail> listDetail);

	/**
	 * accountId and locationId are primitive here, while getInvoiceByCode takes them boxed.
	 */
	Invoice getInvoice(long accountId, long locationId, BigInteger invoiceId);

	/**
	 * The update is keyed by invoiceId alone, with no account or location argument, and returns
	 * nothing.
	 */
	void updateDescription(BigInteger invoiceId, String description);

	/**
	 * This overload has no transactionName; the one below takes it.
	 */
	BigInteger addReceiptInvoice(Invoice invoice);

	/**
	 * transactionName is the only addition over the one-argument overload.
	 */
	BigInteger addReceiptInvoice(Invoice invoice, String transactionName);

	/**
	 * The header is the only argument.
	 */
	BigInteger updateReceiptInvoice(Invoice invoice);

	/**
	 * This mirrors the two-argument addReceiptInvoice.
	 */
	BigInteger updateReceiptInvoice(Invoice invoice, String transactionName);

	/**
	 * Unlike receipts, payment invoices have no transactionName overload.
	 */
	BigInteger addPaymentInvoice(Invoice invoice);

	/**
	 * The header is the only argument.
	 */
	BigInteger updatePaymentInvoice(Invoice invoice);

	/**
	 * The header is the only argument.
	 */
	BigInteger addPrepaidInvoice(Invoice invoice);

	/**
	 * The header is the only argument.
	 */
	BigInteger updatePrepaidInvoice(Invoice invoice);

	/**
	 * A single InvoicePayment is taken with no Invoice header, unlike the sell writes that take
	 * payments as a list.
	 */
	BigInteger addSellInvoicePayment(InvoicePayment invoicePayment);

	/**
	 * This takes the same single InvoicePayment as addSellInvoicePayment.
	 */
	BigInteger updateSellInvoicePayment(InvoicePayment invoicePayment);

	/**
	 * A PrepaidTransaction entity is taken on its own, apart from addPrepaidInvoice, which takes
	 * an Invoice.
	 */
	BigInteger addPrepaidTransaction(PrepaidTransaction prepaidTransaction);

	/**
	 * The new date is passed apart from the Invoice, and the method returns nothing.
	 */
	void updateInvoiceDate(Invoice invoice, Date invoiceDate);

    /**
     * Lookup is by the code String within a boxed account and location.
     */
    Invoice getInvoiceByCode(Long accountId, Long locationId, String invoiceCode);

	/**
	 * The parameter list matches getNextSaleInvoiceCode, with the final int named token rather
	 * than tokenCode.
	 */
	String getMaxSaleInvoiceCode(String transactionType, String transactionCode, String transactionDate, Long locationId, int token);

	/**
	 * The signature is identical to getMaxSaleInvoiceCode, so the two are told apart only by name.
	 */
	String getMaxSaleOrderCode(String transactionType, String transactionCode, String transactionDate, Long locationId, int token);

	/**
	 * The details are scoped by account and location; getListInvoiceDetailByInvoiceId takes only
	 * the invoiceId.
	 */
	List<InvoiceDetail> getInvoiceDetails(Long accountId, Long locationId, BigInteger invoiceId);


    /**
     * The argument is the middlebusiness InvoiceDetail type, unlike importInitialProductData, and
     * a list of the same type is returned.
     */
    List<InvoiceDetail> transferProductData(String userName, List<InvoiceDetail> listInvoiceDetail);

	/**
	 * This follows the add, update and confirm pattern with header and detail list.
	 */
	BigInteger addChainTransferInvoice(Invoice invoice, List<InvoiceDetail> listDetail);

	/**
	 * This takes the same arguments as addChainTransferInvoice.
	 */
	BigInteger updateChainTransferInvoice(Invoice invoice, List<InvoiceDetail> listDetail);

	/**
	 * This takes the same arguments as the other two chain transfer writes.
	 */
	BigInteger confirmChainTransferInvoice(Invoice invoice, List<InvoiceDetail> listDetail);


	/**
	 * There are two Date ranges: fromInvoiceDate and toInvoiceDate come fourth in the filters, and
	 * fromLogDate and toLogDate come near the end. Swapping them compiles and filters on the other
	 * range.
	 */
	InvoiceLogDTO searchInvoiceLogSummary(Long accountId, Long locationId, String keyword, String invoiceType, Date fromInvoiceDate, Date toInvoiceDate, Long storeId, Long partnerStoreId, String invoiceUser, BigInteger customerId, Long supplierId, String logAction, Date fromLogDate, Date toLogDate, String logUser);
	/**
	 * This list form repeats the summary filters, then adds orderClause and paging.
	 */
	List<InvoiceLog> searchInvoiceLog(Long accountId, Long locationId, String keyword, String invoiceType, Date fromInvoiceDate, Date toInvoiceDate, Long storeId, Long partnerStoreId, String invoiceUser, BigInteger customerId, Long supplierId, String logAction, Date fromLogDate, Date toLogDate, String logUser, String orderClause, int currentPage, int itemsPerPage);

	/**
	 * Invoice types are a List here, and both customer filters and supplierId are present, along
	 * with groupByClause, ordering and paging.
	 */
	List<InvoiceDTO> getSumaryInvoice(long accountId,
										long locationId,
										List<String> lstInvoiceType,
										String channelType,
										String paymentType,
										String paymentStatus,
										String userName,
										String invoiceUser,
										long customerCategoryId,
										BigInteger customerId,
										long supplierId,
										Date fromDate,
										Date toDate,
										String groupByClause,
										String orderClause,
										int currentPage,
										int itemsPerPage);

    /**
     * Unlike most summaries, which return DTOs, the result is a single BigDecimal, and the ids are
     * boxed.
     */
    BigDecimal getTotalTurnover(Long accountId, Long locationId, String invoiceUser, Date fromDate, Date toDate);

	/**
	 * Header and detail list only.
	 */
	BigInteger addTransferInvoice(Invoice invoice, List<InvoiceDetail> listDetail);

	/**
	 * This adds an InvoiceDetailExtend list after the details, the same type that
	 * addInvoiceProduct takes.
	 */
	BigInteger addTransferInvoiceHasPriceBigSale(Invoice invoice, List<InvoiceDetail> listDetail, List<InvoiceDetailExtend> listInvoiceDetailExtend);

    /**
     * Taxes are selected by both invoiceId and invoiceDetailId within an account and location.
     */
    List<InvoiceDetailTax> getInvoiceDetailTax(Long accountId, Long locationId, BigInteger invoiceId, BigInteger invoiceDetailId);

	/**
	 * The signature is identical to getInvoiceDetailTax, so only the name selects between them.
	 */
	List<InvoiceDetailTax> getSummaryDetailTax(Long accountId, Long locationId, BigInteger invoiceId, BigInteger invoiceDetailId);

	/**
	 * Filtering is by accountNo String and a Date window, not by account or location ids.
	 */
	List<InvoiceDetail> getInvoiceDetailByUpdDttm(String accountNo, Date fromDate, Date toDate);

	/**
	 * Only customerId is taken; there is no account, location, date or paging filter.
	 */
	List<InvoiceDetail> getInvoiceDetailByCustomerId(BigInteger customerId);

    /**
     * The extra range and location filters are placed after itemsPerPage, not grouped with the
     * other filters.
     */
    List<InvoiceDTO> getSumaryTurnoverLocation(long accountId,
											   long locationId,
											   String keyword,
											   String channelType,
											   String userName,
											   String invoiceUser,
											   long customerCategoryId,
											   BigInteger customerId,
											   Date fromDate,
											   Date toDate,
											   String groupByClause,
											   String orderClause,
											   int currentPage,
											   int itemsPerPage,
											   BigDecimal doanhsoFrom,
											   BigDecimal doanhsoTo,
											   Long slHoaDonFrom,
											   Long slHoaDonTo,
											   Long locationCategoryId,
											   Long searchType);

	/**
	 * The arguments are the same as those of the other stock-out writes.
	 */
	BigInteger updateConfirmStockOutInvoice(Invoice invoice, List<InvoiceDetail> listDetail);

	/**
	 * activeDate and allInvoice are appended last. allInvoice is a boxed Boolean, but null is not a
	 * third value: it throws when unboxed.
	 */
	InvoiceDTO getSumaryTurnoverLoanInvoice(long accountId,
			long locationId,
			String keyword,
			String channelType,
			String paymentType,
			String paymentStatus,
			String userName,
			String invoiceUser,
			long customerCategoryId,
			BigInteger customerId,
			long countryId,
			long stateId,
			long districtId,
			Date fromDate,
			Date toDate,
			String groupByClause,
			Date activeDate, Boolean allInvoice);

	/**
	 * This is getTurnoverGroupByCustomer with activeDate and allInvoice appended after
	 * itemsPerPage.
	 */
	List<InvoiceDTO> getTurnoverGroupByCustomerLoanInvoice(
			long accountId,
			long locationId,
			String keyword,
			String channelType,
			String paymentType,
			String paymentStatus,
			String userName,
			String invoiceUser,
			long customerCategoryId,
			BigInteger customerId,
			long countryId,
			long stateId,
			long districtId,
			Date fromDate,
			Date toDate,
			String groupByClause,
			String orderClause,
			int currentPage,
			int itemsPerPage,
			Date activeDate, Boolean allInvoice);

	/**
	 * This matches searchWithCustomer with activeDate and allInvoice appended after itemsPerPage.
	 */
	List<Invoice> searchWithCustomerLoanInvoice(Long accountId, Long locationId, String invoiceType,BigInteger customerId, Long customerCategoryId,Long countryId, Long stateId, Long districtId,Date fromDate, Date toDate,String orderClause,boolean customerCategorySearch, boolean searchAllCustomer,int currentPage,int itemsPerPage,Date activeDate, Boolean allInvoice);

	/**
	 * The CollectDebitInvoiceTransaction is passed third, after the header and details, and there
	 * is no payment list.
	 */
	BigInteger updateSellInvoiceLoan(Invoice invoice, List<InvoiceDetail> listDetail, CollectDebitInvoiceTransaction collectDebitInvoiceTransaction);

	/**
	 * This has the same argument shape as updateSellInvoiceLoan.
	 */
	BigInteger updateInvoicePaymentLoan(Invoice invoice, List<InvoiceDetail> listDetail, CollectDebitInvoiceTransaction collectDebitInvoiceTransaction);

    /**
     * dispStatus is returned as a String, the same type as the dispStatus search filter of
     * searchInvoice.
     */
    String getDispStatus(Long accountId, Long locationId, BigInteger invoiceId);

    /**
     * Only a date range is taken, with no account, location or paging argument.
     */
    List<Invoice> getListInvoice(Date fromDate, Date toDate);

	/**
	 * A single InvoiceDetailExtend is returned per invoiceDetailId, while addInvoiceProduct writes
	 * them as a list.
	 */
	InvoiceDetailExtend getInvoiceProductByInvoiceDetailId(BigInteger invoiceDetailId);

	/**
	 * Only invoiceId is taken, unlike getInvoiceDetails, which also takes account and location.
	 */
	List<InvoiceDetail> getListInvoiceDetailByInvoiceId(BigInteger invoiceId);

    /**
     * The filters are narrower than the other turnover queries: no channelType, customerId or
     * productId, just categories, productCode, keyword, invoiceUser and dates.
     * getTurnoverDetailTotalSize takes the same filters without ordering and paging.
     */
    List<InvoiceDetailRBA13ReportData> getTurnoverDetails(long accountId, long locationId, String keyword, String invoiceUser, long customerCategoryId, long productCategoryId, String productCode, Date fromDate, Date toDate, String orderClause, int currentPage, int itemsPerPage);

    /**
     * This total pairs with getTurnoverDetails and takes the same filters minus orderClause and
     * paging. It returns an int, so counts beyond Integer.MAX_VALUE cannot be represented.
     */
    int getTurnoverDetailTotalSize(long accountId, long locationId, String keyword, String invoiceUser, long customerCategoryId, long productCategoryId, String productCode, Date fromDate, Date toDate);
}
