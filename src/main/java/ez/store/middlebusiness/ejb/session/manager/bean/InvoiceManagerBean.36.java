package ez.store.middlebusiness.ejb.session.manager.bean;

import ez.store.authenticate.ejb.session.manager.bean.Criteria;
import ez.store.middlebusiness.ejb.entity.CashTransaction;
import ez.store.middlebusiness.ejb.entity.Customer;
import ez.store.middlebusiness.ejb.entity.CustomerBalance;
import ez.store.middlebusiness.ejb.entity.Invoice;
import ez.store.middlebusiness.ejb.entity.InvoiceDetail;
import ez.store.middlebusiness.ejb.entity.InvoiceDetailExtend;
import ez.store.middlebusiness.ejb.entity.InvoiceLog;
import ez.store.middlebusiness.ejb.entity.PosBalance;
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
	public BigInteger confirmStockOutInvoice(Invoice invoice, List<InvoiceDetail> listDetail) {
		BigInteger result = new BigInteger("0");
		try {
			Map<Criteria, Object> parameters = new HashMap<Criteria, Object>();

			parameters = new HashMap<Criteria, Object>();
			parameters.put(new Criteria("invoiceId", "="), invoice.getInvoiceId());
			List<InvoiceDetail> listCurrentDetail = (List<InvoiceDetail>) getAllObject(InvoiceDetail.class, parameters);
			List<BigInteger> storeDetailIds = new ArrayList<BigInteger>();

			// The first stored detail decides the whole invoice's state; an invoice with no stored
			// details throws here, and that is rethrown as EJBException with no changes written.
			String status = listCurrentDetail.get(0).getDispStatus();
			// Status "7" makes the whole confirmation a no-op that returns 0, so calling confirm
			// twice on such an invoice posts no stock movement twice.
			if (!"7".equals(status)) {
				boolean updateProductBalance = false;
				boolean updateMaterialBalance = false;

				// Only the two inventory switches for this location are read; a missing row leaves
				// its flag false, and any value other than "1" also counts as off.
				Query paramQuery = entityManager
						.createNativeQuery("select param_name, param_value from tbl_system_params where location_id = "
								+ invoice.getLocationId() + " and (param_name = '"
								+ "SP_INVENTORY_PRODUCT_BALANCE" + "'" + " or param_name = '"
								+ "SP_INVENTORY_MATERIAL_BALANCE" + "')");
				List paramRows = paramQuery.getResultList();
				if (paramRows != null && !paramRows.isEmpty()) {
					for (int i = 0; i < paramRows.size();++i) {
						Object[] arr = (Object[]) paramRows.get(i);
						String paramName = (String) arr[0];
						String paramValue = (String) arr[1];
						if ("SP_INVENTORY_PRODUCT_BALANCE".equals(paramName)) {
							if ("1".equals(paramValue)) {
								updateProductBalance = true;
							}
						} else if ("SP_INVENTORY_MATERIAL_BALANCE".equals(paramName)) {
							if ("1".equals(paramValue)) {
								updateMaterialBalance = true;
							}
						}
					}
				}

				// When both switches are off, no product transactions or balances are touched, but
				// the invoice, event, log and detail rows below are still written.
				if (updateProductBalance || updateMaterialBalance) {
						TransactionType transactionType = getTransactionTypeByTransactionType(invoice.getInvoiceType());
						if (listDetail != null && listDetail.size() > 0) {
							// Ledger rows come from the submitted details, not the stored ones, so
							// a detail added in this call is posted before it is persisted itself.
							for (InvoiceDetail detail : listDetail) {
								// The same per-detail check is used in both loops, keeping each
								// ledger row paired with exactly one balance update.
								boolean productBalanceOption = checkProductBalanceOption(detail,
										updateProductBalance, updateMaterialBalance);
								if (productBalanceOption) {
									ProductTransaction productTransaction = new ProductTransaction();
									productTransaction.setTransactionCode(transactionType.getTransactionCode());
									productTransaction.setRefTransactionId(invoice.getInvoiceId());
									productTransaction.setRefTransactionCode(invoice.getInvoiceCode());
									productTransaction.setTransactionType(transactionType.getTransactionType());
									productTransaction.setTransactionName(transactionType.getTransactionName());
									productTransaction.setTransactionDescription(transactionType.getTransactionDescription());
									productTransaction.setGroupCode(transactionType.getGroupCode());
									productTransaction.setGroupName(transactionType.getGroupName());
									productTransaction.setReceiveIssue(detail.getReceiveIssue());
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
									productTransaction.setReceiveQuantity(detail.getReceiveQuantity());
									productTransaction.setIssueQuantity(detail.getIssueQuantity());
									productTransaction.setCurrentAveragePrice(detail.getCurrentAveragePrice());
									productTransaction.setAveragePrice(detail.getAveragePrice());
									productTransaction.setTransactionDate(invoice.getInvoiceDate());
									productTransaction.setTransactionUser(invoice.getInvoiceUser());
									// New ledger rows always start with display status "1".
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
						// A second pass over the same details updates the running balance per
						// product; each detail looks up its balance afresh, so two details for one
						// product both apply to the row found or created by the first.
						if (listDetail != null && listDetail.size() > 0) {
							for (InvoiceDetail detail : listDetail) {
								boolean productBalanceOption = checkProductBalanceOption(detail,
										updateProductBalance, updateMaterialBalance);
								if (productBalanceOption) {
									parameters = new HashMap<Criteria, Object>();
									parameters.put(new Criteria("accountId", "="),
											invoice.getAccountId());
									parameters.put(new Criteria("locationId", "="),
											invoice.getLocationId());
									parameters.put(new Criteria("storeId", "="),
											invoice.getStoreId());
									parameters.put(new Criteria("productId", "="),
											detail.getProductId());
									// Only a balance with status "1" is updated; if several match,
									// the first returned is used.
									parameters.put(new Criteria("balanceStatus", "="), "1");
									List<ProductBalance> listProductBalance = (List<ProductBalance>) getAllObject(
											ProductBalance.class, parameters);
									ProductBalance productBalance = null;
									// With no open balance, one is opened already showing this
									// issue as outflow, e.g. base quantity 5 gives balance -5 and
									// out quantity 5; all other counters start at zero.
									if (listProductBalance == null || listProductBalance.isEmpty()) {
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
										// The balance is kept in base units, so the base unit and
										// base quantity are used, not the line's own unit.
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
									} else {
										productBalance = listProductBalance.get(0);
										// Out quantity grows and balance shrinks by the same base
										// quantity, e.g. balance 20, out 3, issuing 5 gives
										// balance 15, out 8.
										productBalance.setProductOutQuantity(productBalance.getProductOutQuantity().add(detail.getBaseQuantity()));
										productBalance.setProductBalance(productBalance.getProductBalance().subtract(detail.getBaseQuantity()));
										entityManager.merge(productBalance);
									}
								}
							}
						}
				}
				// The invoice is merged after stock posting and before the event and log, so they
				// see the confirmed invoice values.
				entityManager.merge(invoice);
				//update event
				invoiceToEvent(null, invoice, invoice.getConfirmUser(), invoice.getConfirmFullName(),
						invoice.getConfirmDate(), "CONFIRM");
				// The log holds the submitted detail list, the one being saved, not the stored
				// one.
				InvoiceLog invoiceLog = new InvoiceLog(InvoiceLog.LOG_ACTION_CONFIRM, invoice, listDetail);
				entityManager.persist(invoiceLog);

				// listDetail is dereferenced here without a null check, so a null list fails at
				// this point even though the loops above tolerate it.
				for (InvoiceDetail detail : listDetail) {
					// Details without an id are new lines and take the invoice's id, code, type
					// and name before being persisted.
					if (detail.getInvoiceDetailId() == null) {
						detail.setInvoiceId(invoice.getInvoiceId());
						detail.setInvoiceCode(invoice.getInvoiceCode());
						detail.setInvoiceType(invoice.getInvoiceType());
						detail.setInvoiceName(invoice.getInvoiceName());
						entityManager.persist(detail);
					} else {
						// An existing detail id is kept only if it matches a stored detail of this
						// invoice; ids from elsewhere are still merged but not recorded as kept.
						for (InvoiceDetail currentDetail : listCurrentDetail) {
							if ((detail.getInvoiceDetailId()).compareTo(currentDetail.getInvoiceDetailId()) == 0) {
								storeDetailIds.add(detail.getInvoiceDetailId());															
							}
						}							
						entityManager.merge(detail);
					}
				}
				
				// Any stored detail not kept by the submitted list is deleted, so the submitted
				// list replaces the invoice's lines in full.
				for(InvoiceDetail detail:listCurrentDetail){
					if (!storeDetailIds.contains(detail.getInvoiceDetailId())){
						entityManager.remove(detail);
					}
				}
				result = invoice.getInvoiceId();
				// Flushing inside the try makes constraint errors surface here and get wrapped as
				// EJBException, rather than at commit.
				entityManager.flush();
			}
		} catch (Exception e) {
			// This -1 is never returned, because the exception is always rethrown; callers see the
			// exception.
			result = new BigInteger("-1");
			throw new EJBException("Update transaction failed", e);
		}
		return result;
	}

	@Override
	public Invoice getInvoice(long accountId, long locationId, BigInteger invoiceId) {
		String sql = "from Invoice where invoiceId=:invoiceId and accountId=:accountId";
		// A location id of zero or less drops the location filter, so the lookup covers the whole
		// account.
		if (locationId > 0) {
			sql += " and locationId =:locationId";
		}
		Query query = entityManager.createQuery(sql);
		query.setParameter("accountId", accountId);
		if (locationId > 0) {
			query.setParameter("locationId", locationId);
		}
		query.setParameter("invoiceId", invoiceId);

		List<Invoice> list = query.getResultList();
		// Returns the first match, or null when none; no order is set, so duplicates give an
		// unspecified pick.
		if (list.size() > 0) {
			return list.get(0);
		}
		return null;
	}

	@Override
	public InvoiceDetailExtend getInvoiceProductByInvoiceDetailId(BigInteger invoiceDetailId) {
		String sql = "from InvoiceDetailExtend where invoiceDetailId=:invoiceDetailId";

		Query query = entityManager.createQuery(sql);
		query.setParameter("invoiceDetailId", invoiceDetailId);

		List<InvoiceDetailExtend> list = query.getResultList();
		if (list.size() > 0) {
			return list.get(0);
		}
		return null;

	}

	@Override
	public void updateDescription(BigInteger invoiceId, String description) {

		Query query = entityManager.createQuery("update Invoice set description =:description where invoiceId =:invoiceId");
		query.setParameter("invoiceId", invoiceId);
		query.setParameter("description", description);
		// Update failures are swallowed, so the caller gets no sign that the description was not
		// saved.
		try {
			query.executeUpdate();
		} catch (Exception ex) {

		}
	}

	@Override
	public Invoice getInvoiceByCode(Long accountId, Long locationId, String invoiceCode) {
		String sql = "from Invoice where invoiceCode=:invoiceCode and accountId=:accountId";
		// locationId is unboxed here, so a null location id throws NullPointerException; zero or
		// less drops the location filter.
		if (locationId > 0) {
			sql += " and locationId =:locationId";
		}
		Query query = entityManager.createQuery(sql);
		query.setParameter("accountId", accountId);
		if (locationId > 0) {
			query.setParameter("locationId", locationId);
		}
		query.setParameter("invoiceCode", invoiceCode);

		List<Invoice> list = query.getResultList();
		if (list.size() > 0) {
			return list.get(0);
		}
		return null;
	}

	@Override
	public BigInteger addReceiptInvoice(Invoice invoice) {
		BigInteger result = new BigInteger("0");
		try {
			Map<Criteria, Object> parameters;
			// The invoice is persisted first so its generated id exists for the event, the log and
			// the cash transaction reference.
			entityManager.persist(invoice);
			result = invoice.getInvoiceId();

			// update event
			invoiceToEvent(null, invoice, invoice.getRegUser(), null, invoice.getRegDttm(), "INSERT");

			InvoiceLog invoiceLog = new InvoiceLog("I", invoice, null);
			entityManager.persist(invoiceLog);

			String depositReason = invoice.getDepositReason();
			// Transaction type "10" is the default; deposit reason "2" selects type "18" instead.
			String transactionTypeCode = "10";
			if ("2".equals(depositReason)) { //Nop tien vao so quy
				transactionTypeCode = "18";
			}
			
			CashTransaction cashTransaction = new CashTransaction();
			TransactionType transactionType = getTransactionTypeByTransactionType(transactionTypeCode); 
			cashTransaction.setTransactionCode(transactionType.getTransactionCode());
			cashTransaction.setRefTransactionId(invoice.getInvoiceId());
			cashTransaction.setRefTransactionCode(invoice.getInvoiceCode());
			cashTransaction.setTransactionType(transactionType.getTransactionType());
			cashTransaction.setTransactionName(transactionType.getTransactionName());
			// The description is filled from the transaction type's name, not its description.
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
			// The whole cash amount counts as received, and the issue amount is zero.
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

			boolean startSession = false;
			// Every parameter of the location is read, but only SP_START_SESSION equal to "1"
			// turns on the POS update.
			Query paramQuery = entityManager.createNativeQuery("select param_name, param_value from tbl_system_params where location_id = " + invoice.getLocationId());
			List paramRows= paramQuery.getResultList();
			if (paramRows != null && !paramRows.isEmpty()) {
				for (Object res : paramRows) {	
					Object[] arr = (Object[]) res;
					String parameName = (String)arr[0];
					String paramValue = (String)arr[1];
					if ("SP_START_SESSION".equals(parameName)) {
						if ("1".equals(paramValue)) {
							startSession = true;
						}								
					}						
				}
			}
			
			parameters = new HashMap<Criteria, Object>();
			if (startSession) {
				//Update POS Balance
				parameters.put(new Criteria("accountId", "="), invoice.getAccountId());
				parameters.put(new Criteria("userName", "="), invoice.getInvoiceUser());
				parameters.put(new Criteria("locationId", "="), invoice.getLocationId());
				// Only the user's open session ("1") at this location is credited; with no open
				// session the cash is recorded but no POS balance changes.
				parameters.put(new Criteria("posSessionStatus", "="), "1"); //open								
				List<PosBalance> listPosBalance = (List<PosBalance>) getAllObject(PosBalance.class, parameters);
				PosBalance posBalance = null;
				if (listPosBalance != null && !listPosBalance.isEmpty()) {
					posBalance = listPosBalance.get(0);
					// Cash-in and POS balance both grow by the same amount, e.g. balance 100 plus
					// 30 received gives 130.
					posBalance.setCashInAmount(posBalance.getCashInAmount().add(invoice.getCashAmount()));
					posBalance.setPosBalance(posBalance.getPosBalance().add(invoice.getCashAmount()));
					entityManager.merge(posBalance);		
				}
			}

			//Cap nhat cong no
			if (invoice.getCustomerId() != null && BigInteger.ZERO.compareTo(invoice.getCustomerId()) == -1) {
				Customer customer = null;
				parameters = new HashMap<Criteria, Object>();
				parameters.put(new Criteria("customerId", "="), invoice.getCustomerId());
				parameters.put(new Criteria("accountId", "="), invoice.getAccountId());
				parameters.put(new Criteria("dispStatus", "!="), "9");												
				List<Customer> listCustomers = (List<Customer>) getAllObject(Customer.class,
						parameters);
				// The non-short-circuit & evaluates size() even when the list is null.
				if ((listCustomers != null) & (listCustomers.size() > 0)) {
					customer = listCustomers.get(0);
				}	
				// Customers marked as default ("1" or anything but "0") and deleted customers
				// ("9") keep no debt balance here.
				if (customer !=null && "0".equals(customer.getIsDefault())) { //Khong phai khach hang le
					parameters = new HashMap<Criteria, Object>();
					parameters.put(new Criteria("customerId", "="), invoice.getCustomerId());
					parameters.put(new Criteria("accountId", "="), invoice.getAccountId());
					parameters.put(new Criteria("locationId", "="), invoice.getLocationId());
					parameters.put(new Criteria("balanceStatus", "="), "1");
					List<CustomerBalance> listCustomerBalance = (List<CustomerBalance>) getAllObject(CustomerBalance.class, parameters);
					if (listCustomerBalance != null && !listCustomerBalance.isEmpty()) {
						CustomerBalance customerBalance = listCustomerBalance.get(0);
						// Amounts pass through double, so results are binary approximations stored
						// back as BigDecimal, e.g. 0.1 becomes a long decimal.
						double loanAmount = customerBalance.getLoanAmount().doubleValue(); //Tien no
						double balanceAmount = customerBalance.getBalanceAmount().doubleValue(); //Thua
						double amount = invoice.getCashAmount().doubleValue(); //Tien khach tra
						if (loanAmount > 0) {
							// Payment first clears debt, and any excess becomes credit, e.g. debt
							// 100, credit 10, paid 130 gives debt 0, credit 40; paying 60 instead
							// leaves debt 40, credit 10.
							if (amount >= loanAmount) {
								balanceAmount = balanceAmount + amount - loanAmount; //Thua
								loanAmount = 0; //Het no							
							} else { //Chi tra bu mot phan							
								loanAmount = loanAmount - amount; //Tra bot no
							}																
						} else {
							// With no debt, the whole payment is added to credit.
							balanceAmount = balanceAmount + amount;
						}
						customerBalance.setLoanAmount(new BigDecimal(loanAmount));
						customerBalance.setBalanceAmount(new BigDecimal(balanceAmount));							
						entityManager.merge(customerBalance);
					}
				}
			}			
			entityManager.flush();
		} catch (Exception e) {
			result = new BigInteger("-1");
			throw new EJBException("Insert transaction failed", e);
		}
		return result;
	}
}
