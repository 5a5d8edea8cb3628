/*
 * Keeps one stock summary row in private fields with a getter and setter each; the bean computes
 * and checks nothing, so each field holds only what the filler set, and null otherwise.
 */
package ez.store.middlebusiness.dto;

import java.io.Serializable;
import java.math.BigDecimal;
import java.math.BigInteger;

/**
 * One row of the import/export summary: opening balance, received and issued quantities and
 * closing balance of a product in a store.
 */
public class ImportExportSummaryDTO implements Serializable {

    /**
     * Fixed at 1, so serialized rows stay readable after a field is added, and the new field reads
     * back as null.
     */
    private static final long serialVersionUID = 1L;

    private Long transactionId;
    /**
     * transactionType and transactionName are free strings, not limited here to any set of values.
     */
    private String transactionType;
    private String transactionName;
    private Long locationId;
    private String locationName;
    private Long storeId;
    private String storeName;
    /**
     * productId is a BigInteger, while the transaction, location, store and category ids are Long,
     * so copying ids between them needs BigInteger.valueOf or longValue.
     */
    private BigInteger productId;
    private String productCode;
    private String productType;
    private String productName;
    private Long productCategoryId;
    private String categoryName;
    /**
     * The four quantities are set one by one and never derived here. With productBalanceDn 10,
     * receiveQuantity 5 and issueQuantity 3, productBalance does not become 12 by itself; it stays
     * null until it is set.
     */
    private BigDecimal productBalanceDn;
    private BigDecimal receiveQuantity;
    private BigDecimal issueQuantity;
    private BigDecimal productBalance;
    /**
     * No value such as balance times price is stored or computed here; wholesalePrice is kept only
     * as given.
     */
    private BigDecimal wholesalePrice;

    public Long getTransactionId() {
        return transactionId;
    }

    public void setTransactionId(Long transactionId) {
        this.transactionId = transactionId;
    }

    public String getTransactionType() {
        return transactionType;
    }

    public void setTransactionType(String transactionType) {
        this.transactionType = transactionType;
    }

    public String getTransactionName() {
        return transactionName;
    }

    public void setTransactionName(String transactionName) {
        this.transactionName = transactionName;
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

    public String getProductType() {
        return productType;
    }

    public void setProductType(String productType) {
        this.productType = productType;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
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

    public BigDecimal getProductBalanceDn() {
        return productBalanceDn;
    }

    public void setProductBalanceDn(BigDecimal productBalanceDn) {
        this.productBalanceDn = productBalanceDn;
    }

    public BigDecimal getReceiveQuantity() {
        return receiveQuantity;
    }

    public void setReceiveQuantity(BigDecimal receiveQuantity) {
        this.receiveQuantity = receiveQuantity;
    }

    public BigDecimal getIssueQuantity() {
        return issueQuantity;
    }

    public void setIssueQuantity(BigDecimal issueQuantity) {
        this.issueQuantity = issueQuantity;
    }

    public BigDecimal getProductBalance() {
        return productBalance;
    }

    public void setProductBalance(BigDecimal productBalance) {
        this.productBalance = productBalance;
    }

    public BigDecimal getWholesalePrice() {
        return wholesalePrice;
    }

    /**
     * No equals or hashCode is declared, so rows with the same values stay distinct. BigDecimal
     * values keep their scale, so 5 and 5.0 match with compareTo but not with equals.
     */
    public void setWholesalePrice(BigDecimal wholesalePrice) {
        this.wholesalePrice = wholesalePrice;
    }
}
