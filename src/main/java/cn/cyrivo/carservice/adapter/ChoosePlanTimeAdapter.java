/*
 * Lists wash time slots, one row per stock entry. Row i is labelled with the start and end times
 * at index i in Constants and marked bookable or full from its stock. The stock list sets the row
 * count, so it must not be longer than the six-entry time arrays.
 */
package cn.cyrivo.carservice.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.cyrivo.carservice.R;
import cn.cyrivo.carservice.global.Constants;

import java.util.ArrayList;

/**
 * 洗车时段：每格一个时段，库存为1可选，否则已满
 */
public class ChoosePlanTimeAdapter extends BaseAdapter {
	private Context context;
	private ArrayList<Integer> stockList;

	public ChoosePlanTimeAdapter(Context context, ArrayList<Integer> stockList) {
		this.context = context;
		this.stockList = stockList;
	}

	@Override
	public int getCount() {
		return stockList.size();
	}

	@Override
	public Object getItem(int position) {
		return stockList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Passing the parent with attachToRoot false applies the row's layout params without
			// adding the row to the list itself.
			convertView = LayoutInflater.from(context).inflate(R.layout.adapter_choosetime, parent, false);
		}
		TextView tvTime = (TextView) convertView.findViewById(R.id.act_tv_timezone);
		TextView tvState = (TextView) convertView.findViewById(R.id.act_tv_state);
		// 时段i为 DEFAULT_TIME[i]-DEFAULT_END_TIME[i]
		tvTime.setText(Constants.DEFAULT_TIME[position] + "-" + Constants.DEFAULT_END_TIME[position]);
		// Only a stock of exactly 1 counts as bookable, so 0 and 2 both show as full in gray. The
		// Integer is unboxed here, so a null entry throws.
		if (stockList.get(position) == 1) {
			tvState.setText("可预约");
			tvTime.setTextColor(context.getResources().getColor(R.color.black));
			tvState.setTextColor(context.getResources().getColor(R.color.blue));
		} else {
			tvState.setText("已满");
			tvTime.setTextColor(context.getResources().getColor(R.color.gray_text));
			tvState.setTextColor(context.getResources().getColor(R.color.gray_text));
		}
		return convertView;
	}
}
