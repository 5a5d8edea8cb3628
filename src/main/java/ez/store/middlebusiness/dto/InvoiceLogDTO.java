/*
 * Carries a count and three BigDecimal sums as nullable fields with plain getters and setters,
 * none of which checks or derives anything.
 */
package ez.store.middlebusiness.dto;

import java.io.Serializable;
import java.math.BigDecimal;

/**
 * Count and sums of the invoice log rows matched by a search.
 */
public class InvoiceLogDTO implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * numOfInvoice is a Long wrapper, so it can be null, and unboxing it to long throws a
     * NullPointerException.
     */
    private Long numOfInvoice;
    /**
     * The BigDecimal sums are independent; payAmount is not derived from amount here.
     */
    private BigDecimal quantity;
    private BigDecimal amount;
    private BigDecimal payAmount;

    public Long getNumOfInvoice() {
        return numOfInvoice;
    }

    public void setNumOfInvoice(Long numOfInvoice) {
        this.numOfInvoice = numOfInvoice;
    }

    public BigDecimal getQuantity() {
        return quantity;
    }

    public void setQuantity(BigDecimal quantity) {
        this.quantity = quantity;
    }

    public BigDecimal getAmount() {
        return amount;
    }

    public void setAmount(BigDecimal amount) {
        this.amount = amount;
    }

    public BigDecimal getPayAmount() {
        return payAmount;
    }

    public void setPayAmount(BigDecimal payAmount) {
        this.payAmount = payAmount;
    }
}
