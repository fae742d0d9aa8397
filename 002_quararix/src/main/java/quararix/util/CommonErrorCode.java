/*
 * Error codes whose toString looks up the constant's name in a properties bundle named after this
 * enum, falling back to the name itself.
 */
package quararix.util;

public enum CommonErrorCode {
	/** 名称重复 */
	DUPLICATE_NAME,

	/** 报表数量超出许可限制 */
	LICENSE_REPORT_COUNT_EXCEED_LIMIT,

	/** 参数类型错误 */
	PARAM_TYPE_ERROR,

	/** SQL执行错误 */
	SQL_ERROR,

	/** 未知错误 */
	UNKOWN_ERROR;

	private static final MessageHelper helper = MessageHelper.getInstance(CommonErrorCode.class);

	@Override
	public String toString() {
		return helper.getMessage(this.name());
	}
}
