/*
 * Declares the order service: creating, updating, confirming, paying, cancelling and deleting
 * orders with their detail lines, taxes, payments, addresses and deliveries, plus search, count
 * and summary queries. Most write methods come in pairs, where the WithLog form takes the same
 * inputs plus a List<ActionLog>, and the 20 forms also take an OrderAddress. The search, count and
 * summary methods repeat one filter block: account, location, order type, keyword, channel,
 * status, payment, users, customer and paired from/to dates. The paged forms end that block with
 * orderClause, currentPage and itemsPerPage. Add, update, confirm and payment methods return a
 * BigInteger, while status, log, delete and batch methods return a long.
 */
package ez.store.middlebusiness.ejb.session.service;

import ez.store.middlebusiness.dto.OrderDTO;
import ez.store.middlebusiness.dto.OrderDetailDTO;
import ez.store.middlebusiness.ejb.entity.ActionLog;
import ez.store.middlebusiness.ejb.entity.CustomerOrderAddress;
import ez.store.middlebusiness.ejb.entity.InvoicePayment;
import ez.store.middlebusiness.ejb.entity.Order;
import ez.store.middlebusiness.ejb.entity.OrderAddress;
import ez.store.middlebusiness.ejb.entity.OrderDelivery;
import ez.store.middlebusiness.ejb.entity.OrderDetail;
import ez.store.middlebusiness.ejb.entity.OrderDetailTax;
import ez.store.middlebusiness.ejb.entity.ProductBalance;
import ez.store.middlebusiness.ejb.entity.vo.ViewCustomer;

import java.math.BigInteger;
import java.util.Date;
import java.util.List;

/**
 * Ids follow one pattern across the methods below. Accounts, locations, stores, areas, tables and
 * categories are Long or long, while orders, customers and products are BigInteger, so mixing them
 * up fails at compile time rather than at run time.
 */
public interface IOrderService extends IBaseMiddleService {

	/**
	 * Builds the next sale order code from transactionCode, transactionDate, tokenCode and the
	 * number a stored procedure returns for all five arguments, padded to at least five digits.
	 */
	public String getNextSaleOrderCode(String transactionType, String transactionCode,String transactionDate, Long locationId, int tokenCode);

	/**
	 * This is the base create form and takes only the header and its detail lines. The overload
	 * below adds invoice payments, and the WithLog forms further down add action logs to each of
	 * them.
	 */
	public BigInteger addCustomerOrder(Order order,List<OrderDetail> listDetail);
	
	/**
	 * This form differs from the two-argument form only by the listPayment argument, which carries
	 * the invoice payments given with the new order.
	 */
	public BigInteger addCustomerOrder(Order order,List<OrderDetail> listDetail, List<InvoicePayment> listPayment);
	
	/**
	 * The final modifiers here and on most methods below only stop reassignment inside an
	 * implementation. They place no rule on callers.
	 */
	public BigInteger updateCustomerOrder(final Order order, final List<OrderDetail> listDetail);

	/**
	 * This update carries detail-line taxes as OrderDetailTax entries and a list of action logs
	 * together with the header and lines. getOrderDetailTaxes reads taxes back for one order.
	 */
	public BigInteger updateOrderTax(Order order,
			List<OrderDetail> listDetail,
			List<OrderDetailTax> listTax,List<ActionLog> listActionLogs);

	/**
	 * This form confirms a single order and returns a BigInteger. confirmMultipleOrder is the
	 * batch counterpart: it takes a list and returns a long.
	 */
	public BigInteger confirmCustomerOrder(final Order order, final List<OrderDetail> listDetail);
	
	/**
	 * Returns 0 as a long rather than the order id, unlike the BigInteger-returning add and
	 * update methods.
	 */
	public long updateCustomerOrderStatus(final Order order, final String dispStatus);
	
	/**
	 * The order is addressed by id and code together within a location. The method returns
	 * nothing, so the new date has to be read back through getOrder or getOrderByCode if a caller
	 * needs it.
	 */
	public void updateOrderDate(final BigInteger orderId, final String orderCode, final Long locationId, final Date orderDate);
	
	/**
	 * tokenCode goes into the generated invoice code and invoiceName is stored as the invoice
	 * name.
	 */
	public BigInteger paymentCustomerOrder(final Order order, 
			final List<OrderDetail> listDetail, 
			final List<InvoicePayment> listPayment, 
			final int tokenCode,final String invoiceName);

	/**
	 * Stores the list of logs passed in and returns 0 as a long.
	 */
	public long addActionLog(final List<ActionLog> listActionLog);

