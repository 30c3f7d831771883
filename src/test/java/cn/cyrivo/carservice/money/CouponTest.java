/*
 * Checks the coupon screen's three tabs, cash, package and activity. Only one tab's list is
 * visible at a time, and all three share one hint view for an empty tab. Rows are drawn by each
 * list's adapter from the backend's coupons for member 1. The same status value shows differently
 * by coupon type: as an icon on cash coupons, as text on activity coupons. The last test checks
 * that ticking an activity coupon on CashActionActivity returns its id.
 */
package cn.cyrivo.carservice.money;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import org.junit.Test;

import backend.Money;
import cn.cyrivo.carservice.R;
import cn.cyrivo.carservice.activity.CashActionActivity;
import cn.cyrivo.carservice.activity.CouponActivity;

/** My coupons on three tabs, each coupon's status as its type reads it. */
public class CouponTest extends MoneyTestBase {

	/**
	 * The resource the status view's background was created from, such as used_icon or
	 * time_out_icon.
	 */
	private static int icon(View row) {
		return shadowOf(row.findViewById(R.id.coupon_status).getBackground()).getCreatedFromResId();
	}

	@Test
	public void threeTabsShowTheMembersCoupons() {
		login();
		backend.money.grant(1, "register"); // two usable vouchers besides the seeded used and expired ones
		CouponActivity c = open(CouponActivity.class);
		ListView cash = (ListView) c.findViewById(R.id.cash_coupon_lv);
		assertEquals(View.VISIBLE, cash.getVisibility());
		// The seeded used and expired vouchers come first and the two granted ones after, giving
		// four rows.
		assertEquals(4, cash.getAdapter().getCount());
		assertEquals(R.drawable.used_icon, icon(row(cash, 0)));
		assertEquals(R.drawable.time_out_icon, icon(row(cash, 1)));
		View fresh = row(cash, 3);
		assertEquals("满50减10代金券", text(fresh, R.id.couponitem_tv_name));
		assertEquals("满50元可使用", text(fresh, R.id.mincost));
		assertEquals("¥ 10.0", text(fresh, R.id.coupon_price));
		// A usable coupon shows no status icon at all.
		assertEquals(View.GONE, fresh.findViewById(R.id.coupon_status).getVisibility());

		click(c, R.id.package_btn);
		ListView pkg = (ListView) c.findViewById(R.id.package_coupon_lv);
		assertEquals(View.VISIBLE, pkg.getVisibility());
		// Switching tabs hides the cash list and shows the package list in its place.
		assertEquals(View.GONE, cash.getVisibility());
		assertEquals("普通洗车", text(row(pkg, 0), R.id.couponitem_tv_name));

		click(c, R.id.action_btn);
		ListView action = (ListView) c.findViewById(R.id.package_action_lv);
		assertEquals(View.VISIBLE, action.getVisibility());
		assertEquals("闽D12345", text(row(action, 0), R.id.new_action_pay_tv_plate_number));
		assertEquals("此卷已过期", text(row(action, 0), R.id.new_action_tv_use));
	}

	@Test
	public void emptyTabsShowTheirHints() {
		login();
		// With no coupons, every tab writes its own hint text into the shared no_record view.
		backend.money.coupons.clear();
		CouponActivity c = open(CouponActivity.class);
		assertEquals("暂无现金券~", text(c, R.id.no_record));
		click(c, R.id.package_btn);
		assertEquals("暂无项目券~", text(c, R.id.no_record));
		click(c, R.id.action_btn);
		assertEquals("暂无活动券~", text(c, R.id.no_record));
		assertEquals(View.VISIBLE, c.findViewById(R.id.no_record).getVisibility());
	}

	@Test
	public void statusCodesDifferPerCouponType() {
		login();
		backend.money.coupons.clear();
		coupon(0, 0, "2099-01-01 00:00:00"); // not yet effective
		coupon(2, 0, "2099-01-01 00:00:00"); // usable in N days
		coupon(2, 4, "2020-01-01 00:00:00"); // in use
		CouponActivity c = open(CouponActivity.class);
		// Type 0 lands in the cash list and type 2 in the activity list. Status 0 with a future
		// start reads as not yet effective on a cash coupon, but as days until use on an activity
		// coupon.
		assertEquals(R.drawable.ineffective_icon, icon(row((ListView) c.findViewById(R.id.cash_coupon_lv), 0)));
		ListView action = (ListView) c.findViewById(R.id.package_action_lv);
		// The day count depends on today's date, so only its pattern is checked.
		assertTrue(text(row(action, 0), R.id.new_action_tv_use).matches("\\d+天后使用"));
		assertEquals("正在使用中", text(row(action, 1), R.id.new_action_tv_use));
	}

	@Test
	public void tickingAnActivityCouponPicksIt() {
		login();
		backend.money.coupons.clear();
		Money.Coupon k = coupon(2, 0, "2020-01-01 00:00:00");
		CashActionActivity a = open(CashActionActivity.class, new Intent().putExtra("index", -1).putExtra("carnum", "闽D12345"));
		// Ticking the row's check control selects the coupon. right confirms and returns its
		// dcpcId as a string under actionDcpcId.
		row((ListView) a.findViewById(R.id.cash_action_lv), 0).findViewById(R.id.action_check_item).performClick();
		click(a, R.id.right);
		assertEquals(k.dcpcId + "", shadowOf(a).getResultIntent().getStringExtra("actionDcpcId"));
	}

	private Money.Coupon coupon(int type, int status, String start) {
		Money.Coupon k = new Money.Coupon();
		// Ids start at the current list size plus 10. After a clear, coupons added one after
		// another get 10, 11 and 12.
		k.dcpcId = backend.money.coupons.size() + 10;
		k.memberId = 1;
		k.couponType = type;
		k.couponName = "券" + k.dcpcId;
		k.status = status;
		k.startTime = start;
		// The end time lies far ahead, so none of these coupons is expired.
		k.endTime = "2099-12-31 23:59:59";
		k.carNum = "闽D12345";
		backend.money.coupons.add(k);
		return k;
	}
}
