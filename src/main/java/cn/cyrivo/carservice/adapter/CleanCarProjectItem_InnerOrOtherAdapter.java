/*
 * Shows a flat list of project details as a multi-choice group. Picks go to Constants.list2 when
 * clearType is "0" and to list3 when it is "2". A check change, made on the checkbox or by tapping
 * the row, adds or removes only that row's detail and sets its isCheck flag. It then calls
 * setHadChooseText, which deduplicates both lists and posts message 2 to the handler. Rows restore
 * their checked state from isCheck, so the flags on the shared detail objects carry the selection
 * across redraws.
 */
package cn.cyrivo.carservice.adapter;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.cyrivo.carservice.R;
import cn.cyrivo.carservice.global.Constants;
import cn.cyrivo.carservice.model.ProjectGson;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class CleanCarProjectItem_InnerOrOtherAdapter extends BaseAdapter{
	private Context 										context;
	private List<ProjectGson.ProjectData.ProjectDetail> 	list;
	private String 											clearType;	//  0基础组合，2加包
	private String 											quickType;
	private Handler 										handler;


	public CleanCarProjectItem_InnerOrOtherAdapter(Context context,
	                                               List<ProjectGson.ProjectData.ProjectDetail> list,String clearType,String quickType,Handler handler){
		this.context = context;
		this.list = list;
		this.clearType = clearType;
		this.quickType = quickType;
		this.handler = handler;
	}
	@Override
	public int getCount() {

		// One row per detail in the list given to the constructor.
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
		final ViewHolder viewHolder;
		viewHolder = new ViewHolder();
		// Every call inflates a new row and ignores convertView, so no listener from another
		// position is carried over.
		convertView = LayoutInflater.from(context).inflate(R.layout.clean_car_project_item_lv, null);
		ViewUtils.inject(viewHolder, convertView);
		convertView.setTag(viewHolder);

		// A binding exception is printed, and the row is still returned with whatever fields were
		// already set.
		try {
			viewHolder.projectName.setText(list.get(position).projectName);
			viewHolder.projectPrice.setText("¥ " + list.get(position).price);
			// The checked state is set before the listener is attached below, so restoring a row
			// does not change list2 or list3.
			viewHolder.checkBox.setChecked(list.get(position).isCheck);
			viewHolder.explain.setText(list.get(position).remark);
		}catch (Exception e){
			e.printStackTrace();
		}
		viewHolder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// clearType is read when the check changes; a value other than "0" or "2" updates
				// no list and no flag, but setHadChooseText still runs and posts message 2.
				if (clearType.equals("0")){					//  0基础组合项目
					if (isChecked){
						Constants.list2.add(list.get(position));
						list.get(position).isCheck = true;
					} else {
						Constants.list2.remove(list.get(position));
						list.get(position).isCheck = false;
					}
				} else if (clearType.equals("2")){			// 2   加包项目
					if (isChecked){
						Constants.list3.add(list.get(position));
						list.get(position).isCheck = true;
					} else {
						Constants.list3.remove(list.get(position));
						list.get(position).isCheck = false;
					}
				}

				setHadChooseText();

			}
		});
		viewHolder.itemRela.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A tap on the row toggles the checkbox and so runs the checked-change listener
				// above.
				viewHolder.checkBox.toggle();
			}
		});

		return convertView;
	}


	// 拿到已选择的项目和套餐
	private void setHadChooseText() {
		// The HashSet drops repeats as judged by ProjectDetail's equals and hashCode; for example,
		// a detail present twice in list3 comes back once. The refilled lists follow the set's
		// iteration order, not insertion order.
		Set<ProjectGson.ProjectData.ProjectDetail> set2 = new HashSet<ProjectGson.ProjectData.ProjectDetail>(Constants.list2);		//去除重复的基础组合List
		Set<ProjectGson.ProjectData.ProjectDetail> set3 = new HashSet<ProjectGson.ProjectData.ProjectDetail>(Constants.list3);		//去除重复的加包List
		Constants.list2.clear();
		Constants.list3.clear();
		Constants.list2.addAll(set2);
		Constants.list3.addAll(set3);

		// Only message 2 is posted, after both lists have been rebuilt.
		handler.obtainMessage(2).sendToTarget();
	}


	private class ViewHolder {
		@ViewInject(R.id.clean_car_project_item)								// 项目Item
		private RelativeLayout itemRela;
		@ViewInject(R.id.clean_car_project_item_checkbox)						// CheckBox
		private CheckBox checkBox;
		@ViewInject(R.id.clean_car_project_name)								// 项目名称
		private TextView projectName;
		@ViewInject(R.id.clean_car_project_price)								// 项目价格
		private TextView projectPrice;
		@ViewInject(R.id.clean_car_project_explain)								// 项目说明
		private TextView explain;
	}

}
