package ez.store.middlebusiness.ejb.session.manager;

import ez.store.authenticate.ejb.session.manager.bean.Criteria;
import ez.store.middlebusiness.ejb.entity.LoyaltyBalance;
import ez.store.middlebusiness.ejb.entity.TransactionType;

import java.math.BigInteger;
import java.util.List;
import java.util.Map;

/**
 * Generic persistence operations shared by every middle-business manager; each entity can be named
 * either by entity name string or by its Class, and the two overload forms are meant to behave
 * alike.
 */
public interface IBaseMiddleManager {

    Object persist(Object objectEntity);

    Object merge(Object objectEntity);

    List getAllObject(String objectEntity);

    List getAllObject(Class objectClass);

    List getAllObject(String objectEntity, Map<Criteria, Object> mapCriterias);

    List getAllObject(Class objectClass, Map<Criteria, Object> mapCriterias);

    List getAllObject(String objectEntity, Map<Criteria, Object> mapCriterias, String order);

    List getAllObject(Class objectClass, Map<Criteria, Object> mapCriterias, String order);

    /**
     * Counts with the same criteria map as getAllObject, so paging totals match the listed rows.
     */
    long getCountAllObject(String objectEntity, Map<Criteria, Object> mapCriterias);

    long getCountAllObject(Class objectClass, Map<Criteria, Object> mapCriterias);

    /**
     * Returns the number of rows changed; zero means no row matched the criteria.
     */
    int updateObject(String objectEntity, String colName, Object colValue, Map<Criteria, Object> mapCriterias);

    int updateObject(Class objectClass, String colName, Object colValue, Map<Criteria, Object> mapCriterias);

    int updateObject(String objectEntity, Map<Criteria, Object> mapSetValues, Map<Criteria, Object> mapCriterias);

    int updateObject(Class objectClass, Map<Criteria, Object> mapSetValues, Map<Criteria, Object> mapCriterias);

    /**
     * Removes by primary key; the entity argument only identifies the type.
     */
    void remove(Object objectEntity, Object id);

    void remove(Class objectClass, Object id);

    TransactionType getTransactionTypeByTransactionType(String transactionType);

    String checkConnection();

    LoyaltyBalance getLoyaltyBalanceByCustomerId(BigInteger customerId);

}
