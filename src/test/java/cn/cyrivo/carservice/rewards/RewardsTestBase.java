/*
 * Helpers shared by the reward tests on top of AppTestBase. redPackets opens the packet list with
 * a fixed car, location and order. openPacket taps a row's claim button and returns the claim
 * screen it starts. row, text and tapRow read and click rows of any list.
 */
package cn.cyrivo.carservice.rewards;


import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;


import cn.cyrivo.carservice.AppTestBase;
import cn.cyrivo.carservice.R;
import cn.cyrivo.carservice.activity.ExceptionalRsultActivity;
import cn.cyrivo.carservice.activity.GetRedEnvelopeActivity;

/** Helpers of the reward tests: the red-packet list as the pay centre opens it, list rows, popups. */
public abstract class RewardsTestBase extends AppTestBase {

	/** The red-packet list with the extras CarWashPayCenterActivity passes (an order of `price` in Xiamen, no coupon). */
	protected ExceptionalRsultActivity redPackets(String orderNum, String price) {
		return open(ExceptionalRsultActivity.class, new Intent().putExtra("carNum", "闽D12345").putExtra("lat", 24.48)
				.putExtra("lng", 118.11).putExtra("orderNum", orderNum).putExtra("price", price).putExtra("afterMoney", 0.0)
				.putExtra("defaultRedPackage", 0.0));
	}

	/** Taps the claim button of row i of the list and opens the claim screen it starts. */
	protected GetRedEnvelopeActivity openPacket(ExceptionalRsultActivity ex, int i) {
		// The claim screen is started by the list activity, so next looks for it on ex.
		row(list(ex, R.id.exceptional_result_lin), i).findViewById(R.id.exceptional_result_tv_btn).performClick();
		return next(ex, GetRedEnvelopeActivity.class);
	}

	protected ListView list(android.app.Activity a, int id) {
		return (ListView) a.findViewById(id);
	}

	/** The row the list's own adapter draws at position i. */
	protected View row(ListView lv, int i) {
		// A null convertView makes the adapter build a fresh view on each call. Reading a row
		// twice gives two views showing the same data.
		return lv.getAdapter().getView(i, null, lv);
	}

	protected String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	protected void tapRow(ListView lv, int i) {
		// The item id comes from the list, so an item listener that reads the id gets the real
		// one. idle runs what the click posted.
		lv.performItemClick(row(lv, i), i, lv.getItemIdAtPosition(i));
		idle();
	}
}
