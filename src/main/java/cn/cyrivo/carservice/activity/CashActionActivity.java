/*
 * Lets the user pick one activity coupon. It fetches the user's coupon list, keeps only the
 * entries whose couponType is 2, and shows them through ActionAdaper with the caller's preselected
 * index and car number. Confirming returns the adapter's current selection to the caller with
 * result code 13. The back button or back key returns 404 with no data, so callers can tell a
 * cancel from a choice.
 */
package cn.cyrivo.carservice.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import cn.cyrivo.carservice.R;
import cn.cyrivo.carservice.adapter.ActionAdaper;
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

@ContentView(R.layout.activity_cash_action)
public class CashActionActivity extends BaseActivity{
	
	@ViewInject(R.id.cash_action_lv)
	private ListView lvCashCoupon;
	
	
	@ViewInject(R.id.no_record)
	private TextView noRecode;
	
	private ActionAdaper actionAdaper;

	/**
	 * Preselected position from the launching intent, -1 when the extra is absent; it is handed to
	 * the adapter, and what the caller gets back is actionAdaper.getIndex().
	 */
	private int index;
	
	/**
	 * Car number from the intent, passed to the adapter's constructor; it may be null if the extra
	 * is missing.
	 */
	private String carnum;

	private List<CouponDetail> list;
	/**
	 * The filtered list the adapter was built with; the response loop adds to this same object.
	 */
	private List<CouponDetail> cashList;

	private UserInfoXML mPreferenceUtils;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ViewUtils.inject(this);
		initData();
	}

	private void initData() {
		index = getIntent().getIntExtra("index", -1);
		carnum = getIntent().getStringExtra("carnum");
		mPreferenceUtils = UserInfoXML.getInstance(CashActionActivity.this);
		list = new ArrayList<CouponDetail>();
		cashList = new ArrayList<CouponDetail>();
		actionAdaper = new ActionAdaper(CashActionActivity.this, cashList,1,carnum);
		lvCashCoupon.setAdapter(actionAdaper);
		// The fetch starts once per creation, after the adapter is attached, so the callback
		// always finds it ready.
		getCoupon();
	}

	private void getCoupon() {
		final LoaderProgressDialog dialog = LoaderProgressDialog
				.createDialog(CashActionActivity.this);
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
							// keep only activity coupons (type 2)
							for (int i = 0; i < entity.getData().size(); i++) {
								if (entity.getData().get(i).getCouponType() == 2) {
									CouponDetail detail = entity.getData().get(
											i);
									cashList.add(detail);
								}
							}
							// Passes the caller's index with the filtered list, so the
							// preselection refers to a position in the type-2 list.
							actionAdaper.setData(cashList,index);
							// With no type-2 coupons, the list is hidden and a no-record message
							// is shown instead.
							if (cashList.size()==0) {
								noRecode.setVisibility(View.VISIBLE);
								lvCashCoupon.setVisibility(View.GONE);
								noRecode.setText("暂无活动优惠券");
							}else{
								noRecode.setVisibility(View.GONE);
								lvCashCoupon.setVisibility(View.VISIBLE);
							}
						} else {
							ToastUtil.showToast(CashActionActivity.this,
									entity.getMsg());
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						dialog.dismiss();
						ToastUtil.showToast(CashActionActivity.this,
								R.string.network_exception);
					}
				});
	}

	@OnClick(R.id.right)
	public void certain(View view) {
		setBackIntent();
	}

	/**
	 * With nothing selected the caller still gets a result: dcpcId and couponType are empty
	 * strings, while days and actionCarNum are "0".
	 */
	private void setBackIntent() {
		String dcpcId = "";
		String day  = "0";
		String carName = "0";
		String couponType  = "";
		if (actionAdaper.getResult() != null) {
			dcpcId = actionAdaper.getResult().getDcpcId() + "";
			day = actionAdaper.getResult().getDays();
			carName= actionAdaper.getResult().getCarNum();
            couponType=actionAdaper.getResult().getCouponType()+"";
		}
		Intent intent = new Intent();
		intent.putExtra("couponType",couponType);
		intent.putExtra("actionDcpcId", dcpcId);
		intent.putExtra("days",day);
		intent.putExtra("actionCarNum", carName);
		// Returns the adapter's current index, which can differ from the one received if the user
		// changed the selection.
		intent.putExtra("index", actionAdaper.getIndex());
		setResult(13, intent);
		finish();
	}

	@OnClick(R.id.back)
	public void back(View view) {
		setResult(404);
		finish();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The hardware back key sends 404 just like the on-screen back button.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			setResult(404);
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}

}
