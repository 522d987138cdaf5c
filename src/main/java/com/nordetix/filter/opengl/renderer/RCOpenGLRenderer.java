package com.nordetix.filter.opengl.renderer;

/**
 * Listeners of the library's renderers.
 */
public interface RCOpenGLRenderer {

    interface OnFilterAddedListener {
        /**
         * Called on the draw thread once the added filter is initialised.
         */
        void onFilterAdded();
    }

    interface OnErrorListener {
    }
}
