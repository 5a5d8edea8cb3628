package ez.store.middlebusiness.ejb.session.manager.bean;

import ez.store.authenticate.ejb.session.manager.bean.Criteria;
import ez.store.middlebusiness.ejb.entity.CashTransaction;
import ez.store.middlebusiness.ejb.entity.Customer;
import ez.store.middlebusiness.ejb.entity.CustomerBalance;
import ez.store.middlebusiness.ejb.entity.Invoice;
import ez.store.middlebusiness.ejb.entity.InvoiceLog;
import ez.store.middlebusiness.ejb.entity.PosBalance;
import ez.store.middlebusiness.ejb.entity.PrepaidTransaction;
import ez.store.middlebusiness.ejb.entity.Supplier;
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
 * Session bean that manages invoices and their cash, supplier, customer and
 * POS balance effects.
 */
@Stateless
@Local(IInvoiceManager.class)
public class InvoiceManagerBean extends BaseMiddleManagerBean implements IInvoiceManager {


    /**
     * Updates a payment invoice
     * @param invoice invoice object
     * @return invoice id
     */
    @Override
    public BigInteger updatePaymentInvoice(Invoice invoice) {
        BigInteger result = new BigInteger("0");
        try {
             // The deposit reason picks the transaction type code for the replacement cash
             // transaction. "2" and "8" map to their own codes, and any other value, including
             // null, falls back to "11".
             String depositReason = invoice.getDepositReason();

                 String _transactionType = "11";
                 if("2".equals(depositReason)) {
                     _transactionType = "20";
                 }
                 if("8".equals(depositReason)) {
                     _transactionType = "39";
                 }

            Map<Criteria, Object> parameters = new HashMap<Criteria, Object>();
            parameters.put(new Criteria("invoiceId", "="), invoice.getInvoiceId());
            // Fetches the stored invoice before anything changes, so the old cash amount,
            // supplier, customer and deposit reason can be reversed against the balances. An empty
            // result throws here, and the EJBException below rolls the whole update back.
            Invoice oldInvoice = (Invoice) getAllObject(Invoice.class, parameters).get(0);
            String oldDepositReason = oldInvoice.getDepositReason();

            // Removes the cash transactions written for the previous version of this invoice,
            // matched by invoice id, location and account. This must run before the new row is
            // persisted, or the invoice would be counted twice in cash reports.
            String sql = "delete from CashTransaction where refTransactionId = :refTransactionId and locationId = :locationId and accountId = :accountId";
            Query query = entityManager.createQuery(sql);
            query.setParameter("refTransactionId", oldInvoice.getInvoiceId());
            query.setParameter("accountId", oldInvoice.getAccountId());
            query.setParameter("locationId", oldInvoice.getLocationId());
            query.executeUpdate();

            CashTransaction cashTransaction = new CashTransaction();
            TransactionType transactionType = getTransactionTypeByTransactionType(_transactionType);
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
            cashTransaction.setSupplierId(invoice.getSupplierId());
            cashTransaction.setSupplierName(invoice.getSupplierName());
            cashTransaction.setAmount(invoice.getAmount());
            cashTransaction.setReceiveAmount(invoice.getReceiveAmount());
            cashTransaction.setIssueAmount(invoice.getIssueAmount());
            cashTransaction.setTransactionDate(invoice.getInvoiceDate());
            cashTransaction.setTransactionUser(invoice.getInvoiceUser());
            cashTransaction.setDispStatus("1");
            cashTransaction.setDescription(invoice.getDescription());
            cashTransaction.setAccountId(invoice.getAccountId());
            cashTransaction.setAccountNo(invoice.getAccountNo());
            cashTransaction.setRegUser(invoice.getRegUser());
            cashTransaction.setRegDttm(invoice.getRegDttm());
            cashTransaction.setCustomerId(invoice.getCustomerId());
            cashTransaction.setCustomerName(invoice.getCustomerName());
            cashTransaction.setCustomerCategoryId(invoice.getCustomerCategoryId());
            cashTransaction.setCustomerCategoryName(invoice.getCustomerCategoryName());
            entityManager.persist(cashTransaction);

            boolean startSession = false;
            // Reads the location's system parameters. The POS balance is adjusted only when
            // SP_START_SESSION is "1" for this location. The location id is appended as text, so
            // it must be numeric.
            Query _query = entityManager.createNativeQuery(new StringBuilder("select param_name, param_value from tbl_system_params where location_id = ").append(invoice.getLocationId()).toString());
            List _list = _query.getResultList();
            if (_list != null && !_list.isEmpty()) {
                for (Object res : _list) {
                    Object[] arr = (Object[]) res;

                    String parameName = (String) arr[0];
                    String paramValue = (String) arr[1];
                    if ("SP_START_SESSION".equals(parameName) && "1".equals(paramValue)) {
                        startSession = true;
                    }
                }
            }
            if (startSession) {
                parameters = new HashMap<Criteria, Object>();
                parameters.put(new Criteria("accountId", "="), invoice.getAccountId());
                parameters.put(new Criteria("userName", "="), invoice.getInvoiceUser());
                parameters.put(new Criteria("locationId", "="), invoice.getLocationId());
                parameters.put(new Criteria("posSessionStatus", "="), "1");
                List<PosBalance> listPosBalance = getAllObject(PosBalance.class, parameters);
                PosBalance posBalance = null;
                if (listPosBalance != null && !listPosBalance.isEmpty()) {
                    posBalance = listPosBalance.get(0);

                    // Reverses the old cash amount and applies the new one. For example, with old
                    // cash 100 and new cash 150, cash-out goes up by 50 and the POS balance goes
                    // down by 50. Only the first open session found for the user is touched.
                    posBalance.setCashOutAmount(posBalance.getCashOutAmount().subtract(oldInvoice.getCashAmount()).add(invoice.getCashAmount()));
                    posBalance.setPosBalance(posBalance.getPosBalance().add(oldInvoice.getCashAmount()).subtract(invoice.getCashAmount()));
                    entityManager.merge(posBalance);
                }
            }


             //Update supplier balance data
            if (oldInvoice.getSupplierId() != null && oldInvoice.getSupplierId() > 0) {
                parameters = new HashMap<Criteria, Object>();
                parameters.put(new Criteria("supplierId", "="), oldInvoice.getSupplierId());
                parameters.put(new Criteria("locationId", "="), oldInvoice.getLocationId());
                parameters.put(new Criteria("accountId", "="), oldInvoice.getAccountId());
                parameters.put(new Criteria("dispStatus", "!="), "9");
                List<Supplier> listSuppliers = getAllObject(Supplier.class, parameters);
                if (listSuppliers != null & (listSuppliers.size() > 0)) {
                    Supplier supplier = listSuppliers.get(0);
                    // default supplier will be not update balance
                    if ("0".equals(supplier.getIsDefault())) {
                        parameters = new HashMap<Criteria, Object>();
                        parameters.put(new Criteria("supplierId", "="), oldInvoice.getSupplierId());
                        parameters.put(new Criteria("accountId", "="), oldInvoice.getAccountId());
                        parameters.put(new Criteria("locationId", "="), oldInvoice.getLocationId());
                        parameters.put(new Criteria("balanceStatus", "="), "1");
                        List<SupplierBalance> listSupplierBalance = getAllObject(SupplierBalance.class, parameters);
                        SupplierBalance supplierBalance = null;
                        if (listSupplierBalance != null && !listSupplierBalance.isEmpty()) {
                            supplierBalance = listSupplierBalance.get(0);

                            // Undoes the old invoice's effect on the supplier balance, where
                            // balance is money held and loan is money owed. For example, balance
                            // 30 and old cash 50 gives balance 0 and loan plus 20. A negative old
                            // amount is skipped, and only the amounts are rewritten.
                            double oldLoanAmount = supplierBalance.getLoanAmount().doubleValue();
                            double oldBalanceAmount = supplierBalance.getBalanceAmount().doubleValue();
                            double oldAmount = oldInvoice.getCashAmount().doubleValue();

                            if (oldAmount >= 0) {
                                if (oldBalanceAmount > 0) {
                                    if ((oldBalanceAmount - oldAmount) >= 0) {
                                        oldBalanceAmount = oldBalanceAmount - oldAmount;
                                    }
                                    else {
                                        oldLoanAmount =  oldLoanAmount + (oldAmount - oldBalanceAmount);
                                        oldBalanceAmount = 0;
                                    }
                                }
                                else {
                                    oldLoanAmount =  oldLoanAmount + oldAmount;
                                }
                            }


                            // new BigDecimal(double) carries the full binary value of the double,
                            // so results such as 0.1 + 0.2 are stored with long fractional tails.
                            supplierBalance.setLoanAmount(new BigDecimal(oldLoanAmount));
                            supplierBalance.setBalanceAmount(new BigDecimal(oldBalanceAmount));
                            entityManager.merge(supplierBalance);
                        }
                    }
                }
            }
            //End update supplier balance data

            if (invoice.getSupplierId() != null && invoice.getSupplierId() > 0) {
                parameters = new HashMap<Criteria, Object>();
                parameters.put(new Criteria("supplierId", "="), invoice.getSupplierId());
                parameters.put(new Criteria("locationId", "="), invoice.getLocationId());
                parameters.put(new Criteria("accountId", "="), invoice.getAccountId());
                parameters.put(new Criteria("dispStatus", "!="), "9");

                List<Supplier> listSuppliers = getAllObject(Supplier.class, parameters);
                if (listSuppliers != null & (listSuppliers.size() > 0)) {
                    Supplier supplier = listSuppliers.get(0);
                    // default supplier will be not update balance
                    if ("0".equals(supplier.getIsDefault())) {
                        parameters = new HashMap<Criteria, Object>();
                        parameters.put(new Criteria("supplierId", "="), invoice.getSupplierId());
                        parameters.put(new Criteria("accountId", "="), invoice.getAccountId());
                        parameters.put(new Criteria("locationId", "="), invoice.getLocationId());
                        parameters.put(new Criteria("balanceStatus", "="), "1");
                        List<SupplierBalance> listSupplierBalance = getAllObject(SupplierBalance.class, parameters);
                        SupplierBalance supplierBalance = null;
                        if (listSupplierBalance != null && !listSupplierBalance.isEmpty()) {
                            supplierBalance = listSupplierBalance.get(0);

                            double loanAmount = supplierBalance.getLoanAmount().doubleValue();
                            double balanceAmount = supplierBalance.getBalanceAmount().doubleValue();
                            double amount = invoice.getCashAmount().doubleValue();

                            // Applies the new cash amount to the supplier. It pays off the loan
                            // first, and any surplus goes to the balance. For example, loan 40 and
                            // amount 100 gives loan 0 and balance plus 60.
                            if (loanAmount > 0) {
                                if(amount >= loanAmount) {
                                    balanceAmount =  balanceAmount + (amount - loanAmount);
                                    loanAmount = 0;
                                }
                                else {
                                    loanAmount =  loanAmount - amount;
                                }
                            }
                            else {
                                balanceAmount =  balanceAmount + amount;
                            }
                            supplierBalance.setLoanAmount(new BigDecimal(loanAmount));
                            supplierBalance.setBalanceAmount(new BigDecimal(balanceAmount));
                            entityManager.merge(supplierBalance);
                        }
                    }
                }
            }

             //Customer
            if (oldInvoice.getCustomerId() != null && BigInteger.ZERO.compareTo(oldInvoice.getCustomerId()) == -1) {
                Customer customer = null;
                parameters = new HashMap<Criteria, Object>();
                parameters.put(new Criteria("customerId", "="), oldInvoice.getCustomerId());
                parameters.put(new Criteria("accountId", "="), oldInvoice.getAccountId());
                parameters.put(new Criteria("dispStatus", "!="), "9");
                List<Customer> listCustomers = getAllObject(Customer.class, parameters);
                if (listCustomers != null & (listCustomers.size() > 0)) {
                    customer = listCustomers.get(0);
                }

                if (customer != null && "0".equals(customer.getIsDefault())) {
                    parameters = new HashMap<Criteria, Object>();
                    parameters.put(new Criteria("customerId", "="), oldInvoice.getCustomerId());
                    parameters.put(new Criteria("accountId", "="), oldInvoice.getAccountId());
                    parameters.put(new Criteria("locationId", "="), oldInvoice.getLocationId());
                    parameters.put(new Criteria("balanceStatus", "="), "1");
                    List<CustomerBalance> listCustomerBalance = getAllObject(CustomerBalance.class, parameters);
                    if (listCustomerBalance != null && !listCustomerBalance.isEmpty()) {
                        CustomerBalance customerBalance = listCustomerBalance.get(0);
                        double oldLoanAmount = customerBalance.getLoanAmount().doubleValue();
                        double oldBalanceAmount = customerBalance.getBalanceAmount().doubleValue();
                        double oldAmount = oldInvoice.getCashAmount().doubleValue();

                        // Reverses the old invoice for the customer. The amount comes off the loan
                        // first. If the loan goes negative, the balance is set to that overshoot,
                        // replacing the balance rather than adding to it. For example, loan 30 and
                        // old cash 50 gives loan 0 and balance 20.
                        if(oldLoanAmount > 0) {
                            oldLoanAmount = oldLoanAmount  - oldAmount;
                            if(oldLoanAmount < 0) {
                                oldBalanceAmount = Math.abs(oldLoanAmount);
                                oldLoanAmount = 0;
                            }
                        }
                        else {
                            oldBalanceAmount = oldBalanceAmount + oldAmount;
                        }

                        customerBalance.setLoanAmount(new BigDecimal(oldLoanAmount));
                        customerBalance.setBalanceAmount(new BigDecimal(oldBalanceAmount));
                        entityManager.merge(customerBalance);
                    }
                }
            }

            if (invoice.getCustomerId() != null && BigInteger.ZERO.compareTo(invoice.getCustomerId()) == -1) {
                parameters = new HashMap<Criteria, Object>();
                parameters.put(new Criteria("customerId", "="), invoice.getCustomerId());
                parameters.put(new Criteria("accountId", "="), invoice.getAccountId());
                parameters.put(new Criteria("dispStatus", "!="), "9");
                List<Customer> listCustomers = getAllObject(Customer.class, parameters);
                if (listCustomers != null & (listCustomers.size() > 0)) {
                    Customer customer = listCustomers.get(0);
                    if ("0".equals(customer.getIsDefault())) {
                        parameters = new HashMap<Criteria, Object>();
                        parameters.put(new Criteria("customerId", "="), invoice.getCustomerId());
                        parameters.put(new Criteria("accountId", "="), invoice.getAccountId());
                        parameters.put(new Criteria("locationId", "="), invoice.getLocationId());
                        parameters.put(new Criteria("balanceStatus", "="), "1");
                        List<CustomerBalance> listCustomerBalance = getAllObject(CustomerBalance.class, parameters);
                        CustomerBalance customerBalance = null;
                        if (listCustomerBalance != null && !listCustomerBalance.isEmpty()) {
                            customerBalance = listCustomerBalance.get(0);

                            double loanAmount = customerBalance.getLoanAmount().doubleValue();
                            double balanceAmount = customerBalance.getBalanceAmount().doubleValue();
                            double amount = invoice.getCashAmount().doubleValue();

                            // Applies the new amount to the customer in the opposite direction to
                            // the supplier. With an existing loan, the amount adds to it.
                            // Otherwise it draws down the balance, and any shortfall becomes the
                            // loan. For example, balance 20 and amount 50 gives balance 0 and loan
                            // 30.
                            if(loanAmount > 0) {
                                loanAmount = loanAmount  + amount;
                            }
                            else {
                                 balanceAmount = balanceAmount - amount;
                                 if(balanceAmount < 0) {
                                     loanAmount = Math.abs(balanceAmount);
                                     balanceAmount  = 0;
                                 }
                            }

                            customerBalance.setLoanAmount(new BigDecimal(loanAmount));
                            customerBalance.setBalanceAmount(new BigDecimal(balanceAmount));
                            entityManager.merge(customerBalance);
                        }
                    }
                }
            }
            //End Customer

            entityManager.merge(invoice);
            // Records the change as an UPDATE event with both the old and new invoice, and writes
            // an update log row after the balances are settled.
            invoiceToEvent(oldInvoice, invoice, invoice.getUpdUser(), null, invoice.getUpdDttm(), "UPDATE");
            InvoiceLog invoiceLog = new InvoiceLog(InvoiceLog.LOG_ACTION_UPDATE, invoice, null);
            entityManager.persist(invoiceLog);

            result = invoice.getInvoiceId();
            // Flushing here pushes pending writes to the database inside the try, so constraint
            // errors are caught and turned into the EJBException.
            entityManager.flush();
            return result;
        } catch (Exception e) {
            result = new BigInteger("-1");
            // The -1 assigned above is never returned. Callers see only the EJBException, which
            // rolls back the container transaction.
            throw new EJBException("Update transaction failed", e);
        }
    }


