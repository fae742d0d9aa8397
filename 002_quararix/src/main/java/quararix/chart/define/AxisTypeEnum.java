/*
 * Axis roles a chart field can take, each tied to the text key that getValue and toString return.
 */
package quararix.chart.define;

public enum AxisTypeEnum {
	CATEGORIES("categories"),
	INNERCATEGORIES("innerCategories"),
	SERIES("series"),
	YAXIS("yAxis"),
	ZAXIS("zAxis"),
	NAME("name"),
	SYAXIS("syAxis"),
	AREAID("areaId"),//区域ID
	VALUE("value"),
	XAXIS("xAxis");
	
	
	private final String value;  
	AxisTypeEnum(String value) {
		this.value = value;
	}  

	public String getValue()
	{
		return this.value;
	}
	
	@Override
	public String toString()
	{
		return this.value;
	}
	/**
	 * 根据value获取值，用于从jsonObject中获取数据
	 * @param value
	 * @return
	 */
	public static AxisTypeEnum getAxisTypeByValue(String value){
		// Matching is exact and case-sensitive against that key, and unknown text gives null.
		for (AxisTypeEnum t:values()) {
			if (t.getValue().equals(value)) {
				return t;
			}
		}
		return null;
	}
}
