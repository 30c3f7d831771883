/*
 * Binds car-wash orders to rows showing order id, state, plate, wash items, time and amount,
 * reusing recycled rows through a ViewHolder filled by ViewUtils.inject. The state text is
 * coloured by matching the order type against four fixed strings, then the same text view and type
 * are handed to Tools.orderStatus.
 */
package cn.cyrivo.carservice.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.cyrivo.carservice.R;
import cn.cyrivo.carservice.model.CarWashOrderGson.OrderListDetail.OrderDetailListInfo;
import cn.cyrivo.carservice.utils.Tools;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.List;

/**
 * 洗车订单列表适配器
 * 
 */
public class CarWashOrderAdapter extends BaseAdapter {

	public CarWashOrderAdapter(Context context,
			List<OrderDetailListInfo> list) {

		// The list is kept by reference; setData replaces it and redraws, and getResult returns
		// the current one.
		this.mContext = context;
		this.list = list;
	}

	public void setData(List<OrderDetailListInfo> list) {
		this.list = list;
		this.notifyDataSetChanged();
	}
	public List<OrderDetailListInfo> getResult(){
		return list;
	}
	
	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int positon) {
		return list.get(positon);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewholder = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.adapter_carwash, null);
			viewholder = new ViewHolder();
			ViewUtils.inject(viewholder, convertView);
			convertView.setTag(viewholder);
		} else {
			viewholder = (ViewHolder) convertView.getTag();
		}
		viewholder.mOrderNum.setText(list.get(position).getOrderId());
		
			viewholder.mState.setText(list.get(position).getOrderType());
			// Each known state sets its colour explicitly because recycled rows keep their last
			// colour; a type matching none of the four keeps that colour, and a null type would
			// throw at equals.
			if (list.get(position).getOrderType().equals("未开始")) {
				viewholder.mState.setTextColor(mContext.getResources().getColor(R.color.red));
			} else if(list.get(position).getOrderType().equals("进行中")){
				viewholder.mState.setTextColor(mContext.getResources().getColor(R.color.blue));
			}else if(list.get(position).getOrderType().equals("已完成")){
				viewholder.mState.setTextColor(mContext.getResources().getColor(R.color.black));
			}else if(list.get(position).getOrderType().equals("未支付")){
				viewholder.mState.setTextColor(mContext.getResources().getColor(R.color.red));
			}
		viewholder.mCarNum.setText(list.get(position).getCarNum());
		// Comma-separated wash items are shown joined by plus signs, e.g. "a,b" is shown as "a+b".
		viewholder.mPro.setText(list.get(position).getClearproName().replace(",", "+"));
		viewholder.mTime.setText(list.get(position).getClearTime());
		viewholder.mMoney.setText("¥"+list.get(position).getMoney());
		// Runs after the colour branches, so anything it changes on mState applies last.
		Tools.orderStatus(mContext,viewholder.mState,list.get(position).getOrderType());
		return convertView;
	}

	
	public class ViewHolder {
		@ViewInject(R.id.acw_tv_ordernum)
		private TextView mOrderNum;
		@ViewInject(R.id.acw_tv_state)
		private TextView mState;
		@ViewInject(R.id.acw_tv_carnum)
		private TextView mCarNum;
		@ViewInject(R.id.acw_tv_pro)
		private TextView mPro;
		@ViewInject(R.id.acw_tv_time)
		private TextView mTime;
		@ViewInject(R.id.acw_tv_money)
		private TextView mMoney;
		
	}

	private Context mContext;
	private List<OrderDetailListInfo> list;
}
