package ez.store.middlebusiness.ejb.session.manager.bean;

import ez.store.authenticate.ejb.session.manager.bean.Criteria;
import ez.store.middlebusiness.ejb.entity.CashTransaction;
import ez.store.middlebusiness.ejb.entity.CustomerBalance;
import ez.store.middlebusiness.ejb.entity.Invoice;
import ez.store.middlebusiness.ejb.entity.InvoiceDetail;
import ez.store.middlebusiness.ejb.entity.InvoiceDetailTax;
import ez.store.middlebusiness.ejb.entity.InvoiceLog;
import ez.store.middlebusiness.ejb.entity.InvoicePayment;
import ez.store.middlebusiness.ejb.entity.PosBalance;
import ez.store.middlebusiness.ejb.entity.ProductBalance;
import ez.store.middlebusiness.ejb.entity.ProductTransaction;
import ez.store.middlebusiness.ejb.entity.Store;
import ez.store.middlebusiness.ejb.entity.TransactionType;
import ez.store.middlebusiness.ejb.entity.vo.ViewMaterial;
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

@Stateless
@Local({IInvoiceManager.class})
public class InvoiceManagerBean extends BaseMiddleManagerBean implements IInvoiceManager {

	// Saves a paused sell invoice together with its payments, details, taxes, stock and customer
	// balance updates, and its POS session totals.
	@Override
	@SuppressWarnings("unchecked")
	public BigInteger paymentPauseSellInvoiceTax(Invoice invoice, List<InvoiceDetail> listDetail, List<InvoicePayment> listPayment, List<InvoiceDetailTax> listDetailTaxes) {
		if ( invoice.getTaxAmount() == null ) {
			invoice.setTaxAmount(new BigDecimal(0));
		}
		// A missing or zero pre-tax amount is derived as amount minus tax. For example, amount 110
		// and tax 10 give 100. The tax default above must run first, or the subtraction would meet
		// a null.
		if ( (invoice.getPreTaxAmount() == null) || (invoice.getPreTaxAmount().doubleValue() == 0.0) ) {
			invoice.setPreTaxAmount(invoice.getAmount().subtract(invoice.getTaxAmount()));
		}
		if ( listDetail != null && listDetail.size() > 0 ) {
			for ( InvoiceDetail detail : listDetail ) {
				// Lines without their own invoice reduction percent inherit the invoice's percent,
				// which can itself be null.
				if ( detail.getInvoiceReductionPercent() == null ) {
					detail.setInvoiceReductionPercent(invoice.getReductionPercent());
				}
				if ( detail.getTaxAmount() == null ) {
					detail.setTaxAmount(new BigDecimal(0));
				}
				// A missing or zero tax-inclusive amount is rebuilt as line amount plus line tax.
				// For example, 50 + 5 gives 55. For this reason, the tax default just above has to
				// come first.
				if ( (detail.getIncludeTaxAmount() == null) || (detail.getIncludeTaxAmount().doubleValue() == 0.0) ) {
					detail.setIncludeTaxAmount(detail.getAmount().add(detail.getTaxAmount()));
				}
				if ( detail.getTaxPercent() == null ) {
					detail.setTaxPercent(new BigDecimal(0));
				}
			}
		}
		BigInteger result = new BigInteger("0");
		try {
			Map<Criteria, Object> parameters = new HashMap<Criteria, Object>();
			parameters.put(new Criteria("invoiceId", "="), invoice.getInvoiceId());

			// The invoice must already exist. If no row is found, get(0) throws, and the exception
			// is rethrown as EJBException. The loaded row itself is not used further.
			Invoice oldTrade = (Invoice) getAllObject(Invoice.class, parameters).get(0);

			parameters = new HashMap<Criteria, Object>();
			parameters.put(new Criteria("invoiceId", "="), invoice.getInvoiceId());

			// Detail rows stored before this call are loaded now, before any detail is persisted.
			// This lets the removal pass at the end tell the old rows from the new ones.
			List<InvoiceDetail> listCurrentDetail = getAllObject(InvoiceDetail.class, parameters);

			List<BigInteger> storeDetailIds = new ArrayList<BigInteger>();

			TransactionType transactionType = getTransactionTypeByTransactionType(invoice.getInvoiceType());


			// A zero-amount invoice writes no issue-side cash transaction. Payments are still
			// handled below.
			if ( invoice.getAmount().doubleValue() != 0.0 ) {
				CashTransaction cashTransaction = new CashTransaction();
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
				cashTransaction.setAmount(invoice.getAmount());
				cashTransaction.setReceiveAmount(new BigDecimal(0));
				cashTransaction.setIssueAmount(invoice.getAmount());
				cashTransaction.setTransactionDate(invoice.getInvoiceDate());
				cashTransaction.setTransactionUser(invoice.getInvoiceUser());
				cashTransaction.setDispStatus("1");
				cashTransaction.setDescription(invoice.getDescription());
				cashTransaction.setAccountId(invoice.getAccountId());
				cashTransaction.setAccountNo(invoice.getAccountNo());
				cashTransaction.setRegUser(invoice.getRegUser());
				cashTransaction.setRegDttm(invoice.getRegDttm());

				entityManager.persist(cashTransaction);
			}

			if ( listPayment != null && listPayment.size() > 0 ) {
				for ( InvoicePayment invoicePayment : listPayment ) {
					// A zero-amount payment is neither saved nor booked as a cash receipt.
					if ( invoicePayment.getAmount().doubleValue() != 0 ) {
						invoicePayment.setInvoiceId(invoice.getInvoiceId());
						invoicePayment.setInvoiceCode(invoice.getInvoiceCode());
						invoicePayment.setInvoiceType(invoice.getInvoiceType());

						// An id of null or 0 means a new payment. The id is cleared so the
						// generator assigns one.
						if ( invoicePayment.getInvoicePaymentId() != null && !invoicePayment.getInvoicePaymentId().equals(0L) ) {
							entityManager.merge(invoicePayment);
						} else {
							invoicePayment.setInvoicePaymentId(null);
							entityManager.persist(invoicePayment);
						}

						// Payment types "1" to "4" map to transaction types "21" to "24". Any
						// other payment type falls back to "21".
						String type = "21";
						if ( "1".equals(invoicePayment.getPaymentType()) ) {
							type = "21";
						} else if ( "2".equals(invoicePayment.getPaymentType()) ) {
							type = "22";
						} else if ( "3".equals(invoicePayment.getPaymentType()) ) {
							type = "23";
						} else if ( "4".equals(invoicePayment.getPaymentType()) ) {
							type = "24";
						}

						TransactionType transType = getTransactionTypeByTransactionType(type);

						CashTransaction cashTrans = new CashTransaction();
						cashTrans.setTransactionCode(transType.getTransactionCode());
						cashTrans.setRefTransactionId(invoice.getInvoiceId());
						cashTrans.setRefTransactionCode(invoice.getInvoiceCode());
						cashTrans.setTransactionType(transType.getTransactionType());
						cashTrans.setTransactionName(transType.getTransactionName());
						cashTrans.setTransactionDescription(transType.getTransactionName());
						cashTrans.setGroupCode(transType.getGroupCode());
						cashTrans.setCashType(transType.getCashType());
						cashTrans.setPaymentType(transType.getPaymentType());
						cashTrans.setReceiveIssue(transType.getCashReceiveIssue());
						cashTrans.setLocationId(invoicePayment.getLocationId());
						cashTrans.setLocationName(invoicePayment.getLocationName());
						cashTrans.setLocationId(invoicePayment.getLocationId());
						cashTrans.setLocationName(invoicePayment.getLocationName());
						cashTrans.setCustomerId(invoicePayment.getCustomerId());
						cashTrans.setCustomerName(invoicePayment.getCustomerName());
						cashTrans.setCustomerCategoryId(invoicePayment.getCustomerCategoryId());
						cashTrans.setCustomerCategoryName(invoicePayment.getCustomerCategoryName());
						cashTrans.setCardId(invoicePayment.getCardId());
						cashTrans.setCardCode(invoicePayment.getCardCode());
						cashTrans.setCardHolderName(invoicePayment.getCardHolderName());
						cashTrans.setAmount(invoicePayment.getAmount());
						cashTrans.setReceiveAmount(invoicePayment.getAmount());
						cashTrans.setIssueAmount(new BigDecimal(0));
						cashTrans.setTransactionDate(invoicePayment.getPaymentDate());
						cashTrans.setTransactionUser(invoicePayment.getPaymentUser());
						cashTrans.setDispStatus("1");
						cashTrans.setDescription(invoicePayment.getDescription());
						cashTrans.setAccountId(invoicePayment.getAccountId());
						cashTrans.setAccountNo(invoicePayment.getAccountNo());
						cashTrans.setRegUser(invoicePayment.getRegUser());
						cashTrans.setRegDttm(invoicePayment.getRegDttm());

						entityManager.persist(cashTrans);
					}
				}
			}

			/* Lay cau hinh update product balance */
			boolean startSession = false;
			boolean updateProductBalance = false;
			boolean updateMaterialBalance = false;
			boolean productMaterial = false;

			// Only flags with value "1" for the invoice's location switch a feature on. A missing
			// or different value leaves it off.
			Query _query = entityManager.createNativeQuery(new StringBuilder("select param_name, param_value from tbl_system_params where location_id = ")
				.append(invoice.getLocationId()).toString());
			List _list = _query.getResultList();
			if ( _list != null && !_list.isEmpty() ) {
				for ( Object res : _list ) {
					Object [] arr = (Object []) res;
					String parameName = (String) arr[0];
					String paramValue = (String) arr[1];

					if ( "SP_START_SESSION".equals(parameName) && "1" .equals(paramValue) ) {
						startSession = true;
					}

					if ( "SP_INVENTORY_PRODUCT_BALANCE".equals(parameName) && "1" .equals(paramValue) ) {
						updateProductBalance = true;
					}

					if ( "SP_INVENTORY_MATERIAL_BALANCE".equals(parameName) && "1" .equals(paramValue) ) {
						updateMaterialBalance = true;
					}

					if ( "SP_PRODUCT_MATERIAL".equals(parameName) && "1" .equals(paramValue) ) {
						productMaterial = true;
					}
				}
			}

			List<ViewMaterial> listMaterials = null;
			Long materialStoreId = 0l;
			String materialStoreName = "";
			
			// Recipe deduction needs both the product-material flag and the material-balance flag.
			// Otherwise listMaterials stays null and the recipe branches below are skipped.
			if ( productMaterial && updateMaterialBalance ) {
				List<BigInteger> listMaterialProductId = new ArrayList<BigInteger>();
				// This loop has no null guard, so it requires listDetail when both flags are on.
				for ( InvoiceDetail detail : listDetail ) {
					boolean productMaterialOption = checkProductMaterialOption(detail, productMaterial);
					if ( productMaterialOption ) {
						listMaterialProductId.add(detail.getProductId());
					}
				}
				
				if ( listMaterialProductId != null && listMaterialProductId.size() > 0 ) {
					//Lay cong thuc nguyen vat lieu
					String sql = "from ViewMaterial where accountId =:accountId and locationId =:locationId and productType =:productType and dispStatus !=:deleteStatus ";

					// Builds one OR term per product id and closes the group on the last id, for
					// example "((id.productId = 5) or(id.productId = 7))". It is only reached with
					// at least one id, so the group is never empty.
					sql += " and (";
					for ( int i = 0; i < listMaterialProductId.size(); i++ ) {
						if( i < listMaterialProductId.size() - 1 )
							sql += "(id.productId = " + listMaterialProductId.get(i) + ") or";
						else
							sql += "(id.productId = " + listMaterialProductId.get(i) + "))";
					}

					Query query = entityManager.createQuery(sql);
					query.setParameter("accountId", invoice.getAccountId());
					query.setParameter("locationId", invoice.getLocationId());
					query.setParameter("productType", "5");
					query.setParameter("deleteStatus", "9");

					listMaterials = (List<ViewMaterial>) query.getResultList();

					sql = "from Store where accountId = :accountId and locationId = :locationId and storeType =:storeType";
					query = entityManager.createQuery(sql);
					query.setParameter("accountId", invoice.getAccountId());
					query.setParameter("locationId", invoice.getLocationId());
					query.setParameter("storeType", "10");

					List<Store> lstStore = query.getResultList();
					// The first store of type "10" receives material movements. If none exists,
					// the store id stays 0 and the name stays empty.
					if ( lstStore != null && lstStore.size() > 0 ) {
						materialStoreId = lstStore.get(0).getStoreId();
						materialStoreName = lstStore.get(0).getStoreName();
					}
				}
			}

			// Only an open session ("1") of the invoicing user at this location is updated. If
			// there is none, the totals are silently not recorded.
			if ( startSession ) {
				parameters = new HashMap<Criteria, Object>();
				parameters.put(new Criteria("accountId", "="), invoice.getAccountId());
				parameters.put(new Criteria("userName", "="), invoice.getInvoiceUser());
				parameters.put(new Criteria("locationId", "="), invoice.getLocationId());
				parameters.put(new Criteria("posSessionStatus", "="), "1");

				List<PosBalance> listPosBalance = (List<PosBalance>) getAllObject(PosBalance.class, parameters);

				PosBalance posBalance = null;
				if ( listPosBalance != null && !listPosBalance.isEmpty() ) {
					posBalance = listPosBalance.get(0);
					posBalance.setSaleAmount(posBalance.getSaleAmount().add(invoice.getAmount()));
					if ( (invoice.getTaxAmount() != null) && (invoice.getTaxAmount().doubleValue() > 0) ) {
						// On a taxed invoice, the discount is measured against the pre-tax amount
						// so that tax is not counted as discount. For example, product amount 110
						// and pre-tax 100 record a reduction of 10. Untaxed invoices use the final
						// amount instead.
						posBalance.setReductionAmount(posBalance.getReductionAmount().add(invoice.getProductAmount().subtract(invoice.getPreTaxAmount())));
					} else {
						posBalance.setReductionAmount(posBalance.getReductionAmount().add(invoice.getProductAmount().subtract(invoice.getAmount())));
					}
					posBalance.setPaymentByCash(posBalance.getPaymentByCash().add(invoice.getCashAmount()));
					posBalance.setPaymentByBank(posBalance.getPaymentByBank().add(invoice.getPaymentByBank()));
					posBalance.setPaymentByPrepaid(posBalance.getPaymentByPrepaid().add(invoice.getPaymentByPrepaid()));
					posBalance.setPaymentByVoucher(posBalance.getPaymentByVoucher().add(invoice.getPaymentByVoucher()));
					posBalance.setLoanAmount(posBalance.getLoanAmount().add(invoice.getLoanAmount()));
					posBalance.setCommissionAmount(posBalance.getCommissionAmount().add(invoice.getCommissionAmount()));
					// Only the cash part of the invoice changes the drawer balance. Bank, prepaid,
					// voucher and loan amounts are tracked separately above it.
					posBalance.setPosBalance(posBalance.getPosBalance().add(invoice.getCashAmount()));

					entityManager.merge(posBalance);
				}
			}

			/* Kiem tra cau hinh */
			if ( updateProductBalance ) {

				// All stock movement rows are written in this pass. The balances are adjusted in
				// the separate pass that follows.
				if ( listDetail != null && listDetail.size() > 0 ) {
					for ( InvoiceDetail detail : listDetail ) {
						boolean productBalanceOption = checkProductBalanceOption(detail, updateProductBalance, updateMaterialBalance);
						if ( productBalanceOption ) {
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

						//Tru kho theo cong thuc/dinh luong
						boolean productMaterialOption = checkProductMaterialOption(detail, productMaterial);
						// Recipe rows are matched to a detail by product id. One sold product can
						// therefore produce several material movements, one per recipe row.
						if ( productMaterialOption && listMaterials != null ) {
							for ( ViewMaterial m : listMaterials ) {
								if ( detail.getProductId().compareTo(m.getId().getProductId()) == 0 ) {

									//Cap nhat vao bang Product Transaction
									boolean materialBalanceOption = checkMaterialBalanceOption(m, updateMaterialBalance);
									if ( materialBalanceOption ) {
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
										// Material movements are booked to the material store, not
										// to the invoice's store.
										productTransaction.setStoreId(materialStoreId);
										productTransaction.setStoreName(materialStoreName);
										productTransaction.setCustomerId(invoice.getCustomerId());
										productTransaction.setCustomerName(invoice.getCustomerName());
										productTransaction.setCustomerCategoryId(invoice.getCustomerCategoryId());
										productTransaction.setCustomerCategoryName(invoice.getCustomerCategoryName());
										productTransaction.setProductId(m.getId().getMaterialId()); //table17 materialId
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
										//so luong tru kho = so luong table07 * so luong table17 * so luong table02
										productTransaction.setQuantity(detail.getBaseQuantity().multiply(m.getQuantity()));//so luong san pham xuat can uoc luong
										productTransaction.setBaseQuantity(detail.getBaseQuantity().multiply(m.getQuantity()).multiply(m.getUnitQuantity()));
										productTransaction.setReceiveQuantity(new BigDecimal(0));
										productTransaction.setIssueQuantity(detail.getBaseQuantity().multiply(m.getQuantity()));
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
				}

				if ( listDetail != null && listDetail.size() > 0 ) {
					for ( InvoiceDetail detail : listDetail ) {
						boolean productBalanceOption = checkProductBalanceOption(detail, updateProductBalance, updateMaterialBalance);
						if ( productBalanceOption ) {
							parameters = new HashMap<Criteria, Object>();
							parameters.put(new Criteria("accountId", "="), invoice.getAccountId());
							parameters.put(new Criteria("locationId", "="), invoice.getLocationId());
							parameters.put(new Criteria("storeId", "="), invoice.getStoreId());
							parameters.put(new Criteria("productId", "="), detail.getProductId());
							parameters.put(new Criteria("balanceStatus", "="), "1");

							List<ProductBalance> listProductBalance = (List<ProductBalance>) getAllObject(ProductBalance.class, parameters);

							ProductBalance productBalance = null;
							if ( listProductBalance != null && !listProductBalance.isEmpty() ) {
								productBalance = listProductBalance.get(0);
								productBalance.setProductBalance(productBalance.getProductBalance().subtract(detail.getBaseQuantity()));
								productBalance.setSaleQuantity(productBalance.getSaleQuantity().add(detail.getBaseQuantity()));
								// Here any non-zero price or percent reduction counts the quantity
								// as discounted.
								if ( (detail.getReductionPrice().doubleValue() != 0.0) || (detail.getReductionPercent().doubleValue() != 0.0) ) {
									productBalance.setReductionQuantity(productBalance.getReductionQuantity().add(detail.getBaseQuantity()));
								}

								entityManager.merge(productBalance);
							} else {
								// With no open balance row for the product in this store, a new
								// row is opened. It starts at minus the sold quantity, so selling
								// unstocked goods yields a negative balance.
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
								productBalance.setSaleQuantity(detail.getBaseQuantity());
								productBalance.setProductInQuantity(new BigDecimal(0));
								productBalance.setProductOutQuantity(new BigDecimal(0));
								productBalance.setDestroyQuantity(new BigDecimal(0));
								if ( (detail.getReductionPrice().doubleValue() == 0.0) && (detail.getReductionPercent().doubleValue() == 0.0) ) {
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

						//Tru kho theo cong thuc/dinh luong
						boolean productMaterialOption = checkProductMaterialOption(detail, productMaterial);
						if ( productMaterialOption && listMaterials != null ) {
							for ( ViewMaterial m : listMaterials ) {
								if ( detail.getProductId().compareTo(m.getId().getProductId()) == 0 ) {

									//Cap nhat vao bang Product Balance
									boolean materialBalanceOption = checkMaterialBalanceOption(m, updateMaterialBalance);
									if ( materialBalanceOption ) {
										// The material stock used is sold base quantity × recipe
										// quantity × unit quantity. For example, 2 sold × 3 per
										// item × 0.5 per unit gives 3 taken from the material
										// store.
										BigDecimal quantity = detail.getBaseQuantity().multiply(m.getQuantity()).multiply(m.getUnitQuantity());
										parameters = new HashMap<Criteria, Object>();
										parameters.put(new Criteria("accountId", "="), invoice.getAccountId());
										parameters.put(new Criteria("locationId", "="), invoice.getLocationId());
										parameters.put(new Criteria("storeId", "="), materialStoreId);
										parameters.put(new Criteria("productId", "="), m.getId().getMaterialId());
										parameters.put(new Criteria("balanceStatus", "="), "1");

										List<ProductBalance> listProductBalance = (List<ProductBalance>) getAllObject(ProductBalance.class, parameters);

										ProductBalance productBalance = null;
										if ( listProductBalance != null && !listProductBalance.isEmpty() ) {
											productBalance = listProductBalance.get(0);
											productBalance.setProductBalance(productBalance.getProductBalance().subtract(quantity));
											productBalance.setSaleQuantity(productBalance.getSaleQuantity().add(quantity));
											// In this branch, an existing balance counts the
											// quantity as discounted only for a positive
											// reduction. The new-row branch below uses non-zero
											// instead.
											if ( (detail.getReductionPrice().doubleValue() > 0.0) || (detail.getReductionPercent().doubleValue() > 0.0) ) {
												productBalance.setReductionQuantity(productBalance.getReductionQuantity().add(quantity));
											}

											entityManager.merge(productBalance);
										} else {
											// With no open balance row for the material, a new row
											// is opened. It starts at minus the consumed quantity.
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
											productBalance.setSaleQuantity(quantity);
											productBalance.setProductInQuantity(new BigDecimal(0));
											productBalance.setProductOutQuantity(new BigDecimal(0));
											productBalance.setDestroyQuantity(new BigDecimal(0));
											if ( (detail.getReductionPrice().doubleValue() == 0.0) && (detail.getReductionPercent().doubleValue() == 0.0) ) {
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
			}

			// Only an open customer balance ("1") is updated. With none, debt, turnover and points
			// are not recorded.
			parameters = new HashMap<Criteria, Object>();
			parameters.put(new Criteria("customerId", "="), invoice.getCustomerId());
			parameters.put(new Criteria("accountId", "="), invoice.getAccountId());
			parameters.put(new Criteria("locationId", "="), invoice.getLocationId());
			parameters.put(new Criteria("balanceStatus", "="), "1");

			List<CustomerBalance> listCustomerBalance = (List<CustomerBalance>) getAllObject(CustomerBalance.class, parameters);

			CustomerBalance customerBalance = null;
			if ( listCustomerBalance != null && !listCustomerBalance.isEmpty() ) {
				customerBalance = listCustomerBalance.get(0);

				// These sums are done in double and converted back to BigDecimal. The stored
				// values can therefore carry binary rounding digits, for example 0.1 + 0.2 stored
				// as 0.3000000000000000444.
				double balanceAmount = customerBalance.getBalanceAmount().doubleValue();
				double loanAmount = customerBalance.getLoanAmount().doubleValue();
				double _loanAmount = invoice.getLoanAmount().doubleValue();

				// A positive prepaid balance absorbs the invoice's loan first, and only the excess
				// becomes debt. For example, with balance 100 and invoice loan 150, the debt grows
				// by 50 and the balance becomes 0. With an invoice loan of 30, the balance drops
				// to 70 and the debt is unchanged. With a balance of zero or less, the whole loan
				// is added to the debt.
				if ( balanceAmount > 0 ) {

					if ( _loanAmount >= balanceAmount ) {
						loanAmount += (_loanAmount - balanceAmount);
						balanceAmount = 0;
					} else {
						balanceAmount -= _loanAmount;
					}
				} else {
					loanAmount += _loanAmount;
				}

				double turnover = customerBalance.getTurnover().doubleValue() + invoice.getAmount().doubleValue();
				// The invoice's points are truncated to a whole number by longValue before being
				// added, so 12.7 adds 12. The stored total keeps any fraction it already had.
				double loyaltyPoints = customerBalance.getLoyaltyPoints().doubleValue() + invoice.getLoyaltyPoints().longValue();

				customerBalance.setBalanceAmount(new BigDecimal(balanceAmount));
				customerBalance.setLoanAmount(new BigDecimal(loanAmount));
				customerBalance.setTurnover(new BigDecimal(turnover));
				customerBalance.setLoyaltyPoints(new BigDecimal(loyaltyPoints));

				entityManager.merge(customerBalance);
			}

			// Set last buy when taking pause invoice
			String sql = "update Customer set lastBuyDttm =:lastBuyDttm where customerId = :customerId";

			// Last purchase is stamped with the server's current time, not the invoice date.
			Query query = entityManager.createQuery(sql);
			query.setParameter("customerId", invoice.getCustomerId());
			query.setParameter("lastBuyDttm", new Date());
			query.executeUpdate();

			// The invoice is merged only after the balances are updated, and before the event and
			// log that read its values.
			entityManager.merge(invoice);

			invoiceToEvent(null, invoice, invoice.getUpdUser(), null, invoice.getUpdDttm(), "UPDATE");

			// The log is built from the incoming detail list before new detail rows are persisted,
			// so new lines have no ids yet at this point.
			InvoiceLog invoiceLog = new InvoiceLog(InvoiceLog.LOG_ACTION_PAYMENT, invoice, listDetail);
			entityManager.persist(invoiceLog);

			// Unlike the earlier guarded loops, this loop requires listDetail to be non-null. A
			// null list throws here, and the exception is rethrown as EJBException.
			for ( InvoiceDetail detail : listDetail ) {
				if ( detail.getInvoiceDetailId() == null ) {
					detail.setInvoiceId(invoice.getInvoiceId());
					detail.setInvoiceCode(invoice.getInvoiceCode());
					detail.setInvoiceType(invoice.getInvoiceType());
					detail.setInvoiceName(invoice.getInvoiceName());

					entityManager.persist(detail);
				} else {
					// An incoming id is recorded as kept only if it matches a row loaded at the
					// start. An id that matches nothing is still merged, but it plays no part in
					// the removal pass below.
					for ( InvoiceDetail currentDetail : listCurrentDetail ) {
						if ( detail.getInvoiceDetailId().compareTo(currentDetail.getInvoiceDetailId()) == 0 ) {
							storeDetailIds.add(detail.getInvoiceDetailId());
						}
					}
					entityManager.merge(detail);
				}
			}

			// Stored detail rows whose ids were not matched in the incoming list are removed.
			// Leaving a line out of listDetail therefore deletes it. New lines are never in
			// storeDetailIds, but they are also not in listCurrentDetail, so they are never
			// removed.
			for ( InvoiceDetail detail : listCurrentDetail ) {

				if ( !storeDetailIds.contains(detail.getInvoiceDetailId()) ) {
					entityManager.remove(detail);
				}
			}

			for ( InvoiceDetailTax detailTax : listDetailTaxes ) {
				detailTax.setInvoiceId(invoice.getInvoiceId());
				// A tax row with a null or zero id counts as new. The id is cleared so that
				// persist lets the generator assign it. Any other id is merged over the stored
				// row.
				if ( detailTax.getInvoiceDetailTaxId() != null && BigInteger.ZERO.compareTo(detailTax.getInvoiceDetailTaxId()) != 0 ) {
					this.entityManager.merge(detailTax);
				} else {
					detailTax.setInvoiceDetailTaxId(null);
					this.entityManager.persist(detailTax);
				}
			}

			// The invoice id is returned. It is taken from the caller's object, not from the
			// merged copy.
			result = invoice.getInvoiceId();

			// Flushing here makes pending SQL failures surface inside the try block. They are then
			// rethrown as EJBException, which makes the container roll back the whole transaction.
			entityManager.flush();
		} catch ( Exception e ) {
			result = new BigInteger("-1");
			
			throw new EJBException("Update transaction failed", e);
		}

		return result;
	}

}
