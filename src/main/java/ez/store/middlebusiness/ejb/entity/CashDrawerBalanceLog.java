/*
 * Maps one row of tbl_cash_drawer_balance_logs to a JPA entity. It has its own generated key, a
 * cash_drawer_balance_id column, and the same business columns as the balance table. The
 * annotations sit on the fields, so the provider fills the fields directly and the getters and
 * setters exist for application code. Nothing in this class copies values from a balance or writes
 * log rows on its own. It shares no supertype or interface with the balance entity beyond
 * Serializable, so code that moves values between the two must handle each field itself.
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

/**
 * The table name differs from the balance entity's, so the two classes never read or write each
 * other's rows even though their columns match.
 */
@Entity
@Table(name="tbl_cash_drawer_balance_logs")
public class CashDrawerBalanceLog implements Serializable {
	
	
	/**
	 * Keeping this at 1 lets previously serialized log objects still deserialize after compatible
	 * edits to the class.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * JPA needs this constructor to build a log when it reads a row. It sets nothing, so every
	 * column starts as null rather than as zero or an empty string.
	 */
	public CashDrawerBalanceLog(){
		
	}
	
	
	/**
	 * This key comes from the log table's own identity column and is unrelated to
	 * cash_drawer_balance_id. Until the insert is flushed, a new log reports null here.
	 */
	@Id @GeneratedValue(strategy=GenerationType.IDENTITY) @Column(name="cash_drawer_balance_log_id")
	private Long cashDrawerBalanceLogId;

	/**
	 * This holds the balance key as a bare Long, not a mapped relation. Nothing here makes it
	 * unique or non-null, so any number of log rows may carry the same value or none at all.
	 */
	@Column(name="cash_drawer_balance_id")
	private Long cashDrawerBalanceId;

	
	/**
	 * The drawer id is stored again on the log row itself, so reading it does not require loading
	 * the balance.
	 */
	@Column(name="cash_drawer_id")
	private Long cashDrawerId;
	
	/**
	 * The user-name columns are plain strings that accept null. No length is set, so the JPA
	 * default of 255 applies only when the schema is generated from these mappings.
	 */
	@Column(name="hand_over_user_name")
	private String handOverUserName;
	
	@Column(name="hand_over_user_full_name")
	private String  handOverUserFullName;
	
	@Column(name="take_over_user_name")
	private String  takeOverUserName;
	
	@Column(name="take_over_user_full_name")
	private String takeOverUserFullName;	
	
	
	/**
	 * A TIMESTAMP column keeps both date and time. No check ties fromDttm to toDttm or to the
	 * matching balance's dates.
	 */
	@Column(name="from_dttm")
	@Temporal(TemporalType.TIMESTAMP)
	private Date fromDttm;
	
	
	@Column(name="to_dttm")
	@Temporal(TemporalType.TIMESTAMP)
	private Date toDttm;
	

	/**
	 * Both status fields take any string as given, so a value written here is not checked against
	 * the balance's current status.
	 */
	@Column(name="pos_session_status")
	private String posSessionStatus;
	
	@Column(name="balance_status")
	private String balanceStatus;

	/**
	 * posBalanceDn keeps its name as it stands and has no link to posBalance in this class.
	 */
	@Column(name="pos_balance_dn")
	private BigDecimal posBalanceDn;
	
	
	@Column(name="purchase_amount")
	private BigDecimal purchaseAmount;
	
	@Column(name="sale_amount")
	private BigDecimal  saleAmount;
	
	@Column(name="reduction_amount")
	private BigDecimal  reductionAmount;
	
	@Column(name="destroy_amount")
	private BigDecimal  destroyAmount;
	
	@Column(name="payment_by_bank")
	private BigDecimal  paymentByBank;
	
	@Column(name="payment_by_cash")
	private BigDecimal  paymentByCash;
	
	@Column(name="payment_by_prepaid")
	private BigDecimal  paymentByPrepaid;

	@Column(name="payment_by_voucher")
	private BigDecimal  paymentByVoucher;
	
	
	/**
	 * The BigDecimal columns keep their scale. For example, 5.0 and 5.00 are unequal under equals
	 * but equal under compareTo, so comparisons between a log and its balance should use
	 * compareTo.
	 */
	@Column(name="loan_amount")
	private BigDecimal  loanAmount;
	
	@Column(name="commission_amount")
	private BigDecimal  commissionAmount;
	
	
	@Column(name="cash_in_amount")
	private BigDecimal  cashInAmount;
	
	@Column(name="cash_out_amount")
	private BigDecimal  cashOutAmount;
	
	@Column(name="return_to_supplier_amount")
	private BigDecimal returnToSupplierAmount;


