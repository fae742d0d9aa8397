package quararix.repository;

/**
 * An empty interface with nothing for implementers to supply.
 */
public interface IObjectPoolChangeListener {
}
