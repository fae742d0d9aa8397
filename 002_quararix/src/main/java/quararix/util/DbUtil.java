/*
 * Opens pooled JDBC connections and maps database settings to JDBC values. Callers either pass a
 * driver class and URL directly, or pass a DBType name with server and database, which
 * translateDriverInfo turns into a driver/URL pair. Both routes fill a DefaultConnectionInfo and
 * hand it to the ConnectionPool singleton. closeDBObject releases what a query used, and
 * getSqlTypeName and getValueType map java.sql.Types codes to names and ValueType constants.
 */
package quararix.util;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Types;

import quararix.connectionpool.ConnectionPool;
import quararix.connectionpool.DefaultConnectionInfo;

public class DbUtil {
	
	/**
	 * Takes the connection the pool holds under the fixed key "res"; no connection details are
	 * supplied here.
	 */
	public static Connection getRepoConnection() throws Exception {
		return ConnectionPool.getInstance().getConnection("res");
	}
	
	public static Connection getConnection(String driver, String url, String dbUser, String dbPass, String connName) throws Exception {
		DefaultConnectionInfo info = new DefaultConnectionInfo();
		// The id joins driver, URL and user with '|', so password and connName never change it.
		// For example, org.h2.Driver, jdbc:h2:mem:a and sa give org.h2.Driver|jdbc:h2:mem:a|sa.
		info.setId(driver + "|" + url + "|" + dbUser);
		info.setName(connName);
		info.setDriver(driver);
		info.setUrl(url);
		info.setUser(dbUser);
		info.setPassword(dbPass);
		return ConnectionPool.getInstance().getConnection(info);
	}
	
