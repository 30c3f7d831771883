/*
 * Shows a phone-and-password login screen that can also request a code by SMS and fill it in when
 * the SMS store changes. Login needs a push device token. initData reads the token from the
 * "initdata" preferences. If it is missing, initData registers with the push agent, whose callback
 * saves the token, and a 500 ms timer polls the preferences through the handler. Once a token
 * exists, the credentials are posted; on success the user details go into UserInfoXML, and
 * toIntent opens the screen chosen by the "flag" extra and finishes. The timer, handler and SMS
 * observer are shared between these steps and released in onDestroy.
 */
package cn.cyrivo.carservice.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;

import cn.cyrivo.carservice.R;
import cn.cyrivo.carservice.global.UserInfoXML;
import cn.cyrivo.carservice.model.CodeGson;
import cn.cyrivo.carservice.model.UserInfoDetail;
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
import com.umeng.message.IUmengRegisterCallback;
import com.umeng.message.PushAgent;
import com.umeng.message.UmengRegistrar;

import java.util.Timer;
import java.util.TimerTask;

@ContentView(R.layout.activity_login)
public class LoginActivity extends BaseActivity {
	@ViewInject(R.id.login_edt_phone)
	private EditText edtPhone;
	@ViewInject(R.id.login_edt_pwd)
	private EditText edtPwd;
	@ViewInject(R.id.back)
	private ImageButton back;
	@ViewInject(R.id.login_but_getcode)
	private Button btnGetCode;
	/**
	 * User-info store that receives the hashed password, the fetched code and the user details
	 * after login.
	 */
	private UserInfoXML mPreferenceUtils;
	/**
	 * The "initdata" preferences whose "deviceToken" entry is written by the push callback and the
	 * handler, and read again before every login.
	 */
	private SharedPreferences deviceTokenSP;
	private Timer timer;
	private String deviceToken;
	/**
	 * Comes from the "BeForced" extra; it hides the back button and makes the back key show a
	 * hint.
	 */
	private boolean isBeForceDownLine;
	/**
	 * phone and pwd keep the values from the last login click, so the handler's token poll can
	 * finish that login once the token arrives.
	 */
	private String phone;
	private String pwd;
	private PushAgent mPushAgent;
	private LoaderProgressDialog dialog;
	/**
	 * The "flag" extra, 0 by default, which selects the destination in toIntent; 0 and unlisted
	 * values go to NewHomeActivity.
	 */
	private int toFlag;
	/**
	 * Static, so it lasts across instances: the disable step in getDeviceToken runs at most once
	 * per process, the first time the agent is found enabled.
	 */
	private static boolean AP_DEVICE_TOKEN = true;
	private final String TAG = "LoginActivity";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Injection must come before initData, which uses the injected back and edtPhone views.
		ViewUtils.inject(this);
		initData();
	}
	@Override
	protected void onDestroy() {
		// The timer is created in initData, so it is never null here; cancelling it stops polling
		// even if no token ever arrived.
		this.getContentResolver().unregisterContentObserver(contentObserver);
		timer.cancel();
		super.onDestroy();
	}
	private void initData(){
		timer = new Timer();
		deviceTokenSP = getSharedPreferences("initdata", Context.MODE_PRIVATE);
		deviceToken = deviceTokenSP.getString("deviceToken", "");
		toFlag = getIntent().getIntExtra("flag", 0);
		isBeForceDownLine = getIntent().getBooleanExtra("BeForced", false);
		mPreferenceUtils = UserInfoXML.getInstance(this);
		dialog = LoaderProgressDialog.createDialog(this);
		// Watches the SMS provider and its descendants; every change posts verificationFlag to the
		// handler, which fills the code field.
		getContentResolver().registerContentObserver(Uri.parse("content://sms"), true, contentObserver);
		if (isBeForceDownLine) {
			back.setVisibility(View.GONE);
		}
		// 没有设备token时注册推送，并定时检查是否已获取
		if(deviceToken == null || deviceToken.equals("")){
			getDeviceToken();
			PushAgent.getInstance(this).onAppStart();
			// Fires at once and then every 500 ms on the timer's own thread; it only posts message
			// 1, so the token check in handleMessage runs on the handler's thread.
			timer.schedule(new TimerTask() {
				@Override
				public void run() {
					handler.sendEmptyMessage(1);
				}
			}, 0, 500);
		}
		edtPhone.addTextChangedListener(new TextWatcher() {
			
			@SuppressLint("NewApi")
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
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
	@OnClick(R.id.login_but_getforget)
	public void forgetPwd(View view){
		Intent intent = new Intent(this,FindPwdActivity.class);
		startActivity(intent);
	}
	@OnClick(R.id.login_but_login)
	public void login(View view) {
		phone = edtPhone.getText().toString().trim();
		pwd = edtPwd.getText().toString().trim();
		// checkMobile shows its own toast when the number fails; the password is sent as typed,
		// only trimmed.
		if (checkMobile(phone)) {
			// Read again from preferences because the push callback may have stored a token since
			// initData.
			deviceToken = deviceTokenSP.getString("deviceToken", "");
			if(deviceToken !=null && !deviceToken.equals("")){
				doLoginNet(phone, pwd);
			}else{
				// With no token, phone and pwd stay set, so the polling handler logs in by itself
				// when the token appears.
				ToastUtil.showToast(this, "正在获取设备信息，请稍候...");
			}
		}
	}
	private  void getDeviceToken(){
		mPushAgent = PushAgent.getInstance(this);
		if(mPushAgent.isEnabled() && AP_DEVICE_TOKEN){
			AP_DEVICE_TOKEN = false;
			mPushAgent.disable();
		}
		// After registration the agent is enabled with a callback; its onRegistered saves the
		// token that the timer poll is waiting for.
		UmengRegistrar.registerToUmeng(this);
		IUmengRegisterCallback callback = new IUmengRegisterCallback() {
            @Override
            public void onRegistered(final String registrationId) {
            	// The token is taken from UmengRegistrar, not from the callback argument;
            	// committing it to preferences is what the handler's poll detects.
            	deviceToken = UmengRegistrar.getRegistrationId(LoginActivity.this);
            	deviceTokenSP.edit().putString("deviceToken", deviceToken).commit();
            }


        };
        mPushAgent.enable(callback);
	}
	private void doLoginNet(String mobile,final String pwd){
		Log.e("logintoken", deviceToken);
		// A local dialog hides the field of the same name, so each call shows and dismisses its
		// own dialog.
		final LoaderProgressDialog dialog = LoaderProgressDialog.createDialog(this);
		dialog.show();
		RequestParams params = new RequestParams();
		// method and clazz select the server operation; only the password goes in the request
		// body, the other values in the query string.
		params.addQueryStringParameter("method", "memberLogin");
		params.addQueryStringParameter("clazz", "dcsCommon");
		params.addQueryStringParameter("phoneNum", mobile);
		params.addBodyParameter("password", pwd);
		params.addQueryStringParameter("deviceToken", deviceToken);
		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.POST, "http://carapp.example/app/invoke", params, 
				new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				dialog.dismiss();
				Gson gson = new Gson();
				// A false flag means the server rejected the login, and its msg is shown as is.
				UserInfoGson entity = gson.fromJson(responseInfo.result, UserInfoGson.class);
				if (!entity.getFlag()) {
					ToastUtil.showToast(LoginActivity.this, entity.getMsg());
				} else {
					// Only the MD5 of the password is stored, before toIntent saves the rest of
					// the user details.
					mPreferenceUtils.setPwd(Tools.md5(pwd));
					toIntent(entity.getData());
				}
			}
			
			@Override
			public void onFailure(HttpException error, String msg) {
				dialog.dismiss();
				ToastUtil.showToast(LoginActivity.this, R.string.network_exception);
			}
		});
	}
	/**
	 * Saves the user, then branches on toFlag: 1 and 3 only finish, and 2 sets result code 2 for
	 * the caller. Other values start a screen; for example, 7 opens CarListActivity with entryType
	 * 1. Every path ends in finish().
	 */
	private void toIntent(UserInfoDetail info){
		saveUserInfoXml(info);
		Intent intent;
		switch (toFlag) {
		case 1:
			break;
		case 2:
			setResult(2);
			break;
		case 3:
			break;
		case 4:
			intent = new Intent(this,ComboBuyHistoryActivity.class);
			startActivity(intent);
			break;
		case 5:
			intent = new Intent(this,ComboManagerActivity.class);
			startActivity(intent);
			break;
		case 6://洗车
			Intent toCarWash = new Intent(this, FillOrderFormActivity.class);
			// Both extras are strings here; the waxing and interior cases pass only the "flag"
			// string.
			toCarWash.putExtra("isGetDataFromCache", "false");
			toCarWash.putExtra("flag", "carWash");
			startActivity(toCarWash);
			break;
		case 7://车辆列表
			 intent = new Intent(this,CarListActivity.class);
			 intent.putExtra("entryType", 1);
			 startActivity(intent);
			break;
		case 8:
			 intent = new Intent(this,CarDetailActivity.class);
			 intent.putExtra("entryType", 5);
			 intent.putExtra("flag", 5);
			 startActivity(intent);
			break;
		case 9://打蜡
			intent = new Intent(this,FillOrderFormActivity.class);
			intent.putExtra("flag", "waxing");
			startActivity(intent);
			break;
		case 10:  //内饰
			intent = new Intent(this,FillOrderFormActivity.class);
			intent.putExtra("flag", "interior");
			startActivity(intent);
			break;
		case 11://分享
			 intent = new Intent(this,ShareActivity.class);
			 intent.putExtra("mTargetUrl","https://fir.im/carservice");
			 intent.putExtra("content", "“车爷”，首次洗车只需一元钱，注册更有豪礼相送。");
			 startActivity(intent);
			break;
		case 12://分享传入的链接和内容
			 // Passes on the share link and text from the intent that started this activity; each
			 // is null if that extra was absent.
			 String shareUrl = getIntent().getStringExtra("mTargetUrl");
			 String content = getIntent().getStringExtra("content");
			 intent = new Intent(this,ShareActivity.class);
			 intent.putExtra("mTargetUrl",shareUrl);
			 intent.putExtra("content", content);
			 startActivity(intent);
			break;
		case 13: // 洗车订单
			intent = new Intent(this, CarWashOrderActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			break;
		case 14: // 账户余额
			intent = new Intent(this, AccountBalanceActivity.class);
			startActivity(intent);
			break;
		default:
			intent = new Intent(LoginActivity.this,
					NewHomeActivity.class);
			startActivity(intent);
			break;
		}
		finish();
	}
	
	private boolean checkPwd(String pwd){
		// Returns true when RegexUtils accepts the password; otherwise it shows a toast and
		// returns false.
		boolean isPass = RegexUtils.checkPassWord(pwd);
		if(!isPass){
			ToastUtil.showToast(this, "密码错误，请重新输入！");
			return false;
		}
		return true;
	}
	
	private boolean checkMobile(String mobile){
		// An empty message means the number is valid; any other text is shown as the error and
		// blocks the caller.
		String msg = RegexUtils.checkMobile(mobile);
		if (!msg.equals("")) {
			ToastUtil.showToast(this, msg);
			return false;
		}
		return true;
	}
	@OnClick(R.id.login_but_register)
	public void register(View view) {
		Intent intent = new Intent(this, RegisterActivity.class);
		startActivity(intent);
	}
	@OnClick(R.id.back)
	public void back(View view) {
		finish();
	}
	@OnClick(R.id.login_but_getcode)
	public void getRegistercode(View view){
		String mobile = edtPhone.getText().toString().trim();
		if(checkMobile(mobile)){
			getNewWorkCode(mobile);
		}
	}
	private void saveUserInfoXml(UserInfoDetail info) {
		// The same store as the field, fetched again through getInstance.
		UserInfoXML mPreferenceUtils = UserInfoXML.getInstance(this);
		mPreferenceUtils.setUserId(info.getDpmeId());
		mPreferenceUtils.setPhoneNum(info.getDpmeTel());
		mPreferenceUtils.setEmail(info.getEmail());
		mPreferenceUtils.setToken(info.getToken());
		mPreferenceUtils.setCertificate_No(info.getCertificateNo());
		mPreferenceUtils.setCertificate_Type(info.getCertificateType());
		mPreferenceUtils.setIntegral(info.getIntegral());
		mPreferenceUtils.setUserName(info.getDpmeName());
		mPreferenceUtils.setHeadSculpture(info.getHeadSculpture());
		mPreferenceUtils.setUSER_BALANCE(info.getAccountBalance());
		mPreferenceUtils.setNotifyUrlAY(info.getNotifyUrlAY());
		mPreferenceUtils.setNotifyUrlUP(info.getNotifyUrlUP());
		mPreferenceUtils.setNotifyUrlWC(info.getNotifyUrlWC());
		mPreferenceUtils.setSex(info.getGender());
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The hint does not consume the key; super.onKeyDown still receives it.
		if(keyCode == KeyEvent.KEYCODE_BACK&&isBeForceDownLine){
			  ToastUtil.showToast(this.getApplicationContext(), "请点击左上角返回键返回");
		}
		return super.onKeyDown(keyCode, event);
	}
	//处理自动写入验证码
	private int verificationFlag = 10;
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			if(msg.what == 1){
				deviceToken = deviceTokenSP.getString("deviceToken", "");
				if(deviceToken !=null && !deviceToken.equals("")){
					SharedPreferences.Editor editor = deviceTokenSP.edit();
					editor.putString("deviceToken", deviceToken);
					editor.commit(); 
					// Polling stops once a token is found; the cancel in onDestroy then has no
					// further effect.
					timer.cancel();
					// Retries the login only if a login click already stored both values;
					// otherwise the user must click again.
					if(!TextUtils.isEmpty(phone)&&!TextUtils.isEmpty(pwd)){
						doLoginNet(phone, pwd);
					}
				}
			}
			if(msg.what==verificationFlag){
				// The text from CodeReceiver.getsmsyzm replaces whatever is in the password field.
				String str=CodeReceiver.getsmsyzm(LoginActivity.this);
				edtPwd.setText(str);
			}
		};
	};
	/**
	 * Built with the handler, so onChange is delivered on the handler's thread.
	 */
	ContentObserver contentObserver =new ContentObserver(handler) {
		public void onChange(boolean selfChange) {
			super.onChange(selfChange);
			handler.sendEmptyMessage(verificationFlag);
		}
	};
	/**
	 * 获取验证码
	 */
	private void getNewWorkCode(String mobile) {
		// The button stays disabled until the server answers. Both callbacks enable it again, and
		// on success TimeCount runs a 60000 ms countdown with 1000 ms ticks on it.
		btnGetCode.setEnabled(false);
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("method", "getCode");
		params.addQueryStringParameter("clazz", "app");
		params.addBodyParameter("phoneNum", mobile);
		params.addBodyParameter("type", "loginPwd");
		params.addBodyParameter("registerType", "1");
		HttpUtils httpUtils = new HttpUtils();
		httpUtils.send(HttpRequest.HttpMethod.POST, "http://carapp.example/app/invoke", params, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				btnGetCode.setEnabled(true);
				Gson gson = new Gson();
				CodeGson entity = gson.fromJson(responseInfo.result, CodeGson.class);
				if (!entity.getFlag()) {
					// A rejected request clears the stored code, so an earlier code does not stay
					// valid locally.
					mPreferenceUtils.setCode("");
					ToastUtil.showToast(LoginActivity.this, entity.getMsg());
				} else {
					mPreferenceUtils.setCode(entity.getData().getValidCode());
					new TimeCount(btnGetCode, 60000, 1000,LoginActivity.this).start();
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				btnGetCode.setEnabled(true);
				ToastUtil.showToast(LoginActivity.this, R.string.network_exception);
			}
		});
	}
}
