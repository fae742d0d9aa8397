/*
 * Declares nothing, so it serves only as a type.
 */
package quararix.catalogtree;

public interface IResourcePermissionItem {
}
