/*
 * Maps one row of tbl_invoices to a plain JPA entity: wrapper-typed fields, each with a public
 * getter and setter, and no logic of its own. The key is settled at insert by EntityIdGenerator,
 * which keeps an invoiceId the caller has already set and otherwise takes the database's identity
 * value. Every amount and quantity is a BigDecimal and every date a java.util.Date stored as a
 * TIMESTAMP. No field is given a default, so each starts null. The entity has no JPA link to
 * InvoiceDetail or InvoiceCode; those rows hold the invoice's values in ordinary columns of their
 * own.
 */
package ez.store.middlebusiness.ejb.entity;

import java.io.Serializable;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.Date;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.Table;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;

import org.hibernate.annotations.GenericGenerator;

/**
 * Invoice header: one row per sale, purchase, transfer or other stock/cash document. The fields
 * are exactly the columns that the native invoice search maps onto this class.
 */
@Entity
@Table(name = "tbl_invoices")
public class Invoice implements Serializable {
	/**
	 * The serialVersionUID is fixed, so Java serialization still accepts a stream written before a
	 * field was added or removed. A field that is missing from the stream comes back null, and a
	 * field that is no longer in the class is ignored.
	 */
	private static final long serialVersionUID = 1L;

	// The sale paths set the id themselves (generateUID) and merge; the others leave it null and
	// persist, and the database generates it.
	@Id
	@GenericGenerator(name = "IdOrGenerated", strategy = "ez.store.middlebusiness.ejb.entity.EntityIdGenerator")
	@GeneratedValue(generator = "IdOrGenerated")
	@Column(name = "invoice_id")
	private BigInteger invoiceId;

	/**
	 * The InvoiceCode(Invoice) constructor copies this value together with the type, location and
	 * account. Set it before building the reservation; otherwise the reserved row gets a null
	 * code.
	 */
	@Column(name = "invoice_code")
	private String invoiceCode;

	/**
	 * This is free text, with no enum or check here. The InvoiceCode constructor also reads it, so
	 * the reserved row and this invoice carry the same type string.
	 */
	@Column(name = "invoice_type")
	private String invoiceType;

	@Column(name = "invoice_name")
	private String invoiceName;

	/**
	 * Typed BigInteger like invoiceId, unlike the Long location and store ids below. Compare two
	 * values with equals, because == compares object references.
	 */
	@Column(name = "origin_id")
	private BigInteger originId;

	@Column(name = "origin_invoice_code")
	private String originInvoiceCode;

	@Column(name = "ref_transaction_code")
	private String refTransactionCode;

	@Column(name = "channel_type")
	private String channelType;

	@Column(name = "access_type")
	private String accessType;

	@Column(name = "device_type")
	private String deviceType;

	@Column(name = "receive_issue")
	private String receiveIssue;

	/**
	 * This is a Long object, so compare it with equals. Two Long objects holding 1000 are separate
	 * references, and == returns false for them. Only values from -128 to 127 come from the shared
	 * cache. The InvoiceCode constructor copies this field.
	 */
	@Column(name = "location_id")
	private Long locationId;

	@Column(name = "location_name")
	private String locationName;

	@Column(name = "store_id")
	private Long storeId;

	@Column(name = "store_name")
	private String storeName;

	@Column(name = "partner_location_id")
	private Long partnerLocationId;

	@Column(name = "partner_location_name")
	private String partnerLocationName;

	@Column(name = "partner_store_id")
	private Long partnerStoreId;

	@Column(name = "partner_store_name")
	private String partnerStoreName;

	/**
	 * Compare BigDecimal quantities and amounts with compareTo, not equals. new
	 * BigDecimal("1.0").equals(new BigDecimal("1.00")) is false because the scales differ, while
	 * compareTo returns 0 for the same pair.
	 */
	@Column(name = "quantity")
	private BigDecimal quantity;

	@Column(name = "current_quantity")
	private BigDecimal currentQuantity;

	@Column(name = "change_quantity")
	private BigDecimal changeQuantity;

