/*
 * Covers the order-address screens and the car-position notice. The address test fills the
 * position screen, adds a detail on a second screen, and checks that both results travel back to
 * the order form. The other two tests open the notice with a fully filled CommitOrderModel.
 * Confirming it either places the order and opens payment, or asks to cancel the member's
 * unfinished order first.
 */
package cn.cyrivo.carservice.cars;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.text.SimpleDateFormat;
import java.util.Date;

import cn.cyrivo.carservice.R;
import cn.cyrivo.carservice.activity.CarAddresDetailActivity;
import cn.cyrivo.carservice.activity.CarWashPayCenterActivity;
import cn.cyrivo.carservice.activity.CertainCarPositionActivity;
import cn.cyrivo.carservice.activity.ChoosePositionActivity;
import cn.cyrivo.carservice.activity.FillOrderFormActivity;
import cn.cyrivo.carservice.model.CommitOrderModel;

import backend.Orders;

public class PositionTest extends CarsTestBase {

	/** The order form's address: place and point, then the detail; both come back to the form (result 40). */
	@Test
	public void chooseAddress() {
		signIn();
		FillOrderFormActivity f = open(FillOrderFormActivity.class, new Intent().putExtra("flag", "carWash"));
		click(f, R.id.ff_tv_historyadd);
		ChoosePositionActivity p = next(f, ChoosePositionActivity.class);
		assertEquals("厦门市", text(p, R.id.cp_et_city));
		type(p, R.id.cp_et_area, "思明区");
		type(p, R.id.location, "莲前西路88号");
		type(p, R.id.cp_et_lat, "24.4734");
		type(p, R.id.cp_et_lng, "118.1093");
		// map_right moves on to the detail screen, which receives the typed street address.
		click(p, R.id.map_right);
		CarAddresDetailActivity d = next(p, CarAddresDetailActivity.class);
		assertEquals("莲前西路88号", text(d, R.id.detail_tv_addres));
		type(d, R.id.map_addres_detail, "B2层15号车位");
		click(d, R.id.detail_save);
		// The detail result is delivered first and makes the position screen finish; only after
		// that does the position screen's result reach the form.
		returnResult(p, d);
		assertTrue(p.isFinishing());
		returnResult(f, p);
		assertEquals("莲前西路88号", text(f, R.id.ff_tv_address));
		assertEquals("B2层15号车位", text(f, R.id.ff_tv_address_detail));
		Intent r = shadowOf(p).getResultIntent();
		// The values arrive as doubles, so they are compared within 1e-9.
		assertEquals(24.4734, r.getDoubleExtra("latitue", 0), 1e-9);
		assertEquals(118.1093, r.getDoubleExtra("longtitue", 0), 1e-9);
		assertEquals("思明区", r.getStringExtra("cityArea"));
	}

	/**
	 * Builds the notice's input order for member 1 and the seeded car. The clean time is
	 * tomorrow's date, now plus 86400000 ms, with a morning slot, so it is never in the past.
	 */
	private CertainCarPositionActivity certain() {
		CommitOrderModel o = new CommitOrderModel();
		o.setUserId("1");
		o.setCarAddressType("室外");
		o.setMoney("25.0");
		o.setCity("厦门市");
		o.setCityArea("思明区");
		o.setCarAddr("莲前西路88号(B2层15号车位)");
		o.setPhoneNum("13800138000");
		o.setClearPro("XC01");
		o.setCarNum("闽D12345");
		o.setCarType("VW");
		o.setOpno("张先生");
		o.setLat("24.4734");
		o.setLng("118.1093");
		o.setClearTime(new SimpleDateFormat("yyyy-MM-dd").format(new Date(System.currentTimeMillis() + 86400000L)) + " 08:00-10:00");
		o.setCarColor("白色");
		o.setMemberPhone("");
		// The order travels as an intent extra, so CommitOrderModel must be Serializable or
		// Parcelable for putExtra to accept it.
		return open(CertainCarPositionActivity.class, new Intent().putExtra("commitOrder", o).putExtra("sex", "男"));
	}

	/** The car-position notice places the order and opens its payment; "don't remind" is kept. */
	@Test
	public void certainPositionPlacesOrder() {
		signIn();
		CertainCarPositionActivity c = certain();
		// Ticking the checkbox before confirming is what stores noRecomind in the initdata
		// preferences.
		click(c, R.id.checkbox);
		// Standard output is captured only around the confirm click and restored in finally, so a
		// failing click cannot leave System.out redirected for later tests.
		PrintStream log = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		System.setOut(new PrintStream(printed, true));
		try {
			click(c, R.id.i_konw);
		} finally {
			System.setOut(log);
		}
		assertFalse(printed.toString().contains("13800138000")); // the member's phone is not printed to the system log
		assertTrue(RuntimeEnvironment.getApplication().getSharedPreferences("initdata", Context.MODE_PRIVATE).getBoolean("noRecomind", false));
		// The placed order is the first one in the backend's order list.
		Orders.Order o = backend.orders.orders.get(0);
		assertEquals("莲前西路88号(B2层15号车位)", o.carAddress);
		assertEquals("ADNR", o.orderSource);
		Intent pay = shadowOf(c).getNextStartedActivity();
		assertEquals(CarWashPayCenterActivity.class.getName(), pay.getComponent().getClassName());
		// The same order id goes to the payment screen and is also kept under order_id in the
		// orderIdInfo preferences.
		assertEquals(o.orderId, pay.getStringExtra("orderNum"));
		assertEquals(o.orderId, RuntimeEnvironment.getApplication().getSharedPreferences("orderIdInfo", Context.MODE_PRIVATE).getString("order_id", ""));
	}

	/** With an unfinished order the member is asked to cancel it (code 50027); confirming cancels that order. */
	@Test
	public void unfinishedOrderIsCancelled() {
		signIn();
		// The first confirm places an order that stays open, so the second confirm places nothing
		// and the count stays at 1.
		click(certain(), R.id.i_konw);
		Orders.Order first = backend.orders.orders.get(0);
		CertainCarPositionActivity c = certain();
		click(c, R.id.i_konw);
		assertEquals(1, backend.orders.orders.size());
		Dialog d = ShadowDialog.getLatestDialog();
		assertEquals("您已存在未取消的订单，确定取消订单？", ((TextView) d.findViewById(R.id.message)).getText().toString());
		// button2 is the confirming choice, and it sends the cancel call for the first order.
		d.findViewById(R.id.button2).performClick();
		idle();
		assertEquals("订单已取消", toast());
		// The backend marks the cancelled order with orderType 4.
		assertEquals("4", first.orderType);
	}
}
