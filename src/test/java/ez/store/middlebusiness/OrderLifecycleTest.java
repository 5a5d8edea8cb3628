/*
 * Drives customer orders through the service from start to finish. The steps covered are code
 * reservation, entry with payments, logs and delivery address, edits, confirmation, payment into a
 * sale invoice, status changes, cancel and delete. Each test builds orders with inherited helpers
 * (line, lines, order, payment, balance) for two customers and two products, then calls one
 * service method. It checks the outcome by querying rows with value and count and comparing money
 * with assertAmount. The totals imply a pen costs 10 and an ink 25: 3 pens and 2 inks give 80, and
 * 1 of each gives 35. Customer balances set by balance(customer, balance, loan) are the shared
 * state most tests check.
 */
package ez.store.middlebusiness;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import ez.store.middlebusiness.ejb.entity.Customer;
import ez.store.middlebusiness.ejb.entity.CustomerOrderAddress;
import ez.store.middlebusiness.ejb.entity.InvoicePayment;
import ez.store.middlebusiness.ejb.entity.Order;
import ez.store.middlebusiness.ejb.entity.OrderAddress;
import ez.store.middlebusiness.ejb.entity.OrderDetail;
import ez.store.middlebusiness.ejb.entity.OrderDetailTax;
import ez.store.middlebusiness.ejb.entity.ProductBalance;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import javax.ejb.EJBException;

import org.junit.Test;

/** Customer orders from entry to payment through IOrderService. */
public class OrderLifecycleTest extends OrderFixture {

    // ---------------------------------------------------------------- the order lifecycle

    @Test
    public void addOrdersReserveTheirCodesAndRecordPaymentsLogsAndAddress() {
        // The first code for prefix DH, date 240105 and token 3 at this location ends in 00001.
        // Adding an order with that code reserves it, so asking again afterwards yields 00002
        // without any order being passed in.
        String firstCode = service.getNextSaleOrderCode("1", "DH", "240105", location, 3);
        assertEquals("DH.240105.3.00001", firstCode);
        List<OrderDetail> firstLines = lines(line(pen, 3), line(ink, 2));
        // An order with no payment gets amount and pre-tax amount both 80 (3 × 10 + 2 × 25). It
        // also gets one temp header and two detail rows that carry the order's code, and temp
        // lines whose tax-inclusive amounts sum to the same 80.
        BigInteger first = service.addCustomerOrder(order(firstCode, anna, day(5), "0", firstLines), firstLines);
        assertAmount("80", value("select amount from tbl_orders where order_id = ?", first));
        assertAmount("80", value("select pre_tax_amount from tbl_orders where order_id = ?", first));
        assertEquals(1L, count("select count(*) from tbl_order_temps where order_id = ?", first));
        assertEquals(2L, count("select count(*) from tbl_order_details where order_id = ? and order_code = ?", first, firstCode));
        assertAmount("80", value("select sum(include_tax_amount) from tbl_order_detail_temps where order_id = ?", first));
        // The row in tbl_order_codes is what moves the sequence on to the next number for this
        // prefix, date and token.
        assertEquals(1L, count("select count(*) from tbl_order_codes where location_id = ? and order_code = ?", location, firstCode));
        assertEquals("DH.240105.3.00002", service.getNextSaleOrderCode("1", "DH", "240105", location, 3));

        List<OrderDetail> secondLines = lines(line(ink, 4));
        Order second = order("DH.240105.3.00002", bob, day(5), "50", secondLines);
        // Bob starts with balance 0 and a loan of 20, so the 50 paid clears the loan first and
        // leaves 30 on the balance.
        balance(bob, "0", "20");
        BigInteger secondId = service.addCustomerOrder(second, secondLines, payments(payment(second, "1", "50")));
        assertAmount("50", value("select amount from tbl_invoice_payments where invoice_id = ?", secondId));
        // Payment method "1" is posted as a cash transaction with code DC, while the fourth
        // order's method "2" is posted as DN.
        assertEquals("DC", value("select transaction_code from tbl_cash_transactions where ref_transaction_id = ?", secondId));
        assertAmount("50", value("select receive_amount from tbl_cash_transactions where ref_transaction_id = ?", secondId));
        assertAmount("30", balanceOf(bob, "balance_amount"));
        assertAmount("0", balanceOf(bob, "loan_amount"));

        List<OrderDetail> thirdLines = lines(line(pen, 1));
        // Only the log rows differ from the plain add; the count checks that the log is stored
        // under the order's code and the test account.
        BigInteger third = service.addCustomerOrderWithLog(order("DH.240105.3.00003", anna, day(6), "0", thirdLines),
                thirdLines, logs(log("DH.240105.3.00003")));
        assertEquals(1L, count("select count(*) from tbl_action_logs where object_code = ? and account_id = ?", "DH.240105.3.00003", account));
        assertEquals(1L, count("select count(*) from tbl_order_details where order_id = ?", third));

        List<OrderDetail> fourthLines = lines(line(pen, 2));
        Order fourth = order("DH.240105.3.00004", anna, day(6), "20", fourthLines);
        BigInteger fourthId = service.addCustomerOrderWithLog(fourth, fourthLines, payments(payment(fourth, "2", "20")),
                logs(log("DH.240105.3.00004")));
        assertEquals("DN", value("select transaction_code from tbl_cash_transactions where ref_transaction_id = ?", fourthId));
        assertEquals(1L, count("select count(*) from tbl_action_logs where object_code = ? and account_id = ?", "DH.240105.3.00004", account));

        List<OrderDetail> fifthLines = lines(line(ink, 1), line(pen, 1));
        Order fifth = order("DH.240105.3.00005", bob, day(7), "35", fifthLines);
        // The fullest add also takes a delivery address. The address row gets the order's code,
        // the order's customer and status "1". Bob's balance grows from 30 to 65 by this 35
        // payment, as he has no loan left.
        BigInteger fifthId = service.addCustomerOrderWithLog20(fifth, fifthLines, payments(payment(fifth, "1", "35")),
                logs(log("DH.240105.3.00005")), address(day(9)));
        assertEquals("DH.240105.3.00005", value("select order_code from tbl_order_addresses where order_id = ? and disp_status = '1'", fifthId));
        // count returns the single numeric column the query selects, so here it reads the
        // address's customer id rather than counting rows.
        assertEquals(bob.getCustomerId().longValue(), count("select customer_id from tbl_order_addresses where order_id = ?", fifthId));
        assertEquals(2L, count("select count(*) from tbl_order_detail_temps where order_id = ?", fifthId));
        assertAmount("65", balanceOf(bob, "balance_amount"));
        // Five orders and five reserved codes, one per add, since every add used a new code.
        assertEquals(5L, count("select count(*) from tbl_orders where account_id = ?", account));
        assertEquals(5L, count("select count(*) from tbl_order_codes where location_id = ?", location));
    }

