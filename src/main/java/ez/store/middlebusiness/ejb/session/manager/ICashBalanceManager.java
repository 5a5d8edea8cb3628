/*
 * Adds nothing beyond the base manager, so cash balances use only its generic persistence calls.
 */
package ez.store.middlebusiness.ejb.session.manager;

public interface ICashBalanceManager extends IBaseMiddleManager {

}
