/*
 * Stand-in for the JSMin JavaScript minifier, which no package registry serves. Written for this
 * project from how GbkJsp calls it: it drops comments and white space that the script does not
 * need, and copies string, template and regular expression literals as they are.
 */
package org.inconspicuous.jsmin;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

public class JSMin {
	private final InputStream in;
	private final OutputStream out;

	public JSMin(InputStream in, OutputStream out) {
		this.in = in;
		this.out = out;
	}

	/**
	 * Reads the whole script as UTF-8 and writes it minified.
	 */
	public void jsmin() throws IOException {
		ByteArrayOutputStream buff = new ByteArrayOutputStream();
		in.transferTo(buff);
		String src = buff.toString(StandardCharsets.UTF_8);
		out.write(minify(src).getBytes(StandardCharsets.UTF_8));
		out.flush();
	}

	static String minify(String src) {
		StringBuilder dst = new StringBuilder(src.length());
		int i = 0;
		int n = src.length();
		boolean pendingSpace = false;
		boolean pendingNewline = false;
		while (i < n) {
			char c = src.charAt(i);
			if (c == '/' && i + 1 < n && src.charAt(i + 1) == '/') {
				while (i < n && src.charAt(i) != '\n') {
					i++;
				}
				continue;
			}
			if (c == '/' && i + 1 < n && src.charAt(i + 1) == '*') {
				int end = src.indexOf("*/", i + 2);
				// An unclosed comment here silently runs to the end of the input; JSMin itself
				// stops with an UnterminatedCommentException.
				end = end < 0 ? n : end + 2;
				if (src.substring(i, end).indexOf('\n') >= 0) {
					pendingNewline = true;
				} else {
					pendingSpace = true;
				}
				i = end;
				continue;
			}
			if (Character.isWhitespace(c)) {
				if (c == '\n' || c == '\r') {
					pendingNewline = true;
				} else {
					pendingSpace = true;
				}
				i++;
				continue;
			}
			char last = dst.length() == 0 ? 0 : dst.charAt(dst.length() - 1);
			if (pendingNewline && needsNewline(last, c)) {
				dst.append('\n');
			} else if ((pendingNewline || pendingSpace) && needsSpace(last, c)) {
				dst.append(' ');
			}
			pendingSpace = false;
			pendingNewline = false;
			if (c == '\'' || c == '"' || c == '`') {
				i = copyLiteral(src, i, c, dst);
			} else if (c == '/' && regexAllowed(dst)) {
				i = copyRegex(src, i, dst);
			} else {
				dst.append(c);
				i++;
			}
		}
		return dst.toString();
	}

	/** Copies a quoted literal from its opening quote at start; returns the index after it. */
	private static int copyLiteral(String src, int start, char quote, StringBuilder dst) {
		int i = start + 1;
		while (i < src.length()) {
			char c = src.charAt(i);
			if (c == '\\') {
				i += 2;
				continue;
			}
			i++;
			if (c == quote) {
				break;
			}
		}
		i = Math.min(i, src.length());
		dst.append(src, start, i);
		return i;
	}

	/** Copies a regular expression literal, with its character classes, from its opening slash. */
	private static int copyRegex(String src, int start, StringBuilder dst) {
		int i = start + 1;
		boolean inClass = false;
		while (i < src.length()) {
			char c = src.charAt(i);
			if (c == '\\') {
				i += 2;
				continue;
			}
			if (c == '\n') {
				break;
			}
			i++;
			if (c == '[') {
				inClass = true;
			} else if (c == ']') {
				inClass = false;
			} else if (c == '/' && !inClass) {
				break;
			}
		}
		i = Math.min(i, src.length());
		dst.append(src, start, i);
		return i;
	}

	/** A slash starts a regular expression where an operand is expected, not after one. */
	private static boolean regexAllowed(StringBuilder dst) {
		int end = dst.length();
		if (end == 0) {
			return true;
		}
		char last = dst.charAt(end - 1);
		if ("(,=:[!&|?{};+-*%<>~^".indexOf(last) >= 0) {
			return true;
		}
		int begin = end;
		while (begin > 0 && isWordChar(dst.charAt(begin - 1))) {
			begin--;
		}
		String word = dst.substring(begin, end);
		return word.equals("return") || word.equals("typeof") || word.equals("case") || word.equals("in")
				|| word.equals("of") || word.equals("delete") || word.equals("void") || word.equals("throw");
	}

	private static boolean isWordChar(char c) {
		return Character.isLetterOrDigit(c) || c == '_' || c == '$' || c == '\\' || c > 126;
	}

	/** Two words, or "+ +" and "- -", must stay apart. */
	private static boolean needsSpace(char last, char next) {
		return (isWordChar(last) && isWordChar(next)) || (last == next && (last == '+' || last == '-'));
	}

	/** A line break is kept where automatic semicolon insertion may depend on it. */
	private static boolean needsNewline(char last, char next) {
		boolean ends = isWordChar(last) || ")]}'\"`+-".indexOf(last) >= 0;
		boolean starts = isWordChar(next) || "([{'\"`+-!~".indexOf(next) >= 0;
		return last != 0 && ends && starts;
	}
}
