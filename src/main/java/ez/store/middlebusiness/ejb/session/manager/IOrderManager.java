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
 * methods take an ActionLog list that is stored alongside the order change.
 */
public interface IOrderManager extends IBaseMiddleManager {
    /**
     * Builds the next sale order code from the store, location, type and counter; len is the
     * requested length of the generated code.
     */
    String getNextSaleOrderCode(String storeCode, String locationCode, String type, Long counterId, int len);

    /**
     * Adds an order with its details and returns the new order id as a BigInteger.
     */
    BigInteger addCustomerOrder(Order order, List<OrderDetail> orderDetails, List<ActionLog> actionLog);

    /**
     * Same as the shorter overload, but also stores the invoice payments given for the order.
     */
    BigInteger addCustomerOrder(Order order, List<OrderDetail> orderDetails, List<InvoicePayment> invoicePayments, List<ActionLog> actionLog);

    long addActionLog(List<ActionLog> actionLog);

    /**
     * Records payment of an order for the given customer and returns a BigInteger result.
     */
    BigInteger paymentCustomerOrder(Order order, List<OrderDetail> orderDetails, BigInteger customerId, List<ActionLog> actionLog);

    /**
     * Updates an order and its details together with the supplied product balances.
     */
    BigInteger updateCustomerOrder(Order order, List<OrderDetail> orderDetails, List<ActionLog> actionLog, List<ProductBalance> productBalances);

    /**
     * Updates the order together with its per-detail tax rows.
     */
    BigInteger updateOrderTax(Order order, List<OrderDetail> orderDetails, List<ActionLog> actionLog, List<OrderDetailTax> orderDetailTaxes);

    BigInteger confirmCustomerOrder(Order order, List<OrderDetail> orderDetails, List<ActionLog> actionLog);

    long updateCustomerOrderStatus(Order order, String status, List<ActionLog> actionLog);

    void updateOrderDate(BigInteger orderId, String status, Long updUserId, Date updDttm, List<ActionLog> actionLog);

    /**
     * Returns one OrderDTO summarising the orders matched by the same filters as searchOrder;
     * isDetail, isTax and isDeleted select what is included.
     */
    OrderDTO searchOrderSummary(Long storeId, Long locationId, String code, String customerName, String status, String type, String paymentStatus,
                                String deliveryStatus, String receivedUser, String updUser, Long customerId, Long productId, BigInteger orderId, Long productCategoryId, Long unitId, Long counterId,
                                Date fromOrderDate, Date toOrderDate, Date fromUpdDttm, Date toUpdDttm, Date fromDeliveryDate, Date toDeliveryDate, boolean isDetail, boolean isTax, boolean isDeleted);

    /**
     * Paged order search; start is the first row and limit the page size. countOrder takes the
     * same filters, without keyword and isDeleted, for the total count.
     */
    List<Order> searchOrder(Long storeId, Long locationId, String code, String customerName, String status, String type, String paymentStatus,
                            String deliveryStatus, String receivedUser, String updUser, Long customerId, Long productId, BigInteger orderId, Long productCategoryId, Long unitId, Long counterId,
                            Date fromOrderDate, Date toOrderDate, Date fromUpdDttm, Date toUpdDttm, Date fromDeliveryDate, Date toDeliveryDate,
                            boolean isDetail, boolean isTax, boolean isDeleted, String keyword, int start, int limit);

    /**
     * Same filters as searchOrder, plus a flag for grouping without the product category.
     */
    List<Order> searchOrderByCustomer(Long storeId, Long locationId, String code, String customerName, String status, String type, String paymentStatus,
                                      String deliveryStatus, String receivedUser, String updUser, Long customerId, Long productId, BigInteger orderId, Long productCategoryId, Long unitId, Long counterId,
                                      Date fromOrderDate, Date toOrderDate, Date fromUpdDttm, Date toUpdDttm, Date fromDeliveryDate, Date toDeliveryDate,
                                      boolean isDetail, boolean isTax, boolean isDeleted, boolean isGroupByWithoutProductCategory, String keyword, int start, int limit);

    long countOrder(Long storeId, Long locationId, String code, String customerName, String status, String type, String paymentStatus,
                    String deliveryStatus, String receivedUser, String updUser, Long customerId, Long productId, BigInteger orderId, Long productCategoryId, Long unitId, Long counterId,
                    Date fromOrderDate, Date toOrderDate, Date fromUpdDttm, Date toUpdDttm, Date fromDeliveryDate, Date toDeliveryDate, boolean isDetail, boolean isTax);

