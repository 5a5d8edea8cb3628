package ez.store.middlebusiness.ejb.entity.vo;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.Date;
import java.util.Objects;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Lob;
import javax.persistence.Table;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;

/**
 * Read-side entity mapped onto the view_product_balances table. Each row joins product data with
 * its category, unit, maker, account, location and store and with stock movement totals. productId
 * is the only mapped identity, so the persistence provider treats rows with the same product id as
 * one entity.
 */
@Entity
@Table(name = "view_product_balances")
public class ViewProductBalance implements Serializable {
	/**
	 * The entity is Serializable so that deepClone can copy it and instances can be passed between
	 * tiers. Keep the fixed version id stable unless the serialized form is meant to change in a
	 * way that breaks compatibility.
	 */
	private static final long serialVersionUID = 1L;
	/**
	 * BigInteger matches a wide unsigned or numeric key column in the view. It is the sole key,
	 * and equals relies on it.
	 */
	@Id
	@Column(name = "product_id")
	private BigInteger productId;
	@Column(name = "product_code")
	private String productCode;
	@Column(name = "product_type")
	private String productType;
	@Column(name = "product_name")
	private String productName;
	@Column(name = "default_product_category_id")
	private Long defaultProductCategoryId;
	@Column(name = "manufacture_id")
	private Long manufactureId;
	@Column(name = "default_product_unit_id")
	private Long defaultProductUnitId;
	@Column(name = "wholesale_price")
	private BigDecimal wholesalePrice;
	@Column(name = "price")
	private BigDecimal price;
	@Column(name = "price_big_sale")
	private BigDecimal priceBigSale;
	@Column(name = "retail_price")
	private BigDecimal retailPrice;
	@Column(name = "include_tax_price")
	private BigDecimal includeTaxPrice;
	@Column(name = "max_stock_qty")
	private Long maxStockQty;
	@Column(name = "min_stock_qty")
	private Long minStockQty;
	@Column(name = "disp_status")
	private String dispStatus;
	@Column(name = "short_description")
	private String shortDescription;
	@Column(name = "description")
	private String description;
	
	@Column(name = "account_id")
	private  Long accountId;
	@Column(name = "account_no")
	private String accountNo;
	
	@Column(name = "location_id")
	private  Long locationId;	
	@Column(name = "location_name")
	private String locationName;
	
	/**
	 * Mapped with TIMESTAMP precision, so the time of day is kept as well as the date. Date is
	 * mutable, and the getter returns the stored instance.
	 */
	@Temporal(TemporalType.TIMESTAMP)
	@Column(name = "balance_date")
	private Date balanceDate;
	@Column(name = "balance_status")
	private String balanceStatus;
	/**
	 * The Dn suffix fields are kept apart from productBalance and portfolioAmount. Setting one
	 * does not update the other; both come from the view as stored.
	 */
	@Column(name = "product_balance_dn")
	private BigDecimal productBalanceDn;
	@Column(name = "portfolio_amount_dn")
	private BigDecimal portfolioAmountDn;	
	@Column(name = "manufacture_name")
	private String manufactureName;	
	@Column(name = "unit_name")
	private String unitName;
	
	@Column(name = "parent_id")
	private Long parentId;
	/**
	 * levelDepth is a primitive int, unlike the other numeric columns, so a NULL level_depth
	 * cannot be held in it. Depending on the provider, loading such a row either fails or yields
	 * 0.
	 */
	@Column(name = "level_depth")
	private int levelDepth;
	/**
	 * treePath, parentId and levelDepth describe where the product's category sits in the category
	 * tree, as delivered by the view.
	 */
	@Column(name = "tree_path")
	private String treePath;
	@Column(name = "category_name")
	private String categoryName;
	@Column(name = "product_balance")
	private BigDecimal productBalance;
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
	@Column(name = "average_price")
	private BigDecimal averagePrice;

