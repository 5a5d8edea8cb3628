package ez.store.middlebusiness.ejb.session.manager.bean;

import ez.store.authenticate.ejb.session.manager.bean.Criteria;
import ez.store.middlebusiness.ejb.entity.CashTransaction;
import ez.store.middlebusiness.ejb.entity.CustomerBalance;
import ez.store.middlebusiness.ejb.entity.Invoice;
import ez.store.middlebusiness.ejb.entity.InvoiceDetail;
import ez.store.middlebusiness.ejb.entity.InvoiceDetailTax;
import ez.store.middlebusiness.ejb.entity.InvoiceLog;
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
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.ejb.EJBException;
import javax.ejb.Local;
import javax.ejb.Stateless;
import javax.persistence.Query;

/*
 * Update routine for a sell invoice: it refreshes tax totals, synchronises cash,
 * POS, product, material and customer balances and the related transactions,
 * then saves the invoice.
 */
@Stateless
@Local(IInvoiceManager.class)
public class InvoiceManagerBean extends BaseMiddleManagerBean implements IInvoiceManager {

	/**
	 * Rewrites a saved sell invoice in one container-managed transaction. Each balance first has
	 * the stored invoice's effect taken out and then the new invoice's effect put in, so the order
	 * of the reversing and applying steps matters. The method returns the invoice id. Any failure
	 * is rethrown as EJBException, so the -1 set in the catch block is never returned.
	 */
	@Override
	public BigInteger updateSellInvoiceTax(Invoice invoice, List<InvoiceDetail> listDetail, List<InvoiceDetailTax> listDetailTaxes) {
		// STEP 00 -- ENSURE DATA CORRECTNESS
		{ // invoice
			// A missing tax is treated as zero so that the pre-tax amount below and the POS
			// reduction arithmetic never meet a null.
			if (invoice.getTaxAmount() == null) {
				invoice.setTaxAmount(new BigDecimal(0));
			}
			// Pre-tax is derived only when it is absent or zero. For example, amount 110 and tax
			// 10 give a pre-tax amount of 100. A zero pre-tax amount is always recomputed, so an
			// invoice can never keep a zero pre-tax amount next to a nonzero amount.
			if (invoice.getPreTaxAmount() == null || invoice.getPreTaxAmount().doubleValue() == 0) {
				invoice.setPreTaxAmount(invoice.getAmount().subtract(invoice.getTaxAmount()));
			}
		}
		// details
		if (listDetail != null && listDetail.size() > 0) {
			// Defaults are filled in on the caller's own detail objects. These same objects are
			// merged or persisted later, so the defaults are saved with them.
			for (InvoiceDetail detail : listDetail) {
				if (detail.getInvoiceReductionPercent() == null) {
					// A line with no reduction percent of its own takes the invoice-level percent.
					detail.setInvoiceReductionPercent(invoice.getReductionPercent());
				}
				if (detail.getTaxAmount() == null) {
					detail.setTaxAmount(new BigDecimal(0));
				}
				// Tax-inclusive amount is amount plus tax, for example 200 + 20 = 220. It is
				// filled in only when it is absent or zero.
				if (detail.getIncludeTaxAmount() == null || detail.getIncludeTaxAmount().doubleValue() == 0) {
					detail.setIncludeTaxAmount(detail.getAmount().add(detail.getTaxAmount()));
				}
				if (detail.getTaxPercent() == null) {
					detail.setTaxPercent(new BigDecimal(0));
				}
			}
		}

		// Set to the invoice id only after every step below has succeeded.
		BigInteger result = new BigInteger("0");
		try {
			// STEP 01 -- LOAD CURRENT INVOICE
			// ==============================================================================================
			Map<Criteria, Object> parameters = new HashMap<Criteria, Object>();
			parameters.put(new Criteria("invoiceId", "="), invoice.getInvoiceId());
			// The invoice must already exist: get(0) throws when no row matches, and that aborts
			// the whole update. This stored copy supplies the "before" values that are backed out
			// of every balance.
			Invoice oldInvoice = (Invoice) getAllObject(Invoice.class, parameters).get(0);

			// get transaction type
			TransactionType transactionType = getTransactionTypeByTransactionType(invoice.getInvoiceType());

			// STEP 02 -- UPDATE CASH TRANSACTION
			// ==============================================================================================
			parameters = new HashMap<Criteria, Object>();
			// The cash row is matched on transaction type, invoice code, location and account.
			// Only the first match is updated.
			parameters.put(new Criteria("transactionType", "="), transactionType.getTransactionType());
			parameters.put(new Criteria("refTransactionCode", "="), invoice.getInvoiceCode());
			parameters.put(new Criteria("locationId", "="), invoice.getLocationId());
			parameters.put(new Criteria("accountId", "="), invoice.getAccountId());
			List<CashTransaction> listCashTransaction = getAllObject(CashTransaction.class, parameters);
			if (listCashTransaction != null && !listCashTransaction.isEmpty()) {
				// A sell invoice is booked entirely as cash issued. Receive is set to zero and
				// issue is set to the full invoice amount.
				CashTransaction cashTransaction = (CashTransaction) listCashTransaction.get(0);
				if (cashTransaction != null) {
					cashTransaction.setLocationId(invoice.getLocationId());
					cashTransaction.setLocationName(invoice.getLocationName());
					cashTransaction.setLocationId(invoice.getLocationId());
					cashTransaction.setLocationName(invoice.getLocationName());
					cashTransaction.setCustomerId(invoice.getCustomerId());
					cashTransaction.setCustomerName(invoice.getCustomerName());
					cashTransaction.setCustomerCategoryId(invoice.getCustomerCategoryId());
					cashTransaction.setCustomerCategoryName(invoice.getCustomerCategoryName());
					// Amount and issue amount are overwritten from the invoice rather than
					// adjusted by a difference, so the row always mirrors the latest invoice.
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

					// When no cash row exists, nothing is created here.
					entityManager.merge(cashTransaction);
				}
			}

			// STEP 03 -- UPDATE POS BALANCE - CAN BO BAN HANG
			// ==============================================================================================
			boolean startSession = false;
			// These switches come from per-location system parameters. A switch is on only when
			// its parameter value is exactly "1"; a missing parameter or any other value leaves it
			// off.
			boolean updateProductBalance = false;
			boolean updateMaterialBalance = false;
			boolean productMaterial = false;

			// The location id is appended straight into the native SQL text, not bound as a
			// parameter.
			Query sysParamQuery = entityManager.createNativeQuery(new StringBuilder("select param_name, param_value from tbl_system_params where location_id = ").append(invoice.getLocationId()).toString());
			List paramRows = sysParamQuery.getResultList();
			if (paramRows != null && !paramRows.isEmpty()) {
				for (Iterator iter = paramRows.iterator(); iter.hasNext();) {
					Object[] arr = (Object[]) iter.next();
					String parameName = (String) arr[0];
					String paramValue = (String) arr[1];

					// Several parameters may be set in the same row loop. If a name repeats, any
					// row with "1" turns the switch on, and a later row never turns it off.
					if ("SP_START_SESSION".equals(parameName)) {
						if ("1".equals(paramValue)) {
							startSession = true;
						}
					}

					if ("SP_INVENTORY_PRODUCT_BALANCE".equals(parameName)) {
						if ("1".equals(paramValue)) {
							updateProductBalance = true;
						}
					}

					if ("SP_INVENTORY_MATERIAL_BALANCE".equals(parameName)) {
						if ("1".equals(paramValue)) {
							updateMaterialBalance = true;
						}
					}

					if ("SP_PRODUCT_MATERIAL".equals(parameName)) {
						if ("1".equals(paramValue)) {
							productMaterial = true;
						}
					}
				}
			}

			List<ViewMaterial> listMaterials = null;
			Long materialStoreId = 0L;
			String materialStoreName = "";
			// Material handling runs only when both the product-material switch and the
			// material-balance switch are on.
			if (productMaterial && updateMaterialBalance) {
				List<BigInteger> listMaterialProductId = new ArrayList<BigInteger>();
				// pull info  for material
				for (InvoiceDetail detail : listDetail) {
					// Collects the product ids on this invoice whose lines are flagged for
					// material usage.
					boolean productMaterialOption = checkProductMaterialOption(detail, productMaterial);
					if (productMaterialOption) {
						listMaterialProductId.add(detail.getProductId());
					}
				}
				// Builds a query of the form "(id.productId = a) or(id.productId = b))". The ids
				// are joined into the query text itself. The list is non-empty whenever this block
				// runs, so the closing bracket is always added.
				if (listMaterialProductId != null && listMaterialProductId.size() > 0) {
					// fetch material
					String sql = "from ViewMaterial where accountId =:accountId and locationId =:locationId and productType =:productType and dispStatus !=:deleteStatus ";
					sql += " and (";
					for (int i = 0; i < listMaterialProductId.size(); i ++) {
						if (i < listMaterialProductId.size() - 1) {
							sql += "(id.productId = " + listMaterialProductId.get(i) + ") or";
						} else {
							sql += "(id.productId = " + listMaterialProductId.get(i) + "))";
						}
					}

					Query query = entityManager.createQuery(sql);

					query.setParameter("accountId", invoice.getAccountId());
					query.setParameter("locationId", invoice.getLocationId());
					// Product type "5" marks material rows in this method, and "9" is the display
					// status that is excluded. The same "5" is used to split transactions below.
					query.setParameter("productType", "5");
					query.setParameter("deleteStatus", "9");
					listMaterials = query.getResultList();

					// fetch store
					sql = "from Store where accountId = :accountId and locationId = :locationId and storeType =:storeType";
					query = entityManager.createQuery(sql);
					
					query.setParameter("accountId", invoice.getAccountId());
					query.setParameter("locationId", invoice.getLocationId());
					// Store type "10" selects the store that material balances are kept in. Only
					// the first match is used. When there is no match, the material store id stays
					// 0 and the name stays "".
					query.setParameter("storeType", "10");
					List<Store> lstStore = (List<Store>) query.getResultList();
					if (lstStore != null && lstStore.size() > 0) {
						materialStoreId = lstStore.get(0).getStoreId();
						materialStoreName = lstStore.get(0).getStoreName();
					}
				}
			}

			// The POS session balance is adjusted only when the location runs sessions. Only an
			// open session (status "1") of the invoicing user is adjusted, and only the first such
			// session.
			if (startSession) {
				// update session
				parameters = new HashMap<Criteria, Object>();
				parameters.put(new Criteria("accountId", "="), invoice.getAccountId());
				parameters.put(new Criteria("userName", "="), invoice.getInvoiceUser());
				parameters.put(new Criteria("locationId", "="), invoice.getLocationId());
				parameters.put(new Criteria("posSessionStatus", "="), "1");
				List<PosBalance> listPosBalance = getAllObject(PosBalance.class, parameters);
				PosBalance posBalance = null;
				if (listPosBalance != null && !listPosBalance.isEmpty()) {
					posBalance = (PosBalance) listPosBalance.get(0);
					// update pos balance
					posBalance.setSaleAmount(posBalance.getSaleAmount().subtract(oldInvoice.getAmount()).add(invoice.getAmount()));
					// Reduction is product amount minus amount when an invoice has no tax, and
					// product amount minus pre-tax amount otherwise. With product 500, amount 440,
					// tax 40 and pre-tax 400, the reduction is 100.
					if (oldInvoice.getTaxAmount() == null || oldInvoice.getTaxAmount().doubleValue() == 0) {
						posBalance.setReductionAmount(posBalance.getReductionAmount().subtract(oldInvoice.getProductAmount().subtract(oldInvoice.getAmount())));
					} else {
						posBalance.setReductionAmount(posBalance.getReductionAmount().subtract(oldInvoice.getProductAmount().subtract(oldInvoice.getPreTaxAmount())));
					}
					if (invoice.getTaxAmount() == null || invoice.getTaxAmount().doubleValue() == 0) {
						posBalance.setReductionAmount(posBalance.getReductionAmount().add(invoice.getProductAmount().subtract(invoice.getAmount())));
					} else {
						posBalance.setReductionAmount(posBalance.getReductionAmount().add(invoice.getProductAmount().subtract(invoice.getPreTaxAmount())));
					}
					// Only cash moves the drawer balance below. Bank, prepaid and voucher payments
					// change only their own totals.
					posBalance.setPaymentByCash(posBalance.getPaymentByCash().subtract(oldInvoice.getCashAmount()).add(invoice.getCashAmount()));
					posBalance.setPaymentByBank(posBalance.getPaymentByBank().subtract(oldInvoice.getPaymentByBank()).add(invoice.getPaymentByBank()));
					posBalance.setPaymentByPrepaid(posBalance.getPaymentByPrepaid().subtract(oldInvoice.getPaymentByPrepaid()).add(invoice.getPaymentByPrepaid()));
					posBalance.setPaymentByVoucher(posBalance.getPaymentByVoucher().subtract(oldInvoice.getPaymentByVoucher()).add(invoice.getPaymentByVoucher()));
					// loan amount
					posBalance.setLoanAmount(posBalance.getLoanAmount().subtract(oldInvoice.getLoanAmount()).add(invoice.getLoanAmount()));
					// commission
					posBalance.setCommissionAmount(posBalance.getCommissionAmount().subtract(oldInvoice.getCommissionAmount()).add(invoice.getCommissionAmount()));
					// pos balance
					posBalance.setPosBalance(posBalance.getPosBalance().subtract(oldInvoice.getCashAmount()).add(invoice.getCashAmount()));

					entityManager.merge(posBalance);				
				}
			}
			// STEP 04 -- LOAD CURRENT DETAILS
			parameters = new HashMap<Criteria, Object>();
			parameters.put(new Criteria("invoiceId", "="), invoice.getInvoiceId());
			// These are the details as stored before this update. They are used to reverse old
			// quantities and to find details that were dropped.
			List<InvoiceDetail> listCurrentDetail = getAllObject(InvoiceDetail.class, parameters);
			List<BigInteger> storeDetailIds = new ArrayList<BigInteger>();

			// STEP 05 -- PRODUCT BALANCE, PRODUCT TRANSACTION, TRANSACTION
			// ==============================================================================================
			// load current product transactions
			parameters = new HashMap<Criteria, Object>();
			parameters.put(new Criteria("transactionType", "="), transactionType.getTransactionType());
			parameters.put(new Criteria("refTransactionCode", "="), invoice.getInvoiceCode());
			parameters.put(new Criteria("accountId", "="), invoice.getAccountId());
			parameters.put(new Criteria("locationId", "="), invoice.getLocationId());
			List<ProductTransaction> listCurrentTransaction = getAllObject(ProductTransaction.class, parameters);
			List<ProductTransaction> listCurrentProductTransaction = new ArrayList<ProductTransaction>();
			List<ProductTransaction> listCurrentMaterialTransaction = new ArrayList<ProductTransaction>();
			List<Long> storeProductTransactionIds = new ArrayList<Long>();

			// group products and materials
			for (ProductTransaction p : listCurrentTransaction) {
				// Transactions are split by product type. "1" marks products and "5" marks
				// materials. Rows of any other type are neither updated nor removed here.
				if ("1".equals(p.getProductType())) {
					listCurrentProductTransaction.add(p);
				} else if ("5".equals(p.getProductType())) {
					listCurrentMaterialTransaction.add(p);
				}
			}

			// delete all current material 
			if (productMaterial && updateMaterialBalance) {
				// process current material transactions
				for (ProductTransaction mt : listCurrentMaterialTransaction) {
					// Material transactions are not matched one by one. Each old material quantity
					// is returned to the material store balance here, and the rows are
					// bulk-deleted below. The usage is then re-issued from the current lines.
					BigDecimal quantity = mt.getBaseQuantity();
					// update product balance
					parameters = new HashMap<Criteria, Object>();
					parameters.put(new Criteria("accountId", "="), invoice.getAccountId());
					parameters.put(new Criteria("locationId", "="), invoice.getLocationId());
					parameters.put(new Criteria("storeId", "="), materialStoreId);
					parameters.put(new Criteria("productId", "="), mt.getProductId());
					parameters.put(new Criteria("balanceStatus", "="), "1");
					List<ProductBalance> listProductBalance = getAllObject(ProductBalance.class, parameters);
					ProductBalance productBalance = null;
					if (listProductBalance != null && !listProductBalance.isEmpty()) {
						productBalance = (ProductBalance) listProductBalance.get(0);
						// Reversing a sale adds the quantity back to stock and takes it off sales.
						productBalance.setProductBalance(productBalance.getProductBalance().add(quantity));
						productBalance.setSaleQuantity(productBalance.getSaleQuantity().subtract(quantity));
						entityManager.merge(productBalance);
					} else {
						// When no balance row exists yet, a row is opened with the returned
						// quantity as stock and a negative sales figure. This keeps the totals
						// consistent with the reversal.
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
						productBalance.setProductInQuantity(new BigDecimal(0));// cac don hang nhap
						productBalance.setProductOutQuantity(new BigDecimal(0));// cac don hang xuat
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
				// A bulk JPQL delete bypasses the persistence context. It must run after the loop
				// above has read every quantity it needs from these rows.
				Query query = entityManager.createQuery("delete from ProductTransaction where accountId =:accountId and locationId =:locationId and storeId =:storeId and transactionType =:transactionType and refTransactionCode =:refTransactionCode and productType =:productType");
				query.setParameter("accountId", invoice.getAccountId());
				query.setParameter("locationId", invoice.getLocationId());
				query.setParameter("storeId", materialStoreId);
				query.setParameter("transactionType", transactionType.getTransactionType());
				query.setParameter("refTransactionCode", invoice.getInvoiceCode());
				query.setParameter("productType", "5");
				query.executeUpdate();
			}
			
			// collect ids of current details kept in the update list
			if (listDetail != null && listDetail.size() > 0) {
				// Only ids present both in the request and in storage are kept. An id that belongs
				// to another invoice never enters this list and is rejected when the details are
				// saved.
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

			// Quantity bookkeeping runs when either balance switch is on. Each line is further
			// filtered by its own option check.
			if (updateProductBalance || updateMaterialBalance) {
				for (InvoiceDetail detail : listDetail) {
					boolean productBalanceOption = checkProductBalanceOption(detail, updateProductBalance, updateMaterialBalance);
					if (productBalanceOption) {
						if (detail.getInvoiceDetailId() != null) {
							Boolean existsInvoiceDetail = false;
							for (ProductTransaction productTransaction : listCurrentProductTransaction) {
								// An existing transaction is matched by product id plus unit id,
								// not by detail id. Two lines with the same product and unit both
								// update the same transaction, and the last one wins.
								if (productTransaction != null && (productTransaction.getProductId().longValue() == detail.getProductId().longValue()) && (productTransaction.getProductUnitId().longValue() == detail.getProductUnitId().longValue())) {
									productTransaction.setQuantity(detail.getQuantity());
									productTransaction.setBaseQuantity(detail.getBaseQuantity());
									productTransaction.setReceiveQuantity(detail.getReceiveQuantity());
									productTransaction.setIssueQuantity(detail.getIssueQuantity());
									productTransaction.setCurrentAveragePrice(detail.getCurrentAveragePrice());
									productTransaction.setAveragePrice(detail.getAveragePrice());
									// others
									productTransaction.setLocationId(invoice.getLocationId());
									productTransaction.setLocationName(invoice.getLocationName());
									productTransaction.setStoreId(invoice.getStoreId());
									productTransaction.setStoreName(invoice.getStoreName());
									productTransaction.setCustomerId(invoice.getCustomerId());
									productTransaction.setCustomerName(invoice.getCustomerName());
									productTransaction.setCustomerCategoryId(invoice.getCustomerCategoryId());
									productTransaction.setCustomerCategoryName(invoice.getCustomerCategoryName());
									productTransaction.setTransactionDate(invoice.getInvoiceDate());
									productTransaction.setTransactionUser(invoice.getInvoiceUser());
									productTransaction.setDescription(invoice.getDescription());
									productTransaction.setAccountId(detail.getAccountId());
									productTransaction.setAccountNo(detail.getAccountNo());
									productTransaction.setUpdUser(detail.getUpdUser());
									productTransaction.setUpdDttm(detail.getUpdDttm());
									entityManager.merge(productTransaction);
									// Matched transactions are kept. Any current product
									// transaction that is not recorded here is removed after the
									// loop.
									storeProductTransactionIds.add(productTransaction.getProductTransactionId());
									existsInvoiceDetail = true;
								}
							}

							// A detail that has an id but no matching transaction, for example
							// after its unit was changed, gets a fresh transaction row.
							if (!existsInvoiceDetail) {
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
						} else {
							// new detail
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
					}

					// material
					boolean productMaterialOption = checkProductMaterialOption(detail, productMaterial);
					if (productMaterialOption && listMaterials != null) {
						for (ViewMaterial m : listMaterials) {
							// A line uses every material that the view lists for its product.
							if (detail.getProductId().compareTo(m.getId().getProductId()) == 0) {
								boolean materialBalanceOption = this.checkMaterialBalanceOption(m, updateMaterialBalance);
								if (materialBalanceOption) {
									// new product transaction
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
									// others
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
									// The line quantity is scaled by material usage. For example,
									// base quantity 3 with material quantity 2 gives 6 in material
									// units. With unit quantity 10, the base quantity is 60.
									productTransaction.setQuantity(detail.getBaseQuantity().multiply(m.getQuantity()));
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

				// process current transactions
				for (ProductTransaction productTransaction : listCurrentProductTransaction) {
					// remove all product transactions except for the gave list
					if (!storeProductTransactionIds.contains(productTransaction.getProductTransactionId())) {
						// Drops product transactions for lines that are gone or no longer match
						// any line's product and unit.
						entityManager.remove(productTransaction);
					}
				}

				// update/create product balances
				if (listDetail != null && listDetail.size() > 0) {
					for (InvoiceDetail detail : listDetail) {
						boolean productBalanceOption = this.checkProductBalanceOption(detail, updateProductBalance, updateMaterialBalance);
						if (productBalanceOption) {
							if (detail.getInvoiceDetailId() != null) {
								Boolean existsInvoiceDetail = false;
								for (InvoiceDetail currentDetail : listCurrentDetail) {
									if (detail.getInvoiceDetailId().compareTo(currentDetail.getInvoiceDetailId()) == 0) {
										existsInvoiceDetail = true;
										// found detail
										parameters = new HashMap<Criteria, Object>();
										parameters.put(new Criteria("accountId", "="), invoice.getAccountId());
										parameters.put(new Criteria("locationId", "="), invoice.getLocationId());
										parameters.put(new Criteria("storeId", "="), invoice.getStoreId());
										parameters.put(new Criteria("productId", "="), detail.getProductId());
										parameters.put(new Criteria("balanceStatus", "="), "1");
										List<ProductBalance> listProductBalance = getAllObject(ProductBalance.class, parameters);
										ProductBalance productBalance = null;
										if (listProductBalance != null && !listProductBalance.isEmpty()) {
											productBalance = (ProductBalance) listProductBalance.get(0);
											// For a kept detail, the stored quantity is returned
											// and the new quantity is taken. For example, balance
											// 50, old quantity 4 and new quantity 6 give 48, and
											// sales rise by 2.
											productBalance.setProductBalance(productBalance.getProductBalance().add(currentDetail.getBaseQuantity()).subtract(detail.getBaseQuantity()));
											productBalance.setSaleQuantity(productBalance.getSaleQuantity().subtract(currentDetail.getBaseQuantity()).add(detail.getBaseQuantity()));
											// A line counts toward the reduction quantity when it
											// has a nonzero reduction price or percent. Reduction
											// price and percent are read without null checks, so
											// stored and incoming details must carry both.
											if (currentDetail.getReductionPrice().doubleValue() != 0 || currentDetail.getReductionPercent().doubleValue() != 0) {
												productBalance.setReductionQuantity(productBalance.getReductionQuantity().subtract(currentDetail.getBaseQuantity()));
											}
											if (detail.getReductionPrice().doubleValue() != 0 || detail.getReductionPercent().doubleValue() != 0) {
												productBalance.setReductionQuantity(productBalance.getReductionQuantity().add(detail.getBaseQuantity()));
											}
											entityManager.merge(productBalance);
										}
									}
								}

								// The id was not among the stored details, so the line is booked
								// as a brand-new sale.
								if (!existsInvoiceDetail) {
									// update existing balance
									parameters = new HashMap<Criteria, Object>();
									parameters.put(new Criteria("accountId", "="), invoice.getAccountId());
									parameters.put(new Criteria("locationId", "="), invoice.getLocationId());
									parameters.put(new Criteria("storeId", "="), invoice.getStoreId());
									parameters.put(new Criteria("productId", "="), detail.getProductId());
									parameters.put(new Criteria("balanceStatus", "="), "1");
									List<ProductBalance> listProductBalance = getAllObject(ProductBalance.class, parameters);
									ProductBalance productBalance = null;
									if (listProductBalance != null && !listProductBalance.isEmpty()) {
										productBalance = (ProductBalance) listProductBalance.get(0);
										productBalance.setProductBalance(productBalance.getProductBalance().subtract(detail.getBaseQuantity()));
										productBalance.setSaleQuantity(productBalance.getSaleQuantity().add(detail.getBaseQuantity()));
										if (detail.getReductionPrice().doubleValue() != 0 || detail.getReductionPercent().doubleValue() != 0) {
											productBalance.setReductionQuantity(productBalance.getReductionQuantity().add(detail.getBaseQuantity()));
										}
										entityManager.merge(productBalance);
									} else {
										// create new balance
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
										// A new balance row starts at minus the sold quantity,
										// because the stock was never recorded in this store.
										productBalance.setProductBalance(detail.getBaseQuantity().negate());
										productBalance.setPurchaseQuantity(new BigDecimal(0));
										productBalance.setSaleQuantity(detail.getBaseQuantity());
										productBalance.setProductInQuantity(new BigDecimal(0));// cac don hang nhap
										productBalance.setProductOutQuantity(new BigDecimal(0));// cac don hang xuat
										productBalance.setDestroyQuantity(new BigDecimal(0));
										if (detail.getReductionPrice().doubleValue() == 0 && detail.getReductionPercent().doubleValue() == 0) {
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
								// update existing balance
								parameters = new HashMap<Criteria, Object>();
								parameters.put(new Criteria("accountId", "="), invoice.getAccountId());
								parameters.put(new Criteria("locationId", "="), invoice.getLocationId());
								parameters.put(new Criteria("storeId", "="), invoice.getStoreId());
								parameters.put(new Criteria("productId", "="), detail.getProductId());
								parameters.put(new Criteria("balanceStatus", "="), "1");
								List<ProductBalance> listProductBalance = getAllObject(ProductBalance.class, parameters);
								ProductBalance productBalance = null;
								if (listProductBalance != null && !listProductBalance.isEmpty()) {
									productBalance = (ProductBalance) listProductBalance.get(0);
									productBalance.setProductBalance(productBalance.getProductBalance().subtract(detail.getBaseQuantity()));
									productBalance.setSaleQuantity(productBalance.getSaleQuantity().add(detail.getBaseQuantity()));
									if (detail.getReductionPrice().doubleValue() != 0 || detail.getReductionPercent().doubleValue() != 0) {
										productBalance.setReductionQuantity(productBalance.getReductionQuantity().add(detail.getBaseQuantity()));
									}
									entityManager.merge(productBalance);
								} else {
									// create new balance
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
									productBalance.setProductInQuantity(new BigDecimal(0));// cac don hang nhap
									productBalance.setProductOutQuantity(new BigDecimal(0));// cac don hang xuat
									productBalance.setDestroyQuantity(new BigDecimal(0));
									if (detail.getReductionPrice().doubleValue() == 0 && detail.getReductionPercent().doubleValue() == 0) {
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
						
						// material
						boolean productMaterialOption = this.checkProductMaterialOption(detail, productMaterial);
						if (productMaterialOption && listMaterials != null) {
							for (ViewMaterial m : listMaterials) {
								if (detail.getProductId().compareTo(m.getId().getProductId()) == 0) {
									boolean materialBalanceOption = this.checkMaterialBalanceOption(m, updateMaterialBalance);
									if (materialBalanceOption) {
										// update existing balance
										BigDecimal quantity = detail.getBaseQuantity().multiply(m.getQuantity()).multiply(m.getUnitQuantity());
										parameters = new HashMap<Criteria, Object>();
										parameters.put(new Criteria("accountId", "="), invoice.getAccountId());
										parameters.put(new Criteria("locationId", "="), invoice.getLocationId());
										parameters.put(new Criteria("storeId", "="), materialStoreId);
										parameters.put(new Criteria("productId", "="), m.getId().getMaterialId());
										parameters.put(new Criteria("balanceStatus", "="), "1");
										List<ProductBalance> listProductBalance = getAllObject(ProductBalance.class, parameters);
										ProductBalance productBalance = null;
										if (listProductBalance != null && !listProductBalance.isEmpty()) {
											productBalance = (ProductBalance) listProductBalance.get(0);
											productBalance.setProductBalance(productBalance.getProductBalance().subtract(quantity));
											productBalance.setSaleQuantity(productBalance.getSaleQuantity().add(quantity));
											if (detail.getReductionPrice().doubleValue() != 0 || detail.getReductionPercent().doubleValue() != 0) {
												productBalance.setReductionQuantity(productBalance.getReductionQuantity().add(quantity));
											}
											entityManager.merge(productBalance);
										} else {
											// create new balance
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
											productBalance.setProductInQuantity(new BigDecimal(0));// cac don hang nhap
											productBalance.setProductOutQuantity(new BigDecimal(0));// cac don hang xuat
											productBalance.setDestroyQuantity(new BigDecimal(0));
											if (detail.getReductionPrice().doubleValue() == 0 && detail.getReductionPercent().doubleValue() == 0) {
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

					// remove obsolete details
					for (InvoiceDetail currentDetail : listCurrentDetail) {
						// Stored details that were not kept are reversed: their quantity goes back
						// to stock and comes off sales and reduction. This runs only when a
						// balance switch is on.
						boolean productBalanceOption = this.checkProductBalanceOption(currentDetail, updateProductBalance, updateMaterialBalance);
						if (productBalanceOption) {
							if (!storeDetailIds.contains(currentDetail.getInvoiceDetailId())) {
								// detail dropped from the invoice: give its quantity back
								parameters = new HashMap<Criteria, Object>();
								parameters.put(new Criteria("accountId", "="), invoice.getAccountId());
								parameters.put(new Criteria("locationId", "="), invoice.getLocationId());
								parameters.put(new Criteria("storeId", "="), invoice.getStoreId());
								parameters.put(new Criteria("productId", "="), currentDetail.getProductId());
								parameters.put(new Criteria("balanceStatus", "="), "1");
								List<ProductBalance> listProductBalance = getAllObject(ProductBalance.class, parameters);
								ProductBalance productBalance = null;
								if (listProductBalance != null && !listProductBalance.isEmpty()) {
									productBalance = (ProductBalance) listProductBalance.get(0);
									productBalance.setProductBalance(productBalance.getProductBalance().add(currentDetail.getBaseQuantity()));
									productBalance.setSaleQuantity(productBalance.getSaleQuantity().subtract(currentDetail.getBaseQuantity()));
									if (currentDetail.getReductionPrice().doubleValue() != 0 || currentDetail.getReductionPercent().doubleValue() != 0) {
										productBalance.setReductionQuantity(productBalance.getReductionQuantity().subtract(currentDetail.getBaseQuantity()));
									}
									entityManager.merge(productBalance);
								}
							}
						}
					}
				}
			}

			// STEP 07 -- UPDATE CUSTOMER BALANCE
			// ==============================================================================================
			// Update old balance
			if (oldInvoice.getCustomerId() != null && BigInteger.ZERO.compareTo(oldInvoice.getCustomerId()) == -1) {
				parameters = new HashMap<Criteria, Object>();
				parameters.put(new Criteria("customerId", "="), oldInvoice.getCustomerId());
				parameters.put(new Criteria("accountId", "="), oldInvoice.getAccountId());
				parameters.put(new Criteria("locationId", "="), oldInvoice.getLocationId());
				parameters.put(new Criteria("balanceStatus", "="), "1");
				List<CustomerBalance> listCustomerBalance = getAllObject(CustomerBalance.class, parameters);
				CustomerBalance customerBalance = null;
				if (listCustomerBalance != null && !listCustomerBalance.isEmpty()) {
					customerBalance = (CustomerBalance) listCustomerBalance.get(0);
					double oldBalanceAmount = customerBalance.getBalanceAmount().doubleValue();
					double oldLoanAmount = customerBalance.getLoanAmount().doubleValue();
					double invoiceOldLoan = oldInvoice.getLoanAmount().doubleValue();
					// update loan
					if (invoiceOldLoan >= 0) {
						if (oldLoanAmount > 0) {
							if (oldLoanAmount >= invoiceOldLoan) {
								oldLoanAmount -= invoiceOldLoan;
							} else {
								oldBalanceAmount = oldBalanceAmount + (invoiceOldLoan - oldLoanAmount);
								oldLoanAmount = 0;
							}
						} else {
							oldBalanceAmount += invoiceOldLoan;
						}
					} else {
						// A negative loan is taken from the customer's balance first, and any
						// shortfall becomes debt.
						if (oldBalanceAmount > 0) {
							if (oldBalanceAmount >= Math.abs(invoiceOldLoan)) {
								oldBalanceAmount -= Math.abs(invoiceOldLoan);
							} else {
								oldLoanAmount = oldLoanAmount + (Math.abs(invoiceOldLoan) - oldBalanceAmount);
								oldBalanceAmount = 0;
							}
						} else {
							oldLoanAmount += Math.abs(invoiceOldLoan);
						}
					}

					// update turn over
					double oldTurnover = customerBalance.getTurnover().doubleValue() - oldInvoice.getAmount().doubleValue();

					// update loyalty points
					double oldLoyaltyPoints = customerBalance.getLoyaltyPoints().doubleValue() - oldInvoice.getLoyaltyPoints().longValue();

					customerBalance.setBalanceAmount(new BigDecimal(oldBalanceAmount));
					customerBalance.setLoanAmount(new BigDecimal(oldLoanAmount));
					customerBalance.setTurnover(new BigDecimal(oldTurnover));
					customerBalance.setLoyaltyPoints(new BigDecimal(oldLoyaltyPoints));
					entityManager.merge(customerBalance);
				}
			}

			// update balance
			if (invoice.getCustomerId() != null && BigInteger.ZERO.compareTo(invoice.getCustomerId()) == -1) {
				parameters = new HashMap<Criteria, Object>();
				parameters.put(new Criteria("customerId", "="), invoice.getCustomerId());
				parameters.put(new Criteria("accountId", "="), invoice.getAccountId());
				parameters.put(new Criteria("locationId", "="), invoice.getLocationId());
				parameters.put(new Criteria("balanceStatus", "="), "1");
				List<CustomerBalance> listCustomerBalance = getAllObject(CustomerBalance.class, parameters);
				CustomerBalance customerBalance = null;
				if (listCustomerBalance != null && !listCustomerBalance.isEmpty()) {
					customerBalance = (CustomerBalance) listCustomerBalance.get(0);
					double balanceAmount = customerBalance.getBalanceAmount().doubleValue();
					double loanAmount = customerBalance.getLoanAmount().doubleValue();
					double invoiceLoan = invoice.getLoanAmount().doubleValue();

					// update loan
					if (invoiceLoan >= 0) {
						if (balanceAmount > 0) {
							if (invoiceLoan >= balanceAmount) {
								loanAmount = loanAmount + (invoiceLoan - balanceAmount);
								balanceAmount = 0;
							} else {
								balanceAmount -= invoiceLoan;
							}
						} else {
							loanAmount += invoiceLoan;
						}
					} else {
						if (loanAmount > 0) {
							if (loanAmount >= Math.abs(invoiceLoan)) {
								loanAmount -= Math.abs(invoiceLoan);
							} else {
								balanceAmount = balanceAmount + (Math.abs(invoiceLoan) - loanAmount);
								loanAmount = 0;
							}
						} else {
							balanceAmount += Math.abs(invoiceLoan);
						}
					}

					// update turn over
					double turnover = customerBalance.getTurnover().doubleValue() + invoice.getAmount().doubleValue();

					// update loyalty points
					double loyaltyPoints = customerBalance.getLoyaltyPoints().doubleValue() + invoice.getLoyaltyPoints().longValue();

					customerBalance.setBalanceAmount(new BigDecimal(balanceAmount));
					customerBalance.setLoanAmount(new BigDecimal(loanAmount));
					customerBalance.setTurnover(new BigDecimal(turnover));
					customerBalance.setLoyaltyPoints(new BigDecimal(loyaltyPoints));
					entityManager.merge(customerBalance);
				}
			}

			// STEP 10 -- SAVE/UPDATE INVOICE + DETAILS
			// ==============================================================================================
			// invoice
			entityManager.merge(invoice);

			//========================================================EVENT Store========================================================
			invoiceToEvent(oldInvoice, 
					invoice, 
					invoice.getUpdUser(), 
					null, 
					invoice.getUpdDttm(),
					"UPDATE");
			//========================================================EVENT End========================================================
			
			// STEP 11 -- UPDATE INVOICE LOG
			// ==============================================================================================
			InvoiceLog invoiceLog = new InvoiceLog(InvoiceLog.LOG_ACTION_UPDATE, invoice, listDetail);
			// The log is built from the request details before new details are persisted, so new
			// lines appear in it without ids.
			entityManager.persist(invoiceLog);

			// details
			for (InvoiceDetail detail : listDetail) {
				// A new detail is linked to this invoice and persisted. The inner merge branch can
				// never run, because the id is null here.
				if (detail.getInvoiceDetailId() == null) {
					detail.setInvoiceId(invoice.getInvoiceId());
					detail.setInvoiceCode(invoice.getInvoiceCode());
					detail.setInvoiceType(invoice.getInvoiceType());
					detail.setInvoiceName(invoice.getInvoiceName());
					if (detail.getInvoiceDetailId() != null && BigInteger.ZERO.compareTo(detail.getInvoiceDetailId()) != 0) {
						entityManager.merge(detail);
					} else {
						detail.setInvoiceDetailId(null);
						entityManager.persist(detail);
					}
				} else {
					// A detail whose id is not among this invoice's stored details rolls back the
					// whole update.
					if (!storeDetailIds.contains(detail.getInvoiceDetailId())) {
						throw new EJBException("Invoice detail " + detail.getInvoiceDetailId() + " does not belong to invoice " + invoice.getInvoiceId());
					}
					detail.setInvoiceId(invoice.getInvoiceId());
					// update
					entityManager.merge(detail);
				}
			}

			// invoice detail taxes
			{
				// current
				parameters = new HashMap<Criteria, Object>();
				parameters.put(new Criteria("invoiceId", "="), invoice.getInvoiceId());
				List<InvoiceDetailTax> listCurrentDetailTax = getAllObject(InvoiceDetailTax.class, parameters);
				List<BigInteger> storeDetailTaxIds = new ArrayList<BigInteger>();

				// collect ids of current detail taxes kept in the update list
				if (listDetailTaxes != null && listDetailTaxes.size() > 0) {
					for (InvoiceDetailTax detailTax : listDetailTaxes) {
						if (detailTax.getInvoiceDetailTaxId() != null) {
							for (InvoiceDetailTax currentDetailTax : listCurrentDetailTax) {
								// Tax ids are compared as long values. A stored tax row whose id
								// is not sent back is removed below.
								if (detailTax.getInvoiceDetailTaxId().longValue() == currentDetailTax.getInvoiceDetailTaxId().longValue()) {
									storeDetailTaxIds.add(detailTax.getInvoiceDetailTaxId());
								}
							}
						}
					}
				}

				// listDetailTaxes is iterated here without a null guard, so callers must pass a
				// list, possibly empty.
				for (InvoiceDetailTax detailTax : listDetailTaxes) {
					detailTax.setInvoiceId(invoice.getInvoiceId());
					if (detailTax.getInvoiceDetailTaxId() == null) {
						entityManager.persist(detailTax);
					} else {
						// A foreign tax id aborts and rolls back, the same rule as for details.
						if (!storeDetailTaxIds.contains(detailTax.getInvoiceDetailTaxId())) {
							throw new EJBException("Invoice detail tax " + detailTax.getInvoiceDetailTaxId() + " does not belong to invoice " + invoice.getInvoiceId());
						}
						entityManager.merge(detailTax);
					}
				}

				for (InvoiceDetailTax detailTax : listCurrentDetailTax) {
					if (!storeDetailTaxIds.contains(detailTax.getInvoiceDetailTaxId())) {
						entityManager.remove(detailTax);
					}
				}
			}

			// remove obsolete details
			for (InvoiceDetail detail : listCurrentDetail) {
				// Details are removed last, after the balances above have been reversed using
				// their quantities.
				if (!storeDetailIds.contains(detail.getInvoiceDetailId())) {
					entityManager.remove(detail);
				}
			}

			result = invoice.getInvoiceId();

			// Flushing inside the try block makes constraint failures surface here, where they are
			// wrapped and the transaction is rolled back.
			entityManager.flush();
		} catch (Exception e) {
			result = new BigInteger("-1");
			throw new EJBException("Update transaction failed", e);
		}

		return result;
	}

}
