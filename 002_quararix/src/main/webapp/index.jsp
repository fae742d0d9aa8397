<%@ page contentType="text/html; charset=UTF-8" import="quararix.Bootstrap, quararix.util.StringUtil" %><%
	// Bootstrap.start gives user, password, locale, login view, server address and ocx version;
	// the view carries a mark for each of the others.
	String[] values = Bootstrap.start(request, response);
	String[] marks = { "%USER%", "%PASSWORD%", "%LOCALE%", null, "%SERVER%", "%OCXVERSION%" };
	String view = values[3];
	for (int i = 0; i < marks.length; i++) {
		if (marks[i] != null) {
			view = StringUtil.replace(view, marks[i], StringUtil.replaceHTML(values[i]));
		}
	}
	out.write(view);
%>
