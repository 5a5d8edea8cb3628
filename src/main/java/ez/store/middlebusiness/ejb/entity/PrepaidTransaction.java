/*
 * Maps one row of tbl_prepaid_transactions to a JPA entity with field access. Each row holds a
 * transaction code, type and name; card details; customer, supplier, location and account fields;
 * an amount with separate receive and issue amounts; and a reference id and code. The database
 * assigns the key on insert, so prepaidTransactionId stays null on a new object until the insert
 * runs. The class only stores values: it derives no amount from another and checks no referenced
 * card, customer or transaction.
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
 * One movement on a customer prepaid card: money loaded onto the card or spent from it for an
 * invoice or order.
 */
@Entity
@Table(name = "tbl_prepaid_transactions")
public class PrepaidTransaction implements Serializable {

    /**
     * Pinned serialized version. Fields added later deserialize as null from older copies.
     */
    private static final long serialVersionUID = 1L;

    /**
     * With IDENTITY the key comes from the database column on insert, so the provider must run the
     * insert before the id is known. Leave it unset before persist, because a preset id conflicts
     * with generation.
     */
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Column(name = "prepaid_transaction_id")
    private BigInteger prepaidTransactionId;

    /**
     * The transaction type and name are free strings with no enum mapping. Any text is stored as
     * given.
     */
    @Column(name = "transaction_code")
    private String transactionCode;

    @Column(name = "transaction_type")
    private String transactionType;

    @Column(name = "transaction_name")
    private String transactionName;

    @Column(name = "transaction_description")
    private String transactionDescription;

    @Column(name = "receive_issue")
    private String receiveIssue;

    /**
     * refTransactionId and refTransactionCode are plain columns, not a relationship, so JPA loads
     * nothing for them. refTransactionId is a BigInteger and never equals a Long of the same
     * number.
     */
    @Column(name = "ref_transaction_id")
    private BigInteger refTransactionId;

    @Column(name = "ref_transaction_code")
    private String refTransactionCode;

    /**
     * transactionDate and regDttm are separate timestamps. Neither is set from the other, and no
     * callback fills either one.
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

    @Column(name = "supplier_id")
    private Long supplierId;

    @Column(name = "supplier_name")
    private String supplierName;

    /**
     * The card, customer and supplier values are stored on the row as given. A later change
     * elsewhere does not update them, because no mapped relationship exists.
     */
    @Column(name = "card_id")
    private Long cardId;

    @Column(name = "card_code")
    private String cardCode;

    @Column(name = "card_holder_name")
    private String cardHolderName;

    /**
     * amount, receiveAmount and issueAmount are independent. Nothing checks how they relate.
     * BigDecimal.equals compares scale (5.0 is not equal to 5.00), so use compareTo.
     */
    @Column(name = "amount")
    private BigDecimal amount;

    @Column(name = "receive_amount")
    private BigDecimal receiveAmount;

    @Column(name = "issue_amount")
    private BigDecimal issueAmount;

    @Column(name = "description")
    private String description;

    /**
     * dispStatus is free text; any value, including null, is accepted.
     */
    @Column(name = "disp_status")
    private String dispStatus;

    @Temporal(TemporalType.TIMESTAMP)
    @Column(name = "reg_dttm")
    private Date regDttm;

    @Column(name = "reg_user")
    private String regUser;

    /**
     * Null until the insert has run and the generated key has been read back.
     */
    public BigInteger getPrepaidTransactionId() {
        return prepaidTransactionId;
    }

    /**
     * Leave unset for new rows. Setting it before persist conflicts with IDENTITY generation.
     */
    public void setPrepaidTransactionId(BigInteger prepaidTransactionId) {
        this.prepaidTransactionId = prepaidTransactionId;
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

    public String getTransactionDescription() {
        return transactionDescription;
    }

    public void setTransactionDescription(String transactionDescription) {
        this.transactionDescription = transactionDescription;
    }

    public String getReceiveIssue() {
        return receiveIssue;
    }

    public void setReceiveIssue(String receiveIssue) {
        this.receiveIssue = receiveIssue;
    }

    public BigInteger getRefTransactionId() {
        return refTransactionId;
    }

    public void setRefTransactionId(BigInteger refTransactionId) {
        this.refTransactionId = refTransactionId;
    }

    public String getRefTransactionCode() {
        return refTransactionCode;
    }

    public void setRefTransactionCode(String refTransactionCode) {
        this.refTransactionCode = refTransactionCode;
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

    public Long getCardId() {
        return cardId;
    }

    public void setCardId(Long cardId) {
        this.cardId = cardId;
    }

    public String getCardCode() {
        return cardCode;
    }

    public void setCardCode(String cardCode) {
        this.cardCode = cardCode;
    }

    public String getCardHolderName() {
        return cardHolderName;
    }

    public void setCardHolderName(String cardHolderName) {
        this.cardHolderName = cardHolderName;
    }

    public BigDecimal getAmount() {
        return amount;
    }

    /**
     * Stores the amount only; receiveAmount and issueAmount are not changed.
     */
    public void setAmount(BigDecimal amount) {
        this.amount = amount;
    }

    public BigDecimal getReceiveAmount() {
        return receiveAmount;
    }

    public void setReceiveAmount(BigDecimal receiveAmount) {
        this.receiveAmount = receiveAmount;
    }

    public BigDecimal getIssueAmount() {
        return issueAmount;
    }

    public void setIssueAmount(BigDecimal issueAmount) {
        this.issueAmount = issueAmount;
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

    /**
     * Returns the stored mutable Date itself, so changing the result changes this entity's value.
     */
    public Date getRegDttm() {
        return regDttm;
    }

    public void setRegDttm(Date regDttm) {
        this.regDttm = regDttm;
    }

    public String getRegUser() {
        return regUser;
    }

    /**
     * Must be set by the caller; the class has no lifecycle callback that fills it.
     */
    public void setRegUser(String regUser) {
        this.regUser = regUser;
    }
}
