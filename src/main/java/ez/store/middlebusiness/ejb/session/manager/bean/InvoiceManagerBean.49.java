package ez.store.middlebusiness.ejb.session.manager.bean;
import ez.store.middlebusiness.dto.InvoiceDTO;
import ez.store.middlebusiness.ejb.entity.Customer;
import ez.store.middlebusiness.ejb.entity.Invoice;
import ez.store.middlebusiness.ejb.entity.InvoiceDetail;
import ez.store.middlebusiness.ejb.entity.LoyaltyBalance;
import ez.store.middlebusiness.ejb.entity.LoyaltyProgram;
import ez.store.middlebusiness.ejb.entity.LoyaltyTransaction;
import ez.store.middlebusiness.ejb.session.manager.IInvoiceManager;
import ez.utils.string.StringUtils;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import javax.ejb.Local;
import javax.ejb.Stateless;
import javax.persistence.Query;

@Stateless
@Local(IInvoiceManager.class)
public class InvoiceManagerBean extends BaseMiddleManagerBean implements IInvoiceManager {

	@Override
	public List<Invoice> getProductTransactionDetail(long accountId, long locationId, BigInteger productId,
			Long productUnitId, Date fromDate, Date toDate, String transactionType, String orderClause, int currentPage,
			int itemsPerPage) {
		// 1. Tạo câu Query
		String sql = "select p.invoiceCode, p.partnerLocationName, p.invoiceDate, p.description, i.quantity from ProductTransaction as i, Invoice as p where (i.refTransactionCode = p.invoiceCode) and i.accountId=:accountId and p.locationId =:locationId and i.transactionType=:transactionType";

		// 1.1 Điều kiện
		if (productId != null) {
			sql += " and i.productId =:productId";
		}

		if (productUnitId != null) {
			sql += " and i.productUnitId =:productUnitId";
		}
		if (fromDate != null) {
			sql += " and i.transactionDate >=:fromDate";
		}
		if (toDate != null) {
			sql += " and i.transactionDate <=:toDate";
		}
		sql += " and i.dispStatus !=:dispStatus and i.productId > 0";

		// 1.2 Sắp xếp
		if (!StringUtils.isNull(orderClause)) {
			sql += orderClause;
		}
		Query query = entityManager.createQuery(sql);

		// 2. enable parameter

		query.setParameter("accountId", accountId);
		query.setParameter("locationId", locationId);
		// 2.1
		if (productId != null) {
			query.setParameter("productId", productId);
		}

		if (productUnitId != null) {
			query.setParameter("productUnitId", productUnitId);
		}
		if (fromDate != null) {
			query.setParameter("fromDate", fromDate);
		}
		if (toDate != null) {
			query.setParameter("toDate", toDate);
		}
		query.setParameter("transactionType", transactionType);

		query.setParameter("dispStatus", "9");

		// 3. Lấy kết quả.
		if (itemsPerPage > 0) {
			query.setMaxResults(itemsPerPage);
			query.setFirstResult(currentPage * itemsPerPage);
		}

		List list = query.getResultList();
		List<Invoice> lstInvoice = new ArrayList<Invoice>();
		Invoice invoiceDto = null;
		if (list != null && !list.isEmpty()) {
			// the intermediate List will return a list of Object arrays.

			int n = list.size();
			for (int i = 0; i < n; i++) {
				Object[] arr = (Object[]) list.get(i);
				if (arr[0] != null) {
					invoiceDto = new Invoice();
					invoiceDto.setInvoiceCode((String) arr[0]);
					invoiceDto.setPartnerLocationName((String) arr[1]);
					invoiceDto.setInvoiceDate((Date) arr[2]);
					invoiceDto.setDescription((String) arr[3]);
					invoiceDto.setQuantity((BigDecimal) arr[4]);
					lstInvoice.add(invoiceDto);
				}

			}
			return lstInvoice;
		} else {
			return lstInvoice;
		}

	}

