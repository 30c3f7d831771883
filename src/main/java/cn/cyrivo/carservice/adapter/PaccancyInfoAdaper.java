/*
 * Lists traffic violation records, each row showing the act, handling status, area and date, plus
 * an icon that is hidden once the record is read. upData swaps the list and asks for a redraw.
 * getItem returns null rather than the record, so the data can only be reached through the list
 * that was passed in.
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
import cn.cyrivo.carservice.model.ViolateRegulations;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.List;

public class PaccancyInfoAdaper extends BaseAdapter {
	private List<ViolateRegulations> list;
	private Context mContext;

	public PaccancyInfoAdaper(Context mContext, List<ViolateRegulations> list) {
		this.mContext = mContext;
		this.list = list;
	}

	public void upData(List<ViolateRegulations> list) {
		this.list = list;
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
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		// A recycled row reuses the holder stored in its tag. Every field below is therefore set
		// on each bind, so no state leaks from a row's previous position.
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.adapter_paccancy_info, null);
			viewHolder = new ViewHolder();
			ViewUtils.inject(viewHolder, convertView);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		System.out.println("list.get(position).getIsRead()"+list.get(position).getIsRead());
		// An isRead value of 1 hides the icon, using INVISIBLE so the row layout does not shift.
		// Any other value shows it.
		if(list.get(position).getIsRead()==1){
			viewHolder.isReade.setVisibility(View.INVISIBLE);
		}else{
			viewHolder.isReade.setVisibility(View.VISIBLE);
		}
		// Only the exact text "已处理" (handled) gets the gray badge, and every other text gets blue.
		// The same text is then shown as the badge label.
		if(list.get(position).getHandled().equals("已处理")){
			viewHolder.tvIsDo.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.shape_bg_gray));
		}else{
			viewHolder.tvIsDo.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.shape_bg_blue));
		}
		viewHolder.tvContent.setText(list.get(position).getAct());
		viewHolder.tvIsDo.setText(list.get(position).getHandled());
		viewHolder.tvAddress.setText(list.get(position).getArea());
		viewHolder.tvTime.setText(list.get(position).getDate());
		return convertView;
	}

	public class ViewHolder {
		@ViewInject(R.id.adapter_tv_content)
		private TextView tvContent;
		@ViewInject(R.id.adapter_tv_isdo)
		private TextView tvIsDo;
		@ViewInject(R.id.adapter_tv_address)
		private TextView tvAddress;
		@ViewInject(R.id.paccancy_tv_time)
		private TextView tvTime;
		@ViewInject(R.id.paccancy_iv_icon)
		private ImageView isReade;
	}

}
