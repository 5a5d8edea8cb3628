/*
 * Adds one lookup to the inherited data access: it finds a loyalty balance by both account and
 * customer. It returns the first matching row or null, unlike the inherited customer-only lookup,
 * which returns a new empty entity.
 */
package ez.store.middlebusiness.ejb.session.manager.bean;

import ez.store.middlebusiness.ejb.entity.LoyaltyBalance;
import ez.store.middlebusiness.ejb.session.manager.ILoyaltyBalanceManager;

import java.math.BigInteger;
import java.util.List;

import javax.ejb.Local;
import javax.ejb.Stateless;
import javax.persistence.TypedQuery;

@Stateless
@Local(ILoyaltyBalanceManager.class)
public class LoyaltyBalanceManagerBean extends BaseMiddleManagerBean implements ILoyaltyBalanceManager {

    public LoyaltyBalanceManagerBean() {
    }

    /**
     * The query has no order by, so when several rows match, which one comes first is not fixed.
     */
    public LoyaltyBalance retrieveLoyaltyBalanceByCustomerId(final Long accountId, final BigInteger customerId) {
        String sql = "from LoyaltyBalance where customerId =:customerId and accountId =:accountId";
        TypedQuery<LoyaltyBalance> query = entityManager.createQuery(sql, LoyaltyBalance.class);
        query.setParameter("customerId", customerId);
        query.setParameter("accountId", accountId);
        List<LoyaltyBalance> list = query.getResultList();
        if (list != null && list.size() > 0) {
            return list.get(0);
        }
        return null;
    }
}
