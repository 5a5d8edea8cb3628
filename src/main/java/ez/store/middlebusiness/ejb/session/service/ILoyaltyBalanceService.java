package ez.store.middlebusiness.ejb.session.service;

import ez.store.middlebusiness.ejb.entity.LoyaltyBalance;

import java.math.BigInteger;

/**
 * Loyalty balance lookup; customer ids are BigInteger, account ids Long.
 */
public interface ILoyaltyBalanceService extends IBaseMiddleService{

	public LoyaltyBalance retrieveLoyaltyBalanceByCustomerId(Long accountId, BigInteger customerId);
}
