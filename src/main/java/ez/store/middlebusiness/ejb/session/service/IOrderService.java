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
 * Order service for the middle business tier. Most write methods come in pairs, one plain and one
 * taking a list of ActionLog entries to record with the change.
 */
public interface IOrderService extends IBaseMiddleService {

	/**
	 * Builds the next sale order code from the store, location and region codes and a sequence id;
	 * codeLength sets the length of the generated code.
	 */
	public String getNextSaleOrderCode(String storeCode, String locationCode,String regionCode, Long sequenceId, int codeLength);

	/**
	 * Returns the new order id as a BigInteger, matching the BigInteger order ids used across this
	 * interface.
	 */
	public BigInteger addCustomerOrder(Order order,List<OrderDetail> orderDetails);
	
	/**
	 * Overload that also takes the invoice payments made when the order is created.
	 */
	public BigInteger addCustomerOrder(Order order,List<OrderDetail> orderDetails, List<InvoicePayment> invoicePayments);
	
	public BigInteger updateCustomerOrder(final Order order, final List<OrderDetail> orderDetails);

	/**
	 * Takes the tax rows per order detail together with the action logs to record.
	 */
	public BigInteger updateOrderTax(Order order,
			List<OrderDetail> orderDetails,
			List<OrderDetailTax> orderDetailTaxs,List<ActionLog> actionLogs);

	public BigInteger confirmCustomerOrder(final Order order, final List<OrderDetail> orderDetails);
	
	/**
	 * Returns a long count rather than the order id, unlike the BigInteger-returning add and
	 * update methods.
	 */
	public long updateCustomerOrderStatus(final Order order, final String status);
	
	public void updateOrderDate(final BigInteger orderId, final String orderCode, final Long updateUserId, final Date updateDate);
	
	/**
	 * paymentType is a plain int code and printerKey a string key; both are passed through as
	 * given.
	 */
	public BigInteger paymentCustomerOrder(final Order order, 
			final List<OrderDetail> orderDetails, 
			final List<InvoicePayment> invoicePayments, 
			final int paymentType,final String printerKey);

	/**
	 * Returns a long count for the list of logs passed in.
	 */
	public long addActionLog(final List<ActionLog> actionLogs);

	public BigInteger addCustomerOrderWithLog(final Order order, 
			final List<OrderDetail> orderDetails,
			final List<ActionLog> actionLogs); 
	
	public BigInteger addCustomerOrderWithLog(final Order order, 
			final List<OrderDetail> orderDetails, 
			final List<InvoicePayment> invoicePayments, 
			final List<ActionLog> actionLogs);
	
	/**
	 * Also takes product balances, so stock rows can be changed along with the order.
	 */
	public BigInteger updateCustomerOrderWithLog(final Order order, 
			final List<OrderDetail> orderDetails,
			final List<ActionLog> actionLogs, final List<ProductBalance> productBalances);

	public BigInteger confirmCustomerOrderWithLog(final Order order, 
			final List<OrderDetail> orderDetails,
			final List<ActionLog> actionLogs);
	
	public long updateCustomerOrderStatusWithLog(final Order order, final String status, final List<ActionLog> actionLogs);
	
	public void updateOrderDateWithLog(final BigInteger orderId, final String orderCode, final Long updateUserId, final Date updateDate, final List<ActionLog> actionLogs);
	
	public BigInteger paymentCustomerOrderWithLog(final Order order, 
			final List<OrderDetail> orderDetails, 
			final List<InvoicePayment> invoicePayments, 
			final int paymentType,final String printerKey,
			final List<ActionLog> actionLogs);
	
	/**
	 * Summary counterpart of searchOrder with the same filters, minus sorting and paging.
	 */
	public OrderDTO searchOrderSummary(Long storeId, Long locationId,
			String code, String customerCode, String customerName,
			String status, String type, String channel, String region,String salesman,Long customerId, Long userId,
			BigInteger productId, Long categoryId, Long brandId, Long supplierId,
			Date fromDate, Date toDate, Date fromBalanceDate, Date toBalanceDate, Date fromDueDate, Date toDueDate, 
			boolean includeCancelled, boolean includeDeleted, boolean includeTemp);
	
