// The host's stand-in for the device's native 3D camera (android.graphics.Camera, Skia's Sk3DView), which
// Robolectric leaves as no-ops: a 3D matrix stack projected from the default camera 576 px (8 inches) in
// front of the view, as the device does. Only what the app calls: save, restore, translate, rotateX, rotateY, getMatrix.
package com.nordetix.host;

import android.graphics.Camera;
import android.graphics.Matrix;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.ArrayDeque;

@Implements(Camera.class)
public class ShadowGraphicsCamera {

	private static final float DISTANCE = 576f;

	/** Rows x, y, z of an affine 3D matrix, four values each. */
	private float[] m = {1, 0, 0, 0, 0, 1, 0, 0, 0, 0, 1, 0};
	private final ArrayDeque<float[]> saved = new ArrayDeque<float[]>();

	@Implementation
	protected void save() {
		saved.push(m.clone());
	}

	@Implementation
	protected void restore() {
		m = saved.pop();
	}

	/** The camera's y axis points up, so a positive y moves the view up the screen. */
	@Implementation
	protected void translate(float x, float y, float z) {
		for (int r = 0; r < 3; r++) {
			m[4 * r + 3] += m[4 * r] * x - m[4 * r + 1] * y + m[4 * r + 2] * z;
		}
	}

	@Implementation
	protected void rotateX(float degrees) {
		double a = Math.toRadians(degrees);
		float c = (float) Math.cos(a), s = (float) Math.sin(a);
		for (int r = 0; r < 3; r++) {
			float y = m[4 * r + 1], z = m[4 * r + 2];
			m[4 * r + 1] = y * c - z * s;
			m[4 * r + 2] = y * s + z * c;
		}
	}

	/** A positive angle turns the right side away from the viewer. */
	@Implementation
	protected void rotateY(float degrees) {
		double a = Math.toRadians(degrees);
		float c = (float) Math.cos(a), s = (float) Math.sin(a);
		for (int r = 0; r < 3; r++) {
			float x = m[4 * r], z = m[4 * r + 2];
			m[4 * r] = x * c + z * s;
			m[4 * r + 2] = -x * s + z * c;
		}
	}

	@Implementation
	protected void getMatrix(Matrix matrix) {
		matrix.setValues(new float[] {m[0], m[1], m[3], m[4], m[5], m[7],
				m[8] / DISTANCE, m[9] / DISTANCE, (m[11] + DISTANCE) / DISTANCE});
	}
}