	/**
	 * Log-carrying form of the two-argument addCustomerOrder, with the logs as the last argument.
	 */
	public BigInteger addCustomerOrderWithLog(final Order order, 
			final List<OrderDetail> listDetail,
			final List<ActionLog> listActionLog); 
	
	/**
	 * Log-carrying form of the three-argument addCustomerOrder; payments come before logs.
	 */
	public BigInteger addCustomerOrderWithLog(final Order order, 
			final List<OrderDetail> listDetail, 
			final List<InvoicePayment> listPayment, 
			final List<ActionLog> listActionLog);
	
	/**
	 * Unlike the other WithLog methods, this one also takes a List<ProductBalance>, which
	 * updateCustomerOrder has no parameter for.
	 */
	public BigInteger updateCustomerOrderWithLog(final Order order, 
			final List<OrderDetail> listDetail,
			final List<ActionLog> listActionLog, final List<ProductBalance> lstProductBalance);

	/**
	 * Log-carrying form of confirmCustomerOrder, with the logs as the last argument.
	 */
	public BigInteger confirmCustomerOrderWithLog(final Order order, 
			final List<OrderDetail> listDetail,
			final List<ActionLog> listActionLog);
	
	/**
	 * Log-carrying form of updateCustomerOrderStatus; it keeps that method's long return type.
	 */
	public long updateCustomerOrderStatusWithLog(final Order order, final String dispStatus, final List<ActionLog> listActionLog);
	
	/**
	 * Log-carrying form of updateOrderDate; like that method, it returns nothing.
	 */
	public void updateOrderDateWithLog(final BigInteger orderId, final String orderCode, final Long locationId, final Date orderDate, final List<ActionLog> listActionLog);
	
	/**
	 * Log-carrying form of paymentCustomerOrder. The logs come last, after tokenCode and
	 * invoiceName.
	 */
	public BigInteger paymentCustomerOrderWithLog(final Order order, 
			final List<OrderDetail> listDetail, 
			final List<InvoicePayment> listPayment, 
			final int tokenCode,final String invoiceName,
			final List<ActionLog> listActionLog);
	
	/**
	 * Takes the same filter block as searchOrder but no orderClause or paging. It returns one
	 * OrderDTO for the whole filter set rather than a page of orders.
	 */
	public OrderDTO searchOrderSummary(Long accountId, Long locationId,
			String orderType, String keyword, String channelType,
			String dispStatus, String paymentType, String paymentStatus, String userName,String orderUser,Long areaId, Long tableId,
			BigInteger customerId, Long customerCategoryId, Long supplierId, Long storeId,
			Date fromDate, Date toDate, Date fromEffectiveDate, Date toEffectiveDate, Date fromDeliveryDate, Date toDeliveryDate, 
			boolean includeCancel, boolean customerCategorySearch, boolean viewOtherOrder);
	
	/**
	 * Paged order search. Date filters are paired from/to ranges for order and delivery dates; the
	 * effective-date pair is not used. includeCancel widens the result to cancelled orders.
	 * currentPage is the zero-based page index and itemsPerPage the page size.
	 */
	public List<Order> searchOrder(Long accountId,Long locationId,String orderType,String keyword,String channelType, 
			String dispStatus, String paymentType, String paymentStatus, String userName, String orderUser,Long areaId, Long tableId, 
			BigInteger customerId,
			Long customerCategoryId, Long supplierId, Long storeId, 
			Date fromDate, Date toDate, Date fromEffectiveDate,  Date toEffectiveDate, Date fromDeliveryDate, Date toDeliveryDate, 
			boolean includeCancel, boolean customerCategorySearch, boolean viewOtherOrder, 
			String orderClause, int currentPage,int itemsPerPage);	

	/**
	 * Same filters as searchOrder; the delivery-date range matches the order address appointment
	 * date here.
	 */
	public List<Order> searchOrderV2(Long accountId, Long locationId, String orderType, String keyword, String channelType,
			String dispStatus, String paymentType, String paymentStatus, String userName, String orderUser,Long areaId, Long tableId,
			BigInteger customerId,Long customerCategoryId, Long supplierId, Long storeId,
			Date fromDate, Date toDate, Date fromEffectiveDate, Date toEffectiveDate, Date fromDeliveryDate, Date toDeliveryDate,
			boolean includeCancel, boolean customerCategorySearch, boolean viewOtherOrder,
			String orderClause, int currentPage, int itemsPerPage);
	
