/*
 * Declares the order service for sale orders: generating and recording order codes, creating,
 * paying, updating, confirming, cancelling and deleting orders, and reading orders with their
 * detail lines, taxes, addresses and deliveries. The create, pay, update, tax and confirm methods
 * pass the Order header together with its OrderDetail lines, so a header and its lines always
 * travel through one call. The searches, the count and the summaries largely share one long filter
 * list of account, location, text, status, user, customer and three date ranges (order, effective
 * and delivery). The searches and countOrder take boxed Long ids that may be null, while the
 * getSumary reports take primitive long ids that cannot be null. Paged methods add orderClause, a
 * page index and a page size.
 */
package ez.store.middlebusiness.ejb.session.manager;

import ez.store.middlebusiness.dto.OrderDTO;
import ez.store.middlebusiness.dto.OrderDetailDTO;
import ez.store.middlebusiness.ejb.entity.ActionLog;
import ez.store.middlebusiness.ejb.entity.CustomerOrderAddress;
import ez.store.middlebusiness.ejb.entity.InvoicePayment;
import ez.store.middlebusiness.ejb.entity.Order;
import ez.store.middlebusiness.ejb.entity.OrderAddress;
import ez.store.middlebusiness.ejb.entity.OrderCode;
import ez.store.middlebusiness.ejb.entity.OrderDelivery;
import ez.store.middlebusiness.ejb.entity.OrderDetail;
import ez.store.middlebusiness.ejb.entity.OrderDetailTax;
import ez.store.middlebusiness.ejb.entity.ProductBalance;
import ez.store.middlebusiness.ejb.entity.vo.ViewCustomer;

import java.math.BigInteger;
import java.util.Date;
import java.util.List;

/**
 * Order manager contract covering codes, creation, updates, searches and summary reports. Most
 * write methods take an ActionLog list that is stored alongside the order change.
 */
public interface IOrderManager extends IBaseMiddleManager {
    /**
     * Builds the next sale order code from transactionCode, transactionDate, tokenCode and the
     * number a stored procedure returns for all five arguments, padded to at least five digits.
     */
    String getNextSaleOrderCode(String transactionType, String transactionCode, String transactionDate, Long locationId, int tokenCode);

    /**
     * Creates an order from its header and detail lines in one call, so no line is stored apart
     * from its header; the overload below also accepts InvoicePayment rows.
     */
    BigInteger addCustomerOrder(Order order, List<OrderDetail> listDetail, List<ActionLog> listActionLog);

    /**
     * Same as the overload above, with the payments passed in the same call as the order and its
     * lines.
     */
    BigInteger addCustomerOrder(Order order, List<OrderDetail> listDetail, List<InvoicePayment> listPayment, List<ActionLog> listActionLog);

    /**
     * Stores action logs on their own, without touching any order, for events that are not
     * recorded through a write method that takes its own log list.
     */
    long addActionLog(List<ActionLog> listActionLog);

    /**
     * Updates the paid order and its detail lines and returns the order id; invoiceId is unused.
     */
    BigInteger paymentCustomerOrder(Order order, List<OrderDetail> listDetail, BigInteger invoiceId, List<ActionLog> listActionLog);

    /**
     * The only update here that also takes a ProductBalance list, passed in the same call as the
     * order, its lines and its logs.
     */
    BigInteger updateCustomerOrder(Order order, List<OrderDetail> listDetail, List<ActionLog> listActionLog, List<ProductBalance> lstProductBalance);

    /**
     * Takes the tax rows as OrderDetailTax entries next to the order and its lines;
     * getOrderDetailTaxes reads tax rows back for one order.
     */
    BigInteger updateOrderTax(Order order, List<OrderDetail> listDetail, List<ActionLog> listActionLog, List<OrderDetailTax> listTax);

    /**
     * Confirms one order together with its lines and logs. confirmMultipleOrder confirms a whole
     * list, but its signature carries no action logs.
     */
    BigInteger confirmCustomerOrder(Order order, List<OrderDetail> listDetail, List<ActionLog> listActionLog);

