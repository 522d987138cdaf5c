package com.nordetix.photoold.bean.config;

import java.util.ArrayList;

/**
 * Where a framed style puts the photo: the frame's size, the photo's size inside it, the frame's
 * tilt in degrees, and the two centres as fractions (frame_center of the 1000 px canvas,
 * image_center of the frame).
 */
public class SceneFrame {

	private int width;
	private int height;
	private int imageWidth;
	private int imageHeight;
	private float angle;
	private ArrayList<Double> frame_center;
	private ArrayList<Double> image_center;

	public int getWidth() {
		return width;
	}

	public int getHeight() {
		return height;
	}

	public int getImageWidth() {
		return imageWidth;
	}

	public int getImageHeight() {
		return imageHeight;
	}

	public float getAngle() {
		return angle;
	}

	public ArrayList<Double> getFrame_center() {
		return frame_center;
	}

	public ArrayList<Double> getImage_center() {
		return image_center;
	}
}
