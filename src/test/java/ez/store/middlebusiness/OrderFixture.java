/*
 * Abstract base of the order tests. JUnit builds a fresh instance per test, so each test gets its
 * own service lookup, a new account and its location; the @Before method then persists the store,
 * customers and products under that account. The builders fill entities with this account,
 * location and store. order applies totals last, which stamps the customer on every line and
 * derives the sums and a cash payment from the lines. Because line reads the store, builders must
 * be called from test methods after masterData, not from field initializers.
 */
package ez.store.middlebusiness;

import static org.junit.Assert.assertTrue;

import ez.store.middlebusiness.ejb.entity.ActionLog;
import ez.store.middlebusiness.ejb.entity.Customer;
import ez.store.middlebusiness.ejb.entity.CustomerBalance;
import ez.store.middlebusiness.ejb.entity.CustomerCategory;
import ez.store.middlebusiness.ejb.entity.InvoicePayment;
import ez.store.middlebusiness.ejb.entity.Order;
import ez.store.middlebusiness.ejb.entity.OrderAddress;
import ez.store.middlebusiness.ejb.entity.OrderDelivery;
import ez.store.middlebusiness.ejb.entity.OrderDetail;
import ez.store.middlebusiness.ejb.entity.OrderDetailTax;
import ez.store.middlebusiness.ejb.entity.Product;
import ez.store.middlebusiness.ejb.entity.ProductBalance;
import ez.store.middlebusiness.ejb.entity.ProductCategory;
import ez.store.middlebusiness.ejb.entity.ProductUnit;
import ez.store.middlebusiness.ejb.entity.Store;
import ez.store.middlebusiness.ejb.session.service.IOrderService;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.junit.Before;

/**
 * Master data and builders of the order tests: an account of its own per test, one location and
 * store, two customers of one category and two products; orders are built from lines and carry
 * their sums, payments are paid in cash unless given otherwise.
 */
abstract class OrderFixture {

    protected final IOrderService service = MiddleContainer.service(IOrderService.class);
    /**
     * Field initializers run per instance, so each test works under its own account, and the
     * queries here filter by it.
     */
    protected final long account = TestData.newAccount();
    /**
     * Same scheme as the notification test: account 42 gives location 421.
     */
    protected final long location = account * 10 + 1;
    protected Store store;
    protected CustomerCategory category;
    protected ProductCategory paper;
    protected ProductUnit box;
    protected Customer anna;
    protected Customer bob;
    protected Product pen;
    protected Product ink;

    /**
     * Order matters here. The location precedes its store, the category precedes the customers
     * that take its id, and the product category and unit precede the products that refer to them.
     * The codes embed the account, so they stay distinct across tests.
     */
    @Before
    public void masterData() {
        TestData.location(account, location, "Main shop");
        store = TestData.store(account, location, "Front store", "1");
        category = TestData.customerCategory(account, "Retail");
        anna = TestData.customer(account, location, "C" + account + "A", "Anna", category.getCustomerCategoryId());
        bob = TestData.customer(account, location, "C" + account + "B", "Bob", category.getCustomerCategoryId());
        paper = TestData.productCategory(account, "Paper");
        box = TestData.unit(account, "box");
        pen = TestData.product(account, location, "P" + account + "1", "Pen", "10", "6", paper, box);
        ink = TestData.product(account, location, "P" + account + "2", "Ink", "25", "15", paper, box);
    }

    protected static Date day(int day) {
        Calendar calendar = Calendar.getInstance();
        // clear() zeroes every field, milliseconds included, so two calls with the same day give
        // equal Dates in the default time zone. Calendar is lenient, so a day past the end of the
        // month rolls into the next month.
        calendar.clear();
        calendar.set(2024, Calendar.JANUARY, day, 9, 30, 0);
        return calendar.getTime();
    }

