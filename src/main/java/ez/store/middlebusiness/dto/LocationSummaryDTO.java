/*
 * Carries per-location record counts (products, customers, suppliers, orders and their details,
 * invoices with their payments and details, cash and product transactions, materials) as a mutable
 * serializable bean identified by location id and name. Only the invoice count has a default, 0L;
 * every other count and both location fields start null, so a reader must treat null as not set
 * rather than as zero. Accessors store and return values unchanged.
 */
package ez.store.middlebusiness.dto;

import java.io.Serializable;

public class LocationSummaryDTO implements Serializable {

    /**
     * Fixed at 1L; changing it breaks deserialization of instances written under the old value.
     */
    private static final long serialVersionUID = 1L;

    private Long locationId;
    private String locationName;
    /**
     * Has no initializer, so it is null until set; unboxing an unset count, as in long n =
     * getNumOfProduct(), throws NullPointerException, and the same applies to every count here
     * except numOfInvoice.
     */
    private Long numOfProduct;
    private Long numOfCustomer;
    private Long numOfSupplier;
    private Long numOfOrder;
    private Long numOfOrderDetail;
    /**
     * The only count with a default, so on a fresh instance getNumOfInvoice returns 0 while
     * getNumOfInvoicePayment and getNumOfInvoiceDetail return null.
     */
    private Long numOfInvoice = 0l;
    private Long numOfInvoicePayment;
    private Long numOfInvoiceDetail;
    private Long numOfCashTransaction;
    private Long numOfProductTransaction;
    private Long numOfProductTransactionMaterials;
    private Long numOfMaterials;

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

    public Long getNumOfProduct() {
        return numOfProduct;
    }

    public void setNumOfProduct(Long numOfProduct) {
        this.numOfProduct = numOfProduct;
    }

    public Long getNumOfCustomer() {
        return numOfCustomer;
    }

    public void setNumOfCustomer(Long numOfCustomer) {
        this.numOfCustomer = numOfCustomer;
    }

    public Long getNumOfSupplier() {
        return numOfSupplier;
    }

    public void setNumOfSupplier(Long numOfSupplier) {
        this.numOfSupplier = numOfSupplier;
    }

    public Long getNumOfOrder() {
        return numOfOrder;
    }

    public void setNumOfOrder(Long numOfOrder) {
        this.numOfOrder = numOfOrder;
    }

    public Long getNumOfOrderDetail() {
        return numOfOrderDetail;
    }

    public void setNumOfOrderDetail(Long numOfOrderDetail) {
        this.numOfOrderDetail = numOfOrderDetail;
    }

    public Long getNumOfInvoice() {
        return numOfInvoice;
    }

    /**
     * Accepts null as well, which overrides the 0L default and makes numOfInvoice behave like the
     * other unset counts.
     */
    public void setNumOfInvoice(Long numOfInvoice) {
        this.numOfInvoice = numOfInvoice;
    }

    public Long getNumOfInvoicePayment() {
        return numOfInvoicePayment;
    }

    public void setNumOfInvoicePayment(Long numOfInvoicePayment) {
        this.numOfInvoicePayment = numOfInvoicePayment;
    }

    public Long getNumOfInvoiceDetail() {
        return numOfInvoiceDetail;
    }

    public void setNumOfInvoiceDetail(Long numOfInvoiceDetail) {
        this.numOfInvoiceDetail = numOfInvoiceDetail;
    }

    public Long getNumOfCashTransaction() {
        return numOfCashTransaction;
    }

    public void setNumOfCashTransaction(Long numOfCashTransaction) {
        this.numOfCashTransaction = numOfCashTransaction;
    }

    public Long getNumOfProductTransaction() {
        return numOfProductTransaction;
    }

    public void setNumOfProductTransaction(Long numOfProductTransaction) {
        this.numOfProductTransaction = numOfProductTransaction;
    }

    public Long getNumOfProductTransactionMaterials() {
        return numOfProductTransactionMaterials;
    }

    public void setNumOfProductTransactionMaterials(Long numOfProductTransactionMaterials) {
        this.numOfProductTransactionMaterials = numOfProductTransactionMaterials;
    }

    public Long getNumOfMaterials() {
        return numOfMaterials;
    }

    public void setNumOfMaterials(Long numOfMaterials) {
        // Plain assignment; no count here is checked against another, so numOfMaterials need not
        // agree with numOfProductTransactionMaterials.
        this.numOfMaterials = numOfMaterials;
    }
}
