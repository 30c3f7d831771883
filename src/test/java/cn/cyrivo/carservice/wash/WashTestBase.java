/*
 * Holds the shared setup and helpers of the wash-order tests, built on AppTestBase and its
 * backend. fresh() runs before every test and clears the ThirdPartyPay paid flag and the Constants
 * lists, static state that would otherwise carry over between tests in one JVM. placeOrder
 * bypasses the screens and posts the order form's fields straight to the local backend, then
 * returns the backend's own order object, so later assertions see every change the backend makes
 * to it. tapRow and confirm call idle() so that the work they trigger has run before the test goes
 * on.
 */
package cn.cyrivo.carservice.wash;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Calendar;

import backend.Money;
import backend.Orders;
import cn.cyrivo.carservice.AppTestBase;
import cn.cyrivo.carservice.R;
import cn.cyrivo.carservice.global.Constants;
import pay.ThirdPartyPay;

/** Helpers of the wash-order tests: the seeded member (13800138000, car 闽D12345, pay password 123456, balance 200). */
public abstract class WashTestBase extends AppTestBase {
	static final String PHONE = "13800138000";

	@Before
	public void fresh() {
		ThirdPartyPay.setPaid(false);
		Constants.list1.clear();
		Constants.list2.clear();
		Constants.list3.clear();
		Constants.cacheList.clear();
	}

	/** The member ticked "don't remind" on the parking notice: the form places the order itself. */
	protected void noRecommend() {
		// commit() writes synchronously, so the flag is stored before the next screen reads it.
		RuntimeEnvironment.getApplication().getSharedPreferences("initdata", Context.MODE_PRIVATE).edit().putBoolean("noRecomind", true).commit();
	}

	/** "yyyy-MM-dd" of today + days. */
	static String day(int days) {
		// Calendar.add rolls over month and year ends, so the last day of a month plus one gives
		// the first of the next month.
		Calendar c = Calendar.getInstance();
		c.add(Calendar.DAY_OF_MONTH, days);
		return new SimpleDateFormat("yyyy-MM-dd").format(c.getTime());
	}

	/** Places an order of member 1 the way the order form does (createOrder), for a slot `days` ahead; the order. */
	protected Orders.Order placeOrder(String clearPro, int days, int slot) {
		// Every value with non-ASCII text goes through enc; clearTime joins the day with
		// Orders.SLOTS[slot], so slot must be a valid index into SLOTS.
		String body = "method=createOrder&clazz=dcsCommon&userId=1&carAddressType=室外&city=厦门&cityArea=思明区&carAddr=" + enc("软件园二期")
				+ "&phoneNum=" + PHONE + "&clearPro=" + clearPro + "&carNum=" + enc("闽D12345") + "&carType=VW&opno=" + enc("张先生")
				+ "&lat=24.49&lng=118.18&clearTime=" + enc(day(days) + " " + Orders.SLOTS[slot]) + "&carColor=" + enc("白色") + "&memberPhone=&gender=" + enc("男");
		try {
			HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + backend.port() + "/app/invoke").openConnection();
			c.setDoOutput(true);
			c.setRequestMethod("POST");
			c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			try (OutputStream out = c.getOutputStream()) {
				out.write(body.getBytes(StandardCharsets.UTF_8));
			}
			// Reading the whole response waits until the backend has handled the request, so the
			// new order is in the list before it is read; the reply body itself is not checked.
			c.getInputStream().readAllBytes();
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
		return backend.orders.orders.get(backend.orders.orders.size() - 1);
	}

	/** A usable coupon of member 1 (dcpcId 100 on): couponType, the project it covers, the plate it is bound to. */
	protected Money.Coupon coupon(int type, String project, String carNum) {
		Money.Coupon c = new Money.Coupon();
		// dcpcId counts from 100 by the coupon list's size: the first coupon gets 100, the second
		// 101, as long as none is removed.
		c.dcpcId = 100 + backend.money.coupons.size();
		c.memberId = 1;
		c.couponType = type;
		c.couponName = "券" + c.dcpcId;
		c.startTime = "2020-01-01 00:00:00";
		c.endTime = "2099-12-31 23:59:59";
		c.project = project;
		c.carNum = carNum;
		backend.money.coupons.add(c);
		return c;
	}

	private static String enc(String s) {
		return URLEncoder.encode(s, StandardCharsets.UTF_8);
	}

	/** The pay centre as the order form opens it for the order. */
	protected Intent payCentreIntent(Orders.Order o) {
		return new Intent().putExtra("orderNum", o.orderId).putExtra("receiverName", o.memberName).putExtra("phone", o.memberPhone)
				.putExtra("clearPro", o.clearproName).putExtra("money", o.money.doubleValue() + "").putExtra("carNum", o.carNum)
				.putExtra("plantime", o.clearTime).putExtra("clearProCode", o.clearpro);
	}

	/** Confirms the dialog shown last (its second button). */
	protected void confirm() {
		// Only the most recent dialog is clicked, so a flow that asks twice needs two confirm()
		// calls, as Wait4GrabTest shows.
		ShadowDialog.getLatestDialog().findViewById(R.id.button2).performClick();
		idle();
	}

	protected View row(ListView lv, int i) {
		// A null convertView makes the adapter build a new row view on every call; the view is not
		// attached to the list.
		return lv.getAdapter().getView(i, null, lv);
	}

	protected static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	protected void tapRow(ListView lv, int i) {
		lv.performItemClick(row(lv, i), i, lv.getItemIdAtPosition(i));
		idle();
	}

	/** The visible child of a container (the shown tab). */
	protected static View shown(Activity a, int containerId) {
		ViewGroup c = (ViewGroup) a.findViewById(containerId);
		// Returns the first visible child in child order, or null when every child is hidden.
		for (int i = 0; i < c.getChildCount(); i++) {
			if (c.getChildAt(i).getVisibility() == View.VISIBLE) {
				return c.getChildAt(i);
			}
		}
		return null;
	}

}
