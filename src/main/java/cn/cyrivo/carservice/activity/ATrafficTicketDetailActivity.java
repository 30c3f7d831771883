/*
 * Shows one traffic violation passed in the Intent and reports to the server that it has been
 * read. onCreate injects views, starts the map view, then fills the labels and places one marker
 * for the violation's coordinates, hiding the map when they are missing. The map is framed on that
 * point once it loads. Filling the labels also sends the read report, so each opening sends it
 * once. Activity lifecycle calls are forwarded to the MapView. Leaving by the back button or any
 * key sends a RECEIVER_ACTION_NEW_PECCANCY broadcast with the list position this screen was opened
 * from.
 */
package cn.cyrivo.carservice.activity;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.cyrivo.carservice.R;
import cn.cyrivo.carservice.global.Constants;
import cn.cyrivo.carservice.global.UserInfoXML;
import cn.cyrivo.carservice.model.BaseGson;
import cn.cyrivo.carservice.model.ViolateOrderNumGson;
import cn.cyrivo.carservice.model.ViolateRegulations;
import cn.cyrivo.carservice.model.ViolateStatusGson;
import cn.cyrivo.carservice.utils.ToastUtil;
import cn.cyrivo.carservice.utils.Tools;
import cn.cyrivo.carservice.widget.LoaderProgressDialog;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.UiSettings;
import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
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
 * 违章信息--详情页面
 */