	/**
	 * Summary counterpart of searchOrderV2. It takes the same filters minus the ordering and
	 * paging arguments.
	 */
	public OrderDTO searchOrderSummaryV2(Long accountId, Long locationId, String orderType, String keyword, String channelType,
			String dispStatus, String paymentType, String paymentStatus, String userName,String orderUser,Long areaId, Long tableId,
			BigInteger customerId, Long customerCategoryId, Long supplierId, Long storeId,
			Date fromDate, Date toDate, Date fromEffectiveDate, Date toEffectiveDate, Date fromDeliveryDate, Date toDeliveryDate,
			boolean includeCancel, boolean customerCategorySearch, boolean viewOtherOrder);
	
	/**
	 * Adds a customerIsNull flag, which applies customerId even when not positive, to the common
	 * filter set.
	 */
	public List<Order> searchOrderByCustomer(Long accountId,Long locationId, String orderType,String keyword,String channelType,
			String dispStatus, String paymentType, String paymentStatus,  String userName, String orderUser,Long areaId, Long tableId,
			BigInteger customerId,Long customerCategoryId, Long supplierId, Long storeId, 
			Date fromDate, Date toDate, Date fromEffectiveDate, Date toEffectiveDate, Date fromDeliveryDate, Date toDeliveryDate, 
			boolean includeCancel, boolean customerCategorySearch, boolean viewOtherOrder, boolean customerIsNull, String orderClause, int currentPage,int itemsPerPage);	
	
	/**
	 * Count for the searchOrder filters, but has no viewOtherOrder flag, so it may not match a paged
	 * search that sets it.
	 */
	public long countOrder(Long accountId,Long locationId,String orderType,String keyword,String channelType, 
			String dispStatus, String paymentType, String paymentStatus, String userName, String orderUser,Long areaId, Long tableId, 
			BigInteger customerId, Long customerCategoryId, Long supplierId, Long storeId, 
			Date fromDate, Date toDate, Date fromEffectiveDate, Date toEffectiveDate, Date fromDeliveryDate, Date toDeliveryDate, 
			boolean includeCancel, boolean customerCategorySearch);	
	
	/**
	 * Detail-line search. Adds product category, product id, product code and product name filters;
	 * it has no paymentType or paymentStatus filter.
	 */
	public List<OrderDetail> searchOrderDetail(Long accountId,
			Long locationId, 
			String orderType, String keyword,
			String channelType, String dispStatus, String userName, 
			String orderUser,
			Long areaId, Long tableId,
			BigInteger customerId, Long customerCategoryId,
			Long supplierId, Long storeId, Long productCategoryId, BigInteger productId,
			String productCode, String productName, Date fromDate,
			Date toDate, Date fromEffectiveDate, Date toEffectiveDate, Date fromDeliveryDate, Date toDeliveryDate, boolean includeCancel,
			boolean customerCategorySearch, String orderClause, int currentPage,
			int itemsPerPage);

	/**
	 * Lists customers with no uncancelled order from fromDate to toDate, filtered by customer
	 * category and state ids; keyword is a free-text filter.
	 */
	public List<ViewCustomer> searchCustomerNotOrder(Long accountId, Long locationId, String keyword,
			Long customerCategoryId, List<Long> lstCustomerStateId, Date fromDate, Date toDate, String orderClause, int currentPage,
			int itemsPerPage);
	
	/**
	 * Batch operations always return 0 as a long.
	 */
	public long confirmMultipleOrder(final List<Order> listOrder);

	/**
	 * Unlike confirmMultipleOrder, the list parameter here is not final; the return type is still
	 * long.
	 */
	public long cancelMultipleOrder(List<Order> listOrder);
	
	/**
	 * customerCategoryId is a primitive long, so null cannot be passed to mean no category. There
	 * is no area, table, supplier or store filter, and groupByClause is taken even though this
	 * form returns one OrderDTO.
	 */
	public OrderDTO getSumaryOrder(final long accountId,final long locationId, final String keyword, final String channelType,
			final String dispStatus,final String paymentType,final String paymentStatus,final String userName,final String orderUser,final long customerCategoryId, final BigInteger customerId,
			final Date fromDate, final Date toDate, final Date fromEffectiveDate,  final Date toEffectiveDate, final Date fromDeliveryDate, final Date toDeliveryDate, final String groupByClause);

	/**
	 * Shares every parameter of the single-result getSumaryOrder, in the same order, so the two
	 * can be swapped at a call site without changing the arguments.
	 */
	public OrderDTO getNativeSumaryOrder(long accountId, long locationId, String keyword, String channelType,
			String dispStatus, String paymentType, String paymentStatus, String userName, String orderUser, long customerCategoryId, BigInteger customerId,
			Date fromDate, Date toDate, Date fromEffectiveDate, Date toEffectiveDate, Date fromDeliveryDate, Date toDeliveryDate, String groupByClause);
	
