/*
 * Maps one saved delivery address of a customer: the receiver's name, phone and address text, the
 * owning customer by id, code and name, an isDefault flag, the owning account, the display status
 * and a creation stamp. The customer is held as plain columns, not as a JPA relationship, so
 * reading an address never loads the Customer, and the copied code and name are not refreshed from
 * it. Only registration stamps are mapped; there are no update columns.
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
 * Saved receiver address of a customer (table tbl_customer_order_addresses), offered when an order
 * is placed.
 */
@Entity
@Table(name = "tbl_customer_order_addresses")
public class CustomerOrderAddress implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * An identity column, so it is null until the row has been inserted.
     */
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Column(name = "cus_order_addr_id")
    private Long cusOrderAddrId;

    /**
     * BigInteger, the same type as Customer.customerId, so a customer's key can be copied in
     * directly.
     */
    @Column(name = "customer_id")
    private BigInteger customerId;

    @Column(name = "customer_code")
    private String customerCode;

    @Column(name = "customer_name")
    private String customerName;

    @Column(name = "receiver_name")
    private String receiverName;

    @Column(name = "receiver_phone")
    private String receiverPhone;

    /**
     * One free-text column holds the whole address, whereas Customer keeps country, state and
     * district ids beside its text.
     */
    @Column(name = "receiver_address")
    private String receiverAddress;

    /**
     * A String flag. The entity does not stop several addresses of one customer from carrying the
     * same isDefault value, so any single-default rule must be kept by the code that saves them.
     */
    @Column(name = "is_default")
    private String isDefault;

    @Column(name = "account_id")
    private Long accountId;

    @Column(name = "account_no")
    private String accountNo;

    @Column(name = "disp_status")
    private String dispStatus;

    @Temporal(TemporalType.TIMESTAMP)
    @Column(name = "reg_dttm")
    private Date regDttm;

    @Column(name = "reg_user")
    private String regUser;

    public Long getCusOrderAddrId() {
        return cusOrderAddrId;
    }

    public void setCusOrderAddrId(Long cusOrderAddrId) {
        this.cusOrderAddrId = cusOrderAddrId;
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

    public String getReceiverName() {
        return receiverName;
    }

    public void setReceiverName(String receiverName) {
        this.receiverName = receiverName;
    }

    public String getReceiverPhone() {
        return receiverPhone;
    }

    public void setReceiverPhone(String receiverPhone) {
        this.receiverPhone = receiverPhone;
    }

    public String getReceiverAddress() {
        return receiverAddress;
    }

    public void setReceiverAddress(String receiverAddress) {
        this.receiverAddress = receiverAddress;
    }

    public String getIsDefault() {
        return isDefault;
    }

    public void setIsDefault(String isDefault) {
        this.isDefault = isDefault;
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
        // Keeps the caller's Date reference, and Date is mutable, so pass a copy if the caller
        // goes on changing it.
        this.regDttm = regDttm;
    }

    public String getRegUser() {
        return regUser;
    }

    public void setRegUser(String regUser) {
        this.regUser = regUser;
    }
}
