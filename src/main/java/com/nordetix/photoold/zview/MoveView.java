/*
 * Lets the user swipe this layout to the left. On release it either slides fully out to a scroll
 * of windowWidth or snaps back to zero, animated by a Scroller that computeScroll advances on each
 * frame. Every touch goes first to the GestureDetector and then to the down, move and up handlers.
 * A drag starts only once horizontal travel passes the paging touch slop and exceeds vertical
 * travel, and only leftward travel scrolls the view. onTouchEnable is cleared when the view pages
 * out and set again after pageIn's animation, and onTouchEvent returns it.
 */
package com.nordetix.photoold.zview;

import android.content.Context;
import android.os.Handler;
import android.support.v4.view.MotionEventCompat;
import android.support.v4.view.ViewConfigurationCompat;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.RelativeLayout;
import android.widget.Scroller;

import com.nordetix.photoold.gesture.GestureDetector;
import com.nordetix.photoold.utils.DensityUtil;
import com.nordetix.photoold.utils.EventUtil;

//滑动控件,滑动结束后会有两种结果:
//结果1: 控件移出父容器
//结果2: 控件移回原位置
//控件移出父容器后,可以调用pageIn() 方法使控件移回原位置
//控件在原位置,可以调用pageOut()方法使控件移出父容器.
public class MoveView extends RelativeLayout implements GestureDetector.OnGestureListener {

	private GestureDetector mGestureDetector;
	float downX;
	float downY;
	private boolean isStartMove;
	private int windowWidth;
	private Context mContext;

	/**
	 * Animation length in milliseconds, shared by both slides and by the delayed re-enable in
	 * pageIn. getFilTime exposes it.
	 */
	private int fliTime = 300;
	private int mActivePointerId;
	private int mTouchSlop;
	private boolean onTouchEnable = true;
	private Scroller mScroller;
	/**
	 * Only stored and passed to EventUtil when the view pages out.
	 */
	private int yearsIndex;

	public MoveView(Context context) {
		super(context);
		mContext = context;
		yearsIndex = 0;
		init(context);
	}

