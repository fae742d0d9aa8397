/*
 * Records each query's SQL, parameters, column metadata and row data as XML in a session-scoped
 * temp file, and later loads such a document back into VirtualPool so queries can be answered from
 * it. startRecordData opens a SAX TransformerHandler with a virtualdatabases root, saveData
 * appends one connection element per query, and stopRecordData adds the key cache and six system
 * settings before ending the document. initRestorePool walks the same element names to rebuild
 * connections, statements and result sets, and restores the key cache and settings. The state,
 * config, cache and UUID-generator modules are reached only by reflection on class names, so a
 * missing class appears as an exception that most callers log or ignore.
 */
package quararix.virtual.database;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.sql.Date;
import java.sql.Time;
import java.sql.Timestamp;
import java.sql.Types;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpSession;
import javax.xml.transform.sax.TransformerHandler;

import org.apache.log4j.Logger;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.helpers.AttributesImpl;

import quararix.util.XmlUtility;
import quararix.virtual.database.restore.VirtualPool;

/**
 * Holds only static members, and all recording state lives in session attributes, so each session
 * records into its own handler and stream.
 */
public class VirtualDatabaseUtil {
	private static final Logger log = Logger.getLogger(VirtualDatabaseUtil.class);
	/**
	 * Session keys read and written through the state module, not the HttpSession directly; the
	 * handler and stream under the first two are shared by every saveData call in one session.
	 */
	public static final String SESSION_KEY_CONNECTION_XML_HANDLER = "CONNECTION_XML_HANDLER_MAP";
	public static final String SESSION_KEY_FILE_OUTPUTSTREAM = "FILE_OUTPUTSTREAM";
	public static final String SESSION_KEY_SYSTEM_MEMDB_MAXROW = "SYSTEM_MEMDB_MAXROW";
	public static final String SESSION_KEY_IS_RECORD_DATABASE = "IS_RECORD_DATABASE";
	public static final String SESSION_KEY_IS_RESTORE_DATABASE = "IS_RESTORE_DATABASE";
	public static final String CONNECTION_TYPE_SQL = "sql";
	public static final String CONNECTION_TYPE_PROCEDURE = "procedure";
	/**
	 * DateFormat instances are not thread-safe, so these shared statics are only formatted through
	 * a copy of their own. "hh" here is the 12-hour clock.
	 */
	public static final DateFormat DEFAULT_DATE_FORMAT = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss");
	public static final DateFormat DATE_DATE_FORMAT = new SimpleDateFormat("yyyy-MM-dd");
	/**
	 * Time and timestamp patterns stop at minutes, so a recorded parameter keeps no seconds or
	 * fractions.
	 */
	public static final DateFormat TIME_DATE_FORMAT = new SimpleDateFormat("HH:mm");
	public static final DateFormat TIMESTAMP_DATE_FORMAT = new SimpleDateFormat("yyyy-MM-dd HH:mm");
	
	
	/**
	 * Calls the static getKeyCache on the generator class found by name; lookup and invocation
	 * exceptions reach the caller unchanged.
	 */
	@SuppressWarnings("unchecked")
	public static Hashtable<String, Integer> invokeSessionUUIDGeneratorGetKeyCache() throws Exception {
		Class cls = Class.forName("quararix.freequery.util.SessionUUIDGenerator");
		Method getKeyCacheMethod = cls.getMethod("getKeyCache");
		return (Hashtable<String, Integer>)getKeyCacheMethod.invoke(null);
	}
	
	/**
	 * Replaces the generator's whole key cache through its static setKeyCache(Hashtable).
	 */
	@SuppressWarnings("unchecked")
	public static void invokeSessionUUIDGeneratorSetKeyCache(Hashtable<String, Integer> keyCache) throws Exception {
		Class cls = Class.forName("quararix.freequery.util.SessionUUIDGenerator");
		Method setKeyCacheMethod = cls.getMethod("setKeyCache", Hashtable.class);
		setKeyCacheMethod.invoke(null, keyCache);
	}

	/**
	 * Looks the singleton up again on every call; nothing is cached here.
	 */
	public static Object getStateModule() throws Exception {
		Class cls = Class.forName("quararix.state.StateModule");
		Method getInstanceMethod = cls.getMethod("getInstance");
		return getInstanceMethod.invoke(null);
	}
	
