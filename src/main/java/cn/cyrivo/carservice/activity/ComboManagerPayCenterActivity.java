/*
 * Shows one package passed in through the "list" intent extra and lets the user pick a quantity of
 * at least one. It then submits a packagePurchase request, and the order number it returns opens
 * PayDialogActivity. initData copies the package fields into the labels and builds packageName,
 * which loadData later sends as packagesItem. The add and subtract buttons share
 * OnButtonClickListener, which edits the quantity label and calls changeSubtractBg to restyle the
 * subtract button and recompute both totals from the current price label. The amount handed to the
 * payment screen is whatever the paid-amount label holds at that moment.
 */
package cn.cyrivo.carservice.activity;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.cyrivo.carservice.R;
import cn.cyrivo.carservice.global.UserInfoXML;
import cn.cyrivo.carservice.model.ComboManagerGson;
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

import java.math.BigDecimal;

@ContentView(R.layout.activity_combo_pay_center)
public class ComboManagerPayCenterActivity extends BaseActivity {

	@ViewInject(R.id.combo_pay_center_combo_name)
	private TextView title;
	@ViewInject(R.id.combo_pay_center_price_now)
	private TextView nowPrice;
	@ViewInject(R.id.combo_pay_center_price_former)
	private TextView formerPrice;
	@ViewInject(R.id.combo_pay_center_buy_num)
	private TextView buyNum;
	@ViewInject(R.id.combo_pay_center_reality_pay_amount)// 实际支付的价格
	private TextView reallyPay;
	@ViewInject(R.id.combo_pay_center_order_amount)// 订单金额
	private TextView orderPrice;
	@ViewInject(R.id.combo_pay_center_combination_content)
	private TextView combinationContent;
	@ViewInject(R.id.combo_pay_center_had_sell)
	private TextView hadSellNum;
	@ViewInject(R.id.combo_pay_center_period_of_validity)
	private TextView periodDate;
	@ViewInject(R.id.combo_pay_center_sure_pay)
	private Button sureBtn;
	@ViewInject(R.id.add_btn)
	private ImageButton addBtn;
	@ViewInject(R.id.subtract_btn)
	private ImageButton subtractBtn;

	/**
	 * Deserialized from the intent extra in initData; its fields feed both the labels and the
	 * purchase request.
	 */
	private ComboManagerGson.ComboManagerDataDetail combo;
	private UserInfoXML mpreferenceUtils;

	/**
	 * Starts empty and is appended to in initData; loadData sends the accumulated value, trailing
	 * plus included.
	 */
	private String packageName = "";
	private PopupWindow popWindow;

	/**
	 * One instance per button, both bound to the same quantity label; the clicked view's id
	 * decides whether to add or subtract.
	 */
	class OnButtonClickListener implements View.OnClickListener {
		private TextView buyNum;

		public OnButtonClickListener(TextView buyNum) {
			this.buyNum = buyNum;

		}

