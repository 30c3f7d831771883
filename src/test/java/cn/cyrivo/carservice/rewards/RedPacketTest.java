/*
 * Red-packet claiming from an order's packet list. The first test opens the list from the car-wash
 * pay centre and answers a multiple-choice question to claim row 1's 1.50 packet. It traces the
 * total through the list, the result code 55 and the pay centre's amount due. The second checks
 * the empty-answer messages and that a packet is counted and claimed once per order. It also
 * checks that packets may not exceed the order's price. The last opens the list through
 * ProgressBarMoneyActivity.
 */
package cn.cyrivo.carservice.rewards;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import org.junit.Test;

import cn.cyrivo.carservice.R;
import cn.cyrivo.carservice.activity.CarWashPayCenterActivity;
import cn.cyrivo.carservice.activity.ExceptionalRsultActivity;
import cn.cyrivo.carservice.activity.GetRedEnvelopeActivity;
import cn.cyrivo.carservice.activity.ProgressBarMoneyActivity;

/** Red packets of an order, claiming one with its question and the rules of a claim; ProgressBarMoney. */
public class RedPacketTest extends RewardsTestBase {

	@Test
	public void claimWithMultipleChoiceAnswerAndReturnTotal() {
		loginAs("13800138000");
		CarWashPayCenterActivity pay = open(CarWashPayCenterActivity.class, new Intent().putExtra("orderNum", "XC20261201001")
				.putExtra("money", "30").putExtra("carNum", "闽D12345").putExtra("clearPro", "普通洗车").putExtra("clearProCode", "XC01"));
		click(pay, R.id.get_red_package);
		ExceptionalRsultActivity ex = next(pay, ExceptionalRsultActivity.class);
		ListView lv = list(ex, R.id.exceptional_result_lin);
		assertEquals(3, lv.getCount());
		assertEquals("湖里快修养护站", text(row(lv, 1), R.id.exceptional_result_name));
		assertEquals("领取", text(row(lv, 1), R.id.exceptional_result_tv_btn));
		// The claimed total starts at 0 for a new order.
		assertEquals("0元", text(ex, R.id.pleace_exceptional_result_tv_buttom_right));

		GetRedEnvelopeActivity g = openPacket(ex, 1);
		assertEquals("湖里快修养护站", text(g, R.id.get_red_envelope_name));
		assertEquals("[ 多选题  ]", text(g, R.id.question_type));
		assertEquals(View.VISIBLE, g.findViewById(R.id.pleace_exceptional_result_btn_login).getVisibility());
		// Opening the packet records one show in the backend under key 602.
		assertEquals(1, (int) backend.rewards.shows.get("602"));

		ListView options = list(g, R.id.questinos_and_answers_list);
		assertEquals("1 、更换机油", text(row(options, 0), R.id.questons_answers_cb));
		row(options, 0).findViewById(R.id.questons_answers_cb).performClick();
		// Options 0 and 2 are ticked, and the backend receives their option ids joined with a
		// comma: 4,6.
		row(options, 2).findViewById(R.id.questons_answers_cb).performClick();
		click(g, R.id.pleace_exceptional_result_btn_login);
		assertEquals("4,6", backend.rewards.answers.get(0).optionsId);
		assertEquals("恭喜您获得1.50元红包，已抵扣洗车费用", text(popup(), R.id.red_envelopet_tv));
		// Confirming the popup closes the claim screen; the list then shows the new total and
		// marks the row as claimed.
		popup().findViewById(R.id.pw_et_phone_btn_camera).performClick();
		idle();
		assertTrue(g.isFinishing());

		assertEquals("1.5元", text(ex, R.id.pleace_exceptional_result_tv_buttom_right));
		assertEquals("已领取", text(row(lv, 1), R.id.exceptional_result_tv_btn));
		click(ex, R.id.back_status_iv_btn);
		// Leaving the list sets result code 55. returnResult hands that result to the pay centre,
		// which deducts the total: 30 - 1.5 = 28.5.
		assertEquals(55, shadowOf(ex).getResultCode());
		returnResult(pay, ex);
		assertEquals("¥28.5", text(pay, R.id.pccw_tv_actualmoney));
	}

