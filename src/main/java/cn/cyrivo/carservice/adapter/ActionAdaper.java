/*
 * Shows coupons in rows and, when flag is 1, lets the user tick at most one of them for the given
 * plate number. Selection lives in isSlected, a map from row position to ticked state that setData
 * rebuilds and that getResult and getIndex read back as the first ticked coupon or its position.
 * Both check boxes in a row run the same rule on click: a usable coupon (status 0 and matching
 * plate) becomes the only ticked entry, while one that is pending, in use or bound to another
 * plate clears every tick and shows a toast saying why. Each click then calls
 * notifyDataSetChanged, so redrawn rows take their ticks from the map.
 */
package cn.cyrivo.carservice.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import cn.cyrivo.carservice.R;
import cn.cyrivo.carservice.model.CouponGson.CouponDetail;
import cn.cyrivo.carservice.utils.ToastUtil;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ActionAdaper extends BaseAdapter {
	private Context mContext;
    private List<CouponDetail> list;
    /**
     * Maps row position to ticked state; setData fills keys 0 to size-1, which getView, getResult
     * and getIndex rely on.
     */
    private Map<Integer,Boolean> isSlected;
    /**
     * 1 turns on selection; any other value hides the inner check box and stops the outer one
     * taking clicks.
     */
    private int flag = 0 ;
    /**
     * Plate a coupon must carry to be selectable.
     */
    private String carnum;
	public ActionAdaper(Context mContext, List<CouponDetail> list,int flag,String carnum) {
		this.mContext = mContext;
		this.list = list;
		this.flag = flag;
		this.carnum = carnum;
		isSlected = new HashMap<Integer, Boolean>();
	}
	/**
	 * positon -1 leaves every row unticked; any other value ticks just that row, e.g. 2 on a
	 * 4-item list gives {0:false, 1:false, 2:true, 3:false}, and an out-of-range value ticks
	 * nothing.
	 */
	public void setData(List<CouponDetail> list,int positon){
		this.list = list;
		isSlected.clear();
		if (positon == -1) {
			for(int i = 0 ; i < list.size() ; i++){
				isSlected.put(i, false);
			}
		}else{
			for(int i = 0 ; i < list.size() ; i++){
				if (positon == i) {
					isSlected.put(i, true);
				}else{
					isSlected.put(i, false);
				}
			}
		}
		notifyDataSetChanged();
	}
	/**
	 * Scans keys in order and returns the first ticked coupon, or null if none is ticked or
	 * setData has not filled the map.
	 */
	public CouponDetail getResult(){
		for(int i = 0 ; i < isSlected.size() ; i ++){
			if (isSlected.get(i)) {
				return list.get(i);
			}
		}
		return null ;
	}
	/**
	 * Same scan as getResult but returns the position, -1 meaning nothing is ticked; the result
	 * can be passed back to setData to restore the tick.
	 */
	public int getIndex(){
		for(int i = 0 ; i < isSlected.size() ; i ++){
			if (isSlected.get(i)) {
				return i;
			}
		}
		return -1 ;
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
			convertView = LayoutInflater.from(mContext).inflate(R.layout.adaper_action, null);
			viewHolder = new ViewHolder();
			ViewUtils.inject(viewHolder, convertView);
			convertView.setTag(viewHolder);
		}else{
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// setFlags replaces all paint flags with strike-through, so anti-aliasing is switched back
		// on after it; the struck text is the original price.
		viewHolder.actionAfter.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
		viewHolder.actionAfter.getPaint().setAntiAlias(true);
		viewHolder.actionTitle.setText(list.get(position).getCouponName());
		viewHolder.actionPlateNumber.setText(list.get(position).getCarNum());
		viewHolder.actionTime.setText(list.get(position).getValidTime());
		//0：可立即使用；1：过期；3：数天后可使用；4：正在使用中
		if (list.get(position).getStatus() == 0) {
			viewHolder.actionUse.setText("可立即使用");
		}else if(list.get(position).getStatus() == 3) {
			viewHolder.actionUse.setText(list.get(position).getDays() + "天后使用");
		}else if(list.get(position).getStatus() == 4) {
			viewHolder.actionUse.setText("正在使用中");
		}else if(list.get(position).getStatus() == 1) {
			viewHolder.actionUse.setText("此卷已过期");
		}
		// Only the integer part of the coupon amount is shown: 15.5 becomes "15", while a value
		// without a dot is shown as is.
		String money = String.valueOf(list.get(position).getCouponMoney());
		if (money.contains(".")) {
			String str = money.substring(0, money.indexOf("."));
			int intgeo = Integer.parseInt(str);
			viewHolder.actionOriginal.setText(String.valueOf(intgeo));
		}else{
			viewHolder.actionOriginal.setText(money);
		}
		viewHolder.actionAfter.setText("原价: " + list.get(position).getOriginalPrice() + "元");
		if (flag == 1) {
			// Final copies let the listeners refer to this row's position and inner box.
			final int index  = position;
			final CheckBox checkBox = viewHolder.checkBox;
			viewHolder.checkBox.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// The box has already toggled itself on this click.
					for(int i = 0 ; i < list.size() ; i ++){
						
						// Every branch tests the clicked coupon, not row i, so the loop clears all
						// rows and then sets only the clicked row: a usable coupon ends up as the
						// single tick, and unticking it leaves none. A status 1 coupon with the
						// right plate matches no branch and leaves the map unchanged.
						if (list.get(index).getStatus() == 0 && list.get(index).getCarNum().equals(carnum)) {
							isSlected.put(i, false);
							if (index == i) {
								isSlected.put(index, checkBox.isChecked());
							}
						}else if (list.get(index).getStatus() == 3) {
							isSlected.put(i, false);
							if (index == i) ToastUtil.showToast(mContext, "该活动券" + list.get(index).getDays() + "天后才可使用");
						}else if (list.get(index).getStatus() == 4) {
							isSlected.put(i, false);
							if (index == i) ToastUtil.showToast(mContext, "该活动券正在使用");
						}else if(!list.get(index).getCarNum().equals(carnum)){
							isSlected.put(i, false);
							if (index == i) ToastUtil.showToast(mContext, "该活动券绑定的车牌号与洗车车牌号不一致");
						}
					}
					// Redraws so both boxes in every row are reset from the map, undoing a tick
					// the box gave itself when the coupon was rejected.
					notifyDataSetChanged();
				}
			});
			viewHolder.layoutCheckBox.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Clicking this outer box does not toggle the inner one, so the inner box is
					// flipped here before the same rule runs on its new state.
					if (checkBox.isChecked()) {
						checkBox.setChecked(false);
					}else{
						checkBox.setChecked(true);
					}
					for(int i = 0 ; i < list.size() ; i ++){

						if (list.get(index).getStatus() == 0 && list.get(index).getCarNum().equals(carnum)) {
							isSlected.put(i, false);
							if (index == i) {
								isSlected.put(index, checkBox.isChecked());
							}
						}else if (list.get(index).getStatus() == 3) {
							isSlected.put(i, false);
							if (index == i) ToastUtil.showToast(mContext, "该活动券" + list.get(index).getDays() + "天后才可使用");
						}else if (list.get(index).getStatus() == 4) {
							isSlected.put(i, false);
							if (index == i) ToastUtil.showToast(mContext, "该活动券正在使用");
						}else if(!list.get(index).getCarNum().equals(carnum)){
							isSlected.put(i, false);
							if (index == i) ToastUtil.showToast(mContext, "该活动券绑定的车牌号与洗车车牌号不一致");
						}
					}
					notifyDataSetChanged();
				}
			});
			// Unboxing needs a map entry for every position, so setData must run before rows are
			// drawn with flag 1.
			viewHolder.checkBox.setChecked(isSlected.get(position));
			viewHolder.layoutCheckBox.setChecked(isSlected.get(position));
		}else {
			// Without selection the inner box is hidden and the outer box ignores clicks.
			viewHolder.checkBox.setVisibility(View.GONE);
			viewHolder.layoutCheckBox.setClickable(false);
		}
		
		return convertView;
	}
	
	public class ViewHolder{
		@ViewInject(R.id.action_check_item)
		private CheckBox checkBox;
		@ViewInject(R.id.action_checkbox)
		private CheckBox layoutCheckBox;
		@ViewInject(R.id.new_action_pay_tv_title)
		private TextView actionTitle;
		@ViewInject(R.id.new_action_pay_tv_plate_number)
		private TextView actionPlateNumber;
		@ViewInject(R.id.new_action_pay_tv_after)
		private TextView actionAfter;
		@ViewInject(R.id.new_action_pay_tv_original)
		private TextView actionOriginal;
		@ViewInject(R.id.new_action_pay_tv_time)
		private TextView actionTime;
		@ViewInject(R.id.new_action_tv_use)
		private TextView actionUse;
	}

}