	/**
	 * Resolves setSessionAttribute on the runtime class of the instance; any reflection failure
	 * propagates, unlike getSessionAttribute.
	 */
	public static void setSessionAttribute(String key, Object value) throws Exception {
		Object stateModule = getStateModule();
		Method setSessionAttributeMethod = stateModule.getClass().getMethod(
				"setSessionAttribute", String.class, Object.class);
		setSessionAttributeMethod.invoke(stateModule, key, value);
	}
	
	public static Object getSystemConfigService() throws Exception {
		Class cls = Class.forName("quararix.config.SystemConfigService");
		Method getInstanceMethod = cls.getMethod("getInstance");
		return getInstanceMethod.invoke(null);
	}
	
	/**
	 * Returns the raw result; callers in this class cast it to String.
	 */
	public static Object getSystemConfigValue(String key) throws Exception {
		Object systemConfigService = getSystemConfigService();
		Method getValueMethod = systemConfigService.getClass().getMethod("getValue", String.class);
		return getValueMethod.invoke(systemConfigService, key);
	}
	
	/**
	 * initRestorePool passes null as the third argument.
	 */
	public static Object updateSystemConfigValue(String key, String value, String longValue) throws Exception {
		Object systemConfigService = getSystemConfigService();
		Method updateSystemConfigMethod = systemConfigService.getClass().getMethod("updateSystemConfig", 
				String.class, String.class, String.class);
		return updateSystemConfigMethod.invoke(systemConfigService, key, value, longValue);
	}
	
	public static Object getClearPoolCacheService() throws Exception {
		Class cls = Class.forName("quararix.composite.ClearPoolCacheService");
		Method getInstanceMethod = cls.getMethod("getInstance");
		return getInstanceMethod.invoke(null);
	}
	
	public static void clearCache() throws Exception {
		Object clearPoolCacheService = getClearPoolCacheService();
		Method clearCacheMethod = clearPoolCacheService.getClass().getMethod("clearCache");
		clearCacheMethod.invoke(clearPoolCacheService);
	}
	
	/**
	 * Swallows every exception and returns null, so an absent attribute and an unreachable state
	 * module look the same; the isRecord and isRestore checks treat null as false.
	 */
	public static Object getSessionAttribute(String key) {
		Object object = null;
		try {
			Object stateModule = getStateModule();
			Method getSessionAttributeMethod = stateModule.getClass().getMethod("getSessionAttribute", 
					String.class);
			object = getSessionAttributeMethod.invoke(stateModule, key);
		} catch (Exception e) {}
		return object;
	}
	
	/**
	 * Returns null on any failure; startRecordData then throws a NullPointerException that its own
	 * catch logs.
	 */
	public static HttpSession getSession() {
		HttpSession object = null;
		try {
			Object stateModule = getStateModule();
			Method getSessionMethod = stateModule.getClass().getMethod("getSession");
			object = (HttpSession)getSessionMethod.invoke(stateModule);
		} catch (Exception e) {}
		return object;
	}
	
	/**
	 * Synchronized on the class, so two starts cannot interleave their handler and file swaps.
	 */
	public synchronized static void startRecordData() {
		try {
			// A handler left from an earlier recording is ended and its stream closed first so its
			// document is complete before the file it belongs to is deleted.
			TransformerHandler handler = (TransformerHandler)getSessionAttribute(SESSION_KEY_CONNECTION_XML_HANDLER);
			if (handler != null) {
				handler.endElement("", "", "virtualdatabases");
				handler.endDocument();
				((OutputStream)getSessionAttribute(SESSION_KEY_FILE_OUTPUTSTREAM)).close();
			}
			
			// The file reference is kept on the HttpSession itself, outside the state module, so
			// each new recording deletes the file of the one before.
			File oldFile = (File)getSession().getAttribute("RecordDataFile");
			if(oldFile != null){
				oldFile.delete();
			}
			
			clearCache();
			
			// Created in the default temp directory; it stays there until the next start deletes
			// it.
			File tmp = File.createTempFile("datasource", ".xml");
			getSession().setAttribute("RecordDataFile", tmp);
			OutputStream os = new FileOutputStream(tmp);
			
			handler = XmlUtility.newTransformerHandler(os);
			// Both the stream and the handler are stored so stopRecordData can end the document
			// first and close the stream after it.
			setSessionAttribute(SESSION_KEY_FILE_OUTPUTSTREAM, os);
			setSessionAttribute(SESSION_KEY_CONNECTION_XML_HANDLER, handler);
			
			handler.startDocument();
			AttributesImpl attrs = new AttributesImpl();
			attrs.addAttribute("", "",          "version",                 "",             "1.0");
			handler.startElement("", "", "virtualdatabases", attrs);
			// The flag is set only after the root element opens; if an earlier step throws, it
			// stays unset and stopRecordData returns at once.
			setSessionAttribute(SESSION_KEY_IS_RECORD_DATABASE, new Boolean(true));
		} catch (Exception e) {
			log.error(e.getMessage(), e);
		}
	}
	
