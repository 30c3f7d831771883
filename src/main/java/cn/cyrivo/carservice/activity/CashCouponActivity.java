/*
 * Shows cash coupons handed over by the caller instead of fetching them. The launching intent must
 * carry a serialized CouponGson under "data", plus an optional preselected index, and its list is
 * shown as given without any type filter. Confirming returns the selected coupon's dcpcId, money,
 * minCost, couponType and the adapter's index with result code 11. Back returns 404 with no data.
 * getCoupon offers a server-side load that keeps only type 0 coupons and appends them to cashList.
 */
package cn.cyrivo.carservice.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import cn.cyrivo.carservice.R;
import cn.cyrivo.carservice.adapter.CouponAdaper;
import cn.cyrivo.carservice.global.UserInfoXML;
import cn.cyrivo.carservice.model.CouponGson;
import cn.cyrivo.carservice.model.CouponGson.CouponDetail;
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

@ContentView(R.layout.activity_cash_coupon)
public class CashCouponActivity extends BaseActivity {

	@ViewInject(R.id.cash_coupon_lv)
	private ListView lvCashCoupon;

	private CouponAdaper cashCouponAdapter;

	private int index;

	private List<CouponDetail> list;
	private List<CouponDetail> cashList;

	/**
	 * Public copy of the CouponGson received under "data"; its getData list becomes cashList.
	 */
	public CouponGson listCouponGson;

	private UserInfoXML mPreferenceUtils;

	@ViewInject(R.id.no_record)
	private TextView noRecode;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ViewUtils.inject(this);
		initData();
	}

	private void initData() {
		// Preselected position, -1 when the caller sends none.
		index = getIntent().getIntExtra("index", -1);
		// A launch without a CouponGson under "data" leaves this null, and the getData call below
		// then throws.
		listCouponGson = (CouponGson) getIntent().getSerializableExtra("data");
		mPreferenceUtils = UserInfoXML.getInstance(CashCouponActivity.this);
		list = new ArrayList<CouponDetail>();
		cashList = new ArrayList<CouponDetail>();
		// The adapter starts with the empty list created above; the next lines replace cashList
		// and hand the new list over through setData.
		cashCouponAdapter = new CouponAdaper(CashCouponActivity.this, cashList,1);
		lvCashCoupon.setAdapter(cashCouponAdapter);
		// From here cashList is the intent's own list, so later additions change that object, not
		// the one the adapter was built with.
		cashList = listCouponGson.getData();
		cashCouponAdapter.setData(cashList, index);
		// An empty list shows the no-record message and hides the list view.
		if (cashList.size() == 0) {
			noRecode.setVisibility(View.VISIBLE);
			lvCashCoupon.setVisibility(View.GONE);
			noRecode.setText("暂无现金优惠券");
		} else {
			noRecode.setVisibility(View.GONE);
			lvCashCoupon.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Loads the coupon list from the server and appends only type 0 entries to the current
	 * cashList, then refreshes the adapter and the empty-state views the same way as initData.
	 */
	private void getCoupon() {
		final LoaderProgressDialog dialog = LoaderProgressDialog
				.createDialog(CashCouponActivity.this);
		dialog.show();
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("method", "queryCouponList");
		params.addQueryStringParameter("clazz", "dcsCommon");
		params.addQueryStringParameter("userId", mPreferenceUtils.getUserId()
				+ "");
		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.POST, "http://api.carservice.example/app/invoke", params,
				new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						dialog.dismiss();
						System.out.println(getRequestUrl());
						Gson gson = new Gson();
						CouponGson entity = gson.fromJson(
								responseInfo.result, CouponGson.class);
						if (entity.getFlag()) {
							// keep only cash coupons (type 0)
							for (int i = 0; i < entity.getData().size(); i++) {
								if (entity.getData().get(i).getCouponType() == 0) {
									CouponDetail detail = entity.getData().get(
											i);
									cashList.add(detail);
								}
							}
							cashCouponAdapter.setData(cashList, index);
							if (cashList.size() == 0) {
								noRecode.setVisibility(View.VISIBLE);
								lvCashCoupon.setVisibility(View.GONE);
								noRecode.setText("暂无现金优惠券");
							} else {
								noRecode.setVisibility(View.GONE);
								lvCashCoupon.setVisibility(View.VISIBLE);
							}
						} else {
							ToastUtil.showToast(CashCouponActivity.this,
									entity.getMsg());
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						dialog.dismiss();
						ToastUtil.showToast(CashCouponActivity.this,
								R.string.network_exception);
					}
				});
	}

	@OnClick(R.id.right)
	public void certain(View view) {
		// Logs the selection as JSON; with nothing selected Gson writes "null".
		Log.e("result", new Gson().toJson(cashCouponAdapter.getResult()));
		setBackIntent();
	}

	/**
	 * With no selection the caller still gets a result: dcpcId and couponType are empty strings,
	 * while money and minCost are "0".
	 */
	private void setBackIntent() {
		String dcpcId = "";
		String money = "0";
		String minCost = "0";
		String couponType = "";
		if (cashCouponAdapter.getResult() != null) {
			dcpcId = cashCouponAdapter.getResult().getDcpcId() + "";
			money = cashCouponAdapter.getResult().getCouponMoney() + "";
			minCost = cashCouponAdapter.getResult().getMinCost() + "";
			couponType = cashCouponAdapter.getResult().getCouponType() + "";
		}
		Intent intent = new Intent();
		intent.putExtra("dcpcId", dcpcId);
		intent.putExtra("money", money);
		intent.putExtra("minCost", minCost);
		intent.putExtra("index", cashCouponAdapter.getIndex());
		intent.putExtra("couponType", couponType);
		// Result code 11 tells the caller this came from the cash coupon screen; the activity
		// coupon screen uses 13.
		setResult(11, intent);
		finish();
	}

	@OnClick(R.id.back)
	public void back(View view) {
		setResult(404);
		finish();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The hardware back key sends the same 404 as the on-screen back button.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			setResult(404);
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}

}
