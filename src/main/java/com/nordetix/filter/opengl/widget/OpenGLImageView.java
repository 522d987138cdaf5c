package com.nordetix.filter.opengl.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.opengl.GLSurfaceView;

import com.nordetix.filter.opengl.OpenGLFilter;
import com.nordetix.filter.opengl.renderer.RCTextureFilterRender;

/**
 * Shows a bitmap through filters. The renderer is set on the first setBitmap or addFilter, so an
 * EGL config chooser may be set after the constructor.
 */
public class OpenGLImageView extends GLSurfaceView {

	private final RCTextureFilterRender mRender = new RCTextureFilterRender();
	private boolean mIsRendererSet = false;

	public OpenGLImageView(Context context) {
		super(context);
		setEGLContextClientVersion(2);
	}

	private void setRendererOnce() {
		if (!mIsRendererSet) {
			setRenderer(mRender);
			setRenderMode(RENDERMODE_WHEN_DIRTY);
			mIsRendererSet = true;
		}
	}

	public void setBitmap(Bitmap bitmap) {
		setRendererOnce();
		mRender.setBitmap(bitmap);
		requestRender();
	}

	/**
	 * A filter that cannot be built is left out; the error is only printed.
	 */
	public void addFilter(OpenGLFilter filter) {
		setRendererOnce();
		try {
			filter.addToRender(getContext(), mRender);
		} catch (Exception e) {
			e.printStackTrace();
			return;
		}
		requestRender();
	}
}
