package quararix.repository;

/**
 * No members; it acts only as a declared type.
 */
public interface IResource {
}