    protected static List<OrderDetail> lines(OrderDetail... lines) {
        // Copied into an ArrayList because Arrays.asList is fixed-size, so tests can add or remove
        // lines afterwards.
        return new ArrayList<OrderDetail>(Arrays.asList(lines));
    }

    /**
     * Prices the quantity at the product's own prices: for a product priced 10 with wholesale 6,
     * quantity 3 gives amount 30, wholesale amount 18 and profit 12. Quantity, base quantity and
     * issue quantity are equal, and nothing is received. The customer fields and the order date
     * are left for order and totals to set.
     */
    protected OrderDetail line(Product product, int quantity) {
        OrderDetail line = new OrderDetail();
        line.setProductId(product.getProductId());
        line.setProductCode(product.getProductCode());
        line.setProductName(product.getProductName());
        line.setProductType(product.getProductType());
        line.setProductCategoryId(product.getDefaultProductCategoryId());
        line.setProductUnitId(product.getDefaultProductUnitId());
        line.setQuantity(new BigDecimal(quantity));
        line.setBaseQuantity(new BigDecimal(quantity));
        line.setIssueQuantity(new BigDecimal(quantity));
        line.setReceiveQuantity(BigDecimal.ZERO);
        line.setPrice(product.getPrice());
        line.setProductPrice(product.getPrice());
        line.setWholesalePrice(product.getWholesalePrice());
        line.setReductionPrice(BigDecimal.ZERO);
        line.setReductionPercent(BigDecimal.ZERO);
        line.setAmount(product.getPrice().multiply(new BigDecimal(quantity)));
        line.setProductAmount(line.getAmount());
        line.setWholesaleAmount(product.getWholesalePrice().multiply(new BigDecimal(quantity)));
        line.setProfitAmount(line.getAmount().subtract(line.getWholesaleAmount()));
        line.setAccountId(account);
        line.setAccountNo(String.valueOf(account));
        line.setLocationId(location);
        line.setStoreId(store.getStoreId());
        line.setOrderUser("anna");
        line.setDispStatus("1");
        line.setRegUser("anna");
        line.setRegDttm(new Date());
        return line;
    }

    /** An order of type "1" of the customer over the lines, which take its header fields. */
    protected Order order(String code, Customer customer, Date date, String payAmount, List<OrderDetail> lines) {
        Order order = new Order();
        order.setOrderCode(code);
        order.setOrderType("1");
        order.setOrderName("Customer order");
        order.setChannelType("1");
        order.setAccountId(account);
        order.setAccountNo(String.valueOf(account));
        order.setLocationId(location);
        order.setLocationName("Main shop");
        order.setStoreId(store.getStoreId());
        order.setStoreName(store.getStoreName());
        order.setOrderDate(date);
        order.setEffectiveDate(date);
        order.setDeliveryDate(date);
        order.setInvoiceDate(date);
        order.setOrderUser("anna");
        order.setOrderFullName("Anna Admin");
        order.setInvoiceUser("anna");
        order.setDispStatus("1");
        order.setPaymentType("1");
        order.setRegUser("anna");
        order.setRegDttm(new Date());
        // Each line takes the order's date here; its customer is stamped by totals.
        for (OrderDetail line : lines) {
            line.setOrderDate(date);
        }
        // Runs last because it reads the amounts on the lines and overwrites every sum on the
        // header.
        totals(order, customer, payAmount, lines);
        return order;
    }

