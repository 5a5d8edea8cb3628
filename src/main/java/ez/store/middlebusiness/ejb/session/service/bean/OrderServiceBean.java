/*
 * Exposes order operations as a stateless remote EJB service. Most methods forward their arguments
 * unchanged to the order manager. The create methods first check the order code for a duplicate
 * within its location and order type, and return -1 if it is already taken. Otherwise they record
 * an OrderCode row and only then save the order. The payment methods build a type "3" sale invoice
 * from the order and its lines, reserve its code, and save it through the invoice manager. They
 * then put the invoice code and id on the order and call the order manager's payment step, so the
 * invoice always exists before the order is marked paid.
 */
package ez.store.middlebusiness.ejb.session.service.bean;

import ez.store.middlebusiness.dto.OrderDTO;
import ez.store.middlebusiness.dto.OrderDetailDTO;
import ez.store.middlebusiness.ejb.entity.ActionLog;
import ez.store.middlebusiness.ejb.entity.CustomerOrderAddress;
import ez.store.middlebusiness.ejb.entity.Invoice;
import ez.store.middlebusiness.ejb.entity.InvoiceCode;
import ez.store.middlebusiness.ejb.entity.InvoiceDetail;
import ez.store.middlebusiness.ejb.entity.InvoicePayment;
import ez.store.middlebusiness.ejb.entity.Order;
import ez.store.middlebusiness.ejb.entity.OrderAddress;
import ez.store.middlebusiness.ejb.entity.OrderCode;
import ez.store.middlebusiness.ejb.entity.OrderDelivery;
import ez.store.middlebusiness.ejb.entity.OrderDetail;
import ez.store.middlebusiness.ejb.entity.OrderDetailTax;
import ez.store.middlebusiness.ejb.entity.ProductBalance;
import ez.store.middlebusiness.ejb.entity.vo.ViewCustomer;
import ez.store.middlebusiness.ejb.session.manager.IInvoiceManager;
import ez.store.middlebusiness.ejb.session.manager.IOrderManager;
import ez.store.middlebusiness.ejb.session.manager.bean.InvoiceManagerBean;
import ez.store.middlebusiness.ejb.session.manager.bean.OrderManagerBean;
import ez.store.middlebusiness.ejb.session.service.IOrderService;

import java.math.BigInteger;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.ejb.Remote;
import javax.ejb.Stateless;

/**
 * Keeps no fields, so no state is shared between calls; each public method fetches the manager
 * beans it needs through the lookup helpers. The plain variants pass null where their "WithLog"
 * counterparts pass the caller's action-log list.
 */
@Stateless
@Remote(IOrderService.class)
public class OrderServiceBean extends BaseMiddleServiceBean implements IOrderService{
	/**
	 * Resolves the order manager through the base class lookup keyed by the bean class, then casts
	 * it to the manager interface; every order operation below goes through this helper instead of
	 * a cached reference.
	 */
	private IOrderManager getOrderManager() {
		return (IOrderManager) getManagerBean(OrderManagerBean.class);
	}

	/**
	 * Resolves the invoice manager the same way; only the two payment flows use it, to generate,
	 * check and reserve invoice codes and to save the sale invoice.
	 */
	private IInvoiceManager getInvoiceManager() {
		return (IInvoiceManager) getManagerBean(InvoiceManagerBean.class);
	}
	/**
	 * Forwards all five arguments unchanged, so the code format depends entirely on how the
	 * manager combines type, prefix, date string, location and token.
	 */
	@Override
	public String getNextSaleOrderCode(String transactionType,
			String transactionCode, String transactionDate, Long locationId,
			int tokenCode) {
		return getOrderManager().getNextSaleOrderCode(transactionType, transactionCode, transactionDate, locationId, tokenCode);
	}

	/**
	 * Creates an order without payments or logs, after making sure its code is unused for this
	 * location and order type.
	 */
	@Override
	public BigInteger addCustomerOrder(Order order, List<OrderDetail> listDetail) {
		// Counts existing codes keyed on location id, order type and order code together, so the
		// same code may exist under another location or type.
		long count = getOrderManager().countOrderCode(order.getLocationId(), order.getOrderType(), order.getOrderCode());
		// Any match returns the sentinel -1 before anything is written, so callers must compare
		// the result with -1 and not treat it as an order id.
		if (count > 0) {
			return new BigInteger("-1");
		}
		// Builds the code-reservation row from the order and stores it before the order itself, so
		// a second request with the same code made after this point sees count 1 and is rejected.
		OrderCode orderCode = new OrderCode(order);
		getOrderManager().addOrderCode(orderCode);
		// Passes null for the action-log argument of the manager's three-argument overload.
		return getOrderManager().addCustomerOrder(order, listDetail, null);
	}

	/**
	 * Same duplicate check and code reservation as the overload above, but the order is saved
	 * together with the given invoice payments.
	 */
	@Override
	public BigInteger addCustomerOrder(Order order, List<OrderDetail> listDetail, List<InvoicePayment> listPayment) {
		long count = getOrderManager().countOrderCode(order.getLocationId(), order.getOrderType(), order.getOrderCode());
		if (count > 0) {
			return new BigInteger("-1");
		}
		OrderCode orderCode = new OrderCode(order);
		getOrderManager().addOrderCode(orderCode);
		// Uses the manager's four-argument overload with payments and a null action-log list.
		return getOrderManager().addCustomerOrder(order, listDetail, listPayment, null);
	}

	/**
	 * Updates an existing order and its lines without a duplicate-code check, passing null for
	 * both the action logs and the product balances.
	 */
	@Override
	public BigInteger updateCustomerOrder(Order order,
			List<OrderDetail> listDetail) {
		return getOrderManager().updateCustomerOrder(order, listDetail, null, null);
	}
	
	/**
	 * Note the argument order: the manager receives the action logs before the tax lines, the
	 * reverse of this method's own parameter order.
	 */
	@Override
	public BigInteger updateOrderTax(Order order, List<OrderDetail> listDetail, List<OrderDetailTax> listTax, List<ActionLog> listActionLogs) {
		return getOrderManager().updateOrderTax(order, listDetail, listActionLogs, listTax);
	}
	

	/**
	 * Confirms the order and its lines through the manager, with no action logs.
	 */
	@Override
	public BigInteger confirmCustomerOrder(Order order,
			List<OrderDetail> listDetail) {
		return getOrderManager().confirmCustomerOrder(order, listDetail, null);
	}

	/**
	 * Sets the order's display status to the given value through the manager and returns the
	 * manager's long result unchanged, with no logs recorded.
	 */
	@Override
	public long updateCustomerOrderStatus(Order order, String dispStatus) {
		return getOrderManager().updateCustomerOrderStatus(order, dispStatus, null);
	}

	/**
	 * Changes the date of the order identified by id, code and location; the null last argument
	 * means no action log is written.
	 */
	@Override
	public void updateOrderDate(BigInteger orderId, String orderCode, Long locationId, Date orderDate) {
		getOrderManager().updateOrderDate(orderId, orderCode, locationId, orderDate, null);		
	}

