package ez.store.middlebusiness.ejb.session.manager.bean;

import ez.store.authenticate.ejb.session.manager.bean.Criteria;
import ez.store.middlebusiness.ejb.entity.CashTransaction;
import ez.store.middlebusiness.ejb.entity.CustomerBalance;
import ez.store.middlebusiness.ejb.entity.Invoice;
import ez.store.middlebusiness.ejb.entity.InvoiceDetail;
import ez.store.middlebusiness.ejb.entity.InvoiceLog;
import ez.store.middlebusiness.ejb.entity.InvoicePayment;
import ez.store.middlebusiness.ejb.entity.PosBalance;
import ez.store.middlebusiness.ejb.entity.PrepaidTransaction;
import ez.store.middlebusiness.ejb.entity.ProductBalance;
import ez.store.middlebusiness.ejb.entity.ProductTransaction;
import ez.store.middlebusiness.ejb.entity.Store;
import ez.store.middlebusiness.ejb.entity.TransactionType;
import ez.store.middlebusiness.ejb.entity.vo.ViewMaterial;
import ez.store.middlebusiness.ejb.session.manager.IInvoiceManager;
import ez.utils.string.StringUtils;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import javax.ejb.EJBException;
import javax.ejb.Local;
import javax.ejb.Stateless;
import javax.persistence.Query;

