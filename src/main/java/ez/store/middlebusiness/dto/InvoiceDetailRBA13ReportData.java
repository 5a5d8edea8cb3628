/*
 * Holds one detail line with its invoice and customer data as private fields, each read and
 * written by a plain getter and setter. No setter checks or copies its argument. The two Date
 * fields are mutable and are shared with whoever set or read them, while the BigDecimal and String
 * fields are immutable. Every field starts null.
 */
package ez.store.middlebusiness.dto;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Date;

/**
 * One line of the RBA13 turnover detail report: an invoice detail line with its invoice and
 * customer data.
 */
public class InvoiceDetailRBA13ReportData implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * locationId is a Long wrapper; unboxing it into a long while it is still null throws a
     * NullPointerException.
     */
    private Long locationId;
    private String locationName;
    private String invoiceFullName;
    /**
     * invoiceDate and birthday hold mutable Date objects by reference. Calling setTime on the Date
     * passed in or returned changes this row as well.
     */
    private Date invoiceDate;
    private String invoiceCode;
    private String invoicePayType;
    private String productCategoryName;
    private String productCode;
    private String productName;
    /**
     * Each BigDecimal amount is stored independently, and none is computed from the others here.
     * For productAmount 100 and reductionAmount 10, invoiceDetailAmount keeps whatever value was
     * set, or null. Compare these values with compareTo, since equals treats 2.0 and 2.00 as
     * different.
     */
    private BigDecimal productPrice;
    private BigDecimal quantity;
    private BigDecimal productAmount;
    private BigDecimal reductionAmount;
    private BigDecimal invoiceDetailAmount;
    /**
     * The customer fields are separate nullable strings, with no format check on the phone or
     * email text.
     */
    private String customerName;
    private Date birthday;
    private String cusContactPhone;
    private String cusAddress;
    private String cusEmail;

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

    public String getInvoiceFullName() {
        return invoiceFullName;
    }

    public void setInvoiceFullName(String invoiceFullName) {
        this.invoiceFullName = invoiceFullName;
    }

    /**
     * Returns the stored Date itself, not a copy, so changes made by the caller show up in this
     * row.
     */
    public Date getInvoiceDate() {
        return invoiceDate;
    }

    /**
     * Keeps the caller's Date instance, so later changes the caller makes to it also change this
     * row.
     */
    public void setInvoiceDate(Date invoiceDate) {
        this.invoiceDate = invoiceDate;
    }

    public String getInvoiceCode() {
        return invoiceCode;
    }

    public void setInvoiceCode(String invoiceCode) {
        this.invoiceCode = invoiceCode;
    }

    public String getInvoicePayType() {
        return invoicePayType;
    }

    public void setInvoicePayType(String invoicePayType) {
        this.invoicePayType = invoicePayType;
    }

    public String getProductCategoryName() {
        return productCategoryName;
    }

    public void setProductCategoryName(String productCategoryName) {
        this.productCategoryName = productCategoryName;
    }

    public String getProductCode() {
        return productCode;
    }

    public void setProductCode(String productCode) {
        this.productCode = productCode;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public BigDecimal getProductPrice() {
        return productPrice;
    }

    public void setProductPrice(BigDecimal productPrice) {
        this.productPrice = productPrice;
    }

    public BigDecimal getQuantity() {
        return quantity;
    }

    public void setQuantity(BigDecimal quantity) {
        this.quantity = quantity;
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

    public BigDecimal getInvoiceDetailAmount() {
        return invoiceDetailAmount;
    }

    public void setInvoiceDetailAmount(BigDecimal invoiceDetailAmount) {
        this.invoiceDetailAmount = invoiceDetailAmount;
    }

    public String getCustomerName() {
        return customerName;
    }

    public void setCustomerName(String customerName) {
        this.customerName = customerName;
    }

    public Date getBirthday() {
        return birthday;
    }

    public void setBirthday(Date birthday) {
        this.birthday = birthday;
    }

    public String getCusContactPhone() {
        return cusContactPhone;
    }

    public void setCusContactPhone(String cusContactPhone) {
        this.cusContactPhone = cusContactPhone;
    }

    public String getCusAddress() {
        return cusAddress;
    }

    public void setCusAddress(String cusAddress) {
        this.cusAddress = cusAddress;
    }

    public String getCusEmail() {
        return cusEmail;
    }

    public void setCusEmail(String cusEmail) {
        this.cusEmail = cusEmail;
    }
}
