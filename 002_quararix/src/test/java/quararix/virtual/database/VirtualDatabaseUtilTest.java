/*
 * Exercises VirtualDatabaseUtil's record-and-replay of query results. While recording, saveData
 * stores each data source's SQL, parameters, columns and rows. The file left in the session under
 * RecordDataFile also holds the key cache and system settings. initRestorePool reads that file
 * back, so VirtualPool connections answer the same SQL and parameters with the recorded rows. A
 * map-backed mock session is bound to the thread before each test and unbound after it.
 */
package quararix.virtual.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.mockito.ArgumentMatchers.any;
import static org.mockito.ArgumentMatchers.anyString;
import static org.mockito.Mockito.doAnswer;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.when;

import java.io.File;
import java.io.FileInputStream;
import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;
import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.w3c.dom.Document;

import quararix.OpenFiles;
import quararix.config.SystemConfigService;
import quararix.freequery.util.SessionUUIDGenerator;
import quararix.util.QuararixTaskHelper;
import quararix.virtual.database.restore.VirtualPool;

public class VirtualDatabaseUtilTest {
	/**
	 * Its three placeholders take a string, a date and a timestamp, so each kind of parameter is
	 * recorded and matched.
	 */
	private static final String SQL = "select id, name, amount from orders where region = ? and day = ? and since = ?";
	/**
	 * Backs the mock session; JUnit 4 builds a new test instance per test, so each test starts
	 * with no attributes.
	 */
	private final Map<String, Object> attributes = new HashMap<String, Object>();

	/** Binds a session to this thread the way a served request does. */
	@Before
	public void bindSession() {
		HttpSession session = mock(HttpSession.class);
		// Attribute reads and writes go through the map, so tests can inspect what
		// VirtualDatabaseUtil stores in the session.
		when(session.getAttribute(anyString())).thenAnswer(call -> attributes.get(call.getArgument(0)));
		doAnswer(call -> attributes.put(call.getArgument(0), call.getArgument(1))).when(session).setAttribute(anyString(), any());
		HttpServletRequest request = mock(HttpServletRequest.class);
		when(request.getSession()).thenReturn(session);
		// Must be balanced by endRequest in unbindSession: a start while a task is still bound
		// keeps the earlier task, so a leftover one would tie the next test to an old session.
		QuararixTaskHelper.startRequest(request);
	}

	@After
	public void unbindSession() {
		QuararixTaskHelper.endRequest();
	}

	private static ParameterInfo parameter(int index, Object value) {
		ParameterInfo info = new ParameterInfo();
		info.setIndex(index);
		info.setValue(value);
		return info;
	}

	/**
	 * Keys are 1-based Integer column numbers, matching JDBC numbering; row("a", "b") gives {1=a,
	 * 2=b}.
	 */
	private static Map<Object, Object> row(Object... values) {
		Map<Object, Object> row = new HashMap<Object, Object>();
		for (int i = 0; i < values.length; i++) {
			row.put(i + 1, values[i]);
		}
		return row;
	}

