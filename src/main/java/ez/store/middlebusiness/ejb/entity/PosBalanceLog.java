/*
 * JPA entity for rows of tbl_pos_balance_logs, carrying the same column set as PosBalance plus its
 * own database-generated key and a pos_balance_id column holding a balance id. Fields are only
 * read and written through getter and setter pairs; no code in the class copies values from a
 * PosBalance, so any caller that records a log row sets each field itself. Because the balance id
 * is a plain BigInteger column, several log rows can hold the same balance id, and removing a
 * balance does not touch them through JPA.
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

@Entity
@Table(name = "tbl_pos_balance_logs")
public class PosBalanceLog implements Serializable {

    /**
     * Kept at 1 like PosBalance; the two classes are separate serialized types even though their
     * fields overlap.
     */
    private static final long serialVersionUID = 1L;

    /**
     * IDENTITY lets the database assign the key on insert, so the id stays null until the row has
     * been inserted; with Hibernate this also means persist issues the insert at once and JDBC
     * batch inserts are not used for this entity.
     */
    @Id

    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Column(name = "pos_balance_log_id")
    private BigInteger posBalanceLogId;

    /**
     * Same BigInteger type as the PosBalance key, so values can be copied directly; there is no
     * ManyToOne mapping, so JPA neither loads the balance nor checks that it exists.
     */
    @Column(name = "pos_balance_id")
    private BigInteger posBalanceId;

    /**
     * From here to locationName the columns repeat PosBalance name for name, so a column added to
     * one entity needs adding to the other if both tables are kept alike.
     */
    @Column(name = "cash_drawer_id")
    private Long cashDrawerId;

    @Column(name = "user_name")
    private String userName;

    @Column(name = "user_full_name")
    private String userFullName;

    /**
     * TIMESTAMP keeps both date and time; JPA requires a Temporal annotation on a java.util.Date
     * field.
     */
    @Temporal(javax.persistence.TemporalType.TIMESTAMP)
    @Column(name = "from_dttm")
    private Date fromDttm;

    @Temporal(javax.persistence.TemporalType.TIMESTAMP)
    @Column(name = "to_dttm")
    private Date toDttm;

    /**
     * Status text is stored as given; no enum or allowed set is declared, so matching it to the
     * balance row's status is left to callers.
     */
    @Column(name = "pos_session_status")
    private String posSessionStatus;

    @Column(name = "balance_status")
    private String balanceStatus;

    /**
     * Money amounts are BigDecimal to keep exact decimal values; unset ones are stored as null,
     * not zero.
     */
    @Column(name = "pos_balance_dn")
    private BigDecimal posBalanceDn;

    @Column(name = "purchase_amount")
    private BigDecimal purchaseAmount;

    @Column(name = "sale_amount")
    private BigDecimal saleAmount;

    @Column(name = "reduction_amount")
    private BigDecimal reductionAmount;

    @Column(name = "destroy_amount")
    private BigDecimal destroyAmount;

    /**
     * The four payment-method columns are independent; nothing here checks their sum against
     * saleAmount or posBalance.
     */
    @Column(name = "payment_by_bank")
    private BigDecimal paymentByBank;

    @Column(name = "payment_by_cash")
    private BigDecimal paymentByCash;

    @Column(name = "payment_by_prepaid")
    private BigDecimal paymentByPrepaid;

    @Column(name = "payment_by_voucher")
    private BigDecimal paymentByVoucher;

    /**
     * loanAmount, commissionAmount and the cash in and cash out amounts are stored side by side
     * with no relation enforced among them.
     */
    @Column(name = "loan_amount")
    private BigDecimal loanAmount;

    @Column(name = "commission_amount")
    private BigDecimal commissionAmount;

    @Column(name = "cash_in_amount")
    private BigDecimal cashInAmount;

    @Column(name = "cash_out_amount")
    private BigDecimal cashOutAmount;

    @Column(name = "return_to_supplier_amount")
    private BigDecimal returnToSupplierAmount;

    @Column(name = "getback_from_customer_amount")
    private BigDecimal getbackFromCustomerAmount;

    @Column(name = "customer_order_amount")
    private BigDecimal customerOrderAmount;

    @Column(name = "customer_deposit_amount")
    private BigDecimal customerDepositAmount;

    @Column(name = "supplier_order_amount")
    private BigDecimal supplierOrderAmount;

    @Column(name = "supplier_deposit_amount")
    private BigDecimal supplierDepositAmount;

    @Column(name = "debt_amount")
    private BigDecimal debtAmount;

    /**
     * Holds whatever value was set on this log row; it is not recomputed from the other amounts.
     */
    @Column(name = "pos_balance")
    private BigDecimal posBalance;

    @Column(name = "hand_over_amount")
    private BigDecimal handOverAmount;

    @Column(name = "account_id")
    private Long accountId;

    @Column(name = "account_no")
    private String accountNo;

    @Column(name = "location_id")
    private Long locationId;

    /**
     * regDttm and updDttm on a log row are separate from the balance row's own audit columns and
     * are set by whoever saves the log.
     */
    @Temporal(javax.persistence.TemporalType.TIMESTAMP)
    @Column(name = "reg_dttm")
    private Date regDttm;

    @Column(name = "reg_user")
    private String regUser;

    @Temporal(javax.persistence.TemporalType.TIMESTAMP)
    @Column(name = "upd_dttm")
    private Date updDttm;

    @Column(name = "upd_user")
    private String updUser;

    @Column(name = "location_name")
    private String locationName;

    /**
     * No-argument constructor needed by JPA when loading rows; every field starts null.
     */
    public PosBalanceLog() {
    }

    /**
     * Null on a new instance until the insert has run and the generated key has been read back.
     */
    public BigInteger getPosBalanceLogId() {
        return posBalanceLogId;
    }

    public void setPosBalanceLogId(BigInteger posBalanceLogId) {
        this.posBalanceLogId = posBalanceLogId;
    }

    /**
     * Returns the raw id value, not a PosBalance; fetching the balance takes a separate lookup by
     * this id.
     */
    public BigInteger getPosBalanceId() {
        return posBalanceId;
    }

    public void setPosBalanceId(BigInteger posBalanceId) {
        this.posBalanceId = posBalanceId;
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

    /**
     * Returns the stored Date itself, so changing it through the reference changes this entity's
     * field.
     */
    public Date getFromDttm() {
        return fromDttm;
    }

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

    public void setPosSessionStatus(String posSessionStatus) {
        this.posSessionStatus = posSessionStatus;
    }

    public BigDecimal getReductionAmount() {
        return reductionAmount;
    }

    public void setReductionAmount(BigDecimal reductionAmount) {
        this.reductionAmount = reductionAmount;
    }

    /**
     * The field name starts with getback, hence the doubled get in the accessor; field access
     * governs the mapping, so renaming the method does not move the column.
     */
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

    /**
     * Sets updDttm alone; updUser has a separate setter and nothing ties the two.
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

    /**
     * The prepaid getter and setter sit near the end although the field is declared among the
     * payment columns; only the field's annotation fixes its column.
     */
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

    /**
     * Last accessor pair; the order of fields and accessors has no effect on the mapping.
     */
    public Long getCashDrawerId() {
        return cashDrawerId;
    }

    public void setCashDrawerId(Long cashDrawerId) {
        this.cashDrawerId = cashDrawerId;
    }

}