	public MoveView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		yearsIndex = 0;
		init(context);
	}

	public MoveView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mContext = context;
		yearsIndex = 0;
		init(context);
	}

	private void init(Context context) {
		mContext = context;
		mScroller = new Scroller(mContext);
		// pageOut scrolls this far, and touchUp uses half of it as the release threshold.
		windowWidth = DensityUtil.getWindowWidth(mContext);
		mGestureDetector = new GestureDetector(mContext, this);
		final ViewConfiguration configuration = ViewConfiguration.get(getContext());
		mTouchSlop = ViewConfigurationCompat.getScaledPagingTouchSlop(configuration);
	}

	public void setYearsIndex(int index) {
		yearsIndex = index;
	}

	public int getYearsIndex() {
		return yearsIndex;
	}

	public void pageOut() {
		if (mScroller != null) {
			EventUtil.Home.Slide(mContext, getYearsIndex());
			onTouchEnable = false;
			// Starts from the current offset, so a view already dragged 300 of 1080 px moves the
			// remaining 780.
			mScroller.startScroll(getScrollX(), 0, windowWidth - getScrollX(), 0, fliTime);
			invalidate();
		}
	}

	public void pageIn() {
		if (mScroller != null) {
			// Touch is re-enabled only after the return animation's duration, so a touch during
			// the animation is not consumed, and not when a page-out has started since.
			new Handler().postDelayed(new Runnable() {

				@Override
				public void run() {
					if (mScroller.getFinalX() == 0)
						onTouchEnable = true;
				}
			}, fliTime);
			mScroller.startScroll(getScrollX(), 0, -getScrollX(), 0, fliTime);
			invalidate();
		}
	}

	public boolean isPageOut() {
		// Any nonzero offset counts, including one reached mid-drag or during an animation.
		return getScrollX() == 0 ? false : true;
	}

	public int getFilTime() {
		return fliTime;
	}

	private boolean checkMoveSate(MotionEvent event) {
		boolean result = false;
		// Called only from touchMove after a non-negative pointer index was found for the same
		// event.
		int pointerIndex = MotionEventCompat.findPointerIndex(event, mActivePointerId);
		final float x = MotionEventCompat.getX(event, pointerIndex);
		final float y = MotionEventCompat.getY(event, pointerIndex);
		final float xDiff = Math.abs(x - downX);
		final float yDiff = Math.abs(y - downY);
		// Example with a slop of 16: dx 20 and dy 5 starts a drag, while dx 20 and dy 25 does not.
		if (xDiff > mTouchSlop && xDiff > yDiff) {
			result = true;
		}
		return result;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		final int action = event.getAction();
		// Events flagged at a screen edge are refused before the gesture detector sees them.
		if (event.getEdgeFlags() != 0) {
			return false;
		}
		// The detector runs before the switch. If it reports a leftward fling on ACTION_UP,
		// pageOut clears onTouchEnable, and the UP case then skips touchUp, so the fling is not
		// undone by a snap-back.
		mGestureDetector.onTouchEvent(event);
		switch (action) {
		case MotionEvent.ACTION_DOWN:
			touchDown(event);
			break;
		case MotionEvent.ACTION_MOVE:
			touchMove(event);
			break;
		case MotionEvent.ACTION_CANCEL:
		case MotionEvent.ACTION_UP:
			// With touch disabled, a release neither snaps back nor pages out. A cancelled
			// gesture ends as a release does.
			if (onTouchEnable) {
				touchUp(event);
			}
			break;
		default:
			break;
		}
		// Returning false on ACTION_DOWN tells the framework not to send the rest of that gesture
		// here.
		return onTouchEnable;
	}

	private void touchDown(MotionEvent event) {
		downX = event.getX();
		downY = event.getY();
		mActivePointerId = MotionEventCompat.getPointerId(event, 0);
		isStartMove = false;
	}

	private void touchMove(MotionEvent event) {
		final int pointerIndex = MotionEventCompat.findPointerIndex(event, mActivePointerId);
		if (pointerIndex >= 0) {
			float nowX = MotionEventCompat.getX(event, pointerIndex);
			// The offset is measured from downX, not from where the slop was crossed, so the view
			// jumps to the full drag distance. Rightward positions leave the scroll unchanged.
			if (isStartMove) {
				if (nowX - downX < 0) {
					float offset = -(nowX - downX);
					scrollTo((int) offset, 0);
				}
			} else {
				isStartMove = checkMoveSate(event);
				if (isStartMove) {
					if (nowX - downX < 0) {
						float offset = -(nowX - downX);
						scrollTo((int) offset, 0);
					}
				}
			}
		}

	}

	private void touchUp(MotionEvent event) {
		int scrollX = Math.abs(getScrollX());
		// Example with a window 1080 wide: a release past 540 px pages out, and anything less
		// snaps back.
		if (scrollX > (windowWidth / 2)) {
			pageOut();
		} else {
			pageIn();
		}
	}

	// 滑动的时候回调
	@Override
	public void computeScroll() {
		// While the Scroller runs, each frame applies its current x and invalidates to request the
		// next frame.
		if (mScroller.computeScrollOffset()) {
			scrollTo(mScroller.getCurrX(), 0);
			invalidate();
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
	}

	private void scaleChild(View child, int parentWidth, int parentHeight) {
		float childWidth = child.getMeasuredWidth();
		float childHeight = child.getMeasuredHeight();
		float scale = Math.min(parentWidth / childWidth, parentHeight / childHeight);
		child.setScaleX(scale);
		child.setScaleY(scale);
	}

	@Override
	public boolean onDown(MotionEvent e) {
		return false;
	}

	@Override
	public void onShowPress(MotionEvent e) {

	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {

		return false;
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
		return false;
	}

	@Override
	public void onLongPress(MotionEvent e) {

	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		// A negative velocityX is a leftward fling. A rightward fling does nothing here.
		if (velocityX < 0) {
			pageOut();
		}
		return false;
	}

	@Override
	public boolean onUp(MotionEvent e) {
		return false;
	}

}