    /**
     * The new dispStatus is passed apart from the Order object. This method returns a long, unlike
     * the BigInteger returned by the create and update methods.
     */
    long updateCustomerOrderStatus(Order order, String dispStatus, List<ActionLog> listActionLog);

    /**
     * Identifies the order by orderId together with orderCode and locationId, and returns nothing,
     * so a caller gets no value back to check.
     */
    void updateOrderDate(BigInteger orderId, String orderCode, Long locationId, Date orderDate, List<ActionLog> listActionLog);

    /**
     * Returns one OrderDTO summarising the orders matched by the same filters as searchOrder;
     * includeCancel, customerCategorySearch and viewOtherOrder widen what is included.
     */
    OrderDTO searchOrderSummary(Long accountId, Long locationId, String orderType, String keyword, String channelType, String dispStatus, String paymentType,
                                String paymentStatus, String userName, String orderUser, Long areaId, Long tableId, BigInteger customerId, Long customerCategoryId, Long supplierId, Long storeId,
                                Date fromDate, Date toDate, Date fromEffectiveDate, Date toEffectiveDate, Date fromDeliveryDate, Date toDeliveryDate, boolean includeCancel, boolean customerCategorySearch, boolean viewOtherOrder);

    /**
     * Paged order search; currentPage is the zero-based page index and itemsPerPage the page size.
     * countOrder takes the same filters, without viewOtherOrder, for the total count.
     */
    List<Order> searchOrder(Long accountId, Long locationId, String orderType, String keyword, String channelType, String dispStatus, String paymentType,
                            String paymentStatus, String userName, String orderUser, Long areaId, Long tableId, BigInteger customerId, Long customerCategoryId, Long supplierId, Long storeId,
                            Date fromDate, Date toDate, Date fromEffectiveDate, Date toEffectiveDate, Date fromDeliveryDate, Date toDeliveryDate,
                            boolean includeCancel, boolean customerCategorySearch, boolean viewOtherOrder, String orderClause, int currentPage, int itemsPerPage);

    /**
     * Same filters as searchOrder, plus customerIsNull to apply customerId even when not positive.
     */
    List<Order> searchOrderByCustomer(Long accountId, Long locationId, String orderType, String keyword, String channelType, String dispStatus, String paymentType,
                                      String paymentStatus, String userName, String orderUser, Long areaId, Long tableId, BigInteger customerId, Long customerCategoryId, Long supplierId, Long storeId,
                                      Date fromDate, Date toDate, Date fromEffectiveDate, Date toEffectiveDate, Date fromDeliveryDate, Date toDeliveryDate,
                                      boolean includeCancel, boolean customerCategorySearch, boolean viewOtherOrder, boolean customerIsNull, String orderClause, int currentPage, int itemsPerPage);

    /**
     * Returns the total for the same filters as searchOrder, without orderClause or paging. For a
     * page count, divide by the itemsPerPage given to searchOrder and round up: 45 orders at 20
     * per page give 3 pages, indices 0 to 2.
     */
    long countOrder(Long accountId, Long locationId, String orderType, String keyword, String channelType, String dispStatus, String paymentType,
                    String paymentStatus, String userName, String orderUser, Long areaId, Long tableId, BigInteger customerId, Long customerCategoryId, Long supplierId, Long storeId,
                    Date fromDate, Date toDate, Date fromEffectiveDate, Date toEffectiveDate, Date fromDeliveryDate, Date toDeliveryDate, boolean includeCancel, boolean customerCategorySearch);

