/*
 * Maps one row of tbl_product_transactions to a JPA entity whose id is generated by the database
 * and whose fields are accessed directly by the provider. Each field is a flat column: the
 * invoice, customer, supplier, product, unit, category and manufacturer appear as ids and copied
 * names, not as associations, so loading a movement loads no related rows. The accessors only
 * store and return values. Nothing in the class computes or checks quantities, prices or codes, so
 * any rule linking them is applied by the code that fills the entity.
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
 * One stock movement of a product or material in a store, written for an invoice line; it refers
 * to the invoice through refTransactionId and refTransactionCode.
 */
@Entity
@Table(name = "tbl_product_transactions")
public class ProductTransaction implements Serializable {

    /**
     * Changing this value makes previously serialized instances unreadable.
     */
    private static final long serialVersionUID = 1L;

    /**
     * With IDENTITY, productTransactionId is null on a new object until the insert runs and the
     * database returns the key.
     */
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Column(name = "product_transaction_id")
    private Long productTransactionId;

    /**
     * transactionCode, transactionType, transactionName and transactionDescription are free
     * strings, and no allowed values are enforced here.
     */
    @Column(name = "transaction_code")
    private String transactionCode;

    @Column(name = "transaction_type")
    private String transactionType;

    @Column(name = "transaction_name")
    private String transactionName;

    @Column(name = "transaction_description")
    private String transactionDescription;

    /**
     * groupCode and groupName are stored independently; this class does not check that the name
     * matches the code.
     */
    @Column(name = "group_code")
    private String groupCode;

    @Column(name = "group_name")
    private String groupName;

    /**
     * receiveIssue is a plain string with no enforced values. It is not tied by this class to
     * which of receiveQuantity or issueQuantity is filled.
     */
    @Column(name = "receive_issue")
    private String receiveIssue;

    /**
     * refTransactionId and refTransactionCode are plain columns rather than a relationship
     * mapping, so the referenced record is neither loaded nor constrained by this class.
     */
    @Column(name = "ref_transaction_id")
    private BigInteger refTransactionId;

    @Column(name = "ref_transaction_code")
    private String refTransactionCode;

    /**
     * transactionDate is a separate column from regDttm, so the movement's own time and the
     * registration time can differ. TIMESTAMP keeps the time of day.
     */
    @Temporal(TemporalType.TIMESTAMP)
    @Column(name = "transaction_date")
    private Date transactionDate;

    @Column(name = "transaction_user")
    private String transactionUser;

    @Column(name = "account_id")
    private Long accountId;

    @Column(name = "account_no")
    private String accountNo;

    @Column(name = "location_id")
    private Long locationId;

    @Column(name = "location_name")
    private String locationName;

    @Column(name = "store_id")
    private Long storeId;

    @Column(name = "store_name")
    private String storeName;

    /**
     * customerId is a BigInteger while supplierId below is a Long, so each type needs its own
     * conversion and equals comparison.
     */
    @Column(name = "customer_id")
    private BigInteger customerId;

    @Column(name = "customer_name")
    private String customerName;

    @Column(name = "customer_category_id")
    private Long customerCategoryId;

    @Column(name = "customer_category_name")
    private String customerCategoryName;

    @Column(name = "supplier_id")
    private Long supplierId;

    @Column(name = "supplier_name")
    private String supplierName;

    /**
     * productId is a BigInteger; compare it with equals, and convert a Long with
     * BigInteger.valueOf before comparing.
     */
    @Column(name = "product_id")
    private BigInteger productId;

    @Column(name = "product_code")
    private String productCode;

    @Column(name = "product_type")
    private String productType;

    @Column(name = "product_name")
    private String productName;

    /**
     * The transaction unit and the base unit are kept as two id/name pairs, one for each quantity
     * below.
     */
    @Column(name = "product_unit_id")
    private Long productUnitId;

    @Column(name = "unit_name")
    private String unitName;

    @Column(name = "base_unit_id")
    private Long baseUnitId;

    @Column(name = "base_unit_name")
    private String baseUnitName;

    @Column(name = "product_category_id")
    private Long productCategoryId;

    @Column(name = "category_name")
    private String categoryName;

    @Column(name = "manufacture_id")
    private Long manufactureId;

    @Column(name = "manufacture_name")
    private String manufactureName;

    /**
     * quantity and baseQuantity are stored side by side, and no unit conversion between them
     * happens in this class. Each is kept exactly as set, so any conversion is done before the
     * setters are called.
     */
    @Column(name = "quantity")
    private BigDecimal quantity;

    @Column(name = "base_quantity")
    private BigDecimal baseQuantity;

    /**
     * receiveQuantity and issueQuantity are separate nullable columns. A NULL loads as null rather
     * than zero, so totals built from getters must treat null explicitly.
     */
    @Column(name = "receive_quantity")
    private BigDecimal receiveQuantity;

