/*
 * A minimal ServletConfig that serves init parameters from an in-memory map filled by
 * setInitParameter; every getServletContext call builds a new FakeServletContext for the stored
 * web-app value.
 */
package quararix.fake;

import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.ServletConfig;
import javax.servlet.ServletContext;

public class FakeServletConfig implements ServletConfig {
		String webApp = null;
 	Map<String,String> initParameter 
 			= new HashMap<String,String>();
	public FakeServletConfig(String webApp){
		this.webApp = webApp;
	}
	@Override
	public String getInitParameter(String name) {
		// Gives null for a name that was never set.
		return initParameter.get(name);
	}
	public void setInitParameter(String key,String value){
		initParameter.put(key, value);
	}
	public Enumeration  getInitParameterNames() {
		return null;
	}
	public ServletContext getServletContext() {
		return new FakeServletContext(webApp);
	}
	public String getServletName() {
		return null;
	}
}
