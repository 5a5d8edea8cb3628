/*
 * Maps each row of tbl_loyalty_transactions to a JPA entity that records points for one customer,
 * together with copies of the account, location and customer details. It is a plain data holder:
 * each setter stores its argument and each getter returns it, with no checks and no derived
 * values. The row links to an invoice only through the code string in transactionCode, not through
 * a JPA association or a numeric id, so joining it to an invoice means matching on that string.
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
 * Loyalty points earned or spent by a customer, one row per sale invoice or opening balance;
 * transactionCode holds the invoice code.
 */
@Entity
@Table(name = "tbl_loyalty_transactions")
public class LoyaltyTransaction implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * No constructor is declared, so Java supplies the public no-argument one that JPA uses to
     * build loaded instances. The id is a Long filled by the database identity column on insert,
     * unlike the BigInteger ids of the invoice tables, and it is null on a new instance until the
     * insert is flushed.
     */
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Column(name = "loyalty_transaction_id")
    private Long loyaltyTransactionId;

    @Column(name = "transaction_code")
    private String transactionCode;

    /**
     * transactionType and transactionName are unconstrained strings; nothing here ties the name to
     * the type or rejects null.
     */
    @Column(name = "transaction_type")
    private String transactionType;

    @Column(name = "transaction_name")
    private String transactionName;

    /**
     * transactionDate and regDttm are separate TIMESTAMP columns, and this class fills neither one
     * automatically.
     */
    @Temporal(TemporalType.TIMESTAMP)
    @Column(name = "transaction_date")
    private Date transactionDate;

    @Column(name = "transaction_user")
    private String transactionUser;

    @Column(name = "account_id")
    private Long accountId;

    @Column(name = "account_no")
    private String accountNo;

    @Column(name = "location_id")
    private Long locationId;

    @Column(name = "location_name")
    private String locationName;

    /**
     * customerId is a BigInteger, matching the invoice payment mapping, while customerCategoryId
     * is a Long.
     */
    @Column(name = "customer_id")
    private BigInteger customerId;

    @Column(name = "customer_code")
    private String customerCode;

    @Column(name = "customer_name")
    private String customerName;

    @Column(name = "customer_category_id")
    private Long customerCategoryId;

    @Column(name = "customer_category_name")
    private String customerCategoryName;

    /**
     * amount, loyaltyPoint and paymentByPoint are stored independently. This class holds no rate
     * or rule linking them, so whatever computes points must also keep these three consistent.
     */
    @Column(name = "amount")
    private BigDecimal amount;

    /**
     * BigDecimal allows fractional and negative point values, and this class restricts neither.
     * Compare with compareTo, because equals treats 10.0 and 10.00 as different.
     */
    @Column(name = "loyalty_point")
    private BigDecimal loyaltyPoint;

    @Column(name = "payment_by_point")
    private BigDecimal paymentByPoint;

    /**
     * dispStatus is stored as given; the class defines no values for it.
     */
    @Column(name = "disp_status")
    private String dispStatus;

    /**
     * The getter below returns this Date object itself, so changes made through it alter the
     * entity.
     */
    @Temporal(TemporalType.TIMESTAMP)
    @Column(name = "reg_dttm")
    private Date regDttm;

    /**
     * regUser is only stored; nothing here fills it from the current user.
     */
    @Column(name = "reg_user")
    private String regUser;

    public Long getLoyaltyTransactionId() {
        return loyaltyTransactionId;
    }

    public void setLoyaltyTransactionId(Long loyaltyTransactionId) {
        this.loyaltyTransactionId = loyaltyTransactionId;
    }

    public String getTransactionCode() {
        return transactionCode;
    }

    public void setTransactionCode(String transactionCode) {
        this.transactionCode = transactionCode;
    }

    public String getTransactionType() {
        return transactionType;
    }

    public void setTransactionType(String transactionType) {
        this.transactionType = transactionType;
    }

    public String getTransactionName() {
        return transactionName;
    }

    public void setTransactionName(String transactionName) {
        this.transactionName = transactionName;
    }

    public Date getTransactionDate() {
        return transactionDate;
    }

    public void setTransactionDate(Date transactionDate) {
        this.transactionDate = transactionDate;
    }

    public String getTransactionUser() {
        return transactionUser;
    }

    public void setTransactionUser(String transactionUser) {
        this.transactionUser = transactionUser;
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

    public BigInteger getCustomerId() {
        return customerId;
    }

    public void setCustomerId(BigInteger customerId) {
        this.customerId = customerId;
    }

    public String getCustomerCode() {
        return customerCode;
    }

    public void setCustomerCode(String customerCode) {
        this.customerCode = customerCode;
    }

    public String getCustomerName() {
        return customerName;
    }

    public void setCustomerName(String customerName) {
        this.customerName = customerName;
    }

    public Long getCustomerCategoryId() {
        return customerCategoryId;
    }

    public void setCustomerCategoryId(Long customerCategoryId) {
        this.customerCategoryId = customerCategoryId;
    }

    public String getCustomerCategoryName() {
        return customerCategoryName;
    }

    public void setCustomerCategoryName(String customerCategoryName) {
        this.customerCategoryName = customerCategoryName;
    }

    public BigDecimal getAmount() {
        return amount;
    }

    public void setAmount(BigDecimal amount) {
        this.amount = amount;
    }

    public BigDecimal getLoyaltyPoint() {
        return loyaltyPoint;
    }

    public void setLoyaltyPoint(BigDecimal loyaltyPoint) {
        this.loyaltyPoint = loyaltyPoint;
    }

    public BigDecimal getPaymentByPoint() {
        return paymentByPoint;
    }

    public void setPaymentByPoint(BigDecimal paymentByPoint) {
        this.paymentByPoint = paymentByPoint;
    }

    public String getDispStatus() {
        return dispStatus;
    }

    public void setDispStatus(String dispStatus) {
        this.dispStatus = dispStatus;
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
}