	@Column(name = "receive_quantity")
	private BigDecimal receiveQuantity;

	@Column(name = "issue_quantity")
	private BigDecimal issueQuantity;

	/**
	 * None of the amount fields defaults to zero. Calling add on a null BigDecimal throws
	 * NullPointerException, so code that totals these values must turn null into BigDecimal.ZERO
	 * first.
	 */
	@Column(name = "wholesale_amount")
	private BigDecimal wholesaleAmount;

	@Column(name = "product_amount")
	private BigDecimal productAmount;

	@Column(name = "product_reduction_amount")
	private BigDecimal productReductionAmount;

	@Column(name = "total_amount")
	private BigDecimal totalAmount;

	@Column(name = "reduction_amount")
	private BigDecimal reductionAmount;

	/**
	 * The setters only store what they are given. No amount here is worked out from this percent
	 * or from any other field, so callers keep reductionPercent and reductionAmount consistent
	 * themselves.
	 */
	@Column(name = "reduction_percent")
	private BigDecimal reductionPercent;

	@Column(name = "pre_tax_amount")
	private BigDecimal preTaxAmount;

	@Column(name = "tax_amount")
	private BigDecimal taxAmount;

	@Column(name = "tax_description")
	private String taxDescription;

	/**
	 * A separate column from totalAmount and preTaxAmount. Nothing in this class adds tax to the
	 * pre-tax value or checks how these fields relate.
	 */
	@Column(name = "amount")
	private BigDecimal amount;

	@Column(name = "profit_amount")
	private BigDecimal profitAmount;

	@Column(name = "receive_amount")
	private BigDecimal receiveAmount;

	@Column(name = "issue_amount")
	private BigDecimal issueAmount;

	@Column(name = "pay_amount")
	private BigDecimal payAmount;

	@Column(name = "cash_amount")
	private BigDecimal cashAmount;

	/**
	 * The five payment_by columns sit beside cashAmount, changeAmount and loanAmount. No code here
	 * checks that the split adds up to payAmount or to any other total.
	 */
	@Column(name = "payment_by_cash")
	private BigDecimal paymentByCash;

	@Column(name = "payment_by_bank")
	private BigDecimal paymentByBank;

	@Column(name = "payment_by_prepaid")
	private BigDecimal paymentByPrepaid;

	@Column(name = "payment_by_voucher")
	private BigDecimal paymentByVoucher;

	@Column(name = "payment_by_point")
	private BigDecimal paymentByPoint;

	@Column(name = "change_amount")
	private BigDecimal changeAmount;

	@Column(name = "loan_amount")
	private BigDecimal loanAmount;

	@Column(name = "commission_amount")
	private BigDecimal commissionAmount;

	@Column(name = "loyalty_points")
	private BigDecimal loyaltyPoints;

	/**
	 * TemporalType.TIMESTAMP stores the time of day along with the date. With TemporalType.DATE, a
	 * sale at 14:30 would read back as midnight of the same day.
	 */
	@Temporal(TemporalType.TIMESTAMP)
	@Column(name = "invoice_date")
	private Date invoiceDate;

	/**
	 * The user name and the full name are two separate columns. Changing one does not update the
	 * other.
	 */
	@Column(name = "invoice_user")
	private String invoiceUser;

	@Column(name = "invoice_full_name")
	private String invoiceFullName;

	/**
	 * Confirm, cancel, package and delivery each have their own date, user and full-name triple.
	 * This class fills none of them itself.
	 */
	@Temporal(TemporalType.TIMESTAMP)
	@Column(name = "confirm_date")
	private Date confirmDate;

	@Column(name = "confirm_user")
	private String confirmUser;

	@Column(name = "confirm_full_name")
	private String confirmFullName;

	@Temporal(TemporalType.TIMESTAMP)
	@Column(name = "cancel_date")
	private Date cancelDate;

	@Column(name = "cancel_user")
	private String cancelUser;

	@Column(name = "cancel_full_name")
	private String cancelFullName;

