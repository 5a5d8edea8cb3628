/*
 * Keeps one supplier row in private fields with a getter and setter each, with no checks or
 * derived values, so unset fields read as null.
 */
package ez.store.maintenance.ejb.entity.vo;

import java.io.Serializable;
import java.math.BigDecimal;

/**
 * One supplier row of an opening import, passed in by the maintenance module. Plain bean, not an
 * entity; supplierId is null until the import resolves the supplier.
 */
public class ViewSupplier implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * supplierId is a Long, like the state, account and location ids, unlike the BigInteger
	 * customer id of ViewCustomerBalance.
	 */
	private Long supplierId;

	private String supplierName;

	/**
	 * phone and fax are free text, kept exactly as set, with no format check.
	 */
	private String phone;

	private String fax;

	private String email;

	private String address;

	private Long stateId;

	/**
	 * Any BigDecimal is kept as given, whether null, zero or negative; nothing here rounds it or
	 * fixes its scale.
	 */
	private BigDecimal loanAmount;

	private Long accountId;

	private String accountNo;

	private Long locationId;

	private String locationName;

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

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getFax() {
		return fax;
	}

	public void setFax(String fax) {
		this.fax = fax;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public Long getStateId() {
		return stateId;
	}

	public void setStateId(Long stateId) {
		this.stateId = stateId;
	}

	public BigDecimal getLoanAmount() {
		return loanAmount;
	}

	public void setLoanAmount(BigDecimal loanAmount) {
		this.loanAmount = loanAmount;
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

	/**
	 * No equals or hashCode is declared, so two suppliers with the same name are distinct objects;
	 * matching them by name or id is left to the caller.
	 */
	public void setLocationName(String locationName) {
		this.locationName = locationName;
	}
}
