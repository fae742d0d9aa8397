/*
 * Supports PDF export with iText and file download over HTTP. A lazily created Chinese base font,
 * and a 9-point default font built from it, are cached in static fields. The inner Chunk, Phrase
 * and Paragraph subclasses and the SAX HTML handler reuse them. HTML reaches a PDF Document
 * through either HTMLWorker or a SAX pass over an XML-converted copy. downloadFile streams a
 * session-stored file, honouring a byte range, and replaceChartSpecialStr escapes chart text.
 */
package quararix.util;

import com.lowagie.text.Chunk;
import com.lowagie.text.Document;
import com.lowagie.text.DocumentException;
import com.lowagie.text.Font;
import com.lowagie.text.Paragraph;
import com.lowagie.text.Phrase;
import com.lowagie.text.html.SAXmyHtmlHandler;
import com.lowagie.text.html.simpleparser.HTMLWorker;
import com.lowagie.text.pdf.BaseFont;

import java.awt.Color;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.StringReader;
import java.net.URLEncoder;

import javax.servlet.ServletOutputStream;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.apache.log4j.Logger;
import org.xml.sax.SAXException;

/**
 * 导出工具类
 */
public class ExportUtil {

	private static final Logger log = Logger.getLogger(ExportUtil.class);
	
	/**
	 * Created on the first getInstance call. It serves as the outer instance that the non-static
	 * inner classes require, e.g. ExportUtil.getInstance().new QuararixChunk(text).
	 */
	private static ExportUtil _instance = null;
	private static BaseFont defaultBaseFont = null;
	private static Font defaultFont = null;
	/**
	 * 导出PDF的宽度比例
	 */
	public static final float WIDTH_RATE = 0.85f;
	/**
	 * 导出PDF时像素转磅的比例
	 */
	public static final float FONT_SIZE_RATE = 0.75f;
	/**
	 * 导出PDF的默认字体大小
	 */
	public static final float DEFAULT_FONT_SIZE = 9f;
	/**
	 * 图表数据的分割标致符
	 */
	public static final String CHART_DATA_DELIMITER = "!@#%&!@#%&";
	
	private ExportUtil(){
	}
	
	/**
	 * 获取此类的实例
	 * @return 此类的唯一实例
	 */
	public static ExportUtil getInstance(){
		if(_instance == null){
			_instance = new ExportUtil();
		}
		return _instance;
	}
	
	/**
	 * 在导出的Chunk中使用的字体应该调用此方法生成，以解决中文问题
	 * @同 iTextAsian, Chunk
	 */
	public class QuararixChunk extends Chunk{
		/**
		 * Here and in QuararixPhrase and QuararixParagraph, the one-argument constructor shares
		 * the cached default font. The sized variants build a new Font from the default base font
		 * on each call.
		 */
		public QuararixChunk(String content){
			super(content, ExportUtil.getDefaultFont());
		}

		public QuararixChunk(String content, float size){
			super(content, new Font(ExportUtil.getDefaultBaseFont(), size));
		}

		public QuararixChunk(String content, float size, int style){
			super(content, new Font(ExportUtil.getDefaultBaseFont(), size, style));
		}

		public QuararixChunk(String content, float size, int style, Color color){
			super(content, new Font(ExportUtil.getDefaultBaseFont(), size, style, color));
		}
	}
	
	/**
	 * 在导出的Phrase中使用的字体应该调用此方法生成，以解决中文问题
	 * @同 iTextAsian, Phrase
	 */
	public class QuararixPhrase extends Phrase{
		private static final long serialVersionUID = 1L;

		public QuararixPhrase(String content){
			super(content, ExportUtil.getDefaultFont());
		}

		public QuararixPhrase(String content, float size){
			super(content, new Font(ExportUtil.getDefaultBaseFont(), size));
		}

		public QuararixPhrase(String content, float size, int style){
			super(content, new Font(ExportUtil.getDefaultBaseFont(), size, style));
		}

		public QuararixPhrase(String content, float size, int style, Color color){
			super(content, new Font(ExportUtil.getDefaultBaseFont(), size, style, color));
		}
	}
	
	/**
	 * 在导出的Paragraph中使用的字体应该调用此方法生成，以解决中文问题
	 * @同 iTextAsian, Paragraph
	 */
	public class QuararixParagraph extends Paragraph{
		private static final long serialVersionUID = 1L;

