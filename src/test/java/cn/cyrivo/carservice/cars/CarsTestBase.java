/*
 * Shared helpers for the car tests, built on AppTestBase. They log the seeded member in, either
 * through the login screen or directly. They read and tap list rows by running the list's own
 * adapter, and walk the brand and model screens. They also reach into the in-memory backend's car
 * list to find or add cars. Each read builds a fresh row from the adapter, so it reflects the
 * adapter's current data.
 */
package cn.cyrivo.carservice.cars;

import android.app.Activity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import cn.cyrivo.carservice.AppTestBase;
import cn.cyrivo.carservice.R;
import cn.cyrivo.carservice.activity.ChooseBrandActivity;
import cn.cyrivo.carservice.activity.ChooseCarModelActivity;
import cn.cyrivo.carservice.activity.LoginActivity;

import backend.Cars;

/** Helpers of the car tests: the seeded member logged in, list rows and taps, the brand and model screens. */
public abstract class CarsTestBase extends AppTestBase {

	/** Logs the seeded member 1 (13800138000, one car 闽D12345, the default) in on the login screen l. */
	protected LoginActivity signIn(LoginActivity l) {
		// Fills and submits the real login form, so the login screen itself performs the sign-in.
		// l is returned so a caller can hand it straight to returnResult.
		type(l, R.id.login_edt_phone, "13800138000");
		type(l, R.id.login_edt_pwd, "123456");
		click(l, R.id.login_but_login);
		return l;
	}

	/**
	 * Logs the same member in without any login screen, for tests that start past it.
	 */
	protected void signIn() {
		loginAs("13800138000");
	}

	/** The row the list's own adapter draws at position i. */
	protected View row(ListView lv, int i) {
		// Passing null as the convert view asks the adapter for a fresh row, never a recycled one.
		return lv.getAdapter().getView(i, null, lv);
	}

	protected static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	protected void tapRow(AdapterView<?> lv, int i) {
		// performItemClick is given the row view, position and id, as a real list would pass them
		// to its item listener. idle() follows so callers check the state after the work the click
		// triggers.
		lv.performItemClick(lv.getAdapter().getView(i, null, lv), i, lv.getItemIdAtPosition(i));
		idle();
	}

	protected ListView list(Activity a, int id) {
		return (ListView) a.findViewById(id);
	}

	/** Picks brand and model through the brand and model screens the detail screen opens; the choice comes back by broadcast. */
	protected void chooseBrandAndModel(Activity detail, String brand, String model) {
		click(detail, R.id.cd_btn_choosebrand);
		ChooseBrandActivity b = next(detail, ChooseBrandActivity.class);
		ListView lv = list(b, R.id.listview);
		// Both the brand and the model screens label their rows with R.id.car_brand, so the same
		// lookup serves both lists.
		tapRow(lv, indexOf(lv, R.id.car_brand, brand));
		ChooseCarModelActivity m = next(b, ChooseCarModelActivity.class);
		ListView ml = list(m, R.id.listview);
		tapRow(ml, indexOf(ml, R.id.car_brand, model));
		// The final idle lets the broadcast carrying the choice reach the detail screen before the
		// caller checks it.
		idle();
	}

	/**
	 * Scans every adapter position, footers included. A missing label fails the test with
	 * AssertionError instead of returning -1.
	 */
	protected int indexOf(ListView lv, int id, String text) {
		for (int i = 0; i < lv.getAdapter().getCount(); i++) {
			if (text.equals(text(row(lv, i), id))) {
				return i;
			}
		}
		throw new AssertionError("no row " + text);
	}

	/** The car with that plate in the backend, or null. */
	protected Cars.Car car(String carNum) {
		// Searches the backend's live list. A car returned here is the stored object itself, and
		// once it is deleted the lookup yields null.
		for (Cars.Car c : backend.cars.cars) {
			if (c.carNum.equals(carNum)) {
				return c;
			}
		}
		return null;
	}

	/** A second car of member 1, not the default. */
	protected Cars.Car addSecondCar() {
		// cId is fixed at 50, so calling this twice in one test adds two cars with the same id.
		Cars.Car c = new Cars.Car();
		c.cId = 50;
		c.userId = 1;
		c.carNum = "闽D88888";
		c.carBrand = "TOYOTA";
		c.carType = "TOYOTA_CAMRY";
		c.carRed = "黑色";
		// Added straight to the backend, so only screens loaded afterwards show it. It follows the
		// seeded car and lands at row 1.
		backend.cars.cars.add(c);
		return c;
	}
}
