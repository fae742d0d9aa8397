package quararix.sdk;

/**
 * 远程调用的结果：成功时为返回值，失败时为服务器给出的错误信息
 */
public class InvokeResult {
	private final boolean succeed;
	private final Object result;

	/**
	 * The result is kept as given; on an IO failure ClientConnector puts the exception text here.
	 */
	public InvokeResult(boolean succeed, Object result) {
		this.succeed = succeed;
		this.result = result;
	}

	public boolean isSucceed() {
		return succeed;
	}

	/**
	 * The parsed JSON value: a JSONObject, JSONArray, String, number, Boolean or JSONNull.
	 */
	public Object getResult() {
		return result;
	}
}
