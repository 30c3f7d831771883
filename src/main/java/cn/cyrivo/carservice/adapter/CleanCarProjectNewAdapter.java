/*
 * Shows car-wash project groups as rows, and each row holds a nested list of that group's items.
 * Every group's clearType picks the row's header text and icon. The same clearType, along with the
 * quickType and Handler given to the constructor, is then passed to a new
 * CleanCarProjectItemAdapter, which fills the row's inner NoScrollListView. The outer list is read
 * on each bind, so changes to it show up only when the views are rebound.
 */
package cn.cyrivo.carservice.adapter;

import android.content.Context;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.cyrivo.carservice.R;
import cn.cyrivo.carservice.model.ProjectGson;
import cn.cyrivo.carservice.widget.NoScrollListView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.List;

public class CleanCarProjectNewAdapter extends BaseAdapter{
	
	private Context context;
	private List<ProjectGson.ProjectData> list;
	/**
	 * Only the adapter built by the latest getView call is kept here; each row gets its own, so
	 * this field is overwritten on every bind.
	 */
	private CleanCarProjectItemAdapter adapter;
	/**
	 * quickType and handler are not read in this class; they are handed unchanged to every inner
	 * item adapter.
	 */
	private String quickType;
	private Handler handler;
	
	public CleanCarProjectNewAdapter(Context context, List<ProjectGson.ProjectData> list, String quickType, Handler handler) {
		super();
		this.context = context;
		this.list = list;
		this.quickType = quickType;
		this.handler = handler;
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
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A new row is inflated and its views are injected into a holder only once; recycled rows
		// reuse the holder stored in the tag.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.clean_car_project_lv, null);
			ViewUtils.inject(holder, convertView);
			convertView.setTag(holder);
		}else {
			holder = (ViewHolder) convertView.getTag();
		}
		// "1" gives the exterior-care header (single choice, required), "0" gives interior care
		// (multi-choice), and any other value falls to the third "other care" header and icon.
		if (list.get(position).clearType.equals("1")) {
			holder.clearType.setText("外部护理（单选）（必选）");
			holder.itemNum.setBackgroundResource(R.drawable.clean_car_project01);
		} else if (list.get(position).clearType.equals("0")) {
			holder.clearType.setText("内部护理（多选）");
			holder.itemNum.setBackgroundResource(R.drawable.clean_car_project02);
		} else {
			holder.clearType.setText("其他护理（多选）");
			holder.itemNum.setBackgroundResource(R.drawable.clean_car_project03);
		}
		for (int i = 0; i < list.get(position).list.size(); i++) {
			Log.e("isCheck", list.get(position).list.get(i).isCheck+"");
		}
		// The inner adapter is rebuilt on every bind because a recycled row may have shown a
		// different group. Passing clearType lets the item list know which kind of group it
		// belongs to.
		adapter = new CleanCarProjectItemAdapter(context, list.get(position).list, list.get(position).clearType, quickType, handler);
		holder.listView.setAdapter(adapter);
		return convertView;
	}
	
	private class ViewHolder{
		@ViewInject(R.id.clean_car_project_type)
		private TextView clearType;
		@ViewInject(R.id.clean_car_project_item_num)
		private ImageView itemNum;
		@ViewInject(R.id.clean_car_project_listview1)
		private NoScrollListView listView;
	}

}
