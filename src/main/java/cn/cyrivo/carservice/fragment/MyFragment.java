/*
 * Personal-centre screen: shows the user's head picture, order counts and balance from the server,
 * and sends taps on its rows to other screens. The root view is inflated and injected once and
 * reused whenever the view is created again. onResume reloads on every return: if the user is
 * logged in it POSTs getMemberInfo, fills the layout when the flag is true, and stores the balance
 * and payment-password state in UserInfoXML. Each row's click first checks login; if the user is
 * logged out it opens LoginActivity with a "flag" extra that says where to go after login. Edits
 * made in UserCenterActivity come back through onActivityResult and update the stored name and
 * head picture.
 */
package cn.cyrivo.carservice.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.cyrivo.carservice.R;
import cn.cyrivo.carservice.activity.AccountBalanceActivity;
import cn.cyrivo.carservice.activity.CarListActivity;
import cn.cyrivo.carservice.activity.CarWashOrderActivity;
import cn.cyrivo.carservice.activity.CouponActivity;
import cn.cyrivo.carservice.activity.LoginActivity;
import cn.cyrivo.carservice.activity.SetActivity;
import cn.cyrivo.carservice.activity.SetPwdActivity;
import cn.cyrivo.carservice.activity.ShareActivity;
import cn.cyrivo.carservice.activity.SponsorShopActivity;
import cn.cyrivo.carservice.activity.TraficTicketAgentOrderActivity;
import cn.cyrivo.carservice.activity.UserCenterActivity;
import cn.cyrivo.carservice.activity.UserFeedbackActivity;
import cn.cyrivo.carservice.global.Constants;
import cn.cyrivo.carservice.global.UserInfoXML;
import cn.cyrivo.carservice.model.UserInfoDetail;
import cn.cyrivo.carservice.model.UserInfoGson;
import cn.cyrivo.carservice.utils.ImageLoaderUtils;
import cn.cyrivo.carservice.utils.ToastUtil;
import cn.cyrivo.carservice.utils.Tools;
import cn.cyrivo.carservice.utils.UserInfoToolUtil;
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
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

public class MyFragment extends Fragment {
	
	/**
	 * Serves as the request code when UserCenterActivity is started and as the result code that
	 * onActivityResult tests.
	 */
	public static final int REVISE_USERINFO = 5;
	/**
	 * Kept across view recreation so inflation and injection happen only once; onCreateView
	 * detaches it from any old parent before returning it.
	 */
	private View view;
	private UserInfoXML mPreferenceUtils;

	private UserInfoDetail userInfo;
	/**
	 * Kept so initData and onDestroy can unregister the instance that was registered last.
	 */
	private BalanceReceiver mReceiver;
	
	@ViewInject(R.id.msm_riv_head)
	private RoundedImageView headImg;
	
	
	@ViewInject(R.id.mc_ll_carservice_order)
	LinearLayout llServiceOrder;

	@ViewInject(R.id.mc_ll_trafic)
	LinearLayout llTraficTicketOrder;

	@ViewInject(R.id.mc_ll_mycar)
	LinearLayout llMyCar;
	@ViewInject(R.id.mc_ll_intro2friend)
	LinearLayout llIntro2Friend;

	@ViewInject(R.id.mc_tv_service_order)
	TextView tvServiceNum;

	@ViewInject(R.id.mc_tv_trafic_order)
	TextView tvTraficNum;

