/*
 * Declares the operations of a chart business object. They cover its creator id and its chart
 * definition: load by resource id, set, save, save under another resource, and delete. They also
 * cover its data fields and data, and rendering to option strings, SVG, PNG or JPG streams, or a
 * BufferedImage.
 */
package quararix.chart;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.util.List;

import quararix.chart.data.BaseChartData;
import quararix.chart.data.ChartRowData;
import quararix.chart.define.ChartDefine;
import quararix.chart.define.ChartField;
import net.sf.json.JSONObject;

/**
 * Each rendering method comes as a pair, one of which also takes an explicit width and height. The
 * SVG and image methods declare Exception, so callers must handle failures from rendering. Row
 * data is read by a row index, and the row count can include or exclude blank rows. Page theme
 * options are passed in and out as a JSONObject, and getChartOptionsFromView always takes width
 * and height.
 */
public interface IChartBO {

	/**
	 * 获取自身的创建者id
	 */
	public String getClientId();
	
	/**
	 * 设置自身的创建者id
	 */
	public void setClientId(String clientId);

	/**
	 * 保存图形
	 * 
	 */
	public String save();

	/**
	 * 保存图形到指定资源Id下
	 * 
	 * @param resId
	 *            保存图形的资源id
	 * 
	 */
	public String saveAs(String resId);

	/**
	 * 获取图形定义信息
	 * 
	 */
	public ChartDefine getChartDefine();
	
	/**
	 * 设置图形定义信息
	 * 
	 */
	public void setChartDefine(ChartDefine chartDefine);

	/**
	 * 加载图形设置
	 * */
	public void loadChartDefine(String resId);

	/**
	 * 删除builder中的数据
	 * 
	 * */
	public void delete();

	/**
	 * 设置图形的数据字段
	 * 
	 */
	public void setChartFields(List<ChartField> chartFields);

	/**
	 * 获取图形的配置项 (options)
	 */
	public String getChartOptions(BaseChartData chartData);

	/**
	 * 获取图形的配置项 (options)
	 * 
	 */
	public String getChartOptions(BaseChartData chartData, int width, int height);

	/**
	 * 获取SVG（图形的配置项）
	 * 
	 * */
	public String getSvg(BaseChartData chartData) throws Exception;

	/**
	 * 获取SVG（图形的配置项）
	 * 
	 */
	public String getSvg(BaseChartData chartData, int width, int height) throws Exception;

	/**
	 * 获取图片
	 * 
	 */
	public ByteArrayOutputStream getPng(BaseChartData chartData) throws Exception;

	/**
	 * 获取图片
	 * 
	 */
	public ByteArrayOutputStream getPng(BaseChartData chartData, int width, int height) throws Exception;

	/**
	 * 获取图片（jpg）
	 * 
	 */
	public ByteArrayOutputStream getJpg(BaseChartData chartData) throws Exception;

	/**
	 * 获取图片（jpg）
	 * 
	 * */
	public ByteArrayOutputStream getJpg(BaseChartData chartData, int width, int height) throws Exception;

	/**
	 * 获取BufferedImage
	 * 
	 */
	public BufferedImage getImage(BaseChartData chartData) throws Exception;

	/**
	 * 获取BufferedImage
	 * 
	 */
	public BufferedImage getImage(BaseChartData chartData, int width, int height) throws Exception;

	/**
	 * 获取图形数据
	 * 
	 */
	public BaseChartData getChartData();

	/**
	 * 根据行索引获取行的值
	 * 
	 */
	public ChartRowData getRowDataByIndex(int rowIndex);

	/**
	 * 设置图表主题风格
	 * 
	 */
	public void setPageThemeChartOptions(JSONObject chartOptions);

	/**
	 * 获取图表主题风格
	 * 
	 */
	public JSONObject getPageThemeChartOptions();
	
	/**
	 * 获取图表数据行数
	 * 
	 */
	public int getChartDataRows(boolean includeBlank);
	
	/**
	 * 从视图获取图形的配置项
	 */
	public String getChartOptionsFromView(BaseChartData chartData, int width, int height);

}
