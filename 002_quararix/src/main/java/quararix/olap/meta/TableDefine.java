/*
 * Holds the display settings of a table (header colours, font style and sizes, row height, left
 * padding, and data, split, background and grid colours) as plain strings, and moves them to and
 * from a DOM element. The no-argument constructor fills every field with fixed defaults. The
 * Element constructor reads each value from an attribute, and only the four data and background
 * colours fall back to those defaults. toXmlNode writes the fields back through setAttr, using the
 * same attribute-name constants, so reading and writing stay in step.
 */
package quararix.olap.meta;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

import quararix.util.StringUtil;

/**
 * XML客户端  表单配置信息
 * 
 */
public class TableDefine {
	
	/**
	 * Tag name of the element toXmlNode creates; the attribute constants below are shared by the
	 * Element constructor and toXmlNode.
	 */
	public static final String ELEMENT_CHAR_DEFINE = "CharDefine";
	public static final String ATTR_HEADER_BACKGROUND_COLOR = "headerBackgroundColor";
	public static final String ATTR_HEADER_FONT_COLOR = "headerFontColor";
	public static final String ATTR_HEADER_FONT_STYLE = "headerFontStyle";
	public static final String ATTR_HEADER_FONT_SIZE = "headerFontSize";
	public static final String ATTR_DATA_FONT_SIZE = "dataFontSize";
	public static final String ATTR_ROW_HEIGHT = "rowHeight";
	public static final String ATTR_LEFT_PADDING = "leftPadding";
	
	public static final String ATTR_DATA_SPLIT_COLOR = "dataSplitColor";//分隔符颜色
	public static final String ATTR_DATA_COLOR = "dataColor";//数据显示颜色
	public static final String ATTR_BACKGROUND_COLOR = "backgroundColor";//背景颜色
	public static final String ATTR_GRID_DATA_COLOR = "gridDataColor";//数据条显示颜色

	
	public static final String USE_SYSTEM_DEFAULT_VALUE = "useSystemDefaultValue";
	
	/**
	 * Every setting is kept as the attribute text, so sizes such as "12" are never parsed into
	 * numbers here.
	 */
	private String headerBackgroundColor;
	private String headerFontColor;
	private String headerFontStyle;
	private String headerFontSize;
	private String dataFontSize;
	private String rowHeight;
	private String leftPadding;
	
	private String dataSplitColor;
	private String dataColor;
	private String backgroundColor;
	private String gridDataColor;

	public String getRowHeight() {
		return rowHeight;
	}

	public void setRowHeight(String rowHeight) {
		this.rowHeight = rowHeight;
	}

	public String getLeftPadding() {
		return leftPadding;
	}

	public void setLeftPadding(String leftPadding) {
		this.leftPadding = leftPadding;
	}

	/**
	 * Stored as text, not a boolean: "true" from the default constructor, or whatever the XML
	 * attribute held.
	 */
	private String useSystemDefaultValue;
	
	/**
	 * 默认构造方法
	 */
	public TableDefine(){
		// The four colour values set here are the same fallbacks the Element constructor uses when
		// those attributes are empty.
		useSystemDefaultValue = "true";
		headerBackgroundColor = "#CEDDF0";
		headerFontColor = "#000000";
		headerFontStyle = "normal";
		headerFontSize = "12";
		dataFontSize = "12";
		rowHeight = "15";
		leftPadding = "10";
		
		dataColor = "#E6EBFF";
		dataSplitColor = "#fcfaf6";
		backgroundColor = "#FFFFFF";
		gridDataColor = "#000000";
	}
	
	/**
	 * 根据XML节点创建一个TableDefine对象
	 */
	public TableDefine(Element node){
		// A DOM getAttribute call returns an empty string for a missing attribute, so these eight
		// fields become "" rather than a default, and toXmlNode later omits them.
		useSystemDefaultValue = node.getAttribute(USE_SYSTEM_DEFAULT_VALUE);
		headerBackgroundColor = node.getAttribute(ATTR_HEADER_BACKGROUND_COLOR);
		headerFontColor = node.getAttribute(ATTR_HEADER_FONT_COLOR);
		headerFontStyle = node.getAttribute(ATTR_HEADER_FONT_STYLE);
		headerFontSize = node.getAttribute(ATTR_HEADER_FONT_SIZE);
		dataFontSize = node.getAttribute(ATTR_DATA_FONT_SIZE);
		rowHeight = node.getAttribute(ATTR_ROW_HEIGHT);
		leftPadding = node.getAttribute(ATTR_LEFT_PADDING);
		// For example, a node without dataColor gets "#E6EBFF", the same value the no-argument
		// constructor sets.
		if(StringUtil.isNullOrEmpty(node.getAttribute(ATTR_DATA_COLOR))){
			dataColor = "#E6EBFF";
		}else{
			dataColor = node.getAttribute(ATTR_DATA_COLOR);
		}
		if(StringUtil.isNullOrEmpty(node.getAttribute(ATTR_DATA_SPLIT_COLOR))){
			dataSplitColor = "#fcfaf6";
		}else{
			dataSplitColor = node.getAttribute(ATTR_DATA_SPLIT_COLOR);
		}
		if(StringUtil.isNullOrEmpty(node.getAttribute(ATTR_BACKGROUND_COLOR))){
			backgroundColor = "#FFFFFF";
		}else{
			backgroundColor = node.getAttribute(ATTR_BACKGROUND_COLOR);
		}
		if(StringUtil.isNullOrEmpty(node.getAttribute(ATTR_GRID_DATA_COLOR))){
			gridDataColor = "#000000";
		}else{
			gridDataColor = node.getAttribute(ATTR_GRID_DATA_COLOR);
		}
	}
	
