/*
 * Composite key value embedded in an entity, made of three Long ids mapped to the order_detail_id,
 * material_id and material_unit_id columns. Two keys are equal only when all three ids are equal,
 * and hashCode mixes the same three ids, so keys behave consistently in hash-based collections and
 * persistence-context lookups.
 */
package ez.store.middlebusiness.ejb.entity;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Embeddable;

@Embeddable
public class OrderMaterialPK implements Serializable {

    private static final long serialVersionUID = 1L;

    @Column(name = "order_detail_id")
    private Long orderDetailId;

    @Column(name = "material_id")
    private Long materialId;

    @Column(name = "material_unit_id")
    private Long materialUnitId;

    /**
     * No-argument constructor required by JPA for embeddables; the fields stay null until the
     * setters or the three-argument constructor fill them.
     */
    public OrderMaterialPK() {
    }

    public Long getOrderDetailId() {
        return orderDetailId;
    }

    public void setOrderDetailId(Long orderDetailId) {
        this.orderDetailId = orderDetailId;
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

    public OrderMaterialPK(Long orderDetailId, Long materialId, Long materialUnitId) {
        this.orderDetailId = orderDetailId;
        this.materialId = materialId;
        this.materialUnitId = materialUnitId;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof OrderMaterialPK)) {
            return false;
        }
        OrderMaterialPK castOther = (OrderMaterialPK) other;
        // Each id of this key is dereferenced directly, so all three must be non-null before
        // comparing; a null id on the other key only makes the result false.
        if ((this.orderDetailId.equals(castOther.orderDetailId)) && (this.materialId.equals(castOther.materialId)) && (this.materialUnitId.equals(castOther.materialUnitId))) {
            return true;
        }
        return false;
    }

    @Override
    public int hashCode() {
        int prime = 31;
        int hash = 17;
        // Example with ids 1, 2 and 3: 17*31+1 = 528, 528*31+2 = 16370, 16370*31+3 = 507473.
        hash = hash * prime + this.orderDetailId.hashCode();
        hash = hash * prime + this.materialId.hashCode();
        hash = hash * prime + this.materialUnitId.hashCode();
        return hash;
    }
}
