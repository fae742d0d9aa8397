/*
 * Replays recorded query results through proxy JDBC objects. Recording goes in order:
 * createConnection registers a pool, createPreparedStatement registers an SQL string under it, and
 * createResultSet builds a CachedRowSet from recorded text and files it with its parameters as
 * text. getConnection returns a Connection proxy whose statements collect set* values as text;
 * executeQuery returns a copy of the first recording with equal SQL and parameters. All state sits
 * in one static map shared by every pool.
 */
package quararix.virtual.database.restore;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Proxy;
import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.sql.Time;
import java.sql.Timestamp;
import java.sql.Types;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;

import javax.sql.rowset.CachedRowSet;
import javax.sql.rowset.RowSetMetaDataImpl;
import javax.sql.rowset.RowSetProvider;

import quararix.virtual.database.ColumnInfo;
import quararix.virtual.database.ParameterInfo;
import quararix.virtual.database.VirtualDatabaseUtil;

/**
 * 回放录制数据的虚拟连接池：每个池一个虚拟连接，其预编译语句对录制过的SQL及参数返回录制的结果集。
 * Row data is keyed by the 1-based column index, as JDBC numbers columns.
 */
public class VirtualPool {
	/** pool name -> SQL -> recorded results of that SQL */
	private static final Map<String, Map<String, List<RecordedResult>>> pools = new ConcurrentHashMap<String, Map<String, List<RecordedResult>>>();

	/**
	 * One recording: its parameter map is matched with Map.equals, and its rows are only handed
	 * out as copies.
	 */
	private static class RecordedResult {
		final Map<Integer, String> parameters;
		final CachedRowSet rows;

		RecordedResult(Map<Integer, String> parameters, CachedRowSet rows) {
			this.parameters = parameters;
			this.rows = rows;
		}
	}

	public static void clear() {
		pools.clear();
	}

	public static void createConnection(String pool) {
		// putIfAbsent keeps an existing pool and its recordings if the same name is created again.
		pools.putIfAbsent(pool, new ConcurrentHashMap<String, List<RecordedResult>>());
	}

	public static void createPreparedStatement(String pool, String sql) {
		// The pool must already exist, because pools.get returns null otherwise.
		pools.get(pool).putIfAbsent(sql, new ArrayList<RecordedResult>());
	}

	public static void createResultSet(String pool, String sql, List<ParameterInfo> parameterInfos,
			List<ColumnInfo> columnInfos, List<Map<Object, Object>> datasList) throws SQLException {
		RowSetMetaDataImpl meta = new RowSetMetaDataImpl();
		// The column count is set first; the per-column setters check their index against it.
		meta.setColumnCount(columnInfos.size());
		for (int i = 1; i <= columnInfos.size(); i++) {
			ColumnInfo column = columnInfos.get(i - 1);
			meta.setColumnName(i, column.getName());
			meta.setColumnLabel(i, column.getName());
			meta.setColumnType(i, column.getType());
			meta.setScale(i, column.getScale());
			meta.setPrecision(i, column.getPrecision());
			// Every column is declared nullable so recorded NULL values can be stored.
			meta.setNullable(i, ResultSetMetaData.columnNullable);
		}
		CachedRowSet rows = RowSetProvider.newFactory().createCachedRowSet();
		rows.setMetaData(meta);
		for (Map<Object, Object> datas : datasList) {
			rows.moveToInsertRow();
			for (Map.Entry<Object, Object> data : datas.entrySet()) {
				// A key such as "2" or 2 becomes the 1-based index 2, which reads
				// columnInfos.get(1) for the type. Values must be Strings or null.
				int index = Integer.parseInt(data.getKey().toString());
				rows.updateObject(index, toColumnValue(columnInfos.get(index - 1).getType(), (String) data.getValue()));
			}
			rows.insertRow();
			rows.moveToCurrentRow();
			// A row is inserted after the current one, so the cursor goes to the last row each time.
			rows.last();
		}
		// Leaves the cursor before the first row, where a fresh ResultSet starts.
		rows.beforeFirst();
		// Recorded values pass through the same toText as the statement proxy's setters, so
		// findResult compares text with text.
		Map<Integer, String> parameters = new TreeMap<Integer, String>();
		for (ParameterInfo info : parameterInfos) {
			parameters.put(info.getIndex(), toText(info.getValue()));
		}
		List<RecordedResult> results = pools.get(pool).get(sql);
		// The list is a plain ArrayList that findResult also reads, so both lock on it.
		synchronized (results) {
			results.add(new RecordedResult(parameters, rows));
		}
	}

