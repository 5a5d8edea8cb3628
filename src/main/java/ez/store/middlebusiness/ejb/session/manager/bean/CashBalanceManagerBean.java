/*
 * Stateless local bean that declares nothing of its own and serves its interface entirely through
 * the data-access methods it inherits from BaseMiddleManagerBean.
 */
package ez.store.middlebusiness.ejb.session.manager.bean;

import ez.store.middlebusiness.ejb.session.manager.ICashBalanceManager;

import javax.ejb.Local;
import javax.ejb.Stateless;

@Stateless
@Local(ICashBalanceManager.class)
public class CashBalanceManagerBean extends BaseMiddleManagerBean implements ICashBalanceManager {

    public CashBalanceManagerBean() {
    }

    
}