	/**
	 * Set visible only in initLayout, which runs after a successful profile response.
	 */
	@ViewInject(R.id.mc_scrollview)
	private ScrollView scrollowView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// 资源文件只初始化一次
		if (view == null) {
			view = View.inflate(getActivity(), R.layout.fragment_my, null);
			// 注入view和事件  
			ViewUtils.inject(this, view);
		} else {
			// 缓存的rootView需要判断是否已经被加过parent，如果有parent需要从parent删除，要不然会发生这个rootview已经有parent的错误。  
			ViewGroup parent = (ViewGroup) view.getParent();
			if (parent != null) {
				parent.removeView(view);
			}
		}
		
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Runs on every resume, so the profile is fetched again each time the user comes back from
		// a screen opened here.
		initData();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	private void initData() {
		// showNet, initLayout and onActivityResult all read mPreferenceUtils, so they depend on at
		// least one resume having set it.
		mPreferenceUtils = UserInfoXML.getInstance(getActivity());
		// 检查是用户不登陆登陆,然后调用相应的接口
		if (UserInfoToolUtil.checkUserLogin(getActivity())) {
			showNet();
		}

		// Unregistering the previous instance before registering a new one keeps at most one
		// registration across repeated resumes.
		if (mReceiver != null) {
			getActivity().unregisterReceiver(mReceiver);
		}
		mReceiver = new BalanceReceiver();
		IntentFilter intentFilter = new IntentFilter(
				Constants.RECEIVER_ACTION_BALANCE);
		// Highest priority, so for an ordered broadcast of this action this receiver is offered it
		// before lower-priority receivers.
		intentFilter.setPriority(Integer.MAX_VALUE);
		getActivity().registerReceiver(mReceiver, intentFilter);
	}