	/**
	 * The effective moment is kept in two columns: this TIMESTAMP and the effectiveTime string
	 * that follows. Nothing here keeps the two consistent.
	 */
	@Temporal(TemporalType.TIMESTAMP)
	@Column(name = "effective_date")
	private Date effectiveDate;

	@Column(name = "effective_time")
	private String effectiveTime;

	@Temporal(TemporalType.TIMESTAMP)
	@Column(name = "package_date")
	private Date packageDate;

	@Column(name = "package_user")
	private String packageUser;

	@Column(name = "package_full_name")
	private String packageFullName;

	@Temporal(TemporalType.TIMESTAMP)
	@Column(name = "delivery_date")
	private Date deliveryDate;

	@Column(name = "delivery_user")
	private String deliveryUser;

	@Column(name = "delivery_full_name")
	private String deliveryFullName;

	@Temporal(TemporalType.TIMESTAMP)
	@Column(name = "checkin_date")
	private Date checkinDate;

	@Temporal(TemporalType.TIMESTAMP)
	@Column(name = "checkout_date")
	private Date checkoutDate;

	/**
	 * The customer id is a BigInteger, while supplierId and cardId are Long. When moving a value
	 * between them, note that BigInteger.longValue keeps only the low 64 bits and does so without
	 * any error.
	 */
	@Column(name = "customer_id")
	private BigInteger customerId;

	@Column(name = "customer_code")
	private String customerCode;

	@Column(name = "customer_name")
	private String customerName;

	@Column(name = "customer_phone")
	private String customerPhone;

	@Column(name = "customer_address")
	private String customerAddress;

	@Column(name = "customer_category_id")
	private Long customerCategoryId;

	@Column(name = "customer_category_name")
	private String customerCategoryName;

	@Column(name = "supplier_id")
	private Long supplierId;

	@Column(name = "supplier_name")
	private String supplierName;

	@Column(name = "card_id")
	private Long cardId;

	@Column(name = "card_code")
	private String cardCode;

	@Column(name = "card_holder_name")
	private String cardHolderName;

	/**
	 * These receive/issue contact columns are plain strings, separate from the customer columns
	 * above. This class never copies values between the two groups.
	 */
	@Column(name = "receive_issue_name")
	private String receiveIssueName;

	@Column(name = "receive_issue_phone")
	private String receiveIssuePhone;

	@Column(name = "receive_issue_address")
	private String receiveIssueAddress;

	@Column(name = "deposit_reason")
	private String depositReason;

	@Column(name = "deposit_reason_name")
	private String depositReasonName;

	@Column(name = "from_user")
	private String fromUser;

	@Column(name = "from_full_name")
	private String fromFullName;

	@Column(name = "to_user")
	private String toUser;

	@Column(name = "to_full_name")
	private String toFullName;

	@Column(name = "description")
	private String description;

	/**
	 * The status is stored as a string, and this class places no limit on its values.
	 */
	@Column(name = "disp_status")
	private String dispStatus;

	@Column(name = "payment_type")
	private String paymentType;

	@Column(name = "payment_status")
	private String paymentStatus;

	/**
	 * The InvoiceCode constructor also copies accountId, so the code reservation is tied to the
	 * same account as this invoice.
	 */
	@Column(name = "account_id")
	private Long accountId;

	@Column(name = "account_no")
	private String accountNo;

	@Column(name = "session_id")
	private Long sessionId;

	@Column(name = "area_id")
	private Long areaId;

	@Column(name = "area_name")
	private String areaName;

	@Column(name = "table_id")
	private Long tableId;

	@Column(name = "table_name")
	private String tableName;

	/**
	 * An Integer that may be null. Assigning it to an int unboxes it, and that throws
	 * NullPointerException when no guest count has been set.
	 */
	@Column(name = "num_of_guest")
	private Integer numOfGuest;

	/**
	 * The reg, upd and cfr user/time pairs are audit columns. This class has no lifecycle callback
	 * that fills them, so they hold only what callers set.
	 */
	@Column(name = "reg_user")
	private String regUser;

