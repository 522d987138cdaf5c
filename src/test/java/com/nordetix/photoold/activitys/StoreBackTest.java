/*
 * Covers StoreActivity's pack list and what happens when a purchase or restore cannot go ahead,
 * and the order of back presses on OldPhotoActivity. pauseFrames sets Constant.ISSHOWDIALOG back
 * to false, the static that AdsAnalyticsPushTest sets to true, so the rate dialog is offered again
 * on the first back press.
 */
package com.nordetix.photoold.activitys;

import android.app.Dialog;
import android.content.Intent;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nordetix.photoold.Constant;
import com.nordetix.photoold.R;
import com.nordetix.photoold.utils.SharePrefUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class StoreBackTest {

	@Before
	public void pauseFrames() {
		ShadowChoreographer.setPaused(true);
		Constant.ISSHOWDIALOG = false;
	}

	@Test
	public void storeSellsTheFivePacksAndStaysUnpaidWithoutPlayServices() throws Exception {
		Intent intent = new Intent().putExtra("tostore_which", 3);
		StoreActivity store = Robolectric.buildActivity(StoreActivity.class, intent).setup().get();
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		LinearLayout items = (LinearLayout) store.findViewById(R.id.ll_store_items);
		// Five rows are expected; the second row has a text view at child 1 and the buy button at
		// child 2.
		assertEquals(5, items.getChildCount());

		LinearLayout sixties = (LinearLayout) items.getChildAt(1);
		// No product details from the stand-in store: no price.
		assertEquals("", ((TextView) sixties.getChildAt(1)).getText().toString());
		Button buy = (Button) sixties.getChildAt(2);
		buy.performClick();
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		// Buying must show a dialog; restore must then show a different one, while buy stays
		// enabled and the "purchaseReflesh" preference stays false.
		Dialog playServices = ShadowDialog.getLatestDialog();
		assertTrue(playServices.isShowing());
		playServices.dismiss();
		store.findViewById(R.id.btn_store_restore).performClick();
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		assertNotSame(playServices, ShadowDialog.getLatestDialog());
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		assertTrue(buy.isEnabled());
		assertFalse(SharePrefUtil.getBoolean(store, "purchaseReflesh"));
	}

	@Test
	public void backShowsTheRateDialogOnceThenTheAdThenExits() {
		OldPhotoActivity activity = Robolectric.buildActivity(OldPhotoActivity.class).setup().get();
		// The first back press shows the rate dialog; the second opens no new dialog and does not
		// finish; only the third finishes the activity.
		activity.onBackPressed();
		Dialog rate = ShadowDialog.getLatestDialog();
		assertTrue(rate.isShowing());
		rate.dismiss();
		activity.onBackPressed();
		assertSame(rate, ShadowDialog.getLatestDialog());
		assertFalse(activity.isFinishing());
		activity.onBackPressed();
		assertTrue(activity.isFinishing());
	}
}
