/*
 * Exposes generic persistence operations as a stateless remote EJB by forwarding its data calls to
 * a manager bean found by JNDI lookup. getManagerBean builds a module-scoped name from a bean
 * class and its first local interface, and getBaseManagerBean uses it to reach the base manager on
 * each call, with no field holding the reference between calls. The list, count, update, persist,
 * merge and remove overloads take either a class name string or a Class and pass it through
 * unchanged. Subclasses inherit all of these and reuse getManagerBean to reach their own managers,
 * while generateUID is the one method that computes its result locally.
 */
package ez.store.middlebusiness.ejb.session.service.bean;

import ez.store.authenticate.ejb.session.manager.bean.Criteria;
import ez.store.middlebusiness.ejb.session.manager.IBaseMiddleManager;
import ez.store.middlebusiness.ejb.session.manager.bean.BaseMiddleManagerBean;
import ez.store.middlebusiness.ejb.session.service.IBaseMiddleService;
import ez.utils.date.DateUtil;

import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Random;

import javax.ejb.Local;
import javax.ejb.Remote;
import javax.ejb.Stateless;
import javax.naming.InitialContext;
import javax.naming.NamingException;

@Stateless
@Remote(value = IBaseMiddleService.class)
public class BaseMiddleServiceBean implements IBaseMiddleService {
	 
	/**
	 * Resolves the base manager anew on each invocation, so every forwarding method below costs
	 * one JNDI lookup.
	 */
	private IBaseMiddleManager getBaseManagerBean() {
		return (IBaseMiddleManager) getManagerBean(BaseMiddleManagerBean.class);
	} 
	
	
	// Looks up the manager bean in the module JNDI namespace by its first @Local interface.
	protected Object getManagerBean(Class clazz) {
		try {
			// For a class Foo whose first @Local interface is IFoo, the name is
			// java:module/Foo!<fully qualified IFoo>. A class without @Local makes getAnnotation
			// return null, so the call fails with NullPointerException, and an empty value array
			// fails on index 0.
			return new InitialContext().lookup(new StringBuilder("java:module/").append(clazz.getSimpleName())
					.append("!").append(((Local) clazz.getAnnotation(Local.class)).value()[0].getName()).toString());
		} catch (NamingException e) {
			// Wrapped as unchecked so the forwarding methods need no throws clause; the container
			// treats it as a system exception.
			throw new RuntimeException(e);
		}
	}
	
	 
	
	public List getAllObject(String clazzName){
		
		return getBaseManagerBean().getAllObject(clazzName);
	}
	
	 
	
	public List getAllObject(Class clazz){
		
		return getBaseManagerBean().getAllObject(clazz);
	}
	
	 
	
	public List getAllObject(String clazzName,Map<Criteria, Object> mapParameters){
		
		return getBaseManagerBean().getAllObject(clazzName, mapParameters);
	}
	
	 
	
	public List getAllObject(Class clazz,Map<Criteria, Object> mapParameters){
		
		return getBaseManagerBean().getAllObject(clazz ,mapParameters);
	}

	@Override
	public Object persist(Object object) { 
		return getBaseManagerBean().persist(object);
	}

	 

	@Override
	public Object merge(Object object) { 
		return getBaseManagerBean().merge(object);
	}
	
	@Override
	public int updateObject(String clazzName,String idName,Object idValue,Map<Criteria, Object> mapParameters) { 
		return getBaseManagerBean().updateObject(clazzName,idName,idValue, mapParameters);
	}

	@Override
	public int updateObject(Class clazz,String idName,Object idValue,  Map<Criteria, Object> mapParameters) { 
		return getBaseManagerBean().updateObject(clazz,idName,idValue, mapParameters);
	}

	 

	 
	@Override
	public int updateObject(Class clazz, Map<Criteria, Object> mapUpdateParameters,
			Map<Criteria, Object> mapConditionParameters) {
		return getBaseManagerBean().updateObject(clazz,mapUpdateParameters, mapConditionParameters);
	}
	
	@Override
	public int updateObject(String clazzName, Map<Criteria, Object> mapUpdateParameters,
			Map<Criteria, Object> mapConditionParameters) {
		return getBaseManagerBean().updateObject(clazzName,mapUpdateParameters, mapConditionParameters);
	}

	@Override
	public void remove(Object object, Object objectId) { 
		getBaseManagerBean().remove(object, objectId);		
	}

	 
	@Override
	public void remove(Class clazz, Object objectId) { 
		getBaseManagerBean().remove(clazz, objectId);		
		
	}
	
	
	@Override
	public long getCountAllObject(String clazzName,Map<Criteria, Object> mapParameters){
		
		return getBaseManagerBean().getCountAllObject(clazzName, mapParameters);
	}
	
	 
	
	public long getCountAllObject(Class clazz,Map<Criteria, Object> mapParameters){
		
		return getBaseManagerBean().getCountAllObject(clazz ,mapParameters);
	}
	
	public List getAllObject(String clazzName, Map<Criteria, Object> mapParameters, String orderClause) {
		return getBaseManagerBean().getAllObject(clazzName, mapParameters, orderClause);
	}
	
	public List getAllObject(Class clazz, Map<Criteria, Object> mapParameters, String orderClause) {
		return getBaseManagerBean().getAllObject(clazz, mapParameters, orderClause);
	}
	
	// UID = account number + milliseconds since the reference date (at most 12 digits) + two random digits.
	public String generateUID(String accountNo) {
		Date currentDate = new Date();
		Date startDate = DateUtil.convertString2Date("2011-11-11 00:00:00", "yyyy-MM-dd hh:mm:ss");
		// Example: account A1, 123456789012 ms elapsed and random 57 give A112345678901257. A
		// 13-digit count keeps its first 12 digits, and shorter counts are not padded, so the UID
		// length varies.
		String milisecond = String.valueOf(currentDate.getTime() - startDate.getTime());
		if (milisecond.length() > 12) {
			milisecond = milisecond.substring(0, 12);
		}
		Random rand = new Random();
		// nextInt(90) yields 0..89, shifted to 10..99, so the suffix is always exactly two digits;
		// two calls in the same millisecond for the same account differ only in these 90 values.
		int randomNum = rand.nextInt((99 - 10) + 1) + 10;
		
		// String.valueOf on a null accountNo yields the text null rather than throwing.
		String uid = new StringBuilder(String.valueOf(accountNo)).append(milisecond).append(randomNum).toString();
		return uid;
	}

	@Override
	public String checkConnection() {
		return getBaseManagerBean().checkConnection();
	}
}
