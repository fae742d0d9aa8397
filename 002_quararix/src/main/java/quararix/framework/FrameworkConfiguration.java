package quararix.framework;

import java.util.Collections;
import java.util.Map;

/**
 * 框架配置，提供已安装许可的许可项
 */
public class FrameworkConfiguration {
	private static final FrameworkConfiguration instance = new FrameworkConfiguration();

	private FrameworkConfiguration() {
	}

	public static FrameworkConfiguration getInstance() {
		return instance;
	}

	/**
	 * Licence items by item code. No licence is installed, so the map is empty and callers
	 * fall back to their own limits.
	 */
	public Map<Integer, Integer> getLicenseMap() {
		// An immutable empty map; callers cannot add items to it.
		return Collections.emptyMap();
	}
}
