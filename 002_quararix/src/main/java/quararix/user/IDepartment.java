package quararix.user;

/**
 * Declares no members, so it serves only as a type.
 */
public interface IDepartment {
}
