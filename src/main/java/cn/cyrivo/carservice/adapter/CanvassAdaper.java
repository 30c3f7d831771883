/*
 * List adapter for the business circle's customer-service contacts. Each row shows one
 * CustomerInfo's name and phone, using a tag-stored ViewHolder filled by ViewUtils.inject.
 */
package cn.cyrivo.carservice.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.cyrivo.carservice.R;
import cn.cyrivo.carservice.model.CanvassGson.CanvassDetail.CustomerInfo;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.List;

/**
 * 汽车商圈 客服联系方式列表
 */
public class CanvassAdaper extends BaseAdapter {
	private Context mContext;
	/**
	 * The list passed in is kept by reference, so changes the caller makes show after
	 * notifyDataSetChanged.
	 */
	private List<CustomerInfo> list;

	public CanvassAdaper(Context mContext, List<CustomerInfo> list) {
		this.mContext = mContext;
		this.list = list;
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
		// Injection runs only when a row is first inflated. Recycled rows take their holder from
		// the tag, so every row view must have one attached.
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.adaper_canvass, null);
			viewHolder = new ViewHolder();
			ViewUtils.inject(viewHolder, convertView);
			convertView.setTag(viewHolder);
		}else{
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// Both text fields are set on every call, so a recycled row never shows the previous
		// contact.
		viewHolder.tvName.setText(list.get(position).getName());
		viewHolder.tvPhone.setText(list.get(position).getPhone());
		return convertView;
	}

	/**
	 * Fields are filled by annotation injection, not by findViewById.
	 */
	public class ViewHolder{
		@ViewInject(R.id.canvass_name_tv)
		private TextView tvName;
		@ViewInject(R.id.canvass_phone_tv)
		private TextView tvPhone;
	}
}