	/**
	 * The virtual connection of the pool; its statements answer only what was recorded.
	 */
	public static Connection getConnection(final String pool) throws SQLException {
		if (!pools.containsKey(pool)) {
			throw new SQLException("No virtual pool " + pool);
		}
		return (Connection) Proxy.newProxyInstance(VirtualPool.class.getClassLoader(), new Class[] { Connection.class },
				(proxy, method, args) -> {
					switch (method.getName()) {
					case "prepareStatement":
						// Each call makes a statement with its own parameter map, and only the SQL
						// argument is read.
						return createStatement(pool, (String) args[0], (Connection) proxy);
					case "close":
						// close does nothing and isClosed reports false, so the proxy stays
						// usable.
						return null;
					case "isClosed":
						return false;
					default:
						return objectMethod(proxy, method.getName(), args, "VirtualConnection:" + pool);
					}
				});
	}

	private static PreparedStatement createStatement(final String pool, final String sql, final Connection conn) {
		final Map<Integer, String> parameters = new TreeMap<Integer, String>();
		InvocationHandler handler = (proxy, method, args) -> {
			String name = method.getName();
			// Any setter with an Integer index and a value counts as a binding. setString(1, "x")
			// stores 1 -> "x", and setNull(2, Types.INTEGER) stores 2 -> "null", which matches a
			// recorded null value.
			if (name.startsWith("set") && args != null && args.length >= 2 && args[0] instanceof Integer) {
				parameters.put((Integer) args[0], toText(name.equals("setNull") ? null : args[1]));
				return null;
			}
			switch (name) {
			case "executeQuery":
				// Parameters survive execution, so running it again without new setters finds the
				// same result.
				return findResult(pool, sql, parameters);
			case "clearParameters":
				parameters.clear();
				return null;
			case "getConnection":
				return conn;
			case "close":
				return null;
			default:
				return objectMethod(proxy, name, args, "VirtualPreparedStatement:" + sql);
			}
		};
		return (PreparedStatement) Proxy.newProxyInstance(VirtualPool.class.getClassLoader(),
				new Class[] { PreparedStatement.class }, handler);
	}

	/**
	 * Scans in recording order, so a later recording with the same parameters is never returned.
	 * An unregistered SQL also ends in the SQLException.
	 */
	private static CachedRowSet findResult(String pool, String sql, Map<Integer, String> parameters) throws SQLException {
		List<RecordedResult> results = pools.get(pool).get(sql);
		if (results != null) {
			synchronized (results) {
				for (RecordedResult result : results) {
					if (result.parameters.equals(parameters)) {
						// A fresh copy per call, so a caller's cursor moves and reads never touch
						// the stored rows.
						return result.rows.createCopy();
					}
				}
			}
		}
		throw new SQLException("No recorded result in " + pool + " for " + sql + " with " + parameters);
	}

	/**
	 * Gives proxies identity semantics for toString, hashCode and equals; any other method throws
	 * SQLFeatureNotSupportedException naming it.
	 */
	private static Object objectMethod(Object proxy, String name, Object[] args, String text) throws SQLException {
		switch (name) {
		case "toString":
			return text;
		case "hashCode":
			return System.identityHashCode(proxy);
		case "equals":
			return proxy == args[0];
		default:
			throw new SQLFeatureNotSupportedException(name);
		}
	}

	/**
	 * A parameter value as the recording writes it.
	 */
	private static String toText(Object value) {
		// Each format is cloned because DateFormat instances are not thread-safe. Null and other
		// values become String.valueOf text, so null gives "null".
		if (value instanceof Date) {
			return ((DateFormat) VirtualDatabaseUtil.DATE_DATE_FORMAT.clone()).format(value);
		} else if (value instanceof Time) {
			return ((DateFormat) VirtualDatabaseUtil.TIME_DATE_FORMAT.clone()).format(value);
		} else if (value instanceof Timestamp) {
			return ((DateFormat) VirtualDatabaseUtil.TIMESTAMP_DATE_FORMAT.clone()).format(value);
		}
		return String.valueOf(value);
	}

	/**
	 * The recorded text as a value of the column's SQL type; a recorded NULL comes back as null.
	 */
	private static Object toColumnValue(int type, String text) {
		if (text == null) {
			return null;
		}
		// Types.INTEGER with "42" gives Integer 42, while "4.2" throws NumberFormatException. BIT
		// and BOOLEAN are true only for "true", ignoring case. Unlisted types such as VARCHAR keep
		// the text.
		switch (type) {
		case Types.DECIMAL:
		case Types.NUMERIC:
			return new BigDecimal(text);
		case Types.TINYINT:
		case Types.SMALLINT:
		case Types.INTEGER:
			return Integer.valueOf(text);
		case Types.BIGINT:
			return Long.valueOf(text);
		case Types.REAL:
			return Float.valueOf(text);
		case Types.FLOAT:
		case Types.DOUBLE:
			return Double.valueOf(text);
		case Types.BIT:
		case Types.BOOLEAN:
			return Boolean.valueOf(text);
		case Types.DATE:
			return Date.valueOf(text);
		case Types.TIME:
			return Time.valueOf(text);
		case Types.TIMESTAMP:
			return Timestamp.valueOf(text);
		default:
			return text;
		}
	}
}
