/*
 * Tracks a cashier's point-of-sale working session, keyed by account, location, user and
 * optionally a cash drawer, and keeps running cash totals for the location. startSession persists
 * an open PosBalance row with posSessionStatus "1". It adds the opening amount to the drawer's
 * CashDrawerBalance and subtracts it from the location's open CashBalance. finishSession copies
 * the open row into a PosBalanceLog, deletes the row and moves the handed-back amount into
 * CashBalance. The validate methods return small integer codes for starting and finishing, and the
 * search and summary methods read the logs with optional filters and paging, all through the
 * entityManager, persist, merge and getAllObject inherited from BaseMiddleManagerBean.
 */
package ez.store.middlebusiness.ejb.session.manager.bean;

import ez.store.authenticate.ejb.session.manager.bean.Criteria;
import ez.store.middlebusiness.ejb.entity.CashBalance;
import ez.store.middlebusiness.ejb.entity.CashDrawerBalance;
import ez.store.middlebusiness.ejb.entity.PosBalance;
import ez.store.middlebusiness.ejb.entity.PosBalanceLog;
import ez.store.middlebusiness.ejb.session.manager.IPosBalanceManager;
import ez.utils.string.StringUtils;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.ejb.Local;
import javax.ejb.Stateless;
import javax.persistence.Query;

/**
 * Stateless, so the bean holds no per-caller data between calls; all session and balance state
 * lives in the rows it reads and writes.
 */