	@Column(name = "portfolio_amount")
	private BigDecimal portfolioAmount;
	@Column(name = "supplier_order_quantity")
	private BigDecimal supplierOrderQuantity;
	@Column(name = "customer_order_quantity")
	private BigDecimal customerOrderQuantity;
	@Column(name = "store_id")
	private Long storeId;
	@Column(name = "store_name")
	private String storeName;
	@Column(name = "product_image_path")
	private String productImagePath;
	/**
	 * The image bytes are mapped as a large object in the same row. getProductImageContent and
	 * setProductImageContent hand over the array itself without copying, so changes made through
	 * the returned array affect this entity.
	 */
	@Lob
	@Column(name = "product_image_content")
	private byte[] productImageContent;
	@Column(name = "product_material_option")
	private String productMaterialOption;
	@Column(name = "product_balance_option")
	private String productBalanceOption;
	@Column(name = "sell_negative_option")
	private String sellNegativeOption;
	@Column(name = "wholesale_price_option")
	private String wholesalePriceOption;	
	@Column(name = "include_tax_option")
	private String includeTaxOption;
	@Column(name = "default_tax_category_id")
	private Long defaultTaxCategoryId;
	@Column(name="tax_percent")
	private BigDecimal taxPercent;
	@Column(name="color")
	private String  color;
	@Column(name="guarantee_time")
	private  Long guaranteeTime;
	@Column(name="guarantee_time_unit")
	private String guaranteeTimeUnit;
	/**
	 * regDttm also uses TIMESTAMP precision. Its getter hands out the same mutable Date instance,
	 * like balanceDate.
	 */
	@Temporal(TemporalType.TIMESTAMP)
	@Column(name = "reg_dttm")
	private Date regDttm;
	/**
	 * Returns 0 for a row whose depth was never set, because of the primitive type.
	 */
	public int getLevelDepth() {
		return levelDepth;
	}

	public void setLevelDepth(int levelDepth) {
		this.levelDepth = levelDepth;
	}

	public String getTreePath() {
		return treePath;
	}

	public void setTreePath(String treePath) {
		this.treePath = treePath;
	}

	/**
	 * @return the categoryName
	 */
	public String getCategoryName() {
		return categoryName;
	}

	/**
	 * @param categoryName
	 *            the categoryName to set
	 */
	public void setCategoryName(String categoryName) {
		this.categoryName = categoryName;
	}

	public Long getDefaultProductCategoryId() {
		return defaultProductCategoryId;
	}

	public void setDefaultProductCategoryId(Long defaultProductCategoryId) {
		this.defaultProductCategoryId = defaultProductCategoryId;
	}

	public Long getDefaultProductUnitId() {
		return defaultProductUnitId;
	}

	public void setDefaultProductUnitId(Long defaultProductUnitId) {
		this.defaultProductUnitId = defaultProductUnitId;
	}

	/**
	 * @return the shortDescription
	 */
	public String getShortDescription() {
		return shortDescription;
	}

	/**
	 * @param shortDescription
	 *            the shortDescription to set
	 */
	public void setShortDescription(String shortDescription) {
		this.shortDescription = shortDescription;
	}

	/**
	 * @return the description
	 */
	public String getDescription() {
		return description;
	}

	/**
	 * @param description
	 *            the description to set
	 */
	public void setDescription(String description) {
		this.description = description;
	}

	/**
	 * @return the dispStatus
	 */
	public String getDispStatus() {
		return dispStatus;
	}

	/**
	 * @param dispStatus
	 *            the dispStatus to set
	 */
	public void setDispStatus(String dispStatus) {
		this.dispStatus = dispStatus;
	}

	public Long getManufactureId() {
		return manufactureId;
	}

	public void setManufactureId(Long manufactureId) {
		this.manufactureId = manufactureId;
	}

	/**
	 * @return the manufactureName
	 */
	public String getManufactureName() {
		return manufactureName;
	}

	/**
	 * @param manufactureName
	 *            the manufactureName to set
	 */
	public void setManufactureName(String manufactureName) {
		this.manufactureName = manufactureName;
	}

