/*
 * Fills each row of a balance history list according to the entry's balanceType: an order refund,
 * an order payment, or a recharge that may carry a cashback amount. Each row caches its five text
 * views in a ViewHolder stored as the view's tag. Every branch sets the visibility of the order id
 * and cashback views itself, because recycled rows keep whatever the previous entry left. setData
 * swaps in a new list and redraws.
 */
package cn.cyrivo.carservice.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.cyrivo.carservice.R;
import cn.cyrivo.carservice.model.RechargeRecordGson;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.List;

/**
 * 充值流水的适配器
 */
public class RechargeRecordAdapter extends BaseAdapter {

	private Context mContext;
	private List<RechargeRecordGson.OrderDetailInfo> list;

	public RechargeRecordAdapter(Context mContext, List<RechargeRecordGson.OrderDetailInfo> list) {
		this.mContext = mContext;
		this.list = list;
	}

	/**
	 * Replaces the reference rather than copying it, so the caller's list becomes the one that
	 * getCount and getView read.
	 */
	public void setData(List<RechargeRecordGson.OrderDetailInfo> list) {
		this.list = list;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.adapter_recharge_record, null);
			viewHolder = new ViewHolder();
			ViewUtils.inject(viewHolder, convertView);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		// The date is written for every row. An entry whose type matches none of the three strings
		// below gets only this, and its other views keep the recycled row's content.
		viewHolder.mDate.setText(list.get(position).getCreateTime());
		// 退款
		if (list.get(position).getBalanceType().equals("orderRefund")) {
			viewHolder.payCost.setText("订单退款:");
			viewHolder.payCost.setTextColor(mContext.getResources().getColor(
					R.color.black));
			viewHolder.dcreSendMoney.setVisibility(View.GONE);
			viewHolder.orderId.setVisibility(View.VISIBLE);
			viewHolder.orderId.setText(list.get(position).getOrderId());
			viewHolder.mMoney.setText("+" + list.get(position).getMoney());
			viewHolder.mMoney.setTextColor(mContext.getResources().getColor(
					R.color.blue));
		}
		// 支出
		if (list.get(position).getBalanceType().equals("payOrder")) {
			viewHolder.payCost.setText("洗车支出:");
			viewHolder.payCost.setTextColor(mContext.getResources().getColor(
					R.color.black));
			viewHolder.orderId.setVisibility(View.VISIBLE);
			viewHolder.dcreSendMoney.setVisibility(View.GONE);
			viewHolder.orderId.setText(list.get(position).getOrderId());
			viewHolder.mMoney.setText("-" + list.get(position).getMoney());
			viewHolder.mMoney.setTextColor(Color.RED);
		}

		// 充值
		if (list.get(position).getBalanceType().equals("recharge")) {
			viewHolder.orderId.setVisibility(View.GONE);
			// 有返现
			if (!list.get(position).getDcreSendMoney().equals("")
					&& !list.get(position).getDcreSendMoney().equals("0")) {
				viewHolder.payCost.setText("充值"
						+ list.get(position).getPayCost() + "返"
						+ list.get(position).getDcreSendMoney());
				viewHolder.dcreSendMoney.setVisibility(View.VISIBLE);
				viewHolder.dcreSendMoney.setText("+"
						+ list.get(position).getDcreSendMoney());
				viewHolder.mMoney.setText("+"
						+ list.get(position).getPayCost());
				viewHolder.payCost.setTextColor(mContext.getResources()
						.getColor(R.color.red));
				viewHolder.mMoney.setTextColor(mContext.getResources()
						.getColor(R.color.blue));
			} else {
				// Without cashback, the label is "充值" plus the paid amount in black, and the
				// cashback view is hidden.
				viewHolder.payCost
						.setText("充值" + list.get(position).getPayCost());
				viewHolder.mMoney.setText("+" + list.get(position).getPayCost());
				viewHolder.dcreSendMoney.setVisibility(View.GONE);
				viewHolder.payCost.setTextColor(mContext.getResources()
						.getColor(R.color.black));
				viewHolder.mMoney.setTextColor(mContext.getResources()
						.getColor(R.color.blue));
			}
		}
		return convertView;
	}

	public class ViewHolder {
		@ViewInject(R.id.rritem_tv_date_id)
		private TextView orderId;
		@ViewInject(R.id.rritem_tv_date)
		private TextView payCost;
		@ViewInject(R.id.rritem_tv)
		private TextView mDate;
		@ViewInject(R.id.rritem_tv_dcreSendMoney)
		private TextView dcreSendMoney;
		@ViewInject(R.id.rritem_tv_money)
		private TextView mMoney;
	}

}
