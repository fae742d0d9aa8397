/*
 * Declares one callback that writes into an open zip output stream.
 */
package quararix.catalogtree;

import java.util.zip.ZipOutputStream;

public interface IExportLogListener {
	void export(ZipOutputStream zipOutputStream) throws Exception;
}
