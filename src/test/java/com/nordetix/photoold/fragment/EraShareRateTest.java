package com.nordetix.photoold.fragment;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.View;

import com.nordetix.photoold.Constant;
import com.nordetix.photoold.R;
import com.nordetix.photoold.activitys.OldPhotoActivity;
import com.nordetix.photoold.zview.DirectionalViewPager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class EraShareRateTest {

	@Before
	public void pauseFrames() {
		ShadowChoreographer.setPaused(true);
	}

	@Test
	public void shareSavesTheStyledPhotoAndOffersItToOtherApps() throws Exception {
		OldPhotoActivity activity = Robolectric.buildActivity(OldPhotoActivity.class).setup().get();
		DirectionalViewPager pager = (DirectionalViewPager) activity.findViewById(R.id.pager);
		pager.setCurrentItem(1, false);
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		FragmentStatePagerAdapter adapter = (FragmentStatePagerAdapter) pager.getAdapter();
		View page = adapter.getItem(1).getView();
		Thread.sleep(3000);
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		shot(activity.getWindow().getDecorView(), "6-era");
		BaseYearsFragment f = (BaseYearsFragment) adapter.getItem(1);
		System.out.println("added " + f.isAdded() + " scene " + f.getSceneLevel(0, false) + " t=" + System.currentTimeMillis());
		Thread.setDefaultUncaughtExceptionHandler((t, e) -> { System.out.println("UNCAUGHT in " + t); e.printStackTrace(System.out); });
		System.out.println("direct save " + com.nordetix.photoold.utils.ImageUtils.saveBitmap2Album(activity, Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888)) + " base " + Constant.BASE_PATH);
		page.findViewById(R.id.iv_share).performClick();
		System.out.println("clicked t=" + System.currentTimeMillis());
		long end = System.currentTimeMillis() + 20000;
		Intent chooser = null;
		while (chooser == null && System.currentTimeMillis() < end) {
			Thread.sleep(50);
			ShadowLooper.idleMainLooper();
			chooser = shadowOf(activity).getNextStartedActivity();
		}
		if (false) for (java.util.Map.Entry<Thread, StackTraceElement[]> e : Thread.getAllStackTraces().entrySet()) { System.out.println("THREAD " + e.getKey()); for (StackTraceElement el : e.getValue()) System.out.println("   " + el); }
		System.out.println("toast " + ShadowToast.getTextOfLatestToast() + " idle " + shadowOf(android.os.Looper.getMainLooper()).isIdle() + " next " + shadowOf(android.os.Looper.getMainLooper()).getNextScheduledTaskTime() + " now " + android.os.SystemClock.uptimeMillis() + " thread " + Thread.currentThread() + " main " + android.os.Looper.getMainLooper().getThread());
		assertNotNull(chooser);
		System.out.println("chooser " + chooser + " toast " + ShadowToast.getTextOfLatestToast());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		System.out.println("send " + send + " " + send.getExtras().get(Intent.EXTRA_STREAM));
		File[] files = new File(Constant.BASE_PATH).listFiles();
		for (File g : files) System.out.println(g + " " + g.length());
	}

	static void shot(View root, String name) throws Exception {
		Bitmap b = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(b));
		try (FileOutputStream out = new FileOutputStream("/tmp/screens/" + name + ".png")) {
			b.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}
}
