package com.nordetix.filter.opengl.filter;

import android.graphics.RectF;
import android.opengl.GLES20;

import com.nordetix.filter.opengl.utils.OpenGLUtils;
import com.nordetix.filter.opengl.utils.TextureRotationUtil;

import java.nio.FloatBuffer;
import java.util.LinkedList;

/**
 * One shader pass over the whole view. The vertex shader gets attributes position and
 * inputTextureCoordinate, the fragment shader the input texture as inputImageTexture (unit 0).
 */
public abstract class AbsOpenGLImageFilter implements RenderFilterInf {

	public static final String NO_FILTER_VERTEX_SHADER =
			"attribute vec4 position;\n" +
					"attribute vec4 inputTextureCoordinate;\n" +
					"\n" +
					"varying vec2 textureCoordinate;\n" +
					"\n" +
					"void main()\n" +
					"{\n" +
					"    gl_Position = position;\n" +
					"    textureCoordinate = inputTextureCoordinate.xy;\n" +
					"}";

	public static final String NO_FILTER_FRAGMENT_SHADER =
			"varying highp vec2 textureCoordinate;\n" +
					"\n" +
					"uniform sampler2D inputImageTexture;\n" +
					"\n" +
					"void main()\n" +
					"{\n" +
					"    gl_FragColor = texture2D(inputImageTexture, textureCoordinate);\n" +
					"}";

	/**
	 * The view's corners in triangle-strip order: bottom-left, bottom-right, top-left, top-right.
	 */
	private static final float[] CUBE = {-1.0f, -1.0f, 1.0f, -1.0f, -1.0f, 1.0f, 1.0f, 1.0f};

	private final String mVertexShader;
	private final String mFragmentShader;
	private final LinkedList<Runnable> mRunOnDraw = new LinkedList<Runnable>();
	private final FloatBuffer mCubeBuffer = OpenGLUtils.createFloatBuffer(CUBE);
	private FloatBuffer mTextureBuffer;
	private int mAngle = 0;
	private boolean mIsMirror = false;

	private int mProgram;
	private int mAttribPosition;
	private int mAttribTextureCoordinate;
	private int mUniformTexture;
	private boolean mIsInited = false;

	private int mTextureWidth;
	private int mTextureHeight;

	public AbsOpenGLImageFilter(String vertexShader, String fragmentShader) {
		mVertexShader = vertexShader;
		mFragmentShader = fragmentShader;
		mTextureBuffer = OpenGLUtils.createFloatBuffer(getTextureCoordinate());
	}

	@Override
	public void init() {
		mProgram = OpenGLUtils.loadProgram(mVertexShader, mFragmentShader);
		mAttribPosition = GLES20.glGetAttribLocation(mProgram, "position");
		mAttribTextureCoordinate = GLES20.glGetAttribLocation(mProgram, "inputTextureCoordinate");
		mUniformTexture = GLES20.glGetUniformLocation(mProgram, "inputImageTexture");
		mIsInited = true;
		onInited();
	}

	/**
	 * Called once the program is linked: the place to look up the subclass's locations.
	 */
	public void onInited() {
	}

	@Override
	public boolean isInited() {
		return mIsInited;
	}

	public int getProgram() {
		return mProgram;
	}

	@Override
	public void destroy() {
		mIsInited = false;
		GLES20.glDeleteProgram(mProgram);
		onDestroy();
	}

	/**
	 * Called by destroy, with the context still current: the place to release the subclass's GL
	 * objects.
	 */
	protected void onDestroy() {
	}

	@Override
	public void onDraw(int texture) {
		GLES20.glUseProgram(mProgram);
		synchronized (mRunOnDraw) {
			while (!mRunOnDraw.isEmpty()) {
				mRunOnDraw.removeFirst().run();
			}
		}
		mCubeBuffer.position(0);
		GLES20.glVertexAttribPointer(mAttribPosition, 2, GLES20.GL_FLOAT, false, 0, mCubeBuffer);
		GLES20.glEnableVertexAttribArray(mAttribPosition);
		mTextureBuffer.position(0);
		GLES20.glVertexAttribPointer(mAttribTextureCoordinate, 2, GLES20.GL_FLOAT, false, 0,
				mTextureBuffer);
		GLES20.glEnableVertexAttribArray(mAttribTextureCoordinate);
		GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
		GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, texture);
		GLES20.glUniform1i(mUniformTexture, 0);
		onPreDrawArray();
		GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
		GLES20.glDisableVertexAttribArray(mAttribPosition);
		GLES20.glDisableVertexAttribArray(mAttribTextureCoordinate);
		GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
	}

	/**
	 * Called with the program in use and the input texture bound, just before the quad is drawn:
	 * the place to bind further textures and attributes.
	 */
	public void onPreDrawArray() {
	}

	@Override
	public void setSourceTexture(int sourceTexture) {
	}

	@Override
	public void onTextureSizeChange(int width, int height) {
		mTextureWidth = width;
		mTextureHeight = height;
	}

	@Override
	public void onViewChange(int width, int height) {
	}

	public int getTextureWidth() {
		return mTextureWidth;
	}

	public int getTextureHeight() {
		return mTextureHeight;
	}

	@Override
	public void setSpecIntensity(float specIntensity) {
	}

	@Override
	public void setTextureAngle(int angle) {
		mAngle = angle;
		mTextureBuffer = OpenGLUtils.createFloatBuffer(getTextureCoordinate());
	}

	@Override
	public void setMirrorVertical(boolean isMirror) {
		mIsMirror = isMirror;
		mTextureBuffer = OpenGLUtils.createFloatBuffer(getTextureCoordinate());
	}

	private float[] getTextureCoordinate() {
		RectF crop = mIsMirror ? new RectF(0, 1, 1, 0) : new RectF(0, 0, 1, 1);
		return TextureRotationUtil.getImageCoordinateRotation(mAngle, crop);
	}

	/**
	 * The value is set the next time the program is in use, at the start of onDraw.
	 */
	public void setFloat(final int location, final float value) {
		runOnDraw(new Runnable() {
			@Override
			public void run() {
				GLES20.glUniform1f(location, value);
			}
		});
	}


	public void setFloatVec3(final int location, final float[] value) {
		runOnDraw(new Runnable() {
			@Override
			public void run() {
				GLES20.glUniform3f(location, value[0], value[1], value[2]);
			}
		});
	}

	protected void runOnDraw(Runnable runnable) {
		synchronized (mRunOnDraw) {
			mRunOnDraw.addLast(runnable);
		}
	}
}