	/**
	 * Resolves dbType by upper-cased constant name, so "mysql" and "MySQL" both select MYSQL. An
	 * unknown or null name is caught and yields null instead of an exception.
	 */
	public static Connection getConnection(String dbType, String dbServer, String dbName, String dbUser, String dbPass, String connName) throws Exception {
		DBType driverType = null;
		try {
			driverType = DBType.valueOf(dbType.toUpperCase());
		} catch (Exception e) {
			return null;
		}
		String[] drvInfo = translateDriverInfo(driverType, dbServer, dbName);
		if (drvInfo == null) {
			return null;
		}
		
		DefaultConnectionInfo info = new DefaultConnectionInfo();
		// Uses the same id scheme as the other overload, built from the translated driver and URL,
		// and also records the DBType on the info.
		info.setId(drvInfo[0] + "|" + drvInfo[1] + "|" + dbUser);
		info.setName(connName);
		info.setDriverType(driverType);
		info.setDriver(drvInfo[0]);
		info.setUrl(drvInfo[1]);
		info.setUser(dbUser);
		info.setPassword(dbPass);
		
		return ConnectionPool.getInstance().getConnection(info);
	}

	
	/**
	 * Index 0 of the result is the driver class and index 1 is the JDBC URL. A DBType with no case
	 * leaves both entries null, and a null dbType fails at the switch. Cases that call indexOf
	 * need a non-null serverName.
	 */
	public static String[] translateDriverInfo(DBType dbType, String serverName, String dbName){
		String[] result = new String[2];

		switch (dbType) 
		{
		case DB2_400:
		case DB2:
			result[0] = "COM.ibm.db2.jdbc.net.DB2Driver";
			result[1] = "jdbc:db2://" + serverName + "/" + dbName;
			break;
		case DB2_V9:
			result[0] = "com.ibm.db2.jcc.DB2Driver";
			if (serverName.indexOf(":") == -1) //如果service_name没有写端口
				result[1] = "jdbc:db2://" + serverName + ":50000/" + dbName+":deferPrepares=false;";
			else
				result[1] = "jdbc:db2://" + serverName + "/" + dbName+":deferPrepares=false;";
			break;
		case MSSQL:
			result[0] = "net.sourceforge.jtds.jdbc.Driver";
			if (serverName.indexOf(":") == -1) //如果service_name没有写端口
				result[1] = "jdbc:jtds:sqlserver://" + serverName + ":1433;databaseName=" + dbName;
			else
				result[1] = "jdbc:jtds:sqlserver://" + serverName + ";databaseName=" + dbName;
			break;
		case ORACLE:
			result[0] = "oracle.jdbc.driver.OracleDriver";

			// With orcl on host db1 the URL is jdbc:oracle:thin:@db1:1521:orcl, while /svc gives
			// jdbc:oracle:thin:@db1:1521/svc. A serverName containing '(' is used as the whole
			// target and dbName is dropped.
			if (!dbName.startsWith("/")) //如果service_name没有起头的/，就加一个：号
				dbName = ":" + dbName;
			if (serverName.indexOf("(") != -1) //如果service_name中包括(，就直接使用
				result[1] = "jdbc:oracle:thin:@" + serverName;
			else if (serverName.indexOf(":") == -1) //如果service_name没有写端口
				result[1] = "jdbc:oracle:thin:@" + serverName + ":1521" + dbName;
			else
				result[1] = "jdbc:oracle:thin:@" + serverName + dbName;
			break;
		case ORACLE_OCI:
			result[0] = "oracle.jdbc.driver.OracleDriver";
			// ORACLE_OCI, INFORMIX and the ODBC group build no host or port part. For INFORMIX and
			// ODBC, serverName alone is the complete URL.
			result[1] = "jdbc:oracle:oci:@" + serverName;
			break;
		case INFORMIX:
			result[0] = "com.informix.jdbc.IfxDriver";
			result[1] = serverName;
			break;
		case SYBASE:
			result[0] = "net.sourceforge.jtds.jdbc.Driver";
			if (serverName.indexOf(":") == -1) //如果service_name没有写端口
				result[1] = "jdbc:jtds:sybase://" + serverName + ":5000;databaseName=" + dbName+";CHARSET=cp936";
			else
				result[1] = "jdbc:jtds:sybase://" + serverName + ";databaseName=" + dbName+";CHARSET=cp936";
			
			
			break;
		case MYSQL:
			// Whether the cluster URL is used depends on the prop stored on the MYSQL constant
			// itself. Default query parameters are appended only when dbName has no '?', so a
			// dbName such as shop?useSSL=false supplies its own.
			result[0] = "com.mysql.jdbc.Driver";
			
			//如果是集群，则采用多服务器连接方式
			if("mysqlCluster=true".equals(dbType.getProp())){ 
				result[1] = "jdbc:mysql:loadbalance://" + serverName + "/" + dbName;
				if (dbName.indexOf("?") == -1){
					result[1] += "?autoReconnect=true&roundRobinLoadBalance=true&failOverReadOnly=false";
				}
			}else{
				result[1] = "jdbc:mysql://" + serverName + "/" + dbName;
				if (dbName.indexOf("?") == -1){
					result[1] += "?useUnicode=true&characterEncoding=GBK";
				}
			}
			break;
		case HSQL:
			result[0] = "org.hsqldb.jdbcDriver";
			result[1] = "jdbc:hsqldb:" + dbName;
			break;
		case TERADATA:
			result[0] = "com.ncr.teradata.TeraDriver";
			result[1] = "jdbc:teradata://" 
				+ serverName + "/DataBase=" + dbName + ",LOB_SUPPORT=off,client_charset=gbk";
			break;
		case TERADATA_V12:
			result[0] = "com.teradata.jdbc.TeraDriver";
			result[1] = "jdbc:teradata://" 
				+ serverName + "/DataBase=" + dbName + ",LOB_SUPPORT=off,client_charset=gbk";
			break;
		case POSTGRESQL:
		case GREENPLUM:
			result[0] = "org.postgresql.Driver";
			if (serverName.indexOf(":") == -1) //如果service_name没有写端口
				result[1] = "jdbc:postgresql://" + serverName + ":5432/" + dbName;
			else
				result[1] = "jdbc:postgresql://" + serverName + "/" + dbName;
			break;
		case ODBC:
		case ACCESS:
		case EXCEL:
			result[0] = "sun.jdbc.odbc.JdbcOdbcDriver";
			result[1] = serverName;
			break;
		case KINGBASE:
			result[0] = "com.kingbase.Driver";
			result[1] = "jdbc:kingbase://" + serverName + "/" + dbName;
			break;
		case DAMENG:
			result[0] = "dm.jdbc.driver.DmDriver";
			result[1] = "jdbc:dm://" + serverName + "/" + dbName;
			break;
		case H2:
			result[0] = "org.h2.Driver";
			String url = "jdbc:h2:tcp://" + serverName + "/~/" + dbName;
			if(!dbName.toUpperCase().contains(";DB_CLOSE_DELAY")){
				url += ";DB_CLOSE_DELAY=-1";
			}
			if(!dbName.toUpperCase().contains(";CACHE_SIZE")){
				url += ";CACHE_SIZE=512000";
			}
			result[1] = url;
			break;
		default:
			break;
		}

		return result;
	}
	
