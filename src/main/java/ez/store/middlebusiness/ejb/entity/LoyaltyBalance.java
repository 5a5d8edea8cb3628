/*
 * Maps a row of tbl_loyalty_balances: a loyalty point amount held for an account, customer and
 * location, with registration and update audit columns. The class only stores values. It computes
 * nothing and sets no timestamps or users itself, so callers fill regDttm, regUser, updDttm and
 * updUser before saving.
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

@Entity
@Table(name = "tbl_loyalty_balances")
public class LoyaltyBalance implements Serializable {	
	private static final long serialVersionUID = 1L;
		
	/**
	 * Null until insert, when the identity column assigns it.
	 */
	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	@Column(name = "loyalty_balance_id")
	private Long loyaltyBalanceId;
	
	/**
	 * Account, customer and location are stored as plain id columns with no JPA relationships, so
	 * loading a balance never loads those rows.
	 */
	@Column(name = "account_id")
	private Long accountId;
	
	@Column(name = "account_no")
	private String accountNo;
	
	@Column(name = "customer_id")
	private BigInteger customerId;
	
	@Column(name = "disp_status")
	private String dispStatus;
	
	@Column(name = "location_id")
	private Long locationId;
	
	/**
	 * BigDecimal keeps point values exact, so adding and subtracting fractional points does not
	 * drift the way double arithmetic would.
	 */
	@Column(name = "loyalty_point")
	private BigDecimal loyaltyPoint;
	
	/**
	 * TIMESTAMP keeps both the date and the time of day, unlike a DATE mapping.
	 */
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

	public Long getLoyaltyBalanceId() {
		return loyaltyBalanceId;
	}

	public void setLoyaltyBalanceId(Long loyaltyBalanceId) {
		this.loyaltyBalanceId = loyaltyBalanceId;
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

	public BigInteger getCustomerId() {
		return customerId;
	}

	public void setCustomerId(BigInteger customerId) {
		this.customerId = customerId;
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

	public BigDecimal getLoyaltyPoint() {
		return loyaltyPoint;
	}

	public void setLoyaltyPoint(BigDecimal loyaltyPoint) {
		this.loyaltyPoint = loyaltyPoint;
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
