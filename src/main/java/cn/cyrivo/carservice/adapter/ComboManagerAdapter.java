/*
 * Lists the packages on sale and routes a purchase tap to the right screen. Each row's dcscType
 * chooses between two layouts inside one inflated view. Type 3 shows the regular card with
 * contents, sales count and validity, and buying opens the pay center. Type 2 shows the card with
 * its active period, and paying opens the car list so a car can be chosen first. In both cases a
 * user who is not logged in is sent to the login screen with flag 5, and the tapped item travels
 * to the next screen as a Serializable intent extra.
 */
package cn.cyrivo.carservice.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.cyrivo.carservice.R;
import cn.cyrivo.carservice.activity.CarListActivity;
import cn.cyrivo.carservice.activity.ComboManagerPayCenterActivity;
import cn.cyrivo.carservice.activity.LoginActivity;
import cn.cyrivo.carservice.model.ComboManagerGson;
import cn.cyrivo.carservice.utils.Tools;
import cn.cyrivo.carservice.utils.UserInfoToolUtil;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.io.Serializable;
import java.util.List;

public class ComboManagerAdapter extends BaseAdapter{

	private Context context;
	private List<ComboManagerGson.ComboManagerDataDetail> list;
	
	public ComboManagerAdapter( Context context,List<ComboManagerGson.ComboManagerDataDetail> list) {
		super();
		this.context = context;
		this.list = list;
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
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.new_combo_manager_lv, null);
			ViewUtils.inject(holder, convertView);
			convertView.setTag(holder);
		}else {
			holder = (ViewHolder) convertView.getTag();
		}
		// For any dcscType other than 3 or 2 neither block runs, and the row is returned with
		// whatever visibility and text it was inflated or recycled with.
		if (list.get(position).dcscType == 3) {
			holder.linNomal.setVisibility(View.VISIBLE);
			holder.lin399.setVisibility(View.GONE);
			// An exception anywhere in this block, such as a null or short startTime, is only
			// printed and skips the remaining setText calls. The click listener below is still
			// attached.
			try {
				holder.title.setText(list.get(position).cname);
				holder.priceNow.setText(list.get(position).packagePrice);
				holder.priceFormer.setText(Tools.moneyFormat(list.get(position).originalPrice));
				holder.priceFormer.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
				// Joins each part as count plus project name with "+". For example, parts (2, "A")
				// and (1, "B") build "2A+1B+", and the trailing "+" is cut off to give "2A+1B". A
				// null or empty part list leaves the text empty.
				String combination="";
				if (list.get(position).list != null) {
					for (int i = 0; i < list.get(position).list.size(); i++) {
						combination=combination+ list.get(position).list.get(i).num+list.get(position).list.get(i).clearProject+"+";
					}
				}
				if (combination == null || combination.equals(""))
					holder.combination_content.setText("");
				else
					holder.combination_content.setText(combination.substring(0,combination.length()-1));
				holder.sellNum.setText(list.get(position).saleNum);
				// The start and end dates are each cut to 10 characters and joined with " , ".
				holder.period_of_validity.setText(list.get(position).startTime.substring(0, 10)+" , "+ list.get(position).endTime.substring(0, 10));
			} catch (Exception e) {
				e.printStackTrace();
			}
			// A new listener replaces the old one on every bind. It captures the final position,
			// so a recycled row always acts on the item it currently shows.
			holder.BuyBtn.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if (UserInfoToolUtil.checkUserLogin(context)) {
						Intent intent = new Intent(context, ComboManagerPayCenterActivity.class);
						// The cast needs the item to implement Serializable; the whole item is
						// passed to the pay center under "list".
						intent.putExtra("list", (Serializable)list.get(position));
						context.startActivity(intent);
					} else {
						Intent intent = new Intent(context, LoginActivity.class);
						intent.putExtra("flag", 5);
						context.startActivity(intent);
					}
				}
			});
		}else if (list.get(position).dcscType == 2) {
			holder.linNomal.setVisibility(View.GONE);
			holder.lin399.setVisibility(View.VISIBLE);
			// Here the two dates are joined with "至" ("to") instead of the " , " used by the
			// regular card, and this branch has no try/catch around the substring calls.
			holder.itemTime.setText(list.get(position).startTime.substring(0,10)+"至"+list.get(position).endTime.substring(0,10));
			holder.itemPrice.setText(list.get(position).packagePrice);
			holder.itemTitle.setText(list.get(position).cname);
			holder.costPrice.setText("原价:  "+list.get(position).originalPrice+"元");
			// setFlags leaves only strike-through set, so anti-aliasing is turned back on right
			// after.
			holder.costPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
			holder.costPrice.getPaint().setAntiAlias(true);
			holder.payButton.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if (UserInfoToolUtil.checkUserLogin(context)) {
						// entryType 5 tells CarListActivity how it was opened, and the package id
						// and the full item go with it.
						Intent intent = new Intent(context, CarListActivity.class);
						intent.putExtra("entryType", 5);
						System.out.println("cid"+list.get(position).cid);
						intent.putExtra("cid", list.get(position).cid);
						intent.putExtra("list", (Serializable) list.get(position));
						context.startActivity(intent);
					} else {
						Intent intent = new Intent(context, LoginActivity.class);
						intent.putExtra("flag", 5);
						context.startActivity(intent);
					}
				}
			});
		}
		
		return convertView;
	}

	private class ViewHolder{
		@ViewInject(R.id.combo_name)
		private TextView title;
		@ViewInject(R.id.price_now)
		private TextView priceNow;
		@ViewInject(R.id.price_former)
		private TextView priceFormer;
		@ViewInject(R.id.combination_content)
		private TextView combination_content;
		@ViewInject(R.id.period_of_validity)
		private TextView period_of_validity;
		@ViewInject(R.id.had_sell_num)
		private TextView sellNum;
		@ViewInject(R.id.buy_btn)
		private LinearLayout BuyBtn;
		@ViewInject(R.id.combination_lin_nomal)
		private LinearLayout linNomal;
		@ViewInject(R.id.combo_lin_399)
		private LinearLayout lin399;
		@ViewInject(R.id.combo_actiion_time)
		private TextView itemTime;
		@ViewInject(R.id.combo_manager_item_picke)
		private TextView itemPrice;
		@ViewInject(R.id.combo_manager_item_title)
		private TextView itemTitle;
		@ViewInject(R.id.combo_cost_price)
		private TextView costPrice;
		@ViewInject(R.id.combo_go_pay_button)
		private LinearLayout payButton;
	} 
}
