/*
 * Maps a database view as a JPA entity keyed by the embedded InvoiceMaterialPK, with invoice
 * header, customer and material columns side by side in each row. The class only holds values and
 * has no relationships, so the customer and material fields are copies read from the view, not
 * links to other entities. Because all these values sit in one row, a query can filter on
 * accountId, locationId, invoiceDate or the tree paths without joins in application code.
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

import ez.store.middlebusiness.ejb.entity.InvoiceMaterialPK;

/**
 * Read-only view of the materials used by invoice lines: one row per invoice line, material and
 * material unit, with the invoice header and the material data.
 */
@Entity
@Table(name = "view_invoice_materials")
public class ViewInvoiceMaterial implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * The key is the entity package's InvoiceMaterialPK. The persistence context keeps one
	 * instance per key value, so the view must return each key once; otherwise duplicate rows come
	 * back as one object.
	 */
	@EmbeddedId
	private InvoiceMaterialPK id;

	/**
	 * accountId and locationId are Long, so rows lacking them read back as null, and unboxing such
	 * a value into a long throws NullPointerException.
	 */
	@Column(name = "account_id")
	private Long accountId;

	@Column(name = "location_id")
	private Long locationId;

	@Column(name = "location_name")
	private String locationName;

	@Column(name = "invoice_code")
	private String invoiceCode;

	@Column(name = "invoice_type")
	private String invoiceType;

	/**
	 * TIMESTAMP keeps the time of day. Selecting one day's invoices therefore needs a range from
	 * that day's start to the next day's start, not an equality test on the date.
	 */
	@Temporal(TemporalType.TIMESTAMP)
	@Column(name = "invoice_date")
	private Date invoiceDate;

	@Column(name = "invoice_user")
	private String invoiceUser;

	@Column(name = "invoice_full_name")
	private String invoiceFullName;

	@Column(name = "channel_type")
	private String channelType;

	/**
	 * BigInteger, the same type as ViewCustomer.customerId, so the two can be compared directly
	 * with equals. Comparing a BigInteger with a Long holding the same number gives false.
	 */
	@Column(name = "customer_id")
	private BigInteger customerId;

	@Column(name = "customer_name")
	private String customerName;

	@Column(name = "customer_category_id")
	private Long customerCategoryId;

	/**
	 * customerTreePath and materialTreePath are plain Strings taken from the view, and this class
	 * does not parse or check them.
	 */
	@Column(name = "customer_tree_path")
	private String customerTreePath;

	/**
	 * materialCode, materialName and materialUnitName are text copies in the row, so they show
	 * whatever the view returns at query time.
	 */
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
	 * baseQuantity, materialQuantity and materialWholesalePrice are BigDecimal. Compare them with
	 * compareTo, since 2.0 and 2.00 differ under equals. Multiply them as BigDecimal rather than
	 * double to keep amounts exact: 3 times 1.10 gives exactly 3.30.
	 */
	@Column(name = "base_quantity")
	private BigDecimal baseQuantity;

	@Column(name = "material_quantity")
	private BigDecimal materialQuantity;

	@Column(name = "material_wholesale_price")
	private BigDecimal materialWholesalePrice;

	/**
	 * A String code; test it with equals called on a constant, so a null value gives false instead
	 * of an exception.
	 */
	@Column(name = "disp_status")
	private String dispStatus;

	@Column(name = "reg_user")
	private String regUser;

	/**
	 * setId replaces the whole key object, and changing the key of an instance JPA already manages
	 * is not supported.
	 */
	public InvoiceMaterialPK getId() {
		return id;
	}

	public void setId(InvoiceMaterialPK id) {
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

	public String getInvoiceCode() {
		return invoiceCode;
	}

	public void setInvoiceCode(String invoiceCode) {
		this.invoiceCode = invoiceCode;
	}

	public String getInvoiceType() {
		return invoiceType;
	}

	public void setInvoiceType(String invoiceType) {
		this.invoiceType = invoiceType;
	}

	public Date getInvoiceDate() {
		return invoiceDate;
	}

	public void setInvoiceDate(Date invoiceDate) {
		this.invoiceDate = invoiceDate;
	}

	public String getInvoiceUser() {
		return invoiceUser;
	}

	public void setInvoiceUser(String invoiceUser) {
		this.invoiceUser = invoiceUser;
	}

	public String getInvoiceFullName() {
		return invoiceFullName;
	}

	public void setInvoiceFullName(String invoiceFullName) {
		this.invoiceFullName = invoiceFullName;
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
