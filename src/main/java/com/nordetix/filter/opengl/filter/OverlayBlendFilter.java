/*
 * Overlay blend written as a GLSL fragment shader, whose source the constructor passes to
 * AbsOpenGLBlendFilter. It is HardLightBlendFilter's shader except that the base, not the layer,
 * chooses the branch.
 */
package com.nordetix.filter.opengl.filter;

/**
 * Overlay: where base is below half, 2 * base * layer, else 1 - 2 * (1 - base) * (1 - layer).
 */
public class OverlayBlendFilter extends AbsOpenGLBlendFilter {

	/**
	 * For an opaque layer of 0.8 over a base of 0.3, 0.6 is below 0.9999, so the low branch gives
	 * 0.48. Over a base of 0.7, 1.4 is not below it, so the high branch gives 1 - 2 * 0.3 * 0.2 =
	 * 0.88.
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
					"    mediump vec3 low = 2.0 * overlay.rgb * base.rgb;\n" +
					"    mediump vec3 high = overlay.a * base.a - 2.0 * (base.a - base.rgb) * (overlay.a - overlay.rgb);\n" +
					"    mediump vec3 result = mix(high, low, step(2.0 * base.rgb, vec3(base.a) - 0.0001));\n" +
					"    result += overlay.rgb * (1.0 - base.a) + base.rgb * (1.0 - overlay.a);\n" +
					"    gl_FragColor = vec4(result, 1.0);\n" +
					"}";

	public OverlayBlendFilter() {
		super(FRAGMENT_SHADER);
	}
}