	/**
	 * Pays an order by first creating a type "3" sale invoice that mirrors the order and its
	 * lines, then marking the order paid with that invoice's id. The invoice code is generated
	 * once and then checked; if it is already used, -1 is returned before any invoice or order row
	 * is written.
	 */
	@Override
	public BigInteger paymentCustomerOrder(Order order,
			List<OrderDetail> listDetail, List<InvoicePayment> listPayment, int tokenCode, String invoiceName) {
		// Fixed two-letter prefix handed to the invoice code generator, together with the invoice
		// type "3" and today's date string.
		String transactionCode = "BL";
	    // The pattern yields six digits, two each for year, month and day, taken from the server
	    // clock at call time.
	    SimpleDateFormat sdf = new SimpleDateFormat("yyMMdd");
	    String transactionDate = sdf.format(new Date());
	    // Requests the next sale invoice code for type "3" at the order's location; the token code
	    // is passed through so the manager can use it in generating the code.
	    String invoiceCode = getInvoiceManager().getNextSaleInvoiceCode("3", transactionCode, transactionDate, order.getLocationId(), tokenCode);
	    
	    // The invoice header is filled field by field from the order, so a field added to the
	    // order must be added here as well to reach the invoice.
	    Invoice invoice = new Invoice();
	    invoice.setInvoiceCode(invoiceCode);
	    invoice.setInvoiceType("3");
	    invoice.setInvoiceName(invoiceName);
	    // Stores the order code on the invoice as its reference, while later the invoice code is
	    // stored on the order, linking the two records both ways.
	    invoice.setRefTransactionCode(order.getOrderCode());
	    
	    // Channel, access, device, location and store values are copied as is, so the invoice is
	    // filed under the same location used for its code lookup below.
	    invoice.setChannelType(order.getChannelType());
	    invoice.setAccessType(order.getAccessType());
	    invoice.setDeviceType(order.getDeviceType());
	    invoice.setReceiveIssue(order.getReceiveIssue());
	    invoice.setLocationId(order.getLocationId());
	    invoice.setLocationName(order.getLocationName());
	    invoice.setStoreId(order.getStoreId());
	    invoice.setStoreName(order.getStoreName());
	    
	    // Quantities and amounts are copied, not recomputed; the invoice totals are only as
	    // correct as the totals already on the order.
	    invoice.setQuantity(order.getQuantity());
	    invoice.setReceiveQuantity(order.getReceiveQuantity());
	    invoice.setIssueQuantity(order.getIssueQuantity());
	    invoice.setWholesaleAmount(order.getWholesaleAmount());
	    invoice.setProductAmount(order.getProductAmount());
	    invoice.setProductReductionAmount(order.getProductReductionAmount());
	    invoice.setTotalAmount(order.getTotalAmount());

	    invoice.setReductionAmount(order.getReductionAmount());
	    invoice.setReductionPercent(order.getReductionPercent());
	    invoice.setPreTaxAmount(order.getPreTaxAmount());
	    invoice.setTaxAmount(order.getTaxAmount());
	    invoice.setTaxDescription(order.getTaxDescription());
	    invoice.setAmount(order.getAmount());
	    invoice.setProfitAmount(order.getProfitAmount());
	    
	    invoice.setReceiveAmount(order.getReceiveAmount());
	    invoice.setIssueAmount(order.getIssueAmount());
	    invoice.setPayAmount(order.getPayAmount());
	    invoice.setCashAmount(order.getCashAmount());
	    invoice.setPaymentByCash(order.getPaymentByCash());
	    invoice.setPaymentByBank(order.getPaymentByBank());
	    invoice.setPaymentByPrepaid(order.getPaymentByPrepaid());
	    invoice.setPaymentByVoucher(order.getPaymentByVoucher());
	    
	    invoice.setChangeAmount(order.getChangeAmount());
	    invoice.setLoanAmount(order.getLoanAmount());
	    invoice.setCommissionAmount(order.getCommissionAmount());
	    invoice.setLoyaltyPoints(order.getLoyaltyPoints());
	    
	    // The invoice date comes from the order, while the invoicing user and full name come from
	    // the order's ordering user, not from its invoice user.
	    invoice.setInvoiceDate(order.getInvoiceDate());
	    invoice.setInvoiceUser(order.getOrderUser());
	    invoice.setInvoiceFullName(order.getOrderFullName());
	    
	    invoice.setConfirmDate(order.getConfirmDate());
	    invoice.setConfirmUser(order.getConfirmUser());
	    invoice.setConfirmFullName(order.getConfirmFullName());

	    invoice.setCancelDate(order.getCancelDate());
	    invoice.setCancelUser(order.getCancelUser());
	    invoice.setCancelFullName(order.getCancelFullName());

	    // The effective date is set to the current time rather than copied, so it records when the
	    // payment was made.
	    invoice.setEffectiveDate(new Date());
	    invoice.setPackageDate(order.getPackageDate());
	    invoice.setPackageUser(order.getPackageUser());
	    invoice.setPackageFullName(order.getPackageFullName());

	    invoice.setDeliveryDate(order.getDeliveryDate());
	    invoice.setDeliveryUser(order.getDeliveryUser());
	    invoice.setDeliveryFullName(order.getDeliveryFullName());
	    
	    invoice.setCheckinDate(order.getCheckinDate());
	    invoice.setCheckoutDate(order.getCheckoutDate());

	    invoice.setCustomerId(order.getCustomerId());
	    invoice.setCustomerCode(order.getCustomerCode());
	    invoice.setCustomerName(order.getCustomerName());
	    invoice.setCustomerPhone(order.getCustomerPhone());
	    invoice.setCustomerAddress(order.getCustomerAddress());
	    invoice.setCustomerCategoryId(order.getCustomerCategoryId());
	    invoice.setCustomerCategoryName(order.getCustomerCategoryName());
	    
	    invoice.setDescription(order.getDescription());
	    // New sale invoices always start with display status "1"; each invoice line copies this
	    // value below.
	    invoice.setDispStatus("1");
	    invoice.setPaymentType(order.getPaymentType());
	    invoice.setPaymentStatus(order.getPaymentStatus());
	    
	    invoice.setAccountId(order.getAccountId());
	    invoice.setAccountNo(order.getAccountNo());
	    invoice.setSessionId(order.getSessionId());
	    invoice.setAreaId(order.getAreaId());
	    invoice.setAreaName(order.getAreaName());
	    invoice.setTableId(order.getTableId());
	    invoice.setTableName(order.getTableName());
	    invoice.setNumOfGuest(order.getNumOfGuest());
	    // The registration time is now, and the registering user is the order's invoice user,
	    // which can differ from the invoicing user set above.
	    invoice.setRegDttm(new Date());
	    invoice.setRegUser(order.getInvoiceUser());
	    
	    // The duplicate check uses the same location, type "3" and code the invoice was built
	    // with; a match stops the payment and returns -1, leaving the order unpaid.
	    long count = getInvoiceManager().countInvoiceCode(invoice.getLocationId(), invoice.getInvoiceType(), invoice.getInvoiceCode());
	    if (count > 0){
	    	return new BigInteger("-1");
	    }
	    // Reserves the invoice code before the invoice is saved, mirroring how order codes are
	    // reserved in the create methods.
	    InvoiceCode _invoiceCode = new InvoiceCode(invoice); 
    	getInvoiceManager().addInvoiceCode(_invoiceCode);
	    
	    // One invoice line is built for each order line, in the same order; an empty order line
	    // list yields an invoice with no lines.
	    List<InvoiceDetail> listInvoiceDetail = new ArrayList<InvoiceDetail>();
	    		
	    // Each line takes location and channel values from the order header but product, price,
	    // amount, customer and table values from its own order line.
	    for (OrderDetail orderDetail : listDetail) {
	    	InvoiceDetail detail = new InvoiceDetail();

		    detail.setInvoiceId(invoice.getInvoiceId());
		    detail.setInvoiceCode(invoiceCode);
		    // Type "3" and the invoice name are repeated on every line so each line matches its
		    // header.
		    detail.setInvoiceType("3");
		    detail.setInvoiceName(invoiceName);
		    
		    detail.setChannelType(order.getChannelType());
		    detail.setAccessType(order.getAccessType());
		    detail.setDeviceType(order.getDeviceType());
		    detail.setReceiveIssue(order.getReceiveIssue());
		    detail.setLocationId(order.getLocationId());
		    detail.setLocationName(order.getLocationName());
		    detail.setStoreId(order.getStoreId());
		    detail.setStoreName(order.getStoreName());
		    
		    detail.setProductId(orderDetail.getProductId());
		    detail.setProductCode(orderDetail.getProductCode());
		    detail.setProductType(orderDetail.getProductType());
		    detail.setProductName(orderDetail.getProductName());
		    detail.setProductBalanceOption(orderDetail.getProductBalanceOption());
		    detail.setProductMaterialOption(orderDetail.getProductMaterialOption());
		    detail.setTaxPercent(orderDetail.getTaxPercent());
		    detail.setProductCategoryId(orderDetail.getProductCategoryId());
		    detail.setCategoryName(orderDetail.getCategoryName());
		    detail.setProductIndustryId(orderDetail.getProductIndustryId());
		    detail.setIndustryName(orderDetail.getIndustryName());
		    detail.setManufactureId(orderDetail.getManufactureId());
		    detail.setManufactureName(orderDetail.getManufactureName());
		    detail.setProductUnitId(orderDetail.getProductUnitId());
		    detail.setUnitName(orderDetail.getUnitName());
		    detail.setBaseUnitId(orderDetail.getBaseUnitId());
		    detail.setBaseUnitName(orderDetail.getBaseUnitName());

		    detail.setQuantity(orderDetail.getQuantity());
		    detail.setBaseQuantity(orderDetail.getBaseQuantity());
		    detail.setReceiveQuantity(orderDetail.getReceiveQuantity());
		    detail.setIssueQuantity(orderDetail.getIssueQuantity());
		    detail.setWholesalePrice(orderDetail.getWholesalePrice());
		    detail.setProductPrice(orderDetail.getProductPrice());
		    detail.setReductionPrice(orderDetail.getReductionPrice());
		    detail.setReductionPercent(orderDetail.getReductionPercent());
		    detail.setPrice(orderDetail.getPrice());
		    detail.setCurrentAveragePrice(orderDetail.getCurrentAveragePrice());
		    detail.setAveragePrice(orderDetail.getAveragePrice());
		    detail.setWholesaleAmount(orderDetail.getWholesaleAmount());
		    detail.setProductAmount(orderDetail.getProductAmount());

		    detail.setReductionAmount(orderDetail.getReductionAmount());
		    detail.setInvoiceReductionPercent(orderDetail.getInvoiceReductionPercent());
		    detail.setTaxAmount(orderDetail.getTaxAmount());
		    detail.setAmount(orderDetail.getAmount());
		    detail.setIncludeTaxAmount(orderDetail.getIncludeTaxAmount());
		    detail.setProfitAmount(orderDetail.getProfitAmount());
		    
		    detail.setReceiveAmount(orderDetail.getReceiveAmount());
		    detail.setIssueAmount(orderDetail.getIssueAmount());
		    
		    detail.setInvoiceDate(order.getInvoiceDate());
		    // Like the header, the line's invoice user and full name come from the order's
		    // ordering user.
		    detail.setInvoiceUser(order.getOrderUser());
		    detail.setInvoiceFullName(order.getOrderFullName());
		    
		    detail.setCustomerId(orderDetail.getCustomerId());
		    detail.setCustomerCode(orderDetail.getCustomerCode());
		    detail.setCustomerName(orderDetail.getCustomerName());
		    detail.setCustomerCategoryId(orderDetail.getCustomerCategoryId());
		    detail.setCustomerCategoryName(orderDetail.getCustomerCategoryName());
		    
		    detail.setDescription(orderDetail.getDescription());
		    // Copies the header's display status, so header and lines both start as "1".
		    detail.setDispStatus(invoice.getDispStatus());

		    detail.setAccountId(orderDetail.getAccountId());
		    detail.setAccountNo(orderDetail.getAccountNo());
		    detail.setSessionId(orderDetail.getSessionId());
		    detail.setAreaId(orderDetail.getAreaId());
		    detail.setAreaName(orderDetail.getAreaName());
		    detail.setTableId(orderDetail.getTableId());
		    detail.setTableName(orderDetail.getTableName());
		    detail.setNumOfGuest(orderDetail.getNumOfGuest());
		    // Registration user and time are set the same way as on the header.
		    detail.setRegUser(order.getInvoiceUser());
		    detail.setRegDttm(new Date());
		    
		    listInvoiceDetail.add(detail);
	    }
	    
	    // Saves the header, its lines and the given payments in a single manager call; the
	    // returned id is what links the order to this invoice.
	    BigInteger invoiceId = getInvoiceManager().addSellInvoice(invoice, listInvoiceDetail, listPayment);
	    
	    // The invoice code is stored on the order before the payment call so the manager persists
	    // the reference along with the payment.
	    order.setRefTransactionCode(invoiceCode);
		// Passes the order, its original lines and the new invoice id, with null for the action
		// logs.
		return getOrderManager().paymentCustomerOrder(order, listDetail, invoiceId, null);
	}

