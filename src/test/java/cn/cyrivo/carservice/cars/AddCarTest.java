/*
 * Adds cars from a signed-in member's car list and checks what the backend stores: plate prefix
 * and digits, brand and model codes, colour, and whether the car is the default. Also covers the
 * brand chooser's pinyin order and side bar, the side bar with no brands loaded, and the checks
 * made before saving. Detail popups are driven by tapping rows of their grids, and saved cars are
 * looked up by full plate.
 */
package cn.cyrivo.carservice.cars;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;

import org.junit.Test;

import cn.cyrivo.carservice.R;
import cn.cyrivo.carservice.activity.CarDetailActivity;
import cn.cyrivo.carservice.activity.CarListActivity;
import cn.cyrivo.carservice.activity.ChooseBrandActivity;
import cn.cyrivo.carservice.model.BrandModel;
import cn.cyrivo.carservice.widget.SideBar;

import backend.Cars;

public class AddCarTest extends CarsTestBase {

	/** A second car added from the list: plate prefix, plate, brand and model, colour; it is not made the default. */
	@Test
	public void addCar() {
		signIn();
		// Opened with entryType 0, as in every list test here.
		CarListActivity a = open(CarListActivity.class, new Intent().putExtra("entryType", 0));
		click(a, R.id.add_car);
		CarDetailActivity d = next(a, CarDetailActivity.class);
		assertEquals("闽D", text(d, R.id.cd_btn_province)); // the prefix of the city 厦门市

		click(d, R.id.cd_btn_province);
		// One popup holds two grids. Row 18 of the province grid and row 1 of the letter grid give
		// the prefix checked below.
		tapRow((GridView) popup().findViewById(R.id.pcd_gv), 18); // 粤
		tapRow((GridView) popup().findViewById(R.id.pcd_letter_gv), 1); // B
		assertEquals("粤B", text(d, R.id.cd_btn_province));
		// Typed in lower case but stored in upper case: ab123 becomes the end of the plate
		// 粤BAB123.
		type(d, R.id.cd_btn_carnum, "ab123");
		chooseBrandAndModel(d, "宝马", "宝马X1");
		assertEquals("宝马", text(d, R.id.cd_btn_choosebrand));
		assertEquals("宝马X1", text(d, R.id.cd_btn_choosetype));
		click(d, R.id.cd_btn_color);
		tapRow((GridView) popup().findViewById(R.id.pcc_gv), 2);
		assertEquals("红色", text(d, R.id.cd_btn_color));
		click(d, R.id.cd_btn_save);
		returnResult(a, d);

		Cars.Car c = car("粤BAB123");
		// Brand and model are stored as codes, not as the names chosen on screen.
		assertEquals("BMW", c.carBrand);
		assertEquals("BMW_X1", c.carType);
		assertEquals("红色", c.carRed);
		// The new car is saved as N and the existing car keeps Y, so adding a car does not move
		// the default.
		assertEquals("N", c.carSetDefaul);
		assertEquals("Y", car("闽D12345").carSetDefaul);
		ListView lv = list(a, R.id.carlist_lv);
		// The new car is listed second, after the existing one.
		assertEquals("粤BAB123", text(row(lv, 1), R.id.cl_tv_carnum));
	}

	/** A member without cars sees no default-car hint; the first car added becomes the default. */
	@Test
	public void firstCarBecomesDefault() {
		signIn();
		// Clearing the backend's cars before the screen opens leaves the adapter at one row and
		// the default hint hidden.
		backend.cars.cars.clear();
		CarListActivity a = open(CarListActivity.class, new Intent().putExtra("entryType", 0));
		assertEquals(1, list(a, R.id.carlist_lv).getAdapter().getCount());
		assertEquals(View.GONE, a.findViewById(R.id.default_message).getVisibility());
		click(a, R.id.add_car);
		CarDetailActivity d = next(a, CarDetailActivity.class);
		type(d, R.id.cd_btn_carnum, "66666");
		chooseBrandAndModel(d, "长安", "CS75");
		click(d, R.id.cd_btn_color);
		tapRow((GridView) popup().findViewById(R.id.pcc_gv), 0);
		click(d, R.id.cd_btn_save);
		// With no other car the first car saved becomes the default, and the detail screen's
		// result code is 10.
		assertEquals("Y", car("闽D66666").carSetDefaul);
		assertEquals(10, shadowOf(d).getResultCode());
	}

