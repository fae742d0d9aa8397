/*
 * Servlet that returns text resources of the web application, resolving each request path into the
 * "coverage" subtree of vision. doGet checks a single name parameter against restricted-path and
 * extension rules, or expands a comma-separated names list into JavaScript paths. writeFileContent
 * appends each file, language-replaced for the user's locale, to one in-memory buffer, and that
 * buffer is written to the response at the end. Its static resourceLocator is tried before the
 * servlet context when set, and any exception ends in a 404 carrying the message.
 */
package quararix;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.Locale;
import java.util.MissingResourceException;

import javax.servlet.ServletException;
import javax.servlet.ServletOutputStream;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.log4j.Logger;

import quararix.util.CommonUtil;
import quararix.util.StringUtil;

public class CoverageGbkJsp extends HttpServlet {
	private static final Logger log = Logger.getLogger(CoverageGbkJsp.class);

	/**
	 * Separate from GbkJsp.resourceLocator; setting one does not affect the other.
	 */
	public static IResourceLocator resourceLocator;

	protected void doGet(HttpServletRequest request, HttpServletResponse resp) throws ServletException, IOException {
		String fileName = null;

		ServletOutputStream out = resp.getOutputStream();
		try {
			fileName = request.getParameter("name");
			ByteArrayOutputStream bo = new ByteArrayOutputStream();

			// Set before any output so it applies whichever branch runs; forbidden names also
			// answer with this type and the body FORBIDDEN.
			resp.setContentType("text/plain; charset=UTF-8");

			if (fileName != null) {
				if (isRestrictedPath(fileName)) {
					bo.write("FORBIDDEN".getBytes());
					resp.setStatus(HttpServletResponse.SC_FORBIDDEN);
				} else if (!(fileName.endsWith(".js") || fileName.endsWith(".css") || fileName.endsWith(".html")
						|| fileName.endsWith(".template") || fileName.endsWith(".txt"))) {
					// Only names ending in .js, .css, .html, .template or .txt get past this
					// branch; any other ending answers 403.
					bo.write("FORBIDDEN".getBytes());
					resp.setStatus(HttpServletResponse.SC_FORBIDDEN);
				} else {
					fileName = writeFileContent(request, fileName, bo);
				}
			} else {
				String names = request.getParameter("names");
				for (String name : StringUtil.split(names, ",")) {
					// A dotted module name maps to a script path, e.g. "bof.core.App" becomes
					// "vision/js/bof/core/App.js".
					name = "vision/js/" + name.replace('.', '/') + ".js";
					fileName = writeFileContent(request, name, bo);
					// The separator follows every file, the last one included, so the client can
					// split the joined scripts.
					bo.write("!@#$%^&*()".getBytes());
				}
			}

			// Nothing reaches the client until every file has been read, so a failure on any file
			// sends only the 404 message.
			bo.close();
			// 这样做可以避免内存copy
			bo.writeTo(out);
			out.flush();
		} catch (Exception e) {
			log.warn("HTTP Status 404 . filename not found: " + e.getMessage());
			resp.setStatus(HttpServletResponse.SC_NOT_FOUND);
			out.write(("HTTP Status 404 . filename not found: " + e.getMessage()).getBytes());
		}
	}

	private static boolean isRestrictedPath(String fileName) {
		// Any ".." rejects the name; otherwise the first segment that is neither empty nor "."
		// decides. For example, "./WEB-INF/web.xml" splits into ".", "WEB-INF" and "web.xml" and
		// is restricted, while a name with only empty or "." segments is allowed.
		if (fileName.contains("..")) {
			return true;
		}
		for (String segment : fileName.split("[/\\\\]+")) {
			if (segment.isEmpty() || segment.equals(".")) {
				continue;
			}
			return segment.equalsIgnoreCase("WEB-INF") || segment.equalsIgnoreCase("META-INF");
		}
		return false;
	}

	private String writeFileContent(HttpServletRequest request, String fileName, ByteArrayOutputStream bo)
			throws Exception {
		InputStream is = null;
		try {// 插桩后的文件，走同一个入口
			// replaceFirst takes a regex and changes only the first "vision/", e.g.
			// "vision/js/a.js" becomes "vision/coverage/js/a.js" and then
			// "/vision/coverage/js/a.js"; a path that already holds /coverage/ is kept.
			if (!fileName.contains("/coverage/")) {
				fileName = fileName.replaceFirst("vision/", "vision/coverage/");
			}
			if (!fileName.startsWith("/") && !fileName.startsWith("\\")) {
				fileName = "/" + fileName;
			}

			if (resourceLocator != null) {
				is = resourceLocator.getResourceAsStream(fileName);
			}
			if (is == null) {
				is = request.getSession().getServletContext().getResourceAsStream(fileName);
			}
			if (is == null) {
				throw new FileNotFoundException(fileName);
			}

			BufferedInputStream in = new BufferedInputStream(is);

			Locale locale = CommonUtil.getInstance().getUserLocale(request);
			String content = StringUtil.readFromStream(in, "UTF-8");
			String replaced = StringUtil.replaceLanguage(content, locale);
			bo.write(replaced.getBytes("UTF-8"));

			is.close();

			bo.flush();
			in.close();
			return fileName;
		} catch (MissingResourceException e) {
			// A missing bundle key is reported with the file name and rethrown, so doGet answers
			// 404.
			System.err.println(fileName + " miss " + e.getKey());
			throw e;
		} finally {
			if (is != null) {
				is.close();
			}
		}
	}

	protected void doPost(HttpServletRequest request, HttpServletResponse resp) throws ServletException, IOException {
		doGet(request, resp);
	}
}
