package quararix.connectionpool;

import quararix.util.DBType;

/**
 * 连接信息
 *
 */
public interface IConnectionInfo {
	/**
	 * 获取连接的ID
	 * @return
	 */
	String getId();
	/**
	 * 获取连接的名称
	 * @return
	 */
	String getName();
	/**
	 * 获取连接的别名
	 * @return
	 */
	String getAlias();
	/**
	 * 获取连接的描述信息
	 * @return
	 */
	String getDesc();
	/**
	 * 获取连接的用户名称
	 * @return
	 */
	String getUser();
	/**
	 * 获取连接的密码
	 * @return
	 */
	String getPassword();
	/**
	 * 获取连接驱动类型
	 */
	DBType getDriverType();
	/**
	 * 获取连接的驱动类
	 * @return
	 */
	String getDriver();
	/**
	 * 获取连接的URL
	 * @return
	 */
	String getUrl();
	/**
	 * 获取该连接支持的最大并发连接数
	 * @return
	 */
	int getMaxConnection();
	/**
	 * 获取该连接字符编码
	 * @return
	 */
	String getDbCharset();
	/**
	 * 获取该连接的测试连接可用性SQL
	 * @return
	 */
	String getValidationQuery();
	/**
	 * 获取事务隔离级别
	 * @return 返回事务隔离级别
	 */
	int getTransactionIsolation();
	/**
	 * 获取验证查询方法
	 * @return 返回验证查询方法
	 */
	int getValidationQueryMethod();
	/**
	 * 获取数据库连接认证类型
	 * @return 数据库连接认证类型
	 */
	String getAuthenticationType();
	/**
	 * 获取数据库动态用户名
	 * @return 数据库动态用户名
	 */
	String getDynamicUser();
	/**
	 * 获取数据库动态密码
	 * @return 数据库动态密码
	 */
	String getDynamicPassword();
	/**
	 * 获取数据库连接池名称
	 * @return 数据库连接池名称
	 */
	String getPoolName();
}
