/*
 * Holds product balance figures as nullable fields with plain getters and setters, and none of the
 * methods validates or computes anything. The same class can carry search totals, with the count
 * filled, or one balance row, with the id and names filled. Fields that a given use does not set
 * stay null, so readers need to check the fields they depend on.
 */
package ez.store.middlebusiness.dto;

import java.io.Serializable;
import java.math.BigDecimal;
import java.math.BigInteger;

/**
 * Product balance figures: either the sums of a balance search or one balance row of an
 * audit.
 */
public class ProductBalanceDTO implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * numOfProductBalance is a Long wrapper; it stays null unless set, and unboxing it then throws
     * a NullPointerException.
     */
    private Long numOfProductBalance;
    private Long productBalanceId;
    /**
     * productId is a BigInteger while the other ids are Long, so comparing them needs a
     * conversion.
     */
    private BigInteger productId;
    private String productCode;
    private String productName;
    private Long storeId;
    private String storeName;
    private Long locationId;
    private String locationName;
    /**
     * The three balance figures are independent: productBalanceAvailable is not computed from
     * productBalance and productBalanceInOrder. For 10 and 4, it holds only what was set, not 6.
     */
    private BigDecimal productBalance;
    private BigDecimal productBalanceInOrder;
    private BigDecimal productBalanceAvailable;
    /**
     * sumProductInOrder is a separate field from productBalanceInOrder, and nothing here keeps the
     * two equal.
     */
    private BigDecimal sumProductInOrder;
    private BigDecimal portfolioAmount;
    /**
     * portfolioAmount and totalAmount are stored as given; compare them with compareTo rather than
     * equals, because equals also checks scale.
     */
    private BigDecimal totalAmount;

    public Long getNumOfProductBalance() {
        return numOfProductBalance;
    }

    public void setNumOfProductBalance(Long numOfProductBalance) {
        this.numOfProductBalance = numOfProductBalance;
    }

    public Long getProductBalanceId() {
        return productBalanceId;
    }

    public void setProductBalanceId(Long productBalanceId) {
        this.productBalanceId = productBalanceId;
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

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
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

    public BigDecimal getProductBalance() {
        return productBalance;
    }

    public void setProductBalance(BigDecimal productBalance) {
        this.productBalance = productBalance;
    }

    public BigDecimal getProductBalanceInOrder() {
        return productBalanceInOrder;
    }

    public void setProductBalanceInOrder(BigDecimal productBalanceInOrder) {
        this.productBalanceInOrder = productBalanceInOrder;
    }

    public BigDecimal getProductBalanceAvailable() {
        return productBalanceAvailable;
    }

    public void setProductBalanceAvailable(BigDecimal productBalanceAvailable) {
        this.productBalanceAvailable = productBalanceAvailable;
    }

    public BigDecimal getSumProductInOrder() {
        return sumProductInOrder;
    }

    public void setSumProductInOrder(BigDecimal sumProductInOrder) {
        this.sumProductInOrder = sumProductInOrder;
    }

    public BigDecimal getPortfolioAmount() {
        return portfolioAmount;
    }

    public void setPortfolioAmount(BigDecimal portfolioAmount) {
        this.portfolioAmount = portfolioAmount;
    }

    public BigDecimal getTotalAmount() {
        return totalAmount;
    }

    public void setTotalAmount(BigDecimal totalAmount) {
        this.totalAmount = totalAmount;
    }
}
