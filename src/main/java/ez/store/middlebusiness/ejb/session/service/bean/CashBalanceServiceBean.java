/*
 * Publishes the inherited generic persistence operations under the cash-balance remote interface
 * and adds no methods of its own.
 */
package ez.store.middlebusiness.ejb.session.service.bean;

import ez.store.middlebusiness.ejb.session.service.ICashBalanceService;

import javax.ejb.Remote;
import javax.ejb.Stateless;

@Stateless
@Remote(value = ICashBalanceService.class)
public class CashBalanceServiceBean extends BaseMiddleServiceBean implements ICashBalanceService {
	
	
}
