/*
 * JPA entity for one row of tbl_pos_balances, holding a cash drawer id, user names, a from and to
 * timestamp, two status strings, a set of BigDecimal money columns, account and location
 * references, and registration and update audit fields. Every field is a private annotated column
 * reached only through a plain getter and setter pair, with no logic between them. The primary key
 * comes from the Hibernate generator class registered at the id field. The class is Serializable,
 * so instances can be written with Java serialization.
 */
package ez.store.middlebusiness.ejb.entity;

import java.io.Serializable;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.Date;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.Table;
import javax.persistence.Temporal;

import org.hibernate.annotations.GenericGenerator;

@Entity
@Table(name = "tbl_pos_balances")
public class PosBalance implements Serializable {

    /**
     * Fixed at 1, so adding or removing fields does not by itself change the version check;
     * compatibility then follows the default serialization rules.
     */
    private static final long serialVersionUID = 1L;

    /**
     * The key is produced by the class named in the GenericGenerator strategy, registered under
     * the generator name that GeneratedValue refers to; the two names must match exactly or
     * Hibernate cannot resolve the generator. BigInteger allows values beyond the Long range.
     */
    @Id

    @GenericGenerator(name = "IdOrGenerated", strategy = "ez.store.middlebusiness.ejb.entity.EntityIdGenerator")
    @GeneratedValue(generator = "IdOrGenerated")
    @Column(name = "pos_balance_id")
    private BigInteger posBalanceId;

    /**
     * Plain Long id with no JPA relationship, so loading a balance does not load any drawer row;
     * joining to it takes a query.
     */
    @Column(name = "cash_drawer_id")
    private Long cashDrawerId;

    /**
     * Stored as given; nothing here links the name to a user entity or checks it against
     * userFullName.
     */
    @Column(name = "user_name")
    private String userName;

    @Column(name = "user_full_name")
    private String userFullName;

    /**
     * TemporalType.TIMESTAMP keeps both date and time, whereas DATE would drop the time of day.
     */
    @Temporal(javax.persistence.TemporalType.TIMESTAMP)
    @Column(name = "from_dttm")
    private Date fromDttm;

    /**
     * May be null while unset; the entity puts no order check between fromDttm and toDttm.
     */
    @Temporal(javax.persistence.TemporalType.TIMESTAMP)
    @Column(name = "to_dttm")
    private Date toDttm;

    /**
     * Both status columns are free-form strings; no enum or length limit is declared here, so
     * valid values are decided by callers and the column definition.
     */
    @Column(name = "pos_session_status")
    private String posSessionStatus;

    @Column(name = "balance_status")
    private String balanceStatus;

    /**
     * All money columns are BigDecimal to avoid binary floating-point rounding; none has a
     * default, so an unset amount is persisted as null rather than zero.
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
     * Payment split by method across bank, cash, prepaid and voucher; the entity does not check
     * that these add up to any other amount.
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
     * Stored as its own column and never computed from the other amounts inside this class, so
     * whoever sets it keeps it consistent.
     */
    @Column(name = "pos_balance")
    private BigDecimal posBalance;

    @Column(name = "hand_over_amount")
    private BigDecimal handOverAmount;

    /**
     * Both the numeric id and the account number text are stored; the class does not keep them in
     * step.
     */
    @Column(name = "account_id")
    private Long accountId;

    @Column(name = "account_no")
    private String accountNo;

    /**
     * locationName below is stored alongside locationId, so a name change elsewhere is not
     * reflected here unless it is set again.
     */
    @Column(name = "location_id")
    private Long locationId;

    /**
     * Audit pair set by callers; no JPA lifecycle callback fills regDttm, regUser, updDttm or
     * updUser in this class.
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
     * Public no-argument constructor required by JPA to instantiate rows when loading; all fields
     * start null.
     */
    public PosBalance() {
    }

    /**
     * Null on a new instance until it is set or assigned by the generator during persist.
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
     * Returns the stored Date object itself, not a copy, so changing it through the reference
     * alters the entity's field.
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
     * The accessor name repeats get because the field itself is named getbackFromCustomerAmount;
     * JPA maps by field here, since the id annotation sits on a field, so the property name does
     * not affect the column.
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
     * Independent of setUpdUser; nothing here sets the two together.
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
     * Last accessor pair; cashDrawerId is declared first among the columns but its accessors sit
     * at the end, and field order has no effect on the mapping.
     */
    public Long getCashDrawerId() {
        return cashDrawerId;
    }

    public void setCashDrawerId(Long cashDrawerId) {
        this.cashDrawerId = cashDrawerId;
    }

}
