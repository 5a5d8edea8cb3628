/*
 * Maps a database view of customers as a JPA entity, so a customer can be queried together with
 * its category, tree path and state in one row. The class only holds values; customerId is the
 * key, and no generator is declared.
 */
package ez.store.middlebusiness.ejb.entity.vo;

import java.io.Serializable;
import java.math.BigInteger;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;

/**
 * Read-only view of a customer with its category tree path and state.
 */
@Entity
@Table(name = "view_customers")
public class ViewCustomer implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Each customerId must appear once in the view. The persistence context keeps one instance per
	 * id, so duplicate view rows with the same id would come back as the same object.
	 */
	@Id
	@Column(name = "customer_id")
	private BigInteger customerId;

	@Column(name = "account_id")
	private Long accountId;

	@Column(name = "customer_code")
	private String customerCode;

	@Column(name = "customer_full_name")
	private String customerFullName;

	@Column(name = "customer_category_id")
	private Long customerCategoryId;

	/**
	 * A single String column, which this class neither splits nor validates.
	 */
	@Column(name = "tree_path")
	private String treePath;

	/**
	 * Only a Long id, not a mapped entity, so reading it loads no state row.
	 */
	@Column(name = "customer_state_id")
	private Long customerStateId;

	@Column(name = "disp_status")
	private String dispStatus;

	public BigInteger getCustomerId() {
		return customerId;
	}

	public void setCustomerId(BigInteger customerId) {
		this.customerId = customerId;
	}

	public Long getAccountId() {
		return accountId;
	}

	public void setAccountId(Long accountId) {
		this.accountId = accountId;
	}

	public String getCustomerCode() {
		return customerCode;
	}

	public void setCustomerCode(String customerCode) {
		this.customerCode = customerCode;
	}

	public String getCustomerFullName() {
		return customerFullName;
	}

	public void setCustomerFullName(String customerFullName) {
		this.customerFullName = customerFullName;
	}

	public Long getCustomerCategoryId() {
		return customerCategoryId;
	}

	public void setCustomerCategoryId(Long customerCategoryId) {
		this.customerCategoryId = customerCategoryId;
	}

	public String getTreePath() {
		return treePath;
	}

	public void setTreePath(String treePath) {
		this.treePath = treePath;
	}

	public Long getCustomerStateId() {
		return customerStateId;
	}

	public void setCustomerStateId(Long customerStateId) {
		this.customerStateId = customerStateId;
	}

	public String getDispStatus() {
		return dispStatus;
	}

	public void setDispStatus(String dispStatus) {
		this.dispStatus = dispStatus;
	}
}
