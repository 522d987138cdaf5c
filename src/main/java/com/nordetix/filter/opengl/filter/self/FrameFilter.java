/*
 * Chroma-key blend filter: the fragment shader compares each pixel of inputImageTexture with a key
 * colour in the Cr/Cb chroma plane and mixes in inputImageTexture2 where they match. The second
 * sampler is fed from the texture given to setSourceTexture and bound on unit 2 in onPreDrawArray.
 * It reads its own coordinate buffer, which setMirrorVertical rebuilds from mCropRectF. onInited
 * needs the linked program, as it looks up the extra handles and sets threshold, smoothing and key
 * colour. A separate blend bitmap is uploaded to its own texture by calling setBlendBitmap and
 * then getBlendTexture.
 */
package com.nordetix.filter.opengl.filter.self;

import android.graphics.Bitmap;
import android.graphics.RectF;
import android.opengl.GLES20;

import com.nordetix.filter.opengl.filter.AbsOpenGLImageFilter;
import com.nordetix.filter.opengl.utils.OpenGLUtils;
import com.nordetix.filter.opengl.utils.TextureRotationUtil;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

public class FrameFilter extends AbsOpenGLImageFilter {

    private final static String VERTEX_SHADER =
            "attribute vec4 position;\n" +
                    "attribute vec4 inputTextureCoordinate;\n" +
                    "attribute vec4 inputTextureCoordinate2;\n" +
                    " \n" +
                    "varying vec2 textureCoordinate;\n" +
                    "varying vec2 textureCoordinate2;\n" +
                    " \n" +
                    "void main()\n" +
                    "{\n" +
                    "    gl_Position = position;\n" +
                    "    textureCoordinate = inputTextureCoordinate.xy;\n" +
                    "    textureCoordinate2 = inputTextureCoordinate2.xy;\n" +
                    "}";

    /**
     * Luma is left out of the comparison, so only chroma decides the match. With the default key
     * (0,1,0): maskY=0.5866, maskCr≈-0.4184, maskCb≈-0.3313. With threshold 0.4 and smoothing 0.1,
     * a pixel at chroma distance 0.4 or less gets blendValue 1 (fully textureColor2). At 0.45 it
     * gets 0.5, and at 0.5 or more it gets 0, keeping the original.
     */
    public final static String FRAME_BLEND_FRAGMENT_SHADER =
            "precision highp float;\n" +
                    "\n" +
                    "varying highp vec2 textureCoordinate;\n" +
                    "varying highp vec2 textureCoordinate2;\n" +
                    "\n" +
                    "uniform float thresholdSensitivity;\n" +
                    "uniform float smoothing;\n" +
                    "uniform vec3 colorToReplace;\n" +
                    "uniform sampler2D inputImageTexture;\n" +
                    "uniform sampler2D inputImageTexture2;\n" +
                    "\n" +
                    "void main()\n" +
                    "{\n" +
                    "vec4 textureColor = texture2D(inputImageTexture, textureCoordinate);\n" +
                    "vec4 textureColor2 = texture2D(inputImageTexture2, textureCoordinate2);\n" +
                    "\n" +
                    "float maskY = 0.2989 * colorToReplace.r + 0.5866 * colorToReplace.g + 0.1145 * colorToReplace.b;\n" +
                    "float maskCr = 0.7132 * (colorToReplace.r - maskY);\n" +
                    "float maskCb = 0.5647 * (colorToReplace.b - maskY);\n" +
                    "\n" +
                    "float Y = 0.2989 * textureColor.r + 0.5866 * textureColor.g + 0.1145 * textureColor.b;\n" +
                    "float Cr = 0.7132 * (textureColor.r - Y);\n" +
                    "float Cb = 0.5647 * (textureColor.b - Y);\n" +
                    "\n" +
                    "//     float blendValue = 1.0 - smoothstep(thresholdSensitivity - smoothing, thresholdSensitivity , abs(Cr - maskCr) + abs(Cb - maskCb));\n" +
                    "float blendValue = 1.0 - smoothstep(thresholdSensitivity, thresholdSensitivity + smoothing, distance(vec2(Cr, Cb), vec2(maskCr, maskCb)));\n" +
                    "gl_FragColor = mix(textureColor, textureColor2, blendValue);\n" +
                    "}";


    private int maInputTextureCoordinate2Handle;
    private int muInputImageTexture2Handle;

    /**
     * Texture made from textureBitmap by getBlendTexture; NO_TEXTURE until the first call.
     */
    private int mTextureBlend = OpenGLUtils.NO_TEXTURE;

    /**
     * Size of the last bitmap passed to setBlendBitmap.
     */
    private float mBitmapWidth, mBitmapHeight;

    private int mOrientation = 0;
    /**
     * Normalized region sampled for the second texture: the full image by default.
     * setMirrorVertical swaps its top and bottom.
     */
    RectF mCropRectF = new RectF(0, 0, 1, 1);

    /**
     * Texture bound as inputImageTexture2 on each draw.
     */
    private int mSourceTexture = OpenGLUtils.NO_TEXTURE;


    private String[] mSpecialArgumentNames;
    /**
     * 输入的参数的值，跟 mSpecialArgumentNames 一 一 对应
     */
    private float[] mSpecialArgumentValues;

    private int[] mSpecialArgumentLocations;