	public String getUseSystemDefaultValue() {
		return useSystemDefaultValue;
	}

	public void setUseSystemDefaultValue(String useSystemDefaultValue) {
		this.useSystemDefaultValue = useSystemDefaultValue;
	}
	
	public String getHeaderBackgroundColor() {
		return headerBackgroundColor;
	}

	public void setHeaderBackgroundColor(String headerBackgroundColor) {
		this.headerBackgroundColor = headerBackgroundColor;
	}

	public String getHeaderFontColor() {
		return headerFontColor;
	}

	public void setHeaderFontColor(String headerFontColor) {
		this.headerFontColor = headerFontColor;
	}
	
	public String getHeaderFontStyle() {
		return headerFontStyle;
	}

	public void setHeaderFontStyle(String headerFontStyle) {
		this.headerFontStyle = headerFontStyle;
	}
	
	public String getHeaderFontSize() {
		return headerFontSize;
	}

	public void setHeaderFontSize(String headerFontSize) {
		this.headerFontSize = headerFontSize;
	}
	
	public String getDataFontSize() {
		return dataFontSize;
	}

	public void setDataFontSize(String dataFontSize) {
		this.dataFontSize = dataFontSize;
	}

	/**
	 * 将TableDefine对象转换为一个CharDefine XML节点
	 */
	public Node toXmlNode(Element parentElement) {
		// The element is created in the parent's document so that it can be inserted there, but
		// this method does not append it; the caller does that with the returned node.
		Document doc = parentElement.getOwnerDocument();
		Element settingNode = doc.createElement(ELEMENT_CHAR_DEFINE);
		// Because setAttr skips empty values, a header attribute that was missing on input is also
		// missing on output.
		setAttr(settingNode, USE_SYSTEM_DEFAULT_VALUE, getUseSystemDefaultValue());
		setAttr(settingNode, ATTR_HEADER_BACKGROUND_COLOR, getHeaderBackgroundColor());
		setAttr(settingNode, ATTR_HEADER_FONT_COLOR, getHeaderFontColor());
		setAttr(settingNode, ATTR_HEADER_FONT_STYLE, getHeaderFontStyle());
		setAttr(settingNode, ATTR_HEADER_FONT_SIZE, getHeaderFontSize());
		setAttr(settingNode, ATTR_DATA_FONT_SIZE, getDataFontSize());
		setAttr(settingNode, ATTR_ROW_HEIGHT, getRowHeight());
		setAttr(settingNode, ATTR_LEFT_PADDING, getLeftPadding());
		
		setAttr(settingNode, ATTR_DATA_COLOR, getDataColor());
		setAttr(settingNode, ATTR_DATA_SPLIT_COLOR, getDataSplitColor());
		setAttr(settingNode, ATTR_BACKGROUND_COLOR, getBackgroundColor());
		setAttr(settingNode, ATTR_GRID_DATA_COLOR, getGridDataColor());
		return settingNode;
	}
	
	/**
	 * Adds the attribute only when StringUtil.isNullOrEmpty rejects the value, so a null or empty
	 * setting leaves no attribute at all.
	 */
	private void setAttr(Element node, String name, String value){
		if(!StringUtil.isNullOrEmpty(value))
			node.setAttribute(name, value);
	}

	public String getDataSplitColor() {
		return dataSplitColor;
	}

	public void setDataSplitColor(String dataSplitColor) {
		this.dataSplitColor = dataSplitColor;
	}

	public String getDataColor() {
		return dataColor;
	}

	public void setDataColor(String dataColor) {
		this.dataColor = dataColor;
	}

	public String getBackgroundColor() {
		return backgroundColor;
	}

	public void setBackgroundColor(String backgroundColor) {
		this.backgroundColor = backgroundColor;
	}

	public String getGridDataColor() {
		return gridDataColor;
	}

	public void setGridDataColor(String gridDataColor) {
		this.gridDataColor = gridDataColor;
	}
}
