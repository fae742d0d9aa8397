package quararix.usermanager;

/**
 * An empty interface with nothing for implementers to supply.
 */
public interface IRoleForGroup {
}
