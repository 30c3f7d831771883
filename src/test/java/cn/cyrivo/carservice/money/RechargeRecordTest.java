/*
 * Covers the balance records screen. One test pays a 500 recharge through the pay centre, sends
 * the provider's notice to the backend, and adds a payment record and a refund record directly. It
 * then reads three rows, newest first. Another test expects the empty hint. The last recharges
 * three typed amounts, settles each order through the backend, and checks the bonus tiers in both
 * the balance and the row labels.
 */
package cn.cyrivo.carservice.money;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.ListView;

import org.junit.Test;

import java.math.BigDecimal;

import cn.cyrivo.carservice.R;
import cn.cyrivo.carservice.activity.AccountBalanceActivity;
import cn.cyrivo.carservice.activity.PayCenterActivity;
import cn.cyrivo.carservice.activity.PayIsSuccessActivity;
import cn.cyrivo.carservice.activity.RechargeRecordActivity;

import pay.ThirdPartyPay;

/** The balance records, each kind of row as RechargeRecordAdapter builds it. */
public class RechargeRecordTest extends MoneyTestBase {

	@Test
	public void paidRechargeIsCreditedWithBonusAndListedWithTheOtherRecords() {
		login();
		AccountBalanceActivity ab = open(AccountBalanceActivity.class);
		click(ab, R.id.pay_checkbok_500);
		click(ab, R.id.ab_btn_recharge);
		PayCenterActivity pc = next(ab, PayCenterActivity.class);
		// Only the app-side pay result turns paid here. The balance is credited later, by
		// thirdPartyPaid.
		ThirdPartyPay.setPaid(true);
		click(pc, R.id.pc_rl_alipay);
		next(pc, PayIsSuccessActivity.class);
		// the provider's notice reaches the server
		backend.money.thirdPartyPaid(pc.getIntent().getStringExtra("orderCode"));
		// 200.00 start + 500 recharged + 50 bonus = 750.00.
		assertEquals(new BigDecimal("750.00"), backend.accounts.member("1").balance);
		// These two records are added after the recharge, so in the newest-first list the refund
		// lands at row 0 and the payment at row 1.
		backend.money.record(1, "payOrder", new BigDecimal("25"), "", "", "XC0001");
		backend.money.record(1, "orderRefund", new BigDecimal("25"), "", "", "XC0001");

		click(ab, R.id.tv_ab_recharge_record);
		RechargeRecordActivity rr = next(ab, RechargeRecordActivity.class);
		ListView lv = (ListView) rr.findViewById(R.id.rr_lv_all);
		assertEquals(3, lv.getAdapter().getCount());
		View refund = row(lv, 0), pay = row(lv, 1), recharge = row(lv, 2);
		assertEquals("订单退款:", text(refund, R.id.rritem_tv_date));
		assertEquals("XC0001", text(refund, R.id.rritem_tv_date_id));
		// Money in shows with a plus sign and two decimals, money out with a minus sign. The
		// recharge row keeps its amount and bonus without decimals.
		assertEquals("+25.00", text(refund, R.id.rritem_tv_money));
		assertEquals("洗车支出:", text(pay, R.id.rritem_tv_date));
		assertEquals("-25.00", text(pay, R.id.rritem_tv_money));
		assertEquals("充值500返50", text(recharge, R.id.rritem_tv_date));
		assertEquals("+500", text(recharge, R.id.rritem_tv_money));
		assertEquals("+50", text(recharge, R.id.rritem_tv_dcreSendMoney));
		assertEquals(View.GONE, rr.findViewById(R.id.no_record).getVisibility());
	}

	@Test
	public void noRecordsShowTheHint() {
		login();
		RechargeRecordActivity rr = open(RechargeRecordActivity.class);
		assertEquals(View.VISIBLE, rr.findViewById(R.id.no_record).getVisibility());
		assertEquals("暂无充值记录~", text(rr, R.id.no_record));
	}

	@Test
	public void bonusFollowsTheRechargeTiers() {
		// 500 -> +50, 1000 -> +120, 200 -> none ("0", shown without a bonus)
		String[][] cases = {{"500", "50", "充值500返50"}, {"1000", "120", "充值1000返120"}, {"200", "0", "充值200"}};
		login();
		for (String[] c : cases) {
			AccountBalanceActivity ab = open(AccountBalanceActivity.class);
			type(ab, R.id.pay_et_orther, c[0]);
			click(ab, R.id.ab_btn_recharge);
			PayCenterActivity pc = next(ab, PayCenterActivity.class);
			backend.money.thirdPartyPaid(pc.getIntent().getStringExtra("orderCode"));
		}
		// 200.00 + (500 + 50) + (1000 + 120) + (200 + 0) = 2070.00.
		assertEquals(new BigDecimal("2070.00"), backend.accounts.member("1").balance);
		RechargeRecordActivity rr = open(RechargeRecordActivity.class);
		ListView lv = (ListView) rr.findViewById(R.id.rr_lv_all);
		for (int i = 0; i < 3; i++) {
			// Rows are newest first, so row i holds case 2 - i: row 0 is the 200 recharge and row
			// 2 the 500 one.
			assertEquals(cases[2 - i][2], text(row(lv, i), R.id.rritem_tv_date));
		}
	}
}
