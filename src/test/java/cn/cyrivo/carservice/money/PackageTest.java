/*
 * Walks from the home screen to the promotions screen and then the package list, and checks how
 * the list adapter draws two kinds of row. Row 1 is a normal package: current price,
 * struck-through former price, contents and sold count. Row 2 is the car-bound package, which
 * hides the normal layout and shows its own title, price, cost line and period.
 */
package cn.cyrivo.carservice.money;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Paint;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;

import cn.cyrivo.carservice.R;
import cn.cyrivo.carservice.activity.ComboManagerActivity;
import cn.cyrivo.carservice.activity.FavourableActionActivity;
import cn.cyrivo.carservice.activity.HomeActivity;

/** The packages on sale, reached from the home screen's promotions screen. */
public class PackageTest extends MoneyTestBase {

	@Test
	public void promotionsScreenOpensThePackageList() {
		HomeActivity home = open(HomeActivity.class);
		click(home, R.id.home_buy_coupon);
		FavourableActionActivity fav = next(home, FavourableActionActivity.class);
		click(fav, R.id.fav_btn_399);
		ComboManagerActivity cm = next(fav, ComboManagerActivity.class);
		ListView lv = (ListView) cm.findViewById(R.id.combo_listview);
		// Three rows are expected. Row 0 is not inspected here; row 1 is a normal package and row
		// 2 the car-bound one.
		assertEquals(3, lv.getAdapter().getCount());
		View normal = row(lv, 1);
		assertEquals(View.VISIBLE, normal.findViewById(R.id.combination_lin_nomal).getVisibility());
		assertEquals("精洗养护套餐", text(normal, R.id.combo_name));
		assertEquals("458", text(normal, R.id.price_now));
		assertEquals("560", text(normal, R.id.price_former));
		// The former price must carry the strike-through paint flag. Masking with
		// STRIKE_THRU_TEXT_FLAG ignores any other flags set on the paint.
		assertTrue((((TextView) normal.findViewById(R.id.price_former)).getPaintFlags() & Paint.STRIKE_THRU_TEXT_FLAG) != 0);
		assertEquals("8次精致洗车+2次打蜡", text(normal, R.id.combination_content));
		assertEquals("56", text(normal, R.id.had_sell_num));
		View carBound = row(lv, 2);
		assertEquals(View.VISIBLE, carBound.findViewById(R.id.combo_lin_399).getVisibility());
		// The car-bound row reuses the item layout with the normal part set GONE, so both
		// visibilities are checked.
		assertEquals(View.GONE, carBound.findViewById(R.id.combination_lin_nomal).getVisibility());
		assertEquals("399包年洗车", text(carBound, R.id.combo_manager_item_title));
		assertEquals("399", text(carBound, R.id.combo_manager_item_picke));
		assertEquals("原价:  1200元", text(carBound, R.id.combo_cost_price));
		assertEquals("2026-01-01至2027-12-31", text(carBound, R.id.combo_actiion_time));
	}
}
