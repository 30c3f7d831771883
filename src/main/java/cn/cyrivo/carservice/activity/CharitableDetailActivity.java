/*
 * Shows one charity item from the "data" extra: its donated amount, its support count and a web
 * page, with share and like actions. getData must run before initView, which reads the item and
 * the shareUrl built from the "content" extra and mid. The same URL is loaded in the WebView and
 * passed on when sharing. mStatus records whether the item is already liked. A value of 1 blocks
 * further like requests, and a successful like sets it and updates the item through upView.
 */
package cn.cyrivo.carservice.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import cn.cyrivo.carservice.R;
import cn.cyrivo.carservice.global.UserInfoXML;
import cn.cyrivo.carservice.model.CarCharitableGson;
import cn.cyrivo.carservice.model.UpdateSupportNumberGson;
import cn.cyrivo.carservice.utils.ToastUtil;
import cn.cyrivo.carservice.utils.Tools;
import cn.cyrivo.carservice.utils.UserInfoToolUtil;
import cn.cyrivo.carservice.widget.LoaderProgressDialog;

import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

/**
 * 公益详情
 */

@ContentView(R.layout.activity_charitable_detail)
public class CharitableDetailActivity extends BaseActivity {
    @ViewInject(R.id.cd_tv_already_donation)
    private TextView tvDonatioinMoney;
    @ViewInject(R.id.cd_tv_support_num)
    private TextView tvSupportNum;
    @ViewInject(R.id.cd_ib_praise)
    private ImageButton btnPraise;
    @ViewInject(R.id.charitable_detail_webview)
    private WebView webView;
    private int mid;
    /**
     * Copy of the item's status: 1 means already liked, 0 means not yet.
     */
    private int mStatus;
    private UserInfoXML mPreferenceUtils;
    private CarCharitableGson.CarCharitableDetail.CarCharitableItem item;
    private String content;
    private String shareUrl;
    private String mTitle;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ViewUtils.inject(this);
        getData();
        initView();
    }

    private void getData() {
        mPreferenceUtils = UserInfoXML.getInstance(this);
        item = (CarCharitableGson.CarCharitableDetail.CarCharitableItem) getIntent().getSerializableExtra("data");
        mid = item.getMid();
        mStatus = item.getStatus();
        content = getIntent().getStringExtra("content");
        // Page path plus item id, e.g. content "detail" and mid 7 give a URL ending in
        // "/detail?mid=7".
        shareUrl = "http://service.example/" + content + "?mid=" + mid;
        mTitle = item.getTitle();
    }

    private void initView() {
        tvDonatioinMoney.setText("￥" + item.getMaintainMoney());
        tvSupportNum.setText("(" + item.getSupportNumber() + ")");
        // Status values other than 0 or 1 leave the button's layout image unchanged.
        if (item.getStatus() == 0) {
            btnPraise.setImageResource(R.drawable.charitable_praiseunselect_icon);
        } else if (item.getStatus() == 1) {
            btnPraise.setImageResource(R.drawable.charitable_praiseselect_icon);
        }
        Html(shareUrl);
    }


    @OnClick(R.id.share)
    public void share(View view) {
        // A logged-in user goes straight to ShareActivity. Otherwise LoginActivity opens with flag
        // 12 and the same URL and title extras.
        if (UserInfoToolUtil.checkUserLogin(this)) {
            Intent intent = new Intent(this, ShareActivity.class);
            intent.putExtra("mTargetUrl", shareUrl);
            intent.putExtra("content", mTitle);
            startActivity(intent);
        } else {
            Intent intent2 = new Intent(this, LoginActivity.class);
            intent2.putExtra("flag", 12);
            intent2.putExtra("mTargetUrl", shareUrl);
            intent2.putExtra("content", mTitle);
            startActivity(intent2);
        }
    }


    @OnClick(R.id.cd_ib_praise)
    public void praise(View view) {
        // Stops a second like request once this screen knows the item is liked.
        if (mStatus == 1) {
            ToastUtil.showToast(this, R.string.my_updateSupportNumber);
        } else {
            updateSupportNumber();
        }
    }


    @OnClick(R.id.back_btn)
    public void back(View view) {
        finish();
    }


    @SuppressLint("JavascriptInterface")
    private void Html(String url) {
        // Created on the UI thread; WebView calls JavaScript interface methods on another thread,
        // so oneClick posts its work through this handler.
        final Handler mHandler = new Handler();

        WebSettings mWebSettings = webView.getSettings();
        mWebSettings.setJavaScriptEnabled(true);// 设置是否可用js
        mWebSettings.setBuiltInZoomControls(false); // 设置是否支持缩放图标
        mWebSettings.setLightTouchEnabled(true); // 设置是否使用轻触发事件
        mWebSettings.setSupportZoom(true); // 设置是否支持缩放
        webView.setHapticFeedbackEnabled(false);


        // 4.2 以下的系统会把接口对象的所有公有方法（含 getClass）交给网页，只在只开放带注解方法的系统上挂接口
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1)
        webView.addJavascriptInterface(new Object() {// JS接口
            @JavascriptInterface
            public void oneClick(final String locX, final String locY) {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Calls the page's shows function, passing back the two values it
                        // received.
                        webView.loadUrl("javascript:shows(" + locX + "," + locY + ")");
                    }
                });
            }
        }, "demo");

        webView.loadUrl(url);
        webView.setWebViewClient(new WebViewClientDemo());
    }

    private class WebViewClientDemo extends WebViewClient {

        /**
         * Loads any non-null URL into the same view and returns true; a null URL is ignored.
         */
        public boolean shouldOverideUrlLoading(WebView view, String url) {
            if (url != null) {
                view.loadUrl(url);
            }
            return true;
        }
    }

    /**
     * 点赞
     */
    public void updateSupportNumber() {
        RequestParams params = new RequestParams();
        final LoaderProgressDialog dialog = LoaderProgressDialog.createDialog(CharitableDetailActivity.this);
        params.addQueryStringParameter("clazz", "dcsCommon");
        params.addQueryStringParameter("method", "updateSupportNumber");

        // The like is keyed by user id when logged in, otherwise by the device IMEI, so anonymous
        // likes are tied to the device.
        if (UserInfoToolUtil.checkUserLogin(CharitableDetailActivity.this)) {// 已登錄
            params.addQueryStringParameter("key", mPreferenceUtils.getUserId() + "");

        } else {
            params.addQueryStringParameter("key", Tools.getIMEI(CharitableDetailActivity.this));
        }
        params.addQueryStringParameter("mid", mid + "");

        HttpUtils http = new HttpUtils();
        // Response text is decoded as UTF-8 before Gson parses it.
        http.configResponseTextCharset("utf-8");// 配置编码
        http.send(HttpRequest.HttpMethod.POST, "http://service.example/app/invoke", params, new RequestCallBack<String>() {

            @Override
            public void onStart() {
                super.onStart();
                // Here the dialog is shown in onStart, when the request begins, and dismissed in
                // both result callbacks.
                dialog.show();
            }

            @Override
            public void onFailure(HttpException arg0, String arg1) {
                dialog.dismiss();
                ToastUtil.showToast(CharitableDetailActivity.this, R.string.network_exception);
            }

            @Override
            public void onSuccess(ResponseInfo<String> arg0) {
                dialog.dismiss();
                Log.e("Demo公益点赞URL", getRequestUrl());
                Gson gson = new Gson();
                UpdateSupportNumberGson spgs = gson.fromJson(arg0.result, UpdateSupportNumberGson.class);
                try {
                    if (!spgs.getFlag()) {
                        ToastUtil.showToast(CharitableDetailActivity.this, spgs.getMsg());
                    } else {
                        // Refreshes the view and the item with the server's count first, then
                        // marks the like locally so praise() blocks repeats.
                        upView(spgs.getData(), tvSupportNum, btnPraise, item);
                        mStatus = 1;
                        ToastUtil.showToast(CharitableDetailActivity.this, R.string.my_updateSupport_alread);
                    }

                } catch (Exception e) {
                    ToastUtil.showToast(CharitableDetailActivity.this, e.toString());
                }
            }
        });
    }

    /**
     * 改变累加已关注
     *
     * @param tv
     */
    public void upView(UpdateSupportNumberGson.updateSupportNumberDetail data, TextView tv, ImageView ibPraise, CarCharitableGson.CarCharitableDetail.CarCharitableItem item) {
        // Shows the count the server returned rather than adding one locally. Writing the count
        // and status 1 back into item keeps that object consistent with the screen.
        tv.setText("(" + data.getSupportNumber() + ")");
        ibPraise.setImageResource(R.drawable.charitable_praiseselect_icon);
        item.setSupportNumber(data.getSupportNumber());
        item.setStatus(1);
    }
}
