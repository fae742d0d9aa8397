/*
 * Stand-in for the remote BI server that the client kit (QuaraRixUtils, ClientConnector and the
 * UserManagerFactory proxy) calls. The real server is not part of this project and can't be had;
 * this one serves the called services on its own data file: UserService.login/logout/isLogged,
 * CatalogService.getChildElements/getCatalogElementById/getCompleteTreeById and
 * DataQueryService.openLoadDataView/loadViewData/closeLoadDataView.
 *
 * Protocol: POST <context>/remote with {"service", "method", "args"} as JSON; the answer is
 * {"succeed": true, "result": value} or {"succeed": false, "result": "reason"}. Sessions are kept
 * by the STANDIN_SESSION cookie.
 *
 * Start: java standin.StandInServer [port] [data.json]  (port 8081 and the bundled data by default)
 */
package standin;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

public class StandInServer {
	private static final String COOKIE = "STANDIN_SESSION";

	private final JSONObject data;
	private final Map<String, Session> sessions = new ConcurrentHashMap<String, Session>();
	private final AtomicInteger viewCounter = new AtomicInteger();

	/** What one client has: its user once logged in, and the data views it has open. */
	private static class Session {
		String user;
		final Map<String, OpenView> views = new ConcurrentHashMap<String, OpenView>();
	}

	private static class OpenView {
		final List<JSONArray> rows;
		final int rowsPerPage;

		OpenView(List<JSONArray> rows, int rowsPerPage) {
			this.rows = rows;
			this.rowsPerPage = rowsPerPage;
		}
	}

	/** A refused call; its message goes back as the result. */
	private static class Refused extends RuntimeException {
		private static final long serialVersionUID = 1L;

		Refused(String message) {
			super(message);
		}
	}

	public StandInServer(InputStream dataFile) throws IOException {
		this.data = JSONObject.fromString(read(dataFile));
	}

	public static void main(String[] args) throws IOException {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 8081;
		InputStream dataFile = args.length > 1 ? new FileInputStream(args[1])
				: StandInServer.class.getResourceAsStream("/standin/data.json");
		HttpServer server = new StandInServer(dataFile).start(port);
		System.out.println("Stand-in server listening on http://localhost:" + server.getAddress().getPort() + "/quararix");
	}

	/** Starts serving on the port (0 for a free one) of this machine. */
	public HttpServer start(int port) throws IOException {
		HttpServer server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
		server.createContext("/", this::handle);
		server.start();
		return server;
	}

