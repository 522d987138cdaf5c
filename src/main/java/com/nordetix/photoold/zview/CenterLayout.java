/*
 * Centers every child inside this ViewGroup. onMeasure lets the superclass set this view's own
 * size first, then measures each child against that size by turning the child's layout width and
 * height into measure specs. onLayout reads those measured sizes and places each child with equal
 * space on both sides.
 */
package com.nordetix.photoold.zview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

public class CenterLayout extends ViewGroup {

	public CenterLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public CenterLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CenterLayout(Context context) {
		super(context);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// This must run first, because measureChild reads getMeasuredWidth and getMeasuredHeight.
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		int count = getChildCount();
		if (count > 0) {
			for (int i = 0; i < count; i++) {
				View child = getChildAt(i);
				// A child with null LayoutParams is not measured here, so it keeps whatever size
				// it had before.
				measureChild(child);
			}
		}
	}

	private void measureChild(View child) {
		ViewGroup.LayoutParams lp = child.getLayoutParams();
		if (lp != null) {
			int width = lp.width;
			int height = lp.height;
			int childWidth = measureLayoutSize(width, getMeasuredWidth());
			int childHeight = measureLayoutSize(height, getMeasuredHeight());
			child.measure(childWidth, childHeight);
		}
	}
	/**
	 * wrap_content is capped at the parent size, match_parent fills it, and a positive size is
	 * used exactly. Zero and any other negative value are unconstrained, with the parent size as
	 * the hint.
	 */
	private int measureLayoutSize(int paramSize, int parentSize) {
		int result = 0;
		if (paramSize == LayoutParams.WRAP_CONTENT) {// wrap_content
			result = MeasureSpec.makeMeasureSpec(parentSize, MeasureSpec.AT_MOST);
		} else if (paramSize == LayoutParams.MATCH_PARENT) {// match_parent
			result = MeasureSpec.makeMeasureSpec(parentSize, MeasureSpec.EXACTLY);
		} else {
			if (paramSize > 0) {
				result = MeasureSpec.makeMeasureSpec(paramSize, MeasureSpec.EXACTLY);
			} else {
				result = MeasureSpec.makeMeasureSpec(parentSize, MeasureSpec.UNSPECIFIED);
			}
		}
		return result;
	}
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int count = getChildCount();

		if (count > 0) {
			for (int i = 0; i < count; i++) {
				View child = getChildAt(i);
				layoutChild(child);
			}
		}
	}

	private void layoutChild(View child) {
		int parentWidth = getMeasuredWidth();
		int parentHeight = getMeasuredHeight();

		int childWidth = child.getMeasuredWidth();
		int childHeight = child.getMeasuredHeight();

		// Example: parent 1000 wide, child 600 gives cl 200 and cr 800. Because cr mirrors cl, an
		// odd gap changes the width: a child 601 wide gets cl 199 and cr 801, so it is laid out
		// 602 wide.
		int cl = (parentWidth - childWidth) / 2;
		int cr = parentWidth - cl;

		int ct = (parentHeight - childHeight) / 2;
		int cb = parentHeight - ct;
		child.layout(cl, ct, cr, cb);
	}
}
