package ez.store.middlebusiness.ejb.session.manager.bean;

import ez.store.authenticate.ejb.session.manager.bean.Criteria;
import ez.store.middlebusiness.ejb.entity.CashTransaction;
import ez.store.middlebusiness.ejb.entity.Customer;
import ez.store.middlebusiness.ejb.entity.CustomerBalance;
import ez.store.middlebusiness.ejb.entity.Invoice;
import ez.store.middlebusiness.ejb.entity.InvoiceLog;
import ez.store.middlebusiness.ejb.entity.PosBalance;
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

@Stateless
@Local(IInvoiceManager.class)
public class InvoiceManagerBean extends BaseMiddleManagerBean implements IInvoiceManager {

    @Override
    public BigInteger addReceiptInvoice(Invoice invoice, String transactionName) {
        BigInteger result = new BigInteger("0");

        try {
            Query _query;
            List _list;

            // Persisting first gives the invoice its id, which the result, the event, the log and
            // the cash transaction's reference all use.
            entityManager.persist(invoice);
            result = invoice.getInvoiceId();
            this.invoiceToEvent(null, invoice, invoice.getRegUser(), null, invoice.getRegDttm(), "INSERT");
            
            InvoiceLog invoiceLog = new InvoiceLog("I", invoice, null);
            entityManager.persist(invoiceLog);

            // Picks the transaction type code from the deposit reason. It is "10" by default, "18"
            // for reason "2", "43" for reason "6" and "38" for reason "5"; any other reason keeps
            // "10".
            String depositReason = invoice.getDepositReason();
            String _transactionType = "10";
            if ("2".equals(depositReason)) {
                _transactionType = "18";
            }
            if ("6".equals(depositReason)) {
                _transactionType = "43";
            }
            if ("5".equals(depositReason)) {
                _transactionType = "38";
            }

            // INSERT CASH TRANSACTION    
            CashTransaction cashTransaction = new CashTransaction();
            TransactionType transactionType = this.getTransactionTypeByTransactionType(_transactionType);

            // Reason "5" fills the cash transaction's codes directly and takes its name and
            // description from the caller's transactionName, so the looked-up type is not read on
            // this path.
            if ("5".equals(depositReason)) {
                cashTransaction.setTransactionCode("RS");
                cashTransaction.setTransactionType(_transactionType);
                cashTransaction.setTransactionName(transactionName);
                cashTransaction.setTransactionDescription(transactionName);
                cashTransaction.setGroupCode("9");
                cashTransaction.setCashType("1");
                cashTransaction.setPaymentType("1");
                cashTransaction.setReceiveIssue("1");
            } else {
                cashTransaction.setTransactionCode(transactionType.getTransactionCode());
                cashTransaction.setTransactionType(transactionType.getTransactionType());
                cashTransaction.setTransactionName(transactionType.getTransactionName());
                cashTransaction.setTransactionDescription(transactionType.getTransactionName());
                cashTransaction.setGroupCode(transactionType.getGroupCode());
                cashTransaction.setCashType(transactionType.getCashType());
                cashTransaction.setPaymentType(transactionType.getPaymentType());
                cashTransaction.setReceiveIssue(transactionType.getCashReceiveIssue());
            }

            cashTransaction.setSupplierId(invoice.getSupplierId());
            cashTransaction.setSupplierName(invoice.getSupplierName());

            cashTransaction.setRefTransactionId(invoice.getInvoiceId());
            cashTransaction.setRefTransactionCode(invoice.getInvoiceCode());
            cashTransaction.setLocationId(invoice.getLocationId());
            cashTransaction.setLocationName(invoice.getLocationName());
            cashTransaction.setLocationId(invoice.getLocationId());
            cashTransaction.setLocationName(invoice.getLocationName());
            cashTransaction.setCustomerId(invoice.getCustomerId());
            cashTransaction.setCustomerName(invoice.getCustomerName());
            cashTransaction.setCustomerCategoryId(invoice.getCustomerCategoryId());
            cashTransaction.setCustomerCategoryName(invoice.getCustomerCategoryName());
            cashTransaction.setAmount(invoice.getPayAmount());
            cashTransaction.setReceiveAmount(invoice.getPayAmount());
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

            // Check pos session (enable)
            boolean startSession = false;
            // Session tracking is turned on per location by the SP_START_SESSION parameter with
            // value "1"; if the location has no such row, POS balances are not touched.
            _query = entityManager.createNativeQuery("select param_name, param_value from tbl_system_params "
                    + "where location_id = " + invoice.getLocationId());
            _list = _query.getResultList();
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

            // START SESSION
            Map<Criteria, Object> parameters = new HashMap();
            if (startSession) {
                parameters.put(new Criteria("accountId", "="), invoice.getAccountId());
                parameters.put(new Criteria("userName", "="), invoice.getInvoiceUser());
                parameters.put(new Criteria("locationId", "="), invoice.getLocationId());
                parameters.put(new Criteria("posSessionStatus", "="), "1");
                List<PosBalance> listPosBalance = this.getAllObject(PosBalance.class, parameters);
                PosBalance posBalance = null;
                if (listPosBalance != null && !listPosBalance.isEmpty()) {
                    posBalance = listPosBalance.get(0);
                    // Only the cash part of the invoice moves the open POS session's cash-in and
                    // balance, and only the first matching open session is changed.
                    posBalance.setCashInAmount(posBalance.getCashInAmount().add(invoice.getCashAmount()));// + doanh thu
                    posBalance.setPosBalance(posBalance.getPosBalance().add(invoice.getCashAmount()));// + doanh thu
                    entityManager.merge(posBalance);
                }
            }
            // UPDATE CUSTOMER BALANCE
            if (invoice.getCustomerId() != null && BigInteger.ZERO.compareTo(invoice.getCustomerId()) == -1) {
                Customer customer = null;
                parameters = new HashMap<Criteria, Object>();
                parameters.put(new Criteria("customerId", "="), invoice.getCustomerId());
                parameters.put(new Criteria("accountId", "="), invoice.getAccountId());
                parameters.put(new Criteria("dispStatus", "!="), "9");
                List<Customer> listCustomers = this.getAllObject(Customer.class, parameters);
                if (listCustomers != null & listCustomers.size() > 0) {
                    customer = listCustomers.get(0);
                }

                // Only a customer whose isDefault is "0" keeps a running balance; a default
                // customer is passed over. Only the first active balance row for the customer,
                // account and location is updated.
                if (customer != null && "0".equals(customer.getIsDefault())) {
                    parameters = new HashMap<Criteria, Object>();
                    parameters.put(new Criteria("customerId", "="), invoice.getCustomerId());
                    parameters.put(new Criteria("accountId", "="), invoice.getAccountId());
                    parameters.put(new Criteria("locationId", "="), invoice.getLocationId());
                    parameters.put(new Criteria("balanceStatus", "="), "1");

                    List<CustomerBalance> listCustomerBalance = this.getAllObject(CustomerBalance.class, parameters);
                    if (listCustomerBalance != null && !listCustomerBalance.isEmpty()) {
                        CustomerBalance customerBalance = listCustomerBalance.get(0);
                        // The payment clears the loan first and only the remainder becomes credit.
                        // Example: loan 80 and payment 100 give loan 0 and balance 20; loan 80 and
                        // payment 50 give loan 30 and balance unchanged. With no loan, the whole
                        // payment goes to the balance.
                        double loanAmount = customerBalance.getLoanAmount().doubleValue();
                        double balanceAmount = customerBalance.getBalanceAmount().doubleValue();
                        double amount = invoice.getPayAmount().doubleValue();

                        if (loanAmount > 0) {
                            if (amount >= loanAmount) {
                                balanceAmount += (amount - loanAmount);
                                loanAmount = 0;
                            } else {
                                loanAmount = loanAmount - amount;
                            }
                        } else {
                            balanceAmount += amount;
                        }

                        // The arithmetic runs in double and goes back through new
                        // BigDecimal(double), so the stored values carry the binary form of the
                        // double result rather than a rounded decimal.
                        customerBalance.setLoanAmount(new BigDecimal(loanAmount));
                        customerBalance.setBalanceAmount(new BigDecimal(balanceAmount));
                        entityManager.merge(customerBalance);
                    }
                }
            }

            // UPDATE SUPPLIER BALANCE
            if (invoice.getSupplierId() != null && invoice.getSupplierId() > 0) {
                parameters = new HashMap<Criteria, Object>();
                parameters.put(new Criteria("supplierId", "="), invoice.getSupplierId());
                parameters.put(new Criteria("locationId", "="), invoice.getLocationId());
                parameters.put(new Criteria("accountId", "="), invoice.getAccountId());
                parameters.put(new Criteria("dispStatus", "!="), "9");
                List<Supplier> listSuppliers = this.getAllObject(Supplier.class, parameters);
                if (listSuppliers != null & listSuppliers.size() > 0) {
                    Supplier supplier = listSuppliers.get(0);
                    // As with customers, a default supplier is passed over and only the first
                    // active balance row is changed.
                    if ("0".equals(supplier.getIsDefault())) {
                        parameters = new HashMap<Criteria, Object>();
                        parameters.put(new Criteria("supplierId", "="), invoice.getSupplierId());
                        parameters.put(new Criteria("accountId", "="), invoice.getAccountId());
                        parameters.put(new Criteria("locationId", "="), invoice.getLocationId());
                        parameters.put(new Criteria("balanceStatus", "="), "1");

                        List<SupplierBalance> listSupplierBalance = this.getAllObject(SupplierBalance.class, parameters);

                        SupplierBalance supplierBalance = null;
                        if (listSupplierBalance != null && !listSupplierBalance.isEmpty()) {
                            supplierBalance = listSupplierBalance.get(0);
                            double loanAmount = supplierBalance.getLoanAmount().doubleValue();
                            double balanceAmount = supplierBalance.getBalanceAmount().doubleValue();
                            // A receipt lowers what is held for the supplier. A loan that is
                            // already open grows by the cash amount. Otherwise the balance is
                            // drawn down first, and any shortfall becomes the loan. Example:
                            // balance 40 and cash 100 give balance 0 and loan 60.
                            double amount = invoice.getCashAmount().doubleValue();

                            if (loanAmount > 0) {
                                loanAmount += amount;
                            } else {
                                balanceAmount = balanceAmount - amount;
                                if (balanceAmount < 0) {
                                    loanAmount = Math.abs(balanceAmount);
                                    balanceAmount = 0;
                                }
                            }

                            supplierBalance.setLoanAmount(new BigDecimal(loanAmount));
                            supplierBalance.setBalanceAmount(new BigDecimal(balanceAmount));
                            entityManager.merge(supplierBalance);
                        }
                    }
                }
            }

            // Flushing here makes database errors surface inside the try, so they come out as an
            // EJBException rather than at commit.
            entityManager.flush();

        } catch (Exception e) {
            // The caller never receives this -1, because the exception is thrown straight after;
            // the container rolls back the whole receipt.
            result = new BigInteger("-1");
            throw new EJBException("Insert transaction failed", e);
        }

        return result;
    }

