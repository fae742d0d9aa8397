/*
 * Stores a chart definition as a JSON string and reads it on demand: the string is parsed once
 * into a JSONObject, and width, height, the chartDatas section and the per-field list are derived
 * from it and cached. setChartDefine drops both caches so they are rebuilt from the new text.
 * Readers that parse need a non-empty chartDefine, because with none the parsed object stays null
 * and the opt calls made on it afterwards fail.
 */
package quararix.chart.define;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.sf.json.JSONArray;
import net.sf.json.JSONException;
import net.sf.json.JSONObject;
import quararix.util.JSONFields;
import quararix.util.StringUtil;
import quararix.util.UUIDGenerator;

@JSONFields(
		fields={"id","resId","chartDefine","externalDefine","chartType"}
	)
public class ChartDefine {
	/*
	 * 图形定义ID
	 */
	private String id;

	/*
	 * 报表ID
	 */
	private String resId;

	/*
	 * 图形定义
	 */
	private String chartDefine;

	/*
	 * 外部定义
	 */
	private String externalDefine;

	/**
	 * 图形类型
	 */
	private String chartType;

	/**
	 * 图形宽度
	 */
	private int width = -1;
	
	/**
	 * 图形高度
	 */
	private int height = -1;
	
	private JSONObject chartDefineObject;

	/**
	 * 图形上指定的列集合
	 */
	private List<ChartField> chartFields;

	private boolean fromServlet = false;
	
	/**
	 * 获取id
	 * @return id
	 */
	public String getId() {
		// An empty id is replaced by a generated one on first read and kept, so later reads return
		// the same value.
		if(StringUtil.isNullOrEmpty(id)){
			id = UUIDGenerator.generate();
		}
		
		return id;
	}

	/**
	 * 设置id
	 * @param id id
	 */
	public void setId(String id) {
		this.id = id;
	}

	/**
	 * 获取报表ID
	 * @return 报表ID
	 */
	public String getResId() {
		return resId;
	}

	/**
	 * 设置报表ID
	 * @param resId 报表ID
	 */
	public void setResId(String resId) {
		this.resId = resId;
	}

	/**
	 * 获取图形定义
	 * @return 图形定义
	 */
	public String getChartDefine() {
		return chartDefine;
	}
	
	/**
	 * 设置图形定义
	 * @param chartDefine 图形定义
	 */
	public void setChartDefine(String chartDefine) {
		this.chartDefineObject = null;
		this.chartFields = null;
		this.chartDefine = chartDefine;
	}

	public String getExternalDefine() {
		return externalDefine;
	}
	
	public void setExternalDefine(String externalDefine) {
		this.externalDefine = externalDefine;
	}
	
	/**
	 * 获取图形类型
	 * @return 图形类型
	 */
	public String getChartType() {
		return chartType;
	}
	
	/**
	 * 设置图形类型
	 * @param chartType 图形类型
	 */
	public void setChartType(String chartType) {
		this.chartType = chartType;
	}

	/**
	 * 获取图形宽度
	 */
	public int getWidth() {
		// Non-positive means unset: chart.width is used only when positive, otherwise -1 is
		// returned and the JSON is consulted again on the next call.
		if(width<=0){
			loadChartDefineObject();
			
			//从chartDefine中获取
			JSONObject chart = chartDefineObject.optJSONObject("chart");
			if(chart!=null){
				int cw = chart.optInt("width");
				if(cw>0)
					this.width = cw;
			}
		}
		
		return width;
	}

	public void setWidth(int width) {
		this.width = width;
	}

	/**
	 * 获取图形高度
	 */
	public int getHeight() {
		// Same rule as getWidth, using chart.height.
		if(height<=0){
			loadChartDefineObject();
			
			//从chartDefine中获取
			JSONObject chart = chartDefineObject.optJSONObject("chart");
			if(chart!=null){
				int ch = chart.optInt("height");
				if(ch>0)
					this.height = ch;
			}
		}
		
		return height;
	}

	public void setHeight(int height) {
		this.height = height;
	}

	/**
	 * 获取图形所用的据集及字段定义
	 * @return
	 */
	public String getChartDatasDefine(){
		loadChartDefineObject();
		JSONObject chartDatas = chartDefineObject.optJSONObject("chartDatas");
		
		if(chartDatas!=null){
			return chartDatas.toString();
		}
		
		return null;
	}

