package com.nordetix.photoold.utils;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;

/**
 * Reads text files from external storage.
 */
public class FileUtil {

	/**
	 * Reads the whole file as UTF-8 text. A missing file throws FileNotFoundException.
	 */
	public static String readSdcardFile(String path) throws IOException {
		FileInputStream in = new FileInputStream(path);
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buff = new byte[10 * 1024];
			int rb;
			while ((rb = in.read(buff)) != -1) {
				out.write(buff, 0, rb);
			}
			return out.toString("UTF-8");
		} finally {
			in.close();
		}
	}
}