	@Temporal(TemporalType.TIMESTAMP)
	@Column(name = "reg_dttm")
	private Date regDttm;

	@Column(name = "upd_user")
	private String updUser;

	@Temporal(TemporalType.TIMESTAMP)
	@Column(name = "upd_dttm")
	private Date updDttm;

	@Column(name = "cfr_user")
	private String cfrUser;

	@Temporal(TemporalType.TIMESTAMP)
	@Column(name = "cfr_dttm")
	private Date cfrDttm;

	/**
	 * Like the reduction pair, the surcharge percent and amount are stored as given; neither is
	 * computed from the other.
	 */
	@Column(name = "surcharge_percent")
	private BigDecimal surchargePercent;

	@Column(name = "surcharge_amount")
	private BigDecimal surchargeAmount;

	/**
	 * JPA needs a no-argument constructor to create the object when it loads a row. Every field
	 * stays null until it is set or loaded.
	 */
	public Invoice() {
	}

	/**
	 * equals and hashCode are not overridden, so two Invoice objects loaded for the same row are
	 * equal only if they are the same instance.
	 */
	public BigInteger getInvoiceId() {
		return invoiceId;
	}

	/**
	 * A non-null id set here before saving is what EntityIdGenerator returns. If the id is left
	 * null and the entity is persisted, Hibernate writes the database-generated value back into
	 * this field.
	 */
	public void setInvoiceId(BigInteger invoiceId) {
		this.invoiceId = invoiceId;
	}

	public String getInvoiceCode() {
		return invoiceCode;
	}

	public void setInvoiceCode(String invoiceCode) {
		this.invoiceCode = invoiceCode;
	}

	public String getInvoiceType() {
		return invoiceType;
	}

	public void setInvoiceType(String invoiceType) {
		this.invoiceType = invoiceType;
	}

	public String getInvoiceName() {
		return invoiceName;
	}

	public void setInvoiceName(String invoiceName) {
		this.invoiceName = invoiceName;
	}

	public BigInteger getOriginId() {
		return originId;
	}

	public void setOriginId(BigInteger originId) {
		this.originId = originId;
	}

	public String getOriginInvoiceCode() {
		return originInvoiceCode;
	}

	public void setOriginInvoiceCode(String originInvoiceCode) {
		this.originInvoiceCode = originInvoiceCode;
	}

	public String getRefTransactionCode() {
		return refTransactionCode;
	}

	public void setRefTransactionCode(String refTransactionCode) {
		this.refTransactionCode = refTransactionCode;
	}

	public String getChannelType() {
		return channelType;
	}

	public void setChannelType(String channelType) {
		this.channelType = channelType;
	}

	public String getAccessType() {
		return accessType;
	}

	public void setAccessType(String accessType) {
		this.accessType = accessType;
	}

	public String getDeviceType() {
		return deviceType;
	}

	public void setDeviceType(String deviceType) {
		this.deviceType = deviceType;
	}

	public String getReceiveIssue() {
		return receiveIssue;
	}

	public void setReceiveIssue(String receiveIssue) {
		this.receiveIssue = receiveIssue;
	}

	public Long getLocationId() {
		return locationId;
	}

	public void setLocationId(Long locationId) {
		this.locationId = locationId;
	}

	public String getLocationName() {
		return locationName;
	}

	public void setLocationName(String locationName) {
		this.locationName = locationName;
	}

	public Long getStoreId() {
		return storeId;
	}

	public void setStoreId(Long storeId) {
		this.storeId = storeId;
	}

	public String getStoreName() {
		return storeName;
	}

	public void setStoreName(String storeName) {
		this.storeName = storeName;
	}

	public Long getPartnerLocationId() {
		return partnerLocationId;
	}

	public void setPartnerLocationId(Long partnerLocationId) {
		this.partnerLocationId = partnerLocationId;
	}

	public String getPartnerLocationName() {
		return partnerLocationName;
	}

	public void setPartnerLocationName(String partnerLocationName) {
		this.partnerLocationName = partnerLocationName;
	}

