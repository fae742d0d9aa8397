package quararix.sdk;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;

import quararix.QuararixException;
import quararix.util.CommonErrorCode;
import quararix.util.JSONUtil;

/**
 * 将接口方法的调用转发给服务器上的服务
 */
public class RemoteInvocationHandler implements InvocationHandler {
	private final ClientConnector conn;
	private final String service;

	public RemoteInvocationHandler(ClientConnector conn, String service) {
		this.conn = conn;
		this.service = service;
	}

	/**
	 * Invokes the method of the same name remotely and converts its result to the declared return
	 * type; a refused call throws with the server's reason.
	 */
	public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
		// Only the method name and the args are sent; parameter types are not.
		InvokeResult result = conn.remoteInvoke(service, method.getName(), args);
		if (!result.isSucceed()) {
			// A refused call throws instead of returning; the message names service, method and
			// the server's reason.
			throw new QuararixException(CommonErrorCode.UNKOWN_ERROR)
					.setDetail(service + "." + method.getName() + ": " + result.getResult());
		}
		// The generic return type lets List-typed results be converted element by element.
		return JSONUtil.jsonToObject(result.getResult(), method.getReturnType(), method.getGenericReturnType());
	}
}
