package com.nordetix.filter.opengl;

import android.content.Context;

import com.nordetix.filter.opengl.filter.AbsOpenGLImageFilter;

/**
 * A filter made of a single shader pass. This one draws the picture unchanged; subclasses give
 * their own pass.
 */
public class OpenGLFreedomFilter extends OpenGLFilter {

	private static final long serialVersionUID = 1L;

	public OpenGLFreedomFilter(int index, boolean isLomo, FilterOptions options) {
		super(index, isLomo, options);
	}

	@Override
	public AbsOpenGLImageFilter getOpenGLFilter(Context context) throws Exception {
		return new AbsOpenGLImageFilter(AbsOpenGLImageFilter.NO_FILTER_VERTEX_SHADER,
				AbsOpenGLImageFilter.NO_FILTER_FRAGMENT_SHADER) {
		};
	}
}
