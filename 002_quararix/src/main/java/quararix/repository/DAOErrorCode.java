/*
 * Error codes for the repository layer, whose text comes from messages keyed by each constant's
 * name.
 */
package quararix.repository;

import quararix.util.MessageHelper;

public enum DAOErrorCode {
    /**连接池初始化错误*/
    CONNECTION_POOL_NOT_INITIAL,

    /** DAO操作ID为空*/
    DAO_ID_IS_NULL,

    /** Hibernate框架错误*/
    HIBERNATE_EXCEPTION,

    /**POJO类错误*/
    POJO_CLASS_ERROR,

    /**未知的数据存储类型*/
    REPOSITORY_UNSUPPORT_TYPE,

    /**数据库迁移错误*/
    UPGRADE_FAIL,

    /**无法找到对应的操作模块*/
    OPERATION_LOG_TYPE_ERROR,

    /**操作日志保存类初始化失败*/
    OPERATION_LOG_PRESERVER_CLASS_INIT_FAIL;

    private static final MessageHelper helper = MessageHelper.getInstance(DAOErrorCode.class);

    @Override
    public String toString() {
        // Returns the message looked up by helper, not the constant name; use name() for the
        // identifier.
        return helper.getMessage(this.name());
    }
}