	/**
	 * Same flow as the two-argument create method, except the action logs are passed to the
	 * manager with the order and lines.
	 */
	@Override
	public BigInteger addCustomerOrderWithLog(Order order, List<OrderDetail> listDetail, List<ActionLog> listActionLog) {
		long count = getOrderManager().countOrderCode(order.getLocationId(), order.getOrderType(), order.getOrderCode());
		if (count > 0) {
			return new BigInteger("-1");
		}
		OrderCode orderCode = new OrderCode(order);

		getOrderManager().addOrderCode(orderCode);
		// Uses the three-argument manager overload, where the third argument carries the action
		// logs.
		return getOrderManager().addCustomerOrder(order, listDetail, listActionLog);
	}

	/**
	 * Duplicate check, code reservation and save as in the other create methods, passing payments
	 * and action logs together.
	 */
	@Override
	public BigInteger addCustomerOrderWithLog(Order order,
			List<OrderDetail> listDetail, List<InvoicePayment> listPayment,
			List<ActionLog> listActionLog) {
		long count = getOrderManager().countOrderCode(order.getLocationId(), order.getOrderType(), order.getOrderCode());
		if (count > 0) {
			return new BigInteger("-1");
		}
		OrderCode orderCode = new OrderCode(order);
		getOrderManager().addOrderCode(orderCode);
		return getOrderManager().addCustomerOrder(order, listDetail, listPayment, listActionLog);
	}

	/**
	 * Writes action logs on their own, with no order change, and returns the manager's long result
	 * unchanged.
	 */
	@Override
	public long addActionLog(List<ActionLog> listActionLog) {
		return getOrderManager().addActionLog(listActionLog);
	}

	/**
	 * Unlike the plain update, this passes both the action logs and a list of product balances
	 * through to the manager.
	 */
	@Override
	public BigInteger updateCustomerOrderWithLog(Order order,
			List<OrderDetail> listDetail, List<ActionLog> listActionLog, List<ProductBalance> lstProductBalance) {
		return getOrderManager().updateCustomerOrder(order, listDetail, listActionLog, lstProductBalance);
	}

	/**
	 * Confirms the order and records the given action logs in the same manager call.
	 */
	@Override
	public BigInteger confirmCustomerOrderWithLog(Order order,
			List<OrderDetail> listDetail, List<ActionLog> listActionLog) {
		return getOrderManager().confirmCustomerOrder(order, listDetail, listActionLog);
	}

