/*
 * Loads one XML jigsaw template through PointJigsawTemplateUtil with two ratios and checks how
 * each ratio scales its points. It then passes a drawable id that is not a template and expects
 * exactly the points the template gave at the same ratio.
 */
package com.nordetix.mirrorgrid.mirror.util;

import android.app.Activity;
import android.app.Application;
import android.graphics.Point;

import com.nordetix.photoold.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PointJigsawTemplateUtilTest {

	@Test
	public void templatePointsScaleByRatioAndABadTemplateFallsBack() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		// ratio 2 halves y, ratio 0.5 halves x
		List<List<Point>> tall = PointJigsawTemplateUtil.loadingTemplateXml(activity,
				R.xml.mg_three_dimen_hollow_model, 2f);
		// The template holds three shapes, and the first of them has four points.
		assertEquals(3, tall.size());
		assertEquals(4, tall.get(0).size());
		assertEquals(new Point(300, 50), tall.get(0).get(1));
		assertEquals(new Point(1000, 500), tall.get(2).get(2));
		List<List<Point>> wide = PointJigsawTemplateUtil.loadingTemplateXml(activity,
				R.xml.mg_three_dimen_hollow_model, 0.5f);
		// Both results come from one template point, (300,100): ratio 2 divides y to give
		// (300,50), and ratio 0.5 scales x to give (150,100).
		assertEquals(new Point(150, 100), wide.get(0).get(1));
		// a png is no template: the default one is read instead, scaled the same way
		List<List<Point>> fallback = PointJigsawTemplateUtil.loadingTemplateXml(activity,
				R.drawable.ic_launcher, 0.5f);
		// List equality compares every point, so the fallback must match wide point for point.
		assertEquals(wide, fallback);
	}
}
