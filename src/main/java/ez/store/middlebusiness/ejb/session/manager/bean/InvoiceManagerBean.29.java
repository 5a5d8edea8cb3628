package ez.store.middlebusiness.ejb.session.manager.bean;

import ez.store.authenticate.ejb.session.manager.bean.Criteria;
import ez.store.middlebusiness.ejb.entity.CashTransaction;
import ez.store.middlebusiness.ejb.entity.Invoice;
import ez.store.middlebusiness.ejb.entity.InvoiceDetail;
import ez.store.middlebusiness.ejb.entity.InvoiceLog;
import ez.store.middlebusiness.ejb.entity.PosBalance;
import ez.store.middlebusiness.ejb.entity.ProductBalance;
import ez.store.middlebusiness.ejb.entity.ProductTransaction;
import ez.store.middlebusiness.ejb.entity.TransactionType;
import ez.store.middlebusiness.ejb.session.manager.IInvoiceManager;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.ejb.EJBException;
import javax.ejb.Local;
import javax.ejb.Stateless;
import javax.persistence.Query;

/**
 * Stateless local bean that keeps an edited purchase invoice consistent with its cash entries, POS
 * totals, stock transactions, stock balances and product prices.
 */
@Stateless
@Local(IInvoiceManager.class)
public class InvoiceManagerBean extends BaseMiddleManagerBean implements IInvoiceManager {

