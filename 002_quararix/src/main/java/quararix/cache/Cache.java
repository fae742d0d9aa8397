package quararix.cache;

import java.util.List;

import net.sf.ehcache.event.CacheEventListener;

/**
 * 缓存
 *
 */
public interface Cache<Key, Value> {

    /**
     * Name under which shared ordinary objects are cached; callers look the cache up by this
     * string.
     */
    public static final String NORMAL_OBJECT_CACHE = "Normal_Object_CACHE";

	/**
	 * 返回Cache名称
	 */
	public String getName();

	/**
	 * 放对象到缓存中
	 *
	 * @param key
	 * @param value
	 */
	void put(Key key, Value value);

	/**
	 * 获取对应Cache中的值
	 *
	 * @param key
	 */
	Value get(Key key);

	/**
	 * 从缓存中删除对象
	 */
	boolean remove(Key key);

	/**
	 * 返回缓存对象的个数
	 */
	long size();

	/**
	 * 注册cache事件监听器
	 *
	 * @param cacheEventListener
	 */
	void registerCacheEventListener(CacheEventListener cacheEventListener);

	/**
	 * 返回所有key
	 */
	List<String> getKeys();

	/**
	 * 指定硬盘存储的文件夹
	 * @param diskStorePath
	 */
	void setDiskStorePath(String diskStorePath);

	/**
	 * 是否Alive
	 */
	public boolean isAlive();

	/**
	 * Checks the current key list, so the cost grows with the number of entries rather than being
	 * a single lookup.
	 */
	public boolean containsKey(String key);
}
