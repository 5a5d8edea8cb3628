/*
 * Holds one row of tbl_order_detail_temps as a wide, flat record: order header values, location
 * and store, product description and units, quantities, prices, reductions, tax and totals, dates,
 * customer and supplier, account, seating details and audit columns. It performs no calculation,
 * so every amount, percent and quantity holds exactly what a caller set, and setting one never
 * updates another. No relationship annotations appear, so each id and its matching name, such as
 * productId and productName, are independent columns. Because the annotations sit on fields, the
 * provider reads and writes fields directly and never calls these accessors while loading rows.
 */
package ez.store.middlebusiness.ejb.entity;

import java.io.Serializable;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.Date;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;

/**
 * Working copy of an order line (table tbl_order_detail_temps). It keeps the id of its
 * OrderDetail, so the id is set by the caller, not generated.
 */
@Entity
@Table(name = "tbl_order_detail_temps")
public class OrderDetailTemp implements Serializable {

    /**
     * Fixed so that serialized instances stay readable after compatible class changes; fields
     * missing from the stream come back null.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Not generated: the caller supplies this key, so persisting a second object with an existing
     * orderDetailId conflicts with the stored row, while merge updates that row instead.
     */
    @Id
    @Column(name = "order_detail_id")
    private BigInteger orderDetailId;

    /**
     * orderId, productId and customerId are BigInteger while the other keys are Long;
     * BigInteger.equals never matches a Long, so compare within one type.
     */
    @Column(name = "order_id")
    private BigInteger orderId;

    @Column(name = "order_code")
    private String orderCode;

    /**
     * orderType, channelType, accessType and deviceType are unchecked Strings, so the class
     * accepts any value for them.
     */
    @Column(name = "order_type")
    private String orderType;

    @Column(name = "order_name")
    private String orderName;

    @Column(name = "channel_type")
    private String channelType;

    @Column(name = "access_type")
    private String accessType;

    @Column(name = "device_type")
    private String deviceType;

    /**
     * receiveIssue and receiveIssueName are two separate columns; setting one leaves the other as
     * it was.
     */
    @Column(name = "receive_issue")
    private String receiveIssue;

    @Column(name = "receive_issue_name")
    private String receiveIssueName;

    /**
     * Location and store each keep an id and a name column; the name is not looked up from the id,
     * so it holds whatever text was copied in.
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
     * Product descriptors from here through baseUnitName are stored on each line, and nothing in
     * this mapping rewrites them when the product, category, industry, manufacturer or unit
     * records change.
     */
    @Column(name = "product_id")
    private BigInteger productId;

    @Column(name = "product_code")
    private String productCode;

    @Column(name = "product_type")
    private String productType;

    @Column(name = "product_name")
    private String productName;

    @Column(name = "product_balance_option")
    private String productBalanceOption;

    @Column(name = "product_material_option")
    private String productMaterialOption;

    @Column(name = "product_category_id")
    private Long productCategoryId;

    @Column(name = "category_name")
    private String categoryName;

    @Column(name = "product_industry_id")
    private Long productIndustryId;

    @Column(name = "industry_name")
    private String industryName;

    @Column(name = "manufacture_id")
    private Long manufactureId;

    @Column(name = "manufacture_name")
    private String manufactureName;

    /**
     * Two unit ids with their names are kept; the class converts nothing between them, nor between
     * quantity and baseQuantity below.
     */
    @Column(name = "product_unit_id")
    private Long productUnitId;

    @Column(name = "unit_name")
    private String unitName;

    @Column(name = "base_unit_id")
    private Long baseUnitId;

    @Column(name = "base_unit_name")
    private String baseUnitName;

    /**
     * All quantity, price, percent and amount columns are BigDecimal, which keeps decimal digits
     * exact; its equals also compares scale, so 5.0 and 5.00 are unequal and compareTo should be
     * used to compare values.
     */
    @Column(name = "quantity")
    private BigDecimal quantity;

    @Column(name = "base_quantity")
    private BigDecimal baseQuantity;

    /**
     * receiveQuantity and issueQuantity are stored apart from quantity, and nothing here links
     * them to it or to each other.
     */
    @Column(name = "receive_quantity")
    private BigDecimal receiveQuantity;

    @Column(name = "issue_quantity")
    private BigDecimal issueQuantity;

    /**
     * Several prices sit side by side (wholesale, product, reduction, plain price and two
     * averages); none is derived from another in this class, so a caller changing one must set any
     * related value too.
     */
    @Column(name = "wholesale_price")
    private BigDecimal wholesalePrice;

