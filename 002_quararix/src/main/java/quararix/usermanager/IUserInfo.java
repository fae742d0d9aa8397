package quararix.usermanager;

/**
 * Declares no methods; it acts purely as a type.
 */
public interface IUserInfo {
}
