/*
 * Shows a promotions page with two buttons and two hint lines. One button opens the 399
 * maintenance package screen directly. The other opens the account balance screen, or the login
 * screen when the user is not logged in. On first view creation it injects views with xUtils and
 * posts getPreferentialActivityInfo to the invoke endpoint; the JSON reply decides which hint
 * lines are shown and with what text. The inflated view is cached in a field, so the request runs
 * once per fragment instance.
 */
package cn.cyrivo.carservice.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.cyrivo.carservice.R;
import cn.cyrivo.carservice.activity.AccountBalanceActivity;
import cn.cyrivo.carservice.activity.ComboManagerActivity;
import cn.cyrivo.carservice.activity.LoginActivity;
import cn.cyrivo.carservice.model.PreferentialActivityInfoGson;
import cn.cyrivo.carservice.utils.UserInfoToolUtil;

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

public class FavourableActionFragment extends Fragment{

	/**
	 * Filled by ViewUtils.inject in onCreateView; they are null before that, and the network
	 * callbacks rely on injection having run first.
	 */
	@ViewInject(R.id.fav_tv_399_hint)
	private TextView mTv399;
	@ViewInject(R.id.fav_tv_pay_hint)
	private TextView mTvPay;
	
	private View view;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Reusing the cached view keeps the injected fields and skips initView, so the promotions
		// request is not sent again when the view is recreated.
		if (view == null) {
			view = View.inflate(getActivity(), R.layout.fragment_favourable_action, null);
			ViewUtils.inject(this, view);
			initView();
		} else {
			// 缓存的view需要判断是否已经被加载过parent 如果有parent需要从parent删除
			// 要不然会发生这个view已经有parent的错误。
			if (view.getParent() != null) {
				ViewGroup parent = (ViewGroup) view.getParent();
				parent.removeView(view);
			}
		}
		
		return view;
	}
	
	private void initView(){
		showNet();
	}
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}
	
	/**
	 * 点击跳转到399维保页面
	 * @param view
	 */
	@OnClick(R.id.fav_btn_399)
	public void go399(View view){
		
			Intent intent = new Intent(getActivity(), ComboManagerActivity.class);
			startActivity(intent);
		
	}
	
	/**
	 * 点击跳转到账户余额页面
	 * @param view
	 */
	@OnClick(R.id.fav_btn_pay)
	public void goPay(View view){
		if (UserInfoToolUtil.checkUserLogin(getActivity())) {
			Intent intent = new Intent(getActivity(), AccountBalanceActivity.class);
			startActivity(intent);
		} else {
			Intent intent = new Intent(getActivity(), LoginActivity.class);
			// The flag extra is read by LoginActivity; each entry point sends its own value (14
			// here, 6 and 7 from the home page).
			intent.putExtra("flag", 14);
			startActivity(intent);
		}	
		
	}
	
	/**
	 * 优惠活动网络请,如果优惠活动为空,不显示
	 */
	private void showNet(){
		
		RequestParams params = new RequestParams();
		// Both parameters go in the query string of a POST to the single invoke endpoint; no body
		// fields are added.
		params.addQueryStringParameter("method", "getPreferentialActivityInfo");
		params.addQueryStringParameter("clazz", "dcsCommon");

		// 请求 参数是请求方式和 路径
		HttpUtils utils = new HttpUtils();
		utils.send(HttpRequest.HttpMethod.POST, "http://api.example/app/invoke", params,
				new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						Gson gson = new Gson();
						System.out.println("responseInfo.result" + responseInfo.result);
						// An empty body makes fromJson return null, which the next check handles;
						// malformed JSON throws from this call.
						PreferentialActivityInfoGson mPreferential = gson.fromJson(
								responseInfo.result, PreferentialActivityInfoGson.class);
						
						// A null reply or a false flag hides both hints. Otherwise each hint shows
						// only when its message is non-empty: a rechargeActivityMsg of "" hides
						// mTvPay, while a non-empty freeCarWashActivityMsg still shows mTv399.
						if (mPreferential == null || !mPreferential.getFlag()) {
							mTvPay.setVisibility(View.GONE);
							mTv399.setVisibility(View.GONE);
						} else {
							if (mPreferential.getData().getFreeCarWashActivityMsg() == null || mPreferential.getData().getFreeCarWashActivityMsg().equals("")) {
								mTv399.setVisibility(View.GONE);
							} else {
								mTv399.setText(mPreferential.getData().getFreeCarWashActivityMsg());
								mTv399.setVisibility(View.VISIBLE);
							}
							
							if (mPreferential.getData().getRechargeActivityMsg() == null || mPreferential.getData().getRechargeActivityMsg().equals("")) {
								mTvPay.setVisibility(View.GONE);
							} else {
								mTvPay.setText(mPreferential.getData().getRechargeActivityMsg());
								mTvPay.setVisibility(View.VISIBLE);
							}
						}
							
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						// A network failure hides both hints, the same as a false flag.
						mTvPay.setVisibility(View.GONE);
						mTv399.setVisibility(View.GONE);
					}

				});

	}

}
