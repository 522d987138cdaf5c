package com.nordetix.mirrorgrid.jigsaw.bean;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import com.rcplatfrom.jigsaw.R;

import java.util.ArrayList;
import java.util.List;

/**
 * A layout of rectangular blocks. rects holds four ints per block (left, top, right, bottom) and
 * minScales one value per block, the smallest scale its image may take.
 */
public class RectInnerJigsawData extends AbsJigsawData {

	private static final long serialVersionUID = 1L;
	private int[] rects;
	private float[] minScales;

	public RectInnerJigsawData(int id, int[] rects, float[] minScales) {
		super(id);
		this.rects = rects;
		this.minScales = minScales;
	}

	@Override
	public Drawable getPreviewDrawable(Context context) {
		return context.getResources().getDrawable(R.drawable.com_nordetix_jigsaw_ic_jigsaw_preview);
	}

	@Override
	public int getImageCount() {
		return rects == null ? 0 : rects.length / 4;
	}

	/**
	 * One block per rect, holding the image path of its slot (a block past the end of imagePaths
	 * stays empty). Each image is decoded to about its block's size.
	 */
	@Override
	public JigsawTemplate createJigsawTemplate(Context context, List<String> imagePaths) {
		List<AbsJigsawBlock> blocks = new ArrayList<AbsJigsawBlock>();
		int count = getImageCount();
		for (int i = 0; i < count; i++) {
			Rect rect = new Rect(rects[4 * i], rects[4 * i + 1], rects[4 * i + 2], rects[4 * i + 3]);
			String path = (imagePaths != null && i < imagePaths.size()) ? imagePaths.get(i) : null;
			RectBlock block = new RectBlock(context, path, i, rect);
			if (minScales != null && i < minScales.length) {
				block.setMinScale(minScales[i]);
			}
			if (!TextUtils.isEmpty(path)) {
				block.setExpectImageSize(rect.width(), rect.height());
				block.setJigsawBitmap(path);
				block.buildMatrix();
			}
			blocks.add(block);
		}
		return new JigsawTemplate(blocks);
	}

	/**
	 * A rectangular block; its image starts centre-cropped to fill the rect.
	 */
	public static class RectBlock extends AbsJigsawBlock {

		public RectBlock(Context context, String imagePath, int position, Rect rect) {
			super(context, imagePath, position, rect);
		}

		@Override
		protected Matrix getSourceMatrix() {
			Matrix matrix = new Matrix();
			if (mBitmap == null || blockRect == null) {
				return matrix;
			}
			int bw = mBitmap.getWidth();
			int bh = mBitmap.getHeight();
			float scale = Math.max((float) blockRect.width() / bw, (float) blockRect.height() / bh);
			matrix.postScale(scale, scale);
			matrix.postTranslate(blockRect.exactCenterX() - bw * scale / 2f,
					blockRect.exactCenterY() - bh * scale / 2f);
			return matrix;
		}

		/**
		 * Scales the rect about the layout's origin, as when the whole layout is drawn at another
		 * size.
		 */
		@Override
		public void scaleBlock(float scaleRatio) {
			if (blockRect != null) {
				blockRect.set(Math.round(blockRect.left * scaleRatio), Math.round(blockRect.top * scaleRatio),
						Math.round(blockRect.right * scaleRatio), Math.round(blockRect.bottom * scaleRatio));
			}
		}

		@Override
		public boolean contains(float x, float y) {
			return blockRect != null && blockRect.contains((int) x, (int) y);
		}

		@Override
		protected void onDraw(BlockState blockState, Canvas canvas, Paint paint) {
			if (blockRect == null) {
				return;
			}
			canvas.save();
			canvas.clipRect(blockRect);
			if (blockState == BlockState.EMPTY) {
				drawCentered(canvas, getEmptyAddDrawable());
			} else {
				if (!isEmpty() && mMatrixHelper != null) {
					drawBitmap(canvas, paint);
				}
				if (blockState == BlockState.SWITCH) {
					canvas.drawARGB(SWITCH_STATE_COVER_ALPHA, 0, 0, 0);
					drawCentered(canvas, getSwitchDrawable());
				}
			}
			if (isHasBoarder()) {
				setPaintBoarderMode(paint);
				canvas.drawRect(blockRect, paint);
			}
			canvas.restore();
		}

		private void drawCentered(Canvas canvas, Drawable drawable) {
			if (drawable == null) {
				return;
			}
			int w = Math.min(drawable.getIntrinsicWidth(), blockRect.width());
			int h = Math.min(drawable.getIntrinsicHeight(), blockRect.height());
			if (w <= 0 || h <= 0) {
				w = blockRect.width() / 3;
				h = blockRect.height() / 3;
			}
			int l = blockRect.centerX() - w / 2;
			int t = blockRect.centerY() - h / 2;
			drawable.setBounds(l, t, l + w, t + h);
			drawable.draw(canvas);
		}
	}
}
