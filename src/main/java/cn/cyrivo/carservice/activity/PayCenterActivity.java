/*
 * Third-party payment screen for a fixed amount. Each of the three rows calls pay with its channel
 * name. The outcome depends on ThirdPartyPay's result and on whether the caller marked this as an
 * order payment.
 */
package cn.cyrivo.carservice.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import cn.cyrivo.carservice.R;
import cn.cyrivo.carservice.global.CarServiceActivityManager;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import pay.ThirdPartyPay;

/**
 * 第三方支付页面（微信、支付宝、银联）
 */
@ContentView(R.layout.activity_paycenter)
public class PayCenterActivity extends BaseActivity {

	@ViewInject(R.id.pay_tv_money)
	private TextView tvMoney;

	/**
	 * These empty defaults are replaced in onCreate by the caller's extras.
	 */
	private String orderCode = "";
	private String payCost = "";
	// 是否为订单支付（从余额支付页面进入）
	private boolean isOrder;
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

		orderCode = getIntent().getStringExtra("orderCode");
		payCost = getIntent().getStringExtra("payCost");
		isOrder = getIntent().getBooleanExtra("isOrder", false);
		isShowChariTable = getIntent().getBooleanExtra("isShow", false);
		money = getIntent().getStringExtra("money");
		afterMoney = getIntent().getStringExtra("afterMoney");
		defaultRedPackage = getIntent().getStringExtra("defaultRedPackage");
		tvMoney.setText("¥" + payCost);
	}

	@OnClick(R.id.pc_rl_weixin)
	public void weixin(View view) {
		pay("weixin");
	}

	@OnClick(R.id.pc_rl_alipay)
	public void alipay(View view) {
		pay("alipay");
	}

	@OnClick(R.id.pc_rl_unionpay)
	public void unionpay(View view) {
		pay("unionpay");
	}

	@OnClick(R.id.back)
	public void back(View view) {
		finish();
	}

	/**
	 * A success with isOrder set clears the stack down to the first activity and opens the order
	 * page with the red-package data. Every other case shows PayIsSuccessActivity with the result.
	 * Only a success finishes this screen. For example, success with isOrder false shows the
	 * result page and closes, while a failure shows the result page and keeps this screen
	 * underneath.
	 */
	private void pay(String channel) {
		boolean isSuccess = ThirdPartyPay.pay(channel, orderCode, payCost);
		if (isSuccess && isOrder) {
			// 订单支付成功，同余额支付：只保留第一个Activity，进入订单页面
			CarServiceActivityManager.getAppManager().keepFirstActivity();
			Intent intent = new Intent(PayCenterActivity.this, CarWashOrderActivity.class);
			intent.putExtra("isShowChariTabe", isShowChariTable);
			intent.putExtra("orderCode", orderCode);
			intent.putExtra("money", money);
			intent.putExtra("afterMoney", afterMoney);
			intent.putExtra("defaultRedPackage", defaultRedPackage);
			startActivity(intent);
			return;
		}
		// 显示支付结果，未支付时留在本页可换其他方式
		Intent intent = new Intent(PayCenterActivity.this, PayIsSuccessActivity.class);
		intent.putExtra("flag", isSuccess);
		startActivity(intent);
		if (isSuccess) {
			finish();
		}
	}
}
