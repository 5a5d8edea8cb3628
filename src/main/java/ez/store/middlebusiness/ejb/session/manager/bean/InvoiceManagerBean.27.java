package ez.store.middlebusiness.ejb.session.manager.bean;

import ez.store.authenticate.ejb.session.manager.bean.Criteria;
import ez.store.middlebusiness.ejb.entity.CashTransaction;
import ez.store.middlebusiness.ejb.entity.Invoice;
import ez.store.middlebusiness.ejb.entity.InvoiceDetail;
import ez.store.middlebusiness.ejb.entity.InvoiceLog;
import ez.store.middlebusiness.ejb.entity.InvoicePayment;
import ez.store.middlebusiness.ejb.entity.PosBalance;
import ez.store.middlebusiness.ejb.entity.Product;
import ez.store.middlebusiness.ejb.entity.ProductBalance;
import ez.store.middlebusiness.ejb.entity.ProductTransaction;
import ez.store.middlebusiness.ejb.entity.ProductUnitProduct;
import ez.store.middlebusiness.ejb.entity.SupplierBalance;
import ez.store.middlebusiness.ejb.entity.TransactionType;
import ez.store.middlebusiness.ejb.session.manager.IInvoiceManager;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.math.RoundingMode;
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
 * InvoiceManagerBean EJB
 */
@Stateless
@Local(IInvoiceManager.class)
public class InvoiceManagerBean extends BaseMiddleManagerBean implements IInvoiceManager {