	/**
	 * Closes in result set, statement, connection order. Each close has its own try, so one
	 * failure still lets the later ones run. Null arguments are skipped and every SQLException is
	 * discarded.
	 */
	public static void closeDBObject(ResultSet rs, Statement stat, Connection dbConn)
	{
		try 
		{
			if (rs != null)
			{
				rs.close();
				rs = null;
			}
		} 
		catch (SQLException e) 
		{
			
		}
		
		try 
		{
			if (stat != null)
			{
				stat.close();
				stat = null;
			}
		} 
		catch (SQLException e) 
		{
			
		}
		
		try 
		{
			if (dbConn != null)
			{
				dbConn.close();
				dbConn = null;
			}
		} 
		catch (SQLException e) 
		{
			
		}
	}
	
	/**
	 * NVARCHAR is reported as VARCHAR, and any code without a case, such as BOOLEAN or NCHAR, is
	 * reported as UNKNOWN.
	 */
	public static String getSqlTypeName(int sqlType)
	{
		String result;
		
		switch (sqlType)
		{
		case Types.BIGINT:
			result = "BIGINT";
			break;
		case Types.BINARY:
			result = "BINARY";
			break;
		case Types.BIT:
			result = "BIT";
			break;
		case Types.CHAR:
			result = "CHAR";
			break;
		case Types.DATE:
			result = "DATE";
			break;
		case Types.DECIMAL:
			result = "DECIMAL";
			break;
		case Types.DOUBLE:
			result = "DOUBLE";
			break;
		case Types.FLOAT:
			result = "FLOAT";
			break;
		case Types.INTEGER:
			result = "INTEGER";
			break;
		case Types.LONGVARBINARY:
			result = "LONGVARBINARY";
			break;
		case Types.LONGVARCHAR:
			result = "LONGVARCHAR";
			break;
		case Types.NUMERIC:
			result = "NUMERIC";
			break;
		case Types.REAL:
			result = "REAL";
			break;
		case Types.SMALLINT:
			result = "SMALLINT";
			break;
		case Types.TIME:
			result = "TIME";
			break;
		case Types.TIMESTAMP:
			result = "TIMESTAMP";
			break;
		case Types.TINYINT:
			result = "TINYINT";
			break;
		case Types.NVARCHAR:
		case Types.VARCHAR:
			result = "VARCHAR";
			break;
		case Types.BLOB:
			result = "BLOB";
			break;
		case Types.CLOB:
			result = "CLOB";
			break;
		default:
			result = "UNKNOWN";
		}
		
		return result;
	}
	
	/**
	 * The grouping differs from getSqlTypeName: BLOB counts as BINARY, LONGVARCHAR and CLOB become
	 * ASCII, and BIT falls to UNKNOWN.
	 */
	public static ValueType getValueType(int sqlType, ResultSet rs) throws SQLException
	{
		ValueType result;
		
		switch (sqlType)
		{
		case Types.BIGINT:
		case Types.INTEGER:
		case Types.SMALLINT:
		case Types.TINYINT:
			result = ValueType.INTEGER;
			break;
		case Types.BINARY:
		case Types.LONGVARBINARY:
		case Types.BLOB:
			result = ValueType.BINARY;
			break;
		case Types.DATE:
			result = ValueType.DATE;
			break;
		// A non-null rs must sit on a row with DECIMAL_DIGITS and COLUMN_SIZE columns, as in a
		// DatabaseMetaData.getColumns result. NUMERIC(8,0) becomes INTEGER, while NUMERIC(12,0),
		// NUMERIC(8,2) or a null rs give DOUBLE.
		case Types.DECIMAL:
		case Types.NUMERIC:
			if (rs != null && rs.getInt("DECIMAL_DIGITS") == 0 && rs.getInt("COLUMN_SIZE") < 10)
			{
				result = ValueType.INTEGER;
			}
			else
			{
				result = ValueType.DOUBLE;
			}
			break;
		case Types.DOUBLE:
		case Types.FLOAT:
		case Types.REAL:
			result = ValueType.DOUBLE;
			break;
		case Types.TIME:
			result = ValueType.TIME;
			break;
		case Types.TIMESTAMP:
			result = ValueType.DATETIME;
			break;
		case Types.CHAR:
		case Types.VARCHAR:
		case Types.NVARCHAR:
			result = ValueType.STRING;
			break;
		case Types.LONGVARCHAR:
		case Types.CLOB:
			result = ValueType.ASCII;
			break;
		default:
			result = ValueType.UNKNOWN;
		}
		
		return result;
	}
}
