/*
 * Hands the parent OpenGLFilter one GaussianBlurFilter that lives as long as this object, so an
 * intensity set through setSpecIntensity carries over to the filter that getOpenGLFilter returns.
 * Progress and lomo are reported as unsupported, and setLomo ignores its argument.
 */
package com.nordetix.filter.opengl.self;

import android.content.Context;

import com.nordetix.filter.opengl.FilterOptions;
import com.nordetix.filter.opengl.OpenGLFilter;
import com.nordetix.filter.opengl.filter.GaussianBlurFilter;
import com.nordetix.filter.opengl.filter.RenderFilterInf;

public class OpenGLGaussianFilter extends OpenGLFilter {
    private static final long serialVersionUID = 1L;
    private GaussianBlurFilter gaussianBlurFilter;

    public OpenGLGaussianFilter(Context context, FilterOptions options) {
        super(-1, false, options);
        gaussianBlurFilter = new GaussianBlurFilter();
    }

    public OpenGLGaussianFilter(Context context) {
        this(context, null);
    }

    @Override
    public boolean isFilterProgressAble() {
        return false;
    }

    @Override
    protected RenderFilterInf getOpenGLFilter(Context context) throws Exception {
        // A new filter is created only when the field is null, and that new filter starts without
        // any earlier intensity; otherwise every call returns the same instance.
        if (gaussianBlurFilter == null) {
            gaussianBlurFilter = new GaussianBlurFilter();
        }
        return gaussianBlurFilter;
    }

    public void setSpecIntensity(float specIntensity) {
        if (gaussianBlurFilter != null) {
            gaussianBlurFilter.setSpecIntensity(specIntensity);
        }
    }

    @Override
    public boolean isLomoEnable() {
        return false;
    }

    @Override
    public void setLomo(boolean isLomo) {

    }
}
