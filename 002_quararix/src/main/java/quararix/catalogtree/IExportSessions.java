/*
 * Declares no methods, so it serves purely as a type.
 */
package quararix.catalogtree;

public interface IExportSessions {
}
