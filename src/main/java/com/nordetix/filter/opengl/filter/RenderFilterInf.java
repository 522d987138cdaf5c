package com.nordetix.filter.opengl.filter;

/**
 * A filter as the renderer drives it. Every method runs on the thread that holds the GL context.
 */
public interface RenderFilterInf {

	void init();

	boolean isInited();

	void destroy();

	/**
	 * Draws the filtered texture into the framebuffer that is bound.
	 */
	void onDraw(int texture);

	void setSourceTexture(int sourceTexture);

	void onTextureSizeChange(int width, int height);

	void onViewChange(int width, int height);

	void setSpecIntensity(float specIntensity);

	void setTextureAngle(int angle);

	/**
	 * True turns the output upside down, as a pass drawn into a framebuffer needs so that the next
	 * pass reads it the way a bitmap is read.
	 */
	void setMirrorVertical(boolean isMirror);
}
