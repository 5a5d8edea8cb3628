package ez.store.middlebusiness.ejb.session.service;

import ez.store.authenticate.ejb.session.manager.bean.Criteria;

import java.util.List;
import java.util.Map;

/**
 * Shared persistence contract for the middle-business services; each overload accepting an entity
 * name or a Class is the same operation addressed two ways.
 */
public interface IBaseMiddleService {

	public Object persist(Object object);

	public Object merge(Object object);

	public List getAllObject(String clazzName);

	public List getAllObject(Class clazz);

	public List getAllObject(String clazzName, Map<Criteria, Object> mapParameters);

	public List getAllObject(Class clazz, Map<Criteria, Object> mapParameters);

	public List getAllObject(String clazzName, Map<Criteria, Object> mapParameters,
			String orderClause);

	public List getAllObject(Class clazz, Map<Criteria, Object> mapParameters,
			String orderClause);

	/**
	 * Returns a long count for the same filter map that getAllObject accepts, so it can be paired
	 * with a paged list.
	 */
	public long getCountAllObject(String clazzName,
			Map<Criteria, Object> mapParameters);

	public long getCountAllObject(Class clazz, Map<Criteria, Object> mapParameters);

	/**
	 * The int result is the number of rows changed, or -1 on failure; mapParameters holds the values
	 * to set on the rows whose idName equals idValue.
	 */
	int updateObject(String clazzName, String idName, Object idValue,
			Map<Criteria, Object> mapParameters);

	int updateObject(Class clazz, String idName, Object idValue,
			Map<Criteria, Object> mapParameters);

	/**
	 * Both maps are keyed by Criteria; mapUpdateParameters supplies new values and
	 * mapConditionParameters picks the rows, so an empty one updates every row of the entity.
	 */
	int updateObject(String clazzName, Map<Criteria, Object> mapUpdateParameters,
			Map<Criteria, Object> mapConditionParameters);

	int updateObject(Class clazz, Map<Criteria, Object> mapUpdateParameters,
			Map<Criteria, Object> mapConditionParameters);

	public void remove(Object object, Object objectId);

	public void remove(Class clazz, Object objectId);

	public String generateUID(String accountNo);

	public String checkConnection();
}
