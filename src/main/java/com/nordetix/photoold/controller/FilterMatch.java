/*
 * Pairs a year string with a filter index to pick one filter. ConfigUtil and FilterManager join
 * them as "year_index" to name config keys and download folders.
 */
package com.nordetix.photoold.controller;

public class FilterMatch {

	private String whichYear;
	private int filterIndex;

	public FilterMatch() {

	}

	public FilterMatch(String whichYear, int filterIndex) {
		this.whichYear = whichYear;
		this.filterIndex = filterIndex;
	}

	public String getWhichYear() {
		return whichYear;
	}

	public void setWhichYear(String whichYear) {
		this.whichYear = whichYear;
	}

	public int getFilterIndex() {
		return filterIndex;
	}

	public void setFilterIndex(int filterIndex) {
		this.filterIndex = filterIndex;
	}

}
