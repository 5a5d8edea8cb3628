/*
 * Keeps summed detail figures and optional customer values in private fields, each with a plain
 * getter and setter. Nothing is computed or checked, so unset fields read as null.
 */
package ez.store.middlebusiness.dto;

import java.io.Serializable;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.Date;

/**
 * Summed invoice detail figures, either for a whole search or per customer.
 */
public class InvoiceDetailDTO implements Serializable {

    /**
     * Fixed at 1, so serialized instances stay readable after a field is added, and the new field
     * reads back as null.
     */
    private static final long serialVersionUID = 1L;

    /**
     * A Long count that is null, not 0, until it is set.
     */
    private Long numOfInvoiceDetail;
    /**
     * quantity and baseQuantity are independent fields; setting one does not fill or convert the
     * other.
     */
    private BigDecimal quantity;
    private BigDecimal baseQuantity;
    private BigDecimal wholesaleAmount;
    private BigDecimal productAmount;
    private BigDecimal reductionAmount;
    private BigDecimal amount;
    private BigDecimal profitAmount;
    /**
     * includeTaxAmount is held as given, and the bean never adds taxAmount to amount to form it.
     * For example, amount 100 and taxAmount 10 leave includeTaxAmount null until it is set.
     */
    private BigDecimal taxAmount;
    private BigDecimal includeTaxAmount;
    private BigDecimal receiveAmount;
    private BigDecimal issueAmount;
    /**
     * customerId is a BigInteger, unlike the Long ids used for categories and locations in the
     * other beans here.
     */
    private BigInteger customerId;
    private String customerCode;
    private String customerName;
    private String contactPhone;
    private String email;
    /**
     * A java.util.Date, so it carries a time of day. The setter keeps the caller's object and the
     * getter returns that same object, so a later change to it changes this instance.
     */
    private Date invoiceDate;

    public Long getNumOfInvoiceDetail() {
        return numOfInvoiceDetail;
    }

    public void setNumOfInvoiceDetail(Long numOfInvoiceDetail) {
        this.numOfInvoiceDetail = numOfInvoiceDetail;
    }

    public BigDecimal getQuantity() {
        return quantity;
    }

    public void setQuantity(BigDecimal quantity) {
        this.quantity = quantity;
    }

    public BigDecimal getBaseQuantity() {
        return baseQuantity;
    }

    public void setBaseQuantity(BigDecimal baseQuantity) {
        this.baseQuantity = baseQuantity;
    }

    public BigDecimal getWholesaleAmount() {
        return wholesaleAmount;
    }

    public void setWholesaleAmount(BigDecimal wholesaleAmount) {
        this.wholesaleAmount = wholesaleAmount;
    }

    public BigDecimal getProductAmount() {
        return productAmount;
    }

    public void setProductAmount(BigDecimal productAmount) {
        this.productAmount = productAmount;
    }

    public BigDecimal getReductionAmount() {
        return reductionAmount;
    }

    public void setReductionAmount(BigDecimal reductionAmount) {
        this.reductionAmount = reductionAmount;
    }

    public BigDecimal getAmount() {
        return amount;
    }

    public void setAmount(BigDecimal amount) {
        this.amount = amount;
    }

    public BigDecimal getProfitAmount() {
        return profitAmount;
    }

    public void setProfitAmount(BigDecimal profitAmount) {
        this.profitAmount = profitAmount;
    }

    public BigDecimal getTaxAmount() {
        return taxAmount;
    }

    public void setTaxAmount(BigDecimal taxAmount) {
        this.taxAmount = taxAmount;
    }

    public BigDecimal getIncludeTaxAmount() {
        return includeTaxAmount;
    }

    public void setIncludeTaxAmount(BigDecimal includeTaxAmount) {
        this.includeTaxAmount = includeTaxAmount;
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

    public String getContactPhone() {
        return contactPhone;
    }

    public void setContactPhone(String contactPhone) {
        this.contactPhone = contactPhone;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public Date getInvoiceDate() {
        return invoiceDate;
    }

    /**
     * No equals or hashCode is declared, so instances with equal values are distinct to sets and
     * maps.
     */
    public void setInvoiceDate(Date invoiceDate) {
        this.invoiceDate = invoiceDate;
    }
}
