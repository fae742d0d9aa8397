/*
 * Unit tests for catalog import, export and duplication, plus the purview and status constants,
 * built on Mockito mocks of the catalog tree module and its elements. ImportResourceItem is
 * checked for how it rewrites older path prefixes, and Importer.mkdirs for how it walks existing
 * folders and creates missing ones. Exporter is checked for the SAX attributes it builds, and
 * Duplicator for how it loads a bean through its DAO, saves a copy under a new id and reports
 * conflicts.
 */
package quararix.catalogtree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.fail;
import static org.mockito.ArgumentMatchers.any;
import static org.mockito.ArgumentMatchers.anyBoolean;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.times;
import static org.mockito.Mockito.verify;
import static org.mockito.Mockito.when;
import static org.mockito.Mockito.withSettings;

import java.util.Arrays;
import java.util.Collections;
import java.util.Date;

import javax.persistence.Transient;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.sax.TransformerHandler;

import org.junit.Test;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xml.sax.helpers.AttributesImpl;

import quararix.QuararixException;
import quararix.repository.AbstractDAO;
import quararix.repository.IDAOModule;
import quararix.repository.IResourceDate;
import quararix.util.CommonErrorCode;

public class CatalogTest {

	/**
	 * The mock also implements IResourceDate so tests can stub its dates. Unstubbed getters return
	 * null, 0 or false.
	 */
	private static ICatalogElement element(String id, String name, String alias) {
		ICatalogElement element = mock(ICatalogElement.class, withSettings().extraInterfaces(IResourceDate.class));
		when(element.getId()).thenReturn(id);
		when(element.getName()).thenReturn(name);
		when(element.getAlias()).thenReturn(alias);
		return element;
	}

	/**
	 * A detached DOM element with a fixed id I1 and name n; only the tag and the two path
	 * attributes vary.
	 */
	private static Element xml(String tag, String path, String path2) throws Exception {
		Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
		Element element = doc.createElement(tag);
		element.setAttribute("id", "I1");
		element.setAttribute("name", "n");
		element.setAttribute("path", path);
		element.setAttribute("path2", path2);
		return element;
	}

	@Test
	public void importPathsOfOldVersionsAreNormalised() throws Exception {
		// PARAMS/p1 gains the PublicSettings prefix, path2 is built in Chinese although it was
		// empty, and the element's own path attribute is rewritten too.
		Element param = xml("PARAM", "PARAMS/p1", "");
		ImportResourceItem item = new ImportResourceItem(param);
		assertEquals("PublicSettings/PARAMS/p1", item.getPath());
		assertEquals("公共设置/参数/p1", item.getPath2());
		assertEquals("PublicSettings/PARAMS/p1", param.getAttribute("path"));

		// A row permission loses its ADVANCED_SECURITY prefix in both paths.
		item = new ImportResourceItem(xml("ROW_PERMISSION", "ADVANCED_SECURITY/rows/r1", "高级管理/行权限/r1"));
		assertEquals("rows/r1", item.getPath());
		assertEquals("行权限/r1", item.getPath2());

		// The Chinese root name at the start of path becomes DEFAULT_TREENODE; an empty path2
		// takes the original path.
		item = new ImportResourceItem(xml("SIMPLE_REPORT", "根目录/销售/", ""));
		assertEquals("DEFAULT_TREENODE/销售/", item.getPath());
		assertEquals("根目录/销售/", item.getPath2());
		assertEquals("PublicSettings/WARNING_STYLE_SETTTING/x", new ImportResourceItem(xml("WARNING_STYLE", "公共设置/告警格式/x", "")).getPath());

		// Chinese folder names inside a data source path become their keys, such as MEASURE_VALUE
		// and TEMPORARY_TABLE_SPACE.
		item = new ImportResourceItem(xml("MEASURE", "DATASOURCES/cube/度量值/m", "x"));
		assertEquals("DATASOURCES/cube/MEASURE_VALUE/m", item.getPath());
		assertEquals("DATASOURCES/ds/TEMPORARY_TABLE_SPACE/t", new ImportResourceItem(xml("TEMPTABLEWORKSPACE", "DATASOURCES/ds/临时表空间/t", "")).getPath());
		// An OPTIONS item is named by its type, not by its name attribute n.
		assertEquals("OPTIONS", new ImportResourceItem(xml("OPTIONS", "a", "")).getName());
		assertEquals("I1", item.getId());
		assertEquals("MEASURE", item.getType());
	}