	@SuppressWarnings({ "unchecked", "rawtypes" })
	@Override
	public BigInteger addPurchaseInvoice(Invoice invoice, List<InvoiceDetail> listDetail, List<InvoicePayment> listPayment, boolean updatePosBalance) {
		// The ID of the persisted invoice is returned. Any failure is rethrown as EJBException, so
		// -1 never reaches the caller.
		BigInteger result = new BigInteger("0");
		try {
			// The invoice is persisted first so that its generated ID and code exist before the
			// log, details, payments and transactions copy them.
			entityManager.persist(invoice);
			invoiceToEvent(null, invoice, invoice.getRegUser(), null, invoice.getRegDttm(), "INSERT");
			result = invoice.getInvoiceId();
			InvoiceLog invoiceLog = new InvoiceLog("I", invoice, listDetail);
			entityManager.persist(invoiceLog);
			List<BigInteger> productIds = new ArrayList<BigInteger>();
			if (listDetail != null && listDetail.size() > 0) {
				for (InvoiceDetail detail : listDetail) {
					productIds.add(detail.getProductId());
				}
			}
			Map<String, Product> mapProducts = new HashMap<String, Product>();
			// Products and unit conversions are each loaded once for all detail lines, keyed by
			// the product ID string, rather than queried per line.
			Query query = entityManager.createQuery("from Product where locationId = :locationId  and productId IN (:ids)");
			query.setParameter("locationId", invoice.getLocationId());
			query.setParameter("ids", productIds);
			List<Product> listProduct = query.getResultList();
			if (listProduct != null && !listProduct.isEmpty()) {
				for (int i = 0; i < listProduct.size(); i++) {
					Product product = listProduct.get(i);
					// If several lines name the same product, the last line's price is the one
					// left on the product, because every line overwrites it.
					putBigIntegerToMap(mapProducts, product.getProductId(), product);
				}
			}
			Map<String, List<ProductUnitProduct>> mapProductUnitProducts = new HashMap<String, List<ProductUnitProduct>>();
			query = entityManager.createQuery("from ProductUnitProduct p where p.locationId = :locationId  and p.id.productId IN (:ids) ");
			query.setParameter("locationId", invoice.getLocationId());
			query.setParameter("ids", productIds);
			List<ProductUnitProduct> listProductUnitProduct = query.getResultList();
			if (listProductUnitProduct != null && !listProductUnitProduct.isEmpty()) {
				for (int i = 0; i < listProductUnitProduct.size(); i++) {
					ProductUnitProduct productUnitProduct = listProductUnitProduct.get(i);
					String strProductId = null;
					if (productUnitProduct != null && productUnitProduct.getId() != null && productUnitProduct.getId().getProductId() != null) {
						strProductId = productUnitProduct.getId().getProductId().toString();
					}
					if (strProductId != null) {
						if (mapProductUnitProducts.containsKey(strProductId)) {
							mapProductUnitProducts.get(strProductId).add(productUnitProduct);
						} else {
							List<ProductUnitProduct> list = new ArrayList<ProductUnitProduct>();
							list.add(productUnitProduct);
							mapProductUnitProducts.put(strProductId, list);
						}
					}
				}
			}
			if (listDetail != null && listDetail.size() > 0) {
				for (InvoiceDetail detail : listDetail) {
					// Each detail copies the invoice's identity before persisting, so details are
					// tied to the invoice that was just saved.
					detail.setInvoiceId(invoice.getInvoiceId());
					detail.setInvoiceCode(invoice.getInvoiceCode());
					detail.setInvoiceType(invoice.getInvoiceType());
					detail.setInvoiceName(invoice.getInvoiceName());
					entityManager.persist(detail);
					// Wholesale price per base unit
					BigDecimal wholesalePrice = detail.getWholesalePrice()
							.divide(detail.getBaseQuantity().divide(detail.getQuantity(), 2, RoundingMode.HALF_UP), 2, RoundingMode.HALF_UP);
					String strProductId = null;
					if (detail != null && detail.getProductId() != null) {
						strProductId = detail.getProductId().toString();
					}
					if (strProductId == null) {
						continue;
					}
					// Every detail product must be among those loaded for the invoice location.
					// Otherwise product is null here and the call below throws.
					Product product = mapProducts.get(strProductId);
					product.setWholesalePrice(wholesalePrice);
					product.setUpdDttm(new Date());
					product.setUpdUser(invoice.getRegUser());
					entityManager.merge(product);
					if (mapProductUnitProducts.containsKey(strProductId)) {
						for (ProductUnitProduct productUnitProduct : mapProductUnitProducts.get(strProductId)) {
							if (wholesalePrice != null) {
								// Each unit conversion's price is the base-unit price times that
								// unit's quantity. For example, 10.00 for a unit of 12 gives
								// 120.00.
								productUnitProduct.setWholesalePrice(wholesalePrice.multiply(productUnitProduct.getQuantity()));
							} else {
								productUnitProduct.setWholesalePrice(new BigDecimal(0));
							}
							productUnitProduct.setUpdDttm(new Date());
							productUnitProduct.setUpdUser(invoice.getRegUser());
							entityManager.merge(productUnitProduct);
						}
					}
				}
			}
			TransactionType transactionType = getTransactionTypeByTransactionType(invoice.getInvoiceType());
			// Cash transaction
			if (invoice.getAmount().doubleValue() != 0 || invoice.getAmount().doubleValue() == 0) {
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
				cashTransaction.setSupplierId(invoice.getSupplierId());
				cashTransaction.setSupplierName(invoice.getSupplierName());
				cashTransaction.setAmount(invoice.getAmount());
				cashTransaction.setReceiveAmount(invoice.getAmount());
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
			}
			if (listPayment != null && listPayment.size() > 0) {
				TransactionType transType;
				CashTransaction cashTrans;
				for (InvoicePayment invoicePayment : listPayment) {
					// Zero-amount payments are skipped entirely: they are neither stored nor given
					// a cash transaction.
					if (invoicePayment.getAmount().doubleValue() != 0) {
						invoicePayment.setInvoiceId(invoice.getInvoiceId());
						invoicePayment.setInvoiceCode(invoice.getInvoiceCode());
						invoicePayment.setInvoiceType(invoice.getInvoiceType());
						entityManager.persist(invoicePayment);
						// Cash transaction
						String type = "25";
						transType = getTransactionTypeByTransactionType(type);
						cashTrans = new CashTransaction();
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
						cashTrans.setSupplierId(invoicePayment.getSupplierId());
						cashTrans.setSupplierName(invoicePayment.getSupplierName());
						cashTrans.setAmount(invoicePayment.getAmount());
						cashTrans.setReceiveAmount(new BigDecimal(0));
						cashTrans.setIssueAmount(invoicePayment.getAmount());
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
			Map<Criteria, Object> parameters = new HashMap<Criteria, Object>();
			// Only the first open POS session matching this account, user and location is updated.
			// If none matches, nothing changes. Cash raises purchases and lowers the POS balance,
			// while the loan amount raises debt.
			if (updatePosBalance) {
				parameters.put(new Criteria("accountId", "="), invoice.getAccountId());
				parameters.put(new Criteria("userName", "="), invoice.getInvoiceUser());
				parameters.put(new Criteria("locationId", "="), invoice.getLocationId());
				parameters.put(new Criteria("posSessionStatus", "="), "1");
				List<PosBalance> listPosBalance = getAllObject(PosBalance.class, parameters);
				PosBalance posBalance = null;
				if (listPosBalance != null && !listPosBalance.isEmpty()) {
					posBalance = listPosBalance.get(0);
					posBalance.setPurchaseAmount(posBalance.getPurchaseAmount().add(invoice.getCashAmount()));
					posBalance.setDebtAmount(posBalance.getDebtAmount().add(invoice.getLoanAmount()));
					posBalance.setPosBalance(posBalance.getPosBalance().subtract(invoice.getCashAmount()));
					entityManager.merge(posBalance);
				}
			}
			boolean updateProductBalance = false;
			boolean updateMaterialBalance = false;
			// Both inventory flags default to off. Only a stored value of "1" turns a flag on, and
			// a location with no such parameters updates no stock at all.
			Query _query = entityManager.createNativeQuery(new StringBuilder("select param_name, param_value from tbl_system_params where location_id = ")
					.append(invoice.getLocationId()).append(" and (param_name = '").append("SP_INVENTORY_PRODUCT_BALANCE").append("'")
					.append(" or param_name = '").append("SP_INVENTORY_MATERIAL_BALANCE").append("')").toString());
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
			if (updateProductBalance || updateMaterialBalance) {
				if (listDetail != null && listDetail.size() > 0) {
					for (InvoiceDetail detail : listDetail) {
						// Each line is filtered by checkProductBalanceOption against the two
						// flags. Lines with zero quantity produce no product transaction, but they
						// still pass into the balance totals below.
						boolean productBalanceOption = checkProductBalanceOption(detail, updateProductBalance, updateMaterialBalance);
						if (productBalanceOption && detail.getQuantity().doubleValue() != 0) {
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
							productTransaction.setSupplierId(invoice.getSupplierId());
							productTransaction.setSupplierName(invoice.getSupplierName());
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
				}
				Map<String, ProductBalance> mapProductBalances = new HashMap<String, ProductBalance>();
				parameters = new HashMap<Criteria, Object>();
				parameters.put(new Criteria("accountId", "="), invoice.getAccountId());
				parameters.put(new Criteria("locationId", "="), invoice.getLocationId());
				parameters.put(new Criteria("storeId", "="), invoice.getStoreId());
				parameters.put(new Criteria("balanceStatus", "="), "1");
				// Only open balances for this account, location and store are loaded. If more than
				// one shares a product, the later one in the list wins the map slot.
				List<ProductBalance> listProductBalances = getAllObject(ProductBalance.class, parameters);
				if (listProductBalances != null && !listProductBalances.isEmpty()) {
					for (int i = 0; i < listProductBalances.size(); i++) {
						ProductBalance productBalance = listProductBalances.get(i);
						if (productBalance.getProductId() != null) {
							mapProductBalances.put(productBalance.getProductId().toString(), productBalance);
						}
					}
				}
				if (listDetail != null && listDetail.size() > 0) {
					// Received base quantity summed per product
					Map<String, BigDecimal> mapBalance = new HashMap<String, BigDecimal>();
					ProductBalance productBalance;
					BigDecimal balance;
					for (InvoiceDetail detail : listDetail) {
						if (detail.getProductId() != null && checkProductBalanceOption(detail, updateProductBalance, updateMaterialBalance)) {
							productBalance = mapProductBalances.get(detail.getProductId().toString());
							// A product with no open balance in this store gets a new zeroed
							// balance. It is put in the map at once so later lines for the same
							// product reuse it instead of creating a duplicate.
							if (productBalance == null) {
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
								// The balance is kept in the base unit, matching the base
								// quantities added to it.
								productBalance.setProductUnitId(detail.getBaseUnitId());
								productBalance.setUnitName(detail.getBaseUnitName());
								productBalance.setProductCategoryId(detail.getProductCategoryId());
								productBalance.setCategoryName(detail.getCategoryName());
								productBalance.setProductBalance(new BigDecimal(0));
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
								productBalance.setAccountId(invoice.getAccountId());
								productBalance.setAccountNo(invoice.getAccountNo());
								productBalance.setRegDttm(invoice.getRegDttm());
								productBalance.setRegUser(invoice.getRegUser());
								entityManager.persist(productBalance);
								mapProductBalances.put(productBalance.getProductId().toString(), productBalance);
							}
							balance = new BigDecimal(0);
							if (mapBalance.containsKey(detail.getProductId().toString())) {
								balance = mapBalance.get(detail.getProductId().toString());
								balance = balance.add(detail.getBaseQuantity());
								mapBalance.put(detail.getProductId().toString(), balance);
							} else {
								balance = detail.getBaseQuantity();
								mapBalance.put(detail.getProductId().toString(), balance);
							}
						}
					}
					for (Map.Entry<String, BigDecimal> m : mapBalance.entrySet()) {
						productBalance = mapProductBalances.get(m.getKey());
						if (productBalance != null) {
							productBalance.setProductBalance(productBalance.getProductBalance().add(mapBalance.get(m.getKey())));
							productBalance.setPurchaseQuantity(productBalance.getPurchaseQuantity().add(mapBalance.get(m.getKey())));
							entityManager.merge(productBalance);
						}
					}
				}
			}
			// Unpaid part of the invoice first reduces the supplier's prepaid balance, the rest becomes debt
			if (invoice.getLoanAmount().doubleValue() > 0) {
				parameters = new HashMap<Criteria, Object>();
				parameters.put(new Criteria("supplierId", "="), invoice.getSupplierId());
				parameters.put(new Criteria("accountId", "="), invoice.getAccountId());
				parameters.put(new Criteria("locationId", "="), invoice.getLocationId());
				parameters.put(new Criteria("balanceStatus", "="), "1");
				List<SupplierBalance> listSupplierBalance = getAllObject(SupplierBalance.class, parameters);
				SupplierBalance supplierBalance = null;
				if (listSupplierBalance != null && !listSupplierBalance.isEmpty()) {
					supplierBalance = listSupplierBalance.get(0);
					// These are computed in double and written back through new
					// BigDecimal(double), so results can carry binary fractions rather than the
					// stored decimal scale.
					double balanceAmount = supplierBalance.getBalanceAmount().doubleValue();
					double loanAmount = supplierBalance.getLoanAmount().doubleValue();
					double _loanAmount = invoice.getLoanAmount().doubleValue();
					// Example: prepaid 30 and unpaid 50 leaves prepaid at 0 and adds 20 to debt.
					// Prepaid 100 and unpaid 50 leaves prepaid at 50 and debt unchanged.
					if (balanceAmount > 0) {
						if (_loanAmount >= balanceAmount) {
							loanAmount += (_loanAmount - balanceAmount);
							balanceAmount = 0;
						} else {
							balanceAmount -= _loanAmount;
						}
					} else {
						loanAmount += _loanAmount;
					}
					supplierBalance.setBalanceAmount(new BigDecimal(balanceAmount));
					supplierBalance.setLoanAmount(new BigDecimal(loanAmount));
					entityManager.merge(supplierBalance);
				}
			}
			// Flushing inside the try block makes constraint or persistence errors surface here,
			// so they are wrapped in the EJBException instead of appearing at commit.
			entityManager.flush();
		} catch (Exception e) {
			result = new BigInteger("-1");
			throw new EJBException("Insert transaction failed", e);
		}
		return result;
	}

}
