/*
 * An empty interface that acts only as a type.
 */
package quararix.catalogtree;

public interface IResourcePermission {
}
