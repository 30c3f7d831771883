/*
 * Shows a flat list of project details and writes the user's picks into one of the shared
 * selection lists in Constants, chosen by clearType. With "1" a click handler keeps at most one
 * pick in list1. With "0" picks are added to or removed from list2, and with any other value to or
 * from list3. Each change ends in setHadChooseText, which removes duplicates from list2 and list3
 * and posts message 2 to the handler. Rows restore their state from the detail objects' isCheck
 * flags, so the selection survives a redraw only because those flags live on the shared objects.
 */
package cn.cyrivo.carservice.adapter;

import android.content.Context;
import android.os.Handler;
import android.util.Log;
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

public class CleanCarProjectItemAdapter extends BaseAdapter{
	private Context 										context;
	private List<ProjectGson.ProjectData.ProjectDetail> 	list;
	/**
	 * Selects the mode in getView: "1", "0" or anything else; a null value throws there.
	 */
	private String 											clearType;
	private String 											quickType;
	private Handler 										handler;


	public CleanCarProjectItemAdapter(Context context,
	                                  List<ProjectGson.ProjectData.ProjectDetail> list,String clearType,String quickType,Handler handler){
		this.context = context;
		this.list = list;
		this.clearType = clearType;
		this.quickType = quickType;
		this.handler = handler;
	}
	@Override
	public int getCount() {

		// One row per detail, read from the list given to the constructor.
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
		// Every row is inflated anew and convertView is ignored, so no listener from an earlier
		// position is carried over.
		convertView = LayoutInflater.from(context).inflate(R.layout.clean_car_project_item_lv, null);
		ViewUtils.inject(viewHolder, convertView);
		convertView.setTag(viewHolder);

		try {
			viewHolder.projectName.setText(list.get(position).projectName);
			viewHolder.projectPrice.setText("¥ " + list.get(position).price);
			// The state is set before any listener is attached, so restoring a checked row does
			// not run the selection code.
			viewHolder.checkBox.setChecked(list.get(position).isCheck);
			viewHolder.explain.setText(list.get(position).remark);
		}catch (Exception e){
			e.printStackTrace();
		}

		// Mode "1" uses a click listener; a CheckBox toggles itself before its click listener
		// runs, so isChecked() below already holds the new state.
		if (clearType.equals("1")){		// 里外的
			viewHolder.checkBox.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Clearing list1 and every isCheck flag first makes this a single-choice
					// group: checking a row replaces an earlier pick, and unchecking leaves list1
					// empty.
					Constants.list1.clear();

					for (int i = 0; i < list.size(); i++) {
						list.get(i).isCheck = false;
					}
					// Message 1 is posted once after the reset and once more after the new state
					// is applied, so the handler gets two per click.
					handler.obtainMessage(1).sendToTarget();

					if (viewHolder.checkBox.isChecked()){
						Constants.list1.add(list.get(position));
						list.get(position).isCheck = true;
						handler.obtainMessage(1).sendToTarget();
					} else {
						ProjectGson.ProjectData.ProjectDetail projectDetail = new ProjectGson().new ProjectData().new  ProjectDetail();
						projectDetail.projectName = list.get(position).projectName;
						projectDetail.project = list.get(position).project;
						projectDetail.price = list.get(position).price;
						Constants.list1.remove(list.get(position));
						list.get(position).isCheck = false;
						handler.obtainMessage(1).sendToTarget();
					}

					setHadChooseText();
				}
			});
		} else if (clearType.equals("0")){	//基本组合
			// Modes "0" and the fallback are multi-choice: each row adds or removes only its own
			// detail and leaves other picks in place.
			viewHolder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					Log.e("进来吗", "进来吗1");
					if (isChecked){
						Constants.list2.add(list.get(position));
						Log.e("清理了吗", "清理了1");
						list.get(position).isCheck = true;
					} else {
						Constants.list2.remove(list.get(position));
						list.get(position).isCheck = false;
						Log.e("清理了吗", "清理了");
					}
						Log.e("清理了吗", "清理了3");
					setHadChooseText();
				}
			});
		} else {	// 加包
			// Any clearType other than "1" or "0" ends up here and collects into list3.
			viewHolder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					Log.e("进来吗", "进来吗2");
					if (isChecked){
						Constants.list3.add(list.get(position));
						list.get(position).isCheck = true;
					} else {
						Constants.list3.remove(list.get(position));
						list.get(position).isCheck = false;
					}
					setHadChooseText();
				}
			});
		}

		return convertView;
	}


	// 拿到已选择的项目和套餐
	private void setHadChooseText() {
		// Rebuilding through a HashSet drops repeats; for example, a detail added twice to list2
		// comes back once. Repeats are judged by ProjectDetail's equals and hashCode, and the
		// refilled lists follow the set's iteration order, not insertion order.
		Set<ProjectGson.ProjectData.ProjectDetail> set2 = new HashSet<ProjectGson.ProjectData.ProjectDetail>(Constants.list2);		//去除重复的基本组合List
		Set<ProjectGson.ProjectData.ProjectDetail> set3 = new HashSet<ProjectGson.ProjectData.ProjectDetail>(Constants.list3);		//去除重复的加包List
		Constants.list2.clear();
		Constants.list3.clear();
		Constants.list2.addAll(set2);
		Constants.list3.addAll(set3);

		// Only message 2 is sent here, and list1 is left alone because mode "1" clears it before
		// each add.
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
