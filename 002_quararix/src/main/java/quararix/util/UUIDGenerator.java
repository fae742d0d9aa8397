package quararix.util;

import java.util.UUID;

/**
 * 生成资源ID
 */
public class UUIDGenerator {

	/**
	 * A new unique id: "I" followed by 32 hex digits.
	 */
	public static String generate() {
		// Always 33 characters long, and the hex digits are lower case.
		return "I" + UUID.randomUUID().toString().replace("-", "");
	}
}
