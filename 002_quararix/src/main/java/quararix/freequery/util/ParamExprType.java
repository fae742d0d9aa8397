package quararix.freequery.util;

/**
 * 取值表达式类型
 *
 */
public enum ParamExprType {
	/**
	 * 根据SQL来维度取值
	 */
	SQL,
	/**
	 * 对象维度取值
	 */
	OBJECT,
	/**
	 * 列表
	 */
	CONSTLIST,
	/**
	 * 通过函数来取值
	 */
	FUNC,
	/**
	 * 通过MDX取值
	 */
	MDX,
	
	/**
	 * Values taken from a member tree.
	 */
	MEMBERTREE
}