	@Override
	public List<InvoiceDetail> getInventoryDetail(long accountId, long locationId, BigInteger productId,
			Long productUnitId, Date fromDate, Date toDate, String transactionType, String orderClause, int currentPage,
			int itemsPerPage) {
		// 1. Tạo câu Query
		String sql = "select i.invoiceCode, i.partnerLocationName, i.invoiceDate, i.quantity, i.wholesalePrice, i.wholesaleAmount from InvoiceDetail as i where i.accountId=:accountId and i.locationId =:locationId and i.invoiceType=:transactionType";

		// 1.1 Điều kiện
		if (productId != null) {
			sql += " and i.productId =:productId";
		}

		if (productUnitId != null) {
			sql += " and i.productUnitId =:productUnitId";
		}
		if (fromDate != null) {
			sql += " and i.invoiceDate >=:fromDate";
		}
		if (toDate != null) {
			sql += " and i.invoiceDate <=:toDate";
		}
		sql += " and i.dispStatus !=:dispStatus and i.productId > 0";

		// 1.2 Sắp xếp
		if (!StringUtils.isNull(orderClause)) {
			sql += orderClause;
		}
		Query query = entityManager.createQuery(sql);

		// 2. enable parameter

		query.setParameter("accountId", accountId);
		query.setParameter("locationId", locationId);
		// 2.1
		if (productId != null) {
			query.setParameter("productId", productId);
		}

		if (productUnitId != null) {
			query.setParameter("productUnitId", productUnitId);
		}
		if (fromDate != null) {
			query.setParameter("fromDate", fromDate);
		}
		if (toDate != null) {
			query.setParameter("toDate", toDate);
		}
		query.setParameter("transactionType", transactionType);

		query.setParameter("dispStatus", "9");

		// 3. Lấy kết quả.
		if (itemsPerPage > 0) {
			query.setMaxResults(itemsPerPage);
			query.setFirstResult(currentPage * itemsPerPage);
		}

		List list = query.getResultList();
		List<InvoiceDetail> lstInvoice = new ArrayList<InvoiceDetail>();
		InvoiceDetail invoiceDto = null;
		if (list != null && !list.isEmpty()) {
			// the intermediate List will return a list of Object arrays.

			int n = list.size();
			for (int i = 0; i < n; i++) {
				Object[] arr = (Object[]) list.get(i);
				if (arr[0] != null) {
					invoiceDto = new InvoiceDetail();
					invoiceDto.setInvoiceCode((String) arr[0]);
					invoiceDto.setPartnerLocationName((String) arr[1]);
					invoiceDto.setInvoiceDate((Date) arr[2]);
					invoiceDto.setQuantity((BigDecimal) arr[3]);
					invoiceDto.setWholesalePrice((BigDecimal) arr[4]);
					invoiceDto.setWholesaleAmount((BigDecimal) arr[5]);
					lstInvoice.add(invoiceDto);
				}

			}
			return lstInvoice;
		} else {
			return lstInvoice;
		}

	}

	@Override
	public InvoiceDTO getSummaryInventoryDetail(long accountId, long locationId, BigInteger productId,
			Long productUnitId, Date fromDate, Date toDate, String transactionType) {
		// 1. Tạo câu Query
		String sql = "select count(i.invoiceId) from InvoiceDetail as i where i.accountId=:accountId and i.locationId =:locationId and i.invoiceType=:transactionType";

		// 1.1 Điều kiện
		if (productId != null) {
			sql += " and i.productId =:productId";
		}

		if (productUnitId != null) {
			sql += " and i.productUnitId =:productUnitId";
		}
		if (fromDate != null) {
			sql += " and i.invoiceDate >=:fromDate";
		}
		if (toDate != null) {
			sql += " and i.invoiceDate <=:toDate";
		}
		sql += " and i.dispStatus !=:dispStatus and i.productId > 0";

		Query query = entityManager.createQuery(sql);

		// 2. enable parameter

		query.setParameter("accountId", accountId);
		query.setParameter("locationId", locationId);
		// 2.1
		if (productId != null) {
			query.setParameter("productId", productId);
		}

		if (productUnitId != null) {
			query.setParameter("productUnitId", productUnitId);
		}
		if (fromDate != null) {
			query.setParameter("fromDate", fromDate);
		}
		if (toDate != null) {
			query.setParameter("toDate", toDate);
		}
		query.setParameter("transactionType", transactionType);

		query.setParameter("dispStatus", "9");

		// 3. Lấy kết quả.

		Long numOfInvoice = (Long) query.getSingleResult();

		InvoiceDTO invoiceDto = new InvoiceDTO();
		invoiceDto.setNumOfInvoice(numOfInvoice);

		return invoiceDto;

	}

