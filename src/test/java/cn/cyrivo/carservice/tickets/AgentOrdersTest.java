/*
 * Drives the traffic-ticket agent order screens as the signed-in seeded member, against the
 * backend the base classes expose as backend. Each test opens an activity and works its views
 * through the TicketTestBase helpers. It then checks what the screen shows and, for payment, what
 * the backend recorded. The status filter is a popup wheel: pick moves it and filter applies it,
 * after which the list either shrinks or is replaced by the no-record view.
 */
package cn.cyrivo.carservice.tickets;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.ListView;

import org.junit.Test;

import cn.cyrivo.carservice.R;
import cn.cyrivo.carservice.activity.MyOrderActivity;
import cn.cyrivo.carservice.activity.PayDialogActivity;
import cn.cyrivo.carservice.activity.TraficTicketAgentDetailActivity;
import cn.cyrivo.carservice.activity.TraficTicketAgentOrderActivity;
import cn.cyrivo.carservice.activity.TraficTicketPayCenterActivity;

/** My agent orders and their filter, an order's detail and paying it from the balance. */
public class AgentOrdersTest extends TicketTestBase {

	/**
	 * The three seeded orders are listed, and row 0 is unpaid at ¥ 150. Moving five rows keeps
	 * only the finished order. Moving four leaves no order, so the list is hidden and no_record is
	 * shown in place of an empty list.
	 */
	@Test
	public void myAgentOrdersFilteredByStatus() {
		signIn();
		TraficTicketAgentOrderActivity a = open(TraficTicketAgentOrderActivity.class);
		ListView lv = (ListView) a.findViewById(R.id.tta_lv_all);
		assertEquals(3, lv.getCount());
		View first = row(lv, 0);
		assertEquals("DB2026110300001", text(first, R.id.tta_tv_ordernum));
		assertEquals("未支付", text(first, R.id.tta_tv_state));
		assertEquals("¥ 150", text(first, R.id.tta_tv_paynum));

		click(a, R.id.tta_tv_filter);
		pick(5);
		filter();
		assertEquals(1, lv.getCount());
		assertEquals("完成代办", text(row(lv, 0), R.id.tta_tv_state));
		click(a, R.id.tta_tv_filter);
		pick(4);
		filter();
		assertEquals(View.VISIBLE, a.findViewById(R.id.no_record).getVisibility());
		assertEquals(View.GONE, lv.getVisibility());
	}

	/**
	 * The same list sits in the agent tab of MyOrderActivity, reached through illegal_order_btn.
	 * There the filter button is R.id.filter, and one row down keeps the single order awaiting
	 * review.
	 */
	@Test
	public void agentOrdersTabOfMyOrders() {
		signIn();
		MyOrderActivity o = open(MyOrderActivity.class);
		click(o, R.id.illegal_order_btn);
		ListView lv = (ListView) o.findViewById(R.id.tta_lv_all);
		assertEquals(3, lv.getCount());
		click(o, R.id.filter);
		pick(1);
		filter();
		assertEquals(1, lv.getCount());
		assertEquals("待审核", text(row(lv, 0), R.id.tta_tv_state));
	}

	/** When the list could not be loaded, a status filter shows the no-record text (activity and My-orders tab). */
	@Test
	public void filterWithoutOrders() {
		signIn();
		// With port 1 no request is answered, so the load fails and the network-error toast
		// appears before any filtering.
		System.setProperty("http.proxyPort", "1"); // no server answers
		TraficTicketAgentOrderActivity a = open(TraficTicketAgentOrderActivity.class);
		assertEquals("网络异常，请稍后重试", toast());
		click(a, R.id.tta_tv_filter);
		pick(1);
		filter();
		assertEquals(View.VISIBLE, a.findViewById(R.id.no_record).getVisibility());

		MyOrderActivity o = open(MyOrderActivity.class);
		click(o, R.id.illegal_order_btn);
		click(o, R.id.filter);
		pick(1);
		filter();
		// The no-record view is looked up under the list's parent, so the one belonging to this
		// tab is the one checked.
		View tab = (View) o.findViewById(R.id.tta_lv_all).getParent();
		assertEquals(View.VISIBLE, tab.findViewById(R.id.no_record).getVisibility());
	}

	/**
	 * Row 1 awaits review and hides its pay button. Row 0 is unpaid and leads through the detail,
	 * the pay centre and the password dialog. Paying 150 from the member's 200.00 leaves 50.00,
	 * and the order's status becomes S.
	 */
	@Test
	public void orderDetailAndBalancePayment() {
		signIn();
		TraficTicketAgentOrderActivity a = open(TraficTicketAgentOrderActivity.class);
		ListView lv = (ListView) a.findViewById(R.id.tta_lv_all);
		tapRow(lv, 1);
		TraficTicketAgentDetailActivity pending = next(a, TraficTicketAgentDetailActivity.class);
		assertEquals("待审核", text(pending, R.id.ttad_tv_state));
		assertEquals(View.GONE, pending.findViewById(R.id.ttad_btn_2pay).getVisibility());

		tapRow(lv, 0);
		TraficTicketAgentDetailActivity d = next(a, TraficTicketAgentDetailActivity.class);
		assertEquals("DB2026110300001", text(d, R.id.ttad_tv_ordernum));
		assertEquals("未支付", text(d, R.id.ttad_tv_state));
		assertEquals("0分", text(d, R.id.ttad_tv_point));
		assertEquals("厦门市湖里区仙岳路", text(d, R.id.ttad_tv_ticketaddr));
		click(d, R.id.ttad_btn_2pay);
		TraficTicketPayCenterActivity pc = next(d, TraficTicketPayCenterActivity.class);
		assertEquals("DB2026110300001", text(pc, R.id.pc_tv_oedernum));
		assertEquals("¥ 150", text(pc, R.id.actually_pay));
		click(pc, R.id.pc_btn_payorder);
		PayDialogActivity pay = next(pc, PayDialogActivity.class);
		type(pay, R.id.pcpop_edt_paypwd, "123456");
		click(pay, R.id.pcpop_btn_ok);
		assertEquals("S", backend.tickets.agentOrder("DB2026110300001").dclaStatus);
		assertEquals("50.00", backend.accounts.member("1").balance.toPlainString());
	}
}
