/*
 * Declares a cash balance service with no members of its own, so callers get only the inherited
 * base operations.
 */
package ez.store.middlebusiness.ejb.session.service;

public interface ICashBalanceService extends IBaseMiddleService {

}
