/*
 * Creates JDBC prepared statements from a connection and SQL text. The two-argument form logs the
 * SQL at debug level and turns a SQLException into an unchecked QuararixException that carries the
 * SQL. The four-argument form passes the result-set type and concurrency straight through and lets
 * SQLException propagate.
 */
package quararix.util;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;

import org.apache.log4j.Logger;

import quararix.QuararixException;

public class JdbcUtil {
    private static final Logger log = Logger.getLogger(JdbcUtil.class);
    
    /**
     * SQLException is wrapped in an unchecked QuararixException whose detail carries the SQL text
     * and driver message.
     */
    public static PreparedStatement prepareStatement(Connection dbConn, String sql) {
        log.debug("Exec SQL:" + sql);
        try {
            return dbConn.prepareStatement(sql);
        } catch (SQLException e) {
            throw new QuararixException(CommonErrorCode.SQL_ERROR, e).setDetail(sql + ";" + e.getMessage());
        }
    }
    
    /**
     * Unlike the two-argument form, this one neither logs the SQL nor wraps a failure.
     */
    public static PreparedStatement prepareStatement(Connection dbConn, String sql, int resultSetType, int resultSetConcurrency) throws SQLException {
        return dbConn.prepareStatement(sql, resultSetType, resultSetConcurrency);
    }
}
