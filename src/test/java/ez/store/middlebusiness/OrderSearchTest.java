/*
 * Tests the order searches, counts, summaries, reports and lookups of the service against one
 * fixed set of orders that orders() builds. Each test calls orders() first and then checks order
 * codes, counts and amounts worked out from that data. Filter holds the optional search arguments,
 * and the private wrappers pass them to the long service signatures with order type "1" and the
 * order_code sort. The service, account, location, customers, products and category come from
 * OrderFixture. execute edits the temp tables with raw SQL so the tests can show which copy each
 * lookup reads.
 */
package ez.store.middlebusiness;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import ez.store.middlebusiness.dto.OrderDTO;
import ez.store.middlebusiness.dto.OrderDetailDTO;
import ez.store.middlebusiness.ejb.entity.Customer;
import ez.store.middlebusiness.ejb.entity.Order;
import ez.store.middlebusiness.ejb.entity.OrderDetail;
import ez.store.middlebusiness.ejb.entity.OrderDetailTax;
import ez.store.middlebusiness.ejb.entity.Product;
import ez.store.middlebusiness.ejb.entity.vo.ViewCustomer;

import java.math.BigInteger;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.junit.Test;

/** Order search and reports through IOrderService. */
public class OrderSearchTest extends OrderFixture {

    /**
     * Passed as the BigInteger argument of every report call below.
     */
    private static final BigInteger NONE = BigInteger.ZERO;

    /**
     * Ids that the service returns for DH.S.1 to DH.S.6 in order; o3 is cancelled, o4 deleted and
     * o5 of type "2", so only o1, o2 and o6 appear in default type "1" searches.
     */
    private BigInteger o1;
    private BigInteger o2;
    private BigInteger o3;
    private BigInteger o4;
    private BigInteger o5;
    private BigInteger o6;
    private Customer carl;
    private Product refill;

    /**
     * Orders of type "1": DH.S.1 Anna day 3 (3 pens 30 + 2 inks 50 = 80, nothing paid),
     * DH.S.2 Bob day 4 (4 inks 100, 40 paid, delivery appointment day 10), DH.S.3 Anna day 5
     * (1 pen, cancelled), DH.S.4 Bob day 6 (2 pens, deleted), DH.S.6 Anna day 7 (1 ink 25, paid);
     * DH.S.5 Anna day 3 is of type "2". A pen takes 2 refills (wholesale 1.5); Carl has no order.
     */
    private void orders() {
        // Carl gets no order at all, which makes him the one customer that searchCustomerNotOrder
        // always finds.
        carl = TestData.customer(account, location, "C" + account + "C", "Carl", category.getCustomerCategoryId());
        refill = TestData.product(account, location, "P" + account + "9", "Refill", "2", "1.5", paper, box);
        // Makes the refill a material of the pen, 2 per pen, so the 3 pens of DH.S.1 need 6
        // refills worth 6 × 1.5 = 9 in the materials report.
        execute("insert into tbl_product_materials (product_id, material_id, material_unit_id, quantity) values (?, ?, ?, 2)",
                pen.getProductId(), refill.getProductId(), box.getProductUnitId());
        // A pay amount of "0" saves through the overload without payments, so DH.S.1 stays fully
        // owed at 80.
        o1 = add("DH.S.1", anna, 3, "0", lines(line(pen, 3), line(ink, 2)));
        List<OrderDetail> lines = lines(line(ink, 4));
        // Built with placed instead of add because this order needs the logging save with a
        // payment and an address whose delivery appointment is day 10, which the delivery date
        // filters of the V2 searches read.
        Order second = placed("DH.S.2", bob, 4, "40", lines);
        o2 = service.addCustomerOrderWithLog20(second, lines, payments(payment(second, "1", "40")), null, address(day(10)));
        o3 = add("DH.S.3", anna, 5, "0", lines(line(pen, 1)));
        // Status "7" takes DH.S.3 out of searches unless cancelled orders are asked for.
        service.updateCustomerOrderStatus(service.getOrder(account, location, o3), "7");
        o4 = add("DH.S.4", bob, 6, "0", lines(line(pen, 2)));
        // The deleted order never comes back from the searches, but its temp copy still shows in
        // getOrderByUpdDttm.
        service.deleteOrder(o4);
        lines = lines(line(pen, 1));
        Order quote = placed("DH.S.5", anna, 3, "0", lines);
        // The type is changed before saving, so DH.S.5 falls outside every search for type "1".
        quote.setOrderType("2");
        o5 = service.addCustomerOrder(quote, lines);
        // Any pay amount other than "0" adds one payment for that amount, so DH.S.6 is paid in
        // full.
        o6 = add("DH.S.6", anna, 7, "25", lines(line(ink, 1)));
    }

