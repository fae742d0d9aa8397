package quararix.user;

/**
 * Declares nothing, so it serves purely as a type.
 */
public interface IGroupExp {
}
