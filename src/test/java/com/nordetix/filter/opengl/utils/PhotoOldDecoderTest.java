/*
 * Round-trips text and a PNG through PhotoOldDecoder. encode produces the byte layout the decoder
 * reads, write stores those bytes in a new temp file in the cache directory, and each decoder
 * entry point is checked on the result. decodeFile is also shown to delete the file it read.
 */
package com.nordetix.filter.opengl.utils;

import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PhotoOldDecoderTest {

	@Test
	public void decodesTextAndImagesInItsFormat() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		StringBuilder text = new StringBuilder();
		// Lines are added until the text passes 2500 characters, so it spans many lines and a few
		// kilobytes.
		while (text.length() < 2500) {
			text.append("precision mediump float; // ").append(text.length()).append('\n');
		}
		byte[] plain = text.toString().getBytes();
		File file = write(context, encode(plain));
		assertEquals(text.toString(), PhotoOldDecoder.decodeFile(context, file.getPath()));
		assertFalse(file.exists());
		// The file is gone after the first decode, so a second call on the same path returns an
		// empty string rather than throwing.
		assertEquals("", PhotoOldDecoder.decodeFile(context, file.getPath()));
		// The stream form is given a fresh encoding, because the file no longer exists.
		assertEquals(text.toString(), PhotoOldDecoder.decode(context, new ByteArrayInputStream(encode(plain))));

		Bitmap picture = Bitmap.createBitmap(1000, 600, Bitmap.Config.ARGB_8888);
		picture.eraseColor(Color.GREEN);
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		picture.compress(Bitmap.CompressFormat.PNG, 100, png);
		Bitmap decoded = PhotoOldDecoder.decodeBitmap(context, write(context, encode(png.toByteArray())).getPath());
		// sampled to at most about 500 pixels a side
		assertEquals(500, decoded.getWidth());
		assertEquals(300, decoded.getHeight());
		// A solid green picture stays exactly green through PNG encoding and sampling, so this
		// pixel can be compared without tolerance.
		assertEquals(Color.GREEN, decoded.getPixel(250, 150));
	}

	/**
	 * Its format, which the app's FileDecoder reads too: every byte one higher, then as many
	 * trailing bytes as its key is long (27).
	 */
	public static byte[] encode(byte[] plain) {
		// The 27 trailing bytes are left as zero.
		byte[] out = new byte[plain.length + 27];
		for (int i = 0; i < plain.length; i++) {
			// The byte cast wraps, so a plain 0xFF byte is stored as 0x00.
			out[i] = (byte) (plain[i] + 1);
		}
		return out;
	}

	private static File write(Context context, byte[] data) throws Exception {
		File file = File.createTempFile("encoded", ".dat", context.getCacheDir());
		FileOutputStream out = new FileOutputStream(file);
		out.write(data);
		out.close();
		return file;
	}
}
