/*
 * Holds one location's aggregated account figures as a mutable serializable bean: an invoice count
 * plus sale, cash, product, material and loan amounts, keyed by location id and name. Every amount
 * starts at BigDecimal zero and the count at 0L, so a freshly built instance already reads as an
 * empty summary, while the two location fields start null until set. Getters and setters store and
 * return values exactly as given, with no checks, defaults reapplied or derived totals.
 */
package ez.store.middlebusiness.dto;

import java.io.Serializable;
import java.math.BigDecimal;

/**
 * AccountSummaryDto used to store account summary aggregated data.
 */
public class AccountSummaryDTO implements Serializable {

    /**
     * Fixed at 1L; changing it makes instances serialized under the old value fail to deserialize
     * with InvalidClassException.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Has no initializer, unlike the figures below, so it stays null until setLocationId is
     * called; the same holds for locationName.
     */
    private Long locationId;
    private String locationName;
    /**
     * Boxed Long starting at 0L; if setNumOfInvoice is given null, code that unboxes
     * getNumOfInvoice for arithmetic throws NullPointerException.
     */
    private Long numOfInvoice = 0l;
    /**
     * Each amount starts as zero with scale 0, and BigDecimal addition keeps the larger scale, so
     * 0 added to 12.50 gives 12.50; equals treats 0 and 0.00 as different while compareTo treats
     * them as equal, so compare these amounts with compareTo.
     */
    private BigDecimal saleWholesaleAmount = new BigDecimal(0);
    private BigDecimal saleProductAmount = new BigDecimal(0);
    private BigDecimal saleReductionAmount = new BigDecimal(0);
    private BigDecimal saleAmount = new BigDecimal(0);
    private BigDecimal saleProfitAmount = new BigDecimal(0);
    private BigDecimal saleCustomerPayAmount = new BigDecimal(0);
    private BigDecimal cashBalanceAmount = new BigDecimal(0);
    private BigDecimal cashSaleAmount = new BigDecimal(0);
    private BigDecimal cashInAmount = new BigDecimal(0);
    private BigDecimal cashOutAmount = new BigDecimal(0);
    private BigDecimal cashPurchaseAmount = new BigDecimal(0);
    private BigDecimal productPortfolioAmount = new BigDecimal(0);
    private BigDecimal productWholesaleAmount = new BigDecimal(0);
    private BigDecimal productDestroyAmount = new BigDecimal(0);
    private BigDecimal materialWholesaleAmount = new BigDecimal(0);
    private BigDecimal loanCustomerAmount = new BigDecimal(0);
    private BigDecimal loanSupplierAmount = new BigDecimal(0);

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

    public Long getNumOfInvoice() {
        // Returns the stored Long as is, which is 0 on a fresh instance but may be null after
        // setNumOfInvoice(null).
        return numOfInvoice;
    }

    public void setNumOfInvoice(Long numOfInvoice) {
        this.numOfInvoice = numOfInvoice;
    }

    public BigDecimal getSaleWholesaleAmount() {
        // BigDecimal is immutable, so handing out the stored instance lets no caller change this
        // summary through the returned value.
        return saleWholesaleAmount;
    }

    /**
     * Replaces the zero default with whatever is passed, including null, so after such a call the
     * getter returns null despite the initializer; the same holds for every amount setter here.
     */
    public void setSaleWholesaleAmount(BigDecimal saleWholesaleAmount) {
        this.saleWholesaleAmount = saleWholesaleAmount;
    }

    public BigDecimal getSaleProductAmount() {
        return saleProductAmount;
    }

    public void setSaleProductAmount(BigDecimal saleProductAmount) {
        this.saleProductAmount = saleProductAmount;
    }

    public BigDecimal getSaleReductionAmount() {
        return saleReductionAmount;
    }

    public void setSaleReductionAmount(BigDecimal saleReductionAmount) {
        this.saleReductionAmount = saleReductionAmount;
    }

    public BigDecimal getSaleAmount() {
        return saleAmount;
    }

    public void setSaleAmount(BigDecimal saleAmount) {
        // Stores the value independently of saleProductAmount, saleReductionAmount and the other
        // sale figures; nothing here recomputes one from the others.
        this.saleAmount = saleAmount;
    }

    public BigDecimal getSaleProfitAmount() {
        return saleProfitAmount;
    }

    public void setSaleProfitAmount(BigDecimal saleProfitAmount) {
        this.saleProfitAmount = saleProfitAmount;
    }

    public BigDecimal getSaleCustomerPayAmount() {
        return saleCustomerPayAmount;
    }

    public void setSaleCustomerPayAmount(BigDecimal saleCustomerPayAmount) {
        this.saleCustomerPayAmount = saleCustomerPayAmount;
    }

    public BigDecimal getCashBalanceAmount() {
        return cashBalanceAmount;
    }

    public void setCashBalanceAmount(BigDecimal cashBalanceAmount) {
        // Only assignment happens here; cashBalanceAmount is not derived from the cash in, cash
        // out, sale or purchase amounts, so the caller must supply a consistent figure.
        this.cashBalanceAmount = cashBalanceAmount;
    }

    public BigDecimal getCashSaleAmount() {
        return cashSaleAmount;
    }

    public void setCashSaleAmount(BigDecimal cashSaleAmount) {
        this.cashSaleAmount = cashSaleAmount;
    }

    public BigDecimal getCashInAmount() {
        return cashInAmount;
    }

    public void setCashInAmount(BigDecimal cashInAmount) {
        this.cashInAmount = cashInAmount;
    }

    public BigDecimal getCashOutAmount() {
        return cashOutAmount;
    }

    public void setCashOutAmount(BigDecimal cashOutAmount) {
        this.cashOutAmount = cashOutAmount;
    }

    public BigDecimal getCashPurchaseAmount() {
        return cashPurchaseAmount;
    }

    public void setCashPurchaseAmount(BigDecimal cashPurchaseAmount) {
        this.cashPurchaseAmount = cashPurchaseAmount;
    }

    public BigDecimal getProductPortfolioAmount() {
        return productPortfolioAmount;
    }

    public void setProductPortfolioAmount(BigDecimal productPortfolioAmount) {
        this.productPortfolioAmount = productPortfolioAmount;
    }

    public BigDecimal getProductWholesaleAmount() {
        return productWholesaleAmount;
    }

    public void setProductWholesaleAmount(BigDecimal productWholesaleAmount) {
        this.productWholesaleAmount = productWholesaleAmount;
    }

    public BigDecimal getProductDestroyAmount() {
        return productDestroyAmount;
    }

    public void setProductDestroyAmount(BigDecimal productDestroyAmount) {
        this.productDestroyAmount = productDestroyAmount;
    }

    public BigDecimal getMaterialWholesaleAmount() {
        return materialWholesaleAmount;
    }

    public void setMaterialWholesaleAmount(BigDecimal materialWholesaleAmount) {
        this.materialWholesaleAmount = materialWholesaleAmount;
    }

    public BigDecimal getLoanCustomerAmount() {
        return loanCustomerAmount;
    }

    public void setLoanCustomerAmount(BigDecimal loanCustomerAmount) {
        this.loanCustomerAmount = loanCustomerAmount;
    }

    public BigDecimal getLoanSupplierAmount() {
        return loanSupplierAmount;
    }

    public void setLoanSupplierAmount(BigDecimal loanSupplierAmount) {
        // Last setter; like the others it neither validates sign nor copies the argument.
        this.loanSupplierAmount = loanSupplierAmount;
    }
}
