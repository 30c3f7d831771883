/*
 * Shows an advert's web page and lets the user share it. initData builds the page URL from the
 * contentUrl and ybatId extras. Html loads that URL into a WebView with JavaScript enabled and a
 * script bridge. The share button passes the same URL and the content extra to the share screen,
 * or to the login screen when no user is logged in.
 */
package cn.cyrivo.carservice.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import cn.cyrivo.carservice.R;
import cn.cyrivo.carservice.utils.UserInfoToolUtil;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

@ContentView(R.layout.activity_advertisement_detail)
public class AdvertisementDetailActivity extends BaseActivity {
	@ViewInject(R.id.advertisement_detail_webview)
	private WebView webView;
	private String ybatId, content, contentUrl,shareUrl;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ViewUtils.inject(this);
		initData();
	}

	private void initData() {
		ybatId = getIntent().getStringExtra("ybatId");
		content = getIntent().getStringExtra("content");
		contentUrl = getIntent().getStringExtra("contentUrl");
		// A missing extra is concatenated as the text "null". The same URL is both loaded here and
		// sent when sharing.
		shareUrl = "http://carservice.example/" + contentUrl + "?ybatId=" + ybatId;
		Html(shareUrl);
	}
	
	/** 加载网页 */
	@SuppressLint({ "JavascriptInterface", "SetJavaScriptEnabled" })
	private void Html(String url) {
		// Created here on the UI thread so the bridge callback, which WebView runs on another
		// thread, can post its page call back to the UI thread where the WebView must be used.
		final Handler mHandler = new Handler();
		WebSettings mWebSettings = webView.getSettings();
		mWebSettings.setJavaScriptEnabled(true);
		mWebSettings.setBuiltInZoomControls(false);
		mWebSettings.setLightTouchEnabled(true);
		mWebSettings.setSupportZoom(true);
		webView.setHapticFeedbackEnabled(false);
		// Exposed to page script as "demo". oneClick(x, y) calls the page's own shows function,
		// inserting the same two values unquoted into the script.
		webView.addJavascriptInterface(new Object() {
							public void oneClick(final String locX,
									final String locY) {
								mHandler.post(new Runnable() {
									@Override
									public void run() {
										webView.loadUrl("javascript:shows(" + locX + "," + locY + ")");
									}
								});
							}
				  }, "demo");
		webView.loadUrl(url);
		webView.setWebViewClient(new WebViewClientDemo());
	}

	private class WebViewClientDemo extends WebViewClient {
		public boolean shouldOverideUrlLoading(WebView view, String url) {
			if (url != null) {
				view.loadUrl(url);
			}
			return true;
		}
	}
	
	@OnClick(R.id.advertisement_detail_shareBtn)
	public void shareBtn(View view) {
		if (UserInfoToolUtil.checkUserLogin(AdvertisementDetailActivity.this)) {
			Intent intent = new Intent(AdvertisementDetailActivity.this,
					ShareActivity.class);
			intent.putExtra("mTargetUrl", shareUrl);
			intent.putExtra("content", content);
			startActivity(intent);
		} else {
			Intent intent = new Intent(AdvertisementDetailActivity.this,
					LoginActivity.class);
			// The login screen gets flag 12 plus the same share extras that ShareActivity would
			// receive.
			intent.putExtra("flag", 12);
			intent.putExtra("mTargetUrl", shareUrl);
			intent.putExtra("content", content);
			startActivity(intent);
		}
	}
	
	@OnClick(R.id.back)
	public void back(View view){
		finish();
	}
}
