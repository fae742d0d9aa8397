/*
 * An empty interface that declares no constants and no methods.
 */
package quararix.util;

public interface UserLevel {
}
