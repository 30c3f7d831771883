/*
 * Shows the amounts for a traffic-ticket payment and starts payment. The figures come from one of
 * two intent extras, chosen by the int extra "flag": 0, the default, reads a ViolateRegulations
 * from "data", and 1 reads an agency order from "pendingData". Either way, reallyPayString and
 * orderNum are what the confirm button sends to PayDialogActivity. Both the on-screen back button
 * and the hardware back key go through the activity manager's keepFirstActivity.
 */
package cn.cyrivo.carservice.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import cn.cyrivo.carservice.R;
import cn.cyrivo.carservice.global.CarServiceActivityManager;
import cn.cyrivo.carservice.model.AgentGson;
import cn.cyrivo.carservice.model.ViolateRegulations;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

@ContentView(R.layout.activity_pc_traficticket)
public class TraficTicketPayCenterActivity extends BaseActivity {

	@ViewInject(R.id.pc_tv_oedernum)
	private TextView tvOrderNum;

	@ViewInject(R.id.carnum)
	private TextView tvCarNum;

	@ViewInject(R.id.actually_pay)
	private TextView tvActuallyPay;

	@ViewInject(R.id.pc_tv_paynum)
	private TextView tvOrderMoney;

	@ViewInject(R.id.pc_tv_penalty)
	private TextView tvFine;

	@ViewInject(R.id.pc_tv_point)
	private TextView tvPoint;

	private ViolateRegulations datas;
	private AgentGson.AgentDetail pendingData;
	private String orderNum;
	private String carNum;
	private String reallyPayString;
	/**
	 * Defaults to 0 when the extra is missing. Any value other than 0 or 1 leaves the text views
	 * as the layout defines them.
	 */
	private int flag = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ViewUtils.inject(this);
		initData();
	}

	private void initData() {
		getIntentData();
	}

	private void getIntentData() {
		orderNum = getIntent().getStringExtra("orderNum");
		carNum = getIntent().getStringExtra("carNum");
		datas = (ViolateRegulations) getIntent().getSerializableExtra("data");
		pendingData = (AgentGson.AgentDetail) getIntent().getSerializableExtra("pendingData");
		//判断标识
		flag = getIntent().getIntExtra("flag", 0);
		if (flag == 0) {
			tvOrderNum.setText(orderNum);
			tvCarNum.setText(carNum);
			// For flag 0, the fine amount is also used as the order total and the actual payment.
			// For example, money "200" shows "¥ 200" three times and sets reallyPayString to
			// "200".
			tvFine.setText("¥ "+datas.getMoney());
			tvPoint.setText(datas.getFen() + "分");
			reallyPayString = datas.getMoney();
			tvOrderMoney.setText("¥ "+datas.getMoney());
			tvActuallyPay.setText("¥ "+datas.getMoney());
		}else if (flag == 1) {
			// 处理传递数据
			tvOrderNum.setText(pendingData.getDclaNo());
			tvCarNum.setText(pendingData.getDclaCarNum());
			tvFine.setText("¥ "+pendingData.getDclaMoney());
			tvPoint.setText(pendingData.getDclaFen() + "分");
			// For flag 1, the fine shows dclaMoney, while both payment fields and reallyPayString
			// use dclaPayCost, so the two amounts can differ.
			reallyPayString = pendingData.getDclaPayCost();
			tvOrderMoney.setText("¥ "+pendingData.getDclaPayCost());
			tvActuallyPay.setText("¥ "+pendingData.getDclaPayCost());
		}
	}

	private void showView() {
	}

	@OnClick(R.id.pc_btn_payorder)
	public void certainPay(View view) {
		Intent intent = new Intent(TraficTicketPayCenterActivity.this,
				PayDialogActivity.class);
		// The price goes out as a string, in the form the source object supplied it.
		intent.putExtra("reallyPayPrice", reallyPayString);
		intent.putExtra("orderCode", orderNum);
		startActivity(intent);
	}

	@OnClick(R.id.back)
	public void back(View v) {
		// This goes to the manager's keepFirstActivity instead of calling finish(), the same as
		// the hardware back key.
		CarServiceActivityManager.getAppManager().keepFirstActivity();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// super.onKeyDown is not called. Every key, back included, returns false after the
		// back-key handling.
		if(keyCode == KeyEvent.KEYCODE_BACK){
			CarServiceActivityManager.getAppManager().keepFirstActivity();
		}
		return false;
	}
}
