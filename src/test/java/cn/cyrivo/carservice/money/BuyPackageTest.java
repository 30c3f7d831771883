/*
 * Drives the normal-package purchase through the package list, the pay centre and the pay dialog
 * against the in-memory money backend. A balance payment checks the pay password and refuses an
 * order already paid or a balance too short. On success it lowers the member's balance in the
 * backend and in UserInfoXML, then moves on to the wash orders. Paying another way goes through
 * PayCenterActivity and the stubbed ThirdPartyPay. Totals are price times quantity: 199 once, 398
 * for two, 59.7 for three at 19.9.
 */
package cn.cyrivo.carservice.money;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import org.junit.Test;

import java.math.BigDecimal;

import backend.Money;
import cn.cyrivo.carservice.R;
import cn.cyrivo.carservice.activity.CarWashOrderActivity;
import cn.cyrivo.carservice.activity.ComboManagerActivity;
import cn.cyrivo.carservice.activity.ComboManagerPayCenterActivity;
import cn.cyrivo.carservice.activity.CouponActivity;
import cn.cyrivo.carservice.activity.PayCenterActivity;
import cn.cyrivo.carservice.activity.PayDialogActivity;
import cn.cyrivo.carservice.global.UserInfoXML;

import pay.ThirdPartyPay;

/** Buy a normal package, pay it from the balance; its project coupons become the member's. */
public class BuyPackageTest extends MoneyTestBase {

	@Test
	public void paidPackageIssuesItsCoupons() {
		login();
		PayDialogActivity pd = buy(0, 0);
		assertEquals("199", pd.getIntent().getStringExtra("reallyPayPrice"));
		// The dialog shows the 200.00 balance against the 199 to pay.
		assertEquals("200.00", text(pd, R.id.pcpop_edt_ab));
		type(pd, R.id.pcpop_edt_paypwd, "123456");
		click(pd, R.id.pcpop_btn_ok);

		assertEquals("支付成功", toast());
		Intent next = shadowOf(pd).getNextStartedActivity();
		assertEquals(CarWashOrderActivity.class.getName(), next.getComponent().getClassName());
		// 200.00 minus 199 leaves 1.00. BigDecimal equals also compares scale, so the result must
		// carry two decimals.
		assertEquals(new BigDecimal("1.00"), backend.accounts.member("1").balance);
		// The locally cached balance is updated to the same value, held as a string.
		assertEquals("1.00", UserInfoXML.getInstance(pd).getUSER_BALANCE());
		Money.MoneyOrder order = backend.money.orders.get(pd.getIntent().getStringExtra("orderCode"));
		assertTrue(order.paid);

		CouponActivity c = open(CouponActivity.class);
		click(c, R.id.package_btn);
		ListView pkg = (ListView) c.findViewById(R.id.package_coupon_lv);
		assertEquals(11, pkg.getAdapter().getCount()); // the seeded used one + 10 washes
		// Row 10, the last row, is one of the newly issued wash coupons, each valued at 25.0.
		assertEquals("普通洗车", text(row(pkg, 10), R.id.couponitem_tv_name));
		assertEquals("¥ 25.0", text(row(pkg, 10), R.id.coupon_price));
	}

	@Test
	public void quantitySetsTheTotalAndTheBalanceMustCoverIt() {
		login();
		ComboManagerActivity cm = open(ComboManagerActivity.class);
		row((ListView) cm.findViewById(R.id.combo_listview), 0).findViewById(R.id.buy_btn).performClick();
		ComboManagerPayCenterActivity pc = next(cm, ComboManagerPayCenterActivity.class);
		// Subtracting at quantity one is refused and leaves the count at 1.
		click(pc, R.id.subtract_btn);
		assertEquals("购买数量不能少于一个", toast());
		assertEquals("1", text(pc, R.id.combo_pay_center_buy_num));
		click(pc, R.id.add_btn);
		assertEquals("2", text(pc, R.id.combo_pay_center_buy_num));
		// Two at 199 gives 398.0 on screen, while the backend order holds 398.00 and num 2.
		assertEquals("398.0", text(pc, R.id.combo_pay_center_reality_pay_amount));
		click(pc, R.id.combo_pay_center_sure_pay);
		PayDialogActivity pd = next(pc, PayDialogActivity.class);
		Money.MoneyOrder order = backend.money.orders.get(pd.getIntent().getStringExtra("orderCode"));
		assertEquals(new BigDecimal("398.00"), order.amount);
		assertEquals(2, order.num);

		type(pd, R.id.pcpop_edt_paypwd, "123456");
		click(pd, R.id.pcpop_btn_ok);
		// 398.00 exceeds the 200.00 balance, so the dialog closes, the order stays unpaid and the
		// balance is unchanged.
		assertEquals("余额不足，请充值或选择其他支付方式", toast());
		assertTrue(pd.isFinishing());
		assertFalse(order.paid);
		assertEquals(new BigDecimal("200.00"), backend.accounts.member("1").balance);
	}

	@Test
	public void fractionalPriceTotalsExactly() {
		login();
		// The seeded package price is overwritten before any screen opens. Three at 19.9 must then
		// read exactly 59.7, not a floating-point approximation.
		backend.list("packages").get(0).put("packagePrice", "19.9");
		PayDialogActivity pd = buy(0, 2); // 3 x 19.9
		assertEquals("59.7", pd.getIntent().getStringExtra("reallyPayPrice"));
	}

	@Test
	public void payPasswordMustMatchAndAnOrderIsPaidOnce() {
		login();
		PayDialogActivity pd = buy(0, 0);
		type(pd, R.id.pcpop_edt_paypwd, "654321");
		click(pd, R.id.pcpop_btn_ok);
		// After the refusal a second buy opens a new dialog for the correct password.
		assertEquals("支付密码错误", toast());
		pd = buy(0, 0);
		type(pd, R.id.pcpop_edt_paypwd, "123456");
		click(pd, R.id.pcpop_btn_ok);
		// The second confirm on the same dialog is refused as already paid, so only one 199 leaves
		// the balance.
		click(pd, R.id.pcpop_btn_ok);
		assertEquals("该订单已支付", toast());
		assertEquals(new BigDecimal("1.00"), backend.accounts.member("1").balance);
	}

	@Test
	public void otherPaymentGoesThroughThePayCentre() {
		login();
		PayDialogActivity pd = buy(0, 0);
		click(pd, R.id.pcpop_btn_other);
		PayCenterActivity pc = next(pd, PayCenterActivity.class);
		assertEquals("¥199", text(pc, R.id.pay_tv_money));
		// The stubbed third-party payment is set to succeed before the UnionPay option is clicked.
		ThirdPartyPay.setPaid(true);
		click(pc, R.id.pc_rl_unionpay);
		// an order paid by a third party goes on to the orders, as a balance payment does
		Intent next = shadowOf(pc).getNextStartedActivity();
		assertEquals(CarWashOrderActivity.class.getName(), next.getComponent().getClassName());
		// The order code from the pay dialog carries through to the orders screen.
		assertEquals(pd.getIntent().getStringExtra("orderCode"), next.getStringExtra("orderCode"));
	}
}
