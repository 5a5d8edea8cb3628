/*
 * Holds one loan row as nullable fields with plain getters and setters, none of which checks or
 * derives a value. The four BigDecimal amounts are independent. For an opening value of 100,
 * received 40 and issued 60, loanAmount still holds only what was set.
 */
package ez.store.middlebusiness.dto;

import java.io.Serializable;
import java.math.BigDecimal;

/**
 * One row of the supplier loan summary or audit: opening loan, received and issued amounts and
 * closing loan of a supplier at a location.
 */
public class SupplierLoanSummaryDTO implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * The ids are Long wrappers that start null; unboxing one before it is set throws a
     * NullPointerException.
     */
    private Long transactionId;
    private Long locationId;
    private String locationName;
    private Long supplierId;
    private String supplierName;
    /**
     * loanAmountDn and loanAmount are separate fields, and nothing here computes one from the
     * other.
     */
    private BigDecimal loanAmountDn;
    private BigDecimal receiveAmount;
    private BigDecimal issueAmount;
    /**
     * Compare these amounts with compareTo, since BigDecimal.equals treats 7.0 and 7.00 as
     * different.
     */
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

    public BigDecimal getLoanAmountDn() {
        return loanAmountDn;
    }

    public void setLoanAmountDn(BigDecimal loanAmountDn) {
        this.loanAmountDn = loanAmountDn;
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

    public BigDecimal getLoanAmount() {
        return loanAmount;
    }

    public void setLoanAmount(BigDecimal loanAmount) {
        this.loanAmount = loanAmount;
    }
}
