/*
 * Provides generic data access over the MiddleEntity persistence unit, which the store's
 * middle-business session beans inherit. The query and update methods build JPQL text from an
 * entity name and the keys of a Criteria map, using each key's toString as a clause fragment. They
 * then make a second pass over the same keys to bind values under names taken from getValueName,
 * so each fragment must name the parameter its own key binds. Failures while executing a query
 * become sentinel results (null lists, -1 updates, zero counts) instead of exceptions.
 * Single-entity lookups that find nothing return a fresh, unsaved entity.
 */
package ez.store.middlebusiness.ejb.session.manager.bean;

import ez.store.authenticate.ejb.session.manager.bean.Criteria;
import ez.store.middlebusiness.ejb.entity.LoyaltyBalance;
import ez.store.middlebusiness.ejb.entity.TransactionType;
import ez.store.middlebusiness.ejb.session.manager.IBaseMiddleManager;
import ez.utils.date.DateUtil;

import java.math.BigInteger;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Random;

import javax.ejb.Local;
import javax.ejb.Stateless;
import javax.naming.InitialContext;
import javax.naming.NamingException;
import javax.persistence.EntityManager;
import javax.persistence.PersistenceContext;
import javax.persistence.Query;
import javax.persistence.TypedQuery;

/**
 * Stateless local bean; the subclasses in this package extend it and use the injected
 * entityManager directly, so they all work against the same persistence unit.
 */
@Stateless
@Local(IBaseMiddleManager.class)
public class BaseMiddleManagerBean implements IBaseMiddleManager {

    /**
     * Package-private so that subclasses in this package can build their own queries with it.
     */
    @PersistenceContext(unitName = "MiddleEntity")
    EntityManager entityManager;

    public BaseMiddleManagerBean() {
    }
    
    /**
     * Looks up another bean in JNDI under "<name>/local"; a NamingException is rethrown unchecked,
     * so a missing bean fails at runtime without checked handling in callers.
     */
    protected Object getManager(String className) {
        try {
            InitialContext ctx = new InitialContext();
            return ctx.lookup(className + "/local");
        } catch (NamingException ne) {
            throw new RuntimeException(ne);
        }
    }

    /**
     * Same lookup keyed by the class's simple name, so a class named FooManagerBean resolves
     * "FooManagerBean/local".
     */
    protected Object getManager(Class klass) {
        try {
            InitialContext ctx = new InitialContext();
            return ctx.lookup(klass.getSimpleName() + "/local");
        } catch (NamingException ne) {
            throw new RuntimeException(ne);
        }
    }
    
    /**
     * Returns the argument itself, now managed by the persistence context.
     */
    public Object persist(Object object) {
        entityManager.persist(object);
        return object;
    }

    /**
     * Merge returns the managed instance, which can be a different object from the argument, so
     * callers should keep using the returned value.
     */
    public Object merge(Object object) {
        return entityManager.merge(object);
    }

    /**
     * Builds "from <name>" with no select clause; an exception from getResultList yields null
     * rather than an empty list, but a bad name fails in createQuery outside the try and still
     * throws.
     */
    public List getAllObject(String clazzName) {
        String sql = "from " + clazzName;
        Query query = entityManager.createQuery(sql);
        try {
            return query.getResultList();
        } catch (Exception e) {
            return null;
        }
    }
    
    public List getAllObject(Class clazz) {
        return getAllObject(clazz.getSimpleName());
    }

    /**
     * Delegates with an empty order clause, which the three-argument form treats as no ordering.
     */
    public List getAllObject(String clazzName, Map<Criteria, Object> mapParameters) {
        return getAllObject(clazzName,mapParameters,"");
    }

    public List getAllObject(Class clazz, Map<Criteria, Object> mapParameters) {
        return getAllObject(clazz.getSimpleName(), mapParameters);
    }

