/*
 * Maps each row of view_materials onto one JPA entity whose identity is the composite
 * ProductMaterialPK held in id, not a single column. Every other field is bound by name to one
 * column. Each is read and written through a getter and setter pair that does no checking, so
 * callers get exactly what the row held, nulls included. Instances are Serializable and can be
 * handed between tiers as they are.
 */
package ez.store.middlebusiness.ejb.entity.vo;

import java.io.Serializable;
import java.math.BigDecimal;

import javax.persistence.Column;
import javax.persistence.EmbeddedId;
import javax.persistence.Entity;
import javax.persistence.Table;

import ez.store.middlebusiness.ejb.entity.ProductMaterialPK;

/**
 * Read-only view of the materials that make up a product: one row per product, material and
 * material unit, with the material's product data and the quantity used per product unit.
 */
@Entity
@Table(name = "view_materials")
public class ViewMaterial implements Serializable {

	/**
	 * Fixed explicitly, so Java serialization does not derive a version from the class shape; the
	 * number stays the same when fields change.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * No generation strategy is declared, so the embedded key must be filled in before the entity
	 * can be persisted or found by key; the key's own columns decide which row this is.
	 */
	@EmbeddedId
	private ProductMaterialPK id;

	/**
	 * Wrapper types rather than primitives, so a null account or location column reads back as
	 * null instead of needing a primitive default.
	 */
	@Column(name = "account_id")
	private Long accountId;

	@Column(name = "location_id")
	private Long locationId;

	@Column(name = "product_code")
	private String productCode;

	@Column(name = "product_type")
	private String productType;

	@Column(name = "product_name")
	private String productName;

	@Column(name = "default_product_category_id")
	private Long defaultProductCategoryId;

	@Column(name = "category_name")
	private String categoryName;

	/**
	 * The default unit id and name sit in their own columns, apart from unit_name, so one row can
	 * carry two different unit names.
	 */
	@Column(name = "default_product_unit_id")
	private Long defaultProductUnitId;

	@Column(name = "default_product_unit_name")
	private String defaultProductUnitName;

	@Column(name = "manufacture_id")
	private Long manufactureId;

	@Column(name = "manufacture_name")
	private String manufactureName;

	@Column(name = "unit_name")
	private String unitName;

	/**
	 * BigDecimal keeps the quantities exact; compare them with compareTo, because
	 * BigDecimal.equals also compares scale and treats 2.0 and 2.00 as different.
	 */
	@Column(name = "quantity")
	private BigDecimal quantity;

	/**
	 * Same exactness rule as quantity; the two values are independent columns, and neither is
	 * checked against the other here.
	 */
	@Column(name = "unit_quantity")
	private BigDecimal unitQuantity;

	@Column(name = "product_balance_option")
	private String productBalanceOption;

	@Column(name = "disp_status")
	private String dispStatus;

	/**
	 * Returns the stored key instance itself, not a copy.
	 */
	public ProductMaterialPK getId() {
		return id;
	}

	public void setId(ProductMaterialPK id) {
		this.id = id;
	}

	public Long getAccountId() {
		return accountId;
	}

	public void setAccountId(Long accountId) {
		this.accountId = accountId;
	}

	public Long getLocationId() {
		return locationId;
	}

	public void setLocationId(Long locationId) {
		this.locationId = locationId;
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

	public Long getDefaultProductCategoryId() {
		return defaultProductCategoryId;
	}

	public void setDefaultProductCategoryId(Long defaultProductCategoryId) {
		this.defaultProductCategoryId = defaultProductCategoryId;
	}

	public String getCategoryName() {
		return categoryName;
	}

	public void setCategoryName(String categoryName) {
		this.categoryName = categoryName;
	}

	public Long getDefaultProductUnitId() {
		return defaultProductUnitId;
	}

	public void setDefaultProductUnitId(Long defaultProductUnitId) {
		this.defaultProductUnitId = defaultProductUnitId;
	}

	public String getDefaultProductUnitName() {
		return defaultProductUnitName;
	}

	public void setDefaultProductUnitName(String defaultProductUnitName) {
		this.defaultProductUnitName = defaultProductUnitName;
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

	public String getUnitName() {
		return unitName;
	}

	public void setUnitName(String unitName) {
		this.unitName = unitName;
	}

	public BigDecimal getQuantity() {
		return quantity;
	}

	/**
	 * Accepts null and any scale as given; nothing is rounded or validated on the way in.
	 */
	public void setQuantity(BigDecimal quantity) {
		this.quantity = quantity;
	}

	public BigDecimal getUnitQuantity() {
		return unitQuantity;
	}

	public void setUnitQuantity(BigDecimal unitQuantity) {
		this.unitQuantity = unitQuantity;
	}

	public String getProductBalanceOption() {
		return productBalanceOption;
	}

	public void setProductBalanceOption(String productBalanceOption) {
		this.productBalanceOption = productBalanceOption;
	}

	public String getDispStatus() {
		return dispStatus;
	}

	public void setDispStatus(String dispStatus) {
		this.dispStatus = dispStatus;
	}
}
