/*
 * Shows a questionnaire question's options as numbered check boxes and tracks which are ticked, as
 * either single choice (type 1) or multiple choice (type 2). setData loads the options and the
 * type, and marks every position unticked in selectMap. getView draws each row from that map and
 * installs a click listener that updates the map and redraws the list. getResult reads the map
 * back as comma-separated option ids. setData must run for the current list before rows are drawn,
 * because getView unboxes selectMap's entry for each position.
 */
package cn.cyrivo.carservice.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;

import cn.cyrivo.carservice.R;
import cn.cyrivo.carservice.model.QuestionnaireModelGson;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 问题答案的适配
 */
@SuppressLint("UseSparseArrays")
public class QuestionsAndAnswersAdapter extends BaseAdapter {
	private List<QuestionnaireModelGson.QuestionnaireModelDetail.optionsVoDetail> list;
	/**
	 * Ticked state keyed by row position, from 0 to list.size() - 1. The check boxes are recycled,
	 * so this map, not the views, holds the answer.
	 */
	private Map<Integer, Boolean> selectMap;
	private Context mContext;
	private LayoutInflater mInflater;

	/**
	 * A value of 1 gives the round single-choice icon and exclusive ticking, and 2 gives the
	 * check-box icon and independent ticking. Any other value leaves the icon as the recycled row
	 * had it, and a click then only redraws.
	 */
	private int type;

	public QuestionsAndAnswersAdapter(Context mContext,
			List<QuestionnaireModelGson.QuestionnaireModelDetail.optionsVoDetail> list) {
		this.mContext = mContext;
		this.list = list;
		this.mInflater = LayoutInflater.from(mContext);
		this.selectMap = new HashMap<Integer, Boolean>();
	}

	public void setData(int type, List<QuestionnaireModelGson.QuestionnaireModelDetail.optionsVoDetail> list) {
		this.list.clear();
		this.list = list;
		this.type = type;
		// Resetting every position means a newly loaded question starts with nothing ticked.
		for (int i = 0; i < list.size(); i++) {
			selectMap.put(i, false);
		}
		notifyDataSetChanged();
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
		ViewHolder viewHolder = null;
		if (convertView == null) {
			convertView = mInflater.inflate(
					R.layout.adapter_questions_and_answers, null);
			viewHolder = new ViewHolder();
			ViewUtils.inject(viewHolder, convertView);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		switch (type) {
		// 单选
		case 1:
			Drawable drawable = mContext.getResources().getDrawable(
					R.drawable.selector_fill_order_sex);
			// / 这一步必须要做,否则不会显示.
			drawable.setBounds(0, 0, drawable.getMinimumWidth(),
					drawable.getMinimumHeight());
			viewHolder.checkBox.setCompoundDrawables(drawable, null, null, null); /*
																				 * 设置图片
																				 * 位置
																				 * 为左
																				 */
			break;
		// 多选
		case 2:
			Drawable drawableMuch = mContext.getResources().getDrawable(
					R.drawable.selector_check_box);
			// / 这一步必须要做,否则不会显示.
			drawableMuch.setBounds(0, 0, drawableMuch.getMinimumWidth(),
					drawableMuch.getMinimumHeight());
			viewHolder.checkBox.setCompoundDrawables(drawableMuch, null, null,
					null); /* 设置图片 位置 为左 */
			break;
		default:
			break;
		}

		final int index = position;
		final CheckBox checkBox = viewHolder.checkBox;

		viewHolder.checkBox.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				switch (type) {
				// 单选
				case 1:
					// Clears every entry and keeps only the clicked one's new state. With options
					// 0, 1 and 2 and option 2 ticked, clicking 0 gives {0:true, 1:false, 2:false}.
					// Clicking the already ticked option leaves none ticked.
					for (int i = 0; i < list.size(); i++) {
						selectMap.put(i, false);
						if (index == i) {
							selectMap.put(index, checkBox.isChecked());
						}
					}
					break;
				// 多选
				case 2:
					// Other entries keep their value, and only the clicked position takes the
					// box's new state.
					for (int i = 0; i < list.size(); i++) {
						selectMap.put(i, selectMap.get(i));
						if (index == i) {
							selectMap.put(index, checkBox.isChecked());
						}
					}
					break;
				default:
					break;
				}
				// Redrawing makes every visible row reread selectMap, which is how single choice
				// unticks the previously ticked box.
				notifyDataSetChanged();
			}

		});

		// The state is set from the map on every bind, so a recycled view never shows another
		// row's tick. Numbering starts at 1, so position 0 reads "1 、" followed by its option
		// name.
		viewHolder.checkBox.setChecked(selectMap.get(position));
		int positionIdex = position + 1;
		viewHolder.checkBox.setText(String.valueOf(positionIdex) + " 、"
				+ list.get(position).getOptionName());
		return convertView;
	}

	public class ViewHolder {
		@ViewInject(R.id.questons_answers_cb)
		CheckBox checkBox;
	}

	/**
	 * 获取选中的结果
	 * 
	 * @return String
	 */
	public String getResult() {
		String result = "";
		// Collects the ids of ticked options in list order, so ids 5 and 8 give "5,8". The
		// trailing comma is cut off, and with nothing ticked the result is empty.
		for (int i = 0; i < list.size(); i++) {
			if (selectMap.get(i)) {
				result += list.get(i).getOptionId() + ",";
			}
		}
		if (result != "") {
			result = result.substring(0, result.length() - 1);
		}
		return result;
	}
}
