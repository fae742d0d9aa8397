package quararix;

import static org.junit.Assert.assertEquals;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.when;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.junit.After;
import org.junit.Test;

import quararix.fake.FakeServletConfig;

/**
 * GbkJsp outside a container: configured by a FakeServletConfig, reading through its resource locator.
 */
public class GbkJspTest {

	@After
	public void noLocator() {
		GbkJsp.resourceLocator = null;
	}

	private static String serve(FakeServletConfig config) throws Exception {
		GbkJsp.resourceLocator = new IResourceLocator() {
			public InputStream getResourceAsStream(String fileName) {
				return "/vision/js/a.js".equals(fileName) ? new ByteArrayInputStream("var a = 1; // one\n".getBytes()) : null;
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
		GbkJsp servlet = new GbkJsp();
		servlet.init(config);
		HttpServletRequest request = mock(HttpServletRequest.class);
		when(request.getParameter("name")).thenReturn("vision/js/a.js");
		when(request.getParameter("l")).thenReturn("en");
		when(request.getSession()).thenReturn(mock(HttpSession.class));
		HttpServletResponse response = mock(HttpServletResponse.class);
		CapturedOutput captured = new CapturedOutput();
		when(response.getOutputStream()).thenReturn(captured.out);
		servlet.doPost(request, response);
		return captured.sent.toString();
	}

	@Test
	public void initParameterTurnsMinifyingOn() throws Exception {
		FakeServletConfig config = new FakeServletConfig("quararix");
		assertEquals("var a = 1; // one\n", serve(config));
		config.setInitParameter("DO-JSMIN", "true");
		assertEquals("var a=1;", serve(config));
	}
}