    /**
     * Searches order detail lines; it also filters by product category, product id, code and name.
     */
    List<OrderDetail> searchOrderDetail(Long accountId, Long locationId, String orderType, String keyword, String channelType, String dispStatus, String userName, String orderUser,
                                        Long areaId, Long tableId, BigInteger customerId, Long customerCategoryId, Long supplierId, Long storeId, Long productCategoryId, BigInteger productId, String productCode, String productName,
                                        Date fromDate, Date toDate, Date fromEffectiveDate, Date toEffectiveDate, Date fromDeliveryDate, Date toDeliveryDate,
                                        boolean includeCancel, boolean customerCategorySearch, String orderClause, int currentPage, int itemsPerPage);

    /**
     * Unlike the order searches, it returns ViewCustomer rows. lstCustomerStateId lets several
     * customer states be matched at once, and paging works as in searchOrder.
     */
    List<ViewCustomer> searchCustomerNotOrder(Long accountId, Long locationId, String keyword, Long customerCategoryId, List<Long> lstCustomerStateId,
                                              Date fromDate, Date toDate, String orderClause, int currentPage, int itemsPerPage);

    /**
     * Confirms every order in the list and always returns 0 as a long.
     */
    long confirmMultipleOrder(List<Order> listOrder);

    /**
     * Cancels every order in the list and always returns 0 as a long.
     */
    long cancelMultipleOrder(List<Order> listOrder);

    /**
     * Deletes by order id alone, with the action logs passed in the same call; the bulk cancel and
     * confirm methods above take no logs.
     */
    long deleteOrder(BigInteger orderId, List<ActionLog> listActionLog);

    // Region Summary
    OrderDTO getSumaryOrder(long accountId, long locationId, String keyword, String channelType, String dispStatus, String paymentType, String paymentStatus, String userName, String orderUser,
                            long customerCategoryId, BigInteger customerId, Date fromDate, Date toDate, Date fromEffectiveDate, Date toEffectiveDate, Date fromDeliveryDate, Date toDeliveryDate,
                            String groupByClause);

    /**
     * Takes exactly the same arguments as the getSumaryOrder above it, so a caller can switch
     * between the two without changing any value.
     */
    OrderDTO getNativeSumaryOrder(long accountId, long locationId, String keyword, String channelType, String dispStatus, String paymentType, String paymentStatus, String userName, String orderUser,
                                  long customerCategoryId, BigInteger customerId, Date fromDate, Date toDate, Date fromEffectiveDate, Date toEffectiveDate, Date fromDeliveryDate, Date toDeliveryDate,
                                  String groupByClause);

    /**
     * Paged list form of getSumaryOrder, ordered by orderClause.
     */
    List<OrderDTO> getSumaryOrder(long accountId, long locationId, String keyword, String channelType, String dispStatus, String paymentType, String paymentStatus, String userName, String orderUser,
                                  long customerCategoryId, BigInteger customerId, Date fromDate, Date toDate, Date fromEffectiveDate, Date toEffectiveDate, Date fromDeliveryDate, Date toDeliveryDate,
                                  String groupByClause, String orderClause, int currentPage, int itemsPerPage);

    /**
     * Paged list form of getNativeSumaryOrder, ordered by orderClause.
     */
    List<OrderDTO> getNativeSumaryOrder(long accountId, long locationId, String keyword, String channelType, String dispStatus, String paymentType, String paymentStatus, String userName, String orderUser,
                                        long customerCategoryId, BigInteger customerId, Date fromDate, Date toDate, Date fromEffectiveDate, Date toEffectiveDate, Date fromDeliveryDate, Date toDeliveryDate,
                                        String groupByClause, String orderClause, int currentPage, int itemsPerPage);

    /**
     * Summary of order detail lines as one DTO; the list overload below takes the same filters
     * plus orderClause and paging.
     */
    OrderDetailDTO getSumaryOrderDetail(long accountId, long locationId, String keyword, String channelType, String dispStatus, String userName, String orderUser,
                                        long customerCategoryId, BigInteger customerId, long productCategoryId, BigInteger productId, String productCode, String productName,
                                        Date fromDate, Date toDate, Date fromEffectiveDate, Date toEffectiveDate, Date fromDeliveryDate, Date toDeliveryDate,
                                        String groupByClause);

