/*
 * Holds product transaction figures as nullable fields with plain getters and setters, and nothing
 * is validated or derived. A search total fills only the count, while a per-product row fills the
 * product, unit and quantity fields, and any field not set stays null.
 */
package ez.store.middlebusiness.dto;

import java.io.Serializable;
import java.math.BigDecimal;
import java.math.BigInteger;

/**
 * Product transaction quantities per product and unit, or their count for a whole search.
 */
public class ProductTransactionDTO implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * numOfProductTransaction is a Long wrapper; unboxing it while null throws a
     * NullPointerException.
     */
    private Long numOfProductTransaction;
    /**
     * productId is a BigInteger but productUnitId is a Long, so matching either against another id
     * may need a conversion.
     */
    private BigInteger productId;
    private String productCode;
    private String productName;
    private Long productUnitId;
    private String unitName;
    private String categoryName;
    /**
     * quantity is a BigDecimal stored as given, with no sign or scale check.
     */
    private BigDecimal quantity;
    /**
     * refTransactionCode is a plain string set apart from the other fields, with no link to any id
     * here.
     */
    private String refTransactionCode;

    public Long getNumOfProductTransaction() {
        return numOfProductTransaction;
    }

    public void setNumOfProductTransaction(Long numOfProductTransaction) {
        this.numOfProductTransaction = numOfProductTransaction;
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

    public String getRefTransactionCode() {
        return refTransactionCode;
    }

    public void setRefTransactionCode(String refTransactionCode) {
        this.refTransactionCode = refTransactionCode;
    }
}