	@Column(name="getback_from_customer_amount")
	private BigDecimal getbackFromCustomerAmount;	
	
	
	@Column(name="customer_order_amount")
	private BigDecimal customerOrderAmount;

	@Column(name="customer_deposit_amount")
	private BigDecimal customerDepositAmount;
	
	@Column(name="supplier_order_amount")
	private BigDecimal supplierOrderAmount;

	@Column(name="supplier_deposit_amount")
	private BigDecimal supplierDepositAmount;
	
	@Column(name="debt_amount")
	private BigDecimal debtAmount;
	
	
	/**
	 * posBalance and handOverAmount are stored figures. This class never sums the other amounts
	 * into them, so whatever fills a log must set them directly.
	 */
	@Column(name="pos_balance")
	private BigDecimal posBalance;
	
	
	@Column(name="hand_over_amount")
	private BigDecimal handOverAmount;
	
	/**
	 * accountId and accountNo are two independent columns, and updating one leaves the other as it
	 * was.
	 */
	@Column(name="account_id")
	private Long accountId;
	
	@Column(name="account_no")
	private String accountNo;
	
	@Column(name="location_id")
	private Long locationId;
	
	
	@Column(name="reg_dttm")
	@Temporal(TemporalType.TIMESTAMP)
	private Date regDttm;
	
	@Column(name="reg_user")
	private String regUser;
	
	@Column(name="upd_dttm")
	@Temporal(TemporalType.TIMESTAMP)
	private Date updDttm;
	
	@Column(name="upd_user")
	private String updUser;

	/**
	 * The location name is stored as text next to locationId. A later rename of the location does
	 * not reach existing log rows.
	 */
	@Column(name="location_name")
	private String locationName;


	/**
	 * This reads the field the provider filled after insert. It is null for a log that has not yet
	 * been flushed.
	 */
	public Long getCashDrawerBalanceLogId() {
		return cashDrawerBalanceLogId;
	}


	/**
	 * Inserts do not need this setter, because the provider writes the generated key straight into
	 * the field.
	 */
	public void setCashDrawerBalanceLogId(Long cashDrawerBalanceLogId) {
		this.cashDrawerBalanceLogId = cashDrawerBalanceLogId;
	}


	/**
	 * The value is whatever the caller stored. Nothing here checks that a balance row with this
	 * key exists.
	 */
	public Long getCashDrawerBalanceId() {
		return cashDrawerBalanceId;
	}


