/*
 * Builds the OpenGL filter chain for a chosen year and filter index. getFilter fetches config text
 * through ConfigUtil and parses it with Gson into a SceneLevel. createFilter then turns the
 * lookup, ACV curve, noise, frame and texture entries into one CustomOpenGLFilterGroup, in that
 * order. Layer images come from drawable resources for built-in filters, or from the filter's
 * download-cache folder when isDownload is set. When nothing can be built, the filter at index 0
 * of Filter is used instead. Static fields also hold app-wide state: source image URL, crop state,
 * page positions, and the FilterOptions whose decoder ConfigUtil uses.
 */
package com.nordetix.photoold.controller;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.text.TextUtils;

import com.nordetix.filter.opengl.CustomOpenGLFilterGroup;
import com.nordetix.filter.opengl.Filter;
import com.nordetix.filter.opengl.FilterOptions;
import com.nordetix.filter.opengl.OpenGLBlendFilter;
import com.nordetix.filter.opengl.OpenGLFilter;
import com.nordetix.filter.opengl.OpenGLLookupFilter;
import com.nordetix.filter.opengl.OpenglACVFilter;
import com.nordetix.filter.opengl.filter.HardLightBlendFilter;
import com.nordetix.filter.opengl.filter.MultiplyBlendFilter;
import com.nordetix.filter.opengl.filter.NormalBlendFilter;
import com.nordetix.filter.opengl.filter.OverlayBlendFilter;
import com.nordetix.filter.opengl.filter.ScreenBlendFilter;
import com.nordetix.filter.opengl.filter.SoftLightBlendFilter;
import com.nordetix.filter.opengl.self.OpenGLFrameFilter;
import com.nordetix.photoold.Constant;
import com.nordetix.photoold.bean.config.FilterConfig;
import com.nordetix.photoold.bean.config.FilterNoise;
import com.nordetix.photoold.bean.config.FilterTexture;
import com.nordetix.photoold.bean.config.SceneLevel;
import com.nordetix.photoold.utils.FileDecoder;
import com.nordetix.photoold.utils.GsonUtil;
import com.nordetix.photoold.utils.ScaleBitmap;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

public class FilterManager {

	private static FilterManager filterManager;
	/**
	 * getFilter loads and builds from config only while this is null.
	 */
	private static FilterConfig filterConfig = null;
	private static String sourceBitmapUrl = "";
	private static String cropState = "all";
	/**
	 * Saved positions indexed by page; shared by every caller through the static methods.
	 */
	private static ArrayList<Integer> pagePositionList = new ArrayList<Integer>();
	private static FilterOptions options = new FilterOptions.Builder().setShaderDecoder(new FileDecoder()).build();
	public static FilterOptions getOptions() {
		if (options == null) {
			options = new FilterOptions.Builder().setShaderDecoder(new FileDecoder()).build();
		}
		return options;
	}
	private FilterManager() {

	}

	public static FilterManager getInstance() {
		if (filterManager == null) {
			filterManager = new FilterManager();
		}
		return filterManager;
	}

	/**
	 * Any index at or past the end of the list gives 0 instead of throwing.
	 */
	public static int getlastPosition(int index) {
		int lastPosition = 0;
		if (index < pagePositionList.size()) {
			lastPosition = pagePositionList.get(index);
		}
		return lastPosition;
	}

	/**
	 * add(index, value) inserts and shifts later entries rather than replacing. For example, [5,
	 * 7] with setcurrentPosition(0, 9) becomes [9, 5, 7]. The index must not exceed the list size.
	 */
	public static void setcurrentPosition(int index, int currentPosition) {
		pagePositionList.add(index, currentPosition);
	}

	public static void clearList() {
		if (pagePositionList != null) {
			pagePositionList.clear();
		}

	}

	public static void setSourceUrl(String url) {
		sourceBitmapUrl = url;
	}

	public static String getSourceUrl() {
		return sourceBitmapUrl;
	}

	/**
	 * Resets to an empty string, not null, so getSourceUrl never returns null after a clear.
	 */
	public static void clearSourceUrl() {
		sourceBitmapUrl = "";
	}

	public static void setCropState(String state) {
		cropState = state;
	}

	public static String getCropState() {
		return cropState;
	}

