/*
 * Declares only getters: String properties, a parent link, and lists of sub-functions and linked
 * roles. isBuiltIn returns a String, not a boolean.
 */
package quararix.user;

import java.util.List;

/**
 * 功能接口
 */
public interface IFunction{

	public String getId();

	public String getName();
	
	public String getAlias();

	public String getDesc();

	public String getSystemId();

	public String isBuiltIn();

	public IFunction getParentIFunction() ;

	/**
	 * The wildcard type lets implementations return lists of their own subclass; callers can read
	 * the elements as IFunction but cannot add to the list.
	 */
	public List<? extends IFunction> getSubFunctions();
	
	public List<? extends IRole> getRolesToFunction();

}
