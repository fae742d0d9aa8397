/*
 * Keeps one DBCP BasicDataSource per connection id in a shared concurrent map. The IConnectionInfo
 * overload builds the pool on first use and reuses it afterwards, even if later info under that id
 * differs. The String overload only looks a pool up, so it must follow an IConnectionInfo call for
 * the same id.
 */
package quararix.connectionpool;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.commons.dbcp2.BasicDataSource;

import quararix.QuararixException;
import quararix.repository.DAOErrorCode;

/**
 * 数据库连接池，每个连接ID一个池
 */
public class ConnectionPool {
	private static final ConnectionPool instance = new ConnectionPool();

	private final Map<String, BasicDataSource> pools = new ConcurrentHashMap<String, BasicDataSource>();

	private ConnectionPool() {
	}

	public static ConnectionPool getInstance() {
		return instance;
	}

	/**
	 * A connection from the pool of info's id; the pool is made on first use.
	 */
	public Connection getConnection(IConnectionInfo info) throws SQLException {
		// computeIfAbsent on a ConcurrentHashMap runs the creation atomically per id, so two first
		// callers still get one pool.
		BasicDataSource pool = pools.computeIfAbsent(info.getId(), id -> createPool(info));
		return pool.getConnection();
	}

	/**
	 * A connection from the pool already made under that id, such as "res" for the repository.
	 */
	public Connection getConnection(String id) throws SQLException {
		BasicDataSource pool = pools.get(id);
		if (pool == null) {
			// The id goes into the detail, so the message names which pool was missing.
			throw new QuararixException(DAOErrorCode.CONNECTION_POOL_NOT_INITIAL).setDetail(id);
		}
		return pool.getConnection();
	}

	private static BasicDataSource createPool(IConnectionInfo info) {
		BasicDataSource pool = new BasicDataSource();
		pool.setDriverClassName(info.getDriver());
		pool.setUrl(info.getUrl());
		pool.setUsername(info.getUser());
		pool.setPassword(info.getPassword());
		// Zero or below, as DefaultConnectionInfo returns, leaves DBCP's own maximum in place.
		if (info.getMaxConnection() > 0) {
			pool.setMaxTotal(info.getMaxConnection());
		}
		if (info.getValidationQuery() != null) {
			pool.setValidationQuery(info.getValidationQuery());
		}
		// -1 means no setting; any value of 0 or more is passed to the pool.
		if (info.getTransactionIsolation() >= 0) {
			pool.setDefaultTransactionIsolation(info.getTransactionIsolation());
		}
		return pool;
	}
}
