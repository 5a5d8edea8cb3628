package ez.store.middlebusiness.ejb.session.manager.bean;

import ez.store.authenticate.ejb.session.manager.bean.Criteria;
import ez.store.middlebusiness.ejb.entity.Invoice;
import ez.store.middlebusiness.ejb.entity.InvoiceDetail;
import ez.store.middlebusiness.ejb.entity.InvoiceDetailTax;
import ez.store.middlebusiness.ejb.entity.InvoiceLog;
import ez.store.middlebusiness.ejb.session.manager.IInvoiceManager;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.ejb.EJBException;
import javax.ejb.Local;
import javax.ejb.Stateless;

/**
 * Stateless local bean that saves paused sale invoices with their detail rows and, in the Tax
 * variants, their detail tax rows. Each public method runs as one container transaction.
 */
@Local(IInvoiceManager.class)
@Stateless
public class InvoiceManagerBean extends BaseMiddleManagerBean implements IInvoiceManager {

	/**
	 * Them hoa don tam
	 * 
	 * @param invoice
	 *            : doi tuong hoa don
	 * @param listDetail
	 *            : mang chi tiet hoa don
	 * @return : id hoa don
	 */
	@Override
	public BigInteger addPauseSellInvoice(Invoice invoice, List<InvoiceDetail> listDetail) {

		// The tax amount defaults to 0 so the subtraction below never meets a null.
		if (invoice.getTaxAmount() == null) {
			invoice.setTaxAmount(new BigDecimal(0));
		}
		// A stored 0 is treated like null, so the pre-tax amount is always recomputed from amount
		// minus tax. For example, amount 110 and tax 10 give 100. The amount itself must be set,
		// or this throws.
		if (invoice.getPreTaxAmount() == null || invoice.getPreTaxAmount().doubleValue() == 0) {
			invoice.setPreTaxAmount(invoice.getAmount().subtract(invoice.getTaxAmount()));
		}

		if (listDetail != null && listDetail.size() > 0) {
			for (InvoiceDetail detail : listDetail) {
				if (detail.getInvoiceReductionPercent() == null) {
					// A detail without its own reduction percent takes the invoice-level percent,
					// which may itself be null.
					detail.setInvoiceReductionPercent(invoice.getReductionPercent());
				}
				if (detail.getTaxAmount() == null) {
					detail.setTaxAmount(new BigDecimal(0));
				}
				// The tax-inclusive amount is derived the same way when it is null or 0. For
				// example, amount 100 and tax 10 give 110.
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

			/**
			 * luu thong tin hoa don
			 */

			// UID
			if (invoice.getInvoiceId() == null || BigInteger.ZERO.compareTo(invoice.getInvoiceId()) == 0) {
				// The id is parsed from the generated string, so generateUID must return only
				// digits. An id that is already set and non-zero is kept.
				String uid = generateUID(invoice.getAccountNo());
				invoice.setInvoiceId(new BigInteger(uid));
			}

			// Luu hoa don
			entityManager.merge(invoice);

			// ID
			result = invoice.getInvoiceId();

			// The event and log are written after the invoice merge so they see the final invoice
			// id.
			invoiceToEvent(null, invoice, invoice.getRegUser(), null, invoice.getRegDttm(), "INSERT");

			/**
			 * Luu log cho hoa don them moi
			 */
			InvoiceLog invoiceLog = new InvoiceLog("I", invoice, listDetail);
			// The log gets the whole incoming detail list, taken before the details are tied to
			// the invoice below.
			entityManager.persist(invoiceLog);

			// Only the methods without tax rows also write an action log.
			invoiceToActionLog("INSERT", invoice);

			/**
			 * Luu thong tin chi tiet hoa don
			 */

			if (listDetail != null && listDetail.size() > 0) {
				for (InvoiceDetail detail : listDetail) {
					// Insert BI or rs sale
					detail.setInvoiceId(invoice.getInvoiceId());
					// Each detail copies the invoice code, type and name so the row carries them
					// without a join.
					detail.setInvoiceCode(invoice.getInvoiceCode());
					detail.setInvoiceType(invoice.getInvoiceType());
					detail.setInvoiceName(invoice.getInvoiceName());

					/*
					 * Neu INVOICE_DETAIL_ID != null va khac 0 thi cap nhat, nguoc lai them moi
					 * voi ID = null
					 */
					if (detail.getInvoiceDetailId() == null
							|| BigInteger.ZERO.compareTo(detail.getInvoiceDetailId()) == 0) {

						// An id of 0 is reset to null before persist, so a new row never keeps 0
						// as its key.
						detail.setInvoiceDetailId(null);
						entityManager.persist(detail);
					} else {
						entityManager.merge(detail);
					}

				}
			}
			// Flushing inside the try makes constraint errors surface here, where they are
			// wrapped, rather than at commit.
			entityManager.flush();
		} catch (Exception e) {
			result = new BigInteger("-1");
			// An EJBException makes the container roll back the transaction, so no invoice, log or
			// detail rows from this call remain.
			throw new EJBException("Insert transaction failed", e);
		}

		return result;
	}

	/**
	 * Them hoa don tam co chi tiet thue
	 * 
	 * @param invoice
	 *            : doi tuong hoa don
	 * @param listDetail
	 *            : mang chi tiet hoa don
	 * @param listDetailTaxes
	 *            : mang chi tiet thue hoa don
	 * @return : id hoa don
	 */
	@Override
	public BigInteger addPauseSellInvoiceTax(Invoice invoice, List<InvoiceDetail> listDetail,
			List<InvoiceDetailTax> listDetailTaxes) {

		if (invoice.getTaxAmount() == null) {
			invoice.setTaxAmount(new BigDecimal(0));
		}
		if (invoice.getPreTaxAmount() == null || invoice.getPreTaxAmount().doubleValue() == 0) {
			invoice.setPreTaxAmount(invoice.getAmount().subtract(invoice.getTaxAmount()));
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
		BigInteger result = new BigInteger("0");
		try {

			/**
			 * luu thong tin hoa don
			 */

			// UID
			if (invoice.getInvoiceId() == null || BigInteger.ZERO.compareTo(invoice.getInvoiceId()) == 0) {
				String uid = generateUID(invoice.getAccountNo());
				invoice.setInvoiceId(new BigInteger(uid));
			}

			// Luu hoa don
			entityManager.merge(invoice);

			// ID
			result = invoice.getInvoiceId();

			// Unlike the method without tax rows, this one writes no action log.
			invoiceToEvent(null, invoice, invoice.getRegUser(), null, invoice.getRegDttm(), "INSERT");
			/**
			 * Luu log cho hoa don them moi
			 */
			InvoiceLog invoiceLog = new InvoiceLog("I", invoice, listDetail);
			entityManager.persist(invoiceLog);

			/**
			 * Luu thong tin chi tiet hoa don
			 */

			if (listDetail != null && listDetail.size() > 0) {
				for (InvoiceDetail detail : listDetail) {
					// Insert BI or rs sale
					detail.setInvoiceId(invoice.getInvoiceId());
					detail.setInvoiceCode(invoice.getInvoiceCode());
					detail.setInvoiceType(invoice.getInvoiceType());
					detail.setInvoiceName(invoice.getInvoiceName());
					/*
					 * Neu INVOICE_DETAIL_ID != null va khac 0 thi cap nhat, nguoc lai them moi
					 * voi ID = null
					 */

					if (detail.getInvoiceDetailId() == null
							|| BigInteger.ZERO.compareTo(detail.getInvoiceDetailId()) == 0) {
						detail.setInvoiceDetailId(null);
						entityManager.persist(detail);
					} else {
						entityManager.merge(detail);
					}
				}
			}

			/**
			 * luu chi tiet thue san pham hoa don
			 */
			if (listDetailTaxes != null && listDetailTaxes.size() > 0) {
				// Tax rows are bound only by invoice id. Each row's link to its detail must
				// already be set by the caller.
				for (InvoiceDetailTax detailTax : listDetailTaxes) {
					// Insert BI or rs sale
					detailTax.setInvoiceId(invoice.getInvoiceId());
					if (detailTax.getInvoiceDetailTaxId() == null
							|| BigInteger.ZERO.compareTo(detailTax.getInvoiceDetailTaxId()) == 0) {
						// A zero key is cleared before persist, as for details.
						detailTax.setInvoiceDetailTaxId(null);
						entityManager.persist(detailTax);
					} else {
						entityManager.merge(detailTax);
					}

				}
			}
			entityManager.flush();

		} catch (Exception e) {
			result = new BigInteger("-1");
			throw new EJBException("Insert transaction failed", e);
		}

		return result;
	}

	/**
	 * Cap nhat hoa don tam
	 * 
	 * @param invoice
	 *            : doi tuong hoa don
	 * @param listDetail
	 *            : mang chi tiet hoa don cu
	 * @return : id hoa don
	 */
	@Override
	public BigInteger updatePauseSellInvoice(Invoice invoice, List<InvoiceDetail> listDetail) {

		if (invoice.getTaxAmount() == null) {
			invoice.setTaxAmount(new BigDecimal(0));
		}
		if (invoice.getPreTaxAmount() == null || invoice.getPreTaxAmount().doubleValue() == 0) {
			invoice.setPreTaxAmount(invoice.getAmount().subtract(invoice.getTaxAmount()));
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
		BigInteger result = new BigInteger("0");
		try {
			/**
			 * Kiem tra xem chi tiet da luu tru hay chua giup cho viec update du lieu cu khi
			 * xoa tra hang ra khoi hoa don
			 */

			Map<Criteria, Object> parameters = new HashMap<Criteria, Object>();
			parameters.put(new Criteria("invoiceId", "="), invoice.getInvoiceId());

			// The stored details are read before anything is merged, so this list is the database
			// state before this call. It drives the deletions at the end.
			List<InvoiceDetail> listCurrentDetail = (List<InvoiceDetail>) getAllObject(InvoiceDetail.class, parameters);

			// Danh sach ID chi tiet hoa don hien tai duoc giu lai
			List<BigInteger> storeDetailIds = new ArrayList<BigInteger>();

			/**
			 * Cap nhat hoa don
			 */
			entityManager.merge(invoice);

			/**
			 * Luu log cho hoa don cap nhat
			 */
			invoiceToEvent(null, invoice, invoice.getUpdUser(), null, invoice.getUpdDttm(), "UPDATE");

			// The detail list is logged as passed, before new details receive ids.
			InvoiceLog invoiceLog = new InvoiceLog(InvoiceLog.LOG_ACTION_UPDATE, invoice, listDetail);
			entityManager.persist(invoiceLog);

			invoiceToActionLog("UPDATE", invoice);

			/**
			 * Luu thong tin chi tiet hoa don
			 */

			for (InvoiceDetail detail : listDetail) {
				// Only a null id counts as a new detail here. A detail with id 0 goes to the merge
				// branch instead.
				if (detail.getInvoiceDetailId() == null) {
					// Insert BI or rs sale
					detail.setInvoiceId(invoice.getInvoiceId());
					detail.setInvoiceCode(invoice.getInvoiceCode());
					detail.setInvoiceType(invoice.getInvoiceType());
					detail.setInvoiceName(invoice.getInvoiceName());

					/*
					 * Neu INVOICE_DETAIL_ID != null va khac 0 thi cap nhat, nguoc lai them moi
					 * voi ID = null
					 */
					if (detail.getInvoiceDetailId() == null
							|| BigInteger.ZERO.compareTo(detail.getInvoiceDetailId()) == 0) {

						// Clearing the key lets persist assign a generated id.
						detail.setInvoiceDetailId(null);
						entityManager.persist(detail);
					} else {
						entityManager.merge(detail);
					}

				} else {
					// Add id current
					/**
					 * Duyet cac ban ghi chi tiet hoa don hien tai, giu lai ID trung khop de
					 * xoa ban ghi cu ra khoi CSDL
					 */
					for (InvoiceDetail currentDetail : listCurrentDetail) {
						// Matching uses compareTo on BigInteger values, not reference equality.
						// The same id passed twice is simply recorded twice.
						if (detail.getInvoiceDetailId().compareTo(currentDetail.getInvoiceDetailId()) == 0) {
							storeDetailIds.add(detail.getInvoiceDetailId());
						}
					}

					for (InvoiceDetail currentDetail : listCurrentDetail) {
						if (detail.getInvoiceDetailId().compareTo(currentDetail.getInvoiceDetailId()) == 0) {

						}
					}

					// Update BI or rs sale
					entityManager.merge(detail);
				}
			}

			/**
			 * Hoan tat qua trinh cap nhap ban ghi moi va xoa ban ghi cu trong CSDL
			 */
			for (InvoiceDetail detail : listCurrentDetail) {
				// Any stored detail whose id was not passed back is deleted. For example, stored
				// ids 10, 11, 12 and passed ids 10, 12 remove 11. Details inserted in this call
				// are not in the stored list, so they are never removed.
				if (!storeDetailIds.contains(detail.getInvoiceDetailId())) {
					// Remove BI or rs sale
					entityManager.remove(detail);
				}
			}
			// ID
			result = invoice.getInvoiceId();
			// The flush runs after the removals, so inserts, merges and deletes all reach the
			// database before the method returns.
			entityManager.flush();
		} catch (Exception e) {
			result = new BigInteger("-1");
			throw new EJBException("Update transaction failed", e);
		}
		return result;
	}

	/**
	 * Cap nhap hoa don tam co chi tiet thue san pham
	 * 
	 * @param invoice
	 *            : doi tuong hoa don
	 * @param listDetail
	 *            : mang chi tiet hoa don cu
	 * @param listDetailTaxes
	 *            : mang thue san pham
	 * @return : id hoa don
	 */
	@Override
	public BigInteger updatePauseSellInvoiceTax(Invoice invoice, List<InvoiceDetail> listDetail,
			List<InvoiceDetailTax> listDetailTaxes) {

		if (invoice.getTaxAmount() == null) {
			invoice.setTaxAmount(new BigDecimal(0));
		}
		if (invoice.getPreTaxAmount() == null || invoice.getPreTaxAmount().doubleValue() == 0) {
			invoice.setPreTaxAmount(invoice.getAmount().subtract(invoice.getTaxAmount()));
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
		BigInteger result = new BigInteger("0");
		try {

			/**
			 * Kiem tra xem chi tiet da luu tru hay chua giup cho viec update du lieu cu khi
			 * xoa tra hang ra khoi hoa don
			 */

			Map<Criteria, Object> parameters = new HashMap<Criteria, Object>();
			// The stored details are looked up by the incoming invoice id, which must already be
			// set for this update to find them.
			parameters.put(new Criteria("invoiceId", "="), invoice.getInvoiceId());

			List<InvoiceDetail> listCurrentDetail = (List<InvoiceDetail>) getAllObject(InvoiceDetail.class, parameters);

			// Danh sach ID chi tiet hoa don hien tai duoc giu lai
			List<BigInteger> storeDetailIds = new ArrayList<BigInteger>();

			/**
			 * Cap nhat hoa don
			 */
			entityManager.merge(invoice);

			/**
			 * Luu log cho hoa don cap nhat
			 */
			invoiceToEvent(null, invoice, invoice.getUpdUser(), null, invoice.getUpdDttm(), "UPDATE");

			InvoiceLog invoiceLog = new InvoiceLog(InvoiceLog.LOG_ACTION_UPDATE, invoice, listDetail);
			entityManager.persist(invoiceLog);

			/**
			 * Luu thong tin chi tiet hoa don
			 */
			for (InvoiceDetail detail : listDetail) {
				if (detail.getInvoiceDetailId() == null) {

					// Insert BI or rs sale
					detail.setInvoiceId(invoice.getInvoiceId());
					detail.setInvoiceCode(invoice.getInvoiceCode());
					detail.setInvoiceType(invoice.getInvoiceType());
					detail.setInvoiceName(invoice.getInvoiceName());

					/*
					 * Neu INVOICE_DETAIL_ID != null va khac 0 thi cap nhat, nguoc lai them moi
					 * voi ID = null
					 */
					if (detail.getInvoiceDetailId() == null
							|| BigInteger.ZERO.compareTo(detail.getInvoiceDetailId()) == 0) {
						detail.setInvoiceDetailId(null);
						entityManager.persist(detail);
					} else {
						entityManager.merge(detail);
					}
				} else {
					// Add id current
					/**
					 * Duyet cac ban ghi chi tiet hoa don hien tai, giu lai ID trung khop de
					 * xoa ban ghi cu ra khoi CSDL
					 */
					for (InvoiceDetail currentDetail : listCurrentDetail) {
						// Ids kept here protect the matching stored rows from the delete loop
						// below.
						if (detail.getInvoiceDetailId().compareTo(currentDetail.getInvoiceDetailId()) == 0) {
							storeDetailIds.add(detail.getInvoiceDetailId());
						}
					}

					for (InvoiceDetail currentDetail : listCurrentDetail) {
						if (detail.getInvoiceDetailId().compareTo(currentDetail.getInvoiceDetailId()) == 0) {
						}
					}

					// Update BI or rs sale
					entityManager.merge(detail);
				}
			}

			/**
			 * luu chi tiet thue san pham hoa don
			 */
			for (InvoiceDetailTax detailTax : listDetailTaxes) {
				// Insert BI or rs sale
				detailTax.setInvoiceId(invoice.getInvoiceId());

				// A tax row with a null or 0 key is inserted, and any other tax row is merged. No
				// existing tax rows are deleted by this method.
				if (detailTax.getInvoiceDetailTaxId() == null
						|| BigInteger.ZERO.compareTo(detailTax.getInvoiceDetailTaxId()) == 0) {
					detailTax.setInvoiceDetailTaxId(null);
					entityManager.persist(detailTax);
				} else {
					entityManager.merge(detailTax);
				}
			}
			/**
			 * Hoan tat qua trinh cap nhap ban ghi moi va xoa ban ghi cu trong CSDL
			 */
			for (InvoiceDetail detail : listCurrentDetail) {
				// The deletion runs after the tax rows are saved. Stored details missing from the
				// passed list are removed.
				if (!storeDetailIds.contains(detail.getInvoiceDetailId())) {
					// Remove BI or rs sale
					entityManager.remove(detail);
				}
			}
			// ID
			result = invoice.getInvoiceId();
			entityManager.flush();
		} catch (Exception e) {
			result = new BigInteger("-1");
			// The exception rolls back every write made in this call, including the log and event.
			throw new EJBException("Update transaction failed", e);
		}
		return result;
	}

}
