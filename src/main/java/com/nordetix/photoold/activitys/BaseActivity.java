/*
 * Base class for the app's screens. A subclass calls setParentContentView before super.onCreate,
 * and onCreate then sets the window fullscreen, inflates that layout and calls findAllView, init
 * and setListener in that order. Tablets, meaning screens of large size or above, get portrait and
 * landscape callbacks once startScreenChangeSupport is called, while phones always get the
 * portrait callback. It also tracks analytics on resume and pause, and offers a reused waiting
 * dialog and a replaceable two-button alert.
 */
package com.nordetix.photoold.activitys;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;

import com.nordetix.photoold.R;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseActivity extends ActionBarActivity {
	private int baseLayoutId;
	/**
	 * Static and shared by every subclass. ExitSystem finishes whatever activities it holds.
	 */
	public static List<Activity> ACTIVITIES = new ArrayList<Activity>();
	protected AlertDialog mAlertDialog;
	private boolean supportScreenChange = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Set before the layout is inflated so the window starts fullscreen.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		super.onCreate(savedInstanceState);
		// The layout must already be set through setParentContentView, because 0 is not a valid
		// layout id.
		setContentView(baseLayoutId);
		findAllView();
		init();
		setListener();
	}

	protected abstract void findAllView();

	protected abstract void init();

	protected abstract void setListener();

	/**
	 * An exception from one activity is logged and the loop moves on to the next.
	 */
	protected void ExitSystem() {
		if (ACTIVITIES != null && ACTIVITIES.size() > 0) {
			for (int i = 0; i < ACTIVITIES.size(); i++) {
				try {
					if (!ACTIVITIES.get(i).isFinishing())
						ACTIVITIES.get(i).finish();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	public void setAdmobLayout(View ad) {

	}

	/**
	 * Also turns on the callbacks in onConfigurationChanged. It fires one callback right away to
	 * match the current state.
	 */
	protected void startScreenChangeSupport() {
		supportScreenChange = true;
		if (!isTablet()) {
			onScreenChangePortrait();
		} else {
			if (isScreenLandscape()) {
				onScreenChangeLandscape();
			} else {
				onScreenChangePortrait();
			}
		}
	}

	private void setScreenPortrait() {
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
	}

	// 在子类中调用,设置onCreate中setContentView()使用的布局
	protected void setParentContentView(int layoutId) {
		this.baseLayoutId = layoutId;
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Pairs with MobclickAgent.onPause in onPause so the analytics session is opened and
		// closed.
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onPause() {
		super.onPause();

		MobclickAgent.onPause(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The reference is cleared after dismissing, so a later showWaitingDialog builds a new
		// dialog.
		dismissWaitingDialog();
		mWaitingDialog = null;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			// Runs the back hook and still passes the item on to the super class.
			back();
			break;
		default:
			break;
		}
		return super.onOptionsItemSelected(item);
	}

	protected void back() {
	}

	protected boolean isTablet() {
		// Masks out the screen size bits. LARGE (3) and XLARGE (4) count as tablets, while SMALL
		// (1) and NORMAL (2) do not.
		return (getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// This is only called for changes the activity handles itself. Orientations other than
		// portrait or landscape are ignored.
		if (supportScreenChange) {
			if (isTablet()) {
				if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
					onScreenChangePortrait();
				} else if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
					onScreenChangeLandscape();
				}
			}
		}
	}

	/**
	 * 切换为竖屏回调
	 */
	protected void onScreenChangePortrait() {

	}

	/**
	 * 重力感应切换为横屏回调,仅用于平板上
	 */
	protected void onScreenChangeLandscape() {

	}

	private Dialog mWaitingDialog;

	/**
	 * The first call builds the dialog, shows it, then swaps in the dialog_waiting layout. Later
	 * calls reuse the dialog and show it only while the activity is not finishing.
	 */
	public void showWaitingDialog() {
		if (mWaitingDialog == null) {
			mWaitingDialog = new ProgressDialog(this, R.style.Theme_Dialog_Transparent);
			mWaitingDialog.setCancelable(false);
			mWaitingDialog.show();
			mWaitingDialog.setContentView(getLayoutInflater().inflate(R.layout.dialog_waiting, null));
		}
		if (!isFinishing()) {
		    mWaitingDialog.show();
		}
	}

	public void dismissWaitingDialog() {
		if (mWaitingDialog != null && mWaitingDialog.isShowing()) {
			mWaitingDialog.dismiss();
		}
	}

	public int getScreenOrientation() {
		return getResources().getConfiguration().orientation;
	}

	public boolean isScreenLandscape() {
		// A phone never reports landscape here.
		return isTablet() && getScreenOrientation() == Configuration.ORIENTATION_LANDSCAPE;
	}

	/**
	 * Any alert already showing is dismissed and replaced. The buttons call the posClick and
	 * negClick hooks, which do nothing by default.
	 */
	protected void showAlertDialog(String message, String positiveButtonName, String negativeButtonName) {
		if (mAlertDialog != null) {
			mAlertDialog.dismiss();
			mAlertDialog = null;
		}
		initAlertDialog(message, positiveButtonName, negativeButtonName);
		mAlertDialog.show();
	}

	private void initAlertDialog(String message, String positiveButtonName, String negativeButtonName) {
		AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
		dialogBuilder.setMessage(message);
		dialogBuilder.setPositiveButton(positiveButtonName, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				posClick();
			}
		});
		dialogBuilder.setNegativeButton(negativeButtonName, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				negClick();
			}
		});

		mAlertDialog = dialogBuilder.create();
	}

	public void lockScreenOrientation() {
		if (this.isTablet()) {
			// Locks to the current orientation; unLockScreenOrientation removes the lock. Phones
			// are left unchanged.
			if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
				this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			} else {
				this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			}
		}
	}

	public void unLockScreenOrientation() {
		if (this.isTablet()) {
			// UNSPECIFIED gives orientation control back to the system.
			this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
		}
	}

	protected void posClick() {

	}

	protected void negClick() {

	}
}