	@Test
	public void mkdirsReusesFoldersAndCreatesTheMissingOnes() throws Exception {
		ICatalogTreeModule module = mock(ICatalogTreeModule.class);
		ICatalogElement root = element("R", "DEFAULT_TREENODE", "根目录");
		ICatalogElement sales = element("S", "Sales", "销售");
		ICatalogElement year = element("Y", "2024", "二〇二四");
		// The tree: root R, named DEFAULT_TREENODE, holds only S, named Sales. thenAnswer gives a
		// new list on each call.
		when(module.getRootElements()).thenAnswer(call -> Arrays.asList(root));
		when(module.getAllChildren("R")).thenAnswer(call -> Arrays.asList(sales));
		// Arguments are parent id, name, the alias from the matching path2 segment, an empty
		// string, null and false.
		when(module.createFolder("S", "2024", "二〇二四", "", null, false)).thenReturn(year);
		Importer importer = new Importer(module) {
			public boolean accept(ImportResourceItem resource) {
				return true;
			}

			public void importResource(ImportResourceItem importResource, ICatalogElement parent) {
			}

			public void importByType(String type, Object[] params) {
			}
		};
		Element report = xml("SIMPLE_REPORT", "DEFAULT_TREENODE/Sales/2024", "根目录/销售/二〇二四");
		// DEFAULT_TREENODE/Sales/2024 reuses R and S and creates only Y under S.
		assertSame(year, importer.mkdirs(new ImportResourceItem(report)));
		verify(module).createFolder("S", "2024", "二〇二四", "", null, false);

		// The folder already exists with or without a leading slash, and times(1) proves neither
		// call created anything.
		assertSame(sales, importer.mkdirs(new ImportResourceItem(xml("SIMPLE_REPORT", "DEFAULT_TREENODE/Sales", ""))));
		assertSame(sales, importer.mkdirs(new ImportResourceItem(xml("SIMPLE_REPORT", "/DEFAULT_TREENODE/Sales", ""))));
		verify(module, times(1)).createFolder(any(), any(), any(), any(), any(), anyBoolean());

		// A first segment that is no root name makes a top-level folder with a null parent id;
		// with path2 empty, its alias falls back to the name Archive.
		ICatalogElement top = element("T", "Archive", null);
		when(module.createFolder(null, "Archive", "Archive", "", null, false)).thenReturn(top);
		assertSame(top, importer.mkdirs(new ImportResourceItem(xml("SIMPLE_REPORT", "Archive", ""))));
	}

