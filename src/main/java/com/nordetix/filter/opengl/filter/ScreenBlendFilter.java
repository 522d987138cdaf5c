/*
 * Screen blend written as a GLSL fragment shader, whose source the constructor passes to
 * AbsOpenGLBlendFilter.
 */
package com.nordetix.filter.opengl.filter;

/**
 * Screen: 1 - (1 - base) * (1 - layer); lightens.
 */
public class ScreenBlendFilter extends AbsOpenGLBlendFilter {

	/**
	 * The formula runs on all four channels, so alpha also becomes 1 - (1 - a1) * (1 - a2). Two
	 * halves give 0.75.
	 */
	public static final String FRAGMENT_SHADER =
			"varying highp vec2 textureCoordinate;\n" +
					"\n" +
					"uniform sampler2D inputImageTexture;\n" +
					"uniform sampler2D inputImageTexture2;\n" +
					"\n" +
					"void main()\n" +
					"{\n" +
					"    mediump vec4 base = texture2D(inputImageTexture, textureCoordinate);\n" +
					"    mediump vec4 overlay = texture2D(inputImageTexture2, textureCoordinate);\n" +
					"    gl_FragColor = vec4(1.0) - (vec4(1.0) - overlay) * (vec4(1.0) - base);\n" +
					"}";

	public ScreenBlendFilter() {
		super(FRAGMENT_SHADER);
	}
}
