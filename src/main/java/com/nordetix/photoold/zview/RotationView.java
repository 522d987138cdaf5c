/*
 * Works like OldPhotoView, with a fixed size of 1080x1080 px and whole-degree rotations. setView
 * adds a child and records its rotation and top-left position in a PhotoView. onMeasure and
 * onLayout use only those records, so other children are left untouched. There is no helper that
 * clears the records, and removing views directly leaves their records in viewList.
 */
package com.nordetix.photoold.zview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public class RotationView extends ViewGroup {
	private List<PhotoView> viewList = new ArrayList<RotationView.PhotoView>();

	public RotationView(Context context) {
		super(context);
	}

	public RotationView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public RotationView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * The rotation is an int, so only whole degrees can be set through this method.
	 */
	public void setView(View view, int rotate, int left,int top) {
		addView(view);
		PhotoView p = new PhotoView(view, rotate, left, top);
		viewList.add(p);
	}

	/**
	 * A separate type from OldPhotoView.PhotoView, even though its fields and methods match apart
	 * from the int rotation.
	 */
	public class PhotoView {
		private View mView;
		private int mRotate;
		
		private int mLeft;
		private int mTop;

		public PhotoView(View view, int rotate,  int left,int top) {
			mView = view;
			mRotate = rotate;
			
			this.mLeft = left;
			this.mTop = top;
			// The int rotation is widened to float for setRotation.
			rotate(mRotate);
		}

		public View getView() {
			return mView;
		}

		public void translate(float dx, float dy) {
			mView.setTranslationX(dx);
			mView.setTranslationY(dy);
		}

		public void scale(float scale) {
			mView.setScaleX(scale);
			mView.setScaleY(scale);
		}

		public void rotate(float rotate) {
			mView.setRotation(rotate);
		}

		public int getmLeft() {
			return mLeft;
		}

		public void setmLeft(int mLeft) {
			this.mLeft = mLeft;
		}

		public int getmTop() {
			return mTop;
		}

		public void setmTop(int mTop) {
			this.mTop = mTop;
		}

	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		if (viewList.size() > 0) {
			View childView;
			int screenWidth = getMeasuredWidth();
			int screenHeight = getMeasuredHeight();
					
			
			for (PhotoView pv : viewList) {
				childView = pv.getView();
				int childWidth = childView.getMeasuredWidth();
				int childHeight = childView.getMeasuredHeight();
				// Example: left -40, top 0 and a measured 1080x1080 child give the box (-40, 0,
				// 1040, 1080).
				int cl = pv.getmLeft();
				
				int cr = cl + childWidth;
				
				int ct = pv.getmTop();
				
				int cb = ct + childHeight;

				childView.layout(cl, ct, cr, cb);

			}

		}
	}
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Fixed size: both measure specs are ignored.
		setMeasuredDimension(1080,1080);
		if (viewList.size() > 0) {
			for (PhotoView pv : viewList) {
				View childView = pv.getView();
				measureChild(childView);
			}
		}
	}
	// 测量View
	private void measureChild(View child) {
		ViewGroup.LayoutParams lp = child.getLayoutParams();
		if (lp != null) {
			int width = lp.width;
			int height = lp.height;
			// Each child is measured against the fixed 1080x1080 size.
			int childWidth = measureLayoutSize(width, getMeasuredWidth());
			int childHeight = measureLayoutSize(height, getMeasuredHeight());
			child.measure(childWidth, childHeight);
		}
	}

	// 测量View
	private int measureLayoutSize(int paramSize, int parentSize) {
		
		int result = 0;
		// wrap_content is capped at 1080 px, match_parent is exactly 1080, and a positive size is
		// used exactly.
		if (paramSize == LayoutParams.WRAP_CONTENT) {// wrap_content
			result = MeasureSpec.makeMeasureSpec(parentSize, MeasureSpec.AT_MOST);
		} else if (paramSize == LayoutParams.MATCH_PARENT) {// match_parent
			result = MeasureSpec.makeMeasureSpec(parentSize, MeasureSpec.EXACTLY);
		} else {
			if (paramSize > 0) {
				result = MeasureSpec.makeMeasureSpec(paramSize, MeasureSpec.EXACTLY);
			} else {
				// 0 或其他负值
				result = MeasureSpec.makeMeasureSpec(parentSize, MeasureSpec.UNSPECIFIED);
			}
		}
		return result;
	}
}
