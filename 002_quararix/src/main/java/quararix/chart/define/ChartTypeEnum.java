/*
 * Chart kinds, each tied to a text name that getValue and toString return.
 */
package quararix.chart.define;

public enum ChartTypeEnum {

	// <b>支持<b>true3DCombination<br />
	GAUGE("gauge"), AREA("area"), BAR("bar"), COLUMN("column"), LINE("line"), PIE("pie"), DONUT("donut"), 
	RADAR("radar"), SCATTER("scatter"), BUBBLE("bubble"), WATERFALL("waterfall"), COMBINATION("combination"), DUALYCOMBINATION("dualYCombination"),
	STOCK("stock"), TRUE3DCOMBINATION("true3DCombination"), MAP("map"), AIRLINEMAP("airlinemap"), FusionMap("fusionmap");

	private final String value;

	ChartTypeEnum(String value) {
		this.value = value;
	}

	public String toString() {
		return value;
	}

	public String getValue() {
		return this.value;
	}

	/**
	 * Exact, case-sensitive match: dualYCombination gives DUALYCOMBINATION, while dualycombination
	 * gives null.
	 */
	public static ChartTypeEnum parseValue(String value) {
		for (ChartTypeEnum type : ChartTypeEnum.values()) {
			if (type.value.equals(value))
				return type;
		}

		return null;
	}
}
