/*
 * Drives the member's rating and complaint screens under Robolectric against the in-memory
 * backend, then checks both the screens and the fields that each submit changed on the backend's
 * Orders.Order. Each test logs in as PHONE and first moves a placed order through grab, startWash
 * and finish, since the rating entry points act on a finished order. The list route reaches
 * NewCommentActivity by tapping the first row; the detail route reaches CommentActivity through
 * the detail's button. The once-only checks reopen a screen for an order that is already rated or
 * complained about. They expect a refusal toast and stored values unchanged from the first submit.
 */
package cn.cyrivo.carservice.wash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import backend.Orders;
import backend.Reply;
import cn.cyrivo.carservice.R;
import cn.cyrivo.carservice.activity.CarWashOrderActivity;
import cn.cyrivo.carservice.activity.CarWashOrderDetailActivity;
import cn.cyrivo.carservice.activity.CommentActivity;
import cn.cyrivo.carservice.activity.NewCommentActivity;
import cn.cyrivo.carservice.activity.NewComplaintsActivity;
import cn.cyrivo.carservice.global.UserInfoXML;

/** Rating a washed order (NewCommentActivity from the list, CommentActivity from the detail) and complaining, each once. */
public class RatingTest extends WashTestBase {

	/**
	 * payStatus is written straight onto the backend's order object, so no payment screen runs;
	 * the three state calls then go in wash order: grab, start, finish.
	 */
	private Orders.Order washed() {
		Orders.Order o = placeOrder("XC01", 1, 0);
		o.payStatus = 1;
		backend.orders.grab(o.orderId);
		backend.orders.startWash(o.orderId);
		backend.orders.finish(o.orderId);
		return o;
	}

	/**
	 * Row 0 is the order from washed() only because it is the member's sole order in these tests.
	 */
	private NewCommentActivity ratingFromList() {
		CarWashOrderActivity list = open(CarWashOrderActivity.class);
		tapRow((ListView) list.findViewById(R.id.cw_lv_allorder), 0);
		return next(list, NewCommentActivity.class);
	}

	@Test
	public void starsLabelsAndAdviceRateTheOrderOnce() {
		loginAs(PHONE);
		Orders.Order o = washed();
		NewCommentActivity r = ratingFromList();
		assertEquals("李师傅", text(r, R.id.new_comment_recevice_tv));
		assertEquals("¥ 25.0", text(r, R.id.new_comment_order_money_tv));
		click(r, R.id.new_pay_star_grade_level_5);
		assertEquals("非常满意", text(r, R.id.new_comment_star_text));
		ViewGroup labels = (ViewGroup) r.findViewById(R.id.new_comment_lv);
		// Ticking the first label's checkbox chooses the label that the backend check below reads
		// back from o.labels under the key "lable".
		labels.getChildAt(0).findViewById(R.id.new_comment_adaper_cb).performClick(); // 服务热情
		type(r, R.id.new_comment_advice_et, "师傅很细心");
		click(r, R.id.new_comment_btn_commit);
		// The submit is checked on the backend object rather than on the screen; star "5" comes
		// from the fifth star tapped above.
		assertEquals("5", o.star);
		assertEquals("服务热情", o.labels.get(0).get("lable"));
		assertEquals("3", o.orderType);
		// the screen reloads as rated
		assertEquals("师傅很细心", text(r, R.id.new_comment_advice_tv));
		assertEquals(View.GONE, r.findViewById(R.id.new_comment_btn_commit).getVisibility());

		// rated once: the old rating screen is refused
		CommentActivity again = open(CommentActivity.class, new Intent().putExtra("orderId", o.cid + ""));
		click(again, R.id.comment_layout_car_genral);
		type(again, R.id.content, "再评一次");
		click(again, R.id.comment_commit);
		assertEquals("不能重复评论", toast());
		assertEquals("5", o.star);
	}

	@Test
	public void aStarTappedBeforeTheLabelsHaveLoaded() {
		loginAs(PHONE);
		washed();
		CarWashOrderActivity list = open(CarWashOrderActivity.class);
		tapRow((ListView) list.findViewById(R.id.cw_lv_allorder), 0);
		// Built by hand instead of through next(), so the star can be tapped after setup() and
		// before idle() lets the label load finish.
		NewCommentActivity r = Robolectric.buildActivity(NewCommentActivity.class, shadowOf(list).getNextStartedActivity()).setup().get();
		ShadowDialog.getLatestDialog().cancel(); // back closes the loading dialog
		r.findViewById(R.id.new_pay_star_grade_level_1).performClick();
		// The same first star shows one text before the load and another after it, so the test
		// pins both.
		assertEquals("很差", text(r, R.id.new_comment_star_text));
		idle();
		click(r, R.id.new_pay_star_grade_level_1);
		assertEquals("非常不满意", text(r, R.id.new_comment_star_text));
	}

