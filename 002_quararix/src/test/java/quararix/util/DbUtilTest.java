/*
 * Tests DbUtil's ways of opening connections, its driver and URL building for each database type,
 * and its mapping of SQL types to value types. Connection reuse is checked by counting H2
 * sessions, and the repository connection needs a pool with id res to exist first. Each test uses
 * its own in-memory or TCP H2 database.
 */
package quararix.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Types;

import org.h2.tools.Server;
import org.junit.Test;

import quararix.QuararixException;
import quararix.connectionpool.ConnectionPool;
import quararix.connectionpool.DefaultConnectionInfo;
import quararix.repository.DAOErrorCode;

public class DbUtilTest {
	/**
	 * Counts the open H2 sessions; a count of 1 shows that only the connection running the count
	 * is open.
	 */
	private static final String SESSIONS = "select count(*) from information_schema.sessions";

	/**
	 * Runs a query that returns one row and reads its first column as an int.
	 */
	private static int queryOne(Connection conn, String sql) throws Exception {
		try (ResultSet rs = conn.createStatement().executeQuery(sql)) {
			rs.next();
			return rs.getInt(1);
		}
	}

	@Test
	public void connectionsByDriverAndUrl() throws Exception {
		try (Connection conn = DbUtil.getConnection("org.h2.Driver", "jdbc:h2:mem:byurl", "sa", "", "byurl")) {
			assertEquals(1, queryOne(conn, "select 1"));
		}
	}

	@Test
	public void repeatedCallsShareOnePool() throws Exception {
		// Twenty calls with different last arguments on one URL leave only one session open, the
		// one used for the count.
		for (int i = 0; i < 20; i++) {
			DbUtil.getConnection("org.h2.Driver", "jdbc:h2:mem:shared", "sa", "", "shared" + i).close();
		}
		try (Connection conn = DbUtil.getConnection("org.h2.Driver", "jdbc:h2:mem:shared", "sa", "", "shared")) {
			assertEquals(1, queryOne(conn, SESSIONS));
		}
	}

	@Test
	public void connectionsByTypeServerAndDatabase() throws Exception {
		// The URL puts the database in the home directory ("~/"); it is removed afterwards.
		String name = "quararix_dbutil_test";
		// -tcpPort 0 takes a free port, and -ifNotExists lets a client create the database on its
		// first connect.
		Server server = Server.createTcpServer("-tcpPort", "0", "-ifNotExists").start();
		try {
			// The first connection creates the database. The second, with the same type, host and
			// name, still sees only one session.
			DbUtil.getConnection("h2", "localhost:" + server.getPort(), name, "sa", "", "typed").close();
			try (Connection conn = DbUtil.getConnection("h2", "localhost:" + server.getPort(), name, "sa", "", "typed")) {
				assertEquals(1, queryOne(conn, SESSIONS));
			}
		} finally {
			server.stop();
			// The H2 files are deleted from the home directory even if the test fails.
			new File(System.getProperty("user.home"), name + ".mv.db").delete();
			new File(System.getProperty("user.home"), name + ".trace.db").delete();
		}
		// An unknown type name gives a null connection instead of an exception.
		assertEquals(null, DbUtil.getConnection("NO_SUCH_TYPE", "localhost", "db", "sa", "", "none"));
	}

	@Test
	public void repositoryConnectionNeedsItsPool() throws Exception {
		try {
			// Before a pool with id res exists, the repository connection fails with
			// CONNECTION_POOL_NOT_INITIAL. Opening and closing one connection through
			// ConnectionPool with that id creates the pool.
			DbUtil.getRepoConnection();
			fail("no res pool yet");
		} catch (QuararixException e) {
			assertEquals(DAOErrorCode.CONNECTION_POOL_NOT_INITIAL, e.getErrorCode());
		}
		DefaultConnectionInfo info = new DefaultConnectionInfo();
		info.setId("res");
		info.setDriver("org.h2.Driver");
		info.setUrl("jdbc:h2:mem:repository");
		info.setUser("sa");
		ConnectionPool.getInstance().getConnection(info).close();
		try (Connection conn = DbUtil.getRepoConnection()) {
			assertEquals(1, queryOne(conn, "select 1"));
		}
	}

