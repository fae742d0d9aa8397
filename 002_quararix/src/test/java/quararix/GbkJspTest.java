/*
 * Runs the plain and coverage script servlets without a container. A stub locator serves one
 * in-memory script, a mocked POST request asks for it in English, and CapturedOutput collects the
 * body. The tests check that the DO-JSMIN init parameter turns minifying on, and that the opened
 * script stream gets closed even when the script holds a text key with no entry.
 */
package quararix;

import static org.junit.Assert.assertEquals;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.spy;
import static org.mockito.Mockito.verify;
import static org.mockito.Mockito.when;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.List;

import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.junit.After;
import org.junit.Test;

import quararix.fake.FakeServletConfig;

/**
 * GbkJsp and CoverageGbkJsp outside a container: configured by a FakeServletConfig, reading through their resource locators.
 */
public class GbkJspTest {

	/**
	 * The stream the locator handed out most recently, spied so its close can be verified.
	 */
	private InputStream opened;

	/**
	 * The locators are static fields, so they are reset after each test to keep the stub from
	 * leaking into other tests.
	 */
	@After
	public void noLocator() {
		GbkJsp.resourceLocator = null;
		CoverageGbkJsp.resourceLocator = null;
	}

	private String serve(HttpServlet servlet, FakeServletConfig config, String script) throws Exception {
		IResourceLocator locator = new IResourceLocator() {
			public InputStream getResourceAsStream(String fileName) {
				// Matches both /vision/js/a.js and /vision/coverage/js/a.js, with a new spy for
				// each open; any other name gets null.
				return fileName.matches("/vision/(coverage/)?js/a.js") ? opened = spy(new ByteArrayInputStream(script.getBytes())) : null;
			}

			public InputStream getResourceAsStreamWithoutEncoding(String fileName) {
				return null;
			}

			public List<InputStream> getAllResourceAsStream(String path) {
				return null;
			}

			public String getRealPath(String fileName) {
				return null;
			}
		};
		GbkJsp.resourceLocator = locator;
		CoverageGbkJsp.resourceLocator = locator;
		// init runs on every serve, so the config's current init parameters are read each time.
		servlet.init(config);
		HttpServletRequest request = mock(HttpServletRequest.class);
		when(request.getMethod()).thenReturn("POST");
		when(request.getParameter("name")).thenReturn("vision/js/a.js");
		when(request.getParameter("l")).thenReturn("en");
		when(request.getSession()).thenReturn(mock(HttpSession.class));
		HttpServletResponse response = mock(HttpServletResponse.class);
		CapturedOutput captured = new CapturedOutput();
		when(response.getOutputStream()).thenReturn(captured.out);
		servlet.service(request, response);
		return captured.sent.toString();
	}

	@Test
	public void initParameterTurnsMinifyingOn() throws Exception {
		FakeServletConfig config = new FakeServletConfig("quararix");
		assertEquals("var a = 1; // one\n", serve(new GbkJsp(), config, "var a = 1; // one\n"));
		// The same config is reused. Only the second servlet, initialised after this line,
		// minifies, dropping spaces, the line comment and the newline.
		config.setInitParameter("DO-JSMIN", "true");
		assertEquals("var a=1;", serve(new GbkJsp(), config, "var a = 1; // one\n"));
	}

	@Test
	public void aScriptWithAnUnknownTextIsClosed() throws Exception {
		for (HttpServlet servlet : new HttpServlet[] { new GbkJsp(), new CoverageGbkJsp() }) {
			serve(servlet, new FakeServletConfig("quararix"), "alert('${no.such.text}');");
			// Checks the stream from this servlet's own request, since opened is replaced on each
			// serve.
			verify(opened).close();
		}
	}
}
