/*
 * Draws one bitmap texture through a list of filters, with the GL callbacks running on the render
 * thread. Calls from other threads (setBitmap, addFilter, clearFilters) become tasks, queued under
 * a lock and run at the start of the next onDrawFrame before the filters draw. destroy uses a
 * second queue that runs after drawing. Each frame, every filter receives the same source texture,
 * in the order added. Texture and surface sizes are cached so that filters added later receive
 * them at once.
 */
package com.nordetix.filter.opengl.renderer;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.Camera;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.opengl.GLES20;
import android.util.Log;

import com.nordetix.filter.opengl.filter.RenderFilterGroupInf;
import com.nordetix.filter.opengl.filter.RenderFilterInf;
import com.nordetix.filter.opengl.utils.OpenGLUtils;

import java.nio.IntBuffer;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class RCTextureFilterRender implements RCOpenGLTextureRenderer {

    /**
     * Wrapped in a synchronized list by the constructor; changed only from queued tasks on the GL
     * thread.
     */
    private List<RenderFilterInf> mFilters = new ArrayList<>();
    private float mAngle;
    private int mWidth;
    private int mHeight;
    /**
     * Size of the last bitmap uploaded by setBitmap; 0 until then.
     */
    private int mTextureWidth;
    private int mTextureHeight;
    private Queue<Runnable> mTaskRunOnDraw = new LinkedList<Runnable>();
    private Queue<Runnable> mTaskRunAfterDraw = new LinkedList<Runnable>();
    private RectF mClipRectF = new RectF(0, 0, 1f, 1f);

    private int mTexture = OpenGLUtils.NO_TEXTURE;

    public RCTextureFilterRender() {
        mFilters = Collections.synchronizedList(mFilters);
    }

    @Override
    public void setBitmap(final Bitmap bitmap) {
        addTaskRunOnDraw(new Runnable() {
            @Override
            public void run() {
                mTextureWidth = bitmap.getWidth();
                mTextureHeight = bitmap.getHeight();
                // Runs on the GL thread, where uploading needs a current context; the previous id
                // is passed to loadTexture.
                mTexture = OpenGLUtils.loadTexture(bitmap, mTexture);
            }
        });
    }

    @Override
    public void addFilter(final RenderFilterInf filter) {
        addTaskRunOnDraw(new Runnable() {

            @Override
            public void run() {
                mFilters.add(filter);
                // Inits every listed filter not yet inited, not just the new one. The cached sizes
                // are then pushed so the new filter needn't wait for a surface change.
                for (RenderFilterInf filter : mFilters) {
                    if (!filter.isInited()) {
                        filter.init();
                    }
                }
                changeFilterTextureSize(mTextureWidth, mTextureHeight);
                changeFilterViewPort(mWidth, mHeight);
            }
        });
    }

    @Override
    public void addFilter(final RenderFilterInf filter, final RCOpenGLRenderer.OnFilterAddedListener listener) {
        addTaskRunOnDraw(new Runnable() {

            @Override
            public void run() {
                mFilters.add(filter);
                for (RenderFilterInf filter : mFilters) {
                    if (!filter.isInited()) {
                        filter.init();
                    }
                }
                changeFilterTextureSize(mTextureWidth, mTextureHeight);
                changeFilterViewPort(mWidth, mHeight);
                // Called on the GL thread, after the filter is inited and sized.
                listener.onFilterAdded();
            }
        });
    }

    @Override
    public void clearFilters() {
        addTaskRunOnDraw(new Runnable() {

            @Override
            public void run() {
                // Filters are destroyed on the GL thread before the list is emptied, so their GL
                // objects are released while the context is current.
                for (RenderFilterInf filter : mFilters) {
                    filter.destroy();
                }
                mFilters.clear();
            }
        });
    }

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        GLES20.glClearColor(0, 0, 0, 0);
        GLES20.glDisable(GL10.GL_DEPTH_TEST);

        // Inits every filter whenever a surface is created, as GL objects from an earlier context
        // are not usable.
        for (RenderFilterInf filter : mFilters) {
            filter.init();
        }
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        // Cached so filters added later can be sized in addFilter.
        mWidth = width;
        mHeight = height;

        Log.e("RENDER", "SURFACE CHANGED " + width + "..." + height);
        GLES20.glViewport(0, 0, width, height);
        changeFilterViewPort(width, height);
    }

    private void changeFilterViewPort(int width, int height) {
        for (RenderFilterInf filter : mFilters) {
            filter.onViewChange(width, height);
        }
    }

    private void changeFilterTextureSize(int width, int height) {
        for (RenderFilterInf filter : mFilters) {
            filter.onTextureSizeChange(width, height);
        }
    }

    @SuppressLint("WrongCall")
    @Override
    public void onDrawFrame(GL10 gl) {
        GLES20.glClear(GL10.GL_COLOR_BUFFER_BIT | GL10.GL_DEPTH_BUFFER_BIT);

        // The loop runs until the queue is empty, so tasks queued by a running task also run this
        // frame. Meanwhile, other threads block on adding.
        synchronized (mTaskRunOnDraw) {
            while (mTaskRunOnDraw.size() > 0) {
                mTaskRunOnDraw.poll().run();
            }
        }

        // 每个 filter 都以原始的 texture 作为输入
        for (RenderFilterInf filter : mFilters) {
            filter.setSourceTexture(mTexture);
            filter.onDraw(mTexture);
        }

        synchronized (mTaskRunAfterDraw) {
            while (!mTaskRunAfterDraw.isEmpty()) {
                mTaskRunAfterDraw.poll().run();
            }
        }
    }

    @Override
    public void destroy() {
        // Queued after drawing, so this frame's filters finish before the texture and filters are
        // released.
        addTaskRunAfterDraw(new Runnable() {

            @Override
            public void run() {
                OpenGLUtils.deleteTexture(mTexture);
                mTexture = OpenGLUtils.NO_TEXTURE;
                for (RenderFilterInf filter : mFilters) {
                    filter.destroy();
                }
                Log.e("destroy", "texture render destroied");
            }
        });
    }

    @Override
    public void addTaskRunOnDraw(Runnable runnable) {
        synchronized (mTaskRunOnDraw) {
            mTaskRunOnDraw.add(runnable);
        }
    }

    @Override
    public void addTaskRunAfterDraw(Runnable runnable) {
        synchronized (mTaskRunAfterDraw) {
            mTaskRunAfterDraw.add(runnable);
        }
    }

    @Override
    public void setOnErrorListener(RCOpenGLRenderer.OnErrorListener listener) {

    }

    @Override
    public void setAngle(float angle) {
        mAngle = angle;
        // A single 360 is added, so -90 becomes 270 while -450 becomes -90.
        if (mAngle < 0) {
            mAngle += 360;
        }
        setCropRect(mClipRectF);
    }

    @Override
    public void setCropRect(final RectF cropRectF) {

    }

    @Override
    public void setFilterProgress(float progress) {
        // Not queued: runs on the caller's thread against the first filter in the list. It throws
        // IndexOutOfBoundsException while the list is empty, including before a queued addFilter
        // has run.
        setFilterProgressByAddIndex(0, progress);
    }

    @Override
    public void setFilterProgress(int filterIndex, float progress) {
        // filterIndex selects a member inside a group filter; other filters ignore it.
        setFilterProgressByAddIndex(0, filterIndex, progress);
    }

    public void setFilterProgressByAddIndex(int addIndex, float progress) {
        RenderFilterInf filter;
        filter = mFilters.get(addIndex);
        filter.setSpecIntensity(progress);
    }

    public void setFilterProgressByAddIndex(int addIndex, int filterIndex, float progress) {
        RenderFilterInf filter;
        filter = mFilters.get(addIndex);
        if (filter instanceof RenderFilterGroupInf) {
            ((RenderFilterGroupInf) filter).setSpecIntensity(filterIndex, progress);
        } else {
            filter.setSpecIntensity(progress);
        }
    }

    private void swap(float[] arr, int i, int j) {
        float temp = arr[i];
        arr[i] = arr[j];
        arr[j] = temp;
    }

    @Override
    public int getWidth() {
        return mWidth;
    }

    @Override
    public int getHeight() {
        return mHeight;
    }

    /**
     * Must run on the GL thread while the drawn framebuffer is current, e.g. queued with
     * addTaskRunAfterDraw, because glReadPixels reads from the current context.
     */
    public static class CaptureBitmapTask implements Runnable {

        private RCTextureFilterRender mRender;
        private OnBitmapCapturedListener mListener;

        public CaptureBitmapTask(RCTextureFilterRender render, OnBitmapCapturedListener listener) {
            mListener = listener;
            mRender = render;
        }

        @Override
        public void run() {

            // One int per RGBA pixel: a 1080x1920 surface needs 2,073,600 ints.
            IntBuffer ib = IntBuffer.allocate(mRender.mWidth * mRender.mHeight);

            GLES20.glReadPixels(0, 0, mRender.mWidth, mRender.mHeight, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, ib);

            Bitmap result = Bitmap.createBitmap(mRender.mWidth, mRender.mHeight, Bitmap.Config.ARGB_8888);
            // The bytes are RGBA in memory, the layout ARGB_8888 bitmaps use, so no channel swap
            // is needed.
            result.copyPixelsFromBuffer(ib);

            // 读出的像素是上下颠倒的，翻转回来
            Matrix matrix = new Matrix();
            Camera camera = new Camera();
            camera.rotateX(180);
            camera.getMatrix(matrix);
            result = Bitmap.createBitmap(result, 0, 0, result.getWidth(),
                    result.getHeight(), matrix, false);
            // The listener is called on whatever thread runs the task.
            mListener.onBitmapCaptured(result);

        }
    }

    public interface OnBitmapCapturedListener {
        void onBitmapCaptured(Bitmap bitmap);
    }

}
