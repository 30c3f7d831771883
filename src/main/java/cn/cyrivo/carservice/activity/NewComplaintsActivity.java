/*
 * Shows one order's number, car number, receiver text and head image, all passed in through the
 * launching Intent, and lets the user file a complaint about that order. A non-blank complaint is
 * posted to the server with the order id. When the reply's flag is true, the activity broadcasts
 * the trimmed text as a new comment marked as a complaint, then closes. The phone extra is kept
 * for the call button. Views must be injected before initData reads them, so onCreate keeps that
 * order.
 */
package cn.cyrivo.carservice.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.cyrivo.carservice.R;
import cn.cyrivo.carservice.global.Constants;
import cn.cyrivo.carservice.model.BaseGson;
import cn.cyrivo.carservice.utils.ToastUtil;
import cn.cyrivo.carservice.utils.Tools;
import cn.cyrivo.carservice.widget.LoaderProgressDialog;
import cn.cyrivo.carservice.widget.RoundedImageView;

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
 * 新的投诉界面
 */

@ContentView(R.layout.activity_new_yecomplian)
public class NewComplaintsActivity extends BaseActivity {

	@ViewInject(R.id.new_yecomplian_order_number)
	private TextView orderNumber;
	@ViewInject(R.id.new_yecomplian_car_number)
	private TextView carNumber;
	@ViewInject(R.id.new_yecomplian_recevice_tv)
	private TextView receiveTv;
	@ViewInject(R.id.new_yecomplian_advice_et)
	private EditText adviceEt;
	@ViewInject(R.id.new_yecomplian_js_head)
	private RoundedImageView headImage;

	private String orderNumberSt;
	private String carNumberSt;
	private String receviceTvSt;
	private String userHeadUrl;
	private String phone;
	private String orderId;


	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Injection sets the layout from ContentView and fills the annotated view fields; initData
		// would meet null views if it ran first.
		ViewUtils.inject(this);
		initData();
	}

	private void initData() {
		// Every extra is read as a String, and a missing key leaves its field null, so the
		// matching TextView shows empty text.
		orderNumberSt = getIntent().getStringExtra("orderNumber");
		carNumberSt = getIntent().getStringExtra("carNumber");
		receviceTvSt = getIntent().getStringExtra("receviceTv");
		phone = getIntent().getStringExtra("phone");
		orderId = getIntent().getStringExtra("orderId");
		userHeadUrl = getIntent().getStringExtra("userHeadUrl");
		orderNumber.setText(orderNumberSt);
		carNumber.setText(carNumberSt);
		receiveTv.setText(receviceTvSt);
		Tools.setImageModel(this, R.drawable.new_default_head_large, userHeadUrl, headImage);
	}
	
	/**
	 * 返回 
	 * @param v
	 */
	@OnClick(R.id.btnLeft)
	public void back(View v) {
		finish();
	}

	/**
	 * 提交投诉
	 * @param v
	 */
	@OnClick(R.id.new_yecomplian_commit_tv)
	public void commit(View v) {
		// The text is trimmed, so input of only spaces counts as empty; it only shows the toast
		// and sends no request.
		if(adviceEt.getText().toString().trim().equals("")){
			ToastUtil.showToast(NewComplaintsActivity.this, "请输入投诉内容");
		}else{
			commentCommit();
		}
	}
	/**
	 * 提交投诉内容
	 */
	private void commentCommit() {
		// The dialog is final so that both callbacks can reach it, and each path dismisses it
		// before doing anything else.
		final LoaderProgressDialog load = LoaderProgressDialog
				.createDialog(NewComplaintsActivity.this);
		load.show();
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("method", "addComlaint");
		params.addQueryStringParameter("clazz", "dcsCommon");
		params.addQueryStringParameter("orderId", orderId);
		// The text is trimmed the same way as in commit, so the value sent matches the value that
		// passed the check.
		params.addQueryStringParameter("contant",adviceEt.getText().toString().trim());
		HttpUtils netUtils = new HttpUtils();
		netUtils.send(HttpRequest.HttpMethod.POST, "http://app-server.example/app/invoke", params,
				new RequestCallBack<String>() {
					public void onSuccess(ResponseInfo<String> responseInfo) {
						load.dismiss();// 取消等待框
						Gson gson = new Gson();
						BaseGson baseGson = null;
						try {
							// Parse errors are swallowed, so a non-JSON body leaves baseGson null
							// and falls into the network-error toast below instead of ending the
							// callback with an exception.
							baseGson = gson.fromJson(responseInfo.result, BaseGson.class);
						} catch (Exception e) {
						}
						if(baseGson == null){// 空的或不是JSON的回复
							ToastUtil.showToast(NewComplaintsActivity.this, R.string.network_exception);
						}else if(!baseGson.getFlag()){
							// A false flag shows the server's own msg and keeps the screen open,
							// so the user can edit and submit again.
							ToastUtil.showToast(NewComplaintsActivity.this, baseGson.getMsg());
						}else{
							Intent intent = new Intent();
							intent.setAction(Constants.RECEIVER_ACTION_NEW_COMMENT);
							// The text is read from the field again when the reply arrives, and
							// the complaints flag lets receivers of this action tell it apart from
							// other comments.
							intent.putExtra("data", adviceEt.getText().toString().trim());
							intent.putExtra("complaints", true);
							sendBroadcast(intent);
							finish();
						}
					}

					public void onFailure(HttpException error, String msg) {
						load.dismiss();// 取消等待框
						ToastUtil.showToast(NewComplaintsActivity.this, R.string.network_exception);
					}
				});
	}
	
	/**
	 * 拨打电话
	 * 
	 * @param view
	 */
	@OnClick(R.id.new_yecomplian_js_phone)
	public void callPhone(View view) {
		// phone is whatever the launching Intent passed and may be null if that extra was absent.
		Tools.callTell(NewComplaintsActivity.this, phone);
	}
}