	/**
	 * Status change that also records the given action logs.
	 */
	@Override
	public long updateCustomerOrderStatusWithLog(Order order,
			String dispStatus, List<ActionLog> listActionLog) {
		return getOrderManager().updateCustomerOrderStatus(order, dispStatus, listActionLog);
	}

	/**
	 * Date change that also records the given action logs.
	 */
	@Override
	public void updateOrderDateWithLog(BigInteger orderId, String orderCode, Long locationId, Date orderDate, List<ActionLog> listActionLog) {
		getOrderManager().updateOrderDate(orderId, orderCode, locationId, orderDate, listActionLog);
	}

	/**
	 * Logged payment flow. It differs from the plain one in three ways: it retries code generation
	 * until it gets an unused code instead of returning -1, it copies surcharge and point-payment
	 * values, and it stops if saving the invoice returns -1.
	 */
	@Override
	public BigInteger paymentCustomerOrderWithLog(Order order,
			List<OrderDetail> listDetail, List<InvoicePayment> listPayment, int tokenCode, String invoiceName,
			List<ActionLog> listActionLog) {
		// Same prefix and six-digit date string as the plain payment flow.
		String transactionCode = "BL";
	    SimpleDateFormat sdf = new SimpleDateFormat("yyMMdd");
	    String transactionDate = sdf.format(new Date());
	    String invoiceCode;
	    long count;
	    // keep generating codes until one is not yet used
	    do {
	    	// Each pass asks the manager for a code with the same type, prefix, date, location and
	    	// token, so the loop ends as soon as the manager returns a code that is not yet
	    	// reserved.
	    	invoiceCode = getInvoiceManager().getNextSaleInvoiceCode("3", transactionCode, transactionDate, order.getLocationId(), tokenCode);
		    // The check uses the order's location and type "3", the same values set on the invoice
		    // below, so the code reserved later is the one proven free here.
		    count = getInvoiceManager().countInvoiceCode(order.getLocationId(), "3", invoiceCode);
	    } while (count != 0);
	    
	    // Header fields are copied from the order just as in the plain payment flow, with the
	    // additions noted below.
	    Invoice invoice = new Invoice();
	    invoice.setInvoiceCode(invoiceCode);
	    invoice.setInvoiceType("3");
	    invoice.setInvoiceName(invoiceName);
	    invoice.setRefTransactionCode(order.getOrderCode());
	    
	    invoice.setChannelType(order.getChannelType());
	    invoice.setAccessType(order.getAccessType());
	    invoice.setDeviceType(order.getDeviceType());
	    invoice.setReceiveIssue(order.getReceiveIssue());
	    invoice.setLocationId(order.getLocationId());
	    invoice.setLocationName(order.getLocationName());
	    invoice.setStoreId(order.getStoreId());
	    invoice.setStoreName(order.getStoreName());
	    
	    invoice.setQuantity(order.getQuantity());
	    invoice.setReceiveQuantity(order.getReceiveQuantity());
	    invoice.setIssueQuantity(order.getIssueQuantity());
	    invoice.setWholesaleAmount(order.getWholesaleAmount());
	    invoice.setProductAmount(order.getProductAmount());
	    invoice.setProductReductionAmount(order.getProductReductionAmount());
	    invoice.setTotalAmount(order.getTotalAmount());

	    invoice.setReductionAmount(order.getReductionAmount());
	    invoice.setReductionPercent(order.getReductionPercent());
	    // Surcharge amount and percent are carried to the invoice in this flow.
	    invoice.setSurchargeAmount(order.getSurchargeAmount());
	    invoice.setSurchargePercent(order.getSurchargePercent());
	    invoice.setPreTaxAmount(order.getPreTaxAmount());
	    invoice.setTaxAmount(order.getTaxAmount());
	    invoice.setTaxDescription(order.getTaxDescription());
	    invoice.setAmount(order.getAmount());
	    invoice.setProfitAmount(order.getProfitAmount());
	    
	    invoice.setReceiveAmount(order.getReceiveAmount());
	    invoice.setIssueAmount(order.getIssueAmount());
	    invoice.setPayAmount(order.getPayAmount());
	    invoice.setCashAmount(order.getCashAmount());
	    invoice.setPaymentByCash(order.getPaymentByCash());
	    invoice.setPaymentByBank(order.getPaymentByBank());
	    invoice.setPaymentByPrepaid(order.getPaymentByPrepaid());
	    invoice.setPaymentByVoucher(order.getPaymentByVoucher());
	    // Payment by points is also carried over in this flow.
	    invoice.setPaymentByPoint(order.getPaymentByPoint());
	    
	    invoice.setChangeAmount(order.getChangeAmount());
	    invoice.setLoanAmount(order.getLoanAmount());
	    invoice.setCommissionAmount(order.getCommissionAmount());
	    invoice.setLoyaltyPoints(order.getLoyaltyPoints());
	    
	    invoice.setInvoiceDate(order.getInvoiceDate());
	    invoice.setInvoiceUser(order.getOrderUser());
	    invoice.setInvoiceFullName(order.getOrderFullName());
	    
	    invoice.setConfirmDate(order.getConfirmDate());
	    invoice.setConfirmUser(order.getConfirmUser());
	    invoice.setConfirmFullName(order.getConfirmFullName());

	    invoice.setCancelDate(order.getCancelDate());
	    invoice.setCancelUser(order.getCancelUser());
	    invoice.setCancelFullName(order.getCancelFullName());

	    invoice.setEffectiveDate(new Date());
	    invoice.setPackageDate(order.getPackageDate());
	    invoice.setPackageUser(order.getPackageUser());
	    invoice.setPackageFullName(order.getPackageFullName());

	    invoice.setDeliveryDate(order.getDeliveryDate());
	    invoice.setDeliveryUser(order.getDeliveryUser());
	    invoice.setDeliveryFullName(order.getDeliveryFullName());
	    
	    invoice.setCheckinDate(order.getCheckinDate());
	    invoice.setCheckoutDate(order.getCheckoutDate());
	    
	    invoice.setCustomerId(order.getCustomerId());
	    invoice.setCustomerCode(order.getCustomerCode());
	    invoice.setCustomerName(order.getCustomerName());
	    invoice.setCustomerPhone(order.getCustomerPhone());
	    invoice.setCustomerAddress(order.getCustomerAddress());
	    invoice.setCustomerCategoryId(order.getCustomerCategoryId());
	    invoice.setCustomerCategoryName(order.getCustomerCategoryName());
	    
	    invoice.setDescription(order.getDescription());
	    invoice.setDispStatus("1");
	    invoice.setPaymentType(order.getPaymentType());

	    // Keeps the order's payment status only when something was paid. For example, a pay amount
	    // of 150 keeps the order's status; a null or 0 pay amount, or a negative one, forces "0".
	    invoice.setPaymentStatus(order.getPayAmount()!=null && order.getPayAmount().doubleValue()>0? order.getPaymentStatus() : "0");

	    invoice.setAccountId(order.getAccountId());
	    invoice.setAccountNo(order.getAccountNo());
	    invoice.setSessionId(order.getSessionId());
	    invoice.setAreaId(order.getAreaId());
	    invoice.setAreaName(order.getAreaName());
	    invoice.setTableId(order.getTableId());
	    invoice.setTableName(order.getTableName());
	    invoice.setNumOfGuest(order.getNumOfGuest());
	    invoice.setRegDttm(new Date());
	    invoice.setRegUser(order.getInvoiceUser());
	    
	    // Reserves the invoice code proven free by the loop above; no second duplicate check is
	    // made before this.
	    InvoiceCode _invoiceCode = new InvoiceCode(invoice);
    	getInvoiceManager().addInvoiceCode(_invoiceCode);
	    
	    List<InvoiceDetail> listInvoiceDetail = new ArrayList<InvoiceDetail>();
	    		
	    // Builds one invoice line per order line with the same field mapping as the plain payment
	    // flow.
	    for (OrderDetail orderDetail : listDetail) {
	    	InvoiceDetail detail = new InvoiceDetail();

		    detail.setInvoiceId(invoice.getInvoiceId());
		    detail.setInvoiceCode(invoiceCode);
		    detail.setInvoiceType("3");
		    detail.setInvoiceName(invoiceName);
		    
		    detail.setChannelType(order.getChannelType());
		    detail.setAccessType(order.getAccessType());
		    detail.setDeviceType(order.getDeviceType());
		    detail.setReceiveIssue(order.getReceiveIssue());
		    detail.setLocationId(order.getLocationId());
		    detail.setLocationName(order.getLocationName());
		    detail.setStoreId(order.getStoreId());
		    detail.setStoreName(order.getStoreName());
		    
		    detail.setProductId(orderDetail.getProductId());
		    detail.setProductCode(orderDetail.getProductCode());
		    detail.setProductType(orderDetail.getProductType());
		    detail.setProductName(orderDetail.getProductName());
		    detail.setProductBalanceOption(orderDetail.getProductBalanceOption());
		    detail.setProductMaterialOption(orderDetail.getProductMaterialOption());
		    detail.setTaxPercent(orderDetail.getTaxPercent());
		    detail.setProductCategoryId(orderDetail.getProductCategoryId());
		    detail.setCategoryName(orderDetail.getCategoryName());
		    detail.setProductIndustryId(orderDetail.getProductIndustryId());
		    detail.setIndustryName(orderDetail.getIndustryName());
		    detail.setManufactureId(orderDetail.getManufactureId());
		    detail.setManufactureName(orderDetail.getManufactureName());
		    detail.setProductUnitId(orderDetail.getProductUnitId());
		    detail.setUnitName(orderDetail.getUnitName());
		    detail.setBaseUnitId(orderDetail.getBaseUnitId());
		    detail.setBaseUnitName(orderDetail.getBaseUnitName());

		    detail.setQuantity(orderDetail.getQuantity());
		    detail.setBaseQuantity(orderDetail.getBaseQuantity());
		    detail.setReceiveQuantity(orderDetail.getReceiveQuantity());
		    detail.setIssueQuantity(orderDetail.getIssueQuantity());
		    detail.setWholesalePrice(orderDetail.getWholesalePrice());
		    detail.setProductPrice(orderDetail.getProductPrice());
		    detail.setReductionPrice(orderDetail.getReductionPrice());
		    detail.setReductionPercent(orderDetail.getReductionPercent());
		    detail.setPrice(orderDetail.getPrice());
		    detail.setCurrentAveragePrice(orderDetail.getCurrentAveragePrice());
		    detail.setAveragePrice(orderDetail.getAveragePrice());
		    detail.setWholesaleAmount(orderDetail.getWholesaleAmount());
		    detail.setProductAmount(orderDetail.getProductAmount());

		    detail.setReductionAmount(orderDetail.getReductionAmount());
		    detail.setInvoiceReductionPercent(orderDetail.getInvoiceReductionPercent());
		    detail.setTaxAmount(orderDetail.getTaxAmount());
		    detail.setAmount(orderDetail.getAmount());
		    detail.setIncludeTaxAmount(orderDetail.getIncludeTaxAmount());
		    detail.setProfitAmount(orderDetail.getProfitAmount());
		    
		    detail.setReceiveAmount(orderDetail.getReceiveAmount());
		    detail.setIssueAmount(orderDetail.getIssueAmount());
		    
		    detail.setInvoiceDate(order.getInvoiceDate());
		    detail.setInvoiceUser(order.getOrderUser());
		    detail.setInvoiceFullName(order.getOrderFullName());
		    
		    detail.setCustomerId(orderDetail.getCustomerId());
		    detail.setCustomerCode(orderDetail.getCustomerCode());
		    detail.setCustomerName(orderDetail.getCustomerName());
		    detail.setCustomerCategoryId(orderDetail.getCustomerCategoryId());
		    detail.setCustomerCategoryName(orderDetail.getCustomerCategoryName());
		    
		    detail.setDescription(orderDetail.getDescription());
		    detail.setDispStatus(invoice.getDispStatus());

		    detail.setAccountId(orderDetail.getAccountId());
		    detail.setAccountNo(orderDetail.getAccountNo());
		    detail.setSessionId(orderDetail.getSessionId());
		    detail.setAreaId(orderDetail.getAreaId());
		    detail.setAreaName(orderDetail.getAreaName());
		    detail.setTableId(orderDetail.getTableId());
		    detail.setTableName(orderDetail.getTableName());
		    detail.setNumOfGuest(orderDetail.getNumOfGuest());
		    detail.setRegUser(order.getInvoiceUser());
		    detail.setRegDttm(new Date());
		    
		    listInvoiceDetail.add(detail);
	    }
	    
	    // The invoice manager's result is either the new invoice id or -1.
	    BigInteger invoiceId = getInvoiceManager().addSellInvoice(invoice, listInvoiceDetail, listPayment);
	    // On -1 the sentinel is returned at once, so the order is neither given the invoice code
	    // nor marked paid.
	    if(BigInteger.valueOf(-1).compareTo(invoiceId)==0){
	    	return invoiceId;
	    }
	    
	    // Only reached after the invoice is saved; the order then gets the invoice code and is
	    // paid with the action logs recorded.
	    order.setRefTransactionCode(invoiceCode);
		return getOrderManager().paymentCustomerOrder(order, listDetail, invoiceId, listActionLog);
	}

