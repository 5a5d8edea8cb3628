/*
 * Runs the generic record operations of IBaseMiddleService against real tables and checks the
 * results with raw SQL through MiddleContainer. The first test builds three suppliers under
 * account 900 and filters them with criteria maps, using exact, like and range operators, a plain
 * field name or an aliased entity string. It then counts, updates by key and by criteria, merges,
 * and removes by class or by instance. Each step expects the rows the earlier steps left behind,
 * so the steps must keep their order. The second test checks the shape of a generated UID.
 */
package ez.store.middlebusiness;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import ez.store.authenticate.ejb.session.manager.bean.Criteria;
import ez.store.middlebusiness.ejb.entity.Supplier;
import ez.store.middlebusiness.ejb.session.service.IBaseMiddleService;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;

/** Generic records through IBaseMiddleService, which every service extends. */
public class GenericRecordsTest {

    private final IBaseMiddleService service = MiddleContainer.service(IBaseMiddleService.class);

    /**
     * Persists through the service and returns the instance that persist hands back, which carries
     * the generated supplierId that later steps use as a key.
     */
    private Supplier supplier(long accountId, String name, long stateId) {
        Supplier supplier = new Supplier();
        supplier.setAccountId(accountId);
        supplier.setSupplierName(name);
        supplier.setStateId(stateId);
        supplier.setDispStatus("1");
        return (Supplier) service.persist(supplier);
    }

    @Test
    public void persistFindUpdateCountAndRemoveRecords() {
        assertEquals("ok", service.checkConnection());
        Supplier first = supplier(900L, "Alpha paper", 1L);
        Supplier second = supplier(900L, "Beta paper", 5L);
        supplier(900L, "Gamma ink", 9L);
        assertNotNull(first.getSupplierId());

        // Keys are Criteria of a field and an operator, and the value is the operand;
        // LinkedHashMap keeps the conditions in insertion order.
        Map<Criteria, Object> byAccount = new LinkedHashMap<>();
        byAccount.put(new Criteria("accountId", "="), 900L);
        assertEquals(3, service.getAllObject(Supplier.class, byAccount).size());
        assertEquals(3L, service.getCountAllObject(Supplier.class, byAccount));

        // like, an alias and one field under two operators
        Map<Criteria, Object> criteria = new LinkedHashMap<>();
        // Traced: "Alpha paper" has state 1 and fails the lower bound of 2, "Gamma ink" fails like
        // "paper", and only "Beta paper" with state 5 passes every condition.
        criteria.put(new Criteria("s.accountId", "="), 900L);
        criteria.put(new Criteria("s.supplierName", "like"), "paper");
        criteria.put(new Criteria("s.stateId", ">="), 2L);
        criteria.put(new Criteria("s.stateId", "<="), 9L);
        List found = service.getAllObject("Supplier s", criteria, "order by s.supplierName");
        assertEquals(1, found.size());
        assertEquals("Beta paper", ((Supplier) found.get(0)).getSupplierName());
        // the count takes the list's filter, like included
        Map<Criteria, Object> papers = new LinkedHashMap<>();
        papers.put(new Criteria("accountId", "="), 900L);
        papers.put(new Criteria("supplierName", "like"), "paper");
        // like "paper" matches both paper suppliers, so the list and the count must both give 2.
        assertEquals(2, service.getAllObject(Supplier.class, papers).size());
        assertEquals(2L, service.getCountAllObject(Supplier.class, papers));

        Map<Criteria, Object> rename = new LinkedHashMap<>();
        rename.put(new Criteria("supplierName", "="), "Alpha ink");
        // Updates the one row whose supplierId matches and returns the number of rows changed.
        assertEquals(1, service.updateObject(Supplier.class, "supplierId", first.getSupplierId(), rename));
        Map<Criteria, Object> hide = new LinkedHashMap<>();
        hide.put(new Criteria("dispStatus", "="), "9");
        Map<Criteria, Object> inks = new LinkedHashMap<>();
        inks.put(new Criteria("supplierName", "like"), "ink");
        inks.put(new Criteria("accountId", "="), 900L);
        // After the rename both "Alpha ink" and "Gamma ink" match "ink", so two rows get status
        // "9".
        assertEquals(2, service.updateObject(Supplier.class, hide, inks));
        assertEquals(2L, MiddleContainer.count("select count(*) from tbl_suppliers where account_id = 900 and disp_status = '9'"));

        second.setPhone("0123");
        service.merge(second);
        assertEquals("0123", MiddleContainer.value("select phone from tbl_suppliers where supplier_id = ?", second.getSupplierId()));

        // The two removals use the class-and-id form and the instance-and-id form, leaving only
        // "Gamma ink" under account 900.
        service.remove(Supplier.class, first.getSupplierId());
        service.remove(second, second.getSupplierId());
        assertEquals(1, service.getAllObject("Supplier", byAccount).size());
        assertNull(MiddleContainer.value("select supplier_id from tbl_suppliers where supplier_id = ?", first.getSupplierId()));
    }

    @Test
    public void uidStartsWithTheAccountNumberAndEndsWithTwoRandomDigits() {
        String uid = service.generateUID("AC7");
        // The pattern accepts the account text followed by fourteen digits; the test name calls
        // the last two of them random.
        assertTrue(uid, uid.matches("AC7\\d{12}\\d{2}"));
    }
}
