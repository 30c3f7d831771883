/*
 * Shows the multi-select extra care group, one row per project. The constructor keeps only
 * projects whose clearType is "2". Every row gets the same heading and icon, and its nested list
 * is driven by a new CleanCarProjectItem_InnerOrOtherAdapter. That adapter is given the project's
 * own items, its clearType, and the shared quickType and handler.
 */
package cn.cyrivo.carservice.adapter;

import android.content.Context;
import android.os.Handler;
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

import java.util.ArrayList;
import java.util.List;

/**
 * 其他护理（clearType为2的加包项目，多选）：每组一行，行内是该组项目的列表
 */
public class CleanCarProjectInnerOrOtherAdapter extends BaseAdapter{

	private Context context;
	private List<ProjectGson.ProjectData> otherList;	// clearType为2的List
	private String quickType;
	private Handler handler;

	public CleanCarProjectInnerOrOtherAdapter(Context context, List<ProjectGson.ProjectData> list, String quickType, Handler handler) {
		super();
		this.context = context;
		this.quickType = quickType;
		this.handler = handler;
		otherList = new ArrayList<ProjectGson.ProjectData>();
		// Filters once, at construction, so later changes to the passed list are not seen. An
		// entry with a null clearType throws here.
		for (int i = 0; i < list.size(); i++) {
			if (list.get(i).clearType.equals("2")) {
				otherList.add(list.get(i));
			}
		}
	}

	@Override
	public int getCount() {
		return otherList.size();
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
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.clean_car_project_lv, null);
			ViewUtils.inject(holder, convertView);
			convertView.setTag(holder);
		}else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.clearType.setText("其他护理（多选）");
		holder.itemNum.setBackgroundResource(R.drawable.clean_car_project03);
		// A fresh inner adapter is built on every bind, recycled rows included. This way each row
		// always shows the items of the project at its own position.
		holder.listView.setAdapter(new CleanCarProjectItem_InnerOrOtherAdapter(context, otherList.get(position).list,
				otherList.get(position).clearType, quickType, handler));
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
