package com.nordetix.filter.opengl.utils;

import android.graphics.RectF;

/**
 * Texture coordinates for the four corners of a full-view quad drawn as a triangle strip, in the
 * order bottom-left, bottom-right, top-left, top-right.
 */
public class TextureRotationUtil {

    /**
     * The part of the texture inside crop (0..1, top 0 being the bitmap's first row), turned
     * clockwise by orientation (0, 90, 180 or 270 degrees). Swapping top and bottom of crop flips
     * the picture.
     */
    public static float[] getImageCoordinateRotation(int orientation, RectF crop) {
        float[] bottomLeft = {crop.left, crop.bottom};
        float[] bottomRight = {crop.right, crop.bottom};
        float[] topLeft = {crop.left, crop.top};
        float[] topRight = {crop.right, crop.top};
        float[][] corners;
        switch (((orientation % 360) + 360) % 360) {
        case 90:
            corners = new float[][]{bottomRight, topRight, bottomLeft, topLeft};
            break;
        case 180:
            corners = new float[][]{topRight, topLeft, bottomRight, bottomLeft};
            break;
        case 270:
            corners = new float[][]{topLeft, bottomLeft, topRight, bottomRight};
            break;
        default:
            corners = new float[][]{bottomLeft, bottomRight, topLeft, topRight};
            break;
        }
        float[] coordinate = new float[8];
        for (int i = 0; i < 4; i++) {
            coordinate[i * 2] = corners[i][0];
            coordinate[i * 2 + 1] = corners[i][1];
        }
        return coordinate;
    }
}
