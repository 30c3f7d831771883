/*
 * Registers a new member with a phone number, an SMS code and a password, then logs the account in
 * and opens the home screen. The get-code button posts the phone number and stores the returned
 * code through UserInfoXML. Meanwhile an SMS content observer posts to a main-thread Handler that
 * fills the code field from CodeReceiver. Commit validates the phone, the password and the code
 * length, then runs three steps in a chain: toRegNetWork, then doLoginNet when that succeeds, then
 * regSuccess when login succeeds. One progress dialog spans the whole chain.
 */
package cn.cyrivo.carservice.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.ContentObserver;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import cn.cyrivo.carservice.R;
import cn.cyrivo.carservice.global.CarServiceActivityManager;
import cn.cyrivo.carservice.global.UserInfoXML;
import cn.cyrivo.carservice.model.CodeGson;
import cn.cyrivo.carservice.model.UserInfoDetail;
import cn.cyrivo.carservice.model.UserInfoGson;
import cn.cyrivo.carservice.receiver.CodeReceiver;
import cn.cyrivo.carservice.utils.RegexUtils;
import cn.cyrivo.carservice.utils.TimeCount;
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
 * 用户注册
 */
@ContentView(R.layout.activity_register)
public class RegisterActivity extends BaseActivity {

	private String pwd;
	private String code;
	@ViewInject(R.id.register_edt_phone)
	private EditText edtPhone;
	@ViewInject(R.id.register_edt_code)
	private EditText edtCheckCode;
	@ViewInject(R.id.register_edt_pwd)
	private EditText edtPwd;
	@ViewInject(R.id.register_btn_getcode)
	private Button btnGetCode;

