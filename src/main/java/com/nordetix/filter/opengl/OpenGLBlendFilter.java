package com.nordetix.filter.opengl;

import android.content.Context;
import android.graphics.Bitmap;

import com.nordetix.filter.opengl.filter.AbsOpenGLBlendFilter;
import com.nordetix.filter.opengl.filter.RenderFilterInf;

/**
 * Blends a bitmap onto the picture with the blend filter class given (NormalBlendFilter,
 * ScreenBlendFilter, OverlayBlendFilter, …).
 */
public class OpenGLBlendFilter extends OpenGLFilter {

	private static final long serialVersionUID = 1L;

	private final Class<? extends AbsOpenGLBlendFilter> mBlendClass;
	private Bitmap mBlendBitmap;

	public OpenGLBlendFilter(Class<? extends AbsOpenGLBlendFilter> blendClass) {
		super(-1, false, null);
		mBlendClass = blendClass;
	}

	public void setBlendBitmap(Bitmap bitmap) {
		mBlendBitmap = bitmap;
	}

	@Override
	protected RenderFilterInf getOpenGLFilter(Context context) throws Exception {
		AbsOpenGLBlendFilter filter = mBlendClass.getConstructor().newInstance();
		filter.setBlendBitmap(mBlendBitmap);
		return filter;
	}
}
