/*
 * Clamps a percentage and paints it as a ring. setProgress keeps the value in range and
 * invalidates the view. onDraw then takes a square inside the padding and draws three things: the
 * grey track, a white arc of progress/100 of a full turn starting at the top, and the number,
 * sized from the radius.
 */
package com.nordetix.photoold.zview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * A download ring: a grey circle, an arc covering the progress share of it (clockwise from the
 * top) and the percent as text in the middle.
 */
public class NumberCircleProgressBar extends View {

	private static final int MAX = 100;

	private int mProgress = 0;
	private final Paint mCirclePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint mArcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF mArcRect = new RectF();

	public NumberCircleProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		float density = getResources().getDisplayMetrics().density;
		mCirclePaint.setStyle(Paint.Style.STROKE);
		mCirclePaint.setStrokeWidth(3 * density);
		mCirclePaint.setColor(Color.argb(0x80, 0xCC, 0xCC, 0xCC));
		mArcPaint.setStyle(Paint.Style.STROKE);
		mArcPaint.setStrokeWidth(3 * density);
		mArcPaint.setColor(Color.WHITE);
		mTextPaint.setColor(Color.WHITE);
		mTextPaint.setTextAlign(Paint.Align.CENTER);
	}

	/**
	 * Values are kept within 0..100.
	 */
	public void setProgress(int progress) {
		// Clamping here keeps onDraw from ever drawing a negative sweep or more than one turn: 150
		// becomes 100, and -5 becomes 0.
		mProgress = Math.max(0, Math.min(MAX, progress));
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int width = getWidth() - getPaddingLeft() - getPaddingRight();
		int height = getHeight() - getPaddingTop() - getPaddingBottom();
		float stroke = mArcPaint.getStrokeWidth();
		// The whole stroke width is taken off half the shorter side, so the stroked ring stays
		// inside the content box. For example, a 100-pixel square with a 6-pixel stroke gives a
		// radius of 44.
		float radius = Math.min(width, height) / 2f - stroke;
		// A view too small for its padding and stroke draws nothing, which also keeps the text
		// size derived below from reaching zero or less.
		if (radius <= 0) {
			return;
		}
		float cx = getPaddingLeft() + width / 2f;
		float cy = getPaddingTop() + height / 2f;
		canvas.drawCircle(cx, cy, radius, mCirclePaint);
		mArcRect.set(cx - radius, cy - radius, cx + radius, cy + radius);
		// The sweep is 360 * progress / 100 degrees, starting at -90, which is the top. A progress
		// of 25 gives 90 degrees, ending at the right-hand side.
		canvas.drawArc(mArcRect, -90, 360f * mProgress / MAX, false, mArcPaint);
		// The label's size follows the radius, so a larger view gets larger digits.
		mTextPaint.setTextSize(radius * 0.6f);
		// The text's baseline sits so its middle meets the centre.
		float textY = cy - (mTextPaint.descent() + mTextPaint.ascent()) / 2f;
		canvas.drawText(mProgress + "%", cx, textY, mTextPaint);
	}
}
