package com.nordetix.photoold.controller;

/**
 * Year and index together form the "<whichYear>_<filterIndex>" key used for config and image
 * paths.
 */
public class FilterMatch {

	private String whichYear;
	private int filterIndex;

	public FilterMatch() {

	}

	public FilterMatch(String idFilter, int styleId) {
		this.whichYear = idFilter;
		this.filterIndex = styleId;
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