	/**
	 * Returns aggregate figures as one DTO for the same filter set used by searchOrder, without
	 * the sort and paging arguments.
	 */
	@Override
	public OrderDTO searchOrderSummary(Long accountId, Long locationId,
			String orderType, String keyword, String channelType,
			String dispStatus, String paymentType, String paymentStatus,
			String userName, String orderUser, Long areaId, Long tableId,
			BigInteger customerId, Long customerCategoryId, Long supplierId, Long storeId,
			Date fromDate, Date toDate, Date fromEffectiveDate,
			Date toEffectiveDate, Date fromDeliveryDate, Date toDeliveryDate,
			boolean includeCancel, boolean customerCategorySearch, boolean viewOtherOrder) {
		return getOrderManager().searchOrderSummary(accountId, locationId, orderType, keyword, channelType, dispStatus, paymentType, 
				paymentStatus, userName, orderUser, areaId, tableId, customerId, customerCategoryId, supplierId, storeId, 
				fromDate, toDate, fromEffectiveDate, toEffectiveDate, fromDeliveryDate, toDeliveryDate, 
				includeCancel, customerCategorySearch, viewOtherOrder);
	}

	/**
	 * Returns a page of orders; all filters, the sort clause, the page number and the page size
	 * are passed through in declaration order.
	 */
	@Override
	public List<Order> searchOrder(Long accountId, Long locationId,
			String orderType, String keyword, String channelType,
			String dispStatus, String paymentType, String paymentStatus,
			String userName, String orderUser, Long areaId, Long tableId,
			BigInteger customerId, Long customerCategoryId, Long supplierId, Long storeId,
			Date fromDate, Date toDate, Date fromEffectiveDate,
			Date toEffectiveDate, Date fromDeliveryDate, Date toDeliveryDate,
			boolean includeCancel, boolean customerCategorySearch, boolean viewOtherOrder,
			String orderClause, int currentPage, int itemsPerPage) {
		return getOrderManager().searchOrder(accountId, locationId, orderType, keyword, channelType, dispStatus, paymentType, 
				paymentStatus, userName, orderUser, areaId, tableId, customerId, customerCategoryId, supplierId, storeId, 
				fromDate, toDate, fromEffectiveDate, toEffectiveDate, fromDeliveryDate, toDeliveryDate, 
				includeCancel, customerCategorySearch, viewOtherOrder, orderClause, currentPage, itemsPerPage);
	}