	@Override
	public InvoiceDTO getProductTransactionDetail(long accountId, long locationId, BigInteger productId,
			Long productUnitId, Date fromDate, Date toDate, String transactionType) {
		// 1. Tạo câu Query
		String sql = "select count(p.invoiceCode), p.partnerLocationName, p.invoiceDate, p.description, i.quantity from ProductTransaction as i, Invoice as p where (i.refTransactionCode = p.invoiceCode) and i.accountId=:accountId and p.locationId =:locationId and i.transactionType=:transactionType";

		// 1.1 Điều kiện
		if (productId != null) {
			sql += " and i.productId =:productId";
		}

		if (productUnitId != null) {
			sql += " and i.productUnitId =:productUnitId";
		}
		if (fromDate != null) {
			sql += " and i.transactionDate >=:fromDate";
		}
		if (toDate != null) {
			sql += " and i.transactionDate <=:toDate";
		}
		sql += " and i.dispStatus !=:dispStatus and i.productId > 0";
		Query query = entityManager.createQuery(sql);

		// 2. enable parameter

		query.setParameter("accountId", accountId);
		query.setParameter("locationId", locationId);
		// 2.1
		if (productId != null) {
			query.setParameter("productId", productId);
		}

		if (productUnitId != null) {
			query.setParameter("productUnitId", productUnitId);
		}
		if (fromDate != null) {
			query.setParameter("fromDate", fromDate);
		}
		if (toDate != null) {
			query.setParameter("toDate", toDate);
		}
		query.setParameter("transactionType", transactionType);

		query.setParameter("dispStatus", "9");

		List list = query.getResultList();
		InvoiceDTO invoiceDto = null;
		if (list != null && !list.isEmpty()) {
			// the intermediate List will return a list of Object arrays.

			int n = list.size();
			for (int i = 0; i < n; i++) {
				Object[] arr = (Object[]) list.get(i);
				if (arr[0] != null) {
					long num = (Long) arr[0];
					if (num > 0) {
						invoiceDto = new InvoiceDTO();
						invoiceDto.setNumOfInvoice((Long) arr[0]);

						invoiceDto.setPartnerLocationName((String) arr[1]);
						invoiceDto.setInvoiceDate((Date) arr[2]);
						invoiceDto.setDescription((String) arr[3]);
						invoiceDto.setQuantity((BigDecimal) arr[4]);

					}

				}

			}
			return invoiceDto;
		} else {
			return invoiceDto;
		}

	}
	private LoyaltyProgram checkLoyaltyProgram(Invoice invoice) {
		if ("3".equals(invoice.getInvoiceType())) {
			String sql = " from LoyaltyProgram where accountId =:accountId and dispStatus =:dispStatus";
			Query query = entityManager.createQuery(sql);
			query.setParameter("accountId", invoice.getAccountId());
			query.setParameter("dispStatus", "1");
			List<LoyaltyProgram> list = query.getResultList();

			if (list != null && list.size() > 0) {
				return list.get(0);
			} else {
				return null;
			}
		}

		return null;
	}

