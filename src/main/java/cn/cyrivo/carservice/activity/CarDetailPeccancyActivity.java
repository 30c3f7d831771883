/*
 * Shows a car's plate, frame number, engine number, brand, model and query city for a
 * traffic-violation lookup, then creates or updates that car on the server and opens
 * PeccancyInfoActivity with the saved values. On start it loads the car by cid, fills the form,
 * and then resolves the selected city's code; if no city was passed in, it first asks the server
 * for the local plate prefix. A broadcast receiver, a plate-prefix popup and the brand and model
 * screens all write into shared fields such as brandCode, modelCode and carCityAbbreviate. goSave
 * reads those fields, checks them, and picks createCar or updateCar depending on whether cid is 0.
 */
package cn.cyrivo.carservice.activity;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.cyrivo.carservice.R;
import cn.cyrivo.carservice.adapter.CDGridViewAdapter;
import cn.cyrivo.carservice.global.Constants;
import cn.cyrivo.carservice.global.UserInfoXML;
import cn.cyrivo.carservice.model.BaseGson;
import cn.cyrivo.carservice.model.CarDetailGson;
import cn.cyrivo.carservice.model.CitySelectDetailGson;
import cn.cyrivo.carservice.model.CitySelectGson;
import cn.cyrivo.carservice.model.CitySelectItemGson;
import cn.cyrivo.carservice.model.DefaultCarGson;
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

/**
 * 
 * 处理车辆信息编辑
 * 违章查询
 *
 */
@ContentView(R.layout.activity_cardetail_peccancy)
public class CarDetailPeccancyActivity extends BaseActivity{
	
	/**
	 * Car id from the launching intent. 0 makes goSave call submmit to create a new car; after a
	 * successful create it holds the server's new id, so the next save goes to reviseCar.
	 */
	private int cid;
	@ViewInject(R.id.peccancy_cd_btn)
	private Button btnProvance;//车省份
	@ViewInject(R.id.peccancy_cd_btn_carnum)
	private EditText edCarNum;//车牌号
	@ViewInject(R.id.cd_btn_choosebrand)
	private Button chooseBrandBtn;//选择品牌
	@ViewInject(R.id.cd_btn_choosetype)
	private Button chooseCarModelBtn;//选择车型
	@ViewInject(R.id.peccancy_cd_edt_framenum)
	private EditText edFrameNum;//车架号
	@ViewInject(R.id.peccancy_cd_btn_enginenum)
	private EditText edEngineNum;//发动机号
	@ViewInject(R.id.ll_layoutall)
	private LinearLayout llLayoutAll;
    private String[] listProvince;//省简称列表
    private String[] listLetter = {"A","B","C","D","E","F","G","H","I","J","K","L","M","N","O","P","Q","R","S","T","U","V","W","X","Y","Z"}; 
    /**
     * Holds the province picked in the first popup stage until a letter is chosen in the second
     * stage.
     */
    private String province;//点击时处理的省简称
    private String letter;//点击字母时处理的车号首字母
    private CDGridViewAdapter gvAdapter;
    private CDGridViewAdapter letterAdapter;
    private GridView gvProvince;
    private GridView gvLetter;
    private PopupWindow popWindow;//更改车牌时弹出pop窗口
    /**
     * An empty brandCode or modelCode means nothing is selected, and goSave refuses to save in
     * that case.
     */
    private String brandCode = "";
    private String modelCode = "";
    /**
     * Taken from the loaded record in initLayout and sent back unchanged as carRed. No control on
     * this screen edits it.
     */
    private String carColorStr = "";
    private String carNumStr = "";
    private String carFrameNumStr = "";
    private String carEngineNumStr = "";	
    
    private UserInfoXML mpreferenceUtils;
    
