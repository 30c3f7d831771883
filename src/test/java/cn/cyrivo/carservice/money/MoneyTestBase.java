/*
 * Shared steps for the money tests, built on AppTestBase's open, next, click and idle. Before each
 * test ThirdPartyPay is set to answer unpaid, so only a test that sets it to paid sees a paid
 * result. The helpers walk real screens. buy goes from the package list to the pay centre and then
 * to the balance payment dialog. pickCar goes from the package list to the car list and then to
 * the car-bound pay centre. row and text read list rows and their labels.
 */
package cn.cyrivo.carservice.money;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;

import cn.cyrivo.carservice.AppTestBase;
import cn.cyrivo.carservice.R;
import cn.cyrivo.carservice.activity.CarListActivity;
import cn.cyrivo.carservice.activity.ComboManagerActionPayCenterActivity;
import cn.cyrivo.carservice.activity.ComboManagerActivity;
import cn.cyrivo.carservice.activity.ComboManagerPayCenterActivity;
import cn.cyrivo.carservice.activity.PayDialogActivity;

import pay.ThirdPartyPay;

/** Helpers of the money tests: the seeded member logged in, list rows, the payment stand-in reset. */
public abstract class MoneyTestBase extends AppTestBase {

	/**
	 * JUnit runs this before each test of every subclass. Without it, a paid setting left by one
	 * test would carry into the next.
	 */
	@Before
	public void unpaid() {
		ThirdPartyPay.setPaid(false);
	}

	/** The seeded member 1 (balance 200.00, pay password 123456) logged in through the login screen. */
	protected void login() {
		loginAs("13800138000");
	}

	/** Row pos of the list, as its adapter builds it. */
	protected View row(ListView lv, int pos) {
		// A null convertView makes the adapter build a new row on each call, so two calls give two
		// distinct views. A click on such a row runs whatever listener getView attached to it.
		return lv.getAdapter().getView(pos, null, lv);
	}

	protected static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	/** Package list row pos (a normal package): buy, the quantity set with + (adds times), "确认支付": the balance payment screen. */
	protected PayDialogActivity buy(int pos, int adds) {
		ComboManagerActivity cm = open(ComboManagerActivity.class);
		// pos must be a normal package row, because only those rows have buy_btn. The car-bound
		// row 2 is reached through pickCar with its own button.
		row((ListView) cm.findViewById(R.id.combo_listview), pos).findViewById(R.id.buy_btn).performClick();
		ComboManagerPayCenterActivity pc = next(cm, ComboManagerPayCenterActivity.class);
		for (int i = 0; i < adds; i++) {
			click(pc, R.id.add_btn);
		}
		click(pc, R.id.combo_pay_center_sure_pay);
		return next(pc, PayDialogActivity.class);
	}

	/** Package list -> the car-bound package -> the member's car list -> the first car. */
	protected ComboManagerActionPayCenterActivity pickCar() {
		ComboManagerActivity cm = open(ComboManagerActivity.class);
		row((ListView) cm.findViewById(R.id.combo_listview), 2).findViewById(R.id.combo_go_pay_button).performClick();
		CarListActivity cars = next(cm, CarListActivity.class);
		ListView lv = (ListView) cars.findViewById(R.id.carlist_lv);
		// The view, position 0 and id 0 go to the list's item listener. idle then lets the posted
		// work run before next looks for the started screen.
		lv.performItemClick(lv.getAdapter().getView(0, null, lv), 0, 0);
		idle();
		return next(cars, ComboManagerActionPayCenterActivity.class);
	}
}
