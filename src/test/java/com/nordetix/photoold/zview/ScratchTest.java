package com.nordetix.photoold.zview;

import android.app.Activity;
import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ScratchTest {
	@Test
	public void t() throws Exception {
		Activity a = Robolectric.buildActivity(Activity.class).setup().get();
		FrameLayout f = new FrameLayout(a);
		View v = new View(a);
		v.setBackgroundColor(Color.RED);
		f.addView(v, 100, 100);
		a.setContentView(f);
		ShadowLooper.idleMainLooper();
		v.setScaleX(0.5f);
		System.out.println("M1 " + v.getMatrix() + " ident " + v.getMatrix().isIdentity());
		v.setRotationY(45);
		System.out.println("M2 " + v.getMatrix());
		Bitmap b = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
		a.getWindow().getDecorView().draw(new Canvas(b));
		System.out.println("px " + Integer.toHexString(b.getPixel(50, 50)) + " " + Integer.toHexString(b.getPixel(28, 50))+ " " + Integer.toHexString(b.getPixel(50, 2))+ " " + Integer.toHexString(b.getPixel(28, 2)));
	}
}
