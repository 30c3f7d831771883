/*
 * Backs a list view with the detail entries of the first project group whose clearType is "1", as
 * a single-choice group stored in the shared Constants.list1. A check change, made on the checkbox
 * or by tapping the row, clears list1 and every detail's isCheck flag, posts message 3, and
 * records the new pick. It then posts messages 2 and 3. It follows the "0"-group adapter but
 * differs in the group it picks, the shared list it fills and the messages it sends at the end.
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

import java.util.ArrayList;
import java.util.List;

public class CleanCarProjectItemNewAdapter extends BaseAdapter{
	private Context 									context;
	private List<ProjectGson.ProjectData> 				list;

	/**
	 * Groups whose clearType is "1", in input order; only the first one's details are shown and
	 * edited.
	 */
	private List<ProjectGson.ProjectData>				outCleanlist;	// 里外的List

	private Handler 									handler;


	public CleanCarProjectItemNewAdapter(Context context,
								  List<ProjectGson.ProjectData> list,String quickType,Handler handler){
		this.context = context;
		this.list = list;
		this.handler = handler;

		// A null clearType throws here. With no "1" entry, outCleanlist stays null and the list
		// shows no rows.
		for (int i = 0; i < list.size(); i++){
			if (list.get(i).clearType.equals("1")){
				if(outCleanlist==null){
					outCleanlist=new ArrayList<>();
				}
				outCleanlist.add(list.get(i));
			}
		}
	}
	@Override
	public int getCount() {

		// Covers the no-match case left by the constructor, giving an empty list instead of
		// reading a null field.
		if (outCleanlist == null) {
			return 0;
		}
		return outCleanlist.get(0).list.size();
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
		// A new row is inflated on every call and convertView is ignored, so each row carries only
		// the listener set for its own position.
		convertView = LayoutInflater.from(context).inflate(R.layout.clean_car_project_item_lv, null);
		ViewUtils.inject(viewHolder, convertView);
		convertView.setTag(viewHolder);

		try {
			viewHolder.projectName.setText(outCleanlist.get(0).list.get(position).projectName);
			viewHolder.projectPrice.setText("¥ " + outCleanlist.get(0).list.get(position).price);
			// The checked state is restored before the listener is attached, so binding does not
			// run the selection code.
			viewHolder.checkBox.setChecked(outCleanlist.get(0).list.get(position).isCheck);
			viewHolder.explain.setText(outCleanlist.get(0).list.get(position).remark);
		}catch (Exception e){
			e.printStackTrace();
		}
		viewHolder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// Single choice: list1 and every isCheck flag are reset first, so checking a row
				// replaces any earlier pick and unchecking leaves list1 empty.
				Constants.list1.clear();

				for (int i = 0; i < outCleanlist.get(0).list.size(); i++) {
					outCleanlist.get(0).list.get(i).isCheck = false;
				}
				// With the later call in setHadChooseText, the handler gets message 3 twice for
				// each change: once here after the reset and once at the end.
				handler.obtainMessage(3).sendToTarget();

				if (isChecked){
					Constants.list1.add(outCleanlist.get(0).list.get(position));
					outCleanlist.get(0).list.get(position).isCheck = true;
				} else {
					Constants.list1.remove(outCleanlist.get(0).list.get(position));
					outCleanlist.get(0).list.get(position).isCheck = false;
				}

				setHadChooseText();
			}
		});

		viewHolder.itemRela.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A tap anywhere on the row toggles the checkbox, which goes through the listener
				// above.
				viewHolder.checkBox.toggle();
			}
		});

		return convertView;
	}


	// 拿到已选择的项目和套餐
	private void setHadChooseText() {
		// Posts message 2 and then message 3; list1 is not deduplicated, since the listener clears
		// it before each add.
		handler.obtainMessage(2).sendToTarget();
		handler.obtainMessage(3).sendToTarget();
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
