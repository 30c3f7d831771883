/*
 * Lists violation records for a single choice: each row shows date, area, act, points and fine
 * beside a check box. Selection lives in isSlected, a map from row index to flag, not in the
 * views, so recycled rows are re-checked from it on every bind. A tap clears every flag and sets
 * only the tapped index, and getResult returns the first selected record, or null when none is
 * selected.
 */
package cn.cyrivo.carservice.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import cn.cyrivo.carservice.R;
import cn.cyrivo.carservice.model.ViolateRegulations;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 选择违章记录适配器
 * 
 */
public class ChooseViolateProAdapter extends BaseAdapter {

	public ChooseViolateProAdapter(Context context,
			List<ViolateRegulations> list) {
		this.mContext = context;
		this.list = list;
		isSlected = new HashMap<Integer, Boolean>();
		// Every index starts unselected so the map holds one entry per row, which getView and
		// getResult rely on.
		for (int i = 0; i < list.size(); i++) {
			isSlected.put(i, false);

		}
	}

	public void setData(List<ViolateRegulations> list) {
		this.list = list;
		// A new list starts with no row chosen, one entry per row, as in the constructor.
		isSlected.clear();
		for (int i = 0; i < list.size(); i++) {
			isSlected.put(i, false);
		}
		this.notifyDataSetChanged();

	}

	public ViolateRegulations  getResult() {
		// Walks indexes 0 to map size minus one, which matches the list because the constructor
		// and setData fill one entry per row.
		for (int i = 0; i < isSlected.size(); i++) {
			if (isSlected.get(i)) {
				return list.get(i);

			}
		}
		return null;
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewholder = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.adapter_choose_violate_pro, null);
			viewholder = new ViewHolder();
			ViewUtils.inject(viewholder, convertView);
			convertView.setTag(viewholder);
		} else {
			viewholder = (ViewHolder) convertView.getTag();
		}
		final int index = position;
		viewholder.checkBox.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Clearing every flag before setting index keeps at most one row chosen: with
				// three rows and index 2 the map becomes false, false, true.
				for (int i = 0; i < list.size(); i++) {
					isSlected.put(i, false);
					if (index == i) {
						isSlected.put(index, true);

					}
				}
				ChooseViolateProAdapter.this.notifyDataSetChanged();
			}

		});
		viewholder.mTime.setText(list.get(position).getDate());
		viewholder.mAddress.setText(list.get(position).getArea());
		viewholder.mBehaviour.setText(list.get(position).getAct());
		viewholder.mPoint.setText(list.get(position).getFen() + "分");
		viewholder.mPenalty.setText("¥" + list.get(position).getMoney());
		// The map value is unboxed here, so every bound position needs an entry; a missing one
		// would throw.
		viewholder.checkBox.setChecked(isSlected.get(position));

		return convertView;
	}

	public class ViewHolder {
		@ViewInject(R.id.checkBox)
		private CheckBox checkBox;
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

	private Context mContext;
	private List<ViolateRegulations> list;
	/**
	 * Keys are row positions from 0 to list size minus one; at most one value is true after a tap.
	 */
	private Map<Integer, Boolean> isSlected;
}
