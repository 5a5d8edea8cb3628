/*
 * Remote entry point for cash-transaction queries. Each method resolves the cash-transaction
 * manager through the inherited JNDI lookup, forwards its arguments in the same order and returns
 * the manager's result unchanged. The generic persistence operations come from the base class and
 * still go to the base manager, not this one. Filtering, paging and ordering happen in the
 * manager; this layer adds no validation, so null filters, page numbers and order clauses reach it
 * as given.
 */
package ez.store.middlebusiness.ejb.session.service.bean;

import ez.store.middlebusiness.dto.CustomerLoanSummaryDTO;
import ez.store.middlebusiness.dto.SupplierLoanSummaryDTO;
import ez.store.middlebusiness.ejb.entity.CashTransaction;
import ez.store.middlebusiness.ejb.session.manager.ICashTransactionManager;
import ez.store.middlebusiness.ejb.session.manager.bean.CashTransactionManagerBean;
import ez.store.middlebusiness.ejb.session.service.ICashTransactionService;

import java.math.BigInteger;
import java.util.Date;
import java.util.List;

import javax.ejb.Remote;
import javax.ejb.Stateless;

@Stateless
@Remote(value = ICashTransactionService.class)
public class CashTransactionServiceBean extends BaseMiddleServiceBean implements ICashTransactionService {

	/**
	 * Looked up on every call rather than held in a field, so the stateless bean keeps no
	 * reference between invocations.
	 */
	private ICashTransactionManager getManager() {
		return (ICashTransactionManager) getManagerBean(CashTransactionManagerBean.class);
	}
	@Override
	public List<CashTransaction> searchCashTransaction(Long accountId, Long locationId, List<String> lstTransactionType,
			List<String> lstGroupCode, List<String> lstCashType, List<String> lstPaymentType, Long refTransactionId,
			String refTransactionCode, String keyword, BigInteger customerId, Long customerCategoryId, Long supplierId,
			Long cardId, Date fromDate, Date toDate, boolean customerCategorySearch, String orderClause, int currentPage,
			int itemsPerPage) {
		// Passes all nineteen arguments positionally. Several neighbours share types (the Long
		// ids, the two Dates, the String lists), so a reordering here would still compile but
		// filter on the wrong field.
		return getManager().searchCashTransaction(accountId, locationId, lstTransactionType, lstGroupCode, lstCashType, lstPaymentType,
				refTransactionId, refTransactionCode, keyword, customerId, customerCategoryId, supplierId, cardId,
				fromDate, toDate, customerCategorySearch, orderClause, currentPage, itemsPerPage);
	}
	@Override
	public List<CashTransaction> searchByTransactionType(Long accountId, Long locationId, String transactionType,
			String cashType, String keyword, Date fromDate, Date toDate, String orderClause, int currentPage,
			int itemsPerPage) {
		return getManager().searchByTransactionType(accountId, locationId, transactionType, cashType, keyword, fromDate, toDate, orderClause, currentPage, itemsPerPage);
	}
	@Override
	public List<CashTransaction> summaryCashTransaction(Long accountId, Long locationId,
			List<String> lstTransactionType, List<String> lstGroupCode, List<String> lstCashType,
			List<String> lstPaymentType, Long refTransactionId, String refTransactionCode, String keyword,
			BigInteger customerId, Long customerCategoryId, Long supplierId, Long cardId, Date fromDate, Date toDate,
			boolean customerCategorySearch, String groupClause, String orderClause, int currentPage, int itemsPerPage) {
		// Inserts a fixed empty string as the manager's fourth argument, which this method's
		// signature does not expose, so callers cannot set it; groupClause is passed ahead of
		// orderClause.
		return getManager().summaryCashTransaction(accountId, locationId, lstTransactionType, "", lstGroupCode, lstCashType,
				lstPaymentType, refTransactionId, refTransactionCode, keyword, customerId, customerCategoryId, supplierId, cardId,
				fromDate, toDate, customerCategorySearch, groupClause, orderClause, currentPage, itemsPerPage);
	}
	@Override
	public List<CustomerLoanSummaryDTO> getCustomerLoanSummary(Long accountId, Long locationId, BigInteger customerId,
			Long customerCategoryId, Date fromDate, Date toDate, String groupBy, String orderBy) {
		return getManager().getCustomerLoanSummary(accountId, locationId, customerId, customerCategoryId, fromDate, toDate, groupBy, orderBy);
	}
	@Override
	public List<SupplierLoanSummaryDTO> getSupplierLoanSummary(Long accountId, Long locationId, Long supplierId,
			Date fromDate, Date toDate, String groupBy, String orderBy) {
		return getManager().getSupplierLoanSummary(accountId, locationId, supplierId, fromDate, toDate, groupBy, orderBy);
	}
	@Override
	public List<SupplierLoanSummaryDTO> getSupplierLoanSummaryChain(Long accountId, Long locationId, Long supplierId,
			Date fromDate, Date toDate, String groupBy, String orderBy) {
		// Takes the same arguments as getSupplierLoanSummary but goes to the manager's separate
		// chain method; the two differ only in which manager method runs.
		return getManager().getSupplierLoanSummaryChain(accountId, locationId, supplierId, fromDate, toDate, groupBy, orderBy);
	}
	@Override
	public List<CashTransaction> getTransactionByAccount(Long accountId) {
		// Takes only the account id, so no location, date or paging filter is applied at this
		// layer.
		return getManager().getTransactionByAccount(accountId);
	} 
	@Override
	public List<CashTransaction> searchCustomerCashTransaction(Long accountId, Long locationId,
			List<String> lstTransactionType, List<String> lstGroupCode, List<String> lstCashType,
			List<String> lstPaymentType, Long refTransactionId, String refTransactionCode, String keyword,
			BigInteger customerId, Long customerCategoryId, Long cardId, Date fromDate, Date toDate,
			boolean customerCategorySearch, String orderClause, int currentPage, int itemsPerPage) {
		// Mirrors searchCashTransaction without supplierId, so the manager's customer method
		// receives eighteen arguments.
		return getManager().searchCustomerCashTransaction(accountId, locationId, lstTransactionType, lstGroupCode, lstCashType, lstPaymentType,
				refTransactionId, refTransactionCode, keyword, customerId, customerCategoryId, cardId,
				fromDate, toDate, customerCategorySearch, orderClause, currentPage, itemsPerPage);
	}
	
	 
}
