/*
 * Maps one audit row in tbl_invoice_logs: a copy of an invoice's header columns, a flattened text
 * of its detail lines, and the action, user and time that produced the row. The four-argument
 * constructor builds a row from an Invoice and its InvoiceDetail list in one step. The empty
 * constructor and the setters are what JPA uses when it loads rows back. The table holds copied id
 * values and no JPA relationship to Invoice, and the database assigns invoiceLogId on insert.
 */
package ez.store.middlebusiness.ejb.entity;

import java.io.Serializable;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.Date;
import java.util.List;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Lob;
import javax.persistence.Table;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;

/**
 * Stored values are plain columns, so a saved log row keeps what the invoice held at construction
 * time even if that invoice is edited later.
 */
@Entity
@Table(name = "tbl_invoice_logs")
public class InvoiceLog implements Serializable {
	private static final long serialVersionUID = 1L;
	
	/**
	 * Codes written to log_action. The constructor only tests for the insert code, and treats
	 * every other code alike when it picks the log user.
	 */
	public static final String LOG_ACTION_INSERT = "I";
	public static String LOG_ACTION_UPDATE = "U";
	public static String LOG_ACTION_DELETE = "D";
	public static String LOG_ACTION_PAYMENT = "P";
	public static String LOG_ACTION_CONFIRM = "C";
	
	/**
	 * Left null by both constructors; the identity column fills it when the row is inserted.
	 */
	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	@Column(name = "invoice_log_id")
	private BigInteger invoiceLogId;

	@Column(name = "invoice_id")
	private BigInteger invoiceId;

	@Column(name = "invoice_code")	
	private String invoiceCode;
	
	@Column(name = "invoice_type")
	private String invoiceType;

	@Column(name = "access_type")	
	private String accessType;
	
	@Column(name = "device_type")
	private String deviceType;

	@Column(name = "location_id")
	private Long locationId;

	@Column(name = "partner_location_id")
	private Long partnerLocationId;
	
	@Column(name = "store_id")
	private Long storeId;

	@Column(name = "partner_store_id")
	private Long partnerStoreId;

	@Column(name = "amount")
	private BigDecimal amount;

	@Column(name = "quantity")
	private BigDecimal quantity;

	@Column(name = "pay_amount")
	private BigDecimal payAmount;

	@Temporal(TemporalType.TIMESTAMP)
	@Column(name = "invoice_date")
	private Date invoiceDate;

	@Column(name = "invoice_user")
	private String invoiceUser;

	@Column(name = "customer_id")
	private BigInteger customerId;

	@Column(name = "supplier_id")
	private Long supplierId;

	/**
	 * Mapped as a large object because its length grows with the number of detail lines the
	 * constructor folds into it.
	 */
	@Lob
	@Column(name = "description")
	private String description;

	@Column(name = "disp_status")
	private String dispStatus;

	@Column(name = "account_id")
	private Long accountId;

	@Column(name = "account_no")
	private String accountNo;	

	@Column(name = "session_id")
	private Long sessionId;

	/**
	 * Holds the code passed to the constructor as is; nothing here checks it against the
	 * LOG_ACTION_ constants.
	 */
	@Column(name = "log_action")
	private String logAction;

	@Temporal(TemporalType.TIMESTAMP)
	@Column(name = "log_date")
	private Date logDate;

	@Column(name = "log_user")
	private String logUser;
	
	/**
	 * Needed by JPA to create the rows it loads; it leaves every field null, including logDate and
	 * description.
	 */
	public InvoiceLog() {
	}
	
