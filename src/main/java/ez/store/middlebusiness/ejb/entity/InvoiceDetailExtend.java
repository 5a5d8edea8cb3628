/*
 * Maps one row of tbl_invoice_detail_extends to a JPA entity that attaches extra data to an
 * invoice detail, keyed by the detail's own id. It carries the invoice id and code, the account
 * and location, a price_big_sale amount, and audit stamps. The class has no logic; the provider
 * accesses the annotated fields directly, and callers use the accessors.
 */
package ez.store.middlebusiness.ejb.entity;

import java.io.Serializable;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.Date;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;

@Entity
@Table(name = "tbl_invoice_detail_extends")
public class InvoiceDetailExtend implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * No generator is declared, so the caller must set this id before persist; the key is the
     * invoice detail id itself, which allows at most one row per detail.
     */
    @Id
    @Column(name="invoice_detail_id")
    private BigInteger invoiceDetailId;

    @Column(name="invoice_code")
    private String invoiceCode;

    /**
     * The invoice and detail ids are BigInteger, while the account and location ids are Long;
     * BigInteger.equals on a Long is false, so convert before comparing.
     */
    @Column( name="invoice_id" )
    private BigInteger invoiceId;

    @Column(name="account_id")
    private Long accountId;

    @Column( name="account_no" )
    private String accountNo;

    @Column(name="location_id")
    private Long locationId;

    /**
     * A new instance starts at zero with scale 0. A row loaded from the database replaces this
     * with the column value, which may be null, and the setter also accepts null. Compare with
     * compareTo: zero.compareTo(new BigDecimal("0.00")) is 0, but equals is false.
     */
    @Column(name="price_big_sale")
    private BigDecimal priceBigSale = new BigDecimal( 0 );

    /**
     * TIMESTAMP keeps the time of day as well as the date. The stored Date is the caller's own
     * object, so mutating it later changes this entity.
     */
    @Temporal( TemporalType.TIMESTAMP )
    @Column(name="reg_dttm")
    private Date regDttm;

    @Column( name="reg_user" )
    private String regUser;

    @Temporal( TemporalType.TIMESTAMP )
    @Column(name="upd_dttm")
    private Date updDttm;

    @Column( name="upd_user" )
    private String updUser;

    public String getInvoiceCode() {
        return invoiceCode;
    }

    public void setInvoiceCode(String invoiceCode) {
        this.invoiceCode = invoiceCode;
    }

    public BigInteger getInvoiceId()
    {
        return invoiceId;
    }

    public void setInvoiceId( BigInteger invoiceId )
    {
        this.invoiceId = invoiceId;
    }

    public BigInteger getInvoiceDetailId() {
        return invoiceDetailId;
    }

    public void setInvoiceDetailId(BigInteger invoiceDetailId) {
        this.invoiceDetailId = invoiceDetailId;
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

    public void setAccountNo( String accountNo ) {
        this.accountNo = accountNo;
    }

    public Long getLocationId() {
        return locationId;
    }

    public void setLocationId(Long locationId) {
        this.locationId = locationId;
    }

    public BigDecimal getPriceBigSale() {
        return priceBigSale;
    }

    public void setPriceBigSale(BigDecimal priceBigSale) {
        this.priceBigSale = priceBigSale;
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

    public void setRegUser( String regUser ) {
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

    public void setUpdUser( String updUser ) {
        this.updUser = updUser;
    }
}