	public BigDecimal getPrice() {
		return price;
	}

	public void setPrice(BigDecimal price) {
		this.price = price;
	}

	public BigDecimal getPriceBigSale() {
		return priceBigSale;
	}

	public void setPriceBigSale(BigDecimal priceBigSale) {
		this.priceBigSale = priceBigSale;
	}

	/**
	 * @return the productCode
	 */
	public String getProductCode() {
		return productCode;
	}

	/**
	 * @param productCode
	 *            the productCode to set
	 */
	public void setProductCode(String productCode) {
		this.productCode = productCode;
	}

	/**
	 * @return the productId
	 */
	public BigInteger getProductId() {
		return productId;
	}

	/**
	 * @param productId
	 *            the productId to set
	 */
	public void setProductId(BigInteger productId) {
		this.productId = productId;
	}

	/**
	 * @return the productName
	 */
	public String getProductName() {
		return productName;
	}

	/**
	 * @param productName
	 *            the productName to set
	 */
	public void setProductName(String productName) {
		this.productName = productName;
	}

	/**
	 * @return the productType
	 */
	public String getProductType() {
		return productType;
	}

	/**
	 * @param productType
	 *            the productType to set
	 */
	public void setProductType(String productType) {
		this.productType = productType;
	}

	/**
	 * @return the unitName
	 */
	public String getUnitName() {
		return unitName;
	}

	/**
	 * @param unitName
	 *            the unitName to set
	 */
	public void setUnitName(String unitName) {
		this.unitName = unitName;
	}

	public BigDecimal getWholesalePrice() {
		return wholesalePrice;
	}

	public void setWholesalePrice(BigDecimal wholesalePrice) {
		this.wholesalePrice = wholesalePrice;
	}

	/**
	 * @return the accountId
	 */
	public Long getAccountId() {
		return accountId;
	}

	/**
	 * @param accountId
	 *            the accountId to set
	 */
	public void setAccountId(Long accountId) {
		this.accountId = accountId;
	}

	/**
	 * @return the accountNo
	 */
	public String getAccountNo() {
		return accountNo;
	}

	/**
	 * @param accountNo
	 *            the accountNo to set
	 */
	public void setAccountNo(String accountNo) {
		this.accountNo = accountNo;
	}

	/**
	 * @return the locationId
	 */
	public Long getLocationId() {
		return locationId;
	}

	/**
	 * @param locationId
	 *            the locationId to set
	 */
	public void setLocationId(Long locationId) {
		this.locationId = locationId;
	}

	/**
	 * @return the locationName
	 */
	public String getLocationName() {
		return locationName;
	}

	/**
	 * @param locationName
	 *            the locationName to set
	 */
	public void setLocationName(String locationName) {
		this.locationName = locationName;
	}

	/**
	 * @return the balanceDate
	 */
	public Date getBalanceDate() {
		return balanceDate;
	}

	/**
	 * @param balanceDate
	 *            the balanceDate to set
	 */
	public void setBalanceDate(Date balanceDate) {
		this.balanceDate = balanceDate;
	}

	/**
	 * @return the balanceStatus
	 */
	public String getBalanceStatus() {
		return balanceStatus;
	}

	/**
	 * @param balanceStatus
	 *            the balanceStatus to set
	 */
	public void setBalanceStatus(String balanceStatus) {
		this.balanceStatus = balanceStatus;
	}

	/**
	 * @return the productBalanceDn
	 */
	public BigDecimal getProductBalanceDn() {
		return productBalanceDn;
	}

	/**
	 * @param productBalanceDn
	 *            the productBalanceDn to set
	 */
	public void setProductBalanceDn(BigDecimal productBalanceDn) {
		this.productBalanceDn = productBalanceDn;
	}

	/**
	 * @return the portfolioAmountDn
	 */
	public BigDecimal getPortfolioAmountDn() {
		return portfolioAmountDn;
	}

