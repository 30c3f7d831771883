/*
 * Shows the member's profile summary and sends each tap to a feature screen, or to login when no
 * user is logged in. On creation it injects the layout and views. It then asks the server for the
 * member's info by POSTing a query with method, clazz and userId, and parses the JSON reply with
 * Gson. When the flag is true it fills the header and order counters and saves the balance and
 * pay-password state into UserInfoXML preferences. Every click handler first calls
 * UserInfoToolUtil.checkUserLogin, and profile edits return through onActivityResult to update
 * both the view and the preferences.
 */
package cn.cyrivo.carservice.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.cyrivo.carservice.R;
import cn.cyrivo.carservice.global.Constants;
import cn.cyrivo.carservice.global.UserInfoXML;
import cn.cyrivo.carservice.model.UserInfoDetail;
import cn.cyrivo.carservice.model.UserInfoGson;
import cn.cyrivo.carservice.utils.ImageLoaderUtils;
import cn.cyrivo.carservice.utils.ToastUtil;
import cn.cyrivo.carservice.utils.UserInfoToolUtil;
import cn.cyrivo.carservice.widget.LoaderProgressDialog;
import cn.cyrivo.carservice.widget.NiftyBuilderDialog;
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

@ContentView(R.layout.activity_mycenter)
public class MyCenterActivity extends BaseActivity {
	@ViewInject(R.id.mc_ll_mycar)
	LinearLayout llMyCar;
	@ViewInject(R.id.mc_ll_carservice_order)
	LinearLayout llServiceOrder;
	@ViewInject(R.id.mc_ll_intro2friend)
	LinearLayout llIntro2Friend;
	@ViewInject(R.id.mc_ll_trafic)
	LinearLayout llTraficTicketOrder;
	@ViewInject(R.id.mc_tv_trafic_order)
	TextView tvTraficNum;
	@ViewInject(R.id.mc_tv_service_order)
	TextView tvServiceNum;
	@ViewInject(R.id.mc_scrollview)
	private ScrollView scrollowView;
	@ViewInject(R.id.msm_riv_head)
	private RoundedImageView headImg;
	@ViewInject(R.id.mc_tv_nickname)
	private TextView nickName;
	/**
	 * Assigned in initData before showNet runs, because the request reads the user id from it.
	 */
	private UserInfoXML mPreferenceUtils;
	/**
	 * Holds the most recent member detail from a reply whose flag was true; it is never cleared on
	 * failure.
	 */
	private UserInfoDetail userInfo;
	private BalanceReceiver mReceiver;