	/**
	 * Reads values from invoice first, so a null invoice fails with NullPointerException before
	 * any field is set. listDetail may be null or empty.
	 */
	public InvoiceLog(String logAction, Invoice invoice, List<InvoiceDetail> listDetail) {
		this.invoiceId = invoice.getInvoiceId();
		this.invoiceCode = invoice.getInvoiceCode();
		this.invoiceType = invoice.getInvoiceType();
		this.accessType = invoice.getAccessType();
		this.deviceType = invoice.getDeviceType();
		this.locationId = invoice.getLocationId();
		this.partnerLocationId = invoice.getPartnerLocationId();
		this.storeId = invoice.getStoreId();
		this.partnerStoreId = invoice.getPartnerStoreId();
		this.quantity = invoice.getQuantity();
		this.amount = invoice.getAmount();
		this.payAmount = invoice.getPayAmount();
		this.invoiceDate = invoice.getInvoiceDate();
		this.invoiceUser = invoice.getInvoiceUser();
		this.customerId = invoice.getCustomerId();
		this.supplierId = invoice.getSupplierId();
		// One "productId:productCode:productUnitId:quantity:amount; " entry per detail line
		String description = "";
		// A null or empty list leaves description as the empty string rather than null. Example:
		// details (7, "P7", 1, 2, 20) and (9, "P9", 3, 1, 5) give "7:P7:1:2:20; 9:P9:3:1:5; ",
		// trailing separator included, and a null part prints as the word null.
		if ((listDetail != null) && (listDetail.size() > 0)) {
			for (InvoiceDetail detail: listDetail) {
				description += detail.getProductId() + ":" + detail.getProductCode() + ":" + detail.getProductUnitId() + ":" + detail.getQuantity() + ":" + detail.getAmount() + "; ";
			}
		}
		this.description = description;
		this.dispStatus = invoice.getDispStatus();
		this.accountId = invoice.getAccountId();
		this.accountNo = invoice.getAccountNo();
		this.sessionId = invoice.getSessionId();
		this.logAction = logAction;
		// Insert rows record the invoice's registering user and all other actions its updating
		// user. A null logAction is not the insert code, so it takes the updating user; calling
		// equals on the constant keeps a null argument from throwing.
		if (LOG_ACTION_INSERT.equals(logAction)) 
			this.logUser = invoice.getRegUser();
		else 
			this.logUser = invoice.getUpdUser();
		// The timestamp is taken when the object is built, not when it is persisted, so any delay
		// before saving does not show in log_date.
		this.logDate = new Date();
	}

	public BigInteger getInvoiceLogId() {
		return invoiceLogId;
	}

	public void setInvoiceLogId(BigInteger invoiceLogId) {
		this.invoiceLogId = invoiceLogId;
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

	public Long getLocationId() {
		return locationId;
	}

	public void setLocationId(Long locationId) {
		this.locationId = locationId;
	}

	public Long getPartnerLocationId() {
		return partnerLocationId;
	}

	public void setPartnerLocationId(Long partnerLocationId) {
		this.partnerLocationId = partnerLocationId;
	}

	public Long getStoreId() {
		return storeId;
	}

	public void setStoreId(Long storeId) {
		this.storeId = storeId;
	}

	public Long getPartnerStoreId() {
		return partnerStoreId;
	}

	public void setPartnerStoreId(Long partnerStoreId) {
		this.partnerStoreId = partnerStoreId;
	}

	public BigDecimal getAmount() {
		return amount;
	}

	public void setAmount(BigDecimal amount) {
		this.amount = amount;
	}

	public BigDecimal getQuantity() {
		return quantity;
	}

	public void setQuantity(BigDecimal quantity) {
		this.quantity = quantity;
	}

	public BigDecimal getPayAmount() {
		return payAmount;
	}

	public void setPayAmount(BigDecimal payAmount) {
		this.payAmount = payAmount;
	}

	public Date getInvoiceDate() {
		return invoiceDate;
	}

	public void setInvoiceDate(Date invoiceDate) {
		this.invoiceDate = invoiceDate;
	}

	public String getInvoiceUser() {
		return invoiceUser;
	}

	public void setInvoiceUser(String invoiceUser) {
		this.invoiceUser = invoiceUser;
	}

	public BigInteger getCustomerId() {
		return customerId;
	}

	public void setCustomerId(BigInteger customerId) {
		this.customerId = customerId;
	}

	public Long getSupplierId() {
		return supplierId;
	}

	public void setSupplierId(Long supplierId) {
		this.supplierId = supplierId;
	}

	public String getDescription() {
		return description;
	}

	/**
	 * Replaces the text built by the constructor; nothing here enforces the same "part:part:...; "
	 * layout.
	 */
	public void setDescription(String description) {
		this.description = description;
	}

	public String getDispStatus() {
		return dispStatus;
	}

	public void setDispStatus(String dispStatus) {
		this.dispStatus = dispStatus;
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

	public String getLogAction() {
		return logAction;
	}

	public void setLogAction(String logAction) {
		this.logAction = logAction;
	}

	public Date getLogDate() {
		return logDate;
	}

	/**
	 * Overwrites the construction-time timestamp set by the four-argument constructor.
	 */
	public void setLogDate(Date logDate) {
		this.logDate = logDate;
	}

	public String getLogUser() {
		return logUser;
	}

	/**
	 * Overwrites the user the constructor chose from regUser or updUser.
	 */
	public void setLogUser(String logUser) {
		this.logUser = logUser;
	}
	
}
