/*
 * Supplies a frame-blending GPU filter: setFrame stores a bitmap, and each call to getOpenGLFilter
 * builds a new FrameFilter that blends whatever bitmap is stored at that moment, so setFrame has
 * to be called before the filter is requested.
 */
package com.nordetix.filter.opengl.self;

import android.content.Context;
import android.graphics.Bitmap;

import com.nordetix.filter.opengl.FilterOptions;
import com.nordetix.filter.opengl.OpenGLFreedomFilter;
import com.nordetix.filter.opengl.filter.AbsOpenGLImageFilter;
import com.nordetix.filter.opengl.filter.self.FrameFilter;

import java.io.IOException;

import org.json.JSONException;

public class OpenGLFrameFilter extends OpenGLFreedomFilter {

	private Bitmap mFrame;

	private static final long serialVersionUID = 1L;

	public OpenGLFrameFilter(Context context) throws JSONException,
			IOException {
		this(context, null);
	}

	public OpenGLFrameFilter(Context context, FilterOptions options)
			throws JSONException, IOException {
		// Both constructors end here, passing -1 and false to the parent; options may be null.
		super(-1, false, options);
	}

	public void setFrame(Bitmap frame) {
		mFrame = frame;
	}

	@Override
	public AbsOpenGLImageFilter getOpenGLFilter(Context context)
			throws Exception {
		FrameFilter filter = new FrameFilter();
		filter.setBlendBitmap(mFrame);
		return filter;
	}

}