	/**
	 * Replacing this id only changes this log row's column on the next flush. The balance row
	 * itself is not touched.
	 */
	public void setCashDrawerBalanceId(Long cashDrawerBalanceId) {
		this.cashDrawerBalanceId = cashDrawerBalanceId;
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


	public BigDecimal getPurchaseAmount() {
		return purchaseAmount;
	}


	public void setPurchaseAmount(BigDecimal purchaseAmount) {
		this.purchaseAmount = purchaseAmount;
	}


	public BigDecimal getDestroyAmount() {
		return destroyAmount;
	}


	public void setDestroyAmount(BigDecimal destroyAmount) {
		this.destroyAmount = destroyAmount;
	}


	public BigDecimal getReturnToSupplierAmount() {
		return returnToSupplierAmount;
	}


	public void setReturnToSupplierAmount(BigDecimal returnToSupplierAmount) {
		this.returnToSupplierAmount = returnToSupplierAmount;
	}


	public BigDecimal getCustomerOrderAmount() {
		return customerOrderAmount;
	}


	public void setCustomerOrderAmount(BigDecimal customerOrderAmount) {
		this.customerOrderAmount = customerOrderAmount;
	}


	public BigDecimal getCustomerDepositAmount() {
		return customerDepositAmount;
	}


	public void setCustomerDepositAmount(BigDecimal customerDepositAmount) {
		this.customerDepositAmount = customerDepositAmount;
	}


	public BigDecimal getSupplierOrderAmount() {
		return supplierOrderAmount;
	}


	public void setSupplierOrderAmount(BigDecimal supplierOrderAmount) {
		this.supplierOrderAmount = supplierOrderAmount;
	}


	public BigDecimal getSupplierDepositAmount() {
		return supplierDepositAmount;
	}


	public void setSupplierDepositAmount(BigDecimal supplierDepositAmount) {
		this.supplierDepositAmount = supplierDepositAmount;
	}


	public BigDecimal getDebtAmount() {
		return debtAmount;
	}


	public void setDebtAmount(BigDecimal debtAmount) {
		this.debtAmount = debtAmount;
	}


	public BigDecimal getHandOverAmount() {
		return handOverAmount;
	}


	public void setHandOverAmount(BigDecimal handOverAmount) {
		this.handOverAmount = handOverAmount;
	}


	public BigDecimal getCashInAmount() {
		return cashInAmount;
	}


	public void setCashInAmount(BigDecimal cashInAmount) {
		this.cashInAmount = cashInAmount;
	}


	public BigDecimal getCashOutAmount() {
		return cashOutAmount;
	}


	public void setCashOutAmount(BigDecimal cashOutAmount) {
		this.cashOutAmount = cashOutAmount;
	}


	public BigDecimal getCommissionAmount() {
		return commissionAmount;
	}


	public void setCommissionAmount(BigDecimal commissionAmount) {
		this.commissionAmount = commissionAmount;
	}


	public Date getFromDttm() {
		return fromDttm;
	}


	/**
	 * The caller's Date object is kept by reference, not copied. Later changes to that object show
	 * up here, and the same applies to every Date setter and getter in this class.
	 */
	public void setFromDttm(Date fromDttm) {
		this.fromDttm = fromDttm;
	}


	public String getBalanceStatus() {
		return balanceStatus;
	}


	public void setBalanceStatus(String balanceStatus) {
		this.balanceStatus = balanceStatus;
	}


	public BigDecimal getLoanAmount() {
		return loanAmount;
	}


	public void setLoanAmount(BigDecimal loanAmount) {
		this.loanAmount = loanAmount;
	}


	public Long getLocationId() {
		return locationId;
	}


	public void setLocationId(Long locationId) {
		this.locationId = locationId;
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


	public BigDecimal getPaymentByVoucher() {
		return paymentByVoucher;
	}


	public void setPaymentByVoucher(BigDecimal paymentByVoucher) {
		this.paymentByVoucher = paymentByVoucher;
	}


	public BigDecimal getPosBalance() {
		return posBalance;
	}


	public void setPosBalance(BigDecimal posBalance) {
		this.posBalance = posBalance;
	}


	public BigDecimal getPosBalanceDn() {
		return posBalanceDn;
	}


	public void setPosBalanceDn(BigDecimal posBalanceDn) {
		this.posBalanceDn = posBalanceDn;
	}


	public String getPosSessionStatus() {
		return posSessionStatus;
	}


	/**
	 * Any string, including null, replaces the stored status without validation.
	 */
	public void setPosSessionStatus(String posSessionStatus) {
		this.posSessionStatus = posSessionStatus;
	}


	public BigDecimal getReductionAmount() {
		return reductionAmount;
	}


	public void setReductionAmount(BigDecimal reductionAmount) {
		this.reductionAmount = reductionAmount;
	}


	public BigDecimal getGetbackFromCustomerAmount() {
		return getbackFromCustomerAmount;
	}


	public void setGetbackFromCustomerAmount(BigDecimal getbackFromCustomerAmount) {
		this.getbackFromCustomerAmount = getbackFromCustomerAmount;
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


	public BigDecimal getSaleAmount() {
		return saleAmount;
	}


	public void setSaleAmount(BigDecimal saleAmount) {
		this.saleAmount = saleAmount;
	}


	public Date getToDttm() {
		return toDttm;
	}


	public void setToDttm(Date toDttm) {
		this.toDttm = toDttm;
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

	public String getHandOverUserName() {
		return handOverUserName;
	}


	public void setHandOverUserName(String handOverUserName) {
		this.handOverUserName = handOverUserName;
	}


	public String getHandOverUserFullName() {
		return handOverUserFullName;
	}


	public void setHandOverUserFullName(String handOverUserFullName) {
		this.handOverUserFullName = handOverUserFullName;
	}


	public String getTakeOverUserName() {
		return takeOverUserName;
	}


	public void setTakeOverUserName(String takeOverUserName) {
		this.takeOverUserName = takeOverUserName;
	}


	public String getTakeOverUserFullName() {
		return takeOverUserFullName;
	}


	public void setTakeOverUserFullName(String takeOverUserFullName) {
		this.takeOverUserFullName = takeOverUserFullName;
	}


	public BigDecimal getPaymentByPrepaid() {
		return paymentByPrepaid;
	}


	public void setPaymentByPrepaid(BigDecimal paymentByPrepaid) {
		this.paymentByPrepaid = paymentByPrepaid;
	}


	public String getLocationName() {
		return locationName;
	}


	public void setLocationName(String locationName) {
		this.locationName = locationName;
	}


	public Long getCashDrawerId() {
		return cashDrawerId;
	}


	/**
	 * Setting the drawer id here does not change cashDrawerBalanceId, so the two can point to
	 * unrelated rows if callers set them separately.
	 */
	public void setCashDrawerId(Long cashDrawerId) {
		this.cashDrawerId = cashDrawerId;
	}



	
}
