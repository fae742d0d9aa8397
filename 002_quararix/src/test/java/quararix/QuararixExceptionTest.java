/*
 * Checks that a QuararixException message is its error code's text, then a space and the detail,
 * with the cause kept. It also checks that a message key with no text falls back to the key
 * itself.
 */
package quararix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import org.junit.Test;

import quararix.chart.ChartErrorCode;
import quararix.repository.DAOErrorCode;
import quararix.util.CommonErrorCode;
import quararix.util.MessageHelper;

public class QuararixExceptionTest {

	@Test
	public void messageIsTheCodesTextAndTheDetail() {
		IllegalStateException cause = new IllegalStateException();
		QuararixException e = new QuararixException(DAOErrorCode.POJO_CLASS_ERROR, cause).setDetail("Report");
		assertEquals("POJO类错误 Report", e.getMessage());
		assertSame(cause, e.getCause());
		assertEquals("名称重复", new QuararixException(CommonErrorCode.DUPLICATE_NAME).getMessage());
		assertEquals("图形ID不能为空", ChartErrorCode.CHARTID_CANNOT_BE_NULL.toString());
	}

	@Test
	public void keysWithoutTextStandForThemselves() {
		// The fallback also holds for a class that has no messages of its own, as the second
		// lookup shows.
		assertEquals("NO_SUCH_KEY", MessageHelper.getInstance(DAOErrorCode.class).getMessage("NO_SUCH_KEY"));
		assertEquals("ANY", MessageHelper.getInstance(QuararixExceptionTest.class).getMessage("ANY"));
	}
}
