/*
 * Singleton behind IClearPoolCacheService. It asks CacheBuilderFactory for a builder on each call,
 * then clears each cache that builder lists, by that cache's name.
 */
package quararix.composite;

import quararix.cache.Cache;
import quararix.cache.CacheBuilder;
import quararix.cache.CacheBuilderFactory;

/**
 * 清除缓存构造工厂中所有的缓存
 */
public class ClearPoolCacheService implements IClearPoolCacheService {
	private static final ClearPoolCacheService instance = new ClearPoolCacheService();

	private ClearPoolCacheService() {
	}

	public static ClearPoolCacheService getInstance() {
		return instance;
	}

	/**
	 * Empties every cache the current builder holds; the caches stay registered.
	 */
	public void clearCache() {
		CacheBuilder builder = CacheBuilderFactory.createCacheBuilder();
		// Clearing goes by name through the builder rather than through the Cache object.
		for (Cache cache : builder.getAllCache().values()) {
			builder.clearCacheByName(cache.getName());
		}
	}
}
