/*
 * Maps each audit record of an action on an object to a row of tbl_action_events. The object is
 * referred to by id, name and type strings, and its content is kept as text in objectValue, so the
 * row has no JPA link to the changed entity. The acting user and the location, store and account
 * are copied in as plain columns. The annotations sit on the fields, so JPA reads and writes the
 * fields directly, and the getters and setters take no part in persistence.
 */
package ez.store.middlebusiness.ejb.entity;

import java.io.Serializable;
import java.math.BigInteger;
import java.util.Date;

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
 * Audit event for a changed object; objectValue holds the object serialised as JSON.
 */
@Entity
@Table(name = "tbl_action_events")
public class ActionEvents implements Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * IDENTITY lets the database assign the key on insert, so on a new instance this field is null
	 * until the row has been inserted.
	 */
	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	@Column(name = "action_event_id")
	private BigInteger actionEventId;

	/**
	 * A String, so ids of entities keyed by Long or by BigInteger both fit. They are compared as
	 * text, where "7" and "07" differ.
	 */
	@Column(name = "object_id")
	private String objectId;

	@Column(name = "object_name")
	private String objectName;

	@Column(name = "object_type")
	private String objectType;

	@Lob
	@Column(name = "object_value")
	private String objectValue;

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

	@Temporal(TemporalType.TIMESTAMP)
	@Column(name = "reg_dttm")
	private Date regDttm;

	/**
	 * JPA needs a no-argument constructor to create instances when it loads rows, so keep it if
	 * other constructors are added.
	 */
	public ActionEvents() {
	}

	public BigInteger getActionEventId() {
		return actionEventId;
	}

	public void setActionEventId(BigInteger actionEventId) {
		this.actionEventId = actionEventId;
	}

	public String getObjectId() {
		return objectId;
	}

	public void setObjectId(String objectId) {
		this.objectId = objectId;
	}

	public String getObjectName() {
		return objectName;
	}

	public void setObjectName(String objectName) {
		this.objectName = objectName;
	}

	public String getObjectType() {
		return objectType;
	}

	public void setObjectType(String objectType) {
		this.objectType = objectType;
	}

	public String getObjectValue() {
		return objectValue;
	}

	public void setObjectValue(String objectValue) {
		this.objectValue = objectValue;
	}

	public String getActionType() {
		return actionType;
	}

	public void setActionType(String actionType) {
		this.actionType = actionType;
	}

	public Date getActionDate() {
		return actionDate;
	}

	/**
	 * Stores the caller's Date object itself, and Date is mutable, so changing that object later
	 * also changes this entity's value.
	 */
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

	public Date getRegDttm() {
		return regDttm;
	}

	public void setRegDttm(Date regDttm) {
		this.regDttm = regDttm;
	}
}
