/*
 * Maps an era index to the home screen's drawables: a banner image, plus camera, gallery and share
 * buttons that are each built as a pressed/normal state list. Every lookup table holds six entries
 * in the same order, so one index selects matching images across all of them.
 * getPreDrawableId_nopay separately returns the scene images for indexes 1 to 5.
 */
package com.nordetix.photoold.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;

import com.nordetix.photoold.R;

public class DrawableUtil
{

	/**
	 * All six tables must keep the same length and order. The camera, gallery and share getters
	 * check the bound only on the normal table and then read the pressed table at the same index.
	 */
	private static int[] YearsId = new int[] { R.drawable.home_now,
		R.drawable.home_1990s, R.drawable.home_1980s, R.drawable.home_1960s,
		R.drawable.home_1940s, R.drawable.home_unknow };

	private static int[] cameraNormalId = new int[] {
		R.drawable.home_now_camera_normal, R.drawable.home_90_camera_normal,
		R.drawable.home_80_camera_normal, R.drawable.home_60_camera_normal,
		R.drawable.home_40_camera_normal, R.drawable.home_un_camera_normal };
	private static int[] cameraPresslId = new int[] {
		R.drawable.home_now_camera_pressed, R.drawable.home_90_camera_pressed,
		R.drawable.home_80_camera_pressed, R.drawable.home_60_camera_pressed,
		R.drawable.home_40_camera_pressed, R.drawable.home_un_camera_pressed };

	private static int[] gallaryNormalId = new int[] {
		R.drawable.home_now_library_normal, R.drawable.home_90_library_normal,
		R.drawable.home_80_library_normal, R.drawable.home_60_library_normal,
		R.drawable.home_40_library_normal, R.drawable.home_un_library_normal };

	private static int[] gallaryPresslId = new int[] {
		R.drawable.home_now_library_pressed,
		R.drawable.home_90_library_pressed, R.drawable.home_80_library_pressed,
		R.drawable.home_60_library_pressed, R.drawable.home_40_library_pressed,
		R.drawable.home_un_library_pressed };
	private static int[] shareNormalId = new int[] {
		R.drawable.home_now_share_normal, R.drawable.home_90_share_normal,
		R.drawable.home_80_share_normal, R.drawable.home_60_share_normal,
		R.drawable.home_40_share_normal, R.drawable.home_un_share_normal };

	private static int[] sharePresslId = new int[] {
		R.drawable.home_now_share_pressed, R.drawable.home_90_share_pressed,
		R.drawable.home_80_share_pressed, R.drawable.home_60_share_pressed,
		R.drawable.home_40_share_pressed, R.drawable.home_un_share_pressed };

	public static int getYearsId(int yearsIndex)
	{
		// Only the upper bound is checked. An index of 6 or more yields -1, and a negative index
		// throws ArrayIndexOutOfBoundsException, so callers must pass 0 or more.
		int id = -1;
		if (yearsIndex < YearsId.length)
		{
			id = YearsId[yearsIndex];
		}
		return id;
	}

	public static StateListDrawable getCameraDrawable(Context context,
			int yearsIndex)
	{
		int normalId = -1;
		int pressId = -1;
		if (yearsIndex < cameraNormalId.length)
		{
			normalId = cameraNormalId[yearsIndex];
			pressId = cameraPresslId[yearsIndex];
		}

		// An out-of-range index leaves both ids at -1, which produces a state list holding null
		// drawables rather than an exception.
		StateListDrawable stateListDrawable = addStateDrawable(context,
				normalId, pressId);
		return stateListDrawable;
	}

	public static StateListDrawable getGallaryDrawable(Context context,
			int yearsIndex)
	{
		int normalId = -1;
		int pressId = -1;
		if (yearsIndex < gallaryNormalId.length)
		{
			normalId = gallaryNormalId[yearsIndex];
			pressId = gallaryPresslId[yearsIndex];
		}

		StateListDrawable stateListDrawable = addStateDrawable(context,
				normalId, pressId);
		return stateListDrawable;
	}

