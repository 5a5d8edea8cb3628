/*
 * Carries a count and summed order detail figures as nullable fields with plain getters and
 * setters, none of which validates or derives anything.
 */
package ez.store.middlebusiness.dto;

import java.io.Serializable;
import java.math.BigDecimal;

/**
 * Summed order detail figures for a whole search.
 */
public class OrderDetailDTO implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * numOfOrderDetail is a Long wrapper and can be null; unboxing it then throws a
     * NullPointerException.
     */
    private Long numOfOrderDetail;
    /**
     * Each sum is stored independently; nothing here makes amount match productAmount minus
     * reductionAmount.
     */
    private BigDecimal quantity;
    private BigDecimal wholesaleAmount;
    private BigDecimal productAmount;
    private BigDecimal reductionAmount;
    private BigDecimal amount;
    private BigDecimal profitAmount;
    private BigDecimal taxAmount;
    /**
     * includeTaxAmount is not derived from amount and taxAmount: for amount 100 and taxAmount 10
     * it keeps whatever was set, or null.
     */
    private BigDecimal includeTaxAmount;

    public Long getNumOfOrderDetail() {
        return numOfOrderDetail;
    }

    public void setNumOfOrderDetail(Long numOfOrderDetail) {
        this.numOfOrderDetail = numOfOrderDetail;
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
}
