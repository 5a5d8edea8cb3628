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

/**
 * Stateless local session bean for invoice changes. Every database write in a method runs in the
 * caller's container transaction, so a failure in any step wraps the whole update.
 */
@Stateless
@Local(IInvoiceManager.class)
public class InvoiceManagerBean extends BaseMiddleManagerBean implements IInvoiceManager {

    // Updates a receipt invoice: recreates its cash transaction, reverses the effects of the stored
    // invoice on customer and supplier balances, applies the edited invoice, and records the change
    // in the event and action logs.
    @Override
    public BigInteger updateReceiptInvoice(Invoice invoice, String transactionName) {
        BigInteger result = new BigInteger("0");
        try {
            String depositReason = invoice.getDepositReason();
            // Deposit reasons other than "2", "5" and "6" keep the default type "10". The later
            // checks each replace it, so at most one override applies.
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

            Map<Criteria, Object> parameters = new HashMap<Criteria, Object>();
            parameters.put(new Criteria("invoiceId", "="), invoice.getInvoiceId());
            // The stored invoice is read before the edited one is merged, so its old customer,
            // supplier, amount and location values are still available for the reversals below. If
            // no row matches, get(0) throws and the catch block turns that into an EJBException.
            Invoice oldInvoice = (Invoice) this.getAllObject(Invoice.class, parameters).get(0);
            oldInvoice.getDepositReason();

            //xoa bang ke thu, chi hien tai
            String sql = "delete from CashTransaction where refTransactionId = :refTransactionId and locationId = :locationId and accountId = :accountId";
            // The existing cash transactions for this invoice are deleted before the new one is
            // persisted. This leaves exactly one current cash record per invoice instead of adding
            // one on every edit. The match uses the stored invoice's id, account and location.
            Query query = entityManager.createQuery(sql);
            query.setParameter("refTransactionId", oldInvoice.getInvoiceId());
            query.setParameter("accountId", oldInvoice.getAccountId());
            query.setParameter("locationId", oldInvoice.getLocationId());
            query.executeUpdate();

            // tao CashTransaction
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
            // For reason "5", the code, name, group and cash fields copied from the looked-up type
            // are overwritten with fixed values and the caller's transactionName.
            if ("5".equals(depositReason)) {
                cashTransaction.setTransactionCode("RS");
                cashTransaction.setTransactionType(_transactionType);
                cashTransaction.setTransactionName(transactionName);
                cashTransaction.setTransactionDescription(transactionName);
                cashTransaction.setGroupCode("9");
                cashTransaction.setCashType("1");
                cashTransaction.setPaymentType("1");
                cashTransaction.setReceiveIssue("1");
            }
            cashTransaction.setSupplierId(invoice.getSupplierId());
            cashTransaction.setSupplierName(invoice.getSupplierName());

            cashTransaction.setLocationId(invoice.getLocationId());
            cashTransaction.setLocationName(invoice.getLocationName());
            cashTransaction.setLocationId(invoice.getLocationId());
            cashTransaction.setLocationName(invoice.getLocationName());

            cashTransaction.setCustomerId(invoice.getCustomerId());
            cashTransaction.setCustomerName(invoice.getCustomerName());
            cashTransaction.setCustomerCategoryId(invoice.getCustomerCategoryId());
            cashTransaction.setCustomerCategoryName(invoice.getCustomerCategoryName());

            // A receipt records the full pay amount as both the amount and the received amount,
            // with zero issued.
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

            // kiem tra istart session hay khong
            boolean startSession = false;
            // All parameters for the location are scanned. Session tracking turns on only if a row
            // named SP_START_SESSION has the value "1". No rows, or any other value, leaves it
            // off.
            Query _query = entityManager.createNativeQuery("select param_name, param_value "
                    + "from tbl_system_params where location_id = " + invoice.getLocationId());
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
                    // Only the first open session of this user is adjusted, and only by the change
                    // in cash. For example, cash-in 500 with old cash 100 and new cash 150 becomes
                    // 550. The POS balance moves by the same +50.
                    posBalance.setCashInAmount(posBalance.getCashInAmount().subtract(oldInvoice.getCashAmount()).add(invoice.getCashAmount()));
                    posBalance.setPosBalance(posBalance.getPosBalance().subtract(oldInvoice.getCashAmount()).add(invoice.getCashAmount()));
                    entityManager.merge(posBalance);
                }
            }

