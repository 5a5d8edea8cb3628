/*
 * Answers "can this record be deleted?" for users, locations, stores, product and location
 * categories, products, units, manufactures, customers, customer categories and suppliers. It does
 * so by counting or loading rows that still refer to the record, and returns ErrorMessage lists.
 * It also enforces row-count limits before location data is reset, reads a per-location summary
 * from a stored procedure, and bulk-clears or zeroes per-location data. Validation runs native SQL
 * counts, where a message built with code 1 ends the method at once. JPQL order and invoice scans
 * follow, adding one code-2 message per distinct type found. The delete methods issue bulk
 * statements through the inherited entityManager and flush afterwards.
 */
package ez.store.middlebusiness.ejb.session.manager.bean;

import ez.store.middlebusiness.dto.LocationSummaryDTO;
import ez.store.middlebusiness.ejb.entity.ErrorMessage;
import ez.store.middlebusiness.ejb.entity.Invoice;
import ez.store.middlebusiness.ejb.entity.InvoiceDetail;
import ez.store.middlebusiness.ejb.entity.Order;
import ez.store.middlebusiness.ejb.entity.OrderDetail;
import ez.store.middlebusiness.ejb.session.manager.IValidateDeleteObjectManager;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.List;

import javax.ejb.Local;
import javax.ejb.Stateless;
import javax.persistence.Query;

/**
 * Stateless session bean exposed through the IValidateDeleteObjectManager local interface. It
 * declares no fields of its own, so calls share nothing between them except the entityManager
 * inherited from BaseMiddleManagerBean. Each validation method builds a fresh error list per call;
 * an empty list means no blocking dependency was found.
 */
