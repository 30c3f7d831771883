/*
 * Buys two packages for the seeded member and checks the purchase history. A normal package
 * (package row 0, no extra quantity) is paid from the balance with the pay password. Then the
 * car-bound package is ordered for the first car and settled by a backend payment notice. The
 * history lists newest first, so the car-bound purchase is row 0 and the normal one row 1, each
 * drawn with its own layout.
 */
package cn.cyrivo.carservice.money;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.ListView;

import org.junit.Test;

import cn.cyrivo.carservice.R;
import cn.cyrivo.carservice.activity.ComboBuyHistoryActivity;
import cn.cyrivo.carservice.activity.ComboManagerActionPayCenterActivity;
import cn.cyrivo.carservice.activity.ComboManagerActivity;
import cn.cyrivo.carservice.activity.PayCenterActivity;
import cn.cyrivo.carservice.activity.PayDialogActivity;

/** The member's paid packages, newest first, each kind of row as ComboBuyHistoryAdapter builds it. */
public class PurchaseHistoryTest extends MoneyTestBase {

	@Test
	public void paidPackagesAreListed() {
		login();
		PayDialogActivity pd = buy(0, 0);
		type(pd, R.id.pcpop_edt_paypwd, "123456");
		click(pd, R.id.pcpop_btn_ok);
		ComboManagerActionPayCenterActivity ap = pickCar();
		click(ap, R.id.combo_pay_center_sure_pay);
		// thirdPartyPaid marks the order named by the pay centre's orderCode as paid on the
		// backend, giving the history its second purchase.
		backend.money.thirdPartyPaid(next(ap, PayCenterActivity.class).getIntent().getStringExtra("orderCode"));

		ComboManagerActivity cm = open(ComboManagerActivity.class);
		click(cm, R.id.shop_history);
		ComboBuyHistoryActivity h = next(cm, ComboBuyHistoryActivity.class);
		ListView lv = (ListView) h.findViewById(R.id.combo_buy_history_listview);
		assertEquals(2, lv.getAdapter().getCount());
		View carBound = row(lv, 0);
		assertEquals(View.VISIBLE, carBound.findViewById(R.id.combo_buy_history_buy_rel_399).getVisibility());
		assertEquals("399包年洗车", text(carBound, R.id.combo_buy_history_tv_title));
		assertEquals("闽D12345", text(carBound, R.id.combo_buy_history_tv_plate_number));
		assertEquals("2026-01-01至2027-12-31", text(carBound, R.id.combo_buy_history_tv_time));
		assertEquals("原价: 1200元", text(carBound, R.id.combo_buy_history_tv_after));
		View normal = row(lv, 1);
		assertEquals(View.VISIBLE, normal.findViewById(R.id.combo_buy_history_nomal).getVisibility());
		assertEquals("畅洗套餐", text(normal, R.id.combo_buy_history_combo_name));
		assertEquals("199", text(normal, R.id.combo_buy_history_price_now));
		assertEquals("250", text(normal, R.id.combo_buy_history_price_former));
		assertEquals("10次普通洗车", text(normal, R.id.combo_buy_history_combination_content));
		// The period of validity depends on the day the test runs, so only its length is checked:
		// ten characters, as in yyyy-MM-dd.
		assertEquals(10, text(normal, R.id.combo_buy_history_period_of_validity).length());
	}

	@Test
	public void noPurchasesShowTheHint() {
		login();
		ComboBuyHistoryActivity h = open(ComboBuyHistoryActivity.class);
		// With no purchases, the empty hint shows instead of rows.
		assertEquals(View.VISIBLE, h.findViewById(R.id.combo_buy_history_combo_no_data).getVisibility());
	}
}