	@Test
	public void exportAttributesCarryPathsAndDates() throws Exception {
		ICatalogTreeModule module = mock(ICatalogTreeModule.class);
		ICatalogElement top = element("A", "Top", null);
		ICatalogElement folder = element("B", "Folder", "文件夹");
		ICatalogElement report = element("C", "Report", "");
		// The parent chain is C, then B, then A; A's parent is unstubbed, so the null ends the
		// walk.
		when(module.getParentCatalogElement("C")).thenReturn(folder);
		when(module.getParentCatalogElement("B")).thenReturn(top);
		when(report.getType()).thenReturn("SIMPLE_REPORT");
		when(report.getOrder()).thenReturn(3);
		when(((IResourceDate) report).getCreatedDate()).thenReturn(new Date(0));
		Exporter exporter = new Exporter(module) {
			public boolean accept(ICatalogElement element) {
				return true;
			}

			public void export(ICatalogElement element, TransformerHandler handler) {
			}
		};
		// UTC makes Date(0) format as the epoch whatever the machine's zone.
		exporter.datetimeFormat.setTimeZone(java.util.TimeZone.getTimeZone("UTC"));
		AttributesImpl attrs = exporter.buildAttributes(report);
		// path joins the ancestors' names and path2 their aliases, each followed by a slash. Top
		// has a null alias, so path2 uses its name.
		assertEquals("Top/Folder/", attrs.getValue("path"));
		assertEquals("Top/文件夹/", attrs.getValue("path2"));
		assertEquals("SIMPLE_REPORT", attrs.getValue("type"));
		// An empty alias and an unset description come out as empty strings, while an unset
		// lastModified and extended are left out.
		assertEquals("", attrs.getValue("alias"));
		assertEquals("", attrs.getValue("desc"));
		assertEquals("3", attrs.getValue("order"));
		assertEquals("false", attrs.getValue("hiddenInBrowse"));
		assertEquals("1970-01-01 00:00:00", attrs.getValue("createdDate"));
		assertNull(attrs.getValue("lastModified"));
		assertNull(attrs.getValue("extended"));
		// Once extended is non-null, its text is exported unchanged.
		when(report.getExtended()).thenReturn("{\"k\":1}");
		assertEquals("{\"k\":1}", exporter.buildAttributes(report).getValue("extended"));
	}

	public static class Item {
		private String id, name, alias, desc, owner, summary;

		public String getId() { return id; }
		public void setId(String id) { this.id = id; }
		public String getName() { return name; }
		public void setName(String name) { this.name = name; }
		public String getAlias() { return alias; }
		public void setAlias(String alias) { this.alias = alias; }
		public String getDesc() { return desc; }
		public void setDesc(String desc) { this.desc = desc; }
		public String getOwner() { return owner; }
		public void setOwner(String owner) { this.owner = owner; }
		@Transient
		public String getSummary() { return summary; }
		public void setSummary(String summary) { this.summary = summary; }
	}

	/**
	 * A minimal DAO for Item whose loads and saves go to the mocked module.
	 */
	static class ItemDAO extends AbstractDAO<Item, String> {
		ItemDAO(IDAOModule module) {
			super(module);
		}
	}

	/**
	 * A local enum used as an error code, to check that a conflict from the tree module keeps its
	 * own code.
	 */
	enum CatalogErrorCode {
		CATALOG_DUPLICATE_FOLDER
	}

	private static Item item(String id) {
		Item item = new Item();
		item.setId(id);
		item.setName("Sales");
		item.setAlias("销售");
		item.setOwner("admin");
		item.setSummary("cached");
		return item;
	}

