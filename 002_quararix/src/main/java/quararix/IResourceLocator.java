/*
 * Pluggable resource source that both servlets and Bootstrap.loadFile try before the servlet
 * context; a null stream means not found.
 */
package quararix;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;

public interface IResourceLocator {
	InputStream getResourceAsStream(String fileName) throws IOException;

	InputStream getResourceAsStreamWithoutEncoding(String fileName) throws IOException;

	List<InputStream> getAllResourceAsStream(String path) throws IOException;

	String getRealPath(String fileName);
}
