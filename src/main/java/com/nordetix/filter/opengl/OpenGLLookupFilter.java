package com.nordetix.filter.opengl;

import android.content.Context;
import android.graphics.Bitmap;

import com.nordetix.filter.opengl.filter.AbsOpenGLBlendFilter;
import com.nordetix.filter.opengl.filter.RenderFilterInf;

/**
 * Maps every colour through a lookup table: a 512 x 512 bitmap of 8 x 8 tiles of 64 x 64. Blue
 * picks the tile (row by row, blue 0 top left, blue 1 bottom right), red the column and green the
 * row inside it; between two tiles the result is mixed.
 */
public class OpenGLLookupFilter extends OpenGLFilter {

	private static final long serialVersionUID = 1L;

	public static final String LOOKUP_FRAGMENT_SHADER =
			"varying highp vec2 textureCoordinate;\n" +
					"\n" +
					"uniform sampler2D inputImageTexture;\n" +
					"uniform sampler2D inputImageTexture2;\n" +
					"\n" +
					"void main()\n" +
					"{\n" +
					"    highp vec4 textureColor = texture2D(inputImageTexture, textureCoordinate);\n" +
					"    highp float blueColor = textureColor.b * 63.0;\n" +
					"\n" +
					"    highp vec2 quad1;\n" +
					"    quad1.y = floor(floor(blueColor) / 8.0);\n" +
					"    quad1.x = floor(blueColor) - (quad1.y * 8.0);\n" +
					"    highp vec2 quad2;\n" +
					"    quad2.y = floor(ceil(blueColor) / 8.0);\n" +
					"    quad2.x = ceil(blueColor) - (quad2.y * 8.0);\n" +
					"\n" +
					"    highp vec2 texPos1;\n" +
					"    texPos1.x = (quad1.x * 0.125) + 0.5 / 512.0 + ((0.125 - 1.0 / 512.0) * textureColor.r);\n" +
					"    texPos1.y = (quad1.y * 0.125) + 0.5 / 512.0 + ((0.125 - 1.0 / 512.0) * textureColor.g);\n" +
					"    highp vec2 texPos2;\n" +
					"    texPos2.x = (quad2.x * 0.125) + 0.5 / 512.0 + ((0.125 - 1.0 / 512.0) * textureColor.r);\n" +
					"    texPos2.y = (quad2.y * 0.125) + 0.5 / 512.0 + ((0.125 - 1.0 / 512.0) * textureColor.g);\n" +
					"\n" +
					"    lowp vec4 newColor1 = texture2D(inputImageTexture2, texPos1);\n" +
					"    lowp vec4 newColor2 = texture2D(inputImageTexture2, texPos2);\n" +
					"    lowp vec4 newColor = mix(newColor1, newColor2, fract(blueColor));\n" +
					"    gl_FragColor = vec4(newColor.rgb, textureColor.a);\n" +
					"}";

	private Bitmap mLookup;

	public OpenGLLookupFilter(Context context) {
		super(-1, false, null);
	}

	public void setLookup(Bitmap lookup) {
		mLookup = lookup;
	}

	@Override
	protected RenderFilterInf getOpenGLFilter(Context context) throws Exception {
		AbsOpenGLBlendFilter filter = new AbsOpenGLBlendFilter(LOOKUP_FRAGMENT_SHADER) {
		};
		filter.setBlendBitmap(mLookup);
		return filter;
	}
}
