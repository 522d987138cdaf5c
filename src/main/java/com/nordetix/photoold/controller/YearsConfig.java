/*
 * Maps between year labels and their positions in a fixed list of seven labels. getIndex gives 0
 * for any unknown label, and getYears gives "now" for an index past the end.
 */
package com.nordetix.photoold.controller;

import java.util.Arrays;
import java.util.List;

public class YearsConfig {

	private static String[] allYears = { "now", "1990","1980", "1960", "1940",  "unknown","setting" };
	
	private static List<String> allYearsList = Arrays.asList(allYears);
			
	public static int getIndex(String years){
		int index = allYearsList.indexOf(years);
		if(index<0){
			index = 0;
		}
		return index;
	}
	
	public static String getYears(int index){
		String years= allYears[0];
		if(index< allYears.length){
			years = allYears[index];
		}
		return years;
	}

	/**
	 * Positions 2 to 5 give the same labels as getYears; every other position gives an empty
	 * string.
	 */
	public static String getPurchaseYears(int position) {
		String years="";
		switch (position) {
		case 2:
			years="1980";
			break;
		case 3:
			years="1960";
			break;
		case 4:
			years="1940";
			break;
		case 5:
			years="unknown";
			break;
		}
		return years;
	}
	
	/**
	 * The list is backed by the array, so it has a fixed size.
	 */
	public static List<String> getAllYears(){
		return allYearsList;
	}
}