	private void handle(HttpExchange exchange) throws IOException {
		JSONObject answer = new JSONObject();
		try {
			if (!"POST".equals(exchange.getRequestMethod()) || !exchange.getRequestURI().getPath().endsWith("/remote")) {
				throw new Refused("POST <context>/remote only");
			}
			Session session = session(exchange);
			JSONObject call = JSONObject.fromString(read(exchange.getRequestBody()));
			answer.put("result", invoke(session, call.getString("service"), call.getString("method"), call.getJSONArray("args")));
			answer.put("succeed", true);
		} catch (RuntimeException e) {
			answer.put("succeed", false);
			answer.put("result", e.getMessage());
		}
		byte[] body = answer.toString().getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
		exchange.sendResponseHeaders(200, body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}

	/** The session of the request's cookie; a new one, with its cookie set, otherwise. */
	private Session session(HttpExchange exchange) {
		String cookies = exchange.getRequestHeaders().getFirst("Cookie");
		if (cookies != null) {
			for (String cookie : cookies.split(";")) {
				String[] pair = cookie.trim().split("=", 2);
				if (pair.length == 2 && pair[0].equals(COOKIE) && sessions.containsKey(pair[1])) {
					return sessions.get(pair[1]);
				}
			}
		}
		String id = UUID.randomUUID().toString();
		Session session = new Session();
		sessions.put(id, session);
		exchange.getResponseHeaders().add("Set-Cookie", COOKIE + "=" + id + "; Path=/");
		return session;
	}

	private Object invoke(Session session, String service, String method, JSONArray args) {
		String name = service + "." + method;
		if (name.equals("UserService.login")) {
			JSONObject users = data.getJSONObject("users");
			String user = args.getString(0);
			boolean ok = users.has(user) && users.getString(user).equals(args.getString(1));
			session.user = ok ? user : null;
			return ok;
		}
		if (name.equals("UserService.isLogged")) {
			return session.user != null;
		}
		if (session.user == null) {
			throw new Refused("Not logged in");
		}
		switch (name) {
		case "UserService.logout":
			session.user = null;
			session.views.clear();
			return true;
		case "CatalogService.getChildElements":
			JSONArray children = new JSONArray();
			for (JSONObject child : children(node(args.getString(0)))) {
				children.put(element(child));
			}
			return children;
		case "CatalogService.getCatalogElementById":
			return element(node(args.getString(0)));
		case "CatalogService.getCompleteTreeById":
			JSONArray tree = new JSONArray();
			flatten(node(args.getString(0)), tree);
			return tree;
		case "DataQueryService.openLoadDataView":
			return openView(session, args.getString(0), args.getInt(1), args.getBoolean(2), args.get(3));
		case "DataQueryService.loadViewData":
			OpenView view = openView(session, args.getString(0));
			int from = view.rowsPerPage > 0 ? args.getInt(1) * view.rowsPerPage : 0;
			int to = view.rowsPerPage > 0 ? Math.min(view.rows.size(), from + view.rowsPerPage) : view.rows.size();
			return new JSONArray(from < to ? view.rows.subList(from, to) : new ArrayList<JSONArray>());
		case "DataQueryService.closeLoadDataView":
			openView(session, args.getString(0));
			session.views.remove(args.getString(0));
			return true;
		default:
			throw new Refused("Unknown method " + name);
		}
	}

	/** Opens a view of the rows whose fields equal every value of params, a JSON object. */
	private JSONObject openView(Session session, String viewId, int rowsPerPage, boolean getRowCount, Object params) {
		JSONObject views = data.getJSONObject("views");
		if (!views.has(viewId)) {
			throw new Refused("Unknown view " + viewId);
		}
		JSONObject view = views.getJSONObject(viewId);
		JSONArray fields = view.getJSONArray("fields");
		// json-lib sends a string that holds a JSON object as that object.
		JSONObject filter = params instanceof JSONObject ? (JSONObject) params
				: params instanceof String && !((String) params).trim().isEmpty() ? JSONObject.fromString((String) params)
						: new JSONObject();
		List<JSONArray> rows = new ArrayList<JSONArray>();
		JSONArray all = view.getJSONArray("rows");
		for (int i = 0; i < all.length(); i++) {
			JSONArray row = all.getJSONArray(i);
			boolean keep = true;
			for (Iterator<?> keys = filter.keys(); keys.hasNext();) {
				String field = (String) keys.next();
				int index = indexOf(fields, field);
				keep &= row.getString(index).equals(filter.getString(field));
			}
			if (keep) {
				rows.add(row);
			}
		}
		String clientId = "C" + viewCounter.incrementAndGet();
		session.views.put(clientId, new OpenView(rows, rowsPerPage));
		JSONObject result = new JSONObject();
		result.put("reportClientId", clientId);
		result.put("rowCount", getRowCount ? rows.size() : -1);
		result.put("fieldList", fields);
		return result;
	}

	private static OpenView openView(Session session, String clientId) {
		OpenView view = session.views.get(clientId);
		if (view == null) {
			throw new Refused("Unknown data view " + clientId);
		}
		return view;
	}

	private static int indexOf(JSONArray fields, String field) {
		for (int i = 0; i < fields.length(); i++) {
			if (fields.getString(i).equals(field)) {
				return i;
			}
		}
		throw new Refused("Unknown field " + field);
	}

	/** The catalog node of the id, searched from the root. */
	private JSONObject node(String id) {
		JSONObject node = find(data.getJSONObject("catalog"), id);
		if (node == null) {
			throw new Refused("Unknown catalog element " + id);
		}
		return node;
	}

	private static JSONObject find(JSONObject node, String id) {
		if (node.getString("id").equals(id)) {
			return node;
		}
		for (JSONObject child : children(node)) {
			JSONObject found = find(child, id);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	private static List<JSONObject> children(JSONObject node) {
		List<JSONObject> children = new ArrayList<JSONObject>();
		JSONArray array = node.optJSONArray("children");
		for (int i = 0; array != null && i < array.length(); i++) {
			children.add(array.getJSONObject(i));
		}
		return children;
	}

	/** A node as the catalog calls answer it, without its subtree. */
	private static JSONObject element(JSONObject node) {
		JSONObject element = new JSONObject();
		for (String key : new String[] { "id", "name", "alias", "desc", "type", "hidden", "order" }) {
			element.put(key, node.get(key));
		}
		element.put("hasChild", !children(node).isEmpty());
		return element;
	}

	/** Pre-order: [id, name, alias, desc, type, hidden, order, childId...] per node. */
	private static void flatten(JSONObject node, JSONArray tree) {
		JSONArray entry = new JSONArray();
		for (String key : new String[] { "id", "name", "alias", "desc", "type", "hidden", "order" }) {
			entry.put(node.get(key));
		}
		List<JSONObject> children = children(node);
		for (JSONObject child : children) {
			entry.put(child.getString("id"));
		}
		tree.put(entry);
		for (JSONObject child : children) {
			flatten(child, tree);
		}
	}

	private static String read(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		in.transferTo(out);
		in.close();
		return out.toString(StandardCharsets.UTF_8);
	}
}
