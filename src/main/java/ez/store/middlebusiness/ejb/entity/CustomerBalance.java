/*
 * Maps one row of tbl_customer_balances to a JPA entity holding a customer's balance snapshot for
 * a date and status, with the customer's id, code and full name, and the account and location,
 * including the location's name. The monetary figures come as two parallel sets of BigDecimal
 * columns, one set with the _dn suffix and one without. Each set covers balance, loan limit, loan
 * amount, turnover, loyalty points, order, deposit, reduction and four payment channels. The class
 * computes nothing from them: every total is set from outside through the setters, and the
 * persistence provider works on the annotated private fields directly. Registration and update
 * stamps record who wrote the row and when.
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
@Table(name="tbl_customer_balances")
public class CustomerBalance implements Serializable {

    /**
     * A fixed UID of 1 means a serialized copy made before a field was added still deserializes,
     * and the new field is left null.
     */
    private static final long serialVersionUID = 1L;

    /**
     * The database assigns this key during the insert, so it is null on any instance that has not
     * yet been persisted and flushed. That makes a null id a usable sign that the row is new.
     */
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Column(name = "customer_balance_id")
    private Long customerBalanceId;

    /**
     * The customer id is BigInteger while the account and location ids below are Long;
     * BigInteger.equals returns false for a Long, so convert both sides to one type before
     * comparing.
     */
    @Column(name = "customer_id")
    private BigInteger customerId;

    @Column(name = "customer_code")
    private String customerCode;

    @Column(name = "customer_full_name")
    private String customerFullName;

    /**
     * Stored as a full timestamp, so two balances on the same calendar day but at different times
     * are different values; code that looks up by day must match on a range or truncate the time.
     */
    @Temporal(value = TemporalType.TIMESTAMP)
    @Column(name = "balance_date")
    private Date balanceDate;

    /**
     * A free string with no check in this class; any value the caller sets is written as is.
     */
    @Column(name = "balance_status")
    private String balanceStatus;

    /**
     * Each _dn amount has a partner column without the suffix, such as balance_amount_dn and
     * balance_amount. The class ties no pair together, so code that changes one of them must set
     * the other itself if both are meant to move. BigDecimal.equals counts scale, so 10.0 and
     * 10.00 differ; compare amounts with compareTo.
     */
    @Column(name = "balance_amount_dn")
    private BigDecimal balanceAmountDn;

    @Column(name = "loan_limit_dn")
    private BigDecimal loanLimitDn;

    @Column(name = "loan_amount_dn")
    private BigDecimal loanAmountDn;

    @Column(name = "turnover_dn")
    private BigDecimal turnoverDn;

    @Column(name = "loyalty_points_dn")
    private BigDecimal loyaltyPointsDn;

    @Column(name = "order_amount_dn")
    private BigDecimal orderAmountDn;

    @Column(name = "deposit_amount_dn")
    private BigDecimal depositAmountDn;

    @Column(name = "reduction_amount_dn")
    private BigDecimal reductionAmountDn;

    @Column(name = "payment_by_bank_dn")
    private BigDecimal paymentByBankDn;

    @Column(name = "payment_by_cash_dn")
    private BigDecimal paymentByCashDn;

    @Column(name = "payment_by_prepaid_dn")
    private BigDecimal paymentByPrepaidDn;

    @Column(name = "payment_by_voucher_dn")
    private BigDecimal paymentByVoucherDn;

    /**
     * None of the amount fields has an initial value. A new instance therefore writes NULL to
     * every amount column its caller did not set, and code reading amounts from such an instance
     * must handle null before doing arithmetic.
     */
    @Column(name = "balance_amount")
    private BigDecimal balanceAmount;

    @Column(name = "loan_limit")
    private BigDecimal loanLimit;

    @Column(name = "loan_amount")
    private BigDecimal loanAmount;

    @Column(name = "turnover")
    private BigDecimal turnover;

    @Column(name = "loyalty_points")
    private BigDecimal loyaltyPoints;

    @Column(name = "order_amount")
    private BigDecimal orderAmount;

    @Column(name = "deposit_amount")
    private BigDecimal depositAmount;

    @Column(name = "reduction_amount")
    private BigDecimal reductionAmount;

    @Column(name = "payment_by_bank")
    private BigDecimal paymentByBank;

    @Column(name = "payment_by_cash")
    private BigDecimal paymentByCash;

    @Column(name = "payment_by_prepaid")
    private BigDecimal paymentByPrepaid;

    @Column(name = "payment_by_voucher")
    private BigDecimal paymentByVoucher;

    /**
     * The account and location are held as raw ids and text columns rather than entity relations,
     * so loading a balance never loads the account or location. Keeping the ids and the location
     * name consistent is up to the caller.
     */
    @Column(name = "account_id")
    private Long accountId;

    @Column(name = "account_no")
    private String accountNo;

    @Column(name = "location_id")
    private Long locationId;

    @Column(name = "location_name")
    private String locationName;

    /**
     * The setters store the Date object passed in, and the getters return that same object, so
     * changing it after a set or get changes the state the provider will write.
     */
    @Temporal(value = TemporalType.TIMESTAMP)
    @Column(name = "reg_dttm")
    private Date regDttm;

    @Column(name = "reg_user")
    private String regUser;

    @Temporal(value = TemporalType.TIMESTAMP)
    @Column(name = "upd_dttm")
    private Date updDttm;

    @Column(name = "upd_user")
    private String updUser;

    /**
     * Plain accessors for each mapped field follow. They neither validate nor convert, so a null
     * or negative value passes straight through to the column.
     */
    public Long getCustomerBalanceId() {
        return customerBalanceId;
    }

    public void setCustomerBalanceId(Long customerBalanceId) {
        this.customerBalanceId = customerBalanceId;
    }

    public BigInteger getCustomerId() {
        return customerId;
    }

    public void setCustomerId(BigInteger customerId) {
        this.customerId = customerId;
    }

    public String getCustomerFullName() {
        return customerFullName;
    }

    public void setCustomerFullName(String customerFullName) {
        this.customerFullName = customerFullName;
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

    public BigDecimal getPaymentByVoucherDn() {
        return paymentByVoucherDn;
    }

    public void setPaymentByVoucherDn(BigDecimal paymentByVoucherDn) {
        this.paymentByVoucherDn = paymentByVoucherDn;
    }

    public BigDecimal getBalanceAmount() {
        return balanceAmount;
    }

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

    /**
     * The accessors for the prepaid _dn payment sit here next to the unsuffixed prepaid ones, not
     * with the other _dn accessors; both fields still map to separate columns.
     */
    public BigDecimal getPaymentByPrepaidDn() {
        return paymentByPrepaidDn;
    }

    public void setPaymentByPrepaidDn(BigDecimal paymentByPrepaidDn) {
        this.paymentByPrepaidDn = paymentByPrepaidDn;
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

    public void setUpdDttm(Date updDttm) {
        this.updDttm = updDttm;
    }

    public String getUpdUser() {
        return updUser;
    }

    public void setUpdUser(String updUser) {
        this.updUser = updUser;
    }

    /**
     * The customer_code field is declared near the top of the class, but its accessors sit last;
     * like the others, they only read and write the field.
     */
    public String getCustomerCode()
    {
        return customerCode;
    }

    public void setCustomerCode( String customerCode )
    {
        this.customerCode = customerCode;
    }
}