	/** Brands sorted by the pinyin of their names (长 read chang); the side bar jumps to a letter's first brand. */
	@Test
	public void brandsByPinyin() {
		ChooseBrandActivity b = open(ChooseBrandActivity.class);
		ListView lv = list(b, R.id.listview);
		assertEquals("奥迪", text(row(lv, 0), R.id.car_brand));
		assertEquals("A", text(row(lv, 0), R.id.letter));
		int o = indexOf(lv, R.id.car_brand, "讴歌");
		assertEquals("O", text(row(lv, o), R.id.letter));
		assertEquals("C", ((BrandModel) lv.getAdapter().getItem(indexOf(lv, R.id.car_brand, "长安"))).getSortLetters());
		String last = "";
		for (int i = 0; i < lv.getCount(); i++) {
			String letter = ((BrandModel) lv.getAdapter().getItem(i)).getSortLetters();
			// Every sort letter must be no smaller than the one before it, by String.compareTo.
			assertTrue(last.compareTo(letter) <= 0);
			last = letter;
		}
		SideBar bar = (SideBar) b.findViewById(R.id.sidebar);
		// The bar is split into 27 equal slots. Touching the middle of slot R minus A, which is
		// 17, at height times 17.5 / 27, must select the first brand under R.
		float y = bar.getHeight() * (("R".charAt(0) - 'A') + 0.5f) / 27;
		long t = SystemClock.uptimeMillis();
		bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, y, 0));
		assertEquals(indexOf(lv, R.id.car_brand, "日产"), lv.getSelectedItemPosition());
	}

	/** The side bar touched when the brands could not be loaded leaves the screen as it is. */
	@Test
	public void sideBarWithoutBrands() {
		System.setProperty("http.proxyPort", "1"); // no server answers
		ChooseBrandActivity b = open(ChooseBrandActivity.class);
		// The brand request fails with the network toast. The side bar touch below must then leave
		// the list without an adapter.
		assertEquals("网络异常，请稍后重试", toast());
		SideBar bar = (SideBar) b.findViewById(R.id.sidebar);
		long t = SystemClock.uptimeMillis();
		bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, bar.getHeight() / 2f, 0));
		assertNull(list(b, R.id.listview).getAdapter());
	}

	/** The checks before saving, and the server refusing a plate the member already has. */
	@Test
	public void addCarChecks() {
		signIn();
		CarListActivity a = open(CarListActivity.class, new Intent().putExtra("entryType", 0));
		click(a, R.id.add_car);
		CarDetailActivity d = next(a, CarDetailActivity.class);
		// Plate only: saving is refused as incomplete, and choosing a model before a brand is
		// refused too.
		type(d, R.id.cd_btn_carnum, "12345");
		click(d, R.id.cd_btn_save);
		assertEquals("请完善资料！", toast());
		click(d, R.id.cd_btn_choosetype);
		assertEquals("请选择车辆品牌", toast());
		chooseBrandAndModel(d, "大众", "速腾");
		click(d, R.id.cd_btn_color);
		tapRow((GridView) popup().findViewById(R.id.pcc_gv), 1);
		// Four characters are refused as too short. Five that match the member's existing car are
		// then refused as already added, so the backend still holds one car.
		type(d, R.id.cd_btn_carnum, "1234");
		click(d, R.id.cd_btn_save);
		assertEquals("车牌号请输入5位！", toast());
		type(d, R.id.cd_btn_carnum, "12345");
		click(d, R.id.cd_btn_save);
		assertEquals("该车牌号已添加", toast());
		assertEquals(1, backend.cars.cars.size());
	}
}
