package com.nordetix.photoold.jazzyviewpager;

import android.content.Context;
import android.widget.FrameLayout;

/**
 * A frame round one JazzyViewPager page; ViewPagerFragment looks through it to the page.
 */
public class OutlineContainer extends FrameLayout {

	public OutlineContainer(Context context) {
		super(context);
	}
}
