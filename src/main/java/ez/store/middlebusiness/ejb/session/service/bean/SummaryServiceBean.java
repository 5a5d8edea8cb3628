/*
 * Builds account-level sales, cash, stock and loan totals for a remote summary service by pulling
 * pre-aggregated rows from five manager beans and folding them into AccountSummaryDTO objects.
 * Each public method follows the same path: fetch the managers, query invoice rows for a fixed set
 * of type codes plus optional cash-transaction, product-balance and balance rows, then walk each
 * list once, adding every row into local BigDecimal accumulators before copying them onto the DTO.
 * The variants differ only in scope: whole account, account restricted to a set of location ids,
 * one DTO per location, or one location. No state is shared between calls; every accumulator is a
 * local that starts at zero.
 */
package ez.store.middlebusiness.ejb.session.service.bean;

import ez.store.middlebusiness.dto.AccountSummaryDTO;
import ez.store.middlebusiness.dto.InvoiceDTO;
import ez.store.middlebusiness.ejb.entity.CashTransaction;
import ez.store.middlebusiness.ejb.entity.CustomerBalance;
import ez.store.middlebusiness.ejb.entity.SupplierBalance;
import ez.store.middlebusiness.ejb.entity.vo.ViewProductBalance;
import ez.store.middlebusiness.ejb.session.manager.ICashTransactionManager;
import ez.store.middlebusiness.ejb.session.manager.ICustomerBalanceManager;
import ez.store.middlebusiness.ejb.session.manager.IInvoiceManager;
import ez.store.middlebusiness.ejb.session.manager.IProductBalanceManager;
import ez.store.middlebusiness.ejb.session.manager.ISupplierBalanceManager;
import ez.store.middlebusiness.ejb.session.manager.bean.CashTransactionManagerBean;
import ez.store.middlebusiness.ejb.session.manager.bean.CustomerBalanceManagerBean;
import ez.store.middlebusiness.ejb.session.manager.bean.InvoiceManagerBean;
import ez.store.middlebusiness.ejb.session.manager.bean.ProductBalanceManagerBean;
import ez.store.middlebusiness.ejb.session.manager.bean.SupplierBalanceManagerBean;
import ez.store.middlebusiness.ejb.session.service.ISummaryService;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.ejb.Remote;
import javax.ejb.Stateless;

/**
 * Stateless remote session bean with no fields of its own, so concurrent calls cannot see each
 * other's totals; everything a call needs is built inside the method and returned in the DTO.
 */
@Stateless
@Remote(ISummaryService.class)
public class SummaryServiceBean  extends BaseMiddleServiceBean implements ISummaryService {
	
	

	/**
	 * Each of the five private getters casts whatever the inherited getManagerBean returns for a
	 * manager bean class to that bean's interface, so a class that does not implement the
	 * interface fails with ClassCastException at the cast.
	 */
	private IInvoiceManager getInvoiceManager () {
    	return (IInvoiceManager) getManagerBean(InvoiceManagerBean.class);
    }
	
	private ICashTransactionManager getCashTransactionManager() {
    	return (ICashTransactionManager) getManagerBean(CashTransactionManagerBean.class);
    }
	
	private ICustomerBalanceManager getCustomerBalanceManager() {
    	return (ICustomerBalanceManager) getManagerBean(CustomerBalanceManagerBean.class);
    }
	
	private IProductBalanceManager getProductBalanceManager() {
    	return (IProductBalanceManager) getManagerBean(ProductBalanceManagerBean.class);
    }
	
	private ISupplierBalanceManager getSupplierBalanceManager() {
    	return (ISupplierBalanceManager) getManagerBean(SupplierBalanceManagerBean.class);
    }
	
