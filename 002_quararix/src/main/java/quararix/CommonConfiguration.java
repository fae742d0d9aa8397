package quararix;

import java.util.Locale;

/**
 * 服务器的公共配置
 */
public class CommonConfiguration {
	private static final CommonConfiguration instance = new CommonConfiguration();

	private CommonConfiguration() {
	}

	/**
	 * The single shared instance.
	 */
	public static CommonConfiguration getInstance() {
		return instance;
	}

	/**
	 * The server's default locale, used when a request names none.
	 */
	public Locale getLocale() {
		// Read on each call, so a later Locale.setDefault takes effect.
		return Locale.getDefault();
	}
}
