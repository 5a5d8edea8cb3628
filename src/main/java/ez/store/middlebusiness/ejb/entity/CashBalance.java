/*
 * Maps one row of tbl_cash_balances to a JPA entity: a location's balance record with a date, a
 * status string, the account it belongs to, many monetary amounts and registration and update
 * audit stamps. Because @Id sits on a field, the provider uses field access, so it reads and
 * writes the fields directly and the getters and setters serve application code only; logic added
 * to them would not change what is persisted. No field has an initializer, so a new instance holds
 * null everywhere until set or loaded, and nothing in the class computes one amount from another.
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
 * The persistent class for the tbl_cash_balances database table.
 */
@Entity
@Table(name = "tbl_cash_balances")
public class CashBalance implements Serializable {

    /**
     * Fixed at 1L; changing it makes previously serialized entities fail to deserialize.
     */
    private static final long serialVersionUID = 1L;

    /**
     * IDENTITY lets the database generate the key when the row is inserted, so the field is null
     * on a new instance until then; the class overrides neither equals nor hashCode, so two
     * instances carrying the same id, for example loaded in different persistence contexts, still
     * compare unequal.
     */
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Column(name = "cash_balance_id")
    private Long cashBalanceId;

    /**
     * A plain Long column rather than a relationship mapping, so no join or entity lookup happens
     * here; locationName is stored in its own column and nothing keeps the two in step.
     */
    @Column(name = "location_id")
    private Long locationId;

    /**
     * TIMESTAMP keeps the time of day as well as the date, so two balances on the same day remain
     * distinguishable by balanceDate.
     */
    @Temporal(TemporalType.TIMESTAMP)
    @Column(name = "balance_date")
    private Date balanceDate;

    /**
     * Free-form string; nothing in this class restricts it to a fixed set of values.
     */
    @Column(name = "balance_status")
    private String balanceStatus;

    /**
     * Each field ending in Dn has a partner without the suffix (cashBalance, loanAmount,
     * commissionAmount, the customer and supplier order and deposit amounts, debtAmount,
     * takingOverAmount), mapped to a separate column; this class never derives one from the other,
     * so code that changes one must set its partner itself when they are meant to agree.
     */
    @Column(name = "cash_balance_dn")
    private BigDecimal cashBalanceDn;

    @Column(name = "loan_amount_dn")
    private BigDecimal loanAmountDn;

    @Column(name = "commission_amount_dn")
    private BigDecimal commissionAmountDn;

    @Column(name = "customer_order_amount_dn")
    private BigDecimal customerOrderAmountDn;

    @Column(name = "customer_deposit_amount_dn")
    private BigDecimal customerDepositAmountDn;

    @Column(name = "supplier_order_amount_dn")
    private BigDecimal supplierOrderAmountDn;

    @Column(name = "supplier_deposit_amount_dn")
    private BigDecimal supplierDepositAmountDn;

    @Column(name = "debt_amount_dn")
    private BigDecimal debtAmountDn;

    @Column(name = "taking_over_amount_dn")
    private BigDecimal takingOverAmountDn;

    /**
     * No precision or scale is given on these amount columns, so a loaded value's scale follows
     * what the database returns; compare amounts with compareTo, since equals treats 5.0 and 5.00
     * as different.
     */
    @Column(name = "purchase_amount")
    private BigDecimal purchaseAmount;

    @Column(name = "sale_amount")
    private BigDecimal saleAmount;

    @Column(name = "reduction_amount")
    private BigDecimal reductionAmount;

    @Column(name = "destroy_amount")
    private BigDecimal destroyAmount;

    /**
     * The four payment fields, by bank, cash, prepaid and voucher, are stored separately, and
     * nothing here checks them against saleAmount or any other total.
     */
    @Column(name = "payment_by_bank")
    private BigDecimal paymentByBank;

    @Column(name = "payment_by_cash")
    private BigDecimal paymentByCash;

    @Column(name = "payment_by_prepaid")
    private BigDecimal paymentByPrepaid;

    @Column(name = "payment_by_voucher")
    private BigDecimal paymentByVoucher;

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
     * handOverAmount, takeOverAmount and takingOverAmount are three independent columns; setting
     * one leaves the others untouched.
     */
    @Column(name = "hand_over_amount")
    private BigDecimal handOverAmount;

    @Column(name = "take_over_amount")
    private BigDecimal takeOverAmount;

    @Column(name = "taking_over_amount")
    private BigDecimal takingOverAmount;

    /**
     * Stored as given, not calculated: no method sums the other amounts, so whoever writes the row
     * must compute the balance before saving.
     */
    @Column(name = "cash_balance")
    private BigDecimal cashBalance;

    /**
     * accountId and accountNo are two independent columns; setting one does not update or validate
     * the other.
     */
    @Column(name = "account_id")
    private Long accountId;

    @Column(name = "account_no")
    private String accountNo;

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

    @Column(name = "location_name")
    private String locationName;

    /**
     * Returns null for an entity whose row has not been inserted yet, since the database assigns
     * the key.
     */
    public Long getCashBalanceId() {
        return cashBalanceId;
    }

