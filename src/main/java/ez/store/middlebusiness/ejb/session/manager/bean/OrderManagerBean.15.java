package ez.store.middlebusiness.ejb.session.manager.bean;

import ez.store.authenticate.ejb.session.manager.bean.Criteria;
import ez.store.middlebusiness.ejb.entity.ActionLog;
import ez.store.middlebusiness.ejb.entity.CashTransaction;
import ez.store.middlebusiness.ejb.entity.Customer;
import ez.store.middlebusiness.ejb.entity.CustomerBalance;
import ez.store.middlebusiness.ejb.entity.CustomerOrderAddress;
import ez.store.middlebusiness.ejb.entity.InvoicePayment;
import ez.store.middlebusiness.ejb.entity.Order;
import ez.store.middlebusiness.ejb.entity.OrderAddress;
import ez.store.middlebusiness.ejb.entity.OrderDelivery;
import ez.store.middlebusiness.ejb.entity.OrderDetail;
import ez.store.middlebusiness.ejb.entity.OrderDetailTemp;
import ez.store.middlebusiness.ejb.entity.OrderTemp;
import ez.store.middlebusiness.ejb.entity.PosBalance;
import ez.store.middlebusiness.ejb.entity.TransactionType;
import ez.store.middlebusiness.ejb.session.manager.IOrderManager;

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
@Local(IOrderManager.class)
public class OrderManagerBean extends BaseMiddleManagerBean implements IOrderManager{
/**
 * Keeps only code points up to U+FFFF, which UTF-8 encodes in at most three bytes; every code
 * point above that becomes U+FFFD. A surrogate pair such as U+1F600 is read as one code point by
 * codePointAt and yields one replacement character, so the output can be shorter than the input. A
 * null input throws NullPointerException.
 */
public String toValid3ByteUTF8String(String input) {
	   int strLen = input.length();
	   String LAST_3_BYTE_UTF_CHAR = "\uffff";
	   String REPLACEMENT_CHAR = "\ufffd";
	    StringBuilder b = new StringBuilder(strLen);
	    int cp;
	    // The offset advances by Character.charCount(cp), so a pair of surrogates is stepped over
	    // as a whole rather than char by char.
	    for (int offset = 0; offset < strLen; offset += Character.charCount(cp)) {
	        cp = input.codePointAt(offset);
	        if (cp > LAST_3_BYTE_UTF_CHAR.codePointAt(0)){
	            b.append(REPLACEMENT_CHAR);
	        } else if (Character.isValidCodePoint(cp)){
	            b.appendCodePoint(cp);
	        } else{
	            b.append(REPLACEMENT_CHAR);
	        }
	    }
	    return b.toString();    
	}
	/**
	 * Copies the customer fields from the given order onto the order row, its detail rows and the
	 * cash transactions that reference it, each stamped with the same user and a fresh time. The
	 * three bulk updates bypass the persistence context, so any entities already loaded keep their
	 * old values.
	 */
	@Override
	public void updateReceiveInfo(BigInteger orderId, Order order, String accountFullName) {
		 
		Query query = entityManager.createQuery("update Order set customerName=:customerName, customerCode=:customerCode, customerPhone=:customerPhone,"+
						"customerAddress=:customerAddress, customerCategoryId=:customerCategoryId, customerCategoryName=:customerCategoryName, updUser=:updUser, "+
						"updDttm=:updDttm where orderId =:orderId");
		query.setParameter("orderId", orderId);
   	    query.setParameter("customerName", order.getCustomerName());
   	    query.setParameter("customerCode", order.getCustomerCode());
   	    query.setParameter("customerPhone", order.getCustomerPhone());
   	    query.setParameter("customerAddress", order.getCustomerAddress());
   	    query.setParameter("customerCategoryId", order.getCustomerCategoryId());
   	    query.setParameter("customerCategoryName", order.getCustomerCategoryName());
   	    query.setParameter("updUser", accountFullName);
   	    query.setParameter("updDttm", new Date());
   	    query.executeUpdate();
   	    
   	    query = entityManager.createQuery("update OrderDetail set customerCode=:customerCode, customerName=:customerName, customerCategoryId=:customerCategoryId, customerCategoryName=:customerCategoryName, "
				+ "updUser=:updUser, updDttm=:updDttm where orderId =:orderId");
		query.setParameter("orderId", orderId);
		query.setParameter("customerName", order.getCustomerName());
		query.setParameter("customerCode", order.getCustomerCode()); 
		query.setParameter("customerCategoryId", order.getCustomerCategoryId());
		query.setParameter("customerCategoryName", order.getCustomerCategoryName());
		query.setParameter("updUser", accountFullName);
		query.setParameter("updDttm", new Date());
		query.executeUpdate();
		
   	    
   	    // Cash transactions are matched on refTransactionId, which holds the order id, since
   	    // addCustomerOrderWithLog20 sets it from order.getOrderId().
   	    query = entityManager.createQuery("update CashTransaction set customerCode=:customerCode, customerName=:customerName, customerCategoryId=:customerCategoryId, customerCategoryName=:customerCategoryName, "
					+ "updUser=:updUser, updDttm=:updDttm where refTransactionId =:refTransactionId");
		    query.setParameter("refTransactionId", orderId);
		    query.setParameter("customerName", order.getCustomerName());
		    query.setParameter("customerCode", order.getCustomerCode());
		    query.setParameter("customerCategoryId", order.getCustomerCategoryId());
		    query.setParameter("customerCategoryName", order.getCustomerCategoryName());
		    query.setParameter("updUser", accountFullName);
		    query.setParameter("updDttm", new Date());
	    	query.executeUpdate();
		
		// Flushes pending changes so later work in the same transaction sees a consistent state.
		entityManager.flush();
	}
	/**
	 * Returns null when the customer is not found among displayed customers for this account. For
	 * a customer whose isDefault is "1", only addresses linked to the given order are returned,
	 * and an empty list when orderId is null or not positive. Otherwise all displayed addresses of
	 * the customer are returned. In both non-empty branches, when nothing matches, a new default
	 * address is built from the customer record, persisted and returned as the only element.
	 */
	@Override
	public List<CustomerOrderAddress> getListOrderAddress(Long accountId, BigInteger customerId, String regUser, BigInteger orderId) {
		String sql = " from Customer where accountId=:accountId and customerId=:customerId and dispStatus=1"; 
		Query query = entityManager.createQuery(sql, Customer.class);
		query.setParameter("accountId", accountId);
		query.setParameter("customerId", customerId);
		List list = query.getResultList();
		if(list != null && list.size() != 0){
			Customer customer = (Customer) list.get(0);
			if("1".equals(customer.getIsDefault())){
				// BigInteger.ZERO.compareTo(orderId) == -1 means orderId is greater than zero.
				if(orderId != null && BigInteger.ZERO.compareTo(orderId) == -1){
					sql = " from CustomerOrderAddress addr, OrderAddress oad where oad.orderId=:orderId and oad.cusOrderAddrId = addr.cusOrderAddrId and oad.dispStatus = 1 and addr.accountId=:accountId and addr.customerId=:customerId and addr.dispStatus = 1";
					query = entityManager.createQuery(sql);
					query.setParameter("accountId", accountId);
					query.setParameter("customerId", customerId);
					query.setParameter("orderId", orderId);
					List<Object[]> result = query.getResultList();
					List<CustomerOrderAddress> listTemp = new ArrayList<CustomerOrderAddress>();
					// The two-entity query returns Object[] rows; index 0 is the
					// CustomerOrderAddress.
					for (Object[] object : result) {
						listTemp.add((CustomerOrderAddress) object[0]);
					}
					if(listTemp == null || listTemp.size() == 0){
						CustomerOrderAddress customerOrderAddress = createCustomerOrderAddress(accountId, customer, regUser);
						listTemp.add(customerOrderAddress);
					}
					return listTemp; 
				}else{
					return new ArrayList<CustomerOrderAddress>();
				}
			}else{
				sql = " from CustomerOrderAddress addr where addr.accountId=:accountId and addr.customerId=:customerId and addr.dispStatus = 1";
				query = entityManager.createQuery(sql);
				query.setParameter("accountId", accountId);
				query.setParameter("customerId", customerId);
				List<CustomerOrderAddress> listTemp = query.getResultList();
				if(listTemp == null || listTemp.size() == 0){
					CustomerOrderAddress customerOrderAddress = createCustomerOrderAddress(accountId, customer, regUser);
					listTemp.add(customerOrderAddress);
				}
				return listTemp; 
			}
		}else{
			return null;
		}
	}

