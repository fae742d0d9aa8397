package quararix.param;

/**
 * Selects the IParamValueProvider used for a parameter's data source.
 */
public enum ParamType {
	//sql
	OLTP,
	//mddb
	OLAP,
	//web dataset
	PAGE,
	//data process
	DP
}
