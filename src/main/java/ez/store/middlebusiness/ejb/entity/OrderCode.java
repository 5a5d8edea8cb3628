/*
 * Holds one row of tbl_order_codes: an order code with its order type and location, under a key
 * the database generates. Instances are built either empty for JPA or from an Order, whose three
 * values are copied in.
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
 * Reserved order code (table tbl_order_codes), unique per location and order type; a row is
 * written before the order itself so that a code is never handed out twice.
 */
@Entity
@Table(name = "tbl_order_codes")
public class OrderCode implements Serializable {

    private static final long serialVersionUID = 1L;

    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Column(name = "order_code_id")
    private Long orderCodeId;

    @Column(name = "order_code")
    private String orderCode;

    @Column(name = "order_type")
    private String orderType;

    @Column(name = "location_id")
    private Long locationId;

    /**
     * Needed by JPA, since declaring the Order constructor removes the implicit no-argument one.
     */
    public OrderCode() {
    }

    /**
     * Reads the three getters at once, so a null order throws NullPointerException and later
     * changes to the order do not reach this object; orderCodeId stays null for the database to
     * assign.
     */
    public OrderCode(Order order) {
        this.orderCode = order.getOrderCode();
        this.orderType = order.getOrderType();
        this.locationId = order.getLocationId();
    }

    public Long getOrderCodeId() {
        return orderCodeId;
    }

    public void setOrderCodeId(Long orderCodeId) {
        this.orderCodeId = orderCodeId;
    }

    public String getOrderCode() {
        return orderCode;
    }

    public void setOrderCode(String orderCode) {
        this.orderCode = orderCode;
    }

    public String getOrderType() {
        return orderType;
    }

    public void setOrderType(String orderType) {
        this.orderType = orderType;
    }

    public Long getLocationId() {
        return locationId;
    }

    public void setLocationId(Long locationId) {
        this.locationId = locationId;
    }
}
