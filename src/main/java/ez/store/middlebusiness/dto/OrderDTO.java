/*
 * Holds summed order figures together with the grouping columns they belong to, as private fields
 * with plain getters and setters. Nothing is validated, copied or derived, and every field starts
 * null. Grouping columns that were never set stay null, so null may appear beside filled sums in
 * the same object.
 */
package ez.store.middlebusiness.dto;

import java.io.Serializable;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.Date;

/**
 * Summed order figures for one summary row or one whole search, with the grouping columns
 * (date, customer, location) that the row was grouped by.
 */
public class OrderDTO implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * numOfOrder is a Long wrapper; unboxing it while null throws a NullPointerException.
     */
    private Long numOfOrder;
    /**
     * orderDate is a mutable Date kept by reference, so setTime on the instance passed in or
     * returned changes this object too.
     */
    private Date orderDate;
    private String orderCode;
    /**
     * The BigDecimal sums are independent: amount is not computed from productAmount,
     * reductionAmount or surcharge here, and preTaxAmount plus taxAmount is not checked against
     * amount. Use compareTo for equality, since equals also compares scale, so 1.0 and 1.00 are
     * unequal under equals.
     */
    private BigDecimal quantity;
    private BigDecimal wholesaleAmount;
    private BigDecimal productAmount;
    private BigDecimal amount;
    private BigDecimal profitAmount;
    private BigDecimal payAmount;
    private BigDecimal loanAmount;
    private BigDecimal preTaxAmount;
    private BigDecimal taxAmount;
    private BigDecimal reductionAmount;
    private BigDecimal surcharge;
    /**
     * customerId is a BigInteger while customerCategoryId and locationId are Long, so comparing
     * them needs an explicit conversion.
     */
    private BigInteger customerId;
    private String customerCode;
    private String customerName;
    /**
     * The id and name of each group column are set separately; nothing keeps a name in step with
     * its id.
     */
    private Long customerCategoryId;
    private String customerCategoryName;
    private Long locationId;
    private String locationName;

    public Long getNumOfOrder() {
        return numOfOrder;
    }

    public void setNumOfOrder(Long numOfOrder) {
        this.numOfOrder = numOfOrder;
    }

    /**
     * Returns the stored Date itself rather than a copy.
     */
    public Date getOrderDate() {
        return orderDate;
    }

    public void setOrderDate(Date orderDate) {
        this.orderDate = orderDate;
    }

    public String getOrderCode() {
        return orderCode;
    }

    public void setOrderCode(String orderCode) {
        this.orderCode = orderCode;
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

    public BigDecimal getSurcharge() {
        return surcharge;
    }

    public void setSurcharge(BigDecimal surcharge) {
        this.surcharge = surcharge;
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
}