	/**
	 * Request code used when opening UserCenterActivity; onActivityResult compares the returned
	 * result code against this same value.
	 */
	public static final int REVISE_USERINFO = 0x5;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Injection must happen before initData, because the network callback and initLayout write
		// into the injected views.
		ViewUtils.inject(this);
		initData();
	}

	private void initData() {
		mPreferenceUtils = UserInfoXML.getInstance(this);
		showNet();
		mReceiver = new BalanceReceiver();
		IntentFilter intentFilter = new IntentFilter(
				Constants.RECEIVER_ACTION_BALANCE);
		// The priority only affects the order of ordered broadcasts, putting this receiver ahead
		// of lower-priority ones for this action.
		intentFilter.setPriority(Integer.MAX_VALUE);
		registerReceiver(mReceiver, intentFilter);
	}

	private void showNet() {
		// The dialog blocks the screen until one of the two callbacks dismisses it, so each
		// callback path has to dismiss it.
		final LoaderProgressDialog dialog = LoaderProgressDialog
				.createDialog(this);
		dialog.show();
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("method", "getMemberInfo");
		params.addQueryStringParameter("clazz", "dcsCommon");
		// Concatenating with an empty string turns whatever getUserId returns into the string the
		// query parameter needs.
		params.addQueryStringParameter("userId", mPreferenceUtils.getUserId()
				+ "");
		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.POST, "http://api.app-server.example/app/invoke", params,
				new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						dialog.dismiss();
						System.out.println(getRequestUrl());
						Gson gson = new Gson();
						// If the body parses to null, neither branch runs: no toast appears and
						// the scroll view stays hidden. A false flag shows the server's own
						// message instead.
						UserInfoGson entity = gson.fromJson(
								responseInfo.result, UserInfoGson.class);
						if (entity != null && entity.getFlag()) {
							userInfo = entity.getData();
							initLayout(userInfo);
						} else if (entity != null) {
							ToastUtil.showToast(MyCenterActivity.this,
									entity.getMsg());
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						dialog.dismiss();
						// On a transport failure only a generic toast is shown, and the profile
						// area stays hidden.
						ToastUtil.showToast(MyCenterActivity.this,
								R.string.network_exception);
					}
				});
	}

	/**
	 * Shows the profile and caches the balance and pay-password flag in preferences, so other
	 * screens can read them without a new request.
	 */
	private void initLayout(UserInfoDetail info) {
		scrollowView.setVisibility(View.VISIBLE);
		ImageLoaderUtils.loadImageToView(this, R.drawable.default_head_large,
				info.getHeadSculpture(), headImg);
		nickName.setText(info.getDpmeName());
		// The counts are turned into strings first, because TextView.setText with a bare int would
		// treat it as a string resource id.
		tvServiceNum.setText(info.getOrderNum() + "");
		tvTraficNum.setText(info.getLllegalNum() + "");
		mPreferenceUtils.setUSER_BALANCE(info.getAccountBalance());
		mPreferenceUtils.setIsSetPayPwd(info.isSetPaypasswordBool());
	}

	/**
	 * Every entry handler follows this pattern: the target screen when logged in, otherwise
	 * LoginActivity with a "flag" extra of 1.
	 */
	@OnClick(R.id.mc_ll_accounbalance)
	public void accountBalance(View view) {
		if (UserInfoToolUtil.checkUserLogin(this)) {
			Intent intent = new Intent(this, AccountBalanceActivity.class);
			startActivity(intent);
		} else {
			Intent intent = new Intent(this, LoginActivity.class);
			intent.putExtra("flag", 1);
			startActivity(intent);
		}
	}

	private void showResetTip() {
		final NiftyBuilderDialog dialogBuilder = NiftyBuilderDialog
				.getInstance(this);
		dialogBuilder.withMessage("请先设置6位数支付密码！");
		dialogBuilder.withButton2Text("修改");
		dialogBuilder.setButton1Click(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialogBuilder.dismiss();
			}
		}).setButton2Click(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialogBuilder.dismiss();
				Intent intent = new Intent(MyCenterActivity.this,
						SetPwdActivity.class);
				startActivity(intent);
			}
		}).show();
	}

	@OnClick(R.id.mc_ll_coupon)
	public void coupon(View view) {
		if (UserInfoToolUtil.checkUserLogin(this)) {
			Intent toCoupon = new Intent(this, CouponActivity.class);
			startActivity(toCoupon);
		} else {
			Intent intent = new Intent(this, LoginActivity.class);
			intent.putExtra("flag", 1);
			startActivity(intent);
		}
	}

	@OnClick(R.id.mc_ll_carservice_order)
	public void carService(View view) {
		if (UserInfoToolUtil.checkUserLogin(this)) {
			Intent toCarWashOrder = new Intent(this, CarWashOrderActivity.class);
			startActivity(toCarWashOrder);
		} else {
			Intent intent = new Intent(this, LoginActivity.class);
			intent.putExtra("flag", 1);
			startActivity(intent);
		}
	}

	@OnClick(R.id.mc_ll_pergonal)
	public void toEditPCdata(View view) {
		if (UserInfoToolUtil.checkUserLogin(this)) {
			Intent topc = new Intent(this, UserCenterActivity.class);
			// Started for a result so that name or avatar changes made there come back through
			// onActivityResult.
			startActivityForResult(topc, REVISE_USERINFO);
		} else {
			Intent intent = new Intent(this, LoginActivity.class);
			intent.putExtra("flag", 1);
			startActivity(intent);
		}
	}
	

	@OnClick(R.id.mc_ll_trafic)
	public void traficTicket(View view) {
		if (UserInfoToolUtil.checkUserLogin(this)) {
			Intent toTraficTicket = new Intent(this,
					TraficTicketAgentOrderActivity.class);
			startActivity(toTraficTicket);
		} else {
			Intent intent = new Intent(this, LoginActivity.class);
			intent.putExtra("flag", 1);
			startActivity(intent);
		}

	}

	@OnClick(R.id.mc_ll_mycar)
	public void myCar(View view) {
		if (UserInfoToolUtil.checkUserLogin(this)) {
			Intent myCar = new Intent(this, CarListActivity.class);
			// Passes entryType 0 so CarListActivity can tell this entry point apart from its other
			// callers.
			myCar.putExtra("entryType", 0);
			startActivity(myCar);
		} else {
			Intent intent = new Intent(this, LoginActivity.class);
			intent.putExtra("flag", 1);
			startActivity(intent);
		}

	}

	@OnClick(R.id.mc_ll_intro2friend)
	public void intro2Friend(View view) {
		if (UserInfoToolUtil.checkUserLogin(this)) {
			Intent intent = new Intent(this, ShareActivity.class);
			intent.putExtra("mTargetUrl",
					"http://eqxiu.com/s/CULa8J46?eqrcode=1&from=singlemessage&isappinstalled=0");
			intent.putExtra("content", "“车爷”，首次洗车只需一元钱，注册更有豪礼相送。");
			startActivity(intent);
		} else {
			Intent intent = new Intent(this, LoginActivity.class);
			// This handler sends flag 11 to LoginActivity, while the other handlers send 1.
			intent.putExtra("flag", 11);
			startActivity(intent);
		}

	}

	@OnClick(R.id.basetitle_back)
	public void back(View view) {
		finish();
	}

	@OnClick(R.id.new_set)
	public void right(View view) {
		if (UserInfoToolUtil.checkUserLogin(this)) {
			Intent toSet = new Intent(this, SetActivity.class);
			startActivity(toSet);
		} else {
			Intent intent = new Intent(this, LoginActivity.class);
			intent.putExtra("flag", 1);
			startActivity(intent);
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The check uses the result code, not the request code, so UserCenterActivity must finish
		// with result code 5 for any change to be applied.
		if (resultCode == REVISE_USERINFO) {
			String headUrl = data.getStringExtra("headUrl");
			String userName = data.getStringExtra("userName");
			Log.e("headUrl", headUrl + "");
			Log.e("userName", userName + "");
			// Empty or missing extras are skipped, so only the fields that were returned overwrite
			// the view and the stored preferences.
			if (!TextUtils.isEmpty(userName)) {
				nickName.setText(userName);
				mPreferenceUtils.setUserName(userName);
			}
			if (!TextUtils.isEmpty(headUrl)) {
				mPreferenceUtils.setHeadSculpture(headUrl);
				ImageLoaderUtils.loadImageToView(this,
						R.drawable.default_head_large, headUrl, headImg);
			}
		}
	}

	private void reGetInfo() {
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("method", "getMemberInfo");
		params.addQueryStringParameter("clazz", "dcsCommon");
		params.addQueryStringParameter("userId", mPreferenceUtils.getUserId()
				+ "");
		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.POST, "http://api.app-server.example/app/invoke", params,
				new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						System.out.println(getRequestUrl());
						Gson gson = new Gson();
						UserInfoGson entity = gson.fromJson(
								responseInfo.result, UserInfoGson.class);
						if (entity != null && entity.getFlag()) {
							userInfo = entity.getData();
							initLayout(userInfo);
						} else if (entity != null) {
							ToastUtil.showToast(MyCenterActivity.this,
									entity.getMsg());
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						ToastUtil.showToast(MyCenterActivity.this,
								R.string.network_exception);
					}
				});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// mReceiver is set in initData during onCreate, so this check only matters if creation
		// stopped before registration.
		if (mReceiver != null) {
			unregisterReceiver(mReceiver);
		}
	}

	public class BalanceReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent data) {
		}
	}

}
