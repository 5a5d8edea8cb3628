/*
 * Maps a row of tbl_loyalty_programs: the settings of a loyalty program for an account and
 * location. These are a validity window, two cash-and-point pairs, a minimum purchase, an object
 * type and audit columns. The class stores these values and checks none of them, so rules such as
 * the begin date coming before the expiration date are not enforced here.
 */
package ez.store.middlebusiness.ejb.entity;

import java.io.Serializable;
import java.math.BigDecimal;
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
@Table(name = "tbl_loyalty_programs")
public class LoyaltyProgram implements Serializable {
	private static final long serialVersionUID = 1L;
	
	/**
	 * Its generated value is the key that LoyaltyObject rows carry in their loyalty_program_id
	 * column.
	 */
	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	@Column(name = "loyalty_program_id")
	private Long loyaltyProgramId;
	
	@Column(name = "account_id")
	private Long accountId;
	
	@Column(name = "account_no")
	private String accountNo;
	
	/**
	 * Stored with the time of day as well as the date, so begin and expiration can fall within a
	 * single day.
	 */
	@Temporal(TemporalType.TIMESTAMP)
	@Column(name = "begin_date")
	private Date beginDate;
	
	/**
	 * convertCash/convertPoint and the exchangeCash/exchangePoint pair below are held as
	 * BigDecimal so amounts stay exact; no arithmetic on them happens in this class.
	 */
	@Column(name = "convert_cash")
	private BigDecimal convertCash;
	
	@Column(name = "convert_point")
	private BigDecimal convertPoint;
	
	private String description;
	
	@Column(name = "disp_status")
	private String dispStatus;
	
	@Column(name = "exchange_cash")
	private BigDecimal exchangeCash;
	
	@Column(name = "exchange_point")
	private BigDecimal exchangePoint;
	
	@Temporal(TemporalType.TIMESTAMP)
	@Column(name = "expiration_date")
	private Date expirationDate;
	
	@Column(name = "location_id")
	private Long locationId;
	
	/**
	 * An exact decimal. Compare it with compareTo, because BigDecimal equals also compares scale,
	 * so 10.0 and 10.00 are not equal.
	 */
	@Column(name = "minimum_purchase")
	private BigDecimal minimumPurchase;
	
	@Temporal(TemporalType.TIMESTAMP)
	@Column(name = "reg_dttm")
	private Date regDttm;
	
	@Column(name = "reg_user")
	private String regUser;
	
	@Temporal(TemporalType.TIMESTAMP)
	@Column(name = "upd_dttm")
	private Date updDttm;
	
	@Column(name = "upd_user")
	private String updUser;
	
	/**
	 * A free string with no constraint in this class, held apart from LoyaltyObject's
	 * loyalty_object_type column.
	 */
	@Column(name = "object_type")
	private String objectType;

	public Long getLoyaltyProgramId() {
		return loyaltyProgramId;
	}

	public void setLoyaltyProgramId(Long loyaltyProgramId) {
		this.loyaltyProgramId = loyaltyProgramId;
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

	public Date getBeginDate() {
		return beginDate;
	}

	public void setBeginDate(Date beginDate) {
		this.beginDate = beginDate;
	}

	public BigDecimal getConvertCash() {
		return convertCash;
	}

	public void setConvertCash(BigDecimal convertCash) {
		this.convertCash = convertCash;
	}

	public BigDecimal getConvertPoint() {
		return convertPoint;
	}

	public void setConvertPoint(BigDecimal convertPoint) {
		this.convertPoint = convertPoint;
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

	public BigDecimal getExchangeCash() {
		return exchangeCash;
	}

	public void setExchangeCash(BigDecimal exchangeCash) {
		this.exchangeCash = exchangeCash;
	}

	public BigDecimal getExchangePoint() {
		return exchangePoint;
	}

	public void setExchangePoint(BigDecimal exchangePoint) {
		this.exchangePoint = exchangePoint;
	}

	public Date getExpirationDate() {
		return expirationDate;
	}

	public void setExpirationDate(Date expirationDate) {
		this.expirationDate = expirationDate;
	}

	public Long getLocationId() {
		return locationId;
	}

	public void setLocationId(Long locationId) {
		this.locationId = locationId;
	}

	public BigDecimal getMinimumPurchase() {
		return minimumPurchase;
	}

	public void setMinimumPurchase(BigDecimal minimumPurchase) {
		this.minimumPurchase = minimumPurchase;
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

	public String getObjectType() {
		return objectType;
	}

	public void setObjectType(String objectType) {
		this.objectType = objectType;
	}

	
	
}
