package ez.store.middlebusiness.ejb.session.manager.bean;

import ez.store.authenticate.ejb.session.manager.bean.Criteria;
import ez.store.middlebusiness.ejb.entity.CashTransaction;
import ez.store.middlebusiness.ejb.entity.Invoice;
import ez.store.middlebusiness.ejb.entity.InvoiceDetail;
import ez.store.middlebusiness.ejb.entity.InvoiceLog;
import ez.store.middlebusiness.ejb.entity.InvoicePayment;
import ez.store.middlebusiness.ejb.entity.PosBalance;
import ez.store.middlebusiness.ejb.entity.ProductBalance;
import ez.store.middlebusiness.ejb.entity.ProductTransaction;
import ez.store.middlebusiness.ejb.entity.SupplierBalance;
import ez.store.middlebusiness.ejb.entity.TransactionType;
import ez.store.middlebusiness.ejb.session.manager.IInvoiceManager;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.ejb.EJBException;
import javax.ejb.Local;
import javax.ejb.Stateless;
import javax.persistence.Query;

/**
 * Stateless session bean exposed only through the local IInvoiceManager interface. It keeps no
 * state between calls, so every balance it touches is read fresh from the database on each call.
 */
@Stateless
@Local({IInvoiceManager.class})
public class InvoiceManagerBean extends BaseMiddleManagerBean implements IInvoiceManager {

    // Applies the change in an invoice's loan amount to the supplier's open balance row. The row
    // has two non-negative buckets, balanceAmount and loanAmount, and normally only one of them is
    // non-zero. Nothing happens when the invoice is null, has no supplier, or has a supplier id of
    // zero or less.
    private void updateSupplierBalance(
        Invoice oldInvoice,
        Invoice invoice) {
        if (invoice != null && invoice.getSupplierId() != null && invoice.getSupplierId() > 0) {
            double oldInvoiceLoanAmount = 0;
            if (oldInvoice != null && oldInvoice.getLoanAmount() != null) {
                oldInvoiceLoanAmount = oldInvoice.getLoanAmount().doubleValue();
            }
            double newInvoiceLoanAmount = 0;
            if (invoice != null && invoice.getLoanAmount() != null) {
                newInvoiceLoanAmount = invoice.getLoanAmount().doubleValue();
            }

            // An unchanged loan amount needs no update. A null loan amount on either side counts
            // as 0, so going from null to 0 is also skipped.
            if (oldInvoiceLoanAmount != newInvoiceLoanAmount) {
                Map parameters = new HashMap();
                parameters.put(new Criteria("supplierId",
                    "="), invoice.getSupplierId());
                parameters.put(new Criteria("accountId",
                    "="), invoice.getAccountId());
                parameters.put(new Criteria("locationId", "="), invoice.getLocationId());
                parameters.put(new Criteria("balanceStatus", "="), "1");
                List<SupplierBalance> listSupplierBalance = getAllObject(SupplierBalance.class, parameters);
                SupplierBalance supplierBalance = null;
                // Only the first open row (balanceStatus "1") is adjusted. If no open row exists,
                // the change is dropped and no row is created.
                if (listSupplierBalance != null && !listSupplierBalance.isEmpty()) {
                    supplierBalance = (SupplierBalance) listSupplierBalance.get(0);
                    double supplierBalanceAmount = supplierBalance.getBalanceAmount().doubleValue();
                    double supplierLoanAmount = supplierBalance.getLoanAmount().doubleValue();
                    //change in invoice loan amount
                    double changeInvoiceLoanAmount = newInvoiceLoanAmount - oldInvoiceLoanAmount;
                    // While balanceAmount is positive, the change is taken from it first. For
                    // example, with a balance of 100 and a change of 30, the balance becomes 70.
                    if (supplierBalanceAmount > 0) {
                        if (supplierBalanceAmount - changeInvoiceLoanAmount >= 0) {
                            supplierBalanceAmount = supplierBalanceAmount - changeInvoiceLoanAmount;
                        } else {
                            // When the change exceeds the balance, the excess moves into
                            // loanAmount and the balance drops to 0. With a balance of 100 and a
                            // change of 130, the loan becomes 30. This branch replaces the loan
                            // rather than adding to it, which holds only while the loan was 0.
                            supplierLoanAmount = 0 - (supplierBalanceAmount - changeInvoiceLoanAmount);
                            supplierBalanceAmount = 0;
                        }
                    } else {
                        // With no positive balance, the change goes onto the loan. A negative
                        // change that exceeds the loan flips the remainder into the balance. For
                        // example, a loan of 20 and a change of -50 give a balance of 30 and a
                        // loan of 0.
                        if (supplierLoanAmount + changeInvoiceLoanAmount >= 0) {
                            supplierLoanAmount = supplierLoanAmount + changeInvoiceLoanAmount;
                        } else {
                            supplierBalanceAmount = 0 - (supplierLoanAmount + changeInvoiceLoanAmount);
                            supplierLoanAmount = 0;
                        }
                    }
                    supplierBalance.setBalanceAmount(BigDecimal.valueOf(supplierBalanceAmount));
                    supplierBalance.setLoanAmount(BigDecimal.valueOf(supplierLoanAmount));
                    entityManager.merge(supplierBalance);
                }
            }
        }
    }

