package com.nordetix.photoold.jazzyviewpager;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

import java.util.HashMap;

/**
 * A ViewPager that, while scrolling, transforms the two pages in view by its TransitionEffect.
 * Adapters register each page with setObjectForPosition so the pager can find the page views.
 */
public class JazzyViewPager extends ViewPager {

	public enum TransitionEffect {
		Standard, Tablet, CubeOut, ZoomIn, RotateUp, Accordion
	}

	private static final float ROTATION_TABLET = 30.0f;
	private static final float ROTATION_CUBE = 90.0f;
	private static final float ROTATION_ROTATE = 15.0f;
	private static final float ZOOM_MAX = 0.5f;

	private TransitionEffect mEffect = TransitionEffect.Standard;
	private HashMap<Integer, Object> mObjs = new HashMap<Integer, Object>();

	public JazzyViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setTransitionEffect(TransitionEffect effect) {
		mEffect = effect == null ? TransitionEffect.Standard : effect;
	}

	/**
	 * Remembers which adapter object holds the page at position.
	 */
	public void setObjectForPosition(Object obj, int position) {
		mObjs.put(position, obj);
	}

	/**
	 * The child view the adapter says belongs to the object registered at position, or null.
	 */
	public View findViewFromObject(int position) {
		Object o = mObjs.get(position);
		PagerAdapter adapter = getAdapter();
		if (o == null || adapter == null) {
			return null;
		}
		for (int i = 0; i < getChildCount(); i++) {
			View v = getChildAt(i);
			if (adapter.isViewFromObject(v, o)) {
				return v;
			}
		}
		return null;
	}

	@Override
	protected void onPageScrolled(int position, float offset, int offsetPixels) {
		// Between positions, offset runs from 0 (left page shown) to 1 (right page shown).
		float effectOffset = Math.abs(offset) < 0.0001f ? 0 : offset;
		View left = findViewFromObject(position);
		View right = findViewFromObject(position + 1);
		if (effectOffset == 0) {
			resetAll();
		} else {
			switch (mEffect) {
			case Tablet:
				animateTablet(left, right, effectOffset);
				break;
			case CubeOut:
				animateCube(left, right, effectOffset);
				break;
			case ZoomIn:
				animateZoom(left, right, effectOffset);
				break;
			case RotateUp:
				animateRotate(left, right, effectOffset);
				break;
			case Accordion:
				animateAccordion(left, right, effectOffset);
				break;
			default:
				break;
			}
		}
		super.onPageScrolled(position, offset, offsetPixels);
	}

	private void resetAll() {
		for (int i = 0; i < getChildCount(); i++) {
			reset(getChildAt(i));
		}
	}

	private void reset(View view) {
		view.setRotation(0);
		view.setRotationY(0);
		view.setScaleX(1);
		view.setScaleY(1);
		view.setTranslationX(0);
		view.setTranslationY(0);
	}

	/**
	 * Each page turns about its vertical centre line, away from the viewer as it leaves.
	 */
	private void animateTablet(View left, View right, float offset) {
		if (left != null) {
			left.setPivotX(left.getMeasuredWidth() * 0.5f);
			left.setPivotY(left.getMeasuredHeight() * 0.5f);
			left.setRotationY(ROTATION_TABLET * offset);
		}
		if (right != null) {
			right.setPivotX(right.getMeasuredWidth() * 0.5f);
			right.setPivotY(right.getMeasuredHeight() * 0.5f);
			right.setRotationY(-ROTATION_TABLET * (1 - offset));
		}
	}

	/**
	 * The pages are two faces of a cube turning about their shared edge.
	 */
	private void animateCube(View left, View right, float offset) {
		if (left != null) {
			left.setPivotX(left.getMeasuredWidth());
			left.setPivotY(left.getMeasuredHeight() * 0.5f);
			left.setRotationY(ROTATION_CUBE * offset);
		}
		if (right != null) {
			right.setPivotX(0);
			right.setPivotY(right.getMeasuredHeight() * 0.5f);
			right.setRotationY(-ROTATION_CUBE * (1 - offset));
		}
	}

	/**
	 * The leaving page shrinks and the coming one grows to full size.
	 */
	private void animateZoom(View left, View right, float offset) {
		if (left != null) {
			float scale = 1 - ZOOM_MAX * offset;
			left.setPivotX(left.getMeasuredWidth() * 0.5f);
			left.setPivotY(left.getMeasuredHeight() * 0.5f);
			left.setScaleX(scale);
			left.setScaleY(scale);
		}
		if (right != null) {
			float scale = 1 - ZOOM_MAX * (1 - offset);
			right.setPivotX(right.getMeasuredWidth() * 0.5f);
			right.setPivotY(right.getMeasuredHeight() * 0.5f);
			right.setScaleX(scale);
			right.setScaleY(scale);
		}
	}

	/**
	 * The pages swing like a wheel whose centre lies above the pager.
	 */
	private void animateRotate(View left, View right, float offset) {
		if (left != null) {
			left.setPivotX(left.getMeasuredWidth() * 0.5f);
			left.setPivotY(0);
			left.setRotation(-ROTATION_ROTATE * offset);
		}
		if (right != null) {
			right.setPivotX(right.getMeasuredWidth() * 0.5f);
			right.setPivotY(0);
			right.setRotation(ROTATION_ROTATE * (1 - offset));
		}
	}

	/**
	 * The leaving page folds towards its right edge while the coming page unfolds from its left
	 * edge.
	 */
	private void animateAccordion(View left, View right, float offset) {
		if (left != null) {
			left.setPivotX(left.getMeasuredWidth());
			left.setPivotY(0);
			left.setScaleX(1 - offset);
		}
		if (right != null) {
			right.setPivotX(0);
			right.setPivotY(0);
			right.setScaleX(offset);
		}
	}
}
