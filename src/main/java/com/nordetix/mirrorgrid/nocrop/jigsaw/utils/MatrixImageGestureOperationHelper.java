package com.nordetix.mirrorgrid.nocrop.jigsaw.utils;

import android.graphics.Matrix;
import android.graphics.Rect;

/**
 * Keeps the matrix that draws one image (imageWidth x imageHeight) into a jigsaw block, and
 * applies the block's gestures to it: move, scale about the image's centre, scale about the
 * block's centre, and rotate about the image's centre.
 */
public class MatrixImageGestureOperationHelper {

    private final Matrix mMatrix;
    private final int mImageWidth;
    private final int mImageHeight;
    private final Rect mBlockRect;
    private final float[] mPoint = new float[2];

    /**
     * The source matrix is copied, so later changes to it do not reach this helper. A null one
     * starts from the identity.
     */
    public MatrixImageGestureOperationHelper(Matrix matrixSrc, int imageWidth, int imageHeight,
                                             Rect blockRect) {
        mMatrix = matrixSrc == null ? new Matrix() : new Matrix(matrixSrc);
        mImageWidth = imageWidth;
        mImageHeight = imageHeight;
        mBlockRect = blockRect;
    }

    public void translate(float dx, float dy) {
        mMatrix.postTranslate(dx, dy);
    }

    /**
     * Scales about where the image's centre is drawn now, so the image grows or shrinks in place.
     */
    public void scale(float sx, float sy) {
        float[] center = getImageCenter();
        mMatrix.postScale(sx, sy, center[0], center[1]);
    }

    /**
     * Scales about the block's centre; without a block rect, about the image's centre.
     */
    public void scaleInCenterBlock(float sx, float sy) {
        if (mBlockRect == null) {
            scale(sx, sy);
            return;
        }
        mMatrix.postScale(sx, sy, mBlockRect.exactCenterX(), mBlockRect.exactCenterY());
    }

    /**
     * Turns the image clockwise by degrees about where its centre is drawn now.
     */
    public void rotate(float degrees) {
        float[] center = getImageCenter();
        mMatrix.postRotate(degrees, center[0], center[1]);
    }

    public Matrix getMatrix() {
        return mMatrix;
    }

    private float[] getImageCenter() {
        mPoint[0] = mImageWidth / 2f;
        mPoint[1] = mImageHeight / 2f;
        mMatrix.mapPoints(mPoint);
        return mPoint;
    }
}