	/**
	 * @param portfolioAmountDn
	 *            the portfolioAmountDn to set
	 */
	public void setPortfolioAmountDn(BigDecimal portfolioAmountDn) {
		this.portfolioAmountDn = portfolioAmountDn;
	}

	/**
	 * @return the productBalance
	 */
	public BigDecimal getProductBalance() {
		return productBalance;
	}

	/**
	 * @param productBalance
	 *            the productBalance to set
	 */
	public void setProductBalance(BigDecimal productBalance) {
		this.productBalance = productBalance;
	}

	/**
	 * @return the purchaseQuantity
	 */
	public BigDecimal getPurchaseQuantity() {
		return purchaseQuantity;
	}

	/**
	 * @param purchaseQuantity
	 *            the purchaseQuantity to set
	 */
	public void setPurchaseQuantity(BigDecimal purchaseQuantity) {
		this.purchaseQuantity = purchaseQuantity;
	}

	/**
	 * @return the saleQuantity
	 */
	public BigDecimal getSaleQuantity() {
		return saleQuantity;
	}

	/**
	 * @param saleQuantity
	 *            the saleQuantity to set
	 */
	public void setSaleQuantity(BigDecimal saleQuantity) {
		this.saleQuantity = saleQuantity;
	}

	/**
	 * @return the productInQuantity
	 */
	public BigDecimal getProductInQuantity() {
		return productInQuantity;
	}

	/**
	 * @param productInQuantity
	 *            the productInQuantity to set
	 */
	public void setProductInQuantity(BigDecimal productInQuantity) {
		this.productInQuantity = productInQuantity;
	}

	/**
	 * @return the productOutQuantity
	 */
	public BigDecimal getProductOutQuantity() {
		return productOutQuantity;
	}

	/**
	 * @param productOutQuantity
	 *            the productOutQuantity to set
	 */
	public void setProductOutQuantity(BigDecimal productOutQuantity) {
		this.productOutQuantity = productOutQuantity;
	}

	/**
	 * @return the destroyQuantity
	 */
	public BigDecimal getDestroyQuantity() {
		return destroyQuantity;
	}

	/**
	 * @param destroyQuantity
	 *            the destroyQuantity to set
	 */
	public void setDestroyQuantity(BigDecimal destroyQuantity) {
		this.destroyQuantity = destroyQuantity;
	}

	public BigDecimal getReductionQuantity() {
		return reductionQuantity;
	}

	public void setReductionQuantity(BigDecimal reductionQuantity) {
		this.reductionQuantity = reductionQuantity;
	}

	/**
	 * @return the returnToSupplierQuantity
	 */
	public BigDecimal getReturnToSupplierQuantity() {
		return returnToSupplierQuantity;
	}

	/**
	 * @param returnToSupplierQuantity
	 *            the returnToSupplierQuantity to set
	 */
	public void setReturnToSupplierQuantity(BigDecimal returnToSupplierQuantity) {
		this.returnToSupplierQuantity = returnToSupplierQuantity;
	}

	/**
	 * @return the getbackFromCustomerQuantity
	 */
	public BigDecimal getGetbackFromCustomerQuantity() {
		return getbackFromCustomerQuantity;
	}

	/**
	 * @param getbackFromCustomerQuantity
	 *            the getbackFromCustomerQuantity to set
	 */
	public void setGetbackFromCustomerQuantity(BigDecimal getbackFromCustomerQuantity) {
		this.getbackFromCustomerQuantity = getbackFromCustomerQuantity;
	}

	/**
	 * @return the averagePrice
	 */
	public BigDecimal getAveragePrice() {
		return averagePrice;
	}

	/**
	 * @param averagePrice
	 *            the averagePrice to set
	 */
	public void setAveragePrice(BigDecimal averagePrice) {
		this.averagePrice = averagePrice;
	}

	/**
	 * @return the portfolioAmount
	 */
	public BigDecimal getPortfolioAmount() {
		return portfolioAmount;
	}

