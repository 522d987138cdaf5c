/*
 * Multiply blend written as a GLSL fragment shader, whose source the constructor passes to
 * AbsOpenGLBlendFilter.
 */
package com.nordetix.filter.opengl.filter;

/**
 * Multiply: base * layer where both are opaque; darkens.
 */
public class MultiplyBlendFilter extends AbsOpenGLBlendFilter {

	/**
	 * Colours are premultiplied, and the two added terms keep each side where the other is
	 * transparent. A layer of all zeros returns the base unchanged, alpha included.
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
					"    gl_FragColor = overlay * base + overlay * (1.0 - base.a) + base * (1.0 - overlay.a);\n" +
					"}";

	public MultiplyBlendFilter() {
		super(FRAGMENT_SHADER);
	}
}
