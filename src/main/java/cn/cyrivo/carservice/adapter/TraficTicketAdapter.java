/*
 * Lists traffic-fine agency orders, writing each entry's order number, status, plate, date,
 * penalty points and amounts into a recycled row. getView looks up the entry for its position and
 * keeps a ViewHolder in the view's tag to avoid repeated view lookups. orderStatus turns the
 * one-letter status code into a label. setData swaps the list and redraws, and getResult hands
 * back the same list the adapter reads.
 */
package cn.cyrivo.carservice.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.cyrivo.carservice.R;
import cn.cyrivo.carservice.model.AgentGson;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.List;

/**
 * 交通罚款适配器
 */
public class TraficTicketAdapter extends BaseAdapter {
	private Context mContext;
	private List<AgentGson.AgentDetail> list;

	public TraficTicketAdapter(Context mContext, List<AgentGson.AgentDetail> list) {
		this.mContext = mContext;
		this.list = list;
	}

	public void setData(List<AgentGson.AgentDetail> list) {
		this.list = list;
		notifyDataSetChanged();
	}
	
	/**
	 * Returns the held list itself rather than a copy, so a caller that changes it also changes
	 * what getCount and getView see.
	 */
	public List<AgentGson.AgentDetail> getResult(){
		return list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		// A new row is inflated only when no recycled view is offered. Otherwise its holder is
		// taken back from the view's tag.
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.adapter_traficticket_order, null);
			viewHolder = new ViewHolder();
			ViewUtils.inject(viewHolder, convertView);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		viewHolder.mOrderNum.setText(list.get(position).getDclaNo()); // 订单号
		orderStatus(viewHolder.mState, list.get(position).getDclaStatus());// 状态
		viewHolder.mCarNum.setText(list.get(position).getDclaCarNum()); // 车牌号
		viewHolder.mDate.setText(list.get(position).getDclaAgentsDate()); // 时间
		// Points get a "分" suffix and both money fields get a "¥ " prefix, so points 3 and money
		// 200 show as "3分" and "¥ 200".
		viewHolder.mPoint.setText(list.get(position).getDclaFen() + "分"); // 分
		viewHolder.mPenalty.setText("¥ " + list.get(position).getDclaMoney()); // 罚款
																			   // 金额
		viewHolder.mPayNum.setText("¥ "
				+ list.get(position).getDclaPayCost()); // 支付金额
		return convertView;
	}

	public class ViewHolder {
		@ViewInject(R.id.tta_tv_ordernum)
		private TextView mOrderNum; // 订单号
		@ViewInject(R.id.tta_tv_state)
		private TextView mState; // 订单状态
		@ViewInject(R.id.tta_tv_carnum)
		private TextView mCarNum;// 车牌号
		@ViewInject(R.id.tta_tv_date)
		private TextView mDate;// 时间
		@ViewInject(R.id.tta_tv_point)
		private TextView mPoint; // 扣分数
		@ViewInject(R.id.tta_tv_penalty)
		private TextView mPenalty;// 罚款金额
		@ViewInject(R.id.tta_tv_paynum)
		private TextView mPayNum;// 支付金额
	}

	/**
	 * 罚单状态 A－待审核 W－未支付 S－已支付 N－审核不通过 O－完成代办 U－未处理
	 * 
	 * @param mStatus
	 * @param type
	 */
	private void orderStatus(TextView mStatus, String type) {
		// Codes match exactly and are case-sensitive. type may be null because the literal is the
		// receiver of equals. A code outside these six shows no text.
		mStatus.setText("");
		// The checks are separate ifs, but the codes are distinct, so at most one of them applies.
		if ("A".equals(type)) { // 待审核
			mStatus.setText("待审核");
		}
		if ("W".equals(type)) { // 未支付
			mStatus.setText("未支付");
		}
		if ("S".equals(type)) { // 已支付
			mStatus.setText("已支付");
		}
		if ("N".equals(type)) { // 审核不通过
			mStatus.setText("审核不通过");
		}
		if ("O".equals(type)) { // 完成代办
			mStatus.setText("完成代办");
		}
		if ("U".equals(type)) { // 未处理
			mStatus.setText("未处理");
		}
	}
}
