/*
 * Hosts the main screen: a vertical pager of year-style fragments followed by a settings page,
 * plus the gallery, camera and crop round trips those fragments start. A fragment button calls
 * back into this activity, which launches the picker or camera, turns the returned image into a
 * file path and opens CropperActivity. The crop result is passed on to whichever fragment is
 * current. The activity also shows popup ads through RCAd and AppConnect, asks for a rating on the
 * first back press when allowed, and saves the camera URI, page index and filter source URL across
 * recreation.
 */
package com.nordetix.photoold.activitys;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.text.TextUtils;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.Toast;

import com.nordetix.ad.RCAd;
import com.nordetix.ad.bean.AdSize;
import com.nordetix.moreapp.util.RCImageUtils;
import com.nordetix.photoold.Constant;
import com.nordetix.photoold.R;
import com.nordetix.photoold.controller.FilterManager;
import com.nordetix.photoold.controller.YearsConfig;
import com.nordetix.photoold.fragment.BaseYearsFragment;
import com.nordetix.photoold.fragment.BaseYearsFragment.OnCameraBottonClickListener;
import com.nordetix.photoold.fragment.BaseYearsFragment.OnGallaryBottonClickListener;
import com.nordetix.photoold.fragment.BaseYearsFragment.OnTurnToCropClickListener;
import com.nordetix.photoold.fragment.SettingFragment;
import com.nordetix.photoold.fragment.YearsFragment;
import com.nordetix.photoold.fragment.YearsFragment98;
import com.nordetix.photoold.fragment.YearsFragmentNow;
import com.nordetix.photoold.ratedialog.CommentRateDialog;
import com.nordetix.photoold.ratedialog.SendPreference;
import com.nordetix.photoold.utils.BitmapLruCache;
import com.nordetix.photoold.utils.EventUtil;
import com.nordetix.photoold.utils.FileSystemUtil;
import com.nordetix.photoold.utils.SharePrefUtil;
import com.nordetix.photoold.zview.DirectionalViewPager;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import phot.woo.mdm.AppConnect;
import phot.woo.mdm.AppListener;

