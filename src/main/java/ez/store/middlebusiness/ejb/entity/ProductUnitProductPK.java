/*
 * Holds the two-part key of ProductUnitProduct and defines value equality over both parts, so JPA
 * can match key instances by content rather than by object identity.
 */
package ez.store.middlebusiness.ejb.entity;

import java.io.Serializable;
import java.math.BigInteger;
import java.util.Objects;

import javax.persistence.Column;
import javax.persistence.Embeddable;

/**
 * Key of ProductUnitProduct: the product and the unit it is linked to.
 */
@Embeddable
public class ProductUnitProductPK implements Serializable {

	private static final long serialVersionUID = 1L;

	@Column(name = "product_id")
	private BigInteger productId;

	@Column(name = "product_unit_id")
	private Long productUnitId;

	public BigInteger getProductId() {
		return productId;
	}

	public void setProductId(BigInteger productId) {
		this.productId = productId;
	}

	public Long getProductUnitId() {
		return productUnitId;
	}

	public void setProductUnitId(Long productUnitId) {
		this.productUnitId = productUnitId;
	}

	/**
	 * Keys with the same productId and productUnitId are equal even when they are different
	 * objects; for example, two separate (5, 2) keys match. Objects.equals lets a null part match
	 * only another null part.
	 */
	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (!(obj instanceof ProductUnitProductPK)) {
			return false;
		}
		ProductUnitProductPK other = (ProductUnitProductPK) obj;
		return Objects.equals(productId, other.productId) && Objects.equals(productUnitId, other.productUnitId);
	}

	/**
	 * Built from the same two fields as equals, so equal keys hash alike. Changing a field through
	 * a setter after the key is in a HashMap or HashSet leaves it in the wrong bucket, and lookups
	 * then miss it.
	 */
	@Override
	public int hashCode() {
		return Objects.hash(productId, productUnitId);
	}
}