    /**
     * Makes two passes over the same map: the first joins each key's text with " where " and then
     * " and ", the second binds the values. If keys render as "status = :status" and "name like
     * :name", the query becomes "from X where status = :status and name like :name". An empty map
     * gives an unfiltered query.
     */
    public List getAllObject(String clazzName, Map<Criteria, Object> mapParameters, String orderClause) {
        StringBuilder sql = new StringBuilder("from ");
        sql.append(clazzName);
        Iterator<Criteria> iterator = mapParameters.keySet().iterator();
        if (iterator.hasNext()) {
            Criteria key = iterator.next();
            sql.append(" where " + key.toString());
            while (iterator.hasNext()) {
                key = iterator.next();
                sql.append(" and " + key.toString());
            }
        }//end if

        // The order clause goes after one space, so pass e.g. "order by name"; an empty string
        // skips it, and the clause must not be null.
        if(!orderClause.equalsIgnoreCase("")) sql.append(" " + orderClause);

        Query query = entityManager.createQuery(sql.toString());
        iterator = mapParameters.keySet().iterator();
        while (iterator.hasNext()) {
            Criteria key = iterator.next();
            String keyValueName = key.getValueName();
            // Only the part after the first dot becomes the parameter name, so a value name of
            // "e.status" binds ":status"; names without a dot are used unchanged.
            if (keyValueName.indexOf(".") > -1) {
            keyValueName = keyValueName.substring(keyValueName.indexOf(".") + 1);
            }
            String operator = key.getOperator();
            // For a like operator, matched case-insensitively, the value is wrapped in wildcards,
            // so "abc" is bound as "%abc%"; a null value becomes the text "%null%".
            if (operator.equalsIgnoreCase("like")) {
                query.setParameter(keyValueName, "%" + mapParameters.get(key) + "%");
            } else {
                query.setParameter(keyValueName, mapParameters.get(key));
            }

        }//end while
        // Binding errors above are not caught; only failures while running the query return null.
        try {
            return query.getResultList();
        } catch (Exception e) {
            return null;
        }
    }

    public List getAllObject(Class clazz, Map<Criteria, Object> mapParameters, String orderClause) {
        return getAllObject(clazz.getSimpleName(), mapParameters, orderClause);
    }

    /**
     * Bulk update of the rows chosen by idName. Set fragments are joined with " , ", and the id
     * clause is appended as "where <idName> = :<idName>", so idName serves as both the property
     * name and the parameter name. Unlike the filtered finders, update values are bound under the
     * raw getValueName, with no dot stripping or wildcard handling. Returns the affected row
     * count, or -1 when execution fails.
     */
    public int updateObject(String clazzName, String idName, Object idValue, Map<Criteria, Object> mapParameters) {
        int result = -1;
        StringBuilder sql = new StringBuilder("update ");
        sql.append(clazzName);
        sql.append(" set ");

        Iterator<Criteria> iterator = mapParameters.keySet().iterator();
        if (iterator.hasNext()) {
            Criteria key = iterator.next();
            sql.append(key.toString());
            while (iterator.hasNext()) {
                key = iterator.next();
                sql.append(" , " + key.toString());
            }
        }
        sql.append(" where " + idName + " = :" + idName);

        Query query = entityManager.createQuery(sql.toString());
        iterator = mapParameters.keySet().iterator();
        while (iterator.hasNext()) {
            Criteria key = iterator.next();
            query.setParameter(key.getValueName(), mapParameters.get(key));
        }
        query.setParameter(idName, idValue);

        try {
            // Bulk updates bypass the persistence context, so entities already loaded in it keep
            // their old field values.
            result = query.executeUpdate();
        } catch (Exception e) {
            result = -1;
        }

        return result;
    }

    public int updateObject(Class clazz, String idName, Object idValue, Map<Criteria, Object> mapParameters) {
        return updateObject(clazz.getSimpleName(), idName, idValue, mapParameters);
    }
    
    public int updateObject(Class clazz, Map<Criteria, Object> mapUpdateParameters, Map<Criteria, Object> mapConditionParameters) {
        return updateObject(clazz.getSimpleName(), mapUpdateParameters, mapConditionParameters);
    }
    
