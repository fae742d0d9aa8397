/*
 * An abstract pair of accessors for a parameter's raw value and its ValueType.
 */
package quararix.freequery.expression;

import quararix.util.ValueType;

/**
 * 参数值
 */
public abstract class ParamValue {
	public abstract Object getValue();

	public abstract ValueType getValueType();
}
