/*
 * Maps one row of the tbl_products table to a JPA entity. The row holds the product's identity,
 * its owning account, catalogue references, prices, a reduction window, stock limits, page
 * metadata, option flags and audit stamps. Every persistent field has a plain getter and setter
 * that store the value as given, with no checks, defaults or derived values. Any consistency
 * between related prices, dates or limits is therefore left to the code that fills the object. The
 * database assigns productId on insert, and equals and hashCode rest on that key alone.
 */
package ez.store.middlebusiness.ejb.entity;

import java.io.Serializable;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.Date;
import java.util.Objects;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Lob;
import javax.persistence.Table;
import javax.persistence.Temporal;

/**
 * Serializable and the public no-argument constructor let the persistence provider create and
 * serialize instances. Every column below is named explicitly, so these names must match the
 * tbl_products schema.
 */
@Entity
@Table(name="tbl_products")
public class Product implements Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * The key comes from the database identity column when the row is inserted, so on a new object
	 * it is null until the insert runs. BigInteger leaves room for identifiers beyond the long
	 * range.
	 */
	@Id @GeneratedValue(strategy=GenerationType.IDENTITY) @Column(name="product_id")
	private BigInteger productId;

	/**
	 * The owning account is held twice, by numeric id and by its number string. The setters update
	 * each one on its own, so a caller changing one must change the other.
	 */
	@Column(name="account_id")
	private Long accountId;

	@Column(name="account_no")
	private String accountNo;

	@Column(name="average_price")
	private BigDecimal averagePrice;

	/**
	 * Category, industry and unit references are plain Long columns rather than mapped relations.
	 * Loading a product therefore carries only these ids and never loads the referenced rows.
	 */
	@Column(name="default_product_category_id")
	private Long defaultProductCategoryId;

	@Column(name="default_product_industry_id")
	private Long defaultProductIndustryId;
	
	@Column(name="default_product_unit_id")
	private Long defaultProductUnitId;

	@Column(name="description") @Lob
	private String description;

	/**
	 * Any string is accepted here; the set of allowed status values is not fixed in this class.
	 */
	@Column(name="disp_status")
	private String dispStatus;

	@Column(name="lang_id")
	private Long langId;

	@Column(name="link_rewrite")
	private String linkRewrite;

	@Column(name="manufacture_id")
	private Long manufactureId;
	
	/**
	 * Minimum and maximum stock are stored independently; nothing here checks that minStockQty is
	 * at most maxStockQty.
	 */
	@Column(name="max_stock_qty")
	private Long maxStockQty;

	@Column(name="meta_description")
	private String metaDescription;
	
	@Column(name="meta_keywords")
	private String metaKeywords;

	@Column(name="meta_title")
	private String metaTitle;

	@Column(name="min_stock_qty")
	private Long minStockQty;

	/**
	 * The price columns are separate BigDecimal fields with no precision or scale in the mapping,
	 * and none is computed from another in this class.
	 */
	@Column(name="price")
	private BigDecimal price;

	@Column(name="retail_price")
	private BigDecimal retailPrice;
	
	/**
	 * The tax-inclusive price has its own column instead of being derived from price and
	 * taxPercent. A caller that changes either of those must set this value too if the figures are
	 * to agree.
	 */
	@Column(name="include_tax_price")
	private BigDecimal includeTaxPrice;

	@Column(name="product_code")
	private String productCode;

	@Column(name="product_name")
	private String productName;
	
	@Column(name="product_type")
	private String productType;

	/**
	 * The reduction window runs from reductionFrom to reductionTo, both stored as full timestamps
	 * with time of day. The percent and price reductions sit between them, and nothing here orders
	 * or validates the dates.
	 */
	@Column(name="reduction_from") @Temporal(javax.persistence.TemporalType.TIMESTAMP)
	private Date reductionFrom;

	@Column(name="reduction_percent")
	private BigDecimal reductionPercent;

	@Column(name="reduction_price")
	private BigDecimal reductionPrice;

	@Column(name="reduction_to") @Temporal(javax.persistence.TemporalType.TIMESTAMP)
	private Date reductionTo;
	
	@Column(name="tax_percent")
	private BigDecimal taxPercent;
	
	/**
	 * The guarantee length is a bare number whose meaning depends on the unit string stored next
	 * to it, so the two must be read together.
	 */
	@Column(name="guarantee_time")
	private Long guaranteeTime;
	
	@Column(name="guarantee_time_unit")
	private String guaranteeTimeUnit;

	/**
	 * These are the creation time and user, followed later by the last update time and user. No
	 * lifecycle callback fills them in this class, so the caller must set them.
	 */
	@Column(name="reg_dttm") @Temporal(javax.persistence.TemporalType.TIMESTAMP)
	private Date regDttm;

	@Column(name="reg_user")
	private String regUser;

	@Column(name="short_description") @Lob
	private String shortDescription;

	@Column(name="upd_dttm") @Temporal(javax.persistence.TemporalType.TIMESTAMP)
	private Date updDttm;

	@Column(name="upd_user")
	private String updUser;

	@Column(name="wholesale_price")
	private BigDecimal wholesalePrice;
	
	@Column(name="location_id")
	private Long locationId;
	
	/**
	 * The option columns are free strings; the values that switch each option are not defined in
	 * this class.
	 */
	@Column(name="product_material_option")
	private String productMaterialOption;
	
	@Column(name="product_balance_option")
	private String productBalanceOption;
	
	@Column(name="sell_negative_option")
	private String sellNegativeOption;
	
	@Column(name="wholesale_price_option")
	private String wholesalePriceOption;
	
	@Column(name="include_tax_option")
	private String includeTaxOption;	
	
	/**
	 * The price bounds are stored as given; no code here keeps price between minPrice and
	 * maxPrice.
	 */
	@Column(name="min_price")
	private BigDecimal minPrice;
	
	@Column(name="max_price")
	private BigDecimal maxPrice;

	/**
	 * JPA needs this constructor to instantiate the entity before it fills the fields from a row.
	 */
	public Product() {
	}

	public BigInteger getProductId() {
		return this.productId;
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

	public String getAccountNo() {
		return accountNo;
	}

	public void setAccountNo(String accountNo) {
		this.accountNo = accountNo;
	}

	public BigDecimal getAveragePrice() {
		return averagePrice;
	}

	public void setAveragePrice(BigDecimal averagePrice) {
		this.averagePrice = averagePrice;
	}

	public Long getDefaultProductCategoryId() {
		return defaultProductCategoryId;
	}

	public void setDefaultProductCategoryId(Long defaultProductCategoryId) {
		this.defaultProductCategoryId = defaultProductCategoryId;
	}

	public Long getDefaultProductIndustryId() {
		return defaultProductIndustryId;
	}

	public void setDefaultProductIndustryId(Long defaultProductIndustryId) {
		this.defaultProductIndustryId = defaultProductIndustryId;
	}

	public Long getDefaultProductUnitId() {
		return defaultProductUnitId;
	}

	public void setDefaultProductUnitId(Long defaultProductUnitId) {
		this.defaultProductUnitId = defaultProductUnitId;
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

	public Long getLangId() {
		return langId;
	}

	public void setLangId(Long langId) {
		this.langId = langId;
	}

	public String getLinkRewrite() {
		return linkRewrite;
	}

	public void setLinkRewrite(String linkRewrite) {
		this.linkRewrite = linkRewrite;
	}

	public Long getManufactureId() {
		return manufactureId;
	}

	public void setManufactureId(Long manufactureId) {
		this.manufactureId = manufactureId;
	}

	public Long getMaxStockQty() {
		return maxStockQty;
	}

	public void setMaxStockQty(Long maxStockQty) {
		this.maxStockQty = maxStockQty;
	}

	public String getMetaDescription() {
		return metaDescription;
	}

	public void setMetaDescription(String metaDescription) {
		this.metaDescription = metaDescription;
	}

	public String getMetaKeywords() {
		return metaKeywords;
	}

	public void setMetaKeywords(String metaKeywords) {
		this.metaKeywords = metaKeywords;
	}

	public String getMetaTitle() {
		return metaTitle;
	}

	public void setMetaTitle(String metaTitle) {
		this.metaTitle = metaTitle;
	}

	public Long getMinStockQty() {
		return minStockQty;
	}

	public void setMinStockQty(Long minStockQty) {
		this.minStockQty = minStockQty;
	}

	public BigDecimal getPrice() {
		return price;
	}

	public void setPrice(BigDecimal price) {
		this.price = price;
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

	public Date getReductionFrom() {
		return reductionFrom;
	}

	/**
	 * Any date is accepted, including one later than reductionTo.
	 */
	public void setReductionFrom(Date reductionFrom) {
		this.reductionFrom = reductionFrom;
	}

	public BigDecimal getReductionPercent() {
		return reductionPercent;
	}

	public void setReductionPercent(BigDecimal reductionPercent) {
		this.reductionPercent = reductionPercent;
	}

	public BigDecimal getReductionPrice() {
		return reductionPrice;
	}

	public void setReductionPrice(BigDecimal reductionPrice) {
		this.reductionPrice = reductionPrice;
	}

	public Date getReductionTo() {
		return reductionTo;
	}

	public void setReductionTo(Date reductionTo) {
		this.reductionTo = reductionTo;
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

	public String getShortDescription() {
		return shortDescription;
	}

	public void setShortDescription(String shortDescription) {
		this.shortDescription = shortDescription;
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

	public BigDecimal getWholesalePrice() {
		return wholesalePrice;
	}

	public void setWholesalePrice(BigDecimal wholesalePrice) {
		this.wholesalePrice = wholesalePrice;
	}

	public Long getLocationId() {
		return locationId;
	}

	public void setLocationId(Long locationId) {
		this.locationId = locationId;
	}

	public String getProductMaterialOption() {
		return productMaterialOption;
	}

	public void setProductMaterialOption(String productMaterialOption) {
		this.productMaterialOption = productMaterialOption;
	}

	public String getProductBalanceOption() {
		return productBalanceOption;
	}

	public void setProductBalanceOption(String productBalanceOption) {
		this.productBalanceOption = productBalanceOption;
	}

	public String getSellNegativeOption() {
		return sellNegativeOption;
	}

	public void setSellNegativeOption(String sellNegativeOption) {
		this.sellNegativeOption = sellNegativeOption;
	}

	public String getWholesalePriceOption() {
		return wholesalePriceOption;
	}

	public void setWholesalePriceOption(String wholesalePriceOption) {
		this.wholesalePriceOption = wholesalePriceOption;
	}

	public BigDecimal getMinPrice() {
		return minPrice;
	}

	public void setMinPrice(BigDecimal minPrice) {
		this.minPrice = minPrice;
	}

	public BigDecimal getMaxPrice() {
		return maxPrice;
	}

	public void setMaxPrice(BigDecimal maxPrice) {
		this.maxPrice = maxPrice;
	}

	public BigDecimal getRetailPrice() {
		return retailPrice;
	}

	public void setRetailPrice(BigDecimal retailPrice) {
		this.retailPrice = retailPrice;
	}

	public BigDecimal getTaxPercent() {
		return taxPercent;
	}

	public void setTaxPercent(BigDecimal taxPercent) {
		this.taxPercent = taxPercent;
	}

	public Long getGuaranteeTime() {
		return guaranteeTime;
	}

	public void setGuaranteeTime(Long guaranteeTime) {
		this.guaranteeTime = guaranteeTime;
	}

	public String getGuaranteeTimeUnit() {
		return guaranteeTimeUnit;
	}

	public void setGuaranteeTimeUnit(String guaranteeTimeUnit) {
		this.guaranteeTimeUnit = guaranteeTimeUnit;
	}

	public BigDecimal getIncludeTaxPrice() {
		return includeTaxPrice;
	}

	/**
	 * This plain store does not read or update price or taxPercent.
	 */
	public void setIncludeTaxPrice(BigDecimal includeTaxPrice) {
		this.includeTaxPrice = includeTaxPrice;
	}

	public String getIncludeTaxOption() {
		return includeTaxOption;
	}

	public void setIncludeTaxOption(String includeTaxOption) {
		this.includeTaxOption = includeTaxOption;
	}

	/**
	 * Equality compares only productId through Objects.equals. A loaded row and a detached copy
	 * with the same id but different field values therefore count as equal.
	 */
	@Override
	public boolean equals(Object obj) {
		if (obj != null) 
			return Objects.equals(productId, ((Product)obj).getProductId());
		return false;
	}

	/**
	 * This hashes the same single key as equals, so equal products share a hash. Objects.hashCode
	 * returns 0 while productId is null, so the hash changes once the database assigns an id.
	 */
	@Override
	public int hashCode() {
		return Objects.hashCode(productId);
	}
}
