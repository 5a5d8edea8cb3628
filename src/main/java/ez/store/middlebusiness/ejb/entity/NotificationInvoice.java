/*
 * Holds one row of tbl_notification_invoices: an invoice's id, code, type, amounts and date, plus
 * the action taken on it, who took it, and the location, store and account it belongs to. The
 * class holds no logic, so callers fill it through the setters and pass it to an entity manager,
 * which inserts the row and receives notificationId from the database. Because the annotations sit
 * on fields, the provider reads and writes the fields directly and never calls these accessors, so
 * code added to a setter does not run while rows load.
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
 * Notification shown to the shop users when an invoice is created or changed.
 */
@Entity
@Table(name = "tbl_notification_invoices")
public class NotificationInvoice implements Serializable {
	/**
	 * Fixed so that serialized instances stay readable after compatible class changes; fields
	 * missing from the stream come back null.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * Assigned by the database on insert, so it is null on a new object until the row has been
	 * written.
	 */
	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	@Column(name = "notification_id")
	private Long notificationId;

	/**
	 * A BigInteger, unlike the Long keys below; converting it with longValue() would silently drop
	 * any bits beyond 64.
	 */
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

	/**
	 * BigDecimal keeps decimal digits exact, but its equals also compares scale, so 2.0 and 2.00
	 * are unequal; compare amounts with compareTo. No code here keeps invoiceAmount, payAmount and
	 * quantity consistent with each other.
	 */
	@Column(name = "invoice_amount")
	private BigDecimal invoiceAmount;

	@Column(name = "pay_amount")
	private BigDecimal payAmount;

	@Column(name = "quantity")
	private BigDecimal quantity;

	@Temporal(TemporalType.TIMESTAMP)
	@Column(name = "invoice_date")
	private Date invoiceDate;

	@Column(name = "action_type")
	private String actionType;

	@Temporal(TemporalType.TIMESTAMP)
	@Column(name = "action_date")
	private Date actionDate;

	@Column(name = "action_user")
	private String actionUser;

	@Column(name = "action_user_full_name")
	private String actionUserFullName;

	@Column(name = "location_id")
	private Long locationId;

	@Column(name = "location_name")
	private String locationName;

	@Column(name = "store_id")
	private Long storeId;

	@Column(name = "account_id")
	private Long accountId;

	@Column(name = "account_no")
	private String accountNo;

	/**
	 * A plain String with no check, so any value the caller sets is stored.
	 */
	@Column(name = "disp_status")
	private String dispStatus;

	/**
	 * Nothing in the class fills this timestamp, so it stays null unless the caller sets it before
	 * persisting.
	 */
	@Temporal(TemporalType.TIMESTAMP)
	@Column(name = "reg_dttm")
	private Date regDttm;

	/**
	 * JPA creates instances through this no-argument constructor when it loads rows.
	 */
	public NotificationInvoice() {
	}

	public Long getNotificationId() {
		return notificationId;
	}

	public void setNotificationId(Long notificationId) {
		this.notificationId = notificationId;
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

	public BigDecimal getInvoiceAmount() {
		return invoiceAmount;
	}

	public void setInvoiceAmount(BigDecimal invoiceAmount) {
		this.invoiceAmount = invoiceAmount;
	}

	public BigDecimal getPayAmount() {
		return payAmount;
	}

	public void setPayAmount(BigDecimal payAmount) {
		this.payAmount = payAmount;
	}

	public BigDecimal getQuantity() {
		return quantity;
	}

	public void setQuantity(BigDecimal quantity) {
		this.quantity = quantity;
	}

	public Date getInvoiceDate() {
		return invoiceDate;
	}

	public void setInvoiceDate(Date invoiceDate) {
		this.invoiceDate = invoiceDate;
	}

	public String getActionType() {
		return actionType;
	}

	public void setActionType(String actionType) {
		this.actionType = actionType;
	}

	/**
	 * Hands back the stored Date itself, so changing that object also changes this entity's value.
	 */
	public Date getActionDate() {
		return actionDate;
	}

	public void setActionDate(Date actionDate) {
		this.actionDate = actionDate;
	}

	public String getActionUser() {
		return actionUser;
	}

	public void setActionUser(String actionUser) {
		this.actionUser = actionUser;
	}

	public String getActionUserFullName() {
		return actionUserFullName;
	}

	public void setActionUserFullName(String actionUserFullName) {
		this.actionUserFullName = actionUserFullName;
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

	public String getDispStatus() {
		return dispStatus;
	}

	public void setDispStatus(String dispStatus) {
		this.dispStatus = dispStatus;
	}

	public Date getRegDttm() {
		return regDttm;
	}

	public void setRegDttm(Date regDttm) {
		this.regDttm = regDttm;
	}
}
