/*
 * Maps a transaction-type lookup row as a JPA entity with a database-generated id and ten String
 * columns. Every accessor is a plain getter or setter, so the meaning of each code lives in the
 * data and in the code that reads it. The mapping has no account or location column, so these rows
 * are not scoped by account here.
 */
package ez.store.middlebusiness.ejb.entity;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Table;

/**
 * Lookup entity: for each transaction type, the code, names, group, cash and product direction
 * and payment type that the transactions of that type copy.
 */
@Entity
@Table(name = "tbl_transaction_types")
public class TransactionType implements Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * With IDENTITY, transactionTypeId is null on a new instance until the insert is flushed.
	 */
	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	@Column(name = "transaction_type_id")
	private Long transactionTypeId;

	/**
	 * transactionType and transactionCode are separate columns, and neither is the key; the
	 * mapping declares no unique constraint on either.
	 */
	@Column(name = "transaction_type")
	private String transactionType;

	@Column(name = "transaction_code")
	private String transactionCode;

	@Column(name = "transaction_name")
	private String transactionName;

	@Column(name = "transaction_description")
	private String transactionDescription;

	@Column(name = "group_code")
	private String groupCode;

	@Column(name = "group_name")
	private String groupName;

	/**
	 * cashType, cashReceiveIssue, productReceiveIssue and paymentType are text codes that
	 * transactions copy, following the class comment. Compare them with equals: == on Strings
	 * checks object identity and can be false for equal text read from the database.
	 */
	@Column(name = "cash_type")
	private String cashType;

	@Column(name = "cash_receive_issue")
	private String cashReceiveIssue;

	@Column(name = "product_receive_issue")
	private String productReceiveIssue;

	@Column(name = "payment_type")
	private String paymentType;

	public Long getTransactionTypeId() {
		return transactionTypeId;
	}

	public void setTransactionTypeId(Long transactionTypeId) {
		this.transactionTypeId = transactionTypeId;
	}

	public String getTransactionType() {
		return transactionType;
	}

	public void setTransactionType(String transactionType) {
		this.transactionType = transactionType;
	}

	public String getTransactionCode() {
		return transactionCode;
	}

	public void setTransactionCode(String transactionCode) {
		this.transactionCode = transactionCode;
	}

	public String getTransactionName() {
		return transactionName;
	}

	public void setTransactionName(String transactionName) {
		this.transactionName = transactionName;
	}

	public String getTransactionDescription() {
		return transactionDescription;
	}

	public void setTransactionDescription(String transactionDescription) {
		this.transactionDescription = transactionDescription;
	}

	public String getGroupCode() {
		return groupCode;
	}

	public void setGroupCode(String groupCode) {
		this.groupCode = groupCode;
	}

	public String getGroupName() {
		return groupName;
	}

	public void setGroupName(String groupName) {
		this.groupName = groupName;
	}

	public String getCashType() {
		return cashType;
	}

	public void setCashType(String cashType) {
		this.cashType = cashType;
	}

	public String getCashReceiveIssue() {
		return cashReceiveIssue;
	}

	public void setCashReceiveIssue(String cashReceiveIssue) {
		this.cashReceiveIssue = cashReceiveIssue;
	}

	public String getProductReceiveIssue() {
		return productReceiveIssue;
	}

	public void setProductReceiveIssue(String productReceiveIssue) {
		this.productReceiveIssue = productReceiveIssue;
	}

	public String getPaymentType() {
		return paymentType;
	}

	public void setPaymentType(String paymentType) {
		this.paymentType = paymentType;
	}
}
