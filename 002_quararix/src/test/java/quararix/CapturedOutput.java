/*
 * A ServletOutputStream mock that copies whatever servlet code writes into a byte buffer, so tests
 * can read the response body afterwards.
 */
package quararix;

import static org.mockito.ArgumentMatchers.any;
import static org.mockito.ArgumentMatchers.anyInt;
import static org.mockito.Mockito.doAnswer;
import static org.mockito.Mockito.mock;

import java.io.ByteArrayOutputStream;

import javax.servlet.ServletOutputStream;

/**
 * A mocked ServletOutputStream that keeps what servlet code writes to it outside a container.
 */
public class CapturedOutput {
	public final ByteArrayOutputStream sent = new ByteArrayOutputStream();
	public final ServletOutputStream out = mock(ServletOutputStream.class);

	public CapturedOutput() throws Exception {
		// Only write(byte[], int, int) is captured; other write overloads on the mock do nothing.
		doAnswer(call -> {
			sent.write((byte[]) call.getArgument(0), (int) call.getArgument(1), (int) call.getArgument(2));
			return null;
		}).when(out).write(any(byte[].class), anyInt(), anyInt());
	}
}
