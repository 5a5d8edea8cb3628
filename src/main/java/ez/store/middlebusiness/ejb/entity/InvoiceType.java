/*
 * Maps a row of tbl_invoice_types, a lookup that pairs a display label with a numeric value under
 * a database-generated id; it has no logic beyond getters and setters.
 */
package ez.store.middlebusiness.ejb.entity;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Table;

@Entity
@Table(name = "tbl_invoice_types")
public class InvoiceType implements Serializable {
	private static final long serialVersionUID = 1L;
	
	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	@Column(name = "invoice_type_id")
	private Long invoiceTypeId;
	
	@Column(name = "invoice_type_label")
	private String invoiceTypeLabel;
	
	/**
	 * Kept apart from the generated key, so its numbers are set by whoever writes the row rather
	 * than by the database.
	 */
	@Column(name = "invoice_type_value")
	private Long invoiceTypeValue;

	public Long getInvoiceTypeId() {
		return invoiceTypeId;
	}

	public void setInvoiceTypeId(Long invoiceTypeId) {
		this.invoiceTypeId = invoiceTypeId;
	}

	public String getInvoiceTypeLabel() {
		return invoiceTypeLabel;
	}

	public void setInvoiceTypeLabel(String invoiceTypeLabel) {
		this.invoiceTypeLabel = invoiceTypeLabel;
	}

	public Long getInvoiceTypeValue() {
		return invoiceTypeValue;
	}

	public void setInvoiceTypeValue(Long invoiceTypeValue) {
		this.invoiceTypeValue = invoiceTypeValue;
	}
	
	
	
}
