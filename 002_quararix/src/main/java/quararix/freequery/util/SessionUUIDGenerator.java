/*
 * Keeps a string-to-integer Hashtable in the current request's session through StateModule, so
 * every call within one session gets the same table. Hashtable's synchronized methods let
 * concurrent requests of that session share it.
 */
package quararix.freequery.util;

import java.util.Hashtable;

import quararix.state.StateModule;

/**
 * 会话内的键缓存，保存在当前会话中
 */
public class SessionUUIDGenerator {
	private static final String KEY_CACHE = "SessionUUIDGenerator.keyCache";

	/**
	 * The current session's key cache, made empty on first use.
	 */
	@SuppressWarnings("unchecked")
	public static Hashtable<String, Integer> getKeyCache() {
		Hashtable<String, Integer> keyCache = (Hashtable<String, Integer>) StateModule.getInstance()
				.getSessionAttribute(KEY_CACHE);
		// Must run on a request thread, since setKeyCache stores the new table through
		// StateModule's session.
		if (keyCache == null) {
			keyCache = new Hashtable<String, Integer>();
			setKeyCache(keyCache);
		}
		return keyCache;
	}

	public static void setKeyCache(Hashtable<String, Integer> keyCache) {
		StateModule.getInstance().setSessionAttribute(KEY_CACHE, keyCache);
	}
}