	/**
	 * @param portfolioAmount
	 *            the portfolioAmount to set
	 */
	public void setPortfolioAmount(BigDecimal portfolioAmount) {
		this.portfolioAmount = portfolioAmount;
	}

	/**
	 * @return the supplierOrderQuantity
	 */
	public BigDecimal getSupplierOrderQuantity() {
		return supplierOrderQuantity;
	}

	/**
	 * @param supplierOrderQuantity
	 *            the supplierOrderQuantity to set
	 */
	public void setSupplierOrderQuantity(BigDecimal supplierOrderQuantity) {
		this.supplierOrderQuantity = supplierOrderQuantity;
	}

	/**
	 * @return the customerOrderQuantity
	 */
	public BigDecimal getCustomerOrderQuantity() {
		return customerOrderQuantity;
	}

	/**
	 * @param customerOrderQuantity
	 *            the customerOrderQuantity to set
	 */
	public void setCustomerOrderQuantity(BigDecimal customerOrderQuantity) {
		this.customerOrderQuantity = customerOrderQuantity;
	}

	public Long getMaxStockQty() {
		return maxStockQty;
	}

	public void setMaxStockQty(Long maxStockQty) {
		this.maxStockQty = maxStockQty;
	}

	public Long getMinStockQty() {
		return minStockQty;
	}

	public void setMinStockQty(Long minStockQty) {
		this.minStockQty = minStockQty;
	}

	public Long getParentId() {
		return parentId;
	}

	public void setParentId(Long parentId) {
		this.parentId = parentId;
	}

	/**
	 * @return the storeId
	 */
	public Long getStoreId() {
		return storeId;
	}

	/**
	 * @param storeId
	 *            the storeId to set
	 */
	public void setStoreId(Long storeId) {
		this.storeId = storeId;
	}

	/**
	 * @return the storeName
	 */
	public String getStoreName() {
		return storeName;
	}

	/**
	 * @param storeName
	 *            the storeName to set
	 */
	public void setStoreName(String storeName) {
		this.storeName = storeName;
	}

	/**
	 * @return the productImagePath
	 */
	public String getProductImagePath() {
		return productImagePath;
	}

	/**
	 * @param productImagePath
	 *            the productImagePath to set
	 */
	public void setProductImagePath(String productImagePath) {
		this.productImagePath = productImagePath;
	}

	/**
	 * @return the productImageContent
	 */
	public byte[] getProductImageContent() {
		return productImageContent;
	}

	/**
	 * @param productImageContent
	 *            the productImageContent to set
	 */
	public void setProductImageContent(byte[] productImageContent) {
		this.productImageContent = productImageContent;
	}

	/**
	 * @return the productMaterialOption
	 */
	public String getProductMaterialOption() {
		return productMaterialOption;
	}

	/**
	 * @param productMaterialOption
	 *            the productMaterialOption to set
	 */
	public void setProductMaterialOption(String productMaterialOption) {
		this.productMaterialOption = productMaterialOption;
	}

	/**
	 * @return the productBalanceOption
	 */
	public String getProductBalanceOption() {
		return productBalanceOption;
	}

	/**
	 * @param productBalanceOption
	 *            the productBalanceOption to set
	 */
	public void setProductBalanceOption(String productBalanceOption) {
		this.productBalanceOption = productBalanceOption;
	}

	/**
	 * @return the sellNegativeOption
	 */
	public String getSellNegativeOption() {
		return sellNegativeOption;
	}

	/**
	 * @param sellNegativeOption
	 *            the sellNegativeOption to set
	 */
	public void setSellNegativeOption(String sellNegativeOption) {
		this.sellNegativeOption = sellNegativeOption;
	}

	public String getWholesalePriceOption() {
		return wholesalePriceOption;
	}

	public void setWholesalePriceOption(String wholesalePriceOption) {
		this.wholesalePriceOption = wholesalePriceOption;
	}

	public BigDecimal getTaxPercent() {
		return taxPercent;
	}

