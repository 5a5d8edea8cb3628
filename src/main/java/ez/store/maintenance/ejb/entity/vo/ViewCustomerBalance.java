/*
 * Keeps one customer row in private fields with a plain getter and setter each; nothing is
 * checked, defaulted or computed, so every field is null until set.
 */
package ez.store.maintenance.ejb.entity.vo;

import java.io.Serializable;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.Date;

/**
 * One customer row of an opening import, passed in by the maintenance module, with the opening debt,
 * loan limit and loyalty points. Plain bean, not an entity; customerId and customerCategoryId are
 * null until the import resolves them.
 */
public class ViewCustomerBalance implements Serializable {

	/**
	 * Fixed at 1, so serialized copies stay readable after fields are added, and a field absent
	 * from the stream reads back as null.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * customerId is a BigInteger, while the category, state, district, account and location ids
	 * are Long, so copying between them needs BigInteger.valueOf or longValue.
	 */
	private BigInteger customerId;

	private String customerCode;

	private String customerFullName;

	private Long customerCategoryId;

	private String categoryName;

	/**
	 * The setter keeps the caller's Date object and the getter returns that same object, so a
	 * later change to it also changes this row.
	 */
	private Date birthday;

	private String contactPhone;

	private String mobile;

	private String email;

	private String address;

	/**
	 * A String, not a boolean, so it can hold any text or null; code that reads it has to compare
	 * strings rather than test a flag.
	 */
	private String isClosePartner;

	private Long stateId;

	private Long districtId;

	/**
	 * loanAmount and loanLimit are independent here: nothing keeps loanAmount at or below
	 * loanLimit, and either one may be negative or null.
	 */
	private BigDecimal loanAmount;

	private BigDecimal loanLimit;

	/**
	 * As a BigDecimal it keeps fractional points exactly as given; when it is null, calling add or
	 * compareTo directly on the getter's result throws NullPointerException.
	 */
	private BigDecimal loyaltyPoints;

	private Long accountId;

	private String accountNo;

	private Long locationId;

	private String locationName;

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

	public Long getCustomerCategoryId() {
		return customerCategoryId;
	}

	public void setCustomerCategoryId(Long customerCategoryId) {
		this.customerCategoryId = customerCategoryId;
	}

	public String getCategoryName() {
		return categoryName;
	}

	public void setCategoryName(String categoryName) {
		this.categoryName = categoryName;
	}

	public Date getBirthday() {
		return birthday;
	}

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

	public BigDecimal getLoanAmount() {
		return loanAmount;
	}

	public void setLoanAmount(BigDecimal loanAmount) {
		this.loanAmount = loanAmount;
	}

	public BigDecimal getLoanLimit() {
		return loanLimit;
	}

	public void setLoanLimit(BigDecimal loanLimit) {
		this.loanLimit = loanLimit;
	}

	public BigDecimal getLoyaltyPoints() {
		return loyaltyPoints;
	}

	public void setLoyaltyPoints(BigDecimal loyaltyPoints) {
		this.loyaltyPoints = loyaltyPoints;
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

	public String getLocationName() {
		return locationName;
	}

	/**
	 * No equals or hashCode is declared, so two rows with equal values are still different objects
	 * to collections.
	 */
	public void setLocationName(String locationName) {
		this.locationName = locationName;
	}
}
