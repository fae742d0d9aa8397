/*
 * Plain holder for a query's descriptive data: a report client id, column and row counts, and the
 * field list as a JSON array, each with a getter and setter.
 */
package com.quaraRix.bean;

import net.sf.json.JSONArray;

public class QueryResultMetaData {

	/**
	 * Fields are package-private, so classes in this package can read them without the accessors.
	 */
	String reportClientId;
	int columnCount;
	int rowCount;
	JSONArray fieldList;
	public String getReportClientId() {
		return reportClientId;
	}
	public void setReportClientId(String reportClientId) {
		this.reportClientId = reportClientId;
	}
	public int getRowCount() {
		return rowCount;
	}
	public void setRowCount(int rowCount) {
		this.rowCount = rowCount;
	}
	
	public JSONArray getFieldList() {
		return fieldList;
	}
	public void setFieldList(JSONArray fieldList) {
		this.fieldList = fieldList;
	}
	public int getColumnCount() {
		return columnCount;
	}
	public void setColumnCount(int columnCount) {
		this.columnCount = columnCount;
	}
}
