/*
 * A standalone entry point that starts the local Backend, points HTTP at it through the proxy
 * properties, and runs its own launch test through JUnitCore so that Robolectric hosts the app.
 * launch resolves the manifest's launcher activity, sets it up, waits for requests, and prints
 * every visible non-empty text in its view tree. It then does the same for the first screen that
 * activity started, if any. The exit status is 0 only when the test passed.
 */
package cn.cyrivo.carservice;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import backend.Backend;

import com.lidroid.xutils.HttpUtils;

/**
 * The start: runs the backend stand-in on a free local port, points the app at it (JVM proxy setting)
 * and, with Robolectric as the host, launches the manifest's MAIN/LAUNCHER screen with its Application,
 * then prints what the screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

	public static void main(String[] args) {
		Backend backend = Backend.start(0);
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(backend.port()));
		// Turns off Robolectric's preinstrumented Android jars for this run.
		System.setProperty("robolectric.usePreinstrumentedJars", "false");
		Result result = JUnitCore.runClasses(Start.class);
		result.getFailures().forEach(f -> System.out.println(f.getTrace()));
		backend.stop();
		System.exit(result.wasSuccessful() ? 0 : 1);
	}

	@Test
	public void launch() throws Exception {
		// Resolved through the package manager, so the class follows the manifest's launcher
		// entry.
		Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
		Activity screen = Robolectric.buildActivity(
				Class.forName(launcher.getComponent().getClassName()).asSubclass(Activity.class), launcher).setup().get();
		settle();
		print(screen);
		// Only the first started screen is followed.
		Intent opened = shadowOf(screen).getNextStartedActivity();
		if (opened != null) {
			Activity top = Robolectric.buildActivity(
					Class.forName(opened.getComponent().getClassName()).asSubclass(Activity.class), opened).setup().get();
			settle();
			print(top);
		}
	}

	private static void settle() throws InterruptedException {
		// Always idles at least once, then keeps going while requests are open, for at most 10 s.
		// Unlike waitFor, it doesn't fail on timeout.
		long end = System.currentTimeMillis() + 10000;
		do {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		} while (HttpUtils.inFlight() > 0 && System.currentTimeMillis() < end);
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static void print(Activity a) {
		System.out.println("== " + a.getClass().getSimpleName());
		texts(a.getWindow().getDecorView());
	}

	private static void texts(View v) {
		// A view that isn't visible hides its whole subtree, so the recursion stops there.
		if (v.getVisibility() != View.VISIBLE) {
			return;
		}
		if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
			System.out.println("  " + ((TextView) v).getText());
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				texts(((ViewGroup) v).getChildAt(i));
			}
		}
	}
}
