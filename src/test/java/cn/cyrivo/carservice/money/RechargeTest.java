/*
 * Recharge paths of the balance screen while ThirdPartyPay stays unpaid. The first test goes from
 * the my tab to the balance screen, picks the 500 preset, opens the pay centre and taps the weixin
 * option. It expects a backend order of 500.00 that stays unpaid, with the balance still 200.00.
 * The second opens ReChargeActivity with a money extra and checks it orders exactly that amount.
 * The third feeds amounts that must be refused before any order exists.
 */
package cn.cyrivo.carservice.money;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.CheckBox;

import org.junit.Test;

import java.math.BigDecimal;

import backend.Money;
import cn.cyrivo.carservice.R;
import cn.cyrivo.carservice.activity.AccountBalanceActivity;
import cn.cyrivo.carservice.activity.NewHomeActivity;
import cn.cyrivo.carservice.activity.PayCenterActivity;
import cn.cyrivo.carservice.activity.PayIsSuccessActivity;
import cn.cyrivo.carservice.activity.ReChargeActivity;

/** From the my tab: the balance, a recharge order and the pay centre; the payment stand-in answers unpaid. */
public class RechargeTest extends MoneyTestBase {

	@Test
	public void rechargeOpensPayCentreAndUnpaidCreditsNothing() {
		login();
		NewHomeActivity home = open(NewHomeActivity.class);
		click(home, R.id.myFragment);
		click(home, R.id.mc_ll_account_balance);
		AccountBalanceActivity ab = next(home, AccountBalanceActivity.class);
		assertEquals("¥200.00", text(ab, R.id.ab_tv_total_money));
		click(ab, R.id.pay_checkbok_500);
		// Ticking the 500 box fills the free amount field with 500 and leaves the box checked.
		assertEquals("500", text(ab, R.id.pay_et_orther));
		assertTrue(((CheckBox) ab.findViewById(R.id.pay_checkbok_500)).isChecked());
		click(ab, R.id.ab_btn_recharge);

		PayCenterActivity pc = next(ab, PayCenterActivity.class);
		String orderCode = pc.getIntent().getStringExtra("orderCode");
		Money.MoneyOrder order = backend.money.orders.get(orderCode);
		// The backend stores the amount with two decimals, while the pay centre shows it as ¥500.
		assertEquals(new BigDecimal("500.00"), order.amount);
		assertEquals("¥500", text(pc, R.id.pay_tv_money));
		click(pc, R.id.pc_rl_weixin);

		PayIsSuccessActivity result = next(pc, PayIsSuccessActivity.class);
		// The result screen reports failure because ThirdPartyPay was reset to unpaid before the
		// test.
		assertEquals("支付失败", text(result, R.id.msg));
		assertFalse(order.paid);
		assertEquals(new BigDecimal("200.00"), backend.accounts.member("1").balance);
	}

	@Test
	public void rechargeScreenOrdersTheAmountItIsGiven() {
		login();
		Intent it = new Intent();
		it.putExtra("money", "300");
		ReChargeActivity rc = open(ReChargeActivity.class, it);
		assertEquals("13800138000", text(rc, R.id.recharge_tv_account));
		assertEquals("300", text(rc, R.id.recharge_edt_money));
		click(rc, R.id.recharge_btn_OK);
		PayCenterActivity pc = next(rc, PayCenterActivity.class);
		assertEquals("300", pc.getIntent().getStringExtra("payCost"));
		assertEquals(new BigDecimal("300.00"), backend.money.orders.get(pc.getIntent().getStringExtra("orderCode")).amount);
	}

	@Test
	public void amountMustBeAPositiveNumber() {
		login();
		AccountBalanceActivity ab = open(AccountBalanceActivity.class);
		// 0 is not positive, 12.345 has three decimals and -5 is negative; each must give the same
		// toast.
		for (String bad : new String[] {"0", "12.345", "-5"}) {
			type(ab, R.id.pay_et_orther, bad);
			click(ab, R.id.ab_btn_recharge);
			assertEquals("请输入正确的充值金额", toast());
			// getNextStartedActivity consumes what it returns, so each round checks only what that
			// round started.
			assertNull(shadowOf(ab).getNextStartedActivity());
		}
		// None of the refused amounts created a backend order.
		assertTrue(backend.money.orders.isEmpty());
	}
}