	/**
	 * Paged order search. Filters are paired from/to ranges for order, balance and due dates; the
	 * include flags widen the result to cancelled, deleted and temp orders. startPosition is the
	 * first row offset and maxResult the page size.
	 */
	public List<Order> searchOrder(Long storeId,Long locationId,String orderCode,String customerCode,String customerName, 
			String status, String type, String channel, String region, String salesman,Long customerId, Long userId, 
			BigInteger productId,
			Long categoryId, Long brandId, Long supplierId, 
			Date fromDate, Date toDate, Date fromBalanceDate,  Date toBalanceDate, Date fromDueDate, Date toDueDate, 
			boolean includeCancelled, boolean includeDeleted, boolean includeTemp, 
			String sortOrder, int startPosition,int maxResult);	

	/**
	 * Same filters as searchOrder; the paging offset is named initialPosition here.
	 */
	public List<Order> searchOrderV2(Long storeId, Long locationId, String orderCode, String customerCode, String customerName,
			String status, String type, String channel, String region, String salesman,Long customerId, Long userId,
			BigInteger productId,Long categoryId, Long brandId, Long supplierId,
			Date fromDate, Date toDate, Date fromBalanceDate, Date toBalanceDate, Date fromDueDate, Date toDueDate,
			boolean includeCancelled, boolean includeDeleted, boolean includeTemp,
			String sortOrder, int initialPosition, int maxResult);
	
	public OrderDTO searchOrderSummaryV2(Long storeId, Long locationId, String code, String customerCode, String customerName,
			String status, String type, String channel, String region,String salesman,Long customerId, Long userId,
			BigInteger productId, Long categoryId, Long brandId, Long supplierId,
			Date fromDate, Date toDate, Date fromBalanceDate, Date toBalanceDate, Date fromDueDate, Date toDueDate,
			boolean includeCancelled, boolean includeDeleted, boolean includeTemp);
	
	/**
	 * Adds an includePaid flag to the common filter set.
	 */
	public List<Order> searchOrderByCustomer(Long storeId,Long locationId, String orderCode,String customerCode,String customerName,
			String status, String type, String channel,  String region, String salesman,Long customerId, Long userId,
			BigInteger productId,Long categoryId, Long brandId, Long supplierId, 
			Date fromDate, Date toDate, Date fromBalanceDate, Date toBalanceDate, Date fromDueDate, Date toDueDate, 
			boolean includeCancelled, boolean includeDeleted, boolean includeTemp, boolean includePaid, String sortOrder, int initialPosition,int maxResult);	
	
	/**
	 * Count for the searchOrder filters, but has no includeTemp flag, so it may not match a paged
	 * search that sets it.
	 */
	public long countOrder(Long storeId,Long locationId,String orderCode,String customerCode,String customerName, 
			String status, String type, String channel, String region, String salesman,Long customerId, Long userId, 
			BigInteger productId, Long categoryId, Long brandId, Long supplierId, 
			Date fromDate, Date toDate, Date fromBalanceDate, Date toBalanceDate, Date fromDueDate, Date toDueDate, 
			boolean includeCancelled, boolean includeDeleted);	
	
	/**
	 * Detail-line search. Adds unit, order id, product code and product name filters; it has no
	 * region or salesman filter.
	 */
	public List<OrderDetail> searchOrderDetail(Long storeId,
			Long locationId, 
			String orderCode, String customerCode,
			String customerName, String status, String type, 
			String channel,
			Long customerId, Long userId,
			BigInteger productId, Long categoryId,
			Long brandId, Long supplierId, Long unitId, BigInteger orderId,
			String productCode, String productName, Date fromDate,
			Date toDate, Date fromBalanceDate, Date toBalanceDate, Date fromDueDate, Date toDueDate, boolean includeCancelled,
			boolean includeDeleted, String sortOrder, int startPosition,
			int maxResult);