	/**
	 * Same signature and pass-through as searchOrder, routed to the manager's second search
	 * variant.
	 */
	@Override
	public List<Order> searchOrderV2(Long accountId, Long locationId,
			String orderType, String keyword, String channelType,
			String dispStatus, String paymentType, String paymentStatus,
			String userName, String orderUser, Long areaId, Long tableId,
			BigInteger customerId, Long customerCategoryId, Long supplierId, Long storeId,
			Date fromDate, Date toDate, Date fromEffectiveDate,
			Date toEffectiveDate, Date fromDeliveryDate, Date toDeliveryDate,
			boolean includeCancel, boolean customerCategorySearch, boolean viewOtherOrder,
			String orderClause, int currentPage, int itemsPerPage) {
		return getOrderManager().searchOrderV2(accountId, locationId, orderType, keyword, channelType, dispStatus, paymentType, 
				paymentStatus, userName, orderUser, areaId, tableId, customerId, customerCategoryId, supplierId, storeId, 
				fromDate, toDate, fromEffectiveDate, toEffectiveDate, fromDeliveryDate, toDeliveryDate, 
				includeCancel, customerCategorySearch, viewOtherOrder, orderClause, currentPage, itemsPerPage);
	}
	/**
	 * Summary counterpart of searchOrderV2, taking the same filters without sort or paging.
	 */
	@Override
	public OrderDTO searchOrderSummaryV2(Long accountId, Long locationId,
			String orderType, String keyword, String channelType,
			String dispStatus, String paymentType, String paymentStatus,
			String userName, String orderUser, Long areaId, Long tableId,
			BigInteger customerId, Long customerCategoryId, Long supplierId,
			Long storeId, Date fromDate, Date toDate, Date fromEffectiveDate,
			Date toEffectiveDate, Date fromDeliveryDate, Date toDeliveryDate,
			boolean includeCancel, boolean customerCategorySearch,
			boolean viewOtherOrder) {
		return getOrderManager().searchOrderSummaryV2(accountId, locationId, orderType, keyword, channelType, dispStatus, paymentType, 
				paymentStatus, userName, orderUser, areaId, tableId, customerId, customerCategoryId, supplierId, storeId, 
				fromDate, toDate, fromEffectiveDate, toEffectiveDate, fromDeliveryDate, toDeliveryDate, 
				includeCancel, customerCategorySearch, viewOtherOrder);
	}
	/**
	 * Adds a customerIsNull flag between the filters and the paging arguments; it is passed
	 * through unchanged for the manager to apply.
	 */
	@Override
	public List<Order> searchOrderByCustomer(Long accountId, Long locationId,
			String orderType, String keyword, String channelType,
			String dispStatus, String paymentType, String paymentStatus,
			String userName, String orderUser, Long areaId, Long tableId,
			BigInteger customerId, Long customerCategoryId, Long supplierId, Long storeId,
			Date fromDate, Date toDate, Date fromEffectiveDate,
			Date toEffectiveDate, Date fromDeliveryDate, Date toDeliveryDate,
			boolean includeCancel, boolean customerCategorySearch, boolean viewOtherOrder,
			boolean customerIsNull, String orderClause, int currentPage,
			int itemsPerPage) {
		return getOrderManager().searchOrderByCustomer(accountId, locationId, orderType, keyword, channelType, dispStatus, 
				paymentType, paymentStatus, userName, orderUser, areaId, tableId, customerId, customerCategoryId, supplierId, storeId, 
				fromDate, toDate, fromEffectiveDate, toEffectiveDate, fromDeliveryDate,
				toDeliveryDate, includeCancel, customerCategorySearch, viewOtherOrder, 
				customerIsNull, orderClause, currentPage, itemsPerPage);
	}

	/**
	 * Counts matching orders; unlike the search methods it has no viewOtherOrder flag and no
	 * paging, so its filter set is narrower.
	 */
	@Override
	public long countOrder(Long accountId, Long locationId, String orderType,
			String keyword, String channelType, String dispStatus,
			String paymentType, String paymentStatus, String userName, String orderUser,
			Long areaId, Long tableId, BigInteger customerId, Long customerCategoryId, Long supplierId, Long storeId,
			Date fromDate, Date toDate, Date fromEffectiveDate,
			Date toEffectiveDate, Date fromDeliveryDate, Date toDeliveryDate,
			boolean includeCancel, boolean customerCategorySearch) {
		return getOrderManager().countOrder(accountId, locationId, orderType, keyword, channelType, dispStatus, paymentType, 
				paymentStatus, userName, orderUser, areaId, tableId, customerId, customerCategoryId, supplierId, storeId, 
				fromDate, toDate, fromEffectiveDate, toEffectiveDate, fromDeliveryDate, toDeliveryDate, 
				includeCancel, customerCategorySearch);
	}

	/**
	 * Searches order lines. Payment filters and viewOtherOrder are absent, and product category,
	 * id, code and name filters are added before the date ranges.
	 */
	@Override
	public List<OrderDetail> searchOrderDetail(Long accountId, Long locationId,
			String orderType, String keyword, String channelType,
			String dispStatus, String userName, String orderUser, Long areaId, Long tableId,
			BigInteger customerId, Long customerCategoryId, Long supplierId, Long storeId,
			Long productCategoryId, BigInteger productId, String productCode,
			String productName, Date fromDate, Date toDate,
			Date fromEffectiveDate, Date toEffectiveDate,
			Date fromDeliveryDate, Date toDeliveryDate, boolean includeCancel,
			boolean customerCategorySearch, String orderClause, int currentPage,
			int itemsPerPage) {
		return getOrderManager().searchOrderDetail(accountId, locationId, orderType, keyword, channelType, dispStatus, 
				userName, orderUser, areaId, tableId, customerId, customerCategoryId, supplierId, storeId,
				productCategoryId, productId, productCode, productName, 
				fromDate, toDate, fromEffectiveDate, toEffectiveDate, fromDeliveryDate, toDeliveryDate, 
				includeCancel, customerCategorySearch, orderClause, currentPage, itemsPerPage);
	}
	/**
	 * Finds customers in a list of customer states for the given filters and date range, paged and
	 * sorted, using the manager's customer-not-order query.
	 */
	@Override
	public List<ViewCustomer> searchCustomerNotOrder(Long accountId,
			Long locationId, String keyword, Long customerCategoryId, List<Long> lstCustomerStateId,
			Date fromDate, Date toDate, String orderClause, int currentPage,
			int itemsPerPage) {
		return getOrderManager().searchCustomerNotOrder(accountId, locationId, keyword, customerCategoryId, lstCustomerStateId, fromDate, toDate, orderClause, currentPage, itemsPerPage);
	}
	/**
	 * Confirms a batch of orders in one manager call and returns its long result.
	 */
	@Override
	public long confirmMultipleOrder(List<Order> listOrder) {
		return getOrderManager().confirmMultipleOrder(listOrder);
	}
	