    // ---------------------------------------------------------------- search and reports

    @Test
    public void searchCountAndSumTheOrdersOfAType() {
        orders();
        Filter all = new Filter();
        // The default filter drops the cancelled DH.S.3, the deleted DH.S.4 and the type "2"
        // DH.S.5.
        assertEquals(codes("DH.S.1", "DH.S.2", "DH.S.6"), codes(searchOrder(all)));
        assertEquals(codes("DH.S.1", "DH.S.2", "DH.S.6"), codes(searchOrderV2(all)));
        assertEquals(3L, countOrder(all));
        all.includeCancel = true;
        // includeCancel brings back only DH.S.3; the deleted DH.S.4 is still counted out.
        assertEquals(4L, countOrder(all));
        assertEquals(codes("DH.S.1", "DH.S.2", "DH.S.3", "DH.S.6"), codes(searchOrder(all)));

        List<Order> lean = service.searchOrderWithLeanInfo(account, location, "1", null, null, null, null, null, null, null,
                null, null, null, null, null, null, null, null, null, null, null, null, false, false, false,
                " order by o.order_code", 0, 0);
        // Sorted by order code, so index 1 is Bob's DH.S.2 with its 4 inks at 100.
        assertEquals(codes("DH.S.1", "DH.S.2", "DH.S.6"), codes(lean));
        assertEquals("Bob", lean.get(1).getCustomerName());
        assertAmount("100", lean.get(1).getTotalAmount());
        assertEquals(o2, lean.get(1).getOrderId());

        Filter byBob = new Filter();
        byBob.customerId = bob.getCustomerId();
        // Bob's deleted DH.S.4 is left out, leaving just DH.S.2.
        assertEquals(codes("DH.S.2"), codes(searchOrderByCustomer(byBob, false)));

        // 3 + 2 + 4 + 1 = 10 items, 80 + 100 + 25 = 205, 65 paid, 140 owed, wholesale 48 + 60 + 15
        for (OrderDTO summary : new OrderDTO[] {searchOrderSummary(new Filter()), searchOrderSummaryV2(new Filter())}) {
            assertEquals(Long.valueOf(3), summary.getNumOfOrder());
            assertAmount("10", summary.getQuantity());
            assertAmount("205", summary.getAmount());
            assertAmount("65", summary.getPayAmount());
            assertAmount("140", summary.getLoanAmount());
            // Wholesale 48 + 60 + 15 = 123, and profit is 205 − 123 = 82.
            assertAmount("123", summary.getWholesaleAmount());
            assertAmount("82", summary.getProfitAmount());
            assertAmount("0", summary.getReductionAmount());
            assertAmount("0", summary.getSurcharge());
        }

        List<OrderDetail> pens = service.searchOrderDetail(account, location, "1", null, null, null, null, null, null, null,
                null, null, null, null, null, pen.getProductId(), null, null, null, null, null, null, null, null, false, false,
                null, 0, 0);
        // Only DH.S.1 qualifies among the pen lines: DH.S.3 is cancelled, DH.S.4 deleted and
        // DH.S.5 of type "2".
        assertEquals(1, pens.size());
        assertEquals("DH.S.1", pens.get(0).getOrderCode());
        assertAmount("3", pens.get(0).getQuantity());
        List<OrderDetail> inks = service.searchOrderDetail(account, location, "1", null, null, null, null, null, null, null,
                null, null, null, null, null, null, ink.getProductCode(), null, null, null, null, null, null, null, false, false,
                " order by o.orderCode", 0, 0);
        // Ink is found by product code here: lines of DH.S.1, DH.S.2 and DH.S.6, with DH.S.6 last
        // in code order.
        assertEquals(3, inks.size());
        assertEquals("DH.S.6", inks.get(2).getOrderCode());

        // customers without a (not cancelled) order of the account, in the effective date range
        assertEquals(names("Carl"), names(service.searchCustomerNotOrder(account, location, null, null, null, null, null,
                " order by c.customerCode", 0, 0)));
        // Between days 5 and 6 Anna's only order is the cancelled DH.S.3, so she joins Carl.
        assertEquals(names("Anna", "Carl"), names(service.searchCustomerNotOrder(account, location, null, null, null,
                day(5), day(6), " order by c.customerCode", 0, 0)));
    }

