/*
 * Adapts one Ehcache cache to the raw Cache interface, wrapping keys and values in Ehcache
 * elements on put and unwrapping them on get.
 */
package quararix.cache;

import java.util.ArrayList;
import java.util.List;

import net.sf.ehcache.Element;
import net.sf.ehcache.Status;
import net.sf.ehcache.event.CacheEventListener;

/**
 * 实现接口的具体类
 *
 */
public class EhCacheImpl implements Cache {

    private net.sf.ehcache.Cache _cache = null;

    @SuppressWarnings("unchecked")
	public void put(Object key, Object obj) {
        Element e = new Element(key, obj);
        _cache.put(e);
    }

    @Override
    public void registerCacheEventListener(CacheEventListener cacheEventListener) {
    	_cache.getCacheEventNotificationService().registerListener(cacheEventListener);
    }

    @SuppressWarnings("unchecked")
	public Object get(Object key) {
        Element tmp = _cache.get(key);
        // A key with no entry returns null instead of the wrapper element.
        if (tmp == null)
            return null;
        return tmp.getObjectValue();
    }

    public String getName() {
        return _cache.getName();
    }

    public EhCacheImpl(net.sf.ehcache.Cache cache) {
        // The wrapper holds no state of its own; every call goes straight to this cache.
        this._cache = cache;
    }

	@SuppressWarnings("unchecked")
	public boolean remove(Object key) {
		return _cache.remove(key);
	}

    public String toString() {
        StringBuffer buf = new StringBuffer();
        buf.append("{");
        // Iterates over a copy of the key list and appends each entry's element string followed by
        // a semicolon, so two entries give {e1;e2;}.
        for (Object key: new ArrayList(_cache.getKeys())) {
            buf.append(_cache.get(key)).append(";");
        }
        buf.append("}");
        return buf.toString();
    }

    public long size() {
        return _cache.getSize();
    }

    public List getKeys() {
        return _cache.getKeys();
    }

	@Override
	public void setDiskStorePath(String diskStorePath) {
		_cache.setDiskStorePath(diskStorePath);
	}

	@Override
	public boolean isAlive() {
		return _cache.getStatus() == Status.STATUS_ALIVE;
	}

	@Override
	public boolean containsKey(String key) {
		// Scans the full key list, so the check grows linearly with the number of entries.
		return getKeys().contains(key);
	}

}