	@Test
	public void duplicateCopiesUnderTheNewIdentity() {
		IDAOModule daoModule = mock(IDAOModule.class);
		ICatalogTreeModule module = mock(ICatalogTreeModule.class);
		ICatalogElement src = element("I1", "Sales", "销售");
		ICatalogElement to = element("F", "Folder", null);
		ICatalogElement copyNode = element("I2", "Copy", null);
		when(src.getType()).thenReturn("ITEM");
		// The element's type selects the DAO, which loads the source bean I1 through the mocked
		// module.
		when(module.getDAO("ITEM")).thenReturn(new ItemDAO(daoModule));
		when(daoModule.load(Item.class.getName(), "I1")).thenReturn(item("I1"));
		// Stubbed only for these exact arguments, including the description d passed by the
		// anonymous duplicator.
		when(module.duplicateCatalogElement(to, src, "I2", "Copy", "副本", "d")).thenReturn(copyNode);
		Duplicator duplicator = new Duplicator(module) {
			public boolean accept(ICatalogElement srcElement) {
				return true;
			}

			public String duplicate(ICatalogElement toElement, ICatalogElement srcElement, String id, String name, String alias) {
				return duplicateSimpleResource(toElement, srcElement, id, name, alias, "d");
			}
		};
		// The new id comes back. The saved copy has the new id, name, alias and description, keeps
		// the owner and leaves the @Transient summary null.
		assertEquals("I2", duplicator.duplicate(to, src, "I2", "Copy", "副本"));
		org.mockito.ArgumentCaptor<Item> saved = org.mockito.ArgumentCaptor.forClass(Item.class);
		verify(daoModule).save(saved.capture());
		Item copy = saved.getValue();
		assertEquals(Arrays.asList("I2", "Copy", "副本", "d", "admin", null),
				Arrays.asList(copy.getId(), copy.getName(), copy.getAlias(), copy.getDesc(), copy.getOwner(), copy.getSummary()));

		// When a bean already loads under the requested id, duplication fails with DUPLICATE_NAME
		// whose detail is the requested name.
		when(daoModule.load(Item.class.getName(), "I3")).thenReturn(item("I3"));
		try {
			duplicator.duplicate(to, src, "I3", "Taken", "x");
			fail("id taken");
		} catch (QuararixException e) {
			assertEquals(CommonErrorCode.DUPLICATE_NAME, e.getErrorCode());
			assertEquals("Taken", e.getDetail());
		}

		// The tree module's folder conflict keeps its code, and its detail is rebuilt from the
		// source's full path followed by the old detail as the target folder.
		when(module.duplicateCatalogElement(to, src, "I4", "Copy", "副本", "d"))
				.thenThrow(new QuararixException(CatalogErrorCode.CATALOG_DUPLICATE_FOLDER).setDetail("Folder/Copy"));
		when(module.getCatalogElementFullPath("I1")).thenReturn("DEFAULT_TREENODE/Sales");
		try {
			duplicator.duplicate(to, src, "I4", "Copy", "副本");
			fail("folder taken");
		} catch (QuararixException e) {
			assertEquals(CatalogErrorCode.CATALOG_DUPLICATE_FOLDER, e.getErrorCode());
			assertEquals("\n源资源：\n\tDEFAULT_TREENODE/Sales\n\n目标目录：Folder/Copy", e.getDetail());
		}
	}

	@Test
	public void beansThatCannotBeMadeAreUnknownErrors() {
		try {
			// The list from Collections.singletonList has no public no-argument constructor, and
			// that failure becomes UNKOWN_ERROR.
			Duplicator.cloneProperties(Collections.singletonList("x"), "i", "n", "a", "d");
			fail("no default constructor");
		} catch (QuararixException e) {
			assertEquals(CommonErrorCode.UNKOWN_ERROR, e.getErrorCode());
		}
	}

	@Test
	public void purviewTypesAreInternedByName() {
		// valueOf interns by name. A known name returns its constant and ignores the alias given,
		// and an unknown name yields one value for all later calls.
		assertSame(PurviewType.READ, PurviewType.valueOf("READ"));
		assertSame(PurviewType.READ, PurviewType.valueOf("READ", "other"));
		assertEquals("查看", PurviewType.READ.getAlias());
		assertSame(PurviewType.valueOf("CatalogTest.NEW"), PurviewType.valueOf("CatalogTest.NEW", "new"));
		// The first lookup of the new name had no alias, so the alias is the name and the later
		// "new" alias is ignored.
		assertEquals("CatalogTest.NEW", PurviewType.valueOf("CatalogTest.NEW").getAlias());
		assertEquals("资源隐藏", ResourceStatus.HIDDEN.getMsg());
		// getDetail is the name, a colon, then the message. NULL's message is the text null, and
		// BLANK's is empty.
		assertEquals("HIDDEN:资源隐藏", ResourceStatus.HIDDEN.getDetail());
		assertEquals("null", ResourceStatus.NULL.getMsg());
		assertEquals("BLANK:", ResourceStatus.BLANK.getDetail());
	}
}
