package ez.store.middlebusiness.ejb.session.service;

import ez.store.authenticate.ejb.session.manager.bean.Criteria;

import java.util.List;
import java.util.Map;

/**
 * Shared persistence contract for the middle-business services; each overload accepting an entity
 * name or a Class is the same operation addressed two ways.
 */
public interface IBaseMiddleService {

	public Object persist(Object obj);

	public Object merge(Object obj);

	public List getAllObject(String strObject);

	public List getAllObject(Class entity);

	public List getAllObject(String strObject, Map<Criteria, Object> criteria);

	public List getAllObject(Class entity, Map<Criteria, Object> criteria);

	public List getAllObject(String strObject, Map<Criteria, Object> criteria,
			String strAttribute);

	public List getAllObject(Class entity, Map<Criteria, Object> criteria,
			String strAttribute);

	/**
	 * Returns a long count for the same filter map that getAllObject accepts, so it can be paired
	 * with a paged list.
	 */
	public long getCountAllObject(String strObject,
			Map<Criteria, Object> criteria);

	public long getCountAllObject(Class entity, Map<Criteria, Object> criteria);

	/**
	 * The int result is the number of rows changed; here the criteria map holds the values to set
	 * on the single row identified by idName and idValue.
	 */
	int updateObject(String entityName, String idName, Object idValue,
			Map<Criteria, Object> criteria);

	int updateObject(Class className, String idName, Object idValue,
			Map<Criteria, Object> criteria);

	/**
	 * Both maps are keyed by Criteria; setClause supplies new values and whereClause picks the
	 * rows, so an empty whereClause selects no narrower set than the entity.
	 */
	int updateObject(String entityName, Map<Criteria, Object> setClause,
			Map<Criteria, Object> whereClause);

	int updateObject(Class className, Map<Criteria, Object> setClause,
			Map<Criteria, Object> whereClause);

	public void remove(Object obj, Object id);

	public void remove(Class entity, Object id);

	public String generateUID(String key);

	public String checkConnection();
}
