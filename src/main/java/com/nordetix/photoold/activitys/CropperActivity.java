/*
 * Crop screen. It loads the image whose path arrives in the "imagepath" extra, scaled to a size
 * picked from the window width, and shows it in a crop view fixed to 3:4 or 4:3 as FilterManager's
 * crop state says. A menu item toggles the ratio and refreshes its icon through the options menu.
 * Confirming crops the image, shrinks it to fit 1000 pixels, puts it in BitmapLruCache under the
 * source path and returns RESULT_OK with that path.
 */
package com.nordetix.photoold.activitys;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageButton;

import com.edmodo.cropper.CropImageView;
import com.nordetix.photoold.Constant;
import com.nordetix.photoold.R;
import com.nordetix.photoold.controller.FilterManager;
import com.nordetix.photoold.utils.BitmapLruCache;
import com.nordetix.photoold.utils.DensityUtil;
import com.nordetix.photoold.utils.ScaleBitmap;

public class CropperActivity extends BaseActivity implements View.OnClickListener {
  
	private CropImageView cropImageView;
	private Toolbar toolbar;
	
	private Context mContext  = this;
	
	private ImageButton crop_cancel;
    private ImageButton crop_ok;
    private int windowWidth;
    
    private String TAG  = "CropperActivity";
    private String imagepath;
    
    
    // default is the crop three to four
    private String currentState = "threetofour";
    int iconId = R.drawable.crop_43_normal;
    
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			default:
				break;
			}
		}
	};

	@Override
	protected  void onCreate(Bundle savedInstanceState) {
		// Must come before super.onCreate, which inflates this layout.
		this.setParentContentView(R.layout.activity_cropper);
		super.onCreate(savedInstanceState);
	}
	
	//更新菜单切换选项的图标
	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		// The icon follows iconId. invalidateOptionsMenu after a toggle makes this run again.
		MenuItem item = menu.findItem(R.id.cropper_change);
		if( item!=null ){
			item.setIcon(iconId);
		}
		return super.onPrepareOptionsMenu(menu);
	}
	
	@Override
	public  boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(getMenuId(), menu);
		return super.onCreateOptionsMenu(menu);
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			finish();
			break;
		case R.id.cropper_change:
			// There is no break, so this falls through to default's break, and super then runs.
			changeState();
			invalidateOptionsMenu();
		default:
			break;
		}
		return super.onOptionsItemSelected(item);
	}
	
	private void initActionBar(){
		setSupportActionBar(toolbar);
		getSupportActionBar().setTitle(getString(R.string.cropper_title_name));
		toolbar.setTitleTextColor(getResources().getColor(R.color.toolbar_text_color));
		toolbar.setNavigationIcon(R.drawable.ic_custom_back);
		getSupportActionBar().setDisplayShowTitleEnabled(true);
		getSupportActionBar().setDisplayUseLogoEnabled(false);
		getSupportActionBar().setDisplayShowHomeEnabled(false);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
	}

	@Override
	protected  void findAllView() {
		toolbar = (Toolbar) findViewById(R.id.toolbar);
		cropImageView = (CropImageView) findViewById(R.id.cv_cropper_imageview);
		crop_cancel = (ImageButton) findViewById(R.id.ib_crop_cancel);
		crop_ok= (ImageButton) findViewById(R.id.ib_crop_ok);
	}
	
	@Override
	protected void init() {
		initActionBar();
		imagepath = getIntent().getStringExtra("imagepath");
		Bitmap bitmap = null;
	    // Set image to CropImageView
        int lengh = 500;
        windowWidth = DensityUtil.getWindowWidth(mContext);
        
        // A window 720 wide gets 1000, 480 gets 800, and 400 gets 500. This value is passed as the
        // size argument to ScaleBitmap.
        if (windowWidth > 700) { // XL
            lengh = 1000;
        } else if (windowWidth > 450) { // L
            lengh = 800;
        } else {
            lengh = 500;
        }
        bitmap = ScaleBitmap.getWindowWidthBitmap(imagepath, lengh);
        setCropImageView();
        // If the scaled load returns null, the crop view keeps no image.
        if(null != bitmap){
        	cropImageView.setImageBitmap(bitmap);
        }
		
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Rebuilds the views and re-runs init. The ratio and the menu icon reset to
		// FilterManager's state.
		setContentView(R.layout.activity_cropper);
		findAllView();
		init();
		setListener();
	}

	/**
	 * cropper_menu is used only when the crop state is "all". A null, empty or other state gives
	 * cropper_menu1.
	 */
	public int getMenuId(){
		int menuId = R.menu.cropper_menu1;
		String cropstate = FilterManager.getCropState();
		if(!TextUtils.isEmpty(cropstate)){
			if("all".equals(cropstate)){
				menuId = R.menu.cropper_menu;
			}else{
				menuId = R.menu.cropper_menu1;
			}
		}
		return menuId;
	}
	
	private void setCropImageView(){
		// Any state other than "fourtothree", including "all" or null, falls to 3:4.
		currentState = FilterManager.getCropState();
		if("fourtothree".equals(currentState)){
			cropImageView.setFixedAspectRatio(true);
			cropImageView.setAspectRatio(4, 3);
			cropImageView.setGuidelines(1);
			currentState = "fourtothree";
			iconId = R.drawable.crop_34_normal;
		}else{
			cropImageView.setFixedAspectRatio(true);
			cropImageView.setAspectRatio(3, 4);
			cropImageView.setGuidelines(1);
			currentState ="threetofour";
			iconId = R.drawable.crop_43_normal;
		}
	}
	
	private void changeState(){
		// Flips between the two ratios. Each branch also sets currentState and iconId so the next
		// toggle and the menu icon agree.
		if("threetofour".equals(currentState)){//以前是三比四，变成四比三
			cropImageView.setFixedAspectRatio(true);
			cropImageView.setAspectRatio(4, 3);
			cropImageView.setGuidelines(1);
			currentState = "fourtothree";
			iconId = R.drawable.crop_34_normal;
		}else{//以前是四比三,变成三比四
			cropImageView.setFixedAspectRatio(true);
			cropImageView.setAspectRatio(3, 4);
			cropImageView.setGuidelines(1);
			currentState ="threetofour";
			iconId = R.drawable.crop_43_normal;
		}
	}
	
	@Override
	public void finish() {
		super.finish();
	}

	@Override
	public void startActivity(Intent intent) {
		super.startActivity(intent);
	}

	@Override
	protected void setListener() {
		crop_cancel.setOnClickListener(this);
		crop_ok.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ib_crop_cancel:
			
			finish();
			break;
		case R.id.ib_crop_ok:
			try {
				if (cropImageView != null) {
	                Bitmap bitmap = cropImageView.getCroppedImage();
	                if (null == bitmap) {
						break;
					}
	                // Runs if either side is over 1000. The larger of the two ratios belongs to
	                // the shorter side, so scale fits the longer side to 1000. For example,
	                // 1500x2000 gives 0.5, producing 750x1000, and 1200x900 gives 0.833, producing
	                // 1000x750.
	                if (bitmap.getWidth() > Constant.SPAWIDTH || bitmap.getHeight() > Constant.SPAHEIGHT) {
	                    float scale;
	                    if (Constant.SPAWIDTH / (float) bitmap.getWidth() > Constant.SPAWIDTH / (float) bitmap.getHeight()) {
	                        scale = Constant.SPAWIDTH / (float) bitmap.getHeight();
	                    } else {
	                        scale = Constant.SPAWIDTH / (float) bitmap.getWidth();
	                    }

	                    int width = Math.round(scale * bitmap.getWidth());
	                    int height = Math.round(scale * bitmap.getHeight());

	                    bitmap = Bitmap.createScaledBitmap(bitmap, width, height, true);
	              }
	                // The result carries only the path, which is also the cache key for the
	                // cropped bitmap.
	                BitmapLruCache.getInstance().addBitmapToCache(imagepath, bitmap);
					setResult(RESULT_OK, new Intent().putExtra("imagepath", imagepath));
					finish();
				}
			} catch (Exception e1) {
				e1.printStackTrace();
				finish();
			}
			break;
		default:
			break;
		}
		
	}
}
