/*
 * Runtime exception that carries an error-code enum and optional detail text. getMessage joins
 * them, so the enum's toString, which for CommonErrorCode is a bundle text, leads the message.
 */
package quararix;

/**
 * 系统异常，由错误码及其详细信息组成
 */
public class QuararixException extends RuntimeException {
	private static final long serialVersionUID = 1L;

	private final Enum<?> errorCode;
	private String detail;

	public QuararixException(Enum<?> errorCode) {
		this.errorCode = errorCode;
	}

	public QuararixException(Enum<?> errorCode, Throwable cause) {
		super(cause);
		this.errorCode = errorCode;
	}

	public Enum<?> getErrorCode() {
		return errorCode;
	}

	public String getDetail() {
		return detail;
	}

	/**
	 * Returns this so it can be chained onto the constructor in a throw statement.
	 */
	public QuararixException setDetail(String detail) {
		this.detail = detail;
		return this;
	}

	/**
	 * The error code's text, followed by the detail when there is one.
	 */
	@Override
	public String getMessage() {
		// With detail "res" the message is the code's text, a space, then "res".
		return detail == null ? errorCode.toString() : errorCode + " " + detail;
	}
}
