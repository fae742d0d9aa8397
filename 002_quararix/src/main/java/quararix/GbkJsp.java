/*
 * Servlet that returns text resources of the web application, or a comma-separated list of
 * JavaScript modules joined by a separator. Each file is language-replaced for the user's locale
 * and buffered in memory before being written. When the DO-JSMIN init parameter is true and no
 * cookie turns minification off, JavaScript is minified with JSMin and cached by path, stream
 * length and locale under soft references. The static resourceLocator is tried before the servlet
 * context, and any exception becomes a 404 with the escaped message.
 */
package quararix;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.MissingResourceException;

import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletOutputStream;
import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.log4j.Logger;
import org.inconspicuous.jsmin.JSMin;

import quararix.util.CommonUtil;
import quararix.util.StringUtil;

public class GbkJsp extends HttpServlet {
	/**
	 * Cache key. length is the stream's available() count, so a file whose size changes gets a new
	 * entry, while an edit that keeps the size reuses the old bytes.
	 */
	private class JSKey {
		private String name;
		private Locale locale;
		private int length;

		public JSKey(String name, int length, Locale locale) {
			this.name = name;
			this.length = length;
			this.locale = locale;
		}

		public int hashCode() {
			// Mixes the same three fields that equals compares, so equal keys hash alike.
			return (name.hashCode() * 31 + length) * 31 + locale.hashCode();
		}

		public boolean equals(Object obj) {
			JSKey key = (JSKey) obj;
			return key.name.equals(name) && key.length == length && locale.equals(key.locale);
		}
	}

	/**
	 * Soft references let the garbage collector drop minified bytes under memory pressure, and a
	 * cleared entry is rebuilt on the next request; all access runs under synchronized(this) in
	 * writeFileContent.
	 */
	private Map<JSKey, SoftReference<byte[]>> jsCacheMap = new HashMap<JSKey, SoftReference<byte[]>>();
	private static final long serialVersionUID = 11002L;
	private static final Logger log = Logger.getLogger(GbkJsp.class);

	/**
	 * Set once in init from DO-JSMIN and false when that parameter is absent.
	 */
	private boolean doJsmin;
	public static IResourceLocator resourceLocator;

	String warVersion = null;

	Date date = new Date();

	protected void doGet(HttpServletRequest request, HttpServletResponse resp) throws ServletException, IOException {
		String fileName = null;

		ServletOutputStream out = resp.getOutputStream();
		try {
			fileName = request.getParameter("name");
			ByteArrayOutputStream bo = new ByteArrayOutputStream();

			resp.setContentType("text/plain; charset=UTF-8");

			if (fileName != null) {
				// Restricted names and names without an allowed extension both answer 403 with the
				// body FORBIDDEN.
				if (isRestrictedPath(fileName)) {
					bo.write("FORBIDDEN".getBytes());
					resp.setStatus(HttpServletResponse.SC_FORBIDDEN);
				} else if (!(fileName.endsWith(".js") || fileName.endsWith(".css") || fileName.endsWith(".html") || fileName.endsWith(".template") || fileName.endsWith(".txt"))) {
					bo.write("FORBIDDEN".getBytes());
					resp.setStatus(HttpServletResponse.SC_FORBIDDEN);
				} else
					fileName = writeFileContent(request, fileName, bo);
			} else {
				String names = request.getParameter("names");
				for (String name : StringUtil.split(names, ",")) {
					// E.g. "bof.core.App" becomes "vision/js/bof/core/App.js"; a separator follows
					// each file so the client can split the result.
					name = "vision/js/" + name.replace('.', '/') + ".js";
					fileName = writeFileContent(request, name, bo);
					bo.write("!@#$%^&*()".getBytes());
				}

			}

			bo.close();
			// 这样做可以避免内存copy
			bo.writeTo(out);
			out.flush();
		} catch (Exception e) {
			log.warn("HTTP Status 404 . filename not found: " + e.getMessage());
			resp.setStatus(HttpServletResponse.SC_NOT_FOUND);
			// The message passes through StringUtil.replaceHTML before being written, while the
			// log line above gets it unchanged.
			out.write(("HTTP Status 404 . filename not found: " + StringUtil.replaceHTML(e.getMessage())).getBytes());
		}
	}

