/*
 * Grid adapter over a fixed String array, used for plate province abbreviations and letters. Each
 * cell is a Button whose text is the array entry at that position.
 */
package cn.cyrivo.carservice.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;

import cn.cyrivo.carservice.R;

/**
 * 车牌省份简称、首字母选择格子
 */
public class CDGridViewAdapter extends BaseAdapter {
	/**
	 * The array is kept as given, and getCount, getItem and getView index straight into it.
	 */
	private Context mContext;
	private String[] list;

	public CDGridViewAdapter(Context context, String[] list) {
		this.mContext = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.length;
	}

	@Override
	public Object getItem(int position) {
		return list[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Recycled cells are reused, and the Button is looked up again each time before its text
		// is replaced.
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.item_gridlayout, null);
		}
		Button btn = (Button) convertView.findViewById(R.id.igl_btn);
		btn.setText(list[position]);
		return convertView;
	}
}
