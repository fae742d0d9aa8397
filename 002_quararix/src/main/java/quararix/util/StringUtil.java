package quararix.util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.Locale;
import java.util.ResourceBundle;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Entities;

/**
 * 字符串工具类
 */
public class StringUtil {
	/**
	 * Bundle of the texts that ${key} marks in pages and scripts stand for.
	 */
	private static final String LANGUAGE_BUNDLE = "quararix.util.language";
	/**
	 * Keys are word characters, dots and hyphens only; "${a b}" is left unchanged.
	 */
	private static final Pattern LANGUAGE_KEY = Pattern.compile("\\$\\{([\\w.\\-]+)\\}");
	private static boolean cacheLanguageBundle = false;

	public static boolean isNullOrEmpty(String str) {
		return str == null || str.length() == 0;
	}

	public static String nullToEmpty(String str) {
		return str == null ? "" : str;
	}

	public static String readFromStream(InputStream is, String charset) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buff = new byte[4096];
		int len;
		// Reads to end of stream; the caller owns the stream and must close it.
		while ((len = is.read(buff)) > 0) {
			out.write(buff, 0, len);
		}
		// An unknown charset name throws UnsupportedEncodingException, which is an IOException.
		return out.toString(charset);
	}

	/**
	 * Kept bundles are loaded once; otherwise every call reads the language files again.
	 */
	public static void setCacheLanguageBundle(boolean cache) {
		cacheLanguageBundle = cache;
	}

	/**
	 * 将文本中的${key}替换为对应语言的文字；没有该key时抛出MissingResourceException
	 */
	public static String replaceLanguage(String text, Locale locale) {
		// Text without "${" is returned as is, without loading any bundle.
		if (isNullOrEmpty(text) || text.indexOf("${") < 0) {
			return text;
		}
		ClassLoader loader = StringUtil.class.getClassLoader();
		if (!cacheLanguageBundle) {
			// Drops cached bundles so edited language files are picked up on the next call.
			ResourceBundle.clearCache(loader);
		}
		// No fallback to the default locale: only the requested locale's chain and the base file
		// are tried.
		ResourceBundle bundle = ResourceBundle.getBundle(LANGUAGE_BUNDLE, locale, loader,
				ResourceBundle.Control.getNoFallbackControl(ResourceBundle.Control.FORMAT_PROPERTIES));
		Matcher m = LANGUAGE_KEY.matcher(text);
		StringBuffer buff = new StringBuffer();
		while (m.find()) {
			// quoteReplacement keeps "$" and "\" in the text literal; a missing key throws
			// MissingResourceException.
			m.appendReplacement(buff, Matcher.quoteReplacement(bundle.getString(m.group(1))));
		}
		m.appendTail(buff);
		return buff.toString();
	}

	/**
	 * Splits on the literal separator.
	 */
	public static String[] split(String text, String separator) {
		// Pattern.quote makes "." or "|" split literally; trailing empty parts are dropped:
		// "a,b,," gives ["a","b"].
		return text.split(Pattern.quote(separator));
	}

	/**
	 * Replaces every literal occurrence of oldStr.
	 */
	public static String replace(String text, String oldStr, String newStr) {
		return text.replace(oldStr, newStr);
	}

	/**
	 * Escapes the text for HTML.
	 */
	public static String replaceHTML(String text) {
		if (text == null) {
			return null;
		}
		// "&" goes first, so the ampersands of the later entities are not escaped twice: "<a&b>"
		// gives "&lt;a&amp;b&gt;".
		return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;")
				.replace("'", "&#39;");
	}

	/**
	 * Hex digits of UTF-8 bytes back to the text, e.g. "e4b8ad" gives "中".
	 */
	public static String hexStrToStr(String hex) {
		// An odd last digit is dropped: "4142f" gives "AB"; a non-hex pair throws
		// NumberFormatException.
		byte[] bytes = new byte[hex.length() / 2];
		for (int i = 0; i < bytes.length; i++) {
			bytes[i] = (byte) Integer.parseInt(hex.substring(i * 2, i * 2 + 2), 16);
		}
		return new String(bytes, StandardCharsets.UTF_8);
	}

	/**
	 * Makes an HTML fragment well-formed XML: tags closed, attributes quoted, entities numeric.
	 */
	public static String parseHtmlToXml(String html) {
		Document doc = Jsoup.parseBodyFragment(html);
		// prettyPrint off keeps the fragment's own whitespace.
		doc.outputSettings().syntax(Document.OutputSettings.Syntax.xml).escapeMode(Entities.EscapeMode.xhtml)
				.prettyPrint(false);
		// Only the body's content is returned, without the html and head wrapper the parser adds.
		return doc.body().html();
	}
}
