package ez.store.middlebusiness.ejb.session.manager.bean;
import ez.store.middlebusiness.ejb.entity.Invoice;
import ez.store.middlebusiness.ejb.session.manager.IInvoiceManager;
import ez.utils.string.StringUtils;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.Date;
import java.util.List;
import java.util.regex.Pattern;
import javax.ejb.Local;
import javax.ejb.Stateless;
import javax.persistence.Query;

/**
 * Invoice manager bean: invoice searches build the native SQL from the given filters,
 * bind the matching query parameters, and run the paged query.
 */
@Stateless
@Local( {
	IInvoiceManager.class
})
public class InvoiceManagerBean extends BaseMiddleManagerBean implements IInvoiceManager
{
	// Accepts only "order by" followed by a comma-separated list of plain or alias-qualified
	// column names, each with an optional asc or desc, for example " order by i.invoice_date desc,
	// i.invoice_id". It rejects any other token, so no other SQL can reach the query through
	// orderClause.
	private static final Pattern ORDER_CLAUSE_PATTERN = Pattern.compile(
			"^\\s*order\\s+by\\s+[A-Za-z_][\\w]*(\\.[A-Za-z_][\\w]*)?(\\s+(asc|desc))?(\\s*,\\s*[A-Za-z_][\\w]*(\\.[A-Za-z_][\\w]*)?(\\s+(asc|desc))?)*\\s*$",
			Pattern.CASE_INSENSITIVE);

	private static boolean isValidOrderClause(String orderClause)
	{
		return ORDER_CLAUSE_PATTERN.matcher(orderClause).matches();
	}

