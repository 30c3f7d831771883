/*
 * Shows the user's coupons and, when flag is 1, lets exactly one usable coupon be ticked.
 * Selection lives in isSlected, a map from row position to checked state. setData replaces the
 * list and resets that map, and getResult and getIndex read it back. When flag is 1, getView
 * expects setData to have filled an entry for every position, since it unboxes the map value to
 * set each checkbox. Status 0 marks a coupon as usable; any other status cannot be selected.
 */
package cn.cyrivo.carservice.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.cyrivo.carservice.R;
import cn.cyrivo.carservice.model.CouponGson;
import cn.cyrivo.carservice.utils.ToastUtil;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CouponAdaper extends BaseAdapter {

	private Context mContext;
	private List<CouponGson.CouponDetail> list;
	/**
	 * Keys are always 0 to size−1 with no gaps, because setData and the click handler both write
	 * every position. getResult and getIndex depend on this when they loop up to isSlected.size().
	 */
	private Map<Integer, Boolean> isSlected;
	/**
	 * 1 enables selection; any other value makes the checkboxes inert.
	 */
	private int flag = 0;

	public CouponAdaper(Context context, List<CouponGson.CouponDetail> list,int flag) {
		this.mContext = context;
		this.list = list;
		this.flag = flag;
		isSlected = new HashMap<Integer, Boolean>();
		
	}
	
	/**
	 * Pass -1 to start with nothing selected, or a position to preselect it. For example, a
	 * three-item list with index 1 gives {0:false, 1:true, 2:false}. An index outside the list
	 * also leaves everything unselected.
	 */
	public void setData(List<CouponGson.CouponDetail> list,int index){
		this.list = list;
		isSlected.clear();
		if (index == -1) {
			for (int i = 0; i < list.size(); i++) {
				isSlected.put(i, false);
			}
		} else {
			for (int i = 0; i < list.size(); i++) {
				if (index == i) {
					isSlected.put(i, true);
				} else {
					isSlected.put(i, false);
				}
			}
		}
		notifyDataSetChanged();
	}

	/**
	 * Returns the first selected coupon, or null when none is selected or the map is empty.
	 */
	public CouponGson.CouponDetail getResult(){
		CouponGson.CouponDetail detail = null;
		for (int i = 0; i < isSlected.size(); i++) {
			if (isSlected.get(i)) {
				detail = list.get(i);
				break;
			}
		}
				
		return detail;
	}
	
	/**
	 * Gives the position of the first selected entry, or -1 when nothing is selected, so it can be
	 * passed back into setData to restore the selection.
	 */
	public int getIndex(){
		int index = -1;
		for (int i = 0; i < isSlected.size(); i++) {
			if (isSlected.get(i)) {
				index = i;
				break;
			}
		}
				
		return index;	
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.adapter_coupon, null);
			viewHolder = new ViewHolder();
			ViewUtils.inject(viewHolder, convertView);
			convertView.setTag(viewHolder);
		}else{
			viewHolder = (ViewHolder) convertView.getTag();
		}
		
		viewHolder.mName.setText(list.get(position).getCouponName());
		viewHolder.mLimitTime.setText(list.get(position).getValidTime());
		viewHolder.mincost.setText("满"+ list.get(position).getMinCost()+"元可使用");
		viewHolder.couponCount.setText(list.get(position).getCouponCount()+"");
		viewHolder.coupon_price.setText("¥ "+list.get(position).getCouponMoney());
		// Status 0 is a usable coupon: the status icon is hidden and the usable background is
		// shown.
		if (list.get(position).getStatus() == 0) {
			viewHolder.statusImg.setVisibility(View.GONE);
			viewHolder.ll_layout.setBackgroundResource(R.drawable.coupon_use_bg);
		}
		//已使用
		if (list.get(position).getStatus() == 1) {
			viewHolder.statusImg.setVisibility(View.VISIBLE);
			viewHolder.statusImg.setBackgroundResource(R.drawable.used_icon);
			viewHolder.ll_layout.setBackgroundResource(R.drawable.coupon_unless_bg);
		}
		//过期
		if (list.get(position).getStatus() == 2) {
			viewHolder.statusImg.setVisibility(View.VISIBLE);
			viewHolder.statusImg.setBackgroundResource(R.drawable.time_out_icon);
			viewHolder.ll_layout.setBackgroundResource(R.drawable.coupon_unless_bg);
		}
		//未生效
		if (list.get(position).getStatus() == 3) {
			viewHolder.statusImg.setVisibility(View.VISIBLE);
			viewHolder.statusImg.setBackgroundResource(R.drawable.ineffective_icon);
			viewHolder.ll_layout.setBackgroundResource(R.drawable.coupon_use_bg);
		}
		if (flag == 1) {
			final int index = position;
			final CheckBox checkBox = viewHolder.checkBox;
			// Clicking clears every entry. A status-0 coupon then takes the checkbox's new checked
			// state, so clicking it again unselects it. Any other status stays unselected and
			// shows the "this cash coupon cannot be used" toast once.
			viewHolder.checkBox.setOnClickListener(new View.OnClickListener() {
						public void onClick(View v) {
							for (int i = 0; i < list.size(); i++) {
								if (list.get(index).getStatus() == 0) {
									isSlected.put(i, false);
									if (index == i) {
										isSlected.put(index,checkBox.isChecked());
									}
								} else {
									isSlected.put(i, false);
									if (index == i) ToastUtil.showToast(mContext, "该现金券不能使用");
								}
							}
							// Redrawing reapplies setChecked from the map, so every other row's
							// checkbox matches the single selection.
							notifyDataSetChanged();
						}
					});
			viewHolder.checkBox.setChecked(isSlected.get(position));
		}else{
			// With selection off, the checkbox gets no listener and its checked state is not set
			// here.
			viewHolder.checkBox.setClickable(false);
		}
		return convertView;
	}

	public class ViewHolder {
		@ViewInject(R.id.couponitem_tv_name)
		private TextView mName;

		@ViewInject(R.id.couponitem_tv_limietime)
		private TextView mLimitTime;
		
		@ViewInject(R.id.mincost)
		private TextView mincost;
		
		@ViewInject(R.id.coupon_status)
		private ImageView statusImg;
		
		@ViewInject(R.id.checkbox)
		private CheckBox checkBox;
		
		@ViewInject(R.id.coupon_count)
		private TextView couponCount;
		
		@ViewInject(R.id.ll_layout)
		private LinearLayout ll_layout ;
		
		@ViewInject(R.id.coupon_price)
		private TextView coupon_price;
		
	}
}
