/*
 * Holds a three-column composite key (product_id, material_id, material_unit_id) that an entity
 * can embed as its identifier. Equality and hashing use all three parts, and both dereference each
 * part directly, so all three must be set before the key is compared or hashed.
 */
package ez.store.middlebusiness.ejb.entity;

import java.io.Serializable;
import java.math.BigInteger;

import javax.persistence.Column;
import javax.persistence.Embeddable;

@Embeddable
public class ProductMaterialPK implements Serializable {

	private static final long serialVersionUID = 1L;

	@Column(name="product_id")
	private BigInteger productId;

	@Column(name="material_id")
	private BigInteger materialId;

	@Column(name="material_unit_id")
	private Long materialUnitId;

	/**
	 * JPA needs this constructor to instantiate the key before it sets the three columns.
	 */
	public ProductMaterialPK() {
		
	}

	public BigInteger getProductId() {
		return productId;
	}

	public void setProductId(BigInteger productId) {
		this.productId = productId;
	}

	public BigInteger getMaterialId() {
		return materialId;
	}

	public void setMaterialId(BigInteger materialId) {
		this.materialId = materialId;
	}

	public Long getMaterialUnitId() {
		return materialUnitId;
	}

	public void setMaterialUnitId(Long materialUnitId) {
		this.materialUnitId = materialUnitId;
	}
	
	public ProductMaterialPK(BigInteger productId, BigInteger materialId, Long  materialUnitId) {
		this.productId = productId;
		this.materialId = materialId;
		this.materialUnitId = materialUnitId;
	}

	public boolean equals(Object other) {
		if (this == other)
			return true;
		if (!(other instanceof ProductMaterialPK))
			return false;
		ProductMaterialPK castOther = (ProductMaterialPK) other;
		if (this.productId.equals(castOther.productId) && this.materialId.equals(castOther.materialId) && this.materialUnitId.equals(castOther.materialUnitId))
			return true;
		return false;
	}

	/**
	 * The part hashes are folded in a fixed order, starting from 17 and multiplying by 31 at each
	 * step. With part hashes 1, 2 and 3 the running result goes 528, 16370 and finally 507473.
	 */
	public int hashCode() {
		final int PRIME = 31;
		int result = 17;
		result = result * PRIME + this.productId.hashCode();
		result = result * PRIME + this.materialId.hashCode();
		result = result * PRIME + this.materialUnitId.hashCode();
		return result;
	}
}