    @Override
    public BigInteger updateReceiptInvoice(Invoice invoice) {
        BigInteger result = new BigInteger("0");

        try {

            Query query;

            // INSERT CASH TRANSACTION     
            String depositReason = invoice.getDepositReason();
            // Only reason "2" changes the type here; every other reason, including "5" and "6",
            // records type "10" on update.
            String _transactionType = "10";
            if ("2".equals(depositReason)) {
                _transactionType = "18";
            }

            Map<Criteria, Object> parameters = new HashMap();
            parameters.put(new Criteria("invoiceId", "="), invoice.getInvoiceId());
            // Loads the stored invoice by id before anything is changed, so its customer, location
            // and cash amount can be reversed from the balances below; get(0) throws when no
            // invoice has that id, and the catch turns that into an EJBException.
            Invoice oldInvoice = (Invoice) this.getAllObject(Invoice.class, parameters).get(0);
            oldInvoice.getDepositReason();

            // Drop the cash transaction of the old invoice before writing the new one
            String sql = "delete from CashTransaction where refTransactionId = :refTransactionId and locationId = :locationId and accountId = :accountId";
            query = entityManager.createQuery(sql);
            query.setParameter("refTransactionId", oldInvoice.getInvoiceId());
            query.setParameter("accountId", oldInvoice.getAccountId());
            query.setParameter("locationId", oldInvoice.getLocationId());
            query.executeUpdate();

            CashTransaction cashTransaction = new CashTransaction();
            TransactionType transactionType = this.getTransactionTypeByTransactionType(_transactionType);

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
            // On update the cash transaction records the cash amount of the invoice.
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
            // Check pos session (enable)
            boolean startSession = false;

            Query _query;
            List _list;

            _query = entityManager.createNativeQuery("select param_name, param_value from tbl_system_params "
                    + "where location_id = " + invoice.getLocationId());
            _list = _query.getResultList();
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
                List<PosBalance> listPosBalance = this.getAllObject(PosBalance.class, parameters);
                PosBalance posBalance = null;
                if (listPosBalance != null && !listPosBalance.isEmpty()) {
                    posBalance = listPosBalance.get(0);
                    // Takes the stored invoice's cash amount back out and adds the new one, so an
                    // unchanged amount leaves the session totals as they were. Example: cash-in
                    // 500, old cash 100, new cash 150 gives 550.
                    posBalance.setCashInAmount(
                            posBalance.getCashInAmount()
                                    .subtract(oldInvoice.getCashAmount())
                                    .add(invoice.getCashAmount()));// + doanh thu
                    posBalance.setPosBalance(
                            posBalance.getPosBalance()
                                    .subtract(oldInvoice.getCashAmount())
                                    .add(invoice.getCashAmount()));// + doanh thu
                    entityManager.merge(posBalance);
                }
            }

            // UPDATE CUSTOMER BALANCE (take back the old invoice's amount)
            if (oldInvoice.getCustomerId() != null && BigInteger.ZERO.compareTo(oldInvoice.getCustomerId()) == -1) {
                parameters = new HashMap<Criteria, Object>();
                parameters.put(new Criteria("customerId", "="), oldInvoice.getCustomerId());
                parameters.put(new Criteria("accountId", "="), oldInvoice.getAccountId());
                parameters.put(new Criteria("dispStatus", "!="), "9");
                List<Customer> listCustomers = this.getAllObject(Customer.class, parameters);
                if (listCustomers != null & listCustomers.size() > 0) {
                    Customer customer = listCustomers.get(0);
                    if ("0".equals(customer.getIsDefault())) {
                        parameters = new HashMap<Criteria, Object>();
                        parameters.put(new Criteria("customerId", "="), oldInvoice.getCustomerId());
                        parameters.put(new Criteria("accountId", "="), oldInvoice.getAccountId());
                        parameters.put(new Criteria("locationId", "="), oldInvoice.getLocationId());
                        parameters.put(new Criteria("balanceStatus", "="), "1");

                        List<CustomerBalance> listCustomerBalance = this.getAllObject(CustomerBalance.class, parameters);

                        CustomerBalance customerBalance = null;
                        if (listCustomerBalance != null && !listCustomerBalance.isEmpty()) {
                            customerBalance = listCustomerBalance.get(0);

                            double oldLoanAmount = customerBalance.getLoanAmount().doubleValue();
                            double oldBalanceAmount = customerBalance.getBalanceAmount().doubleValue();
                            double oldAmount = oldInvoice.getCashAmount().doubleValue();
                            // Undoes a receipt by drawing first on the stored credit and carrying
                            // any rest into the loan. Example: balance 30, old amount 100 gives
                            // balance 0 and loan raised by 70; balance 150 gives balance 50 and
                            // loan unchanged. A negative old amount is left unapplied.
                            if (oldAmount >= 0) {
                                if (oldBalanceAmount > 0) {
                                    if (oldBalanceAmount >= oldAmount) {
                                        oldBalanceAmount -= oldAmount;
                                    } else {
                                        oldLoanAmount += (oldAmount - oldBalanceAmount);
                                        oldBalanceAmount = 0;
                                    }
                                } else {
                                    oldLoanAmount += oldAmount;
                                }
                            }
                            customerBalance.setLoanAmount(new BigDecimal(oldLoanAmount));
                            customerBalance.setBalanceAmount(new BigDecimal(oldBalanceAmount));

                            entityManager.merge(customerBalance);
                        }
                    }
                }
            }
            // Applies the new invoice's cash amount to the customer with the same loan-first rule
            // used when a receipt is added, so reversing and then re-applying an unchanged invoice
            // gives back the balance it started from.
            if (invoice.getCustomerId() != null && BigInteger.ZERO.compareTo(invoice.getCustomerId()) == -1) {
                Customer customer = null;
                parameters = new HashMap<Criteria, Object>();
                parameters.put(new Criteria("customerId", "="), invoice.getCustomerId());
                parameters.put(new Criteria("accountId", "="), invoice.getAccountId());
                parameters.put(new Criteria("dispStatus", "!="), "9");
                List<Customer> listCustomers = this.getAllObject(Customer.class, parameters);
                if (listCustomers != null & listCustomers.size() > 0) {
                    customer = listCustomers.get(0);
                }

                if (customer != null && "0".equals(customer.getIsDefault())) {
                    parameters = new HashMap<Criteria, Object>();
                    parameters.put(new Criteria("customerId", "="), invoice.getCustomerId());
                    parameters.put(new Criteria("accountId", "="), invoice.getAccountId());
                    parameters.put(new Criteria("locationId", "="), invoice.getLocationId());
                    parameters.put(new Criteria("balanceStatus", "="), "1");

                    List<CustomerBalance> listCustomerBalance = this.getAllObject(CustomerBalance.class, parameters);
                    if (listCustomerBalance != null && !listCustomerBalance.isEmpty()) {
                        CustomerBalance customerBalance = listCustomerBalance.get(0);
                        double loanAmount = customerBalance.getLoanAmount().doubleValue();
                        double balanceAmount = customerBalance.getBalanceAmount().doubleValue();
                        double amount = invoice.getCashAmount().doubleValue();

                        if (loanAmount > 0) {
                            if (amount >= loanAmount) {
                                balanceAmount += (amount - loanAmount);
                                loanAmount = 0;
                            } else {
                                loanAmount = loanAmount - amount;
                            }
                        } else {
                            balanceAmount += amount;
                        }

                        customerBalance.setLoanAmount(new BigDecimal(loanAmount));
                        customerBalance.setBalanceAmount(new BigDecimal(balanceAmount));
                        entityManager.merge(customerBalance);
                    }
                }
            }
            // The invoice is merged only after the balances have been worked out from the stored
            // copy. The event gets both the old and the new state so it can record what changed.
            entityManager.merge(invoice);            
            this.invoiceToEvent(oldInvoice, invoice, invoice.getUpdUser(), null, invoice.getUpdDttm(), "UPDATE");
            InvoiceLog invoiceLog = new InvoiceLog(InvoiceLog.LOG_ACTION_UPDATE, invoice, null);
            entityManager.persist(invoiceLog);
            this.invoiceToActionLog("UPDATE", invoice);

            result = invoice.getInvoiceId();
            entityManager.flush();

        } catch (Exception e) {
            // As on insert, the exception that follows rolls back the deletion, the new cash
            // transaction and all balance changes together.
            result = new BigInteger("-1");
            throw new EJBException("Update transaction failed", e);
        }

        return result;
    }

  }
