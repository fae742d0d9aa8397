/*
 * Mutable bean for one field of a chart definition: its id, alias, free-text chart type, the axis
 * it goes on, and extra series options. No property is checked, and any of them may stay null.
 */
package quararix.chart.define;

import java.util.Map;

/**
 * 图形定义中的字段
 */
public class ChartField {
	private String id;
	private String alias;
	private String chartType;
	private AxisTypeEnum axisType;
	/**
	 * The setter keeps the caller's map itself, so later changes to that map show through here.
	 */
	private Map<String, Object> seriesOptions;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getAlias() {
		return alias;
	}

	public void setAlias(String alias) {
		this.alias = alias;
	}

	public String getChartType() {
		return chartType;
	}

	public void setChartType(String chartType) {
		this.chartType = chartType;
	}

	public AxisTypeEnum getAxisType() {
		return axisType;
	}

	public void setAxisType(AxisTypeEnum axisType) {
		this.axisType = axisType;
	}

	public Map<String, Object> getSeriesOptions() {
		return seriesOptions;
	}

	public void setSeriesOptions(Map<String, Object> seriesOptions) {
		this.seriesOptions = seriesOptions;
	}
}
