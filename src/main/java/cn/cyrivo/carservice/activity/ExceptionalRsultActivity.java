/*
 * Shows the list of rewards for one order and the red-packet total the server reports for it, and
 * hands that total back to the calling screen. The screen starts by requesting an ad, which may
 * open CarCanvassHintActivity. It then chains to the total request and then to the reward-list
 * request, sharing one progress dialog that the last request closes. Two local broadcast receivers
 * later re-request the total and redraw the list without a dialog. Every exit path returns the
 * current redMoneySum under result code 55.
 */
package cn.cyrivo.carservice.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.cyrivo.carservice.R;
import cn.cyrivo.carservice.adapter.ExceptionalResultAdapter;
import cn.cyrivo.carservice.global.Constants;
import cn.cyrivo.carservice.global.UserInfoXML;
import cn.cyrivo.carservice.model.BaseGson;
import cn.cyrivo.carservice.model.CanvassGson;
import cn.cyrivo.carservice.model.RewardListGson;
import cn.cyrivo.carservice.model.ShareInfoGson;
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

import java.util.ArrayList;
import java.util.List;

/**
 * Summary:异常结算结果
 */
@ContentView(R.layout.activity_exceptional_result)
public class ExceptionalRsultActivity extends BaseActivity{	
	@ViewInject(R.id.exceptional_result_lin)
	private ListView mListView;
	@ViewInject(R.id.pleace_exceptional_result_tv)
	private TextView resultTv;
	@ViewInject(R.id.red_share_right_iv_btn)
	private ImageView rightBtn;
	
	@ViewInject(R.id.no_exception)
	private TextView noException;
	
	@ViewInject(R.id.pleace_exceptional_result_tv_buttom_right)
	private TextView tvRedMoneySum;
	/**
	 * Starts empty and is replaced by the server's list in getOrderList; upListViewBc edits
	 * entries in place by position, so indexes must match the adapter's rows.
	 */
	private List<RewardListGson.RewardListInfo> listInfos = new ArrayList<RewardListGson.RewardListInfo>();
	private ExceptionalResultAdapter mExceptionalResultAdapter ;
	private String carNum;
	private String orderNum;
	private double lng;
	private double lat;
	private int userId;
	/**
	 * Passed on to the adapter as text, e.g. 20.0 becomes "20.0".
	 */
	private double afterMoney;
	private String price;
	private UserInfoXML mPreferenceUtils;
	/**
	 * Set from the "defaultRedPackage" extra as text (5 gives "5.0") and later overwritten by the
	 * server's totalPrice, so the caller gets whichever value was set last.
	 */
	private String redMoneySum = "0";
	private boolean isLoading = true;
	private String canGetPrice;
	