@Stateless
@Local(IInvoiceManager.class)
public class InvoiceManagerBean extends BaseMiddleManagerBean implements IInvoiceManager {
	@Override
	public BigInteger updateSellInvoice(Invoice invoice, List<InvoiceDetail> listDetail) {
		// A missing tax is treated as zero so that pre-tax amount can be derived: amount 1100 with
		// tax 100 gives 1000.
		if (invoice.getTaxAmount() == null)
			invoice.setTaxAmount(new BigDecimal(0));

		if (invoice.getPreTaxAmount() == null || invoice.getPreTaxAmount().doubleValue() == 0)
			invoice.setPreTaxAmount(invoice.getAmount().subtract(invoice.getTaxAmount()));

		if (listDetail != null && listDetail.size() > 0) {
			for (InvoiceDetail detail : listDetail) {
				if (detail.getInvoiceReductionPercent() == null)
					detail.setInvoiceReductionPercent(invoice.getReductionPercent());
				if (detail.getTaxAmount() == null)
					detail.setTaxAmount(new BigDecimal(0));
				// A missing or zero tax-inclusive amount is rebuilt as amount plus tax, so an
				// existing zero value is overwritten too.
				if (detail.getIncludeTaxAmount() == null || detail.getIncludeTaxAmount().doubleValue() == 0)
					detail.setIncludeTaxAmount(detail.getAmount().add(detail.getTaxAmount()));
				if (detail.getTaxPercent() == null)
					detail.setTaxPercent(new BigDecimal(0));
			}
		}

		BigInteger result = new BigInteger("0");
		try {
			Map<Criteria, Object> parameters = new HashMap<Criteria, Object>();
			parameters.put(new Criteria("invoiceId", "="), invoice.getInvoiceId());
			// The stored invoice is loaded before any change so its figures can be reversed; if no
			// invoice matches, get(0) throws and the whole update fails.
			Invoice oldInvoice = (Invoice) getAllObject(Invoice.class, parameters).get(0);

			TransactionType transactionType = getTransactionTypeByTransactionType(invoice.getInvoiceType());

			parameters = new HashMap<Criteria, Object>();
			parameters.put(new Criteria("transactionType", "="), transactionType.getTransactionType());
			parameters.put(new Criteria("refTransactionCode", "="), invoice.getInvoiceCode());
			parameters.put(new Criteria("locationId", "="), invoice.getLocationId());
			parameters.put(new Criteria("accountId", "="), invoice.getAccountId());
			List<CashTransaction> listCashTransaction = getAllObject(CashTransaction.class, parameters);

			// The cash record of the invoice's own transaction type is re-stamped as an issue of
			// the full new amount with nothing received.
			if (listCashTransaction != null && !listCashTransaction.isEmpty()) {
				CashTransaction cashTransaction = listCashTransaction.get(0);
				if (cashTransaction != null) {
					cashTransaction.setLocationId(invoice.getLocationId());
					cashTransaction.setLocationName(invoice.getLocationName());
					cashTransaction.setLocationId(invoice.getLocationId());
					cashTransaction.setLocationName(invoice.getLocationName());
					cashTransaction.setCustomerId(invoice.getCustomerId());
					cashTransaction.setCustomerName(invoice.getCustomerName());
					cashTransaction.setCustomerCategoryId(invoice.getCustomerCategoryId());
					cashTransaction.setCustomerCategoryName(invoice.getCustomerCategoryName());
					cashTransaction.setAmount(invoice.getAmount());
					cashTransaction.setReceiveAmount(new BigDecimal(0));
					cashTransaction.setIssueAmount(invoice.getAmount());
					cashTransaction.setTransactionDate(invoice.getInvoiceDate());
					cashTransaction.setTransactionUser(invoice.getInvoiceUser());
					cashTransaction.setDescription(invoice.getDescription());
					cashTransaction.setAccountId(invoice.getAccountId());
					cashTransaction.setAccountNo(invoice.getAccountNo());
					cashTransaction.setUpdUser(invoice.getUpdUser());
					cashTransaction.setUpdDttm(invoice.getUpdDttm());

					entityManager.merge(cashTransaction);
				}
			}

			// Only transaction type "3" reconciles the related cash records of other types,
			// prepaid cards and payments.
			if ("3".equals(transactionType.getTransactionType())) {
				parameters = new HashMap<Criteria, Object>();
				parameters.put(new Criteria("refTransactionCode", "="), invoice.getInvoiceCode());
				parameters.put(new Criteria("locationId", "="), invoice.getLocationId());
				parameters.put(new Criteria("accountId", "="), invoice.getAccountId());
				parameters.put(new Criteria("transactionType", "!="), transactionType.getTransactionType());
				List<CashTransaction> listCashOrder = getAllObject(CashTransaction.class, parameters,
						" order by cashTransactionId desc");
				if (listCashOrder != null && !listCashOrder.isEmpty()) {

					BigDecimal totalCashAmount = new BigDecimal(0);

					for (CashTransaction cashTransaction : listCashOrder) {
						totalCashAmount = totalCashAmount.add(cashTransaction.getAmount());
					}

					// Points already paid on the old invoice count as settled money, so the
					// comparison below measures the new amount against cash records plus points.
					totalCashAmount = totalCashAmount.add(oldInvoice.getPaymentByPoint());

					CashTransaction cashTransaction = null;

					// A cash record whose type is not "40" is preferred as the one to adjust; only
					// if every linked record is type "40" is the newest one (highest id, from the
					// descending order) used instead.
					if (listCashOrder.stream().filter(c -> !c.getTransactionType().equals("40")).collect(Collectors.toList()).size() > 0) {
						cashTransaction = listCashOrder.stream().filter(c -> !c.getTransactionType().equals("40"))
								.collect(Collectors.toList()).get(0);
					} else {
						cashTransaction = listCashOrder.get(0);
					}

					if (cashTransaction != null) {
						BigDecimal amount = oldInvoice.getAmount();
						// The change is the new amount minus the old amount, plus whatever the old
						// invoice left as loan. Example: old 500 with loan 100 and new 450 gives
						// -50 + 100 = 50, so no change amount is set. A negative result means the
						// customer overpaid and its absolute value becomes the change owed.
						BigDecimal invoiceChangeAmount = invoice.getAmount().subtract(oldInvoice.getAmount())
								.add(oldInvoice.getLoanAmount());
						// Nhập mới nhỏ hơn hóa đơn cũ
						if (invoiceChangeAmount.doubleValue() < 0) {
							invoice.setChangeAmount(invoiceChangeAmount.abs());
						}
						// Chỉ điều chỉnh phiếu chi khi hóa đơn mới nhỏ hơn tổng phiếu chi cũ,
						// khớp với hóa đơn cũ hoặc không dương
						if (invoice.getAmount().doubleValue() < totalCashAmount.doubleValue()
								|| (amount.doubleValue() + invoice.getPaymentByPoint().doubleValue()) == totalCashAmount.doubleValue()
								|| invoice.getAmount().doubleValue() <= 0) {
							cashTransaction.setLocationId(invoice.getLocationId());
							cashTransaction.setLocationName(invoice.getLocationName());
							cashTransaction.setLocationId(invoice.getLocationId());
							cashTransaction.setLocationName(invoice.getLocationName());
							cashTransaction.setCustomerId(invoice.getCustomerId());
							cashTransaction.setCustomerName(invoice.getCustomerName());
							cashTransaction.setCustomerCategoryId(invoice.getCustomerCategoryId());
							cashTransaction.setCustomerCategoryName(invoice.getCustomerCategoryName());

							// Cập nhật lại giá trị thẻ trả trước
							if ("3".equals(cashTransaction.getCashType())) {
								parameters = new HashMap<Criteria, Object>();
								parameters.put(new Criteria("locationId", "="), invoice.getLocationId());
								parameters.put(new Criteria("accountId", "="), invoice.getAccountId());
								parameters.put(new Criteria("cardId", "="), cashTransaction.getCardId());
								if (!StringUtils.isNull(invoice.getRefTransactionCode())) {
									parameters.put(new Criteria("refTransactionCode", "="), invoice.getRefTransactionCode());
								} else {
									parameters.put(new Criteria("refTransactionCode", "="), invoice.getInvoiceCode());
								}
								List<PrepaidTransaction> listPrepaidTransaction = getAllObject(PrepaidTransaction.class,
										parameters, "");
								if (listPrepaidTransaction != null && !listPrepaidTransaction.isEmpty()) {
									PrepaidTransaction prepaidTransaction = listPrepaidTransaction.get(0);
									BigDecimal changeAmount = new BigDecimal(0);
									// Change amount is only set when the change computed above is
									// negative. If the amount fell but the old loan absorbed the
									// difference, getChangeAmount() carries whatever value the
									// incoming invoice already held.
									if (invoice.getAmount().doubleValue() < oldInvoice.getAmount().doubleValue()) {
										prepaidTransaction.setAmount(prepaidTransaction.getAmount().subtract(invoice.getChangeAmount()));
										changeAmount = invoice.getChangeAmount().multiply(new BigDecimal(-1));
									} else {
										prepaidTransaction
												.setAmount(prepaidTransaction.getAmount().add(invoice.getAmount().subtract(amount)));
										changeAmount = invoice.getAmount().subtract(amount);
									}

									prepaidTransaction.setIssueAmount(prepaidTransaction.getAmount());

									entityManager.merge(prepaidTransaction);

									// The card balance moves opposite to changeAmount: a smaller
									// invoice gives a negative changeAmount and refunds that much
									// to the card, a larger one charges the difference. Cards with
									// display status "9" are excluded.
									String sql = "update CustomerPrepaidCard set prepaidBalanceAmount = prepaidBalanceAmount - :amount "
											+ "where prepaidCardId = :prepaidCardId and accountId = :accountId and dispStatus != :dispStatus";
									Query query = entityManager.createQuery(sql);
									query.setParameter("amount", changeAmount);
									query.setParameter("prepaidCardId", prepaidTransaction.getCardId());
									query.setParameter("accountId", prepaidTransaction.getAccountId());
									query.setParameter("dispStatus", "9");
									query.executeUpdate();

								}
							}

							if ("22".equals(cashTransaction.getTransactionType())
									|| "21".equals(cashTransaction.getTransactionType())
									|| "23".equals(cashTransaction.getTransactionType())
									|| "24".equals(cashTransaction.getTransactionType())) {
								// For these cash types a smaller invoice with change subtracts the
								// change from the record. A fully paid status "2" keeps the amount
								// as is. For a "BL"-referenced negative invoice, the change is
								// subtracted only when the pay amount does not exceed the invoice
								// amount.
								if (invoice.getAmount().doubleValue() < oldInvoice.getAmount().doubleValue()
										&& invoice.getChangeAmount().doubleValue() != 0) {

									if (invoice.getRefTransactionCode() == null || !invoice.getRefTransactionCode().contains("BL")
											|| !(invoice.getAmount().doubleValue() < 0)) {

										if ("2".equals(invoice.getPaymentStatus())) {
											cashTransaction.setAmount(cashTransaction.getAmount());
										} else
											cashTransaction.setAmount(cashTransaction.getAmount().subtract(invoice.getChangeAmount()));
									} else if ((invoice.getRefTransactionCode() != null && invoice.getRefTransactionCode().contains("BL"))
											&& invoice.getAmount().doubleValue() < 0) {
										if (!(invoice.getPayAmount().doubleValue() > invoice.getAmount().doubleValue())) {
											cashTransaction.setAmount(cashTransaction.getAmount().subtract(invoice.getChangeAmount()));
										}
									}
								} else {
									// For "BL"-referenced invoices, a zero amount clears the
									// record, payment status "1" adds the change computed above
									// (new minus old plus old loan), and a negative amount leaves
									// the record unchanged.
									if (invoice.getRefTransactionCode() != null && invoice.getRefTransactionCode().contains("BL")
											&& invoice.getAmount().doubleValue() == 0) {

										cashTransaction.setAmount(new BigDecimal(0));
									} else if (invoice.getRefTransactionCode() != null && invoice.getRefTransactionCode().contains("BL")
											&& "1".equals(invoice.getPaymentStatus())) {
										cashTransaction.setAmount(cashTransaction.getAmount().add(invoiceChangeAmount));
									} else if ((invoice.getRefTransactionCode() != null
											&& invoice.getRefTransactionCode().contains("BL")) && invoice.getAmount().doubleValue() < 0) {
										// hóa đơn âm: không cập nhật số âm cho phiếu chi

									} else {
										if (invoice.getPaymentByPoint() != null && "2".equals(invoice.getPaymentStatus())
												&& invoice.getPaymentByPoint().doubleValue() > 0) {
											cashTransaction.setAmount(cashTransaction.getAmount());
										} else if (!"0".equals(invoice.getPaymentStatus()))
											cashTransaction.setAmount(cashTransaction.getAmount().add(invoice.getAmount().subtract(amount)));
									}
								}
							} else {
								// For other cash types, a new amount below the record's amount
								// either removes the change (when points were used) or caps the
								// record at the new invoice amount.
								if (invoice.getAmount().doubleValue() < cashTransaction.getAmount().doubleValue()) {
									if (invoice.getPaymentByPoint() != null && invoice.getPaymentByPoint().doubleValue() > 0) {
										cashTransaction.setAmount(cashTransaction.getAmount().subtract(invoice.getChangeAmount()));
									} else {
										cashTransaction.setAmount(invoice.getAmount());
									}
								} else if (invoice.getAmount().doubleValue() < oldInvoice.getAmount().doubleValue()
										&& invoice.getChangeAmount().doubleValue() != 0) {
									if (invoice.getPaymentByPoint() != null && invoice.getPaymentByPoint().doubleValue() > 0
											&& "2".equals(invoice.getPaymentStatus()))
										cashTransaction.setAmount(cashTransaction.getAmount());
									else
										cashTransaction.setAmount(cashTransaction.getAmount().subtract(invoice.getChangeAmount()));
								} else {
									cashTransaction.setAmount(cashTransaction.getAmount().add(invoice.getAmount().subtract(amount)));
								}
							}

							// After the adjustment the record is always written as money received
							// with nothing issued, whatever its direction was before.
							cashTransaction.setReceiveAmount(cashTransaction.getAmount());
							cashTransaction.setIssueAmount(new BigDecimal(0));

							// For types "26", "27" and "28" the original transaction date is kept;
							// all other types are re-dated to the invoice date.
							if ("26".equals(cashTransaction.getTransactionType()) || "27".equals(cashTransaction.getTransactionType())
									|| "28".equals(cashTransaction.getTransactionType())) {
								// giữ nguyên ngày giao dịch
							} else
								cashTransaction.setTransactionDate(invoice.getInvoiceDate());
							cashTransaction.setTransactionUser(invoice.getInvoiceUser());
							cashTransaction.setDescription(invoice.getDescription());
							cashTransaction.setAccountId(invoice.getAccountId());
							cashTransaction.setAccountNo(invoice.getAccountNo());
							cashTransaction.setUpdUser(invoice.getUpdUser());
							cashTransaction.setUpdDttm(invoice.getUpdDttm());

							entityManager.merge(cashTransaction);

							parameters = new HashMap<Criteria, Object>();
							parameters.put(new Criteria("invoiceId", "="), invoice.getInvoiceId());
							parameters.put(new Criteria("locationId", "="), invoice.getLocationId());
							parameters.put(new Criteria("accountId", "="), invoice.getAccountId());
							List<InvoicePayment> listInvoicePayment = getAllObject(InvoicePayment.class, parameters,
									" order by invoicePaymentId desc");
							if (listInvoicePayment != null && !listInvoicePayment.isEmpty()) {
								InvoicePayment invoicePayment = listInvoicePayment.get(0);

								if (invoicePayment != null) {
									// The newest payment row (highest id) is adjusted with the
									// same branch rules as the cash record, so the two amounts
									// stay consistent; its received amount is then set equal to
									// the amount.
									if (invoice.getAmount().doubleValue() < oldInvoice.getAmount().doubleValue()
											&& invoice.getChangeAmount().doubleValue() != 0) {
										if (invoice.getRefTransactionCode() == null || !invoice.getRefTransactionCode().contains("BL")
												|| !(invoice.getAmount().doubleValue() < 0)) {
											invoicePayment.setAmount(invoicePayment.getAmount().subtract(invoice.getChangeAmount()));
										} else if ((invoice.getRefTransactionCode() != null && invoice.getRefTransactionCode().contains("BL"))
												&& invoice.getAmount().doubleValue() < 0) {
											if (!(invoice.getPayAmount().doubleValue() > invoice.getAmount().doubleValue())) {
												if (invoice.getPaymentByPoint() != null && invoice.getPaymentByPoint().doubleValue() > 0
														&& "2".equals(invoice.getPaymentStatus())) {
													invoicePayment.setAmount(invoicePayment.getAmount());
												} else
													invoicePayment.setAmount(invoicePayment.getAmount().subtract(invoice.getChangeAmount()));
											}
										}
									} else {
										if (invoice.getRefTransactionCode() != null && invoice.getRefTransactionCode().contains("BL")
												&& invoice.getAmount().doubleValue() == 0) {

											invoicePayment.setAmount(new BigDecimal(0));
										} else if (invoice.getRefTransactionCode() != null && invoice.getRefTransactionCode().contains("BL")
												&& "1".equals(invoice.getPaymentStatus())) {
											invoicePayment.setAmount(invoicePayment.getAmount().add(invoiceChangeAmount));
										} else {
											if (invoice.getPaymentByPoint() != null && invoice.getPaymentByPoint().doubleValue() > 0
													&& "2".equals(invoice.getPaymentStatus())) {
												invoicePayment.setAmount(invoicePayment.getAmount());
											} else {
												if (!"0".equals(invoice.getPaymentStatus())) {
													invoicePayment.setAmount(invoicePayment.getAmount().add(invoice.getAmount().subtract(amount)));
												}
											}
										}
									}
									invoicePayment.setReceiveAmount(invoicePayment.getAmount());
									entityManager.merge(invoicePayment);
								}
							}
						}
					}
				}
			}

			boolean startSession = false;
			boolean updateProductBalance = false;
			boolean updateMaterialBalance = false;
			boolean productMaterial = false;

			// The location id is concatenated straight into the SQL rather than bound as a
			// parameter. Each setting counts as enabled only when its value is exactly "1"; a
			// missing row leaves the flag false.
			Query _query = entityManager.createNativeQuery(
					new StringBuilder().append("select param_name, param_value ").append("from tbl_system_params ")
							.append("where location_id = ").append(invoice.getLocationId()).toString());
			List _list = _query.getResultList();

			if (_list != null && !_list.isEmpty()) {
				for (Object res : _list) {
					Object[] arr = (Object[]) res;
					String parameName = (String) arr[0];
					String paramValue = (String) arr[1];

					if ("SP_START_SESSION".equals(parameName) && "1".equals(paramValue))
						startSession = true;
					if ("SP_INVENTORY_PRODUCT_BALANCE".equals(parameName) && "1".equals(paramValue))
						updateProductBalance = true;
					if ("SP_INVENTORY_MATERIAL_BALANCE".equals(parameName) && "1".equals(paramValue))
						updateMaterialBalance = true;
					if ("SP_PRODUCT_MATERIAL".equals(parameName) && "1".equals(paramValue))
						productMaterial = true;
				}
			}

			List<ViewMaterial> listMaterials = null;
			Long materialStoreId = (long) 0;
			String materialStoreName = "";
			// Material lookups need both the recipe setting and material balance tracking. The
			// material store is the first store of type "10"; if none exists, store id 0 and an
			// empty name are used below.
			if (productMaterial && updateMaterialBalance) {
				// Lấy danh sách nguyên vật liệu liên quan
				List<BigInteger> listMaterialProductId = new ArrayList<BigInteger>();
				for (InvoiceDetail detail : listDetail) {
					boolean productMaterialOption = checkProductMaterialOption(detail, productMaterial);
					if (productMaterialOption) {
						listMaterialProductId.add(detail.getProductId());
					}
				}

				if (listMaterialProductId != null && listMaterialProductId.size() > 0) {
					String sql = "SELECT * FROM view_materials "
							+ "WHERE account_id =:accountId AND location_id =:locationId AND product_type =:productType "
							+ "AND disp_status !=:deleteStatus ";
					// The product ids are joined with OR into one bracket. Example: ids 5 and 7
					// give " AND ((product_id = 5) OR (product_id = 7))". Ids come from BigInteger
					// values, so only digits are concatenated.
					sql += " AND (";
					for (int i = 0; i < listMaterialProductId.size(); i++) {
						if (i < listMaterialProductId.size() - 1) {
							sql += "(product_id = " + listMaterialProductId.get(i) + ") OR";
						} else {
							sql += " (product_id = " + listMaterialProductId.get(i) + "))";
						}
					}

					Query query = entityManager.createNativeQuery(sql, ViewMaterial.class);
					query.setParameter("accountId", invoice.getAccountId());
					query.setParameter("locationId", invoice.getLocationId());
					query.setParameter("productType", "5");
					query.setParameter("deleteStatus", "9");

					listMaterials = query.getResultList();
				}

				String sql = "from Store where accountId = :accountId and locationId = :locationId and storeType =:storeType";
				Query query = entityManager.createQuery(sql);
				query.setParameter("accountId", invoice.getAccountId());
				query.setParameter("locationId", invoice.getLocationId());
				query.setParameter("storeType", "10");

				List<Store> lstStore = query.getResultList();
				if (lstStore != null && lstStore.size() > 0) {
					materialStoreId = lstStore.get(0).getStoreId();
					materialStoreName = lstStore.get(0).getStoreName();
				}
			}

			PosBalance posBalance = null;
			if (startSession) {
				parameters = new HashMap<Criteria, Object>();
				parameters.put(new Criteria("accountId", "="), invoice.getAccountId());
				parameters.put(new Criteria("userName", "="), invoice.getInvoiceUser());
				parameters.put(new Criteria("locationId", "="), invoice.getLocationId());
				parameters.put(new Criteria("posSessionStatus", "="), "1");
				List<PosBalance> listPosBalance = getAllObject(PosBalance.class, parameters);
				if (listPosBalance != null && !listPosBalance.isEmpty()) {
					posBalance = listPosBalance.get(0);
					// The open session of the invoice's user (status "1") has the old invoice's
					// figures subtracted and the new ones added, so editing an invoice twice does
					// not double-count it. No open session means no update.
					posBalance.setSaleAmount(posBalance.getSaleAmount().subtract(oldInvoice.getAmount()).add(invoice.getAmount()));
					// Nếu không có thuế
					if (oldInvoice.getTaxAmount() == null || oldInvoice.getTaxAmount().doubleValue() == 0) {
						posBalance.setReductionAmount(posBalance.getReductionAmount()
								.subtract((oldInvoice.getProductAmount().subtract(oldInvoice.getAmount()))));
					} else {
						posBalance.setReductionAmount(posBalance.getReductionAmount()
								.subtract((oldInvoice.getProductAmount().subtract(oldInvoice.getPreTaxAmount()))));
					}
					if (invoice.getTaxAmount() == null || invoice.getTaxAmount().doubleValue() == 0) {
						posBalance.setReductionAmount(
								posBalance.getReductionAmount().add((invoice.getProductAmount().subtract(invoice.getAmount()))));
					} else {
						posBalance.setReductionAmount(
								posBalance.getReductionAmount().add((invoice.getProductAmount().subtract(invoice.getPreTaxAmount()))));
					}
					posBalance.setPaymentByCash(posBalance.getPaymentByCash().subtract(oldInvoice.getCashAmount()).add(invoice.getCashAmount()));
					posBalance.setPaymentByBank(posBalance.getPaymentByBank().subtract(oldInvoice.getPaymentByBank())
							.add(invoice.getPaymentByBank()));
					posBalance.setPaymentByPrepaid(posBalance.getPaymentByPrepaid().subtract(oldInvoice.getPaymentByPrepaid())
							.add(invoice.getPaymentByPrepaid()));
					posBalance.setPaymentByVoucher(posBalance.getPaymentByVoucher()
							.subtract(oldInvoice.getPaymentByVoucher()).add(invoice.getPaymentByVoucher()));
					posBalance.setLoanAmount(posBalance.getLoanAmount().subtract(oldInvoice.getLoanAmount()).add(invoice.getLoanAmount()));
					posBalance.setCommissionAmount(posBalance.getCommissionAmount().subtract(oldInvoice.getCommissionAmount())
							.add(invoice.getCommissionAmount()));
					posBalance.setPosBalance(posBalance.getPosBalance().subtract(oldInvoice.getCashAmount()).add(invoice.getCashAmount()));
					entityManager.merge(posBalance);
				}
			}

			parameters = new HashMap<Criteria, Object>();
			parameters.put(new Criteria("invoiceId", "="), invoice.getInvoiceId());
			List<InvoiceDetail> listCurrentDetail = getAllObject(InvoiceDetail.class, parameters);
			List<BigInteger> storeDetailIds = new ArrayList<BigInteger>();

			parameters = new HashMap<Criteria, Object>();
			parameters.put(new Criteria("transactionType", "="), transactionType.getTransactionType());
			parameters.put(new Criteria("refTransactionCode", "="), invoice.getInvoiceCode());
			parameters.put(new Criteria("accountId", "="), invoice.getAccountId());
			parameters.put(new Criteria("locationId", "="), invoice.getLocationId());
			List<ProductTransaction> listCurrentTransaction = getAllObject(ProductTransaction.class, parameters);
			List<ProductTransaction> listCurrentProductTransaction = new ArrayList<ProductTransaction>();
			List<ProductTransaction> listCurrentMaterialTransaction = new ArrayList<ProductTransaction>();
			for (ProductTransaction p : listCurrentTransaction) {
				if ("1".equals(p.getProductType()))
					listCurrentProductTransaction.add(p);
				else if ("5".equals(p.getProductType()))
					listCurrentMaterialTransaction.add(p);
			}

			if (productMaterial && updateMaterialBalance) {
				// Each old material issue is reversed into the material store before those
				// transactions are bulk-deleted below. If no balance row exists, one is created
				// holding the returned quantity as positive stock and negative sales.
				for (ProductTransaction mt : listCurrentMaterialTransaction) {
					BigDecimal quantity = mt.getBaseQuantity();

					parameters = new HashMap<Criteria, Object>();
					parameters.put(new Criteria("accountId", "="), invoice.getAccountId());
					parameters.put(new Criteria("locationId", "="), invoice.getLocationId());
					parameters.put(new Criteria("storeId", "="), materialStoreId);
					parameters.put(new Criteria("productId", "="), mt.getProductId());
					parameters.put(new Criteria("balanceStatus", "="), "1");
					List<ProductBalance> listProductBalance = getAllObject(ProductBalance.class, parameters);
					ProductBalance productBalance = null;
					if (listProductBalance != null && !listProductBalance.isEmpty()) {
						productBalance = listProductBalance.get(0);
						productBalance.setProductBalance(productBalance.getProductBalance().add(quantity));
						productBalance.setSaleQuantity(productBalance.getSaleQuantity().subtract(quantity));
						entityManager.merge(productBalance);
					} else {
						productBalance = new ProductBalance();

						productBalance.setLocationId(invoice.getLocationId());
						productBalance.setLocationName(invoice.getLocationName());
						productBalance.setStoreId(materialStoreId);
						productBalance.setStoreName(materialStoreName);
						productBalance.setBalanceDate(invoice.getInvoiceDate());
						productBalance.setBalanceStatus("1");
						productBalance.setProductBalanceDn(new BigDecimal(0));
						productBalance.setPortfolioAmountDn(new BigDecimal(0));
						productBalance.setProductId(mt.getProductId());
						productBalance.setProductCode(mt.getProductCode());
						productBalance.setProductType(mt.getProductType());
						productBalance.setProductName(mt.getProductName());
						productBalance.setManufactureId(mt.getManufactureId());
						productBalance.setManufactureName(mt.getManufactureName());
						productBalance.setProductUnitId(mt.getBaseUnitId());
						productBalance.setUnitName(mt.getBaseUnitName());
						productBalance.setProductCategoryId(mt.getProductCategoryId());
						productBalance.setCategoryName(mt.getCategoryName());
						productBalance.setProductBalance(quantity);
						productBalance.setPurchaseQuantity(new BigDecimal(0));
						productBalance.setSaleQuantity(quantity.negate());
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
						productBalance.setAccountId(invoice.getAccountId());
						productBalance.setAccountNo(invoice.getAccountNo());
						productBalance.setRegDttm(invoice.getRegDttm());
						productBalance.setRegUser(invoice.getRegUser());
						entityManager.persist(productBalance);
					}
				}

				// This bulk delete bypasses the persistence context, so it must stay after the
				// reversal loop that read these rows.
				Query query = entityManager.createQuery("delete from ProductTransaction "
						+ "where accountId =:accountId and locationId =:locationId and storeId =:storeId and transactionType =:transactionType "
						+ "and refTransactionCode =:refTransactionCode and productType =:productType");
				query.setParameter("accountId", invoice.getAccountId());
				query.setParameter("locationId", invoice.getLocationId());
				query.setParameter("storeId", materialStoreId);
				query.setParameter("transactionType", transactionType.getTransactionType());
				query.setParameter("refTransactionCode", invoice.getInvoiceCode());
				query.setParameter("productType", "5");
				query.executeUpdate();
			}

			// Ids of the submitted details that still exist in the stored invoice are collected
			// here. Stored details that are not in this list are treated as removed, both for
			// stock and for deletion at the end.
			if (listDetail != null && listDetail.size() > 0) {
				for (InvoiceDetail detail : listDetail) {
					if (detail.getInvoiceDetailId() != null) {
						for (InvoiceDetail currentDetail : listCurrentDetail) {
							if (detail.getInvoiceDetailId().compareTo(currentDetail.getInvoiceDetailId()) == 0) {
								storeDetailIds.add(detail.getInvoiceDetailId());
							}
						}
					}
				}
			}

			if (updateProductBalance || updateMaterialBalance) {
				// Insert các record
				for (InvoiceDetail detail : listDetail) {
					boolean productBalanceOption = checkProductBalanceOption(detail, updateProductBalance, updateMaterialBalance);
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
						productTransaction.setReceiveIssue(transactionType.getProductReceiveIssue());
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
						productTransaction.setDispStatus("1");
						productTransaction.setDescription(invoice.getDescription());
						productTransaction.setAccountId(detail.getAccountId());
						productTransaction.setAccountNo(detail.getAccountNo());
						productTransaction.setRegUser(detail.getRegUser());
						productTransaction.setRegDttm(detail.getRegDttm());

						entityManager.persist(productTransaction);
					}
					boolean productMaterialOption = checkProductMaterialOption(detail, productMaterial);
					if (productMaterialOption && listMaterials != null) {
						for (ViewMaterial m : listMaterials) {
							if (detail.getProductId().compareTo(m.getId().getProductId()) == 0) {
								boolean materialBalanceOption = checkMaterialBalanceOption(m, updateMaterialBalance);
								if (materialBalanceOption) {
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

									productTransaction.setStoreId(materialStoreId);
									productTransaction.setStoreName(materialStoreName);
									productTransaction.setCustomerId(invoice.getCustomerId());
									productTransaction.setCustomerName(invoice.getCustomerName());
									productTransaction.setCustomerCategoryId(invoice.getCustomerCategoryId());
									productTransaction.setCustomerCategoryName(invoice.getCustomerCategoryName());
									productTransaction.setProductId(m.getId().getMaterialId());
									productTransaction.setProductCode(m.getProductCode());
									productTransaction.setProductType(m.getProductType());
									productTransaction.setProductName(m.getProductName());
									productTransaction.setProductUnitId(m.getId().getMaterialUnitId());
									productTransaction.setUnitName(m.getUnitName());
									productTransaction.setBaseUnitId(m.getDefaultProductUnitId());
									productTransaction.setBaseUnitName(m.getDefaultProductUnitName());
									productTransaction.setProductCategoryId(m.getDefaultProductCategoryId());
									productTransaction.setCategoryName(m.getCategoryName());
									productTransaction.setManufactureId(m.getManufactureId());
									productTransaction.setManufactureName(m.getManufactureName());
									productTransaction
											.setQuantity(detail.getBaseQuantity().multiply(m.getQuantity()));
									productTransaction
											.setBaseQuantity(detail.getBaseQuantity().multiply(m.getQuantity()).multiply(m.getUnitQuantity()));
									productTransaction.setReceiveQuantity(new BigDecimal(0));
									productTransaction
											.setIssueQuantity(detail.getBaseQuantity().multiply(m.getQuantity()));
									productTransaction.setCurrentAveragePrice(new BigDecimal(0));
									productTransaction.setAveragePrice(new BigDecimal(0));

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
					}
				}

				// The old product transactions are removed after the new ones are persisted, so
				// each edit leaves one set of rows per invoice. Note that only product type "1"
				// rows are removed here; material rows were deleted above.
				for (ProductTransaction productTransaction : listCurrentProductTransaction) {
					entityManager.remove(productTransaction);
				}

				// Tiến hành cập nhập lực tồn cho các sản phẩm thêm mới
				if (listDetail != null && listDetail.size() > 0) {
					for (InvoiceDetail detail : listDetail) {
						boolean productBalanceOption = checkProductBalanceOption(detail, updateProductBalance, updateMaterialBalance);
						if (productBalanceOption) {
							if (detail.getInvoiceDetailId() != null) {
								Boolean existsInvoiceDetail = false;
								// A surviving detail adjusts stock by the difference from its
								// stored quantity. Example: stored 5 and new 3 puts 2 back into
								// balance and takes 2 off sales. The reduction count moves only
								// when either version has a reduction price or percent.
								for (InvoiceDetail currentDetail : listCurrentDetail) {
									if (detail.getInvoiceDetailId().compareTo(currentDetail.getInvoiceDetailId()) == 0) {
										existsInvoiceDetail = true;

										parameters = new HashMap<Criteria, Object>();
										parameters.put(new Criteria("accountId", "="), invoice.getAccountId());
										parameters.put(new Criteria("locationId", "="), invoice.getLocationId());
										parameters.put(new Criteria("storeId", "="), invoice.getStoreId());
										parameters.put(new Criteria("productId", "="), detail.getProductId());
										parameters.put(new Criteria("balanceStatus", "="), "1");
										List<ProductBalance> listProductBalance = getAllObject(ProductBalance.class,
												parameters);
										ProductBalance productBalance = null;
										if (listProductBalance != null && !listProductBalance.isEmpty()) {
											productBalance = listProductBalance.get(0);
											productBalance.setProductBalance(productBalance.getProductBalance()
													.add(currentDetail.getBaseQuantity()).subtract(detail.getBaseQuantity()));
											productBalance.setSaleQuantity(productBalance.getSaleQuantity()
													.subtract(currentDetail.getBaseQuantity()).add(detail.getBaseQuantity()));
											if (currentDetail.getReductionPrice().doubleValue() != 0
													|| currentDetail.getReductionPercent().doubleValue() != 0) {
												productBalance.setReductionQuantity(
														productBalance.getReductionQuantity().subtract(currentDetail.getBaseQuantity()));
											}
											if (detail.getReductionPrice().doubleValue() != 0
													|| detail.getReductionPercent().doubleValue() != 0) {
												productBalance.setReductionQuantity(
														productBalance.getReductionQuantity().add(detail.getBaseQuantity()));
											}
											entityManager.merge(productBalance);
										}
									}
								}
								// A detail with an id not found among the stored details is
								// handled as a new line, the same way as a detail with no id.
								if (!existsInvoiceDetail) {
									parameters = new HashMap<Criteria, Object>();
									parameters.put(new Criteria("accountId", "="), invoice.getAccountId());
									parameters.put(new Criteria("locationId", "="), invoice.getLocationId());
									parameters.put(new Criteria("storeId", "="), invoice.getStoreId());
									parameters.put(new Criteria("productId", "="), detail.getProductId());
									parameters.put(new Criteria("balanceStatus", "="), "1");
									List<ProductBalance> listProductBalance = getAllObject(ProductBalance.class,
											parameters);
									ProductBalance productBalance = null;
									if (listProductBalance != null && !listProductBalance.isEmpty()) {
										productBalance = listProductBalance.get(0);
										productBalance.setProductBalance(
												productBalance.getProductBalance().subtract(detail.getBaseQuantity()));
										productBalance.setSaleQuantity(
												productBalance.getSaleQuantity().add(detail.getBaseQuantity()));
										if (detail.getReductionPrice().doubleValue() != 0
												|| detail.getReductionPercent().doubleValue() != 0) {
											productBalance.setReductionQuantity(
													productBalance.getReductionQuantity().add(detail.getBaseQuantity()));
										}
										entityManager.merge(productBalance);
									} else {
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
										productBalance.setProductBalance(detail.getBaseQuantity().negate());
										productBalance.setPurchaseQuantity(new BigDecimal(0));
										productBalance.setSaleQuantity((detail.getBaseQuantity()));
										productBalance.setProductInQuantity(new BigDecimal(0));
										productBalance.setProductOutQuantity(new BigDecimal(0));
										productBalance.setDestroyQuantity(new BigDecimal(0));
										if (detail.getReductionPrice().doubleValue() == 0
												&& detail.getReductionPercent().doubleValue() == 0) {
											productBalance.setReductionQuantity(new BigDecimal(0));
										} else {
											productBalance.setReductionQuantity(detail.getBaseQuantity());
										}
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
									}
								}
							} else {
								parameters = new HashMap<Criteria, Object>();
								parameters.put(new Criteria("accountId", "="), invoice.getAccountId());
								parameters.put(new Criteria("locationId", "="), invoice.getLocationId());
								parameters.put(new Criteria("storeId", "="), invoice.getStoreId());
								parameters.put(new Criteria("productId", "="), detail.getProductId());
								parameters.put(new Criteria("balanceStatus", "="), "1");
								List<ProductBalance> listProductBalance = getAllObject(ProductBalance.class, parameters);
								ProductBalance productBalance = null;
								if (listProductBalance != null && !listProductBalance.isEmpty()) {
									productBalance = listProductBalance.get(0);
									productBalance
											.setProductBalance(productBalance.getProductBalance().subtract(detail.getBaseQuantity()));
									productBalance.setSaleQuantity(productBalance.getSaleQuantity().add(detail.getBaseQuantity()));
									if (detail.getReductionPrice().doubleValue() != 0
											|| detail.getReductionPercent().doubleValue() != 0) {
										productBalance.setReductionQuantity(
												productBalance.getReductionQuantity().add(detail.getBaseQuantity()));
									}
									entityManager.merge(productBalance);
								} else {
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
									productBalance.setProductBalance(detail.getBaseQuantity().negate());
									productBalance.setPurchaseQuantity(new BigDecimal(0));
									productBalance.setSaleQuantity((detail.getBaseQuantity()));
									productBalance.setProductInQuantity(new BigDecimal(0));
									productBalance.setProductOutQuantity(new BigDecimal(0));
									productBalance.setDestroyQuantity(new BigDecimal(0));
									if (detail.getReductionPrice().doubleValue() == 0
											&& detail.getReductionPercent().doubleValue() == 0) {
										productBalance.setReductionQuantity(new BigDecimal(0));
									} else {
										productBalance.setReductionQuantity(detail.getBaseQuantity());
									}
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
								}
							}
						}
						boolean productMaterialOption = checkProductMaterialOption(detail, productMaterial);
						if (productMaterialOption && listMaterials != null) {
							for (ViewMaterial m : listMaterials) {
								if (detail.getProductId().compareTo(m.getId().getProductId()) == 0) {
									boolean materialBalanceOption = checkMaterialBalanceOption(m, updateMaterialBalance);
									if (materialBalanceOption) {
										// The material quantity is base quantity times recipe
										// quantity times unit quantity. Example: 2 products x 3
										// per product x unit factor 10 = 60 taken from the
										// material store.
										BigDecimal quantity = detail.getBaseQuantity().multiply(m.getQuantity())
												.multiply(m.getUnitQuantity());

										parameters = new HashMap<Criteria, Object>();
										parameters.put(new Criteria("accountId", "="), invoice.getAccountId());
										parameters.put(new Criteria("locationId", "="), invoice.getLocationId());
										parameters.put(new Criteria("storeId", "="), materialStoreId);
										parameters.put(new Criteria("productId", "="), m.getId().getMaterialId());
										parameters.put(new Criteria("balanceStatus", "="), "1");
										List<ProductBalance> listProductBalance = getAllObject(ProductBalance.class,
												parameters);
										ProductBalance productBalance = null;
										if (listProductBalance != null && !listProductBalance.isEmpty()) {
											productBalance = listProductBalance.get(0);
											productBalance
													.setProductBalance(productBalance.getProductBalance().subtract(quantity));
											productBalance
													.setSaleQuantity(productBalance.getSaleQuantity().add(quantity));
											if (detail.getReductionPrice().doubleValue() != 0
													|| detail.getReductionPercent().doubleValue() != 0) {
												productBalance.setReductionQuantity(
														productBalance.getReductionQuantity().add(quantity));
											}
											entityManager.merge(productBalance);
										} else {
											productBalance = new ProductBalance();

											productBalance.setLocationId(invoice.getLocationId());
											productBalance.setLocationName(invoice.getLocationName());
											productBalance.setStoreId(materialStoreId);
											productBalance.setStoreName(materialStoreName);
											productBalance.setBalanceDate(invoice.getInvoiceDate());
											productBalance.setBalanceStatus("1");
											productBalance.setProductBalanceDn(new BigDecimal(0));
											productBalance.setPortfolioAmountDn(new BigDecimal(0));
											productBalance.setProductId(m.getId().getMaterialId());
											productBalance.setProductCode(m.getProductCode());
											productBalance.setProductType(m.getProductType());
											productBalance.setProductName(m.getProductName());
											productBalance.setManufactureId(m.getManufactureId());
											productBalance.setManufactureName(m.getManufactureName());
											productBalance.setProductUnitId(m.getDefaultProductUnitId());
											productBalance.setUnitName(m.getDefaultProductUnitName());
											productBalance.setProductCategoryId(m.getDefaultProductCategoryId());
											productBalance.setCategoryName(m.getCategoryName());
											productBalance.setProductBalance(quantity.negate());
											productBalance.setPurchaseQuantity(new BigDecimal(0));
											productBalance.setSaleQuantity((quantity));
											productBalance.setProductInQuantity(new BigDecimal(0));
											productBalance.setProductOutQuantity(new BigDecimal(0));
											productBalance.setDestroyQuantity(new BigDecimal(0));
											if (detail.getReductionPrice().doubleValue() == 0
													&& detail.getReductionPercent().doubleValue() == 0) {
												productBalance.setReductionQuantity(new BigDecimal(0));
											} else {
												productBalance.setReductionQuantity(quantity);
											}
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
										}
									}
								}
							}
						}
					}
				}

				/**
				 * cap nhat ton kho neu xoa san pham
				 */
				for (InvoiceDetail currentDetail : listCurrentDetail) {
					boolean productBalanceOption = checkProductBalanceOption(currentDetail, updateProductBalance, updateMaterialBalance);
					if (productBalanceOption) {
						if (!storeDetailIds.contains(currentDetail.getInvoiceDetailId())) {
							parameters = new HashMap<Criteria, Object>();
							parameters.put(new Criteria("accountId", "="), invoice.getAccountId());
							parameters.put(new Criteria("locationId", "="), invoice.getLocationId());
							parameters.put(new Criteria("storeId", "="), invoice.getStoreId());
							parameters.put(new Criteria("productId", "="), currentDetail.getProductId());
							parameters.put(new Criteria("balanceStatus", "="), "1");
							List<ProductBalance> listProductBalance = getAllObject(ProductBalance.class, parameters);
							ProductBalance productBalance = null;
							if (listProductBalance != null && !listProductBalance.isEmpty()) {
								productBalance = listProductBalance.get(0);
								productBalance.setProductBalance(
										productBalance.getProductBalance().add(currentDetail.getBaseQuantity()));
								productBalance.setSaleQuantity(
										productBalance.getSaleQuantity().subtract(currentDetail.getBaseQuantity()));
								if (currentDetail.getReductionPrice().doubleValue() != 0
										|| currentDetail.getReductionPercent().doubleValue() != 0) {
									productBalance.setReductionQuantity(
											productBalance.getReductionQuantity().subtract(currentDetail.getBaseQuantity()));
								}
								entityManager.merge(productBalance);
							}
						}
					}
				}
			}
			// Tiến hành cập nhật công nợ khách hàng
			if (oldInvoice.getCustomerId() != null && BigInteger.ZERO.compareTo(oldInvoice.getCustomerId()) == -1) {
				parameters = new HashMap<Criteria, Object>();
				parameters.put(new Criteria("customerId", "="), oldInvoice.getCustomerId());
				parameters.put(new Criteria("accountId", "="), oldInvoice.getAccountId());
				parameters.put(new Criteria("locationId", "="), oldInvoice.getLocationId());
				parameters.put(new Criteria("balanceStatus", "="), "1");
				List<CustomerBalance> listCustomerBalance = getAllObject(CustomerBalance.class, parameters);

				CustomerBalance customerBalance = null;
				if (listCustomerBalance != null && !listCustomerBalance.isEmpty()) {
					customerBalance = listCustomerBalance.get(0);

					// These balances are carried as double and written back through new
					// BigDecimal(double), so the stored values can pick up binary rounding noise
					// (for example 0.1 becomes 0.1000000000000000055...). Any change here should
					// keep both the old-invoice reversal and the new-invoice application on the
					// same arithmetic.
					double oldBalanceAmount = customerBalance.getBalanceAmount().doubleValue();// tiền khả dụng
					double oldLoanAmount = customerBalance.getLoanAmount().doubleValue();// nợ
					double _oldLoanAmount = oldInvoice.getLoanAmount().doubleValue();// số âm hoặc dương cần trừ

					// The stored customer balance is treated as two non-negative buckets,
					// available money and debt. Reversing the old invoice moves its loan amount
					// the opposite way it was applied: a positive old loan first pays down debt
					// and only the remainder becomes available money. Example: debt 100, available
					// 0, old loan 150 gives debt 0 and available 50.
					if (_oldLoanAmount >= 0) {
						if (oldLoanAmount > 0) {// giảm nợ trước
							if (oldLoanAmount >= _oldLoanAmount)
								oldLoanAmount = oldLoanAmount - _oldLoanAmount;// còn nợ trừ số còn cần trừ
							else {
								oldBalanceAmount = oldBalanceAmount + (_oldLoanAmount - oldLoanAmount);// tiền dư sau khi trừ nợ
								oldLoanAmount = 0;// hết nợ rồi
							}
						} else
							oldBalanceAmount = oldBalanceAmount + _oldLoanAmount;
					} else {// cần trừ nợ
						if (oldBalanceAmount > 0) {// có tiền khả dụng thì trừ trước
							if (oldBalanceAmount >= Math.abs(_oldLoanAmount))// nếu tiền khả dụng lớn hơn số cần trừ
								oldBalanceAmount = oldBalanceAmount - Math.abs(_oldLoanAmount);// trừ tiền khả dụng đi số cần trừ
							else {// nếu tiền khả dụng không đủ để trừ
								oldLoanAmount = oldLoanAmount + (Math.abs(_oldLoanAmount) - oldBalanceAmount);// nợ = nợ ban đầu + phần còn lại cần trừ
								oldBalanceAmount = 0;// tiền khả dụng = 0
							}
						} else
							oldLoanAmount = oldLoanAmount + Math.abs(_oldLoanAmount);// nợ ban đầu + số cần nợ
					}

					// doanh số
					double oldTurnover = customerBalance.getTurnover().doubleValue() - oldInvoice.getAmount().doubleValue();
					// loyalty
					double oldLoyaltyPoints = customerBalance.getLoyaltyPoints().doubleValue()
							- oldInvoice.getLoyaltyPoints().longValue();
					customerBalance.setBalanceAmount(new BigDecimal(oldBalanceAmount));
					customerBalance.setLoanAmount(new BigDecimal(oldLoanAmount));
					customerBalance.setTurnover(new BigDecimal(oldTurnover));
					customerBalance.setLoyaltyPoints(new BigDecimal(oldLoyaltyPoints));
					entityManager.merge(customerBalance);
				}
			}
			// Only customers with an id above zero have a balance row to update. If no active
			// balance row (status "1") exists, nothing is created and the invoice's loan, turnover
			// and points are not recorded.
			if (invoice.getCustomerId() != null && BigInteger.ZERO.compareTo(invoice.getCustomerId()) == -1) {
				parameters = new HashMap<Criteria, Object>();
				parameters.put(new Criteria("customerId", "="), invoice.getCustomerId());
				parameters.put(new Criteria("accountId", "="), invoice.getAccountId());
				parameters.put(new Criteria("locationId", "="), invoice.getLocationId());
				parameters.put(new Criteria("balanceStatus", "="), "1");
				List<CustomerBalance> listCustomerBalance = getAllObject(CustomerBalance.class, parameters);

				CustomerBalance customerBalance = null;
				if (listCustomerBalance != null && !listCustomerBalance.isEmpty()) {
					customerBalance = listCustomerBalance.get(0);
					double balanceAmount = customerBalance.getBalanceAmount().doubleValue();
					double loanAmount = customerBalance.getLoanAmount().doubleValue();
					double _loanAmount = invoice.getLoanAmount().doubleValue();

					// Applying the new invoice's loan mirrors the reversal above. A positive loan
					// first consumes available money and only the excess adds to debt. Example:
					// available 40, debt 0, new loan 100 gives available 0 and debt 60.
					if (_loanAmount >= 0) {// tăng nợ
						if (balanceAmount > 0) {// trừ hết tiền rồi mới tính đến nợ
							if (_loanAmount >= balanceAmount) {
								loanAmount = loanAmount + _loanAmount - balanceAmount;
								balanceAmount = 0;
							} else
								balanceAmount = balanceAmount - _loanAmount;
						} else
							loanAmount = loanAmount + _loanAmount;

					} else {
						if (loanAmount > 0) {// trừ hết nợ rồi mới tính đến tiền
							if (loanAmount >= Math.abs(_loanAmount))
								loanAmount = loanAmount - Math.abs(_loanAmount);
							else {
								balanceAmount = balanceAmount + (Math.abs(_loanAmount) - loanAmount);
								loanAmount = 0;
							}
						} else
							balanceAmount = balanceAmount + Math.abs(_loanAmount);
					}
					// doanh số
					double turnover = customerBalance.getTurnover().doubleValue() + invoice.getAmount().doubleValue();
					// loyalty
					double loyaltyPoints = customerBalance.getLoyaltyPoints().doubleValue() + invoice.getLoyaltyPoints().longValue();

					customerBalance.setBalanceAmount(new BigDecimal(balanceAmount));
					customerBalance.setLoanAmount(new BigDecimal(loanAmount));

					customerBalance.setTurnover(new BigDecimal(turnover));
					customerBalance.setLoyaltyPoints(new BigDecimal(loyaltyPoints));
					entityManager.merge(customerBalance);
				}
			}

			entityManager.merge(invoice);

			// Create event
			invoiceToEvent(oldInvoice, invoice, invoice.getUpdUser(), null, invoice.getUpdDttm(), "UPDATE");
			// Invoice Log
			InvoiceLog invoiceLog = new InvoiceLog(InvoiceLog.LOG_ACTION_UPDATE, invoice, listDetail);
			entityManager.persist(invoiceLog);
			invoiceToActionLog("UPDATE", invoice);
			// Details without an id are attached to this invoice and persisted as new rows.
			// Details with an id are merged, including ids that matched no stored detail.
			for (InvoiceDetail detail : listDetail) {
				if (detail.getInvoiceDetailId() == null) {
					detail.setInvoiceId(invoice.getInvoiceId());
					detail.setInvoiceCode(invoice.getInvoiceCode());
					detail.setInvoiceType(invoice.getInvoiceType());
					detail.setInvoiceName(invoice.getInvoiceName());

					if (detail.getInvoiceDetailId() != null && BigInteger.ZERO.compareTo(detail.getInvoiceDetailId()) != 0)
						entityManager.merge(detail);
					else {
						detail.setInvoiceDetailId(null);
						entityManager.persist(detail);
					}
				} else
					entityManager.merge(detail);
			}

			// Stored details whose ids were not resubmitted are deleted, matching the stock
			// reversal done for them above.
			for (InvoiceDetail detail : listCurrentDetail) {
				if (!storeDetailIds.contains(detail.getInvoiceDetailId())) {
					entityManager.remove(detail);
				}
			}

			result = invoice.getInvoiceId();
			// The flush runs inside the try so that constraint or optimistic-lock failures surface
			// here and are rethrown as an EJBException; the container then rolls back every merge,
			// persist, remove and bulk update made above as one unit.
			entityManager.flush();
		} catch (Exception e) {
			// This assignment has no visible effect because the next line throws; callers never
			// receive -1 from this method, only a returned invoice id or an EJBException.
			result = new BigInteger("-1");
			throw new EJBException("Update transaction failed", e);
		}

		return result;
	}

}