    /**
     * Direct, native-order buffer so GL can read the coordinates from client memory. Its capacity
     * is fixed by the constructor's array, so later rebuilds must put no more floats.
     */
    private FloatBuffer mInputTextureCoordinate2Buffer;


    public FrameFilter() {
        super(VERTEX_SHADER, FRAME_BLEND_FRAGMENT_SHADER);
        float[] imageCoordinate = TextureRotationUtil.getImageCoordinateRotation(mOrientation,
                this.mCropRectF);
        ByteBuffer bbf = ByteBuffer.allocateDirect(4 * imageCoordinate.length);
        bbf.order(ByteOrder.nativeOrder());
        mInputTextureCoordinate2Buffer = bbf.asFloatBuffer();
        mInputTextureCoordinate2Buffer.put(imageCoordinate);
        mInputTextureCoordinate2Buffer.position(0);
    }

    @Override
    public void setTextureAngle(int angle) {
    }


    @Override
    public void onPreDrawArray() {
        // The unit selected here and the 2 passed to glUniform1i must stay equal, or the sampler
        // reads a different texture.
        GLES20.glActiveTexture(GLES20.GL_TEXTURE2);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mSourceTexture);
        GLES20.glUniform1i(muInputImageTexture2Handle, 2);
        // Two floats per vertex with an 8-byte stride, read from the buffer's current position,
        // which is kept at 0.
        GLES20.glVertexAttribPointer(maInputTextureCoordinate2Handle, 2, GLES20.GL_FLOAT, false,
                2 * 4, mInputTextureCoordinate2Buffer);
        GLES20.glEnableVertexAttribArray(maInputTextureCoordinate2Handle);

    }

    @Override
    public void setSourceTexture(int sourceTexture) {
        mSourceTexture = sourceTexture;
    }

    public int getBlendTexture() {
        // Every call uploads textureBitmap again and first deletes the texture made by the
        // previous call. NO_TEXTURE means none exists yet.
        if (mTextureBlend != OpenGLUtils.NO_TEXTURE) {
            OpenGLUtils.deleteTexture(mTextureBlend);
            mTextureBlend = OpenGLUtils.NO_TEXTURE;
        }
        mTextureBlend = OpenGLUtils.loadTexture(textureBitmap, mTextureBlend);
        return mTextureBlend;
    }

    @Override
    public void onInited() {
        maInputTextureCoordinate2Handle = GLES20.glGetAttribLocation(getProgram(),
                "inputTextureCoordinate2");
        muInputImageTexture2Handle = GLES20.glGetUniformLocation(getProgram(),
                "inputImageTexture2");

        // Pixels within chroma distance 0.4 of the key are fully replaced, and the blend fades out
        // over the next 0.1.
        int glThresholdSensitivity = GLES20.glGetUniformLocation(getProgram(), "thresholdSensitivity");
        setFloat(glThresholdSensitivity, 0.4f);

        int glSmoothing = GLES20.glGetUniformLocation(getProgram(), "smoothing");
        setFloat(glSmoothing, 0.1f);

        int glColorToReplace = GLES20.glGetUniformLocation(getProgram(), "colorToReplace");
        // Pure green as the key colour, in 0..1 RGB.
        setFloatVec3(glColorToReplace, new float[]{0f, 1.0f, 0f});
    }

    Bitmap textureBitmap;

    /**
     * Only records the bitmap and its size, making no GL call; the texture is created on the next
     * getBlendTexture. A null bitmap throws NullPointerException.
     */
    public void setBlendBitmap(Bitmap bitmap) {
        this.mBitmapWidth = bitmap.getWidth();
        this.mBitmapHeight = bitmap.getHeight();
        this.textureBitmap = bitmap;
    }

    @Override
    public void setMirrorVertical(boolean isMirror) {
        super.setMirrorVertical(isMirror);

        // Swapping top and bottom reverses the vertical range handed to TextureRotationUtil.
        if (isMirror) {
            mCropRectF.top = 1.0f;
            mCropRectF.bottom = 0.0f;
        } else {
            mCropRectF.top = 0.0f;
            mCropRectF.bottom = 1.0f;
        }
        setInputTextureCoordinate2();
    }

    private void setInputTextureCoordinate2() {
        float[] imageCoordinate = TextureRotationUtil.getImageCoordinateRotation(mOrientation,
                this.mCropRectF);
        // clear resets position and limit to the full capacity before overwriting. position(0)
        // afterwards lets glVertexAttribPointer read from the start.
        mInputTextureCoordinate2Buffer.clear();
        mInputTextureCoordinate2Buffer.put(imageCoordinate);
        mInputTextureCoordinate2Buffer.position(0);
    }

    private boolean isHasSpecialArguments() {
        // True only when all three arrays exist and have equal lengths; a null or mismatched set
        // counts as having no special arguments.
        return mSpecialArgumentLocations != null
                && mSpecialArgumentNames != null && mSpecialArgumentValues != null
                && mSpecialArgumentLocations.length == mSpecialArgumentNames.length
                && mSpecialArgumentLocations.length == mSpecialArgumentValues.length;
    }


    public void setSpecialArguments(String[] argumentNames, float[] argumentValues) {
        // Arrays are kept by reference. A null argumentNames throws NullPointerException on the
        // next line, and the location slots start as zeros.
        this.mSpecialArgumentNames = argumentNames;
        this.mSpecialArgumentValues = argumentValues;
        this.mSpecialArgumentLocations = new int[mSpecialArgumentNames.length];
    }


}
