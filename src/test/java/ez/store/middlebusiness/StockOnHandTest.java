package ez.store.middlebusiness;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import ez.store.middlebusiness.ejb.entity.Invoice;
import ez.store.middlebusiness.ejb.entity.InvoiceDetail;
import ez.store.middlebusiness.ejb.entity.InvoicePayment;
import ez.store.middlebusiness.ejb.entity.Product;
import ez.store.middlebusiness.ejb.entity.ProductCategory;
import ez.store.middlebusiness.ejb.entity.ProductUnit;
import ez.store.middlebusiness.ejb.entity.Store;
import ez.store.middlebusiness.ejb.entity.Supplier;
import ez.store.middlebusiness.ejb.session.service.IInvoiceService;
import ez.store.middlebusiness.ejb.session.service.IProductBalanceService;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.concurrent.atomic.AtomicLong;

import org.junit.Test;

/** Stock on hand, stock audit and the import/export summary, from goods bought and sold through IInvoiceService. */
public class StockOnHandTest {

    private static final AtomicLong NEXT_PARAM = new AtomicLong(1);

    private final IProductBalanceService service = MiddleContainer.service(IProductBalanceService.class);

    /** A location that keeps product stock, with one store, a category, a unit and a supplier. */
    static final class Shop {
        long account;
        long location;
        String locationName;
        Store store;
        ProductCategory category;
        ProductUnit unit;
        Supplier supplier;
        int codes;
    }

    static Shop shop(long account, int n) {
        Shop shop = new Shop();
        shop.account = account;
        shop.location = account * 10 + n;
        shop.locationName = "Shop " + shop.location;
        TestData.location(account, shop.location, shop.locationName);
        param(account, shop.location, "SP_INVENTORY_PRODUCT_BALANCE", "1");
        shop.store = TestData.store(account, shop.location, "Store " + shop.location, "11");
        shop.category = TestData.productCategory(account, "Drinks " + shop.location);
        shop.unit = TestData.unit(account, "Bottle");
        shop.supplier = TestData.supplier(account, shop.location, "Supplier " + shop.location);
        return shop;
    }

    static void param(long account, long location, String name, String value) {
        try (Connection connection = MiddleContainer.connect();
             PreparedStatement statement = connection.prepareStatement(
                     "insert into tbl_system_params (param_id, param_name, param_value, account_id, location_id) values (?, ?, ?, ?, ?)")) {
            statement.setLong(1, account * 1000 + NEXT_PARAM.getAndIncrement());
            statement.setString(2, name);
            statement.setString(3, value);
            statement.setLong(4, account);
            statement.setLong(5, location);
            statement.executeUpdate();
        } catch (java.sql.SQLException e) {
            throw new IllegalStateException(e);
        }
    }

    static Product product(Shop shop, String code, String name, String price, String wholesalePrice) {
        return TestData.product(shop.account, shop.location, code, name, price, wholesalePrice, shop.category, shop.unit);
    }

    private static Invoice invoice(Shop shop, String type, String amount, Date date) {
        Invoice invoice = new Invoice();
        invoice.setInvoiceCode(type + "-" + shop.location + "-" + (++shop.codes));
        invoice.setInvoiceType(type);
        invoice.setAccountId(shop.account);
        invoice.setAccountNo(String.valueOf(shop.account));
        invoice.setLocationId(shop.location);
        invoice.setLocationName(shop.locationName);
        invoice.setStoreId(shop.store.getStoreId());
        invoice.setStoreName(shop.store.getStoreName());
        invoice.setInvoiceDate(date);
        invoice.setInvoiceUser("anna");
        invoice.setRegUser("anna");
        invoice.setRegDttm(date);
        BigDecimal value = new BigDecimal(amount);
        invoice.setAmount(value);
        invoice.setProductAmount(value);
        invoice.setTotalAmount(value);
        invoice.setPayAmount(value);
        invoice.setCashAmount(value);
        invoice.setPaymentByCash(value);
        invoice.setPaymentByBank(BigDecimal.ZERO);
        invoice.setPaymentByPrepaid(BigDecimal.ZERO);
        invoice.setPaymentByVoucher(BigDecimal.ZERO);
        invoice.setLoanAmount(BigDecimal.ZERO);
        invoice.setCommissionAmount(BigDecimal.ZERO);
        invoice.setReductionAmount(BigDecimal.ZERO);
        invoice.setReductionPercent(BigDecimal.ZERO);
        invoice.setTaxAmount(BigDecimal.ZERO);
        invoice.setDispStatus("1");
        return invoice;
    }

