package ez.store.middlebusiness.ejb.session.manager.bean;
import com.google.gson.Gson;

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

/**
 * Stateless local session bean that records sell invoices. All writes in one call share one
 * container transaction, and any failure is rethrown as an EJBException.
 */
@Stateless
@Local(IInvoiceManager.class)
public class InvoiceManagerBean extends BaseMiddleManagerBean implements IInvoiceManager {
/**
 * Saves a sell invoice with its details and payments, then posts cash transactions, product and
 * material stock movements, POS session totals, customer balance and last-buy time. Returns the
 * invoice id. On any failure it throws instead of returning.
 */
@Override
public BigInteger addSellInvoice(Invoice invoice, List<InvoiceDetail> listDetail, List<InvoicePayment> listPayment) {

        //Generate invoiceId if necessary
        if ((invoice.getInvoiceId() == null) || (BigInteger.ZERO.compareTo(invoice.getInvoiceId()) == 0)) {
            String uid = generateUID(invoice.getAccountNo());
            invoice.setInvoiceId(new BigInteger(uid));
        }

        //Check and build
        if (invoice.getTaxAmount() == null) {
            invoice.setTaxAmount(new BigDecimal(0));
        }

        // A pre-tax amount that is missing or zero is derived as amount minus tax. Example: amount
        // 110 and tax 10 gives 100. The amount must be non-null here.
        if (invoice.getPreTaxAmount() == null || invoice.getPreTaxAmount().doubleValue() == 0) {
            invoice.setPreTaxAmount(invoice.getAmount().subtract(invoice.getTaxAmount()));
        }
        //Set default value if necessary
        if (listDetail != null && listDetail.size() > 0) {
            for (InvoiceDetail detail : listDetail) {
                //Check and build
                if (detail.getInvoiceReductionPercent() == null) {
                    // A detail without its own invoice reduction percent inherits the invoice's
                    // value, which may itself be null.
                    detail.setInvoiceReductionPercent(invoice.getReductionPercent());
                }

                if (detail.getTaxAmount() == null) {
                    detail.setTaxAmount(new BigDecimal(0));
                }

                // An include-tax amount that is missing or zero is derived as amount plus tax.
                // Example: 100 plus 10 gives 110.
                if (detail.getIncludeTaxAmount() == null || detail.getIncludeTaxAmount().doubleValue() == 0) {
                    detail.setIncludeTaxAmount(detail.getAmount().add(detail.getTaxAmount()));
                }

                if (detail.getTaxPercent() == null) {
                    detail.setTaxPercent(new BigDecimal(0));
                }

            }
        }

        BigInteger result = new BigInteger("0");
        try {
            //Start insert invoice record
            {
                if (invoice.getDescription() != null) {
                    // The description is passed through toValid3ByteUTF8String before persisting.
                    // The cleaned text is later copied into the cash and product transactions.
                    invoice.setDescription(toValid3ByteUTF8String(invoice.getDescription()));
                }
            }

            //Truncate overly long customer address
            if ((invoice.getCustomerAddress() != null) && invoice.getCustomerAddress().length() > 500) {
                // The address is cut to its first 500 characters; a shorter one is kept as is.
                String sAddress = invoice.getCustomerAddress().substring(0, 500);
                invoice.setCustomerAddress(sAddress);
            }

            // After the generation step above, the id is zero only if generateUID yielded zero, so
            // merge is the usual path here.
            if ((invoice.getInvoiceId() == null) || (BigInteger.ZERO.compareTo(invoice.getInvoiceId()) == 0)) {
                invoice.setInvoiceId(null);
                entityManager.persist(invoice);
            } else {
                entityManager.merge(invoice);
            }
            // The flush pushes the invoice row to the database before the id is read and copied
            // into details, logs and transactions.
            entityManager.flush();
            result = invoice.getInvoiceId();//End insert invoice record

            //Start update customer loyalty
            LoyaltyProgram l = checkLoyaltyProgram(invoice);//Check current loyalty
            // Loyalty updates run only when checkLoyaltyProgram finds a program for this invoice.
            if (l != null) {
                loyaltyFull(invoice, l);
            }
            //End update customer loyalty

            //invoiceToEvent
            invoiceToEvent(null, invoice, invoice.getRegUser(), null, invoice.getRegDttm(), "INSERT");
            
            //Start insert invoice log
            InvoiceLog invoiceLog = new InvoiceLog("I", invoice, listDetail);
            // The log row snapshots the invoice and the detail list as they stand now, before the
            // details are given the invoice id below.
            entityManager.persist(invoiceLog);
            invoiceToActionLog("INSERT", invoice);
            //End insert invoice log

            //Start insert invoice detail
            if (listDetail != null && listDetail.size() > 0) {
                for (InvoiceDetail detail : listDetail) {
                    // Each detail takes the invoice's id, code, type and name, so details always
                    // follow the saved header.
                    detail.setInvoiceId(invoice.getInvoiceId());
                    detail.setInvoiceCode(invoice.getInvoiceCode());
                    detail.setInvoiceType(invoice.getInvoiceType());
                    detail.setInvoiceName(invoice.getInvoiceName());
                    
                    if (detail.getDescription() != null) {
                        detail.setDescription(toValid3ByteUTF8String(detail.getDescription()));
                    }
                                        
                    if ((detail.getInvoiceDetailId() == null) || (BigInteger.ZERO.compareTo(detail.getInvoiceDetailId()) == 0)) {
                        detail.setInvoiceDetailId(null);
                        entityManager.persist(detail);
                    } else {
                        entityManager.merge(detail);
                    }
                }
            }//End or insert invoice detail

            //Start insert cash transaction
            TransactionType transactionType = getTransactionTypeByTransactionType(invoice.getInvoiceType());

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
            // The invoice posting records the full amount as issue with zero receive. Each payment
            // posting below does the opposite.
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
            //End insert cash transaction

            //Start insert invoice payment transaction
            if (listPayment != null && listPayment.size() > 0) {
                for (InvoicePayment invoicePayment : listPayment) {
                    // Zero-amount payments are skipped entirely: no payment row and no cash
                    // transaction. The amount must be non-null.
                    if (invoicePayment.getAmount().doubleValue() == 0) {
                        continue;
                    }

                    invoicePayment.setInvoiceId(invoice.getInvoiceId());
                    invoicePayment.setInvoiceCode(invoice.getInvoiceCode());
                    invoicePayment.setInvoiceType(invoice.getInvoiceType());

                    // Payments of type "5" get no InvoicePayment row but still get a cash
                    // transaction below.
                    if (!"5".equals(invoicePayment.getPaymentType())) {

                        if (invoicePayment.getInvoicePaymentId() == null || invoicePayment.getInvoicePaymentId().equals(BigInteger.ZERO)) {
                            invoicePayment.setInvoicePaymentId(null);
                            entityManager.persist(invoicePayment);
                        } else {
                            entityManager.merge(invoicePayment);
                        }
                    }

                    // Any payment type not listed below keeps the default code "21".
                    String type = "21";

                    if ("1".equals(invoicePayment.getPaymentType())) {
                        type = "21";
                    } else if ("2".equals(invoicePayment.getPaymentType())) {
                        type = "22";
                    } else if ("3".equals(invoicePayment.getPaymentType())) {
                        type = "23";
                    } else if ("4".equals(invoicePayment.getPaymentType())) {
                        type = "24";
                    } else if ("6".equals(invoicePayment.getPaymentType())) {
                        type = "42";
                    } else if ("5".equals(invoicePayment.getPaymentType())) {
                        type = "40";
                    }

                    // The transaction type is looked up by the mapped code, not by the payment's
                    // own type.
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
                    // Location, customer, card and user on this posting come from the payment, not
                    // the invoice.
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
            //End insert invoice payment transaction

            //Start update session, product, material balance if necessary
            boolean startSession = false;
            boolean updateProductBalance = false;
            boolean updateMaterialBalance = false;
            boolean productMaterial = false;

            //Get system params
            Query _query = entityManager.createNativeQuery("select param_name, param_value from tbl_system_params where location_id = " + invoice.getLocationId());
            List _list = _query.getResultList();

            // A flag turns on only for a row with its exact name and value "1". A missing or other
            // value leaves it false.
            if (!(_list == null || _list.isEmpty())) {
                for (Object res : _list) {
                    Object[] arr = (Object[]) res;
                    String parameName = (String) arr[0];
                    String paramValue = (String) arr[1];

                    if ("SP_START_SESSION".equals(parameName) && "1".equals(paramValue)) {
                        startSession = true;
                    }

                    if ("SP_INVENTORY_PRODUCT_BALANCE".equals(parameName) && "1".equals(paramValue)) {
                        updateProductBalance = true;
                    }

                    if ("SP_INVENTORY_MATERIAL_BALANCE".equals(parameName) && "1".equals(paramValue)) {
                        updateMaterialBalance = true;
                    }

                    if ("SP_PRODUCT_MATERIAL".equals(parameName) && "1".equals(paramValue)) {
                        productMaterial = true;
                    }
                }
            }//End get system params

            //Get materials from product details
            List<ViewMaterial> listMaterials = null;
            Long materialStoreId = 0L;
            String materialStoreName = "";

            // Materials are loaded only when both flags are set. Otherwise listMaterials stays
            // null and both material loops below do nothing.
            if (productMaterial && updateMaterialBalance) {

                List<BigInteger> listMaterialProductId = new ArrayList<>();

                // listDetail is iterated without a null check here, so this path needs a non-null
                // detail list.
                for (InvoiceDetail detail : listDetail) {
                    boolean productMaterialOption = checkProductMaterialOption(detail, productMaterial);
                    if (productMaterialOption) {
                        listMaterialProductId.add(detail.getProductId());
                    }
                }

                if (listMaterialProductId != null && listMaterialProductId.size() > 0) {

                    String sql = "SELECT * FROM view_materials where account_id =:accountId and location_id =:locationId and product_type =:productType and disp_status !=:deleteStatus ";
                    sql += " and (";
                    // This builds an OR chain over product ids. For ids 7 and 9 it appends
                    // "(product_id = 7) or (product_id = 9))", closing the parenthesis opened
                    // above.
                    for (int i = 0; i < listMaterialProductId.size(); i++) {
                        if (i < (listMaterialProductId.size() - 1)) {
                            sql += "(product_id = " + listMaterialProductId.get(i) + ") or";
                        } else {
                            sql += " (product_id = " + listMaterialProductId.get(i) + "))";
                        }
                    }

                    Query query = entityManager.createNativeQuery(sql, ViewMaterial.class);
                    query.setParameter("accountId", invoice.getAccountId());
                    query.setParameter("locationId", invoice.getLocationId());
                    query.setParameter("productType", "5");
                    query.setParameter("deleteStatus", "9");

                    listMaterials = (List<ViewMaterial>) query.getResultList();

                    //Get material store 
                    sql = "from Store where accountId = :accountId and locationId = :locationId and storeType =:storeType";
                    query = entityManager.createQuery(sql);
                    query.setParameter("accountId", invoice.getAccountId());
                    query.setParameter("locationId", invoice.getLocationId());
                    query.setParameter("storeType", "10");
                    List<Store> lstStore = query.getResultList();

                    // The first store of type "10" supplies the material store. With none,
                    // material rows use store id 0 and an empty name.
                    if (lstStore != null && lstStore.size() > 0) {
                        materialStoreId = lstStore.get(0).getStoreId();
                        materialStoreName = lstStore.get(0).getStoreName();
                    }
                }
            }//End get materials from product details

            // The map is filled only for the POS lookup and is replaced with a new map before each
            // later lookup.
            Map<Criteria, Object> parameters = new HashMap<>();

            //Start update pos balance
            if (startSession) {

                parameters.put(new Criteria("accountId", "="), invoice.getAccountId());
                parameters.put(new Criteria("userName", "="), invoice.getInvoiceUser());
                parameters.put(new Criteria("locationId", "="), invoice.getLocationId());
                parameters.put(new Criteria("posSessionStatus", "="), "1");

                // Only the first open session row for this user and location is updated. Without
                // one, no POS totals change.
                List<PosBalance> listPosBalance = getAllObject(PosBalance.class, parameters);
                PosBalance posBalance = null;

                if (listPosBalance != null && !listPosBalance.isEmpty()) {

                    posBalance = listPosBalance.get(0);

                    posBalance.setSaleAmount(posBalance.getSaleAmount().add(invoice.getAmount()));
                    // With tax present, the reduction is product amount minus pre-tax amount;
                    // otherwise it is minus the full amount. Example: product 100 and pre-tax 90
                    // gives 10.
                    if (invoice.getTaxAmount() != null && invoice.getTaxAmount().doubleValue() != 0) {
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
                    // Only the cash part of the invoice raises the session's running balance.
                    posBalance.setPosBalance(posBalance.getPosBalance().add(invoice.getCashAmount()));

                    //update object
                    entityManager.merge(posBalance);
                }
            }//End update pos balance

            //Start update product and material balance
            if (updateProductBalance || updateMaterialBalance) {

                // The first pass writes stock movement rows. The second pass below then adjusts
                // balances, so every movement is persisted before any balance changes.
                if (listDetail != null && listDetail.size() > 0) {
                    for (InvoiceDetail detail : listDetail) {

                        // checkProductBalanceOption decides per detail whether the product itself
                        // moves stock under the two flags.
                        boolean productBalanceOption = checkProductBalanceOption(detail, updateProductBalance, updateMaterialBalance);

                        if (productBalanceOption) {
                            //Start insert product transaction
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
                            if (detail.getBaseQuantity() == null) {
                                String s = "";
                                System.out.print(s);
                            }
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
                            //End insert product transaction					    
                        }

                        //Start insert material transaction
                        boolean productMaterialOption = checkProductMaterialOption(detail, productMaterial);
                        if (productMaterialOption) {

                            if (listMaterials != null) {
                                for (ViewMaterial m : listMaterials) {

                                    // Materials are matched to a detail by product id. Each
                                    // matching material row yields its own movement.
                                    if (detail.getProductId().compareTo(m.getId().getProductId()) == 0) {

                                        boolean materialBalanceOption = checkMaterialBalanceOption(m, updateMaterialBalance);

                                        if (materialBalanceOption) {
                                            //Start insert product transaction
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
                                            // Material movements go to the material store found
                                            // above, not the invoice's store.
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

                                            // Material quantity is detail base quantity times
                                            // material quantity; for base 3 and material 2 this is
                                            // 6. The base quantity also multiplies by unit
                                            // quantity when present: 6 × 10 = 60.
                                            productTransaction.setQuantity(detail.getBaseQuantity().multiply(m.getQuantity()));
                                            if (m.getUnitQuantity() != null) {
                                                productTransaction.setBaseQuantity(detail.getBaseQuantity().multiply(m.getQuantity()).multiply(m.getUnitQuantity()));
                                            }
                                            // Material rows are pure issues with zero receive and
                                            // zero prices.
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

                                            // A failed material movement is printed and skipped,
                                            // so the invoice goes on without it.
                                            try {
                                                entityManager.persist(productTransaction);
                                            } catch (Exception ex) {
                                                System.out.println(ex.getMessage());
                                                System.out.println(ex.getStackTrace());
                                                Gson gson = new Gson();
                                                String json = gson.toJson(productTransaction);
                                                System.out.println(json);
                                            }
                                        }//End insert product transaction
                                    }
                                }
                            }
                        }
                        //End insert material transaction					    
                    }

                }

                if (listDetail != null && listDetail.size() > 0) {
                    for (InvoiceDetail detail : listDetail) {

                        // The same per-detail checks as the first pass decide which balances
                        // change.
                        boolean productBalanceOption = checkProductBalanceOption(detail, updateProductBalance, updateMaterialBalance);

                        //Start update product balance
                        if (productBalanceOption) {

                            parameters = new HashMap<>();
                            parameters.put(new Criteria("accountId", "="), invoice.getAccountId());
                            parameters.put(new Criteria("locationId", "="), invoice.getLocationId());
                            parameters.put(new Criteria("storeId", "="), invoice.getStoreId());
                            parameters.put(new Criteria("productId", "="), detail.getProductId());
                            parameters.put(new Criteria("balanceStatus", "="), "1");

                            // Only the first open balance for the store and product is adjusted.
                            // When none exists, a new one is created starting from minus the sold
                            // quantity.
                            List<ProductBalance> listProductBalance = getAllObject(ProductBalance.class, parameters);
                            ProductBalance productBalance = null;

                            if (listProductBalance != null && !listProductBalance.isEmpty()) {

                                productBalance = listProductBalance.get(0);
                                // A sale lowers the stock balance and raises the sold count by the
                                // base quantity. For base quantity 4: balance 10 becomes 6 and
                                // sold 2 becomes 6.
                                productBalance.setProductBalance(productBalance.getProductBalance().subtract(detail.getBaseQuantity()));
                                productBalance.setSaleQuantity(productBalance.getSaleQuantity().add(detail.getBaseQuantity()));

                                // Reduced-price quantity grows only when the price or percent
                                // reduction is positive; both must be non-null.
                                if (detail.getReductionPrice().doubleValue() > 0 || detail.getReductionPercent().doubleValue() > 0) {
                                    productBalance.setReductionQuantity(productBalance.getReductionQuantity().add(detail.getBaseQuantity()));
                                }

                                //Update object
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

                                // A fresh balance starts negative. Selling 4 with no prior row
                                // stores balance -4 and sold 4.
                                productBalance.setProductBalance(detail.getBaseQuantity().negate());
                                productBalance.setPurchaseQuantity(new BigDecimal(0));
                                productBalance.setSaleQuantity(detail.getBaseQuantity());

                                productBalance.setProductInQuantity(new BigDecimal(0));
                                productBalance.setProductOutQuantity(new BigDecimal(0));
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
                        }//End update product balance

                        //Start update material balance
                        boolean productMaterialOption = checkProductMaterialOption(detail, productMaterial);
                        if (productMaterialOption) {

                            if (listMaterials != null) {
                                for (ViewMaterial m : listMaterials) {

                                    if (detail.getProductId().compareTo(m.getId().getProductId()) == 0) {

                                        boolean materialBalanceOption = checkMaterialBalanceOption(m, updateMaterialBalance);

                                        if (materialBalanceOption) {
                                            // The balance quantity always includes unit quantity.
                                            // For base 3, material 2 and unit 10 it is 60.
                                            BigDecimal quantity = detail.getBaseQuantity().multiply(m.getQuantity()).multiply(m.getUnitQuantity());
                                            parameters = new HashMap<>();
                                            parameters.put(new Criteria("accountId", "="), invoice.getAccountId());
                                            parameters.put(new Criteria("locationId", "="), invoice.getLocationId());
                                            parameters.put(new Criteria("storeId", "="), materialStoreId);
                                            parameters.put(new Criteria("productId", "="), m.getId().getMaterialId());
                                            parameters.put(new Criteria("balanceStatus", "="), "1");

                                            List<ProductBalance> listProductBalance = getAllObject(ProductBalance.class, parameters);
                                            ProductBalance productBalance = null;

                                            if (listProductBalance != null && !listProductBalance.isEmpty()) {

                                                productBalance = listProductBalance.get(0);
                                                productBalance.setProductBalance(productBalance.getProductBalance().subtract(quantity));
                                                productBalance.setSaleQuantity(productBalance.getSaleQuantity().add(quantity));

                                                // Here any non-zero reduction counts, including
                                                // negative ones, unlike the product check above.
                                                if (detail.getReductionPrice().doubleValue() != 0 || detail.getReductionPercent().doubleValue() != 0) {
                                                    productBalance.setReductionQuantity(productBalance.getReductionQuantity().add(quantity));
                                                }

                                                //update object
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

                                                // A fresh material balance starts at minus the
                                                // consumed quantity, such as -60 for the example
                                                // above.
                                                productBalance.setProductBalance(quantity.negate());
                                                productBalance.setPurchaseQuantity(new BigDecimal(0));
                                                productBalance.setSaleQuantity(quantity);

                                                productBalance.setProductInQuantity(new BigDecimal(0));
                                                productBalance.setProductOutQuantity(new BigDecimal(0));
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
                        //End update material balance					    
                    }
                }//End update material balance
            }//End update session, product, material balance if necessary

            //Start update customer balance
            {
                // The customer balance is updated only when an open row exists for this customer
                // and location; none is created otherwise.
                parameters = new HashMap<>();
                parameters.put(new Criteria("customerId", "="), invoice.getCustomerId());
                parameters.put(new Criteria("accountId", "="), invoice.getAccountId());
                parameters.put(new Criteria("locationId", "="), invoice.getLocationId());
                parameters.put(new Criteria("balanceStatus", "="), "1");

                List<CustomerBalance> listCustomerBalance = getAllObject(CustomerBalance.class, parameters);
                CustomerBalance customerBalance = null;

                if (listCustomerBalance != null && !listCustomerBalance.isEmpty()) {

                    customerBalance = listCustomerBalance.get(0);

                    // The balance arithmetic runs in double, not BigDecimal, so values are binary
                    // approximations until stored again below.
                    double balanceAmount = customerBalance.getBalanceAmount().doubleValue();
                    double loanAmount = customerBalance.getLoanAmount().doubleValue();
                    double _loanAmount = invoice.getLoanAmount().doubleValue();
                    // Relinking runs only when a reference code is present and starts with "DH.".
                    // It also runs only when the customer already has an open balance row, because
                    // this block sits inside that branch.
                    if (!StringUtils.isNull(invoice.getRefTransactionCode())) {
                        if (invoice.getRefTransactionCode().startsWith("DH.")) {
                            //Check order and update changes
                            String sql = "from InvoicePayment where accountId =:accountId and locationId =:locationId and customerId =:customerId and invoiceCode = :orderCode";
                            Query query = entityManager.createQuery(sql);
                            query.setParameter("accountId", invoice.getAccountId());
                            query.setParameter("locationId", invoice.getLocationId());
                            query.setParameter("customerId", invoice.getCustomerId());
                            query.setParameter("orderCode", invoice.getRefTransactionCode());

                            List<InvoicePayment> list = query.getResultList();
                            // Only the first matching order payment is moved to this invoice and
                            // counted; any further matches are left as they are.
                            if (list.size() > 0) {
                                InvoicePayment payment = list.get(0);
                                payment.setInvoiceId(invoice.getInvoiceId());
                                payment.setInvoiceCode(invoice.getInvoiceCode());
                                entityManager.merge(payment);

                                // This bulk update repoints every cash transaction filed under the
                                // order code to this invoice's id and code. It bypasses entities
                                // already loaded in the persistence context.
                                sql = "update CashTransaction set refTransactionId =:invoiceId, refTransactionCode =:invoiceCode where accountId =:accountId and locationId =:locationId and customerId =:customerId and refTransactionCode = :orderCode";
                                query = entityManager.createQuery(sql);
                                query.setParameter("invoiceId", invoice.getInvoiceId());
                                query.setParameter("invoiceCode", invoice.getInvoiceCode());
                                query.setParameter("accountId", invoice.getAccountId());
                                query.setParameter("locationId", invoice.getLocationId());
                                query.setParameter("customerId", invoice.getCustomerId());
                                query.setParameter("orderCode", invoice.getRefTransactionCode());
                                query.executeUpdate();
                                
                                // The amount of the order's first payment is added to this
                                // invoice's loan before netting. With invoice loan 100 and an
                                // order payment of 40, netting runs on 140.
                                _loanAmount = _loanAmount + payment.getAmount().doubleValue();
                            }
                        }
                    }
                    // A non-negative _loanAmount is new debt, which is first taken from the
                    // customer's credit. Example: balance 30 and debt 50 gives balance 0 and loan
                    // +20. Balance 80 and debt 50 gives balance 30 and loan unchanged.
                    if (_loanAmount >= 0) {
                        if (balanceAmount > 0) {
                            if (_loanAmount >= balanceAmount) {
                                loanAmount = loanAmount + (_loanAmount - balanceAmount);
                                balanceAmount = 0;
                            } else {
                                balanceAmount = balanceAmount - _loanAmount;
                            }
                        } else {
                            loanAmount = loanAmount + _loanAmount;
                        }
                    } else {
                        if (loanAmount > 0) {
                            if (loanAmount >= Math.abs(_loanAmount)) {
                                loanAmount = loanAmount - Math.abs(_loanAmount);
                            } else {
                                balanceAmount = balanceAmount + (Math.abs(_loanAmount) - loanAmount);
                                loanAmount = 0;
                            }
                        } else {
                            balanceAmount = balanceAmount + Math.abs(_loanAmount);
                        }
                    }

                    double turnover = customerBalance.getTurnover().doubleValue() + invoice.getAmount().doubleValue();
                    // The invoice's loyalty points go through longValue, so a fraction is dropped
                    // before adding. 2.7 adds 2.
                    double loyaltyPoints = customerBalance.getLoyaltyPoints().doubleValue() + invoice.getLoyaltyPoints().longValue();

                    //Fix rounding 2 digits
                    turnover = Math.round(turnover * 100.0) / 100.0;
                    loyaltyPoints = Math.round(loyaltyPoints * 100.0) / 100.0;

                    // new BigDecimal(double) keeps the exact binary value, so a stored 0.1 can
                    // carry many extra digits.
                    customerBalance.setBalanceAmount(new BigDecimal(balanceAmount));
                    customerBalance.setLoanAmount(new BigDecimal(loanAmount));
                    customerBalance.setTurnover(new BigDecimal(turnover));
                    customerBalance.setLoyaltyPoints(new BigDecimal(loyaltyPoints));

                    //update object
                    entityManager.merge(customerBalance);

                    //check error update customer balance
                    try {
                        entityManager.flush();
                    } catch (Exception ex) {
                        System.out.println("Update customer balance failed! " + "turnover=" + turnover + ", loyaltyPoints=" + loyaltyPoints);
                    }
                }
            }
            //End update customer balance

            //Update last buy timestamp
            String sql = "update Customer set lastBuyDttm =:lastBuyDttm where customerId = :customerId";
            Query query = entityManager.createQuery(sql);
            query.setParameter("customerId", invoice.getCustomerId());
            query.setParameter("lastBuyDttm", new Date());
            // The last-buy time is the server clock at save time, not the invoice date.
            query.executeUpdate();
            entityManager.flush();

        } catch (Exception e) {
            result = new BigInteger("-1");
            throw new EJBException("Insert transaction failed", e);
        }
        return result;
    }
}
