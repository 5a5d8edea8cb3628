/*
 * Maps rows of view_order_materials onto one JPA entity keyed by the composite OrderMaterialPK.
 * Each row holds order header data (code, type, date, ordering user, channel), the customer and
 * its category, the material and its category, and the quantities and wholesale price. Every field
 * is bound by name to one column and read and written through unchecked getters and setters. The
 * entity therefore holds exactly what the row held, nulls included. Beyond column names, the only
 * mapping choice is the timestamp type on orderDate.
 */
package ez.store.middlebusiness.ejb.entity.vo;

import java.io.Serializable;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.Date;

import javax.persistence.Column;
import javax.persistence.EmbeddedId;
import javax.persistence.Entity;
import javax.persistence.Table;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;

import ez.store.middlebusiness.ejb.entity.OrderMaterialPK;

/**
 * Read-only view of the materials used by customer order lines: one row per order line, material
 * and material unit, with the order header and the material data.
 */
@Entity
@Table(name = "view_order_materials")
public class ViewOrderMaterial implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * No generated id: the embedded OrderMaterialPK must be filled in before the entity can be
	 * found by key or persisted.
	 */
	@EmbeddedId
	private OrderMaterialPK id;

	@Column(name = "account_id")
	private Long accountId;

	@Column(name = "location_id")
	private Long locationId;

	@Column(name = "location_name")
	private String locationName;

	@Column(name = "order_code")
	private String orderCode;

	@Column(name = "order_type")
	private String orderType;

	/**
	 * TIMESTAMP keeps both the date and the time of day; with TemporalType.DATE the time part
	 * would be dropped on read and write.
	 */
	@Temporal(TemporalType.TIMESTAMP)
	@Column(name = "order_date")
	private Date orderDate;

	@Column(name = "order_user")
	private String orderUser;

	@Column(name = "order_full_name")
	private String orderFullName;

	@Column(name = "channel_type")
	private String channelType;

	/**
	 * The customer id is a BigInteger while the other ids are Long, so comparing it with a Long
	 * needs an explicit conversion; equals between the two types is false even for the same
	 * number.
	 */
	@Column(name = "customer_id")
	private BigInteger customerId;

	@Column(name = "customer_name")
	private String customerName;

	@Column(name = "customer_category_id")
	private Long customerCategoryId;

	/**
	 * Tree paths are kept as the raw strings the view returns; nothing here splits or checks them.
	 */
	@Column(name = "customer_tree_path")
	private String customerTreePath;

	@Column(name = "material_code")
	private String materialCode;

	@Column(name = "material_name")
	private String materialName;

	@Column(name = "material_unit_name")
	private String materialUnitName;

	@Column(name = "material_category_id")
	private Long materialCategoryId;

	@Column(name = "material_category_name")
	private String materialCategoryName;

	@Column(name = "material_tree_path")
	private String materialTreePath;

	/**
	 * The two quantities and the wholesale price are BigDecimal to stay exact; use compareTo for
	 * numeric equality, since equals treats 1.0 and 1.00 as different.
	 */
	@Column(name = "base_quantity")
	private BigDecimal baseQuantity;

	@Column(name = "material_quantity")
	private BigDecimal materialQuantity;

	@Column(name = "material_wholesale_price")
	private BigDecimal materialWholesalePrice;

	@Column(name = "disp_status")
	private String dispStatus;

	@Column(name = "reg_user")
	private String regUser;

	public OrderMaterialPK getId() {
		return id;
	}

	public void setId(OrderMaterialPK id) {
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

	public String getLocationName() {
		return locationName;
	}

	public void setLocationName(String locationName) {
		this.locationName = locationName;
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

	/**
	 * Returns the stored Date itself, and the setter keeps the caller's Date as given, so mutating
	 * either Date afterwards changes this entity's value.
	 */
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

	public String getChannelType() {
		return channelType;
	}

	public void setChannelType(String channelType) {
		this.channelType = channelType;
	}

	public BigInteger getCustomerId() {
		return customerId;
	}

	/**
	 * Accepts any BigInteger, including null, with no range check.
	 */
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

	public String getCustomerTreePath() {
		return customerTreePath;
	}

	public void setCustomerTreePath(String customerTreePath) {
		this.customerTreePath = customerTreePath;
	}

	public String getMaterialCode() {
		return materialCode;
	}

	public void setMaterialCode(String materialCode) {
		this.materialCode = materialCode;
	}

	public String getMaterialName() {
		return materialName;
	}

	public void setMaterialName(String materialName) {
		this.materialName = materialName;
	}

	public String getMaterialUnitName() {
		return materialUnitName;
	}

	public void setMaterialUnitName(String materialUnitName) {
		this.materialUnitName = materialUnitName;
	}

	public Long getMaterialCategoryId() {
		return materialCategoryId;
	}

	public void setMaterialCategoryId(Long materialCategoryId) {
		this.materialCategoryId = materialCategoryId;
	}

	public String getMaterialCategoryName() {
		return materialCategoryName;
	}

	public void setMaterialCategoryName(String materialCategoryName) {
		this.materialCategoryName = materialCategoryName;
	}

	public String getMaterialTreePath() {
		return materialTreePath;
	}

	public void setMaterialTreePath(String materialTreePath) {
		this.materialTreePath = materialTreePath;
	}

	public BigDecimal getBaseQuantity() {
		return baseQuantity;
	}

	public void setBaseQuantity(BigDecimal baseQuantity) {
		this.baseQuantity = baseQuantity;
	}

	public BigDecimal getMaterialQuantity() {
		return materialQuantity;
	}

	public void setMaterialQuantity(BigDecimal materialQuantity) {
		this.materialQuantity = materialQuantity;
	}

	public BigDecimal getMaterialWholesalePrice() {
		return materialWholesalePrice;
	}

	public void setMaterialWholesalePrice(BigDecimal materialWholesalePrice) {
		this.materialWholesalePrice = materialWholesalePrice;
	}

	public String getDispStatus() {
		return dispStatus;
	}

	/**
	 * Stored as given; no set of allowed values is enforced here.
	 */
	public void setDispStatus(String dispStatus) {
		this.dispStatus = dispStatus;
	}

	public String getRegUser() {
		return regUser;
	}

	public void setRegUser(String regUser) {
		this.regUser = regUser;
	}
}