    /** The customer and the sums of the lines onto the order; payAmount paid in cash. */
    protected void totals(Order order, Customer customer, String payAmount, List<OrderDetail> lines) {
        // Can also be called on its own to re-total an order after its lines change: it restamps
        // the customer on each line and recomputes the quantity, amount and wholesale sums from
        // scratch. For example, lines of 30 and 50 with pay "50" give amount 80, loan 30 and
        // payment status "1"; pay "0" gives loan 80 and status "0".
        BigDecimal quantity = BigDecimal.ZERO;
        BigDecimal amount = BigDecimal.ZERO;
        BigDecimal wholesale = BigDecimal.ZERO;
        for (OrderDetail line : lines) {
            line.setCustomerId(customer.getCustomerId());
            line.setCustomerCode(customer.getCustomerCode());
            line.setCustomerName(customer.getCustomerFullName());
            line.setCustomerCategoryId(customer.getCustomerCategoryId());
            quantity = quantity.add(line.getQuantity());
            amount = amount.add(line.getAmount());
            wholesale = wholesale.add(line.getWholesaleAmount());
        }
        BigDecimal pay = new BigDecimal(payAmount);
        order.setCustomerId(customer.getCustomerId());
        order.setCustomerCode(customer.getCustomerCode());
        order.setCustomerName(customer.getCustomerFullName());
        order.setCustomerCategoryId(customer.getCustomerCategoryId());
        order.setCustomerCategoryName("Retail");
        order.setQuantity(quantity);
        order.setProductAmount(amount);
        order.setTotalAmount(amount);
        order.setAmount(amount);
        order.setPreTaxAmount(null);
        order.setWholesaleAmount(wholesale);
        order.setProfitAmount(amount.subtract(wholesale));
        order.setReductionAmount(BigDecimal.ZERO);
        order.setReductionPercent(BigDecimal.ZERO);
        order.setPayAmount(pay);
        order.setCashAmount(pay);
        // The whole payment is booked as cash; bank, prepaid and voucher stay zero, and no change
        // is given.
        order.setPaymentByCash(pay);
        order.setPaymentByBank(BigDecimal.ZERO);
        order.setPaymentByPrepaid(BigDecimal.ZERO);
        order.setPaymentByVoucher(BigDecimal.ZERO);
        order.setChangeAmount(BigDecimal.ZERO);
        // Whatever is not paid becomes the loan; paying more than the amount makes the loan
        // negative.
        order.setLoanAmount(amount.subtract(pay));
        order.setCommissionAmount(BigDecimal.ZERO);
        order.setLoyaltyPoints(BigDecimal.ZERO);
        // Only a positive payment marks the order as paid; a zero or negative payment gives "0".
        order.setPaymentStatus(pay.signum() > 0 ? "1" : "0");
    }

    protected static List<InvoicePayment> payments(InvoicePayment... payments) {
        return new ArrayList<InvoicePayment>(Arrays.asList(payments));
    }

    /**
     * Copies the order's code, date and customer, so it must be called after order or totals has
     * filled them in; the amount and the received amount get the same value.
     */
    protected InvoicePayment payment(Order order, String paymentType, String amount) {
        InvoicePayment payment = new InvoicePayment();
        payment.setInvoiceCode(order.getOrderCode());
        payment.setInvoiceType("53");
        payment.setPaymentType(paymentType);
        payment.setAmount(new BigDecimal(amount));
        payment.setReceiveAmount(new BigDecimal(amount));
        payment.setPaymentDate(order.getOrderDate());
        payment.setPaymentUser("anna");
        payment.setCustomerId(order.getCustomerId());
        payment.setCustomerCode(order.getCustomerCode());
        payment.setCustomerName(order.getCustomerName());
        payment.setCustomerCategoryId(order.getCustomerCategoryId());
        payment.setAccountId(account);
        payment.setAccountNo(String.valueOf(account));
        payment.setLocationId(location);
        payment.setLocationName("Main shop");
        payment.setRegUser("anna");
        payment.setRegDttm(new Date());
        return payment;
    }

    protected static List<ActionLog> logs(ActionLog... logs) {
        return new ArrayList<ActionLog>(Arrays.asList(logs));
    }

    /**
     * An UPDATE log of the order with the given code, stamped with the current time.
     */
    protected ActionLog log(String orderCode) {
        ActionLog log = new ActionLog();
        log.setActionType("UPDATE");
        log.setActionDate(new Date());
        log.setObjectType("ORDER");
        log.setObjectCode(orderCode);
        log.setUserName("anna");
        log.setAccountId(account);
        log.setLocationId(location);
        log.setRegDttm(new Date());
        return log;
    }