    @Test
    public void ordersAndLinesAreReadFromTheirTempCopiesFirst() {
        orders();
        Order first = service.getOrder(account, location, o1);
        assertEquals("DH.S.1", first.getOrderCode());
        assertAmount("80", first.getAmount());
        // A location of 0 still finds the order.
        assertEquals(o1, service.getOrder(account, 0L, o1).getOrderId());
        assertEquals(o2, service.getOrderByCode(account, location, "DH.S.2").getOrderId());
        assertEquals(o1, service.getOrderWithoutTemp(account, location, o1).getOrderId());
        assertEquals(2, service.getOrderDetails(account, location, o1).size());
        // An id 1000 above o1 matches no order, so the lookup gives null rather than throwing.
        assertNull(service.getOrder(account, location, o1.add(BigInteger.valueOf(1000))));
        assertNull(service.getOrderByCode(account, location, "DH.S.0"));
        assertNull(service.getOrderWithoutTemp(account + 1, location, o1));

        // the temp copy wins; without it the order itself is read
        execute("update tbl_order_temps set description = 'temp copy' where order_id = ?", o1);
        assertEquals("temp copy", service.getOrder(account, location, o1).getDescription());
        assertEquals("temp copy", service.getOrderByCode(account, location, "DH.S.1").getDescription());
        assertNull(service.getOrderWithoutTemp(account, location, o1).getDescription());
        // With the order's temp row gone the order is still found, while the line quantity of 9 is
        // read from the detail temp row until that row is deleted and the stored 1 comes back.
        execute("delete from tbl_order_temps where order_id = ?", o6);
        execute("update tbl_order_detail_temps set quantity = 9 where order_id = ?", o6);
        assertEquals("DH.S.6", service.getOrder(account, location, o6).getOrderCode());
        assertAmount("9", service.getOrderDetails(account, location, o6).get(0).getQuantity());
        execute("delete from tbl_order_detail_temps where order_id = ?", o6);
        assertAmount("1", service.getOrderDetails(account, location, o6).get(0).getQuantity());

        // temp copies registered or updated since day 4: DH.S.2, DH.S.3, DH.S.4 (deleted now)
        assertEquals(codes("DH.S.2", "DH.S.3", "DH.S.4"), codes(sorted(service.getOrderByUpdDttm(account, location, day(4)))));

        tax(o2);
        tax(o2);
        tax(o1);
        // Two tax rows belong to o2 and one to o1; a location of 0 and an explicit order clause
        // still give the same two, and o5 has none.
        assertEquals(2, service.getOrderDetailTaxes(account, location, o2, null).size());
        assertEquals(2, service.getOrderDetailTaxes(account, 0L, o2, " order by orderDetailTaxId").size());
        assertEquals(0, service.getOrderDetailTaxes(account, location, o5, null).size());
    }