@Stateless
@Local(IPosBalanceManager.class)
public class PosBalanceManagerBean extends BaseMiddleManagerBean implements
		IPosBalanceManager {

	/***
	 * Ham xac nhan viec ket toan
	 */
	@Override
	public int validateFinishSession(Long accountId, Long locationId,
			String username, Long cashDrawerId) {
		// Result codes: 1 when the user has no open session, 3 when more than one token row
		// matches, 2 when the user has invoices with dispStatus "4", 0 otherwise.
		int result = 0;
		String sql = "select count(posBalanceId) from PosBalance where accountId =:accountId and "
				+ "locationId =:locationId and userName =:userName and posSessionStatus =:posSessionStatus";
		// The drawer filter is added only for a positive id. The identical test before
		// setParameter must stay in step, or the query has an unbound parameter or an unknown one.
		if (cashDrawerId != null && cashDrawerId > 0)
			sql += " and cashDrawerId =:cashDrawerId";
		Query query = entityManager.createQuery(sql);
		query.setParameter("accountId", accountId);
		query.setParameter("locationId", locationId);
		query.setParameter("userName", username);
		query.setParameter("posSessionStatus", "1");
		if (cashDrawerId != null && cashDrawerId > 0)
			query.setParameter("cashDrawerId", cashDrawerId);
		// A JPQL count comes back as Long, which is what the cast below relies on.
		Object count = query.getSingleResult();
		if (count != null) {
			Long c = (Long) count;
			// Zero open sessions means there is nothing to close, so the method reports 1 without
			// checking tokens or invoices.
			if(c == 0) {
				result = 1;
				return result;
			} else {
				// Native SQL over tbl_pos_tokens. The count is cast to BigInteger below, so the
				// driver must return that type for a native count.
				sql = "select count(pos_token_id) from tbl_pos_tokens where account_id = " + accountId
						+ " and location_id = " + locationId + " and user_name = ?1";
				if (cashDrawerId != null && cashDrawerId > 0)
					sql += " and cash_drawer_id = " + cashDrawerId;
				query = entityManager.createNativeQuery(sql);
				query.setParameter(1, username);
				count = query.getSingleResult();
				if (count != null) {
					BigInteger c1 = (BigInteger) count;
					// Only a count above one is reported. With exactly one token row (or none) the
					// check falls through to the invoice check; with two rows the result is 3.
					if (c1.longValue() > 1) {
						result = 3;
						return result;
					}
				}
				// This invoice check does not filter by cash drawer, so pending invoices from any
				// drawer of this user give code 2.
				sql = "select count(invoiceId) from Invoice where accountId =:accountId and "
						+ "locationId =:locationId and invoiceUser =:invoiceUser and dispStatus =:dispStatus";
				query = entityManager.createQuery(sql);
				query.setParameter("accountId", accountId);
				query.setParameter("locationId", locationId);
				query.setParameter("invoiceUser", username);
				// Status "4" is the same value that finishSession deletes from tbl_invoices when
				// deleteBilling is true.
				query.setParameter("dispStatus", "4");
				count = query.getSingleResult();
				if (count != null) {
					Long c1 = (Long)count;
					if (c1 > 0) {
						result = 2;
					}
				}
				// Flushes before returning so that pending changes in the persistence context
				// reach the database inside this call.
				entityManager.flush();
				return result;
			}
		} else
			result = 1;
		return result;
	}
	
	/***
	 * Ham xac nhan viec bat dau phien lam viec
	 */
	@Override
	@SuppressWarnings("unchecked")
	public int validateStartSession(Long accountId, Long locationId,
			String username, Long cashDrawerId) {
		// Returns 1 when an open session (status "1") already exists for the same account,
		// location, user and drawer, otherwise 0.
		int result = 0;
		Map<Criteria, Object> mapParameters = new HashMap<Criteria, Object>();
		mapParameters.put(new Criteria("accountId", "="), accountId);
		mapParameters.put(new Criteria("locationId", "="), locationId);	
		mapParameters.put(new Criteria("userName", "="), username);
		// Without a positive drawer id, any open session of the user at this location counts,
		// whatever its drawer.
		if(cashDrawerId != null && cashDrawerId > 0)
			mapParameters.put(new Criteria("cashDrawerId", "="), cashDrawerId);
		mapParameters.put(new Criteria("posSessionStatus", "="), "1");
		List<PosBalance> listPosBalance = (List<PosBalance>)getAllObject(PosBalance.class, mapParameters);
		if (listPosBalance != null && listPosBalance.size() > 0) {
			result = 1;
		} else {
			result = 0;
		}
		return result;
	}
	
	/***
	 * Ham xac nhan viec ket toan
	 */
	@Override
	public int finishSession(Long accountId, Long locationId, PosBalance posBalance) {
		// Removes a single session row by its primary key. No PosBalanceLog is written and no
		// CashBalance total changes; the method always returns 1.
		String sql = "delete from PosBalance where posBalanceId = :posBalanceId";
		Query query = entityManager.createQuery(sql);
		query.setParameter("posBalanceId", posBalance.getPosBalanceId());
		query.executeUpdate();
		entityManager.flush();
		return 1;
	}
	
	/***
	 * Ham xac nhan viec ket toan
	 */
	@Override
	@SuppressWarnings("unchecked")
	public int finishSession(Long accountId, String accountNo, Long locationId,
			String locationName, String username, String userFullname,
			Double amount, Long cashDrawerId, boolean deleteBilling) {
		// One timestamp is reused as updDttm on the log, while toDttm below takes its own new
		// Date.
		Date date = new Date();
		// When deleteBilling is set, it removes the user's invoices and invoice details with
		// disp_status '4' at this location. These are the rows that make validateFinishSession
		// return 2.
		if (deleteBilling) {
			Query query = entityManager.createNativeQuery("delete from tbl_invoices "
					+ "where account_id =" + accountId + " and location_id ="
					+ locationId + " and invoice_user = ?1"
					+ " and disp_status = " + "'" + "4" + "'");
			query.setParameter(1, username);
			query.executeUpdate();
			// The detail rows are matched by the same account, location, user and status columns
			// as the invoice rows, not by invoice id.
			query = entityManager.createNativeQuery("delete from tbl_invoice_details "
					+ "where account_id =" + accountId + " and location_id ="
					+ locationId + " and invoice_user = ?1"
					+ " and disp_status = " + "'" + "4" + "'");
			query.setParameter(1, username);
			query.executeUpdate();
		}
		
		// The lookup criteria match getPosBalance, so this closes the session that getPosBalance
		// would return.
		Map<Criteria, Object> parameters = new HashMap<Criteria, Object>();
		parameters.put(new Criteria("accountId", "="), accountId);
		parameters.put(new Criteria("userName", "="), username);
		parameters.put(new Criteria("locationId", "="), locationId);
		parameters.put(new Criteria("posSessionStatus", "="), "1");
		if(cashDrawerId != null && cashDrawerId > 0)
			parameters.put(new Criteria("cashDrawerId", "="), cashDrawerId);
		List<PosBalance> list = (List)getAllObject(PosBalance.class, parameters);
		PosBalance posBalance = null;
		// If no open session is found, nothing is logged, deleted or rebalanced; the method only
		// flushes and still returns 0.
		if (list != null && !list.isEmpty()) {
			// Only the first match is closed. If several rows match, the others stay open.
			posBalance = list.get(0);
			// Log thong tin quyet toan
			PosBalanceLog posBalanceLog = new PosBalanceLog();
			posBalanceLog.setPosBalanceId(posBalance.getPosBalanceId());
			posBalanceLog.setCashDrawerId(posBalance.getCashDrawerId());
			posBalanceLog.setUserName(posBalance.getUserName());
			posBalanceLog.setUserFullName(posBalance.getUserFullName());
			posBalanceLog.setFromDttm(posBalance.getFromDttm());
			posBalanceLog.setToDttm(new Date());
			// The log copy carries status "0", so it is never picked up by the open-session
			// queries, which all filter on "1".
			posBalanceLog.setPosSessionStatus("0");
			posBalanceLog.setBalanceStatus(posBalance.getBalanceStatus());
			posBalanceLog.setPosBalanceDn(posBalance.getPosBalanceDn());
			posBalanceLog.setPurchaseAmount(posBalance.getPurchaseAmount());
			posBalanceLog.setSaleAmount(posBalance.getSaleAmount());
			posBalanceLog.setReductionAmount(posBalance.getReductionAmount());
			posBalanceLog.setDestroyAmount(posBalance.getDestroyAmount());
			posBalanceLog.setPaymentByCash(posBalance.getPaymentByCash());
			posBalanceLog.setPaymentByBank(posBalance.getPaymentByBank());
			posBalanceLog.setPaymentByPrepaid(posBalance.getPaymentByPrepaid());
			posBalanceLog.setPaymentByVoucher(posBalance.getPaymentByVoucher());
			posBalanceLog.setLoanAmount(posBalance.getLoanAmount());
			posBalanceLog.setCommissionAmount(posBalance.getCommissionAmount());
			posBalanceLog.setCashInAmount(posBalance.getCashInAmount());
			posBalanceLog.setCashOutAmount(posBalance.getCashOutAmount());
			posBalanceLog.setReturnToSupplierAmount(posBalance.getReturnToSupplierAmount());
			posBalanceLog.setGetbackFromCustomerAmount(posBalance.getGetbackFromCustomerAmount());
			posBalanceLog.setCustomerOrderAmount(posBalance.getCustomerOrderAmount());
			posBalanceLog.setCustomerDepositAmount(posBalance.getCustomerDepositAmount());
			posBalanceLog.setSupplierOrderAmount(posBalance.getSupplierOrderAmount());
			posBalanceLog.setSupplierDepositAmount(posBalance.getSupplierDepositAmount());
			posBalanceLog.setDebtAmount(posBalance.getDebtAmount());
			posBalanceLog.setPosBalance( posBalance.getPosBalance());
			// The handed-back amount comes from the argument, not from the session row. A null
			// Double would throw NullPointerException when unboxed here.
			posBalanceLog.setHandOverAmount(new BigDecimal(amount));
			posBalanceLog.setLocationId( posBalance.getLocationId());
			posBalanceLog.setLocationName( posBalance.getLocationName());
			posBalanceLog.setAccountId( posBalance.getAccountId());
			posBalanceLog.setAccountNo( posBalance.getAccountNo());
			posBalanceLog.setRegDttm( posBalance.getRegDttm());
			posBalanceLog.setRegUser(posBalance.getRegUser());
			posBalanceLog.setUpdUser(username);
			posBalanceLog.setUpdDttm(date);
			// The log is persisted before the bulk delete, so the session's figures are kept once
			// the row is gone.
			persist(posBalanceLog);

			// Xoa phien pos balance
			String sql = "delete from PosBalance where posBalanceId = :posBalanceId";
			Query query = entityManager.createQuery(sql);
			query.setParameter("posBalanceId", posBalance.getPosBalanceId());
			query.executeUpdate();
			
			// Cap nhat quyet toan tong
			parameters = new HashMap<Criteria, Object>();
			parameters.put(new Criteria("accountId", "="), accountId);
			parameters.put(new Criteria("locationId", "="), locationId);
			parameters.put(new Criteria("balanceStatus", "="), "1");
			List<CashBalance> listCashBalance = (List<CashBalance>)getAllObject(CashBalance.class, parameters);
			CashBalance cashBalance = null;
			if (!listCashBalance.isEmpty()){
				cashBalance = listCashBalance.get(0);
				// Example: cashBalance 800, takeOverAmount 0, takingOverAmount 200, amount 150
				// gives cashBalance 950, takeOverAmount 150 and takingOverAmount 50. The sums are
				// done in double and wrapped back into BigDecimal.
				cashBalance.setCashBalance(new BigDecimal(cashBalance.getCashBalance().doubleValue() + amount));
				cashBalance.setTakeOverAmount(new BigDecimal(cashBalance.getTakeOverAmount().doubleValue() + amount));
				cashBalance.setTakingOverAmount(new BigDecimal(cashBalance.getTakingOverAmount().doubleValue() - amount));
				merge(cashBalance);
			}
		}
		// Pushes the log insert and the CashBalance merge to the database; the return value is
		// always 0.
		entityManager.flush();
		return 0;
	}

	/***
	 * Ham xac nhan viec bat dau phien lam viec
	 */
	@Override
	@SuppressWarnings("unchecked")
	public int startSession(Long accountId, String accountNo, Long locationId,
			String locationName, String username, String userFullname,
			Double amount, Long cashDrawerId) {
		// The single timestamp is shared by fromDttm, regDttm and the new drawer and location
		// rows, so all rows created in one call carry the same time.
		Date date = new Date();
		PosBalance posBalance = new PosBalance();
		posBalance.setCashDrawerId(cashDrawerId);
		posBalance.setUserName(username);
		posBalance.setUserFullName(userFullname);
		posBalance.setFromDttm(date);
		// Status "1" is the value every open-session query in this class filters on, so this makes
		// the session visible to getPosBalance and the validate methods.
		posBalance.setPosSessionStatus("1");
		posBalance.setBalanceStatus("1");
		// The opening amount is stored both as posBalanceDn and as the current posBalance, while
		// every movement total starts at zero.
		posBalance.setPosBalanceDn(new BigDecimal(amount));
		posBalance.setPurchaseAmount(new BigDecimal(0));
		posBalance.setSaleAmount(new BigDecimal(0));
		posBalance.setReductionAmount(new BigDecimal(0));
		posBalance.setDestroyAmount(new BigDecimal(0));
		posBalance.setPaymentByCash(new BigDecimal(0));
		posBalance.setPaymentByBank(new BigDecimal(0));
		posBalance.setPaymentByPrepaid(new BigDecimal(0));
		posBalance.setPaymentByVoucher(new BigDecimal(0));
		posBalance.setLoanAmount(new BigDecimal(0));
		posBalance.setCommissionAmount(new BigDecimal(0));
		posBalance.setCashInAmount(new BigDecimal(0));
		posBalance.setCashOutAmount(new BigDecimal(0));
		posBalance.setReturnToSupplierAmount(new BigDecimal(0));
		posBalance.setGetbackFromCustomerAmount(new BigDecimal(0));
		posBalance.setCustomerOrderAmount(new BigDecimal(0));
		posBalance.setCustomerDepositAmount(new BigDecimal(0));
		posBalance.setSupplierOrderAmount(new BigDecimal(0));
		posBalance.setSupplierDepositAmount(new BigDecimal(0));
		posBalance.setDebtAmount(new BigDecimal(0));
		posBalance.setPosBalance(new BigDecimal(amount));
		posBalance.setHandOverAmount(new BigDecimal(0));
		posBalance.setLocationId(locationId);
		posBalance.setLocationName(locationName);
		posBalance.setAccountId(accountId);
		posBalance.setAccountNo(accountNo);
		posBalance.setRegDttm(date);
		posBalance.setRegUser(username);
		persist(posBalance);
		
		// Them moi hoac cap nhat quyet toan tui dem.
		if(cashDrawerId != null && cashDrawerId > 0) {
			Map<Criteria, Object> mapParameters = new HashMap<Criteria, Object>();
			mapParameters.put(new Criteria("accountId", "="), accountId);
			mapParameters.put(new Criteria("locationId", "="), locationId);
			mapParameters.put(new Criteria("cashDrawerId", "="), cashDrawerId);
			mapParameters.put(new Criteria("posSessionStatus", "="), "1");
			List<CashDrawerBalance> listCashDrawerBalance = (List<CashDrawerBalance>)getAllObject(CashDrawerBalance.class, mapParameters);
			CashDrawerBalance cashDrawerBalance = null;
			// Example for an existing open drawer row: posBalanceDn 300 and posBalance 300 with
			// amount 100 become 400 and 400. Only the first matching row is updated.
			if(listCashDrawerBalance != null && !listCashDrawerBalance.isEmpty()) {
				cashDrawerBalance = listCashDrawerBalance.get(0);
				cashDrawerBalance.setPosBalanceDn(new BigDecimal(cashDrawerBalance.getPosBalanceDn().doubleValue() + amount));
				cashDrawerBalance.setPosBalance(new BigDecimal(cashDrawerBalance.getPosBalance().doubleValue() + amount));
				merge(cashDrawerBalance);
			} else {
				// The first session on a drawer creates its row with the opening user as hand-over
				// user and the amount as both opening and current balance.
				cashDrawerBalance = new CashDrawerBalance();
				cashDrawerBalance.setCashDrawerId(cashDrawerId);
				cashDrawerBalance.setHandOverUserName(username);
				cashDrawerBalance.setHandOverUserFullName(userFullname);
				cashDrawerBalance.setFromDttm(date);
				cashDrawerBalance.setPosSessionStatus("1");
				cashDrawerBalance.setBalanceStatus("1");
				cashDrawerBalance.setPosBalanceDn(new BigDecimal(amount));
				cashDrawerBalance.setPurchaseAmount(new BigDecimal(0));
				cashDrawerBalance.setSaleAmount(new BigDecimal(0));
				cashDrawerBalance.setReductionAmount(new BigDecimal(0));
				cashDrawerBalance.setDestroyAmount(new BigDecimal(0));
				cashDrawerBalance.setPaymentByCash(new BigDecimal(0));
				cashDrawerBalance.setPaymentByBank(new BigDecimal(0));
				cashDrawerBalance.setPaymentByPrepaid(new BigDecimal(0));
				cashDrawerBalance.setPaymentByVoucher(new BigDecimal(0));
				cashDrawerBalance.setLoanAmount(new BigDecimal(0));
				cashDrawerBalance.setCommissionAmount(new BigDecimal(0));
				cashDrawerBalance.setCashInAmount(new BigDecimal(0));
				cashDrawerBalance.setCashOutAmount(new BigDecimal(0));
				cashDrawerBalance.setReturnToSupplierAmount(new BigDecimal(0));
				cashDrawerBalance.setGetbackFromCustomerAmount(new BigDecimal(0));
				cashDrawerBalance.setCustomerOrderAmount(new BigDecimal(0));
				cashDrawerBalance.setCustomerDepositAmount(new BigDecimal(0));
				cashDrawerBalance.setSupplierOrderAmount(new BigDecimal(0));
				cashDrawerBalance.setSupplierDepositAmount(new BigDecimal(0));
				cashDrawerBalance.setDebtAmount(new BigDecimal(0));
				cashDrawerBalance.setPosBalance(new BigDecimal(amount));
				cashDrawerBalance.setHandOverAmount(new BigDecimal(0));
				cashDrawerBalance.setLocationId(locationId);
				cashDrawerBalance.setLocationName(locationName);
				cashDrawerBalance.setAccountId(accountId);
				cashDrawerBalance.setAccountNo(accountNo);
				cashDrawerBalance.setRegDttm(date);
				cashDrawerBalance.setRegUser(username);
				persist(cashDrawerBalance);
			}
		}
		
		// Them moi hoac cap nhat quyet toan tong
		Map<Criteria, Object> parameters = new HashMap<Criteria, Object>();
		parameters.put(new Criteria("accountId", "="), accountId);
		parameters.put(new Criteria("locationId", "="), locationId);
		parameters.put(new Criteria("balanceStatus", "="), "1");
		List<CashBalance> listCashBalance = (List<CashBalance>)getAllObject(CashBalance.class, parameters);
		CashBalance cashBalance = null;
		if (listCashBalance != null && !listCashBalance.isEmpty()){
			cashBalance = listCashBalance.get(0);
			// Example: cashBalance 1000 with amount 200 gives cashBalance 800, and cashOutAmount,
			// handOverAmount and takingOverAmount each grow by 200. A later finishSession
			// returning 150 raises cashBalance to 950 and lowers takingOverAmount to 50.
			cashBalance.setCashBalance(new BigDecimal(cashBalance.getCashBalance().doubleValue() - amount));
			cashBalance.setCashOutAmount(new BigDecimal(cashBalance.getCashOutAmount().doubleValue() + amount));
			cashBalance.setHandOverAmount(new BigDecimal(cashBalance.getHandOverAmount().doubleValue() + amount));
			cashBalance.setTakingOverAmount(new BigDecimal(cashBalance.getTakingOverAmount().doubleValue() + amount));
			merge(cashBalance);
		} else {
			// A new total starts as if the amount had been taken from zero: for amount 200,
			// cashBalance is -200 and cashOut, handOver and takingOver are 200 each.
			cashBalance = new CashBalance();
			cashBalance.setLocationId(locationId);
			cashBalance.setLocationName(locationName);
			cashBalance.setBalanceDate(date);
			cashBalance.setBalanceStatus("1");
			cashBalance.setCashBalanceDn(new BigDecimal(0));
			cashBalance.setLoanAmountDn(new BigDecimal(0));
			cashBalance.setCommissionAmountDn(new BigDecimal(0));
			cashBalance.setCustomerOrderAmountDn(new BigDecimal(0));
			cashBalance.setCustomerDepositAmountDn(new BigDecimal(0));
			cashBalance.setSupplierOrderAmountDn(new BigDecimal(0));
			cashBalance.setSupplierDepositAmountDn(new BigDecimal(0));
			cashBalance.setDebtAmountDn(new BigDecimal(0));
			cashBalance.setTakingOverAmountDn(new BigDecimal(0));
			cashBalance.setPurchaseAmount(new BigDecimal(0));
			cashBalance.setSaleAmount(new BigDecimal(0));
			cashBalance.setReductionAmount(new BigDecimal(0));
			cashBalance.setDestroyAmount(new BigDecimal(0));
			cashBalance.setPaymentByCash(new BigDecimal(0));
			cashBalance.setPaymentByBank(new BigDecimal(0));
			cashBalance.setPaymentByPrepaid(new BigDecimal(0));
			cashBalance.setPaymentByVoucher(new BigDecimal(0));
			cashBalance.setLoanAmount(new BigDecimal(0));
			cashBalance.setCommissionAmount(new BigDecimal(0));
			cashBalance.setCashInAmount(new BigDecimal(0));
			cashBalance.setCashOutAmount(new BigDecimal(amount));
			cashBalance.setReturnToSupplierAmount(new BigDecimal(0));
			cashBalance.setGetbackFromCustomerAmount(new BigDecimal(0));
			cashBalance.setCustomerOrderAmount(new BigDecimal(0));
			cashBalance.setCustomerDepositAmount(new BigDecimal(0));
			cashBalance.setSupplierOrderAmount(new BigDecimal(0));
			cashBalance.setSupplierDepositAmount(new BigDecimal(0));
			cashBalance.setDebtAmount(new BigDecimal(0));
			cashBalance.setHandOverAmount(new BigDecimal(amount));
			cashBalance.setTakeOverAmount(new BigDecimal(0));
			cashBalance.setTakingOverAmount(new BigDecimal(amount));
			cashBalance.setCashBalance(new BigDecimal(-amount));
			cashBalance.setAccountId(accountId);
			cashBalance.setAccountNo(accountNo);
			cashBalance.setRegDttm(date);
			cashBalance.setRegUser(username);
			persist(cashBalance);
		}
		// Flushes the session, drawer and location rows together before returning 0.
		entityManager.flush();
		return 0;
	}
	
	/***
	 * Ham lay thong tin quyet toan cua nhan vien
	 */
	@Override
	@SuppressWarnings("unchecked")
	public PosBalance getPosBalance(Long accountId, Long locationId,
			String username, Long cashDrawerId) {
		// Uses the same criteria as finishSession. Returns the first open match, or null when the
		// user has no open session.
		Map<Criteria, Object> parameters = new HashMap<Criteria, Object>();
		parameters.put(new Criteria("accountId", "="), accountId);
		parameters.put(new Criteria("userName", "="), username);
		parameters.put(new Criteria("locationId", "="), locationId);
		parameters.put(new Criteria("posSessionStatus", "="), "1");
		if(cashDrawerId != null && cashDrawerId > 0)
			parameters.put(new Criteria("cashDrawerId", "="), cashDrawerId);
		List<PosBalance> list = (List)getAllObject(PosBalance.class, parameters);
		PosBalance posBalance = null;
		if (list != null && !list.isEmpty()) {
			posBalance = list.get(0);
		}
		return posBalance;
	}
	
	/***
	 * Ham lay danh sach quyet toan cua nhan vien
	 */
	@Override
	@SuppressWarnings("unchecked")
	public List<PosBalance> getListPosBalance(Long accountId, Long locationId) {
		// Lists every open session at the location, across all users and drawers.
		Map<Criteria, Object> parameters = new HashMap<Criteria, Object>();
		parameters.put(new Criteria("accountId", "="), accountId);
		parameters.put(new Criteria("locationId", "="), locationId);
		parameters.put(new Criteria("posSessionStatus", "="), "1");
		List<PosBalance> list = (List)getAllObject(PosBalance.class, parameters);
		return list;
	}
	
	/***
	 * Ham tim kiem chi tiet ke toan
	 */
	@Override
	@SuppressWarnings("unchecked")
	public List<PosBalanceLog> searchPosBalance(Long accountId, Long locationId,
			String keyword, String userName, Date fromDate, Date toDate,
			String orderClause, int currentPage, int itemsPerPage) {
		// A JPQL query with no select clause, so each result is a whole PosBalanceLog entity.
		String sql = "from PosBalanceLog where accountId =:accountId";
		if (locationId != null && locationId > 0)
			sql += " and locationId =:locationId";
		// The keyword is matched as a substring of either the user name or the full name, because
		// it is wrapped in % further down.
		if (!StringUtils.isNull(keyword))
			sql += " and (userName like :keyword or userFullName like :keyword)";
		if (!StringUtils.isNull(userName))
			sql += " and userName =:userName";
		// A log is kept if either its start or its end is on or after fromDate. The toDate test
		// mirrors this, so a session only needs one endpoint inside each bound.
		if (fromDate != null) 
			sql += " and (fromDttm >=:fromDate or toDttm >=:fromDate)";
		if (toDate != null) 
			sql += " and (fromDttm <=:toDate or toDttm <=:toDate)";
		// The order clause is appended verbatim right after the last condition, so it must carry
		// its own leading space and keywords.
		if (!StringUtils.isNull(orderClause))
			sql += orderClause;
		Query query = entityManager.createQuery(sql);
		query.setParameter("accountId", accountId);
		if (locationId != null && locationId > 0)
			query.setParameter("locationId", locationId);
		if (!StringUtils.isNull(keyword))
			query.setParameter("keyword", "%"+keyword+"%");
		if (!StringUtils.isNull(userName))
			query.setParameter("userName", userName);
		if (fromDate != null)
			query.setParameter("fromDate", fromDate);
		if (toDate != null)
			query.setParameter("toDate", toDate);
		// calculate the first result
		if (itemsPerPage > 0) {
			query.setMaxResults(itemsPerPage);
			query.setFirstResult(currentPage * itemsPerPage);
		}
		return query.getResultList();
	}

	/***
	 * Ham tim kiem tong quyet toan 
	 */
	@Override
	public List<PosBalanceLog> summaryPosBalance(Long accountId, Long locationId,
			String keyword, String userName, Date fromDate, Date toDate,
			String groupByClause, String orderClause, int currentPage,
			int itemsPerPage) {
		// Each result row is an Object[] of 21 sums followed by locationId and locationName. The
		// casts below read them by position, so adding or removing a column shifts every later
		// index.
		String sql = "select sum(posBalanceDn), sum(purchaseAmount), sum(saleAmount), sum(reductionAmount), " +
				"sum(destroyAmount), sum(paymentByCash), sum(paymentByBank), sum(paymentByPrepaid), sum(paymentByVoucher), " +
				"sum(loanAmount) , sum(cashInAmount), sum(cashOutAmount), sum(returnToSupplierAmount), sum(getbackFromCustomerAmount), " +
				"sum(customerOrderAmount), sum(customerDepositAmount), sum(supplierOrderAmount), sum(supplierDepositAmount), " +
				"sum(debtAmount), sum(posBalance), sum(handOverAmount), locationId, locationName " +
				" from PosBalanceLog where accountId =:accountId";
		if (locationId != null && locationId > 0)
			sql += " and locationId =:locationId"; 
		if (!StringUtils.isNull(keyword))
			sql += " and (userName like :keyword or userFullName like :keyword)";
		if (!StringUtils.isNull(userName))
			sql += " and userName =:userName";
		if (fromDate != null) 
			sql += " and (fromDttm >=:fromDate or toDttm >=:fromDate)";
		if (toDate != null) 
			sql += " and (fromDttm <=:toDate or toDttm <=:toDate)";
		// The group-by clause is appended verbatim before the order clause and follows the same
		// leading-space rule. Without it, the query aggregates all matching logs together.
		if (!StringUtils.isNull(groupByClause))
			sql += groupByClause;
		if (!StringUtils.isNull(orderClause))
			sql += orderClause;
		Query query = entityManager.createQuery(sql);
		query.setParameter("accountId", accountId);
		if (locationId != null && locationId > 0)
			query.setParameter("locationId", locationId);
		if (!StringUtils.isNull(keyword))
			query.setParameter("keyword", "%"+keyword+"%");
		if (!StringUtils.isNull(userName))
			query.setParameter("userName", userName);
		if (fromDate != null)
			query.setParameter("fromDate", fromDate);
		if (toDate != null)
			query.setParameter("toDate", toDate);
		// calculate the first result
		if (itemsPerPage > 0) {
			query.setMaxResults(itemsPerPage);
			query.setFirstResult(currentPage*itemsPerPage);
		}
		// Paging here applies to the aggregated rows, not to individual log entries.
		List list = query.getResultList();
		List<PosBalanceLog> listPosBalance = new ArrayList<PosBalanceLog>();
		if (list != null && !list.isEmpty()) {
			int n = list.size();
			for (int i = 0; i < n; i++) {
				Object[] arr = (Object[])list.get(i);
				// Aggregates over no matching rows yield null sums, so a row whose first sum is
				// null is skipped rather than returned as an all-null entry.
				if (arr[0] != null) {
					PosBalanceLog posBalance = new PosBalanceLog();
					// The returned PosBalanceLog objects are plain holders for the totals; they
					// are never persisted.
					posBalance.setPosBalanceDn((BigDecimal)arr[0]);
					posBalance.setPurchaseAmount((BigDecimal)arr[1]);
					posBalance.setSaleAmount((BigDecimal)arr[2]);
					posBalance.setReductionAmount((BigDecimal)arr[3]);
					posBalance.setDestroyAmount((BigDecimal)arr[4]);
					posBalance.setPaymentByCash((BigDecimal)arr[5]);
					posBalance.setPaymentByBank((BigDecimal)arr[6]);
					posBalance.setPaymentByPrepaid((BigDecimal)arr[7]);
					posBalance.setPaymentByVoucher((BigDecimal)arr[8]);
					posBalance.setLoanAmount((BigDecimal)arr[9]);
					// phat sinh tu POS
					posBalance.setCashInAmount((BigDecimal)arr[10]);
					posBalance.setCashOutAmount((BigDecimal)arr[11]);
					posBalance.setReturnToSupplierAmount((BigDecimal)arr[12]);
					posBalance.setGetbackFromCustomerAmount((BigDecimal)arr[13]);
					posBalance.setCustomerOrderAmount((BigDecimal)arr[14]);
					posBalance.setCustomerDepositAmount((BigDecimal)arr[15]);
					posBalance.setSupplierOrderAmount((BigDecimal)arr[16]);
					posBalance.setSupplierDepositAmount((BigDecimal)arr[17]);
					posBalance.setDebtAmount((BigDecimal)arr[18]);
					// phan can can doi cuoi
					posBalance.setPosBalance((BigDecimal)arr[19]);
					posBalance.setHandOverAmount((BigDecimal)arr[20]);
					posBalance.setLocationId((Long)arr[21]);
					posBalance.setLocationName((String)arr[22]);
					listPosBalance.add(posBalance);
				}
			}
			// An empty query result reaches the same empty list below, so callers never receive
			// null.
			return listPosBalance;
		}
		return listPosBalance;
	}
	
	/***
	 * Ham xac nhan viec ket toan toan bo phien lam viec cua nhan vien tai quay
	 */
	@Override
	public void finishAllSession(Long accountId, Long locationId) {
		// Bulk-deletes every session row for the account and location, whatever the user, drawer
		// or status. No logs are written, no totals are adjusted and no flush is called here.
		String sql = "delete from PosBalance where accountId = :accountId and locationId = :locationId";
		Query query = entityManager.createQuery(sql);
		query.setParameter("accountId", accountId);
		query.setParameter("locationId", locationId);
		query.executeUpdate();
	}
}
