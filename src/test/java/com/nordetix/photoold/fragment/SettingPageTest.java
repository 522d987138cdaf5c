/*
 * Opens page 6 of the pager, the settings page, and checks what each row starts by taking the next
 * started intent from the activity's shadow. The rate dialog's two buttons are checked too, with
 * the SendPreference flag each leaves behind.
 */
package com.nordetix.photoold.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Build;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.View;
import android.widget.TextView;

import com.nordetix.photoold.Constant;
import com.nordetix.photoold.R;
import com.nordetix.photoold.activitys.AboutUsActivity;
import com.nordetix.photoold.activitys.OldPhotoActivity;
import com.nordetix.photoold.activitys.StoreActivity;
import com.nordetix.photoold.activitys.WebViewActivity;
import com.nordetix.photoold.ratedialog.SendPreference;
import com.nordetix.photoold.zview.DirectionalViewPager;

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
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SettingPageTest {
	private OldPhotoActivity activity;
	private View settings;

	@Before
	public void openTheSettingsPage() {
		ShadowChoreographer.setPaused(true);
		activity = Robolectric.buildActivity(OldPhotoActivity.class).setup().get();
		DirectionalViewPager pager = (DirectionalViewPager) activity.findViewById(R.id.pager);
		pager.setCurrentItem(6, false);
		// Idling one second lets the pager attach page 6 before its view is read.
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		settings = ((FragmentStatePagerAdapter) pager.getAdapter()).getItem(6).getView();
	}

	private Intent click(int row) {
		settings.findViewById(row).performClick();
		// Returns the intent the click started, or null if none, taking it off the shadow's queue
		// so each click sees only its own.
		return shadowOf(activity).getNextStartedActivity();
	}

	@Test
	public void eachRowStartsItsScreen() throws Exception {
		assertEquals("1.0", ((TextView) settings.findViewById(R.id.tv_version)).getText().toString());
		assertEquals(StoreActivity.class.getName(), click(R.id.rl_setting_store).getComponent().getClassName());
		// The terms row is checked by its URL extra alone.
		assertEquals(Constant.TERMS_URL, click(R.id.rl_setting_temrs).getStringExtra("webviewurl"));
		Intent privacy = click(R.id.rl_setting_privacy);
		assertEquals(WebViewActivity.class.getName(), privacy.getComponent().getClassName());
		assertEquals(Constant.PRIVACY_URL, privacy.getStringExtra("webviewurl"));

		// Feedback starts a chooser; the mail inside is a mailto SENDTO whose body joins "1.0",
		// the device model with the SDK level, and fixed fields with colons.
		Intent mail = click(R.id.rl_setting_feedback).getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SENDTO, mail.getAction());
		assertEquals("mailto", mail.getData().getScheme());
		assertEquals("1.0:" + Build.MODEL + Build.VERSION.SDK_INT + ":320*470:language:en",
				mail.getStringExtra(Intent.EXTRA_TEXT));

		Intent about = click(R.id.rl_setting_aboutus);
		// AboutUsActivity is built from the captured intent to read the name and "V"-prefixed
		// version it shows.
		Activity aboutUs = Robolectric.buildActivity(AboutUsActivity.class, about).setup().get();
		ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
		assertEquals(activity.getString(R.string.app_name),
				((TextView) aboutUs.findViewById(R.id.tv_aboutus_name)).getText().toString());
		assertEquals("V1.0", ((TextView) aboutUs.findViewById(R.id.tv_aboutus_version)).getText().toString());
	}

	@Test
	public void rateDialogOpensTheStorePageAndStopsThePromptLaterOnlyCloses() throws Exception {
		settings.findViewById(R.id.rl_setting_rate).performClick();
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		String title = ((TextView) dialog.findViewById(R.id.tv_ratedialog_title)).getText().toString();
		assertTrue(title.contains(activity.getString(R.string.app_name)));
		assertFalse(title.contains("XXX"));
		// After 300 ms the fifth star must be animating.
		ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
		assertNotNull(dialog.findViewById(R.id.comment_dialog_start5).getAnimation());

		// Later closes the dialog without starting anything and leaves the prompt enabled.
		dialog.findViewById(R.id.btn_comment_later).performClick();
		ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
		assertFalse(dialog.isShowing());
		assertNull(shadowOf(activity).getNextStartedActivity());
		assertTrue(SendPreference.isShowDialog(activity));

		settings.findViewById(R.id.rl_setting_rate).performClick();
		dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		// Rate closes the dialog, opens the app's store web page and turns the prompt off.
		dialog.findViewById(R.id.btn_comment_rate).performClick();
		ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
		assertFalse(dialog.isShowing());
		// No store app here: the web page of the app.
		Intent store = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, store.getAction());
		assertEquals("https://play.google.com/store/apps/details?id=" + activity.getPackageName(),
				store.getDataString());
		assertFalse(SendPreference.isShowDialog(activity));
	}
}
