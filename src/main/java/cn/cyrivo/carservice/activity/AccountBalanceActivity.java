/*
 * Shows the stored account balance and lets the user pick a top-up amount, either by tapping one
 * of six preset boxes or by typing into the amount field. It then creates a recharge order on the
 * server and passes the order number to the payment screen. The preset boxes sit in a map keyed by
 * their amount text, and both the click listener and the text watcher walk that map. A click marks
 * one box and writes its amount into the field. The watcher clears every mark once the field no
 * longer matches a marked preset. The recharge box acts as the submit button and is usable only
 * while the field is non-empty.
 */
package cn.cyrivo.carservice.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import cn.cyrivo.carservice.R;
import cn.cyrivo.carservice.global.UserInfoXML;
import cn.cyrivo.carservice.model.ReChargeGson;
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

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

@ContentView(R.layout.activity_accountbalance)
public class AccountBalanceActivity extends BaseActivity {
	/**
	 * Maps each preset's amount text to its box. The keys are the exact strings written into the
	 * amount field, so a lookup by the field's trimmed text finds the box for that amount.
	 */
	private Map<String, CheckBox> map = new HashMap<String, CheckBox>();
	@ViewInject(R.id.ab_tv_total_money)
	private TextView tvTotalMoney;
	@ViewInject(R.id.pay_checkbok_100)
	private CheckBox checkBox100;
	@ViewInject(R.id.pay_checkbok_200)
	private CheckBox checkBox200;
	@ViewInject(R.id.pay_checkbok_300)
	private CheckBox checkBox300;
	@ViewInject(R.id.pay_checkbok_500)
	private CheckBox checkBox500;
	@ViewInject(R.id.pay_checkbok_800)
	private CheckBox checkBox800;
	@ViewInject(R.id.pay_checkbok_1000)
	private CheckBox checkBox1000;
	@ViewInject(R.id.ab_btn_recharge)
	private CheckBox checkBoxRecharge;
	@ViewInject(R.id.pay_et_orther)
	private EditText editText;
	@ViewInject(R.id.pay_tv_hint)
	private TextView tvPayHint;
	/**
	 * Fetched again in initData on every resume; Recharge reads the user id from it.
	 */
	private UserInfoXML mPreferenceUtils;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ViewUtils.inject(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every resume, so the balance shown is re-read from stored user info each time
		// the screen comes back, for example after payment.
		initData();
	}

