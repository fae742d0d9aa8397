/*
 * Declares the factory side of the cache layer: creating named caches, looking them up, clearing
 * or removing them, and shutting everything down.
 */
package quararix.cache;

import java.util.HashMap;

/**
 * 缓存构造工厂
 *
 */
public interface CacheBuilder {

	/**
	 * 返回当前类型的唯一Cache
	 */
	Cache createCache(String name);

	Cache createCache(String name,int maxElementsInMemory);

	Cache getCache(String name);

	HashMap<String, Cache> getAllCache();

	public void removeCacheByName(String cacheName);

	public void destroy();

	public void clearCacheByName(String cacheName);

	public boolean isAlive();
}