	private void loyaltyFull(Invoice invoice, LoyaltyProgram loyaltyProgram) {
		if ("3".equals(invoice.getInvoiceType())) {
			// Kiem tra
			String sqlCheckCustomer = "from Customer where accountId =:accountId and customerId =:customerId and isDefault = 0";
			Query queryCheckCustomerDefault = entityManager.createQuery(sqlCheckCustomer);
			queryCheckCustomerDefault.setParameter("accountId", invoice.getAccountId());
			queryCheckCustomerDefault.setParameter("customerId", invoice.getCustomerId());
			if (queryCheckCustomerDefault.getResultList() != null
					&& queryCheckCustomerDefault.getResultList().size() > 0) {
				// Check khach hang duoc phep su dung the loyalty
				boolean fagCheck = true;
				if ("2".equals(loyaltyProgram.getObjectType())) {
					// Lay thong tin khach hang
					Customer c = (Customer) queryCheckCustomerDefault.getResultList().get(0);

					// Lay tinh thong tin loai khach hang cua khach duoc su dung
					// the loyalty
					String sqlcheck = "from LoyaltyObject where customerCategoryId =:customerCategoryId and loyaltyProgramId =:loyaltyProgramId";
					Query queryCheck = entityManager.createQuery(sqlcheck);
					queryCheck.setParameter("customerCategoryId", c.getCustomerCategoryId());
					queryCheck.setParameter("loyaltyProgramId", loyaltyProgram.getLoyaltyProgramId());
					if (queryCheck.getResultList() == null
							|| (queryCheck.getResultList() != null && queryCheck.getResultList().size() == 0)
							|| "1".equals(c.getIsDefault())) {
						// Khong thuoc loaij duoc ap dung
						fagCheck = false;
					}
				}
				// Neu duoc ap dung
				if (fagCheck) {
					String sql = "from LoyaltyBalance where accountId =:accountId and customerId =:customerId";
					Query query2 = entityManager.createQuery(sql);
					query2.setParameter("accountId", invoice.getAccountId());
					query2.setParameter("customerId", invoice.getCustomerId());
					List<LoyaltyBalance> lstLoyaltyBalance = query2.getResultList();

					// Neu chua co LoyaltyBalance ma ban hang thi tao moi
					if (lstLoyaltyBalance == null || lstLoyaltyBalance.size() == 0) {
						LoyaltyBalance l = new LoyaltyBalance();

						l.setCustomerId(invoice.getCustomerId());
						l.setLoyaltyPoint(BigDecimal.ZERO);
						l.setDispStatus("1");
						l.setAccountId(invoice.getAccountId());
						l.setAccountNo(invoice.getAccountNo());
						l.setLocationId(0L);
						l.setRegUser(invoice.getRegUser());
						l.setRegDttm(invoice.getRegDttm());

						l.setLoyaltyPoint(
								new BigDecimal(Math.round((int) (invoice.getAmount().doubleValue()
										/ loyaltyProgram.getConvertCash().doubleValue())
										* loyaltyProgram.getExchangeCash().doubleValue())));

						entityManager.persist(l);
					}
					if (lstLoyaltyBalance != null && lstLoyaltyBalance.size() > 0) {
						LoyaltyBalance l = lstLoyaltyBalance.get(0);
						l.setLoyaltyPoint(l.getLoyaltyPoint()
								.add(new BigDecimal(Math.round((int) (invoice.getAmount().doubleValue()
										/ loyaltyProgram.getConvertCash().doubleValue())
										* loyaltyProgram.getExchangeCash().doubleValue())))
								.add(invoice.getPaymentByPoint().negate()));
						l.setUpdDttm(new Date());
						l.setUpdUser(invoice.getUpdUser());
						entityManager.merge(l);
					}

					// Tao Loyaltytransaction

					LoyaltyTransaction lt = new LoyaltyTransaction();
					lt.setTransactionCode(invoice.getInvoiceCode());
					lt.setTransactionType(invoice.getInvoiceType());
					lt.setTransactionName(invoice.getInvoiceName());
					lt.setTransactionDate(invoice.getInvoiceDate());
					lt.setTransactionUser(invoice.getRegUser());

					lt.setCustomerId(invoice.getCustomerId());
					lt.setCustomerCode(invoice.getCustomerCode());
					lt.setCustomerName(invoice.getCustomerName());
					lt.setCustomerCategoryId(invoice.getCustomerCategoryId());
					lt.setCustomerCategoryName(invoice.getCustomerCategoryName());
					lt.setAmount(invoice.getAmount());

					lt.setLoyaltyPoint(
							new BigDecimal(Math.round((int) (invoice.getAmount().doubleValue()
									/ loyaltyProgram.getConvertCash().doubleValue())
									* loyaltyProgram.getExchangeCash().doubleValue())));
					lt.setPaymentByPoint(invoice.getPaymentByPoint());

					lt.setLocationName(invoice.getLocationName());
					lt.setDispStatus("1");// dispstatus tạo
					lt.setAccountId(invoice.getAccountId());
					lt.setAccountNo(invoice.getAccountNo());
					lt.setLocationId(invoice.getLocationId());
					lt.setRegDttm(invoice.getRegDttm());
					lt.setRegUser(invoice.getRegUser());

					if (lt.getLoyaltyPoint().doubleValue() != 0 || lt.getPaymentByPoint().doubleValue() != 0) {
						entityManager.persist(lt);
					}
				}

			}
		}
	}

