/*
 * An abstract parameter value with start and end strings plus public date and numeric parts; it
 * declares no methods of its own.
 */
package quararix.freequery.expression;

/**
 * 时间范围
 * 范围值为时间区间，如： 
 * "2004-01-01至2006-01-01"："2004年至2006年","2004至2006"，表示2004-01-01号至2006-01-01之间的所有时间数据
 * "2004年1月至2006年3月"表示2004年1月份至2006年3月份的所有时间数据
 * "2004-01-01"即这个值为单值时间，例如"在2004-01-01的数据"
 * "最近1个月"此类描述也为范围值,即这个值为函数表达式，实际用的时候是需要将这样的值转换为范围值的时间区间
 *
 */  
abstract public class TimeRangeValue extends ParamValue {
	private String start;// LIKE : block0.col0
	private String end;
	public DateValue theDateValue;
	public NumValue theIntValue;
}
