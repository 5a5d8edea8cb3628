package ez.store.middlebusiness.ejb.session.manager.bean;

import ez.store.authenticate.ejb.session.manager.bean.Criteria;
import ez.store.middlebusiness.ejb.entity.CashTransaction;
import ez.store.middlebusiness.ejb.entity.CustomerBalance;
import ez.store.middlebusiness.ejb.entity.Invoice;
import ez.store.middlebusiness.ejb.entity.InvoiceDetail;
import ez.store.middlebusiness.ejb.entity.InvoiceLog;
import ez.store.middlebusiness.ejb.entity.InvoicePayment;
import ez.store.middlebusiness.ejb.entity.LoyaltyProgram;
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
@Local(IInvoiceManager.class)
public class InvoiceManagerBean extends BaseMiddleManagerBean implements IInvoiceManager{

	/**
	 * Settles a paused sale invoice in one pass. It fills default amounts, applies loyalty, and
	 * writes cash transactions for the invoice, for each payment and for points. It then updates
	 * the open POS session, stock and material balances and the customer balance. Finally it
	 * merges the invoice, logs it and syncs the detail rows. Any exception is rethrown as
	 * EJBException, so callers never receive a partial result.
	 */
	@Override
	public BigInteger paymentPauseSellInvoice(Invoice invoice, List<InvoiceDetail> listDetail, List<InvoicePayment> listPayment) {
		
		if(invoice.getTaxAmount() == null)
			invoice.setTaxAmount(new BigDecimal(0));
		
		// A missing or zero pre-tax amount is derived from the gross amount. For example, amount
		// 110 with tax 10 gives a pre-tax amount of 100. The tax default above must run first, or
		// subtract would receive null.
		if(invoice.getPreTaxAmount() == null || invoice.getPreTaxAmount().doubleValue() == 0)
			invoice.setPreTaxAmount(invoice.getAmount().subtract(invoice.getTaxAmount()));
		
		if(listDetail != null && listDetail.size() > 0){
			for (InvoiceDetail detail : listDetail) {
				// A line with no reduction percent of its own inherits the invoice-level percent.
				if(detail.getInvoiceReductionPercent() == null)
					detail.setInvoiceReductionPercent(invoice.getReductionPercent());
				
				if(detail.getTaxAmount() == null)
					detail.setTaxAmount(new BigDecimal(0));				
				
				// A missing or zero tax-inclusive amount is rebuilt from the line amount plus tax.
				// For example, 100 + 10 gives 110. The tax default just above keeps add from
				// receiving null.
				if(detail.getIncludeTaxAmount() == null || detail.getIncludeTaxAmount().doubleValue() == 0)
					detail.setIncludeTaxAmount(detail.getAmount().add(detail.getTaxAmount()));
				
				if(detail.getTaxPercent() == null)
					detail.setTaxPercent(new BigDecimal(0));
			}
		}
		
		
		// Loyalty is applied before anything is written, so whatever it changes on the invoice is
		// what the cash transactions, balances and merge below see.
		LoyaltyProgram loyaltyProgram = checkLoyaltyProgram(invoice);		
		if(loyaltyProgram != null) {			
			loyaltyFull(invoice, loyaltyProgram);
		}
		
		BigInteger result = new BigInteger("0");
		try {			
			//Update data
			Map<Criteria, Object> parameters = new HashMap<>();
			parameters.put(new Criteria("invoiceId", "="), invoice.getInvoiceId());
			
			List<?> temp = getAllObject(Invoice.class,parameters);
			// If no invoice with this id exists, get(0) throws. The catch turns that into an
			// EJBException, so nothing else is written.
			Invoice oldTrade = (Invoice) temp.get(0);
			
			parameters = new HashMap<>();
			parameters.put(new Criteria("invoiceId", "="), invoice.getInvoiceId());
			
			// The stored details are read before any detail is merged. The removal step at the end
			// compares against this snapshot.
			List<InvoiceDetail> listCurrentDetail = getAllObject(InvoiceDetail.class,parameters);
			List<BigInteger> storeDetailIds = new ArrayList<BigInteger>();
			
			//Generate cash transaction
			TransactionType transactionType = getTransactionTypeByTransactionType(invoice.getInvoiceType());
			// The invoice itself is booked as an issue of its full amount, with a receive amount
			// of 0. Each payment below is booked as a receipt.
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
			
			
			//Payment cho khach hang
			if(listPayment != null && listPayment.size() > 0){
				for (InvoicePayment invoicePayment : listPayment) {
					// Zero-amount payments are skipped entirely: the payment row is not saved and
					// no cash transaction is created for it.
					if(invoicePayment.getAmount().doubleValue() != 0){
						invoicePayment.setInvoiceId(invoice.getInvoiceId());
						invoicePayment.setInvoiceCode(invoice.getInvoiceCode());
						invoicePayment.setInvoiceType(invoice.getInvoiceType());
						// A null or 0 id counts as a new payment. The id is cleared to null before
						// persist so the store assigns a fresh one.
						if(invoicePayment.getInvoicePaymentId() != null && !invoicePayment.getInvoicePaymentId().equals(0L))
							entityManager.merge(invoicePayment);
						else {
							invoicePayment.setInvoicePaymentId(null);
							entityManager.persist(invoicePayment);
						}
						
						
						
						// Any payment type outside 1 to 4 falls back to the same transaction type
						// as cash, "21".
						String type = "21";
						/**
						 * 	1: Thanh toan bang tien mat
							2: Thanh toan bang the tin dung
							3: Thanh toan bang phieu tam ung
							4: Thanh toan bang tiet kiem chuyen khoan
						 */
						if("1".equals(invoicePayment.getPaymentType())){
							type = "21";
						}else if("2".equals(invoicePayment.getPaymentType())){
							type = "22";
						}else if("3".equals(invoicePayment.getPaymentType())){
							type = "23";
						}else if("4".equals(invoicePayment.getPaymentType())){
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
			
			// Points spent on the invoice are booked as a separate receipt under transaction type
			// "40", but only when the points amount is positive.
			if(invoice.getPaymentByPoint() != null && invoice.getPaymentByPoint().doubleValue() > 0){
				TransactionType transactionTypeLoyalty = getTransactionTypeByTransactionType("40");
				CashTransaction cashTransactionLoyalty = new CashTransaction();
				cashTransactionLoyalty.setTransactionCode(transactionTypeLoyalty.getTransactionCode());
				cashTransactionLoyalty.setRefTransactionId(invoice.getInvoiceId());
				cashTransactionLoyalty.setRefTransactionCode(invoice.getInvoiceCode());
				cashTransactionLoyalty.setTransactionType(transactionTypeLoyalty.getTransactionType());
				cashTransactionLoyalty.setTransactionName(transactionTypeLoyalty.getTransactionName());
				cashTransactionLoyalty.setTransactionDescription(transactionTypeLoyalty.getTransactionName());
				cashTransactionLoyalty.setGroupCode(transactionTypeLoyalty.getGroupCode());
				cashTransactionLoyalty.setCashType(transactionTypeLoyalty.getCashType());
				cashTransactionLoyalty.setPaymentType(transactionTypeLoyalty.getPaymentType());
				cashTransactionLoyalty.setReceiveIssue(transactionTypeLoyalty.getCashReceiveIssue());
				cashTransactionLoyalty.setLocationId(invoice.getLocationId());
				cashTransactionLoyalty.setLocationName(invoice.getLocationName());
				cashTransactionLoyalty.setLocationId(invoice.getLocationId());
				cashTransactionLoyalty.setLocationName(invoice.getLocationName());
				cashTransactionLoyalty.setCustomerId(invoice.getCustomerId());
				cashTransactionLoyalty.setCustomerName(invoice.getCustomerName());
				cashTransactionLoyalty.setCustomerCategoryId(invoice.getCustomerCategoryId());
				cashTransactionLoyalty.setCustomerCategoryName(invoice.getCustomerCategoryName());
				cashTransactionLoyalty.setAmount(invoice.getPaymentByPoint());
				cashTransactionLoyalty.setReceiveAmount(invoice.getPaymentByPoint());
				cashTransactionLoyalty.setIssueAmount(new BigDecimal(0));
				cashTransactionLoyalty.setTransactionDate(invoice.getInvoiceDate());
				cashTransactionLoyalty.setTransactionUser(invoice.getInvoiceUser());
				cashTransactionLoyalty.setDispStatus("1");
				cashTransactionLoyalty.setDescription(invoice.getDescription());
				cashTransactionLoyalty.setAccountId(invoice.getAccountId());
				cashTransactionLoyalty.setAccountNo(invoice.getAccountNo());
				cashTransactionLoyalty.setRegUser(invoice.getRegUser());
				cashTransactionLoyalty.setRegDttm(invoice.getRegDttm());
				entityManager.persist(cashTransactionLoyalty);
			}
			
			
			boolean startSession = false;
			boolean updateProductBalance = false;
			boolean updateMaterialBalance = false;
			boolean productMaterial = false;
			
			Query nativeQuery = this.entityManager.
					createNativeQuery("select param_name, param_value from tbl_system_params where location_id = " + invoice.getLocationId());
			List<?> nativeList = nativeQuery.getResultList();

			// Every flag starts false. Only the exact value "1" switches a flag on; a missing row
			// or any other value leaves the feature off.
			if (nativeList != null && !nativeList.isEmpty()) {
				for (Object obj : nativeList) {
					Object[] arr = (Object[]) obj;
					String parameName = (String) arr[0];
					String paramValue = (String) arr[1];
					
					if("SP_START_SESSION".equals(parameName)){
						if("1".equals(paramValue))
							startSession = true;
					}
					
					if("SP_INVENTORY_PRODUCT_BALANCE".equals(parameName)){
						if("1".equals(paramValue))
							updateProductBalance = true;
					}
					
					if("SP_INVENTORY_MATERIAL_BALANCE".equals(parameName)){
						if("1".equals(paramValue))
							updateMaterialBalance = true;
					}
					
					if("SP_PRODUCT_MATERIAL".equals(parameName)){
						if("1".equals(paramValue))
							productMaterial = true;
					}
				}
			}
			
			List<ViewMaterial> listMaterials = null;
			Long materialStoreId = 0L;
			String materialStoreName = "";
			
			// Material usage is looked up only when both the product-material and material-balance
			// settings are on. Otherwise listMaterials stays null and the material branches below
			// do nothing.
			if(productMaterial && updateMaterialBalance){
				List<BigInteger> listMaterialProductId = new ArrayList<BigInteger>();
				// listDetail is iterated here without a null check, so it must not be null once
				// this branch runs.
				for (InvoiceDetail detail : listDetail) {
					boolean productMaterialOption = checkProductMaterialOption(detail, productMaterial);
					/**
					 * Kiem tra san pham co phai la nguyen vat lieu khong
					 */
					if(productMaterialOption){
						listMaterialProductId.add(detail.getProductId());
					}
				}
				
				if(listMaterialProductId != null && listMaterialProductId.size() > 0){
					String sql = "from ViewMaterial where accountId =:accountId and locationId =:locationId and productType =:productType and dispStatus !=:deleteStatus ";

					sql += " and (";
					// Builds an OR chain over the collected ids and closes the bracket after the
					// last one. For example, ids 5 and 7 give " and ((id.productId = 5)
					// or(id.productId = 7))".
					for(int i = 0; i <listMaterialProductId.size(); i++){
						if(i < listMaterialProductId.size() - 1)
							sql += "(id.productId = " + listMaterialProductId.get(i) + ") or";
						else
							sql += "(id.productId = " + listMaterialProductId.get(i) + "))";
					}
				
					Query query = entityManager.createQuery(sql);
					query.setParameter("accountId", invoice.getAccountId());
					query.setParameter("locationId", invoice.getLocationId());
					query.setParameter("productType", "5");
					query.setParameter("deleteStatus", "9");
					listMaterials = query.getResultList();
					
					sql = "from Store where accountId = :accountId and locationId = :locationId and storeType =:storeType";
					query = entityManager.createQuery(sql);
					query.setParameter("accountId", invoice.getAccountId());
					query.setParameter("locationId", invoice.getLocationId());					
					query.setParameter("storeType", "10");
					
					List<Store> lstStore = (List<Store>) query.getResultList();
					
					// The first store of type "10" receives material movements. If there is none,
					// the store id stays 0 and the name stays "".
					if(lstStore != null && lstStore.size() > 0){
						materialStoreId = lstStore.get(0).getStoreId();
						materialStoreName = lstStore.get(0).getStoreName();
					}
				}
								
			}
			
			/**
			 * Kiem tra xem co bat phien ban hang ?
			 * Neu co, cap nhat so du cua phien ban hang
			 */			
			if(startSession){
				parameters = new HashMap<>();
				parameters.put(new Criteria("accountId", "="), invoice.getAccountId());
				parameters.put(new Criteria("userName", "="), invoice.getInvoiceUser());
				parameters.put(new Criteria("locationId", "="), invoice.getLocationId());
				parameters.put(new Criteria("posSessionStatus", "="), "1");
				List<PosBalance> listPosBalance = getAllObject(PosBalance.class, parameters);
				PosBalance posBalance = null;
				
				// Only the first open session for this user and location is updated. Without an
				// open session, the POS totals are left untouched.
				if(listPosBalance != null && !listPosBalance.isEmpty()){
					posBalance = listPosBalance.get(0);
					
					posBalance.setSaleAmount(posBalance.getSaleAmount().add(invoice.getAmount()));
					
					// The reduction is measured against the pre-tax amount when tax applies. For
					// example, product amount 120, amount 110 and tax 10 give a pre-tax amount of
					// 100 and a reduction of 20. Without tax the same numbers give 120 - 110 = 10.
					if(invoice.getTaxAmount() != null && invoice.getTaxAmount().doubleValue() > 0)
						posBalance.setReductionAmount(posBalance.getReductionAmount().add(invoice.getProductAmount().subtract(invoice.getPreTaxAmount())));
					else
						posBalance.setReductionAmount(posBalance.getReductionAmount().add(invoice.getProductAmount().subtract(invoice.getAmount())));
					
					posBalance.setPaymentByCash(posBalance.getPaymentByCash().add(invoice.getCashAmount()));
					posBalance.setPaymentByBank(posBalance.getPaymentByBank().add(invoice.getPaymentByBank()));
					posBalance.setPaymentByPrepaid(posBalance.getPaymentByPrepaid().add(invoice.getPaymentByPrepaid()));
					posBalance.setPaymentByVoucher(posBalance.getPaymentByVoucher().add(invoice.getPaymentByVoucher()));
					posBalance.setLoanAmount(posBalance.getLoanAmount().add(invoice.getLoanAmount()));
					posBalance.setCommissionAmount(posBalance.getCommissionAmount().add(invoice.getCommissionAmount()));
					
					// The session's running balance grows only by the cash part of the invoice.
					// The other payment kinds are added to their own totals only.
					posBalance.setPosBalance(posBalance.getPosBalance().add(invoice.getCashAmount()));
					
					entityManager.merge(posBalance);
				}
				
			}
			
			/**
			 * Cap nhat so luong san pham cua cac hoa don ban hang
			 */
			if(updateProductBalance){
				if(listDetail != null && listDetail.size() > 0){
					for(InvoiceDetail detail : listDetail){
						/**
						 * Cap nhat lich su nhap xuat san pham cua mat hang
						 */
						boolean productBalanceOption = checkProductBalanceOption(detail, updateProductBalance, updateMaterialBalance);
						/**
						 * Kiem tra cac thong tin tong the co cho phep cap nhat so luong theo lich su nhap xuat hay khong
						 */
						if(productBalanceOption){
							// One stock movement is written per line that passes the balance
							// check. It uses the invoice's store and the invoice's transaction
							// type.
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
						
						/**
						 * Cap nhat lich su nhap xuat nguyen vat lieu cho nhom san pham
						 */
						boolean productMaterialOption = checkProductMaterialOption(detail, productMaterial);
						// listMaterials is null unless the material lookup above ran, so this
						// guard also covers the case where material settings are off.
						if(productMaterialOption && listMaterials != null){
							for(ViewMaterial m : listMaterials){
								if(detail.getProductId().compareTo(m.getId().getProductId()) == 0){
									/**
									 * Kiem tra nguyen vat lieu co cho phep cap nhat so luong khong
									 */
									boolean materialBalanceOption = checkMaterialBalanceOption(m, updateMaterialBalance);
									
									if(materialBalanceOption){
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
										// Material consumed is the line's base quantity times the
										// recipe quantity. The base quantity also multiplies by
										// the unit quantity. For example, 3 × 2 = 6 issued, and 6
										// × 1000 = 6000 in base units.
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
					} //Ket thuc vong lap danh sach san phan
				}
				
				/**
				 * Cap nhat so luong san pham con du sau khi ban hang
				 */
				if(listDetail != null && listDetail.size() > 0){
					// The balances are updated in a second pass, after every movement row for the
					// invoice has been queued.
					for(InvoiceDetail detail : listDetail){
						/**
						 * Cap nhat so luong san pham
						 */
						boolean productBalanceOption = checkProductBalanceOption(detail, updateProductBalance, updateMaterialBalance);
						if(productBalanceOption){
							parameters = new HashMap<>();
							parameters.put(new Criteria("accountId", "="), invoice.getAccountId());
							parameters.put(new Criteria("locationId", "="), invoice.getLocationId());
							parameters.put(new Criteria("storeId", "="), invoice.getStoreId());
							parameters.put(new Criteria("productId", "="), detail.getProductId());
							parameters.put(new Criteria("balanceStatus", "="), "1");
							List<ProductBalance> listProductBalance = getAllObject(ProductBalance.class, parameters);
							ProductBalance productBalance = null;
							
							// Only the first active balance row is adjusted. When none exists, a
							// new row is created whose balance starts negative by the quantity
							// sold.
							if(listProductBalance != null && !listProductBalance.isEmpty()){
								productBalance = (ProductBalance) listProductBalance.get(0);
								productBalance.setProductBalance(productBalance.getProductBalance().subtract(detail.getBaseQuantity()));	
								productBalance.setSaleQuantity(productBalance.getSaleQuantity().add(detail.getBaseQuantity()));
								// The reduced-sale counter grows only for lines with a reduction
								// price or percent. Both getters must be non-null here.
								if(detail.getReductionPrice().doubleValue() != 0 || detail.getReductionPercent().doubleValue() != 0 )
									productBalance.setReductionQuantity(productBalance.getReductionQuantity().add(detail.getBaseQuantity()));
								entityManager.merge(productBalance);
								
							}else{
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
								// For example, selling 4 units with no prior balance row leaves a
								// balance of -4 and a sale quantity of 4.
								productBalance.setProductBalance(detail.getBaseQuantity().negate());
								productBalance.setPurchaseQuantity(new BigDecimal(0));
								productBalance.setSaleQuantity(detail.getBaseQuantity());
								productBalance.setProductInQuantity(new BigDecimal(0));
								productBalance.setProductOutQuantity(new BigDecimal(0));
								productBalance.setDestroyQuantity(new BigDecimal(0));
								if(detail.getReductionPrice().doubleValue() == 0 && detail.getReductionPercent().doubleValue() == 0)
									productBalance.setReductionQuantity(new BigDecimal(0));
								else
									productBalance.setReductionQuantity(detail.getBaseQuantity());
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
						
						
						/**
						 * Kiem tra san pham co phai la nguyen vat lieu khong
						 * Cap nhat so luong cho nguyen vat lieu
						 */
						boolean productMaterialOption = checkProductMaterialOption(detail, productMaterial);
						if(productMaterialOption && listMaterials != null){
							for(ViewMaterial m : listMaterials){
								if(detail.getProductId().compareTo(m.getId().getProductId()) == 0){
									boolean materialBalanceOption = checkMaterialBalanceOption(m, updateMaterialBalance);
									
									if(materialBalanceOption){
										// The material balance moves in base units (including unit
										// quantity). The movement rows above record the quantity
										// before the unit-quantity factor.
										BigDecimal quantity = detail.getBaseQuantity().multiply(m.getQuantity()).multiply(m.getUnitQuantity());
										parameters = new HashMap<>();
										parameters.put(new Criteria("accountId", "="), invoice.getAccountId());
										parameters.put(new Criteria("locationId", "="), invoice.getLocationId());
										// Material balances are kept against the material store
										// found earlier, not the invoice's store.
										parameters.put(new Criteria("storeId", "="), materialStoreId);
										parameters.put(new Criteria("productId", "="), m.getId().getMaterialId());
										parameters.put(new Criteria("balanceStatus", "="), "1");
										List<ProductBalance> listProductBalance = getAllObject(ProductBalance.class, parameters);
										ProductBalance productBalance = null;
										
										if(listProductBalance != null && !listProductBalance.isEmpty()){
											productBalance = (ProductBalance) listProductBalance.get(0);
											productBalance.setProductBalance(productBalance.getProductBalance().subtract(quantity));	
											productBalance.setSaleQuantity(productBalance.getSaleQuantity().add(quantity));
											if(detail.getReductionPrice().doubleValue() > 0 || detail.getReductionPercent().doubleValue() > 0 )
												productBalance.setReductionQuantity(productBalance.getReductionQuantity().add(quantity));
											entityManager.merge(productBalance);
										}else{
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
											if(detail.getReductionPrice().doubleValue() == 0 && detail.getReductionPercent().doubleValue() == 0)
												productBalance.setReductionQuantity(new BigDecimal(0));
											else
												productBalance.setReductionQuantity(quantity);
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
						
					} //Ket thuc vong lap danh sach san phan
				}
			} //Ket thuc viec cap nhat san phan
			
			/**
			 * Cap nhat thong tin khach hang sau ban hang
			 * Quy doi doanh so va diem tich luy
			 * Thong tin ban hang lan cuoi
			 */
			
			parameters = new HashMap<>();
			parameters.put(new Criteria("customerId", "="), invoice.getCustomerId());
			parameters.put(new Criteria("accountId", "="), invoice.getAccountId());
			parameters.put(new Criteria("locationId", "="), invoice.getLocationId());
			parameters.put(new Criteria("balanceStatus", "="), "1");
			List<CustomerBalance> listCustomerBalance = getAllObject(CustomerBalance.class, parameters);
			CustomerBalance customerBalance = null;
			
			if(listCustomerBalance != null && !listCustomerBalance.isEmpty()){
				customerBalance = (CustomerBalance) listCustomerBalance.get(0);
				
				double balanceAmount = customerBalance.getBalanceAmount().doubleValue();  //So tien khach hang con no
				double loanAmount = customerBalance.getLoanAmount().doubleValue();  //So tien con no
				double invoiceLoanAmount = invoice.getLoanAmount().doubleValue();  //So tien ghi no tren hoa don
				
				// Existing debt is netted against the credit on this invoice. For example, a
				// balance of 50 with 80 credited gives a balance of 0 and adds 30 to the loan. The
				// same balance with 20 credited gives a balance of 30 and leaves the loan
				// unchanged.
				if(balanceAmount > 0){
					if(invoiceLoanAmount >= balanceAmount){
						//- Neu tong no lon hon bang so tien khach hang con no
						//    * No khach hang = 0
						//    * Khach hang con no tang len
						loanAmount += invoiceLoanAmount - balanceAmount;
						balanceAmount = 0;
					}else{
						// - Neu tong no nho hon tien no
						//   * No khach hang giam xuong
						balanceAmount -= invoiceLoanAmount;
					}
				}else{
					//Neu khong no, cong them so tien no tren hoa don
					loanAmount +=invoiceLoanAmount;
				}
				
				double turnover = customerBalance.getTurnover().doubleValue() + invoice.getAmount().doubleValue();
				// The invoice's points are cut to a whole number by longValue before they are
				// added.
				double loyaltyPoints = customerBalance.getLoyaltyPoints().doubleValue() + invoice.getLoyaltyPoints().longValue();
				
				// These values pass through double, so new BigDecimal(double) stores the exact
				// binary value of each result, not a rounded decimal.
				customerBalance.setBalanceAmount(new BigDecimal(balanceAmount));
				customerBalance.setLoanAmount(new BigDecimal(loanAmount));
				customerBalance.setTurnover(new BigDecimal(turnover));
				customerBalance.setLoyaltyPoints(new BigDecimal(loyaltyPoints));
				entityManager.merge(customerBalance);
			}
			
			// The last-purchase time is set to the server's current time, even when no customer
			// balance row exists.
			String sql = "update Customer set lastBuyDttm =:lastBuyDttm where customerId = :customerId";
			Query query = entityManager.createQuery(sql);
			query.setParameter("customerId", invoice.getCustomerId());
			query.setParameter("lastBuyDttm", new Date());
			query.executeUpdate();
			//Ket thuc cap nhat thong tin khach hang
			
			/**
			 * Cap nhat hoa don
			 */
			entityManager.merge(invoice);
			
			// The event carries the update user and time, not the registration ones.
			invoiceToEvent(null, invoice, invoice.getUpdUser(), null, invoice.getUpdDttm(), "PAYMENT");
			
			/**
			 * Luu thong tin vao lich su hoa don
			 */
			InvoiceLog invoiceLog = new InvoiceLog(InvoiceLog.LOG_ACTION_PAYMENT, invoice, listDetail);
			// The log captures the invoice and the detail list as they stand after all the
			// defaults above were applied.
			entityManager.persist(invoiceLog);			
			
			/**
			 * Luu thong tin vao nhat ky hoat dong
			 */
			invoiceToActionLog("PAYMENT", invoice);

			/**
			 * Them chi tiet moi, cap nhat chi tiet da co, xoa chi tiet khong con trong danh sach
			 */
			for (InvoiceDetail detail : listDetail) {
				// A line without an id is new. It gets the invoice keys copied onto it and is
				// inserted.
				if(detail.getInvoiceDetailId() == null){
					detail.setInvoiceId(invoice.getInvoiceId());
					detail.setInvoiceCode(invoice.getInvoiceCode());
					detail.setInvoiceType(invoice.getInvoiceType());
					detail.setInvoiceName(invoice.getInvoiceName());
					entityManager.persist(detail); 
				}else{			
					for (InvoiceDetail currentDetail : listCurrentDetail) {
						// Only ids that match a stored detail are kept. A submitted id with no
						// stored match is still merged but is not recorded here.
						if(detail.getInvoiceDetailId().compareTo(currentDetail.getInvoiceDetailId()) == 0){
							storeDetailIds.add(detail.getInvoiceDetailId());
						}
					}
					
					for (InvoiceDetail currentDetail : listCurrentDetail) {
						if(detail.getInvoiceDetailId().compareTo(currentDetail.getInvoiceDetailId()) == 0){
								
						}
					}
					entityManager.merge(detail);
				}
			}
			
			// Stored details that the caller no longer lists are deleted. New lines are not in the
			// earlier snapshot, so they are never removed here.
			for (InvoiceDetail detail : listCurrentDetail) {
				if(!storeDetailIds.contains(detail.getInvoiceDetailId())){
					entityManager.remove(detail);
				}
			}
			
			result = invoice.getInvoiceId();
			// The flush makes constraint and database errors surface inside the try, so they are
			// rethrown as EJBException rather than at commit.
			entityManager.flush();
			return result;
		} catch (Exception e) {
			result = new BigInteger("-1");
			throw new EJBException("Update transaction failed", e);
		}
		
	}

}
