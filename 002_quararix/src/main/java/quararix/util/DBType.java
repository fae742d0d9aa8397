package quararix.util;

/**
 * 数据库类型
 */
public enum DBType {
	DB2_400, DB2, DB2_V9, MSSQL, ORACLE, ORACLE_OCI, INFORMIX, SYBASE, MYSQL, HSQL, TERADATA, TERADATA_V12,
	POSTGRESQL, GREENPLUM, ODBC, ACCESS, EXCEL, KINGBASE, DAMENG, H2;

	/**
	 * Extra connection property of the type, such as "mysqlCluster=true"; null unless set.
	 */
	private String prop;

	public String getProp() {
		return prop;
	}

	public void setProp(String prop) {
		// Enum constants are shared, so a prop set here applies to every user of the type.
		this.prop = prop;
	}
}
