/*
 * Free-form layout that shows a fixed preview drawable, reports nine images and builds no
 * template.
 */
package com.nordetix.mirrorgrid.jigsaw.bean;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.rcplatfrom.jigsaw.R;

import java.util.List;

public class FreeJigsawData extends AbsJigsawData{

	private static final long serialVersionUID = 1L;

	public FreeJigsawData(int id) {
		super(id);
	}

	@Override
	public Drawable getPreviewDrawable(Context context) {
		return context.getResources().getDrawable(R.drawable.com_nordetix_jigsaw_ic_jigsaw_preview);
	}

	@Override
	public int getImageCount() {
		return 9;
	}

	@Override
	public JigsawTemplate createJigsawTemplate(Context context,
			List<String> imagePaths) {
		// Callers always get null here, so no template exists for this layout.
		return null;
	}

}