public class OldPhotoActivity extends BaseActivity implements
		OnCameraBottonClickListener, OnGallaryBottonClickListener,
		OnTurnToCropClickListener {
	/**
	 * Set by startCamera as the file the camera app writes to, and read back when the camera
	 * result arrives; it is saved in the instance state so it survives recreation while the camera
	 * is open.
	 */
	private Uri mImageUri;
	private Context mContext = this;
	private DirectionalViewPager pager;
	/**
	 * Pager pages in display order; a pager position is an index into this list and is also the
	 * fragment's yearsIndex, except for the last page.
	 */
	private ArrayList<BaseYearsFragment> fgList;
	/** 相机请求码 */
	private final int REQUEST_CODE_CAMERA = 1;
	/** 图库请求码 */
	private final int REQUEST_CODE_GALLARY = 2;
	/** 裁剪界面请求码 */
	private final int REQUEST_CODE_CROPACTIVITY = 3;

	/**
	 * Never reset, so once the popup ad has been shown, every later back press closes the
	 * activity.
	 */
	private boolean isFirstBack = false;

	/**
	 * Extra keys shared with other screens; only KEY_IMAGEPATH is written here, when the cropper
	 * is opened.
	 */
	public static class OldPhotoKey {
		public static final String KEY_CROPTYPE = "croptype";
		public static final String KEY_IMAGEPATH = "imagepath";
		public static final String KEY_FILTERBITMAP = "filterbitmap";
		public static final String KEY_EXAPLE_BITMAP = "exaple_bitmap";
		public static final String KEY_TOSTORE_WHICH = "tostore_which";
		public static final String KEY_WEBVIEWURL = "webviewurl";
	}

	public static class OldPhotoValue {
		public static final String KEY_CROP_FOURTOTHREE = "fourtothree";
		public static final String KEY_CROP_THREETOFOUR = "threetofour";
		public static final String KEY_CROP_ALL = "all";
	}

	/**
	 * Bundle keys used by onSaveInstanceState and onRestoreInstanceState.
	 */
	private static final String INSTANCE_KEY_IMAGE_URI = "image_uri";
	private static final String INSTANCE_KEY_YEARSINDEX = "yearsindex";
	private static final String INSTANCE_KEY_SOURCEURL = "sourceurl";

	/**
	 * Updated on each page selection and used to pick the fragment that receives the crop result.
	 */
	private int currentFgIndex = 0;

	// 万普世界广告 start
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		 setParentContentView(R.layout.activity_oldphoto);
		super.onCreate(savedInstanceState);
		// 传入两个参数初始化
		AppConnect.getInstance("YOUR_APP_ID",
				"YOUR_APP_ID", this);
		// 初始化插屏广告
		AppConnect.getInstance(this).initPopAd(this);
		// 开启异常报告
		AppConnect.getInstance(this).setCrashReport(true);
	}

	@Override
	protected void findAllView() {
		pager = (DirectionalViewPager) findViewById(R.id.pager);
	}

	@Override
	protected void init() {
		// The custom popup ad is requested each time the page set is built.
		showPop();
		fgList = new ArrayList<BaseYearsFragment>();
		List<String> allYears = YearsConfig.getAllYears();

		// The first three pages are fixed: the current-style page at index 0, and two
		// YearsFragment98 pages at indices 1 and 2.
		YearsFragmentNow mYearsFragmentNow = new YearsFragmentNow();
		mYearsFragmentNow.setYearsIndex(0);
		fgList.add(mYearsFragmentNow);

		YearsFragment98 mYearsFragment98 = new YearsFragment98();
		mYearsFragment98.setYearsIndex(1);
		fgList.add(mYearsFragment98);

		YearsFragment98 mYearsFragment982 = new YearsFragment98();
		mYearsFragment982.setYearsIndex(2);
		fgList.add(mYearsFragment982);

		// Stops before the last year entry, whose place goes to the settings page. With eight
		// entries, indices 3 to 6 get pages, giving 3 + 4 + 1 = 8 pages; from four entries up, the
		// page count equals allYears.size().
		for (int i = 3; i < allYears.size() - 1; i++) {
			YearsFragment mYearsFragment = new YearsFragment();
			mYearsFragment.setYearsIndex(i);
			fgList.add(mYearsFragment);
		}
		SettingFragment settingFragment = new SettingFragment();
		fgList.add(settingFragment);

		pager.setOffscreenPageLimit(1);
		pager.setOrientation(DirectionalViewPager.VERTICAL);
		DirectionalPagerAdapter adapter = new DirectionalPagerAdapter(
				getSupportFragmentManager());
		pager.setAdapter(adapter);
	}

	@Override
	protected void setListener() {
		pager.setOnPageChangeListener(new OnPageChangeListener() {

			// Every fragment, including the one just selected, drops its cache before only the
			// selected one loads its filtered photo, so at most the visible page keeps one built.
			public void onPageSelected(int position) {

				for (int i = 0; i < fgList.size(); i++) {
					BaseYearsFragment fragment = fgList.get(i);
					fragment.clearCache();
				}
				BaseYearsFragment fg = fgList.get(position);

				fg.addFilterPhoto();
				currentFgIndex = position;

				// The swipe is logged with the new index after currentFgIndex is updated.
				EventUtil.Home.Swipe(mContext, currentFgIndex);
			}

			public void onPageScrolled(int position, float positionOffset,
					int positionOffsetPixels) {

			}

			public void onPageScrollStateChanged(int state) {
			}
		});
	}

	/**
	 * 展示自定义弹窗广告
	 */
	private void showPop() {
		// A failure to build or show the ad is printed and does not stop init.
		try {
			RCAd rcCustomPopup = new RCAd(this, AdSize.CUSTOM_POPUP, true);
			rcCustomPopup.show();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// 万普世界广告 end

	@Override
	protected void onStart() {
		super.onStart();
		// The flag is cleared before the refresh, so each time it is set, the fragments refresh
		// once; the null check covers an onStart before init has built the list.
		if (SharePrefUtil.getBoolean(mContext, "purchaseReflesh")) {
			SharePrefUtil.setBoolean(mContext, "purchaseReflesh", false);
			if (fgList != null) {
				for (int i = 0; i < fgList.size(); i++) {
					BaseYearsFragment fgment = fgList.get(i);
					fgment.purchaseReflesh();
				}
			}

		}

	}

	/**
	 * Each fragment is removed in its own transaction, committed with state loss allowed so that
	 * it does not throw after state is saved; a null fragment list means nothing to remove.
	 */
	private void removeAllFragment(FragmentManager fm) {

		List fragmentList = fm.getFragments();

		if (fragmentList == null)
			return;

		for (int i = 0; i < fragmentList.size(); i++) {
			FragmentTransaction trans = fm.beginTransaction();
			Fragment fg = (Fragment) fragmentList.get(i);
			trans.remove(fg);
			trans.commitAllowingStateLoss();

		}

	}

	/**
	 * Returns the same fragment instances held in fgList rather than creating new ones per
	 * position.
	 */
	private class DirectionalPagerAdapter extends FragmentStatePagerAdapter {
		FragmentManager fm;

		public DirectionalPagerAdapter(FragmentManager fm) {
			super(fm);
			this.fm = fm;
		}

		@Override
		public Fragment getItem(int position) {
			return fgList.get(position);
		}

		@Override
		public int getCount() {
			return fgList.size();
		}

		@Override
		public int getItemPosition(Object object) {
			// POSITION_NONE makes the pager treat every page as changed on a data-set change and
			// rebuild it.
			return POSITION_NONE;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			Fragment fragment = (Fragment) super.instantiateItem(container, position);
			return fragment;
	        
	    }
		
	}

	@Override
	protected void onActivityResult(final int requestCode,
			final int resultCode, final Intent data) {
		// The picked content URI is resolved to a file path; a null URI returns silently, while an
		// empty path or any exception shows the cancel toast.
		if (requestCode == REQUEST_CODE_GALLARY
				&& resultCode == Activity.RESULT_OK && data != null) {
			try {
				Uri selectedImage = data.getData();
				if (selectedImage == null) {
					return;
				}
				String picturePath = RCImageUtils.getRealPath(this,
						selectedImage);
				if (!TextUtils.isEmpty(picturePath)) {
					startCropperActivity(picturePath);
				} else {
					Toast.makeText(mContext,
							mContext.getString(R.string.cancle_Image),
							Toast.LENGTH_SHORT).show();
				}
			} catch (Exception e) {
				Toast.makeText(mContext,
						mContext.getString(R.string.cancle_Image),
						Toast.LENGTH_SHORT).show();
				e.printStackTrace();
			}
		}

		// The camera wrote into the file behind mImageUri, so the intent data isn't checked; when
		// EXTRA_OUTPUT is given, the camera app may return no data.
		if (requestCode == REQUEST_CODE_CAMERA
				&& resultCode == Activity.RESULT_OK && mImageUri != null) {
			String imagePath = mImageUri.getPath();
			startCropperActivity(imagePath);
		}

		// The crop result goes, with its original codes, to the fragment that was current when the
		// page last changed.
		if (requestCode == REQUEST_CODE_CROPACTIVITY
				&& resultCode == Activity.RESULT_OK && data != null) {
			fgList.get(currentFgIndex)
					.onActivityResult(requestCode, resultCode, data);
		}
	}

	/**
	 * Returns null when external storage isn't mounted; otherwise it ensures TEMP_PATH exists and
	 * names the file by the current milliseconds, with no extension.
	 */
	public String getTempFilePath() {
		String tempFilePath = null;
		if (FileSystemUtil.isExternalStorageMounted()) {
			File folder = new File(Constant.TEMP_PATH);
			if (!folder.exists()) {
				folder.mkdirs();
			}
			tempFilePath = folder.getAbsolutePath() + File.separator + System.currentTimeMillis();
		}
		return tempFilePath;
	}

	/**
	 * Writes the shared static ratio to 3:4 for any later reader of Constant.
	 */
	private void setRatio() {
		Constant.RATIOWIDTH = 3.0f;
		Constant.RATIOHEIGHT = 4.0f;

	}

	/**
	 * setRatio runs after startActivityForResult returns, which is still before the new activity
	 * is created on the main thread.
	 */
	private void startCropperActivity(String path) {
		Intent intent = new Intent(mContext, CropperActivity.class);
		intent.putExtra(OldPhotoKey.KEY_IMAGEPATH, path);
		startActivityForResult(intent, REQUEST_CODE_CROPACTIVITY);

		setRatio();
	}

	/**
	 * With no temp path, the camera is not launched and nothing is shown to the user.
	 */
	private void startCamera() {
		Intent cameraIntent = new Intent(
				MediaStore.ACTION_IMAGE_CAPTURE);
		String tempFilePath = getTempFilePath();
		if (!TextUtils.isEmpty(tempFilePath)) {
			mImageUri = Uri.fromFile(new File(tempFilePath));
			cameraIntent.putExtra("orientation", 0);
			cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, mImageUri);
			startActivityForResult(cameraIntent, REQUEST_CODE_CAMERA);
		}

	}

	private void startAlbum() {
		Intent intent = new Intent();
		intent.setType("image/*");
		intent.setAction(Intent.ACTION_GET_CONTENT);
		startActivityForResult(intent, REQUEST_CODE_GALLARY);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// The class loader is set first so that the Parcelable URI can be unpacked from this
		// bundle.
		outState.setClassLoader(getClass().getClassLoader());
		super.onSaveInstanceState(outState);
		outState.putParcelable(INSTANCE_KEY_IMAGE_URI, mImageUri);
		outState.putInt(INSTANCE_KEY_YEARSINDEX, currentFgIndex);
		outState.putString(INSTANCE_KEY_SOURCEURL,
				FilterManager.getSourceUrl());

	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		mImageUri = (Uri) savedInstanceState.getParcelable(INSTANCE_KEY_IMAGE_URI);
		currentFgIndex = savedInstanceState.getInt(INSTANCE_KEY_YEARSINDEX);
		String url = savedInstanceState.getString(INSTANCE_KEY_SOURCEURL);
		// The saved URL is used only when FilterManager has none, so a value that is still live is
		// not overwritten.
		if (TextUtils.isEmpty(FilterManager.getSourceUrl())) {
			FilterManager.setSourceUrl(url);
		}

	}

	@Override
	public void OnGallaryBottonClick(int fgIndex) {
		startAlbum();
	}

	@Override
	public void OnCameraBottonClick(int fgIndex) {
		startCamera();
	}

	@Override
	public void OnTurnToCropClick(String picturePath) {
		startCropperActivity(picturePath);
	}

	@Override
	public void onBackPressed() {
		// The rating dialog appears at most once while Constant.ISSHOWDIALOG stays true (the
		// splash screen resets it), and only if SendPreference allows; that press does not close
		// the screen. After that, the first press shows the popup ad and the second exits.
		if (!Constant.ISSHOWDIALOG && SendPreference.isShowDialog(mContext)) {
			Constant.ISSHOWDIALOG = true;
			CommentRateDialog dialog = new CommentRateDialog(mContext, false);
			dialog.show();
		} else {
			if (isFirstBack) {
				super.onBackPressed();
			} else {
				isFirstBack = true;
				Log.e("break4", "显示万普插屏广告");
				AppConnect.getInstance(this).setPopAdNoDataListener(
						new AppListener() {

							@Override
							public void onPopNoData() {
								Log.e("debug", "插屏广告暂无可用数据");
							}
						});
				AppConnect.getInstance(this).showPopAd(this);
			}
		}
	}

	@Override
	protected void onDestroy() {
		// On destroy, the AppConnect ad resources are released, the deferred rating-dialog
		// preference is reset and the shared bitmap cache is emptied.
		super.onDestroy();
		// 插屏广告资源放回,
		AppConnect.getInstance(this).close();
		SendPreference.resetCommentDialogLaterShow(mContext
				.getApplicationContext());
		// 清除bitmap缓存
		BitmapLruCache.getInstance().clearCache();
	}

}
