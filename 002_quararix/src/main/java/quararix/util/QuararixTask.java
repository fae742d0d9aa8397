package quararix.util;

import java.util.Date;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

/**
 * 请求线程上正在执行的任务
 */
public class QuararixTask {
	private final HttpServletRequest request;
	private final String url;
	private final Date startTime = new Date();
	private String type;
	private String desc;
	private Runnable runnable;

	/**
	 * Keeps what the request asked for and when it came.
	 */
	public QuararixTask(HttpServletRequest request) {
		this.request = request;
		String query = request.getQueryString();
		// Fixed at construction: URI "/a/v" with query "x=1" gives "/a/v?x=1".
		this.url = request.getRequestURI() + (query == null ? "" : "?" + query);
	}

	public void init(String type, String desc, Runnable runnable) {
		this.type = type;
		this.desc = desc;
		this.runnable = runnable;
	}

	/**
	 * The session of the request that started the task.
	 */
	public HttpSession getSession() {
		// request.getSession() creates a session when the request has none.
		return request.getSession();
	}

	@Override
	public String toString() {
		// Before init, only the URL and the start time are shown.
		return url + " since " + startTime + (type == null ? "" : " [" + type + "] " + desc);
	}
}