    /**
     * Joins set fragments with " , " and condition fragments with " where " and then " and "; with
     * an empty condition map, every row of the entity is updated. Update values are bound by their
     * raw value name, and condition values by the dot-stripped name with like wrapping, as in the
     * filtered finder. Returns the rows affected, or -1 on an execution failure.
     */
    public int updateObject(String clazzName, Map<Criteria, Object> mapUpdateParameters, Map<Criteria, Object> mapConditionParameters) {
        int result = -1;
        StringBuilder sql = new StringBuilder("update ");
        sql.append(clazzName);
        sql.append(" set ");

        //update parameters
        Iterator<Criteria> updateIterator = mapUpdateParameters.keySet().iterator();
        if (updateIterator.hasNext()) {
            Criteria updateKey = updateIterator.next();
            sql.append(updateKey.toString());
            while (updateIterator.hasNext()) {
                updateKey = updateIterator.next();
                sql.append(" , " + updateKey.toString());
            }
        }
        //condition parameters
        Iterator<Criteria> conditionIterator = mapConditionParameters.keySet().iterator();
        if (conditionIterator.hasNext()) {
            Criteria conditionKey = conditionIterator.next();
            sql.append(" where " + conditionKey.toString());
            while (conditionIterator.hasNext()) {
                conditionKey = conditionIterator.next();
                sql.append(" and " + conditionKey.toString());
            }
        }
        Query query = entityManager.createQuery(sql.toString());
        //set update params
        updateIterator = mapUpdateParameters.keySet().iterator();
        while (updateIterator.hasNext()) {
            Criteria updateKey = updateIterator.next();
            query.setParameter(updateKey.getValueName(), mapUpdateParameters.get(updateKey));
        }
        //set condition params
        conditionIterator = mapConditionParameters.keySet().iterator();
        while (conditionIterator.hasNext()) {
            Criteria conditionKey = conditionIterator.next();
            String keyValueName = conditionKey.getValueName();
            if (keyValueName.indexOf(".") > -1) {
                keyValueName = keyValueName.substring(keyValueName.indexOf(".") + 1);
            }
            String operator = conditionKey.getOperator();
            if (operator.equalsIgnoreCase("like")) {
                query.setParameter(keyValueName, "%" + mapConditionParameters.get(conditionKey) + "%");
            } else {
                query.setParameter(keyValueName, mapConditionParameters.get(conditionKey));
            }
        }
        try {
            result = query.executeUpdate();
        } catch (Exception e) {
            result = -1;
        }

        return result;
    }
    
    /**
     * Loads by id using the argument's runtime class, so the object only supplies a type; if no
     * row is found, nothing happens and no error is raised.
     */
    public void remove(Object object, Object objectId) {
        Object obj = entityManager.find(object.getClass(), objectId);
        if (obj != null) {
            entityManager.remove(obj);
        }
    }

    /**
     * Same find-then-remove by explicit class; a missing id is ignored.
     */
    public void remove(Class clazz, Object objectId) {
        Object obj = entityManager.find(clazz, objectId);
        if (obj != null) {
            entityManager.remove(obj);
        }
    }