    @Column(name = "product_price")
    private BigDecimal productPrice;

    @Column(name = "reduction_price")
    private BigDecimal reductionPrice;

    /**
     * reductionPercent and reductionPrice are independent columns, so a row can hold a percent
     * that does not match its reduction price.
     */
    @Column(name = "reduction_percent")
    private BigDecimal reductionPercent;

    @Column(name = "price")
    private BigDecimal price;

    @Column(name = "current_average_price")
    private BigDecimal currentAveragePrice;

    @Column(name = "average_price")
    private BigDecimal averagePrice;

    /**
     * The totals wholesaleAmount, productAmount, reductionAmount, amount, includeTaxAmount and
     * profitAmount are not computed from quantity and price here; they hold only what was last
     * set.
     */
    @Column(name = "wholesale_amount")
    private BigDecimal wholesaleAmount;

    @Column(name = "product_amount")
    private BigDecimal productAmount;

    @Column(name = "reduction_amount")
    private BigDecimal reductionAmount;

    /**
     * These two percents are separate from the line's own reductionPercent, so both levels can be
     * stored on the same row.
     */
    @Column(name = "invoice_reduction_percent")
    private BigDecimal invoiceReductionPercent;

    @Column(name = "invoice_surcharge_percent")
    private BigDecimal invoiceSurchargePercent;

    @Column(name = "tax_category_id")
    private Long taxCategoryId;

    @Column(name = "tax_category_name")
    private String taxCategoryName;

    /**
     * taxPercent and taxAmount are both stored, and neither is recalculated from the other or from
     * amount when one changes.
     */
    @Column(name = "tax_percent")
    private BigDecimal taxPercent;

    @Column(name = "tax_amount")
    private BigDecimal taxAmount;

    @Column(name = "amount")
    private BigDecimal amount;

    @Column(name = "include_tax_amount")
    private BigDecimal includeTaxAmount;

    @Column(name = "profit_amount")
    private BigDecimal profitAmount;

    /**
     * receiveAmount and issueAmount are separate columns, with no link enforced to the receive and
     * issue quantities.
     */
    @Column(name = "receive_amount")
    private BigDecimal receiveAmount;

    @Column(name = "issue_amount")
    private BigDecimal issueAmount;

    /**
     * TIMESTAMP columns keep the time of day, and every Date getter returns the stored object
     * itself, so mutating a returned Date changes the entity.
     */
    @Temporal(TemporalType.TIMESTAMP)
    @Column(name = "order_date")
    private Date orderDate;

    /**
     * orderUser and orderFullName, like deliveryUser and deliveryFullName, are independent
     * Strings; changing one does not update the other.
     */
    @Column(name = "order_user")
    private String orderUser;

    @Column(name = "order_full_name")
    private String orderFullName;

    @Temporal(TemporalType.TIMESTAMP)
    @Column(name = "effective_date")
    private Date effectiveDate;

    /**
     * A String beside the effectiveDate timestamp; no format is checked, and the two are neither
     * merged nor compared by this class.
     */
    @Column(name = "effective_time")
    private String effectiveTime;

    @Temporal(TemporalType.TIMESTAMP)
    @Column(name = "delivery_date")
    private Date deliveryDate;

    @Column(name = "delivery_user")
    private String deliveryUser;

    @Column(name = "delivery_full_name")
    private String deliveryFullName;

    /**
     * A row can carry both customer and supplier columns; the mapping marks none of them as
     * required, so any of them may be null.
     */
    @Column(name = "customer_id")
    private BigInteger customerId;

    @Column(name = "customer_code")
    private String customerCode;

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
     * description and dispStatus are unchecked Strings; no enum or validation limits what
     * dispStatus holds.
     */
    @Column(name = "description")
    private String description;

    @Column(name = "disp_status")
    private String dispStatus;

    /**
     * accountId and accountNo are stored separately, so the number is not derived from the id.
     */
    @Column(name = "account_id")
    private Long accountId;

    @Column(name = "account_no")
    private String accountNo;

    @Column(name = "session_id")
    private Long sessionId;

    @Column(name = "area_id")
    private Long areaId;

    @Column(name = "area_name")
    private String areaName;

    /**
     * Area and table each keep an id and a name; the String field tableName is only this column's
     * value and has no bearing on which database table the entity maps to.
     */
    @Column(name = "table_id")
    private Long tableId;

    @Column(name = "table_name")
    private String tableName;

    /**
     * An Integer, so it reads null when unset, and unboxing it into an int at that point throws
     * NullPointerException.
     */
    @Column(name = "num_of_guest")
    private Integer numOfGuest;

