/*
 * Exercises the wash order form, FillOrderFormActivity, from its home-screen entry to the pay
 * centre. The form is opened with a flag naming the service and preselects the member's car and a
 * project. The address comes back as an activity result and the time from ChoosePlanTimeActivity.
 * Committing creates an order in backend.orders and opens CarWashPayCenterActivity, for car
 * washing by way of CertainCarPositionActivity. Tests check the form's texts and the stored order
 * fields against the seeded projects, prices and slots.
 */
package cn.cyrivo.carservice.wash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.GridView;
import android.widget.ListView;

import org.junit.Test;

import backend.Cars;
import backend.Orders;
import cn.cyrivo.carservice.R;
import cn.cyrivo.carservice.activity.CarListActivity;
import cn.cyrivo.carservice.activity.CarWashPayCenterActivity;
import cn.cyrivo.carservice.activity.CertainCarPositionActivity;
import cn.cyrivo.carservice.activity.ChooseCarProjectActivity;
import cn.cyrivo.carservice.activity.ChoosePlanTimeActivity;
import cn.cyrivo.carservice.activity.FillOrderFormActivity;

/** The order form with its default car, projects, address, time slots, and createOrder opening the pay centre. */
public class FillOrderTest extends WashTestBase {

	/** The form as the home screen opens it. */
	private FillOrderFormActivity form(String flag) {
		// Both extras are strings. The flag picks the service, which is carWash, waxing or
		// interior in these tests.
		return open(FillOrderFormActivity.class, new Intent().putExtra("flag", flag).putExtra("isGetDataFromCache", "false"));
	}

	/** Address from the position screen (its result 40), then the first slot of tomorrow. */
	private void addressAndTime(FillOrderFormActivity f) {
		// The address screen itself is not driven: its started intent is answered directly with
		// result code 40 and the extras the form reads, keys spelled as they stand. The stored
		// address joins adress and adressdetai as 厦门市软件园二期(望海路10号).
		click(f, R.id.ff_tv_historyadd);
		Intent pos = shadowOf(f).getNextStartedActivity();
		shadowOf(f).receiveResult(pos, 40, new Intent().putExtra("adress", "厦门市软件园二期").putExtra("latitue", 24.49)
				.putExtra("longtitue", 118.18).putExtra("city", "厦门").putExtra("cityArea", "思明区").putExtra("adressdetai", "望海路10号"));
		click(f, R.id.ff_bt_plan);
		ChoosePlanTimeActivity t = next(f, ChoosePlanTimeActivity.class);
		// Tab b is labelled 明天, so it matches day(1), and the first slot of that day runs
		// 08:00-10:00.
		assertEquals("明天", ((android.widget.RadioButton) t.findViewById(R.id.tab_rb_filter_b)).getText().toString());
		click(t, R.id.tab_rb_filter_b);
		GridView grid = (GridView) shown(t, R.id.tab_content).findViewById(R.id.grid);
		// The grid cell is built by its adapter and clicked at position and id 0.
		grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
		// returnResult hands the chooser's result back to the form, which then shows the chosen
		// slot.
		returnResult(f, t);
		assertEquals(day(1) + " 08:00-10:00", text(f, R.id.plan_time_text));
	}

	/**
	 * Choosing row 1 of the exterior list and row 0 of the first nested group gives 精致洗车+打蜡 for
	 * 120.0. The order stores DL01,XC02 and source ADNR, and the pay centre shows ¥120 without
	 * decimals.
	 */
	@Test
	public void carWashOrderWithChosenProjectsOpensPayCentre() {
		loginAs(PHONE);
		FillOrderFormActivity f = form("carWash");
		assertEquals("闽D12345", text(f, R.id.ff_tv_carnum));
		assertEquals("普通洗车", text(f, R.id.ff_tv_pro));
		assertEquals("(¥25.0)", text(f, R.id.ff_tv_pro_moneny));

		click(f, R.id.ff_tv_pro);
		ChooseCarProjectActivity p = next(f, ChooseCarProjectActivity.class);
		ListView out = (ListView) p.findViewById(R.id.clean_car_project_listview_out);
		row(out, 1).findViewById(R.id.clean_car_project_item).performClick();
		// The nested list lives inside row 0 of clean_car_project_list_new, so that row is built
		// first and the inner list is read from it.
		ListView other = (ListView) row((ListView) p.findViewById(R.id.clean_car_project_list_new), 0).findViewById(R.id.clean_car_project_listview1);
		row(other, 0).findViewById(R.id.clean_car_project_item).performClick();
		idle();
		assertEquals("您已选择：精致洗车+打蜡   共计：120.0", text(p, R.id.choose_clean_car_project_had_choose_new));
		click(p, R.id.clean_car_project_confirm);
		returnResult(f, p);
		assertEquals("¥120.0(精致洗车+打蜡)", text(f, R.id.ff_tv_pro));

		addressAndTime(f);
		click(f, R.id.ff_bt_plan_commit);
		// For car washing, commit passes through CertainCarPositionActivity, whose i_konw button
		// opens the pay centre. The waxing order below goes straight there.
		CertainCarPositionActivity c = next(f, CertainCarPositionActivity.class);
		click(c, R.id.i_konw);
		CarWashPayCenterActivity pc = next(c, CarWashPayCenterActivity.class);
		Orders.Order o = backend.orders.orders.get(0);
		assertEquals("DL01,XC02", o.clearpro);
		assertEquals(day(1) + " 08:00-10:00", o.clearTime);
		assertEquals("厦门市软件园二期(望海路10号)", o.carAddress);
		assertEquals("ADNR", o.orderSource);
		assertEquals(o.orderId, text(pc, R.id.pc_tv_ordernum));
		assertEquals("¥120", text(pc, R.id.pccw_tv_actualmoney));
	}

