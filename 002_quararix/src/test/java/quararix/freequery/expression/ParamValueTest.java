/*
 * Checks the parameter value types used in free query expressions. A member set joins its members
 * with commas and is typed STRING, a member value keeps its text, and a number keeps the type it
 * is given.
 */
package quararix.freequery.expression;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;

import quararix.util.ValueType;

public class ParamValueTest {

	@Test
	public void valuesAndTheirTypes() {
		assertEquals("2023,2024", new MemberSetValue(Arrays.asList("2023", "2024")).toString());
		assertEquals("", new MemberSetValue(new ArrayList<String>()).toString());
		assertEquals(ValueType.STRING, new MemberSetValue(Arrays.asList("a")).getValueType());
		assertEquals("中国", new MemberValue("中国").getValue());
		NumValue num = new NumValue(12, ValueType.INTEGER);
		assertEquals(ValueType.INTEGER, num.getValueType());
		// The int 12 comes back as the Double 12.0, while the reported type stays INTEGER.
		assertEquals(12.0, num.getValue());
	}
}
