/*
 * A mutable pair of a statement parameter's index and value; they default to 0 and null.
 */
package quararix.virtual.database;

/**
 * 查询参数：序号及值
 */
public class ParameterInfo {
	private int index;
	private Object value;

	public int getIndex() {
		return index;
	}

	public void setIndex(int index) {
		this.index = index;
	}

	public Object getValue() {
		return value;
	}

	public void setValue(Object value) {
		this.value = value;
	}
}
