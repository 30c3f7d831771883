/*
 * Checks that the order form shows the default car, opens the car list with entry type 3 when the
 * car field is tapped, and takes the tapped car back once the list's result is returned.
 */
package cn.cyrivo.carservice.cars;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import org.junit.Test;

import cn.cyrivo.carservice.R;
import cn.cyrivo.carservice.activity.CarListActivity;
import cn.cyrivo.carservice.activity.FillOrderFormActivity;

public class OrderCarTest extends CarsTestBase {

	/** On the order form the member picks another car from the list; it comes back to the form. */
	@Test
	public void carForOrder() {
		signIn();
		addSecondCar();
		FillOrderFormActivity f = open(FillOrderFormActivity.class, new Intent().putExtra("flag", "carWash"));
		assertEquals("闽D12345", text(f, R.id.ff_tv_carnum)); // the default car
		click(f, R.id.ff_bg_carnum);
		CarListActivity a = next(f, CarListActivity.class);
		assertEquals(3, a.getIntent().getIntExtra("entryType", 0));
		// Row 1 is the car added by addSecondCar, not the default, so a change on the form proves
		// the pick came back.
		tapRow(list(a, R.id.carlist_lv), 1);
		returnResult(f, a);
		assertEquals("闽D88888", text(f, R.id.ff_tv_carnum));
	}
}