	/**
	 * Shared preference wrapper; the code it stores is cleared in initData and replaced by each
	 * code response.
	 */
	private UserInfoXML mPreferenceUtils;
	private String phone;
	// 标记
	private String mType;
	/**
	 * Preference file "initdata"; deviceToken falls back to an empty string when absent and is
	 * sent with both the registration and the login request.
	 */
	private SharedPreferences deviceTokenSP;
	private String deviceToken;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Injection must run before initData, because initData dereferences the @ViewInject fields
		// and would hit null views otherwise.
		ViewUtils.inject(this);
		initData();
	}

	private void initData() {
		deviceTokenSP = getSharedPreferences("initdata", MODE_PRIVATE);
		deviceToken = deviceTokenSP.getString("deviceToken", "");
		System.out.println("deviceToken==" + deviceToken);
		getContentResolver().registerContentObserver(
				Uri.parse("content://sms"), true, smsObserver);
		mType = "addCode";
		mPreferenceUtils = UserInfoXML.getInstance(this);
		// Clears any code left by an earlier session before a new one is requested.
		mPreferenceUtils.setCode("");
		edtPhone.addTextChangedListener(new TextWatcher() {
			@SuppressLint("NewApi")
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

				String mobile = edtPhone.getText().toString().trim();
				// Only an 11-character number is validated. At any other length the code field is
				// emptied and the button is greyed and made unclickable. An 11-character number
				// that fails checkMobile shows the validator message and leaves the button in its
				// previous state.
				if (mobile.length() == 11) {
					if (checkMobile(mobile)) {
						btnGetCode.setClickable(true);
						btnGetCode
								.setBackground(getResources().getDrawable(
										R.drawable.shape_blue_angle));

					}
				} else {
					edtCheckCode.setText(null);
					btnGetCode.setClickable(false);
					btnGetCode.setBackground(getResources().getDrawable(
							R.drawable.shape_bg_gray));
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
		edtCheckCode.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

				String code = edtCheckCode.getText().toString().trim();
				if (code.length() > 0
						&& (code.length() == 4 || code
								.length() == 6)
						&& (mPreferenceUtils.getCode().contains(code))) {

				}
				// Once the field is empty, any right-hand icon set through setRightIcon is
				// removed.
				if (code.length() == 0) {
					edtCheckCode.setCompoundDrawables(null, null, null, null);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});

	}

	private void setRightIcon(int rId) {
		// setCompoundDrawables draws with the drawable's own bounds, so the bounds are set first,
		// here to its minimum width and height.
		Drawable drawable = getResources().getDrawable(rId);
		drawable.setBounds(0, 0, drawable.getMinimumWidth(),
				drawable.getMinimumHeight());
		edtCheckCode.setCompoundDrawables(null, null, drawable, null);
	}

	@OnClick(R.id.register_btn_getcode)
	public void getRegistercode(View view) {
		// Same check as the phone watcher; a failure shows the validator message and sends
		// nothing.
		String mobile = edtPhone.getText().toString().trim();
		if (checkMobile(mobile)) {
			getNewWorkCode(mobile);
		}

	}

	/**
	 * 获取网络验证码
	 * 
	 * @param mobile
	 *            手机号
	 */
	private void getNewWorkCode(String mobile) {
		// Disabled while the request is pending so repeated taps can't send several code requests;
		// both callbacks re-enable it.
		btnGetCode.setEnabled(false);
		RequestParams params = new RequestParams();
		// The method and clazz query parameters select the server action, while the phone number,
		// mType ("addCode") and registerType go in the POST body.
		params.addQueryStringParameter("method", "getCode");
		params.addQueryStringParameter("clazz", "app");
		params.addBodyParameter("phoneNum", mobile);
		params.addBodyParameter("type", mType);
		params.addBodyParameter("registerType", "1");
		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.POST, "http://carservice.example/app/invoke", params,
				new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						btnGetCode.setEnabled(true);
						Gson gson = new Gson();
						CodeGson entity = gson.fromJson(responseInfo.result,
								CodeGson.class);
						if (!entity.getFlag()) {// 错误时候

							mPreferenceUtils.setCode("");
							ToastUtil.showToast(RegisterActivity.this,
									entity.getMsg());
						} else {// 正确时候验证码会返回到data下
							// The returned valid code is kept in preferences, where the code
							// watcher reads it.
							mPreferenceUtils.setCode(entity.getData()
									.getValidCode());
							// Starts a TimeCount on btnGetCode with 60000 ms total and a 1000 ms
							// step, which is sixty one-second steps.
							new TimeCount(btnGetCode, 60000L, 1000L,
									RegisterActivity.this).start();
						}

					}

					@Override
					public void onFailure(HttpException error, String msg) {
						btnGetCode.setEnabled(true);
						ToastUtil.showToast(RegisterActivity.this,
								R.string.network_exception);
					}
				});
	}

	/**
	 * 检查手机号
	 * 
	 * @param mobile
	 * @return
	 */
	private boolean checkMobile(String mobile) {
		// RegexUtils returns an empty string for a valid number and a message otherwise; any
		// message is shown as a toast and the number is rejected.
		String msg = RegexUtils.checkMobile(mobile);// 手机号规则验证
		if (!msg.equals("")) {
			ToastUtil.showToast(RegisterActivity.this, msg);
			return false;
		}
		return true;
	}

	/**
	 * 注册
	 * 
	 * @param view
	 */
	@OnClick(R.id.register_btn_commit)
	public void commit(View view) {

		// Checks run in the order phone, password, code length, and each failure returns before
		// any dialog or request.
		phone = edtPhone.getText().toString().trim();
		code = edtCheckCode.getText().toString().trim();
		if (!checkMobile(phone)) {
			return;
		}
		pwd = edtPwd.getText().toString().trim();
		if (!checkPwd(pwd)) {
			return;
		}

		String code = edtCheckCode.getText().toString().trim();
		// Only lengths 4 and 6 pass, so a five-character code such as 12345 gets the toast.
		if (code.length() == 4
				|| code.length() == 6) {
			toRegNetWork(phone, pwd, code);
		} else {
			ToastUtil.showToast(this, "请入4~6位的数字验证码");
		}

	}

	/**
	 * 检查密码是否正确
	 * 
	 * @param pwd
	 */
	private boolean checkPwd(String pwd) {

		// The same password is passed as both arguments; a non-empty returned message rejects it
		// and is shown.
		String msg = RegexUtils.checkPassWord(pwd, pwd);
		if (!msg.equals("")) {
			ToastUtil.showToast(RegisterActivity.this, msg);
			return false;
		}
		return true;
	}

	// 当前页面的内容观察者
	private int verificationFlag = 10;
	/**
	 * Built while the activity is constructed on the main thread, so handleMessage runs there and
	 * may set the EditText. The what value 10 (verificationFlag) means re-read the latest SMS
	 * code.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == verificationFlag) {
				String str = CodeReceiver.getsmsyzm(RegisterActivity.this);
				edtCheckCode.setText(str);

			}
		}
	};
	/**
	 * Declared after handler because field initializers run in textual order. Callbacks arrive on
	 * handler, and each change only posts a message, so the code is read in handleMessage.
	 */
	ContentObserver smsObserver = new ContentObserver(handler) {
		@Override
		public void onChange(boolean selfChange) {
			super.onChange(selfChange);
			handler.sendEmptyMessage(verificationFlag);
		}
	};

	/**
	 * 根据手机号，用户密码，验证码，进行注册
	 * 
	 * @param mobile
	 *            手机号
	 * @param pwd
	 *            所设置密码
	 * @param code
	 *            验证码
	 */
	private void toRegNetWork(final String mobile, final String pwd,
			final String code) {

		// One dialog spans registration and the follow-up login. It is dismissed here on any
		// failure, or in doLoginNet's callbacks after a successful registration.
		final LoaderProgressDialog dialog = LoaderProgressDialog
				.createDialog(RegisterActivity.this);
		dialog.show();
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("method", "addMember");
		params.addQueryStringParameter("clazz", "member");
		params.addQueryStringParameter("phoneNum", mobile);
		// Only the password goes in the POST body, and it is sent as typed; the login step sends
		// its MD5 hash.
		params.addBodyParameter("password", pwd);
		params.addQueryStringParameter("code", code);
		params.addQueryStringParameter("type", mType);
		params.addQueryStringParameter("registerType", "1");
		// deviceToken may be an empty string if none was saved.
		params.addQueryStringParameter("deviceToken", deviceToken);

		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.POST, "http://carservice.example/app/invoke", params,
				new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						Gson gson = new Gson();
						UserInfoGson entity = gson.fromJson(
								responseInfo.result, UserInfoGson.class);
						if (!entity.getFlag()) {// 错误时候
							dialog.dismiss();
							ToastUtil.showToast(RegisterActivity.this,
									entity.getMsg());
						} else {// 注册成功后登录
							// A successful registration is followed by a login request with the
							// same phone and password, and the dialog stays up until that request
							// returns.
							doLoginNet(mobile, pwd, dialog);
						}

					}

					@Override
					public void onFailure(HttpException error, String msg) {
						dialog.dismiss();
						ToastUtil.showToast(RegisterActivity.this,
								R.string.network_exception);
					}
				});

	}

	private void regSuccess(UserInfoDetail info) {
		// The profile is stored before the broadcast and the navigation.
		saveUserInfoXml(info);
		// 登陆成功后发送广播获取登陆状态
		UserInfoToolUtil.sendUserInfoReceiver(RegisterActivity.this, info);

		// This activity and every activity the manager tracks are closed, then a fresh
		// NewHomeActivity is started with FLAG_ACTIVITY_CLEAR_TOP.
		finish();
		CarServiceActivityManager.getAppManager().finishAllActivity();
		Intent intent = new Intent(this, NewHomeActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);

	}

	/**
	 * 登录
	 * 
	 * @param mobile
	 *            手机号
	 * @param pwd
	 *            密码
	 * @param dialog
	 */
	private void doLoginNet(final String mobile, final String pwd,
			final LoaderProgressDialog dialog) {

		Log.e("logintoken", deviceToken);

		RequestParams params = new RequestParams();
		params.addQueryStringParameter("method", "memberLogin");
		params.addQueryStringParameter("clazz", "dcsCommon");
		params.addQueryStringParameter("phoneNum", mobile);
		// The password is sent as Tools.md5(pwd), the same hash that is stored on success.
		params.addBodyParameter("password", Tools.md5(pwd));
		params.addQueryStringParameter("deviceToken", deviceToken);

		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.POST, "http://carservice.example/app/invoke", params,
				new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {

						dialog.dismiss();
						Gson gson = new Gson();
						UserInfoGson entity = gson.fromJson(
								responseInfo.result, UserInfoGson.class);
						if (!entity.getFlag()) {
							ToastUtil.showToast(RegisterActivity.this,
									entity.getMsg());
						} else {
							// The stored password is the MD5 hash, matching what the login request
							// sent.
							mPreferenceUtils.setPwd(Tools.md5(pwd));
							// 登陆实现
							regSuccess(entity.getData());
						}

					}

					@Override
					public void onFailure(HttpException error, String msg) {
						dialog.dismiss();
						ToastUtil.showToast(RegisterActivity.this,
								R.string.network_exception);
					}
				});
	}

	/**
	 * 保存用户数据
	 * 
	 * @param entity
	 *            用户信息
	 */
	private void saveUserInfoXml(UserInfoDetail entity) {
		// This local UserInfoXML shadows the field; both are obtained with getInstance for this
		// activity.
		UserInfoXML mPreferenceUtils = UserInfoXML
				.getInstance(RegisterActivity.this);
		mPreferenceUtils.setUserId(entity.getDpmeId());
		mPreferenceUtils.setPhoneNum(entity.getDpmeTel());
		mPreferenceUtils.setEmail(entity.getEmail());
		mPreferenceUtils.setToken(entity.getToken());
		mPreferenceUtils.setCertificate_No(entity.getCertificateNo());
		mPreferenceUtils.setCertificate_Type(entity.getCertificateType());
		mPreferenceUtils.setIntegral(entity.getIntegral());
		mPreferenceUtils.setUserName(entity.getDpmeName());
		mPreferenceUtils.setHeadSculpture(entity.getHeadSculpture());
		mPreferenceUtils.setUSER_BALANCE(entity.getAccountBalance());

	}

	/**
	 * 返回键实现
	 * 
	 * @param view
	 */
	@OnClick(R.id.lg_view_back)
	public void back(View view) {
		this.finish();
	}

	@Override
	protected void onDestroy() {
		// Unregistering stops SMS changes from posting to a handler that writes to this destroyed
		// activity's views.
		getContentResolver().unregisterContentObserver(smsObserver);
		super.onDestroy();
	}

}