    /**
     * An order entered with a 50 payment and an address is edited four ways: lines and payment
     * replaced with stock written back, description only, per-line taxes, then a new address. Each
     * update must return the order id.
     */
    @Test
    public void updateOrdersReconcileTheirLinesPaymentTaxesAndAddress() {
        List<OrderDetail> lines = lines(line(pen, 3), line(ink, 2));
        Order order = order("DH.240110.1.00001", bob, day(10), "50", lines);
        balance(bob, "0", "20");
        BigInteger id = service.addCustomerOrderWithLog20(order, lines, payments(payment(order, "1", "50")), null, address(day(12)));
        assertAmount("30", balanceOf(bob, "balance_amount"));

        // 4 pens instead of 3, the ink line dropped, 1 ink added: 40 + 25 = 65; 30 paid instead of 50
        List<OrderDetail> stored = service.getOrderDetails(account, location, id);
        // The two stored lines come back in no relied-on order, so the pen line is picked by
        // product id and the other one is the ink line to be dropped.
        assertEquals(2, stored.size());
        OrderDetail pens = stored.get(0).getProductId().equals(pen.getProductId()) ? stored.get(0) : stored.get(1);
        OrderDetail dropped = pens == stored.get(0) ? stored.get(1) : stored.get(0);
        pens.setQuantity(new BigDecimal(4));
        pens.setAmount(new BigDecimal(40));
        // The tax-inclusive amount is cleared, yet afterwards the temp line shows 40, so the
        // update derives it from the new amount of 4 × 10.
        pens.setIncludeTaxAmount(null);
        // The kept pen line still has its stored detail id, and the ink line added here is new.
        // The old ink line is absent from this list and must be gone afterwards, as the temp-row
        // count checks.
        List<OrderDetail> changed = lines(pens, line(ink, 1));
        Order edit = service.getOrder(account, location, id);
        // totals moves the edit to Bob with 30 paid and totals from the changed lines, here 40 +
        // 25 = 65.
        totals(edit, bob, "30", changed);
        // A pen stock row starting at 10 is passed with 6 set on it; the update must store that 6
        // as sent.
        ProductBalance stock = stock(pen, "10");
        stock.setProductBalance(new BigDecimal(6));
        assertEquals(id, service.updateCustomerOrderWithLog(edit, changed, logs(log(order.getOrderCode())), Collections.singletonList(stock)));
        assertEquals(2L, count("select count(*) from tbl_order_details where order_id = ?", id));
        assertEquals(0L, count("select count(*) from tbl_order_detail_temps where order_detail_id = ?", dropped.getOrderDetailId()));
        // Both detail rows together sum to 65 and the temp header carries the same total.
        assertAmount("65", value("select sum(amount) from tbl_order_details where order_id = ?", id));
        assertAmount("40", value("select include_tax_amount from tbl_order_detail_temps where order_detail_id = ?", pens.getOrderDetailId()));
        assertAmount("65", value("select amount from tbl_order_temps where order_id = ?", id));
        // The single payment row and its cash transaction are rewritten to 30 rather than added
        // beside the old 50.
        assertAmount("30", value("select amount from tbl_invoice_payments where invoice_code = ? and location_id = ?", order.getOrderCode(), location));
        assertAmount("30", value("select amount from tbl_cash_transactions where ref_transaction_code = ? and location_id = ?", order.getOrderCode(), location));
        // the 50 paid is taken back (balance 30 -> 0, loan 20), the 30 paid now pays the loan and adds 10
        assertAmount("10", balanceOf(bob, "balance_amount"));
        assertAmount("0", balanceOf(bob, "loan_amount"));
        assertAmount("6", value("select product_balance from tbl_product_balances where product_balance_id = ?", stock.getProductBalanceId()));
        // Exactly one log, because the add passed null logs and only the update's log is stored.
        assertEquals(1L, count("select count(*) from tbl_action_logs where object_code = ? and account_id = ?", order.getOrderCode(), account));

        // the plain update keeps the lines it is sent
        List<OrderDetail> again = service.getOrderDetails(account, location, id);
        // Each update starts from a freshly read order and lines so it works on stored state, not
        // on objects changed by an earlier call.
        edit = service.getOrder(account, location, id);
        edit.setDescription("Gift wrap");
        // With the lines sent back unchanged, the update keeps both rows and only the new
        // description shows.
        assertEquals(id, service.updateCustomerOrder(edit, again));
        assertEquals("Gift wrap", value("select description from tbl_orders where order_id = ?", id));
        assertEquals(2L, count("select count(*) from tbl_order_details where order_id = ?", id));

        // taxes per line
        again = service.getOrderDetails(account, location, id);
        edit = service.getOrder(account, location, id);
        // taxes(id, 2) supplies two tax rows for the order, and both are stored under it.
        assertEquals(id, service.updateOrderTax(edit, again, taxes(id, 2), logs(log(order.getOrderCode()))));
        assertEquals(2L, count("select count(*) from tbl_order_detail_taxes where order_id = ?", id));
        // The last argument is an ordering clause appended to the query; descending ids in the
        // result show it is applied.
        List<OrderDetailTax> taxes = service.getOrderDetailTaxes(account, location, id, " order by orderDetailTaxId desc");
        assertEquals(2, taxes.size());
        assertTrue(taxes.get(0).getOrderDetailTaxId() > taxes.get(1).getOrderDetailTaxId());

        // a new address replaces the active one
        Long firstAddress = (Long) value("select order_address_id from tbl_order_addresses where order_id = ?", id);
        // The new address is tied to the same order, account and location and marked active with
        // "1" before it is sent.
        OrderAddress next = address(day(14));
        next.setOrderId(id);
        next.setOrderCode(order.getOrderCode());
        next.setAccountId(account);
        next.setLocationId(location);
        next.setDispStatus("1");
        edit = service.getOrder(account, location, id);
        // Payments are null here, so only lines, logs and the address are handled.
        assertEquals(id, service.updateCustomerOrderWithLog20(edit, service.getOrderDetails(account, location, id), null,
                logs(log(order.getOrderCode())), next));
        // The old address moves to status "7", exactly one stays active, and the lookup by order
        // returns the new appointment date.
        assertEquals("7", value("select disp_status from tbl_order_addresses where order_address_id = ?", firstAddress));
        assertEquals(1L, count("select count(*) from tbl_order_addresses where order_id = ? and disp_status = '1'", id));
        assertEquals(day(14), service.getOrderAddressByOrderId(account, location, id).getAppointmentDate());
    }

