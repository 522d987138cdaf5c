/*
 * Runs first when the process starts. It keeps a static reference for getInstance, registers for
 * push messages through ServerUtilities, and then sets up the shared ImageLoader with its cache
 * folders. A push registration failure is logged and does not stop image loader setup.
 */
package com.nordetix.photoold;

import android.app.Application;
import android.graphics.Bitmap;

import com.google.android.gcm.ServerUtilities;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiscCache;
import com.nostra13.universalimageloader.cache.disc.naming.HashCodeFileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nordetix.photoold.utils.PhotoOldGcmInterface;

import java.io.File;

public class MyApplication extends Application {


	private static MyApplication mApplication = null;
	
	@Override
	public void onCreate() {
		
		// Set first, so getInstance returns this object from here on. Before this line it returns
		// null.
		mApplication = this;
		
		try {
			ServerUtilities.register(this);
			ServerUtilities.setRCGcmOperation(new PhotoOldGcmInterface());
		} catch (Exception e) {
					e.printStackTrace();
			}
		initImageLoad();
	}

	private void initImageLoad() {
		// The folders are created before the loader is built, because the disk cache is rooted at
		// imageLoadCacheDir.
		File imageLoadCacheDir = new File(Constant.TEMP_IMAGELOAD_PATH);
		if (!imageLoadCacheDir.exists()) {
			imageLoadCacheDir.mkdirs();
		}
		
		File afinalDir = new File(Constant.AFINAL_CACHE_DIR);
		if (!afinalDir.exists()) {
			afinalDir.mkdirs();
		}
		
		File mCacheDir = new File(Constant.TEMP_PATH);
		if (!mCacheDir.exists()) {
			mCacheDir.mkdirs();
		}
		
		// RGB_565 uses 2 bytes per pixel instead of 4 for ARGB_8888, so default decodes take half
		// the memory.
		DisplayImageOptions defaultOptions = new DisplayImageOptions.Builder()
				.cacheOnDisc(true).cacheInMemory(true)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.imageScaleType(ImageScaleType.EXACTLY).build();

		// Uses weak memory references, in-memory images of at most 640x640, a disk cache of 3000
		// files and 200 MB, and 3 loader threads at one below normal priority.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
				getApplicationContext())
				.memoryCache(new WeakMemoryCache())
				.memoryCacheExtraOptions(640, 640)
				.diskCache(new UnlimitedDiscCache(imageLoadCacheDir))
				.diskCacheFileCount(3000)
				.diskCacheSize(200 * 1024 * 1024)
				.diskCacheFileNameGenerator(new HashCodeFileNameGenerator())
				.threadPoolSize(3).threadPriority(Thread.NORM_PRIORITY - 1)
				.defaultDisplayImageOptions(defaultOptions).build();

		ImageLoader imageLoader = ImageLoader.getInstance();
		imageLoader.init(config);
	}

	public static MyApplication getInstance() {
		return mApplication;
	}
	 
	/**
	 * Accepts 0.01 to 0.8 inclusive and throws otherwise. With a 256 MB heap and 0.25, the
	 * computed size is 64 MB.
	 */
	public static void setMemCacheSizePercent(float percent) {
		if (percent < 0.01f || percent > 0.8f) {
			throw new IllegalArgumentException(
					"setMemCacheSizePercent - percent must be "
							+ "between 0.01 and 0.8 (inclusive)");
		}
		long memoryCacheSize = Math.round(Runtime.getRuntime().maxMemory()
				* percent / 1024f / 1024f);

	}

}