	public static StateListDrawable getShareDrawable(Context context,
			int yearsIndex)
	{
		int normalId = -1;
		int pressId = -1;
		if (yearsIndex < shareNormalId.length)
		{
			normalId = shareNormalId[yearsIndex];
			pressId = sharePresslId[yearsIndex];
		}

		StateListDrawable stateListDrawable = addStateDrawable(context,
				normalId, pressId);
		return stateListDrawable;
	}

	private static StateListDrawable addStateDrawable(Context context,
			int normalId, int pressId)
	{
		StateListDrawable sd = new StateListDrawable();
		// -1 means no resource and becomes a null drawable instead of a resource lookup.
		Drawable normal = normalId == -1 ? null : context.getResources()
			.getDrawable(normalId);
		Drawable pressed = pressId == -1 ? null : context.getResources()
			.getDrawable(pressId);

		// StateListDrawable shows the first entry whose states all match. The pressed and selected
		// entries must therefore come before the enabled-only entry, and the empty set, which
		// matches any state, must stay last. Example: a pressed, enabled, unselected button skips
		// the first entry and matches the second, so it shows the pressed image.
		sd.addState(new int[] { android.R.attr.state_enabled,
			android.R.attr.state_selected }, pressed);
		sd.addState(new int[] { android.R.attr.state_pressed,
			android.R.attr.state_enabled }, pressed);
		sd.addState(new int[] { android.R.attr.state_selected }, pressed);
		sd.addState(new int[] { android.R.attr.state_pressed }, pressed);
		sd.addState(new int[] { android.R.attr.state_enabled }, normal);
		sd.addState(new int[] {}, normal);

		return sd;
	}

	public static int[] getPreDrawableId_nopay(int yearsIndex)
	{
		// Index 1 returns 17 scene ids and indexes 2 to 5 return 8 each. Index 0 and any other
		// value return an empty array, never null.
		int[] ids = new int[] {};
		switch (yearsIndex)
		{
		case 1:
			ids = new int[] { R.drawable.scene1_0, R.drawable.scene1_1,
				R.drawable.scene1_2, R.drawable.scene1_3, R.drawable.scene1_4,
				R.drawable.scene1_5, R.drawable.scene1_6, R.drawable.scene1_7,
				R.drawable.scene1_8, R.drawable.scene1_9, R.drawable.scene1_10,
				R.drawable.scene1_11, R.drawable.scene1_12,
				R.drawable.scene1_13, R.drawable.scene1_14,
				R.drawable.scene1_15, R.drawable.scene1_16 };
			break;
		case 2:
			ids = new int[] { R.drawable.scene2_0, R.drawable.scene2_1,
				R.drawable.scene2_2, R.drawable.scene2_3, R.drawable.scene2_4,
				R.drawable.scene2_5, R.drawable.scene2_6, R.drawable.scene2_7 };
			break;
		case 3:
			ids = new int[] { R.drawable.scene3_0, R.drawable.scene3_1,
				R.drawable.scene3_2, R.drawable.scene3_3, R.drawable.scene3_4,
				R.drawable.scene3_5, R.drawable.scene3_6, R.drawable.scene3_7 };
			break;
		case 4:
			ids = new int[] { R.drawable.scene4_0, R.drawable.scene4_1,
				R.drawable.scene4_2, R.drawable.scene4_3, R.drawable.scene4_4,
				R.drawable.scene4_5, R.drawable.scene4_6, R.drawable.scene4_7 };
			break;
		case 5:
			ids = new int[] { R.drawable.scene5_0, R.drawable.scene5_1,
				R.drawable.scene5_2, R.drawable.scene5_3, R.drawable.scene5_4,
				R.drawable.scene5_5, R.drawable.scene5_6, R.drawable.scene5_7 };
			break;
		}
		return ids;
	}
}