	/**
	 * Does nothing unless the record flag is true, so calling it twice is harmless.
	 */
	public synchronized static void stopRecordData() {
		Boolean isRecord = (Boolean)getSessionAttribute(SESSION_KEY_IS_RECORD_DATABASE);
		if (isRecord == null || !isRecord.booleanValue()) {
			return;
		}
		
		try {
			TransformerHandler handler = (TransformerHandler)getSessionAttribute(SESSION_KEY_CONNECTION_XML_HANDLER);
			if (handler != null) {
				// Holds the handler's lock, which saveData also takes, so a connection element
				// cannot be written in the middle of the closing elements.
				synchronized (handler) {
					// 记录keycache
					AttributesImpl keyCacheAttrs = new AttributesImpl();
					handler.startElement("", "", "keycache", keyCacheAttrs);
					// Each entry becomes <key name value>; Hashtable holds no null values, so
					// toString on a value cannot hit null.
					Hashtable<String, Integer> keyCache = invokeSessionUUIDGeneratorGetKeyCache();
					Iterator<String> it = keyCache.keySet().iterator();
					while (it.hasNext()) {
						String key = it.next();
						AttributesImpl keyAttrs = new AttributesImpl();
						keyAttrs.addAttribute("", "", "name", "", key);
						keyAttrs.addAttribute("", "", "value", "", keyCache.get(key).toString());
						handler.startElement("", "", "key", keyAttrs);
						handler.endElement("", "", "key");
					}
					handler.endElement("", "", "keycache");
					
					// The default is written only when the config has no value; for example, an
					// unset MEMDB_MAXROW writes value="1000". These six names match the branches
					// in initRestorePool.
					addSystemConfig(handler, "MEMDB_MAXROW", "1000");
					addSystemConfig(handler, "QUERY_DEFAULT_ROWS", "100");
					addSystemConfig(handler, "QUERY_RETRIEVECOUNT", "true");
					addSystemConfig(handler, "FUSION_CHART_MAXROW", "100");
					addSystemConfig(handler, "SYSTEM_AUTOCACHE", "true");
					addSystemConfig(handler, "SYSTEM_PAGE", "true");
					
					handler.endElement("", "", "virtualdatabases");
					handler.endDocument();
				}
			}
			// Closed after endDocument so the file is complete; then the attributes and counter
			// are reset, with the record flag cleared last.
			OutputStream os = (OutputStream)getSessionAttribute(SESSION_KEY_FILE_OUTPUTSTREAM);
			if (os != null) {
				os.close();
			}
			setSessionAttribute(SESSION_KEY_FILE_OUTPUTSTREAM, null);
			setSessionAttribute(SESSION_KEY_CONNECTION_XML_HANDLER, null);
			clearRecordCount();
			setSessionAttribute(SESSION_KEY_IS_RECORD_DATABASE, new Boolean(false));
		} catch (Exception e) {
			log.error(e.getMessage(), e);
		}
	}
	
	/**
	 * Writes an empty element named after the key with one value attribute; a config value that is
	 * not a String throws ClassCastException to the caller.
	 */
	public static void addSystemConfig(
			TransformerHandler handler, 
			String systemKey, 
			String defaultValue) throws Exception {
		AttributesImpl attrs = new AttributesImpl();
		String value = (String)getSystemConfigValue(systemKey);
		attrs.addAttribute("", "", "value", "", value == null ? defaultValue : value);
		handler.startElement("", "", systemKey, attrs);
		handler.endElement("", "", systemKey);
	}
	
