package ez.store.middlebusiness.ejb.session.manager.bean;

import ez.store.authenticate.ejb.session.manager.bean.Criteria;
import ez.store.middlebusiness.ejb.entity.Invoice;
import ez.store.middlebusiness.ejb.entity.InvoiceDetail;
import ez.store.middlebusiness.ejb.entity.InvoiceLog;
import ez.store.middlebusiness.ejb.entity.ProductBalance;
import ez.store.middlebusiness.ejb.entity.ProductTransaction;
import ez.store.middlebusiness.ejb.entity.TransactionType;
import ez.store.middlebusiness.ejb.entity.vo.ViewProduct;
import ez.store.middlebusiness.ejb.session.manager.IInvoiceManager;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.ejb.EJBException;
import javax.ejb.Local;
import javax.ejb.Stateless;
import javax.persistence.Query;

/**
 * Stateless local bean that writes invoices, their details, audit logs and the product stock
 * ledger through the shared entity manager of the base bean.
 */
@Stateless
@Local({IInvoiceManager.class})
public class InvoiceManagerBean extends BaseMiddleManagerBean implements
		IInvoiceManager {

	// Imports opening stock rows. Account, location and store are read from the first row only and
	// applied to every row. A null or empty list returns 0 and writes nothing. Otherwise it
	// returns the full list size, counting rows skipped for a null product id.
	@Override
	public long importInitialProductData(String userName, List<ez.store.maintenance.ejb.entity.InvoiceDetail> listInvoiceDetail, String invoiceType) {
		if(listInvoiceDetail != null && !listInvoiceDetail.isEmpty()) {
			Long accountId = listInvoiceDetail.get(0).getAccountId();
			String accountNo = listInvoiceDetail.get(0).getAccountNo();
			Long locationId = listInvoiceDetail.get(0).getLocationId();
			String locationName = listInvoiceDetail.get(0).getLocationName();
			Long storeId = listInvoiceDetail.get(0).getStoreId();
			String storeName = listInvoiceDetail.get(0).getStoreName();
			Date transactionDate = new Date();
			
			boolean updateProductBalance = false;
			boolean updateMaterialBalance = true;
			
			// Both switches are read per location. Only a value of "1" sets a flag to true, so a
			// missing row keeps the default.
			Query _query = entityManager.createNativeQuery("select param_name, param_value from tbl_system_params where location_id = " + locationId + " and (param_name = '" + "SP_INVENTORY_PRODUCT_BALANCE" + "' or param_name = '" + "SP_INVENTORY_MATERIAL_BALANCE" + "')");
			List _list = _query.getResultList();
			if(_list != null && !_list.isEmpty()) {
				for(int i=0; i<_list.size(); i++) {
					Object[] arr = (Object[]) _list.get(i);
					String paramName = (String)arr[0];
					String paramValue = (String)arr[1];
					if("SP_INVENTORY_PRODUCT_BALANCE".equals(paramName) && "1".equals(paramValue)) {
						updateProductBalance = true;
					}
					if("SP_INVENTORY_MATERIAL_BALANCE".equals(paramName) && "1".equals(paramValue)) {
						updateMaterialBalance = true;
					}
				}
			}
			
			// Products are keyed by the string form of their id. Rows with dispStatus "9" are left
			// out, so details for those products get no transaction row.
			Map<String, ViewProduct> mapViewProducts = new HashMap<String, ViewProduct>();
			Map<Criteria, Object> parameters = new HashMap<Criteria, Object>();
			parameters.put(new Criteria("accountId", "="), accountId);
			parameters.put(new Criteria("locationId", "="), locationId);
			parameters.put(new Criteria("dispStatus", "!="), "9");
			List<ViewProduct> listProduct = getAllObject(ViewProduct.class, parameters);
			if(listProduct != null && !listProduct.isEmpty()) {
				for(int i=0; i<listProduct.size(); i++) {
					ViewProduct product = listProduct.get(i);
					if(product.getProductId() != null) {
						mapViewProducts.put(product.getProductId().toString(), product);
					}
				}
			}
			
			// Only balances with status "1" are loaded. A product without one gets a new balance
			// row below instead of an update.
			Map<String, ProductBalance> mapProductBalances = new HashMap<String, ProductBalance>();
			parameters = new HashMap<Criteria, Object>();
			parameters.put(new Criteria("accountId", "="), accountId);
			parameters.put(new Criteria("locationId", "="), locationId);
			parameters.put(new Criteria("storeId", "="), storeId);
			parameters.put(new Criteria("balanceStatus", "="), "1");
			List<ProductBalance> listProductBalances = getAllObject(ProductBalance.class, parameters);
			if(listProductBalances != null && !listProductBalances.isEmpty()) {
				for(int i=0; i<listProductBalances.size(); i++) {
					ProductBalance productBalance = listProductBalances.get(i);
					if(productBalance.getProductId() != null) {
						mapProductBalances.put(productBalance.getProductId().toString(), productBalance);
					}
				}
			}
			
			if(updateProductBalance || updateMaterialBalance) {
				if(listInvoiceDetail != null && listInvoiceDetail.size() > 0) {
					TransactionType transactionType = getTransactionTypeByTransactionType(invoiceType);
					
					// First pass writes one ledger transaction per qualifying detail. The second
					// pass below updates balances. Both passes must choose rows with the same
					// rule, so keep their option blocks identical.
					for (ez.store.maintenance.ejb.entity.InvoiceDetail detail : listInvoiceDetail) {
						if (detail.getProductId() == null) {
							continue;
						}
						
						// An explicit option of "1" or "0" on the detail wins. Otherwise product
						// type "1" follows the product switch, type "5" follows the material
						// switch, and any other type is not tracked.
						boolean productBalanceOption = false;
						if ("1".equals(detail.getProductBalanceOption())) {
							productBalanceOption = true;
						} else if ("0".equals(detail.getProductBalanceOption())) {
							productBalanceOption = false;
						} else if ("1".equals(detail.getProductType())) {
							productBalanceOption = updateProductBalance;
						} else if ("5".equals(detail.getProductType())) {
							productBalanceOption = updateMaterialBalance;
						}
						
						// Transactions are written only for positive quantities. The balance pass
						// accepts any non-zero quantity, so a negative row changes the balance
						// with no transaction. Quantity must be non-null here.
						if (productBalanceOption && detail.getQuantity().doubleValue() > 0.0) {
							if(mapViewProducts != null && mapViewProducts.containsKey(detail.getProductId().toString())) {
								ViewProduct product = mapViewProducts.get(detail.getProductId().toString());
								
								ProductTransaction productTransaction = new ProductTransaction();
								productTransaction.setTransactionCode(transactionType.getTransactionCode());

								// For type "37" the transaction points back to the source invoice
								// and keeps its date. Every other type uses a zero reference and
								// the import time.
								if("37".equals(invoiceType)) {
									productTransaction.setRefTransactionId(detail.getInvoiceId());
									productTransaction.setRefTransactionCode(detail.getInvoiceCode());
									productTransaction.setTransactionDate(detail.getInvoiceDate());
								} else {
									productTransaction.setRefTransactionId(new BigInteger("0"));
									productTransaction.setRefTransactionCode("");
									productTransaction.setTransactionDate(transactionDate);
								}
								
								productTransaction.setTransactionType(transactionType.getTransactionType());
								productTransaction.setTransactionName(transactionType.getTransactionName());
								productTransaction.setTransactionDescription(transactionType.getTransactionDescription());
								productTransaction.setGroupCode(transactionType.getGroupCode());
								productTransaction.setGroupName(transactionType.getGroupName());
								productTransaction.setReceiveIssue(transactionType.getProductReceiveIssue());
								productTransaction.setLocationId(locationId);
								productTransaction.setLocationName(locationName);
								productTransaction.setStoreId(storeId);
								productTransaction.setStoreName(storeName);
								productTransaction.setCustomerId(detail.getCustomerId());
								productTransaction.setCustomerName(detail.getCustomerName());
								productTransaction.setCustomerCategoryId(detail.getCustomerCategoryId());
								productTransaction.setCustomerCategoryName(detail.getCustomerCategoryName());
								productTransaction.setSupplierId(detail.getSupplierId());
								productTransaction.setSupplierName(detail.getSupplierName());

								productTransaction.setProductId(product.getProductId());
								productTransaction.setProductCode(product.getProductCode() != null ? product.getProductCode() : "");
								productTransaction.setProductType(product.getProductType());
								productTransaction.setProductName(product.getProductName());
								productTransaction.setProductUnitId(product.getDefaultProductUnitId());
								productTransaction.setUnitName(product.getUnitName());
								// Base unit is the product's default unit, the same as the
								// transaction unit.
								productTransaction.setBaseUnitId(product.getDefaultProductUnitId());
								productTransaction.setBaseUnitName(product.getUnitName());
								productTransaction.setProductCategoryId(product.getDefaultProductCategoryId());
								productTransaction.setCategoryName(product.getCategoryName());
								productTransaction.setManufactureId(product.getManufactureId());
								productTransaction.setManufactureName(product.getManufactureName());
								productTransaction.setQuantity(detail.getQuantity());
								// A zero base quantity falls back to quantity. For example,
								// quantity 5 and base 0 gives base 5. BigDecimal.equals compares
								// scale, so 0.00 is not treated as zero and is kept as is. Base
								// quantity must be non-null.
								if(detail.getBaseQuantity().equals(new BigDecimal(0))) {
									productTransaction.setBaseQuantity(detail.getQuantity());
								} else {
									productTransaction.setBaseQuantity(detail.getBaseQuantity());
								}
								// Opening stock is recorded as received only, with no issue and no
								// price.
								productTransaction.setReceiveQuantity(detail.getQuantity());
								productTransaction.setIssueQuantity(new BigDecimal(0));
								productTransaction.setCurrentAveragePrice(new BigDecimal(0));
								productTransaction.setAveragePrice(new BigDecimal(0));
								productTransaction.setTransactionUser(userName);
								productTransaction.setDispStatus("1");
								productTransaction.setDescription("");
								productTransaction.setAccountId(accountId);
								productTransaction.setAccountNo(accountNo);
								productTransaction.setRegUser(userName);
								productTransaction.setRegDttm(transactionDate);
								entityManager.persist(productTransaction);
							}
						}
					}
				}
				
				for (ez.store.maintenance.ejb.entity.InvoiceDetail detail : listInvoiceDetail) {
					if (detail.getProductId() == null) {
						continue;
					}
					
					boolean productBalanceOption = false;
					if ("1".equals(detail.getProductBalanceOption())) {
						productBalanceOption = true;
					} else if ("0".equals(detail.getProductBalanceOption())) {
						productBalanceOption = false;
					} else if ("1".equals(detail.getProductType())) {
						productBalanceOption = updateProductBalance;
					} else if ("5".equals(detail.getProductType())) {
						productBalanceOption = updateMaterialBalance;
					}
					
					// Balances move by base quantity, not quantity, and the 160 fallback does not
					// apply here. A detail with quantity 5 and base 0 therefore writes a
					// transaction but leaves the balance unchanged.
					if(productBalanceOption && detail.getQuantity().doubleValue() != 0) {
						ProductBalance productBalance = null;
						// New balances are put into the map after they are persisted, so repeated
						// rows for one product add up on a single row. For example, rows of 3 and
						// 4 give a balance of 7 instead of two rows.
						if(mapProductBalances.containsKey(detail.getProductId().toString())) {
							productBalance = mapProductBalances.get(detail.getProductId().toString());
							productBalance.setProductBalance(productBalance.getProductBalance().add(detail.getBaseQuantity()));
							entityManager.merge(productBalance);
						} else {
							productBalance = new ProductBalance();
							productBalance.setStoreId(storeId);
							productBalance.setStoreName(detail.getStoreName());
							productBalance.setLocationId(locationId);
							productBalance.setLocationName(detail.getLocationName());
							productBalance.setBalanceDate(new Date());
							productBalance.setBalanceStatus("1");
							productBalance.setProductBalanceDn(detail.getBaseQuantity());
							productBalance.setPortfolioAmountDn(new BigDecimal(0));
							productBalance.setProductId(detail.getProductId());
							productBalance.setProductCode(detail.getProductCode());
							productBalance.setProductType(detail.getProductType());
							productBalance.setProductName(detail.getProductName());
							productBalance.setManufactureId(detail.getManufactureId());
							productBalance.setManufactureName(detail.getManufactureName());
							productBalance.setProductUnitId(detail.getProductUnitId());
							productBalance.setUnitName(detail.getUnitName());
							productBalance.setProductCategoryId(detail.getProductCategoryId());
							productBalance.setCategoryName(detail.getCategoryName());
							productBalance.setProductBalance(detail.getBaseQuantity());
							productBalance.setPurchaseQuantity(new BigDecimal(0));
							productBalance.setSaleQuantity(new BigDecimal(0));
							productBalance.setProductInQuantity(new BigDecimal(0));
							productBalance.setProductOutQuantity(new BigDecimal(0));
							productBalance.setDestroyQuantity(new BigDecimal(0));
							productBalance.setReductionQuantity(new BigDecimal(0));
							productBalance.setReturnToSupplierQuantity(new BigDecimal(0));
							productBalance.setGetbackFromCustomerQuantity(new BigDecimal(0));
							productBalance.setAveragePrice(new BigDecimal(0));
							productBalance.setPortfolioAmount(new BigDecimal(0));
							productBalance.setSupplierOrderQuantity(new BigDecimal(0));
							productBalance.setCustomerOrderQuantity(new BigDecimal(0));
							productBalance.setAccountId(accountId);
							productBalance.setAccountNo(accountNo);
							productBalance.setRegDttm(detail.getRegDttm());
							productBalance.setRegUser(detail.getRegUser());
							entityManager.persist(productBalance);
							mapProductBalances.put(detail.getProductId().toString(), productBalance);
						}
					}
				}
				// Flush runs only when at least one switch is on, so any write error surfaces
				// inside this call.
				entityManager.flush();
			}	
			
			return listInvoiceDetail.size();
			
		}
		return 0;
	}

	// Saves a destroy invoice with its log and details. It returns the invoice id, and the id is
	// read right after persist. Any failure is rethrown as EJBException, so -1 is never returned
	// to the caller.
	@Override
	public BigInteger addDestroyInvoice(Invoice invoice,
			List<InvoiceDetail> listDetail) {
		BigInteger result = new BigInteger("0");
		try {
			entityManager.persist(invoice);
			
			invoiceToEvent(null, invoice, invoice.getRegUser(), null, invoice.getRegDttm(), "INSERT");
			
			result = invoice.getInvoiceId();
			
			// The log is built from the invoice and the detail list as passed in, before the
			// details receive their invoice fields.
			InvoiceLog invoiceLog = new InvoiceLog("I", invoice, listDetail);
			entityManager.persist(invoiceLog);
			
			if(listDetail != null && listDetail.size() > 0) {
				// Each detail copies the invoice id, code, type and name, so the invoice must be
				// persisted first. A null or empty list saves the invoice alone.
				for(InvoiceDetail detail : listDetail) {
					detail.setInvoiceId(invoice.getInvoiceId());
					detail.setInvoiceCode(invoice.getInvoiceCode());
					detail.setInvoiceType(invoice.getInvoiceType());
					detail.setInvoiceName(invoice.getInvoiceName());
					entityManager.persist(detail);
				}
			}
			
			entityManager.flush();
		} catch (Exception e) {
			result = new BigInteger("-1");
			throw new EJBException("Insert transaction failed", e);
		}

		return result;
	}

	// Replaces the detail set of an existing destroy invoice. The submitted list must be non-null.
	// The stored details are read before any change so that removals can be worked out.
	@Override
	public BigInteger updateDestroyInvoice(Invoice invoice,
			List<InvoiceDetail> listDetail) {
		BigInteger result = new BigInteger("0");
		try {
			Map<Criteria, Object> parameters = new HashMap<Criteria, Object>();
			parameters = new HashMap<Criteria, Object>();
			parameters.put(new Criteria("invoiceId", "="), invoice.getInvoiceId());
			List<InvoiceDetail> listCurrentDetail = getAllObject(InvoiceDetail.class, parameters);
			List<BigInteger> storeDetailIds = new ArrayList<BigInteger>();
			
			entityManager.merge(invoice);
			
			invoiceToEvent(null, invoice, invoice.getUpdUser(), null, invoice.getUpdDttm(), "UPDATE");
			
			InvoiceLog invoiceLog = new InvoiceLog(InvoiceLog.LOG_ACTION_UPDATE, invoice, listDetail);
			entityManager.persist(invoiceLog);
			
			for(InvoiceDetail detail : listDetail) {
				// A detail with no id is new and is inserted under this invoice.
				if(detail.getInvoiceDetailId() == null) {
					detail.setInvoiceId(invoice.getInvoiceId());
					detail.setInvoiceCode(invoice.getInvoiceCode());
					detail.setInvoiceType(invoice.getInvoiceType());
					detail.setInvoiceName(invoice.getInvoiceName());
					entityManager.persist(detail);
				} else {
					// Only ids that exist on the stored invoice are recorded as kept. A detail
					// with an id not stored here is still merged, but it does not protect any
					// stored row.
					for(InvoiceDetail currentDetail : listCurrentDetail) {
						if(detail.getInvoiceDetailId().compareTo(currentDetail.getInvoiceDetailId()) == 0) {
							storeDetailIds.add(detail.getInvoiceDetailId());
						}						
					}
					entityManager.merge(detail);
				}
			}
			
			// details that are no longer in the submitted list are removed
			for(InvoiceDetail detail : listCurrentDetail) {
				// For example, stored ids 1, 2, 3 and submitted ids 1 and 3 remove detail 2.
				if(!storeDetailIds.contains(detail.getInvoiceDetailId())) {
					entityManager.remove(detail);
				}
			}
			
			result = invoice.getInvoiceId();
			
			entityManager.flush();
		} catch (Exception e) {
			// -1 is never returned because the exception is rethrown. The container rolls back the
			// whole update, including the log row.
			result = new BigInteger("-1");
			throw new EJBException("Update transaction failed", e);
		}

		return result;
	}
	
}
