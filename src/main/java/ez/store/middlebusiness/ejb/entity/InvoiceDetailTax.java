/*
 * Maps each row of tbl_invoice_detail_taxes to a plain JPA entity whose fields are read and
 * written only through getter and setter pairs, with no logic between them. The row refers to its
 * invoice, invoice line and tax category by raw id columns rather than JPA associations, so
 * loading one never loads the others and the provider checks none of those ids. The rate and the
 * amount are both stored as given, and neither is computed from the other here.
 */
package ez.store.middlebusiness.ejb.entity;

import java.io.Serializable;
import java.math.BigDecimal;
import java.math.BigInteger;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Table;

/**
 * Tax amount of one tax category on an invoice line.
 */
@Entity
@Table(name = "tbl_invoice_detail_taxes")
public class InvoiceDetailTax implements Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * The database assigns this id on insert, so it stays null on a new object until the provider
	 * has written the row.
	 */
	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	@Column(name = "invoice_detail_tax_id")
	private BigInteger invoiceDetailTaxId;

	@Column(name = "invoice_id")
	private BigInteger invoiceId;

	@Column(name = "invoice_detail_id")
	private BigInteger invoiceDetailId;

	@Column(name = "tax_category_id")
	private Long taxCategoryId;

	@Column(name = "tax_category_name")
	private String taxCategoryName;

	/**
	 * Compare BigDecimal values with compareTo, not equals: equals also checks scale, so 5.0 and
	 * 5.00 are not equal.
	 */
	@Column(name = "tax_percent")
	private BigDecimal taxPercent;

	@Column(name = "tax_amount")
	private BigDecimal taxAmount;

	@Column(name = "account_id")
	private Long accountId;

	@Column(name = "location_id")
	private Long locationId;

	public InvoiceDetailTax() {
	}

	public BigInteger getInvoiceDetailTaxId() {
		return invoiceDetailTaxId;
	}

	public void setInvoiceDetailTaxId(BigInteger invoiceDetailTaxId) {
		this.invoiceDetailTaxId = invoiceDetailTaxId;
	}

	public BigInteger getInvoiceId() {
		return invoiceId;
	}

	public void setInvoiceId(BigInteger invoiceId) {
		this.invoiceId = invoiceId;
	}

	public BigInteger getInvoiceDetailId() {
		return invoiceDetailId;
	}

	public void setInvoiceDetailId(BigInteger invoiceDetailId) {
		this.invoiceDetailId = invoiceDetailId;
	}

	public Long getTaxCategoryId() {
		return taxCategoryId;
	}

	public void setTaxCategoryId(Long taxCategoryId) {
		this.taxCategoryId = taxCategoryId;
	}

	public String getTaxCategoryName() {
		return taxCategoryName;
	}

	public void setTaxCategoryName(String taxCategoryName) {
		this.taxCategoryName = taxCategoryName;
	}

	public BigDecimal getTaxPercent() {
		return taxPercent;
	}

	public void setTaxPercent(BigDecimal taxPercent) {
		this.taxPercent = taxPercent;
	}

	public BigDecimal getTaxAmount() {
		return taxAmount;
	}

	public void setTaxAmount(BigDecimal taxAmount) {
		this.taxAmount = taxAmount;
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
