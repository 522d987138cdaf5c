package com.nordetix.filter.opengl;

import android.content.Context;
import android.opengl.GLES20;

import com.nordetix.filter.opengl.filter.RenderFilterGroupInf;
import com.nordetix.filter.opengl.filter.RenderFilterInf;
import com.nordetix.filter.opengl.filter.self.FrameFilter;
import com.nordetix.filter.opengl.utils.OpenGLUtils;

/**
 * Runs its filters in order, each on the output of the one before, the first on the picture. A
 * FrameFilter member draws its frame and shows the output so far through the frame's pure-green
 * window.
 */
public class CustomOpenGLFilterGroup extends OpenGLFilter {

	private static final long serialVersionUID = 1L;

	private final OpenGLFilter[] mFilters;

	public CustomOpenGLFilterGroup(OpenGLFilter[] filters) {
		super(-1, false, null);
		mFilters = filters;
	}

	@Override
	protected RenderFilterInf getOpenGLFilter(Context context) throws Exception {
		RenderFilterInf[] filters = new RenderFilterInf[mFilters.length];
		for (int i = 0; i < mFilters.length; i++) {
			filters[i] = mFilters[i].getOpenGLFilter(context);
		}
		return new RenderFilterGroup(filters);
	}

	/**
	 * Every member but the last draws into a framebuffer of the view's size, upside down so that
	 * the next member reads it as it reads a bitmap; the last draws into the framebuffer of the
	 * view.
	 */
	private static class RenderFilterGroup implements RenderFilterGroupInf {

		private final RenderFilterInf[] mFilters;
		private int[][] mFrameBuffers;
		private boolean mIsInited = false;
		private int mViewWidth;
		private int mViewHeight;

		RenderFilterGroup(RenderFilterInf[] filters) {
			mFilters = filters;
			for (int i = 0; i < filters.length; i++) {
				filters[i].setMirrorVertical(i < filters.length - 1);
			}
		}

		@Override
		public void init() {
			for (RenderFilterInf filter : mFilters) {
				filter.init();
			}
			mIsInited = true;
		}

		@Override
		public boolean isInited() {
			return mIsInited;
		}

		@Override
		public void destroy() {
			mIsInited = false;
			for (RenderFilterInf filter : mFilters) {
				filter.destroy();
			}
			deleteFrameBuffers();
		}

		private void deleteFrameBuffers() {
			if (mFrameBuffers != null) {
				for (int[] frameBuffer : mFrameBuffers) {
					OpenGLUtils.deleteFrameBuffer(frameBuffer);
				}
				mFrameBuffers = null;
			}
		}

		@Override
		public void onDraw(int texture) {
			if (mFrameBuffers == null) {
				mFrameBuffers = new int[Math.max(mFilters.length - 1, 0)][];
				for (int i = 0; i < mFrameBuffers.length; i++) {
					mFrameBuffers[i] = OpenGLUtils.createFrameBuffer(mViewWidth, mViewHeight);
				}
			}
			int input = texture;
			for (int i = 0; i < mFilters.length; i++) {
				boolean isLast = i == mFilters.length - 1;
				GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, isLast ? 0 : mFrameBuffers[i][0]);
				if (!isLast) {
					GLES20.glClearColor(0, 0, 0, 0);
					GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
				}
				RenderFilterInf filter = mFilters[i];
				filter.setSourceTexture(input);
				if (filter instanceof FrameFilter) {
					filter.onDraw(((FrameFilter) filter).getBlendTexture());
				} else {
					filter.onDraw(input);
				}
				if (!isLast) {
					input = mFrameBuffers[i][1];
				}
			}
		}

		@Override
		public void setSourceTexture(int sourceTexture) {
		}

		@Override
		public void onTextureSizeChange(int width, int height) {
			mFilters[0].onTextureSizeChange(width, height);
		}

		@Override
		public void onViewChange(int width, int height) {
			if (width != mViewWidth || height != mViewHeight) {
				deleteFrameBuffers();
			}
			mViewWidth = width;
			mViewHeight = height;
			for (int i = 0; i < mFilters.length; i++) {
				mFilters[i].onViewChange(width, height);
				// Every member after the first reads a framebuffer of the view's size.
				if (i > 0) {
					mFilters[i].onTextureSizeChange(width, height);
				}
			}
		}

		@Override
		public void setSpecIntensity(float specIntensity) {
			for (RenderFilterInf filter : mFilters) {
				filter.setSpecIntensity(specIntensity);
			}
		}

		@Override
		public void setSpecIntensity(int filterIndex, float specIntensity) {
			mFilters[filterIndex].setSpecIntensity(specIntensity);
		}

		@Override
		public void setTextureAngle(int angle) {
			mFilters[0].setTextureAngle(angle);
		}

		@Override
		public void setMirrorVertical(boolean isMirror) {
			mFilters[mFilters.length - 1].setMirrorVertical(isMirror);
		}
	}
}
