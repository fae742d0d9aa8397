package quararix.chart.data;

/**
 * Declares no members; it exists only as a type.
 */
public interface ChartRowData {
}
