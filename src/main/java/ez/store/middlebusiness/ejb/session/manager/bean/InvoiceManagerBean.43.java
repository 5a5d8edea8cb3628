package ez.store.middlebusiness.ejb.session.manager.bean;

import ez.store.authenticate.ejb.session.manager.bean.Criteria;
import ez.store.middlebusiness.ejb.entity.Invoice;
import ez.store.middlebusiness.ejb.entity.InvoiceCode;
import ez.store.middlebusiness.ejb.entity.InvoiceDetail;
import ez.store.middlebusiness.ejb.entity.ProductBalance;
import ez.store.middlebusiness.ejb.entity.ProductTransaction;
import ez.store.middlebusiness.ejb.entity.TransactionType;
import ez.store.middlebusiness.ejb.session.manager.IInvoiceManager;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.ejb.EJBException;
import javax.ejb.Local;
import javax.ejb.Stateless;
import javax.persistence.Query;

@Stateless
@Local(IInvoiceManager.class)
public class InvoiceManagerBean extends BaseMiddleManagerBean implements IInvoiceManager {

    @Override
    @SuppressWarnings("unchecked")
    public BigInteger confirmChainTransferInvoice(Invoice invoice, List<InvoiceDetail> listDetail) {
        BigInteger result = new BigInteger("0");
        try {
            Map<Criteria, Object> parameters = new HashMap<Criteria, Object>();
            parameters = new HashMap<Criteria, Object>();
            parameters.put(new Criteria("invoiceId", "="), invoice.getInvoiceId());
            List<InvoiceDetail> listCurrentDetail = this.getAllObject(InvoiceDetail.class, parameters);

            List<BigInteger> storeDetailIds = new ArrayList<BigInteger>();
            // Only the first stored detail's status is read, so that status stands for the whole
            // invoice. If the invoice has no stored details, get(0) throws, and the catch below
            // turns this into an EJBException.
            String status = listCurrentDetail.get(0).getDispStatus();
            // When the stored status is "7", nothing is written: no inventory rows, no invoice
            // merge, no detail changes, and the method returns 0.
            if (!"7".equals(status)) {
                // tạo giao dịch điều chuyển kho
                boolean updateProductBalanceFrom = false;
                boolean updateMaterialBalanceFrom = false;
                boolean updateProductBalanceTo = false;
                boolean updateMaterialBalanceTo = false;
                // The source location's settings decide whether the issuing side is tracked. Only
                // a param_value of exactly "1" turns a flag on. A missing row, or any other value,
                // leaves the flag false.
                Query _queryFrom = entityManager.createNativeQuery(new StringBuilder("select param_name, param_value from tbl_system_params where location_id = ").append(invoice.getLocationId()).append(" and (param_name = '").append("SP_INVENTORY_PRODUCT_BALANCE").append("'").append(" or param_name = '").append("SP_INVENTORY_MATERIAL_BALANCE").append("')").toString());
                List _listFrom = _queryFrom.getResultList();
                if (_listFrom != null && !_listFrom.isEmpty()) {
                    for (int i = 0; i < _listFrom.size(); i++) {
                        Object[] arr = (Object[]) _listFrom.get(i);
                        String paramName = (String) arr[0];
                        String paramValue = (String) arr[1];
                        if ("SP_INVENTORY_PRODUCT_BALANCE".equals(paramName)) {
                            if ("1".equals(paramValue)) {
                                updateProductBalanceFrom = true;
                            }
                        } else if ("SP_INVENTORY_MATERIAL_BALANCE".equals(paramName)) {
                            if ("1".equals(paramValue)) {
                                updateMaterialBalanceFrom = true;
                            }
                        }
                    }
                }
                // The same two settings are read again, this time for the partner location,
                // because the receiving side may be configured differently from the issuing side.
                Query _queryTo = entityManager.createNativeQuery(new StringBuilder("select param_name, param_value from tbl_system_params where location_id = ").append(invoice.getPartnerLocationId()).append(" and (param_name = '").append("SP_INVENTORY_PRODUCT_BALANCE").append("'").append(" or param_name = '").append("SP_INVENTORY_MATERIAL_BALANCE").append("')").toString());
                List _listTo = _queryTo.getResultList();
                if (_listTo != null && !_listTo.isEmpty()) {
                    for (int i = 0; i < _listTo.size(); i++) {
                        Object[] arr = (Object[]) _listTo.get(i);
                        String paramName = (String) arr[0];
                        String paramValue = (String) arr[1];
                        if ("SP_INVENTORY_PRODUCT_BALANCE".equals(paramName)) {
                            if ("1".equals(paramValue)) {
                                updateProductBalanceTo = true;
                            }
                        } else if ("SP_INVENTORY_MATERIAL_BALANCE".equals(paramName)) {
                            if ("1".equals(paramValue)) {
                                updateMaterialBalanceTo = true;
                            }
                        }
                    }
                }
                // Inventory work happens if at least one side tracks products or materials. Each
                // loop below filters its own lines using only its side's flags, so one warehouse
                // can be updated while the other is left alone.
                if (updateProductBalanceFrom || updateMaterialBalanceFrom || updateProductBalanceTo || updateMaterialBalanceTo) {
                    // giao dịch kho xuất chuyển kho
                    TransactionType transactionType = this.getTransactionTypeByTransactionType("36");
                    if (listDetail != null && listDetail.size() > 0) {
                        for (InvoiceDetail detail : listDetail) {
                            // kiểm tra thành phẩm hay nguyên vật liệu
                            boolean productBalanceOption = checkProductBalanceOption(detail, updateProductBalanceFrom, updateMaterialBalanceFrom);
                            if (productBalanceOption) {
                                ProductTransaction productTransaction = new ProductTransaction();
                                productTransaction.setTransactionCode(transactionType.getTransactionCode());
                                // Only the issue row records the invoice id as refTransactionId.
                                // The receipt row below carries just the invoice code.
                                productTransaction.setRefTransactionId(invoice.getInvoiceId());
                                productTransaction.setRefTransactionCode(invoice.getInvoiceCode());
                                productTransaction.setTransactionType(transactionType.getTransactionType());
                                productTransaction.setTransactionName(transactionType.getTransactionName());
                                productTransaction.setTransactionDescription(transactionType.getTransactionDescription());
                                productTransaction.setGroupCode(transactionType.getGroupCode());
                                productTransaction.setGroupName(transactionType.getGroupName());
                                productTransaction.setReceiveIssue(transactionType.getProductReceiveIssue());
                                productTransaction.setLocationId(invoice.getLocationId());
                                productTransaction.setLocationName(invoice.getLocationName());
                                productTransaction.setStoreId(invoice.getStoreId());
                                productTransaction.setStoreName(invoice.getStoreName());
                                productTransaction.setCustomerId(invoice.getCustomerId());
                                productTransaction.setCustomerName(invoice.getCustomerName());
                                productTransaction.setCustomerCategoryId(invoice.getCustomerCategoryId());
                                productTransaction.setCustomerCategoryName(invoice.getCustomerCategoryName());
                                productTransaction.setProductId(detail.getProductId());
                                productTransaction.setProductCode(detail.getProductCode());
                                productTransaction.setProductType(detail.getProductType());
                                productTransaction.setProductName(detail.getProductName());
                                productTransaction.setProductUnitId(detail.getProductUnitId());
                                productTransaction.setUnitName(detail.getUnitName());
                                productTransaction.setBaseUnitId(detail.getBaseUnitId());
                                productTransaction.setBaseUnitName(detail.getBaseUnitName());
                                productTransaction.setProductCategoryId(detail.getProductCategoryId());
                                productTransaction.setCategoryName(detail.getCategoryName());
                                productTransaction.setManufactureId(detail.getManufactureId());
                                productTransaction.setManufactureName(detail.getManufactureName());
                                productTransaction.setQuantity(detail.getQuantity());
                                productTransaction.setBaseQuantity(detail.getBaseQuantity());
                                // Issue rows always record a receive quantity of zero and an issue
                                // quantity equal to the line quantity. The receipt rows mirror
                                // this.
                                productTransaction.setReceiveQuantity(new BigDecimal(0));
                                productTransaction.setIssueQuantity(detail.getQuantity());
                                productTransaction.setCurrentAveragePrice(detail.getCurrentAveragePrice());
                                productTransaction.setAveragePrice(detail.getAveragePrice());
                                productTransaction.setTransactionDate(invoice.getInvoiceDate());
                                productTransaction.setTransactionUser(invoice.getInvoiceUser());
                                productTransaction.setDispStatus("1");
                                productTransaction.setDescription(invoice.getDescription());
                                productTransaction.setAccountId(detail.getAccountId());
                                productTransaction.setAccountNo(detail.getAccountNo());
                                productTransaction.setRegUser(detail.getRegUser());
                                productTransaction.setRegDttm(detail.getRegDttm());
                                entityManager.persist(productTransaction);
                            }
                        }
                    }
                    // giao dịch kho nhập chuyển kho
                    transactionType = this.getTransactionTypeByTransactionType("37");
                    if (listDetail != null && listDetail.size() > 0) {
                        for (InvoiceDetail detail : listDetail) {
                            //kiem tra thanh pham hay nguyen vat lieu
                            boolean productBalanceOption = checkProductBalanceOption(detail, updateProductBalanceTo, updateMaterialBalanceTo);
                            if (productBalanceOption) {
                                ProductTransaction productTransaction = new ProductTransaction();
                                productTransaction.setTransactionCode(transactionType.getTransactionCode());
                                productTransaction.setRefTransactionCode(invoice.getInvoiceCode());
                                productTransaction.setTransactionType(transactionType.getTransactionType());
                                productTransaction.setTransactionName(transactionType.getTransactionName());
                                productTransaction.setTransactionDescription(transactionType.getTransactionDescription());
                                productTransaction.setGroupCode(transactionType.getGroupCode());
                                productTransaction.setGroupName(transactionType.getGroupName());
                                productTransaction.setReceiveIssue(transactionType.getProductReceiveIssue());
                                // The receipt row is booked against the partner location and
                                // partner store, not the invoice's own location and store.
                                productTransaction.setLocationId(invoice.getPartnerLocationId());
                                productTransaction.setLocationName(invoice.getPartnerLocationName());
                                productTransaction.setStoreId(invoice.getPartnerStoreId());
                                productTransaction.setStoreName(invoice.getPartnerStoreName());
                                productTransaction.setCustomerId(invoice.getCustomerId());
                                productTransaction.setCustomerName(invoice.getCustomerName());
                                productTransaction.setCustomerCategoryId(invoice.getCustomerCategoryId());
                                productTransaction.setCustomerCategoryName(invoice.getCustomerCategoryName());
                                productTransaction.setProductId(detail.getProductId());
                                productTransaction.setProductCode(detail.getProductCode());
                                productTransaction.setProductType(detail.getProductType());
                                productTransaction.setProductName(detail.getProductName());
                                productTransaction.setProductUnitId(detail.getProductUnitId());
                                productTransaction.setUnitName(detail.getUnitName());
                                productTransaction.setBaseUnitId(detail.getBaseUnitId());
                                productTransaction.setBaseUnitName(detail.getBaseUnitName());
                                productTransaction.setProductCategoryId(detail.getProductCategoryId());
                                productTransaction.setCategoryName(detail.getCategoryName());
                                productTransaction.setManufactureId(detail.getManufactureId());
                                productTransaction.setManufactureName(detail.getManufactureName());
                                productTransaction.setQuantity(detail.getQuantity());
                                productTransaction.setBaseQuantity(detail.getBaseQuantity());
                                productTransaction.setReceiveQuantity(detail.getQuantity());
                                productTransaction.setIssueQuantity(new BigDecimal(0));
                                productTransaction.setCurrentAveragePrice(detail.getCurrentAveragePrice());
                                productTransaction.setAveragePrice(detail.getAveragePrice());
                                productTransaction.setTransactionDate(invoice.getInvoiceDate());
                                productTransaction.setTransactionUser(invoice.getInvoiceUser());
                                productTransaction.setDispStatus("1");
                                productTransaction.setDescription(invoice.getDescription());
                                productTransaction.setAccountId(detail.getAccountId());
                                productTransaction.setAccountNo(detail.getAccountNo());
                                productTransaction.setRegUser(detail.getRegUser());
                                productTransaction.setRegDttm(detail.getRegDttm());
                                entityManager.persist(productTransaction);
                            }
                        }
                    }
                    // cập nhật tồn kho
                    if (listDetail != null && listDetail.size() > 0) {
                        // xuất kho 
                        for (InvoiceDetail detail : listDetail) {
                            // Balances are matched on account, location, store, product and a
                            // balanceStatus of "1". The account comes from the invoice header, not
                            // from the line.
                            boolean productBalanceOption = checkProductBalanceOption(detail, updateProductBalanceFrom, updateMaterialBalanceFrom);
                            if (productBalanceOption) {
                                parameters = new HashMap<Criteria, Object>();
                                parameters.put(new Criteria("accountId", "="), invoice.getAccountId());
                                parameters.put(new Criteria("locationId", "="), invoice.getLocationId());
                                parameters.put(new Criteria("storeId", "="), invoice.getStoreId());
                                parameters.put(new Criteria("productId", "="), detail.getProductId());
                                parameters.put(new Criteria("balanceStatus", "="), "1");
                                List<ProductBalance> listProductBalance = this.getAllObject(ProductBalance.class, parameters);
                                ProductBalance productBalance = null;
                                if (listProductBalance != null && !listProductBalance.isEmpty()) {
                                    // cập nhật product balance
                                    productBalance = listProductBalance.get(0);
                                    // Balance changes use the base quantity, while the transaction
                                    // rows store both quantity and base quantity. For example, a
                                    // line of 2 boxes with a base quantity of 24 lowers the
                                    // balance by 24.
                                    productBalance.setProductOutQuantity(productBalance.getProductOutQuantity().add(detail.getBaseQuantity()));
                                    productBalance.setProductBalance(productBalance.getProductBalance().subtract(detail.getBaseQuantity()));
                                    entityManager.merge(productBalance);
                                } else {
                                    //them moi vao product balance
                                    productBalance = new ProductBalance();
                                    productBalance.setLocationId(invoice.getLocationId());
                                    productBalance.setLocationName(invoice.getLocationName());
                                    productBalance.setStoreId(invoice.getStoreId());
                                    productBalance.setStoreName(invoice.getStoreName());
                                    productBalance.setBalanceDate(invoice.getInvoiceDate());
                                    productBalance.setBalanceStatus("1");
                                    productBalance.setProductBalanceDn(new BigDecimal(0));
                                    productBalance.setPortfolioAmountDn(new BigDecimal(0));
                                    productBalance.setProductId(detail.getProductId());
                                    productBalance.setProductCode(detail.getProductCode());
                                    productBalance.setProductType(detail.getProductType());
                                    productBalance.setProductName(detail.getProductName());
                                    productBalance.setManufactureId(detail.getManufactureId());
                                    productBalance.setManufactureName(detail.getManufactureName());
                                    // The unit stored on the balance is the line's base unit,
                                    // which keeps it consistent with the base quantities added and
                                    // subtracted here.
                                    productBalance.setProductUnitId(detail.getBaseUnitId());
                                    productBalance.setUnitName(detail.getBaseUnitName());
                                    productBalance.setProductCategoryId(detail.getProductCategoryId());
                                    productBalance.setCategoryName(detail.getCategoryName());
                                    productBalance.setProductBalance(detail.getBaseQuantity().negate());
                                    productBalance.setPurchaseQuantity(new BigDecimal(0));
                                    productBalance.setSaleQuantity(new BigDecimal(0));
                                    productBalance.setProductInQuantity(new BigDecimal(0));
                                    productBalance.setProductOutQuantity(detail.getBaseQuantity());
                                    productBalance.setDestroyQuantity(new BigDecimal(0));
                                    productBalance.setReductionQuantity(new BigDecimal(0));
                                    productBalance.setReturnToSupplierQuantity(new BigDecimal(0));
                                    productBalance.setGetbackFromCustomerQuantity(new BigDecimal(0));
                                    productBalance.setAveragePrice(new BigDecimal(0));
                                    productBalance.setPortfolioAmount(new BigDecimal(0));
                                    productBalance.setSupplierOrderQuantity(new BigDecimal(0));
                                    productBalance.setCustomerOrderQuantity(new BigDecimal(0));
                                    productBalance.setAccountId(invoice.getAccountId());
                                    productBalance.setAccountNo(invoice.getAccountNo());
                                    productBalance.setRegDttm(invoice.getRegDttm());
                                    productBalance.setRegUser(invoice.getRegUser());
                                    entityManager.persist(productBalance);
                                }
                            }
                        }
                        // nhập kho
                        for (InvoiceDetail detail : listDetail) {
                            boolean productBalanceOption = checkProductBalanceOption(detail, updateProductBalanceTo, updateMaterialBalanceTo);
                            if (productBalanceOption) {
                                parameters = new HashMap<Criteria, Object>();
                                parameters.put(new Criteria("accountId", "="), invoice.getAccountId());
                                // The destination balance is keyed by the partner location and
                                // partner store, but it still uses the invoice header's account.
                                parameters.put(new Criteria("locationId", "="), invoice.getPartnerLocationId());
                                parameters.put(new Criteria("storeId", "="), invoice.getPartnerStoreId());
                                parameters.put(new Criteria("productId", "="), detail.getProductId());
                                parameters.put(new Criteria("balanceStatus", "="), "1");
                                List<ProductBalance> listProductBalance = this.getAllObject(ProductBalance.class, parameters);
                                ProductBalance productBalance = null;
                                if (listProductBalance != null && !listProductBalance.isEmpty()) {
                                    // cập nhật product balance
                                    productBalance = listProductBalance.get(0);
                                    productBalance.setProductInQuantity(productBalance.getProductInQuantity().add(detail.getBaseQuantity()));
                                    productBalance.setProductBalance(productBalance.getProductBalance().add(detail.getBaseQuantity()));
                                    entityManager.merge(productBalance);
                                } else {
                                    //them moi vao product balance
                                    productBalance = new ProductBalance();
                                    productBalance.setLocationId(invoice.getPartnerLocationId());
                                    productBalance.setLocationName(invoice.getPartnerLocationName());
                                    productBalance.setStoreId(invoice.getPartnerStoreId());
                                    productBalance.setStoreName(invoice.getPartnerStoreName());
                                    productBalance.setBalanceDate(invoice.getInvoiceDate());
                                    productBalance.setBalanceStatus("1");
                                    productBalance.setProductBalanceDn(new BigDecimal(0));
                                    productBalance.setPortfolioAmountDn(new BigDecimal(0));
                                    productBalance.setProductId(detail.getProductId());
                                    productBalance.setProductCode(detail.getProductCode());
                                    productBalance.setProductType(detail.getProductType());
                                    productBalance.setProductName(detail.getProductName());
                                    productBalance.setManufactureId(detail.getManufactureId());
                                    productBalance.setManufactureName(detail.getManufactureName());
                                    productBalance.setProductUnitId(detail.getBaseUnitId());
                                    productBalance.setUnitName(detail.getBaseUnitName());
                                    productBalance.setProductCategoryId(detail.getProductCategoryId());
                                    productBalance.setCategoryName(detail.getCategoryName());
                                    // A newly created destination balance starts at the received
                                    // base quantity, with the in-quantity set to match.
                                    productBalance.setProductBalance(detail.getBaseQuantity());
                                    productBalance.setPurchaseQuantity(new BigDecimal(0));
                                    productBalance.setSaleQuantity(new BigDecimal(0));
                                    productBalance.setProductInQuantity(detail.getBaseQuantity());
                                    productBalance.setProductOutQuantity(new BigDecimal(0));
                                    productBalance.setDestroyQuantity(new BigDecimal(0));
                                    productBalance.setReductionQuantity(new BigDecimal(0));
                                    productBalance.setReturnToSupplierQuantity(new BigDecimal(0));
                                    productBalance.setGetbackFromCustomerQuantity(new BigDecimal(0));
                                    productBalance.setAveragePrice(new BigDecimal(0));
                                    productBalance.setPortfolioAmount(new BigDecimal(0));
                                    productBalance.setSupplierOrderQuantity(new BigDecimal(0));
                                    productBalance.setCustomerOrderQuantity(new BigDecimal(0));
                                    productBalance.setAccountId(invoice.getAccountId());
                                    productBalance.setAccountNo(invoice.getAccountNo());
                                    productBalance.setRegDttm(invoice.getRegDttm());
                                    productBalance.setRegUser(invoice.getRegUser());
                                    entityManager.persist(productBalance);
                                }
                            }
                        }
                    }
                }
                // The invoice is merged and the CONFIRM event is recorded whether or not any
                // inventory setting was on.
                entityManager.merge(invoice);
                invoiceToEvent(null, invoice, invoice.getConfirmUser(), invoice.getConfirmFullName(), invoice.getConfirmDate(), "CONFIRM");
                // This loop reads listDetail without a null check. A null list reaches this point
                // and fails, which the catch rethrows as an EJBException.
                for (InvoiceDetail detail : listDetail) {
                    // A line without an id is treated as new. It inherits the invoice's id, code,
                    // type and name before it is persisted.
                    if (detail.getInvoiceDetailId() == null) {
                        detail.setInvoiceId(invoice.getInvoiceId());
                        detail.setInvoiceCode(invoice.getInvoiceCode());
                        detail.setInvoiceType(invoice.getInvoiceType());
                        detail.setInvoiceName(invoice.getInvoiceName());
                        entityManager.persist(detail);
                    } else {
                        for (InvoiceDetail currentDetail : listCurrentDetail) {
                            // Ids are compared with compareTo rather than equals, so the same
                            // numeric value counts as a match. A submitted id that is not among
                            // the stored lines is still merged, but is not recorded in
                            // storeDetailIds.
                            if (detail.getInvoiceDetailId().compareTo(currentDetail.getInvoiceDetailId()) == 0) {
                                storeDetailIds.add(detail.getInvoiceDetailId());
                            }
                        }
                        entityManager.merge(detail);
                    }
                }
                // Any stored line whose id was not submitted again is deleted. The lines submitted
                // now become the invoice's full detail set.
                for (InvoiceDetail detail : listCurrentDetail) {
                    if (!storeDetailIds.contains(detail.getInvoiceDetailId())) {
                        entityManager.remove(detail);
                    }
                }
                result = invoice.getInvoiceId();
                // Flushing here makes database errors appear inside the try block, where they are
                // wrapped in an EJBException. Otherwise they would appear later, at commit.
                entityManager.flush();
            }
        } catch (Exception e) {
            // Setting the result to -1 never reaches the caller, because the exception is always
            // rethrown. Callers see a failure only as an EJBException.
            result = new BigInteger("-1");
            throw new EJBException("Update transaction failed", e);
        }
        return result;
    }

    @Override
    public long countInvoiceCode(Long locationId, String invoiceType, String invoiceCode) {
        long count = 0L;
        String sql = "select count(invoiceCodeId) from InvoiceCode where locationId =:locationId and invoiceType =:invoiceType and invoiceCode =:invoiceCode";
        Query query = entityManager.createQuery(sql);
        query.setParameter("locationId", locationId);
        query.setParameter("invoiceType", invoiceType);
        query.setParameter("invoiceCode", invoiceCode);
        try {
            // A count query returns a single Long. The catch handles only NumberFormatException,
            // so other persistence exceptions pass through to the caller.
            count = (Long) query.getSingleResult();
        } catch (NumberFormatException e) {
            count = 0L;
        }
        // This flush runs after the read, so pending changes from the same transaction are written
        // out before the count is returned.
        entityManager.flush();
        return count;
    }

    @Override
    public BigInteger addInvoiceCode(InvoiceCode invoiceCode) {
        // The entity is flushed right after it is persisted, so that a generated invoiceCodeId is
        // filled in before it is returned.
        entityManager.persist(invoiceCode);
        entityManager.flush();
        return invoiceCode.getInvoiceCodeId();
    }
}