	@Test
	public void aRefusedLoadClosesItsProgress() {
		loginAs(PHONE);
		washed();
		// register keys handlers by clazz + "/" + method, so this replaces the backend's own
		// getAppraise handler with a refusal.
		backend.register("dcsCommon", "getAppraise", q -> Reply.fail("订单不存在"));
		ratingFromList();
		assertEquals("订单不存在", toast());
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void complaintFromTheRatingScreenOnce() {
		loginAs(PHONE);
		Orders.Order o = washed();
		NewCommentActivity r = ratingFromList();
		click(r, R.id.new_comment_iv_complaints);
		// The complaint screen shows the wash order's orderId, while the rating screens were
		// reached by list row or cid.
		NewComplaintsActivity c = next(r, NewComplaintsActivity.class);
		assertEquals(o.orderId, text(c, R.id.new_yecomplian_order_number));
		type(c, R.id.new_yecomplian_advice_et, "洗完还有泥点");
		click(c, R.id.new_yecomplian_commit_tv);
		assertEquals("1", o.comlaintStatus);
		assertEquals("洗完还有泥点", o.comlaintContant);
		assertTrue(c.isFinishing());
		// the rating screen shows the complaint
		assertEquals("洗完还有泥点", text(r, R.id.new_comment_comlaint_tv));

		assertEquals(View.GONE, r.findViewById(R.id.new_comment_iv_complaints).getVisibility());
		// Reusing the first screen's intent sends the same extras, so the second complaint targets
		// the same order.
		NewComplaintsActivity again = open(NewComplaintsActivity.class, c.getIntent());
		type(again, R.id.new_yecomplian_advice_et, "再投诉");
		click(again, R.id.new_yecomplian_commit_tv);
		assertEquals("该订单已投诉", toast());
		// The backend passes whatever the handler returns through its Gson, so the app gets a
		// quoted text instead of a reply object and shows the network-error toast.
		backend.register("dcsCommon", "addComlaint", q -> "<html>502 Bad Gateway</html>"); // an answer that is not JSON
		click(again, R.id.new_yecomplian_commit_tv);
		assertEquals("网络异常，请稍后重试", toast());
	}

	@Test
	public void ratingFromTheDetailOfAWashedOrderOnly() {
		loginAs(PHONE);
		Orders.Order o = placeOrder("XC01", 1, 0);
		// The detail screen is opened with no extras; it finds the order through the cid stored in
		// UserInfoXML.
		UserInfoXML.getInstance(org.robolectric.RuntimeEnvironment.getApplication()).setOrderId(o.cid + "");
		CarWashOrderDetailActivity waiting = open(CarWashOrderDetailActivity.class);
		assertEquals(View.GONE, waiting.findViewById(R.id.new_comment_btn).getVisibility());

		backend.orders.grab(o.orderId);
		backend.orders.startWash(o.orderId);
		backend.orders.finish(o.orderId);
		// Opened again after finish so that the detail loads the finished state, in which the
		// rating button is shown.
		CarWashOrderDetailActivity d = open(CarWashOrderDetailActivity.class);
		click(d, R.id.new_comment_btn);
		CommentActivity c = next(d, CommentActivity.class);
		// Submit checks the content before the score: empty content is refused first, then a
		// missing score.
		click(c, R.id.comment_commit);
		assertEquals("请输入评价内容", toast());
		type(c, R.id.content, "很满意");
		click(c, R.id.comment_commit);
		assertEquals("请为我们评分", toast());
		click(c, R.id.comment_layout_car_satisfaction);
		click(c, R.id.comment_commit);
		assertEquals("3", o.star);
		// returnResult hands the comment screen's result back to the detail, which must then show
		// the new content and the satisfaction icon.
		returnResult(d, c);
		assertEquals("很满意", text(d, R.id.comment_content));
		assertEquals(View.VISIBLE, d.findViewById(R.id.comment_iv_car_satisfaction).getVisibility());
	}
}
