/*
 * Shows a merchant's advertisement page in a WebView. The title and page address come from the
 * "titleName" and "expanUrl" extras.
 */
package cn.cyrivo.carservice.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import cn.cyrivo.carservice.R;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

/**
 * 红包商家广告网页
 */
@ContentView(R.layout.activity_red_package_advertisement)
public class RedPackageAdvertisementActivity extends BaseActivity {
	@ViewInject(R.id.red_package_advertisement_title)
	private TextView tvTitle;
	@ViewInject(R.id.red_package_advertisement_webview)
	private WebView webView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ViewUtils.inject(this);
		tvTitle.setText(getIntent().getStringExtra("titleName"));
		Html(getIntent().getStringExtra("expanUrl"));
	}

	/** 加载网页 */
	@SuppressLint("SetJavaScriptEnabled")
	private void Html(String url) {
		WebSettings mWebSettings = webView.getSettings();
		mWebSettings.setJavaScriptEnabled(true);
		webView.setWebViewClient(new WebViewClient());
		webView.loadUrl(url);
	}

	@OnClick(R.id.back)
	public void back(View view){
		finish();
	}
}