    @Column(name = "issue_quantity")
    private BigDecimal issueQuantity;

    /**
     * currentAveragePrice and averagePrice are both stored as given; this class does not compute
     * either one.
     */
    @Column(name = "current_average_price")
    private BigDecimal currentAveragePrice;

    /**
     * Compare prices with compareTo, because BigDecimal equals also checks scale, so 10.00 and
     * 10.0 are not equal under equals.
     */
    @Column(name = "average_price")
    private BigDecimal averagePrice;

    @Column(name = "description")
    private String description;

    /**
     * dispStatus accepts any string; no values are checked here.
     */
    @Column(name = "disp_status")
    private String dispStatus;

    /**
     * regDttm and regUser are set only through their setters; there is no lifecycle callback that
     * stamps them.
     */
    @Temporal(TemporalType.TIMESTAMP)
    @Column(name = "reg_dttm")
    private Date regDttm;

    @Column(name = "reg_user")
    private String regUser;

    /**
     * updDttm and updUser likewise change only when their setters are called.
     */
    @Temporal(TemporalType.TIMESTAMP)
    @Column(name = "upd_dttm")
    private Date updDttm;

    @Column(name = "upd_user")
    private String updUser;

    public Long getProductTransactionId() {
        return productTransactionId;
    }

    public void setProductTransactionId(Long productTransactionId) {
        this.productTransactionId = productTransactionId;
    }

    public String getTransactionCode() {
        return transactionCode;
    }

    public void setTransactionCode(String transactionCode) {
        this.transactionCode = transactionCode;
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

    public String getTransactionDescription() {
        return transactionDescription;
    }

    public void setTransactionDescription(String transactionDescription) {
        this.transactionDescription = transactionDescription;
    }

    public String getGroupCode() {
        return groupCode;
    }

    public void setGroupCode(String groupCode) {
        this.groupCode = groupCode;
    }

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public String getReceiveIssue() {
        return receiveIssue;
    }

    public void setReceiveIssue(String receiveIssue) {
        this.receiveIssue = receiveIssue;
    }

    public BigInteger getRefTransactionId() {
        return refTransactionId;
    }

    public void setRefTransactionId(BigInteger refTransactionId) {
        this.refTransactionId = refTransactionId;
    }

    public String getRefTransactionCode() {
        return refTransactionCode;
    }

    public void setRefTransactionCode(String refTransactionCode) {
        this.refTransactionCode = refTransactionCode;
    }

    public Date getTransactionDate() {
        return transactionDate;
    }

    public void setTransactionDate(Date transactionDate) {
        this.transactionDate = transactionDate;
    }

    public String getTransactionUser() {
        return transactionUser;
    }

    public void setTransactionUser(String transactionUser) {
        this.transactionUser = transactionUser;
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

    public Long getSupplierId() {
        return supplierId;
    }

    public void setSupplierId(Long supplierId) {
        this.supplierId = supplierId;
    }

    public String getSupplierName() {
        return supplierName;
    }

    public void setSupplierName(String supplierName) {
        this.supplierName = supplierName;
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

    public Long getBaseUnitId() {
        return baseUnitId;
    }

    public void setBaseUnitId(Long baseUnitId) {
        this.baseUnitId = baseUnitId;
    }

    public String getBaseUnitName() {
        return baseUnitName;
    }

    public void setBaseUnitName(String baseUnitName) {
        this.baseUnitName = baseUnitName;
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

    public BigDecimal getQuantity() {
        return quantity;
    }

    /**
     * Stores the given reference unchanged; null is accepted, and no sign or scale check is made.
     */
    public void setQuantity(BigDecimal quantity) {
        this.quantity = quantity;
    }

    public BigDecimal getBaseQuantity() {
        return baseQuantity;
    }

    public void setBaseQuantity(BigDecimal baseQuantity) {
        this.baseQuantity = baseQuantity;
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

    public BigDecimal getCurrentAveragePrice() {
        return currentAveragePrice;
    }

    public void setCurrentAveragePrice(BigDecimal currentAveragePrice) {
        this.currentAveragePrice = currentAveragePrice;
    }

    public BigDecimal getAveragePrice() {
        return averagePrice;
    }

    public void setAveragePrice(BigDecimal averagePrice) {
        this.averagePrice = averagePrice;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getDispStatus() {
        return dispStatus;
    }

    public void setDispStatus(String dispStatus) {
        this.dispStatus = dispStatus;
    }

    public Date getRegDttm() {
        return regDttm;
    }

    /**
     * Keeps the caller's Date object itself, so later changes to it show in this entity.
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

    public Date getUpdDttm() {
        return updDttm;
    }

    public void setUpdDttm(Date updDttm) {
        this.updDttm = updDttm;
    }

    public String getUpdUser() {
        return updUser;
    }

    /**
     * Stores the value as given; no callback fills it on update.
     */
    public void setUpdUser(String updUser) {
        this.updUser = updUser;
    }
}
