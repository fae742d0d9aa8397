/*
 * Describes one chart data column: its id, its display alias and the DataFormat used to render its
 * cells.
 */
package quararix.chart.data;

import java.util.Objects;

public class ChartDataField{
	/*
	 * 列唯一标识
	 */
	private String id;
	/*
	 * 列名
	 */
	private String alias;

	/*
	 * 数据格式
	 */
	private DataFormat dataFormat;

	public ChartDataField(DataFormat dataFormat) {
		super();
		this.dataFormat = dataFormat;
	}

	public String getAlias() {
		return alias;
	}

	public void setAlias(String alias) {
		this.alias = alias;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setDataFormat(DataFormat dataFormat) {
		this.dataFormat = dataFormat;
	}

	public DataFormat getDataFormat() {
		return dataFormat;
	}

	/**
	 * Equality needs this field's id and alias to be non-null and equal to the other's, so two
	 * fields with null ids never match; hashCode uses the same two values.
	 */
	@Override
	public boolean equals(Object obj) {
		if(obj instanceof ChartDataField){
			ChartDataField cdf = (ChartDataField)obj;
			return this.getId() != null && getId().equals(cdf.getId()) && getAlias() != null && getAlias().equals(cdf.getAlias());
		}	
		return false;
	}

	@Override
	public int hashCode() {
		return Objects.hash(id, alias);
	}
	
}
