/*
 * Number styles for DataFormat patterns: plain, grouped thousands or scientific exponent.
 */
package quararix.chart.data;

/**
 * 数据显示格式类型
 */
public enum DataFormatViewType {
	NONE,
	TNUMBER,
	ENUMBER;
}
