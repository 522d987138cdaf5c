package com.nordetix.filter.opengl.filter;

import android.content.Context;
import android.graphics.Bitmap;

import java.io.InputStream;

/**
 * Reads the library's encoded data: a stream or a file as text, or a file as a bitmap.
 */
public interface ShaderDecoder {

	String decode(Context context, InputStream is);

	String decodeFile(Context context, String filePath);

	Bitmap decodeBitmap(Context context, String filePath);
}
