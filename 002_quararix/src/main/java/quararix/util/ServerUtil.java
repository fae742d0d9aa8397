/*
 * Holds process-wide naming settings, namely the product name and an optional configuration
 * directory, and derives configuration file names from them. The properties name is the directory
 * followed by the lower-cased product name plus .properties. The setters ignore null input, and
 * for the product name they also ignore whatever StringUtil.isNullOrEmpty rejects.
 */
package quararix.util;

public class ServerUtil {
    private static String productName = "Quararix";
    private static String configFileDir = "";//如果需要自定义配置文件存放目录，那么在此添加目录，正写或斜写均可，以/或\结尾（可不以/或\结尾）

    public static String getProductName() {
        return productName;
    }

    public static String getProductNameLowerCase() {
        return productName.toLowerCase();
    }

    /**
     * e.g. with directory "conf/" and the default product name this gives
     * "conf/quararix.properties".
     */
    public static String getPropertiesName() {
        return configFileDir + getPropertiesFileName();
    }
    
    public static String getPropertiesFileName() {
        return getProductNameLowerCase() + ".properties";
    }
    
    public static String getConfigName() {
        return getProductNameLowerCase() + "-config.xml";
    }

    public static void setProductName(String newProductName) {
        if(StringUtil.isNullOrEmpty(newProductName)) {
            return;
        }
        productName = newProductName;
    }

    public static String getConfigFileDir() {
        return configFileDir;
    }

    public static void setConfigFileDir(String newConfigFileDir) {
        if(newConfigFileDir == null) {
            return;
        }
        configFileDir = newConfigFileDir.trim();
        // A non-empty directory without a trailing slash or backslash gets the platform separator;
        // for example "conf" becomes "conf/" on Unix. A blank value becomes empty after trimming.
        if(!configFileDir.isEmpty() && !configFileDir.endsWith("/") && !configFileDir.endsWith("\\")) {
            configFileDir += System.getProperty("file.separator");
        }
    }

}
