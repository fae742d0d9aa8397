/*
 * Lists the review and visibility states of a resource, each with a display message.
 */
package quararix.catalogtree;

/**
 * 
 * 资源状态
 * 
 */
public enum ResourceStatus {

	NULL("null"), BLANK(""),
	HIDDEN("资源隐藏"), // 隐藏资源
	TEMPORARY("查询暂存"), // 保存的查询
	IMPORTWAITING("导入待审核"),
	WAITING("等待审核"),
	PASSED("审核通过"), // 审核通过
	NOPASS("审核不通过"); // 审核不通过
	
	private final String msg;

	ResourceStatus() {
		this.msg = null;
	}
	
	ResourceStatus(String msg) {
		this.msg = msg; 
	}
	
	public String getMsg() {
		return (msg == null) ? name() : msg;
	}
	
	public String getDetail() {
		// For example, BLANK gives "BLANK:", because its message is an empty string, not null.
		return name() + ((msg == null) ? "" : (":" + msg));
	}

}
