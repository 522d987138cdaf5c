package com.nordetix.photoold.zview;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A ViewPager that pages horizontally by default and vertically after setOrientation(VERTICAL).
 * Vertically, the pager still lays its pages out side by side, but a page transformer moves each
 * page from its horizontal slot to the matching vertical one, and touch events reach the pager
 * with their axes swapped, so a drag up pages forward.
 */
public class DirectionalViewPager extends ViewPager {

	public static final int HORIZONTAL = 0;
	public static final int VERTICAL = 1;

	private int mOrientation = HORIZONTAL;

	public DirectionalViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * HORIZONTAL (0) or VERTICAL (1); any other value counts as HORIZONTAL.
	 */
	public void setOrientation(int orientation) {
		mOrientation = orientation == VERTICAL ? VERTICAL : HORIZONTAL;
		if (mOrientation == VERTICAL) {
			setPageTransformer(false, new VerticalPageTransformer());
			// Overscroll glows would show at the left and right edges, not the top and bottom.
			setOverScrollMode(OVER_SCROLL_NEVER);
		} else {
			setPageTransformer(false, null);
			int count = getChildCount();
			for (int i = 0; i < count; i++) {
				View child = getChildAt(i);
				child.setTranslationX(0);
				child.setTranslationY(0);
			}
			setOverScrollMode(OVER_SCROLL_IF_CONTENT_SCROLLS);
		}
	}

	private boolean isVertical() {
		return mOrientation == VERTICAL;
	}

	/**
	 * Swaps the event's x and y, each scaled to the other axis's length. Applying it twice gives
	 * back the original coordinates.
	 */
	private MotionEvent swapXY(MotionEvent ev) {
		float width = getWidth();
		float height = getHeight();
		if (width > 0 && height > 0) {
			float newX = (ev.getY() / height) * width;
			float newY = (ev.getX() / width) * height;
			ev.setLocation(newX, newY);
		}
		return ev;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (!isVertical()) {
			return super.onInterceptTouchEvent(ev);
		}
		boolean intercepted = super.onInterceptTouchEvent(swapXY(ev));
		// Children get the event as it came.
		swapXY(ev);
		return intercepted;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (!isVertical()) {
			return super.onTouchEvent(ev);
		}
		return super.onTouchEvent(swapXY(ev));
	}

	/**
	 * position is the page's offset from the current one in pages: 0 shown, -1 one page above, 1
	 * one page below.
	 */
	private static class VerticalPageTransformer implements PageTransformer {
		@Override
		public void transformPage(View page, float position) {
			// Cancels the horizontal slot, then moves the page that far vertically.
			page.setTranslationX(page.getWidth() * -position);
			page.setTranslationY(page.getHeight() * position);
		}
	}
}
