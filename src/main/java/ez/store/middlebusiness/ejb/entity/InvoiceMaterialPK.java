/*
 * Composite primary key of three columns (invoice detail id, material id, material unit id),
 * declared embeddable so an entity can use it as its key. Value-based equals and hashCode over all
 * three fields let the persistence provider and hash-based collections treat two instances with
 * the same values as the same key.
 */
package ez.store.middlebusiness.ejb.entity;

import java.io.Serializable;
import java.math.BigInteger;

import javax.persistence.Column;
import javax.persistence.Embeddable;

@Embeddable
public class InvoiceMaterialPK implements Serializable {
	private static final long serialVersionUID = 1L;

	
	@Column(name = "invoice_detail_id")
	private BigInteger invoiceDetailId;	

	@Column(name = "material_id")
	private Long materialId;
	
	@Column(name = "material_unit_id")
	private Long materialUnitId;

	public BigInteger getInvoiceDetailId() {
		return invoiceDetailId;
	}

	public void setInvoiceDetailId(BigInteger invoiceDetailId) {
		this.invoiceDetailId = invoiceDetailId;
	}

	public Long getMaterialId() {
		return materialId;
	}

	public void setMaterialId(Long materialId) {
		this.materialId = materialId;
	}

	public Long getMaterialUnitId() {
		return materialUnitId;
	}

	public void setMaterialUnitId(Long materialUnitId) {
		this.materialUnitId = materialUnitId;
	}

	public InvoiceMaterialPK() {
		super();
	}
	
	/**
	 * All three parts must be non-null before the key is compared or hashed: equals and hashCode
	 * dereference each field and throw NullPointerException otherwise.
	 */
	public InvoiceMaterialPK(BigInteger invoiceDetailId, Long materialId, Long materialUnitId) {
		super();
		this.invoiceDetailId = invoiceDetailId;
		this.materialId = materialId;
		this.materialUnitId = materialUnitId;
	}
	
	@Override
	public boolean equals(Object other) {
		if (this == other) return true;
		if (!(other instanceof InvoiceMaterialPK)) return false;
		InvoiceMaterialPK castOther = (InvoiceMaterialPK) other;
	    if (this.invoiceDetailId.equals(castOther.invoiceDetailId) &&
	    	this.materialId.equals(castOther.materialId) &&
	    	this.materialUnitId.equals(castOther.materialUnitId))
	       return true;
	    
	    return false;
	}

	/**
	 * Example: ids 1, 2 and 3 hash as ((17*31+1)*31+2)*31+3 = 507473. Equal keys always produce
	 * equal hashes because the same three fields feed both methods.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int hash = 17;
		hash = hash * prime + this.invoiceDetailId.hashCode();
		hash = hash * prime + this.materialId.hashCode();
		hash = hash * prime + this.materialUnitId.hashCode();
		return hash;
	}

}