    /**
     * Returns OrderDetail rows instead of an OrderDetailDTO, so each paged summary row is carried
     * in the entity type.
     */
    List<OrderDetail> getSumaryOrderDetail(long accountId, long locationId, String keyword, String channelType, String dispStatus, String userName, String orderUser,
                                           long customerCategoryId, BigInteger customerId, long productCategoryId, BigInteger productId, String productCode, String productName,
                                           Date fromDate, Date toDate, Date fromEffectiveDate, Date toEffectiveDate, Date fromDeliveryDate, Date toDeliveryDate,
                                           String groupByClause, String orderClause, int currentPage, int itemsPerPage);

    // Region material
    OrderDetailDTO getSumaryOrderMaterial(long accountId, long locationId, String keyword, String channelType, String dispStatus, String userName, String orderUser,
                                          long customerCategoryId, BigInteger customerId, long productCategoryId, String productCode, String productName,
                                          Date fromDate, Date toDate, Date fromEffectiveDate, Date toEffectiveDate, Date fromDeliveryDate, Date toDeliveryDate,
                                          String groupByClause);

    /**
     * Paged form of getSumaryOrderMaterial. Unlike the detail summaries, neither material form has
     * a productId filter, only productCategoryId, productCode and productName.
     */
    List<OrderDetail> getSumaryOrderMaterial(long accountId, long locationId, String keyword, String channelType, String dispStatus, String userName, String orderUser,
                                             long customerCategoryId, BigInteger customerId, long productCategoryId, String productCode, String productName,
                                             Date fromDate, Date toDate, Date fromEffectiveDate, Date toEffectiveDate, Date fromDeliveryDate, Date toDeliveryDate,
                                             String groupByClause, String orderClause, int currentPage, int itemsPerPage);

    /**
     * Looks up one order by its code within an account and location; getOrder below uses the
     * numeric order id instead.
     */
    Order getOrderByCode(Long accountId, Long locationId, String orderCode);

    /**
     * getOrderWithoutTemp takes the same three arguments, so a caller picks between the two
     * lookups by method alone.
     */
    Order getOrder(Long accountId, Long locationId, BigInteger orderId);

    /**
     * Orders for the account and location created or updated from date onward.
     */
    List<Order> getOrderByUpdDttm(long accountId, long locationId, Date date);

    /**
     * Takes only the order id, with no account, location or action log, unlike most order writes
     * here.
     */
    void updateDescription(BigInteger orderId, String description);

    /**
     * Reads the detail lines of one order, scoped by account and location.
     */
    List<OrderDetail> getOrderDetails(Long accountId, Long locationId, BigInteger orderId);

    /**
     * The overload further down takes the order id, an Order and accountFullName as separate
     * arguments.
     */
    void updateReceiveInfo(Order order);

    /**
     * Counts order codes for the location and orderType that match orderCode.
     */
    long countOrderCode(Long locationId, String orderType, String orderCode);

    /**
     * Stores an order code. countOrderCode returns 0 when no code matches orderCode for the
     * location and orderType, so any count above zero means the code is already stored.
     */
    long addOrderCode(OrderCode orderCode);

    /**
     * orderClause sets the row order; there is no paging, so all tax rows of the order are
     * returned.
     */
    List<OrderDetailTax> getOrderDetailTaxes(Long accountId, Long locationId, BigInteger orderId, String orderClause);

    /**
     * This overload takes productId as a BigInteger first, ahead of accountId, unlike the other
     * getSumaryOrderDetail forms.
     */
    List<OrderDetail> getSumaryOrderDetail(BigInteger productId, long accountId, long locationId, String keyword, String channelType, String dispStatus, String userName, String orderUser,
                                           long customerCategoryId, BigInteger customerId, long productCategoryId, String productCode, String productName,
                                           Date fromDate, Date toDate, Date fromEffectiveDate, Date toEffectiveDate, Date fromDeliveryDate, Date toDeliveryDate,
                                           String groupByClause, String orderClause, int currentPage, int itemsPerPage);