	private GetRedPackageReceiver mReceiver;
	private upListViewBc mReceiverBc;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ViewUtils.inject(this);
		initData();
	}

	/**
	 * Must run after ViewUtils.inject, because it uses mListView right away.
	 */
	private void initData() {
		mPreferenceUtils = UserInfoXML.getInstance(this);
		carNum = getIntent().getStringExtra("carNum");
		lng = getIntent().getDoubleExtra("lng", 0);
		lat = getIntent().getDoubleExtra("lat", 0);
		orderNum = getIntent().getStringExtra("orderNum");
		price = getIntent().getStringExtra("price");
		afterMoney = getIntent().getDoubleExtra("afterMoney", 0);
		redMoneySum = getIntent().getDoubleExtra("defaultRedPackage", 0)+"";
		//设置可结算佣金 = 总价格 - 代金券 - 红包
		double totalMoney = Double.parseDouble(price);
		// For example, price "100", afterMoney 20 and a default red packet of 5 give 75.0, stored
		// as "75.0". A result of zero or less is stored as "0". price must be a numeric string: a
		// missing extra makes parseDouble throw NullPointerException.
		double canGetMoney = totalMoney - afterMoney - getIntent().getDoubleExtra("defaultRedPackage", 0);
		if(canGetMoney<=0){
			canGetPrice = "0";
		}else{
			canGetPrice = canGetMoney+"";
		}
		userId = mPreferenceUtils.getUserId();
		mExceptionalResultAdapter = new ExceptionalResultAdapter(this, listInfos,orderNum);
		mListView.setAdapter(mExceptionalResultAdapter);
		// The request is sent before the receivers are registered, but its callbacks arrive later,
		// so both receivers are in place by then.
		getCanvass();
		mReceiver = new GetRedPackageReceiver();
		// Registered with the local manager, so only broadcasts sent in this process through
		// LocalBroadcastManager reach it; onDestroy removes both receivers.
		IntentFilter intentFilter = new IntentFilter(Constants.RECEIVER_ACTION_GTE_RED_PAKCAGE);
        intentFilter.setPriority(Integer.MAX_VALUE);
        LocalBroadcastManager.getInstance(this).registerReceiver(mReceiver, intentFilter);	
        
        mReceiverBc = new upListViewBc();
		IntentFilter intentFilterBc = new IntentFilter(Constants.RECEIVER_ACTION_UP_LISTVIEW);
        intentFilterBc.setPriority(Integer.MAX_VALUE);
        LocalBroadcastManager.getInstance(this).registerReceiver(mReceiverBc, intentFilterBc);	
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}
	
	/**
	 * Shown or hidden by getMoneySum according to the server's isNeedShare flag.
	 */
	@OnClick(R.id.red_share_right_iv_btn)
	public void redShare(View v){
		getShareInfo();
	}
	
	/**
	 * The back button, the bottom total text and the hardware back key all return the same extra
	 * under result code 55.
	 */
	@OnClick({R.id.back_status_iv_btn})
	public void back(View v){
		Intent intent = new Intent();
		intent.putExtra("redMoneySum", redMoneySum);
		setResult(55, intent);
		finish();
	}
	
	@OnClick({R.id.pleace_exceptional_result_tv_buttom_right})
	public void goPay(View v){
		Intent intent = new Intent();
    	intent.putExtra("redMoneySum", redMoneySum);
    	setResult(55, intent);
    	finish();
	}
	
    /** 
     * 请求广告数据 
     */  
    public void getCanvass(){
    	// Opens the dialog that getMoneySum and then getOrderList pass along; only getOrderList or
    	// an error callback closes it on the normal path.
    	final LoaderProgressDialog dalog = LoaderProgressDialog.createDialog(this);
    	dalog.show();
     	//调用服务器方法
         RequestParams params = new RequestParams();
         params.addQueryStringParameter("method", "enterMerchantAdvertisement");
         params.addQueryStringParameter("clazz", "app");
         //创建连接对象
         HttpUtils http = new HttpUtils();
         //请求服务器
         http.send(HttpRequest.HttpMethod.POST, "http://api.example/app/invoke", params,new RequestCallBack<String>() {
 			@Override
 			public void onSuccess(ResponseInfo<String> responseInfo) {
 				//开始解析数据
 				Gson gson = new Gson();
 				CanvassGson entity = gson.fromJson(responseInfo.result, CanvassGson.class);
 				// When the flag is false the chain stops here, so neither the total nor the list
 				// is loaded.
 				if (!entity.getFlag()) {
 					ToastUtil.showToast(ExceptionalRsultActivity.this, entity.getMsg());
 					dalog.dismiss();
 				} else {
 					// An empty image URL skips the hint screen, but the total is still loaded
 					// either way.
 					if (!entity.getData().getImgUrl().equals("")) {
 						Intent intent2 = new Intent(ExceptionalRsultActivity.this, CarCanvassHintActivity.class);
 						intent2.putExtra("data", entity);
 						startActivity(intent2);
 					}
 					// Type "1" makes getMoneySum go on to load the reward list with this same
 					// dialog.
 					getMoneySum(dalog,"1");
 				}
 			}
 			@Override
 			public void onFailure(HttpException error, String msg) {
 				dalog.dismiss();
 				ToastUtil.showToast(ExceptionalRsultActivity.this, R.string.network_exception);
 			}
         });
    }
    
    
    /**
     * Updates the total text, redMoneySum and the share button on success, then branches on type.
     * Type "1" fetches the list and "3" redraws the adapter with the current listInfos. Any other
     * value, such as "2" from GetRedPackageReceiver, only closes the dialog. The dialog may be
     * null when called from a receiver.
     */
    public void getMoneySum(final LoaderProgressDialog dalog ,final String type){
    	//调用服务器方法
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("method", "getAdvertisementTotalPrice");
        params.addQueryStringParameter("clazz", "app");
        params.addQueryStringParameter("orderCode", orderNum);
        //创建连接对象
        HttpUtils http = new HttpUtils();
        //请求服务器
        http.send(HttpRequest.HttpMethod.POST, "http://api.example/app/invoke", params,new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				//开始解析数据
				Gson gson = new Gson();
				AdvertisementTotalPriceGson entity = gson.fromJson(responseInfo.result, AdvertisementTotalPriceGson.class);
				if (!entity.getFlag()) {
					ToastUtil.showToast(ExceptionalRsultActivity.this, entity.getMsg());
					// The null check is needed because receiver callers pass no dialog.
					if(dalog != null && dalog.isShowing())
						dalog.dismiss();
				} else {
					tvRedMoneySum.setText(entity.data.totalPrice + "元");
					// Stored as the server's raw string, so the value returned to the caller may
					// have a different format from the initial "5.0"-style text.
					redMoneySum = entity.data.totalPrice;//红包金额
					//根据是否需要分享显示分享按钮
					if(entity.data.isNeedShare.equals("1")){
						rightBtn.setVisibility(View.VISIBLE);
					}else{
						rightBtn.setVisibility(View.GONE);
					}
					
					//刷新列表的数据
					if(type.equals("1")){
						getOrderList(dalog);
					}else if(type.equals("3"))  //替换金钱
					{
						if(dalog != null && dalog.isShowing())
							dalog.dismiss();
						// Redraws rows from listInfos as edited by upListViewBc, without fetching
						// the list again.
						mExceptionalResultAdapter.upData(listInfos, redMoneySum, price,afterMoney+"");
					}
					else {
						if(dalog != null && dalog.isShowing())
							dalog.dismiss();
					}
				}
			}
			@Override
			public void onFailure(HttpException error, String msg) {
				if(dalog != null && dalog.isShowing())
					dalog.dismiss();
				ToastUtil.showToast(ExceptionalRsultActivity.this, R.string.network_exception);
			}
        });
    }
    
    /** 
     * 请求数据
     */  
    private void getOrderList(final LoaderProgressDialog dalog){
    	//调用服务器方法
        RequestParams params = new RequestParams();
        // Sends the user id from preferences and the order, car and location extras read in
        // initData.
        params.addQueryStringParameter("method", "getRewardList");
        params.addQueryStringParameter("clazz", "app");
        params.addQueryStringParameter("userId", userId+"");
        params.addQueryStringParameter("carNum", carNum);
        params.addQueryStringParameter("orderId", orderNum);
        params.addQueryStringParameter("lng", lng+"");
        params.addQueryStringParameter("lat", lat+"");
        //创建连接对象
        HttpUtils http = new HttpUtils();
        //请求服务器
        http.send(HttpRequest.HttpMethod.POST, "http://api.example/app/invoke", params,new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				//开始解析数据
				System.out.println("responseInfo" +getRequestUrl());
				Gson gson = new Gson();
				// dismiss is called without a null check, because this method is only reached
				// through type "1", whose dialog comes from getCanvass.
				dalog.dismiss();
				RewardListGson entity = gson.fromJson(responseInfo.result, RewardListGson.class);
				if (!entity.getFlag()) {
					ToastUtil.showToast(ExceptionalRsultActivity.this, entity.getMsg());
				} else {
					// An empty result keeps the old listInfos and shows the empty-state text
					// instead of the list.
					if(entity.getData().size()>0){
						listInfos = entity.getData();
						mExceptionalResultAdapter.upData(listInfos, redMoneySum, price,afterMoney+"");
						noException.setVisibility(View.GONE);
						mListView.setVisibility(View.VISIBLE);
					} else {
						noException.setVisibility(View.VISIBLE);
						mListView.setVisibility(View.GONE);
					}
				}
			}
			@Override
			public void onFailure(HttpException error, String msg) {
				dalog.dismiss();
				ToastUtil.showToast(ExceptionalRsultActivity.this, R.string.network_exception);
			}
        });
    }
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
    	// Returns the same result as back() before passing the key on to the superclass.
    	if(keyCode== KeyEvent.KEYCODE_BACK){
    		Intent intent = new Intent();
        	intent.putExtra("redMoneySum", redMoneySum);
        	setResult(55, intent);
    		finish();
    	}
    	return super.onKeyDown(keyCode, event);
    }  
    
    /**
     * 点击分享
     */
    public void getShareInfo(){
    	final LoaderProgressDialog dalog = LoaderProgressDialog.createDialog(this);
    	dalog.show();
    	//调用服务器方法
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("method", "getShareRewardInfo");
        params.addQueryStringParameter("clazz", "app");
        params.addQueryStringParameter("orderCode", orderNum);
        // The order's total price extra is sent as clearCarMoney.
        params.addQueryStringParameter("clearCarMoney",price);
        //创建连接对象
        HttpUtils http = new HttpUtils();
        //请求服务器
        http.send(HttpRequest.HttpMethod.POST, "http://api.example/app/invoke", params,new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				// The dialog is closed before parsing, so it is gone whether the flag is true or
				// false.
				dalog.dismiss();
				Gson gson = new Gson();
				System.out.println("ResponseInfo"+getRequestUrl());
				ShareInfoGson entity = gson.fromJson(responseInfo.result, ShareInfoGson.class);
				if (!entity.getFlag()) {
					ToastUtil.showToast(ExceptionalRsultActivity.this, entity.getMsg());
					
				} else {
					//填入分享参数后弹出分享界面
					Intent intent = new Intent(ExceptionalRsultActivity.this,RedShareActivity.class);
					intent.putExtra("mTargetUrl", entity.getData().getShareAdHtmlUrl());
					intent.putExtra("content", entity.getData().getShareContent());
					intent.putExtra("shareLogoUrl", entity.getData().getShareLogoUrl());
					intent.putExtra("shareTitle", entity.getData().getShareTitle());
					intent.putExtra("orderCode", orderNum);
					startActivity(intent);
				}
			}
			@Override
			public void onFailure(HttpException error, String msg) {
				ToastUtil.showToast(ExceptionalRsultActivity.this, R.string.network_exception);
				dalog.dismiss();
			}
        });
    }
    
    /**
     * Gson target for getAdvertisementTotalPrice. Both fields are strings, and isNeedShare is
     * compared with "1".
     */
    public class AdvertisementTotalPriceGson extends BaseGson{
		public AdvertisementTotalPriceDetail data;
		public class AdvertisementTotalPriceDetail{
			public String isNeedShare;
			public String totalPrice;
		}
	}


	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The null checks cover the case where initData never reached registration.
		if(mReceiver != null)
			LocalBroadcastManager.getInstance(this).unregisterReceiver(mReceiver);
		if(mReceiverBc != null)
			LocalBroadcastManager.getInstance(this).unregisterReceiver(mReceiverBc);
	}

	/**
	 * Handles the red-packet broadcast. With isNeedShare it passes the four share extras from the
	 * broadcast, plus this order's code, on to RedShareActivity. Otherwise it only reloads the
	 * total.
	 */
	public class GetRedPackageReceiver extends BroadcastReceiver{
		@Override
		public void onReceive(Context context, Intent intent) {
			boolean isNeedShare = intent.getBooleanExtra("isNeedShare", false);
			if(isNeedShare){ 
			//填入分享参数后弹出分享界面
			Intent intent2 = new Intent(ExceptionalRsultActivity.this,RedShareActivity.class);
			intent2.putExtra("mTargetUrl", intent.getStringExtra("mTargetUrl"));
			intent2.putExtra("content", intent.getStringExtra("content"));
			intent2.putExtra("shareLogoUrl",intent.getStringExtra("shareLogoUrl"));
			intent2.putExtra("shareTitle", intent.getStringExtra("shareTitle"));
			intent2.putExtra("orderCode", orderNum);
			startActivity(intent2);
		}else{ //刷新列表数据数据(表示领取成功,替换金钱)
			// Type "2" updates the total and the share button but does not touch the list rows.
			getMoneySum(null,"2");
		}
	}
	}
	/**
	 * Marks one reward as taken and then redraws every row with a fresh total.
	 */
	public class upListViewBc extends BroadcastReceiver{
		@Override
		public void onReceive(Context context, Intent intent) {
			boolean isUpListView = intent.getBooleanExtra("isGetMoney", false);
			int position = intent.getIntExtra("selectposition", -1);
			System.out.println("isUpListView == "+isUpListView+"position == "+position);
			// The bounds check skips the edit when "selectposition" is missing (-1) or falls
			// outside the current list, so no IndexOutOfBoundsException occurs.
			if(isUpListView && position >= 0 && position < listInfos.size())  //刷新列表
		       listInfos.get(position).setRewardStatus("0");
			// Runs even when no row was changed, so every broadcast refreshes the total.
			getMoneySum(null,"3");  //刷新列表数据
		}
	}
}
