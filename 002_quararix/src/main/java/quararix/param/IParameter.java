package quararix.param;

/**
 * Declares no members, so it serves only as a type.
 */
public interface IParameter {
}
