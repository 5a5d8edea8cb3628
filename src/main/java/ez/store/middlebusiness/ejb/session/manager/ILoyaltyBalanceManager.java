package ez.store.middlebusiness.ejb.session.manager;

import ez.store.middlebusiness.ejb.entity.LoyaltyBalance;

import java.math.BigInteger;

public interface ILoyaltyBalanceManager extends IBaseMiddleManager {

	/**
	 * customerId is a Long and programId is a BigInteger, so the lookup is per customer and
	 * program.
	 */
	LoyaltyBalance retrieveLoyaltyBalanceByCustomerId(Long accountId, BigInteger customerId);
	
}
