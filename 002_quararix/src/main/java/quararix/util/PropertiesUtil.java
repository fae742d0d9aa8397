/*
 * Loads a properties file into memory once, at construction, and serves reads and edits against
 * that in-memory copy. Nothing is written back until save is called. The path is either the given
 * name or, when it is null, a default built from the location of the running code plus the
 * properties name from ServerUtil. Changes made through setValue, deleteValue or the object
 * returned by getOriginal stay in memory until save. Input and output failures are logged rather
 * than thrown.
 */
package quararix.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URI;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Properties;
import java.util.Set;

import org.apache.log4j.Logger;

/**
 * This class is used to store/retrieve/set properties from a properties file.
 */

public class PropertiesUtil {
    private static final Logger log = Logger.getLogger(PropertiesUtil.class);
    
    /**
     * Full path of the backing file; it is no longer null once getFileName has run, which the
     * constructor does first.
     */
    private String fileFullName;
	private Properties prop;
	private FileInputStream fis;
	private FileOutputStream fos;
	/**
	 * True when the file did not exist at construction, or at the last isFirstTime(true) check.
	 */
	private boolean isNewFile = false;
		
	/**
	 * A null fileName makes getFileName derive the default path. A missing file is created empty
	 * and isFirstTime then reports true; load failures are only logged and leave the properties
	 * empty.
	 */
	public PropertiesUtil(String fileName) 
	{ 
	    fileFullName = fileName;
	    // Must run before the File is built, because fileFullName may still be null at this point.
	    getFileName(); // fix fileFullName.
	    
	    File file = new File(fileFullName);
	    this.isNewFile = !file.exists();
	    if(isNewFile)
        {
            try {
                // Creating an empty file lets the load below succeed and leave prop empty; if
                // creation fails, the stream open fails and is only logged.
                file.createNewFile();
            } catch (IOException e) {
                log.error(e.getMessage(), e);
            }
        }
	    
		prop = new Properties(); 
		try 
		{
			this.fis = new FileInputStream(file);
			try {
				prop.load(this.fis); 
			} finally {
				fis.close();
			}
		} 
		catch (FileNotFoundException e) { 
		    log.error(e.getMessage(), e);
		} 
		catch(Exception e) {
			log.error(e.getMessage(), e);
		}		
	}	
		
	public String getFileName()
	{
	    if(fileFullName == null){
    	    String keyWord = "/WEB-INF/";
            // Path of the code source, decoded from URI form. For example,
            // /srv/app/WEB-INF/classes/ is cut at /WEB-INF/ to /srv/app, and its parent /srv is
            // then taken, so the file sits beside the web application directory.
            String path = URI.create(this.getClass().getProtectionDomain().getCodeSource().getLocation().toString()).getPath();
            int endIndex = path.indexOf(keyWord);
            if(endIndex > 0)
            {
                path = path.substring(0, endIndex);
                path = new File(path).getParent();
            }
            // Ensures there is a separator before the properties name; outside a web application
            // the code-source path is used unchanged.
            if(path.charAt(path.length() - 1) != '/')
            {
                path += "/";
            }
            fileFullName = path + ServerUtil.getPropertiesName();
	    }
		return fileFullName; 
	}
	
	public boolean isFirstTime()
	{
		return isNewFile;
	}
	
	public boolean isFirstTime(boolean needUpdate)
	{
	    if(needUpdate) {
    	    File file = new File(fileFullName);
    	    // Rechecks the disk, so a file created or deleted since construction is reflected.
    	    this.isNewFile = !file.exists();
	    }
		return isNewFile;
	}
	
	public void list()
	{
		prop.list(System.out);
	}
	
	public String getValue(String key)
	{
		return prop.getProperty(key);
	}
	
	public String getValue(String key, String defaultValue)
	{
		return prop.getProperty(key, defaultValue);
	}
	
	public void setValue(String key, String value)
	{
		prop.setProperty(key, value);
	}
	
	public void deleteValue(String key)
	{
		prop.remove(key);
	}
	
	/**
	 * Copies the keys into a new set, so changes to the result do not touch prop.
	 */
	public Set<String> getKeys() {
	    Set<String> result = new HashSet<String>();
	    Set<Object> keys = this.prop.keySet();
	    for(Object key : keys)
	    {
	        result.add(key.toString());
	    }
	    return result;
	}
	
	/**
	 * Values come out in the iteration order of the HashSet from getKeys, so their order is
	 * unspecified.
	 */
	public List<String> getValues() {
	    List<String> result = new ArrayList<String>();
	    Set<String> keys = this.getKeys();
	    for(String key : keys) {
	        String value = this.getValue(key);
	        result.add(value);
	    }
	    return result;
	}
	
	/**
	 * Returns the live Properties object; edits made to it are written by save.
	 */
	public Properties getOriginal()
	{
		return prop;
	}
	
	public void save()
	{
		try
		{
			File f = new File(fileFullName);
			// Overwrites the whole file with the current in-memory properties; comments and
			// ordering in the old file are not kept.
			fos = new FileOutputStream(f);
			try {
				prop.store(fos, null);
			} finally {
				fos.close();
			}
		}
		catch(IOException e)
		{
		    log.error(e.getMessage(), e);
		}
	}
	
    private static void test1()
	{
		PropertiesUtil pu = new PropertiesUtil(null);
		System.out.println("isNewFile:"+pu.isFirstTime());

		String dt = (new java.util.Date()).toString();
		
		pu.setValue("key1", "value1 - " + dt);
		pu.setValue("key2", "value2 - " + dt);
		pu.setValue("key3", "value3 - " + dt);
		
		System.out.println("key0=" + pu.getValue("key0"));
		System.out.println("key2=" + pu.getValue("key2"));
		System.out.println("key4=" + pu.getValue("key4", "not exists key4"));
		
		pu.deleteValue("key2");
		pu.list();
		pu.save();
	}
	
	private static void test2()
	{
		PropertiesUtil pu = new PropertiesUtil(null);
		System.out.println("file \"" + pu.getFileName() + "\" exists: " + !pu.isFirstTime());
	}
	
	public static void main(String[] args)
	{
	}
}
