/*
 * Base for one collage cell that holds an image (given directly or decoded from a path), its
 * rectangle, and a gesture helper that turns moves, scales and rotations into a drawing matrix.
 * Subclasses supply the starting matrix through getSourceMatrix, plus the hit test and the drawing
 * in onDraw. buildMatrix has to run after the bitmap and blockRect are set, because the gesture
 * methods and drawBitmap use mMatrixHelper directly. draw resolves the block's state before
 * handing it to onDraw, and the border settings and shared placeholder drawables are there for
 * that drawing.
 */
package com.nordetix.mirrorgrid.jigsaw.bean;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import com.nordetix.mirrorgrid.nocrop.jigsaw.utils.MatrixImageGestureOperationHelper;
import com.nordetix.moreapp.util.RCImageUtils;
import com.rcplatfrom.jigsaw.R;

public abstract class AbsJigsawBlock {

    public static final int SWITCH_STATE_COVER_ALPHA = 127;
    public static final int SWITCH_STATE_COVER_COLOR = Color.BLACK;

    public enum BlockState {
        EMPTY, SWITCH, NORMAL, SAVE, HEART
    }

    /**
     * Explicit state; getBlockState adjusts it for empty blocks and fills in a default when it is
     * null.
     */
    private BlockState mState;

    /**
     * Static, so each placeholder is loaded once and shared by every block, using the context of
     * whichever block asks first.
     */
    private static Drawable mEmptyAddDrawable;
    private static Drawable mSwitchDrawable;

    private boolean isSelected = false;
    private boolean isHasBoarder = false;
    private int boarderWidth = 10;
    private int boarderColor = Color.BLACK;
    public Rect blockRect;
    private float minScale = 0.5f;
    /**
     * Decode target for imagePath; change it through setExpectImageSize before initBitmap runs.
     */
    protected int mExpectImageWidth = 1080;
    protected int mExpectImageHeight = 1080;
    protected Bitmap mBitmap;
    protected Context mContext;

    protected MatrixImageGestureOperationHelper mMatrixHelper;

    protected int position;
    private String imagePath;

    protected int scaleX, scaleY;

    /**
     * Builds a block from a ready bitmap; imagePath stays null, so isEmpty reports true until a
     * path is set.
     */
    public AbsJigsawBlock(Context context, Bitmap bitmap, int position,
                          Rect rect) {
        this.mContext = context;
        this.mBitmap = bitmap;
        this.position = position;
        this.blockRect = rect;
    }

    public AbsJigsawBlock(Context context, String imagePath, int position) {
        this.imagePath = imagePath;
        this.mContext = context;
        this.position = position;
    }

    public AbsJigsawBlock(Context context, String imagePath, int position,
                          Rect rect) {
        this.imagePath = imagePath;
        this.mContext = context;
        this.position = position;
        this.blockRect = rect;
    }

    public MatrixImageGestureOperationHelper getmMatrixHelper() {
        return this.mMatrixHelper;
    }

    public AbsJigsawBlock(Context context, String imagePath) {
        this.imagePath = imagePath;
        this.mContext = context;
    }

    /**
     * Decodes the path at the expected size and passes the image's angle; an empty path leaves the
     * current bitmap untouched.
     */
    protected void initBitmap() {
        if (!TextUtils.isEmpty(imagePath)) {
            mBitmap = RCImageUtils.decodeSampledBitmapFromFile(imagePath,
                    mExpectImageWidth, mExpectImageHeight, RCImageUtils.getImageAngle(imagePath));
        }
    }

    /**
     * 该方法可以设置拼图块最终图片大小，里面会根据条件恰和缩放图片到适合大小。
     */
    public void setExpectImageSize(int expectWidth, int expectHeight) {
        mExpectImageWidth = expectWidth;
        mExpectImageHeight = expectHeight;
    }

    public Bitmap getImageBitmap() {
        return mBitmap;
    }

    public int getExpectImageWidth() {
        return mExpectImageWidth;
    }

    public int getExpectImageHeight() {
        return mExpectImageHeight;
    }