	public Long getPartnerStoreId() {
		return partnerStoreId;
	}

	public void setPartnerStoreId(Long partnerStoreId) {
		this.partnerStoreId = partnerStoreId;
	}

	public String getPartnerStoreName() {
		return partnerStoreName;
	}

	public void setPartnerStoreName(String partnerStoreName) {
		this.partnerStoreName = partnerStoreName;
	}

	public BigDecimal getQuantity() {
		return quantity;
	}

	public void setQuantity(BigDecimal quantity) {
		this.quantity = quantity;
	}

	public BigDecimal getCurrentQuantity() {
		return currentQuantity;
	}

	public void setCurrentQuantity(BigDecimal currentQuantity) {
		this.currentQuantity = currentQuantity;
	}

	public BigDecimal getChangeQuantity() {
		return changeQuantity;
	}

	public void setChangeQuantity(BigDecimal changeQuantity) {
		this.changeQuantity = changeQuantity;
	}

	public BigDecimal getReceiveQuantity() {
		return receiveQuantity;
	}

	public void setReceiveQuantity(BigDecimal receiveQuantity) {
		this.receiveQuantity = receiveQuantity;
	}

	public BigDecimal getIssueQuantity() {
		return issueQuantity;
	}

	public void setIssueQuantity(BigDecimal issueQuantity) {
		this.issueQuantity = issueQuantity;
	}

	public BigDecimal getWholesaleAmount() {
		return wholesaleAmount;
	}

	public void setWholesaleAmount(BigDecimal wholesaleAmount) {
		this.wholesaleAmount = wholesaleAmount;
	}

	public BigDecimal getProductAmount() {
		return productAmount;
	}

	public void setProductAmount(BigDecimal productAmount) {
		this.productAmount = productAmount;
	}

	public BigDecimal getProductReductionAmount() {
		return productReductionAmount;
	}

	public void setProductReductionAmount(BigDecimal productReductionAmount) {
		this.productReductionAmount = productReductionAmount;
	}

	public BigDecimal getTotalAmount() {
		return totalAmount;
	}

	public void setTotalAmount(BigDecimal totalAmount) {
		this.totalAmount = totalAmount;
	}

	public BigDecimal getReductionAmount() {
		return reductionAmount;
	}

	public void setReductionAmount(BigDecimal reductionAmount) {
		this.reductionAmount = reductionAmount;
	}

	public BigDecimal getReductionPercent() {
		return reductionPercent;
	}

	public void setReductionPercent(BigDecimal reductionPercent) {
		this.reductionPercent = reductionPercent;
	}

	public BigDecimal getPreTaxAmount() {
		return preTaxAmount;
	}

	public void setPreTaxAmount(BigDecimal preTaxAmount) {
		this.preTaxAmount = preTaxAmount;
	}

	public BigDecimal getTaxAmount() {
		return taxAmount;
	}

	public void setTaxAmount(BigDecimal taxAmount) {
		this.taxAmount = taxAmount;
	}

	public String getTaxDescription() {
		return taxDescription;
	}

	public void setTaxDescription(String taxDescription) {
		this.taxDescription = taxDescription;
	}

	public BigDecimal getAmount() {
		return amount;
	}

	public void setAmount(BigDecimal amount) {
		this.amount = amount;
	}

	public BigDecimal getProfitAmount() {
		return profitAmount;
	}

	public void setProfitAmount(BigDecimal profitAmount) {
		this.profitAmount = profitAmount;
	}

	public BigDecimal getReceiveAmount() {
		return receiveAmount;
	}

	public void setReceiveAmount(BigDecimal receiveAmount) {
		this.receiveAmount = receiveAmount;
	}

	public BigDecimal getIssueAmount() {
		return issueAmount;
	}

	public void setIssueAmount(BigDecimal issueAmount) {
		this.issueAmount = issueAmount;
	}

	public BigDecimal getPayAmount() {
		return payAmount;
	}

	public void setPayAmount(BigDecimal payAmount) {
		this.payAmount = payAmount;
	}