    /**
     * Confirming, paying into a sale invoice, changing status, cancelling and deleting, both
     * single and batched, with statuses checked on the order, temp and detail tables.
     */
    @Test
    public void confirmPayCancelAndDeleteOrders() {
        List<OrderDetail> aLines = lines(line(pen, 3), line(ink, 2));
        Order a = order("DH.240115.1.00001", anna, day(15), "0", aLines);
        BigInteger aId = service.addCustomerOrder(a, aLines);
        a = service.getOrder(account, location, aId);
        aLines = service.getOrderDetails(account, location, aId);
        // Confirmation returns the order id and sets status "2" on the order and on each of its
        // two temp lines.
        assertEquals(aId, service.confirmCustomerOrder(a, aLines));
        assertEquals("2", value("select disp_status from tbl_orders where order_id = ?", aId));
        assertEquals(2L, count("select count(*) from tbl_order_detail_temps where order_id = ? and disp_status = '2'", aId));

        List<OrderDetail> bLines = lines(line(pen, 1));
        Order b = order("DH.240115.1.00002", bob, day(15), "0", bLines);
        BigInteger bId = service.addCustomerOrder(b, bLines);
        // The log variant confirms the same way, setting "2" on the detail row, and stores one log
        // for the order code.
        assertEquals(bId, service.confirmCustomerOrderWithLog(service.getOrder(account, location, bId),
                service.getOrderDetails(account, location, bId), logs(log(b.getOrderCode()))));
        assertEquals("2", value("select disp_status from tbl_order_details where order_id = ?", bId));
        assertEquals(1L, count("select count(*) from tbl_action_logs where object_code = ? and account_id = ?", b.getOrderCode(), account));

        // payment makes a sale invoice "BL.<today>.<token>.NNNNN" that refers to the order, and back
        String today = new SimpleDateFormat("yyMMdd").format(new Date());
        a = service.getOrder(account, location, aId);
        // Paying with an empty payment list, token 5 and a description creates the invoice. It is
        // the first for token 5 today at this location, so its code ends in 00001.
        assertEquals(aId, service.paymentCustomerOrder(a, service.getOrderDetails(account, location, aId),
                new ArrayList<InvoicePayment>(), 5, "Sale invoice"));
        String invoiceCode = "BL." + today + ".5.00001";
        assertEquals(a.getOrderCode(), value("select ref_transaction_code from tbl_invoices where invoice_code = ? and location_id = ?", invoiceCode, location));
        // The invoice is of type "3" and carries the order's 80 and both of its lines. It names
        // the order as its reference, the order refers back to the invoice code, and the invoice
        // code is reserved like an order code.
        assertEquals("3", value("select invoice_type from tbl_invoices where invoice_code = ? and location_id = ?", invoiceCode, location));
        assertAmount("80", value("select amount from tbl_invoices where invoice_code = ? and location_id = ?", invoiceCode, location));
        assertEquals(2L, count("select count(*) from tbl_invoice_details d join tbl_invoices i on i.invoice_id = d.invoice_id"
                + " where i.invoice_code = ? and i.location_id = ?", invoiceCode, location));
        assertEquals(invoiceCode, value("select ref_transaction_code from tbl_orders where order_id = ?", aId));
        assertEquals(1L, count("select count(*) from tbl_invoice_codes where invoice_code = ? and location_id = ?", invoiceCode, location));

        Order paid = service.getOrder(account, location, bId);
        assertEquals(bId, service.paymentCustomerOrderWithLog(paid, service.getOrderDetails(account, location, bId),
                new ArrayList<InvoicePayment>(), 5, "Sale invoice", logs(log(b.getOrderCode()))));
        // The second paid order gets the next number, 00002. Its log adds to the one from
        // confirming, making two for that code.
        assertEquals("BL." + today + ".5.00002", value("select ref_transaction_code from tbl_orders where order_id = ?", bId));
        assertEquals(2L, count("select count(*) from tbl_action_logs where object_code = ? and account_id = ?", b.getOrderCode(), account));

        // status changes; "7" with a payment takes the payment back
        List<OrderDetail> cLines = lines(line(ink, 1));
        BigInteger cId = service.addCustomerOrder(order("DH.240115.1.00003", anna, day(16), "0", cLines), cLines);
        // The status methods return 0 and copy the new status to the temp and detail rows as well
        // as the header.
        assertEquals(0L, service.updateCustomerOrderStatus(service.getOrder(account, location, cId), "3"));
        assertEquals("3", value("select disp_status from tbl_order_temps where order_id = ?", cId));
        assertEquals("3", value("select disp_status from tbl_order_details where order_id = ?", cId));

        // Bob's balance and loan are reset so the reversal can be traced exactly: the 40 paid
        // raises the balance to 40, and status "7" returns it to 0.
        balance(bob, "0", "0");
        List<OrderDetail> dLines = lines(line(ink, 2));
        Order d = order("DH.240115.1.00004", bob, day(16), "40", dLines);
        BigInteger dId = service.addCustomerOrder(d, dLines, payments(payment(d, "1", "40")));
        assertAmount("40", balanceOf(bob, "balance_amount"));
        assertEquals(0L, service.updateCustomerOrderStatusWithLog(service.getOrder(account, location, dId), "7",
                logs(log(d.getOrderCode()))));
        assertEquals("7", value("select disp_status from tbl_orders where order_id = ?", dId));
        // Setting "7" deletes the payment's cash transaction and invoice payment rows.
        assertEquals(0L, count("select count(*) from tbl_cash_transactions where ref_transaction_id = ?", dId));
        assertEquals(0L, count("select count(*) from tbl_invoice_payments where invoice_id = ?", dId));
        assertAmount("0", balanceOf(bob, "balance_amount"));

        // several at once
        List<OrderDetail> eLines = lines(line(pen, 1));
        List<OrderDetail> fLines = lines(line(pen, 2));
        List<OrderDetail> gLines = lines(line(pen, 3));
        BigInteger eId = service.addCustomerOrder(order("DH.240115.1.00005", anna, day(17), "0", eLines), eLines);
        BigInteger fId = service.addCustomerOrder(order("DH.240115.1.00006", anna, day(17), "0", fLines), fLines);
        BigInteger gId = service.addCustomerOrder(order("DH.240115.1.00007", anna, day(17), "0", gLines), gLines);
        Order e = service.getOrder(account, location, eId);
        Order f = service.getOrder(account, location, fId);
        // The confirm user and date set on each order are carried into its detail rows, as
        // cfr_user shows.
        e.setConfirmUser("boss");
        e.setConfirmDate(day(18));
        f.setConfirmUser("boss");
        f.setConfirmDate(day(18));
        // The batch methods return 0 and act on every order in the list; here both orders reach
        // "2".
        assertEquals(0L, service.confirmMultipleOrder(Arrays.asList(e, f)));
        assertEquals(2L, count("select count(*) from tbl_orders where order_id in (?, ?) and disp_status = '2'", eId, fId));
        assertEquals("boss", value("select cfr_user from tbl_order_details where order_id = ?", fId));
        Order g = service.getOrder(account, location, gId);
        g.setCancelUser("boss");
        g.setCancelDate(day(18));
        // Cancelling sets "7" on both the order header and its temp lines.
        assertEquals(0L, service.cancelMultipleOrder(Collections.singletonList(g)));
        assertEquals("7", value("select disp_status from tbl_order_detail_temps where order_id = ?", gId));
        assertEquals("7", value("select disp_status from tbl_orders where order_id = ?", gId));

        // delete marks the order and its lines "9"
        assertEquals(0L, service.deleteOrder(eId));
        assertEquals("9", value("select disp_status from tbl_orders where order_id = ?", eId));
        assertEquals("9", value("select disp_status from tbl_order_temps where order_id = ?", eId));
        assertEquals("9", value("select disp_status from tbl_order_details where order_id = ?", eId));
        // The log variant deletes the same way and stores one log under the order code.
        assertEquals(0L, service.deleteOrderWithLog(fId, logs(log("DH.240115.1.00006"))));
        assertEquals("9", value("select disp_status from tbl_order_detail_temps where order_id = ?", fId));
        assertEquals(1L, count("select count(*) from tbl_action_logs where object_code = ? and account_id = ?", "DH.240115.1.00006", account));
    }

