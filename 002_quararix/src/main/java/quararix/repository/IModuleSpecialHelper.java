package quararix.repository;

import java.sql.SQLException;
import java.sql.Statement;

import quararix.util.DBType;

/**
 * Runs database-specific statements for special tables on a Statement supplied by the caller.
 */
public interface IModuleSpecialHelper {
    /**
     * 根据附加SQL与数据库类型共同确定并执行特殊表的语句
     * 
     * @param additionalSql
     *            additional sql
     * @param type
     *            数据库类型
     * @param st
     *            执行语句的Statement
     * @throws SQLException
     */
    public void specialTreatment(String additionalSql, DBType type, Statement st) throws SQLException;
}
