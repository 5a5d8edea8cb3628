/*
 * Maps each row of view_products onto one JPA entity keyed by the single product_id column. Each
 * row carries a product's account, location, code, type and name, plus its default category, unit
 * and manufacturer ids with their names. Fields are read and written by plain getters and setters
 * with no checks, so nulls pass through unchanged.
 */
package ez.store.middlebusiness.ejb.entity.vo;

import java.io.Serializable;
import java.math.BigInteger;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;

/**
 * Read-only view of a product with its default unit, category and manufacturer names.
 */
@Entity
@Table(name = "view_products")
public class ViewProduct implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * product_id alone is the identity and is a BigInteger, unlike the Long ids beside it; with no
	 * generation strategy it must be set before lookup by key or persisting.
	 */
	@Id
	@Column(name = "product_id")
	private BigInteger productId;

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

	@Column(name = "default_product_unit_id")
	private Long defaultProductUnitId;

	/**
	 * Here unit_name pairs with defaultProductUnitId; this view has no separate default unit name
	 * column.
	 */
	@Column(name = "unit_name")
	private String unitName;

	@Column(name = "manufacture_id")
	private Long manufactureId;

	@Column(name = "manufacture_name")
	private String manufactureName;

	@Column(name = "disp_status")
	private String dispStatus;

	/**
	 * Compare ids with equals or compareTo, never ==, because two BigInteger instances can hold
	 * the same value.
	 */
	public BigInteger getProductId() {
		return productId;
	}

	public void setProductId(BigInteger productId) {
		this.productId = productId;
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

	/**
	 * Accepts null, which then reads back as null from the getter.
	 */
	public void setDefaultProductUnitId(Long defaultProductUnitId) {
		this.defaultProductUnitId = defaultProductUnitId;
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

	public String getDispStatus() {
		return dispStatus;
	}

	public void setDispStatus(String dispStatus) {
		this.dispStatus = dispStatus;
	}
}
