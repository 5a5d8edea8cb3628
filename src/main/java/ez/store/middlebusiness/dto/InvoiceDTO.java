/*
 * Keeps summed figures and grouping values for one row in private fields, each with a plain getter
 * and setter. The bean computes and checks nothing, so which fields are filled depends wholly on
 * the caller, and the rest stay null.
 */
package ez.store.middlebusiness.dto;

import java.io.Serializable;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.Date;

/**
 * Summed invoice figures for one summary row or one whole search, with the grouping
 * columns (date, customer, location, supplier, store) that the row was grouped by.
 */
public class InvoiceDTO implements Serializable {

    /**
     * Fixed at 1, so serialized rows stay readable after a field is added, and the new field reads
     * back as null.
     */
    private static final long serialVersionUID = 1L;

    /**
     * A Long count that is null, not 0, when unset, so a reader has to handle null before doing
     * arithmetic with it.
     */
    private Long numOfInvoice;
    /**
     * A java.util.Date, so it carries a time of day as well as the day. The setter keeps the
     * caller's object and the getter returns that same object, so a later change to it changes
     * this row.
     */
    private Date invoiceDate;
    private String invoiceType;
    private String invoiceCode;
    /**
     * Every amount is a BigDecimal kept with the scale it was given; 2.5 and 2.50 are equal by
     * compareTo but not by equals.
     */
    private BigDecimal quantity;
    private BigDecimal wholesaleAmount;
    private BigDecimal productAmount;
    /**
     * amount, productAmount, reductionAmount, surchargeAmount and preTaxAmount are not derived
     * from one another here. For example, productAmount 100, reductionAmount 10 and
     * surchargeAmount 5 leave amount null until it is set.
     */
    private BigDecimal amount;
    private BigDecimal profitAmount;
    private BigDecimal payAmount;
    /**
     * payAmount, cashAmount and loanAmount are each set on their own; none is filled from the
     * others.
     */
    private BigDecimal cashAmount;
    private BigDecimal loanAmount;
    private BigDecimal preTaxAmount;
    private BigDecimal taxAmount;
    private BigDecimal reductionAmount;
    private BigDecimal surchargeAmount;
    /**
     * receiveAmount and issueAmount sit beside amount as separate fields, and nothing here nets
     * one against the other, so any balance must be worked out by whoever reads this bean.
     */
    private BigDecimal receiveAmount;
    private BigDecimal issueAmount;
    /**
     * customerId is a BigInteger, while the customer category, location, location category,
     * supplier and store ids are Long, so copying ids needs a conversion.
     */
    private BigInteger customerId;
    private String customerCode;
    private String customerName;
    private Long customerCategoryId;
    private String customerCategoryName;
    /**
     * contactPhone, address and email are free text, kept as set with no format check.
     */
    private String contactPhone;
    private String address;
    private String email;
    private Long locationId;
    private String locationName;
    /**
     * locationCategoryId is a separate Long next to locationId. partnerLocationName holds only a
     * name, and no partner location id field stands beside it here.
     */
    private Long locationCategoryId;
    private String partnerLocationName;
    /**
     * invoiceUser and invoiceFullName are two independent strings; setting one never fills the
     * other.
     */
    private String invoiceUser;
    private String invoiceFullName;
    private String description;
    /**
     * supplierId and storeId stay null on a row that was not grouped by supplier or store, unless
     * a caller sets them.
     */
    private Long supplierId;
    private String supplierName;
    private Long storeId;
    private String storeName;

    public Long getNumOfInvoice() {
        return numOfInvoice;
    }

    public void setNumOfInvoice(Long numOfInvoice) {
        this.numOfInvoice = numOfInvoice;
    }

    public Date getInvoiceDate() {
        return invoiceDate;
    }

    public void setInvoiceDate(Date invoiceDate) {
        this.invoiceDate = invoiceDate;
    }

    public String getInvoiceType() {
        return invoiceType;
    }

    public void setInvoiceType(String invoiceType) {
        this.invoiceType = invoiceType;
    }

    public String getInvoiceCode() {
        return invoiceCode;
    }

    public void setInvoiceCode(String invoiceCode) {
        this.invoiceCode = invoiceCode;
    }

    public BigDecimal getQuantity() {
        return quantity;
    }

    public void setQuantity(BigDecimal quantity) {
        this.quantity = quantity;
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

    public BigDecimal getPayAmount() {
        return payAmount;
    }

    public void setPayAmount(BigDecimal payAmount) {
        this.payAmount = payAmount;
    }

    public BigDecimal getCashAmount() {
        return cashAmount;
    }

    public void setCashAmount(BigDecimal cashAmount) {
        this.cashAmount = cashAmount;
    }

    public BigDecimal getLoanAmount() {
        return loanAmount;
    }

    public void setLoanAmount(BigDecimal loanAmount) {
        this.loanAmount = loanAmount;
    }

    public BigDecimal getPreTaxAmount() {
        return preTaxAmount;
    }

    public void setPreTaxAmount(BigDecimal preTaxAmount) {
        this.preTaxAmount = preTaxAmount;
    }

    public BigDecimal getTaxAmount() {
        return taxAmount;
    }

    public void setTaxAmount(BigDecimal taxAmount) {
        this.taxAmount = taxAmount;
    }

    public BigDecimal getReductionAmount() {
        return reductionAmount;
    }

    public void setReductionAmount(BigDecimal reductionAmount) {
        this.reductionAmount = reductionAmount;
    }

    public BigDecimal getSurchargeAmount() {
        return surchargeAmount;
    }

    public void setSurchargeAmount(BigDecimal surchargeAmount) {
        this.surchargeAmount = surchargeAmount;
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

    public String getContactPhone() {
        return contactPhone;
    }

    public void setContactPhone(String contactPhone) {
        this.contactPhone = contactPhone;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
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

    public Long getLocationCategoryId() {
        return locationCategoryId;
    }

    public void setLocationCategoryId(Long locationCategoryId) {
        this.locationCategoryId = locationCategoryId;
    }

    public String getPartnerLocationName() {
        return partnerLocationName;
    }

    public void setPartnerLocationName(String partnerLocationName) {
        this.partnerLocationName = partnerLocationName;
    }

    public String getInvoiceUser() {
        return invoiceUser;
    }

    public void setInvoiceUser(String invoiceUser) {
        this.invoiceUser = invoiceUser;
    }

    public String getInvoiceFullName() {
        return invoiceFullName;
    }

    public void setInvoiceFullName(String invoiceFullName) {
        this.invoiceFullName = invoiceFullName;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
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

    public Long getStoreId() {
        return storeId;
    }

    public void setStoreId(Long storeId) {
        this.storeId = storeId;
    }

    public String getStoreName() {
        return storeName;
    }

    /**
     * No equals or hashCode is declared, so two rows with the same grouping values are still
     * distinct objects in collections, and merging them needs an explicit field comparison.
     */
    public void setStoreName(String storeName) {
        this.storeName = storeName;
    }
}
