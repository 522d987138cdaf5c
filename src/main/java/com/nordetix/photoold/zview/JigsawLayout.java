package com.nordetix.photoold.zview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * Shows each child, at whatever size it measures itself (OldPhotoView 1000x1000, RotationView
 * 1080x1080), centred and scaled down or up to fit the largest square this view holds.
 */
public class JigsawLayout extends ViewGroup {

	public JigsawLayout(Context context) {
		super(context);
	}

	public JigsawLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
				getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec));
		// Children are measured unconstrained, so they keep their own size.
		int unspecified = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
		int count = getChildCount();
		for (int i = 0; i < count; i++) {
			View child = getChildAt(i);
			if (child.getVisibility() != GONE) {
				measureChild(child, unspecified, unspecified);
			}
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int width = r - l;
		int height = b - t;
		// An unset side takes the other one, so the square never collapses to 0.
		int side = Math.min(width, height);
		if (side <= 0) {
			side = Math.max(width, height);
		}
		int count = getChildCount();
		for (int i = 0; i < count; i++) {
			View child = getChildAt(i);
			if (child.getVisibility() == GONE) {
				continue;
			}
			int childWidth = child.getMeasuredWidth();
			int childHeight = child.getMeasuredHeight();
			int cl = (width - childWidth) / 2;
			int ct = (height - childHeight) / 2;
			child.layout(cl, ct, cl + childWidth, ct + childHeight);
			if (childWidth > 0 && childHeight > 0) {
				// Scaled about its own centre, which is the centre of this view.
				float scale = Math.min((float) side / childWidth, (float) side / childHeight);
				child.setPivotX(childWidth / 2f);
				child.setPivotY(childHeight / 2f);
				child.setScaleX(scale);
				child.setScaleY(scale);
			}
		}
	}
}
