/*
 * Checks the screen that waits for a washer to take an order, started directly with the extras it
 * reads rather than from the order form. waitFor copies those extras from the backend order, so
 * every assertion compares the screen with what placeOrder stored. The tests move the backend
 * order with grab or startWash before opening the screen. Cancelling then depends on that state: a
 * waiting order is cancelled and the screen closes, a taken one leads to the pay centre, and a
 * started one keeps the screen open.
 */
package cn.cyrivo.carservice.wash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;

import org.junit.Test;

import backend.Orders;
import cn.cyrivo.carservice.R;
import cn.cyrivo.carservice.activity.CarWashPayCenterActivity;
import cn.cyrivo.carservice.activity.Wait4GrabActivity;

/** Waiting for a washer (opened by nothing: started with the extras it reads). */
public class Wait4GrabTest extends WashTestBase {

	private Wait4GrabActivity waitFor(Orders.Order o) {
		// peopleNum is fixed at "5"; cId is sent as a String, so the int cid is joined with an
		// empty string.
		return open(Wait4GrabActivity.class, new Intent().putExtra("carNum", o.carNum).putExtra("phone", o.clientPhone)
				.putExtra("planTime", o.clearTime).putExtra("address", o.carAddress).putExtra("peopleNum", "5")
				.putExtra("orderId", o.orderId).putExtra("cId", o.cid + ""));
	}

	@Test
	public void showsTheOrderAndCancelsIt() {
		loginAs(PHONE);
		Orders.Order o = placeOrder("XC01", 1, 0);
		Wait4GrabActivity w = waitFor(o);
		assertEquals("闽D12345", text(w, R.id.w4g_tv_carnum));
		assertEquals(day(1) + " 08:00-10:00", text(w, R.id.w4g_tv_plantime));
		assertEquals("软件园二期", text(w, R.id.w4g_tv_address));
		// the back key asks first and keeps the screen until the order is cancelled
		w.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		w.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		assertFalse(w.isFinishing());
		confirm();
		assertEquals("4", o.orderType);
		assertEquals("订单已取消", toast());
		assertTrue(w.isFinishing());
	}

	@Test
	public void aTakenOrderGoesToPaymentAndAStartedOneStays() {
		loginAs(PHONE);
		Orders.Order o = placeOrder("XC01", 1, 0);
		backend.orders.grab(o.orderId);
		Wait4GrabActivity w = waitFor(o);
		click(w, R.id.login_register_back);
		confirm(); // cancel?
		confirm(); // taken: go to the pay centre
		CarWashPayCenterActivity pc = next(w, CarWashPayCenterActivity.class);
		assertEquals(o.orderId, text(pc, R.id.pc_tv_ordernum));
		assertEquals("1", o.orderType);

		backend.orders.startWash(o.orderId);
		Wait4GrabActivity started = waitFor(o);
		click(started, R.id.w4g_btn_cancle);
		confirm();
		assertEquals("2", o.orderType);
		assertFalse(started.isFinishing());
	}
}
