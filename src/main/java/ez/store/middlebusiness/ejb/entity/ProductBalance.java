/*
 * Maps one row of tbl_product_balances to a JPA entity whose id is generated by the database.
 * Every field maps to the column named in its @Column. The fields are read and written only
 * through plain getters and setters, with no checks, defaults or derived values. Because @Id sits
 * on a field, the JPA provider reads and writes the fields directly when loading and saving. The
 * class declares no constructor, so the implicit public no-argument one is what JPA uses to create
 * instances.
 */
package ez.store.middlebusiness.ejb.entity;

import java.io.Serializable;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.Date;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Table;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;

/**
 * Stock balance of one product in one store of a location: the current quantity, the running
 * movement totals (purchase, sale, in, out, destroy, returns, orders) and the average price.
 */
@Entity
@Table(name = "tbl_product_balances")
public class ProductBalance implements Serializable {

    /**
     * Serialized instances can be read back only while this value stays 1L, so changing it makes
     * earlier serialized forms unreadable.
     */
    private static final long serialVersionUID = 1L;

    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Column(name = "product_balance_id")
    private Long productBalanceId;

    /**
     * accountId and accountNo are separate columns; nothing in this class checks that they
     * describe the same account.
     */
    @Column(name = "account_id")
    private Long accountId;

    @Column(name = "account_no")
    private String accountNo;

    /**
     * The name columns (locationName, storeName and the others below) are plain copies stored
     * beside their ids, and this class never refreshes them from the id.
     */
    @Column(name = "location_id")
    private Long locationId;

    @Column(name = "location_name")
    private String locationName;

    @Column(name = "store_id")
    private Long storeId;

    @Column(name = "store_name")
    private String storeName;

    /**
     * productId is a BigInteger while the other ids are Long. A Long value must be converted, for
     * example with BigInteger.valueOf, and compared with equals rather than ==.
     */
    @Column(name = "product_id")
    private BigInteger productId;

    @Column(name = "product_code")
    private String productCode;

    @Column(name = "product_type")
    private String productType;

    @Column(name = "product_name")
    private String productName;

    @Column(name = "manufacture_id")
    private Long manufactureId;

    @Column(name = "manufacture_name")
    private String manufactureName;

    @Column(name = "product_unit_id")
    private Long productUnitId;

    @Column(name = "unit_name")
    private String unitName;

    @Column(name = "product_category_id")
    private Long productCategoryId;

    @Column(name = "category_name")
    private String categoryName;

    /**
     * TIMESTAMP keeps both the date and the time of day, not the date alone.
     */
    @Temporal(TemporalType.TIMESTAMP)
    @Column(name = "balance_date")
    private Date balanceDate;

    /**
     * Any string is accepted here; no set of allowed status values is enforced by this class.
     */
    @Column(name = "balance_status")
    private String balanceStatus;

    /**
     * productBalanceDn and portfolioAmountDn are stored beside productBalance and portfolioAmount,
     * and this class keeps no relation between the pairs.
     */
    @Column(name = "product_balance_dn")
    private BigDecimal productBalanceDn;

    @Column(name = "portfolio_amount_dn")
    private BigDecimal portfolioAmountDn;

    /**
     * BigDecimal keeps quantities exact, but equals also compares scale: new
     * BigDecimal("5.0").equals(new BigDecimal("5")) is false, while compareTo returns 0, so
     * compare quantities with compareTo.
     */
    @Column(name = "product_balance")
    private BigDecimal productBalance;

    /**
     * Each movement total from here to customerOrderQuantity is its own column, and none of them
     * is summed into productBalance by this class. A NULL column loads as null, not zero, so
     * arithmetic on a getter result must handle null first.
     */
    @Column(name = "purchase_quantity")
    private BigDecimal purchaseQuantity;

    @Column(name = "sale_quantity")
    private BigDecimal saleQuantity;

    @Column(name = "product_in_quantity")
    private BigDecimal productInQuantity;

    @Column(name = "product_out_quantity")
    private BigDecimal productOutQuantity;

    @Column(name = "destroy_quantity")
    private BigDecimal destroyQuantity;

    @Column(name = "reduction_quantity")
    private BigDecimal reductionQuantity;

    @Column(name = "return_to_supplier_quantity")
    private BigDecimal returnToSupplierQuantity;

    @Column(name = "getback_from_customer_quantity")
    private BigDecimal getbackFromCustomerQuantity;

    /**
     * averagePrice and portfolioAmount are both stored as given; neither is computed from the
     * other or from productBalance here.
     */
    @Column(name = "average_price")
    private BigDecimal averagePrice;

    @Column(name = "portfolio_amount")
    private BigDecimal portfolioAmount;

    @Column(name = "supplier_order_quantity")
    private BigDecimal supplierOrderQuantity;

    @Column(name = "customer_order_quantity")
    private BigDecimal customerOrderQuantity;

    /**
     * regDttm and regUser are filled only by calling their setters; the class has no lifecycle
     * callback that stamps them on insert.
     */
    @Temporal(TemporalType.TIMESTAMP)
    @Column(name = "reg_dttm")
    private Date regDttm;

    @Column(name = "reg_user")
    private String regUser;