    /**
     * The three audit pairs regDttm/regUser, updDttm/updUser and cfrDttm/cfrUser are plain columns
     * with no lifecycle callbacks, so each stays null unless a caller sets it.
     */
    @Temporal(TemporalType.TIMESTAMP)
    @Column(name = "reg_dttm")
    private Date regDttm;

    @Column(name = "reg_user")
    private String regUser;

    @Temporal(TemporalType.TIMESTAMP)
    @Column(name = "upd_dttm")
    private Date updDttm;

    @Column(name = "upd_user")
    private String updUser;

    @Temporal(TemporalType.TIMESTAMP)
    @Column(name = "cfr_dttm")
    private Date cfrDttm;

    @Column(name = "cfr_user")
    private String cfrUser;

    public BigInteger getOrderDetailId() {
        return orderDetailId;
    }

    /**
     * JPA does not allow the primary key of a managed entity to change, so set it only on a new
     * object before it is first persisted.
     */
    public void setOrderDetailId(BigInteger orderDetailId) {
        this.orderDetailId = orderDetailId;
    }

    public BigInteger getOrderId() {
        return orderId;
    }

    public void setOrderId(BigInteger orderId) {
        this.orderId = orderId;
    }

    public String getOrderCode() {
        return orderCode;
    }

    public void setOrderCode(String orderCode) {
        this.orderCode = orderCode;
    }

    public String getOrderType() {
        return orderType;
    }

    public void setOrderType(String orderType) {
        this.orderType = orderType;
    }

    public String getOrderName() {
        return orderName;
    }

    public void setOrderName(String orderName) {
        this.orderName = orderName;
    }

    public String getChannelType() {
        return channelType;
    }

    public void setChannelType(String channelType) {
        this.channelType = channelType;
    }

    public String getAccessType() {
        return accessType;
    }

    public void setAccessType(String accessType) {
        this.accessType = accessType;
    }

    public String getDeviceType() {
        return deviceType;
    }

    public void setDeviceType(String deviceType) {
        this.deviceType = deviceType;
    }

    public String getReceiveIssue() {
        return receiveIssue;
    }

    public void setReceiveIssue(String receiveIssue) {
        this.receiveIssue = receiveIssue;
    }

    public String getReceiveIssueName() {
        return receiveIssueName;
    }