	/**
	 * Persists a displayed default address whose receiver name, phone and address are taken from
	 * the customer's own record.
	 */
	private CustomerOrderAddress createCustomerOrderAddress(Long accountId, Customer customer, String regUser) {
		CustomerOrderAddress customerOrderAddress = new CustomerOrderAddress();
		customerOrderAddress.setAccountId(accountId);
		customerOrderAddress.setAccountNo(customer.getAccountNo());
		customerOrderAddress.setCustomerCode(customer.getCustomerCode());
		customerOrderAddress.setCustomerId(customer.getCustomerId());
		customerOrderAddress.setCustomerName(customer.getCustomerFullName());
		customerOrderAddress.setDispStatus("1");
		customerOrderAddress.setIsDefault("1");
		customerOrderAddress.setReceiverAddress(customer.getAddress());
		customerOrderAddress.setReceiverName(customer.getCustomerFullName());
		customerOrderAddress.setReceiverPhone(customer.getContactPhone());
		customerOrderAddress.setRegDttm(new Date());
		customerOrderAddress.setRegUser(regUser);
		entityManager.persist(customerOrderAddress); 
		return customerOrderAddress;
	}

	/**
	 * Returns the first displayed address for the order, or null when there is none.
	 */
	@Override
	public OrderAddress getOrderAddressByOrderId(Long accountId, Long locationId, BigInteger orderId) {
		String sql = "from OrderAddress where accountId=:accountId and locationId=:locationId and orderId=:orderId and dispStatus=1";
		Query query = entityManager.createQuery(sql);
		query.setParameter("accountId", accountId);
		query.setParameter("locationId", locationId); 
		query.setParameter("orderId", orderId);
		List<OrderAddress> listTemp = query.getResultList();
		if(listTemp != null && listTemp.size() > 0){
			return listTemp.get(0);
		}
		return null;
	}

