/*
 * Brand list grouped by first letter. The first row of each letter group shows a letter header,
 * found by scanning for the first brand whose sort letter matches. This assumes the list is
 * already sorted so that each letter's brands are contiguous.
 */
package cn.cyrivo.carservice.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.cyrivo.carservice.R;
import cn.cyrivo.carservice.model.BrandModel;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.List;

/**
 * 按首字母分组的品牌列表
 */
public class ChooseBrandByAbcAdapter extends BaseAdapter {
	private Context mContext;
	private List<BrandModel> list;

	public ChooseBrandByAbcAdapter(Context context, List<BrandModel> list) {
		this.mContext = context;
		this.list = list;
	}

	/**
	 * Returns the same list object the adapter was built with, not a copy.
	 */
	public List<BrandModel> getResult() {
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
		ViewHolder viewHolder;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.adapter_choose_car_brand_item, null);
			viewHolder = new ViewHolder();
			ViewUtils.inject(viewHolder, convertView);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		BrandModel brand = list.get(position);
		// 该分组的第一项显示字母
		if (position == getPositionForSection(brand.getSortLetters().charAt(0))) {
			viewHolder.tvLetter.setVisibility(View.VISIBLE);
			viewHolder.tvLetter.setText(brand.getSortLetters());
		} else {
			viewHolder.tvLetter.setVisibility(View.GONE);
		}
		viewHolder.tvBrand.setText(brand.getName());
		return convertView;
	}

	/**
	 * 首字母第一次出现的位置，没有则为-1
	 */
	public int getPositionForSection(int section) {
		for (int i = 0; i < getCount(); i++) {
			if (list.get(i).getSortLetters().charAt(0) == section) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * Row views for the header letter and the brand name, injected by ViewUtils.
	 */
	public class ViewHolder {
		@ViewInject(R.id.letter)
		private TextView tvLetter;
		@ViewInject(R.id.car_brand)
		private TextView tvBrand;
	}
}