		@Override
		public void onClick(View v) {
			String numString = buyNum.getText().toString();
			// An empty quantity is reset to 1, and the click is not counted.
			if (numString == null || numString.equals("")) {
				buyNum.setText("1");
				return;
			}
			// Restyles and recomputes from the value before the change; the later call updates it
			// again once the new quantity is set.
			changeSubtractBg(buyNum);
			int num = Integer.parseInt(numString);
			if (v.getId() == R.id.add_btn) {
				num++;
				buyNum.setText(String.valueOf(num));
				changeSubtractBg(buyNum);
			} else if (v.getId() == R.id.subtract_btn) {
				num--;
				// The quantity never drops below 1: at 1, a subtract click only shows a toast and
				// leaves the label as it is.
				if (num < 1) {
					ToastUtil
							.showToast(getApplicationContext(),
									"购买数量不能少于一个");
				}else {
					buyNum.setText(String.valueOf(num));
				}
				changeSubtractBg(buyNum);
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ViewUtils.inject(this);
		initData();
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (popWindow != null) {
			popWindow.dismiss();
		}
	}

	private void initData() {
		mpreferenceUtils = UserInfoXML.getInstance(ComboManagerPayCenterActivity.this);
		combo = (ComboManagerGson.ComboManagerDataDetail) getIntent().getSerializableExtra(
				"list");
		addBtn.setOnClickListener(new OnButtonClickListener(buyNum));
		subtractBtn.setOnClickListener(new OnButtonClickListener(buyNum));
		// Any exception from a missing field or a short date string is caught here, and the
		// remaining labels are left unset.
		try {
			title.setText(combo.cname);
			nowPrice.setText(combo.packagePrice);
			formerPrice.setText(combo.originalPrice);
			// Strikes through the original price so it contrasts with the package price.
			formerPrice.getPaint().setFlags(
					Paint.STRIKE_THRU_TEXT_FLAG); // 中间横线
			reallyPay.setText(combo.packagePrice);
			orderPrice.setText(combo.packagePrice);
			if (combo.list != null) {
				// Each item adds its num, then its clearProject, then a plus; for items (2, A) and
				// (1, B), packageName becomes "2A+1B+".
				for (int j = 0; j < combo.list.size(); j++) {
					packageName += (combo.list.get(j).num
							+ combo.list.get(j).clearProject + "+");
				}
			}
			if (packageName.equals("")) {
				combinationContent.setText("");
			} else {
				// Drops the trailing plus for display only, so "2A+1B+" shows as "2A+1B".
				combinationContent.setText(packageName.substring(0,
						packageName.length() - 1));
			}
			hadSellNum.setText(combo.saleNum);
			// Takes the first 10 characters of each time string and joins start and end with a
			// comma; a string shorter than 10 characters throws into the catch below.
			periodDate.setText(combo.startTime.substring(0, 10) + " , "
					+ combo.endTime.substring(0, 10));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@OnClick(R.id.combo_pay_center_sure_pay)
	public void surePay(View view) {
		loadData();
	}

	/**
	 * 获取订单号
	 */
	private void loadData() {
		final LoaderProgressDialog dialog = LoaderProgressDialog
				.createDialog(ComboManagerPayCenterActivity.this);
		dialog.show();

		RequestParams params = new RequestParams();

		params.addQueryStringParameter("clazz", "dcsCommon");
		params.addQueryStringParameter("method", "packagePurchase");
		params.addBodyParameter("packageId", combo.cid);
		// Appending an empty string turns the user id into a string, whatever type getUserId
		// returns.
		params.addBodyParameter("userId", mpreferenceUtils.getUserId()+"");
		params.addBodyParameter("userName",mpreferenceUtils.getUserName());
		params.addBodyParameter("userPhone",mpreferenceUtils.getPhoneNum());
		params.addBodyParameter("packagesItem", packageName);
		// The quantity label's text is sent as it is, so it reflects the last add or subtract
		// click.
		params.addBodyParameter("packageNum", buyNum.getText().toString());
		params.addBodyParameter("carNum", "");
		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.POST, "http://service.example/app/invoke",
				params, new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						dialog.dismiss();
						Gson gson = new Gson();
						ComboManagerPayCenterGson gsonData = gson.fromJson(
								responseInfo.result,
								ComboManagerPayCenterGson.class);

						if (!gsonData.flag) {
							ToastUtil.showToast(
									ComboManagerPayCenterActivity.this, gsonData.msg);
							return;
						}
						// The payment screen opens only when data and its orderSerie are both
						// present; otherwise the server's msg is shown.
						if (gsonData.data != null) {
							String orderSerie = gsonData.data.orderSerie;
							if (orderSerie != null) {
								Intent intent = new Intent(
										ComboManagerPayCenterActivity.this,
										PayDialogActivity.class);
								// Passes the total that changeSubtractBg last wrote, e.g. "40.0"
								// for 2 of a "20" package; nothing is recomputed here.
								intent.putExtra("reallyPayPrice",
										reallyPay.getText().toString());
								intent.putExtra("orderCode", orderSerie);
								startActivity(intent);
							} else {
								ToastUtil.showToast(
										ComboManagerPayCenterActivity.this, gsonData.msg);
							}
						} else {
							ToastUtil.showToast(
									ComboManagerPayCenterActivity.this, gsonData.msg);
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						dialog.dismiss();
						ToastUtil.showToast(
								ComboManagerPayCenterActivity.this,
								R.string.network_exception);
					}
				});

	}

	private void changeSubtractBg(TextView buyNum) {
		String numString = buyNum.getText().toString();
		// At a quantity of 1 the subtract button gets its normal background; at any other value it
		// gets the pressed one.
		if (numString == null || numString.equals("1")) {
			subtractBtn
					.setBackgroundResource(R.drawable.combo_pay_center_subtract_btn_normal);
		} else {
			subtractBtn
					.setBackgroundResource(R.drawable.combo_pay_center_subtract_btn_press);
		}

		// Both totals are quantity times the current price label: for quantity "2" and price "20",
		// the product 40 becomes the double 40.0 and the labels read "40.0". A price or quantity
		// that is not a number is caught, and the totals stay unchanged.
		try {
			BigDecimal price = new BigDecimal(nowPrice.getText().toString());
			reallyPay.setText(new BigDecimal(numString).multiply(price).doubleValue() + "");
			orderPrice.setText(new BigDecimal(numString).multiply(price).doubleValue() + "");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// 返回
	@OnClick(R.id.back_iv)
	public void back(View view) {
		finish();
	}

	/**
	 * Gson fills these private fields by name from the purchase response, so they must match the
	 * response's JSON keys.
	 */
	private class ComboManagerPayCenterGson {
		private String code;
		private String msg;
		private ComboManagerPayCenter data;
		private boolean flag;
		private String total;

		private class ComboManagerPayCenter {
			private String orderSerie;
		}
	}

}
