/*
 * Lets the user rate an order on a three-level scale and write a comment, then posts both as an
 * addAppraise request. The three rating handlers set type and show only the matching marker image.
 * commit refuses to send until the text is non-blank and a rating is chosen. On a successful
 * response the activity returns CarWashOrderDetailActivity.UPDATE_COMMENT as its result and
 * closes.
 */
package cn.cyrivo.carservice.activity;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import cn.cyrivo.carservice.R;
import cn.cyrivo.carservice.global.UserInfoXML;
import cn.cyrivo.carservice.model.CarWashOrderGson;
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

@ContentView(R.layout.activity_comment)
public class CommentActivity extends BaseActivity {

	/**
	 * Set to 1, 2 or 3 by the rating handlers and sent as the star parameter; commit checks it
	 * against 0.
	 */
	private int type;// 评分（0 为尚未评分）
	@ViewInject(R.id.comment_iv_car_satisfaction)
	private ImageView ivCarSatisfaction;
	@ViewInject(R.id.comment_iv_car_genral)
	private ImageView ivCarGeneral;
	@ViewInject(R.id.comment_iv_car_no_satisfaction)
	private ImageView ivCarNoSatisfaction;
	@ViewInject(R.id.content)
	private EditText content;
	@ViewInject(R.id.comment_iv_car_service)
	private ImageView ivCarService;
	/**
	 * Read from the intent in initData and sent as cid.
	 */
	private String orderId;

	private UserInfoXML mPreferenceUtils;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ViewUtils.inject(this);
		initData();
	}

	private void initData() {
		mPreferenceUtils = UserInfoXML.getInstance(CommentActivity.this);
		orderId = getIntent().getStringExtra("orderId");
	}

	@OnClick(R.id.comment_commit)
	public void commit(View view) {
		// The checks run in order, so an empty comment is reported before a missing rating.
		if (content.getText().toString().trim().equals("")) {
			ToastUtil.showToast(CommentActivity.this, "请输入评价内容");
			return;
		}
		if (type == 0) {
			ToastUtil.showToast(CommentActivity.this, "请为我们评分");
			return;
		}
		commentCommit();
	}

	private void commentCommit() {
		final LoaderProgressDialog dialog = LoaderProgressDialog
				.createDialog(CommentActivity.this);
		dialog.show();

		RequestParams params = new RequestParams();
		params.addQueryStringParameter("method", "addAppraise");
		params.addQueryStringParameter("clazz", "dcsCommon");
		params.addQueryStringParameter("cid", orderId);
		// The trimmed text is sent, matching the blank check in commit.
		params.addQueryStringParameter("content", content.getText().toString()
				.trim());
		params.addQueryStringParameter("star", type + "");
		params.addQueryStringParameter("phoneNum",
				mPreferenceUtils.getPhoneNum());
		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.POST, "http://service.example/app/invoke",
				params, new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						dialog.dismiss();
						Log.e("评论Url", getRequestUrl());
						Gson gson = new Gson();
						CarWashOrderGson gsonData = gson.fromJson(
								responseInfo.result, CarWashOrderGson.class);

						// A false flag shows the server's message and keeps the screen open, so
						// the user can try again.
						if (!gsonData.getFlag()) {
							ToastUtil.showToast(CommentActivity.this,
									gsonData.getMsg());
							return;
						}
						ToastUtil.showToast(CommentActivity.this,
								gsonData.getMsg());
						// The result is set before finish so the calling screen receives it; this
						// happens only on a successful response.
						setResult(CarWashOrderDetailActivity.UPDATE_COMMENT);
						finish();
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						dialog.dismiss();
						ToastUtil.showToast(CommentActivity.this,
								R.string.network_exception);
					}
				});
	}

	// 不满意
	@OnClick(R.id.comment_layout_car_no_satisfaction)
	public void noSatisfaction(View view) {
		// Each handler shows its own marker and hides the other three, ivCarService included, so
		// at most one marker is visible after any rating click.
		type = 1;
		ivCarGeneral.setVisibility(View.INVISIBLE);
		ivCarService.setVisibility(View.INVISIBLE);
		ivCarSatisfaction.setVisibility(View.INVISIBLE);
		ivCarNoSatisfaction.setVisibility(View.VISIBLE);
	}

	// 一般
	@OnClick(R.id.comment_layout_car_genral)
	public void noGeneral(View view) {
		type = 2;
		ivCarGeneral.setVisibility(View.VISIBLE);
		ivCarService.setVisibility(View.INVISIBLE);
		ivCarSatisfaction.setVisibility(View.INVISIBLE);
		ivCarNoSatisfaction.setVisibility(View.INVISIBLE);
	}

	// 满意
	@OnClick(R.id.comment_layout_car_satisfaction)
	public void satisfaction(View view) {
		type = 3;
		ivCarGeneral.setVisibility(View.INVISIBLE);
		ivCarService.setVisibility(View.INVISIBLE);
		ivCarSatisfaction.setVisibility(View.VISIBLE);
		ivCarNoSatisfaction.setVisibility(View.INVISIBLE);
	}

	// 返回按钮
	@OnClick(R.id.back_iv)
	public void back(View view) {
		finish();
	}
}