    /**
     * Counts with the alias "e", so fragments can refer to "e.<field>", while the bound names
     * follow the same dot rule as the finders. Returns 0 both when nothing matches and when
     * execution fails.
     */
    public long getCountAllObject(String clazzName, Map<Criteria, Object> mapParameters) {

        StringBuilder sql = new StringBuilder("select count(e) from ");
        sql.append(clazzName);
        sql.append(" e");
        Iterator<Criteria> iterator = mapParameters.keySet().iterator();
        if (iterator.hasNext()) {
            Criteria key = iterator.next();
            sql.append(" where " + key.toString());
            while (iterator.hasNext()) {
                key = iterator.next();
                sql.append(" and " + key.toString());
            }
        }

        Query query = entityManager.createQuery(sql.toString());
        iterator = mapParameters.keySet().iterator();
        while (iterator.hasNext()) {
            Criteria key = iterator.next();
            String keyValueName = key.getValueName();
            if (keyValueName.indexOf(".") > -1) {
            keyValueName = keyValueName.substring(keyValueName.indexOf(".") + 1);
            }
            if (key.getOperator().equalsIgnoreCase("like")) {
                query.setParameter(keyValueName, "%" + mapParameters.get(key) + "%");
            } else {
                query.setParameter(keyValueName, mapParameters.get(key));
            }
        }//end while

        try {
            // A JPQL count yields a Long, which is why this cast holds.
            return (Long) query.getSingleResult();
        } catch (Exception e) {
            return 0;
        }
    }

    public long getCountAllObject(Class clazz, Map<Criteria, Object> mapParameters) {
        return getCountAllObject(clazz.getSimpleName(), mapParameters);
    }
    
    /**
     * Returns the first TransactionType whose transactionType equals the argument, or a newly
     * constructed unsaved one when none matches, so the result is not null and callers must
     * inspect its fields to tell the two cases apart.
     */
    public TransactionType getTransactionTypeByTransactionType(final String transactionType) {
        TransactionType transaction = new TransactionType();
        String sql = "from TransactionType where transactionType=:transactionType";
        TypedQuery<TransactionType> query = entityManager.createQuery(sql, TransactionType.class);
        query.setParameter("transactionType", transactionType);
        List<TransactionType> list = query.getResultList();
        if (list != null && list.size() > 0) {
            transaction = list.get(0);
        }
        return transaction;
    }

    /**
     *
     * Ham dung de phat sinh UID dung cho card
     *
     * UID = accountNo + Thoi gian hien tai tru di thoi gian bat dau (toi da 12
     * digits) + random (2 digits)
     *
     * @param: accountNo
     */
    public String generateUID(String accountNo) {
        Date currentDate = new Date();
        // The fixed start instant is parsed on each call; subtracting it gives the elapsed
        // milliseconds as a decimal string.
        Date startDate = DateUtil.convertString2Date("2011-11-11 00:00:00", "yyyy-MM-dd hh:mm:ss");
        String milisecond = String.valueOf(currentDate.getTime() - startDate.getTime());

        // Keeps only the 12 leading digits, so a 15-digit "123456789012345" becomes
        // "123456789012"; shorter values are kept whole.
        if (milisecond.length() > 12) {
            milisecond = milisecond.substring(0, 12);
        }
        Random rand = new Random();
        // nextInt(90) gives 0 to 89, so the suffix is always two digits, from 10 to 99; for
        // example, accountNo "A1", elapsed "123456789012" and random 57 give "A112345678901257".
        int randomNum = rand.nextInt(90) + 10;
        String uid = accountNo + milisecond + randomNum;
        return uid;
    }//end ham
    
    /**
     * Runs a native literal select as a database round-trip check and returns its value as text;
     * any failure propagates to the caller.
     */
    public String checkConnection() {
        String sql = "select 'ok'";
        Query query = entityManager.createNativeQuery(sql);
        return query.getSingleResult().toString();
    }
    
    /**
     * Matches on customerId alone and returns the first row, or a new unsaved LoyaltyBalance when
     * none exists; the account-and-customer lookup in LoyaltyBalanceManagerBean returns null
     * instead.
     */
    public LoyaltyBalance getLoyaltyBalanceByCustomerId(final BigInteger customerId) {
        LoyaltyBalance loyaltyBalance = new LoyaltyBalance();
        String sql = "from LoyaltyBalance where customerId =:customerId";
        Query query = entityManager.createQuery(sql);
        query.setParameter("customerId", customerId);
        List<LoyaltyBalance> list = query.getResultList();
        if (list != null && list.size() > 0) {
            loyaltyBalance = (LoyaltyBalance) list.get(0);
        }
        return loyaltyBalance;
    }

}
