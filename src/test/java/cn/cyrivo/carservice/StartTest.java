/*
 * Tests the launch path: the launcher screen NewHomeActivity, the advertisement splash it starts,
 * and the four bottom tabs. It also checks how the home screen copes with empty backend answers
 * and with a charity answer that arrives after its screen was destroyed. Each test relaunches
 * through the manifest launcher intent and follows started screens with next.
 */
package cn.cyrivo.carservice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.RadioButton;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Scanner;

import cn.cyrivo.carservice.activity.AdvertisementActivity;
import cn.cyrivo.carservice.activity.AdvertisementDetailActivity;
import cn.cyrivo.carservice.activity.NewHomeActivity;

/** The start: launcher, advertisement splash, the four tabs. */
public class StartTest extends AppTestBase {

	private NewHomeActivity launch() throws Exception {
		Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
		// The cast also checks that the manifest's launcher is NewHomeActivity.
		return (NewHomeActivity) open(Class.forName(launcher.getComponent().getClassName()).asSubclass(Activity.class), launcher);
	}

	@Test
	public void splashShowsOnePagePerAdThenHomeAndTabsSwitch() throws Exception {
		NewHomeActivity home = launch();
		AdvertisementActivity splash = next(home, AdvertisementActivity.class);
		ViewPager pager = (ViewPager) splash.findViewById(R.id.advertisement_viewpager);
		// The backend's default data has three ads, giving one pager page and one indicator child
		// for each.
		assertEquals(3, pager.getAdapter().getCount());
		assertEquals(3, ((ViewGroup) splash.findViewById(R.id.viewGroup)).getChildCount());

		splash.findViewById(R.id.adverttisement_cancel).performClick();
		// Closing the splash must finish it while the home screen's requests continue.
		assertTrue(splash.isFinishing());

		// the home tab: the charity item of the city is new, so its dot shows
		waitFor(() -> home.findViewById(R.id.new_title_bar_right_again_red).getVisibility() == View.VISIBLE);
		assertTrue(home.findViewById(R.id.title_bar_right).isShown());

		((RadioButton) home.findViewById(R.id.favourableActionFragment)).setChecked(true);
		// Checking a RadioButton switches tabs, and idle lets the new tab load its data.
		idle();
		assertEquals("购买399包年洗车套餐，一年不限次免费洗车", text(home, R.id.fav_tv_399_hint));
		assertEquals("充值满500元送50元，满1000元送120元", text(home, R.id.fav_tv_pay_hint));
		// The title bar's right button belongs to the home tab only.
		assertTrue(!home.findViewById(R.id.title_bar_right).isShown());

		((RadioButton) home.findViewById(R.id.taskFragment)).setChecked(true);
		idle();
		assertTrue(home.findViewById(R.id.task_no_data).isShown());
		((RadioButton) home.findViewById(R.id.myFragment)).setChecked(true);
		idle();
		assertTrue(home.findViewById(R.id.mc_ll_account_balance).isShown());
		assertTrue(!home.findViewById(R.id.task_no_data).isShown());
	}

	@Test
	public void emptyAnswersCloseTheSplashAndLeaveTheHomeStanding() throws Exception {
		// Handlers returning null give empty answers for the ad list and the charity check. The
		// splash must still finish itself and the dot must stay gone.
		backend.register("advert", "getAdvertList", r -> null);
		backend.register("dcsCommon", "getNowFundMaintain", r -> null);
		NewHomeActivity home = launch();
		assertTrue(next(home, AdvertisementActivity.class).isFinishing());
		assertEquals(View.GONE, home.findViewById(R.id.new_title_bar_right_again_red).getVisibility());
	}

	@Test
	public void leavingHomeBeforeTheCharityCheckAnswersKeepsItsDotForLater() throws Exception {
		// Holding the backend's lock stalls its answers until this screen has been set up and
		// destroyed; the idle that follows delivers the late answer. The next launch must still
		// show the dot.
		synchronized (backend) { // the stand-in answers under this lock: the answer comes after the screen is gone
			Robolectric.buildActivity(NewHomeActivity.class).setup().pause().stop().destroy();
		}
		idle();
		NewHomeActivity home = launch();
		assertEquals(View.VISIBLE, home.findViewById(R.id.new_title_bar_right_again_red).getVisibility());
	}

	@Test
	public void tappingAnAdOpensItsPage() throws Exception {
		NewHomeActivity home = launch();
		AdvertisementActivity splash = next(home, AdvertisementActivity.class);
		splash.findViewById(R.id.adverttisement_image).performClick();
		AdvertisementDetailActivity detail = next(splash, AdvertisementDetailActivity.class);
		String url = shadowOf((WebView) detail.findViewById(R.id.advertisement_detail_webview)).getLastLoadedUrl();
		// The ad page URL carries the ad id supplied by the backend.
		assertEquals("http://carservice.example/DearCar_ERP/advert/newuser.html?ybatId=101", url);

		// Fetches the page directly through the JVM proxy to check that the backend serves its
		// content.
		HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
		try (InputStream in = c.getInputStream()) {
			assertEquals(200, c.getResponseCode());
			assertTrue(new Scanner(in, "UTF-8").useDelimiter("\\A").next().contains("一元洗车，新用户专享"));
		}
	}
}
