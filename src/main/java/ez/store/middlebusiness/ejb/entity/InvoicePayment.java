/*
 * Maps each row of tbl_invoice_payments to a JPA entity holding one payment, together with copies
 * of the invoice, card, customer, supplier, location and account details it relates to. Every
 * member is a field with a getter and setter that store and return values unchanged, so callers
 * must keep any rule that links amounts, ids and names. Related records are referenced by id
 * columns, and their names or codes are stored beside them, so a payment row can be read on its
 * own. Nothing in this class refreshes those copies when the source record changes.
 */
package ez.store.middlebusiness.ejb.entity;

import java.io.Serializable;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.Date;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Table;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;

/**
 * One payment (cash, bank, prepaid card, voucher, points) made against an invoice or an order.
 */
@Entity
@Table(name = "tbl_invoice_payments")
public class InvoicePayment implements Serializable {
	/**
	 * Fixed at 1, so Java serialization treats separately built copies of this class as
	 * compatible; fields added later read as null from older serialized forms.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * The database fills this identity column on insert, so a new instance has a null id until it
	 * is persisted and flushed; it cannot serve as a key before then.
	 */
	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	@Column(name = "invoice_payment_id")
	private BigInteger invoicePaymentId;

	@Column(name = "invoice_id")
	private BigInteger invoiceId;

	@Column(name = "invoice_code")
	private String invoiceCode;

	/**
	 * invoiceType and paymentType are free strings; this class accepts any value for them,
	 * including null.
	 */
	@Column(name = "invoice_type")
	private String invoiceType;

	@Column(name = "payment_type")
	private String paymentType;

	/**
	 * amount and receiveAmount are separate columns, and nothing here derives one from the other
	 * or requires them to match. Compare either with compareTo, since BigDecimal.equals also
	 * checks scale.
	 */
	@Column(name = "amount")
	private BigDecimal amount;

	@Column(name = "receive_amount")
	private BigDecimal receiveAmount;

	/**
	 * TIMESTAMP keeps both the date and the time of day. The getter returns the stored Date object
	 * itself, so changing what it returns changes this entity.
	 */
	@Temporal(TemporalType.TIMESTAMP)
	@Column(name = "payment_date")
	private Date paymentDate;

	@Column(name = "payment_user")
	private String paymentUser;

	/**
	 * The card, customer and supplier groups all use nullable wrapper types, and the class
	 * requires none of them, so a payment may carry any combination.
	 */
	@Column(name = "card_id")
	private Long cardId;

	@Column(name = "card_code")
	private String cardCode;

	@Column(name = "card_holder_name")
	private String cardHolderName;

	/**
	 * customerId is a BigInteger, while the supplier, location and account ids are Long; each
	 * setter needs the matching type.
	 */
	@Column(name = "customer_id")
	private BigInteger customerId;

	@Column(name = "customer_code")
	private String customerCode;

	@Column(name = "customer_name")
	private String customerName;

	@Column(name = "customer_category_id")
	private Long customerCategoryId;

	@Column(name = "customer_category_name")
	private String customerCategoryName;

	@Column(name = "supplier_id")
	private Long supplierId;

	@Column(name = "supplier_name")
	private String supplierName;

	@Column(name = "location_id")
	private Long locationId;

	@Column(name = "location_name")
	private String locationName;

	@Column(name = "account_id")
	private Long accountId;

	@Column(name = "account_no")
	private String accountNo;

	@Column(name = "description")
	private String description;

	@Column(name = "reg_user")
	private String regUser;

	/**
	 * The registration time is kept apart from paymentDate, and this class sets neither
	 * automatically, so both must be set before persisting if their columns need values.
	 */
	@Temporal(TemporalType.TIMESTAMP)
	@Column(name = "reg_dttm")
	private Date regDttm;

	/**
	 * JPA needs this public no-argument constructor to create instances when it loads rows.
	 */
	public InvoicePayment() {
	}

	public BigInteger getInvoicePaymentId() {
		return invoicePaymentId;
	}

	public void setInvoicePaymentId(BigInteger invoicePaymentId) {
		this.invoicePaymentId = invoicePaymentId;
	}

	public BigInteger getInvoiceId() {
		return invoiceId;
	}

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

	public String getPaymentType() {
		return paymentType;
	}

	public void setPaymentType(String paymentType) {
		this.paymentType = paymentType;
	}

	public BigDecimal getAmount() {
		return amount;
	}

	public void setAmount(BigDecimal amount) {
		this.amount = amount;
	}

	public BigDecimal getReceiveAmount() {
		return receiveAmount;
	}

	public void setReceiveAmount(BigDecimal receiveAmount) {
		this.receiveAmount = receiveAmount;
	}

	public Date getPaymentDate() {
		return paymentDate;
	}

	public void setPaymentDate(Date paymentDate) {
		this.paymentDate = paymentDate;
	}

	public String getPaymentUser() {
		return paymentUser;
	}

	public void setPaymentUser(String paymentUser) {
		this.paymentUser = paymentUser;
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

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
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
}