    /**
     * Searches order detail lines; it also filters by supplier, detail id and product package.
     */
    List<OrderDetail> searchOrderDetail(Long storeId, Long locationId, String code, String customerName, String status, String type, String paymentStatus, String deliveryStatus,
                                        Long customerId, Long productId, BigInteger orderId, Long productCategoryId, Long unitId, Long counterId, Long supplierId, BigInteger orderDetailId, String receivedUser, String productPackage,
                                        Date fromOrderDate, Date toOrderDate, Date fromUpdDttm, Date toUpdDttm, Date fromDeliveryDate, Date toDeliveryDate,
                                        boolean isDetail, boolean isTax, String keyword, int start, int limit);

    List<ViewCustomer> searchCustomerNotOrder(Long storeId, Long locationId, String name, Long groupId, List<Long> customerIds,
                                              Date fromDate, Date toDate, String keyword, int start, int limit);

    /**
     * Confirms every order in the list and returns a count as a long.
     */
    long confirmMultipleOrder(List<Order> orders);

    /**
     * Cancels every order in the list and returns a count as a long.
     */
    long cancelMultipleOrder(List<Order> orders);

    long deleteOrder(BigInteger orderId, List<ActionLog> actionLog);

    // Region Summary
    OrderDTO getSumaryOrder(long storeId, long locationId, String code, String customerName, String status, String type, String paymentStatus, String deliveryStatus, String updUser,
                            long customerId, BigInteger productId, Date fromOrderDate, Date toOrderDate, Date fromUpdDttm, Date toUpdDttm, Date fromDeliveryDate, Date toDeliveryDate,
                            String receivedUser);

    /**
     * Native counterpart of getSumaryOrder with the same filters; both forms must stay in step
     * when a filter is added.
     */
    OrderDTO getNativeSumaryOrder(long storeId, long locationId, String code, String customerName, String status, String type, String paymentStatus, String deliveryStatus, String updUser,
                                  long customerId, BigInteger productId, Date fromOrderDate, Date toOrderDate, Date fromUpdDttm, Date toUpdDttm, Date fromDeliveryDate, Date toDeliveryDate,
                                  String receivedUser);

    /**
     * Paged list form of getSumaryOrder, ordered by sortBy.
     */
    List<OrderDTO> getSumaryOrder(long storeId, long locationId, String code, String customerName, String status, String type, String paymentStatus, String deliveryStatus, String updUser,
                                  long customerId, BigInteger productId, Date fromOrderDate, Date toOrderDate, Date fromUpdDttm, Date toUpdDttm, Date fromDeliveryDate, Date toDeliveryDate,
                                  String receivedUser, String sortBy, int start, int limit);

    /**
     * Paged list form of getNativeSumaryOrder, ordered by sortBy.
     */
    List<OrderDTO> getNativeSumaryOrder(long storeId, long locationId, String code, String customerName, String status, String type, String paymentStatus, String deliveryStatus, String updUser,
                                        long customerId, BigInteger productId, Date fromOrderDate, Date toOrderDate, Date fromUpdDttm, Date toUpdDttm, Date fromDeliveryDate, Date toDeliveryDate,
                                        String receivedUser, String sortBy, int start, int limit);

    /**
     * Summary of order detail lines as one DTO; the list overload below takes the same filters
     * plus sortBy and paging.
     */
    OrderDetailDTO getSumaryOrderDetail(long storeId, long locationId, String code, String customerName, String status, String type, String paymentStatus,
                                        long customerId, BigInteger productId, long productCategoryId, BigInteger unitId, String productPackage, String receivedUser,
                                        Date fromOrderDate, Date toOrderDate, Date fromUpdDttm, Date toUpdDttm, Date fromDeliveryDate, Date toDeliveryDate,
                                        String custCode);

    List<OrderDetail> getSumaryOrderDetail(long storeId, long locationId, String code, String customerName, String status, String type, String paymentStatus,
                                           long customerId, BigInteger productId, long productCategoryId, BigInteger unitId, String productPackage, String receivedUser,
                                           Date fromOrderDate, Date toOrderDate, Date fromUpdDttm, Date toUpdDttm, Date fromDeliveryDate, Date toDeliveryDate,
                                           String custCode, String sortBy, int start, int limit);

    // Region material
    OrderDetailDTO getSumaryOrderMaterial(long storeId, long locationId, String code, String customerName, String status, String type, String paymentStatus,
                                          long customerId, BigInteger productId, long productCategoryId, String productPackage, String receivedUser,
                                          Date fromOrderDate, Date toOrderDate, Date fromUpdDttm, Date toUpdDttm, Date fromDeliveryDate, Date toDeliveryDate,
                                          String custCode);

    List<OrderDetail> getSumaryOrderMaterial(long storeId, long locationId, String code, String customerName, String status, String type, String paymentStatus,
                                             long customerId, BigInteger productId, long productCategoryId, String productPackage, String receivedUser,
                                             Date fromOrderDate, Date toOrderDate, Date fromUpdDttm, Date toUpdDttm, Date fromDeliveryDate, Date toDeliveryDate,
                                             String custCode, String sortBy, int start, int limit);

