package quararix.config;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 系统配置项
 */
public class SystemConfigService {
	private static final SystemConfigService instance = new SystemConfigService();

	/**
	 * ConcurrentHashMap holds no null keys or values, so a null value removes the entry instead.
	 */
	private final Map<String, String> values = new ConcurrentHashMap<String, String>();

	private SystemConfigService() {
	}

	public static SystemConfigService getInstance() {
		return instance;
	}

	/**
	 * The value of the setting, or null when it was never set.
	 */
	public String getValue(String key) {
		return values.get(key);
	}

	/**
	 * Sets the value of the setting; a longValue, when given, is kept in its place.
	 */
	public void updateSystemConfig(String key, String value, String longValue) {
		// longValue wins when both are given; with both null the setting is removed.
		String v = longValue != null ? longValue : value;
		if (v == null) {
			values.remove(key);
		} else {
			values.put(key, v);
		}
	}
}