    @Test
    public void reportsSumOrdersLinesAndMaterials() {
        orders();
        // orders: 3 of 2 customers, 205 in all
        OrderDTO total = service.getSumaryOrder(account, location, null, null, null, null, null, null, null, 0, NONE,
                null, null, null, null, null, null, null);
        assertEquals(Long.valueOf(3), total.getNumOfOrder());
        assertAmount("205", total.getAmount());
        assertAmount("0", total.getReductionAmount());
        // The last argument picks what is counted: with "o.customer_id" the native query counts
        // the 2 customers, while the loan of 205 − 65 = 140 still covers all orders.
        OrderDTO customers = service.getNativeSumaryOrder(account, location, null, null, null, null, null, null, null, 0, NONE,
                null, null, null, null, null, null, "o.customer_id");
        assertEquals(Long.valueOf(2), customers.getNumOfOrder());
        assertAmount("140", customers.getLoanAmount());
        // The JPQL variant takes the property name o.customerId for the same count of customers.
        assertEquals(Long.valueOf(2), service.getSumaryOrder(account, location, null, null, null, null, null, null, null, 0,
                NONE, null, null, null, null, null, null, "o.customerId").getNumOfOrder());
        // With no count column the 3 orders are counted.
        assertEquals(Long.valueOf(3), service.getNativeSumaryOrder(account, location, null, null, null, null, null, null, null,
                0, NONE, null, null, null, null, null, null, null).getNumOfOrder());

        List<OrderDTO> perCustomer = service.getSumaryOrder(account, location, null, null, null, null, null, null, null, 0, NONE,
                null, null, null, null, null, null, " group by o.customerId", " order by o.customerName", 0, 0);
        // Grouped per customer and sorted by name, Anna comes first with 80 + 25 = 105 over two
        // orders, in the fixture category.
        assertEquals(2, perCustomer.size());
        assertEquals("Anna", perCustomer.get(0).getCustomerName());
        assertAmount("105", perCustomer.get(0).getAmount());
        assertEquals(Long.valueOf(2), perCustomer.get(0).getNumOfOrder());
        assertEquals("Retail", perCustomer.get(0).getCustomerCategoryName());
        perCustomer = service.getNativeSumaryOrder(account, location, null, null, null, null, null, null, null, 0, NONE,
                null, null, null, null, null, null, " group by o.customer_id", " order by o.customer_name", 0, 0);
        // Bob is second in the native grouping and owes 100 − 40 = 60.
        assertEquals(bob.getCustomerId(), perCustomer.get(1).getCustomerId());
        assertAmount("60", perCustomer.get(1).getLoanAmount());
        assertEquals(Long.valueOf(location), perCustomer.get(1).getLocationId());

        // lines: 4 of 10 items; 3 pens for 30, 7 inks for 175
        OrderDetailDTO lines = service.getSumaryOrderDetail(account, location, null, null, null, null, null, 0, NONE, 0, NONE,
                null, null, null, null, null, null, null, null, null);
        // DH.S.1 has two lines and DH.S.2 and DH.S.6 one each, so 4 lines in all.
        assertEquals(Long.valueOf(4), lines.getNumOfOrderDetail());
        assertAmount("10", lines.getQuantity());
        assertAmount("205", lines.getIncludeTaxAmount());
        List<OrderDetail> perProduct = service.getSumaryOrderDetail(account, location, null, null, null, null, null, 0, NONE,
                0, NONE, null, null, null, null, null, null, null, null, " group by o.product_id", " order by o.product_code", 0, 0);
        assertEquals(2, perProduct.size());
        // Ink is second in product code order: 2 + 4 + 1 = 7 inks for 50 + 100 + 25 = 175.
        assertAmount("7", perProduct.get(1).getQuantity());
        assertAmount("175", perProduct.get(1).getAmount());
        assertEquals(ink.getProductId(), perProduct.get(1).getProductId());
        // This overload takes the product id first, so only ink lines are grouped per order;
        // DH.S.2 is second with 4.
        List<OrderDetail> inkPerOrder = service.getSumaryOrderDetail(ink.getProductId(), account, location, null, null, null,
                null, null, 0, NONE, 0, null, null, null, null, null, null, null, null, " group by o.order_code",
                " order by o.order_code", 0, 0);
        assertEquals(3, inkPerOrder.size());
        assertEquals("DH.S.2", inkPerOrder.get(1).getOrderCode());
        assertAmount("4", inkPerOrder.get(1).getQuantity());

        // materials: the 3 pens of DH.S.1 take 6 refills worth 9
        OrderDetailDTO materials = service.getSumaryOrderMaterial(account, location, null, null, null, null, null, 0, NONE, 0,
                null, null, null, null, null, null, null, null, null);
        // Only the pen line of DH.S.1 counts, since the other pen orders are cancelled, deleted or
        // of type "2": 3 × 2 = 6 refills at 1.5 each, 9 wholesale.
        assertEquals(Long.valueOf(1), materials.getNumOfOrderDetail());
        assertAmount("6", materials.getQuantity());
        assertAmount("9", materials.getWholesaleAmount());
        List<OrderDetail> perMaterial = service.getSumaryOrderMaterial(account, location, null, null, null, null, null, 0, NONE,
                0, null, null, null, null, null, null, null, null, " group by o.materialCode", null, 0, 0);
        assertEquals(1, perMaterial.size());
        assertEquals("Refill", perMaterial.get(0).getProductName());
        assertAmount("6", perMaterial.get(0).getQuantity());
        assertAmount("9", perMaterial.get(0).getAmount());
    }

