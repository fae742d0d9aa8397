/*
 * Turns raw cell values into display strings for one column according to its value type. Numbers
 * are parsed, multiplied by scale and passed through a DecimalFormat pattern built from decimal,
 * forceDecimal and viewType; Date values go through a SimpleDateFormat built from the date and
 * time patterns; other values stay text, and each non-blank result gets prefix and suffix. Both
 * formatters are built lazily and cached, and the setters that feed them reset the cache so the
 * next call rebuilds it.
 */
package quararix.chart.data;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

import quararix.util.StringUtil;
import quararix.util.ValueType;

/**
 * 列的数据格式
 */
public class DataFormat {
	private ValueType type;
	private String prefix;
	private String suffix;
	/**
	 * -1 means no fixed decimal count; with viewType NONE it leaves no number pattern at all.
	 */
	private int decimal = -1;
	private boolean forceDecimal = true;		
	private double scale = 1;
	private String dateFormat;
	private String timeFormat;
	private DataFormatViewType viewType = DataFormatViewType.NONE;
	/**
	 * Cached formatters; null means rebuild on the next format call.
	 */
	private DecimalFormat decimalFormat = null;
	private SimpleDateFormat simpleDateFormat = null;
	
	public DataFormat(ValueType type) {
		this.type = type;
	}

	public ValueType getType() {
		return type;
	}

	public void setType(ValueType type) {
		this.type = type;
	}
	
	public String getPrefix() {
		return prefix;
	}

	public void setPrefix(String prefix) {
		this.prefix = prefix;
	}

	public String getSuffix() {
		return suffix;
	}

	public void setSuffix(String suffix) {
		this.suffix = suffix;
	}

	public int getDecimal() {
		return decimal;
	}

	public void setDecimal(int decimal) {
		this.decimal = decimal;
		this.decimalFormat = null;
	}
	
	public void setForceDecimal(boolean forceDecimal) {
		this.forceDecimal = forceDecimal;
		this.decimalFormat = null;
	}
	
	public boolean isForceDecimal() {
		return this.forceDecimal;
	}

	public double getScale() {
		return scale;
	}

	public void setScale(double scale) {
		this.scale = scale;
		this.decimalFormat = null;
	}

	public String getDateFormat() {
		return dateFormat;
	}

	public void setDateFormat(String dateFormat) {
		this.dateFormat = dateFormat;
		this.simpleDateFormat = null;
	}

	public String getTimeFormat() {
		return timeFormat;
	}

	public void setTimeFormat(String timeFormat) {
		this.timeFormat = timeFormat;
		this.simpleDateFormat = null;
	}
	
	public DataFormatViewType getViewType() {
		return viewType;
	}

	public void setViewType(DataFormatViewType viewType) {
		this.viewType = viewType;
		this.decimalFormat = null;
	}

	/**
	 * 格式化数据.
	 * @param value
	 * @return
	 */
	public String format(Object value){
		// Null and the literal text null give null; blank strings come back unchanged, without
		// prefix or suffix.
		if(value != null && !"null".equals(value)){
			String valStr = value.toString();
			if(valStr.trim().equals(""))
				return valStr;
			
			switch (type) {
			case LONG:
			case INTEGER:
			case DOUBLE:
				return formatNumber(value);
			case DATETIME:
			case DATE:
			case TIME:
				// Date-typed columns fall back to plain text when the value is not a Date, such as
				// an already formatted string.
				if(value instanceof Date)
					return formatDateTime((Date)value);
				else
					return formatString(valStr);
			default:
				return formatString(valStr);
			}
		}
		
		return null;
	}
	
	private String formatString(String value){
		StringBuilder buff = new StringBuilder();
		
		if(!StringUtil.isNullOrEmpty(prefix))
			buff.append(prefix);
		
		buff.append(value);
		
		if(!StringUtil.isNullOrEmpty(suffix))
			buff.append(suffix);
		
		return buff.toString();
	}
	
