/*
 * Shows a one-off filter preview: it decodes the bundled default3_4 drawable, builds a translucent
 * OpenGL image view with a group of five filters, and separately renders the bitmap through a
 * filter fetched from FilterManager. The rendered bitmap is put in an ImageView, wrapped in a
 * RotationView and added to a square JigsawLayout. All filter construction and rendering share one
 * try block, so any failure there leaves the jigsaw empty.
 */
package com.nordetix.photoold.activitys;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.nordetix.filter.opengl.CustomOpenGLFilterGroup;
import com.nordetix.filter.opengl.Filter;
import com.nordetix.filter.opengl.OpenGLBlendFilter;
import com.nordetix.filter.opengl.OpenGLFilter;
import com.nordetix.filter.opengl.OpenGLLookupFilter;
import com.nordetix.filter.opengl.filter.OverlayBlendFilter;
import com.nordetix.filter.opengl.self.OpenGLFrameFilter;
import com.nordetix.filter.opengl.self.OpenGLGaussianFilter;
import com.nordetix.filter.opengl.widget.OpenGLImageView;
import com.nordetix.photoold.R;
import com.nordetix.photoold.controller.FilterManager;
import com.nordetix.photoold.controller.FilterMatch;
import com.nordetix.photoold.utils.DensityUtil;
import com.nordetix.photoold.zview.JigsawLayout;
import com.nordetix.photoold.zview.RotationView;

public class MainActivity extends Activity {
	private Context mContext = this;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		Bitmap bitmap = BitmapFactory.decodeResource(getResources(),
				R.drawable.default3_4);
		// The window width is used for both sides, so the jigsaw area is a square as wide as the
		// screen.
		final int windowWidth = DensityUtil.getWindowWidth(this);
		JigsawLayout jl_jigsaw = (JigsawLayout) findViewById(R.id.jl_jigsaw);
		jl_jigsaw.setLayoutParams(new RelativeLayout.LayoutParams(windowWidth, windowWidth));
		RotationView rotationView = new RotationView(mContext);
		OpenGLImageView surfaceView = new OpenGLImageView(mContext);

		// Asks for 8 bits per RGBA channel, a 16-bit depth buffer and no stencil; with the
		// translucent holder format and Z-order on top, the surface keeps an alpha channel over
		// the window.
		surfaceView.setEGLConfigChooser(8, 8, 8, 8, 16, 0);
		surfaceView.getHolder().setFormat(PixelFormat.TRANSLUCENT);
		surfaceView.setZOrderOnTop(true);
		// 500 by 666 pixels is close to 3:4, the proportion the drawable's name suggests; the
		// ImageView below uses the same size.
		RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams(500, 666);
		surfaceView.setLayoutParams(params1);
		surfaceView.setBitmap(bitmap);
		try {
			// The five slots are filled in this order (Gaussian, lookup, frame, then two overlay
			// blends) and handed to the group in that order.
			OpenGLFilter[] mFilters = new OpenGLFilter[5];
			OpenGLFrameFilter openGLFrameFilter = new OpenGLFrameFilter(
					mContext);
			OpenGLGaussianFilter openGLGaussianFilter = new OpenGLGaussianFilter(
					mContext);
			openGLGaussianFilter.setSpecIntensity(1.0f);
			OpenGLLookupFilter openGLLookupFilter = new OpenGLLookupFilter(
					mContext);
			OpenGLBlendFilter openGLBlendFilter1 = new OpenGLBlendFilter(
					OverlayBlendFilter.class);
			OpenGLBlendFilter openGLBlendFilter2 = new OpenGLBlendFilter(
					OverlayBlendFilter.class);
			OpenGLFilter filter = (OpenGLFilter) Filter.getFilterByIndex(mContext, 0);
			mFilters[0] = openGLGaussianFilter;
			mFilters[1] = openGLLookupFilter;
			mFilters[2] = openGLFrameFilter;
			mFilters[3] = openGLBlendFilter1;
			mFilters[4] = openGLBlendFilter2;
			CustomOpenGLFilterGroup customOpenGLFilterGroup = new CustomOpenGLFilterGroup(
					mFilters);
			// The displayed bitmap comes from this filter, looked up by the match "1940" with
			// index 0, not from the group attached to the surface view.
			OpenGLFilter openGLFilter = FilterManager.getInstance().getFilter(mContext, new FilterMatch("1940", 0), false, true);

			surfaceView.addFilter(customOpenGLFilterGroup);
			Bitmap filterBitmap = openGLFilter.filterBitmap(mContext,
					bitmap, true);
			ImageView imageView = new ImageView(mContext);
			imageView.setImageBitmap(filterBitmap);
			ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(500, 666);
			imageView.setLayoutParams(params);
			rotationView.setView(imageView, 0, 50, 0);
			jl_jigsaw.addView(rotationView);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