	private void deleteInvoiceLoyalty(Invoice invoice) {
		if ("3".equals(invoice.getInvoiceType())) {
			String sql = "from LoyaltyBalance where accountId =:accountId and customerId =:customerId";
			Query query = entityManager.createQuery(sql);
			query.setParameter("accountId", invoice.getAccountId());
			query.setParameter("customerId", invoice.getCustomerId());
			List<LoyaltyBalance> lstLoyaltyBalance = query.getResultList();

			if (lstLoyaltyBalance != null && lstLoyaltyBalance.size() > 0) {
				LoyaltyBalance l = lstLoyaltyBalance.get(0);
				String sqlLoyaltyTransaction = "from LoyaltyTransaction where accountId =:accountId and transactionCode =:transactionCode and locationId =:locationId";
				Query queryLoyaltyTransaction = entityManager.createQuery(sqlLoyaltyTransaction);
				queryLoyaltyTransaction.setParameter("accountId", invoice.getAccountId());
				queryLoyaltyTransaction.setParameter("transactionCode", invoice.getInvoiceCode());
				queryLoyaltyTransaction.setParameter("locationId", invoice.getLocationId());
				List<LoyaltyTransaction> lstLoyaltyTransaction = queryLoyaltyTransaction.getResultList();
				if (lstLoyaltyTransaction != null && lstLoyaltyTransaction.size() > 0) {
					LoyaltyTransaction lt = lstLoyaltyTransaction.get(0);
					l.setLoyaltyPoint(
							new BigDecimal(l.getLoyaltyPoint().doubleValue() - lt.getLoyaltyPoint().doubleValue()
									+ lt.getPaymentByPoint().doubleValue()));
					entityManager.merge(l);
					entityManager.remove(lt);
				}

			}

		}
	}

	public String toValid3ByteUTF8String(String s) {
	    final int length = s.length();
	    final String LAST_3_BYTE_UTF_CHAR = "\uFFFF";
	    final String REPLACEMENT_CHAR = "\uFFFD";
	    int offset = 0;
	    final StringBuilder b = new StringBuilder(length);
	    while (offset < length) {
	        final int codepoint = s.codePointAt(offset);
	        if (codepoint > LAST_3_BYTE_UTF_CHAR.codePointAt(0)) {
	            // Replace 4-byte UTF8 char with U+FFFD
	            b.append(REPLACEMENT_CHAR);
	        } else if (!Character.isValidCodePoint(codepoint)) {
	            // Replace invalid UTF8 char with U+FFFD
	            b.append(REPLACEMENT_CHAR);
	        } else {
	            b.appendCodePoint(codepoint);
	        }
	        offset += Character.charCount(codepoint);
	    }
	    return b.toString();
	}

}
