/*
 * Shows the car model list as one text row per CarModelDetail, labelled with its getDbcsName
 * value. The list is held by reference and getResult hands that same list back, so callers and the
 * adapter always see the same contents.
 */
package cn.cyrivo.carservice.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.cyrivo.carservice.R;
import cn.cyrivo.carservice.model.CarModelGson;

import java.util.List;

/**
 * 车型列表
 */
public class ChooseCarModelAdapter extends BaseAdapter {
	private Context mContext;
	private List<CarModelGson.CarModelDetail> list;

	public ChooseCarModelAdapter(Context context,
			List<CarModelGson.CarModelDetail> list) {
		this.mContext = context;
		this.list = list;
	}

	public List<CarModelGson.CarModelDetail> getResult() {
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
		// Recycled rows are reused as they are and only their text is reset. Without a holder, the
		// text view is found by id on every bind.
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.adapter_choose_car_model_item, null);
		}
		TextView tvModel = (TextView) convertView.findViewById(R.id.car_brand);
		tvModel.setText(list.get(position).getDbcsName());
		return convertView;
	}
}
