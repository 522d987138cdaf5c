/*
 * Replaces MobclickAgent's static methods under Robolectric with methods that append one line to
 * calls.
 */
package com.nordetix.photoold.utils;

import android.content.Context;

import com.umeng.analytics.MobclickAgent;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.ArrayList;
import java.util.List;

/**
 * Test shadow of umeng's MobclickAgent: records what the app hands to umeng, one line a call.
 */
@Implements(MobclickAgent.class)
public class ShadowMobclickAgent {
	/**
	 * Static and never cleared here, so it keeps calls across tests until a test clears it.
	 */
	public static final List<String> calls = new ArrayList<String>();

	@Implementation
	protected static void onResume(Context context) {
		calls.add("onResume " + context.getClass().getSimpleName());
	}

	@Implementation
	protected static void onPause(Context context) {
		calls.add("onPause " + context.getClass().getSimpleName());
	}

	@Implementation
	protected static void onEvent(Context context, String event, String label) {
		// The context is left out; only the event and the label are kept, separated by a space.
		calls.add(event + " " + label);
	}
}
