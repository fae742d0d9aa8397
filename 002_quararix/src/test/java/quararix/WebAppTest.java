/*
 * Starts the web app on an embedded Jetty at a free port, serving the main and test webapp folders
 * together, and sends real HTTP requests to it. The tests cover locale choice for pages, script
 * minifying and its cookie switch, joining several scripts, forbidden and missing names, the
 * coverage service and the login page. One server is started before the class and stopped after
 * it.
 */
package quararix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;

import org.apache.jasper.servlet.JasperInitializer;
import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.servlet.ServletContextHandler;
import org.eclipse.jetty.util.resource.ResourceCollection;
import org.eclipse.jetty.webapp.WebAppContext;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The web app as web.xml starts it, on an embedded Jetty: the resource services and the login page.
 */
public class WebAppTest {
	private static final String SCRIPT = "vision/js/bof/baseajax/common/LoginView.js";
	private static Server server;
	private static String base;

	@BeforeClass
	public static void start() throws Exception {
		// Port 0 lets the system pick a free port; the real one is read back after start.
		server = new Server(0);
		WebAppContext context = new WebAppContext();
		context.setContextPath("/quararix");
		// Both folders form one resource tree, so test-only files are served next to the main
		// ones.
		context.setBaseResource(new ResourceCollection(new String[] { "src/main/webapp", "src/test/webapp" }));
		// Parent-first class loading, so the web app uses the classes already on the test
		// classpath.
		context.setParentLoaderPriority(true);
		// Registers the Jasper JSP engine so JSP pages can be compiled and served.
		context.addBean(new ServletContextHandler.Initializer(context, new JasperInitializer()));
		server.setHandler(context);
		server.start();
		base = "http://localhost:" + ((ServerConnector) server.getConnectors()[0]).getLocalPort() + "/quararix/";
	}

	@AfterClass
	public static void stop() throws Exception {
		server.stop();
	}

	private static HttpResponse<String> get(String path, String... headers) throws Exception {
		HttpRequest.Builder request = HttpRequest.newBuilder(URI.create(base + path));
		// headers() rejects an empty array as well as an odd count of name/value pairs, hence the
		// check.
		if (headers.length > 0) {
			request.headers(headers);
		}
		return HttpClient.newHttpClient().send(request.build(), HttpResponse.BodyHandlers.ofString());
	}

	@Test
	public void pagesGetTheTextsOfTheUsersLocale() throws Exception {
		String page = "GbkJsp?name=vision/js/bof/baseajax/common/LoginView.html";
		// The language comes from l; without it, Accept-Language zh-CN selects the zhCN texts.
		assertTrue(get(page + "&l=en").body().contains("<label>User <input"));
		assertTrue(get(page + "&l=zhCN").body().contains("<label>用户名 <input"));
		assertTrue(get(page, "Accept-Language", "zh-CN,zh;q=0.9").body().contains("<label>用户名 <input"));
	}

	@Test
	public void scriptsAreMinifiedUnlessTheCookieSaysNo() throws Exception {
		// With no cookie, scripts come back minified and their text keys are filled in for the
		// locale.
		String minified = get("GbkJsp?name=" + SCRIPT + "&l=en").body();
		assertTrue(minified, minified.startsWith("(function(){var form=document.forms[0];"));
		assertTrue(minified.contains(".replace(/^\\s+|\\s+$/g,\"\")"));
		assertTrue(minified.contains("alert(\"Please enter a user name.\")"));

		// dojsmin=false turns minifying off, keeping the leading comment, while zhCN still swaps
		// in Chinese texts.
		String plain = get("GbkJsp?name=" + SCRIPT + "&l=zhCN", "Cookie", "dojsmin=false").body();
		assertTrue(plain.startsWith("/*\n * Login view"));
		assertTrue(plain.contains("alert(\"请输入用户名。\")"));
	}

	@Test
	public void namesJoinScriptsWithTheSeparator() throws Exception {
		String body = get("GbkJsp?names=test.Other,bof.baseajax.common.LoginView&l=en", "Cookie", "dojsmin=false").body();
		// A limit of -1 keeps the trailing empty part. Three parts show the separator follows each
		// script, including the last.
		String[] parts = body.split("!@#\\$%\\^&\\*\\(\\)", -1);
		assertEquals(3, parts.length);
		assertEquals("var other = \"Password\";\n", parts[0]);
		assertTrue(parts[1].startsWith("/*\n * Login view"));
		assertEquals("", parts[2]);
	}

	@Test
	public void restrictedAndMissingNames() throws Exception {
		// Names under WEB-INF or META-INF, with or without a leading slash, a path that climbs out
		// with .., and a JSP all get 403 with body FORBIDDEN.
		for (String name : new String[] { "WEB-INF/web.xml", "/META-INF/a.txt", "vision/../WEB-INF/x.js", "index.jsp" }) {
			HttpResponse<String> response = get("GbkJsp?name=" + name);
			assertEquals(name, 403, response.statusCode());
			assertEquals("FORBIDDEN", response.body());
		}
		// An allowed but absent name gets 404, and the body names the path with a leading slash
		// added.
		HttpResponse<String> missing = get("GbkJsp?name=vision/none.js");
		assertEquals(404, missing.statusCode());
		assertEquals("HTTP Status 404 . filename not found: /vision/none.js", missing.body());
	}

	@Test
	public void coverageServiceReadsTheInstrumentedCopy() throws Exception {
		// The coverage service answers differently for the same script, and still refuses
		// restricted names.
		assertEquals("var covered = \"Password\";\n", get("CoverageGbkJsp?name=vision/js/test/Other.js&l=en").body());
		assertEquals(403, get("CoverageGbkJsp?name=WEB-INF/web.xml").statusCode());
	}

	@Test
	public void loginPageCarriesUserLocaleServerAndVersion() throws Exception {
		// The root serves the login page, echoing user and l into form fields and showing the
		// server's host, port and client version.
		String page = get("?user=bob&l=zhCN").body();
		assertTrue(page, page.contains("<input type=\"text\" name=\"user\" value=\"bob\">"));
		assertTrue(page.contains("<input type=\"hidden\" name=\"l\" value=\"zhCN\">"));
		assertTrue(page.contains("服务器 localhost:" + URI.create(base).getPort() + " &middot; 客户端版本 1.0.0.1"));

		// The differently cased parameter User is still echoed, HTML-escaped, and with no l the
		// language cookie picks English.
		page = get("?User=%3Cb%3E", "Cookie", "currentUsingLanguage=en").body();
		assertTrue(page, page.contains("value=\"&lt;b&gt;\""));
		assertTrue(page.contains("<label>User <input"));
	}

	@Test
	public void debugTurnsMinifyingOffAndAHiddenPasswordCannotBeRead() throws Exception {
		// A bare debug parameter sets the dojsmin=false cookie, and the password field comes back
		// empty even though one was sent.
		HttpResponse<String> response = get("?debug&user=bob&password=%25%24*%5E%40%25ABCDEF0123456789");
		assertTrue(response.headers().allValues("Set-Cookie").stream().anyMatch(c -> c.startsWith("dojsmin=false")));
		assertTrue(response.body().contains("name=\"password\" value=\"\""));
		// Without debug, no dojsmin cookie is set.
		assertFalse(get("?user=bob").headers().allValues("Set-Cookie").stream().anyMatch(c -> c.startsWith("dojsmin")));
	}
}
