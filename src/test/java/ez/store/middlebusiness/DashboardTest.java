/*
 * Checks the account and location dashboards of the summary service against one fixed scenario
 * built by shops: two locations of a fresh account, with purchases on day 1, sales on day 3, and a
 * customer and a supplier balance persisted directly. Every expected figure follows from that
 * scenario; the assertions show the arithmetic for the least obvious ones. The helpers shop,
 * product, buy, sell, day and assertAmount come from StockOnHandTest.
 */
package ez.store.middlebusiness;

import static ez.store.middlebusiness.StockOnHandTest.assertAmount;
import static ez.store.middlebusiness.StockOnHandTest.day;
import static org.junit.Assert.assertEquals;

import ez.store.middlebusiness.StockOnHandTest.Shop;
import ez.store.middlebusiness.dto.AccountSummaryDTO;
import ez.store.middlebusiness.ejb.entity.Customer;
import ez.store.middlebusiness.ejb.entity.CustomerBalance;
import ez.store.middlebusiness.ejb.entity.Product;
import ez.store.middlebusiness.ejb.entity.SupplierBalance;
import ez.store.middlebusiness.ejb.session.service.ISummaryService;

import java.math.BigDecimal;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

/** Dashboards through ISummaryService, over goods bought and sold at two locations of one account. */
public class DashboardTest {

    private final ISummaryService service = MiddleContainer.service(ISummaryService.class);

    /**
     * Shop 1: tea 10 bought at 10 and 3 sold at 15, a customer owing 50 with 10 credit, a supplier
     * owed 70. Shop 2: coffee 4 bought at 20 and 1 sold at 30. All paid in cash.
     */
    private static Shop[] shops(long account) {
        // The first shop carries tea plus both balances; the second carries only coffee, so the
        // per-location sums can be told apart.
        Shop first = StockOnHandTest.shop(account, 1);
        Shop second = StockOnHandTest.shop(account, 2);
        Product tea = StockOnHandTest.product(first, "TEA", "Green tea", "15", "10");
        Product coffee = StockOnHandTest.product(second, "COF", "Coffee", "30", "20");
        StockOnHandTest.buy(first, tea, 10, day(1));
        StockOnHandTest.sell(first, tea, 3, day(3));
        StockOnHandTest.buy(second, coffee, 4, day(1));
        StockOnHandTest.sell(second, coffee, 1, day(3));

        // The customer code includes the account number, so it differs from one run to the next.
        Customer customer = TestData.customer(account, first.location, "C" + account, "Customer", null);
        // Persisted through the base service, bypassing any movement. The dashboard shows a
        // customer loan of 40, the 50 owed less the 10 of credit.
        CustomerBalance owes = new CustomerBalance();
        owes.setCustomerId(customer.getCustomerId());
        owes.setAccountId(account);
        owes.setLocationId(first.location);
        owes.setLocationName(first.locationName);
        owes.setBalanceStatus("1");
        owes.setLoanAmount(new BigDecimal("50"));
        owes.setBalanceAmount(new BigDecimal("10"));
        TestData.base().persist(owes);
        // The supplier is owed 70 with no credit, so the supplier loan reads 70.
        SupplierBalance owed = new SupplierBalance();
        owed.setSupplierId(first.supplier.getSupplierId());
        owed.setAccountId(account);
        owed.setLocationId(first.location);
        owed.setLocationName(first.locationName);
        owed.setBalanceStatus("1");
        owed.setLoanAmount(new BigDecimal("70"));
        owed.setBalanceAmount(BigDecimal.ZERO);
        TestData.base().persist(owed);
        return new Shop[] {first, second};
    }

