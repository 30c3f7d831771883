/*
 * Covers the violation-query path. A car list opened with entry type 1 leads to a violation detail
 * screen whose city comes from the car or from the province and city pickers. Save validates the
 * form and stores the frame number and city with the car in the backend. It then starts the
 * violation list with the plate, city name and code, and the engine and frame numbers. The first
 * test shows the chosen city survives a fresh list; the second creates a car from an empty list.
 */
package cn.cyrivo.carservice.cars;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import org.junit.Test;

import cn.cyrivo.carservice.R;
import cn.cyrivo.carservice.activity.CarDetailPeccancyActivity;
import cn.cyrivo.carservice.activity.CarListActivity;
import cn.cyrivo.carservice.activity.CitySelectActivity;
import cn.cyrivo.carservice.activity.PeccancyInfoActivity;
import cn.cyrivo.carservice.activity.ProvinceSelectActivity;

public class PeccancyCarTest extends CarsTestBase {

	/** A car from the violation entry; another city picked by province and city; saving opens its violation list; reopened, the car keeps that city. */
	@Test
	public void carForViolationQuery() {
		signIn();
		// Entry type 1 sends a tapped row to the violation detail screen instead of the plain car
		// detail.
		CarListActivity a = open(CarListActivity.class, new Intent().putExtra("entryType", 1));
		tapRow(list(a, R.id.carlist_lv), 0);
		CarDetailPeccancyActivity d = next(a, CarDetailPeccancyActivity.class);
		assertEquals("厦门", text(d, R.id.car_peccancy_tv_city));
		assertEquals("闽D", text(d, R.id.peccancy_cd_btn));
		assertEquals("12345", text(d, R.id.peccancy_cd_btn_carnum));
		assertEquals("654321", text(d, R.id.peccancy_cd_edt_framenum));

		// The city row opens the province picker, which heads its list with the current location's
		// city.
		click(d, R.id.car_peccancy_ll_city);
		ProvinceSelectActivity p = next(d, ProvinceSelectActivity.class);
		assertEquals("厦门", text(p, R.id.location_city_name));
		ListView pl = list(p, R.id.province_selece_lv);
		assertEquals(6, pl.getAdapter().getCount()); // 台湾 has no violation query
		// Picking a province opens its city list. The chosen city reaches the detail screen with
		// no returnResult call in between.
		tapRow(pl, indexOf(pl, R.id.province_tv_name, "福建"));
		CitySelectActivity c = next(p, CitySelectActivity.class);
		ListView cl = list(c, R.id.city_selece_lv);
		assertEquals(4, cl.getAdapter().getCount());
		tapRow(cl, indexOf(cl, R.id.province_tv_name, "福州"));
		assertEquals("福州", text(d, R.id.car_peccancy_tv_city));

		// Five characters fail the frame-number check; the nine-character value below passes it.
		type(d, R.id.peccancy_cd_edt_framenum, "12345");
		click(d, R.id.btn_detailSave);
		assertEquals("请输入车架号后6位！", toast());
		type(d, R.id.peccancy_cd_edt_framenum, "LSV123456");
		click(d, R.id.btn_detailSave);
		Intent i = shadowOf(d).getNextStartedActivity();
		assertEquals(PeccancyInfoActivity.class.getName(), i.getComponent().getClassName());
		assertEquals("闽D12345", i.getStringExtra("plateNumber"));
		assertEquals("福州", i.getStringExtra("cityName"));
		// The intent carries both the city's display name and its code.
		assertEquals("FJ_FZ", i.getStringExtra("cityCode"));
		assertEquals("E12345", i.getStringExtra("engineNumber"));
		assertEquals("LSV123456", i.getStringExtra("vehicleIdNumber"));
		// The whole entered value is stored as the car's VIN, not only its last six characters.
		assertEquals("LSV123456", car("闽D12345").carVin);
		// An existing car finishes with result code 10; the new car in the next test finishes with
		// 20.
		assertEquals(10, shadowOf(d).getResultCode());
		// Opening the violation list with the started intent shows two records for this plate.
		assertEquals(2, list(open(PeccancyInfoActivity.class, i), R.id.paccancy_info_lv).getAdapter().getCount());

		// A new list reloads from the backend, so the city shown next is the one the save stored.
		a = open(CarListActivity.class, new Intent().putExtra("entryType", 1));
		tapRow(list(a, R.id.carlist_lv), 0);
		d = next(a, CarDetailPeccancyActivity.class);
		assertEquals("福州", text(d, R.id.car_peccancy_tv_city));
		// With nothing changed, save passes validation and goes straight on to the violation list.
		click(d, R.id.btn_detailSave);
		ListView v = list(next(d, PeccancyInfoActivity.class), R.id.paccancy_info_lv);
		assertEquals(2, v.getAdapter().getCount());
		assertEquals("福州市鼓楼区五四路", text(row(v, 0), R.id.adapter_tv_address));
	}

	/** A new car from the violation entry: the city of the location, the prefix of that city; saved with createCar, its violations shown. */
	@Test
	public void newCarForViolationQuery() {
		signIn();
		// Emptying the backend's cars makes the new car the member's only one, and it comes back
		// as default.
		backend.cars.cars.clear();
		CarListActivity a = open(CarListActivity.class, new Intent().putExtra("entryType", 1));
		click(a, R.id.add_car);
		CarDetailPeccancyActivity d = next(a, CarDetailPeccancyActivity.class);
		assertEquals("厦门", text(d, R.id.car_peccancy_tv_city));
		assertEquals("闽D", text(d, R.id.peccancy_cd_btn));
		// Validation runs in order: brand and model first, then frame and engine numbers together.
		click(d, R.id.btn_detailSave);
		assertEquals("请选择车辆品牌和车型!", toast());
		chooseBrandAndModel(d, "大众", "朗逸");
		type(d, R.id.peccancy_cd_btn_carnum, "12345");
		type(d, R.id.peccancy_cd_edt_framenum, "654321");
		click(d, R.id.btn_detailSave);
		assertEquals("请填写车架号、发动机号信息", toast());
		type(d, R.id.peccancy_cd_btn_enginenum, "E12345");
		click(d, R.id.btn_detailSave);
		// As the member's only car, the created car is stored with the default flag set.
		assertEquals("Y", car("闽D12345").carSetDefaul);
		assertEquals(20, shadowOf(d).getResultCode());
		PeccancyInfoActivity v = next(d, PeccancyInfoActivity.class);
		assertTrue(list(v, R.id.paccancy_info_lv).getAdapter().getCount() > 0);
	}
}
