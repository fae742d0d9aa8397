package quararix.util;

import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * 读取与类同名、同目录的消息资源文件
 */
public class MessageHelper {
	private final ResourceBundle bundle;

	private MessageHelper(ResourceBundle bundle) {
		this.bundle = bundle;
	}

	/**
	 * Reads the properties bundle named after the class, e.g. quararix/repository/DAOErrorCode.properties.
	 */
	public static MessageHelper getInstance(Class<?> clazz) {
		ResourceBundle bundle = null;
		try {
			// Only properties files are looked up, in the default locale at the time of the call.
			bundle = ResourceBundle.getBundle(clazz.getName(), Locale.getDefault(), clazz.getClassLoader(),
					ResourceBundle.Control.getControl(ResourceBundle.Control.FORMAT_PROPERTIES));
		} catch (MissingResourceException e) {
		}
		// A missing bundle is not an error; getMessage then returns keys unchanged.
		return new MessageHelper(bundle);
	}

	/**
	 * The text of key, or the key itself when the bundle has none.
	 */
	public String getMessage(String key) {
		if (bundle != null && bundle.containsKey(key)) {
			return bundle.getString(key);
		}
		return key;
	}
}