	/**
	 * Cancels a batch of orders in one manager call and returns its long result.
	 */
	@Override
	public long cancelMultipleOrder(List<Order> listOrder) {
		return getOrderManager().cancelMultipleOrder(listOrder);
	}
	/**
	 * Primitive long ids here mean callers cannot pass null for account, location or customer
	 * category; results are grouped by the given clause into one DTO.
	 */
	@Override
	public OrderDTO getSumaryOrder(long accountId,
			long locationId, String keyword, String channelType,
			String dispStatus, String paymentType, String paymentStatus,
			String userName, String orderUser, long customerCategoryId,
			BigInteger customerId, Date fromDate, Date toDate,
			Date fromEffectiveDate, Date toEffectiveDate,
			Date fromDeliveryDate, Date toDeliveryDate, String groupByClause) {
		return getOrderManager().getSumaryOrder(accountId, locationId, keyword, channelType, dispStatus, paymentType, paymentStatus, 
				userName, orderUser, customerCategoryId, customerId, 
				fromDate, toDate, fromEffectiveDate, toEffectiveDate, fromDeliveryDate, toDeliveryDate, groupByClause);
	}
	/**
	 * Same arguments as the grouped summary above, routed to the manager's native summary query.
	 */
	@Override
	public OrderDTO getNativeSumaryOrder(long accountId, long locationId,
			String keyword, String channelType, String dispStatus,
			String paymentType, String paymentStatus, String userName,
			String orderUser, long customerCategoryId, BigInteger customerId,
			Date fromDate, Date toDate, Date fromEffectiveDate,
			Date toEffectiveDate, Date fromDeliveryDate, Date toDeliveryDate,
			String groupByClause) {
		return getOrderManager().getNativeSumaryOrder(accountId, locationId, keyword, channelType, dispStatus, paymentType, paymentStatus, 
				userName, orderUser, customerCategoryId, customerId, 
				fromDate, toDate, fromEffectiveDate, toEffectiveDate, fromDeliveryDate, toDeliveryDate, groupByClause);
	}
	/**
	 * Paged list form of the grouped summary; the overload is chosen by the extra sort and paging
	 * arguments.
	 */
	@Override
	public List<OrderDTO> getSumaryOrder(long accountId, long locationId,
			String keyword, String channelType, String dispStatus,
			String paymentType, String paymentStatus, String userName,
			String orderUser, long customerCategoryId, BigInteger customerId,
			Date fromDate, Date toDate, Date fromEffectiveDate,
			Date toEffectiveDate, Date fromDeliveryDate, Date toDeliveryDate,
			String groupByClause, String orderClause, int currentPage,
			int itemsPerPage) {
		return getOrderManager().getSumaryOrder(accountId, locationId, keyword, channelType, dispStatus, paymentType, paymentStatus,
				userName, orderUser, customerCategoryId, customerId, 
				fromDate, toDate, fromEffectiveDate, toEffectiveDate, fromDeliveryDate, toDeliveryDate,
				groupByClause, orderClause, currentPage, itemsPerPage);
	}
	/**
	 * Paged list form of the native grouped summary.
	 */
	@Override
	public List<OrderDTO> getNativeSumaryOrder(long accountId, long locationId,
			String keyword, String channelType, String dispStatus,
			String paymentType, String paymentStatus, String userName,
			String orderUser, long customerCategoryId, BigInteger customerId,
			Date fromDate, Date toDate, Date fromEffectiveDate,
			Date toEffectiveDate, Date fromDeliveryDate, Date toDeliveryDate,
			String groupByClause, String orderClause, int currentPage,
			int itemsPerPage) {
		return getOrderManager().getNativeSumaryOrder(accountId, locationId, keyword, channelType, dispStatus, paymentType, paymentStatus,
				userName, orderUser, customerCategoryId, customerId, 
				fromDate, toDate, fromEffectiveDate, toEffectiveDate, fromDeliveryDate, toDeliveryDate,
				groupByClause, orderClause, currentPage, itemsPerPage);
	}
	/**
	 * Grouped summary of order lines, adding product category, id, code and name filters to the
	 * order filters.
	 */
	@Override
	public OrderDetailDTO getSumaryOrderDetail(long accountId,
			long locationId, String keyword, String channelType,
			String dispStatus, String userName, String orderUser,
			long customerCategoryId, BigInteger customerId,
			long productCategoryId, BigInteger productId, String productCode,
			String productName, Date fromDate, Date toDate,
			Date fromEffectiveDate, Date toEffectiveDate,
			Date fromDeliveryDate, Date toDeliveryDate, String groupByClause) {
		return getOrderManager().getSumaryOrderDetail(accountId, locationId, keyword, channelType, dispStatus, userName, orderUser, 
				customerCategoryId, customerId, productCategoryId, productId, productCode, productName,
				fromDate, toDate, fromEffectiveDate, toEffectiveDate, fromDeliveryDate, toDeliveryDate, groupByClause);
	}
	/**
	 * Paged list form of the order-line summary, selected by the trailing sort and paging
	 * arguments.
	 */
	@Override
	public List<OrderDetail> getSumaryOrderDetail(long accountId,
			long locationId, String keyword, String channelType,
			String dispStatus, String userName, String orderUser,
			long customerCategoryId, BigInteger customerId,
			long productCategoryId, BigInteger productId, String productCode,
			String productName, Date fromDate, Date toDate,
			Date fromEffectiveDate, Date toEffectiveDate,
			Date fromDeliveryDate, Date toDeliveryDate, String groupByClause,
			String orderClause, int currentPage, int itemsPerPage) {
		return getOrderManager().getSumaryOrderDetail(accountId, locationId, keyword, channelType, dispStatus, userName, orderUser, 
				customerCategoryId, customerId, productCategoryId, productId, productCode, productName,
				fromDate, toDate, fromEffectiveDate, toEffectiveDate, fromDeliveryDate, toDeliveryDate,
				groupByClause, orderClause, currentPage, itemsPerPage);
	}
	/**
	 * Material summary; it takes the same product filters as the order-line summary except the
	 * product id.
	 */
	@Override
	public OrderDetailDTO getSumaryOrderMaterial(long accountId, long locationId, String keyword, String channelType,
			String dispStatus, String userName, String orderUser,
			long customerCategoryId, BigInteger customerId,
			long productCategoryId, String productCode,
			String productName, Date fromDate, Date toDate,
			Date fromEffectiveDate, Date toEffectiveDate, 
			Date fromDeliveryDate, Date toDeliveryDate, String groupByClause) {
		return getOrderManager().getSumaryOrderMaterial(accountId, locationId, keyword, channelType, dispStatus, userName, orderUser, 
				customerCategoryId,customerId, productCategoryId, productCode, productName,
				fromDate, toDate, fromEffectiveDate, toEffectiveDate, fromDeliveryDate, toDeliveryDate,
				groupByClause);
	}

	/**
	 * Paged list form of the material summary, passed through in declaration order.
	 */
	@Override
	public List<OrderDetail> getSumaryOrderMaterial(long accountId,
			long locationId, String keyword, String channelType,
			String dispStatus, String userName, String orderUser,
			long customerCategoryId, BigInteger customerId,
			long productCategoryId, String productCode, String productName,
			Date fromDate, Date toDate, Date fromEffectiveDate,
			Date toEffectiveDate, Date fromDeliveryDate, Date toDeliveryDate,
			String groupByClause, String orderClause, int currentPage,
			int itemsPerPage) {
		return getOrderManager().getSumaryOrderMaterial(accountId, locationId, keyword,channelType, dispStatus,
				userName, orderUser, customerCategoryId, customerId,
				productCategoryId, productCode, productName, fromDate, toDate,
				fromEffectiveDate, toEffectiveDate, fromDeliveryDate, 
				toDeliveryDate, groupByClause, orderClause, currentPage,
				itemsPerPage);
	}

	/**
	 * Deletes by order id with a null action-log list and returns the manager's long result.
	 */
	@Override
	public long deleteOrder(BigInteger orderId) {
		return getOrderManager().deleteOrder(orderId, null);
	}

