/*
 * Holds tabular chart data: a list of column definitions, a list of rows in which each row is a
 * list of cells in column order, and a list of key/value parameters. Lookups by column id scan the
 * fields for a position and then index into every row at that position, so each row's cell order
 * must match the fields list. The lists are held by reference, so getters and setters share them
 * with callers, and clear empties them in place.
 */
package quararix.chart.data;

import java.util.ArrayList;
import java.util.List;

import quararix.util.ValueType;

public class BaseChartData {
	/**
	 * 参数定义
	 */
	public class KeyValuePair{
		private String key;
		private String value;
		public KeyValuePair(String key, String value) {
			super();
			
			this.key = key;
			this.value = value;
		}
		public String getKey() {
			return key;
		}
		public void setKey(String key) {
			this.key = key;
		}
		public String getValue() {
			return value;
		}
		public void setValue(String value) {
			this.value = value;
		}
	}
	
	/*
	 * 列定义
	 */
	protected List<ChartDataField> fields = new ArrayList<ChartDataField>();
	/* 数据 */
	protected List<List<ChartCellData>> data = new ArrayList<List<ChartCellData>>();
	
	/**
	 * 参数定义
	 */
	protected List<KeyValuePair> paramsData = new ArrayList<KeyValuePair>();

	public BaseChartData(){
		
	}

	public BaseChartData(List<ChartDataField> columns){
		fields = columns;
	}
	
	/**
	 * 获取行数量
	 */
	public int getRowsCount(){
		return data.size();
	}
	
	/**
	 * 获取列数量
	 */
	public int getColumnsCount(){
		return getFields().size();
	}

	public List<ChartDataField> getFields() {
		return fields;
	}

	public void setFields(List<ChartDataField> fields) {
		this.fields = fields;
	}

	public List<List<ChartCellData>> getData() {
		return data;
	}

	public void setData(List<List<ChartCellData>> data) {
		this.data = data;
	}
	
	public List<BaseChartData.KeyValuePair> getParamsData() {
		return paramsData;
	}

	public void setParamsData(List<BaseChartData.KeyValuePair> paramsData) {
		this.paramsData = paramsData;
	}

	/**
	 * 根据列id获取列定义 此方法为循环所有列定义,根据id获取列定义,不建议使用此方法.
	 * @param columnId 列ID.
	 * @return
	 */
	public ChartDataField getColumn(String columnId) {
		List<ChartDataField> columns = getFields();
		if (columns != null && columns.size() > 0) {
			for (int index = 0; index < columns.size(); index++) {
				// Each field reached before a match must have a non-null id, since equals is
				// called on it; the first field with the id wins, and an unknown id gives null.
				if (columns.get(index).getId().equals(columnId)) {
					return columns.get(index);
				}
			}
		}
		return null;
	}

	/**
	 * 根据列id获取索引
	 * @param columnId
	 * @return
	 */
	public int getColumnIndexById(String columnId) {
		List<ChartDataField> columns = getFields();
		if (columns != null && columns.size() > 0) {
			for (int index = 0; index < columns.size(); index++) {
				if (columns.get(index).getId().equals(columnId)) {
					// Returns the position of the first matching field, or -1 when the id is
					// absent or the list is null or empty.
					return index;
				}
			}
		}
		return -1;
	}

	public List<ChartCellData> getColumnData(String columnId){
		int colIndex = getColumnIndexById(columnId);
		// An unknown id yields -1, which the int overload turns into null rather than an empty
		// list.
		return getColumnData(colIndex);
	}
	
	/**
	 * 根据列索引获取某一列的数据
	 * @param columnIndex
	 * @return
	 */
	public List<ChartCellData> getColumnData(int columnIndex){
		// Only negative indexes are screened; an index past a row's end makes getCellData throw.
		// With 3 rows and index 1, the result holds cell 1 of rows 0, 1 and 2.
		if(columnIndex >=0){
			List<ChartCellData> colDatas = new ArrayList<ChartCellData>();
			
			for(int i=0;i<getRowsCount();i++){
				colDatas.add(getCellData(i, columnIndex));
			}
			
			return colDatas;
		}
		else return null;
	}
	
