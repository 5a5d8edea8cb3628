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
import ez.utils.string.StringUtils;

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
public class InvoiceManagerBean extends BaseMiddleManagerBean implements IInvoiceManager {
	
	@Override
	public BigInteger addSellInvoiceTax(Invoice invoice, List<InvoiceDetail> listDetail, List<InvoicePayment> listPayment, List<InvoiceDetailTax> listDetailTaxes) {
		if (invoice.getTaxAmount() == null) {
			invoice.setTaxAmount(new BigDecimal(0));
		}
		
		// A missing or zero pre-tax amount is derived as total minus tax, so an invoice of 110
		// with tax 10 stores 100; a non-zero pre-tax amount from the caller is kept as given.
		if (invoice.getPreTaxAmount() == null || invoice.getPreTaxAmount().doubleValue() == 0) {
			invoice.setPreTaxAmount(invoice.getAmount().subtract(invoice.getTaxAmount())); // chua thue
		}
		
		if (listDetail != null && listDetail.size() > 0) {
			for (InvoiceDetail detail : listDetail) {
				if (detail.getInvoiceReductionPercent() == null) {
					detail.setInvoiceReductionPercent(invoice.getReductionPercent());
				}

				if (detail.getTaxAmount() == null) {
					detail.setTaxAmount(new BigDecimal(0));
				}
				
				if (detail.getIncludeTaxAmount() == null || detail.getIncludeTaxAmount().doubleValue() == 0) {
					detail.setIncludeTaxAmount(detail.getAmount().add(detail.getTaxAmount()));
				}
				
				if (detail.getTaxPercent() == null) {
					detail.setTaxPercent(new BigDecimal(0));
				}
			}
		}
		
		// A null or zero id is replaced by a generated one before saving, so the merge branch
		// below is the one normally taken and the later details, taxes and payments always have a
		// non-zero invoice id to copy.
		if (invoice.getInvoiceId() == null || BigInteger.ZERO.equals(invoice.getInvoiceId())) {
			String uid = generateUID(invoice.getAccountNo());
			invoice.setInvoiceId(new BigInteger(uid));
		}

		BigInteger result = new BigInteger("0");
		try {
			if(invoice.getDescription()!=null){
				invoice.setDescription(toValid3ByteUTF8String(invoice.getDescription()));
			}
			// An invoice with a non-zero id is merged, whether or not it already exists; the
			// persist branch only runs if the id is still zero here.
			if (invoice.getInvoiceId() != null && !BigInteger.ZERO.equals(invoice.getInvoiceId())) {
				entityManager.merge(invoice);
			} else {
				invoice.setInvoiceId(null);
				entityManager.persist(invoice);
			}
			
			// The returned id is read after merge or persist, so it reflects what was saved.
			result = invoice.getInvoiceId();
			
			// The event and the log are written before the details are saved, but the log is built
			// from the same detail list the caller passed in.
			invoiceToEvent(null, invoice, invoice.getRegUser(), null, invoice.getRegDttm(), "INSERT");
			
			InvoiceLog invoiceLog = new InvoiceLog("I", invoice, listDetail);
			entityManager.persist(invoiceLog);
			
			if (listDetail != null && listDetail.size() > 0) {
				for (InvoiceDetail detail : listDetail) {
					detail.setInvoiceId(invoice.getInvoiceId());
					detail.setInvoiceCode(invoice.getInvoiceCode());
					detail.setInvoiceType(invoice.getInvoiceType());
					detail.setInvoiceName(invoice.getInvoiceName());
					if(detail.getDescription()!=null){
						detail.setDescription(toValid3ByteUTF8String(detail.getDescription()));
					}
					// Detail, tax and payment rows follow one rule: a non-zero id means update,
					// while a null or zero id is cleared to null and inserted as a new row.
					if (detail.getInvoiceDetailId() != null && BigInteger.ZERO.compareTo(detail.getInvoiceDetailId()) != 0) {
						entityManager.merge(detail);
					} else {
						detail.setInvoiceDetailId(null);
						entityManager.persist(detail);
					}
				}
			}
			
			if (listDetailTaxes != null && listDetailTaxes.size() > 0) {
				for (InvoiceDetailTax detailTax : listDetailTaxes) {
					detailTax.setInvoiceId(invoice.getInvoiceId());
					if (detailTax.getInvoiceDetailTaxId() != null && BigInteger.ZERO.compareTo(detailTax.getInvoiceDetailTaxId()) != 0) {
						entityManager.merge(detailTax);
					} else {
						detailTax.setInvoiceDetailTaxId(null);
						entityManager.persist(detailTax);
					}
				}
			}

			// The cash and product transactions for the invoice itself use the transaction type
			// keyed by the invoice type. The payment rows below look up their own type by payment
			// method.
			TransactionType transactionType = getTransactionTypeByTransactionType(invoice.getInvoiceType());

			CashTransaction cashTransaction2 = new CashTransaction();

			cashTransaction2.setTransactionCode(transactionType.getTransactionCode());
			cashTransaction2.setRefTransactionId(invoice.getInvoiceId());
			cashTransaction2.setRefTransactionCode(invoice.getInvoiceCode());
			cashTransaction2.setTransactionType(transactionType.getTransactionType());
			cashTransaction2.setTransactionName(transactionType.getTransactionName());
			cashTransaction2.setTransactionDescription(transactionType.getTransactionName());
			cashTransaction2.setGroupCode(transactionType.getGroupCode());
			cashTransaction2.setCashType(transactionType.getCashType());
			cashTransaction2.setPaymentType(transactionType.getPaymentType());
			cashTransaction2.setReceiveIssue(transactionType.getCashReceiveIssue());
			cashTransaction2.setLocationId(invoice.getLocationId());
			cashTransaction2.setLocationName(invoice.getLocationName());
			cashTransaction2.setLocationId(invoice.getLocationId());
			cashTransaction2.setLocationName(invoice.getLocationName());

			cashTransaction2.setCustomerId(invoice.getCustomerId());
			cashTransaction2.setCustomerName(invoice.getCustomerName());
			cashTransaction2.setCustomerCategoryId(invoice.getCustomerCategoryId());
			cashTransaction2.setCustomerCategoryName(invoice.getCustomerCategoryName());
			// The invoice total is booked as an issue with a zero receive amount. Each payment
			// below is booked as a receive with a zero issue amount, so the two sides offset.
			cashTransaction2.setAmount(invoice.getAmount());
			cashTransaction2.setReceiveAmount(new BigDecimal(0));
			cashTransaction2.setIssueAmount(invoice.getAmount());
			cashTransaction2.setTransactionDate(invoice.getInvoiceDate());
			cashTransaction2.setTransactionUser(invoice.getInvoiceUser());
			cashTransaction2.setDispStatus("1");
			cashTransaction2.setDescription(invoice.getDescription());
			cashTransaction2.setAccountId(invoice.getAccountId());
			cashTransaction2.setAccountNo(invoice.getAccountNo());
			cashTransaction2.setRegUser(invoice.getRegUser());
			cashTransaction2.setRegDttm(invoice.getRegDttm());

			entityManager.persist(cashTransaction2);
			
			if (listPayment != null && listPayment.size() > 0) {
				for (InvoicePayment invoicePayment : listPayment) {
					// Zero-amount payments are skipped entirely: no payment row is saved and no
					// cash transaction is booked for them. A null amount is not allowed here.
					if(invoicePayment.getAmount().doubleValue() == 0){
						continue;
					}
					
					invoicePayment.setInvoiceId(invoice.getInvoiceId());
					invoicePayment.setInvoiceCode(invoice.getInvoiceCode());
					invoicePayment.setInvoiceType(invoice.getInvoiceType());
					
					if (invoicePayment.getInvoicePaymentId() != null && !BigInteger.ZERO.equals(invoicePayment.getInvoicePaymentId())) {
						entityManager.merge(invoicePayment);
					} else {
						invoicePayment.setInvoicePaymentId(null);
						entityManager.persist(invoicePayment);
					}
					
					// Payment types "1" to "4" map to transaction types "21" to "24". Any other or
					// null payment type falls back to "21".
					String type = "21";
					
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
			
			boolean startSession = false;
			boolean updateProductBalance = false;
			boolean updateMaterialBalance = false;
			boolean productMaterial = false;
			
			// Each location's system parameters switch the steps below on or off. A parameter is
			// on only when its value is exactly "1"; if it is missing or has any other value, that
			// step is off.
			Query _query = entityManager.createNativeQuery("select param_name, param_value from tbl_system_params where location_id = " + invoice.getLocationId());
			List _list = _query.getResultList();
			if(_list != null && !_list.isEmpty()){
				for (Object res: _list){
					Object[] arr = (Object[])res;
					String parameName = (String)arr[0];
					String paramValue = (String)arr[1];
					if ("SP_START_SESSION".equals(parameName)){
						if ("1".equals(paramValue)){
							startSession = true;
						}
					}
					if ("SP_INVENTORY_PRODUCT_BALANCE".equals(parameName)){
						if ("1".equals(paramValue)){
							updateProductBalance = true;
						}
					}
					if ("SP_INVENTORY_MATERIAL_BALANCE".equals(parameName)){
						if ("1".equals(paramValue)){
							updateMaterialBalance = true;
						}
					}
					if ("SP_PRODUCT_MATERIAL".equals(parameName)){
						if ("1".equals(paramValue)){
							productMaterial = true;
						}
					}
				}
			}
			
			List<ViewMaterial> listMaterials = null;
			Long materialStoreId = 0L;
			String materialStoreName = "";
			
			// Materials are loaded only when both the product-material and material-balance
			// switches are on. Otherwise, listMaterials stays null and every material step below
			// is skipped for every detail.
			if(productMaterial && updateMaterialBalance){
				List<BigInteger> listMaterialProductId = new ArrayList<BigInteger>();
				for (InvoiceDetail detail : listDetail) {
					boolean productMaterialOption = checkProductMaterialOption(detail, productMaterial);
					if(!productMaterialOption){
						continue;
					}
					listMaterialProductId.add(detail.getProductId());
				}
				
				// The OR chain is built only for a non-empty id list, so the generated query never
				// ends with a dangling "or" or empty parentheses.
				if(listMaterialProductId != null && listMaterialProductId.size() > 0){
					String sql = "from ViewMaterial where accountId =:accountId and locationId =:locationId and productType =:productType and dispStatus !=:deleteStatus ";
					sql +=" and (";
					for(int i=0;i<listMaterialProductId.size();i++){
						if(i < listMaterialProductId.size()-1 ){
							sql += "(id.productId = " + listMaterialProductId.get(i) + ") or";
						} else {
							sql += "(id.productId = " + listMaterialProductId.get(i) + "))";
						}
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
					
					List<Store> lstStore = query.getResultList();
					// Material movements go to the first store of type "10" at the location. If
					// there is none, the store id stays 0 and the name stays empty.
					if(lstStore != null && lstStore.size() > 0){
						materialStoreId = lstStore.get(0).getStoreId();
						materialStoreName = lstStore.get(0).getStoreName();
					}
				}
			}

			Map<Criteria, Object> parameters = new HashMap<Criteria, Object>();
			// With sessions switched on, the first open session ("1") of the invoicing user at
			// this location accumulates the sale totals. If no open session is found, the session
			// totals are left unchanged.
			if(startSession){
				parameters.put(new Criteria("accountId", "="), invoice.getAccountId());
				parameters.put(new Criteria("userName", "="), invoice.getInvoiceUser());
				parameters.put(new Criteria("locationId", "="), invoice.getLocationId());
				parameters.put(new Criteria("posSessionStatus", "="), "1");

				List<PosBalance> listPosBalance = getAllObject(PosBalance.class, parameters);
				PosBalance posBalance = null;
				if(listPosBalance!=null && !listPosBalance.isEmpty()){
					posBalance = listPosBalance.get(0);
					posBalance.setSaleAmount(posBalance.getSaleAmount().add(invoice.getAmount()));
					// When the invoice carries tax, the reduction is measured against the pre-tax
					// amount so the tax is not counted as a discount. With a product amount of
					// 120, a pre-tax amount of 100 and a total of 110, the reduction added is 20,
					// not 10.
					if(invoice.getTaxAmount() != null && invoice.getTaxAmount().doubleValue() != 0){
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
					// Only the cash part of the invoice raises the drawer balance; bank, prepaid,
					// voucher and loan amounts are tracked separately.
					posBalance.setPosBalance(posBalance.getPosBalance().add(invoice.getCashAmount()));
					entityManager.merge(posBalance);
				}
			}

			if(updateProductBalance || updateMaterialBalance){
				if (listDetail != null && listDetail.size() > 0) {
					// insert transaction
					for (InvoiceDetail detail : listDetail) {
						// Each detail can produce up to two kinds of movements: one for the sold
						// product in the invoice's store, and one per matching material in the
						// material store. The two switches are checked separately for each detail.
						boolean productBalanceOption = checkProductBalanceOption(detail, updateProductBalance, updateMaterialBalance);
						if(productBalanceOption){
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
						if(!productMaterialOption){
							continue;
						}
						
						if(listMaterials == null){
							continue;
						}
						
						for(ViewMaterial m : listMaterials){
							// Only the material rows whose product matches this detail apply.
							if(detail.getProductId().compareTo(m.getId().getProductId()) != 0){
								continue;
							}
							
							boolean materialBalanceOption = checkMaterialBalanceOption(m, updateMaterialBalance);
							if(!materialBalanceOption){
								continue;
							}
							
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
							// Material usage is the sold base quantity times the material's
							// quantity per product. The base quantity also multiplies by the
							// material unit quantity. Selling 3 units of a product that uses 2 of
							// a material with unit quantity 500 issues 6 and records a base
							// quantity of 3000.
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
				
				// Balances are updated in a second pass after all transactions for every detail
				// have been written.
				if(listDetail != null && listDetail.size() > 0){
					// update balance
					for(InvoiceDetail detail : listDetail){
						boolean productBalanceOption = checkProductBalanceOption(detail, updateProductBalance, updateMaterialBalance);
						if(productBalanceOption){
							parameters = new HashMap<Criteria, Object>();
							parameters.put(new Criteria("accountId","="), invoice.getAccountId());
							parameters.put(new Criteria("locationId","="), invoice.getLocationId());
							parameters.put(new Criteria("storeId","="), invoice.getStoreId());
							parameters.put(new Criteria("productId","="), detail.getProductId());
							parameters.put(new Criteria("balanceStatus","="), "1");
							
							List<ProductBalance> listProductBalance = getAllObject(ProductBalance.class, parameters);
							ProductBalance productBalance = null;
							// The first open balance row ("1") for the product in this store is
							// reduced by the sold base quantity. If there is none, a new row is
							// created that starts negative, so a sale with no prior stock shows a
							// deficit instead of failing.
							if(listProductBalance != null && !listProductBalance.isEmpty()){
								productBalance = listProductBalance.get(0);
								productBalance.setProductBalance(productBalance.getProductBalance().subtract(detail.getBaseQuantity()));
								productBalance.setSaleQuantity(productBalance.getSaleQuantity().add(detail.getBaseQuantity()));
								// A sale counts toward the reduced quantity when it has any price
								// or percent reduction. Both fields must be non-null.
								if(detail.getReductionPrice().doubleValue() > 0 || detail.getReductionPercent().doubleValue() > 0){
									productBalance.setReductionQuantity(productBalance.getReductionQuantity().add(detail.getBaseQuantity()));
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
								// The new balance row is kept in the base unit, matching the base
								// quantity subtracted.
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
								if(detail.getReductionPrice().doubleValue() == 0 && detail.getReductionPercent().doubleValue() == 0){
									productBalance.setReductionQuantity(new BigDecimal(0));
								}else{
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
						
						boolean productMaterialOption = checkProductMaterialOption(detail, productMaterial);
						if(!productMaterialOption){
							continue;
						}
						
						if(listMaterials == null){
							continue;
						}
						
						for(ViewMaterial m : listMaterials){
							if(detail.getProductId().compareTo(m.getId().getProductId()) != 0){
								continue;
							}
							
							boolean materialBalanceOption = checkMaterialBalanceOption(m, updateMaterialBalance);
							if(!materialBalanceOption){
								continue;
							}
							
							// This must match the base quantity written on the material
							// transaction above, so the transaction log and the balance move by
							// the same amount.
							BigDecimal quantity = (detail.getBaseQuantity().multiply(m.getQuantity())).multiply(m.getUnitQuantity());
							
							parameters = new HashMap<Criteria, Object>();
							parameters.put(new Criteria("accountId","="), invoice.getAccountId());
							parameters.put(new Criteria("locationId","="), invoice.getLocationId());
							parameters.put(new Criteria("storeId","="), materialStoreId);
							parameters.put(new Criteria("productId","="), m.getId().getMaterialId());
							parameters.put(new Criteria("balanceStatus","="), "1");
							
							List<ProductBalance> listProductBalance = getAllObject(ProductBalance.class, parameters);
							ProductBalance productBalance = null;
							if(listProductBalance != null && !listProductBalance.isEmpty()){
								productBalance = listProductBalance.get(0);
								productBalance.setProductBalance(productBalance.getProductBalance().subtract(quantity));
								productBalance.setSaleQuantity(productBalance.getSaleQuantity().add(quantity));
								// A line counts as discounted when either reduction field is
								// non-zero.
								if(detail.getReductionPrice().doubleValue() != 0 || detail.getReductionPercent().doubleValue() != 0){
									productBalance.setReductionQuantity(productBalance.getReductionQuantity().add(quantity));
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
								productBalance.setSaleQuantity(quantity);
								productBalance.setProductInQuantity(new BigDecimal(0));
								productBalance.setProductOutQuantity(new BigDecimal(0));
								productBalance.setDestroyQuantity(new BigDecimal(0));
								if(detail.getReductionPrice().doubleValue() == 0 && detail.getReductionPercent().doubleValue() == 0){
									productBalance.setReductionQuantity(new BigDecimal(0));
								}else{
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
			
			parameters = new HashMap<Criteria, Object>();
			parameters.put(new Criteria("customerId","="), invoice.getCustomerId());
			parameters.put(new Criteria("accountId","="), invoice.getAccountId());
			parameters.put(new Criteria("locationId","="), invoice.getLocationId());
			parameters.put(new Criteria("balanceStatus","="), "1");
			
			List<CustomerBalance> listCustomerBalance = getAllObject(CustomerBalance.class, parameters);
			CustomerBalance customerBalance = null;
			if(listCustomerBalance != null && !listCustomerBalance.isEmpty()){
				customerBalance = listCustomerBalance.get(0);
				
				// Balance arithmetic runs in double and is written back through the BigDecimal
				// double constructor, so the stored values carry binary rounding.
				double balanceAmount = customerBalance.getBalanceAmount().doubleValue();
				double loanAmount = customerBalance.getLoanAmount().doubleValue();
				double _loanAmount = 0;
				// A null loan amount on the invoice counts as 0, which takes the non-negative
				// branch below.
				if(invoice.getLoanAmount() != null){
					_loanAmount = invoice.getLoanAmount().doubleValue();
				}

				// An invoice made from an order whose reference code starts with "DH." takes over
				// that order's payment. The first matching payment and all of the order's cash
				// transactions are re-pointed to this invoice. The payment amount is added to the
				// invoice debt before the balance split below, so that prepayment is counted
				// against the customer's loan or balance.
				if(!StringUtils.isNull(invoice.getRefTransactionCode()) && invoice.getRefTransactionCode().startsWith("DH.")){
					String sql = "from InvoicePayment where accountId =:accountId and locationId =:locationId and customerId =:customerId and invoiceCode = :orderCode";
					
					Query query = entityManager.createQuery(sql);
					query.setParameter("accountId", invoice.getAccountId());
					query.setParameter("locationId", invoice.getLocationId());
					query.setParameter("customerId", invoice.getCustomerId());
					query.setParameter("orderCode", invoice.getRefTransactionCode());
					List<InvoicePayment> list = query.getResultList();
					// Only the first payment found for the order is moved and counted; if the list
					// is empty, nothing is re-pointed and the debt is left as the invoice stated
					// it.
					if(list.size() > 0){
						InvoicePayment payment = list.get(0);
						payment.setInvoiceId(invoice.getInvoiceId());
						payment.setInvoiceCode(invoice.getInvoiceCode());
						entityManager.merge(payment);
						
						sql = "update CashTransaction set refTransactionId =:invoiceId, refTransactionCode =:invoiceCode where accountId =:accountId and locationId =:locationId and customerId =:customerId and refTransactionCode = :orderCode";
						
						query = entityManager.createQuery(sql);
						query.setParameter("invoiceId", invoice.getInvoiceId());
						query.setParameter("invoiceCode", invoice.getInvoiceCode());
						query.setParameter("accountId", invoice.getAccountId());
						query.setParameter("locationId", invoice.getLocationId());
						query.setParameter("customerId", invoice.getCustomerId());
						query.setParameter("orderCode", invoice.getRefTransactionCode());
						query.executeUpdate();
						
						_loanAmount += payment.getAmount().doubleValue();
					}
				}
				
				// A non-negative invoice debt first uses up the customer's prepaid balance and
				// only the rest is added to the loan. With a balance of 30 and a debt of 50, the
				// balance becomes 0 and the loan grows by 20. With a debt of 20, the balance drops
				// to 10 and the loan is unchanged.
				if(_loanAmount >= 0){
					if(balanceAmount > 0){
						if(_loanAmount >= balanceAmount){
							loanAmount = loanAmount + _loanAmount - balanceAmount;
							balanceAmount = 0;
						} else {
							balanceAmount = balanceAmount - _loanAmount;
						}
					} else {
						loanAmount = loanAmount + _loanAmount;
					}
				} else{
					if(loanAmount > 0){
						if(loanAmount >= Math.abs(_loanAmount)){
							loanAmount = loanAmount - Math.abs(_loanAmount);
						} else {
							balanceAmount = balanceAmount + Math.abs(_loanAmount) - loanAmount;
							loanAmount = 0;
						}
					} else {
						balanceAmount = balanceAmount + Math.abs(_loanAmount);
					}
				}
				
				double turnover = customerBalance.getTurnover().doubleValue() + invoice.getAmount().doubleValue();
				// The invoice's loyalty points are truncated to a whole number before they are
				// added.
				double loyaltyPoints = customerBalance.getLoyaltyPoints().doubleValue() + invoice.getLoyaltyPoints().longValue();
				
				customerBalance.setBalanceAmount(new BigDecimal(balanceAmount));
				customerBalance.setLoanAmount(new BigDecimal(loanAmount));
				customerBalance.setTurnover(new BigDecimal(turnover));
				customerBalance.setLoyaltyPoints(new BigDecimal(loyaltyPoints));
				
				entityManager.merge(customerBalance);
			}
			
			// The last purchase time is set to the server's current time, not the invoice date,
			// and it is set even when the customer has no open balance row.
			String sql = "update Customer set lastBuyDttm =:lastBuyDttm where customerId = :customerId";
			
			Query query = entityManager.createQuery(sql);
			query.setParameter("customerId", invoice.getCustomerId());
			query.setParameter("lastBuyDttm", new Date());
			query.executeUpdate();
			
			// Flushing inside the try block makes constraint and SQL errors show up here and be
			// wrapped, so they do not surface later at commit.
			entityManager.flush();
		} catch (Exception e) {
			result = new BigInteger("-1");
			throw new EJBException("Insert transaction failed", e);
		}
		return result;
	}
	
}
