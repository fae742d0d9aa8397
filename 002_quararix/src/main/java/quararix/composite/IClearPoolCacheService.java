/*
 * A one-method contract for emptying caches, implemented by ClearPoolCacheService.
 */
package quararix.composite;

/**
 * 清除对象池缓存
 */
public interface IClearPoolCacheService {
	void clearCache();
}