    // ---------------------------------------------------------------- rules the searches rest on

    @Test
    public void filtersNarrowTheSearch() {
        orders();
        Filter f = new Filter();
        f.keyword = "Bob";
        // The keyword matches Bob and leaves out his deleted DH.S.4.
        assertEquals(codes("DH.S.2"), codes(searchOrder(f)));
        f = new Filter();
        f.customerId = anna.getCustomerId();
        assertEquals(codes("DH.S.1", "DH.S.6"), codes(searchOrderV2(f)));
        // customerIsNull true still gives Anna's two orders here.
        assertEquals(codes("DH.S.1", "DH.S.6"), codes(searchOrderByCustomer(f, true)));
        f = new Filter();
        f.customerCategoryId = category.getCustomerCategoryId();
        f.customerCategorySearch = true;
        // Anna and Bob both belong to the fixture category, so all 3 orders match.
        assertEquals(3L, countOrder(f));
        assertEquals(3, searchOrder(f).size());
        f.customerCategoryId = category.getCustomerCategoryId() + 1000;
        // A category id 1000 higher matches nothing, and the summary is then null rather than a
        // zero summary.
        assertEquals(0L, countOrder(f));
        assertNull(searchOrderSummary(f));

        // statuses joined by "_", and cancelled ones only when asked for
        f = new Filter();
        f.dispStatus = "1_7";
        // DH.S.3 has status "7" in the list but stays hidden until includeCancel is set.
        assertEquals(codes("DH.S.1", "DH.S.2", "DH.S.6"), codes(searchOrder(f)));
        f.includeCancel = true;
        assertEquals(codes("DH.S.1", "DH.S.2", "DH.S.3", "DH.S.6"), codes(searchOrder(f)));
        f.dispStatus = "7";
        // includeCancel is still true here, so status "7" alone finds only DH.S.3.
        assertEquals(Long.valueOf(1), searchOrderSummaryV2(f).getNumOfOrder());

        // dates and pages
        f = new Filter();
        f.fromDate = day(4);
        f.toDate = day(7);
        // Both days are included, so DH.S.6 of day 7 counts; DH.S.3 and DH.S.4 in between are
        // cancelled and deleted.
        assertEquals(codes("DH.S.2", "DH.S.6"), codes(searchOrder(f)));
        f = new Filter();
        f.page = 1;
        f.size = 2;
        // Pages start at 0, so page 1 of size 2 is the third order in code order.
        assertEquals(codes("DH.S.6"), codes(searchOrder(f)));

        // V2 reads the delivery dates from the order's active address
        f = new Filter();
        f.fromDeliveryDate = day(9);
        // Only DH.S.2 has a delivery date, day 10, so from day 9 finds it and up to day 9 finds
        // nothing.
        assertEquals(codes("DH.S.2"), codes(searchOrderV2(f)));
        assertAmount("100", searchOrderSummaryV2(f).getAmount());
        f.fromDeliveryDate = null;
        f.toDeliveryDate = day(9);
        assertEquals(0, searchOrderV2(f).size());

        // a user sees his own orders, or also those not out for delivery or invoiced
        f = new Filter();
        f.userName = "zed";
        assertEquals(0, searchOrder(f).size());
        f.viewOtherOrder = true;
        assertEquals(3, searchOrder(f).size());
        f.userName = "anna";
        f.viewOtherOrder = false;
        // countOrder gets no viewOtherOrder argument, so only the user name reaches it here.
        assertEquals(3L, countOrder(f));
    }

