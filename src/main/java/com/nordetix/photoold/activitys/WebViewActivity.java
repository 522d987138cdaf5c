/*
 * Hosts one WebView: onCreate hands the layout to the base class, findAllView looks up the view,
 * init points it at the extra's URL, and onDestroy frees it. findAllView must run before init and
 * onDestroy, which both use wv_webview.
 */
package com.nordetix.photoold.activitys;

import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.nordetix.photoold.R;

/**
 * Shows the page at the URL given in the "webviewurl" extra; links open in the same view.
 */
public class WebViewActivity extends BaseActivity {
	private WebView wv_webview;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setParentContentView(R.layout.activity_webview);
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void findAllView() {
		wv_webview = (WebView) findViewById(R.id.wv_webview);
	}

	@Override
	protected void init() {
		wv_webview.setWebViewClient(new WebViewClient());
		String url = getIntent().getStringExtra(OldPhotoActivity.OldPhotoKey.KEY_WEBVIEWURL);
		// A missing or empty extra leaves the view blank.
		if (!TextUtils.isEmpty(url)) {
			wv_webview.loadUrl(url);
		}
	}

	@Override
	protected void setListener() {
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		wv_webview.destroy();
	}
}
