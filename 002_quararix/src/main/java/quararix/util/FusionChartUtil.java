/*
 * Turns exported chart data into images and image bytes. StringToImage sends data starting with
 * <svg to the SVG renderer and anything else to the run-length pixel decoder. chartDataToStream
 * then encodes the image with ImageIO. Other helpers render a text line to ARGB pixels and add two
 * export settings to chart attributes.
 */
package quararix.util;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Toolkit;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.StringReader;

import javax.imageio.ImageIO;

import org.apache.batik.transcoder.TranscoderException;
import org.apache.log4j.Logger;
import org.xml.sax.helpers.AttributesImpl;

import quararix.QuararixException;
import quararix.chart.ChartErrorCode;

public class FusionChartUtil {
	
	private static final Logger log = Logger.getLogger(FusionChartUtil.class);

	/**
	 * 规则数据转化为BufferedImage对象
	 * @param datas 编码后数据
	 * @param bgcolor 编码后数据的背景颜色
	 * @param width 画布宽度
	 * @param height 画布高度
	 * @return 将编码数据转换为的BufferedImage对象 
	 */
	public static BufferedImage chartDataToImage(String datas, String bgcolor, int width, int height) {
		if(StringUtil.isNullOrEmpty(datas)){
			throw new IllegalArgumentException("传入参数错误.");
		}
		if(StringUtil.isNullOrEmpty(bgcolor)){
			bgcolor = "FFFFFF";
		}
		width = Math.max(0, width); //宽度不小于0
		height = Math.max(0, height); //高度不小于0
		BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_3BYTE_BGR);
		// Rows split on ';', and row i is painted at y = i. Each row holds comma-separated
		// color_count runs with hex colors, and short colors get 6 - length leading zeros. For
		// example, FF0000_2,_3,FF_1 paints columns 0-1 red, leaves 2-4 as background and paints
		// column 5 as 0000FF. Pixels past the edge are clipped.
		String dataRows[] = datas.split(";");
		Graphics g = image.createGraphics();
		g.setColor(new Color(Integer.parseInt(bgcolor, 16)));
		g.fillRect(0, 0, width, height); //先绘制背景色
		for (int i = 0; i < dataRows.length; i++){
			String[] pixels = dataRows[i].split(","); //每个数组中的元素代表了此行的一组像素
			int rowIndex = 0; //0到width-1，表示已完成的已染色列索引，每循环一次++，表示已完成一列染色
			for (int j = 0; j < pixels.length; j++){
				String[] colors = pixels[j].split("_"); //colors第1项代表了此行指定个数像素的颜色，第2项代表此颜色中的像素个数
				String color = colors[0];
				int count = Integer.parseInt(colors[1]);
				if (!StringUtil.isNullOrEmpty(color)){
					//当某占据几个像素的颜色是白色时，color[][]中的此白色值可能为空
					if (color.length() < 6){ //有的颜色码不足我们规定的6位，所以不足的前面追加0
						StringBuffer buff = new StringBuffer(color);
						for (int p = color.length()+1; p <= 6; p++) {
							buff.insert(0, "0");
						}
						color = buff.toString();
					}
					for (int k = 1; k <= count; k++) {
						g.setColor(new Color(Integer.parseInt(color, 16)));
						g.fillRect(rowIndex, i, 1, 1);
						rowIndex++; //此rowIndex列已完成，移到下一列
					}
				}else{
					rowIndex += count;
				}
			}
		}
		return image;
	}
	
	/**
	 * 图表BufferedImage转流
	 * @param image 图表BufferedImage
	 * @param formatName 保存的图片格式
	 * @return 图表流
	 * @throws IOException IO异常
	 */
	public static ByteArrayOutputStream chartImageToStream(BufferedImage image, String formatName) throws IOException{
		ByteArrayOutputStream result = new ByteArrayOutputStream();
		try{
			ImageIO.write(image, formatName, result);
		}finally{
			// Closing a ByteArrayOutputStream leaves its bytes readable. If ImageIO has no writer
			// for formatName, write returns false and the stream stays empty.
			result.close();
		}
		return result;
	}
	
	/**
	 * 规则数据转化为byteArrayout对象
	 * @param datas 编码后数据
	 * @param bgcolor 编码后数据的背景颜色
	 * @param width 画布宽度
	 * @param height 画布高度
	 * @param formatName 保存的图片格式
	 * @return 规则特定数据转化为byteArrayout对象
	 */
	public static ByteArrayOutputStream chartDataToStream(String datas, String bgcolor, int width, int height, String formatName) throws IOException{
		BufferedImage image = StringToImage(datas, bgcolor, width, height);
		return chartImageToStream(image, formatName);
	}
	
	/**
	 * 自定义图片问题信息
	 * @param width 图片宽
	 * @param height 图片高
	 * @param text 字符串内容
	 * @param alignCenter 对齐方法  true：居中对齐 false:左对齐
	 * @return 字符串内容图片
	 */
	public static int[] getTextImageRGB(int width,int height,String text,boolean alignCenter){
		// Returns ARGB ints in row-major order (index y * width + x), or null for null or empty
		// text. The baseline is fixed at y = 15. Text is centered only if narrower than the image:
		// 40 pixels of text in width 100 start at x = 30; otherwise x stays 3.
		if (null!=text && !text.equals("")){		
			BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_4BYTE_ABGR);
			Graphics g = image.getGraphics();
			g.fillRect(0, 0, width, height);
			g.setColor(Color.black);
			Font mFont = new Font("宋体", Font.PLAIN, 12);
			g.setFont(mFont);
			int x=3;
			
			if (alignCenter){	//居中对齐
				FontMetrics cellFM = Toolkit.getDefaultToolkit().getFontMetrics(mFont);
				int cw = cellFM.stringWidth(text);
				if (cw<width){
					x = (width-cw)/2;
				}
			}	
			g.drawString(text, x, 15);
			int[] imageArrayHead = new int[width*height];
			imageArrayHead  = image.getRGB(0, 0, width, height, imageArrayHead, 0, width);
			return imageArrayHead;
		}
		return null;
	}
	
	/**
	 * 将SVG字符串转为图片
	 * @param svg  svg图像数据字符串
	 */
	public static BufferedImage svgToImage(String svg){
		BufferedImage image = null;
		// Turns <svg:rect and </svg:rect into <rect and </rect before rendering on white.
		// Transcoding failures become a QuararixException with CHART_INFO_CONVERT_FAIL.
		svg = svg.replaceAll("(</?)[\\w.-]+:rect\\b", "$1rect");  //去掉rect元素的命名空间前缀
		SVGToImage renderer = new SVGToImage(new StringReader(svg));
		renderer.setBackgroundColor(Color.white);
	   	try {
			image = renderer.createBufferedImage();
		} catch (TranscoderException e) {
			throw new QuararixException(ChartErrorCode.CHART_INFO_CONVERT_FAIL, e);
		}
		return image;
	}

	/**
	 * 处理位图数据和矢量数据
	 */
	public static BufferedImage StringToImage(String data, String bgcolor, int width, int height) {
		BufferedImage image = null;
		// Only data whose first characters are <svg takes the SVG path; leading whitespace sends
		// it to chartDataToImage. width, height and bgcolor are used only on that second path.
		if(data.indexOf("<svg")==0){
			image = svgToImage(data);
		}else{
			image = chartDataToImage(data, bgcolor, width, height);
		}
		return image;
	}
	
	/**
	 * 获取导出相关参数
	 */
	public static String  getExportInfo(AttributesImpl attrs){
		// With attrs, both settings are added as attributes and "" is returned. Without attrs, the
		// same settings come back as inline attribute text.
		if(null!=attrs){
			attrs.addAttribute("", "", "exportEnabled", "", "1");
			attrs.addAttribute("", "", "exportShowMenuItem", "", "0");
		}else{
			StringBuffer exportSt = new StringBuffer(" exportEnabled='1' ");
			exportSt.append("exportShowMenuItem='0' ");
			return exportSt.toString();
		}
		return "";
	}
}