    /**
     * Single-field updates after entry are checked one by one. Dates spread across the order,
     * lines, payment and cash rows, and description and receiver details reach the temp header. A
     * renamed customer reaches every related row, followed by delivery addresses, deliveries and
     * action logs.
     */
    @Test
    public void changeDatesTextsCustomerAddressesDeliveriesAndLogs() {
        balance(anna, "0", "0");
        List<OrderDetail> lines = lines(line(pen, 2), line(ink, 1));
        Order order = order("DH.240120.1.00001", anna, day(20), "45", lines);
        // Anna's balance was reset to zero, so the 45 payment gives exactly one payment row and
        // one cash row whose dates can be followed.
        BigInteger id = service.addCustomerOrderWithLog20(order, lines, payments(payment(order, "1", "45")), null, address(day(21)));

        // One date change reaches the order's delivery date, both detail lines' order date, the
        // payment date and the cash transaction date.
        service.updateOrderDate(id, order.getOrderCode(), location, day(22));
        assertEquals(day(22), value("select delivery_date from tbl_orders where order_id = ?", id));
        // The date is bound as a java.sql.Timestamp of the same instant, so the equality match on
        // order_date finds both lines.
        assertEquals(2L, count("select count(*) from tbl_order_details where order_id = ? and order_date = ?", id, new java.sql.Timestamp(day(22).getTime())));
        assertEquals(day(22), value("select payment_date from tbl_invoice_payments where invoice_id = ?", id));
        assertEquals(day(22), value("select transaction_date from tbl_cash_transactions where ref_transaction_id = ?", id));
        service.updateOrderDateWithLog(id, order.getOrderCode(), location, day(23), logs(log(order.getOrderCode())));
        // The log variant is checked through the effective date on the order header.
        assertEquals(day(23), value("select effective_date from tbl_orders where order_id = ?", id));
        // One log, since the add sent null logs.
        assertEquals(1L, count("select count(*) from tbl_action_logs where object_code = ? and account_id = ?", order.getOrderCode(), account));

        service.updateDescription(id, "Ring twice");
        assertEquals("Ring twice", value("select description from tbl_orders where order_id = ?", id));
        // The description is copied to the temp header as well as the order.
        assertEquals("Ring twice", value("select description from tbl_order_temps where order_id = ?", id));

        Order receive = service.getOrder(account, location, id);
        receive.setReceiveIssueName("Carl");
        receive.setReceiveIssuePhone("0901");
        receive.setReceiveIssueAddress("1 Main St");
        service.updateReceiveInfo(receive);
        assertEquals("Carl", value("select receive_issue_name from tbl_orders where order_id = ?", id));
        // The receiver address is copied to the temp header too.
        assertEquals("1 Main St", value("select receive_issue_address from tbl_order_temps where order_id = ?", id));

        Order renamed = service.getOrder(account, location, id);
        renamed.setCustomerName("Anna Smith");
        renamed.setCustomerCode("C" + account + "S");
        // The third argument is recorded as upd_user. The new customer name also reaches both
        // detail lines and the cash transaction.
        service.updateCustomerEditted(id, renamed, "Admin");
        assertEquals("Anna Smith", value("select customer_name from tbl_orders where order_id = ?", id));
        assertEquals("Admin", value("select upd_user from tbl_orders where order_id = ?", id));
        assertEquals(2L, count("select count(*) from tbl_order_details where order_id = ? and customer_name = 'Anna Smith'", id));
        assertEquals("Anna Smith", value("select customer_name from tbl_cash_transactions where ref_transaction_id = ?", id));

        // a customer's delivery addresses: the first call makes one from the customer record
        List<CustomerOrderAddress> addresses = service.getListOrderAddress(account, bob.getCustomerId(), "anna", id);
        assertEquals(1, addresses.size());
        assertEquals("Bob", addresses.get(0).getReceiverName());
        assertEquals(1, service.getListOrderAddress(account, bob.getCustomerId(), "anna", id).size());
        assertEquals(1L, count("select count(*) from tbl_customer_order_addresses where customer_id = ?", bob.getCustomerId()));

        OrderAddress stored = service.getOrderAddressByOrderId(account, location, id);
        assertEquals(day(21), stored.getAppointmentDate());
        stored.setAppointmentDate(day(25));
        // Linking the order address to Bob's customer address; the update returns the saved
        // address with the new date and stores the link.
        stored.setCusOrderAddrId(addresses.get(0).getCusOrderAddrId());
        assertEquals(day(25), service.updateOrderAddress(stored).getAppointmentDate());
        assertEquals(addresses.get(0).getCusOrderAddrId(),
                value("select cus_order_addr_id from tbl_order_addresses where order_address_id = ?", stored.getOrderAddressId()));

        // Delivery ids are built from the account number. Both rows are listed for the order, and
        // an order with none gives an empty list rather than null.
        delivery(id, account * 100 + 1);
        delivery(id, account * 100 + 2);
        assertEquals(2, service.getListOrderDelivery(account, location, id).size());
        assertEquals(0, service.getListOrderDelivery(account, location, BigInteger.ONE).size());

        // Two logs with the same code are both stored; duplicates are not merged, and the method
        // returns 0.
        assertEquals(0L, service.addActionLog(logs(log("LOG-" + account), log("LOG-" + account))));
        assertEquals(2L, count("select count(*) from tbl_action_logs where object_code = ? and account_id = ?", "LOG-" + account, account));
    }

