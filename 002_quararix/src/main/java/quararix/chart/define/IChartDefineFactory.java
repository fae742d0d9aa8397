package quararix.chart.define;

/**
 * An empty interface with nothing for implementers to supply.
 */
public interface IChartDefineFactory {
}