	private static boolean isRestrictedPath(String fileName) {
		if (fileName.contains("..")) {
			return true;
		}
		for (String segment : fileName.split("[/\\\\]+")) {
			if (segment.isEmpty() || segment.equals(".")) {
				continue;
			}
			return segment.equalsIgnoreCase("WEB-INF") || segment.equalsIgnoreCase("META-INF");
		}
		return false;
	}

	private String writeFileContent(HttpServletRequest request, String fileName, ByteArrayOutputStream bo) throws Exception {
		InputStream is = null;
		try {
			// ServletContext.getResourceAsStream expects paths that begin with "/".
			if (!fileName.startsWith("/") && !fileName.startsWith("\\")) {
				fileName = "/" + fileName;
			}

			if (resourceLocator != null) {
				is = resourceLocator.getResourceAsStream(fileName);
			}
			if (is == null) {
				is = request.getSession().getServletContext().getResourceAsStream(fileName);
			}
			if (is == null) {
				throw new FileNotFoundException(fileName);
			}

			BufferedInputStream in = new BufferedInputStream(is);

			boolean isJs = fileName.endsWith(".js");
			Locale locale = CommonUtil.getInstance().getUserLocale(request);

			// 压缩后的js按文件名、长度和语言缓存
			if (doJsmin && isJs && checkJSMinCookie(request)) {
				// One servlet instance serves all request threads and HashMap is not thread-safe,
				// so lookup, minification and insert all run under this lock; concurrent minified
				// requests wait here one at a time.
				synchronized (this) {
					// available() is taken before any bytes are read, so the key records what the
					// stream reports as readable up front.
					JSKey key = new JSKey(fileName, in.available(), locale);
					SoftReference<byte[]> ref = jsCacheMap.get(key);
					byte[] buff = null;
					// A miss means either no entry or an entry whose bytes were collected; both
					// cases rebuild and replace it.
					if (ref == null || (buff = ref.get()) == null) {
						ByteArrayOutputStream baos = new ByteArrayOutputStream();

						try {
							new JSMin(in, baos).jsmin();
						} catch (Exception e) {
							e.printStackTrace();
							throw e;
						}

						String jsText = baos.toString("UTF-8");
						// Replacement runs after minification, so the cached bytes are already
						// localized; that is why locale is part of the key.
						jsText = StringUtil.replaceLanguage(jsText, locale);
						buff = jsText.getBytes("UTF-8");

						ref = new SoftReference<>(buff);
						jsCacheMap.put(key, ref);
					}

					bo.write(buff);
					in.close();
				}
			} else {

				// Unminified path: nothing is cached, and the file is read and localized on every
				// request.
				String content = StringUtil.readFromStream(in, "UTF-8");
				String replaced = StringUtil.replaceLanguage(content, locale);
				bo.write(replaced.getBytes("UTF-8"));

				in.close();
			}
			bo.flush();
			return fileName;
		} catch (MissingResourceException e) {
			System.err.println(fileName + " miss " + e.getKey());
			throw e;
		} finally {
			if (is != null) {
				is.close();
			}
		}
	}

	/**
	 * 根据dojsmin cookie判断是否压缩js，没有该cookie时压缩
	 * 
	 * @param request
	 * @return
	 */
	private boolean checkJSMinCookie(HttpServletRequest request) {
		// No cookies or no dojsmin cookie means minify; a present cookie minifies only when its
		// value parses as true, ignoring case, so dojsmin=false from Bootstrap.start turns it off.
		Cookie[] cookies = request.getCookies();
		if (cookies == null)
			return true;
		for (int i = 0; i < cookies.length; i++) {
			if (cookies[i].getName().equals("dojsmin")) {
				return Boolean.parseBoolean(cookies[i].getValue());
			}
		}
		return true;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see javax.servlet.http.HttpServlet#doPost(javax.servlet.http.HttpServletRequest,
	 *      javax.servlet.http.HttpServletResponse)
	 */
	protected void doPost(HttpServletRequest request, HttpServletResponse resp) throws ServletException, IOException {
		doGet(request, resp);
	}

	public void init(ServletConfig config) throws ServletException {
		super.init(config);
		// Boolean.valueOf gives false for a missing value, so minification is off unless DO-JSMIN
		// is "true" in any case.
		doJsmin = Boolean.valueOf(config.getInitParameter("DO-JSMIN"));

		if (doJsmin) {
			// Enabling minification also passes true to StringUtil.setCacheLanguageBundle.
			StringUtil.setCacheLanguageBundle(true);
		}
	}

}