    // ---------------------------------------------------------------- rules the jobs rest on

    @Test
    public void anOrderCodeIsTakenOncePerLocationAndOrderType() {
        List<OrderDetail> lines = lines(line(pen, 1));
        // The first add of code "DH.1" returns a positive id.
        assertTrue(service.addCustomerOrder(order("DH.1", anna, day(1), "0", lines), lines).signum() > 0);
        List<OrderDetail> again = lines(line(pen, 1));
        // Every add variant returns -1 for a code already taken at this location for the same
        // order type, whether payments, logs and address are given as null or omitted. No second
        // order is stored.
        assertEquals(BigInteger.valueOf(-1), service.addCustomerOrder(order("DH.1", anna, day(1), "0", again), again));
        assertEquals(BigInteger.valueOf(-1), service.addCustomerOrder(order("DH.1", anna, day(1), "0", again), again, null));
        assertEquals(BigInteger.valueOf(-1), service.addCustomerOrderWithLog(order("DH.1", anna, day(1), "0", again), again, null));
        assertEquals(BigInteger.valueOf(-1), service.addCustomerOrderWithLog(order("DH.1", anna, day(1), "0", again), again, null, null));
        assertEquals(BigInteger.valueOf(-1), service.addCustomerOrderWithLog20(order("DH.1", anna, day(1), "0", again), again, null, null, null));
        assertEquals(1L, count("select count(*) from tbl_orders where account_id = ?", account));
        // another order type may use the same code
        Order quote = order("DH.1", anna, day(1), "0", again);
        // With order type "2" the same code is accepted and reserved a second time.
        quote.setOrderType("2");
        assertTrue(service.addCustomerOrder(quote, again).signum() > 0);
        assertEquals(2L, count("select count(*) from tbl_order_codes where location_id = ? and order_code = 'DH.1'", location));
    }

