/*
 * Tests the client SDK. A service stub for IUserManagerModule, made by UserManagerFactory, sends
 * each call through ClientConnector to an HTTP server, and JSONUtil.jsonToObject turns JSON
 * results back into the declared return types. The first test starts a local HttpServer from the
 * bundled data.json and stops it in finally; the second points at port 1, where no server is
 * expected.
 */
package quararix.sdk;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.lang.reflect.Type;
import java.util.List;
import java.util.Map;

import org.junit.Test;

import com.sun.net.httpserver.HttpServer;

import net.sf.json.JSONArray;
import net.sf.json.JSONNull;
import quararix.QuararixException;
import quararix.sdk.user.UserManagerFactory;
import quararix.usermanager.IUserManagerModule;
import quararix.util.CommonErrorCode;
import quararix.util.JSONUtil;
import quararix.util.ValueType;
import standin.StandInServer;

public class UserManagerFactoryTest {

	@Test
	public void proxyCallsTheUserServiceOfTheServer() throws Exception {
		// Port 0 lets the system pick a free port, which is read back from the server address to
		// build the URL.
		HttpServer server = new StandInServer(StandInServer.class.getResourceAsStream("/standin/data.json")).start(0);
		try {
			ClientConnector conn = new ClientConnector("http://localhost:" + server.getAddress().getPort() + "/quararix");
			IUserManagerModule users = UserManagerFactory.getInstance().createServiceStub(conn);
			assertFalse(users.isLogged());
			assertFalse(users.login("demo", "wrong"));
			assertTrue(users.login("demo", "demo"));
			assertTrue(users.isLogged());
			assertTrue(users.logout());
			assertFalse(users.isLogged());
			// Logging out while logged out throws on the client side as UNKOWN_ERROR, with a
			// detail ending in the server's service, method and message.
			try {
				users.logout();
				fail("a call before login is refused");
			} catch (QuararixException e) {
				assertEquals(CommonErrorCode.UNKOWN_ERROR, e.getErrorCode());
				assertTrue(e.getDetail(), e.getDetail().endsWith("UserService.logout: Not logged in"));
			}
		} finally {
			server.stop(0);
		}
	}

	@Test
	public void unreachableServerFailsTheCall() {
		ClientConnector conn = new ClientConnector("http://localhost:1/quararix");
		// When the server cannot be reached, neither open nor remoteInvoke throws; both report the
		// failure through their results.
		assertFalse(conn.open("demo", "demo"));
		assertFalse(conn.remoteInvoke("UserService", "isLogged", null).isSucceed());
		conn.close();
	}

	/** Only for their generic return types. */
	public List<List<String>> rows() {
		return null;
	}

	/**
	 * Gives the Map<String, String> generic type, so a JSON array can be shown to fail conversion
	 * to a map.
	 */
	public Map<String, String> byName() {
		return null;
	}

	@Test
	public void resultsTakeTheDeclaredType() throws Exception {
		JSONArray rows = JSONArray.fromString("[[\"a\",\"b\"]]");
		// The generic type List<List<String>> taken from rows() drives the conversion of the
		// nested array into nested lists.
		Object list = JSONUtil.jsonToObject(rows, List.class, getClass().getMethod("rows").getGenericReturnType());
		assertEquals("[[a, b]]", list.toString());
		Object[] array = (Object[]) JSONUtil.jsonToObject(JSONArray.fromString("[\"x\",\"y\"]"), String[].class, String[].class);
		assertArrayEquals(new Object[] { "x", "y" }, array);
		assertEquals(ValueType.DATE, JSONUtil.jsonToObject("DATE", ValueType.class, ValueType.class));
		// A number given for a double target comes back equal to the Integer 3, unconverted.
		// JSONNull, and any value for a void target, both give null.
		assertEquals(3, JSONUtil.jsonToObject(3, double.class, double.class));
		assertNull(JSONUtil.jsonToObject(JSONNull.getInstance(), String.class, String.class));
		assertNull(JSONUtil.jsonToObject("x", void.class, void.class));
		// A numeric string is not turned into an int, a number is not turned into a String, and an
		// array is not a Map; each fails with PARAM_TYPE_ERROR.
		assertTypeError("3", int.class, int.class);
		assertTypeError(3, String.class, String.class);
		assertTypeError(rows, Map.class, getClass().getMethod("byName").getGenericReturnType());
	}

	/**
	 * Requires the conversion to fail with PARAM_TYPE_ERROR; if it does not fail, the message
	 * names the value and the type.
	 */
	private static void assertTypeError(Object json, Class<?> targetClass, Type genericType) throws Exception {
		try {
			JSONUtil.jsonToObject(json, targetClass, genericType);
			fail(json + " is no " + genericType);
		} catch (QuararixException e) {
			assertEquals(CommonErrorCode.PARAM_TYPE_ERROR, e.getErrorCode());
		}
	}
}
