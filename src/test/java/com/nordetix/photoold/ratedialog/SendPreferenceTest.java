/*
 * Steps SendPreference's two launch counters through several launches and checks at which counts
 * each comment prompt may show and how the never-show flags stop them.
 */
package com.nordetix.photoold.ratedialog;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class SendPreferenceTest {
	private Context context = RuntimeEnvironment.getApplication();

	@Test
	public void startCountShowsOnlyAtThreeUntilNeverShow() {
		for (int i = 1; i <= 4; i++) {
			SendPreference.addStartTime(context);
			// Over counts 1 to 4, only the third launch may show the dialog.
			assertEquals(i == 3, SendPreference.isCoundShowDialog(context));
		}
		SendPreference.resetCommentDialogLaterShow(context);
		// The later-show reset puts the count back to 0.
		assertEquals(0, SendPreference.getStartTime(context));
		SendPreference.setCommentDialogNeverShow(context);
		for (int i = 0; i < 4; i++) {
			SendPreference.addStartTime(context);
			assertFalse(SendPreference.isCoundShowDialog(context));
		}
		// The shared flag stops the share/save prompt too.
		SendPreference.shareSaveAddStartTime(context);
		assertFalse(SendPreference.isShowSaveCommentDialog(context));
	}

	@Test
	public void shareSaveCountShowsFirstThenEveryThird() {
		StringBuilder shown = new StringBuilder();
		for (int i = 0; i < 7; i++) {
			SendPreference.shareSaveAddStartTime(context);
			shown.append(SendPreference.isShowSaveCommentDialog(context) ? 'y' : 'n');
		}
		// Shown at counts 1, 4 and 7: first, then every third.
		assertEquals("ynnynny", shown.toString());
		SendPreference.setShareSaveDialogCommentDialogNeverShow(context);
		// The share/save never-show flag also turns isShowDialog false.
		assertFalse(SendPreference.isShowDialog(context));
	}
}
