package ez.store.middlebusiness.ejb.session.manager.bean;

import ez.store.authenticate.ejb.session.manager.bean.Criteria;
import ez.store.middlebusiness.ejb.entity.Invoice;
import ez.store.middlebusiness.ejb.entity.InvoiceDetail;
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

/**
 * Stateless session bean, exposed locally through IInvoiceManager, that confirms invoices and
 * posts their stock movements.
 */
@Stateless
@Local(IInvoiceManager.class)
public class InvoiceManagerBean extends BaseMiddleManagerBean implements IInvoiceManager {
	/**
	 * Confirms an internal transfer: stock is issued from the invoice's location and store and
	 * received at the partner location and store. Then the invoice and its details are saved.
	 * Returns the invoice id, or zero when the invoice already has status "7".
	 */
	@Override
	public BigInteger confirmInternalTransferInvoice(Invoice invoice, List<InvoiceDetail> listDetail) {
		BigInteger result = new BigInteger("0");
		try {
			Map<Criteria, Object> parameters = new HashMap<Criteria, Object>();
			parameters = new HashMap<Criteria, Object>();
			parameters.put(new Criteria("invoiceId", "="), invoice.getInvoiceId());
			List<InvoiceDetail> listCurrentDetail = getAllObject(InvoiceDetail.class, parameters);

			List<BigInteger> storeDetailIds = new ArrayList<BigInteger>();

			// The status is read from the first stored detail, not from the invoice. A status of
			// "7" returns zero before anything is written, so confirming an already-confirmed
			// invoice again does not post stock twice.
			String status = listCurrentDetail.get(0).getDispStatus();
			if ("7".equals(status)) {
				return result;
			}

			boolean updateProductBalance = false;
			boolean updateMaterialBalance = false;
			// Only the current location's two flags are read. A flag counts as on only when its
			// value is exactly "1"; a missing row leaves it off.
			Query _query = entityManager
					.createNativeQuery("select param_name, param_value from tbl_system_params where location_id = "
							+ invoice.getLocationId() + " and (param_name = '"
							+ "SP_INVENTORY_PRODUCT_BALANCE" + "'" + " or param_name = '"
							+ "SP_INVENTORY_MATERIAL_BALANCE" + "')");

			List _list = _query.getResultList();
			if (_list != null && !_list.isEmpty()) {
				for (int i = 0; i < _list.size(); i++) {
					Object[] arr = (Object[]) _list.get(i);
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

			// With both flags off, no transactions or balances are touched, but the invoice, its
			// log and its details are still saved below.
			if (updateProductBalance || updateMaterialBalance) {
				// Transaction type "7" is the issue side. One row is written for each qualifying
				// detail, at the invoice's own location and store, with receive quantity 0 and
				// issue quantity equal to the detail quantity.
				TransactionType transactionType = getTransactionTypeByTransactionType("7");
				if (listDetail != null && listDetail.size() > 0) {
					for (InvoiceDetail detail : listDetail) {
						// checkProductBalanceOption decides per detail whether it moves stock,
						// given the two flags. The same test guards all four loops, so
						// transactions and balances stay in step.
						boolean productBalanceOption = checkProductBalanceOption(detail, updateProductBalance,
								updateMaterialBalance);
						if (productBalanceOption) {
							ProductTransaction productTransaction = new ProductTransaction();
							productTransaction.setTransactionCode(transactionType.getTransactionCode());
							productTransaction.setRefTransactionId((invoice.getInvoiceId()));
							productTransaction.setRefTransactionCode(invoice.getInvoiceCode());
							productTransaction.setTransactionType(transactionType.getTransactionType());
							productTransaction.setTransactionName(transactionType.getTransactionName());
							productTransaction.setTransactionDescription(transactionType.getTransactionDescription());
							productTransaction.setGroupCode(transactionType.getGroupCode());
							productTransaction.setGroupName(transactionType.getGroupName());
							productTransaction.setReceiveIssue(transactionType.getProductReceiveIssue());
							productTransaction.setLocationId((invoice.getLocationId()));
							productTransaction.setLocationName(invoice.getLocationName());
							productTransaction.setStoreId((invoice.getStoreId()));
							productTransaction.setStoreName(invoice.getStoreName());
							productTransaction.setCustomerId((invoice.getCustomerId()));
							productTransaction.setCustomerName(invoice.getCustomerName());
							productTransaction.setCustomerCategoryId((invoice.getCustomerCategoryId()));
							productTransaction.setCustomerCategoryName(invoice.getCustomerCategoryName());
							productTransaction.setProductId(detail.getProductId());
							productTransaction.setProductCode(detail.getProductCode());
							productTransaction.setProductType(detail.getProductType());
							productTransaction.setProductName(detail.getProductName());
							productTransaction.setProductUnitId((detail.getProductUnitId()));
							productTransaction.setUnitName(detail.getUnitName());
							productTransaction.setBaseUnitId(detail.getBaseUnitId());
							productTransaction.setBaseUnitName(detail.getBaseUnitName());
							productTransaction.setProductCategoryId((detail.getProductCategoryId()));
							productTransaction.setCategoryName(detail.getCategoryName());
							productTransaction.setManufactureId((detail.getManufactureId()));
							productTransaction.setManufactureName(detail.getManufactureName());
							productTransaction.setQuantity(detail.getQuantity());
							productTransaction.setBaseQuantity(detail.getBaseQuantity());
							productTransaction.setReceiveQuantity(new BigDecimal(0));
							productTransaction.setIssueQuantity(detail.getQuantity());
							productTransaction.setCurrentAveragePrice(detail.getCurrentAveragePrice());
							productTransaction.setAveragePrice(detail.getAveragePrice());
							productTransaction.setTransactionDate(invoice.getInvoiceDate());
							productTransaction.setTransactionUser(invoice.getInvoiceUser());
							productTransaction.setDispStatus("1");
							productTransaction.setDescription(invoice.getDescription());
							productTransaction.setAccountId((detail.getAccountId()));
							productTransaction.setAccountNo(detail.getAccountNo());
							productTransaction.setRegUser(detail.getRegUser());
							productTransaction.setRegDttm(detail.getRegDttm());

							// insert to product transaction
							entityManager.persist(productTransaction);
						}
					}
				}

				// Transaction type "8" is the receive side. It mirrors the issue rows but uses the
				// partner location and store, with receive quantity equal to the detail quantity
				// and issue quantity 0.
				transactionType = getTransactionTypeByTransactionType("8");
				if (listDetail != null && listDetail.size() > 0) {
					for (InvoiceDetail detail : listDetail) {
						boolean productBalanceOption = checkProductBalanceOption(detail, updateProductBalance,
								updateMaterialBalance);
						if (productBalanceOption) {
							ProductTransaction productTransaction = new ProductTransaction();
							productTransaction.setTransactionCode(transactionType.getTransactionCode());
							productTransaction.setRefTransactionCode(invoice.getInvoiceCode());
							productTransaction.setRefTransactionId((invoice.getInvoiceId()));
							productTransaction.setTransactionType(transactionType.getTransactionType());
							productTransaction.setTransactionName(transactionType.getTransactionName());
							productTransaction.setTransactionDescription(transactionType.getTransactionDescription());
							productTransaction.setGroupCode(transactionType.getGroupCode());
							productTransaction.setGroupName(transactionType.getGroupName());
							productTransaction.setReceiveIssue(transactionType.getProductReceiveIssue());
							productTransaction.setLocationId((invoice.getPartnerLocationId()));
							productTransaction.setLocationName(invoice.getPartnerLocationName());
							productTransaction.setStoreId((invoice.getPartnerStoreId()));
							productTransaction.setStoreName(invoice.getPartnerStoreName());
							productTransaction.setCustomerId((invoice.getCustomerId()));
							productTransaction.setCustomerName(invoice.getCustomerName());
							productTransaction.setCustomerCategoryId((invoice.getCustomerCategoryId()));
							productTransaction.setCustomerCategoryName(invoice.getCustomerCategoryName());
							productTransaction.setProductId(detail.getProductId());
							productTransaction.setProductCode(detail.getProductCode());
							productTransaction.setProductType(detail.getProductType());
							productTransaction.setProductName(detail.getProductName());
							productTransaction.setProductUnitId((detail.getProductUnitId()));
							productTransaction.setUnitName(detail.getUnitName());
							productTransaction.setBaseUnitId(detail.getBaseUnitId());
							productTransaction.setBaseUnitName(detail.getBaseUnitName());
							productTransaction.setProductCategoryId((detail.getProductCategoryId()));
							productTransaction.setCategoryName(detail.getCategoryName());
							productTransaction.setManufactureId((detail.getManufactureId()));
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
							productTransaction.setAccountId((detail.getAccountId()));
							productTransaction.setAccountNo(detail.getAccountNo());
							productTransaction.setRegUser(detail.getRegUser());
							productTransaction.setRegDttm(detail.getRegDttm());

							// insert to product transaction
							entityManager.persist(productTransaction);
						}
					}
				}

				// process product balance
				if (listDetail != null && listDetail.size() > 0) {
					// First balance pass: take stock out at the source location and store.
					// Balances are kept in the base unit, so base quantity is used here, while the
					// transactions above use quantity.
					for (InvoiceDetail detail : listDetail) {
						// update inventory quantity
						boolean productBalanceOption = checkProductBalanceOption(detail, updateProductBalance,
								updateMaterialBalance);
						if (productBalanceOption) {
							// update product balance
							parameters = new HashMap<Criteria, Object>();
							// A balance row is identified by account, location, store, product and
							// balance status "1". If several rows match, only the first is
							// updated.
							parameters.put(new Criteria("accountId", "="), (invoice.getAccountId()));
							parameters.put(new Criteria("locationId", "="), (invoice.getLocationId()));
							parameters.put(new Criteria("storeId", "="), (invoice.getStoreId()));
							parameters.put(new Criteria("productId", "="), (detail.getProductId()));
							parameters.put(new Criteria("balanceStatus", "="), "1");
							List<ProductBalance> listProductBalance = getAllObject(ProductBalance.class, parameters);

							ProductBalance productBalance = null;
							// With no open balance at the source, a new row starts negative. For
							// example, base quantity 5 gives a balance of -5 and an out quantity
							// of 5.
							if (listProductBalance == null || listProductBalance.isEmpty()) {
								// insert to product balance
								productBalance = new ProductBalance();
								{
									productBalance.setLocationId((invoice.getLocationId()));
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
									// The balance is stored in the base unit, not in the unit the
									// detail was entered in.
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

									productBalance.setAccountId((invoice.getAccountId()));
									productBalance.setAccountNo(invoice.getAccountNo());
									productBalance.setRegDttm(invoice.getRegDttm());
									productBalance.setRegUser(invoice.getRegUser());
								}

								entityManager.persist(productBalance);
							} else {
								// update product balance
								productBalance = listProductBalance.get(0);

								// For an existing source balance, the out quantity grows and the
								// balance shrinks by the base quantity. For example, balance 20
								// with out quantity 4 and base quantity 5 gives 15 and 9.
								productBalance.setProductOutQuantity(
										productBalance.getProductOutQuantity().add(detail.getBaseQuantity()));
								productBalance.setProductBalance(
										productBalance.getProductBalance().subtract(detail.getBaseQuantity()));
								entityManager.merge(productBalance);
							}
						}
					}

					// Second balance pass: receive the same base quantity at the partner location
					// and store, so the two passes together leave the account's total unchanged.
					for (InvoiceDetail detail : listDetail) {
						// update inventory quantity
						boolean productBalanceOption = checkProductBalanceOption(detail, updateProductBalance,
								updateMaterialBalance);
						if (productBalanceOption) {
							// update product balance
							parameters = new HashMap<Criteria, Object>();
							parameters.put(new Criteria("accountId", "="), (invoice.getAccountId()));
							parameters.put(new Criteria("locationId", "="), (invoice.getPartnerLocationId()));
							parameters.put(new Criteria("storeId", "="), (invoice.getPartnerStoreId()));
							parameters.put(new Criteria("productId", "="), (detail.getProductId()));
							parameters.put(new Criteria("balanceStatus", "="), "1");
							List<ProductBalance> listProductBalance = getAllObject(ProductBalance.class, parameters);

							ProductBalance productBalance = null;
							// With no open balance at the partner, a new row starts at the
							// received amount. For example, base quantity 5 gives a balance of 5
							// and an in quantity of 5.
							if (listProductBalance == null || listProductBalance.isEmpty()) {
								// insert to product balance
								productBalance = new ProductBalance();
								{
									productBalance.setLocationId((invoice.getPartnerLocationId()));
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

									productBalance.setAccountId((invoice.getAccountId()));
									productBalance.setAccountNo(invoice.getAccountNo());
									productBalance.setRegDttm(invoice.getRegDttm());
									productBalance.setRegUser(invoice.getRegUser());
								}

								entityManager.persist(productBalance);
							} else {
								// update product balance
								productBalance = listProductBalance.get(0);

								// For an existing partner balance, the in quantity and the balance
								// both grow by the base quantity. For example, balance 3 with base
								// quantity 5 gives 8.
								productBalance.setProductInQuantity(
										productBalance.getProductInQuantity().add(detail.getBaseQuantity()));
								productBalance.setProductBalance(
										productBalance.getProductBalance().add(detail.getBaseQuantity()));

								entityManager.merge(productBalance);
							}
						}
					}
				}
			}

			// The invoice is merged before the event and the log entry, so both see the confirmed
			// state.
			entityManager.merge(invoice);

			invoiceToEvent(null, invoice, invoice.getConfirmUser(), null, invoice.getConfirmDate(),
					"CONFIRM");

			// The log entry is built from the submitted details, not from the stored ones.
			InvoiceLog invoiceLog = new InvoiceLog(InvoiceLog.LOG_ACTION_CONFIRM, invoice, listDetail);
			entityManager.persist(invoiceLog);

			// listDetail must be non-null here, even though the posting steps above allow null.
			// Details without an id are new: they take the invoice's identifying fields and are
			// inserted.
			for (InvoiceDetail detail : listDetail) {
				if (detail.getInvoiceDetailId() == null) {
					detail.setInvoiceId(invoice.getInvoiceId());
					detail.setInvoiceCode(invoice.getInvoiceCode());
					detail.setInvoiceType(invoice.getInvoiceType());
					detail.setInvoiceName(invoice.getInvoiceName());

					entityManager.persist(detail);
				} else {
					// remember existing details that are kept
					for (InvoiceDetail currentDetail : listCurrentDetail) {
						// An id is kept only if it matches a stored detail of this invoice. Ids
						// from elsewhere are merged but not recorded.
						if (detail.getInvoiceDetailId().compareTo(currentDetail.getInvoiceDetailId()) == 0) {
							storeDetailIds.add(detail.getInvoiceDetailId());
						}
					}

					entityManager.merge(detail);
				}
			}

			// remove details that are no longer present
			for (InvoiceDetail detail : listCurrentDetail) {
				// Stored details whose ids were not resubmitted are deleted. An empty submitted
				// list therefore removes every stored detail.
				if (!storeDetailIds.contains(detail.getInvoiceDetailId())) {
					entityManager.remove(detail);
				}
			}

			result = invoice.getInvoiceId();
			// Flushing inside the try makes database errors surface here, so they are wrapped
			// below rather than raised later at commit.
			entityManager.flush();
		} catch (Exception e) {
			result = new BigInteger("-1");
			// Any failure is rethrown as an EJBException. Under container-managed transactions
			// this rolls back every insert and update above, so no value is returned.
			throw new EJBException("Update transaction failed", e);
		}

		return result;
	}

}
