/*
 * Lists coupons, each row with name, validity, count, amount, and a status stamp and background.
 * When flag is 1, each row's checkbox selects usable (status 0) coupons. isSlected maps position
 * to checked state, and resultList maps position to the chosen coupon. In that mode getView
 * unboxes isSlected.get(position), so setData, which fills isSlected for every position, must run
 * before rows are bound. Callers read the outcome through getResult, getOnClickResult and
 * getOnclicedItem.
 */
package cn.cyrivo.carservice.adapter;

import android.content.Context;
import android.util.Log;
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

import com.google.gson.Gson;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PackageCouponAdaper extends BaseAdapter {
	private List<CouponGson.CouponDetail> list;
	/**
	 * Chosen coupons keyed by list position. Entries are added when a selected row is bound or
	 * checked, and removed when it is unchecked.
	 */
	private Map<Integer, CouponGson.CouponDetail> resultList;
	private Map<Integer, Boolean> isSlected;
	/**
	 * 1 enables selection. Any other value makes the checkbox unclickable.
	 */
	private int flag = 0;
	private Context mContext;
	/**
	 * Set true by the first checkbox click and never reset.
	 */
	private boolean isOclickedItem = false;

	public PackageCouponAdaper(Context mContext,
			List<CouponGson.CouponDetail> list, int flag) {
		this.mContext = mContext;
		this.list = list;
		this.flag = flag;
		resultList = new HashMap<Integer, CouponGson.CouponDetail>();
		isSlected = new HashMap<Integer, Boolean>();
		Log.e("list", new Gson().toJson(list));
	}

	/**
	 * Carries an earlier selection forward by position. For example, a 3-item list with index
	 * {1:true} gives isSlected {0:false,1:true,2:false}, and keys at or beyond the list size are
	 * ignored. resultList is emptied here and refilled as selected rows are bound.
	 */
	public void setData(List<CouponGson.CouponDetail> list, Map<Integer, Boolean> index) {
		this.list = list;
		isSlected.clear();
		resultList.clear();
		if (index.size() == 0) {
			for (int i = 0; i < list.size(); i++) {
				isSlected.put(i, false);
			}
		} else {
			for (int i = 0; i < list.size(); i++) {
				if (index.containsKey(i)) {
					System.out.println(" i"+i
							+ "index.get(i)"
							+ String.valueOf(index.get(i)));
					isSlected.put(i, index.get(i));
				}else{
					isSlected.put(i, false);
				}
			}
		}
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.adapter_package_coupon, null);
			viewHolder = new ViewHolder();
			ViewUtils.inject(viewHolder, convertView);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		viewHolder.mName.setText(list.get(position).getCouponName());
		viewHolder.mLimitTime.setText(list.get(position).getValidTime());
		viewHolder.couponCount.setText(String.valueOf(list.get(position).getCouponCount()));
		viewHolder.coupon_price.setText("¥ " + list.get(position).getCouponMoney());
		
		// Statuses 0 to 3 each set the stamp and background. Status 3 keeps the usable background
		// but shows a stamp. Any other value changes neither, leaving what the recycled row last
		// showed.
		if(list.get(position).getStatus()==0){
			 viewHolder.statusImg.setVisibility(View.GONE);
			 viewHolder.ll_layout.setBackgroundResource(R.drawable.coupon_use_bg);
		}
		if(list.get(position).getStatus()==1){
			viewHolder.statusImg.setVisibility(View.VISIBLE);
			viewHolder.statusImg.setBackgroundResource(R.drawable.used_icon);
			viewHolder.ll_layout.setBackgroundResource(R.drawable.coupon_unless_bg);
		}
		if(list.get(position).getStatus()==2){
			viewHolder.statusImg.setVisibility(View.VISIBLE);
			viewHolder.statusImg.setBackgroundResource(R.drawable.time_out_icon);
			viewHolder.ll_layout.setBackgroundResource(R.drawable.coupon_unless_bg);
		}
		if(list.get(position).getStatus()==3){
			viewHolder.statusImg.setVisibility(View.VISIBLE);
			viewHolder.statusImg.setBackgroundResource(R.drawable.ineffective_icon);
			viewHolder.ll_layout.setBackgroundResource(R.drawable.coupon_use_bg);
		}

		if (flag == 1) {

			// A selected coupon enters resultList only when its row is bound, so selected rows
			// never scrolled into view are missing until displayed.
			if (isSlected.get(position)) {
				resultList.put(position, list.get(position));
			}

			final int index = position;
			final CheckBox mCheckBox = viewHolder.checkBox;					

			viewHolder.checkBox.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {

					isOclickedItem = true;
					Log.e("项目卷状态", list.get(index).getStatus() + "index" + index);
					// Only status 0 can toggle. Any other status is forced back to unchecked and
					// shows a toast saying this coupon cannot be used.
					if(list.get(index).getStatus()==0){
						if (mCheckBox.isChecked()) {
							resultList.put(index, list.get(index));
							Log.e("添加", new Gson().toJson(resultList));
						} else {
							
							if(resultList.containsKey(index)){
								resultList.remove(index);
							}
							Log.e("删除", new Gson().toJson(resultList));
						}
						
						// The outer check already guarantees status 0 at index, so the loop's only
						// effect is to record the clicked position's new checked state in
						// isSlected.
						for (int i=0; i<list.size(); i++) {
							if(list.get(index).getStatus()==0){
								if (index == i) {
									isSlected.put(index, mCheckBox.isChecked());
									System.out.println("mCheckBox.isChecked()"
											+ mCheckBox.isChecked());
								}
							}else{
								isSlected.put(i, false);
							}
						}
					}else{
						mCheckBox.setChecked(false);
						ToastUtil.showToast(mContext, "该项目券不能使用");
					}
				}
			});
			// This runs after the click listener is set, and setChecked does not fire an
			// OnClickListener, so restoring the state while binding leaves both maps untouched.
			viewHolder.checkBox.setChecked(isSlected.get(position));
			
		} else {
			
			// Outside selection mode the checkbox only shows its state and cannot be toggled by
			// tapping.
			viewHolder.checkBox.setClickable(false);

		}
		return convertView;
	}
	
	/**
	 * Returns the live map keyed by list position, not a copy.
	 */
	public Map<Integer, CouponGson.CouponDetail> getResult(){
		
		Log.e("结果", new Gson().toJson(resultList));
		Log.e("结果2", String.valueOf(resultList.size()));
		return resultList;
	}
	
	public Map<Integer, Boolean> getOnClickResult(){
		
		
		return isSlected;
	}
	
	public boolean getOnclicedItem(){
		return isOclickedItem;
	}
	

	public class ViewHolder {
		@ViewInject(R.id.couponitem_tv_name)
		private TextView mName;
		@ViewInject(R.id.couponitem_tv_limietime)
		private TextView mLimitTime;
		@ViewInject(R.id.checkbox)
		private CheckBox checkBox;
		@ViewInject(R.id.coupon_count)
		private TextView couponCount;
		@ViewInject(R.id.coupon_price)
		private TextView coupon_price;
		@ViewInject(R.id.coupon_status)
		private ImageView statusImg;
		@ViewInject(R.id.ll_layout)
		private LinearLayout ll_layout;
	}
}
