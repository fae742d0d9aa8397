/*
 * Collects the values a login page needs from an HTTP request and the web application's resources.
 * start reads the user, password and locale from request parameters, stores a non-empty locale in
 * the session, loads the login view through loadFile and reads the version text, then returns them
 * all as a six-element array. A password may be DES-encrypted: deDES decodes its hex with hex2byte
 * and decrypts it with a key that newDESKey deserializes. Other static helpers turn request
 * parameters or attributes into JSON strings and test the User-Agent for a Trident version.
 */
package quararix;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.ObjectInputStream;
import java.util.Enumeration;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import net.sf.json.JSONObject;
import quararix.util.CommonUtil;
import quararix.util.StringUtil;

public class Bootstrap{

	// 序列化的DES密钥
	private static  byte[] serializedDESKey= new byte[] {
			0xff-256,
			0xff-256,
			0xff-256,
			0xff-256,
			0xff-256,
			0xff-256,
			0xff-256,
			0xff-256,
			0xff-256,
			0xff-256,
			0xff-256,
			0xff-256,
			0xff-256,
			0xff-256,
			0xff-256,
			0xff-256,
			0xff-256,
			0xff-256,
			0xff-256,
			0xff-256,
			0xff-256,
			0xff-256,
			0xff-256,
			0xff-256,
			0xff-256,
			0xff-256,
			0xff-256,
			0xff-256,
			0xff-256,
			0xff-256,
			0xff-256,
			0xff-256,
			0xff-256,
			0xff-256,
			0xff-256,
			0xff-256,
			0xff-256,
			0xff-256,
			0xff-256,
			0xff-256,
			0xff-256,
			0xff-256,
			0xff-256,
			0xff-256,
			0xff-256,
			0,
			0,
			0,
			0,
			0,
			0,
			0,
			0};
	/**
	 * 加密关键字转字节数组
	 * @param hexString
	 * @return
	 */
	private static byte[] hex2byte(String hexString)  {
		// Two hex digits make one byte, e.g. "0aff" gives {10, -1}; an odd-length string throws at
		// its last pair, and deDES catches that.
		byte[] result = new byte[hexString.length() / 2];
		String hexPair = "";
		int value = 0;

		for (int i = 0; i < hexString.length(); i += 2) {
			hexPair = hexString.substring(i, i + 2);
			value = Integer.parseInt(hexPair, 16);
			// The cast keeps the low 8 bits, so parsed values 128..255 become negative bytes.
			result[i / 2] = ((byte) value);
		}
		return result;

	}
	
    /**
     * Builds a fresh key on each call; any failure to read the stream or cast the object returns
     * null instead of throwing.
     */
    private static SecretKey newDESKey(){  
        try{  
            ObjectInputStream ois = new ObjectInputStream(new ByteArrayInputStream(serializedDESKey));  
            SecretKey key = (SecretKey)ois.readObject();  
            ois.close();  
            return key;
        }catch(Exception e) {
        	return null;
        }

    }  
	
	/**
	 * 返回客户端要更新的ocx的版本号
	 * @param request
	 * @return
	 */
	private static String getServerOcxVersion(HttpServletRequest request)  {
		String result = "0";
		try{
			// A missing resource makes getResourceAsStream return null and the InputStreamReader
			// constructor throw; the empty catch then leaves the default "0".
			InputStream inputStream = request.getSession().getServletContext().getResourceAsStream("/vision/ocxversion.txt");
			InputStreamReader read = new InputStreamReader(inputStream);         
			BufferedReader reader = new BufferedReader(read);         
			
			if(reader != null) {
				String line = reader.readLine();
				if(line != null){
					// Only the first line counts, with surrounding whitespace removed.
					result =  line.trim();
				}
				reader.close();
			}
		}catch(Exception e) {			
		}

		return result;
	}
	
	/**
	 * 获取资源文件的内容，优先从GbkJsp.resourceLocator加载
	 * @param req
	 * @param fileName
	 * @return
	 * @throws IOException
	 */
	public static String loadFile(HttpServletRequest req, String fileName) throws IOException{
		InputStream stream = null;
		
		// The GbkJsp locator is tried first when set; the servlet context is the fallback when the
		// locator is absent or returns null.
		if(GbkJsp.resourceLocator != null){
			stream = GbkJsp.resourceLocator.getResourceAsStream(fileName);
		}
		if(stream == null){
			stream = req.getSession().getServletContext().getResourceAsStream(fileName);			
		}
		
		if(stream!= null){
			String content = StringUtil.readFromStream(stream, "UTF-8");
			stream.close();
			Locale locale = CommonUtil.getInstance().getUserLocale(req);
			// Language replacement uses the user's locale as CommonUtil reports it for this
			// request.
			content = StringUtil.replaceLanguage(content, locale);
			return content;
		}
		else{
			// A file found by neither source yields an empty string rather than an exception.
			return "";
		}
	}
	