	/**
	 * Sums one account's totals across all its locations for the date range; productBalance and
	 * customerLoan decide whether the stock and customer-loan queries run at all, while the
	 * invoice, cash and supplier queries always run.
	 */
	@Override
	public AccountSummaryDTO getSummaryAccount(long accountId, Date fromDate, Date toDate, boolean productBalance, boolean customerLoan){
    	
    	AccountSummaryDTO accountSummaryDTO = new AccountSummaryDTO();
    	
    	// Every total starts at zero so that a category with no matching rows still contributes
    	// zero when it is added into the cash balance or copied to the DTO.
    	Long numOfInvoice = 0L;
    	BigDecimal saleWholesaleAmount = new BigDecimal(0);
    	BigDecimal saleProductAmount = new BigDecimal(0);
    	BigDecimal saleReductionAmount = new BigDecimal(0);
    	BigDecimal saleAmount = new BigDecimal(0);
    	BigDecimal saleProfitAmount = new BigDecimal(0);
    	BigDecimal saleCustomerPayAmount = new BigDecimal(0);
    	BigDecimal cashBalanceAmount = new BigDecimal(0);
    	BigDecimal cashSaleAmount = new BigDecimal(0);
    	BigDecimal cashInAmount = new BigDecimal(0);
    	BigDecimal cashOutAmount = new BigDecimal(0);
    	BigDecimal cashPurchaseAmount = new BigDecimal(0);
    	BigDecimal productPortfolioAmount = new BigDecimal(0);
    	BigDecimal productWholesaleAmount = new BigDecimal(0);
    	BigDecimal productDestroyAmount = new BigDecimal(0);
    	BigDecimal materialWholesaleAmount = new BigDecimal(0);
    	BigDecimal loanCustomerAmount = new BigDecimal(0);
    	BigDecimal loanSupplierAmount = new BigDecimal(0);
    	
    	// Managers are fetched once per call and reused for all queries below.
    	IInvoiceManager invoiceManager = getInvoiceManager();
    	ICashTransactionManager cashTransactionManager = getCashTransactionManager();
    	IProductBalanceManager productBalanceManager = getProductBalanceManager();
    	ICustomerBalanceManager customerBalanceManager = getCustomerBalanceManager();
    	ISupplierBalanceManager supplierBalanceManager = getSupplierBalanceManager();
    	
    	// The type codes requested here must match the branches of the loop further down; a code
    	// added here without a branch is fetched but ignored, and a branch without a code here
    	// never fires.
    	List<String> lstInvoiceType = new ArrayList<String>();
		lstInvoiceType.add("3");
		lstInvoiceType.add("10");
		lstInvoiceType.add("11");
		lstInvoiceType.add("19");
		lstInvoiceType.add("1");
		lstInvoiceType.add("2");
		lstInvoiceType.add("6");
		// Passed an invoice grouping clause by type only, so rows come back as per-type totals
		// across the whole account; the final four arguments are the same empty ordering and zero
		// paging values used throughout this class.
		List<InvoiceDTO> listInvoice = invoiceManager.getSumaryInvoice(accountId, 0L, lstInvoiceType, null, null, null, null, null, 0L, new BigInteger("0"), 0L, fromDate, toDate, " group by i.invoiceType", "", 0, 0);
		
		List<String> lstTransactionType = new ArrayList<String>();
		lstTransactionType.add("26");
		lstTransactionType.add("21");
		// Cash-transaction rows for the two codes listed are added straight into both the cash
		// balance and the cash-sale total below; an empty grouping string is passed here, unlike
		// the location-filtered variant.
		List<CashTransaction> listCashTransaction = cashTransactionManager.summaryCashTransaction(accountId, 0L, lstTransactionType, null, null, null, null, null, null, null, null, null, null, null, fromDate, toDate, false, "", "", 0, 0);
    	
		// Starting from an empty list instead of null lets the later guard skip the block when the
		// flag is off, leaving the product fields on the DTO unset.
		List<ViewProductBalance> listProductBalance = new ArrayList<ViewProductBalance>();
		if (productBalance)
			listProductBalance = productBalanceManager.getSummaryProductBalance(accountId, 0L, 0L, null, null, 0L, new BigInteger("0"), " group by p.productType", "", 0, 0);
		
		List<CustomerBalance> listCustomerBalance = new ArrayList<CustomerBalance>();
		if (customerLoan)
			listCustomerBalance = customerBalanceManager.getSummaryCustomerBalance(accountId, 0L, 0L, new BigInteger("0"), "", "", 0, 0);
		
		// Supplier balances are always queried, regardless of either flag.
		List<SupplierBalance> listSupplierBalance = supplierBalanceManager.getSummarySupplierBalance(accountId, 0L, 0L, "", "", 0, 0);
    	
		// The invoice-derived setters run only when at least one row came back, so an empty or
		// null result leaves those DTO fields unset rather than zero; every row's amounts must be
		// non-null because BigDecimal.add throws NullPointerException on a null argument.
		if (listInvoice != null && listInvoice.size() > 0) {
			for (InvoiceDTO i : listInvoice) {
				// Only rows of type "3" feed the count and the sale totals; every other branch
				// feeds cash or destroy totals.
				if ("3".equals(i.getInvoiceType())) {
					numOfInvoice = numOfInvoice + i.getNumOfInvoice();
					saleAmount = saleAmount.add(i.getAmount());
					// The sale product figure includes tax: a row with product amount 100 and tax
					// 10 adds 110.
					saleProductAmount = saleProductAmount.add(i.getProductAmount().add(i.getTaxAmount()));
					saleProfitAmount = saleProfitAmount.add(i.getProfitAmount());
					saleReductionAmount = saleReductionAmount.add(i.getReductionAmount());
					saleWholesaleAmount = saleWholesaleAmount.add(i.getWholesaleAmount());
					saleCustomerPayAmount = saleCustomerPayAmount.add(i.getPayAmount());
				} else if ("10".equals(i.getInvoiceType())) {
					// Type "10" adds its cash amount, not its total amount, to both cash-in and
					// the running cash balance.
					cashInAmount = cashInAmount.add(i.getCashAmount());
					cashBalanceAmount = cashBalanceAmount.add(i.getCashAmount());
				} else if ("11".equals(i.getInvoiceType())) {
					// Type "11" uses the row's total amount rather than its cash amount, adding to
					// cash-out and subtracting from the balance.
					cashOutAmount = cashOutAmount.add(i.getAmount());
					cashBalanceAmount = cashBalanceAmount.subtract(i.getAmount());
				} else if ("19".equals(i.getInvoiceType())) {
					// Type "19" is handled the same way as "10": its cash amount raises both
					// cash-in and the balance.
					cashInAmount = cashInAmount.add(i.getCashAmount());
					cashBalanceAmount = cashBalanceAmount.add(i.getCashAmount());
				} else if ("1".equals(i.getInvoiceType()) || "2".equals(i.getInvoiceType())) {
					// Types "1" and "2" share one branch, so both add their cash amount to the
					// purchase total and lower the balance by it.
					cashPurchaseAmount = cashPurchaseAmount.add(i.getCashAmount());
					cashBalanceAmount = cashBalanceAmount.subtract(i.getCashAmount());

				} else if ("6".equals(i.getInvoiceType())) {
					// Type "6" only adds to the destroy total and leaves the cash balance
					// untouched.
					productDestroyAmount = productDestroyAmount.add(i.getAmount());
				}
			}
			
			accountSummaryDTO.setNumOfInvoice(numOfInvoice);
			accountSummaryDTO.setSaleAmount(saleAmount);
			accountSummaryDTO.setSaleProductAmount(saleProductAmount);
			accountSummaryDTO.setSaleProfitAmount(saleProfitAmount);
			accountSummaryDTO.setSaleReductionAmount(saleReductionAmount);
			accountSummaryDTO.setSaleWholesaleAmount(saleWholesaleAmount);
			accountSummaryDTO.setSaleCustomerPayAmount(saleCustomerPayAmount);
			accountSummaryDTO.setCashInAmount(cashInAmount);
			accountSummaryDTO.setCashOutAmount(cashOutAmount);
			accountSummaryDTO.setCashPurchaseAmount(cashPurchaseAmount);
			accountSummaryDTO.setProductDestroyAmount(productDestroyAmount);
		}
		
		// Cash transactions are applied after the invoices so the balance combines both; for
		// example invoice cash-in 500, cash-out 200 and purchase 100 followed by a transaction of
		// 50 gives 500 - 200 - 100 + 50 = 250.
		if (listCashTransaction != null && listCashTransaction.size() > 0) {
			for (CashTransaction c : listCashTransaction) {
				cashBalanceAmount = cashBalanceAmount.add(c.getAmount());
				cashSaleAmount = cashSaleAmount.add(c.getAmount());
			}
		}
		// Unlike the other groups, these two setters run unconditionally, so the cash balance is
		// present on the DTO even when both lists are empty (it is then zero).
		accountSummaryDTO.setCashBalanceAmount(cashBalanceAmount);
		accountSummaryDTO.setCashSaleAmount(cashSaleAmount);
		
		
		// Product types other than "1" and "5" are read but add nothing.
		if (listProductBalance != null && listProductBalance.size() > 0) {
			for (ViewProductBalance b : listProductBalance) {
				if ("1".equals(b.getProductType())) {
					productPortfolioAmount = productPortfolioAmount.add(b.getPrice());
					productWholesaleAmount = productWholesaleAmount.add(b.getWholesalePrice());
				} else if ("5".equals(b.getProductType())) {
					materialWholesaleAmount = materialWholesaleAmount.add(b.getWholesalePrice());
				}
			}
			accountSummaryDTO.setProductPortfolioAmount(productPortfolioAmount);
			// The reported product wholesale total includes materials: type "1" wholesale 300 and
			// type "5" wholesale 120 give 420 here and 120 for the material field.
			accountSummaryDTO.setProductWholesaleAmount(productWholesaleAmount.add(materialWholesaleAmount));
			accountSummaryDTO.setMaterialWholesaleAmount(materialWholesaleAmount);
		}
		
		// Each customer contributes loan amount minus balance amount, for example 1000 - 400 =
		// 600; this list is empty unless customerLoan was true.
		if (listCustomerBalance != null && listCustomerBalance.size() > 0) {
			for (CustomerBalance b : listCustomerBalance) {
				loanCustomerAmount = loanCustomerAmount.add(b.getLoanAmount().subtract(b.getBalanceAmount()));
			}
			accountSummaryDTO.setLoanCustomerAmount(loanCustomerAmount);
		}
		
		// Supplier rows use the same loan-minus-balance rule, for example 750 - 750 adds 0.
		if (listSupplierBalance != null && listSupplierBalance.size() > 0) {
			for (SupplierBalance b : listSupplierBalance) {
				loanSupplierAmount = loanSupplierAmount.add(b.getLoanAmount().subtract(b.getBalanceAmount()));
			}
			accountSummaryDTO.setLoanSupplierAmount(loanSupplierAmount);
		}
    	
    	// Fields whose source list was empty remain unset on the returned DTO.
    	return accountSummaryDTO;
    }
	