	private String formatDateTime(Date value){
		if(simpleDateFormat==null){
			String date = dateFormat;
			String time = timeFormat;
			String pattern = null;
			
			if(StringUtil.isNullOrEmpty(date) || StringUtil.isNullOrEmpty(time)){
				// With only one of the two patterns set, that one is used alone; with both, they
				// are joined by a space, so yyyy/MM/dd and HH:mm give yyyy/MM/dd HH:mm.
				pattern =  StringUtil.isNullOrEmpty(date) ? time : date;
			}else{
				pattern = date + " " + time;
			}
			
			if(StringUtil.isNullOrEmpty(pattern)){
				if(type.equals(ValueType.DATE)){
					pattern = "yyyy-MM-dd";
				}else if(type.equals(ValueType.TIME)){
					pattern = "HH:mm:ss";
				}else{
					pattern = "yyyy-MM-dd HH:mm:ss";
				}
			}

			simpleDateFormat = new SimpleDateFormat(pattern);
		}
		
		return formatString(simpleDateFormat.format(value));
	}

	private String formatNumber(Object value) {
		String valStr = value.toString();
		// Double.valueOf throws NumberFormatException on non-numeric text, so numeric columns need
		// parseable values.
		Double val = Double.valueOf(valStr) * scale;
		
		if(decimalFormat == null){
			StringBuilder sb = new StringBuilder();
			makeNumberPatternString(sb, false);
			if(sb.length() > 0)
				decimalFormat = new DecimalFormat(sb.toString()) ;
		}
		
		// No pattern (viewType NONE, decimal below 0): INTEGER or LONG with a whole scale multiply
		// exactly as longs, so 12 with scale 100 gives 1200; otherwise scale 1 keeps the original
		// text and any other scale prints the double, so 3 with scale 2 gives 6.0.
		if(decimalFormat == null){
			int nScale = (int) scale;
			if((type.equals(ValueType.INTEGER) || type.equals(ValueType.LONG)) && scale == nScale){
				valStr = Long.toString(Long.valueOf(valStr) * nScale);
			}else if(scale == 0){
				valStr = "0";
			}else if(scale != 1){
				valStr = Double.toString(val);
			}
			
			return formatString(valStr);
		}
		
		valStr = decimalFormat.format(val);

		return formatString(valStr);
	}
	
	/**
	 * Decimal 2 gives 0.00 with forceDecimal and 0.## without; TNUMBER adds grouping (#,##0.00)
	 * and ENUMBER an exponent, so 12345 with ENUMBER and decimal 1 (0.0E0) prints 1.2E4.
	 */
	private void makeNumberPatternString(StringBuilder rowbuff, boolean forExcel){
		String decimalPlaceHold = isForceDecimal() ? "0" : "#";
		
		switch (getViewType()) {
		case NONE:
			if(getDecimal()<0) return;
			
			rowbuff.append('0');
			if (getDecimal() > 0) {
				rowbuff.append('.');
			}

			for (int i = 0; i < getDecimal(); i++) {
				rowbuff.append(decimalPlaceHold);
			}
			break;
		case ENUMBER:
			rowbuff.append('0');
			if (getDecimal() > 0) {
				rowbuff.append('.');
			}

			for (int i = 0; i < getDecimal(); i++) {
				rowbuff.append(decimalPlaceHold);
			}
			
			// forExcel selects the E-0 exponent form; the only caller here passes false.
			if (forExcel) {
				rowbuff.append("E-0");
			} else {
				rowbuff.append("E0");
			}
			break;
		case TNUMBER:
			rowbuff.append("#,##0");
			if ( getDecimal() > 0 ) {
				rowbuff.append('.');
			}
			
			for (int i = 0; i < getDecimal(); i++) {
				rowbuff.append(decimalPlaceHold);
			}
			break;
		}
	}
}