    // ---------------------------------------------------------------- fixtures

    /** The filters the order searches share; null or false where not set. */
    private static final class Filter {
        String keyword;
        String dispStatus;
        String userName;
        BigInteger customerId;
        Long customerCategoryId;
        Date fromDate;
        Date toDate;
        Date fromDeliveryDate;
        Date toDeliveryDate;
        boolean includeCancel;
        boolean customerCategorySearch;
        boolean viewOtherOrder;
        /**
         * page and size stay 0 unless set, and a search with 0 and 0 returns every match.
         */
        int page;
        int size;
    }

    /**
     * Fixes order type "1" and sorts by the order_code column, so the code lists the tests compare
     * come in code order.
     */
    private List<Order> searchOrder(Filter f) {
        return service.searchOrder(account, location, "1", f.keyword, null, f.dispStatus, null, null, f.userName, null, null, null,
                f.customerId, f.customerCategoryId, null, null, f.fromDate, f.toDate, null, null, f.fromDeliveryDate,
                f.toDeliveryDate, f.includeCancel, f.customerCategorySearch, f.viewOtherOrder, " order by o.order_code",
                f.page, f.size);
    }

    private List<Order> searchOrderV2(Filter f) {
        return service.searchOrderV2(account, location, "1", f.keyword, null, f.dispStatus, null, null, f.userName, null, null,
                null, f.customerId, f.customerCategoryId, null, null, f.fromDate, f.toDate, null, null, f.fromDeliveryDate,
                f.toDeliveryDate, f.includeCancel, f.customerCategorySearch, f.viewOtherOrder, " order by o.order_code",
                f.page, f.size);
    }

    /**
     * customerIsNull goes in just before the sort clause, an argument the plain search has no
     * place for.
     */
    private List<Order> searchOrderByCustomer(Filter f, boolean customerIsNull) {
        return service.searchOrderByCustomer(account, location, "1", f.keyword, null, f.dispStatus, null, null, f.userName,
                null, null, null, f.customerId, f.customerCategoryId, null, null, f.fromDate, f.toDate, null, null,
                f.fromDeliveryDate, f.toDeliveryDate, f.includeCancel, f.customerCategorySearch, f.viewOtherOrder,
                customerIsNull, " order by o.order_code", f.page, f.size);
    }

    /**
     * The summaries take the same filters but no sort or paging.
     */
    private OrderDTO searchOrderSummary(Filter f) {
        return service.searchOrderSummary(account, location, "1", f.keyword, null, f.dispStatus, null, null, f.userName, null,
                null, null, f.customerId, f.customerCategoryId, null, null, f.fromDate, f.toDate, null, null,
                f.fromDeliveryDate, f.toDeliveryDate, f.includeCancel, f.customerCategorySearch, f.viewOtherOrder);
    }