	/**
	 * Same totals as the account-wide method, but restricted to rows whose location id appears in
	 * listLocationIds; queries ask for grouping by location so that each row carries a single
	 * location id to test.
	 */
	@Override
	public AccountSummaryDTO getSummaryAccount(long accountId, List<Long> listLocationIds, Date fromDate, Date toDate, boolean productBalance, boolean customerLoan){
    	
    	AccountSummaryDTO accountSummaryDTO = new AccountSummaryDTO();
    	
    	// A null or empty id list short-circuits: no manager is called and the DTO comes back with
    	// no fields set, not even the cash balance.
    	if (listLocationIds != null && listLocationIds.size() != 0) {
    		Long numOfInvoice = 0L;
        	BigDecimal saleWholesaleAmount = new BigDecimal(0);
        	BigDecimal saleProductAmount = new BigDecimal(0);
        	BigDecimal saleReductionAmount = new BigDecimal(0);
        	BigDecimal saleAmount = new BigDecimal(0);
        	BigDecimal saleProfitAmount = new BigDecimal(0);
        	BigDecimal saleCustomerPayAmount = new BigDecimal(0);
        	BigDecimal cashBalanceAmount = new BigDecimal(0);
	    	BigDecimal cashSaleAmount = new BigDecimal(0);
        	BigDecimal cashInAmount = new BigDecimal(0);
        	BigDecimal cashOutAmount = new BigDecimal(0);
        	BigDecimal cashPurchaseAmount = new BigDecimal(0);
        	BigDecimal productPortfolioAmount = new BigDecimal(0);
        	BigDecimal productWholesaleAmount = new BigDecimal(0);
        	BigDecimal productDestroyAmount = new BigDecimal(0);
        	BigDecimal materialWholesaleAmount = new BigDecimal(0);
        	BigDecimal loanCustomerAmount = new BigDecimal(0);
        	BigDecimal loanSupplierAmount = new BigDecimal(0);
        	
        	IInvoiceManager invoiceManager = getInvoiceManager();
        	ICashTransactionManager cashTransactionManager = getCashTransactionManager();
        	IProductBalanceManager productBalanceManager = getProductBalanceManager();
        	ICustomerBalanceManager customerBalanceManager = getCustomerBalanceManager();
        	ISupplierBalanceManager supplierBalanceManager = getSupplierBalanceManager();
        	
        	List<String> lstInvoiceType = new ArrayList<String>();
    		lstInvoiceType.add("3");
    		lstInvoiceType.add("10");
    		lstInvoiceType.add("11");
    		lstInvoiceType.add("19");
    		lstInvoiceType.add("1");
    		lstInvoiceType.add("2");
    		lstInvoiceType.add("6");
    		// The grouping clause adds the location column before the type, so one type can appear
    		// in several rows, one per location, and each is filtered separately below.
    		List<InvoiceDTO> listInvoice = invoiceManager.getSumaryInvoice(accountId, 0L, lstInvoiceType, null, null, null, null, null, 0L, new BigInteger("0"), 0L, fromDate, toDate, " group by i.locationId, i.invoiceType", "", 0, 0);
    		
    		List<String> lstTransactionType = new ArrayList<String>();
    		lstTransactionType.add("26");
    		lstTransactionType.add("21");
    		// Grouped by location, so each row is filtered by its own location id in the loop below.
    		List<CashTransaction> listCashTransaction = cashTransactionManager.summaryCashTransaction(accountId, 0L, lstTransactionType, null, null, null, null, null, null, null, null, null, null, null, fromDate, toDate, false, " group by t.location_id", "", 0, 0);
        	
    		// As in the unfiltered method, the stock and customer queries run only when their
    		// flags are set, here also grouped by location.
    		List<ViewProductBalance> listProductBalance = new ArrayList<ViewProductBalance>();
    		if (productBalance)
    			listProductBalance = productBalanceManager.getSummaryProductBalance(accountId, 0L, 0L, null, null, 0L, new BigInteger("0"), " group by b.locationId, p.productType", "", 0, 0);
    		
    		List<CustomerBalance> listCustomerBalance = new ArrayList<CustomerBalance>();
    		if (customerLoan)
    			listCustomerBalance = customerBalanceManager.getSummaryCustomerBalance(accountId, 0L, 0L, new BigInteger("0"), " group by b.locationId", "", 0, 0);
    		
    		// The supplier query, grouped by location, always runs when the id list is non-empty.
    		List<SupplierBalance> listSupplierBalance = supplierBalanceManager.getSummarySupplierBalance(accountId, 0L, 0L, " group by b.locationId", "", 0, 0);
        	
    		if (listInvoice != null && listInvoice.size() > 0) {
    			for (InvoiceDTO i : listInvoice) {
    				// Membership is a linear scan of listLocationIds for every row, matched with
    				// Long.equals; a duplicate id in the list still counts a row only once because
    				// the scan stops at the first match.
    				boolean flag = false;
    				
    				for (Long locationId : listLocationIds) {
    					if (locationId.equals(i.getLocationId())) {
    						flag = true;
    						break;
    					}
    				}
    				
    				if (flag) {
    					if ("3".equals(i.getInvoiceType())) {
    						numOfInvoice = numOfInvoice + i.getNumOfInvoice();
    						saleAmount = saleAmount.add(i.getAmount());
    						saleProductAmount = saleProductAmount.add(i.getProductAmount().add(i.getTaxAmount()));
    						saleProfitAmount = saleProfitAmount.add(i.getProfitAmount());
    						saleReductionAmount = saleReductionAmount.add(i.getReductionAmount());
    						saleWholesaleAmount = saleWholesaleAmount.add(i.getWholesaleAmount());
    						saleCustomerPayAmount = saleCustomerPayAmount.add(i.getPayAmount());
    					} else if ("10".equals(i.getInvoiceType())) {
    						cashInAmount = cashInAmount.add(i.getCashAmount());
    						cashBalanceAmount = cashBalanceAmount.add(i.getCashAmount());
    					} else if ("11".equals(i.getInvoiceType())) {
    						cashOutAmount = cashOutAmount.add(i.getAmount());
    						cashBalanceAmount = cashBalanceAmount.subtract(i.getAmount());
    					} else if ("19".equals(i.getInvoiceType())) {
    						cashInAmount = cashInAmount.add(i.getCashAmount());
    						cashBalanceAmount = cashBalanceAmount.add(i.getCashAmount());
    					} else if ("1".equals(i.getInvoiceType()) || "2".equals(i.getInvoiceType())) {
    						cashPurchaseAmount = cashPurchaseAmount.add(i.getCashAmount());
    						cashBalanceAmount = cashBalanceAmount.subtract(i.getCashAmount());
    					} else if ("6".equals(i.getInvoiceType())) {
    						productDestroyAmount = productDestroyAmount.add(i.getAmount());
    					}
    				}
    			}
    			
    			accountSummaryDTO.setNumOfInvoice(numOfInvoice);
    			accountSummaryDTO.setSaleAmount(saleAmount);
    			accountSummaryDTO.setSaleProductAmount(saleProductAmount);
    			accountSummaryDTO.setSaleProfitAmount(saleProfitAmount);
    			accountSummaryDTO.setSaleReductionAmount(saleReductionAmount);
    			accountSummaryDTO.setSaleWholesaleAmount(saleWholesaleAmount);
    			accountSummaryDTO.setSaleCustomerPayAmount(saleCustomerPayAmount);
    			accountSummaryDTO.setCashInAmount(cashInAmount);
    			accountSummaryDTO.setCashOutAmount(cashOutAmount);
    			accountSummaryDTO.setCashPurchaseAmount(cashPurchaseAmount);
    			accountSummaryDTO.setProductDestroyAmount(productDestroyAmount);
    		}
    		
    		// Only transactions whose location id is in the list move the cash balance and
    		// cash-sale totals.
    		if (listCashTransaction != null && listCashTransaction.size() > 0) {
    			for (CashTransaction c : listCashTransaction) {
    				boolean flag = false;
    				
    				for (Long locationId : listLocationIds) {
    					if (locationId.equals(c.getLocationId())) {
    						flag = true;
    						break;
    					}
    				}
    				
    				if (flag) {
    					cashBalanceAmount = cashBalanceAmount.add(c.getAmount());
    					cashSaleAmount = cashSaleAmount.add(c.getAmount());
    				}
    			}
    		}
    		// Set whenever the id list is non-empty, even if no transaction or invoice matched, in
    		// which case both are zero.
    		accountSummaryDTO.setCashBalanceAmount(cashBalanceAmount);
    		accountSummaryDTO.setCashSaleAmount(cashSaleAmount);
    		
    		// Rows for locations outside the list are skipped, but the setters still run when the
    		// list is non-empty, so a result of all unmatched rows sets the product fields to
    		// zero.
    		if (listProductBalance != null && listProductBalance.size() > 0) {
    			for (ViewProductBalance b : listProductBalance) {
    				boolean flag = false;
    				
    				for (Long locationId : listLocationIds) {
    					if (locationId.equals(b.getLocationId())) {
    						flag = true;
    						break;
    					}
    				}
    				
    				if (flag) {
    					if ("1".equals(b.getProductType())) {
        					productPortfolioAmount = productPortfolioAmount.add(b.getPrice());
        					productWholesaleAmount = productWholesaleAmount.add(b.getWholesalePrice());
        				} else if ("5".equals(b.getProductType())) {
        					materialWholesaleAmount = materialWholesaleAmount.add(b.getWholesalePrice());
        				}
    				}
    			}
    			accountSummaryDTO.setProductPortfolioAmount(productPortfolioAmount);
    			accountSummaryDTO.setProductWholesaleAmount(productWholesaleAmount.add(materialWholesaleAmount));
    			accountSummaryDTO.setMaterialWholesaleAmount(materialWholesaleAmount);
    		}
    		
    		// Same loan-minus-balance rule as the account-wide method, applied only to matching
    		// locations.
    		if (listCustomerBalance != null && listCustomerBalance.size() > 0) {
    			for (CustomerBalance b : listCustomerBalance) {
    				boolean flag = false;
    				
    				for (Long locationId : listLocationIds) {
    					if (locationId.equals(b.getLocationId())) {
    						flag = true;
    						break;
    					}
    				}
    				
    				if (flag) {
    					loanCustomerAmount = loanCustomerAmount.add(b.getLoanAmount().subtract(b.getBalanceAmount()));
    				}
    			}
    			accountSummaryDTO.setLoanCustomerAmount(loanCustomerAmount);
    		}
    		
    		// The loan setter runs whenever the supplier list is non-empty, even if no row
    		// matched, giving zero.
    		if (listSupplierBalance != null && listSupplierBalance.size() > 0) {
    			for (SupplierBalance b : listSupplierBalance) {
    				boolean flag = false;
    				
    				for (Long locationId : listLocationIds) {
    					if (locationId.equals(b.getLocationId())) {
    						flag = true;
    						break;
    					}
    				}
    				
    				if (flag)
    					loanSupplierAmount = loanSupplierAmount.add(b.getLoanAmount().subtract(b.getBalanceAmount()));
    			}
    			accountSummaryDTO.setLoanSupplierAmount(loanSupplierAmount);
    		}
    	}
    	// Returned empty only when the id list was null or empty; otherwise sections with
    	// non-empty results are filled.
    	return accountSummaryDTO;
    }
	
