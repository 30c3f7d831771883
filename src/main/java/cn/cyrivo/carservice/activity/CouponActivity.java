/*
 * Shows the user's coupons split into three tabs, each with its own ListView and adapter. onCreate
 * injects the views, then initData highlights the cash tab and binds empty lists to the three
 * adapters. Only then does getCoupon fetch every coupon in one POST request. The response is
 * sorted by coupon type into the three lists and the adapters are refreshed. Whichever radio
 * button is checked then decides whether its list or the shared empty-state text is shown. The tab
 * click handlers reset all tab colours with returnColor, highlight their own tab and reuse the
 * same visibility helpers.
 */
package cn.cyrivo.carservice.activity;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import cn.cyrivo.carservice.R;
import cn.cyrivo.carservice.adapter.ActionAdaper;
import cn.cyrivo.carservice.adapter.CouponAdaper;
import cn.cyrivo.carservice.adapter.PackageCouponAdaper;
import cn.cyrivo.carservice.global.UserInfoXML;
import cn.cyrivo.carservice.model.CouponGson;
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
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 功能：优惠券页
 */
@ContentView(R.layout.activity_coupon)
public class CouponActivity extends BaseActivity {
	private UserInfoXML mPreferenceUtils;
	@ViewInject(R.id.cash_coupon_lv)
	private ListView lvCashCoupon;
	
	@ViewInject(R.id.package_coupon_lv)
	private ListView lvPackageCoupon;
	
	@ViewInject(R.id.package_action_lv)
	private ListView lvPackageAction;
	
	@ViewInject(R.id.no_record)
	private TextView noRecode;
	
	
	@ViewInject(R.id.cash)
	private RadioButton raCash;
	
	@ViewInject(R.id.v_cash)
	private View vCash;
	
	@ViewInject(R.id.tv_cash)
	private TextView tvCash;
	
	@ViewInject(R.id.package_btn)
	private RadioButton raPackage;
	
	@ViewInject(R.id.v_package_btn)
	private View vPackage;
	
	@ViewInject(R.id.tv_package_btn)
	private TextView tvPackage;
	
	@ViewInject(R.id.action_btn)
	private RadioButton raAction;
	
	@ViewInject(R.id.v_action_btn)
	private View vAction;
	
	@ViewInject(R.id.tv_action_btn)
	private TextView tvAction;
	
	private CouponAdaper cashCouponAdapter;
	private PackageCouponAdaper packageAdapter;
	private ActionAdaper actionAdaper;
	private List<CouponGson.CouponDetail> list;
	/**
	 * Passed to packageAdapter.setData on every successful load; initData puts key 1 as true and
	 * this class never changes it afterwards.
	 */
	private Map<Integer, Boolean> map = new HashMap<Integer, Boolean>();
	
	/**
	 * Filled by getCoupon: type 0 goes here, type 1 to packageList and type 2 to actionList. The
	 * same list objects are given to the adapters in initData and setData, so they are cleared and
	 * refilled in place rather than replaced.
	 */
	private List<CouponGson.CouponDetail> cashList;
	private List<CouponGson.CouponDetail> packageList;
	private List<CouponGson.CouponDetail> actionList;
	/**
	 * Always empty in this class; passed once to the ActionAdaper constructor.
	 */
	private String carnum = "";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ViewUtils.inject(this);
		initData();
	}
	
	/**
	 * Must run after ViewUtils.inject because it uses injected views. The adapters are bound to
	 * empty lists first, so each ListView has an adapter before any data arrives.
	 */
	private void initData(){
		mPreferenceUtils = UserInfoXML.getInstance(this);
		// The cash tab starts highlighted, but its list is only shown once the success callback
		// finds raCash checked.
		tvCash.setTextColor(getResources().getColor(R.color.blue));
		vCash.setBackgroundColor(getResources().getColor(R.color.blue));
		map.put(1, true);
		list = new ArrayList<CouponGson.CouponDetail>();
		cashList = new ArrayList<CouponGson.CouponDetail>();
		packageList = new ArrayList<CouponGson.CouponDetail>();
		actionList = new ArrayList<CouponGson.CouponDetail>();
		cashCouponAdapter = new CouponAdaper(this,cashList,0);
		packageAdapter = new PackageCouponAdaper(this, packageList,0);
		actionAdaper = new ActionAdaper(this, actionList, 0, carnum);
		lvCashCoupon.setAdapter(cashCouponAdapter);
		lvPackageCoupon.setAdapter(packageAdapter);
		lvPackageAction.setAdapter(actionAdaper);
		getCoupon();
	}
	
