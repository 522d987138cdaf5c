/*
 * Keeps decoded bitmaps in one process-wide in-memory LRU cache keyed by string, and getInstance
 * hands every caller the same instance. Entries are weighed in kilobytes by getBitmapSize, so the
 * least recently used bitmaps are evicted once their total passes ImageCacheParams.memCacheSize.
 */
package com.nordetix.photoold.utils;

import android.annotation.TargetApi;
import android.graphics.Bitmap;
import android.support.v4.util.LruCache;
import android.util.Log;

public class BitmapLruCache
{
	int MAXMEMONRY = (int) (Runtime.getRuntime().maxMemory() / 1024);

	/**
	 * The capacity is read from ImageCacheParams.memCacheSize when the singleton is built, so
	 * changing that field after the first getInstance call does not resize this cache.
	 */
	LruCache<String, Bitmap> mMemoryCache = new LruCache<String, Bitmap>(
			ImageCacheParams.memCacheSize)
	{
		/**
		 * Measure item size in kilobytes rather than units which is more
		 * practical for a bitmap cache
		 */
		@Override
		protected int sizeOf(String key, Bitmap bitmap)
		{
			final int bitmapSize = getBitmapSize(bitmap) / 1024;
			// A bitmap under 1 KB would weigh 0 and never cause eviction, so the weight is clamped
			// to 1. Example: a 100x100 ARGB_8888 bitmap is 40000 bytes, which counts as 39 here.
			return bitmapSize == 0 ? 1 : bitmapSize;
		}

		@Override
		protected void entryRemoved(boolean evicted, String key, Bitmap oldValue,
				Bitmap newValue)
		{
			// Runs for evictions, explicit removals and replacements alike, and only logs without
			// freeing the bitmap.
			Log.e("tag", "hard cache is full , push to soft cache");
		}
	};


	private BitmapLruCache()
	{
	}

	private static BitmapLruCache bitmapLruCache = null;

	public static BitmapLruCache getInstance()
	{
		if (bitmapLruCache == null)
		{
			bitmapLruCache = new BitmapLruCache();
		}
		return bitmapLruCache;
	}

	public void addBitmapToCache(String key, Bitmap bitmap)
	{
		if (key != null && bitmap != null && mMemoryCache != null)
		{
			mMemoryCache.put(key, bitmap);
		}
	}

	public Bitmap getBitmapFromMemCache(String key)
	{
		Bitmap memValue = null;

		if (mMemoryCache != null)
		{
			memValue = mMemoryCache.get(key);
		}

		return memValue;
	}

	public synchronized void removeImageCache(String key)
	{
		if (key != null)
		{

			if (mMemoryCache != null)
			{
				Bitmap bm = mMemoryCache.remove(key);
				if (bm != null)
				{
					// The removed bitmap is recycled, so anything still holding it must not draw
					// it afterwards. clearCache does not recycle.
					bm.recycle();
				}
			}
		}
	}

	public void clearCache()
	{
		if (mMemoryCache != null)
		{
			mMemoryCache.evictAll();
		}
	}


	@TargetApi(19)
	public static int getBitmapSize(Bitmap bitmap)
	{
		if (bitmap == null)
			return 0;
		if (Utils.hasKitKat())
		{
			return bitmap.getAllocationByteCount();
		} else
		{
			if (Utils.hasHoneycombMR1())
			{
				return bitmap.getByteCount();
			}
		}
		return bitmap.getRowBytes() * bitmap.getHeight();
	}

	public static class ImageCacheParams
	{
		/**
		 * Default memory cache size in kilobytes
		 */
		private static final int DEFAULT_MEM_CACHE_SIZE = 1024 * 10; // 10MB
		public static int memCacheSize = DEFAULT_MEM_CACHE_SIZE;
	}

}
