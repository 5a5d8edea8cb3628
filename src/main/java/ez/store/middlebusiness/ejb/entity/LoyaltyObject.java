/*
 * Maps a row of tbl_loyalty_objects, which holds a loyalty program id together with an account,
 * customer, customer category and location, a type code and a display status. It is a plain value
 * holder with getters and setters only, and it leaves the audit columns for callers to fill. Its
 * key is typed String, unlike the Long keys of LoyaltyBalance and LoyaltyProgram, so lookups by id
 * must pass a String.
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
import javax.persistence.Table;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;

@Entity
@Table(name = "tbl_loyalty_objects")
public class LoyaltyObject implements Serializable {
	private static final long serialVersionUID = 1L;
	
	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	@Column(name = "loyalty_object_id")
	private String loyaltyObjectId;
	
	@Column(name = "account_id")
	private Long accountId;
	
	@Column(name = "account_no")
	private String accountNo;
	
	/**
	 * customerCategoryId and customerId are separate columns, so a row can name a category, a
	 * single customer, or both; no rule here requires one of them.
	 */
	@Column(name = "customer_category_id")
	private Long customerCategoryId;
	
	@Column(name = "customer_id")
	private BigInteger customerId;
	
	private String description;
	
	@Column(name = "disp_status")
	private String dispStatus;
	
	@Column(name = "location_id")
	private Long locationId;
	
	/**
	 * Stored as a free string; nothing here limits it to a fixed set of codes.
	 */
	@Column(name = "loyalty_object_type")
	private String loyaltyObjectType;
	
	/**
	 * A scalar id, not a JPA relationship. It holds the same kind of key as LoyaltyProgram's
	 * loyalty_program_id column, and queries must do any join between the two.
	 */
	@Column(name = "loyalty_program_id")
	private Long loyaltyProgramId;
	
	@Temporal(TemporalType.TIMESTAMP)
	@Column(name = "reg_dttm")
	private Date regDttm;
	
	/**
	 * Neither the reg nor the upd audit fields are set automatically by this class.
	 */
	@Column(name = "reg_user")
	private String regUser;
	
	@Temporal(TemporalType.TIMESTAMP)
	@Column(name = "upd_dttm")
	private Date updDttm;
	
	@Column(name = "upd_user")
	private String updUser;

	public String getLoyaltyObjectId() {
		return loyaltyObjectId;
	}

	public void setLoyaltyObjectId(String loyaltyObjectId) {
		this.loyaltyObjectId = loyaltyObjectId;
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

	public Long getCustomerCategoryId() {
		return customerCategoryId;
	}

	public void setCustomerCategoryId(Long customerCategoryId) {
		this.customerCategoryId = customerCategoryId;
	}

	public BigInteger getCustomerId() {
		return customerId;
	}

	public void setCustomerId(BigInteger customerId) {
		this.customerId = customerId;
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

	public Long getLocationId() {
		return locationId;
	}

	public void setLocationId(Long locationId) {
		this.locationId = locationId;
	}

	public String getLoyaltyObjectType() {
		return loyaltyObjectType;
	}

	public void setLoyaltyObjectType(String loyaltyObjectType) {
		this.loyaltyObjectType = loyaltyObjectType;
	}

	public Long getLoyaltyProgramId() {
		return loyaltyProgramId;
	}

	public void setLoyaltyProgramId(Long loyaltyProgramId) {
		this.loyaltyProgramId = loyaltyProgramId;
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
