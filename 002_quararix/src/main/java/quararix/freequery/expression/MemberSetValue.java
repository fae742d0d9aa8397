/*
 * A parameter value that wraps a list of strings and always reports the STRING type.
 */
package quararix.freequery.expression;

import java.util.List;

import quararix.util.ValueType;

public class MemberSetValue extends ParamValue {
	private List<String> data;
	
	
	public MemberSetValue(List<String> data) {
		super();
		this.data = data;
	}

	@Override
	public List<String> getValue() {
		return data;
	}

	@Override
	public ValueType getValueType() {
		return ValueType.STRING;
	}

	@Override
	public String toString() {
		// Joins entries with commas and then drops the trailing one, so [a, b] gives "a,b" and an
		// empty list gives "".
		StringBuilder buff = new StringBuilder();
		for (String str : data){
			buff.append(str).append(',');
		}
		if (buff.length()>0){
			buff.setLength(buff.length()-1);
		}
		return buff.toString();
	}
 
}
