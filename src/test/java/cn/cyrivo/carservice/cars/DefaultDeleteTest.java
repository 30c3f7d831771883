/*
 * Checks the default-car star and edit-mode deletion on the car list against the flags stored in
 * the backend. Each check rebuilds rows through the adapter and looks cars up again through car().
 * The assertions therefore see the state after the backend call that idle() settles.
 */
package cn.cyrivo.carservice.cars;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import cn.cyrivo.carservice.R;
import cn.cyrivo.carservice.activity.CarListActivity;

import backend.Cars;

public class DefaultDeleteTest extends CarsTestBase {

	/**
	 * The resource the row's star background was created from, either default_car or
	 * undefault_car.
	 */
	private int star(ListView lv, int i) {
		return shadowOf(row(lv, i).findViewById(R.id.default_car).getBackground()).getCreatedFromResId();
	}

	/** The star makes a car the default; deleting the default car and finishing makes the first remaining car the default. */
	@Test
	public void setDefaultAndDelete() {
		signIn();
		addSecondCar();
		CarListActivity a = open(CarListActivity.class, new Intent().putExtra("entryType", 0));
		ListView lv = list(a, R.id.carlist_lv);
		assertEquals(R.drawable.undefault_car, star(lv, 1));

		// Clicking the star on row 1, the added car, moves the default. The backend flips both
		// flags so exactly one car reads Y.
		row(lv, 1).findViewById(R.id.default_car).performClick();
		idle();
		assertEquals("Y", car("闽D88888").carSetDefaul);
		assertEquals("N", car("闽D12345").carSetDefaul);
		assertEquals(R.drawable.default_car, star(lv, 1));
		assertEquals(R.drawable.undefault_car, star(lv, 0));

		// The delete button toggles edit mode. Its label changes to the finish text, and each row
		// shows a delete control.
		click(a, R.id.delete);
		assertEquals("完成", text(a, R.id.delete));
		View del = row(lv, 1).findViewById(R.id.delete_item);
		assertEquals(View.VISIBLE, del.getVisibility());
		del.performClick();
		idle();
		assertEquals("删除成功", toast());
		assertNull(car("闽D88888"));
		// The one remaining car plus the add footer.
		assertEquals(2, lv.getAdapter().getCount());

		// Leaving edit mode is when the remaining car becomes the default again, as its backend
		// flag shows.
		click(a, R.id.delete);
		assertEquals("删除", text(a, R.id.delete));
		assertEquals("Y", car("闽D12345").carSetDefaul);
		assertEquals(R.drawable.default_car, star(lv, 0));
		assertEquals(View.GONE, row(lv, 0).findViewById(R.id.delete_item).getVisibility());
		// the next edit round deletes nothing: the default is not set again
		ShadowToast.reset();
		click(a, R.id.delete);
		click(a, R.id.delete);
		assertNull(toast());
	}

	/** A car is only made the default by its owner; the server keeps one default per member. */
	@Test
	public void defaultRules() {
		signIn();
		Cars.Car second = addSecondCar();
		CarListActivity a = open(CarListActivity.class, new Intent().putExtra("entryType", 0));
		// The owner changes only after the list has loaded. The row still shows the car, but the
		// backend refuses member 1's default call.
		second.userId = 2;
		row(list(a, R.id.carlist_lv), 1).findViewById(R.id.default_car).performClick();
		idle();
		assertEquals("车辆不存在", toast());
		// After the refusal neither flag has changed, so the seeded car is still the single
		// default.
		assertEquals("N", second.carSetDefaul);
		assertEquals("Y", car("闽D12345").carSetDefaul);
	}
}
