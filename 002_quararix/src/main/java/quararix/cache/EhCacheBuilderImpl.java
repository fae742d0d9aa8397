/*
 * Backs the cache interface with an Ehcache manager picked at construction and maps each cache
 * name to its wrapper. getCache creates the cache on first use, and the create methods add a cache
 * to the manager only when it lacks one. After destroy the manager is gone, so isAlive is false
 * and the factory builds a new instance.
 */
package quararix.cache;

import java.net.URL;
import java.util.HashMap;

import net.sf.ehcache.CacheManager;
import net.sf.ehcache.Status;

import org.apache.log4j.Logger;

/**
 * 缓存构造工厂
 *
 */
public class EhCacheBuilderImpl implements CacheBuilder {

	private static final Logger log = Logger.getLogger(EhCacheBuilderImpl.class);
	private CacheManager manager;
	private HashMap<String, EhCacheImpl> map = new HashMap<String, EhCacheImpl>();
	/**
	 * If set before construction, a running manager that already holds the constructor's fixed
	 * cache name is reused; otherwise a new manager is created from this configuration.
	 */
	public static URL configXml;

	public Cache createCache(String name) {
        if (manager.getCache(name)==null)
            manager.addCache(name);
		// Always builds a new wrapper and replaces any earlier map entry, unlike the two-argument
		// variant, which returns the existing wrapper.
		EhCacheImpl tmpCache = new EhCacheImpl(manager.getCache(name));
		map.put(name, tmpCache);
		return tmpCache;
	}

	public EhCacheBuilderImpl() {
		if (configXml == null) {
			manager = CacheManager.create();
		} else {
			for (CacheManager manager : CacheManager.ALL_CACHE_MANAGERS)
			{
				if (manager.getCache("BOF_OBJECT_POOL_CACHE")!=null)
				{
					this.manager = manager;
					return;
				}
			}
			manager = CacheManager.create(configXml);
		}
	}

	@Override
	public Cache getCache(String name)
	{
		Cache cache = map.get(name);
		if (cache == null)
			cache = createCache(name);
		return cache;
	}

	@Override
	public HashMap<String, Cache> getAllCache()
	{
		// Hands out the internal map itself, so changes made through it affect later getCache
		// lookups.
		return (HashMap<String, Cache>) (HashMap) map;
	}

	public void removeCacheByName(String cacheName)
	{
		try{
			manager.getCache(cacheName).removeAll();
			this.map.remove(cacheName);
		}catch (Exception e) {
			log.error("Error",e);
		}
	}

	@Override
	public void destroy() {
		if (manager != null)
		{
			manager.shutdown();
		}
		manager = null;
	}

	@Override
	public void clearCacheByName(String cacheName){
		net.sf.ehcache.Cache c = manager.getCache(cacheName);
		if (c != null){
			c.removeAll();
		}
	}

	@Override
	public boolean isAlive() {
		return manager != null && manager.getStatus() == Status.STATUS_ALIVE;
	}

	@Override
	public Cache createCache(String name,int maxElementsInMemory) {
		EhCacheImpl c = map.get(name);
		if(c != null){
			return c;
		}
		// Arguments: not overflowing to disk, not eternal, time-to-live and time-to-idle of 0
		// seconds. A cache the manager already holds under this name is wrapped as it is.
		if (manager.getCache(name) == null)
			manager.addCache(new net.sf.ehcache.Cache(name, maxElementsInMemory, false, false, 0, 0));
		c = new EhCacheImpl(manager.getCache(name));
		map.put(name, c);
		return c;
	}
}
