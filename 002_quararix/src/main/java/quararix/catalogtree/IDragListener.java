/*
 * An empty interface, with nothing for implementers to supply.
 */
package quararix.catalogtree;

public interface IDragListener {
}
