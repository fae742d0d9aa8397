/*
 * An IConnectionInfo whose id, name, credentials, driver type, driver class and URL can be set.
 * Every other property returns a fixed value, so ConnectionPool applies no connection limit,
 * validation query or isolation level for it.
 */
package quararix.connectionpool;

import quararix.util.DBType;

/**
 * 连接信息的默认实现，未设置的项取默认值
 */
public class DefaultConnectionInfo implements IConnectionInfo {
	private String id;
	private String name;
	private String user;
	private String password;
	/**
	 * Only stored; ConnectionPool builds pools from the driver class string, not from this enum.
	 */
	private DBType driverType;
	private String driver;
	private String url;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	/**
	 * The alias has no field of its own; it returns the name.
	 */
	public String getAlias() {
		return name;
	}

	public String getDesc() {
		return null;
	}

	public String getUser() {
		return user;
	}

	public void setUser(String user) {
		this.user = user;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public DBType getDriverType() {
		return driverType;
	}

	public void setDriverType(DBType driverType) {
		this.driverType = driverType;
	}

	public String getDriver() {
		return driver;
	}

	public void setDriver(String driver) {
		this.driver = driver;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	/**
	 * 0 leaves the pool's own limit.
	 */
	public int getMaxConnection() {
		return 0;
	}

	public String getDbCharset() {
		return null;
	}

	public String getValidationQuery() {
		return null;
	}

	/**
	 * -1 leaves the driver's default isolation.
	 */
	public int getTransactionIsolation() {
		return -1;
	}

	public int getValidationQueryMethod() {
		return 0;
	}

	public String getAuthenticationType() {
		return null;
	}

	public String getDynamicUser() {
		return null;
	}

	public String getDynamicPassword() {
		return null;
	}

	/**
	 * Also returns the name, so setName changes the alias and pool name together.
	 */
	public String getPoolName() {
		return name;
	}
}
