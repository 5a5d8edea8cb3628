/*
 * Keeps one loan summary row in private fields with a getter and setter each and no logic, so
 * every figure is whatever the filler set, or null if nothing was set.
 */
package ez.store.middlebusiness.dto;

import java.io.Serializable;
import java.math.BigDecimal;
import java.math.BigInteger;

/**
 * One row of the customer loan summary or audit: opening loan, issued and received amounts and
 * closing loan of a customer at a location.
 */
public class CustomerLoanSummaryDTO implements Serializable {

    /**
     * Fixed at 1, so serialized rows stay readable after a field is added, and the new field reads
     * back as null.
     */
    private static final long serialVersionUID = 1L;

    private Long transactionId;
    private Long locationId;
    private String locationName;
    /**
     * customerId is a BigInteger, while transactionId, locationId and customerCategoryId are Long,
     * so copying ids between them needs a conversion.
     */
    private BigInteger customerId;
    private String customerCode;
    private String customerFullName;
    private Long customerCategoryId;
    private String categoryName;
    /**
     * loanAmountDn, issueAmount, receiveAmount and loanAmount are four separate fields, and the
     * bean does not derive one from the others. With 100 opening, 40 issued and 30 received,
     * loanAmount stays null until it is set, and the bean keeps whatever value it is given.
     */
    private BigDecimal loanAmountDn;
    private BigDecimal issueAmount;
    private BigDecimal receiveAmount;
    private BigDecimal loanAmount;

    public Long getTransactionId() {
        return transactionId;
    }

    public void setTransactionId(Long transactionId) {
        this.transactionId = transactionId;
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

    public String getCustomerFullName() {
        return customerFullName;
    }

    public void setCustomerFullName(String customerFullName) {
        this.customerFullName = customerFullName;
    }

    public Long getCustomerCategoryId() {
        return customerCategoryId;
    }

    public void setCustomerCategoryId(Long customerCategoryId) {
        this.customerCategoryId = customerCategoryId;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    public BigDecimal getLoanAmountDn() {
        return loanAmountDn;
    }

    public void setLoanAmountDn(BigDecimal loanAmountDn) {
        this.loanAmountDn = loanAmountDn;
    }

    public BigDecimal getIssueAmount() {
        return issueAmount;
    }

    public void setIssueAmount(BigDecimal issueAmount) {
        this.issueAmount = issueAmount;
    }

    public BigDecimal getReceiveAmount() {
        return receiveAmount;
    }

    public void setReceiveAmount(BigDecimal receiveAmount) {
        this.receiveAmount = receiveAmount;
    }

    public BigDecimal getLoanAmount() {
        return loanAmount;
    }

    /**
     * No equals or hashCode is declared, so two rows for the same customer and location stay
     * distinct in a set or map.
     */
    public void setLoanAmount(BigDecimal loanAmount) {
        this.loanAmount = loanAmount;
    }
}
