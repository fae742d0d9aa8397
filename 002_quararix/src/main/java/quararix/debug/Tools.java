/*
 * Builds a readable, partly HTML-formatted report of where a named class was loaded from and which
 * class-loader chain loaded it. The static loader set through setContextClassLoader is shared by
 * all callers. When it is set, getClassUrl uses it in place of Class.forName. The report is a list
 * of text lines: the class name, its resource URL, then the loader chain from the topmost non-null
 * parent down to the class's own loader.
 */
package quararix.debug;

import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

public class Tools
{
    private static Tools _instance;
    private static ClassLoader contextClassLoader;

    protected Tools() {}

    public static Tools getInstance()
    {
        if (_instance == null)
            _instance = new Tools();
        return _instance;
    }

    public static ClassLoader getContextClassLoader() {
        // Falls back to the loader of Tools itself when no loader has been set.
        return contextClassLoader == null ? Tools.class.getClassLoader() : contextClassLoader;
    }

    public static void setContextClassLoader(ClassLoader contextClassLoader) {
        Tools.contextClassLoader = contextClassLoader;
    }

    public static List<String> getClassUrl(String clzName)
    {
        List<String> result = new ArrayList<String>();

        try
        {
            // Null or empty names give an empty list rather than an exception.
            if ((clzName == null) || ("".equals(clzName)))
                return result;
            String name = clzName.replace('.', '/');
            name = name + ".class";
            Class clz = contextClassLoader == null ? 
            		Class.forName(clzName) : contextClassLoader.loadClass(clzName);
            // The leading slash makes the path absolute, so "a.b.C" is looked up as
            // "/a/b/C.class".
            URL url = clz.getResource("/" + name);
            result.add("classname：");
            result.add(clzName);
            result.add("");
            result.add("加载类的文件路径：");
            result.add(url.toString());
            result.add("");
            result.add("");

            List<ClassLoader> list = new LinkedList<ClassLoader>();
            // Each loader is inserted at the front, so the list ends with the class's own loader;
            // a null parent stops the walk.
            for (ClassLoader cl = clz.getClassLoader(); cl != null; cl = cl.getParent()) {
                list.add(0, cl);
            }
            result.add("类加载器：");
            // An empty chain means getClassLoader returned null, which is how the bootstrap loader
            // is reported.
            if (list.size() == 0) {
                result.add("Bootstrap加载器");
            }
            else
            {
                result.add("<nobr>");
                for (int i = 0; i < list.size(); i++) {
                    StringBuffer buff = new StringBuffer();
                    ClassLoader cl = list.get(i);
                    // j starts at 1, so entries 0 and 1 get no padding, entry 2 gets one
                    // full-width space and entry 3 gets two.
                    for (int j = 1; j < i; j++) {
                        buff.append("　");
                    }
                    buff.append((i == 0 ? "" : "┗") + cl);
                    if ((cl instanceof URLClassLoader)) {
                        buff.append("<span style='color:#AAAAAA'>  URLs is ");
                        buff.append(Arrays.toString(((URLClassLoader)cl).getURLs()));
                        buff.append("</span>");
                    }
                    result.add(buff.toString());
                }
                result.add("</nobr>");
            }
        }
        catch (ClassNotFoundException ex)
        {
            // Only ClassNotFoundException is handled; the list then holds the name and a not-found
            // message.
            result.add("classname：");
            result.add(clzName);
            result.add("");
            result.add("没有找到");
        }
        return result;
    }
}
