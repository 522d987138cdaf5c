/*
 * Shows the splash image, starts the push service and, after a 2000 ms delayed message, opens
 * OldPhotoActivity with a fade and finishes itself. It also clears Constant.ISSHOWDIALOG so the
 * main screen can offer the rating dialog again, and it ignores back presses while the delay runs.
 */
package com.nordetix.photoold.activitys;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.ImageView;

import com.google.android.gcm.RCPushService;
import com.nordetix.photoold.Constant;
import com.nordetix.photoold.R;

public class SplashActivity extends BaseActivity {
	private Context mContext = this;
	// Opens the main screen once the splash delay has elapsed
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				Intent intent = new Intent(mContext, OldPhotoActivity.class);
				startActivity(intent);
				overridePendingTransition(R.anim.abc_fade_in,R.anim.abc_fade_out);
				finish();
				break;
			}
		}

	};

	private ImageView iv_splash;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		 setParentContentView(R.layout.activity_splash);
		super.onCreate(savedInstanceState);
		startService(new Intent(this, RCPushService.class));
	}

	@Override
	protected void findAllView() {
		iv_splash = (ImageView) findViewById(R.id.iv_splash);
	}

	@Override
	protected void init() {
		// Clearing this re-arms the once-per-launch rating dialog checked in
		// OldPhotoActivity.onBackPressed.
		Constant.ISSHOWDIALOG = false;
		// The message code 0 matches the only case the handler acts on.
		mHandler.sendEmptyMessageDelayed(0, 2000);
	}

	@Override
	protected void setListener() {

	}

	/**
	 * The empty body keeps back from doing anything while the splash is shown.
	 */
	@Override
	public void onBackPressed() {

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Detaches the splash bitmap from the view when the activity is destroyed.
		iv_splash.setImageBitmap(null);

	}
}