	public BigDecimal getCashAmount() {
		return cashAmount;
	}

	public void setCashAmount(BigDecimal cashAmount) {
		this.cashAmount = cashAmount;
	}

	public BigDecimal getPaymentByCash() {
		return paymentByCash;
	}

	public void setPaymentByCash(BigDecimal paymentByCash) {
		this.paymentByCash = paymentByCash;
	}

	public BigDecimal getPaymentByBank() {
		return paymentByBank;
	}

	public void setPaymentByBank(BigDecimal paymentByBank) {
		this.paymentByBank = paymentByBank;
	}

	public BigDecimal getPaymentByPrepaid() {
		return paymentByPrepaid;
	}

	public void setPaymentByPrepaid(BigDecimal paymentByPrepaid) {
		this.paymentByPrepaid = paymentByPrepaid;
	}

	public BigDecimal getPaymentByVoucher() {
		return paymentByVoucher;
	}

	public void setPaymentByVoucher(BigDecimal paymentByVoucher) {
		this.paymentByVoucher = paymentByVoucher;
	}

	public BigDecimal getPaymentByPoint() {
		return paymentByPoint;
	}

	public void setPaymentByPoint(BigDecimal paymentByPoint) {
		this.paymentByPoint = paymentByPoint;
	}

	public BigDecimal getChangeAmount() {
		return changeAmount;
	}

	public void setChangeAmount(BigDecimal changeAmount) {
		this.changeAmount = changeAmount;
	}

	public BigDecimal getLoanAmount() {
		return loanAmount;
	}

	public void setLoanAmount(BigDecimal loanAmount) {
		this.loanAmount = loanAmount;
	}

	public BigDecimal getCommissionAmount() {
		return commissionAmount;
	}

	public void setCommissionAmount(BigDecimal commissionAmount) {
		this.commissionAmount = commissionAmount;
	}

	public BigDecimal getLoyaltyPoints() {
		return loyaltyPoints;
	}

	public void setLoyaltyPoints(BigDecimal loyaltyPoints) {
		this.loyaltyPoints = loyaltyPoints;
	}

	/**
	 * Returns the stored Date object itself. A caller that changes it also changes the entity's
	 * state.
	 */
	public Date getInvoiceDate() {
		return invoiceDate;
	}

	/**
	 * Stores the reference it is given, so later changes to that Date object are seen here.
	 */
	public void setInvoiceDate(Date invoiceDate) {
		this.invoiceDate = invoiceDate;
	}

	public String getInvoiceUser() {
		return invoiceUser;
	}

	public void setInvoiceUser(String invoiceUser) {
		this.invoiceUser = invoiceUser;
	}

	public String getInvoiceFullName() {
		return invoiceFullName;
	}

	public void setInvoiceFullName(String invoiceFullName) {
		this.invoiceFullName = invoiceFullName;
	}

	public Date getConfirmDate() {
		return confirmDate;
	}

	public void setConfirmDate(Date confirmDate) {
		this.confirmDate = confirmDate;
	}

	public String getConfirmUser() {
		return confirmUser;
	}

	public void setConfirmUser(String confirmUser) {
		this.confirmUser = confirmUser;
	}

	public String getConfirmFullName() {
		return confirmFullName;
	}

	public void setConfirmFullName(String confirmFullName) {
		this.confirmFullName = confirmFullName;
	}

	public Date getCancelDate() {
		return cancelDate;
	}

	public void setCancelDate(Date cancelDate) {
		this.cancelDate = cancelDate;
	}

	public String getCancelUser() {
		return cancelUser;
	}

	public void setCancelUser(String cancelUser) {
		this.cancelUser = cancelUser;
	}

	public String getCancelFullName() {
		return cancelFullName;
	}

	public void setCancelFullName(String cancelFullName) {
		this.cancelFullName = cancelFullName;
	}

	public Date getEffectiveDate() {
		return effectiveDate;
	}

	public void setEffectiveDate(Date effectiveDate) {
		this.effectiveDate = effectiveDate;
	}