    @ViewInject(R.id.car_peccancy_ll_city)
    private LinearLayout llLayoutProvinceSelect;
    @ViewInject(R.id.car_peccancy_tv_city)
    private TextView tvCity;
    private String carCity = "";//城市
    /**
     * Set by loadData or by a city broadcast and sent as cityCode. It stays empty when no city
     * name matches.
     */
    private String carCityAbbreviate = "";//城市缩写(wz需要使用到的)
    
    /**
     * Receives broadcasts on the brand action and updates the form in place, so its changes show
     * even while another screen is in front.
     */
    public class PeccancyReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent data) {
			// A true "type" extra carries a city choice (display name and code). Any other intent
			// is treated as a brand and model choice.
			if(data.getBooleanExtra("type",false)) {
				tvCity.setText(data.getStringExtra("cityName"));
				carCityAbbreviate = data.getStringExtra("cityCode");
			} else {
				// The brand and model are applied only when a model name is present, so an intent
				// without one leaves the current selection as it is.
				if(data.getStringExtra("model") != null) {
					chooseCarModelBtn.setText(data.getStringExtra("model"));
					modelCode = data.getStringExtra("modelCode");
					chooseBrandBtn.setText(data.getStringExtra("brand"));
					brandCode = data.getStringExtra("brandCode");
				}
			}
		}
    	
    }
    
    private PeccancyReceiver mReceiver;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 注入view和事件
		ViewUtils.inject(this);
		// A missing "cId" extra defaults to 0, which puts the screen in create mode.
		cid = this.getIntent().getIntExtra("cId", 0);
		carCity = this.getIntent().getStringExtra("carCity");
		listProvince = new String[] { "京", "津", "冀", "晋", "蒙", "辽", "吉", "黑","沪",
				"苏", "浙", "皖", "闽", "赣", "鲁", "豫", "鄂", "湘", "粤","桂", "琼", 
				"渝", "川", "贵", "云",   "藏", "陕", "甘", "青", "宁", "新"};
		gvAdapter = new CDGridViewAdapter(this,listProvince);
		letterAdapter = new CDGridViewAdapter(this,listLetter);
		mpreferenceUtils = UserInfoXML.getInstance(CarDetailPeccancyActivity.this);
		// carCity may be null here. The block below replaces a null or empty value.
		tvCity.setText(carCity);
		//如果代入的carcity不存在，或者为空
		if(carCity == null || carCity.equals("")){
			SharedPreferences preferences = getSharedPreferences("initdata", Context.MODE_PRIVATE);
			String city = preferences.getString("location", "厦门市");
			// Drops the last character of the stored location. For example, a three-character city
			// name becomes its first two characters, which is then the form used for matching in
			// loadData. The full name still goes to getCarNum.
			carCity = city.substring(0, city.length()-1);
			tvCity.setText(city.substring(0, city.length()-1));
			getCarNum(city);
		}
		
		mReceiver = new PeccancyReceiver();
		IntentFilter intentFilter = new IntentFilter(Constants.RECEIVER_ACTION_BRAND);
		// Maximum priority, so this receiver is ordered first if the broadcast is sent as an
		// ordered one.
		intentFilter.setPriority(Integer.MAX_VALUE);
		registerReceiver(mReceiver, intentFilter);
		// Runs after the receiver is registered. When no city was passed in, it runs alongside
		// getCarNum, each with its own progress dialog.
		showCarDetail();
	}
	
	/** 
	 *  
	 *  查看车辆信息
	 */
	private void showCarDetail() {
		// This dialog stays open across two requests. It is dismissed here only on failure; on
		// success it is handed to loadData, which dismisses it.
		final LoaderProgressDialog dialog = LoaderProgressDialog
				.createDialog(CarDetailPeccancyActivity.this);
		dialog.show();
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("method", "queryCarInfo");
		params.addQueryStringParameter("clazz", "dcsCommon");
		params.addQueryStringParameter("cId", cid + "");
		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.POST, "http://service.example/app/invoke", params,
				new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						Gson gson = new Gson();
						CarDetailGson carDetailGson = gson.fromJson(
								responseInfo.result, CarDetailGson.class);
						// A false flag ends the chain and shows the server's message, and loadData
						// is not called.
						if (!carDetailGson.getFlag()) {
							dialog.dismiss();
							ToastUtil.showToast(CarDetailPeccancyActivity.this,
									carDetailGson.getMsg());
						} else {
							// The form is filled first, then the city code is looked up, so
							// carCity from onCreate must already be set.
							initLayout(carDetailGson.getData());
							loadData(dialog);
						}
					}

					@Override
					public void onFailure(HttpException error, String result) {
						dialog.dismiss();
						ToastUtil.showToast(CarDetailPeccancyActivity.this,
								R.string.network_exception);
					}
				});
	}

	
	/**
	 * 初始化界面内容
	 */
	private void initLayout(CarDetailGson.CarDetail carDetail) {
		String strCarNum = carDetail.getCarNum();
		carColorStr = carDetail.getCarRed();
		// The stored number is split into the prefix button and the text field. For example,
		// "京A-12345" gives "京A" and "12345". The number must have at least two characters.
		if(carDetail.getCarNum()!=null){
			btnProvance.setText(strCarNum.substring(0, 2));
			edCarNum.setText(strCarNum.substring(2).replace("-", ""));
		}
		edFrameNum.setText(carDetail.getCarVin());
		edEngineNum.setText(carDetail.getCarEngineNum());
		brandCode = carDetail.getCarBrand();
		modelCode = carDetail.getCarType();
		chooseBrandBtn.setText(carDetail.getCarBrandName());
	    chooseCarModelBtn.setText(carDetail.getCarTypeName());
	}
	
	/**
	 * 跳转到选择品牌界面
	 * @param v
	 */
	@OnClick(R.id.cd_btn_choosebrand)
	public void chooseBrand(View v){
		Intent intent = new Intent(CarDetailPeccancyActivity.this,ChooseBrandActivity.class);
		startActivityForResult(intent, 10);
		// Changing the brand clears the model, so goSave will not accept an old model under a new
		// brand.
		chooseCarModelBtn.setText("");
		modelCode = "";
	}
	
	/**
	 * 跳转到选择车型页面
	 * @param v
	 */
	@OnClick(R.id.cd_btn_choosetype)
	public void chooseCarType(View v){
		// Checks the visible brand text rather than brandCode before opening the model list, which
		// needs the brand name and code.
		if(chooseBrandBtn.getText().toString().trim().equals("")) {
			ToastUtil.showToast(CarDetailPeccancyActivity.this, "请选择车辆品牌");
		}else {
			Intent intent = new Intent(CarDetailPeccancyActivity.this,ChooseCarModelActivity.class);
			intent.putExtra("brandName", chooseBrandBtn.getText().toString().trim());
			intent.putExtra("brandCode", brandCode);
			startActivityForResult(intent, 20);
		}
		
	}
	
	
	@OnClick(R.id.peccancy_cd_btn)
	public void getProvince(View v){
		showPopwindow();
		
	}
	
	
	@OnClick(R.id.car_peccancy_ll_city)
	public void selectProvince(View v){
		Intent intent = new Intent(this, ProvinceSelectActivity.class);
		intent.putExtra("carCity", tvCity.getText().toString().trim());
		startActivity(intent);
	}
	
	
	/**
	 * 保存按钮的响应方法
	 */
	@OnClick(R.id.btn_detailSave)
	public void goSave(View v){
		carNumStr = edCarNum.getText().toString().trim().toUpperCase();
		carFrameNumStr = edFrameNum.getText().toString().trim();
		carEngineNumStr = edEngineNum.getText().toString().trim();
		// Checks run in a fixed order and only the first failure is shown: brand and model, then
		// plate present, plate at least 5 characters, frame and engine both filled, frame at least
		// 6 characters.
		if(brandCode == null || brandCode.equals("") || modelCode == null || modelCode.equals("")){
			ToastUtil.showToast(CarDetailPeccancyActivity.this,"请选择车辆品牌和车型!");
		}else {
			if(carNumStr.equals("")) {
				ToastUtil.showToast(CarDetailPeccancyActivity.this,"请输入车牌号！");
			}else {
				if(carNumStr.length()<5){
					ToastUtil.showToast(CarDetailPeccancyActivity.this, "车牌号请输入5位！");
				}else {
					if(carFrameNumStr.equals("") || carEngineNumStr.equals("")) {
						ToastUtil.showToast(CarDetailPeccancyActivity.this,"请填写车架号、发动机号信息");
					}else {
						if(carFrameNumStr.length()<6) {
							ToastUtil.showToast(CarDetailPeccancyActivity.this, "请输入车架号后6位！");
						}else {
							// cid 0 means the car does not exist on the server yet.
							if(cid == 0) {
								submmit();
							}else {
								reviseCar();
							}
						}
					}
				}
			}
		}
	}
	@SuppressLint("InlinedApi")
	//弹出车牌号首字母及车牌号省份选择菜单
	private void showPopwindow() {
		View contentView = LayoutInflater.from(CarDetailPeccancyActivity.this).inflate(R.layout.poplayout_cardetail, null);
		gvProvince = (GridView)contentView.findViewById(R.id.pcd_gv);
		gvLetter = (GridView)contentView.findViewById(R.id.pcd_letter_gv);
		// The 300-pixel height given here is replaced by WRAP_CONTENT a few lines below.
		popWindow = new PopupWindow(contentView,
				LinearLayout.LayoutParams.FILL_PARENT, 300);
		popWindow.setTouchInterceptor(new View.OnTouchListener(){
		    public boolean onTouch(View v, MotionEvent event) {
			    // Consumes a touch outside the popup and closes it. Other touches are passed on to
			    // the popup.
			    if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
			     if (popWindow != null) {
			    	 popWindow.dismiss();
			     }
			     return true;
			    }
			    return false;
		    }
		});
		popWindow.setWidth(LinearLayout.LayoutParams.FILL_PARENT);
		popWindow.setHeight(LinearLayout.LayoutParams.WRAP_CONTENT);
		popWindow.setFocusable(true);
		popWindow.setTouchable(true);
		popWindow.setOutsideTouchable(true);
		// Sets a transparent oval as the background; PopupWindow dismissal on outside touch
		// depends on a background being set.
		popWindow.setBackgroundDrawable(getDrawable());
		popWindow.showAtLocation(llLayoutAll, Gravity.BOTTOM, 0, 0);
		// Both grids share adapters built once in onCreate. Each call to showPopwindow creates a
		// new popup and grids.
		gvProvince.setAdapter(gvAdapter);
		gvLetter.setAdapter(letterAdapter);
		gvProvince.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// First stage: remember the province, then swap the province grid for the letter
				// grid.
				province = listProvince[position];
				gvProvince.setVisibility(View.GONE);
				gvLetter.setVisibility(View.VISIBLE);
			}
		});
		gvLetter.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				letter = listLetter[position];
				// Second stage: the button text becomes province plus letter, for example "京" and
				// "A" give "京A". The grids are reset so the next popup starts on provinces.
				btnProvance.setText(province + letter);
				gvProvince.setVisibility(View.VISIBLE);
				gvLetter.setVisibility(View.GONE);
				popWindow.dismiss();
			}
		});

	}
	
	@SuppressWarnings("deprecation")
	private Drawable getDrawable() {
		ShapeDrawable bgdrawable = new ShapeDrawable(new OvalShape());
		// A transparent color, so the shape is not visible.
		bgdrawable.getPaint().setColor(getResources().getColor(android.R.color.transparent));
		return bgdrawable;
	}
	
	
	/**
	 * 更改车信息
	 */
	private void reviseCar() {
		final LoaderProgressDialog dialog = LoaderProgressDialog
				.createDialog(CarDetailPeccancyActivity.this);
		dialog.show();
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("method", "updateCar");
		params.addQueryStringParameter("clazz", "dcsCommon");
		params.addQueryStringParameter("cid", cid+"");
		params.addQueryStringParameter("carBrand", brandCode);
		params.addQueryStringParameter("carType", modelCode);
		// The full plate is the prefix button text followed by the uppercased field text.
		params.addQueryStringParameter("carNum", btnProvance.getText().toString().trim()+carNumStr);
		params.addQueryStringParameter("carEngineNum", carEngineNumStr);
		params.addQueryStringParameter("carVin", carFrameNumStr);
		params.addQueryStringParameter("carRed", carColorStr);
		params.addQueryStringParameter("phone", mpreferenceUtils.getPhoneNum());
		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.POST, "http://service.example/app/invoke", params,
				new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						dialog.dismiss();
						Log.e("保存车辆信息返回结果Url",responseInfo.result);
						Gson gson = new Gson();
						BaseGson baseGson = gson.fromJson(
								responseInfo.result, BaseGson.class);
						if (!baseGson.getFlag()) {
							ToastUtil.showToast(CarDetailPeccancyActivity.this,
									baseGson.getMsg());
						} else {
							// Result code 10 marks an update; submmit uses 20 for a create.
							setResult(10);
							Intent intent = new Intent(CarDetailPeccancyActivity.this, PeccancyInfoActivity.class);
							intent.putExtra("plateNumber",btnProvance.getText().toString().trim()+carNumStr);
							intent.putExtra("engineNumber",carEngineNumStr);
							intent.putExtra("vehicleIdNumber",carFrameNumStr);
							intent.putExtra("cityName",tvCity.getText().toString().trim());
							intent.putExtra("cityCode",carCityAbbreviate);
							intent.putExtra("isSend",true);
							startActivity(intent);
						}
					}

					@Override
					public void onFailure(HttpException error, String result) {
						dialog.dismiss();
						ToastUtil.showToast(CarDetailPeccancyActivity.this,
								R.string.network_exception);
					}
				});
	}
	
	/**
	 * 加载数据，获取违章查询城市Code
	 * @param dialog
	 */
	private void loadData(final LoaderProgressDialog dialog) {
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("method", "getIllegalCityByProvince");
		params.addQueryStringParameter("clazz", "app");
		// An empty province abbreviation is sent, and loadData then searches every province's
		// cities in the response.
		params.addQueryStringParameter("provinceAbbr", "");
		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.POST, "http://service.example/app/invoke", params,
				new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						dialog.dismiss();
						Gson gson = new Gson();
						Log.e("result",responseInfo.result);
						CitySelectGson citySelectGson = gson.fromJson(responseInfo.result, CitySelectGson.class);
						if(citySelectGson.getFlag()) {
							for(CitySelectDetailGson ct : citySelectGson.getData()) {
								for(CitySelectItemGson cs : ct.getCitys()) {
									// Matches by exact name against carCity and stops at the first
									// hit. If nothing matches, carCityAbbreviate keeps its
									// previous value.
									if(carCity.equals(cs.getCity_name())) {
										carCityAbbreviate = cs.getCity_code();
										return;
									}
								}
							}
						}else {
							ToastUtil.showToast(CarDetailPeccancyActivity.this, citySelectGson.getMsg());
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						dialog.dismiss();
						ToastUtil.showToast(CarDetailPeccancyActivity.this, R.string.network_exception);
					}
				});
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with the registration in onCreate, so the receiver does not outlive the activity.
		if(mReceiver != null)
			unregisterReceiver(mReceiver);
	}
	/**
	 *  返回按钮响应函数
	 * @param v
	 */
	@OnClick(R.id.back)
	public void back(View v){
		finish();
	}
	

	
	private void submmit(){
 		final LoaderProgressDialog dialog = LoaderProgressDialog.createDialog(CarDetailPeccancyActivity.this);
		dialog.show();
		RequestParams params = new RequestParams();
 		params.addQueryStringParameter("method","createCar");
 		params.addQueryStringParameter("clazz","dcsCommon");
 		params.addQueryStringParameter("userId",mpreferenceUtils.getUserId()+"");
 		params.addQueryStringParameter("carBrand", brandCode);
		params.addQueryStringParameter("carType", modelCode);
		params.addQueryStringParameter("carNum", btnProvance.getText().toString().trim()+carNumStr);
		params.addQueryStringParameter("carEngineNum", carEngineNumStr);
		params.addQueryStringParameter("carVin", carFrameNumStr);
		params.addQueryStringParameter("carRed", carColorStr);
		params.addQueryStringParameter("phone", mpreferenceUtils.getPhoneNum());	
 		HttpUtils http = new HttpUtils();
 		http.send(HttpRequest.HttpMethod.POST,"http://service.example/app/invoke", params, new RequestCallBack<String>() {
 			
 			@Override
 			public void onSuccess(ResponseInfo<String> responseInfo) {
 				Gson gson = new Gson();
 				dialog.dismiss();
 				DefaultCarGson defaultCarGson = gson.fromJson(responseInfo.result,DefaultCarGson.class);
 				if(!defaultCarGson.getFlag()){
 					ToastUtil.showToast(CarDetailPeccancyActivity.this, defaultCarGson.getMsg());
 				}else {
 					
 					setResult(20);
 					// Stores the new id so a later save on this screen updates this car instead of
 					// creating a second one.
 					cid = defaultCarGson.getData().getcId();
 					
 					Intent intent = new Intent(CarDetailPeccancyActivity.this, PeccancyInfoActivity.class);
 					intent.putExtra("plateNumber",btnProvance.getText().toString().trim()+carNumStr);
					intent.putExtra("engineNumber",carEngineNumStr);
					intent.putExtra("vehicleIdNumber",carFrameNumStr);
					intent.putExtra("cityName",tvCity.getText().toString().trim());
					intent.putExtra("cityCode",carCityAbbreviate);
					intent.putExtra("isSend",true);
					startActivity(intent);
					
				}
 			}
 				
 			@Override
 			public void onFailure(HttpException error, String result) {
 				dialog.dismiss();
 				ToastUtil.showToast(
 						CarDetailPeccancyActivity.this,
 						R.string.network_exception);
 			}
 		});		
 	}
	/**
	 * 根据城市获取车牌简称
	 */
	private void getCarNum(String cityName) {
		final LoaderProgressDialog dialog = LoaderProgressDialog
				.createDialog(CarDetailPeccancyActivity.this);
		dialog.show();
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("method", "getCarNumShort");
		params.addQueryStringParameter("clazz", "dcsCommon");
		// cityName goes in the request body, while method and clazz stay in the query string.
		params.addBodyParameter("cityName", cityName);
		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.POST, "http://service.example/app/invoke", params,
				new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						Gson gson = new Gson();
						CarDetailActivity.CarShortGson carShortGson = gson
								.fromJson(responseInfo.result,
										CarDetailActivity.CarShortGson.class);
						if (!carShortGson.getFlag()) {
							dialog.dismiss();
							ToastUtil.showToast(
									CarDetailPeccancyActivity.this,
									carShortGson.getMsg());
						} else {

							// The server prefix is applied only when the prefix button is still
							// empty, so a prefix loaded by initLayout is not overwritten.
							if (btnProvance.getText() == null
									|| btnProvance.getText().equals("")) {
								btnProvance.setText(carShortGson
										.getData().getCarNumShort());
							}
							// Continues to the city-code lookup, passing along this request's
							// dialog.
							loadData(dialog);
						}
					}

					@Override
					public void onFailure(HttpException error, String result) {
						dialog.dismiss();
						ToastUtil.showToast(CarDetailPeccancyActivity.this,
								R.string.network_exception);
					}
				});
	}
}
