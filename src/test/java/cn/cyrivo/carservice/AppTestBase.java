/*
 * Base for Robolectric tests that drive the app's screens against a local Backend on a free port,
 * reached through the JVM HTTP proxy properties. Before each test it starts the backend and resets
 * the process-wide singletons by reflection. After each test it drains requests, destroys every
 * screen opened through open, and stops the backend. Helpers open activities and follow started
 * intents, click and type by view id, read toasts and popups, log in, and drag picker wheels. Most
 * helpers end with idle so the looper and all outstanding HttpUtils requests finish before
 * assertions run.
 */
package cn.cyrivo.carservice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Stack;
import java.util.function.BooleanSupplier;

import backend.Backend;

import cn.cyrivo.carservice.activity.LoginActivity;
import cn.cyrivo.carservice.db.MessageListDbHelper;
import cn.cyrivo.carservice.global.CarServiceActivityManager;
import cn.cyrivo.carservice.global.PushMessageXML;
import cn.cyrivo.carservice.global.UserInfoXML;
import cn.cyrivo.carservice.utils.UserInfoToolUtil;
import cn.cyrivo.carservice.widget.NiftyBuilderDialog;

import com.lidroid.xutils.HttpUtils;

/** The app under Robolectric, pointed at a fresh backend stand-in through the JVM proxy setting. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
	protected Backend backend;
	/** The screens a test opened: destroyed at its end, so that no real timer of theirs runs on into the next test. */
	private final List<ActivityController<?>> opened = new ArrayList<>();

	@Before
	public void startBackend() {
		// Port 0 lets Backend choose a free port, which is read back through port().
		backend = Backend.start(0);
		// Routes plain HTTP requests through the backend, so the host names the app uses are
		// answered locally.
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(backend.port()));
	}

	/**
	 * The app keeps singletons for the life of its process (the prefs wrappers, the screen stack, the shared dialog, the message database);
	 * each test gets a new Application in the same JVM, so they start afresh as in a new process.
	 */
	@Before
	public void freshProcess() throws Exception {
		for (Field f : new Field[] { UserInfoXML.class.getDeclaredField("mPreferenceUtils"),
				PushMessageXML.class.getDeclaredField("mPreferenceUtils"), NiftyBuilderDialog.class.getDeclaredField("instance"),
				MessageListDbHelper.class.getDeclaredField("instance") }) {
			f.setAccessible(true);
			// Nulling each static instance makes its next getInstance build a new one against this
			// test's Application. The activity stack below is a static Stack that is cleared in
			// place.
			f.set(null, null);
		}
		Field stack = CarServiceActivityManager.class.getDeclaredField("activityStack");
		stack.setAccessible(true);
		((Stack<?>) stack.get(null)).clear();
	}

	@After
	public void stopBackend() {
		// Requests are drained first so no answer is handled after its screen is destroyed. The
		// second idle runs whatever the destroy calls posted.
		idle();
		for (ActivityController<?> c : opened) {
			// Screens the test already destroyed itself are skipped.
			if (!c.get().isDestroyed()) {
				c.destroy();
			}
		}
		idle();
		backend.stop();
	}

	/** Runs the main looper until every request has been answered and handled. */
	protected void idle() {
		waitFor(() -> HttpUtils.inFlight() == 0);
	}

	/** Runs the main looper until the condition holds (10 s at most). */
	protected void waitFor(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 10000;
		do {
			// The looper is idled before the check so that callbacks already posted can satisfy
			// the condition. It is idled once more after the condition holds, to run whatever
			// those callbacks posted.
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				shadowOf(Looper.getMainLooper()).idle();
				return;
			}
			try {
				// A short sleep lets background request threads make progress between looper
				// passes.
				Thread.sleep(5);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		} while (System.currentTimeMillis() < end);
		// Throws an AssertionError so that a hang fails the test instead of blocking it.
		throw new AssertionError("timed out waiting");
	}

	/** Creates, starts and resumes the activity for the intent, then lets its requests finish. */
	protected <T extends Activity> T open(Class<T> cls, Intent intent) {
		intent.setClass(RuntimeEnvironment.getApplication(), cls);
		// setup takes the activity through create, start, postCreate, resume and visible.
		ActivityController<T> controller = Robolectric.buildActivity(cls, intent).setup();
		// Recorded so that stopBackend destroys it.
		opened.add(controller);
		idle();
		return controller.get();
	}

	protected <T extends Activity> T open(Class<T> cls) {
		return open(cls, new Intent());
	}

	/** Opens the screen that `from` started last, as Android would, and checks that it is `cls`. */
	protected <T extends Activity> T next(Activity from, Class<T> cls) {
		// getNextStartedActivity consumes the intent, so a second next for the same start finds
		// nothing.
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertNotNull("no screen started", intent);
		assertEquals(cls.getName(), intent.getComponent().getClassName());
		return open(cls, intent);
	}

	/** Hands a result back to the screen that asked for it. */
	protected void returnResult(Activity to, Activity from) {
		// The result is matched to its startActivityForResult call by the intent that started
		// from.
		shadowOf(to).receiveResult(from.getIntent(), shadowOf(from).getResultCode(), shadowOf(from).getResultIntent());
		idle();
	}

	protected void click(Activity a, int id) {
		View v = a.findViewById(id);
		assertNotNull("no view " + id, v);
		v.performClick();
		idle();
	}

	protected void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	protected String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** The text of the last toast; the app's toasts carry their text in a custom view (R.id.txt). */
	protected String toast() {
		Toast t = ShadowToast.getLatestToast();
		if (t == null) {
			return null;
		}
		// Toasts with a custom view carry no text of their own, so the text is read from R.id.txt;
		// plain toasts fall back to the shadow's text.
		if (t.getView() != null) {
			return ((TextView) t.getView().findViewById(R.id.txt)).getText().toString();
		}
		return ShadowToast.getTextOfLatestToast();
	}

	/** Logs the registered member with that phone in through the login screen, with the code getCode sent. */
	protected void loginAs(String phone) {
		LoginActivity login = open(LoginActivity.class, new Intent().putExtra("flag", 1));
		type(login, R.id.login_edt_phone, phone);
		click(login, R.id.login_but_getcode);
		// The code is read from the backend's record under phone + "/loginPwd", which the getcode
		// click fills.
		type(login, R.id.login_edt_pwd, backend.accounts.codes.get(phone + "/loginPwd"));
		click(login, R.id.login_but_login);
		// The last toast goes into the failure message to show why login failed.
		assertTrue("not logged in: " + toast(), UserInfoToolUtil.checkUserLogin(login));
	}

	/** The content of the popup window shown last. */
	protected View popup() {
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
	}

	/** Drags the wheel of the popup with that id up by the given number of rows. */
	protected void pick(int wheelId, int rows) {
		drag(popup().findViewById(wheelId), rows);
	}

	/** Drags a picker wheel up by the given number of rows and lets it settle. */
	protected void drag(View wheel, int rows) {
		// This must match ScrollerNumberPicker's 40dp row height. At density 1 with rows 2, the up
		// event lands at y 220, an offset of -80, so the selection advances by 2.
		float h = 40 * wheel.getResources().getDisplayMetrics().density;
		long t = SystemClock.uptimeMillis();
		// Only down and up are sent, since the picker computes the row from the up position.
		wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 300, 0));
		wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 10, 300 - rows * h, 0));
		idle();
	}
}
