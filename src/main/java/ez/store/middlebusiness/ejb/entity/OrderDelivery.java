/*
 * Holds one row of tbl_order_deliveries with just four columns: its own key, the order id, the
 * location and the account; any other columns of the table are neither read nor written through
 * this entity.
 */
package ez.store.middlebusiness.ejb.entity;

import java.io.Serializable;
import java.math.BigInteger;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;

/**
 * Delivery record of an order (table tbl_order_deliveries), read by account, location and order.
 */
@Entity
@Table(name = "tbl_order_deliveries")
public class OrderDelivery implements Serializable {

    private static final long serialVersionUID = 1L;

    @Id
    @Column(name = "order_delivery_id")
    private Long orderDeliveryId;

    @Column(name = "order_id")
    private BigInteger orderId;

    @Column(name = "location_id")
    private Long locationId;

    @Column(name = "account_id")
    private Long accountId;

    public Long getOrderDeliveryId() {
        return orderDeliveryId;
    }

    public void setOrderDeliveryId(Long orderDeliveryId) {
        this.orderDeliveryId = orderDeliveryId;
    }

    public BigInteger getOrderId() {
        return orderId;
    }

    public void setOrderId(BigInteger orderId) {
        this.orderId = orderId;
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
