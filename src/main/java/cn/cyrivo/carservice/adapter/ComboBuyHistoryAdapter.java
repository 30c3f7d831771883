/*
 * Shows a user's purchased packages, one row per history record. Each inflated row holds two
 * alternative layouts. The record's type field picks which one is visible and filled: type 0 gets
 * the regular package card, and every other value gets the card with plate number and validity
 * range. Rows are recycled through a ViewHolder whose fields are injected by xUtils.
 */
package cn.cyrivo.carservice.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.cyrivo.carservice.R;
import cn.cyrivo.carservice.model.ComboManagerHistoryGson;
import cn.cyrivo.carservice.utils.Tools;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.List;

public class ComboBuyHistoryAdapter  extends BaseAdapter{

	private Context context;
	private List<ComboManagerHistoryGson.ComboManagerHistoryData> list;
	
	public ComboBuyHistoryAdapter( Context context,List<ComboManagerHistoryGson.ComboManagerHistoryData> list) {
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
			convertView = LayoutInflater.from(context).inflate(R.layout.combo_buy_history_lv, null);
			ViewUtils.inject(holder, convertView);
			convertView.setTag(holder);
		}else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Both layouts live in the same row, so the unused one must be hidden explicitly;
		// otherwise a recycled row could show both.
		if (list.get(position).type == 0) {
			holder.linHistoryNomal.setVisibility(View.VISIBLE);
			holder.relHistory399.setVisibility(View.GONE);
			// If any field here throws, for example when endTime is null or shorter than 10
			// characters, the remaining setText calls are skipped and those views keep whatever
			// the recycled row last held.
			try {
				holder.title.setText(list.get(position).cname);
				holder.priceNow.setText(list.get(position).packagePrice);
				holder.priceFormer.setText(Tools.moneyFormat(list.get(position).originalPrice));
				// setFlags replaces all paint flags with strike-through alone, so the original
				// price is drawn crossed out.
				holder.priceFormer.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
				holder.combination_content.setText(list.get(position).packagesName);
				holder.buyDate.setText(list.get(position).createTime);
				// Keeps the first 10 characters, so a "yyyy-MM-dd HH:mm:ss" value becomes
				// "yyyy-MM-dd".
				holder.period_of_validity.setText(list.get(position).endTime.substring(0, 10));
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			holder.linHistoryNomal.setVisibility(View.GONE);
			holder.relHistory399.setVisibility(View.VISIBLE);
			// The paint flags are replaced first and anti-aliasing is switched back on afterwards,
			// because setFlags would otherwise have cleared it.
			holder.buyTvAfter399.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
			holder.buyTvAfter399.getPaint().setAntiAlias(true);
			holder.buyTitle399.setText(list.get(position).cname);
			holder.buyPlateNumber399.setText(list.get(position).carNum);
			// The start and end dates are cut to 10 characters each and joined with "至" ("to"),
			// giving "yyyy-MM-dd至yyyy-MM-dd". Unlike the type 0 branch, a short or null time here
			// is not caught.
			holder.buyTvTime399.setText(list.get(position).startTime.substring(0, 10)+"至"+list.get(position).endTime.substring(0, 10));
			holder.buyTvOriginal399.setText(list.get(position).packagePrice);
			// The raw originalPrice is wrapped as "原价: …元" (original price … yuan), not passed
			// through Tools.moneyFormat as in the other layout.
			holder.buyTvAfter399.setText("原价: "+list.get(position).originalPrice+"元");
			// The label "购买日期" (purchase date) sits on its own line above the value produced by
			// Tools.timeFormatMonth.
			holder.buyTvUse399.setText("购买日期\n"+Tools.timeFormatMonth(list.get(position).createTime));
		}
		
		return convertView;
	}

	private class ViewHolder{
		@ViewInject(R.id.combo_buy_history_combo_name)
		private TextView title;
		@ViewInject(R.id.combo_buy_history_price_now)
		private TextView priceNow;
		@ViewInject(R.id.combo_buy_history_price_former)
		private TextView priceFormer;
		@ViewInject(R.id.combo_buy_history_combination_content)
		private TextView combination_content;
		@ViewInject(R.id.combo_buy_history_buy_date)
		private TextView buyDate;
		@ViewInject(R.id.combo_buy_history_period_of_validity)
		private TextView period_of_validity;
		@ViewInject(R.id.combo_buy_history_nomal)
		private LinearLayout linHistoryNomal;
		@ViewInject(R.id.combo_buy_history_buy_rel_399)
		private RelativeLayout relHistory399;
		@ViewInject(R.id.combo_buy_history_tv_title)
		private TextView buyTitle399;
		@ViewInject(R.id.combo_buy_history_tv_plate_number)
		private TextView buyPlateNumber399;
		@ViewInject(R.id.combo_buy_history_tv_time)
		private TextView buyTvTime399;
		@ViewInject(R.id.combo_buy_history_tv_original)
		private TextView buyTvOriginal399;
		@ViewInject(R.id.combo_buy_history_tv_after)
		private TextView buyTvAfter399;
		@ViewInject(R.id.combo_buy_history_tv_use)
		private TextView buyTvUse399;
	}
}
