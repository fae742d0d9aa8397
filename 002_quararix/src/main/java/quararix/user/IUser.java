package quararix.user;

/**
 * Declares no members; it exists only as a type.
 */
public interface IUser {
}
