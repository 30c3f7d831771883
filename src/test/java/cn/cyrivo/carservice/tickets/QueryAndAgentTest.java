/*
 * Covers the violation query screen and the hand-over of violations to the agent service. The
 * query helper opens TrafficTicketQueryActivity with a city and a fixed car. The screen shows the
 * count, points and fines of either the unhandled or the history list, and the city wheel reloads
 * both. The agent test copies the query list's items into the extras of AChooseProActivity,
 * submits selections and reads the new orders from backend.tickets, where the order just created
 * is at index 0.
 */
package cn.cyrivo.carservice.tickets;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;

import backend.Tickets;
import cn.cyrivo.carservice.R;
import cn.cyrivo.carservice.activity.AChooseProActivity;
import cn.cyrivo.carservice.activity.ATrafficTicketDetailActivity;
import cn.cyrivo.carservice.activity.TrafficTicketQueryActivity;
import cn.cyrivo.carservice.activity.TraficTicketPayCenterActivity;
import cn.cyrivo.carservice.model.ViolateRegulations;

/** Violations by city, unhandled and history; handing a violation to the agent. */
public class QueryAndAgentTest extends TicketTestBase {

	/**
	 * Only the city varies between calls. The plate carries a hyphen, which the agent order later
	 * stores without it.
	 */
	private TrafficTicketQueryActivity query(String city) {
		return open(TrafficTicketQueryActivity.class, new Intent().putExtra("carCity", city).putExtra("carNum", "闽D-12345")
				.putExtra("carVin", "654321").putExtra("carEngineNum", "E12345"));
	}

	@Test
	public void violationsByCityUnhandledAndHistory() {
		// The third seeded violation is edited before the screen opens. The history total then
		// reads exactly that fine, ¥200.5, which checks that a decimal part survives the sum.
		backend.list("violations").get(2).put("money", "200.5"); // a fine with a decimal part
		TrafficTicketQueryActivity q = query("厦门市");
		// The city passed as 厦门市 is shown without its trailing 市.
		assertEquals("厦门", text(q, R.id.ttq_btn_city));
		assertEquals("2", text(q, R.id.ttq_tv_num));
		assertEquals("3分", text(q, R.id.ttq_tv_point));
		assertEquals("¥350.0", text(q, R.id.ttq_tv_penalty));
		assertEquals(2, ((ListView) q.findViewById(R.id.untreated_listview)).getCount());

		click(q, R.id.history);
		assertEquals("1", text(q, R.id.ttq_tv_num));
		assertEquals("6分", text(q, R.id.ttq_tv_point));
		assertEquals("¥200.5", text(q, R.id.ttq_tv_penalty));
		assertEquals(View.VISIBLE, q.findViewById(R.id.history_listview).getVisibility());
		assertEquals(View.GONE, q.findViewById(R.id.untreated_listview).getVisibility());

		// Moving the wheel one row to 福州 reloads both lists. Its history is empty, so no_record
		// holds the empty-history text, while its unhandled list has two items worth 2 points and
		// ¥250.0.
		click(q, R.id.ttq_btn_city);
		pick(1);
		filter();
		assertEquals("福州", text(q, R.id.ttq_btn_city));
		assertEquals("暂无历史违章~", text(q, R.id.no_record));
		click(q, R.id.untreated);
		assertEquals("2", text(q, R.id.ttq_tv_num));
		assertEquals("2分", text(q, R.id.ttq_tv_point));
		assertEquals("¥250.0", text(q, R.id.ttq_tv_penalty));

		tapRow((ListView) q.findViewById(R.id.untreated_listview), 1);
		ATrafficTicketDetailActivity d = next(q, ATrafficTicketDetailActivity.class);
		assertEquals("福州市台江区八一七中路", text(d, R.id.tarff_tv_address));
	}

	/**
	 * Submitting with nothing checked is refused by a toast. Checking row 1 creates an order in
	 * status W and opens its pay centre. Checking row 0 as well creates a status A order and shows
	 * the review dialog. Submitting the same selection again only toasts, and the order count
	 * stays at 5.
	 */
	@Test
	public void handViolationsToTheAgent() {
		signIn();
		TrafficTicketQueryActivity q = query("福州");
		ListView untreated = (ListView) q.findViewById(R.id.untreated_listview);
		// The chooser receives exactly the violations the query screen loaded, read back from its
		// list.
		ArrayList<ViolateRegulations> data = new ArrayList<ViolateRegulations>();
		for (int i = 0; i < untreated.getCount(); i++) {
			data.add((ViolateRegulations) untreated.getItemAtPosition(i));
		}
		AChooseProActivity c = open(AChooseProActivity.class,
				new Intent().putExtra("carNum", text(q, R.id.ttq_tv_carnum)).putExtra("data", data));
		click(c, R.id.commit);
		assertEquals("请选择违章项目", toast());

		// 不扣分的违章：直接生成待支付订单，进入支付
		ListView lv = (ListView) c.findViewById(R.id.acp_lv_allpro);
		row(lv, 1).findViewById(R.id.checkBox).performClick();
		click(c, R.id.commit);
		// Index 0 holds the order just created; the later get(0) likewise reads the newer status A
		// order.
		Tickets.AgentOrder order = backend.tickets.agentOrders.get(0);
		assertEquals("W", order.dclaStatus);
		assertEquals("闽D12345", order.dclaCarNum);
		assertEquals("2026-11-18 20:40:00", order.dclaDate);
		TraficTicketPayCenterActivity pay = next(c, TraficTicketPayCenterActivity.class);
		assertEquals(order.dclaNo, text(pay, R.id.pc_tv_oedernum));
		assertEquals("¥ 150", text(pay, R.id.actually_pay));

		// 扣分的违章：待人工审核
		row(lv, 0).findViewById(R.id.checkBox).performClick();
		click(c, R.id.commit);
		assertEquals("A", backend.tickets.agentOrders.get(0).dclaStatus);
		assertEquals("已成功提交订单信息，\n待人工审核后将会通知您是否通过",
				((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.message)).getText().toString());
		click(c, R.id.commit);
		assertEquals("该违章已提交代办", toast());
		assertEquals(5, backend.tickets.agentOrders.size());
	}
}