	/**
	 * Exceptions are printed, not thrown. A null match or any failure in reading, parsing or
	 * building falls back to filter index 0 of Filter, and the result is null only if that
	 * fallback also throws.
	 */
	public OpenGLFilter getFilter(Context mContext, FilterMatch filterMatch, boolean isDownload, boolean isEncrypt) {
		OpenGLFilter openGLFilter = null;

		String whichYear = "";
		int filterIndex = 0;

		if (filterMatch != null) {
			whichYear = filterMatch.getWhichYear();
			filterIndex = filterMatch.getFilterIndex();

			if (filterConfig == null) {
				try {
					String config = ConfigUtil.getConfig(mContext, filterMatch, isDownload, isEncrypt);
					SceneLevel curSceneLevel = (SceneLevel) GsonUtil.jsonToBean(config, SceneLevel.class);
					// A downloaded filter's layers read their images from its pack.
					openGLFilter = createFilter(mContext, curSceneLevel, filterMatch, isDownload);
				} catch (Resources.NotFoundException e1) {
					e1.printStackTrace();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		if (openGLFilter == null) {
			try {
				openGLFilter = (OpenGLFilter) Filter.getFilterByIndex(mContext, 0);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		return openGLFilter;
	}

	/**
	 * Same lookup and parse as getFilter without building layers; returns null for a null match or
	 * on any exception.
	 */
	public SceneLevel getSceneLevel(Context mContext, FilterMatch filterMatch, boolean isDownload, boolean isEncrypt) {
		SceneLevel curSceneLevel = null;

		if (filterMatch != null) {
			try {
				String config = ConfigUtil.getConfig(mContext, filterMatch, isDownload, isEncrypt);
				curSceneLevel = (SceneLevel) GsonUtil.jsonToBean(config, SceneLevel.class);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		return curSceneLevel;
	}

	/**
	 * A layer is added only when its image or stream loads. An exception at any step stops the
	 * later layers, but the layers collected so far are still grouped. With no layers at all, the
	 * index-0 filter is returned.
	 */
	public OpenGLFilter createFilter(Context mContext, SceneLevel curSceneLevel, FilterMatch mFilterMatch, boolean isDownload) {
		OpenGLFilter openGLFilterGroup = null;
		ArrayList<OpenGLFilter> mArrayList = new ArrayList<OpenGLFilter>();
		if (curSceneLevel != null) {
			try {

				/**
				 * OpenGLLookupFilter
				 */
				OpenGLLookupFilter openGLLookupFilter = new OpenGLLookupFilter(mContext);
				Bitmap bitmap = loadBitmap(mContext, curSceneLevel.getFilter_lookup(), mFilterMatch, isDownload);
				if (bitmap != null) {
					openGLLookupFilter.setLookup(bitmap);
					mArrayList.add(openGLLookupFilter);
				}

				/**
				 * ACV style
				 */
				String acvName = curSceneLevel.getFilter_acv();
				// The literal text "null" counts as no curve. A name without the extension gets it
				// appended, so "old" becomes "old.acv".
				if (!TextUtils.isEmpty(acvName) && !"null".equals(acvName)) {
					if (!acvName.endsWith(".acv")) {
						acvName = acvName + ".acv";
					}
					// Curves are read from the app assets even for downloaded filters; a failed
					// open gives null and the layer is skipped.
					InputStream inputStream = loadFromAssetsFile(mContext, acvName);
					if (inputStream != null) {
						OpenglACVFilter acvFilter = new OpenglACVFilter(acvName, inputStream);
						mArrayList.add(acvFilter);
					}
				}

				/**
				 * noise
				 */
				FilterNoise filterNoise = curSceneLevel.getFilter_noise();
				if (filterNoise != null) {
					int noise_type = filterNoise.getType();
					// The blend mode is chosen from the config type before the image is loaded; if
					// the image is missing, the filter is dropped.
					OpenGLBlendFilter blendFilter = getBlendFilterByType(noise_type);
					bitmap = loadBitmap(mContext, filterNoise.getImage(), mFilterMatch, isDownload);
					if (bitmap != null) {
						blendFilter.setBlendBitmap(bitmap);
						mArrayList.add(blendFilter);
					}
				}

				/**
				 * frame
				 */
				OpenGLFrameFilter openGLFrameFilter = new OpenGLFrameFilter(mContext);
				bitmap = loadBitmap(mContext, curSceneLevel.getFilter_frame().getImage(), mFilterMatch, isDownload);
				if (bitmap != null) {
					openGLFrameFilter.setFrame(bitmap);
					mArrayList.add(openGLFrameFilter);
				}

				/**
				 * blender
				 */
				ArrayList<FilterTexture> mTextureArrayList = curSceneLevel.getFilter_texture();
				// Each texture entry becomes its own blend layer, applied in list order after the
				// frame.
				if (mTextureArrayList != null && mTextureArrayList.size() > 0) {
					for (int i = 0; i < mTextureArrayList.size(); i++) {
						FilterTexture blendFilterTexture = mTextureArrayList.get(i);
						int type = blendFilterTexture.getType();
						OpenGLBlendFilter blendFilter = getBlendFilterByType(type);
						bitmap = loadBitmap(mContext, blendFilterTexture.getImage(), mFilterMatch, isDownload);
						if (bitmap != null) {
							blendFilter.setBlendBitmap(bitmap);
							mArrayList.add(blendFilter);
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		if (mArrayList.size() > 0) {
			OpenGLFilter[] mFilters = mArrayList.toArray(new OpenGLFilter[mArrayList.size()]);
			openGLFilterGroup = new CustomOpenGLFilterGroup(mFilters);
		} else {
			try {
				openGLFilterGroup = (OpenGLFilter) Filter.getFilterByIndex(mContext, 0);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return openGLFilterGroup;
	}

	/**
	 * Types 2, 6, 7, 8 and 9 select screen, overlay, multiply, hard-light and soft-light blending;
	 * 10 and every other value give normal blending.
	 */
	private OpenGLBlendFilter getBlendFilterByType(int type) {
		OpenGLBlendFilter blendFilter;
		blendFilter = new OpenGLBlendFilter(NormalBlendFilter.class);
		switch (type) {
		case 2:
			blendFilter = new OpenGLBlendFilter(ScreenBlendFilter.class);
			break;
		case 6:
			blendFilter = new OpenGLBlendFilter(OverlayBlendFilter.class);
			break;
		case 7:
			blendFilter = new OpenGLBlendFilter(MultiplyBlendFilter.class);
			break;
		case 8:
			blendFilter = new OpenGLBlendFilter(HardLightBlendFilter.class);
			break;
		case 9:
			blendFilter = new OpenGLBlendFilter(SoftLightBlendFilter.class);
			break;
		case 10:
			blendFilter = new OpenGLBlendFilter(NormalBlendFilter.class);
			break;
		}
		return blendFilter;
	}

	/**
	 * Returns null for an empty name or a missing resource. filterMatch is only read in the
	 * download branch and must then be non-null.
	 */
	public static Bitmap loadBitmap(Context mContext, String bitmapName, FilterMatch filterMatch, boolean isDownload) {
		Bitmap bitmap = null;
		if (!TextUtils.isEmpty(bitmapName)) {
			if (!isDownload) {
				String name = bitmapName;
				// The extension is stripped because drawable identifiers have none: "grain.png"
				// looks up drawable "grain". A name whose only dot is at position 0 stays whole.
				if (name.lastIndexOf(".") > 0) {
					name = name.substring(0, name.lastIndexOf("."));
				}
				Resources mResources = mContext.getResources();
				int sourceId = mResources.getIdentifier(name, "drawable", mContext.getPackageName());
				if (sourceId != 0) {
					bitmap = ScaleBitmap.getResourceBitmap(mResources, sourceId, Constant.FILTERTEXTURELENGH);
				}
			} else {
				String whichYear = filterMatch.getWhichYear();
				int filterIndex = filterMatch.getFilterIndex();
				// Downloaded images keep their extension, e.g. ZIP_CACHE_DIR/1980_3/grain.png, the
				// same folder ConfigUtil reads the .cfg from.
				String dirPath = Constant.ZIP_CACHE_DIR + "/" + whichYear + "_" + filterIndex + "/";

				String path = dirPath + bitmapName;
				bitmap = ScaleBitmap.getWindowWidthBitmap(path, Constant.FILTERTEXTURELENGH);

			}
		}
		return bitmap;

	}

	/**
	 * Returns null if the asset cannot be opened; the caller owns and must close the returned
	 * stream.
	 */
	public static InputStream loadFromAssetsFile(Context mContext, String name) {
		InputStream in = null;
		try {
			in = mContext.getResources().getAssets().open(name);
		} catch (IOException e) {
			e.printStackTrace();
		}
		return in;
	}

}