    /**
     * Unlike the single-argument overload, the order id is passed apart from the Order, together
     * with accountFullName.
     */
    void updateReceiveInfo(BigInteger orderId, Order order, String accountFullName);

    /**
     * Same arguments as getOrder.
     */
    Order getOrderWithoutTemp(Long accountId, Long locationId, BigInteger orderId);

    /**
     * Keyed by account, customer, regUser and order id, with no locationId, unlike the other
     * address and delivery reads.
     */
    List<CustomerOrderAddress> getListOrderAddress(Long accountId, BigInteger customerId, String regUser, BigInteger orderId);

    /**
     * Returns the single OrderAddress of an order, while getListOrderAddress returns
     * CustomerOrderAddress rows for a customer.
     */
    OrderAddress getOrderAddressByOrderId(Long accountId, Long locationId, BigInteger orderId);

    /**
     * The result is typed as Object, so a caller must check or cast it before use.
     */
    Object updateOrderAddress(OrderAddress orderAddress);

    /**
     * An order can have several OrderDelivery rows, so they come back as a list.
     */
    List<OrderDelivery> getListOrderDelivery(Long accountId, Long locationId, BigInteger orderId);

    /**
     * Same as the four-list addCustomerOrder, with the delivery OrderAddress added in the same
     * call.
     */
    BigInteger addCustomerOrderWithLog20(Order order, List<OrderDetail> listDetail, List<InvoicePayment> listPayment, List<ActionLog> listActionLog, OrderAddress orderAddress);

    /**
     * Updates an order, its stored payment, action logs and delivery address in a single call;
     * listPayments is not used.
     */
    BigInteger updateCustomerOrderWithLog20(Order o, List<OrderDetail> listDetail, List<InvoicePayment> listPayments, List<ActionLog> listLog, OrderAddress orderAddress);

    /**
     * Takes exactly the same arguments as searchOrder, including viewOtherOrder, orderClause and
     * paging.
     */
    List<Order> searchOrderWithLeanInfo(Long accountId, Long locationId, String orderType, String keyword, String channelType, String dispStatus, String paymentType, String paymentStatus, String userName, String orderUser, Long areaId, Long tableId, BigInteger customerId, Long customerCategoryId, Long supplierId, Long storeId, Date fromDate, Date toDate, Date fromEffectiveDate, Date toEffectiveDate, Date fromDeliveryDate, Date toDeliveryDate, boolean includeCancel, boolean customerCategorySearch, boolean viewOtherOrder, String orderClause, int currentPage, int itemsPerPage);

    /**
     * Same argument list as searchOrder, so callers can swap one for the other without changing
     * arguments.
     */
    List<Order> searchOrderV2(Long accountId, Long locationId, String orderType, String keyword, String channelType, String dispStatus, String paymentType,
                              String paymentStatus, String userName, String orderUser, Long areaId, Long tableId, BigInteger customerId, Long customerCategoryId, Long supplierId, Long storeId,
            Date fromDate, Date toDate, Date fromEffectiveDate, Date toEffectiveDate, Date fromDeliveryDate, Date toDeliveryDate,
            boolean includeCancel, boolean customerCategorySearch, boolean viewOtherOrder, String orderClause, int currentPage, int itemsPerPage);

    /**
     * Same argument list as searchOrderSummary, returning one OrderDTO in the same way.
     */
    OrderDTO searchOrderSummaryV2(Long accountId, Long locationId, String orderType, String keyword, String channelType, String dispStatus, String paymentType,
            String paymentStatus, String userName, String orderUser, Long areaId, Long tableId, BigInteger customerId, Long customerCategoryId, Long supplierId, Long storeId,
            Date fromDate, Date toDate, Date fromEffectiveDate, Date toEffectiveDate, Date fromDeliveryDate, Date toDeliveryDate, boolean includeCancel, boolean customerCategorySearch, boolean viewOtherOrder);
}
