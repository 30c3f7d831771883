/*
 * Covers the wash order lists, which show the member's orders from backend.orders filtered by two
 * popup wheels, pay state and order state. twoOrders seeds one finished paid order and one unpaid
 * waiting order. The tests check the rows, the summary, the filters and where a tapped row leads.
 */
package cn.cyrivo.carservice.wash;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import org.junit.Test;

import backend.Orders;
import cn.cyrivo.carservice.R;
import cn.cyrivo.carservice.activity.CarWashOrderActivity;
import cn.cyrivo.carservice.activity.CarWashOrderDetailActivity;
import cn.cyrivo.carservice.activity.MyOrderActivity;
import cn.cyrivo.carservice.activity.NewCommentActivity;
import cn.cyrivo.carservice.global.UserInfoXML;

/** My wash orders, filtered by pay state and status, in CarWashOrderActivity and in the wash tab of MyOrderActivity. */
public class OrderListTest extends WashTestBase {

	/** A paid order that has been washed (not yet rated) and a newer unpaid order waiting for a washer. */
	private Orders.Order[] twoOrders() {
		// Placed first on day 1, marked paid, then grabbed, washed and finished, so it is done but
		// not yet rated.
		Orders.Order washed = placeOrder("XC01,NS01", 1, 0);
		washed.payStatus = 1;
		backend.orders.grab(washed.orderId);
		backend.orders.startWash(washed.orderId);
		backend.orders.finish(washed.orderId);
		// Placed second on day 2 and left untouched, so it stays unpaid and waiting for a washer.
		Orders.Order waiting = placeOrder("XC02", 2, 0);
		return new Orders.Order[] { washed, waiting };
	}

	/**
	 * The order placed second is row 0, and the summary counts one order of ¥25 although two are
	 * listed. Pay state 1 keeps the unpaid order, while pay state 2 with order state 4 keeps the
	 * finished one. A finished row opens NewCommentActivity with its cid. With both wheels back at
	 * 0, the waiting row opens the detail and stores its cid.
	 */
	@Test
	public void ordersListedFilteredAndOpened() {
		loginAs(PHONE);
		Orders.Order[] o = twoOrders();
		CarWashOrderActivity a = open(CarWashOrderActivity.class);
		ListView lv = (ListView) a.findViewById(R.id.cw_lv_allorder);
		assertEquals(2, lv.getCount());
		assertEquals("1次", text(a, R.id.cw_tv_times));
		assertEquals("¥25", text(a, R.id.cw_tv_totalnum));
		View first = row(lv, 0);
		assertEquals(o[1].orderId, text(first, R.id.acw_tv_ordernum));
		assertEquals("等待抢单", text(first, R.id.acw_tv_state));
		assertEquals("¥40.0", text(first, R.id.acw_tv_money));
		assertEquals("普通洗车+内饰简单清洁", text(row(lv, 1), R.id.acw_tv_pro));

		click(a, R.id.right);
		pick(R.id.pay_state, 1); // 未支付
		popup().findViewById(R.id.filter).performClick();
		idle();
		assertEquals(1, lv.getCount());
		assertEquals(o[1].orderId, text(row(lv, 0), R.id.acw_tv_ordernum));
		click(a, R.id.right);
		pick(R.id.pay_state, 2); // 已支付
		pick(R.id.order_state, 4); // 已完成
		popup().findViewById(R.id.filter).performClick();
		idle();
		assertEquals(1, lv.getCount());

		// a washed order opens its rating, a waiting one its detail
		tapRow(lv, 0);
		Intent rate = org.robolectric.Shadows.shadowOf(a).getNextStartedActivity();
		assertEquals(NewCommentActivity.class.getName(), rate.getComponent().getClassName());
		assertEquals(o[0].cid + "", rate.getStringExtra("cid"));
		click(a, R.id.right);
		pick(R.id.pay_state, 0);
		pick(R.id.order_state, 0);
		popup().findViewById(R.id.filter).performClick();
		idle();
		tapRow(lv, 0);
		next(a, CarWashOrderDetailActivity.class);
		assertEquals(o[1].cid + "", UserInfoXML.getInstance(a).getOrderId());
	}

	/**
	 * In MyOrderActivity the wash list is present without switching tabs, and its filter button is
	 * R.id.filter. Pay state 2 keeps only the paid, finished order.
	 */
	@Test
	public void washTabOfMyOrders() {
		loginAs(PHONE);
		Orders.Order[] o = twoOrders();
		MyOrderActivity m = open(MyOrderActivity.class);
		ListView lv = (ListView) m.findViewById(R.id.cw_lv_allorder);
		assertEquals(2, lv.getCount());
		click(m, R.id.filter);
		pick(R.id.pay_state, 2);
		popup().findViewById(R.id.filter).performClick();
		idle();
		assertEquals(1, lv.getCount());
		assertEquals(o[0].orderId, text(row(lv, 0), R.id.acw_tv_ordernum));
	}
}
