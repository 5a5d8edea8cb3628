/*
 * Maps the link between a product and one of its units as a JPA entity keyed by the composite
 * ProductUnitProductPK rather than a generated id. Nothing here generates either part of the key,
 * so the caller must build it from an existing product id and a stored ProductUnit's productUnitId
 * before persisting. Beyond the key, the row holds the unit's conversion quantity, three price
 * columns, the same scoping fields as ProductUnit, and the regDttm/regUser and updDttm/updUser
 * columns. All accessors only get and set.
 */
package ez.store.middlebusiness.ejb.entity;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Date;

import javax.persistence.Column;
import javax.persistence.EmbeddedId;
import javax.persistence.Entity;
import javax.persistence.Table;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;

/**
 * Maps one row of tbl_product_unit_product, the link of a product to one of its units. quantity is
 * the number of base units in this unit; the prices are per this unit. The key is the pair
 * (productId, productUnitId).
 */
@Entity
@Table(name = "tbl_product_unit_product")
public class ProductUnitProduct implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * The whole key object is the identity. Replacing it through setId on an entity JPA already
	 * manages changes its primary key, which JPA does not support.
	 */
	@EmbeddedId
	private ProductUnitProductPK id;

	/**
	 * Held as a String, not a boolean, so any test of it compares text; it may be null when the
	 * column is empty.
	 */
	@Column(name = "default_unit")
	private String defaultUnit;

	/**
	 * Following the class comment, a quantity of 12 means one of this unit is 12 base units, so 3
	 * of this unit are 36 base units. BigDecimal keeps fractional ratios such as 0.5 exact.
	 */
	@Column(name = "quantity")
	private BigDecimal quantity;

	/**
	 * All three prices are BigDecimal, so compare them with compareTo: 10.0 and 10.00 are equal
	 * under compareTo but not under equals, because their scales differ.
	 */
	@Column(name = "wholesale_price")
	private BigDecimal wholesalePrice;

	@Column(name = "average_price")
	private BigDecimal averagePrice;

	@Column(name = "price")
	private BigDecimal price;

	@Column(name = "disp_status")
	private String dispStatus;

	@Column(name = "account_id")
	private Long accountId;

	@Column(name = "account_no")
	private String accountNo;

	@Column(name = "location_id")
	private Long locationId;

	@Column(name = "reg_dttm")
	@Temporal(TemporalType.TIMESTAMP)
	private Date regDttm;

	@Column(name = "reg_user")
	private String regUser;

	@Column(name = "upd_dttm")
	@Temporal(TemporalType.TIMESTAMP)
	private Date updDttm;

	@Column(name = "upd_user")
	private String updUser;

	public ProductUnitProductPK getId() {
		return id;
	}

	public void setId(ProductUnitProductPK id) {
		this.id = id;
	}

	public String getDefaultUnit() {
		return defaultUnit;
	}

	public void setDefaultUnit(String defaultUnit) {
		this.defaultUnit = defaultUnit;
	}

	public BigDecimal getQuantity() {
		return quantity;
	}

	public void setQuantity(BigDecimal quantity) {
		this.quantity = quantity;
	}

	public BigDecimal getWholesalePrice() {
		return wholesalePrice;
	}

	public void setWholesalePrice(BigDecimal wholesalePrice) {
		this.wholesalePrice = wholesalePrice;
	}

	public BigDecimal getAveragePrice() {
		return averagePrice;
	}

	public void setAveragePrice(BigDecimal averagePrice) {
		this.averagePrice = averagePrice;
	}

	public BigDecimal getPrice() {
		return price;
	}

	public void setPrice(BigDecimal price) {
		this.price = price;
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

	public Long getLocationId() {
		return locationId;
	}

	public void setLocationId(Long locationId) {
		this.locationId = locationId;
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
}
