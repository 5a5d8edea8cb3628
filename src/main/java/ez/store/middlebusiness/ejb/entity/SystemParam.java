/*
 * Maps a named setting as a JPA entity with plain accessors. No generator is declared, so the
 * caller assigns paramId.
 */
package ez.store.middlebusiness.ejb.entity;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;

/**
 * Maps one row of tbl_system_params, a named setting (paramName, paramValue) of an account or a
 * location.
 */
@Entity
@Table(name = "tbl_system_params")
public class SystemParam implements Serializable {

	private static final long serialVersionUID = 1L;

	@Id
	@Column(name = "param_id")
	private Long paramId;

	@Column(name = "param_name")
	private String paramName;

	/**
	 * Stored as text whatever the setting means, so callers parse numbers or flags themselves and
	 * must handle null or unparsable values; for example, Integer.parseInt("abc") throws
	 * NumberFormatException.
	 */
	@Column(name = "param_value")
	private String paramValue;

	/**
	 * accountId and locationId are Long rather than long, so a row without a value reads back as
	 * null, and unboxing that into a long throws NullPointerException.
	 */
	@Column(name = "account_id")
	private Long accountId;

	@Column(name = "location_id")
	private Long locationId;

	public Long getParamId() {
		return paramId;
	}

	public void setParamId(Long paramId) {
		this.paramId = paramId;
	}

	public String getParamName() {
		return paramName;
	}

	public void setParamName(String paramName) {
		this.paramName = paramName;
	}

	public String getParamValue() {
		return paramValue;
	}

	public void setParamValue(String paramValue) {
		this.paramValue = paramValue;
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
