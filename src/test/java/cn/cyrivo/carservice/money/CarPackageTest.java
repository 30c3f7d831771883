/*
 * Buys the car-bound yearly package for the seeded car. pickCar opens the action pay centre for
 * that plate, which shows the package's details and sends its total to PayCenterActivity. The
 * order is stored with the plate. Confirming the provider's payment in the backend issues a type-2
 * coupon for the plate. Buying again for the same plate first shows a warning dialog, and
 * continuing still reaches the pay centre.
 */
package cn.cyrivo.carservice.money;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import backend.Money;
import cn.cyrivo.carservice.R;
import cn.cyrivo.carservice.activity.ComboManagerActionPayCenterActivity;
import cn.cyrivo.carservice.activity.PayCenterActivity;

/** Buy the car-bound package: pick the car, the warning when it already holds one, the pay centre. */
public class CarPackageTest extends MoneyTestBase {

	@Test
	public void carBoundPackageIsPaidInThePayCentreAndWarnsTheSecondTime() {
		login();
		ComboManagerActionPayCenterActivity ap = pickCar();
		assertEquals("闽D12345", text(ap, R.id.action_pay_tv_plate_number));
		assertEquals("399包年洗车", text(ap, R.id.action_pay_tv_title));
		assertEquals("399", text(ap, R.id.action_pay_tv_original));
		assertEquals("2026-01-01至2027-12-31", text(ap, R.id.action_pay_tv_time));
		assertTrue(text(ap, R.id.combo_action_tv_1).startsWith("活动规则"));
		click(ap, R.id.combo_pay_center_sure_pay);
		PayCenterActivity pc = next(ap, PayCenterActivity.class);
		assertEquals("¥399", text(pc, R.id.pay_tv_money));
		String orderCode = pc.getIntent().getStringExtra("orderCode");
		// The backend order is tied to the plate chosen in pickCar.
		assertEquals("闽D12345", backend.money.orders.get(orderCode).carNum);
		// paid by the third party: the provider's notice issues the plate's free-wash coupon
		assertTrue(backend.money.thirdPartyPaid(orderCode));
		// The issued coupon is the last one added to the backend's coupon list.
		Money.Coupon free = backend.money.coupons.get(backend.money.coupons.size() - 1);
		assertEquals(2, free.couponType);
		assertEquals("闽D12345", free.carNum);

		// The second purchase comes after the first was paid, which is what triggers the warning.
		ap = pickCar();
		click(ap, R.id.combo_pay_center_sure_pay);
		Dialog warning = ShadowDialog.getLatestDialog();
		assertTrue(((TextView) warning.findViewById(R.id.message)).getText().toString().contains("已购买399包年洗车"));
		warning.findViewById(R.id.button2).performClick(); // 继续
		// idle lets the dialog click's work run before next() looks for the started pay centre.
		idle();
		next(ap, PayCenterActivity.class);
	}
}
