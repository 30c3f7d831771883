/*
 * Shows a form for adding or editing one of the user's cars and sends it to the server's invoke
 * endpoint. onCreate reads the intent extras cId, flag, entryType and hasDefaultCar. initData then
 * asks the server for a default plate prefix and registers BrandReceiver. Unless flag is
 * CarListActivity.CAR_ADD or 5, showCarDetail loads the existing car and fills the form through
 * initLayout. Brand and model come back through BrandReceiver, while the plate prefix and colour
 * come from two bottom pop-up grids; save validates the form, then calls submmit when cid is 0 or
 * reviseCar otherwise, and every successful path ends with setResult and finish.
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
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import cn.cyrivo.carservice.R;
import cn.cyrivo.carservice.adapter.CDGridViewAdapter;
import cn.cyrivo.carservice.adapter.ChooseCarColorAdapter;
import cn.cyrivo.carservice.global.Constants;
import cn.cyrivo.carservice.global.UserInfoXML;
import cn.cyrivo.carservice.model.BaseGson;
import cn.cyrivo.carservice.model.CarDetailGson;
import cn.cyrivo.carservice.model.DefaultCarGson;
import cn.cyrivo.carservice.utils.AllCapTransformationMethod;
import cn.cyrivo.carservice.utils.ToastUtil;
import cn.cyrivo.carservice.widget.ImageViewDialog;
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

@ContentView(R.layout.activity_cardetail)
public class CarDetailActivity extends BaseActivity {

	/**
	 * Both pop-up windows are anchored to this root layout at the bottom of the screen.
	 */
	@ViewInject(R.id.ll_layoutall) // 初始化控件注解
	private LinearLayout llLayoutAll;
	/**
	 * Holds the plate prefix, a province character plus a letter, which is prepended to carNumStr
	 * when the car is sent.
	 */
	@ViewInject(R.id.cd_btn_province)
	private Button btnProvance;
	private GridView gvProvince;
	private GridView gvLetter;
	private String[] listProvince;
	/**
	 * Indexed by the clicked position in gvLetter; letterAdapter is built from this same array, so
	 * positions line up.
	 */
	private String[] listLetter = { "A", "B", "C", "D", "E", "F", "G", "H",
			"I", "J", "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U",
			"V", "W", "X", "Y", "Z" };
	private CDGridViewAdapter gvAdapter;
	private CDGridViewAdapter letterAdapter;
	private PopupWindow popWindow;
	/**
	 * letter and province are filled by the two grid taps in showPopwindow and joined into the
	 * prefix button text.
	 */
	private String letter;
	private String province;
	/**
	 * brandCode and modelCode are the values sent to the server; they are set by initLayout and
	 * BrandReceiver, and save rejects the form while either is null or empty.
	 */
	private String brandCode;
	private String modelCode;
	private UserInfoXML mpreferenceUtils;
	private BrandReceiver mReceiver;
	private String carColorStr;
	private Button btnCancle;
	private PopupWindow popWindowColor;
	@ViewInject(R.id.cd_btn_color)
	private EditText edCarColor;
	@ViewInject(R.id.cd_btn_carnum)
	private EditText edCarNum;
	private String carNumStr;
	/**
	 * 0 means a new car, so save calls submmit; any other value makes save call reviseCar.
	 */
	private int cid;
	@ViewInject(R.id.cd_btn_choosebrand)
	private Button chooseBrandBtn;
	@ViewInject(R.id.cd_btn_choosetype)
	private Button chooseCarModelBtn;
	private String strCarColor = "";
	/**
	 * listColor and listColorIcon are parallel arrays passed together to ChooseCarColorAdapter, so
	 * they must keep the same length and order.
	 */
	private String[] listColor = { "黑色", "白色", "红色", "蓝色", "银灰色", "深灰色", "黄色",
			"棕色", "绿色" };
	private int[] listColorIcon = { R.drawable.carcolor_black,
			R.drawable.carcolor_white, R.drawable.carcolor_red,
			R.drawable.carcolor_blue, R.drawable.carcolor_lightgray,
			R.drawable.carcolor_darkgray, R.drawable.carcolor_yellow,
			R.drawable.carcolor_brown, R.drawable.carcolor_green };
	private ChooseCarColorAdapter chooseColorAdapter;
	@ViewInject(R.id.cd_edt_framenum)
	private EditText edFrameNum;
	@ViewInject(R.id.cd_edt_framenum_lin)
	private LinearLayout edtLayoutAll;
	private String carFrameNumStr;
	private GridView gvColor;
	private String carEngineNumStr;
	@ViewInject(R.id.cd_btn_enginenum)
	private EditText edEngineNum;
	/**
	 * When this is 1, the frame and engine section is shown and save requires both of those
	 * fields.
	 */
	private int entryType;
	private int flag = 0;
	/**
	 * Decides whether submmit finishes straight away or first makes the new car the default
	 * through setDefaultCar.
	 */
	private boolean hasDefaultCar = false; // 是否已有默认车型

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before initData, which uses the injected edCarNum.
		ViewUtils.inject(this); // 注入view和事件
		initData();
		flag = getIntent().getIntExtra("flag", 0);
		entryType = getIntent().getIntExtra("entryType", 0);
		hasDefaultCar = getIntent().getBooleanExtra("hasDefaultCar", false);
		if (entryType == 1) {
			edtLayoutAll.setVisibility(View.VISIBLE);
		}
		// Add modes skip loading; every other flag fetches the car for cid, and CAR_ADD_INFO also
		// reveals the frame and engine fields.
		if (flag != CarListActivity.CAR_ADD && flag != 5) {
			if (flag == CarListActivity.CAR_ADD_INFO) {
				edtLayoutAll.setVisibility(View.VISIBLE);
			}
			showCarDetail();
		}
	}

	private void initData() {
		// Defaults to 0, which save treats as a new car.
		cid = getIntent().getIntExtra("cId", 0);
		SharedPreferences preferences = getSharedPreferences("initdata",
				Context.MODE_PRIVATE);
		// Falls back to a fixed city name when no location has been stored under "initdata".
		String city = preferences.getString("location", "厦门市");
		// This request is asynchronous; its answer fills the prefix only if the button is still
		// empty when it arrives.
		getCarNum(city);
		mpreferenceUtils = UserInfoXML.getInstance(this);
		listProvince = new String[] { "京", "津", "冀", "晋", "蒙", "辽", "吉", "黑",
				"沪", "苏", "浙", "皖", "闽", "赣", "鲁", "豫", "鄂", "湘", "粤", "桂",
				"琼", "渝", "川", "贵", "云", "藏", "陕", "甘", "青", "宁", "新" };
		gvAdapter = new CDGridViewAdapter(this, listProvince);
		letterAdapter = new CDGridViewAdapter(this, listLetter);
		chooseColorAdapter = new ChooseCarColorAdapter(this, listColor,
				listColorIcon);
		// The transformation only changes what is displayed, which is why save also upper-cases
		// the text it reads.
		edCarNum.setTransformationMethod(new AllCapTransformationMethod());
		mReceiver = new BrandReceiver();
		IntentFilter intentFilter = new IntentFilter(
				Constants.RECEIVER_ACTION_BRAND); // 选择品牌、型号的广播action
		// Priority only orders receivers of ordered broadcasts; the receiver is unregistered in
		// onDestroy.
		intentFilter.setPriority(Integer.MAX_VALUE); // 最高广播级别
		registerReceiver(mReceiver, intentFilter);
	}

	/**
	 * 显示车型信息
	 */
	private void showCarDetail() {
		// The dialog is dismissed in both the success and the failure callback.
		final LoaderProgressDialog dialog = LoaderProgressDialog
				.createDialog(this);
		dialog.show();
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("method", "queryCarInfo");
		params.addQueryStringParameter("clazz", "dcsCommon");
		params.addQueryStringParameter("cId", cid + "");
		HttpUtils httpUtils = new HttpUtils();
		httpUtils.send(HttpRequest.HttpMethod.POST,
				"http://carservice.example/app/invoke", params,
				new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						dialog.dismiss();
						Gson gson = new Gson();
						CarDetailGson carDetailGson = gson.fromJson(
								responseInfo.result, CarDetailGson.class);
						// When the server flag is false, its message is shown and the form keeps
						// whatever it had.
						if (!carDetailGson.getFlag()) {
							ToastUtil.showToast(CarDetailActivity.this,
									carDetailGson.getMsg());
						} else {
							initLayout(carDetailGson.getData());
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						dialog.dismiss();
						ToastUtil.showToast(CarDetailActivity.this,
								R.string.network_exception);
					}
				});
	}

	/**
	 * Fills the form from a server record and keeps the brand and model codes so that saving
	 * without changes resends them.
	 */
	private void initLayout(CarDetailGson.CarDetail data) {
		String strCarNum = data.getCarNum();
		chooseBrandBtn.setText(data.getCarBrandName());
		chooseCarModelBtn.setText(data.getCarTypeName());
		edCarColor.setText(data.getCarRed());
		if (data.getCarNum() != null) {
			// The first two characters become the prefix and the rest, with hyphens removed,
			// becomes the number; for example "闽D-12345" gives "闽D" and "12345".
			btnProvance.setText(strCarNum.substring(0, 2));
			edCarNum.setText(strCarNum.substring(2).replace("-", ""));
		}

		// In detail mode the frame and engine section is shown only if at least one of the two
		// values is non-empty.
		if (flag == CarListActivity.CAR_DETAIL && (!TextUtils.isEmpty(data.getCarVin())
				|| !TextUtils.isEmpty(data.getCarEngineNum()))) {
			edFrameNum.setText(data.getCarVin());
			edEngineNum.setText(data.getCarEngineNum());
			edtLayoutAll.setVisibility(View.VISIBLE);
		}
		brandCode = data.getCarBrand();
		modelCode = data.getCarType();
	}

	/**
	 * 获取默认车辆信息
	 */
	private void getDefaultCar() {
		final LoaderProgressDialog dialog = LoaderProgressDialog
				.createDialog(this);
		dialog.show();
		RequestParams params = new RequestParams();
		// The method name is sent exactly as the server expects it.
		params.addQueryStringParameter("method", "getDefaulCar");
		params.addQueryStringParameter("clazz", "dcsCommon");
		params.addQueryStringParameter("userId",
				mpreferenceUtils.getUserId() + "");
		HttpUtils httpUtils = new HttpUtils();
		httpUtils.send(HttpRequest.HttpMethod.POST,
				"http://carservice.example/app/invoke", params,
				new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						dialog.dismiss();
						System.out.println(getRequestUrl());
						Gson gson = new Gson();
						CarDetailGson carDetailGson = gson.fromJson(
								responseInfo.result, CarDetailGson.class);
						if (!carDetailGson.getFlag()) {
							ToastUtil.showToast(CarDetailActivity.this,
									carDetailGson.getMsg());
						} else {
							initLayout(carDetailGson.getData());
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						dialog.dismiss();
						ToastUtil.showToast(CarDetailActivity.this,
								R.string.network_exception);
					}
				});
	}

	// 显示车牌弹窗
	@OnClick(R.id.cd_btn_province)
	public void getProvince(View v) {
		showPopwindow();
	}

	@SuppressLint("InlinedApi")
	private void showPopwindow() {
		View popView = LayoutInflater.from(this).inflate(
				R.layout.poplayout_cardetail, null);
		gvProvince = (GridView) popView.findViewById(R.id.pcd_gv);
		gvLetter = (GridView) popView.findViewById(R.id.pcd_letter_gv);
		// The 300-pixel height is replaced by WRAP_CONTENT before the window is shown.
		popWindow = new PopupWindow(popView, LayoutParams.MATCH_PARENT, 300);
		// Consumes touches outside the window and dismisses it; returning false lets every other
		// touch through.
		popWindow.setTouchInterceptor(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {

				if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
					if (popWindow != null) {
						popWindow.dismiss();
					}
					return true;
				}
				return false;

			}
		});
		popWindow.setWidth(LayoutParams.MATCH_PARENT);
		popWindow.setHeight(LayoutParams.WRAP_CONTENT);
		popWindow.setFocusable(true);
		popWindow.setTouchable(true);
		// Outside touches are reported as ACTION_OUTSIDE to the interceptor only while this is
		// enabled.
		popWindow.setOutsideTouchable(true);
		popWindow.setBackgroundDrawable(getDrawable());
		popWindow.showAtLocation(llLayoutAll, Gravity.BOTTOM, 0, 0);
		// The adapters are created once in initData and reused each time the pop-up is rebuilt.
		gvProvince.setAdapter(gvAdapter);
		gvLetter.setAdapter(letterAdapter);

		gvProvince.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The first tap stores the province and swaps to the letter grid.
				province = listProvince[position];
				gvProvince.setVisibility(View.GONE);
				gvLetter.setVisibility(View.VISIBLE);
			}

		});

		gvLetter.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The second tap completes the prefix, for example "闽" and "D" give "闽D". It then
				// restores the province grid so the next opening starts there again.
				letter = listLetter[position];
				btnProvance.setText(province + letter);
				gvProvince.setVisibility(View.VISIBLE);
				gvLetter.setVisibility(View.GONE);
				popWindow.dismiss();
			}

		});
	}

	@SuppressLint("InlinedApi")
	private void showChooseColorPop() {
		View popColorView = LayoutInflater.from(this).inflate(
				R.layout.poplayout_carcolor, null);
		gvColor = (GridView) popColorView.findViewById(R.id.pcc_gv);
		btnCancle = (Button) popColorView.findViewById(R.id.pcc_btn_cancle);
		gvColor.setAdapter(chooseColorAdapter);
		gvColor.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Position maps straight into listColor because the adapter was built from the
				// same array.
				strCarColor = listColor[position];
				edCarColor.setText(strCarColor);
				popWindowColor.dismiss();
			}
		});
		btnCancle.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Cancel empties the colour field, so save will reject the form until a colour is
				// picked.
				edCarColor.setText("");
				popWindowColor.dismiss();
			}
		});
		popWindowColor = new PopupWindow(popColorView,
				LayoutParams.MATCH_PARENT, 300);
		popWindowColor.setTouchInterceptor(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
					if (popWindowColor != null) {
						popWindowColor.dismiss();
					}
					return true;
				}
				return false;
			}
		});
		popWindowColor.setWidth(LayoutParams.MATCH_PARENT);
		popWindowColor.setHeight(LayoutParams.WRAP_CONTENT);
		popWindowColor.setFocusable(true);
		popWindowColor.setTouchable(true);
		popWindowColor.setOutsideTouchable(true);
		popWindowColor.setBackgroundDrawable(getDrawable());
		popWindowColor.showAtLocation(llLayoutAll, Gravity.BOTTOM, 0, 0);
	}

	// 弹窗背景透明
	private Drawable getDrawable() {
		// The oval shape is painted transparent, so it gives the pop-ups a background without
		// drawing anything.
		ShapeDrawable bgdrawable = new ShapeDrawable(new OvalShape());
		bgdrawable.getPaint().setColor(
				getResources().getColor(android.R.color.transparent));
		return bgdrawable;
	}

	@OnClick(R.id.cd_edt_framenum_img)
	public void carVin(View view) {
		// The frame-number and engine-number icons both open the same ImageViewDialog.
		ImageViewDialog imgDialog = ImageViewDialog.getInstance(this);
		imgDialog.isCancelable(true);
		imgDialog.isCancelableOnTouchOutside(true);
		imgDialog.show();
	}

	@OnClick(R.id.cd_btn_enginenum_img)
	public void engineNum(View view) {
		ImageViewDialog imgDialog = ImageViewDialog.getInstance(this);
		imgDialog.isCancelable(true);
		imgDialog.isCancelableOnTouchOutside(true);
		imgDialog.show();
	}

	@OnClick(R.id.cd_btn_choosebrand)
	public void chooseBrand(View view) {
		Intent intent = new Intent(this, ChooseBrandActivity.class);
		// Request code 10. The model text and modelCode are cleared because a model belongs to the
		// previous brand.
		startActivityForResult(intent, 10);
		chooseCarModelBtn.setText("");
		modelCode = "";
	}

	@OnClick(R.id.cd_btn_choosetype)
	public void chooseCarType(View view) {
		// A model can only be picked after a brand, since the brand name and brandCode are passed
		// on to ChooseCarModelActivity.
		if (chooseBrandBtn.getText().toString().trim().equals("")) {
			ToastUtil.showToast(this, "请选择车辆品牌");
		} else {
			Intent intent = new Intent(this, ChooseCarModelActivity.class);
			intent.putExtra("brandName", chooseBrandBtn.getText().toString()
					.trim());
			intent.putExtra("brandCode", brandCode);
			startActivityForResult(intent, 20);
		}
	}

	@OnClick(R.id.cd_btn_color)
	public void chooseColor(View view) {
		showChooseColorPop();
	}

	@OnClick(R.id.cd_btn_save)
	@SuppressLint("DefaultLocale")
	public void save(View view) {
		carColorStr = edCarColor.getText().toString().trim();
		Log.i("carcolor", carColorStr);
		// Upper-cased here because AllCapTransformationMethod changes only the display.
		carNumStr = edCarNum.getText().toString().trim().toUpperCase();
		carFrameNumStr = edFrameNum.getText().toString().trim();
		carEngineNumStr = edEngineNum.getText().toString().trim();
		// Colour, number, brand code and model code are all required; frame and engine are checked
		// only for entryType 1.
		if (carColorStr.equals("") || carNumStr.equals("")
				|| brandCode == null || brandCode.equals("")
				|| modelCode == null || modelCode.equals("")) {
			ToastUtil.showToast(this, "请完善资料！");
		} else {
			// Only a lower bound is checked: "1234" is rejected and "12345" passes; this also
			// guarantees that insertCharacter gets at least one character.
			if (carNumStr.length() < 5) {
				ToastUtil.showToast(this, "车牌号请输入5位！");
			} else {
				if (entryType == 1) {
					if (carFrameNumStr.equals("") || carEngineNumStr.equals("")) {
						ToastUtil.showToast(this, "请填写车架号、发动机号信息");
					} else if (cid == 0) {
						submmit();
					} else {
						reviseCar();
					}
				} else {
					if (cid == 0) {
						submmit();
					} else {
						reviseCar();
					}
				}
			}
		}
	}

	/**
	 * A field rather than a local because setDefaultCar, chained after submmit, must dismiss the
	 * same dialog.
	 */
	private LoaderProgressDialog addDialog;

	private void submmit() {
		addDialog = LoaderProgressDialog.createDialog(this);
		addDialog.show();
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("method", "createCar");
		params.addQueryStringParameter("clazz", "dcsCommon");
		params.addQueryStringParameter("userId", mpreferenceUtils.getUserId()
				+ "");
		params.addQueryStringParameter("carBrand", brandCode);
		params.addQueryStringParameter("carType", modelCode);
		// The sent number has no hyphen: prefix "闽D" plus "12345" gives "闽D12345".
		params.addQueryStringParameter("carNum", btnProvance.getText()
				.toString().trim() + carNumStr);
		params.addQueryStringParameter("carEngineNum", carEngineNumStr);
		params.addQueryStringParameter("carVin", carFrameNumStr);
		params.addQueryStringParameter("carRed", carColorStr);
		params.addQueryStringParameter("phone", mpreferenceUtils.getPhoneNum());
		System.out.println("carNum"
				+ btnProvance.getText().toString().trim()
				+ insertCharacter(carNumStr));
		HttpUtils httpUtils = new HttpUtils();
		httpUtils.send(HttpRequest.HttpMethod.POST,
				"http://carservice.example/app/invoke", params,
				new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						Gson gson = new Gson();
						DefaultCarGson defaultCarGson = gson.fromJson(
								responseInfo.result, DefaultCarGson.class);
						// On failure the dialog is closed here, because no further request
						// follows.
						if (!defaultCarGson.getFlag()) {
							addDialog.dismiss();
							ToastUtil.showToast(CarDetailActivity.this,
									defaultCarGson.getMsg());
						} else {
							cid = defaultCarGson.getData().getcId(); // saving again updates this car
							// With a default car already present, the activity finishes with
							// result 10. Otherwise it keeps the dialog open and chains
							// setDefaultCar with the new id.
							if (hasDefaultCar) {
								addDialog.dismiss();
								setResult(10);
								finish();
								
							} else {
								setDefaultCar(defaultCarGson.getData()
										.getcId());
							}
						}

					}

					@Override
					public void onFailure(HttpException error, String msg) {
						addDialog.dismiss();
						ToastUtil.showToast(CarDetailActivity.this,
								R.string.network_exception);
					}
				});
	}

	/**
	 * The parameter shadows the cid field. It runs only after a successful createCar, while
	 * addDialog is still showing.
	 */
	private void setDefaultCar(int cid) {
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("method", "setCarDefaul");
		params.addQueryStringParameter("clazz", "dcsCommon");
		params.addQueryStringParameter("cId", cid + "");
		params.addQueryStringParameter("userId", mpreferenceUtils.getUserId()
				+ "");
		params.addQueryStringParameter("setDefaulVal", "Y");
		HttpUtils httpUtils = new HttpUtils();
		httpUtils.send(HttpRequest.HttpMethod.POST,
				"http://carservice.example/app/invoke", params,
				new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						addDialog.dismiss();
						Gson gson = new Gson();
						BaseGson baseGson = gson.fromJson(
								responseInfo.result, BaseGson.class);
						// On success it finishes with result 10; the server message is toasted
						// whether or not the flag is true.
						if(baseGson.getFlag()){
							setResult(10);
							finish();
						}
						ToastUtil.showToast(CarDetailActivity.this,
								baseGson.getMsg());
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						addDialog.dismiss();
						ToastUtil.showToast(CarDetailActivity.this,
								R.string.network_exception);
					}
				});
	}

	/**
	 * Sends the same fields as submmit but with the id under the key "cid", and it finishes with
	 * result 20 on success.
	 */
	private void reviseCar() {
		final LoaderProgressDialog dialog = LoaderProgressDialog
				.createDialog(this);
		dialog.show();
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("method", "updateCar");
		params.addQueryStringParameter("clazz", "dcsCommon");
		params.addQueryStringParameter("cid", cid + "");
		params.addQueryStringParameter("carBrand", brandCode);
		params.addQueryStringParameter("carType", modelCode);
		params.addQueryStringParameter("carNum", btnProvance.getText()
				.toString().trim() + carNumStr);
		params.addQueryStringParameter("carEngineNum", carEngineNumStr);
		params.addQueryStringParameter("carVin", carFrameNumStr);
		params.addQueryStringParameter("carRed", carColorStr);
		params.addQueryStringParameter("phone", mpreferenceUtils.getPhoneNum());
		HttpUtils httpUtils = new HttpUtils();
		httpUtils.send(HttpRequest.HttpMethod.POST,
				"http://carservice.example/app/invoke", params,
				new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						dialog.dismiss();
						Gson gson = new Gson();
						BaseGson baseGson = gson.fromJson(
								responseInfo.result, BaseGson.class);
						if (!baseGson.getFlag()) {
							ToastUtil.showToast(CarDetailActivity.this,
									baseGson.getMsg());
						} else {
							setResult(20);
							finish();
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						dialog.dismiss();
						ToastUtil.showToast(CarDetailActivity.this,
								R.string.network_exception);
					}
				});
	}

	// 车牌号插入-
	private String insertCharacter(String carNum) {
		StringBuffer sb = new StringBuffer(carNum.toUpperCase());
		sb = sb.insert(1, '-');
		return sb.toString();
	}

	@OnClick(R.id.actionBar_back)
	public void back(View view) {
		finish();
	}

	/**
	 * 选择品牌、型号的广播接收器
	 */
	public class BrandReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getStringExtra("model") != null) {
				chooseCarModelBtn.setText(intent.getStringExtra("model"));
				modelCode = intent.getStringExtra("modelCode");
				chooseBrandBtn.setText(intent.getStringExtra("brand"));
				brandCode = intent.getStringExtra("brandCode"); // 取出品牌model的值并且修改
			}
		}
	}
	@Override
	protected void onDestroy() {
		// Matches the registerReceiver call in initData.
		super.onDestroy();
		if (mReceiver != null) {
			unregisterReceiver(mReceiver);
		}
	}
	/**
	 * Gson model for the getCarNumShort response, whose data carries the prefix for a city.
	 */
	public class CarShortGson extends BaseGson {
		private CarShortDetail data;

		public CarShortDetail getData() {
			return data;
		}

		public void setData(CarShortDetail data) {
			this.data = data;
		}

		public class CarShortDetail {
			private String carNumShort;

			public String getCarNumShort() {
				return carNumShort;
			}

			public void setCarNumShort(String carNumShort) {
				this.carNumShort = carNumShort;
			}

		}
	}

	/**
	 * The city goes in the request body, while the method and clazz selectors go in the query
	 * string.
	 */
	private void getCarNum(String city) {
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("method", "getCarNumShort");
		params.addQueryStringParameter("clazz", "dcsCommon");
		params.addBodyParameter("cityName", city);
		HttpUtils httpUtils = new HttpUtils();
		httpUtils.send(HttpRequest.HttpMethod.POST,
				"http://carservice.example/app/invoke", params,
				new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						Gson gson = new Gson();
						CarShortGson carShortGson = gson.fromJson(
								responseInfo.result, CarShortGson.class);
						if (!carShortGson.getFlag()) {
							ToastUtil.showToast(CarDetailActivity.this,
									carShortGson.getMsg());
						} else {
							// The server prefix is applied only when nothing has filled the button
							// yet, so it does not overwrite a prefix from initLayout or the
							// pop-up.
							if (btnProvance.getText() == null
									|| btnProvance.getText().equals("")) {
								btnProvance.setText(carShortGson.getData()
										.getCarNumShort());
							}

						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						ToastUtil.showToast(CarDetailActivity.this,
								R.string.network_exception);
					}
				});
	}
}
