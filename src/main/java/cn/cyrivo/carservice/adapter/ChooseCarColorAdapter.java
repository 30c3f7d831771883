/*
 * Feeds a list or grid with car colour rows, each showing an icon and a name taken from two
 * parallel arrays at the same index. Rows are inflated once, their views are bound into a holder,
 * and the holder travels with the recycled row through the view tag.
 */
package cn.cyrivo.carservice.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.cyrivo.carservice.R;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

/**
 * 车辆颜色选择
 */
public class ChooseCarColorAdapter extends BaseAdapter {
	private Context mContext;
	private String[] listColor;
	/**
	 * Icon resource ids, matched to listColor by index. The row count follows listColor, so this
	 * array must be at least as long or getView throws for the extra rows.
	 */
	private int[] listColorIcon;

	public ChooseCarColorAdapter(Context context, String[] listColor,
			int[] listColorIcon) {
		this.mContext = context;
		this.listColor = listColor;
		this.listColorIcon = listColorIcon;
	}

	@Override
	public int getCount() {
		return listColor.length;
	}

	@Override
	public Object getItem(int position) {
		return listColor[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.item_carcolor, null);
			viewHolder = new ViewHolder();
			// xUtils fills the annotated holder fields from the new row by id. Storing the holder
			// in the tag lets recycled rows skip that lookup.
			ViewUtils.inject(viewHolder, convertView);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		viewHolder.ivColor.setImageResource(listColorIcon[position]);
		viewHolder.tvColor.setText(listColor[position]);
		return convertView;
	}

	public class ViewHolder {
		@ViewInject(R.id.icc_iv_color)
		private ImageView ivColor;
		@ViewInject(R.id.icc_tv_color)
		private TextView tvColor;
	}
}
