/*
 * Holds one row of tbl_order_addresses, linking an order by id and code to an appointment date, a
 * customer, a location and an account, with columns recording who created and last changed the row
 * and when. The class declares no constructor, so JPA builds instances through the implicit
 * no-argument one. No relationship annotations join it to the order or customer, so the codes and
 * names stored here are copies that change only when a caller sets them.
 */
package ez.store.middlebusiness.ejb.entity;

import java.io.Serializable;
import java.math.BigInteger;
import java.util.Date;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Table;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;

/**
 * Delivery address attached to an order (table tbl_order_addresses); only one row per order is
 * active (dispStatus "1"), older ones are set to "7".
 */
@Entity
@Table(name = "tbl_order_addresses")
public class OrderAddress implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Filled by the database on insert, so it reads null until the new row has been written.
     */
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Column(name = "order_address_id")
    private Long orderAddressId;

    /**
     * Order and customer keys are BigInteger while location and account keys are Long; a
     * BigInteger never equals a Long, so comparisons must use the matching type.
     */
    @Column(name = "order_id")
    private BigInteger orderId;

    @Column(name = "order_code")
    private String orderCode;

    @Column(name = "cus_order_addr_id")
    private Long cusOrderAddrId;

    /**
     * The TIMESTAMP mapping stores the time of day as well as the date.
     */
    @Temporal(TemporalType.TIMESTAMP)
    @Column(name = "appointment_date")
    private Date appointmentDate;

    /**
     * customerCode and customerName sit beside customerId with nothing here to keep them matching
     * it.
     */
    @Column(name = "customer_id")
    private BigInteger customerId;

    @Column(name = "customer_code")
    private String customerCode;

    @Column(name = "customer_name")
    private String customerName;

    @Column(name = "location_id")
    private Long locationId;

    @Column(name = "location_name")
    private String locationName;

    @Column(name = "account_id")
    private Long accountId;

    @Column(name = "account_no")
    private String accountNo;

    @Column(name = "disp_status")
    private String dispStatus;

    /**
     * None of the four audit columns is filled automatically, as the class has no lifecycle
     * callbacks; they hold whatever the caller sets and stay null otherwise.
     */
    @Temporal(TemporalType.TIMESTAMP)
    @Column(name = "reg_dttm")
    private Date regDttm;

    @Column(name = "reg_user")
    private String regUser;

    @Temporal(TemporalType.TIMESTAMP)
    @Column(name = "upd_dttm")
    private Date updDttm;

    @Column(name = "upd_user")
    private String updUser;

    public Long getOrderAddressId() {
        return orderAddressId;
    }

    public void setOrderAddressId(Long orderAddressId) {
        this.orderAddressId = orderAddressId;
    }

    public BigInteger getOrderId() {
        return orderId;
    }

    public void setOrderId(BigInteger orderId) {
        this.orderId = orderId;
    }

    public String getOrderCode() {
        return orderCode;
    }

    public void setOrderCode(String orderCode) {
        this.orderCode = orderCode;
    }

    public Long getCusOrderAddrId() {
        return cusOrderAddrId;
    }

    public void setCusOrderAddrId(Long cusOrderAddrId) {
        this.cusOrderAddrId = cusOrderAddrId;
    }

    /**
     * Returns the stored Date object, not a copy, so mutating it alters this entity's value as
     * well.
     */
    public Date getAppointmentDate() {
        return appointmentDate;
    }

    public void setAppointmentDate(Date appointmentDate) {
        this.appointmentDate = appointmentDate;
    }

    public BigInteger getCustomerId() {
        return customerId;
    }

    public void setCustomerId(BigInteger customerId) {
        this.customerId = customerId;
    }

    public String getCustomerCode() {
        return customerCode;
    }

    public void setCustomerCode(String customerCode) {
        this.customerCode = customerCode;
    }

    public String getCustomerName() {
        return customerName;
    }

    public void setCustomerName(String customerName) {
        this.customerName = customerName;
    }

    public Long getLocationId() {
        return locationId;
    }

    public void setLocationId(Long locationId) {
        this.locationId = locationId;
    }

    public String getLocationName() {
        return locationName;
    }

    public void setLocationName(String locationName) {
        this.locationName = locationName;
    }

    public Long getAccountId() {
        return accountId;
    }

    public void setAccountId(Long accountId) {
        this.accountId = accountId;
    }

    public String getAccountNo() {
        return accountNo;
    }

    public void setAccountNo(String accountNo) {
        this.accountNo = accountNo;
    }

    public String getDispStatus() {
        return dispStatus;
    }

    public void setDispStatus(String dispStatus) {
        this.dispStatus = dispStatus;
    }

    public Date getRegDttm() {
        return regDttm;
    }

    public void setRegDttm(Date regDttm) {
        this.regDttm = regDttm;
    }

    public String getRegUser() {
        return regUser;
    }

    public void setRegUser(String regUser) {
        this.regUser = regUser;
    }

    public Date getUpdDttm() {
        return updDttm;
    }

    public void setUpdDttm(Date updDttm) {
        this.updDttm = updDttm;
    }

    public String getUpdUser() {
        return updUser;
    }

    public void setUpdUser(String updUser) {
        this.updUser = updUser;
    }
}