	public String getEffectiveTime() {
		return effectiveTime;
	}

	public void setEffectiveTime(String effectiveTime) {
		this.effectiveTime = effectiveTime;
	}

	public Date getPackageDate() {
		return packageDate;
	}

	public void setPackageDate(Date packageDate) {
		this.packageDate = packageDate;
	}

	public String getPackageUser() {
		return packageUser;
	}

	public void setPackageUser(String packageUser) {
		this.packageUser = packageUser;
	}

	public String getPackageFullName() {
		return packageFullName;
	}

	public void setPackageFullName(String packageFullName) {
		this.packageFullName = packageFullName;
	}

	public Date getDeliveryDate() {
		return deliveryDate;
	}

	public void setDeliveryDate(Date deliveryDate) {
		this.deliveryDate = deliveryDate;
	}

	public String getDeliveryUser() {
		return deliveryUser;
	}

	public void setDeliveryUser(String deliveryUser) {
		this.deliveryUser = deliveryUser;
	}

	public String getDeliveryFullName() {
		return deliveryFullName;
	}

	public void setDeliveryFullName(String deliveryFullName) {
		this.deliveryFullName = deliveryFullName;
	}

	public Date getCheckinDate() {
		return checkinDate;
	}

	public void setCheckinDate(Date checkinDate) {
		this.checkinDate = checkinDate;
	}

	public Date getCheckoutDate() {
		return checkoutDate;
	}

	public void setCheckoutDate(Date checkoutDate) {
		this.checkoutDate = checkoutDate;
	}

	public BigInteger getCustomerId() {
		return customerId;
	}

	public void setCustomerId(BigInteger customerId) {
		this.customerId = customerId;
	}

	public String getCustomerCode() {
		return customerCode;
	}

	public void setCustomerCode(String customerCode) {
		this.customerCode = customerCode;
	}

	public String getCustomerName() {
		return customerName;
	}

	public void setCustomerName(String customerName) {
		this.customerName = customerName;
	}

	public String getCustomerPhone() {
		return customerPhone;
	}

	public void setCustomerPhone(String customerPhone) {
		this.customerPhone = customerPhone;
	}

	public String getCustomerAddress() {
		return customerAddress;
	}

	public void setCustomerAddress(String customerAddress) {
		this.customerAddress = customerAddress;
	}

	public Long getCustomerCategoryId() {
		return customerCategoryId;
	}

	public void setCustomerCategoryId(Long customerCategoryId) {
		this.customerCategoryId = customerCategoryId;
	}

	public String getCustomerCategoryName() {
		return customerCategoryName;
	}

	public void setCustomerCategoryName(String customerCategoryName) {
		this.customerCategoryName = customerCategoryName;
	}

	public Long getSupplierId() {
		return supplierId;
	}

	public void setSupplierId(Long supplierId) {
		this.supplierId = supplierId;
	}

	public String getSupplierName() {
		return supplierName;
	}

	public void setSupplierName(String supplierName) {
		this.supplierName = supplierName;
	}

	public Long getCardId() {
		return cardId;
	}

	public void setCardId(Long cardId) {
		this.cardId = cardId;
	}

	public String getCardCode() {
		return cardCode;
	}

	public void setCardCode(String cardCode) {
		this.cardCode = cardCode;
	}

	public String getCardHolderName() {
		return cardHolderName;
	}

	public void setCardHolderName(String cardHolderName) {
		this.cardHolderName = cardHolderName;
	}

	public String getReceiveIssueName() {
		return receiveIssueName;
	}

	public void setReceiveIssueName(String receiveIssueName) {
		this.receiveIssueName = receiveIssueName;
	}

	public String getReceiveIssuePhone() {
		return receiveIssuePhone;
	}

	public void setReceiveIssuePhone(String receiveIssuePhone) {
		this.receiveIssuePhone = receiveIssuePhone;
	}

	public String getReceiveIssueAddress() {
		return receiveIssueAddress;
	}

	public void setReceiveIssueAddress(String receiveIssueAddress) {
		this.receiveIssueAddress = receiveIssueAddress;
	}