    private static InvoiceDetail detail(Shop shop, Invoice invoice, Product product, long quantity, BigDecimal price, boolean receive) {
        InvoiceDetail detail = new InvoiceDetail();
        detail.setAccountId(shop.account);
        detail.setAccountNo(String.valueOf(shop.account));
        detail.setLocationId(shop.location);
        detail.setLocationName(shop.locationName);
        detail.setStoreId(shop.store.getStoreId());
        detail.setStoreName(shop.store.getStoreName());
        detail.setProductId(product.getProductId());
        detail.setProductCode(product.getProductCode());
        detail.setProductName(product.getProductName());
        detail.setProductType(product.getProductType());
        detail.setProductBalanceOption("1");
        detail.setProductMaterialOption("0");
        detail.setProductCategoryId(shop.category.getProductCategoryId());
        detail.setCategoryName(shop.category.getCategoryName());
        detail.setProductUnitId(shop.unit.getProductUnitId());
        detail.setUnitName(shop.unit.getUnitName());
        detail.setBaseUnitId(shop.unit.getProductUnitId());
        detail.setBaseUnitName(shop.unit.getUnitName());
        BigDecimal count = BigDecimal.valueOf(quantity);
        detail.setQuantity(count);
        detail.setBaseQuantity(count);
        detail.setReceiveQuantity(receive ? count : BigDecimal.ZERO);
        detail.setIssueQuantity(receive ? BigDecimal.ZERO : count);
        detail.setWholesalePrice(product.getWholesalePrice());
        detail.setProductPrice(price);
        detail.setPrice(price);
        detail.setReductionPrice(BigDecimal.ZERO);
        detail.setReductionPercent(BigDecimal.ZERO);
        detail.setAmount(price.multiply(count));
        detail.setProductAmount(price.multiply(count));
        detail.setWholesaleAmount(product.getWholesalePrice().multiply(count));
        detail.setProfitAmount(price.subtract(product.getWholesalePrice()).multiply(count));
        detail.setTaxAmount(BigDecimal.ZERO);
        detail.setInvoiceDate(invoice.getInvoiceDate());
        detail.setInvoiceUser(invoice.getInvoiceUser());
        detail.setDispStatus("1");
        detail.setRegUser("anna");
        detail.setRegDttm(invoice.getInvoiceDate());
        return detail;
    }

    private static InvoicePayment payment(Shop shop, Invoice invoice, String amount) {
        InvoicePayment payment = new InvoicePayment();
        payment.setPaymentType("1");
        payment.setAmount(new BigDecimal(amount));
        payment.setReceiveAmount(new BigDecimal(amount));
        payment.setPaymentDate(invoice.getInvoiceDate());
        payment.setPaymentUser("anna");
        payment.setLocationId(shop.location);
        payment.setLocationName(shop.locationName);
        payment.setSupplierId(invoice.getSupplierId());
        payment.setCustomerId(invoice.getCustomerId());
        payment.setAccountId(shop.account);
        payment.setAccountNo(String.valueOf(shop.account));
        payment.setRegUser("anna");
        payment.setRegDttm(invoice.getInvoiceDate());
        return payment;
    }

    /** Buys the quantity of the product at its wholesale price (invoice type "1"), paid in cash. */
    static BigInteger buy(Shop shop, Product product, long quantity, Date date) {
        String amount = product.getWholesalePrice().multiply(BigDecimal.valueOf(quantity)).toPlainString();
        Invoice invoice = invoice(shop, "1", amount, date);
        invoice.setSupplierId(shop.supplier.getSupplierId());
        invoice.setSupplierName(shop.supplier.getSupplierName());
        List<InvoiceDetail> details = new ArrayList<>();
        details.add(detail(shop, invoice, product, quantity, product.getWholesalePrice(), true));
        BigInteger id = MiddleContainer.service(IInvoiceService.class).addPurchaseInvoice(invoice, details,
                Collections.singletonList(payment(shop, invoice, amount)), false);
        assertTrue("purchase stored: " + id, id.signum() > 0);
        return id;
    }

    /** Sells the quantity of the product at its retail price (invoice type "3"), paid in cash. */
    static BigInteger sell(Shop shop, Product product, long quantity, Date date) {
        String amount = product.getPrice().multiply(BigDecimal.valueOf(quantity)).toPlainString();
        Invoice invoice = invoice(shop, "3", amount, date);
        invoice.setWholesaleAmount(product.getWholesalePrice().multiply(BigDecimal.valueOf(quantity)));
        invoice.setProfitAmount(product.getPrice().subtract(product.getWholesalePrice()).multiply(BigDecimal.valueOf(quantity)));
        List<InvoiceDetail> details = new ArrayList<>();
        details.add(detail(shop, invoice, product, quantity, product.getPrice(), false));
        BigInteger id = MiddleContainer.service(IInvoiceService.class).addSellInvoice(invoice, details,
                Collections.singletonList(payment(shop, invoice, amount)));
        assertTrue("sale stored: " + id, id.signum() > 0);
        return id;
    }

    static BigDecimal onHand(Shop shop, Product product) {
        return (BigDecimal) MiddleContainer.value("select product_balance from tbl_product_balances where location_id = ? and store_id = ? and product_id = ?",
                shop.location, shop.store.getStoreId(), product.getProductId());
    }

    static void assertAmount(String expected, BigDecimal actual) {
        assertEquals("expected " + expected + " but was " + actual, 0, new BigDecimal(expected).compareTo(actual));
    }

