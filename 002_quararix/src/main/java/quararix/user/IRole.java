package quararix.user;

/**
 * An empty interface that acts only as a type.
 */
public interface IRole {
}
