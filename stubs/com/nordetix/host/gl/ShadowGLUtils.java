// The renderer's stand-in for the device GPU (Robolectric has no GL): android.opengl.GLUtils uploading a
// Bitmap's pixels as RGBA bytes to Mesa's llvmpipe through LWJGL (see ShadowGLES20 on byte order).
package com.nordetix.host.gl;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.opengl.GLES20;
import android.opengl.GLUtils;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

@Implements(GLUtils.class)
public class ShadowGLUtils {

	@Implementation
	protected static void texImage2D(int target, int level, Bitmap bitmap, int border) {
		Bitmap rgba = rgba(bitmap);
		GLES20.glTexImage2D(target, level, GLES20.GL_RGBA, rgba.getWidth(), rgba.getHeight(), border,
				GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, pixels(rgba));
	}

	private static Bitmap rgba(Bitmap bitmap) {
		return bitmap.getConfig() == Bitmap.Config.ARGB_8888 ? bitmap : bitmap.copy(Bitmap.Config.ARGB_8888, false);
	}

	/** The bitmap's memory as the device hands it to GL: RGBA bytes, premultiplied, rows packed. */
	private static ByteBuffer pixels(Bitmap bitmap) {
		ByteBuffer pixels = ByteBuffer.allocateDirect(bitmap.getWidth() * bitmap.getHeight() * 4)
				.order(ByteOrder.nativeOrder());
		bitmap.copyPixelsToBuffer(pixels);
		pixels.rewind();
		toBitmapOrder(pixels);
		return pixels;
	}

	/**
	 * Swaps red and blue of each 4-byte pixel when this host keeps bitmaps as BGRA, turning GL's RGBA
	 * into the bitmap's order and back (a device keeps them as RGBA: nothing to do there).
	 */
	static void toBitmapOrder(ByteBuffer pixels) {
		if (!bitmapIsBgra()) {
			return;
		}
		for (int i = pixels.position(); i + 3 < pixels.limit(); i += 4) {
			byte red = pixels.get(i);
			pixels.put(i, pixels.get(i + 2));
			pixels.put(i + 2, red);
		}
	}

	private static Boolean sBgra;

	private static synchronized boolean bitmapIsBgra() {
		if (sBgra == null) {
			Bitmap probe = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
			probe.setPixel(0, 0, Color.RED);
			ByteBuffer bytes = ByteBuffer.allocate(4);
			probe.copyPixelsToBuffer(bytes);
			sBgra = bytes.get(0) == 0;
			probe.recycle();
		}
		return sBgra;
	}
}