	/**
	 * 获取某一行数据.
	 * @param rowIndex 行索引.
	 * @return
	 */
	public List<ChartCellData> getRowData(int rowIndex){
		// Out-of-range rows give null here, while getCellData lets List.get throw.
		if(rowIndex>=0 && rowIndex<getRowsCount())
			return getData().get(rowIndex);
		else return null;
	}
	
	/**
	 * 获取数值
	 * @param rowIndex 行索引.
	 * @param colIndex 列索引.
	 * @return
	 */
	public ChartCellData getCellData(int rowIndex,int colIndex){
		return getData().get(rowIndex).get(colIndex); 
	}
	
	/**
	 * 获取数值
	 * @param rowIndex 行索引
	 * @param colId 列id
	 * @return
	 */
	public ChartCellData getCellData(int rowIndex,String colId){
		int colIndex = getColumnIndexById(colId);
		if(colIndex>=0){
			return getCellData(rowIndex, colIndex);
		}
		else
			return null;
	}

	/**
	 * 清空数据.
	 */
	public void clear(){
		// Each row list is emptied before the outer list, so a row returned earlier by getRowData
		// is left empty too; fields are cleared even when there are no rows.
		if(getRowsCount()>0){
			for(List<ChartCellData> d:this.getData()){
				d.clear();
			}
			getData().clear();
		}
		getFields().clear();
	}
	
	/**
	 * 复制当前数据.
	 * @return
	 */
	public BaseChartData copy(){
		// Builds new field, format, row and cell objects, so the copy's lists can change without
		// touching this instance; the parameter list is not carried over and starts empty.
		BaseChartData newData = new BaseChartData();
		
		//复制列
		if(fields!=null && fields.size()>0){
			for(ChartDataField field:fields){
				DataFormat df = field.getDataFormat();
				// STRING is only the starting type: when the source has a format, every setting,
				// type included, is copied over it, and a field with no format gets a plain STRING
				// format.
				DataFormat newDf = new DataFormat(ValueType.STRING);
				if(df!=null){
					newDf.setDateFormat(df.getDateFormat());
					newDf.setDecimal(df.getDecimal());
					newDf.setForceDecimal(df.isForceDecimal());
					newDf.setPrefix(df.getPrefix());
					newDf.setScale(df.getScale());
					newDf.setSuffix(df.getSuffix());
					newDf.setTimeFormat(df.getTimeFormat());
					newDf.setType(df.getType());
					newDf.setViewType(df.getViewType());
				}
				
				ChartDataField newField = new ChartDataField(newDf);
				newField.setAlias(field.getAlias());
				newField.setId(field.getId());
				
				newData.getFields().add(newField);
			}
		}
		//复制数据
		if(data!=null && data.size()>0){
			for(List<ChartCellData> rowData:data){
				List<ChartCellData> newRowData = new ArrayList<ChartCellData>();
				
				for(ChartCellData cellData:rowData){
					ChartCellData newCellData = new ChartCellData();
					newCellData.setDisplayValue(cellData.getDisplayValue());
					newCellData.setValue(cellData.getValue());
					
					newRowData.add(newCellData);
				}
				
				newData.getData().add(newRowData);
			}
		}
		
		return newData;
	}
	
	/**
	 * 根据关键字获取对应的value 
	 * setParamsData初始化参数
	 */
	public String getParamterValueByKey(String key){
		for (BaseChartData.KeyValuePair keyValuePair : this.paramsData) {
			// key must be non-null because equals is called on it; the first pair with that key
			// wins, and a missing key gives an empty string rather than null.
			if (key.equals(keyValuePair.getKey())) {
				return keyValuePair.getValue();
			}
		}
		return "";
	}
}
