/*
 * Holds one row of figures in fields with matching getters and setters, and none of them validates
 * or derives anything. The numeric figures are primitives, so they start at zero rather than null,
 * and an unset value cannot be told apart from a real zero. The names and ids are objects and stay
 * null until set.
 */
package ez.store.middlebusiness.dto;

import java.io.Serializable;
import java.math.BigInteger;

/**
 * One row of the RB013 report: sold and returned quantities and amount, per customer or per
 * product. The figures are plain doubles, as the report fills them.
 */
public class InvoiceDetailRB013DTO implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * size is a primitive int that starts at 0, and nothing in this class ties it to the number of
     * rows or to any other field.
     */
    private int size;
    /**
     * customerId is a BigInteger, so equals against a Long of the same value returns false.
     */
    private BigInteger customerId;
    private String customerName;
    private String productCode;
    private String productName;
    private String unitName;
    /**
     * These doubles use binary floating point, so decimal amounts may not be exact: 0.1 + 0.2
     * gives 0.30000000000000004. Sums built from them can show such tails when compared or printed
     * without rounding.
     */
    private double productPrice;
    private double quantitySell;
    private double quantityReturn;
    private double amount;

    public int getSize() {
        return size;
    }

    public void setSize(int size) {
        this.size = size;
    }

    public BigInteger getCustomerId() {
        return customerId;
    }

    public void setCustomerId(BigInteger customerId) {
        this.customerId = customerId;
    }

    public String getCustomerName() {
        return customerName;
    }

    public void setCustomerName(String customerName) {
        this.customerName = customerName;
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

    public String getUnitName() {
        return unitName;
    }

    public void setUnitName(String unitName) {
        this.unitName = unitName;
    }

    public double getProductPrice() {
        return productPrice;
    }

    public void setProductPrice(double productPrice) {
        this.productPrice = productPrice;
    }

    public double getQuantitySell() {
        return quantitySell;
    }

    public void setQuantitySell(double quantitySell) {
        this.quantitySell = quantitySell;
    }

    public double getQuantityReturn() {
        return quantityReturn;
    }

    public void setQuantityReturn(double quantityReturn) {
        this.quantityReturn = quantityReturn;
    }

    public double getAmount() {
        return amount;
    }

    public void setAmount(double amount) {
        this.amount = amount;
    }
}
