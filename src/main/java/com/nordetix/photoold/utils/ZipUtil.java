/*
 * Extracts each entry of a zip archive into a folder created under the given directory and named
 * after the archive without its extension. Entries whose canonical target path lies outside that
 * folder are skipped. Folder entries are created as directories, and file entries are copied
 * through an 8 KB buffer.
 */
package com.nordetix.photoold.utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipException;
import java.util.zip.ZipFile;

public class ZipUtil {
	/**解压zip包
	 */
	public static void unzip(String zipFilePath, String unzipDirectory)
			throws ZipException, IOException
	{
		File file = new File(zipFilePath);
		ZipFile zipFile = new ZipFile(file);

		// Example: archive "/sd/a.zip" with unzipDirectory "/sd/out" unpacks into "/sd/out/a". A
		// name without a dot makes getNameWithoutSuffix throw.
		File unzipFile = new File(unzipDirectory + "/" + getNameWithoutSuffix(file.getName()));

		if (!unzipFile.exists())
		{
			unzipFile.mkdirs();

		}

		for (Enumeration entries = zipFile.entries(); entries.hasMoreElements();)
		{
			ZipEntry entry = (ZipEntry)entries.nextElement();
			
			// The entry name is turned into ISO-8859-1 bytes and decoded again with the platform
			// default charset.
			String zipEntryName = new String((entry.getName()).getBytes("ISO8859_1"));// 得到压缩文件中每个文件的名字
			
			// 跳过解压后会落在目标目录之外的条目
			String targetPath = new File(unzipFile.getAbsolutePath() + "/" + zipEntryName).getCanonicalPath();
			// Adding the separator stops a sibling such as "/sd/out/ab" from passing as a child of
			// "/sd/out/a".
			if (!targetPath.startsWith(unzipFile.getCanonicalPath() + File.separator))
			{
				continue;
			}

			// Missing parent folders are made too, for a folder entry and for a file entry.
			if (entry.isDirectory())
			{
				File dir = new File(unzipFile.getAbsolutePath() + "/" + zipEntryName);
				dir.mkdirs();
				continue;
			}
			new File(targetPath).getParentFile().mkdirs();
			InputStream in = zipFile.getInputStream(entry);
			OutputStream out = new FileOutputStream(new File(
					unzipFile.getAbsolutePath() + "/" + zipEntryName));
			byte[] buffer = new byte[8192];
			int length = 0;
			while ((length = in.read(buffer, 0, buffer.length)) != -1)
			{
				out.write(buffer, 0, length);
			}
			in.close();
			out.flush();
			out.close();

		}
		zipFile.close();

	}
	/**
	 * Cuts at the last dot, so "photos.v2.zip" gives "photos.v2". With no dot, lastIndexOf returns
	 * -1 and substring throws StringIndexOutOfBoundsException.
	 */
	static String getNameWithoutSuffix(String fileName){
		return fileName.substring(0, fileName.lastIndexOf("."));
	}
}