	/**
	 * Lists customers filtered by route, channel ids and due-date range; keyword is a free-text
	 * filter.
	 */
	public List<ViewCustomer> searchCustomerNotOrder(Long storeId, Long locationId, String keyword,
			Long routeId, List<Long> channelIds, Date fromDueDate, Date toDueDate, String sortOrder, int startPosition,
			int maxResult);
	
	/**
	 * Batch operations return a long count.
	 */
	public long confirmMultipleOrder(final List<Order> orders);

	public long cancelMultipleOrder(List<Order> orders);
	
	/**
	 * Unpaged summary taking primitive long ids, so absent ids must be sent as a value, not null.
	 */
	public OrderDTO getSumaryOrder(final long storeId,final long locationId, final String orderCode, final String customerCode,
			final String customerName,final String status,final String type,final String channel,final String region,final long userId, final BigInteger productId,
			final Date fromDate, final Date toDate, final Date fromBalanceDate,  final Date toBalanceDate, final Date fromDueDate, final Date toDueDate, final String sortOrder);

	/**
	 * Same signature as getSumaryOrder; the Native name marks a separate implementation.
	 */
	public OrderDTO getNativeSumaryOrder(long storeId, long locationId, String orderCode, String customerCode,
			String customerName, String status, String type, String channel, String region, long userId, BigInteger productId,
			Date fromDate, Date toDate, Date fromBalanceDate, Date toBalanceDate, Date fromDueDate, Date toDueDate, String sortOrder);
	
	/**
	 * Grouped and paged form; groupBy selects the grouping of the returned rows.
	 */
	public List<OrderDTO> getSumaryOrder(final long storeId,final long locationId, final String orderCode, final String customerCode,
			final String customerName,final String status,final String type, final String channel,final String region,final long userId, final BigInteger productId,
			final Date fromDate, final Date toDate, final Date fromBalanceDate, final Date toBalanceDate, final Date fromDueDate, final Date toDueDate,
			final String sortOrder, String groupBy, final int startPosition, final int maxResult);

	public List<OrderDTO> getNativeSumaryOrder(final long storeId,final long locationId, final String orderCode, final String customerCode,
			final String customerName,final String status,final String type, final String channel,final String region,final long userId, final BigInteger productId,
			final Date fromDate, final Date toDate, final Date fromBalanceDate, final Date toBalanceDate, final Date fromDueDate, final Date toDueDate,
			final String sortOrder, String groupBy, final int startPosition, final int maxResult);
	
	/**
	 * Takes userId as a BigInteger, unlike the Long userId used by the search methods.
	 */
	public OrderDetailDTO getSumaryOrderDetail(final long storeId,final long locationId, final String orderCode, final String customerCode,
			final String customerName,final String status,final String type,final long customerId, final BigInteger userId, final long categoryId,final BigInteger productId,
			final String productCode,final String productName,final Date fromDate, final Date toDate, final Date fromBalanceDate,  final Date toBalanceDate, final Date fromDueDate, final Date toDueDate, final String sortOrder);
	
	public List<OrderDetail> getSumaryOrderDetail(final long storeId,final long locationId, final String orderCode, final String customerCode,
			final String customerName,final String status,final String type, final long customerId, final BigInteger userId, final long categoryId,final BigInteger productId,
			final String productCode,final String productName,final Date fromDate, final Date toDate, final Date fromBalanceDate, final Date toBalanceDate, final Date fromDueDate, final Date toDueDate,
			final String sortOrder,String groupBy, final int startPosition, final int maxResult);
	
	/**
	 * Material variant of the detail summary, filtered by material code and name.
	 */
	public OrderDetailDTO getSumaryOrderMaterial(final long storeId,final long locationId, final String orderCode, final String customerCode,
			final String customerName,final String status,final String type,final long customerId, final BigInteger userId, final long categoryId,
			final String materialCode,final String materialName,final Date fromDate, final Date toDate, final Date fromBalanceDate, final Date toBalanceDate, final Date fromDueDate, final Date toDueDate, final String sortOrder);
	
