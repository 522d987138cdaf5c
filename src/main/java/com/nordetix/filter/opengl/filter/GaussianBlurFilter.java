package com.nordetix.filter.opengl.filter;

import android.opengl.GLES20;

/**
 * Gaussian blur in one pass: each pixel is the weighted mean of a 9 x 9 grid of samples around
 * it, weights exp(-d^2 / 8) for a distance of d grid steps (sigma 2 steps). The intensity (0..1)
 * sets the step, up to 2 texels, so 0 leaves the picture as it is.
 */
public class GaussianBlurFilter extends AbsOpenGLImageFilter {

	public static final String FRAGMENT_SHADER =
			"varying highp vec2 textureCoordinate;\n" +
					"\n" +
					"uniform sampler2D inputImageTexture;\n" +
					"uniform highp vec2 texelStep;\n" +
					"\n" +
					"void main()\n" +
					"{\n" +
					"    mediump vec4 sum = vec4(0.0);\n" +
					"    mediump float weightSum = 0.0;\n" +
					"    for (int x = -4; x <= 4; x++) {\n" +
					"        for (int y = -4; y <= 4; y++) {\n" +
					"            highp vec2 offset = vec2(float(x), float(y));\n" +
					"            mediump float weight = exp(-dot(offset, offset) / 8.0);\n" +
					"            sum += texture2D(inputImageTexture, textureCoordinate + offset * texelStep) * weight;\n" +
					"            weightSum += weight;\n" +
					"        }\n" +
					"    }\n" +
					"    gl_FragColor = sum / weightSum;\n" +
					"}";

	private static final float MAX_STEP = 2.0f;

	private float mSpecIntensity = 0f;
	private int mUniformTexelStep;

	public GaussianBlurFilter() {
		super(NO_FILTER_VERTEX_SHADER, FRAGMENT_SHADER);
	}

	@Override
	public void onInited() {
		mUniformTexelStep = GLES20.glGetUniformLocation(getProgram(), "texelStep");
	}

	@Override
	public void setSpecIntensity(float specIntensity) {
		mSpecIntensity = specIntensity;
	}

	@Override
	public void onPreDrawArray() {
		float step = mSpecIntensity * MAX_STEP;
		GLES20.glUniform2f(mUniformTexelStep,
				getTextureWidth() > 0 ? step / getTextureWidth() : 0f,
				getTextureHeight() > 0 ? step / getTextureHeight() : 0f);
	}
}