	@Override
	public Object updateOrderAddress(OrderAddress orderAddress) {
		entityManager.merge(orderAddress);
		entityManager.flush();
		return orderAddress;
	}

	@Override
	public List<OrderDelivery> getListOrderDelivery(Long accountId, Long locationId, BigInteger orderId) {
		String sql = "from OrderDelivery where accountId = :accountId and locationId = :locationId and orderId = :orderId ";
		Query query = entityManager.createQuery(sql);
		query.setParameter("accountId", accountId);
		query.setParameter("locationId", locationId);
		query.setParameter("orderId", orderId);
		return query.getResultList();
	}

	/**
	 * Saves an order with its details, payments, address and action logs, records a cash
	 * transaction per positive payment, and updates the open POS session balance and the customer
	 * balance. Returns the order id. Any failure is rethrown as EJBException, so the -1 assigned
	 * in the catch is never returned.
	 */
	@Override
	public BigInteger addCustomerOrderWithLog20(Order order, List<OrderDetail> listDetail, List<InvoicePayment> listPayment, List<ActionLog> listActionLog, OrderAddress orderAddress) {

		if(order.getTaxAmount()==null){
			order.setTaxAmount(new BigDecimal(0));
		}
		// A zero or missing pre-tax amount is derived as amount minus tax, e.g. 110 - 10 = 100.
		// The amount must be non-null here.
		if(order.getPreTaxAmount()==null || order.getPreTaxAmount().doubleValue() == 0.0 ){
			order.setPreTaxAmount(order.getAmount().subtract(order.getTaxAmount()));
		}
		
		if(listDetail!=null && listDetail.size()>0){
			for (OrderDetail detail : listDetail) {
				if(detail.getInvoiceReductionPercent() == null){
					detail.setInvoiceReductionPercent(order.getReductionPercent());
				}
				if(detail.getTaxAmount()==null){
					detail.setTaxAmount(new BigDecimal(0));
				}
				
				// A zero or missing tax-inclusive amount is derived as amount plus tax, e.g. 100 +
				// 10 = 110.
				if(detail.getIncludeTaxAmount()==null || detail.getIncludeTaxAmount().doubleValue() == 0.0){
					detail.setIncludeTaxAmount(detail.getAmount().add(detail.getTaxAmount()));
				}
				if (detail.getTaxPercent() == null) {
					detail.setTaxPercent(new BigDecimal(0));
				}
			}
		}
		
		BigInteger result = BigInteger.ZERO;
		try{
			
			if(order.getDescription() != null){
				// Characters outside the three-byte UTF-8 range are replaced before the
				// description is stored.
				order.setDescription(toValid3ByteUTF8String(order.getDescription()));
			}
			if(order.getOrderId() == null){
				entityManager.persist(order);
			}else{
				entityManager.merge(order);
			}
			// The id is read after persist or merge. For a new order it is expected to be assigned
			// at persist time.
			result = order.getOrderId();
			// Create OrderTemp ..
			OrderTemp orderTemp = createOrderTemp(order);
            entityManager.persist(orderTemp);
			
	    	if (listDetail != null && listDetail.size() > 0) {	    		
	    		for (OrderDetail detail : listDetail) {
	    			detail.setOrderId(order.getOrderId());
	    			detail.setOrderCode(order.getOrderCode());
	    			detail.setOrderType(order.getOrderType());
	    			detail.setOrderName(order.getOrderName());
	    			detail.setEffectiveDate(order.getEffectiveDate());
	    			detail.setEffectiveTime(order.getEffectiveTime());
	    			detail.setDeliveryDate(order.getDeliveryDate());
	    			detail.setDeliveryUser(order.getDeliveryUser());		
	    			detail.setDeliveryFullName(order.getDeliveryFullName());
	    			// A null or zero detail id means a new row. Zero is reset to null before
	    			// persist so the id can be generated.
	    			if(detail.getOrderDetailId() != null && BigInteger.ZERO.compareTo(detail.getOrderDetailId()) != 0){
	    				entityManager.merge(detail);
                        //Create OrderDetailTemp
                        OrderDetailTemp detailTemp =createOrderDetailTemp(detail);
                        entityManager.merge(detailTemp);
	    			}else{	    				
	    				detail.setOrderDetailId(null);
	    				entityManager.persist(detail);
	    				// Create OrderDetailTemp..
                        OrderDetailTemp detailTemp =createOrderDetailTemp(detail);
                        entityManager.persist(detailTemp);
	    			}	    			
	    		}
	    	 }
	    	
	    	
	    	 if (listPayment != null && listPayment.size() > 0) {
                 for (InvoicePayment invoicePayment : listPayment) {
                     // Payments of zero or less are skipped entirely, so they produce no payment
                     // row and no cash transaction.
                     if (invoicePayment.getAmount().doubleValue() > 0) {
                         invoicePayment.setInvoiceId(order.getOrderId());

                         // If generating the id fails, the exception is ignored and the id stays
                         // null or zero, so the payment falls through to persist with a null id.
                         try {
                             if (invoicePayment.getInvoicePaymentId() == null || BigInteger.ZERO.compareTo(invoicePayment.getInvoicePaymentId()) == 0) {
                                 String uid = generateUID(order.getAccountNo());
                                 invoicePayment.setInvoicePaymentId(new BigInteger(uid));
                             }
                         } catch (Exception e) {
                         }
                         if (invoicePayment.getInvoicePaymentId() != null && BigInteger.ZERO.compareTo(invoicePayment.getInvoicePaymentId()) != 0) {
                             entityManager.merge(invoicePayment);
                         } else {
                             invoicePayment.setInvoicePaymentId(null);
                             entityManager.persist(invoicePayment);
                         }

                         // The payment type selects the transaction type code; unknown or null
                         // types fall back to "26", the same as type "1".
                         String type = "26";
                         if ("1".equals(invoicePayment.getPaymentType())) {
                             type = "26";
                         } else if ("2".equals(invoicePayment.getPaymentType())) {
                             type = "27";
                         } else if ("3".equals(invoicePayment.getPaymentType())) {
                             type = "28";
                         } else if ("4".equals(invoicePayment.getPaymentType())) {
                             type = "29";
                         } else if ("5".equals(invoicePayment.getPaymentType())) {
                             type = "30";
                         }

                         // The looked-up transaction type is used without a null check, so a
                         // missing type throws and the whole save fails.
                         TransactionType transType = getTransactionTypeByTransactionType(type);

                         CashTransaction cashTrans = new CashTransaction();
                         cashTrans.setTransactionCode(transType.getTransactionCode());
                         cashTrans.setRefTransactionId(order.getOrderId());
                         cashTrans.setRefTransactionCode(order.getOrderCode());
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

                         // The full payment is recorded as received with no issued amount.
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
  
                // An address row is always inserted; its id is cleared so it is persisted as new
                // even when an existing address was passed in.
                if(orderAddress == null){
                	orderAddress = new OrderAddress();                	
                }
                orderAddress.setOrderAddressId(null);
                orderAddress.setOrderId(order.getOrderId());
                orderAddress.setOrderCode(order.getOrderCode());
                orderAddress.setAccountId(order.getAccountId());
                orderAddress.setAccountNo(order.getAccountNo());
                orderAddress.setLocationId(order.getLocationId());
                orderAddress.setLocationName(order.getLocationName());
                orderAddress.setCustomerId(order.getCustomerId());
                orderAddress.setCustomerCode(order.getCustomerCode());
                orderAddress.setCustomerName(order.getCustomerName());
                
                if(orderAddress.getDispStatus() == null){
                	orderAddress.setDispStatus("1");
                }
                orderAddress.setRegDttm(new Date());
                orderAddress.setRegUser(order.getRegUser());
                entityManager.persist(orderAddress);

                
				boolean startSession = false;
				// The location id is appended directly to the SQL text rather than bound as a
				// parameter.
				Query nativeQuery = entityManager.createNativeQuery(new StringBuilder("select param_name, param_value from tbl_system_params where location_id = ").append(order.getLocationId()).toString());
				List paramList = nativeQuery.getResultList();
				if(paramList != null && !paramList.isEmpty()){
					for(Object res : paramList){
						Object[] arr = (Object[])res;
						String parameName = (String)arr[0];
						String paramValue = (String)arr[1];
						// The session flag counts only when the value is exactly "1"; if the
						// parameter appears more than once, any such row turns it on.
						if( "SP_START_SESSION".equals(parameName) && "1".equals(paramValue)){
							startSession = true;
						}
					}
				}
				
				Map<Criteria, Object> parameters = new HashMap<Criteria, Object>();
             
                // Only when sessions are enabled, the first open POS session of the ordering user
                // at this location gets the order's payment amounts added. The cash amount is
                // added to both cash payments and the customer deposit. Null order amounts would
                // throw here.
                if(startSession){
                		parameters.put(new Criteria("accountId", "="), order.getAccountId());
                		parameters.put(new Criteria("userName", "="), order.getOrderUser());
                		parameters.put(new Criteria("locationId", "="), order.getLocationId());
                		parameters.put(new Criteria("posSessionStatus", "="), "1");
                	
					List<PosBalance> listPosBalance= getAllObject(PosBalance.class, parameters);
					PosBalance posBalance = null ;
					if(listPosBalance != null && !listPosBalance.isEmpty()){
						posBalance = listPosBalance.get(0);
						posBalance.setPaymentByCash(posBalance.getPaymentByCash().add(order.getCashAmount()));
						posBalance.setPaymentByBank(posBalance.getPaymentByBank().add(order.getPaymentByBank()));
						posBalance.setPaymentByPrepaid(posBalance.getPaymentByPrepaid().add(order.getPaymentByPrepaid()));
						posBalance.setPaymentByVoucher(posBalance.getPaymentByVoucher().add(order.getPaymentByVoucher()));
						posBalance.setCustomerDepositAmount(posBalance.getCustomerDepositAmount().add(order.getCashAmount()));
						entityManager.merge(posBalance);
					}
             }
                parameters = new HashMap<Criteria, Object>();
    			parameters.put(new Criteria("customerId", "="), order.getCustomerId());
    			parameters.put(new Criteria("accountId", "="), order.getAccountId());
    			parameters.put(new Criteria("locationId", "="), order.getLocationId());
    			parameters.put(new Criteria("balanceStatus", "="), "1");
    			List<CustomerBalance> listCustomerBalance = getAllObject(CustomerBalance.class, parameters);
                CustomerBalance customerBalance = null ;
                // The pay amount first reduces any outstanding loan, and the excess goes to the
                // balance. For example, with a loan of 30 and a payment of 50, the loan becomes 0
                // and the balance rises by 20; with a payment of 20, the loan becomes 10. The
                // arithmetic is done in double, so the resulting BigDecimals can carry binary
                // rounding.
                if(listCustomerBalance != null && !listCustomerBalance.isEmpty()){
                	customerBalance = listCustomerBalance.get(0);
                	double balanceAmount = customerBalance.getBalanceAmount().doubleValue();
                	double loanAmount = customerBalance.getLoanAmount().doubleValue();
                	double payAmount = order.getPayAmount().doubleValue();
                	if(loanAmount > 0){
                		if(payAmount >= loanAmount){
                			balanceAmount += payAmount - loanAmount;
                			loanAmount = 0;
                		}else{
                			loanAmount -= payAmount;
                		}
                	}else{
                		balanceAmount += payAmount;
                	}
                	customerBalance.setBalanceAmount(new BigDecimal(balanceAmount));
                	customerBalance.setLoanAmount(new BigDecimal(loanAmount));
                	entityManager.merge(customerBalance);
  
                }
                
            // Failures while saving action logs are swallowed so that they do not abort the order
            // save.
            try {
                if (listActionLog != null && listActionLog.size() > 0) {
                    for (ActionLog actionLog : listActionLog) {
                        if (actionLog.getActionLogId() == null || BigInteger.ZERO.equals(actionLog.getActionLogId())) {
                            actionLog.setActionLogId(null);
                            entityManager.persist(actionLog);
                        } else {
                            entityManager.merge(actionLog);
                        }
                    }
                }
            } catch (Exception e) {
            }
            // Flushing inside the try makes constraint errors surface here and be wrapped as
            // EJBException.
            entityManager.flush();

		} catch (Exception e) {
			result = new BigInteger("-1");
			throw new EJBException("OrdermanagerBean::AddCustomerOrderWithLog20(): Insert transaction failed due to:"+e.getMessage(), e);
		}
		return result; 
	}
 
}
