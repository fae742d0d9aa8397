/*
 * Hands out client-side IUserManagerModule stubs: the lazily created single factory builds a
 * dynamic proxy on each createServiceStub call. Every method call on that proxy goes to a
 * RemoteInvocationHandler bound to the given connector and the "UserService" name.
 */
package quararix.sdk.user;

import java.lang.reflect.Proxy;

import quararix.sdk.ClientConnector;
import quararix.sdk.RemoteInvocationHandler;
import quararix.usermanager.IUserManagerModule;

public class UserManagerFactory {
    private static UserManagerFactory instance = null;
    public static UserManagerFactory getInstance(){
        if (null == instance){
            instance = new  UserManagerFactory();
        }
        return instance;
    }
    
    private UserManagerFactory(){
    }
    
    /**
     * A new proxy is built on each call. The interface's own class loader defines it, so the proxy
     * class resolves wherever IUserManagerModule does.
     */
    public IUserManagerModule createServiceStub(ClientConnector conn){
        return (IUserManagerModule) Proxy.newProxyInstance(IUserManagerModule.class.getClassLoader(), new Class[]{IUserManagerModule.class}, new RemoteInvocationHandler(conn, "UserService"));
    }
}
