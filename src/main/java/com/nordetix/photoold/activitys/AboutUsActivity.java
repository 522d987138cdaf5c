/*
 * Fills an about screen with the app's launcher icon, its name string and "V" plus the installed
 * version name. The layout is handed to the base class before super.onCreate. The findAllView,
 * init and setListener overrides then split the work into finding views, filling them and wiring
 * listeners, with no listeners needed here.
 */
package com.nordetix.photoold.activitys;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import com.nordetix.photoold.R;

/**
 * Shows the app's icon, name and version.
 */
public class AboutUsActivity extends BaseActivity {
	private ImageView iv_aboutus_icon;
	private TextView tv_aboutus_name;
	private TextView tv_aboutus_version;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setParentContentView(R.layout.activity_aboutus);
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void findAllView() {
		iv_aboutus_icon = (ImageView) findViewById(R.id.iv_aboutus_icon);
		tv_aboutus_name = (TextView) findViewById(R.id.tv_aboutus_name);
		tv_aboutus_version = (TextView) findViewById(R.id.tv_aboutus_version);
	}

	@Override
	protected void init() {
		// The icon comes from the application info through PackageManager, not from a drawable
		// resource.
		iv_aboutus_icon.setImageDrawable(getApplicationInfo().loadIcon(getPackageManager()));
		tv_aboutus_name.setText(getString(R.string.app_name));
		tv_aboutus_version.setText("V" + getVersionName());
	}

	/**
	 * Looks up this app's own package; when the lookup fails the empty default stays, and the
	 * label reads just "V".
	 */
	private String getVersionName() {
		String versionName = "";
		try {
			PackageInfo pi = getPackageManager().getPackageInfo(getPackageName(), 0);
			versionName = pi.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return versionName;
	}

	/**
	 * The screen has nothing to click, so no listeners are set.
	 */
	@Override
	protected void setListener() {
	}
}
