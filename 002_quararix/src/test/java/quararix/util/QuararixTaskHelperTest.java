/*
 * Checks that QuararixTaskHelper keeps one task per thread across nested requests. The outer
 * request's task stays registered until as many endRequest calls as startRequest calls have been
 * made.
 */
package quararix.util;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.when;

import javax.servlet.http.HttpServletRequest;

import org.junit.Test;

public class QuararixTaskHelperTest {

	private static HttpServletRequest request(String uri) {
		HttpServletRequest request = mock(HttpServletRequest.class);
		when(request.getRequestURI()).thenReturn(uri);
		when(request.getQueryString()).thenReturn("id=1");
		return request;
	}

	@Test
	public void nestedRequestsKeepTheFirstTask() {
		Thread thread = Thread.currentThread();
		QuararixTaskHelper.startRequest(request("/quararix/outer"));
		QuararixTask task = QuararixTaskHelper.getTasks().get(thread);
		// A nested start on the same thread does not replace the outer task.
		QuararixTaskHelper.startRequest(request("/quararix/inner"));
		assertSame(task, QuararixTaskHelper.getTasks().get(thread));
		QuararixTaskHelper.startTask("EXPORT", "导出报表");
		// The text holds URI?query, then " since " with the start time, then [type] and the
		// description.
		assertTrue(task.toString(), task.toString().matches("/quararix/outer\\?id=1 since .* \\[EXPORT\\] 导出报表"));

		QuararixTaskHelper.endRequest();
		assertSame(task, QuararixTaskHelper.getTasks().get(thread));
		// The second endRequest balances the outer start and removes the thread's entry.
		QuararixTaskHelper.endRequest();
		assertFalse(QuararixTaskHelper.getTasks().containsKey(thread));
	}
}
