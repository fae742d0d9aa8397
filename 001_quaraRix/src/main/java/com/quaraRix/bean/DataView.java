/*
 * Holds a tabular result as a list of column names plus rows of string cells, and reads single
 * cells either by row and column position or by row and column name.
 */
package com.quaraRix.bean;

import java.util.List;

import net.sf.json.JSONArray;

public class DataView { 
	private List<String> fieldNames;
	private List<List<String>> cells;
	
	public List<String> getFieldNames() {
		return fieldNames;
	}
	public void setFieldNames(List<String> fieldNames) {
		this.fieldNames = fieldNames;
	}
	/**
	 * Converts the JSON array to a list with JSONArray.toList; the cast is unchecked, so elements
	 * keep whatever types that conversion produces.
	 */
	public void setFieldNames(JSONArray fieldNames) {
		List<String> names = (List<String>)JSONArray.toList(fieldNames);
		setFieldNames(names);
	}
	public  List<List<String>> getCells() {
		return cells;
	}
	public void setCells(List<List<String>> cells) {
		this.cells = cells;
	}

	public int getRowNum() {
		return cells.size();
	}
	
	public int getColNum() {
		return fieldNames.size();
	}
	
	public List<String> getRowData(int index) {
		return cells.get(index);
	}
	
	public String getData(int rowNum, int cellNum) {
		return cells.get(rowNum).get(cellNum);
	}
	
	/**
	 * Uses the first column whose name matches; an unknown name yields null instead of an
	 * exception.
	 */
	public String getData(int rowNum, String fieldNames) {
		int cellNum = this.fieldNames.indexOf(fieldNames);
		if (cellNum>=0) {
			
			return getData(rowNum, cellNum);
		}
		else
			return null;
	}
	

}