            // compareTo returning -1 means the id is greater than zero, so null, zero and negative
            // ids skip the customer reversal.
            if (oldInvoice.getCustomerId() != null && BigInteger.ZERO.compareTo(oldInvoice.getCustomerId()) == -1) {
                parameters = new HashMap<Criteria, Object>();
                parameters.put(new Criteria("customerId", "="), oldInvoice.getCustomerId());
                parameters.put(new Criteria("accountId", "="), oldInvoice.getAccountId());
                parameters.put(new Criteria("dispStatus", "!="), "9");
                List<Customer> listCustomers = getAllObject(Customer.class, parameters);
                Customer customer = null;

                if (listCustomers != null & listCustomers.size() > 0) {
                    customer = listCustomers.get(0);
                }

                // Only non-default customers carry a tracked balance, and only the balance row
                // with status "1" is changed.
                if (customer != null && "0".equals(customer.getIsDefault())) {
                    parameters = new HashMap<Criteria, Object>();
                    parameters.put(new Criteria("customerId", "="), oldInvoice.getCustomerId());
                    parameters.put(new Criteria("accountId", "="), oldInvoice.getAccountId());
                    parameters.put(new Criteria("locationId", "="), oldInvoice.getLocationId());
                    parameters.put(new Criteria("balanceStatus", "="), "1");
                    List<CustomerBalance> listCustomerBalance = getAllObject(CustomerBalance.class, parameters);
                    CustomerBalance customerBalance = null;
                    if (listCustomerBalance != null && !listCustomerBalance.isEmpty()) {
                        customerBalance = listCustomerBalance.get(0);
                        double oldLoanAmount = customerBalance.getLoanAmount().doubleValue();
                        double oldBalanceAmount = customerBalance.getBalanceAmount().doubleValue();
                        double oldAmount = oldInvoice.getPayAmount().doubleValue();

                        // This reverses the stored receipt. The old pay amount is taken from the
                        // credit balance first, and any remainder becomes loan. For example,
                        // balance 30 and old amount 100 give balance 0 and loan +70. A negative
                        // old amount leaves both values unchanged.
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

                        // The values were computed as doubles, so the new BigDecimal holds the
                        // double's exact binary value, which may carry a long fraction.
                        customerBalance.setLoanAmount(new BigDecimal(oldLoanAmount));
                        customerBalance.setBalanceAmount(new BigDecimal(oldBalanceAmount));
                        entityManager.merge(customerBalance);
                    }
                }
            }