	/**
	 * userId is sent as a query parameter. A network failure is ignored silently, and a false flag
	 * leaves the layout as it was.
	 */
	private void showNet() {

		RequestParams params = new RequestParams();
		params.addQueryStringParameter("method",
				"getMemberInfo");
		params.addQueryStringParameter("clazz", "dcsCommon");
		params.addQueryStringParameter("userId",
				mPreferenceUtils.getUserId() + "");

		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.POST, "http://api.example/app/invoke", params,
				new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						// 获取异步请求的url
						System.out.println(this.getRequestUrl());
						Gson gson = new Gson();
						UserInfoGson entity = gson.fromJson(
								responseInfo.result, UserInfoGson.class);
						// Gson returns null for an empty response body, so entity is null-checked
						// before the flag is read.
						if (entity != null && entity.getFlag()) {
							userInfo = entity.getData();
							initLayout(userInfo);
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {

					}

				});
	}

	// 填充页面
	private void initLayout(UserInfoDetail info) {
		// Besides filling the views, this caches the balance and the payment-password state so
		// other screens can read them from UserInfoXML.
		scrollowView.setVisibility(View.VISIBLE);

		Tools.setImageModel(getActivity(), R.drawable.new_default_head_large, info.getHeadSculpture(), headImg);
		tvServiceNum.setText(info.getOrderNum() + "");

		tvTraficNum.setText(info.getLllegalNum() + "");
		mPreferenceUtils.setUSER_BALANCE(info.getAccountBalance());
		// 1通过pc接口设置支付密码后更改支付密码状态
		mPreferenceUtils.setIsSetPayPwd(info.isSetPaypasswordBool());
		// Because initLayout runs on every resume, this prompt appears on each return to the
		// screen until the server reports that a payment password is set.
		if (!info.isSetPaypasswordBool()) {
			showResetTip();
		}

	}

	@OnClick(R.id.mc_ll_account_balance)
	public void accountBalance(View view) {
		// Every row handler below uses the same login check. When the user is logged out, most
		// pass flag 1 to LoginActivity.
		if (UserInfoToolUtil.checkUserLogin(getActivity())) {
			Intent intent = new Intent(getActivity(), AccountBalanceActivity.class);
			startActivity(intent);
		} else {
			// 跳转登陆
			Intent intent = new Intent(getActivity(), LoginActivity.class);
			// flag为1:表示未登陆的情况下，需要进入MainActivity
			intent.putExtra("flag", 1);
			startActivity(intent);
		}
	}
	
	
	@OnClick(R.id.mc_ll_feedback)
	public void feedback(View view) {
		if (UserInfoToolUtil.checkUserLogin(getActivity())) {
			Intent toFeedback = new Intent(getActivity(), UserFeedbackActivity.class);
			startActivity(toFeedback);
		} else {
			// 跳转登陆
			Intent intent = new Intent(getActivity(), LoginActivity.class);
			// flag为1:表示未登陆的情况下，需要进入MainActivity
			intent.putExtra("flag", 1);
			startActivity(intent);
		}
	}

	/**
	 * Button 1 only dismisses the dialog. Button 2 dismisses it and then opens SetPwdActivity.
	 */
	private void showResetTip() {
		final NiftyBuilderDialog dialogBuilder = NiftyBuilderDialog.getInstance(getActivity());
		dialogBuilder.withMessage("请先设置6位数支付密码！");
		dialogBuilder.withButton2Text("修改");
		dialogBuilder.setButton1Click( new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					dialogBuilder.dismiss();

				}
		}) .setButton2Click( new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					dialogBuilder.dismiss();
					Intent intent = new Intent(getActivity(), SetPwdActivity.class);
					startActivity(intent);
				}
		}).show();
	}
	
	@OnClick(R.id.mc_ll_my_coupons)
	public void coupon(View view) {
		if (UserInfoToolUtil.checkUserLogin(getActivity())) {
			Intent toCoupon = new Intent(getActivity(), CouponActivity.class);
			startActivity(toCoupon);
		} else {
			// 跳转登陆
			Intent intent = new Intent(getActivity(), LoginActivity.class);
			// flag为1:表示未登陆的情况下，需要进入MainActivity
			intent.putExtra("flag", 1);
			startActivity(intent);
		}
	}

	@OnClick(R.id.mc_ll_sopnsor_shop)
	public void goSopnsorShop(View view) {
		if (UserInfoToolUtil.checkUserLogin(getActivity())) {
			Intent toSponsorShop = new Intent(getActivity(), SponsorShopActivity.class);
			startActivity(toSponsorShop);
		} else {
			// 跳转登陆
			Intent intent = new Intent(getActivity(), LoginActivity.class);
			// flag为1:表示未登陆的情况下，需要进入MainActivity
			intent.putExtra("flag", 1);
			startActivity(intent);
		}
	}
	
	
	@OnClick(R.id.mc_ll_carservice)
	public void carService(View view) {
		if (UserInfoToolUtil.checkUserLogin(getActivity())) {
			Intent toCarWashOrder = new Intent(getActivity(), CarWashOrderActivity.class);
			startActivity(toCarWashOrder);
		} else {
			// 跳转登陆
			Intent intent = new Intent(getActivity(), LoginActivity.class);
			// flag为1:表示未登陆的情况下，需要进入MainActivity
			intent.putExtra("flag", 1);
			startActivity(intent);
		}
	}

	@OnClick(R.id.ll_edit_pc_data)
	public void toEditPCdata(View view) {
		if (UserInfoToolUtil.checkUserLogin(getActivity())) {
			Intent topc = new Intent(getActivity(), UserCenterActivity.class);
			// Started for a result so the edited name and head URL come back to onActivityResult.
			startActivityForResult(topc, REVISE_USERINFO);
		} else {
			// 跳转登陆
			Intent intent = new Intent(getActivity(), LoginActivity.class);
			// flag为1:表示未登陆的情况下，需要进入MainActivity
			intent.putExtra("flag", 1);
			startActivity(intent);
		}
	}

	@OnClick(R.id.mc_ll_trafic)
	public void traficTicket(View view) {
		if (UserInfoToolUtil.checkUserLogin(getActivity())) {
			// Opens the traffic-ticket order list, the same order data that tvTraficNum counts.
			Intent toTraficTicket = new Intent(getActivity(), TraficTicketAgentOrderActivity.class);
				startActivity(toTraficTicket);
	} else {
			// 跳转到登陆
			Intent intent = new Intent(getActivity(), LoginActivity.class);
			intent.putExtra("flag", 1);
			startActivity(intent);
	}
}


	@OnClick(R.id.mc_ll_mycar)
	public void myCar(View view) {
		if (UserInfoToolUtil.checkUserLogin(getActivity())) {
			//1通过pc接口设置支付密码后新增跳转已绑定车辆接口
			Intent myCar = new Intent(getActivity(), CarListActivity.class);
			//0:车辆列表在个人中心进入，1：车辆列表在设置密码后的返回进入
			myCar.putExtra("entryType", 0);
			// entryType 0 tells CarListActivity it was opened from this screen.
			startActivity(myCar);
		} else {
			// 跳转登陆
			Intent intent = new Intent(getActivity(), LoginActivity.class);
			// flag为1:表示未登陆的情况下，需要进入MainActivity
			intent.putExtra("flag", 1);
			startActivity(intent);
		}
	}

	@OnClick(R.id.mc_ll_intro2friend)
	public void intro2Friend(View view) {
		if (UserInfoToolUtil.checkUserLogin(getActivity())) {
			
			// ShareActivity receives a fixed target link and fixed share text as extras.
			Intent intent = new Intent(getActivity(), ShareActivity.class);
			intent.putExtra("mTargetUrl", "http://eqxiu.com/s/CULa8J46?eqrcode=1&from=singlemessage&isappinstalled=0");
			intent.putExtra("content", "“车爷”，首次洗车只需一元钱，注册更有豪礼相送。");
			startActivity(intent);
			
		} else {
			// 跳转登陆
			Intent intent = new Intent(getActivity(), LoginActivity.class);
			// flag为11:表示未登陆的情况下，需要进入ShareActivity
			intent.putExtra("flag", 11);
			startActivity(intent);
		}
	}

	@OnClick(R.id.imb_right)
	public void right(View view) {
		if (UserInfoToolUtil.checkUserLogin(getActivity())) {
			Intent toSet = new Intent(getActivity(), SetActivity.class);
			startActivity(toSet);
		} else {
			// 跳转登陆
			Intent intent = new Intent(getActivity(), LoginActivity.class);
			// flag为1:表示未登陆的情况下，需要进入MainActivity
			intent.putExtra("flag", 1);
			startActivity(intent);
		}

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only the result code is checked, not requestCode, so any child started for a result that
		// returns 5 takes this branch.
		if (resultCode == REVISE_USERINFO) {

			String headUrl = data.getStringExtra("headUrl");
			String userName = data.getStringExtra("userName");
			Log.e("headUrl", headUrl + "");
			Log.e("userName", userName + "");
			// 判断传值时候为空，如果没有值不进行修改,防止出现空串覆盖原来的值
			if (!TextUtils.isEmpty(userName)) {
				// 赋值时进行修改
				mPreferenceUtils.setUserName(userName);
			}
			// An empty or missing value leaves the stored one unchanged. Only a new head URL also
			// updates the on-screen image right away.
			if (!TextUtils.isEmpty(headUrl)) {
				// 赋值时进行修改
				mPreferenceUtils.setHeadSculpture(headUrl);
				ImageLoaderUtils.loadImageToView(getActivity(), R.drawable.new_default_head_large, headUrl, headImg);
			}
		}
	}

	/**
	 * Registered in initData for RECEIVER_ACTION_BALANCE. onReceive takes no action on what it
	 * receives.
	 */
	public class BalanceReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent data) {
		}
	}

	/**
	 * Sends the same request as showNet but reports problems: the server's message on a false
	 * flag, and a network toast on failure.
	 */
	private void reGetInfo() {
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("method",
				"getMemberInfo");
		params.addQueryStringParameter("clazz", "dcsCommon");
		params.addQueryStringParameter("userId",
				mPreferenceUtils.getUserId() + "");

		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.POST, "http://api.example/app/invoke", params,
				new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						// 获取异步请求的url
						System.out.println(this.getRequestUrl());
						Gson gson = new Gson();
						UserInfoGson entity = gson.fromJson(
								responseInfo.result, UserInfoGson.class);
						if (entity != null && entity.getFlag()) {
							userInfo = entity.getData();
							initLayout(userInfo);
						} else if (entity != null) {
							ToastUtil.showToast(getActivity(), entity.getMsg());
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						ToastUtil.showToast(getActivity(),
								R.string.network_exception);
					}

				});
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Removes the registration made by the last initData call.
		if (mReceiver != null) {
			getActivity().unregisterReceiver(mReceiver);
		}
	}
}
