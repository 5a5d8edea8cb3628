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

/*
 * Saving a new payment invoice: persists the invoice, logs it, records a
 * matching cash transaction, and adjusts the related POS, customer and
 * supplier balances.
 */
@Stateless
@Local(IInvoiceManager.class)
@SuppressWarnings("rawtypes")
public class InvoiceManagerBean extends BaseMiddleManagerBean implements IInvoiceManager {

	@Override
	public BigInteger addPaymentInvoice(Invoice invoice) {
		BigInteger invoiceId = new BigInteger("0");
		
		try {
			entityManager.persist(invoice);
			// The id is read after persist. It holds the generated key only if the identifier is
			// assigned at persist time.
			invoiceId = invoice.getInvoiceId();
			
			// The event and the log entry are written before any balance lookup, so they depend
			// only on the invoice itself.
			invoiceToEvent(null, invoice, invoice.getRegUser(), null, invoice.getRegDttm(), "INSERT");
			
			InvoiceLog invoiceLog = new InvoiceLog("I", invoice, null);
			entityManager.persist(invoiceLog);
			
			String depositReason = invoice.getDepositReason();
			// The deposit reason selects the transaction type code. "2" and "8" map to their own
			// codes, and every other reason, including null, uses "11".
			String transactionTypeCode = "11";
			if("2".equals(depositReason))
				transactionTypeCode = "20";
			if("8".equals(depositReason))
				transactionTypeCode = "39";
			
			CashTransaction cashTransaction = new CashTransaction();
			TransactionType transactionType = getTransactionTypeByTransactionType(transactionTypeCode);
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
			Query query = entityManager.createNativeQuery("select param_name, param_value from tbl_system_params where location_id = " + invoice.getLocationId());
			List list = query.getResultList();
			if(list != null && !list.isEmpty())
				for(Object res : list) {
					Object[] arr = (Object[])res;
					String parameName = (String)arr[0];
					String paramValue = (String)arr[1];
					if("SP_START_SESSION".equals(parameName) && "1".equals(paramValue))
						startSession = true;
				}
			
			Map<Criteria, Object> parameters = new HashMap<Criteria, Object>();
			
			// The POS session balance is touched only when the location's SP_START_SESSION
			// parameter is "1". Only the first open session found for this user, account and
			// location is adjusted, and the cash amount is moved from the balance to cash out.
			if(startSession) {
				parameters.put(new Criteria("accountId", "="), invoice.getAccountId());
				parameters.put(new Criteria("userName", "="), invoice.getInvoiceUser());
				parameters.put(new Criteria("locationId", "="), invoice.getLocationId());
				parameters.put(new Criteria("posSessionStatus", "="), "1");
				List<PosBalance> listPosBalance = getAllObject(PosBalance.class, parameters);
				PosBalance posBalance = null;
				if(listPosBalance != null && !listPosBalance.isEmpty()) {
					posBalance = (PosBalance)listPosBalance.get(0);
					// The cash amount comes from getCashAmount(), while the cash transaction
					// records getAmount(), getReceiveAmount() and getIssueAmount(). The balances
					// therefore follow a different field than the transaction row.
					posBalance.setCashOutAmount(posBalance.getCashOutAmount().add(invoice.getCashAmount()));
					posBalance.setPosBalance(posBalance.getPosBalance().subtract(invoice.getCashAmount()));
					entityManager.merge(posBalance);
				}	
			}
			
			// Customer balance: BigInteger.compareTo returns -1 here only when the customer id is
			// strictly positive, so a null, zero or negative id skips every customer balance
			// update.
			if(invoice.getCustomerId() != null && BigInteger.ZERO.compareTo(invoice.getCustomerId()) == -1) {
				//them phiếu báo có cho công nợ khách hàng
				Customer customer = null;
				parameters = new HashMap<Criteria, Object>();
				parameters.put(new Criteria("customerId", "="), invoice.getCustomerId());
				parameters.put(new Criteria("accountId", "="), invoice.getAccountId());
				parameters.put(new Criteria("dispStatus", "!="), "9");
				List<Customer> listCustomers = getAllObject(Customer.class, parameters);
		        if(listCustomers != null & listCustomers.size() > 0) {
		        	customer = (Customer)listCustomers.get(0);
		        }
		        
		        //neu khong phai khach hang mac dinh thi moi cap nhat no
		        if(customer != null && "0".equals(customer.getIsDefault())) {
			        parameters = new HashMap<Criteria, Object>();
					parameters.put(new Criteria("customerId", "="), invoice.getCustomerId());
					parameters.put(new Criteria("accountId", "="), invoice.getAccountId());
					parameters.put(new Criteria("locationId", "="), invoice.getLocationId());
					parameters.put(new Criteria("balanceStatus", "="), "1");
					List<CustomerBalance> listCustomerBalance = getAllObject(CustomerBalance.class, parameters);
					if(listCustomerBalance != null && !listCustomerBalance.isEmpty()) {
						CustomerBalance customerBalance = (CustomerBalance)listCustomerBalance.get(0);
						double loanAmount = customerBalance.getLoanAmount().doubleValue();
						double balanceAmount = customerBalance.getBalanceAmount().doubleValue();
						double amount = invoice.getCashAmount().doubleValue();
						
						// An open loan only grows by the cash amount. Otherwise the amount first
						// uses up the prepaid balance, and any shortfall becomes the new loan. For
						// example, with balance 30 and amount 50, the balance ends at 0 and the
						// loan at 20.
						if(loanAmount > 0D)
							loanAmount += amount;
						else {
							balanceAmount -= amount;
							if(balanceAmount < 0) {
								loanAmount = Math.abs(balanceAmount);
								balanceAmount = 0;
								
							}
						}

												
						// The amounts are computed as doubles, so new BigDecimal(double) stores
						// the exact binary value. A value such as 0.1 therefore persists with a
						// long fractional tail, not as 0.1.
						customerBalance.setLoanAmount(new BigDecimal(loanAmount));
						customerBalance.setBalanceAmount(new BigDecimal(balanceAmount));
						
						entityManager.merge(customerBalance);
					}
		        }
			}

			
			// Supplier balance: getSupplierId() is compared with > 0, so it is a boxed numeric
			// type. A null or non-positive id skips all supplier work.
			if(invoice.getSupplierId() != null && invoice.getSupplierId() > 0) {
				//them phiếu báo có cho công nợ nhà cung cấp
				parameters = new HashMap<Criteria, Object>();
				parameters.put(new Criteria("supplierId", "="), invoice.getSupplierId());
				parameters.put(new Criteria("locationId", "="), invoice.getLocationId());
				parameters.put(new Criteria("accountId", "="), invoice.getAccountId());
				parameters.put(new Criteria("dispStatus", "!="), "9");
				List<Supplier> listSuppliers = getAllObject(Supplier.class, parameters);
				
				if(listSuppliers != null & listSuppliers.size() > 0) {
					Supplier supplier = (Supplier)listSuppliers.get(0);
					// Balances are updated only when the supplier's isDefault is "0". Any other
					// value, including null, leaves the supplier balance unchanged.
					if("0".equals(supplier.getIsDefault())) {
						parameters = new HashMap<Criteria, Object>();
						parameters.put(new Criteria("supplierId", "="), invoice.getSupplierId());
						parameters.put(new Criteria("accountId", "="), invoice.getAccountId());
						parameters.put(new Criteria("locationId", "="), invoice.getLocationId());
						parameters.put(new Criteria("balanceStatus", "="), "1");
						List<SupplierBalance> listSupplierBalance = getAllObject(SupplierBalance.class, parameters);
						SupplierBalance supplierBalance = null;
						if(listSupplierBalance != null && !listSupplierBalance.isEmpty()) {
							supplierBalance = (SupplierBalance)listSupplierBalance.get(0);
							double loanAmount = supplierBalance.getLoanAmount().doubleValue();
							double balanceAmount = supplierBalance.getBalanceAmount().doubleValue();
							double amount = invoice.getCashAmount().doubleValue();
							
							
							// A payment to a supplier pays down the loan first, and only the
							// excess goes into the balance. For example, with loan 40 and amount
							// 100, the loan ends at 0 and the balance at 60. With no loan, the
							// whole amount is added to the balance.
							if(loanAmount > 0D) {
								if(amount >= loanAmount) {
									balanceAmount += amount - loanAmount;
									loanAmount = 0;
								} else
									loanAmount -= amount;
							} else
								balanceAmount += amount;
							
							
							supplierBalance.setLoanAmount(new BigDecimal(loanAmount));
							supplierBalance.setBalanceAmount(new BigDecimal(balanceAmount));
							
							entityManager.merge(supplierBalance);
						}
					}
				}
			}
			
			// Flushing here makes constraint or SQL errors surface inside the try block, where
			// they are wrapped in an EJBException.
			entityManager.flush();
			
		} catch (Exception e) {
			// This value is never returned, because the exception thrown next ends the method.
			// Callers see either the new id or an EJBException.
			invoiceId = new BigInteger("-1");
			throw new EJBException("Insert transaction failed", e);
		}
		
		return invoiceId;
	}

}
