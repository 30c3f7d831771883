/*
 * Exercises the car list screen end to end. Opened with entry type 0 and no session, it first
 * starts the login screen with flag 2 and waits for its result. Only then does it fill its list
 * from the backend's seeded car, with the add footer after it. A tapped row starts the detail
 * screen with that car's backend id.
 */
package cn.cyrivo.carservice.cars;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import org.junit.Test;

import cn.cyrivo.carservice.R;
import cn.cyrivo.carservice.activity.CarDetailActivity;
import cn.cyrivo.carservice.activity.CarListActivity;
import cn.cyrivo.carservice.activity.LoginActivity;

public class CarListTest extends CarsTestBase {

	/** Not logged in, the list asks for the login first and then shows the member's cars, the default one starred. */
	@Test
	public void myCarsAfterLogin() {
		CarListActivity a = open(CarListActivity.class, new Intent().putExtra("entryType", 0));
		LoginActivity l = next(a, LoginActivity.class);
		assertEquals(2, l.getIntent().getIntExtra("flag", 0));
		// returnResult delivers the login screen's result back to the list, and the list is read
		// only after that delivery.
		returnResult(a, signIn(l));

		ListView lv = list(a, R.id.carlist_lv);
		// The footer is an adapter entry, so a member with one car gives a count of 2.
		assertEquals(2, lv.getAdapter().getCount()); // the car and the add footer
		View row = row(lv, 0);
		assertEquals("闽D12345", text(row, R.id.cl_tv_carnum));
		assertEquals("大众朗逸", text(row, R.id.cl_tv_cartype));
		assertEquals("厦门", text(row, R.id.cl_tv_city));
		assertEquals(R.drawable.default_car, shadowOf(row.findViewById(R.id.default_car).getBackground()).getCreatedFromResId());
		assertEquals(View.VISIBLE, a.findViewById(R.id.default_message).getVisibility());
		// the footer (add button) is no list item
		assertFalse(lv.getAdapter().isEnabled(1));

		// The row tap has to start the detail screen itself; the intent is read from the list's
		// shadow rather than opened.
		tapRow(lv, 0);
		Intent toDetail = shadowOf(a).getNextStartedActivity();
		assertEquals(CarDetailActivity.class.getName(), toDetail.getComponent().getClassName());
		assertEquals(car("闽D12345").cId, toDetail.getIntExtra("cId", 0));
		// Flag 20 is what a row tap passes; the cId must match the backend's record for the plate.
		assertEquals(20, toDetail.getIntExtra("flag", 0));
	}
}
