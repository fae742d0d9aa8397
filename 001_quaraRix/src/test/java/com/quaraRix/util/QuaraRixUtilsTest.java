package com.quaraRix.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.util.Arrays;
import java.util.List;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import com.quaraRix.bean.DataView;
import com.quaraRix.bean.Page;
import com.quaraRix.bean.QuaraRixNode;
import com.sun.net.httpserver.HttpServer;

import net.sf.json.JSONArray;
import standin.StandInServer;

/**
 * The client kit against the stand-in server and its bundled data.
 */
public class QuaraRixUtilsTest {
	private static HttpServer server;

	@BeforeClass
	public static void start() throws Exception {
		server = new StandInServer(StandInServer.class.getResourceAsStream("/standin/data.json")).start(0);
		// The port is read from the running server, so the property can only be set after start.
		System.setProperty("quararix.url", "http://localhost:" + server.getAddress().getPort() + "/quararix");
	}

	@AfterClass
	public static void stop() {
		server.stop(0);
		// Cleared so that later test classes in the same JVM do not pick up a URL to a stopped
		// server.
		System.clearProperty("quararix.url");
	}

	/**
	 * Leaves totalNum at 0; doQuery fills it in.
	 */
	private static Page page(int rowNum, int currentPage) {
		Page page = new Page();
		page.setRowNum(rowNum);
		page.setCurrentPage(currentPage);
		return page;
	}

	@Test
	public void browsesTheCatalog() {
		// Returns only the direct children, with no nesting; hasChild tells whether a node has
		// more below it.
		List<QuaraRixNode> children = QuaraRixUtils.getNode("DEFAULT_TREENODE");
		assertEquals(2, children.size());
		QuaraRixNode sales = children.get(0);
		assertEquals(Arrays.asList("I_SALES", "Sales", "Sales reports", "SELF_TREENODE"),
				Arrays.asList(sales.getId(), sales.getName(), sales.getNickName(), sales.getType()));
		assertTrue(sales.isHasChild());
		assertFalse(children.get(1).isHasChild());

		QuaraRixNode archive = QuaraRixUtils.getNodeInfo("I_SALES_ARCHIVE");
		assertEquals("Archive", archive.getName());
		assertTrue(archive.isHasChild());
	}

	@Test
	public void subtreeComesBackNested() {
		// Unlike getNode, this fills children recursively down to the leaves.
		List<QuaraRixNode> tree = QuaraRixUtils.getChildNode("DEFAULT_TREENODE");
		assertEquals(2, tree.size());
		QuaraRixNode sales = tree.get(0);
		assertEquals(2, sales.getChildren().size());
		QuaraRixNode archive = sales.getChildren().get(1);
		assertEquals("I_SALES_ARCHIVE", archive.getId());
		assertEquals("true", archive.getIsHide());
		assertEquals("I_SALES_2023", archive.getChildren().get(0).getId());
		assertFalse(archive.getChildren().get(0).isHasChild());
		assertEquals("V_ORDERS", tree.get(1).getId());
		assertNull(tree.get(1).getChildren());
	}

	@Test
	public void queriesAPageOfAView() {
		// Page index 1 with 2 rows per page covers the third and fourth of the 5 rows, so the
		// first row returned is 1003, while totalNum still counts all 5.
		Page page = page(2, 1);
		DataView view = QuaraRixUtils.doQuery("V_ORDERS", "", page);
		assertEquals(5, page.getTotalNum());
		assertEquals(Arrays.asList("orderId", "region", "product", "amount"), view.getFieldNames());
		assertEquals(2, view.getRowNum());
		assertEquals("1003", view.getData(0, "orderId"));
		assertEquals("North", view.getData(1, "region"));
		// An unknown field name gives null rather than an exception.
		assertNull(view.getData(1, "none"));

		// Page 2 with 2 rows per page starts at the fifth row, which is the last of 5, so only one
		// row comes back.
		JSONArray rows = QuaraRixUtils.doQueryPage("V_ORDERS", "", page(2, 2));
		assertEquals("[[\"1005\",\"East\",\"Juice\",\"40\"]]", rows.toString());
	}

	@Test
	public void paramsNarrowTheRows() {
		Page page = page(10, 0);
		// Params are a JSON object mapping field to value. Every pair must match, which leaves one
		// of the five rows.
		DataView view = QuaraRixUtils.doQuery("V_ORDERS", "{\"region\":\"East\",\"product\":\"Coffee\"}", page);
		assertEquals(1, page.getTotalNum());
		assertEquals(Arrays.asList("1003", "East", "Coffee", "95"), view.getRowData(0));
	}

	@Test
	public void unknownViewsAndIdsGiveNothing() {
		assertNull(QuaraRixUtils.doQuery("NO_VIEW", "", page(2, 0)));
		assertNull(QuaraRixUtils.doQueryPage("NO_VIEW", "", page(2, 0)));
		// A blank view id gives null, just as an unknown one does.
		assertNull(QuaraRixUtils.doQuery(" ", "", page(2, 0)));
		assertTrue(QuaraRixUtils.getNode("NO_NODE").isEmpty());
	}

	@Test
	public void refusedLoginGivesNothing() throws Exception {
		// A second server with its own user table, against which the kit's login is refused.
		HttpServer other = new StandInServer(new ByteArrayInputStream("{\"users\":{\"admin\":\"other\"}}".getBytes())).start(0);
		String url = System.getProperty("quararix.url");
		System.setProperty("quararix.url", "http://localhost:" + other.getAddress().getPort() + "/quararix");
		try {
			assertTrue(QuaraRixUtils.getNode("DEFAULT_TREENODE").isEmpty());
			assertTrue(QuaraRixUtils.getChildNode("DEFAULT_TREENODE").isEmpty());
			assertNull(QuaraRixUtils.getNodeInfo("DEFAULT_TREENODE"));
			assertNull(QuaraRixUtils.doQuery("V_ORDERS", "", page(2, 0)));
			assertNull(QuaraRixUtils.doQueryPage("V_ORDERS", "", page(2, 0)));
		} finally {
			// Restored in finally so that a failed assertion does not leave later tests pointed at
			// this server.
			System.setProperty("quararix.url", url);
			other.stop(0);
		}
	}
}
