/*
 * Feeds push messages through the push agent and checks what each one does. Order messages light
 * the reminder on home, store the latest order id and are listed newest first in MessageActivity,
 * where a row can be swiped open and deleted. Another message type leaves the running home
 * untouched and is shown at the next start. A forced-logout message clears the member and starts
 * login without a back button.
 */
package cn.cyrivo.carservice.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.Collections;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import com.umeng.message.PushAgent;
import com.umeng.message.entity.UMessage;

import cn.cyrivo.carservice.R;
import cn.cyrivo.carservice.activity.LoginActivity;
import cn.cyrivo.carservice.activity.MessageActivity;
import cn.cyrivo.carservice.activity.NewHomeActivity;
import cn.cyrivo.carservice.db.MessageListDao;
import cn.cyrivo.carservice.widget.SwipeMenuListView;

public class PushMessageTest extends AccountTestBase {

	/**
	 * Wraps the JSON in a message and delivers it. idle() then runs the pending main-looper work,
	 * so the assertions see the message's effects.
	 */
	private void push(String custom) {
		PushAgent.getInstance(RuntimeEnvironment.getApplication()).deliver(new UMessage(custom));
		idle();
	}

	@Test
	public void orderMessagesLightTheDotAndAreListedNewestFirstAndDeleted() {
		NewHomeActivity home = home();
		push("{\"msgType\":1,\"cid\":55,\"orderType\":\"0\",\"title\":\"订单已接单\",\"msg\":\"师傅已接单\",\"createTime\":\"2026-01-02 10:00:00\"}");
		push("{\"msgType\":1,\"cid\":56,\"orderType\":\"0\",\"title\":\"洗车完成\",\"msg\":\"请评价\",\"createTime\":\"2026-01-02 11:00:00\"}");
		assertEquals(View.VISIBLE, home.findViewById(R.id.new_remind_banner).getVisibility());
		// The kept order id is that of the latest push, 56 rather than 55.
		assertEquals("56", prefs().getOrderId());

		click(home, R.id.title_bar_right);
		MessageActivity messages = next(home, MessageActivity.class);
		// Opening the message list hides the reminder on home.
		assertEquals(View.GONE, home.findViewById(R.id.new_remind_banner).getVisibility());
		SwipeMenuListView lv = messages.findViewById(R.id.message_list);
		assertEquals(2, lv.getAdapter().getCount());
		ViewGroup row = (ViewGroup) lv.getChildAt(0);
		// The first row is the later of the two messages, which shows the list is newest first.
		assertEquals("洗车完成", ((TextView) row.findViewById(R.id.message_lv_title)).getText().toString());

		// The gesture runs at the row's vertical centre, from x 300 to 60 within 100 ms. This
		// swipes left and reveals the row's menu as its second child.
		float y = row.getTop() + row.getHeight() / 2f;
		long t = SystemClock.uptimeMillis();
		lv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 300, y, 0));
		lv.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 200, y, 0));
		lv.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 60, y, 0)); // swipe left: the row's menu
		((ViewGroup) row.getChildAt(1)).getChildAt(0).performClick(); // delete
		// Deletion must reach the stored messages, read back here through a new MessageListDao,
		// and leave only the older message.
		assertEquals(1, new MessageListDao(messages).getMessageList().size());
		assertEquals("订单已接单", new MessageListDao(messages).getMessageList().get(0).getTitle());
		assertEquals(1, lv.getAdapter().getCount());

		// a message pushed without the broadcast (another type) is marked at the next start
		push("{\"msgType\":4,\"title\":\"系统通知\",\"msg\":\"新功能上线\",\"createTime\":\"2099-01-01 00:00:00\"}");
		// msgType 4 leaves the running home's reminder hidden. A home() started afterwards shows
		// it.
		assertEquals(View.GONE, home.findViewById(R.id.new_remind_banner).getVisibility());
		assertEquals(View.VISIBLE, home().findViewById(R.id.new_remind_banner).getVisibility());
	}

	@Test
	public void forcedLogoutPushOpensTheLoginScreen() {
		loginAs("13800138000");
		home();
		Context app = RuntimeEnvironment.getApplication();
		// Sets the running tasks so NewHomeActivity is both the top and the base activity when the
		// logout push arrives.
		ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
		task.topActivity = task.baseActivity = new ComponentName(app, NewHomeActivity.class);
		shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(task));
		push("{\"msgType\":2}");

		assertEquals(0, prefs().getUserId());
		Intent forced = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		// The login intent must carry BeForced true. Opened with that intent, the login screen
		// hides its back button.
		assertTrue(forced.getBooleanExtra("BeForced", false));
		LoginActivity login = open(LoginActivity.class, forced);
		assertEquals(View.GONE, login.findViewById(R.id.back).getVisibility());
	}
}
