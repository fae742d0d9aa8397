/*
 * Keeps a chart cell's raw value apart from the string shown for it. The two are set independently
 * and may differ.
 */
package quararix.chart.data;

/**
 * 图形数据的单元格：原始值及显示值
 */
public class ChartCellData {
	private Object value;
	private String displayValue;

	public Object getValue() {
		return value;
	}

	public void setValue(Object value) {
		this.value = value;
	}

	public String getDisplayValue() {
		return displayValue;
	}

	public void setDisplayValue(String displayValue) {
		this.displayValue = displayValue;
	}
}
