/*
 * Checks whether external storage is mounted, returns its root as a path or File, tests whether a
 * path exists, and creates a directory on that storage. The root getters return an empty string or
 * null when storage is not mounted.
 */
package com.nordetix.photoold.utils;

import android.os.Environment;

import java.io.File;
import java.io.IOException;

public class FileSystemUtil
{



	public static boolean createExternalStorageDir(String dir)
	{

		// Returns false without touching the file system when storage is not mounted. It returns
		// true when the directory already exists or mkdirs succeeds.
		boolean isObtain = false;
		if (isExternalStorageMounted())
		{


			File dirFile = new File(dir);
			if (dirFile.isDirectory())
			{

				isObtain = true;

			} else if (!dirFile.exists())
			{
				isObtain = dirFile.mkdirs();
			} else
			{
				dirFile.delete();
				try
				{
					dirFile.createNewFile();
				} catch (IOException e)
				{
					e.printStackTrace();
				}
				isObtain = dirFile.mkdir();
			}
		}
		return isObtain;
	}

	public static boolean isExternalStorageMounted()
	{
		String state = Environment.getExternalStorageState();
		if (state.equals(Environment.MEDIA_MOUNTED))
		{
			return true;
		} else
		{
			return false;
		}
	}

	public static String getExternalStorageDir()
	{
		String path = "";
		if (isExternalStorageMounted())
		{
			path = Environment.getExternalStorageDirectory().getPath();
		}
		return path;
	}

	public static File getExternalStorageDirFile()
	{
		File file = null;
		if (isExternalStorageMounted())
		{
			file = Environment.getExternalStorageDirectory();
		}
		return file;
	}

	public static boolean isFileExit(String filepath)
	{
		File f = new File(filepath);
		return f.exists();
	}
}