    Order getOrderByCode(Long storeId, Long locationId, String code);

    Order getOrder(Long storeId, Long locationId, BigInteger orderId);

    /**
     * Orders for the store and location updated from fromDate onward.
     */
    List<Order> getOrderByUpdDttm(long storeId, long locationId, Date fromDate);

    void updateDescription(BigInteger id, String description);

    List<OrderDetail> getOrderDetails(Long id, Long locationId, BigInteger orderId);

    void updateReceiveInfo(Order order);

    /**
     * Counts order codes for the store and type that match code.
     */
    long countOrderCode(Long storeId, String type, String code);

    long addOrderCode(OrderCode orderCode);

    List<OrderDetailTax> getOrderDetailTaxes(Long storeId, Long locationId, BigInteger id, String type);

    /**
     * This overload takes locationId as a BigInteger first and storeId second, unlike the other
     * getSumaryOrderDetail forms.
     */
    List<OrderDetail> getSumaryOrderDetail(BigInteger locationId, long storeId, long id, String code, String customerName, String status, String type, String paymentStatus,
                                           long customerId, BigInteger productId, long productCategoryId, String productPackage, String receivedUser,
                                           Date fromOrderDate, Date toOrderDate, Date fromUpdDttm, Date toUpdDttm, Date fromDeliveryDate, Date toDeliveryDate,
                                           String custCode, String sortBy, int start, int limit);

    void updateReceiveInfo(BigInteger id, Order order, String receivedUser);

    /**
     * Reads an order like getOrder; the method name marks a variant that leaves out temp orders.
     */
    Order getOrderWithoutTemp(Long storeId, Long locationId, BigInteger id);

    List<CustomerOrderAddress> getListOrderAddress(Long storeId, BigInteger customerId, String status, BigInteger id);

    OrderAddress getOrderAddressByOrderId(Long storeId, Long locationId, BigInteger orderId);

    Object updateOrderAddress(OrderAddress orderAddress);

    List<OrderDelivery> getListOrderDelivery(Long orderId, Long storeId, BigInteger id);

    /**
     * Adds an order with payments, action logs and a delivery address in a single call.
     */
    BigInteger addCustomerOrderWithLog20(Order cloneOrder, List<OrderDetail> cloneOrderDetails, List<InvoicePayment> invoicePayments, List<ActionLog> actionLog, OrderAddress address);

    /**
     * Updates an order with payments, action logs and a delivery address in a single call.
     */
    BigInteger updateCustomerOrderWithLog20(Order cloneOrder, List<OrderDetail> cloneOrderDetails, List<InvoicePayment> invoicePayments, List<ActionLog> actionLog, OrderAddress address);

    /**
     * Takes the same filters as searchOrder; the method name marks a variant that returns lean
     * order info.
     */
    List<Order> searchOrderWithLeanInfo(Long storeId, Long locationId, String code, String customerName, String status, String type, String paymentStatus, String deliveryStatus, String receivedUser, String updUser, Long customerId, Long productId, BigInteger orderId, Long productCategoryId, Long unitId, Long counterId, Date fromOrderDate, Date toOrderDate, Date fromUpdDttm, Date toUpdDttm, Date fromDeliveryDate, Date toDeliveryDate, boolean isDetail, boolean isTax, boolean isDeleted, String keyword, int start, int limit);

    /**
     * Second version of searchOrder with an identical parameter list.
     */
    List<Order> searchOrderV2(Long storeId, Long locationId, String code, String customerName, String status, String type, String paymentStatus,
                              String deliveryStatus, String receivedUser, String updUser, Long customerId, Long productId, BigInteger orderId, Long productCategoryId, Long unitId, Long counterId,
            Date fromOrderDate, Date toOrderDate, Date fromUpdDttm, Date toUpdDttm, Date fromDeliveryDate, Date toDeliveryDate,
            boolean isDetail, boolean isTax, boolean isDeleted, String keyword, int start, int limit);

    /**
     * Second version of searchOrderSummary with an identical parameter list.
     */
    OrderDTO searchOrderSummaryV2(Long storeId, Long locationId, String code, String customerName, String status, String type, String paymentStatus,
            String deliveryStatus, String receivedUser, String updUser, Long customerId, Long productId, BigInteger orderId, Long productCategoryId, Long unitId, Long counterId,
            Date fromOrderDate, Date toOrderDate, Date fromUpdDttm, Date toUpdDttm, Date fromDeliveryDate, Date toDeliveryDate, boolean isDetail, boolean isTax, boolean isDeleted);
}
