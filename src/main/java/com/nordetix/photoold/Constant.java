/*
 * Holds app-wide constants and a few mutable static flags: policy links, the log tag, download
 * base URLs, size limits, and cache folders under the external storage root.
 */
package com.nordetix.photoold;

import android.os.Environment;

public class Constant {

	public static final String PRIVACY_URL = "http://privacy.vendor.example/policy/timephotostudio_privacy.html";
	public static final String TERMS_URL = "http://privacy.vendor.example/policy/timephotostudio_termsofservice.html";

	public static final String LOG_DEFAULE_TAG = "PHOTOOLD";
	
    public static final String DOWNLOAD_URL_ZH = "http://cdn-cn.vendor.example/oldpic/";
    public static final String DOWNLOAD_URL_OUT = "http://cdn.vendor.example/oldpic/";
	/**
	 * The cropper reads SPAWIDTH and SPAHEIGHT as the largest width and height a cropped bitmap
	 * may keep.
	 */
	public static final int SPAHEIGHT = 1000;
	public static final int SPAWIDTH = 1000;
	public static final int UIWIDTH = 2048;
	/**
	 * These ratios are not final, so other code can change them at run time.
	 */
	public static float RATIOWIDTH = 3;
	public static float RATIOHEIGHT = 4;
	
	public static final boolean LOG_IS_DEBUG = true;

	private static final String APP_ROOT = "/TimePhotoStudio/";
	/**
	 * Worked out once, when the class loads, from the external storage directory.
	 */
	public static final String BASE_PATH = Environment
			.getExternalStorageDirectory() + APP_ROOT;// sdcard root/TimePhotoStudio/
	public static final String TEMP_PATH = BASE_PATH + "/.cache/";
	public static final String TEMP_IMAGELOAD_PATH = BASE_PATH
			+ "/.imageload/";
	public static final String BACKUP_IMAGE_CACHE_DIR = BASE_PATH
			+ ".imagecache";
	
	public static final String AFINAL_CACHE_DIR = BASE_PATH
			+ ".afinal";
	public static final String ZIP_CACHE_DIR = BASE_PATH
			+ ".zipsave";
	
	/**
	 * These mutable static values are shared by every user of the class.
	 */
	public static int LOCALINDEX = 1;
	public static int STARTDOWNLOAD = 4;
	public static int STARTPURCAHSE = 8;
	public static boolean ISSHOWDIALOG = false;
	public static final int FILTERTEXTURELENGH = 500;
	
    public static final String SP_NAME = "PHOTOOLD";
}
