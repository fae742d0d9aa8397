/*
 * Tests three kinds of export helper. The first writes paragraphs, phrases, chunks and HTML into a
 * PDF through iText, the second sends a file stored in the session as a download with HTTP range
 * support, and the third escapes text for charts. The download helper creates a temp file,
 * registers it and its content type under a session key, and captures the bytes written so each
 * test can compare what was sent.
 */
package quararix.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.never;
import static org.mockito.Mockito.verify;
import static org.mockito.Mockito.when;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.junit.Test;

import com.lowagie.text.Document;
import com.lowagie.text.pdf.PdfReader;
import com.lowagie.text.pdf.PdfWriter;
import com.lowagie.text.pdf.parser.PdfTextExtractor;

import quararix.CapturedOutput;
import quararix.OpenFiles;

public class ExportUtilTest {
	/**
	 * The last file created by download, kept in a field so the failure test can check that it was
	 * closed and then delete it.
	 */
	private File file;

	@Test
	public void paragraphsAndHtmlGoIntoThePdf() throws Exception {
		ByteArrayOutputStream pdf = new ByteArrayOutputStream();
		Document doc = new Document();
		PdfWriter.getInstance(doc, pdf);
		doc.open();
		ExportUtil export = ExportUtil.getInstance();
		// QuararixParagraph, QuararixPhrase and QuararixChunk are inner classes, so they are built
		// from an ExportUtil instance.
		doc.add(export.new QuararixParagraph("Quarterly report", 14));
		doc.add(export.new QuararixPhrase("Phrase text "));
		doc.add(export.new QuararixChunk("chunk text"));
		ExportUtil.parseHtmlByWorker(doc, "<p>Worker <b>bold</b> text</p>");
		ExportUtil.parseHtmlByHandler(doc, "<p>Handler text<br>next&nbsp;line</p>");
		// An empty HTML string must not throw.
		ExportUtil.parseHtmlByHandler(doc, "");
		doc.close();

		// Text is read back from page 1, and each part is checked with contains, since the
		// extracted text may split or space words differently.
		String text = new PdfTextExtractor(new PdfReader(pdf.toByteArray())).getTextFromPage(1);
		for (String part : new String[] { "Quarterly report", "Phrase text", "chunk text", "Worker", "bold", "Handler text", "line" }) {
			assertTrue(part + " in " + text, text.contains(part));
		}
	}

	private String download(String range, HttpServletResponse response) throws Exception {
		file = File.createTempFile("download", ".txt");
		Files.write(file.toPath(), "0123456789".getBytes());
		// The session key is a fixed prefix, a hex part and a suffix; the same key plus
		// _ContentType holds the MIME type.
		String key = "FILE_DOWNLOAD_" + "e68aa5e8a1a82e747874" + "_1";
		HttpSession session = mock(HttpSession.class);
		when(session.getAttribute(key)).thenReturn(file);
		when(session.getAttribute(key + "_ContentType")).thenReturn("text/plain");
		HttpServletRequest request = mock(HttpServletRequest.class);
		when(request.getSession()).thenReturn(session);
		when(request.getHeader("Range")).thenReturn(range);
		CapturedOutput captured = new CapturedOutput();
		// The output stream must be closed by downloadFile, as verified below.
		ExportUtil.downloadFile(request, response, captured.out, key, null, null);
		// The file is deleted right after the call. In the failure test an exception skips this
		// line, so that test deletes the file itself.
		file.delete();
		verify(captured.out).close();
		return captured.sent.toString();
	}

	@Test
	public void downloadSendsTheWholeFile() throws Exception {
		HttpServletResponse response = mock(HttpServletResponse.class);
		// With no Range header, all 10 bytes are sent, the length is 10 and status 206 is never
		// set.
		assertEquals("0123456789", download(null, response));
		verify(response).setContentType("text/plain");
		verify(response).setHeader("Content-Disposition", "attachment;filename=\"%E6%8A%A5%E8%A1%A8.txt\"");
		verify(response).setContentLength(10);
		verify(response, never()).setStatus(206);
	}

	@Test
	public void downloadSendsTheAskedRange() throws Exception {
		HttpServletResponse response = mock(HttpServletResponse.class);
		// bytes=2-5 is inclusive, so 4 bytes are sent with status 206 and a Content-Range that
		// carries the total of 10.
		assertEquals("2345", download("bytes=2-5", response));
		verify(response).setStatus(206);
		verify(response).setHeader("Content-Range", "bytes 2-5/10");
		verify(response).setContentLength(4);

		response = mock(HttpServletResponse.class);
		// An open end runs to the last byte, 9, and the suffix -4 takes the last four bytes, 6 to
		// 9.
		assertEquals("789", download("bytes=7-", response));
		verify(response).setHeader("Content-Range", "bytes 7-9/10");

		response = mock(HttpServletResponse.class);
		assertEquals("6789", download("bytes=-4", response));
		verify(response).setHeader("Content-Range", "bytes 6-9/10");
	}

	@Test
	public void aFailedDownloadClosesTheFile() throws Exception {
		try {
			// A start that is not a number throws NumberFormatException out of downloadFile, and
			// by then the file must already be closed.
			download("bytes=x-5", mock(HttpServletResponse.class));
			fail("not a range");
		} catch (NumberFormatException e) {
			assertEquals(0, OpenFiles.count(file));
		}
		file.delete();
	}

	@Test
	public void chartTextIsEscaped() {
		// % becomes %25 and & becomes %26, a quote becomes &#39; and a newline &#13;, while null
		// gives the empty string.
		assertEquals("50%25 %26 &#39;a&#39;&#13;b", ExportUtil.replaceChartSpecialStr("50% & 'a'\nb"));
		assertEquals("", ExportUtil.replaceChartSpecialStr(null));
	}
}
