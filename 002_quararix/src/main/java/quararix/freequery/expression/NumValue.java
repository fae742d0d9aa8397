/*
 * A numeric parameter value that stores a double with a caller-chosen value type; getValue returns
 * the same number boxed.
 */
package quararix.freequery.expression;

import quararix.util.ValueType;

public class NumValue extends ParamValue {
	private double num;
	private ValueType valueType;
	public NumValue(double data,ValueType valueType) {
		super();
		this.num = data;
		this.valueType = valueType;
	}
	public double getNumber() {
		return num;
	}
	@Override
	public Object getValue() {
		return num;
	}
	@Override
	public ValueType getValueType() {
		return valueType;
	} 
	
}
