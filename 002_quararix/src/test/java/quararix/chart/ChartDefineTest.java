/*
 * Tests three parts of the chart code: chart definitions parsed from JSON text, the chart data
 * table and its copies, and value formatting by DataFormat. The class sets the default locale to
 * US before its tests and restores it after them, so number and date output such as "$1,234.50"
 * does not depend on the machine. Each test builds its objects from literals and checks the
 * getters, so the expected values here record the parsing and formatting rules.
 */
package quararix.chart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import net.sf.json.JSONArray;
import quararix.chart.data.BaseChartData;
import quararix.chart.data.ChartCellData;
import quararix.chart.data.ChartDataField;
import quararix.chart.data.DataFormat;
import quararix.chart.data.DataFormatViewType;
import quararix.chart.define.AxisTypeEnum;
import quararix.chart.define.ChartDefine;
import quararix.chart.define.ChartField;
import quararix.chart.define.ChartTypeEnum;
import quararix.util.ValueType;

public class ChartDefineTest {
	private static Locale locale;

	@BeforeClass
	public static void usLocale() {
		locale = Locale.getDefault();
		Locale.setDefault(Locale.US);
	}

	@AfterClass
	public static void restoreLocale() {
		Locale.setDefault(locale);
	}

	@Test
	public void fieldsAndSizeComeFromTheDefine() {
		ChartDefine define = new ChartDefine();
		// The "other" list adds extra series options to fields by subject: "labels" goes to the
		// region field and "dash" to amount, while the entry for subject "none" matches no field
		// and is dropped.
		define.setChartDefine("{\"chart\":{\"width\":400,\"height\":300},"
				+ "\"chartDatas\":{\"fieldList\":["
				+ "{\"id\":\"region\",\"alias\":\"Region\",\"axisType\":\"categories\"},"
				+ "{\"id\":\"amount\",\"alias\":\"Amount\",\"chartType\":\"line\",\"axisType\":\"yAxis\",\"seriesOptions\":{\"color\":\"red\",\"width\":2}}]},"
				+ "\"other\":[{\"subject\":\"region\",\"key\":\"labels\",\"value\":\"[1,2]\"},"
				+ "{\"subject\":\"amount\",\"key\":\"dash\",\"value\":\"dot\"},{\"subject\":\"none\",\"key\":\"k\",\"value\":\"v\"}]}");
		assertEquals(400, define.getWidth());
		assertEquals(300, define.getHeight());
		List<ChartField> fields = define.getChartFields();
		assertEquals(2, fields.size());
		ChartField region = fields.get(0);
		assertEquals(AxisTypeEnum.CATEGORIES, region.getAxisType());
		// The string value "[1,2]" comes back as a JSONArray rather than a string, so option
		// values written as JSON text are parsed.
		Object labels = region.getSeriesOptions().get("labels");
		assertTrue(labels instanceof JSONArray);
		assertEquals("[1,2]", labels.toString());
		ChartField amount = fields.get(1);
		assertEquals("line", amount.getChartType());
		assertEquals(AxisTypeEnum.YAXIS, amount.getAxisType());
		// The key order shows that options from "other" are added after the field's own
		// seriesOptions: color, width, then dash.
		assertEquals(Arrays.asList("color", "width", "dash"), new ArrayList<String>(amount.getSeriesOptions().keySet()));
		assertEquals("dot", amount.getSeriesOptions().get("dash"));
		// The id is "I" followed by 32 lowercase hex digits, and a second call returns the same
		// id, so it is made once and then kept.
		assertTrue(define.getId().matches("I[0-9a-f]{32}"));
		assertEquals(define.getId(), define.getId());

		ChartDefine empty = new ChartDefine();
		empty.setChartDefine("{\"chart\":{}}");
		// With no chartDatas the field list is null rather than empty, and a missing width reads
		// as -1.
		assertNull(empty.getChartFields());
		assertEquals(-1, empty.getWidth());
		// getAxisTypeByValue("YAXIS") gives null, although "yAxis" mapped to YAXIS above, so the
		// lookup matches the value text exactly as written, case included.
		assertEquals(ChartTypeEnum.DUALYCOMBINATION, ChartTypeEnum.parseValue("dualYCombination"));
		assertNull(AxisTypeEnum.getAxisTypeByValue("YAXIS"));
	}

	/**
	 * Builds a cell whose display value is the String.valueOf text of its value, so 1.5 shows as
	 * "1.5".
	 */
	private static ChartCellData cell(Object value) {
		ChartCellData cell = new ChartCellData();
		cell.setValue(value);
		cell.setDisplayValue(String.valueOf(value));
		return cell;
	}

