package ez.store.middlebusiness.ejb.session.manager.bean;

import ez.store.authenticate.ejb.session.manager.bean.Criteria;
import ez.store.middlebusiness.ejb.entity.CashTransaction;
import ez.store.middlebusiness.ejb.entity.Invoice;
import ez.store.middlebusiness.ejb.entity.InvoiceDetail;
import ez.store.middlebusiness.ejb.entity.InvoiceLog;
import ez.store.middlebusiness.ejb.entity.InvoicePayment;
import ez.store.middlebusiness.ejb.entity.PosBalance;
import ez.store.middlebusiness.ejb.entity.PrepaidTransaction;
import ez.store.middlebusiness.ejb.entity.TransactionType;
import ez.store.middlebusiness.ejb.entity.vo.ViewMaterial;
import ez.store.middlebusiness.ejb.session.manager.IInvoiceManager;

import java.math.BigDecimal;
import java.math.BigInteger;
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
	public BigInteger updatePrepaidInvoice(Invoice invoice) {
		BigInteger result = new BigInteger("0");
		try {
			// Load old invoice
			Map<Criteria, Object> objctCriterions = new HashMap<>();
			objctCriterions.put(new Criteria("invoiceId", "="), invoice.getInvoiceId());
			List<Invoice> _invoiceRes = (List<Invoice>)getAllObject(Invoice.class, objctCriterions);
			// The old row has to be read before anything is deleted or merged, because the later
			// balance and prepaid reversals depend on its amounts and card. An unknown invoiceId
			// makes get(0) throw, and that throw ends up as an EJBException.
			Invoice oldInvoice = _invoiceRes.get(0);
			
			// delete all cash transactions of this invoice_id
			String sql = "delete from CashTransaction where refTransactionId = :refTransactionId and locationId = :locationId and accountId = :accountId";
			// All cash rows for this invoice are removed and a single one is rebuilt, so repeated
			// updates do not pile up duplicate rows.
			Query query = entityManager.createQuery(sql);
			query.setParameter("refTransactionId", oldInvoice.getInvoiceId());
			query.setParameter("accountId", oldInvoice.getAccountId() );
			query.setParameter("locationId", oldInvoice.getLocationId() );
			query.executeUpdate();
			
			// add a transaction record of this cash_transaction
			CashTransaction cashTransaction = new CashTransaction();
			TransactionType transactionType = getTransactionTypeByTransactionType( invoice.getInvoiceType() );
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
		    cashTransaction.setCardId(invoice.getCardId());
		    cashTransaction.setCardCode(invoice.getCardCode());
		    cashTransaction.setCardHolderName(invoice.getCardHolderName());
		    
		    // Set receive, issue amount
		    cashTransaction.setAmount(invoice.getCashAmount());
		    cashTransaction.setReceiveAmount(invoice.getCashAmount());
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
		    
		    // Get system param SP_START_SESSION
		    boolean startSession = false;
            // The location id is joined into the SQL text rather than bound as a parameter. The
            // value comes from the invoice's numeric location.
            Query _query = entityManager.createNativeQuery("select param_name, param_value from tbl_system_params where location_id = " + invoice.getLocationId());
		    List _list = _query.getResultList();
		    if ( _list != null && !_list.isEmpty() ) {
		    	for (Object res : _list) {
					Object[] arr = (Object[])res;
					String parameName = (String)arr[0];
					String paramValue = (String)arr[1];
					
					if ( "SP_START_SESSION".equals(parameName) ) {
						if ( "1".equals(paramValue) ) {
							startSession = true;
						}
					}
				}
		    }
		    // The POS balance changes only when SP_START_SESSION is "1" for the location. When no
		    // open session row matches, the balance stays as it is.
		    if ( startSession ) {
	    		
		    	// Update pos_balance
		    	objctCriterions = new HashMap<>();
				objctCriterions.put(new Criteria("accountId", "="), invoice.getAccountId());
				objctCriterions.put(new Criteria("userName", "="), invoice.getInvoiceUser());
				objctCriterions.put(new Criteria("locationId", "="), invoice.getLocationId());
				objctCriterions.put(new Criteria("posSessionStatus", "="), "1");
				List<PosBalance> listPosBalance = (List<PosBalance>)getAllObject(PosBalance.class, objctCriterions);

			    PosBalance posBalance = null;
				if ( listPosBalance != null && !listPosBalance.isEmpty() ) {
					posBalance = listPosBalance.get(0);
					// Takes the old invoice's cash out of the open session and puts the new amount
					// in, so an edit only moves the balance by the difference. Example: cashIn
					// 500, old 100, new 150 gives 550. The old invoice must be loaded before this
					// point, because the incoming invoice already carries the new amount.
					posBalance.setCashInAmount(posBalance.getCashInAmount().subtract(oldInvoice.getCashAmount()).add(invoice.getCashAmount()));
					posBalance.setPosBalance(posBalance.getPosBalance().subtract(oldInvoice.getCashAmount()).add(invoice.getCashAmount()));
				    entityManager.merge(posBalance);
				}
		    }			
			
		    // Process customer prepaid card
		    if ( oldInvoice.getCardId() != null && oldInvoice.getCardId() > 0 ) {
		    	// Delete old prepaid
		    	sql = "delete from PrepaidTransaction where refTransactionId = :refTransactionId and locationId = :locationId and accountId = :accountId";
				query = entityManager.createQuery(sql);
				query.setParameter("refTransactionId", oldInvoice.getInvoiceId());
				query.setParameter("accountId", oldInvoice.getAccountId() );
				query.setParameter("locationId", oldInvoice.getLocationId() );
				query.executeUpdate();
				
				// update customer_prepaid_card balance by old invoice card_id
				sql = "update CustomerPrepaidCard set cashInAmount = cashInAmount - :amount, prepaidBalanceAmount = prepaidBalanceAmount - :amount where prepaidCardId = :prepaidCardId and accountId = :accountId and dispStatus != :dispStatus";
				query = entityManager.createQuery(sql);
				// The old amount is reversed on the old card, and the new amount is added to the
				// new card further down. This keeps the balances right when the card changes or is
				// cleared, as long as the old amount was the one first credited.
				query.setParameter("amount", oldInvoice.getAmount());
				query.setParameter("prepaidCardId", oldInvoice.getCardId());
				query.setParameter("accountId", oldInvoice.getAccountId());
				query.setParameter("dispStatus", "9");
				query.executeUpdate();
		    }
		    
			if ( invoice.getCardId() != null && invoice.getCardId() > 0 ) {
				
				// add record into prepaid transaction and update customer_prepaid_card
			    PrepaidTransaction prepaidTransaction = new PrepaidTransaction();
			    prepaidTransaction.setTransactionCode(transactionType.getTransactionCode());
			    prepaidTransaction.setRefTransactionId(invoice.getInvoiceId());
			    prepaidTransaction.setRefTransactionCode(invoice.getInvoiceCode());
			    prepaidTransaction.setTransactionType(transactionType.getTransactionType());
			    prepaidTransaction.setTransactionName(transactionType.getTransactionName());
			    prepaidTransaction.setTransactionDescription(transactionType.getTransactionName());
			    prepaidTransaction.setReceiveIssue(transactionType.getCashReceiveIssue());
			    
			    prepaidTransaction.setLocationId(invoice.getLocationId());
			    prepaidTransaction.setLocationName(invoice.getLocationName());
			    prepaidTransaction.setLocationId(invoice.getLocationId());
			    prepaidTransaction.setLocationName(invoice.getLocationName());
			    
			    prepaidTransaction.setCustomerId(invoice.getCustomerId());
			    prepaidTransaction.setCustomerName(invoice.getCustomerName());
			    prepaidTransaction.setCustomerCategoryId(invoice.getCustomerCategoryId());
			    prepaidTransaction.setCustomerCategoryName(invoice.getCustomerCategoryName());
			    prepaidTransaction.setCardId(invoice.getCardId());
			    prepaidTransaction.setCardCode(invoice.getCardCode());
			    prepaidTransaction.setCardHolderName(invoice.getCardHolderName());
			    
			    // Set receive, issue amount
			    prepaidTransaction.setAmount(invoice.getAmount());
			    prepaidTransaction.setReceiveAmount(invoice.getAmount());
			    prepaidTransaction.setIssueAmount(new BigDecimal(0));
			    
				prepaidTransaction.setTransactionDate(invoice.getInvoiceDate());
				prepaidTransaction.setTransactionUser(invoice.getInvoiceUser());
				prepaidTransaction.setDispStatus("1");
				prepaidTransaction.setDescription(invoice.getDescription());
				prepaidTransaction.setAccountId(invoice.getAccountId());
				prepaidTransaction.setAccountNo(invoice.getAccountNo());
				prepaidTransaction.setRegUser(invoice.getRegUser());
				prepaidTransaction.setRegDttm(invoice.getRegDttm());
				
				entityManager.persist(prepaidTransaction);
				
				// update customer_prepaid_card balance
				sql = "update CustomerPrepaidCard set cashInAmount = cashInAmount + :amount, prepaidBalanceAmount = prepaidBalanceAmount + :amount where prepaidCardId = :prepaidCardId and accountId = :accountId and dispStatus != :dispStatus";
				query = entityManager.createQuery(sql);
				query.setParameter("amount", invoice.getAmount());
				query.setParameter("prepaidCardId", invoice.getCardId());
				query.setParameter("accountId", invoice.getAccountId());
				query.setParameter("dispStatus", "9");
				query.executeUpdate();
			}			
	
			// The merge is done after the reversals, which read only oldInvoice. invoiceToEvent
			// receives both states.
			entityManager.merge(invoice);
			
			// Translate invoice to event					
			invoiceToEvent(oldInvoice, invoice, invoice.getUpdUser(), null, invoice.getUpdDttm(), "UPDATE");
						
			InvoiceLog invoiceLog = new InvoiceLog(InvoiceLog.LOG_ACTION_UPDATE, invoice, null);
			entityManager.persist(invoiceLog);
			
			result = invoice.getInvoiceId();
			// The flush sends the changes to the database here, so a constraint failure shows up
			// inside the try block and is turned into an EJBException.
			entityManager.flush();
			
		} catch (Exception e) {
			result = new BigInteger("-1");
			// The -1 set above is never returned, because the exception always propagates. Callers
			// see a failure as an exception and not as -1.
			throw new EJBException("Update transaction failed", e);
		}
		
		return result;
	}
	
	@Override
	public BigInteger addSellInvoicePayment(InvoicePayment invoicePayment) {
		// This is a placeholder that always returns 0 and does no work.
		return new BigInteger("0");
	}
	
	@Override
	public BigInteger updateSellInvoicePayment(InvoicePayment invoicePayment) {
		return new BigInteger("0");
	}
	
	@Override
	public BigInteger addPrepaidTransaction(PrepaidTransaction prepaidTransaction) {
		BigInteger result = new BigInteger("0");
		try {
			// If there is no card id, the method saves nothing and returns the transaction's
			// current id, which may be null.
			if ( prepaidTransaction.getCardId() != null && prepaidTransaction.getCardId() > 0 ) {
				
				// Insert record to prepaid transaction and update prepaid card
				TransactionType transactionType = getTransactionTypeByTransactionType( "23" );
			    prepaidTransaction.setTransactionCode(transactionType.getTransactionCode());
			 
			    prepaidTransaction.setTransactionType(transactionType.getTransactionType());
			    prepaidTransaction.setTransactionName(transactionType.getTransactionName());
			    prepaidTransaction.setTransactionDescription(transactionType.getTransactionName());
			    // This is recorded as an issue, meaning money goes out of the card. The amount
			    // sits in issueAmount and receiveAmount is 0.
			    prepaidTransaction.setReceiveIssue("2");
			    
			    prepaidTransaction.setReceiveAmount(new BigDecimal(0));
			    prepaidTransaction.setIssueAmount(prepaidTransaction.getAmount());
			    
			    prepaidTransaction.setDispStatus("1");
								
				entityManager.persist(prepaidTransaction);
				
				// update prepaid card				
				String sql = "update CustomerPrepaidCard set prepaidBalanceAmount = prepaidBalanceAmount - :amount where prepaidCardId = :prepaidCardId and accountId = :accountId and dispStatus != :dispStatus";
				Query query = entityManager.createQuery(sql);
				query.setParameter("amount", prepaidTransaction.getAmount());
				query.setParameter("prepaidCardId", prepaidTransaction.getCardId());
				query.setParameter("accountId", prepaidTransaction.getAccountId());
				query.setParameter("dispStatus", "9");
				query.executeUpdate();
			}
			
			result = prepaidTransaction.getPrepaidTransactionId();
			entityManager.flush();
			
		} catch(Exception e) {
			result = new BigInteger("-1");
			throw new EJBException("Insert transaction failed", e);
		}
		
		return result;
	}
	
	@Override
	public void updateInvoiceDate(Invoice invoice, Date invoiceDate) {
		// The log is taken from the invoice as passed in, before the bulk updates. Bulk JPQL
		// updates skip the persistence context, so managed entities can keep the old dates until
		// they are refreshed.
		InvoiceLog invoiceLog = new InvoiceLog(InvoiceLog.LOG_ACTION_UPDATE, invoice, null);
		entityManager.persist(invoiceLog);

		Query query = entityManager.createQuery("update Invoice set invoiceDate =:invoiceDate, effectiveDate =:invoiceDate, updUser =:updUser, updDttm =:updDttm where invoiceId =:invoiceId");
		query.setParameter("invoiceId", invoice.getInvoiceId());
		query.setParameter("invoiceDate", invoiceDate );
		query.setParameter("updUser", invoice.getUpdUser());
		query.setParameter("updDttm", invoice.getUpdDttm());
		query.executeUpdate();
		
		query = entityManager.createQuery("update InvoiceDetail set invoiceDate =:invoiceDate where invoiceId =:invoiceId");
		query.setParameter("invoiceId", invoice.getInvoiceId());
		query.setParameter("invoiceDate", invoiceDate );
		query.executeUpdate();
		
		query = entityManager.createQuery("update InvoicePayment set paymentDate =:invoiceDate where invoiceId =:invoiceId");
		query.setParameter("invoiceId", invoice.getInvoiceId());
		query.setParameter("invoiceDate", invoiceDate );
		query.executeUpdate();
		
		query = entityManager.createQuery("update CashTransaction set transactionDate =:invoiceDate where refTransactionId =:invoiceId");
		query.setParameter("invoiceId", invoice.getInvoiceId());
		query.setParameter("invoiceDate", invoiceDate );
		query.executeUpdate();
		
		query = entityManager.createQuery("update ProductTransaction set transactionDate =:invoiceDate where refTransactionId =:invoiceId");
		query.setParameter("invoiceId", invoice.getInvoiceId());
		query.setParameter("invoiceDate", invoiceDate );
		query.executeUpdate();
		
		// Loyalty rows are matched by invoice code, account and location, not by invoice id.
		query = entityManager.createQuery("update LoyaltyTransaction set transactionDate =:invoiceDate where transactionCode =:invoiceCode and accountId =:accountId and locationId =:locationId");
		query.setParameter("invoiceCode", invoice.getInvoiceCode());
		query.setParameter("invoiceDate", invoiceDate );
		query.setParameter("accountId", invoice.getAccountId() );
		query.setParameter("locationId", invoice.getLocationId() );
		
		query.executeUpdate();
		
		// Prepaid rows are matched by code and location only, with no account filter.
		query = entityManager.createQuery("update PrepaidTransaction set transactionDate =:invoiceDate where refTransactionCode =:invoiceCode and locationId =:locationId");
		query.setParameter("invoiceCode", invoice.getInvoiceCode());
		query.setParameter("locationId", invoice.getLocationId() );
		query.setParameter("invoiceDate", invoiceDate );
		
		query.executeUpdate();
		
		entityManager.flush();
	}
	
	@Override
	public String getMaxSaleOrderCode( String transactionType, String transactionCode, String transactionDate, Long locationId, int tokenCode ) {
		String result = "";
		
		// Builds a prefix such as "SO.20240101.3." and the LIKE pattern "SO.20240101.3.%". The
		// maximum is a string comparison, so suffixes order correctly only if they have the same
		// width.
		String prefix = transactionCode + "." + transactionDate + "."
				+ tokenCode + ".";
		String prefixPattern = prefix + "%";

        String sql = "SELECT max(order_code) FROM tbl_orders where location_id =:location_id and order_code like :pattern";
		
		Query query = entityManager.createNativeQuery(sql);
		query.setParameter("location_id", locationId);
		query.setParameter("pattern", prefixPattern);
				
		List listMaxCode = query.getResultList();

		// The result is "" when there are no matching orders, because SQL max returns a single
		// null row in that case.
		if (listMaxCode != null && !listMaxCode.isEmpty() && listMaxCode.get(0) != null ) {
			String maxCode = listMaxCode.get(0).toString();
			result = maxCode;
		}
		
		return result;
	}
		
	@Override
	public List<InvoiceDetail> getInvoiceDetails(Long accountId, Long locationId, BigInteger invoiceId) {
		String sql = "from InvoiceDetail where invoiceId=:invoiceId and accountId=:accountId";
		// A locationId of 0 or less means every location. A null locationId throws on unboxing.
		if ( locationId > 0 ) {
			sql += " and locationId =:locationId";
		}
		Query query = entityManager.createQuery(sql);
		query.setParameter("accountId", accountId);
		// the location parameter exists only when the location filter was added
		if ( locationId > 0 ) {
			query.setParameter("locationId", locationId);
		}
		query.setParameter("invoiceId", invoiceId);
		
		List<InvoiceDetail> list = query.getResultList();
		return list;
	}
		
	/**
	 * Returns true only when the detail's type ("1" for product, "5" for material) has its update
	 * flag on. In that case a detail option of "1" or "0" wins, and any other value falls back to
	 * the flag, which is then true.
	 */
	public boolean checkProductBalanceOption( InvoiceDetail detail, boolean updateProductBalance, boolean updateMaterialBalance) {
		boolean productBalanceOption = false;
		if ( ( "1".equals(detail.getProductType()) && updateProductBalance ) ||
			 ( "5".equals(detail.getProductType()) && updateMaterialBalance ) ) {					
			if ( "1".equals(detail.getProductBalanceOption()) ) {
				productBalanceOption = true;
			} else if ( "0".equals(detail.getProductBalanceOption()) ) {
				productBalanceOption = false;
			} else {
				if ( "1".equals(detail.getProductType()) ) {
					productBalanceOption = updateProductBalance; 
				} else if ( "5".equals(detail.getProductType()) ) {
					productBalanceOption = updateMaterialBalance; 
				}
			}
		}
		return productBalanceOption;
	}
	
	/**
	 * A detail option of "1" or "0" wins. Otherwise only type "1" takes the productMaterial flag,
	 * and every other type gives false.
	 */
	public boolean checkProductMaterialOption( InvoiceDetail detail, boolean productMaterial ) {
		boolean productMaterialOption = false;

		if ( "1".equals(detail.getProductMaterialOption()) ) {
			productMaterialOption = true;
		} else if ( "0".equals(detail.getProductMaterialOption()) ) {
			productMaterialOption = false;
		} else {
			if ( "1".equals(detail.getProductType()) ) {
				productMaterialOption = productMaterial; 					
			}
		}
		
		return productMaterialOption;
	}
	
	/**
	 * Returns false unless the material is type "5" and updating is on. In that case an option of
	 * "0" turns it off, and anything else gives true.
	 */
	public boolean checkMaterialBalanceOption( ViewMaterial material, boolean updateMaterialBalance) {
		boolean materialBalanceOption = false;
		if ( "5".equals(material.getProductType()) && updateMaterialBalance ) {					
			if ( "1".equals(material.getProductBalanceOption()) ) {
				materialBalanceOption = true;
			} else if ( "0".equals(material.getProductBalanceOption()) ) {
				materialBalanceOption = false;
			} else {
				materialBalanceOption = updateMaterialBalance;
			}
		}
		return materialBalanceOption;
	}
		
}
