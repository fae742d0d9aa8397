package quararix.state;

import javax.servlet.http.HttpSession;

import quararix.util.QuararixTask;
import quararix.util.QuararixTaskHelper;

/**
 * 当前请求线程的会话状态
 */
public class StateModule {
	private static final StateModule instance = new StateModule();

	private StateModule() {
	}

	public static StateModule getInstance() {
		return instance;
	}

	/**
	 * The session of the request this thread serves, as bound by QuararixTaskHelper.startRequest;
	 * null outside a request.
	 */
	public HttpSession getSession() {
		// Tasks are found by the current thread, so work on another thread sees no session.
		QuararixTask task = QuararixTaskHelper.getTasks().get(Thread.currentThread());
		return task == null ? null : task.getSession();
	}

	public Object getSessionAttribute(String key) {
		HttpSession session = getSession();
		// Null outside a request, like getSession.
		return session == null ? null : session.getAttribute(key);
	}

	public void setSessionAttribute(String key, Object value) {
		// Needs a request on this thread; without one getSession() is null and this call throws.
		getSession().setAttribute(key, value);
	}
}