	@Test
	public void recordedQueriesAreAnsweredAfterRestore() throws Exception {
		VirtualDatabaseUtil.startRecordData();
		assertTrue(VirtualDatabaseUtil.isRecordDatabase());
		ColumnInfo amount = new ColumnInfo(Types.DECIMAL, "amount");
		amount.setScale(2);
		amount.setPrecision(10);
		List<ColumnInfo> columns = Arrays.asList(new ColumnInfo(Types.INTEGER, "id"), new ColumnInfo(Types.VARCHAR, "name"), amount);
		// The second row's amount is given as the String "3.25" for a DECIMAL column.
		VirtualDatabaseUtil.saveData("ds1", SQL,
				Arrays.asList(parameter(1, "华东"), parameter(2, Date.valueOf("2024-01-02")), parameter(3, Timestamp.valueOf("2024-01-02 10:11:12"))),
				VirtualDatabaseUtil.CONNECTION_TYPE_SQL, columns,
				Arrays.asList(row(1, "绿茶", new BigDecimal("12.50")), row(2, "coffee", "3.25")));
		VirtualDatabaseUtil.saveData("ds2", "select 1", Arrays.asList(parameter(1, 7)), VirtualDatabaseUtil.CONNECTION_TYPE_SQL,
				Arrays.asList(new ColumnInfo(Types.VARCHAR, "one")), Arrays.asList(row("1")));
		// Both values are set after the saveData calls and before stopRecordData, and the file
		// still holds them.
		SessionUUIDGenerator.getKeyCache().put("orders", 3);
		SystemConfigService.getInstance().updateSystemConfig("MEMDB_MAXROW", "500", null);
		VirtualDatabaseUtil.stopRecordData();
		assertFalse(VirtualDatabaseUtil.isRecordDatabase());

		// After stopping, the recorded file stays in the session under this key.
		File file = (File) attributes.get("RecordDataFile");
		Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(file);
		assertEquals(2, doc.getElementsByTagName("connection").getLength());
		assertEquals("orders", ((org.w3c.dom.Element) doc.getElementsByTagName("key").item(0)).getAttribute("name"));
		assertEquals("500", ((org.w3c.dom.Element) doc.getElementsByTagName("MEMDB_MAXROW").item(0)).getAttribute("value"));
		// The other settings each appear once, though this test never set them.
		for (String setting : new String[] { "QUERY_DEFAULT_ROWS", "QUERY_RETRIEVECOUNT", "FUSION_CHART_MAXROW", "SYSTEM_AUTOCACHE", "SYSTEM_PAGE" }) {
			assertEquals(setting, 1, doc.getElementsByTagName(setting).getLength());
		}

		// Clears the key cache and lowers MEMDB_MAXROW, so the checks below prove the restore put
		// the recorded values back.
		SessionUUIDGenerator.setKeyCache(new Hashtable<String, Integer>());
		SystemConfigService.getInstance().updateSystemConfig("MEMDB_MAXROW", "1", null);
		VirtualDatabaseUtil.initRestorePool(new FileInputStream(file));
		assertEquals(Integer.valueOf(3), SessionUUIDGenerator.getKeyCache().get("orders"));
		assertEquals("500", SystemConfigService.getInstance().getValue("MEMDB_MAXROW"));
		assertEquals("100", SystemConfigService.getInstance().getValue("QUERY_DEFAULT_ROWS"));
		// The pre-restore value 1 is kept in the session, while the system config now holds the
		// recorded 500.
		assertEquals("1", attributes.get(VirtualDatabaseUtil.SESSION_KEY_SYSTEM_MEMDB_MAXROW));

		Connection conn = VirtualPool.getConnection("ds1");
		PreparedStatement prep = conn.prepareStatement(SQL);
		prep.setString(1, "华东");
		prep.setDate(2, Date.valueOf("2024-01-02"));
		// Differs from the recorded 10:11:12 only in its seconds, yet the recorded result is still
		// found.
		prep.setTimestamp(3, Timestamp.valueOf("2024-01-02 10:11:59"));
		ResultSet rs = prep.executeQuery();
		// Column types and names come back from the recorded ColumnInfo list.
		assertEquals(Types.DECIMAL, rs.getMetaData().getColumnType(3));
		assertEquals("name", rs.getMetaData().getColumnName(2));
		assertTrue(rs.next());
		assertEquals(1, rs.getInt("id"));
		assertEquals("绿茶", rs.getString(2));
		// BigDecimal.equals compares scale, so this holds only because scale 2 survives; 12.5
		// would fail.
		assertEquals(new BigDecimal("12.50"), rs.getBigDecimal(3));
		assertTrue(rs.next());
		assertEquals("coffee", rs.getString("name"));
		assertFalse(rs.next());

		// One parameter changed to a value never recorded makes executeQuery fail instead of
		// returning an empty result.
		prep.setString(1, "华北");
		try {
			prep.executeQuery();
			fail("not recorded");
		} catch (SQLException e) {
			assertTrue(e.getMessage().startsWith("No recorded result in ds1"));
		}
	}