	/**
	 * Produces one DTO per entry of listLocationId, in that order, each labelled with the name at
	 * the same index of listLocationName; invoice and optional stock rows are fetched once for the
	 * whole account and then split by location.
	 */
	@Override
	public List<AccountSummaryDTO> getSummaryLocations(long accountId, Date fromDate, Date toDate, 
			boolean productBalance, List<Long> listLocationId, List<String> listLocationName){
    	
    	List<AccountSummaryDTO> accountSummaryDTOs = new ArrayList<AccountSummaryDTO>();
    	
    	
    	IInvoiceManager invoiceManager = getInvoiceManager();
    	IProductBalanceManager productBalanceManager = getProductBalanceManager();
    	
    	// Only type "3" is requested, so among the loop branches below only the sale totals can
    	// ever change.
    	List<String> lstInvoiceType = new ArrayList<String>();
		lstInvoiceType.add("3");
		// Rows are grouped by location and type so each DTO can pick out its own rows by location
		// id.
		List<InvoiceDTO> listInvoice = invoiceManager.getSumaryInvoice(accountId, 0L, lstInvoiceType, null, null, null, null, null, 0L, new BigInteger("0"), 0L, fromDate, toDate, " group by i.locationId, i.invoiceType", "", 0, 0);
		
		List<ViewProductBalance> listProductBalance = new ArrayList<ViewProductBalance>();
		if (productBalance)
			listProductBalance = productBalanceManager.getSummaryProductBalance(accountId, 0L, 0L, null, null, 0L, new BigInteger("0"), " group by b.locationId, p.productType", "", 0, 0);
		
		List<CustomerBalance> listCustomerBalance = new ArrayList<CustomerBalance>();

		List<SupplierBalance> listSupplierBalance = new ArrayList<SupplierBalance>();
    	
    	// listLocationId must be non-null, and listLocationName must be at least as long, since
    	// both are read with the same index; an empty id list yields an empty result.
    	for (int index = 0; index < listLocationId.size(); index++) {
    		
    		Long locationId = listLocationId.get(index);
    		String locationName = listLocationName.get(index);
    		// A fresh DTO and fresh accumulators per location keep one location's totals from
    		// leaking into the next.
    		AccountSummaryDTO accountSummaryDTO = new AccountSummaryDTO();
        	accountSummaryDTO.setLocationId(locationId);
        	accountSummaryDTO.setLocationName(locationName);
        	
    		Long numOfInvoice = 0L;
        	BigDecimal saleWholesaleAmount = new BigDecimal(0);
        	BigDecimal saleProductAmount = new BigDecimal(0);
        	BigDecimal saleReductionAmount = new BigDecimal(0);
        	BigDecimal saleAmount = new BigDecimal(0);
        	BigDecimal saleProfitAmount = new BigDecimal(0);
        	BigDecimal saleCustomerPayAmount = new BigDecimal(0);
        	BigDecimal cashBalanceAmount = new BigDecimal(0);
        	BigDecimal cashInAmount = new BigDecimal(0);
        	BigDecimal cashOutAmount = new BigDecimal(0);
        	BigDecimal cashPurchaseAmount = new BigDecimal(0);
        	BigDecimal productPortfolioAmount = new BigDecimal(0);
        	BigDecimal productWholesaleAmount = new BigDecimal(0);
        	BigDecimal productDestroyAmount = new BigDecimal(0);
        	BigDecimal materialWholesaleAmount = new BigDecimal(0);
        	BigDecimal loanCustomerAmount = new BigDecimal(0);
        	BigDecimal loanSupplierAmount = new BigDecimal(0);
        	
    		if (listInvoice != null && listInvoice.size() > 0) {
    			for (InvoiceDTO i : listInvoice) {
    				// Every row of the shared list is rescanned for every location, so work grows
    				// with locations times rows; rows whose location is not in listLocationId are
    				// never counted anywhere.
    				if (locationId.equals(i.getLocationId())) {
    				
    					if ("3".equals(i.getInvoiceType())) {
        					numOfInvoice = numOfInvoice + i.getNumOfInvoice();
        					saleAmount = saleAmount.add(i.getAmount());
        					saleProductAmount = saleProductAmount.add(i.getProductAmount().add(i.getTaxAmount()));
        					saleProfitAmount = saleProfitAmount.add(i.getProfitAmount());
        					saleReductionAmount = saleReductionAmount.add(i.getReductionAmount());
        					saleWholesaleAmount = saleWholesaleAmount.add(i.getWholesaleAmount());
        					saleCustomerPayAmount = saleCustomerPayAmount.add(i.getPayAmount());
        				} else if ("10".equals(i.getInvoiceType())) {
        					cashInAmount = cashInAmount.add(i.getCashAmount());
        					cashBalanceAmount = cashBalanceAmount.add(i.getCashAmount());
        				} else if ("11".equals(i.getInvoiceType())) {
        					cashOutAmount = cashOutAmount.add(i.getAmount());
        					cashBalanceAmount = cashBalanceAmount.subtract(i.getAmount());
        				} else if ("19".equals(i.getInvoiceType())) {
        					cashInAmount = cashInAmount.add(i.getCashAmount());
        					cashBalanceAmount = cashBalanceAmount.add(i.getCashAmount());
        				} else if ("1".equals(i.getInvoiceType()) || "2".equals(i.getInvoiceType())) {
        					cashPurchaseAmount = cashPurchaseAmount.add(i.getCashAmount());
        					cashBalanceAmount = cashBalanceAmount.subtract(i.getCashAmount());
        				} else if ("6".equals(i.getInvoiceType())) {
        					productDestroyAmount = productDestroyAmount.add(i.getAmount());
        				}
    				}
    			}
    			
    			// Set whenever the shared invoice list is non-empty, so a location with no
    			// matching rows still gets zero totals.
    			accountSummaryDTO.setNumOfInvoice(numOfInvoice);
        		accountSummaryDTO.setSaleAmount(saleAmount);
        		accountSummaryDTO.setSaleProductAmount(saleProductAmount);
        		accountSummaryDTO.setSaleProfitAmount(saleProfitAmount);
        		accountSummaryDTO.setSaleReductionAmount(saleReductionAmount);
        		accountSummaryDTO.setSaleWholesaleAmount(saleWholesaleAmount);
        		accountSummaryDTO.setSaleCustomerPayAmount(saleCustomerPayAmount);
        		accountSummaryDTO.setCashInAmount(cashInAmount);
        		accountSummaryDTO.setCashOutAmount(cashOutAmount);
        		accountSummaryDTO.setCashPurchaseAmount(cashPurchaseAmount);
        		accountSummaryDTO.setProductDestroyAmount(productDestroyAmount);
    		}
    		
    		// The product fields follow the same pattern, with wholesale including the type "5"
    		// material total.
    		if (listProductBalance != null && listProductBalance.size() > 0) {
    			for (ViewProductBalance b : listProductBalance) {	
    				if (locationId.equals(b.getLocationId())) {
    					if ("1".equals(b.getProductType())) {
        					productPortfolioAmount = productPortfolioAmount.add(b.getPrice());
        					productWholesaleAmount = productWholesaleAmount.add(b.getWholesalePrice());
        				} else if ("5".equals(b.getProductType())) {
        					materialWholesaleAmount = materialWholesaleAmount.add(b.getWholesalePrice());
        				}
    				}
    			}
    			accountSummaryDTO.setProductPortfolioAmount(productPortfolioAmount);
    			accountSummaryDTO.setProductWholesaleAmount(productWholesaleAmount.add(materialWholesaleAmount));
    			accountSummaryDTO.setMaterialWholesaleAmount(materialWholesaleAmount);
    		}
    		
    		if (listCustomerBalance != null && listCustomerBalance.size() > 0) {
    			for (CustomerBalance b : listCustomerBalance) {
    				if (locationId.equals(b.getLocationId()))
    					loanCustomerAmount = loanCustomerAmount.add(b.getLoanAmount().subtract(b.getBalanceAmount()));
    			}
    			accountSummaryDTO.setLoanCustomerAmount(loanCustomerAmount);
    		}
    		
    		if (listSupplierBalance != null && listSupplierBalance.size() > 0) {
    			for (SupplierBalance b : listSupplierBalance) {
    				if (locationId.equals(b.getLocationId()))
    					loanSupplierAmount = loanSupplierAmount.add(b.getLoanAmount().subtract(b.getBalanceAmount()));
    			}
    			accountSummaryDTO.setLoanSupplierAmount(loanSupplierAmount);
    		}
        	
    		// Entries are appended in the order of listLocationId, so callers can line results up
    		// with their own lists.
    		accountSummaryDTOs.add(accountSummaryDTO);
		}
    	
    	return accountSummaryDTOs;
    }
	
