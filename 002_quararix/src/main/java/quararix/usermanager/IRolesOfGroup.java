package quararix.usermanager;

/**
 * No members, so it serves only as a type.
 */
public interface IRolesOfGroup {
}
