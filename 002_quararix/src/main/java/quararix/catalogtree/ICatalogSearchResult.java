/*
 * Has no members; usable only as a declared type.
 */
package quararix.catalogtree;

public interface ICatalogSearchResult {
}