            if (invoice.getCustomerId() != null && BigInteger.ZERO.compareTo(invoice.getCustomerId()) == -1) {
                Customer customer = null;
                parameters = new HashMap<Criteria, Object>();
                parameters.put(new Criteria("customerId", "="), invoice.getCustomerId());
                parameters.put(new Criteria("accountId", "="), invoice.getAccountId());
                parameters.put(new Criteria("dispStatus", "!="), "9");
                List<Customer> listCustomers = getAllObject(Customer.class, parameters);
                if (listCustomers != null & listCustomers.size() > 0) {
                    customer = listCustomers.get(0);
                }

                if (customer != null && "0".equals(customer.getIsDefault())) {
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
                        double amount = invoice.getPayAmount().doubleValue();

                        // This applies the edited receipt. It pays off loan first and adds any
                        // surplus to the balance. For example, loan 40 and amount 100 give loan 0
                        // and balance +60.
                        if (loanAmount > 0) {
                            if (amount >= loanAmount) {
                                balanceAmount += (amount - loanAmount);
                                loanAmount = 0;
                            } else {
                                loanAmount -= amount;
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

            // Update CUNG CAP NCC
            if (oldInvoice.getSupplierId() != null && oldInvoice.getSupplierId() > 0) {
                // Supplier balances are adjusted by the cash amount, while customer balances use
                // the pay amount.
                parameters = new HashMap<Criteria, Object>();
                parameters.put(new Criteria("supplierId", "="), oldInvoice.getSupplierId());
                parameters.put(new Criteria("locationId", "="), oldInvoice.getLocationId());
                parameters.put(new Criteria("accountId", "="), oldInvoice.getAccountId());
                parameters.put(new Criteria("dispStatus", "!="), "9");
                List<Supplier> listSuppliers = getAllObject(Supplier.class, parameters);
                Supplier supplier = null;

                if (listSuppliers != null & listSuppliers.size() > 0) {
                    supplier = listSuppliers.get(0);
                }

                if (supplier != null && "0".equals(supplier.getIsDefault())) {
                    parameters = new HashMap<Criteria, Object>();
                    parameters.put(new Criteria("supplierId", "="), oldInvoice.getSupplierId());
                    parameters.put(new Criteria("accountId", "="), oldInvoice.getAccountId());
                    parameters.put(new Criteria("locationId", "="), oldInvoice.getLocationId());
                    parameters.put(new Criteria("balanceStatus", "="), "1");
                    List<SupplierBalance> listSupplierBalance = getAllObject(SupplierBalance.class, parameters);
                    SupplierBalance supplierBalance = null;
                    if (listSupplierBalance != null && !listSupplierBalance.isEmpty()) {
                        supplierBalance = listSupplierBalance.get(0);
                        double oldLoanAmount = supplierBalance.getLoanAmount().doubleValue();
                        double oldBalanceAmount = supplierBalance.getBalanceAmount().doubleValue();
                        double oldAmount = oldInvoice.getCashAmount().doubleValue();
                        double amount = invoice.getCashAmount().doubleValue();

                        // Inside this block the stored supplier id is already greater than zero,
                        // so the second operand is true and the reversal always runs.
                        if (oldAmount != amount
                                || (!(oldInvoice.getSupplierId() == null
                                || oldInvoice.getSupplierId() <= 0))) {
                            // The stored cash amount is taken off the supplier loan. Any overshoot
                            // replaces the balance. For example, loan 30 and old amount 100 give
                            // loan 0 and balance 70. With no loan, the old amount is added to the
                            // balance.
                            if (oldLoanAmount > 0) {
                                oldLoanAmount -= oldAmount;

                                if (oldLoanAmount < 0) {
                                    oldBalanceAmount = Math.abs(oldLoanAmount);
                                    oldLoanAmount = 0;
                                }
                            } else {
                                oldBalanceAmount += oldAmount;
                            }

                            if (oldInvoice.getSupplierId() == null || oldInvoice.getSupplierId() <= 0) {
                                if (oldLoanAmount > 0) {
                                    oldLoanAmount += amount;
                                } else {
                                    oldBalanceAmount -= amount;
                                    if (oldBalanceAmount < 0) {
                                        oldLoanAmount = Math.abs(oldBalanceAmount);
                                        oldBalanceAmount = 0;
                                    }
                                }
                            }

                            supplierBalance.setLoanAmount(new BigDecimal(oldLoanAmount));
                            supplierBalance.setBalanceAmount(new BigDecimal(oldBalanceAmount));
                            entityManager.merge(supplierBalance);
                        }
                    }
                }
            }

            if (invoice.getSupplierId() != null && invoice.getSupplierId() > 0) {
                parameters = new HashMap<Criteria, Object>();
                parameters.put(new Criteria("supplierId", "="), invoice.getSupplierId());
                parameters.put(new Criteria("locationId", "="), invoice.getLocationId());
                parameters.put(new Criteria("accountId", "="), invoice.getAccountId());
                parameters.put(new Criteria("dispStatus", "!="), "9");
                List<Supplier> listSuppliers = getAllObject(Supplier.class, parameters);
                Supplier supplier = null;
                if (listSuppliers != null & listSuppliers.size() > 0) {
                    supplier = listSuppliers.get(0);
                }

                if (supplier != null && "0".equals(supplier.getIsDefault())) {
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

                        // The edited cash amount is applied to the supplier. It grows an existing
                        // loan. Otherwise it is drawn from the balance, and any shortfall becomes
                        // loan. For example, balance 20 and amount 50 give balance 0 and loan 30.
                        if (loanAmount > 0) {
                            loanAmount += amount;
                        } else {
                            balanceAmount -= amount;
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

            // Update Invoice
            entityManager.merge(invoice);
            // The event is built from both the stored and the edited invoice, so it must run after
            // the balances but with oldInvoice still holding the pre-edit values.
            this.invoiceToEvent(oldInvoice, invoice, invoice.getUpdUser(), null, invoice.getUpdDttm(), "UPDATE");

            // Luu nhat ky Invoice
            InvoiceLog invoiceLog = new InvoiceLog(InvoiceLog.LOG_ACTION_UPDATE, invoice, null);
            // The log entry records the edited invoice state under the update action.
            entityManager.persist(invoiceLog);
            this.invoiceToActionLog("UPDATE", invoice);
            result = invoice.getInvoiceId();

            // Flushing inside the try makes pending deletes, inserts and merges hit the database
            // here. Constraint failures are then caught and wrapped below, rather than surfacing
            // at commit.
            entityManager.flush();
        } catch (Exception e) {
            result = new BigInteger("-1");
            // Any failure, including a missing invoice or transaction type, is rethrown as an
            // EJBException. For a container-managed bean this marks the transaction for rollback,
            // so the deleted cash rows and balance changes are undone together.
            throw new EJBException("Update transaction failed", e);
        }
        return result;
    }

}