	public void setTaxPercent(BigDecimal taxPercent) {
		this.taxPercent = taxPercent;
	}

	public String getColor() {
		return color;
	}

	public void setColor(String color) {
		this.color = color;
	}

	/**
	 * @return the guaranteeTime
	 */
	public Long getGuaranteeTime() {
		return guaranteeTime;
	}

	/**
	 * @param guaranteeTime the guaranteeTime to set
	 */
	public void setGuaranteeTime(Long guaranteeTime) {
		this.guaranteeTime = guaranteeTime;
	}

	/**
	 * @return the guaranteeTimeUnit
	 */
	public String getGuaranteeTimeUnit() {
		return guaranteeTimeUnit;
	}

	/**
	 * @param guaranteeTimeUnit the guaranteeTimeUnit to set
	 */
	public void setGuaranteeTimeUnit(String guaranteeTimeUnit) {
		this.guaranteeTimeUnit = guaranteeTimeUnit;
	}

	public Long getDefaultTaxCategoryId() {
		return defaultTaxCategoryId;
	}

	public void setDefaultTaxCategoryId(Long defaultTaxCategoryId) {
		this.defaultTaxCategoryId = defaultTaxCategoryId;
	}

	public BigDecimal getIncludeTaxPrice() {
		return includeTaxPrice;
	}

	public void setIncludeTaxPrice(BigDecimal includeTaxPrice) {
		this.includeTaxPrice = includeTaxPrice;
	}

	public String getIncludeTaxOption() {
		return includeTaxOption;
	}

	public void setIncludeTaxOption(String includeTaxOption) {
		this.includeTaxOption = includeTaxOption;
	}

	public BigDecimal getRetailPrice() {
		return retailPrice;
	}

	public void setRetailPrice(BigDecimal retailPrice) {
		this.retailPrice = retailPrice;
	}

	/**
	 * @return the regDttm
	 */
	public Date getRegDttm() {
		return regDttm;
	}

	/**
	 * @param regDttm the regDttm to set
	 */
	public void setRegDttm(Date regDttm) {
		this.regDttm = regDttm;
	}

	/**
	 * Copies any object by writing it to an in-memory Java serialization stream and reading it
	 * back, so the result shares no mutable state with the input. Every object reachable from the
	 * argument must implement Serializable; otherwise writeObject throws NotSerializableException,
	 * the stack trace is printed and null is returned. Any other failure, including
	 * ClassNotFoundException on read, also ends in null rather than an exception, so callers must
	 * check the result for null before use. A null argument writes a null reference and so also
	 * comes back as null. The static method works on any object, not only this class.
	 */
	public static Object deepClone(Object object)
	{

		try {
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			ObjectOutputStream oos = new ObjectOutputStream(baos);
			// The whole object graph is written in one call, so a large graph, such as rows
			// holding image bytes, is held twice in memory: once in the byte buffer and once in
			// the copy.
			oos.writeObject(object);
			// The read side starts from a snapshot of the buffer taken after writing; the output
			// stream is not flushed or closed first. The read relies on writeObject having pushed
			// its data through to the buffer before toByteArray is called.
			ByteArrayInputStream bais = new ByteArrayInputStream(baos.toByteArray());
			ObjectInputStream ois = new ObjectInputStream(bais);
			return ois.readObject();
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}

	}

	/**
	 * Equality rests only on productId, so two rows for the same product at different locations,
	 * stores or balance dates count as equal. Code that holds several balance rows of one product
	 * in a set, or looks them up by equals, will treat them as duplicates.
	 */
	@Override
	public boolean equals(Object obj) {
		if (!(obj instanceof ViewProductBalance)) {
			return false;
		}
		// Two rows without a productId yet, for example built with the default constructor and not
		// loaded, are equal. Subclasses also pass the instanceof check, so the relation holds only
		// while they keep the same rule.
		return Objects.equals(productId, ((ViewProductBalance)obj).getProductId());
	}

	@Override
	public int hashCode() {
		return Objects.hashCode(productId);
	}
}
