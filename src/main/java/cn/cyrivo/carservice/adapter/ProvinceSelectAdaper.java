/*
 * Shows provinces for violation lookup as name rows from ProvinceSelectDetail.getDbprName, using
 * the same row layout and text id as the city list. The list is held by reference, and upData
 * replaces it and refreshes the view.
 */
package cn.cyrivo.carservice.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.cyrivo.carservice.R;
import cn.cyrivo.carservice.model.ProvinceSelectGson;

import java.util.List;

/**
 * 违章查询省份列表
 */
public class ProvinceSelectAdaper extends BaseAdapter {
	private Context mContext;
	private List<ProvinceSelectGson.ProvinceSelectDetail> list;

	public ProvinceSelectAdaper(Context context,
			List<ProvinceSelectGson.ProvinceSelectDetail> list) {
		this.mContext = context;
		this.list = list;
	}

	/**
	 * Only the reference is stored. Passing the same list again after editing it still refreshes,
	 * because notifyDataSetChanged rebinds all visible rows.
	 */
	public void upData(List<ProvinceSelectGson.ProvinceSelectDetail> list) {
		this.list = list;
		notifyDataSetChanged();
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
		// Recycled rows are reused and only their text is reset.
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.adapter_province_select, null);
		}
		TextView tvName = (TextView) convertView
				.findViewById(R.id.province_tv_name);
		tvName.setText(list.get(position).getDbprName());
		return convertView;
	}
}
