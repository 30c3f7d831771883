/*
 * Covers paying a wash order. An order is placed and CarWashPayCenterActivity is opened with
 * payCentreIntent. The centre applies coupons or red packets and shows the amount due. Its pay
 * button either settles a zero amount at once or opens NewPayCenterActivity, which pays from the
 * balance through PayDialogActivity or hands over to another channel. Tests check the screens,
 * payStatus, coupon status, the balance and the backend's red-packet difference records.
 */
package cn.cyrivo.carservice.wash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import java.math.BigDecimal;

import org.junit.Test;

import backend.Money;
import backend.Orders;
import backend.Rewards;
import cn.cyrivo.carservice.R;
import cn.cyrivo.carservice.activity.CarWashOrderActivity;
import cn.cyrivo.carservice.activity.CarWashPayCenterActivity;
import cn.cyrivo.carservice.activity.CashActionActivity;
import cn.cyrivo.carservice.activity.NewPayCenterActivity;
import cn.cyrivo.carservice.activity.PackageCouponActivity;
import cn.cyrivo.carservice.activity.PayCenterActivity;
import cn.cyrivo.carservice.activity.PayDialogActivity;
import cn.cyrivo.carservice.activity.PayIsSuccessActivity;

/** The pay centre (coupons, red packets, countdown, zeroPay), balance payment, third-party payment, the red-packet difference. */
public class PayTest extends WashTestBase {

	/**
	 * The 24-off voucher applies to the 25 order, leaving ¥1. A wrong password is refused. The
	 * right one takes 1 from 200.00, leaves 199.00 and returns to the order list, and a second
	 * attempt is refused with the balance unchanged.
	 */
	@Test
	public void voucherTakenOffAndTheRestPaidFromTheBalanceWithThePayPassword() {
		loginAs(PHONE);
		backend.money.grant(1, "register"); // 24 off from 25, 10 off from 50
		Orders.Order o = placeOrder("XC01", 1, 0);
		CarWashPayCenterActivity pc = open(CarWashPayCenterActivity.class, payCentreIntent(o));
		assertEquals("-¥24.0", text(pc, R.id.pc_use_cash_coupon_number));
		assertEquals("¥1", text(pc, R.id.pccw_tv_actualmoney));
		String left = ((TextView) ((ViewGroup) pc.findViewById(R.id.timerView)).getChildAt(0)).getText().toString();
		// Any time from 29:00 to 30:00 passes, so the seconds spent since the centre opened cannot
		// fail the check.
		assertTrue(left, left.matches("(29:[0-5]\\d|30:00)"));

		click(pc, R.id.pccw_btn_pay);
		NewPayCenterActivity np = next(pc, NewPayCenterActivity.class);
		// The voucher is the second-last coupon in the backend list. It reaches status 1 as soon
		// as the pay centre moves on, before any money is paid.
		assertEquals(1, backend.money.coupons.get(backend.money.coupons.size() - 2).status);
		assertEquals("¥1", text(np, R.id.new_pay_need_money));

		click(np, R.id.new_pay_center_btn);
		PayDialogActivity wrong = next(np, PayDialogActivity.class);
		type(wrong, R.id.pcpop_edt_paypwd, "654321");
		click(wrong, R.id.pcpop_btn_ok);
		assertEquals("支付密码错误", toast());
		assertEquals(0, o.payStatus);

		click(np, R.id.new_pay_center_btn);
		PayDialogActivity pay = next(np, PayDialogActivity.class);
		type(pay, R.id.pcpop_edt_paypwd, "123456");
		click(pay, R.id.pcpop_btn_ok);
		assertEquals(1, o.payStatus);
		assertEquals("199.00", backend.accounts.member("1").balance.toPlainString());
		next(pay, CarWashOrderActivity.class);

		// paid once only
		click(np, R.id.new_pay_center_btn);
		PayDialogActivity again = next(np, PayDialogActivity.class);
		type(again, R.id.pcpop_edt_paypwd, "123456");
		click(again, R.id.pcpop_btn_ok);
		assertEquals("订单不存在或已支付", toast());
		assertEquals("199.00", backend.accounts.member("1").balance.toPlainString());
	}

