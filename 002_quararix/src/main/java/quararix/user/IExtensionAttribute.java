package quararix.user;

/**
 * An empty interface, with no methods to implement.
 */
public interface IExtensionAttribute {
}