    public void setCashBalanceId(Long cashBalanceId) {
        this.cashBalanceId = cashBalanceId;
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

    /**
     * Returns the stored Date object itself, not a copy, so mutating the returned value changes
     * this entity's balanceDate in place.
     */
    public Date getBalanceDate() {
        return balanceDate;
    }

    /**
     * Keeps the caller's Date reference, so later changes the caller makes to that Date also show
     * up in this entity; regDttm and updDttm behave the same way.
     */
    public void setBalanceDate(Date balanceDate) {
        this.balanceDate = balanceDate;
    }

    public String getBalanceStatus() {
        return balanceStatus;
    }

    /**
     * Any string, including null, is accepted; whether the column accepts null is decided by the
     * table, not here.
     */
    public void setBalanceStatus(String balanceStatus) {
        this.balanceStatus = balanceStatus;
    }

    public BigDecimal getCashBalance() {
        return cashBalance;
    }

    /**
     * Overwrites the stored balance only; the Dn partner cashBalanceDn and all contributing
     * amounts keep their previous values.
     */
    public void setCashBalance(BigDecimal cashBalance) {
        this.cashBalance = cashBalance;
    }

    public BigDecimal getCashBalanceDn() {
        return cashBalanceDn;
    }

    public void setCashBalanceDn(BigDecimal cashBalanceDn) {
        this.cashBalanceDn = cashBalanceDn;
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

    public BigDecimal getDebtAmount() {
        return debtAmount;
    }

    public void setDebtAmount(BigDecimal debtAmount) {
        this.debtAmount = debtAmount;
    }

    public BigDecimal getDebtAmountDn() {
        return debtAmountDn;
    }

    public void setDebtAmountDn(BigDecimal debtAmountDn) {
        this.debtAmountDn = debtAmountDn;
    }

    public BigDecimal getLoanAmount() {
        return loanAmount;
    }

    public void setLoanAmount(BigDecimal loanAmount) {
        this.loanAmount = loanAmount;
    }

    public BigDecimal getLoanAmountDn() {
        return loanAmountDn;
    }

    public void setLoanAmountDn(BigDecimal loanAmountDn) {
        this.loanAmountDn = loanAmountDn;
    }

    public Long getLocationId() {
        return locationId;
    }

    /**
     * Changes only the id column; locationName is left as it was, so both must be set together
     * when moving a record to another location.
     */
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

    public BigDecimal getReductionAmount() {
        return reductionAmount;
    }

    public void setReductionAmount(BigDecimal reductionAmount) {
        this.reductionAmount = reductionAmount;
    }

    public BigDecimal getDestroyAmount() {
        return destroyAmount;
    }

    public void setDestroyAmount(BigDecimal destroyAmount) {
        this.destroyAmount = destroyAmount;
    }

    public BigDecimal getCustomerOrderAmountDn() {
        return customerOrderAmountDn;
    }

    public void setCustomerOrderAmountDn(BigDecimal customerOrderAmountDn) {
        this.customerOrderAmountDn = customerOrderAmountDn;
    }

    public BigDecimal getCustomerDepositAmountDn() {
        return customerDepositAmountDn;
    }

    public void setCustomerDepositAmountDn(BigDecimal customerDepositAmountDn) {
        this.customerDepositAmountDn = customerDepositAmountDn;
    }

    public BigDecimal getSupplierOrderAmountDn() {
        return supplierOrderAmountDn;
    }

    public void setSupplierOrderAmountDn(BigDecimal supplierOrderAmountDn) {
        this.supplierOrderAmountDn = supplierOrderAmountDn;
    }

    public BigDecimal getSupplierDepositAmountDn() {
        return supplierDepositAmountDn;
    }

    public void setSupplierDepositAmountDn(BigDecimal supplierDepositAmountDn) {
        this.supplierDepositAmountDn = supplierDepositAmountDn;
    }

    public BigDecimal getTakingOverAmountDn() {
        return takingOverAmountDn;
    }

    public void setTakingOverAmountDn(BigDecimal takingOverAmountDn) {
        this.takingOverAmountDn = takingOverAmountDn;
    }

    public BigDecimal getPurchaseAmount() {
        return purchaseAmount;
    }

    public void setPurchaseAmount(BigDecimal purchaseAmount) {
        this.purchaseAmount = purchaseAmount;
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

    public BigDecimal getHandOverAmount() {
        return handOverAmount;
    }

    public void setHandOverAmount(BigDecimal handOverAmount) {
        this.handOverAmount = handOverAmount;
    }

    public BigDecimal getTakeOverAmount() {
        return takeOverAmount;
    }

    public void setTakeOverAmount(BigDecimal takeOverAmount) {
        this.takeOverAmount = takeOverAmount;
    }

    public BigDecimal getTakingOverAmount() {
        return takingOverAmount;
    }

    /**
     * Independent of takingOverAmountDn and of takeOverAmount; each has its own setter and column.
     */
    public void setTakingOverAmount(BigDecimal takingOverAmount) {
        this.takingOverAmount = takingOverAmount;
    }

    public BigDecimal getReturnToSupplierAmount() {
        return returnToSupplierAmount;
    }

    public void setReturnToSupplierAmount(BigDecimal returnToSupplierAmount) {
        this.returnToSupplierAmount = returnToSupplierAmount;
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

    /**
     * Nothing stamps this automatically, so a new entity saved without this call keeps a null
     * registration time.
     */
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

    public BigDecimal getCommissionAmount() {
        return commissionAmount;
    }

    public void setCommissionAmount(BigDecimal commissionAmount) {
        this.commissionAmount = commissionAmount;
    }

    public BigDecimal getCommissionAmountDn() {
        return commissionAmountDn;
    }

    public void setCommissionAmountDn(BigDecimal commissionAmountDn) {
        this.commissionAmountDn = commissionAmountDn;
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

    public String getLocationName() {
        return locationName;
    }

    /**
     * Updates only this stored copy of the name; nothing here reloads it from locationId or keeps
     * earlier rows in step.
     */
    public void setLocationName(String locationName) {
        this.locationName = locationName;
    }

}
