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

@Stateless
@Local(IInvoiceManager.class)
public class InvoiceManagerBean extends BaseMiddleManagerBean implements
		IInvoiceManager {
	@Override
	public void deleteBillingInvoice(Long accountId, Long locationId,
			String username) {
		// The invoice header and its details are deleted by two separate bulk statements with the
		// same filter on account, location, user and status "4", not by walking the entity
		// relation.
		Query query = entityManager
				.createQuery("delete from Invoice where accountId =:accountId and locationId =:locationId and invoiceUser =:invoiceUser and dispStatus =:dispStatus");
		query.setParameter("accountId", accountId);
		query.setParameter("locationId", locationId);
		query.setParameter("invoiceUser", username);
		query.setParameter("dispStatus", "4");
		try {
			// A failure here is swallowed, and the detail delete still runs. Inside a container
			// transaction, a failed statement may still leave the transaction marked for rollback.
			query.executeUpdate();
		} catch (Exception ex) {
			// failures are ignored
		}
		query = entityManager
				.createQuery("delete from InvoiceDetail where accountId =:accountId and locationId =:locationId and invoiceUser =:invoiceUser and dispStatus =:dispStatus");
		query.setParameter("accountId", accountId);
		query.setParameter("locationId", locationId);
		query.setParameter("invoiceUser", username);
		query.setParameter("dispStatus", "4");
		try {
			query.executeUpdate();
		} catch (Exception ex) {
			// failures are ignored
		}
	}

	// add new invoice - Inventory master data
	@Override
	public BigInteger addInventoryInvoice(Invoice invoice,
			List<InvoiceDetail> listDetail) {
		BigInteger result = new BigInteger("0");
		try {
			// save invoice
			entityManager.persist(invoice);
			// save invoice event
			this.invoiceToEvent(null, invoice, invoice.getRegUser(), null,
					invoice.getRegDttm(), "INSERT");
			// get invoice_Id from new invoice
			result = invoice.getInvoiceId();
			// add new invoice log with detail
			InvoiceLog invoiceLog = new InvoiceLog("I", invoice, listDetail);
			// The log is built before the details get their invoice id and copied header fields,
			// so it sees the details as the caller passed them.
			entityManager.persist(invoiceLog);
			// add invoice detail
			if (listDetail != null && listDetail.size() > 0) {
				for (InvoiceDetail detail : listDetail) {
					// Each detail copies the header's id, code, type and name, which relies on
					// persist having already set the invoice id.
					detail.setInvoiceId(invoice.getInvoiceId());
					detail.setInvoiceCode(invoice.getInvoiceCode());
					detail.setInvoiceType(invoice.getInvoiceType());
					detail.setInvoiceName(invoice.getInvoiceName());
					entityManager.persist(detail);
				}
			}

			// Flushing here makes constraint errors surface inside the try, so they are rethrown
			// as an EJBException.
			entityManager.flush();
			return result;
		} catch (Exception e) {
			// This assignment has no effect because an exception is thrown right after it.
			result = new BigInteger("-1");
			throw new EJBException("Insert transaction failed", e);
		}
	}

	// Update invoice info with detail - Inventory master data
	@Override
	public BigInteger updateInventoryInvoice(Invoice invoice,
			List<InvoiceDetail> listDetail) {
		BigInteger result = new BigInteger("0");
		try {
			// get current invoice detail
			Map<Criteria, Object> parameters = new HashMap<Criteria, Object>();

			// get list detail by invoice Id
			parameters = new HashMap<Criteria, Object>();
			parameters
					.put(new Criteria("invoiceId", "="), invoice.getInvoiceId());
			// The stored details are loaded before the merge so that details left out of the
			// caller's list can be found and removed afterwards.
			List<InvoiceDetail> listCurrentDetail = getAllObject(
					InvoiceDetail.class, parameters);
			List<BigInteger> storeDetailIds = new ArrayList<BigInteger>();
			// update invoice
			entityManager.merge(invoice);
			// insert invoice event
			this.invoiceToEvent(null, invoice, invoice.getUpdUser(), null,
					invoice.getUpdDttm(), "UPDATE");
			// add new invoice log with detail
			InvoiceLog invoiceLog = new InvoiceLog(InvoiceLog.LOG_ACTION_UPDATE,
					invoice, listDetail);
			entityManager.persist(invoiceLog);
			// add/update invoice detail
			for (InvoiceDetail detail : listDetail) {
				if (detail.getInvoiceDetailId() == null) {
					detail.setInvoiceId(invoice.getInvoiceId());
					detail.setInvoiceCode(invoice.getInvoiceCode());
					detail.setInvoiceType(invoice.getInvoiceType());
					detail.setInvoiceName(invoice.getInvoiceName());
					entityManager.persist(detail);
				} else {
					// An id is kept only if it matches a stored detail of this invoice, compared
					// by value with compareTo rather than by reference.
					for (InvoiceDetail currentDetail : listCurrentDetail) {
						if (detail.getInvoiceDetailId().compareTo(
								currentDetail.getInvoiceDetailId()) == 0) {
							storeDetailIds.add(detail.getInvoiceDetailId());
						}
					}
					entityManager.merge(detail);
				}
			}

			// delete
			for (InvoiceDetail detail : listCurrentDetail) {
				// Stored details whose id was not sent back are removed.
				if (!storeDetailIds.contains(detail.getInvoiceDetailId())) {
					entityManager.remove(detail);
				}
			}

			result = invoice.getInvoiceId();

			// Flushing here makes constraint errors surface inside the try, so they are rethrown
			// as an EJBException.
			entityManager.flush();
			return result;
		} catch (Exception e) {
			result = new BigInteger("-1");
			throw new EJBException("Update transaction failed", e);
		}
	}

	// Confirm invoice info with detail - Inventory master data
	@Override
	public BigInteger confirmInventoryInvoice(Invoice invoice,
			List<InvoiceDetail> listDetail) {
		BigInteger result = new BigInteger("0");
		try {
			// get current invoice detail
			Map<Criteria, Object> parameters = new HashMap<Criteria, Object>();
			// get list detail by invoice Id
			parameters = new HashMap<Criteria, Object>();
			parameters
					.put(new Criteria("invoiceId", "="), invoice.getInvoiceId());
			List<InvoiceDetail> listCurrentDetail = getAllObject(
					InvoiceDetail.class, parameters);
			List<BigInteger> storeDetailIds = new ArrayList<BigInteger>();
			// Only the first stored detail's status is read, so an invoice with no stored details
			// throws here and the failure is rethrown as an EJBException.
			String status = listCurrentDetail.get(0).getDispStatus();
			// An invoice whose first detail has status "7" is skipped entirely: nothing is written
			// and the result stays 0, which callers can tell apart from a real invoice id.
			if (!"7".equals(status)) {
				boolean updateProductBalance = false;
				boolean updateMaterialBalance = false;

				// get system param for what to update
				// get SP_INVENTORY_PRODUCT_BALANCE and
				// SP_INVENTORY_MATERIAL_BALANCE
				Query _query = entityManager
						.createNativeQuery("select param_name, param_value from tbl_system_params where location_id = "
								+ invoice.getLocationId()
								+ " and (param_name = '"
								+ "SP_INVENTORY_PRODUCT_BALANCE"
								+ "'"
								+ " or param_name = '"
								+ "SP_INVENTORY_MATERIAL_BALANCE"
								+ "')");
				@SuppressWarnings("unchecked")
				List<Object> _list = _query.getResultList();

				// Each row of the native query is an Object[] of name and value. Only the value
				// "1" turns an option on, and a missing parameter leaves it off.
				if (_list != null && !_list.isEmpty()) {
					for (int i = 0; i < _list.size(); i++) {
						Object[] arr = (Object[]) _list.get(i);
						String paramName = (String) arr[0];
						String paramValue = (String) arr[1];

						if ("SP_INVENTORY_PRODUCT_BALANCE"
								.equals(paramName)) {
							if ("1".equals(paramValue)) {
								updateProductBalance = true;
							}
						} else if ("SP_INVENTORY_MATERIAL_BALANCE"
								.equals(paramName)) {
							if ("1".equals(paramValue)) {
								updateMaterialBalance = true;
							}
						}
					}
				}

				// insert product transactions and product balances
				if (updateProductBalance || updateMaterialBalance) {
					// insert product transactions
					TransactionType transactionType = this
							.getTransactionTypeByTransactionType(invoice
									.getInvoiceType());
					if (listDetail != null && listDetail.size() > 0) {
						for (InvoiceDetail detail : listDetail) {
							boolean productBalanceOption = checkProductBalanceOption(
									detail, updateProductBalance,
									updateMaterialBalance);
							// A transaction row is written only for lines that pass the balance
							// option and have a positive receive or issue quantity. Both
							// quantities are read here, so either one being null throws.
							if (productBalanceOption
									&& (detail.getReceiveQuantity().doubleValue() > 0 || detail
											.getIssueQuantity().doubleValue() > 0)) {
								// Prepare for add to
								// ProductTransaction
								ProductTransaction productTransaction = new ProductTransaction();

								productTransaction
										.setTransactionCode(transactionType
												.getTransactionCode());
								productTransaction.setRefTransactionId(invoice
										.getInvoiceId());
								productTransaction
										.setRefTransactionCode(invoice
												.getInvoiceCode());

								productTransaction
										.setTransactionType(transactionType
												.getTransactionType());
								productTransaction
										.setTransactionName(transactionType
												.getTransactionName());
								productTransaction
										.setTransactionDescription(transactionType
												.getTransactionDescription());
								productTransaction.setGroupCode(transactionType
										.getGroupCode());
								productTransaction.setGroupName(transactionType
										.getGroupName());

								productTransaction.setReceiveIssue(detail
										.getReceiveIssue());

								productTransaction.setLocationId(invoice
										.getLocationId());
								productTransaction.setLocationName(invoice
										.getLocationName());

								productTransaction.setStoreId(invoice
										.getStoreId());
								productTransaction.setStoreName(invoice
										.getStoreName());

								productTransaction.setCustomerId(invoice
										.getCustomerId());
								productTransaction.setCustomerName(invoice
										.getCustomerName());

								productTransaction.setCustomerCategoryId(invoice
										.getCustomerCategoryId());
								productTransaction
										.setCustomerCategoryName(invoice
												.getCustomerCategoryName());

								productTransaction.setProductId(detail
										.getProductId());
								productTransaction.setProductCode(detail
										.getProductCode());
								productTransaction.setProductType(detail
										.getProductType());
								productTransaction.setProductName(detail
										.getProductName());

								productTransaction.setProductUnitId(detail
										.getProductUnitId());
								productTransaction.setUnitName(detail
										.getUnitName());

								productTransaction.setBaseUnitId(detail
										.getBaseUnitId());
								productTransaction.setBaseUnitName(detail
										.getBaseUnitName());

								productTransaction
										.setProductCategoryId(detail
												.getProductCategoryId());
								productTransaction.setCategoryName(detail
										.getCategoryName());

								productTransaction.setManufactureId(detail
										.getManufactureId());
								productTransaction.setManufactureName(detail
										.getManufactureName());

								productTransaction.setQuantity(detail
										.getQuantity());
								productTransaction.setBaseQuantity(detail
										.getBaseQuantity());
								productTransaction.setReceiveQuantity(detail
										.getReceiveQuantity());
								productTransaction.setIssueQuantity(detail
										.getIssueQuantity());

								productTransaction
										.setCurrentAveragePrice(detail
												.getCurrentAveragePrice());
								productTransaction.setAveragePrice(detail
										.getAveragePrice());

								productTransaction.setTransactionDate(invoice
										.getInvoiceDate());
								productTransaction.setTransactionUser(invoice
										.getInvoiceUser());
								productTransaction.setDispStatus("1");
								productTransaction.setDescription(invoice
										.getDescription());
								productTransaction.setAccountId(detail
										.getAccountId());
								productTransaction.setAccountNo(detail
										.getAccountNo());
								productTransaction.setRegUser(detail
										.getRegUser());
								productTransaction.setRegDttm(detail
										.getRegDttm());
								entityManager.persist(productTransaction);
							}
						}
					}

					// update existing product balances
					// or insert new ones
					List<BigInteger> productIds = new ArrayList<BigInteger>();
					// Every detail's product id goes into the IN list, including null ids and
					// lines the balance option will reject. Balances are matched per store, not
					// per location.
					if (listDetail != null && listDetail.size() > 0) {
						for (InvoiceDetail invoiceDetail : listDetail) {
							productIds.add(invoiceDetail.getProductId());
						}
					}

					// The map is keyed by the product id's string form. If a store has more than
					// one balance row for the same product, the last row returned wins.
					Map<String, ProductBalance> mapProductBalances = new HashMap<String, ProductBalance>();
					Query query = entityManager
							.createQuery("from ProductBalance where storeId = :storeId  and productId IN (:ids)");
					query.setParameter("storeId", invoice.getStoreId());
					query.setParameter("ids", productIds);
					List<ProductBalance> listProductBalances = query
							.getResultList();

					if (listProductBalances != null
							&& !listProductBalances.isEmpty()) {
						for (int i = 0; i < listProductBalances.size(); i++) {
							ProductBalance product = listProductBalances.get(i);
							if (product.getProductId() != null) {
								mapProductBalances.put(product.getProductId()
										.toString(), product);

							}
						}
					}
					if (listDetail != null && listDetail.size() > 0) {
						for (InvoiceDetail detail : listDetail) {
							// Lines without a product id are skipped for balances, but a
							// transaction row may still have been written for them above.
							if (detail.getProductId() != null) {
								boolean productBalanceOption = checkProductBalanceOption(
										detail, updateProductBalance,
										updateMaterialBalance);
								if (productBalanceOption) {

									ProductBalance productBalance = null;
									if (mapProductBalances.containsKey(detail
											.getProductId().toString())) {
										productBalance = mapProductBalances
												.get(detail.getProductId()
														.toString());
										// update product balance
										if (detail
												.getBaseQuantity()
												.doubleValue() > productBalance
												.getProductBalance()
												.doubleValue()) {
											// The balance is overwritten with the counted base
											// quantity, and the gap is booked as stock in or out.
											// For example, a balance of 10 with a count of 14 adds
											// 4 to in-quantity; a count of 6 adds 4 to
											// out-quantity.
											productBalance
													.setProductInQuantity(productBalance
															.getProductInQuantity()
															.add(detail
																	.getBaseQuantity()
																	.subtract(
																			productBalance
																					.getProductBalance())));
										} else {
											// When the count equals the balance, this branch adds
											// zero to out-quantity.
											productBalance
													.setProductOutQuantity(productBalance
															.getProductOutQuantity()
															.add(productBalance
																	.getProductBalance()
																	.subtract(
																			detail.getBaseQuantity())));
										}
										// This must come after the in/out adjustment, because that
										// adjustment reads the old balance.
										productBalance
												.setProductBalance(detail
														.getBaseQuantity());
										entityManager.merge(productBalance);
									} else {
										productBalance = new ProductBalance();

										productBalance
												.setLocationId(invoice
														.getLocationId());
										productBalance
												.setLocationName(invoice
														.getLocationName());

										productBalance.setStoreId(invoice
												.getStoreId());
										productBalance.setStoreName(invoice
												.getStoreName());

										productBalance.setBalanceDate(invoice
												.getInvoiceDate());
										productBalance
												.setBalanceStatus("1");
										productBalance
												.setProductBalanceDn(new BigDecimal(
														0));
										productBalance
												.setPortfolioAmountDn(new BigDecimal(
														0));

										productBalance.setProductId(detail
												.getProductId());
										productBalance.setProductCode(detail
												.getProductCode());
										productBalance.setProductType(detail
												.getProductType());
										productBalance.setProductName(detail
												.getProductName());

										productBalance
												.setManufactureId(detail
														.getManufactureId());
										productBalance
												.setManufactureName(detail
														.getManufactureName());

										// New balances are kept in base units, so the unit comes
										// from the detail's base unit rather than its entered
										// unit.
										productBalance.setProductUnitId(detail
												.getBaseUnitId());
										productBalance.setUnitName(detail
												.getBaseUnitName());

										productBalance
												.setProductCategoryId(detail
														.getProductCategoryId());
										productBalance.setCategoryName(detail
												.getCategoryName());

										productBalance.setProductBalance(detail
												.getBaseQuantity());

										productBalance
												.setPurchaseQuantity(new BigDecimal(
														0));
										productBalance
												.setSaleQuantity(new BigDecimal(
														0));

										// A new balance starts with the counted base quantity
										// recorded as stock in, so in minus out equals the
										// balance.
										productBalance
												.setProductInQuantity(detail
														.getBaseQuantity());
										productBalance
												.setProductOutQuantity(new BigDecimal(
														0));
										productBalance
												.setDestroyQuantity(new BigDecimal(
														0));
										productBalance
												.setReductionQuantity(new BigDecimal(
														0));
										productBalance
												.setReturnToSupplierQuantity(new BigDecimal(
														0));
										productBalance
												.setGetbackFromCustomerQuantity(new BigDecimal(
														0));

										productBalance
												.setAveragePrice(new BigDecimal(
														0));
										productBalance
												.setPortfolioAmount(new BigDecimal(
														0));

										productBalance
												.setSupplierOrderQuantity(new BigDecimal(
														0));
										productBalance
												.setCustomerOrderQuantity(new BigDecimal(
														0));

										productBalance.setAccountId(invoice
												.getAccountId());
										productBalance.setAccountNo(invoice
												.getAccountNo());
										productBalance.setRegDttm(invoice
												.getRegDttm());
										productBalance.setRegUser(invoice
												.getRegUser());

										entityManager.persist(productBalance);
									}

								}
							}
						}
					}
				}
				// update invoice
				entityManager.merge(invoice);
				// insert invoice event
				this.invoiceToEvent(null, invoice, invoice.getConfirmUser(),
						invoice.getConfirmFullName(), invoice.getConfirmDate(),
						"CONFIRM");
				// add new invoice log with detail
				InvoiceLog invoiceLog = new InvoiceLog(
						InvoiceLog.LOG_ACTION_CONFIRM, invoice, listDetail);
				entityManager.persist(invoiceLog);
				// add/update invoice detail
				for (InvoiceDetail detail : listDetail) {
					if (detail.getInvoiceDetailId() == null) {
						detail.setInvoiceId(invoice.getInvoiceId());
						detail.setInvoiceCode(invoice.getInvoiceCode());
						detail.setInvoiceType(invoice.getInvoiceType());
						detail.setInvoiceName(invoice.getInvoiceName());
						entityManager.persist(detail);
					} else {
						for (InvoiceDetail currentDetail : listCurrentDetail) {
							if (detail.getInvoiceDetailId().compareTo(
									currentDetail.getInvoiceDetailId()) == 0) {
								storeDetailIds.add(detail.getInvoiceDetailId());
							}
						}
						entityManager.merge(detail);
					}
				}
				// delete
				List<BigInteger> detailIdsToDelete = new ArrayList<BigInteger>();
				// Stored details not sent back by the caller are removed with a bulk delete, which
				// does not pass through the persistence context the way the per-entity removes in
				// the update methods do.
				for (InvoiceDetail detail : listCurrentDetail) {
					if (!storeDetailIds.contains(detail.getInvoiceDetailId())) {
						detailIdsToDelete.add(detail.getInvoiceDetailId());
					}
				}
				// A bulk delete with an empty IN list is avoided.
				if (detailIdsToDelete.size() > 0) {
					Query query = entityManager
							.createQuery("delete InvoiceDetail where locationId = :locationId  AND invoiceDetailId IN (:ids) ");
					query.setParameter("locationId", invoice.getLocationId());
					query.setParameter("ids", detailIdsToDelete);
					query.executeUpdate();
				}

				// The invoice id is returned only on the confirm path; the skipped path returns 0.
				result = invoice.getInvoiceId();

				entityManager.flush();
			}
			return result;
		} catch (Exception e) {
			// This assignment has no effect because an exception is thrown right after it. The
			// EJBException marks the container transaction for rollback, so the balance and
			// transaction writes above are undone as well.
			result = new BigInteger("-1");
			throw new EJBException("Update transaction failed", e);
		}
	}

	@Override
	public BigInteger addInternalTransferInvoice(Invoice invoice,
			List<InvoiceDetail> listDetail) {
		BigInteger result = new BigInteger("0");
		try {
			// save invoice
			entityManager.persist(invoice);
			// save invoice event
			this.invoiceToEvent(null, invoice, invoice.getRegUser(), null,
					invoice.getRegDttm(), "INSERT");
			// get invoice_Id from new invoice
			result = invoice.getInvoiceId();
			// add new invoice log with detail
			InvoiceLog invoiceLog = new InvoiceLog("I", invoice, listDetail);
			// The log is built before the details get their invoice id and copied header fields,
			// so it sees the details as the caller passed them.
			entityManager.persist(invoiceLog);
			// add invoice detail
			if (listDetail != null && listDetail.size() > 0) {
				for (InvoiceDetail detail : listDetail) {
					detail.setInvoiceId(invoice.getInvoiceId());
					detail.setInvoiceCode(invoice.getInvoiceCode());
					detail.setInvoiceType(invoice.getInvoiceType());
					detail.setInvoiceName(invoice.getInvoiceName());
					entityManager.persist(detail);
				}
			}

			// Flushing here makes constraint errors surface inside the try, so they are rethrown
			// as an EJBException.
			entityManager.flush();
			return result;
		} catch (Exception e) {
			result = new BigInteger("-1");
			throw new EJBException("Insert transaction failed", e);
		}
	}

	@Override
	public BigInteger updateInternalTransferInvoice(Invoice invoice,
			List<InvoiceDetail> listDetail) {
		BigInteger result = new BigInteger("0");
		try {
			// get current invoice detail
			Map<Criteria, Object> parameters = new HashMap<Criteria, Object>();

			// get list detail by invoice Id
			parameters = new HashMap<Criteria, Object>();
			parameters
					.put(new Criteria("invoiceId", "="), invoice.getInvoiceId());
			// The stored details are loaded before the merge so that details left out of the
			// caller's list can be found and removed afterwards.
			List<InvoiceDetail> listCurrentDetail = getAllObject(
					InvoiceDetail.class, parameters);
			List<BigInteger> storeDetailIds = new ArrayList<BigInteger>();
			// update invoice
			entityManager.merge(invoice);
			// insert invoice event
			this.invoiceToEvent(null, invoice, invoice.getUpdUser(), null,
					invoice.getUpdDttm(), "UPDATE");
			// add new invoice log with detail
			InvoiceLog invoiceLog = new InvoiceLog(InvoiceLog.LOG_ACTION_UPDATE,
					invoice, listDetail);
			entityManager.persist(invoiceLog);
			// add/update invoice detail
			for (InvoiceDetail detail : listDetail) {
				if (detail.getInvoiceDetailId() == null) {
					detail.setInvoiceId(invoice.getInvoiceId());
					detail.setInvoiceCode(invoice.getInvoiceCode());
					detail.setInvoiceType(invoice.getInvoiceType());
					detail.setInvoiceName(invoice.getInvoiceName());
					entityManager.persist(detail);
				} else {
					// An id is kept only if it matches a stored detail of this invoice, compared
					// by value with compareTo.
					for (InvoiceDetail currentDetail : listCurrentDetail) {
						if (detail.getInvoiceDetailId().compareTo(
								currentDetail.getInvoiceDetailId()) == 0) {
							storeDetailIds.add(detail.getInvoiceDetailId());
						}
					}
					entityManager.merge(detail);
				}
			}

			// delete
			for (InvoiceDetail detail : listCurrentDetail) {
				// Stored details whose id was not sent back are removed.
				if (!storeDetailIds.contains(detail.getInvoiceDetailId())) {
					entityManager.remove(detail);
				}
			}

			result = invoice.getInvoiceId();

			// Flushing here makes constraint errors surface inside the try, so they are rethrown
			// as an EJBException.
			entityManager.flush();
			return result;
		} catch (Exception e) {
			result = new BigInteger("-1");
			throw new EJBException("Update transaction failed", e);
		}
	}

}