	/**
	 * Like the per-location list method, but first narrows the supplied id/name pairs to those
	 * whose id appears in listLocationIds, then builds one DTO per remaining location.
	 */
	@Override
	public List<AccountSummaryDTO> getSummaryLocations(long accountId, List<Long> listLocationIds, Date fromDate, Date toDate, 
			boolean productBalance, List<Long> _listLocationId, List<String> _listLocationName) {
		
		List<AccountSummaryDTO> accountSummaryDTOs = new ArrayList<AccountSummaryDTO>();
		
		// A null or empty filter list returns an empty result without touching the managers.
		if (listLocationIds != null && listLocationIds.size() != 0) {
			IInvoiceManager invoiceManager = getInvoiceManager();
			IProductBalanceManager productBalanceManager = getProductBalanceManager();
			
			// These two parallel lists hold the surviving id/name pairs, kept in the order of
			// _listLocationId; names are read at the same index as ids, so _listLocationName must
			// be at least as long.
			List<Long> listLocationId = new ArrayList<Long>();
			List<String> listLocationName = new ArrayList<String>();
	    	
	    	// The inner loop breaks on the first match, so duplicates in listLocationIds do not
	    	// duplicate a location; duplicates in _listLocationId are each kept.
	    	for (int i = 0; i < _listLocationId.size(); i++) {
	    		for (Long locationId : listLocationIds) {
	    			if (locationId.equals(_listLocationId.get(i))) {
	    				listLocationId.add(_listLocationId.get(i));
	    				listLocationName.add(_listLocationName.get(i));
	    				break;
	    			}
	    		}
	    	}
			
			List<String> lstInvoiceType = new ArrayList<String>();
			lstInvoiceType.add("3");
			
			// When exactly one location survives, its id is passed to both queries so the managers
			// are asked for that location alone; otherwise 0L is passed, as in the account-wide
			// calls, and the loop below separates rows by location.
			Long locationId = 0L;
			if (listLocationId != null && listLocationId.size() == 1)
				locationId = listLocationId.get(0);
			
			// Only type "3" rows are requested, grouped by location and type.
			List<InvoiceDTO> listInvoice = invoiceManager.getSumaryInvoice(accountId, locationId, lstInvoiceType, null, null, null, null, null, 0L, new BigInteger("0"), 0L, fromDate, toDate, " group by i.locationId, i.invoiceType", "", 0, 0);
			
			List<ViewProductBalance> listProductBalance = new ArrayList<ViewProductBalance>();
			if (productBalance)
				listProductBalance = productBalanceManager.getSummaryProductBalance(accountId, locationId, 0L, null, null, 0L, new BigInteger("0"), " group by b.locationId, p.productType", "", 0, 0);
			
			List<CustomerBalance> listCustomerBalance = new ArrayList<CustomerBalance>();

			List<SupplierBalance> listSupplierBalance = new ArrayList<SupplierBalance>();
	    	
	    	// If no id/name pair survived the filter, this loop does not run and the result is
	    	// empty.
	    	for (int index = 0; index < listLocationId.size(); index++) {
	    		
	    		Long _locationId = listLocationId.get(index);
	    		String _locationName = listLocationName.get(index);
	    		AccountSummaryDTO accountSummaryDTO = new AccountSummaryDTO();
	        	accountSummaryDTO.setLocationId(_locationId);
	        	accountSummaryDTO.setLocationName(_locationName);
	        	
	    		Long numOfInvoice = 0L;
	        	BigDecimal saleWholesaleAmount = new BigDecimal(0);
	        	BigDecimal saleProductAmount = new BigDecimal(0);
	        	BigDecimal saleReductionAmount = new BigDecimal(0);
	        	BigDecimal saleAmount = new BigDecimal(0);
	        	BigDecimal saleProfitAmount = new BigDecimal(0);
	        	BigDecimal saleCustomerPayAmount = new BigDecimal(0);
	        	BigDecimal cashBalanceAmount = new BigDecimal(0);
	        	BigDecimal cashInAmount = new BigDecimal(0);
	        	BigDecimal cashOutAmount = new BigDecimal(0);
	        	BigDecimal cashPurchaseAmount = new BigDecimal(0);
	        	BigDecimal productPortfolioAmount = new BigDecimal(0);
	        	BigDecimal productWholesaleAmount = new BigDecimal(0);
	        	BigDecimal productDestroyAmount = new BigDecimal(0);
	        	BigDecimal materialWholesaleAmount = new BigDecimal(0);
	        	BigDecimal loanCustomerAmount = new BigDecimal(0);
	        	BigDecimal loanSupplierAmount = new BigDecimal(0);
	        	
	    		if (listInvoice != null && listInvoice.size() > 0) {
	    			for (InvoiceDTO i : listInvoice) {
	    				// Even when one location id was passed to the query, rows are still
	    				// checked against the current location before being added.
	    				if (_locationId.equals(i.getLocationId())) {
	    				
	    					if ("3".equals(i.getInvoiceType())) {
	        					numOfInvoice = numOfInvoice + i.getNumOfInvoice();
	        					saleAmount = saleAmount.add(i.getAmount());
	        					saleProductAmount = saleProductAmount.add(i.getProductAmount().add(i.getTaxAmount()));
	        					saleProfitAmount = saleProfitAmount.add(i.getProfitAmount());
	        					saleReductionAmount = saleReductionAmount.add(i.getReductionAmount());
	        					saleWholesaleAmount = saleWholesaleAmount.add(i.getWholesaleAmount());
	        					saleCustomerPayAmount = saleCustomerPayAmount.add(i.getPayAmount());
	        				} else if ("10".equals(i.getInvoiceType())) {
	        					cashInAmount = cashInAmount.add(i.getCashAmount());
	        					cashBalanceAmount = cashBalanceAmount.add(i.getCashAmount());
	        				} else if ("11".equals(i.getInvoiceType())) {
	        					cashOutAmount = cashOutAmount.add(i.getAmount());
	        					cashBalanceAmount = cashBalanceAmount.subtract(i.getAmount());
	        				} else if ("19".equals(i.getInvoiceType())) {
	        					cashInAmount = cashInAmount.add(i.getCashAmount());
	        					cashBalanceAmount = cashBalanceAmount.add(i.getCashAmount());
	        				} else if ("1".equals(i.getInvoiceType()) || "2".equals(i.getInvoiceType())) {
	        					cashPurchaseAmount = cashPurchaseAmount.add(i.getCashAmount());
	        					cashBalanceAmount = cashBalanceAmount.subtract(i.getCashAmount());
	        				} else if ("6".equals(i.getInvoiceType())) {
	        					productDestroyAmount = productDestroyAmount.add(i.getAmount());
	        				}
	    				}
	    			}
	    			accountSummaryDTO.setNumOfInvoice(numOfInvoice);
	        		accountSummaryDTO.setSaleAmount(saleAmount);
	        		accountSummaryDTO.setSaleProductAmount(saleProductAmount);
	        		accountSummaryDTO.setSaleProfitAmount(saleProfitAmount);
	        		accountSummaryDTO.setSaleReductionAmount(saleReductionAmount);
	        		accountSummaryDTO.setSaleWholesaleAmount(saleWholesaleAmount);
	        		accountSummaryDTO.setSaleCustomerPayAmount(saleCustomerPayAmount);
	        		accountSummaryDTO.setCashInAmount(cashInAmount);
	        		accountSummaryDTO.setCashOutAmount(cashOutAmount);
	        		accountSummaryDTO.setCashPurchaseAmount(cashPurchaseAmount);
	        		accountSummaryDTO.setProductDestroyAmount(productDestroyAmount);
	    		}
	    		
	    		if (listProductBalance != null && listProductBalance.size() > 0) {
	    			for (ViewProductBalance b : listProductBalance) {	
	    				if (_locationId.equals(b.getLocationId())) {
	    					if ("1".equals(b.getProductType())) {
	        					productPortfolioAmount = productPortfolioAmount.add(b.getPrice());
	        					productWholesaleAmount = productWholesaleAmount.add(b.getWholesalePrice());
	        				} else if ("5".equals(b.getProductType())) {
	        					materialWholesaleAmount = materialWholesaleAmount.add(b.getWholesalePrice());
	        				}
	    				}
	    			}
	    			accountSummaryDTO.setProductPortfolioAmount(productPortfolioAmount);
	    			accountSummaryDTO.setProductWholesaleAmount(productWholesaleAmount.add(materialWholesaleAmount));
	    			accountSummaryDTO.setMaterialWholesaleAmount(materialWholesaleAmount);
	    		}
	    		
	    		if (listCustomerBalance != null && listCustomerBalance.size() > 0) {
	    			for (CustomerBalance b : listCustomerBalance) {
	    				if (_locationId.equals(b.getLocationId()))
	    					loanCustomerAmount = loanCustomerAmount.add(b.getLoanAmount().subtract(b.getBalanceAmount()));
	    			}
	    			accountSummaryDTO.setLoanCustomerAmount(loanCustomerAmount);
	    		}
	    		
	    		if (listSupplierBalance != null && listSupplierBalance.size() > 0) {
	    			for (SupplierBalance b : listSupplierBalance) {
	    				if (_locationId.equals(b.getLocationId()))
	    					loanSupplierAmount = loanSupplierAmount.add(b.getLoanAmount().subtract(b.getBalanceAmount()));
	    			}
	    			accountSummaryDTO.setLoanSupplierAmount(loanSupplierAmount);
	    		}
	        	
	    		// Each surviving location yields exactly one entry, in the filtered order.
	    		accountSummaryDTOs.add(accountSummaryDTO);
			}
		}
    	
    	return accountSummaryDTOs;
	}
	
