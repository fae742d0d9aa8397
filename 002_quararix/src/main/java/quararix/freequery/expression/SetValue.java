package quararix.freequery.expression;

/**
 * 多值数域。如： "(2004,2005,2006)" "(\"中国\",\"美国\",\"法国\")", "(2000-01-01,2010-01-01,2020-01-01)"
 *  select * from table where XXX in ("2004","2005","2006")
 */
abstract public class SetValue extends ParamValue {
	 
	
}
