package ez.store.middlebusiness.ejb.session.manager.bean;

import ez.store.middlebusiness.ejb.entity.Invoice;
import ez.store.middlebusiness.ejb.entity.InvoiceDetail;
import ez.store.middlebusiness.ejb.entity.InvoiceDetailExtend;
import ez.store.middlebusiness.ejb.entity.InvoiceLog;
import ez.store.middlebusiness.ejb.session.manager.IInvoiceManager;
import java.math.BigInteger;
import java.util.List;
import java.util.Map;
import javax.ejb.Local;
import javax.ejb.Stateless;

@Stateless
@Local(IInvoiceManager.class)
public class InvoiceManagerBean extends BaseMiddleManagerBean implements IInvoiceManager{
    
    /**
     * 
     * @Description : Ham put BigInteger to Map
     */
    private void putBigIntegerToMap(Map map, BigInteger objectBigIntID, Object object) {
        if (objectBigIntID != null)
            map.put(objectBigIntID.toString(), object);
    }
    
    
    
    @Override
    public BigInteger addTransferInvoice(Invoice invoice, List<InvoiceDetail> listDetail){
            
            // Persisting first lets the entity manager assign the invoice id and code that the
            // event, the log and every detail row copy below.
            entityManager.persist(invoice);
            invoiceToEvent(null, invoice,invoice.getRegUser(),null,invoice.getRegDttm(),"INSERT");
            InvoiceLog invoiceLog = new InvoiceLog("I", invoice, listDetail);
            entityManager.persist(invoiceLog);
            // Flush here so the insert runs now and the generated invoice id is readable before it
            // is stamped onto the details.
            entityManager.flush();
            
            // A null or empty detail list still saves the invoice, its event and its log.
            if (listDetail!=null && listDetail.size()>0){
                for (InvoiceDetail detail : listDetail){
                    // The id is cleared so each detail is inserted as a new row, even when the
                    // list came from another invoice.
                    detail.setInvoiceDetailId(null);
                    detail.setInvoiceId(invoice.getInvoiceId());
                    detail.setInvoiceCode(invoice.getInvoiceCode());
                    detail.setInvoiceType(invoice.getInvoiceType());
                    detail.setInvoiceName(invoice.getInvoiceName());
                    // Product, unit, category, manufacturer and tax links are cleared on every
                    // transferred detail; only the invoice header fields are copied.
                    detail.setProductId(null);
                    detail.setProductUnitId(null);
                    detail.setBaseUnitId(null);
                    detail.setProductCategoryId(null);
                    detail.setManufactureId(null);
                    detail.setTaxCategoryId(null);
                    entityManager.persist(detail);
                }
            }
            
        return invoice.getInvoiceId();
    
    }
    
    @Override
    public BigInteger addTransferInvoiceHasPriceBigSale(Invoice invoice, List<InvoiceDetail> listDetail, List<InvoiceDetailExtend> listInvoiceDetailExtend) {
        try {
            entityManager.persist(invoice);
            
            invoiceToEvent(null, invoice,invoice.getRegUser(),null,invoice.getRegDttm(),"INSERT");
            InvoiceLog invoiceLog = new InvoiceLog("I", invoice, listDetail);
            entityManager.persist(invoiceLog);
            entityManager.flush();
            
            if (listDetail != null && listDetail.size() > 0) {
                for (InvoiceDetail detail : listDetail) {
                    // Unlike addTransferInvoice, the detail id is kept, and merge writes each row,
                    // updating one that already has a matching id.
                    detail.setInvoiceId(invoice.getInvoiceId());
                    detail.setInvoiceCode(invoice.getInvoiceCode());
                    detail.setInvoiceType(invoice.getInvoiceType());
                    detail.setInvoiceName(invoice.getInvoiceName());
                    detail.setProductId(null);
                    detail.setProductUnitId(null);
                    detail.setBaseUnitId(null);
                    detail.setProductCategoryId(null);
                    detail.setManufactureId(null);
                    detail.setTaxCategoryId(null);
                    
                    entityManager.merge(detail);
                }
            }
            
           if (listInvoiceDetailExtend != null && listInvoiceDetailExtend.size() > 0) {
               for (InvoiceDetailExtend invoiceProduct : listInvoiceDetailExtend) {
                        // Extend rows are tied to the new invoice only by id and code.
                        invoiceProduct.setInvoiceId(invoice.getInvoiceId());
                        invoiceProduct.setInvoiceCode(invoice.getInvoiceCode());
                        entityManager.merge(invoiceProduct);
                    }
                    
            }
            // The second flush sends the merged details and extend rows to the database before the
            // id is returned.
            entityManager.flush();

        } catch (Exception ex) {
            
            // The exception is rethrown unchanged.
            throw ex;
        }
        return invoice.getInvoiceId();
        
    }
}
