/*
 * Collects complaint text for the order named by the orderId intent extra and posts it as an
 * addComlaint request. commit only sends non-blank text. A successful response sets
 * CarWashOrderDetailActivity.UPDATE_COMMENT as the result and closes the screen. A failed or
 * unparseable response leaves the screen open and shows a toast.
 */
package cn.cyrivo.carservice.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import cn.cyrivo.carservice.R;
import cn.cyrivo.carservice.model.BaseGson;
import cn.cyrivo.carservice.utils.ToastUtil;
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

@ContentView(R.layout.activity_yecomplian)
public class ComplaintsActivity extends BaseActivity {

	@ViewInject(R.id.content)
	private EditText content;
	private String orderId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ViewUtils.inject(this);
		initData();
	}

	private void initData() {
		orderId = getIntent().getStringExtra("orderId");
	}

	@OnClick(R.id.comment_commit)
	public void commit(View view) {
		// Whitespace-only input counts as empty and is rejected before any request is made.
		if (content.getText().toString().trim().equals("")) {
			ToastUtil.showToast(ComplaintsActivity.this, "请输入投诉内容");
			return;
		}

		commentCommit();
	}

	private void commentCommit() {
		final LoaderProgressDialog dialog = LoaderProgressDialog
				.createDialog(ComplaintsActivity.this);
		dialog.show();

		RequestParams params = new RequestParams();
		params.addQueryStringParameter("method", "addComlaint");
		params.addQueryStringParameter("clazz", "dcsCommon");

		params.addQueryStringParameter("orderId", orderId);
		// The trimmed text goes under the contant key.
		params.addQueryStringParameter("contant", content.getText().toString()
				.trim());

		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.POST, "http://service.example/app/invoke",
				params, new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						dialog.dismiss();
						System.out.println(getRequestUrl());
						Gson gson = new Gson();
						BaseGson gsonData = null;
						// Parse errors are swallowed, so a malformed body falls through to the
						// null check below; Gson also returns null for an empty body.
						try {
							gsonData = gson.fromJson(
								responseInfo.result, BaseGson.class);
						} catch (Exception e) {
						}

						if (gsonData == null) {// 空的或不是JSON的回复
							ToastUtil.showToast(ComplaintsActivity.this,
									R.string.network_exception);
							return;
						}
						if (!gsonData.getFlag()) {
							ToastUtil.showToast(ComplaintsActivity.this,
									gsonData.getMsg());
							return;
						}
						ToastUtil.showToast(ComplaintsActivity.this,
								gsonData.getMsg());
						// Same result code as CommentActivity, returned only when the server's
						// flag is true.
						setResult(CarWashOrderDetailActivity.UPDATE_COMMENT);
						finish();
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						dialog.dismiss();
						ToastUtil.showToast(ComplaintsActivity.this,
								R.string.network_exception);
					}
				});
	}

	// 返回按钮
	@OnClick(R.id.back_iv)
	public void back(View view) {
		finish();
	}
}
