/*
 * Checks what Tools.getClassUrl reports about a class: a list holding the class name, its resource
 * path and its class loader. A class that is not found gives a short fixed list, and an empty name
 * gives an empty list.
 */
package quararix.debug;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;

public class ToolsTest {

	@Test
	public void classLocationAndLoaders() {
		List<String> jdk = Tools.getClassUrl("java.lang.String");
		assertEquals("java.lang.String", jdk.get(1));
		assertTrue(jdk.get(4).endsWith("/java/lang/String.class"));
		assertEquals("Bootstrap加载器", jdk.get(jdk.size() - 1));

		List<String> own = Tools.getClassUrl("quararix.debug.Tools");
		assertTrue(own.get(4).endsWith("quararix/debug/Tools.class"));
		assertEquals("<nobr>", own.get(8));
		assertTrue(own.get(own.size() - 2).contains(Tools.class.getClassLoader().toString()));

		// For an unknown class the list has four entries: a label, the name, an empty string and a
		// not-found message.
		assertEquals(Arrays.asList("classname：", "no.Such", "", "没有找到"), Tools.getClassUrl("no.Such"));
		assertTrue(Tools.getClassUrl("").isEmpty());
	}
}