	/**
	 * 获取所有的列定义
	 * @return 列定义集合
	 */
	public List<ChartField> getChartFields() {
		// The list is cached only once built; a definition lacking chartDatas or its fieldList
		// returns null and is examined again on every call.
		if(chartFields==null){
			loadChartDefineObject();
			List<ChartField> cFields = new ArrayList<ChartField>();
			JSONObject chartDatas = chartDefineObject.optJSONObject("chartDatas");
			if(chartDatas == null)
				return null;
			
			JSONArray fieldsA = chartDatas.optJSONArray("fieldList");
			if(fieldsA == null)
				return null;
			
			JSONArray others = chartDefineObject.optJSONArray("other");
			
			int size = fieldsA.length();
			for(int i=0; i < size; i++){
				JSONObject fieldO = fieldsA.getJSONObject(i);
				//支持更多seriesOptions参数
				ChartField field = buildChartField(fieldO);
				// Entries of the top-level other array whose subject equals the field id are
				// merged into that field's seriesOptions under their key, overriding values from
				// the field itself. A value that parses as a JSON array is stored as that array,
				// otherwise as the raw string; for example, value [1,2] becomes a two-element
				// JSONArray.
				if(others != null){
					Map<String, Object> seriesOptions = field.getSeriesOptions();
					if(seriesOptions == null){
						seriesOptions = new HashMap<String, Object>();
					}
					
					for(int j=0; j<others.length(); j++){
						JSONObject otherO = others.getJSONObject(j);
						String id = otherO.getString("subject");
						if(id.equals(fieldO.getString("id"))){
							String value = otherO.getString("value");
							try{
								JSONArray jsonValue = JSONArray.fromString(value);
								seriesOptions.put(otherO.getString("key"), jsonValue);
							}catch(JSONException e){
								seriesOptions.put(otherO.getString("key"), value);
							}
						}
					}
					field.setSeriesOptions(seriesOptions);
				}
				cFields.add(field);
			}
			
			chartFields = cFields;
		}
		
		return chartFields;
	}
	
	/**
	 * 将JSONObject转换成ChartField对象
	 * @param obj 图形定义的字段信息
	 * @return
	 */
	private ChartField buildChartField(JSONObject obj){
		if(obj != null){
			ChartField rtn = new ChartField();
			// Only keys present in the JSON are set; axisType text that matches no AxisTypeEnum
			// value leaves a null axis type.
			if(obj.has("id")){
				rtn.setId(obj.getString("id"));
			}
			if(obj.has("alias")){
				rtn.setAlias(obj.getString("alias"));
			}
			if(obj.has("chartType")){
				rtn.setChartType(obj.getString("chartType"));
			}
			if(obj.has("axisType")){
				rtn.setAxisType(AxisTypeEnum.getAxisTypeByValue(obj.getString("axisType")));
			}
			
			JSONObject seriesOptions = obj.optJSONObject("seriesOptions");
			if(seriesOptions != null){
				Iterator keys = seriesOptions.keys();
				// LinkedHashMap keeps the options in the order the JSON object's keys iterate.
				Map<String, Object> sMap = new LinkedHashMap<String, Object>();
				while(keys.hasNext()){
					String key = (String)keys.next();
					sMap.put(key, seriesOptions.opt(key));
				}
				rtn.setSeriesOptions(sMap);
			}
			
			return rtn;
		}
		return null;
	}
	
	/**
	 * 设置图形定义字段列表
	 * @param chartFields 字段列表
	 */
	public void setChartFields(List<ChartField> chartFields) {
		this.chartFields = chartFields;
	}
	
	public JSONObject getChartDefineJSONObject(){
		loadChartDefineObject();
		return this.chartDefineObject;
	}
	
	public void copyTo(ChartDefine destChartDefine){
		// Copies exactly the five fields named in the annotation; width, height, cached field
		// lists and fromServlet stay as they are on the destination, whose parse caches
		// setChartDefine clears. The id field is read directly, so an id never generated here
		// copies as null.
		destChartDefine.setChartDefine(this.chartDefine);
		destChartDefine.setChartType(this.chartType);
		destChartDefine.setId(this.id);
		destChartDefine.setResId(this.resId);
		destChartDefine.setExternalDefine(this.externalDefine);
	}

	/**
	 * 按需将图形定义字符串解析为JSONObject
	 */
	private void loadChartDefineObject(){
		// Parses once per definition text; a null or empty string leaves the object null.
		if(this.chartDefineObject==null && this.chartDefine!=null && !"".equals(this.chartDefine)){
			this.chartDefineObject = new JSONObject(this.chartDefine);
		}
	}
	
	public boolean isFromServlet() {
		return fromServlet;
	}
	public void setFromServlet(boolean fromServlet) {
		this.fromServlet = fromServlet;
	}
}
