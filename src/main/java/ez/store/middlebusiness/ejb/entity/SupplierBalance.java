/*
 * Maps one row of tbl_supplier_balances to a JPA entity holding a supplier, a balance date and
 * status, a set of money figures, the owning account, a location and audit stamps. Each money
 * figure appears twice, once plain and once with the Dn suffix, each in its own column. The class
 * keeps the two sets independent and computes nothing from either one. Apart from the constructor,
 * its methods are getter and setter pairs that store values as given. It does not override equals
 * or hashCode, so two instances are equal only when they are the same object.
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

/**
 * Serializable and the no-argument constructor let the persistence provider create and serialize
 * instances. The table and column names must match the schema.
 */
@Entity
@Table(name="tbl_supplier_balances")
public class SupplierBalance implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * The Long key comes from the database identity column on insert and is null on a new object
	 * until then.
	 */
	@Id @GeneratedValue(strategy=GenerationType.IDENTITY) @Column(name="supplier_balance_id")
	private Long supplierBalanceId;
	
	/**
	 * The supplier is stored both by id and by a name held as a column of this row, not loaded
	 * through a relation. The name therefore holds whatever was set when the row was written.
	 */
	@Column(name="supplier_id")
	private Long supplierId;
	
	@Column(name="supplier_name")
	private String supplierName;
	
	/**
	 * TIMESTAMP keeps the time of day along with the date. Selecting the balances of one day
	 * therefore needs a range from midnight to the next midnight rather than an equality test.
	 */
	@Column(name="balance_date") @Temporal(javax.persistence.TemporalType.TIMESTAMP)
	private Date balanceDate;
	
	/**
	 * Status is a free string; its allowed values are not defined here.
	 */
	@Column(name="balance_status")
	private String balanceStatus;
	
	/**
	 * The Dn group starts here: its twelve figures match the twelve plain figures further down,
	 * name for name.
	 */
	@Column(name="balance_amount_dn")
	private BigDecimal balanceAmountDn;
	
	/**
	 * The loan limit and loan amount sit side by side, but nothing here keeps the amount within
	 * the limit.
	 */
	@Column(name="loan_limit_dn")
	private BigDecimal loanLimitDn;
	
	@Column(name="loan_amount_dn")
	private BigDecimal loanAmountDn;
	
	@Column(name="turnover_dn")
	private BigDecimal turnoverDn;
	
	/**
	 * Loyalty points are BigDecimal like the money fields, so fractional points can be stored.
	 */
	@Column(name="loyalty_points_dn")
	private BigDecimal loyaltyPointsDn;
	
	@Column(name="order_amount_dn")
	private BigDecimal orderAmountDn;
	
	@Column(name="deposit_amount_dn")
	private BigDecimal depositAmountDn;
	
	@Column(name="reduction_amount_dn")
	private BigDecimal reductionAmountDn;
	
	/**
	 * The four payment fields split payments by channel; no method sums them or checks them
	 * against another figure.
	 */
	@Column(name="payment_by_bank_dn")
	private BigDecimal paymentByBankDn;
	
	@Column(name="payment_by_cash_dn")
	private BigDecimal paymentByCashDn;
	
	@Column(name="payment_by_prepaid_dn")
	private BigDecimal paymentByPrepaidDn;
	
	@Column(name="payment_by_voucher_dn")
	private BigDecimal paymentByVoucherDn;
	
	/**
	 * These are the plain counterparts of the Dn figures above, each in its own column. Setting
	 * one set leaves the other unchanged.
	 */
	@Column(name="balance_amount")
	private BigDecimal balanceAmount;
	
	@Column(name="loan_limit")
	private BigDecimal loanLimit;
	
	@Column(name="loan_amount")
	private BigDecimal loanAmount;
	
	@Column(name="turnover")
	private BigDecimal turnover;
	
	@Column(name="loyalty_points")
	private BigDecimal loyaltyPoints;
	
	@Column(name="order_amount")
	private BigDecimal orderAmount;
	
	@Column(name="deposit_amount")
	private BigDecimal depositAmount;
	
	@Column(name="reduction_amount")
	private BigDecimal reductionAmount;
	
	@Column(name="payment_by_bank")
	private BigDecimal paymentByBank;
	
	@Column(name="payment_by_cash")
	private BigDecimal paymentByCash;
	
	@Column(name="payment_by_prepaid")
	private BigDecimal paymentByPrepaid;
	
	@Column(name="payment_by_voucher")
	private BigDecimal paymentByVoucher;
	
	/**
	 * The account is kept by both id and number string, and each is set separately.
	 */
	@Column(name="account_id")
	private Long accountId;
	
	@Column(name="account_no")
	private String accountNo;
	
	@Column(name="location_id")
	private Long locationId;
	
	/**
	 * The location name is held as a column beside locationId; neither setter touches the other.
	 */
	@Column(name="location_name")
	private String locationName;
	
	/**
	 * Creation and last-update stamps keep the time of day. The caller must set them, since no
	 * lifecycle callback is defined here.
	 */
	@Column(name="reg_dttm") @Temporal(javax.persistence.TemporalType.TIMESTAMP)
	private Date regDttm;
	
	@Column(name="reg_user")
	private String regUser;

	@Column(name="upd_dttm") @Temporal(javax.persistence.TemporalType.TIMESTAMP)
	private Date updDttm;

	@Column(name="upd_user")
	private String updUser;
	
	/**
	 * JPA needs this constructor to build instances before it fills them from a row.
	 */
	public SupplierBalance() {
	}

	public Long getSupplierBalanceId() {
		return supplierBalanceId;
	}

	public void setSupplierBalanceId(Long supplierBalanceId) {
		this.supplierBalanceId = supplierBalanceId;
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

	public Date getBalanceDate() {
		return balanceDate;
	}

	public void setBalanceDate(Date balanceDate) {
		this.balanceDate = balanceDate;
	}

	public String getBalanceStatus() {
		return balanceStatus;
	}

	public void setBalanceStatus(String balanceStatus) {
		this.balanceStatus = balanceStatus;
	}

	public BigDecimal getBalanceAmountDn() {
		return balanceAmountDn;
	}

	public void setBalanceAmountDn(BigDecimal balanceAmountDn) {
		this.balanceAmountDn = balanceAmountDn;
	}

	public BigDecimal getLoanLimitDn() {
		return loanLimitDn;
	}

	public void setLoanLimitDn(BigDecimal loanLimitDn) {
		this.loanLimitDn = loanLimitDn;
	}

	public BigDecimal getLoanAmountDn() {
		return loanAmountDn;
	}

	public void setLoanAmountDn(BigDecimal loanAmountDn) {
		this.loanAmountDn = loanAmountDn;
	}

	public BigDecimal getTurnoverDn() {
		return turnoverDn;
	}

	public void setTurnoverDn(BigDecimal turnoverDn) {
		this.turnoverDn = turnoverDn;
	}

	public BigDecimal getLoyaltyPointsDn() {
		return loyaltyPointsDn;
	}

	public void setLoyaltyPointsDn(BigDecimal loyaltyPointsDn) {
		this.loyaltyPointsDn = loyaltyPointsDn;
	}

	public BigDecimal getOrderAmountDn() {
		return orderAmountDn;
	}

	public void setOrderAmountDn(BigDecimal orderAmountDn) {
		this.orderAmountDn = orderAmountDn;
	}

	public BigDecimal getDepositAmountDn() {
		return depositAmountDn;
	}

	public void setDepositAmountDn(BigDecimal depositAmountDn) {
		this.depositAmountDn = depositAmountDn;
	}

	public BigDecimal getReductionAmountDn() {
		return reductionAmountDn;
	}

	public void setReductionAmountDn(BigDecimal reductionAmountDn) {
		this.reductionAmountDn = reductionAmountDn;
	}

	public BigDecimal getPaymentByBankDn() {
		return paymentByBankDn;
	}

	public void setPaymentByBankDn(BigDecimal paymentByBankDn) {
		this.paymentByBankDn = paymentByBankDn;
	}

	public BigDecimal getPaymentByCashDn() {
		return paymentByCashDn;
	}

	public void setPaymentByCashDn(BigDecimal paymentByCashDn) {
		this.paymentByCashDn = paymentByCashDn;
	}

	public BigDecimal getPaymentByPrepaidDn() {
		return paymentByPrepaidDn;
	}

	public void setPaymentByPrepaidDn(BigDecimal paymentByPrepaidDn) {
		this.paymentByPrepaidDn = paymentByPrepaidDn;
	}

	public BigDecimal getPaymentByVoucherDn() {
		return paymentByVoucherDn;
	}

	public void setPaymentByVoucherDn(BigDecimal paymentByVoucherDn) {
		this.paymentByVoucherDn = paymentByVoucherDn;
	}

	public BigDecimal getBalanceAmount() {
		return balanceAmount;
	}

	/**
	 * Stores the figure as given and leaves balanceAmountDn untouched.
	 */
	public void setBalanceAmount(BigDecimal balanceAmount) {
		this.balanceAmount = balanceAmount;
	}

	public BigDecimal getLoanLimit() {
		return loanLimit;
	}

	public void setLoanLimit(BigDecimal loanLimit) {
		this.loanLimit = loanLimit;
	}

	public BigDecimal getLoanAmount() {
		return loanAmount;
	}

	public void setLoanAmount(BigDecimal loanAmount) {
		this.loanAmount = loanAmount;
	}

	public BigDecimal getTurnover() {
		return turnover;
	}

	public void setTurnover(BigDecimal turnover) {
		this.turnover = turnover;
	}

	public BigDecimal getLoyaltyPoints() {
		return loyaltyPoints;
	}

	public void setLoyaltyPoints(BigDecimal loyaltyPoints) {
		this.loyaltyPoints = loyaltyPoints;
	}

	public BigDecimal getOrderAmount() {
		return orderAmount;
	}

	public void setOrderAmount(BigDecimal orderAmount) {
		this.orderAmount = orderAmount;
	}

	public BigDecimal getDepositAmount() {
		return depositAmount;
	}

	public void setDepositAmount(BigDecimal depositAmount) {
		this.depositAmount = depositAmount;
	}

	public BigDecimal getReductionAmount() {
		return reductionAmount;
	}

	public void setReductionAmount(BigDecimal reductionAmount) {
		this.reductionAmount = reductionAmount;
	}

	public BigDecimal getPaymentByBank() {
		return paymentByBank;
	}

	public void setPaymentByBank(BigDecimal paymentByBank) {
		this.paymentByBank = paymentByBank;
	}

	public BigDecimal getPaymentByCash() {
		return paymentByCash;
	}

	public void setPaymentByCash(BigDecimal paymentByCash) {
		this.paymentByCash = paymentByCash;
	}

	public BigDecimal getPaymentByPrepaid() {
		return paymentByPrepaid;
	}

	public void setPaymentByPrepaid(BigDecimal paymentByPrepaid) {
		this.paymentByPrepaid = paymentByPrepaid;
	}

	public BigDecimal getPaymentByVoucher() {
		return paymentByVoucher;
	}

	public void setPaymentByVoucher(BigDecimal paymentByVoucher) {
		this.paymentByVoucher = paymentByVoucher;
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

	public void setLocationName(String locationName) {
		this.locationName = locationName;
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

	/**
	 * Nothing in this class calls this setter when other fields change, so callers must stamp the
	 * update time themselves.
	 */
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
