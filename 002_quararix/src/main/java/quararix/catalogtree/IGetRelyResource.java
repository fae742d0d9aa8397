/*
 * No members; implementers have no methods to write.
 */
package quararix.catalogtree;

public interface IGetRelyResource {
}
