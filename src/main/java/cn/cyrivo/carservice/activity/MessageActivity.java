/*
 * Lists the push messages saved by MessageListDao in reverse order, with a swipe action that
 * deletes a message. On opening, it saves the current time as the last read time and sends the
 * RECEIVER_ACTION_HOME_RED broadcast with isLookMessage set to true. getData reloads the list from
 * the DAO and switches between the list and the empty-state view. A delete runs getData again, so
 * the list that positions index into always matches the adapter.
 */
package cn.cyrivo.carservice.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import cn.cyrivo.carservice.R;
import cn.cyrivo.carservice.adapter.MessageAdapter;
import cn.cyrivo.carservice.db.MessageListDao;
import cn.cyrivo.carservice.global.Constants;
import cn.cyrivo.carservice.global.PushMessageXML;
import cn.cyrivo.carservice.model.PushMessageGson;
import cn.cyrivo.carservice.utils.DensityUtil;
import cn.cyrivo.carservice.widget.SwipeMenu;
import cn.cyrivo.carservice.widget.SwipeMenuCreator;
import cn.cyrivo.carservice.widget.SwipeMenuItem;
import cn.cyrivo.carservice.widget.SwipeMenuListView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

@ContentView(R.layout.activity_message)
public class MessageActivity extends BaseActivity {
	@ViewInject(R.id.message_list)
	private SwipeMenuListView listView;
	@ViewInject(R.id.message_no_data)
	private TextView noData;
	private PushMessageXML mPreferenceUtils;
	private MessageAdapter adapter;
	private List<PushMessageGson> list;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ViewUtils.inject(this);
		initData();
	}

	@SuppressLint("SimpleDateFormat")
	private void initData() {
		mPreferenceUtils = PushMessageXML.getInstance(this);
		// The read time is stored as text in this pattern, using the device's default time zone.
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Date curDate = new Date(System.currentTimeMillis());
		String time = formatter.format(curDate);
		mPreferenceUtils.setLastReadTime(time);
		LookMesage();
		getData();
		initListViewData();
	}
	//看完消息后隐藏掉红点
	private void LookMesage()
	{
		Intent localIntent = new Intent();
		localIntent.setAction(Constants.RECEIVER_ACTION_HOME_RED);
		localIntent.putExtra("isLookMessage", true);
		// Receivers of RECEIVER_ACTION_HOME_RED get isLookMessage set to true.
		sendBroadcast(localIntent);
	}
	private void getData() {
		MessageListDao messageDao = new MessageListDao(this);
		if (list == null) {
			list = new ArrayList<>();
		}
		// The old contents are cleared, then the reference is replaced by the list the DAO
		// returns.
		list.removeAll(list);
		list = messageDao.getMessageList();
		// An empty result hides the list view and shows the noData text instead.
		if (list.size() == 0) {
			listView.setVisibility(View.GONE);
			noData.setVisibility(View.VISIBLE);
		} else {
			noData.setVisibility(View.GONE);
			// Reversed in place before it reaches the adapter, so the last row from the DAO
			// appears first and list positions match adapter rows.
			Collections.reverse(list); // 倒序排列
			adapter = new MessageAdapter(this, list);
			listView.setAdapter(adapter);
		}
	}

	private void initListViewData() {
		SwipeMenuCreator creator = new SwipeMenuCreator() {
			@SuppressLint("ResourceAsColor")
			@Override
			public void create(SwipeMenu menu) {
				SwipeMenuItem deleteItem = new SwipeMenuItem(MessageActivity.this);
				deleteItem.setBackground(new ColorDrawable(Color.rgb(0xF9, 0x3F,0x25)));
				// Each delete button is 90 dp wide, converted to pixels for the current screen
				// density.
				deleteItem.setWidth(DensityUtil.dip2px(MessageActivity.this, 90));
				deleteItem.setIcon(R.drawable.ic_delete);
				menu.addMenuItem(deleteItem);
			}
		};
		listView.setMenuCreator(creator);

		// listener item click event
		listView.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
			@Override
			public boolean onMenuItemClick(int position, SwipeMenu menu,
					int index) {
				switch (index) {
				case 0:
					// delete
					deleteMessage(list.get(position).getId());
					break;
				}
				return false;
			}
		});
	}
	
	@OnClick(R.id.back)
	public void back(View view) {
		finish();
	}
	
	private void deleteMessage(String id) {
		MessageListDao dao = new MessageListDao(this);
		// After deleting by id, getData builds a new adapter from the DAO, so the screen shows the
		// stored state.
		dao.deleteContact(id);
		getData();
	}
}