	/**
	 * Single-location version of the account-wide summary: the same queries and folding, but with
	 * locationId passed to every manager call so only that location's rows are returned.
	 */
	@Override
	public AccountSummaryDTO getSummaryLocation(long accountId, long locationId, Date fromDate, Date toDate,
    		boolean productBalance, boolean customerLoan){
    	
    	AccountSummaryDTO accountSummaryDTO = new AccountSummaryDTO();
    	
    	Long numOfInvoice = 0L;
    	BigDecimal saleWholesaleAmount = new BigDecimal(0);
    	BigDecimal saleProductAmount = new BigDecimal(0);
    	BigDecimal saleReductionAmount = new BigDecimal(0);
    	BigDecimal saleAmount = new BigDecimal(0);
    	BigDecimal saleProfitAmount = new BigDecimal(0);
    	BigDecimal saleCustomerPayAmount = new BigDecimal(0);
    	BigDecimal cashBalanceAmount = new BigDecimal(0);
    	BigDecimal cashSaleAmount = new BigDecimal(0);
    	BigDecimal cashInAmount = new BigDecimal(0);
    	BigDecimal cashOutAmount = new BigDecimal(0);
    	BigDecimal cashPurchaseAmount = new BigDecimal(0);
    	BigDecimal productPortfolioAmount = new BigDecimal(0);
    	BigDecimal productWholesaleAmount = new BigDecimal(0);
    	BigDecimal materialWholesaleAmount = new BigDecimal(0);
    	BigDecimal productDestroyAmount = new BigDecimal(0);
    	BigDecimal loanCustomerAmount = new BigDecimal(0);
    	BigDecimal loanSupplierAmount = new BigDecimal(0);
    	
    	IInvoiceManager invoiceManager = getInvoiceManager();
    	ICashTransactionManager cashTransactionManager = getCashTransactionManager();
    	IProductBalanceManager productBalanceManager = getProductBalanceManager();
    	ICustomerBalanceManager customerBalanceManager = getCustomerBalanceManager();
    	ISupplierBalanceManager supplierBalanceManager = getSupplierBalanceManager();
    	
    	List<String> lstInvoiceType = new ArrayList<String>();
		lstInvoiceType.add("3");
		lstInvoiceType.add("10");
		lstInvoiceType.add("11");
		lstInvoiceType.add("19");
		lstInvoiceType.add("1");
		lstInvoiceType.add("2");
		lstInvoiceType.add("6");
		// Grouping by type only is enough here because the location is already fixed by the
		// locationId argument.
		List<InvoiceDTO> listInvoice = invoiceManager.getSumaryInvoice(accountId, locationId, lstInvoiceType, null, null, null, null, null, 0L, new BigInteger("0"), 0L, fromDate, toDate, " group by i.invoiceType", "", 0, 0);
		
		List<String> lstTransactionType = new ArrayList<String>();
		lstTransactionType.add("26");
		lstTransactionType.add("21");
		// The cash transactions are narrowed by the same locationId and added to both the balance
		// and the cash-sale total below.
		List<CashTransaction> listCashTransaction = cashTransactionManager.summaryCashTransaction(accountId, locationId, lstTransactionType, null, null, null, null, null, null, null, null, null, null, null, fromDate, toDate, false, "", "", 0, 0);
    	
		List<ViewProductBalance> listProductBalance = new ArrayList<ViewProductBalance>();
		if (productBalance)
			listProductBalance = productBalanceManager.getSummaryProductBalance(accountId, locationId, 0L, null, null, 0L, new BigInteger("0"), " group by p.productType", "", 0, 0);
		
		List<CustomerBalance> listCustomerBalance = new ArrayList<CustomerBalance>();
		if (customerLoan)
			listCustomerBalance = customerBalanceManager.getSummaryCustomerBalance(accountId, locationId, 0L, new BigInteger("0"), "", "", 0, 0);
		
		// The supplier balance query always runs; the product and customer queries above run only
		// when their flags are set.
		List<SupplierBalance> listSupplierBalance = supplierBalanceManager.getSummarySupplierBalance(accountId, locationId, 0L, "", "", 0, 0);
    	
		// Same branch rules as the account-wide method: type "3" feeds sales, "10" and "19" raise
		// cash by their cash amount, "11" lowers it by its total amount, "1" and "2" lower it by
		// their cash amount, and "6" feeds only the destroy total.
		if (listInvoice != null && listInvoice.size() > 0) {
			for (InvoiceDTO i : listInvoice) {
				if ("3".equals(i.getInvoiceType())) {
					numOfInvoice = numOfInvoice + i.getNumOfInvoice();
					saleAmount = saleAmount.add(i.getAmount());
					saleProductAmount = saleProductAmount.add(i.getProductAmount().add(i.getTaxAmount()));
					saleProfitAmount = saleProfitAmount.add(i.getProfitAmount());
					saleReductionAmount = saleReductionAmount.add(i.getReductionAmount());
					saleWholesaleAmount = saleWholesaleAmount.add(i.getWholesaleAmount());
					saleCustomerPayAmount = saleCustomerPayAmount.add(i.getPayAmount());
				} else if ("10".equals(i.getInvoiceType())) {
					cashInAmount = cashInAmount.add(i.getCashAmount());
					cashBalanceAmount = cashBalanceAmount.add(i.getCashAmount());
				} else if ("11".equals(i.getInvoiceType())) {
					cashOutAmount = cashOutAmount.add(i.getAmount());
					cashBalanceAmount = cashBalanceAmount.subtract(i.getAmount());
				} else if ("19".equals(i.getInvoiceType())) {
					cashInAmount = cashInAmount.add(i.getCashAmount());
					cashBalanceAmount = cashBalanceAmount.add(i.getCashAmount());
				} else if ("1".equals(i.getInvoiceType()) || "2".equals(i.getInvoiceType())) {
					cashPurchaseAmount = cashPurchaseAmount.add(i.getCashAmount());
					cashBalanceAmount = cashBalanceAmount.subtract(i.getCashAmount());

				} else if ("6".equals(i.getInvoiceType())) {
					productDestroyAmount = productDestroyAmount.add(i.getAmount());
				}
			}
			
			accountSummaryDTO.setNumOfInvoice(numOfInvoice);
			accountSummaryDTO.setSaleAmount(saleAmount);
			accountSummaryDTO.setSaleProductAmount(saleProductAmount);
			accountSummaryDTO.setSaleProfitAmount(saleProfitAmount);
			accountSummaryDTO.setSaleReductionAmount(saleReductionAmount);
			accountSummaryDTO.setSaleWholesaleAmount(saleWholesaleAmount);
			accountSummaryDTO.setSaleCustomerPayAmount(saleCustomerPayAmount);
			accountSummaryDTO.setCashInAmount(cashInAmount);
			accountSummaryDTO.setCashOutAmount(cashOutAmount);
			accountSummaryDTO.setCashPurchaseAmount(cashPurchaseAmount);
			accountSummaryDTO.setProductDestroyAmount(productDestroyAmount);
		}
		
		// Cash transactions are added after the invoice loop, so the balance is invoice cash
		// movement plus these amounts.
		if (listCashTransaction != null && listCashTransaction.size() > 0) {
			for (CashTransaction c : listCashTransaction) {
				cashBalanceAmount = cashBalanceAmount.add(c.getAmount());
				cashSaleAmount = cashSaleAmount.add(c.getAmount());
			}
		}
		// Always set, giving zero when neither source returned rows.
		accountSummaryDTO.setCashBalanceAmount(cashBalanceAmount);
		accountSummaryDTO.setCashSaleAmount(cashSaleAmount);

		
		// Wholesale again includes type "5" materials: product 300 plus material 120 is stored as
		// 420.
		if (listProductBalance != null && listProductBalance.size() > 0) {
			for (ViewProductBalance b : listProductBalance) {
				if ("1".equals(b.getProductType())) {
					productPortfolioAmount = productPortfolioAmount.add(b.getPrice());
					productWholesaleAmount = productWholesaleAmount.add(b.getWholesalePrice());
				} else if ("5".equals(b.getProductType())) {
					materialWholesaleAmount = materialWholesaleAmount.add(b.getWholesalePrice());
				}
			}
			accountSummaryDTO.setProductPortfolioAmount(productPortfolioAmount);
			accountSummaryDTO.setProductWholesaleAmount(productWholesaleAmount.add(materialWholesaleAmount));
			accountSummaryDTO.setMaterialWholesaleAmount(materialWholesaleAmount);
		}
		
		// Customer rows exist only when customerLoan was true; each adds loan minus balance.
		if (listCustomerBalance != null && listCustomerBalance.size() > 0) {
			for (CustomerBalance b : listCustomerBalance) {
				loanCustomerAmount = loanCustomerAmount.add(b.getLoanAmount().subtract(b.getBalanceAmount()));
			}
			accountSummaryDTO.setLoanCustomerAmount(loanCustomerAmount);
		}
		
		// Supplier rows add loan minus balance, set only when at least one row returned.
		if (listSupplierBalance != null && listSupplierBalance.size() > 0) {
			for (SupplierBalance b : listSupplierBalance) {
				loanSupplierAmount = loanSupplierAmount.add(b.getLoanAmount().subtract(b.getBalanceAmount()));
			}
			accountSummaryDTO.setLoanSupplierAmount(loanSupplierAmount);
		}
    	
    	// Sections whose source list was empty are left unset on the returned DTO.
    	return accountSummaryDTO;
    }
	
