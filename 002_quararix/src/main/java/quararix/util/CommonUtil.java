/*
 * Singleton helpers for a web app. They work out the deployed application name from the servlet
 * context and use it to prefix configuration keys. They also read and write those keys in a
 * properties file and pick a locale for a request. getWebAppName caches its answer in a static
 * field, so getConfigKeyName, getPropConfigValue and setPropConfigValue all share the first name
 * found unless a caller passes force.
 */
package quararix.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Method;
import java.util.Locale;
import java.util.Properties;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

import org.apache.log4j.Logger;

import quararix.CommonConfiguration;

public class CommonUtil {
	private static CommonUtil instance = new CommonUtil();
	private static final Logger log = Logger.getLogger(CommonUtil.class);
	private static String webAppName = null;
	
	private CommonUtil() {
	}
	
	public static CommonUtil getInstance() {
		return instance;
	}
	
	/**
	 * Tries the context's getContextPath through reflection first, then the filesystem path of the
	 * context root, and keeps the last "/"-separated segment. For example, "/quararix" splits to
	 * ["", "quararix"] and gives "quararix", while a root path "" gives "". getDeclaredMethod sees
	 * only methods declared on the context's own class, so an inherited getContextPath falls
	 * through to the second lookup. If both lookups fail, the earlier cached value, possibly null,
	 * is returned unchanged.
	 */
	@SuppressWarnings("unchecked")
	public String getWebAppName(ServletContext context, boolean force) {
		if(webAppName != null && !force) {
			return webAppName;
		} else {
			String[] ss = null;
			if(context != null) {
				try {
					Class contextClass = context.getClass();
					Method m = contextClass.getDeclaredMethod("getContextPath");
					String s = (String)m.invoke(context);
					if(s != null)
						ss = s.split("/");
				} catch(Exception e1) {
					log.info("getDeclaredMethod “getContextPath” fail! \n" + e1.getMessage());
				}
				if(ss == null) {
					try {
						// Trailing empty strings are dropped by split, so "/opt/webapps/quararix/"
						// still ends in "quararix".
						String s1 = context.getResource("/").getPath();
						ss = s1.split("/");
					} catch(Exception e) {
						log.info("getWebAppName fail! \n" + e.getMessage());
					}
				}
			}
			if(ss != null && ss.length > 0) {
				webAppName = ss[ss.length - 1];
			}
			return webAppName;
		}
	}
	
	/**
	 * 根据context的设置获得对应的配置key值
	 * 
	 * 如果是默认的smartbi，即javascript,datasource等key为
	 * quararix.javascript, quararix.datasource, quararix.username 等
	 * 
	 * 如果应用改了名，则key以新的应用名为前缀，如
	 * 应用名.javascript, 应用名.datasource, 应用名.username等
	 * 为确保在应用改名后的配置正确，应用此方法生成配置key
	 * @return key
	 */
	public String getConfigKeyName(ServletContext context, String keyName) {
		String appName = getWebAppName(context, false);
		// An empty or unresolved name falls back to "quararix" so keys are still prefixed.
		if(appName == null || "".equals(appName)) {
			appName = "quararix";
			log.warn("getWebAppName fail, uses default value “quararix”!");
		}
		// A null key yields the bare app name; "datasource" yields "quararix.datasource".
		String suffix = keyName == null ? "" : "." + keyName;
		return appName + suffix;
	}
	
	/**
	 * 获得properties配置文件里指定属性的值
	 * @param propFileName 配置文件路径
	 * @param key 属性名
	 * @return String 返回该属性的值，如果无法获得值，则返回null
	 */
	public String getPropConfigValue(ServletContext sc, String propFileName, String key) {
		String keyName = getConfigKeyName(sc, key);
		FileInputStream fis;
		Properties prop;
		String value = null;
		File file = new File(propFileName);
		// A missing file or a directory yields null without logging. A file that fails to load
		// logs a warning and also yields null.
		if(file.isFile()) {
			fis = null;
			try {
				fis = new FileInputStream(file);
				prop = new Properties();
				try {
					prop.load(fis);
				} finally {
					fis.close();
				}
				value = prop.getProperty(keyName);
			} catch(IOException e) {
				log.warn(e.getMessage());
			}
		}
		return value;
	}
	
	/**
	 * 设置properties配置文件里指定属性的值
	 * @param propFileName 配置文件路径
	 * @param key 属性名
	 * @param value 属性值
	 * @return boolean 设置成功返回true,否则false
	 */
	public boolean setPropConfigValue(ServletContext sc, String propFileName, String key, String value) {
		boolean result = true;
		String keyName = getConfigKeyName(sc, key);
		FileInputStream fis;
		FileOutputStream fos;
		Properties prop;
		File file = new File(propFileName);
		prop = new Properties();
		try {
			// A missing file is created first. Then the whole property set, old keys plus the new
			// one, is written back, replacing the file's previous contents.
			if(file.isFile()) {
				fis = new FileInputStream(file);
				try {
					prop.load(fis);
				} finally {
					fis.close();
				}
			} else {
				file.createNewFile();
			}
			prop.setProperty(keyName, value);
			fos = new FileOutputStream(file);
			try {
				prop.store(fos, null);
			} finally {
				fos.close();
			}
		} catch(IOException e) {
			log.warn(e.getMessage());
			result = false;
		}
		return result;
	}
	
	public Locale getUserLocale(HttpServletRequest request){
		Locale locale = CommonConfiguration.getInstance().getLocale();
		
		String l = request.getParameter("l");
		// The "l" request parameter wins over the session attribute. Values other than "en" and
		// "zhCN" keep the configured default, and because l is then non-null, the Accept-Language
		// check is skipped.
		if(l==null){
			HttpSession session = request.getSession();
			l = (String)session.getAttribute("BOF_Locale");
		}
		if(l!=null){
			if(l.equals("en")){
				locale = Locale.ENGLISH;
			}else if(l.equals("zhCN")){
				locale = Locale.CHINA;
			}
		}
		else{
			String lang = request.getHeader("Accept-Language");
			if(lang != null){
				// These are substring tests with "zh-" checked first: "zh-CN,en-US" gives
				// Locale.CHINA, and a bare "en" with no hyphen matches neither and keeps the
				// default.
				if(lang.contains("zh-")) locale = Locale.CHINA;
				else if(lang.contains("en-")) locale = Locale.ENGLISH;
			}

		}
		return locale;
	}

}