    /**
     * Only the appointment date is set; every other address field stays unset.
     */
    protected static OrderAddress address(Date appointment) {
        OrderAddress address = new OrderAddress();
        address.setAppointmentDate(appointment);
        return address;
    }

    /**
     * Builds count bare tax rows tied to the order id and to this account and location; a count of
     * 0 gives an empty list.
     */
    protected List<OrderDetailTax> taxes(BigInteger orderId, int count) {
        List<OrderDetailTax> taxes = new ArrayList<OrderDetailTax>();
        for (int i = 0; i < count; i++) {
            OrderDetailTax tax = new OrderDetailTax();
            tax.setOrderId(orderId);
            tax.setAccountId(account);
            tax.setLocationId(location);
            taxes.add(tax);
        }
        return taxes;
    }

    /**
     * Persisted directly through TestData.base() rather than through the order service; the caller
     * picks the id.
     */
    protected void delivery(BigInteger orderId, long deliveryId) {
        OrderDelivery delivery = new OrderDelivery();
        delivery.setOrderDeliveryId(deliveryId);
        delivery.setOrderId(orderId);
        delivery.setAccountId(account);
        delivery.setLocationId(location);
        TestData.base().persist(delivery);
    }

    /** The open balance row of the customer at the location, with these amounts. */
    protected void balance(Customer customer, String balanceAmount, String loanAmount) {
        // Status "1" marks the open row, which is the one balanceOf reads back.
        CustomerBalance balance = new CustomerBalance();
        balance.setCustomerId(customer.getCustomerId());
        balance.setCustomerCode(customer.getCustomerCode());
        balance.setAccountId(account);
        balance.setLocationId(location);
        balance.setBalanceStatus("1");
        balance.setBalanceAmount(new BigDecimal(balanceAmount));
        balance.setLoanAmount(new BigDecimal(loanAmount));
        balance.setTurnover(BigDecimal.ZERO);
        balance.setLoyaltyPoints(BigDecimal.ZERO);
        TestData.base().persist(balance);
    }

    /**
     * The column name is spliced into the SQL text, while the customer id is bound as a parameter.
     * With several open rows only the first is returned, and null where there is none.
     */
    protected Object balanceOf(Customer customer, String column) {
        return value("select " + column + " from tbl_customer_balances where customer_id = ? and balance_status = '1'",
                customer.getCustomerId());
    }

    /**
     * Persists an open stock row of the product in this store and returns what persist hands back,
     * cast to ProductBalance.
     */
    protected ProductBalance stock(Product product, String quantity) {
        ProductBalance balance = new ProductBalance();
        balance.setAccountId(account);
        balance.setLocationId(location);
        balance.setStoreId(store.getStoreId());
        balance.setProductId(product.getProductId());
        balance.setBalanceStatus("1");
        balance.setProductBalance(new BigDecimal(quantity));
        return (ProductBalance) TestData.base().persist(balance);
    }

    protected static Object value(String sql, Object... parameters) {
        return MiddleContainer.value(sql, parameters);
    }

    /**
     * Expects a query whose first column is numeric; a query that returns no row makes the cast
     * value null, and longValue then throws NullPointerException.
     */
    protected static long count(String sql, Object... parameters) {
        return MiddleContainer.count(sql, parameters);
    }

    protected static void assertAmount(String expected, Object actual) {
        // Compares by value with compareTo, so scale is ignored: "120" matches 120.00. The actual
        // value goes through toString, so a BigDecimal, a Long or a numeric String all work, and
        // null fails with the message.
        assertTrue("expected " + expected + " but was " + actual,
                actual != null && new BigDecimal(expected).compareTo(new BigDecimal(actual.toString())) == 0);
    }
}

