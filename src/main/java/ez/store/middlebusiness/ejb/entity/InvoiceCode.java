package ez.store.middlebusiness.ejb.entity;

import java.io.Serializable;
import java.math.BigInteger;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Table;

/**
 * Reserved invoice code, one row per location, invoice type and code; written before the invoice
 * itself so that a second invoice with the same code is refused.
 */
@Entity
@Table(name = "tbl_invoice_codes")
public class InvoiceCode implements Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * Always assigned by the database column, unlike Invoice's keep-if-set generator. Leave it
	 * null on a new reservation.
	 */
	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	@Column(name = "invoice_code_id")
	private BigInteger invoiceCodeId;

	@Column(name = "invoice_code")
	private String invoiceCode;

	@Column(name = "invoice_type")
	private String invoiceType;

	@Column(name = "location_id")
	private Long locationId;

	@Column(name = "account_id")
	private Long accountId;

	/**
	 * JPA needs this no-argument constructor to load rows.
	 */
	public InvoiceCode() {
	}

	/**
	 * Reserves the code of the given invoice: copies its code, type, location and account.
	 */
	public InvoiceCode(Invoice invoice) {
		// Values are read once, here. Later edits to the invoice do not reach this reservation,
		// and a null invoice throws NullPointerException.
		this.invoiceCode = invoice.getInvoiceCode();
		this.invoiceType = invoice.getInvoiceType();
		this.locationId = invoice.getLocationId();
		this.accountId = invoice.getAccountId();
	}

	public BigInteger getInvoiceCodeId() {
		return invoiceCodeId;
	}

	public void setInvoiceCodeId(BigInteger invoiceCodeId) {
		this.invoiceCodeId = invoiceCodeId;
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

	public Long getLocationId() {
		return locationId;
	}

	public void setLocationId(Long locationId) {
		this.locationId = locationId;
	}

	public Long getAccountId() {
		return accountId;
	}

	public void setAccountId(Long accountId) {
		this.accountId = accountId;
	}
}
