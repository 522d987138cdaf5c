package com.nordetix.filter.opengl.filter;

/**
 * Normal: the layer over the picture, so an opaque layer hides it (layer + base * (1 - layer alpha)).
 */
public class NormalBlendFilter extends AbsOpenGLBlendFilter {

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
					"    gl_FragColor = overlay + base * (1.0 - overlay.a);\n" +
					"}";

	public NormalBlendFilter() {
		super(FRAGMENT_SHADER);
	}
}
