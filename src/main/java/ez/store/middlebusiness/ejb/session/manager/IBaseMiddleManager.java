/*
 * Declares the shared persistence contract that the other middle-business manager interfaces
 * extend. Entities are persisted, merged, listed, counted, updated and removed either by Class or
 * by class name, with filters passed as maps keyed by Criteria. Each list, count and update call
 * comes in paired String and Class overloads that take the same remaining arguments.
 */
package ez.store.middlebusiness.ejb.session.manager;

import ez.store.authenticate.ejb.session.manager.bean.Criteria;
import ez.store.middlebusiness.ejb.entity.LoyaltyBalance;
import ez.store.middlebusiness.ejb.entity.TransactionType;

import java.math.BigInteger;
import java.util.List;
import java.util.Map;

public interface IBaseMiddleManager {

    Object persist(Object object);

    Object merge(Object object);

    List getAllObject(String clazzName);

    List getAllObject(Class clazz);

    List getAllObject(String clazzName, Map<Criteria, Object> mapParameters);

    List getAllObject(Class clazz, Map<Criteria, Object> mapParameters);

    List getAllObject(String clazzName, Map<Criteria, Object> mapParameters, String orderClause);

    /**
     * orderClause is passed as a String beside the filter map, so ordering is given separately
     * from the Criteria conditions.
     */
    List getAllObject(Class clazz, Map<Criteria, Object> mapParameters, String orderClause);

    long getCountAllObject(String clazzName, Map<Criteria, Object> mapParameters);

    long getCountAllObject(Class clazz, Map<Criteria, Object> mapParameters);

    /**
     * Returns the number of rows changed, or -1 on failure; zero means no row has idName = idValue.
     */
    int updateObject(String clazzName, String idName, Object idValue, Map<Criteria, Object> mapParameters);

    int updateObject(Class clazz, String idName, Object idValue, Map<Criteria, Object> mapParameters);

    /**
     * Unlike the id-based overloads, rows are chosen by the condition map and changed by the
     * update map.
     */
    int updateObject(String clazzName, Map<Criteria, Object> mapUpdateParameters, Map<Criteria, Object> mapConditionParameters);

    int updateObject(Class clazz, Map<Criteria, Object> mapUpdateParameters, Map<Criteria, Object> mapConditionParameters);

    void remove(Object object, Object objectId);

    void remove(Class clazz, Object objectId);

    TransactionType getTransactionTypeByTransactionType(String transactionType);

    String checkConnection();

    LoyaltyBalance getLoyaltyBalanceByCustomerId(BigInteger customerId);

}
