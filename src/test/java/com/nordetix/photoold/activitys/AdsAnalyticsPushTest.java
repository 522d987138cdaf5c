/*
 * Drives OldPhotoActivity, StoreActivity, SplashActivity and RCPushService under Robolectric to
 * check three side channels: the ad log lines and the back-press exit path, the ordered list of
 * analytics events that ShadowMobclickAgent records, and the notification a push message posts.
 * Each test builds its components through controllers and advances the main looper by hand, so
 * posted work runs only when a test idles it. setUp pauses Choreographer frames and empties the
 * static ShadowMobclickAgent.calls, because the second test compares that whole list and would
 * otherwise see events left by earlier tests.
 */
package com.nordetix.photoold.activitys;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.google.android.gcm.RCPushService;
import com.nordetix.photoold.Constant;
import com.nordetix.photoold.R;
import com.nordetix.photoold.utils.ShadowMobclickAgent;
import com.nordetix.photoold.zview.DirectionalViewPager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import java.util.Arrays;
import java.util.concurrent.TimeUnit;

import phot.woo.mdm.AppConnect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AdsAnalyticsPushTest {

	@Before
	public void setUp() {
		// With frames paused, frame callbacks run only as the idle calls below advance the main
		// looper's clock.
		ShadowChoreographer.setPaused(true);
		ShadowMobclickAgent.calls.clear();
	}

	@Test
	public void startLogsThePopupNoFillAndFirstBackReachesTheInterstitial() {
		ActivityController<OldPhotoActivity> controller = Robolectric.buildActivity(OldPhotoActivity.class).setup();
		// Drains posted work so the popup ad request has logged its no-fill line under tag "Ad"
		// before the check.
		ShadowLooper.idleMainLooper();
		assertTrue(logged("Ad", "RCPopupAd CUSTOM_POPUP: no fill"));

		// The rate dialog has had its turn: the first back asks for the interstitial, the second leaves.
		Constant.ISSHOWDIALOG = true;
		OldPhotoActivity activity = controller.get();
		// The instance from before teardown is kept so the last assertion can show that
		// getInstance hands out a different object after destroy.
		AppConnect connection = AppConnect.getInstance(activity);
		activity.onBackPressed();
		// The first back press, with ISSHOWDIALOG already true, only leaves the interstitial's
		// message under tag "debug" and does not finish the activity.
		assertTrue(logged("debug", "插屏广告暂无可用数据"));
		assertFalse(activity.isFinishing());
		activity.onBackPressed();
		assertTrue(activity.isFinishing());
		controller.pause().stop().destroy();
		// ISSHOWDIALOG is static and outlives this test, so it is put back to false after the
		// teardown.
		Constant.ISSHOWDIALOG = false;
		assertNotSame(connection, AppConnect.getInstance(activity));
	}

	@Test
	public void umengReceivesResumePauseAndTheEraEvents() {
		ActivityController<OldPhotoActivity> controller = Robolectric.buildActivity(OldPhotoActivity.class).setup();
		OldPhotoActivity activity = controller.get();
		DirectionalViewPager pager = (DirectionalViewPager) activity.findViewById(R.id.pager);
		// Moving to position 3 is expected to record "60sPage_ Swipe" before any click, and the
		// one-second idle lets the move settle.
		pager.setCurrentItem(3, false);
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		View page = ((android.support.v4.app.Fragment) pager.getAdapter().instantiateItem(pager, 3)).getView();
		// The gallery click, the camera click and the swipe on mv_moveview must record "Gallery",
		// "Camera" and "Slide" in that order.
		page.findViewById(R.id.iv_gallary).performClick();
		page.findViewById(R.id.iv_camera).performClick();
		swipeLeft(page.findViewById(R.id.mv_moveview));
		// Position 1 records with the "90sPage_" prefix, and its Swipe must come before Share.
		pager.setCurrentItem(1, false);
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		page = ((android.support.v4.app.Fragment) pager.getAdapter().instantiateItem(pager, 1)).getView();
		page.findViewById(R.id.iv_share).performClick();
		// Only pause is run here, which records "onPause OldPhotoActivity"; the activity is
		// neither stopped nor destroyed.
		controller.pause();

		ActivityController<StoreActivity> store = Robolectric.buildActivity(StoreActivity.class).setup();
		ViewGroup row = (ViewGroup) ((LinearLayout) store.get().findViewById(R.id.ll_store_items)).getChildAt(1);
		// The last child of the second store row is the one clicked, and it is expected to record
		// "Pay_ pay_60sPayClick".
		row.getChildAt(row.getChildCount() - 1).performClick();
		// Comparing the whole list checks both the order and that nothing else was recorded, such
		// as a second resume or a stray page event.
		assertEquals(Arrays.asList("onResume OldPhotoActivity", "60sPage_ Swipe", "60sPage_ Gallery",
				"60sPage_ Camera", "60sPage_ Slide", "90sPage_ Swipe", "90sPage_ Share", "onPause OldPhotoActivity",
				"onResume StoreActivity", "Pay_ pay_60sPayClick"), ShadowMobclickAgent.calls);
	}

	@Test
	public void pushMessagePostsTheAppsNotificationOpeningTheSplash() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class).setup();
		// Setting up the splash must have started RCPushService, and getNextStartedService returns
		// the first service started.
		Intent started = shadowOf(app).getNextStartedService();
		assertEquals(RCPushService.class.getName(), started.getComponent().getClassName());

		Intent message = new Intent(app, RCPushService.class).putExtra("message", "new styles");
		// The message goes in as the "message" extra and is delivered through startCommand with
		// start id 1.
		Robolectric.buildService(RCPushService.class, message).create().startCommand(0, 1);
		NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		// Only the first posted notification is checked: the launcher icon, a title from app_name
		// and a text from notice_des.
		Notification notification = shadowOf(manager).getAllNotifications().get(0);
		assertEquals(R.drawable.ic_launcher, notification.getSmallIcon().getResId());
		assertEquals(app.getString(R.string.app_name), notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
		assertEquals(app.getString(R.string.notice_des), notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());

		// Activity starts the splash has queued are dropped, so the next started activity can only
		// come from the notification.
		shadowOf(app).clearNextStartedActivities();
		// Sending the content PendingIntent acts as a tap, and the idle that follows lets the
		// resulting start be recorded.
		notification.contentIntent.send();
		ShadowLooper.idleMainLooper();
		assertEquals(SplashActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
		splash.pause().stop().destroy();
	}

	private static boolean logged(String tag, String text) {
		// Every log entry for the tag is turned into one string, so the text matches if it appears
		// anywhere in any entry.
		return ShadowLog.getLogsForTag(tag).toString().contains(text);
	}

	/** A finger drawn leftwards across the photo. */
	private static void swipeLeft(View view) {
		// For a width W the finger starts at W-10, and each of the 10 moves goes (i*W)/12 further
		// left, 10 ms apart; with W=1200 that is 1090, 990 and so on down to 190, then it lifts at
		// x=10 after 120 ms, always at half the height.
		long t = SystemClock.uptimeMillis();
		float y = view.getHeight() / 2f;
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, view.getWidth() - 10, y, 0));
		for (int i = 1; i <= 10; i++)
			view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, view.getWidth() - 10 - i * view.getWidth() / 12, y, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, 10, y, 0));
		// The idle lets the pager or view finish reacting to the gesture before the next step.
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
	}
}