    /**
     * A block counts as filled only when it has both a non-empty path and a bitmap.
     */
    public boolean isEmpty() {
        if (TextUtils.isEmpty(getImagePath()) || getImageBitmap() == null) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Builds a new helper from the subclass's source matrix, the bitmap size and blockRect, which
     * discards earlier gestures; empty blocks keep whatever helper they already had.
     */
    protected void buildMatrix() {
        if (!isEmpty()) {
            int imageWidth = mExpectImageWidth;
            int imageHeight = mExpectImageHeight;
            Matrix matrixSrc = getSourceMatrix();
            if (getImageBitmap() != null) {
                imageWidth = getImageBitmap().getWidth();
                imageHeight = getImageBitmap().getHeight();
            }
            mMatrixHelper = new MatrixImageGestureOperationHelper(matrixSrc,
                    imageWidth, imageHeight, this.blockRect);

        }
    }

    public Matrix getSrcMatrix() {
        return getSourceMatrix();
    }

    /**
     * 根据需要自己拓展各种拼图类型
     */
    protected abstract Matrix getSourceMatrix();

    public boolean isHasBoarder() {
        return isHasBoarder;
    }

    public void setHasBoarder(boolean isHasBoarder) {
        this.isHasBoarder = isHasBoarder;
    }

    public int getBoarderWidth() {
        return boarderWidth;
    }

    public void setBoarderWidth(int boarderWidth) {
        this.boarderWidth = boarderWidth;
    }

    public int getBoarderColor() {
        return boarderColor;
    }

    public void setBoarderColor(int boarderColor) {
        this.boarderColor = boarderColor;
    }

    public String getImagePath() {
        return imagePath;
    }

    public abstract void scaleBlock(float scaleRatio);

    /**
     * Gesture methods do nothing on an empty block and otherwise need buildMatrix to have run
     * first.
     */
    public void onMove(float offsetX, float offsetY) {
        if (!isEmpty()) {
            mMatrixHelper.translate(offsetX, offsetY);
        }
    }

    public void onScale(float scaleRatio) {
        if (!isEmpty()) {
            mMatrixHelper.scale(scaleRatio, scaleRatio);
        }
    }

    public void onScaleInCenterBlock(float scaleRatio) {
        if (!isEmpty()) {
            mMatrixHelper.scaleInCenterBlock(scaleRatio, scaleRatio);
        }
    }

    public void onRotate(float angle) {
        if (!isEmpty()) {
            mMatrixHelper.rotate(angle);
        }
    }

    public abstract boolean contains(float x, float y);

    @SuppressLint("WrongCall")
    public final void draw(Canvas canvas, Paint paint) {
        // Resolving the state here means onDraw never receives null.
        onDraw(getBlockState(), canvas, paint);
    }

    protected void onDraw(BlockState blockState, Canvas canvas, Paint paint) {
    }

    protected void drawBitmap(Canvas canvas, Paint paint) {
        // Draws through the helper's matrix, with anti-aliasing and bitmap filtering so scaled
        // output looks smoother.
        if (mBitmap != null) {
            System.out.println("drawmBitmap start");
            Paint bitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
            canvas.drawBitmap(mBitmap, mMatrixHelper.getMatrix(), bitmapPaint);
            System.out.println("drawmBitmap end");
        }
    }

    /**
     * Changes the caller's paint into a stroke using this block's border width and color.
     */
    protected void setPaintBoarderMode(Paint paint) {
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(getBoarderWidth());
        paint.setColor(getBoarderColor());
    }

    /**
     * An empty path clears the bitmap; otherwise the bitmap is reloaded, but the matrix helper is
     * not rebuilt here.
     */
    public void setJigsawBitmap(String imagePath) {
        this.imagePath = imagePath;
        if (TextUtils.isEmpty(imagePath)) {
            mBitmap = null;
        } else {
            initBitmap();
        }
    }

    public float getMinScale() {
        return minScale;
    }

    public void setMinScale(float minScale) {
        this.minScale = minScale;
    }

    /**
     * Loaded on the first call; mContext must be set.
     */
    protected Drawable getEmptyAddDrawable() {
        if (mEmptyAddDrawable == null) {
            mEmptyAddDrawable = mContext.getResources().getDrawable(
                    R.drawable.com_nordetix_jigsaw_ic_template_jigsaw_add_image);
        }
        return mEmptyAddDrawable;
    }

    protected Drawable getSwitchDrawable() {
        if (mSwitchDrawable == null) {
            mSwitchDrawable = mContext.getResources().getDrawable(
                    R.drawable.com_nordetix_jigsaw_ic_template_jigsaw_switch_image);
        }
        return mSwitchDrawable;
    }

    /**
     * Stores a mutable copy in the same config, so later edits leave the caller's bitmap alone;
     * imagePath is not changed, and a null bitmap throws.
     */
    public void setImageBitmapOnly(Bitmap bitmap) {
        mBitmap = null;
        mBitmap = bitmap.copy(bitmap.getConfig(), true);
    }

    /**
     * Clearing both fields makes isEmpty true, so getBlockState then reports EMPTY unless SWITCH,
     * SAVE or HEART was set.
     */
    public void clearBlock() {
        mBitmap = null;
        imagePath = null;
    }

    public void setBlockState(BlockState state) {
        this.mState = state;
    }

    public BlockState getBlockState() {
        // Example: an empty block whose state is NORMAL or null reports EMPTY while SWITCH, SAVE
        // or HEART are kept; a filled block with a null state reports NORMAL.
        BlockState targetState = mState;
        if (isEmpty()) {
            if (targetState == null || targetState == BlockState.NORMAL) {
                targetState = BlockState.EMPTY;
            }
        } else {
            if (targetState == null) {
                targetState = BlockState.NORMAL;
            }
        }
        return targetState;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean isSelected) {
        this.isSelected = isSelected;
    }

}
