/*
 * Maps a stock store as a JPA entity with plain accessors and no logic. Its storeId has no
 * generation strategy, so the caller must assign it before persisting, unlike the generated ids of
 * ProductUnit or Supplier.
 */
package ez.store.middlebusiness.ejb.entity;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;

/**
 * Maps one row of tbl_stores, a stock store of a location. storeType "10" is the material store,
 * "11" the product store.
 */
@Entity
@Table(name = "tbl_stores")
public class Store implements Serializable {

	private static final long serialVersionUID = 1L;

	@Id
	@Column(name = "store_id")
	private Long storeId;

	@Column(name = "store_name")
	private String storeName;

	/**
	 * A String code, so checks against the type codes in the class comment must use equals, not
	 * ==.
	 */
	@Column(name = "store_type")
	private String storeType;

	@Column(name = "disp_status")
	private String dispStatus;

	@Column(name = "account_id")
	private Long accountId;

	@Column(name = "location_id")
	private Long locationId;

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

	public String getStoreType() {
		return storeType;
	}

	public void setStoreType(String storeType) {
		this.storeType = storeType;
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

	public Long getLocationId() {
		return locationId;
	}

	public void setLocationId(Long locationId) {
		this.locationId = locationId;
	}
}
