package quararix.framework;

/**
 * Marker of the server modules.
 */
public interface IModule {
}