	public String getDepositReason() {
		return depositReason;
	}

	public void setDepositReason(String depositReason) {
		this.depositReason = depositReason;
	}

	public String getDepositReasonName() {
		return depositReasonName;
	}

	public void setDepositReasonName(String depositReasonName) {
		this.depositReasonName = depositReasonName;
	}

	public String getFromUser() {
		return fromUser;
	}

	public void setFromUser(String fromUser) {
		this.fromUser = fromUser;
	}

	public String getFromFullName() {
		return fromFullName;
	}

	public void setFromFullName(String fromFullName) {
		this.fromFullName = fromFullName;
	}

	public String getToUser() {
		return toUser;
	}

	public void setToUser(String toUser) {
		this.toUser = toUser;
	}

	public String getToFullName() {
		return toFullName;
	}

	public void setToFullName(String toFullName) {
		this.toFullName = toFullName;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getDispStatus() {
		return dispStatus;
	}

	public void setDispStatus(String dispStatus) {
		this.dispStatus = dispStatus;
	}

	public String getPaymentType() {
		return paymentType;
	}

	public void setPaymentType(String paymentType) {
		this.paymentType = paymentType;
	}

	public String getPaymentStatus() {
		return paymentStatus;
	}

	public void setPaymentStatus(String paymentStatus) {
		this.paymentStatus = paymentStatus;
	}

	public Long getAccountId() {
		return accountId;
	}

	public void setAccountId(Long accountId) {
		this.accountId = accountId;
	}

	public String getAccountNo() {
		return accountNo;
	}

	public void setAccountNo(String accountNo) {
		this.accountNo = accountNo;
	}

	public Long getSessionId() {
		return sessionId;
	}

	public void setSessionId(Long sessionId) {
		this.sessionId = sessionId;
	}

	public Long getAreaId() {
		return areaId;
	}

	public void setAreaId(Long areaId) {
		this.areaId = areaId;
	}

	public String getAreaName() {
		return areaName;
	}

	public void setAreaName(String areaName) {
		this.areaName = areaName;
	}

	public Long getTableId() {
		return tableId;
	}

	public void setTableId(Long tableId) {
		this.tableId = tableId;
	}

	public String getTableName() {
		return tableName;
	}

	public void setTableName(String tableName) {
		this.tableName = tableName;
	}

	/**
	 * May return null; see the unboxing note on the field.
	 */
	public Integer getNumOfGuest() {
		return numOfGuest;
	}

	public void setNumOfGuest(Integer numOfGuest) {
		this.numOfGuest = numOfGuest;
	}

	public String getRegUser() {
		return regUser;
	}

	public void setRegUser(String regUser) {
		this.regUser = regUser;
	}

	public Date getRegDttm() {
		return regDttm;
	}

	public void setRegDttm(Date regDttm) {
		this.regDttm = regDttm;
	}

	public String getUpdUser() {
		return updUser;
	}

	public void setUpdUser(String updUser) {
		this.updUser = updUser;
	}

	public Date getUpdDttm() {
		return updDttm;
	}

	public void setUpdDttm(Date updDttm) {
		this.updDttm = updDttm;
	}

	public String getCfrUser() {
		return cfrUser;
	}

	public void setCfrUser(String cfrUser) {
		this.cfrUser = cfrUser;
	}

	public Date getCfrDttm() {
		return cfrDttm;
	}

	public void setCfrDttm(Date cfrDttm) {
		this.cfrDttm = cfrDttm;
	}

	/**
	 * Returns the value as stored; nothing here applies it to any amount.
	 */
	public BigDecimal getSurchargePercent() {
		return surchargePercent;
	}

	public void setSurchargePercent(BigDecimal surchargePercent) {
		this.surchargePercent = surchargePercent;
	}

	public BigDecimal getSurchargeAmount() {
		return surchargeAmount;
	}

	public void setSurchargeAmount(BigDecimal surchargeAmount) {
		this.surchargeAmount = surchargeAmount;
	}
}
