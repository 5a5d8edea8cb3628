/*
 * Keeps the values of one line in private fields, each read and written only through its own
 * getter and setter; nothing is checked, defaulted or computed, so every field stays null until a
 * caller sets it.
 */
package ez.store.maintenance.ejb.entity;

import java.io.Serializable;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.Date;

/**
 * One opening stock line, passed in by the maintenance module to InvoiceManagerBean
 * .importInitialProductData. Plain bean, not an entity.
 */
public class InvoiceDetail implements Serializable {

	/**
	 * Fixed at 1, so Java serialization still reads instances written before a field was added or
	 * removed: a field missing from the stream comes back null, and a field the class no longer
	 * has is ignored.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * The invoice, product and customer ids are BigInteger, while the category, unit, manufacture,
	 * supplier, store, account and location ids are Long, so copying ids into or out of this bean
	 * needs a conversion such as BigInteger.valueOf(long) or longValue().
	 */
	private BigInteger invoiceId;

	private String invoiceCode;

	/**
	 * A java.util.Date, so it carries a time of day as well as the day. The setter keeps the
	 * caller's Date object itself and the getter hands out that same object, so changing it later
	 * also changes this line.
	 */
	private Date invoiceDate;

	private BigInteger productId;

	private String productCode;

	private String productName;

	/**
	 * productType and productBalanceOption are free strings. Nothing here limits them to a set of
	 * values, so any text, including an empty string or null, is kept as given.
	 */
	private String productType;

	private String productBalanceOption;

	private Long productCategoryId;

	private String categoryName;

	private Long productUnitId;

	private String unitName;

	private Long manufactureId;

	private String manufactureName;

	/**
	 * quantity and baseQuantity are set separately and never tied to each other, so one can be
	 * filled while the other is null. Each BigDecimal keeps the scale it was given, so 2 and 2.00
	 * compare equal with compareTo but not with equals.
	 */
	private BigDecimal quantity;

	private BigDecimal baseQuantity;

	private BigInteger customerId;

	private String customerName;

	private Long customerCategoryId;

	private String customerCategoryName;

	private Long supplierId;

	private String supplierName;

	private Long storeId;

	private String storeName;

	private Long accountId;

	private String accountNo;

	private Long locationId;

	private String locationName;

	/**
	 * regDttm and regUser are not stamped by this bean; they hold only what a caller sets and are
	 * null otherwise.
	 */
	private Date regDttm;

	private String regUser;

	public BigInteger getInvoiceId() {
		return invoiceId;
	}

	public void setInvoiceId(BigInteger invoiceId) {
		this.invoiceId = invoiceId;
	}

	public String getInvoiceCode() {
		return invoiceCode;
	}

	public void setInvoiceCode(String invoiceCode) {
		this.invoiceCode = invoiceCode;
	}

	public Date getInvoiceDate() {
		return invoiceDate;
	}

	public void setInvoiceDate(Date invoiceDate) {
		this.invoiceDate = invoiceDate;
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

	public String getProductType() {
		return productType;
	}

	public void setProductType(String productType) {
		this.productType = productType;
	}

	public String getProductBalanceOption() {
		return productBalanceOption;
	}

	public void setProductBalanceOption(String productBalanceOption) {
		this.productBalanceOption = productBalanceOption;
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

	public void setQuantity(BigDecimal quantity) {
		this.quantity = quantity;
	}

	public BigDecimal getBaseQuantity() {
		return baseQuantity;
	}

	public void setBaseQuantity(BigDecimal baseQuantity) {
		this.baseQuantity = baseQuantity;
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

	public Date getRegDttm() {
		return regDttm;
	}

	public void setRegDttm(Date regDttm) {
		this.regDttm = regDttm;
	}

	public String getRegUser() {
		return regUser;
	}

	/**
	 * No equals or hashCode is declared, so two lines with the same values are still distinct
	 * objects in a HashSet or as map keys, and comparing them needs a field-by-field check.
	 */
	public void setRegUser(String regUser) {
		this.regUser = regUser;
	}
}
