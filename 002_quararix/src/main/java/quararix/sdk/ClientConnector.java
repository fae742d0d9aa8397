package quararix.sdk;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

import quararix.util.StringUtil;

/**
 * 与服务器的连接。Each call is a POST of {"service", "method", "args"} as JSON to
 * &lt;url&gt;/remote; the answer is {"succeed", "result"}. The session lives in the cookie the
 * server sets.
 */
public class ClientConnector {
	private final String url;
	/**
	 * Only the name=value part of the last Set-Cookie, sent back on every later call.
	 */
	private String cookie;

	public ClientConnector(String url) {
		this.url = url;
	}

	/**
	 * Logs in through UserService.login; true when the server accepted the user.
	 */
	public boolean open(String user, String password) {
		InvokeResult result = remoteInvoke("UserService", "login", new Object[] { user, password });
		// The call must succeed and return exactly Boolean TRUE; any other result counts as a
		// refusal.
		return result.isSucceed() && Boolean.TRUE.equals(result.getResult());
	}

	/**
	 * A call that cannot reach the server comes back failed with the reason as its result.
	 */
	public InvokeResult remoteInvoke(String service, String method, Object[] args) {
		JSONObject request = new JSONObject();
		request.put("service", service);
		request.put("method", method);
		// Null args are sent as an empty array, never as JSON null.
		request.put("args", JSONArray.fromObject(args == null ? new Object[0] : args));
		try {
			HttpURLConnection http = (HttpURLConnection) new URL(url + "/remote").openConnection();
			http.setRequestMethod("POST");
			http.setDoOutput(true);
			http.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
			if (cookie != null) {
				http.setRequestProperty("Cookie", cookie);
			}
			// The body must be written before any response header is read; reading a header sends
			// the request.
			try (OutputStream out = http.getOutputStream()) {
				out.write(request.toString().getBytes(StandardCharsets.UTF_8));
			}
			String setCookie = http.getHeaderField("Set-Cookie");
			if (setCookie != null) {
				// Attributes are dropped: "SID=x; Path=/" keeps "SID=x".
				cookie = setCookie.split(";")[0];
			}
			// On status 400 or above getInputStream throws, so the error body, which still holds
			// the JSON answer, is read instead.
			try (InputStream in = http.getResponseCode() < 400 ? http.getInputStream() : http.getErrorStream()) {
				JSONObject answer = JSONObject.fromString(StringUtil.readFromStream(in, "UTF-8"));
				return new InvokeResult(answer.getBoolean("succeed"), answer.get("result"));
			}
		} catch (IOException e) {
			// An IO failure does not throw; it comes back failed with the exception text as the
			// result.
			return new InvokeResult(false, e.toString());
		}
	}

	/**
	 * Logs out of the session, if there is one; failures are ignored.
	 */
	public void close() {
		if (cookie != null) {
			// Its outcome is not checked; the cookie is dropped either way.
			remoteInvoke("UserService", "logout", null);
			cookie = null;
		}
	}
}