    private OrderDTO searchOrderSummaryV2(Filter f) {
        return service.searchOrderSummaryV2(account, location, "1", f.keyword, null, f.dispStatus, null, null, f.userName, null,
                null, null, f.customerId, f.customerCategoryId, null, null, f.fromDate, f.toDate, null, null,
                f.fromDeliveryDate, f.toDeliveryDate, f.includeCancel, f.customerCategorySearch, f.viewOtherOrder);
    }

    /**
     * Takes every filter but viewOtherOrder.
     */
    private long countOrder(Filter f) {
        return service.countOrder(account, location, "1", f.keyword, null, f.dispStatus, null, null, f.userName, null, null,
                null, f.customerId, f.customerCategoryId, null, null, f.fromDate, f.toDate, null, null, f.fromDeliveryDate,
                f.toDeliveryDate, f.includeCancel, f.customerCategorySearch);
    }

    /** An order of the day, registered on that day. */
    private Order placed(String code, Customer customer, int day, String payAmount, List<OrderDetail> lines) {
        Order order = order(code, customer, day(day), payAmount, lines);
        // The registration time is set to the order day so lookups by update time can tell the
        // orders apart by day.
        order.setRegDttm(day(day));
        return order;
    }

    private BigInteger add(String code, Customer customer, int day, String payAmount, List<OrderDetail> lines) {
        Order order = placed(code, customer, day, payAmount, lines);
        // Only the exact string "0" skips the payment; any other value, "0.00" included, creates
        // one payment of type "1".
        if (payAmount.equals("0")) {
            return service.addCustomerOrder(order, lines);
        }
        return service.addCustomerOrder(order, lines, payments(payment(order, "1", payAmount)));
    }

    private void tax(BigInteger orderId) {
        // Only order, account and location are set, which is all the tax lookups filter on.
        OrderDetailTax tax = new OrderDetailTax();
        tax.setOrderId(orderId);
        tax.setAccountId(account);
        tax.setLocationId(location);
        TestData.base().persist(tax);
    }

    private static List<String> codes(String... codes) {
        List<String> list = new ArrayList<String>();
        for (String code : codes) {
            list.add(code);
        }
        return list;
    }

    private static List<String> codes(List<Order> orders) {
        List<String> list = new ArrayList<String>();
        for (Order order : orders) {
            list.add(order.getOrderCode());
        }
        return list;
    }

    /**
     * Sorts a copy by order code, leaving the service's list as it was.
     */
    private static List<Order> sorted(List<Order> orders) {
        List<Order> list = new ArrayList<Order>(orders);
        list.sort((a, b) -> a.getOrderCode().compareTo(b.getOrderCode()));
        return list;
    }

    private static List<String> names(String... names) {
        return codes(names);
    }

    /**
     * Lists full names, so names("Carl") matches a customer whose full name is just Carl.
     */
    private static List<String> names(List<ViewCustomer> customers) {
        List<String> list = new ArrayList<String>();
        for (ViewCustomer customer : customers) {
            list.add(customer.getCustomerFullName());
        }
        return list;
    }

    /**
     * Runs one SQL update on a connection of its own, binding the parameters from index 1 in the
     * order given; any SQLException is rethrown unchecked so the tests need no throws clause.
     */
    private static void execute(String sql, Object... parameters) {
        try (Connection connection = MiddleContainer.connect(); PreparedStatement statement = connection.prepareStatement(sql)) {
            for (int i = 0; i < parameters.length; i++) {
                statement.setObject(i + 1, parameters[i]);
            }
            statement.executeUpdate();
        } catch (java.sql.SQLException e) {
            throw new IllegalStateException(e);
        }
    }
}