	/**
	 * Rewrites a purchase invoice and all records derived from it in one transaction. Returns the
	 * invoice id. Any failure is rethrown as EJBException.
	 */
	@Override
	public BigInteger updatePurchaseInvoice(Invoice invoice,
			List<InvoiceDetail> listDetail, boolean updatePosBalance) {
		BigInteger result = new BigInteger("0");
		try {
			Map<Criteria, Object> parameters = new HashMap<Criteria, Object>();
			parameters.put(new Criteria("invoiceId", "="), invoice.getInvoiceId());
			
			// get(0) throws if the invoice id does not exist. The exception is caught below and
			// rethrown as EJBException. The old invoice is needed to reverse its amounts.
			Invoice oldInvoice = (Invoice) getAllObject(Invoice.class, parameters).get(0);

			// The invoice type selects the transaction type whose code is used to find the cash
			// entries and stock transactions of this invoice.
			TransactionType transactionType = getTransactionTypeByTransactionType(invoice.getInvoiceType());

			//cash transaction of the invoice
			parameters = new HashMap<Criteria, Object>();
			parameters.put(new Criteria("transactionType", "="), transactionType.getTransactionType());
			parameters.put(new Criteria("refTransactionCode", "="), invoice.getInvoiceCode());
			parameters.put(new Criteria("accountId", "="), invoice.getAccountId());
			parameters.put(new Criteria("locationId", "="), invoice.getLocationId());
			List<CashTransaction> listCashTransaction = getAllObject(CashTransaction.class, parameters);
			// Only the first matching cash transaction is rewritten from the invoice.
			if(listCashTransaction != null && !listCashTransaction.isEmpty()){
				CashTransaction cashTransaction = listCashTransaction.get(0);
				if(cashTransaction != null){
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
					// The invoice cash entry records the full amount as received. The supplier
					// entry below records the paid amount as issued.
					cashTransaction.setReceiveAmount(invoice.getAmount());
					cashTransaction.setIssueAmount(new BigDecimal(0));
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
			
			//supplier cash transaction (type 25)
			parameters = new HashMap<Criteria, Object>();
			// Same lookup keys as the invoice cash entry, but with the fixed type "25".
			parameters.put(new Criteria("transactionType", "="), "25");
			parameters.put(new Criteria("refTransactionCode", "="), invoice.getInvoiceCode());
			parameters.put(new Criteria("accountId", "="), invoice.getAccountId());
			parameters.put(new Criteria("locationId", "="), invoice.getLocationId());
			List<CashTransaction> listCashTransactionNCC = getAllObject(CashTransaction.class, parameters);
			if(listCashTransactionNCC != null && !listCashTransactionNCC.isEmpty()){
				CashTransaction cashTransaction = listCashTransactionNCC.get(0);
				if(cashTransaction != null){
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
					cashTransaction.setReceiveAmount(new BigDecimal(0));
					cashTransaction.setIssueAmount(invoice.getPayAmount());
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
			
			//cap nhat pos balance
			if(updatePosBalance){
				parameters = new HashMap<Criteria, Object>();
				parameters.put(new Criteria("accountId", "="), invoice.getAccountId());
				parameters.put(new Criteria("userName", "="), invoice.getInvoiceUser());
				parameters.put(new Criteria("locationId", "="), invoice.getLocationId());
				// Only the user's session with status "1" is adjusted. If there is none, the POS
				// totals are left unchanged.
				parameters.put(new Criteria("posSessionStatus", "="), "1");
				List<PosBalance> listPosBalance = getAllObject(PosBalance.class, parameters);
	
				//PosBalance
				PosBalance posBalance = null;
				if(listPosBalance != null && !listPosBalance.isEmpty()){
					posBalance = (PosBalance)listPosBalance.get(0);
					// Reverse the old invoice's cash and apply the new one, so editing an invoice
					// never counts it twice. For example, with purchaseAmount 100, old cash 30 and
					// new cash 50, the result is 120, and a posBalance of 500 becomes 480.
					posBalance.setPurchaseAmount(posBalance.getPurchaseAmount().subtract(oldInvoice.getCashAmount()).add(invoice.getCashAmount())); //update purchase amount
					posBalance.setDebtAmount(posBalance.getDebtAmount().subtract(oldInvoice.getLoanAmount()).add(invoice.getLoanAmount())); //update debt amount
					posBalance.setPosBalance(posBalance.getPosBalance().add(oldInvoice.getCashAmount()).subtract(invoice.getCashAmount()));
					entityManager.merge(posBalance);
				}
			}
			
			//kiem tra neu da co chi tiet => cap nhat lai
			parameters = new HashMap<Criteria, Object>();
			parameters.put(new Criteria("invoiceId", "="), invoice.getInvoiceId());
			List<InvoiceDetail> listCurrentDetail = getAllObject(InvoiceDetail.class, parameters);
			List<BigInteger> storeDetailIds = new ArrayList<BigInteger>();
			
			//get tran current detail
			parameters = new HashMap<Criteria, Object>();
			parameters.put(new Criteria("transactionType", "="), transactionType.getTransactionType());
			parameters.put(new Criteria("refTransactionCode", "="), invoice.getInvoiceCode());
			parameters.put(new Criteria("accountId", "="), invoice.getAccountId());
			parameters.put(new Criteria("locationId", "="), invoice.getLocationId());
			// Stock transactions are also filtered by store, so lines posted to another store are
			// neither updated nor removed here.
			parameters.put(new Criteria("storeId", "="), invoice.getStoreId());
			List<ProductTransaction> listCurrentProductTransaction = getAllObject(ProductTransaction.class, parameters);
			List<Long> storeProductTransactionIds = new ArrayList<Long>();
			if(listDetail != null && listDetail.size() > 0){
				
				for (InvoiceDetail detail : listDetail) {
					if(detail.getInvoiceDetailId() != null){
						for (InvoiceDetail currentDetail : listCurrentDetail) {
							// Collect the ids of incoming lines that already exist in the
							// database. Stored lines whose ids are missing from this list are
							// treated as deleted: their stock is subtracted below and the rows are
							// removed at the end.
							if(detail.getInvoiceDetailId().compareTo(currentDetail.getInvoiceDetailId()) == 0)
								storeDetailIds.add(detail.getInvoiceDetailId());
						}
					}
					
				}
			}
			
			/*******************
			 * LAY CAC THAM SO *
			 *******************
			 */
			boolean updateProductBalance = false;
			boolean updateMaterialBalance = false;
			
			Query _query = entityManager.createNativeQuery(
					new StringBuilder("select param_name, param_value from tbl_system_params where location_id = ").append(invoice.getLocationId())
					.append(" and (param_name = '").append("SP_INVENTORY_PRODUCT_BALANCE").append("'")
					.append(" or param_name = '").append("SP_INVENTORY_MATERIAL_BALANCE").append("')")
					.toString());
			// A flag is enabled only when its parameter value is exactly "1". If a parameter is
			// missing, stock is not touched at all.
			List _list = _query.getResultList();
			if(_list != null && !_list.isEmpty()){
				String paramName = null;
				String paramValue = null;
				
				for (int i = 0; i < _list.size(); i++) {
					Object[] arr = (Object[]) _list.get(i);
					paramName = (String)arr[0];
					paramValue = (String)arr[1];
					
					if("SP_INVENTORY_PRODUCT_BALANCE".equals(paramName)){
						if("1".equals(paramValue))
							updateProductBalance = true;
						
					} else if("SP_INVENTORY_MATERIAL_BALANCE".equals(paramName)){
						if("1".equals(paramValue))
							updateMaterialBalance = true;
						
					}
				}
			}
			
			//kiem tra theo tham so SP_INVENTORY_PRODUCT_BALANCE/SP_INVENTORY_MATERIAL_BALANCE
			if(updateProductBalance || updateMaterialBalance){
				//insert transaction
				for (InvoiceDetail detail : listDetail) {
					
					//Kiem tra theo loai
					boolean productBalanceOption = checkProductBalanceOption(detail, updateProductBalance, updateMaterialBalance);
					// Stock work is done only for lines whose type is enabled by the location
					// parameters read above.
					if(productBalanceOption){
						ProductTransaction productTransaction;
						if(detail.getInvoiceDetailId() == null){
							
							// A new line with zero quantity gets no stock transaction.
							if(detail.getQuantity().doubleValue() != 0){
								productTransaction = new ProductTransaction();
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
							
							
						} else {
							// An existing line is matched to its stock transaction by product and
							// unit, not by id. Every match is updated and its id is kept, so the
							// removal loop below will not delete it.
							for (ProductTransaction pt : listCurrentProductTransaction) {
								if(pt != null){
									if(pt.getProductId().longValue() == detail.getProductId().longValue()){
										if(pt.getProductUnitId().longValue() == detail.getProductUnitId().longValue()){
											pt.setQuantity(detail.getQuantity());
											pt.setBaseQuantity(detail.getBaseQuantity());
											pt.setReceiveQuantity(detail.getReceiveQuantity());
											pt.setIssueQuantity(detail.getIssueQuantity());
											pt.setCurrentAveragePrice(detail.getCurrentAveragePrice());
											pt.setAveragePrice(detail.getAveragePrice());					
											pt.setLocationId(invoice.getLocationId());
											pt.setLocationName(invoice.getLocationName());
											pt.setStoreId(invoice.getStoreId());
											pt.setStoreName(invoice.getStoreName());
											pt.setCustomerId(invoice.getCustomerId());
											pt.setCustomerName(invoice.getCustomerName());
											pt.setCustomerCategoryId(invoice.getCustomerCategoryId());
											pt.setCustomerCategoryName(invoice.getCustomerCategoryName());
											pt.setSupplierId(invoice.getSupplierId());
											pt.setSupplierName(invoice.getSupplierName());
											pt.setTransactionDate(invoice.getInvoiceDate());
											pt.setTransactionUser(invoice.getInvoiceUser());
											pt.setDescription(invoice.getDescription());			
											pt.setAccountId(detail.getAccountId());
											pt.setAccountNo(detail.getAccountNo());						
											pt.setUpdUser(detail.getUpdUser());
											pt.setUpdDttm(detail.getUpdDttm());
											entityManager.merge(pt);
											storeProductTransactionIds.add(pt.getProductTransactionId());
										}
									}
								}
							}
						}
					}
					
				}
				
				//xoa product transaction
				for (ProductTransaction pt : listCurrentProductTransaction) {
					// Transactions left unmatched belong to lines that were removed or no longer
					// resolve to a product and unit, so they are deleted.
					if(!storeProductTransactionIds.contains(pt.getProductTransactionId()))
						entityManager.remove(pt);
				}
				
				
				//Tinh so luong/ton kho
				//Hang nhap
				if(listDetail != null && listDetail.size() > 0){
					
					for (InvoiceDetail detail : listDetail) {
						ProductBalance productBalance;
						
						//Kiem tra theo loai
						boolean productBalanceOption = checkProductBalanceOption(detail, updateProductBalance, updateMaterialBalance);
						if(productBalanceOption){
							// New lines add their whole base quantity. Existing lines are handled
							// in the else branch as a difference against the stored line.
							if(detail.getInvoiceDetailId() == null){
								
								//Cap nhat product balance
								parameters = new HashMap<Criteria, Object>();
								parameters.put(new Criteria("accountId", "="), invoice.getAccountId());
								parameters.put(new Criteria("locationId", "="), invoice.getLocationId());
								parameters.put(new Criteria("storeId", "="), invoice.getStoreId());
								parameters.put(new Criteria("productId", "="), detail.getProductId());
								parameters.put(new Criteria("balanceStatus", "="), "1");
								List<ProductBalance> listProductBalance = getAllObject(ProductBalance.class, parameters);
								
								if(listProductBalance != null && !listProductBalance.isEmpty()){
									productBalance = listProductBalance.get(0);
									productBalance.setProductBalance(productBalance.getProductBalance().add(detail.getBaseQuantity())); //so luong ton
									productBalance.setPurchaseQuantity(productBalance.getPurchaseQuantity().add(detail.getBaseQuantity())); //so luong nhap kho
									entityManager.merge(productBalance);
									
								} else { //create new product balance
									// No active balance row exists for this product in this store
									// yet, so one is created. It starts from this line's base
									// quantity, with every other counter at zero.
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
									
									productBalance.setProductBalance(detail.getBaseQuantity());
									productBalance.setPurchaseQuantity(detail.getBaseQuantity());
									productBalance.setSaleQuantity(new BigDecimal(0));
									
									productBalance.setProductInQuantity(new BigDecimal(0));
									productBalance.setProductOutQuantity(new BigDecimal(0));
									productBalance.setDestroyQuantity(new BigDecimal(0));
									productBalance.setReductionQuantity(new BigDecimal(0));
									productBalance.setReturnToSupplierQuantity(new BigDecimal(0));
									productBalance.setGetbackFromCustomerQuantity(new BigDecimal(0));
									
									productBalance.setAveragePrice(new BigDecimal(0)); //gia trung bình
									productBalance.setPortfolioAmount(new BigDecimal(0)); //Tong gia tri
									productBalance.setSupplierOrderQuantity(new BigDecimal(0));
									productBalance.setCustomerOrderQuantity(new BigDecimal(0));
									productBalance.setAccountId(invoice.getAccountId());
									productBalance.setAccountNo(invoice.getAccountNo());
									productBalance.setRegDttm(invoice.getRegDttm());
									productBalance.setRegUser(invoice.getRegUser());
									entityManager.persist(productBalance);
								}
								
							} else {
								//neu da update chi tiet -> tru giá trị hàng hóa cũ trước, cộng giá trị hàng hóa mới sau
								for (InvoiceDetail currentDetail : listCurrentDetail) {
									if(detail.getInvoiceDetailId().compareTo(currentDetail.getInvoiceDetailId()) == 0){
										//Cap nhat product balance
										parameters = new HashMap<Criteria, Object>();
										parameters.put(new Criteria("accountId", "="), invoice.getAccountId());
										parameters.put(new Criteria("locationId", "="), invoice.getLocationId());
										parameters.put(new Criteria("storeId", "="), invoice.getStoreId());
										parameters.put(new Criteria("productId", "="), detail.getProductId());
										parameters.put(new Criteria("balanceStatus", "="), "1");
										List<ProductBalance> listProductBalance = getAllObject(ProductBalance.class, parameters);
										
										productBalance = null;
										if(listProductBalance != null && !listProductBalance.isEmpty()){
											productBalance = listProductBalance.get(0);
											//Tru so luong cu
											productBalance.setProductBalance(productBalance.getProductBalance().subtract(currentDetail.getBaseQuantity()).add(detail.getBaseQuantity())); //so luong ton
											productBalance.setPurchaseQuantity(productBalance.getPurchaseQuantity().subtract(currentDetail.getBaseQuantity()).add(detail.getBaseQuantity())); //so luong nhap kho
											entityManager.merge(productBalance);
										}
									}
								}
							}
						}
						
					}
				}
				
				//xoa chi tiet cu
				for (InvoiceDetail detail : listCurrentDetail) {
					
					//Kiem tra theo loai
					boolean productBalanceOption = checkProductBalanceOption(detail, updateProductBalance, updateMaterialBalance);
					// Only lines that pass the same balance option and are being dropped have
					// their base quantity taken back out of stock.
					if(productBalanceOption && !storeDetailIds.contains(detail.getInvoiceDetailId())){
						//Cap nhat product balance
						ProductBalance productBalance;
						parameters = new HashMap<Criteria, Object>();
						parameters.put(new Criteria("accountId", "="), invoice.getAccountId());
						parameters.put(new Criteria("locationId", "="), invoice.getLocationId());
						parameters.put(new Criteria("storeId", "="), invoice.getStoreId());
						parameters.put(new Criteria("productId", "="), detail.getProductId());
						parameters.put(new Criteria("balanceStatus", "="), "1");
						List<ProductBalance> listProductBalance = getAllObject(ProductBalance.class, parameters);
						
						productBalance = null;
						if(listProductBalance != null && !listProductBalance.isEmpty()){
							productBalance = listProductBalance.get(0);
							//Tru so luong cu
							productBalance.setProductBalance(productBalance.getProductBalance().subtract(detail.getBaseQuantity())); //so luong ton
							productBalance.setPurchaseQuantity(productBalance.getPurchaseQuantity().subtract(detail.getBaseQuantity())); //so luong nhap kho
							entityManager.merge(productBalance);
						}
					}
				}
				
				
			}
			
			//cập nhật thông tin nhà cung cấp
			updateSupplierBalance(oldInvoice, invoice);
			
			// Update invoice
			entityManager.merge(invoice);
			
			// Log invoice
			invoiceToEvent(null, invoice, invoice.getUpdUser(), null, invoice.getUpdDttm(), "UPDATE");
			
			// The log is written with the incoming detail list, before new lines are persisted, so
			// their ids may not be set yet.
			InvoiceLog invoiceLog = new InvoiceLog(InvoiceLog.LOG_ACTION_UPDATE, invoice, listDetail);
			entityManager.persist(invoiceLog);
			
			for (InvoiceDetail detail : listDetail) {
				//insert dong hang
				if(detail.getProductId() == null)
					continue;
				
				// New lines inherit the header's id, code, type and name before insert. Existing
				// lines are merged as sent.
				if(detail.getInvoiceDetailId() == null){
					detail.setInvoiceId(invoice.getInvoiceId());
					detail.setInvoiceCode(invoice.getInvoiceCode());
					detail.setInvoiceType(invoice.getInvoiceType());
					detail.setInvoiceName(invoice.getInvoiceName());
					entityManager.persist(detail);
				} else {
					entityManager.merge(detail);
				}
				
				//Cap nhat gia ban trong danh muc hang hoa theo gia nhap hang
				BigDecimal wholesalePrice = detail.getWholesalePrice().divide(detail.getBaseQuantity().divide(detail.getQuantity(), 2, RoundingMode.HALF_UP), 2, RoundingMode.HALF_UP);
				
				Query query = entityManager.createNativeQuery("update tbl_products set wholesale_price = :wholesalePrice, " +
			    		"upd_user=:updUser, upd_dttm=:updDate where product_id = :productId");
				query.setParameter("wholesalePrice", wholesalePrice);
				// The product id is bound as a string.
				query.setParameter("productId", detail.getProductId().toString());
				query.setParameter("updUser", invoice.getUpdUser());
				query.setParameter("updDate", invoice.getUpdDttm());
				query.executeUpdate();
				
				// Unit rows get the base price times their own quantity, so every packing size of
				// the product stays consistent with the new price.
				query = entityManager.createNativeQuery("update tbl_product_unit_product set wholesale_price = quantity*(:wholesalePrice), " +
			    		"upd_user=:updUser, upd_dttm=:updDate where product_id = :productId");
				query.setParameter("wholesalePrice", wholesalePrice);
				query.setParameter("productId", detail.getProductId().toString());
				query.setParameter("updUser", invoice.getUpdUser());
				query.setParameter("updDate", invoice.getUpdDttm());
				query.executeUpdate();
			}
			
			// Stored lines not present in the incoming list are removed after all stock reversals
			// have used their quantities.
			for (InvoiceDetail detail : listCurrentDetail) {
				//kiem tra detail nao can xoa
				if(!storeDetailIds.contains(detail.getInvoiceDetailId()))
					entityManager.remove(detail);
			}
			result = invoice.getInvoiceId();
			// Flushing here makes database errors surface inside the try block, where they become
			// EJBException.
			entityManager.flush();
		} catch (Exception e) {
			// Throwing an EJBException makes the container roll back the transaction. The -1 set
			// here is never returned.
			result = new BigInteger("-1");
			throw new EJBException("Update transaction failed", e);
		}
		return result;
	}
	
	
}
