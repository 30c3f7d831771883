/*
 * Shared helpers for the traffic-ticket tests, built on AppTestBase. Rows are drawn by asking the
 * list's adapter directly and taps go through the list's item-click path. The wheel in the shown
 * popup is found by searching its view tree.
 */
package cn.cyrivo.carservice.tickets;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import cn.cyrivo.carservice.AppTestBase;
import cn.cyrivo.carservice.R;
import cn.cyrivo.carservice.widget.ScrollerNumberPicker;

/** Helpers of the traffic-ticket tests: list rows, row taps and the popup picker. */
public abstract class TicketTestBase extends AppTestBase {

	/** Logs the seeded member (13800138000, id 1, balance 200.00) in. */
	protected void signIn() {
		loginAs("13800138000");
	}

	/** The row the list's own adapter draws at position i. */
	protected View row(ListView lv, int i) {
		// With no convert view, the adapter builds a fresh row from its current data, so a row
		// fetched after a change reflects that change.
		return lv.getAdapter().getView(i, null, lv);
	}

	protected String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	protected void tapRow(ListView lv, int i) {
		// Passing the row, position and adapter id follows the same path as a user's tap. idle is
		// called before the caller looks for the next activity.
		lv.performItemClick(row(lv, i), i, lv.getItemIdAtPosition(i));
		idle();
	}

	/** Drags the wheel of the shown popup up by the given number of rows and lets it settle. */
	protected void pick(int rows) {
		drag(find(popup(), ScrollerNumberPicker.class), rows);
	}

	/** Clicks the popup's filter button. */
	protected void filter() {
		popup().findViewById(R.id.filter).performClick();
		idle();
	}

	/**
	 * Searches depth-first, the root included, and returns the first view of the type, or null
	 * when none is found.
	 */
	@SuppressWarnings("unchecked")
	private static <T> T find(View v, Class<T> cls) {
		if (cls.isInstance(v)) {
			return (T) v;
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				T t = find(((ViewGroup) v).getChildAt(i), cls);
				if (t != null) {
					return t;
				}
			}
		}
		return null;
	}
}