@ContentView(R.layout.activity_a_trafficticket_detail)
public class ATrafficTicketDetailActivity extends BaseActivity implements AMap.OnMapLoadedListener{
	@ViewInject(R.id.tarff_tv_address)
	private TextView tvAddress;
	@ViewInject(R.id.tarff_tv_content)
	private TextView tvContent;
	@ViewInject(R.id.tarff_tv_time)
	private TextView tvTime;
	@ViewInject(R.id.tarff_tv_state)
	private TextView tvState;
	@ViewInject(R.id.tarff_tv_money)
	private TextView tvMoney;
	@ViewInject(R.id.tarff_tv_deduct)
	private TextView tvDeduct;
	@ViewInject(R.id.tarff_tv_number)
	private TextView tvNumber;
	@ViewInject(R.id.traff_sv_view)
	private ScrollView scView;
	@ViewInject(R.id.traff_iv_down)
	private ImageView imDown;
	@ViewInject(R.id.bottom_layout)
	private LinearLayout bottomLayout;
	@ViewInject(R.id.map)
	private MapView mapView;
	private View childView;// 子view
	/**
	 * The violation from the "data" extra; every label, the marker and the read report use it, so
	 * it must be present.
	 */
	private ViolateRegulations dataInfo;
	private UiSettings mUiSettings;
	private AMap aMap;
	/**
	 * Holds the single marker added in addMarker.
	 */
	private Marker locationMarker;
	private BitmapDescriptor mLocationIcon;
	/**
	 * Marker position and the only point the camera frames in onMapLoaded.
	 */
	private LatLng latLng;
	private UserInfoXML mPreferenceUtils;
	private String carNum;
	private String orderStatus;
	private int flag;
	/**
	 * List index from the "position" extra, -1 if absent; returned in the broadcast on leaving.
	 */
	private int position;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ViewUtils.inject(this);
		// The MapView needs onCreate with the saved state before initData calls getMap.
		mapView.onCreate(savedInstanceState);
		initView();
		initData();
	}
	
	private void initView(){
		scView.setOnTouchListener(onTouchListener);	
	}
	
	private void initData(){
		mPreferenceUtils=UserInfoXML.getInstance(this);
		// Defaults to 0 when the extra is missing.
		flag = getIntent().getIntExtra("flag", 0);
		dataInfo = (ViolateRegulations)getIntent().getSerializableExtra("data");
		position = getIntent().getIntExtra("position", -1);
		// A null or empty coordinate falls back to (0, 0) instead of being parsed.
		if (TextUtils.isEmpty(dataInfo.getLatitude()) || TextUtils.isEmpty(dataInfo.getLongitude())) {
			latLng = new LatLng(0, 0); // no place given: addMarker hides the map
		} else {
			// Coordinates arrive as strings, e.g. "31.23" and "121.47", and are parsed as floats.
			latLng=new LatLng(Float.parseFloat(dataInfo.getLatitude()),Float.parseFloat(dataInfo.getLongitude()));
		}
		// Decoded before addMarker runs below, which uses it as the marker icon.
		mLocationIcon = BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.new_large_location_icon2));
		// aMap is null only on the first pass, so map setup and the marker happen once.
		if (aMap == null) {
			aMap = mapView.getMap();
			mUiSettings = aMap.getUiSettings();
			mUiSettings.setZoomControlsEnabled(false);
			// Registered before the marker is added, so onMapLoaded can frame latLng once the map
			// is ready.
			aMap.setOnMapLoadedListener(this);
			addMarker(latLng);
		}
		childView= scView.getChildAt(0);
		scView.setOnTouchListener(onTouchListener);
		initLayout();
	}
	
	//添加地图位置坐标
	private void addMarker(LatLng latlng) {
		// Stricter than the check in initData: "0" also counts as missing. A latitude of "0" gives
		// a parsed point but a hidden map.
		if ((dataInfo.getLatitude() != null && !dataInfo.getLatitude().equals("") && !dataInfo.getLatitude().equals("0"))
				&& dataInfo.getLongitude() != null && !dataInfo.getLongitude().equals("") && !dataInfo.getLongitude().equals("0")) {
			mapView.setVisibility(View.VISIBLE);
		} else {
			mapView.setVisibility(View.GONE);
		}
		// The marker is added whether or not the map is shown.
		MarkerOptions markerOptions = new MarkerOptions();
		markerOptions.position(latlng);
		markerOptions.icon(mLocationIcon);
		locationMarker = aMap.addMarker(markerOptions);
	}
	
	/**
	 * Returns false so every touch still reaches the ScrollView's own scrolling.
	 */
	View.OnTouchListener onTouchListener =new View.OnTouchListener() {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_MOVE:
				View view=((ScrollView)v).getChildAt(0);
				// Bottom reached when content height is at most scroll offset plus visible height:
				// content 1200, scrollY 400, height 800 gives 1200 <= 1200.
				if (view.getMeasuredHeight() <= v.getScrollY() + v.getHeight()) {
					imDown.setVisibility(View.INVISIBLE);
				}else {
					imDown.setVisibility(View.INVISIBLE);
				}
				break;
			default:
				break;
			}
			return false;
		}
	};
	
	/**
	 * Fills the labels from dataInfo and then sends the read report, so the report goes out once
	 * per onCreate.
	 */
	private void initLayout(){
		tvAddress.setText(dataInfo.getArea());
		tvContent.setText(dataInfo.getAct());
		tvTime.setText(dataInfo.getDate());
		tvState.setText(dataInfo.getHandled());
		// Amounts get unit text: money "200" shows as "200元" and points "3" as "扣3分".
		tvMoney.setText(dataInfo.getMoney()+"元");
		tvDeduct.setText("扣"+dataInfo.getFen()+"分");
		tvNumber.setText(dataInfo.getLllegalCount()+"人");
		isHaveRead();
	}
	
	/**
	 * 获取订单状态
	 */
	private void getOrderStatus(){
		final LoaderProgressDialog dialog=LoaderProgressDialog.createDialog(this);
		dialog.show();
		RequestParams params=new RequestParams();
		params.addQueryStringParameter("method", "getLllegalStatus");
		params.addQueryStringParameter("clazz", "dcsCommon");
		params.addQueryStringParameter("dclaCarNum", carNum.replace("-", ""));
		params.addQueryStringParameter("dclaDate", dataInfo.getDate());
		HttpUtils http=new HttpUtils();
		http.send(HttpRequest.HttpMethod.POST, "http://api.example/app/invoke",params, new RequestCallBack<String>(){
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				dialog.dismiss();
				Gson gson=new Gson();
				System.out.println(getRequestUrl());
				ViolateStatusGson entity=gson.fromJson(responseInfo.result,ViolateStatusGson.class);
				if(!entity.getFlag()){
					ToastUtil.showToast(ATrafficTicketDetailActivity.this, entity.getMsg());
		 		}else{
		 			orderStatus = entity.getData().getLaStatus();
		 		}	
			}
			 
			@Override
			public void onFailure(HttpException error, String msg) {
				dialog.dismiss();
				ToastUtil.showToast(ATrafficTicketDetailActivity.this,R.string.network_exception);
				
			}});
	}
	
	private void orderStatus(TextView mStatus,String type){
		if("A".equals(type)){
			mStatus.setText("待审核");
		}
		if("W".equals(type)){
			mStatus.setText("未支付");
		}
		if("S".equals(type)){
			mStatus.setText("已支付");
		}
		if("N".equals(type)){
			mStatus.setText("审核不通过");
		}
		if("O".equals(type)){
			mStatus.setText("完成代办");
		}
		if("U".equals(type)){
			mStatus.setText("未提交");
		}
	}
	
	/**
	 * 提交订单
	 */
	private void commit(){
		final LoaderProgressDialog dialog=LoaderProgressDialog.createDialog(this);
		dialog.show();
		RequestParams params=new RequestParams();
		params.addQueryStringParameter("method", "addLllegalAgents");
		params.addQueryStringParameter("clazz", "dcsCommon");
		params.addQueryStringParameter("dclaPayNo", dataInfo.getPayNo());
		params.addQueryStringParameter("dclaDpmeId", mPreferenceUtils.getUserId()+"");
		params.addQueryStringParameter("dclaCarNum", carNum.replace("-", ""));
		params.addQueryStringParameter("dclaDate",dataInfo.getDate());
		params.addQueryStringParameter("dclaArea", dataInfo.getArea());
		params.addQueryStringParameter("dclaMoney",dataInfo.getMoney());
		params.addQueryStringParameter("dclaFen",dataInfo.getFen());
		params.addQueryStringParameter("dclaAct", dataInfo.getAct());
		params.addQueryStringParameter("dclaPayCost",dataInfo.getMoney() );
		HttpUtils http=new HttpUtils();
		http.send(HttpRequest.HttpMethod.POST, "http://api.example/app/invoke",params, new RequestCallBack<String>(){
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				dialog.dismiss();
				System.out.println(getRequestUrl());
				Gson gson=new Gson();
				ViolateOrderNumGson entity=gson.fromJson(responseInfo.result,ViolateOrderNumGson.class);
				if(!entity.getFlag()){
					ToastUtil.showToast(ATrafficTicketDetailActivity.this, entity.getMsg());
		 		}else{
		 			if(dataInfo.getFen().equals("0")){
		 				Intent intent=new Intent(ATrafficTicketDetailActivity.this,TraficTicketPayCenterActivity.class);
		 		  		intent.putExtra("orderNum", entity.getData().getDclaNo());
		 		  		intent.putExtra("carNum", carNum);
		 		  		intent.putExtra("flag", 0);
		 		  		Bundle bundle = new Bundle();   
		 		  		bundle.putSerializable("data", dataInfo); 
		 		  	    intent.putExtras(bundle);
		 		  		startActivity(intent);
		 			}else{
		 				Tools.showSucessDialog(ATrafficTicketDetailActivity.this, "已成功提交订单信息，\n待人工审核后将会通知您是否通过");
		 			}	
		 			
		 		}	
			}
			 
			@Override
			public void onFailure(HttpException error, String msg) {
				dialog.dismiss();
				ToastUtil.showToast(ATrafficTicketDetailActivity.this,R.string.network_exception);
				
			}});
			
	}

	/**
	 * Tells the list which position was viewed before closing.
	 */
	@OnClick(R.id.top_tv_back)
	public void back(View v){
		Intent intent = new Intent();
		intent.setAction(Constants.RECEIVER_ACTION_NEW_PECCANCY);
		intent.putExtra("position", position);
		sendBroadcast(intent);
		finish();
	}
	/**
	 * The MapView must get the same resume, pause, save and destroy calls as the activity.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		mapView.onResume();
	}
	@Override
	protected void onPause() {
		super.onPause();
		mapView.onPause();
	}
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		mapView.onSaveInstanceState(outState);
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		mapView.onDestroy();
	}
	
	/**
	 * Every key press sends the broadcast, not only Back. The key is then passed on to default
	 * handling, where Back closes the screen.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		Intent intent = new Intent();
		intent.setAction(Constants.RECEIVER_ACTION_NEW_PECCANCY);
		intent.putExtra("position", position);
		sendBroadcast(intent);
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onMapLoaded() {
		// A bounds built from one point centres the camera on latLng with 150 px padding; at (0,
		// 0) the map is hidden anyway.
		LatLngBounds bounds = new LatLngBounds.Builder().include(latLng).build();
		aMap.moveCamera(CameraUpdateFactory
				.newLatLngBounds(bounds, 150));
	}

	/**
	 * 违章详情提交已阅读状态
	 */
	private void isHaveRead() {
		final LoaderProgressDialog dialog=LoaderProgressDialog.createDialog(this);
		dialog.show();
		RequestParams params=new RequestParams();
		params.addQueryStringParameter("clazz", "dcsCommon");
		params.addQueryStringParameter("method", "LellegalDetailHaveRead");
		// Sent as "0" when the violation has no id or an empty one.
		String lllegalId = "0";
		if (dataInfo.getLllegalId() != null && !dataInfo.getLllegalId().equals("")) {
			lllegalId = dataInfo.getLllegalId();
		}
		params.addQueryStringParameter("lllegalId", lllegalId);
		HttpUtils http=new HttpUtils();
		http.send(HttpRequest.HttpMethod.POST, "http://api.example/app/invoke",params, new RequestCallBack<String>(){
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				dialog.dismiss();
				// Logs the request URL of this call.
				Log.e("提交已阅读的URL", getRequestUrl());
				 Gson gson=new Gson();
		 		 // For an empty body Gson returns null, and reading the flag below then throws.
		 		 BaseGson entity=gson.fromJson(responseInfo.result,BaseGson.class);
		 		 // Any failure while reading the parsed result is shown as a toast with the
		 		 // exception text instead of being thrown.
		 		 try {
		 		  if(!entity.getFlag()){
		 			ToastUtil.showToast(ATrafficTicketDetailActivity.this, entity.getMsg());
		  		 }
		 		  }catch (Exception e) {
		 			ToastUtil.showToast(ATrafficTicketDetailActivity.this, e.toString());
				}
			}
			@Override
			public void onFailure(HttpException error, String msg) {
				// Only a generic network message is shown; the read report is not retried.
				dialog.dismiss();
				ToastUtil.showToast(ATrafficTicketDetailActivity.this,R.string.network_exception);
			}});
			
	}
	
}
