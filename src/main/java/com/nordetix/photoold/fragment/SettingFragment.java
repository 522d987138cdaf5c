/*
 * Shows the settings screen and turns taps on its six rows into actions. onCreateView inflates
 * fragment_setting. onActivityCreated then finds the rows and the version label, fills the label
 * from the package info, and makes this fragment each row's click listener. onClick dispatches on
 * the view id to the store, the rating dialog, the about screen, a feedback email, or a web view
 * with the terms or privacy URL. The years hooks from BaseYearsFragment do nothing here.
 */
package com.nordetix.photoold.fragment;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Point;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nordetix.photoold.Constant;
import com.nordetix.photoold.R;
import com.nordetix.photoold.activitys.AboutUsActivity;
import com.nordetix.photoold.activitys.StoreActivity;
import com.nordetix.photoold.activitys.WebViewActivity;
import com.nordetix.photoold.ratedialog.CommentRateDialog;

import java.util.Locale;

public class SettingFragment extends BaseYearsFragment implements View.OnClickListener{

	private RelativeLayout setting_store;
	private RelativeLayout setting_rate;
	private RelativeLayout setting_aboutus;
	private RelativeLayout setting_feedback;
	private RelativeLayout setting_temrs;
	private RelativeLayout setting_privacy;
	private TextView tv_version;
	

	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);  
		View view = inflater.inflate(R.layout.fragment_setting, container, false);
		return view;
	}
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// getView is non-null because onCreateView returned the inflated layout; initView must run
		// before setListener, which uses the fields it fills.
		initView(getView());
		setListener();
	}
	
	private void initView(View view) {
		setting_store = (RelativeLayout) view.findViewById(R.id.rl_setting_store);
		setting_rate = (RelativeLayout) view.findViewById(R.id.rl_setting_rate);
		setting_aboutus = (RelativeLayout) view.findViewById(R.id.rl_setting_aboutus);
		setting_feedback = (RelativeLayout) view.findViewById(R.id.rl_setting_feedback);
		setting_temrs = (RelativeLayout) view.findViewById(R.id.rl_setting_temrs);
		setting_privacy = (RelativeLayout) view.findViewById(R.id.rl_setting_privacy);
		tv_version = (TextView) view.findViewById(R.id.tv_version);
		tv_version.setText(getVersionName());
	}
	
	private void setListener() {
		setting_store.setOnClickListener(this);
		setting_rate.setOnClickListener(this);
		setting_aboutus.setOnClickListener(this);
		setting_feedback.setOnClickListener(this);
		setting_temrs.setOnClickListener(this);
		setting_privacy.setOnClickListener(this);
		
	}
	/**
	 * Gives an empty string if the package lookup fails; needs an attached activity.
	 */
	private String getVersionName() {
	        PackageManager pm = getActivity().getPackageManager();
	        PackageInfo pi = null;
	        String versionName = "";
	        try {
	            pi = pm.getPackageInfo(getActivity().getPackageName(), 0);  
	            versionName = pi.versionName;
	            } catch (PackageManager.NameNotFoundException e) {  
	        }
	        return versionName;
	}
	private String getLocaleLanguage(){
		Locale locale = getResources().getConfiguration().locale;
		String language = locale.getLanguage();
		return language;	
	}
	/**
	 * Sends to the support mailbox with a subject and one device line: version, model directly
	 * followed by SDK level, screen size and language, e.g. <version>:M30:1080*1920:language:en
	 * for model M on SDK 30.
	 */
	private void feedback(){		
		Uri uri = Uri.parse("mailto:help@support.example");
		Intent intent = new Intent(Intent.ACTION_SENDTO, uri);
		final String title = getString(R.string.feedback_name);
		intent.putExtra(Intent.EXTRA_SUBJECT, title);
		Display display = getActivity().getWindowManager().getDefaultDisplay();
		Point outSize = new Point();
		display.getSize(outSize);
		int width = outSize.x;
		int height = outSize.y;
		String deviceInfo = getVersionName()+":"+Build.MODEL+Build.VERSION.SDK_INT+":"+ width+"*"+height+":"+"language:"+getLocaleLanguage();
		intent.putExtra(Intent.EXTRA_TEXT, deviceInfo);
		
		startActivity(Intent.createChooser(intent, getString(R.string.app_name)));
	}
	
	/**
	 * setFlags replaces every flag set earlier by addFlags, so the intent ends up with only
	 * FLAG_ACTIVITY_NEW_TASK.
	 */
	private void shareApp(){
		String sMsg = getString(R.string.hp_share_text);
		final Intent shareIntent = new Intent(Intent.ACTION_SEND);
		shareIntent.setType("text/plain");
		shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		// 为Intent设置属性  
		shareIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.photoold_share));  
		shareIntent.putExtra(Intent.EXTRA_TEXT, sMsg);  
		shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(Intent.createChooser(shareIntent, getActivity().getTitle()));
	}

	/**
	 * Settings has no years data; getYearsIndex returns 0 for any inherited method that uses it.
	 */
	@Override
	public void setYearsIndex(int YearsIndex) {
	}

	@Override
	public int getYearsIndex() {
		return 0;
	}

	@Override
	public void addFilterPhoto() {
		
	}

	@Override
	public void removeFilterPhoto() {
	}

	@Override
	public void clearCache() {
	}

	/**
	 * Both web rows open WebViewActivity and differ only in the URL passed under the webviewurl
	 * extra; other ids are ignored.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_setting_store:
			Intent intent_store = new Intent(getActivity(),StoreActivity.class);
			startActivity(intent_store);
			break;
		case R.id.rl_setting_rate:
			CommentRateDialog commentRateDialog = new CommentRateDialog(getActivity(), true);
			commentRateDialog.show();
			break;			
		case R.id.rl_setting_aboutus:
			Intent absIntent = new Intent(getActivity(),AboutUsActivity.class);
			startActivity(absIntent);
			break;
		case R.id.rl_setting_feedback:
			feedback();
			break;
		case R.id.rl_setting_temrs:
			Intent temrsIntent = new Intent(getActivity(),WebViewActivity.class);
			temrsIntent.putExtra("webviewurl", Constant.TERMS_URL);
			startActivity(temrsIntent);
			break;
		case R.id.rl_setting_privacy:
			Intent privacyIntent = new Intent(getActivity(),WebViewActivity.class);
			privacyIntent.putExtra("webviewurl", Constant.PRIVACY_URL);
			startActivity(privacyIntent);
			break;
		default:
			break;
		}
	}

	@Override
	public void purchaseReflesh() {
	}
	
	
}