	public List<OrderDetail> getSumaryOrderMaterial(final long storeId,final long locationId, final String orderCode, final String customerCode,
			final String customerName,final String status,final String type, final long customerId, final BigInteger userId, final long categoryId,
			final String materialCode,final String materialName,final Date fromDate, final Date toDate, final Date fromBalanceDate, final Date toBalanceDate, final Date fromDueDate, final Date toDueDate,
			final String sortOrder,String groupBy, final int startPosition, final int maxResult);
	
	public long deleteOrder(BigInteger orderId);

	public long deleteOrderWithLog(final BigInteger orderId, final List<ActionLog> actionLogs);

	/**
	 * The parameter named productId is passed as the order id to look up.
	 */
	public Order getOrder(Long storeId, Long locationId, BigInteger productId);

	/**
	 * The parameter named productCode is matched against the order code.
	 */
	public Order getOrderByCode(Long storeId, Long locationId, String productCode);

	/**
	 * Returns orders updated at the given time.
	 */
	public List<Order> getOrderByUpdDttm(long storeId,long locationId, Date updDttm);
	
	public void updateDescription(BigInteger orderId, String description);

	public List<OrderDetail> getOrderDetails(Long storeId, Long locationId,
			BigInteger orderId);
	
	public void updateReceiveInfo(Order order);

	/**
	 * Returns taxes for one order, filtered by tax_code.
	 */
	public List<OrderDetailTax> getOrderDetailTaxes(Long storeId,
			Long locationId, BigInteger order, String tax_code);

	/**
	 * Scopes the detail summary to a single order id given first.
	 */
	public List<OrderDetail> getSumaryOrderDetail(BigInteger orderId, long storeId, long locationId, String orderCode,
			String customerCode, String customerName, String status, String type, long customerId, BigInteger userId,
			long categoryId, String productCode, String productName, Date fromDate, Date toDate,
			Date fromBalanceDate, Date toBalanceDate, Date fromDueDate, Date toDueDate,
			String sortOrder, String group, int initialPosition, int maxResult);

	public void updateCustomerEditted(BigInteger orderId, Order order, String modifiedBy);

	public Order getOrderWithoutTemp(Long storeId, Long locationId, BigInteger orderId);
	
	public List<CustomerOrderAddress> getListOrderAddress(Long storeId, BigInteger customerAddressId, String locationCode, BigInteger customerId);
	
	public OrderAddress getOrderAddressByOrderId(Long storeId, Long locationId, BigInteger orderId);
	
	public OrderAddress updateOrderAddress(OrderAddress orderAddress);
	
	public List<OrderDelivery> getListOrderDelivery(Long storeId, Long locationId, BigInteger orderId);
	
	/**
	 * Methods ending in 20 also carry the order address along with the order.
	 */
	public BigInteger addCustomerOrderWithLog20(Order order, List<OrderDetail> orderDetails, 
			List<InvoicePayment> invoicePayments, List<ActionLog> actionLogs, OrderAddress orderAddress);
	
	public BigInteger updateCustomerOrderWithLog20(Order order, List<OrderDetail> orderDetails, 
			List<InvoicePayment> invoicePayments, List<ActionLog> actionLogs,
			OrderAddress orderAdress);
	
	/**
	 * Takes the same filters and paging as searchOrder.
	 */
	public List<Order> searchOrderWithLeanInfo(Long storeId,Long locationId,String orderCode,
			String customerCode,String customerName, 
			String status, String type, String channel, String region, String salesman,Long customerId, Long userId, 
			BigInteger productId,
			Long categoryId, Long brandId, Long supplierId, 
			Date fromDate, Date toDate, Date fromBalanceDate,  Date toBalanceDate, Date fromDueDate, Date toDueDate, 
			boolean includeCancelled, boolean includeDeleted, boolean includeTemp, 
			String sortOrder, int startPosition,int maxResult);
}