	/**
	 * Grouped and paged form; groupByClause selects the grouping of the returned rows.
	 */
	public List<OrderDTO> getSumaryOrder(final long accountId,final long locationId, final String keyword, final String channelType,
			final String dispStatus,final String paymentType,final String paymentStatus, final String userName,final String orderUser,final long customerCategoryId, final BigInteger customerId,
			final Date fromDate, final Date toDate, final Date fromEffectiveDate, final Date toEffectiveDate, final Date fromDeliveryDate, final Date toDeliveryDate,
			final String groupByClause, String orderClause, final int currentPage, final int itemsPerPage);

	/**
	 * Paged counterpart of getNativeSumaryOrder, with the same parameter list as the paged
	 * getSumaryOrder.
	 */
	public List<OrderDTO> getNativeSumaryOrder(final long accountId,final long locationId, final String keyword, final String channelType,
			final String dispStatus,final String paymentType,final String paymentStatus, final String userName,final String orderUser,final long customerCategoryId, final BigInteger customerId,
			final Date fromDate, final Date toDate, final Date fromEffectiveDate, final Date toEffectiveDate, final Date fromDeliveryDate, final Date toDeliveryDate,
			final String groupByClause, String orderClause, final int currentPage, final int itemsPerPage);
	
	/**
	 * Takes customerCategoryId as a primitive long, unlike the Long used by the search methods.
	 */
	public OrderDetailDTO getSumaryOrderDetail(final long accountId,final long locationId, final String keyword, final String channelType,
			final String dispStatus,final String userName,final String orderUser,final long customerCategoryId, final BigInteger customerId, final long productCategoryId,final BigInteger productId,
			final String productCode,final String productName,final Date fromDate, final Date toDate, final Date fromEffectiveDate,  final Date toEffectiveDate, final Date fromDeliveryDate, final Date toDeliveryDate, final String groupByClause);
	
	/**
	 * Paged form of getSumaryOrderDetail. It returns OrderDetail rows where the single form
	 * returns one OrderDetailDTO.
	 */
	public List<OrderDetail> getSumaryOrderDetail(final long accountId,final long locationId, final String keyword, final String channelType,
			final String dispStatus,final String userName,final String orderUser, final long customerCategoryId, final BigInteger customerId, final long productCategoryId,final BigInteger productId,
			final String productCode,final String productName,final Date fromDate, final Date toDate, final Date fromEffectiveDate, final Date toEffectiveDate, final Date fromDeliveryDate, final Date toDeliveryDate,
			final String groupByClause,String orderClause, final int currentPage, final int itemsPerPage);
	
	/**
	 * Takes the same filters as getSumaryOrderDetail except productId, which is not a parameter
	 * here.
	 */
	public OrderDetailDTO getSumaryOrderMaterial(final long accountId,final long locationId, final String keyword, final String channelType,
			final String dispStatus,final String userName,final String orderUser,final long customerCategoryId, final BigInteger customerId, final long productCategoryId,
			final String productCode,final String productName,final Date fromDate, final Date toDate, final Date fromEffectiveDate, final Date toEffectiveDate, final Date fromDeliveryDate, final Date toDeliveryDate, final String groupByClause);
	
	/**
	 * Paged form of getSumaryOrderMaterial, returning OrderDetail rows instead of one
	 * OrderDetailDTO.
	 */
	public List<OrderDetail> getSumaryOrderMaterial(final long accountId,final long locationId, final String keyword, final String channelType,
			final String dispStatus,final String userName,final String orderUser, final long customerCategoryId, final BigInteger customerId, final long productCategoryId,
			final String productCode,final String productName,final Date fromDate, final Date toDate, final Date fromEffectiveDate, final Date toEffectiveDate, final Date fromDeliveryDate, final Date toDeliveryDate,
			final String groupByClause,String orderClause, final int currentPage, final int itemsPerPage);
	
	/**
	 * Takes the order id alone, with no account or location argument, and returns a long.
	 */
	public long deleteOrder(BigInteger orderId);

	/**
	 * Log-carrying form of deleteOrder, again with no account or location scope.
	 */
	public long deleteOrderWithLog(final BigInteger orderId, final List<ActionLog> listActionLog);

	/**
	 * Looks up one order by id within the given account and location; getOrderWithoutTemp takes
	 * the same three arguments.
	 */
	public Order getOrder(Long accountId, Long locationId, BigInteger orderId);