	@Test
	public void copiedDataIsIndependent() {
		DataFormat format = new DataFormat(ValueType.DOUBLE);
		format.setDecimal(1);
		format.setForceDecimal(false);
		ChartDataField field = new ChartDataField(format);
		field.setId("amount");
		field.setAlias("Amount");
		// Makes a column with a null format; the copy below reports its type as STRING.
		ChartDataField name = new ChartDataField(null);
		name.setId("name");
		BaseChartData data = new BaseChartData(new ArrayList<ChartDataField>(Arrays.asList(name, field)));
		data.getData().add(new ArrayList<ChartCellData>(Arrays.asList(cell("a"), cell(1.5))));
		data.getData().add(new ArrayList<ChartCellData>(Arrays.asList(cell("b"), cell(2.5))));

		// The copy must hold its own cell and format objects. The changes made to it below leave
		// both data and format untouched.
		BaseChartData copy = data.copy();
		assertEquals(2.5, copy.getColumnData("amount").get(1).getValue());
		assertEquals(ValueType.STRING, copy.getColumn("name").getDataFormat().getType());
		assertEquals(1, copy.getColumn("amount").getDataFormat().getDecimal());
		assertFalse(copy.getColumn("amount").getDataFormat().isForceDecimal());
		// The set keeps only one of the two fields, so the copied column equals the original field
		// even though its format is a separate object.
		assertEquals(1, new HashSet<ChartDataField>(Arrays.asList(field, copy.getColumn("amount"))).size());
		// getCellData takes a row index and either a column id or a column index; row 0 of amount
		// is the 1.5 cell.
		copy.getCellData(0, "amount").setValue(9.0);
		copy.getColumn("amount").getDataFormat().setDecimal(3);
		assertEquals(1.5, data.getCellData(0, 1).getValue());
		assertEquals(1, format.getDecimal());
		// An unknown column id, or a row index past the last one (only rows 0 and 1 exist), gives
		// null rather than an exception.
		assertNull(data.getColumnData("none"));
		assertNull(data.getRowData(2));

		// clear empties the rows and columns of the original only; the copy keeps its two rows.
		data.clear();
		assertEquals(0, data.getRowsCount());
		assertEquals(0, data.getColumnsCount());
		assertEquals(2, copy.getRowsCount());
	}

	@Test
	public void valuesAreFormattedByTypeAndViewType() {
		// TNUMBER groups thousands with commas. With decimal 2 and force on, 1234.5 is padded to
		// 1234.50 and then prefixed with "$".
		DataFormat thousands = new DataFormat(ValueType.DOUBLE);
		thousands.setViewType(DataFormatViewType.TNUMBER);
		thousands.setDecimal(2);
		thousands.setPrefix("$");
		assertEquals("$1,234.50", thousands.format(1234.5));
		// With force off, trailing zeros are dropped, and a numeric string is formatted the same
		// way as the number.
		thousands.setForceDecimal(false);
		assertEquals("$1,234.5", thousands.format("1234.5"));

		DataFormat scientific = new DataFormat(ValueType.DOUBLE);
		scientific.setViewType(DataFormatViewType.ENUMBER);
		scientific.setDecimal(2);
		// ENUMBER keeps two decimals of the mantissa: 1234.5 is 1.2345 times 10 to the 3, shown as
		// 1.23E3.
		assertEquals("1.23E3", scientific.format(1234.5));

		DataFormat scaled = new DataFormat(ValueType.INTEGER);
		// Scale multiplies the value before formatting: 123 × 100 = 12300, and 123 × 0.5 = 61.5,
		// which is shown with its decimal even though the type is INTEGER.
		scaled.setScale(100);
		scaled.setSuffix("%");
		assertEquals("12300%", scaled.format("123"));
		scaled.setScale(0.5);
		assertEquals("61.5%", scaled.format("123"));

		DataFormat dateTime = new DataFormat(ValueType.DATETIME);
		dateTime.setDateFormat("yyyy/MM/dd");
		dateTime.setTimeFormat("HH:mm");
		// For DATETIME the date and time patterns are joined with a space; the seconds are left
		// out because the time pattern has none.
		assertEquals("2024/01/02 10:11", dateTime.format(java.sql.Timestamp.valueOf("2024-01-02 10:11:12")));
		// With no pattern set, a DATE value is written as 2024-01-02.
		assertEquals("2024-01-02", new DataFormat(ValueType.DATE).format(java.sql.Date.valueOf("2024-01-02")));
		// Strings that are not dates pass through as they are. The exception is the text "null",
		// which gives null just as a null value does. A blank is kept, not trimmed.
		assertEquals("text", dateTime.format("text"));
		assertNull(dateTime.format("null"));
		assertNull(dateTime.format(null));
		assertEquals(" ", dateTime.format(" "));
	}
}
