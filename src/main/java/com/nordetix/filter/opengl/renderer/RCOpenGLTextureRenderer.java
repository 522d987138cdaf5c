/*
 * Declares what a bitmap filter renderer takes on top of the GLSurfaceView.Renderer callbacks, so
 * an implementation can go straight to setRenderer. It covers the bitmap, a filter list with an
 * optional listener for each added filter, tasks queued on and after drawing, an error listener,
 * angle, crop, and progress for all filters or for one by index.
 */
package com.nordetix.filter.opengl.renderer;

import android.graphics.Bitmap;
import android.graphics.RectF;
import android.opengl.GLSurfaceView;

import com.nordetix.filter.opengl.filter.RenderFilterInf;

/**
 * A renderer that draws one bitmap texture through its filters.
 */
public interface RCOpenGLTextureRenderer extends GLSurfaceView.Renderer {

    void setBitmap(Bitmap bitmap);

    void addFilter(RenderFilterInf filter);

    void addFilter(RenderFilterInf filter, RCOpenGLRenderer.OnFilterAddedListener listener);

    void clearFilters();

    void destroy();

    void addTaskRunOnDraw(Runnable runnable);

    void addTaskRunAfterDraw(Runnable runnable);

    void setOnErrorListener(RCOpenGLRenderer.OnErrorListener listener);

    void setAngle(float angle);

    void setCropRect(RectF cropRectF);

    void setFilterProgress(float progress);

    void setFilterProgress(int filterIndex, float progress);

    int getWidth();

    int getHeight();
}
