package quararix.user;

/**
 * No members; usable only as a declared type.
 */
public interface IGroup {
}