		public QuararixParagraph(String content){
			super(content, ExportUtil.getDefaultFont());
		}

		public QuararixParagraph(String content, float size){
			super(content, new Font(ExportUtil.getDefaultBaseFont(), size));
		}

		public QuararixParagraph(String content, float size, int style){
			super(content, new Font(ExportUtil.getDefaultBaseFont(), size, style));
		}

		public QuararixParagraph(String content, float size, int style, Color color){
			super(content, new Font(ExportUtil.getDefaultBaseFont(), size, style, color));
		}
	}
	
	/**
	 * 获取创建PDF的默认BaseFont
	 * @return 默认BaseFont
	 */
	public static final BaseFont getDefaultBaseFont(){
		// If creation throws, the error is logged and the field stays null, so this returns null
		// and the next call tries again. NOT_EMBEDDED keeps the font data out of the PDF.
		if(defaultBaseFont == null){
			String fontName = "STSong-Light";
			String encoding = "UniGB-UCS2-H";
			try {
				defaultBaseFont = BaseFont.createFont(fontName, encoding, BaseFont.NOT_EMBEDDED);
			} catch (Exception e) {
				log.error(e.getMessage(), e);
			}
		}
		return defaultBaseFont;
	}
	
	/**
	 * 获取创建PDF的默认字体
	 * @return 默认字体
	 */
	public static final Font getDefaultFont(){
		// Built once from whatever getDefaultBaseFont returned on the first call, then reused
		// unchanged.
		if(defaultFont == null){
			defaultFont = new Font(getDefaultBaseFont(), DEFAULT_FONT_SIZE, Font.NORMAL);
		}
		return defaultFont;
	}
	
	/**
	 * 像素转磅
	 * @param pixel 长度(像素)
	 * @return 对应的磅值
	 */
	public static float getPointByPixel(float pixel){
		// e.g. 16 pixels give 12 points.
		return pixel * ExportUtil.FONT_SIZE_RATE;
	}
	
	/**
	 * 获取相对长度
	 * <br>因为导出PDF的大小与显示在屏幕上的大小有区别，所以需要有个比率系数，就是这里的WIDTH_RATE
	 * @param width 长度
	 * @see #WIDTH_RATE
	 */
	public static float getRelativeWidth(float width){
		// e.g. a width of 800 gives 680.
		return width * ExportUtil.WIDTH_RATE;
	}
	
	/**
	 * 解析HTML源代码到PDF
	 * @param doc 要解析到的Document对象
	 * @param htmlCode 被解析的html源代码
	 * @throws IOException IO异常
	 * @throws DocumentException 创建PDF相关异常
	 */
	public static void parseHtmlByWorker(Document doc, String htmlCode) throws IOException, DocumentException{
		if (StringUtil.isNullOrEmpty(htmlCode)){
			return;
		}
		StringReader reader = new StringReader(htmlCode);
		// HTMLWorker parses the markup and adds the resulting elements to doc.
		HTMLWorker worker = new HTMLWorker(doc);
		worker.parse(reader);
	}
	
	/**
	 * 解析HTML源代码到PDF
	 * @param doc 要解析到的Document对象
	 * @param htmlCode 被解析的html源代码
	 * @throws IOException IO异常
	 * @throws DocumentException 创建PDF相关异常
	 */
	public static void parseHtmlByHandler(Document doc, String htmlCode) throws IOException, DocumentException{
		if (StringUtil.isNullOrEmpty(htmlCode)){
			return;
		}
		
		// The outer root element gives the SAX parser one document element whatever the conversion
		// returns. The bytes are UTF-8, which an XML parser assumes when there is no declaration.
		String xmlCode = "<root>" + StringUtil.parseHtmlToXml("<div>"+htmlCode+"</div>") + "</root>";
		try {
			SAXParser parser = SAXParserFactory.newInstance().newSAXParser();
			SAXmyHtmlHandler handler = new SAXmyHtmlHandler(doc, ExportUtil.getDefaultBaseFont());
			parser.parse(new ByteArrayInputStream(xmlCode.getBytes("UTF-8")), handler);
		} catch (ParserConfigurationException e) {
			// Both parser setup and parse errors are logged, then rethrown as IOException carrying
			// only the message.
			log.error(e.getMessage(), e);
			throw new IOException(e.getMessage());
		} catch (SAXException e) {
			log.error(e.getMessage(), e);
			throw new IOException(e.getMessage());
		}
	}
	
