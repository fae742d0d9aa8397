package quararix.composite;

/**
 * An empty interface; it acts only as a type.
 */
public interface ClientRemoteInvoker {
}
