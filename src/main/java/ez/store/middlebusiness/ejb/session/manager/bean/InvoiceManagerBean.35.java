package ez.store.middlebusiness.ejb.session.manager.bean;

import ez.store.authenticate.ejb.session.manager.bean.Criteria;
import ez.store.middlebusiness.ejb.entity.Invoice;
import ez.store.middlebusiness.ejb.entity.InvoiceDetail;
import ez.store.middlebusiness.ejb.entity.InvoiceDetailExtend;
import ez.store.middlebusiness.ejb.entity.InvoiceLog;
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
public class InvoiceManagerBean extends BaseMiddleManagerBean implements IInvoiceManager{

	@Override
	public BigInteger confirmDestroyInvoice(Invoice invoice, List<InvoiceDetail> listDetail) {
		BigInteger result = new BigInteger("0");
		try {
			Map<Criteria, Object> parameters = new HashMap<Criteria, Object>();
			parameters = new HashMap<Criteria, Object>();
			parameters.put(new Criteria("invoiceId", "="), invoice.getInvoiceId());
			List<InvoiceDetail> listCurrentDetail = getAllObject(InvoiceDetail.class, parameters);
			List<BigInteger> storeDetailIds = new ArrayList<BigInteger>();
			String status = listCurrentDetail.get(0).getDispStatus();
			// When the first stored detail of the invoice already has display status "7", nothing
			// is written and 0 is returned. Only that first row is checked. A list with no stored
			// details throws from get(0) and ends up as an EJBException.
			if ("7".equals(status)) {
				return result;
			}
			// Tinh ton tong product balance
			boolean updateProductBalance = false;
			boolean updateMaterialBalance = false;
			// The location id is concatenated straight into the SQL text instead of being bound.
			// Only the two inventory switches are read, and each one counts as on only when its
			// value is exactly "1". If a switch is absent or has any other value, that kind of
			// balance is left alone.
			Query query = entityManager.createNativeQuery(new StringBuilder("select param_name, param_value from tbl_system_params where location_id = ").append(invoice.getLocationId()).append(" and (param_name = '").append("SP_INVENTORY_PRODUCT_BALANCE").append("'").append(" or param_name = '").append("SP_INVENTORY_MATERIAL_BALANCE").append("')").toString());
			List systemParams = query.getResultList();
			if (systemParams != null && !systemParams.isEmpty()) {
				for (int i = 0; i < systemParams.size(); i++) {
					Object[] arr = (Object[])systemParams.get(i);
					String paramName = (String)arr[0];
					String paramValue = (String)arr[1];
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
			// Transactions and balances are touched only when at least one inventory switch is on.
			// In every case the invoice, its event, its log and its details are still saved below.
			if (updateProductBalance || updateMaterialBalance) {
				TransactionType transactionType = getTransactionTypeByTransactionType(invoice.getInvoiceType());
				
				// Insert product transaction
				if (null != listDetail && listDetail.size() > 0) {
					for (InvoiceDetail detail : listDetail) {
						// Whether a detail changes stock depends on checkProductBalanceOption
						// given both switches. The same call is repeated in the balance loop, so
						// the same details are picked in both passes.
						boolean productBalanceOption = checkProductBalanceOption(detail, updateProductBalance, updateMaterialBalance);
						if (productBalanceOption) {
							// Only details with a positive quantity produce a transaction row. The
							// balance pass below has no such filter, so a zero or negative
							// quantity still changes the balance.
							if (detail.getQuantity().doubleValue() > 0) {
								ProductTransaction productTransaction = new ProductTransaction();
								// map information
								productTransaction.setTransactionCode(transactionType.getTransactionCode());
								productTransaction.setRefTransactionId(invoice.getInvoiceId());
								productTransaction.setRefTransactionCode(invoice.getInvoiceCode());
								productTransaction.setTransactionType(transactionType.getTransactionType());
								productTransaction.setTransactionName(transactionType.getTransactionName());
								productTransaction.setTransactionDescription(transactionType.getTransactionDescription());
								productTransaction.setGroupCode(transactionType.getGroupCode());
								productTransaction.setGroupName(transactionType.getGroupName());
								// Map invoice detail to transaction
								productTransaction.setReceiveIssue(detail.getReceiveIssue());
								// Map invoive to transaction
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
								
								// Every transaction created here is stored with display status
								// "1".
								productTransaction.setDispStatus("1");
								productTransaction.setDescription(invoice.getDescription());
								productTransaction.setAccountId(detail.getAccountId());
								productTransaction.setAccountNo(detail.getAccountNo());
								productTransaction.setRegUser(detail.getRegUser());
								productTransaction.setRegDttm(detail.getRegDttm());
								// add product transaction
								entityManager.persist(productTransaction);
							}
						}
					}
				}
				
				// Update current product balance
				if (null != listDetail && listDetail.size() > 0) {
					// This second pass runs over the caller's list rather than the stored details.
					// Lines that are about to be removed further down still take part in the
					// balance change.
					for (InvoiceDetail detail : listDetail) {
						boolean productBalanceOption = checkProductBalanceOption(detail, updateProductBalance, updateMaterialBalance);
						if (productBalanceOption) {
							// get Current Product Balance
							parameters = new HashMap<Criteria, Object>();
							parameters.put(new Criteria("accountId", "="), invoice.getAccountId());
							parameters.put(new Criteria("locationId", "="), invoice.getLocationId());
							parameters.put(new Criteria("storeId", "="), invoice.getStoreId());
							parameters.put(new Criteria("productId", "="), detail.getProductId());
							// The active balance is keyed on account, location, store and product
							// together with balance status "1". The account comes from the
							// invoice, not from the detail.
							parameters.put(new Criteria("balanceStatus", "="), "1");
							List<ProductBalance> listProductBalance = getAllObject(ProductBalance.class, parameters);
							
							ProductBalance productBalance = null;
							// With no active balance yet, a new one is opened that already
							// reflects this destruction. For example, a base quantity of 5 gives a
							// product balance of -5 and a destroy quantity of 5, with every other
							// counter set to 0.
							if (listProductBalance == null || listProductBalance.isEmpty()) {
								// add new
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
								// The balance is kept in the base unit, so it takes the base unit
								// and base quantity rather than the unit the detail was entered
								// in.
								productBalance.setProductUnitId(detail.getBaseUnitId());
								productBalance.setUnitName(detail.getBaseUnitName());
								productBalance.setProductCategoryId(detail.getProductCategoryId());
								productBalance.setCategoryName(detail.getCategoryName());
								productBalance.setProductBalance(detail.getBaseQuantity().negate());
								productBalance.setPurchaseQuantity(new BigDecimal(0));
								productBalance.setSaleQuantity(new BigDecimal(0));
								productBalance.setProductInQuantity(new BigDecimal(0));
								productBalance.setProductOutQuantity(new BigDecimal(0));
								productBalance.setDestroyQuantity(detail.getBaseQuantity());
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
								// update current
								productBalance = listProductBalance.get(0);
								productBalance.setDestroyQuantity(productBalance.getDestroyQuantity().add(detail.getBaseQuantity()));
								productBalance.setProductBalance(productBalance.getProductBalance().subtract(detail.getBaseQuantity()));
								entityManager.merge(productBalance);
							}
						}
					}
				}
			}
			
			entityManager.merge(invoice);
			// Insert into event tables
			invoiceToEvent(null, invoice, invoice.getConfirmUser(), invoice.getConfirmFullName(), invoice.getConfirmDate(), "CONFIRM");
			InvoiceLog invoiceLog = new InvoiceLog(InvoiceLog.LOG_ACTION_CONFIRM, invoice, listDetail);
			entityManager.persist(invoiceLog);
			
			// listDetail must not be null at this point, even though the stock passes above allow
			// null. Rows without an id are new and get attached to this invoice. Rows with an id
			// are merged and their ids are noted so they survive the removal below.
			for (InvoiceDetail detail : listDetail) {
				if (detail.getInvoiceDetailId() == null) {
					detail.setInvoiceId(invoice.getInvoiceId());
					detail.setInvoiceCode(invoice.getInvoiceCode());
					detail.setInvoiceType(invoice.getInvoiceType());
					detail.setInvoiceName(invoice.getInvoiceName());
					entityManager.persist(detail);
				} else {
					for (InvoiceDetail currentDetail : listCurrentDetail) {
						if (detail.getInvoiceDetailId().compareTo(currentDetail.getInvoiceDetailId()) == 0) {
							storeDetailIds.add(detail.getInvoiceDetailId());
						}
					}
					entityManager.merge(detail);
				}
			}
			// Any stored detail whose id was not sent back in listDetail is removed. An id that
			// matches no stored row is still merged, but it protects nothing.
			for (InvoiceDetail detail : listCurrentDetail) {
				if (!storeDetailIds.contains(detail.getInvoiceDetailId())) {
					entityManager.remove(detail);
				}
			}
			
			result = invoice.getInvoiceId();
			// Flushing inside the try makes constraint failures show up here, where they are
			// wrapped in an EJBException. Because of that throw, the -1 is never returned.
			entityManager.flush();
		} catch (Exception e) {
			// The result is overwritten here, but the throw means callers never see -1. They get
			// the EJBException instead.
			result = new BigInteger("-1");
			throw new EJBException("Update transaction failed", e);
		}
		return result;
	}
	
	@Override
	public BigInteger addStockOutInvoice(Invoice invoice, List<InvoiceDetail> listDetail) {
		BigInteger result = new BigInteger("0");
		try {
			// Insert header
			entityManager.persist(invoice);
			// The generated id becomes the return value. It is read right after persist, so it
			// depends on the id being available before flush.
			result = invoice.getInvoiceId();
			// Insert into event tables
			invoiceToEvent(null, invoice, invoice.getRegUser(), null, invoice.getRegDttm(), "INSERT");
			// The log action is written as the literal "I" rather than as an InvoiceLog constant.
			InvoiceLog invoiceLog = new InvoiceLog("I", invoice, listDetail);
			entityManager.persist(invoiceLog);
			// Insert detail
			if (null != listDetail && listDetail.size() > 0) {
				for (InvoiceDetail detail : listDetail) {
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
	
	@Override
	public BigInteger addInvoiceProduct(Invoice invoice, List<InvoiceDetailExtend> listInvoiceDetailExtend, BigInteger invoiceId, String invoiceCode) {
		BigInteger result = new BigInteger("0");
		try {
			// Insert detail
			if (null != listInvoiceDetailExtend && listInvoiceDetailExtend.size() > 0) {
				for (InvoiceDetailExtend ipro : listInvoiceDetailExtend) {
					ipro.setInvoiceId(invoiceId);
					ipro.setInvoiceCode(invoiceCode);
					entityManager.persist(ipro);
				}
			}
			entityManager.flush();
		} catch (Exception e) {
			result = new BigInteger("-1");
			throw new EJBException("Insert transaction failed", e);
		}
		return result;
	}
	
	@Override
	public BigInteger updateStockOutInvoice(Invoice invoice, List<InvoiceDetail> listDetail) {
		BigInteger result = new BigInteger("0");
		try {
			Map<Criteria, Object> parameters = new HashMap<Criteria, Object>();
			parameters = new HashMap<Criteria, Object>();
			parameters.put(new Criteria("invoiceId", "="), invoice.getInvoiceId());
			// The stored details are read before any merge, so this list reflects the database as
			// it stood before this call.
			List<InvoiceDetail> listCurrentDetail = getAllObject(InvoiceDetail.class, parameters);
			List<BigInteger> storeDetailIds = new ArrayList<BigInteger>();
			entityManager.merge(invoice);
			invoiceToEvent(null, invoice, invoice.getUpdUser(), null, invoice.getUpdDttm(), "UPDATE");
			InvoiceLog invoiceLog = new InvoiceLog(InvoiceLog.LOG_ACTION_UPDATE, invoice, listDetail);
			entityManager.persist(invoiceLog);
			
			for (InvoiceDetail detail : listDetail) {
				if (detail.getInvoiceDetailId() == null) {
					detail.setInvoiceId(invoice.getInvoiceId());
					detail.setInvoiceCode(invoice.getInvoiceCode());
					detail.setInvoiceType(invoice.getInvoiceType());
					detail.setInvoiceName(invoice.getInvoiceName());
					entityManager.persist(detail);
				} else {
					for (InvoiceDetail currentDetail : listCurrentDetail) {
						if (detail.getInvoiceDetailId().compareTo(currentDetail.getInvoiceDetailId()) == 0) {
							storeDetailIds.add(detail.getInvoiceDetailId());
						}
					}
					entityManager.merge(detail);
				}
			}
			for (InvoiceDetail detail : listCurrentDetail) {
				if (!storeDetailIds.contains(detail.getInvoiceDetailId())) {
					entityManager.remove(detail);
				}
			}
			result = invoice.getInvoiceId();
			entityManager.flush();
		} catch (Exception e) {
			result = new BigInteger("-1");
			throw new EJBException("Update transaction failed", e);
		}
		return result;
	}
	
	@Override
	public BigInteger updateInvoiceProduct(Invoice invoice, List<InvoiceDetailExtend> listInvoiceDetailExtend) {
		BigInteger result = new BigInteger("0");
		try {
			Map<Criteria, Object> parameters = new HashMap<Criteria, Object>();
			parameters = new HashMap<Criteria, Object>();
			parameters.put(new Criteria("invoiceId", "="), invoice.getInvoiceId());
			List<InvoiceDetailExtend> listCurrentPro = getAllObject(InvoiceDetailExtend.class, parameters);
			List<BigInteger> storeDetailIds = new ArrayList<BigInteger>();
			entityManager.merge(invoice);
			invoiceToEvent(null, invoice, invoice.getUpdUser(), null, invoice.getUpdDttm(), "UPDATE");
			for (InvoiceDetailExtend invoicePro : listInvoiceDetailExtend) {
				if (invoicePro.getInvoiceDetailId() == null) {
					invoicePro.setInvoiceId(invoice.getInvoiceId());
					invoicePro.setInvoiceCode(invoice.getInvoiceCode());
					entityManager.persist(invoicePro);
				} else {
					for (InvoiceDetailExtend currentPro : listCurrentPro) {
						// Ids are compared through longValue, which assumes every id fits in a
						// long. A null stored id would throw here.
						if (invoicePro.getInvoiceDetailId().longValue() == currentPro.getInvoiceDetailId().longValue()) {
							storeDetailIds.add(invoicePro.getInvoiceDetailId());
						}
					}
					entityManager.merge(invoicePro);
				}
			}
			for (InvoiceDetailExtend invoicePro : listCurrentPro) {
				if (!storeDetailIds.contains(invoicePro.getInvoiceDetailId())) {
					entityManager.remove(invoicePro);
				}
			}
			result = invoice.getInvoiceId();
			entityManager.flush();
		} catch (Exception e) {
			result = new BigInteger("-1");
			throw new EJBException("Update transaction failed", e);
		}
		return result;
	}
	
	@Override
	public BigInteger updateConfirmStockOutInvoice(Invoice invoice, List<InvoiceDetail> listDetail) {
		BigInteger result = new BigInteger("0");
		try {
			Map<Criteria, Object> parameters = new HashMap<Criteria, Object>();
			parameters = new HashMap<Criteria, Object>();
			parameters.put(new Criteria("invoiceId", "="), invoice.getInvoiceId());
			List<InvoiceDetail> listCurrentDetail = getAllObject(InvoiceDetail.class, parameters);
			List<BigInteger> storeDetailIds = new ArrayList<BigInteger>();
			entityManager.merge(invoice);
			invoiceToEvent(null, invoice, invoice.getConfirmUser(), invoice.getConfirmFullName(), invoice.getConfirmDate(), "CONFIRM");
			InvoiceLog invoiceLog = new InvoiceLog(InvoiceLog.LOG_ACTION_CONFIRM, invoice, listDetail);
			entityManager.persist(invoiceLog);
			
			for (InvoiceDetail detail : listDetail) {
				if (detail.getInvoiceDetailId() == null) {
					detail.setInvoiceId(invoice.getInvoiceId());
					detail.setInvoiceCode(invoice.getInvoiceCode());
					detail.setInvoiceType(invoice.getInvoiceType());
					detail.setInvoiceName(invoice.getInvoiceName());
					entityManager.persist(detail);
				} else {
					for (InvoiceDetail currentDetail : listCurrentDetail) {
						if (detail.getInvoiceDetailId().compareTo(currentDetail.getInvoiceDetailId()) == 0) {
							storeDetailIds.add(detail.getInvoiceDetailId());
						}
					}
					entityManager.merge(detail);
				}
			}
			for (InvoiceDetail detail : listCurrentDetail) {
				if (!storeDetailIds.contains(detail.getInvoiceDetailId())) {
					entityManager.remove(detail);
				}
			}
			result = invoice.getInvoiceId();
			entityManager.flush();
		} catch (Exception e) {
			result = new BigInteger("-1");
			throw new EJBException("Update transaction failed", e);
		}
		return result;
	}
	
}
