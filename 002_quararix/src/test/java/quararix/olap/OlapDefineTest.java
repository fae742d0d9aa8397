/*
 * Tests OLAP table style definitions and hierarchy query definitions. A TableDefine is written to
 * an XML element and read back from it, which shows which attributes are left out and which
 * defaults fill missing or empty ones. The clone, equals and toString methods of HierarchyDefine
 * are checked with selections built by the hierarchy helper.
 */
package quararix.olap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.Test;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

import quararix.olap.meta.TableDefine;
import quararix.olap.query.querydefine.HierarchyDefine;
import quararix.olap.query.querydefine.Selection;

public class OlapDefineTest {

	@Test
	public void tableStyleGoesToXmlAndBack() throws Exception {
		TableDefine define = new TableDefine();
		assertEquals("#CEDDF0", define.getHeaderBackgroundColor());
		assertEquals("true", define.getUseSystemDefaultValue());
		define.setHeaderFontSize("14");
		define.setLeftPadding("");

		Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
		Element parent = doc.createElement("Report");
		Element node = (Element) define.toXmlNode(parent);
		assertEquals(TableDefine.ELEMENT_CHAR_DEFINE, node.getNodeName());
		// An empty left padding is not written as an attribute at all.
		assertFalse(node.hasAttribute(TableDefine.ATTR_LEFT_PADDING));
		// An empty dataColor and a missing gridDataColor both read back as their defaults. The
		// left padding that was never written reads back as "" rather than as a default.
		node.setAttribute(TableDefine.ATTR_DATA_COLOR, "");
		node.removeAttribute(TableDefine.ATTR_GRID_DATA_COLOR);

		TableDefine read = new TableDefine(node);
		assertEquals("14", read.getHeaderFontSize());
		assertEquals("", read.getLeftPadding());
		assertEquals("#E6EBFF", read.getDataColor());
		assertEquals("#000000", read.getGridDataColor());
		assertEquals("#fcfaf6", read.getDataSplitColor());
	}

	/**
	 * Builds a hierarchy with a fresh selection list holding one Selection per member, in the
	 * given order.
	 */
	private static HierarchyDefine hierarchy(String name, String... members) {
		HierarchyDefine define = new HierarchyDefine();
		define.setName(name);
		define.setSelections(new ArrayList<Selection>());
		for (String member : members) {
			define.getSelections().add(new Selection(member));
		}
		return define;
	}

	@Test
	public void hierarchiesCloneDeepAndCompareBySelections() {
		HierarchyDefine define = hierarchy("[Time]", "[Time].[2023]", "[Time].[2024]");
		define.setDimensionCaption("时间");
		// clone copies the selection list and each Selection, so removing an entry from the copy
		// leaves the original with two.
		HierarchyDefine copy = (HierarchyDefine) define.clone();
		assertEquals(define, copy);
		assertEquals("时间", copy.getDimensionCaption());
		assertNotSame(define.getSelections().get(0), copy.getSelections().get(0));
		copy.getSelections().remove(1);
		assertEquals(2, define.getSelections().size());
		assertFalse(define.equals(copy));

		// Equality compares the selected members and ignores both their order and the hierarchy
		// name; a single differing member makes two hierarchies unequal.
		assertEquals(define, hierarchy("[Other]", "[Time].[2024]", "[Time].[2023]"));
		assertFalse(define.equals(hierarchy("[Time]", "[Time].[2023]", "[Time].[2022]")));
		// toString puts each field on its own line and indents nested parts with tabs.
		assertTrue(define.toString().contains("Hierarchy Name:[Time]\n\t\tDimension Caption:时间"));
		assertTrue(define.toString().contains("Selection:\n\t\t\tMember:[Time].[2024]"));
		assertEquals(Arrays.asList(new Selection("a")), Arrays.asList(new Selection("a").clone()));
	}
}
