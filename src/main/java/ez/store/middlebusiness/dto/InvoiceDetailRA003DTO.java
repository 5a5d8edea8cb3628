/*
 * Carries one report row as plain private fields, each with a getter that returns the stored
 * reference unchanged and a setter that replaces it, with no validation or defaults. Every field
 * is an object type, so each reads as null until a caller sets it, and reading a BigDecimal sum
 * before then needs a null check. No value here is computed from another: for quantity 3 and price
 * 10, amount stays whatever was set, or null.
 */
package ez.store.middlebusiness.dto;

import java.io.Serializable;
import java.math.BigDecimal;
import java.math.BigInteger;

/**
 * One row of the RA003 inventory detail report: invoice detail sums per product, store and
 * invoice.
 */
public class InvoiceDetailRA003DTO implements Serializable {

    /**
     * A fixed serial id lets Java serialization read streams written before fields were added or
     * removed, leaving fields absent from the stream null. Changing a field's declared type, such
     * as Long to BigInteger, makes reading older streams fail instead.
     */
    private static final long serialVersionUID = 1L;

    /**
     * productId is a BigInteger while the other ids are Long, so BigInteger.equals against a Long
     * is false even for the same number. Matching this id with a Long id needs a conversion such
     * as BigInteger.valueOf first.
     */
    private BigInteger productId;
    private String productCode;
    private String productName;
    private Long productUnitId;
    private String unitName;
    private Long productCategoryId;
    private String categoryName;
    /**
     * Compare these BigDecimal figures with compareTo rather than equals. equals also checks
     * scale, so 5.0 and 5.00 are unequal under equals, while compareTo returns 0 for them.
     */
    private BigDecimal quantity;
    private BigDecimal price;
    private BigDecimal wholesalePrice;
    private BigDecimal wholesaleAmount;
    private BigDecimal productAmount;
    private BigDecimal reductionAmount;
    private BigDecimal amount;
    private BigDecimal profitAmount;
    private BigDecimal receiveAmount;
    private BigDecimal issueAmount;
    private Long locationId;
    private String locationName;
    /**
     * Each id is kept apart from its name, and nothing here keeps them in step. Setting storeId
     * leaves storeName unchanged, and the partner store pair behaves the same way.
     */
    private Long storeId;
    private String storeName;
    private Long partnerStoreId;
    private String partnerStoreName;
    private String invoiceCode;
    private String depositReasonName;

    /**
     * Hands out the stored reference itself; BigInteger is immutable, so a caller cannot alter the
     * row through the returned value.
     */
    public BigInteger getProductId() {
        return productId;
    }

    public void setProductId(BigInteger productId) {
        this.productId = productId;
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

    public Long getProductUnitId() {
        return productUnitId;
    }

    public void setProductUnitId(Long productUnitId) {
        this.productUnitId = productUnitId;
    }

    public String getUnitName() {
        return unitName;
    }

    public void setUnitName(String unitName) {
        this.unitName = unitName;
    }

    public Long getProductCategoryId() {
        return productCategoryId;
    }

    public void setProductCategoryId(Long productCategoryId) {
        this.productCategoryId = productCategoryId;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    public BigDecimal getQuantity() {
        return quantity;
    }

    public void setQuantity(BigDecimal quantity) {
        this.quantity = quantity;
    }

    public BigDecimal getPrice() {
        return price;
    }

    public void setPrice(BigDecimal price) {
        this.price = price;
    }

    public BigDecimal getWholesalePrice() {
        return wholesalePrice;
    }

    public void setWholesalePrice(BigDecimal wholesalePrice) {
        this.wholesalePrice = wholesalePrice;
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

    /**
     * Stores the given value as is, including null or a negative number; no rounding or scale is
     * applied.
     */
    public void setAmount(BigDecimal amount) {
        this.amount = amount;
    }

    public BigDecimal getProfitAmount() {
        return profitAmount;
    }

    public void setProfitAmount(BigDecimal profitAmount) {
        this.profitAmount = profitAmount;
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

    public Long getStoreId() {
        return storeId;
    }

    public void setStoreId(Long storeId) {
        this.storeId = storeId;
    }

    public String getStoreName() {
        return storeName;
    }

    public void setStoreName(String storeName) {
        this.storeName = storeName;
    }

    public Long getPartnerStoreId() {
        return partnerStoreId;
    }

    public void setPartnerStoreId(Long partnerStoreId) {
        this.partnerStoreId = partnerStoreId;
    }

    public String getPartnerStoreName() {
        return partnerStoreName;
    }

    public void setPartnerStoreName(String partnerStoreName) {
        this.partnerStoreName = partnerStoreName;
    }

    public String getInvoiceCode() {
        return invoiceCode;
    }

    public void setInvoiceCode(String invoiceCode) {
        this.invoiceCode = invoiceCode;
    }

    public String getDepositReasonName() {
        return depositReasonName;
    }

    /**
     * Like every setter here, this overwrites the previous value with no check, so a second call
     * replaces the first.
     */
    public void setDepositReasonName(String depositReasonName) {
        this.depositReasonName = depositReasonName;
    }
}