	/**
	 * Deletion that also records the given action logs.
	 */
	@Override
	public long deleteOrderWithLog(BigInteger orderId, List<ActionLog> listActionLog) {
		return getOrderManager().deleteOrder(orderId, listActionLog);
	}

	/**
	 * Loads one order scoped by account and location, so an id from another account or location is
	 * looked up within that scope only.
	 */
	@Override
	public Order getOrder(Long accountId, Long locationId, BigInteger orderId) {
		return getOrderManager().getOrder(accountId, locationId, orderId);
	}

	/**
	 * Loads one order by its code, scoped by account and location.
	 */
	@Override
	public Order getOrderByCode(Long accountId, Long locationId, String orderCode) {
		return getOrderManager().getOrderByCode(accountId, locationId, orderCode);
	}

	/**
	 * Returns orders of the account and location selected by their update timestamp against the
	 * given date.
	 */
	@Override
	public List<Order> getOrderByUpdDttm(long accountId, long locationId,
			Date date) {
		return getOrderManager().getOrderByUpdDttm(accountId, locationId, date);
	}

	/**
	 * Sets the description of the order with the given id; no account or location scoping is
	 * applied at this layer.
	 */
	@Override
	public void updateDescription(BigInteger orderId, String description) {
		getOrderManager().updateDescription(orderId, description);
	}

	/**
	 * Loads the lines of one order, scoped by account and location.
	 */
	@Override
	public List<OrderDetail> getOrderDetails(Long accountId, Long locationId,
			BigInteger orderId) {
		return getOrderManager().getOrderDetails(accountId, locationId, orderId);
	}

	/**
	 * Updates receive information from the given order through the manager's one-argument
	 * overload.
	 */
	@Override
	public void updateReceiveInfo(Order order) {
		getOrderManager().updateReceiveInfo(order);
	}

	/**
	 * Loads the tax lines of one order, sorted by the given clause.
	 */
	@Override
	public List<OrderDetailTax> getOrderDetailTaxes(Long accountId,
			Long locationId, BigInteger orderId, String orderClause) {
		return getOrderManager().getOrderDetailTaxes(accountId, locationId, orderId, orderClause);
	}

	/**
	 * Overload told apart from the other paged order-line summary by the product id coming first
	 * and by taking no product id later in the list.
	 */
	@Override
	public List<OrderDetail> getSumaryOrderDetail(BigInteger productId, long accountId, long locationId, String keyword,
			String channelType, String dispStatus, String userName, String orderUser,
			long customerCategoryId, BigInteger customerId,
			long productCategoryId, String productCode, String productName,
			Date fromDate, Date toDate, Date fromEffectiveDate,
			Date toEffectiveDate, Date fromDeliveryDate, Date toDeliveryDate,
			String groupByClause, String orderClause, int currentPage,
			int itemsPerPage) {
		return getOrderManager().getSumaryOrderDetail(productId, accountId, locationId, keyword, channelType, dispStatus, userName, orderUser, 
				customerCategoryId, customerId, productCategoryId, productCode, productName,
				fromDate, toDate, fromEffectiveDate, toEffectiveDate, fromDeliveryDate, toDeliveryDate,
				groupByClause, orderClause, currentPage, itemsPerPage);
	}

	/**
	 * Routes to the manager's three-argument updateReceiveInfo overload, passing the order id, the
	 * edited order and the account holder's full name.
	 */
	@Override
	public void updateCustomerEditted(BigInteger orderId, Order order,
			String accountFullName) {
		getOrderManager().updateReceiveInfo(orderId, order, accountFullName);
	}

	/**
	 * Loads one order scoped by account and location through the manager's getOrderWithoutTemp
	 * query.
	 */
	@Override
	public Order getOrderWithoutTemp(Long accountId, Long locationId,
			BigInteger orderId) {
		return getOrderManager().getOrderWithoutTemp(accountId, locationId, orderId);
	}

	/**
	 * Lists customer order addresses for an account, filtered by customer, registering user and
	 * order.
	 */
	@Override
	public List<CustomerOrderAddress> getListOrderAddress(Long accountId,
			BigInteger customerId, String regUser, BigInteger orderId) {
		return getOrderManager().getListOrderAddress(accountId, customerId, regUser, orderId);
	}

	/**
	 * Loads the address stored for one order, scoped by account and location.
	 */
	@Override
	public OrderAddress getOrderAddressByOrderId(Long accountId,
			Long locationId, BigInteger orderId) {
		return getOrderManager().getOrderAddressByOrderId(accountId, locationId, orderId);
	}

	/**
	 * The manager's result is cast to OrderAddress, so a result of another type would fail here
	 * with ClassCastException.
	 */
	@Override
	public OrderAddress updateOrderAddress(OrderAddress orderAddress) {
		return (OrderAddress) getOrderManager().updateOrderAddress(orderAddress);
	}

	/**
	 * Lists the delivery records of one order, scoped by account and location.
	 */
	@Override
	public List<OrderDelivery> getListOrderDelivery(Long accountId,
			Long locationId, BigInteger orderId) {
		return getOrderManager().getListOrderDelivery(accountId, locationId, orderId);
	}

	/**
	 * Create variant that saves an order address along with the lines, payments and logs, after
	 * the same duplicate check and code reservation.
	 */
	@Override
	public BigInteger addCustomerOrderWithLog20(Order order, List<OrderDetail> listDetails, List<InvoicePayment> listPayments,
			List<ActionLog> listActionLogs, OrderAddress orderAddress) {
		long count = getOrderManager().countOrderCode(order.getLocationId(), order.getOrderType(), order.getOrderCode());
		if (count > 0) {
			return new BigInteger("-1");
		}
		OrderCode orderCode = new OrderCode(order);
		getOrderManager().addOrderCode(orderCode);
		return getOrderManager().addCustomerOrderWithLog20(order, listDetails, listPayments, listActionLogs, orderAddress);
	}

	/**
	 * Updates the order, its lines, payments, logs and address in one manager call, with no
	 * duplicate-code check.
	 */
	@Override
	public BigInteger updateCustomerOrderWithLog20(Order order,
			List<OrderDetail> listDetails, List<InvoicePayment> listPayments, List<ActionLog> listActionLogs, OrderAddress orderAddress) {
		return getOrderManager().updateCustomerOrderWithLog20(order, listDetails, listPayments, listActionLogs, orderAddress);
	}

	/**
	 * Takes the same filters, sort and paging as searchOrder, routed to the manager's lean-info
	 * search.
	 */
	@Override
	public List<Order> searchOrderWithLeanInfo(Long accountId, Long locationId, String orderType, String keyword,
			String channelType, String dispStatus, String paymentType, String paymentStatus, 
			String userName, String orderUser, Long areaId, Long tableId, BigInteger customerId, Long customerCategoryId, 
			Long supplierId, Long storeId, Date fromDate, Date toDate, Date fromEffectiveDate,
			Date toEffectiveDate, Date fromDeliveryDate, Date toDeliveryDate,
			boolean includeCancel, boolean customerCategorySearch, boolean viewOtherOrder,
			String orderClause, int currentPage, int itemsPerPage) {
		return getOrderManager().searchOrderWithLeanInfo(accountId, locationId, orderType, keyword, channelType, dispStatus, paymentType, 
				paymentStatus, userName, orderUser, areaId, tableId, customerId, customerCategoryId, supplierId, storeId,
				fromDate, toDate, fromEffectiveDate, toEffectiveDate, fromDeliveryDate, toDeliveryDate, 
				includeCancel, customerCategorySearch, viewOtherOrder, orderClause, currentPage, itemsPerPage);
	}
}
