package com.nordetix.photoold.bean.config;

import java.util.ArrayList;

/**
 * One style's config, as its JSON names the fields. Image fields hold file names: drawables for
 * local styles, files of the unpacked pack for downloaded ones; filter_acv names an asset.
 */
public class SceneLevel {

	private String filter_lookup;
	private String filter_acv;
	private FilterNoise filter_noise;
	private FilterFrame filter_frame;
	private ArrayList<FilterTexture> filter_texture;
	private String filter_bg;
	private SceneFrame scene_frame;

	public String getFilter_lookup() {
		return filter_lookup;
	}

	public String getFilter_acv() {
		return filter_acv;
	}

	public FilterNoise getFilter_noise() {
		return filter_noise;
	}

	public FilterFrame getFilter_frame() {
		return filter_frame;
	}

	public ArrayList<FilterTexture> getFilter_texture() {
		return filter_texture;
	}

	public String getFilter_bg() {
		return filter_bg;
	}

	public SceneFrame getScene_frame() {
		return scene_frame;
	}

	/**
	 * The frame layer: an image whose pure-green window shows the photo.
	 */
	public static class FilterFrame {
		private String image;

		public String getImage() {
			return image;
		}
	}
}
