/*
 * Extends AppTestBase for the account tests with a way to record the URLs the app requests, plus
 * shortcuts for the launcher screen, the user prefs and the last started intent. requests wraps
 * the JVM's default ProxySelector, and the After method puts the original back.
 */
package cn.cyrivo.carservice.account;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import org.junit.After;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import cn.cyrivo.carservice.AppTestBase;
import cn.cyrivo.carservice.activity.NewHomeActivity;
import cn.cyrivo.carservice.global.UserInfoXML;

/** Helpers of the account tests: the launcher, the prefs and the screen an activity started last. */
public abstract class AccountTestBase extends AppTestBase {
	/**
	 * Captured when the test instance is built, before requests replaces the default, so
	 * restoreProxies can put it back.
	 */
	private final ProxySelector proxies = ProxySelector.getDefault();

	/** The URLs, query included, that the app requests from now on: the JVM's proxy selector is asked for each. */
	protected List<URI> requests() {
		// A thread-safe list, because requests are made from background threads while the test
		// reads the list.
		List<URI> seen = new CopyOnWriteArrayList<URI>();
		// Each call installs a new wrapper around the original selector, so only the list from the
		// latest call keeps growing.
		ProxySelector.setDefault(new ProxySelector() {
			@Override
			public List<Proxy> select(URI uri) {
				seen.add(uri);
				// Delegates to the original selector so the proxy properties that point at the
				// backend still apply.
				return proxies.select(uri);
			}

			@Override
			public void connectFailed(URI uri, SocketAddress sa, IOException e) {
				proxies.connectFailed(uri, sa, e);
			}
		});
		return seen;
	}

	@After
	public void restoreProxies() {
		ProxySelector.setDefault(proxies);
	}

	/** The launcher screen, started as Android starts it. */
	protected NewHomeActivity home() {
		return open(NewHomeActivity.class);
	}

	protected UserInfoXML prefs() {
		return UserInfoXML.getInstance(RuntimeEnvironment.getApplication());
	}

	/** The intent of the screen the activity started last (without opening it); null when none. */
	protected Intent started(Activity a) {
		// Consumes the intent, as next in AppTestBase does.
		return shadowOf(a).getNextStartedActivity();
	}
}
