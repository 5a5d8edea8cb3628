/*
 * Carries one row of a sales breakdown: an amount and a reduction percent, keyed by invoice user,
 * product type, location and customer state. It is a plain bean with no persistence mapping,
 * filled by setters and read by getters, and every field is a nullable reference that stays null
 * until set.
 */
package ez.store.middlebusiness.dto;

import java.io.Serializable;
import java.math.BigDecimal;

/**
 * Sale amount per invoice user, product type, location and customer state.
 */
public class UserInvoiceDetailDTO implements Serializable {

    private static final long serialVersionUID = 1L;

    private String productType;
    /**
     * Amounts are BigDecimal, so compare them with compareTo, because equals treats 10.0 and 10.00
     * as different when their scales differ.
     */
    private BigDecimal amount;
    private BigDecimal invoiceReductionPercent;
    private String userName;
    private String userFullName;
    private Long locationId;
    private String locationName;
    /**
     * Long, the same type as Customer.stateId, so a customer's state id can be copied here without
     * conversion.
     */
    private Long stateId;

    public String getProductType() {
        return productType;
    }

    public void setProductType(String productType) {
        this.productType = productType;
    }

    public BigDecimal getAmount() {
        return amount;
    }

    public void setAmount(BigDecimal amount) {
        this.amount = amount;
    }

    public BigDecimal getInvoiceReductionPercent() {
        return invoiceReductionPercent;
    }

    public void setInvoiceReductionPercent(BigDecimal invoiceReductionPercent) {
        this.invoiceReductionPercent = invoiceReductionPercent;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getUserFullName() {
        return userFullName;
    }

    public void setUserFullName(String userFullName) {
        this.userFullName = userFullName;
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

    public Long getStateId() {
        return stateId;
    }

    public void setStateId(Long stateId) {
        this.stateId = stateId;
    }
}
