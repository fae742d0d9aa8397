/*
 * A parameter value holding one string, typed STRING; toString returns that same string.
 */
package quararix.freequery.expression;

import quararix.util.ValueType;

public class MemberValue extends ParamValue {
	private String data;

	public MemberValue(String data) {
		super();
		this.data = data;
	}

	@Override
	public String getValue() {
		return data;
	}

	@Override
	public ValueType getValueType() {
		return ValueType.STRING;
	}
	@Override
	public String toString(){
		return data;
	}
	
}
