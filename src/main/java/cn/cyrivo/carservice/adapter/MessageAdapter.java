/*
 * Shows push messages, one row each with the title, creation time and message text of a
 * PushMessageGson. Rows are inflated once and their views are bound into a holder by xUtils. The
 * holder is kept in the view tag, and the row is refilled for whichever message the position
 * points to.
 */
package cn.cyrivo.carservice.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.cyrivo.carservice.R;
import cn.cyrivo.carservice.model.PushMessageGson;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.List;

/**
 * 消息列表的适配器
 */
public class MessageAdapter extends BaseAdapter {

	private Context mContext;
	private List<PushMessageGson> list;

	public MessageAdapter(Context mContext, List<PushMessageGson> list) {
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
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.message_lv, null);
			viewHolder = new ViewHolder();
			// Fills the holder's annotated fields from the row by id. The tag then carries the
			// holder to later binds of the recycled view.
			ViewUtils.inject(viewHolder, convertView);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// Read once so that all three fields come from the same item.
		PushMessageGson item = list.get(position);
		viewHolder.title.setText(item.getTitle());
		viewHolder.time.setText(item.getCreateTime());
		viewHolder.content.setText(item.getMsg());
		return convertView;
	}

	class ViewHolder {
		@ViewInject(R.id.message_lv_title)
		TextView title;
		@ViewInject(R.id.message_lv_time)
		TextView time;
		@ViewInject(R.id.message_lv_content)
		TextView content;
	}
}
