package ez.store.middlebusiness.ejb.session.manager.bean;

import ez.store.authenticate.ejb.session.manager.bean.Criteria;
import ez.store.middlebusiness.ejb.entity.Customer;
import ez.store.middlebusiness.ejb.entity.CustomerBalance;
import ez.store.middlebusiness.ejb.entity.Invoice;
import ez.store.middlebusiness.ejb.entity.InvoiceDetail;
import ez.store.middlebusiness.ejb.entity.InvoiceLog;
import ez.store.middlebusiness.ejb.entity.InvoicePayment;
import ez.store.middlebusiness.ejb.entity.ProductBalance;
import ez.store.middlebusiness.ejb.entity.Store;
import ez.store.middlebusiness.ejb.entity.Supplier;
import ez.store.middlebusiness.ejb.entity.SupplierBalance;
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
import javax.ejb.Local;
import javax.ejb.Stateless;
import javax.persistence.Query;

@Stateless
@Local(IInvoiceManager.class)
public class InvoiceManagerBean extends BaseMiddleManagerBean implements  IInvoiceManager {
	@Override
	public BigInteger deleteInvoice(BigInteger invoiceId, String userName) {
		// The returned value is always zero. Failures show up as exceptions, not as a result code.
		BigInteger result = BigInteger.valueOf(0);

		Map<Criteria, Object> parameters = new HashMap<Criteria, Object>();

		parameters.put(new Criteria("invoiceId", "="), invoiceId);

		// get(0) on an empty result throws, so an unknown invoiceId ends the call here before
		// anything is deleted.
		Invoice oldInvoice = (Invoice) getAllObject(Invoice.class, parameters).get(0);
		List<InvoiceDetail> listDetail = new ArrayList<InvoiceDetail>();

		// Xoa thong tin loyalty
		deleteInvoiceLoyalty(oldInvoice);

		// Everything below uses oldInvoice without further null checks. That includes the history,
		// log and final deletes outside this block.
		if (oldInvoice != null) {
			// Cap nhat bang cong no nha cung cap
			if (oldInvoice.getSupplierId() != null && oldInvoice.getSupplierId() > 0) {
				parameters = new HashMap<Criteria, Object>();
				parameters.put(new Criteria("supplierId", "="), oldInvoice.getSupplierId());
				parameters.put(new Criteria("locationId", "="), oldInvoice.getLocationId());
				parameters.put(new Criteria("accountId", "="), oldInvoice.getAccountId());
				parameters.put(new Criteria("dispStatus", "!="), "9");
				List<Supplier> listSuppliers = getAllObject(Supplier.class, parameters);
				if (listSuppliers != null & listSuppliers.size() > 0) {
					Supplier supplier = listSuppliers.get(0);
					// Supplier debt is only reversed for suppliers whose isDefault is "0" and
					// whose dispStatus is not "9".
					if ("0".equals(supplier.getIsDefault())) {
						// Update bang cong no
						parameters = new HashMap<Criteria, Object>();
						parameters.put(new Criteria("supplierId", "="), oldInvoice.getSupplierId());
						parameters.put(new Criteria("accountId", "="), oldInvoice.getAccountId());
						parameters.put(new Criteria("locationId", "="), oldInvoice.getLocationId());
						parameters.put(new Criteria("balanceStatus", "="), "1");
						List<SupplierBalance> listSupplierBalance = getAllObject(SupplierBalance.class, parameters);
						SupplierBalance supplierBalance = null;
						// Only deposit reasons "2" and "5" change the supplier balance. Loan and
						// balance are first netted into one signed figure. With loan 100, balance
						// 30 and cash 50, reason "2" gives 100 - 30 + 50 = 120, so loan becomes
						// 120 and balance 0.
						if ("2".equals(oldInvoice.getDepositReason())) {
							if (listSupplierBalance != null && !listSupplierBalance.isEmpty()) {
								supplierBalance = listSupplierBalance.get(0);
								double oldLoanAmount = supplierBalance.getLoanAmount().doubleValue();
								double oldAmount = oldInvoice.getCashAmount().doubleValue();
								double oldBalanceAmount = supplierBalance.getBalanceAmount().doubleValue();
								// The sign decides which column holds the result. A negative
								// result is stored, negated, in balanceAmount, and a non-negative
								// one in loanAmount. The other column is set to zero.
								double dunocuoi = oldLoanAmount - oldBalanceAmount + oldAmount;
								if (dunocuoi < 0) {
									supplierBalance.setBalanceAmount(new BigDecimal(dunocuoi).negate());
									supplierBalance.setLoanAmount(new BigDecimal(0));
								} else {
									supplierBalance.setBalanceAmount(new BigDecimal(0));
									supplierBalance.setLoanAmount(new BigDecimal(dunocuoi));
								}
								entityManager.merge(supplierBalance);
							}
						} else if ("5".equals(oldInvoice.getDepositReason()) && listSupplierBalance != null && !listSupplierBalance.isEmpty()) {
							supplierBalance = listSupplierBalance.get(0);
							double oldLoanAmount = supplierBalance.getLoanAmount().doubleValue();
							double oldAmount = oldInvoice.getCashAmount().doubleValue();
							double oldBalanceAmount = supplierBalance.getBalanceAmount().doubleValue();
							// Reason "5" subtracts the cash instead. With loan 10, balance 50 and
							// cash 20 the result is 10 - 50 - 20 = -60, so balance becomes 60 and
							// loan 0. Loan and balance never both stay non-zero.
							double dunocuoi = oldLoanAmount - oldBalanceAmount - oldAmount;
							if (dunocuoi < 0) {
								supplierBalance.setBalanceAmount(new BigDecimal(dunocuoi).negate());
								supplierBalance.setLoanAmount(new BigDecimal(0));
							} else {
								supplierBalance.setBalanceAmount(new BigDecimal(0));
								supplierBalance.setLoanAmount(new BigDecimal(dunocuoi));
							}
							entityManager.merge(supplierBalance);
						}
					}
				}
			}
			// Types 11, 10 and 19 never load invoice details, so their ProductTransaction and
			// InvoiceDetail rows are not deleted here. For these types listDetail stays empty when
			// it reaches the InvoiceLog.
			if ("11".equals(oldInvoice.getInvoiceType())) {
				String sql = "delete from CashTransaction where refTransactionId = :refTransactionId and locationId = :locationId and accountId = :accountId";
				Query query = entityManager.createQuery(sql);
				query.setParameter("refTransactionId", oldInvoice.getInvoiceId());
				query.setParameter("accountId", oldInvoice.getAccountId());
				query.setParameter("locationId", oldInvoice.getLocationId());
				query.executeUpdate();
				// compareTo returning -1 means zero is less than the id, so only positive customer
				// ids are processed.
				if (oldInvoice.getCustomerId() != null && BigInteger.ZERO.compareTo(oldInvoice.getCustomerId()) == -1) {
					// Update bang cong no khach hang
					parameters = new HashMap<Criteria, Object>();
					parameters.put(new Criteria("customerId", "="), oldInvoice.getCustomerId());
					parameters.put(new Criteria("accountId", "="), oldInvoice.getAccountId());
					parameters.put(new Criteria("dispStatus", "!="), "9");
					List<Customer> listCustomers = getAllObject(Customer.class, parameters);
					if (listCustomers != null & listCustomers.size() > 0) {
						Customer customer = listCustomers.get(0);
						// As with suppliers, only non-default customers with dispStatus other than
						// "9" have their debt reversed.
						if ("0".equals(customer.getIsDefault())) {
							parameters = new HashMap<Criteria, Object>();
							parameters.put(new Criteria("customerId", "="), oldInvoice.getCustomerId());
							parameters.put(new Criteria("accountId", "="), oldInvoice.getAccountId());
							parameters.put(new Criteria("locationId", "="), oldInvoice.getLocationId());
							parameters.put(new Criteria("balanceStatus", "="), "1");
							List<CustomerBalance> listCustomerBalance = getAllObject(CustomerBalance.class, parameters);
							CustomerBalance customerBalance = null;
							if (listCustomerBalance != null && !listCustomerBalance.isEmpty()) {
								customerBalance = listCustomerBalance.get(0);
								double oldLoanAmount = customerBalance.getLoanAmount().doubleValue();
								double oldBalanceAmount = customerBalance.getBalanceAmount().doubleValue();
								double oldAmount = oldInvoice.getPayAmount().doubleValue();
								// Type 11 subtracts payAmount from the netted customer figure,
								// while type 10 adds it. Swapping the two branches would double
								// the effect instead of reversing it.
								double dunocuoi = oldLoanAmount - oldBalanceAmount - oldAmount;
								if (dunocuoi < 0) {
									customerBalance.setLoanAmount(new BigDecimal(0));
									customerBalance.setBalanceAmount(new BigDecimal(dunocuoi).negate());
								} else {
									customerBalance.setLoanAmount(new BigDecimal(dunocuoi));
									customerBalance.setBalanceAmount(new BigDecimal(0));
								}
								entityManager.merge(customerBalance);
							}
						}
					}
				}
			} else if ("10".equals(oldInvoice.getInvoiceType())) {
				String sql = "delete from CashTransaction where refTransactionId = :refTransactionId and locationId = :locationId and accountId = :accountId";
				Query query = entityManager.createQuery(sql);
				query.setParameter("refTransactionId", oldInvoice.getInvoiceId());
				query.setParameter("accountId", oldInvoice.getAccountId());
				query.setParameter("locationId", oldInvoice.getLocationId());
				query.executeUpdate();
				if (oldInvoice.getCustomerId() != null && BigInteger.ZERO.compareTo(oldInvoice.getCustomerId()) == -1) {
					// Update bang cong no khach hang
					parameters = new HashMap<Criteria, Object>();
					parameters.put(new Criteria("customerId", "="), oldInvoice.getCustomerId());
					parameters.put(new Criteria("accountId", "="), oldInvoice.getAccountId());
					parameters.put(new Criteria("dispStatus", "!="), "9");
					List<Customer> listCustomers = getAllObject(Customer.class, parameters);
					if (listCustomers != null & listCustomers.size() > 0) {
						Customer customer = listCustomers.get(0);
						if ("0".equals(customer.getIsDefault())) {
							parameters = new HashMap<Criteria, Object>();
							parameters.put(new Criteria("customerId", "="), oldInvoice.getCustomerId());
							parameters.put(new Criteria("accountId", "="), oldInvoice.getAccountId());
							parameters.put(new Criteria("locationId", "="), oldInvoice.getLocationId());
							parameters.put(new Criteria("balanceStatus", "="), "1");
							List<CustomerBalance> listCustomerBalance = getAllObject(CustomerBalance.class, parameters);
							CustomerBalance customerBalance = null;
							if (listCustomerBalance != null && !listCustomerBalance.isEmpty()) {
								customerBalance = listCustomerBalance.get(0);
								double oldLoanAmount = customerBalance.getLoanAmount().doubleValue();
								double oldBalanceAmount = customerBalance.getBalanceAmount().doubleValue();
								double oldAmount = oldInvoice.getPayAmount().doubleValue();
								double dunocuoi = oldLoanAmount - oldBalanceAmount + oldAmount;
								if (dunocuoi < 0) {
									customerBalance.setLoanAmount(new BigDecimal(0));
									customerBalance.setBalanceAmount(new BigDecimal(dunocuoi).negate());
								} else {
									customerBalance.setLoanAmount(new BigDecimal(dunocuoi));
									customerBalance.setBalanceAmount(new BigDecimal(0));
								}
								entityManager.merge(customerBalance);
							}
						}
					}
				}
			} else if ("19".equals(oldInvoice.getInvoiceType())) {
				String sql = "delete from CashTransaction where refTransactionId = :refTransactionId and locationId = :locationId and accountId = :accountId";
				Query query = entityManager.createQuery(sql);
				query.setParameter("refTransactionId", oldInvoice.getInvoiceId());
				query.setParameter("accountId", oldInvoice.getAccountId());
				query.setParameter("locationId", oldInvoice.getLocationId());
				query.executeUpdate();
				// The prepaid card is only reversed when a positive card id is present. The cash
				// transaction is removed in either case.
				if (oldInvoice.getCardId() != null && oldInvoice.getCardId() > 0) {
					sql = "delete from PrepaidTransaction where refTransactionId = :refTransactionId and locationId = :locationId and accountId = :accountId";
					query = entityManager.createQuery(sql);
					query.setParameter("refTransactionId", oldInvoice.getInvoiceId());
					query.setParameter("accountId", oldInvoice.getAccountId());
					query.setParameter("locationId", oldInvoice.getLocationId());
					query.executeUpdate();
					// The invoice amount is taken off both cashInAmount and prepaidBalanceAmount.
					// Cards with dispStatus "9" are left unchanged.
					sql = "update CustomerPrepaidCard set cashInAmount = cashInAmount - :amount, prepaidBalanceAmount = prepaidBalanceAmount - :amount where prepaidCardId = :prepaidCardId and accountId = :accountId and dispStatus != :dispStatus";
					query = entityManager.createQuery(sql);
					query.setParameter("amount", oldInvoice.getAmount());
					query.setParameter("prepaidCardId", oldInvoice.getCardId());
					query.setParameter("accountId", oldInvoice.getAccountId());
					query.setParameter("dispStatus", "9");
					query.executeUpdate();
				}
			} else {
				parameters = new HashMap<Criteria, Object>();
				parameters.put(new Criteria("invoiceId", "="), oldInvoice.getInvoiceId());
				parameters.put(new Criteria("accountId", "="), oldInvoice.getAccountId());
				parameters.put(new Criteria("locationId", "="), oldInvoice.getLocationId());
				listDetail = getAllObject(InvoiceDetail.class, parameters);

				boolean updateProductBalance = false;
				boolean updateMaterialBalance = false;
				boolean productMaterial = false;

				// Only rows whose value is exactly "1" switch a flag on. A missing parameter row
				// leaves its flag false, and then no stock is reversed for this location.
				Query _query = entityManager.createNativeQuery(new StringBuilder("select param_name, param_value from tbl_system_params where location_id = ").append(oldInvoice.getLocationId()).append(" and (param_name = '").append("SP_INVENTORY_PRODUCT_BALANCE").append("'")
						.append(" or param_name = '").append("SP_INVENTORY_MATERIAL_BALANCE").append("'").append(" or param_name = '").append("SP_PRODUCT_MATERIAL").append("')").toString());
				List _list = _query.getResultList();
				if (_list != null && !_list.isEmpty()) {
					Object[] arr;
					String paramName;
					String paramValue;
					for (int i = 0; i < _list.size(); i++) {
						arr = (Object[]) _list.get(i);
						paramName = (String) arr[0];
						paramValue = (String) arr[1];
						if ("SP_INVENTORY_PRODUCT_BALANCE".equals(paramName)) {
							if ("1".equals(paramValue)) {
								updateProductBalance = true;
							}
						} else if ("SP_INVENTORY_MATERIAL_BALANCE".equals(paramName)) {
							if ("1".equals(paramValue)) {
								updateMaterialBalance = true;
							}
						} else if ("SP_PRODUCT_MATERIAL".equals(paramName)) {
							if ("1".equals(paramValue)) {
								productMaterial = true;
							}
						}
					}
				}
				if ("5".equals(oldInvoice.getInvoiceType())) {
					String status = (listDetail != null && listDetail.size() > 0) ? listDetail.get(0).getDispStatus() : null;
					// The status is read only from the first detail line. Stock is reversed only
					// when that status is "7" and at least one of the inventory parameters is on.
					if ("7".equals(status) && (updateProductBalance || updateMaterialBalance)) {
						if (listDetail != null && listDetail.size() > 0) {
							for (InvoiceDetail detail : listDetail) {
								boolean productBalanceOption = checkProductBalanceOption(detail, updateProductBalance, updateMaterialBalance);
								if (productBalanceOption) {
									parameters = new HashMap<Criteria, Object>();
									parameters.put(new Criteria("accountId", "="), oldInvoice.getAccountId());
									parameters.put(new Criteria("locationId", "="), oldInvoice.getLocationId());
									parameters.put(new Criteria("storeId", "="), oldInvoice.getStoreId());
									parameters.put(new Criteria("productId", "="), detail.getProductId());
									parameters.put(new Criteria("balanceStatus", "="), "1");
									List<ProductBalance> listProductBalance = getAllObject(ProductBalance.class, parameters);
									ProductBalance productBalance = null;
									if (listProductBalance != null && !listProductBalance.isEmpty()) {
										productBalance = listProductBalance.get(0);
										// Update ton kho
										if (detail.getChangeQuantity().doubleValue() > 0) {
											productBalance.setProductInQuantity(productBalance.getProductInQuantity().subtract(detail.getChangeQuantity()));
										} else {
											productBalance.setProductOutQuantity(productBalance.getProductOutQuantity().subtract(detail.getChangeQuantity()));
										}

										productBalance.setProductBalance(productBalance.getProductBalance().subtract(detail.getChangeQuantity()));
										entityManager.merge(productBalance);
									}
								}
							}
						}
					}
				} else if ("6".equals(oldInvoice.getInvoiceType())) {
					String status = (listDetail != null && listDetail.size() > 0) ? listDetail.get(0).getDispStatus() : null;
					if ("7".equals(status) && (updateProductBalance || updateMaterialBalance)) {
						if (listDetail != null && listDetail.size() > 0) {
							for (InvoiceDetail detail : listDetail) {
								boolean productBalanceOption = checkProductBalanceOption(detail, updateProductBalance, updateMaterialBalance);
								if (productBalanceOption) {
									parameters = new HashMap<Criteria, Object>();
									parameters.put(new Criteria("accountId", "="), oldInvoice.getAccountId());
									parameters.put(new Criteria("locationId", "="), oldInvoice.getLocationId());
									parameters.put(new Criteria("storeId", "="), oldInvoice.getStoreId());
									parameters.put(new Criteria("productId", "="), detail.getProductId());
									parameters.put(new Criteria("balanceStatus", "="), "1");
									List<ProductBalance> listProductBalance = getAllObject(ProductBalance.class, parameters);
									ProductBalance productBalance = null;
									if (listProductBalance != null && !listProductBalance.isEmpty()) {
										productBalance = listProductBalance.get(0);
										// Update ton kho
										productBalance.setDestroyQuantity(productBalance.getDestroyQuantity().subtract(detail.getBaseQuantity()));
										productBalance.setProductBalance(productBalance.getProductBalance().add(detail.getBaseQuantity()));
										entityManager.merge(productBalance);
									}
								}
							}
						}
					}
				} else if ("7".equals(oldInvoice.getInvoiceType())) {
					// Xuat hang chuyen kho khac
					String status = (listDetail != null && listDetail.size() > 0) ? listDetail.get(0).getDispStatus() : null;
					if ("7".equals(status) && (updateProductBalance || updateMaterialBalance)) {
						if (listDetail != null && listDetail.size() > 0) {
							for (InvoiceDetail detail : listDetail) {
								boolean productBalanceOption = checkProductBalanceOption(detail, updateProductBalance, updateMaterialBalance);
								if (productBalanceOption) {
									parameters = new HashMap<Criteria, Object>();
									parameters.put(new Criteria("accountId", "="), oldInvoice.getAccountId());
									parameters.put(new Criteria("locationId", "="), oldInvoice.getLocationId());
									parameters.put(new Criteria("storeId", "="), oldInvoice.getStoreId());
									parameters.put(new Criteria("productId", "="), detail.getProductId());
									parameters.put(new Criteria("balanceStatus", "="), "1");
									List<ProductBalance> listProductBalance = getAllObject(ProductBalance.class, parameters);
									ProductBalance productBalance = null;
									if (listProductBalance != null && !listProductBalance.isEmpty()) {
										productBalance = listProductBalance.get(0);
										// Update ton kho
										productBalance.setProductOutQuantity(productBalance.getProductOutQuantity().subtract(detail.getBaseQuantity()));
										productBalance.setProductBalance(productBalance.getProductBalance().add(detail.getBaseQuantity()));
										entityManager.merge(productBalance);
									}
									// Cap nhat kho nhan hang
									parameters = new HashMap<Criteria, Object>();
									parameters.put(new Criteria("accountId", "="), oldInvoice.getAccountId());
									parameters.put(new Criteria("locationId", "="), oldInvoice.getPartnerLocationId());
									parameters.put(new Criteria("storeId", "="), oldInvoice.getPartnerStoreId());
									parameters.put(new Criteria("productId", "="), detail.getProductId());
									parameters.put(new Criteria("balanceStatus", "="), "1");
									List<ProductBalance> listProductBalancePartner = getAllObject(ProductBalance.class, parameters);
									ProductBalance productBalancePartner = null;
									if (listProductBalancePartner != null && !listProductBalancePartner.isEmpty()) {
										productBalancePartner = listProductBalancePartner.get(0);
										// Update ton kho
										productBalancePartner.setProductInQuantity(productBalancePartner.getProductInQuantity().subtract(detail.getBaseQuantity()));
										productBalancePartner.setProductBalance(productBalancePartner.getProductBalance().subtract(detail.getBaseQuantity()));
										entityManager.merge(productBalancePartner);
									}
								}
							}
						}
					}
				} else if ("17".equals(oldInvoice.getInvoiceType())) {
					if (listDetail != null && listDetail.size() > 0) {
						String status = listDetail.get(0).getDispStatus();
						if ("7".equals(status) && (updateProductBalance || updateMaterialBalance)) {
							if (listDetail != null && listDetail.size() > 0) {
								for (InvoiceDetail detail : listDetail) {
									boolean productBalanceOption = checkProductBalanceOption(detail, updateProductBalance, updateMaterialBalance);
									if (productBalanceOption) {
										parameters = new HashMap<Criteria, Object>();
										parameters.put(new Criteria("accountId", "="), oldInvoice.getAccountId());
										parameters.put(new Criteria("locationId", "="), oldInvoice.getLocationId());
										parameters.put(new Criteria("storeId", "="), oldInvoice.getStoreId());
										parameters.put(new Criteria("productId", "="), detail.getProductId());
										parameters.put(new Criteria("balanceStatus", "="), "1");
										List<ProductBalance> listProductBalance = getAllObject(ProductBalance.class, parameters);

										ProductBalance productBalance = null;
										if (listProductBalance != null && !listProductBalance.isEmpty()) {
											productBalance = listProductBalance.get(0);
											// Update ton kho
											productBalance.setProductOutQuantity(productBalance.getProductOutQuantity().subtract(detail.getBaseQuantity()));
											productBalance.setProductBalance(productBalance.getProductBalance().add(detail.getBaseQuantity()));
											entityManager.merge(productBalance);
										}
									}
								}
							}
						}
					}
				} else if (!"37".equals(oldInvoice.getInvoiceType()) && !"8".equals(oldInvoice.getInvoiceType())) {
					if ("1".equals(oldInvoice.getInvoiceType())) {
						// Nhap hang
						String sql = "delete from CashTransaction where refTransactionId = :refTransactionId and locationId = :locationId and accountId = :accountId";
						Query query = entityManager.createQuery(sql);
						query.setParameter("refTransactionId", oldInvoice.getInvoiceId());
						query.setParameter("accountId", oldInvoice.getAccountId());
						query.setParameter("locationId", oldInvoice.getLocationId());
						query.executeUpdate();

						if (oldInvoice.getSupplierId() != null && oldInvoice.getSupplierId() > 0) {
							// Update bang cong no
							parameters = new HashMap<Criteria, Object>();
							parameters.put(new Criteria("supplierId", "="), oldInvoice.getSupplierId());
							parameters.put(new Criteria("accountId", "="), oldInvoice.getAccountId());
							parameters.put(new Criteria("locationId", "="), oldInvoice.getLocationId());
							parameters.put(new Criteria("balanceStatus", "="), "1");
							List<SupplierBalance> listSupplierBalance = getAllObject(SupplierBalance.class, parameters);
							SupplierBalance supplierBalance = null;
							if (listSupplierBalance != null && !listSupplierBalance.isEmpty()) {
								supplierBalance = listSupplierBalance.get(0);
								double oldBalanceAmount = supplierBalance.getBalanceAmount().doubleValue();
								double oldLoanAmount = supplierBalance.getLoanAmount().doubleValue();
								double _oldLoanAmount = oldInvoice.getLoanAmount().doubleValue();
								// The invoice loan is first taken off the supplier loan, and any
								// remainder spills into balance. With loan 80 and an invoice loan
								// of 100, loan becomes 0 and balance grows by 20. If loan is
								// already 0 or less, the whole invoice loan goes to balance.
								if (oldLoanAmount > 0) {
									// Nam trong loan_amt
									if (oldLoanAmount >= _oldLoanAmount) {
										oldLoanAmount = oldLoanAmount - _oldLoanAmount;
									} else {
										// Nam trong loan_amt va balance
										// amt
										oldBalanceAmount = oldBalanceAmount + _oldLoanAmount - oldLoanAmount;
										oldLoanAmount = 0;
									}
								} else {
									oldBalanceAmount = oldBalanceAmount + _oldLoanAmount;
								}
								supplierBalance.setBalanceAmount(new BigDecimal(oldBalanceAmount));
								supplierBalance.setLoanAmount(new BigDecimal(oldLoanAmount));
								entityManager.merge(supplierBalance);
							}
						}

						if (updateProductBalance || updateMaterialBalance) {
							if (listDetail != null && listDetail.size() > 0) {
								for (InvoiceDetail detail : listDetail) {
									boolean productBalanceOption = checkProductBalanceOption(detail, updateProductBalance, updateMaterialBalance);
									if (productBalanceOption) {
										parameters = new HashMap<Criteria, Object>();
										parameters.put(new Criteria("accountId", "="), oldInvoice.getAccountId());
										parameters.put(new Criteria("locationId", "="), oldInvoice.getLocationId());
										parameters.put(new Criteria("storeId", "="), oldInvoice.getStoreId());
										parameters.put(new Criteria("productId", "="), detail.getProductId());
										parameters.put(new Criteria("balanceStatus", "="), "1");
										List<ProductBalance> listProductBalance = getAllObject(ProductBalance.class, parameters);
										ProductBalance productBalance = null;
										if (listProductBalance != null && !listProductBalance.isEmpty()) {
											productBalance = listProductBalance.get(0);
											// Update ton kho
											productBalance.setProductBalance(productBalance.getProductBalance().subtract(detail.getBaseQuantity()));
											productBalance.setPurchaseQuantity(productBalance.getPurchaseQuantity().subtract(detail.getBaseQuantity()));
											entityManager.merge(productBalance);
										}
									}
								}
							}
						}
					} else if ("2".equals(oldInvoice.getInvoiceType())) {
						// Tra hang nha cung cap
						String sql = "delete from CashTransaction where refTransactionId = :refTransactionId and locationId = :locationId and accountId = :accountId";
						Query query = entityManager.createQuery(sql);
						query.setParameter("refTransactionId", oldInvoice.getInvoiceId());
						query.setParameter("accountId", oldInvoice.getAccountId());
						query.setParameter("locationId", oldInvoice.getLocationId());
						query.executeUpdate();

						if (oldInvoice.getSupplierId() != null && oldInvoice.getSupplierId() > 0) {
							// Update bang cong no
							parameters = new HashMap<Criteria, Object>();
							parameters.put(new Criteria("supplierId", "="), oldInvoice.getSupplierId());
							parameters.put(new Criteria("accountId", "="), oldInvoice.getAccountId());
							parameters.put(new Criteria("locationId", "="), oldInvoice.getLocationId());
							parameters.put(new Criteria("balanceStatus", "="), "1");
							List<SupplierBalance> listSupplierBalance = getAllObject(SupplierBalance.class, parameters);
							SupplierBalance supplierBalance = null;
							if (listSupplierBalance != null && !listSupplierBalance.isEmpty()) {
								supplierBalance = listSupplierBalance.get(0);
								double oldBalanceAmount = supplierBalance.getBalanceAmount().doubleValue();
								double oldLoanAmount = supplierBalance.getLoanAmount().doubleValue();
								// The invoice loan is negated here, so a negative stored loan
								// becomes a positive amount to take back. It comes off balance
								// first. With balance 50 and 70 to take back, balance becomes 0
								// and loan grows by 20.
								double _oldLoanAmount = oldInvoice.getLoanAmount().negate().doubleValue();
								if (oldBalanceAmount > 0) {
									// Nam trong balance_amt
									if (oldBalanceAmount >= _oldLoanAmount) {
										oldBalanceAmount = oldBalanceAmount - _oldLoanAmount;
									} else {
										// Nam trong balance_amt va loan
										// amt
										oldLoanAmount = oldLoanAmount + _oldLoanAmount - oldBalanceAmount;
										oldBalanceAmount = 0;
									}
								} else {
									oldLoanAmount = oldLoanAmount + _oldLoanAmount;
								}
								supplierBalance.setBalanceAmount(new BigDecimal(oldBalanceAmount));
								supplierBalance.setLoanAmount(new BigDecimal(oldLoanAmount));
								entityManager.merge(supplierBalance);
							}
						}

						if (updateProductBalance || updateMaterialBalance) {
							if (listDetail != null && listDetail.size() > 0) {
								for (InvoiceDetail detail : listDetail) {
									boolean productBalanceOption = checkProductBalanceOption(detail, updateProductBalance, updateMaterialBalance);
									if (productBalanceOption) {
										parameters = new HashMap<Criteria, Object>();
										parameters.put(new Criteria("accountId", "="), oldInvoice.getAccountId());
										parameters.put(new Criteria("locationId", "="), oldInvoice.getLocationId());
										parameters.put(new Criteria("storeId", "="), oldInvoice.getStoreId());
										parameters.put(new Criteria("productId", "="), detail.getProductId());
										parameters.put(new Criteria("balanceStatus", "="), "1");
										List<ProductBalance> listProductBalance = getAllObject(ProductBalance.class, parameters);
										ProductBalance productBalance = null;
										if (listProductBalance != null && !listProductBalance.isEmpty()) {
											productBalance = listProductBalance.get(0);

											// do base_qty den day da am roi
											productBalance.setProductBalance(productBalance.getProductBalance().subtract(detail.getBaseQuantity()));

											// Subtracting the negated base quantity adds it, and
											// subtracting it on the line above also adds stock.
											// With a base quantity of -5, productBalance falls by
											// 5 and returnToSupplierQuantity rises by -5.
											productBalance.setReturnToSupplierQuantity(productBalance.getReturnToSupplierQuantity().subtract(detail.getBaseQuantity().negate()));
											entityManager.merge(productBalance);
										}
									}
								}
							}
						}
					} else if ("3".equals(oldInvoice.getInvoiceType())) {
						// Ban hang
						String status = oldInvoice.getDispStatus();
						if (listDetail != null && listDetail.size() > 0) {
							status = listDetail.get(0).getDispStatus();
						}
						// Sales are reversed only when the status is "1". That status comes from
						// the first detail line or, with no details, from the invoice itself.
						// Otherwise no cash, stock, debt or payment rows are touched.
						if ("1".equals(status)) {
							String sql = "delete from CashTransaction where locationId = :locationId and accountId = :accountId";
							// An invoice whose reference code starts with "DH" also matches rows
							// filed under that reference code. The same prefix test must be
							// repeated wherever a query uses orderCode, or setParameter will fail
							// on an unknown name.
							if (!StringUtils.isNull(oldInvoice.getRefTransactionCode()) && oldInvoice.getRefTransactionCode().startsWith("DH")) {
								sql += " and (refTransactionCode = :invoiceCode or refTransactionCode =:orderCode)";
							} else {
								sql += " and (refTransactionCode = :invoiceCode)";
							}

							Query query = entityManager.createQuery(sql);
							query.setParameter("accountId", oldInvoice.getAccountId());
							query.setParameter("locationId", oldInvoice.getLocationId());
							query.setParameter("invoiceCode", oldInvoice.getInvoiceCode());
							if (!StringUtils.isNull(oldInvoice.getRefTransactionCode()) && oldInvoice.getRefTransactionCode().startsWith("DH")) {
								query.setParameter("orderCode", oldInvoice.getRefTransactionCode());
							}
							query.executeUpdate();

							List<ViewMaterial> listMaterials = null;
							// If no store of type "10" exists, materialStoreId stays 0, and the
							// material balance lookup finds rows for store 0 or none.
							Long materialStoreId = 0L;
							if (productMaterial && updateMaterialBalance) {
								Map<Criteria, Object> params = new HashMap<Criteria, Object>();
								params.put(new Criteria("accountId", "="), oldInvoice.getAccountId());
								params.put(new Criteria("locationId", "="), oldInvoice.getLocationId());
								params.put(new Criteria("productType", "="), "5");
								params.put(new Criteria("dispStatus", "!="), "9");
								listMaterials = getAllObject(ViewMaterial.class, params);

								sql = "from Store where accountId = :accountId and locationId = :locationId and storeType =:storeType";
								query = entityManager.createQuery(sql);
								query.setParameter("accountId", oldInvoice.getAccountId());
								query.setParameter("locationId", oldInvoice.getLocationId());
								query.setParameter("storeType", "10");
								List<Store> lstStore = query.getResultList();
								if (lstStore != null && lstStore.size() > 0) {
									materialStoreId = lstStore.get(0).getStoreId();
								}
							}

							if (updateProductBalance || updateMaterialBalance) {
								if (listDetail != null && listDetail.size() > 0) {
									for (InvoiceDetail detail : listDetail) {
										boolean productBalanceOption = checkProductBalanceOption(detail, updateProductBalance, updateMaterialBalance);
										if (productBalanceOption) {
											// Lay thong tin ton kho cu
											parameters = new HashMap<Criteria, Object>();
											parameters.put(new Criteria("accountId", "="), oldInvoice.getAccountId());
											parameters.put(new Criteria("locationId", "="), oldInvoice.getLocationId());
											parameters.put(new Criteria("storeId", "="), oldInvoice.getStoreId());
											parameters.put(new Criteria("productId", "="), detail.getProductId());
											parameters.put(new Criteria("balanceStatus", "="), "1");
											List<ProductBalance> listProductBalance = getAllObject(ProductBalance.class, parameters);
											ProductBalance productBalance = null;
											if (listProductBalance != null && !listProductBalance.isEmpty()) {
												productBalance = listProductBalance.get(0);
												// Update ton kho
												productBalance.setProductBalance(productBalance.getProductBalance().add(detail.getBaseQuantity()));
												productBalance.setSaleQuantity(productBalance.getSaleQuantity().subtract(detail.getBaseQuantity()));

												// reductionQuantity is only reversed for lines that
												// carried a price or percent reduction. The same
												// test is repeated for each material below.
												if (detail.getReductionPrice().doubleValue() != 0 || detail.getReductionPercent().doubleValue() != 0) {
													productBalance.setReductionQuantity(productBalance.getReductionQuantity().subtract(detail.getBaseQuantity()));
												}
												entityManager.merge(productBalance);
											}
										}

										boolean productMaterialOption = checkProductMaterialOption(detail, productMaterial);
										if (productMaterialOption) {
											// listMaterials is only loaded when both
											// productMaterial and updateMaterialBalance are on.
											// Otherwise material stock is never adjusted here.
											if (listMaterials != null) {
												for (ViewMaterial m : listMaterials) {
													if (detail.getProductId().compareTo(m.getId().getProductId()) == 0) {
														boolean materialBalanceOption = checkMaterialBalanceOption(m, updateMaterialBalance);
														if (materialBalanceOption) {
															// Lay thong tin ton kho cu
															BigDecimal quantity = detail.getBaseQuantity().multiply(m.getQuantity()).multiply(m.getUnitQuantity());

															parameters = new HashMap<Criteria, Object>();
															parameters.put(new Criteria("accountId", "="), oldInvoice.getAccountId());
															parameters.put(new Criteria("locationId", "="), oldInvoice.getLocationId());
															parameters.put(new Criteria("storeId", "="), materialStoreId);
															parameters.put(new Criteria("productId", "="), m.getId().getMaterialId());
															parameters.put(new Criteria("balanceStatus", "="), "1");
															List<ProductBalance> listProductBalance = getAllObject(ProductBalance.class, parameters);
															ProductBalance productBalance = null;
															if (listProductBalance != null && !listProductBalance.isEmpty()) {
																productBalance = listProductBalance.get(0);
																// Update ton kho
																productBalance.setProductBalance(productBalance.getProductBalance().add(quantity));
																productBalance.setSaleQuantity(productBalance.getSaleQuantity().subtract(quantity));

																if (detail.getReductionPrice().doubleValue() != 0 || detail.getReductionPercent().doubleValue() != 0) {
																	productBalance.setReductionQuantity(productBalance.getReductionQuantity().subtract(quantity));
																}
																entityManager.merge(productBalance);
															}
														}
													}
												}
											}
										}
									}
								}
							}

							if (oldInvoice.getCustomerId() != null && BigInteger.ZERO.compareTo(oldInvoice.getCustomerId()) == -1) {
								// Update bang cong no khach hang
								parameters = new HashMap<Criteria, Object>();
								parameters.put(new Criteria("customerId", "="), oldInvoice.getCustomerId());
								parameters.put(new Criteria("accountId", "="), oldInvoice.getAccountId());
								parameters.put(new Criteria("locationId", "="), oldInvoice.getLocationId());
								parameters.put(new Criteria("balanceStatus", "="), "1");

								List<CustomerBalance> listCustomerBalance = getAllObject(CustomerBalance.class, parameters);
								CustomerBalance customerBalance = null;
								if (listCustomerBalance != null && !listCustomerBalance.isEmpty()) {
									customerBalance = listCustomerBalance.get(0);
									// Update bang cong no
									double oldBalanceAmount = customerBalance.getBalanceAmount().doubleValue();
									double oldLoanAmount = customerBalance.getLoanAmount().doubleValue();
									double _oldLoanAmount = oldInvoice.getLoanAmount().doubleValue();
									if (oldLoanAmount > 0) {
										// Nam trong loan_amt
										if (oldLoanAmount >= _oldLoanAmount) {
											oldLoanAmount = oldLoanAmount - _oldLoanAmount;
										} else {
											// Nam trong loan_amt va balance
											// amt
											oldBalanceAmount = oldBalanceAmount + _oldLoanAmount - oldLoanAmount;
											oldLoanAmount = 0;
										}
									} else {
										oldBalanceAmount = oldBalanceAmount + _oldLoanAmount;
									}
									// Turnover and loyalty points are reversed together with the
									// debt. A customer with turnover 1000 and points 40 has an
									// invoice of amount 200 with 5 points removed, leaving 800 and
									// 35.
									double oldTurnover = customerBalance.getTurnover().doubleValue() - oldInvoice.getAmount().doubleValue();
									// loyaltyPoints on the invoice is reduced with longValue, so
									// any fractional part is dropped before it is subtracted.
									double oldLoyaltyPoints = customerBalance.getLoyaltyPoints().doubleValue() - oldInvoice.getLoyaltyPoints().longValue();
									customerBalance.setBalanceAmount(new BigDecimal(oldBalanceAmount));
									customerBalance.setLoanAmount(new BigDecimal(oldLoanAmount));
									customerBalance.setTurnover(new BigDecimal(oldTurnover));
									customerBalance.setLoyaltyPoints(new BigDecimal(oldLoyaltyPoints));
									entityManager.merge(customerBalance);
								}
							}

							// Payments of type "3" are read before they are deleted below. Each
							// one gives its amount back to the prepaid card and removes that
							// card's prepaid transactions. This loop must stay ahead of the
							// InvoicePayment delete.
							sql = "from InvoicePayment where accountId = :accountId and locationId = :locationId and paymentType =:paymentType";
							if (!StringUtils.isNull(oldInvoice.getRefTransactionCode()) && oldInvoice.getRefTransactionCode().startsWith("DH")) {
								sql += " and (invoiceCode =:invoiceCode or invoiceCode = :orderCode)";
							} else {
								sql += " and (invoiceCode = :invoiceCode)";
							}

							query = entityManager.createQuery(sql);
							query.setParameter("accountId", oldInvoice.getAccountId());
							query.setParameter("locationId", oldInvoice.getLocationId());
							query.setParameter("paymentType", "3");
							query.setParameter("invoiceCode", oldInvoice.getInvoiceCode());

							if (!StringUtils.isNull(oldInvoice.getRefTransactionCode()) && oldInvoice.getRefTransactionCode().startsWith("DH")) {
								query.setParameter("orderCode", oldInvoice.getRefTransactionCode());
							}
							List<InvoicePayment> lstInvoicePayment = query.getResultList();
							if (lstInvoicePayment != null && lstInvoicePayment.size() > 0) {
								for (InvoicePayment p : lstInvoicePayment) {
									sql = "delete from PrepaidTransaction where cardId =:cardId and locationId = :locationId and accountId = :accountId";
									if (!StringUtils.isNull(oldInvoice.getRefTransactionCode()) && oldInvoice.getRefTransactionCode().startsWith("DH")) {
										sql += " and (refTransactionCode =:invoiceCode or refTransactionCode = :orderCode)";
									} else {
										sql += " and (refTransactionCode = :invoiceCode)";
									}
									query = entityManager.createQuery(sql);
									query.setParameter("cardId", p.getCardId());
									query.setParameter("accountId", p.getAccountId());
									query.setParameter("locationId", p.getLocationId());
									query.setParameter("invoiceCode", oldInvoice.getInvoiceCode());
									if (!StringUtils.isNull(oldInvoice.getRefTransactionCode()) && oldInvoice.getRefTransactionCode().startsWith("DH")) {
										query.setParameter("orderCode", oldInvoice.getRefTransactionCode());
									}
									query.executeUpdate();

									sql = "update CustomerPrepaidCard set prepaidBalanceAmount = prepaidBalanceAmount + :amount where prepaidCardId = :prepaidCardId and accountId = :accountId and dispStatus != :dispStatus";
									query = entityManager.createQuery(sql);
									query.setParameter("amount", p.getAmount());
									query.setParameter("prepaidCardId", p.getCardId());
									query.setParameter("accountId", p.getAccountId());
									query.setParameter("dispStatus", "9");
									query.executeUpdate();
								}
							}

							// All payments of every type for the invoice code, and for the
							// reference code when it applies, are removed. This runs after the
							// card refunds above.
							sql = "delete from InvoicePayment where locationId = :locationId and accountId = :accountId";
							if (!StringUtils.isNull(oldInvoice.getRefTransactionCode()) && oldInvoice.getRefTransactionCode().startsWith("DH")) {
								sql += " and (invoiceCode =:invoiceCode or invoiceCode = :orderCode)";
							} else {
								sql += " and (invoiceCode = :invoiceCode)";
							}
							query = entityManager.createQuery(sql);
							query.setParameter("accountId", oldInvoice.getAccountId());
							query.setParameter("locationId", oldInvoice.getLocationId());
							query.setParameter("invoiceCode", oldInvoice.getInvoiceCode());

							if (!StringUtils.isNull(oldInvoice.getRefTransactionCode()) && oldInvoice.getRefTransactionCode().startsWith("DH")) {
								query.setParameter("orderCode", oldInvoice.getRefTransactionCode());
							}
							query.executeUpdate();

						}
					}
				} else {
					// Every other invoice type reverses stock by raising productOutQuantity and
					// lowering productBalance by the base quantity. This runs only when the first
					// detail status is "7".
					String status = (listDetail != null && listDetail.size() > 0) ? listDetail.get(0).getDispStatus() : null;
					if ("7".equals(status) && (updateProductBalance || updateMaterialBalance)) {
						if (listDetail != null && listDetail.size() > 0) {
							for (InvoiceDetail detail : listDetail) {
								boolean productBalanceOption = checkProductBalanceOption(detail, updateProductBalance, updateMaterialBalance);
								if (productBalanceOption) {
									parameters = new HashMap<Criteria, Object>();
									parameters.put(new Criteria("accountId", "="), oldInvoice.getAccountId());
									parameters.put(new Criteria("locationId", "="), oldInvoice.getLocationId());
									parameters.put(new Criteria("storeId", "="), oldInvoice.getStoreId());
									parameters.put(new Criteria("productId", "="), detail.getProductId());
									parameters.put(new Criteria("balanceStatus", "="), "1");
									List<ProductBalance> listProductBalance = getAllObject(ProductBalance.class, parameters);
									ProductBalance productBalance = null;
									if (listProductBalance != null && !listProductBalance.isEmpty()) {
										productBalance = listProductBalance.get(0);
										// Update ton kho
										productBalance.setProductOutQuantity(productBalance.getProductOutQuantity().add(detail.getBaseQuantity()));
										productBalance.setProductBalance(productBalance.getProductBalance().subtract(detail.getBaseQuantity()));
										entityManager.merge(productBalance);
									}
								}
							}
						}
					}
				}

				// Xoa thong tin lich su giao dich
				String sql = "delete from ProductTransaction where refTransactionId = :refTransactionId and locationId = :locationId and accountId = :accountId";
				Query query = entityManager.createQuery(sql);
				query.setParameter("refTransactionId", oldInvoice.getInvoiceId());
				query.setParameter("accountId", oldInvoice.getAccountId());
				query.setParameter("locationId", oldInvoice.getLocationId());
				query.executeUpdate();

				// Xoa thong tin chi tiet hoa don
				sql = "delete from InvoiceDetail where invoiceId = :invoiceId and locationId = :locationId and accountId = :accountId";
				query = entityManager.createQuery(sql);
				query.setParameter("invoiceId", oldInvoice.getInvoiceId());
				query.setParameter("accountId", oldInvoice.getAccountId());
				query.setParameter("locationId", oldInvoice.getLocationId());
				query.executeUpdate();
			}
		}

		// Them vao bang lich su
		invoiceToEvent(oldInvoice, oldInvoice, userName, null, new Date(), "DELETE");

		// The log is built from the detail list loaded above. It is empty for types that never
		// load details, and it is captured before the invoice row itself is removed.
		InvoiceLog invoiceLog = new InvoiceLog(InvoiceLog.LOG_ACTION_DELETE, oldInvoice, listDetail);
		invoiceLog.setLogUser(userName);
		entityManager.persist(invoiceLog);
		invoiceToActionLog("DELETE", oldInvoice);

		// Xoa ma hoa don
		String sql = "delete from InvoiceCode where invoiceCode = :invoiceCode and locationId = :locationId and accountId = :accountId";
		Query query = entityManager.createQuery(sql);
		query.setParameter("invoiceCode", oldInvoice.getInvoiceCode());
		query.setParameter("accountId", oldInvoice.getAccountId());
		query.setParameter("locationId", oldInvoice.getLocationId());
		query.executeUpdate();

		// Xoa thong tin hoa don
		sql = "delete from Invoice where invoiceId = :invoiceId and locationId = :locationId and accountId = :accountId";
		query = entityManager.createQuery(sql);
		query.setParameter("invoiceId", oldInvoice.getInvoiceId());
		query.setParameter("accountId", oldInvoice.getAccountId());
		query.setParameter("locationId", oldInvoice.getLocationId());
		query.executeUpdate();

		// Bulk JPQL statements run straight against the database and do not refresh entities
		// already loaded. The flush pushes the pending merges and the persisted log before the
		// method returns.
		entityManager.flush();

		return result;
	}
	
}