	/**
	 * Code-based counterpart of getOrder, with the same account and location scope.
	 */
	public Order getOrderByCode(Long accountId, Long locationId, String orderCode);

	/**
	 * Returns orders created or updated at or after the given date.
	 */
	public List<Order> getOrderByUpdDttm(long accountId,long locationId, Date date);
	
	/**
	 * Changes only the description of one order, which is found by id alone.
	 */
	public void updateDescription(BigInteger orderId, String description);

	/**
	 * Returns the detail lines of one order, scoped by account and location like getOrder.
	 */
	public List<OrderDetail> getOrderDetails(Long accountId, Long locationId,
			BigInteger orderId);
	
	/**
	 * Takes the whole Order with no separate id, so the Order's own fields must identify the row;
	 * nothing is returned.
	 */
	public void updateReceiveInfo(Order order);

	/**
	 * Returns taxes for one order, ordered by orderClause.
	 */
	public List<OrderDetailTax> getOrderDetailTaxes(Long accountId,
			Long locationId, BigInteger orderId, String orderClause);

	/**
	 * Scopes the detail summary to a single product id given first.
	 */
	public List<OrderDetail> getSumaryOrderDetail(BigInteger productId, long accountId, long locationId, String keyword,
			String channelType, String dispStatus, String userName, String orderUser, long customerCategoryId, BigInteger customerId,
			long productCategoryId, String productCode, String productName, Date fromDate, Date toDate,
			Date fromEffectiveDate, Date toEffectiveDate, Date fromDeliveryDate, Date toDeliveryDate,
			String groupByClause, String orderClause, int currentPage, int itemsPerPage);

	/**
	 * Takes the order id separately from the Order that carries the edits, plus accountFullName as
	 * a plain String.
	 */
	public void updateCustomerEditted(BigInteger orderId, Order order, String accountFullName);

	/**
	 * Takes the same account, location and order id arguments as getOrder.
	 */
	public Order getOrderWithoutTemp(Long accountId, Long locationId, BigInteger orderId);
	
	/**
	 * Takes no location argument, unlike getOrderAddressByOrderId, and adds regUser to the
	 * account, customer and order id.
	 */
	public List<CustomerOrderAddress> getListOrderAddress(Long accountId, BigInteger customerId, String regUser, BigInteger orderId);
	
	/**
	 * Returns a single OrderAddress for one order within an account and location.
	 */
	public OrderAddress getOrderAddressByOrderId(Long accountId, Long locationId, BigInteger orderId);
	
	/**
	 * Returns an OrderAddress rather than void, unlike updateReceiveInfo and updateOrderDate.
	 */
	public OrderAddress updateOrderAddress(OrderAddress orderAddress);
	
	/**
	 * Lists the deliveries of one order, scoped by account and location like getOrder.
	 */
	public List<OrderDelivery> getListOrderDelivery(Long accountId, Long locationId, BigInteger orderId);
	
	/**
	 * This is the only add method that takes an OrderAddress; it comes after the header, lines,
	 * payments and logs.
	 */
	public BigInteger addCustomerOrderWithLog20(Order order, List<OrderDetail> listDetails, 
			List<InvoicePayment> listPayments, List<ActionLog> listActionLogs, OrderAddress orderAddress);
	
	/**
	 * Update counterpart of addCustomerOrderWithLog20 with the same five arguments. Unlike
	 * updateCustomerOrderWithLog, it takes payments and an address but no ProductBalance list.
	 */
	public BigInteger updateCustomerOrderWithLog20(Order order, List<OrderDetail> listDetails, 
			List<InvoicePayment> listPayments, List<ActionLog> listActionLogs,
			OrderAddress orderAddress);
	
	/**
	 * Takes exactly the parameter list of searchOrder, including ordering and paging, and also
	 * returns a List<Order>.
	 */
	public List<Order> searchOrderWithLeanInfo(Long accountId,Long locationId,String orderType,
			String keyword,String channelType, 
			String dispStatus, String paymentType, String paymentStatus, String userName, String orderUser,Long areaId, Long tableId, 
			BigInteger customerId,
			Long customerCategoryId, Long supplierId, Long storeId, 
			Date fromDate, Date toDate, Date fromEffectiveDate,  Date toEffectiveDate, Date fromDeliveryDate, Date toDeliveryDate, 
			boolean includeCancel, boolean customerCategorySearch, boolean viewOtherOrder, 
			String orderClause, int currentPage,int itemsPerPage);
}
