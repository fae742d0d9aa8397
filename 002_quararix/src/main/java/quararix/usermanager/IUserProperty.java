package quararix.usermanager;

/**
 * An empty interface, usable only as a declared type.
 */
public interface IUserProperty {
}
