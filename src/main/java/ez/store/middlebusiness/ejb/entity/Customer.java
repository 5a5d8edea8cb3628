/*
 * Maps each customer to a row of tbl_customers: identity, contact details, address ids, flags,
 * last purchase time and audit stamps, together with the owning account and location. The fields
 * use field access, and every column is a nullable wrapper or string, so unset values are written
 * as NULL.
 */
package ez.store.middlebusiness.ejb.entity;

import java.io.Serializable;
import java.math.BigInteger;
import java.util.Date;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;

/**
 * Maps one row of tbl_customers. The id is not generated: callers assign customerId (a generated
 * UID) before persist. Fields are nullable wrappers; isDefault is "1" for the walk-in customer and
 * "0" for a real one.
 */
@Entity
@Table(name = "tbl_customers")
public class Customer implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Whatever value is here becomes the key, so two instances given the same value map to the
	 * same row. Persisting the second one fails, and merging it would overwrite the first.
	 */
	@Id
	@Column(name = "customer_id")
	private BigInteger customerId;

	@Column(name = "customer_code")
	private String customerCode;

	@Column(name = "customer_full_name")
	private String customerFullName;

	@Column(name = "customer_type")
	private String customerType;

	@Column(name = "customer_category_id")
	private Long customerCategoryId;

	/**
	 * TIMESTAMP even for a birthday, so any time-of-day part of the Date is stored too. Two Dates
	 * on the same day with different times compare unequal.
	 */
	@Column(name = "birthday")
	@Temporal(TemporalType.TIMESTAMP)
	private Date birthday;

	@Column(name = "contact_phone")
	private String contactPhone;

	@Column(name = "mobile")
	private String mobile;

	@Column(name = "email")
	private String email;

	@Column(name = "address")
	private String address;

	/**
	 * The flags are Strings, not booleans, so test them with equals on the stored code. A null
	 * flag matches no code.
	 */
	@Column(name = "is_close_partner")
	private String isClosePartner;

	@Column(name = "is_default")
	private String isDefault;

	/**
	 * countryId, stateId and districtId are bare Long columns without a relationship mapping, so
	 * JPA does not check that they exist or that they belong together.
	 */
	@Column(name = "country_id")
	private Long countryId;

	@Column(name = "state_id")
	private Long stateId;

	@Column(name = "district_id")
	private Long districtId;

	/**
	 * A TIMESTAMP column set apart from updDttm. Nothing in this entity changes it when a sale is
	 * saved.
	 */
	@Column(name = "last_buy_dttm")
	@Temporal(TemporalType.TIMESTAMP)
	private Date lastBuyDttm;

	@Column(name = "disp_status")
	private String dispStatus;

	/**
	 * accountId and accountNo are two separate columns for the owning account. The entity does not
	 * keep them in step, so both must be set together.
	 */
	@Column(name = "account_id")
	private Long accountId;

	@Column(name = "account_no")
	private String accountNo;

	@Column(name = "location_id")
	private Long locationId;

	/**
	 * No lifecycle callbacks fill the audit stamps, so regDttm, regUser, updDttm and updUser hold
	 * what the saving code sets, or NULL.
	 */
	@Column(name = "reg_dttm")
	@Temporal(TemporalType.TIMESTAMP)
	private Date regDttm;

	@Column(name = "reg_user")
	private String regUser;

	@Column(name = "upd_dttm")
	@Temporal(TemporalType.TIMESTAMP)
	private Date updDttm;

	@Column(name = "upd_user")
	private String updUser;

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

	public String getCustomerFullName() {
		return customerFullName;
	}

	public void setCustomerFullName(String customerFullName) {
		this.customerFullName = customerFullName;
	}

	public String getCustomerType() {
		return customerType;
	}

	public void setCustomerType(String customerType) {
		this.customerType = customerType;
	}

	public Long getCustomerCategoryId() {
		return customerCategoryId;
	}

	public void setCustomerCategoryId(Long customerCategoryId) {
		this.customerCategoryId = customerCategoryId;
	}

	public Date getBirthday() {
		return birthday;
	}

	/**
	 * Stores the given Date object itself, not a copy, so later changes to it show through.
	 */
	public void setBirthday(Date birthday) {
		this.birthday = birthday;
	}

	public String getContactPhone() {
		return contactPhone;
	}

	public void setContactPhone(String contactPhone) {
		this.contactPhone = contactPhone;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getIsClosePartner() {
		return isClosePartner;
	}

	public void setIsClosePartner(String isClosePartner) {
		this.isClosePartner = isClosePartner;
	}

	public String getIsDefault() {
		return isDefault;
	}

	public void setIsDefault(String isDefault) {
		this.isDefault = isDefault;
	}

	public Long getCountryId() {
		return countryId;
	}

	public void setCountryId(Long countryId) {
		this.countryId = countryId;
	}

	public Long getStateId() {
		return stateId;
	}

	public void setStateId(Long stateId) {
		this.stateId = stateId;
	}

	public Long getDistrictId() {
		return districtId;
	}

	public void setDistrictId(Long districtId) {
		this.districtId = districtId;
	}

	public Date getLastBuyDttm() {
		return lastBuyDttm;
	}

	public void setLastBuyDttm(Date lastBuyDttm) {
		this.lastBuyDttm = lastBuyDttm;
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

	public Long getLocationId() {
		return locationId;
	}

	public void setLocationId(Long locationId) {
		this.locationId = locationId;
	}

	public Date getRegDttm() {
		return regDttm;
	}

	public void setRegDttm(Date regDttm) {
		this.regDttm = regDttm;
	}

	public String getRegUser() {
		return regUser;
	}

	public void setRegUser(String regUser) {
		this.regUser = regUser;
	}

	public Date getUpdDttm() {
		return updDttm;
	}

	public void setUpdDttm(Date updDttm) {
		this.updDttm = updDttm;
	}

	public String getUpdUser() {
		return updUser;
	}

	public void setUpdUser(String updUser) {
		this.updUser = updUser;
	}
}