    public void setReceiveIssueName(String receiveIssueName) {
        this.receiveIssueName = receiveIssueName;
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

    public String getProductBalanceOption() {
        return productBalanceOption;
    }

    public void setProductBalanceOption(String productBalanceOption) {
        this.productBalanceOption = productBalanceOption;
    }

    public String getProductMaterialOption() {
        return productMaterialOption;
    }

    public void setProductMaterialOption(String productMaterialOption) {
        this.productMaterialOption = productMaterialOption;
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

    public Long getProductIndustryId() {
        return productIndustryId;
    }

    public void setProductIndustryId(Long productIndustryId) {
        this.productIndustryId = productIndustryId;
    }

    public String getIndustryName() {
        return industryName;
    }

    public void setIndustryName(String industryName) {
        this.industryName = industryName;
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

    public BigDecimal getQuantity() {
        return quantity;
    }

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

    public BigDecimal getWholesalePrice() {
        return wholesalePrice;
    }

    public void setWholesalePrice(BigDecimal wholesalePrice) {
        this.wholesalePrice = wholesalePrice;
    }

    public BigDecimal getProductPrice() {
        return productPrice;
    }

    public void setProductPrice(BigDecimal productPrice) {
        this.productPrice = productPrice;
    }

    public BigDecimal getReductionPrice() {
        return reductionPrice;
    }

    public void setReductionPrice(BigDecimal reductionPrice) {
        this.reductionPrice = reductionPrice;
    }

    public BigDecimal getReductionPercent() {
        return reductionPercent;
    }

    public void setReductionPercent(BigDecimal reductionPercent) {
        this.reductionPercent = reductionPercent;
    }

    public BigDecimal getPrice() {
        return price;
    }

    /**
     * Stores the value as given, with no rounding or change of scale, so the scale the caller uses
     * is what JPA passes to the database.
     */
    public void setPrice(BigDecimal price) {
        this.price = price;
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

    public BigDecimal getInvoiceReductionPercent() {
        return invoiceReductionPercent;
    }

    public void setInvoiceReductionPercent(BigDecimal invoiceReductionPercent) {
        this.invoiceReductionPercent = invoiceReductionPercent;
    }

    public BigDecimal getInvoiceSurchargePercent() {
        return invoiceSurchargePercent;
    }

    public void setInvoiceSurchargePercent(BigDecimal invoiceSurchargePercent) {
        this.invoiceSurchargePercent = invoiceSurchargePercent;
    }

    public Long getTaxCategoryId() {
        return taxCategoryId;
    }

    public void setTaxCategoryId(Long taxCategoryId) {
        this.taxCategoryId = taxCategoryId;
    }

    public String getTaxCategoryName() {
        return taxCategoryName;
    }

    public void setTaxCategoryName(String taxCategoryName) {
        this.taxCategoryName = taxCategoryName;
    }

    public BigDecimal getTaxPercent() {
        return taxPercent;
    }

    public void setTaxPercent(BigDecimal taxPercent) {
        this.taxPercent = taxPercent;
    }

    public BigDecimal getTaxAmount() {
        return taxAmount;
    }

    public void setTaxAmount(BigDecimal taxAmount) {
        this.taxAmount = taxAmount;
    }

    public BigDecimal getAmount() {
        return amount;
    }

    public void setAmount(BigDecimal amount) {
        this.amount = amount;
    }

    public BigDecimal getIncludeTaxAmount() {
        return includeTaxAmount;
    }

    public void setIncludeTaxAmount(BigDecimal includeTaxAmount) {
        this.includeTaxAmount = includeTaxAmount;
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

    public Date getOrderDate() {
        return orderDate;
    }

    public void setOrderDate(Date orderDate) {
        this.orderDate = orderDate;
    }

    public String getOrderUser() {
        return orderUser;
    }

    public void setOrderUser(String orderUser) {
        this.orderUser = orderUser;
    }

    public String getOrderFullName() {
        return orderFullName;
    }

    public void setOrderFullName(String orderFullName) {
        this.orderFullName = orderFullName;
    }

    public Date getEffectiveDate() {
        return effectiveDate;
    }

    public void setEffectiveDate(Date effectiveDate) {
        this.effectiveDate = effectiveDate;
    }

    public String getEffectiveTime() {
        return effectiveTime;
    }

    public void setEffectiveTime(String effectiveTime) {
        this.effectiveTime = effectiveTime;
    }

    public Date getDeliveryDate() {
        return deliveryDate;
    }

    public void setDeliveryDate(Date deliveryDate) {
        this.deliveryDate = deliveryDate;
    }

    public String getDeliveryUser() {
        return deliveryUser;
    }

    public void setDeliveryUser(String deliveryUser) {
        this.deliveryUser = deliveryUser;
    }

    public String getDeliveryFullName() {
        return deliveryFullName;
    }

    public void setDeliveryFullName(String deliveryFullName) {
        this.deliveryFullName = deliveryFullName;
    }

    public BigInteger getCustomerId() {
        return customerId;
    }

    public void setCustomerId(BigInteger customerId) {
        this.customerId = customerId;
    }

    public String getCustomerCode() {
        return customerCode;
    }

    public void setCustomerCode(String customerCode) {
        this.customerCode = customerCode;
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

    public Long getSessionId() {
        return sessionId;
    }

    public void setSessionId(Long sessionId) {
        this.sessionId = sessionId;
    }

    public Long getAreaId() {
        return areaId;
    }

    public void setAreaId(Long areaId) {
        this.areaId = areaId;
    }

    public String getAreaName() {
        return areaName;
    }

    public void setAreaName(String areaName) {
        this.areaName = areaName;
    }

    public Long getTableId() {
        return tableId;
    }

    public void setTableId(Long tableId) {
        this.tableId = tableId;
    }

    public String getTableName() {
        return tableName;
    }

    public void setTableName(String tableName) {
        this.tableName = tableName;
    }

    public Integer getNumOfGuest() {
        return numOfGuest;
    }

    public void setNumOfGuest(Integer numOfGuest) {
        this.numOfGuest = numOfGuest;
    }

    public Date getRegDttm() {
        return regDttm;
    }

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

    public void setUpdUser(String updUser) {
        this.updUser = updUser;
    }

    public Date getCfrDttm() {
        return cfrDttm;
    }

    /**
     * Keeps the caller's Date object rather than a copy, so later changes to that object also
     * reach this entity.
     */
    public void setCfrDttm(Date cfrDttm) {
        this.cfrDttm = cfrDttm;
    }

    public String getCfrUser() {
        return cfrUser;
    }

    public void setCfrUser(String cfrUser) {
        this.cfrUser = cfrUser;
    }
}