    // Records a return of goods to a supplier. It writes the invoice, its log, its detail lines,
    // cash entries, optional POS session totals, and stock and supplier balances, all in the
    // caller's transaction. Returns the new invoice id. Any failure is rethrown as EJBException,
    // so the whole return is rolled back together.
    @Override
    public BigInteger addSupplierReturnInvoice(
        Invoice invoice, List<InvoiceDetail> listDetail,
        List<InvoicePayment> listPayment, boolean updatePosBalance) {
        BigInteger result = BigInteger.ZERO;
        try {
            // The invoice is persisted first because its id and code are read right afterwards and
            // copied into the event, the log, the details, the payments and every transaction row.
            entityManager.persist(invoice);
            invoiceToEvent(null, invoice, invoice.getRegUser(), null, invoice.getRegDttm(), "INSERT");
            result = invoice.getInvoiceId();

            //write log for this transaction
            InvoiceLog invoiceLog = new InvoiceLog("I", invoice, listDetail);
            entityManager.persist(invoiceLog);

            // Each detail inherits the invoice's id, code, type and name before it is persisted,
            // so the detail lines always match their header.
            if (listDetail != null && listDetail.size() > 0) {
                for (InvoiceDetail detail : listDetail) {
                    detail.setInvoiceId(invoice.getInvoiceId());
                    detail.setInvoiceCode(invoice.getInvoiceCode());
                    detail.setInvoiceType(invoice.getInvoiceType());
                    detail.setInvoiceName(invoice.getInvoiceName());

                    entityManager.persist(detail);
                }
            }
            TransactionType transactionType = getTransactionTypeByTransactionType(invoice.getInvoiceType());

            // One cash entry is written for the invoice itself, typed by the invoice type. If no
            // transaction type matches, transactionType is null and the call fails here.
            CashTransaction cashTransaction = new CashTransaction();
            cashTransaction.setTransactionCode(transactionType.getTransactionCode());
            cashTransaction.setRefTransactionId(invoice.getInvoiceId());
            cashTransaction.setRefTransactionCode(invoice.getInvoiceCode());
            cashTransaction.setTransactionType(transactionType.getTransactionType());
            cashTransaction.setTransactionName(transactionType.getTransactionName());
            cashTransaction.setTransactionDescription(transactionType.getTransactionName());
            cashTransaction.setGroupCode(transactionType.getGroupCode());
            cashTransaction.setCashType(transactionType.getCashType());
            cashTransaction.setPaymentType(transactionType.getPaymentType());
            cashTransaction.setReceiveIssue(transactionType.getCashReceiveIssue());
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
            // For the return, the full invoice amount is recorded as received and the issue amount
            // as 0.
            cashTransaction.setAmount(invoice.getAmount());
            cashTransaction.setReceiveAmount(invoice.getAmount());
            cashTransaction.setIssueAmount(new BigDecimal(0));
            cashTransaction.setTransactionDate(invoice.getInvoiceDate());
            cashTransaction.setTransactionUser(invoice.getInvoiceUser());
            cashTransaction.setDispStatus("1");
            cashTransaction.setDescription(invoice.getDescription());
            cashTransaction.setAccountId(invoice.getAccountId());
            cashTransaction.setAccountNo(invoice.getAccountNo());
            cashTransaction.setRegUser(invoice.getRegUser());
            cashTransaction.setRegDttm(invoice.getRegDttm());
            entityManager.persist(cashTransaction);

            if (listPayment != null && listPayment.size() > 0) {
                for (InvoicePayment invoicePayment : listPayment) {
                    invoicePayment.setInvoiceId(invoice.getInvoiceId());
                    invoicePayment.setInvoiceCode(invoice.getInvoiceCode());
                    invoicePayment.setInvoiceType(invoice.getInvoiceType());
                    entityManager.persist(invoicePayment);

                    // Each payment gets its own cash entry under this fixed transaction type,
                    // separate from the invoice's type.
                    String type = "35";

                    TransactionType transType = getTransactionTypeByTransactionType(type);

                    CashTransaction cashTrans = new CashTransaction();
                    cashTrans.setTransactionCode(transType.getTransactionCode());
                    cashTrans.setRefTransactionId(invoice.getInvoiceId());
                    cashTrans.setRefTransactionCode(invoice.getInvoiceCode());
                    cashTrans.setTransactionType(transType.getTransactionType());
                    cashTrans.setTransactionName(transType.getTransactionName());
                    cashTrans.setTransactionDescription(transType.getTransactionName());
                    cashTrans.setGroupCode(transType.getGroupCode());
                    cashTrans.setCashType(transType.getCashType());
                    cashTrans.setPaymentType(transType.getPaymentType());
                    cashTrans.setReceiveIssue(transType.getCashReceiveIssue());
                    cashTrans.setLocationId(invoicePayment.getLocationId());
                    cashTrans.setLocationName(invoicePayment.getLocationName());
                    cashTrans.setLocationId(invoicePayment.getLocationId());
                    cashTrans.setLocationName(invoicePayment.getLocationName());
                    cashTrans.setSupplierId(invoicePayment.getSupplierId());
                    cashTrans.setSupplierName(invoicePayment.getSupplierName());
                    // A payment is recorded the opposite way from the invoice: the amount is
                    // issued and the receive amount is 0. Location, supplier, account and date
                    // come from the payment, not the invoice.
                    cashTrans.setAmount(invoicePayment.getAmount());
                    cashTrans.setReceiveAmount(new BigDecimal(0));
                    cashTrans.setIssueAmount(invoicePayment.getAmount());
                    cashTrans.setTransactionDate(invoicePayment.getPaymentDate());
                    cashTrans.setTransactionUser(invoicePayment.getPaymentUser());
                    cashTrans.setDispStatus("1");
                    cashTrans.setDescription(invoicePayment.getDescription());
                    cashTrans.setAccountId(invoicePayment.getAccountId());
                    cashTrans.setAccountNo(invoicePayment.getAccountNo());
                    cashTrans.setRegUser(invoicePayment.getRegUser());
                    cashTrans.setRegDttm(invoicePayment.getRegDttm());
                    entityManager.persist(cashTrans);
                }
            }

            Map parameters = new HashMap();
            // The POS totals are only changed when the caller asks for it. They are then matched
            // to the invoice user's open session at this account and location.
            if (updatePosBalance) {
                parameters.put(new Criteria("accountId",
                    "="), invoice.getAccountId());
                parameters.put(new Criteria("userName",
                    "="), invoice.getInvoiceUser());
                parameters.put(new Criteria("locationId",
                    "="), invoice.getLocationId());
                parameters.put(new Criteria("posSessionStatus",
                    "="), "1");
                List<PosBalance> listPosBalance = getAllObject(PosBalance.class, parameters);
                PosBalance posBalance = null;
                // If no open POS session is found, the POS totals are left untouched without any
                // error. If several match, only the first is changed.
                if (listPosBalance != null && !listPosBalance.isEmpty()) {
                    posBalance = (PosBalance) listPosBalance.get(0);
                    // Cash paid out on the return lowers both the return-to-supplier total and the
                    // session balance. For example, a cash amount of 40 takes 40 off each. A null
                    // cash amount throws here and rolls back the return.
                    posBalance.setReturnToSupplierAmount(posBalance.getReturnToSupplierAmount().add(
                        invoice.getCashAmount().negate()));
                    // Subtracting the negated loan adds it. For example, a debt of 200 with a loan
                    // amount of 50 becomes 250.
                    posBalance.setDebtAmount(posBalance.getDebtAmount().subtract(
                        invoice.getLoanAmount().negate()));
                    posBalance.setPosBalance(posBalance.getPosBalance().add(
                        invoice.getCashAmount().negate()));

                    entityManager.merge(posBalance);
                }
            }

            boolean updateProductBalance = false;
            boolean updateMaterialBalance = false;

            // Per-location switches decide whether stock is tracked for products, for materials,
            // or for both.
            Query query = entityManager.createNativeQuery(
                "select param_name, param_value from tbl_system_params where location_id = " + invoice.
                    getLocationId() + " and (param_name = '" + "SP_INVENTORY_PRODUCT_BALANCE" + "'"
                    + " or param_name = '" + "SP_INVENTORY_MATERIAL_BALANCE" + "')");
            List resultList = query.getResultList();
            if ((resultList != null) && (!resultList.isEmpty())) {
                for (int i = 0; i < resultList.size(); i++) {
                    Object[] arr = (Object[]) resultList.get(i);
                    String paramName = (String) arr[0];
                    String paramValue = (String) arr[1];
                    if ("SP_INVENTORY_PRODUCT_BALANCE".equals(paramName)) {
                        // Only the value "1" turns a switch on. A missing row or any other value
                        // leaves it off, and in that case no stock rows are written at all.
                        if ("1".equals(paramValue)) {
                            updateProductBalance = true;
                        }
                    }
                    else if (("SP_INVENTORY_MATERIAL_BALANCE".equals(paramName)) && ("1".equals(paramValue))) {
                        updateMaterialBalance = true;
                    }

                }

            }

            // Stock is handled in two passes over the same details: first the transaction history,
            // then the running balances. Both passes use checkProductBalanceOption, so they agree
            // on which details count.
            if ((updateProductBalance) || (updateMaterialBalance)) {
                if (listDetail != null && listDetail.size() > 0) {
                    for (InvoiceDetail detail : listDetail) {
                        //check product balance option
                        boolean productBalanceOption = checkProductBalanceOption(
                            detail,
                            updateProductBalance,
                            updateMaterialBalance);
                        //check inv quantity
                        if ((productBalanceOption)
                            && (detail.getQuantity().doubleValue() != 0.0)) {
                            // History rows are skipped for details with zero quantity. The balance
                            // pass below does not skip them, so a zero-quantity line can still
                            // create an empty balance row. A null quantity throws.
                            ProductTransaction productTransaction = new ProductTransaction();
                            productTransaction.setTransactionCode(transactionType.getTransactionCode());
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
                            productTransaction.setSupplierId(invoice.getSupplierId());
                            productTransaction.setSupplierName(invoice.getSupplierName());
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
                            productTransaction.setReceiveQuantity(detail.getReceiveQuantity());
                            productTransaction.setIssueQuantity(detail.getIssueQuantity());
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

                // Balances are keyed by account, location, store and product, and only the open
                // row is updated.
                if (listDetail != null && listDetail.size() > 0) {
                    for (InvoiceDetail detail : listDetail) {
                        boolean productBalanceOption = checkProductBalanceOption(
                            detail,
                            updateProductBalance,
                            updateMaterialBalance);
                        if (productBalanceOption) {
                            parameters = new HashMap();
                            parameters.put(new Criteria("accountId",
                                "="), invoice.getAccountId());
                            parameters.put(new Criteria("locationId",
                                "="), invoice.getLocationId());
                            parameters.put(new Criteria("storeId",
                                "="), invoice.getStoreId());
                            parameters.put(new Criteria("productId",
                                "="), detail.getProductId());
                            parameters.put(new Criteria("balanceStatus", "="), "1");
                            List<ProductBalance> listProductBalance = getAllObject(ProductBalance.class,
                                parameters
                            );
                            ProductBalance productBalance = null;
                            if (listProductBalance != null && !listProductBalance.isEmpty()) {
                                productBalance = listProductBalance.get(0);
                                // The stock balance goes up by the base quantity while the
                                // return-to-supplier counter goes down by the same amount. For
                                // example, a base quantity of 5 adds 5 to the balance and
                                // subtracts 5 from the counter.
                                productBalance.setProductBalance(productBalance.getProductBalance().add(
                                    detail.getBaseQuantity()));
                                productBalance.setReturnToSupplierQuantity(productBalance.getReturnToSupplierQuantity()
                                    .add(detail.
                                        getBaseQuantity().
                                        negate()));

                                entityManager.merge(productBalance);
                            }
                            else {
                                // With no open balance yet, a new row is started in the base unit.
                                // The balance is set to the base quantity, the return counter to
                                // its negation, and every other counter to 0.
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
                                productBalance.setProductUnitId(detail.getBaseUnitId());
                                productBalance.setUnitName(detail.getBaseUnitName());
                                productBalance.setProductCategoryId(detail.getProductCategoryId());
                                productBalance.setCategoryName(detail.getCategoryName());
                                productBalance.setProductBalance(detail.getBaseQuantity());
                                productBalance.setPurchaseQuantity(new BigDecimal(0));
                                productBalance.setSaleQuantity(new BigDecimal(0));
                                productBalance.setProductInQuantity(new BigDecimal(0));
                                productBalance.setProductOutQuantity(new BigDecimal(0));
                                productBalance.setDestroyQuantity(new BigDecimal(0));
                                productBalance.setReductionQuantity(new BigDecimal(0));
                                productBalance.setReturnToSupplierQuantity(detail.getBaseQuantity().negate());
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

            // The supplier balance is touched only when the invoice has a non-zero loan amount. A
            // null loan amount throws here, or earlier if updatePosBalance is true.
            if (invoice.getLoanAmount().doubleValue() != 0.0) {
                parameters = new HashMap();
                parameters.put(new Criteria("supplierId",
                    "="), invoice.getSupplierId());
                parameters.put(new Criteria("accountId",
                    "="), invoice.getAccountId());
                parameters.put(new Criteria("locationId", "="), invoice.getLocationId());
                parameters.put(new Criteria("balanceStatus", "="), "1");
                List<SupplierBalance> listSupplierBalance = getAllObject(SupplierBalance.class, parameters);
                SupplierBalance supplierBalance = null;
                if (listSupplierBalance != null && !listSupplierBalance.isEmpty()) {
                    supplierBalance = (SupplierBalance) listSupplierBalance.get(0);
                    double balanceAmount = supplierBalance.getBalanceAmount().doubleValue();
                    double loanAmount = supplierBalance.getLoanAmount().doubleValue();
                    // Working with the negated loan makes a positive invoice loan increase the
                    // supplier's loan. A negative invoice loan pays the loan down.
                    double negatedLoanAmount = invoice.getLoanAmount().negate().doubleValue();
                    // While a loan exists, a positive negated amount first reduces the loan. For
                    // example, a loan of 100 with a negated amount of 40 leaves 60. A negated
                    // amount of 150 clears the loan and adds 50 to the balance.
                    if (loanAmount > 0) {
                        if (negatedLoanAmount >= loanAmount) {
                            balanceAmount = balanceAmount + (negatedLoanAmount - loanAmount);
                            loanAmount = 0.0;
                        }
                        else {
                            loanAmount = loanAmount - negatedLoanAmount;
                        }
                    }
                    else {
                        // With no loan, the whole negated amount goes to the balance, and the
                        // balance may become negative here.
                        balanceAmount += negatedLoanAmount;
                    }
                    supplierBalance.setBalanceAmount(new BigDecimal(balanceAmount));
                    supplierBalance.setLoanAmount(new BigDecimal(loanAmount));
                    entityManager.merge(supplierBalance);
                }
            }
            // Flushing inside the try makes database constraint errors surface now and be wrapped
            // as EJBException. Without it they would appear later, at commit.
            entityManager.flush();
        } catch (Exception e) {
            // Because the exception is rethrown, callers receive the EJBException and this value
            // is never returned.
            result = BigInteger.valueOf(-1);
            throw new EJBException("Insert transaction failed", e);
        }
        return result;
    }

}
