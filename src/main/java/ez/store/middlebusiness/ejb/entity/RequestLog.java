/*
 * Maps one logged request as a JPA entity identified by a database-generated BigInteger id. The
 * caller fills every other field, including both the actionDate and regDttm timestamps, before
 * persisting; nothing in the class sets defaults or derives values. User, location and account
 * details are copied as plain values (userName, userFullName, locationName, accountNo) instead of
 * references to other entities, so a row keeps the values it was written with.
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
 * Raw request body (invoice, details or payments as JSON) kept for troubleshooting.
 */
@Entity
@Table(name = "tbl_request_logs")
public class RequestLog implements Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * BigInteger with IDENTITY: the id stays null until the insert is flushed, so reading it
	 * earlier gives null.
	 */
	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	@Column(name = "request_log_id")
	private BigInteger requestLogId;

	/**
	 * objectId, objectCode and objectType are plain columns with no mapped relationship, so no
	 * other entity is loaded or checked through them.
	 */
	@Column(name = "object_id")
	private BigInteger objectId;

	@Column(name = "object_code")
	private String objectCode;

	@Column(name = "object_type")
	private String objectType;

	@Column(name = "status")
	private String status;

	@Lob
	@Column(name = "body")
	private String body;

	@Temporal(TemporalType.TIMESTAMP)
	@Column(name = "action_date")
	private Date actionDate;

	@Column(name = "user_name")
	private String userName;

	@Column(name = "user_full_name")
	private String userFullName;

	@Column(name = "location_id")
	private Long locationId;

	@Column(name = "location_name")
	private String locationName;

	@Column(name = "account_id")
	private Long accountId;

	@Column(name = "account_no")
	private String accountNo;

	@Temporal(TemporalType.TIMESTAMP)
	@Column(name = "reg_dttm")
	private Date regDttm;

	/**
	 * JPA needs a no-argument constructor to create instances when it reads rows; declaring it
	 * explicitly keeps it present if other constructors are added.
	 */
	public RequestLog() {
	}

	public BigInteger getRequestLogId() {
		return requestLogId;
	}

	public void setRequestLogId(BigInteger requestLogId) {
		this.requestLogId = requestLogId;
	}

	public BigInteger getObjectId() {
		return objectId;
	}

	public void setObjectId(BigInteger objectId) {
		this.objectId = objectId;
	}

	public String getObjectCode() {
		return objectCode;
	}

	public void setObjectCode(String objectCode) {
		this.objectCode = objectCode;
	}

	public String getObjectType() {
		return objectType;
	}

	public void setObjectType(String objectType) {
		this.objectType = objectType;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getBody() {
		return body;
	}

	public void setBody(String body) {
		this.body = body;
	}

	public Date getActionDate() {
		return actionDate;
	}

	public void setActionDate(Date actionDate) {
		this.actionDate = actionDate;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getUserFullName() {
		return userFullName;
	}

	public void setUserFullName(String userFullName) {
		this.userFullName = userFullName;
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

	public Date getRegDttm() {
		return regDttm;
	}

	public void setRegDttm(Date regDttm) {
		this.regDttm = regDttm;
	}
}
