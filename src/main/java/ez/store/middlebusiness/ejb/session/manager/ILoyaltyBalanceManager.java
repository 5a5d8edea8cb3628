package ez.store.middlebusiness.ejb.session.manager;

import ez.store.middlebusiness.ejb.entity.LoyaltyBalance;

import java.math.BigInteger;

public interface ILoyaltyBalanceManager extends IBaseMiddleManager {

	/**
	 * accountId is a Long and customerId is a BigInteger; the lookup is per account and customer
	 * and returns null when no balance matches.
	 */
	LoyaltyBalance retrieveLoyaltyBalanceByCustomerId(Long accountId, BigInteger customerId);
	
}