	/**
	 * Lighter single-location summary that reads only type "3" invoices and fills just the count
	 * and four sale totals; profit, wholesale, cash, stock and loan fields are never set here.
	 */
	@Override
	public AccountSummaryDTO getSummaryLocation(long accountId, long locationId, Date fromDate, Date toDate){
    	
    	AccountSummaryDTO accountSummaryDTO = new AccountSummaryDTO();
    	
		// Only the five sale-side accumulators are needed because no other source is queried.
		BigDecimal saleCustomerPayAmount = new BigDecimal(0);
    	BigDecimal saleProductAmount = new BigDecimal(0);
    	Long numOfInvoice = 0L;
    	BigDecimal saleReductionAmount = new BigDecimal(0);
    	BigDecimal saleAmount = new BigDecimal(0);
    	
    	IInvoiceManager invoiceManager = getInvoiceManager();
    	List<String> lstInvoiceType = new ArrayList<String>();
    	lstInvoiceType.add("3");
    	// Rows are grouped by type for the given location, so the result holds at most the type
    	// "3" totals.
    	List<InvoiceDTO> listInvoice = invoiceManager.getSumaryInvoice(accountId, locationId, lstInvoiceType, null, null, null, null, null, 0L, new BigInteger("0"), 0L, fromDate, toDate, " group by i.invoiceType", "", 0, 0);
    	
    	if (listInvoice != null && listInvoice.size() > 0) {
			for (InvoiceDTO i : listInvoice) {
				// The check stays even though only type "3" was requested, so a row of any other
				// type returned by the manager is ignored.
				if ("3".equals(i.getInvoiceType())) {
					numOfInvoice = numOfInvoice + i.getNumOfInvoice();
					saleAmount = saleAmount.add(i.getAmount());
					saleProductAmount = saleProductAmount.add(i.getProductAmount().add(i.getTaxAmount()));
					
					saleReductionAmount = saleReductionAmount.add(i.getReductionAmount());
					
					saleCustomerPayAmount = saleCustomerPayAmount.add(i.getPayAmount());
				}
			}

			// These setters run only when the query returned rows; otherwise the DTO is returned
			// with nothing set.
			accountSummaryDTO.setNumOfInvoice(numOfInvoice);
			accountSummaryDTO.setSaleAmount(saleAmount);
			accountSummaryDTO.setSaleProductAmount(saleProductAmount);
			accountSummaryDTO.setSaleReductionAmount(saleReductionAmount);
			accountSummaryDTO.setSaleCustomerPayAmount(saleCustomerPayAmount);
		}
    	
    	// The returned DTO is never null, even when no invoices matched.
    	return accountSummaryDTO;
    }
}
