package quararix.chart.optionsbuilder;

/**
 * Declares no members, so it serves only as a type.
 */
public interface IChartOptionsBuilderFactory {
}