	@Test
	public void answersAreNeededAndAPacketIsClaimedOncePerOrder() {
		loginAs("13800138000");
		ExceptionalRsultActivity ex = redPackets("XC20261201002", "30");
		GetRedEnvelopeActivity single = openPacket(ex, 0);
		// Submitting the option question with nothing ticked gives the choose-an-option toast and
		// claims nothing.
		click(single, R.id.pleace_exceptional_result_btn_login);
		assertEquals("请选择选项", toast());

		GetRedEnvelopeActivity text = openPacket(ex, 2);
		assertEquals("[ 问答题 ]", text(text, R.id.question_type));
		click(text, R.id.pleace_exceptional_result_btn_login);
		assertEquals("请填写答案", toast());
		type(text, R.id.question_content_et, "米其林");
		click(text, R.id.pleace_exceptional_result_btn_login);
		// A text answer is stored in completion rather than optionsId.
		assertEquals("米其林", backend.rewards.answers.get(0).completion);
		popup().findViewById(R.id.pw_et_RelativeLayout).performClick();
		idle();

		// 已回答的问题不再出现；同一订单再次打开不重复计数，也不能重复领取
		GetRedEnvelopeActivity again = openPacket(ex, 2);
		// Reopening the same packet for the same order hides the answered question and keeps the
		// show count at 1. Both the answer button and the plain claim button are then refused.
		assertEquals(View.GONE, again.findViewById(R.id.question_lin).getVisibility());
		assertEquals(1, (int) backend.rewards.shows.get("603"));
		click(again, R.id.pleace_exceptional_result_btn_login);
		assertEquals("该订单已领取过这个红包", toast());
		click(again, R.id.get_red_money_btn_get_red_money);
		assertEquals("该订单已领取过这个红包", toast());
		assertEquals(1, backend.rewards.claims.size());

		// 红包总额不能超过订单金额：服务端拒绝 2 元红包，客户端在已领满时直接提示
		ExceptionalRsultActivity small = redPackets("XC20261201003", "1.5");
		// On a 1.5 order, row 0's packet is refused by the backend and no claim is added.
		click(openPacket(small, 0), R.id.get_red_money_btn_get_red_money);
		assertEquals("红包金额超出订单金额了哦!", toast());
		assertEquals(1, backend.rewards.claims.size());
		// Row 1 takes the whole 1.5, so the order is full. Row 2 is then refused, leaving 2 claims
		// in all: one from the earlier order and this one.
		click(openPacket(small, 1), R.id.get_red_money_btn_get_red_money);
		popup().findViewById(R.id.pw_et_phone_btn_camera).performClick();
		idle();
		assertEquals("1.5元", text(small, R.id.pleace_exceptional_result_tv_buttom_right));
		click(openPacket(small, 2), R.id.get_red_money_btn_get_red_money);
		assertEquals("红包金额超出订单金额了哦!", toast());
		assertEquals(2, backend.rewards.claims.size());
	}

	@Test
	public void progressBarMoneyOpensTheListOfTheOrder() {
		ProgressBarMoneyActivity p = open(ProgressBarMoneyActivity.class, new Intent().putExtra("carNum", "闽D12345")
				.putExtra("lat", 24.48).putExtra("lng", 118.11).putExtra("orderNum", "XC20261201004").putExtra("price", "30"));
		// ProgressBarMoneyActivity finishes at once and starts the packet list for the order,
		// which holds three packets.
		assertTrue(p.isFinishing());
		ExceptionalRsultActivity ex = next(p, ExceptionalRsultActivity.class);
		assertEquals(3, list(ex, R.id.exceptional_result_lin).getCount());
	}
}
