/*
 * Shows the details of one traffic-ticket agency order that arrives as the "data" intent extra.
 * onCreate injects the views, then initData reads the order into agentInfo, then initLayout copies
 * its fields into the text views. The raw status code is replaced by a readable label. The pay
 * button shows only for status "W", and it sends the same order to the pay center with flag 1.
 */
package cn.cyrivo.carservice.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import cn.cyrivo.carservice.R;
import cn.cyrivo.carservice.model.AgentGson;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

/**
 * 
 * 功能：车辆违章代办
 * 
 */

@ContentView(R.layout.activity_traficticket_detail)
public class TraficTicketAgentDetailActivity extends BaseActivity {
	@ViewInject(R.id.ttad_tv_ordernum)
	private TextView orderNum;// 订单号

	@ViewInject(R.id.ttad_tv_state)
	private TextView orderStatus;// 状态

	@ViewInject(R.id.ttad_tv_paymoney)
	private TextView payMoney;// 支付款项

	@ViewInject(R.id.ttad_tv_point)
	private TextView point;// 扣分

	@ViewInject(R.id.ttad_tv_penalty)
	private TextView fine;// 罚款

	@ViewInject(R.id.ttad_tv_carnum)
	private TextView carNum;// 车牌号码

	@ViewInject(R.id.ttad_tv_agentdate)
	private TextView agentDate;

	@ViewInject(R.id.ttad_tv_tickettime)
	private TextView violateTime;

	@ViewInject(R.id.ttad_tv_ticketaddr)
	private TextView adress;

	@ViewInject(R.id.ttad_tv_ticketbehaviour)
	private TextView violateAct;

	@ViewInject(R.id.ttad_btn_2pay)
	private Button payBtn;

	/**
	 * Set once in initData from the intent. Both initLayout and toPay read it, so it must be
	 * assigned before either one runs.
	 */
	private AgentGson.AgentDetail agentInfo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The annotated view fields stay null until injection, so this call must come before
		// initData fills them.
		ViewUtils.inject(this);
		initData();
	}

	private void initData() {
		// 获取intent
		Intent intent = getIntent();
		agentInfo = (AgentGson.AgentDetail)intent.getSerializableExtra("data");
		
		initLayout();
	}

	private void initLayout() {
		orderNum.setText(agentInfo.getDclaNo());
		
		// This first writes the raw code. The orderStatus call further down overwrites it with a
		// label when the code is one of the six known ones; any other code stays on screen as it
		// is.
		orderStatus.setText(agentInfo.getDclaStatus());

		// Money fields get a yuan prefix and point fields a 分 suffix. For example, a pay cost "50"
		// shows as "¥ 50" and a deduction of 3 shows as "3分".
		payMoney.setText("¥ "+agentInfo.getDclaPayCost());
		point.setText(agentInfo.getDclaFen() + "分");
		fine.setText("¥ "+agentInfo.getDclaMoney());
		agentDate.setText(agentInfo.getDclaAgentsDate());
		carNum.setText(agentInfo.getDclaCarNum());
		violateTime.setText(agentInfo.getDclaDate());
		adress.setText(agentInfo.getDclaArea());
		violateAct.setText(agentInfo.getDclaAct());
		
		orderStatus(orderStatus, agentInfo.getDclaStatus());
		// Only the unpaid status "W" makes the order payable here. Every other status hides the
		// button with GONE, so it takes no space.
		if (agentInfo.getDclaStatus().equals("W")) {
			payBtn.setVisibility(View.VISIBLE);
		}else{
			payBtn.setVisibility(View.GONE);
		}
	}

	@OnClick(R.id.ttad_btn_2pay)
	public void toPay(View v) {
		Intent intent = new Intent(TraficTicketAgentDetailActivity.this,
								TraficTicketPayCenterActivity.class);
		Bundle bundle = new Bundle();
		// The pay center picks this extra over its "data" extra because flag is 1. The "orderNum"
		// extra becomes the order code it sends on to payment.
		bundle.putSerializable("pendingData", agentInfo);
		intent.putExtras(bundle);
		intent.putExtra("orderNum", agentInfo.getDclaNo());
		
		intent.putExtra("flag", 1);
		startActivity(intent);
	}

	@OnClick(R.id.back)
	public void back(View v) {
		finish();
	}
	
	/**
	 * The checks are separate ifs, but each compares against a different literal, so at most one
	 * matches. Because the literal calls equals, a null type matches none and leaves the text
	 * unchanged.
	 */
	private void orderStatus(TextView mStatus, String type) {
		
		if ("A".equals(type)) {
			mStatus.setText("待审核");
		}
		if ("W".equals(type)) {
			mStatus.setText("未支付");
		}
		if ("S".equals(type)) {
			mStatus.setText("已支付");
		}
		if ("N".equals(type)) {
			mStatus.setText("审核不通过");
		}
		if ("O".equals(type)) {
			mStatus.setText("完成代办");
		}
		if ("U".equals(type)) {
			mStatus.setText("未处理");
		}
	}
}
