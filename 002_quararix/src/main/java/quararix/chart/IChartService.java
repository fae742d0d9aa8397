package quararix.chart;

import java.util.List;

import javax.xml.transform.sax.TransformerHandler;

import org.w3c.dom.Element;
import org.xml.sax.SAXException;

import quararix.chart.data.BaseChartData;
import quararix.chart.data.ChartRowData;
import quararix.chart.define.ChartDefine;
import quararix.chart.define.IChartDefineFactory;
import quararix.chart.optionsbuilder.IChartOptionsBuilderFactory;

/**
 *
 * 图形模块功能
 * 
 */
public interface IChartService {
	
	/**
	 * 获取资源id对应的所有ChartId
	 * 
	 * @param resId
	 *            资源id
	 * */
	public List<String> getChartIdList(String resId);
	
	/**
	 * 创建图形BO
	 * 
	 * */
	public String createChartBO();

	/**
	 * 创建图形BO
	 * 
	 * */
	public String createChartBO(String resId);
	
	/**
	 * 创建图形BO
	 * 
	 * */
	public String createChartBO(ChartDefine chartDefine);
	
	/**
	 * 获取图形BO
	 */
	public IChartBO getChartBO(String chartId);

	/**
	 * 初始化图形创建（返回空的图形定义信息）
	 * 
	 * */
	public ChartDefine creatChartDefine(String resId);
	
	/**
	 * 初始化图形创建（返回空的图形定义信息）
	 * 
	 * */
	public ChartDefine creatDefaultChartDefine(String chartType);

	/**
	 * 删除图形BOS
	 * 
	 * */
	public void deleteChartBO(String chartId);

	/**
	 * 注册图形
	 * 
	 * */
	public void registerChart(
			IChartOptionsBuilderFactory chartOptionsBuilderFactory,
			IChartDefineFactory defineFactory, List<String> colorsList);

	/**
	 * 导入安装的图形
	 * 
	 * */
	public void importCharts(Element dataSourceElements);

	/**
	 * 导出安装的图形
	 * 
	 * */
	public void exportCharts(String type, TransformerHandler hd)
			throws SAXException;

	/**
	 * 图形获取初始数据
	 * 
	 */
	public BaseChartData getChartData(String chartId);

	/**
	 * 根据行索引获取行的值
	 * 
	 */
	public ChartRowData getRowDataByIndex(String chartId, int rowIndex);

	/**
	 * 设置图片生成服务的地址
	 * 
	 */
	public void setImageServerUrl(String urlStr);

	/**
	 * 根据resId获取这个目录下的所有图表定义信息
	 * 
	 * @param resId
	 *            资源目录
	 */
	public List<ChartDefine> getChartList(String resId);

	  /**
	   * 根据ResId获取这个目录下所有的分组色彩方案信息
	   * @param resId 资源目录
	   */
	  public List<String> getChartColorsIdList(String resId);

	  /**
	   * 根据ResId获取这个目录下所有的区间色彩方案信息
	   * @param resId 资源目录
	   */
	  public List<String> getMapIntervalColorsIdList(String resId);
	  
	  /**
	   * 根据资源id删除所有的图形定义
	   * 
	   * @param resId 资源id
	   */
	public void deleteCharts(String resId);


}
