/*
 * Pays an order from the user's account balance. initData reads the order code, price and optional
 * red-packet extras from the launching Intent, then shows the stored balance. The confirm button
 * sends the MD5 of the typed password with the order to the server. On a true flag the app keeps
 * only its first activity and opens CarWashOrderActivity. The other-payment button instead hands
 * the same order and red-packet extras to PayCenterActivity and closes this screen. The order and
 * red-packet fields are written once in initData and read by both paths.
 */
package cn.cyrivo.carservice.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.cyrivo.carservice.R;
import cn.cyrivo.carservice.global.CarServiceActivityManager;
import cn.cyrivo.carservice.global.UserInfoXML;
import cn.cyrivo.carservice.model.PayData;
import cn.cyrivo.carservice.utils.ToastUtil;
import cn.cyrivo.carservice.utils.Tools;
import cn.cyrivo.carservice.utils.UpdateBalance;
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
 * 余额支付页面
 */
@ContentView(R.layout.poplayout_paycenter)
public class PayDialogActivity extends BaseActivity {

	@ViewInject(R.id.pcpop_edt_paypwd)
	private EditText passwordEdit;

	@ViewInject(R.id.pcpop_btn_okpay)
	private LinearLayout btnPay;

	@ViewInject(R.id.pcpop_edt_ab)
	private TextView balance;

	/**
	 * Supplies the user id sent with the payment and the cached balance shown in the balance view.
	 */
	private UserInfoXML mPreferenceUtils;

	private String reallyPayPrice = "";
	private String orderCode = "";
	// 是否显示红包抵扣布局
	private boolean isShowChariTable;
	// 红包金额
	private String money = "";
	// 红包抵扣后金额
	private String afterMoney = "";
	// 选中的红包ID
	private String defaultRedPackage = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ViewUtils.inject(this);

		initData();
	}

	private void initData() {

		reallyPayPrice = getIntent().getStringExtra("reallyPayPrice");
		orderCode = getIntent().getStringExtra("orderCode");

		// 获取是否显示红包扣除
		isShowChariTable = getIntent().getBooleanExtra("isShow", false);
		// The red-packet extras are read only when isShow is true; otherwise money, afterMoney and
		// defaultRedPackage keep their empty defaults and are forwarded empty.
		if (isShowChariTable) {
			try {
				money = getIntent().getStringExtra("money");
				afterMoney = getIntent().getStringExtra("afterMoney");
				defaultRedPackage = getIntent().getStringExtra(
						"defaultRedPackage");
			} catch (Exception e) {
			}
		}
		// mPreferenceUtils must be set before getBalanceValue runs, because that method reads the
		// balance through it.
		mPreferenceUtils = UserInfoXML.getInstance(this);
		getBalanceValue();
	}

	@OnClick(R.id.pcpop_btn_other)
	public void otherPay(View view) {

		Intent it = new Intent(PayDialogActivity.this, PayCenterActivity.class);
		it.putExtra("orderCode", orderCode);
		it.putExtra("payCost", reallyPayPrice);
		it.putExtra("isOrder", true);
		it.putExtra("isShow", isShowChariTable);
		it.putExtra("money", money);
		// Appending an empty string turns a null value into the text "null" rather than leaving
		// the extra null.
		it.putExtra("afterMoney", afterMoney + "");
		it.putExtra("defaultRedPackage", defaultRedPackage + "");
		startActivity(it);
		// Because this screen finishes here, going back from PayCenterActivity does not return to
		// it.
		finish();

	}

	@OnClick(R.id.pcpop_btn_ok)
	public void certain(View view) {
		String password = passwordEdit.getText().toString();
		pay(password);
	};

	private void pay(String password) {
		final LoaderProgressDialog dialog = LoaderProgressDialog
				.createDialog(this);
		dialog.show();
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("method", "updateBalancePay");
		params.addQueryStringParameter("clazz", "dcsCommon");
		params.addQueryStringParameter("userId",
				mPreferenceUtils.getUserId() + "");

		params.addQueryStringParameter("orderCode", orderCode);
		params.addQueryStringParameter("orderCost", reallyPayPrice);
		// Only the password travels in the request body, and only as its MD5 hash; every other
		// field goes in the query string.
		params.addBodyParameter("payPassword", Tools.md5(password));
		
		// btnPay stays disabled while the request is in flight; the finally block of onSuccess and
		// the onFailure callback both re-enable it.
		btnPay.setEnabled(false);
		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.POST, "http://api.example/app/invoke", params,
				new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						Gson gson = new Gson();
						PayData entity = gson.fromJson(responseInfo.result,
								PayData.class);
						try {
							// A false flag means the server refused the payment: its message is
							// shown and this screen closes without opening any order screen.
							if (!entity.getFlag()) {
								ToastUtil.showToast(getApplicationContext(),
										entity.getMsg());
								finish();
							} else {
								getBalanceValue();
								ToastUtil.showToast(getApplicationContext(),
										entity.getMsg());		
								// 只保留第一个Activity
								CarServiceActivityManager.getAppManager()
										.keepFirstActivity();
								Intent intent = new Intent(PayDialogActivity.this,
										CarWashOrderActivity.class);
								intent.putExtra("isShowChariTabe", isShowChariTable);
								intent.putExtra("orderCode", orderCode);
								intent.putExtra("money", money);
								intent.putExtra("afterMoney", afterMoney + "");
								intent.putExtra("defaultRedPackage", defaultRedPackage + "");
								startActivity(intent);
								
							}
						} catch (Exception e) {
							// Any exception thrown while reading entity or opening the order
							// screen ends up here and is reported with a generic payment-failed
							// toast.
							e.printStackTrace();
							ToastUtil.showToast(PayDialogActivity.this,
									"支付失败，请联系客服");
						} finally {
							// This runs on every path through the success callback, so the loading
							// dialog never stays up after a response.
							dialog.dismiss();
							btnPay.setEnabled(true);
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						dialog.dismiss();
						btnPay.setEnabled(true);
						ToastUtil.showToast(PayDialogActivity.this,
								R.string.network_exception);
					}
				});
	}

	private void getBalanceValue() {
		UpdateBalance.getBanlance(this);
		// The view shows whatever UserInfoXML holds when this line reads it, and a null stored
		// balance is shown as 0.
		String balanceStr = mPreferenceUtils.getUSER_BALANCE();
		if (balanceStr != null) {
			this.balance.setText(balanceStr);
		} else {
			this.balance.setText("0");
		}
	}
}