	/**
	 * A package coupon worth 25 is created for XC01. On the XC01,NS02 order it takes 25 off,
	 * leaving ¥60.
	 */
	@Test
	public void packageCouponPickedForItsProject() {
		loginAs(PHONE);
		Money.Coupon c = coupon(1, "XC01", "");
		c.couponMoney = 25;
		Orders.Order o = placeOrder("XC01,NS02", 1, 0);
		CarWashPayCenterActivity pc = open(CarWashPayCenterActivity.class, payCentreIntent(o));
		click(pc, R.id.pc_rl_packagecoupon);
		PackageCouponActivity p = next(pc, PackageCouponActivity.class);
		ListView lv = (ListView) p.findViewById(R.id.package_coupon_lv);
		row(lv, 1).findViewById(R.id.checkbox).performClick(); // row 0: the seeded coupon, already used
		click(p, R.id.package_certain);
		returnResult(pc, p);
		assertEquals("¥60", text(pc, R.id.pccw_tv_actualmoney));
		click(pc, R.id.pccw_btn_pay);
		NewPayCenterActivity np = next(pc, NewPayCenterActivity.class);
		assertEquals("¥60", text(np, R.id.new_pay_need_money));
		assertEquals(1, c.status);
		// due is the backend's own figure, so the server agrees with the screens on 60.00.
		assertEquals("60.00", backend.orders.due(o).toPlainString());
	}

	/**
	 * 10.00 is less than the 25 due, so the payment is refused with a toast and neither the order
	 * nor the balance changes.
	 */
	@Test
	public void shortBalanceIsRefused() {
		loginAs(PHONE);
		backend.accounts.member("1").balance = new BigDecimal("10.00");
		Orders.Order o = placeOrder("XC01", 1, 0);
		CarWashPayCenterActivity pc = open(CarWashPayCenterActivity.class, payCentreIntent(o));
		click(pc, R.id.pccw_btn_pay);
		NewPayCenterActivity np = next(pc, NewPayCenterActivity.class);
		click(np, R.id.new_pay_center_btn);
		PayDialogActivity pay = next(np, PayDialogActivity.class);
		type(pay, R.id.pcpop_edt_paypwd, "123456");
		click(pay, R.id.pcpop_btn_ok);
		assertEquals("余额不足，请充值或选择其他支付方式", toast());
		assertEquals(0, o.payStatus);
		assertEquals("10.00", backend.accounts.member("1").balance.toPlainString());
	}

	/**
	 * An activity coupon for XC01 and this plate makes the order free (全免). Pay settles it
	 * directly without NewPayCenterActivity, marks the coupon used and records the order id and
	 * coupon in redPacketDValues.
	 */
	@Test
	public void activityCouponOrRedPacketsLeaveNothingToPay() {
		loginAs(PHONE);
		Money.Coupon c = coupon(2, "XC01", "闽D12345");
		Orders.Order o = placeOrder("XC01", 1, 0);
		CarWashPayCenterActivity pc = open(CarWashPayCenterActivity.class, payCentreIntent(o));
		assertEquals("全免", text(pc, R.id.pc_use_action_coupon_number));
		assertEquals("¥0", text(pc, R.id.pccw_tv_actualmoney));
		click(pc, R.id.pccw_btn_pay);
		assertEquals(1, o.payStatus);
		assertEquals(1, c.status);
		next(pc, CarWashOrderActivity.class);
		assertEquals(o.orderId, backend.accounts.redPacketDValues.get(0).get("orderId"));
		assertEquals(c.dcpcId + "", backend.accounts.redPacketDValues.get(0).get("couponSn"));

		// red packets claimed for the order cover it: zeroPay settles it, and the difference is recorded
		o.orderType = "4";
		// The first order was set to type 4 beforehand, so the member has only this open order,
		// placed in slot 1 of day 1.
		Orders.Order p = placeOrder("XC01", 1, 1);
		Rewards.Claim claim = new Rewards.Claim();
		claim.expandId = "602";
		claim.orderCode = p.orderId;
		claim.userId = "1";
		claim.price = new BigDecimal("25.00");
		// A claim of 25.00 for this order covers its 25, so the due amount is ¥0 and the button
		// reads 立即支付.
		backend.rewards.claims.add(claim);
		// The activity coupon is marked used so it cannot also cover this order.
		c.status = 1;
		CarWashPayCenterActivity pc2 = open(CarWashPayCenterActivity.class, payCentreIntent(p));
		assertEquals("¥0", text(pc2, R.id.pccw_tv_actualmoney));
		assertEquals("立即支付", text(pc2, R.id.pccw_btn_pay));
		click(pc2, R.id.pccw_btn_pay);
		assertEquals(1, p.payStatus);
		// The second difference record carries the claimed money, 25.0.
		assertEquals("25.0", backend.accounts.redPacketDValues.get(1).get("redPacketsMoney"));

		// an order past its time to pay cannot be paid
		p.orderType = "4";
		// With payMinutes at 0 there is no time to pay, so the centre refuses with 订单已超时 and the
		// order stays unpaid.
		Orders.Order late = placeOrder("XC01", 1, 2);
		backend.orders.payMinutes = 0;
		CarWashPayCenterActivity pc3 = open(CarWashPayCenterActivity.class, payCentreIntent(late));
		click(pc3, R.id.pccw_btn_pay);
		assertEquals("订单已超时", toast());
		assertEquals(0, late.payStatus);
	}

