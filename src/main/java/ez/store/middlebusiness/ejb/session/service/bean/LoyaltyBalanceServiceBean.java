/*
 * Remote entry point that publishes the inherited generic persistence operations and adds one
 * lookup of a customer's loyalty balance. It resolves the loyalty manager by JNDI on each call and
 * returns the manager's result unchanged.
 */
package ez.store.middlebusiness.ejb.session.service.bean;

import ez.store.middlebusiness.ejb.entity.LoyaltyBalance;
import ez.store.middlebusiness.ejb.session.manager.ILoyaltyBalanceManager;
import ez.store.middlebusiness.ejb.session.manager.bean.LoyaltyBalanceManagerBean;
import ez.store.middlebusiness.ejb.session.service.ILoyaltyBalanceService;

import java.math.BigInteger;

import javax.ejb.Remote;
import javax.ejb.Stateless;

@Stateless
@Remote(value = ILoyaltyBalanceService.class)
public class LoyaltyBalanceServiceBean extends BaseMiddleServiceBean implements ILoyaltyBalanceService {

	private ILoyaltyBalanceManager getManager() {
		return (ILoyaltyBalanceManager) getManagerBean(LoyaltyBalanceManagerBean.class);
	}

	@Override
	public LoyaltyBalance retrieveLoyaltyBalanceByCustomerId(Long accountId, BigInteger customerId) {
		// Scoped by account as well as customer id; what comes back when no balance exists is
		// decided by the manager.
		return getManager().retrieveLoyaltyBalanceByCustomerId(accountId, customerId);
	}

}
