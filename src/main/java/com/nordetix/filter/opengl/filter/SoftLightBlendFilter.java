/*
 * Soft-light blend written as a GLSL fragment shader, whose source the constructor passes to
 * AbsOpenGLBlendFilter.
 */
package com.nordetix.filter.opengl.filter;

/**
 * Soft light: base * base * (1 - 2 * layer) + 2 * base * layer for opaque colours.
 */
public class SoftLightBlendFilter extends AbsOpenGLBlendFilter {

	/**
	 * The base is divided by its alpha, floored at 0.0001, so a transparent pixel never divides by
	 * zero. An opaque base of 0.5 under a layer of 0.5 gives 0.5 * (0.5 + 0.5) = 0.5.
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
					"    mediump vec4 unpremultiplied = base / max(base.a, 0.0001);\n" +
					"    gl_FragColor = base * (overlay.a * unpremultiplied + 2.0 * overlay * (1.0 - unpremultiplied))\n" +
					"            + overlay * (1.0 - base.a) + base * (1.0 - overlay.a);\n" +
					"}";

	public SoftLightBlendFilter() {
		super(FRAGMENT_SHADER);
	}
}
