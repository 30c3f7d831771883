/*
 * Lists ViolateRegulations records, one row each, showing date, area, act, points with a 分 suffix
 * and money with a ¥ prefix. Rows are recycled through a ViewHolder whose views xUtils injects
 * once per inflated row.
 */
package cn.cyrivo.carservice.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.cyrivo.carservice.R;
import cn.cyrivo.carservice.model.ViolateRegulations;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.List;

public class AChooseProAdapter extends BaseAdapter{
	private Context mContext;
	private List<ViolateRegulations> list;
	public AChooseProAdapter(Context mContext,List<ViolateRegulations> list) {
		this.mContext= mContext;
		this.list = list;
	}
	/**
	 * Replaces the held list and redraws; getResult hands back this same list.
	 */
	public void setData(List<ViolateRegulations> list){
		this.list = list;
		this.notifyDataSetChanged();
	}
	public List<ViolateRegulations> getResult(){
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
		if(convertView==null){
			// Inflated without a parent; the holder is injected once and kept in the tag so
			// recycled rows skip the lookups.
			convertView = LayoutInflater.from(mContext).inflate(R.layout.adapter_aprogram, null);
			viewHolder = new ViewHolder();
			ViewUtils.inject(viewHolder, convertView);
			convertView.setTag(viewHolder);
		}else{
			viewHolder = (ViewHolder) convertView.getTag();
		}
		viewHolder.mTime.setText(list.get(position).getDate());
		viewHolder.mAddress.setText(list.get(position).getArea());
		viewHolder.mBehaviour.setText(list.get(position).getAct());
		// An empty fen shows as "0分", and e.g. "3" shows "3分".
		if(list.get(position).getFen().equals("")){
			viewHolder.mPoint.setText("0分");
		}else{
		    viewHolder.mPoint.setText(list.get(position).getFen() + "分");
        }
		// Money gets a ¥ prefix, e.g. 200 shows as "¥200".
		viewHolder.mPenalty.setText("¥"+list.get(position).getMoney());
		return convertView;
	}
	
	public class ViewHolder{
		@ViewInject(R.id.apd_tv_time)
		private TextView mTime;
		
		@ViewInject(R.id.apd_tv_address)
		private TextView mAddress;
		
		@ViewInject(R.id.apd_tv_behaviour)
		private TextView mBehaviour;
		
		@ViewInject(R.id.apd_tv_point)
		private TextView mPoint;
		
		@ViewInject(R.id.apd_tv_penalty)
		private TextView mPenalty;
	}
	
	
}
