package quararix;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.stream.Stream;

/**
 * Counts this process's open file handles on a file, deleted or not, from Linux's /proc/self/fd.
 */
public class OpenFiles {

	public static long count(File file) throws IOException {
		String path = file.getCanonicalPath();
		// Works on Linux only; elsewhere the directory does not exist and Files.list throws.
		try (Stream<Path> handles = Files.list(Paths.get("/proc/self/fd"))) {
			return handles.filter(handle -> {
				try {
					String target = Files.readSymbolicLink(handle).toString();
					// The kernel adds " (deleted)" to a link target once its file has been
					// unlinked but is still open.
					return target.equals(path) || target.equals(path + " (deleted)");
				} catch (IOException e) {
					// A descriptor that closes during the listing cannot be read and is not
					// counted.
					return false;
				}
			}).count();
		}
	}
}