     /**
     * New prepaid invoice entry
     * @param invoice invoice object
     * @return invoice id
     */
    @Override
    public BigInteger addPrepaidInvoice(Invoice invoice) {
        BigInteger result = new BigInteger("0");
        try {
           // Persists the invoice first so that it has an invoice id to use as the reference id on
           // the cash, prepaid and log rows.
           entityManager.persist(invoice);
           result = invoice.getInvoiceId();
           invoiceToEvent(null, invoice, invoice.getRegUser(), null, invoice.getRegDttm(), "INSERT");
           InvoiceLog invoiceLog = new InvoiceLog("I", invoice, null);
           entityManager.persist(invoiceLog);

           CashTransaction cashTransaction = new CashTransaction();
           // For prepaid entries, the transaction type comes straight from the invoice type rather
           // than from a deposit reason.
           TransactionType transactionType = getTransactionTypeByTransactionType(invoice.getInvoiceType());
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
           cashTransaction.setCardId(invoice.getCardId());
           cashTransaction.setCardCode(invoice.getCardCode());
           cashTransaction.setCardHolderName(invoice.getCardHolderName());
           // The cash row records cashAmount as money received with nothing issued. The prepaid
           // row and the card update below use amount instead, so the two can differ.
           cashTransaction.setAmount(invoice.getCashAmount());
           cashTransaction.setReceiveAmount(invoice.getCashAmount());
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

           boolean startSession=false;
           Query _query = entityManager.createNativeQuery(new StringBuilder("select param_name, param_value from tbl_system_params where location_id = ").append(invoice.getLocationId()).toString());
           List _list = _query.getResultList();
           if(_list!=null && !_list.isEmpty()) {
               for (Object res : _list) {
                 Object[] arr = (Object[])res;

                 String parameName = (String)arr[0];
                 String paramValue = (String)arr[1];
                 if("SP_START_SESSION".equals(parameName) && "1".equals(paramValue)) {
                    startSession=true;
                 }
               }
            }

            Map<Criteria, Object> parameters = new HashMap<Criteria, Object>();
            if(startSession) {
                parameters.put(new Criteria("accountId", "="), invoice.getAccountId());
                parameters.put(new Criteria("userName", "="), invoice.getInvoiceUser());
                parameters.put(new Criteria("locationId", "="), invoice.getLocationId());
                parameters.put(new Criteria("posSessionStatus", "="), "1");
                List<PosBalance> listPosBalance = getAllObject(PosBalance.class, parameters);
                PosBalance posBalance = null;
                if(listPosBalance!=null && !listPosBalance.isEmpty()) {
                   posBalance = listPosBalance.get(0);
                   // A prepaid top-up adds its cash to both the cash-in total and the balance of
                   // the user's first open POS session.
                   posBalance.setCashInAmount(posBalance.getCashInAmount().add(invoice.getCashAmount()));
                   posBalance.setPosBalance(posBalance.getPosBalance().add(invoice.getCashAmount()));
                   entityManager.merge(posBalance);
                }
            }

           // Prepaid card rows are written only when a card id greater than zero is set.
           if (invoice.getCardId() != null && invoice.getCardId() > 0) {
               PrepaidTransaction prepaidTransaction = new PrepaidTransaction();
               prepaidTransaction.setTransactionCode(transactionType.getTransactionCode());
               prepaidTransaction.setRefTransactionId(invoice.getInvoiceId());
               prepaidTransaction.setRefTransactionCode(invoice.getInvoiceCode());
               prepaidTransaction.setTransactionType(transactionType.getTransactionType());
               prepaidTransaction.setTransactionName(transactionType.getTransactionName());
               prepaidTransaction.setTransactionDescription(transactionType.getTransactionName());
               prepaidTransaction.setReceiveIssue(transactionType.getCashReceiveIssue());
               prepaidTransaction.setLocationId(invoice.getLocationId());
               prepaidTransaction.setLocationName(invoice.getLocationName());
               prepaidTransaction.setLocationId(invoice.getLocationId());
               prepaidTransaction.setLocationName(invoice.getLocationName());
               prepaidTransaction.setCustomerId(invoice.getCustomerId());
               prepaidTransaction.setCustomerName(invoice.getCustomerName());
               prepaidTransaction.setCustomerCategoryId(invoice.getCustomerCategoryId());
               prepaidTransaction.setCustomerCategoryName(invoice.getCustomerCategoryName());
               prepaidTransaction.setCardId(invoice.getCardId());
               prepaidTransaction.setCardCode(invoice.getCardCode());
               prepaidTransaction.setCardHolderName(invoice.getCardHolderName());
               prepaidTransaction.setAmount(invoice.getAmount());
               prepaidTransaction.setReceiveAmount(invoice.getAmount());
               prepaidTransaction.setIssueAmount(new BigDecimal(0));
               prepaidTransaction.setTransactionDate(invoice.getInvoiceDate());
               prepaidTransaction.setTransactionUser(invoice.getInvoiceUser());
               prepaidTransaction.setDispStatus("1");
               prepaidTransaction.setDescription(invoice.getDescription());
               prepaidTransaction.setAccountId(invoice.getAccountId());
               prepaidTransaction.setAccountNo(invoice.getAccountNo());
               prepaidTransaction.setRegUser(invoice.getRegUser());
               prepaidTransaction.setRegDttm(invoice.getRegDttm());
               entityManager.persist(prepaidTransaction);

               // Increases the card's cash-in and prepaid balance in the database with a single
               // bulk update, ignoring cards whose dispStatus is "9". Because it bypasses the
               // persistence context, any CustomerPrepaidCard entity already loaded in this
               // transaction keeps its old values.
               String sql = "update CustomerPrepaidCard set cashInAmount = cashInAmount + :amount, prepaidBalanceAmount = prepaidBalanceAmount + :amount where prepaidCardId = :prepaidCardId and accountId = :accountId and dispStatus != :dispStatus";
               Query query = entityManager.createQuery(sql);
               query.setParameter("amount", invoice.getAmount());
               query.setParameter("prepaidCardId", invoice.getCardId());
               query.setParameter("accountId", invoice.getAccountId());
               query.setParameter("dispStatus", "9");
               query.executeUpdate();
           }

           // Pushes the inserts to the database so that failures are raised inside the try and
           // become the "Insert transaction failed" EJBException.
           entityManager.flush();
           return result;
        } catch (Exception e) {
            result = new BigInteger("-1");
            throw new EJBException("Insert transaction failed", e);
        }
    }
}
