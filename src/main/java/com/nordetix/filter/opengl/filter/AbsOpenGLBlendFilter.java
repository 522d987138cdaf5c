package com.nordetix.filter.opengl.filter;

import android.graphics.Bitmap;
import android.opengl.GLES20;

import com.nordetix.filter.opengl.utils.OpenGLUtils;

/**
 * Blends a bitmap, stretched over the whole picture, onto the input. The fragment shader gets the
 * input as inputImageTexture (the base) and the bitmap as inputImageTexture2 (the blend layer, or
 * the table a lookup or curve filter reads), both read at textureCoordinate. Colours are
 * premultiplied by alpha, as bitmaps are uploaded.
 */
public abstract class AbsOpenGLBlendFilter extends AbsOpenGLImageFilter {

	private Bitmap mBlendBitmap;
	private int mBlendTexture = OpenGLUtils.NO_TEXTURE;
	private int mUniformTexture2;

	public AbsOpenGLBlendFilter(String fragmentShader) {
		super(NO_FILTER_VERTEX_SHADER, fragmentShader);
	}

	public void setBlendBitmap(Bitmap bitmap) {
		mBlendBitmap = bitmap;
	}

	@Override
	public void onInited() {
		mUniformTexture2 = GLES20.glGetUniformLocation(getProgram(), "inputImageTexture2");
		mBlendTexture = OpenGLUtils.loadTexture(mBlendBitmap, OpenGLUtils.NO_TEXTURE);
	}

	@Override
	public void onPreDrawArray() {
		GLES20.glActiveTexture(GLES20.GL_TEXTURE3);
		GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mBlendTexture);
		GLES20.glUniform1i(mUniformTexture2, 3);
		GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
	}

	@Override
	protected void onDestroy() {
		OpenGLUtils.deleteTexture(mBlendTexture);
		mBlendTexture = OpenGLUtils.NO_TEXTURE;
	}
}