	@Test
	public void driverInfoPerType() {
		// Without a port in the host, PostgreSQL gets 5432; a host:port pair is kept as given.
		assertArrayEquals(new String[] { "org.postgresql.Driver", "jdbc:postgresql://db:5432/sales" },
				DbUtil.translateDriverInfo(DBType.POSTGRESQL, "db", "sales"));
		assertArrayEquals(new String[] { "org.postgresql.Driver", "jdbc:postgresql://db:6000/sales" },
				DbUtil.translateDriverInfo(DBType.POSTGRESQL, "db:6000", "sales"));
		// Oracle adds port 1521 and joins a plain database name with ":". A name starting with "/"
		// is appended directly, giving the service form.
		assertEquals("jdbc:oracle:thin:@db:1521:orcl", DbUtil.translateDriverInfo(DBType.ORACLE, "db", "orcl")[1]);
		assertEquals("jdbc:oracle:thin:@db:1522/orcl", DbUtil.translateDriverInfo(DBType.ORACLE, "db:1522", "/orcl")[1]);
		// MySQL gets no default port but fixed unicode and GBK parameters. H2 uses a tcp URL under
		// ~/ with fixed close delay and cache settings.
		assertEquals("jdbc:mysql://db/sales?useUnicode=true&characterEncoding=GBK",
				DbUtil.translateDriverInfo(DBType.MYSQL, "db", "sales")[1]);
		assertEquals("jdbc:h2:tcp://db/~/sales;DB_CLOSE_DELAY=-1;CACHE_SIZE=512000",
				DbUtil.translateDriverInfo(DBType.H2, "db", "sales")[1]);
		// setProp changes shared enum state, so it is reset in finally. With mysqlCluster=true,
		// the comma list of hosts goes into a loadbalance URL.
		DBType.MYSQL.setProp("mysqlCluster=true");
		try {
			assertTrue(DbUtil.translateDriverInfo(DBType.MYSQL, "a,b", "sales")[1].startsWith("jdbc:mysql:loadbalance://a,b/sales?"));
		} finally {
			DBType.MYSQL.setProp(null);
		}
	}

	@Test
	public void badSqlIsWrappedWithItsText() throws Exception {
		try (Connection conn = DbUtil.getConnection("org.h2.Driver", "jdbc:h2:mem:bad", "sa", "", "bad")) {
			// The detail starts with the SQL text and a semicolon, so the failing statement can be
			// found from the exception.
			JdbcUtil.prepareStatement(conn, "selec nothing");
			fail("bad SQL");
		} catch (QuararixException e) {
			assertEquals(CommonErrorCode.SQL_ERROR, e.getErrorCode());
			assertTrue(e.getDetail().startsWith("selec nothing;"));
		}
	}

	@Test
	public void valueTypesOfColumns() throws Exception {
		try (Connection conn = DbUtil.getConnection("org.h2.Driver", "jdbc:h2:mem:types", "sa", "", "types")) {
			// Traced over the column metadata: decimal(5,0) maps to INTEGER, but scale 2 or
			// precision 12 gives DOUBLE.
			conn.createStatement().execute("create table t (whole decimal(5,0), part decimal(10,2), big decimal(12,0))");
			ResultSet rs = conn.getMetaData().getColumns(null, null, "T", null);
			StringBuilder types = new StringBuilder();
			while (rs.next()) {
				types.append(DbUtil.getValueType(rs.getInt("DATA_TYPE"), rs)).append(' ');
			}
			assertEquals("INTEGER DOUBLE DOUBLE ", types.toString());
		}
		// Without metadata, NUMERIC maps to DOUBLE. NVARCHAR is named VARCHAR, and an unmapped
		// type is named UNKNOWN.
		assertEquals(ValueType.DATETIME, DbUtil.getValueType(Types.TIMESTAMP, null));
		assertEquals(ValueType.DOUBLE, DbUtil.getValueType(Types.NUMERIC, null));
		assertEquals("VARCHAR", DbUtil.getSqlTypeName(Types.NVARCHAR));
		assertEquals("UNKNOWN", DbUtil.getSqlTypeName(Types.ARRAY));
	}
}
