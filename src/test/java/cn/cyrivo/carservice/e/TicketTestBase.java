package cn.cyrivo.carservice.e;

import static org.robolectric.Shadows.shadowOf;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import cn.cyrivo.carservice.AppTestBase;
import cn.cyrivo.carservice.widget.ScrollerNumberPicker;

/** Helpers of the traffic-ticket tests: list rows, row taps and the popup picker. */
public abstract class TicketTestBase extends AppTestBase {

	/** Logs the seeded member (13800138000, id 1, balance 200.00) in. */
	protected void signIn() {
		loginAs("13800138000");
	}

	/** The row the list's own adapter draws at position i. */
	protected View row(ListView lv, int i) {
		return lv.getAdapter().getView(i, null, lv);
	}

	protected String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	protected void tapRow(ListView lv, int i) {
		lv.performItemClick(row(lv, i), i, lv.getItemIdAtPosition(i));
		idle();
	}

	/** The content of the popup window shown last. */
	protected View popup() {
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
	}

	/** Drags the wheel of the shown popup up by the given number of rows and lets it settle. */
	protected void pick(int rows) {
		ScrollerNumberPicker p = find(popup(), ScrollerNumberPicker.class);
		float h = 40 * p.getResources().getDisplayMetrics().density;
		long t = SystemClock.uptimeMillis();
		p.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 300, 0));
		p.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 10, 300 - rows * h, 0));
		idle();
	}

	/** Clicks the popup's filter button. */
	protected void filter() {
		popup().findViewById(cn.cyrivo.carservice.R.id.filter).performClick();
		idle();
	}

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