	/**
	 * 下载文件
	 * @param request 请求
	 * @param response 响应
	 * @param oos 输出流
	 * @param fileName 文件名
	 * @throws FileNotFoundException 文件未找到异常
	 * @throws IOException IO异常
	 */
	public static void downloadFile(HttpServletRequest request, HttpServletResponse response, ServletOutputStream oos, String fileName, String fromEncoding, String toEncoding) throws FileNotFoundException, IOException{
		// fileName is a session key: the File is stored under it, and its content type under
		// fileName plus _ContentType.
		File tmpFile = (File) request.getSession().getAttribute(fileName);
		response.setContentType((String) request.getSession().getAttribute(fileName+"_ContentType"));
		
		// The key must start with FILE_DOWNLOAD_ and contain a later '_'. The text between them
		// goes through StringUtil.hexStrToStr, then UTF-8 URL encoding. For example,
		// FILE_DOWNLOAD_abc_123 yields abc before decoding.
		fileName = fileName.substring("FILE_DOWNLOAD_".length(), fileName.lastIndexOf('_'));
		fileName = StringUtil.hexStrToStr(fileName);
		fileName = URLEncoder.encode(fileName, "UTF-8");
		response.setHeader("Content-Disposition", "attachment;filename=\"" + fileName + "\"");
		FileInputStream fis = new FileInputStream(tmpFile);
		try {
			String range = request.getHeader("Range");
			int from = 0;
			int to = (int) tmpFile.length();
			
			// For a 2000-byte file, bytes=100-199 gives from 100 and to 200, bytes=-500 gives from
			// 1500, and bytes=100- keeps to at 2000. Any Range header leads to status 206 and a
			// Content-Range of from to to-1.
			if (range != null){
				if (range.startsWith("bytes=")) {
					int index = range.indexOf('-', "bytes=".length());
					if (index == "bytes=".length()) {
						// 没有起始位置时（bytes=-N）取最后N个字节
						from = Math.max(0, to - Integer.parseInt(range.substring(index + 1)));
					} else {
						from = Integer.parseInt(range.substring("bytes=".length(), index));
						if (index != range.length() - 1){
							// Range的结束位置是包含在内的，to为不包含的结束位置
							to = Integer.parseInt(range.substring(index + 1)) + 1;
						}
					}
				}
				response.setHeader("Content-Range", "bytes "+from+"-"+(to-1)+"/"+tmpFile.length());
				response.setHeader("Accept-Ranges", "bytes");
				response.setStatus(HttpServletResponse.SC_PARTIAL_CONTENT);
			}
			response.setContentLength((to - from));
			
			byte[] buff = new byte[1024*4];
			int readed;
			// Copies count bytes from offset from and trims the last buffer. With count 5000 and
			// 4096-byte reads, the second read brings total to 8192, so 4096 - 3192 = 904 bytes
			// are written. A count of 0 writes nothing.
			fis.skip(from);
			int count = to-from;
			
			int total = 0;
			while ((readed = fis.read(buff)) > 0) {
				total += readed;
				if (total >= count){
					oos.write(buff, 0, readed - (total - count));
					break;
				}else{
					oos.write(buff, 0, readed);
				}
			}
		} finally {
			// The file stream is closed even when copying fails.
			fis.close();
		}

		oos.close();
	}
	
	/**
	 * 替换图表特殊字符
	 */
	public static String replaceChartSpecialStr(String str){
		if(StringUtil.isNullOrEmpty(str)){
			return "";
		}
		String xml = str;
		// The '%' replacement must run first, or the '%' in the %26 made for '&' would be escaped
		// again. For example, a&b% becomes a%26b%25. Null or empty input gives an empty string.
		xml = StringUtil.replace(xml, "%", "%25");
		xml = StringUtil.replace(xml, "&", "%26");
		xml = StringUtil.replace(xml, "'", "&#39;");
		xml = StringUtil.replace(xml, "\n", "&#13;");
		return xml;
	}
}