	/**
	 * In CashActionActivity row 1 is this test's coupon, and clicking its checkbox takes it off.
	 * The full ¥25 is then due, and the coupon stays at status 0 after pay.
	 */
	@Test
	public void activityCouponTakenOffIsNotUsed() {
		loginAs(PHONE);
		Money.Coupon c = coupon(2, "XC01", "闽D12345");
		Orders.Order o = placeOrder("XC01", 1, 0);
		CarWashPayCenterActivity pc = open(CarWashPayCenterActivity.class, payCentreIntent(o));
		click(pc, R.id.pc_ll_actioncoupon);
		CashActionActivity a = next(pc, CashActionActivity.class);
		row((ListView) a.findViewById(R.id.cash_action_lv), 1).findViewById(R.id.action_checkbox).performClick(); // row 0: the seeded one, expired
		click(a, R.id.right);
		returnResult(pc, a);
		assertEquals("¥25", text(pc, R.id.pccw_tv_actualmoney));
		click(pc, R.id.pccw_btn_pay);
		assertEquals("¥25", text(next(pc, NewPayCenterActivity.class), R.id.new_pay_need_money));
		assertEquals(0, c.status);
	}

	/**
	 * The new_pay_center_wx_cb choice leads to PayIsSuccessActivity reporting 支付失败. With
	 * new_pay_center_ab_cb the password dialog opens, and its pcpop_btn_other leads to
	 * PayCenterActivity, whose pc_rl_alipay also ends in failure. The order stays unpaid and the
	 * balance at 200.00.
	 */
	@Test
	public void thirdPartyPaymentLeavesTheOrderUnpaid() {
		loginAs(PHONE);
		Orders.Order o = placeOrder("XC01", 1, 0);
		CarWashPayCenterActivity pc = open(CarWashPayCenterActivity.class, payCentreIntent(o));
		click(pc, R.id.pccw_btn_pay);
		NewPayCenterActivity np = next(pc, NewPayCenterActivity.class);
		click(np, R.id.new_pay_center_wx_cb);
		click(np, R.id.new_pay_center_btn);
		PayIsSuccessActivity result = next(np, PayIsSuccessActivity.class);
		assertEquals("支付失败", text(result, R.id.msg));
		assertEquals(0, o.payStatus);

		click(np, R.id.new_pay_center_ab_cb);
		click(np, R.id.new_pay_center_btn);
		PayDialogActivity dialog = next(np, PayDialogActivity.class);
		click(dialog, R.id.pcpop_btn_other);
		PayCenterActivity other = next(dialog, PayCenterActivity.class);
		click(other, R.id.pc_rl_alipay);
		assertEquals("支付失败", text(next(other, PayIsSuccessActivity.class), R.id.msg));
		assertEquals(0, o.payStatus);
		assertEquals("200.00", backend.accounts.member("1").balance.toPlainString());
	}
}
