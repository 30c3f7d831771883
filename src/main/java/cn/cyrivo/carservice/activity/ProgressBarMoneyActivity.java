/*
 * Shows a progress screen while it fetches the reward list for a car and a location, then hands
 * the result to ExceptionalRsultActivity. onCreate reads the car number, coordinates, order number
 * and price from the launching intent and the user id from UserInfoXML, then starts the request at
 * once. isLoading blocks the back button until a callback runs. Both callbacks close this screen,
 * so it never stays open after the response.
 */
package cn.cyrivo.carservice.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;

import cn.cyrivo.carservice.R;
import cn.cyrivo.carservice.global.UserInfoXML;
import cn.cyrivo.carservice.model.RewardListGson;
import cn.cyrivo.carservice.utils.ToastUtil;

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

@ContentView(R.layout.activity_progressbar_money)
public class ProgressBarMoneyActivity extends BaseActivity{
	@ViewInject(R.id.pb_progressbar)
	private ProgressBar progressBar;
	private String carNum;
	private double lat;
	private double lng;
	private int userId;
	private String orderNum;
	private String price;
	/**
	 * True from launch until a callback finishes; back refuses to close the screen while it is
	 * set.
	 */
	private boolean isLoading = true;

	private UserInfoXML mPreferenceUtils;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ViewUtils.inject(this);
		initDate();
		getOrderList();
	}

	private void initDate() {
		mPreferenceUtils=UserInfoXML.getInstance(this);
		carNum=getIntent().getStringExtra("carNum");
		// Missing coordinates default to 0 and are still sent.
		lng=getIntent().getDoubleExtra("lng", 0);
		lat=getIntent().getDoubleExtra("lat", 0);
		orderNum=getIntent().getStringExtra("orderNum");
		price=getIntent().getStringExtra("price");
		userId=mPreferenceUtils.getUserId();
	}

	private void getOrderList() {
		RequestParams params = new RequestParams();
		progressBar.setProgress(0);
		isLoading=true;
		params.addQueryStringParameter("method", "getRewardList");
		params.addQueryStringParameter("clazz", "app");
		params.addQueryStringParameter("userId", userId + "");
		params.addQueryStringParameter("carNum", carNum);
		params.addQueryStringParameter("lng", lng + "");
		params.addQueryStringParameter("lat", lat + "");
		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.POST, "http://carservice.example/app/invoke", params,
				new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						Gson gson=new Gson();
						RewardListGson entity = gson.fromJson(responseInfo.result, RewardListGson.class);
						if(!entity.getFlag()){
							ToastUtil.showToast(ProgressBarMoneyActivity.this, entity.getMsg());
						}else{
							Intent intent=new Intent(ProgressBarMoneyActivity.this,ExceptionalRsultActivity.class);
							// The parsed entity travels as an intent extra, so RewardListGson must
							// be Serializable or Parcelable; the order number and price are passed
							// through unchanged.
							intent.putExtra("rewardlist", entity);
							intent.putExtra("orderNum", orderNum);
							intent.putExtra("price", price);
							startActivity(intent);
						}
						// Runs after either branch, so a false flag also closes the screen after
						// its toast.
						isLoading=false;
						finish();
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						ToastUtil.showToast(ProgressBarMoneyActivity.this, R.string.network_exception);
						isLoading=false;
						finish();					
					}

					@Override
					public void onLoading(long total, long current,
							boolean isUploading) {
						super.onLoading(total, current, isUploading);
						// The bar follows loading callbacks rather than real byte counts. Each
						// callback adds 20 while progress is at 70 or below, so the bar goes 0,
						// 20, 40, 60, 80 and then stays at 80 until the screen closes.
						if(progressBar.getProgress()<=70){
							progressBar.setProgress(progressBar.getProgress()+20);
						}
					}
				});
	}
	@OnClick(R.id.back_b)
	public void back(View view){
		if(!isLoading){
		finish();
		}else{
			ToastUtil.showToast(ProgressBarMoneyActivity.this, "正在加载中，稍后退出");
		}
	}
}
