/*
 * Mutable holder passed into a query: the caller sets rowNum and currentPage, and doQuery writes
 * totalNum back into the same object, as the tests check.
 */
package com.quaraRix.bean;

/**
 * 分页查询的页：每页行数、当前页（从0起）及查询得到的总行数
 */
public class Page {
	private int rowNum;
	private int currentPage;
	private int totalNum;

	public int getRowNum() {
		return rowNum;
	}

	public void setRowNum(int rowNum) {
		this.rowNum = rowNum;
	}

	public int getCurrentPage() {
		return currentPage;
	}

	public void setCurrentPage(int currentPage) {
		this.currentPage = currentPage;
	}

	public int getTotalNum() {
		return totalNum;
	}

	public void setTotalNum(int totalNum) {
		this.totalNum = totalNum;
	}
}