//	用户ID	userId		是
//	方法名	method		是	queryCouponList
//	类型	clazz		是	dcsCommon
	private void getCoupon(){
		// The progress dialog is dismissed in both callbacks. When the response parses but flag is
		// false, the server msg is toasted and the three lists stay empty, because they were
		// cleared before parsing.
		final LoaderProgressDialog dialog = LoaderProgressDialog.createDialog(CouponActivity.this);
		dialog.show();
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("method", "queryCouponList");
		params.addQueryStringParameter("clazz", "dcsCommon");
		params.addQueryStringParameter("userId", mPreferenceUtils.getUserId() + "");
		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.POST,
				"http://api.example/app/invoke",
				params,
				new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						dialog.dismiss();
						// Cleared before parsing so a reload never duplicates entries. Any
						// exception thrown while parsing or reading the entity is caught below and
						// shown as a network error.
						cashList.clear();
						packageList.clear();
						actionList.clear();
						Log.e("套餐列表URL", getRequestUrl());
						try {
							Gson gson = new Gson();
							CouponGson entity = gson.fromJson(responseInfo.result, CouponGson.class);
							if (entity.getFlag()) {
								// Example: data with types 0, 2, 1, 0 gives cashList two items,
								// packageList one and actionList one. Any other type value is
								// dropped.
								for (int i = 0; i < entity.getData().size(); i++) {
									if (entity.getData().get(i)
											.getCouponType() == 0) {
										CouponGson.CouponDetail cashCoupon = entity.getData().get(i);
										cashList.add(cashCoupon);
									} else if (entity.getData().get(i)
											.getCouponType() == 1){
										CouponGson.CouponDetail packageCoupon = entity.getData().get(i);
										packageList.add(packageCoupon);
									} else if (entity.getData().get(i)
											.getCouponType() == 2) {
										CouponGson.CouponDetail actionCoupon = entity.getData().get(i);
										actionList.add(actionCoupon);
									}
								}
								// The adapters are updated only after all three lists are filled.
								// The checked tab's visibility is then recomputed, so the
								// empty-state text matches the new counts.
								cashCouponAdapter.setData(cashList,-1);
								packageAdapter.setData(packageList,map);
								actionAdaper.setData(actionList, -1);
								if (raCash.isChecked()) {
									setCashCouponVisible();
								}
								if (raPackage.isChecked()) {
									setpackageCouponVisible();
								}
								if (raAction.isChecked()) {
									setpackageActionVisible();
								}
							} else {
								ToastUtil.showToast(CouponActivity.this, entity.getMsg());
							}
						} catch (Exception e) {
							// Covers parse failures and missing fields in the response, not only
							// transport errors.
							ToastUtil.showToast(CouponActivity.this, R.string.network_exception);
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						dialog.dismiss();
						ToastUtil.showToast(CouponActivity.this, R.string.network_exception);
					}
				});
	}
	/**
	 * Bound by xUtils to the cash radio button: clears all tab styling, highlights this tab, then
	 * switches the visible list.
	 */
	@OnClick(R.id.cash)
	public void cashCoupon(View view) {
		returnColor();
		tvCash.setTextColor(getResources().getColor(R.color.blue));
		vCash.setBackgroundColor(getResources().getColor(R.color.blue));
		setCashCouponVisible();
	}
	/**
	 * Hides the other two lists and shows either the cash list or noRecode. The text is rewritten
	 * for each tab because one TextView serves all three.
	 */
	private void setCashCouponVisible(){
		lvPackageCoupon.setVisibility(View.GONE);
		lvPackageAction.setVisibility(View.GONE);
		if (cashList.size()==0) {
			noRecode.setVisibility(View.VISIBLE);
			lvCashCoupon.setVisibility(View.GONE);
			noRecode.setText("暂无现金券~");
		}else{
			lvCashCoupon.setVisibility(View.VISIBLE);
			noRecode.setVisibility(View.GONE);
		}
	}
	
	@OnClick(R.id.package_btn)
	public void packageCoupon(View view) {
		returnColor();
		tvPackage.setTextColor(getResources().getColor(R.color.blue));
		vPackage.setBackgroundColor(getResources().getColor(R.color.blue));
		setpackageCouponVisible();
	}
	
	/**
	 * Same pattern as setCashCouponVisible, applied to packageList and its ListView.
	 */
	private void setpackageCouponVisible(){
		lvCashCoupon.setVisibility(View.GONE);
		lvPackageAction.setVisibility(View.GONE);
		if (packageList.size()==0) {
			noRecode.setVisibility(View.VISIBLE);
			lvPackageCoupon.setVisibility(View.GONE);
			noRecode.setText("暂无项目券~");
		}else{
			lvPackageCoupon.setVisibility(View.VISIBLE);
			noRecode.setVisibility(View.GONE);
		}
	}

	@OnClick(R.id.action_btn)
	public void actionCoupon(View view) {
		returnColor();
		tvAction.setTextColor(getResources().getColor(R.color.blue));
		vAction.setBackgroundColor(getResources().getColor(R.color.blue));
		setpackageActionVisible();
	}

	/**
	 * Same pattern for actionList; the final visibility of lvPackageAction is decided by the size
	 * check.
	 */
	private void setpackageActionVisible(){
		lvCashCoupon.setVisibility(View.GONE);
		lvPackageCoupon.setVisibility(View.GONE);
		lvPackageAction.setVisibility(View.VISIBLE);
		if (actionList.size()==0) {
			noRecode.setVisibility(View.VISIBLE);
			lvPackageAction.setVisibility(View.GONE);
			noRecode.setText("暂无活动券~");
		}else{
			lvPackageAction.setVisibility(View.VISIBLE);
			noRecode.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Sets all three tabs to black text with white underlines. Each click handler calls this first
	 * and then recolours only its own tab.
	 */
	public void returnColor(){
		tvCash.setTextColor(getResources().getColor(R.color.black));
		tvPackage.setTextColor(getResources().getColor(R.color.black));
		tvAction.setTextColor(getResources().getColor(R.color.black));
		vCash.setBackgroundColor(getResources().getColor(R.color.white));
		vPackage.setBackgroundColor(getResources().getColor(R.color.white));
		vAction.setBackgroundColor(getResources().getColor(R.color.white));
	}
	
	/**
	 * 功能：退出当前界面，返回上一个界面
	 * @param v
	 */
	@OnClick(R.id.btn_back)
	public void back(View v){
		finish();
	}
}
