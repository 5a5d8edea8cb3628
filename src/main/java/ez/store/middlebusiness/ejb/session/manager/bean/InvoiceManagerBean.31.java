package ez.store.middlebusiness.ejb.session.manager.bean;

import ez.store.authenticate.ejb.session.manager.bean.Criteria;
import ez.store.middlebusiness.ejb.entity.CashTransaction;
import ez.store.middlebusiness.ejb.entity.Invoice;
import ez.store.middlebusiness.ejb.entity.InvoiceDetail;
import ez.store.middlebusiness.ejb.entity.InvoiceLog;
import ez.store.middlebusiness.ejb.entity.PosBalance;
import ez.store.middlebusiness.ejb.entity.ProductBalance;
import ez.store.middlebusiness.ejb.entity.ProductTransaction;
import ez.store.middlebusiness.ejb.entity.SupplierBalance;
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
public class InvoiceManagerBean extends BaseMiddleManagerBean  implements IInvoiceManager  {

    /**
     * Each ledger is adjusted by reversing the stored invoice's figures and then applying the new
     * ones, so the stored invoice must be read before any change is merged. Returns the invoice id
     * on success. Any exception is wrapped in an EJBException, so nothing is returned on failure.
     */
    @Override
    public BigInteger updateSupplierReturnInvoice(Invoice invoice, List<InvoiceDetail> listDetail,
            boolean updatePosBalance) {
        BigInteger result = new BigInteger("0");
        try {
            Map<Criteria, Object> mapParam = new HashMap<>();
            mapParam.put(new Criteria("invoiceId", "="), invoice.getInvoiceId());
            List<Invoice> listTmp = getAllObject(Invoice.class, mapParam);
            // This is the copy already in the store, before this call merges anything. The old
            // cash, loan and supplier values are taken from it, so it must be read first. If no
            // invoice matches the id, get(0) throws and the whole update fails.
            Invoice oldInvoice = listTmp.get(0);
            // The transaction type row gives the type code, transaction code, names and group used
            // to find and tag the linked cash and product transactions.
            TransactionType transactionTypeObj = getTransactionTypeByTransactionType(invoice.getInvoiceType());

            mapParam = new HashMap<>();
            mapParam.put(new Criteria("transactionType", "="), transactionTypeObj.getTransactionType());
            mapParam.put(new Criteria("refTransactionCode", "="), invoice.getInvoiceCode());
            mapParam.put(new Criteria("accountId", "="), invoice.getAccountId());
            mapParam.put(new Criteria("locationId", "="), invoice.getLocationId());
            // Only the first cash transaction of the invoice's own type is rewritten. Any further
            // matches are left as they are, and if none exists nothing is created.
            List<CashTransaction> listCashTransaction = getAllObject(CashTransaction.class, mapParam);
            if (listCashTransaction != null && !listCashTransaction.isEmpty()) {
                CashTransaction cashTransaction = listCashTransaction.get(0);
                if (cashTransaction != null) {
                    cashTransaction.setLocationId(invoice.getLocationId());
                    cashTransaction.setLocationName(invoice.getLocationName());
                    cashTransaction.setLocationId(invoice.getLocationId());
                    cashTransaction.setLocationName(invoice.getLocationName());
                    cashTransaction.setCustomerId(invoice.getCustomerId());
                    cashTransaction.setCustomerName(invoice.getCustomerName());
                    cashTransaction.setCustomerCategoryId(invoice.getCustomerCategoryId());
                    cashTransaction.setCustomerCategoryName(invoice.getCustomerCategoryName());
                    cashTransaction.setSupplierId(invoice.getSupplierId());
                    cashTransaction.setSupplierName(invoice.getSupplierName());
                    // In this record the full amount is booked as received and nothing as issued.
                    cashTransaction.setAmount(invoice.getAmount());
                    cashTransaction.setReceiveAmount(invoice.getAmount());
                    cashTransaction.setIssueAmount(new BigDecimal(0));
                    cashTransaction.setTransactionDate(invoice.getInvoiceDate());
                    cashTransaction.setTransactionUser(invoice.getInvoiceUser());
                    cashTransaction.setDescription(invoice.getDescription());
                    cashTransaction.setAccountId(invoice.getAccountId());
                    cashTransaction.setAccountNo(invoice.getAccountNo());
                    cashTransaction.setUpdUser(invoice.getUpdUser());
                    cashTransaction.setUpdDttm(invoice.getUpdDttm());
                    entityManager.merge(cashTransaction);
                }
            }

            // A second cash transaction for the same invoice code uses the fixed type "35". It
            // books the pay amount as issued and nothing as received, the mirror image of the
            // first record.
            mapParam = new HashMap<>();
            mapParam.put(new Criteria("transactionType", "="), "35");
            mapParam.put(new Criteria("refTransactionCode", "="), invoice.getInvoiceCode());
            mapParam.put(new Criteria("accountId", "="), invoice.getAccountId());
            mapParam.put(new Criteria("locationId", "="), invoice.getLocationId());
            List<CashTransaction> listCashTransactionNCC = getAllObject(CashTransaction.class, mapParam);
            if (listCashTransactionNCC != null && !listCashTransactionNCC.isEmpty()) {
                CashTransaction cashTransaction = listCashTransactionNCC.get(0);
                if (cashTransaction != null) {
                    cashTransaction.setLocationId(invoice.getLocationId());
                    cashTransaction.setLocationName(invoice.getLocationName());
                    cashTransaction.setLocationId(invoice.getLocationId());
                    cashTransaction.setLocationName(invoice.getLocationName());
                    cashTransaction.setCustomerId(invoice.getCustomerId());
                    cashTransaction.setCustomerName(invoice.getCustomerName());
                    cashTransaction.setCustomerCategoryId(invoice.getCustomerCategoryId());
                    cashTransaction.setCustomerCategoryName(invoice.getCustomerCategoryName());
                    cashTransaction.setSupplierId(invoice.getSupplierId());
                    cashTransaction.setSupplierName(invoice.getSupplierName());
                    cashTransaction.setAmount(invoice.getAmount());
                    cashTransaction.setReceiveAmount(new BigDecimal(0));
                    cashTransaction.setIssueAmount(invoice.getPayAmount());
                    cashTransaction.setTransactionDate(invoice.getInvoiceDate());
                    cashTransaction.setTransactionUser(invoice.getInvoiceUser());
                    cashTransaction.setDescription(invoice.getDescription());
                    cashTransaction.setAccountId(invoice.getAccountId());
                    cashTransaction.setAccountNo(invoice.getAccountNo());
                    cashTransaction.setUpdUser(invoice.getUpdUser());
                    cashTransaction.setUpdDttm(invoice.getUpdDttm());
                    entityManager.merge(cashTransaction);
                }
            }
            
            // The caller decides whether the open POS session should move. Only a session that
            // matches account, user and location with posSessionStatus "1" is touched, and only
            // the first match.
            if(updatePosBalance) {
                mapParam = new HashMap<>();
                mapParam.put(new Criteria("accountId", "="), invoice.getAccountId());
                mapParam.put(new Criteria("userName", "="), invoice.getInvoiceUser());
                mapParam.put(new Criteria("locationId", "="), invoice.getLocationId());
                mapParam.put(new Criteria("posSessionStatus", "="), "1");
                List<PosBalance> listPosBalance = getAllObject(PosBalance.class, mapParam);
                PosBalance posBalance = null;
                
                if (listPosBalance != null && !listPosBalance.isEmpty()) {
                    posBalance = listPosBalance.get(0);

                    // Return amounts are stored negated, so subtracting old.negate() and adding
                    // new.negate() swaps the old figure for the new one. Example: with old cash
                    // 100, new cash 80 and a stored total of -100, the result is -100 + 100 - 80 =
                    // -80.
                    posBalance.setReturnToSupplierAmount(posBalance.getReturnToSupplierAmount()
                            .subtract(oldInvoice.getCashAmount().negate())
                            .add(invoice.getCashAmount().negate()));
                    // Debt moves the other way: the old loan (negated) is added back and the new
                    // loan (negated) is subtracted. Example: with old loan 50, new loan 30 and
                    // debt D, the result is D - 50 + 30 = D - 20.
                    posBalance.setDebtAmount(posBalance.getDebtAmount()
                            .add(oldInvoice.getLoanAmount().negate())
                            .subtract(invoice.getLoanAmount().negate()));
                    // The session cash balance follows the same swap as the return amount, so the
                    // two stay in step.
                    posBalance.setPosBalance(posBalance.getPosBalance()
                            .subtract(oldInvoice.getCashAmount().negate())
                            .add(invoice.getCashAmount().negate()));

                    entityManager.merge(posBalance);
                }
            }
            
            mapParam = new HashMap<>();
            mapParam.put(new Criteria("invoiceId", "="), invoice.getInvoiceId());
            // These are the stored detail rows. They are compared with the incoming list to tell
            // kept lines from deleted ones, and their base quantities give the old stock figures
            // to reverse.
            List<InvoiceDetail> listCurrentDetail = getAllObject(InvoiceDetail.class, mapParam);
            List<BigInteger> storeDetailIds = new ArrayList<>();
            ProductBalance productBalance = null;
            ProductTransaction productTransaction = null;
            mapParam = new HashMap<>();
            mapParam.put(new Criteria("transactionType", "="), transactionTypeObj.getTransactionType());
            mapParam.put(new Criteria("refTransactionCode", "="), invoice.getInvoiceCode());
            mapParam.put(new Criteria("accountId", "="), invoice.getAccountId());
            mapParam.put(new Criteria("locationId", "="), invoice.getLocationId());
            mapParam.put(new Criteria("storeId", "="), invoice.getStoreId());
            // These are the stored product transactions for this invoice in this store. Any row
            // not matched again below is deleted.
            List<ProductTransaction> listCurrentProductTransaction = getAllObject(ProductTransaction.class, mapParam);
            List<Long> storeProductTransactionIds = new ArrayList<>();
            // Collect the ids of incoming lines that already exist in storage. Stored lines whose
            // ids are not collected count as removed, both for stock reversal and for deleting the
            // row at the end.
            if (listDetail != null && listDetail.size() > 0) {
                for (InvoiceDetail invoiceDetail : listDetail) {
                    if (invoiceDetail.getInvoiceDetailId() != null) {
                        for (InvoiceDetail currentInvoiceDetail : listCurrentDetail) {
                            if (invoiceDetail.getInvoiceDetailId().compareTo(currentInvoiceDetail.getInvoiceDetailId()) == 0) {
                                storeDetailIds.add(invoiceDetail.getInvoiceDetailId());
                            }
                        }
                    }
                }
            }

            boolean productBalance1 = false;
            boolean productBalance2 = false;
            // Stock bookkeeping runs only if the location enables product and/or material balance
            // tracking. A value of "1" turns a flag on; a missing row or any other value leaves it
            // off. The location id is put straight into the SQL text.
            String sql = new StringBuilder("select param_name, param_value from tbl_system_params where location_id = ")
                    .append(invoice.getLocationId())
                    .append(" and (param_name = ").append("'").append("SP_INVENTORY_PRODUCT_BALANCE").append("'")
                    .append(" or param_name = ").append("'").append("SP_INVENTORY_MATERIAL_BALANCE").append("')").toString();
            Query query = entityManager.createNativeQuery(sql);
            List paramList = query.getResultList();
            if (paramList != null && !paramList.isEmpty()) {
                for (int i = 0; i < paramList.size(); i++) {
                    Object[] arr = (Object[]) paramList.get(i);
                    String paramName = (String) arr[0];
                    String paramValue = (String) arr[1];
                    if ("SP_INVENTORY_PRODUCT_BALANCE".equals(paramName)) {
                        if ("1".equals(paramValue)) {
                            productBalance1 = true;
                        }
                    } else if ("SP_INVENTORY_MATERIAL_BALANCE".equals(paramName)) {
                        if ("1".equals(paramValue)) {
                            productBalance2 = true;
                        }
                    }
                }
            }

            // If neither option is on, no product transactions or product balances are touched,
            // but invoice rows are still saved below. listDetail must not be null here, or the
            // loop throws.
            if (productBalance1 || productBalance2) {
                for (InvoiceDetail invoiceDetail : listDetail) {
                    // Each line is tracked only if its product kind matches an enabled option, as
                    // decided by checkProductBalanceOption.
                    boolean check = checkProductBalanceOption(invoiceDetail, productBalance1, productBalance2);
                    if (check) {
                        if (invoiceDetail.getInvoiceDetailId() == null) {
                            // A new line with zero quantity gets no product transaction, but its
                            // stock is still adjusted in the next pass.
                            if (invoiceDetail.getQuantity().doubleValue() != 0D) {
                                productTransaction = new ProductTransaction();
                                productTransaction.setTransactionCode(transactionTypeObj.getTransactionCode());
                                productTransaction.setRefTransactionId(invoice.getInvoiceId());
                                productTransaction.setRefTransactionCode(invoice.getInvoiceCode());
                                productTransaction.setTransactionType(transactionTypeObj.getTransactionType());
                                productTransaction.setTransactionName(transactionTypeObj.getTransactionName());
                                productTransaction.setTransactionDescription(transactionTypeObj.getTransactionDescription());
                                productTransaction.setGroupCode(transactionTypeObj.getGroupCode());
                                productTransaction.setGroupName(transactionTypeObj.getGroupName());
                                productTransaction.setReceiveIssue(transactionTypeObj.getProductReceiveIssue());
                                productTransaction.setLocationId(invoice.getLocationId());
                                productTransaction.setLocationName(invoice.getLocationName());
                                productTransaction.setStoreId(invoice.getStoreId());
                                productTransaction.setStoreName(invoice.getStoreName());
                                productTransaction.setCustomerId(invoice.getCustomerId());
                                productTransaction.setCustomerName(invoice.getCustomerName());
                                productTransaction.setCustomerCategoryId(invoice.getCustomerCategoryId());
                                productTransaction.setCustomerCategoryName(invoice.getCustomerCategoryName());
                                productTransaction.setSupplierId(invoice.getSupplierId());
                                productTransaction.setSupplierName(invoice.getSupplierName());
                                productTransaction.setProductId(invoiceDetail.getProductId());
                                productTransaction.setProductCode(invoiceDetail.getProductCode());
                                productTransaction.setProductType(invoiceDetail.getProductType());
                                productTransaction.setProductName(invoiceDetail.getProductName());
                                productTransaction.setProductUnitId(invoiceDetail.getProductUnitId());
                                productTransaction.setUnitName(invoiceDetail.getUnitName());
                                productTransaction.setBaseUnitId(invoiceDetail.getBaseUnitId());
                                productTransaction.setBaseUnitName(invoiceDetail.getBaseUnitName());
                                productTransaction.setProductCategoryId(invoiceDetail.getProductCategoryId());
                                productTransaction.setCategoryName(invoiceDetail.getCategoryName());
                                productTransaction.setManufactureId(invoiceDetail.getManufactureId());
                                productTransaction.setManufactureName(invoiceDetail.getManufactureName());
                                productTransaction.setQuantity(invoiceDetail.getQuantity());
                                productTransaction.setBaseQuantity(invoiceDetail.getBaseQuantity());
                                productTransaction.setReceiveQuantity(invoiceDetail.getReceiveQuantity());
                                productTransaction.setIssueQuantity(invoiceDetail.getIssueQuantity());
                                productTransaction.setCurrentAveragePrice(invoiceDetail.getCurrentAveragePrice());
                                productTransaction.setAveragePrice(invoiceDetail.getAveragePrice());
                                productTransaction.setTransactionDate(invoice.getInvoiceDate());
                                productTransaction.setTransactionUser(invoice.getInvoiceUser());
                                productTransaction.setDispStatus("1");
                                productTransaction.setDescription(invoice.getDescription());
                                productTransaction.setAccountId(invoiceDetail.getAccountId());
                                productTransaction.setAccountNo(invoiceDetail.getAccountNo());
                                productTransaction.setRegUser(invoiceDetail.getRegUser());
                                productTransaction.setRegDttm(invoiceDetail.getRegDttm());
                                entityManager.persist(productTransaction);
                            }
                        } else {
                            // An existing line is matched to stored transactions by product and
                            // unit, not by detail id. Every matching transaction is overwritten
                            // and kept, so two lines with the same product and unit both write to
                            // the same rows, and the last one wins.
                            for (ProductTransaction tmp : listCurrentProductTransaction) {
                                productTransaction = tmp;
                                if (productTransaction != null
                                        && productTransaction.getProductId().longValue() == invoiceDetail.getProductId().longValue()
                                        && productTransaction.getProductUnitId().longValue() == invoiceDetail.getProductUnitId().longValue()) {
                                    productTransaction.setQuantity(invoiceDetail.getQuantity());
                                    productTransaction.setBaseQuantity(invoiceDetail.getBaseQuantity());
                                    productTransaction.setReceiveQuantity(invoiceDetail.getReceiveQuantity());
                                    productTransaction.setIssueQuantity(invoiceDetail.getIssueQuantity());
                                    productTransaction.setCurrentAveragePrice(invoiceDetail.getCurrentAveragePrice());
                                    productTransaction.setAveragePrice(invoiceDetail.getAveragePrice());
                                    productTransaction.setLocationId(invoice.getLocationId());
                                    productTransaction.setLocationName(invoice.getLocationName());
                                    productTransaction.setStoreId(invoice.getStoreId());
                                    productTransaction.setStoreName(invoice.getStoreName());
                                    productTransaction.setCustomerId(invoice.getCustomerId());
                                    productTransaction.setCustomerName(invoice.getCustomerName());
                                    productTransaction.setCustomerCategoryId(invoice.getCustomerCategoryId());
                                    productTransaction.setCustomerCategoryName(invoice.getCustomerCategoryName());
                                    productTransaction.setSupplierId(invoice.getSupplierId());
                                    productTransaction.setSupplierName(invoice.getSupplierName());
                                    productTransaction.setTransactionDate(invoice.getInvoiceDate());
                                    productTransaction.setTransactionUser(invoice.getInvoiceUser());
                                    productTransaction.setDescription(invoice.getDescription());
                                    productTransaction.setAccountId(invoiceDetail.getAccountId());
                                    productTransaction.setAccountNo(invoiceDetail.getAccountNo());
                                    productTransaction.setUpdUser(invoiceDetail.getUpdUser());
                                    productTransaction.setUpdDttm(invoiceDetail.getUpdDttm());
                                    entityManager.merge(productTransaction);
                                    storeProductTransactionIds.add(productTransaction.getProductTransactionId());
                                }
                            }
                        }
                    }
                }

                // Any stored transaction that no tracked line matched is deleted. This also covers
                // lines whose tracking option is now off.
                for (ProductTransaction tmp : listCurrentProductTransaction) {
                    if (!storeProductTransactionIds.contains(tmp.getProductTransactionId())) {
                        entityManager.remove(tmp);
                    }
                }

                if (listDetail != null && listDetail.size() > 0) {
                    for (InvoiceDetail invoiceDetail : listDetail) {
                        boolean check = checkProductBalanceOption(invoiceDetail, productBalance1, productBalance2);
                        if (check) {
                            // A new line adds its base quantity to stock and books the negated
                            // quantity as returned to the supplier, both on the first open balance
                            // (status "1") for the product.
                            if (invoiceDetail.getInvoiceDetailId() == null) {
                                mapParam = new HashMap<>();
                                mapParam.put(new Criteria("accountId", "="), invoice.getAccountId());
                                mapParam.put(new Criteria("locationId", "="), invoice.getLocationId());
                                mapParam.put(new Criteria("storeId", "="), invoice.getStoreId());
                                mapParam.put(new Criteria("productId", "="), invoiceDetail.getProductId());
                                mapParam.put(new Criteria("balanceStatus", "="), "1");
                                List<ProductBalance> listPbTmp = getAllObject(ProductBalance.class, mapParam);
                                productBalance = null;
                                if (listPbTmp != null && !listPbTmp.isEmpty()) {
                                    productBalance = listPbTmp.get(0);
                                    productBalance.setProductBalance(productBalance.getProductBalance().add(invoiceDetail.getBaseQuantity()));
                                    productBalance.setReturnToSupplierQuantity(productBalance.getReturnToSupplierQuantity().add(invoiceDetail.getBaseQuantity().negate()));
                                    entityManager.merge(productBalance);
                                    continue;
                                }

                                // If no open balance exists, one is created with stock equal to
                                // this line's base quantity and all other counters at zero. The
                                // unit stored is the base unit, not the line's own unit.
                                productBalance = new ProductBalance();
                                productBalance.setLocationId(invoice.getLocationId());
                                productBalance.setLocationName(invoice.getLocationName());
                                productBalance.setStoreId(invoice.getStoreId());
                                productBalance.setStoreName(invoice.getStoreName());
                                productBalance.setBalanceDate(invoice.getInvoiceDate());
                                productBalance.setBalanceStatus("1");
                                productBalance.setProductBalanceDn(new BigDecimal(0));
                                productBalance.setPortfolioAmountDn(new BigDecimal(0));
                                productBalance.setProductId(invoiceDetail.getProductId());
                                productBalance.setProductCode(invoiceDetail.getProductCode());
                                productBalance.setProductType(invoiceDetail.getProductType());
                                productBalance.setProductName(invoiceDetail.getProductName());
                                productBalance.setManufactureId(invoiceDetail.getManufactureId());
                                productBalance.setManufactureName(invoiceDetail.getManufactureName());
                                productBalance.setProductUnitId(invoiceDetail.getBaseUnitId());
                                productBalance.setUnitName(invoiceDetail.getBaseUnitName());
                                productBalance.setProductCategoryId(invoiceDetail.getProductCategoryId());
                                productBalance.setCategoryName(invoiceDetail.getCategoryName());
                                productBalance.setProductBalance(invoiceDetail.getBaseQuantity());
                                productBalance.setPurchaseQuantity(new BigDecimal(0));
                                productBalance.setSaleQuantity(new BigDecimal(0));
                                productBalance.setProductInQuantity(new BigDecimal(0));
                                productBalance.setProductOutQuantity(new BigDecimal(0));
                                productBalance.setDestroyQuantity(new BigDecimal(0));
                                productBalance.setReductionQuantity(new BigDecimal(0));
                                productBalance.setReturnToSupplierQuantity(invoiceDetail.getBaseQuantity().negate());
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
                                continue;
                            }
                            // For an existing line, the stored base quantity is reversed and the
                            // new one applied. Example: with stored 5, new 3 and stock S, stock
                            // becomes S - 5 + 3. The returned quantity moves from -5 to -3 in the
                            // same way. If no open balance exists, nothing changes.
                            for (InvoiceDetail currentInvoiceDetail : listCurrentDetail) {
                                if (invoiceDetail.getInvoiceDetailId().compareTo(currentInvoiceDetail.getInvoiceDetailId()) == 0) {
                                    mapParam = new HashMap<>();
                                    mapParam.put(new Criteria("accountId", "="), invoice.getAccountId());
                                    mapParam.put(new Criteria("locationId", "="), invoice.getLocationId());
                                    mapParam.put(new Criteria("storeId", "="), invoice.getStoreId());
                                    mapParam.put(new Criteria("productId", "="), invoiceDetail.getProductId());
                                    mapParam.put(new Criteria("balanceStatus", "="), "1");
                                    List<ProductBalance> listPbTmp = getAllObject(ProductBalance.class, mapParam);
                                    productBalance = null;
                                    if (listPbTmp != null && !listPbTmp.isEmpty()) {
                                        productBalance = listPbTmp.get(0);
                                        productBalance.setProductBalance(productBalance.getProductBalance()
                                                .subtract(currentInvoiceDetail.getBaseQuantity())
                                                .add(invoiceDetail.getBaseQuantity()));
                                        productBalance.setReturnToSupplierQuantity(productBalance.getReturnToSupplierQuantity()
                                                .subtract(currentInvoiceDetail.getBaseQuantity().negate())
                                                .add(invoiceDetail.getBaseQuantity().negate()));
                                        entityManager.merge(productBalance);
                                    }
                                }
                            }
                        }
                    }
                }

                // Stored tracked lines that are gone from the incoming list have their stock
                // effect reversed: the stored base quantity is subtracted from stock and added
                // back to the returned quantity.
                for (InvoiceDetail currentInvoiceDetail : listCurrentDetail) {
                    boolean check = checkProductBalanceOption(currentInvoiceDetail, productBalance1, productBalance2);
                    if (check) {
                        if (!storeDetailIds.contains(currentInvoiceDetail.getInvoiceDetailId())) {
                            mapParam = new HashMap<>();
                            mapParam.put(new Criteria("accountId", "="), invoice.getAccountId());
                            mapParam.put(new Criteria("locationId", "="), invoice.getLocationId());
                            mapParam.put(new Criteria("storeId", "="), invoice.getStoreId());
                            mapParam.put(new Criteria("productId", "="), currentInvoiceDetail.getProductId());
                            mapParam.put(new Criteria("balanceStatus", "="), "1");
                            List<ProductBalance> listPbTmp = getAllObject(ProductBalance.class, mapParam);
                            productBalance = null;
                            if (listPbTmp != null && !listPbTmp.isEmpty()) {
                                productBalance = listPbTmp.get(0);
                                productBalance.setProductBalance(productBalance.getProductBalance().subtract(currentInvoiceDetail.getBaseQuantity()));
                                productBalance.setReturnToSupplierQuantity(productBalance.getReturnToSupplierQuantity().subtract(currentInvoiceDetail.getBaseQuantity().negate()));
                                entityManager.merge(productBalance);
                            }
                        }
                    }
                }
            }

            // First undo the old invoice on the old supplier. Its loan, negated, is taken from the
            // supplier's credit balance first, and any shortfall is added to the loan. Example:
            // with credit 30 and an undo amount of 50, credit becomes 0 and the loan grows by 20.
            // The math is done in double, so fractions may be rounded.
            if (oldInvoice.getSupplierId() != null && oldInvoice.getSupplierId() > 0L) {
                mapParam = new HashMap<>();
                mapParam.put(new Criteria("supplierId", "="), oldInvoice.getSupplierId());
                mapParam.put(new Criteria("accountId", "="), oldInvoice.getAccountId());
                mapParam.put(new Criteria("locationId", "="), oldInvoice.getLocationId());
                mapParam.put(new Criteria("balanceStatus", "="), "1");
                List<SupplierBalance> listBalance = getAllObject(SupplierBalance.class, mapParam);
                SupplierBalance supplierBalance = null;
                if (listBalance != null && !listBalance.isEmpty()) {
                    supplierBalance = listBalance.get(0);
                    double balanceAmount = supplierBalance.getBalanceAmount().doubleValue();
                    double loanAmount = supplierBalance.getLoanAmount().doubleValue();
                    double oldInvoiceLoanAmount = oldInvoice.getLoanAmount().negate().doubleValue();
                    if (balanceAmount > 0) {
                        if (balanceAmount >= oldInvoiceLoanAmount) {
                            balanceAmount -= oldInvoiceLoanAmount;
                        } else {
                            loanAmount += oldInvoiceLoanAmount - balanceAmount;
                            balanceAmount = 0;
                        }
                    } else {
                        loanAmount += oldInvoiceLoanAmount;
                    }

                    supplierBalance.setBalanceAmount(new BigDecimal(balanceAmount));
                    supplierBalance.setLoanAmount(new BigDecimal(loanAmount));
                    entityManager.merge(supplierBalance);
                }
            }

            // Then apply the new invoice to its supplier, which may be a different one. The amount
            // is first taken off any loan, and any remainder becomes credit. Example: with loan 20
            // and an amount of 50, the loan becomes 0 and credit grows by 30. The variable holds
            // the new invoice's value despite its name.
            if (invoice.getSupplierId() != null && invoice.getSupplierId() > 0L) {
                mapParam = new HashMap<>();
                mapParam.put(new Criteria("supplierId", "="), invoice.getSupplierId());
                mapParam.put(new Criteria("accountId", "="), invoice.getAccountId());
                mapParam.put(new Criteria("locationId", "="), invoice.getLocationId());
                mapParam.put(new Criteria("balanceStatus", "="), "1");
                List<SupplierBalance> listBalance = getAllObject(SupplierBalance.class, mapParam);
                SupplierBalance supplierBalance = null;
                if (listBalance != null && !listBalance.isEmpty()) {
                    supplierBalance = listBalance.get(0);
                    double balanceAmount = supplierBalance.getBalanceAmount().doubleValue();
                    double loanAmount = supplierBalance.getLoanAmount().doubleValue();
                    double oldInvoiceLoanAmount = invoice.getLoanAmount().negate().doubleValue();
                    if (loanAmount > 0) {
                        if (oldInvoiceLoanAmount >= loanAmount) {
                            balanceAmount += oldInvoiceLoanAmount - loanAmount;
                            loanAmount = 0;
                        } else {
                            loanAmount -= oldInvoiceLoanAmount;
                        }
                    } else {
                        balanceAmount += oldInvoiceLoanAmount;
                    }

                    supplierBalance.setBalanceAmount(new BigDecimal(balanceAmount));
                    supplierBalance.setLoanAmount(new BigDecimal(loanAmount));
                    entityManager.merge(supplierBalance);
                }
            }

            entityManager.merge(invoice);
            // The event and log are written after the invoice merge so they carry the updated
            // values. The details passed to the log are the incoming list.
            invoiceToEvent(null, invoice, invoice.getUpdUser(), null, invoice.getUpdDttm(), "UPDATE");

            InvoiceLog invoiceLog = new InvoiceLog(InvoiceLog.LOG_ACTION_UPDATE, invoice, listDetail);
            entityManager.persist(invoiceLog);

            // New lines take the invoice's id, code, type and name before being saved. Existing
            // lines are merged as given.
            for (InvoiceDetail invoiceDetail : listDetail) {
                if (invoiceDetail.getInvoiceDetailId() == null) {
                    invoiceDetail.setInvoiceId(invoice.getInvoiceId());
                    invoiceDetail.setInvoiceCode(invoice.getInvoiceCode());
                    invoiceDetail.setInvoiceType(invoice.getInvoiceType());
                    invoiceDetail.setInvoiceName(invoice.getInvoiceName());
                    entityManager.persist(invoiceDetail);
                } else {
                    entityManager.merge(invoiceDetail);
                }
            }
            // Stored rows whose ids were not resent are deleted. This runs whatever the balance
            // options are.
            for (InvoiceDetail tmp : listCurrentDetail) {
                if (!storeDetailIds.contains(tmp.getInvoiceDetailId())) {
                    entityManager.remove(tmp);
                }
            }

            result = invoice.getInvoiceId();
            // Flushing here makes constraint errors surface inside the try, so they are wrapped as
            // "Update transaction failed".
            entityManager.flush();
        } catch (Exception ex) {
            // This value is never returned, because the throw follows at once.
            result = new BigInteger("-1");
            throw new EJBException("Update transaction failed", ex);
        }
        return result;
    }
}
