/*
 * Tests how the config file and the properties file are found, how values are stored under the web
 * app name, and how a request's locale is chosen. Before each test, the servlet context of a fake
 * config named quararix registers that web app name. Each test works in a fresh temp directory,
 * and the config file directory is reset to empty after each one.
 */
package quararix.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.times;
import static org.mockito.Mockito.verify;
import static org.mockito.Mockito.when;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.Locale;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import quararix.CommonConfiguration;
import quararix.OpenFiles;
import quararix.fake.FakeServletConfig;

public class ConfigTest {
	/**
	 * The context whose app name becomes the prefix of stored keys, as in quararix.datasource.
	 */
	private final ServletContext context = new FakeServletConfig("quararix").getServletContext();
	private File dir;

	@Before
	public void setUp() throws Exception {
		dir = Files.createTempDirectory("config").toFile();
		CommonUtil.getInstance().getWebAppName(context, true);
	}

	@After
	public void tearDown() {
		ServerUtil.setConfigFileDir("");
	}

	@Test
	public void configFileIsFoundInWebInfThenThroughTheProperties() throws Exception {
		ServletContext webApp = mock(ServletContext.class);
		ConfigHelper.setContext(webApp);
		ConfigHelper helper = ConfigHelper.getInstance();
		ServerUtil.setConfigFileDir(dir.getPath());
		// checkConfigFile codes as traced here: -1 while the properties file is still first-time,
		// 0 when the properties point to a directory without the config file, 1 when the file is
		// in that directory, and 2 when WEB-INF holds it.
		assertEquals(-1, helper.checkConfigFile());
		assertNull(helper.getConfigFileName());

		PropertiesUtil prop = new PropertiesUtil(ServerUtil.getPropertiesName());
		assertTrue(prop.isFirstTime());
		prop.setValue("quararix.configFileDir", dir.getPath());
		prop.save();
		assertEquals(0, helper.checkConfigFile());
		assertTrue(new File(dir, "quararix-config.xml").createNewFile());
		assertEquals(1, helper.checkConfigFile());
		// The file name joins the directory and the file with "/" as given, while the location is
		// the canonical path.
		assertEquals(dir.getPath() + "/quararix-config.xml", helper.getConfigFileName());
		assertEquals(dir.getCanonicalPath(), helper.getConfigPropFileLocation());

		// The WEB-INF resource takes priority over the file in the directory. The mocked stream it
		// returns must be closed twice by the calls that follow.
		InputStream webInfConfig = mock(InputStream.class);
		when(webApp.getResourceAsStream("/WEB-INF/quararix-config.xml")).thenReturn(webInfConfig);
		assertEquals(2, helper.checkConfigFile());
		assertEquals("/WEB-INF/quararix-config.xml", helper.getConfigFileName());
		verify(webInfConfig, times(2)).close();
	}

	@Test
	public void propertiesAreKeptUnderTheAppName() throws Exception {
		String file = new File(dir, "app.properties").getPath();
		// Before the file exists the value is null. Setting a value creates the file and stores
		// the key prefixed with the app name.
		assertNull(CommonUtil.getInstance().getPropConfigValue(context, file, "datasource"));
		assertTrue(CommonUtil.getInstance().setPropConfigValue(context, file, "datasource", "jdbc:h2:mem:x"));
		assertEquals("jdbc:h2:mem:x", CommonUtil.getInstance().getPropConfigValue(context, file, "datasource"));
		PropertiesUtil prop = new PropertiesUtil(file);
		assertFalse(prop.isFirstTime());
		assertEquals("jdbc:h2:mem:x", prop.getValue("quararix.datasource"));
		// getValue with a default returns that default for a key that is absent.
		assertEquals("none", prop.getValue("other", "none"));
		// A directory path cannot be written as a properties file, so the set returns false
		// instead of throwing.
		assertFalse(CommonUtil.getInstance().setPropConfigValue(context, dir.getPath(), "datasource", "x"));

		File broken = new File(dir, "broken.properties");
		Files.write(broken.toPath(), "quararix.a=\\uZZZZ".getBytes());
		new PropertiesUtil(broken.getPath());
		try {
			CommonUtil.getInstance().getPropConfigValue(context, broken.getPath(), "a");
		} catch (IllegalArgumentException malformed) {
		}
		assertEquals(0, OpenFiles.count(broken));
		// A properties file in a directory that does not exist reads as empty.
		assertNull(new PropertiesUtil(new File(dir, "none/x.properties").getPath()).getValue("a"));

		ServletContext renamed = new FakeServletConfig("bi").getServletContext();
		// With the context renamed to bi, keys are prefixed "bi.", and a null key gives the bare
		// app name.
		assertEquals("bi", CommonUtil.getInstance().getWebAppName(renamed, true));
		assertEquals("bi.key", CommonUtil.getInstance().getConfigKeyName(renamed, "key"));
		assertEquals("bi", CommonUtil.getInstance().getConfigKeyName(renamed, null));
	}

	/**
	 * A mock request offering the three locale sources: the l parameter, the BOF_Locale session
	 * attribute and the Accept-Language header.
	 */
	private static HttpServletRequest request(String param, String sessionValue, String header) {
		HttpServletRequest request = mock(HttpServletRequest.class);
		HttpSession session = mock(HttpSession.class);
		when(request.getSession()).thenReturn(session);
		when(request.getParameter("l")).thenReturn(param);
		when(session.getAttribute("BOF_Locale")).thenReturn(sessionValue);
		when(request.getHeader("Accept-Language")).thenReturn(header);
		return request;
	}

	@Test
	public void userLocaleComesFromParamSessionOrHeader() {
		CommonUtil util = CommonUtil.getInstance();
		Locale server = CommonConfiguration.getInstance().getLocale();
		// The parameter comes first, then the session value, then the header. From the header,
		// zh-TW still maps to CHINA and en-GB to ENGLISH, so the first language decides whatever
		// its country.
		assertEquals(Locale.ENGLISH, util.getUserLocale(request("en", "zhCN", "zh-CN")));
		assertEquals(Locale.CHINA, util.getUserLocale(request(null, "zhCN", "en-US")));
		assertEquals(Locale.CHINA, util.getUserLocale(request(null, null, "zh-TW,en-US")));
		assertEquals(Locale.ENGLISH, util.getUserLocale(request(null, null, "en-GB")));
		// An unsupported parameter such as fr does not fall through to the header; the server
		// locale is used, as it is when no source is given.
		assertEquals(server, util.getUserLocale(request("fr", null, "zh-CN")));
		assertEquals(server, util.getUserLocale(request(null, null, null)));
	}
}