	private void initData() {
		mPreferenceUtils = UserInfoXML.getInstance(this);
		tvTotalMoney.setText("¥" + mPreferenceUtils.getUSER_BALANCE());
		editText.setText("200");
		checkBox100.setOnClickListener(new checkBoxListener("100"));
		checkBox200.setOnClickListener(new checkBoxListener("200"));
		checkBox300.setOnClickListener(new checkBoxListener("300"));
		checkBox500.setOnClickListener(new checkBoxListener("500"));
		checkBox800.setOnClickListener(new checkBoxListener("800"));
		checkBox1000.setOnClickListener(new checkBoxListener("1000"));
		map.put("100", checkBox100);
		map.put("200", checkBox200);
		map.put("300", checkBox300);
		map.put("500", checkBox500);
		map.put("800", checkBox800);
		map.put("1000", checkBox1000);

		editText.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Reads the field itself rather than s; trimming lets " 300 " still match the
				// preset key "300".
				String amount = editText.getText().toString().trim();
				// A preset keeps its mark only while the text is its amount.
				if (!map.containsKey(amount) || !map.get(amount).isChecked()) {
					Iterator iter = map.entrySet().iterator();
					while (iter.hasNext()) {
						Map.Entry entry = (Map.Entry) iter.next();
						String key = (String) entry.getKey();
						CheckBox checkBox = map.get(key);
						checkBox.setChecked(false);
						checkBox.setTextColor(getResources().getColor(
								R.color.gray_content));
					}
				}

				// With an empty field the recharge box is unchecked and unclickable, so no empty
				// payCost can be sent. Any text enables it again.
				if (amount.length() == 0) {
					checkBoxRecharge.setChecked(false);
					checkBoxRecharge.setClickable(false);
				} else {
					checkBoxRecharge.setChecked(true);
					checkBoxRecharge.setClickable(true);
				}

				if (amount == null || amount.equals("")) {
					tvPayHint.setVisibility(View.GONE);
				} else {
					if (Double.parseDouble(amount) < 200) {
						tvPayHint.setVisibility(View.GONE);// gone now you can
															// not see this
					} else {
						tvPayHint.setVisibility(View.GONE);
					}
				}

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});

	}

	/**
	 * Click listener bound to one preset. id is that preset's amount text and also its key in map.
	 */
	class checkBoxListener implements View.OnClickListener {
		private String id;

		public checkBoxListener(String id) {
			this.id = id;
		}

		@Override
		public void onClick(View v) {
			// Clears every preset first so that only one stays marked after the click.
			Iterator iter = map.entrySet().iterator();
			while (iter.hasNext()) {
				Map.Entry entry = (Map.Entry) iter.next();
				String key = (String) entry.getKey();
				CheckBox checkBox = map.get(key);
				checkBox.setChecked(false);
				checkBox.setTextColor(getResources().getColor(
						R.color.gray_content));
			}
			CheckBox checkBoxClick = map.get(id);
			checkBoxClick.setChecked(true);
			checkBoxClick
					.setTextColor(getResources().getColor(R.color.blue));
			// Writing the amount fires the text watcher, which finds this box checked under the
			// same key. The watcher keeps the mark and enables the recharge box.
			editText.setText(id);
		}
	}

	@OnClick(R.id.ab_btn_recharge)
	public void recharge(View view) {
		// Sends the raw field text, untrimmed, as payCost.
		Recharge(editText.getText().toString());
	}

	@OnClick(R.id.tv_ab_recharge_record)
	public void right(View view){
		Intent toRechargeRecord = new Intent(AccountBalanceActivity.this,RechargeRecordActivity.class);
		startActivity(toRechargeRecord);
	}
	
	@OnClick(R.id.back)
	public void back(View view){
		finish();
	}
	
	/**
	 * 充值订单
	 * 
	 * @param payCost
	 */
	private void Recharge(final String payCost) {
		// Modal progress dialog, dismissed in both the success and failure callbacks.
		final LoaderProgressDialog dialog = LoaderProgressDialog
				.createDialog(AccountBalanceActivity.this);
		dialog.show();
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("method", "addRechangeOrder");
		params.addQueryStringParameter("clazz", "dcsCommon");
		// The user id comes from stored user info; phone is always sent empty.
		params.addQueryStringParameter("userId", "" + mPreferenceUtils.getUserId());
		params.addQueryStringParameter("phone", "");
		params.addQueryStringParameter("payCost", payCost);
		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.POST, "http://carservice.example/app/invoke", params,
				new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						dialog.dismiss();
						// Both callbacks leave the recharge box checked and clickable again,
						// whatever the result.
						checkBoxRecharge.setChecked(true);
						checkBoxRecharge.setClickable(true);
						Gson gson = new Gson();
						ReChargeGson entity = gson.fromJson(responseInfo.result,
								ReChargeGson.class);
						// When flag is false the server message is shown and the user stays here.
						// Otherwise the new order number and the same payCost go to
						// PayCenterActivity.
						if (!entity.getFlag()) {
							ToastUtil.showToast(AccountBalanceActivity.this,
									entity.getMsg());
						} else {
							Intent toNext = new Intent(AccountBalanceActivity.this,PayCenterActivity.class);
							toNext.putExtra("orderCode", entity.data.orderNo);
							toNext.putExtra("payCost", payCost);
							startActivity(toNext);
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						dialog.dismiss();
						checkBoxRecharge.setChecked(true);
						checkBoxRecharge.setClickable(true);
						ToastUtil.showToast(AccountBalanceActivity.this,
								R.string.network_exception);
					}
				});

	}
}
