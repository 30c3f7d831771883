/*
 * Builds a two-column grid of checkbox labels directly inside a LinearLayout. Each inflated row
 * holds two CheckBoxes fed from consecutive list items. listType "2" shows every label checked and
 * disabled. listType "1" makes labels selectable, and checking or unchecking one adds or removes
 * its label id in StarIdList. Both the constructor and upData clear the layout and rebuild it
 * through upView, and upData also empties the collected ids. starType is only stored and handed
 * back by getResultStar.
 */
package cn.cyrivo.carservice.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;

import cn.cyrivo.carservice.R;
import cn.cyrivo.carservice.model.NewCommentStarDetail;

import java.util.ArrayList;
import java.util.List;

public class NewCommetGirgViewAdapter {

	private Context context;
	public List<NewCommentStarDetail> list;
	public String starType;
	public String listType;
	private LinearLayout guestGridView;
	/**
	 * Ids of the labels currently checked. Each check adds one entry and each uncheck removes one
	 * equal string. The list is empty again after upData.
	 */
	public List<String> StarIdList;

	public NewCommetGirgViewAdapter(Context context,
			List<NewCommentStarDetail> list, String starType, String listType,
			LinearLayout guestGridView) {
		super();
		this.context = context;
		this.list = list;
		this.starType = starType;
		this.listType = listType;
		this.guestGridView = guestGridView;
		StarIdList = new ArrayList<String>();
		guestGridView.removeAllViews();
		upView();
	}

	public void upData(List<NewCommentStarDetail> list, String starType,
			String listType, LinearLayout guestGridView) {
		this.list = list;
		this.starType = starType;
		this.listType = listType;
		this.guestGridView = guestGridView;
		StarIdList.clear();
		guestGridView.removeAllViews();
		upView();
	}

	/**
	 * A null vo2 makes the second checkbox INVISIBLE rather than GONE, so it keeps its space and a
	 * lone last item stays in the left column.
	 */
	private void addGuestView(final NewCommentStarDetail vo1,
			final NewCommentStarDetail vo2, LinearLayout linearLayout) {
		View view = LayoutInflater.from(context).inflate(
				R.layout.adapter_new_commet_gridview_item, null);
		CheckBox name1 = (CheckBox) view
				.findViewById(R.id.new_comment_adaper_cb);
		CheckBox name2 = (CheckBox) view
				.findViewById(R.id.new_comment_adaper_cb2);
		if (vo1 != null) {
			// Label type "0" gets the good icon on the right side and any other type gets the bad
			// one. setBounds is needed because setCompoundDrawables draws with the drawable's own
			// bounds, which would otherwise be empty.
			if (vo1.getLableType().equals("0")) {
				Drawable drawable= context.getResources().getDrawable(R.drawable.selector_new_comment_good_drawable);
				drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                name1.setCompoundDrawables(null, null, drawable, null);
			} else {
				Drawable drawable= context.getResources().getDrawable(R.drawable.selector_new_comment_bad_drawable);
				drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                name1.setCompoundDrawables(null, null, drawable, null);
			}
			// A listType other than "1" or "2" leaves the checkbox with its layout defaults and no
			// listener, so nothing is collected.
			if (listType.equals("2")) {
				name1.setChecked(true);
				name1.setEnabled(false);
				name1.setBackgroundResource(R.color.new_app_bg_color);
				name1.setTextColor(context.getResources().getColor(R.color.gray_content));
			} else if (listType.equals("1")) {
				name1.setChecked(false);
				name1.setEnabled(true);
				name1.setBackgroundResource(R.drawable.selector_new_comment_good_bg);
				final CheckBox checkBox=name1;
				// The listener recolors the text and keeps StarIdList in step with the checked
				// state. setChecked(false) runs before it is attached, so building the row records
				// nothing.
				name1.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						if(isChecked){
							checkBox.setTextColor(context.getResources().getColor(R.color.app_yellow));;
							StarIdList.add(vo1.getLableId());
						}else{
							checkBox.setTextColor(context.getResources().getColor(R.color.gray_dark));;
							StarIdList.remove(vo1.getLableId());
						}
					}
				});
			}
			name1.setText(vo1.getLable());
		} else {
			name1.setVisibility(View.INVISIBLE);
		}
		// Same handling as the first checkbox, applied to the second item of the pair.
		if (vo2 != null) {
			if (vo2.getLableType().equals("0")) {
				Drawable drawable= context.getResources().getDrawable(R.drawable.selector_new_comment_good_drawable);
				drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                name2.setCompoundDrawables(null, null, drawable, null);
			} else {
				Drawable drawable= context.getResources().getDrawable(R.drawable.selector_new_comment_bad_drawable);
				drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                name2.setCompoundDrawables(null, null, drawable, null);
			}
			if (listType.equals("2")) {
				name2.setChecked(true);
				name2.setEnabled(false);
				name2.setBackgroundResource(R.color.new_app_bg_color);
				name2.setTextColor(context.getResources().getColor(R.color.gray_content));
			} else if (listType.equals("1")) {
				name2.setChecked(false);
				name2.setEnabled(true);
				name2.setBackgroundResource(R.drawable.selector_new_comment_good_bg);
				final CheckBox checkBox=name2;
				name2.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						if(isChecked){
							checkBox.setTextColor(context.getResources().getColor(R.color.app_yellow));;
							StarIdList.add(vo2.getLableId());
						}else{
							checkBox.setTextColor(context.getResources().getColor(R.color.gray_dark));;
							StarIdList.remove(vo2.getLableId());
						}
					}
				});
			}
			name2.setText(vo2.getLable());
		} else {
			name2.setVisibility(View.INVISIBLE);
		}
		linearLayout.addView(view);
	}

	/**
	 * Splits the list into pairs. With 5 items, remainder is 1 and rate is 2, giving rows (0,1),
	 * (2,3) and then (4,null). With 4 items the rows are (0,1) and (2,3). With 1 item rate is 0,
	 * so the inner else adds (0,null). An empty list adds nothing.
	 */
	public void upView() {
		if (list.size() > 0) {
			int remainderGuest = list.size() % 2;
			int rateGuest = (list.size() - remainderGuest) / 2;
			if (remainderGuest != 0) {
				if (rateGuest >= 1) {
					for (int i = 1; i <= rateGuest; i++) {
						addGuestView(list.get((i * 2) - 2),
								list.get((i * 2) - 1), guestGridView);
					}
					if (remainderGuest == 1) {
						addGuestView(list.get(list.size() - 1), null,
								guestGridView);
					}
				} else {
					addGuestView(list.get(list.size() - 1), null, guestGridView);
				}
			} else {
				for (int i = 1; i <= rateGuest; i++) {
					addGuestView(list.get((i * 2) - 2), list.get((i * 2) - 1),
							guestGridView);
				}
			}
		}
	}
	
	/**
	 * Returns the live list rather than a copy, so later check changes show up in it.
	 */
	public List<String> getResultStarId(){
		return StarIdList;
	}
	public String getResultStar(){
		return starType;
	}
	
	
}
