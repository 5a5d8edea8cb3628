/*
 * Maps one category row to a JPA entity with field access and a database-generated id. The fields
 * are set and read through plain accessors with no validation. parentId, levelDepth and treePath
 * are stored as independent values, and nothing here keeps them consistent with one another when a
 * category is added or moved.
 */
package ez.store.middlebusiness.ejb.entity;

import java.io.Serializable;
import java.math.BigDecimal;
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
 * Maps one row of tbl_product_categories, a node of the product category tree (parentId,
 * levelDepth and treePath, a comma separated list of ancestor ids).
 */
@Entity
@Table(name = "tbl_product_categories")
public class ProductCategory implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * IDENTITY leaves productCategoryId null until the row is inserted and the database supplies
	 * the key.
	 */
	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	@Column(name = "product_category_id")
	private Long productCategoryId;

	@Column(name = "category_name")
	private String categoryName;

	/**
	 * parentId is a raw id rather than an association, so loading a category never loads its
	 * parent. A null value is allowed by the type.
	 */
	@Column(name = "parent_id")
	private Long parentId;

	/**
	 * levelDepth is not derived from treePath or parentId in this class; a null value is allowed.
	 */
	@Column(name = "level_depth")
	private Integer levelDepth;

	/**
	 * treePath is kept as one string, so finding the ancestors means splitting it on commas.
	 */
	@Column(name = "tree_path")
	private String treePath;

	/**
	 * commissionRate and marginRate are stored as given, with no range check or rounding.
	 */
	@Column(name = "commission_rate")
	private BigDecimal commissionRate;

	@Column(name = "margin_rate")
	private BigDecimal marginRate;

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

	/**
	 * updDttm and updUser change only when their setters are called, since no lifecycle callback
	 * updates them.
	 */
	@Column(name = "upd_dttm")
	@Temporal(TemporalType.TIMESTAMP)
	private Date updDttm;

	@Column(name = "upd_user")
	private String updUser;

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

	public Long getParentId() {
		return parentId;
	}

	public void setParentId(Long parentId) {
		this.parentId = parentId;
	}

	public Integer getLevelDepth() {
		return levelDepth;
	}

	public void setLevelDepth(Integer levelDepth) {
		this.levelDepth = levelDepth;
	}

	public String getTreePath() {
		return treePath;
	}

	public void setTreePath(String treePath) {
		this.treePath = treePath;
	}

	public BigDecimal getCommissionRate() {
		return commissionRate;
	}

	public void setCommissionRate(BigDecimal commissionRate) {
		this.commissionRate = commissionRate;
	}

	public BigDecimal getMarginRate() {
		return marginRate;
	}

	public void setMarginRate(BigDecimal marginRate) {
		this.marginRate = marginRate;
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
