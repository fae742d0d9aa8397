/*
 * A ServletContext for use with no servlet container. Only getContextPath uses the web-app name
 * given at construction, and the context reports servlet API version 2.5. Every single-object
 * lookup returns null, every enumeration is empty, and logging and attribute writes are discarded.
 * As a result, setAttribute followed by getAttribute gives null.
 */
package quararix.fake;

import java.io.InputStream;
import java.net.URL;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Set;

import javax.servlet.RequestDispatcher;
import javax.servlet.Servlet;
import javax.servlet.ServletContext;

/**
 * 容器之外使用的ServletContext：只有应用名，其余均为空
 */
@SuppressWarnings("rawtypes")
public class FakeServletContext implements ServletContext {
	private final String webApp;

	public FakeServletContext(String webApp) {
		this.webApp = webApp;
	}

	public String getContextPath() {
		// The name is joined without checks, so "report" gives "/report".
		return "/" + webApp;
	}

	public ServletContext getContext(String uripath) {
		return null;
	}

	public int getMajorVersion() {
		return 2;
	}

	public int getMinorVersion() {
		return 5;
	}

	public String getMimeType(String file) {
		return null;
	}

	/**
	 * Returns null rather than an empty set, so callers must check before iterating.
	 */
	public Set getResourcePaths(String path) {
		return null;
	}

	public URL getResource(String path) {
		return null;
	}

	public InputStream getResourceAsStream(String path) {
		return null;
	}

	public RequestDispatcher getRequestDispatcher(String path) {
		return null;
	}

	public RequestDispatcher getNamedDispatcher(String name) {
		return null;
	}

	public Servlet getServlet(String name) {
		return null;
	}

	public Enumeration getServlets() {
		// Empty rather than null, unlike the single-object lookups.
		return Collections.emptyEnumeration();
	}

	public Enumeration getServletNames() {
		return Collections.emptyEnumeration();
	}

	/**
	 * All three log overloads drop their message, so nothing logged here is kept.
	 */
	public void log(String msg) {
	}

	public void log(Exception exception, String msg) {
	}

	public void log(String message, Throwable throwable) {
	}

	public String getRealPath(String path) {
		return null;
	}

	public String getServerInfo() {
		return null;
	}

	public String getInitParameter(String name) {
		return null;
	}

	public Enumeration getInitParameterNames() {
		return Collections.emptyEnumeration();
	}

	public Object getAttribute(String name) {
		return null;
	}

	public Enumeration getAttributeNames() {
		return Collections.emptyEnumeration();
	}

	/**
	 * Attributes are dropped, so this context cannot hold shared state.
	 */
	public void setAttribute(String name, Object object) {
	}

	public void removeAttribute(String name) {
	}

	public String getServletContextName() {
		return null;
	}
}
