/*
 * Turns raw touch events into gesture callbacks: onTouchEvent tracks the pointers' focus, a
 * velocity tracker and a copy of the down event, while a main-looper Handler fires the delayed
 * show-press and long-press messages that later moves, releases or cancels remove. A release calls
 * onUp, then at most one of single tap or fling, and neither after a long press. Events must
 * arrive in order from ACTION_DOWN, since move and up read mCurrentDownEvent.
 */
package com.nordetix.photoold.gesture;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.ViewConfiguration;

/**
 * Detects down, show press, long press, single tap, scroll and fling from a stream of touch
 * events, as the platform's detector does, and also reports every release through onUp.
 */
public class GestureDetector {

	/**
	 * The platform's gesture callbacks plus onUp, which comes with every ACTION_UP.
	 */
	public interface OnGestureListener {
		boolean onDown(MotionEvent e);

		void onShowPress(MotionEvent e);

		boolean onSingleTapUp(MotionEvent e);

		boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY);

		void onLongPress(MotionEvent e);

		boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY);

		boolean onUp(MotionEvent e);
	}

	private static final int SHOW_PRESS = 1;
	private static final int LONG_PRESS = 2;
	private static final int TAP_TIMEOUT = ViewConfiguration.getTapTimeout();
	private static final int LONGPRESS_TIMEOUT = ViewConfiguration.getLongPressTimeout();

	private final OnGestureListener mListener;
	private final Handler mHandler;
	private int mTouchSlopSquare;
	private int mMinimumFlingVelocity;
	private int mMaximumFlingVelocity;

	private MotionEvent mCurrentDownEvent;
	private boolean mInLongPress;
	/**
	 * True while the pointer has stayed within the touch slop of the down, so a release is a tap.
	 */
	private boolean mAlwaysInTapRegion;
	private float mLastFocusX;
	private float mLastFocusY;
	private float mDownFocusX;
	private float mDownFocusY;
	private VelocityTracker mVelocityTracker;

	public GestureDetector(Context context, OnGestureListener listener) {
		mListener = listener;
		mHandler = new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case SHOW_PRESS:
					if (mCurrentDownEvent != null) {
						mListener.onShowPress(mCurrentDownEvent);
					}
					break;
				case LONG_PRESS:
					if (mCurrentDownEvent != null) {
						mInLongPress = true;
						mListener.onLongPress(mCurrentDownEvent);
					}
					break;
				default:
					break;
				}
			}
		};
		ViewConfiguration configuration = ViewConfiguration.get(context);
		int touchSlop = configuration.getScaledTouchSlop();
		// Squared so the move check can compare squared distances without a square root.
		mTouchSlopSquare = touchSlop * touchSlop;
		mMinimumFlingVelocity = configuration.getScaledMinimumFlingVelocity();
		mMaximumFlingVelocity = configuration.getScaledMaximumFlingVelocity();
	}

	/**
	 * Returns true when a callback consumed the event.
	 */
	public boolean onTouchEvent(MotionEvent ev) {
		final int action = ev.getActionMasked();
		if (mVelocityTracker == null) {
			mVelocityTracker = VelocityTracker.obtain();
		}
		mVelocityTracker.addMovement(ev);

		// The focus is the mean of the pointers still down.
		final boolean pointerUp = action == MotionEvent.ACTION_POINTER_UP;
		// On ACTION_POINTER_UP the lifting pointer is still in the event, so it is left out.
		final int skipIndex = pointerUp ? ev.getActionIndex() : -1;
		float sumX = 0, sumY = 0;
		final int count = ev.getPointerCount();
		for (int i = 0; i < count; i++) {
			if (skipIndex == i) {
				continue;
			}
			sumX += ev.getX(i);
			sumY += ev.getY(i);
		}
		// Three pointers with one lifting: sum two positions, divide by 2.
		final int div = pointerUp ? count - 1 : count;
		final float focusX = sumX / div;
		final float focusY = sumY / div;

		boolean handled = false;
		switch (action) {
		case MotionEvent.ACTION_POINTER_DOWN:
		case MotionEvent.ACTION_POINTER_UP:
			// Resetting the focus when a pointer joins or leaves stops the next move from
			// reporting a jump as scroll.
			mDownFocusX = mLastFocusX = focusX;
			mDownFocusY = mLastFocusY = focusY;
			break;
		case MotionEvent.ACTION_DOWN:
			mDownFocusX = mLastFocusX = focusX;
			mDownFocusY = mLastFocusY = focusY;
			// The old copy is recycled before a new one is taken, so only one copy is held.
			if (mCurrentDownEvent != null) {
				mCurrentDownEvent.recycle();
			}
			mCurrentDownEvent = MotionEvent.obtain(ev);
			mAlwaysInTapRegion = true;
			mInLongPress = false;
			mHandler.removeMessages(LONG_PRESS);
			// The long press is timed from the down after both timeouts; e.g. with 100 ms and 500
			// ms it fires 600 ms after down, unless a move past the slop, an up or a cancel
			// removes it.
			mHandler.sendEmptyMessageAtTime(LONG_PRESS, ev.getDownTime() + TAP_TIMEOUT + LONGPRESS_TIMEOUT);
			mHandler.sendEmptyMessageAtTime(SHOW_PRESS, ev.getDownTime() + TAP_TIMEOUT);
			handled = mListener.onDown(ev);
			break;
		case MotionEvent.ACTION_MOVE:
			// After a long press, moves are ignored until the release.
			if (mInLongPress) {
				break;
			}
			final float scrollX = mLastFocusX - focusX;
			final float scrollY = mLastFocusY - focusY;
			if (mAlwaysInTapRegion) {
				final int deltaX = (int) (focusX - mDownFocusX);
				final int deltaY = (int) (focusY - mDownFocusY);
				int distance = (deltaX * deltaX) + (deltaY * deltaY);
				// With a touch slop of 8, the square is 64; a move of (6, 6) gives 72, so
				// scrolling starts and the pending presses are cancelled.
				if (distance > mTouchSlopSquare) {
					handled = mListener.onScroll(mCurrentDownEvent, ev, scrollX, scrollY);
					mLastFocusX = focusX;
					mLastFocusY = focusY;
					mAlwaysInTapRegion = false;
					mHandler.removeMessages(SHOW_PRESS);
					mHandler.removeMessages(LONG_PRESS);
				}
			} else if ((Math.abs(scrollX) >= 1) || (Math.abs(scrollY) >= 1)) {
				handled = mListener.onScroll(mCurrentDownEvent, ev, scrollX, scrollY);
				mLastFocusX = focusX;
				mLastFocusY = focusY;
			}
			break;
		case MotionEvent.ACTION_UP:
			// onUp is called on every release, before tap or fling handling.
			handled = mListener.onUp(ev);
			if (mInLongPress) {
				mInLongPress = false;
			} else if (mAlwaysInTapRegion) {
				handled |= mListener.onSingleTapUp(ev);
			} else {
				final int pointerId = ev.getPointerId(0);
				// Velocities come out in pixels per second, capped at the maximum fling velocity.
				mVelocityTracker.computeCurrentVelocity(1000, mMaximumFlingVelocity);
				final float velocityY = mVelocityTracker.getYVelocity(pointerId);
				final float velocityX = mVelocityTracker.getXVelocity(pointerId);
				if ((Math.abs(velocityY) > mMinimumFlingVelocity)
						|| (Math.abs(velocityX) > mMinimumFlingVelocity)) {
					handled |= mListener.onFling(mCurrentDownEvent, ev, velocityX, velocityY);
				}
			}
			releaseTracking();
			break;
		case MotionEvent.ACTION_CANCEL:
			releaseTracking();
			mInLongPress = false;
			break;
		default:
			break;
		}
		return handled;
	}

	private void releaseTracking() {
		if (mVelocityTracker != null) {
			mVelocityTracker.recycle();
			mVelocityTracker = null;
		}
		// Clearing the tap flag also blocks a tap from any later ACTION_UP that arrives without a
		// new down.
		mAlwaysInTapRegion = false;
		mHandler.removeMessages(SHOW_PRESS);
		mHandler.removeMessages(LONG_PRESS);
	}
}
