/*
 * Resets the payment password for the stored phone number using an SMS verification code. The
 * phone field is filled from UserInfoXML. The get-code button requests a code of type
 * paypswDcsCode, stores it through UserInfoXML and starts a countdown. An SMS content observer
 * posts to a main-thread Handler that fills the code field from CodeReceiver. Save checks the
 * phone, the code length and the password, then RevisePwd posts the MD5 of the new password and
 * closes the screen only when the server reports success. The observer registered in initData is
 * removed in onDestroy.
 */
package cn.cyrivo.carservice.activity;

import android.annotation.SuppressLint;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import cn.cyrivo.carservice.R;
import cn.cyrivo.carservice.global.UserInfoXML;
import cn.cyrivo.carservice.model.CodeGson;
import cn.cyrivo.carservice.model.UserInfoGson;
import cn.cyrivo.carservice.receiver.CodeReceiver;
import cn.cyrivo.carservice.utils.RegexUtils;
import cn.cyrivo.carservice.utils.TimeCount;
import cn.cyrivo.carservice.utils.ToastUtil;
import cn.cyrivo.carservice.utils.Tools;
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
import com.lidroid.xutils.view.annotation.event.OnCompoundButtonCheckedChange;

/**
 * 重置支付密码
 * */
@ContentView(R.layout.activity_reset_paypwd)
public class ResetPaypwdActivity extends BaseActivity {

