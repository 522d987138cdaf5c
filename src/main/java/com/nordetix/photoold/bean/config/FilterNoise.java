package com.nordetix.photoold.bean.config;

/**
 * The noise layer: an image blended over the photo in the mode its type number names.
 */
public class FilterNoise {

	private int type;
	private String image;

	public int getType() {
		return type;
	}

	public String getImage() {
		return image;
	}
}