    @Test
    public void aChangedCustomerMovesThePaymentBetweenBalances() {
        // Anna's 50 payment raises her balance from 0 to 50. Confirming with the customer changed
        // to Bob takes it off her again, leaving 0 with no loan. The same 50 then clears Bob's
        // loan of 30 and leaves him 20.
        balance(anna, "0", "0");
        balance(bob, "0", "30");
        List<OrderDetail> lines = lines(line(ink, 2));
        Order order = order("DH.240125.1.00001", anna, day(25), "50", lines);
        BigInteger id = service.addCustomerOrder(order, lines, payments(payment(order, "1", "50")));
        assertAmount("50", balanceOf(anna, "balance_amount"));

        Order edit = service.getOrder(account, location, id);
        List<OrderDetail> stored = service.getOrderDetails(account, location, id);
        totals(edit, bob, "50", stored);
        assertEquals(id, service.confirmCustomerOrder(edit, stored));
        // Anna gets the 50 back as debt taken off her balance; Bob's 50 pays his loan of 30 and adds 20
        assertAmount("0", balanceOf(anna, "balance_amount"));
        assertAmount("0", balanceOf(anna, "loan_amount"));
        assertAmount("20", balanceOf(bob, "balance_amount"));
        assertAmount("0", balanceOf(bob, "loan_amount"));
        // After the move, the cash transaction and the payment row both name Bob.
        assertEquals(bob.getCustomerId().longValue(),
                count("select customer_id from tbl_cash_transactions where ref_transaction_code = ? and location_id = ?", order.getOrderCode(), location));
        assertEquals("Bob", value("select customer_name from tbl_invoice_payments where invoice_code = ? and location_id = ?", order.getOrderCode(), location));
    }