	/**
	 * Hex-decodes source and decrypts it with the deserialized key, using the provider's default
	 * mode and padding for "DES"; any failure, including bad hex or a null key, prints the stack
	 * trace and returns null.
	 */
	public static String deDES(String source) {
		try {

			SecretKey key = newDESKey();
			Cipher c = Cipher.getInstance("DES");
			c.init(Cipher.DECRYPT_MODE, key);
			
			byte[] cipherByte = hex2byte(source);

			byte[] clearByte = c.doFinal(cipherByte);
			// The plaintext bytes are decoded with the platform default charset.
			return new String(clearByte);

		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
	
	/**
	 * 获得用户名
	 * @param request
	 * @return
	 */
	public static String getUserName(HttpServletRequest request){
		// Lower-case "user" takes precedence over "User"; when both are absent the empty string is
		// returned, never null.
		String user = request.getParameter("user");
		
		if ( user == null ) {
			user = request.getParameter("User");
		}
		
		if (user == null) {
			user = "";
		}
		
		return user;
	}
	
	/**
	 * 获得口令
	 * @param request
	 * @return
	 */
	public static String getPassword(HttpServletRequest request){
		
		// Marker that flags an encrypted password: a value made of this marker and then a hex
		// string has the marker stripped and the hex passed to deDES.
		String prefix = "%$*^@%";
		String password = request.getParameter("password");
		
		if ( password == null ) {
			password = request.getParameter("Password");
		}
		
		// 带前缀的口令是DES加密后的十六进制串
		if(password != null && password.startsWith(prefix)){
			password =  password.substring(prefix.length());
			password = deDES(password);
		}

		// A failed decryption returns null from deDES, so it also ends up as an empty password
		// here.
		if (password == null) {
			password = "";
		}
		
		return password;
	}
	
	
	/**
	 * 获得本地化名
	 * @param request
	 * @return
	 */
	public static String getLocaleName(HttpServletRequest request){
		String key = "currentUsingLanguage";
		// The "l" parameter wins over the currentUsingLanguage cookie, and the first cookie with
		// that name is used.
		String locale = request.getParameter("l");
		
		if ( locale == null ) {
			
			Cookie[] cookies = request.getCookies();
			if(cookies != null){
				for ( int i=0; i<cookies.length; i++ ) {
					Cookie c = cookies[i];
					if ( key.equals(c.getName()) ) {
						locale = c.getValue();
						break;
					}
				}
			}
		}
		
		if (locale == null) {
			locale = "";
		}
		
		return locale;
	}
	
	/**
	 * 获取登陆页LoginView.html及启动所需的信息
	 * @param request
	 * @param response
	 */
	public static String[] start(HttpServletRequest request, HttpServletResponse response)throws IOException{
	    // Any debug parameter, even an empty one, sets dojsmin=false; GbkJsp.checkJSMinCookie
	    // reads that cookie and serves unminified JavaScript on later requests.
	    String debug = request.getParameter("debug");
	    if(null != debug){
	        Cookie jsminCookie = new Cookie("dojsmin","false");
	        response.addCookie(jsminCookie);
	    }
	    
		String user = getUserName(request);
		String password = getPassword(request);
		String locale = getLocaleName(request);
		
		// Only a non-empty locale is stored, so a BOF_Locale already in the session survives
		// requests that carry none.
		if ( !StringUtil.isNullOrEmpty(locale) ) {
			request.getSession().setAttribute("BOF_Locale", locale);
		}
		String name = "/vision/js/bof/baseajax/common/LoginView.html";
		String loginView = loadFile(request, name);
		
		// Host and port as the client addressed them, e.g. "host:8080".
		String serverAddr = request.getServerName()+":"+request.getServerPort();
		String serverOcxVersion = getServerOcxVersion(request);
		
		// Callers read results by position: 0 user, 1 password, 2 locale, 3 login view HTML, 4
		// host:port, 5 version text.
		return new String[]{user, password, locale, loginView, serverAddr, serverOcxVersion};
	}
	
	/**
	 * 将请求参数拿到key-value格式的json字符串
	 * @param request
	 * @return
	 */
    public static String getRequestParameters(HttpServletRequest request){
        JSONObject result = new JSONObject();
        Enumeration<String> en = request.getParameterNames();
        
        //将请求的参数放入json对象里
        while(en.hasMoreElements()){
            String key = en.nextElement();
            // For a parameter sent several times getParameter yields only its first value, so the
            // JSON holds one string per name.
            String value = request.getParameter(key);
            
            result.put(key, value);
        }
            
        return result.toString();
    }
    
    /**
     * 获取所有的request对象的attribute属性
     * @param request
     * @return
     */
    public static String getRequestAttributes(HttpServletRequest request){
        JSONObject result = new JSONObject();
        Enumeration<String> en = request.getAttributeNames();
        
        while(en.hasMoreElements()){
            String key = en.nextElement();
            Object value = request.getAttribute(key);
            
            // The raw attribute objects go to json-lib, so each value's JSON form depends on how
            // JSONObject converts its type.
            result.put(key,value);
        }
        
        return result.toString();
    }
	
	public static boolean needCompatible(HttpServletRequest request) {
		boolean result = false;
		String userAgent = request == null ? null : request.getHeader("User-Agent");
		if(userAgent != null) {  
		    // Matches the first Trident/<digits> token, e.g. "Trident/7.0" gives 7, which is above
		    // 5, so the result is true, while "Trident/5.0" gives false; a null request, a missing
		    // header or no token also gives false.
		    Matcher m = Pattern.compile("Trident/(\\d+)").matcher(userAgent);  
		    if(m.find()) {  
		        if(Integer.parseInt(m.group(1)) > 5) {  
		        	result = true;
		        } 
		    } 
		}
		return result;
	}
}
