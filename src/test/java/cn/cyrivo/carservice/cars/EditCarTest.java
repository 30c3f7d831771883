/*
 * Walks the edit path from the car list to the detail screen. The detail screen splits the stored
 * plate into its province prefix and number, and shows brand and model names for the stored codes.
 * On save it writes the changes through the backend, and the list reloads from there once it gets
 * the result.
 */
package cn.cyrivo.carservice.cars;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;

import org.junit.Test;

import cn.cyrivo.carservice.R;
import cn.cyrivo.carservice.activity.CarDetailActivity;
import cn.cyrivo.carservice.activity.CarListActivity;

import backend.Cars;

public class EditCarTest extends CarsTestBase {

	/** A row opens the car filled in from queryCarInfo; the changes are saved with updateCar and the list reloads. */
	@Test
	public void editCar() {
		signIn();
		CarListActivity a = open(CarListActivity.class, new Intent().putExtra("entryType", 0));
		tapRow(list(a, R.id.carlist_lv), 0);
		CarDetailActivity d = next(a, CarDetailActivity.class);
		assertEquals("闽D", text(d, R.id.cd_btn_province));
		assertEquals("12345", text(d, R.id.cd_btn_carnum));
		assertEquals("大众", text(d, R.id.cd_btn_choosebrand));
		assertEquals("朗逸", text(d, R.id.cd_btn_choosetype));
		assertEquals("白色", text(d, R.id.cd_btn_color));
		// The frame-number row is shown because the stored car has a frame number.
		assertEquals(View.VISIBLE, d.findViewById(R.id.cd_edt_framenum_lin).getVisibility());
		assertEquals("654321", text(d, R.id.cd_edt_framenum));
		assertEquals("E12345", text(d, R.id.cd_btn_enginenum));

		// Only the number part is typed. The prefix button keeps its value, so the saved plate
		// becomes the prefix plus 54321.
		type(d, R.id.cd_btn_carnum, "54321");
		click(d, R.id.cd_btn_color);
		// The colour picker is a popup grid, and its first cell is the colour checked below.
		tapRow((GridView) popup().findViewById(R.id.pcc_gv), 0);
		type(d, R.id.cd_btn_enginenum, "E999");
		click(d, R.id.cd_btn_save);
		// Delivering the detail screen's result to the list is what makes the list reload, which
		// is read at the end.
		returnResult(a, d);

		Cars.Car c = car("闽D54321");
		assertEquals("闽D54321", c.carNum);
		assertEquals("黑色", c.carRed);
		assertEquals("E999", c.carEngineNum);
		// The brand and model were left alone, so the stored model code is kept.
		assertEquals("VW_LAVIDA", c.carType);
		ListView lv = list(a, R.id.carlist_lv);
		assertEquals("闽D54321", text(row(lv, 0), R.id.cl_tv_carnum));
	}
}
