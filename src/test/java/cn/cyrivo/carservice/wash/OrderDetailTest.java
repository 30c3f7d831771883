/*
 * Covers CarWashOrderDetailActivity, which picks its order from the cid stored in UserInfoXML.
 * Orders are placed and moved through grab, startWash and finish on backend.orders. The detail is
 * then checked for its texts and buttons, and the backend for the effect of cancelling, paying or
 * complaining.
 */
package cn.cyrivo.carservice.wash;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.AdapterView;

import java.math.BigDecimal;

import org.junit.Test;

import backend.Orders;
import cn.cyrivo.carservice.R;
import cn.cyrivo.carservice.activity.CarWashOrderDetailActivity;
import cn.cyrivo.carservice.activity.CarWashPayCenterActivity;
import cn.cyrivo.carservice.activity.ComplaintsActivity;
import cn.cyrivo.carservice.activity.LargePictureActivity;
import cn.cyrivo.carservice.global.UserInfoXML;

/** An order's detail: cancel (with refund), pay an unpaid order, its pictures; withdrawing a complaint. */
public class OrderDetailTest extends WashTestBase {

	/** The detail of the order, as the order list opens it (the cid in the prefs). */
	private CarWashOrderDetailActivity detail(Orders.Order o) {
		// The cid is stored as a string, the same form the order list leaves behind when it opens
		// a detail.
		UserInfoXML.getInstance(org.robolectric.RuntimeEnvironment.getApplication()).setOrderId(o.cid + "");
		return open(CarWashOrderDetailActivity.class);
	}

	/**
	 * The order is made paid by hand, with 25.00 paid and the balance lowered to 175.00.
	 * Cancelling through the right button and the confirmation hides that button and sets type 4.
	 * It refunds 25.00 to give 200.00 and adds an orderRefund money record.
	 */
	@Test
	public void cancelAPaidWaitingOrderRefundsTheBalance() {
		loginAs(PHONE);
		Orders.Order o = placeOrder("XC01", 1, 0);
		o.payStatus = 1; // paid 25.00 from the balance
		o.paid = new BigDecimal("25.00");
		backend.accounts.member("1").balance = new BigDecimal("175.00");
		CarWashOrderDetailActivity d = detail(o);
		assertEquals(o.orderId, text(d, R.id.order_num));
		assertEquals("¥ 25.0", text(d, R.id.new_order_money));
		assertEquals("软件园二期", text(d, R.id.adress));
		assertEquals("已支付", text(d, R.id.to_pay));
		assertEquals(View.GONE, d.findViewById(R.id.receiver_layout).getVisibility());
		click(d, R.id.right);
		confirm();
		assertEquals("已取消", text(d, R.id.order_status));
		assertEquals(View.GONE, d.findViewById(R.id.right).getVisibility());
		assertEquals("4", o.orderType);
		assertEquals("200.00", backend.accounts.member("1").balance.toPlainString());
		assertEquals("orderRefund", backend.money.records.get(0).get("balanceType"));
	}

	/**
	 * A grabbed order that is being washed shows its washer and no cancel button. Its two
	 * before-pictures are listed, and the second opens the large view at 2/2. As it is unpaid,
	 * to_pay reads 去支付 and opens the pay centre for this order.
	 */
	@Test
	public void unpaidWashingOrderIsPaidFromItsDetailAndShowsItsPictures() {
		loginAs(PHONE);
		Orders.Order o = placeOrder("XC01", 1, 0);
		backend.orders.grab(o.orderId);
		backend.orders.startWash(o.orderId, "http://carservice.example/upload/b1.png", "http://carservice.example/upload/b2.png");
		CarWashOrderDetailActivity d = detail(o);
		assertEquals("李师傅", text(d, R.id.receiver));
		assertEquals(View.GONE, d.findViewById(R.id.right).getVisibility());
		AdapterView<?> before = (AdapterView<?>) d.findViewById(R.id.before_listview);
		assertEquals(2, before.getCount());
		before.performItemClick(before.getChildAt(1), 1, 1);
		LargePictureActivity big = next(d, LargePictureActivity.class);
		assertEquals("2/2", text(big, R.id.total));

		assertEquals("去支付", text(d, R.id.to_pay));
		click(d, R.id.to_pay);
		CarWashPayCenterActivity pc = next(d, CarWashPayCenterActivity.class);
		assertEquals(o.orderId, text(pc, R.id.pc_tv_ordernum));
		assertEquals("李师傅", text(pc, R.id.pc_tv_receiver));
	}

	/**
	 * A finished order can be complained about, and empty content is refused. Submitting sets
	 * comlaintStatus 1, and the text shows once the result returns. Withdrawing with confirmation
	 * sets 2 and relabels the button.
	 */
	@Test
	public void complaintFromTheDetailIsWithdrawn() {
		loginAs(PHONE);
		Orders.Order o = placeOrder("XC01", 1, 0);
		backend.orders.grab(o.orderId);
		backend.orders.startWash(o.orderId);
		backend.orders.finish(o.orderId);
		CarWashOrderDetailActivity d = detail(o);
		click(d, R.id.new_complaint_btn);
		ComplaintsActivity c = next(d, ComplaintsActivity.class);
		click(c, R.id.comment_commit);
		assertEquals("请输入投诉内容", toast());
		type(c, R.id.content, "车内没有吸尘");
		click(c, R.id.comment_commit);
		assertEquals("1", o.comlaintStatus);
		returnResult(d, c);
		assertEquals("车内没有吸尘", text(d, R.id.complaint_content));
		assertEquals(View.VISIBLE, d.findViewById(R.id.compalint_content_layout).getVisibility());
		click(d, R.id.undo);
		confirm();
		assertEquals("已撤销", text(d, R.id.undo));
		assertEquals("2", o.comlaintStatus);
		click(d, R.id.undo); // withdrawn once: nothing more happens
		assertEquals("2", o.comlaintStatus);
	}
}
