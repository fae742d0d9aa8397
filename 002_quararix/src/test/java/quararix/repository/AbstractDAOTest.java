/*
 * Tests the report DAO on top of a mocked IDAOModule whose connection is an in-memory H2 database
 * holding t_restree. Loads that miss are cached, and saves and updates stamp the resource dates.
 * Before handing work to the module, the DAO counts the reports in t_restree against a licence
 * limit of ten. setUp gives each test a fresh database and tearDown closes it; an in-memory H2
 * database is dropped when its last connection closes.
 */
package quararix.repository;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.mockito.ArgumentMatchers.any;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.times;
import static org.mockito.Mockito.verify;
import static org.mockito.Mockito.when;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.util.Date;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import quararix.QuararixException;
import quararix.util.CommonErrorCode;
import quararix.util.StringUtil;

public class AbstractDAOTest {

	/**
	 * A minimal resource with created and modified dates, the two fields the DAO fills in on save
	 * and update.
	 */
	public static class Report implements IResourceDate {
		private Date created;
		private Date modified;

		public Date getCreatedDate() {
			return created;
		}

		public void setCreatedDate(Date createdDate) {
			created = createdDate;
		}

		public Date getLastModifiedDate() {
			return modified;
		}

		public void setLastModifiedDate(Date lastModifiedDate) {
			modified = lastModifiedDate;
		}
	}

	/**
	 * A concrete subclass, so the generic AbstractReportDAO can be built with Report as the entity
	 * type and String as the id type.
	 */
	static class ReportDAO extends AbstractReportDAO<Report, String> {
		ReportDAO(IDAOModule module) {
			super(module);
		}
	}

	private IDAOModule module;
	private Connection conn;

	@Before
	public void setUp() throws Exception {
		module = mock(IDAOModule.class);
		// The module mock hands this one connection to the DAO, so the DAO's count query runs
		// against the rows the tests add.
		conn = DriverManager.getConnection("jdbc:h2:mem:licence", "sa", "");
		conn.createStatement().execute(StringUtil.readFromStream(getClass().getResourceAsStream("t_restree.sql"), "UTF-8"));
		when(module.getConnection()).thenReturn(conn);
	}

	@After
	public void tearDown() throws Exception {
		conn.close();
	}

	/**
	 * Adds count rows of one resource type, with ids type_0, type_1 and so on, so that a limit can
	 * be reached exactly.
	 */
	private void addResources(int count, String type) throws Exception {
		PreparedStatement insert = conn.prepareStatement("insert into t_restree (c_resid, c_restype) values (?, ?)");
		for (int i = 0; i < count; i++) {
			insert.setString(1, type + "_" + i);
			insert.setString(2, type);
			insert.executeUpdate();
		}
	}

	@Test
	public void missedLoadsAreRememberedUntilSaved() {
		ReportDAO dao = new ReportDAO(module);
		// The second miss does not reach the module: verify finds only one module load, so a null
		// result is remembered.
		assertNull(dao.load("R1"));
		assertNull(dao.load("R1"));
		verify(module, times(1)).load(Report.class.getName(), "R1");

		Report report = new Report();
		when(module.save(report)).thenReturn("R1");
		// After the save, the same id loads through to the module again, so saving clears the
		// remembered miss for R1.
		when(module.load(Report.class.getName(), "R1")).thenReturn(report);
		assertEquals("R1", dao.save(report));
		assertNotNull(report.getCreatedDate());
		assertNotNull(report.getLastModifiedDate());
		assertEquals(report, dao.load("R1"));

		// update sets the modification date again even after it was cleared.
		report.setLastModifiedDate(null);
		dao.update(report);
		assertNotNull(report.getLastModifiedDate());
		verify(module).update(report);

		// Both a null id and an empty id are refused with DAO_ID_IS_NULL.
		for (String id : new String[] { null, "" }) {
			try {
				dao.load(id);
				fail("no id");
			} catch (QuararixException e) {
				assertEquals(DAOErrorCode.DAO_ID_IS_NULL, e.getErrorCode());
			}
		}
	}

	@Test
	public void reportsBelowTheLimitMayBeSaved() throws Exception {
		// Nine simple reports, three folders and one Dashboard row with this fixed id still allow
		// a save. Five reports plus five other Dashboard rows are refused below, so the folders
		// and this particular row are left out of the count.
		addResources(9, "SIMPLE_REPORT");
		addResources(3, "FOLDER");
		conn.createStatement().execute("insert into t_restree values ('I2c94ea9f25d9c4f50125d9e65b2b00d9', 'Dashboard')");
		when(module.save(any())).thenReturn("R");
		assertEquals("R", new ReportDAO(module).save(new Report()));
	}

	@Test
	public void atTheLimitSavesAreRefusedAndUpdatesAllowed() throws Exception {
		addResources(5, "SIMPLE_REPORT");
		addResources(5, "Dashboard");
		ReportDAO dao = new ReportDAO(module);
		// At exactly ten, save is refused with detail "10>=10", but update still reaches the
		// module. Update is refused only when the count is above ten.
		assertLicenceRefused(() -> dao.save(new Report()), "ReportCount:10>=10");
		dao.update(new Report());
		verify(module).update(any());
	}

	@Test
	public void pastTheLimitUpdatesAreRefused() throws Exception {
		// Eleven OLAP reports give "11>10", so update is refused and the module never receives it.
		addResources(11, "OLAP_REPORT");
		assertLicenceRefused(() -> new ReportDAO(module).update(new Report()), "ReportCount:11>10");
		verify(module, times(0)).update(any());
	}

	/**
	 * Runs the call and requires the licence exception, with the given count detail and the fixed
	 * message prefix.
	 */
	private static void assertLicenceRefused(Runnable call, String detail) {
		try {
			call.run();
			fail("past the licence limit");
		} catch (QuararixException e) {
			assertEquals(CommonErrorCode.LICENSE_REPORT_COUNT_EXCEED_LIMIT, e.getErrorCode());
			assertEquals(detail, e.getDetail());
			assertTrue(e.getMessage().startsWith("报表数量超出许可限制"));
		}
	}

	@Test
	public void failuresOfTheCheckAreUnknownErrors() throws Exception {
		// Without the table the count query fails, and the failure surfaces as UNKOWN_ERROR. The
		// module's save is never reached, so the check runs before saving.
		conn.createStatement().execute("drop table t_restree");
		try {
			new ReportDAO(module).save(new Report());
			fail("no table");
		} catch (QuararixException e) {
			assertEquals(CommonErrorCode.UNKOWN_ERROR, e.getErrorCode());
		}
		verify(module, times(0)).save(any());
	}
}
