package quararix.repository;

import quararix.connectionpool.IConnectionInfo;
import quararix.util.DBType;

/**
 * Connection settings of the model repository database.
 */
public interface IRepository {
    /**
     * 获取数据库的逻辑类型
     * 
     * @see quararix.util.DBType
     * @return 数据库类型常量
     */
    public DBType getDatabaseType();

    /**
     * 获取数据库的逻辑名称
     * 
     * @return String 模型库名称
     */
    public String getDatabaseName();

    /**
     * 获取数据库的实际名称
     * 
     * @return String 模型库名称
     */
    public String getServerName();

    /**
     * 获取用户名
     * 
     * @return String 模型库属性用户名
     */
    public String getUsername();

    /**
     * 获取数据库口令
     * 
     * @return 数据库口令
     */
    public String getPass();

    /**
     * 获取最大连接数
     * 
     * @return 最大连接数
     */
    public int getMaxCount();

    public int getInitCount();

    public String getValidationQuery();

    public IConnectionInfo getConnectionInfo();

    /**
     * Returns an int code whose meaning is defined by the implementation.
     */
    public int getValidationQueryMethod();
}