    @Test
    public void probeQueries() {
        Shop shop = shop(TestData.newAccount(), 1);
        Product tea = product(shop, "TEA", "Green tea", "15", "10");
        long a = shop.account, l = shop.location, st = shop.store.getStoreId();
        java.util.List<Long> locs = java.util.Arrays.asList(l, l + 1);
        String[] names = {"getProductBalance", "getProductBalanceAvailable", "getCurrentProductBalance", "getCurrentProductBalancePaging", "getCurrentProductBalancePagingList",
            "ByLocations", "Native", "Summary", "count", "countByLocations", "countByProduct", "countByCategory", "countByStore", "getAllProductByLocation", "getAllView",
            "getView", "getView2", "getViewSummary", "getSummaryProductBalance", "getNotify", "getProductBalanceList"};
        for (String n : names) {
            try {
                Object r = null;
                switch (n) {
                    case "getProductBalance": r = service.getProductBalance(a, st, tea.getProductId()); break;
                    case "getProductBalanceAvailable": r = service.getProductBalanceAvailable(a, l, st, tea.getProductId()); break;
                    case "getCurrentProductBalance": r = service.getCurrentProductBalance(a, "TEA", l, st, "11", "1", shop.category.getProductCategoryId(), -1L, 0L, 0L, "1", " group by productId", " order by productName"); break;
                    case "getCurrentProductBalancePaging": r = service.getCurrentProductBalancePaging(a, "TEA", l, st, "11", "1", shop.category.getProductCategoryId(), -1L, 0L, 0L, "1", " group by productId", " order by productName", 0, 10); break;
                    case "getCurrentProductBalancePagingList": r = service.getCurrentProductBalancePaging(a, "TEA", locs, st, "11", "1", shop.category.getProductCategoryId(), 0L, 0L, "1", " group by productId", " order by productName", 0, 10); break;
                    case "ByLocations": r = service.getCurrentProductBalancePagingByLocations(a, "TEA", locs, st, "11", "1", shop.category.getProductCategoryId(), -1L, 0L, 0L, "1", "", " order by product_name", 0, 10, 0L, null); break;
                    case "Native": r = service.getCurrentProductBalancePagingNative(a, "TEA", l, st, "11", "1", shop.category.getProductCategoryId(), -1L, 0L, 0L, "1", " group by product_id", " order by product_name", 0, 10); break;
                    case "Summary": r = service.getCurrentProductBalanceSummary(a, "TEA", l, st, "11", "1", shop.category.getProductCategoryId(), -1L, 0L, 0L, "1", ""); break;
                    case "count": r = service.countCurrentProductBalance(a, "TEA", l, st, "11", "1", shop.category.getProductCategoryId(), 0L, 0L, "1"); break;
                    case "countByLocations": r = service.countCurrentProductBalanceByLocations(a, "TEA", locs, st, "11", "1", shop.category.getProductCategoryId(), 0L, 0L, "1", 0L, "", null); break;
                    case "countByProduct": r = service.countProductBalanceByProduct(a, l, tea.getProductId()); break;
                    case "countByCategory": r = service.countProductBalanceByProductCategory(a, l, shop.category.getProductCategoryId()); break;
                    case "countByStore": r = service.countProductBalanceByStore(a, st); break;
                    case "getAllProductByLocation": r = service.getAllProductByLocation(a, l, "5", "1"); break;
                    case "getAllView": r = service.getAllViewProductBalance(l, st); break;
                    case "getView": r = service.getViewProductBalance(a, new Date(), null, "TEA", null, null, l, st, "11", 0L, " group by productId", " order by productName", 0, 10); break;
                    case "getView2": r = service.getViewProductBalance(tea.getProductId(), a, new Date(), null, "TEA", null, null, l, st, "11", 0L, " group by productId", " order by productName", 0, 10); break;
                    case "getViewSummary": r = service.getViewProductBalanceSummary(a, new Date(), null, "TEA", null, null, l, st, "11", 0L, null); break;
                    case "getSummaryProductBalance": r = service.getSummaryProductBalance(a, l, st, "11", null, 0L, BigInteger.ZERO, " group by p.productType", "", 0, 0); break;
                    case "getNotify": r = service.getNotifyProductBalance(a, null, l, st, "11", null, 0L, 0L, 0L, "1", null, null, 0, 0); break;
                    case "getProductBalanceList": r = service.getProductBalance(a, l, st, java.util.Arrays.asList(tea.getProductId())); break;
                }
                System.out.println("PROBE " + n + " -> " + r);
            } catch (Exception e) {
                Throwable t = e; while (t.getCause() != null) t = t.getCause();
                System.out.println("PROBE " + n + " FAIL " + t);
            }
        }
    }

    @Test
    public void probeBuyAndSell() {
        Shop shop = shop(TestData.newAccount(), 1);
        Product tea = product(shop, "TEA", "Green tea", "15", "10");
        buy(shop, tea, 10, new Date());
        assertAmount("10", onHand(shop, tea));
        sell(shop, tea, 3, new Date());
        assertAmount("7", onHand(shop, tea));
    }
}