    @Test
    public void cancelAndDeleteTakeAPaymentBackFromTheBalance() {
        // Bob starts with balance 30 and no loan; payments of 40 and 20 raise it to 90.
        balance(bob, "30", "0");
        List<OrderDetail> cancelled = lines(line(ink, 2));
        Order first = order("DH.240126.1.00001", bob, day(26), "40", cancelled);
        BigInteger firstId = service.addCustomerOrder(first, cancelled, payments(payment(first, "1", "40")));
        List<OrderDetail> deleted = lines(line(pen, 2));
        Order second = order("DH.240126.1.00002", bob, day(26), "20", deleted);
        BigInteger secondId = service.addCustomerOrder(second, deleted, payments(payment(second, "1", "20")));
        assertAmount("90", balanceOf(bob, "balance_amount"));

        Order cancel = service.getOrder(account, location, firstId);
        cancel.setCancelUser("boss");
        cancel.setCancelDate(day(27));
        // Cancelling the first order takes its 40 back, from 90 to 50, and removes its payment
        // row.
        service.cancelMultipleOrder(Collections.singletonList(cancel));
        assertAmount("50", balanceOf(bob, "balance_amount"));
        assertEquals(0L, count("select count(*) from tbl_invoice_payments where invoice_id = ?", firstId));

        // 20 taken from a balance of 50; deleting it again changes nothing more
        assertEquals(0L, service.deleteOrder(secondId));
        assertAmount("30", balanceOf(bob, "balance_amount"));
        assertEquals(0L, count("select count(*) from tbl_cash_transactions where ref_transaction_id = ?", secondId));
        assertEquals(0L, count("select count(*) from tbl_invoice_payments where invoice_code = ? and location_id = ?", second.getOrderCode(), location));
        // a cancelled order is deleted without touching the balance
        assertEquals(0L, service.deleteOrder(firstId));
        assertAmount("30", balanceOf(bob, "balance_amount"));
        assertEquals("9", value("select disp_status from tbl_orders where order_id = ?", firstId));
    }