    @Test
    public void accountAndLocationDashboards() {
        long account = TestData.newAccount();
        Shop[] shops = shops(account);
        long first = shops[0].location;
        long second = shops[1].location;

        // Days 1 to 5 cover both the purchases and the two sales invoices.
        AccountSummaryDTO all = service.getSummaryAccount(account, day(1), day(5), true, true);
        assertEquals(Long.valueOf(2), all.getNumOfInvoice());
        assertAmount("75", all.getSaleAmount());               // 3 x 15 + 1 x 30
        assertAmount("75", all.getSaleProductAmount());
        assertAmount("25", all.getSaleProfitAmount());         // 3 x 5 + 1 x 10
        // The wholesale value of the goods sold is 3 x 10 + 1 x 20 = 50, which is 25 below the 75
        // of sales.
        assertAmount("50", all.getSaleWholesaleAmount());
        assertAmount("180", all.getCashPurchaseAmount());      // 10 x 10 + 4 x 20
        assertAmount("75", all.getCashSaleAmount());
        // The cash balance is 75 taken in less 180 paid out.
        assertAmount("-105", all.getCashBalanceAmount());
        assertAmount("195", all.getProductPortfolioAmount());  // 7 x 15 + 3 x 30
        assertAmount("130", all.getProductWholesaleAmount());  // 7 x 10 + 3 x 20
        assertAmount("40", all.getLoanCustomerAmount());
        assertAmount("70", all.getLoanSupplierAmount());

        // For the second location only: sales of 30, cash 30 - 80 = -50, stock 3 x 30 = 90, and no
        // customer loan, since that balance is at the first location.
        AccountSummaryDTO onlySecond = service.getSummaryAccount(account, Arrays.asList(second), day(1), day(5), true, true);
        assertEquals(Long.valueOf(1), onlySecond.getNumOfInvoice());
        assertAmount("30", onlySecond.getSaleAmount());
        assertAmount("-50", onlySecond.getCashBalanceAmount());
        assertAmount("90", onlySecond.getProductPortfolioAmount());
        assertAmount("0", onlySecond.getLoanCustomerAmount());
        // no location asked: nothing is summed
        assertAmount("0", service.getSummaryAccount(account, Arrays.<Long>asList(), day(1), day(5), true, true).getSaleAmount());

        // For the first location: sales of 45, purchases of 100, cash 45 - 100 = -55, stock 7 x 15
        // = 105.
        AccountSummaryDTO location = service.getSummaryLocation(account, first, day(1), day(5), true, true);
        assertAmount("45", location.getSaleAmount());
        assertAmount("100", location.getCashPurchaseAmount());
        assertAmount("-55", location.getCashBalanceAmount());
        assertAmount("105", location.getProductPortfolioAmount());
        assertAmount("40", location.getLoanCustomerAmount());
        assertAmount("70", location.getLoanSupplierAmount());
        // the purchases of day 1 fall outside the range
        assertAmount("0", service.getSummaryLocation(account, first, day(2), day(5), false, false).getCashPurchaseAmount());
        // This four-argument overload still counts the invoice and the 30 paid, but reports no
        // profit.
        AccountSummaryDTO light = service.getSummaryLocation(account, second, day(1), day(5));
        assertEquals(Long.valueOf(1), light.getNumOfInvoice());
        assertAmount("30", light.getSaleCustomerPayAmount());
        assertAmount("0", light.getSaleProfitAmount());

        // Ids and names are paired by position. The second location's wholesale stock is 3 x 20 =
        // 60.
        List<AccountSummaryDTO> locations = service.getSummaryLocations(account, day(1), day(5), true,
                Arrays.asList(first, second), Arrays.asList("Shop A", "Shop B"));
        assertEquals(2, locations.size());
        assertEquals("Shop A", locations.get(0).getLocationName());
        assertAmount("45", locations.get(0).getSaleAmount());
        assertAmount("105", locations.get(0).getProductPortfolioAmount());
        assertAmount("30", locations.get(1).getSaleAmount());
        assertAmount("60", locations.get(1).getProductWholesaleAmount());

        // only the locations in both lists: the second one
        locations = service.getSummaryLocations(account, Arrays.asList(second, second + 7), day(1), day(5), true,
                Arrays.asList(first, second), Arrays.asList("Shop A", "Shop B"));
        assertEquals(1, locations.size());
        assertEquals(Long.valueOf(second), locations.get(0).getLocationId());
        assertAmount("30", locations.get(0).getSaleAmount());
        assertAmount("90", locations.get(0).getProductPortfolioAmount());
    }
}
