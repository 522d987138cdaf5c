package com.nordetix.filter.opengl;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;

import com.nordetix.filter.opengl.filter.AbsOpenGLBlendFilter;
import com.nordetix.filter.opengl.filter.RenderFilterInf;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;

/**
 * Tone curves from a Photoshop curves file (.acv): 16-bit big-endian version and curve count,
 * then per curve its point count and (output, input) pairs in 0..255. The curves are composite
 * RGB, red, green and blue. Each channel goes through its own curve, then through the composite
 * one; a curve is a natural cubic spline through its points, flat beyond the first and last.
 */
public class OpenglACVFilter extends OpenGLFilter {

	private static final long serialVersionUID = 1L;

	public static final String TONE_CURVE_FRAGMENT_SHADER =
			"varying highp vec2 textureCoordinate;\n" +
					"\n" +
					"uniform sampler2D inputImageTexture;\n" +
					"uniform sampler2D inputImageTexture2;\n" +
					"\n" +
					"highp float curve(highp float value)\n" +
					"{\n" +
					"    return value * (255.0 / 256.0) + 0.5 / 256.0;\n" +
					"}\n" +
					"\n" +
					"void main()\n" +
					"{\n" +
					"    lowp vec4 textureColor = texture2D(inputImageTexture, textureCoordinate);\n" +
					"    lowp float red = texture2D(inputImageTexture2, vec2(curve(textureColor.r), 0.5)).r;\n" +
					"    lowp float green = texture2D(inputImageTexture2, vec2(curve(textureColor.g), 0.5)).g;\n" +
					"    lowp float blue = texture2D(inputImageTexture2, vec2(curve(textureColor.b), 0.5)).b;\n" +
					"    gl_FragColor = vec4(red, green, blue, textureColor.a);\n" +
					"}";

	/**
	 * One 256-entry table per channel (red, green, blue), composite curve included.
	 */
	private final int[][] mToneTables = new int[3][];

	public OpenglACVFilter(String name, InputStream acv) throws IOException {
		super(-1, false, null);
		DataInputStream in = new DataInputStream(acv);
		try {
			in.readShort();
			int count = in.readShort();
			int[][] curves = new int[4][];
			for (int i = 0; i < count && i < 4; i++) {
				int points = in.readShort();
				float[] x = new float[points];
				float[] y = new float[points];
				for (int p = 0; p < points; p++) {
					y[p] = in.readShort();
					x[p] = in.readShort();
				}
				curves[i] = toneTable(x, y);
			}
			for (int c = 0; c < 3; c++) {
				int[] table = new int[256];
				for (int v = 0; v < 256; v++) {
					int channel = curves[c + 1] == null ? v : curves[c + 1][v];
					table[v] = curves[0] == null ? channel : curves[0][channel];
				}
				mToneTables[c] = table;
			}
		} finally {
			in.close();
		}
	}

	/**
	 * The natural cubic spline through the points (inputs ascending), sampled at 0..255.
	 */
	static int[] toneTable(float[] x, float[] y) {
		int n = x.length;
		int[] table = new int[256];
		if (n == 0) {
			for (int v = 0; v < 256; v++) {
				table[v] = v;
			}
			return table;
		}
		// Second derivatives, solved by the tridiagonal algorithm with zero at both ends.
		double[] second = new double[n];
		double[] u = new double[n];
		for (int i = 1; i < n - 1; i++) {
			double sig = (x[i] - x[i - 1]) / (x[i + 1] - x[i - 1]);
			double p = sig * second[i - 1] + 2.0;
			second[i] = (sig - 1.0) / p;
			u[i] = (y[i + 1] - y[i]) / (x[i + 1] - x[i]) - (y[i] - y[i - 1]) / (x[i] - x[i - 1]);
			u[i] = (6.0 * u[i] / (x[i + 1] - x[i - 1]) - sig * u[i - 1]) / p;
		}
		second[n - 1] = 0;
		for (int i = n - 2; i >= 0; i--) {
			second[i] = second[i] * second[i + 1] + u[i];
		}
		for (int v = 0; v < 256; v++) {
			double value;
			if (v <= x[0]) {
				value = y[0];
			} else if (v >= x[n - 1]) {
				value = y[n - 1];
			} else {
				int k = 0;
				while (v > x[k + 1]) {
					k++;
				}
				double h = x[k + 1] - x[k];
				double a = (x[k + 1] - v) / h;
				double b = (v - x[k]) / h;
				value = a * y[k] + b * y[k + 1]
						+ ((a * a * a - a) * second[k] + (b * b * b - b) * second[k + 1]) * h * h / 6.0;
			}
			table[v] = (int) Math.max(0, Math.min(255, Math.round(value)));
		}
		return table;
	}

	@Override
	protected RenderFilterInf getOpenGLFilter(Context context) throws Exception {
		int[] pixels = new int[256];
		for (int v = 0; v < 256; v++) {
			pixels[v] = Color.argb(255, mToneTables[0][v], mToneTables[1][v], mToneTables[2][v]);
		}
		Bitmap curves = Bitmap.createBitmap(pixels, 256, 1, Bitmap.Config.ARGB_8888);
		AbsOpenGLBlendFilter filter = new AbsOpenGLBlendFilter(TONE_CURVE_FRAGMENT_SHADER) {
		};
		filter.setBlendBitmap(curves);
		return filter;
	}
}
