/*
 * Lists maintenance items and a fund amount fetched from the server, refreshing them on every
 * onResume. Two header views sit above the items: a title and a money header. The money header is
 * added or removed depending on the response, and the fundMomeyIsShow flag records which.
 * itemClick uses that flag to convert list positions into item indexes. onScroll uses it to decide
 * whether to show the pinned money bar llMoney once the title header scrolls away.
 */
package cn.cyrivo.carservice.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.cyrivo.carservice.R;
import cn.cyrivo.carservice.adapter.CarCharitableAdapter;
import cn.cyrivo.carservice.global.Constants;
import cn.cyrivo.carservice.global.UserInfoXML;
import cn.cyrivo.carservice.model.CarCharitableGson;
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
import com.lidroid.xutils.view.annotation.event.OnItemClick;

import java.util.ArrayList;
import java.util.List;

// 爱心维保
@ContentView(R.layout.activity_car_charitable)
public class CarCharitableActivity extends BaseActivity implements
		AbsListView.OnScrollListener {

	@ViewInject(R.id.cc_lv)
	private ListView listView;
	
	@ViewInject(R.id.charitable_money_layout)
	private LinearLayout llMoney;

	private View titleView;
	private View moneyView;
	
	private TextView tvHeadMoney;

	/**
	 * Shared with the adapter. It is cleared and refilled on each fetch, and itemClick reads
	 * detail data from it.
	 */
	private List<CarCharitableGson.CarCharitableDetail.CarCharitableItem> list;// 数组

	private CarCharitableAdapter adapter;

	@ViewInject(R.id.cc_tv_money)
	private TextView tvCharitableMoney;
	
	private String content;
	/**
	 * True only while the money header is attached to the list, so two header rows precede the
	 * items.
	 */
	private boolean fundMomeyIsShow;

	private UserInfoXML mPreferenceUtils;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ViewUtils.inject(this);
		initView();
	}

	@Override
	protected void onResume() {
		super.onResume();
		getData();
	}

	private void initView() {
		mPreferenceUtils = UserInfoXML.getInstance(this);
		list = new ArrayList<CarCharitableGson.CarCharitableDetail.CarCharitableItem>();
		titleView = LayoutInflater.from(this).inflate(
				R.layout.car_charitable_head, null);
		 moneyView = LayoutInflater.from(this).inflate(R.layout.charitable_money_head, null);
		 tvHeadMoney = (TextView)moneyView.findViewById(R.id.cmh_tv_money);
		// Header order matters: the title is always position 0 and the money header is position 1,
		// which itemClick's offsets depend on.
		listView.addHeaderView(titleView);
		listView.addHeaderView(moneyView);
		adapter = new CarCharitableAdapter(this, list);
		listView.setAdapter(adapter);
		listView.setOnScrollListener(this);
		// Sends the RECEIVER_ACTION_HOME_RED broadcast with isCarCharitable=true once, when the
		// screen is created.
		Intent intent = new Intent();
		intent.setAction(Constants.RECEIVER_ACTION_HOME_RED);
		intent.putExtra("isCarCharitable", true);
		sendBroadcast(intent);
	}

	private void getData() {
		final LoaderProgressDialog dialog = LoaderProgressDialog
				.createDialog(this);
		// Cleared before each request so items from an earlier resume are not appended twice.
		list.clear();// 數據清除數據刷新 adapter
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("clazz", "dcsCommon");
		params.addQueryStringParameter("method", "getFundAndMaintain");
		if (UserInfoToolUtil.checkUserLogin(this)) {
			// The request key is the user id when logged in, otherwise the device IMEI.
			params.addQueryStringParameter("key", mPreferenceUtils.getUserId()
					+ "");
		} else {
			params.addQueryStringParameter("key", Tools.getIMEI(this));
		}

		// 定位 城市
		String city = getSharedPreferences("initdata",
				MODE_PRIVATE).getString("location", "厦门市");
		// cityName falls back to 厦门市 when no location has been stored in the "initdata"
		// preferences.
		params.addQueryStringParameter("cityName", city);
		HttpUtils http = new HttpUtils();
		http.configResponseTextCharset("utf-8");
		http.send(HttpRequest.HttpMethod.POST, "http://carservice.example/app/invoke", params,
				new RequestCallBack<String>() {

					@Override
					public void onStart() {
						super.onStart();
						dialog.show();
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						dialog.dismiss();
						ToastUtil.showToast(CarCharitableActivity.this,
								R.string.network_exception);
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						dialog.dismiss();
						Log.e("车爷公益URL", getRequestUrl());
						Gson gson = new Gson();
						CarCharitableGson entity = gson.fromJson(
								responseInfo.result, CarCharitableGson.class);
					// Any exception while reading the response, such as a null
					// getFundMomeyIsShow(), is caught and its text shown as a toast instead of
					// crashing.
					try{	if (entity.getFlag()) {
							list.addAll(entity.getData().getMaintainList());
							content = entity.getData().getContent();// 传给详情页
							// A missing fund amount is shown as "0元" in both the pinned bar and
							// the header.
							if(entity.getData().getFundMoney() !=null){
								tvCharitableMoney.setText(entity.getData().getFundMoney() + "元");
								tvHeadMoney.setText(entity.getData().getFundMoney() + "元");
							}else{
								tvCharitableMoney.setText( 0 + "元");
								tvHeadMoney.setText( 0 + "元");
							}			
							if(entity.getData().getFundMomeyIsShow().equals("Y")){
								moneyView.setVisibility(View.VISIBLE);
								// Re-adds the money header only when an earlier response removed
								// it and just the title header remains, so it is never added
								// twice.
								if (listView.getHeaderViewsCount() == 1) listView.addHeaderView(moneyView);
								fundMomeyIsShow = true;
							}else{
								moneyView.setVisibility(View.GONE);
								fundMomeyIsShow = false;
								listView.removeHeaderView(moneyView);
							}
							
							// The adapter is refreshed only after the header state is settled, for
							// flag responses only.
							adapter.upData(list);
						} else {
							ToastUtil.showToast(CarCharitableActivity.this,
									entity.getMsg());
						}
					}catch(Exception e){
						ToastUtil.showToast(CarCharitableActivity.this
								, e.toString());
					}		
					}
				});

	}

	/**
	 * item点击事件调整到详情
	 */
	@OnItemClick(R.id.cc_lv)
	public void itemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// With both headers, positions 0 and 1 are headers and item i sits at position i+2; for
		// example, position 3 opens list.get(1). Without the money header, position 1 opens
		// list.get(0).
		if(fundMomeyIsShow){
			if (position == 0 || position == 1) {

			} else if (position >= 2) {
				Intent intent = new Intent(this, CharitableDetailActivity.class);
				intent.putExtra("data", list.get(position - 2));
				intent.putExtra("content", content);
				startActivity(intent);
			}		
		}else{			
			if (position == 0) {

			} else if (position >= 1) {
				Intent intent = new Intent(this, CharitableDetailActivity.class);
				intent.putExtra("data", list.get(position - 1));
				intent.putExtra("content", content);
				startActivity(intent);
			}		
		}

	}

	@OnClick(R.id.left_icon)
	public void back(View view) {
		finish();
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// firstVisibleItem of 1 or more means the title header has scrolled off. The pinned money
		// bar then appears, but only when the fund is meant to be shown.
		if (firstVisibleItem>=1) {
			if(fundMomeyIsShow){
				llMoney.setVisibility(View.VISIBLE);
			}else{
				llMoney.setVisibility(View.GONE);
			}
			
		} else {
			llMoney.setVisibility(View.GONE);
		}
	}

}