@Stateless
@Local(IValidateDeleteObjectManager.class)
public class ValidateDeleteObjectManagerBean extends BaseMiddleManagerBean implements
		IValidateDeleteObjectManager {
		
	/**
	 * Collects orders and invoices in which the username fills any of the user columns, scoped to
	 * the account. It adds at most one message per distinct order type ("1", "2") and per distinct
	 * invoice type ("1" to "9"). For example, three orders of types 1, 1 and 2 plus one invoice of
	 * type 4 produce exactly three messages: order_type01, order_type02 and trade_type04, in that
	 * order. There is no early return, so order and invoice messages can appear together.
	 */
	@Override
	public List<ErrorMessage> validateDeleteUser(long accountId, String username) {
		// List returned to the caller; messages are appended in the order the checks run, orders
		// first and then invoices.
		List<ErrorMessage> errors = new ArrayList<ErrorMessage>();		
		
		String strSQL = "from Order where accountId =:accountId ";
		// The username is checked against six role columns in one query, so a user who only
		// confirmed or delivered an order still blocks deletion; orders whose dispStatus equals
		// "7" are left out.
		strSQL += "and (orderUser = :orderUser or confirmUser = :confirmUser or cancelUser = :cancelUser or packageUser = :packageUser or deliveryUser = :deliveryUser or invoiceUser = :invoiceUser) and dispStatus != :dispStatus";
		// Each role column has its own named parameter, and all six are bound to the same username
		// value below.
		Query query = entityManager.createQuery(strSQL);
		query.setParameter("accountId", accountId);
		query.setParameter("orderUser", username);
		query.setParameter("confirmUser", username);
		query.setParameter("cancelUser", username);
		query.setParameter("packageUser", username);
		query.setParameter("deliveryUser", username);
		query.setParameter("invoiceUser", username);
		// dispStatus is bound as the string "7", so the column is compared as text, not as a
		// number.
		query.setParameter("dispStatus", "7");
		
		// Starting with an empty list means that if getResultList throws, the swallowed exception
		// leaves size() at 0 and the order check simply adds nothing.
		List<Order> listOrders = new ArrayList<Order>();
		
		try{
			listOrders = query.getResultList();
		}catch(Exception e){			
		}
		
		// The block only scans when at least one order matched; the two flags make sure each order
		// type yields a single message however many orders share it.
		if(listOrders.size() > 0){
			boolean type1 = false;
			boolean type2 = false;
			for(Order order: listOrders){
       			// equals is called on the stored order type, so the type is expected to be
       			// non-null on every matched order; a type other than "1" or "2" is ignored.
       			if (order.getOrderType().equals("1") && !type1) {
       				type1 = true;    				
       				errors.add(new ErrorMessage(
       	 					2, "msg_baUser_error_order_type01"));       				
       			}
       			if (order.getOrderType().equals("2") && !type2) {
       				type2 = true;       				
       				errors.add(new ErrorMessage(
       	 					2, "msg_baUser_error_order_type02"));       				
       			}
       			// Stops scanning once both types are seen, since no further message could be
       			// added; e.g. with 10 000 orders where the first two are types 1 and 2, only two
       			// rows are examined.
       			if(type1 && type2) break;
       		}
		}
		
		// Unlike the order query, the invoice query has no dispStatus filter, so invoices in any
		// display state count; the role columns checked are five, without orderUser.
		strSQL = "from Invoice where accountId =:accountId ";
		strSQL += "and (invoiceUser = :invoiceUser or confirmUser = :confirmUser or cancelUser = :cancelUser or packageUser = :packageUser or deliveryUser = :deliveryUser)";
		query = entityManager.createQuery(strSQL);
		query.setParameter("accountId", accountId);
		query.setParameter("invoiceUser", username);
		query.setParameter("confirmUser", username);
		query.setParameter("cancelUser", username);
		query.setParameter("packageUser", username);
		query.setParameter("deliveryUser", username);
		
		// Same empty-list default as for orders: a failing invoice query contributes no messages
		// instead of stopping the method.
		List<Invoice> listInvoices = new ArrayList<Invoice>();
		
		try{
			listInvoices = query.getResultList();
		}catch(Exception e){			
		}
		
		// Nine flags track which invoice types ("1" to "9") have already produced a message, so
		// duplicates of a type add nothing.
		if(listInvoices.size() > 0){
			boolean type1 = false;
			boolean type2 = false;
			boolean type3 = false;
			boolean type4 = false;
			boolean type5 = false;
			boolean type6 = false;
			boolean type7 = false;
			boolean type8 = false;
			boolean type9 = false;
			for(Invoice invoice: listInvoices){
       			// The nine branches are independent ifs, not else-ifs, but an invoice carries one
       			// type, so at most one branch fires per row.
       			if (invoice.getInvoiceType().equals("1") && !type1) {
       				type1 = true;    				
       				errors.add(new ErrorMessage(
       	 					2, "msg_baUser_error_trade_type01"));       				
       			}
       			if (invoice.getInvoiceType().equals("2") && !type2) {
       				type2 = true;       				
       				errors.add(new ErrorMessage(
       	 					2, "msg_baUser_error_trade_type02"));       				
       			}
       			if (invoice.getInvoiceType().equals("3") && !type3) {
       				type3 = true;    				
       				errors.add(new ErrorMessage(
       	 					2, "msg_baUser_error_trade_type03"));       				
       			}
       			if (invoice.getInvoiceType().equals("4") && !type4) {
       				type4 = true;       				
       				errors.add(new ErrorMessage(
       	 					2, "msg_baUser_error_trade_type04"));       				
       			}
       			if (invoice.getInvoiceType().equals("5") && !type5) {
       				type5 = true;    				
       				errors.add(new ErrorMessage(
       	 					2, "msg_baUser_error_trade_type05"));       				
       			}
       			if (invoice.getInvoiceType().equals("6") && !type6) {
       				type6 = true;       				
       				errors.add(new ErrorMessage(
       	 					2, "msg_baUser_error_trade_type06"));       				
       			}
       			if (invoice.getInvoiceType().equals("7") && !type7) {
       				type7 = true;    				
       				errors.add(new ErrorMessage(
       	 					2, "msg_baUser_error_trade_type07"));       				
       			}
       			if (invoice.getInvoiceType().equals("8") && !type8) {
       				type8 = true;       				
       				errors.add(new ErrorMessage(
       	 					2, "msg_baUser_error_trade_type08"));       				
       			}
       			if (invoice.getInvoiceType().equals("9") && !type9) {
       				type9 = true;       				
       				errors.add(new ErrorMessage(
       	 					2, "msg_baUser_error_trade_type09"));       				
       			}
       			// The loop can only break early when all nine types were seen; otherwise every
       			// matched invoice is scanned.
       			if(type1 && type2 && type3 && type4 && type5 && type6 && type7 && type8 && type9) break;
       		}
		}
		
		// Returns order-type messages followed by invoice-type messages, or an empty list when the
		// user appears in none of them.
		return errors;
	}
	
	/**
	 * Runs five checks in order: active users, active stores, non-zero product balances, orders,
	 * invoices. Any of the first three that finds a row returns a single code-1 message
	 * immediately, and the later checks do not run. Only when those pass are order and invoice
	 * types collected as code-2 messages. Example: a location with two active users and four
	 * active stores yields only msg_bdLocation_error_user.
	 */
	@Override
	public List<ErrorMessage> validateDeleteLocation(long accountId, long locationId) {
		List<ErrorMessage> errors = new ArrayList<ErrorMessage>();
		
		//1: Check user
		//---------------------------------------------------------------------		
		String strSQL = "select count(user_id) from tbl_users ";
		// The id is appended as a decimal literal into the native SQL, and disp_status '1' is
		// compared as a quoted string.
		strSQL += " where location_id =" + locationId;
		strSQL += " and disp_status = '" + "1" + "'";

		Query query = entityManager.createNativeQuery(strSQL);
		// COUNT returns one scalar; the cast below expects the database driver to deliver it as
		// BigInteger, and a different numeric type would throw ClassCastException.
		Object count = query.getSingleResult();
		// A null count skips the check and lets the method continue to the next step.
		if (count != null) {
			BigInteger c = (BigInteger) count;
			if (c.longValue() > 0) {
				errors.add(new ErrorMessage(
						1,
						"msg_bdLocation_error_user"));
				// Returning here keeps the message list to one entry and skips every later query.
				return errors;
			}
		}
		
		//2: Check store
		//---------------------------------------------------------------------		
		strSQL = "select count(store_id) from tbl_stores ";
		// Same shape as the user count, but against stores tied to the location.
		strSQL += " where location_id =" + locationId;
		strSQL += " and disp_status = '" + "1" + "'";

		query = entityManager.createNativeQuery(strSQL);
		count = query.getSingleResult();
		if (count != null) {
			BigInteger c = (BigInteger) count;
			if (c.longValue() > 0) {
				errors.add(new ErrorMessage(
						1,
						"msg_bdLocation_error_store"));
				return errors;
			}
		}
		
		//3: Check product balance
		//---------------------------------------------------------------------
		strSQL = "select count(product_balance_id) from tbl_product_balances ";
		// Product balances are matched by both account and location, unlike the user and store
		// counts, which filter by location only.
		strSQL += " where account_id =" + accountId;
		strSQL += " and location_id =" + locationId;
		// Any balance other than zero blocks, negative balances included; rows also need
		// balance_status '1'.
		strSQL += " and product_balance != 0";
		strSQL += " and balance_status = '" + "1" + "'";

		query = entityManager.createNativeQuery(strSQL);
		count = query.getSingleResult();
		if (count != null) {
			BigInteger c = (BigInteger) count;
			if (c.longValue() > 0) {
				errors.add(new ErrorMessage(
						1,
						"msg_bdLocation_error_product_balance"));
				return errors;
			}
		}
		
		//4: Check order
		//---------------------------------------------------------------------
		strSQL = "from Order where accountId =:accountId ";
		// Only orders tied to this location and account count, again leaving out dispStatus "7".
		strSQL += "and locationId =:locationId and dispStatus != :dispStatus";
		query = entityManager.createQuery(strSQL);
		query.setParameter("accountId", accountId);
		query.setParameter("locationId", locationId);
		query.setParameter("dispStatus", "7");
		
		List<Order> listOrders = new ArrayList<Order>();
		
		try{
			// A query failure is swallowed and leaves the default empty list, so no order messages
			// are added.
			listOrders = query.getResultList();
		}catch(Exception e){			
		}
		
		// One message per distinct order type, with the bdLocation message keys instead of the
		// baUser ones.
		if(listOrders.size() > 0){
			boolean type1 = false;
			boolean type2 = false;
			for(Order order: listOrders){
       			if (order.getOrderType().equals("1") && !type1) {
       				type1 = true;    				
       				errors.add(new ErrorMessage(
       	 					2, "msg_bdLocation_error_order_type01"));       				
       			}
       			if (order.getOrderType().equals("2") && !type2) {
       				type2 = true;       				
       				errors.add(new ErrorMessage(
       	 					2, "msg_bdLocation_error_order_type02"));       				
       			}
       			if(type1 && type2) break;
       		}
		}
		
		//5: Check invoice
		//---------------------------------------------------------------------
		//All invoices include status normal and complete (don't care)
		strSQL = "from Invoice where accountId =:accountId ";
		// No dispStatus filter here, matching the note above: every invoice for the location
		// counts.
		strSQL += "and locationId =:locationId";
		query = entityManager.createQuery(strSQL);
		query.setParameter("accountId", accountId);
		query.setParameter("locationId", locationId);
		
		List<Invoice> listInvoices = new ArrayList<Invoice>();
		
		try{
			listInvoices = query.getResultList();
		}catch(Exception e){			
		}		
		
		// Same nine-flag de-duplication as for users; e.g. five invoices of type 3 and one of type
		// 7 give trade_type03 and trade_type07.
		if(listInvoices.size() > 0){
			boolean type1 = false;
			boolean type2 = false;
			boolean type3 = false;
			boolean type4 = false;
			boolean type5 = false;
			boolean type6 = false;
			boolean type7 = false;
			boolean type8 = false;
			boolean type9 = false;
			for(Invoice invoice: listInvoices){
       			if (invoice.getInvoiceType().equals("1") && !type1) {
       				type1 = true;    				
       				errors.add(new ErrorMessage(
       	 					2, "msg_bdLocation_error_trade_type01"));       				
       			}
       			if (invoice.getInvoiceType().equals("2") && !type2) {
       				type2 = true;       				
       				errors.add(new ErrorMessage(
       	 					2, "msg_bdLocation_error_trade_type02"));       				
       			}
       			if (invoice.getInvoiceType().equals("3") && !type3) {
       				type3 = true;    				
       				errors.add(new ErrorMessage(
       	 					2, "msg_bdLocation_error_trade_type03"));       				
       			}
       			if (invoice.getInvoiceType().equals("4") && !type4) {
       				type4 = true;       				
       				errors.add(new ErrorMessage(
       	 					2, "msg_bdLocation_error_trade_type04"));       				
       			}
       			if (invoice.getInvoiceType().equals("5") && !type5) {
       				type5 = true;    				
       				errors.add(new ErrorMessage(
       	 					2, "msg_bdLocation_error_trade_type05"));       				
       			}
       			if (invoice.getInvoiceType().equals("6") && !type6) {
       				type6 = true;       				
       				errors.add(new ErrorMessage(
       	 					2, "msg_bdLocation_error_trade_type06"));       				
       			}
       			if (invoice.getInvoiceType().equals("7") && !type7) {
       				type7 = true;    				
       				errors.add(new ErrorMessage(
       	 					2, "msg_bdLocation_error_trade_type07"));       				
       			}
       			if (invoice.getInvoiceType().equals("8") && !type8) {
       				type8 = true;       				
       				errors.add(new ErrorMessage(
       	 					2, "msg_bdLocation_error_trade_type08"));       				
       			}
       			if (invoice.getInvoiceType().equals("9") && !type9) {
       				type9 = true;       				
       				errors.add(new ErrorMessage(
       	 					2, "msg_bdLocation_error_trade_type09"));       				
       			}
       			if(type1 && type2 && type3 && type4 && type5 && type6 && type7 && type8 && type9) break;
       		}
		}		
		
		// Either one code-1 message from the count checks, or zero or more code-2 messages from
		// orders and invoices; the two kinds never mix.
		return errors;
	}
	
	/**
	 * Blocks on remaining stock first, then reports order and invoice types for the store. The
	 * stock check joins balances to products so that only products with disp_status 1 in the same
	 * account are counted.
	 */
	@Override
	public List<ErrorMessage> validateDeleteStore(long accountId, long storeId) {
		List<ErrorMessage> errors = new ArrayList<ErrorMessage>();		
		
		//1: Check quantity are remained in this store
		//---------------------------------------------------------------------		
		String strSQL = "select count(product_balance_id) from tbl_product_balances as b join tbl_products p on b.product_id = p.product_id";
		// The account id filters both joined tables, so a balance row only counts when its product
		// belongs to the same account.
		strSQL += " where b.account_id =" + accountId;
		strSQL += " and p.account_id =" + accountId;
		// store_id, product_balance and balance_status are unqualified, so they resolve against
		// whichever joined table has those columns.
		strSQL += " and store_id =" + storeId;
		strSQL += " and p.disp_status = 1";
		strSQL += " and product_balance != 0";
		// Balance rows must also have balance_status '1' and a non-zero product_balance; one such
		// row is enough to stop the method.
		strSQL += " and balance_status = '" + "1" + "'";

		Query query = entityManager.createNativeQuery(strSQL);
		Object count = query.getSingleResult();
		if (count != null) {
			BigInteger c = (BigInteger) count;
			if (c.longValue() > 0) {
				errors.add(new ErrorMessage(
						1,
						"msg_bfStore_error_product_balance"));
				return errors;
			}
		}
		
		//2: Check order
		//---------------------------------------------------------------------
		strSQL = "from Order where accountId =:accountId ";
		// Orders are filtered by storeId and account, and dispStatus "7" is left out.
		strSQL += "and storeId =:storeId and dispStatus != :dispStatus";
		query = entityManager.createQuery(strSQL);
		query.setParameter("accountId", accountId);
		query.setParameter("storeId", storeId);
		query.setParameter("dispStatus", "7");
		
		List<Order> listOrders = new ArrayList<Order>();
		
		// This call has no try/catch, so an exception from the order query propagates to the
		// caller instead of being swallowed as in the other checks.
		listOrders = query.getResultList();		
		
		if(listOrders.size() > 0){
			boolean type1 = false;
			boolean type2 = false;
			for(Order order: listOrders){
       			if (order.getOrderType().equals("1") && !type1) {
       				type1 = true;    				
       				errors.add(new ErrorMessage(
       	 					2, "msg_bfStore_error_order_type01"));       				
       			}
       			if (order.getOrderType().equals("2") && !type2) {
       				type2 = true;       				
       				errors.add(new ErrorMessage(
       	 					2, "msg_bfStore_error_order_type02"));       				
       			}
       			if(type1 && type2) break;
       		}
		}
		
		//3: Check invoice
		//---------------------------------------------------------------------
		//All invoices include status normal and complete (don't care)
		strSQL = "from Invoice where accountId =:accountId ";
		// All invoices of the store count, with no dispStatus filter.
		strSQL += "and storeId =:storeId";
		query = entityManager.createQuery(strSQL);
		query.setParameter("accountId", accountId);
		query.setParameter("storeId", storeId);
		
		List<Invoice> listInvoices = new ArrayList<Invoice>();
		
		try{
			listInvoices = query.getResultList();
		}catch(Exception e){			
		}		
		
		// Store-level invoice types map to the bfStore trade_type message keys.
		if(listInvoices.size() > 0){
			boolean type1 = false;
			boolean type2 = false;
			boolean type3 = false;
			boolean type4 = false;
			boolean type5 = false;
			boolean type6 = false;
			boolean type7 = false;
			boolean type8 = false;
			boolean type9 = false;
			for(Invoice invoice: listInvoices){
       			if (invoice.getInvoiceType().equals("1") && !type1) {
       				type1 = true;    				
       				errors.add(new ErrorMessage(
       	 					2, "msg_bfStore_error_trade_type01"));       				
       			}
       			if (invoice.getInvoiceType().equals("2") && !type2) {
       				type2 = true;       				
       				errors.add(new ErrorMessage(
       	 					2, "msg_bfStore_error_trade_type02"));       				
       			}
       			if (invoice.getInvoiceType().equals("3") && !type3) {
       				type3 = true;    				
       				errors.add(new ErrorMessage(
       	 					2, "msg_bfStore_error_trade_type03"));       				
       			}
       			if (invoice.getInvoiceType().equals("4") && !type4) {
       				type4 = true;       				
       				errors.add(new ErrorMessage(
       	 					2, "msg_bfStore_error_trade_type04"));       				
       			}
       			if (invoice.getInvoiceType().equals("5") && !type5) {
       				type5 = true;    				
       				errors.add(new ErrorMessage(
       	 					2, "msg_bfStore_error_trade_type05"));       				
       			}
       			if (invoice.getInvoiceType().equals("6") && !type6) {
       				type6 = true;       				
       				errors.add(new ErrorMessage(
       	 					2, "msg_bfStore_error_trade_type06"));       				
       			}
       			if (invoice.getInvoiceType().equals("7") && !type7) {
       				type7 = true;    				
       				errors.add(new ErrorMessage(
       	 					2, "msg_bfStore_error_trade_type07"));       				
       			}
       			if (invoice.getInvoiceType().equals("8") && !type8) {
       				type8 = true;       				
       				errors.add(new ErrorMessage(
       	 					2, "msg_bfStore_error_trade_type08"));       				
       			}
       			if (invoice.getInvoiceType().equals("9") && !type9) {
       				type9 = true;       				
       				errors.add(new ErrorMessage(
       	 					2, "msg_bfStore_error_trade_type09"));       				
       			}
       			if(type1 && type2 && type3 && type4 && type5 && type6 && type7 && type8 && type9) break;
       		}
		}		
		
		// Returns the single balance message, or the accumulated order and invoice messages.
		return errors;
	}
	
	/**
	 * Blocks when active products still use the category as their default, or when active or
	 * status-"7" child categories exist. After that it lists the order and invoice types found in
	 * detail rows that reference the category. The locationId argument takes no part in any query
	 * here.
	 */
	@Override
	public List<ErrorMessage> validateDeleteProductCategory(long accountId, long locationId, long productCategoryId) {
		List<ErrorMessage> errors = new ArrayList<ErrorMessage>();
		
		//1: Check product
		//---------------------------------------------------------------------		
		String strSQL = "select count(product_id) from tbl_products ";
		strSQL += " where account_id =" + accountId;
		// Products are matched on default_product_category_id only, and only those with
		// disp_status '1' block.
		strSQL += " and default_product_category_id = " + productCategoryId;
		strSQL += " and (disp_status = '" + "1" + "'";
		strSQL += ")";		

		Query query = entityManager.createNativeQuery(strSQL);
		Object count = query.getSingleResult();
		if (count != null) {
			BigInteger c = (BigInteger) count;
			if (c.longValue() > 0) {
				errors.add(new ErrorMessage(
						1,
						"msg_caProductCategory_error_product_depend"));
				return errors;
			}
		}
		
		//2: Check available or hiding category
		//---------------------------------------------------------------------		
		strSQL = "select count(product_category_id) from tbl_product_categories ";
		strSQL += " where account_id =" + accountId;
		strSQL += " and parent_id = " + productCategoryId;
		// Child categories with disp_status '1' or '7' both block deletion; any other status lets
		// the check pass.
		strSQL += " and (disp_status = '" + "1" + "'";
		strSQL += " or disp_status = '" + "7" + "')";

		query = entityManager.createNativeQuery(strSQL);
		count = query.getSingleResult();
		if (count != null) {
			BigInteger c = (BigInteger) count;
			if (c.longValue() > 0) {
				errors.add(new ErrorMessage(
						1,
						"msg_caProductCategory_error_category_depend"));
				return errors;
			}
		}
		
		//3: Check sold by order within business data
		//---------------------------------------------------------------------
		String strSQL1 = "from OrderDetail where accountId = :accountId and productCategoryId = :productCategoryId";
		strSQL1 += " and dispStatus != :dispStatus";
		Query query1 = entityManager.createQuery(strSQL1);
		query1.setParameter("accountId", accountId);		
		query1.setParameter("productCategoryId", productCategoryId);
		query1.setParameter("dispStatus", "7");
		
		List<OrderDetail> listOrders = new ArrayList<OrderDetail>();
		
		try{
			listOrders = query1.getResultList();
		}catch(Exception e){			
		}
		// A category sold on many lines still produces at most two order messages, one per type.
		if(listOrders.size() > 0){
			boolean type1 = false;
			boolean type2 = false;
			for(OrderDetail order: listOrders){
       			if (order.getOrderType().equals("1") && !type1) {
       				type1 = true;    				
       				errors.add(new ErrorMessage(
       	 					2, "msg_caProductCategory_error_order_type01"));       				
       			}
       			if (order.getOrderType().equals("2") && !type2) {
       				type2 = true;       				
       				errors.add(new ErrorMessage(
       	 					2, "msg_caProductCategory_error_order_type02"));       				
       			}
       			if(type1 && type2) break;
       		}
		}
		
		//4: Check business trade within business data
		//---------------------------------------------------------------------		
		String strSQL4 = "from InvoiceDetail where accountId = :accountId and productCategoryId = :productCategoryId";
		Query query4 = entityManager.createQuery(strSQL4);
		query4.setParameter("accountId", accountId);		
		query4.setParameter("productCategoryId", productCategoryId);
		
		List<InvoiceDetail> listInvoiceDetails = new ArrayList<InvoiceDetail>();
		
		try{
			listInvoiceDetails = query4.getResultList();
		}catch(Exception e){			
		}		
		// Same nine-type scan as for invoices, using the caProductCategory message keys.
		if(listInvoiceDetails.size() > 0){
			boolean type1 = false;
			boolean type2 = false;
			boolean type3 = false;
			boolean type4 = false;
			boolean type5 = false;
			boolean type6 = false;
			boolean type7 = false;
			boolean type8 = false;
			boolean type9 = false;
			for(InvoiceDetail invoiceDetail: listInvoiceDetails){
       			if (invoiceDetail.getInvoiceType().equals("1") && !type1) {
       				type1 = true;    				
       				errors.add(new ErrorMessage(
       	 					2, "msg_caProductCategory_error_trade_type01"));       				
       			}
       			if (invoiceDetail.getInvoiceType().equals("2") && !type2) {
       				type2 = true;       				
       				errors.add(new ErrorMessage(
       	 					2, "msg_caProductCategory_error_trade_type02"));       				
       			}
       			if (invoiceDetail.getInvoiceType().equals("3") && !type3) {
       				type3 = true;    				
       				errors.add(new ErrorMessage(
       	 					2, "msg_caProductCategory_error_trade_type03"));       				
       			}
       			if (invoiceDetail.getInvoiceType().equals("4") && !type4) {
       				type4 = true;       				
       				errors.add(new ErrorMessage(
       	 					2, "msg_caProductCategory_error_trade_type04"));       				
       			}
       			if (invoiceDetail.getInvoiceType().equals("5") && !type5) {
       				type5 = true;    				
       				errors.add(new ErrorMessage(
       	 					2, "msg_caProductCategory_error_trade_type05"));       				
       			}
       			if (invoiceDetail.getInvoiceType().equals("6") && !type6) {
       				type6 = true;       				
       				errors.add(new ErrorMessage(
       	 					2, "msg_caProductCategory_error_trade_type06"));       				
       			}
       			if (invoiceDetail.getInvoiceType().equals("7") && !type7) {
       				type7 = true;    				
       				errors.add(new ErrorMessage(
       	 					2, "msg_caProductCategory_error_trade_type07"));       				
       			}
       			if (invoiceDetail.getInvoiceType().equals("8") && !type8) {
       				type8 = true;       				
       				errors.add(new ErrorMessage(
       	 					2, "msg_caProductCategory_error_trade_type08"));       				
       			}
       			if (invoiceDetail.getInvoiceType().equals("9") && !type9) {
       				type9 = true;       				
       				errors.add(new ErrorMessage(
       	 					2, "msg_caProductCategory_error_trade_type09"));       				
       			}
       			if(type1 && type2 && type3 && type4 && type5 && type6 && type7 && type8 && type9) break;
       		}
		}
		
		// Returns one dependency message, or the order and invoice messages gathered from detail
		// rows.
		return errors;
	}
	
	/**
	 * Checks, in order, stock left in any store for the product, then order details and invoice
	 * details that reference it. The product id is a BigInteger and locationId takes no part in
	 * any query.
	 */
	@Override
	public List<ErrorMessage> validateDeleteProduct(long accountId, long locationId, BigInteger productId) {
		List<ErrorMessage> errors = new ArrayList<ErrorMessage>();
		
		//1: Check quantity are remained in all stores
		//---------------------------------------------------------------------		
		String strSQL = "select count(product_balance_id) from tbl_product_balances ";
		strSQL += " where account_id =" + accountId;
		// The BigInteger is concatenated through its toString, giving its decimal digits in the
		// SQL text.
		strSQL += " and product_id =" + productId;
		// Any non-zero balance with balance_status '1' in the account blocks, whichever store or
		// location holds it.
		strSQL += " and product_balance != 0";
		strSQL += " and balance_status = '" + "1" + "'";

		Query query = entityManager.createNativeQuery(strSQL);
		Object count = query.getSingleResult();
		if (count != null) {
			BigInteger c = (BigInteger) count;
			if (c.longValue() > 0) {
				errors.add(new ErrorMessage(
						1,
						"msg_cdProduct_error_product_balance"));
				return errors;
			}
		}		
		
		//2: Check sold by order within business data
		//---------------------------------------------------------------------
		String strSQL2 = "from OrderDetail where accountId = :accountId and productId = :productId";
		strSQL2 += " and dispStatus != :dispStatus";
		Query query2 = entityManager.createQuery(strSQL2);
		query2.setParameter("accountId", accountId);		
		// Here the BigInteger id is bound as a JPQL parameter, so its type must match the
		// productId attribute of OrderDetail.
		query2.setParameter("productId", productId);
		query2.setParameter("dispStatus", "7");
		
		List<OrderDetail> listOrders = new ArrayList<OrderDetail>();
		
		try{
			listOrders = query2.getResultList();
		}catch(Exception e){			
		}
		if(listOrders.size() > 0){
			boolean type1 = false;
			boolean type2 = false;
			for(OrderDetail order: listOrders){
       			if (order.getOrderType().equals("1") && !type1) {
       				type1 = true;    				
       				errors.add(new ErrorMessage(
       	 					2, "msg_cdProduct_error_order_type01"));       				
       			}
       			if (order.getOrderType().equals("2") && !type2) {
       				type2 = true;       				
       				errors.add(new ErrorMessage(
       	 					2, "msg_cdProduct_error_order_type02"));       				
       			}
       			if(type1 && type2) break;
       		}
		}
		
		//3: Check business trade within business data
		//---------------------------------------------------------------------		
		String strSQL3 = "from InvoiceDetail where accountId = :accountId and productId = :productId";
		Query query3 = entityManager.createQuery(strSQL3);
		query3.setParameter("accountId", accountId);		
		query3.setParameter("productId", productId);
		
		List<InvoiceDetail> listInvoiceDetails = new ArrayList<InvoiceDetail>();
		
		try{
			listInvoiceDetails = query3.getResultList();
		}catch(Exception e){			
		}		
		if(listInvoiceDetails.size() > 0){
			boolean type1 = false;
			boolean type2 = false;
			boolean type3 = false;
			boolean type4 = false;
			boolean type5 = false;
			boolean type6 = false;
			boolean type7 = false;
			boolean type8 = false;
			boolean type9 = false;
			for(InvoiceDetail invoiceDetail: listInvoiceDetails){
       			if (invoiceDetail.getInvoiceType().equals("1") && !type1) {
       				type1 = true;    				
       				errors.add(new ErrorMessage(
       	 					2, "msg_cdProduct_error_trade_type01"));       				
       			}
       			if (invoiceDetail.getInvoiceType().equals("2") && !type2) {
       				type2 = true;       				
       				errors.add(new ErrorMessage(
       	 					2, "msg_cdProduct_error_trade_type02"));       				
       			}
       			if (invoiceDetail.getInvoiceType().equals("3") && !type3) {
       				type3 = true;    				
       				errors.add(new ErrorMessage(
       	 					2, "msg_cdProduct_error_trade_type03"));       				
       			}
       			if (invoiceDetail.getInvoiceType().equals("4") && !type4) {
       				type4 = true;       				
       				errors.add(new ErrorMessage(
       	 					2, "msg_cdProduct_error_trade_type04"));       				
       			}
       			if (invoiceDetail.getInvoiceType().equals("5") && !type5) {
       				type5 = true;    				
       				errors.add(new ErrorMessage(
       	 					2, "msg_cdProduct_error_trade_type05"));       				
       			}
       			if (invoiceDetail.getInvoiceType().equals("6") && !type6) {
       				type6 = true;       				
       				errors.add(new ErrorMessage(
       	 					2, "msg_cdProduct_error_trade_type06"));       				
       			}
       			if (invoiceDetail.getInvoiceType().equals("7") && !type7) {
       				type7 = true;    				
       				errors.add(new ErrorMessage(
       	 					2, "msg_cdProduct_error_trade_type07"));       				
       			}
       			if (invoiceDetail.getInvoiceType().equals("8") && !type8) {
       				type8 = true;       				
       				errors.add(new ErrorMessage(
       	 					2, "msg_cdProduct_error_trade_type08"));       				
       			}
       			if (invoiceDetail.getInvoiceType().equals("9") && !type9) {
       				type9 = true;       				
       				errors.add(new ErrorMessage(
       	 					2, "msg_cdProduct_error_trade_type09"));       				
       			}
       			if(type1 && type2 && type3 && type4 && type5 && type6 && type7 && type8 && type9) break;
       		}
		}
		
		// Returns the stock message alone, or the order and invoice messages.
		return errors;
	}
	
	/**
	 * Has no blocking count step: it only reports order and invoice types found in detail rows
	 * that use the unit. An unused unit therefore returns an empty list after two queries, and
	 * locationId is not used.
	 */
	@Override
	public List<ErrorMessage> validateDeleteProductUnit(long accountId, long locationId, long productUnitId) {
		List<ErrorMessage> errors = new ArrayList<ErrorMessage>();		
		
		//1: Check sold by order within business data
		//---------------------------------------------------------------------
		String strSQL2 = "from OrderDetail where accountId = :accountId and productUnitId = :productUnitId";
		strSQL2 += " and dispStatus != :dispStatus";
		Query query2 = entityManager.createQuery(strSQL2);
		query2.setParameter("accountId", accountId);		
		query2.setParameter("productUnitId", productUnitId);
		query2.setParameter("dispStatus", "7");
		
		List<OrderDetail> listOrders = new ArrayList<OrderDetail>();
		
		try{
			listOrders = query2.getResultList();
		}catch(Exception e){			
		}
		if(listOrders.size() > 0){
			boolean type1 = false;
			boolean type2 = false;
			for(OrderDetail order: listOrders){
       			if (order.getOrderType().equals("1") && !type1) {
       				type1 = true;    				
       				errors.add(new ErrorMessage(
       	 					2, "msg_cdProductUnit_error_order_type01"));       				
       			}
       			if (order.getOrderType().equals("2") && !type2) {
       				type2 = true;       				
       				errors.add(new ErrorMessage(
       	 					2, "msg_cdProductUnit_error_order_type02"));       				
       			}
       			if(type1 && type2) break;
       		}
		}
		
		//2: Check business trade within business data
		//---------------------------------------------------------------------		
		String strSQL3 = "from InvoiceDetail where accountId = :accountId and productUnitId = :productUnitId";
		Query query3 = entityManager.createQuery(strSQL3);
		query3.setParameter("accountId", accountId);		
		query3.setParameter("productUnitId", productUnitId);
		
		List<InvoiceDetail> listInvoiceDetails = new ArrayList<InvoiceDetail>();
		
		try{
			listInvoiceDetails = query3.getResultList();
		}catch(Exception e){			
		}		
		if(listInvoiceDetails.size() > 0){
			boolean type1 = false;
			boolean type2 = false;
			boolean type3 = false;
			boolean type4 = false;
			boolean type5 = false;
			boolean type6 = false;
			boolean type7 = false;
			boolean type8 = false;
			boolean type9 = false;
			for(InvoiceDetail invoiceDetail: listInvoiceDetails){
       			if (invoiceDetail.getInvoiceType().equals("1") && !type1) {
       				type1 = true;    				
       				errors.add(new ErrorMessage(
       	 					2, "msg_cdProductUnit_error_trade_type01"));       				
       			}
       			if (invoiceDetail.getInvoiceType().equals("2") && !type2) {
       				type2 = true;       				
       				errors.add(new ErrorMessage(
       	 					2, "msg_cdProductUnit_error_trade_type02"));       				
       			}
       			if (invoiceDetail.getInvoiceType().equals("3") && !type3) {
       				type3 = true;    				
       				errors.add(new ErrorMessage(
       	 					2, "msg_cdProductUnit_error_trade_type03"));       				
       			}
       			if (invoiceDetail.getInvoiceType().equals("4") && !type4) {
       				type4 = true;       				
       				errors.add(new ErrorMessage(
       	 					2, "msg_cdProductUnit_error_trade_type04"));       				
       			}
       			if (invoiceDetail.getInvoiceType().equals("5") && !type5) {
       				type5 = true;    				
       				errors.add(new ErrorMessage(
       	 					2, "msg_cdProductUnit_error_trade_type05"));       				
       			}
       			if (invoiceDetail.getInvoiceType().equals("6") && !type6) {
       				type6 = true;       				
       				errors.add(new ErrorMessage(
       	 					2, "msg_cdProductUnit_error_trade_type06"));       				
       			}
       			if (invoiceDetail.getInvoiceType().equals("7") && !type7) {
       				type7 = true;    				
       				errors.add(new ErrorMessage(
       	 					2, "msg_cdProductUnit_error_trade_type07"));       				
       			}
       			if (invoiceDetail.getInvoiceType().equals("8") && !type8) {
       				type8 = true;       				
       				errors.add(new ErrorMessage(
       	 					2, "msg_cdProductUnit_error_trade_type08"));       				
       			}
       			if (invoiceDetail.getInvoiceType().equals("9") && !type9) {
       				type9 = true;       				
       				errors.add(new ErrorMessage(
       	 					2, "msg_cdProductUnit_error_trade_type09"));       				
       			}
       			if(type1 && type2 && type3 && type4 && type5 && type6 && type7 && type8 && type9) break;
       		}
		}
		
		// Empty when the unit appears on no counted order or invoice line.
		return errors;
	}
	
	/**
	 * Mirrors the unit check with manufactureId. Order-detail types come first, then
	 * invoice-detail types, both reported through the ccManufacture message keys.
	 */
	@Override
	public List<ErrorMessage> validateDeleteManufacture(long accountId, long locationId, long manufactureId) {
		List<ErrorMessage> errors = new ArrayList<ErrorMessage>();		
		
		//1: Check sold by order within business data
		//---------------------------------------------------------------------
		String strSQL2 = "from OrderDetail where accountId = :accountId and manufactureId = :manufactureId";
		strSQL2 += " and dispStatus != :dispStatus";
		Query query2 = entityManager.createQuery(strSQL2);
		query2.setParameter("accountId", accountId);		
		query2.setParameter("manufactureId", manufactureId);
		query2.setParameter("dispStatus", "7");
		
		List<OrderDetail> listOrders = new ArrayList<OrderDetail>();
		
		try{
			listOrders = query2.getResultList();
		}catch(Exception e){			
		}
		if(listOrders.size() > 0){
			boolean type1 = false;
			boolean type2 = false;
			for(OrderDetail order: listOrders){
       			if (order.getOrderType().equals("1") && !type1) {
       				type1 = true;    				
       				errors.add(new ErrorMessage(
       	 					2, "msg_ccManufacture_error_order_type01"));       				
       			}
       			if (order.getOrderType().equals("2") && !type2) {
       				type2 = true;       				
       				errors.add(new ErrorMessage(
       	 					2, "msg_ccManufacture_error_order_type02"));       				
       			}
       			if(type1 && type2) break;
       		}
		}
		
		//2: Check business trade within business data
		//---------------------------------------------------------------------		
		String strSQL3 = "from InvoiceDetail where accountId = :accountId and manufactureId = :manufactureId";
		Query query3 = entityManager.createQuery(strSQL3);
		query3.setParameter("accountId", accountId);		
		query3.setParameter("manufactureId", manufactureId);
		
		List<InvoiceDetail> listInvoiceDetails = new ArrayList<InvoiceDetail>();
		
		try{
			listInvoiceDetails = query3.getResultList();
		}catch(Exception e){			
		}		
		if(listInvoiceDetails.size() > 0){
			boolean type1 = false;
			boolean type2 = false;
			boolean type3 = false;
			boolean type4 = false;
			boolean type5 = false;
			boolean type6 = false;
			boolean type7 = false;
			boolean type8 = false;
			boolean type9 = false;
			for(InvoiceDetail invoiceDetail: listInvoiceDetails){
       			if (invoiceDetail.getInvoiceType().equals("1") && !type1) {
       				type1 = true;    				
       				errors.add(new ErrorMessage(
       	 					2, "msg_ccManufacture_error_trade_type01"));       				
       			}
       			if (invoiceDetail.getInvoiceType().equals("2") && !type2) {
       				type2 = true;       				
       				errors.add(new ErrorMessage(
       	 					2, "msg_ccManufacture_error_trade_type02"));       				
       			}
       			if (invoiceDetail.getInvoiceType().equals("3") && !type3) {
       				type3 = true;    				
       				errors.add(new ErrorMessage(
       	 					2, "msg_ccManufacture_error_trade_type03"));       				
       			}
       			if (invoiceDetail.getInvoiceType().equals("4") && !type4) {
       				type4 = true;       				
       				errors.add(new ErrorMessage(
       	 					2, "msg_ccManufacture_error_trade_type04"));       				
       			}
       			if (invoiceDetail.getInvoiceType().equals("5") && !type5) {
       				type5 = true;    				
       				errors.add(new ErrorMessage(
       	 					2, "msg_ccManufacture_error_trade_type05"));       				
       			}
       			if (invoiceDetail.getInvoiceType().equals("6") && !type6) {
       				type6 = true;       				
       				errors.add(new ErrorMessage(
       	 					2, "msg_ccManufacture_error_trade_type06"));       				
       			}
       			if (invoiceDetail.getInvoiceType().equals("7") && !type7) {
       				type7 = true;    				
       				errors.add(new ErrorMessage(
       	 					2, "msg_ccManufacture_error_trade_type07"));       				
       			}
       			if (invoiceDetail.getInvoiceType().equals("8") && !type8) {
       				type8 = true;       				
       				errors.add(new ErrorMessage(
       	 					2, "msg_ccManufacture_error_trade_type08"));       				
       			}
       			if (invoiceDetail.getInvoiceType().equals("9") && !type9) {
       				type9 = true;       				
       				errors.add(new ErrorMessage(
       	 					2, "msg_ccManufacture_error_trade_type09"));       				
       			}
       			if(type1 && type2 && type3 && type4 && type5 && type6 && type7 && type8 && type9) break;
       		}
		}
		
		// Returns the collected messages; no step returns early in this method.
		return errors;
	}
	
	/**
	 * First blocks when any balance row shows loan_amount different from balance_amount. After
	 * that it reports only order type "1" and invoice types "3" and "4", so orders of type "2" or
	 * other invoice types never produce a customer message.
	 */
	@Override
	public List<ErrorMessage> validateDeleteCustomer(long accountId, long locationId, BigInteger customerId) {
		List<ErrorMessage> errors = new ArrayList<ErrorMessage>();		
		
		//1: Check customer's balance
		//---------------------------------------------------------------------		
		String strSQL = "select count(customer_id) from tbl_customer_balances ";
		strSQL += " where account_id =" + accountId;
		strSQL += " and customer_id = " + customerId;
		// A row counts as outstanding when the two amounts differ; a customer with no balance rows
		// passes this step with a count of 0.
		strSQL += " and (loan_amount != balance_amount)";
		

		Query query = entityManager.createNativeQuery(strSQL);
		Object count = query.getSingleResult();
		if (count != null) {
			BigInteger c = (BigInteger) count;
			if (c.longValue() > 0) {
				errors.add(new ErrorMessage(
						1,
						"msg_dbCustomer_error_customer_loan"));
				return errors;
			}
		}
		
		//2: Check order
		//---------------------------------------------------------------------
		String strSQL2 = "from Order where accountId =:accountId ";
		strSQL2 += "and customerId =:customerId and dispStatus != :dispStatus";
		Query query2 = entityManager.createQuery(strSQL2);
		query2.setParameter("accountId", accountId);
		// customerId is a BigInteger bound as a parameter; it must match the customerId attribute
		// type of Order.
		query2.setParameter("customerId", customerId);
		query2.setParameter("dispStatus", "7");
		
		List<Order> listOrders = new ArrayList<Order>();
		
		try{
			listOrders = query2.getResultList();
		}catch(Exception e){			
		}
		
		// Only a single flag is needed because only type-1 orders matter for a customer.
		if(listOrders.size() > 0){
			boolean type1 = false;
			for(Order order: listOrders){
       			if (order.getOrderType().equals("1") && !type1) {
       				type1 = true;    				
       				errors.add(new ErrorMessage(
       	 					2, "msg_dbCustomer_error_order_type01"));       				
       			}
       			// Breaks right after the first type-1 order, since nothing else can be added;
       			// orders of other types are skipped until one is found.
       			if(type1) break;
       		}
		}
		
		//3: Check business trade within business data
		String strSQL3 = "from Invoice where accountId =:accountId ";
		strSQL3 += "and customerId =:customerId";
		Query query3 = entityManager.createQuery(strSQL3);
		query3.setParameter("accountId", accountId);
		query3.setParameter("customerId", customerId);
		
		List<Invoice> listInvoices = new ArrayList<Invoice>();
		
		try{
			listInvoices = query3.getResultList();
		}catch(Exception e){			
		}
		
		// Scans invoices only for types 3 and 4 and stops once both are seen.
		if(listInvoices.size() > 0){
			boolean type3 = false;
			boolean type4 = false;
			for(Invoice invoice: listInvoices){
       			if (invoice.getInvoiceType().equals("3") && !type3) {
       				type3 = true;    				
       				errors.add(new ErrorMessage(
       	 					2, "msg_dbCustomer_error_trade_type03"));       				
       			}
       			if (invoice.getInvoiceType().equals("4") && !type4) {
       				type4 = true;       				
       				errors.add(new ErrorMessage(
       	 					2, "msg_dbCustomer_error_trade_type04"));       				
       			}       			
       			if(type3 && type4) break;
       		}
		}
		
		// Returns the balance message alone, or up to three order and invoice messages.
		return errors;
	}
	
	/**
	 * Blocks while customers still sit in the category, or while child categories exist, counting
	 * only rows whose disp_status is not '9'. It then reports order type "1" and invoice types "3"
	 * and "4" that reference the category.
	 */
	@Override
	public List<ErrorMessage> validateDeleteCustomerCategory(long accountId,long locationId, long customerCategoryId){
		List<ErrorMessage> errors = new ArrayList<ErrorMessage>();		
		
		//1: Check customer
		//---------------------------------------------------------------------		
		String strSQL = "select count(customer_id) from tbl_customers ";
		strSQL += " where account_id =" + accountId;
		strSQL += " and customer_category_id = " + customerCategoryId;
		// Unlike the product-category check, this is an exclusion: every status except '9' counts
		// as a live customer.
		strSQL += " and disp_status != '" + "9" + "'";		

		Query query = entityManager.createNativeQuery(strSQL);
		Object count = query.getSingleResult();
		if (count != null) {
			BigInteger c = (BigInteger) count;
			if (c.longValue() > 0) {
				errors.add(new ErrorMessage(
						1,
						"msg_daCustomerCategory_error_customer_depend"));
				return errors;
			}
		}
		
		//2: Check available or hiding category
		//---------------------------------------------------------------------		
		strSQL = "select count(customer_category_id) from tbl_customer_categories ";		
		// Child categories are matched on parent_id with the same "not '9'" rule; this count has
		// no account_id condition.
		strSQL += " where parent_id = " + customerCategoryId;
		strSQL += " and disp_status != '" + "9" + "'";

		query = entityManager.createNativeQuery(strSQL);
		count = query.getSingleResult();
		if (count != null) {
			BigInteger c = (BigInteger) count;
			if (c.longValue() > 0) {
				errors.add(new ErrorMessage(
						1,
						"msg_daCustomerCategory_error_category_depend"));
				return errors;
			}
		}
		
		//3: Check order
		//---------------------------------------------------------------------
		String strSQL2 = "from Order where accountId =:accountId ";
		// Orders store customerCategoryId directly, so no join to customers is needed; dispStatus
		// "7" is left out.
		strSQL2 += "and customerCategoryId =:customerCategoryId and dispStatus != :dispStatus";
		Query query2 = entityManager.createQuery(strSQL2);
		query2.setParameter("accountId", accountId);
		query2.setParameter("customerCategoryId", customerCategoryId);
		query2.setParameter("dispStatus", "7");
		
		List<Order> listOrders = new ArrayList<Order>();
		
		try{
			listOrders = query2.getResultList();
		}catch(Exception e){			
		}
		
		// Only type-1 orders produce a message, as for customers.
		if(listOrders.size() > 0){
			boolean type1 = false;
			for(Order order: listOrders){
       			if (order.getOrderType().equals("1") && !type1) {
       				type1 = true;    				
       				errors.add(new ErrorMessage(
       	 					2, "msg_daCustomerCategory_error_order_type01"));       				
       			}
       			if(type1) break;
       		}
		}
		
		//4: Check business trade within business data
		String strSQL3 = "from Invoice where accountId =:accountId ";
		strSQL3 += "and customerCategoryId =:customerCategoryId";
		Query query3 = entityManager.createQuery(strSQL3);
		query3.setParameter("accountId", accountId);
		query3.setParameter("customerCategoryId", customerCategoryId);
		
		List<Invoice> listInvoices = new ArrayList<Invoice>();
		
		try{
			listInvoices = query3.getResultList();
		}catch(Exception e){			
		}
		
		// Invoice types 3 and 4 each add one daCustomerCategory message at most.
		if(listInvoices.size() > 0){
			boolean type3 = false;
			boolean type4 = false;
			for(Invoice invoice: listInvoices){
       			if (invoice.getInvoiceType().equals("3") && !type3) {
       				type3 = true;    				
       				errors.add(new ErrorMessage(
       	 					2, "msg_daCustomerCategory_error_trade_type03"));       				
       			}
       			if (invoice.getInvoiceType().equals("4") && !type4) {
       				type4 = true;       				
       				errors.add(new ErrorMessage(
       	 					2, "msg_daCustomerCategory_error_trade_type04"));       				
       			}       			
       			if(type3 && type4) break;
       		}
		}		
		
		// Returns at most one code-1 message, or up to three code-2 messages.
		return errors;
	}

	/**
	 * Supplier counterpart of the customer check. An open balance (loan_amount different from
	 * balance_amount) blocks first; otherwise only order type "2" and invoice types "1" and "2"
	 * are reported.
	 */
	@Override
	public List<ErrorMessage> validateDeleteSupplier(long accountId, long locationId, long supplierId) {
		List<ErrorMessage> errors = new ArrayList<ErrorMessage>();		
		
		//1: Check supplier's balance
		//---------------------------------------------------------------------		
		String strSQL = "select count(supplier_id) from tbl_supplier_balances ";
		strSQL += " where account_id =" + accountId;
		strSQL += " and supplier_id = " + supplierId;
		// Same open-balance rule as customers, applied to tbl_supplier_balances.
		strSQL += " and (loan_amount != balance_amount)";
		

		Query query = entityManager.createNativeQuery(strSQL);
		Object count = query.getSingleResult();
		if (count != null) {
			BigInteger c = (BigInteger) count;
			if (c.longValue() > 0) {
				errors.add(new ErrorMessage(
						1,
						"msg_faSupplier_error_supplier_loan"));
				return errors;
			}
		}
		
		//2: Check order
		//---------------------------------------------------------------------
		String strSQL2 = "from Order where accountId =:accountId ";
		strSQL2 += "and supplierId =:supplierId and dispStatus != :dispStatus";
		Query query2 = entityManager.createQuery(strSQL2);
		query2.setParameter("accountId", accountId);
		query2.setParameter("supplierId", supplierId);
		query2.setParameter("dispStatus", "7");
		
		List<Order> listOrders = new ArrayList<Order>();
		
		try{
			listOrders = query2.getResultList();
		}catch(Exception e){			
		}
		
		// Only type-2 orders matter for a supplier, so one flag suffices.
		if(listOrders.size() > 0){
			boolean type2 = false;
			for(Order order: listOrders){		       			
       			if (order.getOrderType().equals("2") && !type2) {
       				type2 = true;       				
       				errors.add(new ErrorMessage(
       	 					2, "msg_faSupplier_error_order_type02"));       				
       			}
       			// Ends the scan at the first type-2 order found.
       			if(type2) break;
       		}
		}
		
		//3: Check business trade within business data
		String strSQL3 = "from Invoice where accountId =:accountId ";
		strSQL3 += "and supplierId =:supplierId";
		Query query3 = entityManager.createQuery(strSQL3);
		query3.setParameter("accountId", accountId);
		query3.setParameter("supplierId", supplierId);
		
		List<Invoice> listInvoices = new ArrayList<Invoice>();
		
		try{
			listInvoices = query3.getResultList();
		}catch(Exception e){			
		}
		
		// Invoice types 1 and 2 are checked; the loop breaks once both have been reported.
		if(listInvoices.size() > 0){
			boolean type1 = false;
			boolean type2 = false;
			for(Invoice invoice: listInvoices){	
       			if (invoice.getInvoiceType().equals("1") && !type1) {
       				type1 = true;    				
       				errors.add(new ErrorMessage(
       	 					2, "msg_faSupplier_error_trade_type01"));       				
       			}   			
       			if (invoice.getInvoiceType().equals("2") && !type2) {
       				type2 = true;       				
       				errors.add(new ErrorMessage(
       	 					2, "msg_faSupplier_error_trade_type02"));       				
       			}   
       			if(type1 && type2) break;
       		}
		}
		
		// Returns the balance message alone, or the supplier order and invoice messages.
		return errors;
	}

	/**
	 * Checks the row count for the kind of data named by type before a reset. PRODUCT and
	 * PRODUCT_BALANCE count product_type 1, MATERIAL and MATERIAL_BALANCE count product_type 5.
	 * CUSTOMER, SUPPLIER, ORDER and INVOICE count their own tables, and ALL_DATA delegates to the
	 * two-argument overload. Any other type string matches no branch and returns an empty list.
	 * Rows with disp_status 9 are excluded.
	 */
	@Override
	public List<ErrorMessage> validateResetDataLocation(long accountId, long locationId, String type) {
		List<ErrorMessage> errors = new ArrayList<ErrorMessage>();
		
		// The string literal is the receiver of equals, so a null type simply matches nothing
		// instead of throwing.
		if ("PRODUCT".equals(type) || "PRODUCT_BALANCE".equals(type)) {
			String strSQL = "select count(product_id) from tbl_products ";
			strSQL += " where account_id =" + accountId;
			strSQL += " and location_id =" + locationId;
			strSQL += " and product_type = 1";
			strSQL += " and disp_status != 9";
	
			Query query = entityManager.createNativeQuery(strSQL);
			Object count = query.getSingleResult();
			if (count != null) {
				BigInteger c = (BigInteger) count;
				// The limit is inclusive: 499 products pass, 500 or more return the
				// too_many_product message.
				if (c.longValue() >= 500) {
					errors.add(new ErrorMessage(
							1,
							"msg_bdLocations_error_reset_data_too_many_product"));
					return errors;
				}
			}
		}
		
		if ("MATERIAL".equals(type) || "MATERIAL_BALANCE".equals(type)) {
			String strSQL = "select count(product_id) from tbl_products ";
			strSQL += " where account_id =" + accountId;
			strSQL += " and location_id =" + locationId;
			//5: Material
			strSQL += " and product_type = 5";
			strSQL += " and disp_status != 9";
	
			Query query = entityManager.createNativeQuery(strSQL);
			Object count = query.getSingleResult();
			if (count != null) {
				BigInteger c = (BigInteger) count;
				if (c.longValue() >= 500) {
					errors.add(new ErrorMessage(
							1,
							"msg_bdLocations_error_reset_data_too_many_material"));
					return errors;
				}
			}
		}
		
		if ("CUSTOMER".equals(type)) {
			String strSQL = "select count(customer_id) from tbl_customers ";
			// Customers are counted for the whole account; this query has no location_id
			// condition, unlike suppliers, orders and invoices.
			strSQL += " where account_id =" + accountId;			
			strSQL += " and disp_status != 9";
	
			Query query = entityManager.createNativeQuery(strSQL);
			Object count = query.getSingleResult();
			if (count != null) {
				BigInteger c = (BigInteger) count;
				if (c.longValue() >= 500) {
					errors.add(new ErrorMessage(
							1,
							"msg_bdLocations_error_reset_data_too_many_customer"));
					return errors;
				}
			}
		}
		
		if ("SUPPLIER".equals(type)) {
			String strSQL = "select count(supplier_id) from tbl_suppliers ";
			strSQL += " where account_id =" + accountId;
			strSQL += " and location_id =" + locationId;
			strSQL += " and disp_status != 9";
	
			Query query = entityManager.createNativeQuery(strSQL);
			Object count = query.getSingleResult();
			if (count != null) {
				BigInteger c = (BigInteger) count;
				if (c.longValue() >= 500) {
					errors.add(new ErrorMessage(
							1,
							"msg_bdLocations_error_reset_data_too_many_supplier"));
					return errors;
				}
			}
		}
		
		//Check order
		//---------------------------------------------------------------------
		if ("ORDER".equals(type)) {
			String strSQL = "select count(order_id) from tbl_orders ";
			strSQL += " where account_id =" + accountId;
			strSQL += " and location_id =" + locationId;
			strSQL += " and disp_status != 9";
	
			Query query = entityManager.createNativeQuery(strSQL);
			Object count = query.getSingleResult();
			if (count != null) {
				BigInteger c = (BigInteger) count;
				// Orders and invoices allow twice as many rows as master data: 999 orders pass,
				// 1000 fail.
				if (c.longValue() >= 1000) {
					errors.add(new ErrorMessage(
							1,
							"msg_bdLocations_error_reset_data_too_many_order"));
					return errors;
				}
			}
		}
		
		//Check invoice
		//---------------------------------------------------------------------
		if ("INVOICE".equals(type)) {
			String strSQL = "select count(invoice_id) from tbl_invoices ";
			strSQL += " where account_id =" + accountId;
			strSQL += " and location_id =" + locationId;			
			strSQL += " and disp_status != 9";
	
			Query query = entityManager.createNativeQuery(strSQL);
			Object count = query.getSingleResult();
			if (count != null) {
				BigInteger c = (BigInteger) count;
				if (c.longValue() >= 1000) {
					errors.add(new ErrorMessage(1,
							"msg_bdLocations_error_reset_data_too_many_invoice"));
					return errors;
				}
			}
		}
		
		if ("ALL_DATA".equals(type)) {
			// For ALL_DATA the overload's list replaces this one; the earlier branches cannot have
			// added anything, since their type strings differ.
			errors = validateResetDataLocation(accountId, locationId);
		}
		// Empty when the count is under its limit or when type matched no branch.
		return errors;
	}
	
	/**
	 * Runs five count checks for a full reset in a fixed order: products (500), orders (1000),
	 * invoices (1000), customers (500), suppliers (500). It stops at the first limit reached.
	 * These counts have no disp_status or product_type filter, so rows with any status, materials
	 * included, count toward the limits.
	 */
	@Override
	public List<ErrorMessage> validateResetDataLocation(long accountId, long locationId) {
		List<ErrorMessage> errors = new ArrayList<ErrorMessage>();
		
		//1: Check quantity of product
		//---------------------------------------------------------------------
		String strSQL = "select count(product_id) from tbl_products ";
		strSQL += " where account_id =" + accountId;
		strSQL += " and location_id =" + locationId;

		Query query = entityManager.createNativeQuery(strSQL);
		Object count = query.getSingleResult();
		if (count != null) {
			BigInteger c = (BigInteger) count;
			// Inclusive threshold as in the typed overload; e.g. 500 products of any type return
			// too_many_product before orders are even counted.
			if (c.longValue() >= 500) {
				errors.add(new ErrorMessage(
						1,
						"msg_bdLocations_error_reset_data_too_many_product"));
				return errors;
			}
		}
		
		//2: Check quantity of order
		//---------------------------------------------------------------------
		strSQL = "select count(order_id) from tbl_orders ";
		strSQL += " where account_id =" + accountId;
		strSQL += " and location_id =" + locationId;

		query = entityManager.createNativeQuery(strSQL);
		count = query.getSingleResult();
		if (count != null) {
			BigInteger c = (BigInteger) count;
			if (c.longValue() >= 1000) {
				errors.add(new ErrorMessage(
						1,
						"msg_bdLocations_error_reset_data_too_many_order"));
				return errors;
			}
		}
		
		//3: Check quantity of invoice
		//---------------------------------------------------------------------
		strSQL = "select count(invoice_id) from tbl_invoices ";
		strSQL += " where account_id =" + accountId;
		strSQL += " and location_id =" + locationId;

		query = entityManager.createNativeQuery(strSQL);
		count = query.getSingleResult();
		if (count != null) {
			BigInteger c = (BigInteger) count;
			if (c.longValue() >= 1000) {
				errors.add(new ErrorMessage(1,
						"msg_bdLocations_error_reset_data_too_many_invoice"));
				return errors;
			}
		}
		
		//4: Check quantity of customer
		//---------------------------------------------------------------------
		strSQL = "select count(customer_id) from tbl_customers ";
		// Customers are again counted across the whole account, with no location condition.
		strSQL += " where account_id =" + accountId;		

		query = entityManager.createNativeQuery(strSQL);
		count = query.getSingleResult();
		if (count != null) {
			BigInteger c = (BigInteger) count;
			if (c.longValue() >= 500) {
				errors.add(new ErrorMessage(
						1,
						"msg_bdLocations_error_reset_data_too_many_customer"));
				return errors;
			}
		}
		
		//5: Check quantity of supplier
		//---------------------------------------------------------------------
		strSQL = "select count(supplier_id) from tbl_suppliers ";
		strSQL += " where account_id =" + accountId;
		strSQL += " and location_id =" + locationId;

		query = entityManager.createNativeQuery(strSQL);
		count = query.getSingleResult();
		if (count != null) {
			BigInteger c = (BigInteger) count;
			if (c.longValue() >= 500) {
				errors.add(new ErrorMessage(
						1,
						"msg_bdLocations_error_reset_data_too_many_supplier"));
				return errors;
			}
		}
		
		// Empty only when all five counts are below their limits.
		return errors;
	}
	
	/**
	 * Counts non-zero balance rows at the location whose product_type equals the given productType
	 * and whose product row is not disp_status 9. It fails with a material or product message once
	 * the count reaches 1000. Example: productType "5" with 1200 such rows gives
	 * err_be001_reset_data_too_many_material; "1" with 999 rows passes.
	 */
	@Override
	public List<ErrorMessage> validateResetProductBalance(long accountId, long locationId, String productType) {
		List<ErrorMessage> errors = new ArrayList<ErrorMessage>();		
		
		//1: Check quantity are remained in all stores
		//---------------------------------------------------------------------		
		String strSQL = "select count(p1.product_balance_id) from tbl_product_balances p1 ";
		// The account, location and type conditions sit in the join's ON clause, which for an
		// inner join filters the same rows as a WHERE would.
		strSQL += "inner join tbl_products p2  on p1.product_id = p2.product_id ";
		strSQL += "and p1.account_id =" + accountId;
		strSQL += " and p1.location_id =" + locationId;
		// productType is the only value bound as a parameter in this native query; the ids are
		// concatenated into the text.
		strSQL += " and p1.product_type = :productType";		
		strSQL += " and p2.disp_status <> " + "9";
		strSQL += " and p1.product_balance != 0";		
		
		
		Query query = entityManager.createNativeQuery(strSQL);
		query.setParameter("productType", productType);
		Object count = query.getSingleResult();
		if (count != null) {
			BigInteger c = (BigInteger) count;
			if (c.longValue() >= 1000) {
				// Only the exact string "5" selects the material message; every other productType,
				// null included, gets the product message.
				if ("5".equals(productType)) {
					errors.add(new ErrorMessage(
							1,
							"err_be001_reset_data_too_many_material"));
					return errors;
				} else {
					errors.add(new ErrorMessage(
							1,
							"err_be001_reset_data_too_many_product"));
					return errors;
				}
				
			}
		}		
		
		return errors;
	}

	/**
	 * Calls the stored procedure pro_system_001_get_location_summary with both ids and maps the
	 * first result row into a LocationSummaryDTO. Column order fixes meaning: index 0 products, 1
	 * customers, 2 suppliers, 3 orders, 4 order details, 5 invoices, 6 invoice payments, 7 invoice
	 * details, 8 cash transactions, 9 product transactions, 10 material product transactions, 11
	 * materials. Returns null when there are no rows or either of the first two columns is null.
	 */
	@Override
	public LocationSummaryDTO getLocationSummary(long accountId, long locationId) {
		Query query = entityManager.createNativeQuery("call " + "pro_system_001_get_location_summary" + "(:accountId, :locationId)");
		query.setParameter("accountId", accountId);
		query.setParameter("locationId", locationId);
		
		// A raw List, since the procedure's rows come back as untyped Object arrays.
		List resultData = query.getResultList();
		
		if (resultData != null && !resultData.isEmpty()) {
			// Only the first row is read; any further rows returned by the procedure are ignored.
			Object[] arr = (Object[])resultData.get(0);
			// Only columns 0 and 1 are null-checked; columns 2 to 11 must be non-null BigInteger
			// values, or the cast and longValue below will throw.
			if (arr[0] != null && arr[1] != null) {
				LocationSummaryDTO record = new LocationSummaryDTO();
				record.setNumOfProduct(((BigInteger)arr[0]).longValue());
                record.setNumOfCustomer(((BigInteger)arr[1]).longValue());
                record.setNumOfSupplier(((BigInteger)arr[2]).longValue());
                record.setNumOfOrder(((BigInteger)arr[3]).longValue());
                record.setNumOfOrderDetail(((BigInteger)arr[4]).longValue());
                record.setNumOfInvoice(((BigInteger)arr[5]).longValue());
                record.setNumOfInvoicePayment(((BigInteger)arr[6]).longValue());
                record.setNumOfInvoiceDetail(((BigInteger)arr[7]).longValue());
                record.setNumOfCashTransaction(((BigInteger)arr[8]).longValue());
                record.setNumOfProductTransaction(((BigInteger)arr[9]).longValue());
                record.setNumOfProductTransactionMaterials(((BigInteger)arr[10]).longValue());
                record.setNumOfMaterials(((BigInteger)arr[11]).longValue());
                return record;
			}			
		}
		// Reached when the procedure returns nothing usable, so callers must handle a null
		// summary.
		return null;
	}

	/**
	 * Clears products of a location by calling the stored procedure pro_system_002_clear_product
	 * through executeUpdate. It then flushes the persistence context so pending changes reach the
	 * database within the current transaction.
	 */
	@Override
	public void deleteAllProduct(long locationId) {
		String strSQL = "call " + "pro_system_002_clear_product" + "(:locationId)";
		Query query = entityManager.createNativeQuery(strSQL);
		query.setParameter("locationId", locationId);
		query.executeUpdate();
		
		entityManager.flush();
		
	}
	
	/**
	 * Same pattern with pro_system_003_clear_customer, which takes both the account and the
	 * location id.
	 */
	@Override
	public void deleteAllCustomer(long accountId, long locationId){
		String strSQL = "call " + "pro_system_003_clear_customer" + "(:accountId,:locationId)";
		Query query = entityManager.createNativeQuery(strSQL);
		query.setParameter("accountId", accountId);
		query.setParameter("locationId", locationId);
		query.executeUpdate();
		
		entityManager.flush();
	}
	
	/**
	 * Calls pro_system_004_clear_supplier for the location and flushes.
	 */
	@Override
	public void deleteAllSupplier(long locationId){
		String strSQL = "call " + "pro_system_004_clear_supplier" + "(:locationId)";
		Query query = entityManager.createNativeQuery(strSQL);
		query.setParameter("locationId", locationId);
		query.executeUpdate();
		
		entityManager.flush();
	}
	
	/**
	 * Deletes the location's OrderCode, OrderTemp and Order rows with separate bulk JPQL
	 * statements, then sets customerOrderQuantity to 0 on its ProductBalance rows. Bulk JPQL
	 * deletes do not cascade, so each related entity needs its own statement. Order detail rows
	 * are not touched here; deleteAllOrderDetail clears them.
	 */
	@Override
	public void deleteAllOrder(long locationId){
		 //Delete Order
        //---------------------------------------------------------------------		
		String strSQL = "delete from OrderCode where locationId = :locationId";
		Query query = entityManager.createQuery(strSQL);
		query.setParameter("locationId", locationId);
		query.executeUpdate();
		
		strSQL = "delete from OrderTemp where locationId = :locationId";
		query = entityManager.createQuery(strSQL);
		query.setParameter("locationId", locationId);
		query.executeUpdate();
		
        //Delete Order
        //---------------------------------------------------------------------
        strSQL = "delete from Order where locationId = :locationId";
        query = entityManager.createQuery(strSQL);
        query.setParameter("locationId", locationId);
        query.executeUpdate();
        
      //Reset ordered quantity of product balance
        //---------------------------------------------------------------------
        strSQL = "update ProductBalance set customerOrderQuantity = 0 where locationId = :locationId";
        query = entityManager.createQuery(strSQL);
        query.setParameter("locationId", locationId);
        query.executeUpdate();
		
		// Bulk statements run directly against the database; the flush pushes any other pending
		// changes from the persistence context.
		entityManager.flush();
	}
	
	/**
	 * Removes OrderDetailTemp rows first, then OrderDetail rows, for the location.
	 */
	@Override
	public void deleteAllOrderDetail(long locationId){
        //Delete Order detail
        //---------------------------------------------------------------------
		String strSQL = "delete from OrderDetailTemp where locationId = :locationId";
        Query query = entityManager.createQuery(strSQL);
        query.setParameter("locationId", locationId);
        query.executeUpdate();
        
        strSQL = "delete from OrderDetail where locationId = :locationId";
        query = entityManager.createQuery(strSQL);
        query.setParameter("locationId", locationId);
        query.executeUpdate();
        
		entityManager.flush();
	}
	
	/**
	 * Clears five invoice-related entities for the location, one bulk delete each: InvoiceCode,
	 * InvoiceLog, Invoice, CollectDebitInvoiceTransaction and LoyaltyTransaction. Payments and
	 * invoice details have their own methods below.
	 */
	@Override
	public void deleteAllInvoice(long locationId){
		//Delete Invoice code
        //---------------------------------------------------------------------
		String strSQL = "delete from InvoiceCode where locationId = :locationId";
		Query query = entityManager.createQuery(strSQL);
		query.setParameter("locationId", locationId);
		query.executeUpdate();
		
        //Delete Invoice log
        //---------------------------------------------------------------------
		strSQL = "delete from InvoiceLog where locationId = :locationId";
		query = entityManager.createQuery(strSQL);
		query.setParameter("locationId", locationId);
		query.executeUpdate();
		
        //Delete Invoice
        //---------------------------------------------------------------------
        strSQL = "delete from Invoice where locationId = :locationId";
        query = entityManager.createQuery(strSQL);
        query.setParameter("locationId", locationId);
        query.executeUpdate();
        
        //Delete collect debit invoice transaction
        //---------------------------------------------------------------------
        strSQL = "delete from CollectDebitInvoiceTransaction where locationId = :locationId";
        query = entityManager.createQuery(strSQL);
        query.setParameter("locationId", locationId);
        query.executeUpdate();
        
      //Delete loyalty transaction
        //---------------------------------------------------------------------
        strSQL = "delete from LoyaltyTransaction where locationId = :locationId";
        query = entityManager.createQuery(strSQL);
        query.setParameter("locationId", locationId);
        query.executeUpdate();
		
		entityManager.flush();
	}
	
	/**
	 * Bulk-deletes InvoicePayment rows of the location and flushes.
	 */
	@Override
	public void deleteAllInvoicePayment(long locationId){
        //Delete invoice payment
        //---------------------------------------------------------------------
        String strSQL = "delete from InvoicePayment where locationId = :locationId";
        Query query = entityManager.createQuery(strSQL);
        query.setParameter("locationId", locationId);
        query.executeUpdate();
		
		entityManager.flush();
	}
	
	/**
	 * Bulk-deletes InvoiceDetail rows of the location and flushes.
	 */
	@Override
	public void deleteAllInvoiceDetail(long locationId){
        //Delete invoice detail
        //---------------------------------------------------------------------
        String strSQL = "delete from InvoiceDetail where locationId = :locationId";
        Query query = entityManager.createQuery(strSQL);
        query.setParameter("locationId", locationId);
        query.executeUpdate();
		
		entityManager.flush();
	}
	
	/**
	 * Bulk-deletes CashTransaction rows of the location and flushes.
	 */
	@Override
	public void deleteAllCashTransaction(long locationId){
        //Delete cash transaction
        //---------------------------------------------------------------------
        String strSQL = "delete from CashTransaction where locationId = :locationId";
        Query query = entityManager.createQuery(strSQL);
        query.setParameter("locationId", locationId);
        query.executeUpdate();
		
		entityManager.flush();
	}
	
	/**
	 * With isDeleteAll true, removes every product transaction except productType "5" and zeroes
	 * those balances. With false, it does the reverse and touches only type "5" rows. Example: a
	 * location with types 1 and 5 loses only type-1 transactions and balances when the flag is
	 * true. customerOrderQuantity is not changed here.
	 */
	@Override
	public void deleteAllProductTransaction(long locationId, boolean isDeleteAll){
        //Delete product transaction (all but materials, or only materials)
        //---------------------------------------------------------------------
        String strSQL = "delete from ProductTransaction where locationId = :locationId";
        if(isDeleteAll){
			strSQL += " and productType != :productType";
		}else{
			strSQL += " and productType = :productType";		
		}
        
        Query query = entityManager.createQuery(strSQL);
        query.setParameter("locationId", locationId);
        // Both branches bind the same "5"; only the comparison operator chosen above differs.
        query.setParameter("productType", "5");
        query.executeUpdate();
        
        //Reset quantity of product balance
        //---------------------------------------------------------------------
        strSQL = "update ProductBalance set productBalance = 0 where locationId = :locationId";
        // The balance reset reuses the same type filter, so the transactions and balances cleared
        // always cover the same product types.
        if(isDeleteAll){
			strSQL += " and productType != :productType";
		}else{
			strSQL += " and productType = :productType";		
		}
        
        query = entityManager.createQuery(strSQL);
        query.setParameter("locationId", locationId);
        query.setParameter("productType", "5");
        query.executeUpdate();
		
		entityManager.flush();
	}
	
	/**
	 * Calls pro_system_002_clear_materials for the location and flushes.
	 */
	@Override
	public void deleteAllMaterials(long locationId){
		String strSQL = "call " + "pro_system_002_clear_materials" + "(:locationId)";
		Query query = entityManager.createNativeQuery(strSQL);
		query.setParameter("locationId", locationId);
		query.executeUpdate();
		entityManager.flush();
	}
	
	/**
	 * Removes product transactions of type "5" and zeroes both productBalance and
	 * customerOrderQuantity on type-5 balances. It does more than
	 * deleteAllProductTransaction(locationId, false), which leaves customerOrderQuantity as it is.
	 */
	@Override
	public void deleteAllMaterialTransaction(long locationId){
        //Delete material transaction
        //---------------------------------------------------------------------
        String strSQL = "delete from ProductTransaction where locationId = :locationId and productType = :productType";
               
        Query query = entityManager.createQuery(strSQL);
        query.setParameter("locationId", locationId);
        query.setParameter("productType", "5");
        query.executeUpdate();
        
        //Reset quantity of material balance
        //---------------------------------------------------------------------
        strSQL = "update ProductBalance set productBalance = 0, customerOrderQuantity = 0 where locationId = :locationId  and productType = :productType";
               
        query = entityManager.createQuery(strSQL);
        query.setParameter("locationId", locationId);
        query.setParameter("productType", "5");
        query.executeUpdate();
		
		entityManager.flush();
	}

	/**
	 * Blocks deletion of a location category when locations use it as their default category, or
	 * when it still has child categories. Only rows with disp_status '1', '7' or '3' count in both
	 * checks. The argument named productCategoryId carries the location category id here, and
	 * locationId is not used.
	 */
	@Override
	public List<ErrorMessage> validateDeleteLocationCategory(long accountId,
			long locationId, long productCategoryId) {
		List<ErrorMessage> errors = new ArrayList<ErrorMessage>();
		
		//1: Check location
		//---------------------------------------------------------------------		
		String strSQL = "select count(location_id) from tbl_locations ";
		strSQL += " where account_id =" + accountId;
		// Locations are matched on default_location_category_id; a location using the category in
		// any other way is not counted.
		strSQL += " and default_location_category_id = " + productCategoryId;
		strSQL += " and (disp_status = '" + "1" + "'";
		strSQL += " or disp_status = '" + "7" + "'";
		strSQL += " or disp_status = '" + "3" + "')";		

		Query query = entityManager.createNativeQuery(strSQL);
		Object count = query.getSingleResult();
		if (count != null) {
			BigInteger c = (BigInteger) count;
			if (c.longValue() > 0) {
				errors.add(new ErrorMessage(
						1,
						"msg_glLocationCategory_error_product_depend"));
				return errors;
			}
		}
		
		//2: Check available or hiding category
		//---------------------------------------------------------------------		
		strSQL = "select count(location_category_id) from tbl_location_categories ";
		strSQL += " where account_id =" + accountId;
		strSQL += " and parent_id = " + productCategoryId;
		// Child categories are limited to the account, unlike the customer-category child count.
		strSQL += " and (disp_status = '" + "1" + "'";
		strSQL += " or disp_status = '" + "7" + "'";
		strSQL += " or disp_status = '" + "3" + "')";

		query = entityManager.createNativeQuery(strSQL);
		count = query.getSingleResult();
		if (count != null) {
			BigInteger c = (BigInteger) count;
			if (c.longValue() > 0) {
				errors.add(new ErrorMessage(
						1,
						"msg_glLocationCategory_error_category_depend"));
				return errors;
			}
		}
		
		// Returns an empty list or the one message from the first count that found rows.
		return errors;
	}
	

}