    @Test
    public void payingAnOrderMovesItsDepositToTheInvoice() {
        // Bob pays a deposit of 40 on 4 inks worth 100, so his balance goes from 0 to 40 before
        // the order is paid.
        balance(bob, "0", "0");
        List<OrderDetail> lines = lines(line(ink, 4));
        Order order = order("DH.240129.1.00001", bob, day(29), "40", lines);
        BigInteger id = service.addCustomerOrder(order, lines, payments(payment(order, "1", "40")));
        assertAmount("40", balanceOf(bob, "balance_amount"));

        // Payments and logs are null here; the invoice is still the first for token 5 today, so it
        // ends in 00001.
        assertEquals(id, service.paymentCustomerOrderWithLog(service.getOrder(account, location, id),
                service.getOrderDetails(account, location, id), null, 5, "Sale invoice", null));
        String invoiceCode = "BL." + new SimpleDateFormat("yyMMdd").format(new Date()) + ".5.00001";
        Object invoiceId = value("select invoice_id from tbl_invoices where invoice_code = ? and location_id = ?", invoiceCode, location);
        // The deposit's payment row is moved onto the invoice, carrying the invoice's code and id.
        assertEquals(invoiceCode, value("select invoice_code from tbl_invoice_payments where customer_id = ?", bob.getCustomerId()));
        assertEquals(invoiceId, value("select invoice_id from tbl_invoice_payments where customer_id = ?", bob.getCustomerId()));
        // the sale posts 100 owed, the deposit of 40 is now one of its receipts
        assertEquals(0L, count("select count(*) from tbl_cash_transactions where ref_transaction_code = ? and location_id = ?", order.getOrderCode(), location));
        assertAmount("40", value("select sum(receive_amount) from tbl_cash_transactions where ref_transaction_id = ?", invoiceId));
        assertAmount("100", value("select sum(issue_amount) from tbl_cash_transactions where ref_transaction_id = ?", invoiceId));
        // 60 left to pay plus the 40 deposit are owed against the balance of 40: 60 owed
        assertAmount("0", balanceOf(bob, "balance_amount"));
        assertAmount("60", balanceOf(bob, "loan_amount"));
        // Turnover grows by the full invoice amount of 100, not by the 60 still owed.
        assertAmount("100", balanceOf(bob, "turnover"));
    }

    @Test
    public void paymentsOfNothingAreSkippedAndAnOrderNotStoredIsNotUpdated() {
        List<OrderDetail> lines = lines(line(pen, 1));
        Order order = order("DH.240128.1.00001", anna, day(28), "0", lines);
        // A payment of 0 writes neither a payment row nor a cash transaction.
        BigInteger id = service.addCustomerOrder(order, lines, payments(payment(order, "1", "0")));
        assertEquals(0L, count("select count(*) from tbl_invoice_payments where invoice_id = ?", id));
        assertEquals(0L, count("select count(*) from tbl_cash_transactions where ref_transaction_id = ?", id));

        Order unknown = service.getOrder(account, location, id);
        // An id 1000 above the stored one names no stored order.
        unknown.setOrderId(id.add(BigInteger.valueOf(1000)));
        List<OrderDetail> more = lines(line(ink, 1));
        try {
            // Updating it throws EJBException, and no detail rows are inserted for that id.
            service.updateCustomerOrder(unknown, more);
            fail("an order that is not stored cannot be updated");
        } catch (EJBException expected) {
            assertEquals(0L, count("select count(*) from tbl_order_details where order_id = ?", unknown.getOrderId()));
        }
        // Deleting an unknown id returns 0 without error. The one real order stays active with
        // status "1".
        assertEquals(0L, service.deleteOrder(unknown.getOrderId()));
        assertEquals(1L, count("select count(*) from tbl_orders where account_id = ? and disp_status = '1'", account));
    }

    @Test
    public void deliveryAddressesDependOnTheCustomer() {
        // An id that matches no customer gives null rather than an empty list.
        assertNull(service.getListOrderAddress(account, BigInteger.valueOf(account * 1000), "anna", null));
        // A customer marked default is written straight to the database with merge, outside the
        // service.
        Customer walkIn = TestData.customer(account, location, "C" + account + "W", "Walk-in", category.getCustomerCategoryId());
        walkIn.setIsDefault("1");
        TestData.base().merge(walkIn);
        // the default customer has addresses only through an order
        assertEquals(0, service.getListOrderAddress(account, walkIn.getCustomerId(), "anna", null).size());
        // With an order id, one address is built from the customer, named Walk-in and marked
        // default. Order 10 still has no order address of its own.
        List<CustomerOrderAddress> made = service.getListOrderAddress(account, walkIn.getCustomerId(), "anna", BigInteger.TEN);
        assertEquals(1, made.size());
        assertEquals("Walk-in", made.get(0).getCustomerName());
        assertEquals("1", made.get(0).getIsDefault());
        assertNull(service.getOrderAddressByOrderId(account, location, BigInteger.TEN));
    }
}