    /**
     * Returns null for an entity that has not yet been inserted.
     */
    public Long getProductBalanceId() {
        return productBalanceId;
    }

    public void setProductBalanceId(Long productBalanceId) {
        this.productBalanceId = productBalanceId;
    }

    public Long getAccountId() {
        return accountId;
    }

    public void setAccountId(Long accountId) {
        this.accountId = accountId;
    }

    public String getAccountNo() {
        return accountNo;
    }

    public void setAccountNo(String accountNo) {
        this.accountNo = accountNo;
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

    public Long getManufactureId() {
        return manufactureId;
    }

    public void setManufactureId(Long manufactureId) {
        this.manufactureId = manufactureId;
    }

    public String getManufactureName() {
        return manufactureName;
    }

    public void setManufactureName(String manufactureName) {
        this.manufactureName = manufactureName;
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

    /**
     * Returns the stored Date object itself, so a caller that changes it also changes this
     * entity's balanceDate.
     */
    public Date getBalanceDate() {
        return balanceDate;
    }

    public void setBalanceDate(Date balanceDate) {
        this.balanceDate = balanceDate;
    }

    public String getBalanceStatus() {
        return balanceStatus;
    }

    public void setBalanceStatus(String balanceStatus) {
        this.balanceStatus = balanceStatus;
    }

    public BigDecimal getProductBalanceDn() {
        return productBalanceDn;
    }

    public void setProductBalanceDn(BigDecimal productBalanceDn) {
        this.productBalanceDn = productBalanceDn;
    }

    public BigDecimal getPortfolioAmountDn() {
        return portfolioAmountDn;
    }

    public void setPortfolioAmountDn(BigDecimal portfolioAmountDn) {
        this.portfolioAmountDn = portfolioAmountDn;
    }

    public BigDecimal getProductBalance() {
        return productBalance;
    }

    /**
     * Stores the given value as is; no rounding or scale is applied, and null is accepted.
     */
    public void setProductBalance(BigDecimal productBalance) {
        this.productBalance = productBalance;
    }

    public BigDecimal getPurchaseQuantity() {
        return purchaseQuantity;
    }

    public void setPurchaseQuantity(BigDecimal purchaseQuantity) {
        this.purchaseQuantity = purchaseQuantity;
    }

    public BigDecimal getSaleQuantity() {
        return saleQuantity;
    }

    public void setSaleQuantity(BigDecimal saleQuantity) {
        this.saleQuantity = saleQuantity;
    }

    public BigDecimal getProductInQuantity() {
        return productInQuantity;
    }

    public void setProductInQuantity(BigDecimal productInQuantity) {
        this.productInQuantity = productInQuantity;
    }

    public BigDecimal getProductOutQuantity() {
        return productOutQuantity;
    }

    public void setProductOutQuantity(BigDecimal productOutQuantity) {
        this.productOutQuantity = productOutQuantity;
    }

    public BigDecimal getDestroyQuantity() {
        return destroyQuantity;
    }

    public void setDestroyQuantity(BigDecimal destroyQuantity) {
        this.destroyQuantity = destroyQuantity;
    }

    public BigDecimal getReductionQuantity() {
        return reductionQuantity;
    }

    public void setReductionQuantity(BigDecimal reductionQuantity) {
        this.reductionQuantity = reductionQuantity;
    }

    public BigDecimal getReturnToSupplierQuantity() {
        return returnToSupplierQuantity;
    }

    public void setReturnToSupplierQuantity(BigDecimal returnToSupplierQuantity) {
        this.returnToSupplierQuantity = returnToSupplierQuantity;
    }

    public BigDecimal getGetbackFromCustomerQuantity() {
        return getbackFromCustomerQuantity;
    }

    public void setGetbackFromCustomerQuantity(BigDecimal getbackFromCustomerQuantity) {
        this.getbackFromCustomerQuantity = getbackFromCustomerQuantity;
    }

    public BigDecimal getAveragePrice() {
        return averagePrice;
    }

    public void setAveragePrice(BigDecimal averagePrice) {
        this.averagePrice = averagePrice;
    }

    public BigDecimal getPortfolioAmount() {
        return portfolioAmount;
    }

    public void setPortfolioAmount(BigDecimal portfolioAmount) {
        this.portfolioAmount = portfolioAmount;
    }

    public BigDecimal getSupplierOrderQuantity() {
        return supplierOrderQuantity;
    }

    public void setSupplierOrderQuantity(BigDecimal supplierOrderQuantity) {
        this.supplierOrderQuantity = supplierOrderQuantity;
    }

    public BigDecimal getCustomerOrderQuantity() {
        return customerOrderQuantity;
    }

    public void setCustomerOrderQuantity(BigDecimal customerOrderQuantity) {
        this.customerOrderQuantity = customerOrderQuantity;
    }

    public Date getRegDttm() {
        return regDttm;
    }

    /**
     * Keeps a reference to the caller's Date, so later changes to that object show up in this
     * entity.
     */
    public void setRegDttm(Date regDttm) {
        this.regDttm = regDttm;
    }

    public String getRegUser() {
        return regUser;
    }

    public void setRegUser(String regUser) {
        this.regUser = regUser;
    }
}
