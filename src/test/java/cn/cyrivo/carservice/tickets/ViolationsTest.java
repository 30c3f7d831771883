/*
 * Covers the car violation screens: a car's violation list, the detail that marks a violation
 * read, results opened from a push message, and the checks made before a query. The car helper
 * supplies the extras PeccancyInfoActivity is opened with. The first test instead reaches the list
 * through the car list and the save button of the car detail. Read state is checked twice, on the
 * adapter's rows after returning and on a fresh query, so both the list and the backend must keep
 * it.
 */
package cn.cyrivo.carservice.tickets;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.amap.api.maps.MapView;
import com.amap.api.maps.model.LatLng;
import com.umeng.message.PushAgent;
import com.umeng.message.entity.UMessage;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import cn.cyrivo.carservice.R;
import cn.cyrivo.carservice.activity.ATrafficTicketDetailActivity;
import cn.cyrivo.carservice.activity.CarDetailPeccancyActivity;
import cn.cyrivo.carservice.activity.CarListActivity;
import cn.cyrivo.carservice.activity.PeccancyInfoActivity;

/** A car's violations, the detail that marks one read, a pushed ticket result. */
public class ViolationsTest extends TicketTestBase {

	/** The extras the violation-query car screen passes after saving a car. */
	private Intent car(String city, String code, String engine, String vin) {
		// The plate is fixed, while city name, city code, engine number and VIN vary per case. An
		// empty value is passed where a case needs that field missing.
		return new Intent().putExtra("plateNumber", "闽D12345").putExtra("engineNumber", engine)
				.putExtra("vehicleIdNumber", vin).putExtra("cityName", city).putExtra("cityCode", code)
				.putExtra("isSend", true);
	}

	/**
	 * Three violations are listed. The first is unhandled and shows its icon, and the last is
	 * handled. The first one's detail shows its place, fine, points and count, and puts a map
	 * marker at its coordinates.
	 */
	@Test
	public void carViolationsAndDetailMarkedRead() {
		signIn();
		CarListActivity cars = open(CarListActivity.class, new Intent().putExtra("entryType", 1));
		tapRow((ListView) cars.findViewById(R.id.carlist_lv), 0);
		CarDetailPeccancyActivity car = next(cars, CarDetailPeccancyActivity.class);
		click(car, R.id.btn_detailSave);
		PeccancyInfoActivity list = next(car, PeccancyInfoActivity.class);
		assertEquals("闽D12345", text(list, R.id.title));
		ListView lv = (ListView) list.findViewById(R.id.paccancy_info_lv);
		assertEquals(3, lv.getCount());
		View first = row(lv, 0);
		assertEquals("机动车违反禁令标志指示的", text(first, R.id.adapter_tv_content));
		assertEquals("未处理", text(first, R.id.adapter_tv_isdo));
		assertEquals(View.VISIBLE, first.findViewById(R.id.paccancy_iv_icon).getVisibility());
		assertEquals("已处理", text(row(lv, 2), R.id.adapter_tv_isdo));

		tapRow(lv, 0);
		ATrafficTicketDetailActivity detail = next(list, ATrafficTicketDetailActivity.class);
		assertEquals("厦门市思明区湖滨南路与莲前西路交叉口", text(detail, R.id.tarff_tv_address));
		assertEquals("200元", text(detail, R.id.tarff_tv_money));
		assertEquals("扣3分", text(detail, R.id.tarff_tv_deduct));
		assertEquals("12人", text(detail, R.id.tarff_tv_number));
		MapView map = (MapView) detail.findViewById(R.id.map);
		assertEquals(View.VISIBLE, map.getVisibility());
		LatLng at = map.getMap().getMarkers().get(0).getPosition();
		assertEquals(24.4734, at.latitude, 1e-4);
		assertEquals(118.1093, at.longitude, 1e-4);

		click(detail, R.id.top_tv_back);
		// Back on the list, the adapter redraws row 0 without the icon, so opening the detail
		// marked it read.
		assertEquals(View.INVISIBLE, row(lv, 0).findViewById(R.id.paccancy_iv_icon).getVisibility());
		// 再次查询时服务端也记得已读
		click(car, R.id.btn_detailSave);
		ListView again = (ListView) next(car, PeccancyInfoActivity.class).findViewById(R.id.paccancy_info_lv);
		// Row 1 was never opened and keeps its icon, so only the viewed violation changed.
		assertEquals(View.INVISIBLE, row(again, 0).findViewById(R.id.paccancy_iv_icon).getVisibility());
		assertEquals(View.VISIBLE, row(again, 1).findViewById(R.id.paccancy_iv_icon).getVisibility());
	}

	/**
	 * A push of type 5 carrying a car is delivered first. Opening PeccancyInfoActivity with no
	 * extras then shows that car's two violations in 福州.
	 */
	@Test
	public void pushedTicketResultOpensItsViolations() {
		PushAgent.getInstance(RuntimeEnvironment.getApplication()).deliver(new UMessage("{\"msgType\":5,"
				+ "\"plateNumber\":\"闽D12345\",\"engineNumber\":\"E12345\",\"vehicleIdNumber\":\"654321\","
				+ "\"cityName\":\"福州\",\"cityCode\":\"FJ_FZ\",\"userId\":\"1\"}"));
		PeccancyInfoActivity list = open(PeccancyInfoActivity.class);
		assertEquals("闽D12345", text(list, R.id.title));
		ListView lv = (ListView) list.findViewById(R.id.paccancy_info_lv);
		assertEquals(2, lv.getCount());
		assertEquals("福州市鼓楼区五四路", text(row(lv, 0), R.id.adapter_tv_address));
	}

	@Test
	public void queryNeedsAServedCityAndTheCarDataItAsks() {
		// A city with no code is not served: a toast appears and no_record replaces the list.
		PeccancyInfoActivity list = open(PeccancyInfoActivity.class, car("拉萨", "", "E12345", "654321"));
		assertEquals("该城市暂未开通违章查询", toast());
		assertEquals(View.VISIBLE, list.findViewById(R.id.no_record).getVisibility());
		assertEquals(View.GONE, list.findViewById(R.id.paccancy_info_lv).getVisibility());
		// 厦门 needs the VIN, so an empty one is refused with a toast naming the city.
		open(PeccancyInfoActivity.class, car("厦门", "FJ_XM", "E12345", ""));
		assertEquals("查询厦门的违章需要车架号", toast());

		// 没有坐标的违章不显示地图
		list = open(PeccancyInfoActivity.class, car("福州", "FJ_FZ", "E12345", ""));
		// 福州 needs no VIN, and its first violation has no coordinates.
		tapRow((ListView) list.findViewById(R.id.paccancy_info_lv), 0);
		ATrafficTicketDetailActivity detail = next(list, ATrafficTicketDetailActivity.class);
		assertEquals(View.GONE, detail.findViewById(R.id.map).getVisibility());
	}
}
