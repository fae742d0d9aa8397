/*
 * Locates the main configuration file for the web app: either under the context's WEB-INF, or in a
 * directory named by a key in a separate properties file whose path comes from ServerUtil.
 * setContext must run before getInstance, which throws otherwise. The context it stores is static
 * and shared by every lookup. Key names are built through CommonUtil.getConfigKeyName, so the
 * directory key carries the application-name prefix.
 */
package quararix.util;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

import javax.servlet.ServletContext;

import org.apache.log4j.Logger;

/**
 * 配置文件帮助类，处理配置文件所在路径的检查与定位
 */
public class ConfigHelper {
    private static ConfigHelper instance;

    /**
     * Set by the first non-null setContext call; later calls are ignored, including their init
     * parameters.
     */
    private static ServletContext context;

    private static final String FILE_SEP = System.getProperty("file.separator");

    private final static Logger LOG = Logger.getLogger(ConfigHelper.class);

    private ConfigHelper() {
    }

    /**
     * When present, the ConfigFileDir and ProductName init parameters of the accepted context are
     * copied into ServerUtil, so ServerUtil path lookups reflect them from then on.
     */
    public static void setContext(ServletContext context) {
        if (ConfigHelper.context == null && context != null) {
            ConfigHelper.context = context;
            if (context.getInitParameter("ConfigFileDir") != null) {
                ServerUtil.setConfigFileDir(context.getInitParameter("ConfigFileDir"));
            }
            if (context.getInitParameter("ProductName") != null) {
                ServerUtil.setProductName(context.getInitParameter("ProductName"));
            }
        }
    }

    /**
     * The null-context check runs only until the first instance exists; after that the cached
     * instance is returned directly.
     */
    public static synchronized ConfigHelper getInstance() {
        if (instance == null) {
            if (context == null) {
                throw new RuntimeException("Please call setContext method first.");
            }
            instance = new ConfigHelper();
        }
        return instance;
    }

    public ServletContext getContext() {
        return context;
    }

    /**
     * 检查配置文件所在位置
     * 
     * @return 2 在WEB-INF下；1 在配置属性指定的目录下；0 配置属性指定的目录无效；-1 配置属性文件不存在
     */
    public int checkConfigFile() {
        if (isConfigInWebInf()) {
            // 按照默认路径上下文路径
            return 2;
        }
        else if (fileExists(ServerUtil.getPropertiesName())) {
            LOG.info("Config properties file: " + ServerUtil.getPropertiesName());
            // 按配置文件路径上下文路径
            PropertiesUtil prop = new PropertiesUtil(ServerUtil.getPropertiesName());
            // With app name "quararix", the key is "quararix.configFileDir". The directory counts
            // as valid only if the config file sits inside it.
            String key = CommonUtil.getInstance().getConfigKeyName(context, "configFileDir");

            String fileName = prop.getValue(key);
            if (fileName != null && fileExists(fileName + "/" + ServerUtil.getConfigName())) {
                return 1;
            }
            else {
                return 0; // 无效
            }
        }
        else {
            return -1; // 无效配置文件
        }
    }

    public String getConfigFileName() {
        String fileName = null;
        // The WEB-INF branch returns a context resource path, while the other branch returns a
        // filesystem path. The result is null when neither source names a file.
        if (isConfigInWebInf()) {
            fileName = "/WEB-INF/" + ServerUtil.getConfigName();
        }
        else if (fileExists(ServerUtil.getPropertiesName())) {
            PropertiesUtil prop = new PropertiesUtil(ServerUtil.getPropertiesName());
            // 从配置文件属性中获取配置文件路径
            String key = CommonUtil.getInstance().getConfigKeyName(context, "configFileDir");
            fileName = prop.getValue(key);
            if (fileName != null) {
                // A separator is added only when missing, so "/etc/app" and "/etc/app/" lead to
                // the same full name.
                if (!fileName.endsWith("/")) {
                    fileName = fileName + "/";
                }
                fileName = fileName + ServerUtil.getConfigName();
            }
        }
        return fileName;
    }

    /**
     * 获取配置文件属性所在路径
     */
    public String getConfigPropFileLocation() {
        try {
            File f = new File(ServerUtil.getPropertiesName());

            if (f.exists()) {
                return f.getParentFile().getCanonicalPath();
            }
            else {
                // For a missing file, this cuts the file name and the separator before it from the
                // canonical path: "/opt/conf/x.properties" gives "/opt/conf". If the name is not
                // found, index is -1, so substring throws and control lands in the fallback below.
                String p = f.getCanonicalPath();
                int index = p.lastIndexOf(ServerUtil.getPropertiesFileName());
                p = p.substring(0, index - 1);
                return p;
            }
        }
        catch (Exception e) {
            // Any failure, including a null parent directory, falls back to the working directory
            // joined with ServerUtil's config directory.
            return System.getProperty("user.dir") + FILE_SEP + ServerUtil.getConfigFileDir();
        }

    }

    /**
     * 获取配置文件属性所在的完整路径
     */
    public String getConfigPropFileName() {
        String configDir = getConfigPropFileLocation();
        File file = new File(configDir);
        // The directory chain is created if missing; the properties file itself is not created
        // here.
        if (!file.exists()) {
            file.mkdirs();
        }
        String name = ServerUtil.getPropertiesFileName();
        try {
            return new File(file, name).getCanonicalPath();
        }
        catch (IOException e) {
            // If canonicalisation fails, the name ServerUtil holds is returned as is.
            return ServerUtil.getPropertiesName();
        }
    }

    /**
     * Whether the config file stands under WEB-INF; the stream opened to find out is closed again.
     */
    private boolean isConfigInWebInf() {
        InputStream is = context.getResourceAsStream("/WEB-INF/" + ServerUtil.getConfigName());
        if (is == null) {
            return false;
        }
        try {
            is.close();
        } catch (IOException e) {
            LOG.warn(e.getMessage());
        }
        return true;
    }

    /**
     * 检查文件是否存在
     * 
     * @param fileName
     */
    public boolean fileExists(String fileName) {
        // A null name counts as absent, so an unset ServerUtil name falls through to the next case
        // in checkConfigFile and getConfigFileName.
        return fileName != null && new File(fileName).exists();
    }
}