	/**
	 * A TextView rather than an EditText; its text comes from the stored phone number in initData.
	 */
	@ViewInject(R.id.fpwd_edt_phone)
	private TextView phone;
	@ViewInject(R.id.fpwd_edt_code)
	private EditText code;
	@ViewInject(R.id.fpwd_edt_pwd)
	private EditText pwd;
	@ViewInject(R.id.fpwd_btn_getcode)
	private Button btnGetCode;
	private String mType;
	/**
	 * Supplies the phone number shown and holds the code returned by getNewWorkCode.
	 */
	private UserInfoXML mPreferenceUtils;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Injection must run before initData, which dereferences the injected views.
		ViewUtils.inject(this);
		initData();
	}

	private void initData() {
		getContentResolver().registerContentObserver(
				Uri.parse("content://sms"), true, smsObserver);
		mType = "pswCode";
		mPreferenceUtils = UserInfoXML.getInstance(this);
		// Clears any code stored by an earlier screen before a new one is requested.
		mPreferenceUtils.setCode("");
		// Set before the watcher below is attached, so this initial text triggers no check or
		// toast.
		phone.setText(mPreferenceUtils.getPhoneNum());
		phone.addTextChangedListener(new TextWatcher() {

			@SuppressLint("NewApi")
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

				String mobile = phone.getText().toString().trim();
				// Only an 11-character number is validated. At other lengths the code field is
				// emptied and the button is greyed and made unclickable. A failing 11-character
				// number shows the validator message and leaves the button as it was.
				if (mobile.length() == 11) {
					if (checkMobile(mobile)) {
						btnGetCode.setClickable(true);
						btnGetCode.setBackground(getResources().getDrawable(
								R.drawable.shape_blue_angle));
					}
				} else {

					code.setText(null);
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
		code.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

				String result = code.getText().toString().trim();
				if (result.length() > 0
						&& (result.length() == 4 || result
								.length() == 6)
						&& (mPreferenceUtils.getCode().contains(result))) {

				}
				if (result.length() == 0) {
					// An empty code field drops any right-hand icon.
					code.setCompoundDrawables(null, null, null, null);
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

	@OnCompoundButtonCheckedChange(R.id.fpwd_view)
	public void setVisible(CompoundButton btn, boolean isChecked) {

		// Checked shows the characters as typed through HideReturnsTransformationMethod, while
		// unchecked masks them with PasswordTransformationMethod. Both the input type and the
		// transformation are switched each time.
		if (isChecked) {
			pwd.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
			pwd.setTransformationMethod(HideReturnsTransformationMethod
					.getInstance());
		} else {
			pwd.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
			pwd.setTransformationMethod(PasswordTransformationMethod
					.getInstance());
		}
	}

	/**
	 * 检查手机号
	 * 
	 * @param mobile
	 * @return
	 */
	private boolean checkMobile(String mobile) {
		// An empty message from RegexUtils means valid; anything else is shown and rejects the
		// number.
		String msg = RegexUtils.checkMobile(mobile);
		if (!msg.equals("")) {
			ToastUtil.showToast(this, msg);
			return false;
		}
		return true;
	}

	/**
	 * 修改密码
	 */
	@OnClick(R.id.fpwd_btn_commit)
	public void save(View view) {

		// Checks run in the order phone, code length of exactly 4 or 6, then password, and each
		// failure stops before a request is sent.
		String mobile = phone.getText().toString().trim();
		if (!checkMobile(mobile)) {
			return;
		}
		String result = code.getText().toString().trim();
		if (result.length() != 4
				&& result.length() != 6) {
			ToastUtil.showToast(this, "请入4~6位的数字验证码");

		} else {

			// This overload returns a boolean; on false nothing is sent and no message is shown
			// here.
			if (!RegexUtils.checkPassWord(pwd.getText().toString())) {
				return;
			} else {
				RevisePwd(mobile, result, pwd.getText().toString().trim());
			}

		}

	}

	/**
	 * 用户重新设置密码
	 * 
	 * @param phone
	 *            用户手机号
	 * @param code
	 *            验证码
	 * @param pwd
	 *            重新设置的密码
	 */
	private void RevisePwd(String phone, String code, String pwd) {

		// Dismissed in both callbacks, so it never outlives the request.
		final LoaderProgressDialog dialog = LoaderProgressDialog
				.createDialog(ResetPaypwdActivity.this);
		dialog.show();
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("method", "updatePayPassword");
		params.addQueryStringParameter("clazz", "dcsCommon");
		// Phone and code go in the body; the type paypswDcsCode is the same one sent when the code
		// was requested.
		params.addBodyParameter("phoneNum", phone);
		params.addBodyParameter("code", code);
		params.addQueryStringParameter("type", "paypswDcsCode");
		// Only the MD5 hash of the trimmed password is sent.
		params.addBodyParameter("payPassword", Tools.md5(pwd));
		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.POST, "http://carservice.example/app/invoke", params,
				new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						dialog.dismiss();
						Gson gson = new Gson();
						UserInfoGson entity = gson.fromJson(
								responseInfo.result, UserInfoGson.class);
						// Both branches show the server message; only success closes the screen,
						// so a failure leaves the inputs in place for another try.
						if (!entity.getFlag()) {// 错误时候

							ToastUtil.showToast(ResetPaypwdActivity.this,
									entity.getMsg());
						} else {
							ToastUtil.showToast(ResetPaypwdActivity.this,
									entity.getMsg());
							finish();
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						dialog.dismiss();
						ToastUtil.showToast(ResetPaypwdActivity.this,
								R.string.network_exception);
					}
				});
	}

	/**
	 * 获取网络验证码
	 * 
	 * @param mobile
	 *            手机号
	 */
	private void getNewWorkCode(String mobile) {
		// Requests a code for the reset action; the type string matches the one RevisePwd sends.
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("method", "getCode");
		params.addQueryStringParameter("clazz", "app");
		params.addBodyParameter("phoneNum", mobile);
		params.addBodyParameter("type", "paypswDcsCode");
		params.addBodyParameter("registerType", "1");
		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.POST, "http://carservice.example/app/invoke", params,
				new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						Gson gson = new Gson();
						CodeGson entity = gson.fromJson(responseInfo.result,
								CodeGson.class);
						if (!entity.getFlag()) {// 错误时候

							mPreferenceUtils.setCode("");
							ToastUtil.showToast(ResetPaypwdActivity.this,
									entity.getMsg());
						} else {// 正确时候验证码会返回到data下
							// The returned valid code is kept in preferences, where the code
							// watcher reads it.
							mPreferenceUtils.setCode(entity.getData()
									.getValidCode());
							// Starts a TimeCount on btnGetCode with 60000 ms total and a 1000 ms
							// step, which is sixty one-second steps.
							new TimeCount(btnGetCode, 60000L, 1000L,
									ResetPaypwdActivity.this).start();
						}

					}

					@Override
					public void onFailure(HttpException error, String msg) {
						ToastUtil.showToast(ResetPaypwdActivity.this,
								R.string.network_exception);
					}
				});
	}

	/**
	 * 得到验证码
	 * 
	 * @param view
	 */
	@SuppressLint("ShowToast")
	@OnClick(R.id.fpwd_btn_getcode)
	public void getRegistercode(View view) {

		// A failing number shows the validator message and no code is requested.
		String mobile = phone.getText().toString().trim();
		if (checkMobile(mobile)) {
			getNewWorkCode(mobile);
		}
	}

	@OnClick(R.id.lg_view_back)
	public void back(View view) {
		this.finish();

	}

	// 当前页面的内容观察者
	private int verificationFlag = 10;
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == verificationFlag) {
				String str = CodeReceiver.getsmsyzm(ResetPaypwdActivity.this);
				code.setText(str);

			}
		}
	};
	/**
	 * Declared after handler because field initializers run in order; each change only posts a
	 * message, and the read happens in handleMessage.
	 */
	ContentObserver smsObserver = new ContentObserver(handler) {
		@Override
		public void onChange(boolean selfChange) {
			super.onChange(selfChange);
			handler.sendEmptyMessage(verificationFlag);
		}
	};

	@Override
	protected void onDestroy() {
		// Unregistering stops SMS changes from reaching views of this destroyed activity.
		getContentResolver().unregisterContentObserver(smsObserver);
		super.onDestroy();
	}

}