	// Every string filter is skipped when StringUtils.isNull reports it empty, and accountId and
	// invoiceType are always applied. Returns the requested page of matching invoices.
	@Override
	public List<Invoice> searchInvoice(Long accountId, Long locationId, String invoiceType, String keyword, String invoiceCodeLike, String channelType, String dispStatus, String paymentType, String paymentStatus, String depositReason, String userName, String invoiceUser, String toUser, String confirmUser, Long areaId, Long tableId, BigInteger customerId, Long customerCategoryId, Long supplierId, Long storeId, Long partnerStoreId, Date fromDate, Date toDate, Date fromRegDttm, Date toRegDttm, boolean includeBilling, boolean customerCategorySearch, String orderClause, int currentPage, int itemsPerPage)
	{
		// Both branches select the same column list, which Invoice.class must be able to map. Only
		// the join form defines alias c, which the category tree search needs.
		String sql = "";
		if (customerCategorySearch)
		{
			// join
			sql = "select "
					+ "i.invoice_id, i.invoice_code, i.invoice_type, i.invoice_name, i.origin_id, i.origin_invoice_code, i.ref_transaction_code, i.channel_type,"
					+ "\ti.access_type, i.device_type, i.receive_issue, i.location_id, i.location_name, i.store_id, i.store_name, i.partner_location_id, i.partner_location_name, i.partner_store_id, i.partner_store_name, i.quantity, i.current_quantity, i.change_quantity, i.receive_quantity, i.issue_quantity, i.wholesale_amount, i.product_amount, i.product_reduction_amount, i.total_amount, i.reduction_amount, i.reduction_percent, i.pre_tax_amount, i.tax_amount, i.tax_description, i.amount, i.profit_amount, i.receive_amount, i.issue_amount, i.pay_amount, i.cash_amount, i.payment_by_cash, i.payment_by_bank, i.payment_by_prepaid, i.payment_by_voucher, i.payment_by_point, i.change_amount, i.loan_amount, i.commission_amount, i.loyalty_points, i.invoice_date, i.invoice_user, i.invoice_full_name, i.confirm_date, i.confirm_user, i.confirm_full_name, i.cancel_date, i.cancel_user, i.cancel_full_name, i.effective_date, i.effective_time, i.package_date, i.package_user, i.package_full_name, i.delivery_date, i.delivery_user, i.delivery_full_name, i.checkin_date, i.checkout_date, i.customer_id, i.customer_code, i.customer_name, i.customer_phone, i.customer_address, i.customer_category_id, i.customer_category_name, i.supplier_id, i.supplier_name, i.card_id, i.card_code, i.card_holder_name, i.receive_issue_name, i.receive_issue_phone, i.receive_issue_address, i.deposit_reason, i.deposit_reason_name, i.from_user, i.from_full_name, i.to_user, i.to_full_name, i.description, i.disp_status, i.payment_type, i.payment_status, i.account_id, i.account_no, i.session_id, i.area_id, i.area_name, i.table_id, i.table_name, i.num_of_guest, i.reg_user, i.reg_dttm, i.upd_user, i.upd_dttm, i.cfr_user, i.cfr_dttm, i.surcharge_percent, i.surcharge_amount "
					+ " from tbl_invoices as i left join tbl_customer_categories c on i.customer_category_id = c.customer_category_id"
					+ " where i.account_id =:accountId and i.invoice_type =:invoiceType ";
		}
		else
		{
			// without join
			sql = "select "
					+ "i.invoice_id, i.invoice_code, i.invoice_type, i.invoice_name, i.origin_id, i.origin_invoice_code, i.ref_transaction_code, i.channel_type,"
					+ "\ti.access_type, i.device_type, i.receive_issue, i.location_id, i.location_name, i.store_id, i.store_name, i.partner_location_id, i.partner_location_name, i.partner_store_id, i.partner_store_name, i.quantity, i.current_quantity, i.change_quantity, i.receive_quantity, i.issue_quantity, i.wholesale_amount, i.product_amount, i.product_reduction_amount, i.total_amount, i.reduction_amount, i.reduction_percent, i.pre_tax_amount, i.tax_amount, i.tax_description, i.amount, i.profit_amount, i.receive_amount, i.issue_amount, i.pay_amount, i.cash_amount, i.payment_by_cash, i.payment_by_bank, i.payment_by_prepaid, i.payment_by_voucher, i.payment_by_point, i.change_amount, i.loan_amount, i.commission_amount, i.loyalty_points, i.invoice_date, i.invoice_user, i.invoice_full_name, i.confirm_date, i.confirm_user, i.confirm_full_name, i.cancel_date, i.cancel_user, i.cancel_full_name, i.effective_date, i.effective_time, i.package_date, i.package_user, i.package_full_name, i.delivery_date, i.delivery_user, i.delivery_full_name, i.checkin_date, i.checkout_date, i.customer_id, i.customer_code, i.customer_name, i.customer_phone, i.customer_address, i.customer_category_id, i.customer_category_name, i.supplier_id, i.supplier_name, i.card_id, i.card_code, i.card_holder_name, i.receive_issue_name, i.receive_issue_phone, i.receive_issue_address, i.deposit_reason, i.deposit_reason_name, i.from_user, i.from_full_name, i.to_user, i.to_full_name, i.description, i.disp_status, i.payment_type, i.payment_status, i.account_id, i.account_no, i.session_id, i.area_id, i.area_name, i.table_id, i.table_name, i.num_of_guest, i.reg_user, i.reg_dttm, i.upd_user, i.upd_dttm, i.cfr_user, i.cfr_dttm, i.surcharge_percent, i.surcharge_amount "
					+ " from tbl_invoices as i"
					+ " where i.account_id =:accountId and i.invoice_type =:invoiceType ";
		}
		
		// invoice_type 4 is searched as type 3 with a ref_transaction_code starting with 'BL'
		if ("4".equals(invoiceType))
		{
			// ref_transaction_code differs from invoice_code and starts with 'BL'
			sql += " and (i.ref_transaction_code != i.invoice_code and i.ref_transaction_code like 'BL%')"; 
		}
		
		// A null or non-positive id means "no filter" here, and the same rule applies to every id
		// below.
		if (locationId != null && locationId > 0)
		{
			sql += " and i.location_id =:locationId";
		}
		// invoiceCodeLike takes precedence: when it is set, keyword is ignored entirely.
		if (!StringUtils.isNull(invoiceCodeLike))
		{
			sql += " and (i.invoice_code like :invoiceCodeLike)";
		}
		else if (!StringUtils.isNull(keyword))
		{
			sql += " and (i.invoice_code like :keyword or i.invoice_user like :keyword or i.invoice_full_name like :keyword or i.customer_code like :keyword or i.customer_name like :keyword or i.supplier_name like :keyword or i.area_name like :keyword or i.table_name like :keyword or i.description like :keyword or i.ref_transaction_code like :keyword)";
		}
		if (!StringUtils.isNull(channelType))
		{
			sql += " and i.channel_type =:channelType";
		}
		if (!StringUtils.isNull(dispStatus))
		{
			sql += " and i.disp_status =:dispStatus";
		}
		if (!StringUtils.isNull(paymentType))
		{
			// Payment type 5 does not compare payment_type. It selects invoices that used any
			// points, meaning payment_by_point is not zero.
			if ("5".equals(paymentType))
			{
				// search all payment what have value to use point
				sql += " and i.payment_by_point !=:paymentByPoint";
			}
			else
			{
				sql += " and i.payment_type =:paymentType";
			}
		}
		if (!StringUtils.isNull(paymentStatus))
		{
			sql += " and i.payment_status =:paymentStatus";
		}
		if (!StringUtils.isNull(depositReason))
		{
			sql += " and i.deposit_reason =:depositReason";
		}
		if (!StringUtils.isNull(userName))
		{
			// For these invoice types the user may also appear as the to user or the confirm user,
			// so those columns are included in the match.
			if ("7".equals(invoiceType) || "36".equals(invoiceType)
					|| "8".equals(invoiceType) || "37".equals(invoiceType))
			{
				// current user may also be to user or confirm user
				sql += " and (i.reg_user =:userName or i.invoice_user =:userName or i.to_user =:userName or i.confirm_user =:userName)";
			}
			else if ("5".equals(invoiceType) || "17".equals(invoiceType) || "6".equals(invoiceType))
			{
				// current user may also be confirm user
				sql += " and (i.reg_user =:userName or i.invoice_user =:userName or i.confirm_user =:userName)";
			}
			else
			{
				// reg user or invoice user
				sql += " and (i.reg_user =:userName or i.invoice_user =:userName)";
			}
		}
		if (!StringUtils.isNull(invoiceUser))
		{
			sql += " and i.invoice_user =:invoiceUser";
		}
		if (!StringUtils.isNull(toUser))
		{
			sql += " and i.to_user =:toUser";
		}
		if (!StringUtils.isNull(confirmUser))
		{
			sql += " and i.confirm_user =:confirmUser";
		}
		if (areaId != null && areaId > 0)
		{
			sql += " and i.area_id =:areaId";
		}
		if (tableId != null && tableId > 0)
		{
			sql += " and i.table_id =:tableId";
		}
		// Only a strictly positive customerId filters; zero and negative values are ignored,
		// matching the > 0 checks on the Long ids.
		if (customerId != null && BigInteger.ZERO.compareTo(customerId) == -1)
		{
			sql += " and i.customer_id =:customerId";
		}
		if (customerCategoryId != null && customerCategoryId > 0)
		{
			if (customerCategorySearch)
			{
				// The category filter matches the category itself or any category whose tree_path
				// contains its id. Wrapping tree_path in commas lets "%,12,%" match ",3,12,40,"
				// but not ",112,". The c alias exists only in the join form of the query.
				sql += " and (i.customer_category_id =:customerCategoryId or (concat(',',c.tree_path,',') LIKE :keywordTreePath))";
			}
			else
			{
				sql += " and i.customer_category_id =:customerCategoryId";
			}
		}
		if (supplierId != null && supplierId > 0)
		{
			sql += " and i.supplier_id =:supplierId";
		}
		if (storeId != null && storeId > 0)
		{
			sql += " and i.store_id =:storeId";
		}
		if (partnerStoreId != null && partnerStoreId > 0)
		{
			sql += " and i.partner_store_id =:partnerStoreId";
		}
		// Both date bounds are inclusive, and each bound is optional.
		if (fromDate != null)
		{
			sql += " and i.invoice_date >=:fromDate";
		}
		if (toDate != null)
		{
			sql += " and i.invoice_date <=:toDate";
		}
		if (fromRegDttm != null)
		{
			sql += " and i.reg_dttm >=:fromRegDttm";
		}
		if (toRegDttm != null)
		{
			sql += " and i.reg_dttm <=:toRegDttm";
		}
		// Unless billing is included, invoices with disp_status "4" are excluded. The bound value
		// is set below.
		if (!includeBilling)
		{
			sql += " and i.disp_status !=:billingStatus";
		}
		
		// The order clause is concatenated straight onto the SQL, so it is only used when it
		// matches ORDER_CLAUSE_PATTERN. Anything else is dropped without an error and the rows
		// come back unsorted. No separator is inserted, so the clause needs its own leading
		// whitespace to stay apart from the last condition.
		if (!StringUtils.isNull(orderClause) && isValidOrderClause(orderClause))
		{
			sql += orderClause;
		}
		
		// Each placeholder appended above must be bound below under exactly the same condition. A
		// placeholder left unbound, or a parameter bound with no placeholder, makes the query
		// fail, so change both halves together.
		Query query = entityManager.createNativeQuery(sql, Invoice.class);
		query.setParameter("accountId", accountId);
		if ("4".equals(invoiceType))
		{
			// Type 4 is stored as type 3 and is told apart only by the ref_transaction_code
			// condition added earlier.
			query.setParameter("invoiceType", "3");
		}
		else
		{
			query.setParameter("invoiceType", invoiceType);
		}
		
		if (locationId != null && locationId > 0)
		{
			query.setParameter("locationId", locationId);
		}
		if (!StringUtils.isNull(invoiceCodeLike))
		{
			// This is a prefix match: "INV01" becomes "INV01%".
			query.setParameter("invoiceCodeLike", new StringBuilder(invoiceCodeLike).append("%").toString());
		}
		else if (!StringUtils.isNull(keyword))
		{
			// keyword matches anywhere in any of the listed columns: "abc" becomes "%abc%".
			query.setParameter("keyword", new StringBuilder("%").append(keyword).append("%").toString());
		}
		if (!StringUtils.isNull(channelType))
		{
			query.setParameter("channelType", channelType);
		}
		if (!StringUtils.isNull(dispStatus))
		{
			query.setParameter("dispStatus", dispStatus);
		}
		if (!StringUtils.isNull(paymentType))
		{
			if ("5".equals(paymentType))
			{
				query.setParameter("paymentByPoint", BigDecimal.valueOf(0.0));
			}
			else
			{
				query.setParameter("paymentType", paymentType);
			}
		}
		if (!StringUtils.isNull(paymentStatus))
		{
			query.setParameter("paymentStatus", paymentStatus);
		}
		if (!StringUtils.isNull(depositReason))
		{
			query.setParameter("depositReason", depositReason);
		}
		if (!StringUtils.isNull(userName))
		{
			query.setParameter("userName", userName);
		}
		if (!StringUtils.isNull(invoiceUser))
		{
			query.setParameter("invoiceUser", invoiceUser);
		}
		if (!StringUtils.isNull(toUser))
		{
			query.setParameter("toUser", toUser);
		}
		if (!StringUtils.isNull(confirmUser))
		{
			query.setParameter("confirmUser", confirmUser);
		}
		if (areaId != null && areaId > 0)
		{
			query.setParameter("areaId", areaId);
		}
		if (tableId != null && tableId > 0)
		{
			query.setParameter("tableId", tableId);
		}
		if (customerId != null && BigInteger.ZERO.compareTo(customerId) == -1)
		{
			query.setParameter("customerId", customerId);
		}
		if (customerCategoryId != null && customerCategoryId > 0)
		{
			query.setParameter("customerCategoryId", customerCategoryId);
			
			if (customerCategorySearch)
			{
				// For customerCategoryId 12 this binds "%,12,%", the pattern for the comma-wrapped
				// tree_path above.
				query.setParameter("keywordTreePath", new StringBuilder("%,").append(customerCategoryId).append(",%").toString());
			}
		}
		if (supplierId != null && supplierId > 0)
		{
			query.setParameter("supplierId", supplierId);
		}
		if (storeId != null && storeId > 0)
		{
			query.setParameter("storeId", storeId);
		}
		if (partnerStoreId != null && partnerStoreId > 0)
		{
			query.setParameter("partnerStoreId", partnerStoreId);
		}
		if (fromDate != null)
		{
			query.setParameter("fromDate", fromDate);
		}
		if (toDate != null)
		{
			query.setParameter("toDate", toDate);
		}
		if (fromRegDttm != null)
		{
			query.setParameter("fromRegDttm", fromRegDttm);
		}
		if (toRegDttm != null)
		{
			query.setParameter("toRegDttm", toRegDttm);
		}
		if (!includeBilling)
		{
			query.setParameter("billingStatus", "4");
		}
		
		if (itemsPerPage > 0)
		{
			query.setMaxResults(itemsPerPage);
			// currentPage is zero-based: page 2 with 20 items per page skips 40 rows and returns
			// rows 41 to 60. With itemsPerPage of zero or less, no paging is applied and every
			// matching row is returned.
			query.setFirstResult(currentPage * itemsPerPage);
		}
		
		return query.getResultList();
	}
}