	@Test
	public void recordedNullsAreRestoredAsNull() throws Exception {
		String sql = "select amount, note from orders";
		VirtualDatabaseUtil.startRecordData();
		VirtualDatabaseUtil.saveData("nulls", sql, Arrays.asList(parameter(1, 1)), VirtualDatabaseUtil.CONNECTION_TYPE_SQL,
				Arrays.asList(new ColumnInfo(Types.DECIMAL, "amount"), new ColumnInfo(Types.VARCHAR, "note")), Arrays.asList(row(null, null)));
		SystemConfigService.getInstance().updateSystemConfig("MEMDB_MAXROW", "500", null);
		VirtualDatabaseUtil.stopRecordData();

		SystemConfigService.getInstance().updateSystemConfig("MEMDB_MAXROW", "1", null);
		VirtualDatabaseUtil.initRestorePool(new FileInputStream((File) attributes.get("RecordDataFile")));
		assertEquals("500", SystemConfigService.getInstance().getValue("MEMDB_MAXROW"));
		PreparedStatement prep = VirtualPool.getConnection("nulls").prepareStatement(sql);
		prep.setInt(1, 1);
		ResultSet rs = prep.executeQuery();
		assertTrue(rs.next());
		// Nulls in DECIMAL and VARCHAR columns come back as Java null.
		assertNull(rs.getBigDecimal(1));
		assertNull(rs.getString(2));
	}

	@Test
	public void nullParametersAreRecordedAndANewRecordingClosesTheOldFile() throws Exception {
		VirtualDatabaseUtil.startRecordData();
		File first = (File) attributes.get("RecordDataFile");
		// A second start while a recording is open leaves no open handle on the first file.
		VirtualDatabaseUtil.startRecordData();
		assertEquals(0, OpenFiles.count(first));

		String sql = "select name from orders where note = ?";
		List<ColumnInfo> columns = Arrays.asList(new ColumnInfo(Types.VARCHAR, "name"));
		VirtualDatabaseUtil.saveData("nullparam", sql, Arrays.asList(parameter(1, null)), VirtualDatabaseUtil.CONNECTION_TYPE_SQL, columns, Arrays.asList(row("tea")));
		VirtualDatabaseUtil.saveData("nullparam", "select 2", Arrays.asList(parameter(1, 1)), VirtualDatabaseUtil.CONNECTION_TYPE_SQL, columns, Arrays.asList(row("two")));
		VirtualDatabaseUtil.stopRecordData();

		VirtualDatabaseUtil.initRestorePool(new FileInputStream((File) attributes.get("RecordDataFile")));
		PreparedStatement prep = VirtualPool.getConnection("nullparam").prepareStatement(sql);
		prep.setNull(1, Types.VARCHAR);
		ResultSet rs = prep.executeQuery();
		assertTrue(rs.next());
		assertEquals("tea", rs.getString(1));
		prep = VirtualPool.getConnection("nullparam").prepareStatement("select 2");
		prep.setInt(1, 1);
		assertTrue(prep.executeQuery().next());
	}

	@Test
	public void nothingIsWrittenOutsideARecording() {
		// Stopping when no recording runs does not throw, and the saveData that follows writes
		// nothing.
		VirtualDatabaseUtil.stopRecordData();
		VirtualDatabaseUtil.saveData("ds1", "select 1", Arrays.asList(parameter(1, 1)), VirtualDatabaseUtil.CONNECTION_TYPE_SQL,
				Arrays.asList(new ColumnInfo(Types.VARCHAR, "one")), Arrays.asList(row("1")));
		assertNull(attributes.get("RecordDataFile"));
		// No session attributes are created outside a recording.
		assertNull(attributes.get("RECORD_COUNT"));
		assertFalse(VirtualDatabaseUtil.isRecordDatabase());
	}
}
