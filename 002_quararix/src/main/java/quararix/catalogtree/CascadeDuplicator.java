/*
 * An empty interface; implementing it adds no methods to provide.
 */
package quararix.catalogtree;

public interface CascadeDuplicator {
}
