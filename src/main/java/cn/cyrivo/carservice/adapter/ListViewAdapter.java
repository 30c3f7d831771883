/*
 * Shows FAQ rows where tapping a title toggles its content, with at most one entry open at a time.
 * The open row is tracked by position, and every bind sets the content's visibility from it.
 * Because of this, a recycled row never carries an open state from another entry.
 */
package cn.cyrivo.carservice.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.cyrivo.carservice.R;
import cn.cyrivo.carservice.model.FAQModel;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.List;

/**
 * 常见问题列表的适配器：点击标题展开或收起内容
 */
public class ListViewAdapter extends BaseAdapter {

	private Context mContext;
	private List<FAQModel> list;
	// 当前展开的问题，-1 表示全部收起
	private int expandPosition = -1;

	public ListViewAdapter(Context mContext, List<FAQModel> list) {
		this.mContext = mContext;
		this.list = list;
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
			convertView = LayoutInflater.from(mContext).inflate(R.layout.adapter_lvitem_faq, null);
			viewHolder = new ViewHolder();
			ViewUtils.inject(viewHolder, convertView);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		viewHolder.title.setText(list.get(position).getTitle());
		viewHolder.content.setText(list.get(position).getContent());
		viewHolder.content.setVisibility(position == expandPosition ? View.VISIBLE : View.GONE);
		// The listener is replaced on every bind because rows are recycled. It captures this
		// bind's position.
		viewHolder.title.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Tapping the open row closes it and tapping any other row opens that one. With 3
				// open, tapping 5 gives 5, and tapping 5 again gives -1.
				expandPosition = expandPosition == position ? -1 : position;
				// Rebinds all visible rows, so the previously open row and the newly chosen row
				// both update.
				notifyDataSetChanged();
			}
		});
		return convertView;
	}

	class ViewHolder {
		@ViewInject(R.id.itemfaq_tv_title)
		TextView title;
		@ViewInject(R.id.itemfaq_tv_content)
		TextView content;
	}
}
