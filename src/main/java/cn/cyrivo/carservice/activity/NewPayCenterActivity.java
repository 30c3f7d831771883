/*
 * Payment method screen. It shows the order number, the total, the user's stored balance and the
 * amount due, all taken from Intent extras and UserInfoXML. Four checkboxes act as a single-choice
 * group. Pay either hands the red-package data on to PayDialogActivity for balance payment, or
 * calls ThirdPartyPay for the chosen channel. A third-party success clears the stack back to the
 * first activity and opens CarWashOrderActivity. A third-party failure opens PayIsSuccessActivity
 * with flag false.
 */
package cn.cyrivo.carservice.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import cn.cyrivo.carservice.R;
import cn.cyrivo.carservice.global.CarServiceActivityManager;
import cn.cyrivo.carservice.global.UserInfoXML;
import cn.cyrivo.carservice.utils.ToastUtil;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import pay.ThirdPartyPay;

/**
 * 支付方式选择：余额支付或第三方支付（微信、支付宝、银联）
 */
@ContentView(R.layout.activity_new_pay_center)
public class NewPayCenterActivity extends BaseActivity {
	@ViewInject(R.id.new_pay_order_number)
	private TextView tvOrderNumber;
	@ViewInject(R.id.new_pay_all_money)
	private TextView tvAllMoney;
	@ViewInject(R.id.new_pay_have_money)
	private TextView tvHaveMoney;
	@ViewInject(R.id.new_pay_need_money)
	private TextView tvNeedMoney;
	@ViewInject(R.id.new_pay_center_ab_cb)
	private CheckBox cbBalance;		// 余额
	@ViewInject(R.id.new_pay_center_wx_cb)
	private CheckBox cbWeixin;		// 微信
	@ViewInject(R.id.new_pay_center_alipay_cb)
	private CheckBox cbAlipay;		// 支付宝
	@ViewInject(R.id.new_pay_center_unionpay_cb)
	private CheckBox cbUnionpay;	// 银联

	/**
	 * The order and red-package values below come from the caller's extras and are only forwarded.
	 * The balance-payment path passes all of them on.
	 */
	private String orderCode;
	private String reallyPayPrice;
	private boolean isShow;
	private String money;
	private String afterMoney;
	private String defaultRedPackage;
	private UserInfoXML mPreferenceUtils;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ViewUtils.inject(this);
		initData();
	}

	private void initData() {
		mPreferenceUtils = UserInfoXML.getInstance(this);
		orderCode = getIntent().getStringExtra("orderCode");
		reallyPayPrice = getIntent().getStringExtra("reallyPayPrice");
		isShow = getIntent().getBooleanExtra("isShow", false);
		money = getIntent().getStringExtra("money");
		afterMoney = getIntent().getStringExtra("afterMoney");
		defaultRedPackage = getIntent().getStringExtra("defaultRedPackage");

		tvOrderNumber.setText(orderCode);
		tvAllMoney.setText("¥" + money);
		tvHaveMoney.setText("¥" + mPreferenceUtils.getUSER_BALANCE());
		tvNeedMoney.setText("¥" + reallyPayPrice);

		// 支付方式单选
		CompoundButton.OnCheckedChangeListener listener = new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					CheckBox[] boxes = {cbBalance, cbWeixin, cbAlipay, cbUnionpay};
					for (CheckBox box : boxes) {
						if (box != buttonView) {
							box.setChecked(false);
						}
					}
				}
			}
		};
		cbBalance.setOnCheckedChangeListener(listener);
		cbWeixin.setOnCheckedChangeListener(listener);
		cbAlipay.setOnCheckedChangeListener(listener);
		cbUnionpay.setOnCheckedChangeListener(listener);
	}

	@OnClick(R.id.new_pay_center_btn)
	public void pay(View view) {
		// Balance takes priority over the other boxes. The single-choice listener already makes at
		// most one box checked.
		if (cbBalance.isChecked()) {
			// 余额支付
			Intent intent = new Intent(this, PayDialogActivity.class);
			intent.putExtra("orderCode", orderCode);
			intent.putExtra("reallyPayPrice", reallyPayPrice);
			intent.putExtra("isShow", isShow);
			intent.putExtra("money", money);
			intent.putExtra("afterMoney", afterMoney);
			intent.putExtra("defaultRedPackage", defaultRedPackage);
			startActivity(intent);
		} else {
			// Picks the channel from the first checked box in the order weixin, alipay, unionpay.
			// null means nothing is checked, which shows a toast and returns.
			String channel = cbWeixin.isChecked() ? "weixin" : cbAlipay.isChecked() ? "alipay" : cbUnionpay.isChecked() ? "unionpay" : null;
			if (channel == null) {
				ToastUtil.showToast(this, "请选择支付方式");
				return;
			}
			// 第三方支付
			boolean isSuccess = ThirdPartyPay.pay(channel, orderCode, reallyPayPrice);
			if (isSuccess) {
				// Keeps only the first activity, then opens the order list on top of it with the
				// red-package display flag.
				CarServiceActivityManager.getAppManager().keepFirstActivity();
				Intent intent = new Intent(this, CarWashOrderActivity.class);
				intent.putExtra("isShowChariTabe", isShow);
				startActivity(intent);
				return;
			}
			// 未支付时留在本页可换其他方式
			Intent intent = new Intent(this, PayIsSuccessActivity.class);
			intent.putExtra("flag", false);
			startActivity(intent);
		}
	}

	@OnClick(R.id.back)
	public void back(View view) {
		finish();
	}
}