	public static boolean isRecordDatabase() {
		Boolean isRecordDatabase = (Boolean)getSessionAttribute(SESSION_KEY_IS_RECORD_DATABASE);
		return isRecordDatabase != null && isRecordDatabase;
	}
	
	public static boolean isRestoreDatabase() {
		Boolean isRestoreDatabase = (Boolean)getSessionAttribute(SESSION_KEY_IS_RESTORE_DATABASE);
		return isRestoreDatabase != null && isRestoreDatabase;
	}
	
	/**
	 * A missing counter counts as 0, so the first saved query stores 1.
	 */
	private static void incRecordCount() throws Exception {
		Object countObj = getSessionAttribute("RECORD_COUNT");
		int count = 0;
		if (countObj != null) {
			count = ((Integer)countObj).intValue();
		}
		count++;
		setSessionAttribute("RECORD_COUNT", count);
	}
	
	private static void clearRecordCount() throws Exception {
		setSessionAttribute("RECORD_COUNT", null);
	}
	
	/**
	 * Returns without writing when no handler is stored, that is, when no recording is active.
	 * Children go in the order sql, parameters, columns, datagrid, and restore finds each one by
	 * tag name. Exceptions are printed, not logged.
	 */
	public static void saveData(
			String poolName, 
			String sql, 
			List<ParameterInfo> parameters,
			String type, 
			List<ColumnInfo> columnInfos, 
			List<Map<Object, Object>> datasList) {
		try {
			TransformerHandler handler = (TransformerHandler)getSessionAttribute(VirtualDatabaseUtil.SESSION_KEY_CONNECTION_XML_HANDLER);
			if(handler == null){
				return;
			}
			// Locks on the handler so concurrent queries in one session each write a whole
			// connection element.
			synchronized (handler) {
				AttributesImpl attrs = new AttributesImpl();
				attrs.addAttribute("", "", "datasourceid", "", poolName);
				attrs.addAttribute("", "", "type",       "", type);
				handler.startElement("", "", "connection", attrs);
				
				handleSQL(handler, sql);
				handleParameter(handler, parameters);
				handleColumnInfos(handler, columnInfos);
				handleDatas(handler, datasList);
				
				handler.endElement("", "", "connection");
				// Counted only after the connection element has closed without an exception.
				incRecordCount();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * The SQL is written as CDATA so characters such as < and & stay literal; a null sql throws
	 * NullPointerException.
	 */
	private static void handleSQL( 
			TransformerHandler handler, 
			String sql    
	) throws Exception {
		
		AttributesImpl sqlAttrs = new AttributesImpl();
		handler.startElement("", "", "sql", sqlAttrs);
		handler.startCDATA();
		char[] content = sql.toCharArray();
		handler.characters(content, 0, content.length);
		handler.endElement("", "", "sql");
		
	}
	
	/**
	 * Timestamp extends java.util.Date, not java.sql.Date or Time, so each branch matches one type
	 * only. Every other value is written as its string form, and restore reads all values back as
	 * Strings.
	 */
	@SuppressWarnings("deprecation")
	private static void handleParameter( 
			TransformerHandler handler, 
			List<ParameterInfo> parameters    
	) throws Exception {
		
		AttributesImpl parametersAttrs = new AttributesImpl();
		handler.startElement("", "", "parameters", parametersAttrs);
		for (ParameterInfo parameter : parameters) {
			AttributesImpl paramAttrs = new AttributesImpl();
			paramAttrs.addAttribute("", "", "index", "", Integer.toString(parameter.getIndex()));
			if (parameter.getValue() instanceof Date) {
				Date value = (Date) parameter.getValue();
				paramAttrs.addAttribute("", "", "value", "", ((DateFormat) DATE_DATE_FORMAT.clone()).format(value));
			} else if (parameter.getValue() instanceof Time) {
				Time value = (Time) parameter.getValue();
				paramAttrs.addAttribute("", "", "value", "", ((DateFormat) TIME_DATE_FORMAT.clone()).format(value));
			} else if (parameter.getValue() instanceof Timestamp) {
				Timestamp value = (Timestamp) parameter.getValue();
				paramAttrs.addAttribute("", "", "value", "", ((DateFormat) TIMESTAMP_DATE_FORMAT.clone()).format(value));
			} else {
				// A null parameter value is written as "null", the text the virtual statement
				// keeps for a null parameter.
				paramAttrs.addAttribute("", "", "value", "", String.valueOf(parameter.getValue()));
			}
			handler.startElement("", "", "parameter", paramAttrs);
			handler.endElement("", "", "parameter");
		}
		handler.endElement("", "", "parameters");
		
	}
	
	/**
	 * Scale and precision are written for every column, but restore keeps them only for DECIMAL
	 * and NUMERIC.
	 */
	private static void handleColumnInfos( 
			TransformerHandler handler, 
			List<ColumnInfo> columnInfos 
	) throws Exception {
		
		AttributesImpl columnsAttrs = new AttributesImpl();
		handler.startElement("", "", "columns", columnsAttrs);
		for (ColumnInfo columnInfo : columnInfos) {
			AttributesImpl columnAttrs = new AttributesImpl();
			columnAttrs.addAttribute("", "", "name",          "", columnInfo.getName());
			columnAttrs.addAttribute("", "", "type",          "", Integer.toString(columnInfo.getType()));
			columnAttrs.addAttribute("", "", "scale",         "", Integer.toString(columnInfo.getScale()));
			columnAttrs.addAttribute("", "", "precision",     "", Integer.toString(columnInfo.getPrecision()));
			handler.startElement("", "", "column", columnAttrs);
			handler.endElement("", "", "column");
		}
		handler.endElement("", "", "columns");
		
	}
	
	/**
	 * Each row map becomes a datarow, with one data element per key in the map's iteration order
	 * and the key's toString as index. A value is stored as its default-charset bytes in decimal,
	 * so "AB" becomes CDATA "65,66". A null writes an empty data element, and so does an empty
	 * string, because it has no bytes; both read back as null.
	 */
	private static void handleDatas( 
			TransformerHandler handler, 
			List<Map<Object, Object>> datasList 
	) throws Exception {
		
		AttributesImpl dataGridAttrs = new AttributesImpl();
		handler.startElement("", "", "datagrid", dataGridAttrs);
		for(Map<Object, Object> datas : datasList){
			AttributesImpl dataRowAttrs = new AttributesImpl();
			handler.startElement("", "", "datarow", dataRowAttrs);
			Iterator<Object> it = datas.keySet().iterator();
			while (it.hasNext()) {
				Object idxObj = it.next();
				String index = idxObj.toString();
				Object value = datas.get(idxObj);
				
				AttributesImpl dataAttrs = new AttributesImpl();
				dataAttrs.addAttribute("", "", "index", "", index);
				handler.startElement("", "", "data", dataAttrs);
				if (value != null) {
					handler.startCDATA();
					char[] content = byteArrayToString(value.toString().getBytes()).toCharArray();
					handler.characters(content, 0, content.length);
				}
				handler.endElement("", "", "data");
			}
			handler.endElement("", "", "datarow");
		}
		handler.endElement("", "", "datagrid");

		
	}
	
	/**
	 * 将byte数组的每一个数字加上",",生成一个总的字符串，以便于xml写入
	 */
	private static String byteArrayToString(byte[] byteArray){
		StringBuffer sb = new StringBuffer();
		for(byte b : byteArray){
			sb.append(b).append(",");
		}
		if(sb.length() > 0){ 
			sb.setLength(sb.length() - 1);
		}
		return sb.toString();
	}

	public static void initRestorePool() {  
		// Loads the recorded file only once per session, marked by HAS_RESTORE; any failure is
		// logged and leaves the marker unset, so a later call tries again.
		try{
			Object hasRestore = getSessionAttribute("HAS_RESTORE");
			if (null == hasRestore) {  //若没有
				File file = new File("E:/temp/datasource.xml");  //自定义路径
				initRestorePool(new FileInputStream(file));
				// Only whether the marker is null is checked, so its string value does not matter.
				setSessionAttribute("HAS_RESTORE", "true") ;
			}
		} catch (Exception e) {
			log.error(e.getMessage(), e);
		}
	}
	
	/**
	 * After this the next initRestorePool reloads the file. The pool contents stay until that
	 * reload clears them. Failures are ignored.
	 */
	public static void clearRestorePool() {
		try {
			setSessionAttribute("HAS_RESTORE", null) ;
			setSessionAttribute(SESSION_KEY_IS_RESTORE_DATABASE, null) ;
		} catch(Exception e) {
		}
	}
	
	/**
	 * Clears the pool first, so connections from an earlier load do not remain. Only direct
	 * children of the root are read, and elements with any other name are skipped. The stream is
	 * read to a DOM in one pass.
	 */
	public static void initRestorePool(InputStream is) throws Exception {  
		VirtualPool.clear();
		Document doc = XmlUtility.parse(is);
		Element root = doc.getDocumentElement();
		// The first child may be whitespace text, which the element-type check below skips.
		Node node = root.getFirstChild();
		
		String dbRow = (String)getSystemConfigValue("MEMDB_MAXROW"); //先从系统配置参数表中获取MEMDB_MAXROW的value值，若没有为空
		// The current value is saved before the loop, because a recorded MEMDB_MAXROW element
		// later overwrites the config value.
		setSessionAttribute(VirtualDatabaseUtil.SESSION_KEY_SYSTEM_MEMDB_MAXROW, dbRow); //将其保留一份
		
		//循环整改xml内所有节点
		while(node != null){
			if(node.getNodeType() == Node.ELEMENT_NODE){
				Element element = (Element)node;
				String type = element.getNodeName();
				if(type.equals("connection")){  //判断元素的值是否是connection类型的
					String poolName = element.getAttribute("datasourceid"); 
					
					Element sqlElement = XmlUtility.getChildElementByTagName(element, "sql");
					String sql = XmlUtility.getTextContent(sqlElement);

					Element parametersElement = XmlUtility.getChildElementByTagName(element, "parameters");
					List<ParameterInfo> parameterInfos = getParameterInfos(parametersElement);
					
					Element columnsElement = XmlUtility.getChildElementByTagName(element, "columns");
					List<ColumnInfo> columnInfos = getColumnInfos(columnsElement);
					
					Element datagridElement = XmlUtility.getChildElementByTagName(element, "datagrid");
					List<Map<Object, Object>> datasList = getDataLists(datagridElement);
					
					// Connection, statement and result set are created in this order, all under
					// the pool name; the last two are also tied to the SQL text.
					VirtualPool.createConnection(poolName);
					VirtualPool.createPreparedStatement(poolName, sql);
					VirtualPool.createResultSet(poolName, sql, parameterInfos, columnInfos, datasList);
				}
				else if (type.equals("keycache")) {
					// Replaces the generator's cache with the recorded one and does not merge the
					// two.
					Hashtable<String, Integer> keyCache = getKeycache(element);
					invokeSessionUUIDGeneratorSetKeyCache(keyCache);
				}
				else if (type.equals("MEMDB_MAXROW")) {
					String value = element.getAttribute("value");
					updateSystemConfigValue("MEMDB_MAXROW", value, null);
				}
				else if (type.equals("QUERY_DEFAULT_ROWS")) {
					String value = element.getAttribute("value");
					updateSystemConfigValue("QUERY_DEFAULT_ROWS", value, null);
				}
				else if (type.equals("QUERY_RETRIEVECOUNT")) {
					String value = element.getAttribute("value");
					updateSystemConfigValue("QUERY_RETRIEVECOUNT", value, null);
				}
				else if (type.equals("FUSION_CHART_MAXROW")) {
					String value = element.getAttribute("value");
					updateSystemConfigValue("FUSION_CHART_MAXROW", value, null);
				}
				else if (type.equals("SYSTEM_AUTOCACHE")) {
					String value = element.getAttribute("value");
					updateSystemConfigValue("SYSTEM_AUTOCACHE", value, null);
				}
				else if (type.equals("SYSTEM_PAGE")) {
					String value = element.getAttribute("value");
					updateSystemConfigValue("SYSTEM_PAGE", value, null);
				}
			}
			node = node.getNextSibling();
		}
		
		// Runs after all settings are updated, so cached results built under the old settings are
		// dropped.
		clearCache();
	}
	
	@SuppressWarnings("rawtypes")
	private static Hashtable<String, Integer> getKeycache(Element element) {
		Hashtable<String, Integer> keyCache = new Hashtable<String, Integer>();
		
		Node node = element.getFirstChild();
		while(node != null){
			if(node.getNodeType() == Node.ELEMENT_NODE){
				Element keyElement = (Element)node;
				String name = keyElement.getAttribute("name");
				String value = keyElement.getAttribute("value");
				keyCache.put(name, Integer.parseInt(value));
			}
			node = node.getNextSibling();
		}
		return keyCache;
		
	}
	
	/**
	 * A missing parameters element gives an empty list. Values stay Strings, so a recorded null
	 * comes back as the text "null".
	 */
	private static List<ParameterInfo> getParameterInfos(Element parametersElement) {
		List<ParameterInfo> parameterInfos = new ArrayList<ParameterInfo>();
		if (parametersElement != null) {
			Node node = parametersElement.getFirstChild();
			while(node != null){
				if(node.getNodeType() == Node.ELEMENT_NODE){
					Element parameterElement = (Element)node;
					int index = Integer.parseInt(parameterElement.getAttribute("index"));
					String value = parameterElement.getAttribute("value");
					
					ParameterInfo info = new ParameterInfo();
					info.setIndex(index);
					info.setValue(value);
					parameterInfos.add(info);
				}
				node = node.getNextSibling();
			}
		}
		return parameterInfos;
	}
	
	/**
	 * Requires a columns element, because columnsElement is used without a null check, and every
	 * attribute must parse as an int.
	 */
	private static List<ColumnInfo> getColumnInfos(Element columnsElement) {
		List<ColumnInfo> columnInfos = new ArrayList<ColumnInfo>();
		Node node = columnsElement.getFirstChild();
		while(node != null){
			if(node.getNodeType() == Node.ELEMENT_NODE){
				Element columnElement = (Element)node;
				String name = columnElement.getAttribute("name");
				int type = Integer.parseInt(columnElement.getAttribute("type"));
				int scale = Integer.parseInt(columnElement.getAttribute("scale"));
				int precision = Integer.parseInt(columnElement.getAttribute("precision"));
				ColumnInfo info = new ColumnInfo(type, name);
				// Scale and precision are applied only for DECIMAL and NUMERIC; other types keep
				// what the (type, name) constructor sets.
				switch (type) {
				case Types.DECIMAL:
				case Types.NUMERIC:
					info.setScale(scale);
					info.setPrecision(precision);
					break;
				}
				columnInfos.add(info);
			}
			node = node.getNextSibling();
		}
		return columnInfos;
	}
	
	/**
	 * Rows keep document order; each datarow element becomes one map.
	 */
	private static List<Map<Object, Object>> getDataLists(Element dataGridElement) {
		List<Map<Object, Object>> datasList = new ArrayList<Map<Object, Object>>();
		Node node = dataGridElement.getFirstChild();
		while(node != null){
			if(node.getNodeType() == Node.ELEMENT_NODE){
				Element rowElement = (Element)node;
				Map<Object, Object> datas = getDatas(rowElement);
				datasList.add(datas);
			}
			node = node.getNextSibling();
		}
		return datasList;
		
	}
	
	/**
	 * Reverses byteArrayToString: "72,105" gives bytes {72,105}, which decode to "Hi" in the
	 * default charset. A part that fails to parse becomes byte 0. Keys come back as Integer, so
	 * index must be numeric.
	 */
	private static Map<Object, Object> getDatas(Element dataRowElement) {
		Map<Object, Object> datas = new HashMap<Object, Object>();
		Node node = dataRowElement.getFirstChild();
		while(node != null){
			if(node.getNodeType() == Node.ELEMENT_NODE){
				Element dataElement = (Element)node;
				String index = dataElement.getAttribute("index");
				String content = XmlUtility.getTextContent(dataElement);
				String strs[] = content.split(",");
				byte[] bArray = new byte[strs.length];
				for(int i = 0; i < strs.length; i++){
					try{
						// The narrowing cast restores negative bytes, so "-61" becomes the byte
						// 0xC3 it was written from.
						bArray[i] = (byte)Integer.parseInt(strs[i]);
					}catch(Exception ex){
						bArray[i] = 0;
					}
				}
				// Keys are restored as Integer, whatever key type was written, and a null value
				// recorded as an empty data element comes back as null.
				datas.put(Integer.parseInt(index), content.length() == 0 ? null : new String(bArray));
			}
			node = node.getNextSibling();
		}
		return datas;
	}
}
