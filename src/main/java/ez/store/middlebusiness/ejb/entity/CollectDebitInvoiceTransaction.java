/*
 * Maps one row of tbl_collect_debit_invoice_transactions to a JPA entity that records a debit
 * amount against an account, customer and location, with its own transaction code and a reference
 * to another transaction by code and id, plus registration and update audit stamps. The class has
 * no logic of its own. The persistence provider reads and writes the private fields directly,
 * because @Id sits on a field, and callers use the plain accessors. The primary key comes from the
 * database on insert, so callers never choose it.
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
 * Thu cong no hoa don
 */
@Entity
@Table(name="tbl_collect_debit_invoice_transactions")
public class CollectDebitInvoiceTransaction implements Serializable{

	/**
	 * Because the UID is fixed at 1, adding or removing fields does not change it: older
	 * serialized copies still deserialize, and any field they lack is left at its default.
	 */
	private static final long serialVersionUID = 1L;
	
	/**
	 * With IDENTITY the value stays null on a new instance until the insert runs and the database
	 * returns the generated key, so code that needs the id right after persist may have to flush
	 * first.
	 */
	@Id
	@GeneratedValue(strategy=GenerationType.IDENTITY)
	@Column(name="collect_debit_invoice_transaction_id")
	private Long collectDebitInvoiceTransactionId;
	
	@Column(name="account_id")
	private Long accountId;
	
	@Column(name="account_no")
	private String accountNo;
	
	/**
	 * The customer id is a BigInteger while the account and location ids are Long, and
	 * BigInteger.equals on a Long is false, so convert both sides to one type before comparing.
	 */
	@Column(name="customer_id")
	private BigInteger customerId;
	
	/**
	 * BigDecimal.equals also compares scale, so 5.0 and 5.00 are not equal; use compareTo to
	 * compare amounts.
	 */
	@Column(name="debit_amount")
	private BigDecimal debitAmount;
	
	@Column(name="location_id")
	private Long locationId;
	
	@Column(name="ref_transaction_code")
	private String refTransactionCode;
	
	@Column(name="ref_transaction_id")
	private BigInteger refTransactionId;
	
	/**
	 * TIMESTAMP keeps both the date and the time of day. The setters store the Date object they
	 * are given, and the getters hand back that same object, so changing it afterwards changes
	 * this entity.
	 */
	@Temporal(value=TemporalType.TIMESTAMP)
	@Column(name="reg_dttm")
	private Date regDttm;
	
	@Column(name="reg_user")
	private String regUser;
	
	@Column(name="transaction_code")
	private String transactionCode;
	
	@Temporal(value=TemporalType.TIMESTAMP)
	@Column(name="upd_dttm")
	private Date updDttm;
	
	@Column(name="upd_user")
	private String updUser;

	public Long getCollectDebitInvoiceTransactionId() {
		return collectDebitInvoiceTransactionId;
	}

	public void setCollectDebitInvoiceTransactionId(
			Long collectDebitInvoiceTransactionId) {
		this.collectDebitInvoiceTransactionId = collectDebitInvoiceTransactionId;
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

	public BigDecimal getDebitAmount() {
		return debitAmount;
	}

	public void setDebitAmount(BigDecimal debitAmount) {
		this.debitAmount = debitAmount;
	}

	public Long getLocationId() {
		return locationId;
	}

	public void setLocationId(Long locationId) {
		this.locationId = locationId;
	}

	public String getRefTransactionCode() {
		return refTransactionCode;
	}

	public void setRefTransactionCode(String refTransactionCode) {
		this.refTransactionCode = refTransactionCode;
	}

	public BigInteger getRefTransactionId() {
		return refTransactionId;
	}

	public void setRefTransactionId(BigInteger refTransactionId) {
		this.refTransactionId = refTransactionId;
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

	public String getTransactionCode() {
		return transactionCode;
	}

	public void setTransactionCode(String transactionCode) {
		this.transactionCode = transactionCode;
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