	/**
	 * With every project of clearType 1 removed, the exterior list is empty, and confirming is
	 * refused because one exterior item is required.
	 */
	@Test
	public void noExteriorProjectsOfferedLeavesTheChoiceEmpty() {
		loginAs(PHONE);
		backend.list("washProjects").removeIf(t -> "1".equals(t.get("clearType")));
		FillOrderFormActivity f = form("carWash");
		click(f, R.id.ff_tv_pro);
		ChooseCarProjectActivity p = next(f, ChooseCarProjectActivity.class);
		assertEquals(0, ((ListView) p.findViewById(R.id.clean_car_project_listview_out)).getCount());
		click(p, R.id.clean_car_project_confirm);
		assertEquals("必须选择一项外部清理", toast());
	}

	/**
	 * The waxing form preselects ¥80.0 and a plan time starting today. A second car is chosen from
	 * the car list, and the order stores its plate without the hyphen, its colour and DL01, shown
	 * as 打蜡. The interior form then preselects ¥120.0 and stores NS03.
	 */
	@Test
	public void waxingAndInteriorOrderTheirQuickProject() {
		loginAs(PHONE);
		noRecommend();
		Cars.Car second = new Cars.Car();
		second.cId = 2;
		second.userId = 1;
		second.carNum = "闽D-88888";
		second.carBrand = "VW";
		second.carRed = "黑色";
		backend.cars.cars.add(second);
		FillOrderFormActivity f = form("waxing");
		assertEquals("¥80.0", text(f, R.id.ff_tv_pro));
		assertTrue(text(f, R.id.ff_tv_plantime_start).startsWith(day(0)));
		// another car from the car list
		click(f, R.id.ff_bg_carnum);
		CarListActivity cars = next(f, CarListActivity.class);
		tapRow((ListView) cars.findViewById(R.id.carlist_lv), 1);
		returnResult(f, cars);
		assertEquals("闽D-88888", text(f, R.id.ff_tv_carnum));
		addressAndTime(f);
		click(f, R.id.ff_bt_plan_commit);
		CarWashPayCenterActivity pc = next(f, CarWashPayCenterActivity.class);
		assertEquals("DL01", backend.orders.orders.get(0).clearpro);
		assertEquals("闽D88888", backend.orders.orders.get(0).carNum);
		assertEquals("黑色", backend.orders.orders.get(0).carColor);
		assertEquals("打蜡", text(pc, R.id.pc_tv_pro));

		// The waxing order is set to type 4 so that, as the last test shows, an open order does
		// not hold up the interior one.
		backend.orders.orders.get(0).orderType = "4";
		FillOrderFormActivity i = form("interior");
		assertEquals("¥120.0", text(i, R.id.ff_tv_pro));
		addressAndTime(i);
		click(i, R.id.ff_bt_plan_commit);
		next(i, CarWashPayCenterActivity.class);
		assertEquals("NS03", backend.orders.orders.get(1).clearpro);
	}

	/**
	 * A slot with one washer shows 已满 once an order takes it, and clicking it sets no result (code
	 * 0). Slot 1 of day 3, 10:00-12:00, is chosen instead. The first commit only offers to cancel
	 * the open order, adding nothing. confirm cancels that order to type 4, and a second commit
	 * creates the new one.
	 */
	@Test
	public void slotsFillAndAnOpenOrderMustBeCancelledFirst() {
		loginAs(PHONE);
		// day 3, slot 0 has one washer: once taken it shows full
		Orders.Order first = placeOrder("XC01", 3, 0);
		assertEquals("0", first.orderType);
		FillOrderFormActivity f = form("carWash");
		click(f, R.id.ff_tv_historyadd);
		// Only the address and city are returned here, without coordinates or detail.
		shadowOf(f).receiveResult(shadowOf(f).getNextStartedActivity(), 40, new Intent().putExtra("adress", "厦门市软件园二期").putExtra("city", "厦门"));
		click(f, R.id.ff_bt_plan);
		ChoosePlanTimeActivity t = next(f, ChoosePlanTimeActivity.class);
		click(t, R.id.tab_rb_filter_d);
		GridView grid = (GridView) shown(t, R.id.tab_content).findViewById(R.id.grid);
		assertEquals("已满", text(grid.getAdapter().getView(0, null, grid), R.id.act_tv_state));
		grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
		assertEquals(0, shadowOf(t).getResultCode());
		grid.performItemClick(grid.getAdapter().getView(1, null, grid), 1, 1);
		returnResult(f, t);

		// the member's first order is still open: the form offers to cancel it
		noRecommend();
		click(f, R.id.ff_bt_plan_commit);
		assertEquals(1, backend.orders.orders.size());
		confirm();
		assertEquals("4", first.orderType);
		click(f, R.id.ff_bt_plan_commit);
		next(f, CarWashPayCenterActivity.class);
		assertEquals(day(3) + " 10:00-12:00", backend.orders.orders.get(1).clearTime);
	}
}
