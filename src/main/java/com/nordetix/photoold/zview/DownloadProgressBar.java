package com.nordetix.photoold.zview;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * A round download button. Idle it shows a down arrow and a ring filled to its progress. After
 * playManualProgressAnimation, each setProgress animates the ring to the new value; reaching 100
 * ends the run with a check mark (success), a negative value ends it with a cross (error).
 */
public class DownloadProgressBar extends View {

	public interface OnProgressUpdateListener {
		/**
		 * Called on every frame of a progress animation with that animation's play time in ms.
		 */
		void onProgressUpdate(float currentPlayTime);

		void onAnimationStarted();

		void onAnimationEnded();

		void onAnimationSuccess();

		void onAnimationError();

		void onManualProgressStarted();

		void onManualProgressEnded();
	}

	private enum State {
		IDLE, MANUAL_PROGRESS, SUCCESS, ERROR
	}

	private static final int MAX = 100;
	private static final long PROGRESS_DURATION = 300;

	private State mState = State.IDLE;
	/** The progress the ring shows, animated towards mTargetProgress. */
	private float mDrawnProgress = 0;
	private int mTargetProgress = 0;
	private ValueAnimator mProgressAnimator;
	private OnProgressUpdateListener mListener;

	private final Paint mCirclePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint mProgressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint mIconPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF mArcRect = new RectF();
	private final Path mIconPath = new Path();

	public DownloadProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		float density = getResources().getDisplayMetrics().density;
		mCirclePaint.setStyle(Paint.Style.STROKE);
		mCirclePaint.setStrokeWidth(3 * density);
		mCirclePaint.setColor(Color.argb(0x80, 0xCC, 0xCC, 0xCC));
		mProgressPaint.setStyle(Paint.Style.STROKE);
		mProgressPaint.setStrokeWidth(3 * density);
		mProgressPaint.setColor(Color.WHITE);
		mIconPaint.setStyle(Paint.Style.STROKE);
		mIconPaint.setStrokeWidth(3 * density);
		mIconPaint.setStrokeCap(Paint.Cap.ROUND);
		mIconPaint.setColor(Color.WHITE);
	}

	public void setOnProgressUpdateListener(OnProgressUpdateListener listener) {
		mListener = listener;
	}

	/**
	 * Starts a manual run from 0; the caller then reports progress through setProgress.
	 */
	public void playManualProgressAnimation() {
		cancelProgressAnimator();
		mState = State.MANUAL_PROGRESS;
		mDrawnProgress = 0;
		mTargetProgress = 0;
		invalidate();
		if (mListener != null) {
			mListener.onAnimationStarted();
			mListener.onManualProgressStarted();
		}
	}

	/**
	 * Outside a manual run the ring simply shows the value (kept within 0..100). During one, the
	 * ring animates to it; 100 or more ends the run as a success, a negative value as an error.
	 */
	public void setProgress(int progress) {
		if (mState != State.MANUAL_PROGRESS) {
			mState = State.IDLE;
			mTargetProgress = Math.max(0, Math.min(MAX, progress));
			mDrawnProgress = mTargetProgress;
			invalidate();
			return;
		}
		if (progress < 0) {
			cancelProgressAnimator();
			finish(State.ERROR);
			return;
		}
		mTargetProgress = Math.min(MAX, progress);
		cancelProgressAnimator();
		mProgressAnimator = ValueAnimator.ofFloat(mDrawnProgress, mTargetProgress);
		mProgressAnimator.setDuration(PROGRESS_DURATION);
		mProgressAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				mDrawnProgress = (Float) animation.getAnimatedValue();
				invalidate();
				if (mListener != null) {
					mListener.onProgressUpdate(animation.getCurrentPlayTime());
				}
			}
		});
		mProgressAnimator.addListener(new AnimatorListenerAdapter() {
			private boolean cancelled;

			@Override
			public void onAnimationCancel(Animator animation) {
				cancelled = true;
			}

			@Override
			public void onAnimationEnd(Animator animation) {
				if (!cancelled && mState == State.MANUAL_PROGRESS && mTargetProgress >= MAX) {
					finish(State.SUCCESS);
				}
			}
		});
		mProgressAnimator.start();
	}

	private void finish(State result) {
		mState = result;
		invalidate();
		if (mListener != null) {
			mListener.onManualProgressEnded();
			if (result == State.SUCCESS) {
				mListener.onAnimationSuccess();
			} else {
				mListener.onAnimationError();
			}
			mListener.onAnimationEnded();
		}
	}

	private void cancelProgressAnimator() {
		if (mProgressAnimator != null) {
			mProgressAnimator.cancel();
			mProgressAnimator = null;
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		cancelProgressAnimator();
		super.onDetachedFromWindow();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int width = getWidth() - getPaddingLeft() - getPaddingRight();
		int height = getHeight() - getPaddingTop() - getPaddingBottom();
		float radius = Math.min(width, height) / 2f - mProgressPaint.getStrokeWidth();
		if (radius <= 0) {
			return;
		}
		float cx = getPaddingLeft() + width / 2f;
		float cy = getPaddingTop() + height / 2f;
		canvas.drawCircle(cx, cy, radius, mCirclePaint);
		mArcRect.set(cx - radius, cy - radius, cx + radius, cy + radius);
		canvas.drawArc(mArcRect, -90, 360f * mDrawnProgress / MAX, false, mProgressPaint);

		float r = radius * 0.45f;
		mIconPath.reset();
		switch (mState) {
		case SUCCESS:
			mIconPath.moveTo(cx - r, cy);
			mIconPath.lineTo(cx - r * 0.3f, cy + r * 0.7f);
			mIconPath.lineTo(cx + r, cy - r * 0.6f);
			break;
		case ERROR:
			mIconPath.moveTo(cx - r, cy - r);
			mIconPath.lineTo(cx + r, cy + r);
			mIconPath.moveTo(cx + r, cy - r);
			mIconPath.lineTo(cx - r, cy + r);
			break;
		default:
			// A down arrow.
			mIconPath.moveTo(cx, cy - r);
			mIconPath.lineTo(cx, cy + r);
			mIconPath.moveTo(cx - r * 0.6f, cy + r * 0.4f);
			mIconPath.lineTo(cx, cy + r);
			mIconPath.lineTo(cx + r * 0.6f, cy + r * 0.4f);
			break;
		}
		canvas.drawPath(mIconPath, mIconPaint);
	}
}
